/*
 * Title bar that inflates a fixed layout into itself and offers setters for the centre title, the
 * right-hand text button and the left image button. Each setter first makes its view visible, then
 * fills it, and for the two side views also sets the click listener.
 */
package com.evdevik.EvdeVik.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;

/**
 * 针对 中间是Text左边右边已知的title，进行封装
 */
public class CustomTitle extends RelativeLayout{
	private TextView textView_title;
	/**
	 * Public, so callers can also reach this view directly and bypass the setters.
	 */
	public TextView textView_right;
	public ImageView imageView_left;

	public CustomTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUi(context);
	}
	public CustomTitle(Context context) {
		super(context);
		initUi(context);
	}

	/*初始化*/
	private void initUi(Context context) {
		// Inflating with attachToRoot true adds the layout's views under this RelativeLayout, so
		// the findViewById calls below search them.
		LayoutInflater.from(context).inflate(R.layout.custom_title,this,true);
		textView_right = (TextView) findViewById(R.id.righttext);
		imageView_left = (ImageView) findViewById(R.id.leftimage);
		textView_title = (TextView) findViewById(R.id.title);
	}
	
	/*设置右边的按钮和事件*/
	public void setRightText(String name,View.OnClickListener listener){
		textView_right.setVisibility(View.VISIBLE);
		textView_right.setText(name);
		textView_right.setOnClickListener(listener);
	}
	
	/*设置左边图片*/
	public void setLeftImage(int resourse,View.OnClickListener listener){
		imageView_left.setVisibility(View.VISIBLE);
		imageView_left.setImageResource(resourse);
		imageView_left.setOnClickListener(listener);
	}
	
	/*给标题赋值*/
	public void setTitle(String name){
		textView_title.setVisibility(View.VISIBLE);
		textView_title.setText(name);
	}
}
