/*
 * Shows a dialog pinned to the bottom of the screen that lists text entries above a cancel
 * control. Callers supply entries with either setMenu overload, and optionally a click listener,
 * before the dialog is first shown, because onCreate runs once and hands the entries held at that
 * moment to a MenuAdapter. Tapping a row reports its zero-based position to the listener and then
 * dismisses, while the cancel view only dismisses. Each row is a centred TextView built in code
 * rather than inflated.
 */
package com.android.library.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.android.library.R;

public class ButtomMenu extends Dialog {

    /**
     * Entries to list; left unchanged when a setMenu call gets a non-positive id, a null array or
     * an empty array, so a rejected call keeps the previous entries.
     */
    private String[] menus;
    private ListView mMenuItems;
    private OnItemClickListener onItemClickListener;

    public ButtomMenu(@NonNull Context context) {
        // Uses the library's normal_dialog theme unless a theme id is passed to the second
        // constructor.
        super(context, R.style.normal_dialog);
    }

    public ButtomMenu(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected ButtomMenu(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setMenu(int itemsRes) {
        if (itemsRes > 0) {
            menus = getContext().getResources().getStringArray(itemsRes);
        }
    }

    public void setMenu(String[] items) {
        if (items != null && items.length > 0) {
            menus = items;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Window features must be requested before any content is added, so this call has to stay
        // ahead of setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        View decorView = window.getDecorView();
        // Clearing the decor padding lets the MATCH_PARENT width set below reach both screen
        // edges.
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        setContentView(R.layout.layout_buttom_menu);
        mMenuItems = this.findViewById(R.id.menu_content);
        this.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The adapter is built from the entries held at first show.
        mMenuItems.setAdapter(new MenuAdapter(getContext(), menus));
        mMenuItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The listener is optional; the dialog is dismissed after the row is reported, or
                // straight away when no listener is set.
                if (onItemClickListener != null) {
                    onItemClickListener.OnItemClick(position);
                }
                dismiss();
            }
        });
    }

    class MenuAdapter extends BaseAdapter {
        public MenuAdapter(Context context, String[] data) {
            this.mContext = context;
            this.data = data;
            // getDimension returns pixels as a float, and the cast drops the fraction, so 131.25
            // becomes a row height of 131 pixels.
            height = (int) mContext.getResources().getDimension(R.dimen.dp_50);
            colorTxt = mContext.getResources().getColor(R.color.black);
        }

        Context mContext;
        int colorTxt;
        int height;
        String[] data;

        @Override
        public int getCount() {
            return data.length;
        }

        @Override
        public Object getItem(int position) {
            return data[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Layout size, gravity, colour and the 16sp text size are applied only to newly built
            // rows; recycled rows already carry them.
            if (view == null) {
                view = new TextView(mContext);
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
                TextView tv = (TextView) view;
                tv.setLayoutParams(lp);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(colorTxt);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
            // recycled views must show the text of their new position
            ((TextView) view).setText(menus[position]);
            return view;
        }
    }

    public interface OnItemClickListener {
        /**
         * Receives the zero-based row position, before the dialog dismisses.
         */
        void OnItemClick(int index);
    }
}
