/*
 * Runs both helpers once in the order a game might call them and prints each result, so the output
 * reads as a script of calls, taps and replies. installGame is shared with OGNativeHelperJobsTest.
 * printIntent recurses into nested intents, such as the chooser's wrapped send intent. showDialog
 * prints the newest dialog, and tap clicks a button and then drains the main looper. Because
 * System.out is not redirected here, each reply line printed by the UnityPlayer stub appears right
 * after its tap.
 */
package com.wellevel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.unity3d.player.UnityPlayer;
import com.wellevel.knifefruit.Manifest;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The start: does Unity's part for the plug-in and no more, under Robolectric with the tests'
 * settings. A player activity becomes UnityPlayer.currentActivity on a device with one game
 * installed; the helpers are called as a game's C# calls them, the player's taps are played, and
 * everything started, shown or sent back is printed. Run: mvn test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample
{
	/**
	 * Package name of the one non-system game, also used by the tests.
	 */
	static final String GAME = "com.acme.game";

	/** Installs a package with the given ApplicationInfo flags and a launcher activity. */
	static void installGame(Activity activity, String bundleId, int flags)
	{
		PackageInfo info = new PackageInfo();
		info.packageName = bundleId;
		// DetectGame's answer depends on these flags: FLAG_SYSTEM makes it false.
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = bundleId;
		info.applicationInfo.flags = flags;
		ShadowPackageManager packages = shadowOf(activity.getPackageManager());
		packages.installPackage(info);
		// With bundleId "com.acme.game", the activity is "com.acme.game.Main".
		ComponentName main = new ComponentName(bundleId, bundleId + ".Main");
		packages.addActivityIfNotPresent(main);
		// A MAIN/LAUNCHER filter gives OpenGame a launch intent for the package; without one,
		// nothing would start.
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(main, launcher);
	}

	@Test
	public void run() throws Exception
	{
		Activity player = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = player;
		installGame(player, GAME, 0);

		OGNativeHelper helper = new OGNativeHelper();
		System.out.println("DetectGame(" + GAME + ") -> " + helper.DetectGame(GAME));
		System.out.println("DetectGame(com.acme.absent) -> " + helper.DetectGame("com.acme.absent"));
		helper.OpenGame(GAME);
		System.out.print("OpenGame started ");
		// getNextStartedActivity removes the intent it returns, so each read must follow its own
		// call or it prints the earlier intent.
		printIntent("", shadowOf(player).getNextStartedActivity());
		helper.ShareCustomImage("Beat my score", "https://example.com/r", "/sdcard/shot.png");
		System.out.print("ShareCustomImage started ");
		printIntent("", shadowOf(player).getNextStartedActivity());
		helper.ShowAlert("Quit?", "Progress is saved.", "No", "Yes", 7);
		// Per the tests, this tap prints ~OGNativeHelper.OnAlertDismissed(1,7).
		tap(showDialog(), DialogInterface.BUTTON_POSITIVE);

		OGNativeHelper_v2 helper2 = new OGNativeHelper_v2();
		helper2.ShowAlert("Rate us", "Enjoying the game?", "Later", "Rate", 8);
		// The cancel tap prints ~OGNativeHelper.OnAlertDismissed(0,8).
		tap(showDialog(), DialogInterface.BUTTON_NEGATIVE);
		helper2.ShowViralSurvey("Where did you hear of us?", "Friend", "Store", "Video", "Ad", "Other");
		AlertDialog survey = showDialog();
		System.out.println("tap item 2");
		// Picks "Video", so the OK tap prints ~OGNativeHelper.OnViralSurveyDismissed(2).
		shadowOf(survey).clickOnItem(2);
		tap(survey, DialogInterface.BUTTON_POSITIVE);

		// getPermissionInfo throws NameNotFoundException if no package declares the permission,
		// which is why run declares throws Exception.
		System.out.println(Manifest.permission.C2D_MESSAGE + " is declared by "
				+ player.getPackageManager().getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0).packageName);
	}

	private static void printIntent(String indent, Intent intent)
	{
		System.out.println(intent);
		Bundle extras = intent.getExtras();
		if (extras == null)
		{
			return;
		}
		for (String key : extras.keySet())
		{
			System.out.print(indent + "  " + key + " = ");
			Object value = extras.get(key);
			if (value instanceof Intent)
			{
				// The indent grows by two spaces for each nesting level, so the chooser's inner
				// send intent is printed under its key.
				printIntent(indent + "  ", (Intent) value);
			}
			else
			{
				System.out.println(value);
			}
		}
	}

	private static AlertDialog showDialog()
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("dialog \"" + shadowOf(dialog).getTitle() + "\" message: " + shadowOf(dialog).getMessage());
		// getListView is null unless items were set, so only the survey prints items.
		if (dialog.getListView() != null)
		{
			System.out.println("  items: " + Arrays.toString(shadowOf(dialog).getItems()));
		}
		for (int which : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE })
		{
			Button button = dialog.getButton(which);
			// Skips buttons hidden as GONE, such as the one left by an empty cancel title.
			if (button.getVisibility() == View.VISIBLE)
			{
				System.out.println("  button: " + button.getText());
			}
		}
		return dialog;
	}

	private static void tap(AlertDialog dialog, int which)
	{
		System.out.println("tap " + dialog.getButton(which).getText());
		dialog.getButton(which).performClick();
		// Idling lets the reply posted to the UI thread print before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
