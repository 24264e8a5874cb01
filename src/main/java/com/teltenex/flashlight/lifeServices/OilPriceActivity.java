/*
 * Shows a table of per-city prices fetched once when the screen opens. onCreate binds the views,
 * then initRecyclerView creates the backing list and adapter, and then loadOilPrices checks
 * connectivity, shows a progress dialog and starts an HttpTask. The task's callback refills that
 * same list, notifies the adapter and switches between the table and the empty-state layout.
 * loadingDialog is created lazily and is dismissed in each callback and in onDestroy.
 */
package com.teltenex.flashlight.lifeServices;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.common.NetworkUtils;
import app.common.StringUtils;
import app.model.ProfileInfo;
import app.util.ProgressDialogs;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.lifeServices.adapter.OilPriceAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import app.account.HttpTask;

/**
 * 油价查询
 */
public class OilPriceActivity extends Activity{
	@BindView(R.id.oil_price_date)
	TextView oilPriceDate;
	@BindView(R.id.line)
	FrameLayout line;
	@BindView(R.id.recycler_view)
	RecyclerView mRecyclerView;
	@BindView(R.id.oil_price_title)
	LinearLayout oilPriceTitle;
	@BindView(R.id.no_data_layout)
	RelativeLayout noDataLayout;
	@BindView(R.id.tv_title)
	TextView tvTitle;

	OilPriceAdapter adapter;
	/**
	 * Month and day are not zero-padded but hour, minute and second are, so a single-digit month
	 * prints as one digit.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d HH:mm:ss");

	/**
	 * Created in initRecyclerView, which must run before loadOilPrices because the success
	 * callback clears and refills it; the adapter is given this same reference.
	 */
	private List<ProfileInfo> oilPriceList;

	Dialog loadingDialog;

	@OnClick(R.id.back_bt)
	public void onClick(View view){
		// Only back_bt is wired to this handler, and it simply closes the screen.
		switch (view.getId()){
			case R.id.back_bt:
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.life_oil_price_layout);
		ButterKnife.bind(this);

		// Order matters: the request callback uses oilPriceList and adapter, which exist only
		// after initRecyclerView.
		initRecyclerView();
		loadOilPrices();
	}

	@Override
	protected void onDestroy() {
		// A request may still be pending when the activity goes away, so a visible dialog is
		// dismissed here before the window is torn down.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}

	private void loadOilPrices(){
		// With no network, no request is made; the empty layout and a toast are shown instead.
		if(!NetworkUtils.isNetworkAvailable(this)){
			showEmptyState(true);
			Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
			return;
		}

		// The dialog is built once and reused on later loads, and show is skipped if it is already
		// visible.
		if(loadingDialog == null){
			loadingDialog = ProgressDialogs.createProgressDialog(this);
		}
		if(!loadingDialog.isShowing()) {
			loadingDialog.show();
		}

		// The task gets an empty first argument and a query string carrying the key parameter, and
		// it runs on a newly created cached thread pool.
		new HttpTask(this, new HttpTask.HttpCallback() {
			@Override
			public void onSuccess(String result) {
				// Dismissed first so that every outcome below, including a parse exception, leaves
				// the dialog closed.
				loadingDialog.dismiss();
				try{
					if(!StringUtils.isBlank(result)){
						JSONObject object = new JSONObject(result);
						// A blank or missing "result" falls through to the failure toast; if
						// "result" is not an array, getJSONArray throws and the catch block leads
						// to the same toast.
						if(object.has("result") && !StringUtils.isBlank(object.getString("result"))){
							// Cleared in place rather than replaced so that the adapter, which
							// holds this reference, sees the new rows.
							oilPriceList.clear();
							JSONArray jsonArray = object.getJSONArray("result");
							for (int i=0; i < jsonArray.length(); i++){
								JSONObject myJsonObject = jsonArray.getJSONObject(i);
								ProfileInfo pInfo = new ProfileInfo();
								// Each entry's city and the "92h", "95h", "98h" and "0h" columns
								// are stored in ProfileInfo's name, gender, birthday, time and
								// location fields; optString gives "" for a missing key.
								pInfo.setName(myJsonObject.optString("city"));
								pInfo.setGender(myJsonObject.optString("92h"));
								pInfo.setBirthday(myJsonObject.optString("95h"));
								pInfo.setTime(myJsonObject.optString("98h"));
								pInfo.setLocation(myJsonObject.optString("0h"));
								oilPriceList.add(pInfo);
							}
							adapter.notifyDataSetChanged();

							// The title row and divider appear only when at least one row arrived;
							// the date shown is the device clock at the time of the fetch.
							if(oilPriceList != null && oilPriceList.size() > 0){
								oilPriceTitle.setVisibility(View.VISIBLE);
								line.setVisibility(View.VISIBLE);
								oilPriceDate.setText("价格表最新数据时间："+dateFormat.format(new Date()));
							}else {
								oilPriceTitle.setVisibility(View.GONE);
								line.setVisibility(View.GONE);
							}
							showEmptyState(false);
							// Returning here skips the failure toast below, which is reached on a
							// blank body, a missing or blank "result", or any exception.
							return;
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}

				showEmptyState(true);
				Toast.makeText(OilPriceActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFailure() {
				loadingDialog.dismiss();
				showEmptyState(true);
				Toast.makeText(OilPriceActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
			}
		}, false).executeOnExecutor(Executors.newCachedThreadPool(),
				"","key=YOUR_API_KEY");
	}

	private void initRecyclerView(){
		// Without a "title" extra the layout's own title text stays.
		if (getIntent().hasExtra("title")){
			tvTitle.setText(getIntent().getStringExtra("title"));
		}

		oilPriceList = new ArrayList<ProfileInfo>();
		adapter = new OilPriceAdapter(this, oilPriceList);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setAdapter(adapter);
	}

	/**
	 * Toggles only the empty layout, title row and list; the divider and date text are left as
	 * they are.
	 */
	private void showEmptyState(boolean isEmptyState) {
		if(isEmptyState) {
			noDataLayout.setVisibility(View.VISIBLE);
			oilPriceTitle.setVisibility(View.GONE);
			mRecyclerView.setVisibility(View.GONE);
		} else {
			noDataLayout.setVisibility(View.GONE);
			oilPriceTitle.setVisibility(View.VISIBLE);
			mRecyclerView.setVisibility(View.VISIBLE);
		}
	}
}
