package obtator.gstat;

/**
 * Receiver of messages sent by the GSTAT web app.
 */
interface NativeReceiver {

    /**
     * Gets the JSON text that the web app sent through the bridge.
     */
    void receiveFromWebApp(String data);
}
