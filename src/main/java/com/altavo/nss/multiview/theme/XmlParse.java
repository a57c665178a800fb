/*
 * Reads and writes small flat XML files. Read parses the file at the path given to the constructor
 * and collects the name and text of each element child found under elements with a given tag.
 * CreateBlankDocument writes a document with one root element and a text child per "child" entry
 * of a map, the shape ThemePool.createXML produces. Read asks the parser to reject DOCTYPE
 * declarations when the parser supports that feature.
 */
package com.altavo.nss.multiview.theme;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlParse
{
	  private static final String TAG = "XmlParse";
	  /**
	   * Set by the constructor and read afresh on each Read call.
	   */
	  public String mPath = null;

	  public XmlParse(String path)
	  {
	    mPath = path;
	  }

	  /**
	   * Returns null for a null or empty path, a missing file, or any parse or IO failure, and an
	   * empty map when the tag does not occur. For <theme><description>Blue</description></theme>
	   * and tagname "theme" it returns {description=Blue}.
	   */
	  public HashMap<String, String> Read(String tagname) {
	    NodeList authors = null;
	    String path = mPath;
	    HashMap<String, String> data = null;

	    if ((path != null) && (!path.equals(""))) {
		      File file = new File(path);
		      Element cat = null;
		      if (file.exists()) {
			        data = new HashMap<String, String>();
			        try {
				          DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				          try {
					            // With this feature set, a file containing a DOCTYPE fails to
					            // parse with SAXException and Read returns null; parsers without
					            // the feature skip the setting.
					            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				          }
				          catch (ParserConfigurationException e) {
					            // parser does not support this feature
				          }
				          DocumentBuilder builder = factory.newDocumentBuilder();
				          FileInputStream inputStream = new FileInputStream(file);
				          Document doc;
				          // The finally block closes the stream whether or not parsing throws.
				          try {
					            doc = builder.parse(inputStream);
				          }
				          finally {
					            inputStream.close();
				          }
				          authors = doc.getElementsByTagName(tagname);
				          
				          int i = 0;
				          while (i < authors.getLength()) {
					            // Only element children become keys. If several elements share the tag, later
					            // values overwrite earlier ones for the same key.
					            if (authors.item(i).getNodeType() == Node.ELEMENT_NODE) {
						              cat = (Element)authors.item(i);
						              NodeList catChilds = authors.item(i).getChildNodes();
						              if (catChilds != null) {
							                catChilds.getLength();
							                int j = 0;
							                while (j < catChilds.getLength()) {
								                  Node item = catChilds.item(j);
								                  if (item.getNodeType() == Node.ELEMENT_NODE) {
									                    String key = item.getNodeName();
									                    // getNodeValue searches every descendant of cat for
									                    // this tag and takes the first, so with repeated or
									                    // nested same-named children the first match in
									                    // document order supplies the value.
									                    String value = getNodeValue(key, cat);
									                    data.put(key, value);
									                    
									                    Log.i(TAG,	"XmlParse - tag = " + key);
									                    Log.i(TAG,	"XmlParse - value = " + value);							    
								                  
								                  }
								                  j++;
								                  }
						              }
					            }
					            i++;
				          }
			        }
			        catch (FileNotFoundException e)
			        {
				          return null;
			        }
			        catch (ParserConfigurationException e) {
				          return null;
			        }
			        catch (IOException e) {
				          return null;
			        }
			        catch (SAXException e) {
				          return null;
			        }
		       }
	    }
	    else {
	      return null;
	    }
	    return data;
	  }

	  /**
	   * Returns "" when the element is absent or has no children.
	   */
	  private String getNodeValue(String tag, Element element) {
	    Node tagNode = element.getElementsByTagName(tag).item(0);
	    if (tagNode != null && tagNode.hasChildNodes()) {
	      Node node = tagNode.getFirstChild();
	      while (node != null) {
	        // Returns the first text node, or "" if the element has no direct text.
	        if (node.getNodeType() == Node.TEXT_NODE)
	          return node.getNodeValue();
	        node = node.getNextSibling();
	      }
	    }
	    return "";
	  }

	  /**
	   * A null or empty map writes nothing. The "root" value names the root element, and every key
	   * containing "child" must map to a HashMap with "name" and "value"; other keys are skipped.
	   * Children appear in HashMap iteration order, not by the number in the key. An existing file
	   * at path/name is overwritten, and any exception is only printed, which may leave the file
	   * missing or partial.
	   */
	  public static void CreateBlankDocument(HashMap<String, Object> json, String path, String name)
	  {
	    if ((json == null) || (json.size() <= 0)) {
	      return ;
	    }
	    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	    DocumentBuilder builder = null;
		  
	    try
	    {
	      builder = factory.newDocumentBuilder();
	      Document doc = builder.newDocument();
		      
	      Element root = doc.createElement((String)json.get("root"));
	      doc.appendChild(root);
		      
	      Iterator it = json.entrySet().iterator();
	      while (it.hasNext()) {
	        Map.Entry pairs = (Map.Entry)it.next();
	        String child = (String)pairs.getKey();
		          
	        if ((child.equals("root")))
	          continue;

	        if (!child.contains("child")) {
	          continue;
	        }
	          
	        HashMap v = (HashMap)pairs.getValue();
	        String key = (String)v.get("name");
	        String value = (String)v.get("value");
	          
	        Element e = doc.createElement(key);
	        e.setTextContent(value);
	        root.appendChild(e);
	      }
		      
	      TransformerFactory tf = TransformerFactory.newInstance();
	      // No output properties are set, so the transformer copies the DOM to the stream with its
	      // default settings.
	      Transformer transformer = tf.newTransformer();
	      DOMSource source = new DOMSource(doc);
		      
	      File file = new File(path + "/" + name);
	      FileOutputStream fis = new FileOutputStream(file);
	      // The finally block closes the file stream even when the transform throws.
	      try {
	        transformer.transform(source, new StreamResult(fis));
	      }
	      finally {
	        fis.close();
	      }
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	    }
	  }
	}
