/*
 * A base activity that sets up the context, an optional AdManager, a back button and EventBus
 * registration before the subclass hooks run, then drops the registration and any loading dialog
 * in onDestroy. Subclasses choose these features by overriding useEventBus and isUserADControl,
 * which onCreate reads once. BaseFragment also uses the static bind helper to make its binding.
 */
package com.dalredex.xzwxdt.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalredex.gu.AdManager;
import com.dalredex.xzgqdt.R;
import com.dalredex.xzwxdt.event.BaseMessageEvent;
import com.dalredex.xzwxdt.util.net.LoadingDialog;

import java.lang.reflect.ParameterizedType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Sets the layout from initContentView, binds it to the VB view binding, then calls initView,
 * initData and initViewObservable in that order.
 */
public abstract class BaseActivity<VB> extends AppCompatActivity {
    /**
     * Set in onCreate before initView, so the hooks can use it; it is null before that.
     */
    protected VB viewBinding;
    protected Context context;
    /**
     * Created only when isUserADControl returns true, otherwise null.
     */
    protected AdManager adControl;
    /**
     * Created by the first showProgress and reused after that.
     */
    private LoadingDialog progressDialog;

    protected abstract int initContentView(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // isUserADControl is read before the layout is set, so an override must not rely on views.
        if (isUserADControl()) {
            adControl = new AdManager();
        }
        setContentView(initContentView(savedInstanceState));
        // The first child of the content frame is the root of the layout just set, and that root
        // is what the binding class binds to.
        viewBinding = bind(getClass(), BaseActivity.class, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        // A layout without an llReturn view just gets no back handler.
        View back = findViewById(R.id.llReturn);
        if (back != null) {
            back.setOnClickListener(v -> finish());
        }
        // Registered before the init hooks run, so an event they trigger can already reach this
        // screen's subscriber.
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
        initView();
        initData();
        initViewObservable();
    }

    /**
     * Calls the static bind(View) of the binding class given as the type argument of base.
     */
    @SuppressWarnings("unchecked")
    static <VB> VB bind(Class<?> type, Class<?> base, View root) {
        // Climbs from the runtime class to the direct subclass of base, the only class whose
        // extends clause names the binding type; for C extends B extends BaseActivity<X>, the loop
        // stops at B and reads X. That type argument must be a concrete class for the cast to
        // Class to hold.
        while (type.getSuperclass() != base) {
            type = type.getSuperclass();
        }
        Class<?> bindingClass = (Class<?>) ((ParameterizedType) type.getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            // Generated binding classes have a static bind(View), so invoke gets null as its
            // target.
            return (VB) bindingClass.getMethod("bind", View.class).invoke(null, root);
        } catch (ReflectiveOperationException e) {
            // A binding class with no public bind(View) makes onCreate fail with this unchecked
            // exception.
            throw new IllegalStateException(e);
        }
    }

    protected void initView() {
    }

    public void initData() {
    }

    public void initViewObservable() {
    }

    protected boolean useEventBus() {
        return false;
    }

    public boolean isUserADControl() {
        return false;
    }

    /**
     * EventBus registers only classes with a subscriber method; this one lets every screen register,
     * and screens that search override it to take the results.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseMessageEvent event) {
    }

    /**
     * A String argument picks this overload over Activity.setTitle(CharSequence), so it sets the
     * layout's tvTitle view rather than the window title, and does nothing when the layout has
     * none.
     */
    public void setTitle(String title) {
        TextView titleView = findViewById(R.id.tvTitle);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Sets the text and shows the view; does nothing when the layout has no tvTitleRight.
     */
    public void setTitleRight(String text) {
        TextView rightView = findViewById(R.id.tvTitleRight);
        if (rightView != null) {
            rightView.setText(text);
            rightView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Repeated calls reuse the single dialog.
     */
    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog();
        }
        progressDialog.show(this, false);
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Checks isRegistered rather than useEventBus, so it also covers a subclass that
        // registered itself.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Dismisses a loading dialog that is still showing before the window goes away.
        hideProgress();
        super.onDestroy();
    }
}
