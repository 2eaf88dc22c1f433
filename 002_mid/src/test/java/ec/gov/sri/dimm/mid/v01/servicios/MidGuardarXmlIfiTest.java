/*
 * Stores the IFI annex from the anexo module's test resource through the shared per-JVM context,
 * writes a temporary XML of it, and checks that it passes the schema and yields no rule criticas.
 * It then deletes the final transaction numbered 0002 and regenerates the XML. The schema still
 * accepts it, but the IFI rules now give exactly one critica, because a reverso points at that
 * transaction.
 */
package ec.gov.sri.dimm.mid.v01.servicios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlTransaccionesFinalesIFI;
import ec.gov.sri.dimm.mid.validacion.servicios.MidServicioValidacionIFI;
import ec.gov.sri.dimm.mid.validacion.servicios.util.ValidacionSchema;
import ec.gov.sri.validacion.Critica;

import java.io.FileInputStream;
import java.util.List;

import org.junit.Test;

/**
 * "Guardar XML" de las páginas IFI sin la pantalla: el XML temporal de un anexo guardado pasa por
 * ValidacionSchema y por midServicioValidacion como en generarXml; borrada la transacción final de
 * un reverso, el XML da su crítica.
 */
public class MidGuardarXmlIfiTest {

    @Test
    public void xmlDelAnexoGuardadoSeValidaYUnaFaltaDaSuCritica() throws Exception {
        MidServicioPersistencia persistencia = ContextoMid.servicio("midServicioPersistencia");
        persistencia.persistirAnexo("../001_anexo/src/test/resources/mid/ifi.xml");
        // The id is read right after persisting, so it refers to the annex just stored; every
        // later call uses it.
        int id = persistencia.getIdFormulario();
        MidServicioGenerarXML xml = ContextoMid.servicio("servicioGenerarXmlMid");
        MidServicioValidacionIFI validacion = ContextoMid.servicio("midServicioValidacion");

        String path = xml.guardarTemporal(id, 2);
        // The stream is not closed here because validarXml closes it in its own
        // try-with-resources.
        assertTrue(new ValidacionSchema().validarXmlIfi(new FileInputStream(path)).isAceptado());
        // An accepted file yields an empty ArrayList, and List equality compares elements, so it
        // equals List.of().
        assertEquals(List.of(), validacion.validarArchivo(path));

        MidServicioTransFinalesIFI transacciones = ContextoMid.servicio("servicioTransIFIMid");
        // listAsDocument re-reads the rows stored for this annex; every row numbered 0002 is
        // deleted.
        for (MidXmlTransaccionesFinalesIFI transaccion : transacciones.listAsDocument(id)) {
            if ("0002".equals(transaccion.getNumeroTrx())) {
                transacciones.delete(transaccion.getIdTransIfi());
            }
        }
        // The XML is regenerated so that the file reflects the deletion; the missing original is a
        // rule failure, not a schema failure.
        path = xml.guardarTemporal(id, 2);
        assertTrue(new ValidacionSchema().validarXmlIfi(new FileInputStream(path)).isAceptado());
        List<Critica> criticas = validacion.validarArchivo(path);
        assertEquals(1, criticas.size());
        assertTrue(criticas.get(0).getDescripcion(), criticas.get(0).getDescripcion()
                .contains("transacción original:0002, no se encuentra en la lista de Transacciones Finales"));
    }
}
