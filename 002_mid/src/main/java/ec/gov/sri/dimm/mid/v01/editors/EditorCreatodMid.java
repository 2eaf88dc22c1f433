/*
 * Stores a submitted form through a service bean looked up by name, then opens the form editor on
 * the result. Both createEditor overloads take the same path. Each fetches the IFI or courier
 * service and calls store to get an integer id. It wraps that id, the form's nombreF and the form
 * itself in a MidFormularioInput, and opens it in the active page of the first workbench window
 * under the id that MidFormularioEditor declares. Any exception from the lookup, the store or the
 * UI is logged and shown to the user instead of propagating.
 */
package ec.gov.sri.dimm.mid.v01.editors;

import ec.gov.sri.dimm.core.DimmCoreUtils;
import ec.gov.sri.dimm.mid.servicios.MidEditorCreator;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlFormularioCourier;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlFormularioIFI;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioFormularioCourier;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioFormularioIFI;
import ec.gov.sri.dimm.principal.factory.BeanFactory;

import org.apache.log4j.Logger;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Clase para creación de editores de Mid.
 */
public class EditorCreatodMid implements MidEditorCreator {

    /**
     * Shared by both overloads so the full stack trace is recorded before the error dialog
     * appears.
     */
    public static final Logger LOG = Logger.getLogger(EditorCreatodMid.class);

    @Override
    public <T extends MidXmlFormularioIFI> void createEditor(T formulario) {
        try {
            MidServicioFormularioIFI servicio;
            servicio = (MidServicioFormularioIFI) BeanFactory.getBean("servicioFormularioIfiMid");

            // The editor opens only after store returns, so the id it receives is the one this
            // call produced.
            int idFormulario = servicio.store(formulario);

            /*
             * Una vez almacenados los datos se procede a abrir el editor
             * con los datos del formulario.
             */
            IWorkbench workbench = PlatformUI.getWorkbench();
            IWorkbenchWindow iw = workbench.getWorkbenchWindows()[0];
            IWorkbenchPage page = iw.getActivePage();

            // The IFI constructor of MidFormularioInput leaves the courier form null, and
            // MidFormularioEditor tests exactly that to choose the IFI pages.
            page.openEditor(new MidFormularioInput(idFormulario, formulario.getNombreF(), formulario),
                    "ec.gov.sri.dimm.mid.v01.editors.MidFormularioEditor");

        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
            DimmCoreUtils.desplegarError("Error creando formulario.", e);
        }
    }

    @Override
    public <T extends MidXmlFormularioCourier> void createEditor(T formulario) {
        try {
            MidServicioFormularioCourier servicio;

            servicio = (MidServicioFormularioCourier) BeanFactory.getBean("servicioFormularioCourierMid");

            // Same flow as the IFI overload; here the courier constructor leaves the IFI form null
            // instead.
            int idFormulario = servicio.store(formulario);

            /*
             * Una vez almacenados los datos se procede a abrir el editor
             * con los datos del formulario.
             */
            IWorkbench workbench = PlatformUI.getWorkbench();
            IWorkbenchWindow iw = workbench.getWorkbenchWindows()[0];
            IWorkbenchPage page = iw.getActivePage();

            page.openEditor(new MidFormularioInput(idFormulario, formulario.getNombreF(), formulario),
                    "ec.gov.sri.dimm.mid.v01.editors.MidFormularioEditor");

        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
            DimmCoreUtils.desplegarError("Error creando formulario.", e);
        }
    }
}
