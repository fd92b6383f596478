/*
 * Lazily created singleton holding the app's two background job queues. Both are built together
 * the first time getInstance runs, and both use the application context, so App.onCreate must have
 * run before that.
 */
package com.talnetec.scimu;

import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.config.Configuration;

/**
 * 应用的后台任务队列
 */
public class JobManagerHolder {

    /**
     * Created on the first getInstance call and then shared for the life of the process.
     */
    private static JobManagerHolder instance;

    private JobManager processPushedTCourseMsgJobManager;
    private JobManager publishMeetingMessageJobManager;

    private JobManagerHolder() {
        // 推送来的消息依次处理，一次一条
        processPushedTCourseMsgJobManager = new JobManager(App.getAppContext(), new Configuration.Builder(App.getAppContext())
                .id("process_pushed_t_course_msg").maxConsumerCount(1).build());
        // Built with only an id, so this queue keeps the library's default settings.
        publishMeetingMessageJobManager = new JobManager(App.getAppContext(), "publish_meeting_message");
    }

    /**
     * synchronized keeps two threads from building two holders, and so two sets of queues under
     * the same ids.
     */
    public static synchronized JobManagerHolder getInstance() {
        if (instance == null) {
            instance = new JobManagerHolder();
        }
        return instance;
    }

    /**
     * 处理推送来的消息（存入本地并提醒）
     */
    public JobManager getProcessPushedTCourseMsgJobManager() {
        return processPushedTCourseMsgJobManager;
    }

    /**
     * 发出会议中的消息；本地存着的“发送中”的消息据此判断是否仍在发送
     */
    public JobManager getPublishMettingMessageJobManager() {
        return publishMeetingMessageJobManager;
    }
}
