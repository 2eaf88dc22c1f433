/* Stand-in for DIMM's ec.gov.sri.dimm.comun.utils.UtilsFile: file helpers of the host; here the
 * saving of a generated anexo: a save dialog offering the suggested name, then the copy. */
package ec.gov.sri.dimm.comun.utils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;

public final class UtilsFile {

    private UtilsFile() {
    }

    /**
     * Pide al usuario donde guardar el archivo y copia alli el archivo origen.
     * @param origen ruta del archivo generado
     * @param nombre nombre sugerido, sin extension
     * @return la ruta elegida, o null si el usuario cancelo
     */
    public static String copiarArchivo(String origen, String nombre) throws IOException {
        FileDialog dialog = new FileDialog(Display.getDefault().getActiveShell(), SWT.SAVE);
        dialog.setText("Guardar archivo");
        dialog.setFilterExtensions(new String[] {"*.xml", "*.*"});
        dialog.setFileName(nombre + ".xml");
        dialog.setOverwrite(true);
        String destino = dialog.open();
        if (destino != null) {
            Files.copy(Paths.get(origen), Paths.get(destino), StandardCopyOption.REPLACE_EXISTING);
        }
        return destino;
    }
}
