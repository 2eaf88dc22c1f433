package ec.gov.sri.dimm.mid.v01.servicios;

import ec.gov.sri.dimm.mid.StartupMid;
import ec.gov.sri.dimm.principal.factory.BeanFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Contexto de Spring del programa para las pruebas: el archivo del DIMM y el del MID, con las
 * entidades que registra StartupMid, sobre una base HSQLDB en una carpeta temporal bajo target.
 * El contexto es uno por JVM: toda prueba de 002_mid que use BeanFactory lo pide por aqui.
 */
public final class ContextoMid {

    private static boolean iniciado;

    private ContextoMid() {
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T servicio(String nombre) throws IOException {
        if (!iniciado) {
            File datos = Files.createTempDirectory(new File("target").toPath(), "datos").toFile();
            System.setProperty(BeanFactory.PROPIEDAD_DATOS, datos.getPath());
            new StartupMid().earlyStartup();
            iniciado = true;
        }
        return (T) BeanFactory.getBean(nombre);
    }
}
