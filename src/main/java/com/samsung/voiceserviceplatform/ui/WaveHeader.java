package com.samsung.voiceserviceplatform.ui;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the header of a RIFF/WAVE file, so that the PCM samples after it can be read on their own.
 */
public class WaveHeader {

    /**
     * Reads the header up to and including the "data" chunk's header, skipping any other chunks.
     * Returns the length in bytes of the sample data; the stream is left at its first byte.
     */
    public int read(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        if (!"RIFF".equals(readId(data))) {
            throw new IOException("not a RIFF file");
        }
        readLittleEndianInt(data);
        if (!"WAVE".equals(readId(data))) {
            throw new IOException("not a WAVE file");
        }
        while (true) {
            String chunkId = readId(data);
            int chunkSize = readLittleEndianInt(data);
            if ("data".equals(chunkId)) {
                return chunkSize;
            }
            // Chunks are padded to an even length.
            int left = chunkSize + (chunkSize & 1);
            while (left > 0) {
                int skipped = data.skipBytes(left);
                if (skipped <= 0) {
                    throw new IOException("no data chunk");
                }
                left -= skipped;
            }
        }
    }

    private static String readId(DataInputStream data) throws IOException {
        byte[] id = new byte[4];
        data.readFully(id);
        return new String(id, "US-ASCII");
    }

    private static int readLittleEndianInt(DataInputStream data) throws IOException {
        return Integer.reverseBytes(data.readInt());
    }
}
