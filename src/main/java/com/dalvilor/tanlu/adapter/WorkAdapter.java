/*
 * Lists jobs the user has applied for. Each row shows the title, the applied dates, an icon and a
 * status label chosen from the numeric applystatus string, plus only the action buttons that
 * status allows. setData swaps in a list and redraws. getView hides every action on each bind,
 * then the matching status branch reveals its own. Method sends a paged GET through xUtils and
 * shows a toast when the response status is not "0" or the request fails.
 */
package com.dalvilor.tanlu.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.tanlu.activity.R;
import com.dalvilor.tanlu.bean.RecommendJobs;
import com.dalvilor.tanlu.net.Params;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.util.DisplayUtil;
import com.dalvilor.tanlu.util.JsonMsg;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已报名列表
 *
 */
public class WorkAdapter extends BaseAdapter {
    /**
     * Stays null until setData is called, and getCount then reports 0, so the ListView asks for no
     * rows.
     */
    private List<RecommendJobs.Job> mList;
    private Context context;

    /**
     * Stores the given reference as is and triggers a redraw, so later changes to that list show
     * up on the next notify.
     */
    public void setData(List<RecommendJobs.Job> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public RecommendJobs.Job getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The context is refreshed from the parent on every bind. The image loader, the phone
        // toast and the call intent below all use it, as do the toasts in Method's callbacks.
        context = parent.getContext();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.work_item, null);
            holder = new ViewHolder();
            holder.tv_tel = (TextView) convertView.findViewById(R.id.tv_tel); //拨打电话
            holder.jobname = (TextView) convertView.findViewById(R.id.jobname); //兼职名称标题
            holder.tv_job_date = (TextView) convertView.findViewById(R.id.tv_job_date); //已报名日期
            holder.handle3 = (TextView) convertView.findViewById(R.id.handle3);
            holder.handle2 = (TextView) convertView.findViewById(R.id.handle2);
            holder.handle1 = (TextView) convertView.findViewById(R.id.handle1); //报名取消/再次报名/解约
            holder.tv_applystatus = (TextView) convertView.findViewById(R.id.tv_applystatus); // 状态
            holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);//小图标
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every bound row starts with every action and the phone hidden; each status
        // branch shows only what it needs.
        holder.handle1.setVisibility(View.GONE);
        holder.handle2.setVisibility(View.GONE);
        holder.handle3.setVisibility(View.GONE);
        holder.tv_tel.setVisibility(View.GONE);
        // Clearing the text means a status code that matches no branch leaves the label blank,
        // instead of showing text left over from a recycled row.
        holder.tv_applystatus.setText("");
        final RecommendJobs.Job jobs = mList.get(position); //item
        holder.jobname.setText(jobs.getTitle());
        // The prefix and the workdays' toString output are joined with no separator between them.
        holder.tv_job_date.setText("已报名日期" + jobs.getWorkdays().toString());
        DisplayUtil.displayImage(holder.iv_logo, jobs.getIcon(), context);//小图标

        String status = jobs.getApplystatus();
        // Integer.valueOf throws NumberFormatException for a null or non-numeric status. The
        // comparisons below unbox the value, so they compare numbers, not Integer identity.
        Integer sign = Integer.valueOf(status);

        if (sign == 2) { //待签约
            // Status 2 shows the label and a single cancel-application button.
            holder.tv_applystatus.setText("待签约");
            holder.handle1.setVisibility(View.VISIBLE);
            holder.handle1.setText("取消报名");
            holder.handle1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        } else if (sign == -1) { //已取消
            // Statuses -1, -2, -3 and -4 all show a re-apply button and a delete button and differ
            // only in their label.
            holder.tv_applystatus.setText("已取消");
            holder.handle1.setVisibility(View.VISIBLE);
            holder.handle2.setVisibility(View.VISIBLE);
            holder.handle1.setText("再次报名");
            holder.handle2.setText("删除");

            holder.handle1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            holder.handle2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        } else if (sign == -2) { //已拒绝
            holder.tv_applystatus.setText("已拒绝");
            holder.handle1.setVisibility(View.VISIBLE);
            holder.handle2.setVisibility(View.VISIBLE);
            holder.handle1.setText("再次报名");
            holder.handle2.setText("删除");

            holder.handle1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            holder.handle2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        } else if (sign == 3) {//已签约
            // Status 3 is the only branch that makes tv_tel visible, so only signed jobs offer the
            // call action. A GONE view takes no clicks.
            holder.tv_applystatus.setText("已签约");
            holder.handle1.setVisibility(View.VISIBLE);
            holder.handle1.setText("解约");
            holder.tv_tel.setVisibility(View.VISIBLE);
            holder.handle1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        } else if (sign == -3 || sign == -4) { //已解约
            // Both -3 and -4 fall into this branch and get the same label.
            holder.tv_applystatus.setText("已解约");
            holder.handle1.setVisibility(View.VISIBLE);
            holder.handle2.setVisibility(View.VISIBLE);
            holder.handle1.setText("再次报名");
            holder.handle2.setText("删除");

            holder.handle1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            holder.handle2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        } else if (sign == 1) {//待邀约
            // Status 1 sets only the label, so the row shows no buttons.
            holder.tv_applystatus.setText("待邀约");
        }

        //调用拨打电话功能
        holder.tv_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Only an exactly empty phone string shows the toast. Any other value is dialled.
                if ("".equals(jobs.getPhone())) {
                    Toast.makeText(context, "该商家为填写号码", Toast.LENGTH_SHORT).show();
                } else {
                    // ACTION_CALL dials at once without the dialer screen, which Android allows
                    // only when the app holds the CALL_PHONE permission.
                    Intent intentPhone = new Intent("android.intent.action.CALL", Uri.parse("tel:" + jobs.getPhone()));//直接拨打该电话号码
                    context.startActivity(intentPhone);
                }
            }
        });
        return convertView;
    }

    /**
     * 请求接口，返回非成功状态或网络异常时提示信息
     */
    public void Method(int i, final RecommendJobs.Job jobs) {
        // The request body asks for page 1 with size "5": page is stored as a number and size as a
        // string.
        Params params = new Params();
        JSONObject json = new JSONObject();
        try {
            json.put("page", 1);
            json.put("size", "5");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils http = new HttpUtils();
        // 请求路径
        String url = DefineUtil.getUriParam("", "", "1", "1", params.jsonEncode(json));
        // 设置当前请求的缓存时间
        http.configCurrentHttpCacheExpiry(1000 * 10);
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String status = JsonMsg.getStatus(responseInfo.result);
                // A status of "0" counts as success and is silent. Any other value, including a
                // missing one, shows the server's message.
                if (!"0".equals(status)) {
                    String msg = JsonMsg.getMsg(responseInfo.result);
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Every failure shows the same fixed network message, and the error details are
                // ignored.
                Toast.makeText(context, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Holds one row's views so recycled rows skip findViewById. handle3 is hidden on every bind,
     * and no branch shows it.
     */
    class ViewHolder {
        TextView handle1; // 操作 取消报名/再次报名/解约
        TextView handle2;
        TextView handle3;
        TextView tv_tel; // 打电话
        TextView jobname; //兼职名称
        TextView tv_job_date; //日期
        TextView tv_applystatus; //报名状态
        ImageView iv_logo; //小图标
    }

}
