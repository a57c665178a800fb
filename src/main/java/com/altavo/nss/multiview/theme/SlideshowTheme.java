/*
 * Loads, edits and saves one slideshow theme kept in its own directory under the app's data folder
 * and described by a slideshowtheme.xml file. readData asks XmlParse for the theme element's
 * key/value map, and loadData copies the four known keys into fields. update applies changes: a
 * slideshow path is copied into the theme directory, and a preview Bitmap is written as PNG. A new
 * description is saved by rebuilding the XML from the fields through getXmlData and updateXml,
 * then re-reading it.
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
import java.util.Map;

public class SlideshowTheme {
	
	private static final String TAG = "Theme";
	private String m_Identify = null;
	private String m_Preview = null;
	private String m_Slideshow = null;
	private String m_Description = "";
	private HashMap<String, String> m_XmlData = null;
	private XmlParse m_Parser = null;
	String m_RootPath = null;
	String m_Name = null;
	
	/**
	 * On a new object every null check here is true, so each field is set: the theme directory
	 * becomes <package data dir>/SlideshowThemes/<name>/ and the parser points at its XML file,
	 * which is then read right away.
	 */
	public SlideshowTheme(String name) {
		super();
		if (m_XmlData == null)
			m_XmlData = new HashMap<String, String>();
		if (m_RootPath == null) {
			
			m_RootPath = "/data/data/" + nssApplication.GetApplication().getPackageName() 
					   + "/SlideshowThemes/";
		} 
		
		if (m_Name == null) {
			m_Name = name;
		}
			
		if (m_Parser == null) {
			// The parser keeps this path until updateXml writes the file under the current name.
			m_Parser = new XmlParse(m_RootPath + m_Name + "/slideshowtheme.xml");
		}
		
		readData();
	}

	/**
	 * When the parser yields null, m_XmlData becomes null, which makes update a no-op, and the
	 * other fields keep their earlier values; on success only keys present in the map overwrite
	 * fields.
	 */
	public boolean readData() {
		boolean bSucceed = false;
		
		if (m_Parser == null) {
			m_Parser = new XmlParse(m_RootPath + m_Name + "/slideshowtheme.xml");
		}
		
		if (m_XmlData != null && m_XmlData.size() > 0)
			m_XmlData.clear();
		
		m_XmlData = m_Parser.Read("theme");
		if (m_XmlData != null) {
			bSucceed = true;
			loadData();
		}
	
		return bSucceed;
	}
	
	private void loadData() {
		if (m_XmlData.containsKey("background_slideshow"))
			m_Slideshow = m_XmlData.get("background_slideshow");
		
		if (m_XmlData.containsKey("preview"))
			m_Preview = m_XmlData.get("preview");
		
		if (m_XmlData.containsKey("identify"))
			m_Identify = m_XmlData.get("identify");
		
		if (m_XmlData.containsKey("description"))
			m_Description = m_XmlData.get("description");
	}
	
	// hashmap data's value can be String or bitMap
	public void update(HashMap<String, Object> data) {
		
		if (data == null || m_XmlData == null || m_XmlData.size() <= 0)
			return;
		
		String rootpath = null;
		String desPath = null;
		Bitmap bitmap = null;
		String description = null;
		
		// Only keys already in the loaded XML are handled. Values must be a String for
		// background_slideshow (a source file path) and description, and a Bitmap for preview, or
		// the cast throws ClassCastException. Target file names come from the XML, not from the
		// caller.
		for (Map.Entry entry : data.entrySet()) {
			String key = (String)entry.getKey();
			if (m_XmlData.containsKey(key)) {
				if (key.equals("background_slideshow")) {
					rootpath = (String)entry.getValue();
					desPath = m_RootPath + m_Name + "/" + m_XmlData.get(key);
					
					copyFileToTheme(rootpath, desPath);
				} else if (key.equals("preview")) {
					bitmap = (Bitmap)entry.getValue();
					if (bitmap != null) {
						savePreview(bitmap, m_RootPath + m_Name + "/" + m_XmlData.get(key));
					}
				} else if (key.equals("description")) {
					description = (String)entry.getValue();
					m_Description = description;
					// update Xml
					HashMap<String, Object> query = getXmlData();
					if (query != null && query.size() > 0) {
						updateXml(query);
					}
			
					// Re-reads so m_XmlData and the fields match the file just written.
					readData();
				}
			}
		}
	}
	
	/**
	 * Builds the input for XmlParse.CreateBlankDocument: root maps to theme, and child0, child1
	 * and so on each hold a name/value map. Values come from the fields, so an edited description
	 * is written, and keys other than the four known ones are dropped. Example: a map with
	 * preview, description and color yields only child0 and child1.
	 */
	private HashMap<String, Object> getXmlData() {
		HashMap<String, Object> query = new HashMap<String, Object>();
		query.put("root", "theme");

		String key = null;
		String value = null;
		int count = 0;
		for (Map.Entry entry : m_XmlData.entrySet()){
			key = (String)entry.getKey();
			value = (String)entry.getValue();
			
			boolean bGetIt = true;
			if (key.equals("background_slideshow")) {
				value = m_Slideshow;
			} else if (key.equals("preview")) {
				value = m_Preview;
			} else if (key.equals("identify")) {
				value = m_Identify;
			} else if (key.equals("description")) {
				value = m_Description;
			} else {
				bGetIt = false;
			}
			
			if (bGetIt) {
				HashMap<String, String> sub = new HashMap<String, String>();
				sub.put("name", key);
				sub.put("value", value);
				query.put("child" + count, sub);
				count += 1;
			}
		}
		
		
		return query;
	}
	
	private void updateXml(HashMap<String, Object> query) {
		if (query != null) {
			XmlParse.CreateBlankDocument(query, m_RootPath + m_Name,
					"slideshowtheme.xml");
			// Re-points the parser at the file just written, which sits under the current m_Name.
			m_Parser = new XmlParse(m_RootPath + m_Name + "/slideshowtheme.xml");
		}
	}
	
	/**
	 * Copy errors are logged. Each stream is closed in its own try, so one failing close does
	 * not skip the other.
	 */
	private void copyFileToTheme(String rootPath, String desPath) {
		File scorefile = new File(rootPath);
		InputStream is = null;
		OutputStream os = null;
		
		try {
				is = new FileInputStream(scorefile);
				File fileCopy = new File(desPath);
				os = new FileOutputStream(fileCopy);
				copyFile(is, os);
				
		} catch (IOException excep) {
			Log.e(TAG, "copyFileToTheme failed: " + rootPath + " -> " + desPath, excep);
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException ex) {
			}
			try {
				if (os != null)
					os.close();
			} catch (IOException ex) {
			}
		}
	}

	private void copyFile(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[1024];
		int offset = 0;
		// Writes only the bytes read in each pass, so a short last chunk is not padded.
		while ((offset = is.read(buffer)) != -1) {
			os.write(buffer, 0, offset);
		}
	}
	
	private void savePreview(Bitmap bitmap, String previewPath) {
    	FileOutputStream fOuts = null;
		try {
			if (bitmap != null)  {
				try {
					// If the file cannot be opened the method returns; the finally block still
					// runs but has nothing to close.
					fOuts = new FileOutputStream(previewPath);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				
				try {
					// PNG is lossless, so the quality value 100 has no effect on the output.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOuts);
				} catch (Exception e)  {
					e.printStackTrace();
				}
			
			} else {
				return;
			}
		}finally {
			if (fOuts != null) {
				try {
					fOuts.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public String RootPath() {
		return m_RootPath;
	}

	/**
	 * Paths built in update use the new name at once, so copied and preview files go to the new
	 * directory.
	 */
	public void setName(String name) {
		m_Name = name;
	}
	
	public String Name() {
		return m_Name;
	}

	public String Slideshow() {
		return m_Slideshow;
	}

	public String Identify() {
		return m_Identify;
	}

	public String Description() {
		return m_Description;
	}
}
