// Stand-in for the shrunk metadata decoder of the bundled media library. It decodes the "text
// metadata lines" format: UTF-8 text, lines separated by '\n', blank lines skipped, each line one
// entry:
//   key=value                     a text entry (title and artist update the media metadata)
//   wrapped:<mime type>:<base64>  an entry wrapping nested metadata bytes of that MIME type
// Bytes that are not valid UTF-8, or any other line, cannot be decoded: z() then returns null.
package com.bumptech.glide;

import androidx.media3.decoder.DecoderInputBuffer;

import app.metadata.Metadata;
import app.metadata.MetadataEntry;

import b2.TextMetadataEntry;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public final class f_2 {

    private static final String WRAPPED_PREFIX = "wrapped:";

    /** Decodes the readable bytes of {@code buffer}, timed at the buffer's time; null if they cannot be. */
    public Metadata z(DecoderInputBuffer buffer) {
        ByteBuffer data = buffer.data;
        if (data == null) {
            return null;
        }
        String text;
        try {
            CharBuffer chars = StandardCharsets.UTF_8.newDecoder().decode(data);
            text = chars.toString();
        } catch (CharacterCodingException e) {
            return null;
        }
        List<MetadataEntry> entries = new ArrayList<>();
        for (String line : text.split("\n")) {
            if (line.isBlank()) {
                continue;
            }
            MetadataEntry entry = parseLine(line);
            if (entry == null) {
                return null;
            }
            entries.add(entry);
        }
        return new Metadata(buffer.timeUs, entries.toArray(new MetadataEntry[0]));
    }

    private static MetadataEntry parseLine(String line) {
        if (line.startsWith(WRAPPED_PREFIX)) {
            String[] parts = line.substring(WRAPPED_PREFIX.length()).split(":", 2);
            if (parts.length != 2 || parts[0].isEmpty()) {
                return null;
            }
            try {
                return TextMetadataEntry.wrapping(parts[0], Base64.getDecoder().decode(parts[1].trim()));
            } catch (IllegalArgumentException notBase64) {
                return null;
            }
        }
        int separator = line.indexOf('=');
        if (separator <= 0) {
            return null;
        }
        return TextMetadataEntry.text(line.substring(0, separator), line.substring(separator + 1));
    }
}
