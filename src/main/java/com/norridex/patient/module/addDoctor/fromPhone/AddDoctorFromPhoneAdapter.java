/*
 * Adapts the matched doctors to a list sorted by firstNamePy, with a letter header shown on the
 * first row of each initial letter. setData sorts the incoming list in place, and loadLetterMap
 * records where each first letter first appears. The constructor and notifyDataChanged both run
 * setData then loadLetterMap, so the map follows the current order. getView compares each row's
 * first letter with the previous row's to decide whether to show the header.
 */
package com.norridex.patient.module.addDoctor.fromPhone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norridex.lib.commom.util.StringUtil;
import com.norridex.lib.commom.util.ThumbnailPaths;
import com.norridex.patient.R;
import com.norridex.patient.base.BaseHeadAdapter;
import com.norridex.patient.network.httpresult.HttpSearchDoctorResult;
import com.norridex.patient.utils.ImageLoadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddDoctorFromPhoneAdapter extends BaseHeadAdapter {
    /**
     * Holds the caller's list itself, sorted in place; it is never null after setData.
     */
    private List<HttpSearchDoctorResult> doctorList;
    private LayoutInflater mInflater;
    /**
     * <第一个字符, 在doctorList中第一个字符的位置>映射表
     */
    private Map<String, Integer> letterMap = new HashMap<>();
    private Context mContext;

    public AddDoctorFromPhoneAdapter(Context context, List<HttpSearchDoctorResult> doctorList) {
        // The application context outlives the activity and is used only for loading images.
        mContext = context.getApplicationContext();
        mInflater = LayoutInflater.from(context);
        setData(doctorList);
        loadLetterMap();
    }

    public void notifyDataChanged(List<HttpSearchDoctorResult> doctorList) {
        setData(doctorList);
        loadLetterMap();
        // Called after the sort and map rebuild so the redrawn rows see the new order.
        this.notifyDataSetChanged();
    }

    private void setData(List<HttpSearchDoctorResult> doctorList) {
        // A null list becomes an empty one, so getCount returns 0 and the list's empty view shows.
        if(doctorList == null) {
            this.doctorList = new ArrayList<>(0);
        } else {
            this.doctorList = doctorList;

            // 对医生列表进行排序
            Collections.sort(this.doctorList, new Comparator<HttpSearchDoctorResult>() {
                @Override
                public int compare(HttpSearchDoctorResult lhs, HttpSearchDoctorResult rhs) {
                    return compareByFirstNamePy(lhs, rhs);
                }

                public int compareByFirstNamePy(HttpSearchDoctorResult lhs, HttpSearchDoctorResult rhs) {
                    // Empty firstNamePy sorts first: empty against "li" gives -1, two empties give
                    // 0. Non-empty names compare ignoring case, so "Wang" and "wang" are equal.
                    if (StringUtil.isEmpty(lhs.firstNamePy))
                        return StringUtil.isEmpty(rhs.firstNamePy) ? 0 : -1;

                    if (StringUtil.isEmpty(rhs.firstNamePy))
                        return 1;
                    return lhs.firstNamePy.compareToIgnoreCase(rhs.firstNamePy);
                }
            });
        }
    }

    /**
     * 按firstNamePy首字母记录其在doctorList中第一次出现的位置
     */
    public void loadLetterMap() {
        // Cleared so letters from the previous data do not survive.
        letterMap.clear();
        int size = doctorList.size();
        String firstLetter;
        for (int i = 0; i < size; i++) {
            firstLetter = StringUtil.getFirstLetter(doctorList.get(i).firstNamePy);
            // Only the first index per letter is kept; as the list is sorted, that is where the
            // group starts. Sorted "li", "liu", "wang" map the letter of "li" to 0 and that of
            // "wang" to 2.
            if (!letterMap.containsKey(firstLetter)) {
                letterMap.put(firstLetter, i);
            }
        }
    }

    @Override
    public int getCount() {
        return doctorList.size();
    }

    @Override
    public Object getItem(int position) {
        return doctorList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are only stable until the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, so the child views are looked
        // up only when a row is first inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_add_from_phone, parent, false);
            holder.menuWord = convertView.findViewById(R.id.view_menu_word);
            holder.nameView = convertView.findViewById(R.id.tv_doctor_name);
            holder.positionView = convertView.findViewById(R.id.tv_doctor_position);
            holder.deptView = convertView.findViewById(R.id.tv_doctor_dept);
            holder.hospitalView = convertView.findViewById(R.id.tv_doctor_hospital);
            holder.photoView = convertView.findViewById(R.id.img_doctor_header);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HttpSearchDoctorResult m = doctorList.get(position);
        holder.nameView.setText(m.name);
        holder.positionView.setText(m.position);
        holder.deptView.setText(m.deptName);
        holder.hospitalView.setText(m.entName);

        // 填充头像数据
        ImageLoadUtils.loadHeadImageWithDefault(mContext, holder.photoView, ThumbnailPaths.getThumbnailUrl(m.photo), R.drawable.default_photo);

        // 填充菜单条数据
        String currAlpha = StringUtil.getFirstLetter(m.firstNamePy);
        // The first row compares against an empty string, so it shows its header whenever its own
        // letter is non-empty. For "li", "liu", "wang", row 1 matches row 0 and hides its header,
        // while row 2 differs and shows it.
        String preAlpha = position == 0 ? "" : StringUtil.getFirstLetter(doctorList.get(position - 1).firstNamePy);
        if (preAlpha.equals(currAlpha)) {
            holder.menuWord.setVisibility(View.GONE);
        } else {
            holder.menuWord.setText(currAlpha);
            holder.menuWord.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Cached child views of one row, stored with setTag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView menuWord; 			// 排序的首字母
        TextView nameView;			// 医生姓名
        TextView positionView;		// 职位
        TextView deptView;			// 科室
        TextView hospitalView;		// 医院
        ImageView photoView;		// 头像
    }
 }
