package cj.recorder.audio;

import cj.recorder.Utils.CommonUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 一条录音：文件夹（getBasePath）中的各段 PCM 文件，按播放顺序排列，以及波形每帧的高度。
 * 所有位置与长度都以 PCM 字节计（44100 Hz，16 bit，单声道）。
 */
public class AudioDB {

    /**
     * The saved description of a take: its segments in order and its frame heights.
     */
    private static final String INDEX_FILE = "segments.dat";
    private static final int BYTES_PER_SECOND = AudioManager.SAMPLE_RATE_HZ * 2;

    private final File basePath;
    private final List<AudioSegment> segments = new ArrayList<>();
    /**
     * One height per AudioRecord read. The recording thread writes them while the main thread
     * draws them, so every access goes through the synchronized list.
     */
    final List<Integer> frameHeights = Collections.synchronizedList(new ArrayList<Integer>());

    public AudioDB(File basePath) {
        this.basePath = basePath;
    }

    /**
     * An empty take with no folder; save does nothing for it.
     */
    public static AudioDB createNullAudioDB() {
        return new AudioDB(null);
    }

    public static AudioDB load(File basePath) {
        AudioDB audioDB = new AudioDB(basePath);
        File index = new File(basePath, INDEX_FILE);
        if (!index.exists()) {
            return audioDB;
        }
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(index)))) {
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                audioDB.segments.add(new AudioSegment(in.readUTF(), in.readLong(), in.readLong()));
            }
            count = in.readInt();
            for (int i = 0; i < count; i++) {
                audioDB.frameHeights.add(in.readInt());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return audioDB;
    }

    public synchronized void save() {
        if (basePath == null) {
            return;
        }
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(
                new FileOutputStream(new File(basePath, INDEX_FILE))))) {
            out.writeInt(segments.size());
            for (AudioSegment segment : segments) {
                out.writeUTF(segment.getFileName());
                out.writeLong(segment.getStart());
                out.writeLong(segment.getLength());
            }
            Object[] heights = frameHeights.toArray();
            out.writeInt(heights.length);
            for (Object height : heights) {
                out.writeInt((Integer) height);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the files of the take saved in basePath; the folder itself stays.
     */
    public static void delete(File basePath) {
        for (AudioSegment segment : load(basePath).segments) {
            new File(basePath, segment.getFileName()).delete();
        }
        new File(basePath, INDEX_FILE).delete();
    }

    public File getBasePath() {
        return basePath;
    }

    public synchronized long getTotalLength() {
        long total = 0;
        for (AudioSegment segment : segments) {
            total += segment.getLength();
        }
        return total;
    }

    public boolean isEmpty() {
        return getTotalLength() == 0;
    }

    /**
     * Inserts the segment at offset, splitting the segment that holds offset; what follows moves
     * back by the segment's length as it grows.
     */
    public synchronized void addSegment(AudioSegment segment, long offset) {
        segments.add(splitAt(offset), segment);
    }

    public synchronized void eraseRegion(long start, long length) {
        int from = splitAt(start);
        segments.subList(from, splitAt(start + length)).clear();
    }

    /**
     * Drops everything from start on.
     */
    public synchronized void truncate(long start) {
        segments.subList(splitAt(start), segments.size()).clear();
    }

    /**
     * Makes a segment begin at offset, splitting the one that holds it, and returns the index of
     * that segment (the segment count when offset is at or past the end).
     */
    private int splitAt(long offset) {
        long position = 0;
        for (int i = 0; i < segments.size(); i++) {
            if (offset <= position) {
                return i;
            }
            AudioSegment segment = segments.get(i);
            long end = position + segment.getLength();
            if (offset < end) {
                long head = offset - position;
                segments.add(i + 1, new AudioSegment(segment.getFileName(), segment.getStart() + head,
                        segment.getLength() - head));
                segment.setLength(head);
                return i + 1;
            }
            position = end;
        }
        return segments.size();
    }

    public long getDurationInMS() {
        return getSamplesInMS(getTotalLength());
    }

    /**
     * The time in milliseconds at which the byte position lies.
     */
    public long getSamplesInMS(long position) {
        return position * 1000 / BYTES_PER_SECOND;
    }

    /**
     * The duration as stored in AudioBean and shown in the lists.
     */
    public String getDuration() {
        return CommonUtil.formatDuration(getDurationInMS());
    }

    public List<Integer> getFrameHeights() {
        return frameHeights;
    }

    public int getFramesSize() {
        return frameHeights.size();
    }

    public int getFrameHeight(int i) {
        return frameHeights.get(i);
    }

    public void setFrameHeights(int value, int i) {
        frameHeights.set(i, value);
    }

    public void addFrameHeight(int value) {
        frameHeights.add(value);
    }

    public void insertFrameHeight(int value, int i) {
        frameHeights.add(i, value);
    }

    public DBReadIterator dbIterator() {
        return new DBReadIterator();
    }

    /**
     * Walks the take's audio in order, a buffer of AudioManager.BUFFER_SIZE bytes at a time.
     */
    public class DBReadIterator {

        /**
         * How many bytes of the last buffer that next() gave hold audio.
         */
        public int readLength;
        private final List<AudioSegment> pieces;
        private final ByteBuffer buffer = ByteBuffer.allocate(AudioManager.BUFFER_SIZE);
        private int index;
        private long inPiece;

        DBReadIterator() {
            synchronized (AudioDB.this) {
                pieces = new ArrayList<>(segments);
            }
        }

        public void skipSamples(long n) {
            while (n > 0 && hasNext()) {
                long step = Math.min(n, pieces.get(index).getLength() - inPiece);
                inPiece += step;
                n -= step;
            }
        }

        public boolean hasNext() {
            while (index < pieces.size() && inPiece >= pieces.get(index).getLength()) {
                index++;
                inPiece = 0;
            }
            return index < pieces.size();
        }

        public ByteBuffer next() {
            byte[] array = buffer.array();
            readLength = 0;
            while (readLength < array.length && hasNext()) {
                AudioSegment piece = pieces.get(index);
                int n = (int) Math.min(array.length - readLength, piece.getLength() - inPiece);
                File file = new File(basePath, piece.getFileName());
                try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                    in.seek(piece.getStart() + inPiece);
                    in.readFully(array, readLength, n);
                } catch (IOException e) {
                    throw new IllegalStateException("can't read " + file, e);
                }
                readLength += n;
                inPiece += n;
            }
            return buffer;
        }
    }
}
