/*
 * Turns network broadcasts into calls to registered listeners, but only when the state string from
 * NetworkState differs from the last one seen. A lazily created shared instance holds the
 * listeners. The last state is static, so every instance shares it.
 */
package com.veltano.mmapi.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veltano.mmapi.util.NetworkState;

import java.util.ArrayList;
import java.util.List;

public class MMNetworkChangeReceiver extends BroadcastReceiver {
    private static MMNetworkChangeReceiver instance;
    private List<NetworkChangeListener> listeners;
    /**
     * Starts at NETWORK_NO, so a first broadcast that reports that same state notifies nobody.
     */
    private static String lastState = "NETWORK_NO";

    public MMNetworkChangeReceiver(){
        this.listeners = new ArrayList<NetworkChangeListener>();
    }

    public static MMNetworkChangeReceiver getInstance(){
        if(instance == null){
            instance = new MMNetworkChangeReceiver();
        }
        return instance;
    }

    public void addListener(NetworkChangeListener listener){
        if(listener != null){
            this.listeners.add(listener);
        }
    }

    /**
     * Drops only the static reference; the listeners already added stay on the old object.
     */
    public void clearInstance(){
        instance = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String currentState = NetworkState.getNetworkState();

        if(lastState.equals(currentState)){
            return;
        }
        lastState = currentState;

        for(NetworkChangeListener listener : listeners){
            listener.onNetworkChanged(lastState);
        }
    }

    public interface NetworkChangeListener{
        void onNetworkChanged(String currentState);
    }

}
