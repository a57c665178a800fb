/*
 * Sends GET, POST and PUT requests through HttpURLConnection and parses a successful response body
 * as a JSON object. Each public method passes its method string to sendHttpURLConnection. That
 * method form-encodes params for non-GET calls, applies headers, writes the body and reads the
 * reply through changeInputStream. A non-200 status returns null instead of throwing, while
 * network and JSON failures are logged and rethrown.
 */
package com.altavo.nss.multiview.OAuth;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Http {

    private static final String TAG = "Http";
	
    /**
     * Charset used both to URL-encode body parameters and to decode the response bytes.
     */
    private String encode = "UTF-8";

    public JSONObject get(URL url) throws IOException, JSONException
    {
    	return get(url, null);
    }
    
    public JSONObject get(URL url, Map<String, String> headers) throws IOException, JSONException
    {
        JSONObject jsonObject = sendHttpURLConnection(url, "GET", headers, null);
    	return jsonObject;
    }

    /**
     * Params are sent as key=value pairs joined by &; null or empty params send no body.
     */
    public JSONObject post(URL url, Map<String, String> headers, Map<String, String> params) throws IOException, JSONException
    {
        JSONObject jsonObject = sendHttpURLConnection(url, "POST", headers, params);
    	
    	return jsonObject;
    }

    public JSONObject put(URL url, Map<String, String> headers, Map<String, String> params) throws IOException, JSONException
    {
        JSONObject jsonObject = sendHttpURLConnection(url, "PUT", headers, params);
    	
    	return jsonObject;
    }
    
    /**
     * Returns the parsed JSON for HTTP 200, else null. An IOException inside the inner try is
     * logged as error0 and then again as error2, because the outer catch sees the rethrown
     * exception; a failure in openConnection logs only error2.
     */
    private JSONObject sendHttpURLConnection(URL url, String method, 
    							Map<String, String> headers, Map<String, String> params) 
    									throws IOException, JSONException
    {
        try
        {
        JSONObject jsonObject = null;
        
        HttpURLConnection conn = (HttpURLConnection)url.openConnection();

        StringBuilder postParam = new StringBuilder();
        DataOutputStream dos;
        
    	// build the form-encoded body for non-GET requests
        if (!method.equals("GET"))
        {
        	if (params != null && !params.isEmpty())
        	{
        		// Puts & between pairs but not before the first. For params {a="x y", b="1"} the
        		// body is a=x+y&b=1, with pair order following the map's iteration order.
        		boolean firstflag = true;
		        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
		        for (; it.hasNext();)
		        {
		            Map.Entry<String, String> entry = it.next();
		            
		            if (firstflag)
		            	firstflag = false;
		            else
		            	postParam.append("&");

		            postParam.append(URLEncoder.encode(entry.getKey(), encode));
		            postParam.append("=");
		            postParam.append(URLEncoder.encode(entry.getValue(), encode));
		        }
        	}
        }
        
        try
        {
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(20000);
            conn.setRequestMethod(method);
            conn.setUseCaches (false);
            
        	// Headers must be set before getOutputStream or getResponseCode, since either call
        	// connects and later property changes are rejected.
        	if (headers != null)
        	{
		        for (Map.Entry<String, String> entry : headers.entrySet())
		        	conn.setRequestProperty(entry.getKey(), entry.getValue());
        	}

        	// URL-encoded text is plain ASCII, so writeBytes, which keeps only the low byte of
        	// each char, sends it intact.
        	if (postParam.length() > 0)
        	{
        		// Send post request
        		conn.setDoOutput(true);
        		dos = new DataOutputStream(conn.getOutputStream());
        		dos.writeBytes(postParam.toString());
        		dos.flush();
        		dos.close();
            }
        	
            if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
                InputStream is = conn.getInputStream();
                String output = changeInputStream(is);
            	
                jsonObject = new JSONObject(output);
            }
            else
            	// error!
            	Log.e(TAG, "error " + conn.getResponseCode());
        }
        catch (IOException e)
        {
        	Log.e(TAG, "error0");
        	throw e;
        }
        catch (JSONException e)
        {
        	Log.e(TAG, "error1");
        	throw e;
        }
        finally
        {
            conn.disconnect();
        }

        return jsonObject;
        }
        catch (IOException e)
        {
        	Log.e(TAG, "error2");
        	throw e;
        }
    }
    
    /**
     * Buffers the whole stream in 2048-byte chunks before decoding, so a multi-byte UTF-8
     * character split across two reads still decodes correctly; a null stream gives an empty
     * string.
     */
    private String changeInputStream(InputStream is) throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[2048];
        int length = 0;
        String jsonString = "";

        if(is != null)
        {
            while( (length = is.read(buffer)) != -1)
            	baos.write(buffer, 0, length);

            byte[] raw = baos.toByteArray();
            jsonString = new String(raw, encode);
        }

        return jsonString;
    
    }
}
