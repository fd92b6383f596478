/*
 * Polls the server every five seconds for messages pushed to the current user. It hands each
 * message, on the main thread, to every registered processor that claims its type. poll() fetches
 * with the current token and then posts the dispatch loop to a main-looper Handler, so processors
 * run where they can touch UI and notifications. onCreate registers the three processors before
 * polling starts, and onDestroy stops polling.
 */
package com.talnetec.scimu.im.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnetec.scimu.App;
import com.talnetec.scimu.api.biz.UserBiz;
import com.talnetec.scimu.im.manager.MessageNotificationManager;
import com.talnetec.scimu.im.processor.MessageProcessor;
import com.talnetec.scimu.im.processor.message.FreshmanProcessor;
import com.talnetec.scimu.im.processor.message.TCourseMessageProcessor;
import com.talnetec.scimu.im.processor.message.TwoFactorAuthenticationMessageProcessor;
import com.talnetec.scimu.util.poll.PollHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 消息服务：定时从服务器取回推送给当前用户的消息（{type, content}），在主线程中交给处理该类型的处理器
 */
public class IMService extends Service {

    /**
     * Poll period in milliseconds: 5 * 1000 = 5000.
     */
    private static final long FETCH_INTERVAL = 5 * 1000;

    private List<MessageProcessor> processors = new ArrayList<MessageProcessor>();

    private Handler handler = new Handler(Looper.getMainLooper());

    private PollHelper pushedMessagePoller = new PollHelper(FETCH_INTERVAL) {
        @Override
        protected void poll() throws Exception {
            // If this call throws, poll() exits before posting, so nothing is dispatched for that
            // round.
            final JsonArray messages = UserBiz.retrievePushedMessages(App.getToken());
            // Dispatch moves to the main looper; messages is final so the runnable can capture it.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (JsonElement message : messages) {
                        dispatch(message.getAsJsonObject());
                    }
                }
            });
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; the service only works when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Called only so the singleton exists before any processor asks for it.
        MessageNotificationManager.getInstance();
        processors.add(new TwoFactorAuthenticationMessageProcessor(this));
        processors.add(new FreshmanProcessor(this));
        processors.add(new TCourseMessageProcessor(this));
        // Started last, so no batch can arrive before the processors are registered.
        pushedMessagePoller.startPoll();
    }

    @Override
    public void onDestroy() {
        pushedMessagePoller.stopPoll();
        super.onDestroy();
    }

    private void dispatch(JsonObject message) {
        // A message with no "type" member throws here, outside the try below, so it is not caught
        // by this method.
        String type = message.get("type").getAsString();
        // Every matching processor gets the message, not only the first, so several may handle one
        // type.
        for (MessageProcessor processor : processors) {
            if (processor.needProcess(type)) {
                try {
                    // The Gson content is turned back into text and reparsed as an org.json object
                    // for the processors; both trailing flags are true, so bar tips and sound are
                    // requested. A parse error or a processor failure is logged, and the loop goes
                    // on to the next processor.
                    processor.processPushedMessage(type, new JSONObject(message.get("content").toString()), true, true);
                } catch (Exception e) {
                    App.Logger.e("IMService", "process " + type, e);
                }
            }
        }
    }
}
