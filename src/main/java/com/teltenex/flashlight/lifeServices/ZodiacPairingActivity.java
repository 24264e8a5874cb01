package com.teltenex.flashlight.lifeServices;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.teltenex.flashlight.R;

import java.util.concurrent.Executors;

import org.json.JSONObject;

import app.account.HttpTask;
import app.common.NetworkUtils;
import app.common.StringUtils;
import app.common.ToastUtils;
import app.util.ProgressDialogs;

/**
 * 生肖配对: how well two zodiac animals match, asked of the data base with the empty URL like the
 * horoscope pairing.
 */
public class ZodiacPairingActivity extends Activity {
    static final String[] ZODIACS = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_pairing_query)
    TextView tvPairingQuery;
    @BindView(R.id.tv_pairing_result)
    TextView tvPairingResult;
    @BindView(R.id.male_choose)
    Spinner maleChoose;
    @BindView(R.id.female_choose)
    Spinner femaleChoose;
    @BindView(R.id.linear_data)
    LinearLayout linearData;
    @BindView(R.id.linear_img_null)
    LinearLayout linearImgNull;
    Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_layout_zodiac_pairing);
        ButterKnife.bind(this);
        if (getIntent().hasExtra("title")) {
            tvTitle.setText(getIntent().getStringExtra("title"));
        }
        maleChoose.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, ZODIACS));
        femaleChoose.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, ZODIACS));
        setResultVisible(false);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            case R.id.btn_zodiac_pairing:
                queryPairing();
                break;
        }
    }

    private void queryPairing() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            setResultVisible(false);
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = ProgressDialogs.createProgressDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        final String male = (String) maleChoose.getSelectedItem();
        final String female = (String) femaleChoose.getSelectedItem();
        new HttpTask(this, new HttpTask.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                loadingDialog.dismiss();
                try {
                    if (!StringUtils.isBlank(data)) {
                        JSONObject object = new JSONObject(data);
                        if (object.has("result") && !StringUtils.isBlank(object.getString("result"))) {
                            JSONObject result = new JSONObject(object.getString("result"));
                            tvPairingQuery.setText(result.optString("men") + " VS " + result.optString("women"));
                            tvPairingResult.setText(result.optString("data"));
                            setResultVisible(true);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setResultVisible(false);
                ToastUtils.showToast(ZodiacPairingActivity.this, "查询内容为空");
            }

            @Override
            public void onFailure() {
                loadingDialog.dismiss();
                setResultVisible(false);
                ToastUtils.showToast(ZodiacPairingActivity.this, "查询内容失败");
            }
        }, true).executeOnExecutor(Executors.newCachedThreadPool(), "",
                "key=YOUR_API_KEY&men_zodiac=" + male + "&women_zodiac=" + female);
    }

    private void setResultVisible(boolean visible) {
        linearData.setVisibility(visible ? View.VISIBLE : View.GONE);
        linearImgNull.setVisibility(visible ? View.GONE : View.VISIBLE);
    }
}
