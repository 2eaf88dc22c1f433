/*
 * Offers two radio buttons that choose between the courier and the IFI user type. Each click
 * stores the choice in the instance field tipo, read through getTipo, and in the static seleccion,
 * which any class can read without a reference to the page. The page stays incomplete until one of
 * the buttons is clicked, even though tipo starts as courier.
 */
package ec.gov.sri.dimm.mid.v01.wizard.importar;

import com.swtdesigner.ResourceManager;

import ec.gov.sri.dimm.mid.ActivatorMid;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class MidImportWizardPage01 extends WizardPage {
	
	public static final int USU_COURIER = 0;
	public static final int USU_IFI		= 1;
	
	/**
	 * Static, so it holds the last choice clicked in any instance and keeps it across wizard runs;
	 * it starts as courier.
	 */
	public static int seleccion = USU_COURIER;
	
	private int tipo;

	public int getTipo(){
		return tipo;
	}
	/**
	 * Create the wizard.
	 */
	public MidImportWizardPage01() {
		super("wizardPage");
		setTitle("Validación de anexos");
		setDescription("Seleccione el tipo de usuario");
		tipo = USU_COURIER;
		setImageDescriptor(ResourceManager.getPluginImageDescriptor(ActivatorMid.getDefault(), "icons/logowizards.jpg")); //$NON-NLS-1$
	}
	
	/**
	 * Create contents of the wizard.
	 * @param parent
	 */
	public void createControl(Composite parent) {
		// Neither radio is preselected, so the wizard cannot move on until the user clicks one.
		setPageComplete(false);
		Composite container = new Composite(parent, SWT.NONE);
		
		final GridLayout gridLayout = new GridLayout();
		container.setLayout(gridLayout);
		setControl(container);
		
		final Button rbNuevo = new Button(container, SWT.RADIO);
		rbNuevo.setText("COURIER'S");
		// GridData(width, height) sets fixed pixel size hints for the button.
		final GridData gd_rbNuevo = new GridData(95, 22);
		rbNuevo.setLayoutData(gd_rbNuevo);
		rbNuevo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				tipo = USU_COURIER; 
				seleccion = USU_COURIER;
				setPageComplete(true);			
			}
		});
		
		final Button rbEditar = new Button(container, SWT.RADIO);
		rbEditar.setText("IFI'S");
		final GridData gd_rbEditar = new GridData(84, 18);
		rbEditar.setLayoutData(gd_rbEditar);
		rbEditar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The IFI branch sets both the instance and the static choice before completing
				// the page, like the courier branch above.
				tipo = USU_IFI; 
				seleccion = USU_IFI;
				setPageComplete(true);			
			}
		});
	}
}
