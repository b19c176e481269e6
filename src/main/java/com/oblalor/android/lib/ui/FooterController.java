/*
 * Operations a list footer offers: divider visibility, attach, detach and setting a more-state
 * value.
 */
package com.oblalor.android.lib.ui;

public abstract interface FooterController { 
    abstract void setDividerVisibility(int visibility);
    abstract boolean attachFooter();
    abstract void detachFooter();
    abstract void setMoreState(int state);
}
