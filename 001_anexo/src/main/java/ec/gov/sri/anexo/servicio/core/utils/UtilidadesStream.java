package ec.gov.sri.anexo.servicio.core.utils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

public final class UtilidadesStream {

    private static final Logger log = Logger.getLogger(UtilidadesStream.class);

    private UtilidadesStream() {
    }

    /**
     * Cierra el stream si no es nulo; un error al cerrar solo se registra.
     */
    public static void cerrarStream(InputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException e) {
            log.warn("No se pudo cerrar el stream", e);
        }
    }
}
