// Stand-in for the Unity engine's UnityPlayerActivity: the Activity the game runs in. It only
// makes the running activity known to UnityPlayer, as the engine does; no engine is rebuilt here.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
