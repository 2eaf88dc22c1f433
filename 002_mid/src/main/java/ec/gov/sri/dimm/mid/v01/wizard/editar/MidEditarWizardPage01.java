/*
 * Lists every stored annex form in a table and lets the user delete one or edit its informant
 * header data. It also exposes the selected form to `MidEditarWizard`. Rows are filled from the
 * IFI service's `list()`, and each row shows a type label taken from the form's type code. The
 * `formularios` list and the table rows share positions, so a table selection index is used
 * directly as a list index. After each delete or edit, the table is cleared and rebuilt, which
 * disables both buttons and the page until the user selects a row again.
 */
package ec.gov.sri.dimm.mid.v01.wizard.editar;

import com.swtdesigner.ResourceManager;

import ec.gov.sri.dimm.core.DimmCoreUtils;
import ec.gov.sri.dimm.mid.ActivatorMid;
import ec.gov.sri.dimm.mid.formas.ManejoInformanteCourierEdit;
import ec.gov.sri.dimm.mid.formas.ManejoInformanteIfiEdit;
import ec.gov.sri.dimm.mid.persistencia.MidFormulario;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlFormularioCourier;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlFormularioIFI;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioFormularioCourier;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioFormularioIFI;
import ec.gov.sri.dimm.principal.factory.BeanFactory;

import java.util.List;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;

public class MidEditarWizardPage01 extends WizardPage {
	private final MidServicioFormularioIFI servicioIfi = (MidServicioFormularioIFI)BeanFactory.getBean("servicioFormularioIfiMid");
	private final MidServicioFormularioCourier servicioCourier = (MidServicioFormularioCourier)BeanFactory.getBean("servicioFormularioCourierMid");
    /**
     * Element i corresponds to table row i; it is replaced on every relist.
     */
    private List<MidFormulario> formularios = null;
	private Table table;
	private Button eliminarButton;
	private Button editarButton;
	public MidEditarWizardPage01() {
		super("wizardPage");
		setTitle("Listado de Anexos Existentes");
		setDescription("Seleccione un anexo para continuar");
		setImageDescriptor(ResourceManager.getPluginImageDescriptor(ActivatorMid.getDefault(), "icons/logowizards.jpg"));
	}

	public void createControl(Composite parent) {
		// Starting incomplete keeps Finish disabled until a row is selected.
		setPageComplete(false);
		Composite container = new Composite(parent, SWT.NULL);
		GridLayout gridLayout = new GridLayout();
		container.setLayout(gridLayout);
		setControl(container);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(container,"ec.gov.sri.dimm.gp.ayuda.editar");
		
		 table = new Table(container, SWT.BORDER | SWT.FULL_SELECTION);
		 // Any row selection enables both buttons, and `seleccionarFormulario` then marks the page
		 // complete.
		 table.addSelectionListener(new SelectionAdapter() {
			 	@Override
			 	public void widgetSelected(SelectionEvent e) {
			 		eliminarButton.setEnabled(true);
			 		editarButton.setEnabled(true);
			 		seleccionarFormulario();
			 	}
			 });
		 table.setLinesVisible(true);
		 table.setHeaderVisible(true);
		 GridData gd_table = new GridData(SWT.RIGHT, SWT.TOP, true, false);
		 gd_table.heightHint = 121;
		 table.setLayoutData(gd_table);
		 
		 TableColumn newColumnTableColumn = new TableColumn(table, SWT.NONE);
		 newColumnTableColumn.setWidth(21);
		 newColumnTableColumn.setText("Nro.");
		 
		 TableColumn newColumnTableColumn_1 = new TableColumn(table, SWT.NONE);
		 newColumnTableColumn_1.setWidth(368);
		 newColumnTableColumn_1.setText("Nombre");
		 
		 TableColumn newColumnTableColumn_2 = new TableColumn(table, SWT.NONE);
		 newColumnTableColumn_2.setWidth(150);
		 newColumnTableColumn_2.setText("Fecha de Modificaci\u00f3n");
		 
		 TableColumn newColumnTableColumn_3 = new TableColumn(table, SWT.NONE);
		 newColumnTableColumn_3.setWidth(100);
		 newColumnTableColumn_3.setText("Tipo usuario");
		 
		 Composite composite = new Composite(container, SWT.NONE);
		 composite.setLayoutData(new GridData(253, 28));
		 GridLayout gridLayout_1 = new GridLayout();
		 gridLayout_1.numColumns = 2;
		 composite.setLayout(gridLayout_1);
		 
		 eliminarButton = new Button(composite, SWT.NONE);
		 eliminarButton.setLayoutData(new GridData());
		 eliminarButton.addSelectionListener(new SelectionAdapter() {
		 	public void widgetSelected(SelectionEvent e) {
		 		eliminarFormulario();
		 	}
		 });
		 eliminarButton.setEnabled(false);
		 eliminarButton.setText("Eliminar");
		 
		 editarButton = new Button(composite, SWT.NONE);
		 editarButton.addSelectionListener(new SelectionAdapter() {
		 	public void widgetSelected(SelectionEvent e) {
		 		editarInformante();
		 	}
		 });
		 GridData gd_editarButton = new GridData(SWT.LEFT, SWT.TOP, false, false);
		 editarButton.setLayoutData(gd_editarButton);
		 
		 editarButton.setEnabled(false);
		 editarButton.setText("Editar Datos Informante");

		listarFormularios();
		
}

	/**
	 * Appends one row per form, so callers must call `table.removeAll()` first or rows would stop
	 * lining up with `formularios`. Numbering is 1-based, so the third form shows "3". Type "2" is
	 * labelled IFI, type "1" courier, and any other type leaves the column blank. Refilling drops
	 * the selection, so the buttons and page completion are reset at the end.
	 */
	private void listarFormularios(){
		formularios = servicioIfi.list();
		String tipoUsuario = "";
		int idx = 1;
		for (MidFormulario item : formularios) {
			tipoUsuario = ""; 
			TableItem titem = new TableItem(table, SWT.NONE);
			titem.setText(0, String.valueOf(idx));
			titem.setText(1, item.getNombre());
			titem.setText(2, item.getFecha());
			if ("2".equals(item.getTipo())){
				tipoUsuario = "Usuario IFI'S";  
			}else if("1".equals(item.getTipo())){
				tipoUsuario = "Usuario COURIER'S";
			}
			titem.setText(3, tipoUsuario);
			idx++;
		}
		eliminarButton.setEnabled(false);
		editarButton.setEnabled(false);
		setPageComplete(false);
	}
	
	private void seleccionarFormulario() {
		// `getSelectionIndex` returns -1 when no row is selected.
		if (table.getSelectionIndex() < 0) {
			setErrorMessage("Seleccione el a\u00f1o para continuar");
			setPageComplete(false);
		}else {
			setErrorMessage(null);
			setPageComplete(true);
		}

	}
	/**
	 * Expects a selected row; the selection index is used unchanged as the position in
	 * `formularios`.
	 */
	public MidFormulario getFormularioSeleccionado() {
		int idx  = table.getSelectionIndex();
	    return formularios.get(idx);
	}
	private void eliminarFormulario() {
		MessageBox messageBox = new MessageBox(getShell(), SWT.APPLICATION_MODAL | SWT.YES | SWT.NO);
		messageBox.setText("Advertencia");
		messageBox.setMessage("Est\u00e1 seguro que desea eliminar el archivo");
		// Deletion happens only on Yes; the service is chosen by the same type rule as elsewhere,
		// "1" for courier and anything else for IFI.
		if (messageBox.open() == SWT.YES) {

			int itemSeleccionado = table.getSelectionIndex();
			MidFormulario form = formularios.get(itemSeleccionado);
			if ("1".equals(form.getTipo())){
				servicioCourier.delete(form.getId());
			}else
				servicioIfi.delete(form.getId());
			table.removeAll();
			listarFormularios();
		}
	}
	/**
	 * Loads the full XML model and copies only its header fields into a fresh object for the
	 * dialog to edit. The edited values are then copied back into the full model, which is saved
	 * with `storeUpdate`. If building or opening the dialog throws, an error is shown and the
	 * method returns before saving or relisting, so the stored form stays unchanged.
	 */
	private void editarInformante() {
		int itemSeleccionado = table.getSelectionIndex();
		MidFormulario form = formularios.get(itemSeleccionado);
		if ("1".equals(form.getTipo())){
			MidXmlFormularioCourier formu = servicioCourier.find(form.getId());
			MidXmlFormularioCourier informante = new MidXmlFormularioCourier();
			toInformanteCourier (informante, formu);
			ManejoInformanteCourierEdit dlg;
			try {
				dlg = new ManejoInformanteCourierEdit(getShell(), informante);
			dlg.open();
			// The edited header is read back from the dialog's public `informante` field after
			// `open` returns.
			informante = dlg.informante;
			} catch (Exception e) {
				DimmCoreUtils.desplegarError("Error al editar los datos del informante.", e);
				return;
			}
			toFomularioCourier (informante, formu);
			servicioCourier.storeUpdate(formu,form.getId());	
		}else{
			MidXmlFormularioIFI formu = servicioIfi.find(form.getId());
			MidXmlFormularioIFI informante = new MidXmlFormularioIFI();
			toInformanteIfi(informante, formu);
			ManejoInformanteIfiEdit dlg;
			try {
				dlg = new ManejoInformanteIfiEdit(getShell(),informante);
			dlg.open();
			informante = dlg.informante;
			} catch (Exception e) {				
				DimmCoreUtils.desplegarError("Error al editar los datos del informante.", e);
				return;
			}
			
			toFomularioIfi(informante, formu);
			servicioIfi.storeUpdate(formu,form.getId());		
		}
		// Relisting clears the selection, so the user must pick a row again before finishing.
		table.removeAll();
		listarFormularios();
	}
	
	/**
	 * Copies the five IFI header fields from the full model into the dialog's object;
	 * `toFomularioIfi` copies the same five fields back the other way.
	 */
	void toInformanteIfi(MidXmlFormularioIFI informante, MidXmlFormularioIFI formu){
		informante.setCodEstruc(formu.getCodEstruc());
		informante.setCodIfi(formu.getCodIfi());
		informante.setNumTotalReg(formu.getNumTotalReg());
		informante.setRucIfi(formu.getRucIfi());
		informante.setPeriodoFiscal(formu.getPeriodoFiscal());	
	}
	void toFomularioIfi(MidXmlFormularioIFI informante, MidXmlFormularioIFI formu){
		formu.setCodEstruc(informante.getCodEstruc());
		formu.setCodIfi(informante.getCodIfi());
		formu.setNumTotalReg(informante.getNumTotalReg());
		formu.setRucIfi(informante.getRucIfi());
		formu.setPeriodoFiscal(informante.getPeriodoFiscal());
	}
	/**
	 * The courier header consists of three fields, copied out here and back in by
	 * `toFomularioCourier`.
	 */
	void toInformanteCourier(MidXmlFormularioCourier informante, MidXmlFormularioCourier formu){
		informante.setNumeroRuc(formu.getNumeroRuc());
		informante.setPeriodoFiscal(formu.getPeriodoFiscal());
		informante.setPeriodoFiscalComp(formu.getPeriodoFiscalComp());
	}
	void toFomularioCourier(MidXmlFormularioCourier informante, MidXmlFormularioCourier formu){
		formu.setNumeroRuc(informante.getNumeroRuc());
		formu.setPeriodoFiscal(informante.getPeriodoFiscal());
		formu.setPeriodoFiscalComp(informante.getPeriodoFiscalComp());
	}
}
