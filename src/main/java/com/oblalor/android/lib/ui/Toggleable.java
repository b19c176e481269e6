/*
 * Single query, isReady, reporting whether the implementer is ready.
 */
package com.oblalor.android.lib.ui;

public interface Toggleable {
    
    boolean isReady();
    
}
