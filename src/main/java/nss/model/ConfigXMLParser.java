/*
 * Contract for reading a named section as a string map, and a single value by section and key.
 */
package nss.model;

import java.util.HashMap;

public interface ConfigXMLParser {
	public HashMap<String, String> GetSection( String conf, String sectionName );
	public String GetValue( String strSectionName , String strKeyName, String strInit);
}
