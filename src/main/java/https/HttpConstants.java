package https;

/**
 * A bunch of constants.
 */
public final class HttpConstants {
    /**
     * The constant NO_VALUE.
     */
    public static final int NO_VALUE = -1;

    /**
     * The constant BUILD_TYPE.
     */
    public static final String BUILD_TYPE = "release";

    /**
     * The constant FLAVOR.
     */
    public static final String FLAVOR = "";

    /**
     * The constant DEBUG.
     */
    public static final boolean DEBUG = false;

    /**
     * The constant PACKAGE_NAME.
     */
    public static final String PACKAGE_NAME = "com.huawei.agconnect.https";

    /**
     * The constant LEGACY_PACKAGE_NAME.
     */
    @Deprecated
    public static final String LEGACY_PACKAGE_NAME = "com.huawei.agconnect.https";

    /**
     * The constant VERSION_NAME.
     */
    public static final String VERSION_NAME = "1.7.2.300";
}
