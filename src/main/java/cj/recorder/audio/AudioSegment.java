package cj.recorder.audio;

import java.util.UUID;

/**
 * 录音的一段：所在文件夹中一个 PCM 文件里从 start 开始的 length 个字节。
 * 新建的段有自己的文件，录音线程写入时用 addLength 增长；拆分出的段与原段共用文件。
 */
public class AudioSegment {

    private final String fileName;
    private final long start;
    private volatile long length;

    public AudioSegment() {
        this(UUID.randomUUID() + ".pcm", 0, 0);
    }

    AudioSegment(String fileName, long start, long length) {
        this.fileName = fileName;
        this.start = start;
        this.length = length;
    }

    public String getFileName() {
        return fileName;
    }

    long getStart() {
        return start;
    }

    public long getLength() {
        return length;
    }

    void setLength(long length) {
        this.length = length;
    }

    /**
     * Only the recording thread grows a segment, so the read-and-add needs no lock.
     */
    public void addLength(long bytes) {
        length += bytes;
    }
}
