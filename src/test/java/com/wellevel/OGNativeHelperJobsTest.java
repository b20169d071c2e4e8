/*
 * Robolectric tests that check OGNativeHelper and OGNativeHelper_v2 only through what they leave
 * behind: intents the activity started, the newest AlertDialog, and the lines the UnityPlayer stub
 * prints for each reply to the game. setUp makes a fresh activity the player activity, installs
 * GAME as a non-system app and points System.out at a buffer. takeSent then drains that buffer
 * once per expected reply. Both ShowAlert versions run through the same checkAlertRules by passing
 * a method reference as an AlertCall.
 */
package com.wellevel;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.unity3d.player.UnityPlayer;
import com.wellevel.knifefruit.Manifest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OGNativeHelperJobsTest
{
	/**
	 * Matches the ShowAlert signature of both helper classes, so either can be passed as a method
	 * reference.
	 */
	interface AlertCall
	{
		void show(String title, String message, String cancelTitle, String okTitle, int alertIdx);
	}

	/**
	 * Acts as the game's inbox, because the UnityPlayer stub prints each message to standard
	 * output.
	 */
	private final ByteArrayOutputStream sent = new ByteArrayOutputStream();
	/**
	 * Restored in tearDown so the redirect does not swallow output after this test.
	 */
	private PrintStream stdout;
	private Activity activity;

	@Before
	public void setUp()
	{
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		UnityHostExample.installGame(activity, UnityHostExample.GAME, 0);
		stdout = System.out;
		// Autoflush makes each printed reply reach the buffer at once.
		System.setOut(new PrintStream(sent, true));
	}

	@After
	public void tearDown()
	{
		System.setOut(stdout);
	}

	/** The messages sent back to the game since the last call, after the UI thread has run. */
	private String takeSent()
	{
		shadowOf(Looper.getMainLooper()).idle();
		// Trim drops the trailing newline, so an exact match also proves exactly one reply was
		// sent.
		String messages = sent.toString().trim();
		// Reset so the next check sees only replies from its own step.
		sent.reset();
		return messages;
	}

	@Test
	public void detectGameMatchesOnlyInstalledNonSystemPackages()
	{
		// Installed with a launcher like GAME; because DetectGame must still report false, system
		// apps are rejected even when present.
		UnityHostExample.installGame(activity, "com.acme.preinstalled", ApplicationInfo.FLAG_SYSTEM);
		OGNativeHelper helper = new OGNativeHelper();
		assertTrue(helper.DetectGame(UnityHostExample.GAME));
		assertFalse(helper.DetectGame("com.acme.preinstalled"));
		assertFalse(helper.DetectGame("com.acme.absent"));
	}

	@Test
	public void openGameStartsItsLaunchIntent()
	{
		new OGNativeHelper().OpenGame(UnityHostExample.GAME);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, started.getAction());
		assertEquals(UnityHostExample.GAME, started.getComponent().getPackageName());
		// An absent package starts nothing and throws nothing.
		new OGNativeHelper().OpenGame("com.acme.absent");
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void shareCustomImageStartsChooserAroundImageSend()
	{
		new OGNativeHelper().ShareCustomImage("Beat my score", "https://example.com/r", "/sdcard/shot.png");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Fixed chooser title, not taken from any argument.
		assertEquals("Acme Share", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertEquals("Beat my score\nhttps://example.com/r", send.getStringExtra(Intent.EXTRA_TEXT));
		// Stream is the file Uri of the path; the file itself need not exist.
		assertEquals(Uri.fromFile(new File("/sdcard/shot.png")), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	private void checkAlertRules(AlertCall alert)
	{
		alert.show("Quit?", "Progress is saved.", "No", "Yes", 7);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Quit?", shadowOf(dialog).getTitle().toString());
		assertEquals("Progress is saved.", shadowOf(dialog).getMessage().toString());
		assertEquals("No", dialog.getButton(BUTTON_NEGATIVE).getText().toString());
		assertEquals("Yes", dialog.getButton(BUTTON_POSITIVE).getText().toString());
		dialog.getButton(BUTTON_POSITIVE).performClick();
		// Reply format is "buttonResult,alertIdx": the OK button gives 1, and 7 echoes the
		// alertIdx passed in.
		assertEquals("~OGNativeHelper.OnAlertDismissed(1,7)", takeSent());

		alert.show("Quit?", "Progress is saved.", "No", "Yes", 7);
		ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_NEGATIVE).performClick();
		assertEquals("~OGNativeHelper.OnAlertDismissed(0,7)", takeSent());

		alert.show("Quit?", "Progress is saved.", "No", "Yes", 7);
		// Back counts as cancel, so it gives 0.
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		assertEquals("~OGNativeHelper.OnAlertDismissed(0,7)", takeSent());

		alert.show("Saved", "Done.", "", "OK", 3);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// An empty cancel title hides the negative button.
		assertEquals(View.GONE, dialog.getButton(BUTTON_NEGATIVE).getVisibility());
		dialog.getButton(BUTTON_POSITIVE).performClick();
		// With only one button, tapping OK reports 0 rather than 1.
		assertEquals("~OGNativeHelper.OnAlertDismissed(0,3)", takeSent());
	}

	@Test
	public void showAlertAnswersByButton()
	{
		checkAlertRules(new OGNativeHelper()::ShowAlert);
	}

	@Test
	public void showAlertV2AnswersByButton()
	{
		checkAlertRules(new OGNativeHelper_v2()::ShowAlert);
	}

	@Test
	public void viralSurveyAnswersLastPickOnOk()
	{
		OGNativeHelper_v2 helper = new OGNativeHelper_v2();
		helper.ShowViralSurvey("Where did you hear of us?", "Friend", "Store", "Video", "Ad", "Other");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(5, shadowOf(dialog).getItems().length);
		// Item clicks send nothing; otherwise takeSent would hold extra lines and the match would
		// fail.
		shadowOf(dialog).clickOnItem(4);
		shadowOf(dialog).clickOnItem(2);
		dialog.getButton(BUTTON_POSITIVE).performClick();
		// Only the last pick counts: items 4 then 2 give 2.
		assertEquals("~OGNativeHelper.OnViralSurveyDismissed(2)", takeSent());

		helper.ShowViralSurvey("Where did you hear of us?", "Friend", "Store", "Video", "Ad", "Other");
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Back does not close the survey.
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
		dialog.getButton(BUTTON_POSITIVE).performClick();
		// The same helper reports 0, not the earlier 2, so a pick does not carry over to the next
		// survey.
		assertEquals("~OGNativeHelper.OnViralSurveyDismissed(0)", takeSent());
	}

	@Test
	public void manifestDeclaresC2dMessagePermission() throws PackageManager.NameNotFoundException
	{
		// Robolectric runs the tests as the knifefruit app, which is the package that must declare
		// C2D_MESSAGE.
		assertEquals("com.wellevel.knifefruit", activity.getApplicationContext().getPackageName());
		assertEquals("com.wellevel.knifefruit",
				activity.getPackageManager().getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0).packageName);
	}
}
