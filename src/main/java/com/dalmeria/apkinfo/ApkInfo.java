/*
 * Returns fixed string constants and holds a mutable package-name field that starts empty; nothing
 * here is computed at run time.
 */
package com.dalmeria.apkinfo;

public class ApkInfo {
    /**
     * apk大小
     */
    public static final String getIApkSize() {
        return "51092649";
    }

    /**
     * 总大小
     */
    public static final String getITotalSize() {
        return "167453290";
    }

    public static String APK_PACKAGE_NAME = "";
    public static final String getHanHuaInfo() {
        return "";
    }
 }
