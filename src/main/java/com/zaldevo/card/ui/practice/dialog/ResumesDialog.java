/*
 * Shows a dialog listing resumes and passes the one the user taps to the caller. showDialog fills
 * the list layout through ResumesDialogAdapter, whose holder shows a fixed tag icon and a one-line
 * brief built from the applicant and the creation date. A tap stores the matching ResumeBean on
 * the tapped row view under R.id.tag_bean, calls the caller's listener with that row view, and
 * dismisses the dialog.
 */
package com.zaldevo.card.ui.practice.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldevo.card.R;
import com.zaldevo.card.bean.ResumeBean;
import com.zaldevo.card.ui.HolderAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ResumesDialog {

    public static void showDialog(final Context context,
                                  final ArrayList<ResumeBean> resumeBeans,
                                  final View.OnClickListener dialogClickListener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View view = LayoutInflater.from(context).inflate(R.layout.layout_list, null);
        builder.setTitle("请选择投递的简历");
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();

        final ListView listView = (ListView) view.findViewById(android.R.id.list);
        final ResumesDialogAdapter adapter = new ResumesDialogAdapter();
        adapter.replace(resumeBeans);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The bean is taken from the resumeBeans list by position rather than from the
                // adapter, so this depends on the adapter keeping that list's order.
                v.setTag(R.id.tag_bean, resumeBeans.get(position));
                dialogClickListener.onClick(v);
                dialog.dismiss();
            }
        });
    }

    public static class ResumesDialogAdapter extends HolderAdapter<ResumeBean> {

        @Override
        public IViewHolder creteHolder() {
            return new ResumeDialogHolder();
        }

        /**
         * One holder per row: creater caches the views and bindView fills them, and each holder
         * keeps its own date formatter.
         */
        private class ResumeDialogHolder implements IViewHolder {
            private ImageView imgTag;
            private TextView txtName;
            private TextView txtBrief;
            private SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");

            @Override
            public View creater(ViewGroup viewGroup) {
                final View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_resume_dialog, viewGroup, false);
                imgTag = (ImageView) view.findViewById(R.id.tag);
                txtName = (TextView) view.findViewById(R.id.name);
                // The name view stays hidden in every row, so only the tag icon and the brief line
                // show.
                txtName.setVisibility(View.GONE);
                txtBrief = (TextView) view.findViewById(R.id.brief);
                return view;
            }

            @Override
            public void bindView(int i, View view) {
                final ResumeBean item = getItem(i);
                if (item != null) {
                    view.setTag(R.id.tag_bean, item);
                    int res = R.drawable.tag_open;
                    imgTag.setImageResource(res);
                    // NAME_F receives the applicant and the creation date formatted as
                    // year/month/day; for example, applicant "A" gives "应聘职位:A   创建日期:" followed
                    // by the date and a trailing space.
                    txtBrief.setText(String.format(NAME_F, item.applicant, format.format(item.createAt)));
                }
            }
        }

        /**
         * Two %s slots: the applicant goes in the first and the formatted date in the second.
         */
        private static final String NAME_F = "应聘职位:%s   创建日期:%s ";
    }
}
