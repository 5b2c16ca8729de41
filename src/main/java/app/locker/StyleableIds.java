/*
 * Holds the Indicator, Keypad and Palette attribute arrays from R, with the index constants into
 * them. An array goes to obtainStyledAttributes, and each index constant names a position in the
 * TypedArray that comes back. An index is therefore meaningful only with the array that shares its
 * prefix.
 */
package app.locker;

/** The styleable resources that the screens name, under their R names. */
public final class StyleableIds {
    public static final int[] Indicator = R.styleable.Indicator;
    public static final int Indicator_android_keyBackground = R.styleable.Indicator_android_keyBackground;
    public static final int Indicator_android_max = R.styleable.Indicator_android_max;
    public static final int Indicator_android_progress = R.styleable.Indicator_android_progress;
    public static final int Indicator_keyGap = R.styleable.Indicator_keyGap;
    public static final int Indicator_keySize = R.styleable.Indicator_keySize;
    public static final int Indicator_singleChoice = R.styleable.Indicator_singleChoice;
    /**
     * Keypad_ indices are valid only against a TypedArray obtained with this Keypad array.
     */
    public static final int[] Keypad = R.styleable.Keypad;
    public static final int Keypad_android_keyBackground = R.styleable.Keypad_android_keyBackground;
    public static final int Keypad_keyGapH = R.styleable.Keypad_keyGapH;
    public static final int Keypad_keyGapV = R.styleable.Keypad_keyGapV;
    public static final int Keypad_keySize = R.styleable.Keypad_keySize;
    public static final int Keypad_textSizeFactor = R.styleable.Keypad_textSizeFactor;
    public static final int Keypad_textSizeFactor2 = R.styleable.Keypad_textSizeFactor2;
    /**
     * No index constants for Palette are defined here, so its entries can only be reached by
     * position.
     */
    public static final int[] Palette = R.styleable.Palette;
}
