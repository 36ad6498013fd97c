/*
 * Hosts the app's five-page home screen, keeping a swipeable pager and a bottom tab bar in step
 * with each other and switching the title, the right-hand action and page refreshes as the page
 * changes. At start-up it builds the fragments, wires their callbacks back to itself, and fires
 * two background requests: one loads upload storage settings into shared static fields (falling
 * back to a cached copy), the other compares the installed version code with the server's and may
 * show an update dialog. Later intents and fragment callbacks trigger refreshes of the task,
 * agenda and message pages. A double back press within two seconds exits.
 */
package com.mirelio.patrolshop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.library.base.CommonData;
import com.android.library.base.NormalActivity;
import com.android.library.http.HttpUtil;
import com.android.library.http.RequestListener;
import com.android.library.inject.ViewInject;
import com.android.library.util.NormalUtil;
import com.android.library.util.SharedUtil;
import com.android.library.util.ToastUtil;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.mirelio.patrolshop.activity.ScheduleTaskActivity;
import com.mirelio.patrolshop.activity.SearchActivity;
import com.mirelio.patrolshop.adapter.VpAdapter;
import com.mirelio.patrolshop.fragment.AgentaFragment;
import com.mirelio.patrolshop.fragment.MessageFragment;
import com.mirelio.patrolshop.fragment.MyFragment;
import com.mirelio.patrolshop.fragment.ReportFragment;
import com.mirelio.patrolshop.fragment.TaskFragment;
import com.mirelio.patrolshop.lnterface.OnTastDeleteListener;
import com.mirelio.patrolshop.model.VersionInfoBean;
import com.mirelio.patrolshop.parmas.Parmas;
import com.mirelio.patrolshop.utils.StringUtils;
import com.mirelio.patrolshop.view.TabEntity;
import com.mirelio.patrolshop.view.UpdateManger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends NormalActivity implements MessageFragment.MessageChaged, AgentaFragment.OnRefresh, OnTastDeleteListener {
    @ViewInject(R.id.vp_2)
    public ViewPager mViewPager;
    @ViewInject(R.id.tl_2)
    private CommonTabLayout mTabLayout;
    /**
     * Built once in addViewIntoContent from the three parallel arrays below, so all of them must
     * keep the same length and order as the pager's fragment list.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private String[] mButtonBarsTitles = {"任务", "日程", "报表", "消息", "我的"};
    /**
     * Page titles by pager index; the last entry is empty, so the fifth page shows a blank title.
     */
    private String[] mTitles = {"任务", "日程", "报表", "消息", ""};
    private int[] mIconSelectIds = {
            R.mipmap.common_tab_rw_s,
            R.mipmap.common_tab_rc_s,
            R.mipmap.common_tab_bb_s,
            R.mipmap.common_tab_xx_s,
            R.mipmap.common_tab_wd_s
    };
    private int[] mIconUnselectIds = {
            R.mipmap.common_tab_rw_n,
            R.mipmap.common_tab_rc_n,
            R.mipmap.common_tab_bb_n,
            R.mipmap.common_tab_xx_n,
            R.mipmap.common_tab_wd_n
    };

    private TaskFragment mTaskFragment;
    private MessageFragment mMessageFragment;
    private AgentaFragment mAgentaFragment;
    private ReportFragment mReportFragment;


    /**
     * Read from the "only" intent extra (false when absent) and returned unchanged by onBack.
     */
    private boolean isOnly;

    @Override
    public void addViewIntoContent(Bundle savedInstanceState) {
        addView(R.layout.activity_main);
        setTitle(mTitles[0]);
        isOnly = getIntent().getBooleanExtra("only", false);
        setLeftVisibility(View.GONE);
        for (int i = 0; i < mButtonBarsTitles.length; i++) {
            mTabEntities.add(new TabEntity(mButtonBarsTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        // A limit of length minus one (4) keeps all five fragments alive, so the fields below stay
        // attached while their pages are off screen.
        mViewPager.setOffscreenPageLimit(mButtonBarsTitles.length - 1);
        // getFragmentList runs here and assigns the fragment fields; the listener wiring further
        // down depends on this call having already happened.
        mViewPager.setAdapter(new VpAdapter(getSupportFragmentManager(), getFragmentList()));
        mTabLayout.setTabData(mTabEntities);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab taps drive the pager, and the page listener below drives the tab back, so a
                // swipe and a tap end in the same state.
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setTitle(mTitles[position]);
                // Index 3 is the message page; opening it clears the red dot that message() may
                // have set.
                if (position == 3) {
                    isShowPiont(false);
                }
                mTabLayout.setCurrentTab(position);
                setRightText(position);
                if (position == 2) {
                    if (mReportFragment != null) {
                        mReportFragment.resh();
                    }
                }
                if (position == 3) {
                    if (mMessageFragment != null) {
                        mMessageFragment.refresh();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Sets the actions for page 0 before any page is selected; the page listener then replaces
        // them for the start-up page chosen next.
        setRightText(0);
        // Opens on the report page (index 2); the page listener is attached first, so its title,
        // tab and report-refresh handling applies to this start-up selection too.
        mViewPager.setCurrentItem(2);


        // These fields are non-null only because the adapter line above already called
        // getFragmentList.
        mMessageFragment.setOnMessageChaged(this);
        mAgentaFragment.setOnRefreshListener(this);
        mTaskFragment.setOnTastDeleteListener(this);


        getOssInfo();
        appVersion();
    }

    @Override
    public boolean onBack() {
        // Returns the "only" extra captured at start-up, false unless the launching intent set it.
        return isOnly;
    }

    private List<Fragment> getFragmentList() {
        List<Fragment> fragments = new ArrayList<>();
        // Insertion order defines each page's index (0 task, 1 agenda, 2 report, 3 message, 4 my),
        // which the index checks in this class rely on.
        mTaskFragment = TaskFragment.getInstance(0, false);
        fragments.add(mTaskFragment);
        mAgentaFragment = AgentaFragment.getInstance();
        fragments.add(mAgentaFragment);
        mReportFragment = ReportFragment.getInstance();
        fragments.add(mReportFragment);
        mMessageFragment = MessageFragment.getInstance();
        fragments.add(mMessageFragment);
        fragments.add(MyFragment.getInstance());
        return fragments;
    }

    /**
     * Only the task and agenda pages get a right-hand action; every other index clears it by
     * passing null text and listener.
     */
    private void setRightText(int position) {
        if (position == 0) {
            setRightTxt("自主巡店", new ViewListener(position));
        } else if (position == 1) {
            setRightTxt("安排任务", new ViewListener(position));
        } else {
            setRightTxt(null, null);
        }

    }


    @Override
    public void message(boolean message) {

        // Called by MessageFragment to show or hide the dot on the message tab.
        isShowPiont(message);
    }


    @Override
    public int getCurItem() {
        // Reads the tab bar rather than the pager; the two always match because each listener
        // updates the other.
        return mTabLayout.getCurrentTab();
    }


    /**
     * 是否显示红点
     *
     * @param isShow true 显示  false 不显示
     */
    private void isShowPiont(boolean isShow) {
        if (isShow) {
            mTabLayout.showDot(3);
        } else {
            mTabLayout.hideMsg(3);
        }
    }

    @Override
    public void Delete() {
        // Called by TaskFragment after a task deletion so the agenda page reloads.
        mAgentaFragment.refresh();
    }

    /**
     * Each instance keeps the page index it was created for, so one click handler type serves both
     * right-hand actions.
     */
    public class ViewListener implements View.OnClickListener {
        private int position;

        public ViewListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (position == 0) {
                Intent intent = new Intent(mContext, SearchActivity.class);
                // The search page is opened with a fixed pageIndex of 100 and the patrol
                // dinnerType from StringUtils.
                intent.putExtra("pageIndex", 100);
                intent.putExtra("dinnerType", StringUtils.dinnerType_patrolshop);
                startActivity(intent);
            } else if (position == 1) {
                startActivity(new Intent(mContext, ScheduleTaskActivity.class));
            }
        }
    }


    /**
     * 获取并设置OSS信息
     */
    private void getOssInfo() {
        // A success reply with a missing or empty "data" object returns early, leaving the cached
        // settings and the static fields untouched; only a request error falls back to the cache.
        HttpUtil.post(this, Parmas.getOSS(mContext), new RequestListener() {
            @Override
            public void onSuccess(JSONObject obj) {
                JSONObject data = obj.optJSONObject("data");
                if (data == null || data.length() == 0) {
                    return;
                }
                setOssInfo(data);
            }

            @Override
            public void onError(JSONObject error) {
                setOssInfo(null);
            }
        });
    }

    /**
     * A null or empty argument is replaced by the JSON cached under "ossData"; if that is missing
     * or fails to parse, the method returns without changing anything.
     */
    private void setOssInfo(JSONObject object) {
        if (object == null || object.length() == 0) {
            String data = SharedUtil.getInstance(this).getString("ossData", "");
            if (!TextUtils.isEmpty(data)) {
                try {
                    object = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (object == null || object.length() == 0) {
            return;
        }
        // Writes back even when the object came from the cache, so the cache always holds the last
        // settings applied.
        SharedUtil.getInstance(this).putString("ossData", object.toString());
        // optString yields an empty string for any missing key, so absent fields clear the
        // matching CommonData value rather than keeping an old one.
        CommonData.ACCESSKEYID = object.optString("accessKeyId");
        CommonData.ACCESSKEYSECRET = object.optString("accessKeySecret");
        CommonData.FOLDER = object.optString("folder");
        CommonData.BUCKET_NAME = object.optString("bucket");
        CommonData.END_POINT = object.optString("cdn");
    }


    /**
     * 上次按返回键的时间
     */
    private long mExitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // For example, presses at 10000 ms and then 11500 ms differ by 1500, under 2000, so
            // the app exits; a second press at 12500 ms instead shows the toast again and restarts
            // the window.
            if (System.currentTimeMillis() - mExitTime < 2000) {
                finish();
                clearExit();
            } else {
                ToastUtil.show(mContext, "再点一次将退出程序！");
                mExitTime = System.currentTimeMillis();
            }
            // Every back key-down is consumed here, so the base class never handles it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Kept in a field so permission results can be passed to the dialog after it is shown.
     */
    private UpdateManger updateManger;

    public void appVersion() {
        HttpUtil.post(this, Parmas.appVersion(mContext, NormalUtil.getAppVersionCode(mContext)), new RequestListener() {
            @Override
            public void onSuccess(JSONObject obj) {
                // The whole reply is mapped onto VersionInfoBean; a reply without "detail" ends
                // the check silently.
                VersionInfoBean versionInfoBean = new Gson().fromJson(obj.toString(), VersionInfoBean.class);
                if (versionInfoBean.getDetail() == null) {
                    return;
                }

                // Offers an update only when the server code is strictly greater; for a local code
                // of 123, a server code of 123 does nothing and 124 builds the dialog.
                if (versionInfoBean.getDetail().getVercode() > NormalUtil.getAppVersionCode(mContext)) {
                    updateManger = UpdateManger.with();
                    updateManger.createDialog(mContext)
                            .setTitile("提示:").setMessage("有新的版本了");
                    updateManger.setUrl(versionInfoBean.getDetail().getApkurl());
                    // Value 1 shows a forced dialog and 2 an optional one; any other value leaves
                    // the dialog built but never shown.
                    if (versionInfoBean.getDetail().getForceupdate() == 1) {
                        updateManger.setForceUpdate(true).show();
                    }

                    if (versionInfoBean.getDetail().getForceupdate() == 2) {
                        updateManger.setForceUpdate(false).show();
                    }
                }
            }

            @Override
            public void onError(JSONObject error) {
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Null until an update has been offered, so permission results are forwarded only after
        // that.
        if (updateManger != null) {
            updateManger.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // "Refresh" and "AgentaFragment_resh" refresh the same three pages, so an intent carrying
        // both reloads them twice.
        if (intent.getBooleanExtra("Refresh", false)) {
            mTaskFragment.refresh();
            mAgentaFragment.refresh();
            mMessageFragment.refresh();
        }
        if (intent.getBooleanExtra("AgentaFragment_resh", false)) {
            mTaskFragment.refresh();
            mAgentaFragment.refresh();
            mMessageFragment.refresh();
        }
        if (intent.getBooleanExtra("addTask_resh", false)) {
            // Only the task page is refreshed, with argument 1, where the agenda callback below
            // uses 0.
            mTaskFragment.refresh(1);
        }
    }

    @Override
    public void Refresh() {
        // Called by AgentaFragment to reload the task page with argument 0.
        mTaskFragment.refresh(0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Adds nothing beyond the base behaviour.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
