package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the outside SOAP transport that nfelib's WebServiceTask uses, which no registry
 * serves here: call POSTs an envelope and, with debug on, keeps the request and the reply in
 * requestDump and responseDump.
 */
public abstract class HttpRequest {
    public boolean debug;
    public String requestDump;
    public String responseDump;

    /** A SOAP envelope; version 120 is SOAP 1.2, anything else SOAP 1.1. */
    public abstract static class Envelope {
        public final int version;

        protected Envelope(int version) {
            this.version = version;
        }

        public abstract String toXml();
    }

    public abstract SslSocketConfig getConnection() throws IOException;

    /** Throws IOException when the connection fails or the server answers with an HTTP error. */
    public void call(String soapAction, Envelope envelope) throws IOException {
        byte[] request = envelope.toXml().getBytes(StandardCharsets.UTF_8);
        requestDump = debug ? new String(request, StandardCharsets.UTF_8) : null;
        responseDump = null;

        HttpURLConnection connection = getConnection().open();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            if (envelope.version == 120) {
                connection.setRequestProperty("Content-Type", "application/soap+xml; charset=utf-8"
                        + (soapAction.equals("") ? "" : "; action=\"" + soapAction + "\""));
            } else {
                connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
                connection.setRequestProperty("SOAPAction", soapAction);
            }
            connection.setFixedLengthStreamingMode(request.length);
            OutputStream out = connection.getOutputStream();
            out.write(request);
            out.close();

            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String response = in == null ? "" : read(in);
            responseDump = debug ? response : null;
            if (status >= 400) {
                throw new IOException("HTTP " + status + " " + connection.getResponseMessage());
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }
}
