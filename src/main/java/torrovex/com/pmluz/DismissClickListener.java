/*
 * Dialog button listener with an empty onClick, so pressing the button only lets the dialog close.
 */
package torrovex.com.pmluz;

import android.content.DialogInterface;

class DismissClickListener implements  DialogInterface.OnClickListener{
    final MainActivity activity;

    DismissClickListener (MainActivity activity){this.activity = activity;}
    public void onClick(DialogInterface dialog, int which) {

    }
}
