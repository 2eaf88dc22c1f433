package ec.gov.sri.dimm.mid.v01.servicios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ec.gov.sri.anexo.servicio.mid.validaciones.digester.ParserAnexoMidCourier;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlReversosCourier;
import ec.gov.sri.dimm.mid.validacion.servicios.MidServicioValidacionCourier;
import ec.gov.sri.dimm.mid.validacion.servicios.util.ValidacionSchema;
import ec.gov.sri.validacion.Critica;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import org.junit.Test;

/**
 * "Guardar XML" de las paginas Courier sin la interfaz: el XML que servicioGenerarXmlMid escribe de un
 * anexo guardado pasa el esquema y las reglas del bean midServicioValidacionCourier (que buscan en la
 * base los originales de los reversos de periodos anteriores) y el anexo lo lee de nuevo; un reverso
 * cuya transaccion original no esta guardada da su critica.
 */
public class MidGuardarXmlCourierTest {

    @Test
    public void xmlDeAnexoGuardadoPasaLasReglasYUnReversoSinOriginalNo() throws Exception {
        MidServicioPersistencia persistencia = ContextoMid.servicio("midServicioPersistencia");
        persistencia.persistirAnexoCourier("../001_anexo/src/test/resources/mid/courier.xml");
        int id = persistencia.getIdFormulario();
        MidServicioGenerarXML generar = ContextoMid.servicio("servicioGenerarXmlMid");
        MidServicioValidacionCourier validacion = ContextoMid.servicio("midServicioValidacionCourier");

        String path = generar.guardarTemporal(id, 1);
        try (InputStream xml = new FileInputStream(path)) {
            assertTrue(new ValidacionSchema().validarXmlCourier(xml).isAceptado());
        }
        assertEquals(List.of(), validacion.validarArchivo(path));
        try (InputStream xml = new FileInputStream(path)) {
            assertEquals("0990004196001", new ParserAnexoMidCourier().extraerAnexo(xml).getInformante());
        }

        MidServicioReversosCourier reversos = ContextoMid.servicio("servicioReversoCourierMid");
        MidXmlReversosCourier reverso = reversos.listAsDocument(id).get(0);
        reverso.setFechaTrxOrig("10/02/2024");
        reversos.storeUpdate(reverso, id, reverso.getIdRevCourier());
        new File(path).delete();
        path = generar.guardarTemporal(id, 1);
        List<Critica> criticas = validacion.validarArchivo(path);
        new File(path).delete();
        assertEquals(1, criticas.size());
        assertTrue(criticas.get(0).getDescripcion(), criticas.get(0).getDescripcion().contains(
                "no se encuentra en las Transacciones Finales de los anexos guardados del informante 0990004196001"));
    }
}
