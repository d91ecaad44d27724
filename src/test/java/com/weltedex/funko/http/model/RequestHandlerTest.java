/*
 * Hands RequestHandler hand-built OkHttp responses and checks what requestSuccess returns or
 * throws for each errorcode and HTTP status. It also checks what requestFail makes of a network
 * error. The token-failure case further checks the side effects on the login state and on the next
 * started screen.
 */
package com.weltedex.funko.http.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.hjq.http.exception.HttpException;
import com.weltedex.funko.app.AppApplication;
import com.weltedex.funko.http.exception.ResultException;
import com.weltedex.funko.http.exception.TokenException;
import com.weltedex.funko.ui.activity.LoginActivity;
import com.weltedex.funko.util.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class RequestHandlerTest {

    /**
     * The envelope type passed as the requested type, so the data part comes back as a Map.
     */
    private static final Type TYPE = new TypeToken<HttpData<Map<String, Object>>>() {}.getType();

    /**
     * JUnit creates a new test instance for each test method, so each test gets its own handler.
     */
    private final RequestHandler handler = new RequestHandler(AppApplication.getInstance());

    private static Response response(int code, String json) {
        // OkHttp's Response.Builder requires a request, a protocol and a message before build(). A
        // fixed local URL and "msg" fill them in, and only the code and the JSON body vary.
        return new Response.Builder()
                .request(new Request.Builder().url("http://127.0.0.1/").build())
                .protocol(Protocol.HTTP_1_1)
                .code(code).message("msg")
                .body(ResponseBody.create(MediaType.get("application/json"), json))
                .build();
    }

    @Test
    public void errorcodeZeroReturnsTheEnvelope() throws Throwable {
        HttpData<Map<String, Object>> data = (HttpData<Map<String, Object>>) handler.requestSuccess(null,
                response(200, "{\"errorcode\":0,\"errormsg\":\"\",\"data\":{\"name\":\"funko\"}}"), TYPE);
        assertEquals("funko", data.getData().get("name"));
        // String 要原文，Object 解析为 Map
        assertEquals("{\"a\":1}", handler.requestSuccess(null, response(200, "{\"a\":1}"), String.class));
        assertTrue(handler.requestSuccess(null, response(200, "{\"a\":1}"), Object.class) instanceof Map);
    }

    @Test
    public void tokenFailureClearsLoginAndOpensLogin() throws Throwable {
        CommonUtils.setToken("t");
        CommonUtils.setW2wSession("s");
        try {
            // errorcode 10001 is the case expected to throw TokenException carrying errormsg as
            // its message.
            handler.requestSuccess(null, response(200, "{\"errorcode\":10001,\"errormsg\":\"登录已过期\"}"), TYPE);
            fail();
        } catch (TokenException e) {
            assertEquals("登录已过期", e.getMessage());
        }
        // Runs the main looper's pending tasks before checking that the token and session set
        // above are gone and that LoginActivity was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CommonUtils.isLogin());
        Intent next = shadowOf(AppApplication.getInstance()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void otherCodesAndHttpErrorsFailWithAMessage() throws Throwable {
        try {
            handler.requestSuccess(null, response(200, "{\"errorcode\":2,\"errormsg\":\"库存不足\"}"), TYPE);
            fail();
        } catch (ResultException e) {
            assertEquals("库存不足", e.getMessage());
        }
        try {
            // An HTTP 400 fails with a ResultException whose message names the status after a
            // full-width colon.
            handler.requestSuccess(null, response(400, "{}"), TYPE);
            fail();
        } catch (ResultException e) {
            assertTrue(e.getMessage().contains("responseCode：400"));
        }
        // A refused connection comes back, rather than being thrown, as an HttpException with a
        // non-empty message.
        Throwable network = handler.requestFail(null, new IOException("refused"));
        assertTrue(network instanceof HttpException);
        assertFalse(network.getMessage().isEmpty());
    }
}
