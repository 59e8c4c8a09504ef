/*
 * Holds the single callback to call when this menu changes.
 */
package menu;

public final class MenuModel {
    public MenuModelCallback callback;
}
