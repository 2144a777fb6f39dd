package unnamed;

/**
 * The ASR server address as the upload code names it; see {@link HostConfig}.
 */
public class ApiConfig {
    public static final String baseUrl = HostConfig.baseUrl;
}
