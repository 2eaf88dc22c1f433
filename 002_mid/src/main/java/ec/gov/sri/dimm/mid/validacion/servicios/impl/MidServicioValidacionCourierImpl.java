/*
 * Validates a Courier MID annex file in two passes over the same path. The first pass reads only
 * the header (year and period) to build the global variables the concepts read. The second pass
 * runs the Courier concept parser with a per-file duplicate callback and a reversal callback.
 * ReversosCourier loads the saved Courier final transactions on its first call and checks each
 * reversal against them. Critiques are returned only when the analysis rejects the file.
 */
package ec.gov.sri.dimm.mid.validacion.servicios.impl;

import ec.gov.sri.anexo.Anexo;
import ec.gov.sri.anexo.servicio.mid.validaciones.digester.ParserAnexoMidCourier;
import ec.gov.sri.anexo.servicio.mid.validaciones.digester.ParserValidacionCourier;
import ec.gov.sri.dimm.mid.validacion.servicios.MidServicioValidacionCourier;
import ec.gov.sri.validacion.Critica;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * Valida un anexo MID de Courier con los conceptos del anexo ({@link ParserValidacionCourier}).
 */
public class MidServicioValidacionCourierImpl extends MidServicioValidacionBase implements MidServicioValidacionCourier {

	private static final String TIPO_DOCUMENTO = "COU";

	public List<Critica> validarArchivo(String path) throws IOException {
		Anexo anexo;
		try (InputStream xml = new FileInputStream(path)) {
			anexo = new ParserAnexoMidCourier().extraerAnexo(xml);
		}
		ParserValidacionCourier parser = new ParserValidacionCourier(crearVariables(TIPO_DOCUMENTO, anexo));
		// The file is opened again because the header parse consumed the first stream.
		try (InputStream xml = new FileInputStream(path)) {
			return criticasRechazo(parser.parse(crearCallbackDuplicados(), new ReversosCourier(), xml));
		}
	}

	/**
	 * Recibe ("COU", tipoTrxRev, fechaTrxOrig, tipoIdRev, numIdRev, paisRev, numeroRuc): la
	 * transaccion original se busca por tipo, fecha, ordenante y pais entre las del mismo informante.
	 */
	private class ReversosCourier extends ReversosGuardados {

		@Override
		protected Set<String> clavesGuardadas() {
			Set<String> claves = new HashSet<String>();
			// Each row pairs a transaction's XML with its form's XML, which holds the informant's
			// RUC.
			for (Object fila : getHibernateTemplate().find(
					"select t.xml, t.formularioMid.xml from MidTransaccionesFinalesCourier t")) {
				Element transaccion = leerXml((String) ((Object[]) fila)[0]);
				Element formulario = leerXml((String) ((Object[]) fila)[1]);
				// The field order must match the parameter order after "COU", since validar
				// compares them by position. A missing tag still adds "null|" to the key, so it
				// never matches a real value.
				claves.add(clave(campo(transaccion, "tipoTrx"), campo(transaccion, "fechaTrx"),
						campo(transaccion, "tipoIdLoc"), campo(transaccion, "numIdLoc"),
						campo(transaccion, "pais"), campo(formulario, "numeroRuc")));
			}
			return claves;
		}

		@Override
		protected String mensaje(Object... parametros) {
			// Index 2 is the original transaction date and index 6 is the RUC, in the order given
			// above.
			return "la transacción original con 'Fecha de la Transacción Original': " + parametros[2]
					+ ", no se encuentra en las Transacciones Finales de los anexos guardados del informante "
					+ parametros[6] + ".";
		}
	}
}
