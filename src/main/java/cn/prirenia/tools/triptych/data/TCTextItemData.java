/*
 * Holds one text item's content, font, stroke, alignment, optional styled span and placement, and
 * carries it across Android parcels. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so any added or reordered field must change in both places. Booleans
 * travel as one byte each (1 or 0), and the optional span and its two inner spans are each
 * preceded by a presence byte. The edit canvas turns an item into a positioned text box, using
 * UNDEFINED sides to decide which margins and gravity bits to apply.
 */
package cn.prirenia.tools.triptych.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import cn.prirenia.common.model.NPProguardKeepType;

public class TCTextItemData implements NPProguardKeepType, Parcelable {
    /**
     * Marks a side (left, top, right or bottom) as unset; a side equal to this gets neither a
     * margin nor a gravity bit when the canvas lays the item out, so -1 itself cannot serve as a
     * real offset.
     */
    public static final int UNDEFINED = -1;

    public boolean vertical = false;

    public String text;
    public String textColor;
    public String fontName;
    public String fontFileName;
    public String fontUrl;
    public int fontSize;

    public int strokeWidth;
    public String strokeColor;

    public int textGravity = 0;
    public int lineSpacing;

    public TCTextSpan textSpan;

    /**
     * Offsets in dp from the matching canvas edge; top and bottom also get the canvas's vertical
     * offset added when placed.
     */
    public int left = UNDEFINED;
    public int top = UNDEFINED;
    public int right = UNDEFINED;
    public int bottom = UNDEFINED;
    public boolean centerX = false;
    public boolean centerY = false;

    public boolean italic = false;

    public TCTextItemData() {
    }

    protected TCTextItemData(Parcel in) {
        vertical = in.readByte() != 0;
        text = in.readString();
        textColor = in.readString();
        fontName = in.readString();
        fontFileName = in.readString();
        fontUrl = in.readString();
        fontSize = in.readInt();
        strokeWidth = in.readInt();
        strokeColor = in.readString();
        textGravity = in.readInt();
        lineSpacing = in.readInt();
        // Mirrors the write side: presence byte, start, end, then each inner span behind its own
        // presence byte, rebuilt through the platform span's Parcel constructor.
        if (in.readByte() != 0) {
            textSpan = new TCTextSpan();
            textSpan.start = in.readInt();
            textSpan.end = in.readInt();
            if (in.readByte() != 0) {
                textSpan.colorPan = new ForegroundColorSpan(in);
            }
            if (in.readByte() != 0) {
                textSpan.fontSpan = new AbsoluteSizeSpan(in);
            }
        }
        // Reading resumes here whether or not a span was present, because the span block is fully
        // consumed inside the branch above.
        left = in.readInt();
        top = in.readInt();
        right = in.readInt();
        bottom = in.readInt();
        centerX = in.readByte() != 0;
        centerY = in.readByte() != 0;
        italic = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (vertical ? 1 : 0));
        dest.writeString(text);
        dest.writeString(textColor);
        dest.writeString(fontName);
        dest.writeString(fontFileName);
        dest.writeString(fontUrl);
        dest.writeInt(fontSize);
        dest.writeInt(strokeWidth);
        dest.writeString(strokeColor);
        dest.writeInt(textGravity);
        dest.writeInt(lineSpacing);
        // The span travels as a presence byte, its range, then each of its two spans (each after
        // its own presence byte) in the platform's own parcel form.
        dest.writeByte((byte) (textSpan != null ? 1 : 0));
        if (textSpan != null) {
            dest.writeInt(textSpan.start);
            dest.writeInt(textSpan.end);
            dest.writeByte((byte) (textSpan.colorPan != null ? 1 : 0));
            if (textSpan.colorPan != null) {
                textSpan.colorPan.writeToParcel(dest, flags);
            }
            dest.writeByte((byte) (textSpan.fontSpan != null ? 1 : 0));
            if (textSpan.fontSpan != null) {
                textSpan.fontSpan.writeToParcel(dest, flags);
            }
        }
        dest.writeInt(left);
        dest.writeInt(top);
        dest.writeInt(right);
        dest.writeInt(bottom);
        dest.writeByte((byte) (centerX ? 1 : 0));
        dest.writeByte((byte) (centerY ? 1 : 0));
        dest.writeByte((byte) (italic ? 1 : 0));
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable lookup requires this public static field named CREATOR; it rebuilds instances
     * through the protected Parcel constructor.
     */
    public static final Creator<TCTextItemData> CREATOR = new Creator<TCTextItemData>() {
        @Override
        public TCTextItemData createFromParcel(Parcel in) {
            return new TCTextItemData(in);
        }

        @Override
        public TCTextItemData[] newArray(int size) {
            return new TCTextItemData[size];
        }
    };
}
