// Stand-in entry for the stand-in metadata decoder (com.bumptech.glide.f_2): either a key=value
// text entry, or an entry that wraps nested metadata bytes of a given MIME type.
package b2;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.media3.common.Format;
import androidx.media3.common.MediaMetadata;

import app.metadata.MetadataEntry;

import java.util.Arrays;
import java.util.Objects;

public final class TextMetadataEntry implements MetadataEntry {

    public final String key;
    public final String value;
    /** MIME type of the wrapped bytes; null for a text entry. */
    public final String wrappedMimeType;
    private final byte[] wrappedBytes;

    private TextMetadataEntry(String key, String value, String wrappedMimeType, byte[] wrappedBytes) {
        this.key = key;
        this.value = value;
        this.wrappedMimeType = wrappedMimeType;
        this.wrappedBytes = wrappedBytes;
    }

    public static TextMetadataEntry text(String key, String value) {
        return new TextMetadataEntry(key, value, null, null);
    }

    public static TextMetadataEntry wrapping(String mimeType, byte[] bytes) {
        return new TextMetadataEntry(null, null, mimeType, bytes.clone());
    }

    @Override
    public void applyTo(MediaMetadata.Builder builder) {
        if ("title".equals(key)) {
            builder.setTitle(value);
        } else if ("artist".equals(key)) {
            builder.setArtist(value);
        }
    }

    @Override
    public byte[] getWrappedMetadataBytes() {
        return wrappedBytes == null ? null : wrappedBytes.clone();
    }

    @Override
    public Format getWrappedMetadataFormat() {
        return wrappedMimeType == null ? null : new Format.Builder().setSampleMimeType(wrappedMimeType).build();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TextMetadataEntry)) {
            return false;
        }
        TextMetadataEntry other = (TextMetadataEntry) obj;
        return Objects.equals(key, other.key) && Objects.equals(value, other.value)
                && Objects.equals(wrappedMimeType, other.wrappedMimeType)
                && Arrays.equals(wrappedBytes, other.wrappedBytes);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, value, wrappedMimeType) * 31 + Arrays.hashCode(wrappedBytes);
    }

    @Override
    public String toString() {
        return wrappedMimeType == null ? key + "=" + value
                : "wrapped(" + wrappedMimeType + ", " + wrappedBytes.length + " bytes)";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
        dest.writeString(wrappedMimeType);
        dest.writeByteArray(wrappedBytes);
    }

    public static final Parcelable.Creator<TextMetadataEntry> CREATOR =
            new Parcelable.Creator<TextMetadataEntry>() {
                @Override
                public TextMetadataEntry createFromParcel(Parcel in) {
                    return new TextMetadataEntry(
                            in.readString(), in.readString(), in.readString(), in.createByteArray());
                }

                @Override
                public TextMetadataEntry[] newArray(int size) {
                    return new TextMetadataEntry[size];
                }
            };
}
