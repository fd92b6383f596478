/*
 * Shows another user's profile, fetched from the server by the id in the key_user_id extra; the id
 * is 0 when the extra is absent. onCreate starts a BizDataAsyncTask. Its doExecute loads the
 * detail and stores the user as a recent contact before returning. onExecuteSucceeded then draws
 * the avatar and the info rows and posts InsertOrUpdateRecentlyContactEvent. Because of this
 * order, the event always follows a completed database write.
 */
package com.talnetec.scimu.ui.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixvaren.android.utils.image.load.LoadImageUtil;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;
import cn.ixvaren.java.utils.StringUtil;

import com.talnetec.scimu.R;
import com.talnetec.scimu.api.biz.UserBiz;
import com.talnetec.scimu.api.biz.task.BizDataAsyncTask;
import com.talnetec.scimu.local.data.RecentlyContactDao;
import com.talnetec.scimu.model.User;
import com.talnetec.scimu.model.UserDetail;
import com.talnetec.scimu.ui.BaseHeaderActivity;
import com.talnetec.scimu.ui.message.event.InsertOrUpdateRecentlyContactEvent;

import de.greenrobot.event.EventBus;

/**
 * 用户信息：key_user_id 所指的用户，取自服务器；取到后记为最近联系人
 */
public class UserInfoActivity extends BaseHeaderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_detail_info);
        setHeaderCenterTextRes(R.string.user_info);
        final int userId = getIntent().getIntExtra("key_user_id", 0);
        new BizDataAsyncTask<UserDetail>(getSimpleLoadingView()) {
            @Override
            protected UserDetail doExecute() throws ZYException, BizFailure {
                UserDetail detail = UserBiz.detail(userId);
                // The store happens inside doExecute, before the result is returned, so
                // subscribers to the event posted on success can already read the updated contact.
                RecentlyContactDao.getInstance().insertOrUpdateContact(detail.getUser());
                return detail;
            }

            @Override
            protected void onExecuteSucceeded(UserDetail result) {
                showUser(result.getUser());
                EventBus.getDefault().post(new InsertOrUpdateRecentlyContactEvent());
            }
        }.execute();
    }

    /**
     * Loads the avatar, with the default image used both as placeholder and as fallback, then
     * appends one inflated label/value row per non-empty value. labels and values are parallel
     * arrays: entry i of one belongs to entry i of the other, so they must keep the same length
     * and order.
     */
    private void showUser(User user) {
        LoadImageUtil.loadImage(this, user.getFace(), R.drawable.default_avatar_in_profile,
                R.drawable.default_avatar_in_profile, (ImageView) findViewById(R.id.iv_my_photo));
        LinearLayout llItems = (LinearLayout) findViewById(R.id.ll_info_item_container);
        int[] labels = {R.string.my_name, R.string.my_signature, R.string.identity, R.string.college,
                R.string.specialty, R.string.clazz};
        // The identity entry joins two fields, for example identity "T" and code "42" give
        // "T(42)". Because the parentheses are always present, this entry is never empty and its
        // row always shows; when both fields are null Java concatenation yields "null(null)".
        String[] values = {user.getUserName(), user.getMood(), user.getIdentity() + "(" + user.getCode() + ")",
                user.getCollege(), user.getSpecialty(), user.getClazz()};
        for (int i = 0; i < labels.length; i++) {
            // Empty or missing values are skipped, so absent fields leave no blank rows.
            if (!StringUtil.isEmpty(values[i])) {
                View item = View.inflate(this, R.layout.user_detail_info_item, null);
                ((TextView) item.findViewById(R.id.tv_label)).setText(labels[i]);
                ((TextView) item.findViewById(R.id.tv_value)).setText(values[i]);
                // Rows are appended, not replaced, so calling showUser twice would add every row
                // twice; here it runs once per successful load.
                llItems.addView(item);
            }
        }
    }
}
