package app.actions;

import menu.MenuModel;

// Tracks a menu bar's menu, its view and the overflow popup it shows.
public final class MenuBarPresenter {
    public MenuModel menu;
    public Object menuView;
    public OverflowMenuPopup shownPopup;
    public Runnable pendingOpen;
}
