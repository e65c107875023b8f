/*
 * Lets the user write a comment about a movie and send it to the server. The movie id comes from
 * the launching intent. The submit button trims and checks the text, then initLine gets the
 * logged-in account map, adds the movie id and the text, and posts it through HttpFactory. On
 * success it stores a preferences flag and closes the screen. On failure it shows the server's
 * message, or a generic network error when there is none.
 */
package com.lanbetia.moveyb.HomePage.Options;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanbetia.moveyb.Common.Activity.ActionBarActivity;
import com.lanbetia.moveyb.Common.Http.BaseBean.BaseBean;
import com.lanbetia.moveyb.Common.Http.HttpFactory;
import com.lanbetia.moveyb.Common.Http.HttpRequestListener.HttpRequestListener;
import com.lanbetia.moveyb.Common.Tools.SharedPreferencesTools;
import com.lanbetia.moveyb.Common.Tools.ToastUtils;
import com.lanbetia.moveyb.GAppliaction;
import com.lanbetia.moveyb.LoginRelevantPage.Listener.UserMapListener;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBuilder;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import java.util.Map;

public class OptionAcctivity extends ActionBarActivity {
	private EditText mEditText;
	private String movieId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setPendingTransition(R.anim.slide_in_from_right,
				R.anim.one_third_slide_out_to_left,
				R.anim.one_third_slide_in_from_left,
				R.anim.slide_out_to_right);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_more_option);
		initView();
		getData();
	}

	private void initView() {
		setTitle(getString(R.string.user_option));
		mEditText = (EditText) findViewById(R.id.et_advice_content);
		Button submitBtn = (Button) findViewById(R.id.btn_commit);
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimming makes input of only spaces count as empty, so validateAdvice rejects
				// it.
				String mContent = mEditText.getText().toString().trim();
				if (validateAdvice(mContent)) {
					initLine(mContent);
				}
			}
		});
	}

	private void getData() {
		// Stays null if the launching intent carries no movie id extra.
		movieId = getIntent().getStringExtra(Parameter.HTTP_MOVIEID);
	}

	private void initLine(final String mContent) {
		AccountInfoBuilder.getNowLoginAccountMap(new UserMapListener() {
			@Override
			public void doUserMap(Map<String, String> map) {
				// The account fields from AccountInfoBuilder are extended with the movie id and
				// text, so one request map carries both login and comment data.
				map.put(Parameter.HTTP_MOVIEID, movieId);
				map.put(Parameter.HTTP_CONTENT, mContent);

				showProgressDialog();
				HttpFactory.getParticularRightDiscuss(OptionAcctivity.this, map, new HttpRequestListener() {

					@Override
					public void doSuccess(BaseBean result) {
						dismissProgressDialog();
						ToastUtils.toast("回复成功");
						// Stores the string "option" under the key "option" in shared preferences
						// after a successful post, before the screen finishes.
						SharedPreferencesTools.saveString(OptionAcctivity.this,"option"
								,"option");
						finish();
					}

					@Override
					public void doFail(BaseBean result) {
						dismissProgressDialog();
						// Falls back to the app-wide network-error string when the failed result
						// has an empty or null message.
						if (!TextUtils.isEmpty(result.message)) {
							ToastUtils.toast(result.message);
						} else {
							ToastUtils.toast(GAppliaction.getAppContext().getString(R.string.net_exception));
						}
					}
				});
			}

			@Override
			public void doFinish() {

			}
		});
	}

	/**
	 * Returns true only for lengths 1 to 10000. An empty string shows the submit prompt and
	 * returns false; 10001 characters shows the length warning and also returns false.
	 */
	private boolean validateAdvice(String advice) {
		boolean valid = false;
		if (advice != null && advice.length() > 0) {
			if (advice.length() > 10000) {
				ToastUtils.toast(getString(R.string.more_option));
			} else {
				valid = true;
			}
		} else {
			ToastUtils.toast(getString(R.string.submit_option));
		}
		return valid;
	}
}
