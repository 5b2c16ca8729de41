/*
 * Builds a full-screen particle canvas with a spinner for choosing its colour palette.
 * onCreateView gives the particles their first colours, reads the palette list from a bundled
 * asset with one palette per line, and selects whichever entry equals the current colours,
 * appending them as a last entry when none does. Picking an entry recolours the particles and
 * writes the colours as a hex string under the key "pc" with the same name string SettingsFragment
 * uses for its preferences. Touches on the particles come back through onTouch, which the ad logic
 * in onCreate and onDestroy depends on.
 */
package lanroro.magic.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import app.base.BaseActivity;

import ui.shape.h;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lanroro.magic.utils.Palette;
import lanroro.magic.utils.Particles;

import raldezo.app.FullscreenFragment;

/**
 * Palette picker for the particle view. Any touch on the particles sets particlesTouched, and
 * onDestroy() checks it before calling showAd.
 */
public class MagicFragment extends FullscreenFragment implements Particles.TouchListener {

    public boolean particlesTouched;
    public Particles particles;

    /**
     * Spinner adapter that draws each int[] as a Palette strip labelled with its 1-based position,
     * so position 0 reads "#1".
     */
    public static class PaletteAdapter extends BaseAdapter {

        public final List<int[]> palettes;

        public PaletteAdapter(List<int[]> palettes) {
            this.palettes = palettes;
        }

        @Override
        public int getCount() {
            // A null list reports zero rows instead of throwing, so the spinner is simply empty.
            return palettes != null ? palettes.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return palettes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the selection listener works from the selected view, not the
            // id.
            return 0;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is, and both its colours and label are rebound below, so
            // it never keeps the previous row's palette.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(zds.magic.R.layout.palette, parent, false);
            }
            final Palette palette = (Palette) convertView.findViewById(zds.magic.R.id.palette);
            palette.setColors(palettes.get(position));
            ((TextView) convertView.findViewById(zds.magic.R.id.text)).setText("#" + (position + 1));
            return convertView;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init view
        final View view = inflater.inflate(zds.magic.R.layout.magic, container, false);
        particles = (Particles) view.findViewById(zds.magic.R.id.particle);
        // Colours are set before the palette list is built so that the spinner can later look for
        // an entry equal to them.
        particles.setColors(h.a(h.a(inflater.getContext(), "4dnhv2msjftpx6x4ut6tvstmin0cvxrs2umfo7ytgp7oojwhbe", "pc",
                "69D2E7A7DBD8F38630FA6900FF4E50F9D423")));
        // Registers this fragment so touch-downs on the particles reach onTouch.
        particles.setTouchListener(this);
        // init palettes
        final Context context = inflater.getContext();
        // Stays null unless the asset opens and is read to the end.
        String text = null;
        InputStream stream = null;
        try {
            stream = context.getAssets().open("6c89af0fouq315o97x9672dh0088e53a");
            if (stream != null) {
                final StringBuilder builder = new StringBuilder();
                // The asset is read in 2048-byte chunks, each decoded as UTF-8 and appended.
                final byte[] buffer = new byte[2048];
                int read;
                while ((read = stream.read(buffer)) != -1) {
                    builder.append(new String(buffer, 0, read, StandardCharsets.UTF_8));
                }
                text = builder.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing runs whether or not reading failed, and any error from close is ignored.
            if (stream != null) {
                try {
                    stream.close();
                } catch (Throwable ignored) {
                }
            }
        }
        // Splits on \n or \r\n, so a three-line file gives three palettes; the extra capacity
        // leaves room for the entry that may be appended below.
        final String[] lines = text.split("\\r?\\n");
        final List<int[]> palettes = new ArrayList<>(lines.length + 1);
        for (String line : lines) {
            palettes.add(h.a(line));
        }
        // init spinner
        final int[] colors = particles.getColors();
        // -1 means no listed palette equals the current colours; Arrays.equals compares contents,
        // not references.
        int index = -1;
        for (int i = 0; i < palettes.size(); ++i) {
            if (Arrays.equals(colors, palettes.get(i))) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            // Appending keeps the spinner in step with what is shown: with ten listed palettes the
            // current colours become index 10, labelled "#11".
            palettes.add(particles.getColors());
            index = palettes.size() - 1;
        }
        final Spinner spinner = (Spinner) view.findViewById(zds.magic.R.id.spinner);
        spinner.setAdapter(new PaletteAdapter(palettes));
        // The false argument turns off the selection animation.
        spinner.setSelection(index, false);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                // The spinner can report no view for a selection, in which case nothing changes.
                if (selectedView != null) {
                    final Palette palette = (Palette) selectedView.findViewById(zds.magic.R.id.palette);
                    // The colours come from the selected row's Palette view, which holds the
                    // adapter's array for that position.
                    particles.setColors(palette.getColors());
                    final int[] selectedColors = palette.getColors();
                    String encoded = null;
                    if (selectedColors != null) {
                        final StringBuilder builder = new StringBuilder();
                        for (int color : selectedColors) {
                            // Drops the alpha byte and writes six upper-case hex digits per
                            // colour, so 0xFF4CAF50 becomes "4CAF50" and two colours give twelve
                            // characters.
                            builder.append(String.format("%06X", color & 0xffffff));
                        }
                        encoded = builder.toString();
                    }
                    // A null colour array stores null under "pc"; apply() writes asynchronously.
                    h.a(selectedView.getContext(), "4dnhv2msjftpx6x4ut6tvstmin0cvxrs2umfo7ytgp7oojwhbe").edit()
                            .putString("pc", encoded).apply();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // loadAd runs here. onDestroy() calls showAd only if the particles were touched.
        super.onCreate(savedInstanceState);
        ((BaseActivity) requireActivity()).loadAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // particlesTouched is only ever set to true, by a touch-down on the particle view.
        if (particlesTouched) {
            ((BaseActivity) requireActivity()).showAd();
        }
    }

    @Override
    public void onTouch() {
        // Particles calls this only on a touch-down, so one drag sets the flag once.
        particlesTouched = true;
    }
}
