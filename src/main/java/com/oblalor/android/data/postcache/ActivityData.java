/*
 * Empty serializable marker type that carries only a fixed serialVersionUID.
 */
package com.oblalor.android.data.postcache;

import java.io.Serializable;

public final class ActivityData implements Serializable {

    private static final long serialVersionUID = -9205866944397033437L;
}
