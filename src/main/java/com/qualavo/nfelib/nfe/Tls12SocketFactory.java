/*
 * Creates SSL sockets through a delegate factory and wraps each one that is an SSLSocket in
 * Tls12Socket, which enables only TLSv1.2 and ignores later attempts to change that. The delegate
 * is either passed in or built from a TLSv1.2 SSLContext with the given key and trust managers;
 * cipher-suite queries go straight to it.
 */
package com.qualavo.nfelib.nfe;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class Tls12SocketFactory extends SSLSocketFactory {

  private final SSLSocketFactory delegate;
  private final List<String> blockedProtocols;

  /**
   * Always builds its own delegate, since it passes null as the factory.
   */
  public Tls12SocketFactory(KeyManager[] keyManagers, TrustManager[] trustManagers, SecureRandom random) {
    this(null, keyManagers, trustManagers, random);
  }

  public Tls12SocketFactory(SSLSocketFactory socketFactory, KeyManager[] keyManagers,
                            TrustManager[] trustManagers, SecureRandom random) {
    // If the context cannot be created or initialised, any exception falls back to the default
    // HTTPS socket factory and the exception message is logged.
    if (socketFactory == null) {
      try {
        SSLContext context = SSLContext.getInstance("TLSv1.2");
        context.init(keyManagers, trustManagers, random);

        socketFactory = context.getSocketFactory();
      } catch (Exception exc) {
        socketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        Log.e("Tls12SocketFactory",exc.getMessage());
      }
    }

    blockedProtocols = new ArrayList<String>(3);
    blockedProtocols.add("SSLv3");
    blockedProtocols.add("TLSv1");
    blockedProtocols.add("TLSv1.1");

    delegate = socketFactory;
  }

  @Override
  public String[] getDefaultCipherSuites() {
    return delegate.getDefaultCipherSuites();
  }

  @Override
  public String[] getSupportedCipherSuites() {
    return delegate.getSupportedCipherSuites();
  }

  @Override
  public Socket createSocket(Socket sock, String host, int port, boolean autoClose)
      throws IOException {
    // This overload layers TLS over an already connected socket; the layered socket is wrapped
    // like the others.
    return wrap(delegate.createSocket(sock, host, port, autoClose));
  }

  /**
   * Sockets that are not SSLSocket are returned as they came from the delegate, with no protocol
   * restriction.
   */
  private Socket wrap(Socket socket) {
    if (socket instanceof SSLSocket) {
        socket = new Tls12Socket(this, (SSLSocket)socket);
    }

    return socket;
  }

  @Override
  public Socket createSocket(String host, int port) throws IOException {
    return wrap(delegate.createSocket(host, port));
  }

  @Override
  public Socket createSocket(String host, int port, InetAddress localAddress, int localPort)
      throws IOException {
    return wrap(delegate.createSocket(host, port, localAddress, localPort));
  }

  @Override
  public Socket createSocket(InetAddress host, int port) throws IOException {
    return wrap(delegate.createSocket(host, port));
  }

  @Override
  public Socket createSocket(
      InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
    return wrap(delegate.createSocket(address, port, localAddress, localPort));
  }

}
