/*
 * Shows a vertical list of prompt rows built from the integer codes in mList and reports the
 * tapped row through one of two callbacks. init adds a row for each code present, in the fixed
 * order 5, 3, 1, 2, with the text for codes 5 and 3 chosen by taskType, and adds two extra rows
 * for code 4 only when it is the sole code. mMap ties each row text to the value that map holds
 * for its code. onItemClick passes that value to Item, while the two code-4 rows go to Dialogclick
 * as true or false.
 */
package com.mirelio.patrolshop.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.base.BaseAdapter;
import com.android.library.base.BaseDialog;
import com.android.library.util.DensityUtil;
import com.android.library.view.RecyclerSpace;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirelio.patrolshop.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SumbitDialog extends BaseDialog implements BaseQuickAdapter.OnItemClickListener {

    private Dialogclick mDialogOnClickListener;
    private Item mItem;
    /**
     * These strings serve both as row texts and as mMap keys, and onItemClick matches taps against
     * them with equals, so each one must stay distinct from the others.
     */
    private String pass = "请选择‘通过’或‘不通过’项";
    private String remak = "填写备注(不通过必填)";
    private String images = "照片或视频二选一";
    private String score = "打分项未打分";
    private String updatedays = "设置整改期限";
    private String update = "不需要整改";
    private String remakupdate = "填写备注(不整改必填)";
    private String pass2 = "请选择‘整改’或‘不整改’项";

    /**
     * Only the value 2 changes anything, by swapping the texts for codes 5 and 3.
     */
    public int taskType = 1;

    public SumbitDialog(Context context, List<Integer> mList) {
        super(context);
        this.mList = mList;
    }


    private List<Integer> mList;
    private Adapter mAdapter;
    /**
     * Maps row text to the value from map for that row's code; the value is null when map has no
     * entry for the code.
     */
    Map<String, Integer> mMap;

    public SumbitDialog(Context context, List<Integer> mList, int taskType) {
        this(context, mList);
        this.taskType = taskType;
    }

    /**
     * Optional; when it is null, init replaces it with an empty map, so every mMap value becomes
     * null.
     */
    Map<Integer, Integer> map;

    public SumbitDialog(Context context, List<Integer> mList, int taskType, Map<Integer, Integer> map) {
        this(context, mList, taskType);
        this.map = map;
    }

    @Override
    public void init() {

        RecyclerView mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new RecyclerSpace(getContext(), LinearLayoutManager.VERTICAL, DensityUtil.px2dip(getContext(), 1)));
        mAdapter = new Adapter();
        mRecyclerView.setAdapter(mAdapter);
        List<String> mListString = new ArrayList<>();
        mMap = new HashMap<>();
        // For example, mList [5, 1] with taskType 1 and map {5: 7} gives the rows pass and score,
        // with mMap pass→7 and score→null.
        if (map == null) {
            map = new HashMap<>();
        }
        if (mList.contains(5)) {
            if (taskType == 2) {
                mListString.add(pass2);
                mMap.put(pass2, map.get(5));
            } else {
                mListString.add(pass);
                mMap.put(pass, map.get(5));
            }

        }
        if (mList.contains(3)) {
            if (taskType == 2) {
                mListString.add(remakupdate);
                mMap.put(remakupdate, map.get(3));
            } else {
                mListString.add(remak);
                mMap.put(remak, map.get(3));
            }
        }
        if (mList.contains(1)) {
            mListString.add(score);
            mMap.put(score, map.get(1));
        }
        if (mList.contains(2)) {
            mListString.add(images);
            mMap.put(images, map.get(2));
        }
        // Code 4 counts only on its own, so mList [4, 1] yields just the score row. These two rows
        // get no mMap entry, so they never reach mItem.
        if (mList.size() == 1 && mList.contains(4)) {
            mListString.add(updatedays);
            mListString.add(update);
        }
        mAdapter.setNewData(mListString);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // mItem is tried first, for rows with a value in mMap; the branches are not exclusive, so
        // both listeners may run for one tap.
        if (mItem != null && mMap.get(adapter.getData().get(position)) != null) {
            dismiss();
            mItem.onItem(mMap.get(adapter.getData().get(position)));
        }
        // A tap here with no Dialogclick set does nothing, and the dialog stays open.
        if (adapter.getData().get(position).equals(update)) {
            if (mDialogOnClickListener != null) {
                dismiss();
                mDialogOnClickListener.click(false);
            }
        }
        if (adapter.getData().get(position).equals(updatedays)) {
            if (mDialogOnClickListener != null) {
                dismiss();
                mDialogOnClickListener.click(true);
            }
        }
    }

    public void setOnDialogOnClickListener(Dialogclick mDialogOnClickListener) {
        this.mDialogOnClickListener = mDialogOnClickListener;
    }

    public void setOnItem(Item mItem) {
        this.mItem = mItem;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_sumbit;
    }

    /**
     * isUpdate is true for the updatedays row and false for the update row.
     */
    public interface Dialogclick {
        void click(boolean isUpdate);
    }

    /**
     * Binds each row string into R.id.text of the item_text layout.
     */
    public class Adapter extends BaseAdapter<String, BaseViewHolder> {

        public Adapter() {
            super(R.layout.item_text);
        }

        @Override
        public void fillData(BaseViewHolder helper, String item) {
            helper.setText(R.id.text, item);
        }
    }

    /**
     * Receives the Integer that map held for the tapped row's code.
     */
    public interface Item {
        void onItem(int result);
    }

}
