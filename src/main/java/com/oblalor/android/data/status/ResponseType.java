/*
 * Shapes that the data field of a StatusResponse can take.
 */
package com.oblalor.android.data.status;

public enum ResponseType {
    JSON, JSON_ARRAY, STRING
}
