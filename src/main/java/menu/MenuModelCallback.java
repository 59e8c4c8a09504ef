/*
 * Callback that receives the MenuModel that changed.
 */
package menu;

public interface MenuModelCallback {
    void onMenuChanged(MenuModel menu);
}
