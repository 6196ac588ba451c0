/*
 * Shared constants: a buffer size, connect and read timeouts in milliseconds, a generic error
 * code, an item limit, a no-value marker and URL separators.
 */
package download.support;

public class NetConstants {
    public static final int BUFFER_SIZE = 8192;
    public static final int CONNECT_TIMEOUT_MS = 15000;
    public static final int ERROR_GENERIC = -100;
    public static final int MAX_ITEMS = 100;
    public static final int NO_VALUE = -1;
    public static final String PATH_SEPARATOR = "/";
    public static final String QUERY_SEPARATOR = "?";
    public static final int READ_TIMEOUT_MS = 8000;
}
