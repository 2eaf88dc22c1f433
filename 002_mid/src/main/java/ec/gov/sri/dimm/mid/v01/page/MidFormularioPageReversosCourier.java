/*
 * Builds the editor page where the courier reversal records of one declaration form are listed,
 * created, edited and deleted. It also lets the user produce that form's XML and its summary
 * receipt. createFormContent loads the catalogs, builds a table of saved reversals and four
 * collapsible sections holding the fields of one reversal, then fills the table from
 * listReversosCourier. Selecting a row copies its record into the fields through cargarDatos.
 * Guardar runs validar, then validarDuplicados, then setearDatos and guardar, and rebuilds the
 * table with llenarTabla. The shared field idReverso tells guardar whether to insert (0) or
 * update, and limpiar resets it. Most combos are filled in catalog-list order, so a combo's
 * selection index is used directly as an index into its catalog list.
 */
package ec.gov.sri.dimm.mid.v01.page;

import com.swtdesigner.SWTResourceManager;

import ec.gov.sri.anexo.courier.validacion.v01.xml.TipoIdLocType;
import ec.gov.sri.anexo.courier.validacion.v01.xml.TipoTrxType;
import ec.gov.sri.anexo.servicio.core.utils.CriticasUtils;
import ec.gov.sri.anexo.utils.DateUtil;
import ec.gov.sri.dimm.comun.NumericListener;
import ec.gov.sri.dimm.comun.utils.DimmComunUtils;
import ec.gov.sri.dimm.core.CalendarDialog;
import ec.gov.sri.dimm.core.DimmCoreUtils;
import ec.gov.sri.dimm.mid.ActivatorMid;
import ec.gov.sri.dimm.mid.acciones.MidReporteTalonAction;
import ec.gov.sri.dimm.mid.utils.UtilCommon;
import ec.gov.sri.dimm.mid.utils.UtilFechas;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlFormularioCourier;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlReversosCourier;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlTransaccionesFinalesCourier;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioGenerarXML;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioReversosCourier;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioTransFinalesCourier;
import ec.gov.sri.dimm.mid.validacion.MidCatalogoItemExencionImpuesto;
import ec.gov.sri.dimm.mid.validacion.MidCatalogoItemMotivoTransaccion;
import ec.gov.sri.dimm.mid.validacion.MidCatalogoItemPais;
import ec.gov.sri.dimm.mid.validacion.MidCatalogoItemTipoIdentificacionAV;
import ec.gov.sri.dimm.mid.validacion.MidCatalogoItemTipoTransaccion;
import ec.gov.sri.dimm.mid.validacion.MidCatalogosFijosManager;
import ec.gov.sri.dimm.mid.validacion.MidCatalogosManager;
import ec.gov.sri.dimm.mid.validacion.servicios.MidServicioValidacionCourier;
import ec.gov.sri.dimm.mid.validacion.servicios.util.ValidacionSchema;
import ec.gov.sri.dimm.principal.factory.BeanFactory;
import ec.gov.sri.validacion.Analisis;
import ec.gov.sri.validacion.Critica;

import java.io.FileInputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.ColumnLayout;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

public class MidFormularioPageReversosCourier extends FormPage {

	/**
	 * Widgets of the reversal table and detail sections; they are created in createFormContent and
	 * read by validar, setearDatos, cargarDatos and limpiar.
	 */
	private Text txtNombreBenefEcu;
	private Combo cmbPaisOrigen;
	private Text txtNombreBenefExt;
	private Section ordenanteExtSection;
	private Text txtFechaReverso;
	private Text txtFechaTransaccion;
	private Text txtImpSalidaDivisas;
	private Text txtMontoGravado;
	private Text txtMontoExcento;
	private Text txtMontoTransfReversada;
	private Combo cmbExcentoISD;
	private Combo cmbMotEconTransaccion;
	private Section transaccionSection;
	private Text txtNumeroOrdEcu;
	private Combo cmbTipoOrdEcu;
	private Combo cmbTipoCabecera;
	private Table tbTransaccionesReversadas;
	private Section ordenanteEcuSection;
	private Section transReversadasSection;
	private Section cabSection;
	private Button btnEliminar;
	/**
	 * Id of the parent declaration form; every service call that lists, stores, deletes or exports
	 * records passes it to scope the data to this form.
	 */
	private int idFormulario = 0;
	/**
	 * Id of the reversal being edited; 0 means a new record, so guardar inserts, while a positive
	 * value makes guardar update. Row selection and cargarDatos set it, limpiar resets it to 0,
	 * and validarDuplicados uses it to let an edited record match itself.
	 */
	private int idReverso = 0;
	/**
	 * Year and month of the declared period, derived from informante in createFormContent. They
	 * filter the motive and exemption catalogs by validity window and drive the date checks in
	 * validar.
	 */
	private int anioDeclaracion;
	private int mesDeclaracion;
	private String nombre = "";
	/**
	 * Header data of the declaration; it supplies the fiscal period string and the RUC used by
	 * validar, generarXml and reporteTalon.
	 */
	private MidXmlFormularioCourier informante = new MidXmlFormularioCourier();

	/**
	 * Services are looked up in BeanFactory by bean name when the page object is constructed, so
	 * the beans must be registered before any page is created.
	 */
	private final MidServicioReversosCourier servicioReversoCourier = (MidServicioReversosCourier) BeanFactory
			.getBean("servicioReversoCourierMid");

	private final MidServicioTransFinalesCourier servicioTransaccionCourier = (MidServicioTransFinalesCourier) BeanFactory
			.getBean("servicioTransCourierMid");

	private final MidServicioGenerarXML servicioXml = (MidServicioGenerarXML) BeanFactory
			.getBean("servicioGenerarXmlMid");

	private final MidServicioValidacionCourier servicioValidacion = (MidServicioValidacionCourier) BeanFactory
			.getBean("midServicioValidacionCourier");

	/**
	 * Catalog lists backing the combos. tipoMotivoTrx and tipoExcentoImp are filtered subsets of
	 * the two "Completo" lists, rebuilt in the same order as their combo items so positions line
	 * up.
	 */
	private List<MidCatalogoItemTipoIdentificacionAV> tipoIdentifAV = new ArrayList<MidCatalogoItemTipoIdentificacionAV>();
	private List<MidCatalogoItemTipoTransaccion> tipoTransaccion = new ArrayList<MidCatalogoItemTipoTransaccion>();
	private List<MidCatalogoItemMotivoTransaccion> tipoMotivoTrx = new ArrayList<MidCatalogoItemMotivoTransaccion>();
	private List<MidCatalogoItemExencionImpuesto> tipoExcentoImp = new ArrayList<MidCatalogoItemExencionImpuesto>();
	private List<MidCatalogoItemMotivoTransaccion> tipoMotivoTrxCompleto = new ArrayList<MidCatalogoItemMotivoTransaccion>();
	private List<MidCatalogoItemExencionImpuesto> tipoExcentoImpCompleto = new ArrayList<MidCatalogoItemExencionImpuesto>();
	private List<MidCatalogoItemPais> tipoPais = new ArrayList<MidCatalogoItemPais>();
	/**
	 * Catalog sources: the fixed manager supplies identification and transaction types, the other
	 * supplies exemptions, motives and countries.
	 */
	MidCatalogosFijosManager servicioCatalogoFijos = new MidCatalogosFijosManager();
	MidCatalogosManager servicioCatlogo = new MidCatalogosManager();
	/**
	 * In-memory copy of the saved reversals; element i is shown as table row i, and guardar and
	 * eliminar keep the list in step with the stored data.
	 */
	List<MidXmlReversosCourier> listReversosCourier = new ArrayList<MidXmlReversosCourier>();
	/**
	 * Result of the last schema validation run by generarXml or reporteTalon.
	 */
	private Analisis analisis;
	/**
	 * Active workbench window captured at construction; its shell parents the message boxes of
	 * this page.
	 */
	private IWorkbenchWindow window = ActivatorMid.getDefault().getWorkbench().getActiveWorkbenchWindow();

	/**
	 * Stores the form id, page title text and header; no widgets exist until createFormContent
	 * runs.
	 */
	public MidFormularioPageReversosCourier(FormEditor editor, String id, String title, int idFormulario,
			String nombre, MidXmlFormularioCourier informante) {
		super(editor, id, title);

		this.idFormulario = idFormulario;
		this.nombre = nombre;
		this.informante = informante;
	}

	/**
	 * Same as the editor-based constructor but without an owning editor.
	 */
	public MidFormularioPageReversosCourier(String id, String title, int idFormulario, String nombre,
			MidXmlFormularioCourier informante) {

		super(id, title);

		this.idFormulario = idFormulario;
		this.nombre = nombre;
		this.informante = informante;
	}

	/**
	 * Create contents of the form.
	 *
	 * @wbp.parser.entryPoint
	 */
	@Override
	protected void createFormContent(IManagedForm managedForm) {

		// The whole page is built inside one try, so any exception is only printed and the page
		// may be left partly built.
		try {

			FormToolkit toolkit = managedForm.getToolkit();
			ScrolledForm form = managedForm.getForm();
			form.setText(nombre);
			Composite body = form.getBody();
			ColumnLayout columnLayout = new ColumnLayout();
			columnLayout.maxNumColumns = 1;
			body.setLayout(columnLayout);
			toolkit.paintBordersFor(body);

			PlatformUI.getWorkbench().getHelpSystem().setHelp(form, "ec.gov.sri.dimm.mid.ayuda.midRevCourier");

			// Obtencion de los valores del periodo fiscal
			anioDeclaracion = DateUtil.obtenerAnio(DateUtil.stringADateFecha(informante.getPeriodoFiscalComp()));
			mesDeclaracion = UtilFechas.obtenerMes(informante.getPeriodoFiscalComp());

			// Must run before the combo-filling loops below, which read tipoTransaccion,
			// tipoIdentifAV, tipoPais and the two "Completo" lists; the period values above must
			// also be set first because those loops filter by them.
			cargarListas();

			transReversadasSection = toolkit.createSection(body, Section.DESCRIPTION | Section.TITLE_BAR
					| Section.EXPANDED | Section.COMPACT | Section.CLIENT_INDENT | Section.FOCUS_TITLE | Section.TWISTIE);
			transReversadasSection.setForeground(SWTResourceManager.getColor(0, 0, 255));
			transReversadasSection.setText("Transacciones Reversadas Courier");

			final Composite composite = new Composite(transReversadasSection, SWT.NONE);
			composite.setLayout(new GridLayout());
			toolkit.adapt(composite);
			transReversadasSection.setClient(composite);

			Composite composite_1 = new Composite(composite, SWT.NONE);
			GridLayout gridLayout_2 = new GridLayout();

			composite_1.setLayout(gridLayout_2);
			toolkit.adapt(composite_1);

			Group group_2 = new Group(composite_1, SWT.NONE);
			group_2.setLayoutData(new GridData(829, -1));
			group_2.setLayout(new GridLayout());
			toolkit.adapt(group_2);

			tbTransaccionesReversadas = toolkit.createTable(group_2, SWT.FULL_SELECTION);
			tbTransaccionesReversadas.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {

					// The selection index addresses listReversosCourier directly because
					// llenarTabla inserts rows in list order; an out-of-range index raises an
					// exception that is only printed.
					int itemSelecionado = tbTransaccionesReversadas.getSelectionIndex();

					try {
						MidXmlReversosCourier reverso = listReversosCourier.get(itemSelecionado);
						// idReverso is set here, cleared by limpiar and set again by cargarDatos,
						// so the sequence limpiar then cargarDatos must stay in this order.
						idReverso = reverso.getIdRevCourier();

						// Only records that already have a stored id are opened for editing; the
						// sections are enabled and expanded only after the fields are loaded.
						if (idReverso > 0) {
							btnEliminar.setVisible(true);
							limpiar();
							cargarDatos();

							cabSection.setEnabled(true);
							cabSection.setExpanded(true);
							ordenanteEcuSection.setEnabled(true);
							ordenanteEcuSection.setExpanded(true);
							ordenanteExtSection.setExpanded(true);
							ordenanteExtSection.setEnabled(true);
							transaccionSection.setEnabled(true);
							transaccionSection.setExpanded(true);

						}

					} catch (Exception ex) {
						ex.printStackTrace();
					}

				}
			});
			tbTransaccionesReversadas.setLinesVisible(true);
			tbTransaccionesReversadas.setHeaderVisible(true);

			GridData gd_tbTransaccionesReversadas = new GridData(SWT.LEFT, SWT.FILL, true, true);
			gd_tbTransaccionesReversadas.heightHint = 100;
			gd_tbTransaccionesReversadas.widthHint = 761;
			tbTransaccionesReversadas.setLayoutData(gd_tbTransaccionesReversadas);

			// Seven columns, written by llenarTabla in this order: row number, transaction type,
			// identification, motive, reversed amount, exempt amount and reversed ISD.
			TableColumn newColumnTableColumn = new TableColumn(tbTransaccionesReversadas, SWT.CENTER);
			newColumnTableColumn.setAlignment(SWT.CENTER);
			newColumnTableColumn.setWidth(36);
			newColumnTableColumn.setText("Nº");

			TableColumn newColumnTableColumn_2 = new TableColumn(tbTransaccionesReversadas, SWT.NONE);
			newColumnTableColumn_2.setWidth(106);
			newColumnTableColumn_2.setText("Tipo Transacción");

			TableColumn newColumnTableColumn_1 = new TableColumn(tbTransaccionesReversadas, SWT.CENTER);
			newColumnTableColumn_1.setAlignment(SWT.RIGHT);
			newColumnTableColumn_1.setWidth(176);
			newColumnTableColumn_1.setText("Identificación Ordenante Ecuador");

			TableColumn newColumnTableColumn_3 = new TableColumn(tbTransaccionesReversadas, SWT.NONE);
			newColumnTableColumn_3.setWidth(113);
			newColumnTableColumn_3.setText("Motivo Económico");

			TableColumn newColumnTableColumn_4 = new TableColumn(tbTransaccionesReversadas, SWT.NONE);
			newColumnTableColumn_4.setWidth(170);
			newColumnTableColumn_4.setText("Monto Transferencia Reversada");

			TableColumn newColumnTableColumn_5 = new TableColumn(tbTransaccionesReversadas, SWT.NONE);
			newColumnTableColumn_5.setWidth(87);
			newColumnTableColumn_5.setText("Monto Exento");

			TableColumn newColumnTableColumn_6 = new TableColumn(tbTransaccionesReversadas, SWT.NONE);
			newColumnTableColumn_6.setWidth(87);
			newColumnTableColumn_6.setText("ISD Reversado");

			Composite composite_4 = new Composite(composite_1, SWT.NONE);
			GridLayout gridLayout_6 = new GridLayout();
			gridLayout_6.numColumns = 4;
			composite_4.setLayout(gridLayout_6);
			toolkit.adapt(composite_4);

			Button btnNuevo = new Button(composite_4, SWT.NONE);
			// Nuevo clears every field and sets idReverso to 0, so the next Guardar inserts a new
			// record; the Eliminar button's visibility is left unchanged.
			btnNuevo.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					limpiar();

					cabSection.setEnabled(true);
					cabSection.setExpanded(true);
					ordenanteEcuSection.setEnabled(true);
					ordenanteEcuSection.setExpanded(true);
					ordenanteExtSection.setEnabled(true);
					ordenanteExtSection.setExpanded(true);
					transaccionSection.setEnabled(true);
					transaccionSection.setExpanded(true);
				}
			});
			toolkit.adapt(btnNuevo, true, true);
			btnNuevo.setText("Nuevo");

			btnEliminar = new Button(composite_4, SWT.NONE);
			btnEliminar.setVisible(false);
			// The button is hidden before the confirmation dialog opens; the fields are cleared
			// and the sections disabled whether or not the user confirms the deletion.
			btnEliminar.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {

					btnEliminar.setVisible(false);

					eliminar();
					limpiar();

					cabSection.setEnabled(false);
					cabSection.setExpanded(false);
					ordenanteEcuSection.setEnabled(false);
					ordenanteEcuSection.setExpanded(false);
					ordenanteExtSection.setEnabled(false);
					ordenanteExtSection.setExpanded(false);
					transaccionSection.setEnabled(false);
					transaccionSection.setExpanded(false);
				}
			});
			toolkit.adapt(btnEliminar, true, true);
			btnEliminar.setText("Eliminar");

			Button btnGuardarXml = new Button(composite_4, SWT.NONE);
			// Exports the whole form as XML after schema and business validation; see generarXml.
			btnGuardarXml.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					generarXml();
				}
			});
			toolkit.adapt(btnGuardarXml, true, true);
			btnGuardarXml.setText("Guardar Xml");

			Button btnTalonResumen = new Button(composite_4, SWT.NONE);
			btnTalonResumen.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					reporteTalon();
				}
			});
			toolkit.adapt(btnTalonResumen, true, true);
			btnTalonResumen.setText("Talón Resumen");

			cabSection = toolkit.createSection(composite, Section.TITLE_BAR | Section.COMPACT | Section.CLIENT_INDENT
					| Section.FOCUS_TITLE | Section.TWISTIE);
			// The detail sections start disabled and collapsed and open only through Nuevo or a
			// row selection.
			cabSection.setEnabled(false);
			GridData gd_cabSection = new GridData(SWT.FILL, SWT.CENTER, false, false);
			gd_cabSection.widthHint = 650;
			cabSection.setLayoutData(gd_cabSection);
			cabSection.setActiveToggleColor(SWTResourceManager.getColor(0, 0, 160));
			cabSection.setForeground(SWTResourceManager.getColor(0, 0, 255));
			cabSection.setText("Cabecera del Reverso:");

			Composite composite_5 = new Composite(cabSection, SWT.NONE);
			GridLayout gridLayout_1 = new GridLayout();
			composite_5.setLayout(gridLayout_1);

			cabSection.setClient(composite_5);

			PlatformUI.getWorkbench().getHelpSystem().setHelp(composite_5, "ec.gov.sri.dimm.mid.ayuda.midCabRevCourier");
			toolkit.adapt(composite_5);

			Group group = new Group(composite_5, SWT.NONE);
			group.setLayoutData(new GridData(649, SWT.DEFAULT));
			group.setLayout(new GridLayout());
			toolkit.adapt(group);

			Composite composite_9 = new Composite(group, SWT.NONE);
			composite_9.setLayoutData(new GridData(626, -1));
			GridLayout gridLayout_7 = new GridLayout();
			gridLayout_7.numColumns = 4;
			composite_9.setLayout(gridLayout_7);
			toolkit.adapt(composite_9);

			toolkit.createLabel(composite_9, "Tipo de Transacción:", SWT.NONE);

			cmbTipoCabecera = new Combo(composite_9, SWT.READ_ONLY);
			// Transaction type "S" enables the exemption combo and the exempt amount, and any
			// other type disables both. Either way, the exemption selection is cleared and the
			// exempt amount reset to 0.00, so a previous choice never carries over.
			cmbTipoCabecera.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {

					MidCatalogoItemTipoTransaccion tipoTrxItem = tipoTransaccion
							.get(cmbTipoCabecera.getSelectionIndex());
					if ("S".equals(tipoTrxItem.getCodigo())) {
						cmbExcentoISD.deselectAll();
						txtMontoExcento.setText("0.00");
						cmbExcentoISD.setEnabled(true);
						txtMontoExcento.setEnabled(true);
					} else {
						cmbExcentoISD.deselectAll();
						txtMontoExcento.setText("0.00");
						cmbExcentoISD.setEnabled(false);
						txtMontoExcento.setEnabled(false);
					}

				}
			});

			// Items are added in list order, so the selection index of cmbTipoCabecera is the
			// index into tipoTransaccion.
			for (MidCatalogoItemTipoTransaccion tipoTransaccionItem : tipoTransaccion) {

				cmbTipoCabecera.add(tipoTransaccionItem.getCodigo() + " - " + tipoTransaccionItem.getDescripcion());

			}
			toolkit.adapt(cmbTipoCabecera, true, true);
			GridData gd_cmbTipoCabecera = new GridData(SWT.LEFT, SWT.CENTER, true, false);
			gd_cmbTipoCabecera.widthHint = 149;
			cmbTipoCabecera.setLayoutData(gd_cmbTipoCabecera);
			PlatformUI.getWorkbench().getHelpSystem().setHelp(cmbTipoCabecera,
					"ec.gov.sri.dimm.mid.ayuda.tipoTransReversoCourier");

			// Two empty labels fill the remaining cells of the four-column grid, so the date
			// fields start on a new row.
			new Label(composite_9, SWT.NONE);
			new Label(composite_9, SWT.NONE);

			toolkit.createLabel(composite_9, "Fecha de Transacción:", SWT.NONE);

			Composite composite_2 = new Composite(composite_9, SWT.NONE);
			GridLayout gridLayout = new GridLayout();
			gridLayout.numColumns = 2;
			composite_2.setLayout(gridLayout);
			toolkit.adapt(composite_2);

			// The date text is disabled, so a date can be entered only through the calendar button
			// next to it; the 10-character limit matches the dialog's date text.
			txtFechaTransaccion = toolkit.createText(composite_2, null, SWT.NONE);
			txtFechaTransaccion.setTextLimit(10);
			txtFechaTransaccion.setEnabled(false);
			GridData gd_txtFechaTransaccion = new GridData(SWT.FILL, SWT.CENTER, true, false);
			txtFechaTransaccion.setLayoutData(gd_txtFechaTransaccion);
			PlatformUI.getWorkbench().getHelpSystem().setHelp(txtFechaTransaccion,
					"ec.gov.sri.dimm.mid.ayuda.fechaTransReversoCourier");

			Button btnFechaTransaccion = new Button(composite_2, SWT.NONE);
			btnFechaTransaccion.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					mostrarCalendario(composite.getShell(), txtFechaTransaccion);
				}
			});
			toolkit.adapt(btnFechaTransaccion, true, true);
			btnFechaTransaccion.setText("...");

			toolkit.createLabel(composite_9, "Fecha de Reverso:", SWT.NONE);

			Composite composite_8 = new Composite(composite_9, SWT.NONE);
			GridLayout gridLayout_10 = new GridLayout();
			gridLayout_10.numColumns = 2;
			composite_8.setLayout(gridLayout_10);
			toolkit.adapt(composite_8);

			txtFechaReverso = toolkit.createText(composite_8, null, SWT.NONE);
			txtFechaReverso.setTextLimit(10);
			txtFechaReverso.setEnabled(false);
			GridData gd_txtFechaReverso = new GridData(SWT.FILL, SWT.CENTER, true, false);
			txtFechaReverso.setLayoutData(gd_txtFechaReverso);
			PlatformUI.getWorkbench().getHelpSystem().setHelp(txtFechaReverso,
					"ec.gov.sri.dimm.mid.ayuda.fechaRevReversoCourier");

			Button btnFechaReverso = new Button(composite_8, SWT.NONE);
			btnFechaReverso.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					mostrarCalendario(composite.getShell(), txtFechaReverso);
				}
			});
			toolkit.adapt(btnFechaReverso, true, true);
			btnFechaReverso.setText("...");

			ordenanteEcuSection = toolkit.createSection(composite, Section.TITLE_BAR | Section.COMPACT
					| Section.CLIENT_INDENT | Section.FOCUS_TITLE | Section.TWISTIE);
			ordenanteEcuSection.setEnabled(false);
			GridData gd_ordenanteEcuSection = new GridData(SWT.FILL, SWT.CENTER, false, false);
			gd_ordenanteEcuSection.widthHint = 762;
			ordenanteEcuSection.setLayoutData(gd_ordenanteEcuSection);
			ordenanteEcuSection.setForeground(SWTResourceManager.getColor(0, 0, 255));
			ordenanteEcuSection.setText("Identificación del Ordenante / Beneficiario en el Ecuador");

			Composite composite_1_3 = new Composite(ordenanteEcuSection, SWT.NONE);
			composite_1_3.setLayout(new GridLayout());
			toolkit.adapt(composite_1_3);
			ordenanteEcuSection.setClient(composite_1_3);

			PlatformUI.getWorkbench().getHelpSystem().setHelp(composite_1_3,
					"ec.gov.sri.dimm.mid.ayuda.midEcuRevCourier");

			Group group_1 = new Group(composite_1_3, SWT.NONE);
			group_1.setLayoutData(new GridData(742, SWT.DEFAULT));
			GridLayout gridLayout_8 = new GridLayout();

			group_1.setLayout(gridLayout_8);
			toolkit.adapt(group_1);

			Composite composite_7 = toolkit.createComposite(group_1, SWT.NONE);
			composite_7.setRedraw(true);
			composite_7.setLayoutData(new GridData(720, -1));
			GridLayout gridLayout_3 = new GridLayout();
			gridLayout_3.numColumns = 4;
			composite_7.setLayout(gridLayout_3);
			toolkit.paintBordersFor(composite_7);

			Label tipoIdLabel = new Label(composite_7, SWT.NONE);
			toolkit.adapt(tipoIdLabel, true, true);
			tipoIdLabel.setText("Tipo:");

			cmbTipoOrdEcu = new Combo(composite_7, SWT.READ_ONLY);
			// Choosing a type clears the number and sets its length limit: 10 characters for type
			// "C", 13 for every other type.
			cmbTipoOrdEcu.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {

					MidCatalogoItemTipoIdentificacionAV tipoIdentifItem = tipoIdentifAV
							.get(cmbTipoOrdEcu.getSelectionIndex());
					txtNumeroOrdEcu.setEnabled(true);
					if ("C".equals(tipoIdentifItem.getCodigo())) {
						txtNumeroOrdEcu.setText("");
						txtNumeroOrdEcu.setTextLimit(10);
					} else if ("R".equals(tipoIdentifItem.getCodigo())) {
						txtNumeroOrdEcu.setText("");
						txtNumeroOrdEcu.setTextLimit(13);
					} else {
						txtNumeroOrdEcu.setText("");
						txtNumeroOrdEcu.setTextLimit(13);
					}

				}
			});
			Iterator<MidCatalogoItemTipoIdentificacionAV> itTipoIdentfAV = tipoIdentifAV.iterator();
			MidCatalogoItemTipoIdentificacionAV tipoIdentfAVItem = new MidCatalogoItemTipoIdentificacionAV();

			// Identification types with code "N" are not offered in this combo.
			while (itTipoIdentfAV.hasNext()) {
				tipoIdentfAVItem = itTipoIdentfAV.next();
				if (!"N".equals(tipoIdentfAVItem.getCodigo())) {
					cmbTipoOrdEcu.add(tipoIdentfAVItem.getCodigo() + " - " + tipoIdentfAVItem.getDescripcion());
				}
			}
			toolkit.adapt(cmbTipoOrdEcu, true, true);
			GridData gd_cmbTipoOrdEcu = new GridData(SWT.FILL, SWT.CENTER, true, false);
			cmbTipoOrdEcu.setLayoutData(gd_cmbTipoOrdEcu);
			PlatformUI.getWorkbench().getHelpSystem().setHelp(cmbTipoOrdEcu,
					"ec.gov.sri.dimm.mid.ayuda.tipoEcuReversoCourier");

			Label label3 = toolkit.createLabel(composite_7, "Número:", SWT.NONE);
			label3.setLayoutData(new GridData());
			txtNumeroOrdEcu = toolkit.createText(composite_7, null, SWT.NONE);
			// Typed or pasted text is upper-cased before insertion, so stored numbers and names
			// are always in capitals.
			txtNumeroOrdEcu.addVerifyListener(new VerifyListener() {
				@Override
				public void verifyText(VerifyEvent e) {
					e.text = e.text.toUpperCase();
				}
			});
			txtNumeroOrdEcu.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					// Function keys always pass. With type "E" only passport characters are
					// allowed, and with "R" or "C" only digits. When no type is selected, every
					// key is accepted.
					if (DimmComunUtils.isFunctionKey(e.keyCode)) {
						e.doit = true;
					} else if (cmbTipoOrdEcu.getSelectionIndex() >= 0) {
						MidCatalogoItemTipoIdentificacionAV tipoIdentifItem = tipoIdentifAV
								.get(cmbTipoOrdEcu.getSelectionIndex());
						if ("E".equalsIgnoreCase(tipoIdentifItem.getCodigo())) {
							e.doit = DimmComunUtils.isPasaport(e.character);
						} else if ("R".equalsIgnoreCase(tipoIdentifItem.getCodigo())
								|| "C".equalsIgnoreCase(tipoIdentifItem.getCodigo())) {

							e.doit = DimmComunUtils.isNumeric(e.character);

						}

					}
				}
			});
			// Default limit before any type is chosen; the type listener and cargarDatos change it
			// later.
			txtNumeroOrdEcu.setTextLimit(13);
			GridData gd_txtNumeroOrdEcu = new GridData(SWT.FILL, SWT.CENTER, true, false);
			txtNumeroOrdEcu.setLayoutData(gd_txtNumeroOrdEcu);
			PlatformUI.getWorkbench().getHelpSystem().setHelp(txtNumeroOrdEcu,
					"ec.gov.sri.dimm.mid.ayuda.numEcuReversoCourier");

			Label nombreLabel = new Label(composite_7, SWT.NONE);
			toolkit.adapt(nombreLabel, true, true);
			nombreLabel.setText("Nombre:");

			txtNombreBenefEcu = new Text(composite_7, SWT.BORDER);
			txtNombreBenefEcu.addVerifyListener(new VerifyListener() {
				@Override
				public void verifyText(VerifyEvent e) {
					e.text = e.text.toUpperCase();

				}
			});
			txtNombreBenefEcu.setTextLimit(150);
			toolkit.adapt(txtNombreBenefEcu, true, true);
			GridData gd_txtNombreBenefEcu = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
			txtNombreBenefEcu.setLayoutData(gd_txtNombreBenefEcu);
			PlatformUI.getWorkbench().getHelpSystem().setHelp(txtNombreBenefEcu,
					"ec.gov.sri.dimm.mid.ayuda.nombreEcuReversoCourier");

			ordenanteExtSection = toolkit.createSection(composite, Section.TITLE_BAR | Section.COMPACT
					| Section.CLIENT_INDENT | Section.FOCUS_TITLE | Section.TWISTIE);
			ordenanteExtSection.setEnabled(false);
			ordenanteExtSection.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
			ordenanteExtSection.setForeground(SWTResourceManager.getColor(0, 0, 255));
			ordenanteExtSection.setText("Identificación del Ordenante / Beneficiario en el Exterior");

			Composite composite_1_3_2 = new Composite(ordenanteExtSection, SWT.NONE);
			composite_1_3_2.setLayout(new GridLayout());
			toolkit.adapt(composite_1_3_2);
			ordenanteExtSection.setClient(composite_1_3_2);

			PlatformUI.getWorkbench().getHelpSystem().setHelp(composite_1_3_2,
					"ec.gov.sri.dimm.mid.ayuda.midExtRevCourier");

			Group group_1_2 = new Group(composite_1_3_2, SWT.NONE);
			group_1_2.setLayoutData(new GridData(549, SWT.DEFAULT));
			GridLayout gridLayout_4_1 = new GridLayout();

			group_1_2.setLayout(gridLayout_4_1);
			toolkit.adapt(group_1_2);

			Composite composite_7_2 = toolkit.createComposite(group_1_2, SWT.NONE);
			composite_7_2.setLayoutData(new GridData(529, -1));
			GridLayout gridLayout_5 = new GridLayout();
			gridLayout_5.numColumns = 2;
			composite_7_2.setLayout(gridLayout_5);
			composite_7_2.setRedraw(true);
			toolkit.paintBordersFor(composite_7_2);

			Label nombreExtLabel = new Label(composite_7_2, SWT.NONE);
			toolkit.adapt(nombreExtLabel, true, true);
			nombreExtLabel.setText("Nombre:");

			txtNombreBenefExt = new Text(composite_7_2, SWT.BORDER);
			txtNombreBenefExt.addVerifyListener(new VerifyListener() {
				@Override
				public void verifyText(VerifyEvent e) {
					e.text = e.text.toUpperCase();

				}
			});
			txtNombreBenefExt.setTextLimit(150);
			toolkit.adapt(txtNombreBenefExt, true, true);
			GridData gd_txtNombreBenefExt = new GridData(SWT.FILL, SWT.CENTER, true, false);
			txtNombreBenefExt.setLayoutData(gd_txtNombreBenefExt);
			PlatformUI.getWorkbench().getHelpSystem().setHelp(txtNombreBenefExt,
					"ec.gov.sri.dimm.mid.ayuda.isdReversadoIfi");

			Label nombreLabel_1 = new Label(composite_7_2, SWT.NONE);
			toolkit.adapt(nombreLabel_1, true, true);
			nombreLabel_1.setText("País:");

			cmbPaisOrigen = new Combo(composite_7_2, SWT.READ_ONLY);

			// Country items show the superBancos code and the name; cargarDatos, setearDatos and
			// the duplicate checks compare records by that code.
			for (MidCatalogoItemPais paisItem : tipoPais) {
				cmbPaisOrigen.add(paisItem.getSuperBancos() + " - " + paisItem.getNombre());
			}

			toolkit.adapt(cmbPaisOrigen, true, true);
			GridData gd_cmbPaisOrigen = new GridData(SWT.FILL, SWT.CENTER, true, false);
			cmbPaisOrigen.setLayoutData(gd_cmbPaisOrigen);
			PlatformUI.getWorkbench().getHelpSystem().setHelp(cmbPaisOrigen,
					"ec.gov.sri.dimm.mid.ayuda.isdReversadoIfi");

			transaccionSection = toolkit.createSection(composite, Section.TITLE_BAR | Section.COMPACT
					| Section.CLIENT_INDENT | Section.FOCUS_TITLE | Section.TWISTIE);
			transaccionSection.setEnabled(false);
			transaccionSection.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
			transaccionSection.setForeground(SWTResourceManager.getColor(0, 0, 255));
			transaccionSection.setText("Información de la Transacción Reversada");

			Composite composite_1_3_1 = new Composite(transaccionSection, SWT.NONE);
			composite_1_3_1.setLayout(new GridLayout());
			toolkit.adapt(composite_1_3_1);
			transaccionSection.setClient(composite_1_3_1);

			PlatformUI.getWorkbench().getHelpSystem().setHelp(composite_1_3_1,
					"ec.gov.sri.dimm.mid.ayuda.isdReversadoIfi");

			Group group_1_1 = new Group(composite_1_3_1, SWT.NONE);
			group_1_1.setLayoutData(new GridData(653, SWT.DEFAULT));
			group_1_1.setLayout(new GridLayout());
			toolkit.adapt(group_1_1);

			Composite composite_7_1 = toolkit.createComposite(group_1_1, SWT.NONE);
			composite_7_1.setLayoutData(new GridData(624, SWT.DEFAULT));
			GridLayout gridLayout_4 = new GridLayout();
			gridLayout_4.numColumns = 4;
			composite_7_1.setLayout(gridLayout_4);
			composite_7_1.setRedraw(true);
			toolkit.paintBordersFor(composite_7_1);

			Label motivoLabel = new Label(composite_7_1, SWT.WRAP);
			motivoLabel.setLayoutData(new GridData(89, -1));
			toolkit.adapt(motivoLabel, true, true);
			motivoLabel.setText("Motivo Económico de la Transacción:");

			cmbMotEconTransaccion = new Combo(composite_7_1, SWT.READ_ONLY);
			// Clears both the combo and the filtered list so they are rebuilt together and stay
			// index-aligned.
			cmbMotEconTransaccion.removeAll();
			tipoMotivoTrx.clear();
			for (MidCatalogoItemMotivoTransaccion tipoMotEconomicoMod : tipoMotivoTrxCompleto) {

				int anioInicio = DateUtil.obtenerAnio(DateUtil.stringADateFecha(tipoMotEconomicoMod.getFechaInicio()));
				int mesInicio = UtilFechas.obtenerMes(tipoMotEconomicoMod.getFechaInicio());

				// A motive is offered when it starts on or before the declared month and either
				// has no end date or ends on or after it. For example, with a start of year 2010
				// and month value 3, a 2010 period with month value 2 is excluded, month 3 is
				// included, and any 2011 month is included.
				if (anioDeclaracion > anioInicio || (anioDeclaracion == anioInicio && mesDeclaracion >= mesInicio)) {
					if ("".equals(tipoMotEconomicoMod.getFechaFin())) {
						cmbMotEconTransaccion.add(tipoMotEconomicoMod.getSuperBancos() + " - "
								+ tipoMotEconomicoMod.getDescripcion().toUpperCase());
						// tipoMotivoTrx receives exactly the entries added to the combo, so
						// cmbMotEconTransaccion's index can be used on it in setearDatos and
						// cargarDatos.
						tipoMotivoTrx.add(tipoMotEconomicoMod);

					} else {

						int anioFin = DateUtil
								.obtenerAnio(DateUtil.stringADateFecha(tipoMotEconomicoMod.getFechaFin()));
						int mesFin = UtilFechas.obtenerMes(tipoMotEconomicoMod.getFechaFin());
						if (anioDeclaracion < anioFin || (anioDeclaracion == anioFin && mesDeclaracion <= mesFin)) {

							cmbMotEconTransaccion.add(tipoMotEconomicoMod.getSuperBancos() + " - "
									+ tipoMotEconomicoMod.getDescripcion().toUpperCase());
							tipoMotivoTrx.add(tipoMotEconomicoMod);
						}

					}

				}

			}
			cmbMotEconTransaccion.deselectAll();
			toolkit.adapt(cmbMotEconTransaccion, true, true);
			GridData gd_cmbMotEconTransaccion = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
			cmbMotEconTransaccion.setLayoutData(gd_cmbMotEconTransaccion);
			PlatformUI.getWorkbench().getHelpSystem().setHelp(cmbMotEconTransaccion,
					"ec.gov.sri.dimm.mid.ayuda.motivoInfoReversoCourier");

			Label excentoNoLabel = toolkit.createLabel(composite_7_1, "Exento - No. Sujeto de ISD", SWT.WRAP);
			GridData gd_excentoNoLabel = new GridData(80, -1);

			excentoNoLabel.setLayoutData(gd_excentoNoLabel);

			cmbExcentoISD = new Combo(composite_7_1, SWT.READ_ONLY);
			cmbExcentoISD.removeAll();
			tipoExcentoImp.clear();

			for (MidCatalogoItemExencionImpuesto tipoExencionImpMod : tipoExcentoImpCompleto) {
				int anioInicio = DateUtil.obtenerAnio(DateUtil.stringADateFecha(tipoExencionImpMod.getFechaInicio()));
				int mesInicio = UtilFechas.obtenerMes(tipoExencionImpMod.getFechaInicio());

				// Same validity-window filter as the motives, applied to the exemption catalog.
				if (anioDeclaracion > anioInicio || (anioDeclaracion == anioInicio && mesDeclaracion >= mesInicio)) {

					if ("".equals(tipoExencionImpMod.getFechaFin())) {

						// For a 2009 declaration, the open-ended exemption with code "1" is
						// skipped and never offered.
						if (anioDeclaracion == 2009 && tipoExencionImpMod.getCodigo().equals("1")) {
							continue;
						}
						cmbExcentoISD.add(tipoExencionImpMod.getSuperBancos() + " - "
								+ tipoExencionImpMod.getDescripcion().toUpperCase());
						// tipoExcentoImp is filled in step with cmbExcentoISD, which keeps the
						// index lookups in the listener, validar and setearDatos aligned.
						tipoExcentoImp.add(tipoExencionImpMod);
					} else {
						int anioFin = DateUtil
								.obtenerAnio(DateUtil.stringADateFecha(tipoExencionImpMod.getFechaFin()));
						int mesFin = UtilFechas.obtenerMes(tipoExencionImpMod.getFechaFin());
						if (anioDeclaracion < anioFin || (anioDeclaracion == anioFin && mesDeclaracion <= mesFin)) {
							cmbExcentoISD.add(tipoExencionImpMod.getSuperBancos() + " - "
									+ tipoExencionImpMod.getDescripcion().toUpperCase());
							tipoExcentoImp.add(tipoExencionImpMod);
						}

					}
				}

			}
			cmbExcentoISD.deselectAll();
			cmbExcentoISD.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {

					MidCatalogoItemExencionImpuesto exentoItem = tipoExcentoImp
							.get(cmbExcentoISD.getSelectionIndex());
					// Exemption code "02" enables the taxed amount and the ISD and disables the
					// exempt amount, except that declarations after 2009 keep the exempt amount
					// editable. Any other code enables only the exempt amount. All three amounts
					// are reset to 0.00 on every change.
					if ("02".equals(exentoItem.getSuperBancos())) {
						txtMontoExcento.setText("0.00");
						txtMontoExcento.setEnabled(false);
						txtMontoGravado.setEnabled(true);
						txtImpSalidaDivisas.setEnabled(true);
						txtMontoGravado.setText("0.00");
						txtImpSalidaDivisas.setText("0.00");

						if (anioDeclaracion > 2009) {
							txtMontoExcento.setEnabled(true);
						}

					} else {
						txtMontoExcento.setText("0.00");
						txtMontoExcento.setEnabled(true);
						txtMontoGravado.setEnabled(false);
						txtImpSalidaDivisas.setEnabled(false);
						txtMontoGravado.setText("0.00");
						txtImpSalidaDivisas.setText("0.00");

					}

				}
			});
			// Kept disabled until transaction type "S" is chosen in the header combo or loaded by
			// cargarDatos.
			cmbExcentoISD.setEnabled(false);

			toolkit.adapt(cmbExcentoISD, true, true);
			GridData gd_cmbExcentoISD = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
			cmbExcentoISD.setLayoutData(gd_cmbExcentoISD);
			PlatformUI.getWorkbench().getHelpSystem().setHelp(cmbExcentoISD,
					"ec.gov.sri.dimm.mid.ayuda.excentoInfoReversoCourier");

			Label montoTransferenciaReversadaLabel = toolkit.createLabel(composite_7_1,
					"Monto Transferencia Reversada USD:", SWT.WRAP);
			GridData gd_montoTransferenciaReversadaLabel = new GridData(122, -1);
			montoTransferenciaReversadaLabel.setLayoutData(gd_montoTransferenciaReversadaLabel);

			txtMontoTransfReversada = new Text(composite_7_1, SWT.RIGHT | SWT.BORDER);
			txtMontoTransfReversada.setText("0.00");
			// Function keys pass, and other keys pass only when DimmCoreUtils accepts them as
			// decimal characters; the same filter is repeated on each amount field.
			txtMontoTransfReversada.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					if (DimmCoreUtils.isFunctionKey(e.keyCode)) {
						e.doit = true;
					} else {
						e.doit = DimmCoreUtils.isDecimal(e.character);
					}
				}
			});

			// Gaining focus selects the whole text so typing replaces it, and losing focus
			// rewrites the text through DimmComunUtils.formatBigDecimal, which is the form that
			// validar and setearDatos later parse with new BigDecimal.
			txtMontoTransfReversada.addFocusListener(new FocusAdapter() {

				@Override
				public void focusGained(FocusEvent e) {
					txtMontoTransfReversada.setSelection(0, txtMontoTransfReversada.getText().length());
				}

				@Override
				public void focusLost(FocusEvent e) {

					txtMontoTransfReversada.setText(DimmComunUtils.formatBigDecimal(txtMontoTransfReversada.getText()));
				}
			});
			// A NumericListener on the Verify event further restricts the text, on top of the key
			// filter and the 19-character limit.
			txtMontoTransfReversada.addListener(SWT.Verify, new NumericListener(txtMontoTransfReversada, 16, 2));
			txtMontoTransfReversada.setTextLimit(19);

			toolkit.adapt(txtMontoTransfReversada, true, true);
			GridData gd_txtMontoTransfReversada = new GridData(SWT.FILL, SWT.CENTER, true, false);
			txtMontoTransfReversada.setLayoutData(gd_txtMontoTransfReversada);
			PlatformUI.getWorkbench().getHelpSystem().setHelp(txtMontoTransfReversada,
					"ec.gov.sri.dimm.mid.ayuda.montoInfoReversoCourier");

			toolkit.createLabel(composite_7_1, "Monto Gravado:", SWT.WRAP);

			txtMontoGravado = new Text(composite_7_1, SWT.RIGHT | SWT.BORDER);
			// Starts disabled at 0.00 and is enabled only when exemption code "02" is selected.
			txtMontoGravado.setEnabled(false);
			txtMontoGravado.setText("0.00");
			txtMontoGravado.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					if (DimmCoreUtils.isFunctionKey(e.keyCode)) {
						e.doit = true;
					} else {
						e.doit = DimmCoreUtils.isDecimal(e.character);
					}
				}
			});

			txtMontoGravado.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
					txtMontoGravado.setSelection(0, txtMontoGravado.getText().length());
				}

				@Override
				public void focusLost(FocusEvent e) {
					txtMontoGravado.setText(DimmComunUtils.formatBigDecimal(txtMontoGravado.getText()));
				}
			});
			txtMontoGravado.addListener(SWT.Verify, new NumericListener(txtMontoGravado, 16, 2));
			txtMontoGravado.setTextLimit(19);

			toolkit.adapt(txtMontoGravado, true, true);
			GridData gd_txtMontoGravado = new GridData(SWT.FILL, SWT.CENTER, true, false);
			txtMontoGravado.setLayoutData(gd_txtMontoGravado);
			PlatformUI.getWorkbench().getHelpSystem().setHelp(txtMontoGravado,
					"ec.gov.sri.dimm.mid.ayuda.montoGravReversoCourier");

			Label label_2 = toolkit.createLabel(composite_7_1, "Monto exento No Sujeto:", SWT.WRAP);
			label_2.setLayoutData(new GridData(83, -1));

			txtMontoExcento = new Text(composite_7_1, SWT.RIGHT | SWT.BORDER);
			// Starts disabled; transaction type "S" or the exemption choice enables it.
			txtMontoExcento.setEnabled(false);
			txtMontoExcento.setText("0.00");
			txtMontoExcento.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					if (DimmCoreUtils.isFunctionKey(e.keyCode)) {
						e.doit = true;
					} else {
						e.doit = DimmCoreUtils.isDecimal(e.character);
					}
				}
			});

			txtMontoExcento.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
					txtMontoExcento.setSelection(0, txtMontoExcento.getText().length());
				}

				@Override
				public void focusLost(FocusEvent e) {
					txtMontoExcento.setText(DimmComunUtils.formatBigDecimal(txtMontoExcento.getText()));
				}
			});
			txtMontoExcento.addListener(SWT.Verify, new NumericListener(txtMontoExcento, 16, 2));
			txtMontoExcento.setTextLimit(19);

			toolkit.adapt(txtMontoExcento, true, true);
			GridData gd_txtMontoExcento = new GridData(SWT.FILL, SWT.CENTER, true, false);
			txtMontoExcento.setLayoutData(gd_txtMontoExcento);
			PlatformUI.getWorkbench().getHelpSystem().setHelp(txtMontoExcento,
					"ec.gov.sri.dimm.mid.ayuda.montoExcReversoCourier");

			toolkit.createLabel(composite_7_1, "ISD Reversado", SWT.WRAP);

			txtImpSalidaDivisas = new Text(composite_7_1, SWT.RIGHT | SWT.BORDER);
			// Reversed ISD starts disabled and is enabled only with exemption code "02".
			txtImpSalidaDivisas.setEnabled(false);
			txtImpSalidaDivisas.setText("0.00");
			txtImpSalidaDivisas.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					if (DimmCoreUtils.isFunctionKey(e.keyCode)) {
						e.doit = true;
					} else {
						e.doit = DimmCoreUtils.isDecimal(e.character);
					}
				}
			});

			txtImpSalidaDivisas.addFocusListener(new FocusAdapter() {

				@Override
				public void focusGained(FocusEvent e) {
					txtImpSalidaDivisas.setSelection(0, txtImpSalidaDivisas.getText().length());
				}

				@Override
				public void focusLost(FocusEvent e) {
					txtImpSalidaDivisas.setText(DimmComunUtils.formatBigDecimal(txtImpSalidaDivisas.getText()));
				}
			});

			txtImpSalidaDivisas.addListener(SWT.Verify, new NumericListener(txtImpSalidaDivisas, 16, 2));
			txtImpSalidaDivisas.setTextLimit(19);

			toolkit.adapt(txtImpSalidaDivisas, true, true);
			GridData gd_txtImpSalidaDivisas = new GridData(SWT.FILL, SWT.CENTER, true, false);
			txtImpSalidaDivisas.setLayoutData(gd_txtImpSalidaDivisas);
			PlatformUI.getWorkbench().getHelpSystem().setHelp(txtImpSalidaDivisas,
					"ec.gov.sri.dimm.mid.ayuda.isdInfoReversoCourier");

			Composite composite_6 = new Composite(composite, SWT.NONE);
			GridLayout gridLayout_9 = new GridLayout();
			gridLayout_9.numColumns = 2;
			composite_6.setLayout(gridLayout_9);
			toolkit.adapt(composite_6);

			Button btnGuardar = toolkit.createButton(composite_6, "Guardar", SWT.NONE);
			btnGuardar.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {

					// validar shows its own error list. validarDuplicados runs only after validar
					// succeeds, which guarantees that the country, transaction type and
					// identification type combos each have a selection its lookups need.
					if (validar()) {

						if (validarDuplicados()) {
							MidXmlReversosCourier datosForm = setearDatos();

							// If storing fails, the page is left as it was so the user can correct
							// the data and try again.
							if (!guardar(datosForm)) return;
							btnEliminar.setVisible(false);
							limpiar();
							// The table is rebuilt from listReversosCourier, which guardar has
							// already updated.
							llenarTabla();
							cabSection.setEnabled(false);
							cabSection.setExpanded(false);
							ordenanteEcuSection.setEnabled(false);
							ordenanteEcuSection.setExpanded(false);
							ordenanteExtSection.setEnabled(false);
							ordenanteExtSection.setExpanded(false);
							transaccionSection.setEnabled(false);
							transaccionSection.setExpanded(false);

						} else {

							MessageBox messageBox = new MessageBox(window.getShell(), SWT.ICON_ERROR | SWT.YES);
							messageBox.setMessage("Ya existe un registro con esas características");
							messageBox.open();
						}
					}

				}
			});

			Button btnCancelar = toolkit.createButton(composite_6, "Cancelar", SWT.NONE);
			btnCancelar.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Cancel discards the edit without touching the stored data: the fields are
					// cleared, idReverso reset and the sections closed.
					btnEliminar.setVisible(false);
					limpiar();
					cabSection.setEnabled(false);
					cabSection.setExpanded(false);
					ordenanteEcuSection.setEnabled(false);
					ordenanteEcuSection.setExpanded(false);
					ordenanteExtSection.setEnabled(false);
					ordenanteExtSection.setExpanded(false);
					transaccionSection.setEnabled(false);
					transaccionSection.setExpanded(false);
				}
			});

			// The saved reversals are loaded only after every widget exists, because llenarTabla
			// writes into the table and reads the filtered catalogs.
			listReversosCourier = servicioReversoCourier.listAsDocument(idFormulario);
			llenarTabla();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Opens the calendar dialog over the given shell, bound to the given text field.
	 */
	private void mostrarCalendario(Shell shell, Text text) {
		CalendarDialog calendar = new CalendarDialog(shell);
		calendar.open(text);
	}

	private void cargarDatos() {

		// Reads the record at the table's selected row; callers only invoke this after a valid row
		// selection.
		MidXmlReversosCourier form = listReversosCourier.get(tbTransaccionesReversadas.getSelectionIndex());

		if (form != null) {

			idReverso = form.getIdRevCourier();

			// String.valueOf turns a null value into "null", which the replace turns into an empty
			// date or a 0.00 amount for display.
			txtFechaTransaccion.setText(String.valueOf(form.getFechaTrxOrig()).replace("null", ""));
			txtFechaReverso.setText(String.valueOf(form.getFechaRev()).replace("null", ""));
			txtImpSalidaDivisas.setText(String.valueOf(form.getIsdRev()).replace("null", "0.00"));
			txtMontoExcento.setText(String.valueOf(form.getMontoExentRev()).replace("null", "0.00"));
			txtMontoGravado.setText(String.valueOf(form.getMontoGrav()).replace("null", "0.00"));
			txtMontoTransfReversada.setText(String.valueOf(form.getMontoRev()).replace("null", "0.00"));
			// The number limit is lifted before the stored number is written and set back to 10 or
			// 13 once the record's identification type is matched below.
			txtNumeroOrdEcu.setTextLimit(Text.LIMIT);
			txtNumeroOrdEcu.setText(String.valueOf(form.getNumIdRev()).replace("null", ""));
			txtNombreBenefEcu.setText(form.getNomEcuaRev());
			txtNombreBenefExt.setText(form.getNomExtRev());

			int cont = 0;

			cont = 0;

			// Linear search that counts positions until the record's code is found. For example,
			// with codes [C, R, E] and a record of type R, cont reaches 1 and index 1 is selected.
			for (MidCatalogoItemTipoIdentificacionAV itemIdenfAV : tipoIdentifAV) {
				if (!itemIdenfAV.getCodigo().equals(form.getTipoIdRev().toString())) {
					cont++;
				} else {
					cmbTipoOrdEcu.select(cont);
					if ("C".equals(itemIdenfAV.getCodigo())) {

						txtNumeroOrdEcu.setTextLimit(10);
					} else {

						txtNumeroOrdEcu.setTextLimit(13);
					}
					break;
				}
			}

			cont = 0;
			for (MidCatalogoItemTipoTransaccion itemTrans : tipoTransaccion) {
				// Matching the transaction type also applies the same enabling rule as the header
				// combo listener, but leaves the loaded exemption and amounts untouched.
				if (!itemTrans.getCodigo().equals(form.getTipoTrxRev().toString())) {
					cont++;
				} else {
					cmbTipoCabecera.select(cont);
					if ("S".equals(itemTrans.getCodigo())) {
						cmbExcentoISD.setEnabled(true);
						txtMontoExcento.setEnabled(true);

					} else {
						cmbExcentoISD.setEnabled(false);
						txtMontoExcento.setEnabled(false);
					}
					break;
				}
			}

			cont = 0;
			// The exemption is matched only when the record has one, by superBancos code. The same
			// enabling rules as the exemption listener are applied, but the amounts just loaded
			// are kept instead of being reset to 0.00.
			if (form.getExentRev() != null) {
				for (MidCatalogoItemExencionImpuesto exento : tipoExcentoImp) {
					if (exento.getSuperBancos().equals(String.valueOf(form.getExentRev()))) {
						cmbExcentoISD.select(cont);

						if ("02".equals(exento.getSuperBancos())) {
							txtMontoExcento.setEnabled(false);
							txtMontoGravado.setEnabled(true);
							txtImpSalidaDivisas.setEnabled(true);

							if (anioDeclaracion > 2009) {

								txtMontoExcento.setEnabled(true);
							}

						} else {
							txtMontoExcento.setEnabled(true);
							txtMontoGravado.setEnabled(false);
							txtImpSalidaDivisas.setEnabled(false);

						}

						break;
					} else {
						cont++;
					}
				}
			}

			cont = 0;

			// Matching runs over the filtered motive list, so the counted position is the combo
			// index.
			for (MidCatalogoItemMotivoTransaccion motivo : tipoMotivoTrx) {
				if (motivo.getSuperBancos().equals(form.getMotTrxRev().toString())) {
					cmbMotEconTransaccion.select(cont);
					break;
				} else {
					cont++;
				}
			}

			cont = 0;

			for (MidCatalogoItemPais pais : tipoPais) {
				if (pais.getSuperBancos().equals(form.getPaisRev().toString())) {
					cmbPaisOrigen.select(cont);
					break;
				} else {
					cont++;
				}
			}

		}

	}

	/**
	 * Rebuilds every row from listReversosCourier; the number column is the 1-based position, and
	 * a type or motive with no catalog match is shown as an empty cell.
	 */
	private void llenarTabla() {
		tbTransaccionesReversadas.removeAll();
		int cont = 0;
		String tipoTrans = "";
		String motivoTrans = "";
		for (MidXmlReversosCourier reverso : listReversosCourier) {

			cont++;
			tipoTrans = "";
			motivoTrans = "";
			// Each row is inserted at index cont - 1, i.e. appended in list order, so table row i
			// always matches list element i.
			TableItem item = new TableItem(tbTransaccionesReversadas, SWT.NONE, cont - 1);

			for (MidCatalogoItemTipoTransaccion tipo : tipoTransaccion) {
				if (tipo.getCodigo().equals(reverso.getTipoTrxRev().toString())) {
					tipoTrans = tipo.getDescripcion();
					break;
				}
			}

			for (MidCatalogoItemMotivoTransaccion tipo : tipoMotivoTrx) {
				if (tipo.getSuperBancos().equals(reverso.getMotTrxRev().toString())) {
					motivoTrans = tipo.getDescripcion();
					break;
				}
			}

			// Amounts that are null on the record are shown as 0.00, mirroring how setearDatos
			// leaves zero amounts unset.
			item.setText(0, String.valueOf(cont));
			item.setText(1, tipoTrans);
			item.setText(2, reverso.getNumIdRev());
			item.setText(3, motivoTrans);
			item.setText(4, String.valueOf(reverso.getMontoRev()).replace("null", "0.00"));
			item.setText(5, String.valueOf(reverso.getMontoExentRev()).replace("null", "0.00"));
			item.setText(6, String.valueOf(reverso.getIsdRev()).replace("null", "0.00"));

		}

	}

	/**
	 * Resets idReverso to 0 so the next save inserts, empties all inputs, restores 0.00 in the
	 * amounts and disables the fields that depend on the transaction type and exemption; section
	 * state and the table selection are not changed.
	 */
	private void limpiar() {
		idReverso = 0;
		cmbExcentoISD.deselectAll();
		cmbMotEconTransaccion.deselectAll();
		cmbTipoCabecera.deselectAll();
		cmbTipoOrdEcu.deselectAll();
		cmbPaisOrigen.deselectAll();
		txtFechaTransaccion.setText("");
		txtFechaReverso.setText("");
		txtImpSalidaDivisas.setText("0.00");
		txtMontoExcento.setText("0.00");
		txtMontoGravado.setText("0.00");
		txtMontoTransfReversada.setText("0.00");
		txtNumeroOrdEcu.setText("");
		txtNombreBenefExt.setText("");
		txtNombreBenefEcu.setText("");
		cmbExcentoISD.setEnabled(false);
		txtMontoExcento.setEnabled(false);
		txtMontoGravado.setEnabled(false);
		txtImpSalidaDivisas.setEnabled(false);

	}

	/**
	 * Deletes only after the user answers Yes. The stored record is removed through the service
	 * first, then from the list at the same index, and the table is rebuilt so rows and list stay
	 * aligned.
	 */
	private void eliminar() {
		MessageBox messageBox = new MessageBox(window.getShell(),
				SWT.APPLICATION_MODAL | SWT.YES | SWT.NO);
		messageBox.setText("Advertencia");
		messageBox.setMessage("Está seguro que desea eliminar el registro seleccionado");
		if (messageBox.open() == SWT.YES) {
			int itemSeleccionado = tbTransaccionesReversadas.getSelectionIndex();
			MidXmlReversosCourier form = listReversosCourier.get(itemSeleccionado);
			servicioReversoCourier.delete(form.getIdRevCourier());
			listReversosCourier.remove(itemSeleccionado);
			llenarTabla();

		}
	}

	/**
	 * Collects every error into one list and shows them together through
	 * DimmCoreUtils.desplegarError, returning false when there is at least one; nothing is saved
	 * here.
	 */
	private boolean validar() {

		List<String> errores = new ArrayList<String>();

		if ("".equals(cmbTipoCabecera.getText())) {
			errores.add("El campo 'Tipo de Transacción' es obligatorio.");

		} else {
			// Only type "S" adds exemption rules: an exemption is required, and the amounts it
			// governs are checked against the reversed amount.
			MidCatalogoItemTipoTransaccion tipoTrxItem = tipoTransaccion.get(cmbTipoCabecera.getSelectionIndex());
			if ("S".equalsIgnoreCase(tipoTrxItem.getCodigo())) {

				if ("".equals(cmbExcentoISD.getText())) {
					errores.add(
							"El campo 'Exento No. Sujeto de ISD' es obligatorio cuando la Transacción es de tipo " +tipoTrxItem.getDescripcion());

				} else {

					MidCatalogoItemExencionImpuesto exentoItem = tipoExcentoImp.get(cmbExcentoISD.getSelectionIndex());
					// With exemption "02", reversed ISD must be above zero and not above the
					// reversed amount, taxed amount must be above zero, and the exempt amount must
					// not exceed the reversed amount. For example, a reversed amount of 100.00
					// with ISD 5.00, taxed 100.00 and exempt 0.00 passes all of these.
					if ("02".equals(exentoItem.getSuperBancos())) {

						if ("".equals(txtImpSalidaDivisas.getText())
								|| new BigDecimal(txtImpSalidaDivisas.getText()).compareTo(BigDecimal.ZERO) == 0) {
							errores.add(
									"El campo 'ISD Reversado' es obligatorio y debe ser mayor a cero cuando el campo 'Exento No. Sujeto de ISD' es "
											+ exentoItem.getDescripcion());
						}else {
							
							if(new BigDecimal(txtImpSalidaDivisas.getText())
							.compareTo(new BigDecimal(txtMontoTransfReversada.getText())) > 0) {
						       errores.add(
								"El valor del campo 'ISD Reversado' debe ser menor o igual al valor del campo Monto Transferencia Reversado");
									}
						}

						if ("".equals(txtMontoGravado.getText())
								|| new BigDecimal(txtMontoGravado.getText()).compareTo(BigDecimal.ZERO) == 0) {
							errores.add(
									"El campo 'Monto Gravado' es obligatorio y debe ser mayor a cero cuando el campo 'Exento No. Sujeto de ISD' es "
											+ exentoItem.getDescripcion());
						}
						
						if(new BigDecimal(txtMontoExcento.getText())
								.compareTo(new BigDecimal(txtMontoTransfReversada.getText())) > 0) {
							
							errores.add(
									"El valor del campo 'Monto Exento' debe ser menor o igual al valor del campo Monto Transferido, cuando la Transacción es de tipo " +tipoTrxItem.getDescripcion()+
									" y el campo Exento No. Sujeto ISD es "+	exentoItem.getDescripcion());
						}
						
						

					} else {

						// Any other exemption code requires an exempt amount above zero and not
						// above the reversed amount.
						if ("".equals(txtMontoExcento.getText())
								|| new BigDecimal(txtMontoExcento.getText()).compareTo(BigDecimal.ZERO) == 0) {
							errores.add(
									"El campo 'Monto Exento' es obligatorio y debe ser mayor a cero cuando la Transacción es de tipo "+ tipoTrxItem.getDescripcion() +
									" y el campo Exento No. Sujeto ISD es "+ exentoItem.getDescripcion());
						}else {
							
							if(new BigDecimal(txtMontoExcento.getText())
							.compareTo(new BigDecimal(txtMontoTransfReversada.getText())) > 0) {
						       errores.add(
								"El valor del campo 'Monto Exento' debe ser menor o igual al valor del campo Monto Transferido, cuando la Transacción es de tipo " +tipoTrxItem.getDescripcion()+
									" y el campo Exento No. Sujeto ISD es "+	exentoItem.getDescripcion());
									}
						}

						// Exemption code "04" is accepted only when the informant's RUC equals the
						// one fixed value in this check.
						if("04".equalsIgnoreCase(exentoItem.getSuperBancos())) {
							if ( !("1760002600001").equals(informante.getNumeroRuc())) {
								errores.add("El "
										+ "campo 'Exento No. Sujeto de ISD' no puede ser de uso exclusivo para el Banco Central, " +
										"debido a no cumplir con las identificaciones.");
							}
						}

					}

				}

			}

		}

		// Both months come from UtilFechas.obtenerMes, so they share the same scale; an empty
		// transaction date gives month 0.
		int mesPeriodoFiscal = UtilFechas.obtenerMes(informante.getPeriodoFiscalComp());
		int mesFechaTrx = "".equals(txtFechaTransaccion.getText()) ? 0 : UtilFechas.obtenerMes(txtFechaTransaccion.getText());

		// This flag selects which of the two reversal-date rule sets below applies, and also
		// whether the reversed amount is limited by the original transaction's amount.
		boolean validacionFechaReverso = UtilFechas.validarFechaEnero2019(txtFechaReverso.getText());

		// fecha transaccion form
		if ("".equals(txtFechaTransaccion.getText())) {
			errores.add("El campo 'Fecha de la Transacción' es obligatorio.'");

		} else {
			int anioFechaTxr = DateUtil.obtenerAnio(DateUtil.stringADateFecha(txtFechaTransaccion.getText()));

			// The transaction date may not fall after the declared period. When its year equals
			// the declared year, a later month is rejected, and the same month triggers the
			// cross-check against final transactions.
			if (anioFechaTxr > anioDeclaracion) {
				errores.add("El campo 'Fecha de la Transacción' debe ser menor o igual al periodo declarado.");

			} else if (anioFechaTxr >= anioDeclaracion) {

				if (mesFechaTrx > mesPeriodoFiscal) {
					errores.add("El campo 'Fecha de la Transacción' debe ser menor o igual al periodo declarado.");

				} else if (anioFechaTxr == anioDeclaracion && mesFechaTrx == mesPeriodoFiscal) {

					// The cross-check needs country, transaction type and identification type
					// selected; if any is missing, a mismatch error is reported instead.
					if (!"".equals(cmbPaisOrigen.getText()) && cmbTipoCabecera.getSelectionIndex() >= 0
							&& cmbTipoOrdEcu.getSelectionIndex() >= 0) {
						MidCatalogoItemPais item = tipoPais.get(cmbPaisOrigen.getSelectionIndex());

						MidCatalogoItemTipoTransaccion itemTipoTrx = tipoTransaccion
								.get(cmbTipoCabecera.getSelectionIndex());
						MidCatalogoItemTipoIdentificacionAV itemTipoIdf = tipoIdentifAV
								.get(cmbTipoOrdEcu.getSelectionIndex());

						// Final transactions are fetched from the service on each validation, so
						// the check reflects what is currently stored for this form.
						List<MidXmlTransaccionesFinalesCourier> transCourier = servicioTransaccionCourier
								.listAsDocument(idFormulario);

						boolean encontrada = false;
						BigDecimal valorTrx = BigDecimal.ZERO;

						// A transaction matches when all five values agree: date, identification
						// number, country code, transaction type and identification type. The
						// first match supplies the original amount.
						for (MidXmlTransaccionesFinalesCourier midXmlTransaccionesFinalesCourier : transCourier) {
							if (midXmlTransaccionesFinalesCourier.getFechaTrx().equals(txtFechaTransaccion.getText())
									&& midXmlTransaccionesFinalesCourier.getNumIdLoc()
											.equals(txtNumeroOrdEcu.getText())
									&& midXmlTransaccionesFinalesCourier.getPais().equals(item.getSuperBancos())
									&& midXmlTransaccionesFinalesCourier.getTipoTrx().toString()
											.equals(itemTipoTrx.getCodigo().toString())
									&& midXmlTransaccionesFinalesCourier.getTipoIdLoc().toString()
											.equals(itemTipoIdf.getCodigo().toString())) {
								encontrada = true;
								valorTrx = midXmlTransaccionesFinalesCourier.getMontoTrx();
								break;

							}

						}

						// A missing original is always an error, while an amount above the
						// original is an error only when validacionFechaReverso is true.
						if (!encontrada) {
							errores.add("La 'Transacción Original' no está registrada en las transacciones finales del documento.");

						} else if (new BigDecimal(txtMontoTransfReversada.getText()).compareTo(valorTrx) > 0 && validacionFechaReverso) {

							errores.add("El campo 'Monto Reversado' debe ser menor o igual al monto de la Transferecia reportada");

						}
					} else {

						errores.add("Los campos de la 'Transacción Original' no coinciden con los reportados en las transacciones finales del documento.");

					}

				}

			}

		}

		// fecha reverso form
		if ("".equals(txtFechaReverso.getText())) {
			errores.add("El campo 'Fecha del Reverso de la Transacción' es obligatorio.'");

		} else if (!"".equals(txtFechaTransaccion.getText())) {
			int anioFechaTxr = DateUtil.obtenerAnio(DateUtil.stringADateFecha(txtFechaTransaccion.getText()));
			int anioFechaTxrRev = DateUtil.obtenerAnio(DateUtil.stringADateFecha(txtFechaReverso.getText()));
			int mesFechaRevTrxRev = UtilFechas.obtenerMes(txtFechaReverso.getText());

			// Under this rule set the reversal date must lie in the declared year and month and
			// not before the transaction date. Date.getMonth is 0-based, and Date.compareTo
			// returns -1 when the reversal is earlier.
			if (validacionFechaReverso) {

				Date fechaRev = DateUtil.stringADateFecha(txtFechaReverso.getText());
				Date fechaTrx = DateUtil.stringADateFecha(txtFechaTransaccion.getText());

				int mesFechaRev = fechaRev.getMonth();

				if (anioFechaTxrRev != anioDeclaracion) {
					errores.add("El campo 'Fecha del Reverso de la Transacción' debe ser igual al periodo declarado.");
				} else if (mesFechaRev != mesPeriodoFiscal) {
					errores.add("El campo 'Fecha del Reverso de la Transacción' debe ser igual al periodo declarado.");

				} else if ((fechaRev.compareTo(fechaTrx)) == -1) {
					errores.add(
							"El campo 'Fecha del Reverso de la Transacción' debe ser mayor o igual a la 'Fecha de la Transacción Original'");

				}

			} else {
				// The alternative rule set defers the reversal-versus-transaction order check to
				// UtilFechas, where true means an error. It then checks that neither date is after
				// the declared period.
				if (UtilFechas.validarFechaTransaccionReverso(txtFechaTransaccion.getText(), txtFechaReverso.getText())) {
					errores.add(
							"El campo 'Fecha del Reverso de la Transacción' debe ser mayor o igual fecha de la transacción' original.");

				}

				if (anioFechaTxr > anioDeclaracion) {
					errores.add("El campo 'Fecha de la Transacción' debe ser menor o igual al periodo declarado.");

				} else if (anioFechaTxr >= anioDeclaracion) {

					if (mesFechaTrx > mesPeriodoFiscal) {
						errores.add("El campo 'Fecha de la Transacción' debe ser menor o igual al periodo declarado.");

					}

				}

				if (anioFechaTxrRev > anioDeclaracion) {
					errores.add(
							"El campo 'Fecha del Reverso de la Transacción' debe ser igual o menor al periodo declarado.");

				} else if (anioFechaTxrRev >= anioDeclaracion) {

					if (mesFechaRevTrxRev > mesPeriodoFiscal) {
						errores.add(
								"El campo 'Fecha del Reverso de la Transacción' debe ser igual o menor al periodo declarado.");

					}
				}
			}
		}

		if ("".equals(cmbTipoOrdEcu.getText())) {
			errores.add("El campo 'Tipo Identificación del Ordenante en Ecuador' es obligatorio.");
		}

		if ("".equals(txtNumeroOrdEcu.getText())) {
			errores.add("El campo 'Número de Identificación del Ordenante en Ecuador' es obligatorio.'");
		} else if (cmbTipoOrdEcu.getSelectionIndex() >= 0) {

			MidCatalogoItemTipoIdentificacionAV tipoIdentifItem = tipoIdentifAV.get(cmbTipoOrdEcu.getSelectionIndex());

			// Cédula and RUC numbers are checked with UtilCommon validators; other identification
			// types only need to be non-empty.
			if ("C".equalsIgnoreCase(tipoIdentifItem.getCodigo())) {

				if (!UtilCommon.isValidCedula(txtNumeroOrdEcu.getText())) {
					errores.add("El 'Número de Identificación del Ordenante en Ecuador' CÉDULA ingresado es incorrecto");
				}

			} else if ("R".equalsIgnoreCase(tipoIdentifItem.getCodigo())) {

				if (!UtilCommon.isValidRuc(txtNumeroOrdEcu.getText())) {
					errores.add("El campo 'Número de Identificación del Ordenante en Ecuador' RUC ingresado es incorrecto");
				}

			}

		}

		if ("".equals(cmbMotEconTransaccion.getText())) {
			errores.add("El campo 'Motivo Económico de la transacción' es obligatorio.");

		}
		if ("".equals(cmbPaisOrigen.getText())) {
			errores.add("El campo 'País' es obligatorio.");
		}
		if ("".equals(txtNombreBenefExt.getText())) {
			errores.add("El campo 'Nombre del Beneficiario en el Exterior' es obligatorio.");
		}
		if ("".equals(txtNombreBenefEcu.getText())) {
			errores.add("El campo 'Nombre del Beneficiario en el Ecuador' es obligatorio.");
		}
		// The reversed amount is always required and must be non-zero, independent of the
		// transaction type.
		if ("".equals(txtMontoTransfReversada.getText())
				|| new BigDecimal(txtMontoTransfReversada.getText()).compareTo(BigDecimal.ZERO) == 0) {
			errores.add("El campo 'Monto Transferido en USD' es obligatorio y debe ser mayor a cero");
		}

		if (!errores.isEmpty()) {
			DimmCoreUtils.desplegarError(errores);
			return false;
		}

		return true;
	}

	/**
	 * Builds a new record from the current field values; the id is not set here, because guardar
	 * assigns it after storing.
	 */
	private MidXmlReversosCourier setearDatos() {

		MidXmlReversosCourier form = new MidXmlReversosCourier();

		if (!"".equals(cmbTipoCabecera.getText())) {
			MidCatalogoItemTipoTransaccion cabItem = tipoTransaccion.get(cmbTipoCabecera.getSelectionIndex());
			// Codes other than "E" and "S" leave the transaction type unset, and the same applies
			// to the identification codes below.
			if ("E".equals(cabItem.getCodigo())) {
				form.setTipoTrxRev(TipoTrxType.E);
			} else if ("S".equals(cabItem.getCodigo())) {
				form.setTipoTrxRev(TipoTrxType.S);
			}
		}

		form.setFechaTrxOrig(txtFechaTransaccion.getText());
		form.setFechaRev(txtFechaReverso.getText());

		if (!"".equals(cmbTipoOrdEcu.getText())) {
			MidCatalogoItemTipoIdentificacionAV cabItem = tipoIdentifAV.get(cmbTipoOrdEcu.getSelectionIndex());
			if ("C".equals(cabItem.getCodigo())) {
				form.setTipoIdRev(TipoIdLocType.C);
			} else if ("E".equals(cabItem.getCodigo())) {
				form.setTipoIdRev(TipoIdLocType.E);
			} else if ("R".equals(cabItem.getCodigo())) {
				form.setTipoIdRev(TipoIdLocType.R);
			}
		}

		form.setNumIdRev(txtNumeroOrdEcu.getText());
		form.setNomExtRev(txtNombreBenefExt.getText());
		form.setNomEcuaRev(txtNombreBenefEcu.getText());

		if (!"".equals(cmbMotEconTransaccion.getText())) {
			// Motive, country and exemption are stored by their superBancos code, the same code
			// cargarDatos and llenarTabla use to find them again.
			MidCatalogoItemMotivoTransaccion item = tipoMotivoTrx.get(cmbMotEconTransaccion.getSelectionIndex());
			form.setMotTrxRev(item.getSuperBancos());
		}
		if (!"".equals(cmbPaisOrigen.getText())) {
			MidCatalogoItemPais item = tipoPais.get(cmbPaisOrigen.getSelectionIndex());
			form.setPaisRev(item.getSuperBancos());
		}
		if (!"".equals(cmbExcentoISD.getText())) {

			MidCatalogoItemExencionImpuesto item = tipoExcentoImp.get(cmbExcentoISD.getSelectionIndex());
			form.setExentRev(item.getSuperBancos());

		}

		// Zero amounts are left unset (null). For example, an ISD of "0.00" is not stored, and
		// cargarDatos and llenarTabla show it again as 0.00. The reversed amount is the exception
		// and is always set when its text is not empty.
		if (!"".equals(txtImpSalidaDivisas.getText()) && new BigDecimal(txtImpSalidaDivisas.getText()).compareTo(BigDecimal.ZERO) != 0) {
			form.setIsdRev(new BigDecimal(txtImpSalidaDivisas.getText()));
		}
		if (!"".equals(txtMontoExcento.getText()) && new BigDecimal(txtMontoExcento.getText()).compareTo(BigDecimal.ZERO) != 0) {
			form.setMontoExentRev(new BigDecimal(txtMontoExcento.getText()));
		}
		if (!"".equals(txtMontoTransfReversada.getText())) {
			form.setMontoRev(new BigDecimal(txtMontoTransfReversada.getText()));
		}
		if (!"".equals(txtMontoGravado.getText()) && new BigDecimal(txtMontoGravado.getText()).compareTo(BigDecimal.ZERO) != 0) {
			form.setMontoGrav(new BigDecimal(txtMontoGravado.getText()));
		}

		return form;
	}

	/**
	 * Returns true when the record was stored. After a failure, an error dialog is shown and false
	 * is returned so the caller keeps the form open.
	 */
	private boolean guardar(MidXmlReversosCourier datos) {

		try {

			if (idReverso == 0) {
				// A new record gets its id from store and is appended to the list, and hence to
				// the end of the table.
				idReverso = servicioReversoCourier.store(datos, idFormulario);
				listReversosCourier.add(datos);
			} else {
				// For an update, the new record is appended first and the old entry is then
				// removed at the selected row index. The appended element sits after it, so only
				// the old one goes, and the edited record moves to the end of the table.
				idReverso = servicioReversoCourier.storeUpdate(datos, idFormulario, idReverso);
				listReversosCourier.add(datos);
				listReversosCourier.remove(tbTransaccionesReversadas.getSelectionIndex());
			}

			// The id is written into the same object already placed in the list, so the list entry
			// carries the stored id for later edits and deletes.
			datos.setIdRevCourier(idReverso);
			return true;

		} catch (Exception e) {
			e.printStackTrace();
			DimmCoreUtils.desplegarError("Error al guardar el registro.", e);
			return false;
		}

	}

	/**
	 * Fixed catalogs come from the fixed manager. The exemption and motive catalogs are kept
	 * complete here and filtered by the declared period while the combos are built.
	 */
	private void cargarListas() {
		tipoIdentifAV = servicioCatalogoFijos.obtenerTipoIdentificacionAV();

		tipoTransaccion = servicioCatalogoFijos.obtenerTipoTransaccion();
		tipoExcentoImpCompleto = servicioCatlogo.obtenerExencionImpuesto();
		tipoMotivoTrxCompleto = servicioCatlogo.obtenerMotivoTransaccion();
		tipoPais = servicioCatlogo.obtenerPais();
	}

	private void generarXml() {
		Collection<Critica> criticas = new ArrayList<Critica>();
		try {
			// The form is first written to a temporary file, which is checked against the schema
			// and then by the business rules of servicioValidacion; only when both pass is the
			// final XML produced.
			String path = servicioXml.guardarTemporal(idFormulario, 1);
			ValidacionSchema validacionSchema = new ValidacionSchema();
			FileInputStream fileSource = new FileInputStream(path);

			analisis = validacionSchema.validarXmlCourier(fileSource);

			if (analisis.isAceptado()) {
				criticas = servicioValidacion.validarArchivo(path);
				if (criticas.isEmpty()) {
					// A local month string shadowing the field: one is added to obtenerMes and the
					// result zero-padded. For example, 4 gives "05", and with year 2020 the period
					// string is "052020".
					String mesDeclaracion = String
							.valueOf((UtilFechas.obtenerMes(informante.getPeriodoFiscalComp()) + 1));
					if (mesDeclaracion.length() == 1) {
						mesDeclaracion = "0" + mesDeclaracion;
					}
					servicioXml.generarXml(path, (mesDeclaracion + String.valueOf(anioDeclaracion)));
				} else {
					DimmComunUtils.desplegarCriticasDialog(criticas, true);
				}
			} else {
				// On schema failure, the critiques extracted by CriticasUtils.extraer100Primeras
				// are shown instead of the business validation.
				criticas = CriticasUtils.extraer100Primeras(analisis);
				DimmComunUtils.desplegarCriticasDialog(criticas, true);
			}

		} catch (Exception e) {
			e.printStackTrace();
			MessageBox messageBox = new MessageBox(window.getShell(), SWT.ICON_ERROR | SWT.YES);
			messageBox.setMessage("Error al guardar del archivo XML.");
			messageBox.open();
		}

	}

	/**
	 * Applies the same temporary-file, schema and business validation gate as generarXml, then
	 * runs the receipt action with the form id, window, period, upper-cased RUC and the temporary
	 * file path.
	 */
	private void reporteTalon() {
		Collection<Critica> criticas = new ArrayList<Critica>();
		try {
			String path = servicioXml.guardarTemporal(idFormulario, 1);
			ValidacionSchema validacionSchema = new ValidacionSchema();
			FileInputStream fileSource = new FileInputStream(path);

			analisis = validacionSchema.validarXmlCourier(fileSource);

			if (analisis.isAceptado()) {
				criticas = servicioValidacion.validarArchivo(path);
				if (criticas.isEmpty()) {

					new MidReporteTalonAction(idFormulario,
							(ActivatorMid.getDefault().getWorkbench().getActiveWorkbenchWindow()),
							informante.getPeriodoFiscalComp(), informante.getNumeroRuc().toUpperCase(),
							1, path).run();

				} else {
					DimmComunUtils.desplegarCriticasDialog(criticas, true);
				}
			} else {
				criticas = CriticasUtils.extraer100Primeras(analisis);
				DimmComunUtils.desplegarCriticasDialog(criticas, true);
			}

		} catch (Exception e) {
			e.printStackTrace();
			MessageBox messageBox = new MessageBox(window.getShell(), SWT.ICON_ERROR | SWT.YES);
			messageBox.setMessage("Error al generar el Talon Resumen.");
			messageBox.open();
		}

	}

	/**
	 * Returns false when another listed record has the same five-value key as the current fields:
	 * transaction date, identification number, country, transaction type and identification type.
	 * The id comparison lets a record being edited match itself. For example, while editing id 7
	 * its own entry is skipped, but a new record (idReverso 0) with the same key as id 7 is a
	 * duplicate.
	 */
	private boolean validarDuplicados() {
		MidCatalogoItemPais item = tipoPais.get(cmbPaisOrigen.getSelectionIndex());
		MidCatalogoItemTipoTransaccion itemTipoTrx = tipoTransaccion.get(cmbTipoCabecera.getSelectionIndex());
		MidCatalogoItemTipoIdentificacionAV itemTipoIdf = tipoIdentifAV.get(cmbTipoOrdEcu.getSelectionIndex());

		for (MidXmlReversosCourier reverso : listReversosCourier) {
			if (reverso.getFechaTrxOrig().equals(txtFechaTransaccion.getText())
					&& reverso.getNumIdRev().equals(txtNumeroOrdEcu.getText())
					&& reverso.getPaisRev().equals(item.getSuperBancos())
					&& reverso.getTipoTrxRev().toString()
							.equals(itemTipoTrx.getCodigo().toString())
					&& reverso.getTipoIdRev().toString()
							.equals(itemTipoIdf.getCodigo().toString())
					&& reverso.getIdRevCourier() != idReverso) {
				return false;
			}
		}

		return true;

	}

}
