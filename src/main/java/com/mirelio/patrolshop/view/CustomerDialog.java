/*
 * A bottom sheet dialog with a wheel of customer names, filled by setData and positioned by setId.
 * Cancel only dismisses; next dismisses and hands the wheel's current position to the OnSeleted
 * listener, if one is set. Because setData adds names in list order, that position indexes the
 * list passed to setData.
 */
package com.mirelio.patrolshop.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.model.CustomerBean;
import com.mirelio.patrolshop.wheeliview.WheelPicker;

import java.util.ArrayList;
import java.util.List;

public class CustomerDialog extends Dialog {
    WheelPicker customerWheel;
    List<CustomerBean> list;
    public CustomerDialog(@NonNull Context context) {
        super(context, R.style.normal_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer);
        setStyle();
        // customerWheel is only assigned here, so setData and setId must run after the dialog is shown.
        // Called earlier, they hit a null picker.
        customerWheel = (WheelPicker) findViewById(R.id.year);
        findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(mOnSeleted!=null){
                    // The position indexes the list given to setData.
                    mOnSeleted.seleted(customerWheel.getCurrentItemPosition());
                }
            }
        });
    }

    /**
     * The wheel starts at the first name. A null list throws here, and an empty list leaves the
     * wheel empty.
     */
    public void setData(List<CustomerBean> list) {
        this.list = list;
        List<String> strings = new ArrayList<>();
        for(CustomerBean bean:list){
            strings.add(bean.name);
        }
        customerWheel.setData(strings);
        customerWheel.setSelectedItemPosition(0);
    }

    public void setId(int id) {
        // A linear search for the first entry with this id; if none matches, the wheel stays where
        // it was. setData must run first, since list is null until then.
        for(int i=0;i<list.size();i++){
            CustomerBean bean = list.get(i);
            if(bean.id==id){
                customerWheel.setSelectedItemPosition(i);
                break;
            }
        }
    }

    public  interface OnSeleted{
        /**
         * position is an index into the list passed to setData.
         */
        void seleted(int position);
    }

    private OnSeleted mOnSeleted;

    public void setOnSeletedListener(OnSeleted seleted){
        mOnSeleted = seleted;
    }

    /**
     * Anchors the window to the bottom with the action sheet animation and stretches it to the
     * display width. Removing the decor view's padding lets the content reach both edges.
     */
    private void setStyle() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = window.getWindowManager().getDefaultDisplay().getWidth();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }
}
