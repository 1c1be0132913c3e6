/*
 * Shows a short toast with the application context, so callers need no activity at hand.
 */
package com.dalredex.xzwxdt.util;

import android.widget.Toast;

import com.dalredex.xzwxdt.base.Application;

public class ToastUtil {

    public static void show(String msg) {
        Toast.makeText(Application.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
