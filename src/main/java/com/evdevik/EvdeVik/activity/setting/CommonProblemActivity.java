/*
 * Lists the common problems and opens a detail screen for the one tapped. Each of the nine option
 * views is tagged with its array index, and a tap starts the detail activity with that index as
 * the "tag" extra.
 */
package com.evdevik.EvdeVik.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evdevik.EvdeVik.BaseActivity;
import com.evdevik.EvdeVik.R;

public class CommonProblemActivity extends BaseActivity {
    private static int[] PROBLEM_ID = {
        R.id.problem_1, R.id.problem_2, R.id.problem_3, R.id.problem_4,
        R.id.problem_5, R.id.problem_6, R.id.problem_7, R.id.problem_8,
        R.id.problem_9};
        
    private static int[] OPTION_ID = {
	    R.id.option_1, R.id.option_2, R.id.option_3, R.id.option_4,
		R.id.option_5, R.id.option_6, R.id.option_7, R.id.option_8,
		R.id.option_9};
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBack();
		showTitle("常见问题");
		
		initView();
		
	}
    
	@Override
	public int setLayout() {
		return R.layout.activity_problem;
	}

	@Override
	public void initViews() {

	}

	@Override
	public void getDatas() {

	}
	
	
	private void initView() {
		for (int i = 0; i<OPTION_ID.length; i++){
			View view = findViewById(OPTION_ID[i]);
			// The tag holds the position i (0 to 8), which the detail screen uses to index its own
			// arrays, so the order of OPTION_ID must match theirs.
			view.setTag(i);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(CommonProblemActivity.this, CommonProblemDetailActivity.class);
					// setTag stores the index as an Object, so it is cast back to Integer before
					// being put as an int extra.
					intent.putExtra("tag", (Integer)v.getTag());
					startActivity(intent);
				}
			});
		}
	}

}
