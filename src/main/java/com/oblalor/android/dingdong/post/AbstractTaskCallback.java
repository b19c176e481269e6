package com.oblalor.android.dingdong.post;

import com.oblalor.android.dingdong.filter.VoidCallback;

/**
 * 回调抽象类
 */
public abstract class AbstractTaskCallback implements VoidCallback {

}
