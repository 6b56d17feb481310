/*
 * Stand-in for ExoPlayer 2.4's Mp4Extractor: walks the top-level ISO-BMFF boxes and reads the
 * duration from moov/mvhd. Nothing else is parsed.
 */
package com.google.android.exoplayer2.extractor.mp4;

import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.extractor.Extractor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Mp4Extractor implements Extractor {

    private static final int TYPE_MOOV = fourCc("moov");
    private static final int TYPE_MVHD = fourCc("mvhd");
    /** The largest moov payload read into memory. */
    private static final long MAX_MOOV_PAYLOAD = 64L * 1024 * 1024;

    @Override
    public long readDurationMs(InputStream input) throws IOException {
        byte[] header = new byte[16];
        while (true) {
            int headerRead = readUpTo(input, header, 0, 8);
            if (headerRead == 0) {
                break;
            }
            if (headerRead < 8) {
                throw new ParserException("Truncated box header");
            }
            long size = readUnsignedInt(header, 0);
            int type = readInt(header, 4);
            int headerSize = 8;
            if (size == 1) {
                if (readUpTo(input, header, 8, 8) < 8) {
                    throw new ParserException("Truncated box largesize");
                }
                size = readLong(header, 8);
                headerSize = 16;
                if (size < headerSize) {
                    throw new ParserException("Invalid box largesize: " + size);
                }
            } else if (size != 0 && size < headerSize) {
                throw new ParserException("Invalid box size: " + size);
            }
            boolean extendsToEnd = size == 0;
            if (type == TYPE_MOOV) {
                byte[] moov = extendsToEnd
                        ? readToEnd(input) : readPayload(input, size - headerSize);
                return parseMoov(moov);
            }
            if (extendsToEnd || !skip(input, size - headerSize)) {
                break;
            }
        }
        throw new ParserException("No moov box found");
    }

    private static long parseMoov(byte[] moov) throws ParserException {
        int position = 0;
        while (moov.length - position >= 8) {
            long size = readUnsignedInt(moov, position);
            int type = readInt(moov, position + 4);
            int headerSize = 8;
            if (size == 1) {
                if (moov.length - position < 16) {
                    break;
                }
                size = readLong(moov, position + 8);
                headerSize = 16;
            } else if (size == 0) {
                size = moov.length - position;
            }
            if (size < headerSize || size > moov.length - position) {
                throw new ParserException("Malformed box inside moov");
            }
            if (type == TYPE_MVHD) {
                return parseMvhd(moov, position + headerSize, (int) size - headerSize);
            }
            position += (int) size;
        }
        throw new ParserException("No mvhd box found in moov");
    }

    private static long parseMvhd(byte[] data, int offset, int length) throws ParserException {
        if (length < 4) {
            throw new ParserException("Truncated mvhd");
        }
        int version = data[offset] & 0xFF;
        long timescale;
        long duration;
        if (version == 0) {
            if (length < 20) {
                throw new ParserException("Truncated mvhd");
            }
            timescale = readUnsignedInt(data, offset + 12);
            duration = readUnsignedInt(data, offset + 16);
        } else if (version == 1) {
            if (length < 32) {
                throw new ParserException("Truncated mvhd");
            }
            timescale = readUnsignedInt(data, offset + 20);
            duration = readLong(data, offset + 24);
        } else {
            throw new ParserException("Unsupported mvhd version: " + version);
        }
        if (timescale == 0 || duration < 0 || duration / timescale > Long.MAX_VALUE / 1000) {
            throw new ParserException("Invalid mvhd timescale/duration");
        }
        // duration * 1000 / timescale, without overflowing for large durations.
        return duration / timescale * 1000 + duration % timescale * 1000 / timescale;
    }

    private static byte[] readPayload(InputStream input, long length) throws IOException {
        if (length > MAX_MOOV_PAYLOAD) {
            throw new ParserException("moov box too large: " + length);
        }
        byte[] payload = new byte[(int) length];
        if (readUpTo(input, payload, 0, payload.length) < payload.length) {
            throw new ParserException("Truncated moov box");
        }
        return payload;
    }

    private static byte[] readToEnd(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = input.read(buffer, 0, buffer.length)) != -1) {
            output.write(buffer, 0, read);
            if (output.size() > MAX_MOOV_PAYLOAD) {
                throw new ParserException("moov box too large");
            }
        }
        return output.toByteArray();
    }

    /** Reads until length bytes are read or the input ends; returns the number of bytes read. */
    private static int readUpTo(InputStream input, byte[] buffer, int offset, int length)
            throws IOException {
        int total = 0;
        while (total < length) {
            int read = input.read(buffer, offset + total, length - total);
            if (read == -1) {
                break;
            }
            total += read;
        }
        return total;
    }

    /** Discards length bytes; returns false if the input ended first. */
    private static boolean skip(InputStream input, long length) throws IOException {
        byte[] scratch = new byte[8192];
        long remaining = length;
        while (remaining > 0) {
            int read = input.read(scratch, 0, (int) Math.min(scratch.length, remaining));
            if (read == -1) {
                return false;
            }
            remaining -= read;
        }
        return true;
    }

    private static int readInt(byte[] data, int offset) {
        return (data[offset] & 0xFF) << 24 | (data[offset + 1] & 0xFF) << 16
                | (data[offset + 2] & 0xFF) << 8 | (data[offset + 3] & 0xFF);
    }

    private static long readUnsignedInt(byte[] data, int offset) {
        return readInt(data, offset) & 0xFFFFFFFFL;
    }

    private static long readLong(byte[] data, int offset) {
        return (readUnsignedInt(data, offset) << 32) | readUnsignedInt(data, offset + 4);
    }

    private static int fourCc(String type) {
        return type.charAt(0) << 24 | type.charAt(1) << 16 | type.charAt(2) << 8 | type.charAt(3);
    }
}
