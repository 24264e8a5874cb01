/*
 * Looks up where a mobile number is registered. The user types digits and taps query_bt; onClick
 * hides the keyboard and calls queryPhoneLocation. That method validates the input, clears the
 * five result fields, shows a reused progress dialog and starts an HttpTask with the number as a
 * query parameter. The success callback reads a nested result object into the fields, and a failed
 * request shows a toast.
 */
package com.teltenex.flashlight.lifeServices;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.common.StringUtils;
import app.common.NetworkUtils;
import app.util.ProgressDialogs;

import com.teltenex.flashlight.R;

import java.util.concurrent.Executors;

import org.json.JSONObject;

import app.account.HttpTask;

/**
 * 手机归属地
 */
public class PhoneLocationActivity extends Activity{
	@BindView(R.id.edit)
	EditText editPhoneNum;
	@BindView(R.id.phone_num)
	TextView phoneNumText;
	@BindView(R.id.phone_city)
	TextView phoneCity;
	@BindView(R.id.phone_company)
	TextView phoneCompany;
	@BindView(R.id.phone_areacode)
	TextView phoneAreacode;
	@BindView(R.id.phone_zip)
	TextView phoneZip;
	@BindView(R.id.tv_title)
	TextView tvTitle;

	Dialog loadingDialog;

	@OnClick({R.id.back_bt, R.id.query_bt})
	public void onClick(View view){
		switch (view.getId()){
			case R.id.back_bt:
				finish();
				break;
			case R.id.query_bt:
				// Hiding the keyboard through the edit field's window token keeps it from covering
				// the results that are about to appear.
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editPhoneNum.getWindowToken(), 0);

				queryPhoneLocation();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.life_phone_location_layout);
		ButterKnife.bind(this);

		initViews();
	}

	@Override
	protected void onDestroy() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}

	private void queryPhoneLocation(){
		// Final so that the callback shows exactly the number that was queried, even if the field
		// is edited in the meantime.
		final String phoneNum = editPhoneNum.getText().toString();

		if(StringUtils.isBlank(phoneNum)){
			Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		int len = phoneNum.length();
		// Only a full 11-digit number or a 7-digit prefix passes; for example, 10 digits are
		// rejected with a toast and no request is made.
		if(len != 11 && len != 7){
			Toast.makeText(this, "请输入正确的手机号码或手机号码前7位", Toast.LENGTH_LONG).show();
			return;
		}

		if(!NetworkUtils.isNetworkAvailable(this)){
			Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
			return;
		}

		if(loadingDialog == null){
			loadingDialog = ProgressDialogs.createProgressDialog(this);
		}
		if(!loadingDialog.isShowing()) {
			loadingDialog.show();
		}

		// Old results are cleared before the request, so a failed or malformed reply never leaves
		// a previous number's data on screen.
		phoneCity.setText("");
		phoneAreacode.setText("");
		phoneCompany.setText("");
		phoneZip.setText("");
		phoneNumText.setText("");

		new HttpTask(this, new HttpTask.HttpCallback() {
			@Override
			public void onSuccess(String result) {
				loadingDialog.dismiss();
				try{
					if(!StringUtils.isBlank(result)){
						JSONObject object = new JSONObject(result);
						// "result" is read as a string and parsed again as an object. If it is
						// missing or blank, a format-error toast is shown. If any of the five keys
						// is missing, getString throws, the catch block swallows it, and the
						// fields stay empty with no toast.
						if(object.has("result") && !StringUtils.isBlank(object.getString("result"))){
							JSONObject resultObj = new JSONObject(object.getString("result"));
							phoneCity.setText(resultObj.getString("province")+resultObj.getString("city"));
							phoneAreacode.setText(resultObj.getString("areacode"));
							phoneCompany.setText(resultObj.getString("company"));
							phoneZip.setText(resultObj.getString("zip"));

							// The queried number is shown only after every result field has been
							// set.
							phoneNumText.setText(phoneNum);
						}else {
							Toast.makeText(PhoneLocationActivity.this, "手机号码格式错误", Toast.LENGTH_LONG).show();
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				loadingDialog.dismiss();
				Toast.makeText(PhoneLocationActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
			}
		}, false).executeOnExecutor(Executors.newCachedThreadPool(),
				"","phone="+phoneNum);
	}

	private void initViews(){
		if (getIntent().hasExtra("title")){
			tvTitle.setText(getIntent().getStringExtra("title"));
		}

		// Restricts typed input to the ten digits, so the length check is the only format check
		// left to queryPhoneLocation.
		editPhoneNum.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
	}
}
