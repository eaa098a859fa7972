/*
 * Shows the user agreement layout under an action bar titled for it, with no other logic.
 */
package com.evdevik.EvdeVik.ui.login;

import android.os.Bundle;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.ui.ActionBarActivity;

public class UserAgreementActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        setActionBarTitle("用户协议");
    }
}
