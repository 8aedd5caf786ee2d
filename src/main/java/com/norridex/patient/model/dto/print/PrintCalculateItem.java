/*
 * Holds one priced line of a print order, an item id, title and cost, with no logic beyond getters
 * and setters.
 */
package com.norridex.patient.model.dto.print;

/**
 * 计价后的打印项目(id -1/-2/-3 为费用项,-3 为加急费)
 */
public class PrintCalculateItem {
    private long id;    //项目id
    private String title;    //项目名称
    /**
     * In fen, so 300 stands for 3.00 yuan.
     */
    private int balance;    //费用(分)

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }
}
