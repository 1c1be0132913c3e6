/*
 * The fragment version of BaseActivity: onCreateView fills context, activity and the binding
 * through BaseActivity.bind, and onViewCreated registers with EventBus when isEventBusEnabled asks
 * for it before the init hooks run. The same check in onDestroyView unregisters, which ties the
 * registration to the view's life rather than to the fragment's.
 */
package com.dalredex.xzwxdt.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Inflates getLayoutId, binds it to the VB view binding, then calls initArguments, initView,
 * initListeners and initData in that order once the view exists.
 */
public abstract class BaseFragment<VB> extends Fragment {
    protected VB binding;
    protected View rootView;
    protected Context context;
    protected Activity activity;
    protected Fragment fragment;

    public abstract int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read once here, while the fragment is attached, and not updated afterwards.
        context = getContext();
        activity = getActivity();
        fragment = this;
        // attachToRoot is false because the fragment manager adds the returned view itself.
        rootView = inflater.inflate(getLayoutId(inflater, container, savedInstanceState), container, false);
        // Uses the same reflection as activities, climbing to the direct subclass of BaseFragment
        // for its type argument.
        binding = BaseActivity.bind(getClass(), BaseFragment.class, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registering here and unregistering in onDestroyView means a fragment whose view is
        // rebuilt from the back stack registers again only after the old registration was dropped.
        if (isEventBusEnabled()) {
            EventBus.getDefault().register(this);
        }
        initArguments(getArguments());
        initView();
        initListeners();
        initData();
    }

    @Override
    public void onDestroyView() {
        // isEventBusEnabled must answer the same here as in onViewCreated, so that register and
        // unregister stay paired.
        if (isEventBusEnabled()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    protected void initArguments(Bundle bundle) {
    }

    protected void initView() {
    }

    protected void initListeners() {
    }

    protected void initData() {
    }

    protected boolean isEventBusEnabled() {
        return false;
    }

    public void openActivity(Class<?> activityClass) {
        // Uses the context captured in onCreateView.
        startActivity(new Intent(context, activityClass));
    }
}
