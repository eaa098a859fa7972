/*
 * Builds a two-tab filter screen whose chosen criteria are passed as intent extras to
 * Search2Activity. The card tab combines a grid of interest tags with a discount range typed into
 * two numeric fields. The person tab combines fixed sex and card-ownership choices with an age
 * range picked in AgeActivity. The isCard flag records which tab is showing, and the confirm and
 * clear buttons use it to decide which set of views to read or reset. Interest tags are fetched
 * from UserManager once, then reused from the cache in App on later visits.
 */
package com.evdevik.EvdeVik.activity.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.evdevik.EvdeVik.App;
import com.evdevik.EvdeVik.BaseActivity;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.activity.personInfo.AgeActivity;
import com.evdevik.EvdeVik.adapter.CardTagsAdapter;
import com.evdevik.EvdeVik.adapter.NewInterstTagsAdapter;
import com.evdevik.EvdeVik.adapter.SexTagsAdapter;
import com.evdevik.EvdeVik.entity.login.InterestEntity;
import com.evdevik.EvdeVik.http.ResultCallBack;
import com.evdevik.EvdeVik.http.UserManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName SearchActivity
 * @Description 搜索界面2
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private ScrollView card_scrollview, person_scrollview;
    private GridView gridView, sexGridView, cardGridView;
    List<InterestEntity> items, items_sex, items_card;
    private NewInterstTagsAdapter mAdapter;
    private SexTagsAdapter sexAdapter;
    private CardTagsAdapter cardAdapter;
    private TextView user_card, friend, small_age, big_age, clear, sure;
    private final static int REQUEST_CODE_MODIFY_SMALL_AGE = 1;
    private final static int REQUEST_CODE_MODIFY_BIG_AGE = 2;
    private EditText small_price, big_price;
    private ImageView back;
    private LinearLayout search_layout;
    /**
     * True while the card tab is visible. It starts true to match the initial visibility set in
     * onCreate, and only the user_card and friend clicks change it.
     */
    boolean isCard = true;
    private TextView search_text;

    @Override
    public int setLayout() {
        return R.layout.search2;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void getDatas() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All views are bound here rather than in initViews, which is left empty, so anything in
        // this class that touches a view depends on onCreate having run first.
        card_scrollview = (ScrollView) findViewById(R.id.card_scrollview);
        person_scrollview = (ScrollView) findViewById(R.id.person_scrollview);
        gridView = (GridView) findViewById(R.id.grids);
        sexGridView = (GridView) findViewById(R.id.sex);
        cardGridView = (GridView) findViewById(R.id.card);

        user_card = (TextView) findViewById(R.id.user_card);
        friend = (TextView) findViewById(R.id.friend);

        small_age = (TextView) findViewById(R.id.small_age);
        big_age = (TextView) findViewById(R.id.big_age);

        clear = (TextView) findViewById(R.id.clear);
        sure = (TextView) findViewById(R.id.sure);

        small_price = (EditText) findViewById(R.id.small_price);
        big_price = (EditText) findViewById(R.id.big_price);
        // The numeric, decimal input type limits the soft keyboard to digits and a decimal point.
        // The watchers below still have to reject values that parse but are out of range.
        small_price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        big_price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        back = (ImageView) findViewById(R.id.back);

        search_layout=(LinearLayout)findViewById(R.id.search_layout);
        search_text=(TextView)findViewById(R.id.search_text);

        user_card.setOnClickListener(this);
        friend.setOnClickListener(this);

        small_age.setOnClickListener(this);
        big_age.setOnClickListener(this);

        clear.setOnClickListener(this);
        sure.setOnClickListener(this);

        back.setOnClickListener(this);

        search_layout.setOnClickListener(this);
        search_text.setOnClickListener(this);

        // The screen opens on the card tab, matching the initial value of isCard, and the interest
        // tags are loaded right away.
        card_scrollview.setVisibility(View.VISIBLE);
        person_scrollview.setVisibility(View.GONE);

        InitTag();

        small_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit is checked once it is applied, and empty text is skipped. For example,
                // "9.5" has three characters and is below 10, so it is kept. "9.55" is too long
                // and "10" is too large, so both are cleared with a toast.
                if (!TextUtils.isEmpty(small_price.getText().toString())) {
                    try {
                        DecimalFormat df1 = new DecimalFormat("#.00");
                        if (small_price.getText().toString().length() > 3) {
                            toast("请输入正确的折扣信息");
                            small_price.setText(null);
                        }
                        if (Double.parseDouble(small_price.getText().toString()) >= 10) {
                            toast("请输入正确的折扣信息");
                            small_price.setText(null);
                        }

                    } catch (Exception e) {
                        toast("请输入正确的折扣信息");
                        small_price.setText(null);
                    }
                }

            }
        });

        big_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same check as the minimum field: at most three characters, parsed as a number
                // below 10, otherwise the field is cleared with a toast.
                if (!TextUtils.isEmpty(big_price.getText().toString())) {
                    try {
                        DecimalFormat df1 = new DecimalFormat("#.00");
                        if (big_price.getText().toString().length() > 3) {
                            toast("请输入正确的折扣信息");
                            big_price.setText(null);
                        }
                        if (Double.parseDouble(big_price.getText().toString()) >= 10) {
                            toast("请输入正确的折扣信息");
                            big_price.setText(null);
                        }

                    } catch (Exception e) {
                        toast("请输入正确的折扣信息");
                        big_price.setText(null);
                    }
                }
            }
        });
    }

    /**
     * 获取标签
     */
    public void getUserTags() {
        // The loading indicator is dismissed in both callbacks, so it is never left showing
        // whichever way the request ends.
        this.showLoading();
        UserManager.getInstance(this).getUserTags(new ResultCallBack() {

            @Override
            public void onSuccess(JSONObject result) {

                cancelLoading();
                // The "data" array of the response becomes the tag list. It is stored in App so
                // that later InitTag calls take the cached branch instead of requesting again.
                items = JSON.parseArray(result.getJSONArray("data").toString(), InterestEntity.class);
                App.setItems(items);

                mAdapter.setItems(items);
                mAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(String result) {
                cancelLoading();
                // On failure the server's message is shown and the grid keeps the empty list it
                // was given in InitTag.
                toast(result);

            }
        });
    }

    /**
     * Creates a fresh adapter each time, because the user_card click calls this again. A non-empty
     * cached list from App is used directly and gets init, the same call the clear button uses.
     * Otherwise the list is fetched asynchronously and the adapter is filled in the callback.
     */
    private void InitTag() {
        items = new ArrayList<InterestEntity>();
        mAdapter = new NewInterstTagsAdapter(this, 0);
        gridView.setAdapter(mAdapter);

        if ((App.getItems() != null) && (App.getItems().size() > 0)) {
            items = App.getItems();
            mAdapter.setItems(items);
            mAdapter.init();
            mAdapter.notifyDataSetChanged();

        } else {
            getUserTags();
        }
    }

    /**
     * Rebuilds the three sex choices with nothing selected, so every switch to the person tab
     * discards earlier choices. The ids are 1 for male, 0 for female and 2 for no preference.
     */
    private void InitSexTag() {
        items_sex = new ArrayList<InterestEntity>();
        sexAdapter = new SexTagsAdapter(this);
        sexGridView.setAdapter(sexAdapter);

        InterestEntity ie = new InterestEntity();
        ie.setTagId(1);
        ie.setName("男");
        ie.setSelect(false);
        items_sex.add(ie);

        InterestEntity ie1 = new InterestEntity();
        ie1.setTagId(0);
        ie1.setName("女");
        ie1.setSelect(false);
        items_sex.add(ie1);

        InterestEntity ie2 = new InterestEntity();
        ie2.setTagId(2);
        ie2.setName("不限");
        ie2.setSelect(false);
        items_sex.add(ie2);

        sexAdapter.setItems(items_sex);
        sexAdapter.notifyDataSetChanged();

    }

    /**
     * Rebuilds the card-ownership choices on every switch to the person tab, all unselected. The
     * ids are 1 for has card, 0 for no card and 2 for no preference.
     */
    private void InitCardTag() {
        items_card = new ArrayList<InterestEntity>();
        cardAdapter = new CardTagsAdapter(this);
        cardGridView.setAdapter(cardAdapter);

        InterestEntity ie = new InterestEntity();
        ie.setTagId(1);
        ie.setName("有卡");
        ie.setSelect(false);
        items_card.add(ie);

        InterestEntity ie1 = new InterestEntity();
        ie1.setTagId(0);
        ie1.setName("无卡");
        ie1.setSelect(false);
        items_card.add(ie1);

        InterestEntity ie2 = new InterestEntity();
        ie2.setTagId(2);
        ie2.setName("不限");
        ie2.setSelect(false);
        items_card.add(ie2);

        cardAdapter.setItems(items_card);
        cardAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(final View v) {

        switch (v.getId()) {
            // Switching to the person tab shows its scroll view, rebuilds both fixed tag grids and
            // highlights the friend label while greying the card label.
            case R.id.friend:
                isCard = false;
                person_scrollview.setVisibility(View.VISIBLE);
                card_scrollview.setVisibility(View.GONE);
                InitSexTag();
                InitCardTag();
                friend.setTextColor(getResources().getColor(R.color.shouye_huati_text));
                user_card.setTextColor(Color.parseColor("#757575"));
                break;

            case R.id.back:
                hintKbTwo();
                finishActivityByAniamtion();
                break;

            case R.id.search_layout:
            // Both the search bar and its text open the free-text search with type 2, separately
            // from the filters on this screen.
            case R.id.search_text:
                Intent toSearch=new Intent(this,Search3Activity.class);
                toSearch.putExtra("type",2);
                startActivityByAniamtion(toSearch);
                break;

            // Switching back to the card tab re-runs InitTag, which reuses the cached tags when
            // App has any.
            case R.id.user_card:
                isCard = true;
                card_scrollview.setVisibility(View.VISIBLE);
                person_scrollview.setVisibility(View.GONE);
                InitTag();
                user_card.setTextColor(getResources().getColor(R.color.shouye_huati_text));
                friend.setTextColor(Color.parseColor("#757575"));
                break;

            case R.id.sure:
                // The extras depend on isCard. Type 0 sends userarea and the two discount strings.
                // Type 1 sends hascard, sex and the two age labels. When nothing is selected,
                // userarea, hascard or sex can be null, and an untouched age label still carries
                // its placeholder text.
                Intent toSearchPeople = new Intent(this, Search2Activity.class);
                if (isCard) {
                    MobclickAgent.onEvent(this, "shaixuan_card");
                    String userarea = getSelectTag();
                    toSearchPeople.putExtra("type", 0);
                    toSearchPeople.putExtra("userarea", userarea);
                    toSearchPeople.putExtra("minsale", small_price.getText().toString());
                    toSearchPeople.putExtra("maxsale", big_price.getText().toString());
                    toSearchPeople.putExtra("nickname", "");
                } else {
                    MobclickAgent.onEvent(this, "shaixuan_person");
                    String card = getSelectCardTag();
                    String sex = getSelectSexTag();
                    toSearchPeople.putExtra("type", 1);
                    toSearchPeople.putExtra("hascard", card);
                    toSearchPeople.putExtra("sex", sex);
                    // The age extras are the labels' displayed text, including the two trailing
                    // spaces added in onActivityResult or in the clear placeholders.
                    toSearchPeople.putExtra("minageyear", small_age.getText().toString());
                    toSearchPeople.putExtra("maxageyear", big_age.getText().toString());
                    toSearchPeople.putExtra("nickname", "");
                }
                startActivityByAniamtion(toSearchPeople);
                break;


            // Both age pickers send identical extras. Only the request code tells onActivityResult
            // which label receives the chosen age.
            case R.id.small_age:
                Intent modifySmallAge = new Intent(SearchActivity.this, AgeActivity.class);
                modifySmallAge.putExtra("age", "");
                modifySmallAge.putExtra("type", 1);
                startActivityForResultByAniamtion(modifySmallAge, REQUEST_CODE_MODIFY_SMALL_AGE);
                break;

            case R.id.big_age:
                Intent modifyBigAge = new Intent(SearchActivity.this, AgeActivity.class);
                modifyBigAge.putExtra("age", "");
                modifyBigAge.putExtra("type", 1);
                startActivityForResultByAniamtion(modifyBigAge, REQUEST_CODE_MODIFY_BIG_AGE);
                break;

            // Clearing affects only the visible tab. On the person tab the age labels go back to
            // their placeholders in the lighter #999999 colour, which marks them as unchosen.
            case R.id.clear:
                if (isCard) {
                    mAdapter.init();
                    mAdapter.notifyDataSetChanged();
                    small_price.setText(null);
                    big_price.setText(null);
                } else {
                    cardAdapter.init();
                    cardAdapter.notifyDataSetChanged();
                    sexAdapter.init();
                    sexAdapter.notifyDataSetChanged();
                    small_age.setText("60后  ");
                    small_age.setTextColor(Color.parseColor("#999999"));
                    big_age.setText("00后  ");
                    big_age.setTextColor(Color.parseColor("#999999"));
                }
        }
    }

    // 查询标签
    public String getSelectTag() {
        // Joins the ids of the selected interest tags with "-". For example, selected ids 3 and 7
        // give "3-7", a single selection gives just its id, and no selection returns null.
        String taste = null;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelect()) {
                if (taste == null) {
                    taste = "" + items.get(i).getTagId();
                } else {
                    taste = taste + "-" + items.get(i).getTagId();
                }
            }
        }
        return taste;
    }

    /**
     * Returns null when no card choice is selected. If several are marked, the last matching index
     * overwrites the earlier ones.
     */
    public String getSelectCardTag() {
        String taste = null;
        for (int i = 0; i < items_card.size(); i++) {
            if (items_card.get(i).isSelect()) {
                taste = "" + items_sex.get(i).getTagId();
            }
        }
        return taste;
    }

    /**
     * Returns the id of the selected sex choice as a string, or null if none is selected. The last
     * selected index wins if more than one is marked.
     */
    public String getSelectSexTag() {
        String taste = null;
        for (int i = 0; i < items_sex.size(); i++) {
            if (items_sex.get(i).isSelect()) {
                taste = "" + items_sex.get(i).getTagId();
            }
        }
        return taste;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled picker, leave the age label unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_MODIFY_SMALL_AGE:
                    // The chosen age is shown with two trailing spaces and the darker #757575
                    // colour, setting it apart from the placeholder shown after clearing.
                    small_age.setText(data.getStringExtra("age") + "  ");
                    small_age.setTextColor(Color.parseColor("#757575"));
                    break;
                case REQUEST_CODE_MODIFY_BIG_AGE:
                    big_age.setText(data.getStringExtra("age") + "  ");
                    big_age.setTextColor(Color.parseColor("#757575"));
                    break;
            }
        }
    }

}
