/*
 * Shows a list of code items fetched from a remote service and returns the chosen item to the
 * calling activity. onCreate sets up a vertical list and starts a worker thread that calls the
 * service, stores the response in a shared field, then posts MSG_TAX_LOADED to a handler. The
 * handler attaches the adapter when the status is "0" and shows a toast otherwise. Picking a row
 * finishes with result 65 plus code and name extras, while back or the individual_tax view
 * finishes with result 60 and no data.
 */
package com.teltenex.flashlight.lifeServices;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.lifeServices.adapter.CurrencyAdapter;

import app.model.CodeItem;
import app.model.ResultCallback;
import x2.ExchangeApi;
import x2.ServiceFactory;
import x2.TaxResponse;

public class TaxChoose extends Activity implements View.OnClickListener, ResultCallback {

    public static final int MSG_TAX_LOADED = 111;
    public static final String TAX_KEY = "YOUR_API_KEY";

    protected RecyclerView recyclerView;
    protected CurrencyAdapter adapter;

    /**
     * The handler is bound to the thread that creates the activity, so the adapter and toasts are
     * set up there rather than on the worker thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_TAX_LOADED) {
                // A null response and an empty status both fall through to the net_check toast.
                if (result != null && !TextUtils.isEmpty(result.getStatus())) {
                    // "0" means the server answered successfully
                    if (result.getStatus().equals("0")) {
                        adapter = new CurrencyAdapter(TaxChoose.this, result.getData().getList(), TaxChoose.this::onResult);
                        recyclerView.setAdapter(adapter);
                        recyclerView.addItemDecoration(new DividerItemDecoration(TaxChoose.this, DividerItemDecoration.VERTICAL));
                    } else {
                        Toast.makeText(TaxChoose.this, getString(R.string.tax_server), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(TaxChoose.this, getString(R.string.net_check), Toast.LENGTH_SHORT).show();
                }
            }
            return true;
        }
    });

    /**
     * Written by the worker thread and read by the handler only after MSG_TAX_LOADED is posted.
     */
    private TaxResponse result;

    private void loadTaxData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ExchangeApi exchangeApi = ServiceFactory.create(ExchangeApi.class);
                // getTaxList returns the response directly, so this call runs inside the worker
                // thread.
                result = exchangeApi.getTaxList(TAX_KEY);
                handler.sendEmptyMessage(MSG_TAX_LOADED);
            }
        }).start();
    }

    @Override
    public void onResult(CodeItem entity) {
        Intent intent = new Intent();
        intent.putExtra("code", entity.getCode());
        intent.putExtra("name", entity.getName());
        // Code 65 marks a chosen item, and the caller reads the "code" and "name" extras.
        setResult(65, intent);
        finish();
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }

    @Override
    public void onBackPressed() {
        // Code 60 means nothing was chosen, the same result the individual_tax click gives.
        setResult(60);
        finish();
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.individual_tax:
                setResult(60);
                finish();
                overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_activity_tax_choose_four);
        findViewById(R.id.individual_tax).setOnClickListener(this);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Loading starts after the layout manager is set, so the handler only has to attach an
        // adapter.
        loadTaxData();
    }
}
