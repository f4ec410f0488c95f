/*
 * Adds per-row checkbox marks to a SimpleAdapter: the constructor seeds them from each row's
 * chosed value, and getView applies them again on every draw.
 */
package com.chen.lullabyforbaby;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SimpleAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A SimpleAdapter whose rows also show a checkbox; map holds each row's mark by position.
 */
public class MyAdapter extends SimpleAdapter {

	public Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();

	public MyAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
		for(int i = 0; i < data.size(); i++)
		{
			// Only the string "true" or Boolean true marks a row; a missing chosed becomes "null"
			// and stays unmarked.
			map.put(i, "true".equals(String.valueOf(data.get(i).get("chosed"))));
		}
	}

	/**
	 * A redrawn or reused row shows its checkbox as map says.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		CheckBox c = view.findViewById(R.id.multiple_checkbox);
		// Set on every call, since a recycled row keeps the previous row's checkbox; a position
		// absent from map counts as unchecked.
		c.setChecked(Boolean.TRUE.equals(map.get(position)));
		return view;
	}
}
