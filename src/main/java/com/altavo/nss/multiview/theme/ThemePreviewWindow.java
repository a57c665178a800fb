/*
 * Shows a draggable popup where the user creates or edits a picture theme or a GIF slideshow
 * theme: picking files found on removable volumes, previewing them and saving the result to a
 * theme pool. Each constructor sizes the window, centres its top-left corner, binds the views for
 * its mode, loads the existing theme when mAction is 1 and wires the touch handlers; show() must
 * then be called to display it. A tap on a picture slot scans the volumes into searchPaths and
 * opens the shared WarningActivity picker. Its finish callback reads the pick passed in through
 * setFilePath and records it in m_NewData. For picture themes the pick is painted as the
 * activity's standby background and a screenshot becomes the preview; Save_Click gives m_NewData
 * to the pool, and dismiss() then clears it.
 */
package com.altavo.nss.multiview.theme;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.storage.StorageManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.altavo.nss.multiview.AutoResizeTextView;
import com.altavo.nss.multiview.WarningActivity;
import com.altavo.nss.multiview.nssApplication;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nss.model.AppSetting;
import nss.model.NSSActivity;
import nss.model.NSSService;
import nss.utils.MainLooperAssistant;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Holds one popup per instance; a new instance replaces the static reference, so only the most
 * recently built window is reachable through GetThemePreviewWindow.
 */
public class ThemePreviewWindow {

	private static final String TAG = "ThemePreviewWindow";
	/**
	 * Set by each constructor to the instance being built and returned by GetThemePreviewWindow;
	 * nothing in this class sets it back to null.
	 */
	static ThemePreviewWindow g_ThemePreviewWindow = null;
	private NSSActivity m_WorkingActivity = null;
	private View mParent =null ;
	private int backColor = Color.argb(0, 255, 255, 255);

	private boolean isClick = false;
	private Theme mMainTheme = null;
	private SlideshowTheme mMainslideshowTheme = null;
	private LinearLayout grid_Main=null; 
	private LinearLayout grid_first = null;
	private LinearLayout grid_Secord=null; 
	private LinearLayout sub_grid_Secord=null; 
	private ImageView iv_WindowClose = null;

	private ImageView iv_background_preview = null;//Preview Bitmap
	private AutoResizeTextView tv_preview = null;

	private ImageView iv_background_basic = null;
	private ImageView iv_slideshow = null;

	private AutoResizeTextView tv_background_basic = null;

	private ImageView iv_background_conference = null;
	private AutoResizeTextView tv_background_conference = null;

	private Button iv_save = null;


	private AutoResizeTextView tv_description = null;
	private EditText et_description = null;
	private AutoResizeTextView tv_title =null ;

	private PopupWindow mPopupWindow;
	private LinearLayout mRootLayout;
	private LinearLayout mConferenceLayout;
	private ViewGroup.LayoutParams mLayoutParams;

	public InputMethodManager inputMethodManager;

	public GifImageView iv_gifImageView = null;
	public GifDrawable gifDrawable = null;

	private static boolean  Debug_setting_layout =  false;

	private int window_width = 0;
	private int window_height = 0;

	private boolean bRunOnCreate;
	private boolean m_Launched = true;
	private boolean m_isSlideshow = false;
	/**
	 * 0 means a new theme is being created and nothing is preloaded; 1 means mMainTheme or
	 * mMainslideshowTheme is being edited, so LoadThemeData fills the views and Save_Click calls
	 * update instead of addTheme.
	 */
	private int mAction = 0;
	/**
	 * Screen position of the popup's top-left corner, used by show() and as the origin when
	 * dragging; the drag handler overwrites it when a drag ends.
	 */
	private int mFirstPosX = 0;
	private int mFirstPosY = 0;

	private SearchFileType mSearchFileType = SearchFileType.kSFT_Auto;
	/**
	 * Filled by findFile and getFileList with every matching file from the last scan, and handed
	 * to the picker spinner; dismiss() sets it to null.
	 */
	private List<FilePath> searchPaths = new ArrayList<FilePath>();
	/**
	 * Pending edits keyed by "background_basic", "background_conference", "background_slideshow",
	 * "preview" or "description"; the values are file path strings, except "preview", which holds
	 * a Bitmap.
	 */
	private HashMap<String, Object> m_NewData = null;
	private String currentPath = "";
	private Dialog dialog_status = null;
	private WarningActivity warningWindow = null;

	/**
	 * The pick most recently reported through setFilePath; each picker callback reads this pair
	 * and then resets both to null, so a stale pick is never applied twice.
	 */
	private String filePath = null;
	private String fileKeyeyword = null;
	/**
	 * Last screenshot taken by Refresh_Click; Save_Click stores it under "preview" when it is not
	 * null.
	 */
	private Bitmap previewImage = null;

	/**
	 * A found file: actualPath is its absolute path, and virtualPath is that path rewritten by
	 * getFileList to begin with the search folder's last segment.
	 */
	public class FilePath {
		public String actualPath = null;
		public String virtualPath = null;
	}

	/**
	 * Looks a resource id up by name through the working activity's resources.
	 */
	public int getResId(String name, String defType, String defPackage) {
		return m_WorkingActivity.getResources().getIdentifier(name, defType, defPackage);
	}

	/**
	 * Only kSFT_Auto makes the slot handlers scan and open the picker; with kSFT_FileExplorer they
	 * do nothing.
	 */
	public enum SearchFileType {

		kSFT_Auto(0),
		kSFT_FileExplorer(1);

		private final int value;
		private SearchFileType(int value) {
			this.value = value;
		}

	};

	// Slideshow
	public ThemePreviewWindow(NSSActivity mActivity, View mParent, SlideshowTheme mTheme, int mAction) {

		//Load preview resource layout.
		this.m_WorkingActivity = mActivity;
		// Slideshow mode keeps a fixed 500 x 428 pixel window, unlike the density-scaled size used
		// in theme mode.
		this.mAction = mAction;
		this.mParent = mParent;
		mRootLayout = (LinearLayout) LayoutInflater.from(m_WorkingActivity).inflate(nssApplication.getResId("theme_preview_window","layout"), null);
		window_width  = 500;
		window_height = 428;
		mLayoutParams = new ViewGroup.LayoutParams(window_width, window_height);
		inputMethodManager = (InputMethodManager) m_WorkingActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

		this.mMainslideshowTheme = mTheme;
		this.m_NewData = new HashMap<String, Object>();

		if (dialog_status == null) {
			dialog_status = new Dialog(m_WorkingActivity, nssApplication.getResId("CustomDialog","style"));
		}

		if (warningWindow == null) {
			warningWindow = new WarningActivity(m_WorkingActivity, mParent);
		}

		// Release ThemePreviewWindow.
		if (g_ThemePreviewWindow != null) {
			g_ThemePreviewWindow = null;
		}

		g_ThemePreviewWindow = this;

		// Centres the window: on a 1920 x 1080 screen, x = (1920 - 500) * 0.5 = 710 and y = (1080
		// - 428) * 0.5 = 326.
		mFirstPosX = (int)((AppSetting.GetDefaultSetting().ScreenWidth() - window_width) * 0.5);
		mFirstPosY = (int)((AppSetting.GetDefaultSetting().ScreenHeight() - window_height) * 0.5);

		// Has to be set before FindView, ResetLanguage and LoadThemeData, because each of them
		// branches on it.
		m_isSlideshow = true;
		// Load UI resource.
		FindView();
		// Check language.
		ResetLanguage();
		// Initial layout.
		InitLayout();
		// Load pool data.
		LoadThemeData();
		// Enable event handler.
		addEventHandler();
	}


	// Theme
	public ThemePreviewWindow(NSSActivity mActivity,View mParent, Theme mTheme, int mAction) {

		//Load preview resource layout.
		this.m_WorkingActivity = mActivity;
		// Theme mode scales a 340 x 300 dp window by densityDpi / 160; at 320 dpi the factor is
		// 2.0, giving 680 x 600 pixels, which replaces the 500 x 428 placeholder set just below.
		this.mAction = mAction;
		this.mParent = mParent;

		mRootLayout = (LinearLayout) LayoutInflater.from(m_WorkingActivity).inflate(nssApplication.getResId("theme_preview_window","layout"), null);
		window_width  = 500;
		window_height = 428;
		Resources  sys = Resources.getSystem();
		DisplayMetrics dm = sys.getDisplayMetrics();

		int density_DPI = dm.densityDpi;
		float factor = density_DPI / 160.0f;
		window_width = Math.round(factor * 340);
		window_height = Math.round(factor * 300);
		mLayoutParams = new ViewGroup.LayoutParams(window_width, window_height);
		inputMethodManager = (InputMethodManager) m_WorkingActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

		this.mMainTheme = mTheme;
		this.m_NewData = new HashMap<String, Object>();

		if (dialog_status == null) {
			dialog_status = new Dialog(m_WorkingActivity, nssApplication.getResId("CustomDialog", "style"));
		}

		if (warningWindow == null) {
			warningWindow = new WarningActivity(m_WorkingActivity, mParent);
		}

		// Release ThemePreviewWindow.
		if (g_ThemePreviewWindow != null) {
			g_ThemePreviewWindow = null;
		}

		g_ThemePreviewWindow = this;

		mFirstPosX = (int)((AppSetting.GetDefaultSetting().ScreenWidth() - window_width) * 0.5);
		mFirstPosY = (int)((AppSetting.GetDefaultSetting().ScreenHeight() - window_height) * 0.5);

		// Cleared before FindView so that the picture panels, not the slideshow panel, are shown.
		m_isSlideshow = false;
		// Load UI resource.
		FindView();
		// Check language.
		ResetLanguage();
		// Initial layout.
		InitLayout();
		// Load pool data.
		LoadThemeData();
		// Enable event handler.
		addEventHandler();
	}

	/**
	 * Drops the picker dialog reference and empties and nulls the edit map and the scan results,
	 * so an instance cannot pick or save again once it has been dismissed.
	 */
	private void ReleaseObjects() {

		if (dialog_status != null) {
			dialog_status = null;
		}

		if ( m_NewData != null ) {
			m_NewData.clear();
			m_NewData = null;
		}

		if ( searchPaths != null ) {
			searchPaths.clear();
			searchPaths = null;
		}
	}

	/**
	 * Builds the focusable popup on the first call only, then shows it. When bRunOnCreate is true
	 * the show is posted to the root layout's queue and centred on the parent with a 17 pixel
	 * offset; otherwise it appears at the stored top-left position.
	 */
	public void show() {
		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(mRootLayout, mLayoutParams.width, mLayoutParams.height,true);
			mPopupWindow.setFocusable(true);
			// Pans the window rather than resizing it when the soft keyboard opens for the
			// description field.
			mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				// Runs on every dismissal, including the one from dismiss(): it brings back and
				// reloads the theme list, and then undoes this window's effect on the activity.
				@Override
				public void onDismiss() {

					if ( ThemeWindow.self != null ) {
						ThemeWindow.self.show();
						ThemeWindow.self.reloadThemes();
					}

					ThemeWindow.m_ThemePreviewWindow = null;

					// In theme mode this removes the temporary standby background set by
					// Refresh_Click; in slideshow mode it restores the active slideshow instead.
					if ( m_isSlideshow == false ) {
						FrameLayout bg_frame_layout = (FrameLayout)m_WorkingActivity.findViewById(nssApplication.getResId("standby_frame_layout", "id"));
						bg_frame_layout.setBackground(null);
					}else{
						if ( null != m_WorkingActivity ) {
							m_WorkingActivity.SetActivateSlideshow();
						}
					}
					// Detaches the listener and forgets the popup so that a later show() builds a
					// fresh one.
					mPopupWindow.setOnDismissListener(null);
					mPopupWindow = null;
				}
			});
		}

		if (bRunOnCreate) {
			mRootLayout.post(new Runnable() {
				@Override
				public void run() {
					mPopupWindow.showAtLocation(mParent, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 17, 17);
				}
			});
		} else {
			mPopupWindow.showAtLocation(mParent, Gravity.LEFT | Gravity.TOP, mFirstPosX, mFirstPosY);
		}
	}

	/**
	 * Does nothing if the popup was never shown; otherwise it closes it, which fires the dismiss
	 * listener, and then releases the map and the list.
	 */
	public void dismiss() {
		if (mPopupWindow == null) {
			return;
		}
		//Close screen.
		mPopupWindow.dismiss();

		//Release Objects
		ReleaseObjects();
	}

	/**
	 * Makes the whole window draggable by its main grid and routes the close, picker, save and
	 * description touches through one click detector.
	 */
	private void addEventHandler() {

		grid_Main.setOnTouchListener(new View.OnTouchListener()
		{
			// The coordinate position variables when finger touch
			private float downY = 0;
			private float downX = 0;
			// The coordinate position variables while the finger moves
			private float moveX = 0, moveY =  0;
			// The offset between the window origin and the touch point
			private float dx = 0, dy = 0;
			private Boolean isMoved =  false;

			// Drag math: on down, dx = mFirstPosX - rawX; with the window at x 620 and a touch at
			// raw x 700, dx = -80, so moving the finger to 750 places the window at 670. The flag
			// named isMoved is true after a down and false once a move arrives.
			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				switch (event.getAction()){
				case MotionEvent.ACTION_DOWN:
					//When finger touch, get the rawX and rawY coordinates, and calculate the x an y coordinates offset between this point and the top left corner
					this.downX = event.getRawX();
					this.downY = event.getRawY();

					dx = mFirstPosX - this.downX;
					dy = mFirstPosY - this.downY;
					isMoved = true;
					break;

				case MotionEvent.ACTION_MOVE:
					//Drag the popup window with the finger
					isMoved =  false;
					this.moveX = event.getRawX();
					this.moveY = event.getRawY();

					mPopupWindow.update((int)(dx + moveX), (int)(dy + moveY), -1, -1, true);
					break;

				case MotionEvent.ACTION_UP:
					// A down followed by an up with no move in between returns false and leaves
					// the stored position unchanged.
					if ( isMoved )
					{
						//Ignore if click
						return false;
					}
					// Saves where the drag ended so that the next drag starts from the window's
					// real position.
					mFirstPosX = (int)(dx + moveX);
					mFirstPosY = (int)(dy + moveY);

					break;
				}
				//let motionevent can be triggered after return value true.
				return true;
			}
		}
		);



		WindowOnTouchListener onTouchListener = new WindowOnTouchListener();

		iv_WindowClose.setOnTouchListener(onTouchListener);

		iv_background_basic.setOnTouchListener(onTouchListener);	
		iv_background_conference.setOnTouchListener(onTouchListener);	

		iv_slideshow.setOnTouchListener(onTouchListener);
		iv_save.setOnTouchListener(onTouchListener);

		// Opens the soft keyboard whenever the description field gains focus.
		et_description.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {  
			@Override  
			public void onFocusChange(View v, boolean hasFocus) {  
				if (hasFocus) {
					inputMethodManager.showSoftInput(et_description, 0);
				}   
			}  
		});

		// Taps on the description go through the click detector, which re-requests focus so that
		// the keyboard can be brought up again.
		et_description.setOnTouchListener(onTouchListener);

	}


	/**
	 * Turns a down-and-up sequence into a click on one of the window's controls, unless the finger
	 * moved more than 2 pixels along either axis. It returns false for a click's up event and true
	 * for every other event.
	 */
	public class WindowOnTouchListener implements View.OnTouchListener {
		private static final String TAG = "ThemePreviewWindow";
		// The coordinate position variables when finger touch
		float downY = 0;
		float downX = 0;
		Boolean isClick =  false;
		// The coordinate position variables while the finger moves
		float moveX = 0, moveY =  0;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()){
			case MotionEvent.ACTION_DOWN:
				//When finger touch, remember the touch point and assume a click
				downX = event.getX();
				downY = event.getY();
				isClick = true;
				break;

			case MotionEvent.ACTION_MOVE:
				//A move of more than 2 pixels in any direction cancels the click
				moveX = event.getX();
				moveY = event.getY();

				int _xDis = (int) (moveX - downX);
				int _yDis = (int) (moveY - downY);

				// Example: down at (10,10) and a move to (13,10) gives a distance of 3, which
				// cancels the click; a move to (12,11) keeps it.
				if ( (Math.abs(_xDis) > 2) || (Math.abs(_yDis) > 2) ) {
					isClick = false;
				}

				break;

			case MotionEvent.ACTION_UP:
				if ( isClick ) {
					if ( v == iv_WindowClose ) {
						if ( iv_WindowClose.isEnabled() ) {
							WindowClose_Click();
						}
					}else if (v == iv_background_basic) {
						if ( iv_background_basic.isEnabled() ) {
							Background_Basic_Click();
						}
					}else if (v == iv_background_conference) {
						if ( iv_background_conference.isEnabled() ) {
							Background_Conference_Click();
						}
					}else if (v == iv_slideshow) {
						if ( iv_slideshow.isEnabled() ) {
							Slideshow_Click();
						}
					}else if (v == iv_save) {
						if (iv_save.isEnabled() ) {

							// Saving needs a non-empty description. A picture theme also needs a
							// preview drawable taller than 135 pixels, and a slideshow theme needs
							// a loaded GIF; otherwise a toast explains what is missing.
							if (et_description.getText().length() > 0) {

								if ( !m_isSlideshow ) {
									//Save Theme
									if ( iv_background_preview.getDrawable().getIntrinsicHeight() > 135 ){
										Save_Click();
									}else{

										Toast.makeText(m_WorkingActivity, nssApplication.GetApplication().getString(nssApplication.getResId("theme_preview_window_no_selected_image", "string")), Toast.LENGTH_LONG).show();
									}
								}else{

									//Save Slideshow Theme
									if (gifDrawable != null) {
										Save_Click();
									} else {
										Toast.makeText(m_WorkingActivity, nssApplication.GetApplication().getString(nssApplication.getResId("theme_preview_window_no_selected_gif", "string")), Toast.LENGTH_LONG).show();
									}
								}

							} else {
								Toast.makeText(m_WorkingActivity, nssApplication.GetApplication().getString(nssApplication.getResId("theme_preview_window_title_is_empty", "string")), Toast.LENGTH_LONG).show();
							}
						}
					}else if (v == et_description) {
						// Clearing and then requesting focus again makes the focus listener fire,
						// so the keyboard reopens even if the field already had focus.
						et_description.clearFocus();
						et_description.requestFocus();
					}
					return false;
				}
				break;
			}
			//let motionevent can be triggered after return value true.
			return true;
		}
	}


	/**
	 * Acts only for a theme named "Activate": it reads the current conference control mode from
	 * the NSS service and applies it as the activity's background mode. Null or other names are
	 * ignored.
	 */
	private void ChangeTheme(Theme  theme)
	{
		if (theme != null)
		{
			String name = theme.Name();

			if (name != null && !name.equals(""))
			{
				if (name.equals("Activate"))
				{
					NSSService S = NSSService.GetDefaultNSSService();
					int mode = S.ConferenceControlMode();
					m_WorkingActivity.SetBackgroundMode(mode);
				}
			}
		}
	}

	/**
	 * In theme mode, re-applies the active theme's background mode before closing; in both modes
	 * it then closes the window and clears the theme window's reference to it.
	 */
	private void WindowClose_Click()
	{
		if (m_isSlideshow == false)
		{
			Theme _theme = ThemeWindow.getThemePool().getTheme("Activate");
			ChangeTheme(_theme);
		}
		dismiss();
		ThemeWindow.m_ThemePreviewWindow = null;
	}

	/**
	 * Maps the slot type to a file-name keyword, and scans the theme folder (or the slideshow
	 * folder for the slideshow type) on every removable volume. It returns true only if the scan
	 * left at least one entry in searchPaths. An unknown type leaves the keyword empty, so nothing
	 * is scanned and the result is false.
	 */
	private boolean findFile(String type) {
		searchPaths.clear();
		boolean isFound = false;

		String keyword = "";
		int nType = 0;

		if (type.equals("background_basic")) {
			keyword = "standby_background_";
			nType = 0;
		} else if (type.equals("background_conference")) {
			keyword = "moderator_background_";
			nType = 1;
		} else if (type.equals("background_slideshow")) {
			keyword = "slideshow_";
			nType = 2;
		}

		String search_path = "";
		isFound = false;

		ArrayList<String> sdcardList = getSDCards(m_WorkingActivity);
		if ((sdcardList != null) && (sdcardList.size() > 0)) {
			for (int i = 0; i < sdcardList.size(); i++) {
				String sdcardPath = sdcardList.get(i);
				// Example: a volume at /storage/sd1 is searched under /storage/sd1/theme for
				// pictures or /storage/sd1/slideshow for GIFs.
				search_path = (nType == 2) ? (sdcardPath + "/slideshow") : (sdcardPath + "/theme");
				isFound = (search_path.contains("sd") || (search_path.contains("usb"))) ? true : false;
				if (keyword.equals("") == false) {
					getFileList("", search_path, search_path, keyword);
				}
			}
		}

		if ((searchPaths != null) && (searchPaths.size() > 0)) {
			isFound = true;
		} else {
			isFound = false;
		}

		return isFound;
	}

	/**
	 * Lists the paths of removable storage volumes by calling StorageManager.getVolumeList and
	 * StorageVolume's isRemovable and getPath through reflection. If any reflective step throws,
	 * the exception is printed and the paths gathered so far, possibly none, are returned.
	 */
	private ArrayList<String> getSDCards(Context context) {
		ArrayList<String> pathList = new ArrayList<String>();

		try {
			Class<?> StorageVolume = Class.forName("android.os.storage.StorageVolume");
			StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
			Method getVolumeList = mStorageManager.getClass().getMethod("getVolumeList");
			Method isRemovable = StorageVolume.getMethod("isRemovable");
			Method getPath = StorageVolume.getMethod("getPath");
			Object[] vols = (Object[]) getVolumeList.invoke(mStorageManager);
			if (vols == null) {
				return pathList;
			}

			for (int i = 0; i < vols.length; i++) {
				if ((Boolean) isRemovable.invoke(vols[i])) {
					String path = (String) getPath.invoke(vols[i]);
					pathList.add(path);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return pathList;
	}

	/**
	 * Recursively adds every matching file under the directory passed as the third argument to
	 * searchPaths. Matching files are .png, .jpg or .jpeg, or .gif only when that directory path
	 * contains "slideshow"; the suffix test is case-sensitive. Names starting with a dot are
	 * skipped unless they are directories.
	 */
	public void getFileList(String strPath, String strDefault, String keyword, String prefixContext) {
		File dir = new File(keyword);

		String subfix_1 = ".png";
		String subfix_2 = ".jpg";
		String subfix_3 = ".jpeg";
		if (keyword.contains("slideshow")) {
			subfix_1 = ".gif";
			subfix_2 = ".gif";
			subfix_3 = ".gif";
		}
		File[] files = dir.listFiles();

		// listFiles returns null for a missing or unreadable directory, so such a directory just
		// adds nothing.
		if (files == null) {
			return;
		}

		for (int i = 0; i < files.length; i++) {
			String filename = files[i].getName();
			if (files[i].isDirectory()) {
				getFileList(strPath, strDefault, files[i].getAbsolutePath(), prefixContext);
			} else if (filename.startsWith(".")) {
				continue;
			} else if (filename.endsWith(subfix_1) || filename.endsWith(subfix_2) || filename.endsWith(subfix_3)) {
				String actualPath = files[i].getAbsolutePath();
				String virtualPath = "";

				FilePath file = new FilePath();
				file.actualPath = actualPath;

				// Builds the display path: with strDefault /storage/sd1/theme, strPath "" and the
				// file /storage/sd1/theme/a/b.png, the root prefix is removed to give /a/b.png,
				// and the prefix /theme yields /theme/a/b.png.
				String[] _path = strDefault.split("/");
				int pathLen = _path.length;
				String pathName = _path[pathLen - 1];
				String keywordA = strDefault;
				String keywordB = strPath;
				virtualPath = actualPath.replace(keywordA, keywordB);
				virtualPath = "/" + pathName + virtualPath;

				file.virtualPath = virtualPath;
				searchPaths.add(file);
			}
		}
	}

	/**
	 * Scans for basic-mode pictures and, if any are found, opens the picker on the main thread.
	 * The finish callback records the pick in m_NewData, shows it in the matching slot and
	 * repaints the preview.
	 */
	private void Background_Basic_Click() {
		if (mSearchFileType == SearchFileType.kSFT_Auto)
		{
			if (findFile("background_basic")) {

				MainLooperAssistant.RunOnMainThread(new Runnable() {
					public void run() {

						if (warningWindow != null)
						{
							warningWindow.setSpinnerVisibility(View.VISIBLE);
							warningWindow.setSpinnerTilte(nssApplication.GetApplication().getString(nssApplication.getResId("theme_preview_window_spinner_basic_mode_title", "string")));
							// The picker is configured on each tap because the same
							// WarningActivity is shared by the three slot handlers, and each call
							// replaces the previous callbacks.
							warningWindow.setSpinner(searchPaths, "background_basic");
							warningWindow.setCloseVisibility(View.VISIBLE);
							warningWindow.setMessageVisibility(View.GONE);
							warningWindow.setButtonnVisibility(View.VISIBLE, -1);
							warningWindow.setButtonnVisibility(View.VISIBLE, 1);
							warningWindow.setButtonnVisibility(View.GONE, 0);
							warningWindow.registryEventCallBack(new WarningActivity.EventCallbacks() {
								@Override
								public void onClosed() {

									filePath = null;
									fileKeyeyword = null;
								}

								@Override
								public void onCancel(int buttonID) {


								}

								@Override
								public void onFinish() {

									// Change rule: with no stored entry the pick is stored; a
									// stored non-empty value that differs is replaced. A stored
									// value equal to the pick, or an empty one, counts as no
									// change, so nothing is redrawn.
									if ((filePath != null) && (!filePath.equals("")) && (fileKeyeyword != null) && (!fileKeyeyword.equals(""))) {

										String oldString = (String)(m_NewData.get(fileKeyeyword));
										boolean bChanged = false;
										if ( oldString != null ) {
											if (oldString != null) {
												if (oldString.equals("") || oldString.equals(filePath)) {
													bChanged = false;
												} else {
													m_NewData.put(fileKeyeyword, filePath);
													bChanged = true;
												}
											}
										}
										else
										{
											m_NewData.put(fileKeyeyword, filePath);
											bChanged = true;
										}


										if (bChanged) {

											String basePath = "";
											boolean bDraw = false;
											// Both picture keywords are handled here, so a pick is
											// drawn into whichever slot its keyword names. The
											// preview is refreshed only when the file existed and
											// decoded to a bitmap.
											if (fileKeyeyword.equals("background_basic")) {
												bDraw = false;
												if ((filePath != null) && (!filePath.equals(""))) {
													File file = new File(filePath);
													if (file.isFile() && file.exists()) {
														Bitmap bitmap = BitmapFactory.decodeFile(filePath);
														if ((bitmap != null)) {
															iv_background_basic.setImageBitmap(bitmap);
															bDraw = true;
															basePath = fileKeyeyword;
														}
													}
												}
											} else if (fileKeyeyword.equals("background_conference")) {
												bDraw = false;

												if ((filePath != null) && (!filePath.equals(""))) {
													File file = new File(filePath);
													if (file.isFile() && file.exists()) {
														Bitmap bitmap = BitmapFactory.decodeFile(filePath);
														if ((bitmap != null)) {
															iv_background_conference.setImageBitmap(bitmap);
															bDraw = true;
															basePath = fileKeyeyword;
														}
													}
												}
											}

											if (bDraw) {
												Refresh_Click(basePath);
											}
										}
									}

									// Clears the pending pick whether or not it was applied.
									filePath = null;
									fileKeyeyword = null;
								}
							});
							warningWindow.show();
						}
					}
				});

			}
		}
		else
		{
			// kSFT_FileExplorer: nothing to do
		}
	}

	/**
	 * Scans the slideshow folders for GIFs and opens the picker. On finish, the chosen GIF
	 * animates in the preview and is handed to the activity, and a still bitmap of it fills the
	 * slideshow slot.
	 */
	private void Slideshow_Click() {
		if (mSearchFileType == SearchFileType.kSFT_Auto)
		{
			if (findFile("background_slideshow")) {

				MainLooperAssistant.RunOnMainThread(new Runnable() {
					public void run() {

						if (warningWindow != null)
						{
							warningWindow.setSpinnerVisibility(View.VISIBLE);
							warningWindow.setSpinnerTilte( nssApplication.GetApplication().getString(nssApplication.getResId("theme_preview_window_spinner_GIF_title", "string")));
							warningWindow.setSpinner(searchPaths, "background_slideshow");
							warningWindow.setCloseVisibility(View.VISIBLE);
							warningWindow.setMessageVisibility(View.GONE);
							warningWindow.setButtonnVisibility(View.VISIBLE, -1);
							warningWindow.setButtonnVisibility(View.VISIBLE, 1);
							warningWindow.setButtonnVisibility(View.GONE, 0);
							warningWindow.registryEventCallBack(new WarningActivity.EventCallbacks() {
								@Override
								public void onClosed() {

									filePath = null;
									fileKeyeyword = null;
								}

								@Override
								public void onCancel(int opID) {

								}

								@Override
								public void onFinish() {

									if ((filePath != null) && (!filePath.equals("")) && (fileKeyeyword != null) && (!fileKeyeyword.equals(""))) {

										String oldString = (String) (m_NewData.get(fileKeyeyword));
										boolean bChanged = false;
										if (oldString != null) {
											if (oldString != null) {
												if (oldString.equals("") || oldString.equals(filePath)) {
													bChanged = false;
												} else {
													m_NewData.put(fileKeyeyword, filePath);
													bChanged = true;
												}
											}
										} else {
											m_NewData.put(fileKeyeyword, filePath);
											bChanged = true;
										}

										if (bChanged) {

											String basePath = "";
											boolean bDraw = false;
											if (fileKeyeyword.equals("background_basic")) {
												bDraw = false;
												if ((filePath != null) && (!filePath.equals(""))) {
													File file = new File(filePath);
													if (file.isFile() && file.exists()) {
														Bitmap bitmap = BitmapFactory.decodeFile(filePath);
														if (bitmap != null) {
															iv_background_basic.setImageBitmap(bitmap);
															bDraw = true;
															basePath = fileKeyeyword;
														}
													}
												}
											} else if (fileKeyeyword.equals("background_conference")) {
												bDraw = false;

												if ((filePath != null) && (!filePath.equals(""))) {
													File file = new File(filePath);
													if (file.isFile() && file.exists()) {
														Bitmap bitmap = BitmapFactory.decodeFile(filePath);
														if (bitmap != null) {
															iv_background_conference.setImageBitmap(bitmap);
															bDraw = true;
															basePath = fileKeyeyword;
														}
													}
												}
											} else if (fileKeyeyword.equals("background_slideshow")) {
												// bDraw stays false in this branch, so no standby
												// background or screenshot is produced for slideshow
												// picks.
												bDraw = false;

												if ((filePath != null) && (!filePath.equals(""))) {
													if (iv_gifImageView != null) {
														try {

															GifDrawable previewDrawable = new GifDrawable(filePath);

															// A second GifDrawable is made for the activity
															// because a Drawable holds only one callback.
															// Sharing the preview's instance would tie both
															// views to one animation. Both are built before
															// either is applied, so a failure changes neither.
															GifDrawable slidehowDrawable =  new GifDrawable(filePath);
															gifDrawable = previewDrawable;
															iv_gifImageView.setImageDrawable(gifDrawable);
															m_WorkingActivity.SetSlideshowDrawable(slidehowDrawable);


														} catch (Exception e) {
															// An unreadable GIF leaves the preview unchanged.
															e.printStackTrace();
															// Puts back the previous map entry, or removes the
															// new one, so that a failed GIF is not saved, and
															// then ends the callback early.
															if (oldString != null) {
																m_NewData.put(fileKeyeyword, oldString);
															} else {
																m_NewData.remove(fileKeyeyword);
															}
															filePath = null;
															fileKeyeyword = null;
															return;
														}
													}

													File file = new File(filePath);
													if (file.isFile() && file.exists()) {
														Bitmap bitmap = BitmapFactory.decodeFile(filePath);
														if (bitmap != null) {
															iv_slideshow.setImageBitmap(bitmap);
														}
													}

													// Set even when the still bitmap could not be
													// decoded, because the GIF itself has already been
													// applied.
													basePath = fileKeyeyword;
												}
											}

											if (bDraw) {
												Refresh_Click(basePath);
											}

										}
									}

									filePath = null;
									fileKeyeyword = null;

								}
							});
							warningWindow.show();
						}
					}
				});
			}
		}
		else{
			// kSFT_FileExplorer: nothing to do
		}
	}
	/**
	 * Same flow as Background_Basic_Click, but scanning for conference-mode pictures under the
	 * moderator_background_ keyword.
	 */
	private void Background_Conference_Click() {
		if (mSearchFileType == SearchFileType.kSFT_Auto)
		{
			if (findFile("background_conference"))
			{

				MainLooperAssistant.RunOnMainThread(new Runnable() {
					public void run() {

						if (warningWindow != null)
						{
							// 0 equals View.VISIBLE, the value the other handlers pass.
							warningWindow.setSpinnerVisibility(0);
							warningWindow.setSpinnerTilte(nssApplication.GetApplication().getString(nssApplication.getResId("theme_preview_window_spinner_conference_mode_title", "string")));
							warningWindow.setSpinner(searchPaths, "background_conference");
							warningWindow.setCloseVisibility(View.VISIBLE);
							warningWindow.setMessageVisibility(View.GONE);
							warningWindow.setButtonnVisibility(View.VISIBLE, -1);
							warningWindow.setButtonnVisibility(View.VISIBLE, 1);
							warningWindow.setButtonnVisibility(View.GONE, 0);
							warningWindow.registryEventCallBack(new WarningActivity.EventCallbacks() {
								@Override
								public void onClosed() {

									filePath = null;
									fileKeyeyword = null;
								}

								@Override
								public void onCancel(int opID) {

								}

								@Override
								public void onFinish() {

									if ((filePath != null) && (!filePath.equals("")) && (fileKeyeyword != null) && (!fileKeyeyword.equals(""))) {

										String oldString = (String)(m_NewData.get(fileKeyeyword));
										boolean bChanged = false;
										if ( oldString != null ) {
											if (oldString != null) {
												if (oldString.equals("") || oldString.equals(filePath)) {
													bChanged = false;
												} else {
													m_NewData.put(fileKeyeyword, filePath);
													bChanged = true;
												}
											}
										}
										else
										{
											m_NewData.put(fileKeyeyword, filePath);
											bChanged = true;
										}

										if (bChanged) {

											String basePath = "";
											boolean bDraw = false;
											if (fileKeyeyword.equals("background_basic")) {
												bDraw = false;
												if ((filePath != null) && (!filePath.equals(""))) {
													File file = new File(filePath);
													if (file.isFile() && file.exists()) {
														Bitmap bitmap = BitmapFactory.decodeFile(filePath);
														if ((bitmap != null)) {
															iv_background_basic.setImageBitmap(bitmap);
															bDraw = true;
															basePath = fileKeyeyword;
														}
													}
												}

											} else if (fileKeyeyword.equals("background_conference")) {
												bDraw = false;

												if ((filePath != null) && (!filePath.equals(""))) {
													File file = new File(filePath);
													if (file.isFile() && file.exists()) {
														Bitmap bitmap = BitmapFactory.decodeFile(filePath);
														if ((bitmap != null)) {
															iv_background_conference.setImageBitmap(bitmap);
															bDraw = true;
															basePath = fileKeyeyword;
														}
													}
												}

											}

											if (bDraw) {
												Refresh_Click(basePath);
											}

										}
									}

									filePath = null;
									fileKeyeyword = null;

								}
							});
							warningWindow.show();
						}
					}
				});


			}

		}
		else
		{
			// kSFT_FileExplorer: nothing to do
		}
	}
	/**
	 * Finds a background bitmap, paints it as the activity's standby background and screenshots
	 * the activity into the preview slot. While m_NewData holds anything, only the entry for
	 * fileKeyword is used. Only an empty map falls back to the edited theme's conference
	 * background, built as RootPath + Name + "/" + file name.
	 */
	private void Refresh_Click(String fileKeyword)
	{
		//Show ESB background.
		Bitmap bgmap =  null;
		if (m_NewData.size() > 0) {
			if (m_NewData.containsKey(fileKeyword) == true) {
				String filePath = (String)m_NewData.get(fileKeyword);
				if ((filePath != null) && (!filePath.equals(""))) {
					bgmap = (Bitmap)convert2Bitmap(filePath, "");
				}
			}
		} else {
			if (mMainTheme != null) {
				String fliePath = mMainTheme.RootPath() + mMainTheme.Name() + "/" + mMainTheme.Background_Conference();
				if ((fliePath != null) && (!fliePath.equals(""))) {
					bgmap = (Bitmap)convert2Bitmap(fliePath, "");
				}
			}
		}

		// Nothing changes when no bitmap could be decoded. The background set here stays until
		// onDismiss or Save_Click clears it.
		if (bgmap != null) {
			//Replace ESB background temporarily.
			FrameLayout bg_frame_layout = (FrameLayout)m_WorkingActivity.findViewById(nssApplication.getResId("standby_frame_layout", "id"));
			bg_frame_layout.setBackground(new BitmapDrawable(nssApplication.GetApplication().getResources(), bgmap));

			Bitmap bitmap  = getScreenShot();
			if (bitmap != null ) {
				previewImage  = bitmap;
				iv_background_preview.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * Returns the decoded bitmap, or null when the file is missing or cannot be decoded; the
	 * second parameter is not read.
	 */
	public Bitmap  convert2Bitmap(String filePath, String prefixType){

		File file = new File(filePath);
		if(file.exists()){
			Bitmap bt = BitmapFactory.decodeFile(file.getAbsolutePath());

			if(bt != null){
				return bt;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Collects the preview and the description into m_NewData and hands it to the matching pool,
	 * calling addTheme when mAction is 0 or update on the edited theme when it is 1. It then
	 * restores the activity's active theme or slideshow, closes the window and reloads the pool.
	 */
	private void Save_Click() {

		if ( !m_isSlideshow ) {
			boolean bChanged = false;

			//Preview
			if ( previewImage != null ) {
				m_NewData.put("preview", previewImage);
				bChanged = true;
			}

			String origString = null;
			if (mMainTheme != null) {
				// The description is saved only if it differs from the edited theme's; for a new
				// theme (no original) it is always saved.
				origString = mMainTheme.Description().toString();
			}
			String newString = et_description.getText().toString();

			if (newString != null) {
				if (origString != null) {
					if (origString.equals(newString) == false) {
						m_NewData.put("description", et_description.getText().toString());
						bChanged = true;
					}
				} else {
					m_NewData.put("description", et_description.getText().toString());
					bChanged = true;
				}
			} else {
				m_NewData.put("description", "");
			}

			// Any pending entry, including a slot pick stored earlier, marks the data as changed.
			if ((m_NewData != null) && (m_NewData.size() > 0)) {
				bChanged = true;
			}

			if (bChanged) {
				if (mAction == 0) {
					// The pool call has to come before dismiss(), which clears and nulls this same
					// map.
					ThemeWindow.getThemePool().addTheme(m_NewData);
				} else if (mAction == 1) {
					mMainTheme.update(m_NewData);
				}
			}

			Theme _theme = ThemeWindow.getThemePool().getTheme("Activate");
			ChangeTheme(_theme);

			// dismiss() fires onDismiss, which also reloads the theme window and clears the
			// standby background.
			dismiss();
			ThemeWindow.getThemePool().reloadAllThemes();

		} else{

			boolean bChanged = false;

			//Preview
			if ( previewImage != null ) {
				m_NewData.put("preview", previewImage);
				bChanged = true;
			}

			String origString = null;
			if (mMainslideshowTheme != null) {
				origString = mMainslideshowTheme.Description().toString();
			}
			String newString  = et_description.getText().toString();

			if (newString != null) {
				if (origString != null) {
					if (origString.equals(newString) == false) {
						m_NewData.put("description", et_description.getText().toString());
						bChanged = true;
					}
				} else {
					m_NewData.put("description", et_description.getText().toString());
					bChanged = true;
				}
			} else {
				m_NewData.put("description", "");
			}

			if ((m_NewData != null) && (m_NewData.size() > 0)) {
				bChanged = true;
			}

			if (bChanged) {
				if (mAction == 0) {
					ThemeWindow.getSlideshowThemePool().addTheme(m_NewData);
				} else if (mAction == 1) {
					mMainslideshowTheme.update(m_NewData);
				}
			}

			m_WorkingActivity.SetActivateSlideshow();
			dismiss();

			ThemeWindow.getSlideshowThemePool().reloadAllThemes();
		}

		// Refreshes the theme list and removes the temporary standby background once more after
		// saving.
		if ( ThemeWindow.self != null ) {
			ThemeWindow.self.reloadThemes();
			FrameLayout bg_frame_layout = (FrameLayout) m_WorkingActivity.findViewById(nssApplication.getResId("standby_frame_layout", "id"));
			bg_frame_layout.setBackground(null);
		}
	}

	/**
	 * Captures the activity's decor view through its drawing cache and crops off the status bar.
	 * On a 1920 x 1080 display with a visible frame starting at 48, the result is 1920 x 1032. The
	 * crop is taken before the cache is destroyed.
	 */
	private Bitmap getScreenShot() {

		View view = m_WorkingActivity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap bmBitmap = view.getDrawingCache();

		//get status bar height
		Rect frame = new Rect();
		m_WorkingActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;

		int width =  m_WorkingActivity.getWindowManager().getDefaultDisplay().getWidth();
		int height=  m_WorkingActivity.getWindowManager().getDefaultDisplay().getHeight();
		Bitmap bitmap = Bitmap.createBitmap(
				bmBitmap, 0, statusBarHeight, width, height - statusBarHeight);
		view.destroyDrawingCache();

		return bitmap;
	}

	/**
	 * Binds every view from the inflated layout, then shows only the panels for the current mode:
	 * the GIF slot and GIF preview for slideshows, or the basic and conference slots and the still
	 * preview for picture themes.
	 */
	private void FindView() {

		grid_Main = (LinearLayout) mRootLayout.findViewById(nssApplication.getResId("theme_preview_window", "id"));
		grid_first = (LinearLayout) mRootLayout.findViewById(nssApplication.getResId("firstGrid", "id"));
		grid_Secord=(LinearLayout) mRootLayout.findViewById(nssApplication.getResId("secondGrid", "id"));
		sub_grid_Secord=(LinearLayout) mRootLayout.findViewById(nssApplication.getResId("secondSubGrid", "id"));
		iv_WindowClose = (ImageView) mRootLayout.findViewById(nssApplication.getResId("WindowClose", "id"));
		iv_background_preview  = (ImageView) mRootLayout.findViewById(nssApplication.getResId("iv_background_preview", "id"));

		iv_gifImageView = (GifImageView) mRootLayout.findViewById(nssApplication.getResId("iv_GifImageView", "id"));

		tv_title = (AutoResizeTextView)  mRootLayout.findViewById(nssApplication.getResId("tv_theme_preview_window_title","id"));
		tv_preview =  (AutoResizeTextView) mRootLayout.findViewById(nssApplication.getResId("tv_preview", "id"));
		iv_background_basic  = (ImageView) mRootLayout.findViewById(nssApplication.getResId("background_basic_mode", "id"));

		tv_background_basic =(AutoResizeTextView) mRootLayout.findViewById(nssApplication.getResId("tv_background_basic", "id"));

		iv_background_conference = (ImageView) mRootLayout.findViewById(nssApplication.getResId("background_conference_mode", "id"));
		tv_background_conference =(AutoResizeTextView) mRootLayout.findViewById(nssApplication.getResId("tv_background_conference", "id"));

		iv_slideshow = (ImageView) mRootLayout.findViewById(nssApplication.getResId("slideshow_mode", "id"));

		iv_save = (Button) mRootLayout.findViewById(nssApplication.getResId("iv_save", "id"));

		tv_description =(AutoResizeTextView) mRootLayout.findViewById(nssApplication.getResId("tv_description","id" ));
		et_description = (EditText) mRootLayout.findViewById(nssApplication.getResId("et_description", "id"));

		mConferenceLayout = (LinearLayout)mRootLayout.findViewById(nssApplication.getResId("background_conference_panel", "id"));
		LinearLayout basic_layout = (LinearLayout)mRootLayout.findViewById(nssApplication.getResId("background_basic_panel", "id"));
		LinearLayout slideshow_layout = (LinearLayout)mRootLayout.findViewById(nssApplication.getResId("background_slideshow_panel", "id"));

		if ( m_isSlideshow ) {

			mConferenceLayout.setVisibility(View.GONE);
			basic_layout.setVisibility(View.GONE);
			slideshow_layout.setVisibility(View.VISIBLE);


			iv_gifImageView.setVisibility(View.VISIBLE);
			iv_background_preview.setVisibility(View.GONE);

		}else{

			mConferenceLayout.setVisibility(View.VISIBLE);
			basic_layout.setVisibility(View.VISIBLE);
			slideshow_layout.setVisibility(View.GONE);

			iv_gifImageView.setVisibility(View.GONE);
			iv_background_preview.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Sets the window title from the theme or the slideshow-theme string resource, depending on
	 * the mode.
	 */
	private void ResetLanguage() {
		if(tv_title != null){

			String title = "";
			if ( m_isSlideshow == false )
			{
				title = nssApplication.GetApplication().getResources().getString(nssApplication.getResId("theme_preview_window_title", "string"));
			}else{
				title = nssApplication.GetApplication().getResources().getString(nssApplication.getResId("slideshowtheme_preview_window_title", "string"));
			}
			tv_title.setText(title);
		}
	}

	//loadThemeData
	private void LoadThemeData() {
		// A new theme (mAction 0) starts from the layout's defaults; only an edit (mAction 1)
		// loads files, each taken from RootPath + Name + "/" + file name.
		if (mAction == 0)
		{

		}
		else if (mAction == 1)
		{
			if(iv_background_preview != null)
			{

				if ( m_isSlideshow == false ) {
					if (mMainTheme != null) {
						String previewName = mMainTheme.Preview();
						String fliePath = mMainTheme.RootPath() + mMainTheme.Name() + "/" + previewName;
						if ((fliePath != null) && (!fliePath.equals("")))
						{

							File file = new File(fliePath);
							if (file.isFile() && file.exists())
							{
								Bitmap bitmap = BitmapFactory.decodeFile(fliePath);
								if(bitmap != null)
								{
									iv_background_preview.setImageBitmap(bitmap);
								}
							}
							else
							{
								// A missing preview file shows the launcher placeholder. A file
								// that exists but fails to decode leaves the layout's default
								// image.
								iv_background_preview.setImageResource(nssApplication.getResId("ic_launcher1", "drawable"));
							}
						}
					}
				}
			}

			if(iv_background_basic != null ) {

				if ( m_isSlideshow == false ) {
					if (mMainTheme != null)
					{
						String basicName = mMainTheme.Background_Basic();
						String fliePath = mMainTheme.RootPath() + mMainTheme.Name() + "/" + basicName;

						if ((fliePath != null) && (!fliePath.equals("")))
						{
							File file = new File(fliePath);
							if (file.isFile() && file.exists())
							{
								Bitmap bitmap = BitmapFactory.decodeFile(fliePath);
								if(bitmap != null)
								{
									iv_background_basic.setImageBitmap(bitmap);
								}
							}
							else
							{
								iv_background_basic.setImageResource(nssApplication.getResId("theme_preview_mode", "drawable"));
							}
						}
					}
				}
			}

			if(iv_background_conference != null )
			{
				if ( m_isSlideshow == false ) {

					if (mMainTheme != null) {
						String conference_string = mMainTheme.Background_Conference();
						String fliePath = mMainTheme.RootPath() + mMainTheme.Name() + "/" + conference_string;

						if ((fliePath != null) && (!fliePath.equals(""))) {
							File file = new File(fliePath);
							if (file.isFile() && file.exists()) {
								Bitmap bitmap = BitmapFactory.decodeFile(fliePath);
								if (bitmap != null) {
									iv_background_conference.setImageBitmap(bitmap);
								}
							} else {
								iv_background_conference.setImageResource(nssApplication.getResId("theme_preview_mode", "drawable"));

							}
						}
					}
				}
			}

			if( et_description != null ) {

				if ( m_isSlideshow == false ) {

					if (mMainTheme != null) {
						String description = mMainTheme.Description();
						if (description != null) {
							et_description.setText(description);
						}

					}

				}else{

					if (mMainslideshowTheme != null)
					{
						String description = mMainslideshowTheme.Description();
						if (description != null) {
							et_description.setText(description);
						}
					}

				}
			}

			// In slideshow edit mode the theme's GIF is loaded into the preview; this also sets
			// gifDrawable, which satisfies the save check without a new pick. A load failure is
			// printed and leaves the preview empty.
			if ( iv_gifImageView  != null && m_isSlideshow) {
				String path = mMainslideshowTheme.RootPath()
						+ mMainslideshowTheme.Name()
						+ "/"
						+ mMainslideshowTheme.Slideshow();
				try {
					gifDrawable = new GifDrawable(path);
					iv_gifImageView.setImageDrawable(gifDrawable);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	// Initial UI state.
	private void InitLayout() {

		// Enables the close control, which the click detector requires before it will close the
		// window.
		setUIEnable();
	}

	private void setUIEnable()
	{
		iv_WindowClose.setEnabled(true);
	}

	// Access Static Member Variables
	public static ThemePreviewWindow GetThemePreviewWindow() {
		// Returns the most recently constructed instance, or null if none has been built yet.
		return g_ThemePreviewWindow;
	}


	/**
	 * Stores the pick reported for a slot. The call is ignored unless both the path and the
	 * keyword are non-empty, so an invalid report leaves the previous values in place.
	 */
	public void setFilePath( String filePath, String keyword)
	{
		if ((filePath != null) && (!filePath.equals("")) && (keyword != null) && (keyword.equals("")== false) )
		{
			this.filePath = filePath;
			this.fileKeyeyword = keyword;
		}
	}




}
