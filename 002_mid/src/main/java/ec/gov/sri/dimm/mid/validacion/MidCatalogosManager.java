package ec.gov.sri.dimm.mid.validacion;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.basic.DateConverter;

import ec.gov.sri.anexo.modelo.RigMidMotivoTransaccion;
import ec.gov.sri.anexo.utils.DateUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Catálogos del MID que se distribuyen como archivos XML en la carpeta /catalogos del plug-in.
 * Las listas alimentan los combos de las páginas; los mapas, indexados por el código que lleva el
 * XML del anexo, son los que leen los conceptos de validación.
 */
public class MidCatalogosManager {

	public List<MidCatalogoItemMotivoTransaccion> obtenerMotivoTransaccion() {
		return cargarCatalogo("motivosTransaccion.xml", "motivos", MidCatalogoItemMotivoTransaccion.class);
	}

	public List<MidCatalogoItemFormaPago> obtenerFormaPago() {
		return cargarCatalogo("formasPago.xml", "formasPago", MidCatalogoItemFormaPago.class);
	}

	public List<MidCatalogoItemExencionImpuesto> obtenerExencionImpuesto() {
		return cargarCatalogo("exencionesImpuesto.xml", "exenciones", MidCatalogoItemExencionImpuesto.class);
	}

	public List<MidCatalogoItemTarjetaCredito> obtenerTarjetaCredito() {
		return cargarCatalogo("tarjetasCredito.xml", "tarjetas", MidCatalogoItemTarjetaCredito.class);
	}

	public List<MidCatalogoItemInstitucionFinanciera> obtenerInstitucionFinanciera() {
		return cargarCatalogo("institucionesFinancieras.xml", "instituciones", MidCatalogoItemInstitucionFinanciera.class);
	}

	public List<MidCatalogoItemPais> obtenerPais() {
		return cargarCatalogo("paises.xml", "paises", MidCatalogoItemPais.class);
	}

	/** Provincias con sus cantones; 'NO APLICA' (código 999) va al final. */
	public List<MidCatalogoItemProvincia> obtenerProvincias() {
		return cargarCatalogo("provincias.xml", "provincias", MidCatalogoItemProvincia.class);
	}

	public Map<String, MidCatalogoItemInstitucionFinanciera> obtenerMapaInstitucionFinanciera() {
		Map<String, MidCatalogoItemInstitucionFinanciera> mapa = new HashMap<String, MidCatalogoItemInstitucionFinanciera>();
		for (MidCatalogoItemInstitucionFinanciera item : obtenerInstitucionFinanciera()) {
			mapa.put(item.getSuperBancos(), item);
		}
		return mapa;
	}

	public Map<String, MidCatalogoItemProvincia> obtenerMapaProvincias() {
		Map<String, MidCatalogoItemProvincia> mapa = new HashMap<String, MidCatalogoItemProvincia>();
		for (MidCatalogoItemProvincia item : obtenerProvincias()) {
			mapa.put(item.getSuperBancos(), item);
		}
		return mapa;
	}

	/** Cantones indexados por provincia + cantón, como provLoc.concat(cantLoc) del anexo. */
	public Map<String, MidCatalogoItemCanton> obtenerMapaCantones() {
		Map<String, MidCatalogoItemCanton> mapa = new HashMap<String, MidCatalogoItemCanton>();
		for (MidCatalogoItemProvincia provincia : obtenerProvincias()) {
			for (MidCatalogoItemCanton canton : provincia.getCantones()) {
				mapa.put(provincia.getSuperBancos().concat(canton.getSuperBancos()), canton);
			}
		}
		return mapa;
	}

	public Map<String, MidCatalogoItemPais> obtenerMapaPaises() {
		Map<String, MidCatalogoItemPais> mapa = new HashMap<String, MidCatalogoItemPais>();
		for (MidCatalogoItemPais item : obtenerPais()) {
			mapa.put(item.getSuperBancos(), item);
		}
		return mapa;
	}

	/** Motivos como RigMidMotivoTransaccion del anexo, que es la clase que esperan los conceptos. */
	public Map<String, RigMidMotivoTransaccion> obtenerMapaMotivoTransaccion() {
		Map<String, RigMidMotivoTransaccion> mapa = new HashMap<String, RigMidMotivoTransaccion>();
		for (MidCatalogoItemMotivoTransaccion item : obtenerMotivoTransaccion()) {
			RigMidMotivoTransaccion motivo = new RigMidMotivoTransaccion();
			motivo.setCodigoMotivoTransaccion(Integer.valueOf(item.getCodigo()));
			motivo.setCodigoMotivoSuperBancos(item.getSuperBancos());
			motivo.setDescripcion(item.getDescripcion());
			motivo.setFechaInicio(DateUtil.stringADateFecha(item.getFechaInicio()));
			if (!"".equals(item.getFechaFin())) {
				motivo.setFechaFin(DateUtil.stringADateFecha(item.getFechaFin()));
			}
			mapa.put(item.getSuperBancos(), motivo);
		}
		return mapa;
	}

	/** Formas de pago indexadas por el valor numérico del código (Integer.valueOf(formaTrx)). */
	public Map<Integer, MidCatalogoItemFormaPago> obtenerMapaFormaPago() {
		Map<Integer, MidCatalogoItemFormaPago> mapa = new HashMap<Integer, MidCatalogoItemFormaPago>();
		for (MidCatalogoItemFormaPago item : obtenerFormaPago()) {
			mapa.put(Integer.valueOf(item.getSuperBancos()), item);
		}
		return mapa;
	}

	public Map<String, MidCatalogoItemExencionImpuesto> obtenerMapaExencionImpuesto() {
		Map<String, MidCatalogoItemExencionImpuesto> mapa = new HashMap<String, MidCatalogoItemExencionImpuesto>();
		for (MidCatalogoItemExencionImpuesto item : obtenerExencionImpuesto()) {
			mapa.put(item.getSuperBancos(), item);
		}
		return mapa;
	}

	public Map<String, MidCatalogoItemTarjetaCredito> obtenerMapaTarjetaCredito() {
		Map<String, MidCatalogoItemTarjetaCredito> mapa = new HashMap<String, MidCatalogoItemTarjetaCredito>();
		for (MidCatalogoItemTarjetaCredito item : obtenerTarjetaCredito()) {
			mapa.put(item.getSuperBancos(), item);
		}
		return mapa;
	}

	/**
	 * Lee /catalogos/{archivo}: un elemento raíz con la lista de elementos del tipo dado, en la
	 * forma XML de sus alias XStream. Las fechas de tipo Date se escriben dd/MM/yyyy.
	 */
	@SuppressWarnings("unchecked")
	static <T> List<T> cargarCatalogo(String archivo, String raiz, Class<T> tipo) {
		XStream xstream = new XStream();
		xstream.setClassLoader(MidCatalogosManager.class.getClassLoader());
		// los cantones vienen dentro de las provincias
		xstream.allowTypes(new Class[] { tipo, MidCatalogoItemCanton.class });
		xstream.alias(raiz, ArrayList.class);
		xstream.processAnnotations(tipo);
		xstream.registerConverter(new DateConverter(DateUtil.FORMATO_FECHA, new String[0], TimeZone.getDefault()));
		try (InputStream entrada = MidCatalogosManager.class.getResourceAsStream("/catalogos/" + archivo)) {
			return (List<T>) xstream.fromXML(entrada);
		} catch (IOException e) {
			throw new IllegalStateException("No se pudo leer el catálogo " + archivo, e);
		}
	}
}
