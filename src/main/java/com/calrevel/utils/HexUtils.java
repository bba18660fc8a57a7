/*
 * Turns bytes into lowercase hex text, two characters per byte, high nibble first.
 */
package com.calrevel.utils;

public class HexUtils {


    public static String toHex(byte[] buffer) {
        StringBuffer hexString = new StringBuffer();
        for (int i=0; i<buffer.length; i++) {
            // The mask keeps a negative byte to one nibble: -1 gives f, then f.
            int halfbyte = (buffer[i] >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                if ((0 <= halfbyte) && (halfbyte <= 9))
                    hexString.append((char) ('0' + halfbyte));
                else
                    hexString.append((char) ('a' + (halfbyte - 10)));
                halfbyte = buffer[i] & 0x0F;
            } while(two_halfs++ < 1);
        }
        return hexString.toString();
    }

}
