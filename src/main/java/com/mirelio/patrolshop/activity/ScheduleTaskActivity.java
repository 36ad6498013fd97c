/*
 * Lets a user schedule an inspection task from dates, a shop and the people to send there. Dates
 * are picked in a multi-select calendar. The shop comes back from SearchActivity (request 1000),
 * and loadShopUsers then fetches that shop's staff into childList, with one role header per run in
 * headList. People come back from SelectHeadActivity (request 1001) as parallel id and name lists,
 * shown in a two-column grid. Submitting checks dates, shop and people in that order, posts the
 * schedule, and on success reopens MainActivity with a refresh flag. A shopId of 0 means no shop
 * is chosen and blocks both the people picker and submission.
 */
package com.mirelio.patrolshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.base.BaseAdapter;
import com.android.library.base.NormalActivity;
import com.android.library.http.HttpUtil;
import com.android.library.http.RequestListener;
import com.android.library.inject.OnClick;
import com.android.library.inject.ViewInject;
import com.android.library.util.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.mirelio.patrolshop.MainActivity;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.model.CuserBean;
import com.mirelio.patrolshop.model.CuserFBean;
import com.mirelio.patrolshop.parmas.Parmas;
import com.mirelio.patrolshop.utils.StringUtils;
import com.mirelio.patrolshop.view.ButtonUtils;
import com.mirelio.patrolshop.view.CView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ScheduleTaskActivity extends NormalActivity implements CView.onDateSelected, BaseQuickAdapter.OnItemChildClickListener {

    @ViewInject(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @ViewInject(R.id.cview)
    CView mCView;

    @ViewInject(R.id.days)
    TextView mTextViewDays;

    @ViewInject(R.id.address)
    TextView mTextViewAddress;

    @ViewInject(R.id.shoplayout)
    RelativeLayout mLayoutShopAddress;

    @ViewInject(R.id.add)
    ImageView mImageViewAddShop;

    private PeopleAdapter mPeopleAdapter;
    /**
     * 0 means no shop; set from the request 1000 result and reset to 0 by the delete button.
     */
    private int shopId;


    /**
     * Role headers built by loadShopUsers; when empty, opening the people picker is refused.
     */
    private List<CuserFBean> headList = new ArrayList<>();
    List<CuserBean.DataBean.ListBean> childList = new ArrayList<>();
    /**
     * Parallel with userNameList: index i in both is the same person, and every removal is applied
     * to both.
     */
    List<String> userIdList = new ArrayList<>();
    List<String> userNameList = new ArrayList<>();


    @Override

    public void addViewIntoContent(Bundle bundle) {
        addView(R.layout.activity_schedule_task);
        setTitle("安排任务");

        mCView.setExpandVisibility(false);
        mCView.setMonthModel();
        mCView.setMinDate();
        mCView.setDisClick();
        mCView.setSelectionModeMultiple();
        // This activity listens to selection changes only to keep the day count text up to date.
        mCView.setOnDateSelectedListener(this);

        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mPeopleAdapter = new PeopleAdapter();
        mRecyclerView.setAdapter(mPeopleAdapter);
        mPeopleAdapter.setOnItemChildClickListener(this);
    }

    @OnClick({R.id.add, R.id.tianjia, R.id.tv_login, R.id.shanchu})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shanchu:
                // Removing the shop also drops the chosen people, since they were picked from that
                // shop's staff. headList and childList remain, but the shopId check keeps the
                // picker closed until a new shop is chosen.
                shopId = 0;
                mLayoutShopAddress.setVisibility(View.GONE);
                mImageViewAddShop.setVisibility(View.VISIBLE);

                userIdList.clear();
                userNameList.clear();
                mPeopleAdapter.replaceData(userNameList);
                break;
            case R.id.add:
                Intent intent = new Intent(mContext, SearchActivity.class);
                // The current shopId is sent to the search screen; its answer comes back in
                // onActivityResult under 1000.
                intent.putExtra("pageIndex", 100);
                intent.putExtra("dinnerType", StringUtils.dinnerType_patroladd);
                intent.putExtra("shopId", shopId);
                intent.putExtra("isAddTask", true);
                startActivityForResult(intent, 1000);
                break;

            case R.id.tianjia:
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }

                // headList is still empty while staff are loading or after a failed load, so this
                // gives the same message as having no shop.
                if (shopId == 0||headList.size()==0) {
                    ToastUtil.show(mContext, "请先添加项目");
                    return;
                }

                Intent intent2 = new Intent(mContext, SelectHeadActivity.class);
                Bundle bundle = new Bundle();
                // The current staff and choices are passed so the picker can start from them; its
                // answer comes back under 1001.
                bundle.putSerializable("head", (Serializable) headList);
                bundle.putSerializable("child", (Serializable) childList);
                bundle.putSerializable("ids", (Serializable) userIdList);
                bundle.putSerializable("names", (Serializable) userNameList);
                bundle.putString("shopname", mTextViewAddress.getText().toString());

                intent2.putExtras(bundle);
                startActivityForResult(intent2, 1001);
                break;



            case R.id.tv_login:

                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }

                // Checks run in order (dates, shop, people), and the first failure shows its toast
                // and stops.
                List<CalendarDay> selectedDates = mCView.getSelectedDates();

                if (selectedDates==null||selectedDates.size()==0) {
                    ToastUtil.show(mContext, "请安排任务时间");
                    return;
                }
                if (shopId==0) {
                    ToastUtil.show(mContext, "请添加项目");
                    return;
                }
                if(userIdList==null||userIdList.size()==0){
                    ToastUtil.show(mContext, "请添加巡检人");
                    return;
                }
                addTask(selectedDates);

                break;

        }


    }



    public void addTask(List<CalendarDay> selectedDates) {
        showProgressDialog();
        List<Integer> userIds = new ArrayList<>();
        // Ids are kept as strings and parsed here; for example ["12","7"] becomes [12, 7]. A
        // non-numeric id would throw NumberFormatException.
        for(int i=0;i<userIdList.size();i++){
            userIds.add(Integer.parseInt(userIdList.get(i)));
        }

        List<String> dates=new ArrayList<>();
        for(int i=0;i<selectedDates.size();i++){
            // Each selected day is sent as the string form of its getDate() value.
            dates.add(selectedDates.get(i).getDate().toString());
        }

        // On error only the dialog is closed; the dates, shop and people stay, so the user can
        // submit again.
        HttpUtil.post(mContext, Parmas.schedule(mContext, shopId, 2, userIds, dates, 0), new RequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                closeProgressDialog();

                ToastUtil.show(mContext,"安排任务成功");
                Intent intent = new Intent();
                // MainActivity reads this flag from the intent; this screen then finishes.
                intent.putExtra("AgentaFragment_resh", true);
                intent.setClass(mContext,MainActivity.class);
                startActivity(intent);

                finish();

            }

            @Override
            public void onError(JSONObject response) {
                closeProgressDialog();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1000:
                // The result code is not checked; any non-null data is taken as a choice, and null
                // data leaves the current shop unchanged.
                if (data != null) {
                    mLayoutShopAddress.setVisibility(View.VISIBLE);
                    mImageViewAddShop.setVisibility(View.GONE);


                    shopId = data.getIntExtra("shopId", 0);
                    mTextViewAddress.setText(data.getStringExtra("shopname"));
                    // The staff of the new shop replace any earlier shop's staff when the load
                    // succeeds.
                    loadShopUsers();

                }
                break;
            case 1001:

                if (data != null) {
                    // The returned lists replace the old ones entirely, so later removals act on
                    // what the picker sent back.
                    userIdList = (List<String>) data.getSerializableExtra("ids");
                    userNameList = (List<String>) data.getSerializableExtra("names");
                    mPeopleAdapter.replaceData(userNameList);
                }

                break;
        }
    }

    private void loadShopUsers() {




        HttpUtil.post(mContext, Parmas.cuser(mContext, shopId), new RequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                CuserBean cuserBean = new Gson().fromJson(response.toString(), CuserBean.class);

                childList = cuserBean.getData().getList();

                headList.clear();

                // 按角色分组，每个新角色生成一个表头
                int roleId = 0;
                // A header is added whenever roleid differs from the one before. Rows with roles
                // 3, 3, 5, 3 give headers 3, 5, 3, so grouping depends on the server returning
                // each role's rows together. Because roleId starts at 0, a first row with roleid 0
                // gets no header.
                for (int j = 0; j < cuserBean.getData().getList().size(); j++) {
                    CuserBean.DataBean.ListBean bean = cuserBean.getData().getList().get(j);

                    if(roleId!=bean.getRoleid()){
                        roleId = bean.getRoleid();

                        CuserFBean fbean = new CuserFBean();
                        fbean.setName(bean.getRolename());
                        fbean.setRoleid(bean.getRoleid());
                        headList.add(fbean);
                    }
                }
            }

            @Override
            public void onError(JSONObject response) {
                // The shop's staff are unknown: nothing of an earlier shop stays to be picked.
                headList.clear();
                childList.clear();
            }
        });
    }


    @Override
    public void selectedDay(MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        // The count is read from the widget's whole current selection rather than from the date
        // argument, so deselecting a day lowers it too.
        List<CalendarDay> selectedDates = widget.getSelectedDates();
        setDays(selectedDates.size());
    }

    public void setDays(int days) {
        mTextViewDays.setText("已安排:  " + days + "天");
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes the adapter's data, which is userNameList, so removing that index
        // from both lists keeps them parallel.
        userIdList.remove(position);
        userNameList.remove(position);
        mPeopleAdapter.replaceData(userNameList);
        mPeopleAdapter.notifyDataSetChanged();
    }

    /**
     * Each grid cell shows one name; taps on its R.id.shanchu icon go to onItemChildClick.
     */
    public class PeopleAdapter extends BaseAdapter<String, BaseViewHolder> {

        public PeopleAdapter() {
            super(R.layout.item_people);
        }

        @Override
        public void fillData(BaseViewHolder helper, String item) {
            helper.setText(R.id.peoplename, item);
            helper.addOnClickListener(R.id.shanchu);

        }
    }
}
