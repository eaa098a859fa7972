/*
 * Binds ThemeBean items to recycled item_user_flow rows: avatar and thumbnail through
 * MImageLoader, plus title, hot reply, join and reply counts, and a publish time. getView reads
 * pubtime as epoch milliseconds and formats it with the shared simpleDateFormat as "yyyy-MM-dd
 * HH:mm". getFormatFDate then shortens that string according to how close it is to the current
 * date.
 */
package com.evdevik.EvdeVik.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdevik.EvdeVik.BaseActivity;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.widget.CornerImageView;
import com.evdevik.EvdeVik.bean.ThemeBean;
import com.evdevik.EvdeVik.http.MImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class ThemeListAdapter extends BaseAdapter {
	/**
	 * getView writes with this pattern and getFormatFDate parses back with it, so the two must
	 * stay the same. Being a SimpleDateFormat built from a pattern only, it uses the default
	 * locale and time zone.
	 */
	SimpleDateFormat simpleDateFormat =  new SimpleDateFormat ("yyyy-MM-dd HH:mm");
	private BaseActivity context;
	private List<ThemeBean> dataList;

	public ThemeListAdapter(BaseActivity context, List<ThemeBean> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ThemeBean themeBean = dataList.get(position);
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_user_flow, null);
			holder.headImage = (CornerImageView) convertView
					.findViewById(R.id.userimage);
			holder.lunbo_image = (ImageView) convertView
					.findViewById(R.id.lunbo_image);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.joinnum = (TextView) convertView.findViewById(R.id.joinnum);
			holder.feednum = (TextView) convertView.findViewById(R.id.feednum);
            holder.user_layout=(LinearLayout) convertView.findViewById(R.id.user_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.headImage.setIsCircle(true);
		// Both branches are needed because a recycled row keeps whatever visibility its last item
		// left. TextUtils.isEmpty treats null and "" alike.
		if(TextUtils.isEmpty(themeBean.getUid()))
		{
			holder.user_layout.setVisibility(View.GONE);
		}
		else
		{
			holder.user_layout.setVisibility(View.VISIBLE);
		}
		MImageLoader.displayImage(themeBean
				.getUserhead(), holder.headImage);
		MImageLoader.displayImage(themeBean.getThumurl(),
				holder.lunbo_image);

		holder.title.setText(themeBean.getTitle());
		// pubtime must be a decimal millisecond count, or Long.parseLong throws out of getView.
		String time= getFormatFDate(simpleDateFormat.format(new Date(Long.parseLong(themeBean.getPubtime()))));
		holder.time.setText(time);
		holder.content.setText(themeBean.getHotreply());

		holder.joinnum.setText(themeBean.getJoinnum());
		holder.feednum.setText(themeBean.getReplynum());

		return convertView;
	}
	
	/**
	 * For input in the yyyy-MM-dd HH:mm pattern, keeps only what matters: today gives HH:mm (index
	 * 11 on), another day this year gives MM-dd (indices 5 to 10), and another year gives
	 * yyyy-MM-dd (indices 0 to 10). Each shorter format parses only the leading characters it
	 * knows, so yearFormat.parse(time) yields just the year. Exceptions are swallowed: the result
	 * is "" if the first parse fails.
	 */
	public  String getFormatFDate(String time){
		String currenttime="";
		Date date=new Date();
		SimpleDateFormat yearFormat=new SimpleDateFormat("yyyy"); //年
		SimpleDateFormat monthFormat=new SimpleDateFormat("yyyy-MM"); //年月份
		SimpleDateFormat dayFormat=new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat HourFormat=new SimpleDateFormat("HH:mm");
		SimpleDateFormat NoYearFormat=new SimpleDateFormat("MM-dd");
		try{
			currenttime=simpleDateFormat.format(simpleDateFormat.parse(time));
			if(yearFormat.format(date).equals(yearFormat.format(yearFormat.parse(time)))){// 同一年
				// The same-month and other-month branches both give MM-dd; only the same-day test
				// changes the output.
				if(monthFormat.format(date).equals(monthFormat.format(monthFormat.parse(time)))){// 同一个月
					 if(dayFormat.format(date).equals(dayFormat.format(dayFormat.parse(time)))){//同一天
						 currenttime= time.substring(11,time.length());
					 }else{//同一个月不同天
						 currenttime=time.substring(5,10);
					 }
				}else{//同一年不同月
					currenttime=time.substring(5,10);
				}
			}else{
				currenttime=time.substring(0,10);
			//不同年
			}
		}catch(Exception e){
			};
		return  currenttime;
	}

	class ViewHolder {
		CornerImageView headImage;
		ImageView lunbo_image;
		TextView title;
		TextView time;
		TextView content;
		TextView joinnum;
		TextView feednum;

        LinearLayout user_layout;

	}
}
