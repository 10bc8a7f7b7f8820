// Stand-in for the Yixin SDK's string helper.
package im.yixin.sdk.util;

public final class StringUtil {
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
