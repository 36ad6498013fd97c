/*
 * Shared constants for the app: keys for stored login values and screen extras, numeric codes for
 * tasks, scores, request results and payments, and the folder for saved video and photos. Utils
 * writes some of these keys as literal strings, and those literals match the values here, so both
 * spellings refer to the same stored entry or extra. The two nested interfaces group the
 * payment-type codes and the payment-result codes.
 */
package com.mirelio.patrolshop.utils;

import android.os.Environment;

import java.io.File;

public class StringUtils {
	public static final int MinPhontLength = 6;
	public static final int MaxPhontLength = 15;
	public static final String LOGIN_PHONE = "LOGIN_PHONE";
	/**
	 * These three values equal the literal keys that Utils.loginStart writes to SharedUtil, so
	 * reads through these constants get the profile that login stored.
	 */
	public static final String ROLE_NAME = "MIRELIO_PATROLSHOP_ROLE_NAME";
	public static final String USER_ID = "MIRELIO_PATROLSHOP_USER_ID";
	public static final String USER_NAME = "MIRELIO_PATROLSHOP_USER_NAME";
	public static final String SHOP_ID = "shopid";
	public static final String pageIndex = "pageIndex";
	public static final String PICTUREQUALITY = "PictureQuality";	
	public static final String DATE = "date";
	public static final String SERVICE_DATE = "servicedate";
	//巡店页面的跳转（获取那些id）
	public static final String GOTO_TASK = "GOTO_TASK";
	// 已完成界面的刷新任务页面
	public static final String ADDTAST_REFRESH = "addTask_resh";
	//整改后界面的刷新页面
	public static final String ADDTASKREFRESH = "ADDTASKREFRESH";
	public static final String ISREFRESH = "Refresh";
	//用于存放订单字符串
	public static final String OSS_DATA_STRING = "ossData";
	public static final int SCORE_ERROR_1 = 1;
	public static final int SCORE_ERROR_2 = 2;
	public static final int SCORE_ERROR_3 = 3;
	public static final int SCORE_ERROR_4 = 4;
	public static final int SCORE_ERROR_5 = 5;
	/**
	 * TASK_ASSESS and TASK_UPDATE are both 2, and TASK_NORMAL and TASK_DAY are both 1, so a value
	 * alone cannot tell which of each pair was meant.
	 */
	public static final int TASK_ASSESS = 2;
	public static final int TASK_NORMAL = 1;
	public static final int TASK_DAY = 1;
	public static final int TASK_UPDATE = 2;
	//巡检结束后返回刷新巡店页面跳转值
	public static final int gotoPatrolShp = 100;
	// 刷新任务页面
	public static final String AgentaFragment_resh = "AgentaFragment_resh";
	// 推送
	public static final String ALIPUSH_CHANGEID = "1";
	//文件路径保存，video和照片
	public static final String VideoPath = Environment.getExternalStorageDirectory().getPath() + File.separator +"MireLio";
	//上一个界面传值
	public static final String dinnerType = "dinnerType";
	/**
	 * Possible values of the dinnerType extra: 1 for a patrol-shop caller and 2 for a patrol-add
	 * caller.
	 */
	public static final int dinnerType_patrolshop = 1;
	public static final int dinnerType_patroladd = 2;
	//是否第一次使用
	public static final String isFirstUse = "isFirstUse";

    public static final String isSearch="isSearch";

	//申诉文件类型
	public static final int requestCodeVideo = 100;
	/**
	 * requestCodeVideo's value of 100 is also used by gotoPatrolShp and FAMILY_ALL, so a result
	 * handler that receives more than one of them cannot tell them apart by request code.
	 */
	public static final int requestCodePhoto = 101;
	public static final int requestCodeVOICE = 102;
	public static final int requestCodeLocation= 103;

	/**
	 * isPhoto, isPreView and Title match the literal bundle keys that Utils.PreViewImage writes.
	 */
	public static final String isPhoto = "isPhoto";
	public static final String isPreView = "isPreView";
	public static final String imagePath = "imagePath";
	public static final String Title = "Title";

	public static final int FAMILY_ALL = 100;

    /**
     * Utils.getFamilyPayType maps these codes to display labels and returns an empty string for
     * any other code.
     */
    public interface FamilyPayType{
		int TYPE_ALI =1;//支付宝
		int TYPE_WEIXIN =2;//微信
		int TYPE_VIP =3;//会员
	}

	/**
	 * Order payment states: 1 paying, 2 failed, 3 succeeded.
	 */
	public interface FamilyPayResult{
		int PAY_ING =1;//订单支付中
		int PAY_FAIL =2; //订单支付失败
		int PAY_SUCCESS =3; //订单支付成功
	}



}
