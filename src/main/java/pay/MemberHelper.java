package pay;

import android.content.Context;
import android.os.Handler;

import app.account.AccountManager;
import app.account.ApiUrls;
import app.account.HttpTask;
import app.common.DeviceIdHelper;
import app.common.StringUtils;

import java.util.List;

import model.PurchaseItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the VIP cards of the commodity list into the caller's list and reports through the
 * handler: 2 loaded, 1 failed, 3 the session is not accepted (log in again).
 */
public class MemberHelper {

    public static void fetchMembers(Context context, final Handler handler, final List<PurchaseItem> results) {
        String token = new AccountManager(context).getCurrentAccount().getAccessToken();
        String queryParams = DeviceIdHelper.getQueryParams(context);
        new HttpTask(context, new HttpTask.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                if (StringUtils.isBlank(data)) {
                    handler.sendEmptyMessage(1);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(data);
                    if (json.has("status") && json.optInt("status") == 401) {
                        handler.sendEmptyMessage(3);
                        return;
                    }
                    if (json.optInt("code", -1) == 0) {
                        // A reload replaces the cards shown before.
                        results.clear();
                        JSONArray array = json.optJSONArray("data");
                        for (int i = 0; array != null && i < array.length(); i++) {
                            JSONObject temp = array.getJSONObject(i);
                            PurchaseItem item = new PurchaseItem();
                            item.title = temp.getString("title");
                            item.price = temp.getLong("price");
                            item.image = temp.optString("image");
                            item.amount = temp.getLong("amount");
                            item.description = temp.getString("description");
                            item.orderNo = temp.optString("orderNo");
                            item.removeAdType = temp.optString("removeAdType");
                            item.selected = false;
                            results.add(item);
                        }
                        handler.sendEmptyMessage(2);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFailure() {
                handler.sendEmptyMessage(1);
            }
        }).execute(ApiUrls.selectCommodityInfoUrl, "access_token=" + token + "&aidx=7&payMode=1" + queryParams);
    }
}
