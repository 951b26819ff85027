package obtator.jconnection;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;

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
        // The factory is made for the target host, so its certificate checks know which host this
        // connection is for.
        Socket socket = ssl ? SslSocketFactories.createSocketFactory(target.getHost()).createSocket() : new Socket();
        // The timeout bounds the TCP connect only; zero would wait without limit.
        socket.connect(new InetSocketAddress(target.getHost(), target.getPort()), timeoutMillis);
        // Small session messages go out at once rather than waiting to be batched.
        socket.setTcpNoDelay(true);
        if (ssl) {
            // The handshake (and the certificate check) is done here, so a server that does not
            // answer it fails this attempt instead of blocking the first write.
            socket.setSoTimeout(timeoutMillis);
            ((SSLSocket) socket).startHandshake();
            // Back to no read timeout once the handshake is done, so later reads of the session
            // may wait as long as needed.
            socket.setSoTimeout(0);
        }
        return socket;
    }
}
