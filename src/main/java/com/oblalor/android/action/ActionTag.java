/*
 * Empty interface with no methods, so it can serve only as a type marker.
 */
package com.oblalor.android.action;

public interface ActionTag {
}
