/*
 * Base for centred dialogs using the library's normal_dialog style. onCreate sets the subclass
 * layout, then sizes the window, then calls init, so init runs after the content view exists.
 */
package com.android.library.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.android.library.R;

public abstract class BaseDialog extends Dialog{

    public BaseDialog(Context context) {
        super(context, R.style.normal_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setStyle();
        init();
    }

    private void setStyle() {
        Window win = getWindow();
        win.setGravity(Gravity.CENTER);
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        // Width is the display width minus the dp_35 dimension on each side; with a 1080 px
        // display and dp_35 at 105 px this gives 1080 - 210 = 870 px.
        lp.width = win.getWindowManager().getDefaultDisplay().getWidth() - getContext().getResources().getDimensionPixelSize(R.dimen.dp_35) * 2;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
    }

    public abstract int getLayoutId();
    public abstract void init();
}
