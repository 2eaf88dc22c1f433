/*
 * Builds a form editor whose pages depend on which form its MidFormularioInput carries. addPages
 * reads the input and creates final-transaction and reversal pages for both form kinds. It adds
 * only the pair that matches the input: courier pages when there is no IFI form and the courier
 * tipo is "1", IFI pages when the IFI tipo is "2". Saving does nothing here and save-as is
 * refused.
 */
package ec.gov.sri.dimm.mid.v01.editors;

import ec.gov.sri.dimm.mid.ActivatorMid;
import ec.gov.sri.dimm.mid.v01.page.MidFormularioPageCourierTransaccionesFinales;
import ec.gov.sri.dimm.mid.v01.page.MidFormularioPageIFITransaccionesFinales;
import ec.gov.sri.dimm.mid.v01.page.MidFormularioPageReversosCourier;
import ec.gov.sri.dimm.mid.v01.page.MidFormularioPageReversosIFI;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Extensión de FormEditor que agrega las páginas de transacciones finales y
 * reversos según el tipo de informante, y define los sucesos de guardar.
 */
public class MidFormularioEditor extends FormEditor {
	public static final String ID_FORM_EDITOR = "ec.gov.sri.dimm.mid.v01.editors.MidFormularioEditor";
	public static final Logger LOG = Logger.getLogger(MidFormularioEditor.class);

	@Override
	protected FormToolkit createToolkit(Display display) {
		// Every page draws on the plugin activator's form colors for this display.
		return new FormToolkit(ActivatorMid.getDefault().getFormColors(display));
	}

	@Override
	protected void addPages() {
		try {
			// The cast requires an editor opened with a MidFormularioInput, as EditorCreatodMid
			// does. Any other input throws here, and the catch below only logs, leaving the editor
			// with no pages.
			MidFormularioInput input = (MidFormularioInput) this.getEditorInput();

			MidFormularioPageCourierTransaccionesFinales formTransCourier = new MidFormularioPageCourierTransaccionesFinales(
					this, "1", "Transacciones Finales", input.getIdFormulario(), input.getNombre(),
					input.getInformanteCourier());

			MidFormularioPageIFITransaccionesFinales formTransacIFI = new MidFormularioPageIFITransaccionesFinales(this,
					"2", "Transacciones Finales", input.getIdFormulario(), input.getNombre(), input.getInformante());

			MidFormularioPageReversosIFI formReversosIFI = new MidFormularioPageReversosIFI(this, "3",
					"Transacciones Reversadas", input.getIdFormulario(), input.getNombre(), input.getInformante());

			MidFormularioPageReversosCourier formRevCourier = new MidFormularioPageReversosCourier(this, "4",
					"Transacciones Reversadas", input.getIdFormulario(), input.getNombre(), input.getInformanteCourier());

			// An IFI form takes priority: the courier branch runs only when the IFI form is null.
			// A tipo other than the expected one in either branch adds no page.
			if (input.getInformante() == null) {
				if ("1".equals(input.getInformanteCourier().getTipo())) {

					this.addPage(formTransCourier);
					this.addPage(formRevCourier);

					// Activating the reversals page before the final-transactions page leaves the
					// latter in front, once both have been activated.
					this.setActivePage("4");
					this.setActivePage("1");
				}
			} else {
				if ("2".equals(input.getInformante().getTipo())) {
					this.addPage(formTransacIFI);
					this.addPage(formReversosIFI);

					this.setActivePage("3");
					this.setActivePage("2");
				}

			}

		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}
	}

	@Override
	public void doSave(IProgressMonitor arg0) {
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}
}
