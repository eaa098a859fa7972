/*
 * ListView version of the project and works list, sharing the item_project layout. When isEdit is
 * true, the first row is an add tile built by showAddView and data rows are shifted by one, so
 * getItem and getView read dataList at position - 1. getView inflates each row once, caches its
 * views in a ViewHolder stored as the row's tag, and hands it to showAddView or showData. Each of
 * those two methods resets the visibility of the views the other one changes, since a recycled row
 * may switch between the add tile and a data row.
 */
package com.evdevik.EvdeVik.adapter.project;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.entity.project.ProjectBean;
import com.evdevik.EvdeVik.net.ImageLoaderUtil;
import com.evdevik.EvdeVik.ui.BaseActivity;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class ProjectAdapter extends BaseAdapter {
	private BaseActivity context;
	/**
	 * PrejectRecyViewAdapter's holder also compares against these, so both adapters depend on the
	 * same values.
	 */
	public static final int PROJECT_WORKS = 1;
	//项目
	public static final int PROJECT_PROJECT = 2;
	
	/**
	 * Kept by reference; getCount reads its size each time it is called.
	 */
	private List<ProjectBean> dataList;
	//类型
	private int type;
	private boolean isEdit = false;
	
	public ProjectAdapter(BaseActivity context,List<ProjectBean> dataList,int type,boolean isEdit){
		this.context = context;
		this.dataList = dataList;
		this.type = type;
		this.isEdit = isEdit;
	}
	
	@Override
	public int getCount() {
		return isEdit ? dataList.size()+1 : dataList.size();
	}

	@Override
	public ProjectBean getItem(int position) {
		// Returns null for the add tile in edit mode, so callers must check before using the bean.
		// For example, with isEdit, position 0 gives null and position 3 gives dataList.get(2).
		return isEdit ? position == 0 ? null : dataList.get(position - 1) : dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position,  View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with no parent, so the root's XML layout params are not applied to the row.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_project, null);
			 holder = new ViewHolder();
			 holder.iconImage = (ImageView) convertView.findViewById(R.id.icon_image);
			 holder.contentImage = (ImageView) convertView.findViewById(R.id.content_image);
			 holder.headImage = (ImageView) convertView.findViewById(R.id.head_image);
			 holder.buttomWrap = convertView.findViewById(R.id.buttom_wrap);
			 holder.projectDescribe = (TextView) convertView.findViewById(R.id.project_describe);
			 holder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
			 holder.tv_zhekou = (TextView) convertView.findViewById(R.id.tv_zhekou);
			 holder.tv_balance = (TextView) convertView.findViewById(R.id.tv_balance);
			 holder.tv_yuan = (TextView) convertView.findViewById(R.id.tv_yue);
			 holder.addWrap = convertView.findViewById(R.id.add_wrap);
			 holder.add_text = (TextView) convertView.findViewById(R.id.add_text);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (isEdit) {
			if (position == 0) {
				showAddView(holder);
			}else {
				ProjectBean bean = dataList.get(position-1);
				showData(bean,holder);
			}
		}else {
			ProjectBean bean = dataList.get(position);
			showData(bean,holder);
		}
		
		
		
		return convertView;
	}
	
	/**
	 * A fresh ProjectBean supplies the description text for the works tile, because the add slot
	 * has no data row of its own.
	 */
	private void showAddView(final ViewHolder holder)
	{
		ProjectBean bean = new ProjectBean();
		holder.iconImage.setVisibility(View.VISIBLE);
		holder.iconImage.setImageResource(R.drawable.craftsman_addimage);
		holder.addWrap.setVisibility(View.VISIBLE);
		if (type == PROJECT_WORKS) {
			//作品
			holder.projectDescribe.setText(bean.getContent());
			holder.contentImage.setVisibility(View.INVISIBLE);
			holder.projectDescribe.setVisibility(View.INVISIBLE);
			holder.headImage.setVisibility(View.INVISIBLE);
			holder.buttomWrap.setVisibility(View.GONE);
			// The add label is set here for each type, so a recycled row never keeps the other
			// type's label.
			holder.add_text.setText("添加作品");
		}else if (type == PROJECT_PROJECT) {
			//项目
			holder.contentImage.setVisibility(View.GONE);
			holder.projectDescribe.setVisibility(View.GONE);
			holder.headImage.setVisibility(View.INVISIBLE);
			holder.buttomWrap.setVisibility(View.INVISIBLE);
			holder.add_text.setText("添加项目");
		}
	}
	
	private void showData(ProjectBean bean,ViewHolder holder)
	{
		// For any other type value, only the add icon and its wrapper are changed, at the end.
		if (type == PROJECT_WORKS) {
			//作品
			ImageLoaderUtil.loadImage(holder.contentImage, bean.getPhotourl(), R.drawable.home_defult, R.drawable.home_defult);
			holder.projectDescribe.setText(bean.getContent());
			holder.contentImage.setVisibility(View.VISIBLE);
			holder.projectDescribe.setVisibility(View.VISIBLE);
			holder.buttomWrap.setVisibility(View.GONE);
			holder.headImage.setVisibility(View.GONE);
		}else if (type == PROJECT_PROJECT) {
			//项目
			ImageLoaderUtil.loadImage(holder.headImage, bean.getPhotourl(), R.drawable.home_defult, R.drawable.home_defult);
			holder.contentImage.setVisibility(View.GONE);
			holder.projectDescribe.setVisibility(View.GONE);
			holder.headImage.setVisibility(View.VISIBLE);
			holder.buttomWrap.setVisibility(View.VISIBLE);
			holder.tv_shop_name.setText(bean.getProjectmain());
			holder.tv_yuan.setVisibility(View.GONE);
			// The original price is struck through while the discount price is shown plain. Both
			// drop the fraction, so "99.5" shows "¥99".
			if (!"".equals(bean.getProjectmoney())) {
				holder.tv_balance.setText("¥"+(int)Double.parseDouble(bean.getProjectmoney()));
				holder.tv_balance.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				// setFlags has just replaced all paint flags with strike-through alone, so
				// anti-aliasing must be added back.
				holder.tv_balance.getPaint().setAntiAlias(true);//抗锯齿  
			} else {
				holder.tv_balance.setText("");
			}
			if (!"".equals(bean.getDismoney())) {
				holder.tv_zhekou.setText("¥"+(int)Double.parseDouble(bean.getDismoney()));
			} else {
				holder.tv_zhekou.setText("");
			}
		}
		// Hides the add icon and wrapper that a recycled add-tile row may still show.
		holder.iconImage.setVisibility(View.INVISIBLE);
		holder.addWrap.setVisibility(View.GONE);
	}
	
	static class ViewHolder{
		 ImageView iconImage;
		 ImageView contentImage;
		 TextView projectDescribe;
		 View buttomWrap;
		 ImageView headImage;
		 TextView tv_shop_name;
		 TextView tv_zhekou;
		 TextView tv_balance;
		 TextView tv_yuan;
		 View addWrap;
		 TextView add_text;
	}

}
