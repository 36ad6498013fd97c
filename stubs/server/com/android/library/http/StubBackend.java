package com.android.library.http;

import com.android.library.base.CommonData;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stub.server.StubServer;

/**
 * Test-side setting for the stand-in backend (not app code): swaps HttpUtil's shared client for one
 * that sends every request, whatever its placeholder host, to the stand-in's 127.0.0.1 port (path
 * and query kept), and sets the OSS settings to the stand-in's file store, so the OSS SDK's PUTs
 * (endpoint = cdn) reach it too.
 */
public final class StubBackend {
    private StubBackend() {
    }

    /** Starts a stand-in backend and points the app at it. */
    public static StubServer start() {
        StubServer server = StubServer.start();
        use(server);
        return server;
    }

    public static void use(StubServer server) {
        final int port = server.port();
        HttpUtil.okHttpClient = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            HttpUrl url = request.url().newBuilder().scheme("http").host("127.0.0.1").port(port).build();
            return chain.proceed(request.newBuilder().url(url).build());
        }).build();
        CommonData.END_POINT = server.url();
        CommonData.BUCKET_NAME = server.db().oss.bucket;
        CommonData.FOLDER = server.db().oss.folder;
        CommonData.ACCESSKEYID = server.db().oss.accessKeyId;
        CommonData.ACCESSKEYSECRET = server.db().oss.accessKeySecret;
    }
}
