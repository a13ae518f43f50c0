/*
 * Builds one SslSocketConfig on the first getConnection call, then reuses it.
 */
package unnamed;

import java.io.IOException;

/**
 * Stand-in for the outside SOAP transport over HTTPS (see HttpRequest).
 */
public class HttpsRequest extends HttpRequest {
    private final String host;
    private final int port;
    private final String path;
    private final int timeout;
    private SslSocketConfig connection;

    public HttpsRequest(String host, int port, String path, int timeout) {
        this.host = host;
        this.port = port;
        this.path = path;
        this.timeout = timeout;
    }

    @Override
    public SslSocketConfig getConnection() throws IOException {
        if (connection == null) {
            connection = new SslSocketConfig(host, port, path, timeout);
        }
        return connection;
    }
}
