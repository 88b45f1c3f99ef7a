/*
 * Declares permission names as string constants so code can refer to them by field. Three use this
 * app's package prefix; the fourth uses a separate getui prefix.
 */
package com.telsania;

public final class Manifest {
    public static final class permission {
        public static final String ACCESS_DOWNLOAD_MANAGER="com.telsania.permission.ACCESS_DOWNLOAD_MANAGER";
        public static final String ACCESS_DOWNLOAD_MANAGER_ADVANCED="com.telsania.permission.ACCESS_DOWNLOAD_MANAGER_ADVANCED";
        public static final String SEND_DOWNLOAD_COMPLETED_INTENTS="com.telsania.permission.SEND_DOWNLOAD_COMPLETED_INTENTS";
        public static final String GetuiService = "getui.permission.GetuiService";
    }
}
