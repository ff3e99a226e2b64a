/*
 * Handles the OK button of the welcome dialog: paints the start screen on the surface, then
 * notifies the activity through onWelcomeDismissed.
 */
package torrovex.com.pmluz;

import android.content.DialogInterface;

class WelcomeClickListener implements DialogInterface.OnClickListener {
    final PaintSurface surface;

    WelcomeClickListener(PaintSurface surface) {
        this.surface = surface;
    }

    public void onClick(DialogInterface dialog, int which) {
        surface.drawStart("", null);
        surface.activity.onWelcomeDismissed();

    }
}
