/*
 * Shows one user's profile page. On every resume it reads "user_id" from the arguments and asks
 * UserManager for that profile. On success it fills the counts, identity tags, taste tags, store
 * name, signature and location, and only then requests the visitor heads for the grid. The follow,
 * fans and store areas open related screens, but only once a profile has loaded. Tapping a visitor
 * opens that visitor's profile and closes the current activity.
 */
package com.evdevik.EvdeVik.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.TagGridAdapter;
import com.evdevik.EvdeVik.adapter.grid.GridVisitorAdapter;
import com.evdevik.EvdeVik.entity.user.UserData;
import com.evdevik.EvdeVik.entity.user.VisitorBean;
import com.evdevik.EvdeVik.model.user.UserManager;
import com.evdevik.EvdeVik.model.user.UserManager.OnUserManagerListener;
import com.evdevik.EvdeVik.ui.BaseFragment;
import com.evdevik.EvdeVik.ui.store.StoreDetialActivity;
import com.evdevik.EvdeVik.ui.users.RelationUserActivity;
import com.evdevik.EvdeVik.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class UserMainPageFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener {
	private RelativeLayout layoutFollow,layoutFans,layoutStore,parentIdentity;
	private LinearLayout layoutIdentity;
	private GridView parentTag;
	private TextView tvFollowCount, tvFansCount, tvStoreName,
			tvSign,tvLocation;
	private View tvVisit;
	private NoScrollGridView gvVisitor;
	private UserManager userManager;
	/**
	 * Stays null until the first successful profile load; onClick checks it before using any
	 * field.
	 */
	private UserData userData;
	private String userid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set here so it exists before onResume calls getUserInfo.
		userManager = UserManager.getInstance(getActivity());
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater
				.inflate(R.layout.fragment_user_main_page, null);
		layoutFollow= (RelativeLayout) contentView.findViewById(R.id.layout_main_page_follow);
		layoutFollow.setOnClickListener(this);
		tvFollowCount = (TextView) contentView
				.findViewById(R.id.tv_main_page_follow_count);
		layoutFans= (RelativeLayout) contentView.findViewById(R.id.layout_main_page_fans);
		layoutFans.setOnClickListener(this);
		tvFansCount = (TextView) contentView
				.findViewById(R.id.tv_main_page_fans_count);
		layoutIdentity = (LinearLayout) contentView
				.findViewById(R.id.layout_main_page_identity);
		parentIdentity = (RelativeLayout) contentView.findViewById(R.id.layout_parent_identity);
		layoutStore= (RelativeLayout) contentView.findViewById(R.id.layout_main_page_store);
		tvVisit = contentView.findViewById(R.id.tv_user_main_page_visit);
		layoutStore.setOnClickListener(this);
		tvStoreName = (TextView) contentView
				.findViewById(R.id.tv_main_page_store_name);
		tvSign = (TextView) contentView
				.findViewById(R.id.tv_main_page_sign);
		parentTag = (GridView) contentView.findViewById(R.id.layout_parent_tag);
		tvLocation=(TextView)contentView.findViewById(R.id.tv_user_main_page_location);
		gvVisitor = (NoScrollGridView) contentView
				.findViewById(R.id.gv_user_main_page_visitor);
		gvVisitor.setOnItemClickListener(this);
		return contentView;
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built in onCreateView above, so this returns null.
		return null;
	}

	@Override
	protected void reloading() {

	}
	
	@Override
	public void onResume() {
		// Runs on every resume, so the profile and visitors are fetched again whenever the
		// fragment comes back.
		getUserInfo();
		super.onResume();
	}
	
	/**
	 * Lays the tags out in rows, starting a new row when the remaining width is used up.
	 */
	void initLayout(RelativeLayout layout, String[] tags, final int type) {
		// With null tags the layout keeps its current children.
		if (tags == null)
			return;
		layout.removeAllViews();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		int width = wm.getDefaultDisplay().getWidth();
		float oneDpPx = getActivity().getResources().getDimension(
				R.dimen.one_dp);
		// This throwaway TextView is never added; it supplies a 12-size paint so measured widths
		// match the tag views built below.
		TextView text = new TextView(context);
		text.setTextSize(12);
		// Usable row width is the screen width minus 99 dp.
		width = (int) (width - oneDpPx * 99);
		int temp = width;
		int padding=10;
		List<List<String>> content = new ArrayList<List<String>>();
		List<String> strtemp = new ArrayList<String>();
		for (int i = 0; i < tags.length; i++) {
			float textwidth = text.getPaint().measureText(tags[i]);
			textwidth = textwidth + oneDpPx * 10;

			// Each tag costs its text width plus 10 dp plus the 10 px left margin set below.
			textwidth = textwidth+padding;
			// Strictly greater, so a tag that exactly fills the leftover width starts a new row.
			// Example with width 600 and tag costs 250, 250, 150: 600→350, 350→100, then 100 is
			// not above 150, so the third tag starts row two with 450 left.
			if (temp > textwidth) {
				temp = (int) (temp - textwidth);
				strtemp.add(tags[i]);
			} else {

				// A tag wider than a whole row still gets its own row and is never split.
				strtemp = new ArrayList<String>();
				strtemp.add(tags[i]);
				temp = width;
				temp = (int) (temp - textwidth);
			}
			// Compares by reference, so each row list is added exactly once, when its first tag
			// goes in.
			if (content.isEmpty() || content.get(content.size() - 1) != strtemp) {
				content.add(strtemp);
			}
		}

		for (int i = 0; i < content.size(); i++) {
			List<String> strs = content.get(i);
			for (int j = 0; j < strs.size(); j++) {
				TextView textTemp = new TextView(context);
				textTemp.setGravity(Gravity.CENTER);
				textTemp.setEnabled(false);
				
				textTemp.setTextSize(12);
				// Type 0 gives the normal tag border, and any other value gives the artist border.
				textTemp.setBackgroundResource((type == 0) ? R.drawable.border_normal_tag
						: R.drawable.border_artist_tag);
				textTemp.setSingleLine(true);
				textTemp.setText(strs.get(j));
				textTemp.setTextColor(context.getResources().getColor(
						R.color.text_qi_ba));
				LayoutParams param = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// Ids are (row+1)*1000+column, for example 2001 for row 1, column 1. BELOW points
				// at column 0 of the previous row (id i*1000), and RIGHT_OF points at the previous
				// tag in the same row. For row 0 or column 0 these anchor ids (0, or 999, 1999 …)
				// match no tag.
				textTemp.setId((i + 1) * 1000 + j);
				param.addRule(RelativeLayout.BELOW, i * 1000);
				param.addRule(RelativeLayout.RIGHT_OF,
						(i + 1) * 1000 + j - 1);
				param.setMargins(padding, 10, 0, 0);
				layout.addView(textTemp, param);

			}
		}
	}
	
	/***
	 * 设置控件值
	 */
	private void setViewValue() {

		tvFollowCount.setText(userData.getFollowcount() + "");
		tvFansCount.setText(userData.getFanscount() + "");
		// Sftype "1" hides identity and store. Otherwise shopjob is split on "--" into identity
		// tags, and a null shopjob leaves them unchanged.
		if ("1".equals(userData.getSftype())) {
			layoutIdentity.setVisibility(View.GONE);
			layoutStore.setVisibility(View.GONE);
		} else {
			String[] ss=userData.getShopjob()==null?null:userData.getShopjob().split("--");
			initLayout(parentIdentity, ss,1);
		}

		// Taste is split on a single "-", and empty taste gives the adapter null.
		String[] tags=TextUtils.isEmpty(userData.getTaste())?null:userData.getTaste().split("-");
		parentTag.setAdapter(new TagGridAdapter(context, tags, 0));
		tvStoreName.setText(userData.getShopname());
		// 签名
		String signText=userData.getSignatures();
		if (TextUtils.isEmpty(signText))
			signText=getActivity().getString("0".equals(String.valueOf(userData.getSex()))?R.string.sign_default_female:R.string.sign_default_male);
		tvSign.setText(signText);
		// The location is set only when area has more than five "-" parts. It then shows parts 1
		// and 4, so "a-b-c-d-e-f" becomes "b-e". Otherwise the text is left as it was.
		String[] location=userData.getArea().split("-");
		if (location.length>5)
			tvLocation.setText(location[1]+"-"+location[4]);

	}

	/**
	 * 获取用户资料
	 */
	private void getUserInfo() {
		// With an empty id nothing is requested, so userData stays null and the header clicks do
		// nothing.
		userid=getArguments().getString("user_id");
		if (TextUtils.isEmpty(userid))
			return;
		userManager.getUserInfo(getAccount().getUserId(), userid,
				new OnUserManagerListener() {

					@Override
					public void onUserManagerResult(boolean isSuccess,
							String errMsg, Object data) {
						// On failure nothing changes and errMsg is ignored.
						if (isSuccess) {
							userData = (UserData) data;
							setViewValue();
							// The visitor request starts only after the profile has loaded and
							// been shown.
							getBrowseHead();
						}
					}

				});
	}
	
	/**
	 * 获取访客头像
	 */
	private void getBrowseHead(){
		userManager.getVisitorHeadList(userid, "-1", getAccount().getToken(), new OnUserManagerListener() {
			
			@Override
			public void onUserManagerResult(boolean isSuccess, String errMsg,
					Object data) {
				// Each successful result replaces the grid's adapter with a fresh one.
				if (isSuccess&&data!=null) {
					List<VisitorBean> visitorList=(List<VisitorBean>)data;
					GridVisitorAdapter adapter=new GridVisitorAdapter(getActivity(), visitorList);
					gvVisitor.setAdapter(adapter);
				}
			}
		});
	}
	@Override
	public void onClick(View view) {
		Intent intent=null;
		// Clicks before a profile has loaded are ignored.
		if (userData == null)
			return;
		switch (view.getId()) {
		case R.id.layout_main_page_follow:
			intent = new Intent(getActivity(), RelationUserActivity.class);
			intent.putExtra("flag", RelationUserActivity.FLAG_MY_FOLLOW);
			intent.putExtra("userid", userData.getUserid());
			break;
		case R.id.layout_main_page_fans:
			intent = new Intent(getActivity(), RelationUserActivity.class);
			intent.putExtra("flag", RelationUserActivity.FLAG_FANS);
			intent.putExtra("userid", userData.getUserid());
			break;
		case R.id.layout_main_page_store:
			intent = new Intent(getActivity(), StoreDetialActivity.class);
			intent.putExtra("userid", userData.getUserid());
			intent.putExtra("shopid", userData.getShopid());
			break;
		}
		// Views other than the three handled ids leave intent null, so nothing starts.
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		VisitorBean bean=(VisitorBean)parent.getItemAtPosition(position);
		Intent intent = new Intent(getActivity(), UserShowActivity.class);
		intent.putExtra("user_id", bean.getUserid());
		startActivity(intent);
		// Finishing the host means Back does not return to this profile after opening a visitor.
		getActivity().finish();
	}
}
