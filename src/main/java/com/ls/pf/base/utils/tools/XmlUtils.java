/*
 * Parses XML files or streams into DOM Documents, building a new default DocumentBuilderFactory on
 * each call and passing any parser exception to the caller.
 */
package com.ls.pf.base.utils.tools;

import java.io.File;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * DOM parsing of XML files and streams.
 */
public class XmlUtils {

	public static Document parse(File file) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
	}

	public static Document parse(InputStream in) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
	}
}
