/*
 * Shows a user-agreement dialog when both the local cache and the terminal config ask for it, and
 * returns false so the interceptor waits. A resource integer picks the dialog body: plain text or
 * a bundled HTML page. Continuing requires the agreement box to be checked. It records acceptance
 * through setNoLongerDisclaimer, closes the dialog and posts an OnOneCheckCompletedEvent carrying
 * this checker's tag.
 */
package com.talnetec.scimu.ui.intercept.checker;

import android.app.AlertDialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talnetec.scimu.R;
import com.talnetec.scimu.local.AppLocalCache;
import com.talnetec.scimu.ui.intercept.IntoMainActivityInterceptor;
import com.talnetec.scimu.ui.intercept.event.OnOneCheckCompletedEvent;
import com.talnetec.scimu.util.TerminalConfigUtil;

import de.greenrobot.event.EventBus;

public class DisclaimerChecker extends BaseChecker {

	public DisclaimerChecker(Context context) {
		super(context, IntoMainActivityInterceptor.CheckerTag.DISCLAIMER);
	}

	@Override
	public boolean check() {
		boolean result = true;

		// Both conditions must hold; if either is false, the check passes without showing
		// anything.
		if (AppLocalCache.needDisclaimer()
				&& TerminalConfigUtil.checkNeedShowDisclaimer()) {
			showDisclaimerDialog();
			result = false;
		}
		
		return result;
	}

	private void showDisclaimerDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View contenet = View.inflate(context, R.layout.disclaimer_prompt_view,
				null);
		TextView tvUserAgreement = (TextView) contenet
				.findViewById(R.id.tv_user_agreement);
		tvUserAgreement.setText(context
				.getString(R.string.user_agreement_title));

		int userAgreementType = context.getResources().getInteger(
				R.integer.user_agreement_type);

		// Type 0 shows the text view, with APP_NAME and CAMPUS_NAME replaced by their string
		// resources. Type 1 shows the WebView, loaded from the app's assets. Any other value
		// leaves both as the layout defines them.
		if (userAgreementType == 0) {
			TextView tvUserAgreementMsg = (TextView) contenet
					.findViewById(R.id.tv_user_agreement_msg);
			tvUserAgreementMsg.setVisibility(View.VISIBLE);
			tvUserAgreementMsg.setText(context.getString(
					R.string.user_agreement_msg).replace("APP_NAME",
					context.getString(R.string.user_agreement_app_name))
					.replace("CAMPUS_NAME",
							context.getString(R.string.user_agreement_campus_name)));
			// A scrolling movement method lets long agreement text scroll inside the TextView.
			tvUserAgreementMsg.setMovementMethod(ScrollingMovementMethod
					.getInstance());
		} else if (userAgreementType == 1) {
			WebView webView = (WebView) contenet.findViewById(R.id.webview);
			webView.setVisibility(View.VISIBLE);
			webView.loadUrl("file:///android_asset/user_agreement.html");
		}

		final CheckBox cbAgreement = (CheckBox) contenet
				.findViewById(R.id.cb_agreement);
		// The box starts checked. The continue label's selected state mirrors it here and in the
		// listener below, so the label can be styled as enabled or disabled.
		cbAgreement.setChecked(true);
		final TextView tvAgreementContinue = (TextView) contenet
				.findViewById(R.id.tv_agreement_continue);
		tvAgreementContinue.setSelected(cbAgreement.isChecked());

		builder.setView(contenet);
		final AlertDialog dialog = builder.create();

		cbAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				tvAgreementContinue.setSelected(isChecked);
			}
		});

		tvAgreementContinue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap while the box is unchecked does nothing, and the dialog stays open.
				if (cbAgreement.isChecked()) {
					AppLocalCache.setNoLongerDisclaimer();
					dialog.dismiss();
					// The event carries the DISCLAIMER tag, so a subscriber can tell which step
					// finished.
					EventBus.getDefault().post(new OnOneCheckCompletedEvent(getTag()));
				}
			}
		});

		dialog.show();
	}
}
