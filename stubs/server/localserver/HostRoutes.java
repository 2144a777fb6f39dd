package localserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The host app's part of the server stand-in: the web page the shell loads (it calls the app's
 * JS-bridge handlers and shows what the app sends back), version.json, the meeting-file and
 * forum-picture uploads and the forum post, each kept in {@link LocalServer#store}.
 */
public class HostRoutes {
    /** The page: one button a bridge handler, and the handlers the app calls on the page. */
    static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>党建云</title></head><body>"
            + "<h3>党建云</h3><div id=\"out\"></div>"
            + "<button onclick=\"b('openCamera','')\">拍照上传</button>"
            + "<button onclick=\"b('uploadSelectedFiles','')\">选择文件上传</button>"
            + "<button onclick=\"b('uploadFiles','')\">上传手机文件</button>"
            + "<button onclick=\"b('startScanWithPermission','')\">扫一扫</button>"
            + "<button onclick=\"b('callPhone','10086')\">拨打电话</button>"
            + "<button onclick=\"b('initCloudScanner','token')\">扫描王</button>"
            + "<button onclick=\"b('initNzScanner','token')\">你说我记</button>"
            + "<script>function show(t){document.getElementById('out').innerText=t}"
            + "function b(n,d){WebViewJavascriptBridge.callHandler(n,d,show)}"
            + "document.addEventListener('WebViewJavascriptBridgeReady',function(){"
            + "['setFilesName','studyTimeNodes','filePreviewBack','getAppScanResult'].forEach(function(n){"
            + "WebViewJavascriptBridge.registerHandler(n,function(d,r){show(n+': '+d);r('ok')})})});</script>"
            + "</body></html>";

    /** version.json as the update check reads it; tests and runs may replace it in the store. */
    static final String VERSION = "{\"android\":{\"versionName\":\"1.0\",\"isForce\":false,"
            + "\"releaseNote\":\"\",\"filePath\":\"\"}}";

    static void install(final LocalServer server) {
        server.store.put("version.json", VERSION);
        server.route("/h5/", call -> LocalServer.Reply.html(PAGE));
        server.route("/app/", call -> LocalServer.Reply.html(PAGE));
        server.route("/appdownload/android/saasapp/version/version.json",
                call -> LocalServer.Reply.json((String) server.store.get("version.json")));
        server.route("/shykapi/meeting-service/file/meetings", call -> upload(server, call, "meetingFiles",
                call.headers.getOrDefault("authorization", "")));
        server.route("/api/party-service/file/tiezifile", call -> upload(server, call, "forumPictures",
                call.headers.getOrDefault("authorization", "")));
        server.route("/api/party-service/tiezi/insert", call -> {
            JsonObject answer = new JsonObject();
            boolean signedIn = !call.headers.getOrDefault("authorization", "").isEmpty();
            if (signedIn) {
                server.list("forumPosts").add(JsonParser.parseString(call.text()).getAsJsonObject());
            }
            answer.addProperty("succ", signedIn);
            answer.addProperty("msg", signedIn ? "" : "token expired");
            return LocalServer.Reply.json(answer.toString());
        });
        server.route("/files/", call -> {
            byte[] data = Files.readAllBytes(new File(server.filesDir(), call.path.substring(7)).toPath());
            return new LocalServer.Reply(200, "application/octet-stream", data);
        });
    }

    /**
     * Keeps an uploaded file; a missing or expired token is refused with the message the app looks for,
     * with an empty content (the app reads an answer without content as a failed upload, not a token one).
     */
    static LocalServer.Reply upload(LocalServer server, LocalServer.Call call, String kind, String token) throws Exception {
        JsonObject answer = new JsonObject();
        if (token.isEmpty() || token.equals(server.store.get("expiredToken"))) {
            answer.addProperty("succ", false);
            answer.addProperty("msg", "token expired");
            answer.add("content", new JsonObject());
            return LocalServer.Reply.json(answer.toString());
        }
        Map<String, LocalServer.Part> parts = call.parts();
        LocalServer.Part file = parts.get("file");
        String name = System.currentTimeMillis() + "_" + new File(file.fileName).getName();
        Files.write(new File(server.filesDir(), name).toPath(), file.data);
        List<String> kept = server.list(kind);
        kept.add(file.fileName);
        JsonObject content = new JsonObject();
        content.addProperty("createdTime", String.valueOf(System.currentTimeMillis()));
        content.addProperty("originFileName", file.fileName);
        String fileUrl = server.url() + "/files/" + name;
        content.addProperty("fileUrl", kind.equals("forumPictures") ? encrypt(fileUrl) : fileUrl);
        answer.addProperty("succ", true);
        answer.addProperty("msg", "");
        answer.add("content", content);
        return LocalServer.Reply.json(answer.toString());
    }

    /** A forum picture's address goes out AES (ECB, PKCS5) encrypted in Base64, under the key the app decrypts with. */
    static String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf("AES_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8), 16), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
