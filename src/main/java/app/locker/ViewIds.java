/*
 * Each field equals the R.id of the same name, for findViewById. Ids need only be unique within
 * one hierarchy, so a lookup returns the first matching view below its starting view.
 */
package app.locker;

/** The id resources that the screens name, under their R names. */
public final class ViewIds {
    public static final int button = R.id.button;
    public static final int buttons = R.id.buttons;
    public static final int drawer = R.id.drawer;
    public static final int fab = R.id.fab;
    public static final int fragment = R.id.fragment;
    public static final int image = R.id.image;
    public static final int nav = R.id.nav;
    public static final int text = R.id.text;
    public static final int text2 = R.id.text2;
    public static final int toolbar = R.id.toolbar;
}
