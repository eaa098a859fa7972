/*
 * Hosts a search screen whose action bar holds a text box and a right-hand button, above a row of
 * icons, a row of titles and a six-page ViewPager of result fragments. The shared index searchType
 * picks the active tab. It starts from the "tag" extra, changes on icon clicks, title clicks and
 * page swipes, and decides which fragment is refreshed on search. Submitting, by the Enter key or
 * the button, writes the typed text into every fragment's argument bundle under "key" and resets
 * each fragment, so every page searches the same text. With the box empty the button reads Cancel
 * and closes the screen instead.
 */
package com.evdevik.EvdeVik.ui.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.ViewPagerAdapter;
import com.evdevik.EvdeVik.ui.BaseActivity;
import com.evdevik.EvdeVik.ui.BaseFragment;
import com.evdevik.EvdeVik.ui.card.MemberCardFragment;
import com.evdevik.EvdeVik.ui.dynamic.DynamicListFragment;
import com.evdevik.EvdeVik.ui.lighthouse.LightHouseFragment;
import com.evdevik.EvdeVik.ui.store.StoreListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面
 */

public class SearchActivity extends BaseActivity {

	/**
	 * Icon images indexed by tab position, normal and highlighted. setSelected reads entry i for
	 * the i-th child of search_icons, so that row may hold at most six children.
	 */
	private static final int[] drableNormal = {R.drawable.storedt_1, R.drawable.storedt_2, R.drawable.storedt_3, R.drawable.storedt_4, R.drawable.storedt_5, R.drawable.storedt_5};
	private static final int[] drableSelected = {R.drawable.storedt_6, R.drawable.storedt_7, R.drawable.storedt_8, R.drawable.storedt_9, R.drawable.storedt_10, R.drawable.storedt_10};
	
	/**
	 * Current tab index, 0 to 5, matching the order of fragmentList and of the icon and title
	 * rows.
	 */
	private int searchType = 0;
	/**
	 * Passed to each fragment as its "tagColor" argument when the pages are built.
	 */
	public static int TAG_COLOR = 1;

	private EditText inputSearch;
	private TextView rightBtn;

	private View searchChoice;
	private View searchResult;
	private ViewPager viewPager;

	private List<ImageView> selectItems = new ArrayList<ImageView>();
	private List<TextView> selectTexts = new ArrayList<TextView>();
	private List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		
		// A missing extra gives -1, which keeps the default tab 0; any other value is used as the
		// tab index, so 4 opens the fifth page, the store list.
		int tag = getIntent().getIntExtra("tag", -1);
		if(tag != -1) {
			searchType = tag;
		}
		// Sets the input hint for the starting tab. inputSearch must already have been assigned by
		// initActionBar at this point, or this call would throw. Values outside 0 to 5 leave the
		// hint unchanged.
		switch (searchType) {
		case 0:
			inputSearch.setHint("请输入折扣卡信息");
			break;
		case 1:
			inputSearch.setHint("请输入星友昵称");
			break;
		case 2:
			inputSearch.setHint("请输入美记信息");
			break;
		case 3:
			inputSearch.setHint("请输入曝光信息");
			break;
		case 4:
			inputSearch.setHint("请输入门店名称、地址");
			break;
		case 5:
			inputSearch.setHint("请输入手艺人昵称、门店");
			break;

		default:
			break;
		}
		

		initView();

	}

	private void initView() {
		searchChoice = findViewById(R.id.search_choice);
		searchResult = findViewById(R.id.search_result);
		// The result area is shown and the choice area hidden from the start.
		searchChoice.setVisibility(View.GONE);
		searchResult.setVisibility(View.VISIBLE);

		viewPager = (ViewPager) findViewById(R.id.search_view_pager);
		// Order matters: the position of each fragment here is the tab index used by searchType,
		// by the icon and title tags and by the per-tab hints.
		fragmentList.add(new MemberCardFragment());
		fragmentList.add(new NearFriendSearchFragment());
		fragmentList.add(new DynamicListFragment());
		fragmentList.add(new LightHouseFragment());
		fragmentList.add(new StoreListFragment());
		fragmentList.add(new ArtistSearchFragment());
		
		// Each fragment gets its own Bundle here. The search handlers later write "key" into this
		// same bundle through getArguments, so they depend on this loop having run.
		for(Fragment fragment : fragmentList) {
			Bundle mBundle = new Bundle();  
			mBundle.putInt("tagColor", TAG_COLOR); 
			fragment.setArguments(mBundle);
		}
		// Six is more than the five other pages, so every page stays alive and keeps its state
		// while the user switches tabs.
		viewPager.setOffscreenPageLimit(6);
		viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(),	fragmentList));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				// A swipe updates the title row and the hint, but not the icon row.
				setSelectedTitle(index);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int index) {

			}
		});
		LinearLayout searchIcons = (LinearLayout) findViewById(R.id.search_icons);

		// Each icon's tag stores its position, so the shared click listener knows which tab to
		// open.
		for (int i = 0; i < searchIcons.getChildCount(); i++) {
			ImageView imageItem = (ImageView) searchIcons.getChildAt(i);
			imageItem.setTag(i);
			selectItems.add(imageItem);
			initClickListener(imageItem);
		}

		LinearLayout searchTitles = (LinearLayout) findViewById(R.id.search_titles);

		for (int i = 0; i < searchTitles.getChildCount(); i++) {
			TextView textIcon = (TextView) searchTitles.getChildAt(i);
			textIcon.setTag(i);
			selectTexts.add(textIcon);
			initTitleClickListener(textIcon);
		}
		// Applies the starting tab to the icons, the titles, the hint and the pager together.
		setSelected(searchType);
		setSelectedTitle(searchType);
		viewPager.setCurrentItem(searchType);
		inputSearch.requestFocus();
	}

	private void initClickListener(View view) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// An icon click updates all three: the icons, the titles with the hint, and the
				// pager.
				int tag = (Integer) view.getTag();
				setSelected(tag);
				setSelectedTitle(tag);
				viewPager.setCurrentItem(tag);
			}
		});
	}

	/**
	 * Records type as searchType and highlights only the icon whose index equals type; an
	 * out-of-range type leaves every icon normal.
	 */
	private void setSelected(int type) {
		searchType = type;
		for (int i = 0; i < selectItems.size(); i++) {
			ImageView item = selectItems.get(i);
			if (i == type) {
				item.setImageResource(drableSelected[i]);
			} else {
				item.setImageResource(drableNormal[i]);
			}
		}
	}

	private void initTitleClickListener(View view) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// A title click moves the pager and the title row; the icon images stay as they
				// were.
				int tag = (Integer) view.getTag();
				viewPager.setCurrentItem(tag);
				setSelectedTitle(tag);
			}
		});
	}

	/**
	 * Records type as searchType, gives the matching title the selected background and the rest
	 * the normal one, then sets the hint for that tab.
	 */
	private void setSelectedTitle(int type) {
		searchType = type;
		for (int i = 0; i < selectTexts.size(); i++) {
			TextView item = selectTexts.get(i);
			if (i == type) {
				item.setBackgroundResource(R.drawable.psnshow_1);
			} else {
				item.setBackgroundResource(R.drawable.psnshow_2);
			}
		}
		switch (searchType) {
		case 0:
			inputSearch.setHint("请输入折扣卡信息");
			break;
		case 1:
			inputSearch.setHint("请输入星友昵称");
			break;
		case 2:
			inputSearch.setHint("请输入美记信息");
			break;
		case 3:
			inputSearch.setHint("请输入曝光信息");
			break;
		case 4:
			inputSearch.setHint("请输入门店名称、地址");
			break;
		case 5:
			inputSearch.setHint("请输入手艺人昵称、门店");
			break;

		default:
			break;
		}
	}

	/**
	 * 获得自定义的布局，主要是设置ActionBar的返回按钮和搜索
	 **/
	@Override
	protected void initActionBar(ViewGroup actionbar) {
		actionbar.setVisibility(View.VISIBLE);
		// Inflates the search header into the action bar so that it fills the bar in both
		// directions.
		actionbar.addView(LayoutInflater.from(SearchActivity.this).inflate(
				R.layout.layout_search_head, null), new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		inputSearch = (EditText) actionbar
				.findViewById(R.id.editText_store_condition);
		rightBtn = (TextView) actionbar
				.findViewById(R.id.search_right_btn);

		inputSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Empty text turns the button into Cancel and any other text turns it into Search;
				// the Enter and click handlers both branch on this label.
				if("".equals(inputSearch.getText().toString())) {
					rightBtn.setText("取消");
				} else {
					rightBtn.setText("搜索");
				}
			}
		});

		inputSearch.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View view, int keyCode, KeyEvent keyevent) {
				// Only the key-down half of Enter is handled, so one press searches once. While
				// the label reads Cancel, Enter does nothing.
				if (KeyEvent.KEYCODE_ENTER == keyCode && keyevent.getAction() == KeyEvent.ACTION_DOWN) {
					if(rightBtn.getText().equals("取消")) {
						return false;
					}
					// Every fragment gets the new "key" and is reset, not only the visible one, so
					// pages opened later also use this text.
					for(BaseFragment fragment : fragmentList) {
						Bundle bundle = fragment.getArguments();
						bundle.putString("key", inputSearch.getText().toString() + "");
						fragment.reset();
					}
					// If results are already showing, only the current tab reloads. Otherwise the
					// current tab is flagged as the first fragment and the result area replaces
					// the choice area.
					if(searchResult.getVisibility() == View.VISIBLE) {
						fragmentList.get(searchType).refresh();
					} else {
						fragmentList.get(searchType).setFirstFragment(true);
						searchChoice.setVisibility(View.GONE);
						searchResult.setVisibility(View.VISIBLE);
					}
				}

				// Returning false lets the key event go on to the EditText's default handling.
				return false;
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Runs the same search as the Enter key; under the Cancel label the click closes
				// the screen instead.
				if (!rightBtn.getText().equals("取消")) {
					for(BaseFragment fragment : fragmentList) {
						Bundle bundle = fragment.getArguments();
						bundle.putString("key", inputSearch.getText().toString() + "");
						fragment.reset();
					}
					if(searchResult.getVisibility() == View.VISIBLE) {
						fragmentList.get(searchType).refresh();
					} else {
						fragmentList.get(searchType).setFirstFragment(true);
						searchChoice.setVisibility(View.GONE);
						searchResult.setVisibility(View.VISIBLE);
					}
				} else {
					finish();
				}
			}
		});
		
		View backBtn = actionbar.findViewById(R.id.action_bar_back);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

}
