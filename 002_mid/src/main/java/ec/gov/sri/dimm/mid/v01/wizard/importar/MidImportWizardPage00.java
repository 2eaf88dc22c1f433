/*
 * Lets the user pick the file to import, either by typing a path or through a file dialog, and
 * marks the page complete once a path is present. The text field's modify listener keeps filePath
 * in step with the field, turning empty text into null. buscarArchivo picks the dialog's extension
 * filter from the static MidImportarWizardPageSelect.seleccion, so the choice made on that page
 * must come before the dialog opens. checkCompleto turns filePath into the page message and
 * completion state, and getFilePath hands the chosen path to callers.
 */
package ec.gov.sri.dimm.mid.v01.wizard.importar;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class MidImportWizardPage00 extends WizardPage {

	private Text txtNombreArchivo;
	/**
	 * Null means no file chosen yet; the modify listener also resets it to null when the field is
	 * cleared.
	 */
	private String filePath = null;

	/**
	 * Create the wizard.
	 */
	public MidImportWizardPage00() {
		super("wizardPage");
		setTitle("Carga de Archivos"); //$NON-NLS-1$
		setDescription("Seleccione el archivo que desea validar y/o editar"); //$NON-NLS-1$
	}

	/**
	 * Create contents of the wizard.
	 * 
	 * @param parent
	 */
	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new FormLayout());
		setControl(container);

		Composite composite = new Composite(container, SWT.NONE);
		final FormData fd_composite = new FormData();
		// Every attachment uses numerator 0, so the composite sits at fixed pixel offsets from the
		// container's top-left corner and does not stretch when the page is resized.
		fd_composite.bottom = new FormAttachment(0, 38);
		fd_composite.top = new FormAttachment(0, 5);
		fd_composite.right = new FormAttachment(0, 422);
		fd_composite.left = new FormAttachment(0, 5);
		composite.setLayoutData(fd_composite);
		final GridLayout gridLayout = new GridLayout();
		// Three columns hold the label, the text field and the search button in one row.
		gridLayout.numColumns = 3;
		composite.setLayout(gridLayout);

		final Label archivoLabel = new Label(composite, SWT.NONE);
		archivoLabel.setText("Archivo"); //$NON-NLS-1$

		txtNombreArchivo = new Text(composite, SWT.BORDER);
		final GridData gd_txt_nombreArchivo = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd_txt_nombreArchivo.widthHint = 305;
		txtNombreArchivo.setLayoutData(gd_txt_nombreArchivo);
		txtNombreArchivo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Every change to the field runs this, including the setText call in
				// buscarArchivo, so filePath always mirrors the visible text.
				filePath = "".equals(txtNombreArchivo.getText()) ? null : txtNombreArchivo.getText();
				checkCompleto();
			}
		});

		Button buscarButton = new Button(composite, SWT.NONE);
		buscarButton.addSelectionListener(new SelectionAdapter() {						
			public void widgetSelected(SelectionEvent e) {
				buscarArchivo();
			}
		});
		buscarButton.setText("Buscar"); //$NON-NLS-1$
		
		// At creation filePath is still null, so this only shows the "Seleccione un archivo"
		// error; the next line then keeps Finish disabled until a path arrives.
		checkCompleto();
		setPageComplete(false);
	}
	
	private void buscarArchivo() {
		final FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
		dialog.setText("Abrir"); //$NON-NLS-1$
		// "." starts the dialog in the process's current working directory.
		dialog.setFilterPath("."); //$NON-NLS-1$
		String filterExtXml[] = { "*.xml" }; //$NON-NLS-1$
		String filterExtTxt[] = { "*.txt" }; //$NON-NLS-1$
		
		// ARCHIVO limits the dialog to *.xml and TEXTO to *.txt; any other value leaves the dialog
		// unfiltered. The static field defaults to ARCHIVO, so the filter is *.xml if no choice
		// was clicked.
		if(MidImportarWizardPageSelect.seleccion == MidImportarWizardPageSelect.ARCHIVO)
			dialog.setFilterExtensions(filterExtXml);
		
		if(MidImportarWizardPageSelect.seleccion == MidImportarWizardPageSelect.TEXTO)
			dialog.setFilterExtensions(filterExtTxt);
		
		// The call blocks until the dialog closes and returns the chosen path, or null when the
		// user cancels.
		String seleccionado = dialog.open();
		// Usuario presiono el boton cancelar
		if (seleccionado == null) {
			return;
		}
		filePath = seleccionado;
		// setText also fires the modify listener, which assigns the same path and runs
		// checkCompleto as well.
		txtNombreArchivo.setText(filePath);
		checkCompleto();
	}
	
	public String getFilePath() {
		return filePath;
	}
	
	/**
	 * A null path shows an error. Any other path shows the Finish hint, clears the error text and
	 * marks the page complete.
	 */
	private void checkCompleto() {
		if (filePath == null) {
			setErrorMessage("Seleccione un archivo"); //$NON-NLS-1$
		} else {
			setMessage("Haga click en finalizar para validar el archivo"); //$NON-NLS-1$
			setErrorMessage(""); //$NON-NLS-1$
			setPageComplete(true);
		}
	}
}
