package app.metadata;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.MetadataCreator;

import androidx.media3.common.C;

import com.google.common.primitives.Longs;

import java.util.Arrays;
import java.util.List;

/**
 * A collection of metadata entries.
 */
public final class Metadata implements Parcelable {

    /** The presentation time of the metadata, in microseconds. */
    public final long presentationTimeUs;

    public final MetadataEntry[] entries;

    /**
     * Creates a new instance with the given presentation time and entries.
     *
     * @param presentationTimeUs The presentation time of the metadata, in microseconds.
     * @param entries The metadata entries.
     */
    public Metadata(long presentationTimeUs, MetadataEntry... entries) {
        this.presentationTimeUs = presentationTimeUs;
        // The array is kept as given, not copied, so later changes by the caller show through
        // here.
        this.entries = entries;
    }

    public Metadata(List list) {
        // Uses the unset presentation time. Every element must be a MetadataEntry, or toArray
        // throws ArrayStoreException.
        this((MetadataEntry[]) list.toArray(new MetadataEntry[0]));
    }

    /** Creates a new instance with the given entries and an unset presentation time. */
    public Metadata(MetadataEntry... entries) {
        // C.TIME_UNSET marks an unset time. toString leaves it out.
        this(C.TIME_UNSET, entries);
    }

    public Metadata(Parcel in) {
        // Reads in the order writeToParcel writes: count, each entry, then the time. Changing one
        // side breaks the other.
        entries = new MetadataEntry[in.readInt()];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = in.readParcelable(MetadataEntry.class.getClassLoader());
        }
        presentationTimeUs = in.readLong();
    }

    /** Returns the number of metadata entries. */
    public int length() {
        return entries.length;
    }

    /** Returns the {@link MetadataEntry} at the given index. */
    public MetadataEntry get(int index) {
        return entries[index];
    }

    /**
     * Returns an instance with the same metadata entries as this object, followed by the given
     * entries.
     *
     * @param others The metadata entries to be appended.
     * @return The combined result.
     */
    public Metadata append2(MetadataEntry... others) {
        // Appending nothing returns this same instance, not a copy.
        if (others.length == 0) {
            return this;
        }
        MetadataEntry[] entries = this.entries;
        // The copy keeps the MetadataEntry[] runtime type, so the cast below succeeds. For
        // example, 2 entries plus 3 others gives length 5, with the others at 2 to 4.
        Object[] combined = Arrays.copyOf(entries, entries.length + others.length);
        System.arraycopy(others, 0, combined, entries.length, others.length);
        return new Metadata(presentationTimeUs, (MetadataEntry[]) combined);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Metadata other = (Metadata) obj;
        // Comparison depends on entry order: the same entries in another order are not equal.
        return Arrays.equals(entries, other.entries)
                && presentationTimeUs == other.presentationTimeUs;
    }

    @Override
    public int hashCode() {
        return 31 * Arrays.hashCode(entries)
                + Longs.hashCode(presentationTimeUs);
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("entries=").append(Arrays.toString(entries));
        long time = presentationTimeUs;
        StringBuilder result = out.append(time == C.TIME_UNSET ? "" : ", presentationTimeUs=" + time);
        return result.toString();
    }

    // Parcelable implementation.

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(entries.length);
        for (MetadataEntry entry : entries) {
            dest.writeParcelable(entry, 0);
        }
        dest.writeLong(presentationTimeUs);
    }

    public static final Parcelable.Creator<Metadata> CREATOR =
            new MetadataCreator(17);
}
