/*
 * Static wrappers that resolve colour state lists and drawables by resource id through AndroidX
 * helpers rather than the platform Resources calls.
 */
package app.compat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.core.content.ContextCompat;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 兼容资源获取
 */
@SuppressLint("RestrictedAPI")
public final class AppCompatResources {
	private AppCompatResources() {
	}

	/**
	 * 获取色值
	 */
	public static ColorStateList getColorStateList(@NonNull Context context, @ColorRes int id) {
		return ContextCompat.getColorStateList(context, id);
	}

	/**
	 * 获取Drawable
	 */
	@Nullable
	public static Drawable getDrawable(@NonNull Context context, @DrawableRes int resId) {
		// ResourceManagerInternal is a restricted AndroidX class, which the class-level
		// RestrictedAPI lint suppression covers. The result may be null.
		return ResourceManagerInternal.get().getDrawable(context, resId);
	}
}
