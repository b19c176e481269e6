package com.oblalor.android.data.constants;

/**
 * 发布流程的测试开关：PublishNavigator 打开，发布页退出时关闭。
 */
public final class DebugFlags {
	/**
	 * It is static, so it stays set until something resets it or the process ends.
	 */
	public static boolean testEnabled = false;
}
