package ec.gov.sri.anexo.servicio.mid;

import static ec.gov.sri.anexo.servicio.mid.CatalogosPrueba.abrir;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import ec.gov.sri.anexo.Anexo;
import ec.gov.sri.anexo.servicio.mid.talon.MidTalonSumas;
import ec.gov.sri.anexo.servicio.mid.talon.ParserTalonMidCourier;
import ec.gov.sri.anexo.servicio.mid.talon.ParserTalonMidIfi;
import ec.gov.sri.anexo.servicio.mid.talon.TalonMid;
import ec.gov.sri.anexo.servicio.mid.talon.TalonMidToXml;
import ec.gov.sri.anexo.servicio.mid.utils.HashMid;
import ec.gov.sri.anexo.servicio.mid.validaciones.digester.ParserAnexoMidCourier;
import ec.gov.sri.anexo.servicio.mid.validaciones.digester.ParserAnexoMidIfi;
import ec.gov.sri.anexo.servicio.mid.validaciones.xml.DetalleTransacionesFinales;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class TalonYCabeceraMidTest {

    @Test
    public void talonDeIfiSumaTransaccionesYReversosYPasaPorXml() {
        ParserTalonMidIfi parser = new ParserTalonMidIfi();
        parser.parse(abrir("ifi.xml"));
        String xml = TalonMidToXml.toXml(parser.getTalon());
        assertTrue(xml, xml.contains("<talon-mid>"));

        MidTalonSumas sumas = TalonMidToXml.fromXml(xml).getListaMidTalonSumas().get(0);
        assertEquals(List.of(3, 2, 1, 1, 1, 0), List.of(sumas.getTotalTransaccionesRegistros(),
                sumas.getTotalTransaccionesRegistrosEntrada(), sumas.getTotalTransaccionesRegistrosSalida(),
                sumas.getTotalReversaRegistros(), sumas.getTotalReversaRegistrosEntrada(),
                sumas.getTotalReversaRegistrosSalida()));
        assertEquals(List.of(new BigDecimal("2000.00"), new BigDecimal("1000.00"), new BigDecimal("50.00"),
                new BigDecimal("200.00")), List.of(sumas.getSumaTransaccionesMontoEntrada(),
                sumas.getSumaTransaccionesMontoSalida(), sumas.getSumaTransaccionesImpuestoSalidaDivisas(),
                sumas.getSumaReversaMontoEntrada()));
    }

    @Test
    public void talonDeCourierSumaTransaccionesYReversos() {
        ParserTalonMidCourier parser = new ParserTalonMidCourier();
        parser.parse(abrir("courier.xml"));
        TalonMid talon = parser.getTalon();

        MidTalonSumas sumas = talon.getListaMidTalonSumas().get(0);
        assertEquals(List.of(2, 1, 1, 1, 0, 1), List.of(sumas.getTotalTransaccionesRegistros(),
                sumas.getTotalTransaccionesRegistrosEntrada(), sumas.getTotalTransaccionesRegistrosSalida(),
                sumas.getTotalReversaRegistros(), sumas.getTotalReversaRegistrosEntrada(),
                sumas.getTotalReversaRegistrosSalida()));
        assertEquals(List.of(new BigDecimal("300.00"), new BigDecimal("800.00"), new BigDecimal("40.00"),
                new BigDecimal("800.00"), new BigDecimal("40.00")), List.of(sumas.getSumaTransaccionesMontoEntrada(),
                sumas.getSumaTransaccionesMontoSalida(), sumas.getSumaTransaccionesImpuestoSalidaDivisas(),
                sumas.getSumaReversaMontoSalida(), sumas.getSumaReversaImpuestoSalidaDivisas()));
    }

    @Test
    public void cabeceraDelAnexoIfiYCourier() {
        Anexo ifi = new ParserAnexoMidIfi().extraerAnexo(abrir("ifi.xml"));
        Anexo courier = new ParserAnexoMidCourier().extraerAnexo(abrir("courier.xml"));
        assertEquals(List.of("1790016919001", 2024, 3), List.of(ifi.getInformante(), ifi.getAnio(), ifi.getPeriodo()));
        assertEquals(List.of("0990004196001", 2024, 3),
                List.of(courier.getInformante(), courier.getAnio(), courier.getPeriodo()));
    }

    @Test
    public void hashesDeCabeceraYTransacciones() {
        Anexo anexo = new ParserAnexoMidIfi().extraerAnexo(abrir("ifi.xml"));
        Date carga = new Date(0);
        String cabecera = HashMid.obtenerHashCabecera(anexo, carga);
        assertTrue(cabecera, cabecera.matches("[0-9a-f]{64}"));
        assertEquals(cabecera, HashMid.obtenerHashCabecera(anexo, carga));
        assertNotEquals(cabecera, HashMid.obtenerHashCabecera(anexo, new Date(1000)));

        // la transaccion de IFI se identifica por su numero; la de Courier, por ordenante, fecha y pais
        DetalleTransacionesFinales una = new DetalleTransacionesFinales("0001", "E", "05/03/2024", "C",
                "1710034065", "US", new BigDecimal("10.00"));
        DetalleTransacionesFinales otra = new DetalleTransacionesFinales("0002", "E", "05/03/2024", "C",
                "1710034065", "US", new BigDecimal("10.00"));
        assertNotEquals(HashMid.obtenerHashTransacciones(cabecera, "IFI", una),
                HashMid.obtenerHashTransacciones(cabecera, "IFI", otra));
        assertEquals(HashMid.obtenerHashTransacciones(cabecera, "COU", una),
                HashMid.obtenerHashTransacciones(cabecera, "COU", otra));
    }
}
