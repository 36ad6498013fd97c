/*
 * Opens one of four search result fragments chosen by the "pageIndex" extra and forwards the text
 * typed in the search box to it. Code 100 opens shop choice, 0 opens tasks, 1 opens reports and 2
 * opens agenda. addViewIntoContent builds the chosen fragment into flMainContainer once, and
 * search() later switches on the same mSearchPage value to reach it. The task and report fragments
 * get this activity as their OnTabChanged listener, so they can call parentChange to write a
 * keyword back into the box.
 */
package com.mirelio.patrolshop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.library.base.NormalActivity;
import com.android.library.inject.OnClick;
import com.android.library.inject.ViewInject;
import com.android.library.inteface.OnTabChanged;
import com.android.library.util.NormalUtil;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.fragment.AgentaSearchFragment;
import com.mirelio.patrolshop.fragment.ChoiceShopFragment;
import com.mirelio.patrolshop.fragment.ReportFragment;
import com.mirelio.patrolshop.fragment.TaskFragment;
import com.mirelio.patrolshop.utils.StringUtils;

/**
 * 带搜索框页面
 */
public class SearchActivity extends NormalActivity implements OnTabChanged{

    /**
     * Read once from the "pageIndex" extra, defaulting to 0 (task search). Both switches key on
     * it, so a new page needs a case in addViewIntoContent and in search().
     */
    public int mSearchPage;
    @ViewInject(R.id.searchEdittext)
    EditText mEditText;
    /**
     * Only the fragment matching mSearchPage is ever assigned; the others stay null, which is why
     * search() checks each for null.
     */
    private TaskFragment taskFragment;
    private ReportFragment mReportFragment;
    private AgentaSearchFragment mAgentaSearchFragment;
    private ChoiceShopFragment mChoiceShopFragment;
    /**
     * True only on page 100 with the "isAddTask" extra set. It is read before gotoShopFragment
     * runs, because that method passes it to ChoiceShopFragment.getInstance.
     */
    private boolean isAddtask;

    @Override
    public void addViewIntoContent(Bundle savedInstanceState) {
        addView(R.layout.activity_search);

        mSearchPage = getIntent().getIntExtra("pageIndex", 0);
        // With a code other than these four, no fragment is added and no title is set, so search()
        // then matches no case and does nothing.
        switch (mSearchPage){
            case 100:
                setTitle("项目搜索");
                //判断当前是代办直接添加
                isAddtask = getIntent().getBooleanExtra("isAddTask", false);
                if (isAddtask){
                    // The "添加" button exists only on the add-task path and hands the action to the
                    // shop fragment.
                    setRightTxt("添加", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mChoiceShopFragment!=null){
                                mChoiceShopFragment.add();
                            }
                        }
                    });
                }
                // Must stay after the isAddtask read above, since the fragment is created with
                // that flag.
                gotoShopFragment();
                break;
            case 0:
                setTitle("任务搜索");
                gotoTaskFragment();

                break;
            case 1:
                // Unlike the other cases, the report page sets no title here.
                gotoReportFragment();

                break;
            case 2:

                setTitle("日程搜索");
                gotoAgentaFragment();
                break;
        }

        /**
         * 搜索按钮点击
         */
        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw text goes on untrimmed; an empty box passes "".
                String keyWords = mEditText.getText().toString();
                search(keyWords);
            }
        });
    }

    @OnClick(R.id.left_image)
    public void onClick(View v){
        if (v.getId() == R.id.left_image){
            finish();
        }
    }

    private void gotoShopFragment(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        // shopId defaults to 0 and dinnerType to StringUtils.dinnerType_patrolshop when the extras
        // are absent.
        mChoiceShopFragment = ChoiceShopFragment.getInstance(
                isAddtask, getIntent().getIntExtra("shopId", 0)
                , getIntent().getIntExtra("dinnerType", StringUtils.dinnerType_patrolshop));
        // The fragment is added, not replaced; addViewIntoContent runs exactly one goto method, so
        // the container gets one fragment.
        transaction.add(R.id.flMainContainer,mChoiceShopFragment);
        transaction.show(mChoiceShopFragment);
        transaction.commit();

    }

    /**
     * 去选择任务页面
     */
    private void gotoTaskFragment(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        // The "search" extra defaults to 0. Setting the listener lets this fragment push keywords
        // back through parentChange.
        taskFragment = TaskFragment.getInstance(getIntent().getIntExtra("search",0), true);
        taskFragment.setOnTabChangedListener(this);
        transaction.add(R.id.flMainContainer, taskFragment);
        transaction.show(taskFragment);
        transaction.commit();
    }

    /**
     * 去选择到店页面
     */
    private void gotoReportFragment(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        mReportFragment = ReportFragment.getInstance();
        mReportFragment.setOnTabChangedListener(this);
        transaction.add(R.id.flMainContainer, mReportFragment);
        transaction.show(mReportFragment);
        transaction.commit();
    }

    /**
     * 去选择日程页面
     */
    private void gotoAgentaFragment(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        mAgentaSearchFragment = AgentaSearchFragment.getInstance();
        transaction.add(R.id.flMainContainer, mAgentaSearchFragment);
        transaction.show(mAgentaSearchFragment);
        transaction.commit();

    }


    /**
     * 搜索
     * @param keyWords
     */
    private void search(String keyWords) {
        // The keyboard is hidden before the keywords are handed to the active fragment.
        NormalUtil.hideIMM(this);
        switch (mSearchPage) {
            case 100:
                //搜索门店
                if (mChoiceShopFragment!=null){
                    mChoiceShopFragment.setKeyWords(keyWords);
                }
                break;
            case 0:
                if (taskFragment != null){
                    taskFragment.setKeyWords(keyWords);
                }
                break;
            case 1:
                if (mReportFragment != null){
                    mReportFragment.setKeyWords(keyWords);
                }
                break;
            case 2:
                if (mAgentaSearchFragment != null){
                    mAgentaSearchFragment.setKeyWords(keyWords);
                }
                break;
        }
    }


    /**
     * 将子页面传来的关键字填入搜索框
     * @param keyWords
     */
    @Override
    public void parentChange(String keyWords) {
        // Null or empty clears the box. Otherwise the cursor moves to the end, which is valid
        // because the text was just set to keyWords.
        if (TextUtils.isEmpty(keyWords)) {
            mEditText.setText("");
        } else {
            mEditText.setText(keyWords);
            mEditText.setSelection(keyWords.length());
        }

    }
}
