/*
 * Lets a patrol user attach either up to ten photos or a single video to one answer, shown in a
 * three-column grid where a null entry in mList is the "add" cell. Tapping that cell, once a
 * location address is known, opens a chooser; after permission checks it starts the camera screen
 * or the system album, and the returned file is rotated, compressed, watermarked or transcoded as
 * needed before it is uploaded to OSS under shopId/serviceDate/taskid. Upload outcomes come back
 * to the main thread as handler messages, which put the returned path into mList and mirror the
 * list into the AnwsersBean. Leaving returns the bean as the result and asks first only when the
 * list differs from the one the screen opened with. In preview mode the list is only viewed and no
 * result is set.
 */
package com.mirelio.patrolshop.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.base.BaseAdapter;
import com.android.library.base.NormalActivity;
import com.android.library.http.HttpUtil;
import com.android.library.http.RequestListener;
import com.android.library.inject.ViewInject;
import com.android.library.permission.LmxPermission;
import com.android.library.permission.PermissionListener;
import com.android.library.util.DensityUtil;
import com.android.library.util.FileUtils;
import com.android.library.util.NumberUtil;
import com.android.library.util.SharedUtil;
import com.android.library.util.ToastUtil;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cjt2325.cameralibrary.util.AngleUtil;
import com.google.gson.Gson;
import com.mirelio.ffmpeg.LocalMediaCompress;
import com.mirelio.ffmpeg.model.AutoVBRMode;
import com.mirelio.ffmpeg.model.BaseMediaBitrateConfig;
import com.mirelio.ffmpeg.model.LocalMediaConfig;
import com.mirelio.ffmpeg.model.OnlyCompressOverBean;
import com.mirelio.ffmpeg.model.VCamera;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.lnterface.Constant;
import com.mirelio.patrolshop.lnterface.DialogClickListener;
import com.mirelio.patrolshop.model.AnwsersBean;
import com.mirelio.patrolshop.model.UpLoadImageBean;
import com.mirelio.patrolshop.utils.ImageUtil;
import com.mirelio.patrolshop.utils.ImgUtil;
import com.mirelio.patrolshop.utils.StringUtils;
import com.mirelio.patrolshop.utils.Utils;
import com.mirelio.patrolshop.view.ImageChoiceDialog;
import com.mirelio.patrolshop.view.LocationService;
import com.mirelio.patrolshop.view.PatrolShopDialog;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 图片视频添加界面
 */
public class AddImageVideoActivity extends NormalActivity implements BaseQuickAdapter.OnItemChildClickListener, View.OnClickListener {

    @ViewInject(R.id.recycler_view)
    private RecyclerView mRecyclerView;
    /**
     * Created on the first tap of the add cell and reused on later taps.
     */
    private PatrolShopDialog mPatrolShopDialog;
    private Adapter mImageAdapter;
    /**
     * Paths shown in the grid; a null entry is the add cell, kept last for photos while there are
     * fewer than ten and used as the sole entry when nothing is attached.
     */
    private List<String> mList = new ArrayList<>();
    /**
     * Paths present when the screen opened, with no placeholder; isUpdate compares mList against
     * it.
     */
    private List<String> oldList = new ArrayList<>();
    private String fileType;
    private AnwsersBean anwsersBean;
    /**
     * maxItem selects the mode: equal to maxImageCount (10) means photos, equal to maxImageVideo
     * (1) means video. It stays 0 when the bean opened empty, until a camera or album result sets
     * it.
     */
    private int maxImageCount = 10, maxItem;
    private int maxImageVideo = 1;
    /**
     * 0X101 means photos are attached, 0X102 a video, 0X103 nothing yet; the value is handed to
     * CameraActivity as "isPhoto" and reset to 0X103 when the list empties.
     */
    private int isPhoto = 0X103;
    /**
     * Cleared by every camera or album result; while true, the handler and firstFail treat slot 0
     * as the slot being filled.
     */
    private boolean isFistin = true;
    private boolean isPreView;
    @ViewInject(R.id.content)
    TextView mTextViewContent;
    private String shopId;
    private String serviceDate;
    private int taskid;
    private String shopname;
    private LocationService locationService;
    private String mAddress;
    private boolean isAlbum;
    private boolean isOriginalQuality;//为true时不压缩图片和视频
    /**
     * Built with the no-argument constructor during activity construction, so it runs on the main
     * thread. Upload callbacks and the video compression thread report here: what 1 carries the
     * upload response JSON string, 2 an upload or watermark failure, 3 a failed video compression.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    closeProgressDialog();
                    Gson gson = new Gson();
                    // The response JSON is parsed with Gson, and its filePath is the value stored
                    // in the list and the bean.
                    UpLoadImageBean upLoadImageBean = gson.fromJson(msg.obj.toString(), UpLoadImageBean.class);
                    Log.e("xxx", upLoadImageBean.getFilePath());

                    // With isFistin still set, slot 0 is overwritten and the list is stored as
                    // images or video according to maxItem; otherwise setList inserts the path
                    // before the placeholder.
                    if (isFistin) {
                        mList.set(0, upLoadImageBean.getFilePath());
                        if (maxItem == maxImageCount) {

                            anwsersBean.setImgfiles(mList);
                        } else {
                            anwsersBean.setVifiles(mList);
                        }
                        mImageAdapter.replaceData(mList);
                    } else {
                        //添加
                        setList(upLoadImageBean.getFilePath());
                    }
                    break;
                case 2:
                    // firstFail closes the progress dialog and changes the list only while
                    // isFistin is set.
                    firstFail();
                    break;

                case 3:
                    //压缩视频失败
                    ToastUtil.show(mContext, "视频压缩失败");
                    firstFail();
                    break;

            }
        }
    };

    @Override
    public void addViewIntoContent(Bundle savedInstanceState) {
        addView(R.layout.activity_add_image_video);
        // taskid defaults to 0 and becomes the last segment of the upload folder.
        this.taskid = getIntent().getIntExtra("taskid", 0);
        setTitle(getIntent().getStringExtra("Title"));
        mTextViewContent.setText(getIntent().getStringExtra("content"));
        // The adapter is first bound to the empty field list and gets the real list once the
        // extras below are read.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mImageAdapter = new Adapter();
        mRecyclerView.setAdapter(mImageAdapter);
        mImageAdapter.setNewData(mList);
        mImageAdapter.setOnItemChildClickListener(this);
        fileType = getIntent().getStringExtra("fileType");
        isPreView = getIntent().getBooleanExtra("isPreView", false);
        // Preview mode takes the limit and the list from the extras; it skips the done button, the
        // left-arrow listener, the bean and location, so anwsersBean stays null here.
        if (isPreView) {
            if (getIntent().getBooleanExtra("isPhoto", false))
                maxItem = maxImageCount;
            else
                maxItem = maxImageVideo;
            // The "list" extra is cast unchecked to a list of strings.
            mList = (List<String>) getIntent().getSerializableExtra("list");
            mImageAdapter.replaceData(mList);
        } else {
            //相册在onActivityResult执行压缩操作
            isOriginalQuality = SharedUtil.getInstance(mContext).getBoolean("PictureQuality", false);
            // "完成" saves at once; the left arrow goes through onClick, which asks only when
            // something changed.
            setRightTxt("完成", new Listener());
            findViewById(R.id.left_view).setOnClickListener(this);
            anwsersBean = (AnwsersBean) getIntent().getSerializableExtra("imagePath");
            shopId = getIntent().getStringExtra("shopid");
            serviceDate = getIntent().getStringExtra("servicedate");
            shopname = getIntent().getStringExtra("shopname");
            // Examples: a bean with no files gives [null] with maxItem 0 and isPhoto 0X103; images
            // [a,b] give oldList [a,b] and mList [a,b,null]; video [v] gives [v] with no
            // placeholder, so nothing more can be added.
            if (anwsersBean.getImgfiles().size() == 0 && anwsersBean.getVifiles().size() == 0) {
                mList.add(null);
            } else if (anwsersBean.getImgfiles().size() != 0) {
                maxItem = maxImageCount;
                mList = anwsersBean.getImgfiles();
                // The snapshot is copied before the placeholder is appended to mList, so oldList
                // holds no null.
                oldList = new ArrayList<>(anwsersBean.getImgfiles());
                if (mList.size() < maxImageCount) {
                    mList.add(null);
                }
                isPhoto = 0X101;
            } else {
                maxItem = maxImageVideo;
                mList = anwsersBean.getVifiles();
                oldList = new ArrayList<>(anwsersBean.getVifiles());
                isPhoto = 0X102;
            }
            mImageAdapter.replaceData(mList);
            // The address is fetched right away because the add cell refuses to open until
            // mAddress is set for the watermark.
            location();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // fillData registers the layout click for every cell and the imagePreview click only for
        // filled cells, so the view id tells a thumbnail tap from an add tap.
        switch (view.getId()) {
            case R.id.imagePreview:
                // Photo mode passes the tapped index; video mode opens the preview without one.
                // Both return through onActivityResult under PREVIEW_PHOTO.
                if (maxItem == maxImageCount) {
                    Intent intent = new Intent(mContext, PreviewImageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("list", (Serializable) mList);
                    bundle.putInt("index", position);
                    bundle.putBoolean("isPhoto", true);
                    bundle.putBoolean("isPreView", getIntent().getBooleanExtra("isPreView", false));
                    intent.putExtras(bundle);
                    startActivityForResult(intent, Constant.PREVIEW_PHOTO);
                } else {
                    Intent intent = new Intent(mContext, PreviewImageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("list", (Serializable) mList);
                    bundle.putBoolean("isPhoto", false);
                    bundle.putBoolean("isPreView", getIntent().getBooleanExtra("isPreView", false));
                    intent.putExtras(bundle);
                    startActivityForResult(intent, Constant.PREVIEW_PHOTO);
                }
                break;

            case R.id.layout:
                if (mList.size() > 0) {
                    // Filled cells return early, so only the placeholder opens the chooser; a full
                    // list of ten photos or an attached video therefore cannot grow.
                    if (!TextUtils.isEmpty(mList.get(position))) {
                        return;
                    }
                    // Without an address, location is restarted and the tap is dropped; getWarkers
                    // needs mAddress for the watermark.
                    if (TextUtils.isEmpty(mAddress)) {
                        ToastUtil.show(mContext, "正在定位请稍等...");
                        location();
                        return;
                    }
                    if (mPatrolShopDialog == null) {
                        //初始化dialog
                        mPatrolShopDialog = new PatrolShopDialog(mContext);
                        mPatrolShopDialog.setOnDialogClilckListener(new PatrolShopListener());
                    }
                    //显示dialog
                    mPatrolShopDialog.show();
                    mPatrolShopDialog.setFileType(fileType);

                    // Reaching this line means the tapped cell is the placeholder, so size 1 means
                    // nothing is attached yet and setText is used; otherwise photos already exist
                    // and setPhoto is used.
                    if (mList.size() == 1)
                        mPatrolShopDialog.setText();
                    else
                        mPatrolShopDialog.setPhoto();
                }
                break;
        }
    }

    private class Listener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Saves even when nothing changed.
            Finish(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case Constant.PREVIEW_PHOTO:
                // The null check on the bean makes preview-mode results a no-op. In photo mode the
                // placeholder is restored when there are fewer than ten entries and the last is a
                // path, e.g. [a,b] becomes [a,b,null].
                if (intent != null && anwsersBean != null) {
                    mList = (List<String>) intent.getSerializableExtra("list");
                    if (maxItem == maxImageCount) {
                        anwsersBean.setImgfiles(mList);
                        if (mList.size() > 0) {
                            if (mList.size() < maxImageCount && mList.get(mList.size() - 1) != null) {
                                mList.add(null);
                            }
                        }
                    } else {
                        anwsersBean.setVifiles(mList);
                    }
                    // An emptied list, such as after deleting the only video, becomes [null] and
                    // isPhoto returns to the nothing-attached code 0X103.
                    if (mList.size() == 0) {
                        mList.add(null);
                        isPhoto = 0X103;
                    }
                    if (mList.size() == 1 && mList.get(0) == null) {
                        isPhoto = 0X103;
                    }
                    mImageAdapter.replaceData(mList);
                }
                break;
            case StringUtils.requestCodeVideo:
                if (resultCode == RESULT_OK) {
                    if (intent == null)
                        return;
                    // This local isPhoto shadows the field and tells whether the camera returned a
                    // photo or a video.
                    boolean isPhoto = intent.getBooleanExtra("isPhoto", false);
                    String filePath = intent.getStringExtra("imagePath");
                    // Clearing isFistin makes the success message go through setList.
                    isFistin = false;
                    isAlbum = false;
                    if (isPhoto) {
                        maxItem = maxImageCount;
                        // Camera photos skip the watermark step because start() already passed the
                        // watermark lines to CameraActivity.
                        upload(filePath, false);
                    } else {
                        maxItem = maxImageVideo;
                        compressVideo(filePath);//相机压缩视频
                    }
                }
                break;

            case StringUtils.requestCodePhoto:
                if (resultCode == RESULT_OK && intent != null) {
                    int degree;
                    String cameraFile;
                    String imagePath = null;
                    maxItem = maxImageCount;
                    // The album result URI is resolved to a file path, with a separate helper for
                    // KitKat and later.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        imagePath = ImgUtil.handleImageOnKitKat(this, intent);
                    } else {
                        imagePath = ImgUtil.handleImageBeforeKitKat(this, intent);
                    }
                    // A nonzero EXIF rotation decodes the bitmap and writes a rotated copy, whose
                    // path replaces the original; a degree of 0 keeps the picked file.
                    degree = Utils.readPictureDegree(imagePath);
                    if (degree > 0) {
                        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                        cameraFile = Utils.rotaingImageView(degree, bitmap);
                    } else {
                        cameraFile = imagePath;
                    }
                    maxItem = maxImageCount;
                    isFistin = false;
                    isAlbum = true;
                    // true makes upload watermark the album image before sending it.
                    upload(cameraFile, true);
                }
                break;
        }
    }

    private void compressVideo(String videoPath) {
        // The progress dialog opens here and is closed by handler messages 1, 2 or 3.
        showProgressDialog();
        if (!isOriginalQuality) {
            VCamera.setVideoCachePath(StringUtils.VideoPath + "/videoCache/");
            final BaseMediaBitrateConfig baseMediaBitrateConfig = new AutoVBRMode(37);
            baseMediaBitrateConfig.setVelocity("superfast");
            final LocalMediaConfig config = new LocalMediaConfig.Buidler()
                    .setVideoPath(videoPath)
                    .doH264Compress(baseMediaBitrateConfig)
                    .build();
            // Compression blocks, so it runs on a new thread; an empty output path posts message
            // 3, otherwise uploadVideo posts the upload back to the main thread.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    final OnlyCompressOverBean onlyCompressOverBean = new LocalMediaCompress(config).startCompress();
                    if (TextUtils.isEmpty(onlyCompressOverBean.getVideoPath())) {
                        Message message = new Message();
                        message.what = 3;
                        handler.sendMessage(message);
                    } else {
                        //压缩成功
                        uploadVideo(onlyCompressOverBean.getVideoPath());
                    }
                }
            });
            thread.start();
        } else {
            //不压缩视频
            uploadVideo(videoPath);
        }
    }

    public void firstFail() {
        closeProgressDialog();
        if (isFistin) {
            // Drops the entry in slot 0; in video mode a placeholder is added back so the grid
            // keeps its add cell.
            mList.remove(0);
            if (maxItem == maxImageVideo) {
                mList.add(null);
            }
            mImageAdapter.replaceData(mList);
        }
    }

    private void setList(String path) {
        // Example: photos [a,b,null] has size 3, below 10, so the path goes in at index 2, giving
        // [a,b,p,null]; at [nine paths, null] the size is 10, so the placeholder itself is
        // replaced and no add cell remains. Video [null] has size 1, equal to maxItem, so it
        // becomes [p].
        int index = mList.size();
        if (index == maxItem) {
            mList.set(index - 1, path);
        } else {
            mList.add(index - 1, path);
        }
        // Only one kind is kept in the bean: storing photos clears the video list and vice versa.
        if (maxItem == maxImageCount) {
            anwsersBean.setImgfiles(mList);
            anwsersBean.setVifiles(new ArrayList<String>());
            this.isPhoto = 0X101;
        } else {
            anwsersBean.setImgfiles(new ArrayList<String>());
            anwsersBean.setVifiles(mList);
            this.isPhoto = 0X102;
        }
        mImageAdapter.replaceData(mList);
    }

    public String compressorImage(String path) {
        String filePath = path;
        // Scales to fit 650x650 as a 75-quality JPEG in StringUtils.VideoPath; on any exception
        // the original path is returned, so the upload goes ahead uncompressed.
        try {
            File newFile = new Compressor(this)
                    .setMaxWidth(650)
                    .setMaxHeight(650)
                    .setQuality(75)    // 75%质量
                    .setCompressFormat(Bitmap.CompressFormat.JPEG) // JPEG 格式
                    .setDestinationDirectoryPath(StringUtils.VideoPath)  // 设置保存路径
                    .compressToFile(new File(filePath));
            filePath = newFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filePath;
    }

    public void upload(String filePath, final boolean isAlbum) {
        // Compression runs on the calling thread before the progress dialog shows.
        // isOriginalQuality set to true skips it.
        final String newPath = !isOriginalQuality ? compressorImage(filePath) : filePath;
        // The progress dialog appears only after compression, which runs on the calling thread.
        showProgressDialog();
        //给图片添加水印
        handler.post(new Runnable() {
            @Override
            public void run() {
                String filePathWater = null;
                // The parameter, not the field of the same name, decides whether the watermark is
                // drawn.
                if (isAlbum) {
                    Bitmap bitmap = BitmapFactory.decodeFile(newPath);
                    bitmap = AngleUtil.addWaterMark(bitmap, getWarkers(), mContext);
                    filePathWater = FileUtils.saveWateredView(bitmap);
                    // An empty saved path shows a toast and sends message 2, whose handler ignores
                    // obj.
                    if (TextUtils.isEmpty(filePathWater)) {
                        ToastUtil.show(mContext, "图片选取失败,请重新选取！");
                        Message message = new Message();
                        message.obj = newPath;
                        message.what = 2;
                        handler.sendMessage(message);
                        return;
                    }
                }
                // Both callbacks are turned into handler messages, so the list is only changed on
                // the main thread.
                HttpUtil.uploadFileToOSS(mContext, isAlbum ? filePathWater : newPath, shopId + "/" + serviceDate + "/" + taskid, new RequestListener() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        Message message = new Message();
                        message.obj = object.toString();
                        message.what = 1;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onError(JSONObject object) {
                        Message message = new Message();
                        message.obj = object.toString();
                        message.what = 2;
                        handler.sendMessage(message);
                    }
                });
            }
        });
    }

    private List<String> getWarkers() {
        // Five labelled lines: shop name, the key point shown on screen, the stored user name, the
        // current time and the address; the same list is sent to CameraActivity.
        List<String> list = new ArrayList<>();
        list.add("餐厅:" + shopname);
        list.add("关键点:" + mTextViewContent.getText().toString());
        list.add("巡店员:" + SharedUtil.getInstance(mContext).getString("MIRELIO_PATROLSHOP_USER_NAME", ""));
        list.add("日期:" + NumberUtil.timeFormat("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
        list.add("地址:" + mAddress);
        return list;
    }

    /**
     * May be called from the compression thread, so the upload is posted to the handler; it uses
     * the same folder and messages as photo uploads.
     */
    public void uploadVideo(final String path) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                HttpUtil.uploadFileToOSS(mContext, path, shopId + "/" + serviceDate + "/" + taskid, new RequestListener() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        Message message = new Message();
                        message.obj = object.toString();
                        message.what = 1;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onError(JSONObject object) {
                        Message message = new Message();
                        message.obj = object.toString();
                        message.what = 2;
                        handler.sendMessage(message);
                    }
                });
            }
        });
    }

    public class Adapter extends BaseAdapter<String, BaseViewHolder> {

        public Adapter() {
            super(R.layout.item_imagevideo);
        }

        @Override
        public void fillData(BaseViewHolder holder, String bean) {
            ImageView imageView = holder.getView(R.id.imagePreview);
            ImageView imageAdd = holder.getView(R.id.imageAdd);
            FrameLayout frameLayout = holder.getView(R.id.layout);
            holder.addOnClickListener(R.id.layout);
            if (!TextUtils.isEmpty(bean)) {
                imageView.setVisibility(View.VISIBLE);
                imageAdd.setVisibility(View.GONE);
                ImageUtil.displayCornerImage(mContext, bean, imageView);
                holder.addOnClickListener(R.id.imagePreview);
                // The ".mp4" suffix alone picks the play icon and a 200dp cell; any other path is
                // shown at 130dp.
                if (bean.endsWith(".mp4")) {
                    holder.setVisible(R.id.play, true);
                    frameLayout.getLayoutParams().height = DensityUtil.dip2px(mContext, 200);
                } else {
                    holder.setVisible(R.id.play, false);
                    frameLayout.getLayoutParams().height = DensityUtil.dip2px(mContext, 130);
                }
            } else {
                holder.setVisible(R.id.play, false);
                imageView.setVisibility(View.GONE);
                imageAdd.setVisibility(View.VISIBLE);
                frameLayout.getLayoutParams().height = DensityUtil.dip2px(mContext, 130);
            }
        }
    }

    /**
     * Both choices go through hasPermission, so start() runs immediately or after the permission
     * grant.
     */
    public class PatrolShopListener implements DialogClickListener {
        @Override
        public void onTopClick() {
//            拍照
            hasPermission(StringUtils.requestCodeVideo);
        }

        @Override
        public void onButtomClick() {
//            选择相册
            hasPermission(StringUtils.requestCodePhoto);
        }

        @Override
        public void onOneClick() {

        }
    }

    @Override
    public void onClick(View view) {
        Finish(!isUpdate());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back press behaves like the left arrow and is consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Finish(!isUpdate());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * saveWithoutAsking set to true saves at once. The "完成" button always takes this path.
     */
    private void Finish(boolean saveWithoutAsking) {
        if (saveWithoutAsking) {
            save();
        } else {
            final ImageChoiceDialog imageChoiceDialog = new ImageChoiceDialog(mContext);
            imageChoiceDialog.show();
            imageChoiceDialog.setMessageGone();
            imageChoiceDialog.setTitle("是否保存?");
            imageChoiceDialog.setCancleText("不保存");
            imageChoiceDialog.setSumbitText("保存");
            // onTopClick closes without setting a result; onButtomClick saves.
            imageChoiceDialog.setOnSaveClickListener(new DialogClickListener() {
                @Override
                public void onTopClick() {

                    finish();
                }

                @Override
                public void onButtomClick() {
                    save();
                }

                @Override
                public void onOneClick() {

                }
            });
        }
    }

    public boolean isUpdate() {
        // Preview mode never counts as changed.
        if (isPreView) {
            return false;
        }

        // Trailing placeholders are ignored on both sides: oldList [a,b] against mList [a,b,null]
        // compares sizes 2 and 2 and the same entries, giving false; mList [a,null] gives size 1
        // against 2, so true.
        int newSize = mList.size();
        if (newSize > 0) {
            if (mList.get(newSize - 1) == null) {
                newSize = newSize - 1;
            }
        }
        int oldSize = oldList.size();
        if (oldSize > 0) {
            if (oldList.get(oldSize - 1) == null) {
                oldSize = oldSize - 1;
            }
        }
        if (oldSize != newSize) {
            return true;
        }
        for (int i=0;i<oldSize;i++) {
            // Entries are compared by position, so reordering counts as a change.
            if (!oldList.get(i).equals(mList.get(i))) {
                return true;
            }
        }

        return false;
    }

    private void save() {
        // Preview mode finishes without a result.
        if (!isPreView) {
            try {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The placeholder is stripped before returning: the trailing one for photos, the
                // first entry for video, whose list holds at most one.
                if (maxItem == maxImageCount) {
                    List<String> list = anwsersBean.getImgfiles();
                    if (list != null && list.size() > 0 && list.get(list.size() - 1) == null) {
                        anwsersBean.getImgfiles().remove(list.size() - 1);
                    }
                } else {
                    List<String> list = anwsersBean.getVifiles();
                    if (list != null && list.size() > 0 && list.get(0) == null) {
                        anwsersBean.getVifiles().remove(0);
                    }
                }
                bundle.putSerializable("bean", anwsersBean);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
            } catch (Exception e) {
                finish();
            }

        }
        finish();
    }

    public void hasPermission(int code) {
        // 判断是否有某些权限的方法
        boolean isHas = LmxPermission.hasPermission(mContext, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        if (isHas) {

            start(code);

        } else {
            LmxPermission.with((Activity) mContext)
                    .requestCode(code)
                    .permission(Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO)
                    .send();
        }
    }

    public void hasPermissionLocation(int code) {
        // 判断是否有某些权限的方法
        boolean isHas = LmxPermission.hasPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        if (isHas) {

            start(code);

        } else {
            LmxPermission.with((Activity) mContext)
                    .requestCode(code)
                    .permission(Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                    .send();
        }
    }

    private void start(int code) {
        // requestCodeVideo opens the camera and requestCodePhoto the album, matching the request
        // codes checked in onActivityResult. Any other code, in practice requestCodeLocation,
        // starts location.
        if (code == StringUtils.requestCodeVideo) {
            Intent intent = new Intent(mContext, CameraActivity.class);
            Bundle bundle = new Bundle();
            // The attachment-kind code and the watermark lines go to CameraActivity, whose result
            // returns under requestCodeVideo.
            bundle.putInt("isPhoto", isPhoto);
            bundle.putSerializable("list", (Serializable) getWarkers());
            intent.putExtras(bundle);
            startActivityForResult(intent, StringUtils.requestCodeVideo);
        } else if (code == StringUtils.requestCodePhoto) {
            // The system picker for external images returns under requestCodePhoto.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, StringUtils.requestCodePhoto);
        } else {
            locationService.start();
        }
    }

    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // 权限申请成功回调。

            // 这里的requestCode就是申请时设置的requestCode。
            // 和onActivityResult()的requestCode一样，用来区分多个不同的请求。
            start(requestCode);

        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (requestCode == StringUtils.requestCodeLocation) {
                ToastUtil.show(mContext, "请到设置中开起定位权限");
            } else {
                ToastUtil.show(mContext, "请到设置中开起相机、读写存储权限");
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets LmxPermission match the result and call listener.
        LmxPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {
        @Override

        public void onReceiveLocation(BDLocation location) {
            // A null result is only logged, and the service keeps running for another fix.
            if (location == null)
                Log.e("location", "location is null");
            if (null != location) {
                Log.e("location", location.getAddrStr());
                // The first non-null fix stores the address and stops the service, so each
                // location() call yields one address.
                mAddress = location.getAddrStr();
                destory();
            }

        }
    };

    @Override
    protected void onStop() {
        // Location stops when the screen leaves the foreground; a later tap on the add cell starts
        // it again if no address was stored.
        destory();
        super.onStop();
    }

    public void destory() {
        // The null check and reset make repeated calls harmless.
        if (null != locationService) {
            locationService.unregisterListener(mListener); //注销掉监听
            locationService.stop(); //停止定位服务
            locationService = null;
        }
    }

    public void location() {
        // An attempt still waiting for its fix is stopped before the next one starts.
        destory();
        // -----------location config ------------
        locationService = new LocationService(getApplicationContext());
        // The listener is attached before the service starts; starting waits for the location
        // permission check below.
        locationService.registerListener(mListener);
        //注册监听
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        hasPermissionLocation(StringUtils.requestCodeLocation);
    }
}
