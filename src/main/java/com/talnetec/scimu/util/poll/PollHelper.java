package com.talnetec.scimu.util.poll;

import com.talnetec.scimu.App;
import com.talnetec.scimu.api.biz.UserBiz;
import com.talnetec.scimu.jobs.event.UpdateNewMessageCountEvent;
import com.talnetec.scimu.model.NewMessageCount;
import com.talnetec.scimu.poll.PollThread;

import de.greenrobot.event.EventBus;

/**
 * 定时在后台轮询服务器。本类轮询未读信息，取得后发出 UpdateNewMessageCountEvent
 */
public class PollHelper {

    private static PollHelper instance = new PollHelper(60 * 1000);

    private final long pollInterval;

    private PollThread pollThread;

    private NewMessageCount newMessageCount;

    protected PollHelper(long pollInterval) {
        this.pollInterval = pollInterval;
    }

    public static PollHelper getInstance() {
        return instance;
    }

    /**
     * 立即轮询一次，之后每隔 pollInterval 一次；已在轮询时不做任何事
     */
    public synchronized void startPoll() {
        if (pollThread == null) {
            pollThread = new PollThread() {
                @Override
                public void run() {
                    while (!isInterrupted()) {
                        try {
                            poll();
                        } catch (Exception e) {
                            App.Logger.e("PollHelper", "poll", e);
                        }
                        try {
                            sleep(pollInterval);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            };
            pollThread.setDaemon(true);
            pollThread.start();
        }
    }

    public synchronized void stopPoll() {
        if (pollThread != null) {
            pollThread.interrupt();
            pollThread = null;
        }
    }

    /**
     * 一次轮询，在后台线程中执行
     */
    protected void poll() throws Exception {
        newMessageCount = UserBiz.getNewMessageCount(App.getToken());
        EventBus.getDefault().post(new UpdateNewMessageCountEvent());
    }

    /**
     * 最近一次轮询得到的未读信息，尚未取得时为null
     */
    public NewMessageCount getNewMessageCount() {
        return newMessageCount;
    }
}
