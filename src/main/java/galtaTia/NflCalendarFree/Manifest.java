/*
 * Holds Android permission names as string constants, so code can refer to them without repeating
 * the literal text.
 */
package galtaTia.NflCalendarFree;

public final class Manifest
{
    public static final class permission
    {
        public static final String ACCESS_NETWORK_STATE = "android.permission.ACCESS_NETWORK_STATE";
        public static final String INTERNET = "android.permission.INTERNET";
        public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    }
}
