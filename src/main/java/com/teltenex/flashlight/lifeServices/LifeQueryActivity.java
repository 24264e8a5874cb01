package com.teltenex.flashlight.lifeServices;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.teltenex.flashlight.R;

import java.util.concurrent.Executors;

import org.json.JSONObject;

import app.account.HttpTask;
import app.common.NetworkUtils;
import app.common.StringUtils;
import app.util.ProgressDialogs;

/**
 * The flow the life-service query screens share: the "title" extra on the title, the back button, the
 * network check, the loading dialog, the request to the data base with the empty URL, an answer's
 * "result" to {@link #showResult}, the empty state and the failure toast. Each screen keeps its layout,
 * its query fields, the check of its input and how it shows the answer.
 */
public abstract class LifeQueryActivity extends Activity implements View.OnClickListener {
    View resultView;
    View emptyView;
    Dialog loadingDialog;

    /**
     * The layout, the title extra, the back and query buttons, and the answer's view
     * (linear_data) with the empty state (linear_img_null).
     */
    protected void setUpQueryViews(int layoutId, int queryButtonId) {
        setContentView(layoutId);
        showTitle((TextView) findViewById(R.id.tv_title));
        resultView = findViewById(R.id.linear_data);
        emptyView = findViewById(R.id.linear_img_null);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(queryButtonId).setOnClickListener(this);
    }

    protected void showTitle(TextView tvTitle) {
        if (getIntent().hasExtra("title")) {
            tvTitle.setText(getIntent().getStringExtra("title"));
        }
    }

    /** The back button closes the screen; the query button asks. */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_back || view.getId() == R.id.back_bt) {
            finish();
        } else {
            query();
        }
    }

    /** Checks the input and asks with {@link #request}. */
    protected abstract void query();

    /**
     * Asks the data base (the empty URL) with the form behind the loading dialog; without a network
     * only the no-network toast, and false.
     */
    protected boolean request(String form, boolean flag) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (loadingDialog == null) {
            loadingDialog = ProgressDialogs.createProgressDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        clearResult();
        new HttpTask(this, new HttpTask.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                loadingDialog.dismiss();
                showAnswer(data);
            }

            @Override
            public void onFailure() {
                loadingDialog.dismiss();
                setResultVisible(false);
                toast(failureMessage());
            }
        }, flag).executeOnExecutor(Executors.newCachedThreadPool(), "", form);
        return true;
    }

    /** Empties the fields of the last answer as a request starts. */
    protected void clearResult() {
    }

    /** An answer with a "result" goes to showResult; one without, or one that fails to parse, to the empty state. */
    protected void showAnswer(String data) {
        try {
            if (!StringUtils.isBlank(data)) {
                JSONObject object = new JSONObject(data);
                if (object.has("result") && !StringUtils.isBlank(object.getString("result"))) {
                    showResult(object);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        showEmpty();
    }

    /** Fills the screen from the answer's "result" and shows it. */
    protected abstract void showResult(JSONObject answer) throws Exception;

    protected void showEmpty() {
        setResultVisible(false);
        toast("查询内容为空");
    }

    protected String failureMessage() {
        return "获取数据失败";
    }

    protected void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    protected void setResultVisible(boolean visible) {
        resultView.setVisibility(visible ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
