package obtator.jclient.login;

import java.util.Properties;

/**
 * The login arguments of the launcher command line: the key=value parameters, the login context
 * built from them and the server address they name.
 */
public class LoginParams {
    private final Properties params;
    private final LoginContext loginMode;
    private final ServerAddress server;

    LoginParams(Properties params, LoginContext loginMode, ServerAddress server) {
        this.params = params;
        this.loginMode = loginMode;
        this.server = server;
    }

    public String getUserName() {
        // Null when the launcher gave no user name parameter.
        return params.getProperty(StartupSupport.USERNAME_KEY);
    }

    /** host:port of the server to log in to, or null when none was given. */
    public String getServer() {
        // With host localhost and port 4001 this returns "localhost:4001".
        return ServerAddress.isUnset(server.getHost(), server.getPort()) ? null : server.getHost() + ":" + server.getPort();
    }

    public LoginContext getLoginMode() {
        return loginMode;
    }
}
