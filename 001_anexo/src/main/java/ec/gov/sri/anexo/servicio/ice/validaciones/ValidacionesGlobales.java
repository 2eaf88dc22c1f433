package ec.gov.sri.anexo.servicio.ice.validaciones;

/**
 * Validaciones comunes a los anexos: digitos verificadores de la cedula y del RUC ecuatorianos.
 */
public final class ValidacionesGlobales {

    private static final int[] COEFICIENTES_CEDULA = {2, 1, 2, 1, 2, 1, 2, 1, 2};
    private static final int[] COEFICIENTES_RUC_PUBLICO = {3, 2, 7, 6, 5, 4, 3, 2};
    private static final int[] COEFICIENTES_RUC_PRIVADO = {4, 3, 2, 7, 6, 5, 4, 3, 2};
    private static final int PROVINCIAS = 24;
    private static final int ECUATORIANOS_EXTERIOR = 30;

    private ValidacionesGlobales() {
    }

    /**
     * @param tipo 'C' cedula, 'R' RUC.
     * @return true si la identificacion es valida para su tipo; otro tipo no es valido aqui.
     */
    public static boolean validaIdentificacion(char tipo, String identificacion) {
        if (identificacion == null || !identificacion.matches("\\d+")) {
            return false;
        }
        switch (tipo) {
        case 'C':
            return identificacion.length() == 10 && validaCedula(identificacion);
        case 'R':
            return identificacion.length() == 13 && validaRuc(identificacion);
        default:
            return false;
        }
    }

    /**
     * RUC de persona natural (tercer digito 0-5): cedula + establecimiento; de entidad publica (6):
     * modulo 11 sobre 8 digitos + 4 de establecimiento; de sociedad privada (9): modulo 11 sobre 9
     * digitos + 3 de establecimiento.
     */
    private static boolean validaRuc(String ruc) {
        int tercerDigito = ruc.charAt(2) - '0';
        if (tercerDigito < 6) {
            return validaCedula(ruc.substring(0, 10)) && !ruc.endsWith("000");
        }
        if (!validaProvincia(ruc)) {
            return false;
        }
        if (tercerDigito == 6) {
            return validaModulo11(ruc, COEFICIENTES_RUC_PUBLICO) && !ruc.endsWith("0000");
        }
        if (tercerDigito == 9) {
            return validaModulo11(ruc, COEFICIENTES_RUC_PRIVADO) && !ruc.endsWith("000");
        }
        return false;
    }

    /**
     * Cedula: provincia valida, tercer digito menor a 6 y digito verificador modulo 10.
     */
    private static boolean validaCedula(String cedula) {
        if (!validaProvincia(cedula) || cedula.charAt(2) - '0' >= 6) {
            return false;
        }
        int suma = 0;
        for (int i = 0; i < COEFICIENTES_CEDULA.length; i++) {
            int producto = (cedula.charAt(i) - '0') * COEFICIENTES_CEDULA[i];
            suma += producto > 9 ? producto - 9 : producto;
        }
        int verificador = (10 - suma % 10) % 10;
        return verificador == cedula.charAt(9) - '0';
    }

    private static boolean validaModulo11(String identificacion, int[] coeficientes) {
        int suma = 0;
        for (int i = 0; i < coeficientes.length; i++) {
            suma += (identificacion.charAt(i) - '0') * coeficientes[i];
        }
        int residuo = suma % 11;
        int verificador = residuo == 0 ? 0 : 11 - residuo;
        return verificador < 10 && verificador == identificacion.charAt(coeficientes.length) - '0';
    }

    private static boolean validaProvincia(String identificacion) {
        int provincia = Integer.parseInt(identificacion.substring(0, 2));
        return provincia >= 1 && provincia <= PROVINCIAS || provincia == ECUATORIANOS_EXTERIOR;
    }
}
