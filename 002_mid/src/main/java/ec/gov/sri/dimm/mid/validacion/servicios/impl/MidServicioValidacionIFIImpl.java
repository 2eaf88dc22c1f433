/*
 * Validates an IFI MID annex file in two passes over the same path. The first pass reads the
 * header so the variables carry the fiscal year and month. The second pass runs the IFI concept
 * parser with the duplicate and reversal callbacks. ReversosIfi keys each saved IFI final
 * transaction by four fields and contains no informant field. A reversal therefore matches an
 * original from any saved annex.
 */
package ec.gov.sri.dimm.mid.validacion.servicios.impl;

import ec.gov.sri.anexo.Anexo;
import ec.gov.sri.anexo.servicio.mid.validaciones.digester.ParserAnexoMidIfi;
import ec.gov.sri.anexo.servicio.mid.validaciones.digester.ParserValidacionIfi;
import ec.gov.sri.dimm.mid.validacion.servicios.MidServicioValidacionIFI;
import ec.gov.sri.validacion.Critica;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * Valida un anexo MID de IFI con los conceptos del anexo ({@link ParserValidacionIfi}).
 */
public class MidServicioValidacionIFIImpl extends MidServicioValidacionBase implements MidServicioValidacionIFI {

	private static final String TIPO_DOCUMENTO = "IFI";

	public List<Critica> validarArchivo(String path) throws IOException {
		Anexo anexo;
		try (InputStream xml = new FileInputStream(path)) {
			anexo = new ParserAnexoMidIfi().extraerAnexo(xml);
		}
		ParserValidacionIfi parser = new ParserValidacionIfi(crearVariables(TIPO_DOCUMENTO, anexo));
		// The file is reopened because the header parse already read the first stream.
		try (InputStream xml = new FileInputStream(path)) {
			return criticasRechazo(parser.parse(crearCallbackDuplicados(), new ReversosIfi(), xml));
		}
	}

	/**
	 * Recibe ("IFI", numeroTrx, fechaTrxOrig, tipoTrxRev, motTrxRev): la transaccion original se
	 * busca por numero, fecha, tipo y motivo.
	 */
	private class ReversosIfi extends ReversosGuardados {

		@Override
		protected Set<String> clavesGuardadas() {
			Set<String> claves = new HashSet<String>();
			for (Object xml : getHibernateTemplate().find("select t.xml from MidTransaccionesFinalesIFI t")) {
				Element transaccion = leerXml((String) xml);
				// This order (number, date, type, reason) mirrors the parameters after "IFI". For
				// example, ("IFI", "15", d, "R", "M") builds "15|d|R|M|".
				claves.add(clave(campo(transaccion, "numeroTrx"), campo(transaccion, "fechaTrx"),
						campo(transaccion, "tipoTrx"), campo(transaccion, "motTrx")));
			}
			return claves;
		}

		@Override
		protected String mensaje(Object... parametros) {
			// Index 1 is the transaction number and index 2 is the original date.
			return "la transacción original con 'Número de Transacción': " + parametros[1]
					+ " y 'Fecha de la Transacción Original': " + parametros[2]
					+ ", no se encuentra en las Transacciones Finales de los anexos guardados.";
		}
	}
}
