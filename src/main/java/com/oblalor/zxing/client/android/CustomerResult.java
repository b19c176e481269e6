package com.oblalor.zxing.client.android;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 扫码的结果：二维码里的文字和认出它的那一帧图像。
 */
public class CustomerResult implements Parcelable {

    private final String text;
    private final Bitmap bitmap;

    public CustomerResult(String text, Bitmap bitmap) {
        this.text = text;
        this.bitmap = bitmap;
    }

    public String getText() {
        return text;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match createFromParcel: text first, then bitmap.
        dest.writeString(text);
        dest.writeParcelable(bitmap, flags);
    }

    public static final Parcelable.Creator<CustomerResult> CREATOR = new Parcelable.Creator<CustomerResult>() {
        @Override
        public CustomerResult createFromParcel(Parcel source) {
            // A null bitmap written by writeParcelable reads back as null.
            return new CustomerResult(source.readString(), (Bitmap) source.readParcelable(Bitmap.class.getClassLoader()));
        }

        @Override
        public CustomerResult[] newArray(int size) {
            return new CustomerResult[size];
        }
    };
}
