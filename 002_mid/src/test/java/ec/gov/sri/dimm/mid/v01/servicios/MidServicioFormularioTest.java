/*
 * Exercises the IFI and Courier annex services from the shared context: store, find, update and
 * delete with its child rows. The context and its database are shared by every test in the JVM, so
 * rows from other tests remain. Each assertion therefore uses only the ids returned by its own
 * store calls.
 */
package ec.gov.sri.dimm.mid.v01.servicios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlFormularioCourier;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlFormularioIFI;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlTransaccionesFinalesIFI;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlReversosIFI;

import java.math.BigDecimal;

import org.junit.Test;

/** Anexos IFI y Courier guardados, encontrados, actualizados y borrados con sus filas. */
public class MidServicioFormularioTest {

    /**
     * Builds a minimal IFI header; only the RUC varies, so two calls give two distinct annexes.
     */
    static MidXmlFormularioIFI ifi(String ruc) {
        MidXmlFormularioIFI ifi = new MidXmlFormularioIFI();
        ifi.setCodEstruc("001");
        ifi.setCodIfi("1001");
        ifi.setRucIfi(ruc);
        ifi.setPeriodoFiscal("01/03/2024");
        ifi.setNumTotalReg(1);
        ifi.setTipo("2");
        return ifi;
    }

    @Test
    public void anexoIfiGuardadoEncontradoYActualizado() throws Exception {
        MidServicioFormularioIFI servicio = ContextoMid.servicio("servicioFormularioIfiMid");
        int id = servicio.store(ifi("1790016919001"));

        MidXmlFormularioIFI leido = servicio.find(id);
        assertEquals("1790016919001", leido.getRucIfi());
        // Pins the stored name's format: RUC, one space, period, two spaces, then the IFI suffix.
        assertEquals("1790016919001 01/03/2024  ISD - IFI", leido.getNombreF());
        assertEquals("2", leido.getTipo());

        leido.setPeriodoFiscal("01/04/2024");
        leido.setNumTotalReg(3);
        // update returns the id of the same row rather than creating a new one.
        assertEquals(id, servicio.update(leido, id));
        MidXmlFormularioIFI actualizado = servicio.find(id);
        assertEquals("01/04/2024", actualizado.getPeriodoFiscal());
        assertEquals(Integer.valueOf(3), actualizado.getNumTotalReg());
        // The name read through obtenerFormulario shows the new period, so it is rebuilt on
        // update.
        assertEquals("1790016919001 01/04/2024  ISD - IFI", servicio.obtenerFormulario(id).getNombre());
    }

    @Test
    public void anexoCourierGuardadoEncontradoYActualizado() throws Exception {
        MidServicioFormularioCourier servicio = ContextoMid.servicio("servicioFormularioCourierMid");
        MidXmlFormularioCourier courier = new MidXmlFormularioCourier();
        courier.setNumeroRuc("0990004196001");
        courier.setPeriodoFiscal("03/2024");
        courier.setPeriodoFiscalComp("01/03/2024");
        courier.setTipo("1");
        int id = servicio.store(courier);

        MidXmlFormularioCourier leido = servicio.find(id);
        assertEquals("0990004196001", leido.getNumeroRuc());
        assertEquals("01/03/2024", leido.getPeriodoFiscalComp());
        assertEquals("1", leido.getTipo());

        leido.setPeriodoFiscal("04/2024");
        leido.setPeriodoFiscalComp("01/04/2024");
        servicio.storeUpdate(leido, id);
        MidXmlFormularioCourier actualizado = servicio.find(id);
        assertEquals("04/2024", actualizado.getPeriodoFiscal());
        assertEquals("01/04/2024", actualizado.getPeriodoFiscalComp());
        // The Courier name is built from periodoFiscal (month/year), not from periodoFiscalComp.
        assertEquals("0990004196001 04/2024  ISD - COURIER", actualizado.getNombreF());
    }

    @Test
    public void borrarUnAnexoBorraSusTransaccionesYReversos() throws Exception {
        MidServicioFormularioIFI servicio = ContextoMid.servicio("servicioFormularioIfiMid");
        MidServicioTransFinalesIFI transacciones = ContextoMid.servicio("servicioTransIFIMid");
        MidServicioReversosIFI reversos = ContextoMid.servicio("servicioReversoIFIMid");
        // A second annex makes it possible to check that delete touches only the first annex's
        // rows.
        int id = servicio.store(ifi("1790016919001"));
        int otro = servicio.store(ifi("0990004196001"));
        MidXmlTransaccionesFinalesIFI transaccion = new MidXmlTransaccionesFinalesIFI();
        transaccion.setMontoTrx(new BigDecimal("10.00"));
        // The same transaction object is stored under both ids; the final count relies on each
        // store creating its own row.
        transacciones.store(transaccion, id);
        transacciones.store(transaccion, otro);
        reversos.store(new MidXmlReversosIFI(), id);

        servicio.delete(id);

        // After delete, obtenerFormulario returns null for the removed id.
        assertNull(servicio.obtenerFormulario(id));
        assertEquals(0, transacciones.countItems(id));
        assertEquals(0, reversos.countItems(id));
        // The other annex still has its single transaction, so the delete did not touch it.
        assertEquals(1, transacciones.countItems(otro));
    }
}
