/*
 * Shows a list of ApplyInfo as an expandable list: setList replaces the whole list and refreshes
 * the view, each group row shows an application's subject, and its one child row puts name,
 * subject, city and area, start time and status into a single text block. Group and child rows
 * read the same list element, so the group count follows the list size and each group always has
 * one child. Null fields show as empty text through text, and time formats a seconds value through
 * UnitUtil.convertCurrentData.
 */
package com.zaldevo.card.ui.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zaldevo.card.R;
import com.zaldevo.card.bean.ApplyInfo;
import com.zaldevo.card.tool.UnitUtil;

import java.util.ArrayList;

/**
 * The user's applications on the My page: one group per application, titled by its subject, with
 * one child row holding the application's details.
 */
public class MyTestExpandAdapter extends BaseExpandableListAdapter {

    private final Context mContext;
    /**
     * Starts empty, so the list shows no groups until setList is given a list.
     */
    private ArrayList<ApplyInfo> mApplyInfos = new ArrayList<ApplyInfo>();

    public MyTestExpandAdapter(Context context) {
        mContext = context;
    }

    /**
     * Null is ignored and the old list stays.
     */
    public void setList(ArrayList<ApplyInfo> applyInfos) {
        if (applyInfos != null) {
            mApplyInfos = applyInfos;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getGroupCount() {
        return mApplyInfos.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each application has exactly one detail row, whatever its position.
        return 1;
    }

    @Override
    public ApplyInfo getGroup(int groupPosition) {
        return mApplyInfos.get(groupPosition);
    }

    @Override
    public ApplyInfo getChild(int groupPosition, int childPosition) {
        // childPosition is not used, since the only child of a group is the group's own ApplyInfo.
        return mApplyInfos.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are bare positions, which point at other applications once setList swaps the list,
        // so they are not declared stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against parent for its layout params but not attached, as the list attaches
            // the returned view itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_group_conditions_mytest, parent, false);
        }
        TextView titleTv = (TextView) convertView.findViewById(R.id.tv_title_group_conditions);
        titleTv.setText("报名：" + text(getGroup(groupPosition).subject));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_child_conditions_mytest, parent, false);
        }
        ApplyInfo info = getChild(groupPosition, childPosition);
        TextView contentTv = (TextView) convertView.findViewById(R.id.tv_content_child_conditions);
        contentTv.setText("姓名：" + text(info.name)
                + "\n科目：" + text(info.subject)
                + "\n地区：" + text(info.city) + " " + text(info.area)
                + "\n时间：" + time(info.startTime)
                + "\n状态：" + text(info.credentialStatus));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    /**
     * startTime is stored as seconds since 1970; other text is shown as it is.
     */
    private static String time(String startTime) {
        try {
            // Seconds become milliseconds: "1500000000" is passed on as 1500000000000. Text that
            // is not a number, or null, throws NumberFormatException and is shown through text
            // instead.
            return UnitUtil.convertCurrentData(Long.parseLong(startTime) * 1000);
        } catch (NumberFormatException e) {
            return text(startTime);
        }
    }
}
