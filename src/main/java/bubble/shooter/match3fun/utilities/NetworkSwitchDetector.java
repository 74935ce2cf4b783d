package bubble.shooter.match3fun.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Registered for connectivity changes: on each one it reads the active network and tells its
 * listener whether the device is connected or not.
 */
public class NetworkSwitchDetector extends BroadcastReceiver {
    private final OnNetWorkStateChanged mListener;

    public NetworkSwitchDetector(OnNetWorkStateChanged listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mListener == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
            return;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        if (activeNetwork != null && activeNetwork.isConnected())
            mListener.onNetWorkConnected();
        else
            mListener.onNetWorkDisconnected();
    }
}
