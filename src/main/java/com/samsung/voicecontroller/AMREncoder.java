/*
 * A single worker loop alternates between feeding chunks from mInBuffer into the codec and
 * draining encoded frames into the file, waiting at most briefly on each side per pass. stopEncode
 * only raises a flag. The loop sends end-of-stream once no chunk is pending and the queue poll
 * comes back empty, and it finishes when the codec echoes that flag on an output buffer. Codec and
 * file are released in finally whatever happens; failures are logged, never thrown to the caller.
 */
package com.samsung.voicecontroller;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.samsung.voicecontroller.logging.VILog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Encodes 16-bit mono PCM into an AMR file (AMR-WB at 16 kHz for "audio/amr-wb", AMR-NB at 8 kHz
 * otherwise) with the platform's MediaCodec encoder. The caller sets mInBuffer and puts PCM chunks
 * on it; a worker thread started by startEncoder encodes them until stopEncode.
 */
public class AMREncoder {
    private static final String TAG = "AMREncoder";
    /**
     * Ten milliseconds, used both when waiting for an input slot and for an output buffer, so one
     * loop pass never blocks for long.
     */
    private static final long TIMEOUT_US = 10000;

    /** PCM chunks to encode, in the device's native byte order. */
    public BlockingQueue<byte[]> mInBuffer;

    private final String mMimeType;
    private final String mFilePath;
    /**
     * Written by the caller's thread and read by the worker, hence volatile.
     */
    private volatile boolean mStopRequested;
    private Thread mEncoderThread;

    public AMREncoder(String mimeType, String filePath) {
        mMimeType = mimeType;
        mFilePath = filePath;
    }

    /** Starts encoding into the file, replacing what it held. */
    public void startEncoder() {
        // Reset before the thread starts, so an earlier stopEncode does not end this run at once.
        mStopRequested = false;
        mEncoderThread = new Thread(this::encode, TAG);
        mEncoderThread.start();
    }

    /** Encodes what is still queued, then ends the file. Returns at once. */
    public void stopEncode() {
        mStopRequested = true;
    }

    private void encode() {
        // Any MIME type other than AMR-WB is configured as narrow-band: 8000 Hz and 12200 bit/s.
        boolean wideBand = MediaFormat.MIMETYPE_AUDIO_AMR_WB.equals(mMimeType);
        int sampleRate = wideBand ? 16000 : 8000;
        MediaCodec codec = null;
        OutputStream out = null;
        try {
            MediaFormat format = MediaFormat.createAudioFormat(mMimeType, sampleRate, 1);
            // 23850 and 12200 bit/s are the highest bit-rate modes of AMR-WB and AMR-NB.
            format.setInteger(MediaFormat.KEY_BIT_RATE, wideBand ? 23850 : 12200);
            codec = MediaCodec.createEncoderByType(mMimeType);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            out = new FileOutputStream(mFilePath);
            // The AMR file header; the encoder's output frames follow it as they are.
            out.write((wideBand ? "#!AMR-WB\n" : "#!AMR\n").getBytes(StandardCharsets.US_ASCII));

            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // pending is the chunk being fed and pendingOffset how much of it the codec has taken;
            // a chunk larger than one input buffer spans several passes.
            byte[] pending = null;
            int pendingOffset = 0;
            long presentationUs = 0;
            boolean inputDone = false;
            boolean outputDone = false;
            while (!outputDone) {
                if (!inputDone) {
                    // A null mInBuffer acts like an empty queue, so after stopEncode the file
                    // still ends properly, holding only its header.
                    if (pending == null && mInBuffer != null) {
                        pending = mInBuffer.poll(10, TimeUnit.MILLISECONDS);
                        pendingOffset = 0;
                    }
                    // An input slot is only requested when there is data or a stop to deliver;
                    // otherwise the pass goes straight to draining output.
                    if (pending != null || mStopRequested) {
                        int inIndex = codec.dequeueInputBuffer(TIMEOUT_US);
                        if (inIndex >= 0) {
                            if (pending == null) {
                                // An empty buffer flagged end-of-stream, sent only once stop was
                                // requested and nothing is pending, so audio already queued is
                                // encoded first.
                                codec.queueInputBuffer(inIndex, 0, 0, presentationUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                inputDone = true;
                            } else {
                                ByteBuffer input = codec.getInputBuffer(inIndex);
                                // Copies as much as the slot holds; the remainder stays in pending
                                // for the next free slot.
                                int length = Math.min(input.remaining(), pending.length - pendingOffset);
                                input.put(pending, pendingOffset, length);
                                codec.queueInputBuffer(inIndex, 0, length, presentationUs, 0);
                                // Two bytes per 16-bit mono sample: 640 bytes at 16000 Hz advance
                                // the time by 640*1000000/32000 = 20000 µs.
                                presentationUs += length * 1000000L / (2L * sampleRate);
                                pendingOffset += length;
                                if (pendingOffset >= pending.length) {
                                    pending = null;
                                }
                            }
                        }
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outIndex >= 0) {
                    // Codec-config buffers are skipped, so only frame data follows the header.
                    if (info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                        ByteBuffer output = codec.getOutputBuffer(outIndex);
                        byte[] frames = new byte[info.size];
                        output.position(info.offset);
                        output.get(frames);
                        out.write(frames);
                    }
                    // Each dequeued buffer goes back to the codec whether written or not, or the
                    // codec would run out of output buffers.
                    codec.releaseOutputBuffer(outIndex, false);
                    // The loop's only exit: the end-of-stream flag coming back out after the last
                    // frame.
                    outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                }
            }
            VILog.info(TAG, "encoded into " + mFilePath);
        } catch (IOException | RuntimeException e) {
            VILog.error(TAG, "encoding failed: " + e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; finally still releases the codec and closes the file
            // with what was written.
            Thread.currentThread().interrupt();
        } finally {
            if (codec != null) {
                try {
                    // stop throws if the codec never reached the executing state; catching it lets
                    // release run regardless.
                    codec.stop();
                } catch (RuntimeException e) {
                    VILog.error(TAG, "stop failed: " + e);
                }
                codec.release();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    VILog.error(TAG, "close failed: " + e);
                }
            }
        }
    }
}
