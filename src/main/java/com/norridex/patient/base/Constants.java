/*
 * Holds shared static values: Defaults.initial, which starts at 1, and DataKeys, a set of string
 * keys. None of these fields is final, so an assignment anywhere changes the value that every
 * later reader sees.
 */
package com.norridex.patient.base;

public  class  Constants {

    public  static class Defaults {

        public static  int initial = 1;

    }


    public static class DataKeys {
        public  static String bankKey="bank";
        public  static String bankCartKey="bankCart";
        public  static String bankMoneyKey="bankMoney";
        public static String proxyNameKey="proxy_name";
        public static String hospitalListKey="hospitalList";
        public static String identityFrontPathKey="identityFrontPath";
        public static String identityBackPathKey="identityBackPath";
        public static String proxyBookPathKey="proxyBookPath";
        public static String printListKey="printList";
        public static String textKey="text";

        public static String alertTextKey="alertText";


    }


}
