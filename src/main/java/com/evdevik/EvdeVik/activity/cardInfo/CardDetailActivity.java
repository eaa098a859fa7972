/*
 * Displays one discount card fetched by id, lets its owner delete it and lets other users
 * favourite it, borrow it through chat, report it or share it. On start, initView reads the intent
 * extras, binds the views and either shows a one-time introduction dialog or calls getCardInfo
 * directly. The server result replaces cardInfoBean, and setData copies it into the views and the
 * share fields. The click handlers, popups and share actions all read that shared bean, so before
 * a load succeeds they see an empty bean with null fields. The backtype extra decides in onDestroy
 * whether MainActivity is started again.
 */
package com.evdevik.EvdeVik.activity.cardInfo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.easeui.domain.EaseUser;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.evdevik.EvdeVik.App;
import com.evdevik.EvdeVik.BaseActivity;
import com.evdevik.EvdeVik.ui.chat.ChatDetailActivity;
import com.evdevik.EvdeVik.HXChart.DemoHelper;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.widget.CornerImageView;
import com.evdevik.EvdeVik.View.SlideShowView;
import com.evdevik.EvdeVik.activity.main.MainActivity;
import com.evdevik.EvdeVik.activity.personInfo.PersonDetailActivity;
import com.evdevik.EvdeVik.activity.personInfo.ReportActivity;
import com.evdevik.EvdeVik.bean.CardInfoBean;
import com.evdevik.EvdeVik.dialog.CustomDialog;
import com.evdevik.EvdeVik.http.MImageLoader;
import com.evdevik.EvdeVik.http.ResultCallBack;
import com.evdevik.EvdeVik.http.UserManager;
import com.evdevik.EvdeVik.utils.NetConnection;
import com.evdevik.EvdeVik.utils.SharedPreferencesUtils;

import java.util.ArrayList;

/**
 * 折扣卡详情页面
 */
public class CardDetailActivity extends BaseActivity implements OnClickListener{
	/**
	 * View references are bound once per initView call; setData fills the card text views after
	 * each successful load.
	 */
	TextView cardname,content,shopname,shopaddress,zhekou,name;
	TextView tag1,tag2,tag3,money,lowmoney,paytype;
	CornerImageView head_image;
	ImageView back,more,collect_image,share_image,sex;
	View titile_view;
	TextView jieka_text;
	LinearLayout wodezhuye_layout,chat_layout_wap,lunbo_layout;
	RelativeLayout all_layout;
	LinearLayout message_layout;
	TextView title,space,message;
	LinearLayout title_layout;
	ScrollView scrollview;
	/**
	 * userid is the signed-in user from preferences and cardid comes from the launching intent;
	 * each server call sends both, and comparing userid with the card's owner id switches the
	 * screen between owner and visitor mode.
	 */
	String userid,cardid;
	ArrayList<String> data=null;
	boolean isguanzhu=false;
	int type=0;
	/**
	 * Intent extra: 0 allows the first-visit introduction, 1 shows the share prompt after loading,
	 * and any other value just loads.
	 */
	int showdialog=0;
	/**
	 * Share thumbnail; it starts as a bundled drawable and setData replaces it with the first card
	 * photo or the owner's avatar.
	 */
	UMImage image;
	/**
	 * Touch coordinates saved on press and release by the scroll view's touch listener.
	 */
	double downx=0,downy=0,upx=0,upy=0;
	/**
	 * Last scroll offset of the scroll view, updated on each move event and read on release to
	 * pick the title bar style.
	 */
	int scrolly=0;
	/**
	 * Starts as an empty bean so the null and empty checks in onClick work before the first load;
	 * getCardInfo replaces it on success.
	 */
	CardInfoBean cardInfoBean=new CardInfoBean();
	SlideShowView ssv;
	/**
	 * Share title, body text and link; url is built in initView, and sharetext is empty until
	 * setData fills it from the loaded card.
	 */
	String sharetitle="不充值也可任性享受会员折扣";
	String sharetext="";
	String url;
	
	@Override
	public int setLayout() {
		return R.layout.carddetail;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NetConnection.isConnet(this);
		// Default share image so a share started before the card loads still has media.
		image=new UMImage(CardDetailActivity.this, R.drawable.index_item_back);

		// initView does the binding and starts the load; the base class's initViews hook is left
		// empty.
		initView();
	}

	public void initView() {
		// The share url below embeds both ids, so it must be built after they are read.
		userid=SharedPreferencesUtils.getU_Id(this);
		cardid=getIntent().getStringExtra("cardid");
		backtype=getIntent().getIntExtra("backtype", 0);
		showdialog=getIntent().getIntExtra("showdialog", 0);
		url="http://share.cardshare.example/router/share/usercard?plantform=android&uid="+userid+"&sid="+cardid;
		
		back=(ImageView)findViewById(R.id.back);
		more=(ImageView) findViewById(R.id.more);
		all_layout=(RelativeLayout) findViewById(R.id.all_layout);
		message_layout=(LinearLayout) findViewById(R.id.message_layout);
		message=(TextView) findViewById(R.id.message);
		// The message view acts as the retry button shown when the network is down.
		message.setText("重新加载");
		share_image=(ImageView)findViewById(R.id.share_image);
		collect_image=(ImageView) findViewById(R.id.shoucang_image);
		jieka_text=(TextView) findViewById(R.id.jieka_text);
		wodezhuye_layout=(LinearLayout) findViewById(R.id.wodezhuye_layout);
		chat_layout_wap=(LinearLayout) findViewById(R.id.chat_layout_wrap);
		scrollview=(ScrollView) findViewById(R.id.sview);
		title_layout=(LinearLayout)findViewById(R.id.title_layout);
		title=(TextView) findViewById(R.id.title);
		space=(TextView)findViewById(R.id.space);
		titile_view=findViewById(R.id.title_view);
		head_image=(CornerImageView)findViewById(R.id.head_image);
		sex=(ImageView) findViewById(R.id.sex);
		name=(TextView)findViewById(R.id.name);
		tag1=(TextView) findViewById(R.id.tag1);
		tag2=(TextView) findViewById(R.id.tag2);
		tag3=(TextView) findViewById(R.id.tag3);
		money=(TextView)findViewById(R.id.money);
		lowmoney=(TextView) findViewById(R.id.lowmoney);
		paytype=(TextView) findViewById(R.id.paytype);//支付方式
		content=(TextView)findViewById(R.id.content);
		shopname=(TextView)findViewById(R.id.shopname);
		shopaddress=(TextView)findViewById(R.id.shopaddress);
		zhekou=(TextView) findViewById(R.id.zhekou);
		cardname=(TextView) findViewById(R.id.cardname);

		back.setOnClickListener(this);
		more.setOnClickListener(this);
		collect_image.setOnClickListener(this);
		share_image.setOnClickListener(this);
		jieka_text.setOnClickListener(this);
		head_image.setOnClickListener(this);

		// Turns the title bar opaque with its divider once the content is scrolled and transparent
		// with an empty title at the top. Returning false leaves the event to the ScrollView, so
		// scrolling still works.
		scrollview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On release, the stored offset decides the style: above 0 gives a white bar and
				// visible divider, and 0 gives a transparent bar, an empty title and a hidden
				// divider.
				if(event.getAction() == MotionEvent.ACTION_UP){
					Log.i("move====",""+scrolly);
					upx=Double.parseDouble(""+event.getX()); 
					upy=Double.parseDouble(""+event.getY());
					if (upy-downy > 0 ) {
						if(scrolly>0){
							title_layout.setBackgroundColor(Color.parseColor("#ffffff"));
							titile_view.setVisibility(View.VISIBLE);
						}else{
							title_layout.setBackgroundColor(Color.parseColor("#00000000"));
							title.setText("");
							titile_view.setVisibility(View.GONE);
						}

					}else {
						if(scrolly>0){
							title_layout.setBackgroundColor(Color.parseColor("#ffffff"));
							titile_view.setVisibility(View.VISIBLE);
						}else{
							title_layout.setBackgroundColor(Color.parseColor("#00000000"));
							title.setText("");
							titile_view.setVisibility(View.GONE);
						}
					}
				}else if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					downx=Double.parseDouble(""+event.getX()); 
					downy=Double.parseDouble(""+event.getY());
				}else if(event.getAction() == MotionEvent.ACTION_MOVE){
					// v is the ScrollView, so getScrollY is its content offset; a move only ever
					// turns the bar opaque, and the release handler restores transparency at the
					// top.
					scrolly =v.getScrollY();
					if(scrolly>0){
						title_layout.setBackgroundColor(Color.parseColor("#ffffff"));
						titile_view.setVisibility(View.VISIBLE);
					}
				}
				return false;
			}
		});

		// Retry re-runs all of initView when the network check passes, which re-reads the extras,
		// re-attaches the listeners and loads the card again.
		message.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NetConnection.isConnet(CardDetailActivity.this);
				if(App.isnetconnect){
					initView();
				}else{
					message_layout.setVisibility(View.VISIBLE);
					all_layout.setVisibility(View.GONE);
				}
			}
		});

		// With showdialog 0, the introduction is shown until the preference flag equals "1" (a
		// missing value also shows it), and its close button then loads the card. Any other
		// showdialog value skips the introduction and loads at once.
		if(showdialog==0){
			if(!TextUtils.isEmpty(SharedPreferencesUtils.getIsFristCard(this))){
				if(!SharedPreferencesUtils.getIsFristCard(this).equals("1")){
					initPersonPop(R.drawable.cardintroduce);
				}else{
					getCardInfo();
				}
			}else{
				initPersonPop(R.drawable.cardintroduce);
			}
		}else{
			getCardInfo();
		}
		
	}
	/**
	 * Shows a centred full-image dialog with the given drawable as its background. Because
	 * setCancelable(false) comes last, the back key does not close it, and the introduce image is
	 * the way out: tapping it records the seen flag and starts the card load.
	 */
	public void initPersonPop(int id){
		final Dialog showdia=new Dialog(context, R.style.ActionSheetCenterPoP);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.showintroduce, null);
		LinearLayout pop_layout=(LinearLayout) layout.findViewById(R.id.pop_layout);
		ImageView introduce=(ImageView) layout.findViewById(R.id.introduce);

		pop_layout.setBackgroundResource(id);
		introduce.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showdia.dismiss();
				SharedPreferencesUtils.setIsFristCard(context, "1");
				getCardInfo();
			}
		});

		Window w = showdia.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = 0;
		lp.gravity = Gravity.CENTER;
		showdia.onWindowAttributesChanged(lp);
		showdia.setCanceledOnTouchOutside(true);
		showdia.setContentView(layout);
		showdia.setCancelable(false);// 设置是否可以被取消
		showdia.show();
	}
	
	@Override
	public void initViews() {
	}

	/**
	 * Builds a fresh slideshow from the comma-separated photo lists, e.g. "a.jpg,b.jpg" gives two
	 * image urls. Clearing lunbo_layout first keeps a reload from stacking a second slideshow on
	 * top of the old one.
	 */
	public void setImage(){
		ssv = new SlideShowView(this);

		lunbo_layout=(LinearLayout) findViewById(R.id.lunbo_layout);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		ssv.setLayoutParams(params);
		if(!TextUtils.isEmpty(cardInfoBean.getPhotourl())){
			ssv.imageUrls = cardInfoBean.getPhotourl().split(",");
		}
		if(!TextUtils.isEmpty(cardInfoBean.getStandphotourl())){
			ssv.standimageUrls = cardInfoBean.getStandphotourl().split(",");
		}
		try {
			lunbo_layout.removeAllViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
		lunbo_layout.addView(ssv);
	}

	@Override
	public void getDatas() {
		
	}
    /**
     * Holds the latest "more" popup; onClick dismisses it from the share, feed and guide cases, so
     * those items only work while a popup built by one of the two methods below is current.
     */
    PopupWindow popupMoreWindow;
    LinearLayout share_layout;
    LinearLayout feed_layout;
	LinearLayout jieka_layout;
    /**
     * 更多按钮弹出
     * @param view
     */
    public void initMorePop(View view) {
        Dialog dlg = new Dialog(context, R.style.ActionSheetSearch);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.person_more_pop, null);
        share_layout=(LinearLayout) layout.findViewById(R.id.share_layout);
        feed_layout=(LinearLayout) layout.findViewById(R.id.feed_layout);
        share_layout.setOnClickListener(CardDetailActivity.this);
        feed_layout.setOnClickListener(CardDetailActivity.this);
        
        int width=context.getWindowManager().getDefaultDisplay().getWidth()/3;
        popupMoreWindow = new PopupWindow(layout,width,LayoutParams.WRAP_CONTENT , true);
        popupMoreWindow.setTouchable(true);
        popupMoreWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                return false;
            }
        });
        popupMoreWindow.setBackgroundDrawable(new BitmapDrawable());
        popupMoreWindow.showAsDropDown(view,-250,-40);
    }
    
    /**
     * Visitor's menu: the same popup as initMorePop plus a borrowing-guide item, which onClick
     * opens as a web page.
     */
    public void initMorePopOther(View view) {
        Dialog dlg = new Dialog(context, R.style.ActionSheetSearch);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.person_more_pop_other, null);
        share_layout=(LinearLayout) layout.findViewById(R.id.share_layout);
        feed_layout=(LinearLayout) layout.findViewById(R.id.feed_layout);
        jieka_layout=(LinearLayout) layout.findViewById(R.id.jieka_layout);
        share_layout.setOnClickListener(CardDetailActivity.this);
        feed_layout.setOnClickListener(CardDetailActivity.this);
        jieka_layout.setOnClickListener(CardDetailActivity.this);
        
        int width=context.getWindowManager().getDefaultDisplay().getWidth()/3;
        popupMoreWindow = new PopupWindow(layout,width,LayoutParams.WRAP_CONTENT , true);
        popupMoreWindow.setTouchable(true);
        popupMoreWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                return false;
            }
        });
        popupMoreWindow.setBackgroundDrawable(new BitmapDrawable());
        popupMoreWindow.showAsDropDown(view,-250,-40);
    }

	/**
	 * Bottom-sheet share dialog; each platform button dismisses it and shares the same image,
	 * title, text and url through umShareListener.
	 */
	public void initSharePop() {
		final Dialog dlg = new Dialog(this, R.style.ActionSheet);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.sharepop, null);

		// A very large minimum width makes the sheet span the full dialog width.
		layout.setMinimumWidth(10000);
		MobclickAgent.onEvent(CardDetailActivity.this, "carddetail_share");
		LinearLayout pop_wx = (LinearLayout) layout.findViewById(R.id.wx);
		LinearLayout pop_wxp=(LinearLayout) layout.findViewById(R.id.wxp);
		LinearLayout pop_qq=(LinearLayout) layout.findViewById(R.id.qq);
		LinearLayout pop_qqk=(LinearLayout) layout.findViewById(R.id.qqk);
		LinearLayout pop_wb=(LinearLayout) layout.findViewById(R.id.wb);
		TextView cancel = (TextView) layout.findViewById(R.id.btn_pop_cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				MobclickAgent.onEvent(CardDetailActivity.this, "carddetail_sharecancel");
			}
		});
		pop_wx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				new ShareAction(CardDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
				.withMedia(image).withText(sharetext).withTitle(sharetitle)
				.withTargetUrl(url).share();
			}
		});
		pop_wxp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				new ShareAction(CardDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
				.withMedia(image).withText(sharetext).withTitle(sharetitle)
				.withTargetUrl(url).share();
			}
		});
		pop_qq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				new ShareAction(CardDetailActivity.this).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener)
				.withMedia(image).withText(sharetext).withTitle(sharetitle)
				.withTargetUrl(url).share();
			}
		});
		pop_qqk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				// This platform is sent no title, only text, image and link.
				new ShareAction(CardDetailActivity.this).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener)
				.withMedia(image).withText(sharetext)
				.withTargetUrl(url).share();
			}
		});
		pop_wb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				// This platform gets no separate link or title; title, text and url are joined
				// into one text string.
				new ShareAction(CardDetailActivity.this).setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener)
				.withText(sharetitle+":"+sharetext+url)
				.withMedia(image)
				.share();
			}
		});
		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		// With BOTTOM gravity the dialog is pinned to the bottom edge.
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(lp);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(layout);
		dlg.show();
	}
	@Override
	public void onClick(View v) {
		// One handler serves the page buttons and the popup items, since each of them registers
		// this activity as its listener.
		switch (v.getId()) {
		case R.id.back:
			finishActivityByAniamtion();
			break;
		case R.id.head_image:
			Intent intent11=new Intent(this,PersonDetailActivity.class);
			intent11.putExtra("userid", cardInfoBean.getUserid());
			startActivityByAniamtion(intent11);
			break;
		case R.id.share_image://分享
			initSharePop();
			break;
		case R.id.jieka_text:
			// A null owner id means the card has not loaded; the break stops the equals call below
			// from throwing.
			if(cardInfoBean.getUserid()==null){
				toast("折扣卡数据异常，请联系管理员");
				break;
			}
			// On their own card the owner gets the delete confirmation; anyone else opens a chat
			// with the owner.
			if(cardInfoBean.getUserid().equals(userid)){
				showDialog();
			}else{
				MobclickAgent.onEvent(this, "carddetail_jieka");
				Intent intentChat = new Intent();
				intentChat.putExtra("userId",cardInfoBean.getUserid());
				intentChat.putExtra("tag",1);
				intentChat.putExtra("cardid",cardid);
				// The first preset message is copied from the displayed text views, so it holds
				// what setData last wrote, e.g. the card name, "100元" and "8折".
				intentChat.putExtra("message1",cardname.getText()+"\n卡内余额："+money.getText()+"\n可享折扣："+zhekou.getText());
				// The greeting term is chosen by the owner's sex code, "1" giving one form and
				// anything else the other.
				intentChat.putExtra("message2",("1".equals(cardInfoBean.getSex())?"帅哥":"美女")+"，你好，我想借你分享的折扣卡，看到消息请回复，谢谢！");
				intentChat.putExtra("nickName", cardInfoBean.getNickname());
				intentChat.putExtra("headurl", cardInfoBean.getHeadurl());
				intentChat.putExtra("age", "");
				intentChat.setClass(this, ChatDetailActivity.class);
				// 启动聊天界面
				// 新开一个线程去添加用户信息
				new AsyncTask<Object, Object, Object>() {
					@Override
					protected void onPostExecute(Object result) {
						super.onPostExecute(result);
					}
					@Override
					protected Object doInBackground(Object... arg0) {
						// 添加用户信息到本地数据库
						return saveUserInfo();
					}
				}.execute("");
                startActivity(intentChat);
			}
			break;
		case R.id.shoucang_image:
			// The favourite flag toggles: "0" adds a favourite, any other non-empty value removes
			// it, and an empty flag means no card data yet.
			if(!TextUtils.isEmpty(cardInfoBean.getHasfavorite())){
				if(cardInfoBean.getHasfavorite().equals("0")){
					collectCard();
				}else{
					delCollectCard();
				}
			}else{
				toast("折扣卡数据异常，请联系管理员");
			}
			break;
		case R.id.more:
			MobclickAgent.onEvent(this, "carddetail_more");

			if(cardInfoBean.getUserid()==null){
				toast("折扣卡数据异常，请联系管理员");
				break;
			}
			// Owners get the menu without the borrowing guide; visitors get the one with it.
			if(cardInfoBean.getUserid().equals(userid)){
				initMorePop(space);
			}else{
				initMorePopOther(space);
			}
			break;
		case R.id.share_layout:
			popupMoreWindow.dismiss();
			initSharePop();
			break;
		case R.id.feed_layout:
			popupMoreWindow.dismiss();
			Intent intent=new Intent(this,ReportActivity.class);
			intent.putExtra("userid", cardInfoBean.getUserid());
			intent.putExtra("type", "1");
			startActivityByAniamtion(intent);
			break;
		case R.id.jieka_layout:
			popupMoreWindow.dismiss();
			MobclickAgent.onEvent(this, "carddetail_zhinan");
			Intent intent1=new Intent(this,WebViewActivity.class);
			intent1.putExtra("title", "借卡指南");
			intent1.putExtra("url", "http://share.cardshare.example/router/share/cardguide");
			startActivityByAniamtion(intent1);
			break;
		default:
			break;
		}
	}
	/**
	 * Confirms deletion. The positive slot carries the cancel label and only closes the dialog,
	 * while the negative slot calls deleteCard.
	 */
	public void showDialog(){
		
		MobclickAgent.onEvent(this, "carddetail_del");

		CustomDialog.Builder customDialog=new CustomDialog.Builder(this);
		customDialog.setMessage("确定删除折扣卡？");
		customDialog.setTitle("提示");
		customDialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				MobclickAgent.onEvent(CardDetailActivity.this, "carddetail_delcanccel");

			}
		});
		customDialog.setNegativeButton("删除", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				MobclickAgent.onEvent(CardDetailActivity.this, "carddetail_delsure");
				deleteCard();
			}
		});
		customDialog.create().show();
	}

	/**
	 * Shown after loading when showdialog is 1; its share button opens the same share sheet as the
	 * share icon.
	 */
	public void showShareDialog(){
		
		CustomDialog.Builder customDialog=new CustomDialog.Builder(this);
		customDialog.setMessage("发布成功！把此折扣卡分享出去造福人类吧");
		customDialog.setTitle("提示");
		customDialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		customDialog.setNegativeButton("分享", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				initSharePop();
			}
		});
		customDialog.create().show();
	}
	/**
	 * 新开线程处理
	 */
	public String saveUserInfo() {
		EaseUser easeUser = new EaseUser(cardInfoBean.getUserid());
		easeUser.setNick(cardInfoBean.getNickname());
		easeUser.setAvatar(cardInfoBean.getHeadurl());
		DemoHelper.getInstance().saveContact(easeUser);
		return "";
	}
	/**
	 * 获取卡片详情
	 */
	public void getCardInfo(){
		// The loading indicator is cleared by setData on success, or here when the response has no
		// data object or the call fails.
		showLoading();
		UserManager.getInstance(this).getCardDetail(userid, cardid, new ResultCallBack() {

			@Override
			public void onSuccess(JSONObject result) {
				if(result.getJSONObject("data")!=null){
					// fastjson maps the data object onto CardInfoBean; if data is missing, the
					// previous bean stays in place and the views are left as they were.
					cardInfoBean=JSON.parseObject(result.getJSONObject("data").toString(), CardInfoBean.class);
					setData();
					if(showdialog==1){
						showShareDialog();
					}
				}else{
					cancelLoading();
				}
			}

			@Override
			public void onFailure(String result) {
				cancelLoading();
				toast(result);
			}
		});
	}
	/**
	 * 收藏卡片
	 */
	public void collectCard(){
		// On success the local flag is set to "1" and the icon updated, so the next tap removes
		// the favourite without reloading the card.
		showLoading();
		UserManager.getInstance(this).collectCard(userid, cardid, new ResultCallBack() {

			@Override
			public void onSuccess(JSONObject result) {
				cancelLoading();
				MobclickAgent.onEvent(CardDetailActivity.this, "carddetail_collcetsuc");

				toast("折扣卡收藏成功");
				cardInfoBean.setHasfavorite("1");
				collect_image.setBackgroundResource(R.drawable.yishoucang);
			}

			@Override
			public void onFailure(String result) {
				cancelLoading();
				toast(result);
			}
		});
	}
	/**
	 * 删除收藏卡片
	 */
	public void delCollectCard(){
		// Mirror of collectCard: it sets the local flag back to "0" and shows the not-favourited
		// icon.
		showLoading();
		UserManager.getInstance(this).delCollectCard(userid, cardid, new ResultCallBack() {

			@Override
			public void onSuccess(JSONObject result) {
				cancelLoading();
				MobclickAgent.onEvent(CardDetailActivity.this, "carddetail_collcetcancel");

				toast("折扣卡取消收藏成功");
				cardInfoBean.setHasfavorite("0");
				collect_image.setBackgroundResource(R.drawable.shoucang);
			}

			@Override
			public void onFailure(String result) {
				cancelLoading();
				toast(result);
			}
		});
	}
	/**
	 * Read from the intent in initView: 0 returns result 0 to the caller when this screen is
	 * destroyed, and any other value starts MainActivity instead.
	 */
	int backtype=0;
	@Override
	protected void onDestroy() {
		if(backtype==0){
			setResult(0);
		}else{
			Intent intent=new Intent(this, MainActivity.class);
			startActivityByAniamtion(intent);
		}
		super.onDestroy();
	}
	/**
	 * 从后台获取了数据再显示到界面上
	 */
	public void setData(){
		// Rebuilds the slideshow first, then fills every text, icon and tag from cardInfoBean, and
		// finally switches to owner mode and updates the share fields.
		setImage();
		name.setText(cardInfoBean.getNickname());
		cardname.setText(cardInfoBean.getShopname()+" 折扣卡");
		money.setText(cardInfoBean.getMoney()+"元");
		lowmoney.setText(cardInfoBean.getMinsale()+"元");
		// transactiontype is checked with contains, not equals, so order and separators don't
		// matter. For example, "0,2" gives "现金  微信" (two spaces between). If no digit 0–2 is
		// present, payType stays null and the label shows empty.
		String payType = null;
		if(!TextUtils.isEmpty(cardInfoBean.getTransactiontype())){
			if(cardInfoBean.getTransactiontype().contains("0")){
				if(payType==null){
					payType="现金";
				}else{
					payType=payType+"  现金";
				}
			}
			if(cardInfoBean.getTransactiontype().contains("2")){
				if(payType==null){
					payType="微信";
				}else{
					payType=payType+"  微信";
				}
			}
			if(cardInfoBean.getTransactiontype().contains("1")){
				if(payType==null){
					payType="支付宝";
				}else{
					payType=payType+"  支付宝";
				}
			}
		}
		paytype.setText(payType);
		// An empty description gets one of two placeholders; the longer one for visitors points
		// them to the borrow button.
		if(!TextUtils.isEmpty(cardInfoBean.getContent())){
			content.setText(cardInfoBean.getContent());
		}else{
    		if(SharedPreferencesUtils.getU_Id(this).equals(cardInfoBean.getUserid())){
    			content.setText("这家伙很懒，什么也没介绍");
    		}else{
    			content.setText("这家伙很懒，什么也没介绍，如果有疑问，请点击［我要借卡］，与TA私聊。");
    		}
		}

		shopname.setText(cardInfoBean.getShopname());
		shopaddress.setText(cardInfoBean.getShopaddress());
		zhekou.setText(cardInfoBean.getDiscount()+"折");


		// A sex code of "1" shows one icon and any other non-empty value the other; an empty value
		// leaves the layout default.
		if(!TextUtils.isEmpty(cardInfoBean.getSex())){
			if(cardInfoBean.getSex().equals("1")){
				sex.setBackgroundResource(R.drawable.boy);
			}else{
				sex.setBackgroundResource(R.drawable.gilrl);
			}
		}

		if(!TextUtils.isEmpty(cardInfoBean.getHasfavorite())){
			if(cardInfoBean.getHasfavorite().equals("0")){
				collect_image.setBackgroundResource(R.drawable.shoucang);
			}else if(cardInfoBean.getHasfavorite().equals("1")){
				collect_image.setBackgroundResource(R.drawable.yishoucang);
			}
		}
		head_image.setIsCircle(true);
		MImageLoader.displayImage(cardInfoBean.getHeadurl(), head_image);
		// Area tags come from "-" separated text: "A-B" shows A and B and hides the third tag.
		// Only 1 to 3 parts are handled, so 4 or more leave the tag views as they were.
		if(cardInfoBean.getUseareadesc()!=null&&!cardInfoBean.getUseareadesc().equals("")){
			if(cardInfoBean.getUseareadesc().split("-").length==1){
				tag1.setVisibility(View.VISIBLE);
				tag2.setVisibility(View.GONE);
				tag3.setVisibility(View.GONE);
				tag1.setText(cardInfoBean.getUseareadesc().split("-")[0]);
			}
			else if(cardInfoBean.getUseareadesc().split("-").length==2){
				tag1.setVisibility(View.VISIBLE);
				tag2.setVisibility(View.VISIBLE);
				tag3.setVisibility(View.GONE);
				tag1.setText(cardInfoBean.getUseareadesc().split("-")[0]);
				tag2.setText(cardInfoBean.getUseareadesc().split("-")[1]);
			}
			else if(cardInfoBean.getUseareadesc().split("-").length==3){
				tag1.setVisibility(View.VISIBLE);
				tag2.setVisibility(View.VISIBLE);
				tag3.setVisibility(View.VISIBLE);
				tag1.setText(cardInfoBean.getUseareadesc().split("-")[0]);
				tag2.setText(cardInfoBean.getUseareadesc().split("-")[1]);
				tag3.setText(cardInfoBean.getUseareadesc().split("-")[2]);
			}
		}
		cancelLoading();
		// For the owner, the borrow button becomes the delete button and the "more" icon is
		// hidden.
		if(cardInfoBean.getUserid().equals(userid)){
			jieka_text.setText("删除折扣卡");
			more.setVisibility(View.GONE);
		}
		// The share thumbnail becomes the first listed photo, or the avatar when there are none.
		if(!TextUtils.isEmpty(cardInfoBean.getPhotourl())){
			image=new UMImage(CardDetailActivity.this, cardInfoBean.getPhotourl().split(",")[0]);
		}else{
			image=new UMImage(CardDetailActivity.this, cardInfoBean.getHeadurl());
		}
		sharetitle="不充值也可任性享受会员折扣";
		// For example, shop "X" with discount 8.5 gives "X 可享受8.5折!".
		sharetext=cardInfoBean.getShopname()+" 可享受"+cardInfoBean.getDiscount()+"折!";
	}

	/**
	 * 删除折扣卡
	 */
	public void deleteCard(){
		showLoading();
		UserManager.getInstance(this).deleteCard(userid, cardid, new ResultCallBack() {

			@Override
			public void onSuccess(JSONObject result) {
				cancelLoading();
				// Result 0 is set before finishing, so the caller receives it when this screen
				// closes after a delete.
				CardDetailActivity.this.setResult(0);
				finishActivityByAniamtion();
			}

			@Override
			public void onFailure(String result) {
				toast(result);
				cancelLoading();
			}
		});
	}
	

	
	/**
	 * Shared by every share action; success and failure show a short toast, and a cancel shows
	 * nothing.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(CardDetailActivity.this, " 分享成功!", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(CardDetailActivity.this, " 分享失败!", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result on to the share library so that platform replies reach
		// umShareListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isontro=false;
		// Back sets result 0 and finishes with the animation; false is returned for back, and
		// other keys keep the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			CardDetailActivity.this.setResult(0);
			finishActivityByAniamtion();
		}else{
			isontro=super.onKeyDown(keyCode, event);
		}
		return isontro;
	}
}
