package app.pin.theme;

import android.content.Context;

import b.c.b.a.a.j;
import ui.shape.h;

import app.locker.R;

public class AdManager {
    public j drawable;

    public AdManager(Context context) {
        drawable = new j(context);
        drawable.a(h.a(context, R.string.ia));
    }
}
