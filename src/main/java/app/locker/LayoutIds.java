/*
 * Each field equals its R.layout namesake, an id to hand to LayoutInflater.inflate or
 * setContentView.
 */
package app.locker;

/** The layout resources that the screens name, under their R names. */
public final class LayoutIds {
    public static final int dw = R.layout.dw;
    public static final int nab = R.layout.nab;
    public static final int nap = R.layout.nap;
    public static final int pna = R.layout.pna;
    public static final int pr = R.layout.pr;
    public static final int shf = R.layout.shf;
    public static final int spf = R.layout.spf;
    public static final int tb = R.layout.tb;
}
