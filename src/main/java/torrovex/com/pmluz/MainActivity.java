/*
 * Hosts the flasher surface and links it back to this activity so the welcome dialog can report
 * its dismissal. The ad strip loads only after that dismissal, and the back key shows an exit
 * confirmation instead of leaving at once.
 */
package torrovex.com.pmluz;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Launcher activity: the flasher surface above the ad strip.
 */
public class MainActivity extends Activity {
    PaintSurface paintSurface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        paintSurface = findViewById(R.id.paintSurface);
        // WelcomeClickListener reaches this activity through the surface.
        paintSurface.activity = this;
    }

    /**
     * Called once the welcome dialog's OK is pressed; loads the ad strip.
     */
    public void onWelcomeDismissed() {
        // The load runs as a task, so the strip fills in after this returns; the tests wait for
        // the AdView child to appear.
        new AdLoadTask(this).execute();
    }

    /**
     * The back key asks before exiting.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(this).setTitle("Exit").setMessage("Do you want to exit?").setPositiveButton("Yes", new ExitClickListener(this)).setNegativeButton("No", new DismissClickListener(this)).show();
            // Consuming the key keeps the default back handling from finishing the activity before
            // the user answers.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }
}
