/*
 * Checks what CommonApi puts on the wire and how it turns answers into results or
 * CustomExceptions. Each test starts a local HttpServer relay and moves http.proxyPort from the
 * backend to it, so every app request reaches the relay first. The handler records the method,
 * path, raw query, Content-Type and body into fields, then either forwards the request to the
 * backend as an HTTP proxy or, when answer is set, replies with that text instead. Tests make
 * their requests, then assert on the recorded fields of the last request and on the returned
 * objects.
 */
package net.nornenex.app.core.service.api;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import net.nornenex.app.AppTest;
import net.nornenex.app.core.service.exception.CustomException;
import net.nornenex.app.newevent.model.param.CreateEventParam;
import net.nornenex.app.newevent.model.param.EventSearchParam;
import net.nornenex.app.newevent.model.param.MembersExit;
import net.nornenex.app.newevent.model.param.MembersJoinParam;
import net.nornenex.app.newevent.model.param.NotificationLatestNumParam;
import net.nornenex.app.newevent.model.param.UploadImageParam;
import net.nornenex.app.newevent.model.param.UserEventsCurrentParam;
import net.nornenex.app.newevent.model.result.EventListResult;
import net.nornenex.app.newevent.model.result.FileUploadResult;
import net.nornenex.app.newevent.service.api.CommonApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Requests as the replacement backend gets them, and how its answers come back. The app is pointed
 * at a relay that records each request and passes it on to the backend; only a server that
 * misbehaves (an answer the backend never gives) is played by the relay itself.
 */
public class CommonApiTest extends AppTest {

    private HttpServer relay;
    /**
     * When non-null, every later request in the test gets this text as its reply and never reaches
     * the backend; JUnit builds a new instance for each test, so each test starts with it null.
     */
    private String answer;
    /**
     * Overwritten by each request, so after a call that makes several requests these fields
     * describe only the last one.
     */
    private String method, path, query, contentType, body;

    @Before
    public void startRelay() throws Exception {
        int backendPort = backend.getPort();
        // Port 0 picks a free port; a backlog of 0 means the system default.
        relay = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        relay.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            query = exchange.getRequestURI().getRawQuery();
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            // The body is read in full before replying, both to record it and to forward the same
            // bytes.
            byte[] in = exchange.getRequestBody().readAllBytes();
            body = new String(in, UTF_8);
            byte[] out;
            if (answer != null) {
                out = answer.getBytes(UTF_8);
            } else {
                // A request sent to a proxy carries an absolute URI that names the real host;
                // opening that URI through the backend as proxy sends the request on just as the
                // app's own proxy setting would.
                HttpURLConnection c = (HttpURLConnection) new URL(exchange.getRequestURI().toString()).openConnection(
                        new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", backendPort)));
                c.setRequestMethod(method);
                // Only the method, the Content-Type and the body are passed on; no other request
                // headers are forwarded.
                if (contentType != null) {
                    c.setRequestProperty("Content-Type", contentType);
                }
                // setDoOutput is set only when there is a body, so GET requests are forwarded
                // without one.
                if (in.length > 0) {
                    c.setDoOutput(true);
                    try (OutputStream os = c.getOutputStream()) {
                        os.write(in);
                    }
                }
                // getInputStream throws on an HTTP error status from the backend, so such answers
                // are not relayed.
                try (InputStream is = c.getInputStream()) {
                    out = is.readAllBytes();
                }
            }
            // Every reply, relayed or canned, goes out with status 200 and a JSON content type,
            // even when a canned answer is not JSON.
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        relay.start();
        // Overrides the port that AppTest set, so the app now talks to the relay while
        // http.proxyHost stays 127.0.0.1. The subclass's @After runs before AppTest's, so the
        // relay stops before the properties are cleared and the backend stops.
        System.setProperty("http.proxyPort", String.valueOf(relay.getAddress().getPort()));
    }

    @After
    public void stopRelay() {
        relay.stop(0);
    }

    /**
     * Splits a form-encoded string into a map, decoding names and values as UTF-8; for example,
     * "a=1&b=x%20y" gives a → "1" and b → "x y". Every pair must contain =, and a repeated name
     * keeps its last value.
     */
    private static Map<String, String> form(String encoded) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (String pair : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        return map;
    }

    /** Alice (userID 1) organises a walk in 深圳 tomorrow; its id. */
    private static int walk() throws Exception {
        CreateEventParam p = new CreateEventParam();
        p.setUserID(1);
        p.setTitle("周末徒步");
        p.setCatName("徒步");
        p.setCityID(440300);
        p.setLat(22.54);
        p.setLng(114.06);
        // Start time is in seconds, one day (86400 s) after now, so the event is still upcoming
        // when the tests search for it.
        p.setStartTime(System.currentTimeMillis() / 1000 + 86400);
        p.setConfirm("0");
        // Goes straight to CommonApi, so the create request also passes through the relay; its
        // recorded fields are overwritten by the test's own call that follows.
        return new CommonApi().eventCreate(p).getData().getEventID();
    }

    @Test
    public void getSendsTheParamFieldsLessIgnoredAndNullOnes() throws Exception {
        int walk = walk();
        EventSearchParam param = new EventSearchParam();
        param.setCityID(440300);
        param.setPageNo(1);
        param.setPageSize(25);
        param.setLat(22.54);
        param.setLng(114.06);
        // convertRange turns the "500m" label into the distance that is sent, which the assertions
        // expect as 0.5.
        param.convertRange("500m");
        param.putCriteria("徒步");

        // What was sent is checked through the relay's record of the last request, not through the
        // param object.
        EventListResult result = new CommonApi().eventSearch(param, RuntimeEnvironment.getApplication());

        assertEquals("GET", method);
        assertEquals("/event/search", path);
        Map<String, String> sent = form(query);
        assertEquals("440300", sent.get("cityID"));
        assertEquals("22.54", sent.get("lat"));
        assertEquals("0.5", sent.get("distance"));
        assertEquals("徒步", sent.get("catName"));
        // startTime was never set but is still sent as 0. The loop then checks that null fields
        // such as keyWord, and ignored fields such as rangeStr and serialVersionUID, are left out.
        assertEquals("0", sent.get("startTime"));
        for (String left : new String[] {"rangeStr", "dateStr", "rangeData", "serialVersionUID", "keyWord"}) {
            assertFalse(left, sent.containsKey(left));
        }
        // The search returns the event just created as its first hit, and its nested user id comes
        // back as the String "1".
        assertEquals(walk, result.getData().get(0).getEventID());
        assertEquals("1", result.getData().get(0).getUser().getUserID());
    }

    @Test
    public void postSendsInheritedFieldsAsUtf8Form() throws Exception {
        int walk = walk();
        MembersJoinParam join = new MembersJoinParam();
        join.setEventID(walk);
        join.setUserID(2);
        join.setMobile("13800000002");
        // Joining first makes user 2 a member, so the quit that follows can succeed.
        new CommonApi().membersJoin(join);
        MembersExit param = new MembersExit();
        param.setEventID(walk);
        param.setUserID(2);

        assertTrue(new CommonApi().membersExit(param).isSuccess());

        assertEquals("POST", method);
        assertEquals("/member/quit", path);
        // Fields declared in MembersExit's parent classes are sent as well, and the whole form
        // body must equal exactly eventID and userID.
        assertEquals("application/x-www-form-urlencoded; charset=UTF-8", contentType);
        Map<String, String> expected = new HashMap<>();
        expected.put("eventID", String.valueOf(walk));
        expected.put("userID", "2");
        assertEquals(expected, form(body));
    }

    @Test
    public void uploadSendsFieldsAndTheFileAsMultipart() throws Exception {
        // A small 8x6 PNG written to the app's files directory gives the multipart body a real
        // file to carry.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        UploadImageParam param = new UploadImageParam();
        param.setFile(photo.getPath());
        param.setUserID(1);

        FileUploadResult result = new CommonApi().uploadFile(param);

        assertEquals("/upload/image", path);
        assertTrue(contentType, contentType.startsWith("multipart/form-data"));
        // Checked on the body as text: each form field is a part with its own name, and the file
        // part carries the file's base name.
        assertTrue(body.contains("name=\"userID\"\r\n"));
        assertTrue(body.contains("name=\"file\"; filename=\"photo.png\""));
        // A positive photo id shows that the backend stored the upload.
        assertTrue(result.getPhotoID() > 0);
        assertTrue(result.getUrl(), result.getUrl().startsWith("http://api.trailmeet.example/files/"));
    }

    /**
     * Returns the CustomException that membersExit throws; if nothing is thrown, fail ends the
     * test before the trailing return is reached.
     */
    private static CustomException failureOf(MembersExit param) throws Exception {
        try {
            new CommonApi().membersExit(param);
        } catch (CustomException e) {
            return e;
        }
        fail("no exception");
        return null;
    }

    @Test
    public void failedOrUnreadableAnswersBecomeCustomExceptions() throws Exception {
        MembersExit notAMember = new MembersExit();
        notAMember.setEventID(walk());
        notAMember.setUserID(2);
        // User 2 never joined this walk, so the backend's own error code and message come back.
        CustomException e = failureOf(notAMember);
        assertEquals("301001", e.getErrorCode());
        assertEquals("您没有参加该活动", e.getErrorMsg());

        // A canned answer with success false carries only error and no msg, and getErrorMsg still
        // returns that text.
        answer = "{\"success\":false,\"errorCode\":\"201010\",\"error\":\"未注册\"}"; // no msg
        assertEquals("未注册", failureOf(notAMember).getErrorMsg());

        // A body that is not JSON becomes a CustomException with error code
        // QUWAN_USER_ERROR_000003 rather than some other exception type.
        answer = "<html>busy</html>";
        assertEquals("QUWAN_USER_ERROR_000003", failureOf(notAMember).getErrorCode());
    }

    @Test
    public void cachedCallsReportANetworkFailureRatherThanNullOrAnEarlierResult() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        NotificationLatestNumParam read = new NotificationLatestNumParam();
        read.setUserID(login("alice", "alice123"));
        UserEventsCurrentParam current = new UserEventsCurrentParam();
        // userEventsCurrent takes the user id as a String, so the int returned by login is
        // converted.
        current.setUserID(String.valueOf(read.getUserID()));
        // Called once while online, so a result for this user and param exists before the network
        // goes away; the loop below then checks that a later call does not fall back to it.
        assertTrue(new CommonApi().notificationmarkallread(read, app, true).isSuccess());
        // A null active network makes the device appear offline to code that asks
        // ConnectivityManager.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        // Both cached calls, the one never made online and the one made before, must throw with
        // the same no-network code, QUWAN_USER_ERROR_000001.
        for (Callable<?> call : Arrays.<Callable<?>>asList(() -> new CommonApi().userEventsCurrent(current, app, true),
                () -> new CommonApi().notificationmarkallread(read, app, true))) {
            try {
                call.call();
                fail("no exception");
            } catch (CustomException e) {
                assertEquals("QUWAN_USER_ERROR_000001", e.getErrorCode());
            }
        }
    }
}
