/*
 * Base activity with a title bar, a content frame, a full-screen loading overlay and a failure
 * view. onCreate sets the shared base layout, wires the overlays and the left header button, then
 * calls addViewIntoContent, where subclasses call addView to inflate their own layout into the
 * content frame. The progress methods switch between the loading overlay, the failure view and
 * plain content. The inherited isCancelable flag decides whether the back key closes the overlay
 * or is swallowed while it shows. Header setters swap the text and image forms of the left and
 * right buttons.
 */
package com.android.library.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.library.R;
import com.android.library.inject.ViewUtils;
import com.android.library.util.NormalUtil;

/**
 * 包含头的activity基类
 *
 */
public abstract class NormalActivity extends BaseActivity {

    /**
     * Callback for a tap on the failure view, registered through showFailedView.
     */
    public interface OnFailedViewClickListener {
        void onClick();
    }

    protected LinearLayout mBaseLayout;

    // 标题中间
    protected TextView mTvTitle;
    // 标题中间副标题
    protected TextView mTvTitleSub;

    // 左边按钮
    private ImageView mLeftImage;
    private TextView mTvLeftText;
    // 右边按钮
    protected ImageView mBtnRight;
    protected TextView mTvRight;


    protected FrameLayout mRightContent;
    protected FrameLayout mParentContent;

    private FrameLayout mBaseContent;
    private View mProgressBar, mHeaderView;
    private TextView mLoadingText;
    private LinearLayout mFailedView;
    private OnFailedViewClickListener mClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        mBaseLayout = findViewById(R.id.base_layout);
        mBaseContent = findViewById(R.id.base_content);
        mRightContent = findViewById(R.id.right_content);
        mParentContent = findViewById(R.id.parent_content);

        mProgressBar = findViewById(R.id.base_progress);
        mLoadingText = findViewById(R.id.text_loading);
        // Consumes every touch so taps don't reach the content under the loading overlay.
        mProgressBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mFailedView = findViewById(R.id.base_failed);
        mFailedView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Fires the listener once per gesture, on finger up. Touches are consumed even
                // with no listener, so content under the failure view can't be touched.
                if (mClickListener != null) {
                    if (event.getAction() == MotionEvent.ACTION_UP)
                        mClickListener.onClick();
                }
                return true;
            }
        });

        mHeaderView = findViewById(R.id.head);
        mTvTitle = findViewById(R.id.middle_view);
        mTvTitleSub = findViewById(R.id.subTitle);
        mLeftImage = findViewById(R.id.left_image);
        mTvLeftText = findViewById(R.id.left_text);
        mBtnRight = findViewById(R.id.right_image);
        mTvRight = findViewById(R.id.right_view);

        findViewById(R.id.left_view).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // onBack returns false here, so the left button finishes the activity unless a
                // subclass overrides onBack to return true.
                if (!onBack())
                    finish();

            }
        });
        // Runs last, after every header and overlay view is found, so subclass setup may call the
        // header and progress methods.
        addViewIntoContent(savedInstanceState);
    }

    public View addView(int layoutId) {
        // A zero or negative id only prints a stack trace and returns null.
        if (layoutId > 0) {
            // Inflating with a root attaches the layout, so the returned view is the mBaseContent
            // frame, not the new layout's root.
            View view = getLayoutInflater().inflate(layoutId, mBaseContent);
            ViewUtils.injectAll(this);
            return view;
        } else {
            try {
                throw new Exception("layout ID can not be 0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    protected final void setHeaderVisibility(int visibility) {
        mHeaderView.setVisibility(visibility);
    }

    public final void showProgress(boolean cancelable) {
        showProgress(cancelable, false, null);
    }

    public final void showProgress(boolean cancelable, boolean modayBackground) {
        showProgress(cancelable, modayBackground, null);
    }

    public final void showProgress(boolean cancelable, String text) {
        showProgress(cancelable, false, text);
    }

    public final void showProgress(String text) {
        showProgress(true, false, text);
    }

    /**
     * Sets isCancelable for onKeyDown, hides the failure view and shows the overlay; null or empty
     * text hides the loading label.
     */
    public final void showProgress(boolean cancelable, boolean modayBackground, String text) {
        NormalUtil.hideIMM(this);
        isCancelable = cancelable;
        if (modayBackground)
            mProgressBar.setBackgroundResource(R.color.transparent_per30);
        else
            mProgressBar.setBackgroundResource(R.color.white);
        if (TextUtils.isEmpty(text)) {
            mLoadingText.setVisibility(View.GONE);
        } else {
            mLoadingText.setText(text);
            mLoadingText.setVisibility(View.VISIBLE);
        }
        mFailedView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public final void closeProgress() {
        // Clearing isCancelable lets back presses reach the default handling again.
        isCancelable = false;
        mProgressBar.setVisibility(View.GONE);
        mFailedView.setVisibility(View.GONE);
    }

    public final void showFailedView(OnFailedViewClickListener listener) {
        isCancelable = false;
        mProgressBar.setVisibility(View.GONE);
        mFailedView.setVisibility(View.VISIBLE);
        // A null listener keeps the one set earlier.
        if (listener != null)
            mClickListener = listener;
    }

    @Override
    public final void setTitle(int resId) {
        // An id of 0 or less hides the title but keeps its space, because it uses INVISIBLE rather
        // than GONE.
        if (resId > 0 && getResources().getText(resId) != null) {
            mTvTitle.setText(resId);
            mTvTitle.setVisibility(View.VISIBLE);
        } else {
            mTvTitle.setVisibility(View.INVISIBLE);
        }
    }

    public final void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
            mTvTitle.setVisibility(View.VISIBLE);
        } else {
            mTvTitle.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Unlike setTitle, empty or null text still makes the subtitle visible.
     */
    public void setSubTitle(String title) {
        mTvTitleSub.setText(title);
        mTvTitleSub.setVisibility(View.VISIBLE);
    }


    public final void setLeftVisibility(int visibility) {
        mLeftImage.setVisibility(visibility);
    }

    public final void setRightVisibility(int visibility) {
        mRightContent.setVisibility(visibility);
    }

    /**
     * Each setRightTxt variant hides the right image, so the right slot then shows text rather
     * than the image.
     */
    public final void setRightTxt(int resId) {
        if (resId > 0 && getResources().getText(resId) != null) {
            mTvRight.setText(resId);
            mTvRight.setVisibility(View.VISIBLE);
        } else {
            mTvRight.setVisibility(View.INVISIBLE);
        }
        mBtnRight.setVisibility(View.GONE);
    }

    public final void setRightTxt(String text) {
        if (!TextUtils.isEmpty(text)) {
            mTvRight.setText(text);
            mTvRight.setVisibility(View.VISIBLE);
        } else {
            mTvRight.setVisibility(View.INVISIBLE);
        }
        mBtnRight.setVisibility(View.GONE);
    }

    /**
     * The listener is attached only when the text is non-empty.
     */
    public final void setRightTxt(String text, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(text)) {
            mTvRight.setText(text);
            mTvRight.setVisibility(View.VISIBLE);

            mTvRight.setOnClickListener(listener);
        } else {
            mTvRight.setVisibility(View.INVISIBLE);
        }
        mBtnRight.setVisibility(View.GONE);
    }

    public final void setRightTxtEnable(boolean enable) {
        // The null check covers calls made before onCreate has found the views.
        if(mTvRight!=null)
        mTvRight.setEnabled(enable);
    }

    public final void setLeftDrawable(int resId) {
        mTvLeftText.setVisibility(View.GONE);
        mLeftImage.setImageResource(resId);
        mLeftImage.setVisibility(View.VISIBLE);
    }

    public final void setLeftText(int resId) {
        // An id of 0 leaves the left button unchanged.
        if (resId != 0) {
            mLeftImage.setVisibility(View.GONE);
            mTvLeftText.setText(resId);
            mTvLeftText.setVisibility(View.VISIBLE);
        }
    }

    public final void setLeftText(String text) {
        // Unlike the id version, this keeps the left image visible beside the text.
        mLeftImage.setVisibility(View.VISIBLE);
        mTvLeftText.setText(text);
        mTvLeftText.setVisibility(View.VISIBLE);
    }


    public final void setRightDrawable(int resId) {
        mBtnRight.setImageResource(resId);
        mBtnRight.setVisibility(View.VISIBLE);
        mTvRight.setVisibility(View.GONE);
    }

    public final void setRightDrawable(int resId,View.OnClickListener listener) {
        mBtnRight.setImageResource(resId);
        mBtnRight.setVisibility(View.VISIBLE);
        mTvRight.setVisibility(View.GONE);
        mBtnRight.setOnClickListener(listener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the overlay shows and is not cancelable, every key is swallowed. When it is
        // cancelable, back closes it and clears the flag. Any other case goes to the inherited
        // onKeyDown.
        if (!isCancelable && mProgressBar.getVisibility() == View.VISIBLE) {
            return true;
        } else if (isCancelable && keyCode == KeyEvent.KEYCODE_BACK) {
            isCancelable = false;
            closeProgress();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }



    public abstract void addViewIntoContent(Bundle savedInstanceState);

    @Override
    public boolean isHideButtom() {
        return false;
    }

    @Override
    public boolean onBack() {
        return false;
    }


}
