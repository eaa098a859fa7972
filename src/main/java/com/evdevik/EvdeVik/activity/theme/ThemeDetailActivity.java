/*
 * Shows one discussion topic in a JavaScript-enabled WebView, with a comment box, a share sheet
 * and a favorite toggle below it. initViews reads the topic id and backtype from the intent, wires
 * the controls and then calls getThemeInfo. getThemeInfo fetches the topic, builds the page URL,
 * loads it, and caches the share title, text, thumbnail and favorite flag that the share sheet and
 * the toggle read later. A posted reply goes to the server and is then injected into the page
 * through a JavaScript call, while the page opens user profiles through the exposed bridge object.
 * On destroy, backtype decides whether to set a result or open MainActivity.
 */
package com.evdevik.EvdeVik.activity.theme;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.evdevik.EvdeVik.App;
import com.evdevik.EvdeVik.BaseActivity;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.activity.main.MainActivity;
import com.evdevik.EvdeVik.activity.personInfo.PersonDetailActivity;
import com.evdevik.EvdeVik.bean.ThemeBean;
import com.evdevik.EvdeVik.http.ResultCallBack;
import com.evdevik.EvdeVik.http.UserManager;
import com.evdevik.EvdeVik.utils.SharedPreferencesUtils;

public class ThemeDetailActivity extends BaseActivity {
    ImageView share_image;
    ImageView collect_image;
    /**
     * Favorite state as the server returns it: "0" means not favorited, and any other value is
     * treated as favorited by the toggle and the icon code.
     */
    String isfavorite="0";

    WebView webView;
    String themeid;
    String themeurl;
    EditText prise_edit;
    TextView send;
    /**
     * Full page URL built in getThemeInfo; every share target appends "&plantform=android" to it.
     */
    String url;
    String userid;
    ThemeBean themeBean;
    /**
     * Share title, thumbnail URL and text; they stay empty strings until getThemeInfo succeeds.
     */
    String themetitle="";
    String themeimage="";
    String themetext="";
    /**
     * Copied from the "backtype" extra. 0, which is also the default when the extra is absent,
     * makes onDestroy only set a result; any other value makes it open MainActivity.
     */
    int backtype=0;

    @Override
    public int setLayout() {
        return R.layout.themedetail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("话题详情");
        setBack();
    }

    @Override
    public void initViews() {
        themeid = getIntent().getStringExtra("themeid");
        backtype = getIntent().getIntExtra("backtype", 0);
        // Read once here and reused for the page URL and for replies; the favorite calls read the
        // id again on their own.
        userid = SharedPreferencesUtils.getU_Id(this);
        webView=(WebView)findViewById(R.id.webView);
        share_image=(ImageView)findViewById(R.id.share_image);
        collect_image=(ImageView)findViewById(R.id.collect_image);
        send=(TextView)findViewById(R.id.send);
        prise_edit=(EditText) findViewById(R.id.prise_edit);
        share_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSharePop();
            }
        });
        prise_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // While the trimmed text is non-empty, the send button replaces share and
                // favorite; clearing the box swaps them back. Typing only spaces keeps send
                // hidden.
                if(prise_edit.getText().toString().trim().length()>0){
                    share_image.setVisibility(View.GONE);
                    collect_image.setVisibility(View.GONE);
                    send.setVisibility(View.VISIBLE);
                }else{
                    share_image.setVisibility(View.VISIBLE);
                    collect_image.setVisibility(View.VISIBLE);
                    send.setVisibility(View.GONE);
                }
            }
        });
        prise_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Losing focus hides the soft keyboard.
                if(!b){
                    hideInputMethod();
                }
            }
        });
        // JavaScript has to be on for the appAppendHtml call that replyTheme injects and for page
        // scripts to reach the bridge registered next.
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts see JavaScriptObject under the name "evdevik"; only its
        // @JavascriptInterface methods can be called.
        webView.addJavascriptInterface(new JavaScriptObject(this), "evdevik");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Closes the loading dialog that getThemeInfo opened when a page finishes; the
                // isShowing check skips later navigations where no dialog is open.
                if(loadingDialog.isShowing())
                    cancelLoading();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps every link inside this WebView instead of handing it to a browser;
                // returning true marks the load as handled.
                view.loadUrl(url);
                return true;
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the untrimmed text, but the send button is only visible once the trimmed
                // text is non-empty.
                if(TextUtils.isEmpty(prise_edit.getText().toString())){
                    toast("请输入评价内容");
                }else{
                    replyTheme(prise_edit.getText().toString());
                }
            }
        });
        collect_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses by the current flag: "0" adds the favorite, any other value removes it.
                // The flag and the icon change only in the success callbacks.
                if(isfavorite.equals("0")){
                    collectTheme();
                }else{
                    delCollectTheme();
                }
            }
        });
        getThemeInfo();
    }
    /**
     * On success, parses the "data" object into a ThemeBean and builds url from a fixed host, the
     * bean's url path, the user id, "&tid=" and the topic id. It then loads that url and caches
     * the share fields and favorite state. The loading dialog closes in onPageFinished, or here if
     * parsing throws or the request fails.
     */
    public void getThemeInfo(){
        showLoading();
        UserManager.getInstance(this).getThemeInfo(SharedPreferencesUtils.getU_Id(this), themeid, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    JSONObject object=result;
                    // If result is null, object stays null, toString throws, and the catch only
                    // closes the loading dialog.
                    if(object!=null){
                        object=result.getJSONObject("data");
                    }
                    themeBean= JSON.parseObject(object.toString(),ThemeBean.class);
                    url="http://share.sample-app.example"+themeBean.getUrl()+userid+"&tid="+themeid;
                    webView.loadUrl(url);
                    image=new UMImage(ThemeDetailActivity.this,themeBean.getThumurl());
                    themeurl=themeBean.getUrl();
                    themetitle=themeBean.getTitle();
                    themeimage=themeBean.getThumurl();
                    themetext=themeBean.getHotreply();
                    isfavorite=themeBean.getIsfavorite();
                    // Shows the not-favorited icon for "0" and the favorited icon for any other
                    // value.
                    if (isfavorite.equals("0")){
                        collect_image.setBackgroundResource(R.drawable.shoucang);
                    }else {
                        collect_image.setBackgroundResource(R.drawable.yishoucang);
                    }
                    // When the topic has no hot reply, the title is used as the share text.
                    if(TextUtils.isEmpty(themetext))
                        themetext=themetitle;

                }catch (Exception e){
                    cancelLoading();
                }
            }

            @Override
            public void onFailure(String result) {
                cancelLoading();
            }
        });
    }
    /**
     * Thumbnail used as share media; null until getThemeInfo succeeds.
     */
    UMImage image;
    /**
     * Logs a share analytics event, then shows an action sheet with five share targets and a
     * cancel button.
     */
    public void initSharePop() {
        MobclickAgent.onEvent(ThemeDetailActivity.this, "theme_share");
        final Dialog dlg = new Dialog(this, R.style.ActionSheet);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.sharepop, null);
        // The very large minimum width stretches the sheet across the whole dialog window.
        layout.setMinimumWidth(10000);

        LinearLayout pop_wx=(LinearLayout)layout.findViewById(R.id.wx);
        LinearLayout pop_wxp=(LinearLayout)layout.findViewById(R.id.wxp);
        LinearLayout pop_qq=(LinearLayout)layout.findViewById(R.id.qq);
        LinearLayout pop_qqk=(LinearLayout)layout.findViewById(R.id.qqk);
        LinearLayout pop_wb=(LinearLayout)layout.findViewById(R.id.wb);
        TextView cancel = (TextView) layout.findViewById(R.id.btn_pop_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        pop_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each target dismisses the sheet, reports the share to the server, then shares
                // the cached title, text, thumbnail and tagged url through the share library.
                dlg.dismiss();
                sendSubjectShareAccount();
                new ShareAction(ThemeDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener).withMedia(image).withText(themetext).withTitle(themetitle).withTargetUrl(url+"&plantform=android").share();
            }
        });
        pop_wxp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                sendSubjectShareAccount();
                new ShareAction(ThemeDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
        .setCallback(umShareListener).withMedia(image).withText(themetext).withTitle(themetitle).withTargetUrl(url+"&plantform=android").share();
            }
        });
        pop_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                sendSubjectShareAccount();
                new ShareAction(ThemeDetailActivity.this).setPlatform(SHARE_MEDIA.QQ)
                .setCallback(umShareListener).withMedia(image).withText(themetext).withTitle(themetitle).withTargetUrl(url+"&plantform=android").share();
            }
        });
        pop_qqk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                sendSubjectShareAccount();
                // Unlike the other targets, this one sets no title.
                new ShareAction(ThemeDetailActivity.this).setPlatform(SHARE_MEDIA.QZONE)
                .setCallback(umShareListener).withMedia(image).withText(themetext).withTargetUrl(url+"&plantform=android").share();
            }
        });
        pop_wb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                sendSubjectShareAccount();
                // This target gets the title, text and link joined into one text body instead of a
                // separate title and target URL.
                new ShareAction(ThemeDetailActivity.this).setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener)
        .withText(themetitle+":"+themetext+url+"&plantform=android").withMedia(image).share();
            }
        });
        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        final int cMakeBottom = -1000;
        lp.y = cMakeBottom;
        // Bottom gravity anchors the sheet to the bottom of the screen.
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        // A tap outside the sheet closes it, like the cancel button.
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(layout);
        dlg.show();
    }
    /**
     * Toasts on share success or error; a cancelled share shows nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(ThemeDetailActivity.this, " 分享成功!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ThemeDetailActivity.this, " 分享失败!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the share library so shares that return through another app's
        // activity can finish and reach umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String value){
        if(value==null){
            return null;
        }
        // Backslashes are replaced first so the ones added for quotes and line breaks are not
        // doubled again. For example, a'b becomes a\'b. A null value passes through and is
        // concatenated as the text null.
        return value.replace("\\","\\\\").replace("'","\\'").replace("\n","\\n").replace("\r","\\r");
    }

    /**
     * On success, takes the "data" field as the new reply id and clears the box. It then appends
     * the reply to the page by calling talkContentObj.appAppendHtml with user id, nickname, avatar
     * URL, content and reply id, each escaped for a single-quoted literal.
     */
    public void replyTheme(final String content){
        showLoading();
        MobclickAgent.onEvent(ThemeDetailActivity.this, "theme_prise");
        UserManager.getInstance(this).replyTheme(userid, themeid, content, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                cancelLoading();
                final String repid=result.getString("data");
                // Clearing the text also brings the share and favorite buttons back through the
                // text watcher.
                prise_edit.setText(null);
                final String nickname= App.userInfoBean.getNickname();
                final String userHead= App.userInfoBean.getHeadurl();
                webView.loadUrl("javascript:talkContentObj.appAppendHtml('"+escapeJs(userid)+"','"+escapeJs(nickname)+"','"+escapeJs(userHead)+"','"+escapeJs(content)+"','"+escapeJs(repid)+"')");
            }

            @Override
            public void onFailure(String result) {
                cancelLoading();
                toast(result);
            }
        });
    }
    /**
     * Removes the favorite for the stored user; only success resets the flag to "0" and restores
     * the plain icon.
     */
    public void delCollectTheme(){
        showLoading();
        String userid= SharedPreferencesUtils.getU_Id(this);
        UserManager.getInstance(this).delCollectTheme(userid, themeid, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                cancelLoading();
                toast("话题取消收藏成功");
                isfavorite="0";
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
     * Adds the favorite for the stored user; only success sets the flag to "1" and shows the
     * favorited icon.
     */
    public void collectTheme(){
        MobclickAgent.onEvent(ThemeDetailActivity.this, "theme_collect");
        showLoading();
        String userid= SharedPreferencesUtils.getU_Id(this);
        UserManager.getInstance(this).collectTheme(userid, themeid, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                cancelLoading();
                toast("话题收藏成功");
                isfavorite="1";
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
     * Reports a share of this topic to the server and ignores both outcomes. It is called before
     * the share itself runs, so it counts attempts, not completed shares.
     */
    public void sendSubjectShareAccount(){
        UserManager.getInstance(this).sendSubjectShareAccount(themeid, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
            }

            @Override
            public void onFailure(String result) {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets result 0, finishes with the animation and returns false. Every other
        // key gets the default handling.
        boolean back=false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 点击的是返回键
            setResult(0);
            finishActivityByAniamtion();
        }else{
            back= super.onKeyDown(keyCode, event);

        }
        return back;
    }
    @Override
    protected void onDestroy() {
        // backtype 0 logs a back event and sets result 0. Any other value starts MainActivity
        // while this activity is being torn down.
        if(backtype==0){
            MobclickAgent.onEvent(ThemeDetailActivity.this, "theme_back");
            setResult(0);
        }else{
            Intent intent=new Intent(this,MainActivity.class);
            startActivityByAniamtion(intent);
        }
        super.onDestroy();
    }
    /**
     * Bridge object handed to page JavaScript in initViews.
     */
    public class JavaScriptObject{
        Context mContxt;

        public JavaScriptObject(Context mContxt){
            this.mContxt=mContxt;
        }
        @JavascriptInterface
        public void getUserId(String userid){
            Intent intent=new Intent(ThemeDetailActivity.this, PersonDetailActivity.class);
            intent.putExtra("userid",userid);
            startActivityByAniamtion(intent);
        }
    }
    @Override
    public void getDatas() {

    }
}
