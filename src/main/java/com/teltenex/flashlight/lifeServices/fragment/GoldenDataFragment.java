/*
 * Shows a scrollable table of gold and other variety quotes. loadData builds an empty row list, an
 * OptionQuoteAdapter and the column headers, then sends a network request. The callback fills the
 * shared items list with one ScheduleItem per known variety entry in the result array. Unlike the
 * futures screen, both callbacks clear the list and notify the adapter before any failure is
 * shown, and each failure also shows a long toast. The two bound views must exist before loadData,
 * since setup and the empty-state toggle use them.
 */
package com.teltenex.flashlight.lifeServices.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.lifeServices.adapter.BaseViewHolder;
import com.teltenex.flashlight.lifeServices.adapter.OptionQuoteAdapter;
import com.teltenex.flashlight.lifeServices.view.HRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import app.common.NetworkUtils;
import app.common.StringUtils;

import app.model.ScheduleItem;
import app.util.ProgressDialogs;

import app.account.HttpTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoldenDataFragment extends LazyLoadFragment {

	@BindView(R.id.id_hrecyclerview)
	HRecyclerView mRecyclerView;
	@BindView(R.id.no_data_layout)
	RelativeLayout noDataLayout;

	/**
	 * Backing list given to the adapter; it is rebuilt by setupAdapter and emptied at the start of
	 * every callback.
	 */
	private List<ScheduleItem> items;
	OptionQuoteAdapter adapter;
	Dialog loadingDialog;

	/**
	 * Maps one variety's quote object onto a ScheduleItem used as a carrier and appends it.
	 * optString turns missing keys into empty strings, so partial quotes still add a row.
	 */
	private void parseGoldenItem(JSONObject object) {
		ScheduleItem record = new ScheduleItem();
		record.setName(object.optString("variety"));
		record.setLocation(object.optString("latestpri"));
		record.setStartTime(object.optString("openpri"));
		record.setEndTime(object.optString("maxpri"));
		record.setNote(object.optString("minpri"));
		record.setCategory(object.optString("limit"));
		record.setColor(object.optString("yespri"));
		record.setStatus(object.optString("totalvol"));
		record.setRemark(object.optString("time"));
		items.add(record);
	}

	private void requestGoldenData() {
		// With no network, neither the dialog nor a toast appears; only the empty state shows.
		if (!NetworkUtils.isNetworkAvailable(getContext())) {
			updateEmptyState(true);
			return;
		}
		// The dialog is created lazily once and reused; the isShowing check stops a second show
		// during a pending request.
		if (loadingDialog == null)
			loadingDialog = ProgressDialogs.createProgressDialog(getContext());
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		StringBuilder builder = new StringBuilder();
		builder.append("v=").append(1);
		new HttpTask(getContext(), new HttpTask.HttpCallback() {
			@Override
			public void onFailure() {
				// The list is emptied and the adapter notified before the empty state, so no stale
				// rows stay behind. getContext returns null once the fragment is detached, so the
				// toast is skipped then.
				loadingDialog.dismiss();
				items.clear();
				adapter.notifyDataSetChanged();
				updateEmptyState(true);
				if (getContext() != null)
					Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(String response) {
				loadingDialog.dismiss();
				// Cleared before parsing, so every outcome of this callback starts from zero rows.
				items.clear();
				try {
					if (!StringUtils.isBlank(response)) {
						JSONObject json = new JSONObject(response);
						// A result holding blank text is rejected here; an empty array passes,
						// yielding a visible table with no rows.
						if (json.has("result") && !StringUtils.isBlank(json.getString("result"))) {
							JSONArray jsonArray = json.getJSONArray("result");
							// each entry holds variety quotes as JSON strings keyed by variety code
							for (int i = 0; i < jsonArray.length(); i++) {
								// Variety keys are checked in this fixed order, which sets the row
								// order; an absent key adds nothing. Each value is JSON text that
								// is parsed again. Example: an entry with only Ag99.99 and Au100g
								// adds two rows, Au100g first.
								JSONObject item = jsonArray.getJSONObject(i);
								if (item.has("Au100g")) {
									parseGoldenItem(new JSONObject(item.getString("Au100g")));
								}
								if (item.has("Au(T+N1)")) {
									parseGoldenItem(new JSONObject(item.getString("Au(T+N1)")));
								}
								if (item.has("Au(T+D)")) {
									parseGoldenItem(new JSONObject(item.getString("Au(T+D)")));
								}
								if (item.has("Au99.99")) {
									parseGoldenItem(new JSONObject(item.getString("Au99.99")));
								}
								if (item.has("Au99.95")) {
									parseGoldenItem(new JSONObject(item.getString("Au99.95")));
								}
								if (item.has("Au50g")) {
									parseGoldenItem(new JSONObject(item.getString("Au50g")));
								}
								if (item.has("Ag99.99")) {
									parseGoldenItem(new JSONObject(item.getString("Ag99.99")));
								}
								if (item.has("Ag(T+D)")) {
									parseGoldenItem(new JSONObject(item.getString("Ag(T+D)")));
								}
								if (item.has("Au(T+N2)")) {
									parseGoldenItem(new JSONObject(item.getString("Au(T+N2)")));
								}
								if (item.has("Pt99.95")) {
									parseGoldenItem(new JSONObject(item.getString("Pt99.95")));
								}
								if (item.has("AU995")) {
									parseGoldenItem(new JSONObject(item.getString("AU995")));
								}
								if (item.has("AU99.99")) {
									parseGoldenItem(new JSONObject(item.getString("AU99.99")));
								}
								if (item.has("MAUTD")) {
									parseGoldenItem(new JSONObject(item.getString("MAUTD")));
								}
								if (item.has("IAU99.99")) {
									parseGoldenItem(new JSONObject(item.getString("IAU99.99")));
								}
								if (item.has("IAU100G")) {
									parseGoldenItem(new JSONObject(item.getString("IAU100G")));
								}
								if (item.has("IAU99.5")) {
									parseGoldenItem(new JSONObject(item.getString("IAU99.5")));
								}
							}
							// This is reached only if every entry parsed. After an exception, the
							// notify below the catch runs with whatever rows were added so far, and
							// the empty state hides them.
							adapter.notifyDataSetChanged();
							updateEmptyState(false);
							return;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached after a blank body, a missing or blank result, or any exception.
				adapter.notifyDataSetChanged();
				updateEmptyState(true);
				if (getContext() != null)
					Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_LONG).show();
			}
		}, false).executeOnExecutor(Executors.newCachedThreadPool(), "", builder.toString());
	}

	private void setupAdapter() {
		// A fresh list and adapter on each call mean a repeated load replaces the table.
		items = new ArrayList<>();
		String[] titleArray = getResources().getStringArray(R.array.golden_title_name);
		mRecyclerView.setHeaderListData(titleArray);
		adapter = new OptionQuoteAdapter(getContext(), items, R.layout.life_golden_data_item_layout, new BaseViewHolder.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
			}

			@Override
			public void onItemLongClick(int position) {
			}
		});
		mRecyclerView.setAdapter(adapter);
	}

	/**
	 * Stores the index under "pos" in the arguments Bundle, which survives fragment recreation.
	 */
	public static GoldenDataFragment newInstance(int index) {
		GoldenDataFragment fragment = new GoldenDataFragment();
		Bundle args = new Bundle();
		args.putInt("pos", index);
		fragment.setArguments(args);
		return fragment;
	}

	private void updateEmptyState(boolean empty) {
		if (empty) {
			noDataLayout.setVisibility(View.VISIBLE);
			mRecyclerView.setVisibility(View.GONE);
		} else {
			noDataLayout.setVisibility(View.GONE);
			mRecyclerView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void loadData() {
		setupAdapter();
		requestGoldenData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Shares its layout with FuturesDataFragment; binding fills the view fields before
		// setupAdapter and updateEmptyState use them.
		View root = inflater.inflate(R.layout.life_golden_data_layout, container, false);
		ButterKnife.bind(this, root);
		return root;
	}
}
