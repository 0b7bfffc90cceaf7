package cj.recorder;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.AudioRecord;
import android.os.Looper;

import cj.recorder.audio.AudioDB;
import cj.recorder.audio.AudioManager;
import cj.recorder.audio.AudioSegment;
import cj.recorder.database.AudioBean;
import cj.recorder.database.AudioBeanUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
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
        Map<AudioRecord, ShadowAudioRecord.AudioRecordSource> sources = new ConcurrentHashMap<>();
        ShadowAudioRecord.setSourceProvider(audioRecord -> sources.computeIfAbsent(audioRecord,
                key -> new ShadowAudioRecord.AudioRecordSource() {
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
                }));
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

    /** What the recording-th AudioRecord gives from byte from on, length bytes. */
    static byte[] recorded(int recording, int from, int length) {
        byte[] audio = new byte[length];
        for (int i = 0; i < length; i++) {
            audio[i] = pcm(recording, from + i);
        }
        return audio;
    }

    static byte[] played() {
        synchronized (played) {
            return played.toByteArray();
        }
    }

    /**
     * Stores a take as the app does: a folder under the app's folder with one segment of frames
     * buffers, byte i being pcm(0, i), its AudioDB and its row.
     */
    static AudioBean storeTake(String name, long categoryId, int frames) throws IOException {
        File folder = new File(MyApplication.getAppPath(), name);
        folder.mkdirs();
        AudioDB take = new AudioDB(folder);
        AudioSegment segment = new AudioSegment();
        byte[] audio = recorded(0, 0, frames * AudioManager.BUFFER_SIZE);
        try (FileOutputStream out = new FileOutputStream(new File(folder, segment.getFileName()))) {
            out.write(audio);
        }
        take.addSegment(segment, 0);
        segment.addLength(audio.length);
        for (int i = 0; i < frames; i++) {
            take.addFrameHeight(100 * i);
        }
        take.save();
        AudioBean bean = new AudioBean(name, take.getDuration(), folder.getAbsolutePath(),
                System.currentTimeMillis(), new Date(), categoryId, false);
        AudioBeanUtil.insert(bean);
        return bean;
    }

    /** The audio of the take saved in the folder, in order. */
    static byte[] audioOf(File folder) {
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
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            sleep(2);
        }
        shadowOf(Looper.getMainLooper()).idle();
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
