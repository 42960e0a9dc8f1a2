/*
 * Converts dp to pixels as dp times display density, rounded with Math.round; 3 dp at density 2.75
 * gives 8.
 */
package com.brivono.ocrlib.util;

import android.content.Context;

/**
 * 类名称：DensityUtils
 */
public class DensityUtils {

	/**
	 * dp 转 px，四舍五入（负值同样按绝对值舍入）
	 */
	public static int dpToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return Math.round(dp * density);
	}
}
