/*
 * One listener class serves several FlashCameraActivity buttons, and the mode picks the action.
 */
package listener;

import android.content.Intent;
import android.view.View;

import app.camera.activity.FlashCameraActivity;
import project.app.R;
import util.ToastUtil;

// Camera screen buttons: 0 picks a picture, 1 switches the flash, 2 shows the help.
public final class ClickListener implements View.OnClickListener {
    public final FlashCameraActivity activity;
    public final int mode;

    public ClickListener(FlashCameraActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                // The picker offers only openable images; the chosen image comes back to the
                // activity's onActivityResult with request code 100.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
                activity.startActivityForResult(intent, 100);
                return;
            case 1:
                // The flag is flipped first, so applyFlash applies the new value.
                activity.flashOn = !activity.flashOn;
                activity.applyFlash();
                return;
            // Any mode other than 0 or 1 shows the help, not just mode 2.
            default:
                ToastUtil.showMessage(activity, activity.getString(R.string.camera_help));
        }
    }
}
