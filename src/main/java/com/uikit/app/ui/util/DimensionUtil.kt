/*
 * Converts dp to pixels, rounding to nearest by adding 0.5 before truncating. For example, 10 dp
 * at density 2.75 gives 28 (27.5 + 0.5).
 */
package com.uikit.app.ui.util

import app.permission.dialog.DisplayUtils

class DimensionUtil {
    companion object {
        /**
         * dp to whole pixels, with the density that DisplayUtils.init recorded.
         */
        fun dp2px(dp: Float): Int = (dp * DisplayUtils.density + 0.5f).toInt()
    }
}
