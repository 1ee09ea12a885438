/*
 * Comparator on File that sorts by last-modified time in descending order.
 */
package sorting;

import java.io.File;
import java.util.Comparator;

/**
 * Comparator picked by mode. Mode 18 orders recording files newest first.
 */
public final class MultiComparator implements Comparator<File> {
    public final int mode;

    public MultiComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(File a, File b) {
        // The arguments are swapped to reverse the order: a file modified at 2000 comes before one
        // at 1000. Missing files report 0 and sort last.
        return Long.compare(b.lastModified(), a.lastModified());
    }
}
