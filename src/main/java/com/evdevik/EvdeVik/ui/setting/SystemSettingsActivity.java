/*
 * Settings screen that switches message sound and auto-update on or off, clears cache and chat
 * data, checks for updates, opens the market page and logs out. onClick either flips a preference
 * at once or opens a TitleDialog tagged with the row's view id. onCancel then matches that same id
 * to run the confirmed action. Cache and chat clearing run on worker threads, which post a message
 * whose what is that id to h so the progress bar is hidden on the main thread. Update results
 * arrive in onResponseResult, which reports only while loadingDialog is showing.
 */
package com.evdevik.EvdeVik.ui.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.App;
import com.evdevik.EvdeVik.db.DatabaseManager;
import com.evdevik.EvdeVik.db.MsgDBManager;
import com.evdevik.EvdeVik.db.UserDBManager;
import com.evdevik.EvdeVik.dialog.TitleDialog;
import com.evdevik.EvdeVik.model.SystemUpdateManager;
import com.evdevik.EvdeVik.ui.ActionBarActivity;
import com.evdevik.EvdeVik.ui.login.BeginActivity;
import com.evdevik.EvdeVik.util.DataCleanManager;
import com.evdevik.EvdeVik.util.SharePreferenceUtil;
import com.evdevik.EvdeVik.utils.VersionObtain;

/**
 * 描述 系统设置
 */
@SuppressWarnings("deprecation")
public class SystemSettingsActivity extends ActionBarActivity implements View.OnClickListener, TitleDialog.OnCancelListener, SystemUpdateManager.OnMassageResponseListener {
    private RelativeLayout relative_clear_chat_records,
            relative_score, relative_feedback, relative_check_and_update, relative_crelative_message_promptache,relative_exit_sign,relative_common_problem;
    private ImageView Automaticdownload,gengxing,kaiguan;
    private ProgressBar progressBar1;
    private TextView text_cache_size;
    /**
     * Mirrors the message-sound preference loaded in init, where a stored 0 means off and anything
     * else means on; onClick flips it and writes 0 or 1 back.
     */
    private boolean tgTool = true;// 开关状态
    /**
     * Same on/off mirror for the auto-update preference, drawn with the same switch images through
     * setSoundState.
     */
    private boolean tgUpdate = true;

    /**
     * Created in init and released in onDestroy; it only plays a preview when the sound switch is
     * turned on.
     */
    private SoundPool soundPool;// 声明一个SoundPool
    private RelativeLayout include_back;
    private App appliaction;
    private SystemUpdateManager systemManager;
    /**
     * Built with the no-argument constructor while the activity is created, so it handles messages
     * on the main thread where views may be touched; msg.what carries the row's view id.
     */
    Handler h = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case R.id.relative_crelative_message_promptache:
                    progressBar1.setVisibility(View.GONE);
                    showToast("清除完成");
                    break;
                case R.id.relative_clear_chat_records:
                    progressBar1.setVisibility(View.GONE);
                    showToast("清除完成");
                    break;
                default:
                    break;
            }
        }
    };

    Runnable Checkforupdates = new Runnable() {

        public void run() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_settings);
        appliaction = (App) getApplication();
        systemManager = SystemUpdateManager.getInstance(this);
        init();
    }

    @Override
    protected void onDestroy() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        super.onDestroy();
    }

    private void init() {
        // Startup check with no loadingDialog.show() before it, unlike the update row, so
        // onResponseResult normally shows no toast for this result.
        systemManager.checkUpdate(VersionObtain.getVersion(this), getAccount().getUserId(), this);
        setActionBarTitle("系统设置");
        relative_clear_chat_records = (RelativeLayout) findViewById(R.id.relative_clear_chat_records);
        relative_score = (RelativeLayout) findViewById(R.id.relative_score);
        relative_feedback = (RelativeLayout) findViewById(R.id.relative_feedback);
        relative_check_and_update = (RelativeLayout) findViewById(R.id.relative_check_and_update);
        Automaticdownload = (ImageView) findViewById(R.id.Automaticdownload);
        relative_crelative_message_promptache = (RelativeLayout) findViewById(R.id.relative_crelative_message_promptache);
        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
        progressBar1.setVisibility(View.GONE);
        text_cache_size = (TextView) findViewById(R.id.text_cache_size);
        gengxing = (ImageView) findViewById(R.id.gengxing);
        kaiguan =(ImageView) findViewById(R.id.kaiguan);
        // Overwritten just below by setSoundState once the stored preference is read.
        kaiguan.setBackgroundResource(R.drawable.setting_1);
        relative_exit_sign =(RelativeLayout) findViewById(R.id.relative_exit_sign);
        relative_common_problem =(RelativeLayout) findViewById(R.id.relative_common_problem);
        relative_common_problem.setOnClickListener(this);
        relative_exit_sign.setOnClickListener(this);
        gengxing.setOnClickListener(this);
        kaiguan.setOnClickListener(this);
        relative_clear_chat_records.setOnClickListener(this);
        relative_score.setOnClickListener(this);
        relative_feedback.setOnClickListener(this);
        relative_check_and_update.setOnClickListener(this);
        Automaticdownload.setOnClickListener(this);
        relative_crelative_message_promptache.setOnClickListener(this);


        /**
         * 初始化SoundPool
         */
        soundPool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 5);
        // The play call in onClick uses sound id 1, so this must stay the first sample loaded into
        // this pool; loading is asynchronous, so an early play may be silent.
        soundPool.load(this, R.raw.muz, 1);

        // Any non-zero stored value counts as on, e.g. 1 or 2 both show setting_1.
        if (SharePreferenceUtil.getMessageSound(this) == 0) {
            tgTool = false;
            setSoundState(tgTool, kaiguan);
        } else {
            tgTool = true;
            setSoundState(tgTool, kaiguan);
        }
        if (SharePreferenceUtil.getAutoUpdate(this) == 0) {
            tgUpdate = false;
            setSoundState(tgUpdate, Automaticdownload);
        } else {
            tgUpdate = true;
            setSoundState(tgUpdate, Automaticdownload);
        }

        // If the size lookup throws, the label keeps whatever text the layout gave it.
        try {
            String totalCacheSize = DataCleanManager
                    .getTotalCacheSize(appliaction);
            text_cache_size.setText(totalCacheSize);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 设置声音的开关状态
     *
     * @param state 状态
     * @param view  控件
     */
    public void setSoundState(boolean state, View view) {
        // setting_1 is the "on" look and setting_2 the "off" look, shared by the sound and
        // auto-update switches.
        if (state) {
            view.setBackgroundResource(R.drawable.setting_1);
        } else {
            view.setBackgroundResource(R.drawable.setting_2);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kaiguan:// 开关控制
                // The preview sound plays only when switching from off to on, after the new value
                // is saved.
                if (tgTool) {
                    tgTool = false;
                    setSoundState(tgTool, kaiguan);
                    SharePreferenceUtil.setMessageSound(this, 0);
                } else {
                    tgTool = true;
                    setSoundState(tgTool, kaiguan);
                    SharePreferenceUtil.setMessageSound(this, 1);
                    // Arguments: sound id 1, full left and right volume, priority 0, no loop,
                    // normal rate.
                    soundPool.play(1, 1, 1, 0, 0, 1);
                }
                break;
            case R.id.relative_crelative_message_promptache:// 清除缓存

                // The row's view id goes into the dialog so the confirmation that comes back to
                // onCancel can be told apart from the chat and logout dialogs.
                new TitleDialog(this, "确定清除缓存", this, R.id.relative_crelative_message_promptache).show();
                break;
            case R.id.relative_clear_chat_records:// 清除聊天记录
                new TitleDialog(this, "确定清除聊天信息", this, R.id.relative_clear_chat_records).show();
                break;
            case R.id.relative_check_and_update:
                // Showing loadingDialog first is what lets onResponseResult toast the outcome of
                // this check.
                loadingDialog.show();
                systemManager.checkUpdate(VersionObtain.getVersion(this), getAccount().getUserId(), this);
                break;
            case R.id.relative_common_problem:
                startActivity(new Intent(this, CommonProblemActivity.class));
                break;
            case R.id.Automaticdownload:

                if (tgUpdate) {
                    tgUpdate = false;
                    setSoundState(tgUpdate, Automaticdownload);
                    SharePreferenceUtil.setAutoUpdate(this, 0);
                } else {
                    tgUpdate = true;
                    setSoundState(tgUpdate, Automaticdownload);
                    SharePreferenceUtil.setAutoUpdate(this, 1);
                }
                // Sent after the preference is written, so any receiver of this action reads the
                // new value.
                Intent receiver = new Intent(
                        "com.evdevik.updatechange");
                sendBroadcast(receiver);

                break;
            case R.id.relative_score://前往Android应用市场
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                // If no app handles market: URIs, the ActivityNotFoundException is caught and the
                // tap has no visible effect.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.relative_exit_sign://退出登录
                new TitleDialog(this, "确定退出登录", this, R.id.relative_exit_sign).show();
                break;


            default:
                break;
        }

    }


    /**
     * Runs the action for the view id its TitleDialog was built with; any other id is ignored.
     */
    @Override
    public void onCancel(int click) {
        switch (click) {
            case R.id.relative_crelative_message_promptache:
                // Hidden again by h once the worker posts its message.
                progressBar1.setVisibility(View.VISIBLE);
                Thread t1 = new Thread(new Runnable() {
                    public void run() {

                        DataCleanManager.cleanInternalCache(SystemSettingsActivity.this);
                        h.obtainMessage(R.id.relative_crelative_message_promptache)
                                .sendToTarget();
                    }
                });
                t1.start();
                // Set at once on the main thread, before the worker has finished, and not
                // recalculated afterwards.
                text_cache_size.setText("0KB");
                break;
            case R.id.relative_clear_chat_records:
                progressBar1.setVisibility(View.VISIBLE);
                Thread t2 = new Thread(new Runnable() {

                    public void run() {
                        // Messages are deleted, then user records, both on the worker thread; only
                        // after both does the handler get its message.
                        MsgDBManager db = (MsgDBManager) DatabaseManager
                                .getInterface(getBaseContext(), 3);
                        db.deleteMessage();
                        UserDBManager userdb = (UserDBManager) DatabaseManager.getInterface(getBaseContext(), 4);
                        userdb.delete();
                        h.obtainMessage(R.id.relative_clear_chat_records).sendToTarget();
                    }
                });
                t2.start();
                break;
            case R.id.relative_exit_sign://退出登录
                // Stored account and user info are reset before the jump to BeginActivity, so the
                // next screen finds no logged-in user.
                SharePreferenceUtil.clearAccount(this);
                SharePreferenceUtil.setUserInfo(this,"{}");
                Intent intent = new Intent(this, BeginActivity.class);
                // Together with clearAllActivity and finish, this leaves BeginActivity as the
                // screen shown after logout.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                appliaction.clearAllActivity();
                appliaction.setLogin(false);
                startActivity(intent);
                finish();
                break;
            default:
                break;


        }

    }

    @Override
    public void onResponseResult(boolean isSuccess, String ckresult, String fileurl) {
        // Only checks the user started from the update row have the dialog showing; "0" means no
        // update, "1" an update, and any other code just closes the dialog.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            if (isSuccess) {
                if ("0".equals(ckresult)) {
                    showToast("无需更新");
                } else if ("1".equals(ckresult)) {
                    showToast("有新版可以更新");
                }
            } else {
                showToast("检查失败");
            }
        }
    }
}
