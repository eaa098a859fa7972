/*
 * Second registration step: collects nickname, sex, birthday and region, checks them, and sends
 * them with the stored account's user id through RegisterInfoManager. Nickname and sex are
 * prefilled from the stored account when present. Birthday and region come from picker dialogs
 * that are created on the first tap and then reused, and the region dialog also supplies the
 * Cityinfo whose codes are sent. On a successful reply, onInfoResult opens RegisterActivity_3 with
 * the register flag and the chosen sex.
 */
package com.evdevik.EvdeVik.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.tendcloud.tenddata.TCAgent;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.App;
import com.evdevik.EvdeVik.dialog.Cityinfo;
import com.evdevik.EvdeVik.dialog.CtityPickerDialog;
import com.evdevik.EvdeVik.dialog.DoubleDatePickerDialog;
import com.evdevik.EvdeVik.entity.login.AccountEntity;
import com.evdevik.EvdeVik.model.login.RegisterInfoManager;
import com.evdevik.EvdeVik.ui.ActionBarActivity;
import com.evdevik.EvdeVik.util.CheckText;
import com.evdevik.EvdeVik.util.SharePreferenceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * @ClassName: RegisterActivity_2
 * @Package com.evdevik.EvdeVik.ui.login
 * @Description: 注册页面二, 输入姓名，性别，出生年月, 所在地
 */
public class RegisterActivity_2 extends ActionBarActivity implements RegisterInfoManager.OnRegisterResponseListener {

    private RegisterInfoManager mInfoManager;

    private EditText mNameEditText, mBirthDay, mCity;
    private View mBack;
    private String name, bithday, cityName;
    private Button btnNext;
    private CheckBox mImageMan, mImageWen;
    private View mBirthDayWrap, mCityWrap;
    private DoubleDatePickerDialog dateDialog;
    private CtityPickerDialog cityDialog;
    /**
     * Sex code sent to the server: 1 for male, 0 for female, and -1 until initView runs
     * setSexBegin.
     */
    private int sex = -1;
    /**
     * Region picked in the dialog; it stays null until onCitySet runs, and commitInfo refuses to
     * submit while it is null.
     */
    private Cityinfo city = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_2);
        mInfoManager = new RegisterInfoManager(this, this);
        ((App) getApplication()).addActivity(this);
        initView();
    }

    private void initView() {
        setActionBarTitle(getResourceString(R.string.register_base_info));
        mImageMan = (CheckBox) findViewById(R.id.register_check_box_male);
        mImageWen = (CheckBox) findViewById(R.id.register_check_box_female);
        mBirthDayWrap = findViewById(R.id.register_birth_day_wrap);
        mCityWrap = findViewById(R.id.register_city_wrap);

        mNameEditText = (EditText) findViewById(R.id.register_name_text);
        mBirthDay = (EditText) findViewById(R.id.register_birth_text);
        mCity = (EditText) findViewById(R.id.register_city_text);
        btnNext = (Button) findViewById(R.id.button_next);
        mBack = findViewById(R.id.action_bar_back);
        // Prefilled only when the account has a non-empty nickname.
        if (getAccount().getNickname() != null && !"".equals(getAccount().getNickname())) {
            mNameEditText.setText(getAccount().getNickname());
        }
        // Male is selected by default; a stored sex of "1" or "0" then overrides it.
        setSexBegin();
        initListener(mImageMan);
        initListener(mImageWen);
        initListener(mBirthDayWrap);
        initListener(mCityWrap);
        initListener(btnNext);
        initListener(mBack);
        if ("1".equals(getAccount().getSex())) {
            setMan();
        } else if ("0".equals(getAccount().getSex())) {
            setWen();
        }
    }

    private void commitInfo() {
        name = mNameEditText.getText().toString();
        bithday = mBirthDay.getText().toString();
        cityName = mCity.getText().toString();

        // Checks run in order and stop at the first failure: sex, empty nickname, reserved words,
        // spaces, special characters or emoji, length, birthday, region.
        if (sex == -1) {
            showToast("请选择用户性别");
        } else if (name == null || "".equals(name.trim())) {
            showToast("请输入昵称");
        } else if (name != null && (name.contains("星小秘") || name.contains("星后") || name.contains("回合")
                || name.contains("官方"))) {
            showToast("昵称不能包含    星小秘、星后、回合、官方");
        } else if (name.contains(" ")) {
            showToast("用户昵称不允许包含空格");
        } else if (CheckText.isContainsSpecialWord(name.trim()) || CheckText.isContainsSpecialEm(name.trim())) {
            showToast("昵称不支持特殊符号，请重新输入");
        } else if (name.getBytes().length < 4) {
            showToast("昵称太短，请重新输入");
        } else if (bithday == null || "".equals(bithday.trim())) {
            showToast("请选择生日!");
        } else {
            // Both the picked Cityinfo and the field text must be present.
            if (city == null || "".equals(cityName.trim())) {
                showToast("选择地区!");
            } else {
                loadingDialog.show();
                AccountEntity entity = getAccount();
                // Region sent as city.getPcode() and city.getCode() joined by a hyphen, so P and C
                // give "P-C".
                String code = city.getPcode() + "-" + city.getCode();
                // Sex goes as its string form, "1" or "0"; the last argument is empty.
                mInfoManager.registerInfo(name, entity.getUserId(), bithday, sex + "", code, "");
            }
        }
    }

    private void setSexBegin() {
        mImageMan.setBackgroundResource(R.drawable.login_choose);
        mImageWen.setBackgroundResource(R.drawable.login_unchoose);
        sex = 1;
    }

    private void setWen() {
        mImageMan.setBackgroundResource(R.drawable.login_unchoose);
        mImageWen.setBackgroundResource(R.drawable.login_choose);
        sex = 0;
    }

    private void setMan() {
        mImageMan.setBackgroundResource(R.drawable.login_choose);
        mImageWen.setBackgroundResource(R.drawable.login_unchoose);
        sex = 1;
    }

    @Override
    public void onBtnClick(View view) {
        super.onBtnClick(view);
        switch (view.getId()) {
            case R.id.button_next:
                commitInfo();
                break;
            case R.id.action_bar_back:
                finish();
                break;
            case R.id.register_check_box_male:
                setMan();
                break;
            case R.id.register_check_box_female:
                setWen();
                break;

            case R.id.register_birth_day_wrap:
                if (dateDialog == null) {
                    // Initial picker position. onDateSet adds one to the month it receives, so
                    // months here are zero-based and 7 stands for August.
                    int currentYear = 1990;
                    int currentMonth = 7;
                    int currentDay = 1;
                    dateDialog = new DoubleDatePickerDialog(this, new DoubleDatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth) {
                            // Written without zero padding: year 1990, month index 0 and day 5
                            // give "1990-1-5". This text is what commitInfo sends as the birthday.
                            mBirthDay.setText((startYear) + "-" +(startMonthOfYear + 1) + "-" + (startDayOfMonth));
                            mBirthDay.setTextColor(Color.BLACK);
                        }
                    }, currentYear, currentMonth, currentDay);
                }
                // Bounds are reapplied on every tap: 1950-08-01 to 2005-08-01, parsed as midnight
                // in the device's default time zone and passed as epoch milliseconds.
                SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date date=sdf.parse("2005-08-01");
                    Date mindate=sdf.parse("1950-08-01");
                    dateDialog.setMaxDate(date.getTime());
                    dateDialog.setMinDate(mindate.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The reused dialog is shown only if it is not already visible, so repeated taps
                // do not stack it.
                if (!dateDialog.isShowing()) {
                    dateDialog.show();
                }
                break;
            case R.id.register_city_wrap:
                if (cityDialog == null) {
                    cityDialog = new CtityPickerDialog(this, new CtityPickerDialog.OnCitySetListener() {
                        @Override
                        public void onCitySet(String city_string, Cityinfo city1) {
                            mCity.setText(city_string);
                            city = city1;
                            mCity.setTextColor(Color.BLACK);
                        }
                    });
                }
                if (!cityDialog.isShowing()) {
                    cityDialog.show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onInfoResult(boolean isSuccess) {
        // On failure only the loading dialog is dismissed, and the page stays open for correction.
        loadingDialog.dismiss();
        if (isSuccess) {
            TCAgent.onEvent(RegisterActivity_2.this, "register", "register 2 ok");
            Intent intent = new Intent(this, RegisterActivity_3.class);
            intent.putExtra("register", true);
            intent.putExtra("sex",sex);
            startActivity(intent);
        }
    }

    /**
     * Serializes the current form, including the Cityinfo object, to a JSON string with fastjson
     * and hands it to SharePreferenceUtil.saveRigister2Data.
     */
    private void savaData() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("sex", sex);
        hashMap.put("nickname", mNameEditText.getText().toString());
        hashMap.put("birthday", mBirthDay.getText().toString());
        hashMap.put("cityname", mCity.getText().toString());
        hashMap.put("city", city);
        String jsonString = JSON.toJSONString(hashMap);
        SharePreferenceUtil.saveRigister2Data(this, jsonString);
    }

}
