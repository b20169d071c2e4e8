/*
 * Unity's UnitySendMessage reaches the engine; this one only prints, with nothing queued.
 */
package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's player class, which a game supplies at run time; Unity is not rebuilt here.
 * It holds the player's activity and delivers messages to game objects the only way there is
 * without the engine: one line on standard output, gameObject.methodName(message).
 */
public class UnityPlayer
{
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String methodName, String message)
	{
		System.out.println(gameObject + "." + methodName + "(" + message + ")");
	}
}
