/*
 * Binds UserData records to rows of the item_user layout, reusing recycled rows through a
 * ViewHolder kept as each row's tag. showData fills in the name, age, constellation icon,
 * signature, distance and avatar. It puts a shortened copy of the signature in the shop-name view
 * under a "签名:" label and rebuilds a tag strip from the record's taste text. getContellationResId
 * turns the constellation name into a drawable id. The constructor's context and list are kept and
 * read on every call.
 */
package com.evdevik.EvdeVik.adapter.users;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.evdevik.EvdeVik.widget.NoScrollGridView;

import java.util.List;

/*****
 * 附近
 */
@SuppressLint("ResourceAsColor")
public class NearUserListAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows, read colours and reach the shared HttpClient.
	 */
	private Context context;
	/**
	 * Held by reference; getCount and getView read it directly, so its size at call time bounds
	 * the valid positions.
	 */
	private List<UserData> dataList;

	public NearUserListAdapter(Context context, List<UserData> dataList) {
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
		// The row's position doubles as its id, so an id follows the row's place rather than the
		// record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and view lookups happen only when no recycled row is supplied; otherwise the
		// holder is read back from the tag set here.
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

		// List.get throws for a position outside the list, so getCount must match the list at the
		// time the rows are built.
		final UserData bean = dataList.get(position);
		showData(bean, holder);
		return convertView;
	}

	
	private void showData(UserData bean, ViewHolder holder) {
		holder.tvName.setText(bean.getNickname()); // 名称
		holder.tvAge.setText(bean.getAge() + ""); // 年龄
		// Sex 0 gets the female icon and background; any other value gets the male ones.
		holder.tvAge.setCompoundDrawablesWithIntrinsicBounds(
				bean.getSex() == 0 ? R.drawable.ic_female
						: R.drawable.ic_male, 0, 0, 0);
		holder.tvAge.setBackgroundResource(bean.getSex() == 0 ? R.drawable.bg_age_female
				: R.drawable.bg_age_male);
		holder.tvAge.setCompoundDrawablePadding(4);
		
		int resId = getContellationResId(bean.getHoroscope());
		holder.ivContellation.setImageResource(resId);
		holder.tvSign.setText(bean.getSignatures());
		holder.tvSign.setTextColor(context.getResources().getColor(R.color.text_qi_ba));
		holder.tvDistance.setText(bean.getDistance());

		holder.tvContent.setTextColor(context.getResources().getColor(R.color.text_qi_ba));
		holder.tvContent.setText("签名:");
		
		// Only sex 0 and 1 start an avatar load, each passing its own default drawable for both
		// image arguments; other values start none.
		if (bean.getSex() == 0)
			HttpClient.getInstance(context).loadImage(holder.ivHead, bean.getHeadurl(),
					R.drawable.female_default, R.drawable.female_default);
		if (bean.getSex() == 1)
			HttpClient.getInstance(context).loadImage(holder.ivHead, bean.getHeadurl(),
					R.drawable.male_default, R.drawable.male_default);

		// A signature longer than 12 characters keeps its first 11 plus "...", so 20 characters
		// become 14; null is passed through to setText.
		String sig = bean.getSignatures();
		if (sig != null && sig.length() > 12) {
			sig = bean.getSignatures().substring(0, 11) + "...";
		}
		holder.tvShopName.setText(sig);
		holder.tvShopName.setTextColor(context.getResources().getColor(R.color.text_qi_ba));
		
		String tag=bean.getTaste();
	    String[] tags=null;
	    // Null or blank taste text leaves tags null and takes the placeholder branch.
	    if(tag!=null&&!"".equals(tag.trim())){
	    	// Split on a single "-": "a-b-c-d" yields four parts, of which the loop adds only
	    	// three.
	    	tags = tag.split("-");
	    	}
	    if(tags!=null)
	    {
	    	// i counts the chips added; the break fires once i reaches 3, so at most three are
	    	// built per row.
	    	int i=0;//最多显示三个
	    	holder.parentTag.removeAllViews();
	    	for(String data:tags)
	    	{
	    		final TextView tv = new TextView(context);
	    	    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
	    	      ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    	    lp.setMargins(0, 0, 10, 0);
	    	    tv.setLayoutParams(lp);
	    	    tv.setGravity(Gravity.CENTER);
	    	    // Real tags use the find_1 background, while the placeholder below uses
	    	    // id_chs_default.
	    	    tv.setBackgroundResource(R.drawable.find_1);
	    	    tv.setPadding(10, 5, 10, 5);
	    	    tv.setText(data);
	    	    tv.setTextSize(14);
	    	   
	    	    tv.setTextColor(context.getResources().getColor(R.color.text_qi_ba));
	    	    holder.parentTag.addView(tv);
	    	    i++;
	    	    if(i>2)
	    	    	break;
	    	}
	    	
	    	holder.parentTag.setVisibility(View.VISIBLE);
	    }
	    else {
			// The blank chip is added and the strip is made INVISIBLE, so the row keeps the
			// strip's height without showing a tag.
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
	 * Compares the name against the twelve constellation names in order and returns
	 * constellation_1 to constellation_12 for the match. Any other string, including null (equals
	 * on a literal returns false), yields 0.
	 */
	private int getContellationResId(String contellationName) {
		int resIds = 0;
		if ("白羊座".equals(contellationName)) {
			resIds = R.drawable.constellation_1;
		} else if ("金牛座".equals(contellationName)) {
			resIds = R.drawable.constellation_2;
		} else if ("双子座".equals(contellationName)) {
			resIds = R.drawable.constellation_3;
		} else if ("巨蟹座".equals(contellationName)) {
			resIds = R.drawable.constellation_4;
		} else if ("狮子座".equals(contellationName)) {
			resIds = R.drawable.constellation_5;
		} else if ("处女座".equals(contellationName)) {
			resIds = R.drawable.constellation_6;
		} else if ("天秤座".equals(contellationName)) {
			resIds = R.drawable.constellation_7;
		} else if ("天蝎座".equals(contellationName)) {
			resIds = R.drawable.constellation_8;
		} else if ("射手座".equals(contellationName)) {
			resIds = R.drawable.constellation_9;
		} else if ("摩羯座".equals(contellationName)) {
			resIds = R.drawable.constellation_10;
		} else if ("水瓶座".equals(contellationName)) {
			resIds = R.drawable.constellation_11;
		} else if ("双鱼座".equals(contellationName)) {
			resIds = R.drawable.constellation_12;
		}
		return resIds;
	}

	/**
	 * One holder per inflated row, saved with setTag so rebinds skip findViewById.
	 */
	class ViewHolder {
		ImageView ivHead;// 头像
		TextView tvName;// 姓名
		TextView tvAge;// 年龄
		ImageView ivContellation;// 星座
		TextView tvDistance;// 距离
		TextView tvSign;// 签名
		TextView tvContent;// 用户标签
		TextView tvShopName;// 签名内容
		NoScrollGridView gvDynamic;// 动态信息，达人下显示
		TextView tvTime;// 动态信息，达人下显示
		TextView tvRead;// 阅读
		TextView tvPraise;// 赞
		LinearLayout parentTag;//标签父控件
	}
}
