/*
 * Shows a blank page whose header action opens a bottom share sheet. Tapping the action calls
 * initPop, which inflates the sharepop layout into a new dialog with five platform rows and a
 * cancel button. Each row closes the sheet and sends the launcher image through a ShareAction to
 * one SHARE_MEDIA platform. All outcomes reach one listener, which shows a toast. onActivityResult
 * passes activity results on to UMShareAPI so that share flows returning through this activity can
 * finish.
 */
package com.evdevik.EvdeVik.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.evdevik.EvdeVik.BaseActivity;
import com.evdevik.EvdeVik.R;

public class EmptyActivity extends BaseActivity {
    /**
     * Built once in onCreate, before the share action exists, and attached to every share row, so
     * initPop can rely on it being set.
     */
    UMImage image;
    @Override
    public int setLayout() {
        return R.layout.empty;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("空白页面");
        image=new UMImage(this,R.drawable.ic_launcher);
        setBack();
        // Each tap calls initPop, which builds a fresh dialog, so no sheet state carries over
        // between taps.
        setRightText("分享", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享

                initPop();

            }
        });
    }
    /**
     * Views are looked up in the layout inflated here and not in the activity, because the rows
     * live only inside the dialog's content.
     */
    public void initPop(){
        final Dialog dlg = new Dialog(this, R.style.ActionSheet);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.sharepop, null);
        // A minimum width far beyond any screen width makes the sheet ask for the full width the
        // dialog window allows.
        layout.setMinimumWidth(10000);
        LinearLayout pop_wx = (LinearLayout) layout
                .findViewById(R.id.wx);
        LinearLayout pop_wxp = (LinearLayout) layout
                .findViewById(R.id.wxp);
        LinearLayout pop_qq = (LinearLayout) layout
                .findViewById(R.id.qq);
        LinearLayout pop_qqk = (LinearLayout) layout
                .findViewById(R.id.qqk);
        LinearLayout pop_wb = (LinearLayout) layout
                .findViewById(R.id.wb);

        Button cancel = (Button) layout.findViewById(R.id.btn_pop_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        pop_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row dismisses the sheet first, so it is not left open behind the platform's
                // share screen.
                dlg.dismiss();
                new ShareAction(EmptyActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
                        .withMedia(image)
                        .withText("hello umeng")
                        .withTitle("wxshare")
                        .withTargetUrl("http://www.example-app.example")
                        .share();
            }
        });
        pop_wxp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                new ShareAction(EmptyActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
                        .withMedia(image)
                        .withText("hello umeng")
                        .withTitle("wxshare")
                        .withTargetUrl("http://www.example-app.example")
                        .share();
            }
        });
        pop_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                new ShareAction(EmptyActivity.this).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener)
                        .withText("hello umeng")
                        .withMedia(image)
                        .withTitle("qqshare")
                        .withTargetUrl("http://www.example-app.example")
                        .share();
            }
        });
        pop_qqk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                // Unlike the WEIXIN and QQ rows, the QZONE row sets no title.
                new ShareAction(EmptyActivity.this).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener)
                        .withText("hello umeng")
                        .withMedia(image)
                        .withTargetUrl("http://www.example-app.example")
                        .share();
            }
        }); pop_wb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                // The SINA row sends only text and the image, with no title or target URL.
                new ShareAction(EmptyActivity.this).setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener)
                        .withText("sdsadadasdsd")
                        .withMedia(image)
                        .share();
            }
        });
        // 设置window属性
        Window w = dlg.getWindow();
        // The window's own attributes are edited in place and then applied through
        // onWindowAttributesChanged.
        android.view.WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        // BOTTOM gravity anchors the sheet to the lower edge, and x is zero so it is not shifted
        // sideways.
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        // Tapping outside closes the sheet, just like the cancel button.
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(layout);
        dlg.show();
    }
    /**
     * Shared by all five rows. Each callback prints the platform's enum name followed by a result
     * message.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
             Toast.makeText(EmptyActivity.this,platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
             Toast.makeText(EmptyActivity.this,platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
             Toast.makeText(EmptyActivity.this,platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the share SDK so it can complete a share that came back through
        // this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Left empty, because all setup happens in onCreate.
     */
    @Override
    public void initViews() {

    }

    @Override
    public void getDatas() {

    }


}
