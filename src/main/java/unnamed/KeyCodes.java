package unnamed;

/**
 * Key codes that MIDP leaves to the device, as the host sends them.
 */
public final class KeyCodes {

    public static final int leftSoftKey = -6;

    public static final int rightSoftKey = -7;
}
