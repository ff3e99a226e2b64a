/*
 * Adds a banner ad to the layout with id adMob: the background step only sleeps 20 ms and returns
 * an empty string, then onPostExecute, on the UI thread, creates the AdView, attaches it and
 * requests an ad.
 */
package torrovex.com.pmluz;

import android.os.AsyncTask;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

class AdLoadTask extends AsyncTask<String, Void, String> {
    final MainActivity activity;

    public AdLoadTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        try{
            // An interrupt only ends this short wait early; the result is not read by
            // onPostExecute.
            Thread.sleep(20);
        }
        catch(InterruptedException e){}
        return "";
    }

    @Override
    protected void onPostExecute(String result) {
        LinearLayout layout = activity.findViewById(R.id.adMob);
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        layout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
