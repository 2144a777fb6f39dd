/*
 * OkHttp authenticator that reports each auth challenge to AuthCallbacks and returns null, so
 * OkHttp makes no retry and hands the challenge response back.
 */
package unnamed;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public final class LoggingAuthenticator implements Authenticator {
    public static final LoggingAuthenticator INSTANCE = new LoggingAuthenticator();

    @Override
    public final Request authenticate(Route route, Response response) throws IOException {
        AuthCallbacks.onAuthenticate(route, response);
        return null;
    }
}
