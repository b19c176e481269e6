/*
 * String helpers. isBlank treats null or whitespace-only text as blank. isDigitsOnly requires
 * non-empty text made only of digits. stripSlotSuffix removes a trailing slot marker from an order
 * string and records its value through AppContextHolder.setSlot.
 */
package app.util;

import android.text.TextUtils;

import core.AppContextHolder;

/**
 * 工具类。
 */
public final class StringUtils {
    public static boolean isBlank(String str) {
		if (str != null) {
			str = str.trim();
		}
		return str == null || "".equals(str) || str.length() == 0;
	}
    
    /**
     * Null or empty gives false; Character.isDigit also accepts non-ASCII digits, not just
     * '0'–'9'.
     */
    public static boolean isDigitsOnly(CharSequence str) {
    	boolean digitsOnly = true;
    	if (!TextUtils.isEmpty(str)) {
    		final int len = str.length();
            for (int i = 0; i < len; i++) {
                if (!Character.isDigit(str.charAt(i))) {
                    digitsOnly = false;
                    break;
                }
            }
    	} else {
    		digitsOnly = false;
    	}
        return digitsOnly;
    }
    
    public static String stripSlotSuffix(String inputString) {
        String stripedString = inputString;
        final String mspSlotFlag = "&slot=\"";
        final int mspSlotFlagLen = mspSlotFlag.length();
        try {
            // Only the last marker counts, and a marker at index 0 is ignored by the check below.
            int mspSlotFlagIdx = inputString.lastIndexOf(mspSlotFlag);
            if (mspSlotFlagIdx > 0) {
                int mspSlotStartIdx = mspSlotFlagIdx + mspSlotFlagLen;
                
                // Only one character is read: for `a=1&slot="3"` the slot becomes 3 and "a=1" is
                // returned. With `&slot="12"` the slot would be 1.
                String slotValue = inputString.substring(
                        mspSlotStartIdx,
                        mspSlotStartIdx + 1);
                try {
                    // "-" means no slot is set. A non-digit character makes Integer.valueOf throw,
                    // which is caught, and the suffix is still stripped.
                    if (!slotValue.equalsIgnoreCase("-")) {
                        AppContextHolder.getInstance().setSlot(Integer.valueOf(slotValue));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                stripedString = inputString.substring(0, mspSlotFlagIdx);
            }
        } catch (Exception e) {
            // A marker at the very end makes substring throw, and null input fails lastIndexOf. In
            // both cases the input is returned unchanged.
            e.printStackTrace();
        }
        
        return stripedString;
    }
}
