package unnamed;

/**
 * Base URL of the SDK's server-side callbacks: the cloud-scanner API address.
 */
public class ServerUrls {
    public static String baseUrl = AppConst.HTTP_API;
}
