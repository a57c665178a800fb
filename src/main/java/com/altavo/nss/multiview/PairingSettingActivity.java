/*
 * Shows the paired devices held in MainService.PairingData as a list inside a settings dialog and
 * lets the user remove entries. newInstance stores the owning dialog fragment, the working
 * activity and a parent view. onActivityCreated then finds the list view in that dialog, builds
 * the adapter and fills it from the shared map. mServers, holding copied device entries, and
 * mPmpListData, holding the rows the adapter shows, are kept in step by index. Deleting a row
 * removes it from both lists and from the shared map by device name.
 */
package com.altavo.nss.multiview;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import nss.model.AppSetting;
import nss.model.NSSActivity;

public class PairingSettingActivity extends Fragment {
    private final static String TAG = "PairingSettingActivity";

    private NewSettingActivity_DialogFragment parentFragment = null;
    private String title = "";

    private NSSActivity m_WorkingActivity = null;
    private View mParent = null;
    private AppSetting m_Setting = null;

    /**
     * Parallel to mPmpListData: the entry at index i is the device shown in row i, which
     * onClickDelete relies on.
     */
    ArrayList<AppSetting.PairingSaveEntity> mServers = new ArrayList<AppSetting.PairingSaveEntity>();
    private ListView mDeviceListView;
    private SimpleAdapter mPmpListAdapter;
    /**
     * Rows for the adapter, each with "name" and "ip" keys that match the from array in
     * InitLayout.
     */
    private ArrayList<Hashtable<String, String>> mPmpListData = new ArrayList<Hashtable<String, String>>();


    private AppSetting.PairingSaveEntity selectedDevice;
    private View vSelectedItem;

    /**
     * Values are set on fields directly rather than through arguments. The dialog fragment passed
     * here must have its dialog by onActivityCreated, because FindView reads the list view from
     * it.
     */
    public static PairingSettingActivity newInstance(NewSettingActivity_DialogFragment dlg, NSSActivity workingActivity, View parent) {
        PairingSettingActivity view = new PairingSettingActivity();
        view.parentFragment = dlg;
        view.mParent = parent;
        view.m_WorkingActivity = workingActivity;
        return view;
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
    }
    @Override
    public void onDetach(){
        super.onDetach();
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(nssApplication.getResId("activity_new_setting_pairing", "layout"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);



        m_Setting = AppSetting.GetDefaultSetting();

        // The order matters. FindView supplies the list view that InitLayout attaches the adapter
        // to, and InitLayout creates the adapter that LoadSetting notifies.
        FindView();
        InitLayout();
        LoadSetting();

        addEventHandler();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void addEventHandler()
    {
        // The listener is created but not attached to any view.
        WindowOnTouchListener listener = new WindowOnTouchListener();
    }

    private void LoadSetting() {
        // Static map shared with MainService and keyed by device name, which is the key
        // onClickDelete removes by.
        HashMap<String, AppSetting.PairingSaveEntity> MapPairingData = MainService.PairingData;

        if(MapPairingData==null || MapPairingData.size()<=0)
            return;

        for(Map.Entry<String, AppSetting.PairingSaveEntity> item : MapPairingData.entrySet())
        {

            // Only the name and IP are copied into a new entry; the shared object itself is not
            // kept in mServers.
            AppSetting.PairingSaveEntity temp = AppSetting.GetDefaultSetting().new PairingSaveEntity();

            AppSetting.PairingSaveEntity pyd = item.getValue();

            // A null value is skipped in both lists, which keeps their indexes aligned.
            if(pyd != null) {
                temp.setDeviceName(pyd.getDeviceName());
                temp.setDeviceIP(pyd.getDeviceIP());

                mServers.add(temp);

                Hashtable<String, String> row = new Hashtable<String, String>();
                row.put("name", temp.getDeviceName());
                row.put("ip", temp.getDeviceIP());
                mPmpListData.add(row);
                // Rows appear in the HashMap's iteration order, and the adapter is refreshed after
                // each added row.
                mPmpListAdapter.notifyDataSetChanged();
            }
        }
    }

    private void InitLayout() {
        // Both lists are cleared together so they start out aligned before the adapter is built
        // over mPmpListData.
        mServers.clear();
        mPmpListData.clear();
        mPmpListAdapter = new SimpleAdapter(m_WorkingActivity, mPmpListData,
                nssApplication.getResId("server_list_item", "layout"),
                new String[] {"name", "ip"},
                new int[] {nssApplication.getResId("tv_name", "id"),
                        nssApplication.getResId("tv_ip", "id")}
        ){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused; otherwise a new LinearLayout receives the item layout.
                LinearLayout row = (LinearLayout) convertView;
                final Hashtable<String, String> item = (Hashtable<String, String>) getItem(position);
                if (row == null) {
                    row = new LinearLayout(m_WorkingActivity);
                    String inflater = Context.LAYOUT_INFLATER_SERVICE;
                    LayoutInflater vi;
                    vi = (LayoutInflater)m_WorkingActivity.getSystemService(inflater);
                    vi.inflate(nssApplication.getResId("server_list_item", "layout"), row, true);
                }

                TextView tvDeviceName = (TextView) row.findViewById(nssApplication.getResId("tv_name","id"));
                TextView tv_ip = (TextView) row.findViewById(nssApplication.getResId("tv_ip","id"));
                ImageView tv_closeBtn = (ImageView) row.findViewById(nssApplication.getResId("tv_close_icon","id"));

                tvDeviceName.setText(item.get("name"));
                tv_ip.setText(item.get("ip"));
                // The close listener is set again on every bind, and the row position is looked up
                // at click time, so a reused row deletes the position it currently shows.
                tv_closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickDelete(v);
                    }
                });

                return row;
            }
        };

        mDeviceListView.setAdapter(mPmpListAdapter);
    }


    private void FindView() {
        Dialog _dlg = parentFragment.getDialog();
        if(_dlg!= null) {

            mDeviceListView = (ListView) _dlg.findViewById(nssApplication.getResId("lv_pmp_list", "id"));
        }
    }

    public void onClickDelete(View v){
        Log.i(TAG, "20190417 - PairingSettingActivity - onClickDelete is called");
        // The position comes from the close icon's place in the list view, and the same number
        // indexes both mServers and mPmpListData.
        int nindex = mDeviceListView.getPositionForView(v);
        AppSetting.PairingSaveEntity _pc = mServers.get(nindex);
        Log.i(TAG, "20190417 - PairingSettingActivity - onClickDelete is called - name = "+_pc.getDeviceName()+" ip = "+_pc.getDeviceIP());
        if(_pc != null){
            HashMap<String, AppSetting.PairingSaveEntity> MapPairingData = MainService.PairingData;
            if(MapPairingData != null && MapPairingData.size() > 0) {
                // If the name is missing from the shared map, the row stays in the list. Otherwise
                // both lists drop the same index, the adapter is refreshed, and the name is
                // removed from the shared map.
                if(MapPairingData.containsKey(_pc.getDeviceName())){
                    mServers.remove(nindex);
                    mPmpListData.remove(nindex);
                    mPmpListAdapter.notifyDataSetChanged();
                    MapPairingData.remove(_pc.getDeviceName());
                }
            }
        }
    }

    /**
     * Deletions are written to the shared map as they happen in onClickDelete, so this does
     * nothing and always returns true.
     */
    public boolean SaveSetting() {
        return true;
    }


    /**
     * Tells a tap from a drag: a move of more than 2 pixels on either axis from the down point
     * ends the tap.
     */
    public class WindowOnTouchListener implements View.OnTouchListener{

        private static final String TAG = "PairingSettingActivity";
        float downY = 0,downX = 0;
        Boolean isClick = false;
        float moveX = 0,moveY =0;
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    isClick = true;
                    break;

                case MotionEvent.ACTION_MOVE:
                    moveX = event.getX();
                    moveY = event.getY();
                    // The differences are truncated to int, so a move of 2.9 pixels counts as 2
                    // and keeps the tap. With down at (10,10) and a move to (13,11), x gives 3 and
                    // the tap is cancelled.
                    int distanceX = (int) (moveX - downX);
                    int distanceY = (int) (moveY - downY);
                    if(Math.abs(distanceX) > 2 || Math.abs(distanceY) > 2){
                        isClick = false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A tap returns false here, so the up event is left unconsumed. Drags, and
                    // every other action, return true.
                    if(isClick)
                        return false;
                    break;
            }
            return true;
        }
    }

}
