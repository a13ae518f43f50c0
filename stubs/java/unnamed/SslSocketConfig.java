package unnamed;

import java.io.IOException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Stand-in for the outside SOAP transport's HTTPS connection (see HttpRequest): the address,
 * timeout and socket factory of one HTTPS request.
 */
public class SslSocketConfig {
    private final URL url;
    private final int timeout;
    private SSLSocketFactory socketFactory;

    SslSocketConfig(String host, int port, String path, int timeout) throws IOException {
        this.url = new URL("https", host, port, path);
        this.timeout = timeout;
    }

    public void setSocketFactory(SSLSocketFactory socketFactory) {
        this.socketFactory = socketFactory;
    }

    HttpsURLConnection open() throws IOException {
        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
        if (socketFactory != null) {
            connection.setSSLSocketFactory(socketFactory);
        }
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        return connection;
    }
}
