package ec.gov.sri.dimm.mid.validacion.servicios.impl;

import ec.gov.sri.anexo.Anexo;
import ec.gov.sri.anexo.servicio.core.persistencia.ValidacionDuplicadosCallback;
import ec.gov.sri.anexo.servicio.core.validacion.VariablesGlobales;
import ec.gov.sri.anexo.servicio.mid.utils.HashMid;
import ec.gov.sri.anexo.servicio.mid.validaciones.ValidacionReversosCallback;
import ec.gov.sri.anexo.servicio.mid.validaciones.xml.DetalleReversos;
import ec.gov.sri.anexo.servicio.mid.validaciones.xml.DetalleTransacionesFinales;
import ec.gov.sri.dimm.mid.validacion.MidCatalogosFijosManager;
import ec.gov.sri.dimm.mid.validacion.MidCatalogosManager;
import ec.gov.sri.validacion.Analisis;
import ec.gov.sri.validacion.Critica;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Lo comun de la validacion de reglas de los anexos MID (IFI y Courier): las variables que leen los
 * conceptos, la busqueda de registros duplicados dentro del archivo y la busqueda, en los anexos
 * guardados, de la transaccion original de un reverso de un periodo anterior.
 */
public abstract class MidServicioValidacionBase extends HibernateDaoSupport {

	private final MidCatalogosManager catalogos = new MidCatalogosManager();
	private final MidCatalogosFijosManager catalogosFijos = new MidCatalogosFijosManager();

	/**
	 * @param tipoDocumento "IFI" o "COU".
	 * @param anexo cabecera del archivo: de ella salen el anio y el mes fiscal.
	 * @return los catalogos y los datos del periodo con los nombres que leen los conceptos.
	 */
	protected VariablesGlobales crearVariables(String tipoDocumento, Anexo anexo) {
		VariablesGlobales variables = new VariablesGlobales();
		variables.setVariable("institucionesFinanacierasMapaSB", catalogos.obtenerMapaInstitucionFinanciera());
		variables.setVariable("admProvinciasMapa", catalogos.obtenerMapaProvincias());
		variables.setVariable("admCantonesMapa", catalogos.obtenerMapaCantones());
		variables.setVariable("admPaisesMapaSB", catalogos.obtenerMapaPaises());
		variables.setVariable("rigMidMotivoTransaccionMapaSB", catalogos.obtenerMapaMotivoTransaccion());
		variables.setVariable("rigMidFormaPagoMapaSB", catalogos.obtenerMapaFormaPago());
		variables.setVariable("rigMidExencionImpuestoMapaSB", catalogos.obtenerMapaExencionImpuesto());
		variables.setVariable("itcTarjetasCreditoMapaSB", catalogos.obtenerMapaTarjetaCredito());
		variables.setVariable("rigMidMonedaMapaSB", catalogosFijos.obtenerMapaMonedas());
		variables.setVariable("tipoDocumentoMid", tipoDocumento);
		variables.setVariable("anioFiscalMid", Integer.valueOf(anexo.getAnio()));
		variables.setVariable("mesFiscalMid", Integer.valueOf(anexo.getPeriodo()));
		return variables;
	}

	/**
	 * Un registro esta duplicado si otro registro del mismo archivo tiene su mismo hash
	 * (los campos que {@link HashMid} toma de una transaccion o de un reverso).
	 */
	protected ValidacionDuplicadosCallback crearCallbackDuplicados() {
		final Set<String> registros = new HashSet<String>();
		return new ValidacionDuplicadosCallback() {
			public boolean validate(Object... parametros) {
				String tipoArchivo = (String) parametros[1];
				String hash = parametros[0] instanceof DetalleReversos
						? HashMid.obtenerHashReversos("", tipoArchivo, (DetalleReversos) parametros[0])
						: HashMid.obtenerHashTransacciones("", tipoArchivo, (DetalleTransacionesFinales) parametros[0]);
				return !registros.add(hash);
			}
		};
	}

	/** @return las criticas del analisis si rechaza el archivo; ninguna si lo acepta. */
	protected static List<Critica> criticasRechazo(Analisis analisis) {
		return analisis.isAceptado() ? new ArrayList<Critica>() : analisis.getCriticas();
	}

	/**
	 * Reverso de una transaccion de un periodo anterior: la transaccion original tiene que estar en
	 * las transacciones finales guardadas. Los parametros que pasa el anexo, despues del tipo de
	 * documento, se comparan en su orden con la clave de cada transaccion guardada.
	 */
	protected abstract class ReversosGuardados implements ValidacionReversosCallback {

		private Set<String> claves;

		public String validar(Object... parametros) {
			if (claves == null) {
				claves = clavesGuardadas();
			}
			Object[] clave = new Object[parametros.length - 1];
			System.arraycopy(parametros, 1, clave, 0, clave.length);
			return claves.contains(clave(clave)) ? null : mensaje(parametros);
		}

		/** @return la clave de cada transaccion final guardada, armada con {@link #clave(Object...)}. */
		protected abstract Set<String> clavesGuardadas();

		protected abstract String mensaje(Object... parametros);
	}

	protected static String clave(Object... valores) {
		StringBuilder clave = new StringBuilder();
		for (Object valor : valores) {
			clave.append(valor).append('|');
		}
		return clave.toString();
	}

	/** @return el elemento raiz del XML con que se guarda un registro. */
	protected static Element leerXml(String xml) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml))).getDocumentElement();
		} catch (Exception e) {
			throw new IllegalStateException("Registro guardado ilegible: " + xml, e);
		}
	}

	/** @return el texto del primer elemento con ese nombre, o null si no lo hay. */
	protected static String campo(Element registro, String nombre) {
		Node nodo = registro.getElementsByTagName(nombre).item(0);
		return nodo == null ? null : nodo.getTextContent().trim();
	}
}
