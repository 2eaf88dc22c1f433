/*
 * Runs the new-form wizard: a selection page picks courier or IFI, and getNextPage then jumps to
 * the matching data page. canFinish enables Finish on either data page whatever its own completion
 * flag, so checking the input is left to performFinish. There, validarCourier or validarIFI
 * collects every error from the page's text fields and shows them together. Only when validation
 * passes does guardarCourier or guardarIFI build a fresh XML form object. nuevoFormulario then
 * asks the year service for an editor matching the fiscal period's year and opens the form in it.
 */
package ec.gov.sri.dimm.mid.v01.wizard.nuevo;

import ec.gov.sri.anexo.utils.DateUtil;
import ec.gov.sri.dimm.core.DimmCoreUtils;
import ec.gov.sri.dimm.core.DimmCoreUtilsCommon;
import ec.gov.sri.dimm.mid.servicios.MidEditorCreator;
import ec.gov.sri.dimm.mid.servicios.MidServicioBusquedaAnio;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlFormularioCourier;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlFormularioIFI;
import ec.gov.sri.dimm.mid.validacion.MidCatalogoItemInstitucionFinanciera;
import ec.gov.sri.dimm.mid.validacion.MidCatalogosManager;
import ec.gov.sri.dimm.principal.factory.BeanFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class FormularioMidWizard extends Wizard implements INewWizard {
	private FormularioMidWizardPageSelect pageSelect;
	private FormularioMidWizardPageIFI pageIFI;
	private FormularioMidWizardPageCourier pageCourier;
	/**
	 * Both form objects are replaced by the guardar methods on a successful Finish; the initial
	 * empty instances are only placeholders.
	 */
	private MidXmlFormularioIFI formulario = new MidXmlFormularioIFI();
	private MidXmlFormularioCourier formularioCourier = new MidXmlFormularioCourier();
	/**
	 * Looked up from the bean factory under the key "servicioAniosMid" when the wizard is
	 * constructed, and cast to the year service that supplies editors.
	 */
	private MidServicioBusquedaAnio servicio = (MidServicioBusquedaAnio) BeanFactory.getBean("servicioAniosMid"); //$NON-NLS-1$
	private MidCatalogosManager servicioCatalogo = new MidCatalogosManager();
	/**
	 * Refilled from the catalog manager on each IFI validation that gets past the length check.
	 */
	private Map<String, MidCatalogoItemInstitucionFinanciera> mapaIF = new HashMap<String, MidCatalogoItemInstitucionFinanciera>();
	private IStructuredSelection selection;

	public static final String ID = "ec.gov.sri.dimm.mid.v01.wizard.nuevo.FormularioMidWizard"; //$NON-NLS-1$

	/**
	 * Constructor for FormularioMidWizard.
	 */
	public FormularioMidWizard() {
		super();
		// Makes the wizard container reserve a progress monitor area.
		setNeedsProgressMonitor(true);
	}

	/**
	 * Adding the page to the wizard.
	 */
	@Override
	public void addPages() {
		pageSelect = new FormularioMidWizardPageSelect();
		addPage(pageSelect);

		pageCourier = new FormularioMidWizardPageCourier();
		addPage(pageCourier);

		pageIFI = new FormularioMidWizardPageIFI();
		addPage(pageIFI);

	}

	/**
	 * This method is called when 'Finish' button is pressed in the wizard.
	 */
	@Override
	public boolean performFinish() {

		// Returning false after a failed save keeps the wizard open so the user can correct the
		// fields. A tipo matching neither constant skips both branches and closes the wizard
		// without creating a form.
		if (pageSelect.getTipo() == FormularioMidWizardPageSelect.USU_COURIER) {
			if (guardarCourier()) {
				nuevoFormulario(1);
			} else {
				return false;
			}
		} else if (pageSelect.getTipo() == FormularioMidWizardPageSelect.USU_IFI) {
			if (guardarIFI()) {
				nuevoFormulario(2);
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * We will accept the selection in the workbench to see if we can initialize from it.
	 * 
	 * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
	 */
	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.selection = selection;
	}

	@Override
	public IWizardPage getNextPage(IWizardPage page) {
		// Only the selection page branches; for any other page the default order from addPages
		// applies.
		if (page == pageSelect) {
			if (pageSelect.getTipo() == FormularioMidWizardPageSelect.USU_COURIER) {
				return pageCourier;
			} else if (pageSelect.getTipo() == FormularioMidWizardPageSelect.USU_IFI) {
				return pageIFI;
			}
		}

		return super.getNextPage(page);
	}

	@Override
	public boolean canFinish() {
		// Finish is offered on either data page even if that page is not complete, because
		// validation happens in performFinish.
		if (getContainer().getCurrentPage() == pageIFI) {
			return true;
		}
		if (getContainer().getCurrentPage() == pageCourier) {
			return true;
		}
		return super.canFinish();
	}

	// Metodo utilizado para crear un editor de formulario (1: Courier, otro: IFI)
	private void nuevoFormulario(final int seleccion) {
		try {
			if (seleccion == 1) {
				int anioCourier = DateUtil.obtenerAnio(DateUtil.stringADateFecha(formularioCourier.getPeriodoFiscalComp()));
				final MidEditorCreator editor = servicio.getEditor(anioCourier, null);
				editor.createEditor(formularioCourier);
			} else {
				int anioIfi = DateUtil.obtenerAnio(DateUtil.stringADateFecha(formulario.getPeriodoFiscal()));
				final MidEditorCreator editor = servicio.getEditor(anioIfi, null);
				editor.createEditor(formulario);
			}
		} catch (Throwable ex) {
			DimmCoreUtils.desplegarError("Error creando formulario.", ex); //$NON-NLS-1$
		}
	}

	private boolean guardarIFI() {
		if (validarIFI()) {
			MidXmlFormularioIFI formular = new MidXmlFormularioIFI();
			// An empty structure code leaves that property as a new form object has it.
			if (!"".equals(pageIFI.txtCodigoEstructura.getText())) { //$NON-NLS-1$
				formular.setCodEstruc(pageIFI.txtCodigoEstructura.getText());
			}
			formular.setCodIfi(pageIFI.txtCodigoEntidad.getText());
			formular.setPeriodoFiscal(pageIFI.txtPeriodoFiscal.getText());
			formular.setRucIfi(pageIFI.txtRUCInformante.getText());
			// An IFI form starts with a record count of 1 and type "2"; courier forms use type
			// "1".
			formular.setNumTotalReg(1);
			formular.setTipo("2"); //$NON-NLS-1$
			formulario = formular;
			return true;
		} else {
			return false;
		}
	}

	// Metodo utilizado para guardar los datos de un nuevo
	// formulario ingresados por el usuario (Courier)
	private boolean guardarCourier() {
		if (validarCourier()) {
			MidXmlFormularioCourier formular = new MidXmlFormularioCourier();
			Date fechaPeriodo = DateUtil.stringADateFecha(pageCourier.txtPeriodoFiscal.getText());
			// Date.getMonth is zero-based, so +1 gives the calendar month; March gives "3", padded
			// below to "03", and with year 2015 the stored period becomes "03/2015".
			String mesPeriodo = String.valueOf(fechaPeriodo.getMonth() + 1);
			
			if(mesPeriodo.length() == 1) {
				mesPeriodo = "0" + mesPeriodo; //$NON-NLS-1$
			}
			
			formular.setPeriodoFiscal(mesPeriodo + "/" + DateUtil.obtenerAnio(fechaPeriodo)); //$NON-NLS-1$
			formular.setPeriodoFiscalComp(pageCourier.txtPeriodoFiscal.getText());
			formular.setNumeroRuc(pageCourier.txtNumeroIdentificacion.getText());
			formular.setTipo("1"); //$NON-NLS-1$
			formularioCourier = formular;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Runs every check and gathers all failures, so the user sees every problem in one error
	 * display instead of one at a time.
	 */
	private boolean validarIFI() {
		List<String> errores = new ArrayList<String>();
		if (!"".equals(pageIFI.txtCodigoEstructura.getText())) { //$NON-NLS-1$
			if (pageIFI.txtCodigoEstructura.getText().length() != 3) {
				errores.add("El campo 'Código de la Estructura' debe ser de 3 dígitos."); //$NON-NLS-1$
			}
		}
		// An entity code of four or more characters goes on to the catalog lookup; shorter or
		// empty codes are rejected without loading the catalog.
		if ("".equals(pageIFI.txtCodigoEntidad.getText()) || pageIFI.txtCodigoEntidad.getText().length() < 4) { //$NON-NLS-1$
			errores.add("El campo 'Código de la Entidad' es obligatorio y debe ser de 4 dígitos."); //$NON-NLS-1$
		} else {
			mapaIF = servicioCatalogo.obtenerMapaInstitucionFinanciera();
			if (!mapaIF.containsKey(pageIFI.txtCodigoEntidad.getText())) {
				errores.add("El campo 'Código de la Entidad' no es válido."); //$NON-NLS-1$
			}
		}
		if ("".equals(pageIFI.txtRUCInformante.getText())) { //$NON-NLS-1$
			errores.add("El campo 'RUC del Informante' es obligatorio"); //$NON-NLS-1$
		} else if (!DimmCoreUtilsCommon.isValidRuc(pageIFI.txtRUCInformante.getText())) {
			errores.add("El número de RUC ingresado es incorrecto"); //$NON-NLS-1$
		}

		if ("".equals(pageIFI.txtPeriodoFiscal.getText())) { //$NON-NLS-1$
			errores.add("El campo 'Período Fiscal' es obligatorio."); //$NON-NLS-1$
		} else {
			// The period must fall between 2008 and now. In the current year its month may not be
			// later than the current month, and both months are zero-based, so they compare
			// directly. For example, a July period entered in June of the same year (6 > 5) is
			// rejected.
			int anio = DateUtil.obtenerAnio(DateUtil.stringADateFecha(pageIFI.txtPeriodoFiscal.getText()));
			int mes = DateUtil.stringADateFecha(pageIFI.txtPeriodoFiscal.getText()).getMonth();
			Date fechaSistema = new Date();
			int mesActual = fechaSistema.getMonth();
			int anioActual = DateUtil.obtenerAnioActual();

			if (anio < 2008) {
				errores.add("El año del campo 'Período Fiscal' debe ser mayor o igual a 2008."); //$NON-NLS-1$
			} else if (anio > anioActual) {
				errores.add("El año del campo 'Período Fiscal' no debe ser mayor a la fecha actual."); //$NON-NLS-1$
			} else if (anio == anioActual) {
				if (mes > mesActual) {
					errores.add("El año del campo 'Período Fiscal' no debe ser mayor a la fecha actual."); //$NON-NLS-1$
				}
			}
		}

		if (errores.isEmpty()) {
			return true;
		} else {
			DimmCoreUtils.desplegarError(errores);
			return false;
		}
	}
	/**
	 * Applies the same RUC and period rules as validarIFI, reading the courier page's fields
	 * instead.
	 */
	private boolean validarCourier() {
		List<String> errores = new ArrayList<String>();
		if ("".equals(pageCourier.txtNumeroIdentificacion.getText())) { //$NON-NLS-1$
			errores.add("El campo 'RUC del Informante' es obligatorio"); //$NON-NLS-1$
		} else if (!DimmCoreUtilsCommon.isValidRuc(pageCourier.txtNumeroIdentificacion.getText())) {
			errores.add("El número de RUC ingresado es incorrecto"); //$NON-NLS-1$
		}

		if ("".equals(pageCourier.txtPeriodoFiscal.getText())) { //$NON-NLS-1$
			errores.add("El campo 'Período Fiscal' es obligatorio."); //$NON-NLS-1$
		} else {
			int anio = DateUtil.obtenerAnio(DateUtil.stringADateFecha(pageCourier.txtPeriodoFiscal.getText()));
			int mes = DateUtil.stringADateFecha(pageCourier.txtPeriodoFiscal.getText()).getMonth();
			Date fechaSistema = new Date();
			int mesActual = fechaSistema.getMonth();
			int anioActual = DateUtil.obtenerAnioActual();

			if (anio < 2008) {
				errores.add("El año del campo 'Período Fiscal' debe ser mayor o igual a 2008."); //$NON-NLS-1$
			} else if (anio > anioActual) {
				errores.add("El año del campo 'Período Fiscal' no debe ser mayor a la fecha actual."); //$NON-NLS-1$
			} else if (anio == anioActual) {
				if (mes > mesActual) {
					errores.add("El año del campo 'Período Fiscal' no debe ser mayor a la fecha actual."); //$NON-NLS-1$
				}
			}
		}

		if (errores.isEmpty()) {
			return true;
		} else {
			DimmCoreUtils.desplegarError(errores);
			return false;
		}
	}
}
