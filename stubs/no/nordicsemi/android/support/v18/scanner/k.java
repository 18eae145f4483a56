// Stand-in for the Nordic scanner compat library (obfuscated name k, ScanRecord: the parts of the
// advertising record the code reads).
package no.nordicsemi.android.support.v18.scanner;

import android.os.ParcelUuid;
import android.util.SparseArray;

import java.util.List;

public class k {
    private final List<ParcelUuid> serviceUuids;
    private final SparseArray<byte[]> manufacturerData;

    public k(List<ParcelUuid> serviceUuids, SparseArray<byte[]> manufacturerData) {
        this.serviceUuids = serviceUuids;
        this.manufacturerData = manufacturerData;
    }

    /** The advertised service UUIDs, or null. */
    public List<ParcelUuid> g() {
        return serviceUuids;
    }

    /** Manufacturer data by company id. */
    public SparseArray<byte[]> getManufacturerSpecificData() {
        return manufacturerData;
    }
}
