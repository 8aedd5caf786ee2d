/*
 * Binds items of a shared list to banner images and captions by position, and leaves how each item
 * is drawn to subclasses through onBindImage and onBindText.
 */
package com.norridex.shop.view.banner;

import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public abstract class BannerAdapter<T> {

    private List<T> dataList;

    public List<T> getDatas(){
        return dataList;
    }

    public BannerAdapter(List<T> datas){
        dataList = datas;
    }

    public void bindImage(ImageView imageView, int position){
        onBindImage(imageView,dataList.get(position));
    }

    public void bindText(TextView tv,int position){
        // A null or empty list turns caption binding into a no-op.
        if(dataList == null || dataList.size() <= 0) return;
        onBindText(tv,dataList.get(position));
    }

    public abstract void onBindImage(ImageView imageView,T image);

    protected abstract void onBindText(TextView tv,T model);
}
