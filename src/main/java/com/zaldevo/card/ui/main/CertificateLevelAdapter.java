/*
 * Supplies list rows for certificate levels, each with a title and an image decoded from raw
 * bytes, and highlights one row as the current one. setList swaps in the caller's list by
 * reference and refreshes the view. setCurrentPosition only stores an index and does not notify,
 * so the caller must trigger a redraw for the highlight to move. clear empties whichever list
 * object the adapter currently holds, which after setList is the caller's own list.
 */
package com.zaldevo.card.ui.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldevo.card.R;
import com.zaldevo.card.bean.CertificateDetail;

import java.util.ArrayList;

public class CertificateLevelAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount returns 0 before any setList call.
     */
    private ArrayList<CertificateDetail> mCertficates = new ArrayList<CertificateDetail>();

    /**
     * Index of the highlighted row, 0 by default so the first row starts highlighted; an index
     * outside 0..count-1 matches no row and highlights nothing.
     */
    private int mCurrentPosition = 0;

    public void setList(ArrayList<CertificateDetail> certificates) {
        // A null argument is ignored and the previous list stays shown.
        if (certificates != null) {
            mCertficates = certificates;
            notifyDataSetChanged();
        }
    }

    public void setCurrentPosition(int position) {
        mCurrentPosition = position;
    }

    public void clear() {
        // Clears in place; after setList this also empties the list object the caller passed in,
        // because it is shared by reference.
        mCertficates.clear();
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return mCertficates.size();
    }

    @Override
    public CertificateDetail getItem(int position) {
        return mCertficates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Row views are recycled: a new row gets its child views looked up once and stored in the
        // tag, and a reused row reads them back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_certificate_level, parent, false);
            holder.content = convertView.findViewById(R.id.view_content_certificatelivel_item);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_certificate);
            holder.title = (TextView) convertView.findViewById(R.id.tv_certificate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CertificateDetail bean = getItem(position);

        holder.title.setText(bean.title);
        // Null image bytes, or bytes that fail to decode, leave the ImageView empty.
        holder.image.setImageBitmap(null);
        if (bean.image != null) {
            // The image bytes are decoded again on every getView call, including when a row
            // scrolls back into view.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bean.image, 0, bean.image.length);
            if (bitmap != null) {
                holder.image.setImageBitmap(bitmap);
            }
        }
        // Both colors are set on every call so a recycled row never keeps a stale highlight. For
        // example, with mCurrentPosition 2, row 2 gets white text on the main color and row 0 gets
        // black text on white.
        holder.title.setTextColor(parent.getContext().getResources()
                .getColor(mCurrentPosition == position ? R.color.white : R.color.black));
        holder.content.setBackgroundColor(parent.getContext().getResources()
                .getColor(mCurrentPosition == position ? R.color.main : R.color.white));
        return convertView;
    }

    private static class ViewHolder {
        View content;
        ImageView image;
        TextView title;
    }
}
