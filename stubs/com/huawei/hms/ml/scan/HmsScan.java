// Replacement of library HMS Scan Kit (not served): one scanned code, returned to the caller as a parcelable.
package com.huawei.hms.ml.scan;

import android.os.Parcel;
import android.os.Parcelable;

public class HmsScan implements Parcelable {
    public static final int QRCODE_SCAN_TYPE = 1;

    public String originalValue;

    public HmsScan(String originalValue) {
        this.originalValue = originalValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originalValue);
    }

    public static final Creator<HmsScan> CREATOR = new Creator<HmsScan>() {
        @Override
        public HmsScan createFromParcel(Parcel in) {
            return new HmsScan(in.readString());
        }

        @Override
        public HmsScan[] newArray(int size) {
            return new HmsScan[size];
        }
    };
}
