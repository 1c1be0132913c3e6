// Stand-in for the Baidu panorama SDK (not served by any registry): engine manager; init always succeeds.
package com.baidu.lbsapi;

import android.content.Context;

public class BMapManager {
    public BMapManager(Context context) {
    }

    public boolean init(MKGeneralListener listener) {
        if (listener != null) listener.onGetPermissionState(0);
        return true;
    }
}
