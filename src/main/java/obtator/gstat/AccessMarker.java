package obtator.gstat;

/**
 * Data object is used only for the purpose of granting access from the parent class to the
 * private constructor of the nested class.
 */
class AccessMarker {
    /* empty */
}
