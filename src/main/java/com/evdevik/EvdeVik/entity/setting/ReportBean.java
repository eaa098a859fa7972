/*
 * Holds one report-reason option, whose selection flag is flipped through setSelected.
 */
package com.evdevik.EvdeVik.entity.setting;

/**
 * 举报理由选项：id 为理由编号，error 为显示文字，selected 为是否选中。
 */
public class ReportBean {

    private int id;
    private String error;
    /**
     * Starts as false, so every option is unselected until setSelected(true) is called.
     */
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
