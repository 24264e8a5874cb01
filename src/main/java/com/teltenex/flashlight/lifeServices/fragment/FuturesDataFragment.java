/*
 * Shows a scrollable table of futures quotes. loadData first builds an empty row list, a
 * QuoteDetailAdapter over it and the column headers, then sends a network request. The HTTP
 * callback reads the response's result array, turns each known contract entry into an
 * ArticleRecord appended to the shared items list, and notifies the adapter. The items list, the
 * adapter and the two bound views are shared between setup and the callbacks, so views must be
 * bound in onCreateView and setupAdapter must run before any parsing. Either the no-data layout or
 * the table is visible, never both.
 */
package com.teltenex.flashlight.lifeServices.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.lifeServices.adapter.BaseViewHolder;
import com.teltenex.flashlight.lifeServices.adapter.QuoteDetailAdapter;
import com.teltenex.flashlight.lifeServices.view.HRecyclerView;

import app.common.NetworkUtils;
import app.common.StringUtils;

import app.model.ArticleRecord;
import app.util.ProgressDialogs;

import app.account.HttpTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class FuturesDataFragment extends LazyLoadFragment {

	/**
	 * Filled by the generated binding class when onCreateView calls ButterKnife.bind, and null
	 * before that.
	 */
	@BindView(R.id.id_hrecyclerview)
	HRecyclerView mRecyclerView;
	@BindView(R.id.no_data_layout)
	RelativeLayout noDataLayout;

	/**
	 * Backing list given to the adapter; setupAdapter replaces it on each load and
	 * parseFuturesItem fills it in place, so the adapter reads the same instance it was built
	 * with.
	 */
	private List<ArticleRecord> items;
	QuoteDetailAdapter adapter;
	Dialog loadingDialog;

	/**
	 * Turns one contract's quote object into a row and appends it to items. optString yields an
	 * empty string for a missing key, so a partial quote still adds a row instead of failing.
	 * ArticleRecord is used only as a carrier here, so a field's meaning comes from this pairing
	 * and not from the setter's name.
	 */
	private void parseFuturesItem(JSONObject object) {
		ArticleRecord record = new ArticleRecord();
		record.setTitle(object.optString("name"));
		record.setSubtitle(object.optString("latestpri"));
		record.setContent(object.optString("change"));
		record.setSummary(object.optString("maxpri"));
		record.setCover(object.optString("minpri"));
		record.setImageUrl(object.optString("buypri"));
		record.setAuthor(object.optString("buyvol"));
		record.setPublishTime(object.optString("sellpri"));
		record.setSource(object.optString("sellvol"));
		record.setLink(object.optString("tradvol"));
		record.setCategory(object.optString("open"));
		record.setTag(object.optString("lastclear"));
		record.setDetailUrl(object.optString("position"));
		record.setKeyword(object.optString("zengcang"));
		record.setDescription(object.optString("time"));
		items.add(record);
	}

	private void requestFuturesData() {
		// With no network the request is skipped and the empty state shows; the loading dialog is
		// not created on this path.
		if (!NetworkUtils.isNetworkAvailable(getContext())) {
			updateEmptyState(true);
			return;
		}
		// The dialog is created once and reused across loads, and the isShowing check stops it
		// from being shown twice while a request is pending.
		if (loadingDialog == null)
			loadingDialog = ProgressDialogs.createProgressDialog(getContext());
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		StringBuilder builder = new StringBuilder();
		// Builds the query "v=1"; the task gets an empty string and this query as its two
		// parameters.
		builder.append("v=").append(1);
		new HttpTask(getContext(), new HttpTask.HttpCallback() {
			@Override
			public void onFailure() {
				// Failure only switches to the empty state; items and the adapter keep their
				// previous contents.
				loadingDialog.dismiss();
				updateEmptyState(true);
			}

			@Override
			public void onSuccess(String response) {
				loadingDialog.dismiss();
				try {
					// A blank body, a body without "result", or any parse error all fall through
					// to the empty state below the catch.
					if (!StringUtils.isBlank(response)) {
						JSONObject json = new JSONObject(response);
						if (json.has("result")) {
							JSONArray jsonArray = json.getJSONArray("result");
							// The list is cleared only once a result array is present, so earlier
							// rows stay in items after a blank or result-less response, hidden by
							// the empty state.
							items.clear();
							// each entry holds contract quotes as JSON strings keyed by contract name
							for (int i = 0; i < jsonArray.length(); i++) {
								// Keys are checked in a fixed order, those starting 白银 before
								// those starting 黄金, so rows follow this order and not the
								// server's; an absent key adds nothing. Each value is a string
								// that is parsed again as JSON. Example: an entry holding only
								// 白银2009 and 黄金2012 adds two rows, the 白银 one first.
								JSONObject item = jsonArray.getJSONObject(i);
								if (item.has("白银连续")) {
									parseFuturesItem(new JSONObject(item.getString("白银连续")));
								}
								if (item.has("白银2009")) {
									parseFuturesItem(new JSONObject(item.getString("白银2009")));
								}
								if (item.has("白银2011")) {
									parseFuturesItem(new JSONObject(item.getString("白银2011")));
								}
								if (item.has("白银2012")) {
									parseFuturesItem(new JSONObject(item.getString("白银2012")));
								}
								if (item.has("白银2101")) {
									parseFuturesItem(new JSONObject(item.getString("白银2101")));
								}
								if (item.has("白银2102")) {
									parseFuturesItem(new JSONObject(item.getString("白银2102")));
								}
								if (item.has("白银2103")) {
									parseFuturesItem(new JSONObject(item.getString("白银2103")));
								}
								if (item.has("白银2104")) {
									parseFuturesItem(new JSONObject(item.getString("白银2104")));
								}
								if (item.has("白银2105")) {
									parseFuturesItem(new JSONObject(item.getString("白银2105")));
								}
								if (item.has("白银2106")) {
									parseFuturesItem(new JSONObject(item.getString("白银2106")));
								}
								if (item.has("白银2107")) {
									parseFuturesItem(new JSONObject(item.getString("白银2107")));
								}
								if (item.has("白银2108")) {
									parseFuturesItem(new JSONObject(item.getString("白银2108")));
								}
								if (item.has("黄金连续")) {
									parseFuturesItem(new JSONObject(item.getString("黄金连续")));
								}
								if (item.has("黄金2009")) {
									parseFuturesItem(new JSONObject(item.getString("黄金2009")));
								}
								if (item.has("黄金2011")) {
									parseFuturesItem(new JSONObject(item.getString("黄金2011")));
								}
								if (item.has("黄金2012")) {
									parseFuturesItem(new JSONObject(item.getString("黄金2012")));
								}
								if (item.has("黄金2102")) {
									parseFuturesItem(new JSONObject(item.getString("黄金2102")));
								}
								if (item.has("黄金2104")) {
									parseFuturesItem(new JSONObject(item.getString("黄金2104")));
								}
								if (item.has("黄金2106")) {
									parseFuturesItem(new JSONObject(item.getString("黄金2106")));
								}
								if (item.has("黄金2108")) {
									parseFuturesItem(new JSONObject(item.getString("黄金2108")));
								}
							}
							// An empty result array also reaches this point, leaving a visible
							// table with no rows. An exception skips this notify, so rows already
							// added are not reported to the adapter.
							adapter.notifyDataSetChanged();
							updateEmptyState(false);
							return;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				updateEmptyState(true);
			}
		}, false).executeOnExecutor(Executors.newCachedThreadPool(), "", builder.toString());
	}

	private void setupAdapter() {
		// A fresh list and adapter are built on each call, so a repeated load replaces the table
		// rather than appending to it.
		items = new ArrayList<>();
		// Column headers come from a string array resource and are passed to HRecyclerView apart
		// from the rows.
		String[] titleArray = getResources().getStringArray(R.array.futures_title_name);
		mRecyclerView.setHeaderListData(titleArray);
		// Both click callbacks are empty, so rows react to neither a click nor a long click.
		adapter = new QuoteDetailAdapter(getContext(), items, R.layout.life_futures_item_layout, new BaseViewHolder.OnItemClickListener() {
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
	 * Stores the index under "pos" in the arguments Bundle, which the framework keeps when it
	 * recreates the fragment.
	 */
	public static FuturesDataFragment newInstance(int index) {
		FuturesDataFragment fragment = new FuturesDataFragment();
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
		requestFuturesData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Uses the same layout as GoldenDataFragment, and that layout supplies both bound IDs.
		// Binding here fills the view fields that setupAdapter and updateEmptyState dereference.
		View root = inflater.inflate(R.layout.life_golden_data_layout, container, false);
		ButterKnife.bind(this, root);
		return root;
	}
}
