/*
 * Checks the Metadata value type. A parcel write and read gives back an equal object with the same
 * presentation time. append2 keeps its entries in order and keeps the time. Equality and hash
 * follow entry order and time, and toString leaves out a time that was never set. The shared
 * entries are static fields because the append test compares them by identity.
 */
package app.metadata;

import static org.junit.Assert.*;

import android.os.Parcel;

import b2.TextMetadataEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MetadataTest {
    private static final MetadataEntry A = TextMetadataEntry.text("title", "A");
    private static final MetadataEntry B = TextMetadataEntry.text("artist", "B");
    private static final MetadataEntry W = TextMetadataEntry.wrapping("text/x", new byte[] {1, 2});

    @Test
    public void parcelRoundTripGivesAnEqualMetadata() {
        Metadata metadata = new Metadata(123L, A, W);
        Parcel parcel = Parcel.obtain();
        metadata.writeToParcel(parcel, 0);
        // After writing, the data position sits at the end of the parcel, so it must be rewound to
        // zero before createFromParcel reads.
        parcel.setDataPosition(0);
        Metadata back = Metadata.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(metadata, back);
        assertEquals(123L, back.presentationTimeUs);
    }

    @Test
    public void append2AddsOthersAtTheEndAndNothingReturnsTheSameInstance() {
        Metadata two = new Metadata(7L, A, B);
        // With nothing to append, append2 must hand back the receiver itself; assertSame checks
        // identity, not equality.
        assertSame(two, two.append2());
        // Two entries plus three appended gives five: indexes 0–1 hold A and B, and 2–4 hold W, A
        // and B, so index 2 is W and index 4 is B.
        Metadata five = two.append2(W, A, B);
        assertEquals(5, five.length());
        assertSame(W, five.get(2));
        assertSame(B, five.get(4));
        assertEquals(7L, five.presentationTimeUs);
    }

    @Test
    public void equalsDependsOnEntryOrderAndTime() {
        assertEquals(new Metadata(1L, A, B), new Metadata(1L, A, B));
        assertEquals(new Metadata(1L, A, B).hashCode(), new Metadata(1L, A, B).hashCode());
        assertNotEquals(new Metadata(1L, A, B), new Metadata(1L, B, A));
        assertNotEquals(new Metadata(1L, A, B), new Metadata(2L, A, B));
    }

    @Test
    public void toStringLeavesOutAnUnsetTime() {
        // The one-argument constructor leaves the time unset, and toString then prints only the
        // entries.
        assertEquals("entries=[title=A]", new Metadata(A).toString());
        assertEquals("entries=[title=A], presentationTimeUs=5", new Metadata(5L, A).toString());
    }
}
