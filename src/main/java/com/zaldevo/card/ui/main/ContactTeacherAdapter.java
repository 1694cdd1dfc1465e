/*
 * Supplies list rows for contacts, showing a name, a gender icon, a labelled phone number and an
 * avatar decoded from raw bytes. setList copies the given elements into the adapter's own list.
 * Later changes to the caller's list therefore do not appear until setList is called again.
 * getCount caps the visible rows at five, while getItem still indexes the full copied list.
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
import com.zaldevo.card.bean.ContactBean;

import java.util.ArrayList;

public class ContactTeacherAdapter extends BaseAdapter {

    private ArrayList<ContactBean> mContacts = new ArrayList<ContactBean>();

    /**
     * A null argument is ignored; otherwise the old contents are cleared and replaced by a copy of
     * the new elements before the refresh.
     */
    public void setList(ArrayList<ContactBean> contacts) {
        if (contacts != null) {
            mContacts.clear();
            mContacts.addAll(contacts);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Caps the row count at five: 8 contacts give 5 rows, 3 contacts give 3.
        return mContacts.size() <= 5 ? mContacts.size() : 5;
    }

    @Override
    public ContactBean getItem(int position) {
        return mContacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // New rows look up their child views once and keep them in the tag; recycled rows reuse
        // that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_lianxilaoshi, parent, false);

            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon_contact);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name_contact);
            holder.sex = (ImageView) convertView.findViewById(R.id.iv_sex_contact);
            holder.phone = (TextView) convertView.findViewById(R.id.tv_phone_contact);
            holder.phonecall = convertView.findViewById(R.id.view_call_contact);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ContactBean bean = getItem(position);

        holder.name.setText(bean.name);
        // Only the string "0" picks the women icon; any other value, including null, picks the men
        // icon. Calling equals on the literal keeps a null sex from throwing.
        holder.sex.setImageDrawable(parent.getResources().getDrawable(
                "0".equals(bean.sex) ? R.drawable.icon_women : R.drawable.icon_men));
        // The phone text is shown after a fixed label prefix.
        holder.phone.setText("联系电话: " + bean.phone);

        //设置头像
        // Null or undecodable bytes leave the icon empty, not the recycled row's.
        holder.icon.setImageBitmap(null);
        if (bean.icon != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(bean.icon, 0, bean.icon.length);
            if (bitmap != null) {
                holder.icon.setImageBitmap(bitmap);
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView icon;
        TextView name;
        ImageView sex;
        TextView phone;
        View phonecall;
    }
}
