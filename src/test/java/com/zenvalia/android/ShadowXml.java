package com.zenvalia.android;

import android.util.Xml;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Host fix for Robolectric: Xml.parse(InputStream, Encoding, ContentHandler) needs the native
 * Expat parser, which the host lacks (UnsatisfiedLinkError in ExpatParser). The JDK's SAX parser,
 * namespace aware as Expat is, feeds the same handler.
 */
@Implements(Xml.class)
public class ShadowXml {
	@Implementation
	protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler handler)
			throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// With namespaces on, the handler gets uri and localName filled in, as it does with Expat.
		factory.setNamespaceAware(true);
		XMLReader reader = factory.newSAXParser().getXMLReader();
		reader.setContentHandler(handler);
		InputSource source = new InputSource(in);
		// Turns Xml.Encoding names into charset names, for example UTF_8 into UTF-8 and ISO_8859_1
		// into ISO-8859-1.
		source.setEncoding(encoding.name().replace('_', '-'));
		// Parse errors propagate as exceptions, as the real method throws SAXException.
		reader.parse(source);
	}
}
