/*
 * Binds a list of Article objects to a ListView using two row layouts, chosen per row by the
 * article's istuiguang string. "1" gives the promoted layout with a cover image and the title, and
 * "0" gives the article layout with cover, title and summary. getView asks getItemViewType for the
 * type. The ListView recycles a row only into a position of the same type, so the holder stored as
 * each row's tag matches the cast applied to it.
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

//多个ListVIew的item不同在一个页面的解决方案
public class Discover_Adapter extends BaseAdapter {

	/**
	 * Type codes must stay inside 0 to getViewTypeCount() - 1, which is why the fallback type is 0
	 * and the count is 3.
	 */
	private static final int TYPE_1 = 1;
	private static final int TYPE_2 = 2;

	private List<Article> mList;
	private Context context;

	public Discover_Adapter(List<Article> mList) {
		this.mList = mList;
	}

	@Override
	public int getItemViewType(int position) {
		// 返回某一项所在的类型
		Article status = mList.get(position);
		// The flag is compared as a string, so null or any value other than "1" or "0" falls
		// through to type 0.
		String iscuiguang = status.istuiguang;
		if ("1".equals(iscuiguang)) {
			return TYPE_1;
		} else if ("0".equals(iscuiguang)) {
			return TYPE_2;
		}
		// Type 0 has no layout. The default branch in getView returns an empty View for it.
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the ListView shows no rows.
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
	public View getView(int position, View convertView, ViewGroup group) {
		// The context is taken from the parent on every call and is used both for inflating and
		// for the image loader.
		context = group.getContext();
		int type;
		Article status = mList.get(position);
		type = getItemViewType(position);
		switch (type) {
		case TYPE_1:
			ViewHolder1 viewHolder1;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.new_article_item, null);

				viewHolder1 = new ViewHolder1();

				viewHolder1.iv_tuguang_logo = (ImageView) convertView
						.findViewById(R.id.iv_tuguang_logo);
				viewHolder1.tv_tuiguang_content = (TextView) convertView
						.findViewById(R.id.tv_tuiguang_content);

				// The holder is stored on the view so that a recycled row skips the findViewById
				// lookups.
				convertView.setTag(viewHolder1);
			} else {
				viewHolder1 = (ViewHolder1) convertView.getTag();
			}
			// Image and text are set on every call, including for recycled rows, so no value from
			// the previous position stays visible.
			DisplayUtil.displayImageArticle(viewHolder1.iv_tuguang_logo,
					status.cover, context);
			viewHolder1.tv_tuiguang_content.setText(status.title);

			break;
		case TYPE_2:
			ViewHolder2 viewHolder2;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.discover_adapter_item,
						null);

				viewHolder2 = new ViewHolder2();

				viewHolder2.iv_article_logo = (ImageView) convertView
						.findViewById(R.id.iv_article_logo);
				viewHolder2.tv_article_title = (TextView) convertView
						.findViewById(R.id.tv_article_title);
				viewHolder2.tv_article_content = (TextView) convertView
						.findViewById(R.id.tv_article_content);

				convertView.setTag(viewHolder2);
			} else {
				viewHolder2 = (ViewHolder2) convertView.getTag();
			}
			DisplayUtil.displayImageArticle(viewHolder2.iv_article_logo,
					status.cover, context);
			viewHolder2.tv_article_title.setText(status.title);
			viewHolder2.tv_article_content.setText(status.summary);

			break;

		default:
			if (convertView == null) {
				convertView = new View(context);
			}
			break;
		}
		return convertView;
	}

	class ViewHolder1 {
		ImageView iv_tuguang_logo;
		TextView tv_tuiguang_content;

	}

	class ViewHolder2 {
		ImageView iv_article_logo;
		TextView tv_article_title;
		TextView tv_article_content;
	}

	class ViewHolder3 {

	}
}
