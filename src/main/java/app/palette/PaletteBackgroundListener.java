package app.palette;

import android.graphics.Color;
import android.widget.FrameLayout;

import androidx.palette.graphics.Palette;

import app.grid.GridAdapter;

/**
 * Tints a grid cell's icon container with a light shade of the icon's most common colour.
 */
public final class PaletteBackgroundListener implements Palette.PaletteAsyncListener {
    public final GridAdapter adapter;
    public final FrameLayout iconContainer;

    public PaletteBackgroundListener(GridAdapter adapter, FrameLayout iconContainer) {
        this.adapter = adapter;
        this.iconContainer = iconContainer;
    }

    @Override
    public void onGenerated(Integer dominantColor) {
        if (dominantColor == null) return;
        // A quarter of the colour over white keeps the icon readable on its background.
        int light = Color.rgb((Color.red(dominantColor) + 765) / 4, (Color.green(dominantColor) + 765) / 4,
                (Color.blue(dominantColor) + 765) / 4);
        GridAdapter.tintBackground(iconContainer, light);
    }
}
