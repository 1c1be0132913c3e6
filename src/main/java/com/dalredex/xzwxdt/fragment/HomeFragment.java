/*
 * Drives the home screen: two two-column grids of scenic spots, each filled from one search
 * request and cut to its first four results, plus buttons that open the full spot list, the VR
 * list and a location search. Taps on a spot pass a membership gate before SpotNavigator opens it.
 * The location button runs a GPS check, then the runtime permission request, then the caller's
 * callback. permissionCallback is kept across the trip to system settings so onActivityResult can
 * resume the same flow when the user comes back with GPS on.
 */
package com.dalredex.xzwxdt.fragment;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.dalredex.wang.CacheUtils;
import com.dalredex.wang.DataResponse;
import com.dalredex.wang.PagedList;
import com.dalredex.wang.common.dto.SearchScenicSpotDto;
import com.dalredex.wang.common.vo.ScenicSpot;
import com.dalredex.wang.constants.FeatureEnum;
import com.dalredex.wang.util.PublicUtil;
import com.dalredex.xzgqdt.R;
import com.dalredex.xzwxdt.activity.JingseActivity;
import com.dalredex.xzwxdt.activity.JingseSuoyouActivity;
import com.dalredex.xzwxdt.activity.SearchDzActivity;
import com.dalredex.xzwxdt.adapter.AdapterJingSe;
import com.dalredex.xzwxdt.base.BaseFragment;
import com.dalredex.xzwxdt.databinding.FragmentHomeBinding;
import com.dalredex.xzwxdt.dialog.ConfirmDialog2;
import com.dalredex.xzwxdt.dialog.VipDialog;
import com.dalredex.xzwxdt.util.PermissionHelper;
import com.dalredex.xzwxdt.util.SpotNavigator;
import com.dalredex.xzwxdt.util.ToastUtil;
import com.dalredex.xzwxdt.util.net.ApiClient;
import com.dalredex.xzwxdt.util.net.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment<FragmentHomeBinding> {

    private VipDialog vipDialog;
    /**
     * Last callback given to getLocationPermission; onActivityResult reads it after the settings
     * screen closes, so it must be set before that screen opens.
     */
    private PermissionHelper.PermissionCallback permissionCallback;

    /**
     * Both adapters are created in their load methods before the request starts, so the response
     * handlers never find them null; each is replaced whenever its load method runs again.
     */
    private AdapterJingSe spotAdapter;

    private AdapterJingSe vrAdapter;

    /**
     * A single VipDialog is reused. It is shown only if not already showing and blocks VIP spots
     * the user cannot open.
     */
    private void showVipDialog() {
        if (vipDialog == null) {
            vipDialog = new VipDialog(context, 0);
        }
        if (!vipDialog.isShowing()) {
            vipDialog.show();
        }
    }

    private void loadSpots() {
        // The layout manager and adapter are attached before the request, so the grid exists,
        // empty, until the response arrives.
        binding.recyclerSpot.setLayoutManager(new GridLayoutManager(context, 2));
        spotAdapter = new AdapterJingSe(this::onSpotClick);
        binding.recyclerSpot.setAdapter(spotAdapter);

        // Differs from the query in loadVrSpots only in the third argument ('baidu' versus
        // '720yun') and the seventh (Boolean.FALSE versus null).
        SearchScenicSpotDto searchDto = new SearchScenicSpotDto(0, "", "baidu", 0L, 0L, false, Boolean.FALSE, null);
        // showLoading is false, so no progress dialog appears; only onSuccess is overridden, so
        // failures reach the user only through the toasts raised in ApiClient and BaseApiObserver.
        ApiClient.requestData(context, false, ApiClient.getApiService().getSearchScenicspots(searchDto), new ResultCallback<DataResponse<PagedList<ScenicSpot>>>() {
            @Override
            public void onSuccess(DataResponse<PagedList<ScenicSpot>> response) {
                try {
                    PagedList<ScenicSpot> pageData = response.getData();
                    // A missing page, a missing content list or an empty list all end here with a
                    // toast and leave the grid as it was.
                    if (pageData == null || pageData.getContent() == null || pageData.getContent().isEmpty()) {
                        ToastUtil.show("未获取到景点");
                        return;
                    }
                    List<ScenicSpot> data = pageData.getContent();
                    // Keeps at most the first four spots in server order: ten results show four,
                    // two results show two.
                    List<ScenicSpot> newList=new ArrayList<>();
                    if(data.size()>=1)
                        newList.add(data.get(0));
                    if(data.size()>=2)
                        newList.add(data.get(1));
                    if(data.size()>=3)
                        newList.add(data.get(2));
                    if(data.size()>=4)
                        newList.add(data.get(3));
                    data=newList;
                    spotAdapter.setData(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadVrSpots() {
        binding.recyclerVr.setLayoutManager(new GridLayoutManager(context, 2));
        vrAdapter = new AdapterJingSe(this::onVrSpotClick);
        binding.recyclerVr.setAdapter(vrAdapter);
        SearchScenicSpotDto searchDto = new SearchScenicSpotDto(0, "", "720yun", 0L, 0L, false, null, null);
        ApiClient.requestData(context, false, ApiClient.getApiService().getSearchScenicspots(searchDto), new ResultCallback<DataResponse<PagedList<ScenicSpot>>>() {
            @Override
            public void onSuccess(DataResponse<PagedList<ScenicSpot>> response) {
                try {
                    PagedList<ScenicSpot> pageData = response.getData();
                    if (pageData == null || pageData.getContent() == null || pageData.getContent().isEmpty()) {
                        ToastUtil.show("未获取到vr");
                        return;
                    }

                    List<ScenicSpot> data = pageData.getContent();
                    // Same four-item cap as loadSpots: a page of six VR spots shows its first
                    // four.
                    List<ScenicSpot> newList=new ArrayList<>();
                    if(data.size()>=1)
                        newList.add(data.get(0));
                    if(data.size()>=2)
                        newList.add(data.get(1));
                    if(data.size()>=3)
                        newList.add(data.get(2));
                    if(data.size()>=4)
                        newList.add(data.get(3));
                    data=newList;
                    vrAdapter.setData(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void getLocationPermission(PermissionHelper.PermissionCallback callback) {
        // Stored before any branch, because the GPS-settings path finishes in onActivityResult,
        // which has no other way to reach this callback.
        this.permissionCallback = callback;

        // The GPS check runs only on API 23 and above; older devices go straight to the permission
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!isGpsEnabled(context)) {
                ConfirmDialog2.ConfirmDialogBuilder builder = new ConfirmDialog2.ConfirmDialogBuilder(context, "提示", "您的GPS未打开，某些功能不能使用，请打开GPS",
                        "打开");
                builder.setCancelText("取消");
                builder.setListener(new ConfirmDialog2.ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Started from the fragment so the result returns to this fragment's
                        // onActivityResult; 2002 must match the code checked there.
                        HomeFragment.this.startActivityForResult(intent, 2002);
                    }

                    // Cancelling does nothing, so the callback never runs and the search screen is
                    // not opened.
                    @Override
                    public void onCancel() {

                    }
                });

                builder.show(false);
            } else {
                requestLocationPermission(callback);
            }
        } else {
            requestLocationPermission(callback);
        }
    }


    /**
     * 判断GPS是否开启。
     *
     * @return true 表示开启
     */
    public static boolean isGpsEnabled(Context context) {
        // Only the GPS provider counts: a device with network location on but GPS off reports
        // false and gets the dialog.
        LocationManager lm = ((LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE));
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private void bindListeners() {
        // 定位按钮
        binding.btnLocation.setOnClickListener(this::onLocationClick);
        binding.btnVr.setOnClickListener(this::onVrClick);
        // 查看全部
        binding.btnMore.setOnClickListener(this::onAllClick);
        // Visibility is set only for the huawei channel, shown when payment is required; other
        // channels keep whatever visibility the layout already has.
        if (PublicUtil.metadata(context, "UMENG_CHANNEL").equals("huawei")) {
            binding.layoutVip.setVisibility(CacheUtils.isNeedPay() ? View.VISIBLE : View.GONE);
        }

        // The two searches run at once and independently, so either grid may fill first.
        loadVrSpots();
        loadSpots();
    }

    private void onLocationClick(View view) {
        // Only onGranted is overridden; a denial falls to the adapter's own onDenied, and the
        // search screen opens only after a grant.
        getLocationPermission(new PermissionHelper.PermissionCallbackAdapter() {

            @Override
            public void onGranted() {
                super.onGranted();
                Intent intent = new Intent(context, SearchDzActivity.class);
                startActivity(intent);
            }
        });

    }

    private void requestLocationPermission(PermissionHelper.PermissionCallback callback) {
        // Wraps the given callback in a new forwarding one; when reached from onActivityResult it
        // receives the stored permissionCallback.
        PermissionHelper.requestPermissions(this, PermissionHelper.LOCATION_PERMISSIONS, PermissionHelper.LOCATION_REQUEST_CODE, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                callback.onGranted();
            }

            @Override
            public void onDenied() {
                callback.onDenied();
            }
        });
    }

    private void onVrClick(View view) {
        // 2 is the same value onVrSpotClick passes to SpotNavigator.
        JingseActivity.startActivity(context, 2);
    }

    private void onAllClick(View view) {
        startActivity(new Intent(context, JingseSuoyouActivity.class));
    }

    private void onSpotClick(ScenicSpot spot) {
        // 会员功能
        if (spot.isVip() && CacheUtils.isNeedPay() && !CacheUtils.canUse(FeatureEnum.MAP_VR)) {
            showVipDialog();
            return;
        }

        // The mode value, 0 here and 2 in onVrSpotClick, is the only difference between the two
        // grids' navigation.
        SpotNavigator.navigate(context, 0, spot);
    }

    private void onVrSpotClick(ScenicSpot spot) {
        // 会员功能
        if (spot.isVip() && CacheUtils.isNeedPay() && !CacheUtils.canUse(FeatureEnum.MAP_VR)) {
            showVipDialog();
            return;
        }

        SpotNavigator.navigate(context, 2, spot);
    }

    @Override
    protected void initView() {
        // Wires the clicks and starts both loads, so each call refetches both grids and replaces
        // their adapters.
        bindListeners();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; only the live GPS state decides, and returning with GPS still
        // off ends the flow without a message.
        if (requestCode == 2002 && isGpsEnabled(context)) {
            requestLocationPermission(permissionCallback);
        }
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_home;
    }
}
