/*
 * Shows a standby screen whose central area swaps among instruction pages (Windows, Android, iOS,
 * macOS, HDMI, home, help) when a row of image buttons is tapped. FindView inflates the screen and
 * every page, and setI3layout shows the screen, wires one click handler per button and calls
 * changeSetting; only then does the base class's FindView run. The inherited fields strDeviceName,
 * strwifi, strlogincode and strip feed changeSetting, which writes them into each inflated page
 * and replays the click of the platform page on show, because those pages build their step texts
 * only inside their handlers. SetBackgroundMode stores the lock mode that changeSetting turns into
 * the lock icon, and the lifecycle overrides only log and delegate.
 */
package com.altavo.nss.multiview;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * All resource ids here are looked up by name through nssApplication.getResId, so renaming a
 * layout, id, drawable or string resource needs the matching literal changed too.
 */
public class StandByActivity extends StandByBaseActivity
{
	final static String TAG = "StandByActivity";
	/**
	 * Content area of the standby screen. It holds exactly one page at a time, because every
	 * handler that swaps pages empties it before adding the next one.
	 */
	LinearLayout masterView;
	/**
	 * Inner LinearLayouts of the inflated pages. These, not the page roots, are what the handlers
	 * add to and remove from masterView, and changeSetting compares their parent with masterView
	 * to learn which page is showing.
	 */
	LinearLayout LayoutWin;
	LinearLayout LayoutAndroid;
	LinearLayout LayoutHdmi;
	/**
	 * Looked up from activity_standby on first use; setI3layout and each handler that touches it
	 * repeat the null check before that use.
	 */
	LinearLayout LayoutIosMacos = null;
	LinearLayout LayoutIos;
	LinearLayout LayoutMacos;
	LinearLayout LayoutHome;
	LinearLayout LayoutHelp;

	/**
	 * Top-level buttons get an "...f" drawable when their page is chosen and an "...n" drawable
	 * otherwise. buttonios and buttonmacos start hidden and appear only with the row that
	 * buttonApple opens.
	 */
	ImageButton buttonWin;
	ImageButton buttonAndroid;
	ImageButton buttonApple;
	ImageButton buttonHdmi;
	ImageButton buttonHome;
	ImageButton buttonHelp;
	ImageButton buttonios;
	ImageButton buttonmacos;

	/**
	 * Root views of the page layouts, inflated without a parent. changeSetting and the handlers
	 * look their text views up from these roots, and changeSetting checks each for null so that it
	 * can run before FindView.
	 */
	View ViewWin;
	View ViewAndroid;
	View ViewHdmi;
	View ViewHome;
	View ViewHelp;
	View ViewIos;
	View ViewMacos;
	/**
	 * Root of the standby screen layout, set as the window content by setI3layout. The buttons,
	 * the remote IP text and the lock icon are all found from it.
	 */
	View activity_standby;

	/**
	 * Read only by changeSetting: 0 selects the "openmode" drawable for the lock icon, and any
	 * other value selects "lockedmode".
	 */
	int Lockmode;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// getStackTrace()[0] is the frame of the method that created the Exception, so each of
		// these log lines names this method with its file and line.
		Log.i(TAG , String.format("StandbyActivity onCreate: %s",new Exception().getStackTrace()[0].toString()));
	}

	@Override
	protected void onStart()
	{
		Log.i(TAG , String.format("StandbyActivity onStart: %s",new Exception().getStackTrace()[0].toString()));
		super.onStart();
	}

	@Override
	protected void onResume()
	{
		Log.i(TAG ,String.format("StandbyActivity onResume: %s",new Exception().getStackTrace()[0].toString()));
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Unlike the other lifecycle overrides, this one logs after delegating to the base class.
		Log.i(TAG , String.format("StandbyActivity onPause: %s",new Exception().getStackTrace()[0].toString()));

	}

	@Override
	protected void onStop()
	{
		Log.i(TAG , String.format("StandbyActivity onStop: %s",new Exception().getStackTrace()[0].toString()));
		super.onStop();
	}

	@Override
	protected void onRestart()
	{
		Log.i(TAG ,String.format("StandbyActivity onRestart: %s",new Exception().getStackTrace()[0].toString()));
		super.onRestart();
	}

	@Override
	protected void onDestroy()
	{
		Log.i(TAG ,String.format("StandbyActivity onDestroy: %s",new Exception().getStackTrace()[0].toString()));
		super.onDestroy();
	}

	@Override
	public void finish()
	{


		super.finish();

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode,permissions,grantResults);
		// The base class handles the result first; this override only records which request code
		// came back.
		Log.i(TAG,"20191226 - StandbyActivity - onRequestPermissionsResult is called - requestCode = " + requestCode);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
									final Intent data)
	{

		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Inflates everything before setI3layout runs, because setI3layout and the handlers it
	 * installs use masterView, the page roots and the Layout fields without further checks.
	 */
	@Override
	protected void FindView(FrameLayout FrameView)
	{
		LayoutInflater layoutInflater = getLayoutInflater();
		// Inflating with a null parent returns the layout's own root, and that root becomes the
		// whole screen in setI3layout.
		activity_standby = layoutInflater.inflate(nssApplication.getResId("activity_standby","layout"),null);
		// The cast assumes the "maincontent" view is a LinearLayout; a different view type there
		// would make it throw ClassCastException.
		masterView = (LinearLayout)activity_standby.findViewById(nssApplication.getResId("maincontent", "id"));

		ViewWin =  layoutInflater.inflate(nssApplication.getResId("winview","layout"),null);
		ViewAndroid =   layoutInflater.inflate(nssApplication.getResId("androidview","layout"),null);
		ViewHdmi =   layoutInflater.inflate(nssApplication.getResId("hdmiview","layout"),null);
		ViewHome =   layoutInflater.inflate(nssApplication.getResId("homeview","layout"),null);
		ViewHelp =   layoutInflater.inflate(nssApplication.getResId("helpview","layout"),null);
		ViewIos =   layoutInflater.inflate(nssApplication.getResId("iosview","layout"),null);
		ViewMacos =   layoutInflater.inflate(nssApplication.getResId("macosview","layout"),null);
		// Each lookup takes the inner layout from its own page root, so the layout ids must exist
		// inside the matching page layout or the field stays null and the first handler that adds
		// it fails.
		LayoutWin = (LinearLayout)ViewWin.findViewById(nssApplication.getResId("viewwin","id"));
		LayoutAndroid= (LinearLayout)ViewAndroid.findViewById(nssApplication.getResId("viewandroid","id"));
		LayoutHdmi= (LinearLayout)ViewHdmi.findViewById(nssApplication.getResId("viewhdmi","id"));
		LayoutHome= (LinearLayout)ViewHome.findViewById(nssApplication.getResId("viewhome","id"));
		LayoutHelp= (LinearLayout)ViewHelp.findViewById(nssApplication.getResId("viewhelp","id"));
		LayoutIos= (LinearLayout)ViewIos.findViewById(nssApplication.getResId("viewios","id"));
		LayoutMacos= (LinearLayout)ViewMacos.findViewById(nssApplication.getResId("viewmacos","id"));
		// Must come after all the inflation above: setI3layout adds LayoutHome at once and its
		// final changeSetting call reads the page roots.
		setI3layout();
		// The base class finds its views in the layout that setI3layout has just put on screen.
		super.FindView(FrameView);
	}

	/**
	 * Shows the standby screen with the home page, hides the Apple row and its two buttons, and
	 * installs one handler per button. Because the handlers use fields assigned further down this
	 * method (for example, the Windows handler sets images on buttonAndroid), changeSetting is
	 * called only at the end, after every button field is set.
	 */
	public void setI3layout(){
		// From here on activity_standby is the window content; the lookups below still go through
		// activity_standby directly.
		setContentView(activity_standby);

		// One LayoutParams object, captured by every handler, makes each page fill masterView.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Home is the starting page, so at first changeSetting finds none of the platform layouts
		// in masterView and replays no click.
		masterView.addView(LayoutHome,p);

		if (LayoutIosMacos==null)
			LayoutIosMacos= (LinearLayout)activity_standby.findViewById(nssApplication.getResId("iosmacos","id"));
		// The Apple row starts hidden; only buttonApple's handler makes it visible.
		LayoutIosMacos.setVisibility(View.GONE);


		buttonWin = (ImageButton)activity_standby.findViewById(nssApplication.getResId("buttonwin","id"));;

		// The handler uses buttonAndroid, buttonApple, buttonHdmi, buttonHome, buttonHelp,
		// buttonios and buttonmacos, which are assigned later in setI3layout; that is fine because
		// no click can arrive before this method returns.
		buttonWin.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// A view can have only one parent, so the page now showing is removed before
				// LayoutWin is added; adding without removing would stack pages in masterView.
				masterView.removeAllViews();
				masterView.addView(LayoutWin,p);
				buttonWin.setImageResource(nssApplication.getResId("windowsf","drawable"));
				buttonAndroid.setImageResource(nssApplication.getResId("androidn","drawable"));;
				buttonApple.setImageResource(nssApplication.getResId("applen","drawable"));;
				buttonHdmi.setImageResource(nssApplication.getResId("hdmin","drawable"));;
				buttonHome.setImageResource(nssApplication.getResId("homen","drawable"));;
				buttonHelp.setImageResource(nssApplication.getResId("helpn","drawable"));;

				// Choosing a page other than Apple closes the Apple row, so the iOS and macOS
				// buttons are hidden together with their container below.
				buttonmacos.setVisibility(View.GONE);
				buttonios.setVisibility(View.GONE);

				if (LayoutIosMacos==null)
					LayoutIosMacos= (LinearLayout)activity_standby.findViewById(nssApplication.getResId("iosmacos","id"));

				LayoutIosMacos.setVisibility(View.GONE);

				// The step texts are rebuilt on every click from resource strings plus the current
				// inherited fields, which is why changeSetting replays this click to refresh them.
				TextView M_Text = (TextView)ViewWin.findViewById(nssApplication.getResId("winstep11","id"));
				String Message_Dinamic = new String(nssApplication.GetApplication().getString(nssApplication.getResId("stand_by_go_to_i3_allsync_com_on_windows","string"))+"\n"
						+ nssApplication.GetApplication().getString(nssApplication.getResId("stand_by_download_the_software","string")));

				try
				{
					// Each setSpan below throws IndexOutOfBoundsException when its start is -1
					// (substring not found) or its end is before its start; the catch then shows
					// the whole text plain, even if some spans were already applied.
					SpannableString titleSpannable = new SpannableString(Message_Dinamic);
					// The black bold run goes from the first "i3-allsync" to the first "on"
					// anywhere in the text. In "x i3-allsync on y", for example, the start is 2
					// and the end is 13, so characters 2 to 12 are styled; if "on" appears only
					// before "i3-allsync", end is less than start and the plain fallback is used.
					titleSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000"))
							, Message_Dinamic.indexOf("i3-allsync"), Message_Dinamic.indexOf("on"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					titleSpannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD)
							, Message_Dinamic.indexOf("i3-allsync"), Message_Dinamic.indexOf("on"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// The second run starts at the first "download" and reaches the end of the
					// text, so it also covers the whole second line if that word opens it.
					titleSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000"))
							, Message_Dinamic.indexOf("download"), Message_Dinamic.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					titleSpannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD)
							, Message_Dinamic.indexOf("download"), Message_Dinamic.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					M_Text.setText(titleSpannable);
				}
				catch(IndexOutOfBoundsException e)
				{
					// Fallback for a text in which any of the searched substrings is missing or
					// out of order.
					M_Text.setText(Message_Dinamic);
				}

				M_Text = (TextView)ViewWin.findViewById(nssApplication.getResId("winstep21","id"));
				Message_Dinamic = new String(strwifi);
				// The label line is followed by the network name on its own line.
				Message_Dinamic = new String(nssApplication.GetApplication().getString(nssApplication.getResId("stand_by_connect_to_wifi_network","string")) +"\n"+strwifi);
				try
				{
					SpannableString titleSpannable = new SpannableString(Message_Dinamic);
					// The run starts at the first place strwifi occurs, which may be inside the
					// label. With the single-space default set by changeSetting, indexOf finds the
					// label's first space, so most of the label is styled as well.
					titleSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000"))
							, Message_Dinamic.indexOf(strwifi), Message_Dinamic.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					titleSpannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD)
							, Message_Dinamic.indexOf(strwifi), Message_Dinamic.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					M_Text.setText(titleSpannable);
				}
				catch(IndexOutOfBoundsException e)
				{
					M_Text.setText(Message_Dinamic);
				}

				StyleSpan spanBold = new StyleSpan(android.graphics.Typeface.BOLD);
				M_Text = (TextView)ViewWin.findViewById(nssApplication.getResId("winstep31","id"));
				String Message_Dinamic2 = new String(strDeviceName);
				Message_Dinamic = new String(strlogincode);
				// Four lines: select-device label, device name, login-code label, login code. The
				// two searched values are the device name and the login code.
				Message_Dinamic = new String(nssApplication.GetApplication().getString(nssApplication.getResId("stand_by_open_i3allsync_and_select_device","string")) +"\n"+Message_Dinamic2+"\n"+nssApplication.GetApplication().getString(nssApplication.getResId("stand_by_enter_login_code","string"))+"\n"+Message_Dinamic);


				try
				{
					SpannableString titleSpannable = new SpannableString(Message_Dinamic);
					// The device-name run spans exactly the name's length from its first
					// occurrence. With name "AB" first found at index 10, characters 10 and 11 are
					// styled.
					titleSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000"))
							, Message_Dinamic.indexOf(Message_Dinamic2), Message_Dinamic.indexOf(Message_Dinamic2)+Message_Dinamic2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					titleSpannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD)
							, Message_Dinamic.indexOf(Message_Dinamic2), Message_Dinamic.indexOf(Message_Dinamic2)+Message_Dinamic2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// The login-code run goes from the code's first occurrence to the end of the
					// text. If the code's characters also appear earlier (in a label or the device
					// name), the run starts there and covers the lines in between.
					titleSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000"))
							, Message_Dinamic.indexOf(strlogincode), Message_Dinamic.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					titleSpannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD)
							, Message_Dinamic.indexOf(strlogincode), Message_Dinamic.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					M_Text.setText(titleSpannable);
				}
				catch(IndexOutOfBoundsException e)
				{
					M_Text.setText(Message_Dinamic);
				}
			}
		});

		// Same page swap and image reset as the Windows handler, with the Android page and its own
		// step texts.
		buttonAndroid = (ImageButton)activity_standby.findViewById(nssApplication.getResId("buttonandroid","id"));;
		buttonAndroid.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				masterView.removeAllViews();
				masterView.addView(LayoutAndroid,p);
				buttonAndroid.setImageResource(nssApplication.getResId("androidf","drawable"));
				buttonWin.setImageResource(nssApplication.getResId("windowsn","drawable"));;
				buttonApple.setImageResource(nssApplication.getResId("applen","drawable"));;
				buttonHdmi.setImageResource(nssApplication.getResId("hdmin","drawable"));;
				buttonHome.setImageResource(nssApplication.getResId("homen","drawable"));;
				buttonHelp.setImageResource(nssApplication.getResId("helpn","drawable"));;

				buttonmacos.setVisibility(View.GONE);
				buttonios.setVisibility(View.GONE);

				if (LayoutIosMacos==null)
					LayoutIosMacos= (LinearLayout)activity_standby.findViewById(nssApplication.getResId("iosmacos","id"));
				LayoutIosMacos.setVisibility(View.GONE);

				TextView M_Text = (TextView)ViewAndroid.findViewById(nssApplication.getResId("androidstep11","id"));
				String Message_Dinamic = new String(nssApplication.GetApplication().getString(nssApplication.getResId("stand_by_go_to_i3_allsync_com_the_play_store","string"))+"\n" +
						nssApplication.GetApplication().getString(nssApplication.getResId("stand_by_scan_qr_code_download_i3allsync_app","string")));

				try
				{
					SpannableString titleSpannable = new SpannableString(Message_Dinamic);
					// The first run ends at the first comma in the text; a text with no comma
					// gives end -1, which is before start, so the plain fallback is used.
					titleSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000"))
							, Message_Dinamic.indexOf("i3-allsync"), Message_Dinamic.indexOf(","), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					titleSpannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD)
							, Message_Dinamic.indexOf("i3-allsync"), Message_Dinamic.indexOf(","), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// The second run covers from the first "scan" to the end of the text.
					titleSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000"))
							, Message_Dinamic.indexOf("scan"), Message_Dinamic.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					titleSpannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD)
							, Message_Dinamic.indexOf("scan"), Message_Dinamic.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					M_Text.setText(titleSpannable);
				}
				catch(IndexOutOfBoundsException e)
				{
					M_Text.setText(Message_Dinamic);
				}

				M_Text = (TextView)ViewAndroid.findViewById(nssApplication.getResId("androidstep21","id"));
				Message_Dinamic = new String(strwifi);
				Message_Dinamic = new String(nssApplication.GetApplication().getString(nssApplication.getResId("stand_by_connect_to_wifi_network","string"))+"\n"+strwifi);
				try
				{
					SpannableString titleSpannable = new SpannableString(Message_Dinamic);
					titleSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000"))
							, Message_Dinamic.indexOf(strwifi), Message_Dinamic.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					titleSpannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD)
							, Message_Dinamic.indexOf(strwifi), Message_Dinamic.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					M_Text.setText(titleSpannable);
				}
				catch(IndexOutOfBoundsException e)
				{
					M_Text.setText(Message_Dinamic);
				}
				// Built the same way as the Windows login-code step, so the same span ranges and
				// fallbacks apply.
				M_Text = (TextView)ViewAndroid.findViewById(nssApplication.getResId("androidstep31","id"));

				String Message_Dinamic2 = new String(strDeviceName);
				Message_Dinamic = new String(strlogincode);

				Message_Dinamic = new String(nssApplication.GetApplication().getString(nssApplication.getResId("stand_by_open_i3allsync_and_select_device","string")) +"\n"+Message_Dinamic2+"\n"+nssApplication.GetApplication().getString(nssApplication.getResId("stand_by_enter_login_code","string"))+"\n"+Message_Dinamic);
				try
				{
					SpannableString titleSpannable = new SpannableString(Message_Dinamic);
					titleSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000"))
							, Message_Dinamic.indexOf(Message_Dinamic2), Message_Dinamic.indexOf(Message_Dinamic2)+Message_Dinamic2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					titleSpannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD)
							, Message_Dinamic.indexOf(Message_Dinamic2), Message_Dinamic.indexOf(Message_Dinamic2)+Message_Dinamic2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					titleSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000"))
							, Message_Dinamic.indexOf(strlogincode), Message_Dinamic.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					titleSpannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD)
							, Message_Dinamic.indexOf(strlogincode), Message_Dinamic.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					M_Text.setText(titleSpannable);
				}
				catch(IndexOutOfBoundsException e)
				{
					M_Text.setText(Message_Dinamic);
				}

			}});

		// Unlike the other top-level buttons, this handler leaves masterView unchanged. It only
		// marks Apple as chosen and opens the row with the iOS and macOS buttons, so the previous
		// page stays visible until one of those two is tapped.
		buttonApple = (ImageButton)activity_standby.findViewById(nssApplication.getResId("buttonapple","id"));;

		buttonApple.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				buttonApple.setImageResource(nssApplication.getResId("applef","drawable"));
				buttonWin.setImageResource(nssApplication.getResId("windowsn","drawable"));;
				buttonAndroid.setImageResource(nssApplication.getResId("androidn","drawable"));;
				buttonHdmi.setImageResource(nssApplication.getResId("hdmin","drawable"));;
				buttonHome.setImageResource(nssApplication.getResId("homen","drawable"));;
				buttonHelp.setImageResource(nssApplication.getResId("helpn","drawable"));;
				if (LayoutIosMacos==null)
					LayoutIosMacos= (LinearLayout)activity_standby.findViewById(nssApplication.getResId("iosmacos","id"));
				// Shows the row and both buttons, each reset to its "n" image, so no Apple
				// sub-page appears chosen after a fresh open.
				LayoutIosMacos.setVisibility(View.VISIBLE);
				buttonmacos.setVisibility(View.VISIBLE);
				buttonios.setVisibility(View.VISIBLE);
				buttonmacos.setImageResource(nssApplication.getResId("macosn","drawable"));
				buttonios.setImageResource(nssApplication.getResId("iosn","drawable"));
			}});

		// The HDMI page gets no step texts here; its device name is written only by changeSetting.
		buttonHdmi = (ImageButton)activity_standby.findViewById(nssApplication.getResId("buttonhdmi","id"));;

		buttonHdmi.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				masterView.removeAllViews();
				masterView.addView(LayoutHdmi,p);
				buttonHdmi.setImageResource(nssApplication.getResId("hdmif","drawable"));
				buttonWin.setImageResource(nssApplication.getResId("windowsn","drawable"));;
				buttonAndroid.setImageResource(nssApplication.getResId("androidn","drawable"));;
				buttonApple.setImageResource(nssApplication.getResId("applen","drawable"));;
				buttonHome.setImageResource(nssApplication.getResId("homen","drawable"));;
				buttonHelp.setImageResource(nssApplication.getResId("helpn","drawable"));;

				if (LayoutIosMacos==null)
					LayoutIosMacos= (LinearLayout)activity_standby.findViewById(nssApplication.getResId("iosmacos","id"));
				LayoutIosMacos.setVisibility(View.GONE);
				buttonmacos.setVisibility(View.GONE);
				buttonios.setVisibility(View.GONE);
			}});

		// Returns to the starting page and closes the Apple row.
		buttonHome = (ImageButton)activity_standby.findViewById(nssApplication.getResId("buttonhome","id"));;

		buttonHome.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				masterView.removeAllViews();
				masterView.addView(LayoutHome,p);
				buttonHome.setImageResource(nssApplication.getResId("homef","drawable"));
				buttonWin.setImageResource(nssApplication.getResId("windowsn","drawable"));;
				buttonAndroid.setImageResource(nssApplication.getResId("androidn","drawable"));;
				buttonApple.setImageResource(nssApplication.getResId("applen","drawable"));;
				buttonHdmi.setImageResource(nssApplication.getResId("hdmin","drawable"));;
				buttonHelp.setImageResource(nssApplication.getResId("helpn","drawable"));;
				if (LayoutIosMacos==null)
					LayoutIosMacos= (LinearLayout)activity_standby.findViewById(nssApplication.getResId("iosmacos","id"));
				LayoutIosMacos.setVisibility(View.GONE);
				buttonmacos.setVisibility(View.GONE);
				buttonios.setVisibility(View.GONE);
				// Writes the current login code into the home page on each visit, in addition to
				// the copy changeSetting writes.
				TextView M_Text = (TextView)ViewHome.findViewById(nssApplication.getResId("homelogincode","id"));
				M_Text.setText(strlogincode);

			}});

		// Help page swap; like HDMI, it builds no texts in this handler.
		buttonHelp = (ImageButton)activity_standby.findViewById(nssApplication.getResId("buttonhelp","id"));;

		buttonHelp.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				masterView.removeAllViews();
				masterView.addView(LayoutHelp,p);
				buttonHelp.setImageResource(nssApplication.getResId("helpf","drawable"));
				buttonWin.setImageResource(nssApplication.getResId("windowsn","drawable"));;
				buttonAndroid.setImageResource(nssApplication.getResId("androidn","drawable"));;
				buttonApple.setImageResource(nssApplication.getResId("applen","drawable"));;
				buttonHdmi.setImageResource(nssApplication.getResId("hdmin","drawable"));;
				buttonHome.setImageResource(nssApplication.getResId("homen","drawable"));;
				if (LayoutIosMacos==null)
					LayoutIosMacos= (LinearLayout)activity_standby.findViewById(nssApplication.getResId("iosmacos","id"));
				LayoutIosMacos.setVisibility(View.GONE);
				buttonmacos.setVisibility(View.GONE);
				buttonios.setVisibility(View.GONE);
			}});

		// Hidden until the Apple row opens. Its handler only swaps between the two Apple
		// sub-buttons' images and leaves the top-level buttons and the row as they are.
		buttonios = (ImageButton)activity_standby.findViewById(nssApplication.getResId("buttonios","id"));;
		buttonios.setVisibility(View.GONE);
		buttonios.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				masterView.removeAllViews();
				masterView.addView(LayoutIos,p);
				buttonios.setImageResource(nssApplication.getResId("iosf","drawable"));
				buttonmacos.setImageResource(nssApplication.getResId("macosn","drawable"));
				TextView M_Text = (TextView)ViewIos.findViewById(nssApplication.getResId("iosstep11","id"));
				String Message_Dinamic = new String(strwifi);
				Message_Dinamic = new String(nssApplication.GetApplication().getString(nssApplication.getResId("stand_by_connect_to_wifi_network","string")) +"\n"+Message_Dinamic);
				try
				{
					SpannableString titleSpannable = new SpannableString(Message_Dinamic);
					// The run starts at the first ":" in the text, either in the label or in the
					// network name, and runs to the end; a text without a colon gives start -1 and
					// the plain fallback.
					titleSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000"))
							, Message_Dinamic.indexOf(":"), Message_Dinamic.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					titleSpannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD)
							, Message_Dinamic.indexOf(":"), Message_Dinamic.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					M_Text.setText(titleSpannable);
				}
				catch(IndexOutOfBoundsException e)
				{
					M_Text.setText(Message_Dinamic);
				}

				M_Text = (TextView)ViewIos.findViewById(nssApplication.getResId("iosstep21","id"));
				Message_Dinamic = new String(nssApplication.GetApplication().getString(nssApplication.getResId("stand_by_on_iphone_x_or_later_ipad_with_ios_12_or_later","string"))+"\n"+
						nssApplication.GetApplication().getString(nssApplication.getResId("stand_by_swipe_down_from_the_upper_right_corner_of_the_screen","string")));
				String Message_Dinamic2 = new String(nssApplication.GetApplication().getString(nssApplication.getResId("stand_by_on_iphone_8_or_earlier_or_ios_11_or_earlier","string"))+"\n" +
						nssApplication.GetApplication().getString(nssApplication.getResId("stand_by_swipe_up_from_the_bottom_edge_of_screen","string")));
				// The two paragraphs are separated by an empty line, and each has its own search
				// pair below.
				Message_Dinamic = new String(Message_Dinamic+"\n" + "\n"+ Message_Dinamic2);



				try
				{
					SpannableString titleSpannable = new SpannableString(Message_Dinamic);
					// The runs are bounded by fixed English literals: "iPhone X" up to "or iPad",
					// then "iPhone 8" up to "or iOS". If any of the four is missing, the whole
					// step is shown plain, including a first run that had already been applied.
					titleSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000"))
							, Message_Dinamic.indexOf("iPhone X"), Message_Dinamic.indexOf("or iPad"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					titleSpannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD)
							, Message_Dinamic.indexOf("iPhone X"), Message_Dinamic.indexOf("or iPad"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					titleSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000"))
							, Message_Dinamic.indexOf("iPhone 8"), Message_Dinamic.indexOf("or iOS"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					titleSpannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD)
							, Message_Dinamic.indexOf("iPhone 8"), Message_Dinamic.indexOf("or iOS"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					M_Text.setText(titleSpannable);
				}
				catch(IndexOutOfBoundsException e)
				{
					M_Text.setText(Message_Dinamic);
				}

				M_Text = (TextView)ViewIos.findViewById(nssApplication.getResId("iosstep31","id"));
				 // Same four-line layout and span rules as the other login-code steps, with the
				 // screen-mirroring label on the first line.
				 Message_Dinamic2 = new String(strDeviceName);
				 Message_Dinamic = new String(strlogincode);
				Message_Dinamic = new String(nssApplication.GetApplication().getString(nssApplication.getResId("stand_by_tap_screen_mirroring_and_select_device","string"))+"\n"+Message_Dinamic2+"\n"+nssApplication.GetApplication().getString(nssApplication.getResId("stand_by_enter_login_code","string"))+"\n"+Message_Dinamic);

				try
				{
					SpannableString titleSpannable = new SpannableString(Message_Dinamic);
					titleSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000"))
							, Message_Dinamic.indexOf(Message_Dinamic2), Message_Dinamic.indexOf(Message_Dinamic2)+Message_Dinamic2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					titleSpannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD)
							, Message_Dinamic.indexOf(Message_Dinamic2), Message_Dinamic.indexOf(Message_Dinamic2)+Message_Dinamic2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					titleSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000"))
							, Message_Dinamic.indexOf(strlogincode), Message_Dinamic.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					titleSpannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD)
							, Message_Dinamic.indexOf(strlogincode), Message_Dinamic.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					M_Text.setText(titleSpannable);
				}
				catch(IndexOutOfBoundsException e)
				{
					M_Text.setText(Message_Dinamic);
				}
			}});

		// Hidden until the Apple row opens; like buttonios, it swaps only the two sub-button
		// images.
		buttonmacos = (ImageButton)activity_standby.findViewById(nssApplication.getResId("buttonmacos","id"));;

		buttonmacos.setVisibility(View.GONE);
		buttonmacos.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				masterView.removeAllViews();
				masterView.addView(LayoutMacos,p);
				// The macOS page's texts follow the Windows pattern: "i3-allsync" to "on",
				// "download" to the end, then the wifi and login-code steps.
				buttonmacos.setImageResource(nssApplication.getResId("macosf","drawable"));
				buttonios.setImageResource(nssApplication.getResId("iosn","drawable"));

				TextView M_Text = (TextView)ViewMacos.findViewById(nssApplication.getResId("macosstep11","id"));
				String Message_Dinamic = new String(nssApplication.GetApplication().getString(nssApplication.getResId("stand_by_go_to_i3_allsync_on_macos_device","string"))+"\n"+ nssApplication.GetApplication().getString(nssApplication.getResId("stand_by_download_i3allsync_app","string")));

				try
				{
					SpannableString titleSpannable = new SpannableString(Message_Dinamic);
					// Same range rule as the Windows first step: the first "on" must come after
					// the first "i3-allsync", or the text is shown plain.
					titleSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000"))
							, Message_Dinamic.indexOf("i3-allsync"), Message_Dinamic.indexOf("on"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					titleSpannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD)
							, Message_Dinamic.indexOf("i3-allsync"), Message_Dinamic.indexOf("on"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					titleSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000"))
							, Message_Dinamic.indexOf("download"), Message_Dinamic.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					titleSpannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD)
							, Message_Dinamic.indexOf("download"), Message_Dinamic.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					M_Text.setText(titleSpannable);
				}
				catch(IndexOutOfBoundsException e)
				{
					M_Text.setText(Message_Dinamic);
				}

				M_Text = (TextView)ViewMacos.findViewById(nssApplication.getResId("macosstep21","id"));
				Message_Dinamic = new String(strwifi);
				Message_Dinamic = new String(nssApplication.GetApplication().getString(nssApplication.getResId("stand_by_connect_to_wifi_network","string"))+"\n"+Message_Dinamic);
				try
				{
					SpannableString titleSpannable = new SpannableString(Message_Dinamic);
					titleSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000"))
							, Message_Dinamic.indexOf(strwifi), Message_Dinamic.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					titleSpannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD)
							, Message_Dinamic.indexOf(strwifi), Message_Dinamic.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					M_Text.setText(titleSpannable);
				}
				catch(IndexOutOfBoundsException e)
				{
					M_Text.setText(Message_Dinamic);
				}

				M_Text = (TextView)ViewMacos.findViewById(nssApplication.getResId("macosstep31","id"));
				String Message_Dinamic2 = new String(strDeviceName);
				Message_Dinamic = new String(strlogincode);
				Message_Dinamic = new String(nssApplication.GetApplication().getString(nssApplication.getResId("stand_by_open_i3allsync_and_select_device","string"))+"\n"+Message_Dinamic2+"\n"+nssApplication.GetApplication().getString(nssApplication.getResId("stand_by_enter_login_code","string"))+"\n"+Message_Dinamic);

				try
				{
					SpannableString titleSpannable = new SpannableString(Message_Dinamic);
					titleSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000"))
							, Message_Dinamic.indexOf(Message_Dinamic2), Message_Dinamic.indexOf(Message_Dinamic2)+Message_Dinamic2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					titleSpannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD)
							, Message_Dinamic.indexOf(Message_Dinamic2), Message_Dinamic.indexOf(Message_Dinamic2)+Message_Dinamic2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					titleSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000"))
							, Message_Dinamic.indexOf(strlogincode), Message_Dinamic.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					titleSpannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD)
							, Message_Dinamic.indexOf(strlogincode), Message_Dinamic.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					M_Text.setText(titleSpannable);
				}
				catch(IndexOutOfBoundsException e)
				{
					M_Text.setText(Message_Dinamic);
				}
			}});

		// Runs last so that every button field is set before any click replay in changeSetting can
		// use them.
		changeSetting();
	}

	/**
	 * Refreshes all texts that depend on the inherited connection fields and the lock mode. It is
	 * safe to call before FindView, since every use of a view or of masterView is null-checked.
	 */
	@Override
	public void changeSetting()
	{

		// A null field becomes a single space, so the setText calls and the indexOf searches in
		// the handlers never receive null. The space does match the first space of any label,
		// which moves the start of the spans described in the handlers.
		if (strDeviceName==null)
			strDeviceName = new String(" ");
		if (strwifi==null)
			strwifi = new String(" ");
		if (strlogincode==null)
			strlogincode = new String(" ");
		if (strip==null)
			strip = new String(" ");


		// The device name goes to all seven pages; the HDMI page gets only the name, while the iOS
		// page gets the name and the wifi but not the login code.
		if (ViewHome!=null)
			((TextView)ViewHome.findViewById(nssApplication.getResId("homedevicename", "id"))).setText(strDeviceName);
		if (ViewHelp!=null)
			((TextView)ViewHelp.findViewById(nssApplication.getResId("helpdevicename", "id"))).setText(strDeviceName);
		if (ViewWin!=null)
			((TextView)ViewWin.findViewById(nssApplication.getResId("windevicename", "id"))).setText(strDeviceName);
		if (ViewHdmi!=null)
			((TextView)ViewHdmi.findViewById(nssApplication.getResId("hdmidevicename", "id"))).setText(strDeviceName);
		if (ViewAndroid!=null)
			((TextView)ViewAndroid.findViewById(nssApplication.getResId("androiddevicename", "id"))).setText(strDeviceName);
		if (ViewIos!=null)
			((TextView)ViewIos.findViewById(nssApplication.getResId("iosdevicename", "id"))).setText(strDeviceName);
		if (ViewMacos!=null)
			((TextView)ViewMacos.findViewById(nssApplication.getResId("macosdevicename", "id"))).setText(strDeviceName);
		// Wifi text for every page except HDMI.
		if (ViewHome!=null)
			((TextView)ViewHome.findViewById(nssApplication.getResId("homewifi", "id"))).setText(strwifi);
		if (ViewHelp!=null)
			((TextView)ViewHelp.findViewById(nssApplication.getResId("helpwifi", "id"))).setText(strwifi);
		if (ViewWin!=null)
			((TextView)ViewWin.findViewById(nssApplication.getResId("winwifi", "id"))).setText(strwifi);
		if (ViewMacos!=null)
			((TextView)ViewMacos.findViewById(nssApplication.getResId("macoswifi", "id"))).setText(strwifi);
		if (ViewAndroid!=null)
			((TextView)ViewAndroid.findViewById(nssApplication.getResId("androidwifi", "id"))).setText(strwifi);
		if (ViewIos!=null)
			((TextView)ViewIos.findViewById(nssApplication.getResId("ioswifi", "id"))).setText(strwifi);
		// Login code for home, help, Windows, macOS and Android; the iOS page shows the code only
		// in the step text its handler builds.
		if (ViewHome!=null)
			((TextView)ViewHome.findViewById(nssApplication.getResId("homelogincode", "id"))).setText(strlogincode);
		if (ViewHelp!=null)
			((TextView)ViewHelp.findViewById(nssApplication.getResId("helplogincode", "id"))).setText(strlogincode);
		if (ViewWin!=null)
			((TextView)ViewWin.findViewById(nssApplication.getResId("winlogincode", "id"))).setText(strlogincode);
		if (ViewMacos!=null)
			((TextView)ViewMacos.findViewById(nssApplication.getResId("macoslogincode", "id"))).setText(strlogincode);
		if (ViewAndroid!=null)
			((TextView)ViewAndroid.findViewById(nssApplication.getResId("androidlogincode", "id"))).setText(strlogincode);


		// The IP line and the lock icon live on the standby screen itself, so they need
		// activity_standby rather than a page root.
		if (activity_standby != null) {
			TextView M_Text = (TextView) activity_standby.findViewById(nssApplication.getResId("remotip", "id"));
			// The label is followed by a line of the form "IP:" plus strip, for example "IP:" and
			// then the address string.
			String Message_Dinamic = new String(nssApplication.GetApplication().getString(nssApplication.getResId("stanby_window_ip_addrress", "string")) + "\nIP:"+strip);
			SpannableString titleSpan = new SpannableString(Message_Dinamic);
			SpannableString titleSpannable = new SpannableString(Message_Dinamic);
			// No try block is needed: "\nIP:" is always appended, so indexOf("IP") is at least 0
			// and never beyond the length. The run starts at the first "IP", which may sit inside
			// the label if the label contains it.
			titleSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000"))
					, Message_Dinamic.indexOf("IP"), Message_Dinamic.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			M_Text.setText(titleSpannable);

			ImageView S_Text=(ImageView)activity_standby.findViewById(nssApplication.getResId("lockmode", "id"));;
			// Lockmode 0 shows the open icon; every other value shows the locked one.
			if (Lockmode==0)
				S_Text.setImageResource(nssApplication.getResId("openmode","drawable"));
			else
				S_Text.setImageResource(nssApplication.getResId("lockedmode","drawable"));
		}

		// The step texts of a platform page are built by its click handler, so the page that is
		// showing is rebuilt here with the current values.
		if (masterView != null) {
			// Captured before the replay because the Windows and Android handlers hide the Apple
			// row. For example, if the Windows page is showing with the row open (Apple was tapped
			// after Windows), replaying buttonWin closes the row, and this flag lets the code
			// reopen it.
			boolean appleRowOpen = LayoutIosMacos != null && LayoutIosMacos.getVisibility() == View.VISIBLE;
			// Only the four pages whose step texts come from handlers are replayed; at most one
			// matches, since masterView holds a single page.
			if (LayoutWin.getParent() == masterView)
				buttonWin.callOnClick();
			else if (LayoutAndroid.getParent() == masterView)
				buttonAndroid.callOnClick();
			else if (LayoutIos.getParent() == masterView)
				buttonios.callOnClick();
			else if (LayoutMacos.getParent() == masterView)
				buttonmacos.callOnClick();
			// Reopens the row by replaying buttonApple, which also puts the "f" image back on
			// Apple and resets the iOS and macOS images.
			if (appleRowOpen && LayoutIosMacos.getVisibility() != View.VISIBLE)
				buttonApple.callOnClick();
		}
	}

	/**
	 * Updates the stored mode before changeSetting so that the lock icon shows the new value; the
	 * base class is told only after this screen has refreshed.
	 */
	@Override
	public void SetBackgroundMode(int mode)
	{
		Log.i(TAG,"StandbyActivity - SetBackgroundMode is called");
		// The lock icon is drawn from this value on the next changeSetting call, which follows at
		// once.
		Lockmode = mode;
		changeSetting();
		super.SetBackgroundMode(mode);
	}
}
