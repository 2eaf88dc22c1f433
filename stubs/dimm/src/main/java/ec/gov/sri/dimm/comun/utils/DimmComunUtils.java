/* Stand-in for DIMM's ec.gov.sri.dimm.comun.utils.DimmComunUtils: helpers the host shares with the
 * anexo plug-ins: the dialog listing the criticas of a validation, the format of amounts and the
 * key checks of identification, phone and code fields. */
package ec.gov.sri.dimm.comun.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collection;

import org.eclipse.swt.SWT;

import ec.gov.sri.dimm.core.DimmCoreUtils;
import ec.gov.sri.dimm.core.MensajesDialog;
import ec.gov.sri.validacion.Critica;

public final class DimmComunUtils {

    private DimmComunUtils() {
    }

    /**
     * Muestra las criticas encontradas en la validacion de un archivo, una por linea.
     * @param modal true si el dialogo bloquea hasta que el usuario lo cierre
     */
    public static void desplegarCriticasDialog(Collection<Critica> criticas, boolean modal) {
        MensajesDialog.mostrar("Críticas", "El archivo tiene " + criticas.size()
                + " crítica(s):", SWT.ICON_ERROR, criticas, modal);
    }

    /**
     * Monto con dos decimales y punto decimal, sin separador de miles; vacio o invalido es 0.00.
     */
    public static String formatBigDecimal(String monto) {
        BigDecimal valor;
        try {
            valor = new BigDecimal(monto.trim());
        } catch (RuntimeException e) {
            valor = BigDecimal.ZERO;
        }
        return valor.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static boolean isFunctionKey(int keyCode) {
        return DimmCoreUtils.isFunctionKey(keyCode);
    }

    /**
     * Teclas de funcion y las modificadoras con que se copia y pega (Ctrl, Shift, Alt, Comando).
     */
    public static boolean isFunctionKeyCP(int keyCode) {
        return isFunctionKey(keyCode) || keyCode == SWT.CTRL || keyCode == SWT.SHIFT
                || keyCode == SWT.ALT || keyCode == SWT.COMMAND;
    }

    /**
     * Teclas de funcion y las que cambian entre mayusculas y minusculas.
     */
    public static boolean isFunctionKeyLetras(int keyCode) {
        return isFunctionKey(keyCode) || keyCode == SWT.SHIFT || keyCode == SWT.CAPS_LOCK;
    }

    public static boolean isNumeric(char c) {
        return DimmCoreUtils.isNumeric(c);
    }

    /**
     * Caracter de un numero de pasaporte: letra, digito o caracter de control.
     */
    public static boolean isPasaport(char c) {
        return Character.isLetterOrDigit(c) || Character.isISOControl(c);
    }

    /**
     * Caracter alfanumerico (numeros de formulario y codigos) o de control.
     */
    public static boolean isAlphabetical(char c) {
        return isPasaport(c);
    }
}
