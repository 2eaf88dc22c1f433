/*
 * Converts a TalonMid to and from XML with XStream, using the aliases declared on TalonMid and
 * MidTalonSumas.
 */
package ec.gov.sri.anexo.servicio.mid.talon;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import ec.gov.sri.anexo.servicio.core.talon.TalonBase;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

import org.apache.log4j.Logger;

public class TalonMidToXml {
	private static final String NL = System.getProperty("line.separator");
	private static final Logger log = Logger.getLogger(TalonMidToXml.class);
	
	public static String toXml(TalonMid c) {
		XStream xstream = new XStream(new DomDriver());
		xstream.processAnnotations(TalonMid.class);
		xstream.processAnnotations(MidTalonSumas.class);
		Writer w = new StringWriter();
		try {
			// The XML declaration and a platform line separator are written by hand ahead of the
			// XStream output.
			w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			w.write(NL);
			xstream.toXML(c, w);
		} catch (IOException e) {
			if (log.isDebugEnabled()) {
				log.debug(e.getMessage());
			}
		}
		return w.toString();
	}

	public static TalonMid fromXml(String c) {
		XStream xstream = new XStream();
		// Deserialization is limited to the two talon classes and to types in the talon and core
		// talon packages; other types in the input are rejected by XStream's security framework.
		XStream.setupDefaultSecurity(xstream);
		xstream.allowTypes(new Class[] { TalonMid.class, MidTalonSumas.class });
		xstream.allowTypesByWildcard(new String[] {
				TalonMid.class.getPackage().getName() + ".*",
				TalonBase.class.getPackage().getName() + ".*" });
		xstream.processAnnotations(TalonMid.class);
		xstream.processAnnotations(MidTalonSumas.class);
		return (TalonMid) xstream.fromXML(c);
	}

}
