/*
 * Lists shops from the shop list endpoint, filtered by the search keyword, and handles a tap in
 * one of two modes chosen by the type argument. In patrol mode a tap opens PatrolShopDialog, and
 * either button creates an inspection task for today through addTask. A self-assessment task then
 * starts at once through getTaskMessage, while an assigned task opens AssessmentActivity. In the
 * other mode a tap only records shopId and shopName so the check icon moves, and add() returns
 * that pick to the calling activity. Both task paths finish the hosting activity, so mContext must
 * be an Activity.
 */
package com.mirelio.patrolshop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.library.base.BaseListFragment;
import com.android.library.http.HttpUtil;
import com.android.library.http.RequestListener;
import com.android.library.http.RequestParams;
import com.android.library.util.DensityUtil;
import com.android.library.util.SharedUtil;
import com.android.library.view.RecyclerSpace;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.activity.AssessmentActivity;
import com.mirelio.patrolshop.activity.ScoreEveryDayActivity;
import com.mirelio.patrolshop.lnterface.DialogClickListener;
import com.mirelio.patrolshop.model.AddTaskBean;
import com.mirelio.patrolshop.model.AssessmentdayBean;
import com.mirelio.patrolshop.model.ShopBean;
import com.mirelio.patrolshop.parmas.Parmas;
import com.mirelio.patrolshop.utils.StringUtils;
import com.mirelio.patrolshop.view.PatrolShopDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * 门店列表
 */

public class ChoiceShopFragment extends BaseListFragment implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Set only by a row tap outside patrol mode; add() treats an empty value as "nothing picked
     * yet".
     */
    private String shopName;
    /**
     * Id of the ticked shop, seeded from the "shopId" argument and replaced by row taps;
     * getHolderView compares each row's id against it.
     */
    private int shopId = 0;
    private boolean isAddtask;
    private String tips;
    /**
     * Mode from the "dinnerType" argument; equal to StringUtils.dinnerType_patrolshop means a tap
     * creates a task instead of selecting.
     */
    private int type;

    public static ChoiceShopFragment getInstance(boolean isAddtask,int shopId,int type){
        ChoiceShopFragment fragment = new ChoiceShopFragment();
        Bundle bundle = new Bundle();
        // Stored under "dinnerType", the key onCreateViewSuccess reads back into type.
        bundle.putInt("dinnerType",type);
        bundle.putInt("shopId",shopId);
        bundle.putBoolean("isAddtask",isAddtask);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void getHolderView(BaseViewHolder helper, Object o) {
        ShopBean.DataBean.ListBean bean = (ShopBean.DataBean.ListBean) o;
        helper.setText(R.id.name, bean.getShopname());
        helper.setText(R.id.address, bean.getAddr());
        ImageView imageView = helper.getView(R.id.seletd);
        // INVISIBLE keeps the icon's space on unselected rows so the text lines up, while GONE
        // removes the icon entirely when picking is not in use.
        if(isAddtask){
            //是添加巡检页面 显示选中图标
            if(shopId==bean.getId()){
                imageView.setVisibility(View.VISIBLE);
            }else
                imageView.setVisibility(View.INVISIBLE);
        }else{
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public RequestParams getRequestParam() {
        // Built from keyWords, so the query follows the current search text.
        return Parmas.shopList(mContext,keyWords);
    }

    @Override
    public List onReponseSuccess(String s, JSONObject response) {
        ShopBean bean = new Gson().fromJson(response.toString(),ShopBean.class);
        return bean.getData().getList();
    }

    @Override
    public void onCreateViewSuccess() {
        super.onCreateViewSuccess();
        isAddtask = getArguments().getBoolean("isAddtask");
        // Shown when the list is empty and no keyword is set, telling the user to bind a project
        // in the app's back office; setKeyWords swaps it for a plain no-data message while
        // searching.
        tips = "请进入"+mContext.getResources().getString(R.string.app_name)+"后台绑定项目";
        type = getArguments().getInt("dinnerType");
        // The preselected shop arrives here, so its row is ticked on first display.
        shopId = getArguments().getInt("shopId");
        mRecyclerView.addItemDecoration(new RecyclerSpace(mContext,LinearLayoutManager.VERTICAL, DensityUtil.px2dip(mContext,60)));
        mAdapter.setOnItemClickListener(this);
        mAdapter.setEmptyTips(tips);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ShopBean.DataBean.ListBean bean = (ShopBean.DataBean.ListBean) adapter.getData().get(position);
        if(type==StringUtils.dinnerType_patrolshop){
            //是首页点击 直接填充添加巡检弹窗
            PatrolShopDialog dialog = new PatrolShopDialog(mContext);
            dialog.show();
            dialog.setOnDialogClilckListener(new DialogClickListener() {
                @Override
                public void onOneClick() {

                }

                @Override
                public void onTopClick() {
                    //点击自评
                    List<Integer> userId = new ArrayList<>();
                    // Current user's id from shared preferences, or 0 if none was saved; both
                    // buttons put this one id in the list.
                    userId.add(SharedUtil.getInstance(mContext).getInt("MIRELIO_PATROLSHOP_USER_ID",0));
                    // Passing 1 makes addTask start the inspection at once after the task is
                    // created.
                    addTask(bean.getId(),1,userId,initDate());
                }

                @Override
                public void onButtomClick() {
                    //点击指定人员 默认填充自己
                    List<Integer> userId = new ArrayList<>();
                    userId.add(SharedUtil.getInstance(mContext).getInt("MIRELIO_PATROLSHOP_USER_ID",0));
                    // Passing 2 makes addTask open the assessment screen instead.
                    addTask(bean.getId(),2,userId,initDate());
                }
            });
        }else {
            shopName = bean.getShopname();
            shopId = bean.getId();
            // Rebinds every row so getHolderView moves the check icon to the new shopId.
            mAdapter.notifyDataSetChanged();
        }
    }

    //添加巡检
    public void add(){
        // Without a tapped shop no result is set and the screen stays open.
        if(TextUtils.isEmpty(shopName))
            return;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("shopId",shopId);
        bundle.putString("shopname",shopName);
        intent.putExtras(bundle);
        getActivity().setResult(Activity.RESULT_OK,intent);
        getActivity().finish();
    }

    @Override
    public String getRequestUrl() {
        return "https://api.shopcheck.example/app/shop/list";
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_shoplist;
    }

    @Override
    public void setKeyWords(String kw) {
        super.setKeyWords(kw);
        if(TextUtils.isEmpty(kw)){
            mAdapter.setEmptyTips(tips);
        }else {
            mAdapter.setEmptyTips("暂无数据");
        }
        // Reloads with parameters carrying the new keyword.
        mAdapter.setRequestRequestParams(getRequestParam());
    }

    /**
     * Sends a one-element date list holding today's date. Only the first returned task id is used,
     * and `person` alone picks what happens next.
     */
    public void addTask(int shopid,int person,List<Integer> userId,String date){
        List<String> datas = new ArrayList<>();
        datas.add(date);
        HttpUtil.post(mContext, Parmas.schedule(mContext, shopid, person, userId, datas, 1), new RequestListener() {
            @Override
            public void onSuccess(final JSONObject response) {
                AddTaskBean bean = new Gson().fromJson(response.toString(), AddTaskBean.class);
                if (person == 1) {
                    //完成后 直接开始巡检
                    getTaskMessage(bean.getData().getTaskid().get(0));
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mContext, AssessmentActivity.class);
                    intent.putExtra("taskid", bean.getData().getTaskid().get(0));
                    // The flag asks AssessmentActivity to refresh.
                    intent.putExtra("resh",true);
                    startActivity(intent);
                    ((Activity) mContext).finish();
                }
            }

            @Override
            public void onError(JSONObject response) {

            }
        });
    }

    //开始巡检
    public void getTaskMessage(int tid){
        // Fetches the day's inspection data for the new task and passes the parsed bean to
        // ScoreEveryDayActivity as a serializable extra, with isPatrol set to true.
        HttpUtil.post(mContext, Parmas.taskStartDay(mContext, tid), new RequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                AssessmentdayBean bean = new Gson().fromJson(response.toString(),AssessmentdayBean.class);
                Intent intent = new Intent(mContext, ScoreEveryDayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("list",bean);
                intent.putExtra("isPatrol",true);
                intent.putExtras(bundle);
                startActivity(intent);
                ((Activity)mContext).finish();
            }

            @Override
            public void onError(JSONObject response) {

            }
        });
    }

    /**
     * Builds a zero-padded yyyy-MM-dd string. Calendar.MONTH counts from 0, hence the +1: month
     * index 2 becomes 3, written "03", and day 5 becomes "05".
     */
    private String initDate(){
        Calendar calendar = Calendar.getInstance();
        int myYear = calendar.get(Calendar.YEAR);
        int myMonth = calendar.get(Calendar.MONTH)+1;
        int myDay = calendar.get(Calendar.DAY_OF_MONTH);
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(myYear);
        stringBuffer.append("-");
        if(myMonth<10){
            stringBuffer.append("0"+myMonth);
        }else {
            stringBuffer.append(myMonth);
        }
        stringBuffer.append("-");
        if(myDay<10){
            stringBuffer.append("0"+myDay);
        }else {
            stringBuffer.append(myDay);
        }
        return stringBuffer.toString();
    }
}
