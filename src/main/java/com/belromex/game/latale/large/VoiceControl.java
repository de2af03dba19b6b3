/*
 * Listens to the microphone on its own thread until a loud sound is detected. For the first 7
 * seconds it averages the mean square of each read of 16-bit mono samples at 11025 Hz. After that,
 * any read reaching five times that average sets the static bIsVoice flag and ends recording.
 * Start() resets the flag and launches the thread, Stop() only asks the loop to end, and isVoice()
 * reads the result.
 */
package com.belromex.game.latale.large;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

public class VoiceControl extends Thread
{
	public static final int SAMPLING_TIME     = 7000;		//声音采样时间
	public static final int VOICE_PARAMETER_TIMES = 5;		//声音采样后参数倍数

	  /**
	   * Volatile so that Stop from another thread ends the loop. Being static, it is shared by
	   * every instance.
	   */
	  private static volatile boolean isRecording = false; 
	  int recBufSize = AudioRecord.getMinBufferSize(frequency, 
			  channelConfiguration, audioEncoding); 
	  /**
	   * The recorder is allocated at construction, even if Start is never called; run releases it
	   * in finally.
	   */
	  AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency, 
			  channelConfiguration, audioEncoding,recBufSize); 
	  private static final int frequency = 11025; 
	  private static final int channelConfiguration =  
	          AudioFormat.CHANNEL_CONFIGURATION_MONO;
	  private static final int audioEncoding = AudioFormat.ENCODING_PCM_16BIT; 
	  
	  private long   samplingStartTime; //采样开始时间
	  private double samplingTimeTotolVolume;//采样时间内音量总和
	  private int    samplingTimeCnt;	//采样时间内次数
	  private double averageValue;
	  private double maxValue;
	  private boolean isSampling;
	  
	  private short[] buffer = new short[recBufSize]; 
	  
	  public static boolean bIsVoice = false;
	  public void Start() 
	  { 
		  initSamplingTime();
		  isRecording = true;
		  VoiceControl.initVoice();
		  // Thread.start runs run() on a new thread. A second Start on the same instance throws
		  // IllegalThreadStateException.
		  start();  
	  }
	  
	  private void initSamplingTime()
	  {
		  isSampling = true;
		  samplingStartTime = 0;
		  samplingTimeCnt = 0;
		  averageValue = 0;
		  maxValue = 0;
	  }
	  
	  public void Stop() 
	  { 
		  isRecording = false; 
	  } 


	  public void run() 
	  { 

		  try{
			  samplingStartTime = System.currentTimeMillis();
			  audioRecord.startRecording(); 
			  while(isRecording) 
			  { 
				  //从MIC保存数据到缓冲区 
				  int bufferReadResult = audioRecord.read(buffer, 0, recBufSize); 
				  // Failed or empty reads are skipped while recording continues.
				  if (bufferReadResult <= 0)
				  {
					  continue;
				  }
				  
				  double v = 0;
				  for (int i = 0; i < bufferReadResult; i++) 
				  {
					  // The square of a short fits in an int, and the sum is kept in a double. For
					  // example, samples 100 and -100 give 20000, a mean of 10000.
					  v += (buffer[i] * buffer[i] ); 
				  } 
				  // 平方和除以数据总长度，得到音量大小。 
				  double volume = Math.abs(v) / bufferReadResult; 
				 
				  if (isSampling)
				  {
					  // Once 7000 ms have passed, the threshold is fixed at five times the mean;
					  // for example, an average of 2000 gives 10000.
					  if (System.currentTimeMillis() - samplingStartTime >= SAMPLING_TIME)
					  {
						  isSampling = false;
						  averageValue = samplingTimeTotolVolume / samplingTimeCnt;
						  maxValue = averageValue * VOICE_PARAMETER_TIMES;
					  }
					  else
					  {
						  samplingTimeTotolVolume += volume;
						  samplingTimeCnt++;
					  }
				  }
				  
				  if (!isSampling)
				  {
					  // The read that ends sampling is tested too, against the new threshold.
					  if (volume >= maxValue)
					  {
						  bIsVoice = true;
						  Stop();
					  }
				  }
			 }

			 audioRecord.stop();
		  } catch (Exception e){
			  Log.e("VoiceControl", "recording failed", e);
		  } finally {
			  // Runs even after an exception, so the recorder cannot be reused; listening again
			  // needs a new instance.
			  audioRecord.release();
		  }
	  }
	  
	  public static boolean isVoice()
	  {
		  return bIsVoice;
	  }
	  
	  public static void initVoice()
	  {
		  // Start also calls this, so an earlier detection is forgotten when listening begins.
		  bIsVoice = false;
	  }
}
