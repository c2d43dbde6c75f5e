package net.nornenex.app.core.service.api;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import net.nornenex.app.core.service.exception.CustomException;
import net.nornenex.app.newevent.model.param.EventSearchParam;
import net.nornenex.app.newevent.model.param.MembersExit;
import net.nornenex.app.newevent.model.param.UploadImageParam;
import net.nornenex.app.newevent.model.result.EventListResult;
import net.nornenex.app.newevent.model.result.FileUploadResult;
import net.nornenex.app.newevent.service.api.CommonApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Requests as the server sees them (through the proxy setting) and how answers come back. */
@RunWith(RobolectricTestRunner.class)
public class CommonApiTest {

    private HttpServer server;
    private String answer;
    private String method, path, query, contentType, body;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            query = exchange.getRequestURI().getRawQuery();
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            byte[] out = answer.getBytes(UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stopServer() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    private static Map<String, String> form(String encoded) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (String pair : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        return map;
    }

    @Test
    public void getSendsTheParamFieldsLessIgnoredAndNullOnes() throws Exception {
        EventSearchParam param = new EventSearchParam();
        param.setCityID(440300);
        param.setPageNo(2);
        param.setLat(22.54);
        param.convertRange("500m");
        param.putCriteria("徒步");
        answer = "{\"success\":true,\"total\":1,\"data\":[{\"eventID\":5,\"user\":{\"userID\":12}}]}";

        EventListResult result = new CommonApi().eventSearch(param, RuntimeEnvironment.getApplication());

        assertEquals("GET", method);
        assertEquals("/event/search", path);
        Map<String, String> sent = form(query);
        assertEquals("440300", sent.get("cityID"));
        assertEquals("2", sent.get("pageNo"));
        assertEquals("22.54", sent.get("lat"));
        assertEquals("0.5", sent.get("distance"));
        assertEquals("徒步", sent.get("catName"));
        assertEquals("0", sent.get("startTime"));
        for (String left : new String[] {"rangeStr", "dateStr", "rangeData", "serialVersionUID", "keyWord"}) {
            assertFalse(left, sent.containsKey(left));
        }
        assertEquals(5, result.getData().get(0).getEventID());
        assertEquals("12", result.getData().get(0).getUser().getUserID());
    }

    @Test
    public void postSendsInheritedFieldsAsUtf8Form() throws Exception {
        MembersExit param = new MembersExit();
        param.setEventID(7);
        param.setUserID(12);
        answer = "{\"success\":true}";

        assertTrue(new CommonApi().membersExit(param).isSuccess());

        assertEquals("POST", method);
        assertEquals("/member/quit", path);
        assertEquals("application/x-www-form-urlencoded; charset=UTF-8", contentType);
        Map<String, String> expected = new HashMap<>();
        expected.put("eventID", "7");
        expected.put("userID", "12");
        assertEquals(expected, form(body));
    }

    @Test
    public void uploadSendsFieldsAndTheFileAsMultipart() throws Exception {
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), "jpeg bytes".getBytes(UTF_8));
        UploadImageParam param = new UploadImageParam();
        param.setFile(photo.getPath());
        param.setUserID(12);
        answer = "{\"success\":true,\"photoID\":3,\"url\":\"http://static.example/3.jpg\"}";

        FileUploadResult result = new CommonApi().uploadFile(param);

        assertEquals("/upload/image", path);
        assertTrue(contentType, contentType.startsWith("multipart/form-data"));
        assertTrue(body.contains("name=\"userID\"\r\n"));
        assertTrue(body.contains("name=\"file\"; filename=\"" + photo.getName() + "\""));
        assertTrue(body.contains("jpeg bytes"));
        assertEquals(3, result.getPhotoID());
        photo.delete();
    }

    private static CustomException failureOf(String json) throws Exception {
        CommonApi api = new CommonApi();
        try {
            api.membersExit(new MembersExit());
        } catch (CustomException e) {
            return e;
        }
        fail("no exception for " + json);
        return null;
    }

    @Test
    public void failedOrUnreadableAnswersBecomeCustomExceptions() throws Exception {
        answer = "{\"success\":false,\"errorCode\":\"101004\",\"msg\":\"暂无数据\",\"error\":\"empty\"}";
        CustomException e = failureOf(answer);
        assertEquals("101004", e.getErrorCode());
        assertEquals("暂无数据", e.getErrorMsg());

        answer = "{\"success\":false,\"errorCode\":\"201010\",\"error\":\"未注册\"}";
        assertEquals("未注册", failureOf(answer).getErrorMsg());

        answer = "<html>busy</html>";
        assertEquals("QUWAN_USER_ERROR_000003", failureOf(answer).getErrorCode());
    }
}
