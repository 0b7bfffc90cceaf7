package cj.recorder.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

import cj.recorder.MainActivity;

import com.socks.library.KLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/*
 * This is the main audio manager of the application. Recording,
 * editing and playback are all done through this class.
 */
public class AudioManager {
    //TODO: have a settings menu with these properties
    private static final String LOG_TITLE = "Entrada-AudioManager";
    public static final int SAMPLE_RATE_HZ = 44100;
    public static final int CHANNELS = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    public static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Sized from the platform minimum at class load; the static block below may then halve it for
     * major release 5 and later. BYTES_PER_UNIT is a final copy taken before that block runs, so
     * it keeps the unhalved minimum, rounded down to a multiple of four bytes so that its half is
     * still a whole number of 16-bit frames, as AudioRecord and AudioTrack require.
     */
    public static int BUFFER_SIZE = AudioRecord.getMinBufferSize(AudioManager.SAMPLE_RATE_HZ,AudioManager.CHANNELS,AudioManager.ENCODING);
    public static final int BYTES_PER_UNIT = BUFFER_SIZE / 4 * 4;
    /**
     * 16-bit mono PCM is two bytes per sample, so a unit of BYTES_PER_UNIT bytes holds half that
     * many samples. Frame indices from the UI are multiplied by this to get sample offsets.
     */
    public static final int SAMPLES_PER_UNIT = AudioManager.BYTES_PER_UNIT/2;

    /**
     * Fifteen seconds at 44100 Hz gives 661500. It is compared against a running byte count, so a
     * segment closes after 661500 bytes, which is about 7.5 seconds of 16-bit mono audio.
     */
    public static int  MAX_SEGMENT_LENGTH =  (int) (AudioManager.SAMPLE_RATE_HZ * 15.0f);

    static
    {

        String currentapiVersion = Build.VERSION.RELEASE;
        Log.e("" , "currentapiversion--"+currentapiVersion);
        // Only the major part of the release string is parsed, so "4.4.2" gives 4. A release
        // string whose first part is not an integer throws here and fails class initialisation.
        if (Integer.parseInt(currentapiVersion.split("\\.")[0])<5) {

            BUFFER_SIZE = AudioRecord.getMinBufferSize(AudioManager.SAMPLE_RATE_HZ,AudioManager.CHANNELS,AudioManager.ENCODING);

        } else {

            // For major release 5 and later the read and playback buffer is half the platform
            // minimum, SAMPLES_PER_UNIT bytes, so each waveform frame is one read there.
            BUFFER_SIZE = BYTES_PER_UNIT / 2;

        }
    }

    private MainActivity activity;
    private AudioState state = AudioState.IDLE;
    private boolean isSpeakerOn = true;
    private boolean hasChanges = false;
    private AudioDB audioDB;

    private RecordThread recordThread = null;
    private AudioPlayThread audioPlayThread = null;

    public AudioManager(MainActivity activity){
        this.activity = activity;
    }

    /**
     * @param startPosition frame at which recording starts
     * @param overwrite true if the new audio replaces the existing audio from that position
     */
    public void startRecord(int startPosition,boolean overwrite) {
        // A recording starts only from IDLE. The state changes to RECORDING here, before the IO
        // thread starts, so a second quick call does not start a second recorder.
        if(this.isIDLE()){
            state = AudioState.RECORDING;
            recordThread = new RecordThread(startPosition,overwrite);
            Observable<AudioDB> observable = Observable.create(recordThread)
                    .subscribeOn(Schedulers.io()) // 指定 subscribe() 发生在 IO 线程
                    .observeOn(AndroidSchedulers.mainThread());
            observable.subscribe(new Observer<AudioDB>() {
                @Override
                public void onCompleted() {
                    // Called when the read loop finishes after stop; onError ends a recording that
                    // failed, so the next one can start.
                    state = AudioState.IDLE;
                }

                @Override
                public void onError(Throwable e) {
                    state = AudioState.IDLE;
                }

                @Override
                public void onNext(AudioDB audioDB) {

                }
            });


        }
    }

    public void startPlay(final int startFrame) {
        if(!this.isPlaying()){

            KLog.i("offset position = " + startFrame);
            // The frame index is turned into a sample offset here and the iterator skips that
            // many samples.
            audioPlayThread = new AudioPlayThread(startFrame * SAMPLES_PER_UNIT);
            Observable<Integer> observable = Observable.create(audioPlayThread)
                    .subscribeOn(Schedulers.io()) // 指定 subscribe() 发生在 IO 线程
                    .observeOn(AndroidSchedulers.mainThread());
            observable.subscribe(new Observer<Integer>() {
                @Override
                public void onCompleted() {
                    state = AudioState.IDLE;
                    // Runs on the main thread through observeOn. It fires also when playback
                    // returns early on an empty database, which completes the subscriber itself.
                    activity.stopPlay();
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Integer s) {

                }
            });


        }
    }

    public void stopRecord() {
        if (recordThread != null) {
            recordThread.stop();
            // Waits until the recording thread has written its last buffer and, in overwrite
            // mode, erased the replaced audio, so the take saved is the one on screen.
            recordThread.awaitEnd();
            recordThread = null;
            audioDB.save();
        }
    }

    public void stopPlay() {
        state = AudioState.IDLE;
        if (audioPlayThread != null) {
            audioPlayThread.stop();
            audioPlayThread = null;
        }
    }

    public void stopAll() {
        stopRecord();
        stopPlay();
    }

    public boolean getIsInserting(){
        // With no active recording this reports true.
        if(recordThread != null)
            return recordThread.isInserting;
        else
            return true;
    }

    public void setAudioDB(AudioDB audioDB) {
        this.audioDB = audioDB;
    }

    public AudioDB getAudioDB() {
        return audioDB;
    }

    public void truncateRecording(long startFrame) {
        hasChanges = true;
        // A frame index is turned into a sample offset before truncating.
        audioDB.truncate(startFrame * SAMPLES_PER_UNIT);
    }

    public long getRecordingLength() {
        // Total samples divided by samples per unit gives the length in waveform frames, and 0
        // when no database is set.
        return (audioDB==null) ? 0 : audioDB.getTotalLength()/SAMPLES_PER_UNIT;
    }

    public long getDurationInMS() {
        return audioDB.getDurationInMS();
    }

    public long getDurationInSecs() {
        return this.getDurationInMS() / 1000;
    }

    public long getSamplesInMS(long frame){
    	return audioDB.getSamplesInMS(frame * SAMPLES_PER_UNIT);
    }

    public boolean hasUnsavedChanges(){
    	return hasChanges;
    }

    public AudioState getState() {
        return state;
    }

    public void removeFrames(int offset){
        // Drops every waveform frame from offset to the end. offset must lie between 0 and the
        // frame count.
        audioDB.frameHeights.subList(offset,audioDB.frameHeights.size()).clear();
    }

    public boolean isRecording() {
        return this.getState() == AudioManager.AudioState.RECORDING;
    }

    public boolean isPlaying() {
        return this.getState() == AudioManager.AudioState.PLAYING;
    }

    public boolean isIDLE(){
        return this.getState() == AudioManager.AudioState.IDLE;
    }

    /*Background thread for recording audio, segmenting it and captuing it.*/
    public class RecordThread implements Observable.OnSubscribe<AudioDB> {

        private volatile boolean isRunning = false;
        private AudioRecord ar;
        boolean isInserting;
        int currentFrame;
        private boolean overwrite;
        
        public RecordThread(int offset,boolean overwrite) {
            isRunning = true;
            // The insert path is taken only when recording starts before the last existing frame.
            if(offset < audioDB.getFramesSize())
                isInserting = true;
            else
                isInserting = false;
            this.overwrite = overwrite;
            this.currentFrame = offset;
            this.offset = offset*SAMPLES_PER_UNIT;
        }

        int offset ;
        private final CountDownLatch ended = new CountDownLatch(1);

        public void call(Subscriber<? super AudioDB> subscriber) {

            byte[] buffer = new byte[AudioManager.BUFFER_SIZE];
            int i, read, numRead;
            numRead = read = 0;
            AudioSegment segment;
            BufferedOutputStream bos = null;
            try{
                // start an audio recording session
                ar = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, SAMPLE_RATE_HZ, CHANNELS, ENCODING, BUFFER_SIZE);
                assert(ar.getState() == AudioRecord.STATE_INITIALIZED);
                ar.startRecording();
                state = AudioState.RECORDING;

                while(isRunning){
                    //Set up the next segment
                    segment = new AudioSegment();
                    // Each pass of the outer loop makes a new segment file and registers it at the
                    // current sample offset.
                    File file = new File(audioDB.getBasePath(), segment.getFileName());
                    OutputStream os = new FileOutputStream(file, true);
                    bos = new BufferedOutputStream(os);


                    audioDB.addSegment(segment,offset);

                    String currentapiVersion = Build.VERSION.RELEASE;
                    int maxSegmentLength = MAX_SEGMENT_LENGTH;

                    if (Integer.parseInt(currentapiVersion.split("\\.")[0])<5) {

                        // Below major release 5 every segment may hold twice as many bytes.
                        maxSegmentLength = MAX_SEGMENT_LENGTH * 2;
                    }


                    while (numRead < maxSegmentLength && isRunning) {
                        if (Integer.parseInt(currentapiVersion.split("\\.")[0])<5) {
                            read = ar.read(buffer, 0, AudioManager.BUFFER_SIZE);

                        } else {
                            read = ar.read(buffer, 0, AudioManager.BUFFER_SIZE);

                        }
                        // A negative read is the recorder's error code; it ends the recording.
                        if (read < 0) {
                            throw new IOException("AudioRecord.read gave " + read);
                        }

                        int max = -1;

                        for(i = 0; i < read - 1; i += 2){
                            // This is the absolute product of the two bytes of each sample, used
                            // as a rough level for the waveform and not a decoded sample value. If
                            // read is 0 or less, max stays -1.
                            int value = Math.abs(buffer[i]*buffer[i+1]);
                            if(value > max) max = value;
                        }
                        if(isInserting){
                            if(overwrite){
                                if(currentFrame < audioDB.getFramesSize()){
                                    // Overwritten frames are smoothed by averaging with both
                                    // neighbours, except near either end. Neighbours are read
                                    // before this frame is written.
                                    if(currentFrame > 1 && currentFrame < audioDB.getFramesSize() -1 ){
                                        int last = audioDB.getFrameHeight(currentFrame -1);
                                        int next = audioDB.getFrameHeight(currentFrame + 1);
                                        max = (last + next + max)/3;
                                    }
                                    audioDB.setFrameHeights(max,currentFrame);
                                    currentFrame++;
                                }else {
                                    audioDB.addFrameHeight(max);
                                    int len = audioDB.getFramesSize();
                                    // An appended frame smooths the frame before it with its
                                    // predecessor. For heights 30, 60 and a new max of 90, frame
                                    // len-2 becomes (60+30+90)/3 = 60.
                                    if(len > 2){
                                        int last = audioDB.getFrameHeight(len - 2);
                                        int next = audioDB.getFrameHeight(len - 3);
                                        max = (last + next + max)/3;
                                        audioDB.setFrameHeights(max,len -2);
                                    }
                               
                                    // Past the old end, later buffers append, so the overwrite
                                    // path runs only once beyond it.
                                    isInserting = false;
                                }
                                
                            }else{
                                audioDB.insertFrameHeight(max,currentFrame);
                                if(currentFrame > 1 && currentFrame < audioDB.getFramesSize() -1 ){
                                    int last = audioDB.getFrameHeight(currentFrame -1);
                                    int next = audioDB.getFrameHeight(currentFrame -2);
                                    max = (last + next + max)/3;
                                    audioDB.setFrameHeights(max,currentFrame -1);
                                }
                                currentFrame++;
                            }

                        }else{
                            audioDB.addFrameHeight(max);
                            int len = audioDB.getFramesSize();
                            if(len > 2){
                                int last = audioDB.getFrameHeight(len - 2);
                                int next = audioDB.getFrameHeight(len - 3);
                                max = (last + next + max)/3;
                                audioDB.setFrameHeights(max,len -2);
                            }

                        }

                        // Posts one UI redraw for each buffer read, and the activity reads audioDB
                        // while this thread keeps changing it.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.refreshWave(audioDB);
                            }
                        });


                        bos.write(buffer, 0, read);
                        segment.addLength(read);
                        numRead += read;
                    }

                    KLog.i("Finished segment.");
                    if(overwrite) {
                        KLog.i("audio start over write!");
                        // After writing a segment in overwrite mode, the old audio of the same
                        // length is removed following the newly written region.
                        audioDB.eraseRegion(offset + segment.getLength(), segment.getLength());
                    }
                    offset += segment.getLength();
                    numRead = 0;
                    bos.close();

                }
                subscriber.onCompleted();
            } catch (IOException e) {
                e.printStackTrace();
                subscriber.onError(e);
            }
            finally {
                if(null != ar) {
                    // This stops and releases the recorder on every exit path, and an IOException
                    // reaches the subscriber's onError.
                    ar.stop();
                    ar.release();
                }
                // A segment left open by an error is closed here; closing it again is harmless.
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                Log.i(LOG_TITLE, "Recording complete.");
                ended.countDown();
            }
        }

        public void stop(){
            isRunning = false;
        }

        void awaitEnd() {
            try {
                ended.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /*Helper class for audio playback buffer*/
    public class AudioPlayThread implements Observable.OnSubscribe<Integer> {
        private volatile boolean isRunning = false;
        private int offset = 0;

        public AudioPlayThread(int offset){
        	isRunning = true;
            this.offset = offset;
        }

        public void call(Subscriber<? super Integer> subscriber) {
            
            // With nothing to play the subscriber completes at once, so the screen leaves play mode.
            if (audioDB.isEmpty()) {
                subscriber.onCompleted();
                return;
            }
            AudioTrack player = null;

            Log.i(LOG_TITLE, "Playback started");
            try {

            	//Create AudioTrack instance
            	if(isSpeakerOn){
                    player = new AudioTrack(android.media.AudioManager.STREAM_MUSIC, SAMPLE_RATE_HZ, CHANNELS, ENCODING, BUFFER_SIZE, AudioTrack.MODE_STREAM);
            	}else{
                    player = new AudioTrack(android.media.AudioManager.STREAM_VOICE_CALL, SAMPLE_RATE_HZ, CHANNELS, ENCODING, BUFFER_SIZE, AudioTrack.MODE_STREAM);
            	}
				player.play();
                state = AudioState.PLAYING;


                int writtenBytes = 0;

                AudioDB.DBReadIterator iter = audioDB.dbIterator();
                iter.skipSamples(offset);

                while(iter.hasNext() && isRunning){
                    ByteBuffer buffer = iter.next();
                    try{
                        // Written bytes are added to offset; both count PCM bytes, as AudioDB's
                        // positions do, and the sum divided by SAMPLES_PER_UNIT gives the frame.
                        writtenBytes += player.write(buffer.array(),0,iter.readLength);
                        final int pos = (offset + writtenBytes)/SAMPLES_PER_UNIT;
                        // No position updates are posted after stop, so the UI keeps the position
                        // where it stopped.
                        if(isRunning)
                            activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.refreshStartPos(pos);
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();  
            }finally{
                if(null != player) {
                    player.stop();
                    player.release();
                }
                // Any "temp" file in the base path is removed after every playback.
                File file = new File(audioDB.getBasePath(),"temp");
                if(file.exists()){
                    file.delete();
                }
                subscriber.onCompleted();


                KLog.i("finish the play!");
            }
            
            
        }

        public void stop(){
            isRunning = false;
        }

    }


    /*Class within which we store the overall state of the AudioManager*/
    public enum AudioState {
        IDLE, PLAYING, RECORDING
    }
}
