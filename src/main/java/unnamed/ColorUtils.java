package unnamed;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;

import java.lang.reflect.Field;

public class ColorUtils {

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static int getThemeAccentColor(Resources res, Resources.Theme theme) {
        // first try the app's own accent attribute
        TypedValue tv = resolveThemeAttribute(theme, ThemeAttrs.accentColor);
        if (tv != null) {
            return tv.data;
        }

        // then the platform colorAccent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tv = resolveThemeAttribute(theme, android.R.attr.colorAccent);
            if (tv != null) {
                return tv.data;
            }
        }

        // then look up the attribute id by reflection
        try {
            // Any failure in this reflective lookup is swallowed and falls through to the default
            // resource.
            Field f = ThemeAttrs.class.getDeclaredField("a");
            int id = f.getInt(f.getType());
            tv = resolveThemeAttribute(theme, id);
            if (tv != null) {
                return tv.data;
            }
        } catch (Exception ignore) {
            // ignore
        }

        // finally fall back to the default color resource
        return res.getColor(ColorRes.defaultAccent);
    }

    /**
     * Returns the value only when it resolves to a color int. An unresolved attribute, or a
     * non-color value such as a drawable, gives null.
     */
    public static TypedValue resolveThemeAttribute(Resources.Theme theme, int attrId) {
        TypedValue tv = new TypedValue();
        // Passing true follows resource references, so the final value's type is the one checked.
        theme.resolveAttribute(attrId, tv, true);
        boolean isColor = tv.type >= TypedValue.TYPE_FIRST_COLOR_INT && tv.type <= TypedValue.TYPE_LAST_COLOR_INT;
        return isColor ? tv : null;
    }

    // true if the color's weighted brightness is above 170
    public static boolean isLightColor(int color) {
        // The weights sum to 1, so the result runs from 0 to 255. Pure green scores 183.6 and
        // counts as light; pure red scores only 53.55.
        double luminance = (0.21 * Color.red(color) + 0.72 *
                Color.green(color) + 0.07 * Color.blue(color));

        return luminance > 170;
    }

    // ratio is the weight of color1, (1 - ratio) that of color2
    public static int blendColors(double ratio, int color1, int color2) {
        // Example: ratio 0.25 with red 200 in color1 and 100 in color2 gives 0.75 * 100 + 0.25 *
        // 200 = 125. Channels are truncated, and alpha is dropped, so the result is opaque.
        return Color.rgb(
                (int) ((1 - ratio) * Color.red(color2) + ratio * Color.red(color1)),
                (int) ((1 - ratio) * Color.green(color2) + ratio * Color.green(color1)),
                (int) ((1 - ratio) * Color.blue(color2) + ratio * Color.blue(color1))
        );
    }
}
