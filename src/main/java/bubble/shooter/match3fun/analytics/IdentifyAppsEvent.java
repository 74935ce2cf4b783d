/*
 * Checks which packages from a fixed list are installed on the device and passes their list
 * positions, counted from 1 and given as strings, to a native callback exactly once per call.
 */
package bubble.shooter.match3fun.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IdentifyAppsEvent
{

    public static void CheckInstalledApps(Context context)
    {
        // The position in this list is what gets reported, so reordering or inserting entries
        // changes the numbers the native side receives; a name listed at two positions reports
        // both.
        List<String> apps =  Arrays.asList("com.amazon.mShop.android.shopping","com.ebay.mobile","com.grofers.customerapp","com.hm","net.one97.paytm","com.snaps.starbucks","com.trivago","com.ubercab","com.alibaba.aliexpresshd","com.contextlogic.wish","com.walmart.android","com.groupon","com.target.ui","com.king.candycrushsaga","com.playrix.gardenscapes","com.playrix.gardenscapes","com.moonactive.coinmaster","com.moonactive.coinmaster","air.com.playtika.slotomania","com.zynga.livepoker");
        List<String> foundApps = new ArrayList<>();

        List<ApplicationInfo> packages =
                context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        for(ApplicationInfo appInfo : packages) {
            for (int i = 0; i < apps.size(); i ++)
            {
                if(appInfo.packageName.equals(apps.get(i)))
                {
                    // Example: if com.ebay.mobile (index 1) is installed, "2" is added; results
                    // come in the order of the installed-package list, not this list.
                    foundApps.add((i+1) + "");
                }
            }
        }
        if(foundApps.size() > 0)
        {
            callBackIdentifyAppsEvent(foundApps.toArray());
        }
        else{
            // With no match the callback still runs, with an empty array.
            callBackIdentifyAppsEvent(new  Object[0]);
        }
    }

    /**
     * Implemented in native code; the native library must be loaded before this is called, or the
     * JVM throws UnsatisfiedLinkError.
     */
    public static native void callBackIdentifyAppsEvent(Object[] foundApps);
}
