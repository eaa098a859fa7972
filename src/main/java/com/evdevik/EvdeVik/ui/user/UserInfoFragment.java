/*
 * Builds a profile page for one user from a UserData passed in the "data" argument. initView fills
 * the labels once through initData, while the visitor avatar grid loads only when refresh or
 * reloading calls requestData. Raw fields are reshaped for display: years worked come from the
 * start year, the style text is cut at 17 characters, area pieces are joined, and tag strings are
 * split and wrapped into rows by initLayout. Taps on the counters open follow, fan, card or post
 * lists for the same user id. Taps on the store or a visitor only record a browse through a
 * manager and show a toast if that fails.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.grid.GridVisitorAdapter;
import com.evdevik.EvdeVik.entity.user.UserData;
import com.evdevik.EvdeVik.entity.user.VisitorBean;
import com.evdevik.EvdeVik.model.BaseManager;
import com.evdevik.EvdeVik.model.store.StoreDetailInfoManager;
import com.evdevik.EvdeVik.model.user.UserManager;
import com.evdevik.EvdeVik.ui.BaseFragment;
import com.evdevik.EvdeVik.ui.my.MyMemberCardActivity;
import com.evdevik.EvdeVik.ui.users.RelationUserActivity;
import com.evdevik.EvdeVik.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 个人页面
 */
public class UserInfoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Fixed id given to the inflated root view, so the view can be found by this value.
     */
    public static final int CURRENT_VIEW_ID = 3145744;
    private TextView craftsmanName, craftsmanAge, craftsmanConstellation, craftsmanShopName, craftsmanJobTime,
            craftsmanStyle, craftsmanAddr, craftsmanSignature, craftsmanFollow, craftsmanCards, craftsmanFans,
            craftsmandistance,craftsmanDynamic;
    private RelativeLayout craftsmanJob, craftsmanTaste;

    private UserData bean;
    private NoScrollGridView headGridView;

    private View craftsmanJobTimeWrap;
    private View craftsmanShopNameWrap;
    private View craftsmanStyleWrap;
    private View craftsmanCardsWrap;
    private View craftsmanDynamicWrap;
    private View craftsmanIdentityWrap;
    /**
     * Location icon shown beside the distance text; both are hidden on the viewer's own profile.
     */
    private View imgLbs;
    private String mStyle;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null) {
            // If the argument is missing, bean stays null here, and the block below replaces it
            // with an empty UserData so later code always has an object.
            bean = (UserData) getArguments().getSerializable("data");
        }
        if(bean == null){
            bean = new UserData();
        }
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_craftsman_info, null);
        view.setId(CURRENT_VIEW_ID);
        craftsmanName = (TextView) view.findViewById(R.id.craftsman_name);
        craftsmanAge = (TextView) view.findViewById(R.id.craftsman_age);
        craftsmanConstellation = (TextView) view.findViewById(R.id.craftsman_constellation);
        craftsmanJob = (RelativeLayout) view.findViewById(R.id.craftsman_job);
        craftsmanShopName = (TextView) view.findViewById(R.id.shop_name);
        craftsmanJobTime = (TextView) view.findViewById(R.id.craftsman_job_time);
        craftsmanStyle = (TextView) view.findViewById(R.id.craftsman_good_at_style);
        craftsmanAddr = (TextView) view.findViewById(R.id.craftsman_addr);
        craftsmanTaste = (RelativeLayout) view.findViewById(R.id.craftsman_taste);
        craftsmanSignature = (TextView) view.findViewById(R.id.craftsman_signature);

        craftsmanFollow = (TextView) view.findViewById(R.id.craftsman_follow);
        craftsmanFans = (TextView) view.findViewById(R.id.craftsman_fans);
        craftsmanCards = (TextView) view.findViewById(R.id.craftsman_card);
        craftsmanDynamic = (TextView) view.findViewById(R.id.craftsman_dynamic);
        craftsmandistance = (TextView) view.findViewById(R.id.user_distance);

        craftsmanShopNameWrap = view.findViewById(R.id.shop_name_wrap);
        craftsmanJobTimeWrap = view.findViewById(R.id.craftsman_job_time_wrap);
        craftsmanStyleWrap = view.findViewById(R.id.craftsman_good_at_style_wrap);
        craftsmanCardsWrap = view.findViewById(R.id.craftsman_card_wrap);
        craftsmanDynamicWrap = view.findViewById(R.id.craftsman_dynamic_wrap);
        craftsmanIdentityWrap = view.findViewById(R.id.identity_wrap);
        imgLbs = view.findViewById(R.id.img_lbs);

        view.findViewById(R.id.layout_main_page_follow).setOnClickListener(this);
        view.findViewById(R.id.layout_main_page_fans).setOnClickListener(this);
        view.findViewById(R.id.layout_main_page_card).setOnClickListener(this);
        view.findViewById(R.id.layout_main_page_dynamic).setOnClickListener(this);
        view.findViewById(R.id.rl_store_address).setOnClickListener(this);
        headGridView = (NoScrollGridView) view.findViewById(R.id.gv_user_main_page_visitor);


		headGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This local bean hides the profile field: it is the tapped visitor, and the
				// browse is counted under that visitor's userid.
				VisitorBean bean = (VisitorBean) parent.getItemAtPosition(position);
				//统计浏览记录
				showLoading();
				UserManager.getInstance(getActivity()).countBrowse(bean.getUserid(), new BaseManager.OnBrowseResponse() {
					@Override
					public void onResult(boolean isSuccess) {
						cancelLoading();
						if(!isSuccess){
							showToast("网络异常");
						}
					}
				});
			}
		});
        initData();
        return view;
    }

    @Override
    protected void onFragmentVisiable() {
        super.onFragmentVisiable();
    }

    private void requestData() {
        // "-1" is passed as the starting position, so only the first batch of visitor avatars is
        // requested; each successful call replaces the grid adapter.
        UserManager.getInstance(getActivity()).getVisitorHeadList(bean.getUserid(), "-1", getAccount().getToken(), new UserManager.OnUserManagerListener() {
            
            @Override
            public void onUserManagerResult(boolean isSuccess, String errMsg, Object data) {
                // On failure or null data the current grid is left as it is and no message is
                // shown.
                if (isSuccess && data != null) {
                    @SuppressWarnings("unchecked")
                    List<VisitorBean> visitorList = (List<VisitorBean>) data;

                    GridVisitorAdapter adapter = new GridVisitorAdapter(getActivity(), visitorList);
                    headGridView.setAdapter(adapter);
                }
            }
        });
    }

    /**
     * 初始化个人信息
     */
    private void initData() {
        if (bean != null) {
        	
        	//输入名字用户名字
        	craftsmanName.setText(bean.getNickname());
        	
        	//输用户的性别和年龄
			craftsmanAge.setText(" " + bean.getAge());
			craftsmanAge.setTextColor(bean.getSex() == 1 ? context.getResources()
					.getColor(R.color.text_male_color) : context.getResources().getColor(
					R.color.text_female_color));
			craftsmanAge.setCompoundDrawablesWithIntrinsicBounds(
					bean.getSex() == 1 ? R.drawable.gender_male : R.drawable.gender_female, 0, 0, 0);
			
			 //输入用户的星座
			craftsmanConstellation.setText(bean.getHoroscope());

            // Identity tags arrive as one string separated by "--"; an empty string leaves idens
            // null, so initLayout does not touch the layout.
            String[] idens = null;
            if(!bean.getShopjob().equals("")){
                idens = bean.getShopjob().split("--");
            }
            this.initLayout(craftsmanJob,idens,1);

            //店名
            craftsmanShopName.setText(bean.getShopname());
            // Only the first four characters of jobstart are used as the start year; a value that
            // is null or shorter than four characters is used whole.
            String year = "";
            if(bean.getJobstart() != null && bean.getJobstart().length() >= 4){
                year = bean.getJobstart().substring(0, 4);
            }
            else{
                year = bean.getJobstart();
            }
            int jobYear = 0;
            if(!TextUtils.isEmpty(year)){
                Calendar c = Calendar.getInstance();
                int current = c.get(Calendar.YEAR);

                // Years worked is the difference between calendar years; for example, a start year
                // two below the current year gives 2.
                jobYear = current - Integer.parseInt(year);
            }
            // A start in the current year, or in a later year, is shown as 1 year instead of 0 or
            // a negative number.
            if (jobYear<=0) {
                jobYear = 1;
			}
            String mYear = jobYear + "年";
            craftsmanJobTime.setText(mYear);
            //擅长风格
            if(bean.getStyle().toCharArray().length >= 17){
                mStyle = bean.getStyle().substring(0, 17) + "...";
            }
            else{
                mStyle = bean.getStyle();
            }
            craftsmanStyle.setText(mStyle);
            String addr = "";
            // Area is made of "--"-separated pieces, each split again on "-"; the second part of
            // each piece is kept and followed by "-". For example, "a-X--b-Y" builds "X-Y-", and
            // the trailing dash is dropped below to give "X-Y". A piece without a dash adds only
            // the separator.
            String[] location = bean.getArea().split("--");
            for(String s : location){
                String[] area = s.split("-");
                if(area.length > 1){
                    addr += area[1];
                }
                addr += "-";
            }
            craftsmanAddr.setText("");
            if (addr.length()>0) {
            	craftsmanAddr.setText(addr.subSequence(0, addr.length()-1));
            }


            
            // Taste tags are split on a single "-" and laid out with type 0, which keeps the wider
            // 170dp reserve.
            String[] ss = TextUtils.isEmpty(bean.getTaste())?null:bean.getTaste().split("-");
            
            this.initLayout(craftsmanTaste,ss,0);
            craftsmanSignature.setText(bean.getSignatures());
            craftsmanFollow.setText(bean.getFollowcount() + "");
            craftsmanFans.setText(bean.getFanscount() + "");
            craftsmanCards.setText(bean.getSharecardcount() + "");
            craftsmanDynamic.setText(bean.getActivecount() + "");
            craftsmandistance.setText(bean.getDistance());
            // When the profile is the viewer's own, the distance and its icon are hidden.
            if(bean.getUserid().equals(getAccount().getUserId())){
            	craftsmandistance.setVisibility(View.GONE);
            	imgLbs.setVisibility(View.GONE);
            }
            // An sftype of "1" hides the identity, shop, job time, style, card and post rows.
            if("1".equals(bean.getSftype())){
                craftsmanIdentityWrap.setVisibility(View.GONE);
                craftsmanShopNameWrap.setVisibility(View.GONE);
                craftsmanJobTimeWrap.setVisibility(View.GONE);
                craftsmanStyleWrap.setVisibility(View.GONE);
                craftsmanCardsWrap.setVisibility(View.GONE);
                craftsmanDynamicWrap.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void refresh() {
        // Because onCreate always sets bean, this in effect loads visitors only while the grid has
        // no adapter.
        if (bean == null || headGridView.getAdapter() == null) {
            requestData();
        }
    }

    /**
     * Unlike refresh, a reload always requests the visitor list again.
     */
    @Override
    protected void reloading() {
        requestData();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            // A browse count starts only when no loading indicator is showing; a tap while loading
            // returns at once, so no second request is sent. This case leaves intent null, so
            // nothing opens.
            case R.id.rl_store_address:
            	//统计浏览记录
				if (!isLoading()) {
					showLoading();
					StoreDetailInfoManager.getInstance(context).countBrowse(bean.getShopid(),
							new BaseManager.OnBrowseResponse() {
								@Override
								public void onResult(boolean isSuccess) {
									cancelLoading();
									if(!isSuccess){
										showToast("网络异常");
									}
								}
							});
					break;
				}else{
					return;
				}
            // The follow and fan lists share RelationUserActivity, differ only in the flag, and
            // both pass this profile's userid.
            case R.id.layout_main_page_follow:
                intent = new Intent(getActivity(), RelationUserActivity.class);
                intent.putExtra("flag", RelationUserActivity.FLAG_MY_FOLLOW);
                intent.putExtra("userid", bean.getUserid());
                break;
            case R.id.layout_main_page_fans:
                // 粉丝
                intent = new Intent(getActivity(), RelationUserActivity.class);
                intent.putExtra("flag", RelationUserActivity.FLAG_FANS);
                intent.putExtra("userid", bean.getUserid());
                break;

            case R.id.layout_main_page_card:
                // 名片，新建一个activity，显示名片
                intent = new Intent(getContext(), MyMemberCardActivity.class);
                intent.putExtra("userid", bean.getUserid());
                break;
            case R.id.layout_main_page_dynamic:

                // 动态
                intent = new Intent(getContext(), UserDynamicActivity.class);
                intent.putExtra("user_id", bean.getUserid());
                break;
            // Counts a browse for the shop id in the same way as the store address row.
            case R.id.layout_main_page_store:
            	//统计浏览记录
				if (!isLoading()) {
					showLoading();
					StoreDetailInfoManager.getInstance(getActivity()).countBrowse(bean.getShopid(),
							new BaseManager.OnBrowseResponse() {
								@Override
								public void onResult(boolean isSuccess) {
									cancelLoading();
									if(!isSuccess){
										showToast("网络异常");
									}
								}
							});
				
				}else{
					return;
				}
            default:
                break;
        }
        // intent stays null for the browse-count cases, so only the list taps start an activity.
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * 将标签按可用宽度逐行排列到布局中
     */
    void initLayout(RelativeLayout rl, String[] str,int type){
        // With a null array the layout keeps its current children; otherwise all children are
        // removed and the tags are rebuilt.
        if(str != null){
            rl.removeAllViews();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Row width is the screen width minus space reserved for the row's label: 150dp for
            // identity tags (type 1) and 170dp for all other types.
            int width = wm.getDefaultDisplay().getWidth();

            float oneDpPx = getActivity().getResources().getDimension(R.dimen.one_dp);
            // This TextView is never added to the layout; at 12sp it only measures tag text, while
            // the added tags use 10sp.
            TextView text = new TextView(context);
            text.setTextSize(12);
            if(type ==1){
                width = (int) (width - 150 * oneDpPx);
            }
            else{
                width = (int) (width - 170 * oneDpPx);
            }
            int temp = width;
            int padding = 10;
            List<List<String>> content = new ArrayList<List<String>>();
            List<String> strtemp = new ArrayList<String>();

            for(int i=0;i<str.length;i++){
                // Each tag costs its text width plus 10dp of background padding plus the 10px
                // margin. A tag stays on the current row while the width left is strictly greater
                // than that cost. Otherwise it starts a new row list, and its cost is taken from a
                // full row width.
                float textwidth = text.getPaint().measureText(str[i]);
                textwidth  = textwidth + 10 * oneDpPx; //左右padding = 5dp
                textwidth += padding;
                if(temp > textwidth){
                    temp = (int) (temp - textwidth) ;
                    strtemp.add(str[i]);
                }
                else{
                    strtemp = new ArrayList<String>();
                    strtemp.add(str[i]);
                    temp = width;
                    temp = (int) (temp-textwidth);
                }
                // Rows are compared by reference: each new list is added once when it is created,
                // and tags added to the same list later do not add it again.
                if(content.isEmpty() || content.get(content.size() - 1) != strtemp){
                    content.add(strtemp);
                }
            }

            for(int i =0 ;i<content.size();i++){
                List<String> strs = content.get(i);

                for(int j=0;j<strs.size();j++){
                    TextView textTemp = new TextView(context);
                    textTemp.setGravity(Gravity.CENTER);
                    textTemp.setEnabled(false);
                    text.setTextSize(12);
                    textTemp.setTextSize(10);
                    textTemp.setBackgroundResource(R.drawable.label_background);
                    textTemp.setSingleLine(true);
                    textTemp.setText(strs.get(j));
                    textTemp.setTextColor(context.getResources().getColor(R.color.color_count));
                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // Tag ids encode position as (row+1)*1000 + column, so row 1, column 2 gets
                    // 2002. BELOW i*1000 places a row under the first tag of the row above; row 0
                    // points at id 0, which no tag has, so it sits at the top. Column 0's RIGHT_OF
                    // id also matches no tag, so it starts at the left edge, and each later column
                    // sits right of the one before it.
                    textTemp.setId((i+1)* 1000 + j);
                    param.addRule(RelativeLayout.BELOW, i * 1000);
                    param.addRule(RelativeLayout.RIGHT_OF, (i+1) * 1000 + j - 1);
                    // The 10px left margin is the padding added to each measured width; the 10px
                    // top margin separates the rows.
                    param.setMargins(padding, 10, 0, 0);
                    rl.addView(textTemp,param);
                }
            }
        }
    }


}
