/*
 * Supplies a wheel view with its item count, item views by index and an empty placeholder view,
 * each given a convertView, and registers data-change observers.
 */
package com.valrorix.dongeyesglasses.view.widget.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {


    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);

    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);

    View getEmptyItem(View convertView, ViewGroup parent);
}
