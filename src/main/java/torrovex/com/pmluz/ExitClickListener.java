/*
 * Dialog button listener that ends the drawing loop by clearing the surface's running flag, then
 * calls the activity's onDestroy directly.
 */
package torrovex.com.pmluz;

import android.content.DialogInterface;

class ExitClickListener implements  DialogInterface.OnClickListener{
   final MainActivity activity;

   ExitClickListener(MainActivity activity){this.activity=activity;}

    public void onClick(DialogInterface dialog, int which) {
        activity.paintSurface.running=false;
        activity.onDestroy();
    }
}
