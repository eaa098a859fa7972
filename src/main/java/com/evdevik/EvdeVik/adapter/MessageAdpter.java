/*
 * Binds message entries to rows inflated from the message layout, choosing what to show by each
 * entry's message code. Code 10000 shows a title and text; codes 10001 to 10003 show the sender's
 * nickname and round avatar, with a fixed sentence for 10001 and 10003. A red dot marks unread
 * entries. Each call inflates a new row, so fields a branch leaves alone keep the layout's
 * defaults.
 */
package com.evdevik.EvdeVik.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdevik.EvdeVik.BaseActivity;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.widget.CornerImageView;
import com.evdevik.EvdeVik.bean.MessageBean;
import com.evdevik.EvdeVik.http.MImageLoader;

import java.util.List;

public class MessageAdpter extends android.widget.BaseAdapter {

	ViewHolder viewHolder = null;

	/**
	 * Held as the app's BaseActivity; here it only serves as the context for inflating rows.
	 */
	private BaseActivity mContext;

	private List<MessageBean> data;

	public MessageAdpter(BaseActivity context, List<MessageBean> list) {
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
		final MessageBean mb = data.get(position);
		viewHolder = new ViewHolder();
		convertView = LayoutInflater.from(mContext).inflate(R.layout.message,
				null);
		viewHolder.userimage = (CornerImageView) convertView
				.findViewById(R.id.userimage);
		viewHolder.name = (TextView) convertView
				.findViewById(R.id.name);
		viewHolder.message = (TextView) convertView.findViewById(R.id.message);
		viewHolder.time = (TextView) convertView.findViewById(R.id.time);
		viewHolder.hongdian = (ImageView) convertView
				.findViewById(R.id.hongdian);

		viewHolder.message_lay = (LinearLayout) convertView
				.findViewById(R.id.message_lay);

		convertView.setTag(viewHolder);

		viewHolder.time.setText(mb.getTime());

		// The code must be non-null since equals is called on it; codes outside 10000 to 10003 get
		// only the time and the read dot.
		if (mb.getMessagecode().equals("10000")) {

			viewHolder.name.setText(mb.getTitle());
			viewHolder.message.setText(mb.getText());

		} else if (mb.getMessagecode().equals("10001")
				|| mb.getMessagecode().equals("10002")
				|| mb.getMessagecode().equals("10003")) {
			// Any exception while filling nickname, text or avatar is swallowed, leaving whatever
			// was set before it in place.
			try {

				viewHolder.name.setText(mb.getNickname());
				// Code 10002 sets no message text here, so the layout's default text stays.
				if (mb.getMessagecode().equals("10001")) {
					
					viewHolder.message.setText(mb.getNickname()+"刚刚关注了你，速速关注TA！");
					
				} else if (mb.getMessagecode().equals("10003")) {

					viewHolder.message.setText(mb.getNickname()
							+ "刚刚发布了新的折扣卡，速速查看！");

				}
				viewHolder.userimage.setIsCircle(true);
				MImageLoader.displayImage(mb.getHeadurl(),
						viewHolder.userimage);

			} catch (Exception e) {
			}

		}

		// Read state 0 shows the dot and 1 hides it; any other non-null value keeps the layout's
		// default visibility.
		if (mb.getIsread().equals("0")) {
			
			viewHolder.hongdian.setVisibility(View.VISIBLE);
		} else if (mb.getIsread().equals("1")) {
			viewHolder.hongdian.setVisibility(View.GONE);
		}


		
		
		
		return convertView;
	}

	public class ViewHolder {
		public TextView time;

		public TextView message;

		public CornerImageView userimage;

		public ImageView hongdian;
		public TextView name;

		public LinearLayout message_lay;

	}

}
