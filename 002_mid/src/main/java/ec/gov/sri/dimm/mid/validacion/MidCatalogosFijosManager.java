/*
 * Builds the fixed option lists in code, each as a new ArrayList in a set order. It also maps the
 * currencies of the monedas catalog by their getMonedaSuperBancos code. Only obtenerMapaMonedas
 * reads a file, through MidCatalogosManager.cargarCatalogo. It is therefore the only method here
 * that can fail, for example with the IllegalStateException raised there when the resource cannot
 * be read.
 */
package ec.gov.sri.dimm.mid.validacion;

import ec.gov.sri.anexo.modelo.RigMidMoneda;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Catálogos fijos del MID: los valores de las enumeraciones del esquema del anexo, más las
 * monedas (ISO 4217) que se leen de /catalogos/monedas.xml.
 */
public class MidCatalogosFijosManager {

	public List<MidCatalogoItemTipoTransaccion> obtenerTipoTransaccion() {
		// A new list is built on every call, so a caller may add, remove or reorder items without
		// affecting later calls. The order is E, then S.
		List<MidCatalogoItemTipoTransaccion> lista = new ArrayList<MidCatalogoItemTipoTransaccion>();
		lista.add(new MidCatalogoItemTipoTransaccion("E", "ENTRADA DE DIVISAS"));
		lista.add(new MidCatalogoItemTipoTransaccion("S", "SALIDA DE DIVISAS"));
		return lista;
	}

	/** 'N' (no aplica, solo enero a marzo de 2008) va al final: las páginas lo omiten en los combos. */
	public List<MidCatalogoItemTipoIdentificacionAV> obtenerTipoIdentificacionAV() {
		List<MidCatalogoItemTipoIdentificacionAV> lista = new ArrayList<MidCatalogoItemTipoIdentificacionAV>();
		lista.add(new MidCatalogoItemTipoIdentificacionAV("C", "CÉDULA DE IDENTIDAD"));
		lista.add(new MidCatalogoItemTipoIdentificacionAV("R", "RUC"));
		lista.add(new MidCatalogoItemTipoIdentificacionAV("E", "IDENTIFICACIÓN DEL EXTERIOR"));
		lista.add(new MidCatalogoItemTipoIdentificacionAV("N", "NO APLICA"));
		return lista;
	}

	/**
	 * Codes are two letters, unlike the single-letter codes of the other fixed lists.
	 */
	public List<MidCatalogoItemClaseTarjeta> obtenerClaseTarjeta() {
		List<MidCatalogoItemClaseTarjeta> lista = new ArrayList<MidCatalogoItemClaseTarjeta>();
		lista.add(new MidCatalogoItemClaseTarjeta("II", "INTERNACIONAL INDIVIDUAL"));
		lista.add(new MidCatalogoItemClaseTarjeta("IC", "INTERNACIONAL CORPORATIVO"));
		return lista;
	}

	public List<MidCatalogoItemEntidadTransaccion> obtenerEntidadTransaccion() {
		List<MidCatalogoItemEntidadTransaccion> lista = new ArrayList<MidCatalogoItemEntidadTransaccion>();
		lista.add(new MidCatalogoItemEntidadTransaccion("D", "DIRECTAMENTE LA ENTIDAD INFORMANTE"));
		lista.add(new MidCatalogoItemEntidadTransaccion("M", "A TRAVÉS DE UNA ENTIDAD REMESADORA"));
		lista.add(new MidCatalogoItemEntidadTransaccion("T", "A TRAVÉS DE OTRA INSTITUCIÓN FINANCIERA O EL BANCO CENTRAL DEL ECUADOR"));
		return lista;
	}

	public List<MidCatalogoItemTransaccionNormal> obtenerTransaccioNormal() {
		List<MidCatalogoItemTransaccionNormal> lista = new ArrayList<MidCatalogoItemTransaccionNormal>();
		lista.add(new MidCatalogoItemTransaccionNormal("N", "TRANSACCIÓN NORMAL"));
		lista.add(new MidCatalogoItemTransaccionNormal("R", "RESULTADO DE REVERSO"));
		return lista;
	}

	public List<MidCatalogoItemTransaccionXImportacion> obtenerTransaccionXImportacion() {
		List<MidCatalogoItemTransaccionXImportacion> lista = new ArrayList<MidCatalogoItemTransaccionXImportacion>();
		lista.add(new MidCatalogoItemTransaccionXImportacion("AI", "CORRESPONDE A IMPORTACIÓN"));
		lista.add(new MidCatalogoItemTransaccionXImportacion("NI", "NO CORRESPONDE A IMPORTACIÓN"));
		return lista;
	}

	/** Monedas (RigMidMoneda del anexo) indexadas por su código alfabético de tres letras. */
	public Map<String, Object> obtenerMapaMonedas() {
		Map<String, Object> mapa = new HashMap<String, Object>();
		// cargarCatalogo runs on every call, so each call re-reads and re-parses
		// /catalogos/monedas.xml and returns a new map.
		for (RigMidMoneda moneda : MidCatalogosManager.cargarCatalogo("monedas.xml", "monedas", RigMidMoneda.class)) {
			// Currencies that share a code collapse into one entry: the later one in file order
			// wins. A null code becomes the HashMap's null key.
			mapa.put(moneda.getMonedaSuperBancos(), moneda);
		}
		return mapa;
	}
}
