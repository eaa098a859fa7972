/*
 * Binds a list of UserData records to rows of the item_user layout. getView inflates a row only
 * when no recycled view is passed in, keeps its child views in a ViewHolder stored as the row's
 * tag, and hands the record at that position to showData. showData fills in the name, age,
 * constellation icon, signature, distance and avatar. It also shows a shop name that opens the
 * store screen when tapped, and rebuilds the tag strip from the record's shop job text.
 */
package com.evdevik.EvdeVik.adapter.users;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.entity.user.UserData;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.ui.store.StoreDetialActivity;
import com.evdevik.EvdeVik.util.CommonUtil;
import com.evdevik.EvdeVik.widget.NoScrollGridView;

import java.util.List;

/*****
 * 兴趣达人
 */
@SuppressLint("ResourceAsColor")
public class ArtistUserListAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows, read colours, reach the shared HttpClient and start the store screen
	 * from a click.
	 */
	private Context context;
	/**
	 * Kept by reference, not copied, so later changes by the caller are seen on the next count or
	 * row request.
	 */
	private List<UserData> dataList;

	public ArtistUserListAdapter(Context context, List<UserData> dataList) {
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
		ViewHolder holder;
		// A null convertView means no row is being recycled; otherwise the holder set as the tag
		// at inflation is reused, so findViewById runs once per row view.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_user, null);
			holder = new ViewHolder();
			holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvAge = (TextView) convertView.findViewById(R.id.tv_age);
			holder.ivContellation = (ImageView) convertView.findViewById(R.id.iv_constellation);
			holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.tvSign = (TextView) convertView.findViewById(R.id.tv_sign);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.gvDynamic = (NoScrollGridView) convertView.findViewById(R.id.gv_show);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvRead = (TextView) convertView.findViewById(R.id.tv_read);
			holder.tvPraise = (TextView) convertView.findViewById(R.id.tv_praise);
			holder.parentTag = (LinearLayout) convertView.findViewById(R.id.layout_tag);
			holder.tvShopName = (TextView) convertView.findViewById(R.id.tv_shop_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final UserData bean = dataList.get(position);
		showData(bean, holder);
		return convertView;
	}

	private void showData(final UserData bean, ViewHolder holder) {
		holder.tvName.setText(bean.getNickname()); // 名称
		// Sex 0 picks the female icon and background; every other value picks the male ones.
		holder.tvAge.setText(bean.getAge() + ""); // 年龄
		holder.tvAge.setCompoundDrawablesWithIntrinsicBounds(
				bean.getSex() == 0 ? R.drawable.ic_female
						: R.drawable.ic_male, 0, 0, 0);
		holder.tvAge.setBackgroundResource(bean.getSex() == 0 ? R.drawable.bg_age_female
				: R.drawable.bg_age_male);
		holder.tvAge.setCompoundDrawablePadding(4);
		int resId = CommonUtil.getContellationResId( bean.getHoroscope());
		holder.ivContellation.setImageResource(resId);
		holder.tvSign.setText(bean.getSignatures());

		holder.tvDistance.setText(bean.getDistance());

		holder.tvContent.setTextColor(context.getResources().getColor(R.color.text_store));
		holder.tvContent.setText("门店:");
		// Only sex 0 and 1 start an avatar load, each passing its own default drawable for both
		// image arguments; any other value starts no load here.
		if (bean.getSex() == 0)
			HttpClient.getInstance(context).loadImage(holder.ivHead, bean.getHeadurl(),
					R.drawable.female_default, R.drawable.female_default);
		if (bean.getSex() == 1)
			HttpClient.getInstance(context).loadImage(holder.ivHead, bean.getHeadurl(),
					R.drawable.male_default, R.drawable.male_default);

		
		String sig = bean.getShopname();
		// Names longer than 12 characters are cut to the first 11 plus "...", so a 15-character
		// name shows as 14 characters; null reaches setText unchanged.
		if (sig != null && sig.length() > 12) {
			sig = sig.substring(0, 11) + "...";
		}

		holder.tvShopName.setText(sig);
		
		// A fresh listener is set on every bind, so a recycled row opens the shop of the record it
		// now shows, passed in the "shopid" extra.
		holder.tvShopName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("shopid", bean.getShopid());
				intent.setClass(context,StoreDetialActivity.class);
				context.startActivity(intent);
			}
		});
		
	    String tag=bean.getShopjob();
	    // 标签较长时只显示一个，否则最多显示两个
	    int flag;
	    // flag is the loop's stop threshold: text over 16 characters gives 0, so the loop breaks
	    // after one tag; otherwise 1 lets it add two.
	    if(tag!=null&&tag.length()>16)
	    {
	    	flag=0;
	    }
	    else {
	    	flag=1;
		}
	    
	    String[] tags=null;
	    if(tag!=null&&!"".equals(tag.trim())){
	    	// Parts are separated by "--": "A--B--C" gives three parts, and with flag 1 only A and
	    	// B are added.
	    	tags = tag.split("--");
	    	}
	    if(tags!=null)
	    {
	    	//LinearLayout 用法
	    	int i=0;
	    	// Clearing first drops the tags a recycled row still holds from its previous record.
	    	holder.parentTag.removeAllViews();
	    	for(String data:tags)
	    	{
	    		final TextView tv = new TextView(context);
	    	    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
	    	      ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    	    lp.setMargins(0, 0, 10, 0);
	    	    tv.setLayoutParams(lp);
	    	    tv.setGravity(Gravity.CENTER);
	    	    tv.setBackgroundResource(R.drawable.id_chs_default);
	    	    tv.setPadding(10, 5, 10, 5);
	    	    tv.setText(data);
	    	    tv.setTextSize(14);
	    	   
	    	    tv.setTextColor(context.getResources().getColor(R.color.text_qi_ba));
	    	    holder.parentTag.addView(tv);
	    	    
	    	    i++;
	    	    if(i>flag)
	    	    	break;
	    	}
	    	
	    	holder.parentTag.setVisibility(View.VISIBLE);
	    }
	    else {
	    	// With no tag text, one blank chip is added and the strip is made INVISIBLE, which
	    	// hides it but keeps its space in the layout.
	    	final TextView tv = new TextView(context);
	    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
	    			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    	lp.setMargins(0, 0, 10, 0);
	    	tv.setLayoutParams(lp);
	    	tv.setGravity(Gravity.CENTER);
	    	tv.setBackgroundResource(R.drawable.id_chs_default);
	    	tv.setPadding(10, 5, 10, 5);
	    	tv.setText("  ");
	    	tv.setTextSize(14);
	    	tv.setTextColor(context.getResources().getColor(R.color.text_qi_ba));
	    	holder.parentTag.addView(tv);
	    	holder.parentTag.setVisibility(View.INVISIBLE);
	    }
}	


	
	
	/**
	 * One holder per inflated row, stored with setTag so later binds skip the view lookups.
	 */
	class ViewHolder {
		ImageView ivHead;// 头像
		TextView tvName;// 姓名
		TextView tvAge;// 年龄
		ImageView ivContellation;// 星座
		TextView tvDistance;// 距离
		TextView tvSign;// 签名
		TextView tvContent;// 用户标签
		TextView tvShopName;//门店信息，兴趣达人中显示
		NoScrollGridView gvDynamic;// 动态信息，达人下显示
		TextView tvTime;// 动态信息，达人下显示
		TextView tvRead;// 阅读
		TextView tvPraise;// 赞
		LinearLayout parentTag;//标签父控件
	}
}
