/*
 * Lets the user pick a stored annex form and reopen it in the form editor. A single page,
 * `MidEditarWizardPage01`, supplies the selected `MidFormulario`. On finish, its type code picks
 * the courier or the IFI service. The chosen service loads and updates the XML model, and an
 * editor is then opened on it. Finish reports success whether or not the editor opened, because
 * editor failures are only printed.
 */
package ec.gov.sri.dimm.mid.v01.wizard.editar;

import ec.gov.sri.dimm.mid.persistencia.MidFormulario;
import ec.gov.sri.dimm.mid.v01.editors.MidFormularioInput;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlFormularioCourier;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlFormularioIFI;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioFormularioCourier;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioFormularioIFI;
import ec.gov.sri.dimm.principal.factory.BeanFactory;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class MidEditarWizard extends Wizard implements INewWizard {
	private MidEditarWizardPage01 page1Editar;
	/**
	 * The page looks up its own instances under these same bean names, so the wizard and the page
	 * each hold their own service references.
	 */
	private MidServicioFormularioIFI servicioFormulario = (MidServicioFormularioIFI)BeanFactory.getBean("servicioFormularioIfiMid");
	private MidServicioFormularioCourier servicioFormCourier = (MidServicioFormularioCourier)BeanFactory.getBean("servicioFormularioCourierMid");
	public static final String ID = "ec.gov.sri.dimm.mid.v01.wizard.editar.MidEditarWizard"; //$NON-NLS-1$

	public MidEditarWizard() {
		setNeedsProgressMonitor(true);
	}

	public void addPages() {
		page1Editar = new MidEditarWizardPage01();
		addPage(page1Editar);
	}

	/**
	 * Finish becomes available only once the page is complete, and the page sets that only when a
	 * table row is selected, so `editarFormulario` always has a selection to read.
	 */
	public boolean performFinish() {
		editarFormulario();
		return true;
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	@Override
	public IWizardPage getNextPage(IWizardPage page) {
		return super.getNextPage(page);
	}

	@Override
	public boolean canFinish() {
		return super.canFinish();
	}

	private void editarFormulario() {
		MidFormulario formulario =  page1Editar.getFormularioSeleccionado();
		IWorkbench workbench = PlatformUI.getWorkbench();
		// Uses the first workbench window, which need not be the window hosting this wizard.
		IWorkbenchWindow window = workbench.getWorkbenchWindows()[0];
		IWorkbenchPage page = window.getActivePage();
		// Type "1" goes to the courier branch; any other value, including a null type, goes to the
		// IFI branch.
		if ("1".equals(formulario.getTipo())){
			MidXmlFormularioCourier XmlFormulario = servicioFormCourier.find(formulario.getId());
			// The model just read is passed straight back to update under the same id before the
			// editor is opened on it.
			servicioFormCourier.update(XmlFormulario, formulario.getId());
			try {
				page.openEditor(new MidFormularioInput(formulario.getId(), formulario.getNombre(), XmlFormulario), "ec.gov.sri.dimm.mid.v01.editors.MidFormularioEditor");//$NON-NLS-1$
			} catch (PartInitException e) {
				e.printStackTrace();
			}
		}else{
			MidXmlFormularioIFI XmlFormulario = servicioFormulario.find(formulario.getId());
			servicioFormulario.update(XmlFormulario, formulario.getId());
			try {
				page.openEditor(new MidFormularioInput(formulario.getId(), formulario.getNombre(), XmlFormulario), "ec.gov.sri.dimm.mid.v01.editors.MidFormularioEditor");//$NON-NLS-1$
			} catch (PartInitException e) {
				e.printStackTrace();
			}
		}
	}
	
}
