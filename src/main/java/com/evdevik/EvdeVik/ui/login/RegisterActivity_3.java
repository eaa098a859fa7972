/*
 * Third registration step, also reused as a tag picker. onCreate reads mode flags from the
 * launching intent and fetches the tag list through GetInterestManager. onInterestResult marks
 * preselected tags and hands the list to the grid adapter. With no picker flag set, the next
 * action joins the selected tag ids and submits them through RegisterInterestManager, and a
 * successful onRegisterResult opens RegisterActivity_4. With a picker flag set, the selected
 * entities go back to the caller as a RESULT_OK extra instead, and items stays null until the
 * fetch succeeds.
 */
package com.evdevik.EvdeVik.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.App;
import com.evdevik.EvdeVik.adapter.login.NewInterstTagsAdapter;
import com.evdevik.EvdeVik.entity.interest.InterestTagData;
import com.evdevik.EvdeVik.entity.login.InterestEntity;
import com.evdevik.EvdeVik.model.login.GetInterestManager;
import com.evdevik.EvdeVik.model.login.RegisterInterestManager;
import com.evdevik.EvdeVik.ui.ActionBarActivity;
import com.evdevik.EvdeVik.util.SharePreferenceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 注册第三步 */
public class RegisterActivity_3 extends ActionBarActivity implements GetInterestManager.OnGetInterstTagResultListener,
        RegisterInterestManager.OnRegisterResponseListener {

    private GetInterestManager mGetInteresManger;// 获取兴趣管理类
    private RegisterInterestManager mRegisterInterestManager;// 注册兴趣管理类
    private NewInterstTagsAdapter mAdapter;
    private GridView gridView;
    /**
     * Tag list from the last successful fetch, also passed to the adapter; null until
     * onInterestResult succeeds, and each entity's select flag holds the user's choice.
     */
    private List<InterestEntity> items;
    private TextView tvTitle;
    private TextView text_title;

    /**
     * Picker-mode flags from the intent; when any is set the screen returns selections instead of
     * registering, and initView and nextOrSure test them in different orders.
     */
    private boolean isSelectTag;
    private boolean isSelectIndustry;
    private boolean isSelectInterest;
    private boolean isSelectRange;
    private boolean isRegister;
    /**
     * Stays -1 only when the intent has no sex extra and this is not registration; it picks the
     * default tags and gates backToLogin.
     */
    private int sex;//用户性别
    
    private Button btnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_3);
        Intent intent = getIntent();
        isSelectTag = intent.getBooleanExtra("isSelectTag", false);
        isSelectIndustry = intent.getBooleanExtra("isSelectIndustry", false);
        isSelectInterest = intent.getBooleanExtra("isSelectInterest", false);
        isSelectRange = intent.getBooleanExtra("isSelectRange", false);
        isRegister = intent.getBooleanExtra("register", false);
        sex = intent.getIntExtra("sex", -1);
        // In registration the stored user data wins; without it, any extra other than 0, including
        // the -1 default, becomes 1.
        if(isRegister){
            if(SharePreferenceUtil.getUserData(this) == null){
                sex = sex==0?0:1;
            }else{
                sex = SharePreferenceUtil.getUserData(this).getSex();
            }
        }
        ((App) getApplication()).addActivity(this);
        mGetInteresManger = new GetInterestManager(this);
        mRegisterInterestManager = new RegisterInterestManager(this, this);
        // The reply arrives in onInterestResult, which dismisses the loading dialog shown next.
        mGetInteresManger.registerInfo(getAccount().getUserId(), getAccount().getToken(), this);
        loadingDialog.show();
        initView();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        setActionBarTitle(getResourceString(R.string.register_interest_title));

        btnNext = (Button) findViewById(R.id.button_next);
		initListener(btnNext);
		
		tvTitle = (TextView) findViewById(R.id.tv_title);
		// The first matching flag decides the title; tag mode keeps the layout's own heading text.
		if(isSelectRange){
			setActionBarTitle("使用范围");
			setActionBarRightText("确定");
			btnNext.setVisibility(View.GONE);
			tvTitle.setText("请选择使用范围（最多可选3项）");
		}else if(isSelectIndustry){
			setActionBarTitle("门店行业");
			setActionBarRightText("确定");
			btnNext.setVisibility(View.GONE);
			tvTitle.setText("请选择行业标签（最多可选3项）");
		}else if(isSelectTag){
			setActionBarTitle("兴趣标签");
			setActionBarRightText("确定");
			btnNext.setVisibility(View.GONE);
		}else if(isSelectInterest){
		    setActionBarTitle("主题标签");
            setActionBarRightText("确定");
            btnNext.setVisibility(View.GONE);
            tvTitle.setText("请选择美记标签（最多可选3项）");
		}
        
		gridView = (GridView) findViewById(R.id.grids);
		// The adapter starts empty and only gets items once the fetch returns.
		mAdapter = new NewInterstTagsAdapter(this);
        gridView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Joins selected tag ids with hyphens, e.g. selected ids 3, 7 and 12 give "3-7-12"; with fewer
     * than two selected, or no list loaded yet, it only shows a toast.
     */
    public void registerInterest() {
        String taste = "";
        List<String> tasteList = new ArrayList<String>();
        if(items != null){
            for (int i = 0; i < items.size(); i++) {
                if(items.get(i).isSelect()){
                    tasteList.add(items.get(i).getTid()+"");
                }
            }
            for (int i = 0; i < tasteList.size(); i++) {
                taste += tasteList.get(i);
                if(i!=tasteList.size()-1){
                    taste+="-";
                }
            }
        }
        if("".equals(taste) || tasteList.size()<2){
            showToast("至少选择两个兴趣标签");
            return;
        }else{
            loadingDialog.show();
            mRegisterInterestManager.registerInterest(getAccount().getUserId(), taste);
        }
    }

    /**
     * The next button and the right action-bar text share one path, while back cancels with no
     * data; the base handler runs after the switch for every click.
     */
    @Override
    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.button_next:
            case R.id.action_bar_righttext:
                nextOrSure();
                break;
            case R.id.action_bar_back:
                setResult(Activity.RESULT_CANCELED, null);
                finish();
                break;
        }
        super.onBtnClick(v);
    }
    
    /**
     * Picker mode checks counts in order: tag and interest modes need at least two, interest,
     * industry and range allow at most three, and the range limit is skipped when the tag flag is
     * also set. The first failing check shows its toast and the screen stays open; otherwise the
     * selected list goes back under "items".
     */
    private void nextOrSure(){
        if(isSelectTag || isSelectIndustry || isSelectInterest || isSelectRange){
            List<InterestEntity> take = new ArrayList<InterestEntity>();
            if(items != null){
                for (int i = 0; i < items.size(); i++) {
                    if(items.get(i).isSelect()){
                        take.add(items.get(i));
                    }
                }
            }
            if((isSelectTag||isSelectInterest) && take.size()<2){
                showToast("至少选择2个兴趣标签");
            }else if(isSelectInterest && take.size()>3){
                showToast("最多只能选择3个美记标签");
            }else if(isSelectIndustry && take.size()>3){
                showToast("最多只能选择3个行业标签");
            }else if(isSelectRange && !isSelectTag && take.size()>3){
                showToast("最多只能选择3个范围标签");
            }else{
                Intent intent = new Intent();
                intent.putExtra("items", (Serializable)take);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }else{
            registerInterest();
        }
    }

    /**
     * A failed registration only dismisses the dialog, leaving the user here to retry.
     */
    @Override
    public void onRegisterResult(boolean isSuccess, List<InterestEntity> tasteList) {
        loadingDialog.dismiss();
        if (isSuccess) {
            TCAgent.onEvent(this, "register", "register 3 ok");
            Intent intent = new Intent(this, RegisterActivity_4.class);
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }
    
    /**
     * Defers to the base behaviour only when no sex was passed and not in tag mode; otherwise the
     * call does nothing.
     */
    @Override
    protected void backToLogin() {
        if(sex == -1 && !isSelectTag){
            super.backToLogin();
        }
    }
    
    /**
     * Marks two fixed tags by their taste text for sex 0 or 1 and none for other values; it only
     * sets flags and never clears them.
     */
    private void initDefaultTagListBySex(List<InterestEntity> interestTagList) {
        for(InterestEntity tag : interestTagList){
            if(sex == 0){
                if(tag.getTaste().equals("美发") || tag.getTaste().equals("美容/SPA")){
                    tag.setSelect(true);
                }
            }else if(sex == 1){
                if(tag.getTaste().equals("美发") || tag.getTaste().equals("健身")){
                    tag.setSelect(true);
                }
            }
        }
    }
    
    /**
     * Marks each tag whose id matches an entry of list; does nothing when either list is null.
     */
    private void initSelectedTagList(List<InterestEntity> interestTagList, List<InterestEntity> list) {
        if(list!=null && interestTagList!=null){
            for(InterestEntity tag : interestTagList){
                for (InterestEntity en : list) {
                    if(en.getTid() == tag.getTid()){
                        tag.setSelect(true);
                    }
                }
            }
        }
    }
    
    @Override
    public void onInterestResult(boolean isSuccess, String errorMessage, Object data) {
        loadingDialog.dismiss();
        if (isSuccess) {
            InterestTagData interesTagstData = (InterestTagData) data;
            items = interesTagstData.getTastelist();   
            // Industry, range and interest pickers restore the caller's earlier picks from the
            // "items" extra. Tag picking uses the server's user list, falling back to sex defaults
            // when it is empty, and registration always uses the defaults.
            if(isSelectIndustry || isSelectRange || isSelectInterest){
                initSelectedTagList(items, (List<InterestEntity>)getIntent().getSerializableExtra("items"));
            }else if(interesTagstData.getUsertastelist() == null || interesTagstData.getUsertastelist().size() == 0){
               initDefaultTagListBySex(items);
           }else{
                if(isRegister){
                    initDefaultTagListBySex(items);
                }else{
                    initSelectedTagList(items, interesTagstData.getUsertastelist());
                }
           }
            mAdapter.setItems(items);
            mAdapter.notifyDataSetChanged();
        } else {
            // On failure the screen closes, since there is no tag list to show.
            showToast("请检查网络");
            finish();
        }
    }

}
