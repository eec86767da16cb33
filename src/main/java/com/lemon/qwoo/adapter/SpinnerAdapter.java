/*
 * Feeds SpinnerItemInfo choices to a spinner; ArrayAdapter draws each row from the item's
 * toString(), so no getView override is needed.
 */
package com.lemon.qwoo.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.lemon.qwoo.json.SpinnerItemInfo;

import java.util.ArrayList;

/**
 * Shows each SpinnerItemInfo by its name; the selected item's key is read with getKey().
 */
public class SpinnerAdapter extends ArrayAdapter<SpinnerItemInfo> {

	public SpinnerAdapter(Context context, int resource, ArrayList<SpinnerItemInfo> items) {
		super(context, resource, items);
	}
}
