/* Stand-in for DIMM's ec.gov.sri.dimm.core.DimmCoreUtils: the host's UI helpers used by its
 * plug-ins: showing errors and warnings, and the key checks of the input fields. */
package ec.gov.sri.dimm.core;

import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

public final class DimmCoreUtils {

    private DimmCoreUtils() {
    }

    /**
     * Muestra la lista de errores de validacion.
     */
    public static void desplegarError(List<String> errores) {
        MensajesDialog.mostrar("Error", "Se encontraron los siguientes errores:", SWT.ICON_ERROR,
                errores, true);
    }

    /**
     * Muestra un error con la causa que lo produjo.
     */
    public static void desplegarError(final String mensaje, final Throwable e) {
        final Display display = Display.getDefault();
        display.syncExec(new Runnable() {
            public void run() {
                String detalle = e == null ? "" : "\n\n" + (e.getMessage() != null ? e.getMessage()
                        : e.getClass().getName());
                MessageDialog.openError(display.getActiveShell(), "Error", mensaje + detalle);
            }
        });
    }

    /**
     * Muestra las advertencias, si existen.
     */
    public static void desplegarAdvertencias(List<String> advertencias) {
        if (advertencias == null || advertencias.isEmpty()) {
            return;
        }
        MensajesDialog.mostrar("Advertencia", "Revise las siguientes advertencias:",
                SWT.ICON_WARNING, advertencias, true);
    }

    /**
     * Teclas de edicion y navegacion que se permiten en cualquier campo (no escriben caracteres).
     */
    public static boolean isFunctionKey(int keyCode) {
        switch (keyCode) {
        case SWT.BS:
        case SWT.DEL:
        case SWT.TAB:
        case SWT.CR:
        case SWT.KEYPAD_CR:
        case SWT.ESC:
        case SWT.ARROW_LEFT:
        case SWT.ARROW_RIGHT:
        case SWT.ARROW_UP:
        case SWT.ARROW_DOWN:
        case SWT.HOME:
        case SWT.END:
        case SWT.PAGE_UP:
        case SWT.PAGE_DOWN:
        case SWT.INSERT:
            return true;
        default:
            return keyCode >= SWT.F1 && keyCode <= SWT.F15;
        }
    }

    /**
     * Digito o caracter de control (Ctrl+C, Ctrl+V, ...).
     */
    public static boolean isNumeric(char c) {
        return (c >= '0' && c <= '9') || Character.isISOControl(c);
    }

    /**
     * Digito, punto decimal o caracter de control.
     */
    public static boolean isDecimal(char c) {
        return c == '.' || isNumeric(c);
    }
}
