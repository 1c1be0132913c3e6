/*
 * Drives the account and settings page. The name text, avatar icon and the visibility of the
 * delete-account and logout rows come from CacheUtils login and MAP_VR state. They are refreshed
 * on every resume, on a pay result, on a login success, and after logout or account deletion is
 * confirmed. A single onClick routes each row to login, a logout confirmation, a delete-account
 * dialog, XyActivity pages, share, feedback or about.
 */
package com.dalredex.xzwxdt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dalredex.wang.CacheUtils;
import com.dalredex.wang.constants.FeatureEnum;
import com.dalredex.wang.event.PayResultEvent;
import com.dalredex.xzgqdt.R;
import com.dalredex.xzwxdt.activity.AboutWmActivity;
import com.dalredex.xzwxdt.activity.FankuiActivity;
import com.dalredex.xzwxdt.activity.LoginActivity;
import com.dalredex.xzwxdt.activity.ShareYyActivity;
import com.dalredex.xzwxdt.activity.XyActivity;
import com.dalredex.xzwxdt.base.BaseFragment;
import com.dalredex.xzwxdt.dialog.ConfirmDialog;
import com.dalredex.xzwxdt.dialog.ConfirmDialog2;
import com.dalredex.xzwxdt.databinding.FragmentSzBinding;
import com.dalredex.xzwxdt.event.LoginSucceedEvent;
import com.dalredex.xzwxdt.util.ToastUtil;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class SeFragment extends BaseFragment<FragmentSzBinding> implements
    View.OnClickListener {

  /**
   * Both subscribers run on the main thread and just re-read state, so the page reflects a
   * purchase or a login right away.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void payResultEvent(PayResultEvent event) {
    refreshLoginState();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void loginSucceed(LoginSucceedEvent event) {
    refreshLoginState();
  }

  @Override
  public int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container,
                         @Nullable Bundle savedInstanceState) {
    return R.layout.fragment_sz;
  }

  @Override
  protected boolean isEventBusEnabled() {
    return true;
  }

  /**
   * The avatar has three states: not logged in, logged in, and logged in with MAP_VR usable. The
   * delete row becomes INVISIBLE and keeps its space, while the exit row becomes GONE and
   * collapses.
   */
  private void refreshLoginState() {
    boolean isLogin = CacheUtils.isLogin();
    boolean isVip = CacheUtils.canUse(FeatureEnum.MAP_VR);

    // 编辑登录信息相关控件
    String userName = CacheUtils.getUserPassword().getUserName();
    // The stored user name is read in every case but shown only when logged in.
    String text = !isLogin ? "点击登录" : userName;
    binding.tvUserName.setText(text);
    if (isLogin) {
      binding.ivAvatar.setImageResource(
            isVip? R.mipmap.login_vip_icon: R.mipmap.login_status_icon);
    } else {
      binding.ivAvatar.setImageResource(R.mipmap.not_login_icon);
    }
    binding.llDeleteAccount.setVisibility(isLogin ? View.VISIBLE : View.INVISIBLE);
    binding.llExit.setVisibility(isLogin ? View.VISIBLE : View.GONE);
  }

  @Override
  protected void initData() {
    binding.llFeedback.setOnClickListener(this);
    binding.llDeleteAccount.setOnClickListener(this);
    binding.llExit.setOnClickListener(this);
    binding.llPrivacy.setOnClickListener(this);
    binding.llUserAgreement.setOnClickListener(this);
    binding.llInfo.setOnClickListener(this);
    binding.llSdk.setOnClickListener(this);
    binding.llShare.setOnClickListener(this);
    binding.llAbout.setOnClickListener(this);
    // 登录
    binding.tvUserName.setOnClickListener(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    refreshLoginState();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tvUserName: {
        // Tapping the name opens login only when logged out; when logged in the tap is ignored.
        if (!CacheUtils.isLogin()) {
          startActivity(new Intent(activity, LoginActivity.class));
        }
        break;
      }
      case R.id.llExit: {
        // Logout requires a login. On confirm, exitLogin clears it and the page is refreshed at
        // once.
        if (!CacheUtils.isLogin()) {
          ToastUtil.show("请先登录");
          return;
        }
        ConfirmDialog2.ConfirmDialogBuilder dialogBuilder = new ConfirmDialog2.ConfirmDialogBuilder(
            activity, "退出提示", "是否退出登录？", "退出");
        dialogBuilder.setCancelText("取消");
        dialogBuilder.setListener(new ConfirmDialog2.ConfirmDialogCancelListener() {
          @Override
          public void onConfirm() {
            CacheUtils.exitLogin();
            refreshLoginState();
          }
        });
        dialogBuilder.show(false);
        break;
      }
      case R.id.llDeleteAccount: {
        if (!CacheUtils.isLogin()) {
          ToastUtil.show("请先登录");
          return;
        }
        // On confirm, this fragment only refreshes its views from CacheUtils.
        ConfirmDialog deleteAccountDialog = new ConfirmDialog(fragment.getContext());
        deleteAccountDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
          @Override
          public void confirm() {
            refreshLoginState();
          }
        });
        deleteAccountDialog.show();
        break;
      }
      case R.id.llUserAgreement:
        // The number passed to XyActivity selects which page it shows; the rows here use 1, 4, 5
        // and 2.
        XyActivity.startIntent(getContext(), 1);
        break;

      case R.id.llInfo:
        XyActivity.startIntent(getContext(), 4);
        break;

      case R.id.llShare:
        openActivity(ShareYyActivity.class);
        break;

      case R.id.llSdk:
        XyActivity.startIntent(getContext(), 5);
        break;

      case R.id.llPrivacy:
        XyActivity.startIntent(getContext(), 2);
        break;

      case R.id.llFeedback:
        startActivity(new Intent(fragment.getContext(), FankuiActivity.class));
        break;

      case R.id.llAbout:
        openActivity(AboutWmActivity.class);
        break;

      default:
    }
  }
}
