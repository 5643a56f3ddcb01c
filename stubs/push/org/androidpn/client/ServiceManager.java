/*
 * Stand-in for the androidpn push client's ServiceManager (no registry serves it). Only the
 * members the app calls; it keeps whether its service runs and receives no pushes.
 */
package org.androidpn.client;

import android.content.Context;

public class ServiceManager {
    private final Context context;
    private int notificationIcon;
    private boolean started;

    public ServiceManager(Context context) {
        this.context = context;
    }

    public void setNotificationIcon(int iconId) {
        notificationIcon = iconId;
    }

    /**
     * Only sets a flag; androidpn's startService starts its notification service.
     */
    public void startService() {
        started = true;
    }

    public void stopService() {
        started = false;
    }
}
