package com.zaldevo.card.tool.area;

import android.content.Context;

import com.zaldevo.card.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Provinces, their cities and districts, read from the app's area file (res/raw/area: one city a
 * line, "province city district..."), and the province, city and district currently chosen.
 */
public class AreaManager {

    private static AreaManager sInstance;

    private final Map<String, Map<String, String[]>> mAreas = new LinkedHashMap<>();
    private final String[] mProvinces;
    private int mProvinceIndex;

    /** Name of the chosen city, kept in step with setProvince and setCity. */
    public String mCurrentCityName;

    /** Name of the chosen district, kept in step with setCity and setDistrict. */
    public String mCurrentDistrictName;

    /**
     * Called once by the application: reads the area file and chooses the first entries.
     */
    public static void init(Context context) {
        sInstance = new AreaManager(context.getApplicationContext());
    }

    public static AreaManager getInstance() {
        return sInstance;
    }

    private AreaManager(Context context) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.area), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length < 2) {
                    continue;
                }
                if (!mAreas.containsKey(parts[0])) {
                    mAreas.put(parts[0], new LinkedHashMap<String, String[]>());
                }
                mAreas.get(parts[0]).put(parts[1], Arrays.copyOfRange(parts, 2, parts.length));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        mProvinces = mAreas.keySet().toArray(new String[0]);
        setProvince(0);
    }

    public String[] getProvinces() {
        return mProvinces;
    }

    public int getProvinceIndex() {
        return mProvinceIndex;
    }

    /**
     * Chooses a province and its first city and district.
     */
    public void setProvince(int index) {
        mProvinceIndex = index;
        setCity(0);
    }

    public String[] getCities() {
        return mAreas.get(mProvinces[mProvinceIndex]).keySet().toArray(new String[0]);
    }

    /**
     * Chooses a city of the current province and its first district.
     */
    public void setCity(int index) {
        mCurrentCityName = getCities()[index];
        setDistrict(0);
    }

    public String[] getDistricts() {
        return mAreas.get(mProvinces[mProvinceIndex]).get(mCurrentCityName);
    }

    public void setDistrict(int index) {
        mCurrentDistrictName = getDistricts()[index];
    }
}
