/*
 * Each field holds the same int as its R.attr namesake, read once when the class is first used.
 */
package app.locker;

/** The attr resources that the screens name, under their R names. */
public final class AttrIds {
    public static final int actionBarSize = R.attr.actionBarSize;
    public static final int borderlessButtonStyle = R.attr.borderlessButtonStyle;
    public static final int listPreferredItemHeight = R.attr.listPreferredItemHeight;
}
