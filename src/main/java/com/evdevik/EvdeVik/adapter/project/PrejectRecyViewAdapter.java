/*
 * RecyclerView version of the project and works list. Items come from the list given to the
 * constructor. When isEdit is true, an extra slot at position 0 shows an add tile and every data
 * row shifts down one, so onBindViewHolder reads mDataList at position - 1. onCreateViewHolder
 * looks up the views of item_project once and copies the adapter's type into the holder;
 * ProjectHolder.setData then picks which views to show from that type. Both bind paths reset the
 * views the other path changes, because RecyclerView reuses holders between the add tile and data
 * rows.
 */
package com.evdevik.EvdeVik.adapter.project;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.adapter.BaseViewHolder;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.entity.project.ProjectBean;
import com.evdevik.EvdeVik.net.ImageLoaderUtil;
import com.evdevik.EvdeVik.ui.BaseActivity;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class PrejectRecyViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private BaseActivity context;
	/**
	 * Same values as ProjectAdapter's constants, which ProjectHolder.setData compares against.
	 */
	public static final int PROJECT_WORKS = 1;
	// 项目
	public static final int PROJECT_PROJECT = 2;
	// 类型
	private int type;
	private boolean isEdit = false;
	private boolean isLoading = false;
	// 数据源
	private List<ProjectBean> mDataList;

	/**
	 * The list is kept by reference, so its size at call time decides getItemCount.
	 */
	public PrejectRecyViewAdapter(BaseActivity context, List<ProjectBean> dataList, int type, boolean isEdit) {
		this.context = context;
		this.type = type;
		this.mDataList = dataList;
		this.isEdit = isEdit;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// With 3 beans in edit mode there are 4 items, and position 2 shows mDataList.get(1).
		if (isEdit) {
			if (position == 0) {
				showAddView((ProjectHolder)holder);
			} else {
				ProjectBean bean = mDataList.get(position - 1);
				((ProjectHolder)holder).setData(bean);
			}
		} else {
			ProjectBean bean = mDataList.get(position);
			((ProjectHolder)holder).setData(bean);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
		// Inflating with the parent and false gives the row the RecyclerView's layout params
		// without attaching it. The RecyclerView attaches the row itself.
		View convertView = LayoutInflater.from(context).inflate(R.layout.item_project, parent,false);
		ProjectHolder holder = new ProjectHolder(convertView);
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
		// Copied when the holder is created, so changing the adapter's type later does not update
		// holders that already exist.
		holder.type = type;
		return holder;
	}

	@Override
	public int getItemCount() {
		// The extra item is the add tile at position 0.
		return isEdit ? mDataList.size() + 1 : mDataList.size();
	}

	/**
	 * Shows the add tile: the add icon and its wrapper become visible and the content views are
	 * hidden, with a different layout per type. Any other type value only shows the icon and the
	 * wrapper.
	 */
	private void showAddView(ProjectHolder holder) {
		ProjectBean bean = new ProjectBean();
		holder.iconImage.setVisibility(View.VISIBLE);
		holder.iconImage.setImageResource(R.drawable.craftsman_addimage);
		holder.addWrap.setVisibility(View.VISIBLE);
		if (type == PROJECT_WORKS) {
			// 作品
			holder.projectDescribe.setText(bean.getContent());
			holder.contentImage.setVisibility(View.INVISIBLE);
			holder.projectDescribe.setVisibility(View.INVISIBLE);
			holder.headImage.setVisibility(View.INVISIBLE);
			holder.buttomWrap.setVisibility(View.GONE);
		} else if (type == PROJECT_PROJECT) {
			// 项目
			holder.contentImage.setVisibility(View.GONE);
			holder.projectDescribe.setVisibility(View.GONE);
			holder.headImage.setVisibility(View.INVISIBLE);
			holder.buttomWrap.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Holds the view references for one row. setData fills them from a ProjectBean based on the
	 * type copied in by onCreateViewHolder.
	 */
	static class ProjectHolder extends BaseViewHolder<ProjectBean> {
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
		int type;

		public ProjectHolder(View view) {
			super(view);
		}

		@Override
		public void setData(ProjectBean bean) {
			// PROJECT_WORKS rows show the large content image and description. PROJECT_PROJECT
			// rows show the head image, shop name and prices in the bottom area.
			if (type == ProjectAdapter.PROJECT_WORKS) {
				// 作品
				ImageLoaderUtil.loadImage(contentImage, bean.getPhotourl(), R.drawable.home_defult,
						R.drawable.home_defult);
				projectDescribe.setText(bean.getContent());
				contentImage.setVisibility(View.VISIBLE);
				projectDescribe.setVisibility(View.VISIBLE);
				buttomWrap.setVisibility(View.GONE);
				headImage.setVisibility(View.INVISIBLE);
			} else if (type == ProjectAdapter.PROJECT_PROJECT) {
				// 项目
				contentImage.setVisibility(View.GONE);
				projectDescribe.setVisibility(View.GONE);
				headImage.setVisibility(View.VISIBLE);
				buttomWrap.setVisibility(View.VISIBLE);
				ImageLoaderUtil.loadImage(headImage, bean.getPhotourl(), R.drawable.home_defult, R.drawable.home_defult);
				tv_shop_name.setText(bean.getProjectmain());
				tv_yuan.setVisibility(View.GONE);
				// Empty strings clear the price. Other values are parsed and truncated toward zero,
				// so "12.9" shows "¥12". Non-numeric text throws NumberFormatException, and a null
				// value passes this check and then throws NullPointerException.
				if (!"".equals(bean.getProjectmoney())) {
					tv_balance.setText("¥" + (int) Double.parseDouble(bean.getProjectmoney()));
					// setFlags replaces every paint flag with strike-through alone, which is why
					// anti-aliasing is turned back on right after.
					tv_balance.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					tv_balance.getPaint().setAntiAlias(true);
				} else {
					tv_balance.setText("");
				}
				if (!"".equals(bean.getDismoney())) {
					tv_zhekou.setText("¥" + (int) Double.parseDouble(bean.getDismoney()));
				} else {
					tv_zhekou.setText("");
				}
			}
			// Undoes what showAddView made visible, since this holder may have shown the add tile
			// before.
			iconImage.setVisibility(View.INVISIBLE);
			addWrap.setVisibility(View.GONE);
		}
	}

}
