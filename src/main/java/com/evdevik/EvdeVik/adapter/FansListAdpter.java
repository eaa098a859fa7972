/*
 * Binds fan profiles to rows inflated from fansinfo: nickname with an optional highlighted search
 * term, birth decade, signature, sex icon, up to three taste tags, a shared-card marker and a
 * round avatar. Every call inflates a new row and holder, ignoring convertView, so no state from
 * an earlier row carries over and each branch only has to set what it changes.
 */
package com.evdevik.EvdeVik.adapter;

import android.content.Context;
import android.text.Html;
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

public class FansListAdpter extends android.widget.BaseAdapter {

	ViewHolder viewHolder = null;

	private Context mContext;

	private List<FansBean> data;
	/**
	 * Search term to highlight in nicknames; empty or null turns highlighting off.
	 */
	String name = "";

	public FansListAdpter(Context context, List<FansBean> list, String name) {
		this.mContext = context;
		this.data = list;
		this.name = name;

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
	public View getView(int position, View convertView, ViewGroup parent) {
		final FansBean mb = data.get(position);
		viewHolder = new ViewHolder();
		convertView = LayoutInflater.from(mContext).inflate(R.layout.fansinfo, null);
		viewHolder.userimage = (CornerImageView) convertView
				.findViewById(R.id.userimage);

		viewHolder.card = (ImageView) convertView
				.findViewById(R.id.card);
		viewHolder.name = (TextView) convertView
				.findViewById(R.id.name);

		viewHolder.age = (TextView) convertView.findViewById(R.id.age);
		viewHolder.message = (TextView) convertView.findViewById(R.id.message);
		viewHolder.sex = (ImageView) convertView.findViewById(R.id.sex);

		viewHolder.bq1 = (TextView) convertView.findViewById(R.id.bq1);
		viewHolder.bq2 = (TextView) convertView.findViewById(R.id.bq2);
		viewHolder.bq3 = (TextView) convertView.findViewById(R.id.bq3);

		viewHolder.defaultsign =(TextView) convertView.findViewById(R.id.defaultsign);

		convertView.setTag(viewHolder);

		if (!TextUtils.isEmpty(name)) {

			// Every occurrence of the term is wrapped in a coloured font tag and parsed as HTML:
			// nickname Tom with term o becomes T<font color='#fa63d5'>o</font>m, so only the o is
			// tinted.
			viewHolder.name.setText(Html.fromHtml(mb.getNickname().replace(name,
					"<font color='#fa63d5'>" + name + "</font>")));

		} else {
			viewHolder.name.setText(mb.getNickname());

		}
		if (!TextUtils.isEmpty(mb.getAgeyear())) {
			
			// Takes the third and fourth characters, so 1995 shows as 95后; the value needs at
			// least four characters or substring throws.
			viewHolder.age.setText(mb.getAgeyear().substring(2,4) + "后");

		}
		
		
		viewHolder.message.setText(mb.getSignatures());
		// Sex is compared as a string: 0 picks the girl icon and any other value the boy icon; a
		// null sex throws.
		if (mb.getSex().equals("0")) {
			viewHolder.sex.setBackgroundResource(R.drawable.gilrl);
		} else {
			viewHolder.sex.setBackgroundResource(R.drawable.boy);

		}
		
		
		// With no taste text only the default sign shows, and the three tag views keep their
		// layout state.
		if(mb.getTastedesc()==null||mb.getTastedesc().equals("")){
			viewHolder.defaultsign.setVisibility(View.VISIBLE);

		}else{
			
			viewHolder.defaultsign.setVisibility(View.GONE);
			
			// Tags are split on hyphens and shown in order, at most three: sweet-spicy fills two
			// views and a-b-c-d shows a, b and c.
			if(mb.getTastedesc().split("-").length==1){
				viewHolder.bq1.setVisibility(View.VISIBLE);
				viewHolder.bq2.setVisibility(View.GONE);
				viewHolder.bq3.setVisibility(View.GONE);

				viewHolder.bq1.setText(mb.getTastedesc().split("-")[0]);

			}else if(mb.getTastedesc().split("-").length==2){
				viewHolder.bq1.setVisibility(View.VISIBLE);
				viewHolder.bq2.setVisibility(View.VISIBLE);
				viewHolder.bq3.setVisibility(View.GONE);
				

				viewHolder.bq1.setText(mb.getTastedesc().split("-")[0]);
				viewHolder.bq2.setText(mb.getTastedesc().split("-")[1]);

				
				
			}else if(mb.getTastedesc().split("-").length>=3){
				viewHolder.bq1.setVisibility(View.VISIBLE);
				viewHolder.bq2.setVisibility(View.VISIBLE);
				viewHolder.bq3.setVisibility(View.VISIBLE);

				viewHolder.bq1.setText(mb.getTastedesc().split("-")[0]);
				viewHolder.bq2.setText(mb.getTastedesc().split("-")[1]);
				viewHolder.bq3.setText(mb.getTastedesc().split("-")[2]);

			}
			
		}
		
		
		
		
		if (!TextUtils.isEmpty(mb.getSharecardcount())) {

			// The count must parse as an integer or parseInt throws; zero or less hides the marker
			// just as a blank count does.
			if (Integer.parseInt(mb.getSharecardcount()) > 0) {
				viewHolder.card.setVisibility(View.VISIBLE);
			} else {
				viewHolder.card.setVisibility(View.GONE);
			}

		} else {
			viewHolder.card.setVisibility(View.GONE);

		}
		// Switches the avatar view to a circle before the image loads into it.
		viewHolder.userimage.setIsCircle(true);
		MImageLoader.displayImage(mb.getHeadurl(), viewHolder.userimage);

		return convertView;
	}

	public class ViewHolder {
		public ImageView sex;

		public TextView age;
		public TextView message;

		public CornerImageView userimage;

		public ImageView card;
		public TextView name;

		public TextView bq1;
		public TextView bq2;
		public TextView bq3;

		public TextView defaultsign;

	}

}
