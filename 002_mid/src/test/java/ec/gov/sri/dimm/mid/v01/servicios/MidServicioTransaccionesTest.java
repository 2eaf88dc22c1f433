/*
 * Exercises the detail-row services of the IFI and Courier annexes against stored forms. store
 * returns the new row id and storeUpdate rewrites a row in place. listAsDocument and countItems
 * read back only the rows of the given form id, and delete or deleteAllById remove rows. Two IFI
 * forms are stored so that rows of one must never show up under the other. A third test corrupts
 * the saved XML of reversal rows through a raw Hibernate session and expects listing to raise
 * IllegalStateException.
 */
package ec.gov.sri.dimm.mid.v01.servicios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlFormularioCourier;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlReversosCourier;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlReversosIFI;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlTransaccionesFinalesCourier;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlTransaccionesFinalesIFI;

import java.math.BigDecimal;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.junit.Test;

/** Transacciones finales y reversos guardados, editados, listados por su anexo y borrados. */
public class MidServicioTransaccionesTest {

    @Test
    public void transaccionesYReversosIfiDelAnexo() throws Exception {
        MidServicioFormularioIFI formularios = ContextoMid.servicio("servicioFormularioIfiMid");
        MidServicioTransFinalesIFI transacciones = ContextoMid.servicio("servicioTransIFIMid");
        MidServicioReversosIFI reversos = ContextoMid.servicio("servicioReversoIFIMid");
        // Two forms with different RUCs give two form ids, so the test can check that rows stay
        // with their own form.
        int id = formularios.store(MidServicioFormularioTest.ifi("1790016919001"));
        int otro = formularios.store(MidServicioFormularioTest.ifi("0990004196001"));

        MidXmlTransaccionesFinalesIFI transaccion = new MidXmlTransaccionesFinalesIFI();
        transaccion.setNumeroTrx("0001");
        transaccion.setTipoTrxType("E");
        transaccion.setMontoTrx(new BigDecimal("1500.00"));
        // The one object is reused: it is stored as 0001 and as 0002 under id, and as 0002 under
        // otro. That gives id two rows and otro one, which the counts at the end rely on.
        int idTrx = transacciones.store(transaccion, id);
        transaccion.setNumeroTrx("0002");
        transacciones.store(transaccion, id);
        transacciones.store(transaccion, otro);
        transaccion.setNumeroTrx("0009");
        transaccion.setTipoTrxType("S");
        // The row idTrx is overwritten with the object's current values (0009, type S, amount
        // still 1500.00), and its id is kept.
        assertEquals(idTrx, transacciones.storeUpdate(transaccion, id, idTrx));

        List<MidXmlTransaccionesFinalesIFI> lista = transacciones.listAsDocument(id);
        assertEquals(2, lista.size());
        // The list order is not assumed; the edited row is picked out by its id.
        MidXmlTransaccionesFinalesIFI editada = lista.get(0).getIdTransIfi() == idTrx ? lista.get(0) : lista.get(1);
        assertEquals("0009", editada.getNumeroTrx());
        // The type is set as the string "S" and read back as an enum whose value() is "S".
        assertEquals("S", editada.getTipoTrx().value());
        // BigDecimal.equals also compares scale, so the amount must come back as 1500.00; a value
        // of 1500.0 would fail here.
        assertEquals(new BigDecimal("1500.00"), editada.getMontoTrx());

        MidXmlReversosIFI reverso = new MidXmlReversosIFI();
        reverso.setNumeroTrx("0002");
        reverso.setTipoIdLocType("C");
        int idRev = reversos.store(reverso, id);
        List<MidXmlReversosIFI> listaRev = reversos.listAsDocument(id);
        assertEquals(1, listaRev.size());
        assertEquals(idRev, listaRev.get(0).getIdRevIfi());
        assertEquals("C", listaRev.get(0).getTipoIdRev().value());
        // The reversal was stored only under id, so the other form lists none.
        assertEquals(0, reversos.listAsDocument(otro).size());

        transacciones.delete(idTrx);
        reversos.delete(idRev);
        // After idTrx is deleted, id keeps its 0002 row (count 1), and otro's own 0002 row is
        // untouched (count 1).
        assertEquals(1, transacciones.countItems(id));
        assertEquals(0, reversos.countItems(id));
        assertEquals(1, transacciones.countItems(otro));
    }

    @Test
    public void transaccionesYReversosCourierDelAnexo() throws Exception {
        MidServicioFormularioCourier formularios = ContextoMid.servicio("servicioFormularioCourierMid");
        MidServicioTransFinalesCourier transacciones = ContextoMid.servicio("servicioTransCourierMid");
        MidServicioReversosCourier reversos = ContextoMid.servicio("servicioReversoCourierMid");
        MidXmlFormularioCourier courier = new MidXmlFormularioCourier();
        courier.setNumeroRuc("0990004196001");
        courier.setPeriodoFiscal("03/2024");
        int id = formularios.store(courier);

        MidXmlTransaccionesFinalesCourier transaccion = new MidXmlTransaccionesFinalesCourier();
        transaccion.setRazSocialLoc("MARIA PE\u00d1A");
        transaccion.setMontoTrx(new BigDecimal("300.00"));
        int idTrx = transacciones.store(transaccion, id);
        MidXmlReversosCourier reverso = new MidXmlReversosCourier();
        reverso.setPaisRev("CN");
        reverso.setTipoTrxType("S");
        // The type is given as the string "S" and read back below through getTipoTrxRev as an
        // enum.
        int idRev = reversos.store(reverso, id);

        List<MidXmlTransaccionesFinalesCourier> lista = transacciones.listAsDocument(id);
        assertEquals(1, lista.size());
        assertEquals(idTrx, lista.get(0).getIdTransC());
        assertEquals("MARIA PE\u00d1A", lista.get(0).getRazSocialLoc());
        List<MidXmlReversosCourier> listaRev = reversos.listAsDocument(id);
        assertEquals(1, listaRev.size());
        assertEquals(idRev, listaRev.get(0).getIdRevCourier());
        assertEquals("S", listaRev.get(0).getTipoTrxRev().value());

        transacciones.delete(idTrx);
        // deleteAllById takes the form id and removes all of its reversals, whereas delete takes a
        // single row id.
        reversos.deleteAllById(id);
        assertEquals(0, transacciones.listAsDocument(id).size());
        assertEquals(0, reversos.listAsDocument(id).size());
    }

    @Test
    public void reversoGuardadoIlegibleDaErrorAlListarYNoUnReversoVacio() throws Exception {
        MidServicioFormularioIFI formularios = ContextoMid.servicio("servicioFormularioIfiMid");
        MidServicioReversosIFI reversos = ContextoMid.servicio("servicioReversoIFIMid");
        MidServicioReversosCourier reversosCourier = ContextoMid.servicio("servicioReversoCourierMid");
        int id = formularios.store(MidServicioFormularioTest.ifi("1790016919001"));
        // store returns the id of the new row, and that is the row danarXml corrupts. Both the IFI
        // and the Courier reversal hang from the same form id.
        danarXml("MidReversos", reversos.store(new MidXmlReversosIFI(), id));
        danarXml("MidReversosCourier", reversosCourier.store(new MidXmlReversosCourier(), id));

        assertThrows(IllegalStateException.class, () -> reversos.listAsDocument(id));
        assertThrows(IllegalStateException.class, () -> reversosCourier.listAsDocument(id));
    }

    /** Deja ilegible el XML guardado de una fila, como queda un registro dañado en la base. */
    private static void danarXml(String entidad, int id) throws Exception {
        // The update goes straight through a new Hibernate session, not through the services. It
        // is committed, so the later listAsDocument reads the broken value.
        Session session = ContextoMid.<SessionFactory>servicio("sessionFactory").openSession();
        Transaction transaccion = session.beginTransaction();
        // entidad is the mapped entity name placed into the HQL text, and the id is bound as a
        // parameter. The stored value '<reverso' is an unclosed tag that cannot be parsed.
        session.createQuery("update " + entidad + " o set o.xml = '<reverso' where o.id = :id")
                .setInteger("id", id).executeUpdate();
        transaccion.commit();
        session.close();
    }
}
