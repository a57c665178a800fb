/*
 * Keeps an in-memory map from folder name to Theme for each subdirectory of the app's Themes
 * directory under /data/data/<package>. The map is filled on construction and refilled by
 * reloadAllThemes. addTheme makes a new theme folder named with a time-derived "ZZ" stamp and
 * gives its description a unique " (n)" suffix among existing descriptions. It then copies the two
 * background images, saves the preview bitmap as PNG and writes theme.xml through
 * XmlParse.CreateBlankDocument. Neither addTheme nor deleteTheme updates the map, so
 * reloadAllThemes must run before the pool reflects those disk changes.
 */
package com.altavo.nss.multiview.theme;

import android.graphics.Bitmap;
import android.util.Log;

import com.altavo.nss.multiview.nssApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ThemePool {
	
	private final static String TAG = "ThemePool";
	
	/**
	 * Keyed by theme directory name; the "Activate" key is treated specially by addTheme, which
	 * leaves it out when collecting descriptions.
	 */
	private HashMap<String, Theme> m_Themes = null;
	
	public ThemePool()
	{		
		if( m_Themes==null )
		{
			m_Themes = new HashMap<String, Theme>();
		}
		
		loadAllThemes();
	}

	/**
	 * Adds without clearing first, so a second call replaces entries with the same name but keeps
	 * entries whose folders are gone. Only directories become themes; plain files are only logged,
	 * and a missing Themes directory makes list() return null so nothing loads.
	 */
	public void loadAllThemes()
	{
		String path = "/data/data/"+nssApplication.GetApplication().getPackageName()+"/Themes/";
		
		File f = new File(path);
		String[] fileList = f.list();
		if( fileList!=null )
		{
			for (int i = 0; i < fileList.length; i++) {    	
		    	File childFile = new File(path+fileList[i]);	    	
		    	if(childFile.isDirectory())
		    	{ 
 
		    		Log.i(TAG, "ThemePool - loadAllThemes = fileList["+i+"] = "+fileList[i]+" is folder");		    		
		    		m_Themes.put( fileList[i], new Theme(fileList[i]) );
		    	
		    	}
		    	else{	Log.i(TAG, "ThemePool - loadAllThemes = fileList["+i+"] = "+fileList[i]+" is file");	}    
		    }
		}
	}	
	
	public void reloadAllThemes()
	{
		if( m_Themes!=null )
			m_Themes.clear();
		
		loadAllThemes();
	}
	
	/**
	 * A null or empty name, or a name not in the map, does nothing; the map entry stays until the
	 * next reload.
	 */
	public void deleteTheme( String magic )
	{
		if( magic==null || magic.equals("") )
			return;
		
		Theme theme = getTheme(magic);
		if( theme!=null )
			deleteWholeFolder(theme.RootPath()+theme.Name());
	}
	
	/**
	 * Exact, case-sensitive linear search; name must be non-null because name.equals is called on
	 * it.
	 */
	public boolean isThemExist( ArrayList<String> themeList, String name )
	{
		boolean isExist = false;
		
		for( int i=0; i<themeList.size(); i++ )
		{
			if( name.equals(themeList.get(i)) )
			{
				isExist = true;
				break;
			}
		}
		
		return isExist;
	}
	
	/**
	 * Expects "description" as a String, "background_basic" and "background_conference" as source
	 * file paths and "preview" as a Bitmap; other keys are ignored. The caller's map is modified
	 * because its description is rewritten.
	 */
	public void addTheme( HashMap<String, Object> json )
	{
		String timeString = getTimeString();
		String path = "/data/data/"+nssApplication.GetApplication().getPackageName()+"/Themes/";
		// The stamp is a fixed future instant minus the current time in ms, so newer themes get
		// smaller numbers. If now is 5000 ms before that instant, magic is "ZZ5000". The time
		// string keeps only whole seconds, so the value normally ends in 000; it is lowered by
		// one while a theme or theme folder already uses it.
		long stamp = Long.parseLong(dateToStamp(timeString));
		String magic = "ZZ"+stamp;
		while( m_Themes.containsKey(magic) || new File(path + magic).exists() )
		{
			stamp--;
			magic = "ZZ"+stamp;
		}
		Log.i(TAG, "ThemePool - addTheme - time = " + magic);
		
		boolean IsLegal = false;
		
		int index = 0;
		ArrayList<String> themeList = new ArrayList<String>();
		// Gathers the description of every loaded theme except the "Activate" entry, for the
		// uniqueness check below.
		Iterator<?> it = m_Themes.entrySet().iterator();
		while( it.hasNext() ){
			Map.Entry<?, ?> pairs = (Map.Entry<?, ?>)it.next();
			String key = (String)pairs.getKey();
			Theme value = (Theme)pairs.getValue();
			
			if( key.equals("Activate") ){ continue; }		// ignore activate folder
			
			themeList.add( value.Description() );			
		}
		
		
		Collections.sort(themeList, new Comparator<String>()
		{
			@Override
			public int compare(String o1, String o2)
			{
				return o1.compareTo(o2);
			}			
			
		});
		
		String theme_name = (String)json.get("description");
		String des_name = theme_name;
		// With existing descriptions "Blue" and "Blue (1)" and a new "Blue", index 1 gives "Blue
		// (1)", which exists, and index 2 gives "Blue (2)", which is used.
		while( isThemExist(themeList, des_name) )
		{
			index++;
			des_name = theme_name+" ("+index+")";
		}
		
		// Written back into json because the loop below takes the description for theme.xml from
		// this map.
		json.put("description", des_name);
		
		if( !IsLegal )
	    {
	    	if( m_Themes.containsKey(magic) == false )
	    	{
	    		if( json != null )
	    		{
	    			if( magic!=null && magic.equals("")==false )
	    			{
	    				// mkdir creates only this last level, so the Themes directory must already
	    				// exist for the files below to be written.
	    				File tmp = new File(path + magic);
	    				if (!tmp.exists())
	    					tmp.mkdir();
					}

	    			// Entries are handled in HashMap order; each recognised key writes its own
	    			// file, so the order does not change the result.
	    			Iterator<?> iter = json.entrySet().iterator();
	    			while (iter.hasNext()) {
	    				Map.Entry<?, ?> ent = (Map.Entry<?, ?>)iter.next();
	    				String key = (String)ent.getKey();
	    				String value = "/data/data/"+nssApplication.GetApplication().getPackageName()+"/Themes/";

	    				if( key.equals("background_basic") )
	    				{
	    					copyFileToTheme((String)ent.getValue(), value+magic+"/standby_background.png");
	    					continue;
	    				}
	    				else if( key.equals("background_conference") )
	    				{
	    					copyFileToTheme((String)ent.getValue(), value+magic+"/moderator_background.png");
	    					continue;
	    				}
	    				else if( key.equals("preview") )
	    				{
	    					Bitmap bmp = (Bitmap)ent.getValue();
	    					if( bmp!=null )
	    					{
	    						savePreview(bmp, value+magic+"/preview.png");
	    					}
	    					continue;
	    				}
	    				else if( key.equals("description") )
	    				{
	    					value = (String)ent.getValue();
	    					XmlParse.CreateBlankDocument(createXML(magic, value), path+magic, "theme.xml");
	    					continue;
	    				}
	    			}
	    		}
	    	}
	    }
	}
	
	public Theme getTheme( String name )
	{
		return m_Themes.get(name);
	}
	
	/**
	 * Returns the pool's own map, so caller changes and later reloads are seen through the same
	 * object.
	 */
	public HashMap<String, Theme> getAllThemes()
	{
		return m_Themes;
	}
	
	/**
	 * Removes the direct children with File.delete, then the directory; a path that is not a
	 * directory is ignored.
	 */
	private void deleteWholeFolder( String path )
	{
		File dir = new File(path);
		
		if(dir.isDirectory())
		{
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				new File(dir, children[i]).delete();
			}
			
			// The directory is now empty so delete it
			dir.delete();
		}
	}
	
	/**
	 * Both times are parsed with the same pattern in the default time zone, and the result is the
	 * fixed instant's milliseconds minus those of s, as a decimal string. If s is 1000 seconds
	 * before the fixed instant, the result is "1000000".
	 */
	public String dateToStamp(String s)
	{
		String res = null;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = simpleDateFormat.parse(s);
		}
		catch (ParseException e) {
			e.printStackTrace();
		}
		
		long a = date.getTime();
		
		try {
			date = simpleDateFormat.parse("2100-12-31 15:53:19");
		}
		catch (ParseException e) {
			e.printStackTrace();
			date = null;
		}
		
		res = String.valueOf(date.getTime() - a);
		return res;
	}
	
	/**
	 * Current local time to whole seconds, in the exact pattern dateToStamp parses.
	 */
	public String getTimeString()
	{
		SimpleDateFormat    sDateFormat    =   new    SimpleDateFormat("yyyy-MM-dd HH:mm:ss");       
		String   date    =    sDateFormat.format(new    java.util.Date());  
		return date;
	}
	
	private void copyFileToTheme(String src, String des)
	{
		File file = new File(src);
		InputStream input = null;
		OutputStream output = null;
		
		// Any IO failure, including a missing source file, is logged, and the target file may be
		// absent or partly written.
		try{
			input = new FileInputStream(file);	
		    output = new FileOutputStream(new File(des));		    
		    copyFile(input,output);
		}
		catch(IOException e)
		{
			Log.e(TAG, "ThemePool - copyFileToTheme failed: " + src + " -> " + des, e);
		}
		finally
		{
			try
			{
				if (input != null)
					input.close();
			} catch (IOException ex) {
			}
			try
			{
				if (output != null)
					output.close();
			} catch (IOException ex) {
			}
		}
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1; it closes neither stream, which the caller
	 * owns.
	 */
	private void copyFile(InputStream input, OutputStream output) throws IOException {
	    byte[] buffer = new byte[1024];  
	    int read;  
	    while ((read = input.read(buffer)) != -1) {  
	      output.write(buffer, 0, read);  
	    }              
	  }
	
	/**
	 * PNG is lossless, so the quality of 100 has no effect; any exception is printed and the file
	 * may be left partly written.
	 */
	private void savePreview(Bitmap bmp, String path)
	{
		FileOutputStream fos = null;
	    if (bmp != null) {
	      try
	      {
	        fos = new FileOutputStream(path);
	        bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
	      }
	      catch (Exception e) {
		      e.printStackTrace();
		    } finally {
		        try {
		        	if (fos != null)
		        		fos.close();
		        } catch (IOException e) {
		        	e.printStackTrace();
		        }
		      }
	    }
	}
	
	/**
	 * Builds the map shape CreateBlankDocument expects: "root" names the root element, and each
	 * "child-N" entry holds a name/value pair that becomes one child element with text. The file
	 * names here match those addTheme writes into the theme folder.
	 */
	private HashMap<String, Object> createXML(String identify, String description)
	{
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("root", "theme");
				
		HashMap<String, String> child = new HashMap<String, String>();
		child.put("name", "background_basic");
		child.put("value", "standby_background.png");
		data.put("child-1", child);
		
		child = new HashMap<String, String>();
		child.put("name", "background_conference");
		child.put("value", "moderator_background.png");
		data.put("child-2", child);
		
		child = new HashMap<String, String>();
		child.put("name", "preview");
		child.put("value", "preview.png");
		data.put("child-3", child);
		
		child = new HashMap<String, String>();
		child.put("name", "identify");
		child.put("value", identify);
		data.put("child-4", child);

		child = new HashMap<String, String>();
		child.put("name", "description");
		child.put("value", description);
		data.put("child-5", child);
		
		return data;
	}
}
