/*
 * Shows a two-factor authentication message that arrives as an intent extra, with one tappable
 * text per action, and sends the chosen action to the server. onCreate and onNewIntent both run
 * init and then onViewDidLoad, in that order: init reads the message and looks up the views, and
 * onViewDidLoad works out the sizes and rebuilds the action list. Each action view carries its
 * Action as a tag, so the one shared click listener can pass that action's string to doAction.
 * doAction runs a background request and closes the screen when it succeeds. onResume posts an
 * event that clears the notification for these messages.
 */
package com.talnetec.scimu.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixvaren.android.utils.DensityUtil;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.talnetec.scimu.App;
import com.talnetec.scimu.R;
import com.talnetec.scimu.api.biz.UserBiz;
import com.talnetec.scimu.api.biz.task.BizDataAsyncTask;
import com.talnetec.scimu.im.manager.MessageNotificationManager;
import com.talnetec.scimu.model.TwoFactorAuthenticationMessage;
import com.talnetec.scimu.ui.teaching.event.ClearNotificationEvent;

import de.greenrobot.event.EventBus;

/**
 * 双因子认证消息页面
 * <p/>
 * {@link com.talnetec.scimu.model.TwoFactorAuthenticationMessage}
 */
public class TwoFactorAuthenticationActivity extends BaseActivity {

    /**
     * Filled by init from the intent extra; onViewDidLoad reads its message and action list, so
     * init must run first.
     */
    private TwoFactorAuthenticationMessage tfaMsg;

    private TextView tvMsg;
    private LinearLayout llContainer;

    /**
     * The pixel sizes from here down are computed in onViewDidLoad and then read by
     * genOneActionView for every action, so they must be set before any view is built.
     */
    private int paddingLeftAndRight;
    private int paddingTopAndBottom;

    private int marginTop;
    private LinearLayout.LayoutParams actionItemLp;
    private int frameRadios;
    private int frameWidth;
    private int frameHeight;
    private int actionTextSize;
    /**
     * Longest action name, counted in characters, used to size the frame bitmap.
     */
    private int actionNameStringMaxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_two_factor_authentication);

        App.Logger.e("TekkmanBlade", "onCreate");

        init();

        onViewDidLoad();
    }

    @Override
    protected void onResume() {
        super.onResume();

        App.Logger.e("TekkmanBlade", "onResume");

        // 清除双因子认证消息的通知状态
        EventBus.getDefault().post(new ClearNotificationEvent(MessageNotificationManager.NotificationType.TFAM, 0));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that init's getIntent call reads the new message, not the
        // one that first started the activity.
        setIntent(intent);

        App.Logger.e("TekkmanBlade", "onNewIntent");

        // Runs the same two steps as onCreate so the screen is rebuilt for the new message.
        init();

        onViewDidLoad();
    }

    private void init() {
        // The extra key is spelled as shown, so senders must use exactly this string.
        tfaMsg = (TwoFactorAuthenticationMessage) getIntent().getSerializableExtra("tow_factor_authentication_msg");

        tvMsg = (TextView) findViewById(R.id.tv_msg);
        llContainer = (LinearLayout) findViewById(R.id.ll_container);

        // 关闭按钮
        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void onViewDidLoad() {

        paddingLeftAndRight = DensityUtil.dip2px(this, 30);

        paddingTopAndBottom = DensityUtil.dip2px(this, 4);

        marginTop = DensityUtil.dip2px(this, 20);
        actionItemLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        actionItemLp.setMargins(0, marginTop, 0, 0);

        // The number 17 is used both as the text size and, through dip2px, as a rough width and
        // height per character of the frame.
        actionTextSize = 17;

        // Scans every action for the longest name, because every frame is drawn with that one
        // width.
        for (TwoFactorAuthenticationMessage.Action action : tfaMsg.getActions()) {
            int nameStringCount = action.getName().length();

            if (actionNameStringMaxCount < nameStringCount) {
                actionNameStringMaxCount = nameStringCount;
            }
        }

        frameRadios = 0;
        // Width is 60dp of side padding, plus 17dp per character, plus 10dp; for a longest name of
        // 4 characters that gives 60 + 68 + 10 = 138dp. Height is 8dp + 17dp + 4dp = 29dp.
        frameWidth = paddingLeftAndRight * 2 + actionNameStringMaxCount * DensityUtil.dip2px(this, actionTextSize) + DensityUtil.dip2px(this, 10);
        frameHeight = paddingTopAndBottom * 2 + DensityUtil.dip2px(this, actionTextSize) + DensityUtil.dip2px(this, 4);

        tvMsg.setText(tfaMsg.getMessage());

        // Clears views left by an earlier message so that a rebuild from onNewIntent does not
        // repeat actions.
        llContainer.removeAllViews();

        for (TwoFactorAuthenticationMessage.Action action : tfaMsg.getActions()) {
            // Every item shares one LayoutParams object with a 20dp top margin.
            llContainer.addView(genOneActionView(action), actionItemLp);
        }
    }

    /**
     * Reads the Action from the view tag that genOneActionView set.
     */
    private View.OnClickListener actionClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TwoFactorAuthenticationMessage.Action action = (TwoFactorAuthenticationMessage.Action) v.getTag();

            doAction(action.getAction());
        }
    };

    private View genOneActionView(TwoFactorAuthenticationMessage.Action action) {

        TextView tv = new TextView(this);

        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(actionTextSize);

        tv.setPadding(paddingLeftAndRight, paddingTopAndBottom, paddingLeftAndRight, paddingTopAndBottom);

        // The color is stored without the leading '#'; parseColor throws IllegalArgumentException
        // if the result is not a valid color string.
        int color = Color.parseColor("#" + action.getColor());

        tv.setTextColor(color);
        tv.setText(action.getName());

        // Only actions with the frame flag get an outline, drawn in the action's own text color
        // with a 1dp stroke.
        if (action.isFrameEnable()) {

            tv.setBackgroundDrawable(new BitmapDrawable(getResources(), getRoundStrokBitmap(Color.WHITE, color, frameWidth, frameHeight,
                    frameRadios, DensityUtil.dip2px(this, 1))));
        }

        tv.setTag(action);
        tv.setOnClickListener(actionClick);

        return tv;
    }


    /**
     * Confirms the chosen action for the current user's code on a background task, and finishes
     * the screen only after the request succeeds.
     */
    private void doAction(final String action) {
        new BizDataAsyncTask<Void>(getSimpleLoadingView()) {
            @Override
            protected Void doExecute() throws ZYException, BizFailure {
                UserBiz.twoFactorAuthenticationLoginConfirm(App.getCurrentUser().getCode(), action);
                return null;
            }

            @Override
            protected void onExecuteSucceeded(Void result) {
                finish();
            }

        }.execute();
    }

    /**
     * Draws only a stroked rounded rectangle onto a transparent ARGB bitmap of the given size;
     * with a round of 0 it is a plain rectangle.
     */
    private Bitmap getRoundStrokBitmap(int fillColor, int strokColor, int width, int height, int round, int strokWidth) {

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        RectF outerRect = new RectF(0, 0, width, height);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(strokColor);
        paint.setStrokeWidth(strokWidth);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(outerRect, round, round, paint);

        return output;
    }
}
