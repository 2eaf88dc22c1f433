package ec.gov.sri.anexo.servicio.ice.validaciones;

import static ec.gov.sri.anexo.servicio.ice.validaciones.ValidacionesGlobales.validaIdentificacion;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidacionesGlobalesTest {

    @Test
    public void digitosVerificadoresValidos() {
        assertTrue(validaIdentificacion('C', "1710034065"));    // cedula, modulo 10
        assertTrue(validaIdentificacion('R', "1710034065001")); // persona natural: cedula + establecimiento
        assertTrue(validaIdentificacion('R', "1760013210001")); // entidad publica, modulo 11
        assertTrue(validaIdentificacion('R', "1790016919001")); // sociedad privada, modulo 11
    }

    @Test
    public void identificacionesInvalidas() {
        assertFalse(validaIdentificacion('C', "1710034064"));    // digito verificador
        assertFalse(validaIdentificacion('C', "2510034065"));    // provincia inexistente
        assertFalse(validaIdentificacion('R', "1710034065000")); // establecimiento 000
        assertFalse(validaIdentificacion('R', "1760013220001")); // digito verificador publico
        assertFalse(validaIdentificacion('R', "1790016918001")); // digito verificador privado
        assertFalse(validaIdentificacion('R', "1770016919001")); // tercer digito 7
        assertFalse(validaIdentificacion('R', "179001691900"));  // longitud
    }
}
