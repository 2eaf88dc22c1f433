/*
 * Offers two radio buttons that choose whether the file to import is XML or plain text. Each click
 * records the choice in tipo and in the static seleccion, then completes the page.
 * MidImportWizardPage00.buscarArchivo reads seleccion to pick its file dialog's extension filter,
 * so the click on this page decides which files that dialog lists.
 */
package ec.gov.sri.dimm.mid.v01.wizard.importar;

import com.swtdesigner.ResourceManager;

import ec.gov.sri.dimm.mid.ActivatorMid;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class MidImportarWizardPageSelect extends WizardPage {
	public static final int ARCHIVO = 0;
	public static final int TEXTO = 1;
	
	/**
	 * Shared by every instance and read by MidImportWizardPage00; it starts as ARCHIVO, which
	 * gives an *.xml filter.
	 */
	public static int seleccion = ARCHIVO;
	
	private int tipo;

	public int getTipo(){
		return tipo;
	}
	/**
	 * Create the wizard.
	 */
	public MidImportarWizardPageSelect() {
		super("wizardPage");
		setTitle("Validación de anexos"); //$NON-NLS-1$
		setDescription("Seleccione el tipo de archivo que desea validar y/o editar"); //$NON-NLS-1$
		tipo = ARCHIVO;
		setImageDescriptor(ResourceManager.getPluginImageDescriptor(ActivatorMid.getDefault(), "icons/logowizards.jpg")); //$NON-NLS-1$
	}
	
	/**
	 * Create contents of the wizard.
	 * @param parent
	 */
	public void createControl(Composite parent) {
		// Nothing is preselected, so the page completes only after an explicit click.
		setPageComplete(false);
		Composite container = new Composite(parent, SWT.NONE);
		
		final GridLayout gridLayout = new GridLayout();
		container.setLayout(gridLayout);
		setControl(container);
		
		final Button rbNuevo = new Button(container, SWT.RADIO);
		rbNuevo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				tipo = ARCHIVO; 
				seleccion = ARCHIVO;
				setPageComplete(true);			
			}
		});
		rbNuevo.setText("*.XML (Archivo tipo xml)"); //$NON-NLS-1$
		
		final Button rbEditar = new Button(container, SWT.RADIO);
		rbEditar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				tipo = TEXTO; 
				seleccion = TEXTO;
				setPageComplete(true);			
			}
		});
		rbEditar.setText("*.TXT (Archivo tipo texto)"); //$NON-NLS-1$
	}

	/**
	 * Changes only the instance field; seleccion and so the file dialog filter stay as they were.
	 */
	public void setTipo(int tipo) {
		this.tipo = tipo;
	}
}
