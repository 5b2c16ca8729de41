/*
 * Each field equals the R.dimen id of the same name; the ids must still be resolved through
 * Resources to get sizes in pixels.
 */
package app.locker;

/** The dimen resources that the screens name, under their R names. */
public final class DimenIds {
    public static final int defaultIndicatorKeyGap = R.dimen.defaultIndicatorKeyGap;
    public static final int defaultIndicatorKeySize = R.dimen.defaultIndicatorKeySize;
    public static final int defaultKeypadKeyGapH = R.dimen.defaultKeypadKeyGapH;
    public static final int defaultKeypadKeyGapV = R.dimen.defaultKeypadKeyGapV;
    public static final int defaultKeypadKeySize = R.dimen.defaultKeypadKeySize;
}
