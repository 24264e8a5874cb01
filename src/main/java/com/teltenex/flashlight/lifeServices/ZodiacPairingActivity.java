package com.teltenex.flashlight.lifeServices;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.teltenex.flashlight.R;

import org.json.JSONObject;


/**
 * 生肖配对: how well two zodiac animals match, asked of the data base with the empty URL like the
 * horoscope pairing.
 */
public class ZodiacPairingActivity extends LifeBoundQueryActivity {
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_layout_zodiac_pairing);
        ButterKnife.bind(this);
        showTitle(tvTitle);
        resultView = linearData;
        emptyView = linearImgNull;
        maleChoose.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, ZODIACS));
        femaleChoose.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, ZODIACS));
        setResultVisible(false);
    }

    @Override
    protected void query() {
        final String male = (String) maleChoose.getSelectedItem();
        final String female = (String) femaleChoose.getSelectedItem();
        if (!request("key=YOUR_API_KEY&men_zodiac=" + male + "&women_zodiac=" + female, true)) {
            setResultVisible(false);
        }
    }

    @Override
    protected void showResult(JSONObject answer) throws Exception {
        JSONObject result = new JSONObject(answer.getString("result"));
        tvPairingQuery.setText(result.optString("men") + " VS " + result.optString("women"));
        tvPairingResult.setText(result.optString("data"));
        setResultVisible(true);
    }
}
