/*
 * Disables a View at 60% opacity, or enables it at full opacity, so disabled controls look greyed
 * out.
 */
package cj.recorder.Utils;

import android.view.View;

public class ViewUtil {

    /**
     * 使View 设置为禁用
     */
    public static void disableView(View view) {
        view.setEnabled(false);
        view.setAlpha(0.6f);
    }

    /**
     * 使View 设置为可用
     */
    public static void enableView(View view) {
        view.setEnabled(true);
        view.setAlpha(1.0f);
    }
}
