/*
 * Values are read once in the constructor and kept in final fields, so a theme change needs a new
 * instance; a color attribute that yields no value is stored as 0.
 */
package app.theme;

import a0.b;

import android.content.Context;
import android.util.TypedValue;

import com.bumptech.glide.c_2;
import com.evvivel.statussaver.R;

/**
 * Reads the elevation overlay theme attributes, the surface color and the display density.
 */
public final class ElevationOverlayProvider {

  /**
   * Two percent of 255, rounded: 255 × 0.02 = 5.1, so 5.
   */
  public static final int f = (int) Math.round(255 * 0.02);

  /**
   * Value read for elevationOverlayEnabled in the constructor.
   */
  public final boolean a;

  /**
   * Value read for elevationOverlayColor, or 0 when none was found.
   */
  public final int b_2;

  /**
   * Value read for elevationOverlayAccentColor, or 0 when none was found.
   */
  public final int c;

  /**
   * Value read for colorSurface, or 0 when none was found.
   */
  public final int d;

  /**
   * Display density taken from the context's resources.
   */
  public final float e;

  public ElevationOverlayProvider(Context context) {
    boolean overlayEnabled = c_2.x(context, R.attr.elevationOverlayEnabled, false);

    // A color attribute holds either a color resource id or the color value itself.
    TypedValue overlayValue = c_2.w(context, R.attr.elevationOverlayColor);
    Integer overlayColor;
    if (overlayValue != null) {
      int resourceId = overlayValue.resourceId;
      overlayColor = resourceId != 0 ? b.a(context, resourceId) : overlayValue.data;
    } else {
      overlayColor = null;
    }

    TypedValue accentValue = c_2.w(context, R.attr.elevationOverlayAccentColor);
    Integer accentColor;
    if (accentValue != null) {
      int resourceId = accentValue.resourceId;
      accentColor = resourceId != 0 ? b.a(context, resourceId) : accentValue.data;
    } else {
      accentColor = null;
    }

    TypedValue surfaceValue = c_2.w(context, R.attr.colorSurface);
    Integer surfaceColor = null;
    if (surfaceValue != null) {
      int resourceId = surfaceValue.resourceId;
      surfaceColor = resourceId != 0 ? b.a(context, resourceId) : surfaceValue.data;
    }

    float density = context.getResources().getDisplayMetrics().density;
    this.a = overlayEnabled;
    this.b_2 = overlayColor != null ? overlayColor.intValue() : 0;
    this.c = accentColor != null ? accentColor.intValue() : 0;
    this.d = surfaceColor != null ? surfaceColor.intValue() : 0;
    this.e = density;
  }
}
