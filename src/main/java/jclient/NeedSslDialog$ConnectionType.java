package jclient;

public enum NeedSslDialog$ConnectionType {
    /**
     * The connection kinds for which the dialog can ask for SSL.
     */
    FIX,
    API
}
