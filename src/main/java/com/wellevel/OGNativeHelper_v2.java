/*
 * Shows native Android dialogs for Unity on the UI thread and reports the user's answer through
 * UnityPlayer.UnitySendMessage to the "~OGNativeHelper" object. ShowAlert shows a titled message
 * with one or two buttons and sends OnAlertDismissed as "<button>,<alertIdx>". ShowViralSurvey
 * shows a title with five single-choice rows and an OK button. ChoiceClick stores the index of
 * each tapped row in the shared OKBtnClick, which sends that index to OnViralSurveyDismissed when
 * OK is pressed.
 */
package com.wellevel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;
import android.view.ContextThemeWrapper;

import com.unity3d.player.UnityPlayer;

public class OGNativeHelper_v2 
{
	public void ShowAlert(String title, String message, String cancelbtntitle, String okaybtntitle, int alertIdx)
	{
		UnityPlayer.currentActivity.runOnUiThread(new ShowAlertRunnable(title, message, cancelbtntitle, okaybtntitle, alertIdx));
	}
	public void ShowViralSurvey(final String title, final String choice0, final String choice1,
								final String choice2, final String choice3, final String choice4)
	{
		Log.d("asd","asd");
		UnityPlayer.currentActivity.runOnUiThread(new ShowAlertForViralSurveyRunnable(title, choice0, choice1, choice2, choice3, choice4));
	}
	class ShowAlertForViralSurveyRunnable implements Runnable
	{
		String title = "";
		/**
		 * There are always five slots, filled in order from choice0 to choice4, and they become
		 * the rows of the list.
		 */
		String[] choice = new String[5];
		public ShowAlertForViralSurveyRunnable(String title, String choice0, String choice1,
											   String choice2, String choice3, String choice4)
		{
			choice[0] = choice0;
			choice[1] = choice1;
			choice[2] = choice2;
			choice[3] = choice3;
			choice[4] = choice4;
			this.title = title;
		}
		@Override
		public void run()
		{
			int themeID = android.R.style.Theme_Holo_Dialog;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				themeID = android.R.style.Theme_Material_Dialog;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(UnityPlayer.currentActivity, themeID));

			// One listener instance is shared by the list and the OK button, which is how the
			// selected row reaches the OK handler.
			OKBtnClick okClickListener = new OKBtnClick();
			builder.setTitle(title);
			// Checked item -1 starts the list with no row selected.
			builder.setSingleChoiceItems(choice, -1, new ChoiceClick(okClickListener));
			builder.setPositiveButton("OK", okClickListener);
			// The dialog is not cancelable, so a back press or an outside touch does not close the
			// survey; OK is the only way out and the only reply that is sent.
			builder.setCancelable(false);
			builder.create().show();
		}

		class OKBtnClick implements DialogInterface.OnClickListener
		{
			/**
			 * This starts at 0, so pressing OK before picking a row reports "0", the same as
			 * picking the first row.
			 */
			int SurveyChoice = 0;
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The payload is only the row index, such as "2" for the third row.
				UnityPlayer.UnitySendMessage("~OGNativeHelper", "OnViralSurveyDismissed", ""+SurveyChoice);
			}

			public void setSurveyChoice(int choice)
			{
				SurveyChoice = choice;
			}
		}
		class ChoiceClick implements DialogInterface.OnClickListener
		{
			OKBtnClick BtnListener = null;

			public ChoiceClick(OKBtnClick listener)
			{
				this.BtnListener = listener;
			}

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// which is the zero-based row index; a later tap overwrites an earlier one, so
				// only the last pick is sent.
				BtnListener.setSurveyChoice(which);
			}
		}

	}
	class ShowAlertRunnable implements Runnable {

		String title = null;
		String message = null;
		String negativeButtonTitle = null;
		String positiveButtonTitle = null;
		int alertIdx= 0;
		public ShowAlertRunnable(String title, String message, String negativeButtonTitle, String positiveButtonTitle, int alertIdx)
		{
			this.title = title;
			this.message = message;
			this.negativeButtonTitle = negativeButtonTitle;
			this.positiveButtonTitle = positiveButtonTitle;
			this.alertIdx = alertIdx;
		}
		@Override
		public void run()
		{
			int themeID = android.R.style.Theme_Holo_Dialog;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				themeID = android.R.style.Theme_Material_Dialog;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(UnityPlayer.currentActivity, themeID));
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setCancelable(true);
			// The button codes match the single-alert case: OK is "1" only when a cancel button
			// exists. For alertIdx 5 with cancel "Later", OK sends "1,5", while Later and a back
			// press send "0,5".
			builder.setPositiveButton(positiveButtonTitle, new AlertClick(negativeButtonTitle.isEmpty()? "0" : "1"));
			if (!negativeButtonTitle.isEmpty())
			{
				builder.setNegativeButton(negativeButtonTitle, new AlertClick("0"));
			}

			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					UnityPlayer.UnitySendMessage("~OGNativeHelper", "OnAlertDismissed", "0," + alertIdx);
				}
			});
			builder.create().show();
		}

		class AlertClick implements DialogInterface.OnClickListener
		{
			String clickIndex = null;

			public AlertClick(String clickIndex)
			{
				// This captures the enclosing alertIdx so each listener already holds its full
				// reply string before any click.
				this.clickIndex = clickIndex + "," + alertIdx;
			}
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				UnityPlayer.UnitySendMessage("~OGNativeHelper", "OnAlertDismissed", clickIndex);
			}
		}
	}

}
