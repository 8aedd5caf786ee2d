/*
 * Holds one follow-up plan per hospital stay or visit as public fields that are filled in
 * directly. The previous and next follow-ups are each nested as a Follow, and each Follow carries
 * its own list of Inspection sheets. Of the three types here, only Inspection can be written to a
 * Parcel. So inspection rows can be handed between Android components on their own, while
 * Hospitalization and Follow cannot.
 */
package com.norridex.patient.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 随访计划(每次住院/就诊一条)
 */
public class Hospitalization {
    public Long id;    //住院(就诊)记录id
    public Long patientId;    //患者id
    public Long drId;    //医生id
    public Long followupRelationId;    //随访关系id
    public String accountName;    //医生姓名
    public String outpatientTime;    //门诊时间
    public String firstDiagnosis;    //首诊诊断
    public Integer isTemplate;    //问卷是否为模板 0:否 1:是
    public int followUpStatus;    //随访状态 2:待接受
    public int followupPlan;    //随访计划 0:未创建
    public Follow lastFollow;    //上次随访
    public Follow nextFollow;    //下次随访

    public static class Follow {
        public Long id;    //随访记录id
        public String recordDay;    //随访日期
        public String accountName;    //医生姓名
        public String diagnosisResult;    //诊断结果(医生建议)
        public String entName;    //医院名称
        public String deptName;    //科室名称
        public String outpatientTime;    //门诊时间
        public String tips;    //提示信息
        public Integer questionStatus;    //问卷状态
        public int inspectionStatus;    //检查状态 0:提示 1:待录入检查单 2:医生建议
        public List<Inspection> inspectionsList;    //检查单
    }

    public static class Inspection implements Parcelable {
        public Integer id;    //序号(列表位置)
        public String name;    //检查项名称
        public String date;    //检查日期

        public Inspection() {
        }

        /**
         * Reads the fields in the same order writeToParcel writes them: id, then name, then date.
         * Changing one order without the other shifts every field after the change.
         */
        protected Inspection(Parcel in) {
            this.id = (Integer) in.readValue(Integer.class.getClassLoader());
            this.name = in.readString();
            this.date = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeValue stores a type tag with the value, so a null id comes back as null, which
            // writeInt could not do.
            dest.writeValue(this.id);
            dest.writeString(this.name);
            dest.writeString(this.date);
        }

        public static final Creator<Inspection> CREATOR = new Creator<Inspection>() {
            @Override
            public Inspection createFromParcel(Parcel source) {
                return new Inspection(source);
            }

            @Override
            public Inspection[] newArray(int size) {
                return new Inspection[size];
            }
        };
    }
}
