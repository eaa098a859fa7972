/*
 * Holds one page of a card list reply, with a getter and setter per field that store and return
 * values unchanged.
 */
package com.evdevik.EvdeVik.entity.card;

import java.util.List;

/**
 * 卡列表回复：ckresult、fromno（下一页游标）与 datalist。字段初值 null。
 */
public class CardData {

    private String ckresult;
    private String fromno;
    /**
     * The list is kept by reference, not copied.
     */
    private List<CardBean> datalist;

    public String getCkresult() {
        return ckresult;
    }

    public void setCkresult(String ckresult) {
        this.ckresult = ckresult;
    }

    public String getFromno() {
        return fromno;
    }

    public void setFromno(String fromno) {
        this.fromno = fromno;
    }

    public List<CardBean> getDatalist() {
        return datalist;
    }

    public void setDatalist(List<CardBean> datalist) {
        this.datalist = datalist;
    }
}
