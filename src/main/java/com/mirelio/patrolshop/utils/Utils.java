/*
 * Static helpers with no shared state. Most turn server status codes or strings into Chinese
 * labels, icons or text colours. loginStart stores the token and patrol profile in SharedUtil,
 * then chooses the next screen through startWebViewActivity, startMainActivity or the role
 * chooser. startTask routes by task type and status, and the private getTask methods post a
 * task-start request, opening the assessment or scoring screen only when it succeeds. The
 * remaining helpers divide amounts with BigDecimal rounding, read a photo's EXIF rotation and save
 * a rotated copy, and give the number of days in a month.
 */
package com.mirelio.patrolshop.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.library.http.HttpUtil;
import com.android.library.http.RequestListener;
import com.android.library.util.SharedUtil;
import com.cjt2325.cameralibrary.util.FileUtil;
import com.google.gson.Gson;
import com.mirelio.patrolshop.MainActivity;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.activity.PersonPermissionActivity;
import com.mirelio.patrolshop.activity.AddImageVideoActivity;
import com.mirelio.patrolshop.activity.AssessmentActivity;
import com.mirelio.patrolshop.activity.EverydayPreviewActivity;
import com.mirelio.patrolshop.activity.PreviewActivity;
import com.mirelio.patrolshop.activity.ReportWebviewActivity;
import com.mirelio.patrolshop.activity.ScoreEveryDayActivity;
import com.mirelio.patrolshop.model.AssessmentdayBean;
import com.mirelio.patrolshop.model.LoginBean;
import com.mirelio.patrolshop.model.TaskPreViewBean;
import com.mirelio.patrolshop.parmas.Parmas;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Calendar;

import org.json.JSONObject;

public class Utils {

    /**
     * Scans FamilyOrderEnmu in declaration order and returns the name of the first constant whose
     * id matches; an unknown id gives an empty string.
     */
    public static String getFamilyOrderState(int id){
        FamilyOrderEnmu[] states = FamilyOrderEnmu.values();
        for (int i = 0; i < states.length; i++) {
            FamilyOrderEnmu state = states[i];
            if(state.getId()==id){
                return state.getName();
            }
        }
        return "";
    }

    /**
     * Same scan as getFamilyOrderState, but returns the constant itself, or null for an unknown
     * id, so callers must check for null.
     */
    public static FamilyOrderEnmu getFamilyOrderStateF(int id){
        FamilyOrderEnmu[] states = FamilyOrderEnmu.values();
        for (int i = 0; i < states.length; i++) {
            FamilyOrderEnmu state = states[i];
            if(state.getId()==id){
                return state;
            }
        }
        return null;
    }

    /**
     * Amounts are divided by 100 through divToString. For example, costAmount = 1250 shows
     * "￥12.50", and zero or a negative amount shows "￥0".
     */
    public static void getFamilyAmount(TextView tv,int state,long costAmount,long lastAmount,long amount){
        // The state picks which amount is shown: a free state shows costAmount, a Weikuan state
        // shows lastAmount, and any other state shows amount.
        if (FamilyOrderEnmu.isFamilyFree(state)){
            tv.setText("￥"+divToString(costAmount));
        }else if (FamilyOrderEnmu.isFamilyWeikuan(state)){
            tv.setText("￥"+divToString(lastAmount));
        }else{
            tv.setText("￥"+divToString(amount));
        }
    }

    /**
     * The checks call equals on the literal, so a null agentstatus falls through to an empty
     * string instead of throwing.
     */
    public static String getAgentStatus(String agentstatus){
        if ("1".equals(agentstatus)){
            return "待处理";
        }else if ("2".equals(agentstatus)){
            return "进行中";
        }else if ("3".equals(agentstatus)){
            return "已过期";
        }else if ("4".equals(agentstatus)){
            return "已完成";
        }else if ("5".equals(agentstatus)){
            return "已作废";
        }else{
            return "";
        }
    }

    /**
     * Any value other than "1" or "2", including null, reads as 无整改.
     */
    public static String getPreviewTextStatus(String status) {
        if ("1".equals(status)) {
            return "待整改";
        } else if ("2".equals(status)) {
            return "已整改";
        } else {
            return "无整改";
        }
    }

    public static void PreViewImage(Context mContext,TaskPreViewBean.DataBean.ListBean.ClistBean clistBean, String title){
        Intent intent = new Intent(mContext, AddImageVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPreView",true);
        bundle.putString("content",clistBean.getQcontent());
        bundle.putString("Title",title);
        // Images take precedence over videos, and isPhoto tells the screen which kind the list
        // holds. When both lists are null or empty, no screen opens.
        if(clistBean.getImgfiles()!=null && clistBean.getImgfiles().size()>0){
            bundle.putBoolean("isPhoto",true);
            bundle.putSerializable("list", (Serializable) clistBean.getImgfiles());
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }else if(clistBean.getVifiles()!=null && clistBean.getVifiles().size()>0) {
            bundle.putBoolean("isPhoto", false);
            bundle.putSerializable("list", (Serializable) clistBean.getVifiles());
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }

    public static void setReportStatus(TextView textView, String status){
        if(TextUtils.isEmpty(status)){
            return;
        }
        // The two colour sets do not overlap. A status in neither set keeps the TextView's current
        // colour.
        if(status.equals("通过")||status.equals("整改")) {
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.color_29ac4e));
        }
        if(status.equals("未通过")||status.equals("不整改")||status.equals("不通过")||status.equals("未整改")){
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.color_e53939));
        }
    }

    /**
     * Status 4 falls to the default xun icon here, while setTaskMessageState2 maps 4 to qian. Both
     * methods use xun for unknown codes.
     */
    public static void setTaskMessageState(ImageView imageView, int status) {
        if (1 == status || 2 == status) {
            imageView.setImageResource(R.mipmap.xun);
        } else if (3 == status) {
            imageView.setImageResource(R.mipmap.qian);
        } else if (5 == status || 6 == status) {
            imageView.setImageResource(R.mipmap.gai);
        } else {
            imageView.setImageResource(R.mipmap.xun);
        }
    }


    public static void setTaskMessageState2(ImageView imageView, int status) {
        if (1 == status || 2 == status) {
            imageView.setImageResource(R.mipmap.xun);
        } else if (3 == status || 4 == status) {
            imageView.setImageResource(R.mipmap.qian);
        } else if (5 == status || 6 == status) {
            imageView.setImageResource(R.mipmap.gai);
        } else {
            imageView.setImageResource(R.mipmap.xun);
        }
    }

    /**
     * Stores the token, and the patrol user's id, name and role when the login has a patrol profile
     * (cs). A login with only that profile goes to MainActivity; one with no profile whose only
     * entry is one web report opens that report with 注销; any other goes to the role chooser.
     * Null data throws before anything is stored.
     */
    public static void loginStart(Activity mActivity, LoginBean bean) {
        SharedUtil.getInstance(mActivity).putString("MIRELIO_PATROLSHOP_TOKEN", bean.getData().getTokenid());
        LoginBean.DataBean.CsBean cs = bean.getData().getCs();
        if (cs != null) {
            // These literal keys equal StringUtils.USER_ID, USER_NAME and ROLE_NAME. When cs is
            // null, values from an earlier login stay in place.
            SharedUtil.getInstance(mActivity).putInt("MIRELIO_PATROLSHOP_USER_ID", bean.getData().getCs().getUserid());
            SharedUtil.getInstance(mActivity).putString("MIRELIO_PATROLSHOP_USER_NAME", bean.getData().getCs().getName());
            SharedUtil.getInstance(mActivity).putString("MIRELIO_PATROLSHOP_ROLE_NAME", bean.getData().getCs().getRolename());
        }
        // Counts the non-empty report URLs among gmct, gmse and gmsp, and keeps the last non-empty
        // one. For example, with gmct "", gmse "a" and gmsp null, reports is 1 and report is "a".
        int reports = 0;
        String report = null;
        for (String url : new String[]{bean.getData().getGmct(), bean.getData().getGmse(), bean.getData().getGmsp()}) {
            if (!isNull(url)) {
                reports++;
                report = url;
            }
        }
        if (cs == null && reports == 1 && isNullFamily(bean.getData().getAuth())) {
            // finishes the login screen itself
            startWebViewActivity(mActivity, report);
            // The two-argument startWebViewActivity already finishes mActivity, so returning here
            // avoids a second finish call below.
            return;
        }
        // A login that offers more than the patrol tile goes to the role chooser first.
        if (reports == 0 && isNullFamily(bean.getData().getAuth())) {
            // This branch is taken whenever there are no report URLs and no family auth, whether
            // or not cs was present.
            startMainActivity(mActivity);
        } else {
            Intent intent = new Intent(mActivity, PersonPermissionActivity.class);
            intent.putExtra("data", bean);
            mActivity.startActivity(intent);
        }
        // Finishing after either start removes the login screen from the back stack.
        mActivity.finish();
    }


    /**
     * A String counts as null when it is empty as well as when it is null. Any other object counts
     * as null only when it is null.
     */
    private static boolean isNull(Object o) {
        if(o instanceof String){
            return TextUtils.isEmpty((String)o);
        }
        return o == null;
    }

    /**
     * True for null, empty or any text without "fpy". For example, "abc" gives true and "xfpyz"
     * gives false.
     */
    public static boolean isNullFamily(String o) {
        return TextUtils.isEmpty(o)||!o.contains("fpy");
    }

    public static void startWebViewActivity(Activity mActivity, String url,boolean isReceiver) {
        Intent intent = new Intent(mActivity, ReportWebviewActivity.class);
        intent.putExtra("url", url);
        // The receiver flag reaches ReportWebviewActivity as the boolean extra "type".
        intent.putExtra("type",isReceiver);
        mActivity.startActivity(intent);
    }



    public static void startWebViewActivity(Activity mActivity, String url) {
        // Always passes false for the receiver flag, then finishes the caller.
        startWebViewActivity(mActivity, url,false);
        mActivity.finish();
    }

    private static void startMainActivity(Context mContext) {
        Intent it = new Intent();
        it.setClass(mContext, MainActivity.class);
        it.putExtra("only", true);
        mContext.startActivity(it);
    }


    /**
     * type     2 定期，1日常 3.补充任务 4. 整改 5指派任务
     * <p>
     * status  1未开始、2已开始、3未签字、4已签字 5.已作废 6.已过期
     * diff 作为 orderby 传给评估页面
     */
    public static void startTask(Context mContext, int type, int taskid, int status, int diff) {
        startTask(mContext, type, taskid, status, diff, false);
    }

    /**
     * type     2 定期，1日常,3补充任务 4.整改 5指派任务
     * status  1未开始、2已开始、3未签字、4已签字 5.已作废 6.已过期
     * diff 作为 orderby 传给评估页面
     * isReceiver 为 true 时以新任务栈启动页面
     */
    public static void startTask(Context mContext, int type, int taskid, int status, int diff, boolean isReceiver) {
        // Types 2 and 1 share one path. Status 1 posts with task type 1 and may open scoring,
        // status 2 opens assessment with diff, and any other status does nothing. Task type 1 is
        // sent even when type is 2.
        switch (type) {
            case 2:
            case 1:
                if (1 == status) {
                    getTask(mContext, taskid, 1, isReceiver);
                }
                if (2 == status) {
                    getTask(mContext, taskid, 1, diff, isReceiver);
                }

                break;
            case 3:
                Intent previewIntent = new Intent(mContext, PreviewActivity.class);
                previewIntent.putExtra("taskid", taskid);
                // Its only caller, NotificationActivity, passes the message's status as type and
                // the task's type as status, so type 3 is the status "未签字".
                previewIntent.putExtra("statusStr", getTaskStatus(type));
                // Starting an activity from a Context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK, so isReceiver callers set it.
                if (isReceiver) {
                    previewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                mContext.startActivity(previewIntent);
                break;
            case 4:
                // For type 4, status 1 opens the everyday preview and every other status opens the
                // general preview, both in preview mode.
                if (1 == status) {
                    Intent everydayIntent = new Intent(mContext, EverydayPreviewActivity.class);
                    everydayIntent.putExtra("taskid", taskid);
                    everydayIntent.putExtra("isPreView", true);
                    if (isReceiver) {
                        everydayIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    mContext.startActivity(everydayIntent);
                } else {
                    Intent intent = new Intent(mContext, PreviewActivity.class);
                    intent.putExtra("taskid", taskid);
                    intent.putExtra("isPreView", true);
                    if (isReceiver) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    mContext.startActivity(intent);
                }
                break;
            case 5:
                // Posts the start with task type 2, then falls into default, whose break ends the
                // switch.
                getTask(mContext, taskid, 2, isReceiver);
            default:
                break;
        }
    }

    /**
     * 开始任务后打开评估页面
     *
     * @param mContext
     * @param taskid
     * @param taskType 任务类型
     * @param diff     作为 orderby 传递
     */
    private static void getTask(final Context mContext, final int taskid, int taskType, int diff,boolean isReceiver) {
        // Nothing opens until the post succeeds, and the response body is not read. onError is
        // empty, so a failed start leaves the user on the current screen.
        HttpUtil.post(mContext, Parmas.taskStart(mContext, taskid, taskType), new RequestListener() {
            @Override
            public void onSuccess(JSONObject object) {
                //开始 跳转界面
                Intent intent = new Intent(mContext, AssessmentActivity.class);
                intent.putExtra("taskid", taskid);
                intent.putExtra("orderby", diff);
                if (isReceiver) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                mContext.startActivity(intent);
            }

            @Override
            public void onError(JSONObject object) {
            }
        });
    }

    /**
     * 开始任务后，有打分内容时打开打分页面
     *
     * @param mContext
     * @param taskId
     * @param tasktype 任务类型
     */
    private static void getTask(final Context mContext, final int taskId, final int tasktype, final boolean isReceiver) {
        HttpUtil.post(mContext, Parmas.taskStart(mContext, taskId, tasktype), new RequestListener() {
            @Override
            public void onSuccess(JSONObject object) {
                // The whole parsed bean goes into the bundle under "list". When its list is null
                // or empty, the task has still started but no screen opens.
                AssessmentdayBean bean = new Gson().fromJson(object.toString(), AssessmentdayBean.class);
                if (bean.getData().getList() != null && bean.getData().getList().size() > 0) {
                    Intent intent = new Intent(mContext, ScoreEveryDayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("list", bean);
                    intent.putExtra("tasktype", tasktype);
                    if (isReceiver) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }

            @Override
            public void onError(JSONObject object) {
            }
        });
    }

    /**
     * Rounds half up to two decimal places. The one-argument form divides by 100, so div(1250)
     * gives 12.5.
     */
    public static double div(double v1, double v2) {
        return div(v1, v2, 2);
    }

    public static double div(double v1) {
        return div(v1, 100d);
    }

    public static String divToString(double v1) {
        // Zero or negative input returns "0" with no decimals. Positive input is divided by 100,
        // so 5 gives "0.05" and 1250 gives "12.50".
        if (v1 > 0) {
            return divToString(v1, 100d);
        } else {
            return "0";
        }
    }

    public static String divToString(double v1, double v2) {
        return divToString(v1, v2, 3);
    }

    public static String divToString(double v1, double v2, int scale) {
        // A negative scale is rejected before any division.
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        // Building from Double.toString keeps the short decimal form, such as 0.1, instead of the
        // double's long exact binary value.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // Rounds half up to `scale` places, and the "0.00" format then rounds again to two places.
        // For example, 1 divided by 3 becomes 0.333 and then "0.33".
        double value = b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
        DecimalFormat fnum = new DecimalFormat("0.00");
        return fnum.format(value);
    }

    public static double div(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 读取图片属性：旋转的角度
     *
     * @param path 图片绝对路径
     * @return degree旋转的角度
     */
    public static int readPictureDegree(String path) {
        // Any failure to read the EXIF data leaves the degree at 0. Orientations other than the
        // three rotations, such as the flipped ones, also give 0.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Log.e("PictureDegree", "readPictureDegree: orientation-------->"+orientation);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90://竖着拍摄的这个角度是90
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("PictureDegree", "readPictureDegree: degree-origin------->"+degree);
        return degree;
    }

    /**
     * 旋转图片
     *
     * @param angle  被旋转角度
     * @param bitmap 图片对象
     * @return 旋转后图片的保存路径
     */
    public static String rotaingImageView(int angle, Bitmap bitmap) {
        // 旋转图片 动作
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // 创建新的图片，内存不足时沿用原图
        Bitmap resizedBitmap=null;
        try{
             // The filter flag asks for smoothed pixels in the rotated copy. On OutOfMemoryError,
             // resizedBitmap stays null.
             resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }catch (OutOfMemoryError e){


        }
// With no new bitmap, the unrotated original is saved instead.
if(resizedBitmap==null){
    resizedBitmap=bitmap;
}
        // createBitmap can return the source bitmap itself, for example for a 0° rotation.
        // Recycling it in that case would destroy the image about to be saved, so the original is
        // recycled only when a distinct copy exists.
        if(bitmap == resizedBitmap){

        }else{
            bitmap.recycle();
        }
        return FileUtil.saveBitmap("JCamera", resizedBitmap);

    }
    //投诉类型
    public static String getAnwarsType(int reportype) {
        // Codes 1 to 4 map to severity labels, and any other code maps to an empty string.
        switch (reportype) {
            case 1:
                return "轻微";
            case 2:
                return "一般";
            case 3:
                return "严重";
            case 4:
                return "开除";
            default:
                return "";
        }
    }

    public static String getFamilyPayType(int type) {
        if(type==StringUtils.FamilyPayType.TYPE_ALI){
            return "支付宝";
        }else if(type==StringUtils.FamilyPayType.TYPE_WEIXIN){
            return "微信";
        }else if(type==StringUtils.FamilyPayType.TYPE_VIP){
            return "会员卡";
        }
        return "";
    }

    public static String getPushMessageState(int state, int isover) {
        // A non-zero isover overrides the state. Otherwise states 1 and 5 and unknown codes give
        // an empty label.
        if (0 != isover) {
            return "已过期";
        }
        switch (state) {
            case 1:
                return "";
            case 2:
                return "已开始";
            case 3:
                return "未签字";
            case 4:
                return "签字完成";
            case 6:
                return "已整改";
            case 7:
                return "已作废";
            case 8:
                return "已过期";
            default:
                return "";
        }
    }

    /**
     * Same table as getTaskStatus except code 4, which reads 已签字 here and 任务完成 there.
     */
    public static String getReportStatus(int reportState) {
        switch (reportState) {
            case 1:
                return "未开始";
            case 2:
                return "已开始";
            case 3:
                return "未签字";
            case 4:
                return "已签字";
            case 5:
                return "待整改";
            case 6:
                return "已整改";
            default:
                return "";
        }
    }

    public static String getTaskStatus(int status) {
        switch (status) {
            case 1:
                return "未开始";
            case 2:
                return "已开始";
            case 3:
                return "未签字";
            case 4:
                return "任务完成";
            case 5:
                return "待整改";
            case 6:
                return "已整改";
            default:
                return "";
        }
    }

    /**
     * Type 0 is the assigned task, 1 is self-created and 2 is regular. Other values give an empty
     * string.
     */
    public static String getTypeName(int type) {
        switch (type) {
            case 0:
                return "指派任务";
            case 1:
                return "自建任务";
            case 2:
                return "常规任务";
            default:
                return "";
        }
    }

    /**
     * 当月的天数，month 从 1 开始
     */
    public static int getDaysInMonth(int month, int year) {
        // Subtracting 1 turns the 1-based month into Calendar's 0-based constants, so month 2
        // matches FEBRUARY. Any month outside 1 to 12 throws.
        switch (month - 1) {
            case Calendar.JANUARY:
            case Calendar.MARCH:
            case Calendar.MAY:
            case Calendar.JULY:
            case Calendar.AUGUST:
            case Calendar.OCTOBER:
            case Calendar.DECEMBER:
                return 31;
            case Calendar.APRIL:
            case Calendar.JUNE:
            case Calendar.SEPTEMBER:
            case Calendar.NOVEMBER:
                return 30;
            case Calendar.FEBRUARY:
                // Gregorian leap rule: 2024 gives 29, 1900 gives 28 and 2000 gives 29.
                return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0) ? 29 : 28;
            default:
                throw new IllegalArgumentException("Invalid Month");
        }
    }

}
