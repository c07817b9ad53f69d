/*
 * Fills grid cells with each Article's cover image, loaded through DisplayUtil, and its title,
 * reusing cells through a ViewHolder.
 */
package com.dalvilor.tanlu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvilor.tanlu.activity.R;
import com.dalvilor.tanlu.bean.Article;
import com.dalvilor.tanlu.util.DisplayUtil;

import java.util.List;

public class ArticleGirdViewAdapter extends BaseAdapter{
	private List<Article> recommendlist;
	/**
	 * Taken from the parent in each getView call, since the constructor receives no Context.
	 */
	private Context context;
    public ArticleGirdViewAdapter(List<Article> recommendlist) {
		this.recommendlist = recommendlist;
	}

	@Override
	public int getCount() {
		if(recommendlist!=null){
			return recommendlist.size();
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		context=parent.getContext();
		ViewHolder holder=null;
		if(convertView==null){
			LayoutInflater inflater=LayoutInflater.from(parent.getContext());
			convertView=inflater.inflate(R.layout.gv_article_item, null);
			holder=new ViewHolder();
			holder.tv_recomend_title=(TextView) convertView.findViewById(R.id.tv_recomend_title);
			holder.iv_recomend_logo=(ImageView) convertView.findViewById(R.id.iv_recomend_logo);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Assumes recommendlist is non-null here; getCount returns 0 for a null list, so getView
		// is not reached for it.
		Article article = recommendlist.get(position);
		DisplayUtil.displayImageArticle(holder.iv_recomend_logo, article.cover, context);
		holder.tv_recomend_title.setText(article.title);
		return convertView;
	}
	
	class ViewHolder{
		ImageView iv_recomend_logo;
		TextView tv_recomend_title;
	}

}
