/*
 * A View that fills sibling TextViews with the current time, date and am/pm marker. While attached
 * it listens for the system minute tick and for time and timezone changes, calling update on each.
 * LockScreenCallback.onScreenOn and h.a(Clock) call update directly.
 */
package raldezo.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.Date;
import java.util.Locale;

import app.locker.R;

import ui.shape.h;

/**
 * Keeps the time, date and am/pm views beside it current while it is attached.
 */
public class Clock extends View {
    public final BroadcastReceiver ticker = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            update();
        }
    };

    public Clock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void update() {
        // The time, date and am views are looked up from the parent, so they must sit in the
        // parent's subtree or the casts below fail.
        final View parent = (View) getParent();
        final Date now = new Date();
        // In 24-hour format the time uses H and the am view is emptied; otherwise h:mm is used, so
        // 14:05 shows as 2:05 with PM beside it.
        final boolean is24Hour = DateFormat.is24HourFormat(getContext());
        ((TextView) parent.findViewById(R.id.time)).setText(DateFormat.format(is24Hour ? "H:mm" : "h:mm", now));
        ((TextView) parent.findViewById(R.id.date)).setText(DateFormat.format(
                DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEEEMMMMd"), now));
        ((TextView) parent.findViewById(R.id.am)).setText(is24Hour ? "" : DateFormat.format("a", now));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and unregistered on detach, so each attachment holds exactly one
        // registration; update then fills the views at once instead of waiting for the next tick.
        getContext().registerReceiver(ticker, h.a(Intent.ACTION_TIME_TICK, Intent.ACTION_TIME_CHANGED, Intent.ACTION_TIMEZONE_CHANGED));
        update();
    }

    @Override
    public void onDetachedFromWindow() {
        getContext().unregisterReceiver(ticker);
        super.onDetachedFromWindow();
    }
}
