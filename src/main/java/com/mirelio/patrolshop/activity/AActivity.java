/*
 * Shared base for assessment screens: it gathers each item's answer, checks whether the item is
 * complete, marks unfinished items and groups, and posts the answers through HttpUtil. There are
 * two parallel flows. sumbitDay handles a flat daily item list and routes to rectifySumbit,
 * sureSumbitday or sureSaveDay. sumbit handles grouped items and routes to sureSumbit or sureSave.
 * The completion checks write reason codes into the shared mListPoint, and the daily check also
 * writes each code's first item index into map; sumbitDay clears both before checking, sumbit
 * clears only mListPoint, and SumbitDialog receives them afterwards. isSubmitOnlyOnce gates both
 * entry points, and each post shows a progress dialog that both its success and error callbacks
 * close.
 */
package com.mirelio.patrolshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.library.base.BaseAdapter;
import com.android.library.base.NormalActivity;
import com.android.library.http.HttpUtil;
import com.android.library.http.RequestListener;
import com.android.library.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mirelio.patrolshop.MainActivity;
import com.mirelio.patrolshop.model.AnwsersBean;
import com.mirelio.patrolshop.model.AssessmentBean;
import com.mirelio.patrolshop.model.AssessmentdayBean;
import com.mirelio.patrolshop.parmas.Parmas;
import com.mirelio.patrolshop.view.FixDayDialog;
import com.mirelio.patrolshop.view.SumbitDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply their layout through addViewContent and can act on a tapped unfinished entry
 * by overriding jump.
 */
public abstract class AActivity extends NormalActivity {

    /**
     * Reason codes from the completion checks, each stored at most once: 1 score missing, 2 no
     * image or video, 3 mark missing when the option at index 1 was chosen, 5 no option chosen,
     * and 4 (grouped check only) for a complete answer that chose the option at index 1.
     */
    private List<Integer> mListPoint = new ArrayList() ;
    /**
     * Daily flow only: maps each reason code to the list index of the first item that produced it;
     * filled alongside mListPoint and handed to SumbitDialog.
     */
    private Map<Integer,Integer> map = new HashMap<>();
    /**
     * Wall-clock time in milliseconds of the last submit accepted by isSubmitOnlyOnce.
     */
    private long mLastSubmitTime = 0L;

    @Override
    public void addViewIntoContent(Bundle savedInstanceState) {
        // NormalActivity's content hook is forwarded unchanged to the abstract addViewContent.
        addViewContent(savedInstanceState);
    }

    public abstract void addViewContent(Bundle savedInstanceState);

   /**
    * isFinish 1 posts and opens the preview, 2 submits after the completion check, 3 saves. Task
    * type 2 always goes through rectifySumbit.
    */
   public void sumbitDay(BaseAdapter adapter,
                         final int isFinish,
                         final AssessmentdayBean mAssessmentBean,
                         final int tasktype) {

        // A bean without data cannot be submitted, so the screen closes; this check runs before
        // the debounce and therefore leaves mLastSubmitTime untouched.
        if (mAssessmentBean == null || mAssessmentBean.getData() == null) {
            finish();
            return;
        }
        if (isSubmitOnlyOnce()) {
            return;
        }

        // Codes and positions from an earlier attempt are discarded; the loop refills them only
        // when isFinish is 2.
        mListPoint.clear();
        map.clear();
        List<AnwsersBean> list = new ArrayList<>();

        for (int i = 0; i < mAssessmentBean.getData().getList().size(); i++) {

            AssessmentdayBean.DataBean.ListBean parentBean = mAssessmentBean.getData().getList().get(i);

            if (parentBean == null) {
                continue;
            }

            AnwsersBean anwsersBean = parentBean.getAnwsersBean();

            // Only a final submit checks completion; visiblePoint 1 marks the item as unfinished
            // for the adapter and 0 clears the mark.
            if (isFinish == 2) {
                if (isDayAnswerComplete(parentBean.getQitems(),
                        parentBean.getIsscore(),
                        anwsersBean,tasktype,i)) {
                    parentBean.setVisiblePoint(0);
                } else {
                    parentBean.setVisiblePoint(1);
                }
            }
            // Each answer is tagged with its item's id before being collected, so the posted list
            // pairs every answer with its item.
            anwsersBean.setId(parentBean.getId());
            list.add(anwsersBean);

        }

        // Preview: rectification tasks (tasktype 2) post through rectifySumbit and others through
        // sureSumbitday; both open EverydayPreviewActivity on success.
        if (1 ==isFinish) {
            if (2 ==tasktype){
                rectifySumbit(mAssessmentBean, list, isFinish);
            }else {
                sureSumbitday(mAssessmentBean, list, isFinish,tasktype);
            }
        } else if (2 == isFinish) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // Any collected code shows SumbitDialog with the codes, the tasktype and the first
            // positions. A tapped entry calls jump with the position the dialog reports; a click
            // reporting false submits anyway, and true does nothing here.
            if (mListPoint.size() != 0) {
                // 直接提交 判断未完成提示
                SumbitDialog sumbitDialog = new SumbitDialog(mContext, mListPoint,tasktype,map);
                sumbitDialog.show();
                sumbitDialog.setOnItem(new SumbitDialog.Item() {
                    @Override
                    public void onItem(int pos) {
                        jump(pos);
                    }
                });
                sumbitDialog.setOnDialogOnClickListener(new SumbitDialog.Dialogclick() {
                    @Override
                    public void click(boolean isOnClick) {

                        if (isOnClick == false) {
                            if (2 ==tasktype){
                                rectifySumbit(mAssessmentBean, list, isFinish);
                            }else {
                                sureSumbitday(mAssessmentBean, list, isFinish,tasktype);

                            }

                        }
                    }

                });
            } else {
                // Nothing unfinished was found, so the answers go straight out.
                if (2 ==tasktype){
                    rectifySumbit(mAssessmentBean, list, isFinish);
                }else {
                    sureSumbitday(mAssessmentBean, list, isFinish,tasktype);

                }

            }

        }else if (isFinish == 3) {
            // Saving: rectification tasks keep isFinish 3 for rectifySumbit, and others save
            // through sureSaveDay with isFinish 1 and day "0".
            if (tasktype == 2){
                rectifySumbit(mAssessmentBean, list, isFinish);
            }else {
                sureSaveDay(mAssessmentBean, list, 1,"0");
            }
        }

    }

    /**
     * Grouped counterpart of sumbitDay. isFinish 1 posts and opens PreviewActivity, 2 checks every
     * item and may ask for a day before submitting, 3 saves. Unlike sumbitDay, it does not clear
     * map.
     */
    public void sumbit(BaseAdapter adapter,
                       final int isFinish,
                       final AssessmentBean mAssessmentBean) {

        if (mAssessmentBean == null || mAssessmentBean.getData() == null) {
            finish();
            return;
        }
        if (isSubmitOnlyOnce()) {
            return;
        }

        mListPoint.clear();
        List<AnwsersBean> list = new ArrayList<>();

        for (int i = 0; i < mAssessmentBean.getData().getList().size(); i++) {

            List<AssessmentBean.DataBean.ListBean> tlist = mAssessmentBean.getData().getList();

            List<AssessmentBean.DataBean.ListBean.ClistBean> clist = tlist.get(i).getClist();

            // A group without a child list contributes no answers and keeps its visiblePoint.
            if (clist == null) {
                continue;
            }

            for (int j = 0; j < clist.size(); j++) {

                AnwsersBean anwsersBean = clist.get(j).getAnwsersBean();

                // Item visiblePoint is 0 for done and 1 for unfinished; group visiblePoint is 1
                // for all done so far and 2 for at least one unfinished. Example: items done,
                // missing, done set the group to 1, then 2, and it stays 2.
                if (isFinish == 2) {
                    if (isAnswerComplete(clist.get(j).getQitems(),
                            clist.get(j).getIsscore(),
                            anwsersBean)) {
                        clist.get(j).setVisiblePoint(0);
                        // A group is complete only when all its items are: an unfinished item
                        // earlier in the group keeps it at 2.
                        if (j == 0 || tlist.get(i).getVisiblePoint() != 2) {
                            tlist.get(i).setVisiblePoint(1);
                        }
                    } else {
                        clist.get(j).setVisiblePoint(1);
                        tlist.get(i).setVisiblePoint(2);
                    }
                }
                // Each answer carries its child item's id into the posted list.
                anwsersBean.setId(clist.get(j).getId());
                list.add(anwsersBean);
            }
        }

        if (1 == isFinish) {

            sureSumbit(mAssessmentBean, list, isFinish,"0");

        } else if (2 == isFinish) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            // With codes present, a click reporting true opens FixDayDialog and the chosen day is
            // sent with the submit, while false submits with day "0". Because isAnswerComplete
            // also adds code 4 for a complete answer, this dialog can appear even when every item
            // passed.
            if (mListPoint.size() != 0) {
                // 直接提交 判断未完成提示
                SumbitDialog sumbitDialog = new SumbitDialog(mContext, mListPoint);
                sumbitDialog.show();
                sumbitDialog.setOnDialogOnClickListener(new SumbitDialog.Dialogclick() {
                    @Override
                    public void click(boolean isOnClick) {

                        if (isOnClick == true) {
                            final FixDayDialog fixDayDialog = new FixDayDialog(mContext);
                            fixDayDialog.show();
                            fixDayDialog.setOnDayfinish(new FixDayDialog.onDayfinish() {
                                @Override
                                public void finish(String day) {
                                    sureSumbit(mAssessmentBean, list, isFinish, day);

                                }
                            });
                        } else {
                            sureSumbit(mAssessmentBean, list, isFinish,"0");

                        }
                    }

                });
            } else {
                // No codes were collected, so the answers are submitted with day "0".
                sureSumbit(mAssessmentBean, list, isFinish,"0");

            }

        }else if (isFinish == 3) {
            // Saving posts isFinish 1 through sureSave, whose last taskCommit argument is 1
            // instead of 2.
            sureSave(mAssessmentBean, list, 1,"0");
        }

    }



/**
 * Rechecks completion of one group or of all groups and refreshes the adapter. isAnswerComplete still
 * appends to mListPoint here, and those codes stay until the next sumbit clears the list.
 */
public void recheckGroups(BaseAdapter adapter,int pos,final AssessmentBean mAssessmentBean,boolean isUpdata){

    // A pos of -1 rechecks every group; any other value is the group's index in tlist.
    List<AssessmentBean.DataBean.ListBean> tlist = mAssessmentBean.getData().getList();

    if (pos != -1){
        List<AssessmentBean.DataBean.ListBean.ClistBean> clist = tlist.get(pos).getClist();
        recheckGroup(adapter,pos,tlist,clist,isUpdata);

    }else {

    for (int i = 0; i < tlist.size(); i++) {

        List<AssessmentBean.DataBean.ListBean.ClistBean> clist = tlist.get(i).getClist();

            recheckGroup(adapter,i,tlist,clist,isUpdata);

        }
    }
}

    /**
     * flag ends as 0 for an empty child list, 1 when every item is complete, and 2 when any item
     * is not; one unfinished item pins it at 2 whatever follows.
     */
    private void recheckGroup(BaseAdapter adapter,int i,List<AssessmentBean.DataBean.ListBean> tlist,List<AssessmentBean.DataBean.ListBean.ClistBean> clist,boolean isUpdata){

        if (clist == null) {
            return ;
        }
        int flag = 0; //0 无子项 1 全部完成 2 有未完成
        for (int j = 0; j < clist.size(); j++) {

            AnwsersBean anwsersBean = clist.get(j).getAnwsersBean();

            boolean over = isAnswerComplete(clist.get(j).getQitems(),
                    clist.get(j).getIsscore(),
                    anwsersBean);

            if (over){
                if (flag != 2) {
                    flag = 1;
                }
            } else {
                flag = 2;
            }
            // Item markers are rewritten only with isUpdata; otherwise items keep their current
            // visiblePoint.
            if (isUpdata){
                if (over) {
                    clist.get(j).setVisiblePoint(0);
                } else {
                    clist.get(j).setVisiblePoint(1);
                }
            }
        }
        if (flag == 0) {
            tlist.get(i).setVisiblePoint(0);
        }else if (flag == 1){
            tlist.get(i).setVisiblePoint(1);
        }else {
            // Without isUpdata, an unfinished group gets 0, the same value as an empty group,
            // rather than 2.
            if (isUpdata){
                tlist.get(i).setVisiblePoint(2);
            }else {
                tlist.get(i).setVisiblePoint(0);
            }

        }
        // The adapter is refreshed once per rechecked group, so an all-groups recheck refreshes it
        // once for each group that has a child list; a null child list returns before this line.
        adapter.notifyDataSetChanged();

    }

    /**
     * Returns true when the call must be dropped, and false when it is accepted and recorded.
     */
    private boolean isSubmitOnlyOnce() {
        long currentTime = System.currentTimeMillis();
        // Calls less than 1000 ms after the last accepted one are dropped. A dropped call does not
        // move mLastSubmitTime, so taps repeated within a second all count from the first. The first
        // call always passes because mLastSubmitTime starts at 0.
        if ((currentTime - mLastSubmitTime) < 1000) {
            return true;
        }
        mLastSubmitTime = currentTime;
        return false;
    }



    /**
     * Posts rectification answers through Parmas.rectifyCommit. On success, isFinish 1 opens
     * EverydayPreviewActivity with tasktype 2, 2 returns to MainActivity with Refresh and
     * RESULT_OK, and any other value toasts and closes the screen.
     */
    public void rectifySumbit(final AssessmentdayBean mAssessmentBean, List<AnwsersBean> list, final int isFinish) {

        Gson gson = new Gson();

        //转换成json,手动加了{}
        String answersJson = gson.toJson(list, new TypeToken<List<AnwsersBean>>() {}.getType());


        // The Gson string is reparsed into an org.json JSONArray for Parmas. If parsing throws,
        // the stack trace is printed and array stays null when it is passed on.
        JSONArray array = null;
        try {
            array = new JSONArray(answersJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        showProgressDialog();
        // Saving sends 1 as the commit flag, while isFinish itself stays 3 for the success
        // handling.
        if (isFinish ==3)
        {
            // 暂存
            HttpUtil.post(mContext, Parmas.rectifyCommit(mContext, mAssessmentBean.getData().getCmid(), mAssessmentBean.getData().getTaskid(), array, 1), new RequestListener() {

                @Override
                public void onSuccess(JSONObject response) {
                    closeProgressDialog();

                    if (isFinish == 1) {

                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("list", mAssessmentBean);
                        intent.putExtras(bundle);
                        intent.setClass(mContext, EverydayPreviewActivity.class);

                        intent.putExtra("tasktype", 2);
                        intent.putExtra("taskid", mAssessmentBean.getData().getTaskid());
                        startActivity(intent);


                    } else if (isFinish == 2) {
                        ToastUtil.show(mContext, "提交成功");
                        Intent intent = new Intent(mContext, MainActivity.class);
                        intent.putExtra("Refresh", true);
                        startActivity(intent);
                        setResult(RESULT_OK, null);
                        finish();

                    } else {
                        // For a save, the handler toasts and closes this screen without starting
                        // another activity.
                        ToastUtil.show(mContext, "保存成功");
                        finish();
                    }

                }

                @Override
                public void onError(JSONObject error) {
                    closeProgressDialog();

                }
            });
        }else {
            // 提交
            HttpUtil.post(mContext, Parmas.rectifyCommit(mContext, mAssessmentBean.getData().getCmid(), mAssessmentBean.getData().getTaskid(), array, isFinish), new RequestListener() {

                @Override
                public void onSuccess(JSONObject response) {
                    closeProgressDialog();
                    // Preview: the whole day bean goes to EverydayPreviewActivity as a
                    // Serializable extra, together with the task id.
                    if (isFinish == 1) {

                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("list", mAssessmentBean);
                        intent.putExtras(bundle);
                        intent.setClass(mContext, EverydayPreviewActivity.class);

                        intent.putExtra("tasktype", 2);
                        intent.putExtra("taskid", mAssessmentBean.getData().getTaskid());
                        startActivity(intent);


                    } else if (isFinish == 2) {
                        // Final submit: MainActivity is started with the Refresh flag, RESULT_OK
                        // is set for the caller, and this screen finishes.
                        ToastUtil.show(mContext, "提交成功");
                        Intent intent = new Intent(mContext, MainActivity.class);
                        intent.putExtra("Refresh", true);
                        startActivity(intent);
                        setResult(RESULT_OK, null);
                        finish();

                    } else {
                        ToastUtil.show(mContext, "保存成功");
                        finish();
                    }

                }

                @Override
                public void onError(JSONObject error) {
                    closeProgressDialog();

                }
            });
        }



    }


    /**
     * 每日 提交
     */
    private void sureSumbitday(final AssessmentdayBean mAssessmentBean, List<AnwsersBean> list, final int isFinish, final int tasktype) {
        Gson gson = new Gson();

        //转换成json,手动加了{}
        String answersJson = gson.toJson(list, new TypeToken<List<AnwsersBean>>() {
        }.getType());


        JSONArray array = null;
        try {
            array = new JSONArray(answersJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        showProgressDialog();
        // Posts through taskCommit with day "0" and final argument 2; isFinish passes through
        // unchanged, so 1 previews and 2 submits.
        HttpUtil.post(mContext, Parmas.taskCommit(mContext,
                mAssessmentBean.getData().getCmid(),
                mAssessmentBean.getData().getTaskid(),
                array, isFinish, "0",2), new RequestListener() {

            @Override

            public void onSuccess(JSONObject response) {
                closeProgressDialog();
                // The preview keeps the caller's tasktype. The submit branch finishes without
                // calling setResult, unlike rectifySumbit and sureSumbit.
                if (isFinish == 1) {

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("list", mAssessmentBean);
                    intent.putExtras(bundle);
                    intent.setClass(mContext, EverydayPreviewActivity.class);
                    intent.putExtra("tasktype", tasktype);
                    intent.putExtra("taskid", mAssessmentBean.getData().getTaskid());
                    startActivity(intent);


                } else {

                    ToastUtil.show(mContext, "提交成功");
                    Intent intent = new Intent(mContext, MainActivity.class);
                    intent.putExtra("Refresh", true);
                    startActivity(intent);
                    finish();

                }


            }

            @Override
            public void onError(JSONObject error) {
                // An error only dismisses the progress dialog; the screen and the answers stay as
                // they were.
                closeProgressDialog();

            }
        });

    }

    /**
     * 保存
     */
    private void sureSave(final AssessmentBean mAssessmentBean, List<AnwsersBean> list, final int isFinish, String day) {

        Gson gson = new Gson();

        //转换成json,手动加了{}
        String answersJson = gson.toJson(list, new TypeToken<List<AnwsersBean>>() {}.getType());


        JSONArray array = null;
        try {
            array = new JSONArray(answersJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        showProgressDialog();
        // Posts with the given day and a final taskCommit argument of 1, the only taskCommit call
        // here that uses 1; sumbit always passes isFinish 1 and day "0".
        HttpUtil.post(mContext, Parmas.taskCommit(mContext, mAssessmentBean.getData().getCmid(), mAssessmentBean.getData().getTaskid(), array, isFinish, day,1), new RequestListener() {

            @Override
            public void onSuccess(JSONObject response) {
                closeProgressDialog();

                // Any success toasts, returns to MainActivity with Refresh, sets RESULT_OK and
                // closes the screen.
                ToastUtil.show(mContext, "保存成功");
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("Refresh", true);
                startActivity(intent);

                setResult(RESULT_OK, null);

                finish();

            }

            @Override
            public void onError(JSONObject error) {
                closeProgressDialog();

            }
        });
    }
    /**
     * 每日巡店
     */
    private void sureSaveDay(final AssessmentdayBean mAssessmentBean, List<AnwsersBean> list, final int isFinish, String day) {

        Gson gson = new Gson();

        //转换成json,手动加了{}
        String answersJson = gson.toJson(list, new TypeToken<List<AnwsersBean>>() {}.getType());


        JSONArray array = null;
        try {
            array = new JSONArray(answersJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        showProgressDialog();
        // Same request shape as sureSave, but with final argument 2 and the daily bean's cmid and
        // taskid.
        HttpUtil.post(mContext, Parmas.taskCommit(mContext, mAssessmentBean.getData().getCmid(), mAssessmentBean.getData().getTaskid(), array, isFinish, day,2), new RequestListener() {

            @Override
            public void onSuccess(JSONObject response) {
                closeProgressDialog();

                // On success, MainActivity gets the addTask_resh extra instead of Refresh, and
                // this activity neither sets a result nor finishes.
                ToastUtil.show(mContext, "保存成功");
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("addTask_resh", true);
                startActivity(intent);

            }

            @Override
            public void onError(JSONObject error) {
                closeProgressDialog();

            }
        });
    }

    /**
     * 提交，isFinish 为 1 时进入预览
     */
    private void sureSumbit(final AssessmentBean mAssessmentBean, List<AnwsersBean> list, final int isFinish, String day) {
        Gson gson = new Gson();

        //转换成json,手动加了{}
        String answersJson = gson.toJson(list, new TypeToken<List<AnwsersBean>>() {
        }.getType());


        JSONArray array = null;
        try {
            array = new JSONArray(answersJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        showProgressDialog();
        // day is "0" unless the user picked one in FixDayDialog during a final submit.
        HttpUtil.post(mContext, Parmas.taskCommit(mContext, mAssessmentBean.getData().getCmid(), mAssessmentBean.getData().getTaskid(), array, isFinish, day,2), new RequestListener() {

            @Override
            public void onSuccess(JSONObject response) {
                closeProgressDialog();

                // isFinish 1 opens PreviewActivity rather than the everyday preview. Otherwise
                // MainActivity gets both Refresh and ADDTASKREFRESH, then RESULT_OK is set and the
                // screen closes.
                if (isFinish == 1) {

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("list", mAssessmentBean);
                    intent.putExtras(bundle);
                    intent.setClass(mContext, PreviewActivity.class);
                    intent.putExtra("taskid", mAssessmentBean.getData().getTaskid());
                    startActivity(intent);


                } else {

                    ToastUtil.show(mContext, "提交成功");
                    Intent intent = new Intent(mContext, MainActivity.class);
                    intent.putExtra("Refresh", true);
                    intent.putExtra("ADDTASKREFRESH",true);
                    startActivity(intent);

                    setResult(RESULT_OK, null);

                    finish();

                }

            }

            @Override
            public void onError(JSONObject error) {
                closeProgressDialog();

            }
        });
    }

    /**
     * Checks one grouped item and appends each failing reason code to mListPoint once. Codes 5, 1
     * and 2 clear isAnswered and code 3 clears isMarkFilled; the item is complete only when both
     * stay true. anwsersBean is read without a null check, and a non-null qitems must hold at
     * least two entries because index 1 is read.
     */
    private boolean isAnswerComplete(List<AssessmentBean.DataBean.ListBean.Qitems> qitems,String isDayScore,AnwsersBean anwsersBean){

        boolean isAnswered = true;

        if (qitems != null){
            // An itemid of 0 means no option was picked; items without qitems skip this check.
            if (anwsersBean.getItemid() == 0){
                if (!mListPoint.contains(5)) {
                    mListPoint.add(5);
                }
                isAnswered = false;
            }
        }
        boolean isMarkFilled = true;

        // A score is required only when the item's isscore string is non-empty.
        if (!TextUtils.isEmpty(isDayScore)) {

            if (TextUtils.isEmpty(anwsersBean.getScore())) {
                if (!mListPoint.contains(1)) {
                    mListPoint.add(1);
                }
                isAnswered = false;

            }

        }


        // Media counts as present when either the image list or the video list is non-empty.
        if ((anwsersBean.getImgfiles() == null || anwsersBean.getImgfiles().size() == 0) &&
                (anwsersBean.getVifiles() == null || anwsersBean.getVifiles().size() == 0)) {
            if (!mListPoint.contains(2)) {
                mListPoint.add(2);
            }

            isAnswered = false;
        }


        // Choosing the option at index 1 makes a mark mandatory.
        if (qitems != null && anwsersBean.getItemid() == qitems.get(1).getId() &&
                TextUtils.isEmpty(anwsersBean.getMark())) {
            if (!mListPoint.contains(3)) {
                mListPoint.add(3);
            }

            isMarkFilled = false;
        }

        // Code 4 is recorded for an answer that passed every check and chose the option at index
        // 1, and the method still returns true for it. Example: itemid equals
        // qitems.get(1).getId(), score and mark are filled and there is one image, so mListPoint
        // gains 4 and the result is true.
        if (isMarkFilled && isAnswered && qitems != null
                && anwsersBean.getItemid() == qitems.get(1).getId()) {
            if (!mListPoint.contains(4)) {
                mListPoint.add(4);
            }
        }

        return isMarkFilled && isAnswered;
    }

    /**
     * Runs the same checks as isAnswerComplete for daily items, but never adds code 4. It also records in
     * map where each code was first seen; i is the item's index in the list.
     */
    private boolean isDayAnswerComplete(List<AssessmentdayBean.DataBean.ListBean.QitemsBean> qitems,String isDayScore,final AnwsersBean anwsersBean,int type,int i){
        boolean isAnswered = true;

        if (qitems != null){
            if (anwsersBean.getItemid() == 0){
                if (!mListPoint.contains(5)) {
                    mListPoint.add(5);
                    // map records i only when the code is first added, so it keeps the index of
                    // the first item with that reason. Example: items 0 and 3 both lack media, so
                    // map holds 2 mapped to 0.
                    map.put(5,i);
                }
                isAnswered = false;
            }
        }
        boolean isMarkFilled = true;

        if (!TextUtils.isEmpty(isDayScore)) {

            if (TextUtils.isEmpty(anwsersBean.getScore())) {
                if (!mListPoint.contains(1)) {
                    mListPoint.add(1);
                    map.put(1,i);
                }
                isAnswered = false;

            }

        }


        if ((anwsersBean.getImgfiles() == null || anwsersBean.getImgfiles().size() == 0) &&
                (anwsersBean.getVifiles() == null || anwsersBean.getVifiles().size() == 0)) {
            if (!mListPoint.contains(2)) {
                mListPoint.add(2);
                map.put(2,i);
            }

            isAnswered = false;
        }


        if (qitems != null && anwsersBean.getItemid() == qitems.get(1).getId() &&
                TextUtils.isEmpty(anwsersBean.getMark())) {
            if (!mListPoint.contains(3)) {
                mListPoint.add(3);
                map.put(3,i);
            }

            isMarkFilled = false;
        }

        if (isMarkFilled && isAnswered && type !=2 && qitems != null
                && anwsersBean.getItemid() == qitems.get(1).getId()) {
            // 每日任务不提示此项
        }

        return isMarkFilled && isAnswered;
    }

    /**
     * Does nothing here; sumbitDay's SumbitDialog forwards a tapped entry's position to it, so a
     * subclass can override it to act on that position.
     */
    public void jump(int pos){

    }
}
