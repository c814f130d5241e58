/*
 * Checks the XML string built from top-level nodes and from sub-nodes placed by parent tag and id.
 */
package com.evnovel.pos.tools;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Test;

public class SimpleXMLBuilderTest
{
	private static HashMap<String, String> id(String value)
	{
		HashMap<String, String> atts = new HashMap<String, String>();
		atts.put("id", value);
		return atts;
	}

	@Test
	public void buildsNodesAndPlacesSubNodesByTheParentRules() throws Exception
	{
		SimpleXMLBuilder xmlb = new SimpleXMLBuilder("ticket");
		xmlb.addNode("shop", "main");
		xmlb.addNode("line", "a", id("1"));
		xmlb.addNode("line", "b", id("2"));
		// No total node exists yet, so a new total element is appended to the root to hold sum.
		xmlb.addSubNode("total", null, "sum", "9", null);
		// shop has no id attribute, and the key is not applied to it.
		xmlb.addSubNode("shop", "ignored", "till", "3", null);
		// Key "2" matches the id attribute and selects the second line.
		xmlb.addSubNode("line", "2", "qty", "5", null);
		// With a null key, qty 7 lands under neither line, as the expected string shows.
		xmlb.addSubNode("line", null, "qty", "7", null);
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?><ticket>"
			+ "<shop>main<till>3</till></shop><line id=\"1\">a</line><line id=\"2\">b<qty>5</qty></line>"
			+ "<total><sum>9</sum></total></ticket>", xmlb.getStringDocument());
	}
}
