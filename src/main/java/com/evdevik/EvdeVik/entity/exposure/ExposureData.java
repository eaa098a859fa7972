/*
 * Holds one page of a list reply of ExposureBean items, with each field set and returned
 * unchanged.
 */
package com.evdevik.EvdeVik.entity.exposure;

import java.util.List;

/**
 * 灯塔列表回复：ckresult、fromno（下一页游标）与 datalist。字段初值 null。
 */
public class ExposureData {

    private String ckresult;
    private String fromno;
    /**
     * Held by reference, so a change made to the list through one holder shows to every other
     * holder of it.
     */
    private List<ExposureBean> datalist;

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

    public List<ExposureBean> getDatalist() {
        return datalist;
    }

    public void setDatalist(List<ExposureBean> datalist) {
        this.datalist = datalist;
    }
}
