package com.evdevik.EvdeVik.activity.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.Projection;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;
import com.umeng.analytics.MobclickAgent;
import com.evdevik.EvdeVik.App;
import com.evdevik.EvdeVik.BaseActivity;
import com.evdevik.EvdeVik.HXChart.DemoHelper;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.widget.CornerImageView;
import com.evdevik.EvdeVik.View.NoHeadRefreshListView;
import com.evdevik.EvdeVik.activity.cardInfo.CardDetailActivity;
import com.evdevik.EvdeVik.ui.card.ReleaseCardActivity;
import com.evdevik.EvdeVik.activity.cardInfo.ShopCardActivity;
import com.evdevik.EvdeVik.activity.cebianlan.FansActivity;
import com.evdevik.EvdeVik.activity.cebianlan.MyCardActivity;
import com.evdevik.EvdeVik.activity.cebianlan.MyChart;
import com.evdevik.EvdeVik.activity.cebianlan.MyCollectActivity;
import com.evdevik.EvdeVik.activity.cebianlan.MyInformActivity;
import com.evdevik.EvdeVik.activity.cebianlan.SettingActivity;
import com.evdevik.EvdeVik.activity.cebianlan.SignActivity;
import com.evdevik.EvdeVik.activity.personInfo.PersonDetailActivity;
import com.evdevik.EvdeVik.ui.my.ModifyUserInfoActivity;
import com.evdevik.EvdeVik.activity.theme.ThemeActivity;
import com.evdevik.EvdeVik.activity.theme.ThemeDetailActivity;
import com.evdevik.EvdeVik.adapter.CardPopListAdpter;
import com.evdevik.EvdeVik.adapter.Card_JuHe_Adpter;
import com.evdevik.EvdeVik.adapter.PersonPopCardListAdpter;
import com.evdevik.EvdeVik.adapter.UserJuHeListAdpter;
import com.evdevik.EvdeVik.bean.CardInfoBean;
import com.evdevik.EvdeVik.bean.CardBean;
import com.evdevik.EvdeVik.bean.FansBean;
import com.evdevik.EvdeVik.entity.login.InterestEntity;
import com.evdevik.EvdeVik.bean.ShopJuHeBean;
import com.evdevik.EvdeVik.bean.ThemeBean;
import com.evdevik.EvdeVik.bean.UserInfoBean;
import com.evdevik.EvdeVik.db.DatabaseManager;
import com.evdevik.EvdeVik.db.IDatabaseManager;
import com.evdevik.EvdeVik.dialog.ShowIntroduce;
import com.evdevik.EvdeVik.entity.chat.UserItem;
import com.evdevik.EvdeVik.http.MImageLoader;
import com.evdevik.EvdeVik.http.ResultCallBack;
import com.evdevik.EvdeVik.http.UserManager;
import com.evdevik.EvdeVik.login.LoginActivity;
import com.evdevik.EvdeVik.model.chat.ChatMessageManager;
import com.evdevik.EvdeVik.utils.AMapUtil;
import com.evdevik.EvdeVik.utils.AlphaAnimationUtils;
import com.evdevik.EvdeVik.utils.DpToPx;
import com.evdevik.EvdeVik.utils.NetConnection;
import com.evdevik.EvdeVik.utils.NetworkUtil;
import com.evdevik.EvdeVik.utils.SharedPreferencesUtils;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class MainActivity extends BaseActivity implements View.OnClickListener, NoHeadRefreshListView.OnRefreshListener {
    private TextView card, friend;
    private LinearLayout title_layout;
    private MapView mapView;
    private AMap aMap;
    private TextView huati_text, huati_renshu;
    private LinearLayout huati_layout;
    private ImageView leftImage;
    private ImageView rightImage;
    private ImageView huati_list;
    AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    int index = 0;
    int gotsize = 60;
    float zoom = 18;
    Dialog leftdia;
    Dialog carddia;
    Dialog persondia;
    private LinearLayout guanzhu_layout, fensi_layout, wodekapian_layoyt, wodesiliao_layout, wodetongzhi_layout,
            wodeshoucang_layout, wodezhuye_layout, shezhi_layout;
    private CornerImageView head_pic;
    private TextView qianming, fabu, message_num, nick_name, guanzhu_num, fans_num, message_notify_num;
    boolean isleftpop = false;
    public int select = 1;
    LatLng ltlg;
    private CardPopListAdpter cardPopListAdpter;
    private PersonPopCardListAdpter cardListAdpter;
    UserInfoBean userInfoBean, userInfoBean_pop;
    ThemeBean themeBean;
    boolean isFrist = false;
    private ImageView currentpoint;
    private ImageView imageloaderpic;
    private int width, height;
    int weidu_mesage = 0;
    private NoHeadRefreshListView cardlistview, personlistview;
    int clickleftpop = 0;
    public boolean isConflict = false;
    private AlertDialog.Builder conflictBuilder;
    private boolean isConflictDialogShow;
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver broadcastReceiver;
    private BroadcastReceiver internalDebugReceiver;
    private boolean isCurrentAccountRemoved = false;
    private boolean isAccountRemovedDialogShow;
    private AlertDialog.Builder accountRemovedBuilder;
    private ArrayList<MarkerOptions> markerOptionsListall = new ArrayList<MarkerOptions>();
    private ArrayList<MarkerOptions> markerOptionsListInView = new ArrayList<MarkerOptions>();
    int size = 0;
    String type = "0";
    String userid = "";
    int pageno = 1;
    int pagesize = 25;
    double distance = 2.0;
    List<UserInfoBean> userlist = new ArrayList<UserInfoBean>();
    List<UserInfoBean> userAlllist = new ArrayList<UserInfoBean>();
    List<CardInfoBean> cardlist = new ArrayList<CardInfoBean>();
    List<CardInfoBean> cardAlllist = new ArrayList<CardInfoBean>();
    Handler mhandler = new Handler();
    private static final int REQUEST_CODE_MODIFY_SIGN = 0;
    List<CardBean> cardpopdata = new ArrayList<CardBean>();
    List<CardBean> userpopdata = new ArrayList<CardBean>();
    String shopid = "";
    String touserid = "";
    CardInfoBean cardpopInfoBean = new CardInfoBean();

    @Override
    public int setLayout() {
        return R.layout.activity_home;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfoBean = App.getUserInfoBean();
        ltlg = App.latlng;
        if (savedInstanceState != null && savedInstanceState.getBoolean("account_removed", false)) {
            DemoHelper.getInstance().logout(true, null);
            finish();
            startActivity(new Intent(this, com.evdevik.EvdeVik.login.LoginActivity.class));

        } else if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
            finish();
            startActivity(new Intent(this, com.evdevik.EvdeVik.login.LoginActivity.class));
        } else {
            userid = SharedPreferencesUtils.getU_Id(this);
            card = (TextView) findViewById(R.id.card);
            friend = (TextView) findViewById(R.id.friend);
            title_layout = (LinearLayout) findViewById(R.id.title_layout);
            mapView = (MapView) findViewById(R.id.map);
            huati_text = (TextView) findViewById(R.id.huati_text);
            huati_renshu = (TextView) findViewById(R.id.huati_renshu);
            leftImage = (ImageView) findViewById(R.id.activity_home_msg);
            rightImage = (ImageView) findViewById(R.id.activity_home_gift);
            huati_list = (ImageView) findViewById(R.id.huati_list);
            huati_layout = (LinearLayout) findViewById(R.id.huati_layout);
            currentpoint = (ImageView) findViewById(R.id.currentpoint);
            imageloaderpic = (ImageView) findViewById(R.id.imageloaderpic);

            huati_layout.setVisibility(View.GONE);
            huati_text.setText("#致我们失去的青春");
            huati_renshu.setText("1222人参与");
            huati_layout.setOnClickListener(this);
            huati_list.setOnClickListener(this);

            card.setOnClickListener(this);
            friend.setOnClickListener(this);
            leftImage.setOnClickListener(this);
            rightImage.setOnClickListener(this);
            currentpoint.setOnClickListener(this);
            mapView.onCreate(savedInstanceState);
            init();
            if (getIntent().getBooleanExtra("conflict", false) && !isConflictDialogShow) {
                showConflictDialog();
            } else if (getIntent().getBooleanExtra("account_removed", false) && !isAccountRemovedDialogShow) {
                showAccountRemovedDialog();
            }
            registerBroadcastReceiver();
            ChatMessageManager.getInstance(this).addAllChatMessageResponseListener(new ChatMessageManager.OnAllChatMessageRespone() {
                @Override
                public void onDataChange(UserItem item) {
                    updateUnreadLabel();
                }
            });
            NetConnection.isConnet(this);
            if (App.isnetconnect) {
                updateGPS(ltlg.latitude + "", ltlg.longitude + "", App.citycode, App.addresscode);
                getThemeList();
                getUserInfo(true);
                getUserTags();
                getMessgeCount();
                getYyAccount();
            } else {
                toast("似乎已断开与互联网的连接");
            }

            if (!TextUtils.isEmpty(SharedPreferencesUtils.getIsFristMain(this))) {
                if (!SharedPreferencesUtils.getIsFristMain(this).equals("1")) {
                    ShowIntroduce.getInstance(MainActivity.this).initPersonPop(
                            R.drawable.showtitle, "0");
                }
            } else {
                ShowIntroduce.getInstance(MainActivity.this).initPersonPop(
                        R.drawable.showtitle, "0");
            }

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels;
            height = dm.heightPixels;
            setAlis();
        }
    }

    private void registerBroadcastReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_contact_changed");
        intentFilter.addAction("action_group_changed");
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                updateUnreadLabel();
            }
        };
        broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    EMMessageListener messageListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                try {
                    EaseUser ehxuser = new EaseUser(message.getStringAttribute("uid"));
                    ehxuser.setNick(message.getStringAttribute("uname"));
                    ehxuser.setAvatar(message.getStringAttribute("upic"));
                    DemoHelper.getInstance().saveContact(ehxuser);
                    DemoHelper.getInstance().getNotifier().onNewMsg(message);
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
            refreshUIWithMessage();
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageReadAckReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDeliveryAckReceived(List<EMMessage> message) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }

    };


    private static boolean isExit = false;
    // 发布后置1，让动态列表重新加载
    private static int flag = 0;

    public static void setFlag(int flag) {
        MainActivity.flag = flag;
    }

    public static int getFlag() {
        return flag;
    }
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }

    };

    public void refreshUIWithMessage() {
        runOnUiThread(new Runnable() {
            public void run() {
                // 刷新未读消息数
                updateUnreadLabel();
            }
        });
    }

    public void getYyAccount() {
        UserManager.getInstance(this).getYYAccount(new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    JSONObject jsonObject = result.getJSONObject("data");
                    String account = jsonObject.getString("accounts");
                    if (account != null && account.length() > 0) {
                        String[] ss = account.split(",");
                        App.getYyaccount().clear();
                        for (int i = 0; i < ss.length; i++) {
                            if (!TextUtils.isEmpty(ss[i])) {
                                App.getYyaccount().add(ss[i]);
                            }
                        }
                        Random rd = new Random();// 定义随机类
                        int yy = rd.nextInt(App.getYyaccount().size());
                        App.setYyAccount(App.getYyaccount().get(yy));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(String result) {

            }
        });
    }

    /**
     * 刷新未读消息数
     */
    public void updateUnreadLabel() {
        int count = getUnreadMsgCountTotal();
        if (count > 0) {
            weidu_mesage = count;
        } else {
            weidu_mesage = 0;
        }
        if (isleftpop) {
            if (weidu_mesage == 0) {
                message_num.setText("");
                message_num.setVisibility(View.GONE);
            } else {
                message_num.setVisibility(View.VISIBLE);
                message_num.setText(weidu_mesage + "");
            }

        }
    }

    public int getUnreadMsgCountTotal() {
        // 私聊（ChatMessageManager 存进本地库的消息）中未读的条数
        return (int) DatabaseManager.<IDatabaseManager.IMsgDBManager>getInterface(this, IDatabaseManager.ID_MESSAGE_DB).getAllUnReadMessageCount();
    }

    /**
     * 显示帐号在别处登录dialog
     */
    private void showConflictDialog() {
        isConflictDialogShow = true;
        DemoHelper.getInstance().logout(false, null);
        String st = getResources().getString(R.string.Logoff_notification);
        if (!isFinishing()) {
            try {
                if (conflictBuilder == null)
                    conflictBuilder = new AlertDialog.Builder(this);
                conflictBuilder.setTitle(st);
                conflictBuilder.setMessage(R.string.connect_conflict);
                conflictBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        conflictBuilder = null;
                        finish();
                        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
                conflictBuilder.setCancelable(false);
                conflictBuilder.create().show();
                isConflict = true;
            } catch (Exception e) {
                EMLog.e("hx", "---------color conflictBuilder error" + e.getMessage());
            }

        }
    }

    /**
     * 帐号被移除的dialog
     */
    private void showAccountRemovedDialog() {
        isAccountRemovedDialogShow = true;
        DemoHelper.getInstance().logout(false, null);
        String st5 = getResources().getString(R.string.Remove_the_notification);
        if (!isFinishing()) {
            try {
                if (accountRemovedBuilder == null)
                    accountRemovedBuilder = new AlertDialog.Builder(this);
                accountRemovedBuilder.setTitle(st5);
                accountRemovedBuilder.setMessage("此用户已被移除");
                accountRemovedBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        accountRemovedBuilder = null;
                        finish();
                        startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    }
                });
                accountRemovedBuilder.setCancelable(false);
                accountRemovedBuilder.create().show();
                isCurrentAccountRemoved = true;
            } catch (Exception e) {
                EMLog.e("hx", "---------color userRemovedBuilder error" + e.getMessage());
            }

        }
    }



    /**
     * 初始化左侧面板
     */
    public void initLeftPop() {
        MobclickAgent.onEvent(this, "left_pop");
        isleftpop = true;
        leftdia = new Dialog(context, R.style.ActionSheetSearch);
        LinearLayout layout = (LinearLayout) ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.leftslider, null);
        LinearLayout all = (LinearLayout) layout.findViewById(R.id.all);
        guanzhu_layout = (LinearLayout) layout.findViewById(R.id.guanzhu);
        fensi_layout = (LinearLayout) layout.findViewById(R.id.fensi);
        wodekapian_layoyt = (LinearLayout) layout.findViewById(R.id.wodekapian_layout);
        wodesiliao_layout = (LinearLayout) layout.findViewById(R.id.wodesiliao_layout);
        wodetongzhi_layout = (LinearLayout) layout.findViewById(R.id.wodetongzhi_layout);
        wodeshoucang_layout = (LinearLayout) layout.findViewById(R.id.wodeshoucang_layout);
        wodezhuye_layout = (LinearLayout) layout.findViewById(R.id.wodezhuye_layout);
        shezhi_layout = (LinearLayout) layout.findViewById(R.id.shezhi_layout);
        qianming = (TextView) layout.findViewById(R.id.qianming);
        fabu = (TextView) layout.findViewById(R.id.fabu);
        message_num = (TextView) layout.findViewById(R.id.message_num);
        message_notify_num = (TextView) layout.findViewById(R.id.message_notify_num);
        nick_name = (TextView) layout.findViewById(R.id.nick_name);
        guanzhu_num = (TextView) layout.findViewById(R.id.guanzhu_num);
        fans_num = (TextView) layout.findViewById(R.id.fans_num);
        head_pic = (CornerImageView) layout.findViewById(R.id.head_pic);
        guanzhu_layout.setOnClickListener(this);
        fensi_layout.setOnClickListener(this);
        wodekapian_layoyt.setOnClickListener(this);
        qianming.setOnClickListener(this);
        wodesiliao_layout.setOnClickListener(this);
        wodetongzhi_layout.setOnClickListener(this);
        wodeshoucang_layout.setOnClickListener(this);
        wodezhuye_layout.setOnClickListener(this);
        shezhi_layout.setOnClickListener(this);
        fabu.setOnClickListener(this);
        head_pic.setOnClickListener(this);
        setLeftPopData();

        LinearLayout.LayoutParams lpp = (LinearLayout.LayoutParams) all.getLayoutParams();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        lpp.width = width * 3 / 4;
        lpp.height = height;
        Window w = leftdia.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.gravity = Gravity.LEFT;
        leftdia.onWindowAttributesChanged(lp);
        leftdia.setCanceledOnTouchOutside(true);
        leftdia.setContentView(layout);
        leftdia.show();
    }

    /**
     * 初始化卡片弹出框面板
     */
    public void initCardPop(String title) {
        MobclickAgent.onEvent(this, "main_opencard");
        int size = 0;
        carddia = new Dialog(context, R.style.ActionSheetCenterPoP);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) (inflater).inflate(
                R.layout.card_pop, null);
        LinearLayout layout2 = (LinearLayout) (inflater).inflate(
                R.layout.card_pop_head, null);
        layout2.setEnabled(false);
        layout2.setClickable(false);
        ImageView shopurl = (ImageView) layout2.findViewById(R.id.shopurl);
        TextView shopname = (TextView) layout2.findViewById(R.id.shopname);
        TextView shopaddress = (TextView) layout2.findViewById(R.id.shopaddress);
        TextView shoptag = (TextView) layout2.findViewById(R.id.shoptag);
        LinearLayout pop_layout = (LinearLayout) layout.findViewById(R.id.pop_layout);
        cardlistview = (NoHeadRefreshListView) pop_layout.findViewById(R.id.cardpop_listView);
        cardlistview.addHeaderView(layout2);
        cardlistview.setOnRefreshListener(this);
        pageno = 1;
        for (int i = 0; i < cardAlllist.size(); i++) {
            String shopid = cardAlllist.get(i).getShopid();
            if (shopid.equals(title)) {
                cardpopInfoBean = cardAlllist.get(i);
                break;
            }
        }
        shopid = cardpopInfoBean.getShopid();
        if (!TextUtils
                .isEmpty(cardpopInfoBean.getStorecardcount())) {
            if (Integer.parseInt(cardpopInfoBean.getStorecardcount()) > 0) {
                size = Integer.parseInt(cardpopInfoBean.getStorecardcount());
                getShopCardInfo(true);
            }
        }
        MImageLoader.displayImage(cardpopInfoBean.getThumurl(), shopurl);
        shopname.setText(cardpopInfoBean.getShopname());
        shopaddress.setText(cardpopInfoBean.getShopaddress());
        shoptag.setText(cardpopInfoBean.getCategory());
        cardPopListAdpter = new CardPopListAdpter(MainActivity.this, cardpopdata);
        cardlistview.setAdapter(cardPopListAdpter);
        cardlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    Intent intent = new Intent(MainActivity.this, CardDetailActivity.class);
                    intent.putExtra("cardid", cardpopdata.get(position - 1).getShareid());
                    startActivityByAniamtion(intent);
                }
            }
        });
        LinearLayout.LayoutParams lpp = (LinearLayout.LayoutParams) pop_layout.getLayoutParams();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        lpp.width = width * 5 / 6;
        if (size <= 2) {
            lpp.height = DpToPx.dip2px(this, size * 102 + 150);
        } else {
            lpp.height = height * 3 / 4;
        }

        Window w = carddia.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.gravity = Gravity.CENTER;
        carddia.onWindowAttributesChanged(lp);
        carddia.setCanceledOnTouchOutside(true);
        carddia.setContentView(layout);
        carddia.show();
    }

    /**
     * 初始化卡片聚合框面板
     */
    public void initCardJuHePop(String title) {
        MobclickAgent.onEvent(this, "main_opencardjuhe");
        carddia = new Dialog(context, R.style.ActionSheetCenterPoP);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) (inflater).inflate(
                R.layout.juhe_pop, null);
        LinearLayout pop_layout = (LinearLayout) layout.findViewById(R.id.pop_layout);
        ListView juhepop_listView = (ListView) pop_layout.findViewById(R.id.juhepop_listView);
        final List<ShopJuHeBean> data = new ArrayList<ShopJuHeBean>();
        for (int i = 0; i < cardAlllist.size(); i++) {
            CardInfoBean cardInfoBean = cardAlllist.get(i);
            if (title.contains(cardInfoBean.getShopid())) {
                ShopJuHeBean fb = new ShopJuHeBean();
                fb.setShopname(cardInfoBean.getShopname());
                fb.setShopaddress("  " + cardInfoBean.getShopaddress());
                fb.setShopid(cardInfoBean.getShopid());
                fb.setCardcount(cardInfoBean.getStorecardcount());
                fb.setShopurl(cardInfoBean.getShoppurl());
                data.add(fb);
            }
        }
        Card_JuHe_Adpter cardjuheAdpter = new Card_JuHe_Adpter(this, data);
        juhepop_listView.setAdapter(cardjuheAdpter);
        juhepop_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(MainActivity.this, "main_shopjuhe_info");
                Intent intent = new Intent(MainActivity.this, ShopCardActivity.class);
                intent.putExtra("shopid", data.get(position).getShopid());
                intent.putExtra("title", data.get(position).getShopname());
                startActivityByAniamtion(intent);
            }
        });
        LinearLayout.LayoutParams lpp = (LinearLayout.LayoutParams) pop_layout
                .getLayoutParams();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        lpp.width = width * 5 / 6;
        int size = data.size();
        if (size <= 5) {
            lpp.height = DpToPx.dip2px(this, size * 81);
        } else {
            lpp.height = height * 3 / 4;
        }

        Window w = carddia.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.gravity = Gravity.CENTER;
        carddia.onWindowAttributesChanged(lp);
        carddia.setCanceledOnTouchOutside(true);
        carddia.setContentView(layout);
        carddia.show();
    }


    /**
     * 初始化人聚合面板
     */
    public void initFriendJuHePop(String title) {
        MobclickAgent.onEvent(this, "main_person_juhe");
        carddia = new Dialog(context, R.style.ActionSheetCenterPoP);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) (inflater).inflate(
                R.layout.juhe_pop, null);
        LinearLayout pop_layout = (LinearLayout) layout.findViewById(R.id.pop_layout);
        ListView juhepop_listView = (ListView) pop_layout.findViewById(R.id.juhepop_listView);
        final List<FansBean> data = new ArrayList<FansBean>();
        for (int i = 0; i < userAlllist.size(); i++) {
            UserInfoBean userInfoBean = userAlllist.get(i);
            if (title.contains(userInfoBean.getUserid())) {
                FansBean fb = new FansBean();
                fb.setUserid(userInfoBean.getUserid());
                fb.setHeadurl(userInfoBean.getHeadurl());
                fb.setNickname(userInfoBean.getNickname());
                fb.setAge(userInfoBean.getAgeyear());
                fb.setAgeyear(userInfoBean.getAgeyear());
                fb.setSex(userInfoBean.getSex());
                fb.setTastedesc(userInfoBean.getTastedesc());
                fb.setSignatures(userInfoBean.getSignatures());
                fb.setIntr(userInfoBean.getIntr());
                fb.setSharecardcount(userInfoBean.getSharecardcount());
                data.add(fb);
            }
        }
        UserJuHeListAdpter userJuHeListAdpter = new UserJuHeListAdpter(MainActivity.this, data);
        juhepop_listView.setAdapter(userJuHeListAdpter);
        juhepop_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(MainActivity.this, "main_person_juhe_info");
                Intent intent = new Intent(MainActivity.this, PersonDetailActivity.class);
                intent.putExtra("userid", data.get(position).getUserid());
                startActivityByAniamtion(intent);
            }
        });
        LinearLayout.LayoutParams lpp = (LinearLayout.LayoutParams) pop_layout
                .getLayoutParams();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        lpp.width = width * 5 / 6;
        int size = data.size();
        if (size <= 6) {
            lpp.height = DpToPx.dip2px(this, size * 81);
        } else {
            lpp.height = height * 3 / 4;
        }

        Window w = carddia.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.gravity = Gravity.CENTER;
        carddia.onWindowAttributesChanged(lp);
        carddia.setCanceledOnTouchOutside(true);
        carddia.setContentView(layout);
        carddia.show();
    }

    /**
     * 初始化用户弹出框面板
     */
    public void initPersonPop(String title) {
        MobclickAgent.onEvent(this, "main_person_info");
        int weight = 170;
        userInfoBean_pop = new UserInfoBean();
        persondia = new Dialog(context, R.style.ActionSheetCenterPoP);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) (inflater).inflate(
                R.layout.person_pop, null);
        LinearLayout layout2 = (LinearLayout) (inflater).inflate(
                R.layout.person_pop_head, null);
        layout2.setClickable(false);
        ImageView headurl = (ImageView) layout2.findViewById(R.id.head_pic);
        ImageView sex = (ImageView) layout2.findViewById(R.id.sex);
        TextView nick_name = (TextView) layout2.findViewById(R.id.nick_name);
        TextView age = (TextView) layout2.findViewById(R.id.age);
        TextView sign = (TextView) layout2.findViewById(R.id.sign);
        TextView tag1 = (TextView) layout2.findViewById(R.id.bq1);
        TextView tag2 = (TextView) layout2.findViewById(R.id.bq2);
        TextView tag3 = (TextView) layout2.findViewById(R.id.bq3);
        TextView kapiantext = (TextView) layout2.findViewById(R.id.kapiantext);
        LinearLayout tag_layout = (LinearLayout) layout2.findViewById(R.id.tag_layout);
        LinearLayout pop_layout = (LinearLayout) layout.findViewById(R.id.pop_layout);
        personlistview = (NoHeadRefreshListView) pop_layout.findViewById(R.id.personpop_listView);
        personlistview.addHeaderView(layout2);
        personlistview.setOnRefreshListener(this);
        pageno = 1;
        for (int i = 0; i < userAlllist.size(); i++) {
            String userid = userAlllist.get(i).getUserid();
            if (userid.equals(title)) {
                userInfoBean_pop = userAlllist.get(i);
                break;
            }
        }
        touserid = userInfoBean_pop.getUserid();
        MImageLoader.displayImage(userInfoBean_pop.getHeadurl(), headurl);
        nick_name.setText(userInfoBean_pop.getNickname());
        if (!TextUtils.isEmpty(userInfoBean_pop.getSex())) {
            if (userInfoBean_pop.getSex().equals("0")) {
                sex.setBackgroundResource(R.drawable.gilrl);
                kapiantext.setText("她的卡片");
            } else {
                sex.setBackgroundResource(R.drawable.boy);
                kapiantext.setText("他的卡片");
            }
        }
        if (!TextUtils.isEmpty(userInfoBean_pop.getAgeyear())) {
            age.setText(userInfoBean_pop.getAgeyear().substring(2, 4) + "后");
        }
        if (!TextUtils.isEmpty(userInfoBean_pop.getSignatures())) {
            sign.setText(userInfoBean_pop.getSignatures());
        } else {
            sign.setVisibility(View.GONE);
            weight = weight - 10;
        }
        if (!TextUtils.isEmpty(userInfoBean_pop.getTastedesc())) {
            weight = weight + 50;
            if (userInfoBean_pop.getTastedesc().split("-").length == 1) {
                tag1.setVisibility(View.VISIBLE);
                tag2.setVisibility(View.GONE);
                tag3.setVisibility(View.GONE);
                tag1.setText(userInfoBean_pop.getTastedesc().split("-")[0]);
            } else if (userInfoBean_pop.getTastedesc().split("-").length == 2) {
                tag1.setVisibility(View.VISIBLE);
                tag2.setVisibility(View.VISIBLE);
                tag3.setVisibility(View.GONE);
                tag1.setText(userInfoBean_pop.getTastedesc().split("-")[0]);
                tag2.setText(userInfoBean_pop.getTastedesc().split("-")[1]);
            } else if (userInfoBean_pop.getTastedesc().split("-").length == 3) {
                tag1.setVisibility(View.VISIBLE);
                tag2.setVisibility(View.VISIBLE);
                tag3.setVisibility(View.VISIBLE);
                tag1.setText(userInfoBean_pop.getTastedesc().split("-")[0]);
                tag2.setText(userInfoBean_pop.getTastedesc().split("-")[1]);
                tag3.setText(userInfoBean_pop.getTastedesc().split("-")[2]);
            }
        } else {
            tag_layout.setVisibility(View.GONE);
        }
        if (!TextUtils
                .isEmpty(userInfoBean_pop.getSharecardcount())) {
            if (Integer.parseInt(userInfoBean_pop.getSharecardcount()) > 0) {
                getUserCardInfo(true);
            } else {
                kapiantext.setVisibility(View.GONE);
            }
        } else {
            kapiantext.setVisibility(View.GONE);
        }

        cardListAdpter = new PersonPopCardListAdpter(MainActivity.this, userpopdata);
        personlistview.setAdapter(cardListAdpter);
        personlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    Intent intent = new Intent(MainActivity.this, PersonDetailActivity.class);
                    intent.putExtra("userid", userInfoBean_pop.getUserid());
                    startActivityByAniamtion(intent);
                } else {
                    Intent intent = new Intent(MainActivity.this, CardDetailActivity.class);
                    intent.putExtra("cardid", userpopdata.get(position - 1).getShareid());
                    startActivityByAniamtion(intent);
                }
            }
        });
        LinearLayout.LayoutParams lpp = (LinearLayout.LayoutParams) pop_layout
                .getLayoutParams();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        lpp.width = width * 5 / 6;
        int size = 0;
        if (!TextUtils.isEmpty(userInfoBean_pop.getSharecardcount())) {
            size = Integer.parseInt(userInfoBean_pop.getSharecardcount());
        }
        if (size <= 2) {
            lpp.height = DpToPx.dip2px(this, size * 81 + weight);
        } else {
            lpp.height = height * 3 / 4;
        }

        Window w = persondia.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.gravity = Gravity.CENTER;
        persondia.onWindowAttributesChanged(lp);
        persondia.setCanceledOnTouchOutside(true);
        persondia.setContentView(layout);
        persondia.show();
    }

    /**
     * 初始化高德地图
     */
    private void init() {
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }

    }

    private void setUpMap() {

        aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(true);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setScaleControlsEnabled(false);
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                float zoom = cameraPosition.zoom;
                double distance = AMapUtil.getDistance(cameraPosition.target, ltlg);
                ltlg = cameraPosition.target;
                if (distance >= 200) {
                    if (!TextUtils.isEmpty(SharedPreferencesUtils.getIsFristMain(MainActivity.this))) {
                        if (SharedPreferencesUtils.getIsFristMain(MainActivity.this).equals("1")) {
                            findRangeList(false);
                        } else {
                            findRangeList(true);
                        }
                    } else {
                        findRangeList(true);
                    }
                }
            }
        });
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(final Marker marker) {
                String title = marker.getTitle();
                if (title.contains("/")) {
                    if (title.contains("卡片聚合")) {
                        initCardJuHePop(title);
                    } else if (title.contains("星友聚合")) {
                        initFriendJuHePop(title);
                    }
                } else {
                    if (select == 1) {
                        initCardPop(title);
                    } else if (select == 2) {
                        initPersonPop(title);
                    }
                }
                return true;
            }
        });
        locat(true);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.currentpoint:
                locat(true);
                break;
            case R.id.huati_layout:
                MobclickAgent.onEvent(this, "main_themelist");
                Intent intent = new Intent(MainActivity.this, ThemeDetailActivity.class);
                intent.putExtra("themeid", themeBean.getSubjectid());
                startActivityByAniamtion(intent);
                break;
            case R.id.huati_list:
                MobclickAgent.onEvent(this, "main_themelist");
                Intent intent1 = new Intent(MainActivity.this, ThemeActivity.class);
                startActivityByAniamtion(intent1);
                break;
            case R.id.activity_home_msg:
                clickleftpop = 1;
                refreshUIWithMessage();
                initLeftPop();
                break;
            case R.id.card:
                select = 1;
                index = 0;
                pageno = 1;
                isjuhe = false;
                cardAlllist.clear();
                userAlllist.clear();
                markerOptionsListall.clear();
                aMap.clear();
                title_layout.setBackgroundResource(R.drawable.nev_huiyuanka2);
                card.setTextColor(Color.parseColor("#ffffff"));
                friend.setTextColor(Color.parseColor("#757575"));
                findRangeList(false);
                break;
            case R.id.friend:
                select = 2;
                index = 0;
                pageno = 1;
                isjuhe = false;
                cardAlllist.clear();
                userAlllist.clear();
                markerOptionsListall.clear();
                aMap.clear();
                title_layout.setBackgroundResource(R.drawable.nev_xingyou2);
                friend.setTextColor(Color.parseColor("#ffffff"));
                card.setTextColor(Color.parseColor("#757575"));
                findRangeList(false);
                break;
            case R.id.activity_home_gift:
                MobclickAgent.onEvent(this, "main_search");
                Intent intent4 = new Intent(this, SearchActivity.class);
                startActivityByAniamtion(intent4);
                break;
            case R.id.wodezhuye_layout:
                MobclickAgent.onEvent(this, "main_left_myinfo");
                Intent intent5 = new Intent(this, PersonDetailActivity.class);
                intent5.putExtra("userid", SharedPreferencesUtils.getU_Id(this));
                startActivityByAniamtion(intent5);
                break;
            case R.id.head_pic:
                MobclickAgent.onEvent(this, "main_left_headpic");
                Intent intent54 = new Intent(this, ModifyUserInfoActivity.class);
                startActivityForResultByAniamtion(intent54, REQUEST_CODE_MODIFY_SIGN);
                break;
            case R.id.guanzhu:
                MobclickAgent.onEvent(this, "main_left_guanzhu");
                Intent intent51 = new Intent(this, FansActivity.class);
                intent51.putExtra("usertype", 1);
                startActivityForResultByAniamtion(intent51, REQUEST_CODE_MODIFY_SIGN);
                break;
            case R.id.fensi:
                MobclickAgent.onEvent(this, "main_left_fans");
                Intent intent52 = new Intent(this, FansActivity.class);
                intent52.putExtra("usertype", 2);
                startActivityForResultByAniamtion(intent52, REQUEST_CODE_MODIFY_SIGN);
                break;
            case R.id.qianming:
                MobclickAgent.onEvent(this, "main_left_xingyuan");
                Intent intent53 = new Intent(this, SignActivity.class);
                intent53.putExtra("sign", qianming.getText().toString());
                startActivityForResultByAniamtion(intent53, REQUEST_CODE_MODIFY_SIGN);
                break;
            case R.id.wodekapian_layout:
                MobclickAgent.onEvent(this, "main_left_mycard");
                Intent intent550 = new Intent(this, MyCardActivity.class);
                intent550.putExtra("userid", SharedPreferencesUtils.getU_Id(this));
                startActivityByAniamtion(intent550);
                break;
            case R.id.wodesiliao_layout:
                MobclickAgent.onEvent(this, "main_left_message");
                Intent intent551 = new Intent(this, MyChart.class);
                startActivityByAniamtion(intent551);
                break;
            case R.id.wodetongzhi_layout:
                MobclickAgent.onEvent(this, "main_left_tongzhi");
                Intent intent552 = new Intent(this, MyInformActivity.class);
                startActivityForResultByAniamtion(intent552, REQUEST_CODE_MODIFY_SIGN);
                break;
            case R.id.wodeshoucang_layout:
                MobclickAgent.onEvent(this, "main_left_mycollect");
                Intent intent553 = new Intent(this, MyCollectActivity.class);
                startActivityByAniamtion(intent553);
                break;
            case R.id.shezhi_layout:
                leftdia.dismiss();
                MobclickAgent.onEvent(this, "main_left_setting");
                Intent intent554 = new Intent(this, SettingActivity.class);
                startActivityByAniamtion(intent554);
                break;
            case R.id.fabu:
                MobclickAgent.onEvent(this, "main_left_sendcard");
                Intent intent5541 = new Intent(this, ReleaseCardActivity.class);
                startActivityForResultByAniamtion(intent5541, REQUEST_CODE_MODIFY_SIGN);
                break;
            default:
                break;
        }
    }

    public void setCradMarker(CardInfoBean cardInfoBean, boolean ischeck) {
        LatLng pp = new LatLng(Double.parseDouble(cardInfoBean.getLatitude()), Double.parseDouble(cardInfoBean
                .getLongitude()));
        MarkerOptions options = new MarkerOptions().position(pp).draggable(
                false).title(cardInfoBean.getShopid());
        markerOptionsListall.add(options);

    }

    public void setFriendMarker(UserInfoBean userInfoBean, boolean ischeck) {

        LatLng pp = new LatLng(Double.parseDouble(userInfoBean.getLatitude()), Double.parseDouble(userInfoBean
                .getLongitude()));
        MarkerOptions options = new MarkerOptions().position(pp).draggable(
                false).title(userInfoBean.getUserid());
        markerOptionsListall.add(options);

    }

    public void uploadCardImage(final CardInfoBean cardInfoBean) {
        new AsyncTask<String, Void, String>() {

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
            }

            @Override
            protected String doInBackground(String... params) {
                return addCardMarkerToMap(cardInfoBean);
            }
        }.execute("");
    }

    public String addCardMarkerToMap(final CardInfoBean cardInfoBean) {
        String url = cardInfoBean.getShoppurl();
        String isok = "0";
        try {
            URL myFileUrl = new URL(url);
            URLConnection connection = myFileUrl.openConnection();
            connection.setConnectTimeout(2000);
            connection.connect(); // 连接
            InputStream inputStream = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            View markerView = LayoutInflater.from(this).inflate(R.layout.map_marker_card_layout, null);// 直接设置成view
            ImageView pic = (ImageView) markerView.findViewById(R.id.map_person_icon);
            TextView name = (TextView) markerView.findViewById(R.id.map_person_name);
            LatLng pp = new LatLng(Double.parseDouble(cardInfoBean.getLatitude()), Double.parseDouble(cardInfoBean
                    .getLongitude()));
            if (!TextUtils.isEmpty(cardInfoBean.getShopname())) {
                if (cardInfoBean.getShopname().length() > 5) {
                    name.setText(cardInfoBean.getShopname().substring(0, 5) + "...  |  "
                            + cardInfoBean.getStorecardcount());
                } else {
                    name.setText(cardInfoBean.getShopname() + "  |  " + cardInfoBean.getStorecardcount());
                }
            } else {
                name.setText(cardInfoBean.getShopname() + "  |  " + cardInfoBean.getStorecardcount());
            }
            isok = "1";
            System.out.println("card==" + url);
            pic.setImageBitmap(bitmap);
            MarkerOptions options = new MarkerOptions().position(pp).draggable(false)
                    .title(cardInfoBean.getShopid()).icon(BitmapDescriptorFactory.fromView(markerView));
            aMap.addMarker(options);
        } catch (Exception e) {

        }
        return isok;
    }

    public void uploadFriendImage(final UserInfoBean userInfoBean) {
        new AsyncTask<String, Void, String>() {

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

            }

            @Override
            protected String doInBackground(String... params) {
                return addFriendMarkerToMap(userInfoBean);
            }
        }.execute("");
    }

    public String addFriendMarkerToMap(final UserInfoBean userInfoBean) {
        String url = userInfoBean.getHeadurl();
        String isok = "0";
        try {
            URL myFileUrl = new URL(url);
            URLConnection connection = myFileUrl.openConnection();
            connection.setConnectTimeout(2000);
            connection.connect(); // 连接
            InputStream inputStream = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            // 直接设置成view
            View markerView = LayoutInflater.from(this).inflate(R.layout.map_marker_friend_layout, null);
            ImageView pic = (ImageView) markerView.findViewById(R.id.map_person_icon);
            TextView name = (TextView) markerView.findViewById(R.id.map_person_name);
            LinearLayout sign = (LinearLayout) markerView.findViewById(R.id.sign);
            LatLng pp = new LatLng(Double.parseDouble(userInfoBean.getLatitude()), Double.parseDouble(userInfoBean
                    .getLongitude()));
            if (!TextUtils
                    .isEmpty(userInfoBean.getSignatures())) {
                name.setText(userInfoBean.getSignatures());
                sign.setVisibility(View.VISIBLE);
            } else {
                sign.setVisibility(View.GONE);
            }
            isok = "1";
            System.out.println("user==" + url);
            pic.setImageBitmap(bitmap);
            MarkerOptions options = new MarkerOptions().position(pp).draggable(false)
                    .title(userInfoBean.getUserid()).icon(BitmapDescriptorFactory.fromView(markerView));
            aMap.addMarker(options);
        } catch (Exception e) {

        }
        return isok;
    }

    public void uploadJuHeImage(final String url, final LatLng lat, final String title) {
        new AsyncTask<String, Void, String>() {

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
            }

            @Override
            protected String doInBackground(String... params) {
                return getJuHeView(url, lat, title);
            }
        }.execute("");
    }

    public String getJuHeView(String url, LatLng lat, String title) {
        String isok = "0";
        try {
            URL myFileUrl = new URL(url);
            URLConnection connection = myFileUrl.openConnection();
            connection.setConnectTimeout(2000);
            connection.connect(); // 连接
            InputStream inputStream = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

            View markerView = LayoutInflater.from(context).inflate(R.layout.map_marker_layout, null);
            ImageView pic = (ImageView) markerView.findViewById(R.id.map_person_icon);
            TextView numtext = (TextView) markerView.findViewById(R.id.num);
            if (title.split("/").length - 1 == 1) {
                numtext.setVisibility(View.GONE);
            } else {
                numtext.setText((title.split("/").length - 1) + "");
            }
            pic.setImageBitmap(bitmap);
            isok = "1";
            MarkerOptions options = new MarkerOptions().position(lat).draggable(false)
                    .title(title).icon(BitmapDescriptorFactory.fromView(markerView));
            aMap.addMarker(options);
        } catch (Exception e) {
        }
        return isok;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        if (!isConflict && !isCurrentAccountRemoved) {
            updateUnreadLabel();
            ChatMessageManager.getInstance(this).requestUserItems();
        }
        DemoHelper sdkHelper = DemoHelper.getInstance();
        sdkHelper.pushActivity(this);
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }


    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (conflictBuilder != null) {
            conflictBuilder.create().dismiss();
            conflictBuilder = null;
        }

        unregisterBroadcastReceiver();

        try {
            unregisterReceiver(internalDebugReceiver);
        } catch (Exception e) {
        }

    }

    private void unregisterBroadcastReceiver() {
        broadcastManager.unregisterReceiver(broadcastReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        DemoHelper sdkHelper = DemoHelper.getInstance();
        sdkHelper.popActivity(this);

        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("conflict", false) && !isConflictDialogShow) {
            showConflictDialog();
        } else if (intent.getBooleanExtra("account_removed", false) && !isAccountRemovedDialogShow) {
            showAccountRemovedDialog();
        }
    }

    @Override
    public void initViews() {
    }

    @Override
    public void getDatas() {
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                resetMarks();
            }
        }
    };

    private void resetMarks() {
        Projection projection = aMap.getProjection();
        markerOptionsListInView.clear();
        ArrayList<MyGaodeImageView> clustersMarker = new ArrayList<MyGaodeImageView>();
        for (MarkerOptions mp : markerOptionsListall) {
            //判断 size是否为空
            if (clustersMarker.size() == 0) {
                clustersMarker.add(new MyGaodeImageView(this, mp, projection, gotsize));
                continue;
            }
            boolean isIn = false;
            for (MyGaodeImageView cluster : clustersMarker) {
                if (cluster.getBounds().contains(mp.getPosition())) {
                    cluster.addMarker(mp);
                    isIn = true;
                    break;
                }
            }
            if (!isIn) {
                clustersMarker.add(new MyGaodeImageView(this, mp, projection, gotsize));
            }
        }
        for (MyGaodeImageView mmc : clustersMarker) {
            if (select == 1) {
                mmc.setcardpositionAndIcon(select);
            } else {
                mmc.setuserpositionAndIcon(select);
            }
        }
        ArrayList<MarkerOptions> card_juhe = new ArrayList<MarkerOptions>();
        ArrayList<MarkerOptions> user_juhe = new ArrayList<MarkerOptions>();
        ArrayList<String> card = new ArrayList<String>();
        ArrayList<String> user = new ArrayList<String>();


        for (MyGaodeImageView cluster : clustersMarker) {
            String title = cluster.getOptions().getTitle();
            if (select == 1) {
                if (title.contains("/")) {
                    if (title.contains("卡片聚合")) {
                        card_juhe.add(cluster.getOptions());
                    }
                } else {
                    card.add(title);
                }
            } else if (select == 2) {
                if (title.contains("/")) {
                    if (title.contains("星友聚合")) {
                        user_juhe.add(cluster.getOptions());
                    }
                } else {
                    user.add(title);
                }
            }
        }
        if (select == 1) {
            aMap.clear();
            if (card.size() > 0) {
                for (int j = 0; j < card.size(); j++) {
                    String title = card.get(j);
                    for (int i = 0; i < cardAlllist.size(); i++) {
                        CardInfoBean cardInfoBean = cardAlllist.get(i);
                        if (title.contains(cardInfoBean.getShopid())) {
                            uploadCardImage(cardInfoBean);
                        }
                    }
                }
            }
            if (card_juhe.size() > 0) {
                for (int i = 0; i < card_juhe.size(); i++) {
                    MarkerOptions options = card_juhe.get(i);
                    for (int j = 0; j < cardAlllist.size(); j++) {
                        CardInfoBean cardInfoBean = cardAlllist.get(j);
                        if (options.getTitle().contains(cardInfoBean.getShopid())) {
                            String url = cardInfoBean.getShoppurl();
                            LatLng pp = options.getPosition();
                            uploadJuHeImage(url, pp, options.getTitle());
                            break;
                        }
                    }
                }
            }
        } else if (select == 2) {
            aMap.clear();
            if (user.size() > 0) {
                for (int j = 0; j < user.size(); j++) {
                    String title = user.get(j);
                    for (int i = 0; i < userAlllist.size(); i++) {
                        UserInfoBean userInfoBean = userAlllist.get(i);
                        if (title.contains(userInfoBean.getUserid())) {
                            uploadFriendImage(userInfoBean);
                        }
                    }
                }
            }
            if (user_juhe.size() > 0) {
                for (int i = 0; i < user_juhe.size(); i++) {
                    for (int j = 0; j < userAlllist.size(); j++) {
                        UserInfoBean userInfoBean = userAlllist.get(j);
                        if (user_juhe.get(i).getTitle().contains(userInfoBean.getUserid())) {
                            String url = userInfoBean.getHeadurl();
                            LatLng pp = user_juhe.get(i).getPosition();
                            System.out.println("title==" + user_juhe.get(i).getTitle());
                            System.out.println("pp==" + pp);
                            System.out.println("url==" + url);
                            uploadJuHeImage(url, pp, user_juhe.get(i).getTitle());
                            break;
                        }
                    }
                }
            }
        }

    }


    public void setLeftPopData() {
        userInfoBean = App.getUserInfoBean();
        if (userInfoBean == null) {
            userInfoBean = new UserInfoBean();
        }
        nick_name.setText(userInfoBean.getNickname());
        if (!TextUtils
                .isEmpty(userInfoBean.getSignatures())) {
            qianming.setText(userInfoBean.getSignatures());
        } else {
            qianming.setHint("此时此刻,你想说点啥?");
        }

        try {
            if (Integer.parseInt(userInfoBean.getFollowcount()) > 999) {
                guanzhu_num.setText("999");
            } else {
                guanzhu_num.setText(userInfoBean.getFollowcount());
            }

        } catch (Exception e) {
            guanzhu_num.setText("0");
        }

        try {
            if (Integer.parseInt(userInfoBean.getFanscount()) > 999) {
                fans_num.setText("999");
            } else {
                fans_num.setText(userInfoBean.getFanscount());
            }

        } catch (Exception e) {
            fans_num.setText("0");
        }

        head_pic.setIsCircle(true);
        MImageLoader.displayImage(userInfoBean.getHeadurl(), head_pic);

        if (weidu_mesage == 0) {
            message_num.setText("");
            message_num.setVisibility(View.GONE);
        } else {
            message_num.setVisibility(View.VISIBLE);
            message_num.setText(weidu_mesage + "");
        }
        getMessgeCount();
    }


    public void getUserInfo(final boolean isfrist) {
        if (!isfrist) {
            showLoading();
        }
        UserManager.getInstance(this).getUserInfo(userid, userid, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (!isfrist) {
                    cancelLoading();
                }
                JSONObject jsonObject = result;
                if (jsonObject != null) {
                    jsonObject = result.getJSONObject("data");
                }
                userInfoBean = JSON.parseObject(jsonObject.toString(), UserInfoBean.class);
                App.setUserInfoBean(userInfoBean);
                if (isleftpop) {
                    setLeftPopData();
                }
            }

            @Override
            public void onFailure(String result) {
                if (!isfrist) {
                    cancelLoading();
                }
            }
        });
    }


    public void getUserTags() {
        UserManager.getInstance(MainActivity.this).getUserTags(new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                App.setItems(JSON.parseArray(result.getJSONArray("data").toString(), InterestEntity.class));
            }

            @Override
            public void onFailure(String result) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_CANCELED) {
            userInfoBean = App.getUserInfoBean();
            getUserInfo(false);
        }
    }

    boolean isjuhe;

    public void findRangeList(final boolean isshow) {
        if (!isshow) {
            showLoading();
        }
        String lat = String.valueOf(ltlg.latitude);
        String lng = String.valueOf(ltlg.longitude);
        UserManager.getInstance(MainActivity.this).findRangeList(SharedPreferencesUtils.getU_Id(this), pageno,
                pagesize, lat, lng, distance, select, new ResultCallBack() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        try {
                            final Handler hhandler = new Handler();
                            if (select == 1) {
                                MobclickAgent.onEvent(MainActivity.this, "main_card");
                                cardlist.clear();
                                if (result.getJSONArray("data") == null) {
                                    if (!isshow) {
                                        cancelLoading();
                                    }
                                    cardAlllist.clear();
                                    markerOptionsListall.clear();
                                    aMap.clear();
                                } else {
                                    cardlist = JSON.parseArray(result.getJSONArray("data").toString(), CardInfoBean.class);
                                    if (cardlist.size() > 0) {
                                        cardAlllist.clear();
                                        markerOptionsListall.clear();
                                        for (int i = 0; i < cardlist.size(); i++) {
                                            setCradMarker(cardlist.get(i), true);
                                        }
                                        cardAlllist.addAll(cardlist);
                                        handler.sendEmptyMessage(0);
                                        hhandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!isshow) {
                                                    cancelLoading();
                                                }
                                            }
                                        }, 2000);
                                    } else {
                                        if (!isshow) {
                                            cancelLoading();
                                        }
                                    }
                                }

                            } else if (select == 2) {
                                MobclickAgent.onEvent(MainActivity.this, "main_friend");
                                userlist.clear();
                                if (result.getJSONArray("data") == null) {
                                    if (!isshow) {
                                        cancelLoading();
                                    }
                                    userAlllist.clear();
                                    markerOptionsListall.clear();
                                    aMap.clear();
                                } else {
                                    userlist = JSON.parseArray(result.getJSONArray("data").toString(),
                                            UserInfoBean.class);

                                    if (userlist.size() > 0) {
                                        userAlllist.clear();
                                        markerOptionsListall.clear();
                                        for (int i = 0; i < userlist.size(); i++) {
                                            setFriendMarker(userlist.get(i), true);
                                        }
                                        userAlllist.addAll(userlist);
                                        handler.sendEmptyMessage(0);
                                        hhandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!isshow) {
                                                    cancelLoading();
                                                }
                                            }
                                        }, 2000);
                                    } else {
                                        if (!isshow) {
                                            cancelLoading();
                                        }
                                    }

                                }
                            }
                        } catch (Exception e) {
                            if (!isshow) {
                                cancelLoading();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String result) {
                        if (!isshow) {
                            cancelLoading();
                        }
                    }
                });
    }


    public List<UserInfoBean> getUserList(List<UserInfoBean> list) {
        List<UserInfoBean> newList = new ArrayList<UserInfoBean>();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (!list.subList(i + 1, size).contains(list.get(i))) { // 如该对象在list中存在,则不添加
                newList.add(list.get(i));
            }
        }
        return newList;
    }


    public void getThemeList() {
        String userid = SharedPreferencesUtils.getU_Id(this);
        UserManager.getInstance(this).getLastTheme(userid, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                themeBean = JSON.parseObject(result.getJSONObject("data").toString(), ThemeBean.class);
                if (!TextUtils.isEmpty(themeBean.getTitle())) {
                    huati_layout.setVisibility(View.VISIBLE);
                    huati_text.setText("#" + themeBean.getTitle());
                    huati_renshu.setText(themeBean.getJoinnum() + "人参与");
                    mhandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            huati_layout.setVisibility(View.GONE);
                            huati_layout.setClickable(false);
                            AlphaAnimationUtils.setHideAnimation(huati_layout, 1000);
                        }
                    }, 60 * 1000);
                }
            }

            @Override
            public void onFailure(String result) {

            }
        });
    }

    public void getShopCardInfo(final boolean isshow) {
        if (isshow) {
            showLoading();
        }
        UserManager.getInstance(MainActivity.this).getShopCardList(userid, shopid, pageno, pagesize, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (isshow) {
                    cancelLoading();
                }
                JSONObject jsonObject = result.getJSONObject("data");
                List<CardBean> cardpop = new ArrayList<CardBean>();
                if (pageno == 1) {
                    cardpopdata.clear();
                    cardpopdata = JSON.parseArray(jsonObject.getJSONArray("datalist").toString(), CardBean.class);
                    cardPopListAdpter = new CardPopListAdpter(MainActivity.this, cardpopdata);
                    cardlistview.setAdapter(cardPopListAdpter);
                } else {
                    cardpop = JSON.parseArray(jsonObject.getJSONArray("datalist").toString(), CardBean.class);
                    if (cardpop.size() > 0) {
                        cardpopdata.addAll(cardpop);
                        cardPopListAdpter = new CardPopListAdpter(MainActivity.this, cardpopdata);
                        cardlistview.setAdapter(cardPopListAdpter);
                    }
                }

            }

            @Override
            public void onFailure(String result) {
                if (isshow) {
                    cancelLoading();
                }
                if (pageno > 1) {
                    pageno--;
                }
            }

        });
    }

    public void getUserCardInfo(final boolean isshow) {
        if (isshow) {
            showLoading();
        }
        UserManager.getInstance(MainActivity.this).getUserCard(touserid, pageno, pagesize, "1", new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (isshow) {
                    cancelLoading();
                }
                JSONObject jsonObject = result.getJSONObject("data");
                List<CardBean> cardpop = new ArrayList<CardBean>();
                if (pageno == 1) {
                    userpopdata.clear();
                    userpopdata = JSON.parseArray(jsonObject.getJSONArray("datalist").toString(), CardBean.class);
                    cardListAdpter = new PersonPopCardListAdpter(MainActivity.this, userpopdata);
                    personlistview.setAdapter(cardListAdpter);
                } else {
                    cardpop = JSON.parseArray(jsonObject.getJSONArray("datalist").toString(), CardBean.class);
                    if (cardpop.size() > 0) {
                        userpopdata.addAll(cardpop);
                        cardListAdpter = new PersonPopCardListAdpter(MainActivity.this, userpopdata);
                        personlistview.setAdapter(cardListAdpter);
                    }
                }
            }

            @Override
            public void onFailure(String result) {
                if (isshow) {
                    cancelLoading();
                }
                if (pageno > 1) {
                    pageno--;
                }
            }
        });
    }


    @Override
    public void onLoadingMore() {
        if (select == 1) {
            if (!TextUtils
                    .isEmpty(cardpopInfoBean.getStorecardcount())) {
                if (Integer.parseInt(cardpopInfoBean.getStorecardcount()) > 0) {
                    pageno++;
                    cardlistview.onRefreshFinish();
                    getShopCardInfo(false);
                } else {
                    cardlistview.onRefreshFinish();
                }
            } else {
                cardlistview.onRefreshFinish();
            }
        } else {
            if (!TextUtils
                    .isEmpty(userInfoBean_pop.getSharecardcount())) {
                if (Integer.parseInt(userInfoBean_pop.getSharecardcount()) > 0) {
                    pageno++;
                    personlistview.onRefreshFinish();
                    getUserCardInfo(false);
                } else {
                    personlistview.onRefreshFinish();
                }
            } else {
                personlistview.onRefreshFinish();
            }
        }
    }


    public void updateGPS(String lat, String lng, String citycode, String adcode) {
        String userid = SharedPreferencesUtils.getU_Id(this);
        if (!TextUtils.isEmpty(userid)) {
            UserManager.getInstance(this).updateUserGPS(userid, lat, lng, citycode, adcode, new ResultCallBack() {
                @Override
                public void onSuccess(JSONObject result) {
                    Log.i("++++", "用户经纬度上传成功");
                }

                @Override
                public void onFailure(String result) {

                }
            });
        }
    }

    public void setAlis() {
        JPushInterface.setAlias(this, userid, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {

            }
        });
    }

    public void getMessgeCount() {
        String colume = "isread=?";
        String selectionArgs[] = {"0"};
        Cursor cu = App.db.loadMessage(colume, selectionArgs);
        if (cu != null && cu.getCount() > 0) {
            App.isreadmessage = cu.getCount();
        } else {
            App.isreadmessage = 0;
        }
        if (cu != null) {
            cu.close();
        }
        if (isleftpop) {
            if (App.isreadmessage > 0) {
                message_notify_num.setVisibility(View.VISIBLE);
                message_notify_num.setText(App.isreadmessage + "");
            } else {
                message_notify_num.setVisibility(View.GONE);
            }

        }
    }

    public void locat(final boolean isshow) {
        if (!NetworkUtil.isNetWorking(getApplicationContext())) {
            toast("网络连接失败无法定位");

        } else {
            try {
                mlocationClient = new AMapLocationClient(this);
            } catch (Exception e) {
                // 定位SDK未就绪（隐私合规未通过），不定位
                return;
            }
            mLocationOption = new AMapLocationClientOption();
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setInterval(2000);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
            mlocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation amapLocation) {
                    if (amapLocation != null) {
                        if (amapLocation.getErrorCode() == 0) {
                            Double geoLat = amapLocation.getLatitude();
                            Double geoLng = amapLocation.getLongitude();
                            App.city = amapLocation.getCity();
                            if (amapLocation.getCountry().contains("中国")) {
                                App.latlng = new LatLng(geoLat, geoLng);
                                App.lat = String.valueOf(geoLat);
                                App.lng = String.valueOf(geoLng);
                            } else {
                                App.lat = "39.9086611069";
                                App.lng = "116.3975273161";
                                App.latlng = new LatLng(Double.parseDouble(App.lat), Double.parseDouble(App.lng));
                            }
                            App.citycode = amapLocation.getExtras().getString("citycode");
                            App.addresscode = amapLocation.getAdCode();
                            mlocationClient.stopLocation();
                            if (isshow) {
                                aMap.moveCamera(CameraUpdateFactory.changeLatLng(App.latlng));
                            }
                        } else {
                            toast("定位失败，稍后在试");
                        }
                    }
                }
            });

        }
    }

}
