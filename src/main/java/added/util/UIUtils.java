package added.util;

import android.content.Context;

public class UIUtils {
    /**
     * dp times the display density, rounded.
     */
    public static int convertDpToPixel(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
