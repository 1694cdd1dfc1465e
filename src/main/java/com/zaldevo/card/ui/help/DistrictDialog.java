/*
 * Shows a single-wheel district picker for the city AreaManager currently holds, reusing the city
 * dialog layout with its second wheel hidden. The wheel is filled and positioned from AreaManager,
 * and each scroll is written back with setDistrict, so the confirm listener reads the chosen name
 * from AreaManager.
 */
package com.zaldevo.card.ui.help;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.zaldevo.card.R;
import com.zaldevo.card.tool.area.AreaManager;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.Arrays;

public class DistrictDialog {

    public static void show(Context context, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_city, null);

        builder.setTitle("请选择城市所在区");
        builder.setView(view);
        builder.setPositiveButton("确定", listener);

        builder.create().show();

        // The layout's first wheel holds the districts, and the second is set to GONE so only one
        // column takes space.
        final WheelView wheelDistrict = (WheelView) view.findViewById(R.id.province);
        view.findViewById(R.id.city).setVisibility(View.GONE);

        wheelDistrict.setViewAdapter(new ArrayWheelAdapter<String>(context, AreaManager.getInstance()
                .getDistricts()));
        // The wheel starts at the district AreaManager holds, which changes when the user scrolls.
        wheelDistrict.setCurrentItem(Arrays.asList(AreaManager.getInstance().getDistricts())
                .indexOf(AreaManager.getInstance().mCurrentDistrictName));
        wheelDistrict.setVisibleItems(7);

        // Attached after the wheel is positioned, so the initial setCurrentItem does not call
        // setDistrict.
        wheelDistrict.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                AreaManager.getInstance().setDistrict(newValue);
            }
        });
    }
}
