package ec.gov.sri.dimm.mid;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.forms.FormColors;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Activador del plug-in MID: controla su ciclo de vida y comparte los colores
 * de los formularios.
 */
public class ActivatorMid extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "ec.gov.sri.dimm.mid";

	/** Editor del visor de reportes Jasper (talón resumen). */
	private static final String ID_VISOR_JASPER = "ec.gov.sri.dimm.mid.visorjasper.MidVisorJasperEditorManejo";

	private static ActivatorMid plugin;

	private FormColors formColors;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		if (formColors != null) {
			formColors.dispose();
			formColors = null;
		}
		plugin = null;
		super.stop(context);
	}

	/**
	 * Devuelve la instancia compartida del plug-in.
	 */
	public static ActivatorMid getDefault() {
		return plugin;
	}

	/**
	 * Colores compartidos por los editores de formularios del plug-in.
	 */
	public FormColors getFormColors(Display display) {
		if (formColors == null) {
			formColors = new FormColors(display);
			formColors.markShared();
		}
		return formColors;
	}

	/**
	 * Indica si la ventana del visor de reportes ya está abierta en la página activa.
	 */
	public boolean isWindowOpened() {
		IWorkbenchWindow window = getWorkbench().getActiveWorkbenchWindow();
		if (window == null || window.getActivePage() == null) {
			return false;
		}
		for (IEditorReference editor : window.getActivePage().getEditorReferences()) {
			if (ID_VISOR_JASPER.equals(editor.getId())) {
				return true;
			}
		}
		return false;
	}
}
