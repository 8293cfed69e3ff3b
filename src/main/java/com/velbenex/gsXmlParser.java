/*
 * Wraps an XmlPull parser. parsingStr or parsingUrl sets the input, then getPostId walks the
 * events and returns the text of the post_id element. The current event is kept in m_parserEvent,
 * which starts at 0 (START_DOCUMENT) and carries over between calls.
 */
package com.velbenex;

import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class gsXmlParser {
	public XmlPullParserFactory m_parserFactory;
	public XmlPullParser m_parser;
	public int m_parserEvent;
	
	public gsXmlParser() throws XmlPullParserException {
		m_parserFactory = XmlPullParserFactory.newInstance();
		m_parser = m_parserFactory.newPullParser();
	}
	
	public void parsingStr(String str) throws XmlPullParserException {
		m_parser.setInput(new StringReader(str));
	}
	public void parsingUrl(String Url) throws XmlPullParserException, MalformedURLException, IOException {
		// The stream is decoded as EUC-KR.
		m_parser.setInput((new URL(Url)).openStream(), "euc-kr");
	}
	public void parsingXmlDoc() {
		if( m_parserEvent != XmlPullParser.END_DOCUMENT ) {
			switch( m_parserEvent ) {
				case XmlPullParser.START_DOCUMENT:break;
				case XmlPullParser.START_TAG:
					break;
				case XmlPullParser.END_TAG:
					break;
			}
		}
	}
	
	/**
	 * Keeps the name of the last start tag and clears it on any non-text event, so only text right
	 * after the post_id start tag is taken. For example, <r><post_id>42</post_id></r> gives "42",
	 * and a document without the element gives null. The method leaves m_parserEvent at
	 * END_DOCUMENT, so a second call returns null unless the field is reset.
	 */
	public String getPostId() throws XmlPullParserException, IOException {
		String tag = null;
		String postid = null;
		
		while( m_parserEvent != XmlPullParser.END_DOCUMENT ) {
			switch( m_parserEvent ) {
				case XmlPullParser.START_TAG:
					tag = m_parser.getName();
					break;
				case XmlPullParser.TEXT:
					if( tag.equals("post_id") )
						postid = m_parser.getText();
					break;
				default:
					tag = "";
			}
			m_parserEvent = m_parser.next();
		}
		return postid;
	}
}
