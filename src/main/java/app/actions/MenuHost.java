package app.actions;

import android.view.View;
import android.view.Window;

// A menu's host view: its title becomes the item handed to the window callback.
public final class MenuHost {
    public final View view;
    public final CharSequence title;
    public Window.Callback windowCallback;
    public boolean menuReady;

    public MenuHost(View view, CharSequence title) {
        this.view = view;
        this.title = title;
    }
}
