/*
 * Answers province, city and county lookups from one raw JSON resource that is parsed on first use
 * and cached for the instance's life. Lookups walk the cached array by code string and turn
 * matches into RegionItem lists. A miss gives an empty list, never null. A read or parse failure
 * caches an empty array, so later calls get empty results and do not retry.
 */
package com.norridex.lib.commom.bean;

import android.content.Context;

import com.norridex.lib.commom.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 省、市、区县数据，来自 res/raw/region.json：
 * [{"code","name","cities":[{"code","name","counties":[{"code","name"}]}]}]
 */
public class RegionDataSource {

    private Context context;
    private JSONArray provinces;

    public RegionDataSource(Context context) {
        // Keeps the application context, so the instance holds no activity reference.
        this.context = context.getApplicationContext();
    }

    public List<RegionItem> getProvinces() {
        return toRegions(loadProvinces());
    }

    /**
     * 省下的市；编码不存在时为空列表。
     */
    public List<RegionItem> getCities(String provinceCode) {
        JSONObject province = find(loadProvinces(), provinceCode);
        return toRegions(province == null ? null : province.optJSONArray("cities"));
    }

    /**
     * 市下的区县；编码不存在或没有区县时为空列表。
     */
    public List<RegionItem> getCounties(String cityCode) {
        JSONArray all = loadProvinces();
        for (int i = 0; i < all.length(); i++) {
            // Searches each province's cities in turn and stops at the first city with that code.
            JSONObject city = find(all.optJSONObject(i).optJSONArray("cities"), cityCode);
            if (city != null) {
                return toRegions(city.optJSONArray("counties"));
            }
        }
        return new ArrayList<RegionItem>();
    }

    private JSONObject find(JSONArray regions, String code) {
        if (regions == null || code == null) {
            return null;
        }
        for (int i = 0; i < regions.length(); i++) {
            JSONObject region = regions.optJSONObject(i);
            // optString gives an empty string when a code is missing, so such entries never match
            // a non-empty code.
            if (region != null && code.equals(region.optString("code"))) {
                return region;
            }
        }
        return null;
    }

    private List<RegionItem> toRegions(JSONArray regions) {
        List<RegionItem> list = new ArrayList<RegionItem>();
        if (regions == null) {
            return list;
        }
        for (int i = 0; i < regions.length(); i++) {
            JSONObject region = regions.optJSONObject(i);
            if (region != null) {
                list.add(new RegionItem(region.optString("code"), region.optString("name")));
            }
        }
        return list;
    }

    /**
     * Synchronized so two threads don't both read and parse the resource.
     */
    private synchronized JSONArray loadProvinces() {
        if (provinces != null) {
            return provinces;
        }
        InputStream in = context.getResources().openRawResource(R.raw.region);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // Decoded only after the whole stream is read, so multi-byte UTF-8 characters split
            // across 4096-byte reads stay intact.
            provinces = new JSONArray(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            provinces = new JSONArray();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // 忽略
            }
        }
        return provinces;
    }
}
