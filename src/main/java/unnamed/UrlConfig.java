package unnamed;

/**
 * Base address of the SDK's H5 pages (home page, feedback, reports); they are served by the
 * scanner server (AppConst.HTTP_API, which the server setting replaces).
 */
public class UrlConfig {
    public static String BASE_URL = AppConst.HTTP_API;
}
