/*
 * Builds a JSON ad bid request from device, network, app and ad-slot data, then sends it as one
 * URL-encoded query parameter over HTTP GET and returns the raw response body. sendBidRequest
 * calls buildRequestJson first and then HttpClientHelper.get. Exceptions are printed rather than
 * thrown, so callers only see the returned string.
 */
package com.teltenex.flashlight.util;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRequestBuilder {

	public static  String sendBidRequest(Context context, String adSlotId) {

		String responseJson = "";

		try {
			// Step 1. 生成请求json
			String request;
			try {
				// The whole JSON document is URL-encoded as UTF-8, so its braces, quotes and
				// spaces travel as a single value of the data parameter.
				request = "http://www.next-union.com/api/v2?data=" + URLEncoder.encode(buildRequestJson(context, adSlotId), "UTF-8");
			} catch (JSONException e) {
				e.printStackTrace();
				request = null;
			}

			// Step 2. 发送请求给服务器
			responseJson = HttpClientHelper.get(request);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// This is the empty string when HttpClientHelper.get threw IOException; otherwise it is
		// whatever that call returned.
		return responseJson;
	}

	/**
	 * 组装请求
	 */
	public static String buildRequestJson(Context context, String adSlotId) throws JSONException {
		// 1、基础信息
		
		String os_version = DeviceInfo.getOsVersion(); // os版本
		String android_id = DeviceUtils.getAndroidId(context);// android_id
		
		// getAndroidId must not return null here, because the resulting NullPointerException is
		// neither a JSONException nor an IOException and would escape sendBidRequest.
		String android_id_md5 = HashUtils.md5(android_id.getBytes(Charset.forName("UTF-8")));// android_id_md5
		String imei = DeviceUtils.getImei(context); // imei
		String imei_md5 = "";
		// imei may be null, in which case imei_md5 stays as the empty string.
		if (imei != null) {
			imei_md5 = HashUtils.md5(imei.getBytes(Charset.forName("UTF-8")));// imei_md5

		}
		String manufacturer = DeviceInfo.getManufacturer(); // 设备厂商
		
		String model = DeviceInfo.getModel(); // 设备型号
		String lang = DeviceInfo.getLanguage();
		String mac = DeviceUtils.getMac();
		
		int screenWidth = DeviceInfo.getScreenWidth(context); // 屏幕宽度
		int screenHeight = DeviceInfo.getScreenHeight(context); // 屏幕高度
		String tzone = DeviceInfo.getTimeZone();
		int dpi = DeviceInfo.getDpi(context);

		// 2、网络信息
		int carrier = 0; // 运营商id
		String mnc = "0"; // 运营商编号
		carrier = NetworkStatus.getCarrier(context);
		// Maps the carrier id to a mobile network code: 1 gives "00", 2 gives "03", 3 gives "01",
		// and any other value keeps "0". It is sent together with the fixed mcc "460".
		if (carrier == 1) {
			mnc = "00";
		} else if (carrier == 2) {
			mnc = "03";
		} else if (carrier == 3) {
			mnc = "01";
		}
		int connect_type_g = NetworkStatus.getConnectType(context); // 网络关联

		String carrierName = NetworkStatus.getCarrierName(context);
		// The connect type is read a second time; this copy is only logged, while connect_type_g
		// is the value sent in the request.
		int connect_type = NetworkStatus.getConnectType(context);
		boolean hasNetwork = NetworkStatus.hasNetwork(context);
		boolean isWIFI = NetworkStatus.isWifi(context);
		
		Log.e("==运营商名字", "" + carrierName);
		Log.e("==网络为", "" + connect_type);
		Log.e("==是否有网络", "" + hasNetwork);
		Log.e("==网络是否为wifi", "" + isWIFI);
		// 3、app信息
		String app_bundle_id = context.getPackageName();

		// 4、终端信息
		String user_agent = DeviceInfo.getUserAgent(context); // useragent

		// 5、请求关联信息
		// 5.1、设备信息
		JSONObject device = new JSONObject();
		device.put("android_id", android_id);
		device.put("android_id_md5", android_id_md5);
		device.put("device_type", 1);
		device.put("dpi", dpi);
		// When imei is null, org.json's put removes the key, so the request omits imei instead of
		// sending a null.
		device.put("imei", imei);
		device.put("imei_md5", imei_md5);
		device.put("manufacturer", manufacturer);
		device.put("model", model);
		device.put("os_type", 1);
		device.put("os_version", os_version);
		device.put("screen_height", screenHeight);
		device.put("screen_width", screenWidth);
		device.put("user_agent", user_agent);

		device.put("lang", lang);
		device.put("tzone", tzone);
		device.put("mac", mac);

		// 5.2、媒体信息
		JSONObject media = new JSONObject();
		media.put("app_bundle_id", app_bundle_id);

		// 5.3、网络信息
		JSONObject network = new JSONObject();
		network.put("carrier", carrier);
		network.put("connect_type", connect_type_g);
		network.put("mnc", mnc);
		network.put("mcc", "460");

		// 5.4、广告位信息
		JSONObject pos = new JSONObject();
		// The slot size is fixed at 600x500 and does not depend on the screen size collected
		// above.
		pos.put("height", 500);
		pos.put("width", 600);
		pos.put("id", adSlotId);

		JSONObject json = new JSONObject();
		json.put("device", device);
		json.put("media", media);
		json.put("network", network);
		json.put("pos", pos);
		// The result has the form {"device":{...},"media":{...},"network":{...},"pos":{...}}.
		return json.toString();
	}
}
