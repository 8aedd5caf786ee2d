/*
 * Binds each doctor search result to a RecyclerView row. It fills the name, hospital, department
 * and position text, then loads the photo thumbnail with a default image.
 */
package com.norridex.patient.module.addDoctor.fromServer;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norridex.lib.commom.util.ThumbnailPaths;
import com.norridex.patient.R;
import com.norridex.patient.network.httpresult.HttpSearchDoctorResult;
import com.norridex.patient.utils.ImageLoadUtils;

import java.util.List;

public class DoctorQuickAdapter extends BaseQuickAdapter<HttpSearchDoctorResult, BaseViewHolder> {

    public DoctorQuickAdapter(List<HttpSearchDoctorResult> data) {
        super(R.layout.item_list_search_contact_doctor, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HttpSearchDoctorResult item) {
        convertDoctor(helper, item);
    }

    protected void convertDoctor(BaseViewHolder holder, HttpSearchDoctorResult doctor) {
        holder.setText(R.id.tv_doctor_name, doctor.name);
        holder.setText(R.id.tv_doctor_hospital, doctor.entName);
        holder.setText(R.id.tv_doctor_dept, doctor.deptName);
        holder.setText(R.id.tv_doctor_position, doctor.position);

        // The stored photo value is turned into a thumbnail URL. default_photo is passed as the
        // image to use for the head view when no photo is available.
        String photoUrl = ThumbnailPaths.getThumbnailUrl(doctor.photo);
        ImageLoadUtils.loadHeadImageWithDefault(mContext, (ImageView) holder.getView(R.id.img_doctor_header), photoUrl, R.drawable.default_photo);
    }
}
