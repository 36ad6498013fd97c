/*
 * Shows a daily assessment checklist from the AssessmentdayBean passed in the "list" extra, one
 * row per question, and gathers an answer for each row. A row can hold a score capped by its
 * isscore, a remark, a pass/fail choice for type 3 items, photos or videos from
 * AddImageVideoActivity, and voice recordings whose url is appended to the remark. Every edit is
 * written straight into the matching clistBean entry's AnwsersBean and sets isUpdate. Leaving
 * while isUpdate is true opens a save prompt, and the top-right popup submits through sumbitDay
 * with mode 1 or 2. Recording needs RECORD_AUDIO, and the permission result passes through
 * onRequestPermissionsResult and listener before reaching start.
 */
package com.mirelio.patrolshop.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.base.BaseAdapter;
import com.android.library.inject.ViewInject;
import com.android.library.permission.LmxPermission;
import com.android.library.permission.PermissionListener;
import com.android.library.util.NormalUtil;
import com.android.library.util.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirelio.patrolshop.MainActivity;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.lnterface.DialogClickListener;
import com.mirelio.patrolshop.model.AnwsersBean;
import com.mirelio.patrolshop.model.AssessmentdayBean;
import com.mirelio.patrolshop.utils.StringUtils;
import com.mirelio.patrolshop.view.CustomPopuWindow;
import com.mirelio.patrolshop.view.ImageChoiceDialog;
import com.mirelio.patrolshop.view.RecordBottomDialog;
import com.mirelio.patrolshop.view.ScoreDialog;

import java.util.List;

// 点评选项页面
public class ScoreEveryDayActivity extends AActivity implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Request code shared by startActivityForResult in onItemChildClick and the check in
     * onActivityResult.
     */
    private static final int request = 10000;


    /**
     * Read from the intent and handed to CustomPopuWindow when it is built.
     */
    private boolean isPatrol;
    private CustomPopuWindow mPopupWindow;
    private int tasktype;
    private int taskid;
    private int cmid;
    private String shopId;
    private String serviceDate;
    @ViewInject(R.id.recycler_view)
    RecyclerView mRecyclerView;
    Adapter mAdapter;
    List<AssessmentdayBean.DataBean.ListBean> clistBean;
    /**
     * Set by every edit path: score, remark, radio choice, voice, and returned media. Finish reads
     * it to choose between finishing at once and asking whether to save.
     */
    private boolean isUpdate = false;
    /**
     * Row index of the last video or record tap. onActivityResult and the voice callback write
     * into this row, so it must be set before either is started.
     */
    private int clickPosition;
    AssessmentdayBean mAssessmentBean;
    private String fileType;
    private RecordBottomDialog mRecordBottomDialog;

    @Override
    public void addViewContent(Bundle bundle) {
        addView(R.layout.activity_score_dinner);
        // Falls back to 1 when the extra is absent. It is only passed on to sumbitDay.
        tasktype = getIntent().getIntExtra("tasktype", 1);
        isPatrol = getIntent().getBooleanExtra("isPatrol", false);
        // The extra must be present, because a null bean throws on the very next line.
        mAssessmentBean = (AssessmentdayBean) getIntent().getSerializableExtra("list");
        setTitle(mAssessmentBean.getData().getShopname());
        shopId = mAssessmentBean.getData().getShopid();
        serviceDate = mAssessmentBean.getData().getServicedate();
        taskid = mAssessmentBean.getData().getTaskid();
        cmid = mAssessmentBean.getData().getCmid();
        fileType = mAssessmentBean.getData().getFiletype();
        mPopupWindow = new CustomPopuWindow(mContext, isPatrol);
        mPopupWindow.setOnWindowClickListener(new PopuwindowListener());
        mPopupWindow.setScore(null);
        setRightDrawable(R.mipmap.rightwindow, new ViewListener());
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        // The watchers and listeners below index into clistBean with adapter positions, so
        // position i must stay the same item as clistBean.get(i).
        clistBean = mAssessmentBean.getData().getList();
        mAdapter = new Adapter();
        mAdapter.setOnItemChildClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setNewData(clistBean);
        // Shows the item count, so a list of 12 items shows "共12项".
        setSubTitle("共" + clistBean.size() + "项");
        // The left button goes through Finish, so it gets the same save prompt as the back key.
        findViewById(R.id.left_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not read, so any returned Intent is applied, while a null Intent leaves
        // the row unchanged.
        if (requestCode == ScoreEveryDayActivity.request) {
            if (data == null)
                return;
            isUpdate = true;
            // The returned answer replaces the row's whole AnwsersBean, including score, mark and
            // item choice, with whatever the other screen sent back.
            AnwsersBean addAnswers = (AnwsersBean) data.getSerializableExtra("bean");
            clistBean.get(clickPosition).setAnwsersBean(addAnswers);
            // A full refresh rebinds the photo/video count text for the edited row.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        switch (view.getId()) {
            case R.id.video:
                // Stored before launching so onActivityResult knows which row the result belongs
                // to.
                this.clickPosition = position;
                AnwsersBean ansb = clistBean.get(position).getAnwsersBean();
                Intent intent = new Intent(mContext, AddImageVideoActivity.class);
                Bundle bundle = new Bundle();
                // Sends the row's current answer under "imagePath" so the media screen starts from
                // the existing files.
                bundle.putSerializable("imagePath", ansb);
                bundle.putString("shopid", shopId);
                bundle.putString("servicedate", serviceDate);
                bundle.putString("content", clistBean.get(position).getQcontent());
                bundle.putString("Title", mTvTitle.getText().toString());
                bundle.putInt("taskid", taskid);
                bundle.putString("fileType", fileType);
                bundle.putString("shopname", mAssessmentBean.getData().getShopname());
                intent.putExtras(bundle);
                startActivityForResult(intent, ScoreEveryDayActivity.request);
                break;
            case R.id.iv_record: {
                this.clickPosition = position;
                // Recording begins either right away or after the permission grant, and in both
                // cases it uses the clickPosition set just above.
                hasPermission(StringUtils.requestCodeVOICE);
                break;
            }
        }

    }

    /**
     * Scrolls with offset 0, so the requested item is placed at the top of the list rather than
     * merely brought into view.
     */
    @Override
    public void jump(int position) {
        super.jump(position);
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only ACTION_DOWN of the back key is taken over and consumed. Every other key event goes
        // to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                Finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * With no edits the activity just finishes. Otherwise a dialog offers two paths: onTopClick
     * opens MainActivity with addTask_resh false and submits nothing, and onButtomClick submits
     * with mode 3. onOneClick does nothing.
     */
    private void Finish() {
        if (isUpdate) {
            final ImageChoiceDialog dialog = new ImageChoiceDialog(mContext);
            dialog.show();
            dialog.setMessageGone();
            dialog.setCancleText("不保存");
            dialog.setTitle("是否保存本次巡店?");
            dialog.setSumbitText("保存");
            dialog.setOnSaveClickListener(new DialogClickListener() {
                @Override
                public void onOneClick() {

                }

                @Override
                public void onTopClick() {
                    // This activity is not finished here, only MainActivity is started on top of
                    // it.
                    Intent intent = new Intent(mContext, MainActivity.class);
                    intent.putExtra("addTask_resh", false);
                    startActivity(intent);
                }

                @Override
                public void onButtomClick() {
                    sumbitDay(mAdapter, 3, mAssessmentBean, tasktype);
                }
            });
        } else {
            finish();
        }
    }

    /**
     * Hides the soft keyboard first, so the popup anchored under the tapped view is not covered.
     */
    public class ViewListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            NormalUtil.hideIMM((Activity) mContext);
            mPopupWindow.showAsDropDown(v);
        }
    }

    /**
     * Only requestCodeVOICE leads on to start. Other granted codes are ignored.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            // 权限申请成功回调。

            // 这里的requestCode就是申请时设置的requestCode。
            switch (requestCode) {
                case StringUtils.requestCodeVOICE: {
                    start(requestCode);
                    break;
                }

            }
        }

        // On denial only a toast is shown, and nothing is recorded for the tapped row.
        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // 权限申请失败回调。
            ToastUtil.show(mContext, "请到设置中开起录音权限");
        }
    };

    /**
     * The request code passed here comes back unchanged to listener.onSucceed, which is how the
     * grant path finds its way to start.
     */
    public void hasPermission(int requestCode) {
        // 已有录音权限时直接开始，否则先申请。
        if (LmxPermission.hasPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
            start(requestCode);
        } else {
            LmxPermission.with((Activity) mContext)
                    .requestCode(requestCode)
                    .permission(Manifest.permission.RECORD_AUDIO)
                    .send();
        }
    }

    /**
     * The dialog is created once and reused. Any listener from an earlier tap is removed before
     * the new one is set. The callback reads clickPosition when it fires, not when it was set, so
     * it writes to the most recently tapped row.
     */
    private void start(int requestCode) {
        switch (requestCode) {
            case StringUtils.requestCodeVOICE: {
                if (mRecordBottomDialog == null) {
                    mRecordBottomDialog = new RecordBottomDialog(mContext);
                }
                mRecordBottomDialog.removeOnfinishVoiceListener();
                mRecordBottomDialog.setOnfinishVoiceListener(new RecordBottomDialog.OnfinishVoice() {
                    @Override
                    public void Voice(String url) {
                        // A null or empty mark counts as "". The url is appended with no
                        // separator, so mark "ab" and url "cd" give "abcd".
                        isUpdate = true;
                        // The row's AnwsersBean must already exist, because getMark is called on
                        // it directly.
                        String mark = clistBean.get(clickPosition).getAnwsersBean().getMark();
                        if (TextUtils.isEmpty(mark)) {
                            mark = "";
                        }
                        clistBean.get(clickPosition).getAnwsersBean().setMark(mark + url);
                        mAdapter.notifyDataSetChanged();
                    }
                });
                mRecordBottomDialog.show();
                break;
            }
        }
    }

    /**
     * Binds one checklist row per item. Each listener and watcher captures
     * holder.getLayoutPosition() at bind time and uses it as the index into clistBean.
     */
    public class Adapter extends BaseAdapter<AssessmentdayBean.DataBean.ListBean, BaseViewHolder> {

        public Adapter() {
            super(R.layout.item_score_dinner);
        }

        @Override
        public void fillData(final BaseViewHolder holder, final AssessmentdayBean.DataBean.ListBean data) {
            // These child clicks are delivered to onItemChildClick, which is registered on the
            // adapter in addViewContent.
            holder.addOnClickListener(R.id.video)
                    .addOnClickListener(R.id.iv_record);
            // Numbering is 1-based, so layout position 0 shows "1.".
            holder.setText(R.id.position, (holder.getLayoutPosition() + 1) + ".");
            holder.setText(R.id.content, data.getQcontent());
            final EditText score = holder.getView(R.id.scoreEditText);
            // An empty isscore hides the score input. Otherwise isscore is parsed as the maximum,
            // and it must be a plain integer or parseInt throws.
            if (TextUtils.isEmpty(data.getIsscore())) {
                holder.getView(R.id.scortLayout).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.scortLayout).setVisibility(View.VISIBLE);
                // With isscore "10" the hint reads "总分10分".
                score.setHint("总分" + data.getIsscore() + "分");
                score.setText(data.getAnwsersBean().getScore());
                final ScoreTextWater mScoreTextWater = new ScoreTextWater(holder.getLayoutPosition(), Integer.parseInt(data.getIsscore()));
                // The watcher is attached only while the field has focus. This keeps the setText
                // during binding from writing back into the list or setting isUpdate.
                score.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            score.addTextChangedListener(mScoreTextWater);
                        } else {
                            score.removeTextChangedListener(mScoreTextWater);
                        }
                    }
                });
            }
            // visiblePoint 0 hides the warning view, and any other value shows it.
            if (data.getVisiblePoint() == 0){
                holder.getView(R.id.warn).setVisibility(View.GONE);
            }else {
                holder.getView(R.id.warn).setVisibility(View.VISIBLE);
            }
            final EditText remake = holder.getView(R.id.remake);
            remake.setText(data.getAnwsersBean().getMark());
            // Uses the same focus-gated watcher as the score field, so the bind-time setText just
            // above stays out of the data.
            final RemakeTextWater mRemakeTextWater = new RemakeTextWater(holder.getLayoutPosition());
            remake.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        remake.addTextChangedListener(mRemakeTextWater);
                    } else {
                        remake.removeTextChangedListener(mRemakeTextWater);
                    }
                }
            });
            TextView numbers = holder.getView(R.id.numbers);
            // Photos win over videos: 2 images and 1 video show "2张照片", and the video count
            // appears only when there are no images. Both lists must be non-null.
            if (data.getAnwsersBean().getImgfiles().size() == 0 && data.getAnwsersBean().getVifiles().size() == 0) {
                numbers.setText(R.string.image_photo);
            } else if (data.getAnwsersBean().getImgfiles().size() != 0) {
                numbers.setText(data.getAnwsersBean().getImgfiles().size() + "张照片");
            } else if (data.getAnwsersBean().getVifiles().size() != 0) {
                numbers.setText(data.getAnwsersBean().getVifiles().size() + "个视频");
            }
            final View mLayoutRemake = holder.getView(R.id.layoutRemake);
            // Toggles the remark area. The label color and the expand/shrink icon follow the new
            // visibility.
            holder.getView(R.id.remakelayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLayoutRemake.setVisibility(mLayoutRemake.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    if (mLayoutRemake.getVisibility() == View.VISIBLE) {
                        ((TextView) holder.getView(R.id.textviewRemark)).setTextColor(ContextCompat.getColor(mContext, R.color.color_74bdec));
                        ((ImageView) holder.getView(R.id.imageexpand)).setImageResource(R.mipmap.shrink);
                    } else {
                        ((TextView) holder.getView(R.id.textviewRemark)).setTextColor(ContextCompat.getColor(mContext, R.color.color_666666));
                        ((ImageView) holder.getView(R.id.imageexpand)).setImageResource(R.mipmap.expand);
                    }
                    NormalUtil.hideIMM((Activity) mContext);
                }
            });
            // Type 3 items show the pass/fail group. The first qitem maps to the pass button and
            // the second to the unpass button, and with fewer than two qitems the group is shown
            // but not filled or wired.
            if (data.getType() == 3) {
                RadioGroup passGroup = holder.getView(R.id.passRadioGroup);
                passGroup.setVisibility(View.VISIBLE);
                List<AssessmentdayBean.DataBean.ListBean.QitemsBean> list = data.getQitems();
                RadioButton passRadioButton = holder.getView(R.id.passRadioButton);
                RadioButton unpassRadioButton = holder.getView(R.id.unpassRadioButton);
                if (list != null && list.size() > 1) {
                    passRadioButton.setText(list.get(0).getIcontent());
                    unpassRadioButton.setText(list.get(1).getIcontent());
                    // The listener is removed before clearCheck and the restore below, so
                    // restoring the saved choice does not run CheckListener, set isUpdate, or
                    // write into a row.
                    passGroup.setOnCheckedChangeListener(null);
                    passGroup.clearCheck();
                    // If the stored itemid matches neither qitem id, both buttons stay cleared.
                    if (data.getAnwsersBean().getItemid() == list.get(0).getId()) {
                        passRadioButton.setChecked(true);
                        unpassRadioButton.setChecked(false);
                    }
                    if (data.getAnwsersBean().getItemid() == list.get(1).getId()) {
                        unpassRadioButton.setChecked(true);
                        passRadioButton.setChecked(false);
                    }
                    passGroup.setOnCheckedChangeListener(new CheckListener(holder.getLayoutPosition(), list.get(0).getId(), list.get(1).getId()));
                }
            } else {
                holder.getView(R.id.passRadioGroup).setVisibility(View.GONE);
            }

        }
    }

    /**
     * Turns the checked button into the qitem id stored as the row's itemid. Any change sets
     * isUpdate, even a checkedId that matches neither button, in which case itemid is left as it
     * was.
     */
    private class CheckListener implements RadioGroup.OnCheckedChangeListener {

        private int index;
        private int checkId;
        private int unchengId;

        public CheckListener(int position, int checkId, int unchengId) {
            this.index = position;
            this.checkId = checkId;
            this.unchengId = unchengId;
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            isUpdate = true;
            if (checkedId == R.id.passRadioButton) {
                clistBean.get(index).getAnwsersBean().setItemid(checkId);
            }
            if (checkedId == R.id.unpassRadioButton) {
                clistBean.get(index).getAnwsersBean().setItemid(unchengId);
            }
        }
    }

    /**
     * Copies the whole remark text into the row's mark after each change, and the voice callback
     * appends to that same mark.
     */
    public class RemakeTextWater implements TextWatcher {
        private int position;

        public RemakeTextWater(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            isUpdate = true;
            clistBean.get(position).getAnwsersBean().setMark(s.toString());
        }
    }

    /**
     * Keeps the typed score within 0..maxScore and stores it as text in the row's answer.
     */
    public class ScoreTextWater implements TextWatcher {
        private int position;
        private int maxScore;

        public ScoreTextWater(int position, int maxScore) {
            this.position = position;
            this.maxScore = maxScore;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // typed holds the text from before this call's own deletions. Each delete re-enters this
            // method with the shortened text.
            String typed = s.toString();
            if (!TextUtils.isEmpty(typed)) {
                // Drops the second character of a two-character entry that starts with "0", so
                // "05" becomes "0". That deletion re-enters this method with "0".
                if (typed.startsWith("0") && typed.length() == 2) {
                    s.delete(1, 2);
                }
                // Over the maximum, the last digit is dropped. With max 10, "15" becomes "1". The
                // text left by the trim above is checked, and must be all digits, or parseInt throws.
                if (Integer.parseInt(s.toString()) > maxScore) {
                    s.delete(s.length() - 1, s.length());
                }
                isUpdate = true;
                // Stores the text as it is after any deletions, not typed.
                clistBean.get(position).getAnwsersBean().setScore(s.toString());
            } else {
                // Clearing the field stores null and leaves isUpdate unchanged.
                clistBean.get(position).getAnwsersBean().setScore(null);
            }
        }
    }

    /**
     * Handles the popup actions: onOneClick shows a ScoreDialog, and the other two submit through
     * sumbitDay with mode 1 or 2.
     */
    public class PopuwindowListener implements DialogClickListener {
        @Override
        public void onOneClick() {
            ScoreDialog scoreDialog = new ScoreDialog(mContext);
            scoreDialog.show();
        }

        @Override
        public void onTopClick() {
            sumbitDay(mAdapter, 1, mAssessmentBean, tasktype);
        }

        @Override
        public void onButtomClick() {
            sumbitDay(mAdapter, 2, mAssessmentBean, tasktype);
        }
    }

    /**
     * The raw result is handed to LmxPermission, which calls back into listener with the grant or
     * denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 把结果交给LmxPermission分析。
        LmxPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

}
