package obtator.jclient;

/**
 * Data object is used only for the purpose of granting access from the login frame to the private
 * constructor of its helpers.
 */
class AccessMarker {
}
