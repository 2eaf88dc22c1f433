/*
 * Looks up the editor factory for a year in editores.properties, whose keys are years as decimal
 * text and whose values are class names. getEditor first has cargarRecursos load the file once
 * into a static cache shared by all instances. It then loads the named class, checks that it
 * implements MidEditorCreator and creates a new instance. Every failure reaches the caller as a
 * GeneralException.
 */
package ec.gov.sri.dimm.mid.servicios.impl;

import ec.gov.sri.dimm.core.excepciones.GeneralException;
import ec.gov.sri.dimm.mid.servicios.MidEditorCreator;
import ec.gov.sri.dimm.mid.servicios.MidServicioBusquedaAnio;
import ec.gov.sri.dimm.mid.utils.ResourceUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 *
 * Implementacion de la búsqueda de editores para el minimo mid
 *
 */
public class MidServicioBusquedaAnioImpl implements MidServicioBusquedaAnio {
    /** Nombre del archivo de propiedades. */
    private static final String EDIT_PROPERTIES = "editores.properties";

    /**
     * A null value means the file has not been loaded yet.
     */
    private static Properties editores = null;

    public static void cargarRecursos() throws GeneralException {
        if (editores == null) {
            // Loads into a local object and publishes it only after load succeeds, so a failed
            // attempt leaves editores null and the next call tries again.
            Properties cargados = new Properties();
            // A RuntimeException while locating the resource is wrapped in the same way as an
            // IOException while reading it.
            try (InputStream inputS = ResourceUtils.loadStream(EDIT_PROPERTIES)) {
                cargados.load(inputS);
            } catch (RuntimeException e) {
                throw new GeneralException("No se encuentra el archivo " + EDIT_PROPERTIES, e);
            } catch (IOException f) {
                throw new GeneralException("No se encuentra el archivo " + EDIT_PROPERTIES, f);
            }
            editores = cargados;
        }
    }

    @Override
    public MidEditorCreator getEditor(int anio, Object... params) throws GeneralException {
        cargarRecursos();
        // Example: anio 2024 looks up the key "2024"; a missing key leaves className null.
        String className = editores.getProperty(String.valueOf(anio));
        try {
            if (className == null) {
                throw new GeneralException("No existe un editor para el a\u00f1o: " + anio);
            }
            Class<?> cls = Class.forName(className);
            // Checked before instantiating, so a listed class of the wrong type fails with a clear
            // message instead of a ClassCastException at the cast below.
            if (!MidEditorCreator.class.isAssignableFrom(cls)) {
                throw new GeneralException(className + ": no implementa MidEditorCreator.");
            }
            // Each call builds a new object and needs an accessible no-argument constructor.
            Object obj = cls.newInstance();
            return (MidEditorCreator) obj;
        } catch (ClassNotFoundException e) {
            throw new GeneralException(className + ": no encontrada.", e);
        } catch (InstantiationException e) {
            throw new GeneralException(className + ": no puede ser instanciada.", e);
        } catch (IllegalAccessException e) {
            throw new GeneralException(className + ": no encontrada.", e);
        }
    }

}
