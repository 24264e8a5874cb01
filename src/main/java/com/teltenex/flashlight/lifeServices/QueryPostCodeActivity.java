/*
 * Looks up postal codes for a chosen province, city and district. On open, initView runs one query
 * with fixed ids. Tapping the choice label loads a three-level area tree from the area.json asset
 * with Gson, flattens it into aligned static name lists and opens a three-column picker; the
 * picker's selection maps back to ids and calls queryPostCode again. Results fill a ListView
 * through an HttpTask callback, and setResultVisible swaps between the data layout and an empty
 * placeholder.
 */
package com.teltenex.flashlight.lifeServices;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.common.NetworkUtils;
import app.common.ToastUtils;
import app.model.ListResponse;
import app.model.ProvinceInfo;
import app.util.AssetReader;
import app.util.ProgressDialogs;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.lifeServices.adapter.PostCodeListAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.account.HttpTask;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;

/**
 * 邮编查询
 */
public class QueryPostCodeActivity extends Activity {
  //省份
  private static List<ProvinceInfo> provinceList = new ArrayList<>();
  /**
   * provinceNames[i], cityNames[i][j] and districtNames[i][j][k] are kept index-aligned with
   * provinceList so that picker positions map straight back to model ids. Being static, they
   * outlive the activity.
   */
  private static List<String> provinceNames = new ArrayList<>();
  private static ArrayList<ArrayList<String>> cityNames = new ArrayList<>();
  private static ArrayList<ArrayList<ArrayList<String>>> districtNames = new ArrayList<>();


  @BindView(R.id.tv_title)
  TextView tvTitle;
  @BindView(R.id.tv_show_choose_text)
  TextView tvShowChooseText;
	@BindView(R.id.linear_data)
	LinearLayout linearData;
	@BindView(R.id.postCode_lv)
	ListView postCodeLv;
	@BindView(R.id.linear_img_null)
	LinearLayout linearImgNull;
  /**
   * Replaced with a new list on each query, so items from an earlier result never carry over.
   */
  List<ZodiacPairData> postCodeItems;
  private Dialog loadingDialog;
  /**
   * Null until the asset is first parsed; after that it marks the area data as loaded.
   */
  private ListResponse areaData;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.life_layout_postcode);
		ButterKnife.bind(this);

    initView();
  }

  @Override
  protected void onDestroy() {
    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.dismiss();
    }
    super.onDestroy();
  }

  private void initView() {
    if (getIntent().hasExtra("title")) {
      tvTitle.setText(getIntent().getStringExtra("title"));
    }
    // Must exist before queryPostCode runs, because that method calls isShowing without a null
    // check.
    if (loadingDialog == null) {
      loadingDialog = ProgressDialogs.createProgressDialog(this);
    }
    tvShowChooseText.setText("上海市 上海市 南汇区");
    // The label text and the fixed ids are set separately here, so changing one does not update
    // the other.
    queryPostCode(1,32,798);

  }

  private void queryPostCode(int pId,int cId,int dId) {
    if (!NetworkUtils.isNetworkAvailable(this)) {
      Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
      // Flag 0 selects the empty placeholder.
      setResultVisible(0);
      return;
    }
    if (!loadingDialog.isShowing()) {
      loadingDialog.show();
    }
    postCodeItems = new ArrayList<>();
    new HttpTask(QueryPostCodeActivity.this, new HttpTask.HttpCallback() {
      @Override
      public void onSuccess(String result) {//获取成功后
        loadingDialog.dismiss();
        try {
          JSONObject object = new JSONObject(result);
          // Only error_code 0 reaches the list; a missing code throws a JSONException, which is
          // caught and leaves the layouts as they were.
          int errorCode = object.getInt("error_code");
          if (errorCode == 0) {
            // The data layout is shown before "list" is checked; a JSON null list switches it back
            // to the placeholder.
            setResultVisible(1);
            JSONObject resultobj = (JSONObject) object.get("result");
            // The org.json NULL sentinel equals null, so this branch catches a literal JSON null
            // for "list".
            if(resultobj.get("list").equals(null)){
              ToastUtils.showToast(QueryPostCodeActivity.this, "查询内容为空");
              setResultVisible(0);
            }else {
              JSONArray datas = resultobj.getJSONArray("list");
              for (int i = 0; i < datas.length(); i++) {
                JSONObject baseObj = (JSONObject) datas.get(i);
                String postcode = baseObj.getString("PostNumber");
                // Each part gets a trailing space, so Province "A", City "B", District "C" and
                // Address "D" become "地区:A B C D".
                String province = baseObj.getString("Province")+" ";
                String city = baseObj.getString("City")+" ";
                String distric = baseObj.getString("District")+" ";
                String add = baseObj.getString("Address");
                ZodiacPairData postCodeItem = new ZodiacPairData();
                postCodeItem.setFemaleSign("地区:"+province + city + distric + add);
                postCodeItem.setMaleSign("邮编:" + postcode);
                postCodeItems.add(postCodeItem);
              }
              // A new adapter is set for each result instead of updating the old one.
              postCodeLv.setAdapter(new PostCodeListAdapter(postCodeItems, QueryPostCodeActivity.this));
            }
          }else {
            ToastUtils.showToast(QueryPostCodeActivity.this, "查询内容为空");
            setResultVisible(0);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onFailure() {//失败后
        loadingDialog.dismiss();
        Log.d("PostCodeQuery", "请求失败");
        ToastUtils.showToast(QueryPostCodeActivity.this, "查询内容失败");
        setResultVisible(0);
      }
    }, true).executeOnExecutor(Executors.newCachedThreadPool(), "",
        "key=YOUR_API_KEY&pid=" + pId + "&cid=" + cId+"&did=" + dId);
  }

  private void setResultVisible(int flag){
  	// Any flag other than 0 shows the data layout.
  	if(flag == 0){//无数据
  		linearData.setVisibility(View.GONE);
  		linearImgNull.setVisibility(View.VISIBLE);
		}else {//有数据
			linearData.setVisibility(View.VISIBLE);
			linearImgNull.setVisibility(View.GONE);

		}
	}

	//初始化省市区数据
  private void loadAreaData() {
    // Once parsed, the asset is not read again; the picker reuses the static lists filled by the
    // earlier parse.
    if(null != areaData) {
      showAreaPicker();
      return;
    }

    AssetReader areaReader = new AssetReader();
    String areaStr = areaReader.readAssetText(this, "area.json");

    Gson gson = new Gson();
    ListResponse items = gson.fromJson(areaStr, new TypeToken<ListResponse>(){}.getType());
    areaData = items;
    // If Gson yields null, nothing is parsed and no picker opens.
    if(null != items) {
      parseAreaData(items);
    }

  }

  private void showAreaPicker() {
    // An empty province list means there is nothing to pick, so the picker is not built.
    if (provinceNames.size() <= 0) {
      Log.d("PostCodeQuery" ,"获取列表为空");
      return;
    }

    OptionsPickerView pvOptions = new OptionsPickerBuilder(QueryPostCodeActivity.this, new OnOptionsSelectListener() {
      @Override
      public void onOptionsSelect(int options1, int options2, int options3, View v) {
        //返回的分别是三个级别的选中位置

        String tx = provinceNames.get(options1)
            + " " + cityNames.get(options1).get(options2)
            + " " + districtNames.get(options1).get(options2).get(options3);
        Log.d("PostCodeQuery" ,"tx===="+tx);
        tvShowChooseText.setText(tx);
        //区域的选择
        int pId = Integer.parseInt(provinceList.get(options1).getId());
        int cId = Integer.parseInt(provinceList.get(options1).getCities().get(options2).getId());
        // dId stays 0 when the chosen district is the empty placeholder added by parseAreaData, so
        // the request then carries did=0.
        int dId = 0;
        if(!TextUtils.isEmpty(districtNames.get(options1).get(options2).get(options3))){
          dId = Integer.parseInt(provinceList.get(options1).getCities().get(options2).getDistricts().get(options3).getId());
        }

        Log.d("PostCodeQuery" ,"pid===="+pId + " cid=="+cId+ " did=="+dId);
        queryPostCode(pId,cId,dId);
      }


    }).build();
    // The three lists must stay aligned level by level, or the picker columns and the id lookups
    // above would disagree.
    pvOptions.setPicker(provinceNames, cityNames, districtNames);
    pvOptions.show();
  }

  //解析获取省市区
  public void parseAreaData(ListResponse data) {
    List<ProvinceInfo> provinces = data.getResult();
    // The static reference is replaced with the parsed list, keeping ids in step with the names
    // built below.
    provinceList = provinces;
    // Cleared before the refill so that repeated parses do not append duplicates.
    provinceNames.clear();
    cityNames.clear();
    districtNames.clear();
    for (int i = 0; i < provinces.size(); i++) {//遍历省份
      provinceNames.add(provinces.get(i).getProvince());
      ArrayList<String> _city = new ArrayList<>();
      ArrayList<ArrayList<String>> _districts = new ArrayList<>();
      for (int j = 0; j < provinces.get(i).getCities().size(); j++) {//遍历市
        _city.add(provinces.get(i).getCities().get(j).getCity());

        int districtsNum = 1;
        ArrayList<String> _district = new ArrayList<>();
        //没有区时补一个空项
        if (provinces.get(i).getCities().get(j).getDistricts() == null || provinces.get(i).getCities().get(j).getDistricts().size() == 0) {
          _district.add("");
        } else {
          districtsNum = provinces.get(i).getCities().get(j).getDistricts().size();
          for (int x = 0; x < districtsNum; x++) {
            _district.add(provinces.get(i).getCities().get(j).getDistricts().get(x).getDistrict());
          }
        }
        _districts.add(_district);
      }
      cityNames.add(_city);
      districtNames.add(_districts);
    }
    // Parsing ends by opening the picker, so a single tap both loads the data and shows the
    // choices.
    showAreaPicker();

  }
  @OnClick({R.id.img_back, R.id.tv_show_choose_text})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.img_back:
        finish();
        // A custom transition pair is applied as the screen closes.
        overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
        break;

      case R.id.tv_show_choose_text:
        // The first tap reads and parses the asset; later taps go straight to the picker.
        loadAreaData();
        break;
      default:
    }
  }

}
