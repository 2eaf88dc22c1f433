/* Stand-in for DIMM's ec.gov.sri.dimm.principal.util.Utils: general helpers of the host
 * application; here the message box on the active window that the plug-ins use. */
package ec.gov.sri.dimm.principal.util;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;

public final class Utils {

    private Utils() {
    }

    /**
     * Muestra un mensaje con el estilo de MessageBox dado (iconos y botones SWT).
     * @return el boton con que se cerro
     */
    public static int showMessage(final String titulo, final String mensaje, final int estilo) {
        final Display display = Display.getDefault();
        final int[] respuesta = new int[1];
        display.syncExec(new Runnable() {
            public void run() {
                MessageBox box = new MessageBox(display.getActiveShell(), estilo);
                box.setText(titulo);
                box.setMessage(mensaje);
                respuesta[0] = box.open();
            }
        });
        return respuesta[0];
    }
}
