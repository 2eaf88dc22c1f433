/* Stand-in for SWT Designer's com.swtdesigner.ResourceManager (a helper class that the GUI designer
 * copies into projects; not served by Maven Central): image descriptors of a plug-in's own files. */
package com.swtdesigner;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ResourceLocator;

public class ResourceManager extends SWTResourceManager {

    /**
     * Descriptor de la imagen que esta en la ruta dada dentro del plug-in (null si no existe).
     */
    public static ImageDescriptor getPluginImageDescriptor(Plugin plugin, String ruta) {
        return ResourceLocator.imageDescriptorFromBundle(plugin.getBundle().getSymbolicName(), ruta)
                .orElse(null);
    }
}
