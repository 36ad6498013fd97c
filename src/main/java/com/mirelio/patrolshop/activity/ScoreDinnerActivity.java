/*
 * Shows one inspection item of an assessment at a time as a list of sub-questions. For each
 * sub-question the user can enter a score, type or dictate a remark, pick pass or fail, and attach
 * media, and can step between items with the next and previous buttons. The AssessmentBean read
 * from the intent is the shared state: clistBean holds the current item's sub-list, and the text
 * watchers, radio listener, media result and voice callback all write into it and set isUpdate.
 * Before moving to another item, the sub-list is stored back on the item, then the adapter and
 * header are reloaded through updateItemInfo. On closing, unless in patrol mode, the whole bean
 * and the update flag go back to the caller.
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
import com.android.library.inject.OnClick;
import com.android.library.inject.ViewInject;
import com.android.library.permission.LmxPermission;
import com.android.library.permission.PermissionListener;
import com.android.library.util.NormalUtil;
import com.android.library.util.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.lnterface.DialogClickListener;
import com.mirelio.patrolshop.model.AnwsersBean;
import com.mirelio.patrolshop.model.AssessmentBean;
import com.mirelio.patrolshop.utils.StringUtils;
import com.mirelio.patrolshop.view.CustomPopuWindow;
import com.mirelio.patrolshop.view.RecordBottomDialog;
import com.mirelio.patrolshop.view.ScoreDialog;

import java.util.List;

public class ScoreDinnerActivity extends AActivity implements BaseQuickAdapter.OnItemChildClickListener
{

    @ViewInject(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.nextshop)
    TextView mTextViewNext;
    @ViewInject(R.id.nextlayout)
    View mViewNextLayout;
    private CustomPopuWindow mPopupWindow;
    /**
     * Set to true by any edit to scores, remarks, pass choices, media or dictation, and returned
     * to the caller as the "update" extra.
     */
    private boolean isUpdate = false;
    Adapter mAdapter;
    /**
     * Sub-questions of the item at position; every row edit writes into the answer beans of this
     * list.
     */
    List<AssessmentBean.DataBean.ListBean.ClistBean> clistBean;
    private int position;//当前巡检项的下标
    private RecordBottomDialog mRecordBottomDialog;
    /**
     * Request code for the media screen; onActivityResult acts only on this code.
     */
    private static final int request = 10000;
    private int clickPosition;//点击的条目位置
    private AssessmentBean mAssessmentBean;
    private String shopId;
    private String serviceDate;
    private int taskid;
    private int cmid;
    private String fileType;
    /**
     * When true, Finish neither sets a result nor closes the screen.
     */
    private boolean isPatrol;


    @Override
    public void addViewContent(Bundle savedInstanceState)
    {
        addView(R.layout.activity_score_dinner);
        mViewNextLayout.setVisibility(View.VISIBLE);

        // The "list" extra is required, since its data is read straight away; "position" defaults
        // to the first item.
        isPatrol = getIntent().getBooleanExtra("isPatrol", false);
        mAssessmentBean = (AssessmentBean) getIntent().getSerializableExtra("list");
        position = getIntent().getIntExtra("position", 0);
        shopId = mAssessmentBean.getData().getShopid();
        serviceDate = mAssessmentBean.getData().getServicedate();
        taskid = mAssessmentBean.getData().getTaskid();
        cmid = mAssessmentBean.getData().getCmid();
        fileType = mAssessmentBean.getData().getFiletype();
        mPopupWindow = new CustomPopuWindow(mContext, isPatrol);
        mPopupWindow.setOnWindowClickListener(new PopuwindowListener());
        mPopupWindow.setSumbitGone();
        // Seeds the popup with the first item's mark; updateItemInfo below replaces it with the
        // mark of the item at position.
        mPopupWindow.setScore(mAssessmentBean.getData().getList().get(0).getMark());
        setRightDrawable(R.mipmap.rightwindow, new ViewListener());
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        clistBean = mAssessmentBean.getData().getList().get(position).getClist();
        setTitle(mAssessmentBean.getData().getList().get(position).getQcontent());
        mAdapter = new Adapter();
        mAdapter.setOnItemChildClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.replaceData(clistBean);
        updateItemInfo();
        // The title bar's left view closes through Finish, so the edited bean is returned.
        findViewById(R.id.left_view).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Finish();
            }
        });

    }

    /**
     * Next moves forward and, on the last item, closes: with 3 items and position 2, 2 < 2 fails,
     * so Finish runs. Previous at position 0 does nothing.
     */
    @OnClick({R.id.nextshop, R.id.upshop})
    public void onClick(View view)
    {
        switch (view.getId())
        {
        case R.id.nextshop:
            if (position < mAssessmentBean.getData().getList().size() - 1)
            {
                // Stores the current sub-list back on its item before position changes, so edits
                // stay in the bean returned by Finish.
                mAssessmentBean.getData().getList().get(position).setClist(clistBean);
                position += 1;
                clistBean = mAssessmentBean.getData().getList().get(position).getClist();
                mAdapter.replaceData(clistBean);
                setTitle(mAssessmentBean.getData().getList().get(position).getQcontent());
                updateItemInfo();

            } else
            {
                Finish();
            }
            break;
        case R.id.upshop:
            if (position > 0)
            {
                mAssessmentBean.getData().getList().get(position).setClist(clistBean);
                position -= 1;
                clistBean = mAssessmentBean.getData().getList().get(position).getClist();
                mAdapter.replaceData(clistBean);
                setTitle(mAssessmentBean.getData().getList().get(position).getQcontent());
                updateItemInfo();

            }
            break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only the request code and non-null data are checked; the returned answer bean replaces
        // the answer of the row recorded in clickPosition, and the rows are redrawn.
        if (requestCode == request && data != null)
        {
            isUpdate = true;
            clistBean.get(clickPosition).setAnwsersBean((AnwsersBean) data.getSerializableExtra("bean"));
            mAdapter.notifyDataSetChanged();

        }
    }

    /**
     * The position parameter here is the adapter row, which hides the item index field of the same
     * name.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, final View view, int position)
    {
        switch (view.getId())
        {
            case R.id.video:
                // Saved so that onActivityResult can find the row that opened the media screen.
                clickPosition = position;
                AnwsersBean anwsersBean = clistBean.get(position).getAnwsersBean();
                Intent intent = new Intent(mContext, AddImageVideoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("imagePath", anwsersBean);
                bundle.putString("shopid", shopId);
                bundle.putString("servicedate", serviceDate);
                bundle.putString("content", clistBean.get(position).getQcontent());
                bundle.putString("Title", mTvTitle.getText().toString());
                bundle.putInt("taskid", taskid);
                bundle.putString("fileType", fileType);
                bundle.putString("shopname", mAssessmentBean.getData().getShopname());
                intent.putExtras(bundle);
                startActivityForResult(intent, request);
                break;
            case R.id.iv_record:
                clickPosition = position;
                // Checks the audio recording permission, then opens the recorder at once or after
                // the grant.
                hasPermission(StringUtils.requestCodeVOICE);
                break;

        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is always consumed, so in patrol mode, where Finish does nothing, back does not
        // leave the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN))
        {
            Finish();
            return true;
        } else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Returns the whole bean, with every item's edits, plus the update flag as RESULT_OK.
     */
    private void Finish()
    {
        if (!isPatrol)
        {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("list", mAssessmentBean);
            bundle.putBoolean("update", isUpdate);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Handles the popup: the top and bottom actions pass 1 and 2 to sumbit with the adapter and
     * the whole bean; the single action opens a score dialog.
     */
    public class PopuwindowListener implements DialogClickListener
    {

        @Override
        public void onTopClick()
        {
            sumbit(mAdapter, 1, mAssessmentBean);

        }

        @Override
        public void onButtomClick()
        {
            sumbit(mAdapter, 2, mAssessmentBean);
        }

        @Override
        public void onOneClick()
        {
            ScoreDialog dialog = new ScoreDialog(mContext);
            dialog.show();
            // The score is set after show, using the mark of the item currently displayed.
            dialog.setScore(mAssessmentBean.getData().getList().get(position).getMark());


        }
    }

    public class ViewListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            // Hides the keyboard before the popup drops down below the clicked title-bar view.
            NormalUtil.hideIMM((Activity) mContext);
            mPopupWindow.showAsDropDown(v);

        }
    }


    /**
     * Binds one sub-question row; each listener it creates writes back into clistBean by layout
     * position.
     */
    public class Adapter extends BaseAdapter<AssessmentBean.DataBean.ListBean.ClistBean, BaseViewHolder>
    {

        public Adapter()
        {
            super(R.layout.item_score_dinner);

        }

        @Override
        public void fillData(final BaseViewHolder helper, AssessmentBean.DataBean.ListBean.ClistBean bean)
        {
            // These child clicks are routed to onItemChildClick.
            helper.addOnClickListener(R.id.video).addOnClickListener(R.id.iv_record);
            helper.setText(R.id.position, helper.getLayoutPosition() + 1 + ".");
            helper.setText(R.id.content, bean.getQcontent());
            final EditText score = helper.getView(R.id.scoreEditText);
            // The score section appears only when a total is given; the total must parse as an
            // integer, for example "10" gives a maximum of 10.
            if (TextUtils.isEmpty(bean.getIsscore()))
            {
                helper.getView(R.id.scortLayout).setVisibility(View.GONE);
            } else
            {
                helper.getView(R.id.scortLayout).setVisibility(View.VISIBLE);
                score.setHint("总分" + bean.getIsscore() + "分");
                score.setText(bean.getAnwsersBean().getScore());
                final ScoreTextWater mScoreTextWater = new ScoreTextWater(helper.getLayoutPosition(), Integer.parseInt(bean.getIsscore()));
                // The watcher is attached only while the field has focus, so the setText above on
                // an unfocused field is not recorded as an edit.
                score.setOnFocusChangeListener(new View.OnFocusChangeListener()
                {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus)
                    {
                        if (hasFocus)
                        {
                            score.addTextChangedListener(mScoreTextWater);
                        } else
                        {
                            score.removeTextChangedListener(mScoreTextWater);
                        }
                    }
                });
            }

            // Any nonzero value shows the warning mark.
            if (bean.getVisiblePoint() == 0)
            {
                helper.getView(R.id.warn).setVisibility(View.GONE);
            } else
            {
                helper.getView(R.id.warn).setVisibility(View.VISIBLE);
            }
            final EditText remake = helper.getView(R.id.remake);
            remake.setText(bean.getAnwsersBean().getMark());
            final RemakeTextWater mRemakeTextWater = new RemakeTextWater(helper.getLayoutPosition());
            // Same focus rule as the score field: typed remarks are stored only while the field
            // has focus.
            remake.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View view, boolean hasFocus)
                {
                    if (hasFocus)
                    {
                        remake.addTextChangedListener(mRemakeTextWater);
                    } else
                    {
                        remake.removeTextChangedListener(mRemakeTextWater);
                    }
                }
            });
            TextView numbers = helper.getView(R.id.numbers);
            // Photos take precedence over videos: 2 images and 1 video show the photo count, 2;
            // with neither, a fixed prompt is shown.
            if (bean.getAnwsersBean().getImgfiles().size() == 0 && bean.getAnwsersBean().getVifiles().size() == 0)
            {
                numbers.setText(R.string.image_photo);
            } else if (bean.getAnwsersBean().getImgfiles().size() != 0)
            {
                numbers.setText(bean.getAnwsersBean().getImgfiles().size() + "张照片");
            } else if (bean.getAnwsersBean().getVifiles().size() != 0)
            {
                numbers.setText(bean.getAnwsersBean().getVifiles().size() + "个视频");
            }


            final View mLayoutRemake = helper.getView(R.id.layoutRemake);
           helper.getView(R.id.remakelayout).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Toggles the remark panel; the label colour and icon then follow the new
                    // state, and the keyboard is hidden.
                    mLayoutRemake.setVisibility(mLayoutRemake.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    if (mLayoutRemake.getVisibility() == View.VISIBLE)
                    {
                        ((TextView) helper.getView(R.id.textviewRemark)).setTextColor(ContextCompat.getColor(mContext, R.color.color_74bdec));
                        ((ImageView) helper.getView(R.id.imageexpand)).setImageResource(R.mipmap.shrink);
                    } else
                    {
                        ((TextView) helper.getView(R.id.textviewRemark)).setTextColor(ContextCompat.getColor(mContext, R.color.color_666666));
                        ((ImageView) helper.getView(R.id.imageexpand)).setImageResource(R.mipmap.expand);
                    }
                    NormalUtil.hideIMM((Activity) mContext);
                }
            });
            // Type 3 rows show the pass/fail group; it is filled in only when at least two choices
            // exist, otherwise it keeps its layout defaults and gets no listener here.
            if (bean.getType() == 3)
            {
                RadioGroup passRadioGroup = helper.getView(R.id.passRadioGroup);
                passRadioGroup.setVisibility(View.VISIBLE);
                List<AssessmentBean.DataBean.ListBean.Qitems> qitems = bean.getQitems();
                RadioButton passRadioButton = helper.getView(R.id.passRadioButton);
                RadioButton unpassRadioButton = helper.getView(R.id.unpassRadioButton);
                if (qitems != null && qitems.size() > 1)
                {
                    passRadioButton.setText(qitems.get(0).getIcontent());
                    unpassRadioButton.setText(qitems.get(1).getIcontent());
                    // Removing the listener first keeps clearCheck and the restoring setChecked
                    // calls from firing check and marking the assessment as updated.
                    passRadioGroup.setOnCheckedChangeListener(null);
                    passRadioGroup.clearCheck();
                    // A saved item id that matches neither choice leaves both buttons unchecked.
                    if (bean.getAnwsersBean().getItemid() == qitems.get(0).getId())
                    {
                        passRadioButton.setChecked(true);
                    }
                    if (bean.getAnwsersBean().getItemid() == qitems.get(1).getId())
                    {
                        unpassRadioButton.setChecked(true);
                    }
                    passRadioGroup.setOnCheckedChangeListener(new check(helper.getLayoutPosition(), qitems.get(0).getId(), qitems.get(1).getId()));

                }
            } else
            {
                helper.getView(R.id.passRadioGroup).setVisibility(View.GONE);
            }
        }


    }


    /**
     * Maps the two radio buttons to the ids of the first and second choice and stores the picked
     * id on the row at index.
     */
    private class check implements RadioGroup.OnCheckedChangeListener
    {
        private int checkId;
        private int unchengId;
        private int index;

        public check(int index, int checkId, int unchengId)
        {
            this.index = index;
            this.checkId = checkId;
            this.unchengId = unchengId;
        }

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId)
        {
            // Set for any change the group reports, including ids matching neither button.
            isUpdate = true;
            if (checkedId == R.id.passRadioButton)
            {
                clistBean.get(index).getAnwsersBean().setItemid(checkId);
            }
            if (checkedId == R.id.unpassRadioButton)
            {
                clistBean.get(index).getAnwsersBean().setItemid(unchengId);
            }

        }
    }

    /**
     * Keeps a typed score within the row's total and stores it as text.
     */
    public class ScoreTextWater implements TextWatcher
    {
        private int position;
        private int maxScore;

        public ScoreTextWater(int position, int maxScore)
        {
            this.position = position;
            this.maxScore = maxScore;

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            String typed = editable.toString();
            if (!TextUtils.isEmpty(typed))
            {
                // A two-character entry starting with 0 keeps only the 0: "07" becomes "0".
                // Editing the Editable here runs afterTextChanged again on the new text.
                if (typed.startsWith("0") && typed.length() == 2)
                {
                    editable.delete(1, 2);
                }
                // An entry over the total drops the last typed digit, e.g. total 10 and "105"
                // becomes "10"; the text left by the trim above is checked.
                if (Integer.parseInt(editable.toString()) > maxScore)
                {
                    editable.delete(editable.length() - 1, editable.length());
                    ToastUtil.show(mContext, "输入分数不能大于总分数");
                }
                isUpdate = true;
                // Stores the text left after any trimming.
                clistBean.get(position).getAnwsersBean().setScore(editable.toString());
            } else
            {
                // Clearing the field sets the score to null without setting isUpdate.
                clistBean.get(position).getAnwsersBean().setScore(null);
            }


        }
    }

    /**
     * On every change, stores the whole remark text on the row and sets isUpdate.
     */
    public class RemakeTextWater implements TextWatcher
    {
        private int position;

        public RemakeTextWater(int position)
        {
            this.position = position;

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            isUpdate = true;
            clistBean.get(position).getAnwsersBean().setMark(s.toString());
        }
    }


    /**
     * The request parameter hides the class constant; callers pass the voice request code. Without
     * the permission, the result arrives through onRequestPermissionsResult and listener.
     */
    public void hasPermission(int request)
    {
        if (LmxPermission.hasPermission(mContext, Manifest.permission.RECORD_AUDIO))
        {
            start(request);
        } else
        {
            LmxPermission.with((Activity) mContext)
                    //请求码
                    .requestCode(request)
                    //添加权限
                    .permission(Manifest.permission.RECORD_AUDIO)
                    //开始请求权限
                    .send();
        }
    }

    /**
     * On a grant, opens the recorder for that code. On a denial, the location request code gets
     * the location message and any other code gets the recording message.
     */
    private PermissionListener listener = new PermissionListener()
    {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions)
        {
            start(requestCode);


        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions)
        {
            if (requestCode == StringUtils.requestCodeLocation)
            {
                ToastUtil.show(mContext, "请到设置中开起定位权限");
            } else
            {
                ToastUtil.show(mContext, "请到设置中开起录音权限");
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes system results to LmxPermission, which reports them to listener.
        LmxPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }


    /**
     * Acts only on the voice request code; the recording dialog is created once and reused.
     */
    private void start(int requestCode)
    {
        if (requestCode == StringUtils.requestCodeVOICE)
        {
            if (mRecordBottomDialog == null)
            {
                mRecordBottomDialog = new RecordBottomDialog(mContext);
            }
            // Removing the old callback before setting a new one leaves a single callback, bound
            // to the current clickPosition.
            mRecordBottomDialog.removeOnfinishVoiceListener();
            mRecordBottomDialog.setOnfinishVoiceListener(new RecordBottomDialog.OnfinishVoice()
            {
                @Override
                public void Voice(String record)
                {
                    // The dictated text is appended to the row's remark, with null taken as empty:
                    // remark "abc" plus "def" gives "abcdef"; the redraw shows it in the remark
                    // field.
                    isUpdate = true;
                    String content = clistBean.get(clickPosition).getAnwsersBean().getMark();
                    content = TextUtils.isEmpty(content) ? "" : content;
                    clistBean.get(clickPosition).getAnwsersBean().setMark(content + record);
                    mAdapter.notifyDataSetChanged();

                }
            });
            mRecordBottomDialog.show();
        }

    }

    private void updateItemInfo()
    {
        // The label reads done only on the last item: with 3 items, position 2 equals 3 - 1. The
        // subtitle shows the count of sub-questions, and the popup shows this item's mark.
        mTextViewNext.setText(position == mAssessmentBean.getData().getList().size() - 1 ? "完成" : "下一个巡检项");
        setSubTitle("共" + clistBean.size() + "项");
        mPopupWindow.setScore(mAssessmentBean.getData().getList().get(position).getMark());
    }
}
