/*
 * Lets the user pick a store by searching: text typed in the action-bar field, or copied there by
 * one of eleven quick buttons, starts a paged shop search whose results fill a pull-to-refresh
 * list. Four panels (quick buttons, an enter-name panel, a name list and the shop list) are
 * switched by the show methods according to the text and the last result. The search key and the
 * paging cursor fromno are fields shared by the text watcher, the refresh listener and
 * onInfoResult. Choosing a shop, or a successful result from the add screen, ends the activity
 * with RESULT_OK and the pick in the result intent.
 */
package com.evdevik.EvdeVik.ui.store;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.login.StoreAddrAdpater;
import com.evdevik.EvdeVik.adapter.store.StoreInfoAdpater;
import com.evdevik.EvdeVik.entity.store.StoreDetailEntity;
import com.evdevik.EvdeVik.entity.store.StoreTitleEntity;
import com.evdevik.EvdeVik.model.store.StoreListManager;
import com.evdevik.EvdeVik.model.store.StoreTitleSearchManager;
import com.evdevik.EvdeVik.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class StoreSearchActivity extends BaseActivity  implements StoreTitleSearchManager.OnStoreResponseListener,StoreListManager.OnStoreResponseListener{
	View mRelativelayoutTop;
	View mRelativelayoutMostTop;
	ListView mStoreNameListView;
	PullToRefreshListView mStoreInfoListView;
	EditText mSelectEditText;
	private StoreTitleSearchManager mSearchManager;
	private StoreListManager mDetailManger;
	private Button addBtn ;
	private List<Button> btns = new ArrayList<Button>();
	private StoreAddrAdpater mStoreAddrAdapter ;
	private StoreInfoAdpater mShopInfoAdapter ;
	private View cancelBtn;
	/**
	 * The key of the current search; both pull gestures resend it, so paging stays on the same
	 * query.
	 */
	private String findkey = "";
	/**
	 * Tells onInfoResult whether to replace the shop list (new search or pull-down) or append a
	 * page to it (pull-up).
	 */
	private boolean isRefesh = false;
	/**
	 * Paging cursor: "-1" asks for the first page, and each successful result stores the cursor
	 * returned with it for the next pull-up.
	 */
	private String fromno = "-1";
	private boolean isRegister = false;
    public static String FLAG_IN_REGISTE = "register";
    private boolean isIsSearch = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 invisibleActionBar();
		setContentView(R.layout.activity_store_search);
		mSearchManager = new StoreTitleSearchManager(this,this);
		mDetailManger = new StoreListManager(this,this);
		// Any non-null, non-empty value under FLAG_IN_REGISTE marks the register flow; the value
		// itself is not read.
		if(this.getIntent().getStringExtra(FLAG_IN_REGISTE)!= null && !"".equals(this.getIntent().getStringExtra(FLAG_IN_REGISTE))){
			isRegister = true;
		}
		initView();
	}

	/**
	 * Fills the action bar with the search header and assigns mSelectEditText, which the watcher
	 * below and the quick buttons in initView write to or read.
	 */
	@Override
	protected void initActionBar(ViewGroup actionbar) {
		actionbar.setVisibility(View.VISIBLE);
		actionbar.addView(LayoutInflater.from(this).inflate(R.layout.layout_search_head, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		mSelectEditText = (EditText) actionbar.findViewById(R.id.editText_store_condition);
		mSelectEditText.setHint("请输入门店名称、地址");
		mSelectEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			// Runs after every edit, including setText from the quick buttons and the cancel
			// handler: non-empty text starts a new search from the first page, and empty text
			// returns to the quick-button panel.
			@Override
			public void afterTextChanged(Editable s) {
				String name = mSelectEditText.getText().toString();
				if(name != null && !"".equals(name)){
					searchStoreTitle();
				}else{
					showButtons();
					
				}
				
			}
		});
		cancelBtn = actionbar.findViewById(R.id.search_right_btn);
		this.initListener(cancelBtn);
		
		View backBtn = actionbar.findViewById(R.id.action_bar_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		
	}
	
	
	public void initView(){
		mRelativelayoutTop = findViewById(R.id.relativelayout_top);
		mRelativelayoutMostTop = findViewById(R.id.relativelayout_most_top);
		mStoreNameListView = (ListView) findViewById(R.id.register_store_listview);
		mStoreInfoListView = (PullToRefreshListView) findViewById(R.id.register_store_listview_store_info);
		addBtn = (Button) findViewById(R.id.textbutoon_add);
		showButtons();
		mShopInfoAdapter  = new StoreInfoAdpater(this);
		mStoreAddrAdapter = new StoreAddrAdpater(this);
		mStoreNameListView.setAdapter(mStoreAddrAdapter);
		mStoreInfoListView.setAdapter(mShopInfoAdapter);
		mStoreInfoListView.setMode(PullToRefreshBase.Mode.BOTH);
		// Pull-down reloads page one of the current key; pull-up asks for the page after fromno
		// and appends it.
		mStoreInfoListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			 public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// 刷新数据
				mDetailManger.searchShopByKey(findkey, "-1");
				isRefesh = true;
			}
			@Override
			 public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// 获取更多数据
				isRefesh = false;
				mDetailManger.searchShopByKey(findkey, fromno);
			}
		});
		mStoreInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the pull-to-refresh header row, so adapter item n sits at position
				// n + 1; tapping position 3 reads item 2.
				String shopId = mShopInfoAdapter.getItems()
						.get(position - 1).getShopid();
				String shopName = mShopInfoAdapter.getItems()
						.get(position - 1).getShopname();
				Intent intent = new Intent();
				intent.putExtra("shopId", shopId);
				intent.putExtra("shopName", shopName);
				// The caller receives the chosen shop as the "shopId" and "shopName" extras.
				StoreSearchActivity.this.setResult(RESULT_OK, intent);
				StoreSearchActivity.this.finish(); 
				
			}
			
		});
		
		// Eleven quick-pick buttons; each id must exist in the layout, since the list is used
		// without null checks.
		btns.add((Button) findViewById(R.id.mendian1));
		btns.add((Button) findViewById(R.id.mendian2));
		btns.add((Button) findViewById(R.id.mendian3));
		btns.add((Button) findViewById(R.id.mendian4));
		btns.add((Button) findViewById(R.id.mendian5));
		btns.add((Button) findViewById(R.id.mendian6));
		btns.add((Button) findViewById(R.id.mendian7));
		btns.add((Button) findViewById(R.id.mendian8));
		btns.add((Button) findViewById(R.id.mendian9));
		btns.add((Button) findViewById(R.id.mendian10));
		btns.add((Button) findViewById(R.id.mendian11));
		this.initListener(addBtn);
		
		this.initBtnClick(btns);
		
	}
	
	/**
	 * Each button copies its own label into the search field, which fires the text watcher and so
	 * runs the search.
	 */
	private void initBtnClick(List<Button> btns){
		for(int i = 0; i<btns.size() ; i++ ){
			btns.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Button btn = (Button) v;
					mSelectEditText.setText(btn.getText());
				}
			});
		}
		
	}
	
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back records RESULT_CANCELED with no data before the default key handling runs.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			this.setResult(RESULT_CANCELED,null);
		}
		
		
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * Each of the four show methods makes exactly one panel visible and hides the other three;
	 * this one shows the quick buttons.
	 */
	public void showButtons(){
		mRelativelayoutTop.setVisibility(View.VISIBLE);
		mRelativelayoutMostTop.setVisibility(View.GONE);
		mStoreNameListView.setVisibility(View.GONE);
		mStoreInfoListView.setVisibility(View.GONE);
	}
	
	public void showEnterNameView(){

		mRelativelayoutTop.setVisibility(View.GONE);
		mRelativelayoutMostTop.setVisibility(View.VISIBLE);
		mStoreNameListView.setVisibility(View.GONE);
		mStoreInfoListView.setVisibility(View.GONE);
	}
	
	
	public void showNameList(){
		mRelativelayoutTop.setVisibility(View.GONE);
		mRelativelayoutMostTop.setVisibility(View.GONE);
		mStoreNameListView.setVisibility(View.VISIBLE);
		mStoreInfoListView.setVisibility(View.GONE);
	}
	public void showInfoList(){
		mRelativelayoutTop.setVisibility(View.GONE);
		mRelativelayoutMostTop.setVisibility(View.GONE);
		mStoreNameListView.setVisibility(View.GONE);
		mStoreInfoListView.setVisibility(View.VISIBLE);
	}


	/**
	 * Starts a new query: stores the key, resets the cursor to "-1" and marks the next result as a
	 * replacement rather than an append.
	 */
	public void searchStoreTitle(){
		isIsSearch = true;
		findkey = mSelectEditText.getText().toString();
		mShopInfoAdapter.setKey(findkey);
		
		fromno = "-1";
		mDetailManger.searchShopByKey(findkey, fromno);
		isRefesh = true;
	}


	/**
	 * A successful, non-empty name list replaces the old names and shows the name list; a failure
	 * or no names shows the enter-name panel.
	 */
	@Override
	public void onTitleResult(boolean isSuccess, List<StoreTitleEntity> items) {
		isIsSearch = false;
		if(isSuccess && items.size()>0){
			mStoreAddrAdapter.getItems().clear();
			showNameList();
			mStoreAddrAdapter.setItems(items);
			mStoreAddrAdapter.notifyDataSetChanged();
		}else{
			showEnterNameView();
		}
		
	}


	/**
	 * Results are shown only while the field still holds text, so a response arriving after the
	 * text was cleared does not cover the quick buttons.
	 */
	@Override
	public void onInfoResult(boolean isSuccess, List<StoreDetailEntity> items,
			String fromno) {
		
		cancelLoading();
		if(isSuccess && mSelectEditText.getText().toString().length() > 0){
			showInfoList();
			mShopInfoAdapter.setKey(findkey);
			if(isRefesh){
				mShopInfoAdapter.setItems(items);
				mShopInfoAdapter.notifyDataSetChanged();
				this.fromno = fromno;
			}  else {
				mShopInfoAdapter.addItems(items);
				mShopInfoAdapter.notifyDataSetChanged();
				this.fromno = fromno;
			}
			// A list left empty after replacing or appending, such as a key that matches no shop,
			// falls back to the enter-name panel.
			if(mShopInfoAdapter.getCount() == 0){
				showEnterNameView();
			}
		}else{
			// On failure or empty text, the "no more" toast appears only if rows are already
			// listed and a pull gesture is still running.
			if(mShopInfoAdapter.getCount() > 0){
				if(mStoreInfoListView.isRefreshing()){
					this.showToast("没有更多");
				}
			}
		}
		// Ends the pull animation whatever the outcome.
		mStoreInfoListView.onRefreshComplete();

	}
	
	@Override
	public void onBtnClick(View view) {
		super.onBtnClick(view);
		switch (view.getId()) {
		case R.id.textbutoon_add:   //添加
			Intent intent = new Intent();
			intent.setClass(this, StoreAddActivity.class);
			// Request code 1; onActivityResult does not check the code.
			startActivityForResult(intent, 1);
			break;
		case R.id.search_right_btn:
			mSelectEditText.setText("");
			this.setResult(RESULT_CANCELED,null);
			this.finish();
			
			break;
			
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A store created on the add screen is passed straight back to this activity's caller; any
		// other result keeps the search open.
		if(resultCode ==  RESULT_OK){
			
			this.setResult(RESULT_OK,data);
			this.finish();
		}
	}
	
	
	
}
