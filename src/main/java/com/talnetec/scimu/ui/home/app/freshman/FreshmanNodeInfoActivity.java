/*
 * Shows one freshman enrolment node: it fetches the node's data for nodeId from the server, draws
 * its QR code into a small and an enlarged JPEG in a hidden cache directory, and lists the node's
 * goods. loadStepInfo runs a background task. Its onPreExecute deletes the previous images,
 * doExecute fetches nodeInfo and writes the new files, and onExecuteSucceeded hands over to
 * updateUI. updateUI loads the files into the views and posts a delayed handler message that runs
 * loadStepInfo again, so the code regenerates on a timer. Pushed status events from EventBus patch
 * nodeInfo in place. Screen brightness is forced to maximum while the screen is resumed and
 * restored on pause.
 */
package com.talnetec.scimu.ui.home.app.freshman;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixvaren.android.utils.DensityUtil;
import cn.ixvaren.android.utils.PromptOk;
import cn.ixvaren.android.utils.StorageUtil;
import cn.ixvaren.android.utils.SystemBarTintManager;
import cn.ixvaren.android.utils.image.load.LoadImageUtil;
import cn.ixvaren.android.view.loadingview.OnReloadListener;
import cn.ixvaren.android.view.loadingview.impl.CommonLoadingView;
import cn.ixvaren.android.view.loadingview.impl.SimpleLoadingView;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;
import cn.ixvaren.java.utils.StringUtil;

import com.talnetec.scimu.App;
import com.talnetec.scimu.R;
import com.talnetec.scimu.api.biz.task.BizDataAsyncTask;
import com.talnetec.scimu.im.event.OnUpdateFreshmanNodeStatusEvent;
import com.talnetec.scimu.im.processor.message.FreshmanProcessor;
import com.talnetec.scimu.ui.BaseHeaderActivity;
import com.talnetec.scimu.ui.home.app.freshman.biz.FreshmanBiz;
import com.talnetec.scimu.ui.home.app.freshman.event.UpdateFreshmanWebPageEvent;
import com.talnetec.scimu.ui.home.app.freshman.model.NodeInfo;
import com.talnetec.scimu.ui.home.app.freshman.view.FreshmanGoodsAdapter1;
import com.talnetec.scimu.util.PayCodeImageUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 新生节点信息界面
 */
public class FreshmanNodeInfoActivity extends BaseHeaderActivity {


    /**
     * Container for the goods list; updateUI hides it when the node has no goods.
     */
    private LinearLayout llFreshmanGoodsList;
    private ListView lvFreshmanGoodsList;

    // 大二维码
    private LinearLayout llFreshmanQrBig;
    private ImageView ivFreshmanQrBig;
    /**
     * Path of the enlarged QR JPEG. It is null until a fetch writes it and is reset to null at the
     * start of each load, and onClick opens the enlarged view only when it is non-null.
     */
    private String qrCodeBigPath;

    private ImageView ivFreshmanQr;
    private String qrCodeSmallPath;

    private TextView tvQrCodeRefreshFrequency;
    private TextView tvConfirmFreshmanGoods;

    /**
     * The same list instance is given to the adapter, so updateUI clears and refills it rather
     * than replacing it.
     */
    private List<NodeInfo.FreshmanGoods> goodsList = new ArrayList<>();
    private FreshmanGoodsAdapter1 freshmanGoodsAdapter;

    private String nodeId;

    private CommonLoadingView promptView;

    private BizDataAsyncTask<Void> loadStepInfoTask;
    /**
     * Guards against overlapping loads: it is set before the task starts and cleared in
     * onPostExecute, so calls from the timer, the reload listener or the header button are dropped
     * while a load runs.
     */
    private boolean isLoadingStepInfo;

    /**
     * Written on the background thread in doExecute and read on the main thread by updateUI and
     * the event handler; it stays null until the first fetch returns.
     */
    private NodeInfo nodeInfo;
    private TextView tvNodeStatusDesc;

    /**
     * 用来重新加载界面，重新获取数据，生成二维码
     */
    private Handler handler = new Handler() {
        // Message 1 is the timed refresh that updateUI posts; it reruns the whole fetch and QR
        // generation.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    loadStepInfo();
                    break;
            }
        }
    };
    private File codeImageDir;
    /**
     * System brightness mode and level, saved in onResume and written back in onPause.
     */
    private int curBrightnessMode;
    private int curBrightness;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freshman_node_info);
        // The node id is sent in both server calls: the QR request and the goods confirmation.
        nodeId = getIntent().getStringExtra("key_string");
        String stepName = getIntent().getStringExtra("key_string2");
        setHeaderCenterTextStr(stepName);
        init();
    }

    private void init() {
        ivFreshmanQr = (ImageView) findViewById(R.id.iv_freshman_qr);
        ivFreshmanQr.setOnClickListener(this);
        tvQrCodeRefreshFrequency = (TextView) findViewById(R.id.tv_qr_code_refresh_frequency);

        tvNodeStatusDesc = (TextView) findViewById(R.id.tv_node_status_desc);

        llFreshmanGoodsList = (LinearLayout) findViewById(R.id.ll_freshman_goods_list);
        lvFreshmanGoodsList = (ListView) findViewById(R.id.lv_freshman_goods_list);
        freshmanGoodsAdapter = new FreshmanGoodsAdapter1(this, goodsList);
        lvFreshmanGoodsList.setAdapter(freshmanGoodsAdapter);

        tvConfirmFreshmanGoods = (TextView) findViewById(R.id.tv_confirm_freshman_goods);
        tvConfirmFreshmanGoods.setOnClickListener(this);


        llFreshmanQrBig = (LinearLayout) findViewById(R.id.ll_freshman_qr_big);
        llFreshmanQrBig.setOnClickListener(this);
        ivFreshmanQrBig = (ImageView) findViewById(R.id.iv_freshman_qr_big);
        // The enlarged code is square, the screen width minus dip2px(this, 70) on each side; if
        // that returns 210 on a 1080 px wide screen, the side is 1080 - 420 = 660 px.
        int qrSizeBig = App.getScreenWidth() - DensityUtil.dip2px(this, 70) * 2;
        ivFreshmanQrBig.setLayoutParams(new LinearLayout.LayoutParams(qrSizeBig, qrSizeBig));
        // The small code shows at the size it is drawn at, two fifths of the screen width.
        ivFreshmanQr.getLayoutParams().width = ivFreshmanQr.getLayoutParams().height = App.getScreenWidth() * 2 / 5;

        // Both QR files are written into this directory.
        codeImageDir = StorageUtil.getChildDirOfHiddenCache("freshman_code_qr");


        promptView = (CommonLoadingView) findViewById(SimpleLoadingView.ID);
        // Retrying from the error view goes through the same guarded load.
        promptView.setOnReloadListener(new OnReloadListener() {
            @Override
            public void onReload() {
                loadStepInfo();
            }
        });

        loadStepInfo();
    }

    public void loadStepInfo() {
        if (!isLoadingStepInfo) {
            isLoadingStepInfo = true;
            loadStepInfoTask = new BizDataAsyncTask<Void>(true) {
                @Override
                protected void onPreExecute() {
                    // Dropping the pending tick stops a timed reload from firing during this load.
                    // The old files are deleted before new names are made, and clearing the paths
                    // keeps the enlarged view from opening while loading.
                    handler.removeMessages(1);
                    deleteCodeImage(qrCodeSmallPath);
                    deleteCodeImage(qrCodeBigPath);
                    qrCodeSmallPath = qrCodeBigPath = null;
                    promptView.showForLoading();
                }

                @Override
                protected Void doExecute() throws ZYException,
                        BizFailure {
                    nodeInfo = FreshmanBiz.genQrCode(App.getToken(), nodeId);
                    String freshmanGoodsRrCode = nodeInfo.getQrCode();
                    // With an empty code no image is drawn and both paths stay null.
                    if (!StringUtil.isEmpty(freshmanGoodsRrCode)) {
                        try {
                            Bitmap bm;
                            // One timestamp prefixes both file names, so each fetch writes a fresh
                            // pair of names.
                            long time = System.currentTimeMillis();
                            // Same size as the small view set in init, for example 1080 * 2 / 5 =
                            // 432 px.
                            int qrSizeSmall = App.getScreenWidth() * 2 / 5;
                            bm = PayCodeImageUtil.createQRImage(freshmanGoodsRrCode, qrSizeSmall);
                            qrCodeSmallPath = codeImageDir.getAbsolutePath() + File.separator + time + "qrcode_small.jpg";
                            saveBitmap(bm, qrCodeSmallPath);
                            // The bitmap is released after saving, before the larger one is drawn.
                            bm.recycle();

                            int qrSizeBig = App.getScreenWidth() - DensityUtil.dip2px(FreshmanNodeInfoActivity.this, 70) * 2;
                            bm = PayCodeImageUtil.createQRImage(freshmanGoodsRrCode, qrSizeBig);
                            qrCodeBigPath = codeImageDir.getAbsolutePath() + File.separator + time + "qrcode_big.jpg";
                            saveBitmap(bm, qrCodeBigPath);
                            bm.recycle();
                        } catch (Exception e) {
                            // Any failure while drawing is rethrown as ZYException so it goes
                            // through the task's failure handling.
                            throw new ZYException(e);
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    // The result flag comes from the base task; false switches the prompt view to
                    // its error state.
                    if (result) {
                        promptView.hide();
                    } else {
                        promptView.showForError();
                    }
                    super.onPostExecute(result);
                    isLoadingStepInfo = false;
                }

                @Override
                protected void onExecuteFailure(BizFailure failure) {
                    super.onExecuteFailure(failure);
                    // Shows the server's failure message in the prompt view.
                    promptView.showForError(failure.getMessage());
                }

                @Override
                protected void onExecuteSucceeded(Void result) {
                    updateUI();
                }
            };
            loadStepInfoTask.execute();
        }
    }

    private void updateUI() {
        // Any nonzero status hides the QR code and its refresh note and shows the status
        // description. Status 0 shows the code and schedules the next refresh.
        if (nodeInfo.getStatus() != 0) {
            ivFreshmanQr.setVisibility(View.GONE);
            tvQrCodeRefreshFrequency.setVisibility(View.GONE);

            tvNodeStatusDesc.setVisibility(View.VISIBLE);
            tvNodeStatusDesc.setText(nodeInfo.getNodeStatusDescription());
            // Clearing the header text removes the refresh action while no code is shown.
            tvHeaderRight.setText("");

        } else {
            ivFreshmanQr.setVisibility(View.VISIBLE);
            tvQrCodeRefreshFrequency.setVisibility(View.VISIBLE);
            tvNodeStatusDesc.setVisibility(View.GONE);
            tvHeaderRight.setText(R.string.refresh);

            LoadImageUtil.loadImage(this, LoadImageUtil.PREFIX_FILE + qrCodeSmallPath, R.drawable.transparent_image,
                    R.drawable.transparent_image, ivFreshmanQr, false, false);
            LoadImageUtil.loadImage(this, LoadImageUtil.PREFIX_FILE + qrCodeBigPath, R.drawable.transparent_image,
                    R.drawable.transparent_image, ivFreshmanQrBig, false, false);

            handler.removeMessages(1);
            // The refresh frequency is in seconds; for example 30 gives a 30000 ms delay before
            // loadStepInfo runs again.
            handler.sendEmptyMessageDelayed(1, nodeInfo.getQrCodeRefreshFrequency() * 1000);
            tvQrCodeRefreshFrequency.setText(getString(R.string.freshman_qr_code_refresh_frequency, nodeInfo.getQrCodeRefreshFrequency()));
        }


        List<NodeInfo.FreshmanGoods> goodsListTemp = nodeInfo.getGoodsList();
        if (goodsListTemp == null || goodsListTemp.size() == 0) {
            llFreshmanGoodsList.setVisibility(View.GONE);
            tvConfirmFreshmanGoods.setVisibility(View.GONE);
        } else {
            llFreshmanGoodsList.setVisibility(View.VISIBLE);
            goodsList.clear();
            goodsList.addAll(goodsListTemp);
            freshmanGoodsAdapter.setNodeStatus(nodeInfo.getStatus());
            // The adapter shows per-item status only for a nonzero node type.
            freshmanGoodsAdapter.setStatusVisiable(nodeInfo.getType() != 0);
            freshmanGoodsAdapter.notifyDataSetChanged();
        }


        // The confirm button needs goods, a nonzero type, and a status other than 1; this
        // overrides the visibility set in the block above.
        if (goodsListTemp == null || goodsListTemp.size() == 0 || nodeInfo.getType() == 0 || nodeInfo.getStatus() == 1) {
            tvConfirmFreshmanGoods.setVisibility(View.GONE);
        } else {
            tvConfirmFreshmanGoods.setVisibility(View.VISIBLE);
        }
    }

    private void deleteCodeImage(String path) {
        // The path may be null before the first fetch or after a load cleared it; the result of
        // delete is ignored.
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    private void saveBitmap(Bitmap bm, String filePath) {
        // Writes a JPEG at quality 100 and closes the stream. Errors are logged, not rethrown, so
        // doExecute carries on and keeps the path.
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            bm.compress(Bitmap.CompressFormat.JPEG,
                    100, out);
        } catch (IOException e) {
            App.Logger.e("SAVE_IMAGE_TO_LOCAL_CACHE_THROW_EXCEPTION",
                    "将图片存放到本地缓存中出现异常", e);
        } catch (IllegalStateException e) {
            App.Logger.e("SAVE_IMAGE_TO_LOCAL_CACHE_THROW_EXCEPTION",
                    "将图片存放到本地缓存中出现异常", e);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_freshman_qr:
                // The enlarged code opens only after images exist, and the status bar turns white
                // to match it.
                if (qrCodeBigPath != null) {
                    llFreshmanQrBig.setVisibility(View.VISIBLE);
                    tint(Color.WHITE);
                }
                break;
            case R.id.tv_confirm_freshman_goods:
                studentConfirm();
                break;
            case R.id.ll_freshman_qr_big:
                llFreshmanQrBig.setVisibility(View.GONE);
                // Closing the enlarged view restores the status bar to the pay-code background
                // colour.
                tint(getResources().getColor(R.color.paycode_bg_color));
                break;
        }
    }

    private void studentConfirm() {
        // Sends the goods confirmation for nodeId; on success it shows a toast and closes the
        // screen.
        new BizDataAsyncTask<Void>(getSimpleLoadingView()) {
            @Override
            protected Void doExecute() throws ZYException,
                    BizFailure {
                FreshmanBiz.confirmReceiveGoods(App.getToken(), nodeId);
                return null;
            }

            @Override
            protected void onExecuteSucceeded(Void result) {
                App.Logger.t(FreshmanNodeInfoActivity.this, getString(R.string.collect_goods_sucess));
                finish();
            }
        }.execute();
    }

    @Override
    protected void onClickHeaderRight() {
        super.onClickHeaderRight();
        // The header refresh goes through the same guard, so a tap during a load is ignored.
        loadStepInfo();
    }

    private void tint(int color) {
        // Status bar tinting is applied only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setTintColor(color);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            //获得当前屏幕亮度的模式
            curBrightnessMode = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
            curBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
                    255);//设置为最大亮度
        } catch (Exception e) {
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 255 * (1 / 255) is 1.0f, full brightness for this window alone.
        lp.screenBrightness = 255 * (1f / 255f);
        getWindow().setAttributes(lp);
    }


    @Override
    protected void onPause() {
        super.onPause();
        try {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, curBrightnessMode);
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
                    curBrightness);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Converts the saved 0–255 level to the window's 0–1 scale, for example 128 gives
            // about 0.502.
            lp.screenBrightness = curBrightness * (1f / 255f);
            getWindow().setAttributes(lp);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending tick and cancelling a running task stops a reload from starting
        // after the screen is destroyed.
        handler.removeMessages(1);

        if (loadStepInfoTask != null) {
            loadStepInfoTask.cancel(true);
        }
    }

    @Override
    protected boolean needRegisterEventBus() {
        // Registration is what delivers OnUpdateFreshmanNodeStatusEvent to OnUpdateFreshmanStatus.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes the enlarged code and restores the tint, and only leaves the screen
        // when it is already hidden.
        if (llFreshmanQrBig.getVisibility() == View.VISIBLE) {
            llFreshmanQrBig.setVisibility(View.GONE);
            tint(getResources().getColor(R.color.paycode_bg_color));
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void OnUpdateFreshmanStatus(OnUpdateFreshmanNodeStatusEvent event) {
        FreshmanProcessor.PushedFreshmanNodeInfo pNodeInfo = event.getNodeInfo();
        // Pushes are ignored before the first fetch and once the node's status is 1. Only a real
        // status change patches nodeInfo, redraws the screen and shows the message.
        if (nodeInfo != null && nodeInfo.getStatus() != 1) {
            if (nodeInfo.getStatus() != pNodeInfo.getNodeStatus()) {
                nodeInfo.setStatus(pNodeInfo.getNodeStatus());
                nodeInfo.setNodeStatusDescription(pNodeInfo.getMessage());
                updateUI();
                showPromptDialog(pNodeInfo.getNodeStatus(), pNodeInfo.getMessage());

            }
        }
    }

    private void showPromptDialog(final int nodeCurrentStatus, String mesage) {
        new PromptOk(FreshmanNodeInfoActivity.this) {
            @Override
            protected void onOk() {
                // Confirming the prompt closes the screen only when the new status is 1.
                if (nodeCurrentStatus == 1) {
                    finish();
                }
            }
        }.show(R.string.prompt, mesage);
    }

    @Override
    protected void onStop() {
        // Posted on every stop so other subscribers can refresh the freshman web page.
        EventBus.getDefault().post(new UpdateFreshmanWebPageEvent());
        super.onStop();
    }
}
