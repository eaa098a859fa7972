/*
 * Builds a search bar from the search layout and keeps its delete icon and hint text in step with
 * the edit box. Focus or typed text shows the icon and hides the hint. Losing focus or clearing
 * the box does the reverse. An editor action that passes the check below either logs the trimmed
 * keyword and empties the box, or shows a toast when the box is blank. Callers attach the view
 * returned by getView to their own layout.
 */
package com.evdevik.EvdeVik.custom;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.universallist.ui.ZTBaseUi;
import com.evdevik.EvdeVik.BaseActivity;
import com.evdevik.EvdeVik.BaseUi;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.utils.LogUtils;

public class CustomSearch extends BaseUi{
	/**
	 * Holds the inflated search layout, and every child lookup goes through it.
	 */
	private ZTBaseUi baseUi;
	private EditText editText1;
	private Context mContext;
	private static final String TAG = "CustomSearch";
	public CustomSearch(BaseActivity mContext) {
		super(mContext);
		initView(mContext);
	}
	/*获取view*/
	public View getView() {
		return baseUi.getConvertView();
	}
	
	/*初始化视图，并加入其他事件*/
	private void initView(final Context mContext) {
		this.mContext = mContext;
		baseUi = ZTBaseUi.get(mContext, R.layout.search);
		editText1 = (EditText) baseUi.getView(R.id.editText1_search);
		editText1.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			// Acts only on non-empty text, so deleting the last character by hand leaves the icon
			// and hint as they were until focus changes.
			@Override
			public void afterTextChanged(Editable s) {
				//输入值后，显示取消键，并关闭提示
				if(s.length()>0){
					baseUi.getView(R.id.imageView_delete).setVisibility(View.VISIBLE);
					baseUi.getView(R.id.textView_search_txt).setVisibility(View.INVISIBLE);
				}
			}
		});
		editText1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				//如果失去焦点后，关闭取消键，并显示提示
				//如果获得焦点后，显示取消键，并关闭提示
				if(!hasFocus){
					baseUi.getView(R.id.imageView_delete).setVisibility(View.INVISIBLE);
					baseUi.getView(R.id.textView_search_txt).setVisibility(View.VISIBLE);
				}else{
					baseUi.getView(R.id.imageView_delete).setVisibility(View.VISIBLE);
					baseUi.getView(R.id.textView_search_txt).setVisibility(View.INVISIBLE);
				}
			}
		});

		
		baseUi.getView(R.id.imageView_delete).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						/* 将输入框的编辑属性关闭，清空输入框，关闭取消，开启提示*/
						editText1.setFocusableInTouchMode(false);
						// Touch focusability is turned off before the text is cleared and turned
						// back on after. The icons are reset by hand because the text watcher
						// skips empty text.
						editText1.setText("");
						editText1.setFocusableInTouchMode(true);
						
						baseUi.getView(R.id.imageView_delete).setVisibility(View.INVISIBLE);
						baseUi.getView(R.id.textView_search_txt).setVisibility(View.VISIBLE);
					}
				});
		
		editText1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					// 输入框的事件
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						
						// Runs for action id 4 or for any event that carries the Enter key code;
						// other actions fall through unhandled.
						if (actionId == 4
								   || (event != null 
								   && KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {
							// The keyword is trimmed, so input made only of spaces counts as empty
							// and gets the toast.
							final String  item = editText1.getText().toString().trim();
							if(item.length() == 0){
								toast("请输入搜索条件");
							}else{
								/* 记录关键字，清空输入框，关闭取消，开启提示*/
								LogUtils.i(TAG, "搜索的关键字  "+item);
								// Clearing calls the text watcher with empty text, which changes
								// nothing, so the icon and hint are reset on the next lines.
								editText1.setText("");
								baseUi.getView(R.id.imageView_delete).setVisibility(View.INVISIBLE);
								baseUi.getView(R.id.textView_search_txt).setVisibility(View.VISIBLE);
							}
						}
						
						
						// Returning false leaves the action unconsumed, so the platform's default
						// handling still runs.
						return false;
					}
				});
	}
}
