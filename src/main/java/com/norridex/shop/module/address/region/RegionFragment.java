/*
 * Drives a three-step region picker in a single list: provinces, then the cities of the tapped
 * province, then that city's counties. Cities and counties are looked up from RegionDataSource by
 * the tapped item's code. The level field records which list is showing and decides what a tap or
 * a back press does. The provinces and cities lists are kept, so a back press can show the
 * previous list again without a new lookup. Once a county is chosen, or a city has no counties,
 * the chosen names go back to the hosting activity with result code 200 and the activity finishes.
 */
package com.norridex.shop.module.address.region;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norridex.lib.commom.bean.RegionDataSource;
import com.norridex.lib.commom.bean.RegionItem;
import com.norridex.lib.commom.view.ListDivider;
import com.norridex.shop.R;
import com.norridex.shop.base.BaseShopFragment;

import java.util.ArrayList;
import java.util.List;

public class RegionFragment extends BaseShopFragment {
    private RecyclerView recyclerView;
    private RegionAdapter adapter;
    private RegionDataSource regionProvider;
    private List<RegionItem> provinces;
    private java.util.List<RegionItem> cities;
    private List<RegionItem> counties;

    private String selectedProvince;
    private String selectedCity;
    private String selectedCounty;

    // 0: choosing a province, 1: a city, 2: a county
    private int level = 0;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_region, container, false);
    }

    @Override
    protected void initViews() {
        // Creates the data source and an adapter over an empty list; setupView uses both, so this
        // has to run first.
        regionProvider = new RegionDataSource(activity);
        java.util.List<RegionItem> mList = new ArrayList<>();
        adapter = new RegionAdapter(mList);
    }

    @Override
    protected void setupView(View parent) {
        recyclerView = parent.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new ListDivider(activity, 0));
        recyclerView.addOnItemTouchListener(getItemClickListener());
        recyclerView.setAdapter(adapter);
        activity.setTitle(R.string.region_select_province);

        provinces = regionProvider.getProvinces();

        // Provinces are loaded only here and kept in the provinces field so handleBackPressed can
        // put them back.
        adapter.addData(provinces);
    }

    @Override
    protected void onItemClick2(BaseQuickAdapter adapter, View view, int position) {
        RegionItem region = (RegionItem) this.adapter.getItem(position);

        if (level == 0) {
            activity.setTitle(R.string.region_select_city);
            cities = regionProvider.getCities(region.getCode());
            // Announces the removal of every current row before setNewData swaps in the city list.
            this.adapter.notifyItemRangeRemoved(0, this.adapter.getItemCount());
            this.adapter.setNewData(cities);

            selectedProvince = region.getName();

            level++;
        } else if (level == 1) {
            activity.setTitle(R.string.region_select_county);
            counties = regionProvider.getCounties(region.getCode());
            selectedCity = region.getName();

            // A city without counties ends the selection at once with level still 1 and
            // selectedCounty still null, so region_area is returned as null.
            if (counties.size() == 0) {
                returnResult();
            } else {
                this.adapter.notifyItemRangeRemoved(0, this.adapter.getItemCount());
                this.adapter.setNewData(counties);
                level++;
            }
        } else if (level == 2) {
            selectedCounty = region.getName();
            // Level becomes 3 just before finishing; handleBackPressed answers false for that
            // value.
            level++;
            returnResult();
        }
    }

    private void returnResult() {
        Intent data = new Intent();
        data.putExtra("region_province", selectedProvince);
        data.putExtra("region_city", selectedCity);
        data.putExtra("region_area", selectedCounty);
        // Result code 200, with extras region_province, region_city and region_area holding the
        // selected names.
        activity.setResult(200, data);
        activity.finish();
    }

    /**
     * Steps back one level; returns true when the activity may handle the back press itself.
     */
    public boolean handleBackPressed() {
        if (level == 0) {
            return true;
        } else if (level == 1) {
            activity.setTitle(R.string.region_select_province);
            adapter.notifyItemRangeRemoved(0, adapter.getItemCount());
            adapter.setNewData(provinces);

            // Back from cities to provinces; selectedProvince keeps its old value until another
            // province is tapped and overwrites it.
            level--;
            return false;
        } else if (level == 2) {
            activity.setTitle(R.string.region_select_city);
            adapter.notifyItemRangeRemoved(0, adapter.getItemCount());
            adapter.setNewData(cities);

            level--;
            return false;
        } else {
            return false;
        }
    }
}
