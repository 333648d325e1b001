// Stand-in for the Unity engine's UnityPlayer: holds the current activity and, in place of the
// game's C# scripts, prints each message sent to them on standard output.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String obj, String method, String arg) {
        System.out.println("UnitySendMessage " + obj + " " + method + " " + arg);
    }
}
