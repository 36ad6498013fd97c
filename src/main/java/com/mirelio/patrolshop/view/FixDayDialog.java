/*
 * Asks for a rectification period in days and passes it to a callback only if it is between 1 and
 * 30. A blank or zero entry, or an entry above 30, shows a toast and keeps the dialog open.
 */
package com.mirelio.patrolshop.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.library.base.BaseDialog;
import com.android.library.util.ToastUtil;
import com.mirelio.patrolshop.R;

public class FixDayDialog extends BaseDialog {

    private onDayfinish monDayfinish;

    public FixDayDialog(Context context) {
        super(context);
    }

    @Override
    public void init() {

        final EditText editText= (EditText) findViewById(R.id.days);



        TextView mTextSubmit = (TextView) findViewById(R.id.sumbit);





        mTextSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String input = editText.getText().toString();
                // Both checks parse the text, so "007" reads as 7 and passes, but the listener
                // still receives the unparsed "007".
                if (TextUtils.isEmpty(input) || Integer.parseInt(input)==0) {
                    ToastUtil.show(getContext(),"请设置整改期限");
                }else if (Integer.parseInt(input)>30) {
                    ToastUtil.show(getContext(),"整改期限不超过30天");
                }
                else {

                    dismiss();

                    // The callback is optional; without it, a valid entry only closes the dialog.
                    if (monDayfinish!=null){
                        monDayfinish.finish(input);
                    }



                }

            }
        });

    }

    /**
     * Replaces any earlier callback, and passing null turns it off.
     */
    public void setOnDayfinish(onDayfinish monDayfinish){
        this.monDayfinish=monDayfinish;

    }

    @Override
    public int getLayoutId() {
        return R.layout.fixday;
    }


    public interface onDayfinish{
        void finish(String days);
    }


}
