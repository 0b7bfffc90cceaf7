/*
 * Stand-in for the native LAME binding, which no package registry serves. It hands the work on to
 * jump3r, LAME in Java, so the frames written are real MP3. Input is 16-bit signed PCM.
 */
package com.czt.mp3recorder.util;

import de.sciss.jump3r.lowlevel.LameEncoder;

import javax.sound.sampled.AudioFormat;

public class LameUtil {

    private static LameEncoder encoder;
    private static int channels;

    public static void init(int inSamplerate, int inChannel, int outSamplerate, int outBitrate, int quality) {
        // jump3r chooses the output rate for the bit rate (16 kbps gives 16 kHz MPEG-2), so
        // outSamplerate is not used.
        channels = inChannel;
        AudioFormat pcm = new AudioFormat(inSamplerate, 16, inChannel, true, false);
        encoder = new LameEncoder(pcm, outBitrate,
                inChannel == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO,
                quality, false);
    }

    /**
     * Encodes samples frames of 16-bit PCM (one short per channel) into mp3buf and returns how
     * many MP3 bytes it wrote there.
     */
    public static int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
        byte[] pcm = new byte[samples * channels * 2];
        for (int i = 0, p = 0; i < samples; i++) {
            p = putSample(pcm, p, bufferLeft[i]);
            if (channels == 2) {
                p = putSample(pcm, p, bufferRight[i]);
            }
        }
        return encoder.encodeBuffer(pcm, 0, pcm.length, mp3buf);
    }

    /** Encodes the samples still held and writes the last frames into mp3buf; returns their size. */
    public static int flush(byte[] mp3buf) {
        return encoder.encodeFinish(mp3buf);
    }

    public static void close() {
        encoder.close();
    }

    private static int putSample(byte[] pcm, int p, short sample) {
        pcm[p] = (byte) sample;
        pcm[p + 1] = (byte) (sample >> 8);
        return p + 2;
    }
}
