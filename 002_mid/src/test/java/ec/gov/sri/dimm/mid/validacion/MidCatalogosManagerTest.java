package ec.gov.sri.dimm.mid.validacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ec.gov.sri.anexo.modelo.RigMidMoneda;
import ec.gov.sri.anexo.modelo.RigMidMotivoTransaccion;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class MidCatalogosManagerTest {

	private final MidCatalogosManager manager = new MidCatalogosManager();
	private final MidCatalogosFijosManager fijos = new MidCatalogosFijosManager();

	@Test
	public void mapasIndexadosPorElCodigoDelAnexo() {
		// provLoc.concat(cantLoc), como lo busca el concepto de transacciones finales
		Map<String, MidCatalogoItemCanton> cantones = manager.obtenerMapaCantones();
		// "1701" is province 17 followed by canton 01. The reversed order, "0117", has no entry.
		assertEquals("QUITO", cantones.get("1701").getNombre());
		assertNull(cantones.get("0117"));
		// el código de entidad que se digita en el asistente
		Map<String, MidCatalogoItemInstitucionFinanciera> instituciones = manager.obtenerMapaInstitucionFinanciera();
		assertTrue(instituciones.containsKey("1010"));
		assertFalse(instituciones.containsKey("9999"));
		// forma de pago buscada por Integer.valueOf(formaTrx)
		assertEquals("35", manager.obtenerMapaFormaPago().get(Integer.valueOf("35")).getSuperBancos());
		assertTrue(fijos.obtenerMapaMonedas().get("USD") instanceof RigMidMoneda);
	}

	@Test
	public void motivoConFechaFinSoloSiElCatalogoLaTrae() {
		Map<String, RigMidMotivoTransaccion> motivos = manager.obtenerMapaMotivoTransaccion();
		// Only motive 515 carries an end date in the catalog. Motive 105 gives null.
		assertNotNull(motivos.get("515").getFechaFin());
		assertNull(motivos.get("105").getFechaFin());
	}

	@Test
	public void noAplicaAlFinalDeLasListas() {
		// las páginas lo omiten en el combo y toman el elemento por la posición seleccionada
		List<MidCatalogoItemProvincia> provincias = manager.obtenerProvincias();
		// Code "999" must stay last, because the pages pick items by position.
		assertEquals("999", provincias.get(provincias.size() - 1).getCodigo());
		List<MidCatalogoItemTipoIdentificacionAV> tipos = fijos.obtenerTipoIdentificacionAV();
		assertEquals("N", tipos.get(tipos.size() - 1).getCodigo());
	}
}
