/*
 * Builds an IFI annex file from objects in memory and checks it end to end. A header, one final
 * transaction and one reversal are each turned into an XML fragment by their own service's
 * castXmlToString. servicioGenerarXmlMid then writes those fragments into a temporary ISO-8859-1
 * file, with the wrapper tags written by hand between them. The file must pass the XSD check and
 * the business rules with no criticisms. Loading it through midServicioPersistencia must then
 * store rows whose fields read back unchanged.
 */
package ec.gov.sri.dimm.mid.v01.servicios;

import static org.junit.Assert.assertEquals;

import ec.gov.sri.anexo.ifi.validacion.v01.xml.EntidadTrxType;
import ec.gov.sri.anexo.ifi.validacion.v01.xml.RevTrxType;
import ec.gov.sri.anexo.ifi.validacion.v01.xml.TipoIdLocType;
import ec.gov.sri.anexo.ifi.validacion.v01.xml.TipoTrxType;
import ec.gov.sri.anexo.ifi.validacion.v01.xml.TrxImpType;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlFormularioIFI;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlReversosIFI;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlTransaccionesFinalesIFI;
import ec.gov.sri.dimm.mid.validacion.servicios.MidServicioValidacionIFI;
import ec.gov.sri.dimm.mid.validacion.servicios.util.ValidacionSchema;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.util.List;

import org.junit.Test;

/**
 * El XML que arma la importacion de un archivo de texto IFI (MidImportWizard.cargarArchivo, que lee
 * el archivo en la interfaz): la cabecera y cada fila pasan por castXmlToString y por
 * exportarArchivoXmlImp / exportarTransIFIPorObj a un archivo ISO-8859-1, que pasa el esquema y las
 * reglas y se guarda con sus filas.
 */
public class MidServicioImportarTextoTest {

    @Test
    public void anexoArmadoFilaPorFilaPasaLasValidacionesYSeGuarda() throws Exception {
        // Services are looked up by bean name. The same transacciones and reversos instances both
        // serialise the rows here and list them back after the load.
        MidServicioFormularioIFI formularios = ContextoMid.servicio("servicioFormularioIfiMid");
        MidServicioTransFinalesIFI transacciones = ContextoMid.servicio("servicioTransIFIMid");
        MidServicioReversosIFI reversos = ContextoMid.servicio("servicioReversoIFIMid");
        MidServicioGenerarXML generar = ContextoMid.servicio("servicioGenerarXmlMid");
        MidXmlFormularioIFI cabecera = new MidXmlFormularioIFI();
        cabecera.setCodEstruc("001");
        cabecera.setCodIfi("1010");
        cabecera.setRucIfi("1790016919001");
        cabecera.setPeriodoFiscal("01/04/2024");
        // The declared total of 2 equals the detail rows written below: one transaction plus one
        // reversal.
        cabecera.setNumTotalReg(2);
        MidXmlTransaccionesFinalesIFI trx = new MidXmlTransaccionesFinalesIFI();
        trx.setTipoTrx(TipoTrxType.E);
        trx.setNumeroTrx("0401");
        trx.setFechaTrx("05/04/2024");
        trx.setTipoIdLoc(TipoIdLocType.C);
        trx.setNumIdLoc("1710034065");
        // The name holds a non-ASCII É, so reading it back at the end also checks that the
        // character survives the ISO-8859-1 writer, the validation and the persistence.
        trx.setRazSocialLoc("JUAN P\u00c9REZ");
        trx.setDirLoc("AV. AMAZONAS N24-03");
        trx.setProvLoc("17");
        trx.setCantLoc("01");
        trx.setNomExt("JOHN SMITH");
        trx.setPais("US");
        trx.setMotTrx("205");
        trx.setFormaTrx("10");
        trx.setCodMonTrx("USD");
        trx.setMontoTrx(new BigDecimal("1500.00"));
        trx.setEntidadTrx(EntidadTrxType.D);
        trx.setRevTrx(RevTrxType.N);
        trx.setTrxImp(TrxImpType.NI);
        // The reversal refers back to the transaction by the same type E, number 0401 and original
        // date 05/04/2024, so the rule checks can find its original inside the same file.
        MidXmlReversosIFI rev = new MidXmlReversosIFI();
        rev.setTipoTrxRev(TipoTrxType.E);
        rev.setNumeroTrx("0401");
        rev.setFechaTrxOrig("05/04/2024");
        rev.setFechaRev("20/04/2024");
        rev.setMontoRev(new BigDecimal("200.00"));
        rev.setTipoIdRev(TipoIdLocType.C);
        rev.setNumIdRev("1710034065");
        rev.setMotTrxRev("205");

        // The folder is relative to the working directory, and createTempFile throws an
        // IOException when target does not exist there.
        File archivo = File.createTempFile("texto", ".xml", new File("target"));
        // Every fragment and hand-written tag goes through this one writer, so the whole file is
        // encoded as ISO-8859-1 and the É takes one byte.
        OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(archivo), "ISO-8859-1");
        generar.exportarArchivoXmlImp(out, formularios.castXmlToString(cabecera));
        // Wrapper element names are written literally and must match the schema's names exactly,
        // or the schema check below reports them.
        out.write("<transacionesFinales>");
        generar.exportarTransIFIPorObj(out, transacciones.castXmlToString(trx));
        out.write("</transacionesFinales><reversos>");
        generar.exportarTransIFIPorObj(out, reversos.castXmlToString(rev));
        out.write("</reversos></ifi>");
        // Closing flushes the writer; the checks below read the file by path and would otherwise
        // see it incomplete.
        out.close();

        String path = archivo.getPath();
        InputStream xml = new FileInputStream(path);
        // An empty criticas list from the returned Analisis means the file has no schema errors.
        assertEquals(List.of(), new ValidacionSchema().validarXmlIfi(xml).getCriticas());
        xml.close();
        MidServicioValidacionIFI validacion = ContextoMid.servicio("midServicioValidacion");
        assertEquals(List.of(), validacion.validarArchivo(path));
        MidServicioPersistencia persistencia = ContextoMid.servicio("midServicioPersistencia");
        // getIdFormulario reports the form stored by the preceding persistirAnexo, so these two
        // calls must stay in this order.
        persistencia.persistirAnexo(path);
        int id = persistencia.getIdFormulario();
        assertEquals("JUAN P\u00c9REZ", transacciones.listAsDocument(id).get(0).getRazSocialLoc());
        assertEquals("20/04/2024", reversos.listAsDocument(id).get(0).getFechaRev());
        // The temporary file is deleted only when every assertion passed; a failure leaves it in
        // target.
        archivo.delete();
    }
}
