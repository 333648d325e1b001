package com.lanravex.snake;

import android.os.Bundle;

import org.json.JSONObject;

public class GameUtil {
    /**
     * Sends the bundle's values as a JSON object of strings to the Unity receiver, as
     * MainGameActivity.CallUnity does.
     */
    public static void sendMessageToUnity3D(String method, Bundle bundle) {
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            MainGameActivity.put(json, key, bundle.get(key));
        }
        MainGameActivity.GetInstance().CallUnity(method, json.toString());
    }
}
