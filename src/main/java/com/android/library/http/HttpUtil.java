/*
 * Sends HTTP requests through one shared OkHttpClient, downloads files, and uploads files to OSS,
 * reporting each result to a RequestListener as a JSONObject whose "rst" field holds a result
 * code. Network and URL checks fail on the caller's thread and call the listener directly. OkHttp
 * outcomes, download outcomes and the watermark upload's final result are wrapped in a
 * ResponseBean and posted to mHandler, which routes them by code to onSuccess, onError or a login
 * screen and toasts any non-success "msg". The single-file upload calls its listener straight from
 * the OSS callback. The watermark upload keeps its progress in static fields shared by all calls.
 */
package com.android.library.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.library.base.CommonData;
import com.android.library.util.LogUtil;
import com.android.library.util.NormalUtil;
import com.android.library.util.RJEnDeCoder;
import com.android.library.util.SharedUtil;
import com.android.library.util.ToastUtil;
import com.android.library.util.TokenUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web请求工具类
 */
public class HttpUtil {

	public static final int SUCCESS = 200;//请求成功
	public static final int NETWORK_ERROR = 1000;//网络连接错误
	public static final int URL_ERROR = 1001;//请求地址无效
	public static final int HTTP_ERROR = 1002;//请求网络错误(网络连接异常或服务器异常)
	public static final int RESPONSE_EMPTY = 1003;//返回数据为空

	/**
	 * Download failure code; it travels in the "rst" of a JSON delivered through onSuccess,
	 * because setDownloadMsg always marks the bean as SUCCESS.
	 */
	public static final int DOWNLOAD_ERROR = 1004;
	public static final int FAILED = 300;
	/**
	 * Matched against the server's "rst" in mHandler, where it also opens the login activity after
	 * onError.
	 */
	public static final int LOGIN = 301;//登陆失效，需要重新登陆

	/**
	 * JSON key under which downloadFile reports the absolute path of the written file.
	 */
	public static final String FILE_PATH = "filePath";

	/**
	 * One flag covers both directions: it picks the encoded or plain body in post and decides
	 * whether dealResponseData decodes the reply.
	 */
	static final boolean isEncode = true;
	/**
	 * Application context kept by the most recent call that set it; mHandler and the toast helpers
	 * read it, and it stays null until one of those calls has run.
	 */
	private static Context mContext;

	/**
	 * 消息处理
	 */
	@SuppressLint("HandlerLeak")
	private static Handler mHandler = new Handler() {
		// The no-argument Handler binds to the Looper of the thread that first loaded HttpUtil, so
		// every bean sent here reaches its listener on that thread rather than on an OkHttp
		// worker.
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj == null || !(msg.obj instanceof ResponseBean)) {
				return;
			}
			ResponseBean bean = (ResponseBean) msg.obj;
			if (bean.listener == null) {
				return;
			}
			// A code of 0, which is what a reply without "rst" gives, falls to the default branch
			// and reaches onError.
			switch (bean.errorCode) {
				case SUCCESS:
					//请求成功
					bean.listener.onSuccess(bean.response);
					break;
				case HTTP_ERROR:
					// setHttpError sends no JSON, so the error body is built here.
					JSONObject response = new JSONObject();
					try {
						response.put("rst",HTTP_ERROR);
						response.put("msg","网络错误或服务器异常");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Stored back on the bean so the toast check below finds the message.
					bean.response = response;
					bean.listener.onError(response);
					break;
				case LOGIN:
					//请求失败操作
					bean.listener.onError(bean.response);
					try {
						//重新登录
						Class<?> clazz = Class.forName("com.mirelio.patrolshop.login.LoginActivity");
						Intent intent = new Intent(mContext, clazz);
						// mContext is the application context, and starting an activity from a
						// non-activity context needs FLAG_ACTIVITY_NEW_TASK.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
					break;
				default:
					//请求失败操作
					bean.listener.onError(bean.response);
					break;
			}
			// A toast appears for every code other than SUCCESS whose response has a non-empty
			// "msg"; download results never toast, because setDownloadMsg marks them SUCCESS.
			if ((bean.errorCode != SUCCESS || bean.errorCode >= NETWORK_ERROR) && !TextUtils.isEmpty(bean.response.optString("msg"))) {
				ToastUtil.show(mContext, bean.response.optString("msg"));
			}
		}
	};

	/**
	 * One client serves every request, so cancelTag and cancelAll reach all calls through its
	 * dispatcher.
	 */
	static OkHttpClient okHttpClient = new OkHttpClient();


	/**
	 * 下载文件
	 * @param context
	 * @param params
	 * @param file
	 * @param listener
	 */
	public static void downloadFile(Context context, RequestParams params, final File file, final RequestListener listener) {
		mContext = context.getApplicationContext();
		// A null params still reaches the URL check, with requestUrl unset.
		if (params == null) {
			params = new RequestParams();
		}
		if (!NormalUtil.isNetworkOk(context)) {
			onNetworkError(listener);
			return;
		}
		if (!NormalUtil.checkUrl(params.requestUrl)) {
			onUrlError(listener);
			return;
		}
		if (file == null) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("rst",DOWNLOAD_ERROR);
				jsonObject.put("msg","文件路径为空");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A null file is reported through onSuccess with rst DOWNLOAD_ERROR, like every
			// download outcome except HTTP failures.
			setDownloadMsg(listener,jsonObject);
			return;
		}
		// Creation errors are only printed; the FileOutputStream below opens or creates the file
		// in any case.
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Downloads carry no platform or token headers, unlike post.
		Request.Builder request = new Request.Builder();
		request.url(params.requestUrl);
		okHttpClient.newCall(request.build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				setHttpError(listener);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// Only status 200 writes the file, copying the body in 2 KB chunks over any
				// earlier content; any other status closes the response and reports HTTP_ERROR.
				if (response.code() == 200) {
					InputStream is = null;
					FileOutputStream fileOutputStream = null;
					byte[] buff = new byte[2048];
					int len;
					try {
						is = response.body().byteStream();
						fileOutputStream = new FileOutputStream(file);
						while ((len = is.read(buff)) != -1) {
							fileOutputStream.write(buff, 0, len);
						}
						fileOutputStream.flush();
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("rst", SUCCESS);
							jsonObject.put(FILE_PATH,file.getAbsolutePath());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						setDownloadMsg(listener,jsonObject);
					} catch (IOException e) {
						e.printStackTrace();
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("rst",DOWNLOAD_ERROR);
							jsonObject.put("msg","文件路径为空");
						} catch (JSONException ex) {
							ex.printStackTrace();
						}
						setDownloadMsg(listener,jsonObject);
					} finally {
						try {
							if (is != null) {
								is.close();
							}
							if (fileOutputStream != null) {
								fileOutputStream.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} else {
					response.close();
					setHttpError(listener);
				}
			}
		});
	}

	/**
	 * 设置文件下载状态
	 * @param listener
	 * @param jsonObject
	 */
	private static void setDownloadMsg(RequestListener listener,JSONObject jsonObject) {
		// The bean is always marked SUCCESS, so the handler calls onSuccess whatever "rst" the
		// JSON carries; listeners tell outcomes apart by "rst".
		Message message = new Message();
		ResponseBean responseBean = new ResponseBean();
		responseBean.listener = listener;
		responseBean.errorCode = SUCCESS;
		responseBean.response = jsonObject;
		message.obj = responseBean;
		mHandler.sendMessage(message);
	}

	/**
	 * POST 请求
	 * @param context
	 * @param params
	 * @param listener
	 */
	public static void post(final Context context, final RequestParams params, @NonNull final RequestListener listener) {
		// params is used without a null check, so callers must pass one with requestUrl set.
		mContext = context.getApplicationContext();
		if (!NormalUtil.isNetworkOk(context)) {
			onNetworkError(listener);
			return;
		}
		if (!NormalUtil.checkUrl(params.requestUrl)) {
			onUrlError(listener);
			return;
		}
		final String requestParams;
		//获得请求参数
		if (isEncode) {
			// Both forms are null when no parameters were put.
			requestParams = params.toEncodeString();
		} else {
			requestParams = params.toJsonString();
		}
		// Adds the platform and token headers; the token is read from TokenUtil at call time.
		Request.Builder request = createHeader(context);
		request.url(params.requestUrl);
		// With no parameters no body is attached, and OkHttp's builder then sends a GET to the
		// same URL.
		if (!TextUtils.isEmpty(requestParams)) {
			RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestParams);
			request.post(body);
		}
		LogUtil.d("data1",params.requestUrl + "," + RJEnDeCoder.RJDecoder(requestParams));
		okHttpClient.newCall(request.build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				setHttpError(listener);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// Status 200 hands the raw body to dealResponseData; any other status closes the
				// response unread and reports HTTP_ERROR.
				if (response.code() == 200) {
					String data = response.body().string();
					LogUtil.e("data",params.requestUrl + ","+ RJEnDeCoder.RJDecoder(requestParams) + "," + RJEnDeCoder.RJDecoder(data));
					dealResponseData(data, listener);
				} else {
					response.close();
					setHttpError(listener);
				}
			}
		});
	}

	/**
	 * GET 请求
	 * @param context
	 * @param params
	 * @param listener
	 */
	public static void get(final Context context, RequestParams params, @NonNull final RequestListener listener) {
		mContext = context.getApplicationContext();
		// A null params is replaced by one holding only the token as "tokenid", which is then sent
		// as a query parameter; GET requests carry no headers.
		if (params == null) {
			params = new RequestParams();
			params.setTokenid(TokenUtil.getToken(context));
		}
		if (!NormalUtil.isNetworkOk(context)) {
			onNetworkError(listener);
			return;
		}
		if (!NormalUtil.checkUrl(params.requestUrl)) {
			onUrlError(listener);
			return;
		}
		String url = params.requestUrl;
		if (!params.isEmpty()) {
			//构造GET请求参数
			Uri.Builder uri = Uri.parse(params.requestUrl).buildUpon();
			// Only String values become query pairs, percent-encoded by appendQueryParameter, so
			// {"page":1,"q":"x"} yields just ?q=x.
			ConcurrentHashMap<String, Object> map = params.getRequestParams();
			for (String key : map.keySet()) {
				Object value = map.get(key);
				//此处仅允许 String 类型
				if (value instanceof String) {
					uri.appendQueryParameter(key, value.toString());
				}
			}
			// The caller's requestUrl stays as it was, so the same params object can be sent again.
			url = uri.toString();
		}
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.url(url);
		okHttpClient.newCall(requestBuilder.build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				setHttpError(listener);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response.code() == 200) {
					String data = response.body().string();
					dealResponseData(data, listener);
				} else {
					response.close();
					setHttpError(listener);
				}
			}
		});
	}

	/**
	 * Called from worker-thread failure callbacks; posting to mHandler moves delivery to the
	 * handler's thread, where the HTTP_ERROR message is filled in.
	 */
	private static void setHttpError(RequestListener listener) {
		Message message = new Message();
		ResponseBean responseBean = new ResponseBean();
		responseBean.listener = listener;
		responseBean.errorCode = HTTP_ERROR;
		message.obj = responseBean;
		mHandler.sendMessage(message);
	}

	/**
	 * 创建请求头部
	 * @param context
	 * @return
	 */
	private static Request.Builder createHeader(Context context) {
		Request.Builder request = new Request.Builder();
		request.addHeader("platform", "android");
		request.addHeader("token", TokenUtil.getToken(context));
		return request;
	}

	/**
	 * 处理返回数据
	 * @param data
	 * @param listener
	 */
	private static void dealResponseData(String data, RequestListener listener) {
		// An empty body and a body that is not valid JSON both end as RESPONSE_EMPTY.
		if (TextUtils.isEmpty(data)) {
			onResponseEmpty(listener);
		} else {
			JSONObject jsonObject;
			String decoded;
			if (isEncode) {
				decoded = RJEnDeCoder.RJDecoder(data);
			} else {
				decoded = data;
			}
			LogUtil.i("postData3",decoded);
			try {
				jsonObject = new JSONObject(decoded);
				Message message = new Message();
				ResponseBean responseBean = new ResponseBean();
				responseBean.listener = listener;
				// The server's "rst" becomes the dispatch code; for example {"rst":301,"msg":"m"}
				// calls onError, opens the login screen and toasts "m".
				responseBean.errorCode = jsonObject.optInt("rst");
				responseBean.response = jsonObject;
				message.obj = responseBean;
				mHandler.sendMessage(message);
			} catch (JSONException e) {
				e.printStackTrace();
				onResponseEmpty(listener);
			}
		}
	}

	/**
	 * 网络错误
	 */
	private static void onNetworkError(RequestListener listener) {
		// Runs on the caller's thread: it shows its own toast and then calls onError directly, so
		// no handler toast follows.
		try {
			ToastUtil.show(mContext, "网络连接错误");
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("rst",NETWORK_ERROR);
			jsonObject.put("msg","网络连接错误");
			listener.onError(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 网络错误
	 */
	private static void onNetworkError(RequestListener listener, boolean isVerify) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("rst",NETWORK_ERROR);
			jsonObject.put("msg","网络连接错误");
			listener.onError(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 访问地址无效
	 */
	private static void onUrlError(RequestListener listener) {
		// Calls onError directly with URL_ERROR, bypassing mHandler, so no toast is shown.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("rst",URL_ERROR);
			jsonObject.put("msg","访问地址错误");
			listener.onError(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static void onResponseEmpty(RequestListener listener) {
		// Goes through mHandler, so unlike the network and URL errors it also toasts its message.
		Message message = new Message();
		ResponseBean responseBean = new ResponseBean();
		responseBean.listener = listener;
		responseBean.errorCode = RESPONSE_EMPTY;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("rst",RESPONSE_EMPTY);
			jsonObject.put("msg","返回数据为空");
			responseBean.response = jsonObject;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		message.obj = responseBean;
		mHandler.sendMessage(message);
	}

	/**
	 * 上传文件
	 * @param context
	 * @param filePath
	 */
	public static void uploadFileToOSS(final Context context, final @NonNull String filePath, final @NonNull String folderName, final @NonNull RequestListener listener) {
		// An empty path is reported with the network-error JSON and its toast.
		if(TextUtils.isEmpty(filePath)){
			onNetworkError(listener);
			return;
		}
		mContext = context.getApplicationContext();
		// Bucket, folder, endpoint and key pair come from CommonData, filled from shared
		// preferences on first use.
		getOSSdata(context);
		// The object key is FOLDER/folderName/ followed by 32 hex characters and the extension
		// from the last "." of the file name. For example, "/sd/a.jpg" gives
		// FOLDER/folderName/<uuid>.jpg, and "/sd/a" gives FOLDER/folderName/<uuid>.
		int dot = filePath.lastIndexOf(".");
		final String fileName = CommonData.FOLDER + "/" + folderName + "/" + getUUID() + (dot > filePath.lastIndexOf("/") ? filePath.substring(dot) : "");
		Log.d("PutObject", fileName);
		// 构造上传请求
		PutObjectRequest put = new PutObjectRequest(CommonData.BUCKET_NAME, fileName, filePath);
		// 异步上传时可以设置进度回调
		put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
			@Override
			public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
				Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
			}
		});
		// A new client is built for each upload, and its callbacks call the listener directly,
		// without mHandler.
		getOSS(context).asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
			@Override
			public void onSuccess(PutObjectRequest request, PutObjectResult result) {
				Log.d("PutObject", "UploadSuccess");
				Log.d("ETag", result.getETag());
				Log.d("RequestId", result.getRequestId());
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("rst", SUCCESS);
					// filePath is the endpoint joined with the object key and fileName is the bare
					// key; the watermark flow reads filePath from the source upload and fileName
					// from the watermark upload.
					jsonObject.put("filePath",CommonData.END_POINT + "/" + fileName);
					Log.d("filePath",CommonData.END_POINT + "/" + fileName);
					jsonObject.put("fileName",fileName);
					listener.onSuccess(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
					listener.onError(new JSONObject());
				}
			}

			@Override
			public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
				// Failure shows the network toast through handler and passes an empty JSON, with
				// no "rst", to onError.
				handler.sendEmptyMessage(0);
				listener.onError(new JSONObject());
			}
		});
	}

	/**
	 * Loads only while ACCESSKEYID is empty; a missing or unparsable "ossData" entry is printed
	 * and leaves CommonData unchanged.
	 */
	public static void getOSSdata(Context context) {
		if (TextUtils.isEmpty(CommonData.ACCESSKEYID)) {
			SharedUtil sharedUtil = SharedUtil.getInstance(context);
			String content = sharedUtil.getString("ossData", "");
			JSONObject object;
			try {
				object = new JSONObject(content);
				CommonData.ACCESSKEYID = object.optString("accessKeyId");
				CommonData.ACCESSKEYSECRET = object.optString("accessKeySecret");
				CommonData.FOLDER = object.optString("folder");
				CommonData.BUCKET_NAME = object.optString("bucket");
				CommonData.END_POINT = object.optString("cdn");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shared progress of the watermark upload: the source's URL and the watermark's object key,
	 * kept across calls so a later call can reuse the key.
	 */
	private static String sourceFileUrl;
	private static String waterMarkName;

	/**
	 * 上传文件 需要水印的情况
	 * @param context
	 * @param filePath  源文件
	 * @param waterMark 水印文件
	 */
	public static void uploadFileToOSS(final Context context, final @NonNull String filePath, final @NonNull String waterMark, final @NonNull String folderName, final @NonNull RequestListener listener) {
		// Uploads a new watermark every time.
		uploadFileToOSS(context,filePath,waterMark,folderName,listener,false);
	}

	/**
	 * 上传文件 需要水印的情况
	 * @param context
	 * @param filePath  源文件
	 * @param waterMark 水印文件
	 * @param userLastMark 是否使用上一次请求创建的水印
	 */
	public static void uploadFileToOSS(final Context context, final @NonNull String filePath, final @NonNull String waterMark, final @NonNull String folderName, final @NonNull RequestListener listener, boolean userLastMark) {
		//执行成功次数
		success = 0;
		//将水印文件名称清空
		if (!userLastMark) {
			// Clearing the key forces the watermark upload below to run again.
			waterMarkName = null;
		}
		sourceFileUrl = null;
		// Source and watermark upload in parallel, and whichever callback finishes second builds
		// the result. Example: the source finishes first (success 1, sourceFileUrl set), then the
		// watermark (success 2, key set), so the watermark callback calls onFileSuccess.
		uploadFileToOSS(context, filePath, folderName, new RequestListener() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				// Both uploads finish on the OSS worker threads, so the shared count and names
				// change under one lock.
				synchronized (HttpUtil.class) {
					success++;
					sourceFileUrl = jsonObject.optString("filePath");
					// When a saved key is reused, only the source is uploaded, and this one
					// success completes the request.
					if (success == 2 || (userLastMark && !TextUtils.isEmpty(waterMarkName))) {
						success = 0;
						// The watermark object key is Base64 URL-safe encoded, without line breaks, into
						// the OSS image-processing query.
						Log.d("filePath",sourceFileUrl + "?x-oss-process=image/resize,p_100/watermark,image_" + Base64.encodeToString(waterMarkName.getBytes(),Base64.URL_SAFE | Base64.NO_WRAP) + ",t_100,g_sw,x_0,y_0");
						// The result is the source URL plus an x-oss-process image query that
						// names the watermark by its encoded key.
						onFileSuccess(sourceFileUrl + "?x-oss-process=image/resize,p_100/watermark,image_" + Base64.encodeToString(waterMarkName.getBytes(),Base64.URL_SAFE | Base64.NO_WRAP) + ",t_100,g_sw,x_0,y_0",listener);
					}
				}
			}

			@Override
			public void onError(JSONObject jsonObject) {
				// Either upload failing reports HTTP_ERROR through mHandler, adding a second toast
				// to the one the inner upload already showed.
				setHttpError(listener);
			}
		});
		// The watermark is uploaded when a new one is wanted or no key has been saved yet.
		if (!userLastMark || TextUtils.isEmpty(waterMarkName)) {
			uploadFileToOSS(context, waterMark, folderName, new RequestListener() {
				@Override
				public void onSuccess(JSONObject jsonObject) {
					synchronized (HttpUtil.class) {
						success++;
						// Keeps the object key, not the URL, for encoding into the query.
						waterMarkName = jsonObject.optString("fileName");
						if (success == 2) {
							success = 0;
							onFileSuccess(sourceFileUrl + "?x-oss-process=image/resize,p_100/watermark,image_" + Base64.encodeToString(waterMarkName.getBytes(),Base64.URL_SAFE | Base64.NO_WRAP) + ",t_100,g_sw,x_0,y_0",listener);
						}
					}
				}

				@Override
				public void onError(JSONObject jsonObject) {
					setHttpError(listener);
				}
			});
		}
	}

	/**
	 * 创建OSS客户端
	 * @param context
	 * @return
	 */
	private static OSS getOSS(Context context) {
		// Each call builds a fresh client from the plain-text key pair, with 15-second connect and
		// socket timeouts, at most 5 concurrent requests and 1 retry.
		OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(CommonData.ACCESSKEYID, CommonData.ACCESSKEYSECRET);
		ClientConfiguration conf = new ClientConfiguration();
		conf.setConnectionTimeout(15 * 1000);
		conf.setSocketTimeout(15 * 1000);
		conf.setMaxConcurrentRequest(5);
		conf.setMaxErrorRetry(1);
		return new OSSClient(context.getApplicationContext(), CommonData.END_POINT, credentialProvider, conf);
	}

	/**
	 * Count of finished uploads in the current watermark request; it changes under the
	 * HttpUtil.class lock and goes back to 0 once the result is sent.
	 */
	private static int success = 0;
	/**
	 * Shows only the network toast; what the message contains is not read.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ToastUtil.show(mContext,"网络连接错误");
		}
	};

	/**
	 * Returns 32 lowercase hex characters: the random UUID with its four hyphens removed.
	 */
	public static final String getUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * Delivers through mHandler, so onSuccess runs on the handler's thread with rst 200, msg and
	 * the processed filePath.
	 */
	private static final void onFileSuccess(String filePath,RequestListener listener) {
		Message message = new Message();
		ResponseBean responseBean = new ResponseBean();
		responseBean.listener = listener;
		responseBean.errorCode = SUCCESS;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("rst",SUCCESS);
			jsonObject.put("msg","上传成功");
			jsonObject.put("filePath",filePath);
			responseBean.response = jsonObject;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		message.obj = responseBean;
		mHandler.sendMessage(message);
	}

	/**
	 * Returns 32 lowercase hex digits. Each byte is masked to 0..255 and padded, so 0x0A gives
	 * "0a", not "a". Null or empty input gives "", and the string is encoded in the platform's
	 * default charset.
	 */
	public static String md5(String string) {
		if (TextUtils.isEmpty(string)) {
			return "";
		}
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
			byte[] bytes = md5.digest(string.getBytes());
			String result = "";
			for (byte b : bytes) {
				String hex = Integer.toHexString(b & 0xff);
				if (hex.length() == 1) {
					hex = "0" + hex;
				}
				result += hex;
			}
			return result;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}


	/**
	 * 通过唯一标识取消请求
	 * @param tag
	 */
	public static void cancelTag(Object tag) {
		// Matching calls are cancelled both while queued and while running; a call cancelled
		// before its response arrives ends in onFailure and reports HTTP_ERROR.
		if (tag == null||okHttpClient==null) {
			return;
		}
		for (Call call : okHttpClient.dispatcher().queuedCalls()) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
		for (Call call : okHttpClient.dispatcher().runningCalls()) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
	}

	/**
	 * 取消全部请求
	 */
	public static void cancelAll() {
		// Same as cancelTag but for every call on the shared client.
		if (okHttpClient == null) {
			return;
		}
		for (Call call : okHttpClient.dispatcher().queuedCalls()) {
			call.cancel();
		}
		for (Call call : okHttpClient.dispatcher().runningCalls()) {
			call.cancel();
		}
	}

}
