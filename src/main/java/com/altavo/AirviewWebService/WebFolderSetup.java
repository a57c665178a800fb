/*
 * Installs the bundled web documents on the device and prepares the folder the web server
 * publishes. DeployWebDoc copies the asset folder into /data/data/<package>/ only when no copy
 * exists there yet or the bundled configs.xml version is higher than the installed one.
 * SetupAirView then deletes the folder under the web root, copies WebDoc/AirView into it and opens
 * up its permissions. The web root and AirView root names are static state that SetWebRoot and
 * SetAirViewRoot must set before SetupAirView runs, and the resulting paths are kept for the two
 * getters.
 */
package com.altavo.AirviewWebService;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import nss.utils.Logger;

import org.xmlpull.v1.XmlPullParser;

public class WebFolderSetup {
	static String TAG = WebFolderSetup.class.getCanonicalName();
	static String WEBDOC_PATH = "WebDoc";
	static private String g_WebRoot;
	static private String g_AirViewRoot;
	static private String g_WebPath_AirView;
	static private String g_WebPath_AirViewRoot;
	
	/**
	 * Result of comparisonVersion; only Increasing lets a bundled copy replace the installed one,
	 * so every format error also blocks the update.
	 */
	enum VersionResult
	{
		Decreasing(0),
		Increasing(1),
		Equal(2),
		FormatError_Digit_Number(3),
		FormatError_Negative(4),
		FormatError_Eception(5)
		;
		
		private final int value;
		private VersionResult(int value){
			this.value = value;
		}
		public int getValue(){
			return value;
		}
	}
	
	public static void SetWebRoot( String webPath )
	{
		g_WebRoot = webPath;
	}
	
	public static void SetAirViewRoot( String path )
	{
		g_AirViewRoot = path;
	}
	
	/**
	 * Copies the asset folder over the installed one only when isNewWebDoc approves; files found
	 * only in the installed copy are left in place.
	 */
	public static void DeployWebDoc(String folder, Context context)
	{
		if( isNewWebDoc( folder, context ) ){			
			copyFileOrDirFromAsset( folder, context );
		}
		
	}

	public static void SetupAirView( String path, Context context )
	{
		String root = "";
		String airViewPath = "";
		String src = "";
		// Deploying first makes sure WebDoc/AirView exists in app storage before it is used as the
		// copy source below.
		DeployWebDoc( WEBDOC_PATH, context );
		root = "/data/data/" + context.getPackageName() + "/" + g_WebRoot + "/" + g_AirViewRoot;
		// The published folder is removed as a whole, so files dropped from a newer web version do
		// not linger.
		deleteDirectory( new File( root ) );
		
		g_WebPath_AirViewRoot = "/data/data/" + context.getPackageName() + "/" + g_WebRoot + "/" + g_AirViewRoot;
		// With a path, the files go into that subfolder of the AirView root; without one, straight
		// into the root; either way GetWebPath_AirView returns the chosen target.
		if( path != null )
		{
			src = "/data/data/" + context.getPackageName() + "/" + WEBDOC_PATH + "/AirView";
			airViewPath = "/data/data/" + context.getPackageName() + "/" + g_WebRoot + "/" + g_AirViewRoot + "/" + path;
			g_WebPath_AirView = airViewPath;
			copyDirectory( src, airViewPath);
		}
		else
		{
			src = "/data/data/" + context.getPackageName() + "/" + WEBDOC_PATH + "/AirView";
			airViewPath = "/data/data/" + context.getPackageName() + "/" + g_WebRoot + "/" + g_AirViewRoot;
			g_WebPath_AirView = airViewPath;
			copyDirectory( src, airViewPath);
		}
		
		try{
			// Runtime.exec starts chmod without waiting for it, so the permission change may still
			// be running when this method returns.
			Runtime.getRuntime().exec("chmod -R 755 /data/data/" + context.getPackageName() + "/" + g_WebRoot );
		}catch(IOException e){
			e.printStackTrace();
		}		
	}
	
	public static String GetWebPath_AirView()
	{
		return g_WebPath_AirView;
	}
	
	public static String GetWebPath_AirViewRoot()
	{
		return g_WebPath_AirViewRoot;
	}
	
	private static void copyFileOrDirFromAsset(String path, Context context) {
		AssetManager assetManager = context.getAssets();
		String assets[] = null;
		try {
			// An asset path that lists no children is treated as a file; otherwise the matching
			// directory is created and each child is copied recursively, parent before children,
			// so mkdir only ever needs to create one level.
			assets = assetManager.list(path);
			if (assets.length == 0) {
				copyFileFromAsset(path, context);
			} else {
				String fullPath = "/data/data/" + context.getPackageName() + "/" + path;
				File dir = new File(fullPath);
				if (!dir.exists())
					dir.mkdir();
				for (int i = 0; i < assets.length; ++i) {
					copyFileOrDirFromAsset(path + "/" + assets[i], context);
				}
			}
		} catch (IOException ex) {
			Log.e("tag", "I/O Exception", ex);
		}
	}
	
	private static void copyFileFromAsset(String filename, Context context) {
		AssetManager assetManager = context.getAssets();

		InputStream in = null;
		OutputStream out = null;
		try {
			in = assetManager.open(filename);
			// The target mirrors the asset path under the app data folder, whose parent directory
			// the recursive caller has already created.
			String newFileName = "/data/data/" + context.getPackageName() + "/" + filename;
			out = new FileOutputStream(newFileName);

			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			in = null;
			out.flush();
			out.close();
			out = null;
		} catch (Exception e) {
			Log.e("tag", e.getMessage());
		} finally {
			if (in != null) {
				try { in.close(); } catch (IOException e) {}
			}
			if (out != null) {
				try { out.close(); } catch (IOException e) {}
			}
		}

	}

	/**
	 * Recursive copy from one path to another; a missing source copies nothing, and an exception
	 * is printed inside the call where it occurs while the caller goes on with its next entry.
	 */
	public static void copyDirectory(String sourceLocation, String targetLocation)
	{
		try{
			File source = new File( sourceLocation );
			File target = new File( targetLocation );	
	        if (source.exists() == true) {
	            if (source.isDirectory()) {
	                
	                // if directory not exists, create it
	                if (!target.exists()) {
	                    // mkdirs also creates missing parents, so the target can lie several
	                    // levels deep.
	                    target.mkdirs();
	                    System.out.println("Target Directory "
	                            + target
	                            + " dose not exist, create it.");
	                }
	                
	                File[] children = source.listFiles();
	                for (File file : children) {
	                    
	                    // get filename
	                    String fileName = file.getName();
	                    
	                    // construct old file
	                    File oldFile = new File(source, fileName);
	                    
	                    // construct new file
	                    File newFile = new File(target, fileName);
	                    
	                    // recursive copy
	                    copyDirectory(oldFile.getCanonicalPath(), newFile.getCanonicalPath());
	                    System.out.println("Recursive copy from "
	                            + oldFile.getCanonicalPath() + " to "
	                            + newFile.getCanonicalPath());

	                }
	            } else {
	               copyFile(source, target);
	            }
	        } 
		}catch(Exception e){
			e.printStackTrace();
		}

    }
    
	private static void copyFile(File source, File target) throws FileNotFoundException, IOException
	{
		// open input stream
        InputStream input = new FileInputStream(source);
        // open output stream
        
        OutputStream output = null;
        try {
        output = new FileOutputStream(target);
 
        // buffer size 1k
        byte[] buf = new byte[1024];
        int bytesRead;

        // Stopping at a non-positive count still copies the whole file, since a read into a
        // non-empty buffer returns -1 only at end of file.
        while ((bytesRead = input.read(buf)) > 0) {
            output.write(buf, 0, bytesRead);
        }

        input.close();
        input = null;
        output.close();
        output = null;	
        } finally {
            if (input != null) {
                try { input.close(); } catch (IOException e) {}
            }
            if (output != null) {
                try { output.close(); } catch (IOException e) {}
            }
        }
	}
    
    /**
     * Deletes children depth-first so each directory is empty before its own delete; the result
     * only reports whether the top-level path itself was deleted, for example false when it never
     * existed.
     */
    public static boolean deleteDirectory(File path) {  
        if (path.exists()) {  
            File[] files = path.listFiles();  
            for (int i = 0; i < files.length; i++) {  
                if (files[i].isDirectory()) {  
                    deleteDirectory(files[i]);  
                } else {  
                    files[i].delete();  
                }
            }
        }  
        return (path.delete());  
    }   
    
	private static boolean isNewWebDoc( String path, Context context )
	{
		if( isWebDocExist( path, context ) )
		{
			String oldVer = null;
			String newVer = null;
			oldVer = GetWebDocVersion( "/data/data/" + context.getPackageName() + "/" + path );
			newVer = GetWebDocVersionFormAssertRes( path, context );

	        Logger.OutputLog(2, "AirView oldVersion : " + oldVer + " newVersion : " + newVer);
	        if( oldVer != null )
	        {
	        	if( newVer == null )
	        		return false;
	        	
	        	if( comparisonVersion( oldVer, newVer ) != VersionResult.Increasing ){
	        		return false;
	        	}	        		
	        }
		}
		return true;
	}
	
	private static boolean isWebDocExist( String folderPath, Context context )
	{
        String packageDir = "/data/data/" + context.getPackageName() + "/" + folderPath; 
        File file = new File( packageDir );
        if( !file.exists() )
        	return false;
        
        return true;
	}
	
	private static String GetWebDocVersion(String folder)
	{
		// Takes the version attribute of the first configs element in folder/configs.xml and stops
		// parsing there; returns null when the file, element or attribute is missing or the XML
		// fails to parse.
		String version = null;
		InputStream inputStream = null;
		try
		{
			File file = new File(folder + "/configs.xml");
			inputStream = new FileInputStream(file);
	        XmlPullParser parser = Xml.newPullParser();
	        parser.setInput(inputStream, "utf-8");	 
	        int eventType = parser.getEventType();
	        parse:
	        while (eventType != XmlPullParser.END_DOCUMENT) {
	        	switch (eventType) {
	        		case XmlPullParser.START_DOCUMENT:
	        			break;
	        		case XmlPullParser.START_TAG:
	        			if ("configs".equals(parser.getName())){
	        				for(int i = 0; i < parser.getAttributeCount(); i++){
	        					if( parser.getAttributeName(i).equals("version") ){
	        						version = parser.getAttributeValue(i);
	        						break;
	        					}
	        				}
	        				break parse;
	        			}
	        			break;
	        		case XmlPullParser.END_TAG:
	        			break;
	        		default:
	        			break;
	        	}
	        	eventType = parser.next();
	        }
	        inputStream.close();
		}
		catch( Exception e )
		{
			Log.e(TAG, "Failed to read config version", e);
		}
		finally
		{
			if( inputStream != null )
			{
				try { inputStream.close(); } catch( IOException e ) {}
			}
		}
        
        return version;
	}
	
	private static String GetWebDocVersionFormAssertRes( String folder, Context context )
	{
		// Same lookup as GetWebDocVersion, but reads configs.xml from the app's assets instead of
		// the file system.
		String version = null;
		InputStream inputStream = null;
		try
		{
	        AssetManager am = context.getAssets();
	        am.list( folder + "/configs.xml" );
	        inputStream = am.open(folder + "/configs.xml");
	        XmlPullParser parser = Xml.newPullParser();
	        parser.setInput(inputStream, "utf-8");	 
	        int eventType = parser.getEventType();
	        parse:
	        while (eventType != XmlPullParser.END_DOCUMENT) {
	        	switch (eventType) {
	        		case XmlPullParser.START_DOCUMENT:
	        			break;
	        		case XmlPullParser.START_TAG:
	        			if ("configs".equals(parser.getName())){
	        				for(int i = 0; i < parser.getAttributeCount(); i++){
	        					if( parser.getAttributeName(i).equals("version") ){
	        						version = parser.getAttributeValue(i);
	        						break;
	        					}
	        				}
	        				break parse;
	        			}
	        			break;
	        		case XmlPullParser.END_TAG:
	        			break;
	        		default:
	        			break;
	        	}
	        	eventType = parser.next();
	        }
	        inputStream.close();
		}
		catch( Exception e )
		{
			Log.e(TAG, "Failed to read bundled config version", e);
		}
		finally
		{
			if( inputStream != null )
			{
				try { inputStream.close(); } catch( IOException e ) {}
			}
		}
        return version;
	}
	
	private static VersionResult comparisonVersion(String oldVersion, String newVersion)
	{
		// Both versions must consist of exactly four dot-separated non-negative integers.
		int count = 4; // format xx.xx.xx.xx has 4 numbers
		VersionResult result = VersionResult.Equal;
		// The -1 limit keeps trailing empty parts, so 1.2.3. splits into four parts whose empty
		// last one fails parsing and gives FormatError_Eception.
		String[] oldArray = oldVersion.split("\\.", -1);
		String[] newArray = newVersion.split("\\.", -1);
		if( oldArray.length != count || newArray.length != count )
			return VersionResult.FormatError_Digit_Number;
					
		long [] oldVer = new long[count];
		long [] newVer = new long[count];
		for( int i = 0 ; i < oldArray.length ; i++ ){
			try
			{
				oldVer[i] = Integer.parseInt( oldArray[i] );
				if( oldVer[i] < 0 )
					return VersionResult.FormatError_Negative;
			}
			catch( NumberFormatException e )
			{
				return VersionResult.FormatError_Eception;
			}
		}
		
		for( int i = 0 ; i < newArray.length ; i++){
			try
			{
				newVer[i] = Integer.parseInt( newArray[i] );
				if( newVer[i] < 0 )
					return VersionResult.FormatError_Negative;
			}
			catch( NumberFormatException e )
			{
				return VersionResult.FormatError_Eception;
			}
		}
		
		for( int i = 0 ; i < newVer.length ; i++ )
		{
			if( newVer[i] > oldVer[i] )
			{
				result = VersionResult.Increasing;
				break;
			}
			
			if( newVer[i] < oldVer[i] )
			{
				result = VersionResult.Decreasing;
				break;
			}
		}
		
		return result;
	}
}
