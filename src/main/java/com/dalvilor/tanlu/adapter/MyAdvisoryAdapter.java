/*
 * Lists the user's consultations about jobs. Each row shows the user's question, the company's
 * answer when there is one, and the job's name, salary and settlement type. Tapping the row opens
 * the job's detail screen with the job id, and the go-on button opens OpinionActivity with the job
 * id and name. getView reads the question and job info of every entry without null checks, so each
 * entry needs both, while the answer may be null. Rows are reused through a ViewHolder kept in the
 * view's tag.
 */
package com.dalvilor.tanlu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvilor.tanlu.activity.JobDetailActivity2;
import com.dalvilor.tanlu.activity.OpinionActivity;
import com.dalvilor.tanlu.activity.R;
import com.dalvilor.tanlu.bean.MyAdvisoryAnswer;
import com.dalvilor.tanlu.bean.MyAdvisoryCommunicationlist;
import com.dalvilor.tanlu.bean.MyAdvisoryJobinfo;
import com.dalvilor.tanlu.bean.MyAdvisoryQuestion;
import com.dalvilor.tanlu.util.XBitmap;
import com.dalvilor.tanlu.view.CircularImage;
import com.dalvilor.tanlu.view.Timestamp;

import java.util.List;

/**
 * @Description:我的咨询--
 */
public class MyAdvisoryAdapter extends BaseAdapter {
    /**
     * One entry per row, in the order shown; null is allowed and gives zero rows.
     */
    private List<MyAdvisoryCommunicationlist> list;
    /**
     * Used to inflate rows, load images and start activities from the click listeners.
     */
    private Context context;

    public MyAdvisoryAdapter(List<MyAdvisoryCommunicationlist> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The holder's constructor looks up every widget once for a newly inflated row, and
            // the tag returns it for recycled rows.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_my_advisory, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MyAdvisoryCommunicationlist commun = list.get(position);
        MyAdvisoryAnswer answer = commun.getAnswer();
        MyAdvisoryQuestion question = commun.getQuestion();
        // The job info is kept final so that both click listeners below can capture it.
        final MyAdvisoryJobinfo jobinfo = commun.getJobinfo();

        // Image loading is skipped when the head image URL is null.
        if (question.getUserheadimg() != null) {
            XBitmap.displayImage(holder.iv_user_icon, question.getUserheadimg(), context);
        }

        // With an answer, the company's logo, name, text and time fill the answer section and make
        // it visible.
        if (answer != null) {
            if (answer.getCorplogo() != null) {
                XBitmap.displayImage(holder.iv_tanlu_icon, answer.getCorplogo(), context); }
            holder.tv_tanlu_name.setText(answer.getCorpname());
            holder.tv_tanlu_content.setText(answer.getAcontent());
            // The answer time goes through Timestamp.getDateToString before it is shown.
            holder.tv_tanlu_date.setText(Timestamp.getDateToString(answer.getAtime()));
            holder.layout_answer_stu_container.setVisibility(View.VISIBLE);
        } else {
            // Without an answer the section is hidden; both branches set visibility because a
            // recycled row may have come from either case.
            holder.layout_answer_stu_container.setVisibility(View.GONE);
        }

        holder.tv_user_name.setText(question.getUsername());
        // The question time is formatted the same way as the answer time.
        holder.tv_user_date.setText(Timestamp.getDateToString(question.getQtime()));
        holder.tv_user_content.setText(question.getQcontent());

        holder.tv_user_jobname.setText(jobinfo.getJobname());
        holder.tv_user_salary.setText(jobinfo.getSalary());
        holder.tv_user_paymethod.setText(jobinfo.getSettletype());

        holder.rl_my_advisory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen receives the job id under the key "jobId".
                context.startActivity(new Intent(context, JobDetailActivity2.class).putExtra("jobId", jobinfo.getJobid()));
            }
        });
        holder.btn_go_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the detail intent, this one uses the keys "jobid" and "jobName".
                Intent intent=new Intent(context, OpinionActivity.class);
                intent.putExtra("jobid",jobinfo.getJobid());
                intent.putExtra("jobName",jobinfo.getJobname());
                context.startActivity(intent);
            }
        });


        return convertView;
    }

    class ViewHolder {
        CircularImage iv_tanlu_icon,iv_user_icon;
        TextView tv_user_name,tv_tanlu_name,tv_user_date,tv_tanlu_date,tv_user_content,tv_tanlu_content;
        TextView tv_user_jobname,tv_user_salary,tv_user_paymethod;
       TextView btn_go_on;
        LinearLayout layout_answer_stu_container;
        RelativeLayout rl_my_advisory;
        /**
         * Looks up every row widget by id from the inflated layout_my_advisory view.
         */
        public ViewHolder(View view) {
            iv_tanlu_icon = (CircularImage) view.findViewById(R.id.iv_tanlu_icon);
            iv_user_icon = (CircularImage) view.findViewById(R.id.iv_user_icon);
            tv_user_name= (TextView) view.findViewById(R.id.tv_user_name);
            tv_tanlu_name= (TextView) view.findViewById(R.id.tv_tanlu_name);
            tv_user_date= (TextView) view.findViewById(R.id.tv_user_date);
            tv_tanlu_date= (TextView) view.findViewById(R.id.tv_tanlu_date);
            tv_user_content= (TextView) view.findViewById(R.id.tv_user_content);
            tv_tanlu_content= (TextView) view.findViewById(R.id.tv_tanlu_content);
            tv_user_jobname= (TextView) view.findViewById(R.id.tv_user_jobname);
            tv_user_salary= (TextView) view.findViewById(R.id.tv_user_salary);
            tv_user_paymethod= (TextView) view.findViewById(R.id.tv_user_paymethod);
            rl_my_advisory= (RelativeLayout) view.findViewById(R.id.rl_my_advisory);
            btn_go_on= (TextView) view.findViewById(R.id.btn_go_on);
            layout_answer_stu_container= (LinearLayout) view.findViewById(R.id.layout_answer_stu_container);

        }
    }
}
