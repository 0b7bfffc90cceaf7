/*
 * Exports stored recordings to MP3 files on a worker thread while a progress dialog is shown. The
 * constructor must run on the UI thread because it builds and shows that dialog; start() then runs
 * run(), which creates an MP3Export folder on external storage and, for each AudioBean, reads its
 * PCM chunks through an AudioDB iterator, encodes them with LameUtil into one reused buffer and
 * writes them to a file named after the bean. Closing the dialog sets a volatile cancel flag that
 * the loops poll. Progress and the final toast are posted back with runOnUiThread.
 */
package cj.recorder.audio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;

import cj.recorder.R;
import cj.recorder.Utils.CommonUtil;
import cj.recorder.database.AudioBean;

import com.czt.mp3recorder.PCMFormat;
import com.czt.mp3recorder.util.LameUtil;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.socks.library.KLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

public class Mp3EncodeThread extends Thread
{
	private byte[] mMp3Buffer;
	
	private static final int DEFAULT_LAME_MP3_QUALITY = 7;	
	private static final int DEFAULT_LAME_IN_CHANNEL = 1;
	private static final int DEFAULT_LAME_MP3_BIT_RATE = 16;
	private static final PCMFormat DEFAULT_AUDIO_FORMAT = PCMFormat.PCM_16BIT;

	private static final int DEFAULT_AUDIO_SOURCE = AudioSource.MIC;
	private static final int DEFAULT_CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
	public static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
	private static final int SAMPLING_RATE = AudioManager.SAMPLE_RATE_HZ;
	
	/**
	 * The smallest record buffer in bytes for mono 16-bit input at SAMPLING_RATE; it sizes the MP3
	 * output buffer below.
	 */
	public static int BUFFER_SIZE = AudioRecord.getMinBufferSize(SAMPLING_RATE,
			AudioFormat.CHANNEL_CONFIGURATION_MONO, ENCODING);
	
	private int mSampleRate = 0;
	
	private List<AudioBean> encodeData;
	private Activity activity;
	AlertDialog progressDialog;
	int totalSize;
	
	/**
	 * Volatile because the dialog's UI-thread callbacks write it while the encoding thread reads
	 * it.
	 */
	volatile boolean isCanceled = false;
	
	NumberProgressBar numberProgressBar;
	
	public Mp3EncodeThread(List<AudioBean> encodeData, Activity activity)
	{
		KLog.i("Init audio encode thread!!");
		this.encodeData = encodeData;
		this.activity = activity;
		// Room for the output of one encode call, e.g. a BUFFER_SIZE of 4096 gives 4096 * 2 * 1.25
		// + 7200 = 17440 bytes.
		int capacity = (int) (BUFFER_SIZE * 2 * 1.25 + 7200);
		mMp3Buffer = new byte[capacity];
		this.totalSize = encodeData.size();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		View progressDialogLayout = LayoutInflater.from(activity).inflate(R.layout.encode_mp3_progress_layout, null);
		numberProgressBar = (NumberProgressBar) progressDialogLayout.findViewById(R.id.number_progress_bar);
		builder.setTitle(R.string.record_file_export_dialog_title);
		builder.setView(progressDialogLayout);
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) 
			{
				// Any dismissal, including the Cancel button, marks the export as cancelled; the
				// encoding loops stop at their next check of the flag.
				isCanceled = true;
			}
		});
		
		builder.setNegativeButton(R.string.common_string_cancel, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				progressDialog.dismiss();
			}
		});
		
		progressDialog  = builder.create();
		KLog.i("show the progress dialog!!");
		progressDialog.show();
	}
	
	@Override
	public void run()
	{
		super.run();
		int bitRate = DEFAULT_LAME_MP3_BIT_RATE;
		File baseDir = Environment.getExternalStorageDirectory();
		File basePath = new File(baseDir, "MP3Export");
		// mkdirs returns false when the folder already exists, so only the exists() check below
		// decides whether export can go on.
		boolean mkResult = basePath.mkdirs();
		KLog.i("dir create result = " + mkResult);
		if (!basePath.exists()) 
		{
			// With no folder, the loop stops at its first cancel check and the cancel toast is
			// shown.
			isCanceled = true;
		}
		KLog.i("base path = " + basePath.getAbsolutePath());
		for (int i = 0; i < encodeData.size(); i++) 
		{
			// A fresh encoder for each file, so no file starts with the rest of the file before.
			// Input and output sample rates are both 44100 and the channel count is 1, so the
			// stored PCM must be 44.1 kHz mono or the output plays at the wrong speed.
			LameUtil.init(SAMPLING_RATE,
					DEFAULT_LAME_IN_CHANNEL, SAMPLING_RATE,
					bitRate, DEFAULT_LAME_MP3_QUALITY);
			if (isCanceled)
			{
				break;
			}
			AudioBean audioBean = encodeData.get(i);
			KLog.i("start export audio" + audioBean.getName());
			AudioDB audioDB = AudioDB.load(new File(audioBean.getPath()));
			File mp3File = new File(basePath, audioBean.getName() + ".mp3");
			try 
			{
				// A false result only means the file already existed; FileOutputStream below
				// truncates it, and a failure to open it ends the run through the outer catch.
				boolean createResult = mp3File.createNewFile();
				KLog.i("create result=" + createResult);
			} 
			catch (IOException e2) 
			{
				e2.printStackTrace();
			}
			FileOutputStream mp3FileOutputStream = null;
			try 
			{
				mp3FileOutputStream = new FileOutputStream(mp3File);
				
				AudioDB.DBReadIterator dbIterator = audioDB.dbIterator(); 
				while (dbIterator.hasNext())
				{
					// Checked before each chunk, so a dismissal stops the current file within one
					// chunk.
					if (isCanceled)
					{
						break;
					}
					ByteBuffer byteBuffer = dbIterator.next();	
					// Half the chunk size in bytes, because each 16-bit sample takes two bytes.
					short[] buffer = new short[AudioManager.BUFFER_SIZE >> 1];
					ByteBuffer.wrap(byteBuffer.array()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(buffer);
					try
					{
						// readLength >> 1 turns the bytes actually read into a sample count, e.g.
						// 4096 bytes give 2048 samples, so a short last chunk encodes no leftover
						// samples.
						int encodedSize = LameUtil.encode(buffer, buffer,
								dbIterator.readLength >> 1, mMp3Buffer);
						mp3FileOutputStream.write(mMp3Buffer, 0, encodedSize);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						// Stops the current file at the next check and marks the whole export as
						// cancelled.
						isCanceled = true;
					}
				}
				// The encoder holds the last samples until it is told the input has ended.
				mp3FileOutputStream.write(mMp3Buffer, 0, LameUtil.flush(mMp3Buffer));
				// Progress counts the files finished so far, this one included.
				final int percent = i + 1;
				activity.runOnUiThread(new Runnable() 
				{
					@Override
					public void run() 
					{
						// Percent of files done, e.g. with 4 files the second gives 2 * 100 / 4 =
						// 50; with an empty list the loop never runs, so totalSize is never used
						// as a divisor.
						numberProgressBar.setProgress(percent * 100/ totalSize);
					}
				});
			} 
			catch (Exception e) 
			{
				// A file that cannot be written ends the run as cancelled, so "done" is not shown.
				e.printStackTrace();
				isCanceled = true;
			}
			finally
			{
				KLog.i("finish export audio" + audioBean.getName());
				try 
				{
					if (mp3FileOutputStream != null)
					{
						mp3FileOutputStream.close();
					}
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
		}
		// Runs once after the loop to close the dialog and pick the toast from the cancel flag.
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				numberProgressBar.setProgress(100);
				KLog.i("close Dialog");
				progressDialog.dismiss();
				if (isCanceled)
				{
					CommonUtil.showLongToast(activity, R.string.record_file_export_cancel);
				}
				else
				{
					CommonUtil.showLongToast(activity, R.string.record_file_export_success);
				}
			}
		});
		
		LameUtil.close();
	}
	
	
}
