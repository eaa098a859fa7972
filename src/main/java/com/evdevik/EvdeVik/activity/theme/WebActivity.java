/*
 * Shows one system message whose title, body and time arrive as intent extras, and marks that
 * message as read in the local database by its "id" extra. Setup happens entirely in onCreate, and
 * both the back key and onDestroy set result 0.
 */
package com.evdevik.EvdeVik.activity.theme;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.evdevik.EvdeVik.App;
import com.evdevik.EvdeVik.BaseActivity;
import com.evdevik.EvdeVik.R;

public class WebActivity extends BaseActivity {
    TextView titles;
    TextView message;
    TextView time;
    String titleString;
    String messageString;
    String timeString;
    String id;
    @Override
    public int setLayout() {
        return R.layout.web;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("系统消息");
        setBack();
        titleString=getIntent().getStringExtra("titleString");
        messageString=getIntent().getStringExtra("message");
        timeString=getIntent().getStringExtra("time");
        id=getIntent().getStringExtra("id");
        titles=(TextView)findViewById(R.id.titleString);
        message=(TextView)findViewById(R.id.message);
        time=(TextView)findViewById(R.id.time);
        titles.setText(titleString);
        message.setText(messageString);
        time.setText(timeString);
        setRead();
    }

    @Override
    public void initViews() {

    }


    /**
     * Runs as soon as the message is shown. parseInt throws NumberFormatException on a missing or
     * non-numeric id; otherwise the row with that id gets isread '1'.
     */
    public void setRead(){
        App.db.update("update message set isread='1' where id="+Integer.parseInt(id));
    }


    @Override
    public void getDatas() {

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean back=false;
        // The back key sets result 0, finishes with the animation and returns false; other keys
        // get the default handling.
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
        setResult(0);
        super.onDestroy();
    }
}
