/*
 * Shows a two-wheel province and city picker in an alert dialog, backed by the shared AreaManager
 * singleton. The wheels are filled and positioned from AreaManager's current province and city.
 * Change listeners then write each scroll back into AreaManager, so the caller's confirm listener
 * only has to read AreaManager's current names.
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

public class CityDialog {

    public static void showCityDialog(Context context, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_city, null);

        builder.setTitle("请选择城市");
        builder.setView(view);
        builder.setPositiveButton("确定", listener);

        // The dialog is shown before the wheels are filled, which works because the wheels are
        // looked up afterwards in the same inflated view.
        builder.create().show();

        final WheelView wheelProvince = (WheelView) view.findViewById(R.id.province);
        final WheelView wheelCity = (WheelView) view.findViewById(R.id.city);

        wheelProvince.setViewAdapter(new ArrayWheelAdapter<String>(context, AreaManager.getInstance()
                .getProvinces()));
        wheelProvince.setCurrentItem(AreaManager.getInstance().getProvinceIndex());
        wheelProvince.setVisibleItems(7);
        wheelCity.setVisibleItems(7);

        updateCities(context, wheelCity);
        // The city wheel starts at the city AreaManager holds, so what is shown is what is read.
        wheelCity.setCurrentItem(Arrays.asList(AreaManager.getInstance().getCities())
                .indexOf(AreaManager.getInstance().mCurrentCityName));

        // Listeners are attached only after the initial positioning, so setting up the dialog does
        // not write back into AreaManager. Each scroll is stored at once, so closing the dialog
        // without confirming still leaves the new choice in AreaManager.
        wheelProvince.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                AreaManager.getInstance().setProvince(newValue);
                updateCities(wheel.getContext(), wheelCity);
                // The city wheel was just reset to its first entry, so the stored city is reset to
                // index 0 to match it.
                AreaManager.getInstance().setCity(0);
            }
        });

        wheelCity.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                AreaManager.getInstance().setCity(newValue);
            }
        });
    }

    private static void updateCities(Context context, WheelView wheelCity) {
        String[] cities = AreaManager.getInstance().getCities();
        // A province with no city list gets a single empty entry, so the wheel still has an item
        // at index 0.
        if (cities == null)
            cities = new String[] { "" };
        wheelCity.setViewAdapter(new ArrayWheelAdapter<String>(context, cities));
        wheelCity.setCurrentItem(0);
    }
}
