package obtator.jconnection;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import obtator.jconnection.ssl.SslSocketFactories;

/**
 * The session over a TCP socket, or a TLS one checked by the SslSocketFactories trust manager.
 */
public class SessionConnectionImpl extends SessionConnection {

    public SessionConnectionImpl(ConnectionCallback session, ConnectionCallback listener, boolean secure) {
        super(session, listener, secure);
    }

    @Override
    protected Socket openSocket(ConnectionEndpoint target, boolean ssl, int timeoutMillis) throws IOException {
        Socket socket = ssl ? SslSocketFactories.createSocketFactory(target.getHost()).createSocket() : new Socket();
        socket.connect(new InetSocketAddress(target.getHost(), target.getPort()), timeoutMillis);
        socket.setTcpNoDelay(true);
        return socket;
    }
}
