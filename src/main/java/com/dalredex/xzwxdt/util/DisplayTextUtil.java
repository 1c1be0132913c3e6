/*
 * Builds a one-line notice: the name from PublicUtil.getAppName followed by a fixed suffix.
 */
package com.dalredex.xzwxdt.util;

import android.content.Context;

import com.dalredex.wang.util.PublicUtil;

public class DisplayTextUtil {

    public static String getText(Context context) {
        return PublicUtil.getAppName(context) + " 测量结果仅供参考";
    }
}
