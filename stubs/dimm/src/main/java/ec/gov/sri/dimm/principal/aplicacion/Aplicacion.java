/* Stand-in for DIMM's RCP application (ec.gov.sri.dimm.principal.aplicacion): starts the workbench
   that hosts the plug-ins. */
package ec.gov.sri.dimm.principal.aplicacion;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleException;
import org.osgi.framework.FrameworkUtil;

public class Aplicacion implements IApplication {

    @Override
    public Object start(IApplicationContext context) throws Exception {
        Display display = PlatformUI.createDisplay();
        try {
            int retorno = PlatformUI.createAndRunWorkbench(display, new AplicacionWorkbenchAdvisor());
            return retorno == PlatformUI.RETURN_RESTART ? IApplication.EXIT_RESTART : IApplication.EXIT_OK;
        } finally {
            display.dispose();
            cerrarFramework();
        }
    }

    /** EclipseStarter.main deja Equinox corriendo al volver la aplicacion (osgi.noShutdown): al cerrar la ventana se detiene. */
    private void cerrarFramework() throws BundleException {
        FrameworkUtil.getBundle(getClass()).getBundleContext().getBundle(0).stop();
    }

    @Override
    public void stop() {
        if (!PlatformUI.isWorkbenchRunning()) {
            return;
        }
        final IWorkbench workbench = PlatformUI.getWorkbench();
        final Display display = workbench.getDisplay();
        display.syncExec(new Runnable() {
            public void run() {
                if (!display.isDisposed()) {
                    workbench.close();
                }
            }
        });
    }
}
