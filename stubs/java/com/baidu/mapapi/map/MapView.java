// Stand-in for the Baidu map SDK (not served by any registry): MapView, a plain view holding map state.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private static final float SLOP = 10;
    private final BaiduMap map = new BaiduMap(this);
    private float downX = Float.NaN, downY = Float.NaN;

    {
        // A solid colour in place of the map picture (no renderer), so the map area shows and covers what lies under it.
        setBackgroundColor(0xFF3E5C46);
    }

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() { return map; }
    public void showZoomControls(boolean show) { }
    public void onResume() { }
    public void onPause() { }
    public void onDestroy() { }
    public void onSaveInstanceState(Bundle outState) { }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            if (Math.abs(e.getX() - downX) <= SLOP && Math.abs(e.getY() - downY) <= SLOP) {
                map.tap(new Point(Math.round(e.getX()), Math.round(e.getY())));
            }
            downX = downY = Float.NaN;
        }
        return true;
    }
}
