package unnamed;

/**
 * The ASR server address under the names the record screens use; see {@link HostConfig}.
 */
public class ApiUrls {
    public static final String baseUrl = HostConfig.baseUrl;
    public static final String BASE_URL = HostConfig.baseUrl;
}
