/* Stand-in for DIMM's ActionBarAdvisor: the File menu, whose New... lists the plug-ins' wizards. */
package ec.gov.sri.dimm.principal.aplicacion;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

public class AplicacionActionBarAdvisor extends ActionBarAdvisor {

    private IWorkbenchAction nuevo;
    private IWorkbenchAction salir;

    public AplicacionActionBarAdvisor(IActionBarConfigurer configurer) {
        super(configurer);
    }

    @Override
    protected void makeActions(IWorkbenchWindow window) {
        nuevo = ActionFactory.NEW.create(window);
        nuevo.setText("&New...");
        register(nuevo);
        salir = ActionFactory.QUIT.create(window);
        register(salir);
    }

    @Override
    protected void fillMenuBar(IMenuManager menuBar) {
        MenuManager archivo = new MenuManager("&File", IWorkbenchActionConstants.M_FILE);
        archivo.add(nuevo);
        archivo.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
        archivo.add(new Separator());
        archivo.add(salir);
        menuBar.add(archivo);
    }
}
