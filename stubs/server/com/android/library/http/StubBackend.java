package com.android.library.http;

import com.android.library.base.CommonData;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stub.server.StubServer;

/**
 * Test-side setting for the stand-in backend (not app code). It swaps HttpUtil's shared client for
 * one that sends every request, whatever its placeholder host, to the stand-in's 127.0.0.1 port
 * (path and query kept). The OSS SDK makes its own client for the endpoint the stand-in gives as
 * cdn (host StubServer.OSS_HOST): a proxy setting for that one host sends it to the stand-in too.
 */
public final class StubBackend {
    private static final ProxySelector SYSTEM = ProxySelector.getDefault();

    private StubBackend() {
    }

    /** Starts a stand-in backend and points the app at it. */
    public static StubServer start() {
        StubServer server = StubServer.start();
        use(server);
        return server;
    }

    /** The client the app's HttpUtil calls go through (its dispatcher tells when calls are pending). */
    public static OkHttpClient client() {
        return HttpUtil.okHttpClient;
    }

    public static void use(StubServer server) {
        final int port = server.port();
        HttpUtil.okHttpClient = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            HttpUrl url = request.url().newBuilder().scheme("http").host("127.0.0.1").port(port).build();
            return chain.proceed(request.newBuilder().url(url).build());
        }).build();
        final Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (StubServer.OSS_HOST.equals(uri.getHost())) return Collections.singletonList(proxy);
                return SYSTEM == null ? Collections.singletonList(Proxy.NO_PROXY) : SYSTEM.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        // As in a fresh process, the OSS settings are empty until the app fetches them itself.
        CommonData.END_POINT = CommonData.BUCKET_NAME = CommonData.FOLDER = "";
        CommonData.ACCESSKEYID = CommonData.ACCESSKEYSECRET = "";
    }
}
