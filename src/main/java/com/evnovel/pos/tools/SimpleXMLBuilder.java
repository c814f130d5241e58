/*
 * Builds an in-memory DOM document under one root element and turns it into an XML string. The
 * constructor creates the document and its root element. addNode appends text elements, optionally
 * with attributes, directly under the root. addSubNode finds its parent by tag name anywhere in
 * the tree, uses the id attribute to choose when several elements share that tag, and creates the
 * parent under the root if none exists. Both build their elements through
 * createTextElementWithAtts, and getStringDocument serializes only what has been added before it
 * is called.
 */
package com.evnovel.pos.tools;

import java.io.StringWriter;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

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

public class SimpleXMLBuilder
{
	private Document document = null;	
	private DocumentBuilderFactory factory = null;
	private DocumentBuilder builder = null;
	private Element root = null;

	public SimpleXMLBuilder(String root_label)
	{
		factory = DocumentBuilderFactory.newInstance();
		try
		{
			builder = factory.newDocumentBuilder();
		}
		catch(ParserConfigurationException pce)
		{
			pce.printStackTrace();
		}		
		document = builder.newDocument();
		root = document.createElement(root_label);
		document.appendChild(root);
	}

	public void addNode(String nodename, String nodeval)
	{
		this.addNode(nodename, nodeval, null);
	}

	public void addNode(String nodename, String nodeval, HashMap<String, String> atts)
	{
		Node node = createTextElementWithAtts(nodename, nodeval, atts);
		root.appendChild(node);
	}
	
	/**
	 * Lookup is by tag name over the whole document, not just the root's children, so a parent can
	 * itself be a sub node, as in the subnode3_1 call in main.
	 */
	public void addSubNode(String nodeparent, String id_value, String subnodename, String subnodeval, HashMap<String, String> subnodeatts)
	{
		Element subnode = createTextElementWithAtts(subnodename, subnodeval, subnodeatts);
		NodeList nlist = document.getElementsByTagName(nodeparent);
		Node nodep = null;
		// With several matches only an element whose id attribute equals id_value receives the
		// subnode; getAttribute returns an empty string when the attribute is absent, and a null
		// id_value matches nothing.
		if(nlist.getLength() > 1)
		{
			for(int i=0; i<nlist.getLength(); i++)
			{
				nodep = nlist.item(i);
				if(id_value != null && ((Element)nodep).getAttribute("id").equals(id_value))
					nodep.appendChild(subnode);
			}
		}
		else if(nlist.getLength() == 1)
		{
			nodep = nlist.item(0);
			nodep.appendChild(subnode);
		}
		else
		{
			// No match: a new, attribute-less parent is created under the root to hold the
			// subnode.
			Node node = document.createElement(nodeparent);
			node.appendChild(subnode);
			root.appendChild(node);
		}
	}	
	
	public String getStringDocument() throws Exception
	{
		String strdoc = null;
		StringWriter strwriter = new StringWriter();
		Transformer serializer = null;
		try
		{
			// A default Transformer copies the DOM unchanged, so the string holds exactly the
			// built tree.
			serializer = TransformerFactory.newInstance().newTransformer();
			serializer.transform(new DOMSource(document), new StreamResult(strwriter));
			strdoc = strwriter.getBuffer().toString();
		}
		catch(Exception ex)
		{
			throw ex;
		}		
		return strdoc;
	}

	private Element createTextElementWithAtts(String nodename, String nodeval, HashMap<String, String> atts)
	{
		Element elem = document.createElement(nodename);
		String attrib;

		if(atts != null)
		{
			Set<String> set = atts.keySet();
			Iterator<String> i = set.iterator();
			while(i.hasNext())
			{
				attrib = i.next();
				elem.setAttribute(attrib, atts.get(attrib));
			}
		}
		// The text node comes after the attributes are set; an empty nodeval still adds an empty
		// text node, which lets a parent such as node4 in main hold sub nodes.
		elem.appendChild(document.createTextNode(nodeval));
		return elem;
	}

	/**
	 * Demonstrates each placement case and prints the serialized result.
	 */
	public static void main(String [] args)
	{
		SimpleXMLBuilder xmlb = new SimpleXMLBuilder("root");
		HashMap<String, String> atts = new HashMap<String, String>();
		long idval;

		xmlb.addNode("node1", "node1 value");
		xmlb.addNode("node2", "node2 value");

		atts.put("args", "val args");
		// node3 does not exist yet, so it is created under the root with subnode3_1 inside it.
		xmlb.addSubNode("node3", null, "subnode3_1", "subnode3_1 value", atts);
		xmlb.addSubNode("subnode3_1", null, "subnode3_1_1", "subnode3_1_1 value", null);
	
		xmlb.addNode("node4", "");
		xmlb.addSubNode("node4", null, "subnode4_1", "subnode4_1_val", null);
		xmlb.addSubNode("node4", null, "subnode4_2", "subnode4_2_val", null);

		/* node with same name and attribute id - 1st instance */
		atts.clear();
		idval = Calendar.getInstance().getTimeInMillis();
		atts.put("id", ""+idval);
		xmlb.addNode("node5", "", atts);
		xmlb.addSubNode("node5", null, "subnode5_1", "subnode5_1_val", null);
		/* node with same name and attribute id - 2nd instance */
		atts.clear();
		idval = Calendar.getInstance().getTimeInMillis()+1;
		atts.put("id", ""+idval);
		xmlb.addNode("node5", "", atts);
		// Two node5 elements now exist, so the id passed here selects the second one; the earlier
		// call with a null id relied on there being only one node5.
		xmlb.addSubNode("node5", ""+idval, "subnode5_2", "subnode5_2_val", null);

		try
		{
			System.out.println(new StringBuilder("xmlstring: [").append(xmlb.getStringDocument()).append("]").toString());	
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
