/*
 * Shows each LastViewBean as a square head picture in a grid and opens PersonDetailActivity for
 * that person when tapped. The list passed in is held, not copied, so getCount and getView read
 * whatever it holds at call time. That list must not be null.
 */
package com.evdevik.EvdeVik.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evdevik.EvdeVik.activity.personInfo.PersonDetailActivity;
import com.evdevik.EvdeVik.bean.LastViewBean;
import com.evdevik.EvdeVik.http.MImageLoader;

import java.util.List;

/**
 * 个人主页"最近浏览的人"头像网格，点击头像打开那个人的主页。
 */
public class PersonGridviewListAdpter extends BaseAdapter {

	private Context mContext;
	private List<LastViewBean> data;

	public PersonGridviewListAdpter(Context context, List<LastViewBean> list) {
		this.mContext = context;
		this.data = list;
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
		// Any reused view was built by the branch below, so the cast to ImageView holds.
		ImageView head = (ImageView) convertView;
		if (head == null) {
			head = new ImageView(mContext);
			// Converts 50 dp to pixels; for example, density 2.0 gives a 100 px square.
			int size = (int) (50 * mContext.getResources().getDisplayMetrics().density);
			head.setLayoutParams(new AbsListView.LayoutParams(size, size));
			head.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		final LastViewBean lb = data.get(position);
		MImageLoader.displayImage(lb.getHeadurl(), head);
		// The listener is set again on every bind, so a recycled view opens the person now at this
		// position. That person's id is sent as the userid extra.
		head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PersonDetailActivity.class);
				intent.putExtra("userid", lb.getUserid());
				mContext.startActivity(intent);
			}
		});
		return head;
	}

}
