/*
 * Lists common questions. Tapping any of the nine option views in OPTION_ID opens
 * CommonProblemDetailActivity, passing that view's zero-based position as the "tag" extra.
 */
package com.evdevik.EvdeVik.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.ui.ActionBarActivity;

public class CommonProblemActivity extends ActionBarActivity {

	private static int[] PROBLEM_ID = {R.id.problem_1, R.id.problem_2,
		R.id.problem_3, R.id.problem_4, R.id.problem_5, R.id.problem_6,
		R.id.problem_7, R.id.problem_8, R.id.problem_9};
	private static int[] OPTION_ID = {R.id.option_1, R.id.option_2,
									  R.id.option_3, R.id.option_4,
									  R.id.option_5, R.id.option_6,
									  R.id.option_7, R.id.option_8,
									  R.id.option_9};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_problem);
		initView();
	}
	
	private void initView() {
		setActionBarTitle("常见问题");
    	for (int i = 0; i < OPTION_ID.length; i++) {
    		View view = findViewById(OPTION_ID[i]);
    		// The tag holds the view's index in OPTION_ID, so option_3 gets 2. The detail screen
    		// uses that index to pick its title and its text.
    		view.setTag(i);
    		view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(CommonProblemActivity.this,
							CommonProblemDetailActivity.class);
					// getTag returns the boxed index set above, so the cast back to Integer always
					// matches.
					intent.putExtra("tag", (Integer)arg0.getTag());
					startActivity(intent);
				}
			});
		}
    }
}
