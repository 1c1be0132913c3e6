// Stand-in for the Baidu panorama SDK (not served by any registry): init result callback.
package com.baidu.lbsapi;

public interface MKGeneralListener {
    void onGetPermissionState(int error);
}
