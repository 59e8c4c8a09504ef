package compat;

import android.app.Activity;

// The lifecycle record of one activity.
public final class LifecycleHelper {
    public final Activity owner;

    public LifecycleHelper(Activity owner) {
        this.owner = owner;
    }
}
