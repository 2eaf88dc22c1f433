/*
 * Produces the summary report for one form. run gets a Talon from a bean-factory service and
 * copies its counts and amounts into a parameter map, together with the identification and a
 * readable period. It then opens that map with the compiled Jasper report in the module's report
 * editor. Constructor arguments are stored in fields and read only inside run. Every other IAction
 * member is overridden with a fixed result or an empty body, so labels, images, state and
 * listeners passed through them are not kept.
 */
package ec.gov.sri.dimm.mid.acciones;

import ec.gov.sri.anexo.utils.DateUtil;
import ec.gov.sri.dimm.core.DimmCoreUtils;
import ec.gov.sri.dimm.mid.ActivatorMid;
import ec.gov.sri.dimm.mid.dto.Talon;
import ec.gov.sri.dimm.mid.utils.ResourceUtils;
import ec.gov.sri.dimm.mid.utils.UtilFechas;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioGenerarTalon;
import ec.gov.sri.dimm.mid.visorjasper.MidVisorJasperInput;
import ec.gov.sri.dimm.principal.factory.BeanFactory;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

public class MidReporteTalonAction extends Action implements IAction {

	/**
	 * Starts as the activator's active workbench window, but the only constructor always replaces
	 * it with the window passed in, whose display drives the busy cursor.
	 */
	private IWorkbenchWindow window = ActivatorMid.getDefault().getWorkbench()
			.getActiveWorkbenchWindow();
	private int idForm = 0;
	private final String periodoFiscal;
	private final String identificacion;
	/**
	 * Chooses the service call in run: 1 selects the courier talon, and any other value selects
	 * the standard one.
	 */
	private final int tipo;
	/**
	 * Handed unchanged to whichever talon service method runs.
	 */
	private String pathFile;
	/**
	 * Looked up again from the bean factory on every run, not in the constructor.
	 */
	private MidServicioGenerarTalon servicioTalon;

	public MidReporteTalonAction(int id, IWorkbenchWindow window,
			String periodoFiscal, String identificacion, int tipo,
			String path) {
		super();
		this.window = window;
		this.idForm = id;
		this.periodoFiscal = periodoFiscal;
		this.identificacion = identificacion;
		this.tipo = tipo;
		this.pathFile = path;
	}

	@Override
	public void run() {
		// Returns at once, with no busy cursor and no service call, while the activator reports a
		// window as opened.
		if (ActivatorMid.getDefault().isWindowOpened()) {
			return;
		}
		// BusyIndicator runs the Runnable synchronously on the calling thread and shows a busy
		// cursor on the window's display until the service call and the editor opening finish.
		BusyIndicator.showWhile(window.getShell().getDisplay(), new Runnable() {

			@Override
			public void run() {
				servicioTalon = (MidServicioGenerarTalon) BeanFactory
						.getBean("servicioGenerarTalonMid");
				Talon talon;
				if (tipo ==1) {
					talon = servicioTalon.generarTalonCourier(idForm,
							periodoFiscal, identificacion, pathFile);
				}else{
					talon = servicioTalon.generarTalon(idForm, periodoFiscal,
							identificacion, pathFile);
				}
				

				MidVisorJasperInput inputJasper = new MidVisorJasperInput();
				String path = ResourceUtils
						.getFullPath("reportes/reporteTalonMid.jasper");
				UtilFechas util = new UtilFechas();
				Map params = new HashMap();

				params.put("p_pathToImage",
						ResourceUtils.getFullPath("icons/logo.jpg"));
				params.put("ruc", identificacion);
				// Rendered as the month name from UtilFechas, a spaced dash, then the year parsed
				// by DateUtil. Both helpers parse the same periodoFiscal string, so it must be in
				// the format they both accept.
				params.put("periodoFiscal", util.mesEnLetras(UtilFechas
						.obtenerMes(periodoFiscal))
						+ " - "
						+ DateUtil.obtenerAnio(DateUtil
								.stringADateFecha(periodoFiscal)));
				// The remaining entries copy every Talon value except periodoFiscal and ruc, each
				// under a key named after its Talon property, for the report to read.
				params.put("regEntrada", talon.getRegEntrada());
				params.put("regSalida", talon.getRegSalida());
				params.put("totalRegistros", talon.getTotalRegistros());
				params.put("montoTrx", talon.getMontoTrx());
				params.put("isd", talon.getIsd());
				params.put("regEntradaRev", talon.getRegEntradaRev());
				params.put("regSalidaRev", talon.getRegSalidaRev());
				params.put("totalRegReversado", talon.getTotalRegReversado());
				params.put("montoTrxRev", talon.getMontoTrxRev());
				params.put("isdRev", talon.getIsdRev());
				params.put("montoTrxSalida", talon.getMontoTrxSalida());
				params.put("montoTrxSalidaRev", talon.getMontoTrxSalidaRev());

				inputJasper.setReportName(path);
				inputJasper.setParams(params);

				// The page comes from the workbench's currently active window, not from the window
				// field used for the busy cursor.
				IWorkbenchPage page = window.getWorkbench()
						.getActiveWorkbenchWindow().getActivePage();
				try {
					page.openEditor(
							inputJasper,
							"ec.gov.sri.dimm.mid.visorjasper.MidVisorJasperEditorManejo");
				} catch (PartInitException e) {
					// A failure to open the editor is passed with its exception to
					// DimmCoreUtils.desplegarError instead of propagating.
					DimmCoreUtils.desplegarError("Error al abrir el Tal\u00f3n Resumen.", e);
				}
			}
		});
	}

	@Override
	public void addPropertyChangeListener(IPropertyChangeListener listener) {
	}

	@Override
	public int getAccelerator() {
		return 0;
	}

	@Override
	public String getActionDefinitionId() {
		return null;
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public ImageDescriptor getDisabledImageDescriptor() {
		return null;
	}

	@Override
	public HelpListener getHelpListener() {
		return null;
	}

	@Override
	public ImageDescriptor getHoverImageDescriptor() {
		return null;
	}

	@Override
	public String getId() {
		return null;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	@Override
	public IMenuCreator getMenuCreator() {
		return null;
	}

	@Override
	public int getStyle() {
		return 0;
	}

	@Override
	public String getText() {
		return null;
	}

	@Override
	public String getToolTipText() {
		return null;
	}

	@Override
	public boolean isChecked() {
		return false;
	}

	@Override
	public boolean isEnabled() {
		// Always reports disabled. Nothing in this class consults it: run checks only the
		// activator's window flag.
		return false;
	}

	@Override
	public boolean isHandled() {
		return false;
	}

	@Override
	public void removePropertyChangeListener(IPropertyChangeListener listener) {
	}

	/**
	 * Empty, so invoking the action through the event path does nothing; the report is produced
	 * only when run is called directly.
	 */
	@Override
	public void runWithEvent(Event event) {
	}

	/**
	 * This setter and the ones after it ignore their arguments, and the matching getters above
	 * keep returning their fixed values.
	 */
	@Override
	public void setAccelerator(int keycode) {
	}

	@Override
	public void setActionDefinitionId(String id) {
	}

	@Override
	public void setChecked(boolean checked) {
	}

	@Override
	public void setDescription(String text) {
	}

	@Override
	public void setDisabledImageDescriptor(ImageDescriptor newImage) {
	}

	@Override
	public void setEnabled(boolean enabled) {
	}

	@Override
	public void setHelpListener(HelpListener listener) {
	}

	@Override
	public void setHoverImageDescriptor(ImageDescriptor newImage) {
	}

	@Override
	public void setId(String id) {
	}

	@Override
	public void setImageDescriptor(ImageDescriptor newImage) {
	}

	@Override
	public void setMenuCreator(IMenuCreator creator) {
	}

	@Override
	public void setText(String text) {
	}

	@Override
	public void setToolTipText(String text) {
	}

}
