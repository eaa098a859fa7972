/*
 * Builds one userjuheitem row per FansBean: round avatar, nickname, age label, signature, sex
 * icon, up to three taste tags and a card icon. getView inflates a fresh view and holder on every
 * call and ignores convertView. Each row therefore starts from the layout's default visibilities
 * and needs no resetting.
 */
package com.evdevik.EvdeVik.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.widget.CornerImageView;
import com.evdevik.EvdeVik.bean.FansBean;
import com.evdevik.EvdeVik.http.MImageLoader;

import java.util.List;

public class UserJuHeListAdpter extends android.widget.BaseAdapter {
    private List<FansBean> data;
    private Context mContext;
    /**
     * Overwritten on each getView call, so it only ever refers to the holder of the most recently
     * built row.
     */
    ViewHolder viewHolder = null;

    public UserJuHeListAdpter(Context context, List<FansBean> parentData) {
        mContext = context;
        data = parentData;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FansBean fb = data.get(position);
        viewHolder = new ViewHolder();
        View view = LayoutInflater.from(mContext).inflate(R.layout.userjuheitem,
                null);
        viewHolder.userimage = (CornerImageView) view.findViewById(R.id.userimage);
        viewHolder.card = (ImageView) view.findViewById(R.id.card);
        viewHolder.name = (TextView) view.findViewById(R.id.name);
        viewHolder.age = (TextView) view.findViewById(R.id.age);
        viewHolder.message = (TextView) view.findViewById(R.id.message);
        viewHolder.sex = (ImageView) view.findViewById(R.id.sex);
        viewHolder.bq1 = (TextView) view.findViewById(R.id.bq1);
        viewHolder.bq2 = (TextView) view.findViewById(R.id.bq2);
        viewHolder.bq3 = (TextView) view.findViewById(R.id.bq3);
        viewHolder.defaultsign = (TextView) view.findViewById(R.id.defaultsign);
        view.setTag(viewHolder);
        // Names over 8 characters are cut to the first 8 plus "...", so a 10-character name shows
        // 8 characters and the ellipsis. Null or empty names go straight to setText.
        if (!TextUtils.isEmpty(fb.getNickname())) {

            if (fb.getNickname().length() > 8) {
                viewHolder.name.setText(fb.getNickname().substring(0, 8) + "...");
            } else {
                viewHolder.name.setText(fb.getNickname());
            }
        } else {
            viewHolder.name.setText(fb.getNickname());
        }

        // Takes characters 2 and 3 of ageyear and appends 后, so "1234" shows "34后". A non-empty
        // value shorter than 4 characters makes substring throw.
        if (!TextUtils.isEmpty(fb.getAgeyear())) {
            viewHolder.age.setText(fb.getAgeyear().substring(2, 4)+"后");
        } else {
            viewHolder.age.setText("");
        }
        viewHolder.message.setText(fb.getSignatures());
        // getSex must not be null. "0" selects the gilrl drawable; any other value, including "",
        // selects boy.
        if (fb.getSex().equals("0")) {
            viewHolder.sex.setBackgroundResource(R.drawable.gilrl);
        } else {
            viewHolder.sex.setBackgroundResource(R.drawable.boy);
        }
        // tastedesc is a "-"-separated tag list, and at most its first three parts are shown:
        // "a-b-c-d" puts a, b and c in bq1 to bq3 and drops d. When tastedesc is null or empty,
        // defaultsign is shown and bq1 to bq3 keep their layout visibility.
        if (fb.getTastedesc() != null && !fb.getTastedesc().equals("")) {
            viewHolder.defaultsign.setVisibility(View.GONE);
            if (fb.getTastedesc().split("-").length == 1) {
                viewHolder.bq1.setVisibility(View.VISIBLE);
                viewHolder.bq2.setVisibility(View.GONE);
                viewHolder.bq3.setVisibility(View.GONE);
                viewHolder.bq1.setText(fb.getTastedesc().split("-")[0]);
            } else if (fb.getTastedesc().split("-").length == 2) {

                viewHolder.bq1.setVisibility(View.VISIBLE);
                viewHolder.bq2.setVisibility(View.VISIBLE);
                viewHolder.bq3.setVisibility(View.GONE);
                viewHolder.bq1.setText(fb.getTastedesc().split("-")[0]);
                viewHolder.bq2.setText(fb.getTastedesc().split("-")[1]);
            } else if (fb.getTastedesc().split("-").length >= 3) {
                viewHolder.bq1.setVisibility(View.VISIBLE);
                viewHolder.bq2.setVisibility(View.VISIBLE);
                viewHolder.bq3.setVisibility(View.VISIBLE);
                viewHolder.bq1.setText(fb.getTastedesc().split("-")[0]);
                viewHolder.bq2.setText(fb.getTastedesc().split("-")[1]);
                viewHolder.bq3.setText(fb.getTastedesc().split("-")[2]);
            }
        } else {
            viewHolder.defaultsign.setVisibility(View.VISIBLE);
        }
        // The card icon shows only when sharecardcount parses to a positive integer. Null or empty
        // hides it, and a non-numeric value makes Integer.parseInt throw out of getView.
        if (!TextUtils.isEmpty(fb.getSharecardcount())) {
            if (Integer.parseInt(fb.getSharecardcount()) > 0) {
                viewHolder.card.setVisibility(View.VISIBLE);
            } else {
                viewHolder.card.setVisibility(View.GONE);
            }
        } else {
            viewHolder.card.setVisibility(View.GONE);
        }
        // The round shape is set on each new view before MImageLoader loads the avatar into it.
        viewHolder.userimage.setIsCircle(true);
        MImageLoader.displayImage(fb.getHeadurl(), viewHolder.userimage);
        return view;
    }

    public class ViewHolder {
        public CornerImageView userimage;
        public ImageView card;
        public TextView name;
        public TextView age;
        public TextView message;
        public ImageView sex;
        public TextView bq1;
        public TextView bq2;
        public TextView bq3;
        public TextView defaultsign;
    }

}
