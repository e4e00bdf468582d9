/*
 * Holds one parsed XML document in a lazily created singleton; each loadConfigXML call replaces
 * it.
 */
package com.jaltalin.thirdsdk;

import org.dom4j.Document;
import org.dom4j.io.SAXReader;

import java.io.IOException;
import java.io.InputStream;

/**
 * The game's assets/config.xml, loaded once by ThirdSdkManager.init.
 */
public class GameConfig {

	private static GameConfig m_instance;
	private Document m_doc;

	public static GameConfig sharedInstance() {
		if (m_instance == null) {
			m_instance = new GameConfig();
		}
		return m_instance;
	}

	/**
	 * Parses the stream as XML and keeps the document. A stream that is not XML throws IOException.
	 */
	public void loadConfigXML(InputStream inputStream) throws IOException {
		SAXReader saxReader = new SAXReader();
		try {
			// 禁止DTD，防止外部实体注入
			saxReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			m_doc = saxReader.read(inputStream);
		} catch (Exception e) {
			// Any reader or parse failure, including a DOCTYPE refused above, surfaces as this
			// IOException with the cause kept.
			throw new IOException("config.xml is not valid XML", e);
		} finally {
			// The stream is closed on success and failure alike, so callers must not reuse it.
			inputStream.close();
		}
	}
}
