/*
 * Tests HttpUtil's request paths end to end: each call goes out with the shared listener, which
 * stores whichever callback ran in got, and settle or waitFor lets the answer arrive before the
 * asserts. Most tests use the app's request builders against the test server from AppTestBase. Two
 * start a local HttpServer to send answers that server wouldn't: a plain JSON body and a 503. A
 * last test checks that RJEnDeCoder's encode and decode undo each other.
 */
package com.android.library.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.android.library.util.RJEnDeCoder;
import com.mirelio.patrolshop.AppTestBase;
import com.mirelio.patrolshop.MainActivity;
import com.mirelio.patrolshop.parmas.Parmas;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** HttpUtil.post, get and the upload against the stand-in backend, and the protocol coder both sides use. */
public class HttpUtilTest extends AppTestBase {
    /**
     * JUnit creates a new instance for each test, so both slots start out null.
     */
    private final JSONObject[] got = new JSONObject[2];

    /** got[0] is what onSuccess had, got[1] what onError had. */
    private final RequestListener listener = new RequestListener() {
        @Override
        public void onSuccess(JSONObject response) {
            got[0] = response;
        }

        @Override
        public void onError(JSONObject response) {
            got[1] = response;
        }
    };

    /** Posts and lets the answer arrive. */
    private void post(RequestParams params) {
        HttpUtil.post(RuntimeEnvironment.getApplication(), params, listener);
        settle();
    }

    @Test
    public void rst200GivesTheDecodedBodyToOnSuccess() throws Exception {
        // With the right credentials onError must stay unused, and the decoded body must carry the
        // user's name under data.cs.
        post(Parmas.login(RuntimeEnvironment.getApplication(), INSPECTOR, PASSWORD));
        assertNull(got[1]);
        assertEquals("张巡检", got[0].getJSONObject("data").getJSONObject("cs").getString("name"));
    }

    @Test
    public void getSendsItsParametersInTheQuery() throws Exception {
        HttpUtil.get(RuntimeEnvironment.getApplication(), Parmas.login(RuntimeEnvironment.getApplication(), INSPECTOR, PASSWORD), listener);
        settle();
        assertNull(got[1]);
        assertEquals("张巡检", got[0].getJSONObject("data").getJSONObject("cs").getString("name"));
    }

    @Test
    public void otherRstGoesToOnErrorWithTheMsgToast() {
        // With a wrong password the server answers with rst FAILED, which reaches onError and
        // shows the server's msg as a toast.
        post(Parmas.login(RuntimeEnvironment.getApplication(), INSPECTOR, "654321"));
        assertNull(got[0]);
        assertEquals(HttpUtil.FAILED, got[1].optInt("rst"));
        assertEquals("手机号或密码错误", lastToast());
    }

    @Test
    public void anUnencodedBodyIsResponseEmpty() throws Exception {
        // Port 0 lets the system choose a free port, which is read back through getAddress.
        HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        plain.createContext("/", ex -> {
            // A readable JSON body that was not run through RJEnDeCoder, which HttpUtil reports as
            // RESPONSE_EMPTY.
            byte[] body = "{\"rst\":200}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        plain.start();
        try {
            // HttpUtil sends through its static okHttpClient, so a fresh one gives these requests
            // a connection pool of their own.
            HttpUtil.okHttpClient = new OkHttpClient();
            RequestParams params = new RequestParams();
            params.put("k", "v");
            params.setUrl("http://127.0.0.1:" + plain.getAddress().getPort() + "/app/any");
            post(params);
        } finally {
            plain.stop(0);
        }
        assertNull(got[0]);
        assertEquals(HttpUtil.RESPONSE_EMPTY, got[1].optInt("rst"));
        assertEquals("返回数据为空", lastToast());
    }

    @Test
    public void anotherStatusIsHttpErrorWithItsConnectionFreedAndAGetCanBeSentAgain() throws Exception {
        final List<String> queries = new ArrayList<>();
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", ex -> {
            // Records each request's query; the POST carries none, so the entry at index 1 belongs
            // to the second GET.
            queries.add(ex.getRequestURI().getRawQuery());
            byte[] body = "busy".getBytes(StandardCharsets.UTF_8);
            // The 503 carries a body, so each answer has content that must be closed before its
            // connection can be reused.
            ex.sendResponseHeaders(503, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        failing.start();
        try {
            HttpUtil.okHttpClient = new OkHttpClient();
            RequestParams params = new RequestParams();
            params.put("k", "v");
            params.setUrl("http://127.0.0.1:" + failing.getAddress().getPort() + "/app/any");
            HttpUtil.get(RuntimeEnvironment.getApplication(), params, listener);
            settle();
            HttpUtil.get(RuntimeEnvironment.getApplication(), params, listener);
            settle();
            post(params);
        } finally {
            failing.stop(0);
        }
        assertEquals(HttpUtil.HTTP_ERROR, got[1].optInt("rst"));
        assertEquals("k=v", queries.get(1));
        // each answer was closed, so one connection served all three calls and is idle again
        assertEquals(1, HttpUtil.okHttpClient.connectionPool().connectionCount());
        assertEquals(1, HttpUtil.okHttpClient.connectionPool().idleConnectionCount());
    }

    @Test
    public void aScreenUploadsAFileWithoutExtensionAndIsNotKept() throws Exception {
        MainActivity main = loginToMain();
        File file = new File(main.getCacheDir(), "signature");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("sign".getBytes(StandardCharsets.UTF_8));
        }
        HttpUtil.uploadFileToOSS(main, file.getPath(), "sign", listener);
        // Polls until either slot is set before got[0] is read.
        waitFor("the upload", () -> got[0] != null || got[1] != null);
        // filePath holds the uploaded file's URL: the folder name, then 32 lowercase hex
        // characters, with no extension from the file.
        String url = got[0].getString("filePath");
        assertTrue(url, url.matches(".*/sign/[0-9a-f]{32}"));
        assertNotNull(server.file(url));
        // the shared context is the application's, not the screen's
        Field context = HttpUtil.class.getDeclaredField("mContext");
        context.setAccessible(true);
        assertSame(RuntimeEnvironment.getApplication(), context.get(null));
    }

    @Test
    public void coderRoundTrip() {
        String json = "{\"name\":\"张巡检\",\"msg\":\"门店 A-1：合格\"}";
        String code = RJEnDeCoder.RJEncoder(json);
        // The encoded text must be a single line, with no newline anywhere.
        assertEquals(-1, code.indexOf('\n'));
        // Decoding returns the exact JSON, including the Chinese text and the full-width colon.
        assertEquals(json, RJEnDeCoder.RJDecoder(code));
        assertNull(RJEnDeCoder.RJEncoder(null));
        assertNull(RJEnDeCoder.RJDecoder(null));
    }
}
