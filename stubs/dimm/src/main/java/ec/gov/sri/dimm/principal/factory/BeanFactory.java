/* Stand-in for DIMM's ec.gov.sri.dimm.principal.factory.BeanFactory: the one Spring context of the program,
   built on first use from the host's applicationContext-DIMM.xml and the files the plug-ins register. */
package ec.gov.sri.dimm.principal.factory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.Platform;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class BeanFactory {

    /** Archivo de Spring del DIMM: fuente de datos, sessionFactory y transactionManager. */
    public static final String ARCHIVO_DIMM = "applicationContext-DIMM.xml";

    /** Propiedad de sistema que cambia la carpeta de la base de datos (por omisión, bajo el workspace). */
    public static final String PROPIEDAD_DATOS = "dimm.datos";

    private static final List<String> archivos = new ArrayList<String>();

    private static ClassPathXmlApplicationContext contexto;

    public static synchronized void setFiles(String... files) {
        archivos.addAll(Arrays.asList(files));
    }

    public static synchronized Object getBean(String nombre) {
        if (contexto == null) {
            contexto = crearContexto();
        }
        return contexto.getBean(nombre);
    }

    private static ClassPathXmlApplicationContext crearContexto() {
        // El cargador del DIMM ve los plug-ins registrados como buddies (Eclipse-RegisterBuddy)
        ClassLoader cargador = BeanFactory.class.getClassLoader();
        List<String> ubicaciones = new ArrayList<String>();
        ubicaciones.add(ARCHIVO_DIMM);
        ubicaciones.addAll(archivos);

        Properties propiedades = new Properties();
        propiedades.setProperty(PROPIEDAD_DATOS, carpetaDatos());
        PropertyPlaceholderConfigurer configurador = new PropertyPlaceholderConfigurer();
        configurador.setProperties(propiedades);

        ClassPathXmlApplicationContext nuevo = new ClassPathXmlApplicationContext();
        nuevo.setClassLoader(cargador);
        nuevo.setConfigLocations(ubicaciones.toArray(new String[ubicaciones.size()]));
        nuevo.addBeanFactoryPostProcessor(configurador);
        Thread hilo = Thread.currentThread();
        ClassLoader anterior = hilo.getContextClassLoader();
        hilo.setContextClassLoader(cargador);
        try {
            nuevo.refresh();
        } finally {
            hilo.setContextClassLoader(anterior);
        }
        return nuevo;
    }

    private static String carpetaDatos() {
        String carpeta = System.getProperty(PROPIEDAD_DATOS);
        if (carpeta == null) {
            carpeta = new File(Platform.getInstanceLocation().getURL().getFile(), "datos").getAbsolutePath();
        }
        return carpeta;
    }
}
