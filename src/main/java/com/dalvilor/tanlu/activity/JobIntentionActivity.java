/*
 * Walks the user through three steps of job preference choices on one screen, with page tracking
 * the step. Step 1 shows the label grid, step 2 the time layout and step 3 the area grid. The next
 * button moves forward and closes the screen from step 3; the back button moves one step back.
 * Each transition sets all three containers, so exactly one of them is visible afterwards. The
 * back button and its divider are hidden again only when returning to step 1.
 */
package com.dalvilor.tanlu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalvilor.tanlu.adapter.JobLabelAdapter;
import com.dalvilor.tanlu.adapter.JobTimeAdapter;
import com.dalvilor.tanlu.view.DateGridView;

public class JobIntentionActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_next,tv_up,tv_labels;
	/**
	 * Current step, from 1 to 3; only onClick changes it.
	 */
	private int page=1;
	private DateGridView gl_jobs_label,gl_jobs_label_time,gl_jobs_areas;//标签
	private View layout_jobtime,view_up_next;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_intention);
		setTitleBar("求职意向设置");
		InitView();
	}

	private void InitView() {
		tv_next=(TextView) findViewById(R.id.tv_next);
		tv_up=(TextView) findViewById(R.id.tv_up);
		view_up_next=findViewById(R.id.view_up_next);
		layout_jobtime=findViewById(R.id.layout_jobtime);
		tv_labels=(TextView) findViewById(R.id.tv_labels);
		gl_jobs_label=(DateGridView) findViewById(R.id.gl_jobs_label);
		// The label grid and the area grid each get their own JobLabelAdapter instance, while the
		// time grid uses JobTimeAdapter.
		JobLabelAdapter adapter=new JobLabelAdapter();
		gl_jobs_label.setAdapter(adapter);
		tv_next.setOnClickListener(this);
		tv_up.setOnClickListener(this);
		gl_jobs_label_time=(DateGridView) findViewById(R.id.gl_jobs_label_time);
		JobTimeAdapter adapter2=new JobTimeAdapter();
		gl_jobs_label_time.setAdapter(adapter2);
		gl_jobs_areas=(DateGridView) findViewById(R.id.gl_jobs_areas);
		JobLabelAdapter adapter3=new JobLabelAdapter();
		gl_jobs_areas.setAdapter(adapter3);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_next:
			if (page==1) {//兼职类型
				page=2;
				gl_jobs_label.setVisibility(View.GONE);
				layout_jobtime.setVisibility(View.VISIBLE);
				gl_jobs_areas.setVisibility(View.GONE);
				tv_up.setVisibility(View.VISIBLE);
				view_up_next.setVisibility(View.VISIBLE);
				// Each step also swaps the prompt in tv_labels to match the visible container.
				tv_labels.setText("请选择你的空闲时间：");
			}else if (page==2) {//时间
				page=3;
				gl_jobs_label.setVisibility(View.GONE);
				layout_jobtime.setVisibility(View.GONE);
				gl_jobs_areas.setVisibility(View.VISIBLE);
				tv_up.setVisibility(View.VISIBLE);
				view_up_next.setVisibility(View.VISIBLE);
				// Only step 3 relabels the next button to "完成"; going back from step 3 restores
				// "下一步".
				tv_next.setText("完成");
				tv_labels.setText("请选择你经常兼职的区域：");
			}else if (page==3) {//区域
				// From step 3 the next button just finishes the activity.
				finish();
			}
			break;
		case R.id.tv_up:
		    // Back does nothing on step 1; from step 2 or 3 it restores the previous step's views
		    // and prompt.
		    if (page==2) {
		    	page=page-1;
		    	gl_jobs_label.setVisibility(View.VISIBLE);
				layout_jobtime.setVisibility(View.GONE);
				gl_jobs_areas.setVisibility(View.GONE);
				tv_up.setVisibility(View.GONE);
				view_up_next.setVisibility(View.GONE);
				tv_labels.setText("请选择你喜欢的兼职类型：");
			}else if (page==3) {
		    	page=page-1;
		    	gl_jobs_label.setVisibility(View.GONE);
				layout_jobtime.setVisibility(View.VISIBLE);
				gl_jobs_areas.setVisibility(View.GONE);
				tv_up.setVisibility(View.VISIBLE);
				view_up_next.setVisibility(View.VISIBLE);
				tv_next.setText("下一步");
				tv_labels.setText("请选择你的空闲时间：");
			}
		    break;
	

		default:
			break;
		}
	}
}
