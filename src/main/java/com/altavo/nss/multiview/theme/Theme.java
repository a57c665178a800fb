/*
 * Reads one theme's settings from theme.xml in its folder under the app's private Themes directory
 * and lets callers replace its files. The constructor fixes the root path and the name, builds one
 * XmlParse for that theme.xml, and calls readData. readData stores the parsed key/value map and
 * copies the five known keys into fields. update writes new background or preview files over the
 * names the XML already records. A description change rebuilds and rewrites theme.xml from the
 * fields, then reads it again.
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Theme structure
 * background_basic
 * background_conference
 * identify
 * preview
 * description
 */
 
public class Theme {
	private final static String TAG = "Theme";
	
	/**
	 * Visible within the package. RootPath() + Name() + "/" is the theme folder that file names in
	 * the XML are resolved against.
	 */
	String m_RootPath = null;
	String m_Name = null;
	private String m_Background_Basic = null;
	private String m_Background_Conference = null;
	private String m_Identify = null;
	private String m_Preview = null;
	/**
	 * Starts empty rather than null, so Description() returns "" when the XML has no description.
	 */
	private String m_Description = "";
	
	private HashMap<String, String> m_XmlData = null;
	/**
	 * Created once with the path for the initial name; a later setName does not move it.
	 */
	private XmlParse m_Parser = null;
	
	public Theme(String ThemeName) {
		if (m_XmlData == null)
		{
			m_XmlData = new HashMap<String, String>();
		}
		
		if (m_RootPath == null) {
			m_RootPath = "/data/data/" + nssApplication.GetApplication().getPackageName() + "/Themes/";
		}
		
		if (m_Name == null) {
			m_Name = ThemeName;
		}
		
		// Load the theme data from its theme.xml
		if (m_Parser == null) {
			m_Parser = new XmlParse(m_RootPath + m_Name + "/theme.xml");
		}
		
		readData();
	}
	
	/**
	 * Replaces m_XmlData with the parser's result. On a null result the map becomes null and the
	 * fields keep their earlier values; false is returned, and update then does nothing.
	 */
	public boolean readData() {
		if (m_Parser == null) {
			m_Parser = new XmlParse(m_RootPath + m_Name + "/theme.xml");
		}
		
		if (m_XmlData != null && m_XmlData.size() > 0) {
			m_XmlData.clear();
		}
		
		m_XmlData = m_Parser.Read("theme");
			
		boolean result = false;
		if (m_XmlData != null) {
			result = true;
			loadData();
		}
		
		return result;
	}
	
	/**
	 * A field is overwritten only when its key is present, so a key missing from a later read
	 * leaves the old value.
	 */
	private void loadData() {
		if (m_XmlData.containsKey("background_basic")) {
			m_Background_Basic = m_XmlData.get("background_basic");
		}
		
		if (m_XmlData.containsKey("background_conference")) {
			m_Background_Conference = m_XmlData.get("background_conference");
		}
		
		if (m_XmlData.containsKey("preview")) {
			m_Preview = m_XmlData.get("preview");
		}
		
		if (m_XmlData.containsKey("identify")) {
			m_Identify = m_XmlData.get("identify");
		}
		
		if (m_XmlData.containsKey("description")) {
			m_Description = m_XmlData.get("description");
		}
	}
	
	/**
	 * Does nothing if no XML was read. Only keys already in the XML have an effect, and target
	 * file names come from the XML, so update cannot add or rename a file. Example: with
	 * background_basic recorded as "basic.png", a new path for that key is copied over
	 * <folder>/basic.png.
	 */
	public void update(HashMap<String, Object> modifiedFiles) {
		if (modifiedFiles == null ||
			m_XmlData == null ||
			m_XmlData.size() <= 0) {
			return;
		}
		
		Iterator<?> iter = modifiedFiles.entrySet().iterator(); 
		
		while (iter.hasNext())   
		{   
		    @SuppressWarnings("unchecked")
			Map.Entry<String, Object> entry = (Map.Entry<String, Object>)iter.next();   
		    String key = (String)entry.getKey();
		    if (m_XmlData.containsKey(key)) {
			    if (key.equals("background_basic")) {
			    	copyFileToTheme((String)entry.getValue(), m_RootPath + m_Name + "/" + (String)m_XmlData.get(key));
			    } else if (key.equals("background_conference")) {
			    	copyFileToTheme((String)entry.getValue(), m_RootPath + m_Name + "/" + (String)m_XmlData.get(key));
			    } else if (key.equals("preview")) {
			    	Bitmap desktop = (Bitmap)entry.getValue();
			    	if (desktop != null) {
			    		savePreview(desktop, m_RootPath + m_Name + "/" + (String)m_XmlData.get(key));
			    	}
			    } else if (key.equals("description")) {
			    	// Only this branch rewrites theme.xml. The file replacements above keep the
			    	// same names, so the XML needs no change for them.
			    	m_Description = (String)entry.getValue();
			    	HashMap<String, Object> xmlData = getXmlData();
					if (xmlData != null && xmlData.size() > 0) {
						updateXml(xmlData);
					}
					readData();
			    }
		    }
		}
	}
	
	/**
	 * Emits one entry per known key found in the XML, numbered child0 upward in map iteration
	 * order. Values come from the fields rather than the map, and unknown keys are dropped from
	 * the rewritten file.
	 */
	private HashMap<String, Object> getXmlData() {
		HashMap<String, Object> xmlData = new HashMap<String, Object>();
		xmlData.put("root", "theme");
		
		int index = 0;
		Iterator<?> iter = m_XmlData.entrySet().iterator(); 
		while (iter.hasNext())   
		{   
		    @SuppressWarnings("unchecked")
			Map.Entry<String, String> entry = (Map.Entry<String, String>)iter.next();   
		    String key = (String)entry.getKey();
		    String fileName = (String)entry.getValue();
		    boolean write = false;

		    if (key.equals("background_basic")) {
		    	fileName = m_Background_Basic;
		    	write = true;
		    } else if (key.equals("background_conference")) {
		    	fileName = m_Background_Conference;
		    	write = true;
		    } else if (key.equals("preview")) {
		    	fileName = m_Preview;
		    	write = true;
		    } else if (key.equals("identify")) {
		    	fileName = m_Identify;
		    	write = true;
		    } else if (key.equals("description")) {
		    	fileName = m_Description;
		    	write = true;
		    } 
		    
		    if (write) {
		    	HashMap<String, String> attrs = new HashMap<String, String>();
				attrs.put("name", key);
				attrs.put("value", fileName);
				xmlData.put("child" + index, attrs);
				index++;
		    }
		}
		
		return xmlData;
	}
	
	private void updateXml(HashMap<String, Object> xmlData) {
		if (xmlData != null) {
			XmlParse.CreateBlankDocument(xmlData, m_RootPath + m_Name, "theme.xml");
		}
	}
	
	/**
	 * On a read or write failure, the partly written target is closed and deleted. out is then
	 * nulled so the finally block does not close it a second time.
	 */
	private void copyFileToTheme(String fromPath, String toPath) {
		// Copy the modified file to theme directory
		File oriPath = new File(fromPath);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(oriPath);

            File outFile = new File(toPath);
            out = new FileOutputStream(outFile);

            copyFile(in, out);
        } catch (IOException e) {
            Log.e(TAG, "Copy from " + fromPath + " to " + toPath + " failed", e);
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ioe) {
                }
                out = null;
                new File(toPath).delete();
            }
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
     * Copies in 1024-byte chunks until read returns -1; the caller closes both streams.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
          out.write(buffer, 0, read);
        }
    }
    
    /**
     * Overwrites the named file with a PNG of the bitmap. Errors are printed and swallowed.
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

	public String RootPath() {
		return m_RootPath;
	}
	
	/**
	 * Changes only m_Name, which Name() and path building in callers use. The parser keeps reading
	 * the original theme.xml.
	 */
	public void setName(String name) {
		m_Name = name;
	}
	
	public String Name() {
		return m_Name;
	}
	
	public String Background_Basic() {
		return m_Background_Basic;
	}
	
	public String Background_Conference() {
		return m_Background_Conference;
	}
	
	public String Identify() {
		return m_Identify;
	}
	
	public String Preview() {
		return m_Preview;
	}
	
	public String Description() {
		return m_Description;
	}
}
