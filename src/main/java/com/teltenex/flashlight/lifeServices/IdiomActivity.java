package com.teltenex.flashlight.lifeServices;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.teltenex.flashlight.R;

import java.net.URLEncoder;

import org.json.JSONObject;

import app.common.StringUtils;
import app.common.ToastUtils;

/**
 * 成语词典: an idiom's reading, meaning, source, example, grammar, synonyms and antonyms, and its
 * first character with the radical, asked of the data base with the empty URL.
 */
public class IdiomActivity extends LifeBoundQueryActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_word)
    EditText etWord;
    @BindView(R.id.tv_first_word_radical)
    TextView tvFirstWordRadical;
    @BindView(R.id.tv_first_word)
    TextView tvFirstWord;
    @BindView(R.id.tv_idiom_spell)
    TextView tvIdiomSpell;
    @BindView(R.id.tv_idiom_explain)
    TextView tvIdiomExplain;
    @BindView(R.id.tv_idiom_provenance)
    TextView tvIdiomProvenance;
    @BindView(R.id.tv_idiom_example)
    TextView tvIdiomExample;
    @BindView(R.id.tv_idiom_grammar)
    TextView tvIdiomGrammar;
    @BindView(R.id.tv_word_explain)
    TextView tvWordExplain;
    @BindView(R.id.tv_word_quote)
    TextView tvWordQuote;
    @BindView(R.id.tv_synonym)
    TextView tvSynonym;
    @BindView(R.id.tv_antonym)
    TextView tvAntonym;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    @BindView(R.id.linear_img_null)
    LinearLayout linearImgNull;
    @BindView(R.id.tv)
    TextView tv;
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.tv2)
    TextView tv2;
    @BindView(R.id.tv3)
    TextView tv3;
    @BindView(R.id.tv4)
    TextView tv4;
    @BindView(R.id.tv5)
    TextView tv5;
    @BindView(R.id.tv6)
    TextView tv6;
    @BindView(R.id.tv7)
    TextView tv7;
    @BindView(R.id.tv8)
    TextView tv8;
    @BindView(R.id.tv9)
    TextView tv9;
    @BindView(R.id.tv10)
    TextView tv10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_layout_idiom);
        ButterKnife.bind(this);
        showTitle(tvTitle);
        resultView = scrollView;
        emptyView = linearImgNull;
        setResultVisible(false);
    }

    @Override
    protected void query() {
        String word = etWord.getText().toString().trim();
        if (StringUtils.isBlank(word)) {
            ToastUtils.showToast(this, "查询不能为空");
            return;
        }
        request("key=YOUR_API_KEY&wd=" + URLEncoder.encode(word), true);
    }

    @Override
    protected void showResult(JSONObject answer) throws Exception {
        JSONObject result = new JSONObject(answer.getString("result"));
        tvIdiomSpell.setText(result.optString("pinyin"));
        tvIdiomExplain.setText(result.optString("chengyujs"));
        tvIdiomProvenance.setText(result.optString("from_"));
        tvIdiomExample.setText(result.optString("example"));
        tvIdiomGrammar.setText(result.optString("yufa"));
        tvWordExplain.setText(result.optString("ciyujs"));
        tvWordQuote.setText(result.optString("yinzhengjs"));
        tvSynonym.setText(result.optString("tongyi"));
        tvAntonym.setText(result.optString("fanyi"));
        tvFirstWord.setText(result.optString("first"));
        tvFirstWordRadical.setText(result.optString("bushou"));
        setResultVisible(true);
    }
}
