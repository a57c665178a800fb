/*
 * Keeps an in-memory map of slideshow themes keyed by folder name, built from the subfolders of
 * the app's private SlideshowThemes directory, and creates or deletes those folders on disk. The
 * constructor fills the map at once, and reloadAllThemes clears and rebuilds it. addTheme and
 * deleteTheme change folders without touching the map, so only a reload brings it back in line
 * with disk. addTheme derives a folder name from the current time and makes the description unique
 * among loaded themes. It then writes the gif, a preview PNG and a blank slideshowtheme.xml into
 * the new folder.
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
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SlideshowThemePool {
	private final static String TAG = "SlideshowThemePool";
	
	/**
	 * Maps folder name to theme. getAllThemes hands out this same map, so callers see later
	 * reloads and can also change it.
	 */
	private HashMap<String, SlideshowTheme> m_Themes = null;
	
	public SlideshowThemePool() {
		if (m_Themes == null)
		{
			m_Themes = new HashMap<String, SlideshowTheme>();
		}
		loadAllThemes();
	}
	
	/**
	 * Each subdirectory of the pool root becomes one entry, keyed by its folder name and built
	 * from that name; plain files are logged and skipped. The map is not cleared here, so a second
	 * call overwrites matching keys but keeps entries whose folders are gone. If the root does not
	 * exist, list() returns null and nothing is added.
	 */
	public void loadAllThemes() {
		String themePoolRoot = "/data/data/" + nssApplication.GetApplication().getPackageName() + "/SlideshowThemes/";
		
		// Add all theme in the theme pool root directory as theme list
		File tmp = new File(themePoolRoot);
		String[] fileList = tmp.list();
		
		if (fileList != null)
		{
			for (int i = 0; i < fileList.length; i++) {
				// Test this item is a folder or a file
	    		tmp = new File(themePoolRoot + fileList[i]);
	    		if (tmp.isDirectory()) {
	    			Log.i(TAG,  "ThemePool - loadAllThemes = fileList[" + i + "] = " + fileList[i] + " is folder");
	    			if (m_Themes != null) {
	    				m_Themes.put(fileList[i], new SlideshowTheme(fileList[i]));
	    			}
	    		} else {
	    			Log.i(TAG,  "ThemePool - loadAllThemes = fileList[" + i + "] = " + fileList[i] + " is file");
	    		}
			}
		}
	}
	
	/**
	 * Clearing first drops themes whose folders were deleted since the last load.
	 */
	public void reloadAllThemes() {
		if (m_Themes != null) {
			m_Themes.clear();
		}
		loadAllThemes();
	}
	
	/**
	 * Null, empty or unknown names are ignored. The folder is removed from disk, but the map entry
	 * stays until reloadAllThemes.
	 */
	public void deleteTheme(String ThemeName) {
		if ((ThemeName == null) ||
			 ThemeName.equals("")) {
			return;
		}
		
		SlideshowTheme theme = getTheme(ThemeName);
		
		if (theme == null) {
			return;
		}
		
		String themePath = theme.RootPath() + theme.Name();
		
		deleteWholeFolder(themePath);
	}
	
	public boolean isThemExist(ArrayList<String> list, String description) {
		boolean themeExist = false;
		for (int i = 0; i < list.size(); i++) {
			if (description.equals(list.get(i))) {
				themeExist = true;
				break;
			}
		}
		return themeExist;
	}

	public void addTheme(HashMap<String, Object> newTheme) {
		// The folder name is "ZZ" followed by the milliseconds left until a fixed instant, so
		// later creation times give smaller numbers.
		String time = getTimeString();
		time = "ZZ" + dateToStamp(time);
		
		Log.i(TAG,  "ThemePool - addTheme - time = " + time);
		
		// record the working path
		String themePoolRoot = "/data/data/" + nssApplication.GetApplication().getPackageName() + "/SlideshowThemes/";
		// A name that a theme or theme folder already uses is lowered by one until it is free.
		long stamp = Long.parseLong(time.substring(2));
		// For example, if "ZZ5000" is already a key or a folder, the loop tries "ZZ4999", then
		// "ZZ4998", and so on.
		while (m_Themes.containsKey(time) || new File(themePoolRoot + time).exists()) {
			stamp--;
			time = "ZZ" + stamp;
		}
		
		// Collects the descriptions of every loaded theme except the one keyed "Activate", so a
		// new theme may reuse that entry's description.
		ArrayList<String> dscList = new ArrayList<String>();
		Iterator<?> myIter = m_Themes.entrySet().iterator(); 
		while (myIter.hasNext())   
		{  
			@SuppressWarnings("unchecked")
			Map.Entry<String, SlideshowTheme> tmpEntry = (Map.Entry<String, SlideshowTheme>)myIter.next();   
			String key = (String)tmpEntry.getKey();   
			SlideshowTheme tmpTheme = (SlideshowTheme)tmpEntry.getValue();
			if (!key.equals("Activate")) {
				dscList.add(tmpTheme.Description());
			}
		}
		
		Collections.sort(dscList, new Comparator<String>() {
            public int compare(String o1, String o2) {
            	return o1.compareTo(o2); 
            }  
        });
		
		String oriDsc = (String)newTheme.get("description");
		String newDsc = oriDsc;
		
		// Find legal theme name
		int i = 0;
		// Suffixes count up from 1 until the text is free. With "Sunset" and "Sunset (1)" taken, a
		// new "Sunset" becomes "Sunset (2)", and that text is written back into the caller's map.
		boolean themeExist = isThemExist(dscList, newDsc);
		while (themeExist) {
			i++;
			newDsc = oriDsc + " (" + String.valueOf(i) + ")";
			themeExist = isThemExist(dscList, newDsc);
		}
		
		// Set the new description
		newTheme.put("description", newDsc);
		
		// The name is free (see above), so the theme is written to disk.
		if ("".equals("") &&
			 !m_Themes.containsKey(time) &&
			 newTheme != null) {
			// Create the theme folder
			if (time != null && !time.equals("")) {
				// mkdir creates only the last path level, so the SlideshowThemes root must already
				// exist.
				File folder = new File(themePoolRoot + time);
				if (!folder.exists()) {
					folder.mkdir();
				}
			}
			
			// Copy original slideshow to theme path
			Iterator<?> iter = newTheme.entrySet().iterator(); 
			
			// Only three keys have an effect. background_slideshow is copied to slideshow.gif, a
			// non-null preview Bitmap is saved as preview.png, and description produces
			// slideshowtheme.xml with the folder name as identify. The new theme is not added to
			// m_Themes here.
			while (iter.hasNext())   
			{   
			    @SuppressWarnings("unchecked")
				Map.Entry<String, Object> entry = (Map.Entry<String, Object>)iter.next();   
			    String key = (String)entry.getKey();
			    themePoolRoot = "/data/data/" + nssApplication.GetApplication().getPackageName() + "/SlideshowThemes/";
			    
			    if (key.equals("background_slideshow")) {
			    	String oriThemePath = (String)entry.getValue();
			    	copyFileToTheme(oriThemePath, themePoolRoot + time + "/" + "slideshow.gif");
			    } else if (key.equals("preview")) {
			    	Bitmap preview = (Bitmap)entry.getValue();
			    	if (preview != null) {
			    		savePreview(preview, themePoolRoot + time + "/" + "preview.png");
			    	}
			    } else if (key.equals("description")) {
			    	//create a blank xml for this theme
			    	HashMap<String, Object> xmlData = createDefaultXml(time, (String)entry.getValue());
					XmlParse.CreateBlankDocument(xmlData, themePoolRoot + time, "slideshowtheme.xml");
			    }
			}
		}
	}
	
	public SlideshowTheme getTheme(String themeName) {
		return m_Themes.get(themeName);
	}
	
	public HashMap<String, SlideshowTheme> getAllThemes() {
		return m_Themes;
	}
	
	/**
	 * Deletes one level only: each direct entry, then the folder itself.
	 */
	private void deleteWholeFolder(String FolderPath) {
	    File file = new File(FolderPath);
	    if (file.isDirectory())
	    {
	    	String[] fileList = file.list();
	    	for (int i = 0; i < fileList.length; i++)
	    	{
	    		File sub = new File(file, fileList[i]);
	    		sub.delete();
	    	}
	    	file.delete();
	    }
	}
	
	/**
	 * Parses a "yyyy-MM-dd HH:mm:ss" time and returns, as a decimal string, the milliseconds from
	 * it to the fixed instant parsed below. For example, a time one second before that instant
	 * gives "1000".
	 */
	public String dateToStamp(String date)
	{
		String res = null;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dateStr = null;
		try {
			dateStr = simpleDateFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		long ts = dateStr.getTime();
		try {
			dateStr = simpleDateFormat.parse("2100-12-31 15:53:19");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		res = String.valueOf(dateStr.getTime() - ts);	
		return res;
	}

	/**
	 * Formats local time in the same pattern that dateToStamp parses, so the two meet at second
	 * resolution.
	 */
	public String getTimeString() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar calendar = Calendar.getInstance();
		String timeString = dateFormat.format(calendar.getTime());
		
		return timeString;
	}
	
	/**
	 * Streams fromPath into toPath, creating or overwriting the target. Each stream is closed in
	 * finally, and a failed close is ignored.
	 */
	private void copyFileToTheme(String fromPath, String toPath) {
		// Copy the slideshow gif to theme directory
		File oriPath = new File(fromPath);
        InputStream in = null;
        OutputStream out = null;
        // IOExceptions are logged; the caller cannot tell whether the copy happened.
        try {
            in = new FileInputStream(oriPath);

            File outFile = new File(toPath);
            out = new FileOutputStream(outFile);

            copyFile(in, out);
        } catch (IOException e) {
            Log.e(TAG, "copyFileToTheme failed: " + fromPath + " -> " + toPath, e);
        } finally {
        	if (in != null) {
	        	try {
					in.close();
				} catch (IOException ioe) {
				}
        	}
        	
        	if (out != null) {
	        	try {
					out.close();
				} catch (IOException ioe) {
				}
        	}
        }

	}
	
    /**
     * Copies in 1024-byte chunks until read returns -1; neither stream is closed here.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
          out.write(buffer, 0, read);
        }
    }
    
    /**
     * Writes the bitmap as PNG to the given path, overwriting it. Failures are printed and
     * swallowed, so the caller gets no result.
     */
    private void savePreview(Bitmap preview, String fromPath) {
    	FileOutputStream out = null;
		try {
			if (preview != null) {
				try {
					out = new FileOutputStream(fromPath);
					preview.compress(Bitmap.CompressFormat.PNG, 100, out);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (IOException ioe) {
							ioe.printStackTrace();
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
    
    /**
     * Builds the map passed to XmlParse.CreateBlankDocument. "root" names the element, and child-1
     * to child-3 each hold a name/value pair: the gif file name, the folder name as identify, and
     * the description.
     */
    private HashMap<String, Object> createDefaultXml(String identify, String dsc) {
    	HashMap<String, Object> document = new HashMap<String, Object>();
		document.put("root", "theme");
		
		HashMap<String, String> attr = new HashMap<String, String>();
		attr.put("name", "background_slideshow");
		attr.put("value", "slideshow.gif");
		document.put("child-1", attr);
		
		attr = new HashMap<String, String>();
		attr.put("name", "identify");
		attr.put("value", identify);
		document.put("child-2", attr);
		
		attr = new HashMap<String, String>();
		attr.put("name", "description");
		attr.put("value", dsc);
		document.put("child-3", attr);

		return document;
	}
}
