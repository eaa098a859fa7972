/*
 * Base class for the app's FragmentActivity screens. onCreate removes the title bar, inflates the
 * layout id returned by setLayout, finds the CustomTitle bar and stores screen size and density in
 * statics. It then calls initViews and getDatas and checks the network. The latest created
 * activity becomes the static evevt target for NetBroadcastReceiver callbacks, and onNetChange
 * updates its network code. It also provides keyboard, dialog, toast and animated navigation
 * helpers, and forwards onResume and onPause to analytics and JPush.
 */
package com.evdevik.EvdeVik;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.evdevik.EvdeVik.View.NetUtil;
import com.evdevik.EvdeVik.custom.BaseInterface;
import com.evdevik.EvdeVik.custom.CustomTitle;
import com.evdevik.EvdeVik.dialog.LoadingDialog;
import com.evdevik.EvdeVik.http.NetBroadcastReceiver;
import com.evdevik.EvdeVik.utils.ScreenManager;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseActivity extends FragmentActivity implements
        BaseInterface, NetBroadcastReceiver.NetEvevt {
    private static final String TAG = "BaseActivity";

    /**
     * Static and rewritten by every activity's onCreate. Px2Dp divides by this value.
     */
    public static float scale;

    public static int screenwidth, screenHigh;

    public BaseActivity context = this;

    public LoadingDialog loadingDialog;
    private Dialog mDialog;// 自定义Dialog变量
    public ProgressDialog progressDialog;

    public CustomTitle title;
    public static ScreenManager screenManager = ScreenManager.getScreenManager();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, so setFullScreen comes first.
        setFullScreen(false);
        setContentView(setLayout());
        // Needs the layout to be set first. title is null when the layout has no R.id.ctitle, and
        // the title helpers then fail.
        loadTitle();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Static values, so the last created activity's display metrics are the ones every caller
        // sees.
        screenwidth = dm.widthPixels;
        screenHigh = dm.heightPixels;
        scale = getResources().getDisplayMetrics().density;// 取得屏幕密度

        loadingDialog = new LoadingDialog(this);

        // initViews and getDatas run after the layout, title and loadingDialog exist, so
        // subclasses can use them there.
        initViews();
        getDatas();
        // This activity becomes the network callback target. onDestroy clears it only if no newer
        // activity has taken it.
        evevt = this;
        inspectNet();


    }
    // 1: wifi, 0: 移动数据, -1: 无网络
    private int netModile;

    /**
     * 最近创建的Activity的网络变化回调
     */
    public static NetBroadcastReceiver.NetEvevt evevt;


    @Override
    public void onNetChange(int netMobile) {
        // Only netModile is updated. Unlike inspectNet, a change shows no toast.
        this.netModile = netMobile;
        isNetConnect();
    }

    /**
     * 检测网络是否连接
     *
     * @return
     */
    public boolean inspectNet() {
        this.netModile = NetUtil.getNetWrokState(BaseActivity.this);
        if (netModile == 1) {
            System.out.println("inspectNet：连接wifi");
        } else if (netModile == 0) {
            System.out.println("inspectNet:连接移动数据");
        } else if (netModile == -1) {
            System.out.println("inspectNet:当前没有网络");
            // Only the no-network case warns the user.
            toast("似乎已断开与互联网的连接。");
        }

        return isNetConnect();
    }

    /**
     * 判断有无网络 。
     *
     * @return true 有网, false 没有网络.
     */
    public boolean isNetConnect() {
        // Example: codes 1 and 0 give true, while -1 and any other code give false.
        if (netModile == 1) {
            return true;
        } else if (netModile == 0) {
            return true;
        } else if (netModile == -1) {
            return false;
        }
        return false;
    }


    /**
     * px转dp
     *
     * @param px
     * @return
     */
    public int Px2Dp(float px) {
        // Rounds half up. For example, px 7 at scale 2.0 gives 3.5 + 0.5 = 4.
        return (int) (px / scale + 0.5f);
    }


    /**
     * 通过view id获取相对应的组件
     *
     * @param id
     * @return
     */
    public final <E extends View> E getView(int id) {
        try {
            // The cast is unchecked, so E is whatever type the caller assigns to. findViewById
            // returns null for an id that is not in this layout.
            return (E) findViewById(id);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public void setFullScreen(boolean isFull) {
        if (isFull) {
            // Both branches remove the title bar, and true also sets the fullscreen window flag.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

    /**
     * 启动Activity
     *
     * @param clazz
     */
    public void startActivity(Class<? extends Activity> clazz) {
        this.startActivity(new Intent(this, clazz));
    }

    public void showTitle(String text) {
        title.setVisibility(View.VISIBLE);
        title.setTitle(text);
    }

    /**
     * 基本设置--Title
     */
    private void loadTitle() {
        title = (CustomTitle) getView(R.id.ctitle);
    }

    public void setRightText(String text, View.OnClickListener lisenter) {
        title.textView_right.setVisibility(View.VISIBLE);
        title.textView_right.setText(text);
        title.textView_right.setOnClickListener(lisenter);
    }

    public void setLeftImage(int res, View.OnClickListener lisenter) {
        title.imageView_left.setVisibility(View.VISIBLE);
        title.imageView_left.setImageResource(res);
        title.imageView_left.setOnClickListener(lisenter);
    }

    public void setBack() {
        title.imageView_left.setVisibility(View.VISIBLE);
        title.imageView_left.setImageResource(R.drawable.leftback);
        title.imageView_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard first, then finishes with the back slide animation.
                hintKbTwo();
                finishActivityByAniamtion();
            }
        });
    }

    /**
     * 隐藏软键盘
     */
    public void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            // Also checks the focused view's window token, which hideInputMethod does not.
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public static void ShowKeyboard(final EditText name) {
        final Timer timer = new Timer();
        // Shows the keyboard for the given field after 998 ms on the Timer's background thread. It
        // then cancels the timer, so the timer thread ends after this single run.
        timer.schedule(new TimerTask() {
                           public void run() {
                               InputMethodManager inputManager = (InputMethodManager) name.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                               inputManager.showSoftInput(name, 0);
                               timer.cancel();
                           }
                       },
                998);
    }

    public void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 显示圆形进度条的对话框
     *
     * @param mContext 上下文对象
     */
    public void showRoundProcessDialog(Context mContext) {
        DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // HOME or BACK cancels the dialog, and touches outside it do not.
                if (keyCode == KeyEvent.KEYCODE_HOME
                        || keyCode == KeyEvent.KEYCODE_BACK) {
                    mDialog.cancel();
                    return true;
                }
                return false;
            }
        };
        // Each call replaces mDialog, so showRoundProcessDialogCancel only reaches the latest
        // dialog.
        mDialog = new AlertDialog.Builder(mContext).create();
        mDialog.setOnKeyListener(keyListener);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        // An AlertDialog installs its own content when first shown, so the custom layout is set
        // after show to replace that content.
        mDialog.setContentView(R.layout.loading_process_dialog_color);
    }

    public void showRoundProcessDialogCancel() {
        if (mDialog != null) {
            mDialog.cancel();
        }
    }

    /**
     * 获取页面是否在loading
     */
    public boolean isLoading() {
        // loadingDialog is created in onCreate, so the loading helpers need onCreate to have run.
        return loadingDialog.isShowing();
    }

    /**
     * show loading
     */
    public void showLoading() {
        // Any exception thrown while showing is caught, and the method just returns.
        try {
            if (!loadingDialog.isShowing()) {
                loadingDialog.setCanCancel(false);
                loadingDialog.show();
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * show loading
     */
    public void showLoading(boolean isRequest) {

        if (!loadingDialog.isShowing()) {
            // isRequest sets whether the user can cancel the dialog. This overload has no try
            // block around show.
            loadingDialog.setCanCancel(isRequest);
            loadingDialog.show();
        }

    }

    /**
     * 取消loading
     */
    public void cancelLoading() {
        if (loadingDialog.isShowing())
            loadingDialog.cancel();
    }

    /**
     * 按键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches super, so the default back handling does not run. The activity
        // finishes with the back slide animation instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivityByAniamtion();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 隐藏软键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // When a view has focus, a touch down hides the keyboard through App.manager and
            // returns that result without calling super.
            if (getCurrentFocus() != null
                    && getCurrentFocus().getWindowToken() != null) {
                return App.manager.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }

        }
        return super.onTouchEvent(event);
    }

    /**
     * Returns the layout resource id that onCreate inflates.
     */
    public abstract int setLayout();

    public void finishActivityByAniamtion() {
        BaseActivity.this.finish();
        // overridePendingTransition has to follow finish or startActivity directly to apply to
        // that transition.
        this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    public void startActivityByAniamtion(Intent intent) {
        this.startActivity(intent);
        this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

    }


    public void startExitsActivityByAniamtion(Intent intent) {
        // REORDER_TO_FRONT brings an existing instance of the target in this task to the top
        // instead of creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        this.startActivity(intent);
        this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

    }

    public void startActivityByAniamtion(Class<?> intent) {
        Intent activity = new Intent(this, intent);
        this.startActivity(activity);
        this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

    }

    public void startActivityForResultByAniamtion(Intent intent, int requestCode) {
        this.startActivityForResult(intent, requestCode);
        this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause below, so analytics and push track when this screen is in the
        // foreground.
        MobclickAgent.onResume(this);
        // 极光推送
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // 极光推送
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The static reference is cleared only if it still points here. That keeps a newer
        // activity's registration and releases this one after destroy.
        if (evevt == this) {
            evevt = null;
        }
        super.onDestroy();
    }


    public void toast(String string) {
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
    }


}
