/*
 * A cancellable dialog shows download-style progress: a bar, a percent label and a "KB/KB" label,
 * inflated from one layout and sized to 80% of screen width. Callers get its Handler from
 * getHandler and send messages with what == 1, arg1 as the current amount and arg2 as the total,
 * and the handler refreshes all three views. The bar receives current / 1000, so setMax takes a
 * maximum on that same scale.
 */
package com.evdevik.EvdeVik.View;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdevik.EvdeVik.BaseActivity;
import com.evdevik.EvdeVik.R;

public class EmbellishProgressDialog extends Dialog {

    private ProgressBar progressBar_dialog4;
    private TextView tv_dialog4_percent, tv_dialog4_progress;
    private EmbellishProgressDialog myDialog;
    private View views;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                int current = msg.arg1;
                int total = msg.arg2;
                // The bar uses a divide by 1000, not 1024: current 512000 gives progress 512.
                progressBar_dialog4.setProgress(current / 1000);
                // The 100L makes the multiply a long, so a large current cannot overflow int
                // before the divide: current 512000 and total 1024000 give 50%.
                tv_dialog4_percent.setText((int) (current * 100L / (float) total) + "%");
                // Integer division truncates: current 1536 shows as 1 KB.
                tv_dialog4_progress.setText(current / 1024 + " KB/" + total / 1024 + " KB");
            }
        }
    };

    public EmbellishProgressDialog(Context context) {
        super(context, R.style.dialog);
        // myDialog is only this dialog itself.
        myDialog = this;
        myDialog.setCancelable(true);
        myDialog.setCanceledOnTouchOutside(false);
        views = LayoutInflater.from(context).inflate(R.layout.dialog4, null);
        tv_dialog4_percent = (TextView) views.findViewById(R.id.tv_dialog4_percent);
        tv_dialog4_progress = (TextView) views.findViewById(R.id.tv_dialog4_progress);
        progressBar_dialog4 = (ProgressBar) views.findViewById(R.id.progressBar_dialog4);
        setContentView(views);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Example: a screenwidth of 1080 gives a window width of 864 pixels.
        p.width = (int) (BaseActivity.screenwidth * 0.8);
        getWindow().setAttributes(p);
    }

    public Handler getHandler() {
        return handler;
    }

    public void setMax(int max) {
        progressBar_dialog4.setMax(max);
    }

    public void showDialog() {
        // Calling this while the dialog is already visible does nothing.
        if (!myDialog.isShowing()) {
            myDialog.show();
        }
    }
}
