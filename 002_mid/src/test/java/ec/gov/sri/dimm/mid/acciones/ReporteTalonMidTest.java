/*
 * Fills the compiled talon report under target/classes with the same parameter names the talon
 * action sends and a bean data source with no records, then checks that the output has one page
 * and that the RUC, total-records and period values appear as printed texts. With no records, only
 * the report's non-detail content prints, so the page shows parameter values only.
 */
package ec.gov.sri.dimm.mid.acciones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.junit.Test;

/**
 * El talon compilado por el build se llena, como en MidVisorJasperPage (sin filas), con los
 * parametros que pasa MidReporteTalonAction y da una sola pagina con los valores.
 */
public class ReporteTalonMidTest {

	@Test
	public void llenaUnaPaginaConLosTotales() throws Exception {
		// Filling measures text through AWT, so headless mode lets the test run without a display.
		System.setProperty("java.awt.headless", "true");
		Map<String, Object> params = new HashMap<String, Object>();
		// Paths are relative to the working directory, so the test needs the module's build output
		// (logo and compiled .jasper) to exist.
		params.put("p_pathToImage", "target/classes/icons/logo.jpg");
		params.put("ruc", "1790011674001");
		params.put("periodoFiscal", "MARZO - 2010");
		params.put("regEntrada", "12");
		params.put("regSalida", "8");
		params.put("totalRegistros", "20");
		params.put("montoTrx", new BigDecimal("152340.75"));
		params.put("isd", new BigDecimal("1234.56"));
		params.put("regEntradaRev", "2");
		params.put("regSalidaRev", "1");
		params.put("totalRegReversado", "3");
		params.put("montoTrxRev", new BigDecimal("5000.00"));
		params.put("isdRev", new BigDecimal("20.00"));
		params.put("montoTrxSalida", new BigDecimal("98765.43"));
		params.put("montoTrxSalidaRev", new BigDecimal("2000.00"));

		// The three-argument fillReport loads the compiled report from this file path.
		JasperPrint documento = JasperFillManager.fillReport(
				"target/classes/reportes/reporteTalonMid.jasper", params,
				new JRBeanCollectionDataSource(null));

		assertEquals(1, documento.getPages().size());
		List<String> textos = new ArrayList<String>();
		// getFullText returns each text element's printed text, and only the first page is
		// scanned.
		for (JRPrintElement elemento : documento.getPages().get(0).getElements()) {
			if (elemento instanceof JRPrintText) {
				textos.add(((JRPrintText) elemento).getFullText());
			}
		}
		assertTrue(textos.toString(), textos.contains("1790011674001"));
		// List.contains compares whole strings, so this matches only an element printed as exactly
		// "20" (totalRegistros); "20.00" from isdRev would not match.
		assertTrue(textos.toString(), textos.contains("20"));
		assertTrue(textos.toString(), textos.contains("MARZO - 2010"));
	}
}
