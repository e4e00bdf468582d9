/*
 * Checks that loadConfigXML turns a stream that is not XML into an IOException.
 */
package com.jaltalin.thirdsdk;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;

public class GameConfigTest {

	@Test(expected = IOException.class)
	public void aStreamThatIsNotXmlIsRefused() throws IOException {
		GameConfig.sharedInstance().loadConfigXML(new ByteArrayInputStream("not xml".getBytes()));
	}
}
