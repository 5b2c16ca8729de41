/*
 * Each field is the int id of its R.drawable namesake; a Resources or view call turns it into the
 * drawable itself.
 */
package app.locker;

/** The drawable resources that the screens name, under their R names. */
public final class DrawableIds {
    public static final int ic_launcher_round = R.drawable.ic_launcher_round;
    public static final int ic_share = R.drawable.ic_share;
    public static final int ikb = R.drawable.ikb;
    public static final int kkb = R.drawable.kkb;
    public static final int prt = R.drawable.prt;
    public static final int prv = R.drawable.prv;
}
