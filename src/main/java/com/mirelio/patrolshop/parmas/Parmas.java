/*
 * Builds the RequestParams objects the app sends to its backend, with one static factory per
 * operation. The operations cover ranking and report queries, member login and password flows, and
 * task start, sign-in, unlock, commit and delete. They also cover scheduling, order and payment
 * calls, and push-message updates. Every factory first calls getBaseRequestParams, which creates a
 * fresh RequestParams holding the token that TokenUtil reads for the given Context, then puts its
 * named fields and usually sets an absolute endpoint URL. No state is kept between calls, and
 * several factories return only the token and their fields, with no URL.
 */
package com.mirelio.patrolshop.parmas;

import android.content.Context;

import com.android.library.http.HttpUtil;
import com.android.library.http.RequestParams;
import com.android.library.util.TokenUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class Parmas {

    /**
     * 根据角色，获得人员排名
     *
     * @param context
     * @param roleid
     * @param btime
     * @param etime
     * @param format
     * @param orderby
     * @return
     */
    public static RequestParams getPersonRank(Context context, List<Integer> roleid,
                                              String btime,
                                              String etime,
                                              String format,
                                              int orderby) {
        // Ranks by the listed role ids over the btime to etime window. The format string is passed
        // through as given and orderby goes out as an int. No URL is set, so the object holds only
        // the token and these five fields.
        RequestParams params = getBaseRequestParams(context);
        params.put("roleid", roleid);
        params.put("btime", btime);
        params.put("etime", etime);
        params.put("format", format);
        params.put("orderby", orderby);
        return params;
    }

    /**
     * 获取门店排名
     *
     * @param context
     * @param roleid
     * @param btime
     * @param etime
     * @param format
     * @param ordertype
     * @param orderby
     * @return
     */
    public static RequestParams getShopRank(Context context, List<Integer> roleid,
                                            String btime,
                                            String etime,
                                            String format,
                                            int ordertype, int orderby) {
        RequestParams params = getBaseRequestParams(context);
        params.put("roleid", roleid);
        params.put("btime", btime);
        params.put("etime", etime);
        params.put("format", format);
        // ordertype is the only field that sets this builder apart from getPersonRank; both share
        // the roleid, time window, format and orderby keys.
        params.put("ordertype", ordertype);
        params.put("orderby", orderby);
        return params;
    }

    /**
     * 获取用户积分排名
     *
     * @param context
     * @param type
     * @param btime
     * @param etime
     * @param format
     * @return
     */
    public static RequestParams getUserList(Context context, int type,
                                            String btime,
                                            String etime,
                                            String format) {
        RequestParams params = getBaseRequestParams(context);
        params.put("type", type);
        params.put("btime", btime);
        params.put("etime", etime);
        params.put("format", format);
        params.put("type", type);
        // orderby is fixed to 1 here rather than taken from the caller, unlike the other two
        // ranking builders.
        params.put("orderby", 1);
        return params;
    }

    /**
     * 获取报表用户
     *
     * @param context
     * @return
     */
    public static RequestParams getReportUser(Context context) {
        RequestParams params = getBaseRequestParams(context);
        // This builder and the report user, member info, member detail, OSS parameter and logout
        // builders below it send nothing but the token; only their URLs tell them apart.
        params.setUrl("https://api.service.example/app/report/user");
        return params;
    }

    /**
     * 获取用户信息
     *
     * @param context
     * @return
     */
    public static RequestParams getUserInfo(Context context) {
        RequestParams params = getBaseRequestParams(context);
        params.setUrl("https://api.service.example/app/member/info");
        return params;
    }

    /**
     * 获取用户详情
     *
     * @param context
     * @return
     */
    public static RequestParams getMemberDetail(Context context) {
        RequestParams params = getBaseRequestParams(context);
        params.setUrl("https://api.service.example/app/member/detail");
        return params;
    }

    /**
     * 获取oss文件地址
     *
     * @param context
     * @return
     */
    public static RequestParams getOSS(Context context) {
        RequestParams params = getBaseRequestParams(context);
        params.setUrl("https://api.service.example/app/ossfile/param");
        return params;
    }

    /**
     * 退出登陆
     *
     * @param context
     * @return
     */
    public static RequestParams Loginout(Context context) {
        RequestParams params = getBaseRequestParams(context);
        params.setUrl("https://api.service.example/app/member/quit");
        return params;
    }


    /**
     * 入店签到
     *
     * @param context
     * @param faceimg
     * @param signimg
     * @param taskid
     * @return
     */
    public static RequestParams SIGN(Context context, String faceimg,
                                     String signimg,
                                     String taskid) {
        RequestParams params = getBaseRequestParams(context);
        // The faceimg argument is sent under the key userimg, while signimg and taskid keep their
        // names. taskid is a String here, whereas unlock and deleteTask take it as an int.
        params.put("userimg", faceimg);
        params.put("signimg", signimg);
        params.put("taskid", taskid);
        params.setUrl("https://api.service.example/app/task/sign");
        return params;
    }

    /**
     * 解锁任务
     *
     * @param context
     * @param taskid
     * @return
     */
    public static RequestParams unlock(Context context, int taskid) {
        RequestParams params = getBaseRequestParams(context);
        params.put("taskid", taskid);
        params.setUrl("https://api.service.example/app/task/unlock");
        return params;
    }

    /**
     * 删除任务
     *
     * @param context
     * @param taskid
     * @return
     */
    public static RequestParams deleteTask(Context context, int taskid) {
        RequestParams params = getBaseRequestParams(context);
        params.put("taskid", taskid);
        params.setTokenid(TokenUtil.getToken(context));
        params.setUrl("https://api.service.example/app/task/del");
        return params;
    }

    /**
     * 删除图片
     *
     * @param context
     * @param paths
     * @return
     */
    public static RequestParams deleteImage(Context context,
                                            List<String> paths) {
        RequestParams params = getBaseRequestParams(context);
        // The whole List<String> is put under one key, so a single request names every image path
        // in it; how the list is serialised is left to RequestParams.
        params.put("paths", paths);
        params.setTokenid(TokenUtil.getToken(context));
        params.setUrl("https://api.service.example/app/task/img/del");
        return params;
    }

    /**
     * 获取版本信息
     *
     * @param context
     * @param verCode
     * @return
     */
    public static RequestParams appVersion(Context context, int verCode) {
        RequestParams params = getBaseRequestParams(context);
        // verCode goes out under the key versoncode, spelled exactly as here, and type is always
        // 1.
        params.put("versoncode", verCode);
        params.put("type", 1);
        params.setUrl("https://api.service.example/app/version/info");
        return params;
    }

    /**
     * 提交问卷结果
     *
     * @param context
     * @param cmid
     * @param taskid
     * @param anwsers
     * @param finish
     * @param fixday
     * @return
     */
    public static RequestParams taskCommit(Context context,
                                           int cmid,
                                           int taskid,
                                           JSONArray anwsers,
                                           int finish,
                                           String fixday) {
        // Commits questionnaire answers for a task. anwsers is the JSONArray of answers, put as
        // one value; finish is sent as an int and fixday as a string.
        RequestParams params = getBaseRequestParams(context);
        params.put("cmid", cmid);
        params.put("taskid", taskid);
        params.put("anwsers", anwsers);
        params.put("finish", finish);
        params.put("fixday", fixday);
        params.put("cmid", cmid);
        params.setUrl("https://api.service.example/app/task/question/commit");
        return params;
    }

    /**
     * 提交问卷结果
     *
     * @param context
     * @param cmid
     * @param taskid
     * @param anwsers
     * @param finish
     * @param fixday
     * @param unlock
     * @return
     */
    public static RequestParams taskCommit(Context context,
                                           int cmid,
                                           int taskid,
                                           JSONArray anwsers,
                                           int finish,
                                           String fixday,
                                           int unlock) {
        // The only difference from the six-argument taskCommit is the extra unlock int; the other
        // fields and the URL are the same.
        RequestParams params = getBaseRequestParams(context);
        params.put("cmid", cmid);
        params.put("taskid", taskid);
        params.put("anwsers", anwsers);
        params.put("finish", finish);
        params.put("fixday", fixday);
        params.put("cmid", cmid);
        params.put("unlock", unlock);
        params.setUrl("https://api.service.example/app/task/question/commit");
        return params;
    }

    /**
     * 查看任务
     *
     * @param context
     * @param id
     * @param type
     * @return
     */
    public static RequestParams taskView(Context context, int id, int type) {
        RequestParams params = getBaseRequestParams(context);
        // The id parameter is sent under the key taskid, and type is passed through unchanged.
        params.put("taskid", id);
        params.put("type", type);
        params.setUrl("https://api.service.example/app/task/view");
        return params;
    }

    /**
     * 获取任务表
     *
     * @param context
     * @param storeName
     * @param startTime
     * @param endTime
     * @return
     */
    public static RequestParams schedule(Context context, String storeName, String startTime, String endTime) {
        // storeName goes out as name, and the time bounds go out as sdate and edate. Paging is
        // fixed at offset 0 and limit 500, so only the first page of up to 500 entries is
        // requested. format is fixed to yyyy-MM-dd here, whereas the other date-range builders
        // take the format from the caller.
        RequestParams params = getBaseRequestParams(context);
        params.put("name", storeName);
        params.put("sdate", startTime);
        params.put("edate", endTime);
        params.put("offset", 0);
        params.put("limit", 500);
        params.put("format", "yyyy-MM-dd");
        params.setUrl("https://api.service.example/app/schedule/list");
        return params;
    }


    /**
     * 获取门店列表搜索
     *
     * @param context
     * @param keyword
     * @return
     */
    public static RequestParams scheduleSearch(Context context, String keyword) {
        RequestParams params = getBaseRequestParams(context);
        // Sends only the keyword, as name, and sets no URL; shopList below builds the same shape.
        params.put("name", keyword);
        return params;
    }

    /**
     * 开始任务
     */
    public static RequestParams taskStart(Context context, int taskid, int type) {
        RequestParams params = getBaseRequestParams(context);
        params.put("taskid", taskid);
        params.put("type", type);
        params.setUrl("https://api.service.example/app/task/start");
        return params;
    }

    /**
     * 开始任务
     */
    public static RequestParams taskStartDay(Context context, int taskid) {
        // Uses the same endpoint and fields as taskStart with type fixed to 1. For example,
        // taskStartDay(ctx, 42) produces the same fields as taskStart(ctx, 42, 1).
        RequestParams params = getBaseRequestParams(context);
        params.put("taskid", taskid);
        params.put("type", 1);
        params.setUrl("https://api.service.example/app/task/start");
        return params;
    }

    /**
     * 添加日程
     */
    public static RequestParams schedule(Context context, int shopid, int type, List<Integer> uids, List<String> cdate, int orderby) {
        // This schedule overload is chosen by its argument types and adds a schedule entry. uids
        // is sent as userids and cdate as a list of date strings, each put as a whole list.
        RequestParams params = getBaseRequestParams(context);
        params.put("shopid", shopid);
        params.put("userids", uids);
        params.put("type", type);
        params.put("cdate", cdate);
        params.put("orderby", orderby);
        params.setUrl("https://api.service.example/app/schedule/add");
        return params;
    }

    /**
     * 获取用户列表
     */
    public static RequestParams cuser(Context context, int shopid) {
        // Filters the user list by shop id only.
        RequestParams params = getBaseRequestParams(context);
        params.put("shopid", shopid);
        params.setUrl("https://api.service.example/app/cuser/list");
        return params;
    }

    /**
     * 稽核列表
     */
    public static RequestParams reportList(Context context, int offset, int limit, int shopid, int cuserid, String btime, String etime, String format, List<Integer> roleid, int ordertype) {
        RequestParams params = getBaseRequestParams(context);
        // A zero shopid, cuserid or ordertype means no filter, and that key is left out. For
        // example, shopid 0, cuserid 7 and ordertype 0 send chkuserid=7 but neither shopid nor
        // ordertype. roleid, the dates, format and paging are always sent.
        if (shopid != 0) {
            params.put("shopid", shopid);
        }
        if (cuserid != 0) {
            // cuserid is sent under the key chkuserid.
            params.put("chkuserid", cuserid);
        }
        if (ordertype != 0) {
            params.put("ordertype", ordertype);
        }
        params.put("roleid", roleid);
        // btime and etime are sent as sdate and edate here, unlike the ranking builders, which
        // keep the names btime and etime.
        params.put("sdate", btime);
        params.put("edate", etime);
        params.put("format", format);
        params.put("offset", offset);
        params.put("limit", limit);
        params.setUrl("https://api.service.example/app/report/list");
        return params;
    }

    /**
     * 查询订单列表
     */
    public static RequestParams queryOrder(Context context, int offset, int limit, String shopId, String startTime, String endTime, String transactor, String telNumber, int orderstatus, String orderNo) {
        RequestParams params = getBaseRequestParams(context);
        // Every string filter is put without a check, and only status is conditional. transactor
        // goes out as contact and telNumber as mobile.
        params.put("shopId", shopId);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("contact", transactor);
        params.put("mobile", telNumber);
        params.put("offset", offset);
        params.put("limit", limit);
        params.put("orderNo", orderNo);
        // Only a positive orderstatus adds status. A value of 0 or any negative value, such as -1,
        // leaves the key out.
        if (orderstatus > 0) {
            params.put("status", orderstatus);
        }
        params.setUrl("https://api.service.example/fpy/v2/order/queryList");
        return params;
    }

    /**
     * 查询订单详情
     */
    public static RequestParams queryOrderDetail(Context context, String orderNo) {
        RequestParams params = getBaseRequestParams(context);
        params.put("orderNo", orderNo);
        params.setUrl("https://api.service.example/fpy/v2/order/queryOrderNo");
        return params;
    }

    /**
     * 合计退单
     */
    public static RequestParams RefundOrderAmount(Context context, String orderNo) {
        RequestParams params = getBaseRequestParams(context);
        params.put("orderNo", orderNo);
        // way is fixed to 2 for this refund call, and only orderNo comes from the caller.
        params.put("way", 2);
        params.setUrl("https://api.service.example/fpy/v2/order/returnOrder");
        return params;
    }

    /**
     * 保存订单备注
     */
    public static RequestParams familyorderremakesumbit(Context context, String id, String premark) {
        RequestParams params = getBaseRequestParams(context);
        params.put("id", id);
        // premark is sent under the key orderRemarks, and id is passed through as a string.
        params.put("orderRemarks", premark);
        params.setUrl("https://api.service.example/fpy/placeOrder/saveOrderRemark");
        return params;
    }

    /**
     * 订单结算
     */
    public static RequestParams familypay(Context context, String orderNo, String sumpay, String payCode) {
        RequestParams params = getBaseRequestParams(context);
        // sumpay is sent as orderAmount and payCode as data, both as strings, so no numeric
        // formatting happens here.
        params.put("orderNo", orderNo);
        params.put("orderAmount", sumpay);
        params.put("data", payCode);
        params.setUrl("https://api.service.example/fpy/v2/order/balanceOrder");
        return params;
    }

    /**
     * 查询支付状态
     */
    public static RequestParams familypayloop(Context context, String orderid, String borderId) {
        RequestParams params = getBaseRequestParams(context);
        // Sends both ids under the lowercase keys orderid and borderid, unlike the orderNo key
        // used by the other order builders.
        params.put("orderid", orderid);
        params.put("borderid", borderId);
        params.setUrl("https://api.service.example/fpy/v2/app/lastAmountPoll");
        return params;
    }

    /**
     * 查询客户
     */
    public static RequestParams customer(Context context, String shopId) {
        RequestParams params = getBaseRequestParams(context);
        // shopId is sent with this exact casing, the same key that queryOrder uses.
        params.put("shopId", shopId);
        params.setUrl("https://api.service.example/fpy/customer/query");
        return params;
    }


    /**
     * 获取每日任务List，状态为1和2
     * @param context
     * @return
     */
    public static RequestParams taskEveryDay(Context context) {
        RequestParams params = getBaseRequestParams(context);
        // Statuses 1 and 2 are sent together as one list. With offset 0 and limit 1, only the
        // first matching task is requested.
        List<Integer>list = new ArrayList<Integer>() ;
        list.add(1);
        list.add(2);
        params.put("offset", 0);
        params.put("limit",1);
        params.put("status", list);
        params.setUrl("https://api.service.example/app/task/list");
        return params;
    }

    /**
     * 获取工作任务
     */
    public static RequestParams taskList(Context context, String sname, int statsType, String stime, String etime, String format) {
        RequestParams params = getBaseRequestParams(context);
        // statsType is sent as statstype. No URL is set, so the object carries only the token and
        // these fields.
        params.put("name", sname);
        params.put("statstype", statsType);
        params.put("sdate", stime);
        params.put("edate", etime);
        params.put("sdate", stime);
        params.put("format", format);
        return params;
    }

    /**
     * 获取门店列表
     */
    public static RequestParams shopList(Context context, String sname) {
        RequestParams params = getBaseRequestParams(context);
        params.put("name", sname);
        return params;
    }

    /**
     * Logs in by phone and password. The password is passed through HttpUtil.md5 before being put,
     * so the argument as given never goes into the params.
     */
    public static RequestParams login(Context context, String phone,
                                      String password) {
        RequestParams params = getBaseRequestParams(context);
        params.put("phone", phone);
        params.put("pwd", HttpUtil.md5(password));
        params.setUrl("https://api.service.example/app/member/login");
        return params;
    }

    /**
     * Requests an SMS code for the phone number; smsLogin and resetPwd then send that code back as
     * smscode.
     */
    public static RequestParams smsCode(Context context, String pnone) {
        RequestParams params = getBaseRequestParams(context);
        params.put("phone", pnone);
        params.setUrl("https://api.service.example/app/send/smscode");
        return params;
    }

    /**
     * Uses the same login URL as the password login but sends smscode where that login sends pwd.
     */
    public static RequestParams smsLogin(Context context, String pnone,
                                         String code) {
        RequestParams params = getBaseRequestParams(context);
        params.put("phone", pnone);
        params.put("smscode", code);
        params.setUrl("https://api.service.example/app/member/login");
        return params;
    }

    /**
     * Resets the password by phone and SMS code; the new password goes through HttpUtil.md5 as in
     * login.
     */
    public static RequestParams resetPwd(Context context, String pnone,
                                         String code, String newPwd) {
        RequestParams params = getBaseRequestParams(context);
        params.put("phone", pnone);
        params.put("smscode", code);
        params.put("pwd", HttpUtil.md5(newPwd));
        params.setUrl("https://api.service.example/app/pwd/reset");
        return params;
    }

    /**
     * Both passwords are passed through HttpUtil.md5 and sent as oldpwd and pwd to the same reset
     * URL that resetPwd uses. No phone or code is included.
     */
    public static RequestParams modifyPwd(Context context, String oldPwd,
                                          String newPwd) {
        RequestParams params = getBaseRequestParams(context);
        params.put("oldpwd", HttpUtil.md5(oldPwd));
        params.put("pwd", HttpUtil.md5(newPwd));
        params.setUrl("https://api.service.example/app/pwd/reset");
        return params;
    }

    /**
     * Mirrors the six-argument taskCommit without fixday, and posts to the rectification commit
     * URL instead.
     */
    public static RequestParams rectifyCommit(Context context, int cmid, int taskid, JSONArray anwsers, int finish) {
        RequestParams params = getBaseRequestParams(context);
        params.put("cmid", cmid);
        params.put("taskid", taskid);
        params.put("anwsers", anwsers);
        params.put("finish", finish);
        params.setUrl("https://api.service.example/app/rectification/question/commit");
        return params;
    }

    public static RequestParams pushTypeList(Context context) {
        // Returns the base params directly, with just the token, no fields and no URL.
        return getBaseRequestParams(context);
    }

    public static RequestParams pushMessageList(Context context, int type) {
        RequestParams params = getBaseRequestParams(context);
        // Sends only the type filter and sets no URL.
        params.put("type", type);
        return params;
    }

    public static RequestParams pushMessageUpdate(Context context, List<Integer> ids, int status) {
        RequestParams params = getBaseRequestParams(context);
        // Sends the listed message ids together with the status value to apply to them.
        params.put("ids", ids);
        params.put("status", status);
        params.setUrl("https://api.service.example/app/push/message/update");
        return params;
    }

    public static RequestParams pushMessageRemove(Context context, int type, int status) {
        // Shares pushMessageUpdate's URL but selects messages by type and status instead of by an
        // id list.
        RequestParams params = getBaseRequestParams(context);
        params.put("status", status);
        params.put("type", type);
        params.setUrl("https://api.service.example/app/push/message/update");
        return params;
    }

    public static RequestParams getBaseRequestParams(Context context) {
        // Every builder starts here. Each call makes a fresh RequestParams, so no two requests
        // share an instance, and the token is read again through TokenUtil every time.
        RequestParams params = new RequestParams();
        params.setTokenid(TokenUtil.getToken(context));
        return params;
    }

}
