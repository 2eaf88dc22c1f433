package ec.gov.sri.anexo.servicio.mid;

import static ec.gov.sri.anexo.servicio.mid.CatalogosPrueba.abrir;
import static ec.gov.sri.anexo.servicio.mid.CatalogosPrueba.leer;
import static ec.gov.sri.anexo.servicio.mid.CatalogosPrueba.variables;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ec.gov.sri.anexo.servicio.core.persistencia.ValidacionDuplicadosCallback;
import ec.gov.sri.anexo.servicio.core.validacion.VariablesGlobales;
import ec.gov.sri.anexo.servicio.mid.utils.HashMid;
import ec.gov.sri.anexo.servicio.mid.validaciones.digester.ParserValidacionCourier;
import ec.gov.sri.anexo.servicio.mid.validaciones.digester.ParserValidacionIfi;
import ec.gov.sri.anexo.servicio.mid.validaciones.xml.DetalleTransacionesFinales;
import ec.gov.sri.validacion.Analisis;
import ec.gov.sri.validacion.Critica;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.junit.Test;

public class ValidacionMidTest {

    private static final ValidacionDuplicadosCallback SIN_DUPLICADOS = registro -> false;

    @Test
    public void archivoIfiCorrectoNoTieneCriticas() throws Exception {
        validarEsquema("ifi_v01.xsd", abrir("ifi.xml"));
        Analisis analisis = validarIfi(abrir("ifi.xml"), SIN_DUPLICADOS);
        assertEquals(List.of(), analisis.getCriticas());
        assertTrue(analisis.isAceptado());
    }

    @Test
    public void archivoCourierCorrectoNoTieneCriticas() throws Exception {
        validarEsquema("courier_v01.xsd", abrir("courier.xml"));
        Analisis analisis = new ParserValidacionCourier(variables("COU", 2024, 3))
                .parse(SIN_DUPLICADOS, datos -> null, abrir("courier.xml"));
        assertEquals(List.of(), analisis.getCriticas());
        assertTrue(analisis.isAceptado());
    }

    @Test
    public void rucInvalidoEntidadDesconocidaYReversoSinTransaccion() {
        Analisis analisis = validarIfi(abrir("ifi_errores.xml"), SIN_DUPLICADOS);
        String criticas = textos(analisis);
        assertEquals(criticas, 3, analisis.getCriticas().size());
        assertTrue(criticas, criticas.contains("'RUC del Informante': 1790016918001, no es un RUC válido"));
        assertTrue(criticas, criticas.contains("'Código de la Entidad Financiera': 1999, no es válido"));
        assertTrue(criticas, criticas.contains("original:0009, no se encuentra en la lista de Transacciones Finales"));
        assertFalse(analisis.isAceptado());
    }

    @Test
    public void periodoAnteriorA2008() {
        String ifi = "<ifi><codIfi>1001</codIfi><rucIfi>1790016919001</rucIfi>"
                + "<periodoFiscal>01/12/2007</periodoFiscal></ifi>";
        String courier = "<courier><numeroRuc>1790016919001</numeroRuc><periodoFiscal>12/2007</periodoFiscal></courier>";
        assertEquals("El campo 'Período Fiscal': 01/12/2007, debe ser mayor o igual al 2008.",
                textos(validarIfi(flujo(ifi), SIN_DUPLICADOS)));
        assertEquals("El campo 'Período Fiscal': 12/2007, debe ser mayor o igual al 2008.",
                textos(new ParserValidacionCourier(variables("COU", 2007, 12))
                        .parse(SIN_DUPLICADOS, datos -> null, flujo(courier))));
    }

    @Test
    public void transaccionRepetidaEsDuplicada() {
        String xml = leer("ifi.xml");
        int inicio = xml.indexOf("<detalleTransacionesFinales>");
        int fin = xml.indexOf("</detalleTransacionesFinales>") + "</detalleTransacionesFinales>".length();
        String repetido = xml.substring(0, fin) + xml.substring(inicio, fin) + xml.substring(fin);
        // el callback recuerda los hashes de las transacciones ya vistas
        Set<String> vistas = new HashSet<String>();
        ValidacionDuplicadosCallback duplicados = registro -> registro[0] instanceof DetalleTransacionesFinales
                && !vistas.add(HashMid.obtenerHashTransacciones("", "IFI", (DetalleTransacionesFinales) registro[0]));

        assertEquals("El registro de Transacciones Finales con 'Número de Transacción': 0001, se encuentra duplicado.",
                textos(validarIfi(flujo(repetido), duplicados)));
    }

    @Test
    public void fechaInexistenteEnReversoSeReporta() {
        // 31/02/2024 cumple el esquema pero no es una fecha
        String ifi = leer("ifi.xml").replace("<fechaTrxOrig>08/03/2024", "<fechaTrxOrig>31/02/2024");
        String ifiReverso = leer("ifi.xml").replace("<fechaRev>20/03/2024", "<fechaRev>31/02/2024");
        String courier = leer("courier.xml").replace("<fechaTrxOrig>10/03/2024", "<fechaTrxOrig>31/02/2024");
        String criticasIfi = textos(validarIfi(flujo(ifi), SIN_DUPLICADOS));
        String criticasReverso = textos(validarIfi(flujo(ifiReverso), SIN_DUPLICADOS));
        String criticasCourier = textos(new ParserValidacionCourier(variables("COU", 2024, 3))
                .parse(SIN_DUPLICADOS, datos -> null, flujo(courier)));
        assertTrue(criticasIfi, criticasIfi.contains("'Fecha transacción original': 31/02/2024, tiene formato incorrecto."));
        assertTrue(criticasReverso, criticasReverso.contains("'Fecha de Reverso de la Transacción': 31/02/2024 tiene formato incorrecto."));
        assertTrue(criticasCourier, criticasCourier.contains("'Fecha de la Transacción Original': 31/02/2024, tiene formato incorrecto."));
    }

    @Test
    public void salidaExentaDeEneroAAbril2016SinMontoExento() {
        String ifi = leer("ifi.xml").replace("/03/2024", "/03/2016").replace("<exent>02</exent>", "<exent>01</exent>");
        VariablesGlobales variables = variables("IFI", 2016, 3);
        variables.setVariable("rigMidExencionImpuestoMapaSB", Map.of("01", "EXENTO", "02", "GRAVADO"));
        String criticas = textos(new ParserValidacionIfi(variables).parse(SIN_DUPLICADOS, datos -> null, flujo(ifi)));
        assertTrue(criticas, criticas.contains("0003, el campo 'Monto Exento' es requerido."));
    }

    private static Analisis validarIfi(InputStream xml, ValidacionDuplicadosCallback duplicados) {
        return new ParserValidacionIfi(variables("IFI", 2024, 3)).parse(duplicados, datos -> null, xml);
    }

    private static void validarEsquema(String xsd, InputStream xml) throws Exception {
        SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
                .newSchema(ValidacionMidTest.class.getResource("/ec/gov/sri/anexo/mid/xsd/" + xsd))
                .newValidator().validate(new StreamSource(xml));
    }

    private static InputStream flujo(String xml) {
        return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
    }

    private static String textos(Analisis analisis) {
        return analisis.getCriticas().stream().map(Critica::getDescripcion).map(String::trim)
                .collect(Collectors.joining("\n"));
    }
}
