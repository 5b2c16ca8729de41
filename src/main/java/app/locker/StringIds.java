/*
 * Each field holds the int id of the R.string entry with the same name; resolve it with
 * Context.getString or h.a(Context, int) to get the text. Like R, the class holds only ids, and no
 * text is loaded until one is resolved.
 */
package app.locker;

/** The string resources that the screens name, under their R names. */
public final class StringIds {
    public static final int app_name = R.string.app_name;
    public static final int gb = R.string.gb;
    public static final int gp = R.string.gp;
    public static final int kq = R.string.kq;
    public static final int na = R.string.na;
    public static final int nb = R.string.nb;
    public static final int pl = R.string.pl;
    public static final int pnl = R.string.pnl;
    public static final int pnx = R.string.pnx;
    public static final int pny = R.string.pny;
    public static final int pnz = R.string.pnz;
    public static final int pp = R.string.pp;
    public static final int prm = R.string.prm;
    public static final int prt = R.string.prt;
    public static final int prv = R.string.prv;
    public static final int prz = R.string.prz;
    public static final int sa = R.string.sa;
    public static final int sab = R.string.sab;
    public static final int sac = R.string.sac;
    public static final int sd = R.string.sd;
    public static final int sf = R.string.sf;
    public static final int sz = R.string.sz;
    public static final int yl = R.string.yl;
}
