/*
 * Centred dialog that shows one of three bodies chosen at construction: a text message with
 * optional title and subtitle, a list of strings with optional icons, or a caller's custom view.
 * Constructors check their input and pass it to an init overload that turns resource ids into
 * Spanned text and string arrays; invalid input only prints a stack trace and leaves that content
 * unset. Buttons, cancellability and message alignment are stored by setters and read in onCreate,
 * so they should be set before the dialog is first shown. onCreate sizes and dims the window,
 * finds views in initView, then setInfo fills title, buttons and body.
 */
package com.android.library.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.library.R;
import com.android.library.util.LogUtil;

public class NormalDialog extends Dialog implements AdapterView.OnItemClickListener {

    public static final String TAG = "NormalDialog";
    /**
     * currentStyle holds one of these three values and selects the body built in setInfo; it
     * starts as the text style.
     */
    protected final int STYLE_WORD_TYPE = 100;
    protected final int STYLE_LIST_TYPE = 102;
    public static final int CUSTOM_VIEW = 105;
    private Context mContext;
    private Spanned title;
    /**
     * Body text for text-style dialogs; stays null when no valid message was given.
     */
    private Spanned message;
    private int[] listImages;
    private String[] listTexts;
    private int currentStyle = STYLE_WORD_TYPE;
    private Button btnOK, btnCancel;
    /**
     * String resource ids for the button labels; zero means that button is not configured.
     */
    private int positiveText;
    private int negativeText;
    private TextView mMessageWithTitle, mMessageNoTitle;
    private TextView mSubTitleTv;
    private Spanned subTitle;
    private DialogOnClickListener positiveListener, negativeListener;
    private DialogItemOnClick listItemClickListener;
    private TextView mTitle;
    private FrameLayout mTopContainer;
    private ListView mListView;
    private LinearLayout mContainerWithTitle;
    /**
     * Gravity for the message text; the default -1 keeps whatever the layout sets, since setInfo
     * applies it only when it is zero or above.
     */
    private int mMsgGravity = -1;
    /**
     * Read at creation for outside touches and on every back key press in onKeyDown.
     */
    private boolean mCancellable = true;
    private boolean mHeightLimit = true;
    private View mCustomView;
    private View btnContent;
    private View mBtnDividerLine;
    private TextView mBottomCancel;

    public NormalDialog(Context context) {
        super(context, R.style.normal_dialog);
        mContext = context;
    }

    public NormalDialog(Context context, View customView) {
        this(context);
        // A null view is only passed to LogUtil.d; the style is still CUSTOM_VIEW, so the top
        // container is left empty.
        if (customView == null) {
            LogUtil.d(TAG, "customView is null");
        }
        mCustomView = customView;
        currentStyle = CUSTOM_VIEW;
    }

    public NormalDialog(Context context, int message, int title) {
        this(context);
        // Resource ids are positive, so zero or less is reported and the dialog has no message.
        if (message > 0) {
            // Resolves to the all-int init overload, with no list.
            init(context, STYLE_WORD_TYPE, title, message, 0, null);
        } else {
            try {
                throw new Throwable("message is null");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public NormalDialog(Context context, int message, String title, String subTitle) {
        this(context);
        if (message > 0) {
            // The subtitle is stored only through this constructor; it is shown later as HTML
            // under the title.
            init(context, STYLE_WORD_TYPE, title, message, 0, null, subTitle);
        } else {
            try {
                throw new Throwable("message is null");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public NormalDialog(Context context, int message, String title) {
        this(context);
        if (message > 0) {
            init(context, STYLE_WORD_TYPE, title, message, 0, null);
        } else {
            try {
                throw new Throwable("message is null");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A Spanned argument chooses this constructor over the CharSequence one, as the more specific
     * type, so its spans are stored as given.
     */
    public NormalDialog(Context context, Spanned message, int title) {
        this(context);
        if (!TextUtils.isEmpty(message)) {
            init(context, STYLE_WORD_TYPE, title, message, 0, null);
        } else {
            try {
                throw new Throwable("message is null");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public NormalDialog(Context context, CharSequence message, int title) {
        this(context);
        if (!TextUtils.isEmpty(message)) {
            // Other CharSequence text is copied into a SpannedString so every message is held as
            // Spanned.
            init(context, STYLE_WORD_TYPE, title, new SpannedString(message), 0, null);
        } else {
            try {
                throw new Throwable("message is null");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public NormalDialog(Context context, CharSequence message, String title) {
        this(context);
        if (!TextUtils.isEmpty(message)) {
            init(context, STYLE_WORD_TYPE, title, new SpannedString(message), 0, null);
        } else {
            try {
                throw new Throwable("message is null");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public NormalDialog(Context context, int title, int list, int[] imgId) {
        this(context);
        // list is a string-array resource id, loaded into listTexts by init.
        if (list > 0) {
            init(context, STYLE_LIST_TYPE, title, 0, list, imgId);
        } else {
            try {
                throw new Throwable("list item text is null");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public NormalDialog(Context context, int title, String[] list, int[] imgId) {
        this(context);
        // Only null is rejected; an empty array gives a list with no rows.
        if (list != null) {
            init(context, STYLE_LIST_TYPE, title, 0, list, imgId);
        } else {
            try {
                throw new Throwable("list item text is null");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private void init(Context context, int type, int title, int message,
                      String[] listText, int[] listImageId) {
        mContext = context;
        currentStyle = type;
        listImages = listImageId;
        listTexts = listText;
        // Zero ids mean no message or no title; both fields then stay null.
        if (message != 0) {
            this.message = new SpannedString(mContext.getString(message));
        }
        if (title != 0) {
            this.title = new SpannedString(mContext.getString(title));
        }

    }

    private void init(Context context, int type, String title, int message,
                      int list, int[] listImageId) {
        // With a String title, a null or empty value simply leaves title unset.
        mContext = context;
        currentStyle = type;
        listImages = listImageId;
        if (!TextUtils.isEmpty(title)) {
            this.title = new SpannedString(title);
        }
        if (message != 0) {
            this.message = new SpannedString(mContext.getString(message));
        }

        if (list != 0) {
            listTexts = mContext.getResources().getStringArray(list);
        }

    }

    private void init(Context context, int type, String title, int message,
                      int list, int[] listImageId, String subTitle) {
        mContext = context;
        currentStyle = type;
        listImages = listImageId;
        if (!TextUtils.isEmpty(title)) {
            this.title = new SpannedString(title);
        }
        if (!TextUtils.isEmpty(subTitle)) {
            this.subTitle = new SpannedString(subTitle);
        }
        if (message != 0) {
            this.message = new SpannedString(mContext.getString(message));
        }

        if (list != 0) {
            listTexts = mContext.getResources().getStringArray(list);
        }

    }

    private void init(Context context, int type, int title, Spanned message, int list,
                      int[] listImageId) {
        mContext = context;
        currentStyle = type;
        this.message = message;
        // Here only a positive title id is loaded, while the String overloads skip only empty
        // titles.
        if (title > 0) {
            this.title = new SpannedString(mContext.getString(title));
        }
        listImages = listImageId;

        if (list != 0) {
            listTexts = mContext.getResources().getStringArray(list);
        }

    }

    private void init(Context context, int type, String title, Spanned message, int list,
                      int[] listImageId) {
        mContext = context;
        currentStyle = type;
        this.message = message;
        if (!TextUtils.isEmpty(title)) {
            this.title = new SpannedString(title);
        }
        listImages = listImageId;

        if (list != 0) {
            listTexts = mContext.getResources().getStringArray(list);
        }

    }

    private void init(Context context, int type, int title, int message,
                      int list, int[] listImageId) {
        mContext = context;
        currentStyle = type;
        listImages = listImageId;
        if (list > 0) {
            listTexts = mContext.getResources().getStringArray(list);
        }
        if (message != 0) {
            this.message = new SpannedString(mContext.getString(message));
        }

        if (list != 0) {
            listTexts = mContext.getResources().getStringArray(list);
        }

        if (title != 0) {
            this.title = new SpannedString(mContext.getString(title));
        }
    }

    public void setHeightLimit(boolean heightLimit) {
        this.mHeightLimit = heightLimit;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_dialog);
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Width leaves a dp_35 margin on each side: a 1080 px display with dp_35 at 105 px gives
        // 1080 − 210 = 870 px.
        int width = window.getWindowManager().getDefaultDisplay().getWidth() - getContext().getResources().getDimensionPixelSize(R.dimen.dp_35) * 2;
        window.setGravity(Gravity.CENTER);
        // The area behind the dialog is dimmed to half strength.
        wl.dimAmount = 0.5f;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(wl);
        // Read once here, so a later setCancellable changes back key handling but not outside
        // touches.
        setCanceledOnTouchOutside(mCancellable);
        // Views must be looked up before setInfo writes into them.
        initView();
        setInfo();
        // Measures the content at the final width with no height bound, then fixes the window
        // width and lets its height wrap.
        window.getDecorView().measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    public void setCancellable(boolean on) {
        mCancellable = on;
    }

    protected void setInfo() {
        // Title and buttons are set up first for every style, then the body for the current style.
        setTitleStatus();
        setBtnStatus();

        switch (currentStyle) {
            case STYLE_WORD_TYPE:
                // With a title the message goes into the titled container; without one it uses the
                // separate untitled view.
                if (!TextUtils.isEmpty(title)) {
                    mMessageWithTitle.setText(message);
                    mMessageWithTitle.setVisibility(View.VISIBLE);
                    mContainerWithTitle.setVisibility(View.VISIBLE);
                    if (mMsgGravity >= 0) {
                        mMessageWithTitle.setGravity(mMsgGravity);
                    }
                } else {
                    mMessageNoTitle.setText(message);
                    mMessageNoTitle.setVisibility(View.VISIBLE);
                    if (mMsgGravity >= 0) {
                        mMessageNoTitle.setGravity(mMsgGravity);
                    }
                }

                break;

            case STYLE_LIST_TYPE:
                // The dialog registers itself as item listener, so taps reach onItemClick below.
                mListView.setAdapter(new DialogListAdapter(this.mContext, this, listTexts,
                        listImages));
                mListView.setOnItemClickListener(this);
                mListView.setVisibility(View.VISIBLE);
                break;
            case CUSTOM_VIEW:
                if (mCustomView != null) {
                    mTopContainer.addView(mCustomView);
                }
                break;
            default:
                break;
        }

    }

    protected void setTitleStatus() {
        // Custom view dialogs skip all title handling.
        if (mCustomView != null) {
            return;
        }
        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
            if (!TextUtils.isEmpty(subTitle)) {
                // The subtitle's plain text is parsed as HTML, so tags in it become styling, while
                // spans already on it are dropped by toString.
                mSubTitleTv.setText(Html.fromHtml(subTitle.toString()));
                mSubTitleTv.setVisibility(View.VISIBLE);
            } else {
                mSubTitleTv.setText("");
                mSubTitleTv.setVisibility(View.GONE);
            }

            mContainerWithTitle.setVisibility(View.VISIBLE);

            // In list mode the titled container's height is forced to wrap its content; the cast
            // needs that container's parent to be a FrameLayout in the layout.
            if (currentStyle != STYLE_WORD_TYPE) {
                FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) mContainerWithTitle
                        .getLayoutParams();
                titleParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mContainerWithTitle.setLayoutParams(titleParams);
            }
        } else {
            // Without a title only text-style dialogs need the untitled message view shown.
            if (currentStyle == STYLE_WORD_TYPE) {
                mMessageNoTitle.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void setBtnStatus() {
        // Set when at least one button is configured, not only when exactly one is.
        boolean singleBtn = false;
        if (positiveText > 0 && positiveListener != null) {
            btnOK.setText(positiveText);
            btnOK.setOnClickListener(new android.view.View.OnClickListener() {
                // The click only calls the listener; the dialog stays open unless the listener
                // closes it.
                public void onClick(View v) {
                    positiveListener.onClick();
                }
            });

            btnOK.setVisibility(View.VISIBLE);
            singleBtn = true;
        }
        if (negativeText > 0 && negativeListener != null) {
            btnCancel.setText(negativeText);
            btnCancel.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View v) {
                    negativeListener.onClick();
                }
            });

            btnCancel.setVisibility(View.VISIBLE);
            singleBtn = true;
        }

        // Both buttons show the divider between them, one button hides it, and no button hides the
        // whole button row.
        if (positiveText > 0 && positiveListener != null && negativeText > 0
                && negativeListener != null) {
            btnContent.setVisibility(View.VISIBLE);
            mBtnDividerLine.setVisibility(View.VISIBLE);
        } else if (singleBtn) {
            btnContent.setVisibility(View.VISIBLE);
            mBtnDividerLine.setVisibility(View.GONE);
        } else {
            btnContent.setVisibility(View.GONE);
        }
    }

    public void setPositiveButton(int text, DialogOnClickListener listener) {
        // Both a positive label id and a listener are needed; otherwise earlier values stay and a
        // stack trace is printed.
        if (text > 0 && listener != null) {
            positiveText = text;
            positiveListener = listener;
        } else {
            try {
                throw new Throwable("please set button text and OnClickListener");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void setNegativeButton(int text, DialogOnClickListener listener) {
        if (text > 0 && listener != null) {
            negativeText = text;
            negativeListener = listener;
        } else {
            try {
                throw new Throwable("please set button text and OnClickListener");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void setItemClickListener(DialogItemOnClick listener) {
        // Passing null stops list taps being reported; the dialog still cancels on a tap.
        listItemClickListener = listener;
    }

    public interface DialogOnClickListener {

        void onClick();
    }

    public interface DialogItemOnClick {

        void onItemClick(int position, String text);
    }

    /**
     * Each id must exist in layout_common_dialog; a missing one leaves its field null.
     */
    public void initView() {
        mTopContainer = findViewById(R.id.dialog_top);
        mContainerWithTitle = findViewById(R.id.dialog_with_title);
        mMessageWithTitle = findViewById(R.id.dialog_msg);
        mMessageNoTitle = findViewById(R.id.dialog_msg_no_title);
        mListView = findViewById(R.id.dialog_list);
        btnCancel = findViewById(R.id.dialog_cancel);
        btnOK = findViewById(R.id.dialog_ok);
        mBtnDividerLine = findViewById(R.id.divider_line);
        mTitle = findViewById(R.id.dialog_title);
        btnContent = findViewById(R.id.dialog_btn_content);
        mBottomCancel = findViewById(R.id.image_chooser_dialog_cancel);
        mSubTitleTv = findViewById(R.id.dialog_sub_title);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Cancels first, then reports the zero-based position and the text at that index in
        // listTexts.
        cancel();
        if (listItemClickListener != null) {
            listItemClickListener.onItemClick(position, listTexts[position]);
        }
    }

    public void setMsgAlign(int gravity) {
        // Applied only to text-style dialogs, and only at creation.
        mMsgGravity = gravity;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When not cancellable the back key is consumed; other keys, and any key when cancellable,
        // go to the default handling.
        if (!mCancellable && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
