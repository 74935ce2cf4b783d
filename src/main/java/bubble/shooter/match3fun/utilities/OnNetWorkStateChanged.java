package bubble.shooter.match3fun.utilities;

/**
 * Told by {@link NetworkSwitchDetector} whenever connectivity changes.
 */
public interface OnNetWorkStateChanged {
    void onNetWorkConnected();

    void onNetWorkDisconnected();
}
