/*
 * Section block that inflates a header with a category label, a "more" link and a grid into
 * itself. Only the label is set here. The link and the grid are handed out so the caller can set
 * their listeners and adapter.
 */
package com.evdevik.EvdeVik.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;

public class Custom_index_gridview extends RelativeLayout {
	/*左边的类别*/
	private TextView left_name;
	/*点击更多*/
	private TextView right_more;
	/*网格*/
	private GridView gridView1;

	public Custom_index_gridview(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUi(context);
	}
	public Custom_index_gridview(Context context) {
		super(context);
		initUi(context);
	}

	private void initUi(Context context) {
		// attachToRoot true makes this view the parent, so the lookups below find the inflated
		// children.
		LayoutInflater.from(context).inflate(R.layout.index_gridview,this,true);
		left_name = (TextView) findViewById(R.id.left_name);
		right_more = (TextView) findViewById(R.id.right_more);
		gridView1 = (GridView) findViewById(R.id.gridView1);
	}

	public void setLeftName(String name){
		left_name.setText(name);
	}

	/*获取具体的控件*/
	public TextView getRightMore(){
		return right_more;
	}
	public GridView getGridView(){
		return gridView1;
	}
}
