/*
 * Lets Unity game code, through UnityPlayer.currentActivity, check whether a non-system app with a
 * given package name is installed, launch that app, share an image with text through the system
 * chooser, and show a native alert with one or two buttons. ShowAlert hands the dialog build to
 * the UI thread through ShowAlertRunnable. Each button, and cancelling, reports back with
 * UnitySendMessage to the "~OGNativeHelper" object's OnAlertDismissed as "<button>,<alertIdx>", so
 * the caller can match each reply to its alert by the index it passed in.
 */
package com.wellevel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.view.ContextThemeWrapper;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.List;

public class OGNativeHelper 
{
	public boolean DetectGame(String gameBundleID)
	{
		// Flag 0 asks for basic package info only, and the whole list is scanned in order until a
		// match is found.
		List<PackageInfo> packages = UnityPlayer.currentActivity.getPackageManager().getInstalledPackages(0);
		for(int i=0; i<packages.size(); i++)
		{
			PackageInfo apkInfo  = packages.get(i);		
		    // Only apps without the FLAG_SYSTEM bit can match, so a preinstalled system package
		    // with this name still yields false.
		    if ((apkInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0)
		    {
		    	if(apkInfo.packageName.equals(gameBundleID))
		    	{
		    		return true;
		    	}	        
		    } 
		}
		
		return false;
	}
	
	public void OpenGame(String gameBundleID)
	{
		Intent launchIntent = UnityPlayer.currentActivity.getPackageManager().getLaunchIntentForPackage(gameBundleID);
		// Null means the package is not installed or has no launcher activity; the call then does
		// nothing and sends nothing back to Unity.
		if(launchIntent != null)
		{
			UnityPlayer.currentActivity.startActivity(launchIntent);
		}
	}
	
	public void ShareCustomImage(String maintext, String refLink, String imagePath)
	{
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setType("image/*");
		// The shared text is the main text, a newline, then the link, so "Play!" and a link become
		// two lines.
		shareIntent.putExtra(Intent.EXTRA_TEXT, String.format("%s\n%s", maintext, refLink));
		// The image is attached as a file URI built directly from imagePath.
		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		UnityPlayer.currentActivity.startActivityForResult(Intent.createChooser(shareIntent, "Acme Share"), 0);
	}
	
	public void ShowAlert(String title, String message, String cancelbtntitle, String okaybtntitle, int alertIdx)
	{
		UnityPlayer.currentActivity.runOnUiThread(new ShowAlertRunnable(title, message, cancelbtntitle, okaybtntitle, alertIdx));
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
            // With no cancel title the dialog has one button and OK reports "0"; with a cancel
            // title OK reports "1" and cancel reports "0". For alertIdx 3 and cancel "No", OK
            // sends "1,3" and No sends "0,3".
            builder.setPositiveButton(positiveButtonTitle, new AlertClick(negativeButtonTitle.isEmpty()? "0" : "1"));
            if (!negativeButtonTitle.isEmpty())
            {
                builder.setNegativeButton(negativeButtonTitle, new AlertClick("0"));	
            }            
            
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					// A back press or an outside touch reports the same way as the cancel button,
					// "0,<alertIdx>".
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
				// alertIdx is read from the enclosing runnable, so the stored payload already
				// carries the alert's index.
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
