/*
 * Binds each ThemeWindow.ThemeInfoForListBox to a list row that shows the theme's preview image
 * and description. getView reuses or inflates a row and resets its children. It then stores the
 * row's layout, preview, modify and delete views back into the item so other code can reach them,
 * and fills the image and text from the item's Theme. set and get work directly on the list given
 * to the constructor, which is also the adapter's own data.
 */
package com.altavo.nss.multiview.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altavo.nss.multiview.nssApplication;
import com.altavo.nss.multiview.theme.ThemeWindow.ThemeInfoForListBox;

import java.io.File;
import java.util.List;

public class ThemeItemAdapter extends ArrayAdapter<ThemeWindow.ThemeInfoForListBox>{
	private Context context;
	private int resource;
	/**
	 * The same list passed to the superclass, so a change made through set is what getItem
	 * returns.
	 */
	private List<ThemeWindow.ThemeInfoForListBox> themes;
	private static final String TAG = "ThemeItemAdapter";
	private int WorkingActivityIndex;

	public ThemeItemAdapter(Context context, int resource, List<ThemeWindow.ThemeInfoForListBox> themesPool) {
		super(context, resource, themesPool);
		this.context = context;
		this.resource = resource;
		this.themes = themesPool;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		Log.i(TAG,  "ThemeItemAdapter - WorkingActivityIndex = " + WorkingActivityIndex + " - getView is called");
		ThemeInfoForListBox listItem = getItem(position);
		Theme theme = null;
		if (listItem != null) {
			theme = listItem.theme;
		}
        View row = convertView;
       
        // A fresh row is a LinearLayout with the resource inflated into it as a child, so the
        // findViewById calls below search that child.
        if (row == null) {
	    	row = new LinearLayout(getContext());
	        String inflater = Context.LAYOUT_INFLATER_SERVICE;
	        LayoutInflater li = (LayoutInflater) getContext().getSystemService(inflater);
	        li.inflate(resource, (LinearLayout)row, true);
        }

        LinearLayout lil = (LinearLayout) row.findViewById(nssApplication.getResId("theme_lil", "id"));
        lil.setBackgroundResource(nssApplication.getResId("theme_list_normal", "drawable"));
        listItem.layout = lil;
        
        // The row height follows the system display density. At densityDpi 320, the height is
        // round(50 × 2.0) = 100 pixels.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lil.getLayoutParams();
        params.width = LinearLayout.LayoutParams.FILL_PARENT;
        // 50dp in pixels
        params.height = Math.round(50 * (Resources.getSystem().getDisplayMetrics().densityDpi / 160f));
        lil.setLayoutParams(params);

        ImageView mPreview = (ImageView) row.findViewById(nssApplication.getResId("theme_item_iv_preview", "id"));
        TextView mDescription = (TextView) row.findViewById(nssApplication.getResId("theme_item_tv_description", "id"));
        ImageView mModifyIcon = (ImageView) row.findViewById(nssApplication.getResId("theme_item_iv_modified", "id"));
        ImageView mDeleteIcon = (ImageView) row.findViewById(nssApplication.getResId("theme_item_iv_activate", "id"));
        
        // Rows are recycled, so every visible state is reset before the item's data is applied.
        // The two icons start hidden but clickable, while the preview and text are neither
        // focusable nor clickable, so taps on them reach the row.
        mPreview.setVisibility(View.VISIBLE);
        mDescription.setVisibility(View.VISIBLE);
        mModifyIcon.setVisibility(View.INVISIBLE);
        mDeleteIcon.setVisibility(View.INVISIBLE);
        mPreview.setFocusable(false);
        mModifyIcon.setFocusable(false);
        mDeleteIcon.setFocusable(false);
        mDescription.setFocusable(false);
        mPreview.setClickable(false);
        mModifyIcon.setClickable(true);
        mDeleteIcon.setClickable(true);
        mDescription.setClickable(false);
        // These references point at whichever row is bound now. Once that row is recycled for
        // another position, they point at that position's views.
        listItem.previewView = mPreview;
        listItem.modifiedView = mModifyIcon;
        listItem.deleteView = mDeleteIcon;
        // The preview and description are cleared on every bind for the same reason.
        mPreview.setImageDrawable(null);
        mDescription.setText("");

		// With no theme, the row stays blank. The preview path is the theme folder plus the file
		// name recorded in theme.xml.
		if (theme != null) {
			if (theme.Preview() != null && !theme.Preview().equals("")) {
				String previewPath = theme.RootPath() + theme.Name() + "/" + theme.Preview();
				if (previewPath != null && !previewPath.equals("")) {
					File tmp = new File(previewPath);
					// A recorded preview that is missing on disk falls back to the launcher image.
					// A file that fails to decode leaves the preview empty.
					if (tmp.isFile() &&
						tmp.exists()) {
						Bitmap bitPreview = BitmapFactory.decodeFile(previewPath);
						if (bitPreview != null) {
							mPreview.setImageBitmap(bitPreview);
						}
					} else {
						mPreview.setImageResource(nssApplication.getResId("ic_launcher1", "drawable"));
					}
				}
			}
			
			if (theme.Description() != null) {
				mDescription.setText(theme.Description());
			}
		}
		
        return row;
    }
	
	/**
	 * Out-of-range indexes are ignored. A valid index replaces the item and tells the list to
	 * redraw.
	 */
	public void set(int index, ThemeInfoForListBox object) {
		if (index >= 0 && index < this.themes.size()) {
			this.themes.set(index, object);
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * There is no bounds check here, so an index outside the list throws from List.get.
	 */
	public ThemeInfoForListBox get(int index) {
		return this.themes.get(index);
	}
}
