/*
 * Copies text to the system clipboard through one static entry point that forwards to an
 * implementation picked once, when the class loads, by platform level. copyToClipboard first
 * offers the call to the patch proxy and returns if it was handled. It then drops the call when
 * any argument is null and hands the rest to the shared sImpl. Any Throwable from the clipboard
 * service is caught and ignored, so callers get no sign that the copy failed.
 */
package com.ralrino;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ClipboardCompat {
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * Set in the static block below: API 11 (Honeycomb) and later get the ClipData-based
	 * implementation, older releases the android.text clipboard.
	 */
	static ClipboardImpl sImpl;

	static {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			sImpl = new ModernClipboardImpl();
		} else {
			sImpl = new LegacyClipboardImpl();
		}
	}

	public static void copyToClipboard(final Context context,
			final CharSequence clipLabel, final CharSequence text) {
		if (PatchProxy.proxy(new Object[]{context, clipLabel, text}, null, changeQuickRedirect, true,
				"df6a85698865e79d613be56169f81967").isSupported) {
			return;
		}
		// A null label also makes the call a no-op, even though the legacy path never uses the
		// label.
		if (context == null || clipLabel == null || text == null) {
			return;
		}

		try {
			sImpl.copyText(context, clipLabel, text);
		} catch (Throwable ignored) {
		}
	}

	public interface ClipboardImpl {
		void copyText(Context context, CharSequence clipLabel, CharSequence text);
	}

	public static class LegacyClipboardImpl implements ClipboardImpl {
		public static ChangeQuickRedirect changeQuickRedirect;

		LegacyClipboardImpl() {}

		@Override
		@SuppressWarnings("deprecation")
		public void copyText(Context context, CharSequence clipLabel,
				CharSequence text) {
			if (PatchProxy.proxy(new Object[]{context, clipLabel, text}, this, changeQuickRedirect, false,
					"f99e07f93d320b3c579e515a4121da01").isSupported) {
				return;
			}

			// The label is discarded on this path because this older manager only takes plain text
			// through setText.
			android.text.ClipboardManager cm = (android.text.ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cm.setText(text);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class ModernClipboardImpl implements ClipboardImpl {
		public static ChangeQuickRedirect changeQuickRedirect;

		ModernClipboardImpl() {}

		@Override
		public void copyText(Context context, CharSequence clipLabel,
				CharSequence text) {
			if (PatchProxy.proxy(new Object[]{context, clipLabel, text}, this, changeQuickRedirect, false,
					"f9247119c605b688a2ddf120c291e8d5").isSupported) {
				return;
			}

			ClipboardManager cm = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// newPlainText stores the label as the clip's description, and setPrimaryClip replaces
			// whatever clip was current.
			cm.setPrimaryClip(ClipData.newPlainText(clipLabel, text));
		}
	}
}
