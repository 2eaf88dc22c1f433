package ec.gov.sri.dimm.mid.validacion.servicios.util;

import ec.gov.sri.validacion.Analisis;
import ec.gov.sri.validacion.AnalisisEstandar;
import ec.gov.sri.validacion.Critica;
import ec.gov.sri.validacion.CriticaEstandar;
import ec.gov.sri.validacion.EvaluadorEstricto;
import ec.gov.sri.validacion.Severidad;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Valida un archivo del anexo MID contra su esquema (los XSD del anexo). Cada error del esquema es
 * una critica; la validacion sigue hasta el final del archivo salvo que este mal formado.
 */
public class ValidacionSchema {

	private static final String RUTA_XSD = "/ec/gov/sri/anexo/mid/xsd/";

	public Analisis validarXmlIfi(InputStream xml) throws SAXException, IOException {
		return validarXml("ifi_v01.xsd", xml);
	}

	public Analisis validarXmlCourier(InputStream xml) throws SAXException, IOException {
		return validarXml("courier_v01.xsd", xml);
	}

	private Analisis validarXml(String xsd, InputStream xml) throws SAXException, IOException {
		final List<Critica> criticas = new ArrayList<Critica>();
		// por URL, para que se resuelva el include de mid_tipos_v01.xsd
		Validator validator = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
				.newSchema(ValidacionSchema.class.getResource(RUTA_XSD + xsd)).newValidator();
		// el archivo validado no lee DTD, entidades ni esquemas externos
		validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
		validator.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
		validator.setErrorHandler(new ErrorHandler() {
			public void warning(SAXParseException e) {
				criticas.add(critica(Severidad.ADVERTENCIA, e));
			}

			public void error(SAXParseException e) {
				criticas.add(critica(Severidad.ERROR, e));
			}

			public void fatalError(SAXParseException e) throws SAXException {
				criticas.add(critica(Severidad.ERROR, e));
				throw e;
			}
		});
		try (InputStream entrada = xml) {
			validator.validate(new StreamSource(entrada));
		} catch (SAXParseException e) {
			// archivo mal formado: su critica ya esta registrada
		}
		return new AnalisisEstandar(criticas, new EvaluadorEstricto().evaluar(criticas));
	}

	private static Critica critica(Severidad severidad, SAXParseException e) {
		return new CriticaEstandar(1L, severidad, "\r\nLínea " + e.getLineNumber() + ", columna "
				+ e.getColumnNumber() + ": " + e.getMessage());
	}
}
