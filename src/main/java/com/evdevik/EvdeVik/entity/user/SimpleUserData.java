/*
 * Holds the SimpleUserBean list of one reply, stored and returned by reference.
 */
package com.evdevik.EvdeVik.entity.user;

import java.util.List;

/**
 * 点赞/浏览头像列表回复（QUERY_PRAISE_BROWSE_USER_LIST，showtype 1）。
 */
public class SimpleUserData {

    private List<SimpleUserBean> datalist;

    public List<SimpleUserBean> getDatalist() {
        return datalist;
    }

    public void setDatalist(List<SimpleUserBean> datalist) {
        this.datalist = datalist;
    }
}
