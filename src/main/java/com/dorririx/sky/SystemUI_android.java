package com.dorririx.sky;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;

import java.util.List;

/**
 * Opens links and reads the game's localised strings, marking them up for dialogs.
 */
public class SystemUI_android {
	/**
	 * How a localised string is shown: its font size in dp, and whether it is bold.
	 */
	public static class Markup {
		public final float fontSize;
		public final boolean bold;

		public Markup(float fontSize, boolean bold) {
			this.fontSize = fontSize;
			this.bold = bold;
		}
	}

	/**
	 * Null until Initialize; LaunchURL and LocalizeString need it set.
	 */
	private GameActivity m_activity;

	private static volatile SystemUI_android mInstance = null;

	/**
	 * Get an instance of this class
	 */
	public static SystemUI_android getInstance() {
		if (mInstance == null) {
			synchronized (SystemUI_android.class) {
				if (mInstance == null) {
					mInstance = new SystemUI_android();
				}
			}
		}
		return mInstance;
	}

	public void Initialize(GameActivity parentActivity) {
		m_activity = parentActivity;
	}

	public void LaunchURL(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// The viewer opens in its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		m_activity.startActivity(intent);
	}

	/**
	 * The text of the string resource of that name, or the name itself when the game has none.
	 */
	public String LocalizeString(String name) {
		// getIdentifier returns 0 when the game has no string of that name.
		int id = m_activity.getResources().getIdentifier(name, "string", m_activity.getPackageName());
		return id == 0 ? name : m_activity.getString(id);
	}

	/**
	 * The localised string formatted with the args (none when null), with the markup over all of it.
	 */
	public SpannableStringBuilder LocalizeAndMarkUpString(String name, List<String> args, Markup markup, boolean allCaps) {
		String text = LocalizeString(name);
		if (args != null) {
			// The text is the format; fewer args than its placeholders throws. A name returned
			// unlocalised is also parsed as a format, so a '%' in it matters.
			text = String.format(text, args.toArray());
		}
		if (allCaps) {
			// Upper-cased in the default locale, after formatting, so the args are upper-cased
			// too.
			text = text.toUpperCase();
		}

		SpannableStringBuilder result = new SpannableStringBuilder(text);
		// The true flag makes the size dp; fontSize is rounded, so 14.6 becomes 15. Inclusive at
		// both ends: text added at either edge takes the span.
		result.setSpan(new AbsoluteSizeSpan(Math.round(markup.fontSize), true), 0, result.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		if (markup.bold) {
			result.setSpan(new StyleSpan(Typeface.BOLD), 0, result.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
		return result;
	}

	public Markup DefaultMarkupWithFontSize(float fontSize) {
		return new Markup(fontSize, false);
	}

	public Markup DefaultMarkupWithBoldFontSize(float fontSize) {
		return new Markup(fontSize, true);
	}
}
