/*
 * Draws a line chart of one lab index from JSON records saved under the "curveData" preference.
 * initData parses the list, drops null or undated entries, sorts the rest, keeps at most five, and
 * builds parallel date, value and y-label lists. The first record's reference range gives the
 * bounds that join the y labels. Labels and values are then scaled against a shared maximum and
 * passed to the MyCurveLine view. Unusable data hides the chart and puts a status message in the
 * title.
 */
package com.norridex.patient.module.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.lib.commom.view.MyCurveLine;
import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.model.LabDetail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 用户曲线界面
 */
public class MyCurveActivity extends BasePatientBackActivity implements View.OnClickListener {

    /**
     * Built-in sample arrays back the lists below; they are replaced whenever saved records exist.
     */
    String[] dateLabels = {"7-11", "7-12", "7-13", "7-14", "7-15", "7-16", "7-17"};
    String[] yLabels = {"", "1.0", "2.0", "3.0", "4.0", "5.0"};
    String[] sampleValues = {"1.5", "2.3", "1.0", "3.6", "4.5", "4.0", "1.2"};


    List<String> dateLabelList = Arrays.asList(dateLabels);
    List<String> yLabelList = Arrays.asList(yLabels);
    List<String> valueList = Arrays.asList(sampleValues);
    private MyCurveLine curveLine;
    /*********************************
     * ----------覆写的方法-----------*
     *********************************/
    @Override
    protected void initView() {

    }


    @Override
    protected void initData(Bundle savedInstanceState) {


        setContentView(R.layout.activity_my_curve);

        ImageView img_back = getLeftImage();
        img_back.setOnClickListener(this);
        // A loading title shows until a lab name or an error message replaces it.
        setTitleText("加载中...");

        curveLine = findViewById(R.id.curve_line);

        Gson gson = new Gson();
        String str = StringUtil.getPref(context, "curveData");
        List<LabDetail> list = gson.fromJson(str,
                new TypeToken<List<LabDetail>>() {
                }.getType());
        List<LabDetail> listLocate  = new ArrayList<>();
        // Gson returns null for missing input, so both a null and an empty list fall through to
        // the no-data branch.
        if (list != null && list.size()>0){
            for(int i=0;i<list.size();i++){
                if(list.get(i)!=null && list.get(i).getDate()!=null){
                    listLocate.add(list.get(i));
                }
            }
        }

        if (listLocate != null && listLocate.size()>0){


            try{
                // Sorting relies on LabDetail's natural order; if it throws, the stack trace is
                // printed and the unsorted order is kept.
                Collections.sort(listLocate);
            } catch (Exception e){
                e.printStackTrace();
            }

            if(listLocate.size()>5){
                // Keeps the first five records after sorting.
                listLocate = listLocate.subList(0, 5);
            }

            valueList = new ArrayList<String>();
            dateLabelList = new ArrayList<String>();
            yLabelList = new ArrayList<String>();

            String dataUnit = "";
            String labelName = "";
            String bound_value = "";
            for (int i = 0; i < listLocate.size() ; i++){

                LabDetail detail = listLocate.get(i);

                // The first record supplies the range, unit and name for the whole chart and puts
                // a "0" placeholder at the head of the date and value lists; for example, three
                // records give dates ["0", d1, d2, d3].
                if (i == 0){
                    dateLabelList.add("0");
                    valueList.add("0");
                    bound_value = detail.getReferenceRange() != null ? detail.getReferenceRange() : "";
                    dataUnit = detail.getUnit();
                    // A name longer than 9 characters is replaced by the index code.
                    if(detail.getLabIndexName()!=null && detail.getLabIndexName().length()>9){
                        labelName = detail.getLabIndexCode();
                    } else{
                        labelName = detail.getLabIndexName() != null ? detail.getLabIndexName() : "";
                    }
                }

                // Always true here, since undated entries were filtered out above.
                if(detail.getDate()!=null){
                    valueList.add(detail.getLabIndesResult());
                    // Each date is converted from the full timestamp pattern to the day-only
                    // pattern, and each result is also added as a y label.
                    dateLabelList.add(StringUtil.convertDateFormat(detail.getDate(), "yyyy-MM-dd hh:mm:ss", "yyyy-MM-dd"));
                    yLabelList.add(detail.getLabIndesResult());
                }
            }

            try {
                String bound_up ="";
                String bound_down ="";

                // A "--" range splits directly; a single-dash form such as "3.5-5.5" is rewritten
                // to "3.5--5.5" in the next branch so the same helpers apply.
                if (bound_value.contains("--")){
                    yLabelList.add(StringUtil.getUpperBound(bound_value));
                    yLabelList.add(StringUtil.getLowerBound(bound_value));
                    bound_up = StringUtil.getUpperBound(bound_value);
                    bound_down = StringUtil.getLowerBound(bound_value);
                    // The parse only validates: a non-numeric bound throws NumberFormatException,
                    // which is caught below and hides the chart.
                    Double.parseDouble(bound_up);
                    Double.parseDouble(bound_down);
                } else if(bound_value.contains("-")){
                    bound_value = bound_value.replace("-","--");
                    yLabelList.add(StringUtil.getUpperBound(bound_value));
                    yLabelList.add(StringUtil.getLowerBound(bound_value));
                    bound_up = StringUtil.getUpperBound(bound_value);
                    bound_down = StringUtil.getLowerBound(bound_value);
                    Double.parseDouble(bound_up);
                    Double.parseDouble(bound_down);
                } else if (bound_value.contains("<") || bound_value.contains(">") ){
                    yLabelList.add(StringUtil.getBoundValue(bound_value));
                    bound_down = StringUtil.getBoundValue(bound_value);
                    Double.parseDouble(bound_down);
                } else{

                    // A range with no recognised separator hides the chart and returns before the
                    // chart is filled in.
                    setTitleText("参考范围异常");
                    curveLine.setVisibility(View.GONE);
                    return;

                }


                // Labels and samples are scaled by the same maxValue, so the curve and the axis
                // stay aligned.
                double maxValue = StringUtil.getMaxValue(yLabelList);
                yLabelList = StringUtil.scaleLabels(yLabelList, maxValue);
                valueList = StringUtil.scaleSamples(valueList, maxValue);

                curveLine.SetInfo(dateLabelList, yLabelList, valueList,dataUnit,bound_value,bound_down,bound_up,maxValue);

                // Strips a parenthesised suffix; for example, "Glucose(GLU)" becomes "Glucose".
                if(labelName.contains("(")){
                    labelName = labelName.substring(0,labelName.indexOf("("));
                }

                setTitleText(labelName);

            } catch (NumberFormatException e) {

                e.printStackTrace();
                setTitleText("参考范围异常");
                curveLine.setVisibility(View.GONE);
            }

        } else{
            setTitleText("暂无数据");
            curveLine.setVisibility(View.GONE);
        }

    }

    /*********************************
     * ------------按钮事件-----------*
     *********************************/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_activity_left:
                super.finish();
                break;
        }
    }
}
