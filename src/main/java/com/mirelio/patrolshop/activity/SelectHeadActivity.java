/*
 * Lets the user pick staff, grouped by role, and returns the picked ids and names to the caller.
 * Groups ("head" extra) are rows of Adapter, and each row nests an ItemAdapter holding the "child"
 * entries whose roleid matches. Selection lives in each bean's select flag. updateSelected keeps
 * userIdList and userNameList in step with the child flags, and Listener returns both lists via
 * setResult. Ticks flow both ways. A group or select-all tick pushes its state down through
 * setState, while a child tick reports up through onCheck to its group and then to the select-all
 * box. Until the user first presses a box (isFirst), children take their flags from the incoming
 * ids.
 */
package com.mirelio.patrolshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.base.BaseAdapter;
import com.android.library.base.NormalActivity;
import com.android.library.inject.ViewInject;
import com.android.library.util.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.model.CuserBean;
import com.mirelio.patrolshop.model.CuserFBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 巡店人员
 */
public class SelectHeadActivity extends NormalActivity implements CompoundButton.OnCheckedChangeListener {


    @ViewInject(R.id.listview)
    private RecyclerView mRecyclerView;
    private Adapter mAdapter;

    @ViewInject(R.id.name)
    TextView mTextViewName;

    @ViewInject(R.id.imagestatus)
    CheckBox mCheckAll;

    /**
     * Both lists are replaced by the "head" and "child" extras in addViewIntoContent.
     */
    private List<CuserFBean> headList = new ArrayList<>();
    private List<CuserBean.DataBean.ListBean> childList = new ArrayList<>();

    /**
     * These two lists run in parallel, holding ids as strings and names. updateSelected changes both
     * together, and the add button returns both.
     */
    List<String> userIdList = new ArrayList<>();
    List<String> userNameList = new ArrayList<>();
    /**
     * Cleared on the first user press of any box; while true, ItemAdapter.fillData derives child
     * flags from userIdList instead of trusting bean flags.
     */
    private boolean isFirst = true;

    @Override
    public void addViewIntoContent(Bundle savedInstanceState) {
        addView(R.layout.activity_select_head);
        setTitle("选择执行人");
        setRightTxt("添加", new Listener());

        headList = (List<CuserFBean>) getIntent().getSerializableExtra("head");
        childList = (List<CuserBean.DataBean.ListBean>) getIntent().getSerializableExtra("child");

        // These are the caller's earlier picks. updateSelected changes these same lists, and they
        // are what gets sent back.
        userIdList = (List<String>) getIntent().getSerializableExtra("ids");
        userNameList = (List<String>) getIntent().getSerializableExtra("names");
        mTextViewName.setText(getIntent().getStringExtra("shopname"));

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new Adapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {


            }
        });

        mCheckAll.setOnCheckedChangeListener(this);

        // Select-all mirrors the group adapter's report of whether every bound group is ticked.
        mAdapter.setOnCheckChanged(new onCheck() {
            @Override
            public void check(boolean state) {
                mCheckAll.setChecked(state);
            }
        });

        mAdapter.setNewData(headList);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isPressed screens out programmatic setChecked calls such as the one in the onCheck
        // callback above, so they don't push state back down.
        if (!buttonView.isPressed()) {    //没有人为操作时直接返回
            return;
        }
        isFirst = false;
        // Each group's flag and its children's flags are set, then rebinding shows them.
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            mAdapter.getData().get(i).setSelect(isChecked);
            // setState changes the shared child beans, so the flags hold when notifyDataSetChanged
            // rebinds the nested lists.
            setState(getChildList(mAdapter.getData().get(i).getRoleid()), isChecked);
        }
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Linear scan that returns a new list holding the same bean objects, so setting select on them
     * changes childList too. Example: roleids [1, 2, 1] with roleID 1 give entries 0 and 2.
     */
    private List<CuserBean.DataBean.ListBean> getChildList(int roleID) {

        List<CuserBean.DataBean.ListBean> userList = new ArrayList<>();
        for (int i = 0; i < childList.size(); i++) {
            if (roleID == childList.get(i).getRoleid()) {
                userList.add(childList.get(i));
            }
        }
        return userList;
    }

    public class Adapter extends BaseAdapter<CuserFBean, BaseViewHolder> {

        /**
         * Maps each bound row's layout position to its group flag; getState over it drives
         * select-all. Only rows bound so far are in the map.
         */
        private Map<Integer, Boolean> checkStatus = new HashMap<Integer, Boolean>();


        public Adapter() {
            super(R.layout.item_member);
        }

        @Override
        public void fillData(BaseViewHolder helper, CuserFBean item) {
            helper.setText(R.id.name, item.getName());

            RecyclerView mItemRecyclerView = helper.getView(R.id.recycler_view);

            ImageView expandImage = helper.getView(R.id.expand);

            // The listener is reattached on every bind, so a recycled row toggles its own nested
            // list.
            expandImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemRecyclerView.getVisibility() == View.VISIBLE) {
                        mItemRecyclerView.setVisibility(View.GONE);
                        expandImage.setImageResource(R.mipmap.expand);
                    } else {
                        mItemRecyclerView.setVisibility(View.VISIBLE);
                        expandImage.setImageResource(R.mipmap.shrink);
                    }
                }
            });

            ItemAdapter mItemAdapter;
            // A null layout manager marks a newly inflated row. The child adapter is created once
            // here, and a recycled row keeps the adapter already attached; either is filled with
            // this group's children.
            if (mItemRecyclerView.getLayoutManager() == null) {
                mItemRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                mItemAdapter = new ItemAdapter();
                mItemRecyclerView.setAdapter(mItemAdapter);
            } else {
                mItemAdapter = (ItemAdapter) mItemRecyclerView.getAdapter();
            }
            // The group is looked up in headList by layout position, not from item, so headList
            // order must match the adapter data set in addViewIntoContent.
            mItemAdapter.replaceData(getChildList(headList.get(helper.getLayoutPosition()).getRoleid()));


            CheckBox checkBox = helper.getView(R.id.imagestatus);
            // A selected group selects every child in it; an unselected one (none or only some
            // ticked) leaves each child's own flag.
            if (item.isSelect() == true) {
                checkBox.setChecked(true);
                // setState flags every child and returns the same list, and replaceData rebinds
                // it, so the children show ticked.
                mItemAdapter.replaceData(setState(mItemAdapter.getData(), true));
            } else {
                checkBox.setChecked(false);
            }
            checkStatus.put(helper.getLayoutPosition(), item.isSelect());

            final ItemAdapter finalMItemAdapter = mItemAdapter;
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!buttonView.isPressed()) {    //没有人为操作时直接返回
                        return;
                    }
                    isFirst = false;
                    item.setSelect(isChecked);
                    checkStatus.put(helper.getLayoutPosition(), isChecked);
                    // Pushes the group's new state onto all of its children, then reports whether
                    // every bound group is now ticked.
                    finalMItemAdapter.replaceData(setState(finalMItemAdapter.getData(), isChecked));
                    if (mOnCheck != null) {
                        mOnCheck.check(getState(checkStatus));
                    }
                }
            });

            // Child-to-group path. The group flag and box follow the child adapter's all-ticked
            // report, and since setChecked here is not a press, the group listener above returns
            // early instead of pushing back down.
            mItemAdapter.setOnCheckChanged(new onCheck() {
                @Override
                public void check(boolean state) {
                    item.setSelect(state);
                    checkBox.setChecked(state);
                    checkStatus.put(helper.getLayoutPosition(), state);
                    if (mOnCheck != null) {
                        mOnCheck.check(getState(checkStatus));
                    }
                }
            });

        }

        private onCheck mOnCheck;

        public void setOnCheckChanged(onCheck onCheck) {
            mOnCheck = onCheck;
        }
    }


    public class ItemAdapter extends BaseAdapter<CuserBean.DataBean.ListBean, BaseViewHolder> {
        private onCheck mOnCheck;

        /**
         * Per nested list, keyed by child position; getState over it tells the group whether all
         * its bound children are ticked.
         */
        private Map<Integer, Boolean> checkStatus = new HashMap<Integer, Boolean>();


        public ItemAdapter() {
            super(R.layout.item_member_child);
        }

        @Override
        public void fillData(BaseViewHolder helper, CuserBean.DataBean.ListBean item) {
            helper.setText(R.id.name, item.getUsername());

            CheckBox checkBox = helper.getView(R.id.imagestatus);

            // Initial pass with preselected ids: a child is selected exactly when its userid, as a
            // string, is in userIdList. Example: userIdList ["12"] and userid 12 give selected.
            if (isFirst && userIdList.size() > 0) {
                if (userIdList.contains("" + item.getUserid())) {
                    item.setSelect(true);
                } else {
                    item.setSelect(false);
                }
            }

            if (item.isSelect() == true) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }

            // Runs on every bind, so rebinding after a group push-down also adds or removes that
            // child's id and name.
            updateSelected(item.isSelect(), item.getUserid(), item.getUsername());

            checkStatus.put(helper.getLayoutPosition(), item.isSelect());
            // During the initial pass, each bind reports upward, so a group whose bound children
            // were all preselected shows ticked.
            if (isFirst && userIdList.size() > 0) {
                if (mOnCheck != null) {
                    mOnCheck.check(getState(checkStatus));
                }
            }


            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!buttonView.isPressed()) {    //没有人为操作时直接返回
                        return;
                    }
                    isFirst = false;
                    checkStatus.put(helper.getLayoutPosition(), isChecked);
                    item.setSelect(isChecked);
                    updateSelected(isChecked, item.getUserid(), item.getUsername());
                    if (mOnCheck != null) {
                        mOnCheck.check(getState(checkStatus));
                    }
                }
            });
        }

        public void setOnCheckChanged(onCheck onCheck) {
            mOnCheck = onCheck;
        }


    }

    /**
     * Changes the given beans in place and returns the same list so it can feed replaceData
     * directly.
     */
    public List<CuserBean.DataBean.ListBean> setState(List<CuserBean.DataBean.ListBean> dataBeanList, boolean state) {
        for (int i = 0; i < dataBeanList.size(); i++) {
            dataBeanList.get(i).setSelect(state);
        }
        return dataBeanList;
    }


    /**
     * Returns false at the first false value, otherwise true; an empty map gives true.
     */
    public boolean getState(Map<Integer, Boolean> map) {
        for (Map.Entry<Integer, Boolean> entry : map.entrySet()) {
            if (!entry.getValue()) {
                return false;
            }
        }
        return true;
    }


    /**
     * 根据选中状态增删已选人员的id和姓名
     */
    public void updateSelected(boolean isChecked, int memId, String memName) {

        // The contains check keeps each id at most once in userIdList. Removal goes by value, so
        // the first equal name in userNameList is the one removed.
        if (isChecked) {
            if (!userIdList.contains("" + memId)) {
                userIdList.add(memId + "");
                userNameList.add(memName);
            }
        } else {
            if (userIdList.contains(memId + "")) {
                userIdList.remove(memId + "");
                userNameList.remove(memName);
            }
        }
    }

    public interface onCheck {
        void check(boolean state);
    }

    public class Listener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // With nothing chosen, a toast is shown and the screen stays open.
            if (userNameList.size() == 0) {
                ToastUtil.show(mContext, "请选择巡店人员");
            } else {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("ids", (Serializable) userIdList);
                bundle.putSerializable("names", (Serializable) userNameList);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }

        }

    }
}
