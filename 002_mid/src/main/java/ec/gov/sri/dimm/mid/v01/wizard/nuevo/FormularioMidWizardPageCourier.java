/*
 * Builds the courier data page: a group whose two-column grid holds the informant's RUC field and
 * the fiscal period field. FormularioMidWizard reads both text fields directly when validating and
 * saving, so the page itself never checks their values and never marks itself complete. Finish is
 * enabled by the wizard's canFinish while this page is current. The period field is disabled for
 * typing; only the "..." button's calendar dialog is given the field.
 */
package ec.gov.sri.dimm.mid.v01.wizard.nuevo;

import com.swtdesigner.ResourceManager;

import ec.gov.sri.dimm.comun.utils.DimmComunUtils;
import ec.gov.sri.dimm.core.CalendarDialog;
import ec.gov.sri.dimm.mid.ActivatorMid;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class FormularioMidWizardPageCourier extends WizardPage {

	/**
	 * Read directly by FormularioMidWizard; txtNumeroIdentificacion below has package access for
	 * the same reason.
	 */
	public Text txtPeriodoFiscal;
	Text txtNumeroIdentificacion;

	public FormularioMidWizardPageCourier() {
		super("Nuevo Informante"); // $NON-NLS-1$		
		setTitle("Nuevo Informante"); //$NON-NLS-1$
		setDescription("Ingrese los datos del nuevo Informante"); //$NON-NLS-1$
		setImageDescriptor(ResourceManager.getPluginImageDescriptor(ActivatorMid.getDefault(), "icons/logowizards.jpg")); //$NON-NLS-1$
	}

	public void createControl(Composite parent) {
		// Nothing on this page ever sets completion to true, so leaving the page depends on the
		// wizard's canFinish override.
		setPageComplete(false);
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new FormLayout());
		setControl(container);

		Group group = new Group(container, SWT.NONE);
		FormData fd_group = new FormData();
		// The group spans a fixed 405 pixels from the container's left edge, and the inner
		// composite stretches inside it with 3 and 5 pixel margins.
		fd_group.right = new FormAttachment(0, 405);
		fd_group.left = new FormAttachment(0, 0);
		group.setLayoutData(fd_group);
		group.setText("Identificación del Informante"); //$NON-NLS-1$
		group.setLayout(new FormLayout());

		Composite composite = new Composite(group, SWT.NONE);
		final FormData fd_composite = new FormData();
		fd_composite.right = new FormAttachment(100, -5);
		fd_composite.left = new FormAttachment(0, 3);
		composite.setLayoutData(fd_composite);
		final GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		composite.setLayout(gridLayout);

		// En el caso de Courier se solicita el numero RUC del Informante
		Label apellidoYNombreLabel = new Label(composite, SWT.WRAP);
		GridData gd_apellidoYNombreLabel = new GridData(226, SWT.DEFAULT);
		apellidoYNombreLabel.setLayoutData(gd_apellidoYNombreLabel);
		apellidoYNombreLabel.setText("RUC del Informante:"); //$NON-NLS-1$

		txtNumeroIdentificacion = new Text(composite, SWT.BORDER);
		// Input is capped at 13 characters.
		txtNumeroIdentificacion.setTextLimit(13);
		txtNumeroIdentificacion.setToolTipText("Número de identificación del contribuyente o representante legal");
		txtNumeroIdentificacion.setLayoutData(new GridData(120, SWT.DEFAULT));

		txtNumeroIdentificacion.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Key codes accepted by isFunctionKeyLetras always go through; any other key goes
				// through only if its character passes isNumeric, and setting doit to false drops
				// the keystroke.
				if (DimmComunUtils.isFunctionKeyLetras(e.keyCode)) {
					e.doit = true;
				} else {
					e.doit = DimmComunUtils.isNumeric(e.character);
				}
			}
		});

		final Label periodoFiscalLabel = new Label(composite, SWT.NONE);
		GridData gd_periodoFiscalLabel = new GridData(138, SWT.DEFAULT);
		periodoFiscalLabel.setLayoutData(gd_periodoFiscalLabel);
		periodoFiscalLabel.setText("Período Fiscal:"); //$NON-NLS-1$

		Composite periodoFiscalComposite = new Composite(composite, SWT.NONE);
		final GridLayout periodoFiscalLayout = new GridLayout();
		periodoFiscalLayout.numColumns = 2;
		periodoFiscalComposite.setLayout(periodoFiscalLayout);

		txtPeriodoFiscal = new Text(periodoFiscalComposite, SWT.BORDER);
		// Disabled so the value can come only from the calendar dialog; the wizard later parses it
		// with DateUtil.stringADateFecha.
		txtPeriodoFiscal.setEnabled(false);
		final GridData gd_txtPeriodoFiscal = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtPeriodoFiscal.setLayoutData(gd_txtPeriodoFiscal);

		final Button btnPeriodoFiscal = new Button(periodoFiscalComposite, SWT.NONE);		
		btnPeriodoFiscal.setText("..."); //$NON-NLS-1$
		btnPeriodoFiscal.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The dialog is parented to the page's shell and is given the period field as its
				// target.
				mostrarCalendario(composite.getShell(), txtPeriodoFiscal);
			}
		});

		setPageComplete(false);
	}

	/**
	 * Hands the target field to the dialog's open call; this is the only path on the page that
	 * passes txtPeriodoFiscal to anything.
	 */
	private void mostrarCalendario(Shell shell, Text text) {
		CalendarDialog calendar = new CalendarDialog(shell);
		calendar.open(text);
	}
}
