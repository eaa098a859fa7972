/*
 * Lets the user build up to three identity tags, each an industry picked on the scroller plus a
 * typed position, and returns them to the caller. Tags passed in the "tags" extra are parsed by
 * initTags into dataList. The grid adapter reads that same list, so adding or removing a tag only
 * needs notifyDataSetChanged. Tapping a grid cell removes its tag. The action-bar text puts the
 * list into the "identity" and "realydata" result extras and finishes.
 */
package com.evdevik.EvdeVik.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.App;
import com.evdevik.EvdeVik.dialog.ScrollerNumberPicker;
import com.evdevik.EvdeVik.entity.user.ArtistIdentity;
import com.evdevik.EvdeVik.ui.ActionBarActivity;
import com.evdevik.EvdeVik.util.CheckText;
import com.evdevik.EvdeVik.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于设置艺人标签
 */
public class RegisterActivity_4_3 extends ActionBarActivity {

	/**
	 * The picker shows the industries in this order, and a tag's index is its place here plus one.
	 * Reordering or inserting entries changes the numbers that initTags, the picker and the result
	 * data share.
	 */
	public static String[] industys = { "美发", "美容/SPA", "美妆", "美甲", "美睫",
			"瘦身纤体", "整形", "瑜伽", "舞蹈", "纹身", "健身", "养生", };

	private Button btnSure;
	private ArrayList<String> data;
	private EditText editText;
	private NoScrollGridView noScollGridView;
	private ItemAdapter mAdapter;
	/**
	 * mPicker and picker are both found by register_store_picker, so they are the same view.
	 * initView fills it, and the add button reads from it.
	 */
	private ScrollerNumberPicker mPicker;
	private ScrollerNumberPicker picker;
	/**
	 * ItemAdapter holds this same list, so every change here must be followed by
	 * notifyDataSetChanged.
	 */
	private List<ArtistIdentity> dataList = new ArrayList<ArtistIdentity>();

	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_4_3);
		initView();
		((App) getApplication()).addActivity(this);

		editText = (EditText) findViewById(R.id.register_name_text);
		picker = (ScrollerNumberPicker) findViewById(R.id.register_store_picker);
		noScollGridView = (NoScrollGridView) findViewById(R.id.relative_show);
		btnSure = (Button) findViewById(R.id.register_btn_sure);
		initListener(btnSure);
        dataList.clear();
		dataList.addAll(initTags(getIntent().getStringExtra("tags")));
		mAdapter = new ItemAdapter(this, dataList);
		noScollGridView.setAdapter(mAdapter);
		noScollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int index,
					long arg3) {
				// The grid position equals the list index, because the adapter maps each position
				// straight onto dataList.
				dataList.remove(index);
				mAdapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * @param tags
	 * @return
	 * 解析字符串转换成ArtistIdentity对象
	 */
	public static List<ArtistIdentity> initTags(String tags) {
		// Expects industry names, not indices. For example, "美发-A--美甲-B" splits on "--" into two
		// items, and each splits on "-" into a name and a position, giving index 1 (美发 is at 0)
		// and index 4 (美甲 is at 3). An item that doesn't split into exactly two parts, such as a
		// position containing "-", is skipped, as is a name missing from industys. Null or empty
		// input gives an empty list.
		List<ArtistIdentity> list = new ArrayList<ArtistIdentity>();
		if (!TextUtils.isEmpty(tags)) {
			String[] strs = tags.split("--");
			for (String str : strs) {
				String[] itemSplit = str.split("-");
				if (itemSplit.length==2) {
					for (int i=0;i< industys.length;i++) {
						String indu = industys[i];
						if (indu.equals(itemSplit[0])) {
							ArtistIdentity ai = new ArtistIdentity();
							ai.setIndusty(indu);
							ai.setIndex(i+1);
							ai.setPosition(itemSplit[1]);
							list.add(ai);
						}
					}
				}
			}
			return list;
		} else {
			return list;
		}
	}
	
	/**
	 * @param list
	 * @return
	 * 收集所有标签对外传输数据
	 */
	public static String getRealyData(List<ArtistIdentity> list) {
		// Joins index-position pairs with "--". Indices 1 and 4 with positions A and B give
		// "1-A--4-B", and an empty list gives "".
		String data = "";
		String showData = "";
		for (int i=0;i<list.size();i++) {
			ArtistIdentity iden = list.get(i);
			data +=iden.getIndex()+"-"+iden.getPosition();
			showData+=iden.getIndustry()+"-"+iden.getPosition();
			if (i!=list.size()-1) {
				data += "--";
				showData+="--";
			}
		}
		return data;
	}

	private void initView() {
		setActionBarTitle("职业");
		setActionBarRightText("确定");

		mPicker = (ScrollerNumberPicker) findViewById(R.id.register_store_picker);

		data = new ArrayList<String>();
		for (int i = 0; i < industys.length; i++) {
			data.add(industys[i]);
		}

		mPicker.setData(data);
		// Preselects the item at index 1, which is the second industry.
		mPicker.setDefault(1);
	}

	@Override
	public void onBtnClick(View view) {

		switch (view.getId()) {
		case R.id.action_bar_righttext:
			intent = new Intent();
            // The stored value uses the same format as getRealyData. The display text separates
            // tags with four spaces instead.
            String data = "";
            String showData = "";
            for (int i=0;i<dataList.size();i++) {
                ArtistIdentity iden = dataList.get(i);
                data +=iden.getIndex()+"-"+iden.getPosition();
                showData+=iden.getIndustry()+"-"+iden.getPosition();
                if (i!=dataList.size()-1) {
                    data += "--";
                    showData+="    ";
                }
            }
        // With no tags, data is empty and the result is refused. This return, like the ones below,
        // skips super.onBtnClick.
        if("".equals(data.trim())){
        showToast("请最少选择一项身份");
        return;
        }
        Log.e("register_log", "data: "+data+", showData: "+showData);
			intent.putExtra("identity", showData);
			intent.putExtra("realydata", data);
			setResult(RESULT_OK, intent);
			finish();
			break;

		case R.id.register_btn_sure:
			String text1 = editText.getText().toString();
			String text2 = picker.getSelectedText();
			// The checks run in order: empty position, then spaces or characters flagged by
			// CheckText, then the three-tag cap. The first failure shows a toast and stops.
			if (text1 == null || "".equals(text1)) {
				showToast("请填写职位!");
				return;
			}
			if(text1.contains(" ")||CheckText.isContainsSpecialWord(text1)){
				showToast("职位不可包含特殊字符!");
				return;
			}
			if (dataList.size() >= 3) {
				showToast("最多选择三个身份标签!");
				return;
			}
			ArtistIdentity ai = new ArtistIdentity();
			// The picker index starts at zero, so adding one gives the same numbering initTags
			// uses.
			ai.setIndex(picker.getSelected()+1);
			ai.setIndusty(text2);
			ai.setPosition(text1);
			// What counts as a duplicate is decided by ArtistIdentity's equals. A rejected tag
			// leaves the list unchanged.
			if (dataList.contains(ai)) {
				showToast("该类别已有职业标签，请重新选择");
				return;
			}
			dataList.add(ai);
			mAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
		super.onBtnClick(view);
	}

	class ViewHolder {
		TextView text;
	}

	private class ItemAdapter extends BaseAdapter {
		private Context context;
		private List<ArtistIdentity> dataList;

		public ItemAdapter(Context context, List<ArtistIdentity> dataList) {
			this.context = context;
			this.dataList = dataList;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return dataList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int positon, View converView, ViewGroup arg2) {
			
			
			ArtistIdentity indentity = dataList.get(positon);
			ViewHolder holder;
			// A cell is inflated only when none is recycled, and its TextView is cached in a
			// ViewHolder tag.
			if (converView == null) {
				converView = LayoutInflater.from(context).inflate(
						R.layout.item_noscoll_view, null);
				holder = new ViewHolder();
				holder.text = (TextView) converView
						.findViewById(R.id.noscoll_text);
				converView.setTag(holder);
			} else {
				holder = (ViewHolder) converView.getTag();
			}
			String pos;
			// A position longer than five characters shows only its first four. A six-character
			// position shows four characters, while a five-character one shows all five.
			if(indentity.getPosition().length()>5){
                pos = indentity.getPosition().substring(0, 4);
            }else{
                pos = indentity.getPosition();
            }
			holder.text.setText(indentity.getIndustry() + "--" + pos);
			return converView;
		}

	}

}
