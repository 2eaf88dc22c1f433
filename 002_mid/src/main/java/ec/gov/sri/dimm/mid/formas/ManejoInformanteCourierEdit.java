/*
 * Dialog for editing the RUC and fiscal period of a courier informant. createDialogArea builds the
 * fields and fills them from the public informante field, which must be set first. The period
 * field can change only through a calendar popup. Guardar validates the fields and, on success,
 * replaces informante with a new MidXmlFormularioCourier built from them and closes. Cerrar closes
 * through the default OK handling and leaves informante as it was. Callers read informante after
 * the dialog closes to get the edited values.
 */
package ec.gov.sri.dimm.mid.formas;

import ec.gov.sri.anexo.utils.DateUtil;
import ec.gov.sri.dimm.core.CalendarDialog;
import ec.gov.sri.dimm.core.DimmCoreUtils;
import ec.gov.sri.dimm.core.DimmCoreUtilsCommon;
import ec.gov.sri.dimm.mid.utils.UtilFechas;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlFormularioCourier;
import ec.gov.sri.dimm.mid.validacion.MidCatalogosManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ManejoInformanteCourierEdit extends Dialog {
	private Text txtPeriodoFiscal;
	private Text txtRUCInformante;
	MidCatalogosManager servicioCatalogo = new MidCatalogosManager();
	/**
	 * Custom button id outside the standard JFace ids, so buttonPressed can route it to
	 * guardarForm instead of the default close handling.
	 */
	private static final int BTN_GUARDAR = 1026;
	/**
	 * Both input and result: cargarDatos reads it, and guardarForm replaces it rather than
	 * modifying it.
	 */
	public MidXmlFormularioCourier informante;

	/**
	 * Leaves informante null. It must be assigned before open, because createDialogArea calls
	 * cargarDatos, which dereferences it.
	 */
	public ManejoInformanteCourierEdit(Shell shell) {
		super(shell);
	}

	public ManejoInformanteCourierEdit(Shell shell,
			MidXmlFormularioCourier informanteCourier) {
		super(shell);
		informante = informanteCourier;

	}

	protected Control createDialogArea(Composite parent) {
		final Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new GridLayout());

		final Group informanteGroup = new Group(container, SWT.NONE);
		informanteGroup.setLayout(new GridLayout());
		informanteGroup.setText("Informante");

		final Composite composite_3_1 = new Composite(informanteGroup, SWT.NONE);
		composite_3_1.setLayoutData(new GridData(383, 106));
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		composite_3_1.setLayout(gridLayout);

		final Label apellidoYNombreLabel_1_2 = new Label(composite_3_1,
				SWT.NONE);
		GridData gd_apellidoYNombreLabel_1_2 = new GridData(138, SWT.DEFAULT);
		apellidoYNombreLabel_1_2.setLayoutData(gd_apellidoYNombreLabel_1_2);
		apellidoYNombreLabel_1_2.setText("RUC del Informante:");

		txtRUCInformante = new Text(composite_3_1, SWT.BORDER);
		txtRUCInformante.setToolTipText("Nombre Apellido");
		// Caps typed input at 13 characters; the RUC check in validarCampos runs only on save.
		txtRUCInformante.setTextLimit(13);
		GridData gd_txtNombreApellido_1 = new GridData(SWT.FILL, SWT.CENTER,
				false, false);
		gd_txtNombreApellido_1.widthHint = 208;
		txtRUCInformante.setLayoutData(gd_txtNombreApellido_1);

		final Label label_1 = new Label(composite_3_1, SWT.NONE);
		label_1.setText("Período Fiscal:");

		final Composite composite = new Composite(composite_3_1, SWT.NONE);
		composite.setLayoutData(new GridData(137, SWT.DEFAULT));
		GridLayout gridLayout_1 = new GridLayout();
		gridLayout_1.numColumns = 2;
		composite.setLayout(gridLayout_1);

		txtPeriodoFiscal = new Text(composite, SWT.BORDER);
		// Read-only, so the period text comes only from cargarDatos or the calendar popup.
		txtPeriodoFiscal.setEditable(false);
		GridData gd_txtPeriodoFiscal = new GridData(SWT.FILL, SWT.CENTER, true,
				false);
		txtPeriodoFiscal.setLayoutData(gd_txtPeriodoFiscal);

		final Button btnFechaPeriodoFiscal = new Button(composite, SWT.NONE);
		btnFechaPeriodoFiscal.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				mostrarCalendario(composite.getShell(), txtPeriodoFiscal);
			}
		});
		btnFechaPeriodoFiscal.setText("...");

		// Runs after both text widgets exist, since it writes into them.
		cargarDatos();

		return container;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, BTN_GUARDAR, "Guardar", false);
		// Cerrar uses the OK id, so the base handling closes the dialog without validating or
		// saving.
		createButton(parent, IDialogConstants.OK_ID, "Cerrar", true);
	}

	protected void buttonPressed(int buttonId) {
		if (buttonId == BTN_GUARDAR) {
			guardarForm();
		} else {
			super.buttonPressed(buttonId);
		}
	}

	protected Point getInitialSize() {
		return new Point(439, 283);
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Datos del Informante");
	}

	public void cargarDatos() {
		txtPeriodoFiscal.setText(informante.getPeriodoFiscalComp());
		txtRUCInformante.setText(informante.getNumeroRuc());

	}

	private boolean validarCampos() {
		List<String> errores = new ArrayList<String>();
		// These first two branches reject moving the period into or out of 2008. For example, 2008
		// to 2009 or 2010 to 2008 fails, while 2009 to 2010 falls through to the field checks.
		// When either branch fires, the RUC and period checks are skipped, so only that single
		// message is shown.
		if ("2008".equals(DateUtil.obtenerAnio(DateUtil.stringADateFecha(informante.getPeriodoFiscalComp())).toString())
				&& !("2008".equals(DateUtil.obtenerAnio(DateUtil.stringADateFecha(txtPeriodoFiscal
						.getText())).toString()))) {
			errores.add("No se puede cambiar de año del periodo fiscal, debido a que varios campos serían afectados en su funcionalidad.");
		} else if (!("2008".equals(DateUtil.obtenerAnio(DateUtil.stringADateFecha(informante.getPeriodoFiscalComp())).toString()))
				&& "2008".equals(DateUtil.obtenerAnio(DateUtil.stringADateFecha(txtPeriodoFiscal
						.getText())).toString())) {
			errores.add("No se puede cambiar de año del periodo fiscal, debido a que varios campos serían afectados en su funcionalidad.");
		} else {

			// An empty RUC and an invalid one give different messages; only a non-empty value is
			// passed to isValidRuc.
			if ("".equals(txtRUCInformante.getText())) {
				errores.add("El campo 'RUC del Informante' es obligatorio");
			} else if (!DimmCoreUtilsCommon.isValidRuc(txtRUCInformante.getText())) {
				errores.add("El número de RUC ingresado es incorrecto");
			}

			if ("".equals(txtPeriodoFiscal.getText())) {
				errores.add("El campo 'Período Fiscal' es obligatorio.");
			} else {
				int anio = DateUtil.obtenerAnio(DateUtil.stringADateFecha(txtPeriodoFiscal.getText()));
				int mes = UtilFechas.obtenerMes(txtPeriodoFiscal.getText());

				Date fechaSistema = new Date();
				int mesActual = fechaSistema.getMonth();// getMonth retorna un
														// valor de 0 a 11. De
														// 0 = Enero -- a --
														// 11=diciembre
				int anioActual = DateUtil.obtenerAnioActual();

				// The year must lie between 2008 and the current year. Within the current year,
				// mes must not exceed mesActual, so with a May system date (mesActual 4) a period
				// whose obtenerMes value is 5 or more is rejected.
				if (anio < 2008) {
					errores.add("El año del campo 'Período Fiscal' debe ser mayor o igual a 2008.");
				} else if (anio > anioActual) {
					errores.add("El año del campo 'Período Fiscal' no debe ser mayor a la fecha actual.");
				} else if (anio == anioActual && mes > mesActual) {

					errores.add("El año del campo 'Período Fiscal' no debe ser mayor a la fecha actual.");
				}
			}
		}
		// All collected messages are shown together; returning false keeps the dialog open with
		// the user's input.
		if (!errores.isEmpty()) {
			DimmCoreUtils.desplegarError(errores);
			return false;
		}
		return true;
	}

	private void guardarForm() {
		if (validarCampos()) {
			// Only the four properties set below are filled in; no other property of the original
			// informante is copied into the new object.
			MidXmlFormularioCourier formular = new MidXmlFormularioCourier();
			Date fechaPeriodo = DateUtil.stringADateFecha(txtPeriodoFiscal.getText());
			// Date.getMonth is zero-based, so one is added and a single digit is zero-padded. A
			// March 2010 date gives 2, then "3", then "03", and the stored period is "03/2010".
			String mesPeriodo = String.valueOf(fechaPeriodo.getMonth() + 1);
			if (mesPeriodo.length() == 1)
				mesPeriodo = "0" + mesPeriodo;
			formular.setPeriodoFiscal(mesPeriodo + "/"
					+ DateUtil.obtenerAnio(fechaPeriodo));
			// The raw calendar text is kept alongside the derived month/year form, and cargarDatos
			// reads this raw form back.
			formular.setPeriodoFiscalComp(txtPeriodoFiscal.getText());
			formular.setNumeroRuc(txtRUCInformante.getText());
			// tipo is always set to "1" here, whatever the original held.
			formular.setTipo("1");
			informante = formular;
			// Closes only after informante is replaced, so the caller sees the new object.
			this.close();
		}
	}

	/**
	 * Hands the target text field to CalendarDialog.open; apart from this, only cargarDatos sets
	 * the period field.
	 */
	private void mostrarCalendario(Shell shell, Text text) {
		CalendarDialog calendar = new CalendarDialog(shell);
		calendar.open(text);
	}
}
