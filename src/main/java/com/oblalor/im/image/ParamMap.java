/*
 * Maps CharSequence keys to CharSequence values in a HashMap created on the first put. Before
 * that, get returns null, just as it does for a missing key.
 */
package com.oblalor.im.image;

import java.util.HashMap;

/**
 * 
 * 参数表。
 * <p/>
 * 
 * {@link HashMap} 的包装类。
 * 
 */
public final class ParamMap {
    private HashMap<CharSequence, CharSequence> map = null;

    public final void put(CharSequence key, CharSequence value) {
        if (this.map == null) {
            this.map = new HashMap<CharSequence, CharSequence>();
        }
        this.map.put(key, value);
    }

    public final CharSequence get(CharSequence key) {
        if (this.map != null) {
            return this.map.get(key);
        }
        return null;
    }

    /**
     * Empties and drops the map when the object is garbage collected.
     */
    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
        if (this.map != null) {
            this.map.clear();
            this.map = null;
        }
    }
}
