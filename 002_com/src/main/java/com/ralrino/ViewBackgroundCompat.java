/*
 * Sets a view's background drawable through whichever View method the running platform supports.
 * setViewBackground ignores a null view and creates a setter on its first use. API 16 (Jelly Bean)
 * and later get View.setBackground, and older releases get setBackgroundDrawable. Later calls
 * reuse the same setter instance.
 */
package com.ralrino;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ViewBackgroundCompat {
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * Created lazily on the first call with a non-null view, not when the class loads.
	 */
	private static LegacyBackgroundSetter sBackgroundSetter = null;
	
	public static void setViewBackground(View v, Drawable background) {
		if (PatchProxy.proxy(new Object[]{v, background}, null, changeQuickRedirect, true,
				"845b37b2c06194c06d40f6e1687749a1").isSupported) {
			return;
		}
		// Only the view is checked; a null background is still passed on, which clears the view's
		// background.
		if(v == null) {
			return;
		}
		if (sBackgroundSetter == null) {
			if(Build.VERSION.SDK_INT >= 16) {
				sBackgroundSetter = new ModernBackgroundSetter();
			} else {
				sBackgroundSetter = new LegacyBackgroundSetter();
			}
		}
		sBackgroundSetter.setBackground(v, background);
	}
	
	public static class LegacyBackgroundSetter {
		public static ChangeQuickRedirect changeQuickRedirect;

		private LegacyBackgroundSetter() {}

		public void setBackground(View v, Drawable background) {
			if (PatchProxy.proxy(new Object[]{v, background}, this, changeQuickRedirect, false,
					"b4683190d70941e0a6e5bcdb3ea09bde").isSupported) {
				return;
			}
			// setBackgroundDrawable is the pre-API-16 name for the same operation that
			// View.setBackground performs.
			v.setBackgroundDrawable(background);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static class ModernBackgroundSetter extends LegacyBackgroundSetter {
		public static ChangeQuickRedirect changeQuickRedirect;

		private ModernBackgroundSetter() {
			super();
		}

		@Override
		public void setBackground(View v, Drawable background) {
			if (PatchProxy.proxy(new Object[]{v, background}, this, changeQuickRedirect, false,
					"81ef1160dc129d272e5a3357d1535558").isSupported) {
				return;
			}
			v.setBackground(background);
		}
	}
}
