/*
 * Shows one user's profile page and lets the viewer follow or unfollow them, chat with them,
 * report them, share the page, open their avatar and shared cards, and see who they recently
 * viewed. initViews reads the target user id and decides whether this is the signed-in user's own
 * page. It then starts getUserInfo, either at once or after a one-time intro dialog. getUserInfo
 * fills userInfoBean, and setData renders it and chains either getCardInfo then getlastView, or
 * getlastView alone; the loading indicator is cancelled in those later callbacks. Follow changes
 * go through modifyFollow, which flips the locally held isfollow state and refreshes the signed-in
 * user's cached profile in App.
 */
package com.evdevik.EvdeVik.activity.personInfo;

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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.evdevik.EvdeVik.widget.NoScrollGridView;
import com.evdevik.EvdeVik.activity.PictureOriginalActivity;
import com.evdevik.EvdeVik.activity.cardInfo.CardDetailActivity;
import com.evdevik.EvdeVik.activity.cebianlan.FansActivity;
import com.evdevik.EvdeVik.activity.cebianlan.MyCardActivity;
import com.evdevik.EvdeVik.activity.main.MainActivity;
import com.evdevik.EvdeVik.adapter.PersonGridviewListAdpter;
import com.evdevik.EvdeVik.bean.CardBean;
import com.evdevik.EvdeVik.bean.LastViewBean;
import com.evdevik.EvdeVik.bean.UserInfoBean;
import com.evdevik.EvdeVik.dialog.CustomDialog;
import com.evdevik.EvdeVik.http.MImageLoader;
import com.evdevik.EvdeVik.http.ResultCallBack;
import com.evdevik.EvdeVik.http.UserManager;
import com.evdevik.EvdeVik.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

//个人信息详情页
public class PersonDetailActivity extends BaseActivity implements View.OnClickListener{
    ImageView back;
    ImageView more;
    LinearLayout wodezhuye_layout;
    LinearLayout feed_layout;//反馈
    LinearLayout share_layout;//分享
    NoScrollGridView gridView;
    LinearLayout layout_guanzhu;
    LinearLayout lastview_layout;
    //个人信息数据集合
    TextView name,age,address,sign,tag1,tag2,tag3,fans_num,guanzhu_num,cardname,all,low,card,defaultsign,guanzhu_text;//用户名,年龄,所在位置,签名,喜欢的食物,粉丝数,关注数
    CornerImageView head_pic;
    LinearLayout guanzhu_layout,fans_layout,card_layout,chat_layout,chat_layout_wap;
    ImageView sex,cardImage,guanzhu_image,chat_image;
    /**
     * Id of the profile being shown, taken from the "userid" extra; it is used for every server
     * request about the viewed user and in the share link.
     */
    String userid;
    PersonGridviewListAdpter adpter;
    /**
     * Backing list for the recent-viewers grid; getlastView clears and refills it and then builds
     * a new adapter over it.
     */
    List<LastViewBean> data=new ArrayList<LastViewBean>();
    boolean isguanzhu=false;
    int type=0;//0为他人页面，1为我的页面
    TextView space;
    double downx=0.0,downy=0.0,upx=0.0,upy=0.0;//上下滑动手势
    /**
     * Last vertical scroll offset of the ScrollView, sampled only on ACTION_MOVE; the touch
     * listener uses it on ACTION_UP to decide whether the title bar is opaque.
     */
    int scrolly=0;
    ScrollView scrollview;
    View titile_view;
    LinearLayout title_layout;
    TextView title;
    /**
     * Holds the profile being shown; getUserInfo replaces it on each load, getCardInfo overwrites
     * its sharecardcount, and modifyFollow edits its isfollow field in place.
     */
    UserInfoBean userInfoBean=new UserInfoBean();
    /**
     * First card returned by getCardInfo; the card click handler reads its share id or user id to
     * choose where to go.
     */
    CardBean cardItemBean=new CardBean();

    /**
     * Share title, text and image start empty or null and are only filled at the end of setData,
     * so sharing before the profile loads sends empty content.
     */
    String sharetitle="";
    String sharetext="";
    UMImage image;
    /**
     * Target link for the share actions, built once in initViews from userid.
     */
    String url;
    /**
     * Read from the "backtype" extra; onDestroy uses it to pick between setting a result and
     * opening MainActivity.
     */
    int backtype=0;
    @Override
    public int setLayout() {
        return R.layout.persondetail;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        // Both extras must be read before anything else, because url, type and the load decision
        // below all depend on userid.
        userid=getIntent().getStringExtra("userid");
        backtype=getIntent().getIntExtra("backtype", 0);
        url="http://share.appshare.example/router/share/userhome?plantform=android&uid="+userid;
        // Comparing the stored signed-in id with the requested id decides own page (type 1) or
        // someone else's page (type 0). Every later branch on type reads this value.
        if(SharedPreferencesUtils.getU_Id(this).equals(userid)){
            type=1;
        }else{
            type=0;
        }
        back=(ImageView)findViewById(R.id.back);
        more=(ImageView)findViewById(R.id.more);
        guanzhu_image = (ImageView) findViewById(R.id.guanzhu_image);
        chat_image = (ImageView) findViewById(R.id.chat_image);
        guanzhu_text = (TextView)findViewById(R.id.guanzhu_text);
        guanzhu_layout=(LinearLayout)findViewById(R.id.guanzhu_layout);
        fans_layout=(LinearLayout)findViewById(R.id.fensi_layout);
        card_layout=(LinearLayout)findViewById(R.id.card_layout);
        chat_layout = (LinearLayout) findViewById(R.id.layout_chat);
        gridView = (NoScrollGridView)findViewById(R.id.gridView);
        wodezhuye_layout=(LinearLayout)findViewById(R.id.wodezhuye_layout);
        chat_layout_wap = (LinearLayout)findViewById(R.id.chat_layout_wrap);
        lastview_layout=(LinearLayout)findViewById(R.id.lastview_layout);
        layout_guanzhu=(LinearLayout)findViewById(R.id.layout_guanzhu);
        scrollview=(ScrollView)findViewById(R.id.sview);
        title_layout=(LinearLayout)findViewById(R.id.title_layout);
        space=(TextView)findViewById(R.id.space);
        title=(TextView)findViewById(R.id.title);
        name=(TextView)findViewById(R.id.name);
        age=(TextView)findViewById(R.id.age);
        sex=(ImageView)findViewById(R.id.sex);
        head_pic=(CornerImageView)findViewById(R.id.head_pic);
        address=(TextView)findViewById(R.id.address);
        sign=(TextView)findViewById(R.id.sign);
        tag1=(TextView)findViewById(R.id.tag1);
        tag2=(TextView)findViewById(R.id.tag2);
        tag3=(TextView)findViewById(R.id.tag3);
        guanzhu_num=(TextView)findViewById(R.id.guanzhu_num);
        fans_num=(TextView)findViewById(R.id.fans_num);
        titile_view=findViewById(R.id.title_view);
        cardname=(TextView)findViewById(R.id.cardname);
        all=(TextView)findViewById(R.id.all);
        low=(TextView)findViewById(R.id.low);
        card=(TextView)findViewById(R.id.card);
        defaultsign=(TextView)findViewById(R.id.defaultsign);
        cardImage=(ImageView)findViewById(R.id.cardimage);
        // Card and recent-viewer sections start hidden; setData, getCardInfo and getlastView
        // reveal them only when the server returns content.
        card_layout.setVisibility(View.GONE);
        lastview_layout.setVisibility(View.GONE);

        back.setOnClickListener(this);
        guanzhu_layout.setOnClickListener(this);
        layout_guanzhu.setOnClickListener(this);
        fans_layout.setOnClickListener(this);
        chat_layout.setOnClickListener(this);
        card_layout.setOnClickListener(this);
        head_pic.setOnClickListener(this);
        more.setOnClickListener(this);
        // Someone else's page hides the own-page section, and the own page hides the chat/follow
        // bar, so each viewer only sees actions that apply.
        if(type==0){
            wodezhuye_layout.setVisibility(View.GONE);
        }else{
            chat_layout_wap.setVisibility(View.GONE);
        }
        // Turns the title bar white with its divider once the page is scrolled away from the top,
        // and transparent again when back at the top.
        scrollview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both branches below do the same thing. When scrolly is above 0 the bar is white,
                // otherwise transparent, so the swipe direction worked out from downy and upy does
                // not change the result.
                if (event.getAction() == MotionEvent.ACTION_UP) { 
                    Log.i("move====",""+scrolly);
                    upx=Double.parseDouble(""+event.getX());
                    upy=Double.parseDouble(""+event.getY());
                    if(upy-downy>0){//上滑
                        if(scrolly>0){
                            title_layout.setBackgroundColor(Color.parseColor("#ffffff"));
                            titile_view.setVisibility(View.VISIBLE);
                        }else{
                            title_layout.setBackgroundColor(Color.parseColor("#00000000"));
                            titile_view.setVisibility(View.GONE);
                        }
                    }else{//下滑
                        if(scrolly>0){
                            title_layout.setBackgroundColor(Color.parseColor("#ffffff"));
                            titile_view.setVisibility(View.VISIBLE);
                        }else{
                            title_layout.setBackgroundColor(Color.parseColor("#00000000"));
                            titile_view.setVisibility(View.GONE);
                        }
                    }
                }else if(event.getAction() == MotionEvent.ACTION_DOWN) { 
                    downx=Double.parseDouble(""+event.getX());
                    downy=Double.parseDouble(""+event.getY());
                }else if(event.getAction() == MotionEvent.ACTION_MOVE) { 
                    // Only a move updates scrolly, so a tap with no move reuses the offset from
                    // the previous gesture.
                    scrolly=v.getScrollY();
                    if(scrolly>0){
                        title_layout.setBackgroundColor(Color.parseColor("#ffffff"));
                        titile_view.setVisibility(View.VISIBLE);
                    }
                }
                // Returning false leaves the event to the ScrollView, so scrolling keeps working
                // while this listener only observes it.
                return false;
            }
        }
                );
        // Own page loads at once. For another user's page the intro overlay is shown until the
        // stored flag equals "1", and the load is deferred to the overlay's click handler.
        if(SharedPreferencesUtils.getU_Id(this).equals(userid)){//和自己即显示个人信息
            getUserInfo();
        }else{
            if(!TextUtils.isEmpty(SharedPreferencesUtils.getIsFristPerson(this))){
                if(SharedPreferencesUtils.getIsFristPerson(this).equals("1")){
                    getUserInfo();
                }else{
                    initPersonPop(R.drawable.personintroduce);
                }
            }else{
                initPersonPop(R.drawable.personintroduce);
            }
        }

    }
    /**
     * Shows a centred full-image intro dialog using the given drawable as background. Tapping the
     * image inside is the only path that closes it, records that the intro was seen, and starts
     * the profile load.
     */
    public void initPersonPop(int id){
        final Dialog showdia=new Dialog(context,R.style.ActionSheetCenterPoP);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.showintroduce,null);
        LinearLayout  pop_layout=(LinearLayout)layout.findViewById(R.id.pop_layout);
        ImageView introduce =(ImageView)layout.findViewById(R.id.introduce);
        pop_layout.setBackgroundResource(id);
        introduce.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showdia.dismiss();
                // Setting the flag to "1" before loading means initViews skips this intro on later
                // visits to any other user's page.
                SharedPreferencesUtils.setIsFristPerson(context, "1");
                getUserInfo();
            }
        });
        Window w = showdia.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.gravity=Gravity.CENTER;
        showdia.onWindowAttributesChanged(lp);
        // setCancelable(false) comes after setCanceledOnTouchOutside(true), so neither back nor an
        // outside touch closes the dialog, and getUserInfo is never skipped by dismissing it
        // another way.
        showdia.setCanceledOnTouchOutside(true);
        showdia.setContentView(layout);
        showdia.setCancelable(false);
        showdia.show();
    }
    @Override
    public void getDatas() {

    }
    @Override
    public void onClick(View v) {
        Intent intent=null;
        switch (v.getId()) {
            case R.id.back://返回
                finishActivityByAniamtion();
                break;
            case R.id.guanzhu_layout://关注
                MobclickAgent.onEvent(this, "myinfo_guanzhu");
                intent=new Intent(this, FansActivity.class);
                intent.putExtra("usertype", 1);
                startActivityByAniamtion(intent);
                break;
            case R.id.fensi_layout://粉丝
                MobclickAgent.onEvent(this, "myinfo_fans");
                intent=new Intent(this, FansActivity.class);
                intent.putExtra("usertype", 2);
                startActivityByAniamtion(intent);
                break;
            case R.id.layout_guanzhu:
                // isfollow "1" (following) and "2" (mutual) ask for confirmation before
                // unfollowing, while "0" and "3" follow directly. For example, from "0"
                // modifyFollow sends "1" and the state becomes "1".
                if(userInfoBean.getIsfollow().equals("1")||userInfoBean.getIsfollow().equals("2")){
                    showDialog();
                }else{
                    modifyFollow();
                }
                break;
            case R.id.more://更多
                initMorePop(space);
                break;
            case R.id.head_pic:
                intent=new Intent(this, PictureOriginalActivity.class);
                ArrayList<String> photolist=new ArrayList<String>();
                // The picture viewer receives a one-item list with the full-size avatar url and
                // starts at index 0.
                photolist.add(userInfoBean.getStandheadurl());
                intent.putStringArrayListExtra("photolist", photolist);
                intent.putExtra("currentIndex", 0);
                startActivityByAniamtion(intent);
                break;
            case R.id.share_layout://分享
                // These two cases are only reachable from views inside popupMoreWindow, so the
                // field is set when they run, and the popup is closed before the next screen or
                // sheet opens.
                popupMoreWindow.dismiss();
                initSharePop();
                break;
            case R.id.feed_layout://反馈
                popupMoreWindow.dismiss();
                intent=new Intent(this, ReportActivity.class);
                intent.putExtra("userid", userInfoBean.getUserid());
                intent.putExtra("type", "3");
                startActivityByAniamtion(intent);
                break;
            case R.id.card_layout://跳转到单张卡片详情or卡片列表
                MobclickAgent.onEvent(this, "myinfo_carddetail");
                // sharecardcount is set by getCardInfo to the number of cards it received. With
                // exactly 1 the card detail opens directly; otherwise the card list for that user
                // opens. Both use request code 0, so returning reloads the profile in
                // onActivityResult.
                if(Integer.parseInt(userInfoBean.getSharecardcount())==1){
                    intent=new Intent(this, CardDetailActivity.class);
                    intent.putExtra("cardid", cardItemBean.getShareid());
                    intent.putExtra("showdialog", 2);
                    startActivityForResultByAniamtion(intent,0);
                }else{
                    intent=new Intent(this, MyCardActivity.class);
                    intent.putExtra("userid", cardItemBean.getUserid());
                    startActivityForResultByAniamtion(intent, 0);
                }
                break;
            case R.id.layout_chat://进入聊天页面
                MobclickAgent.onEvent(this, "myinfo_siliao");
                Intent intentChat = new Intent();
                intentChat.putExtra("userId", userInfoBean.getUserid());
                intentChat.putExtra("nickName", userInfoBean.getNickname());
                intentChat.putExtra("headurl", userInfoBean.getHeadurl());
                intentChat.putExtra("age", "");
                intentChat.setClass(this, ChatDetailActivity.class);
                // The contact record is written on a background thread and the chat screen starts
                // at once without waiting for it; the task's result is an empty string and is not
                // used.
                new AsyncTask(){
                    @Override
                    protected void onPostExecute(Object result) {
                        super.onPostExecute(result);
                    }
                    @Override
                    protected Object doInBackground(Object... arg0) {
                        return saveUserInfo();
                    }
                }.execute("");
                startActivity(intentChat);
                break;
            default:
                break;
        }
    }
    /**
     * Stores the viewed user's id, nickname and avatar as a chat contact through DemoHelper. The
     * chat screen can then look up the other party's display data.
     */
    public String saveUserInfo() {
        EaseUser easeUser = new EaseUser(userInfoBean.getUserid());
        easeUser.setNick(userInfoBean.getNickname());
        easeUser.setAvatar(userInfoBean.getHeadurl());
        DemoHelper.getInstance().saveContact(easeUser);
        return "";
    }
    PopupWindow popupMoreWindow;
    /**
     * Builds the small dropdown menu under the title bar. Other users' pages get a layout with
     * both report and share entries; the own page gets a layout whose only entry bound here is
     * share.
     */
    public void initMorePop(final View view){
        MobclickAgent.onEvent(this, "myinfo_more");
        final Dialog dlg=new Dialog(context,R.style.ActionSheetSearch);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = null;
        if(type==0){
            layout = (LinearLayout)inflater.inflate(R.layout.person_more_pop, null);
            feed_layout=(LinearLayout)layout.findViewById(R.id.feed_layout);
            feed_layout.setOnClickListener(this);
        }else{
            layout = (LinearLayout)inflater.inflate(R.layout.person_more_pop_me, null);
        }
        share_layout=(LinearLayout)layout.findViewById(R.id.share_layout);
        share_layout.setOnClickListener(this);
        // The popup is one third of the screen width; on a 1080-pixel-wide display that is 360
        // pixels.
        int width=context.getWindowManager().getDefaultDisplay().getWidth()/3;
        popupMoreWindow = new PopupWindow(layout, width,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupMoreWindow.setTouchable(true);
        popupMoreWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // 设置弹窗的背景
        popupMoreWindow.setBackgroundDrawable(new BitmapDrawable());
        // The popup is anchored to the space view and shifted 250 pixels left and 40 up so it sits
        // under the more icon; the offsets are raw pixels, not density-scaled.
        popupMoreWindow.showAsDropDown(view,-250,-40);
    }
    /**
     * Shows the bottom share sheet with five targets. Each target closes the sheet and sends the
     * current sharetitle, sharetext, image and url through the share library, reporting results to
     * umShareListener.
     */
    public void initSharePop(){
        MobclickAgent.onEvent(this, "myinfo_share");
        final Dialog dlg=new Dialog(PersonDetailActivity.this,R.style.ActionSheet);
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.sharepop, null);
        // A very large minimum width makes the sheet's content stretch across the whole dialog
        // window.
        layout.setMinimumWidth(10000);
        LinearLayout pop_wx=(LinearLayout)layout.findViewById(R.id.wx);
        LinearLayout pop_wxp=(LinearLayout)layout.findViewById(R.id.wxp);
        LinearLayout pop_qq=(LinearLayout)layout.findViewById(R.id.qq);
        LinearLayout pop_qqk=(LinearLayout)layout.findViewById(R.id.qqk);
        LinearLayout pop_wb=(LinearLayout)layout.findViewById(R.id.wb);
        TextView  cancel=(TextView)layout.findViewById(R.id.btn_pop_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
                MobclickAgent.onEvent(PersonDetailActivity.this, "myinfo_cancelshare");
            }
        });
        pop_wx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
                new ShareAction(PersonDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
                        .withMedia(image)
                        .withText(sharetext)
                        .withTitle(sharetitle)
                        .withTargetUrl(url)
                        .share();

            }
        });
        pop_wxp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
                new ShareAction(PersonDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
                        .withMedia(image)
                        .withText(sharetext)
                        .withTitle(sharetitle)
                        .withTargetUrl(url)
                        .share();
            }
        });
        pop_qq.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
                new ShareAction(PersonDetailActivity.this).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener)
                        .withMedia(image)
                        .withText(sharetext)
                        .withTitle(sharetitle)
                        .withTargetUrl(url)
                        .share();
            }
        });
        pop_qqk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
                // The QZone share sets no title, only text, image and link.
                new ShareAction(PersonDetailActivity.this).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener)
                        .withText(sharetext)
                        .withMedia(image)
                        .withTargetUrl(url)
                        .share();
            }
        });
        pop_wb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
                // The Weibo share has no separate link or title, so title, text and url are joined
                // into one text as title + ":" + text + url.
                new ShareAction(PersonDetailActivity.this).setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener)
                        .withText(sharetitle+":"+sharetext+url)
                        .withMedia(image)
                        .share();
            }
        });
        // Bottom gravity with a large negative y keeps the sheet pinned to the bottom edge of the
        // screen.
        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity=Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(layout);
        dlg.show();
    }

    /**
     * 获取用户头像信息，列表以及卡片信息
     *
     */
    public void getUserInfo(){
        // Loading starts here but is cancelled later, in getlastView's callbacks or getCardInfo's
        // failure, which setData reaches after this request succeeds.
        showLoading();
        // Sends the signed-in id as the viewer and userid as the profile owner, so the reply can
        // include the viewer's follow state toward that user.
        UserManager.getInstance(this).getUserInfo(SharedPreferencesUtils.getU_Id(this),userid, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                JSONObject jsonObject=result;
                if(jsonObject!=null){
                    // The profile object sits under "data". If the reply or that key is missing,
                    // nothing is rendered and the follow-up requests are not started.
                    jsonObject=result.getJSONObject("data");
                }
                if(jsonObject!=null){
                    userInfoBean=JSON.parseObject(jsonObject.toString(), UserInfoBean.class);
                    setData();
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
     * 关注以及取消关注
     *
     */
    public void modifyFollow(){
        // Chooses the action from the current state: "2" unfollows when isfollow is "1" or "2",
        // and "1" follows for anything else. Success updates the page locally without reloading
        // the viewed profile.
        showLoading();
        final String s;
        if(userInfoBean.getIsfollow().equals("1")||userInfoBean.getIsfollow().equals("2")){//取消关注
            s="2";
        }else{
            s="1";
        }
        UserManager.getInstance(this).modifyFllow(SharedPreferencesUtils.getU_Id(this),userid,s, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                // Refreshes the signed-in user's own profile into App and clears the loading
                // indicator, while the lines below update this page.
                getUserInfo2();
                if(s.equals("1")){
                    toast("关注成功");
                    MobclickAgent.onEvent(PersonDetailActivity.this, "myinfo_dianjiguanzhu");
                }else if(s.equals("2")){
                    toast("取消关注成功");
                }
                String isfollow=result.getJSONObject("data").getString("isfollow");
                // Local state changes on success: 1→0 and 2→3 after unfollowing, 3→2 and 0→1 after
                // following. For example, following a user whose state is "3" shows mutual follow.
                if(userInfoBean.getIsfollow().equals("1")){
                    userInfoBean.setIsfollow("0");
                    guanzhu_text.setText("关注");
                    guanzhu_image.setImageResource(R.drawable.weiguanzhu);
                }else if(userInfoBean.getIsfollow().equals("2")){
                    userInfoBean.setIsfollow("3");
                    guanzhu_text.setText("关注");
                    guanzhu_image.setImageResource(R.drawable.weiguanzhu);
                }else if(userInfoBean.getIsfollow().equals("3")){
                    userInfoBean.setIsfollow("2");
                    guanzhu_text.setText("相互关注");
                    guanzhu_image.setImageResource(R.drawable.xianghuguanzhu);
                }else if(userInfoBean.getIsfollow().equals("0")){
                    userInfoBean.setIsfollow("1");
                    guanzhu_text.setText("已关注");
                    guanzhu_image.setImageResource(R.drawable.yiguanzhu);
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
     * Asks for the signed-in user's own profile (their id is both viewer and owner) and stores it
     * globally in App; it does not touch this page's userInfoBean.
     */
    public void getUserInfo2(){
        UserManager.getInstance(this).getUserInfo(SharedPreferencesUtils.getU_Id(this),SharedPreferencesUtils.getU_Id(this), new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                cancelLoading();
                JSONObject jsonObject=result;
                if(jsonObject!=null){
                    jsonObject=result.getJSONObject("data");
                }
                // A local variable with the same name as the field keeps the viewed user's data on
                // this page untouched.
                UserInfoBean userInfoBean=JSON.parseObject(jsonObject.toString(), UserInfoBean.class);
                App.setUserInfoBean(userInfoBean);
            }
            @Override
            public void onFailure(String result) {
                cancelLoading();
                toast(result);
            }
        });
    }

    //取消关注弹框
    public void showDialog(){
        // Confirmation before unfollowing. The positive button, labelled back, only closes the
        // dialog. The negative button confirms and calls modifyFollow, which sees state "1" or "2"
        // and sends "2".
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        customBuilder.setMessage("确定取消关注?");
        customBuilder.setTitle("提示");
        customBuilder.setPositiveButton("返回", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        customBuilder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MobclickAgent.onEvent(PersonDetailActivity.this, "myinfo_cancelguanzhu");
                modifyFollow();
            }
        });
        Dialog dialog=customBuilder.create();
        dialog.show();
    }
    /**
     * 获取卡列表信息，
     *
     */
    public void getCardInfo(){
        // Requests the viewed user's shared cards and shows the first one in card_layout. The
        // reply's list size replaces sharecardcount, which the card click then uses to choose
        // between the detail and the list screen.
        UserManager.getInstance(this).getUserCard(userid, 1, 1, "2", new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    jsonObject=jsonObject.getJSONObject("data");
                    // The list is parsed twice, once here for its size and again below for its
                    // first item.
                    int size=JSON.parseArray(jsonObject.getJSONArray("datalist").toString(), CardBean.class).size();
                    if(size>0){
                        card_layout.setVisibility(View.VISIBLE);
                        cardItemBean=JSON.parseArray(jsonObject.getJSONArray("datalist").toString(), CardBean.class).get(0);
                        // The count shown by the click handler comes from this list, not from the
                        // value in the profile reply.
                        userInfoBean.setSharecardcount(""+size);
                        cardname.setText(cardItemBean.getShopname()+" 折扣卡");
                        all.setText(cardItemBean.getMoney());
                        low.setText(cardItemBean.getMinsale());
                        card.setText(cardItemBean.getDiscount()+"折");
                        MImageLoader.displayImage(cardItemBean.getThumurl(), cardImage);
                    }else{
                        card_layout.setVisibility(View.GONE);
                    }
                    // On success, and also when parsing throws, the chain goes on to the recent
                    // viewers, and that request cancels the loading indicator.
                    getlastView();
                }catch (Exception e){
                    card_layout.setVisibility(View.GONE);
                    getlastView();
                }
            }
            @Override
            public void onFailure(String result) {
                // A failed card request cancels loading but does not request recent viewers, so
                // that section stays hidden.
                cancelLoading();
                card_layout.setVisibility(View.GONE);
            }
        });
    }
    /**
     * 获取用户最近浏览的人
     *
     */
    public void getlastView(){
        // Loads the users that the viewed user recently looked at into the grid. The section is
        // shown only when the list is non-empty, and each response builds a fresh adapter over
        // data.
        UserManager.getInstance(this).getLastView(userid, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                cancelLoading();
                jsonObject=jsonObject.getJSONObject("data");
                // Clearing before addAll means a repeated load, such as after returning from the
                // card screen, replaces the list rather than appending to it.
                data.clear();
                data.addAll(JSON.parseArray(jsonObject.getJSONArray("datalist").toString(), LastViewBean.class));
                if(data.size()>0){
                    lastview_layout.setVisibility(View.VISIBLE);
                    adpter = new PersonGridviewListAdpter(PersonDetailActivity.this, data);
                    gridView.setAdapter(adpter);
                }else{
                    lastview_layout.setVisibility(View.GONE);
                    adpter = new PersonGridviewListAdpter(PersonDetailActivity.this, data);
                    gridView.setAdapter(adpter);
                }
            }
            @Override
            public void onFailure(String result) {
                cancelLoading();
                data.clear();
                // On failure the section is made visible with an empty grid, unlike an empty
                // success, which hides it.
                lastview_layout.setVisibility(View.VISIBLE);
                adpter = new PersonGridviewListAdpter(PersonDetailActivity.this, data);
                gridView.setAdapter(adpter);
            }
        });
    }
    /**
     * Renders the loaded profile into the views. It then starts the card or recent-viewer request
     * and sets the share content, so it must run after userInfoBean has been replaced.
     */
    public void setData(){
        name.setText(userInfoBean.getNickname());
        if(!TextUtils.isEmpty(userInfoBean.getAgeyear())){
            // Takes characters 2–3 of the birth year as a decade label, so "1995" shows "95后". It
            // needs at least four characters, or substring throws.
            age.setText(userInfoBean.getAgeyear().substring(2,4)+"后");
        }
        if(!TextUtils.isEmpty(userInfoBean.getAreadesc())){
            address.setText(userInfoBean.getAreadesc());
        }else{
            address.setText("未选择");
        }
        if(!TextUtils.isEmpty(userInfoBean.getIntr())){
            sign.setText(userInfoBean.getIntr());
        }else{
            sign.setText("无");
        }
        if(!TextUtils.isEmpty(userInfoBean.getTastedesc())){
            // Tags are stored as one dash-separated string. For example, "sweet-spicy" splits into
            // 2 parts and shows tag1 and tag2. Four or more parts match no branch, so the tag
            // views keep their current state.
            if(userInfoBean.getTastedesc().split("-").length==1){
                tag1.setVisibility(View.VISIBLE);
                tag2.setVisibility(View.GONE);
                tag3.setVisibility(View.GONE);
                tag1.setText(userInfoBean.getTastedesc().split("-")[0]);
            }else if(userInfoBean.getTastedesc().split("-").length==2){
                tag1.setVisibility(View.VISIBLE);
                tag2.setVisibility(View.VISIBLE);
                tag3.setVisibility(View.GONE);
                tag1.setText(userInfoBean.getTastedesc().split("-")[0]);
                tag2.setText(userInfoBean.getTastedesc().split("-")[1]);
            }else if(userInfoBean.getTastedesc().split("-").length==3){
                tag1.setVisibility(View.VISIBLE);
                tag2.setVisibility(View.VISIBLE);
                tag3.setVisibility(View.VISIBLE);
                tag1.setText(userInfoBean.getTastedesc().split("-")[0]);
                tag2.setText(userInfoBean.getTastedesc().split("-")[1]);
                tag3.setText(userInfoBean.getTastedesc().split("-")[2]);
            }
        }else{
            // With no tags the placeholder sign is shown instead; the tag views are not hidden
            // here.
            defaultsign.setVisibility(View.VISIBLE);
        }
        if(!TextUtils.isEmpty(userInfoBean.getFollowcount())){
            guanzhu_num.setText(userInfoBean.getFollowcount());
        }else{
            guanzhu_num.setText("0");
        }
        if(!TextUtils.isEmpty(userInfoBean.getFanscount())){
            fans_num.setText(userInfoBean.getFanscount());
        }else{
            fans_num.setText("0");
        }
        head_pic.setIsCircle(true);
        MImageLoader.displayImage(userInfoBean.getHeadurl(),head_pic);
        if(!TextUtils.isEmpty(userInfoBean.getSex())){
            if(userInfoBean.getSex().equals("0")){
                sex.setBackgroundResource(R.drawable.gilrl);
            }else{
                sex.setBackgroundResource(R.drawable.boy);
            }
        }
        // A positive count shows the card area and fetches cards, which later chain to recent
        // viewers. A count of zero or an empty value hides it and goes straight to recent viewers.
        // A non-numeric value makes parseInt throw.
        if(!TextUtils.isEmpty(userInfoBean.getSharecardcount())){
            if(Integer.parseInt(userInfoBean.getSharecardcount())>0){
                card_layout.setVisibility(View.VISIBLE);
                getCardInfo();
            }else{
                card_layout.setVisibility(View.GONE);
                getlastView();
            }
        }else{
            card_layout.setVisibility(View.GONE);
            getlastView();
        }
        //是否关注，互相关注，单方面关注
        if(type==0){
            if(!TextUtils.isEmpty(userInfoBean.getIsfollow())){
                if(userInfoBean.getIsfollow().equals("0")){//未关注
                    guanzhu_text.setText("关注");
                    guanzhu_image.setImageResource(R.drawable.weiguanzhu);
                }else if(userInfoBean.getIsfollow().equals("3")){
                    guanzhu_text.setText("关注");
                    guanzhu_image.setImageResource(R.drawable.weiguanzhu);
                }else if(userInfoBean.getIsfollow().equals("2")){//相互关注
                    guanzhu_text.setText("相互关注");
                    guanzhu_image.setImageResource(R.drawable.xianghuguanzhu);
                }else if(userInfoBean.getIsfollow().equals("1")){//已关注
                    guanzhu_text.setText("已关注");
                    guanzhu_image.setImageResource(R.drawable.yiguanzhu);
                }
            }
        }
        // Share content is built from the loaded nickname and avatar, so sharing only carries real
        // data once this has run.
        image=new UMImage(this, userInfoBean.getHeadurl());
        sharetitle=userInfoBean.getNickname()+"的悦享主页";
        sharetext="在悦享我找到了自信美！爱美的人都在这儿了！";
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CANCELED includes leaving the card screen with back. Request 0 then reloads the
        // profile, so the card changes show.
        if(resultCode==RESULT_CANCELED){
            switch (requestCode) {
                case 0://卡详情
                    getUserInfo();
                    break;
                default:
                    break;
            }
        }
        // Forwarding every result to the share library is needed for it to finish platform logins
        // and call umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Result code 0 equals RESULT_CANCELED, which is the same code this page's own
            // onActivityResult treats as "reload".
            setResult(0);
            finishActivityByAniamtion();
            // Resets the global App.fristPerrsonInfo value. Returning false means the back key is
            // reported as unhandled after the activity has been asked to finish.
            App.fristPerrsonInfo=0;
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // With backtype 0 the page just sets its result and logs the back event. Any other value
        // opens MainActivity as this page is destroyed, so the user lands on the main screen
        // instead of returning to the previous one.
        if(backtype==0){
            setResult(0);
            MobclickAgent.onEvent(this, "myinfo_back");
        }else{
            Intent intent=new Intent(this, MainActivity.class);
            startActivityByAniamtion(intent);
        }
        super.onDestroy();
    }
    /**
     * Shows a toast when a share succeeds or fails; a cancelled share is ignored silently.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {

            Toast.makeText(PersonDetailActivity.this, " 分享成功!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(PersonDetailActivity.this, " 分享失败!", Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };
}
