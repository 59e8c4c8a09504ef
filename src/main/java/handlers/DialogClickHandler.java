/*
 * Dialog button handler that only dismisses the dialog; the runner and mode it is built with are
 * kept but never read on click.
 */
package handlers;

import android.content.DialogInterface;

import app.actions.TaskRunner;

// Closes the dialog of the task that showed it.
public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final TaskRunner runner;
    public final int mode;

    public DialogClickHandler(TaskRunner runner, int mode) {
        this.runner = runner;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
