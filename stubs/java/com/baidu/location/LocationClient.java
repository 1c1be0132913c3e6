// Stand-in for the Baidu location SDK (not served by any registry): one fix per start, from Android's last known GPS fix;
// like the SDK, it refuses a client until setAgreePrivacy(true).
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.StubPlaces;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static boolean agreePrivacy;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();

    public LocationClient(Context context) {
        if (!agreePrivacy) throw new IllegalStateException("privacy policy not agreed");
        this.context = context;
    }

    public static void setAgreePrivacy(boolean agree) { agreePrivacy = agree; }
    public void setLocOption(LocationClientOption option) { this.option = option; }

    public void registerLocationListener(BDAbstractLocationListener l) {
        if (!listeners.contains(l)) listeners.add(l);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener l) { listeners.remove(l); }

    public void start() {
        BDLocation loc = locate();
        handler.post(() -> {
            for (BDAbstractLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(loc);
        });
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    private BDLocation locate() {
        Location fix = null;
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException ignored) {
        }
        if (fix == null) return new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, 0, 0, "", "");
        StubPlaces p = option.needAddress ? StubPlaces.nearest(fix.getLatitude(), fix.getLongitude(), 50000, false) : null;
        // Latitude and longitude are passed through from Android's fix unchanged, whatever
        // setCoorType asked for, unlike the SDK, which returns coordinates in the requested
        // system.
        return new BDLocation(fix.getLatitude(), fix.getLongitude(), fix.getAccuracy(), fix.getAltitude(),
                p == null ? "" : p.address, p == null ? "" : p.city);
    }
}
