/*
 * Shows a one-off guide image in a centred dialog. Callers get the shared instance with
 * getInstance, then call initPersonPop with a drawable resource and a type code. Tapping the image
 * closes the dialog and stores "1" through setIsFristMain, setIsFristPerson or setIsFristCard for
 * type "0", "1" or "2". Any other type only closes it.
 */
package com.evdevik.EvdeVik.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.utils.SharedPreferencesUtils;

/**
 *  显示引导图的对话框，点击后记录已显示
 */
public class ShowIntroduce {
	private Context context;
	/**
	 * One instance for the whole process. The context from the latest getInstance call is the one
	 * kept; earlier contexts are replaced.
	 */
	private static ShowIntroduce instance = null;
	Dialog persondia;
	/*
	 * 单例模式
	 */
	private ShowIntroduce(Context context) {
		super();
		this.context = context;
	}

	public static synchronized ShowIntroduce getInstance(Context context) {
		if (instance == null) {
			instance = new ShowIntroduce(context);
		}
		instance.context = context;
		return instance;
	}
	public void initPersonPop(int id,final String type) {
        // A new dialog is built on every call and stored in this field. The tap handler reads the
        // field at tap time, so it dismisses whichever dialog was created last.
        persondia = new Dialog(context, R.style.ActionSheetCenterPoP);
        final LinearLayout layout = (LinearLayout) ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.showintroduce, null);
        LinearLayout pop_layout = (LinearLayout) layout.findViewById(R.id.pop_layout);
        ImageView introduce = (ImageView) layout.findViewById(R.id.introduce);
        pop_layout.setBackgroundResource(id);
        introduce.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	persondia.dismiss();
            	// type must be non-null, since equals is called on it.
            	if(type.equals("0")){
            		SharedPreferencesUtils.setIsFristMain(context,"1");
            	}else if(type.equals("1")){
            		SharedPreferencesUtils.setIsFristPerson(context,"1");
            	}else if(type.equals("2")){
            		SharedPreferencesUtils.setIsFristCard(context,"1");
            	}
            }
        });

			Window w = persondia.getWindow();
			WindowManager.LayoutParams lp = w.getAttributes();
			lp.x = 0;
			lp.y = 0;
			lp.gravity = Gravity.CENTER;
			persondia.onWindowAttributesChanged(lp);

			persondia.setCanceledOnTouchOutside(true);
			persondia.setContentView(layout);
			// This turns off cancelling with the back key, so tapping the image is the path that
			// closes the dialog and records the flag.
			persondia.setCancelable(false);
			persondia.show();

    }

}
