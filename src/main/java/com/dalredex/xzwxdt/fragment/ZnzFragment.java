/*
 * Turns compass headings into a needle angle and an eight-sector direction label, and shows the
 * current location as address, latitude and longitude text. CompassManager callbacks are moved to
 * the UI thread and then reach updateDegree. refreshHandler loops on message 1 to re-read the
 * location. onResume starts both the compass and the loop, and onPause stops both. The lock toggle
 * freezes the direction text while the needle keeps turning.
 */
package com.dalredex.xzwxdt.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dalredex.wang.util.PublicUtil;
import com.dalredex.xzgqdt.R;
import com.dalredex.xzwxdt.base.Application;
import com.dalredex.xzwxdt.base.BaseFragment;
import com.dalredex.xzwxdt.bean.PoiBean;
import com.dalredex.xzwxdt.databinding.FragmentZnzBinding;
import com.dalredex.xzwxdt.util.CompassManager;

/**
 * Compass screen. The heading comes from CompassManager, and the location text is re-read from
 * Application.myLocation every 2 seconds while resumed.
 */
public class ZnzFragment extends BaseFragment<FragmentZnzBinding> {

  private CompassManager compassManager;
  /**
   * Kept in step with compassView's lock; the two are set together in toggleLock.
   */
  private boolean locked;
  /**
   * Last applied heading; 0 means none has been applied yet, so the first reading always goes
   * through.
   */
  private float azimuth;

  private void updateDegree(float degree) {
    // Skips readings whose rounded difference from the last one is 0. For example, with a last
    // heading of 90.2, a reading of 90.6 gives Math.round(-0.4) = 0 and is skipped, while 90.8
    // gives Math.round(-0.6) = -1 and is applied.
    if ((azimuth != 0) && Math.abs(Math.round(azimuth - degree)) == 0) {
      //偏差允许范围小于１度
      return;
    }
    azimuth = degree;

    binding.compassView.setmDegree(degree);
    String direction = "";
    // Each sector is 45° wide and centred on a compass point, with north wrapping across 0. For
    // example, 100 gives "东100°" and 350 gives "北350°".
    if (22.5 < degree && degree <= 67.5) {
      direction = "东北";
    } else if (67.5 < degree && degree <= 112.5) {
      direction = "东";
    } else if (112.5 < degree && degree <= 157.5) {
      direction = "东南";
    } else if (157.5 < degree && degree <= 202.5) {
      direction = "南";
    } else if (202.5 < degree && degree <= 247.5) {
      direction = "西南";
    } else if (247.5 < degree && degree <= 292.5) {
      direction = "西";
    } else if (292.5 < degree && degree < 337.5) {
      direction = "西北";
    } else if (337.5 <= degree || degree <= 22.5) {
      direction = "北";
    }
    // The needle angle is set even while locked; only the text freezes.
    if (!binding.compassView.isLock()) {
      binding.tvDirection.setText(direction + Math.round(degree) + "°");
    }
  }

  private void updateLocation(String address, double latitude, double longitude, double altitude) {
    // An empty address keeps the previous text instead of blanking it.
    if (!TextUtils.isEmpty(address)) {
      binding.tvAddress.setText(address);
    }

    String latitudeText = PublicUtil.latLongitudeTransition(latitude);
    String longitudeText = PublicUtil.latLongitudeTransition(longitude);

    // The hemisphere word comes from the sign of the value; an exact 0 gets no prefix and shows
    // only PublicUtil's text.
    binding.tvLatitude.setText(formatLatitude(latitude) + latitudeText);
    binding.tvLongitude.setText(formatLongitude(longitude) + longitudeText);
  }

  private void stopCompass() {
    if (compassManager != null) {
      compassManager.stop();
    }
  }

  /**
   * Yellow text marks the locked state and white the unlocked one.
   */
  private void toggleLock() {
    locked = !locked;
    int colorInt = Color.parseColor(locked ? "#FED023" : "#FFFFFF");
    binding.tvLock.setTextColor(colorInt);
    binding.compassView.setLock(locked);
  }

  private CompassManager.OnDegreeChangeListener createCompassListener() {
    return new CompassManager.OnDegreeChangeListener() {
      @Override
      public void onDegreeChange(float degree) {
        onCompassChanged(degree);
      }
    };
  }

  private void initCompass() {
    compassManager = new CompassManager(activity);
    compassManager.setOnDegreeChangeListener(createCompassListener());
  }

  private void onCompassChanged(final float degree) {
    // View updates are posted to the UI thread, whichever thread the compass callback arrives on.
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        applyDegree(degree);
      }
    });
  }

  private void onLockClick(View view) {
    toggleLock();
  }

  private void applyDegree(float degree) {
    updateDegree(degree);
  }

  /**
   * Runs on the main looper, so updateLocation can set text directly.
   */
  private final Handler refreshHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // Re-posts itself every 2000 ms, and onPause removes the pending message. myLocation must be
      // non-null whenever the fragment is resumed.
      if (msg.what == 1) {
        PoiBean poiBean = Application.myLocation;
        updateLocation(poiBean.getAddress(), poiBean.getLatitude(),
            poiBean.getLongitude(), poiBean.getAltitude());
        refreshHandler.sendEmptyMessageDelayed(1, 2000);
      }
    }
  };

  private void startCompass() {
    if (compassManager != null) {
      compassManager.start();
    }
  }

  @Override
  protected void initData() {
    binding.compassView.setLockIsShow(false);
    binding.llLock.setOnClickListener(view -> onLockClick(view));
    initCompass();
  }

  @Override
  public int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container,
                         @Nullable Bundle savedInstanceState) {
    return R.layout.fragment_znz;
  }

  @Override
  public void onPause() {
    super.onPause();
    // Removing the pending message ends the refresh loop; onResume restarts it with an immediate
    // send.
    refreshHandler.removeMessages(1);
    stopCompass();
  }

  @Override
  public void onResume() {
    super.onResume();
    refreshHandler.sendEmptyMessage(1);
    startCompass();
  }

  private String formatLongitude(double longitude) {
    if (longitude > 0) {
      return "东经 ";
    } else if (longitude < 0) {
      return "西经 ";
    }
    return "";
  }

  private String formatLatitude(double latitude) {
    if (latitude > 0) {
      return "北纬 ";
    } else if (latitude < 0) {
      return "南纬 ";
    }
    return "";
  }
}
