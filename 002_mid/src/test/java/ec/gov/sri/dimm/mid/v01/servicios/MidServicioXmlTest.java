/*
 * Loads the IFI and Courier test annexes from the 001_anexo module into the database through
 * midServicioPersistencia and checks the stored form and rows. It then regenerates each annex as a
 * file with guardarTemporal and checks that file against its XSD, the annex parser and the counts
 * on the talón. Missing files and missing forms must raise exceptions. The last test asserts that,
 * after a load on another thread, getIdFormulario on this thread still reports this thread's form.
 */
package ec.gov.sri.dimm.mid.v01.servicios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import ec.gov.sri.anexo.Anexo;
import ec.gov.sri.anexo.servicio.mid.validaciones.digester.ParserAnexoMidIfi;
import ec.gov.sri.dimm.core.excepciones.GeneralException;
import ec.gov.sri.dimm.mid.dto.Talon;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlTransaccionesFinalesIFI;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.junit.Test;

/**
 * Un anexo XML cargado por midServicioPersistencia y el XML que de él escribe servicioGenerarXmlMid,
 * leído de nuevo (esquema, cabecera y talón). Los XML de prueba son los del anexo (001_anexo).
 */
public class MidServicioXmlTest {

    /**
     * The path is relative to the working directory, so the tests must run from the 002_mid module
     * folder for ../001_anexo to resolve.
     */
    private static final String DATOS = "../001_anexo/src/test/resources/mid/";

    @Test
    public void anexoIfiCargadoDelXmlConSusFilas() throws Exception {
        MidServicioPersistencia persistencia = ContextoMid.servicio("midServicioPersistencia");
        persistencia.persistirAnexo(DATOS + "ifi.xml");
        int id = persistencia.getIdFormulario();

        MidServicioFormularioIFI formularios = ContextoMid.servicio("servicioFormularioIfiMid");
        assertEquals("1790016919001", formularios.find(id).getRucIfi());
        // IFI forms are stored with tipo "2" and Courier forms with "1" (checked in the last
        // test); guardarTemporal takes the same 2 or 1 as its second argument.
        assertEquals("2", formularios.find(id).getTipo());
        MidServicioTransFinalesIFI transacciones = ContextoMid.servicio("servicioTransIFIMid");
        assertEquals(3, transacciones.countItems(id));
        // Taking index 2 relies on listAsDocument returning the three transactions in the order
        // they appear in the file.
        assertEquals("ACME SUPPLIES INC.", transacciones.listAsDocument(id).get(2).getNomExt());
        MidServicioReversosIFI reversos = ContextoMid.servicio("servicioReversoIFIMid");
        assertEquals("0002", reversos.listAsDocument(id).get(0).getNumeroTrx());
    }

    @Test
    public void xmlIfiGeneradoPasaElEsquemaYDaCabeceraYTalon() throws Exception {
        MidServicioPersistencia persistencia = ContextoMid.servicio("midServicioPersistencia");
        persistencia.persistirAnexo(DATOS + "ifi.xml");
        int id = persistencia.getIdFormulario();
        MidServicioTransFinalesIFI transacciones = ContextoMid.servicio("servicioTransIFIMid");
        MidXmlTransaccionesFinalesIFI primera = transacciones.listAsDocument(id).get(0);
        // The Ñ in the edited name checks two things: that the generated file carries the updated
        // stored row, and that it is encoded as ISO-8859-1, since the file is decoded that way
        // below.
        primera.setRazSocialLoc("JUAN PE\u00d1A");
        transacciones.storeUpdate(primera, id, primera.getIdTransIfi());
        MidServicioGenerarXML generar = ContextoMid.servicio("servicioGenerarXmlMid");
        // The form is written as an IFI annex (type 2) to a temporary file, and the path is
        // returned.
        String path = generar.guardarTemporal(id, 2);

        validarEsquema("ifi_v01.xsd", path);
        String texto = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.ISO_8859_1);
        assertTrue(texto, texto.contains("<razSocialLoc>JUAN PE\u00d1A</razSocialLoc>"));
        InputStream xml = new FileInputStream(path);
        Anexo anexo = new ParserAnexoMidIfi().extraerAnexo(xml);
        xml.close();
        assertEquals("1790016919001", anexo.getInformante());
        assertEquals(2024, anexo.getAnio());
        MidServicioGenerarTalon talones = ContextoMid.servicio("servicioGenerarTalonMid");
        // The talón counts come back as strings. Here 3 records and 1 reversed match the three
        // transactions and the one reversal of ifi.xml.
        Talon talon = talones.generarTalon(id, "01/03/2024", "1790016919001", path);
        assertEquals("3", talon.getTotalRegistros());
        assertEquals("1", talon.getTotalRegReversado());
        new File(path).delete();
    }

    @Test
    public void xmlCourierGeneradoPasaElEsquemaYDaTalon() throws Exception {
        MidServicioPersistencia persistencia = ContextoMid.servicio("midServicioPersistencia");
        persistencia.persistirAnexoCourier(DATOS + "courier.xml");
        MidServicioGenerarXML generar = ContextoMid.servicio("servicioGenerarXmlMid");
        String path = generar.guardarTemporal(persistencia.getIdFormulario(), 1);

        validarEsquema("courier_v01.xsd", path);
        MidServicioGenerarTalon talones = ContextoMid.servicio("servicioGenerarTalonMid");
        Talon talon = talones.generarTalonCourier(persistencia.getIdFormulario(), "03/2024", "0990004196001", path);
        assertEquals("2", talon.getTotalRegistros());
        assertEquals("1", talon.getRegSalidaRev());
        new File(path).delete();
    }

    @Test
    public void archivoOAnexoQueFaltaDaErrorYNoUnResultadoVacio() throws Exception {
        MidServicioPersistencia persistencia = ContextoMid.servicio("midServicioPersistencia");
        MidServicioGenerarTalon talones = ContextoMid.servicio("servicioGenerarTalonMid");
        MidServicioGenerarXML generar = ContextoMid.servicio("servicioGenerarXmlMid");
        String falta = DATOS + "no-existe.xml";
        // A missing file makes each load and each talón raise IllegalStateException, and a form id
        // of -1 makes guardarTemporal raise GeneralException.
        assertThrows(IllegalStateException.class, () -> persistencia.persistirAnexo(falta));
        assertThrows(IllegalStateException.class, () -> persistencia.persistirAnexoCourier(falta));
        assertThrows(IllegalStateException.class, () -> talones.generarTalon(0, "01/03/2024", "1790016919001", falta));
        assertThrows(IllegalStateException.class, () -> talones.generarTalonCourier(0, "03/2024", "0990004196001", falta));
        assertThrows(GeneralException.class, () -> generar.guardarTemporal(-1, 2));
    }

    @Test
    public void cargasEnDosHilosDaCadaUnaElIdDeSuAnexo() throws Exception {
        MidServicioPersistencia persistencia = ContextoMid.servicio("midServicioPersistencia");
        MidServicioFormularioIFI formularios = ContextoMid.servicio("servicioFormularioIfiMid");
        persistencia.persistirAnexo(DATOS + "ifi.xml");
        // The one-element array lets the lambda pass the id out. Thread.join makes the write
        // visible to this thread before it is read.
        int[] courier = new int[1];
        Thread otra = new Thread(() -> {
            persistencia.persistirAnexoCourier(DATOS + "courier.xml");
            courier[0] = persistencia.getIdFormulario();
        });
        otra.start();
        otra.join();
        assertEquals("1", formularios.obtenerFormulario(courier[0]).getTipo());
        // This thread's getIdFormulario still gives the IFI form loaded at the start, not the
        // Courier form from the other thread.
        assertEquals("2", formularios.obtenerFormulario(persistencia.getIdFormulario()).getTipo());
    }

    private static void validarEsquema(String xsd, String path) throws Exception {
        // The XSD comes from the classpath. With no error handler set, the Validator throws on the
        // first schema error, so an invalid file fails the test with that exception.
        SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
                .newSchema(MidServicioXmlTest.class.getResource("/ec/gov/sri/anexo/mid/xsd/" + xsd))
                .newValidator().validate(new StreamSource(new File(path)));
    }
}
