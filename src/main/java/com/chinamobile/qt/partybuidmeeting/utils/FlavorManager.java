package com.chinamobile.qt.partybuidmeeting.utils;

import java.util.Arrays;
import java.util.List;

public class FlavorManager {

    //版本检查
    private static final String[] PP_ARRAY = {"app_release",
            "apptest", "app_newtest", "app_sdk"};



    public static boolean isNeedToCheckVersion() {
        String[] strings = PP_ARRAY;
        List<String> stringList = Arrays.asList(strings);
        return stringList.indexOf("app_newtest") > -1;
    }

    /**
     * Server address for the page, uploads and version.json: the system property "app.server"
     * when set (it points the app at this machine), else the address written in the code.
     */
    public static String server(String defaultAddress) {
        return System.getProperty("app.server", defaultAddress);
    }


}
