/*
 * Adapter whose items are mipmap resource names, each shown as one image. A row inflates
 * row_expression, sizes its ImageView by the screen width given at construction, and turns the
 * name into a resource id at bind time. The list is fixed at construction, and getCount and
 * getItem both tolerate a null list.
 */
package com.lanbetia.moveyb.Discover.HX.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanbetia.moveyb.R;

import java.util.List;

public class ExpressionAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<String> objects;
	private int screenWidth;

	public ExpressionAdapter(Context context, List<String> objects,int screenWidth) {
		this.context = context;
		this.objects = objects;
		this.screenWidth = screenWidth;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no cells.
		return objects != null ? objects.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// An out-of-range or null-list position gives null rather than throwing.
		return objects != null && position < objects.size() ? objects.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, and only a fresh one is inflated; size and image are reset on
		// every call, so reused rows never keep old values.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_expression, parent, false);
		}
		
		ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_expression);
		// 动态设置ImageView显示图片的宽和高
		if (screenWidth >= 1080){
			imageView.setLayoutParams(new AbsListView.LayoutParams(100, 100));
		}else {
			imageView.setLayoutParams(new AbsListView.LayoutParams(70, 70));
		}

		String filename = (String) getItem(position);
		// 根据mipmap的文件名获取对应的资源id
		int id = context.getResources().getIdentifier(filename, "mipmap", context.getPackageName());
		imageView.setImageResource(id);
		return convertView;
	}

}
