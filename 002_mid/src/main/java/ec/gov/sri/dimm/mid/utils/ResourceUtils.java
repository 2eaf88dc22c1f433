/*
 * Opens and locates files packaged in the plugin through Eclipse FileLocator, always against the
 * bundle of ActivatorMid.getDefault(), so the activator must already exist. Paths are relative to
 * the bundle root.
 */
package ec.gov.sri.dimm.mid.utils;

import ec.gov.sri.dimm.mid.ActivatorMid;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.osgi.framework.Bundle;

/**
 *
 * Clase para facilitar el acceso a los recursos proporcionados con el paquete
 *
 */
public abstract class ResourceUtils {
    /**
     * @param filePath
     * @throws IOException
     */
    public static InputStream loadStream(String filePath) throws IOException {
        IPath path = new Path(filePath);
        // false turns off $nl$-style path substitution; the caller owns the returned stream and
        // must close it.
        return FileLocator.openStream(ActivatorMid.getDefault().getBundle(), path, false);
    }

    /**
     * Devuelve la ruta completa
     *
     * @param localPath
     */
    public static String getFullPath(String localPath) {
        try {
            Bundle currentBundle = ActivatorMid.getDefault().getBundle();
            Path myPath = new Path(localPath);
            URL myFileUrl = FileLocator.find(currentBundle, myPath, null);
            // Resolving turns the bundle-internal URL into a file or jar URL, so getFile yields a
            // usable path.
            URL myResolve = FileLocator.resolve(myFileUrl);
            return myResolve.getFile();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
