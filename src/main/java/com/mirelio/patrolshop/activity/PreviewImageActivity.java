/*
 * Full-screen viewer for the media paths passed in the "list" extra: with isPhoto it pages through
 * images with an "n/total" title, otherwise it plays the first entry in a VideoView. Unless
 * isPreView is set, a right-hand icon deletes the current entry on the server and removes it
 * locally. Every exit through Finish() returns the updated list as the "list" result. initSize()
 * recomputes listSize after each change, and that count appears in the title.
 */
package com.mirelio.patrolshop.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.android.library.base.NormalActivity;
import com.android.library.http.HttpUtil;
import com.android.library.http.RequestListener;
import com.android.library.inject.ViewInject;
import com.android.library.util.ToastUtil;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.adapter.CarImagesBrowseAdapter;
import com.mirelio.patrolshop.parmas.Parmas;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PreviewImageActivity extends NormalActivity implements ViewPager.OnPageChangeListener {
    /**
     * The adapter and delete() share this list; delete() removes items from it in place.
     */
    List<String> list;
    @ViewInject(R.id.viewPager)
    ViewPager mViewPager;
    CarImagesBrowseAdapter mImagesBrowseAdapter;
    @ViewInject(R.id.video)
    VideoView mVideoView;
    boolean isPhoto;

    @Override
    public void addViewIntoContent(Bundle savedInstanceState) {
        addView(R.layout.activity_preview_image);
        findViewById(R.id.left_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Finish();
            }
        });
        // This flag decides both whether the delete icon appears and whether Finish() sets a
        // result.
        isPreview=getIntent().getBooleanExtra("isPreView",false);
        if(!isPreview){
            setRightDrawable(R.mipmap.lajitong, new Listener());

        }


        list= (List<String>) getIntent().getSerializableExtra("list");
        // Must run before the title below reads listSize.
        initSize();
        isPhoto=getIntent().getBooleanExtra("isPhoto",false);
        if(isPhoto){
            mViewPager.setVisibility(View.VISIBLE);
            mVideoView.setVisibility(View.GONE);
            int index=getIntent().getIntExtra("index",0);
            // The index is zero-based and the title one-based, so index 2 of 5 items shows "3/5".
            setTitle((index+1)+"/"+listSize);
            mImagesBrowseAdapter=new CarImagesBrowseAdapter(mContext,list);
            mViewPager.setAdapter(mImagesBrowseAdapter);
            mViewPager.addOnPageChangeListener(this);
            mViewPager.setCurrentItem(index);
        }else{
            mViewPager.setVisibility(View.GONE);
            mVideoView.setVisibility(View.VISIBLE);
            // Video mode plays only the first entry; the pager and its adapter stay unused, so
            // mImagesBrowseAdapter remains null.
            Uri videoUri= Uri.parse(list.get(0));
            // The dialog stays up until onPrepared closes it and starts playback.
            showProgressDialog(true);
            mVideoView.setVideoURI(videoUri);
            // Aligning to all four parent edges makes the video fill the layout.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mVideoView.setLayoutParams(layoutParams);
            mVideoView.requestFocus();
            //配置播放控制器
            mVideoView.setMediaController(new MediaController(mContext));
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    closeProgressDialog();
                    mVideoView.start();
                }
            });
            mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    // The dialog is shown at buffering start and closed for any other info code;
                    // returning true marks the event as handled.
                    if(what== MediaPlayer.MEDIA_INFO_BUFFERING_START){
                        showProgressDialog();
                    }else{
                        closeProgressDialog();
                    }
                    return true;
                }
            });

        }

    }
 private   int listSize;
    // a trailing null entry is not counted as an item
    private void initSize() {
        // For example, [a, b, null] gives 2, [a, b] also gives 2, and an empty list gives 0.
        listSize =list.size();
        if (list.size() >0&& list.get(listSize - 1) == null) {
            listSize = list.size() - 1;
        }
    }

    boolean isPreview;
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the title in step with the page as the user swipes.
        setTitle((position + 1) + "/" + listSize);
    }




    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private class Listener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // isClick blocks a second delete until the current request replies; only the entry on
            // the visible page is sent.
            if(isClick){
                isClick=false;
                List<String> strings=new ArrayList<>();
                strings.add(list.get(mViewPager.getCurrentItem()));
                delete(strings);
            }

        }
    }

    /**
     * Reset on error, and on success unless the list has become empty.
     */
    private boolean isClick = true;


    /*
     *删除照片或者视频
     * */
    public void delete(List<String> image) {
        showProgressDialog();
        HttpUtil.post(this, Parmas.deleteImage(mContext, image), new RequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                ToastUtil.show(mContext, "删除成功");
                closeProgressDialog();
                // The current page index is read again at reply time, and the entry at that index
                // is removed.
                list.remove(mViewPager.getCurrentItem());
                if(mImagesBrowseAdapter!=null) {
                    mImagesBrowseAdapter.setList(list);
                    mImagesBrowseAdapter.notifyDataSetChanged();
                }
                initSize();
                // Deleting the last entry closes the screen, returning the empty list.
                if(listSize==0){
                    Finish();
                }else {

                    // The position title exists only in photo mode.
                    if (isPhoto)
                        setTitle((mViewPager.getCurrentItem() + 1) + "/" + listSize);

                    isClick = true;
                }
            }

            @Override
            public void onError(JSONObject jsonObject) {
                closeProgressDialog();
                isClick = true;

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is routed through Finish() so the caller still receives the updated list.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            Finish();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void Finish() {
        // A result is set only outside preview mode; the list is passed as a Serializable bundle
        // entry.
        if (!isPreview) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("list", (Serializable) list);
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }
}
