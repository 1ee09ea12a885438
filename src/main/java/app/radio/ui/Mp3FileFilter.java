/*
 * Filename filter for directory listings that keeps only names ending in ".mp3". Every mode
 * applies the same test, and the match is case-sensitive, so a name like "SONG.MP3" is rejected.
 */
package app.radio.ui;

import java.io.File;
import java.io.FilenameFilter;

public final class Mp3FileFilter implements FilenameFilter {
    public final int mode;

    public Mp3FileFilter(int i) {
        this.mode = i;
    }

    @Override // java.io.FilenameFilter
    public final boolean accept(File file, String name) {
        switch (this.mode) {
            case 0: {
                return name.endsWith(".mp3");
            }
            case 1: {
                return name.endsWith(".mp3");
            }
            default: {
                return name.endsWith(".mp3");
            }
        }
    }
}
