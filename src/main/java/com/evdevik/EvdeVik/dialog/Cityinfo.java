/*
 * Holds one node of a two-level region tree: a province node nests its cities in citys, while a
 * city node names its province only through the code string in pcode.
 */
package com.evdevik.EvdeVik.dialog;

import java.util.List;

/**
 * 省或市：city_name 名称，code 编码，pcode 所属省编码（市才有），citys 省下的市。
 */
public class Cityinfo {

    private String city_name;
    private String code;
    private String pcode;
    /**
     * Stored and returned as given, without a copy.
     */
    private List<Cityinfo> citys;

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPcode() {
        return pcode;
    }

    public void setPcode(String pcode) {
        this.pcode = pcode;
    }

    public List<Cityinfo> getCitys() {
        return citys;
    }

    public void setCitys(List<Cityinfo> citys) {
        this.citys = citys;
    }
}
