/*
 * Records from the microphone on its own thread and reports whether a loud enough sound was heard.
 * For the first 7 seconds it averages the mean-square level of each buffer to get a baseline, and
 * sets the threshold to 5 times that average. The first buffer at or above the threshold sets
 * bIsVoice and stops recording.
 */
package com.belromex.game.latale.small;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class VoiceControl extends Thread{
	 /*7000（毫秒） * 5（倍前值）*/
	public static final int SAMPLING_TIME = 7000;
	public static final int VOICE_PARAMETER_TIMES = 5;
	
	/** 录音的频率 */
	private static final int frequency = 11025;
	/** 录音的通道（单声道） */
	private static final int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	/** 录音的格式 */
	private static final int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
	/** 录音开始标志 */
	private static volatile boolean isRecording = false;
	/** 是否有声音 */
	public static volatile boolean bIsVoice = false;
	private double samplingTimeTotolVolume;
	private boolean isSampling;
	private int samplingTimeCnt;
	private double averageValue;
	private long samplingStartTime;
	private double maxValue;
	
	/**
	 * getMinBufferSize returns a size in bytes, which is used here as the number of 16-bit samples
	 * per read.
	 */
	int recBufSize = AudioRecord.getMinBufferSize(frequency, channelConfiguration, audioEncoding);
	AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency, channelConfiguration, audioEncoding, recBufSize);
	private short[] buffer = new short[recBufSize];
	
	/**
	 * Start may be called only once per instance, since Thread.start throws on a second call.
	 */
	public void Start() {
		// 采样初始化（时间戳，音量样本，音量平均值，音量最大幅度值）
		initSamplingTime();
		isRecording = true;
		initVoice();
		start();
	}
		
	private void initSamplingTime() {
		isSampling = true;
		samplingStartTime = 0;
		samplingTimeCnt = 0;
		averageValue = 0;
		maxValue = 0;
	}
	
	public void Stop() {
		isRecording = false;
	}
	
	public VoiceControl() {
	}
	
	@Override
	public void run() {
		try {
			samplingStartTime = System.currentTimeMillis();
			audioRecord.startRecording();
			while (isRecording) {
				double sum = 0;
				//从麦克风中获取数据
				final int read = audioRecord.read(buffer, 0, recBufSize);
				if (read <= 0) {
					continue;
				}
				
				for (int i = 0; i < read; i++) {
					// Each square is at most 2^30, so it fits in an int before being added to the
					// double sum.
					sum += buffer[i] * buffer[i];
				}
				
				//当前音量的值
				final double volume = Math.abs(sum) / read;
				
				if (isSampling) {
					if (System.currentTimeMillis() - samplingStartTime >= SAMPLING_TIME) {
						isSampling = false;
						// The baseline is fixed on the first buffer read after the 7 seconds have
						// passed.
						averageValue = samplingTimeTotolVolume / samplingTimeCnt;
						maxValue = averageValue * VOICE_PARAMETER_TIMES;
					} else {
						//统计采样时间内的总音量和获取声音的次数
						samplingTimeTotolVolume += volume;
						samplingTimeCnt++;
					}
				}
				
				//如果音量大于采样得出的最大音量，就声明有声音，并结束录音
				if (!isSampling && volume >= maxValue) {
					bIsVoice = true;
					Stop();
				}	 
			}
			audioRecord.stop();
		} catch (Exception e) {
		} finally {
			// The recorder is released whether the loop ends normally or by an exception.
			audioRecord.release();
		}
		
	}
	
	//是否有声音
	public static boolean isVoice() {
		return bIsVoice;
	}
	//声音控制初始化
	public static void initVoice() {
		bIsVoice = false;
	}
}
