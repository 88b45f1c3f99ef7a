package com.telsania;

/** 自动生成的帮助类，以检查构建设置 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
}
