/*
 * Base activity that sets up the window before creation and keeps a static list of live instances,
 * so one call can finish several screens. Views are injected after each setContentView, and the
 * soft keyboard is hidden on resume and pause. Subclasses can catch the back key through onBack. A
 * spinner dialog and one-button message dialogs are provided for the screen. On destroy the
 * instance leaves the list and is passed to HttpUtil.cancelTag.
 */
package com.android.library.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.android.library.R;
import com.android.library.http.HttpUtil;
import com.android.library.inject.ViewUtils;
import com.android.library.loadingdialog.MProgressDialog;
import com.android.library.util.NormalUtil;
import com.android.library.util.StatusBarUtil;
import com.android.library.view.NormalDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Holds every BaseActivity between onCreate and onDestroy. The list is created by the first
     * onCreate, so the clearExit methods need at least one activity to have been created.
     */
    private static List<Activity> mActvityList;// 管理所有activity
    public MProgressDialog mLoadingDialog;

    protected Context mContext;
    protected boolean isCancelable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features and system UI flags are set before super.onCreate, ahead of any content
        // being installed.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // Android 8.0 rejects a fixed orientation for translucent or floating activities, so those
        // have their orientation cleared instead of being locked to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                && this.isTranslucentOrFloating()) {
            fixOrientation();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Log.e("Activity", "----------------->" + getClass().getSimpleName());

        // 页面底部控制栏的颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.white));
        }
        if (isHideButtom()) {
            hideBottomUIMenu();
        }
        super.onCreate(savedInstanceState);

        mContext = BaseActivity.this;
        if (mActvityList == null) {
            mActvityList = new ArrayList<Activity>();
        }
        mActvityList.add(BaseActivity.this);

        if (isDefaultColor()) {
            // 6.0才用
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarUtil.setLightMode(this);
            }
            StatusBarUtil.setColor(this, getResources().getColor(R.color.title_background_color), 0);
        }
    }

    /**
     * Overwrites the orientation in the activity's hidden mActivityInfo field by reflection. It
     * returns false if the field cannot be reached.
     */
    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads the platform's internal Window styleable by reflection and runs the hidden static
     * ActivityInfo check on the theme. Any failure gives false. The TypedArray is recycled in
     * finally, on both paths.
     */
    private boolean isTranslucentOrFloating() {
        boolean result = false;
        TypedArray ta = null;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            ta = this.obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            result = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ta != null) {
                ta.recycle();
            }
        }
        return result;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Injection runs after the layout is installed, so the views it looks up already exist;
        // other setContentView overloads skip it.
        ViewUtils.inject(this);// 注入view和事件
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ViewUtils.inject(this);// 注入view和事件
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 隐藏软键盘
        NormalUtil.hideIMM(this);
    }

    public boolean isHideButtom() {
        return false;
    }

    public boolean isDefaultColor() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // The key is consumed only when onBack returns true; the default false keeps normal
            // back handling.
            if (onBack()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onBack() {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        NormalUtil.hideIMM(this);
    }

    protected void hideBottomUIMenu() {
        // 隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mActvityList != null) {
            // Removal happens here rather than in clearExit, because finish only schedules
            // destruction and the loops below never change the list while iterating.
            mActvityList.remove(BaseActivity.this);
        }
        HttpUtil.cancelTag(this);
    }

    public static void clearExit() {
        for (int i = 0; i < mActvityList.size(); i++) {
            Activity act = mActvityList.get(i);
            if (!act.isFinishing()) {
                act.finish();
            }
        }
    }

    public static void clearExit(Activity activity) {
        for (int i = 0; i < mActvityList.size(); i++) {
            Activity act = mActvityList.get(i);
            // 只关闭传来的 activity之外的其他activity
            if (!act.isFinishing() && activity != act) {
                act.finish();
            }
        }
    }

    /**
     * Matches the exact runtime class with ==, so subclasses of clazz are left open.
     */
    public static void clearExit(Class clazz) {
        for (int i = 0; i < mActvityList.size(); i++) {
            Activity act = mActvityList.get(i);
            // 只关闭指定类型的activity
            if (!act.isFinishing() && clazz == act.getClass()) {
                act.finish();
            }
        }
    }

    /**
     * 功能描述：显示一个旋转轮提示框<br>
     */
    public final void showProgressDialog() {
        showDialog(false);
    }

    /**
     * 功能描述：显示一个旋转轮提示框<br>
     *
     * @param isClickCancel 点击后是否可以取消
     */
    public final void showProgressDialog(boolean isClickCancel) {
        showDialog(isClickCancel);
    }

    /**
     * The dialog is created once, so isCanCancel takes effect only on the first call; later calls
     * reuse the dialog with its original setting. An exception while creating it is swallowed.
     */
    public final void showDialog(boolean isCanCancel) {
        NormalUtil.hideIMM(this);
        if (mLoadingDialog == null) {
            try {
                mLoadingDialog = new MProgressDialog(this);
                mLoadingDialog.setCanceledOnTouchOutside(isCanCancel);
                mLoadingDialog.showNoText();
            } catch (Exception e) {

            }
        } else {
            mLoadingDialog.showNoText();
        }
    }

    /**
     * 功能描述：关闭提示框<br>
     */
    public final void closeProgressDialog() {
        try {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skipped while finishing, since a dialog cannot be shown for a closing activity. The single
     * sure button just closes it.
     */
    public final void showMsg(final String msg, final int title) {
        if (isFinishing()) {
            return;
        }
        final NormalDialog dialog = new NormalDialog(this, msg, title);
        dialog.setNegativeButton(R.string.sure, new NormalDialog.DialogOnClickListener() {
            @Override
            public void onClick() {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    // 弹出提示框
    public final void showMsg(final int msg, final int title) {
        if (isFinishing()) {
            return;
        }
        final NormalDialog dialog = new NormalDialog(this, msg, title);
        dialog.setNegativeButton(R.string.sure, new NormalDialog.DialogOnClickListener() {
            @Override
            public void onClick() {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    // 弹出提示框
    public final void showCancelableMsg(final String msg, final int title) {
        if (isFinishing()) {
            return;
        }
        // The dialog cannot be dismissed except by its button, which also finishes the activity.
        final NormalDialog dialog = new NormalDialog(this, msg, title);
        dialog.setCancellable(false);
        dialog.setNegativeButton(R.string.sure, new NormalDialog.DialogOnClickListener() {
            @Override
            public void onClick() {
                dialog.cancel();
                finish();
            }
        });
        dialog.show();
    }

    // 弹出提示框
    public final void showCancelableMsg(final String msg, final int title, final int cancel) {
        if (isFinishing()) {
            return;
        }
        final NormalDialog dialog = new NormalDialog(this, msg, title);
        dialog.setCancellable(false);
        // Same as above, but the button label comes from the cancel string resource.
        dialog.setNegativeButton(cancel, new NormalDialog.DialogOnClickListener() {
            @Override
            public void onClick() {
                dialog.cancel();
                finish();
            }
        });
        dialog.show();
    }
}
