/*
 * Shows a draggable popup that lists either the regular themes or, when built in slideshow mode,
 * the slideshow themes kept in two static pools, and lets the user select one to activate, add,
 * modify, delete or reset to "Default". Each constructor inflates the layout, sizes and centres
 * the window, then runs FindView, ResetLanguage, InitLayout, addEventHandler and reloadThemes in
 * that order, since each step uses the views or adapter set up before it. A selection is held as a
 * list index plus the row's Identify() string; the list and scroll listeners keep both in step
 * with what is on screen. Activation copies the chosen theme's files into the sibling "Activate"
 * folder and tells the working activity to apply them. When the popup closes it reopens the
 * settings window it came from, unless a preview window replaced it, which actionType records.
 */
package com.altavo.nss.multiview.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.altavo.nss.multiview.AutoResizeTextView;
import com.altavo.nss.multiview.BasicSettingActivity;
import com.altavo.nss.multiview.SettingActivity;
import com.altavo.nss.multiview.nssApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nss.model.AppSetting;
import nss.model.NSSActivity;
import nss.model.NSSService;

public class ThemeWindow {
    //===================== Data Member          ======================
    private PopupWindow mPopupWindow;

    /**
     * Shared by all instances; built on the first add or modify request and reused by later ones
     * while it is non-null.
     */
    public static ThemePreviewWindow m_ThemePreviewWindow;
    /**
     * Points at the most recently constructed window; each constructor overwrites it.
     */
    public static ThemeWindow self;

    private static boolean Debug_setting_layout =false;

    private NSSActivity m_WorkingActivity = null;
    private int backColor = Color.argb(0, 255, 255, 255);
    private boolean isClick = false;
    private LinearLayout mRootLayout;
    private LinearLayout grid_Main = null;
    private LinearLayout grid_first = null;
    private LinearLayout grid_Secord = null;

    private LinearLayout sub_grid_Secord = null;

    private ImageView iv_WindowClose = null;
    private ImageView iv_reset_default = null;
    private Button iv_add = null;
    private Button iv_activate = null;
    private AutoResizeTextView tv_title = null;
    private ListView lv_themes = null;

    /**
     * Written by the list's scroll listener; the two restyle methods read them to touch only the
     * rows on screen, and the same listener uses them to drop a selection that scrolls away.
     */
    private int m_firstVisibleItem = 0;
    private int m_visibleItemCount = 0;

    /**
     * Built once in addEventHandler over the themes list object itself, so reloadThemes refills
     * that list in place and then only needs to notify the adapter.
     */
    private ThemeItemAdapter itemAdapter = null;

    /**
     * Slideshow counterpart of itemAdapter, built over slideshowthemes.
     */
    private SlideshowThemeItemAdapter slideshowitemAdapter = null;


    private ViewGroup.LayoutParams mLayoutParams;
    /**
     * Popup size in pixels, worked out from a fixed dp size in the constructor and used for both
     * the PopupWindow and the centring.
     */
    private int window_width=0;
    private int window_height=0;
    private boolean bRunOnCreate;
    private View mParent;

    private boolean m_Launched = true;
    /**
     * Rebuilt by reloadThemes from the pool; the row objects are recreated on each reload, so
     * their binded flag starts false again.
     */
    private List<ThemeInfoForListBox> themes = new ArrayList<ThemeInfoForListBox>();
    private List<SlideshowThemeInfoForListBox> slideshowthemes = new ArrayList<SlideshowThemeInfoForListBox>();
    /**
     * -1 means no row is selected; otherwise an index into themes (and m_SlideshowThemeIndex into
     * slideshowthemes). Set by ThemeList_SelectionChanged and reset to -1 by dismiss, delete and
     * the scroll listener.
     */
    private int m_ThemeIndex = -1;
    private int m_SlideshowThemeIndex = -1;
    /**
     * Identify() of the selected row, shared by both modes; reloadThemes leaves it alone, so the
     * highlight can be reapplied by identity once the rows are rebuilt.
     */
    private String m_ThemeInditify = null;
    private static final String TAG = "ThemeWindow";
    /**
     * 0 makes closing return to SettingActivity, 1 to BasicSettingActivity; any other value
     * reopens nothing.
     */
    private int Setting_Type = -1;
    /**
     * Fixed by the constructor; decides which list, pool, adapter and selection index every method
     * works on.
     */
    private boolean m_isSldeshowTheme = false;



    /**
     * One list row: the theme plus the row views the adapter may attach. binded records that the
     * modify and delete listeners were set, so the layout-change pass sets them once per row.
     */
    public class ThemeInfoForListBox
    {
        public Theme theme = null;
        public ImageView previewView = null;
        public ImageView modifiedView = null;
        public ImageView deleteView = null;
        public String JoinerName = null;
        public boolean binded = false;
        public LinearLayout layout = null;
    };


    /**
     * Same row record as ThemeInfoForListBox, for slideshow themes.
     */
    public class SlideshowThemeInfoForListBox
    {
        public SlideshowTheme theme = null;
        public ImageView previewView = null;
        public ImageView modifiedView = null;
        public ImageView deleteView = null;
        public String JoinerName = null;
        public boolean binded = false;
        public LinearLayout layout = null;
    };

    /**
     * Top-left popup position in pixels, first centred on the screen, then replaced by the drag
     * handler after each completed drag.
     */
    private int mFirstPosX = 0;
    private int mFirstPosY = 0;

    /**
     * Static, so every ThemeWindow and any caller of the getters share the same pools; whichever
     * constructor or method needs one first creates it.
     */
    private static ThemePool pool = null;
    private static SlideshowThemePool slideshowpool = null;
    /**
     * -1 normally; Theme_Preview_Click sets 0 before dismissing so the dismiss listener skips
     * reopening the parent, and the listener puts it back to -1.
     */
    private int actionType = -1;


    public static ThemePool getThemePool(){
        return pool;
    }
    public static SlideshowThemePool getSlideshowThemePool(){
        return slideshowpool;
    }

    public void reloadThemes(){
        // Clears the row list for the current mode and rebuilds it from the pool's map, dropping
        // null values and the entry named "Activate", which is the working folder ChangeTheme
        // copies into. It needs iv_add from FindView, and in the normal flow the adapter from
        // addEventHandler already exists so the list view refreshes.
        if(m_isSldeshowTheme == false) {
            // 讓所有Theme重新更新圖像和名稱訊息
            if (themes != null && themes.size() > 0) {
                themes.clear();
            }

            if(pool == null){
                pool = new ThemePool();
            }

            Map<String, Theme> m = pool.getAllThemes();
            Iterator<Map.Entry<String, Theme>> it = m.entrySet().iterator();

            while(it.hasNext()) {
                Map.Entry<String, Theme> entry = it.next();
                Theme theme = entry.getValue();
                if (theme == null) {
                    continue;
                }
                if (theme.Name().equals("Activate") == true) {
                    continue;
                }
                ThemeInfoForListBox temp = new ThemeInfoForListBox();
                temp.theme = theme;

                themes.add(temp);
            }

            // Map order is not relied on: rows are sorted by Identify() with String.compareTo,
            // which is case-sensitive, so "Blue" sorts before "Default" and "Zen" before "autumn".
            Collections.sort(themes, new Comparator<ThemeInfoForListBox>(){
                @Override
                public int compare(ThemeInfoForListBox o1,
                                   ThemeInfoForListBox o2) {
                    int i = (o1.theme.Identify()
                            .compareTo(o2.theme.Identify()));
                    return i;
                }
            });

            // Adding stays allowed while at most 10 themes are listed: 10 rows leave the add
            // button enabled, 11 disable it. iv_add has no null check here.
            if(themes.size() >10){
                iv_add.setEnabled(false);
            }else{
                iv_add.setEnabled(true);
            }


            if(itemAdapter != null){
                itemAdapter.notifyDataSetChanged();
            }

        }else{
            // Same rebuild for slideshow themes, using slideshowpool, the same "Activate"
            // exclusion, the same sort by Identify() and the same limit of 10 for the add button.
            if(slideshowthemes != null && slideshowthemes.size() > 0){
                slideshowthemes.clear();
            }

            if(slideshowpool == null){
                slideshowpool = new SlideshowThemePool();
            }

            Map<String, SlideshowTheme> m = slideshowpool.getAllThemes();
            Iterator<Map.Entry<String, SlideshowTheme>> it = m.entrySet().iterator();

            while(it.hasNext()) {
                Map.Entry<String, SlideshowTheme> entry = it.next();
                SlideshowTheme theme = entry.getValue();
                if (theme == null) {
                    continue;
                }
                if (theme.Name().equals("Activate") == true) {
                    continue;
                }
                SlideshowThemeInfoForListBox temp = new SlideshowThemeInfoForListBox();
                temp.theme = theme;

                slideshowthemes.add(temp);
            }

            Collections.sort(slideshowthemes, new Comparator<SlideshowThemeInfoForListBox>(){
                @Override
                public int compare(SlideshowThemeInfoForListBox o1,
                                   SlideshowThemeInfoForListBox o2) {
                    int i = (o1.theme.Identify()
                            .compareTo(o2.theme.Identify()));
                    return i;
                }
            });

            if(slideshowthemes.size() >10){
                iv_add.setEnabled(false);
            }else{
                iv_add.setEnabled(true);
            }


            if(slideshowitemAdapter != null){
                slideshowitemAdapter.notifyDataSetChanged();
            }

        }

    }

    /**
     * Builds a regular-theme window. view is the anchor handed to showAtLocation, and type is
     * stored as Setting_Type to pick the parent reopened on close.
     */
    public ThemeWindow(NSSActivity working,View view, int type){

        m_isSldeshowTheme =false;
        Setting_Type = type;
        actionType = -1;
        self = this;
        m_WorkingActivity =  working;
        mParent = view;
		/* 宣告佈局管理Inflater */
        LayoutInflater factory =(LayoutInflater)m_WorkingActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		/* 將theme_window佈局文件轉換成View對象 */
        mRootLayout = (LinearLayout)factory.inflate(nssApplication.getResId("theme_window", "layout"), null);

        window_width = 500;
        window_height = 428;

        // window size in dp, converted to pixels
        DisplayMetrics dis =Resources.getSystem().getDisplayMetrics();
        int targetDpi = 300;
        int targetDpu = 250;

        // Scales the dp size by densityDpi/160: at 480 dpi the factor is 3, so 300 by 250 dp
        // becomes 900 by 750 px; at 160 dpi it stays 300 by 250. These values replace the 500 and
        // 428 assigned just above.
        window_width = Math.round( (float) dis.densityDpi / 160.0f * (float)targetDpi );
        window_height = Math.round( (float) dis.densityDpi / 160.0f * (float)targetDpu );

        mLayoutParams = new ViewGroup.LayoutParams(window_width,window_height);

        if(pool == null){
            pool = new ThemePool();
        }

        // Centres the window on the screen size from AppSetting: a 1920 px wide screen and a 900
        // px window give x = (1920 - 900) * 0.5 = 510. A window larger than the screen gives a
        // negative start.
        mFirstPosX = (int)( (AppSetting.GetDefaultSetting().ScreenWidth() - window_width) * 0.5);
        mFirstPosY = (int)( (AppSetting.GetDefaultSetting().ScreenHeight() - window_height) * 0.5);

        // Order matters: FindView fills the view fields, InitLayout enables some of them,
        // addEventHandler creates the adapter, and reloadThemes then fills the list and sets
        // iv_add.
        FindView();
        ResetLanguage();
        InitLayout();
        addEventHandler();
        reloadThemes();

    }

    public ThemeWindow(NSSActivity working,View view, int type, boolean bSlideshow){

        // Same setup as the other constructor; bSlideshow true sends every later call to the
        // slideshow list, adapter and pool, and only slideshowpool is created here.
        m_isSldeshowTheme =bSlideshow;
        Setting_Type = type;
        actionType = -1;
        self = this;
        m_WorkingActivity =  working;
        mParent = view;
		/* 宣告佈局管理Inflater */
        LayoutInflater factory =(LayoutInflater)m_WorkingActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		/* 將theme_window佈局文件轉換成View對象 */
        mRootLayout = (LinearLayout)factory.inflate(nssApplication.getResId("theme_window", "layout"), null);

        window_width = 500;
        window_height = 428;

        // window size in dp, converted to pixels
        DisplayMetrics dis =Resources.getSystem().getDisplayMetrics();
        int targetDpi = 300;
        int targetDpu = 250;

        window_width = Math.round( (float) dis.densityDpi / 160.0f * (float)targetDpi );
        window_height = Math.round( (float) dis.densityDpi / 160.0f * (float)targetDpu );

        mLayoutParams = new ViewGroup.LayoutParams(window_width,window_height);

        if(slideshowpool == null){
            slideshowpool = new SlideshowThemePool();
        }

        mFirstPosX = (int)( (AppSetting.GetDefaultSetting().ScreenWidth() - window_width) * 0.5);
        mFirstPosY = (int)( (AppSetting.GetDefaultSetting().ScreenHeight() - window_height) * 0.5);

        FindView();
        ResetLanguage();
        InitLayout();
        addEventHandler();
        reloadThemes();

    }

    public int getResId(String name, String defType, String appName){
        // Looks a resource up by name in the given package through the working activity's
        // resources; Resources.getIdentifier returns 0 when nothing matches.
        return m_WorkingActivity.getResources().getIdentifier(name, defType, appName);
    }

    public void show() {
        // The focusable PopupWindow is built only when none exists; dismiss sets it back to null,
        // so each show after a dismiss gets a fresh popup and listener.
        if (null == mPopupWindow) {
            mPopupWindow = new PopupWindow(mRootLayout, mLayoutParams.width, mLayoutParams.height, true);

            mPopupWindow.setFocusable(true);
            mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            // listen to the dismiss event
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Runs whenever the popup closes, including by a touch outside it. Calling
                    // dismiss() here also clears both selection indexes. actionType -1 means no
                    // preview window took over, so the settings window that opened this one is
                    // shown again.
                    dismiss();
                    if(actionType == -1) {
                        launchParentWindow();
                    }
                    actionType = -1;
                }
            });
        }

        // bRunOnCreate is only read here. When it is false the popup goes to the saved top-left
        // position, so a window opened again lands where it was last dragged.
        if (bRunOnCreate) {
            // show the PopupWindow after the layout
            mRootLayout.post(new Runnable() {
                @Override
                public void run() {
                    mPopupWindow.showAtLocation(mParent, Gravity.CENTER, Gravity.CENTER, Gravity.CENTER);
                }
            });
        } else {
            mPopupWindow.showAtLocation(mParent, Gravity.TOP | Gravity.LEFT, mFirstPosX, mFirstPosY);
        }
    }

    public void dismiss() {
        // Returns at once when no popup exists. Otherwise it closes the popup, drops it so the
        // next show builds a new one, and clears both selection indexes; m_ThemeInditify is kept.
        if(mPopupWindow == null)
            return;

        mPopupWindow.dismiss();
        mPopupWindow = null;

        //---- clean up variable
        m_ThemeIndex = -1;
        m_SlideshowThemeIndex = -1;
    }

    private void addEventHandler() {
        // Drags the popup by its main grid. A press stores the offset from the touch point to the
        // window corner, and each move puts the window at touch point plus offset: a window at x
        // 510 pressed at raw x 600 gives dx -90, and moving to 700 places it at 610.
        grid_Main.setOnTouchListener(new View.OnTouchListener(){
            private float downX = 0.0f, downY = 0.0f;
            private Boolean isMoved = false;
            private float moveX = 0.0f, moveY = 0.0f;
            private float dx = 0.0f, dy = 0.0f;
            public boolean onTouch(View v, MotionEvent event){

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        dx = mFirstPosX - downX;
                        dy = mFirstPosY - downY;

                        // isMoved is set on a press and cleared by the first move, so at release
                        // it is still true only if nothing moved; that case returns false and
                        // keeps the old position.
                        isMoved = true;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        isMoved = false;

                        //----getRaw() will return touchpoint coord respect to absolute coord
                        moveX = event.getRawX();
                        moveY = event.getRawY();

                        // ----drag the window along with the touch point
                        mPopupWindow.update((int) (dx + moveX), (int) (dy + moveY),-1,-1,true);

                        break;

                    case MotionEvent.ACTION_UP:
                        if ( isMoved )
                        {
                            return false;
                        }

                        // --- remember the position the window was dragged to
                        mFirstPosX = (int) (dx + moveX);
                        mFirstPosY = (int) (dy + moveY);
                        break;
                }

                // keep the touch event go on
                return true;
            }
        });

        // One listener instance serves all four buttons and tells them apart by comparing the
        // touched view; a button missing from the layout is skipped.
        WindowOnTouchListener onTouchListener = new WindowOnTouchListener();
        if(iv_WindowClose != null){
            iv_WindowClose.setOnTouchListener(onTouchListener);
        }
        if(iv_reset_default != null){
            iv_reset_default.setOnTouchListener(onTouchListener);
        }
        if(iv_add != null){
            iv_add.setOnTouchListener(onTouchListener);
        }
        if(iv_activate != null){
            iv_activate.setOnTouchListener(onTouchListener);
        }


        if(lv_themes != null){
            // The adapter follows the mode; both kinds use the same row layout resource.
            if(m_isSldeshowTheme == false) {
                if (itemAdapter == null) {
                    itemAdapter = new ThemeItemAdapter(m_WorkingActivity, nssApplication.getResId("theme_single_item", "layout"), themes);
                }
                lv_themes.setAdapter(itemAdapter);
            }else{
                if (slideshowitemAdapter == null) {
                    slideshowitemAdapter = new SlideshowThemeItemAdapter(m_WorkingActivity, nssApplication.getResId("theme_single_item", "layout"), slideshowthemes);
                }
                lv_themes.setAdapter(slideshowitemAdapter);
            }
            lv_themes.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Rebinding runs on every layout pass, so rows created by a reload are bound
                    // even when the list keeps the same bounds.
                    OnThemeListBoxGeneratorStatusChanged();
                }
            });

            // A tap only selects a row; activation waits for the activate button.
            lv_themes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView arg0, View view, int position,
                                        long rowid) {
                    if (position == -1) {
                        return;
                    }
                    ThemeList_SelectionChanged(position);
                }
            });

            // Scroll state changes are only logged; onScroll below does the work.
            lv_themes.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    switch (scrollState) {
                        case SCROLL_STATE_TOUCH_SCROLL:
                            Log.d("OnScroll", String.valueOf(scrollState));
                            break;
                        case SCROLL_STATE_FLING:
                            Log.d("OnScroll", String.valueOf(scrollState));
                            break;
                        case SCROLL_STATE_IDLE:
                            Log.d("OnScroll", String.valueOf(scrollState));
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    m_firstVisibleItem = firstVisibleItem;
                    m_visibleItemCount = visibleItemCount;
                    if(m_isSldeshowTheme == false) {
                        // The selection is cleared once it scrolls out of view. For example, with
                        // first=3 and count=5, index 8 is cleared, index 7 and index 3 are kept,
                        // and index 2 is cleared.
                        if (m_ThemeIndex >= m_firstVisibleItem
                                + m_visibleItemCount) {
                            m_ThemeIndex = -1;
                        } else if (m_ThemeIndex < m_firstVisibleItem) {
                            m_ThemeIndex = -1;
                        }
                    }else{
                        if (m_SlideshowThemeIndex >= m_firstVisibleItem
                                + m_visibleItemCount) {
                            m_SlideshowThemeIndex = -1;
                        } else if (m_SlideshowThemeIndex < m_firstVisibleItem) {
                            m_SlideshowThemeIndex = -1;
                        }
                    }
                }
            });

            lv_themes.setClickable(true);
        }
    }

    void ThemeList_SelectionChanged(int index) {


        if(m_isSldeshowTheme == false) {
            if (index == -1) {
                return;
            }

            if (m_ThemeIndex == index) {
                return;
            }

            if (m_ThemeIndex >= themes.size()) {
                return;
            }

            m_ThemeIndex = index;

            ThemeInfoForListBox themeItem = themes.get(index);
            m_ThemeInditify = themeItem.theme.Identify();

            updateThemeListButton(m_ThemeInditify);
        }else{
            if (index == -1) {
                return;
            }

            if (m_SlideshowThemeIndex == index) {
                return;
            }

            if (m_SlideshowThemeIndex >= slideshowthemes.size()) {
                return;
            }

            m_SlideshowThemeIndex = index;

            SlideshowThemeInfoForListBox themeItem = slideshowthemes.get(index);
            m_ThemeInditify = themeItem.theme.Identify();

            updateSlideshowThemeListButton(m_ThemeInditify);
        }
    }

    void updateSlideshowThemeListButton(String activedIdentify) {
        // Slideshow counterpart of updateThemeListButton over slideshowthemes, with the same
        // visible range and "Default" handling. In the non-Default branch it also makes the delete
        // and modify views visible again while enabling them.
        int visibleItem = slideshowthemes.size();
        int firstVisibleItem = 0;
        if (m_firstVisibleItem > 0) {
            firstVisibleItem = m_firstVisibleItem;
        } else {
            firstVisibleItem = 0;
        }

        if (m_visibleItemCount < slideshowthemes.size()) {
            visibleItem = firstVisibleItem + m_visibleItemCount;
        }

        for (int i = firstVisibleItem; i < visibleItem; i++) {
            SlideshowThemeInfoForListBox themeInfo = slideshowthemes.get(i);

            // A row counts as selected only when both identities are non-empty and equal, so
            // passing null or "" turns every visible row to the unselected style.
            boolean actived = (activedIdentify != null
                    && !activedIdentify.equals("")
                    && themeInfo != null
                    && themeInfo.theme.Identify() != null
                    && !themeInfo.theme.Identify().equals("") && themeInfo.theme
                    .Identify().equals(activedIdentify));
            if (actived) {
                if (themeInfo.deleteView != null) {
                    themeInfo.deleteView.setVisibility(View.VISIBLE);
                }
                if (themeInfo.modifiedView != null) {
                    themeInfo.modifiedView.setVisibility(View.VISIBLE);
                }
                if (themeInfo.layout != null) {
                    themeInfo.layout.setBackgroundResource(nssApplication.getResId("theme_list_select", "drawable"));
                }

                if(themeInfo.theme.Identify().equals("Default") == true) {
                    if (themeInfo.deleteView != null) {
                        themeInfo.deleteView.setVisibility(View.GONE);
                    }
                    if (themeInfo.modifiedView != null) {
                        themeInfo.modifiedView.setVisibility(View.GONE);
                    }
                }else{
                    if (themeInfo.deleteView != null) {
                        themeInfo.deleteView.setVisibility(View.VISIBLE);
                        themeInfo.deleteView.setEnabled(true);
                    }
                    if (themeInfo.modifiedView != null) {
                        themeInfo.modifiedView.setVisibility(View.VISIBLE);
                        themeInfo.modifiedView.setEnabled(true);
                    }
                }

            } else {
                if (themeInfo.deleteView != null) {
                    themeInfo.deleteView.setVisibility(View.INVISIBLE);
                }
                if (themeInfo.modifiedView != null) {
                    themeInfo.modifiedView.setVisibility(View.INVISIBLE);
                }
                if (themeInfo.layout != null) {
                    if (!themeInfo.theme.Identify().equals(activedIdentify)) {
                        themeInfo.layout.setBackgroundResource(nssApplication.getResId("theme_list_normal", "drawable"));
                    }
                }
            }
        }
    }

    void updateThemeListButton(String activedIdentify) {
        // Restyles only the rows last reported on screen. The start is m_firstVisibleItem, never
        // below 0, and the end is first plus count, or the list size when the count covers every
        // row. For example, 8 themes with first 3 and count 4 give rows 3 to 6; a count of 8 or
        // more gives rows first to 7.
        int visibleItem = themes.size();
        int firstVisibleItem = 0;
        if (m_firstVisibleItem > 0) {
            firstVisibleItem = m_firstVisibleItem;
        } else {
            firstVisibleItem = 0;
        }

        if (m_visibleItemCount < themes.size()) {
            visibleItem = firstVisibleItem + m_visibleItemCount;
        }

        for (int i = firstVisibleItem; i < visibleItem; i++) {
            ThemeInfoForListBox themeInfo = themes.get(i);

            boolean actived = (activedIdentify != null
                    && !activedIdentify.equals("")
                    && themeInfo != null
                    && themeInfo.theme.Identify() != null
                    && !themeInfo.theme.Identify().equals("") && themeInfo.theme
                    .Identify().equals(activedIdentify));
            if (actived) {
                if (themeInfo.deleteView != null) {
                    themeInfo.deleteView.setVisibility(View.VISIBLE);
                }
                if (themeInfo.modifiedView != null) {
                    themeInfo.modifiedView.setVisibility(View.VISIBLE);
                }
                if (themeInfo.layout != null) {
                    themeInfo.layout.setBackgroundResource(nssApplication.getResId("theme_list_select", "drawable"));
                }

                // The "Default" theme offers no modify or delete here: even when selected its two
                // buttons are removed with GONE.
                if(themeInfo.theme.Identify().equals("Default") == true) {
                    if (themeInfo.deleteView != null) {
                        themeInfo.deleteView.setVisibility(View.GONE);
                    }
                    if (themeInfo.modifiedView != null) {
                        themeInfo.modifiedView.setVisibility(View.GONE);
                    }
                }else{
                    if (themeInfo.deleteView != null) {
                        themeInfo.deleteView.setEnabled(true);
                    }
                    if (themeInfo.modifiedView != null) {
                        themeInfo.modifiedView.setEnabled(true);
                    }
                }

            } else {
                // INVISIBLE, not GONE, so unselected rows keep the buttons' space and a row's
                // layout does not shift when it becomes selected.
                if (themeInfo.deleteView != null) {
                    themeInfo.deleteView.setVisibility(View.INVISIBLE);
                }
                if (themeInfo.modifiedView != null) {
                    themeInfo.modifiedView.setVisibility(View.INVISIBLE);
                }
                if (themeInfo.layout != null) {
                    themeInfo.layout.setBackgroundResource(nssApplication.getResId("theme_list_normal", "drawable"));
                }
            }
        }
    }





    /**
     * Called on every layout change of the list. It attaches listeners to each row not yet bound,
     * then reapplies the selection style when a row is selected, so rows recreated by a reload
     * regain their look.
     */
    void OnThemeListBoxGeneratorStatusChanged() {
        if(m_isSldeshowTheme == false){
            List<ThemeInfoForListBox> themeItems = this.themes;
            int themeCount = themeItems.size();
            for (int i = 0; i < themeCount; i++) {
                ThemeInfoForListBox themeInfo = themeItems.get(i);
                Theme theme = themeInfo.theme;
                // binded becomes true even if the row's views are still null, so each row is bound
                // at most once.
                if (!themeInfo.binded) {
                    BindViewFromThemeList(themeInfo);
                }
            }
            if (m_ThemeIndex != -1) {
                updateThemeListButton(m_ThemeInditify);
            }
        }else{
            List<SlideshowThemeInfoForListBox> themeItems = this.slideshowthemes;
            int themeCount = themeItems.size();
            for (int i = 0; i < themeCount; i++) {
                SlideshowThemeInfoForListBox themeInfo = themeItems.get(i);
                SlideshowTheme theme = themeInfo.theme;
                if (!themeInfo.binded) {
                    BindViewFromSlideshowThemeList(themeInfo);
                }
            }
            if (m_SlideshowThemeIndex != -1) {
                updateSlideshowThemeListButton(m_ThemeInditify);
            }
        }
    }

    private boolean BindViewFromSlideshowThemeList(SlideshowThemeInfoForListBox themeInfo) {
        // Wires the row's modify view to open the preview in modify mode and its delete view to
        // delete. Both act on the current selection index rather than on this row; on unselected
        // rows these views are INVISIBLE and so take no taps. Always returns true.
        if (themeInfo.modifiedView != null) {
            themeInfo.modifiedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Theme_Preview_Click(1);
                }
            });
        }

        if (themeInfo.deleteView != null) {
            themeInfo.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Theme_Delete_Click();
                }
            });
        }

        themeInfo.binded = true;

        return true;
    }

    private boolean BindViewFromThemeList(ThemeInfoForListBox themeInfo) {
        // Regular-theme counterpart of BindViewFromSlideshowThemeList; always returns true.
        if (themeInfo.modifiedView != null) {
            themeInfo.modifiedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Theme_Preview_Click(1);
                }
            });
        }

        if (themeInfo.deleteView != null) {
            themeInfo.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Theme_Delete_Click();
                }
            });
        }

        themeInfo.binded = true;

        return true;
    }


    private void copyFileToTheme(String filenameSrc, String filenameDes){
        // Copies one file, creating or overwriting the destination. An IOException while opening
        // or copying is swallowed, so the caller gets no signal; each stream is closed in its own
        // try, so a failed close of one still lets the other close.
        File srcFile = new File(filenameSrc);
        InputStream src = null;
        OutputStream out = null;
        try {
            src = new FileInputStream(srcFile);
            File outFile = new File(filenameDes);
            out = new FileOutputStream(outFile);
            copyFile(src, out);
        } catch (IOException e) {

        } finally {
            if (src != null) {
                try {
                    src.close();
                } catch (IOException e) {
                    // NOOP
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // NOOP
                }
            }
        }
    }

    private void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies in 1024-byte chunks until read returns -1, writing only the bytes read each time:
        // a 2500-byte file goes as 1024, 1024 and 452. Neither stream is closed here.
        byte[] buffer = new byte[1024];
        while (true) {
            int read = in.read(buffer);
            if (read == -1) {
                break;
            }
            out.write(buffer, 0, read);
        }
    }


    private void ChangeSlideshowTheme(SlideshowTheme selectedTheme){
        // Activates a slideshow theme by copying its slideshow file and slideshowtheme.xml into
        // the "Activate" folder, then tells the working activity to load the active slideshow. A
        // null theme or an empty name does nothing.
        if (selectedTheme != null) {
            String identity = selectedTheme.Name();

            String basePath = selectedTheme.RootPath();
            if (identity == null || identity.equals("")) {
                return;
            }
            // Paths are joined by plain concatenation, so RootPath() needs its trailing separator:
            // root "/themes/" and name "Blue" read from "/themes/Blue/" and write to
            // "/themes/Activate/".
            String  qcTestPath = basePath +  identity;
            //local activated path;
            String  myTestPath = basePath + "Activate";

            String slideshowfile = selectedTheme.Slideshow();
            // copy the theme files to the activated path
            copyFileToTheme(qcTestPath + "/" + slideshowfile, myTestPath + "/" + slideshowfile);
            copyFileToTheme(qcTestPath + "/" + "slideshowtheme.xml", myTestPath + "/" + "slideshowtheme.xml");

            m_WorkingActivity.SetActivateSlideshow();
        }
    }


    private void ChangeTheme(Theme selectedTheme){
        // Activates a theme by copying its two backgrounds, its preview image and theme.xml from
        // its own folder into the "Activate" folder, overwriting what is there. Name(), not
        // Identify(), picks the source folder; a null or empty name does nothing.
        if (selectedTheme != null) {
            String identity = selectedTheme.Name();

            String basePath = selectedTheme.RootPath();
            if (identity == null || identity.equals("")) {
                return;
            }
            String  qcTestPath = basePath +  identity;
            //local activated path;
            String  myTestPath = basePath + "Activate";

            //---1. copy file to working dir
            String basicBackground = selectedTheme.Background_Basic();
            String conferenceBackground = selectedTheme.Background_Conference();
            String previewImage = selectedTheme.Preview();

            copyFileToTheme(qcTestPath + "/" + basicBackground, myTestPath + "/" + basicBackground);
            copyFileToTheme(qcTestPath + "/" + conferenceBackground, myTestPath + "/" + conferenceBackground);
            copyFileToTheme(qcTestPath + "/" + previewImage, myTestPath + "/" + previewImage);
            copyFileToTheme(qcTestPath + "/" + "theme.xml", myTestPath + "/" + "theme.xml");

            // After the copies, the background is applied for the conference control mode the NSS
            // service currently reports.
            int bkType = NSSService.GetDefaultNSSService().ConferenceControlMode();

            m_WorkingActivity.SetBackgroundMode(bkType);
        }
    }
    private void WindowClose_Click(){
        // Only closes the popup; with actionType still -1 the dismiss listener then reopens the
        // parent window.
        dismiss();
    }

    private void Theme_List_Click(){
        int index = lv_themes.getSelectedItemPosition();
    }

    private void Theme_Activate_Click(){
        // Activates the row at the current selection index for the current mode, then closes. With
        // no selection, an index past the list or a null theme it returns early and the window
        // stays open.
        Theme theme = null;
        SlideshowTheme theme_slideshow = null;
        if(m_isSldeshowTheme == false) {
            if (m_ThemeIndex == -1) {
                return;
            }

            if (m_ThemeIndex >= themes.size()) {
                return;
            }

            ThemeInfoForListBox themeItem = themes.get(m_ThemeIndex);
            theme = themeItem.theme;
            if (theme == null) {
                return;
            }

            ChangeTheme(theme);
        }else{
            if (m_SlideshowThemeIndex == -1) {
                return;
            }

            if (m_SlideshowThemeIndex >= slideshowthemes.size()) {
                return;
            }

            SlideshowThemeInfoForListBox themeItem = slideshowthemes.get(m_SlideshowThemeIndex);
            theme_slideshow = themeItem.theme;
            if (theme_slideshow == null) {
                return;
            }

            ChangeSlideshowTheme(theme_slideshow);
        }
        dismiss();
    }

    private void Theme_Default_Click(){
        // Works on the regular pool whichever mode the window is in; if the pool has no "Default"
        // theme the window stays open.
        if(pool == null){
            pool = new ThemePool();
        }
        Theme theme = pool.getTheme("Default");
        if(theme == null)
            return;

        ChangeTheme(theme);
        dismiss();
    }

    /*
    mode = 0, add
    mode = 1, modify
     */
    private void Theme_Preview_Click(int mode){
        // Mode 0 passes a null theme to the preview for adding; mode 1 first needs a valid
        // selection and takes the theme from the adapter's get at that index, returning early when
        // any step yields nothing.
        Theme theme = null;
        if(m_isSldeshowTheme == false) {
            if (mode != 0) {
                if (mode == 1) {
                    if (m_ThemeIndex == -1) {
                        return;
                    }
                    ;

                    if (m_ThemeIndex >= themes.size()) {
                        return;
                    }

                    if (itemAdapter == null) {
                        return;
                    }

                    ThemeInfoForListBox themeItem = itemAdapter.get(m_ThemeIndex);
                    if (themeItem == null) {
                        return;
                    }

                    theme = themeItem.theme;

                    if (theme == null) {
                        return;
                    }
                }
            }

            // The preview window is static and built only when the field is null; otherwise the
            // existing one is shown. actionType is set before dismiss so the dismiss listener
            // leaves the parent closed and the preview takes this popup's place.
            if(m_ThemePreviewWindow == null){
                m_ThemePreviewWindow = new ThemePreviewWindow(m_WorkingActivity,mParent,theme,mode);
            }
            actionType = 0;
            dismiss();
            m_ThemePreviewWindow.show();
        }else{
            SlideshowTheme theme_slidshow = null;
            if (mode != 0) {
                if (mode == 1) {
                    if (m_SlideshowThemeIndex == -1) {
                        return;
                    }
                    ;

                    if (m_SlideshowThemeIndex >= slideshowthemes.size()) {
                        return;
                    }

                    if (slideshowitemAdapter == null) {
                        return;
                    }

                    SlideshowThemeInfoForListBox themeItem = slideshowitemAdapter.get(m_SlideshowThemeIndex);
                    if (themeItem == null) {
                        return;
                    }

                    theme_slidshow = themeItem.theme;

                    if (theme_slidshow == null) {
                        return;
                    }
                }
            }

            if(m_ThemePreviewWindow == null){
                m_ThemePreviewWindow = new ThemePreviewWindow(m_WorkingActivity,mParent,theme_slidshow,mode);
            }
            actionType = 0;
            dismiss();
            m_ThemePreviewWindow.show();
        }
    }

    private void Theme_Delete_Click(){
        // Deletes the selected theme by Name() from its pool, reloads the pool, clears the
        // selection and rebuilds the list. Without a valid selection or theme it returns before
        // reloadThemes.
        if(m_isSldeshowTheme == false) {
            if (m_ThemeIndex == -1) {
                return;
            }

            if (m_ThemeIndex >= themes.size()) {
                return;
            }

            ThemeInfoForListBox themeItem = themes.get(m_ThemeIndex);
            Theme theme = themeItem.theme;
            if (theme == null) {
                return;
            }
            pool.deleteTheme(theme.Name());

            pool.reloadAllThemes();

            m_ThemeIndex = -1;
            m_ThemeInditify = null;
        }else{
            if (m_SlideshowThemeIndex == -1) {
                return;
            }

            if (m_SlideshowThemeIndex >= slideshowthemes.size()) {
                return;
            }

            SlideshowThemeInfoForListBox themeItem = slideshowthemes.get(m_SlideshowThemeIndex);
            SlideshowTheme theme = themeItem.theme;
            if (theme == null) {
                return;
            }
            slideshowpool.deleteTheme(theme.Name());

            slideshowpool.reloadAllThemes();

            m_SlideshowThemeIndex = -1;
            m_ThemeInditify = null;
        }
        reloadThemes();
    }


    //===================== Private Method     ======================
    private void launchParentWindow() {
        // Reopens whichever settings window opened this popup, first clearing that activity's
        // static themeWindow reference.
        if(Setting_Type == 0){
            SettingActivity.themeWindow = null;
            if(SettingActivity.self != null){
                SettingActivity.self.show();
            }
        }else if(Setting_Type == 1){
            BasicSettingActivity.themeWindow = null;
            BasicSettingActivity.launchParentWindow(true);
        }

    }

    private void FindView()
    {
        // Looks each view up by resource name through nssApplication.getResId; a name missing from
        // the layout leaves its field null, and only some callers check for that.
        grid_Main = (LinearLayout) mRootLayout.findViewById(nssApplication.getResId("theme_window", "id"));
        grid_first = (LinearLayout) mRootLayout.findViewById(nssApplication.getResId("tw_firstGrid", "id"));
        grid_Secord = (LinearLayout) mRootLayout.findViewById(nssApplication.getResId("tw_secondGrid", "id"));
        sub_grid_Secord = (LinearLayout) mRootLayout.findViewById(nssApplication.getResId("tw_secondSubGrid", "id"));

        iv_WindowClose = (ImageView) mRootLayout.findViewById(nssApplication.getResId("tw_WindowClose", "id"));

        lv_themes = (ListView) mRootLayout.findViewById(nssApplication.getResId("tw_lv_themes", "id"));
        iv_reset_default = (ImageView) mRootLayout.findViewById(nssApplication.getResId("tw_iv_default", "id"));
        iv_add  = (Button) mRootLayout.findViewById(nssApplication.getResId("tw_iv_add", "id"));
        iv_activate = (Button) mRootLayout.findViewById(nssApplication.getResId("tw_iv_activate", "id"));

        tv_title  = (AutoResizeTextView) mRootLayout.findViewById(nssApplication.getResId("tv_theme_window_title", "id"));
    }

    private void ResetLanguage(){
        // Sets the title from the string resource that matches the mode; nothing happens when the
        // title view is missing.
        if(tv_title != null){
            if(m_isSldeshowTheme == false) {
                tv_title.setText(nssApplication.GetApplication().getResources().getString(nssApplication.getResId("theme_preview_window_title", "string")));
            }else{
                tv_title.setText(nssApplication.GetApplication().getResources().getString(nssApplication.getResId("slideshowtheme_preview_window_title", "string")));
            }
        }
    }

    private void InitLayout() {
        setUIEnable();
    }


    private void setUIEnable(){
        // iv_WindowClose, lv_themes and iv_activate are used without null checks, so the layout
        // has to contain all three.
        iv_WindowClose.setEnabled(true);
        lv_themes.setEnabled(true);
        iv_activate.setEnabled(true);

    }

    /**
     * Turns a touch into a click when the finger stays within 2 px of where it went down, using
     * view-local coordinates. On release it runs the action for whichever view was touched, but
     * only if that view is enabled.
     */
    public class WindowOnTouchListener implements View.OnTouchListener{

        private static final String TAG = "ThemeWindow";
        float downX = 0;
        float downY = 0;
        Boolean isClick = false;
        float moveX = 0;
        float moveY = 0;


        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int rangeX=0;
            int rangeY=0;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();  //取得按下时的坐标
                    downY = event.getY();
                    isClick = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveX = event.getX();  //取得移动时的坐标
                    moveY = event.getY();
                    rangeX = (int)(moveX - downX);
                    rangeY = (int)(moveY - downY);
                    // A move of more than 2 px in any direction cancels the click. For example, down
                    // at x=10 and move to x=13 gives rangeX=3, so there is no click.
                    if(Math.abs(rangeX)>2 || Math.abs(rangeY)>2){
                        isClick = false;

                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if(isClick){
                        if(v == iv_WindowClose){
                            if(iv_WindowClose.isEnabled() == true){
                                WindowClose_Click();
                            }
                        }else if(v == iv_add){
                            if(iv_add.isEnabled() == true){
                                Theme_Preview_Click(0);
                            }
                        }else if(v == iv_reset_default){
                            if(iv_reset_default.isEnabled() == true){
                                Theme_Default_Click();
                            }
                        }else if(v == iv_activate){
                            if(iv_activate.isEnabled() == true){
                                Theme_Activate_Click();
                            }
                        }

                        else if(v == lv_themes){
                            if(lv_themes.isEnabled() == true){
                                Theme_List_Click();
                            }
                        }
                        // A click returns false so the event is not reported as consumed; every
                        // other event returns true.
                        return false;
                    }
                    break;

                default:
                    break;
            }
            return true;
        }

    }

}
