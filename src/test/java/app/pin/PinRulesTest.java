/*
 * Exercises the PIN entry rules and the widgets behind them. A PinController runs on a real
 * inflated layout, and its listener writes each cancel, rejected check and submit into heard, so
 * each test compares that list and the on-screen message after a run of keys. Later tests check
 * Keypad hit-testing and compact size, Indicator drawing and measuring, and the hex colour parser.
 */
package app.pin;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import app.AppTest;
import app.locker.R;
import app.pin.keypad.PinController;
import raldezo.pin.Indicator;
import raldezo.pin.Keypad;
import ui.shape.h;

public class PinRulesTest extends AppTest {
    private final List<String> heard = new ArrayList<>();
    private final View view = LayoutInflater.from(app).inflate(R.layout.spf, null);

    {
        // Attached, so that the steps' delayed actions run.
        Robolectric.setupActivity(Activity.class).setContentView(view);
    }

    /**
     * Field initializers and the instance block run in textual order, so the view is already
     * attached to an activity when the controller is built on it.
     */
    private final PinController pin = new PinController(view, new PinController.PinListener() {
        @Override
        public void onCancel() {
            heard.add("cancel");
        }

        @Override
        public void onDigit(int value) {
            // Only values below 10 are recorded; after a repeat that does not match, the test
            // expects 2 here.
            if (value < 10) heard.add("wrong " + value);
        }

        @Override
        public void onSubmit(String password, int stepCode) {
            heard.add(password + " " + stepCode);
        }
    });
    private final Indicator indicator = view.findViewById(R.id.indicator);

    private String message() {
        return ((TextView) view.findViewById(R.id.text)).getText().toString();
    }

    /**
     * Feeds each character to the controller as a key; the tests use '-' as delete.
     */
    private void enter(String keys) {
        for (char key : keys.toCharArray()) pin.enterDigit(key);
    }

    @Test
    public void newPinIsEnteredThenRepeatedAndAWrongRepeatIsShakenEmpty() {
        pin.startEntry(5);
        assertEquals(app.getString(R.string.pnn), message());
        assertEquals(5, indicator.getMax());
        // The fifth digit completes the entry, so it is submitted at once with step code 1; the
        // repeat prompt appears only after the 400 ms idle.
        enter("12345");
        assertEquals("[12345 1]", heard.toString());
        idle(400);
        assertEquals(app.getString(R.string.pnr), message());
        assertEquals(0, indicator.getProgress());

        // The first five keys mismatch 12345 and are reported as a rejected repeat. The sixth key
        // does not grow the buffer past 5, and the buffer and indicator empty only after the
        // delay.
        enter("123499");
        assertEquals("[12345 1, wrong 2]", heard.toString());
        assertEquals(5, pin.step.getBuffer().length());
        idle(400);
        assertEquals(0, pin.step.getBuffer().length());
        assertEquals(0, indicator.getProgress());

        // Delete on an empty repeat goes back to the first entry, with no cancel.
        enter("-");
        assertEquals(app.getString(R.string.pnn), message());
        enter("54321");
        idle(400);
        enter("54321");
        assertEquals("[12345 1, wrong 2, 54321 1, 54321 2]", heard.toString());
    }

    @Test
    public void storedPinIsCheckedAndDeleteOnAnEmptyEntryCancels() {
        pin.startConfirm("2468", false);
        assertEquals(app.getString(R.string.pne), message());
        // A digit then a delete leaves an empty entry and shows the pnc hint; a further delete on
        // that empty entry reports cancel.
        enter("2-");
        assertEquals(0, indicator.getProgress());
        assertEquals(app.getString(R.string.pnc), ((TextView) view.findViewById(R.id.text2)).getText().toString());
        enter("-");
        assertEquals("[cancel]", heard.toString());
        enter("2468");
        assertEquals("[cancel, 2468 2]", heard.toString());

        // Changing a PIN: the old one, then a new entry of its length.
        pin.step = pin.new LongConfirmStep("1357");
        enter("1357");
        // The correct old PIN submits with code 21; after the delay a new entry starts whose
        // length is that of the old PIN, 4.
        assertEquals("1357 21", heard.get(2));
        idle(400);
        assertEquals(app.getString(R.string.pnn), message());
        assertEquals(4, indicator.getMax());
    }

    @Test
    public void keypadHitsOnlyInsideEachKeysCircle() {
        Keypad keypad = new Keypad(app);
        // Columns start at x 0, 120, 240 and rows at y 0, 110, 220, 330. The first three rows
        // index as row*3+column, so (290, 160) is column 2 of row 1, giving 5; the bottom row's
        // middle key is 9 and its left slot is empty. Points in a gap, or inside a key's square
        // but outside its circle, give -1. Compact size is 3*100+2*20 = 340 by 4*100+3*10 = 430.
        keypad.keySize = 100;
        keypad.keyGapH = 20;
        keypad.keyGapV = 10;
        assertEquals(0, keypad.getTouchedKey(50, 50));
        assertEquals(5, keypad.getTouchedKey(120 + 120 + 50, 110 + 50));
        assertEquals(9, keypad.getTouchedKey(120 + 50, 330 + 50));
        assertEquals(-1, keypad.getTouchedKey(50, 330 + 50));
        assertEquals(-1, keypad.getTouchedKey(5, 5));
        assertEquals(-1, keypad.getTouchedKey(110, 50));
        assertEquals(340, keypad.getCompactWidth());
        assertEquals(430, keypad.getCompactHeight());
    }

    @Test
    public void indicatorMarksTheFirstKeysOrOnlyTheCurrentOne() {
        Indicator indicator = new Indicator(app, null);
        indicator.setMax(4);
        indicator.layout(0, 0, 400, 100);
        // Without singleChoice the first progress keys use the active drawable; with it, at most
        // one key does, and none at progress 4.
        assertEquals("2 of 4", marked(indicator, 2));
        assertEquals("4 of 4", marked(indicator, 4));
        indicator.singleChoice = true;
        assertEquals("1 of 4", marked(indicator, 2));
        assertEquals("0 of 4", marked(indicator, 4));

        List<Integer> changes = new ArrayList<>();
        indicator.setProgressListener(changes::add);
        // The last marked call left the progress field at 4, so setProgress(4) is no change and
        // only the move to 1 reaches the listener.
        indicator.setProgress(4);
        indicator.setProgress(1);
        assertEquals("[1]", changes.toString());

        // UNSPECIFIED takes the wanted 110, AT_MOST caps it at 80 but not at 200, and EXACTLY
        // gives 200.
        assertEquals(110, Indicator.measureSize(110, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)));
        assertEquals(80, Indicator.measureSize(110, View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.AT_MOST)));
        assertEquals(110, Indicator.measureSize(110, View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST)));
        assertEquals(200, Indicator.measureSize(110, View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY)));
    }

    /**
     * Sets progress directly, so no listener fires, and reports active keys against all keys
     * drawn.
     */
    private static String marked(Indicator indicator, int progress) {
        int[] drawn = new int[2];
        indicator.keyDrawable = new Counting(drawn, 0);
        indicator.activeKeyDrawable = new Counting(drawn, 1);
        indicator.progress = progress;
        indicator.draw(new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888)));
        return drawn[1] + " of " + (drawn[0] + drawn[1]);
    }

    private static class Counting extends ColorDrawable {
        private final int[] drawn;
        private final int slot;

        Counting(int[] drawn, int slot) {
            this.drawn = drawn;
            this.slot = slot;
        }

        @Override
        public void draw(Canvas canvas) {
            drawn[slot]++;
        }
    }

    @Test
    public void colourGroupsOfSixHexDigitsAreOpaque() {
        // Each group of six hex digits, in either case, becomes a colour with alpha 0xFF; a null
        // string gives null.
        assertArrayEquals(new int[]{0xFF69D2E7, 0xFF000000, 0xFFFF4E50}, h.a("69D2E7000000ff4e50"));
        assertNull(h.a((String) null));
    }
}
