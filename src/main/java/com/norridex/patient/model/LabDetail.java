/*
 * One lab test result, held as strings for date, code, name, result, reference range and unit. Its
 * natural order is by date, so sorting a list of results puts the points in time order for
 * plotting.
 */
package com.norridex.patient.model;

/**
 * 检验项明细(曲线图的一个点),按日期排序
 */
public class LabDetail implements Comparable<LabDetail> {
    private String date;            //检验日期 yyyy-MM-dd HH:mm:ss
    private String labIndexCode;    //检验项代码
    private String labIndexName;    //检验项名称
    private String labIndesResult;  //检验结果
    private String referenceRange;  //参考范围
    private String unit;            //单位

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLabIndexCode() {
        return labIndexCode;
    }

    public void setLabIndexCode(String labIndexCode) {
        this.labIndexCode = labIndexCode;
    }

    public String getLabIndexName() {
        return labIndexName;
    }

    public void setLabIndexName(String labIndexName) {
        this.labIndexName = labIndexName;
    }

    public String getLabIndesResult() {
        return labIndesResult;
    }

    public void setLabIndesResult(String labIndesResult) {
        this.labIndesResult = labIndesResult;
    }

    public String getReferenceRange() {
        return referenceRange;
    }

    public void setReferenceRange(String referenceRange) {
        this.referenceRange = referenceRange;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * 按日期先后排序(日期文本格式相同,可直接比较)
     */
    @Override
    public int compareTo(LabDetail another) {
        String other = another == null ? null : another.date;
        // A null date sorts before any dated entry, two missing dates count as equal, and a null
        // argument is treated like a missing date.
        if (date == null) {
            return other == null ? 0 : -1;
        }
        if (other == null) {
            return 1;
        }
        // Text order matches time order only because every date uses the same zero-padded
        // fixed-width pattern; for example, hour "09" sorts before "10".
        return date.compareTo(other);
    }
}
