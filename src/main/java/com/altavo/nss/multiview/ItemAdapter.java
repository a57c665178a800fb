package com.altavo.nss.multiview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the attendee list. Binding a row stores its preview and play views in the list item and,
 * when they differ from the ones it held, has the item rebind them (play click, preview).
 */
public class ItemAdapter extends ArrayAdapter<OverlayDummyWindow.AttendeeInfoForListBox> {
	private int resource;

	public ItemAdapter(Context context, int resource, List<OverlayDummyWindow.AttendeeInfoForListBox> items) {
		super(context, resource, items);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OverlayDummyWindow.AttendeeInfoForListBox item = getItem(position);
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}

		TextView name = (TextView) row.findViewById(nssApplication.getResId("single_item_tv_name", "id"));
		ImageView preview = (ImageView) row.findViewById(nssApplication.getResId("single_item_iv_preview", "id"));
		ImageView play = (ImageView) row.findViewById(nssApplication.getResId("single_item_iv_play", "id"));
		name.setText(item.JoinerName);

		item.changed = (item.cvPreview != preview) || (item.playView != play);
		item.cvPreview = preview;
		item.playView = play;
		if (item.changed) {
			item.NotifyRebind();
		}
		return row;
	}
}
