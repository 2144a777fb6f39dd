package unnamed;

/**
 * Address of the speech-transcription servers: the address written in the code unless the
 * system property {@value AppConst#SERVER_PROPERTY} names another (a server on this machine).
 */
public class HostConfig {
    public static String baseUrl = withSlash(AppConst.server("http://203.0.113.58:8000/"));

    /** Retrofit and the page paths need the base to end with "/". */
    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
