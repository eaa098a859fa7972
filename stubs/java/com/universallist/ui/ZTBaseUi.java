/** Stand-in for the universallist library's ZTBaseUi (not served by any Maven registry): an inflated layout and lookups of its views. */
package com.universallist.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class ZTBaseUi {
    private final View convertView;

    private ZTBaseUi(Context context, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, null);
    }

    public static ZTBaseUi get(Context context, int layoutId) {
        return new ZTBaseUi(context, layoutId);
    }

    public View getConvertView() {
        return convertView;
    }

    public View getView(int id) {
        return convertView.findViewById(id);
    }
}
