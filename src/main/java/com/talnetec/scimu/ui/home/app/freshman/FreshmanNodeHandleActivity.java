/*
 * Shows the result of scanning a student's QR code and lets the user confirm handing out goods.
 * init reads the code from the intent and loads the node info in the background. On success the
 * info is stored in nodeInfo, and updateUI redraws the avatar, name, property text and goods list.
 * Confirming calls the server with the same code and then marks the status locally. Pushed status
 * events, handled on the main thread, update nodeInfo and show a dialog.
 */
package com.talnetec.scimu.ui.home.app.freshman;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixvaren.android.utils.PromptOkCancel;
import cn.ixvaren.android.utils.image.load.LoadImageUtil;
import cn.ixvaren.android.view.loadingview.OnReloadListener;
import cn.ixvaren.android.view.loadingview.impl.CommonLoadingView;
import cn.ixvaren.android.view.loadingview.impl.SimpleLoadingView;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.talnetec.scimu.App;
import com.talnetec.scimu.R;
import com.talnetec.scimu.api.biz.task.BizDataAsyncTask;
import com.talnetec.scimu.im.event.OnUpdateFreshmanNodeStatusEvent;
import com.talnetec.scimu.im.processor.message.FreshmanProcessor;
import com.talnetec.scimu.model.AttachPic;
import com.talnetec.scimu.ui.BaseHeaderActivity;
import com.talnetec.scimu.ui.home.app.freshman.biz.FreshmanBiz;
import com.talnetec.scimu.ui.home.app.freshman.event.UpdateFreshmanWebPageEvent;
import com.talnetec.scimu.ui.home.app.freshman.model.NodeInfo;
import com.talnetec.scimu.ui.home.app.freshman.view.FreshmanGoodsAdapter1;
import com.talnetec.scimu.ui.zbar.ZBarScannerFragmentActivity;
import com.talnetec.scimu.util.ui.ImageBrowserActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class FreshmanNodeHandleActivity extends BaseHeaderActivity {

    /**
     * The % is a placeholder that is replaced by a six-digit hex color before use, giving for
     * example <font color='#333333'>.
     */
    private static final String HTML_TAG_LEFT = "<font color='#%'>";

    private static final String HTML_TAG_RIGHT = "</font>";

    private static final String DEFAULT_FORM_LABEL_COLOR = "333333";

    private static final String DEFAULT_FORM_VALUE_COLOR = "888888";

    private LinearLayout llFreshmanGoodsList;

    private ImageView ivAvatar;

    private TextView tvName;

    private TextView tvProperty;

    private ListView lvFreshmanGoodsList;

    private TextView tvConfirmGiveOutGoods;

    private CommonLoadingView promptView;

    private FreshmanGoodsAdapter1 freshmanGoodsAdapter;

    /**
     * Backing list shared with freshmanGoodsAdapter. updateUI replaces its contents in place
     * rather than the reference, so the adapter keeps seeing the same list.
     */
    private List<NodeInfo.FreshmanGoods> goodsList = new ArrayList<>();

    /**
     * Null until the first lookup succeeds. updateUI, the avatar click and the confirm success
     * path all dereference it.
     */
    private NodeInfo nodeInfo;

    /**
     * QR payload from the intent extra "key_string", sent both to the lookup and to the confirm
     * call.
     */
    private String freshmanQrCode;

    /**
     * Attached only inside updateUI, so by the time it fires, nodeInfo has been loaded.
     */
    private View.OnClickListener avatarClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent i = new Intent(FreshmanNodeHandleActivity.this, ImageBrowserActivity.class);
            AttachPic pic = new AttachPic(nodeInfo.getNewStudent().getAvatar());
            i.putExtra("pic", pic);
            startActivity(i);
        }
    };

    /**
     * Opting in to event-bus registration lets OnUpdateFreshmanStatus receive pushed status
     * changes.
     */
    @Override
    protected boolean needRegisterEventBus() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freshman_node_handle);
        setHeaderRightTextRes(R.string.continue_scan);
        ListView lv = new ListView(this);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
        init();
    }

    private void init() {
        freshmanQrCode = getIntent().getStringExtra("key_string");
        Log.e("FreshmanScan", "freshmanQrCode = " + freshmanQrCode);
        tvHeaderCenter.setText(getString(R.string.freshman_provide_goods));

        llFreshmanGoodsList = (LinearLayout) findViewById(R.id.ll_freshman_goods_list);
        ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvProperty = (TextView) findViewById(R.id.tv_property);
        lvFreshmanGoodsList = (ListView) findViewById(R.id.lv_freshman_goods_list);
        tvConfirmGiveOutGoods = (TextView) findViewById(R.id.tv_confirm_give_out_goods);
        // Clicks are routed through this activity's onClick, which maps this button to
        // confirmGiveOutGoods.
        tvConfirmGiveOutGoods.setOnClickListener(this);

        freshmanGoodsAdapter = new FreshmanGoodsAdapter1(this, goodsList);
        lvFreshmanGoodsList.setAdapter(freshmanGoodsAdapter);

        // The reload action retries the same lookup, so an error state can recover without leaving
        // the screen.
        promptView = (CommonLoadingView) findViewById(SimpleLoadingView.ID);
        promptView.setOnReloadListener(new OnReloadListener() {
            @Override
            public void onReload() {
                loadAnakysisCodeResult();
            }
        });

        loadAnakysisCodeResult();
    }

    @Override
    protected void onClickHeaderRight() {
        // Reopens the scanner and closes this screen, so a new scan replaces this screen instead
        // of stacking on top of it.
        startActivity(new Intent(this, ZBarScannerFragmentActivity.class));
        finish();
    }

    /**
     * Fetches node info for freshmanQrCode using the app token. The prompt view shows loading
     * first, then hides on a successful result or shows an error; a business failure shows its own
     * message.
     */
    private void loadAnakysisCodeResult() {
        new BizDataAsyncTask<NodeInfo>() {

            @Override
            protected void onPreExecute() {
                promptView.showForLoading();
            }

            @Override
            protected NodeInfo doExecute() throws ZYException, BizFailure {
                return FreshmanBiz.scanQrCode(App.getToken(), freshmanQrCode);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result)
                    promptView.hide();
                else
                    promptView.showForError();

                super.onPostExecute(result);
            }

            @Override
            protected void onExecuteFailure(BizFailure failure) {
                super.onExecuteFailure(failure);
                promptView.showForError(failure.getMessage());
            }

            @Override
            protected void onExecuteSucceeded(NodeInfo result) {
                nodeInfo = result;
                updateUI();
            }
        }.execute();
    }

    /**
     * Redraws everything from nodeInfo and runs after the lookup, after confirming and after each
     * pushed status change. The goods section shows only when the list is non-empty. The item
     * status column is hidden when type is 0.
     */
    private void updateUI() {
        LoadImageUtil.loadImage(this,
                nodeInfo.getNewStudent().getAvatar(),
                R.drawable.default_avatar_in_profile,
                R.drawable.default_avatar_in_profile,
                ivAvatar);
        ivAvatar.setOnClickListener(avatarClick);

        tvName.setText(nodeInfo.getNewStudent().getName());


        List<NodeInfo.FreshmanGoods> goodListTemp = nodeInfo.getGoodsList();
        if (null != goodListTemp && 0 != goodListTemp.size()) {
            llFreshmanGoodsList.setVisibility(View.VISIBLE);
            // Clearing and then adding keeps the adapter's list object while dropping items from a
            // previous draw.
            this.goodsList.clear();
            this.goodsList.addAll(goodListTemp);
            freshmanGoodsAdapter.setNodeStatus(nodeInfo.getStatus());
            // type 为 0 时不显示物品状态
            freshmanGoodsAdapter.setStatusVisiable(!(nodeInfo.getType() == 0));
            freshmanGoodsAdapter.notifyDataSetChanged();
            tvConfirmGiveOutGoods.setVisibility(View.VISIBLE);
        } else {
            llFreshmanGoodsList.setVisibility(View.GONE);
            tvConfirmGiveOutGoods.setVisibility(View.GONE);
        }

        tvProperty.setText(getTransactinDetailDisplayString());

        // This final pass decides the confirm button and overrides the earlier VISIBLE. The button
        // stays visible only when goods are present, type is not 0 and status is not 1. For
        // example, type 1 with status 2 shows it, status 1 hides it, and type 0 always hides it.
        if (null != goodListTemp && 0 != goodListTemp.size()) {
            if (nodeInfo.getType() != 0 && nodeInfo.getStatus() != 1)
                tvConfirmGiveOutGoods.setVisibility(View.VISIBLE);
            else
                tvConfirmGiveOutGoods.setVisibility(View.GONE);
        } else {
            tvConfirmGiveOutGoods.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the confirmation for the same QR code while the activity's loading view is shown. On
     * success the status is set to 2 locally without fetching again.
     */
    private void confirmGiveOutGoods() {
        new BizDataAsyncTask<Void>(getSimpleLoadingView()) {

            @Override
            protected Void doExecute() throws ZYException, BizFailure {
                FreshmanBiz.confirmGiveOutGoods(App.getToken(), freshmanQrCode);
                return null;
            }

            @Override
            protected void onExecuteSucceeded(Void result) {
                nodeInfo.setStatus(2);
                updateUI();
                // Needed after updateUI, because status 2 with a non-zero type leaves the button
                // visible there; hiding it here keeps it from being pressed again on this screen.
                tvConfirmGiveOutGoods.setVisibility(View.GONE);
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_confirm_give_out_goods:
                confirmGiveOutGoods();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the property text as HTML, one pair per line: the trimmed key in the label color,
     * then the trimmed value in the value color. Each pair is prefixed by <br>, and the first
     * four-character <br> is cut off. For a single pair Dorm/A1 the result is <font
     * color='#333333'>Dorm： </font><font color='#888888'>A1</font>. An empty or null list gives
     * empty text.
     */
    public Spanned getTransactinDetailDisplayString() {
        List<NodeInfo.NewStudent.PropertyBean> propertyBeanList = nodeInfo.getNewStudent().getProperty();
        String content = "";
        int lableMaxLength = 0;
        if (propertyBeanList != null && propertyBeanList.size() > 0) {
            for (NodeInfo.NewStudent.PropertyBean lableValueItem : propertyBeanList) {
                int lableLength = lableValueItem.getKey().length();
                if (lableMaxLength < lableLength)
                    lableMaxLength = lableLength;
            }
            for (NodeInfo.NewStudent.PropertyBean item : propertyBeanList) {
                content += "<br>" + HTML_TAG_LEFT.replace("%", DEFAULT_FORM_LABEL_COLOR) + item.getKey().trim() + "： " + HTML_TAG_RIGHT + HTML_TAG_LEFT.replace("%", DEFAULT_FORM_VALUE_COLOR) + item.getValue().trim() + HTML_TAG_RIGHT;
            }
        }
        // 去掉开头的 "<br>"
        if (content.length() != 0)
            content = content.substring(4);
        return Html.fromHtml(content);
    }

    /**
     * Runs on the main thread because it touches views. A push is applied only when node info is
     * loaded, the current status is not 1 and the pushed status differs. Then nodeInfo takes the
     * new status, the screen redraws and a dialog shows the pushed message. Once the status is 1,
     * later pushes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void OnUpdateFreshmanStatus(OnUpdateFreshmanNodeStatusEvent event) {
        final FreshmanProcessor.PushedFreshmanNodeInfo pNodeInfo = event.getNodeInfo();

        if (null != nodeInfo && nodeInfo.getStatus() != 1
                && nodeInfo.getStatus() != pNodeInfo.getNodeStatus()) {
            nodeInfo.setStatus(pNodeInfo.getNodeStatus());
            updateUI();
            showPromptDialog(pNodeInfo.getNodeStatus(), pNodeInfo.getMessage());
        }
    }

    /**
     * OK closes the screen only when the new status is 1 and otherwise does nothing here. The
     * second button, labelled continue scan, opens the scanner and closes this screen.
     */
    private void showPromptDialog(final int nodeCurrentStatus, String mesage) {
        new PromptOkCancel(this) {
            @Override
            protected void onOk() {
                if (nodeCurrentStatus == 1) {
                    finish();
                }
            }

            @Override
            protected void onCancel() {
                startActivity(new Intent(FreshmanNodeHandleActivity.this, ZBarScannerFragmentActivity.class));
                finish();
            }
        }.show(getString(R.string.prompt),
                mesage,
                R.string.ok,
                R.string.continue_scan);
    }

    @Override
    protected void onStop() {
        // Posted on every stop, including when the screen finishes after a rescan or a dialog
        // choice, and before the base onStop runs.
        EventBus.getDefault().post(new UpdateFreshmanWebPageEvent());
        super.onStop();
    }
}
