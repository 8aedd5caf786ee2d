package com.norridex.patient.model.dto;

public class MedicineSetupDTO {

    /**
     * drugName : 吗咖克
     * setupDetail : 口服，每次1片，每天2次，1天
     * numForDay : 2
     * unitForTimes : 次
     * intervalForHours : 24
     */

        public String drugName;
        public String setupDetail;
        public int numForDay;
        public String unitForTimes;
        public int intervalForHours;
        /**
         * clientDrugSetupId is boxed and may be null, unlike the int fields, which default to 0.
         */
        public Integer clientDrugSetupId;
}
