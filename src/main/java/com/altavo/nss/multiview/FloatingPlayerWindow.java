/*
 * Builds an 854x480 overlay window through WindowManager that does not take focus, and hosts a
 * SurfaceView. It passes the surface's lifecycle to subscribers through an NSSEvent whose first
 * parameter names the event. Dragging the surface moves the window, and the close and full buttons
 * each ask MainService to change window mode. init must run before show, hide, GetSurfaceHolder or
 * Dispose, since it creates the views those methods use.
 */
package com.altavo.nss.multiview;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import java.util.ArrayList;

import nss.model.NSSEvent;
import nss.model.NSSFloatingWin;

public class FloatingPlayerWindow implements NSSFloatingWin, SurfaceHolder.Callback,  View.OnGenericMotionListener {
    
    public static final int DEFAULT_WIDTH = 854; 
    public static final int DEFAULT_HEIGHT = 480;
	private Context m_Context = null;
    private WindowManager m_WindowManager;
   
    /**
     * Static, so a second window's setbutton replaces these and ResetButtonImage then styles the
     * newest window's buttons.
     */
    static ImageButton m_btnClose;
    static ImageButton m_btnFull;
    
    private View m_FloatingWin;   
    private WindowManager.LayoutParams m_WMLayoutParams;
    private SurfaceView       		   m_SurfaceView = null;
    
    
    /**
     * Flipped on each tap that ends without a drag; no other method here reads it.
     */
    private boolean click = true;
    
 
    public Boolean inDialog = false;



	/**
	 * Carries surface lifecycle events to handlers added through AddSurfaceEventHandler.
	 */
	NSSEvent m_SurfaceStatusChanged = new NSSEvent(); 

	
	
	FloatingPlayerWindow(Context context)
	{
	    m_Context = context;
	}
	
	
	public void init()
	{
        LayoutInflater inflater = (LayoutInflater) m_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        m_FloatingWin = inflater.inflate(nssApplication.getResId("win_player", "layout"), null);
        
        m_WindowManager = (WindowManager) m_Context.getSystemService(Context.WINDOW_SERVICE);
        m_WMLayoutParams = new WindowManager.LayoutParams(FloatingPlayerWindow.DEFAULT_WIDTH, FloatingPlayerWindow.DEFAULT_HEIGHT,
        		WindowManager.LayoutParams.TYPE_PHONE,
        		WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        		PixelFormat.TRANSLUCENT);           
        // LEFT|TOP gravity makes x and y offsets from the screen's top-left corner; a drag later
        // switches to NO_GRAVITY.
        m_WMLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;      

        m_WindowManager.addView(m_FloatingWin, m_WMLayoutParams);  
        
        m_SurfaceView = (SurfaceView) m_FloatingWin.findViewById(nssApplication.getResId("imSurfaceView", "id"));
        m_SurfaceView.setOnGenericMotionListener(this);

        // Buttons are wired before the surface callback is added, and the window is hidden until
        // show is called.
        setbutton();
        m_SurfaceView.getHolder().addCallback(this);
        this.hide();
	}
	
	/**
	 * Removes the overlay at once; init has to run again before the window can be shown.
	 */
	public void Dispose()
	{
        m_WindowManager.removeViewImmediate(m_FloatingWin);
	}
	
	
	
	
	private void ResetButtonImage()
	{
	    m_btnClose.setBackgroundResource(nssApplication.getResId("closeview", "drawable"));
	    m_btnFull.setBackgroundResource(nssApplication.getResId("zoominview", "drawable"));
	}
	
	private void setbutton() {
		
	    m_btnClose = (ImageButton) m_FloatingWin.findViewById(nssApplication.getResId("imCloseBtn", "id"));
	    m_btnFull = (ImageButton) m_FloatingWin.findViewById(nssApplication.getResId("imFullBtn", "id"));

		/*Player Touch What To Do*/
	    ResetButtonImage();
	    // Drag handler: ACTION_DOWN records the window position and the raw touch point, and each
	    // ACTION_MOVE sets the window position from the finger's offset since the down event.
	    m_SurfaceView.setOnTouchListener( new View.OnTouchListener(){
            WindowManager manager;
            int lastX, lastY, y, x;
            boolean isMove = false;
            		
           @Override
           public boolean onTouch(View v, MotionEvent event) {                    
              int action = event.getAction();
              manager = (WindowManager) m_Context.getSystemService(Context.WINDOW_SERVICE);
              Display display = manager.getDefaultDisplay();
              Point point = new Point();              
              display.getSize(point);
              int screenHeight = point.y;
              if(action == MotionEvent.ACTION_DOWN){
                  y = m_WMLayoutParams.y;
                  x = m_WMLayoutParams.x;
                  // Despite the names, lastX holds the raw Y and lastY the raw X, and the move
                  // branch pairs them the same way.
                  lastX = (int)event.getRawY();
                  lastY = (int)event.getRawX();
              } 
              else if(action == MotionEvent.ACTION_MOVE){                                  
            	  isMove = true;            	  
            	  m_WMLayoutParams.gravity = Gravity.NO_GRAVITY;
            	  // Example: window at (10,20) and down at raw (100,200); a move to raw (130,260)
            	  // gives y = 20+260-200 = 80 and x = 10+130-100 = 40.
            	  m_WMLayoutParams.y = y + (int)event.getRawY() - lastX;
            	  m_WMLayoutParams.x = x + (int)event.getRawX() - lastY;
            	  manager.updateViewLayout(m_FloatingWin, m_WMLayoutParams);                  
              } 
              else if(action == MotionEvent.ACTION_UP){		    	  
            	  if(!isMove)
            		  click = !click;
            	  else
            		  isMove = false;
              }
              
              // Returning true for ACTION_DOWN is what lets this view keep getting the MOVE and UP
              // events of the same gesture.
              return true;
           }
        });   

		/*Player Close*/
        m_btnClose.setOnTouchListener(new View.OnTouchListener(){    	
        	@Override
        	public boolean onTouch(View v, MotionEvent event)
        	{        		        		
        		Bundle bundle = new Bundle();    	
        		Intent mainServiceIntent = new Intent(m_Context, MainService.class);   
            	bundle.putString("Command", "change_window_mode");
            	// win_mode 2 is the mode this button requests; the full button sends 0 through the
            	// same command.
            	bundle.putInt("win_mode", 2);
            	// Non-UP events are consumed but ignored, so MainService gets exactly one request
            	// per press, on release.
            	if (event.getAction() != MotionEvent.ACTION_UP)
            		return true;
        		mainServiceIntent.putExtras(bundle);         				
        		m_Context.startService(mainServiceIntent);  

        		return true;  
        	}
        });
        

		/*Player Full Screen*/
        m_btnFull.setOnTouchListener(new View.OnTouchListener(){    	
        	@Override
        	public boolean onTouch(View v, MotionEvent event)
        	{
        		Bundle bundle = new Bundle();
        		Intent mainServiceIntent = new Intent(m_Context, MainService.class);   
            	bundle.putString("Command", "change_window_mode");
            	bundle.putInt("win_mode", 0);
            	if (event.getAction() != MotionEvent.ACTION_UP)
            		return true;
        		mainServiceIntent.putExtras(bundle);         				
        		m_Context.startService(mainServiceIntent);               		
        		
        		return true;        
        	}
        });   
	}
	
	public void setEnable()
	{
	    // Restores the button images and clears inDialog; show calls this before making the window
	    // visible.
	    inDialog = false;
        ResetButtonImage();
	}
	
	
	public void hide()
	{
	    m_FloatingWin.setVisibility(View.GONE);

	}

	public void show()
	{   
	    setEnable();
        m_FloatingWin.setVisibility(View.VISIBLE);
    
	}


	public void AddSurfaceEventHandler(NSSEvent.EventHandler handler)
	{
	    m_SurfaceStatusChanged.AddHandler(handler);
	}
	
	public void RemoveSurfaceEventHandler(NSSEvent.EventHandler handler)
	{
	    m_SurfaceStatusChanged.RemoveHandler(handler);
	}
	
    public SurfaceHolder GetSurfaceHolder() {
	    return m_SurfaceView.getHolder();
	}



    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
   	    // Parameters are the event name, holder, default width, default height and context; the
   	    // size is the fixed default, not the surface's measured size.
   	    final ArrayList<Object> params = new ArrayList<Object>();
	    params.add("surfaceCreated");   //event NAME
	    params.add(holder);
	    params.add(FloatingPlayerWindow.DEFAULT_WIDTH);
	    params.add(FloatingPlayerWindow.DEFAULT_HEIGHT);
	    params.add(m_Context);
	    this.m_SurfaceStatusChanged.Raise(this, params);
    }
    
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
   	    final ArrayList<Object> params = new ArrayList<Object>();
	    // Parameters are the event name, holder, pixel format, width and height, so their order
	    // differs from the surfaceCreated list and handlers must use the name to read them.
	    params.add("surfaceChanged");   //event NAME
	    params.add(holder);
	    params.add(format);
	    params.add(width);
	    params.add(height);
	    this.m_SurfaceStatusChanged.Raise(this, params);
    }
    
    
    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
  	    final ArrayList<Object> params = new ArrayList<Object>();
	    // Only the event name and holder are sent.
	    params.add("surfaceDestroyed");   //event NAME
	    params.add(holder);
	    this.m_SurfaceStatusChanged.Raise(this, params);
    }


	@Override
	public boolean onGenericMotion(View view, MotionEvent event) {
       // Returning false leaves generic motion events unconsumed.
       return false;
		
	}



}
