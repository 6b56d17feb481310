/*
 * Stand-in for ExoPlayer 2.4's Mp4Extractor: walks the top-level ISO-BMFF boxes and reads the
 * duration from moov/mvhd. Nothing else is parsed.
 */
package com.google.android.exoplayer2.extractor.mp4;

import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.extractor.Extractor;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public final class Mp4Extractor implements Extractor {

    private static final int MOOV = 0x6D6F6F76; // "moov"
    private static final int MVHD = 0x6D766864; // "mvhd"

    @Override
    public long readDurationMs(InputStream input) throws IOException {
        DataInputStream in = new DataInputStream(input);
        boolean inMoov = false;
        long left = Long.MAX_VALUE; // bytes left in the box walked: the whole input, then moov
        try {
            while (left >= 8) {
                long size = in.readInt() & 0xFFFFFFFFL;
                int type = in.readInt();
                int header = 8;
                if (size == 1) { // the 64-bit size follows
                    size = in.readLong();
                    header = 16;
                } else if (size == 0) { // the box runs to the end
                    size = left;
                }
                if (size < header) {
                    throw new ParserException("Invalid box size: " + size);
                }
                if (inMoov && type == MVHD) {
                    boolean version1 = in.readInt() >>> 24 == 1; // version, then 3 bytes of flags
                    skip(in, version1 ? 16 : 8); // creation and modification times
                    long timescale = in.readInt() & 0xFFFFFFFFL;
                    long duration = version1 ? in.readLong() : in.readInt() & 0xFFFFFFFFL;
                    return duration * 1000 / timescale;
                }
                left -= size;
                if (!inMoov && type == MOOV) {
                    inMoov = true;
                    left = size - header;
                } else {
                    skip(in, size - header);
                }
            }
        } catch (EOFException e) {
            // The input ended first.
        }
        throw new ParserException("No moov/mvhd box found");
    }

    private static void skip(InputStream in, long count) throws IOException {
        for (long skipped; count > 0; count -= skipped) {
            skipped = in.skip(count);
            if (skipped <= 0) {
                throw new EOFException();
            }
        }
    }
}
