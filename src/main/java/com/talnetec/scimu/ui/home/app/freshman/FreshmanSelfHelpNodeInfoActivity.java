/*
 * Loads and shows what a student self-help QR code resolves to. The code string from the launching
 * intent is sent through FreshmanBiz.studentSelfHelp on a background task. The returned NodeInfo
 * fills the header, avatar, name, a coloured property list, the status text and the goods list.
 * onCreate reads the extra before init, and init binds every view and the adapter before the first
 * load, so updateUI always has views to fill. The nodeInfo field is shared by the task, updateUI,
 * the avatar handler and the property formatter, and all of them rely on a successful load having
 * set it.
 */
package com.talnetec.scimu.ui.home.app.freshman;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import com.talnetec.scimu.model.AttachPic;
import com.talnetec.scimu.ui.BaseHeaderActivity;
import com.talnetec.scimu.ui.home.app.freshman.biz.FreshmanBiz;
import com.talnetec.scimu.ui.home.app.freshman.model.NodeInfo;
import com.talnetec.scimu.ui.home.app.freshman.view.FreshmanGoodsAdapter1;
import com.talnetec.scimu.util.ui.ImageBrowserActivity;

import java.util.ArrayList;
import java.util.List;

public class FreshmanSelfHelpNodeInfoActivity extends BaseHeaderActivity {

    /**
     * The '%' is a placeholder that is replaced with a six-digit hex colour, so
     * DEFAULT_FORM_LABEL_COLOR turns this into <font color='#333333'>.
     */
    private static final String HTML_TAG_LEFT = "<font color='#%'>";
    private static final String HTML_TAG_RIGHT = "</font>";
    private static final String DEFAULT_FORM_VALUE_COLOR = "888888";
    private static final String DEFAULT_FORM_LABEL_COLOR = "333333";

    private ImageView ivAvatar;
    private TextView tvName, tvProperty, tvNodeStatusDesc;
    private LinearLayout llFreshmanGoodsList;
    private ListView lvFreshmanGoodsList;
    private FreshmanGoodsAdapter1 freshmanGoodsAdapter;
    private List<NodeInfo.FreshmanGoods> goodsList = new ArrayList<>();

    private boolean isLoadingStepInfo;
    private NodeInfo nodeInfo;
    private BizDataAsyncTask<Void> loadStepInfoTask;
    private CommonLoadingView promptView;
    private String qrCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freshman_self_help_node_info);
        // This is read before init because init starts the first load, which sends this value as
        // the "code" parameter.
        qrCode = getIntent().getStringExtra("key_string");
        setHeaderCenterTextRes(R.string.freshman_1);
        init();
    }

    private void init() {
        ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvProperty = (TextView) findViewById(R.id.tv_property);
        tvNodeStatusDesc = (TextView) findViewById(R.id.tv_node_status_desc);
        llFreshmanGoodsList = (LinearLayout) findViewById(R.id.ll_freshman_goods_list);
        lvFreshmanGoodsList = (ListView) findViewById(R.id.lv_freshman_goods_list);
        // goodsList is handed over here and later refilled in place by updateUI instead of being
        // reassigned, so the field must keep referring to this same list.
        freshmanGoodsAdapter = new FreshmanGoodsAdapter1(this, goodsList);
        freshmanGoodsAdapter.setStatusVisiable(false);
        lvFreshmanGoodsList.setAdapter(freshmanGoodsAdapter);

        //加载提示界面
        promptView = (CommonLoadingView) findViewById(SimpleLoadingView.ID);
        // A reload from the error view runs the same guarded load again.
        promptView.setOnReloadListener(new OnReloadListener() {
            @Override
            public void onReload() {
                loadStepInfo();
            }
        });

        loadStepInfo();
    }

    public void loadStepInfo() {
        // isLoadingStepInfo is set inside doExecute and cleared in onPostExecute, so a reload
        // requested while a request is running is ignored.
        if (!isLoadingStepInfo) {//如果此时没有加载任务，才去执行新的加载
            loadStepInfoTask = new BizDataAsyncTask<Void>(true) {

                @Override
                protected void onPreExecute() {
                    promptView.showForLoading();
                }

                @Override
                protected Void doExecute() throws ZYException, BizFailure {
                    isLoadingStepInfo = true;
                    // This runs off the UI thread, and nodeInfo is only read afterwards by
                    // updateUI and the avatar click handler.
                    nodeInfo = FreshmanBiz.studentSelfHelp(App.getToken(), qrCode);
                    return null;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    // A true result shows the content and a false one the generic error view. The
                    // flag is reset last so a later reload can start.
                    if (result)
                        promptView.hide();
                    else promptView.showForError();
                    super.onPostExecute(result);
                    isLoadingStepInfo = false;
                }

                @Override
                protected void onExecuteFailure(BizFailure failure) {
                    super.onExecuteFailure(failure);
                    // The text shown is the BizFailure message, which parseResponse takes either
                    // from a mapped resource or from the server's "message".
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
        // This replaces the static title set in onCreate with the node's own name.
        setHeaderCenterTextStr(nodeInfo.getName());
        LoadImageUtil.loadImage(this, nodeInfo.getNewStudent().getAvatar(),
                R.drawable.default_avatar_in_profile, R.drawable.default_avatar_in_profile, ivAvatar);

        // The listener is attached only after a successful load, so the handler never runs while
        // nodeInfo is still unset.
        ivAvatar.setOnClickListener(avatarClick);
        tvName.setText(nodeInfo.getNewStudent().getName());
        tvProperty.setText(getTransactinDetailDisplayString());
        // An empty description hides the view, so it leaves no blank gap.
        if (StringUtil.isEmpty(nodeInfo.getNodeStatusDescription())) {
            tvNodeStatusDesc.setVisibility(View.GONE);
        } else {
            tvNodeStatusDesc.setVisibility(View.VISIBLE);
            tvNodeStatusDesc.setText(nodeInfo.getNodeStatusDescription());
        }

        List<NodeInfo.FreshmanGoods> goodsListTemp = nodeInfo.getGoodsList();
        // A null or empty list hides the whole goods section. goodsList is left untouched, but it
        // is no longer visible.
        if (goodsListTemp == null || goodsListTemp.size() == 0) {
            llFreshmanGoodsList.setVisibility(View.GONE);
        } else {
            llFreshmanGoodsList.setVisibility(View.VISIBLE);
            goodsList.clear();
            goodsList.addAll(goodsListTemp);
            // The node status is passed before the refresh so the rows are redrawn with it.
            freshmanGoodsAdapter.setNodeStatus(nodeInfo.getStatus());
            freshmanGoodsAdapter.notifyDataSetChanged();
        }
    }

    private View.OnClickListener avatarClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent i = new Intent(FreshmanSelfHelpNodeInfoActivity.this, ImageBrowserActivity.class);
            // The avatar URL is wrapped in an AttachPic and passed to the image browser under the
            // "pic" extra.
            AttachPic pic = new AttachPic(nodeInfo.getNewStudent().getAvatar());
            i.putExtra("pic", pic);
            startActivity(i);
        }
    };

    /**
     * Builds one HTML line per property: the trimmed key in the label colour with a full-width
     * colon and a space, then the trimmed value in the value colour, with lines joined by <br>.
     * For example, [("Name","Li"), ("Class","3")] gives two lines, "Name： Li" and "Class： 3". Keys
     * and values must be non-null because trim is called on both.
     */
    public Spanned getTransactinDetailDisplayString() {

        String content = "";
        List<NodeInfo.NewStudent.PropertyBean> propertyBeanList = nodeInfo.getNewStudent().getProperty();
        if (propertyBeanList != null && propertyBeanList.size() > 0) {

            int lableMaxLength = 0;// 待显示的表单项中 自定义名称的最大长度

            for (NodeInfo.NewStudent.PropertyBean lableValueItem : propertyBeanList) {
                int lableLength = lableValueItem.getKey().length();
                if (lableMaxLength < lableLength)
                    lableMaxLength = lableLength;
            }


            for (NodeInfo.NewStudent.PropertyBean item : propertyBeanList) {
                content += "<br>" + HTML_TAG_LEFT.replace("%", DEFAULT_FORM_LABEL_COLOR)
                        + item.getKey().trim()
                        + "\uff1a "
                        + HTML_TAG_RIGHT
                        + HTML_TAG_LEFT.replace("%", DEFAULT_FORM_VALUE_COLOR)
                        + item.getValue().trim()
                        + HTML_TAG_RIGHT;
            }
        }

        // Drops the leading "<br>" that the loop adds before the first item. With no properties
        // the content stays "" and an empty Spanned is returned.
        if (content.length() != 0) content = content.substring("<br>".length());
        return Html.fromHtml(content);
    }
}
