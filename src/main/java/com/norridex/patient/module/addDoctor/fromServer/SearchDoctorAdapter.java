/*
 * List adapter built on BaseHeadAdapter that shows doctor search results with the same row layout
 * as DoctorQuickAdapter. It uses the convertView pattern, with a ViewHolder kept in each row's
 * tag. Callers replace the data through notifyDataChanged, which stores the given list and
 * redraws.
 */
package com.norridex.patient.module.addDoctor.fromServer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norridex.lib.commom.util.ThumbnailPaths;
import com.norridex.patient.R;
import com.norridex.patient.base.BaseHeadAdapter;
import com.norridex.patient.network.httpresult.HttpSearchDoctorResult;
import com.norridex.patient.utils.ImageLoadUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchDoctorAdapter extends BaseHeadAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<HttpSearchDoctorResult> list;

    /**
     * Null data becomes an empty list, so list is never null from construction on.
     */
    public SearchDoctorAdapter(Context context, List<HttpSearchDoctorResult> data) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        setData(data);
    }

    /**
     * The caller's list is stored itself, not copied, so later changes to it show up at the next
     * redraw.
     */
    public void notifyDataChanged(List<HttpSearchDoctorResult> data) {
        setData(data);
        this.notifyDataSetChanged();
    }

    private void setData(List<HttpSearchDoctorResult> data) {
        list = data == null ? new ArrayList<HttpSearchDoctorResult>(0) : data;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Child views are looked up once per inflated row and cached in the tag. Recycled rows
        // reuse that holder, so each field is set again on every bind below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_list_search_contact_doctor, parent, false);
            holder.doctorHeader = convertView.findViewById(R.id.img_doctor_header);
            holder.nameView = convertView.findViewById(R.id.tv_doctor_name);
            holder.hospitalView = convertView.findViewById(R.id.tv_doctor_hospital);
            holder.deptView = convertView.findViewById(R.id.tv_doctor_dept);
            holder.positionView = convertView.findViewById(R.id.tv_doctor_position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HttpSearchDoctorResult doctor = list.get(position);
        holder.nameView.setText(doctor.name);
        String photoUrl = ThumbnailPaths.getThumbnailUrl(doctor.photo);
        ImageLoadUtils.loadHeadImageWithDefault(mContext, holder.doctorHeader, photoUrl, R.drawable.default_photo);
        holder.hospitalView.setText(doctor.entName);
        holder.deptView.setText(doctor.deptName);
        holder.positionView.setText(doctor.position);

        return convertView;
    }

    /**
     * Holds a row's views so findViewById runs only when the row is first inflated.
     */
    class ViewHolder {
        ImageView doctorHeader;
        TextView nameView;
        TextView hospitalView;
        TextView deptView;
        TextView positionView;
    }
}
