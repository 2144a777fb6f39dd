package unnamed;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.schedulers.Schedulers;

/**
 * Credentials and addresses of the real-time recognition websocket, per language: the server's
 * system value "AST"/"AstConfig" (JSON with the field names below). Until it has been fetched
 * the socket address is the ASR server's own ("ws://<host>/ist") with empty credentials.
 */
public class AstConfig {
    private static final String DEFAULT_URL = HostConfig.baseUrl.replaceFirst("^http", "ws") + "ist";

    public static String appIdCn = "";
    public static String apiKeyCn = "";
    public static String urlCn = DEFAULT_URL;
    public static String aueCn = "";
    public static String appIdEn = "";
    public static String apiKeyEn = "";
    public static String urlEn = DEFAULT_URL;
    public static String aueEn = "";
    /** The voice-quick recogniser's credentials (the same service). */
    public static String BASE_APP_ID = "";
    public static String BASE_SECRET = "";
    public static String BASE_URL = DEFAULT_URL;
    public static String BASE_PAD_KEY = "";
    public static String BASE_APP_ID_EN = "";
    public static String BASE_SECRET_EN = "";
    public static String BASE_URL_EN = DEFAULT_URL;
    public static String BASE_PAD_KEY_EN = "";
    private static boolean loaded;

    /** Fetches the config in the background once; the fields hold the last values meanwhile. */
    public static void init() {
        if (!loaded) {
            load();
        }
    }

    public static void load() {
        fetch(new EmptyListener<>());
    }

    /** Fetches the config, then onStop() after the fields are set, or onError(message). */
    public static void fetch(ResultListener<String> listener) {
        ApiClient.getService().getSysValue("AST", "AstConfig")
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                    if (!"200".equals(result.getCode()) || result.getResult() == null) {
                        listener.onError(result.getMessage());
                        return;
                    }
                    apply(new JsonParser().parse(result.getResult()).getAsJsonObject());
                    listener.onStop();
                }, error -> listener.onError(error.getMessage()));
    }

    private static void apply(JsonObject json) {
        appIdCn = value(json, "appIdCn", appIdCn);
        apiKeyCn = value(json, "apiKeyCn", apiKeyCn);
        urlCn = value(json, "urlCn", urlCn);
        aueCn = value(json, "aueCn", aueCn);
        appIdEn = value(json, "appIdEn", appIdEn);
        apiKeyEn = value(json, "apiKeyEn", apiKeyEn);
        urlEn = value(json, "urlEn", urlEn);
        aueEn = value(json, "aueEn", aueEn);
        BASE_APP_ID = appIdCn;
        BASE_SECRET = apiKeyCn;
        BASE_URL = urlCn;
        BASE_PAD_KEY = aueCn;
        BASE_APP_ID_EN = appIdEn;
        BASE_SECRET_EN = apiKeyEn;
        BASE_URL_EN = urlEn;
        BASE_PAD_KEY_EN = aueEn;
        loaded = true;
    }

    private static String value(JsonObject json, String name, String current) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : current;
    }
}
