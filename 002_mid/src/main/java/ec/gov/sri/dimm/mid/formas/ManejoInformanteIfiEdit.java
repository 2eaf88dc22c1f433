/*
 * A JFace dialog that shows and edits the header of an IFI informant form: structure code, entity
 * code, RUC, fiscal period and record count. The MidXmlFormularioIFI passed to the constructor is
 * kept in the public field informante, and createDialogArea builds the widgets and then calls
 * cargarDatos to copy that model into them. The Guardar button runs validarCampos, and only if
 * every check passes does guardarForm replace informante with a new object built from the fields
 * and close the dialog. Cerrar closes through the default OK handling and leaves informante as it
 * was, so the caller reads the result from informante after the dialog returns.
 */
package ec.gov.sri.dimm.mid.formas;

import ec.gov.sri.anexo.utils.DateUtil;
import ec.gov.sri.dimm.core.CalendarDialog;
import ec.gov.sri.dimm.core.DimmCoreUtils;
import ec.gov.sri.dimm.core.DimmCoreUtilsCommon;
import ec.gov.sri.dimm.mid.utils.UtilFechas;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlFormularioIFI;
import ec.gov.sri.dimm.mid.validacion.MidCatalogoItemInstitucionFinanciera;
import ec.gov.sri.dimm.mid.validacion.MidCatalogosManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

public class ManejoInformanteIfiEdit extends Dialog {
	private Text txtNumRegistros;
	private Text txtPeriodoFiscal;
	private Text txtRUCInformante;
	private Text txtCodigoEntidad;
	private Text txtCodEstructura;
	/**
	 * Only validarCampos uses this, to fetch the financial institution catalogue when checking the
	 * entity code.
	 */
	private final MidCatalogosManager servicioCatalogo = new MidCatalogosManager();
	/**
	 * Holds the catalogue keyed by entity code. It is replaced by a fresh map on each validation
	 * that reaches the catalogue lookup.
	 */
	private Map<String, MidCatalogoItemInstitucionFinanciera> mapaIF = new HashMap<String, MidCatalogoItemInstitucionFinanciera>();

	/**
	 * Create the dialog.
	 * 
	 * @param parentShell
	 */
	public ManejoInformanteIfiEdit(Shell parentShell) {
		// Leaves informante null, so the field must be assigned before the dialog opens, because
		// cargarDatos reads it while the dialog area is built.
		super(parentShell);
	}

	/**
	 * 
	 * @wbp.parser.constructor
	 */
	public ManejoInformanteIfiEdit(Shell parentShell,
			MidXmlFormularioIFI informante) {
		super(parentShell);
		// The reference is kept as given. guardarForm later swaps in a new object rather than
		// changing this one.
		this.informante = informante;
	}

	/**
	 * Create contents of the dialog.
	 * 
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new GridLayout());
		{
			// GRUPO
			Group grpInformante = new Group(container, SWT.NONE);
			grpInformante.setLayout(new GridLayout());
			grpInformante.setText("Informante");
			{

				Composite composite_3_1 = new Composite(grpInformante,
						SWT.NONE);
				composite_3_1.setLayoutData(new GridData(383, 140));
				GridLayout gridLayout = new GridLayout();
				gridLayout.numColumns = 2;
				composite_3_1.setLayout(gridLayout);
				{
					Label codigoEstructuraLabel = new Label(composite_3_1, SWT.NONE);
					codigoEstructuraLabel.setLayoutData(new GridData(138, SWT.DEFAULT));
					codigoEstructuraLabel.setText("Código de la Estructura:");
				}
				{
					txtCodEstructura = new Text(composite_3_1, SWT.BORDER);
					// The three-character limit matches validarCampos, which accepts either an
					// empty value or exactly 3 characters.
					this.txtCodEstructura.setTextLimit(3);
					GridData gd_txtCodigoEstructura = new GridData(SWT.FILL,
							SWT.CENTER, true, false);
					txtCodEstructura.setLayoutData(gd_txtCodigoEstructura);
				}
				{
					Label codigoEntidadLabel = new Label(composite_3_1,
							SWT.WRAP);
					GridData gd_codigoEntidadLabel = new GridData(137, SWT.DEFAULT);
					codigoEntidadLabel.setLayoutData(gd_codigoEntidadLabel);
					codigoEntidadLabel.setText("Código de la Entidad:");
				}
				{
					txtCodigoEntidad = new Text(composite_3_1, SWT.BORDER);
					txtCodigoEntidad
							.setToolTipText("N\u00FAmero de identificaci\u00F3n del contribuyente ");
					// Together with the ">= 4" check in validarCampos, this limit means a
					// non-empty code passes the length check only with exactly 4 characters.
					txtCodigoEntidad.setTextLimit(4);
					GridData gd_txtNumeroIdentificacion_1 = new GridData(
							SWT.FILL, SWT.CENTER, false, false);
					gd_txtNumeroIdentificacion_1.widthHint = 120;
					txtCodigoEntidad
							.setLayoutData(gd_txtNumeroIdentificacion_1);
				}
				{
					Label rucInformanteLabel = new Label(composite_3_1,
							SWT.NONE);
					GridData gd_rucInformanteLabel = new GridData(138, SWT.DEFAULT);
					rucInformanteLabel
							.setLayoutData(gd_rucInformanteLabel);
					rucInformanteLabel.setText("RUC del Informante:");
				}
				{
					txtRUCInformante = new Text(composite_3_1, SWT.BORDER);
					txtRUCInformante.setToolTipText("Nombre Apellido");
					txtRUCInformante.setTextLimit(13);
					GridData gd_txtNombreApellido_1 = new GridData(SWT.FILL,
							SWT.CENTER, false, false);
					gd_txtNombreApellido_1.widthHint = 208;
					txtRUCInformante.setLayoutData(gd_txtNombreApellido_1);
				}
				{
					Label label_1 = new Label(composite_3_1, SWT.NONE);
					label_1.setText("Período Fiscal:");
				}
				final Composite composite = new Composite(composite_3_1,
						SWT.NONE);
				composite.setLayoutData(new GridData(137, SWT.DEFAULT));
				GridLayout gridLayout_1 = new GridLayout();
				gridLayout_1.numColumns = 2;
				composite.setLayout(gridLayout_1);
				{
					txtPeriodoFiscal = new Text(composite, SWT.BORDER);
					// The box is read-only, so the period can only be set through the "..."
					// calendar button.
					txtPeriodoFiscal.setEditable(false);
					GridData gd_txtPeriodoFiscal = new GridData(SWT.FILL,
							SWT.CENTER, true, false);
					txtPeriodoFiscal.setLayoutData(gd_txtPeriodoFiscal);
				}
				{
					Button btnFechaPeriodoFiscal = new Button(composite,
							SWT.NONE);
					btnFechaPeriodoFiscal
							.addSelectionListener(new SelectionAdapter() {
								@Override
								public void widgetSelected(SelectionEvent e) {
									// Hands the period text box to CalendarDialog, which opens on
									// this dialog's shell.
									mostrarCalendario(composite.getShell(),
											txtPeriodoFiscal);
								}
							});
					btnFechaPeriodoFiscal.setText("...");
				}
				{
					Label label = new Label(composite_3_1, SWT.NONE);
					label.setText("Número Total de Registros:");
				}
				{
					txtNumRegistros = new Text(composite_3_1, SWT.RIGHT
							| SWT.BORDER);
					// Display-only. The "0" is overwritten by cargarDatos, and guardarForm never
					// reads this box because it copies the count from informante instead.
					txtNumRegistros.setText("0");
					txtNumRegistros.setEditable(false);
					GridData gd_txtNumTotalRegistros = new GridData(SWT.FILL,
							SWT.CENTER, true, false);
					txtNumRegistros.setLayoutData(gd_txtNumTotalRegistros);

				}

			}
		}

		// This must run after every Text field is created; otherwise the setText calls in
		// cargarDatos would hit null fields.
		cargarDatos();
		return container;
	}

	/**
	 * Create contents of the button bar.
	 * 
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, BTN_GUARDAR, "Guardar", false);
		createButton(parent, IDialogConstants.OK_ID, "Cerrar", true);
	}

	@Override
	protected void buttonPressed(int buttonId) {

		// Guardar is handled here and never reaches the default handling, so it closes only when
		// guardarForm validates. Any other id, including OK_ID for Cerrar, gets the standard
		// Dialog behaviour.
		if (buttonId == BTN_GUARDAR) {
			guardarForm();
		} else
			super.buttonPressed(buttonId);
	}

	/**
	 * Return the initial size of the dialog.
	 */
	@Override
	protected Point getInitialSize() {
		return new Point(439, 319);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Datos del Informante");
	}

	/**
	 * String.valueOf turns a null structure code into "null", and the replace clears it, so a
	 * missing code shows as an empty box. The record count is converted the same way before
	 * display.
	 */
	public void cargarDatos() {
		this.txtCodigoEntidad.setText(informante.getCodIfi());
		this.txtCodEstructura.setText(String.valueOf(informante.getCodEstruc())
				.replace("null", ""));
		this.txtNumRegistros.setText(String.valueOf(informante
				.getNumTotalReg()));
		this.txtPeriodoFiscal.setText(informante.getPeriodoFiscal());
		this.txtRUCInformante.setText(informante.getRucIfi());
	}

	/**
	 * Collects every message rather than stopping at the first one, shows them together through
	 * DimmCoreUtils.desplegarError, and returns false if any were found.
	 */
	private boolean validarCampos() {
		final List<String> errores = new ArrayList<String>();

		// Moving the period into or out of 2008 is rejected, and the remaining checks are skipped.
		// For example, an original year of 2008 with a new year of 2010 hits this branch. An
		// original year of 2010 with a new year of 2009 matches neither branch and goes on to the
		// full checks.
		if ("2008".equals(DateUtil.obtenerAnio(
				DateUtil.stringADateFecha(informante.getPeriodoFiscal()))
				.toString())
				&& !"2008".equals(DateUtil.obtenerAnio(
						DateUtil.stringADateFecha(this.txtPeriodoFiscal
								.getText())).toString())) {
			errores.add("No se puede cambiar de año del periodo fiscal, debido a que varios campos serían afectados en su funcionalidad.");
		} else if (!"2008".equals(DateUtil.obtenerAnio(
				DateUtil.stringADateFecha(informante.getPeriodoFiscal()))
				.toString())
				&& "2008".equals(DateUtil.obtenerAnio(
						DateUtil.stringADateFecha(this.txtPeriodoFiscal
								.getText())).toString())) {
			errores.add("No se puede cambiar de año del periodo fiscal, debido a que varios campos serían afectados en su funcionalidad.");
		} else {

			// Código de la Estructura
			if (!"".equals(this.txtCodEstructura.getText())
					&& this.txtCodEstructura.getText().length() != 3) {
				errores.add("El campo 'Código de la Estructura' debe ser de 3 dígitos.");
			}

			// Código de la Entidad
			if (!"".equals(this.txtCodigoEntidad.getText())
					&& this.txtCodigoEntidad.getText().length() >= 4) {
				// Validación en el catalogo
				this.mapaIF = this.servicioCatalogo
						.obtenerMapaInstitucionFinanciera();
				if (!this.mapaIF.containsKey(this.txtCodigoEntidad.getText())) {
					errores.add("El campo 'Código de la Entidad' no es válido.");
				}
			} else {
				errores.add("El campo 'Código de la Entidad' es obligatorio y debe ser de 4 dígitos.");
			}

			if ("".equals(this.txtRUCInformante.getText())) {
				errores.add("El campo 'RUC del Informante' es obligatorio");
			} else if (!DimmCoreUtilsCommon.isValidRuc(this.txtRUCInformante
					.getText())) {
				errores.add("El número de RUC ingresado es incorrecto");
			}

			if ("".equals(txtPeriodoFiscal.getText())) {
				errores.add("El campo 'Período Fiscal' es obligatorio.");
			} else {
				// The year comes from parsing the text through DateUtil, and the month comes from
				// UtilFechas.obtenerMes on the same text.
				final int anio = DateUtil.obtenerAnio(DateUtil
						.stringADateFecha(this.txtPeriodoFiscal.getText()));
				final int mes = UtilFechas.obtenerMes(this.txtPeriodoFiscal
						.getText());
				final Date fechaSistema = new Date();
				// Date.getMonth counts from 0, so January is 0 and December is 11.
				@SuppressWarnings("deprecation")
				final int mesActual = fechaSistema.getMonth();
				final int anioActual = DateUtil.obtenerAnioActual();
				// The checks run in this order: a year before 2008, then a year after the current
				// one, then the current year with a month later than the current month. At most
				// one of these messages is added.
				if (anio < 2008) {
					errores.add("El año del campo 'Período Fiscal' debe ser mayor o igual a 2008.");
				} else if (anio > anioActual) {
					errores.add("El año del campo 'Período Fiscal' no debe ser mayor a la fecha actual.");
				} else if (anio == anioActual && mes > mesActual) {
					errores.add("El año del campo 'Período Fiscal' no debe ser mayor a la fecha actual.");
				}
			}
		}

		if (!errores.isEmpty()) {
			DimmCoreUtils.desplegarError(errores);
			return false;
		}

		return true;
	}

	private void guardarForm() {
		if (validarCampos()) {
			// A new object is built rather than editing informante. Only the record count and the
			// fixed tipo "2" do not come from the text fields.
			final MidXmlFormularioIFI formular = new MidXmlFormularioIFI();
			formular.setCodEstruc(txtCodEstructura.getText());
			formular.setCodIfi(txtCodigoEntidad.getText());
			formular.setPeriodoFiscal(txtPeriodoFiscal.getText());
			formular.setRucIfi(txtRUCInformante.getText());
			formular.setNumTotalReg(informante.getNumTotalReg());
			formular.setTipo("2");

			// After this swap, the object the caller passed in is no longer referenced here, so
			// callers must read the field again to get the edited values.
			informante = formular;
			close();
		}

	}

	/**
	 * This field is both the dialog's input and its result, and it is read by cargarDatos and
	 * guardarForm.
	 */
	public MidXmlFormularioIFI informante;

	/**
	 * A custom button id that buttonPressed compares against. It must stay different from
	 * IDialogConstants.OK_ID, or Cerrar would trigger a save.
	 */
	private static final int BTN_GUARDAR = 1026;

	private void mostrarCalendario(Shell shell, Text txtPeriFiscal) {
		final CalendarDialog calendar = new CalendarDialog(shell);
		calendar.open(txtPeriFiscal);
	}

}
