/*
 * Backs the category grid. setList replaces the list reference and does not notify the grid, so
 * the list must be set before the adapter is attached, as AllFragment does. getView reuses
 * recycled rows through a ViewHolder stored in the row's tag and shows each category's drawable as
 * the icon background.
 */
package com.zaldevo.card.ui.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldevo.card.R;
import com.zaldevo.card.bean.CertificateType;

import java.util.ArrayList;

public class CertificateAdapter extends BaseAdapter {
	private ArrayList<CertificateType> mCertficates = new ArrayList<>();

	public void setList(ArrayList<CertificateType> certificates) {
		mCertficates = certificates;
	}

	@Override
	public int getCount() {
		return mCertficates.size();
	}

	@Override
	public CertificateType getItem(int position) {
		return mCertficates.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// Looks up child views only for newly inflated rows; recycled rows take them from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_certificate, parent, false);
			holder.image = (ImageView) convertView
					.findViewById(R.id.iv_certificate);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_certificate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CertificateType bean = getItem(position);
		holder.title.setText(bean.title);
		// The drawable is set as the background, not through setImageResource.
		holder.image.setBackgroundResource(bean.resId);

		return convertView;
	}

	private static class ViewHolder {
		ImageView image;
		TextView title;
	}
}
