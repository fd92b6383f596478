// A stand-in for a screen that this project does not hold.
package com.talnetec.scimu.ui.message.pl;

import com.talnetec.scimu.R;
import com.talnetec.scimu.ui.StandInActivity;
import com.talnetec.scimu.ui.model.MemberItem;

/**
 * 发起私信（可带要分享的内容），选择收信人
 */
public class CreateMessageActivity extends StandInActivity {

    /**
     * Returns the create_message string resource id for the base class's title hook.
     */
    @Override
    protected int getTitleRes() {
        return R.string.create_message;
    }

    /**
     * 选中一个收信人，列在内容之后
     */
    public void updateSelectedMember(MemberItem memberItem) {
        // Appends the chosen member's user name plus a newline to tvContent, so each selected
        // member goes on its own line.
        tvContent.append(memberItem.getEmployee().getUser().getUserName() + "\n");
    }
}
