/*
 * Shows one answer chosen by the "tag" extra: the same index picks the action-bar title from
 * TITLE_ID and the view to reveal from PROBLEM_ID.
 */
package com.evdevik.EvdeVik.ui.setting;

import android.os.Bundle;
import android.view.View;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.ui.ActionBarActivity;

public class CommonProblemDetailActivity extends ActionBarActivity {

	private static int[] PROBLEM_ID = {R.id.problem_1, R.id.problem_2,
		R.id.problem_3, R.id.problem_4, R.id.problem_5, R.id.problem_6,
		R.id.problem_7, R.id.problem_8, R.id.problem_9};
	private static int[] TITLE_ID = {R.string.title_1, R.string.title_2,
								 	R.string.title_3, R.string.title_4,
								 	R.string.title_5, R.string.title_6,
								 	R.string.title_7, R.string.title_8,
								 	R.string.title_9};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_problem_detail);
		// Without the extra, the first question, index 0, is shown. The index must be 0 to 8 to
		// fit both arrays.
		Integer tag = getIntent().getIntExtra("tag", 0);
		initView(tag);
	}
	
	private void initView(int tag) {
		setActionBarTitle(getResources().getString(TITLE_ID[tag]));
		// Only the chosen problem view is made visible here; the others keep whatever visibility
		// the layout gives them.
		findViewById(PROBLEM_ID[tag]).setVisibility(View.VISIBLE);
    }
}
