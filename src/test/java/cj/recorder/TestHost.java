package cj.recorder;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import cj.recorder.audio.AudioDB;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The app's host in tests: microphone, speaker and storage of Robolectric, set up as a device has
 * them, and waits for the app's background threads.
 */
final class TestHost {

    /** Everything that AudioTrack played since prepare(). */
    static final ByteArrayOutputStream played = new ByteArrayOutputStream();

    private static final AtomicInteger recordings = new AtomicInteger();

    /**
     * Grants the permissions, gives the storage 400 MB free and the microphone known PCM: the
     * n-th AudioRecord (from 1) gives byte i of its stream as pcm(n, i), a buffer a millisecond.
     */
    static void prepare() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        setFreeBlocks(100000);
        recordings.set(0);
        ShadowAudioRecord.setSourceProvider(audioRecord -> new ShadowAudioRecord.AudioRecordSource() {
            final int recording = recordings.incrementAndGet();
            long position;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
                sleep(1);
                for (int i = 0; i < size; i++) {
                    data[offset + i] = pcm(recording, position++);
                }
                return size;
            }
        });
        played.reset();
        ShadowAudioTrack.addAudioDataListener((track, bytes, format) -> {
            synchronized (played) {
                played.write(bytes, 0, bytes.length);
            }
        });
    }

    /** Free 4096-byte blocks on the storage that holds the app's folder. */
    static void setFreeBlocks(int blocks) {
        ShadowStatFs.registerStats(MyApplication.getAppPath(), 200000, blocks, blocks);
    }

    static byte pcm(int recording, long i) {
        return (byte) (recording * 50 + i * 7 + i / 300);
    }

    static byte[] played() {
        synchronized (played) {
            return played.toByteArray();
        }
    }

    /** The audio of the take saved in the folder, in order. */
    static byte[] audioOf(java.io.File folder) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AudioDB.DBReadIterator iterator = AudioDB.load(folder).dbIterator();
        while (iterator.hasNext()) {
            ByteBuffer buffer = iterator.next();
            out.write(buffer.array(), 0, iterator.readLength);
        }
        return out.toByteArray();
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            sleep(2);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private TestHost() {
    }
}
