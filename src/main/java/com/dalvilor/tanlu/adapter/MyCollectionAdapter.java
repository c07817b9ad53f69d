/*
 * Shows a list of articles, each as a row with its cover image, title and summary in the
 * discover_adapter_item layout. getItem returns null for every position, and ids are the positions
 * themselves. A null list gives zero rows.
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

public class MyCollectionAdapter extends BaseAdapter {
	/**
	 * Articles in display order; null is allowed and gives zero rows.
	 */
	private List<Article> mList;
	private Context context;

	public MyCollectionAdapter(List<Article> articleList) {
		this.mList = articleList;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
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
	public View getView(final int position, View convertView, ViewGroup group) {
		ViewHolder2 holder;
		// The constructor gets no Context, so it is taken from the parent on every call before
		// inflating and loading images.
		context = group.getContext();
		// A new row is inflated and its three widgets are looked up once; a recycled row returns
		// its holder through the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.discover_adapter_item, null);
			holder = new ViewHolder2();
			holder.iv_article_logo = (ImageView) convertView
					.findViewById(R.id.iv_article_logo);
			holder.tv_article_title = (TextView) convertView
					.findViewById(R.id.tv_article_title);
			holder.tv_article_content = (TextView) convertView
					.findViewById(R.id.tv_article_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}
		Article article = mList.get(position);
		// The cover is loaded through DisplayUtil.displayImageArticle, which needs the context set
		// above.
		DisplayUtil.displayImageArticle(holder.iv_article_logo, article.cover,
				context);
		// Title and summary are read directly from the article's fields.
		holder.tv_article_title.setText(article.title);
		holder.tv_article_content.setText(article.summary);
		return convertView;
	}

	/**
	 * Caches the image and the two text views of one article row.
	 */
	class ViewHolder2 {
		ImageView iv_article_logo;
		TextView tv_article_title, tv_article_content;

	}

}
