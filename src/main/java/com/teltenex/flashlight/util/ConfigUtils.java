/*
 * Turns an encrypted JSON array of ad entries into DownloadTask objects, and picks one of them by
 * weight. Each field is AES-decrypted with the caller's key and stored in a DownloadTask field.
 * url holds the decrypted "platfrom", savePath holds "appid", fileName holds "asid", progress
 * holds the "percent" weight, and total holds "ctime" in milliseconds. selectConfig then picks one
 * of the first two entries of such a list.
 */
package com.teltenex.flashlight.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import app.common.AesCipher;
import app.common.StringUtils;
import app.event.DownloadTask;

public class ConfigUtils {
    /**
     * 按权重（progress）在前两个广告源中随机选择一个
     **/
    public static DownloadTask selectConfig(List<DownloadTask> adSources) {
        if (adSources == null || adSources.size() == 0) {
            return null;
        }
        int size = adSources.size();
        int sum = 0;
        for (int i = 0; i < size; i++) {
            sum += adSources.get(i).progress;
        }
        // A zero sum returns null, just like a null or empty list does.
        if (sum == 0) {
            return null;
        }
        if (sum > 0) {
            // nextInt requires a positive bound, and the sum > 0 check guarantees one. Only a
            // negative sum reaches the equal-chance pick below.
            int random = new Random().nextInt(sum);
            {
                try {

                    if (random < adSources.get(0).progress) {
                        return adSources.get(0);
                    } else {
                        return adSources.get(1);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // 按权重选取失败或权重和为负时，等概率选择
        if (new Random().nextInt(2) == 0) {
            return adSources.get(0);
        } else {
            return adSources.get(1);
        }
    }

    //广告位
    public static List<DownloadTask> parseInfoStreamAds(JSONArray places, String key) {
        List<DownloadTask> adSources = new ArrayList<>();
        // A null or empty array gives an empty list, never null.
        if (places == null || places.length() == 0) {
            return adSources;
        }
        for (int i = 0; i < places.length(); i++) {
            DownloadTask place = new DownloadTask();
            {
                try {

                    JSONObject placeJson = places.getJSONObject(i);
                    place.url = AesCipher.decrypt(placeJson.getString("platfrom"), key);
                    // An entry is kept only when its decrypted platform is one of the three
                    // accepted names and it also has a decrypted adPlaceId containing the fixed
                    // marker string.
                    if ("穿山甲".equals(place.url) || "广点通".equals(place.url) || "百度".equals(place.url)) {
                        place.savePath = AesCipher.decrypt(placeJson.getString("appid"), key);
                        place.fileName = AesCipher.decrypt(placeJson.getString("asid"), key);
                        place.progress = Integer.parseInt(AesCipher.decrypt(placeJson.getString("percent"), key));
                        // getString throws JSONException when "ctime" is absent, and that drops
                        // the entry. A non-blank value is decrypted, parsed and multiplied by
                        // 1000, so "5" becomes 5000; a blank value gives 0.
                        String ctime = placeJson.getString("ctime");
                        if (!StringUtils.isBlank(ctime)) {
                            place.total = Integer.parseInt(AesCipher.decrypt(ctime, key)) * 1000;
                        } else {
                            place.total = 0;
                        }
                        //广告场景ID
                        if (placeJson.has("adPlaceId")) {
                            String adPlaceId = AesCipher.decrypt(placeJson.getString("adPlaceId"), key);
                            if (!StringUtils.isBlank(adPlaceId)) {
                                if (adPlaceId.contains("EsQeik3s")) {
                                    adSources.add(place);
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    // Any failure, such as bad JSON, a decryption error or a non-numeric weight,
                    // is printed and skips only that entry; later entries are still parsed.
                    e.printStackTrace();
                }
            }
        }
        return adSources;
    }
    //广告位 end

    //广告源
    public static List<DownloadTask> parseAdSources(JSONArray sources, String key) {
        // sources must not be null. Only two platform names are accepted here, and there is no
        // adPlaceId filter or ctime field.
        List<DownloadTask> adSources = new ArrayList<>();
        for (int i = 0; i < sources.length(); i++) {
            DownloadTask source = new DownloadTask();
            {
                try {
                    JSONObject sourceJson = sources.getJSONObject(i);
                    source.url = AesCipher.decrypt(sourceJson.getString("platfrom"), key);
                    if ("穿山甲".equals(source.url) || "广点通".equals(source.url)) {
                        source.savePath = AesCipher.decrypt(sourceJson.getString("appid"), key);
                        source.fileName = AesCipher.decrypt(sourceJson.getString("asid"), key);
                        source.progress = Integer.parseInt(AesCipher.decrypt(sourceJson.getString("percent"), key));
                        adSources.add(source);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        return adSources;

    }
    //广告源 end

}
