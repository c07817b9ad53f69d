/*
 * Lists followed companies, wrapping each inflated row in a SliderView whose delete area sends a
 * cancel-follow request for that row. The shared sign field decides whether rows are drawn closed
 * ("1") or scrolled open to show the delete area ("2"), and setNotify changes it and redraws. A
 * request whose status is "0" removes the row's Attention from mList and refreshes the list; any
 * other reply or a network failure shows a toast and leaves the list as it is. Toasts use the
 * context captured in the latest getView call.
 */
package com.dalvilor.tanlu.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.tanlu.activity.R;
import com.dalvilor.tanlu.bean.Attention;
import com.dalvilor.tanlu.net.Params;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.util.DisplayUtil;
import com.dalvilor.tanlu.util.JsonMsg;
import com.dalvilor.tanlu.view.CircularImage;
import com.dalvilor.tanlu.view.SliderView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AttentionAdapter extends BaseAdapter {

    private Activity activity;
    private Context context;
    private List<Attention> mList;
    /**
     * "1" draws rows closed, "2" draws them scrolled open; every getView reads it.
     */
    private String sign = "1";

    public AttentionAdapter(Activity activity, List<Attention> mlist) {
        this.activity = activity;
        mList = mlist;
    }

    /**
     * Replaces the list reference instead of copying it, then redraws.
     */
    public void setData(List<Attention> mList) {
        this.mList = mList;
        notifyDataSetChanged(); // 重新更新
    }

    @Override
    public int getCount() {
        if (mList != null) {
            return mList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Attention getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        context = parent.getContext();
        // Recycled views are the SliderViews returned below, so the holder tag lives on the
        // SliderView and not on the inner row view.
        SliderView slideView = (SliderView) convertView;
        ViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.attention_item, null);
            holder = new ViewHolder();
            holder.ivLogo = (CircularImage) view.findViewById(R.id.roundedImageView1);
            holder.tv_userName = (TextView) view.findViewById(R.id.tv_userName);
            holder.tvCount = (TextView) view.findViewById(R.id.count);
            holder.tvResume_count = (TextView) view.findViewById(R.id.resume_count);
            holder.ratingBar = (RatingBar) view.findViewById(R.id.rating);
            holder.ll_anim = (LinearLayout) view.findViewById(R.id.ll_anim);
            holder.view_linefull = (View) view.findViewById(R.id.view_linefull);
            holder.view_linehalf = (View) view.findViewById(R.id.view_linehalf);
            slideView = new SliderView(context);
            slideView.setContentView(view); // 用来填充布局
            // The delete area is looked up in the SliderView, not in the inflated content view.
            holder.deleteHolder = (ViewGroup) slideView.findViewById(R.id.holder);
            slideView.setTag(holder);
        } else {
            holder = (ViewHolder) slideView.getTag();
        }
        final Attention attention = (Attention) mList.get(position);
        // Closing first and then applying sign below means a recycled row never keeps the scroll
        // state of another row.
        slideView.shrink();
        // Only an empty string selects the default picture; any other value, null included, goes
        // to DisplayUtil.
        if ("".equals(attention.getImgurl())) {
            holder.ivLogo.setImageResource(R.drawable.job_picture_moren);
        } else {
            DisplayUtil.displayImage(holder.ivLogo, attention.getImgurl(),context);
        }
        holder.tv_userName.setText(attention.getCorpname());
        holder.tvCount.setText("  " + attention.getStarlevel());
        holder.tvResume_count.setText("招聘岗位:" + attention.getJobcount());
        // starlevel must parse as a float, or NumberFormatException is thrown during binding.
        holder.ratingBar.setRating(Float.parseFloat(attention.getStarlevel()));
        holder.deleteHolder.setOnClickListener(new MyOnclickListener(position, attention));
        // The last row gets the full-width divider and every other row the half-width one.
        if (position == mList.size() - 1) {
            holder.view_linehalf.setVisibility(View.GONE);
            holder.view_linefull.setVisibility(View.VISIBLE);
        } else {
            holder.view_linehalf.setVisibility(View.VISIBLE);
            holder.view_linefull.setVisibility(View.GONE);
        }
        //滚动至删除按钮位置
        if ("2".equals(sign)) {
            // Converts 65 dp to pixels, which is 130 px on a screen with density 2.0.
            slideView.scrollTo((Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, context.getResources().getDisplayMetrics()))), 0);
        }
        return slideView;
    }

    // 用来触发侧菜单显示与隐藏的方法//
    public void setNotify(String isOr) {
        if ("关".equals(isOr)) {
            sign = "2";
            if ("1".equals(sign)) {
                sign = "2";
            } else if ("2".equals(sign)) {
                sign = "1";
            }
            notifyDataSetChanged(); // 通知 view发生了变化
        }
        if ("开".equals(isOr)) {
            if ("1".equals(sign)) {
                sign = "2";
            } else if ("2".equals(sign)) {
                sign = "1";
            }
            notifyDataSetChanged(); // 通知 view发生了变化
        }
    }

    private class MyOnclickListener implements View.OnClickListener {

        private int position;
        private Attention attention;

        public MyOnclickListener(int position, Attention attention) {
            this.position = position;
            this.attention = attention;
        }

        @Override
        public void onClick(View v) {
            // corpid is parsed as an integer, so a non-numeric id throws before any request is
            // sent.
            setAttention(Integer.valueOf(attention.getCorpid()), position);
        }
    }

    /**
     * 取消企业关注
     *
     * @param corpid
     * @param positon
     */
    public void setAttention(int corpid, final int positon) {
        // The {"corpid": n} object is encoded by Params.jsonEncode and built into the GET url by
        // DefineUtil.getUriParam.
        Params p = new Params();
        JSONObject json = new JSONObject();
        try {
            json.put("corpid", corpid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtils http = new HttpUtils();
        String url = DefineUtil.getUriParam(DefineUtil.MY_CANCLE_ATTENTION, activity, p.jsonEncode(json));
        Log.i("TAG", url);
        // The Attention object is captured now and later removed by identity, so rows that shift
        // while the request runs do not cause the wrong one to be removed.
        final Attention target = mList.get(positon);
        // Repeated identical GET urls may be answered from the HttpUtils cache for 10 seconds.
        http.configCurrentHttpCacheExpiry(10 * 1000);
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> response) {
                String status = JsonMsg.getStatus(response.result);
                // Status "0" means success; for any other status the server's msg text is shown
                // instead.
                if ("0".equals(status)) {
                    Toast.makeText(context, "取消关注成功", Toast.LENGTH_SHORT).show();
                    mList.remove(target);
                    notifyDataSetChanged();
                } else {
                    String msg = JsonMsg.getMsg(response.result);
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(context, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    class ViewHolder {
        ImageView ch_attention;
        ViewGroup deleteHolder;
        CircularImage ivLogo;
        LinearLayout ll_anim;

        TextView tv_userName;
        TextView tvResume_count;
        TextView tvCount;
        RatingBar ratingBar;
        View view_linehalf;
        View view_linefull;
    }

}
