/*
 * Shows one common problem chosen by the "tag" index from the intent. The index picks the title
 * string and makes the matching problem view visible in the detail layout.
 */
package com.evdevik.EvdeVik.activity.setting;

import android.os.Bundle;
import android.view.View;

import com.evdevik.EvdeVik.BaseActivity;
import com.evdevik.EvdeVik.R;

public class CommonProblemDetailActivity extends BaseActivity {
	private static int[] PROBLEM_ID = {
        R.id.problem_1, R.id.problem_2, R.id.problem_3, R.id.problem_4,
        R.id.problem_5, R.id.problem_6, R.id.problem_7, R.id.problem_8,
        R.id.problem_9};
	/**
	 * Index i here and in PROBLEM_ID describe the same problem, e.g. tag 2 gives title_3 and
	 * problem_3.
	 */
	private static int[] TITLE_ID = {
	        R.string.title_1, R.string.title_2, R.string.title_3, R.string.title_4,
	        R.string.title_5, R.string.title_6, R.string.title_7, R.string.title_8,
	        R.string.title_9};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setBack();
		// A missing extra defaults to 0, the first problem; an index outside 0 to 8 throws on the
		// array lookups below.
		Integer tag=getIntent().getIntExtra("tag", 0);
		showTitle(getResources().getString(TITLE_ID[tag]));
		
		findViewById(PROBLEM_ID[tag]).setVisibility(View.VISIBLE);
	}
	
	@Override
	public int setLayout() {
		return R.layout.activity_problem_detail;
	}

	@Override
	public void initViews() {

	}

	@Override
	public void getDatas() {

	}

}
