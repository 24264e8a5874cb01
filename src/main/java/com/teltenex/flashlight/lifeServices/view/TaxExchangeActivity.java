/*
 * Runs a three-currency converter screen where typing into one amount field fills the other two,
 * using two rates held in the model: ratio converts the first currency to the second, and offset
 * converts the first to the third. The rates and the chosen currency codes and names are kept in a
 * private preferences file and loaded at start. Rate fetches run on plain background threads and
 * report back through a single Handler by message code. A currency change is persisted only after
 * its fetch succeeds; on failure the previous code and name are put back. Keypad clicks go through
 * onKeyInput, then applyInput, then updateViews, against whichever field shows its cursor.
 */
package com.teltenex.flashlight.lifeServices.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.baidu.mobstat.StatService;
import com.teltenex.flashlight.R;
import com.teltenex.flashlight.lifeServices.HoroscopeViewModel;
import com.teltenex.flashlight.lifeServices.TaxChoose;

import java.util.ArrayList;
import java.util.List;

import com.teltenex.flashlight.databinding.ActivityTaxExchangeFourBinding;

import app.model.ExchangeRate;
import app.model.ExchangeResponse;

import x2.ExchangeApi;
import x2.ServiceFactory;

import app.util.CountryFlags;

/**
 * In the model, the date/love pair holds the first currency's code and name, career/finance the
 * second's, and health/overall the third's, as the preference keys and fetch arguments show.
 * Summary, tip and advice start empty and are blanked whenever input is cleared.
 */
public class TaxExchangeActivity extends Activity implements View.OnClickListener {

    /**
     * These values serve both as startActivityForResult request codes and as Handler message
     * codes, so a successful fetch sends the same code that started the pick.
     */
    public static final int REQUEST_RATE_ONE = 789; //币种选择回调
    public static final int REQUEST_RATE_TWO = 987; //第二个币种选择回调
    public static final int REQUEST_RATE_THREE = 897; //第三个币种选择回调

    /**
     * These values are sent only as Handler messages, to show a toast on the UI thread.
     */
    public static final int MSG_SERVER_ERROR = 798; //服务器错误
    public static final int MSG_NET_ERROR = 978; //网络错误

    protected ActivityTaxExchangeFourBinding binding;
    protected HoroscopeViewModel model;
    /**
     * Keys title1 to title6 hold the three code/name pairs; rate2 and rate3 hold ratio and offset
     * as strings, read back with Double.valueOf.
     */
    protected SharedPreferences prefs;

    /**
     * The Handler is created while the activity is constructed, so it runs on that thread's
     * looper, the UI thread. Background fetches therefore only send messages or post runnables
     * here, and all preference writes and view updates happen in this callback.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                // A new first currency changes both rates, so both rate2 and rate3 are saved along
                // with the first code and name.
                case REQUEST_RATE_ONE: {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("title1", model.getDate());
                    editor.putString("title2", model.getLove());
                    editor.putString("rate2", String.valueOf(model.ratio));
                    editor.putString("rate3", String.valueOf(model.offset));
                    editor.apply();
                    refreshHints();
                    break;
                }
                // A new second currency changes only ratio. Offset is measured from the first
                // currency and stays valid.
                case REQUEST_RATE_TWO: {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("title3", model.getCareer());
                    editor.putString("title4", model.getFinance());
                    editor.putString("rate2", String.valueOf(model.ratio));
                    editor.apply();
                    refreshHints();
                    break;
                }
                // A new third currency changes only offset.
                case REQUEST_RATE_THREE: {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("title5", model.getHealth());
                    editor.putString("title6", model.getOverall());
                    editor.putString("rate3", String.valueOf(model.offset));
                    editor.apply();
                    refreshHints();
                    break;
                }
                case MSG_SERVER_ERROR: {
                    Toast.makeText(TaxExchangeActivity.this, getString(R.string.tax_server), Toast.LENGTH_SHORT).show();
                    break;
                }
                case MSG_NET_ERROR: {
                    Toast.makeText(TaxExchangeActivity.this, getString(R.string.net_check), Toast.LENGTH_SHORT).show();
                    break;
                }
            }
            // Every message is treated as handled, including codes that match no case.
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults apply on first launch: CNY, USD and EUR with ratio 0.1557 and offset 0.1341.
        prefs = getSharedPreferences("app_tax", MODE_PRIVATE);
        //读取保存的数据
        model = new HoroscopeViewModel(
                prefs.getString("title1", "CNY"),
                prefs.getString("title2", "人民币"),
                prefs.getString("title3", "USD"),
                prefs.getString("title4", "美元"),
                prefs.getString("title5", "EUR"),
                prefs.getString("title6", "欧元"),
                "", "", "");
        // The rates are stored as strings, so a stored value that is not a number would throw
        // here.
        model.ratio = Double.valueOf(prefs.getString("rate2", "0.1557"));
        model.offset = Double.valueOf(prefs.getString("rate3", "0.1341"));
        // The layout must be bound before any binding field is touched below.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_tax_exchange_four);
        binding.setClickListener(this);
        binding.setModel(model);

        ((AnimationDrawable) binding.cursorOne.getDrawable()).start();
        // Hints show what 100 of the first currency converts to. With the defaults, the second
        // hint is 0.1557 × 100 = 15.57 and the third is 13.41, shown as full doubles.
        binding.amountOne.setHint("100");
        binding.amountTwo.setHint(String.valueOf(model.ratio * 100));
        binding.amountThree.setHint(String.valueOf(model.offset * 100));

        binding.labelOne.setSelected(true);
        binding.labelTwo.setSelected(true);
        binding.labelThree.setSelected(true);

        // Flags are looked up from the three codes loaded from preferences.
        updateFlags(binding);

        // 执行请求
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The first code is captured so the posted result can be dropped if the user
                // changed the first currency while this request was in flight.
                final String date = model.getDate();
                ExchangeApi api = ServiceFactory.create(ExchangeApi.class);
                ExchangeResponse price;
                ExchangeResponse secondPrice;

                //第一种货币换算第二种
                if (!model.getDate().equals(model.getCareer()))
                    price = api.getExchangeRate("YOUR_API_KEY", model.getDate(), model.getCareer());
                else {
                    // When the first and second currencies match, no request is made. A response
                    // is built instead with error code "0" and result "1", so the checks below
                    // pass and the rate is 1.
                    price = new ExchangeResponse();
                    price.setErrorCode("0");
                    List<ExchangeRate> rateResults = new ArrayList<>();
                    ExchangeRate exchangeResult = new ExchangeRate();
                    exchangeResult.setResult("1");
                    exchangeResult.setExchange("1");
                    rateResults.add(exchangeResult);
                    price.setResult(rateResults);
                }

                //第一种货币换算第3个
                if (model.getCareer().equals(model.getHealth())) {
                    // When the second and third currencies match, the first response is reused for
                    // the third. This saves one request and yields the same rate.
                    secondPrice = price;
                } else {
                    if (!model.getDate().equals(model.getHealth()))
                        secondPrice = api.getExchangeRate("YOUR_API_KEY", model.getDate(), model.getHealth());
                    else {
                        secondPrice = new ExchangeResponse();
                        secondPrice.setErrorCode("0");
                        List<ExchangeRate> rateResults = new ArrayList<>();
                        ExchangeRate exchangeResult = new ExchangeRate();
                        exchangeResult.setResult("1");
                        exchangeResult.setExchange("1");
                        rateResults.add(exchangeResult);
                        secondPrice.setResult(rateResults);
                    }
                }

                // A null response or an empty error code counts as a network failure. Any error
                // code other than "0" counts as a server failure. Only when both responses carry
                // "0" are the rates used.
                if (price == null || TextUtils.isEmpty(price.getErrorCode()) || secondPrice == null || TextUtils.isEmpty(secondPrice.getErrorCode()))
                    handler.sendEmptyMessage(MSG_NET_ERROR);
                else if (!price.getErrorCode().equals("0") || !secondPrice.getErrorCode().equals("0")) {
                    handler.sendEmptyMessage(MSG_SERVER_ERROR);
                } else {
                    // Only the first entry of each result list is read, and its result string is
                    // parsed as the rate.
                    final double ratio = Double.parseDouble(price.getResult().get(0).getResult());
                    final double offset = Double.parseDouble(secondPrice.getResult().get(0).getResult());
                    // The rates are applied on the UI thread through a post. The REQUEST_RATE_ONE
                    // message then saves both rates and the first currency and refreshes the
                    // fields.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A first currency picked in the meantime has its own fetch, so this
                            // result no longer applies.
                            if (!date.equals(model.getDate()))
                                return;
                            model.ratio = ratio;
                            model.offset = offset;
                            handler.sendEmptyMessage(REQUEST_RATE_ONE);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Finishing first and then overriding the transition makes the custom animation apply to this
     * activity's exit.
     */
    @Override
    public void onBackPressed() {
        this.finish();
        this.overridePendingTransition(R.anim.enter_activity,R.anim.return_activity);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        int requestCode = 0;
        // Branches that break fall through to overridePendingTransition at the end. Branches that
        // return skip it, so only closing and currency picking animate.
        switch (v.getId()) {
            // This closes the screen, then the shared transition below applies.
            case R.id.individual_tax: {
                finish();
                break;
            }
            // The three pick buttons differ only in the analytics label and the request code. The
            // code decides in onActivityResult which currency slot the chosen code and name fill.
            case R.id.name_1: {
                StatService.onEvent(TaxExchangeActivity.this, "第一个汇率选择", "第一个汇率选择");
                intent = new Intent(this, TaxChoose.class);
                requestCode = REQUEST_RATE_ONE;
                startActivityForResult(intent, requestCode);
                break;
            }
            case R.id.name_2: {
                StatService.onEvent(TaxExchangeActivity.this, "第二个汇率选择", "第二个汇率选择");
                intent = new Intent(this, TaxChoose.class);
                requestCode = REQUEST_RATE_TWO;
                startActivityForResult(intent, requestCode);
                break;
            }
            case R.id.name_3: {
                StatService.onEvent(TaxExchangeActivity.this, "第三个汇率选择", "第三个汇率选择");
                intent = new Intent(this, TaxChoose.class);
                requestCode = REQUEST_RATE_THREE;
                startActivityForResult(intent, requestCode);
                break;
            }

            // Focusing a field shows only its cursor and animates it. onKeyInput and refreshHints
            // use cursor visibility alone to decide which field is the input, so exactly one
            // cursor must stay visible.
            case R.id.edit_1: {
                model.setSummary("");
                model.setTip("");
                model.setAdvice("");

                binding.cursorOne.setVisibility(View.VISIBLE);
                binding.cursorTwo.setVisibility(View.INVISIBLE);
                binding.cursorThree.setVisibility(View.INVISIBLE);

                ((AnimationDrawable) binding.cursorOne.getDrawable()).start();
                ((AnimationDrawable) binding.cursorTwo.getDrawable()).stop();
                ((AnimationDrawable) binding.cursorThree.getDrawable()).stop();

                // The hints switch so that the focused field shows 100 and the others show the
                // converted amounts.
                binding.amountOne.setHint("100");
                binding.amountTwo.setHint(String.valueOf(model.ratio * 100));
                binding.amountThree.setHint(String.valueOf(model.offset * 100));
                return;
            }
            case R.id.edit_2: {
                model.setSummary("");
                model.setTip("");
                model.setAdvice("");

                binding.cursorOne.setVisibility(View.INVISIBLE);
                binding.cursorTwo.setVisibility(View.VISIBLE);
                binding.cursorThree.setVisibility(View.INVISIBLE);

                ((AnimationDrawable) binding.cursorOne.getDrawable()).stop();
                ((AnimationDrawable) binding.cursorTwo.getDrawable()).start();
                ((AnimationDrawable) binding.cursorThree.getDrawable()).stop();

                // With the second field focused, 100 of the second currency is 100 / ratio of the
                // first. With ratio 0.1557 that is about 642.26, and times offset 0.1341 it is
                // about 86.13 of the third.
                binding.amountOne.setHint(String.valueOf(100 / model.ratio));
                binding.amountTwo.setHint("100");
                binding.amountThree.setHint(String.valueOf(100 / model.ratio * model.offset));

                return;
            }
            case R.id.edit_3: {
                model.setSummary("");
                model.setTip("");
                model.setAdvice("");

                binding.cursorOne.setVisibility(View.INVISIBLE);
                binding.cursorTwo.setVisibility(View.INVISIBLE);
                binding.cursorThree.setVisibility(View.VISIBLE);

                ((AnimationDrawable) binding.cursorOne.getDrawable()).stop();
                ((AnimationDrawable) binding.cursorTwo.getDrawable()).stop();
                ((AnimationDrawable) binding.cursorThree.getDrawable()).start();

                // With the third field focused, 100 of the third is 100 / offset of the first, and
                // that times ratio gives the second.
                binding.amountOne.setHint(String.valueOf(100 / model.offset));
                binding.amountTwo.setHint(String.valueOf(100 / model.offset * model.ratio));
                binding.amountThree.setHint("100");
                return;
            }

            // The clear and delete buttons pass the tokens "c" and "d", which applyInput matches
            // before any digit handling.
            case R.id.num_c: {
                onKeyInput("c");
                return;
            }
            case R.id.num_del: {
                onKeyInput("d");
                return;
            }
            case R.id.num_dot: {
                onKeyInput(".");
                return;
            }
            case R.id.num_0: {
                onKeyInput("0");
                return;
            }
            // The double-zero key appends "00" in one step. On an empty field applyInput collapses
            // it to "0".
            case R.id.num_00: {
                onKeyInput("00");
                return;
            }
            case R.id.num_1: {
                onKeyInput("1");
                return;
            }
            case R.id.num_2: {
                onKeyInput("2");
                return;
            }
            case R.id.num_3: {
                onKeyInput("3");
                return;
            }
            case R.id.num_4: {
                onKeyInput("4");
                return;
            }
            case R.id.num_5: {
                onKeyInput("5");
                return;
            }
            case R.id.num_6: {
                onKeyInput("6");
                return;
            }
            case R.id.num_7: {
                onKeyInput("7");
                return;
            }
            case R.id.num_8: {
                onKeyInput("8");
                return;
            }
            case R.id.num_9: {
                onKeyInput("9");
                return;
            }
            default:
                return;
        }
        // Reached only by branches that break: closing and the three currency picks.
        overridePendingTransition(R.anim.enter_activity,R.anim.return_activity);
    }

    /**
     * The key is appended to the focused field's current text, and applyInput normalises and
     * writes it. If text remains, the other two fields are recomputed from it. The factors turn
     * the focused currency into the other two. For example, from the second field the first is
     * amount / ratio and the third is amount × offset / ratio.
     */
    private void onKeyInput(String key) {
        if (binding.cursorOne.getVisibility() == View.VISIBLE) {
            applyInput(binding.amountOne, binding.amountOne.getText() + key, key);
            if (TextUtils.isEmpty(binding.amountOne.getText()))
                return;
            // From the first field, the factors are the rates themselves, for example 200 × 0.1557
            // = 31.14 and 200 × 0.1341 = 26.82.
            updateViews(binding.amountTwo, binding.amountThree, Double.parseDouble(binding.amountOne.getText().toString()), model.ratio, model.offset);
        } else if (binding.cursorTwo.getVisibility() == View.VISIBLE) {
            applyInput(binding.amountTwo, binding.amountTwo.getText() + key, key);
            if (TextUtils.isEmpty(binding.amountTwo.getText()))
                return;
            // A ratio of 0 would make these factors infinite, since doubles do not throw on
            // division by zero.
            updateViews(binding.amountOne, binding.amountThree, Double.parseDouble(binding.amountTwo.getText().toString()), 1 / model.ratio, model.offset / model.ratio);
        } else if (binding.cursorThree.getVisibility() == View.VISIBLE) {
            applyInput(binding.amountThree, binding.amountThree.getText() + key, key);
            if (TextUtils.isEmpty(binding.amountThree.getText()))
                return;
            // From the third field, the first is amount / offset and the second is amount × ratio
            // / offset.
            updateViews(binding.amountOne, binding.amountTwo, Double.parseDouble(binding.amountThree.getText().toString()), 1 / model.offset, model.ratio / model.offset);
        }
    }

    /**
     * Called after every successful rate change. It recomputes the two outputs from the focused
     * field's text with the new rates, or blanks the model strings when that field is empty. It
     * also resets the hints to the same formulas the edit buttons use.
     */
    private void refreshHints() {
        // This holds the first field's text and is read again in the other branches for the
        // focused field.
        String content = String.valueOf(binding.amountOne.getText());
        if (binding.cursorOne.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(content))
                updateViews(binding.amountTwo, binding.amountThree, Double.parseDouble(content), model.ratio, model.offset);
            else {
                model.setSummary("");
                model.setTip("");
                model.setAdvice("");
            }
            // The hints are rewritten even when the field has text, so they follow the new rates
            // once the text is cleared.
            binding.amountOne.setHint("100");
            binding.amountTwo.setHint(String.valueOf(model.ratio * 100));
            binding.amountThree.setHint(String.valueOf(model.offset * 100));
        } else if (binding.cursorTwo.getVisibility() == View.VISIBLE) {
            content = String.valueOf(binding.amountTwo.getText());
            if (!TextUtils.isEmpty(content))
                updateViews(binding.amountOne, binding.amountThree, Double.parseDouble(content), 1 / model.ratio, model.offset / model.ratio);
            else {
                model.setSummary("");
                model.setTip("");
                model.setAdvice("");
            }
            binding.amountOne.setHint(String.valueOf(100 / model.ratio));
            binding.amountTwo.setHint("100");
            binding.amountThree.setHint(String.valueOf(100 / model.ratio * model.offset));
        } else if (binding.cursorThree.getVisibility() == View.VISIBLE) {
            content = String.valueOf(binding.amountThree.getText());
            if (!TextUtils.isEmpty(content))
                updateViews(binding.amountOne, binding.amountTwo, Double.parseDouble(content), 1 / model.offset, model.ratio / model.offset);
            else {
                model.setSummary("");
                model.setTip("");
                model.setAdvice("");
            }
            binding.amountOne.setHint(String.valueOf(100 / model.offset));
            binding.amountTwo.setHint(String.valueOf(100 / model.offset * model.ratio));
            binding.amountThree.setHint("100");
        }
    }

    /**
     * Each output is amount times its factor. For example, amount 200 with firstFactor 0.1557 gives
     * 31.14.
     */
    private void updateViews(TextView firstOutput, TextView secondOutput, double amount, double firstFactor, double secondFactor) {
        double firstValue = amount * firstFactor;
        double secondValue = amount * secondFactor;
        firstOutput.setText(String.valueOf(firstValue));
        secondOutput.setText(String.valueOf(secondValue));
    }

    /**
     * The value passed in is the old text plus the key token, so for "c" and "d" it ends with that
     * token. Clear and short deletes reset the model's three strings and do not write to inputView
     * here. Digits are normalised before being written back.
     */
    private void applyInput(TextView inputView, String value, String key) {
        switch (key) {
            // The clear key ignores the value and only blanks the model strings.
            case "c":
                model.setSummary("");
                model.setTip("");
                model.setAdvice("");
                break;
            case "d":
                // Removing two characters drops the "d" token and the last real character, so
                // "123d" becomes "12". For "5d" or a bare "d" the model strings are blanked
                // instead.
                if (value.length() > 2)
                    inputView.setText(value.substring(0, value.length() - 2));
                else {
                    model.setSummary("");
                    model.setTip("");
                    model.setAdvice("");
                }
                break;
            default: {
                // 屏蔽多余的前导0,00算0
                while (!TextUtils.isEmpty(value) && value.length() > 1 && value.charAt(0) == '0' && value.charAt(1) == '0') {
                    // Each pass removes one leading zero while the text starts with "00", so "005"
                    // becomes "05" and "000" becomes "0". A single leading zero followed by a
                    // digit, as in "05", is kept.
                    if (value.length() > 2)
                        value = value.substring(1, value.length());
                    else
                        value = "0";
                }

                //.算0.
                if (!TextUtils.isEmpty(value) && value.charAt(0) == '.') {
                    // A leading dot gains a zero, so ".5" becomes "0.5" and stays parseable by
                    // Double.parseDouble.
                    value = "0" + value;
                }

                //两个点!!!
                if (!TextUtils.isEmpty(value) && value.indexOf(".") != value.lastIndexOf(".")) {
                    // On a second dot, the text is cut back to just past the first dot, so "1.2."
                    // becomes "1.". A toast is shown and the value is not written.
                    inputView.setText(value.substring(0, value.indexOf(".") + 1));
                    Toast.makeText(this, getString(R.string.individual_check), Toast.LENGTH_SHORT).show();
                    return;
                }

                //上限14位
                if (value.length() > 14) {
                    // Input is capped at 14 characters, counting any dot. The text is truncated,
                    // and the toast message is built from two string resources around "14".
                    value = value.substring(0, 14);
                    inputView.setText(value);
                    value = getString(R.string.individual_check_one) + "14" + getString(R.string.individual_check_two);
                    Toast.makeText(this, value, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The normalised value is written only when it passed every check above.
                inputView.setText(value);
            }
        }
    }

    //更新国旗
    private void updateFlags(ViewDataBinding binding) {
        // A flag id of 0 means no flag was found, and that slot is cleared.
        int id = CountryFlags.getCountryFlagId(this, model.getDate());
        // Each slot's flag is resolved from its currency code on every call, so this also serves
        // to refresh flags after a code change.
        binding.getRoot().findViewById(R.id.national_flag_one).setBackgroundResource(id);
        id = CountryFlags.getCountryFlagId(this, model.getCareer());
        binding.getRoot().findViewById(R.id.national_flag_two).setBackgroundResource(id);
        id = CountryFlags.getCountryFlagId(this, model.getHealth());
        binding.getRoot().findViewById(R.id.national_flag_three).setBackgroundResource(id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // A pick is applied only when TaxChoose returns result code 0x41 with "code" and "name"
        // extras. Any other result leaves the model as it was.
        switch (requestCode) {
            case REQUEST_RATE_ONE: {
                if (resultCode == 0x41) { //选择国家后的回调
                    // The old code and name are kept so they can be restored if the fetch for the
                    // new currency fails.
                    final String lastDate = model.getDate();
                    final String lastLove = model.getLove();
                    // The new code is set before the fetch, so the request below is made from the
                    // newly picked currency.
                    model.setDate(data.getStringExtra("code"));
                    model.setLove(data.getStringExtra("name"));

                    // A new first currency needs both rates fetched again, with the same
                    // synthesised identity response and reuse rules as the start-up fetch.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ExchangeApi api = ServiceFactory.create(ExchangeApi.class);
                            ExchangeResponse price;
                            ExchangeResponse secondPrice;

                            //第一种货币换算第二种
                            if (!model.getDate().equals(model.getCareer()))
                                price = api.getExchangeRate("YOUR_API_KEY", model.getDate(), model.getCareer());
                            else {
                                price = new ExchangeResponse();
                                price.setErrorCode("0");
                                List<ExchangeRate> rateResults = new ArrayList<>();
                                ExchangeRate exchangeResult = new ExchangeRate();
                                exchangeResult.setResult("1");
                                exchangeResult.setExchange("1");
                                rateResults.add(exchangeResult);
                                price.setResult(rateResults);
                            }

                            //第一种货币换算第3个
                            if (model.getCareer().equals(model.getHealth())) {
                                secondPrice = price;
                            } else {
                                if (!model.getDate().equals(model.getHealth()))
                                    secondPrice = api.getExchangeRate("YOUR_API_KEY", model.getDate(), model.getHealth());
                                else {
                                    secondPrice = new ExchangeResponse();
                                    secondPrice.setErrorCode("0");
                                    List<ExchangeRate> rateResults = new ArrayList<>();
                                    ExchangeRate exchangeResult = new ExchangeRate();
                                    exchangeResult.setResult("1");
                                    exchangeResult.setExchange("1");
                                    rateResults.add(exchangeResult);
                                    secondPrice.setResult(rateResults);
                                }
                            }

                            // On either failure the first code and name go back to their old
                            // values. Nothing is persisted, and the rates keep their previous
                            // values.
                            if (price == null || TextUtils.isEmpty(price.getErrorCode()) || secondPrice == null || TextUtils.isEmpty(secondPrice.getErrorCode())) {
                                //网络错误
                                model.setDate(lastDate);
                                model.setLove(lastLove);
                                handler.sendEmptyMessage(MSG_NET_ERROR);
                            } else if (!price.getErrorCode().equals("0") || !secondPrice.getErrorCode().equals("0")) {
                                //服务器错误
                                model.setDate(lastDate);
                                model.setLove(lastLove);
                                handler.sendEmptyMessage(MSG_SERVER_ERROR);
                            } else {
                                // Unlike the start-up fetch, the rates are written to the model
                                // from this background thread. Only the message that saves them
                                // and refreshes the fields goes through the Handler.
                                model.ratio = Double.parseDouble(price.getResult().get(0).getResult());
                                model.offset = Double.parseDouble(secondPrice.getResult().get(0).getResult());
                                handler.sendEmptyMessage(REQUEST_RATE_ONE);
                            }
                        }
                    }).start();
                }
                break;
            }
            case REQUEST_RATE_TWO: {
                // A new second currency needs only ratio, fetched from the first currency to the
                // new second.
                if (resultCode == 0x41) { //选择国家后的回调
                    final String lastCareer = model.getCareer();
                    final String lastFinance = model.getFinance();
                    model.setCareer(data.getStringExtra("code"));
                    model.setFinance(data.getStringExtra("name"));

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ExchangeApi api = ServiceFactory.create(ExchangeApi.class);
                            ExchangeResponse price;
                            // Choosing the same currency as the first gives a built response with
                            // rate 1, not a request.
                            if (!model.getDate().equals(model.getCareer()))
                                price = api.getExchangeRate("YOUR_API_KEY", model.getDate(), model.getCareer());
                            else {
                                price = new ExchangeResponse();
                                price.setErrorCode("0");
                                List<ExchangeRate> rateResults = new ArrayList<>();
                                ExchangeRate exchangeResult = new ExchangeRate();
                                exchangeResult.setResult("1");
                                exchangeResult.setExchange("1");
                                rateResults.add(exchangeResult);
                                price.setResult(rateResults);
                            }
                            // On failure only the second code and name are restored. The offset
                            // and the other currencies are untouched.
                            if (price == null || TextUtils.isEmpty(price.getErrorCode())) {
                                model.setCareer(lastCareer);
                                model.setFinance(lastFinance);
                                handler.sendEmptyMessage(MSG_NET_ERROR);
                            } else if (!price.getErrorCode().equals("0")) {
                                model.setCareer(lastCareer);
                                model.setFinance(lastFinance);
                                handler.sendEmptyMessage(MSG_SERVER_ERROR);
                            } else {
                                // Only ratio is updated. The REQUEST_RATE_TWO message saves the
                                // second currency and ratio, then refreshes the fields.
                                model.ratio = Double.parseDouble(price.getResult().get(0).getResult());
                                handler.sendEmptyMessage(REQUEST_RATE_TWO);
                            }
                        }
                    }).start();
                }
                break;
            }
            case REQUEST_RATE_THREE: {
                // A new third currency needs only offset, fetched from the first currency to the
                // new third.
                if (resultCode == 0x41) { //选择国家后的回调
                    final String lastHealth = model.getHealth();
                    final String lastOverall = model.getOverall();
                    model.setHealth(data.getStringExtra("code"));
                    model.setOverall(data.getStringExtra("name"));

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ExchangeApi api = ServiceFactory.create(ExchangeApi.class);
                            ExchangeResponse price;
                            // As with the second slot, picking the first currency again gives rate
                            // 1 without a request.
                            if (!model.getDate().equals(model.getHealth()))
                                price = api.getExchangeRate("YOUR_API_KEY", model.getDate(), model.getHealth());
                            else {
                                price = new ExchangeResponse();
                                price.setErrorCode("0");
                                List<ExchangeRate> rateResults = new ArrayList<>();
                                ExchangeRate exchangeResult = new ExchangeRate();
                                exchangeResult.setResult("1");
                                exchangeResult.setExchange("1");
                                rateResults.add(exchangeResult);
                                price.setResult(rateResults);
                            }
                            // On failure the third code and name revert, and offset keeps its old
                            // value.
                            if (price == null || TextUtils.isEmpty(price.getErrorCode())) {
                                model.setHealth(lastHealth);
                                model.setOverall(lastOverall);
                                handler.sendEmptyMessage(MSG_NET_ERROR);
                            } else if (!price.getErrorCode().equals("0")) {
                                model.setHealth(lastHealth);
                                model.setOverall(lastOverall);
                                handler.sendEmptyMessage(MSG_SERVER_ERROR);
                            } else {
                                // Only offset changes. REQUEST_RATE_THREE then saves the third
                                // currency and rate3.
                                model.offset = Double.parseDouble(price.getResult().get(0).getResult());
                                handler.sendEmptyMessage(REQUEST_RATE_THREE);
                            }
                        }
                    }).start();
                }
                break;
            }
        }
        // This runs for every request code and result, right after the model has taken any new
        // code and before its fetch finishes. The flags show the picked currency while the rates
        // are still loading.
        updateFlags(binding);
    }
}
