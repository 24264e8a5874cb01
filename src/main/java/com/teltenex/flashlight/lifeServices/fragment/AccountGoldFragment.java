/*
 * Fetches quote data over HTTP and shows it in an HRecyclerView whose header names come from a
 * string array resource. loadData first builds the list and adapter, then starts the request. The
 * HTTP callbacks refill the shared goldList and notify the adapter. A progress dialog is shown
 * while the request runs and is dismissed in both callbacks. With no network, a failed request or
 * a reply without a result array, the no-data layout replaces the table.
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
import com.teltenex.flashlight.lifeServices.adapter.QuoteAdapter;
import com.teltenex.flashlight.lifeServices.view.HRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import app.common.NetworkUtils;
import app.common.StringUtils;
import app.model.AlmanacDay;
import app.util.ProgressDialogs;

import app.account.HttpTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountGoldFragment extends LazyLoadFragment {
    /**
     * Shared state: initViews creates it, the success callback clears and refills it, and the
     * adapter reads the same list.
     */
    private List<AlmanacDay> goldList;
    QuoteAdapter goldAdapter;
    @BindView(R.id.id_hrecyclerview)
    HRecyclerView mRecyclerView;
    @BindView(R.id.no_data_layout)
    RelativeLayout noDataLayout;
    /**
     * Created on the first request and reused by later ones.
     */
    Dialog loadingDialog;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.life_golden_data_layout, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    public void loadData() {
        // initViews must run first, because the success callback writes into goldList and notifies
        // goldAdapter, both created there. Each call replaces them with a new list and adapter.
        initViews();
        requestGoldData();
    }

    private void initViews() {
        this.goldList = new ArrayList();
        this.mRecyclerView.setHeaderListData(getResources().getStringArray(R.array.account_gold_title_name));

        this.goldAdapter = new QuoteAdapter(
                getContext(),
                this.goldList,
                R.layout.life_account_gold_item_layout,
                new BaseViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                    }

                    @Override
                    public void onItemLongClick(int position) {
                    }
                });

        this.mRecyclerView.setAdapter(this.goldAdapter);
    }

    /**
     * Values passed through the arguments Bundle survive when the system re-creates the fragment.
     */
    public static AccountGoldFragment newInstance(int pos) {
        AccountGoldFragment fragment = new AccountGoldFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pos", pos);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void requestGoldData() {
        // Without a network the empty state is shown at once, and neither the request nor the
        // dialog is started.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            showEmptyState(true);
        } else {
            if (this.loadingDialog == null) {
                this.loadingDialog = ProgressDialogs.createProgressDialog(getContext());
            }
            // Checking isShowing keeps a repeated load from calling show again on the reused
            // dialog.
            if (!this.loadingDialog.isShowing()) {
                this.loadingDialog.show();
            }
            // The query string built here is "v=1".
            StringBuilder stringbuilder = new StringBuilder();
            stringbuilder.append("v");
            stringbuilder.append("=");
            stringbuilder.append(1);
            // The task runs on a newly created cached thread pool, with an empty first parameter
            // and the query string as the second.
            new HttpTask(getContext(), new HttpTask.HttpCallback() {
                public void onFailure() {
                    AccountGoldFragment.this.loadingDialog.dismiss();
                    AccountGoldFragment.this.showEmptyState(true);
                }

                public void onSuccess(String result) {
                    AccountGoldFragment.this.loadingDialog.dismiss();
                    try {
                        // Any path that does not reach the return below falls through to the empty
                        // state: a blank reply, a reply without a "result" key, or an exception
                        // while parsing.
                        if (!StringUtils.isBlank(result)) {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.has("result")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("result");
                                AccountGoldFragment.this.goldList.clear();
                                int i = 0;
                                // Each array element is checked for eight fixed keys in a set
                                // order. Each key that is present holds a JSON object encoded as a
                                // string, which is parsed and added as one row. An element with
                                // two of the keys adds two rows; one with none adds nothing.
                                while (i < jsonArray.length()) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    if (obj.has("工行纸黄金(美元)")) {
                                        AccountGoldFragment.this.addGoldItem(new JSONObject(obj.getString("工行纸黄金(美元)")));
                                    }
                                    if (obj.has("工行纸黄金(人民币)")) {
                                        AccountGoldFragment.this.addGoldItem(new JSONObject(obj.getString("工行纸黄金(人民币)")));
                                    }
                                    if (obj.has("工行纸白银(美元)")) {
                                        AccountGoldFragment.this.addGoldItem(new JSONObject(obj.getString("工行纸白银(美元)")));
                                    }
                                    if (obj.has("工行纸白银(人民币)")) {
                                        AccountGoldFragment.this.addGoldItem(new JSONObject(obj.getString("工行纸白银(人民币)")));
                                    }
                                    if (obj.has("工行纸铂金(美元)")) {
                                        AccountGoldFragment.this.addGoldItem(new JSONObject(obj.getString("工行纸铂金(美元)")));
                                    }
                                    if (obj.has("工行纸铂金(人民币)")) {
                                        AccountGoldFragment.this.addGoldItem(new JSONObject(obj.getString("工行纸铂金(人民币)")));
                                    }
                                    if (obj.has("工行纸钯金(美元)")) {
                                        AccountGoldFragment.this.addGoldItem(new JSONObject(obj.getString("工行纸钯金(美元)")));
                                    }
                                    if (obj.has("工行纸钯金(人民币)")) {
                                        AccountGoldFragment.this.addGoldItem(new JSONObject(obj.getString("工行纸钯金(人民币)")));
                                    }
                                    i++;
                                }
                                // An empty result array still shows the table, just with no rows.
                                AccountGoldFragment.this.goldAdapter.notifyDataSetChanged();
                                AccountGoldFragment.this.showEmptyState(false);
                                return;
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    AccountGoldFragment.this.showEmptyState(true);
                }
            }, false).executeOnExecutor(Executors.newCachedThreadPool(), new String[]{"", stringbuilder.toString()});
        }
    }

    /**
     * Copies ten string fields of one quote into a new AlmanacDay, each JSON key into its own
     * setter, and appends it to goldList. optString returns a default instead of throwing when a
     * key is absent, so a partial quote still becomes a row.
     */
    private void addGoldItem(JSONObject goldObj) {
        AlmanacDay quote = new AlmanacDay();
        quote.setLunarDate(goldObj.optString("variety"));
        quote.setWeekDay(goldObj.optString("midpri"));
        quote.setZodiacSign(goldObj.optString("buypri"));
        quote.setGanZhi(goldObj.optString("maxpri"));
        quote.setMonthGanZhi(goldObj.optString("minpri"));
        quote.setSolarDate(goldObj.optString("sellpri"));
        quote.setDayGanZhi(goldObj.optString("todayopen"));
        quote.setHour(goldObj.optString("closeyes"));
        quote.setLunarMonth(goldObj.optString("quantpri"));
        quote.setYearGanZhi(goldObj.optString("time"));
        this.goldList.add(quote);
    }

    /**
     * After each call, exactly one of the no-data layout and the table is visible.
     */
    private void showEmptyState(boolean show) {
        if (show) {
            this.noDataLayout.setVisibility(View.VISIBLE);
            this.mRecyclerView.setVisibility(View.GONE);
        } else {
            this.noDataLayout.setVisibility(View.GONE);
            this.mRecyclerView.setVisibility(View.VISIBLE);
        }
    }
}
