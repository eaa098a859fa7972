/*
 * Holds the VisitorBean list of one reply, kept by reference and null until setDatalist is called.
 */
package com.evdevik.EvdeVik.entity.user;

import java.util.List;

/**
 * 访客头像列表回复（QUERY_VISITOR_HEAD_LIST）。
 */
public class VisitorData {

    private List<VisitorBean> datalist;

    public List<VisitorBean> getDatalist() {
        return datalist;
    }

    public void setDatalist(List<VisitorBean> datalist) {
        this.datalist = datalist;
    }
}
