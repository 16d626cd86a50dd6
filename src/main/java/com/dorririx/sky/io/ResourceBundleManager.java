/*
 * Defines the contract for a platform resource-bundle manager and a shared helper for error
 * dialogs. An implementation is set up with the game activity through Initialize, follows the
 * activity's pause and resume, reports each bundle's progress as a ResourceBundleInfo and starts
 * downloads on request. ShowErrorDialog localizes its text on the calling thread, then builds and
 * shows the dialog on the UI thread.
 */
package com.dorririx.sky.io;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.dorririx.sky.GameActivity;
import com.dorririx.sky.SystemSupport_android;
import com.dorririx.sky.SystemUI_android;

import java.util.ArrayList;
import java.util.Collections;

public abstract class ResourceBundleManager
{	
	/**
	 * Stages a bundle can be in, as reported through ResourceBundleInfo.tgcState.
	 */
	public enum ResourceBundleState
	{
		INIT,
		CHECKING_IF_PRESENT,
		NOT_PRESENT,
		DOWNLOADING,
		READY,
		FAILED
	} ;
	
	/**
	 * Per-bundle snapshot returned by getResourceBundleInfo; totalBytes starts at zero, so a
	 * progress ratio must check it before dividing.
	 */
	public static class ResourceBundleInfo
	{
		public ResourceBundleState tgcState = ResourceBundleState.INIT;
		public long downloadedBytes = 0;
		public long totalBytes = 0;
		public boolean rejected = false;
		public String fileLocation = null;
	}
	
	public abstract void Initialize(GameActivity activity);
		
	public abstract void onPause();
	public abstract void onResume();
	
	public abstract ResourceBundleInfo getResourceBundleInfo(String bundleName);
	public abstract void requestDownloadResourceBundle(String bundleName);
	
	/**
	 * Text is localized before posting to the UI thread, so the Runnable only captures finished
	 * strings; Android views must be created on the UI thread, hence runOnUiThread.
	 */
	protected static void ShowErrorDialog(final GameActivity activity, String titleResource, String messageFormat, String messageReplacement)
	{
		SystemUI_android ui = SystemUI_android.getInstance();
		final SpannableStringBuilder attributedTitle = ui.LocalizeAndMarkUpString(titleResource, null, ui.DefaultMarkupWithBoldFontSize(17.0f), false);
		// messageReplacement becomes the single argument substituted into messageFormat.
		final SpannableStringBuilder attributedMessage = ui.LocalizeAndMarkUpString(messageFormat, new ArrayList<String>(Collections.singletonList(messageReplacement)), ui.DefaultMarkupWithFontSize(13.0f), false);
				
		final String _accept = ui.LocalizeString("system_button_dismiss");
		final String _support = ui.LocalizeString("error_login_optsupport");
		
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				
				TextView titleBox = new TextView(activity);
				titleBox.setText(attributedTitle, BufferType.SPANNABLE);
				titleBox.setGravity(Gravity.CENTER);
				
				builder.setCustomTitle(titleBox);
				
				TextView messageBox = new TextView(activity);
				messageBox.setText(attributedMessage, BufferType.SPANNABLE);
				messageBox.setGravity(Gravity.CENTER);
				
				builder.setView(messageBox);
				
				builder.setPositiveButton(_accept, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
				
				// The support button exists only when customer support is enabled; it opens the
				// error-report conversation and then closes the dialog.
				if(SystemSupport_android.getInstance().IsCustomerSupportEnabled())
				{
					builder.setNegativeButton(_support, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							SystemSupport_android.getInstance().ShowErrorReportConversation();

							dialog.dismiss();
						}
					});
				}
				
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						
					}
				});
				
				final AlertDialog dialog = builder.create();
				// The window is made non-focusable before show so that showing it keeps the hidden
				// navigation bar from reappearing, and the flag is cleared right after show so the
				// buttons can take input again.
				GameActivity.hideNavigationFullScreen(dialog.getWindow().getDecorView());
				dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
				
				// A touch outside the dialog does not close it, so closing takes one of its
				// buttons or a cancel.
				dialog.setCanceledOnTouchOutside(false);
				
				dialog.show();
				dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
				
				// Button colors are set after show because AlertDialog only provides its buttons
				// once the dialog has been created.
				Button accept = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
				accept.setTextColor(Color.RED);
				
				Button negate = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
				negate.setTextColor(Color.BLUE);
			}
		});
	}
}
