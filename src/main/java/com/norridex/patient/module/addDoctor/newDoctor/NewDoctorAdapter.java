/*
 * Binds each Doctor to a list row: the text fields, a thumbnail head image with a default picture,
 * and an apply button whose label, colors and clickability follow the doctor's status. Only
 * statuses 0 and 4 register the button as a child click, and that registration is what lets the
 * activity's onItemChildClick fire for it.
 */
package com.norridex.patient.module.addDoctor.newDoctor;

import android.widget.Button;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norridex.lib.commom.util.ThumbnailPaths;
import com.norridex.patient.R;
import com.norridex.patient.model.Doctor;
import com.norridex.patient.utils.ImageLoadUtils;

import java.util.List;

public class NewDoctorAdapter extends BaseQuickAdapter {

    /**
     * The adapter is untyped, so items arrive as Objects, and each must be a Doctor or the cast
     * fails.
     */
    @Override
    protected void convert(BaseViewHolder helper, Object item) {

        bindDoctor(helper, (Doctor) item);

    }


    public NewDoctorAdapter(List data) {
        super(R.layout.item_list_new_doctor, data);
    }

    protected void bindDoctor(BaseViewHolder holder, Doctor doctor) {
        //设置医生姓名：
        holder.setText(R.id.tv_doctor_name, doctor.name);
        //设置职称
        holder.setText(R.id.tv_doctor_position, doctor.position);
        //设置所属科室
        holder.setText(R.id.tv_doctor_dept, doctor.deptName);
        //设置所属医院
        holder.setText(R.id.tv_doctor_hospital, doctor.hospitalName);
        //设置照片
        String thumbnailUrl = ThumbnailPaths.getThumbnailUrl(doctor.headUrl);
        ImageView header = (ImageView) holder.getView(R.id.img_doctor_header);
        ImageLoadUtils.loadHeadImageWithDefault(mContext, header, thumbnailUrl, R.drawable.default_photo);
        //设置状态
        Button authBtn = (Button) holder.getView(R.id.btn_new_doctor_auth);
        // Statuses 2, 1 and 5 show a fixed label in the disabled style, while 0 and 4 show an
        // apply label chosen by cooperationHospital. Any other status matches no branch, so the
        // button keeps whatever text and style its recycled view last had.
        if (doctor.status.byteValue() == 2) {
            //申请中
            authBtn.setText(mContext.getString(R.string.new_doctor_doing));
            disableAuthButton(authBtn);
        } else if (doctor.status.byteValue() == 1) {
            //已经添加
            authBtn.setText(mContext.getString(R.string.new_doctor_added));
            disableAuthButton(authBtn);
        } else if (doctor.status.byteValue() == 5) {
            //待评价
            authBtn.setText(mContext.getString(R.string.new_doctor_assess));
            disableAuthButton(authBtn);
        } else if (doctor.status.byteValue() == 0
                || doctor.status.byteValue() == 4) {
            //未申请添加
            if (doctor.cooperationHospital) {
                //合作医院
                authBtn.setText(mContext.getString(R.string.new_doctor_copy_record));
            } else {
                authBtn.setText(mContext.getString(R.string.new_doctor_write_record));
            }
            // The active style is set explicitly because a recycled row may have shown a disabled
            // button before.
            authBtn.setTextColor(mContext.getResources().getColor(R.color.white));
            authBtn.setBackgroundResource(R.drawable.selector_button_blue);
            //设置点击申请事件
            holder.addOnClickListener(R.id.btn_new_doctor_auth);
        }
    }

    /**
     * Gray text, a transparent background and no direct listener make the button look and act
     * inactive.
     */
    private void disableAuthButton(Button btn) {
        btn.setTextColor(mContext.getResources().getColor(R.color.gray_text));
        btn.setBackgroundResource(R.color.transparent);
        btn.setOnClickListener(null);
    }
}
