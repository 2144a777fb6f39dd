package unnamed;

/**
 * Server addresses of the scanner SDK. The system property {@value #SERVER_PROPERTY} (the same
 * setting the host reads) replaces every address written in the code, so a run can point the SDK
 * at a server on this machine.
 */
public class AppConst {
    public static final String SERVER_PROPERTY = "app.server";
    /** Host of the iFlytek OCR web API as written in the code (ApiService2.recognize*). */
    public static final String OCR_CODE_ADDRESS = "https://webapi.xfyun.cn/";

    /** Base URL of the cloud-scanner REST API. */
    public static String HTTP_API = server("https://scanner-api.example:9003/");
    /** Where the OCR calls are sent (ApiManager rewrites OCR_CODE_ADDRESS to this). */
    public static String OCR_API = server(OCR_CODE_ADDRESS);

    /** The configured server, or the address from the code when none is set. */
    public static String server(String codeAddress) {
        return System.getProperty(SERVER_PROPERTY, codeAddress);
    }
}
