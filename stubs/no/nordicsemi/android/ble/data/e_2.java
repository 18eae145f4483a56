// Stand-in for the Nordic Android BLE library (obfuscated name data.e_2, the splitter that cuts a
// long write into packets of MTU - 3 bytes).
package no.nordicsemi.android.ble.data;

import java.util.Arrays;

public class e_2 {
    /** The index-th packet of data, each at most maxLength bytes, or null past the end. */
    public byte[] a(byte[] data, int index, int maxLength) {
        int offset = index * maxLength;
        if (data == null || offset >= data.length) {
            return null;
        }
        return Arrays.copyOfRange(data, offset, Math.min(data.length, offset + maxLength));
    }
}
