package stubs.gateway;

/**
 * Hook for the authentication part of the gateway stand-in. For each accepted client, Gateway
 * creates one handler: a class {@code stubs.gateway.GatewayAuth} implementing this interface with a
 * public no-argument constructor is used when it exists (else no auth start is sent and the
 * client counts as authenticated right after the connect response).
 * <ul>
 * <li>{@link #start} is called right after Gateway sent the connect response (523); it returns the
 * fields of the auth start (NS 520) that Gateway sends, e.g. "" for protocol 0, or "1|..." — the text
 * after "version;520;" as the client's {@code AuthenticationHandler.processProtocolParams} reads it.
 * <li>{@link #onFrame} is called with each auth frame the client sends ({@code #%#%} + int32 length +
 * payload; the payload only is given). Answer with {@link Gateway.Client#sendAuthFrame}.
 * <li>When the login is decided, call {@link Gateway.Client#setUser} and then
 * {@link Gateway.Client#authenticated}: Gateway then sends the user's server event, if any.
 * </ul>
 * The users of the user file are in {@link Gateway#users()}.
 */
public interface AuthHandler {

    String start(Gateway.Client client) throws Exception;

    void onFrame(Gateway.Client client, byte[] payload) throws Exception;
}
