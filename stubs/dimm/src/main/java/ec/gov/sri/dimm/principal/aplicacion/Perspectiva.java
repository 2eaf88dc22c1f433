/* Stand-in for DIMM's perspective: the editor area where the plug-ins open their forms and reports. */
package ec.gov.sri.dimm.principal.aplicacion;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class Perspectiva implements IPerspectiveFactory {

    public static final String ID = "ec.gov.sri.dimm.principal.aplicacion.Perspectiva";

    @Override
    public void createInitialLayout(IPageLayout layout) {
        layout.setEditorAreaVisible(true);
    }
}
