package com.qualavo.nfelib.nfe;

import javax.net.ssl.SSLSocket;

class Tls12Socket extends SslSocketWrapper {
    final Tls12SocketFactory factory;


    Tls12Socket(Tls12SocketFactory factory, SSLSocket socket) {
        super(factory, socket);
        this.factory = factory;
        // Called on the raw socket, because this class's own override ignores every later call.
        socket.setEnabledProtocols(new String[]{"TLSv1.2"});
    }

    // Ignored so that TLSv1.2 stays the only enabled protocol
    @Override
    public void setEnabledProtocols(String[] protocols) {
    }
}
