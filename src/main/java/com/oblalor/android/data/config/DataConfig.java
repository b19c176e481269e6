package com.oblalor.android.data.config;

/**
 * 本地数据版本：EMPTY_VERSION 表示尚未下载过初始数据（新安装）。
 */
public final class DataConfig {
	public static final String EMPTY_VERSION = "";
}
