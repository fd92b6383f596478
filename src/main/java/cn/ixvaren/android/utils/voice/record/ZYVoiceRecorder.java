/*
 * Records microphone audio to an AMR-NB file and reports progress and results through a callback.
 * startRecord configures a MediaRecorder and starts a Timer whose RecorderTask runs every 200 ms.
 * Each run adds 0.2 s to recordTime and posts a message to a Handler. The Handler turns these
 * messages into callback calls for microphone amplitude and remaining time, and calls stopRecord
 * once the time limit is passed. stopRecord reports either a finished file or a failure, while
 * cancelRecord deletes the file and reports nothing. The callback is called with no null check, so
 * setCallback must come before startRecord.
 */
package cn.ixvaren.android.utils.voice.record;

import android.annotation.SuppressLint;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.ixvaren.R;
import cn.ixvaren.android.utils.LogUtil;
import cn.ixvaren.android.utils.StorageUtil;
import cn.ixvaren.config.Config;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 录音工具类
 * 不持有Activity上下文
 *
 */
public class ZYVoiceRecorder {

    /** 最大录音时间 */
    private int maxTime = 60;
    /** 开始提醒剩余时间的时间点 */
    private int remindLeftTimePointer = 50;
    /** 最小录音时间 */
    private float minTime = 0.4f;

    /** 文件 */
    private File audioFile;

    /** 构造时指定的录音文件，为null时每次录音新建文件 */
    private File outputFile;

    /**
     * Message codes used only between RecorderTask and handler; they only need to be distinct.
     */
    private static final int REMIND_LEFT_TIME = 226;
    private static final int OVERTIME = 232;
    private static final int UPDATE_MIKE = 233;

    /**
     * Seconds counted by the timer in 0.2 s steps rather than read from the recorder; reset to 0
     * on each successful start.
     */
    private float recordTime;
    private MediaRecorder recorder;

    public static final int STATE_IDLE = 0;
    public static final int STATE_RECORDING = 1;

    /** 录制状态 */
    public int recordState = STATE_IDLE;

    private Timer timer;

    /**
     * 录音回调
     */
    public static interface ZYVoiceRecorderCallback {
        void onRecordFinished(int recordTime, File audioFile);

        void onRecordFailure();

        void onUpdateMike(int mikeSize);

        void onRemindLeftTime(int leftTime);
    }

    /**
     * 回调
     */
    private ZYVoiceRecorderCallback callback;

    public ZYVoiceRecorder() {

    }

    /**
     * Times are in seconds. A non-null file is reused and overwritten by every recording.
     */
    public ZYVoiceRecorder(File file,int maxRecordTime,int remindLeftTimePointer,float minRecordTime) {
        this.outputFile = file;

        this.maxTime = maxRecordTime;
        this.remindLeftTimePointer = remindLeftTimePointer;
        this.minTime = minRecordTime;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * callbacks and the overtime stopRecord run there and not on the Timer thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REMIND_LEFT_TIME:
                    callback.onRemindLeftTime(msg.arg1);
                    break;
                case OVERTIME:
                    stopRecord();
                    break;
                case UPDATE_MIKE:
                    // getMaxAmplitude gives the peak since the previous call, and 0 once the
                    // recorder has been released, for example when a tick arrives after stopping.
                    int amplitude = getVoiceAmplitude();
                    callback.onUpdateMike(amplitude);
                    break;
            }
        }
    };

    /**
     * 开始录制
     */
    public void startRecord() {
        // 未指定文件时创建录音文件，文件名是当前系统时间，避免重复
        audioFile = outputFile != null ? outputFile : new File(StorageUtil.getChildDirOfAppRootCache("temp"),
                System.currentTimeMillis() + ".amr");
        if (!audioFile.exists() || audioFile.isDirectory()) {
            try {
                audioFile.createNewFile();
            } catch (IOException e) {

            }
        }
        // Any setup failure is logged and the recorder released. If it happens before start(),
        // recordState stays idle and no callback fires.
        try {
            recorder = new MediaRecorder();
            // 音频源
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // 输出格式
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            // 音频编码
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // 输出文件
            recorder.setOutputFile(audioFile.getAbsolutePath());

            // Example: maxTime 60 gives 60000 ms. The recorder's own limit sits alongside the
            // timer's OVERTIME stop, and its listener only logs.
            recorder.setMaxDuration(maxTime * 1000);

            recorder.prepare();

            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {

                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        LogUtil.e("录音到时", "录音到时");
                    }
                }
            });

            recorder.start();

            recordTime = 0.0f;
            recordState = STATE_RECORDING;
            // 设置定时器，开始计时，定时发送录音音量
            timer = new Timer();
            // The first tick comes after 200 ms, then one every 200 ms on the Timer's background
            // thread.
            timer.schedule(new RecorderTask(), 200, 200);

            LogUtil.e("开始录音", "开始录音了");

        } catch (IllegalStateException e) {
            LogUtil.e("准备录音", "准备录音异常", e);
            releaseRecorder();
        } catch (IOException e) {
            LogUtil.e("准备录音", "准备录音异常", e);
            releaseRecorder();
        } catch (Exception e) {
            LogUtil.e("准备录音", "准备录音异常", e);
            releaseRecorder();
        }
    }

    /**
     * 停止录音
     */
    public void stopRecord() {
        if (recorder != null) {
            try {
                recorder.stop();
                timer.cancel();
                recorder.release();
                recorder = null;
                recordState = STATE_IDLE;
                // Example: with minTime 0.4, a stop after two ticks (0.2f + 0.2f is exactly 0.4f)
                // counts as too short. The file is kept and no callback fires.
                if (recordTime <= minTime) {
                    Toast.makeText(Config.getInstance().getContext(),R.string.record_duration_too_sort, Toast.LENGTH_SHORT).show();
                    LogUtil.e("结束录音", "结束录音_时间太短");
                } else {
                    LogUtil.e("结束录音", "结束录音_录音完成");
                    // The reported duration is at least 1 s: 0.6 s becomes 1, and 3.8 s is
                    // truncated to 3 by the int cast.
                    if (recordTime < 1.0f) {
                        recordTime = 1.0f;
                    }
                    // An empty file is reported as a failure even when enough time has been
                    // counted.
                    if (audioFile.length() == 0) {
                        callback.onRecordFailure();
                    }else {
                        callback.onRecordFinished((int) recordTime, audioFile);
                    }
                }
            } catch (Exception e) {
                // Any exception from stopping or releasing the recorder is reported as a failure,
                // after the timer is stopped and the recorder released.
                timer.cancel();
                releaseRecorder();
                recordState = STATE_IDLE;
                callback.onRecordFailure();
            }
        }
    }


    /**
     * Discards the current take. The file is deleted before the recorder stops, the timer and
     * recorder are released, and no callback fires. Does nothing when not recording.
     */
    public void cancelRecord(){
        if (recorder != null) {
            if (audioFile != null && audioFile.exists()) {
                audioFile.delete();
            }
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // 刚开始就取消时还没有录到数据，stop 会抛出异常；录音照样丢弃
            }
            timer.cancel();
            recorder.release();
            recorder = null;
            recordState = STATE_IDLE;
        }
    }

    /** 录音失败时释放录音机 */
    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }


    public void setCallback(ZYVoiceRecorderCallback callback) {
        this.callback = callback;
    }

    private int getVoiceAmplitude() {
        if (recorder != null) {
            return recorder.getMaxAmplitude();
        }
        return 0;
    }

    /**
     * True from a successful startRecord until stopRecord or cancelRecord returns the state to
     * idle.
     */
    public boolean isRecording() {
        return (recordState == STATE_RECORDING);
    }

    private class RecorderTask extends TimerTask {
        @Override
        public void run() {
            Message msg = new Message();
            // After the overtime tick, later ticks do nothing until stopRecord cancels the timer.
            // With maxTime 60, OVERTIME is sent once, at about 60.2.
            if (recordTime >= (maxTime + 0.2f)) {
                // 录音时间已超过最大时长
                return;
            }
            recordTime += 0.2f;
            // Example with maxTime 60 and remind point 50: from about 50 s, every tick sends a
            // reminder with arg1 = (int)(60 - t). That is roughly 10 counting down to 0, with each
            // whole number repeated for about five ticks.
            if (recordTime > maxTime) {
                // 录制到达指定长度
                handler.sendEmptyMessage(OVERTIME);
            } else {
                if (recordTime >= remindLeftTimePointer) {
                    // 提醒剩余录音时间
                    msg.what = REMIND_LEFT_TIME;
                    msg.arg1 = (int) (maxTime - recordTime);
                    handler.sendMessage(msg);
                }
                // 更新话筒图标
                handler.sendEmptyMessage(UPDATE_MIKE);
            }
        }
    }
}
