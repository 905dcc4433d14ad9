/*
 * Builds a bottom popup whose three wheels pick a province, a city in it and an area in that city,
 * from region.json parsed into Province objects. The three selected indexes are the shared state:
 * cities() reads provinceIndex and areas() reads both, so each index must be set before the lists
 * below it are rebuilt. Wheel listeners update an index and reload the lower wheels; confirm turns
 * the indexes back into names.
 */
package com.valrorix.dongeyesglasses.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.utils.LocalJsonAnalyzeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Bottom popup with three linked wheels (province, city, area) read from the asset region.json.
 * Confirm hands the three selected names to the listener ("" where a level has no entries) and
 * closes; cancel only closes.
 */
public class ChangeAddressPopwindow extends PopupWindow {

    public interface OnAddressCListener {
        void onClick(String province, String city, String area);
    }

    /** One province of region.json: [{"name":..,"city":[{"name":..,"area":[..]}]}]. */
    private static class Province {
        String name;
        List<City> city;
    }

    private static class City {
        String name;
        List<String> area;
    }

    private final List<Province> provinces = new ArrayList<>();
    private final WheelView provinceWheel, cityWheel, areaWheel;
    private int provinceIndex, cityIndex, areaIndex;
    private OnAddressCListener onAddressCListener;

    public ChangeAddressPopwindow(Context context) {
        super(context);
        // A null result leaves provinces empty; every list then comes back empty and confirm
        // reports three empty strings.
        Province[] data = LocalJsonAnalyzeUtil.JsonToObject(context, "region.json", Province[].class);
        if (data != null) {
            provinces.addAll(Arrays.asList(data));
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.addView(button(context, R.string.widgets_cancel, v -> dismiss()));
        // A zero-width spacer with weight 1 pushes cancel to the left edge and confirm to the
        // right.
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(button(context, R.string.widgets_confirm, v -> {
            if (onAddressCListener != null) {
                onAddressCListener.onClick(name(provinceNames(), provinceIndex), name(cityNames(), cityIndex), name(areas(), areaIndex));
            }
            dismiss();
        }));
        root.addView(bar);
        LinearLayout wheels = new LinearLayout(context);
        provinceWheel = wheel(context, wheels);
        cityWheel = wheel(context, wheels);
        areaWheel = wheel(context, wheels);
        root.addView(wheels);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);

        provinceWheel.setItems(provinceNames());
        showCities(0, 0);
        // WheelView calls a new listener at once with its current selection, here 0, which equals
        // provinceIndex, so registering does not reload the cities. A real change, for example to
        // index 3, stores it and shows province 3's first city and first area.
        provinceWheel.setOnWheelViewListener((index, item) -> {
            if (index != provinceIndex) {
                provinceIndex = index;
                showCities(0, 0);
            }
        });
        cityWheel.setOnWheelViewListener((index, item) -> {
            if (index != cityIndex) {
                cityIndex = index;
                showAreas(0);
            }
        });
        areaWheel.setOnWheelViewListener((index, item) -> areaIndex = index);
    }

    /**
     * Selects the given names; a name not found selects the first entry of its level.
     */
    public void setAddress(String province, String city, String area) {
        // provinceIndex is set before setSeletion, which calls the listener; the listener then
        // sees no change and does not reset the cities. A name that indexOf cannot find gives -1,
        // raised to 0.
        provinceIndex = Math.max(0, provinceNames().indexOf(province));
        provinceWheel.setSeletion(provinceIndex);
        // cityNames() already reads the new provinceIndex, and showCities stores cityIndex before
        // selecting it, so the city listener leaves the areas alone and areas() in the next line
        // reads the chosen city.
        showCities(Math.max(0, cityNames().indexOf(city)), 0);
        showAreas(Math.max(0, areas().indexOf(area)));
    }

    public void setAddresskListener(OnAddressCListener onAddressCListener) {
        this.onAddressCListener = onAddressCListener;
    }

    /**
     * setItems does not call the wheel's listener while setSeletion does; on an empty list
     * setSeletion does nothing and the stored index stays as given.
     */
    private void showCities(int city, int area) {
        cityIndex = city;
        cityWheel.setItems(cityNames());
        cityWheel.setSeletion(city);
        showAreas(area);
    }

    private void showAreas(int area) {
        areaIndex = area;
        areaWheel.setItems(areas());
        areaWheel.setSeletion(area);
    }

    private List<String> provinceNames() {
        List<String> names = new ArrayList<>();
        for (Province province : provinces) {
            names.add(province.name);
        }
        return names;
    }

    private List<City> cities() {
        // Guards against an index past the end and a province without a city array by returning a
        // fresh empty list.
        if (provinceIndex < provinces.size() && provinces.get(provinceIndex).city != null) {
            return provinces.get(provinceIndex).city;
        }
        return new ArrayList<>();
    }

    private List<String> cityNames() {
        List<String> names = new ArrayList<>();
        for (City city : cities()) {
            names.add(city.name);
        }
        return names;
    }

    private List<String> areas() {
        List<City> cities = cities();
        if (cityIndex < cities.size() && cities.get(cityIndex).area != null) {
            return cities.get(cityIndex).area;
        }
        return new ArrayList<>();
    }

    private static String name(List<String> names, int index) {
        // An index at or past the end, as with an empty level, gives an empty string.
        return index < names.size() ? names.get(index) : "";
    }

    private static TextView button(Context context, int textRes, View.OnClickListener listener) {
        TextView textView = new TextView(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setText(textRes);
        textView.setOnClickListener(listener);
        return textView;
    }

    private static WheelView wheel(Context context, LinearLayout parent) {
        WheelView wheelView = new WheelView(context);
        // Two rows show above and below the selected one, so each wheel measures five rows tall.
        wheelView.setOffset(2);
        parent.addView(wheelView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheelView;
    }
}
