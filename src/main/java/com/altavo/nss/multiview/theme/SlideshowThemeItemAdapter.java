/*
 * Binds each slideshow theme entry of a list to a row view showing a preview image and
 * description. getView reuses or inflates the row, fixes its height at 50dp and resets every
 * child's state. It then stores the row's views back into the entry so code holding the entry can
 * reach them. set replaces an entry in the shared list and asks the list to redraw; get reads one
 * directly.
 */
package com.altavo.nss.multiview.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altavo.nss.multiview.nssApplication;

import java.io.File;
import java.util.List;

public class SlideshowThemeItemAdapter extends ArrayAdapter<ThemeWindow.SlideshowThemeInfoForListBox> {
	private static final String TAG = "SlideshowThemeItemAdapter";
	private int WorkingActivityIndex = 0;
	private Context context;
	private List<ThemeWindow.SlideshowThemeInfoForListBox> themes;
	private int resource;
	
	public SlideshowThemeItemAdapter(Context context,
			int textViewResourceId, List<ThemeWindow.SlideshowThemeInfoForListBox> objects) {
		// themes is the same list given to ArrayAdapter, so changes made through set are seen by
		// getItem and getCount.
		super(context, textViewResourceId, objects); 
		this.context = context;
		this.resource = textViewResourceId;
		this.themes = objects;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i(TAG, "ThemeItemAdapter - WorkingActivityIndex = " + WorkingActivityIndex + " - getView is called");
		
		LinearLayout itemView = null;
		ThemeWindow.SlideshowThemeInfoForListBox objAtPosition = getItem(position);
		SlideshowTheme theme = null;
		if (objAtPosition != null) {
			theme = objAtPosition.theme;
		}
		
		// Inflates into a new LinearLayout with attachToRoot true, so the row is that wrapper
		// holding the inflated layout; a recycled row is cast back to the same wrapper type.
		if (convertView == null) {
			itemView = new LinearLayout(getContext());
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			 LayoutInflater li = (LayoutInflater) getContext().getSystemService(inflater);
			 li.inflate(resource, itemView, true);
		} else {
			itemView = (LinearLayout)convertView;
		}
		
		LinearLayout layout_item = (LinearLayout) itemView.findViewById(nssApplication.getResId("theme_lil", "id"));
		// The background is reset to the normal drawable on each bind, so a recycled row does not
		// keep a drawable set for another entry.
		layout_item.setBackgroundResource(nssApplication.getResId("theme_list_normal", "drawable"));
		objAtPosition.layout = layout_item;
		
		// full width, fixed row height of 50dp
		LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams)layout_item.getLayoutParams();
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		layout.width = LinearLayout.LayoutParams.MATCH_PARENT;
		// Converts 50dp to pixels with the system metrics: at 240 dpi the factor is 1.5, giving 75
		// px; at 160 dpi it gives 50 px.
		layout.height = Math.round(50*(metrics.densityDpi/160f));
		layout_item.setLayoutParams(layout);
		
		
		ImageView preview_imgview = (ImageView) itemView.findViewById(nssApplication.getResId("theme_item_iv_preview", "id"));
		TextView description_tview = (TextView) itemView.findViewById(nssApplication.getResId("theme_item_tv_description", "id"));
		ImageView modifyBtn_imgview = (ImageView) itemView.findViewById(nssApplication.getResId("theme_item_iv_modified", "id"));
		ImageView deleteBtn_imgview = (ImageView) itemView.findViewById(nssApplication.getResId("theme_item_iv_activate", "id"));
		
		// Visibility, focus and click state are set on every bind because a recycled row may carry
		// values from the entry it showed before.
		preview_imgview.setVisibility(View.VISIBLE);
		description_tview.setVisibility(View.VISIBLE);
		modifyBtn_imgview.setVisibility(View.INVISIBLE);
		deleteBtn_imgview.setVisibility(View.INVISIBLE);
		
		// Non-focusable children let the list row itself keep receiving item clicks.
		preview_imgview.setFocusable(false);
		modifyBtn_imgview.setFocusable(false);
		deleteBtn_imgview.setFocusable(false);
		description_tview.setFocusable(false);
		
		preview_imgview.setClickable(false);
		modifyBtn_imgview.setClickable(true);
		deleteBtn_imgview.setClickable(true);
		description_tview.setClickable(false);
		
		objAtPosition.previewView = preview_imgview;
		objAtPosition.modifiedView = modifyBtn_imgview;
		objAtPosition.deleteView = deleteBtn_imgview;
		// The preview and description are cleared on every bind for the same reason.
		preview_imgview.setImageDrawable(null);
		description_tview.setText("");
		
		if (theme != null) {
			// Handle for background image
			if (theme.Slideshow() != null && !theme.Slideshow().equals("")) {
				// The image shown is the theme's slideshow file inside its directory, decoded at
				// full size.
				String preview_path = theme.RootPath() + theme.Name() + "/" + theme.Slideshow();
				if ( preview_path != null && !preview_path.equals("")) {

					File file = new File(preview_path);
					// A missing path or a directory falls back to the launcher icon.
					if ( !file.isFile() || !file.exists() ) {
						preview_imgview.setImageResource(nssApplication.getResId("ic_launcher1", "drawable"));
					} else {
						// If decoding fails, the row image stays empty.
						Bitmap bmp = BitmapFactory.decodeFile(preview_path);
						if (bmp != null) {
							preview_imgview.setImageBitmap(bmp);
						}
					}
				}
			}
			
			// Handle for description 
			if (theme.Description() != null) {
				description_tview.setText(theme.Description());
			}
		}
		
		return itemView;
	}
	
	// update the UI.
	public void set(int pos, ThemeWindow.SlideshowThemeInfoForListBox theme) {
		// Out-of-range positions are ignored without error.
		if (pos < 0 || pos >= themes.size()) {
			return;
		}
		
		themes.set(pos, theme);
		notifyDataSetChanged(); 
	}
	
	public ThemeWindow.SlideshowThemeInfoForListBox get(int pos) {
		// No range check here; an invalid position throws IndexOutOfBoundsException from List.get.
		return themes.get(pos);
	}
}
