/*
 * Runs the sign-up screen. checkForm validates the form and gates two actions: requesting a mobile
 * verification code, which locks the code button for a 60-second countdown, and registering.
 * Registration creates the account, gets an access token and the user info, caches them and opens
 * MainActivity. Both network steps run as BizDataAsyncTask instances kept in fields so onDestroy
 * can cancel them. The countdown field is shared by requestVerficationCode, the ticking handler
 * and the failure path that resets the button.
 */
package com.talnetec.scimu.ui.init;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import cn.ixvaren.android.utils.SoftInputUtil;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;
import cn.ixvaren.java.utils.StringUtil;

import com.misarel.safekb.PasswordEditText;
import com.talnetec.scimu.App;
import com.talnetec.scimu.R;
import com.talnetec.scimu.api.biz.Oauth2Biz;
import com.talnetec.scimu.api.biz.TrustAppBiz;
import com.talnetec.scimu.api.biz.UserBiz;
import com.talnetec.scimu.api.biz.task.BizDataAsyncTask;
import com.talnetec.scimu.local.AppLocalCache;
import com.talnetec.scimu.model.Auth;
import com.talnetec.scimu.model.Token;
import com.talnetec.scimu.model.User;
import com.talnetec.scimu.ui.BaseActivity;
import com.talnetec.scimu.ui.MainActivity;

/**
 * Suppresses lint's HandlerLeak warning, which the anonymous Handler subclass below would
 * otherwise raise.
 */
@SuppressLint("HandlerLeak")
public class RegisterActivity extends BaseActivity {

	private EditText edtAccount;
	/**
	 * These fields are read through getString() and written through setRawText rather than the
	 * plain EditText text methods.
	 */
	private PasswordEditText edtPwd, edtPwdRepeat;
	private EditText edtVerifyCode, edtUserName;
	private Button btnFecthVerifyCode;

	/**
	 * Seconds left before the code button unlocks; requestVerficationCode sets it to 60 and each
	 * handler tick decrements it.
	 */
	private int countdown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps the window, which shows passwords, out of screenshots and non-secure
		// displays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,  WindowManager.LayoutParams.FLAG_SECURE);
		// The layout must be set before init(), because its findViewById calls would otherwise
		// return null.
		setContentView(R.layout.activity_register);
		init();
	}

	private void init() {
		Button applyRegister = (Button) findViewById(R.id.btn_apply_register);
		applyRegister.setOnClickListener(this);

		Button btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);

		edtAccount = (EditText) findViewById(R.id.edt_account);
		edtPwd = (PasswordEditText) findViewById(R.id.edt_password);
		edtPwdRepeat = (PasswordEditText) findViewById(R.id.edt_password_repeat);
		edtVerifyCode = (EditText) findViewById(R.id.edt_verify_code);
		btnFecthVerifyCode = (Button) findViewById(R.id.btn_fecth_verify_code);
		edtUserName = (EditText) findViewById(R.id.edt_user_name);

		btnFecthVerifyCode.setOnClickListener(this);

		// Prefill account and password when passed in by the caller
		Intent intent = getIntent();
		// Only the account and password can be prefilled, so the repeated password must still be
		// typed before checkForm's match test can pass.
		if (intent.hasExtra("account")) {
			edtAccount.setText(intent.getStringExtra("account"));
		}
		if (intent.hasExtra("password")) {
			edtPwd.setRawText(intent.getStringExtra("password"));
		}
	}

	@Override
	public void onClick(View v) {
		// Routes clicks from the three buttons registered in init; other ids fall through with no
		// action.
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;

			case R.id.btn_fecth_verify_code:
				requestVerficationCode();
				break;
			case R.id.btn_apply_register:
				register();
				break;
		}
	}

	/**
	 * Each message shows the count and then decrements it. Starting at 60, the button reads "60s",
	 * "59s" … "1s". After the "1s" tick the count reaches 0, and the handler restores the
	 * clickable button, its normal background and its label instead of posting again.
	 */
	private Handler countdownHandler = new Handler() {
		public void handleMessage(Message msg) {
			btnFecthVerifyCode.setText(countdown + "s");
			countdown--;

			if (countdown == 0) {
				btnFecthVerifyCode.setClickable(true);
				btnFecthVerifyCode
						.setBackgroundResource(R.drawable.btn_verification_fetcher_selector);
				btnFecthVerifyCode.setText(R.string.fetch_verify_code);
			} else {
				// Reposts itself one second later to keep the countdown going; removeMessages(0)
				// is the only way the chain stops early.
				sendEmptyMessageDelayed(0, 1000);
			}
		};
	};

	/**
	 * Tests fields in a fixed order and stops at the first failure, reporting it through
	 * App.Logger.t and focusing that field. With onlyCheckForVerificationCode true, only a
	 * non-empty account is required.
	 */
	private boolean checkForm(boolean onlyCheckForVerificationCode) {
		boolean result = false;
		String account, password, passwordRepeat, verificationCode; //验证码
		String userName; // 用户名
		account = edtAccount.getText().toString().trim();
		password = edtPwd.getString().trim();
		passwordRepeat = edtPwdRepeat.getString().trim();
		verificationCode = edtVerifyCode.getText().toString().trim();
		userName = edtUserName.getText().toString().trim();

		if (StringUtil.isEmpty(account)) {
			App.Logger.t(this, R.string.msg_account_empty);
			edtAccount.requestFocus();
		} else if (onlyCheckForVerificationCode) {
			result = true;
		} else if (StringUtil.isEmpty(verificationCode)) {
			App.Logger.t(this, R.string.msg_verification_code_empty);
			edtVerifyCode.requestFocus();
		} else if (StringUtil.isEmpty(userName)) {
			App.Logger.t(this, R.string.msg_user_name_empty);
			edtUserName.requestFocus();
		} else if (StringUtil.isEmpty(password)) {
			App.Logger.t(this, R.string.msg_password_empty);
			edtPwd.requestFocus();
		} else if (edtPwd.getText().toString().trim().length() < 6
				|| edtPwd.getText().toString().trim().length() > 20) {
			App.Logger.t(this, R.string.msg_pwd_out_range);
			edtPwd.requestFocus();
		} else if (!password.equals(passwordRepeat)) {
			App.Logger.t(this, R.string.msg_password_not_same);
			edtPwdRepeat.requestFocus();
		} else {
			result = true;
		}

		return result;
	}

	private void requestVerficationCode() {
		SoftInputUtil.hideSoftKeyboard(edtAccount);

		// The button locks and the countdown starts only after the request is launched, and only
		// when the account is non-empty.
		if (checkForm(true)) {
			// 开始获取验证码
			doRequestVerficationCode();

			countdown = 60;
			btnFecthVerifyCode.setClickable(false);
			btnFecthVerifyCode
					.setBackgroundResource(R.drawable.btn_verification_fetcher_pressed);
			// The first tick runs at once, so the label shows "60s" without a one-second wait.
			countdownHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Held in a field so onDestroy can cancel a request still in flight; each new request replaces
	 * it.
	 */
	private BizDataAsyncTask<String> verifCodeTask = null;
	private void doRequestVerficationCode() {
		verifCodeTask = new BizDataAsyncTask<String>() {
			@Override
			protected String doExecute() throws ZYException, BizFailure {
				// Sends the trimmed account and the current password; at this stage the password
				// was never validated and may be empty.
				return TrustAppBiz.sendMobileVerify(new User(edtAccount.getText().toString()
						.trim(), edtPwd.getString().trim()));
			}

			@Override
			protected void onExecuteSucceeded(String result) {
				// The string returned by sendMobileVerify is written straight into the code field.
				edtVerifyCode.setText(result);
			}

			@Override
			protected void onExecuteFailure(BizFailure failure) {
				super.onExecuteFailure(failure);
				// Drops the pending tick to stop the countdown, then restores the same idle button
				// state the handler sets when the count reaches 0.
				countdownHandler.removeMessages(0);
				btnFecthVerifyCode.setClickable(true);
				btnFecthVerifyCode
						.setBackgroundResource(R.drawable.btn_verification_fetcher_selector);
				btnFecthVerifyCode.setText(R.string.fetch_verify_code);
			};
		};

		verifCodeTask.execute();
	}

	private void register() {
		// The keyboard is hidden only after validation passes, so on failure it stays up with
		// focus on the offending field.
		if (checkForm(false)) {
			SoftInputUtil.hideSoftKeyboard(edtAccount);

			// 开始发送注册请求
			doRegister();
		}
	}

	private BizDataAsyncTask<Auth> registerTask;
	private void doRegister() {
		// The fields are read again inside doExecute, not taken from checkForm. The three remote
		// calls run in order, and a throw from any of them skips the ones after it.
		registerTask = new BizDataAsyncTask<Auth>(getSimpleLoadingView()) {
			@Override
			protected Auth doExecute() throws ZYException, BizFailure {

				String account, password, userName, verificationCode;
				account = edtAccount.getText().toString().trim();
				password = edtPwd.getString().trim();
				userName = edtUserName.getText().toString().trim();
				verificationCode = edtVerifyCode.getText().toString().trim();

				User user = new User(account, password);
				user.setUserName(userName);
				TrustAppBiz.register(user, verificationCode);

				// The token is requested with the account and password just registered; it is then
				// used to fetch the server's user record, which replaces the local one.
				Token token = Oauth2Biz.accessToken(user);
				user = UserBiz.getUserInfo(token.getAccessToken());

				return new Auth(token.getAccessToken(), user);
			}

			@Override
			protected void onExecuteSucceeded(Auth result) {
				cacheAuthInfo(result);
				Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
				// CLEAR_TOP removes any activities above an existing MainActivity, and finish()
				// drops this screen so Back does not return to registration.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		};

		registerTask.execute();
	}

	/**
	 * Stores the auth result, the trimmed password from the field and the logged-in flag; only the
	 * register task's success path calls it.
	 */
	private void cacheAuthInfo(Auth auth) {
		App.cacheAuthInfo(auth, true);
		AppLocalCache.savePassword(edtPwd.getString().trim());
		AppLocalCache.setLogin();
	}
	
	@Override
	protected void onDestroy() {
		// Removing pending ticks stops the handler from touching the button after the activity is
		// gone; any created task is then cancelled.
		super.onDestroy();
		if (countdownHandler != null) {
			countdownHandler.removeMessages(0);
		}
		if (verifCodeTask != null) {
			verifCodeTask.cancel(true);
		}
		if (registerTask != null) {
			registerTask.cancel(true);
		}
	};
}
