/*
 * Empty abstract base whose subclasses are Serializable.
 */
package com.oblalor.android.dingdong.bang.action;

import java.io.Serializable;

public abstract class PostBean implements Serializable {
}
