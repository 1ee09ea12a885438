// Stand-in for the shrunk metadata decoder factory of the bundled media library (the factory that
// app.metadata.SharedDefaults holds): it supports one format, text metadata lines (see
// com.bumptech.glide.f_2), and hands out decoders for it.
package b2;

import androidx.media3.common.Format;

import app.metadata.SharedDefaults;

import com.bumptech.glide.f_2;

public final class t_2 implements SharedDefaults {

    /** MIME type of the one supported format: UTF-8 text, one entry a line. */
    public static final String TEXT_LINES_MIME = "application/x-metadata-lines";

    /** Returns whether a decoder exists for {@code format}. */
    public boolean z(Format format) {
        return format != null && TEXT_LINES_MIME.equals(format.sampleMimeType);
    }

    /** Returns a decoder for {@code format}; throws IllegalArgumentException if z(format) is false. */
    public f_2 w(Format format) {
        if (!z(format)) {
            throw new IllegalArgumentException("No metadata decoder for " + format);
        }
        return new f_2();
    }
}
