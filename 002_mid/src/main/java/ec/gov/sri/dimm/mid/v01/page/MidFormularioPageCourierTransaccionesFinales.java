/*
 * Runs an Eclipse Forms page that keeps the list of final courier transactions for one declaration
 * form: a table of saved records above four collapsible sections that edit one record at a time.
 * Catalog lists are loaded when the page content is built, filtered by the declared period, and
 * shown in combos whose selection index is mapped back to a catalog item by position. Selecting a
 * row fills the sections through cargarDatos. Guardar runs validar, then validarDuplicados,
 * setearDatos and guardar, and then rebuilds the table from listCourier. The shared field
 * idCourier tells guardar whether to insert (zero) or update, and limpiar puts it back to zero.
 * The two buttons beside Nuevo write a temporary XML of the form, check it against the schema and
 * then the service rules, and only then produce the final XML or the summary report.
 */
package ec.gov.sri.dimm.mid.v01.page;

import com.swtdesigner.SWTResourceManager;

import ec.gov.sri.anexo.courier.validacion.v01.xml.EntidadTrxType;
import ec.gov.sri.anexo.courier.validacion.v01.xml.RevTrxType;
import ec.gov.sri.anexo.courier.validacion.v01.xml.TipoIdLocType;
import ec.gov.sri.anexo.courier.validacion.v01.xml.TipoTrxType;
import ec.gov.sri.anexo.courier.validacion.v01.xml.TrxImpType;
import ec.gov.sri.anexo.servicio.core.utils.CriticasUtils;
import ec.gov.sri.anexo.servicio.mid.validaciones.conceptos.Util;
import ec.gov.sri.anexo.utils.DateUtil;
import ec.gov.sri.dimm.comun.NumericListener;
import ec.gov.sri.dimm.comun.utils.DimmComunUtils;
import ec.gov.sri.dimm.core.CalendarDialog;
import ec.gov.sri.dimm.core.DimmCoreUtils;
import ec.gov.sri.dimm.core.DimmCoreUtilsCommon;
import ec.gov.sri.dimm.mid.ActivatorMid;
import ec.gov.sri.dimm.mid.acciones.MidReporteTalonAction;
import ec.gov.sri.dimm.mid.utils.UtilCommon;
import ec.gov.sri.dimm.mid.utils.UtilFechas;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlFormularioCourier;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlTransaccionesFinalesCourier;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioGenerarXML;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioTransFinalesCourier;
import ec.gov.sri.dimm.mid.validacion.MidCatalogoItemCanton;
import ec.gov.sri.dimm.mid.validacion.MidCatalogoItemEntidadTransaccion;
import ec.gov.sri.dimm.mid.validacion.MidCatalogoItemExencionImpuesto;
import ec.gov.sri.dimm.mid.validacion.MidCatalogoItemMotivoTransaccion;
import ec.gov.sri.dimm.mid.validacion.MidCatalogoItemPais;
import ec.gov.sri.dimm.mid.validacion.MidCatalogoItemProvincia;
import ec.gov.sri.dimm.mid.validacion.MidCatalogoItemTipoIdentificacionAV;
import ec.gov.sri.dimm.mid.validacion.MidCatalogoItemTipoTransaccion;
import ec.gov.sri.dimm.mid.validacion.MidCatalogoItemTransaccionNormal;
import ec.gov.sri.dimm.mid.validacion.MidCatalogoItemTransaccionXImportacion;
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
import org.eclipse.ui.forms.widgets.ColumnLayoutData;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Every widget field is created in createFormContent, so each stays null until the page content is
 * built. Helpers such as limpiar, cargarDatos or bloqueoExentasISD must not run before then.
 */
public class MidFormularioPageCourierTransaccionesFinales extends FormPage {

	/**
	 * Enabled only while the selected economic motive has the super-bank code "210", and cleared
	 * each time the motive changes.
	 */
	private Text txtContratoReaseguro;
	private Text txtMontoTransferido;
	private Combo cmbTransImportacion;
	private Combo cmbPaisOrigDestTransf;
	/**
	 * Created disabled, and no code here enables it. Its value is typed into it by the calendar
	 * dialog opened from the button beside it, which is reachable only while composite3 is
	 * enabled.
	 */
	private Text txtFechaRegPagoBCE;
	private Text txtImpSalidaDivisas;
	private Combo cmbTransacNormal;
	private Combo cmbEntidadRealizaTransac;
	private Text txtRucEntidad;
	private Text txtMontoExcento;
	private Text txtNoRegPagoBCE;
	private Combo cmbExcentoISD;
	private Combo cmbMotEconTransaccion;
	/**
	 * The four editing sections (cabecera, ordenante Ecuador, ordenante exterior, transacción) are
	 * always enabled, expanded, disabled or collapsed together, by the table, Nuevo, Eliminar,
	 * Guardar and Cancelar handlers.
	 */
	private Section transaccionSection;
	private Text txtTelefonoOrdEcu;
	private Text txtNumeroOrdEcu;
	private Combo cmbCantonOrdEcu;
	private Combo cmbProvinciaOrdEcu;
	private Text txtDireccionOrdEcu;
	private Text txtNombreOrdEcu;
	private Combo cmbTipoOrdEcu;
	private Text txtNombreOrdExt;
	/**
	 * Created disabled with a 10-character limit, so the transaction date can only be filled by
	 * the calendar button or by cargarDatos.
	 */
	private Text txtFechaCabecera;
	private Combo cmbTipoCabecera;
	/**
	 * Row i of this table is built from listCourier.get(i), and the selection listeners,
	 * cargarDatos, eliminar and guardar all rely on that index match.
	 */
	private Table tbTransaccionesFinalesCourier;
	private Section ordenanteEcuSection;
	private Section transFinalesSection;
	/**
	 * Holds the BCE payment date text and its calendar button. The motive listener and cargarDatos
	 * enable or disable this composite as a whole to switch date entry on or off.
	 */
	private Composite composite3;
	private Section cabSection;
	private Section ordenanteExtSection;
	/**
	 * Shown only after a saved row with an id above zero is selected. Eliminar and a successful
	 * Guardar hide it again.
	 */
	private Button btnEliminar;
	
	/**
	 * Key of the declaration form. It is passed to every store, update, list and XML service call.
	 */
	private int idFormulario = 0;	
	/**
	 * Zero means the sections hold a new record, so guardar inserts. Any other value is the stored
	 * id of the record being edited, so guardar updates it and validarDuplicados skips it.
	 */
	private int idCourier = 0;	
	/**
	 * Both values are derived from informante.getPeriodoFiscalComp() when the content is built.
	 * The month is checked against 0, 1 and 2 for the first-quarter test and is incremented by one
	 * before formatting in generarXml, so it is handled as a zero-based month.
	 */
	private int anioDeclaracion = 0;	
	private int mesDeclaracion = 0;	
	private String nombre = "";


	/**
	 * Supplies the fiscal period for the date filters and the RUC used by validar and the summary
	 * report.
	 */
	private MidXmlFormularioCourier informante = new MidXmlFormularioCourier();
	/**
	 * Package-private list mirrored by the table. The service result replaces it at the end of
	 * createFormContent, and guardar and eliminar then change it in place.
	 */
	List<MidXmlTransaccionesFinalesCourier> listCourier =  new ArrayList<MidXmlTransaccionesFinalesCourier>();
	
	/**
	 * Each combo is filled in the order of its catalog list, so a combo index is looked up
	 * directly in the matching list by the listeners, cargarDatos, validar and setearDatos.
	 */
	private List<MidCatalogoItemTipoTransaccion> tipoTransaccion = new ArrayList<MidCatalogoItemTipoTransaccion>();
	private List<MidCatalogoItemTipoIdentificacionAV> tipoIdentifAV = new ArrayList<MidCatalogoItemTipoIdentificacionAV>();
	private List<MidCatalogoItemEntidadTransaccion> tipoEntidadTransaccion = new ArrayList<MidCatalogoItemEntidadTransaccion>();
	private List<MidCatalogoItemTransaccionNormal> tipoTransacNormal = new ArrayList<MidCatalogoItemTransaccionNormal>();
	private List<MidCatalogoItemTransaccionXImportacion> tipoTransacXImportacion = new ArrayList<MidCatalogoItemTransaccionXImportacion>();
	private List<MidCatalogoItemProvincia> tipoProvincia = new ArrayList<MidCatalogoItemProvincia>();
	/**
	 * Filtered subset of tipoMotivoTrxCompleto that is rebuilt while the motive combo is built.
	 * Motive combo indexes and table descriptions refer to this filtered list, not the full
	 * catalog.
	 */
	private List<MidCatalogoItemMotivoTransaccion> tipoMotivoTrx = new ArrayList<MidCatalogoItemMotivoTransaccion>();
	/**
	 * Filtered subset of tipoExcentoImpCompleto that is rebuilt while the exemption combo is
	 * built. Every exemption index lookup goes through this list.
	 */
	private List<MidCatalogoItemExencionImpuesto> tipoExcentoImp = new ArrayList<MidCatalogoItemExencionImpuesto>();
	private List<MidCatalogoItemMotivoTransaccion> tipoMotivoTrxCompleto = new ArrayList<MidCatalogoItemMotivoTransaccion>();
	private List<MidCatalogoItemExencionImpuesto> tipoExcentoImpCompleto = new ArrayList<MidCatalogoItemExencionImpuesto>();
	private List<MidCatalogoItemPais> tipoPais = new ArrayList<MidCatalogoItemPais>();
	
	/**
	 * Two catalog sources. The fixed manager feeds the small code lists, and the other manager
	 * feeds exemptions, motives, countries and provinces, as split in cargarListas.
	 */
	MidCatalogosFijosManager  servicioCatalogoFijos = new MidCatalogosFijosManager();
	MidCatalogosManager servicioCatlogo = new MidCatalogosManager();
	
	/**
	 * Holds the schema analysis of the last XML check. generarXml and reporteTalon each overwrite
	 * it.
	 */
	private Analisis analisis;
	
	private IWorkbenchWindow window;

	private final MidServicioTransFinalesCourier servicioTransaccionCourier;
	private final MidServicioGenerarXML servicioXml;
	private final MidServicioValidacionCourier servicioValidacion;
	/**
	 * Exempt-transactions form number. It is enabled and cleared only by bloqueoExentasISD and
	 * bloqueoExentasCargaISD.
	 */
	private Text txtNumExe;
	
	{
		// Runs in the instance initializer, before the body of either constructor, so the final
		// service fields are assigned whichever constructor is used. Each bean is fetched by name
		// and cast, so a bean of another type throws ClassCastException when the page is
		// constructed.
		window = ActivatorMid.getDefault().getWorkbench().getActiveWorkbenchWindow();
		servicioTransaccionCourier = (MidServicioTransFinalesCourier) BeanFactory.getBean("servicioTransCourierMid");
		servicioXml = (MidServicioGenerarXML) BeanFactory.getBean("servicioGenerarXmlMid");
		servicioValidacion = (MidServicioValidacionCourier) BeanFactory.getBean("midServicioValidacionCourier");
	}

	/**
	 * Stores the form key, the title shown on the form and the informant. idCourier and the period
	 * fields stay at zero until createFormContent runs.
	 */
	public MidFormularioPageCourierTransaccionesFinales(FormEditor editor, String id, String title,int idFormulario,String nombre, MidXmlFormularioCourier informante) {
		super(editor, id, title);
		this.idFormulario = idFormulario;
		this.nombre = nombre;
		this.informante = informante;
	}

	/**
	 * Same as the editor-based constructor except that the page is created without a FormEditor.
	 */
	public MidFormularioPageCourierTransaccionesFinales(String id, String title, int idFormulario, String nombre, MidXmlFormularioCourier informante) {
		super(id, title);
		this.idFormulario= idFormulario;
		this.nombre = nombre;
		this.informante = informante;
	}

	/**
	 * Create contents of the form.
	 * @param managedForm
	 */
	protected void createFormContent(IManagedForm managedForm) {
		// The whole build runs in one try block. Any exception, including a period string that
		// cannot be parsed or a failed service call, is only printed, and the page keeps whatever
		// widgets were created before the failure.
		try {
			FormToolkit toolkit = managedForm.getToolkit();
			ScrolledForm form = managedForm.getForm();
			form.setText(this.nombre);
			Composite body = form.getBody();
			ColumnLayout columnLayout = new ColumnLayout();
			// A single column stacks the sections vertically.
			columnLayout.maxNumColumns = 1;
			body.setLayout(columnLayout);
			toolkit.paintBordersFor(body);
			// Help context ids attach F1 help to each area. They are plain string keys and change
			// nothing in the data flow.
			PlatformUI.getWorkbench().getHelpSystem().setHelp(form,"ec.gov.sri.dimm.mid.ayuda.midTransCourier");
			//metodo para inicalizar las listas de trabajo.
			cargarListas();
			
			// cargarListas has just replaced the catalog fields. The period is parsed here because
			// the combos built below filter their items by anioDeclaracion and mesDeclaracion.
			anioDeclaracion = DateUtil.obtenerAnio(DateUtil.stringADateFecha(informante.getPeriodoFiscalComp()));
			mesDeclaracion = UtilFechas.obtenerMes(informante.getPeriodoFiscalComp());
			// True only for months 0, 1 and 2 of 2008. It decides whether the identification code
			// "N" and the province code "999" are offered in their combos.
			boolean periodoEneMar2008 = false;
			if(anioDeclaracion == 2008){
				if( (mesDeclaracion == 0) || (mesDeclaracion == 1) || (mesDeclaracion == 2)){
					periodoEneMar2008 = true;
				}
			}
			
			// This outer section holds the record table and the toolbar. The editing sections
			// below are created as siblings inside its client composite.
			transFinalesSection = toolkit.createSection(body, Section.DESCRIPTION | Section.TITLE_BAR | Section.EXPANDED | Section.COMPACT | Section.CLIENT_INDENT | Section.FOCUS_TITLE | Section.TWISTIE);
			ColumnLayoutData cd_transFinalesSection = new ColumnLayoutData();
			cd_transFinalesSection.widthHint = 800;
			transFinalesSection.setLayoutData(cd_transFinalesSection);
			transFinalesSection.setForeground(SWTResourceManager.getColor(0, 0, 255));
			transFinalesSection.setText("Transacciones Finales");
			
			Composite composite = new Composite(transFinalesSection, SWT.NONE);
			composite.setLayout(new GridLayout());
			toolkit.adapt(composite);
			transFinalesSection.setClient(composite);
			
			// These iterators are created after cargarListas, so they walk the loaded catalogs.
			// The placeholder items beside them are overwritten on the first next() call.
			Iterator<MidCatalogoItemTipoTransaccion> itTipoTransaccion = tipoTransaccion.iterator();
			MidCatalogoItemTipoTransaccion tipoTransaccionItem = new MidCatalogoItemTipoTransaccion();
			Iterator<MidCatalogoItemPais> it = tipoPais.iterator();
			MidCatalogoItemPais item = new MidCatalogoItemPais();
			Iterator<MidCatalogoItemTipoIdentificacionAV> itTipoIdentfAV = tipoIdentifAV.iterator();
			MidCatalogoItemTipoIdentificacionAV tipoIdentfAVItem = new MidCatalogoItemTipoIdentificacionAV();
			Iterator<MidCatalogoItemEntidadTransaccion> itEntidadTra = tipoEntidadTransaccion.iterator();
			MidCatalogoItemEntidadTransaccion entidadTransItem = new MidCatalogoItemEntidadTransaccion();
			Iterator<MidCatalogoItemTransaccionNormal> itTransNormal = tipoTransacNormal.iterator();
			MidCatalogoItemTransaccionNormal transNormalItem = new MidCatalogoItemTransaccionNormal();
			Iterator<MidCatalogoItemTransaccionXImportacion> itTransImp = tipoTransacXImportacion.iterator();
			MidCatalogoItemTransaccionXImportacion transImpItem = new MidCatalogoItemTransaccionXImportacion();
			
			Composite composite_1 = new Composite(composite, SWT.NONE);
			composite_1.setLayoutData(new GridData(774, SWT.DEFAULT));
			GridLayout gridLayout_2 = new GridLayout();
			composite_1.setLayout(gridLayout_2);
			toolkit.adapt(composite_1);

			Group group_2 = new Group(composite_1, SWT.NONE);
			group_2.setLayoutData(new GridData(739, SWT.DEFAULT));
			group_2.setLayout(new GridLayout());
			toolkit.adapt(group_2);

			tbTransaccionesFinalesCourier = toolkit.createTable(group_2, SWT.FULL_SELECTION);
			// Maps the selected row to listCourier by index. If nothing is selected the index is
			// -1, get throws, and the catch only prints the exception. Only rows whose record
			// already has an id above zero load the editor.
			tbTransaccionesFinalesCourier.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					int itemSelecionado = tbTransaccionesFinalesCourier.getSelectionIndex();
					try{
							MidXmlTransaccionesFinalesCourier transaccion = listCourier.get(itemSelecionado);
							idCourier = transaccion.getIdTransC();
							if(idCourier > 0){
								btnEliminar.setVisible(true);
								// limpiar resets idCourier to zero and cargarDatos sets it again
								// from the selected record. Reversing the order would leave
								// idCourier at zero, so the next Guardar would insert a copy
								// instead of updating.
								limpiar();
								cargarDatos();
								cabSection.setEnabled(true);
								cabSection.setExpanded(true);
								ordenanteEcuSection.setEnabled(true);
								ordenanteEcuSection.setExpanded(true);
								ordenanteExtSection.setEnabled(true);
								ordenanteExtSection.setExpanded(true);
								transaccionSection.setEnabled(true);
								transaccionSection.setExpanded(true);
							}
		
					}catch(Exception ex){
						ex.printStackTrace();
					}					
				}
			});
			tbTransaccionesFinalesCourier.setLinesVisible(true);
			tbTransaccionesFinalesCourier.setHeaderVisible(true);
			GridData gd_tbTransaccionesFinalesIFI = new GridData(SWT.LEFT, SWT.FILL, true, true);
			gd_tbTransaccionesFinalesIFI.heightHint = 100;
			gd_tbTransaccionesFinalesIFI.widthHint = 702;
			tbTransaccionesFinalesCourier.setLayoutData(gd_tbTransaccionesFinalesIFI);
			
						// Column order here is the index order that llenarTabla writes with
						// setText(0..6): number, type, Ecuador id, motive, transferred amount,
						// exempt amount, ISD.
						TableColumn newColumnTableColumn = new TableColumn(tbTransaccionesFinalesCourier, SWT.CENTER);
						newColumnTableColumn.setAlignment(SWT.CENTER);
						newColumnTableColumn.setWidth(36);
						newColumnTableColumn.setText("Nº");
						
							TableColumn newColumnTableColumn_2 = new TableColumn(tbTransaccionesFinalesCourier, SWT.NONE);
							newColumnTableColumn_2.setWidth(119);
							newColumnTableColumn_2.setText("Tipo Transacción");
							
								TableColumn newColumnTableColumn_1 = new TableColumn(tbTransaccionesFinalesCourier, SWT.CENTER);
								newColumnTableColumn_1.setAlignment(SWT.RIGHT);
								newColumnTableColumn_1.setWidth(176);
								newColumnTableColumn_1.setText("Identificación Ordenante Ecuador");
								
									TableColumn newColumnTableColumn_3 = new TableColumn(tbTransaccionesFinalesCourier, SWT.NONE);
									newColumnTableColumn_3.setWidth(120);
									newColumnTableColumn_3.setText("Motivo Económico");
									
										TableColumn newColumnTableColumn_4 = new TableColumn(tbTransaccionesFinalesCourier, SWT.NONE);
										newColumnTableColumn_4.setWidth(105);
										newColumnTableColumn_4.setText("Monto Transferido");
										
											TableColumn newColumnTableColumn_5 = new TableColumn(tbTransaccionesFinalesCourier, SWT.NONE);
											newColumnTableColumn_5.setWidth(100);
											newColumnTableColumn_5.setText("Monto Exento");
											
												TableColumn newColumnTableColumn_6 = new TableColumn(tbTransaccionesFinalesCourier, SWT.NONE);
												newColumnTableColumn_6.setWidth(57);
												newColumnTableColumn_6.setText("ISD");

			Composite composite_4 = new Composite(composite_1, SWT.NONE);
			GridLayout gridLayout_6= new GridLayout();
			gridLayout_6.numColumns = 4;
			composite_4.setLayout(gridLayout_6);
			
			toolkit.adapt(composite_4);

			Button btnNuevo = new Button(composite_4, SWT.NONE);
			// Nuevo clears the editor, so idCourier becomes zero and Guardar will insert. It does
			// not hide btnEliminar, which stays visible if a row was selected before.
			btnNuevo.addSelectionListener(new SelectionAdapter() {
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
			// Hides itself first, then eliminar asks for confirmation. Clearing and collapsing the
			// sections happen whether or not the user confirms the deletion.
			btnEliminar.addSelectionListener(new SelectionAdapter() {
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
			btnEliminar.setVisible(false);
			toolkit.adapt(btnEliminar, true, true);
			btnEliminar.setText("Eliminar");

			Button btnGuardarXml = new Button(composite_4, SWT.NONE);
			// Both buttons rebuild the XML from the stored records of idFormulario, not from
			// unsaved values in the sections.
			btnGuardarXml.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					generarXml();
				}
			});
			toolkit.adapt(btnGuardarXml, true, true);
			btnGuardarXml.setText("Guardar XML");

			Button btnTalonResumen = new Button(composite_4, SWT.NONE);
			btnTalonResumen.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					reporteTalon();
				}
			});
			toolkit.adapt(btnTalonResumen, true, true);
			btnTalonResumen.setText("Talón Resumen");

			// Starts disabled and collapsed. Only Nuevo or selecting a saved row enables it.
			cabSection = toolkit.createSection(composite, Section.TITLE_BAR | Section.COMPACT | Section.CLIENT_INDENT | Section.FOCUS_TITLE | Section.TWISTIE);
			cabSection.setEnabled(false);
			cabSection.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
			cabSection.setActiveToggleColor(SWTResourceManager.getColor(0, 0, 160));
			cabSection.setForeground(SWTResourceManager.getColor(0, 0, 255));
			cabSection.setText("Cabecera de la Transacción:");

			Composite composite_5 = new Composite(cabSection, SWT.NONE);
			GridLayout gridLayout_1 = new GridLayout();
			composite_5.setLayout(gridLayout_1);
			PlatformUI.getWorkbench().getHelpSystem().setHelp(composite_5,"ec.gov.sri.dimm.mid.ayuda.midCabTransCourier");
			cabSection.setClient(composite_5);
			
			toolkit.adapt(composite_5);
			
			Group group = new Group(composite_5, SWT.NONE);
			group.setLayoutData(new GridData(672, SWT.DEFAULT));
			group.setLayout(new GridLayout());
			toolkit.adapt(group);
			
			Composite composite_9 = new Composite(group, SWT.NONE);
			composite_9.setLayoutData(new GridData(527, SWT.DEFAULT));
			GridLayout gridLayout_7 = new GridLayout();
			gridLayout_7.numColumns = 4;
			composite_9.setLayout(gridLayout_7);
			
			toolkit.adapt(composite_9);

			toolkit.createLabel(composite_9, "Tipo:", SWT.NONE);

			cmbTipoCabecera = new Combo(composite_9, SWT.READ_ONLY);
			// Any change of type resets the exemption combo and sets the exempt amount to "0.00".
			// Only type code "S" leaves both editable. For example, switching from "S" to another
			// code disables both and discards an exemption already chosen.
			cmbTipoCabecera.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					
						MidCatalogoItemTipoTransaccion tipoTrxItem = tipoTransaccion.get(cmbTipoCabecera.getSelectionIndex()); 
						if("S".equals(tipoTrxItem.getCodigo())){
							cmbExcentoISD.deselectAll();
							txtMontoExcento.setText("0.00");
							cmbExcentoISD.setEnabled(true);
							txtMontoExcento.setEnabled(true);
						}else{
							cmbExcentoISD.deselectAll();
							txtMontoExcento.setText("0.00");
							cmbExcentoISD.setEnabled(false);
							txtMontoExcento.setEnabled(false);
						}
					
				}

				
				
			});
			
			// Every type item is added, so combo index i is tipoTransaccion index i. Each entry
			// reads as "codigo - descripcion".
			while(itTipoTransaccion.hasNext()){
				tipoTransaccionItem = itTipoTransaccion.next();
				cmbTipoCabecera.add(tipoTransaccionItem.getCodigo()+ " - "+  tipoTransaccionItem.getDescripcion());
			}
			
			
			toolkit.adapt(cmbTipoCabecera, true, true);
			GridData gd_cmbTipoCabecera = new GridData(SWT.LEFT, SWT.CENTER, true, false);
			gd_cmbTipoCabecera.widthHint = 172;
			cmbTipoCabecera.setLayoutData(gd_cmbTipoCabecera);
			PlatformUI.getWorkbench().getHelpSystem().setHelp(cmbTipoCabecera,"ec.gov.sri.dimm.mid.ayuda.tipoTransCourier");

			toolkit.createLabel(composite_9, "Fecha:", SWT.NONE);

			Composite composite_2 = new Composite(composite_9, SWT.NONE);
			GridLayout gridLayout = new GridLayout();
			gridLayout.numColumns = 2;
			composite_2.setLayout(gridLayout);

			toolkit.adapt(composite_2);

			txtFechaCabecera = toolkit.createText(composite_2, null, SWT.NONE);
			txtFechaCabecera.setEnabled(false);
			txtFechaCabecera.setTextLimit(10);
			txtFechaCabecera.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			PlatformUI.getWorkbench().getHelpSystem().setHelp(txtFechaCabecera,"ec.gov.sri.dimm.mid.ayuda.fechaTransCourier");

			// Opens CalendarDialog on the page shell and lets it write the chosen date into the
			// disabled date text.
			Button btnFechaCabTrans = toolkit.createButton(composite_2, "...", SWT.NONE);
			btnFechaCabTrans.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					mostrarCalendario(composite.getShell(), txtFechaCabecera);
				}
			});

			ordenanteEcuSection = toolkit.createSection(composite, Section.TITLE_BAR | Section.COMPACT | Section.CLIENT_INDENT | Section.FOCUS_TITLE | Section.TWISTIE);
			ordenanteEcuSection.setEnabled(false);
			GridData gd_ordenanteEcuSection = new GridData(SWT.FILL, SWT.CENTER, false, false);
			gd_ordenanteEcuSection.widthHint = 703;
			ordenanteEcuSection.setLayoutData(gd_ordenanteEcuSection);
			ordenanteEcuSection.setForeground(SWTResourceManager.getColor(0, 0, 255));
			ordenanteEcuSection.setText("Identificación del Ordenante o Beneficiario en el Ecuador");

			Composite composite_1_3 = new Composite(ordenanteEcuSection, SWT.NONE);
			composite_1_3.setLayout(new GridLayout());
			toolkit.adapt(composite_1_3);
			PlatformUI.getWorkbench().getHelpSystem().setHelp(composite_1_3,"ec.gov.sri.dimm.mid.ayuda.midEcuTransCourier");
			ordenanteEcuSection.setClient(composite_1_3);

			Group group_1 = new Group(composite_1_3, SWT.NONE);
			GridData gd_group_1 = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
			gd_group_1.widthHint = 725;
			group_1.setLayoutData(gd_group_1);
			GridLayout gridLayout_8 = new GridLayout();
			group_1.setLayout(gridLayout_8);
			toolkit.adapt(group_1);

			Composite composite_7 = toolkit.createComposite(group_1, SWT.NONE);
			composite_7.setRedraw(true);
			composite_7.setLayoutData(new GridData(717, SWT.DEFAULT));
			GridLayout gridLayout_3 = new GridLayout();
			gridLayout_3.numColumns = 4;
			composite_7.setLayout(gridLayout_3);
			toolkit.paintBordersFor(composite_7);

			Label tipoIdLabel = new Label(composite_7, SWT.NONE);
			toolkit.adapt(tipoIdLabel, true, true);
			tipoIdLabel.setText("Tipo:");

			cmbTipoOrdEcu = new Combo(composite_7, SWT.READ_ONLY);
			// Sets the number field for the chosen identification type. Code "C" allows 10
			// characters and "R" allows 13. Code "N" writes "NA", limits it to 2 and disables the
			// field. Any other code allows 13. The text is cleared or replaced before each new
			// limit is applied.
			cmbTipoOrdEcu.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					MidCatalogoItemTipoIdentificacionAV tipoIdentifItem;
					tipoIdentifItem = tipoIdentifAV.get(cmbTipoOrdEcu.getSelectionIndex());
					txtNumeroOrdEcu.setEnabled(true);
					if ("C".equals(tipoIdentifItem.getCodigo())) {
						txtNumeroOrdEcu.setText("");
						txtNumeroOrdEcu.setTextLimit(10);
					} else if("R".equals(tipoIdentifItem.getCodigo())){
						txtNumeroOrdEcu.setText("");
						txtNumeroOrdEcu.setTextLimit(13);
					} else if("N".equals(tipoIdentifItem.getCodigo())){
						txtNumeroOrdEcu.setText("NA");
						txtNumeroOrdEcu.setTextLimit(2);
						txtNumeroOrdEcu.setEnabled(false);
					}else{
						txtNumeroOrdEcu.setText("");
						txtNumeroOrdEcu.setTextLimit(13);
					}
				}
			});
			
			// Identification code "N" is added only in the first quarter of 2008. In other periods
			// the combo has one item fewer than tipoIdentifAV.
			while(itTipoIdentfAV.hasNext()){
				tipoIdentfAVItem = itTipoIdentfAV.next();
				if ("N".equals(tipoIdentfAVItem.getCodigo()) && !periodoEneMar2008) {
					continue;
				}
				cmbTipoOrdEcu.add(tipoIdentfAVItem.getCodigo()+ " - "+  tipoIdentfAVItem.getDescripcion());
			}
			
			
			toolkit.adapt(cmbTipoOrdEcu, true, true);
			cmbTipoOrdEcu.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			PlatformUI.getWorkbench().getHelpSystem().setHelp(cmbTipoOrdEcu,"ec.gov.sri.dimm.mid.ayuda.tipoEcuTransCourier");

			toolkit.createLabel(composite_7, "Número:", SWT.NONE);

			txtNumeroOrdEcu = toolkit.createText(composite_7, null, SWT.NONE);
			// Upper-cases every insertion, whether typed or pasted, before it reaches the text.
			txtNumeroOrdEcu.addVerifyListener(new VerifyListener() {
				public void verifyText(VerifyEvent e) {
					e.text = e.text.toUpperCase();
				}
			});
			
			// Function keys always pass. With type "E" only passport characters are accepted, and
			// with "R" or "C" only digits. Other types, or no type selected, accept any key.
			txtNumeroOrdEcu.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					if (DimmComunUtils.isFunctionKey(e.keyCode)) {
						e.doit = true;
					} else if (cmbTipoOrdEcu.getSelectionIndex() >= 0) {
						MidCatalogoItemTipoIdentificacionAV tipoIdentifItem = tipoIdentifAV.get(cmbTipoOrdEcu.getSelectionIndex());
						if ("E".equalsIgnoreCase(tipoIdentifItem.getCodigo())){
							e.doit = DimmComunUtils.isPasaport(e.character);
						}
						else if ("R".equalsIgnoreCase(tipoIdentifItem.getCodigo())|| "C".equalsIgnoreCase(tipoIdentifItem.getCodigo())){
							e.doit = DimmComunUtils.isNumeric(e.character);
						}
					}
				}
			});
			txtNumeroOrdEcu.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			PlatformUI.getWorkbench().getHelpSystem().setHelp(txtNumeroOrdEcu,"ec.gov.sri.dimm.mid.ayuda.numEcuTransCourier");

			toolkit.createLabel(composite_7, "Nombre:", SWT.NONE);

			txtNombreOrdEcu = toolkit.createText(composite_7, null, SWT.NONE);
			txtNombreOrdEcu.addVerifyListener(new VerifyListener() {
				public void verifyText(VerifyEvent e) {
					e.text = e.text.toUpperCase();
				}
			});
			txtNombreOrdEcu.setTextLimit(150);
			txtNombreOrdEcu.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
			PlatformUI.getWorkbench().getHelpSystem().setHelp(txtNombreOrdEcu,"ec.gov.sri.dimm.mid.ayuda.nombreEcuTransCourier");

			toolkit.createLabel(composite_7, "Dirección:", SWT.NONE);

			txtDireccionOrdEcu = toolkit.createText(composite_7, null, SWT.NONE);
			txtDireccionOrdEcu.addVerifyListener(new VerifyListener() {
				public void verifyText(VerifyEvent e) {
					e.text = e.text.toUpperCase();
				}
			});
			txtDireccionOrdEcu.setTextLimit(150);
			txtDireccionOrdEcu.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
			PlatformUI.getWorkbench().getHelpSystem().setHelp(txtDireccionOrdEcu,"ec.gov.sri.dimm.mid.ayuda.direcEcuTransCourier");

			toolkit.createLabel(composite_7, "Provincia:", SWT.NONE);

			cmbProvinciaOrdEcu = new Combo(composite_7, SWT.READ_ONLY);
			// Finds the province by the name shown in the combo, through the data stored under
			// that name, instead of by index. It then rebuilds the canton list from that province
			// and stores each canton under its own name.
			cmbProvinciaOrdEcu.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					MidCatalogoItemProvincia provincia = (MidCatalogoItemProvincia) cmbProvinciaOrdEcu.getData(cmbProvinciaOrdEcu
							.getText());
					cmbCantonOrdEcu.clearSelection();
					cmbCantonOrdEcu.removeAll();
					
					if (null != provincia) {					
						for (MidCatalogoItemCanton canton : provincia.getCantones()) {
							cmbCantonOrdEcu.add(canton.getNombre());
							cmbCantonOrdEcu.setData(canton.getNombre(), canton);		
						}
					}
				}
				});
			
			// Province code "999" is skipped outside the first quarter of 2008. Items are keyed by
			// name, so a later province with the same name would replace the earlier entry in the
			// combo data.
			for (MidCatalogoItemProvincia provincia : tipoProvincia) {
				if ("999".equals(provincia.getCodigo()) && !periodoEneMar2008) {
					continue;
				}
				cmbProvinciaOrdEcu.add(provincia.getNombre());
				cmbProvinciaOrdEcu.setData(provincia.getNombre(), provincia);
				
			}
			
			toolkit.adapt(cmbProvinciaOrdEcu, true, true);
			cmbProvinciaOrdEcu.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			PlatformUI.getWorkbench().getHelpSystem().setHelp(cmbProvinciaOrdEcu,"ec.gov.sri.dimm.mid.ayuda.provEcuTransCourier");

			toolkit.createLabel(composite_7, "Teléfono:", SWT.NONE);

			txtTelefonoOrdEcu = toolkit.createText(composite_7, null, SWT.NONE);
			// Digits only, except for the keys that isFunctionKeyCP allows, so editing keys still
			// work. The length is capped at 10.
			txtTelefonoOrdEcu.addKeyListener(new KeyAdapter(){
				public void keyPressed(KeyEvent e) {
					if (!DimmComunUtils.isFunctionKeyCP(e.keyCode)) {
						e.doit = DimmComunUtils.isNumeric(e.character);
					}else{
						e.doit=true;
					}
				}
			});
			
			txtTelefonoOrdEcu.setTextLimit(10);
			txtTelefonoOrdEcu.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			PlatformUI.getWorkbench().getHelpSystem().setHelp(txtTelefonoOrdEcu,"ec.gov.sri.dimm.mid.ayuda.telfEcuTransCourier");

			toolkit.createLabel(composite_7, "Cantón:", SWT.NONE);

			cmbCantonOrdEcu = new Combo(composite_7, SWT.READ_ONLY);
			toolkit.adapt(cmbCantonOrdEcu, true, true);
			cmbCantonOrdEcu.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			PlatformUI.getWorkbench().getHelpSystem().setHelp(cmbCantonOrdEcu,"ec.gov.sri.dimm.mid.ayuda.cantonEcuTransCourier");

			// Two empty labels complete the last row of the four-column grid so the next section
			// starts aligned.
			new Label(composite_7, SWT.NONE);
			new Label(composite_7, SWT.NONE);

			ordenanteExtSection = toolkit.createSection(composite, Section.TITLE_BAR | Section.COMPACT | Section.CLIENT_INDENT | Section.FOCUS_TITLE | Section.TWISTIE);
			ordenanteExtSection.setEnabled(false);
			GridData gd_ordenanteExtSection = new GridData(SWT.FILL, SWT.CENTER, false, false);
			gd_ordenanteExtSection.widthHint = 706;
			ordenanteExtSection.setLayoutData(gd_ordenanteExtSection);
			ordenanteExtSection.setForeground(SWTResourceManager.getColor(0, 0, 255));
			ordenanteExtSection.setActiveToggleColor(SWTResourceManager.getColor(0, 0, 160));
			ordenanteExtSection.setText("Identificación del Ordenante o Beneficiario en el Exterior");

			Composite composite_5_2 = new Composite(ordenanteExtSection, SWT.NONE);
			composite_5_2.setLayout(new GridLayout());
			toolkit.adapt(composite_5_2);
			PlatformUI.getWorkbench().getHelpSystem().setHelp(composite_5_2,"ec.gov.sri.dimm.mid.ayuda.midExtTransCourier");
			ordenanteExtSection.setClient(composite_5_2);

			Group group_4 = new Group(composite_5_2, SWT.NONE);
			group_4.setLayoutData(new GridData(668, SWT.DEFAULT));
			group_4.setLayout(new GridLayout());
			toolkit.adapt(group_4);

			Composite composite_9_2 = new Composite(group_4, SWT.NONE);
			composite_9_2.setRedraw(true);
			GridData gd_composite_9_2 = new GridData(SWT.FILL, SWT.CENTER, false, false);
			gd_composite_9_2.widthHint = 630;
			composite_9_2.setLayoutData(gd_composite_9_2);
			GridLayout gridLayout_15 = new GridLayout();
			gridLayout_15.numColumns = 2;
			composite_9_2.setLayout(gridLayout_15);

			toolkit.adapt(composite_9_2);

			toolkit.createLabel(composite_9_2, "Nombre:", SWT.NONE);

			txtNombreOrdExt = toolkit.createText(composite_9_2, null, SWT.NONE);
			txtNombreOrdExt.addVerifyListener(new VerifyListener() {
				public void verifyText(VerifyEvent e) {
					e.text = e.text.toUpperCase();
				}
			});
			txtNombreOrdExt.setTextLimit(150);
			txtNombreOrdExt.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			PlatformUI.getWorkbench().getHelpSystem().setHelp(txtNombreOrdExt,"ec.gov.sri.dimm.mid.ayuda.nombreExtTransCourier");

			toolkit.createLabel(composite_9_2, "País de Origen / destino de la transferencia:", SWT.NONE);

			cmbPaisOrigDestTransf = new Combo(composite_9_2, SWT.READ_ONLY);
			
			// Countries are listed in catalog order as "super-bank code - name". The super-bank
			// code is what setearDatos stores and cargarDatos matches.
			while(it.hasNext()){
				item = it.next();
				cmbPaisOrigDestTransf.add(item.getSuperBancos()+ " - "+  item.getNombre());
			}
			
			
			toolkit.adapt(cmbPaisOrigDestTransf, true, true);
			cmbPaisOrigDestTransf.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			PlatformUI.getWorkbench().getHelpSystem().setHelp(cmbPaisOrigDestTransf,"ec.gov.sri.dimm.mid.ayuda.paisExtTransCourier");

			transaccionSection = toolkit.createSection(composite, Section.TITLE_BAR | Section.COMPACT | Section.CLIENT_INDENT | Section.FOCUS_TITLE | Section.TWISTIE);
			transaccionSection.setEnabled(false);
			GridData gd_transaccionSection = new GridData(SWT.FILL, SWT.CENTER, false, false);
			gd_transaccionSection.widthHint = 763;
			transaccionSection.setLayoutData(gd_transaccionSection);
			transaccionSection.setForeground(SWTResourceManager.getColor(0, 0, 255));
			transaccionSection.setText("Información de la Transacción");

			Composite composite_1_3_1 = new Composite(transaccionSection, SWT.NONE);
			composite_1_3_1.setLayout(new GridLayout());
			toolkit.adapt(composite_1_3_1);
			transaccionSection.setClient(composite_1_3_1);
			PlatformUI.getWorkbench().getHelpSystem().setHelp(composite_1_3_1,"ec.gov.sri.dimm.mid.ayuda.midInfoTransCourier");

			Group group_1_1 = new Group(composite_1_3_1, SWT.NONE);
			group_1_1.setLayoutData(new GridData(705, SWT.DEFAULT));
			group_1_1.setLayout(new GridLayout());
			toolkit.adapt(group_1_1);

			Composite composite_7_1 = toolkit.createComposite(group_1_1, SWT.NONE);
			composite_7_1.setLayoutData(new GridData(665, SWT.DEFAULT));
			GridLayout gridLayout_4 = new GridLayout();
			gridLayout_4.numColumns = 4;
			composite_7_1.setLayout(gridLayout_4);
			composite_7_1.setRedraw(true);
			toolkit.paintBordersFor(composite_7_1);

			Label motivoLabel = new Label(composite_7_1, SWT.WRAP);
			motivoLabel.setLayoutData(new GridData(89, SWT.DEFAULT));
			toolkit.adapt(motivoLabel, true, true);
			motivoLabel.setText("Motivo Económico de la Transacción:");

			// A motive is offered if the declared period falls inside its validity window, and
			// both ends count. For example, with a declaration for 2010 month 4, a motive starting
			// in 2009 is kept when its end date is empty; with an end in 2010 month 3 it is
			// dropped, because 4 > 3.
			cmbMotEconTransaccion = new Combo(composite_7_1, SWT.READ_ONLY);
			cmbMotEconTransaccion.removeAll();
			tipoMotivoTrx.clear();
			for (MidCatalogoItemMotivoTransaccion tipoMotEconomicoMod : tipoMotivoTrxCompleto) {
				int anioInicio = DateUtil.obtenerAnio(DateUtil.stringADateFecha(tipoMotEconomicoMod.getFechaInicio()));
				int mesInicio = UtilFechas.obtenerMes(tipoMotEconomicoMod.getFechaInicio());
				if (anioDeclaracion > anioInicio || (anioDeclaracion == anioInicio && mesDeclaracion >= mesInicio)) {
					// An empty end date means the motive has no end, so only the start date is
					// checked.
					if ("".equals(tipoMotEconomicoMod.getFechaFin()) ) {
						cmbMotEconTransaccion.add(tipoMotEconomicoMod.getSuperBancos() + " - " + tipoMotEconomicoMod.getDescripcion().toUpperCase());
						tipoMotivoTrx.add(tipoMotEconomicoMod);	
					} else {
						int anioFin = DateUtil.obtenerAnio(DateUtil.stringADateFecha(tipoMotEconomicoMod.getFechaFin()));
						int mesFin = UtilFechas.obtenerMes(tipoMotEconomicoMod.getFechaFin());
						if (anioDeclaracion < anioFin || (anioDeclaracion == anioFin && mesDeclaracion <= mesFin)) {
							cmbMotEconTransaccion.add(tipoMotEconomicoMod.getSuperBancos() + " - " + tipoMotEconomicoMod.getDescripcion().toUpperCase());
							tipoMotivoTrx.add(tipoMotEconomicoMod);	
						}
					}
				}
			}
			
			
			cmbMotEconTransaccion.deselectAll();
			// Codes "410", "710" and "720" open the BCE number and the date composite. Code "210"
			// opens the reinsurance contract. Any other code closes all three. Every branch clears
			// the three values, so changing the motive always discards them.
			cmbMotEconTransaccion.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					
						MidCatalogoItemMotivoTransaccion motivoItem = tipoMotivoTrx.get(cmbMotEconTransaccion.getSelectionIndex()); 
						if("410".equals(motivoItem.getSuperBancos())||"710".equals(motivoItem.getSuperBancos()) ||"720".equals(motivoItem.getSuperBancos())){
							txtNoRegPagoBCE.setText("");
							txtNoRegPagoBCE.setEnabled(true);
							txtFechaRegPagoBCE.setText("");
							composite3.setEnabled(true);
							txtContratoReaseguro.setEnabled(false);
							txtContratoReaseguro.setText("");
						} else if("210".equals(motivoItem.getSuperBancos())){
							txtContratoReaseguro.setText("");
							txtContratoReaseguro.setEnabled(true);
							txtNoRegPagoBCE.setText("");
							txtNoRegPagoBCE.setEnabled(false);
							txtFechaRegPagoBCE.setText("");
							composite3.setEnabled(false);
						}else {
							txtNoRegPagoBCE.setText("");
							txtNoRegPagoBCE.setEnabled(false);
							txtFechaRegPagoBCE.setText("");
							composite3.setEnabled(false);
							txtContratoReaseguro.setEnabled(false);
							txtContratoReaseguro.setText("");

						}
				  
				  // The exempt-form field is checked again after a motive change.
				  // bloqueoExentasISD also clears it, even when it stays enabled.
				  bloqueoExentasISD();
				}
			});
			toolkit.adapt(cmbMotEconTransaccion, true, true);
			cmbMotEconTransaccion.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
			PlatformUI.getWorkbench().getHelpSystem().setHelp(cmbMotEconTransaccion,"ec.gov.sri.dimm.mid.ayuda.motivoInfoTransCourier");

			Label excentoNoLabel = toolkit.createLabel(composite_7_1, "Exento - No. Sujeto de ISD", SWT.WRAP);
			excentoNoLabel.setLayoutData(new GridData(80, SWT.DEFAULT));

			cmbExcentoISD = new Combo(composite_7_1, SWT.READ_ONLY);
			cmbExcentoISD.setEnabled(false);
			cmbExcentoISD.removeAll();
			tipoExcentoImp.clear();
			// Uses the same inclusive validity window as the motives. In addition, for a 2009
			// declaration an open-ended item with code "1" is left out. The exclusion applies only
			// to items without an end date.
			for (MidCatalogoItemExencionImpuesto tipoExencionImpMod : tipoExcentoImpCompleto) {
				int anioInicio = DateUtil.obtenerAnio(DateUtil.stringADateFecha(tipoExencionImpMod.getFechaInicio()));
				int mesInicio = UtilFechas.obtenerMes(tipoExencionImpMod.getFechaInicio());
				if (anioDeclaracion > anioInicio || (anioDeclaracion == anioInicio && mesDeclaracion >= mesInicio)) {
					if ("".equals(tipoExencionImpMod.getFechaFin())) {
						if(anioDeclaracion == 2009 && tipoExencionImpMod.getCodigo().equals("1") ){
							// En 2009 no se ofrece la exencion con codigo 1
						}else{
							cmbExcentoISD.add(tipoExencionImpMod.getSuperBancos() + " - " + tipoExencionImpMod.getDescripcion().toUpperCase());
							tipoExcentoImp.add(tipoExencionImpMod);	
						}
												
					} else {
						int anioFin = DateUtil.obtenerAnio(DateUtil.stringADateFecha(tipoExencionImpMod.getFechaFin()));
						int mesFin = UtilFechas.obtenerMes(tipoExencionImpMod.getFechaFin());
						if (anioDeclaracion < anioFin || (anioDeclaracion == anioFin && mesDeclaracion <= mesFin)) {
							cmbExcentoISD.add(tipoExencionImpMod.getSuperBancos() + " - " + tipoExencionImpMod.getDescripcion().toUpperCase());
							tipoExcentoImp.add(tipoExencionImpMod);	
						}
					}
				}
			}
			
			cmbExcentoISD.deselectAll();
			// For super-bank code "02" the ISD field opens at "0.00". The exempt amount is reset
			// and locked, but it reopens when the declaration year is after 2009. Other codes open
			// the exempt amount and lock ISD at "0.00". Only the "02" branch calls
			// bloqueoExentasISD here; otherwise it runs when the amount loses focus.
			cmbExcentoISD.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					
						MidCatalogoItemExencionImpuesto exentoItem = tipoExcentoImp.get(cmbExcentoISD.getSelectionIndex()); 
						if("02".equals(exentoItem.getSuperBancos())){
							txtMontoExcento.setText("0.00");
							txtMontoExcento.setEnabled(false);
							txtImpSalidaDivisas.setEnabled(true);
							txtImpSalidaDivisas.setText("0.00");
							if(anioDeclaracion > 2009 ){
								txtMontoExcento.setEnabled(true);
							}
							bloqueoExentasISD();
						}else{
							txtMontoExcento.setText("0.00");
							txtMontoExcento.setEnabled(true);
							txtImpSalidaDivisas.setEnabled(false);
							txtImpSalidaDivisas.setText("0.00");
						}
					
				}
			});
			toolkit.adapt(cmbExcentoISD, true, true);
			cmbExcentoISD.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
			PlatformUI.getWorkbench().getHelpSystem().setHelp(cmbExcentoISD,"ec.gov.sri.dimm.mid.ayuda.excentoInfoTransCourier");

			toolkit.createLabel(composite_7_1, "Monto transferido USD:", SWT.WRAP);

			txtMontoTransferido = new Text(composite_7_1, SWT.RIGHT | SWT.BORDER);
			txtMontoTransferido.setText("0.00");
			// Function keys pass. Any other key must be a character DimmCoreUtils.isDecimal
			// accepts.
			txtMontoTransferido.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					if(DimmCoreUtils.isFunctionKey(e.keyCode)){
						e.doit=true;
					}else{
						e.doit = DimmCoreUtils.isDecimal(e.character);
					}
				}
			});
			// Selecting all text on focus lets a new amount replace "0.00". Reformatting on focus
			// loss normalizes the text that validar and setearDatos later parse with new
			// BigDecimal.
			txtMontoTransferido.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					txtMontoTransferido.setSelection(0, txtMontoTransferido.getText().length());
				}
				public void focusLost(FocusEvent e) {
					txtMontoTransferido.setText(DimmComunUtils.formatBigDecimal(txtMontoTransferido.getText()));
				}
			});
			// NumericListener checks every edit of the amount. The 19-character limit also caps
			// paste length.
			txtMontoTransferido.addListener(SWT.Verify, new NumericListener(txtMontoTransferido, 16, 2));
			txtMontoTransferido.setTextLimit(19);
			toolkit.adapt(txtMontoTransferido, true, true);
			txtMontoTransferido.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			PlatformUI.getWorkbench().getHelpSystem().setHelp(txtMontoTransferido,"ec.gov.sri.dimm.mid.ayuda.montoInfoTransCourier");

			toolkit.createLabel(composite_7_1, "Contrato de Reaseguro:", SWT.WRAP);

			txtContratoReaseguro = new Text(composite_7_1, SWT.BORDER);
			txtContratoReaseguro.addVerifyListener(new VerifyListener() {
				public void verifyText(VerifyEvent e) {
					e.text = e.text.toUpperCase();
				}
			});
			txtContratoReaseguro.setTextLimit(20);
			toolkit.adapt(txtContratoReaseguro, true, true);
			txtContratoReaseguro.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			txtContratoReaseguro.setEnabled(false);
			PlatformUI.getWorkbench().getHelpSystem().setHelp(txtContratoReaseguro,"ec.gov.sri.dimm.mid.ayuda.reaseguroInfoTransCourier");


			Label label_2 = toolkit.createLabel(composite_7_1, "No. de registro de pago por crédito externo en BCE", SWT.WRAP);
			label_2.setLayoutData(new GridData(135, SWT.DEFAULT));

			txtNoRegPagoBCE = new Text(composite_7_1, SWT.BORDER);
			txtNoRegPagoBCE.setEnabled(false);
			txtNoRegPagoBCE.addVerifyListener(new VerifyListener() {
				public void verifyText(VerifyEvent e) {
					e.text = e.text.toUpperCase();
				}
			});
			txtNoRegPagoBCE.setTextLimit(10);
			toolkit.adapt(txtNoRegPagoBCE, true, true);
			txtNoRegPagoBCE.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			PlatformUI.getWorkbench().getHelpSystem().setHelp(txtNoRegPagoBCE,"ec.gov.sri.dimm.mid.ayuda.numBCEInfoTransCourier");

			Label label_5 = toolkit.createLabel(composite_7_1, "Fecha registro de pago por crédito externo en BCE", SWT.WRAP);
			label_5.setLayoutData(new GridData(132, SWT.DEFAULT));

			// Starts disabled, which also blocks its calendar button. Only BCE-related motives
			// enable it.
			composite3 = new Composite(composite_7_1, SWT.NONE);
			composite3.setEnabled(false);
			GridLayout gridLayout_5 = new GridLayout();
			gridLayout_5.numColumns = 2;
			composite3.setLayout(gridLayout_5);

			toolkit.adapt(composite3);

			txtFechaRegPagoBCE = new Text(composite3, SWT.BORDER);
			txtFechaRegPagoBCE.setEnabled(false);
			txtFechaRegPagoBCE.setTextLimit(10);
			toolkit.adapt(txtFechaRegPagoBCE, true, true);
			txtFechaRegPagoBCE.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			PlatformUI.getWorkbench().getHelpSystem().setHelp(txtFechaRegPagoBCE,"ec.gov.sri.dimm.mid.ayuda.fechaBCEInforTransCourier");

			Button btnFechaRegPagoBCE = new Button(composite3, SWT.NONE);
			btnFechaRegPagoBCE.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					mostrarCalendario(composite.getShell(), txtFechaRegPagoBCE);
				}
			});
			toolkit.adapt(btnFechaRegPagoBCE, true, true);
			btnFechaRegPagoBCE.setText("...");

			toolkit.createLabel(composite_7_1, "Monto exento:", SWT.WRAP);

			txtMontoExcento = new Text(composite_7_1, SWT.RIGHT | SWT.BORDER);
			txtMontoExcento.setEnabled(false);
			txtMontoExcento.setText("0.00");
			txtMontoExcento.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					if(DimmCoreUtils.isFunctionKey(e.keyCode)){
						e.doit=true;
					}else{
						e.doit = DimmCoreUtils.isDecimal(e.character);
					}
				}
			});
			// The same select-all and reformat handling as the transferred amount. Focus loss also
			// runs bloqueoExentasISD, so the exempt-form field reacts to the formatted amount, not
			// to raw keystrokes.
			txtMontoExcento.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					txtMontoExcento.setSelection(0, txtMontoExcento.getText().length());
				}
				
				public void focusLost(FocusEvent e) {
					txtMontoExcento.setText(DimmComunUtils.formatBigDecimal(txtMontoExcento.getText()));
					bloqueoExentasISD();
				}
				
			});
			txtMontoExcento.addListener(SWT.Verify, new NumericListener(txtMontoExcento, 16, 2));
			txtMontoExcento.setTextLimit(19);
			toolkit.adapt(txtMontoExcento, true, true);
			txtMontoExcento.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			PlatformUI.getWorkbench().getHelpSystem().setHelp(txtMontoExcento,"ec.gov.sri.dimm.mid.ayuda.montoExcInforTransCourier");

			toolkit.createLabel(composite_7_1, "Impuesto Salida de Divisas:", SWT.WRAP);

			txtImpSalidaDivisas = new Text(composite_7_1, SWT.RIGHT | SWT.BORDER);
			txtImpSalidaDivisas.setEnabled(false);
			txtImpSalidaDivisas.setText("0.00");
			txtImpSalidaDivisas.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					if(DimmCoreUtils.isFunctionKey(e.keyCode)){
						e.doit=true;
					}else{
						e.doit = DimmCoreUtils.isDecimal(e.character);
					}
				}
			});
			// Only reformats on focus loss. The ISD value does not affect the exempt-form field.
			txtImpSalidaDivisas.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					txtImpSalidaDivisas.setSelection(0, txtImpSalidaDivisas.getText().length());
				}
				public void focusLost(FocusEvent e) {
					txtImpSalidaDivisas.setText(DimmComunUtils.formatBigDecimal(txtImpSalidaDivisas.getText()));
				}
			});
			txtImpSalidaDivisas.addListener(SWT.Verify, new NumericListener(txtImpSalidaDivisas, 16, 2));
			txtImpSalidaDivisas.setTextLimit(19);
			toolkit.adapt(txtImpSalidaDivisas, true, true);
			txtImpSalidaDivisas.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			PlatformUI.getWorkbench().getHelpSystem().setHelp(txtImpSalidaDivisas,"ec.gov.sri.dimm.mid.ayuda.isdInfoTransCourier");

			Label label_3 = toolkit.createLabel(composite_7_1, "Entidad que realiza la transacción:", SWT.WRAP);
			label_3.setLayoutData(new GridData(94, SWT.DEFAULT));

			cmbEntidadRealizaTransac = new Combo(composite_7_1, SWT.READ_ONLY);
			// Entity code "D" locks the RUC field. Any other entity opens it. Both branches clear
			// the RUC first.
			cmbEntidadRealizaTransac.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					
						MidCatalogoItemEntidadTransaccion entidadItem = tipoEntidadTransaccion.get(cmbEntidadRealizaTransac.getSelectionIndex()); 
						if("D".equals(entidadItem.getCodigo())){
							txtRucEntidad.setText("");
							txtRucEntidad.setEnabled(false);
						}else{
							txtRucEntidad.setText("");
							txtRucEntidad.setEnabled(true);
						}
					
				}
			});
			
			// Entity code "T" is never offered in the combo, so the combo holds one item fewer
			// than tipoEntidadTransaccion when that code is in the catalog.
			while(itEntidadTra.hasNext()){
				entidadTransItem = itEntidadTra.next();
				if (!"T".equals(entidadTransItem.getCodigo().toString())){
					cmbEntidadRealizaTransac.add(entidadTransItem.getCodigo()+ " - "+  entidadTransItem.getDescripcion());
				}		
				
			}
			
			toolkit.adapt(cmbEntidadRealizaTransac, true, true);
			cmbEntidadRealizaTransac.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
			PlatformUI.getWorkbench().getHelpSystem().setHelp(cmbEntidadRealizaTransac,"ec.gov.sri.dimm.mid.ayuda.entidadInfoTransCourier");

			Label label_4 = toolkit.createLabel(composite_7_1, "RUC entidad que realiza la transacción:", SWT.WRAP);
			label_4.setLayoutData(new GridData(111, SWT.DEFAULT));

			txtRucEntidad = new Text(composite_7_1, SWT.BORDER);
			txtRucEntidad.setEnabled(false);
			// Digits only, with the keys that isFunctionKeyCP allows. Combined with the
			// 13-character limit this matches the RUC length required by validar's check.
			txtRucEntidad.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					if(!DimmComunUtils.isFunctionKeyCP(e.keyCode)){
						e.doit = DimmComunUtils.isNumeric(e.character);
					}else{
						e.doit = true;
					}
				}
			});
			txtRucEntidad.setTextLimit(13);
			toolkit.adapt(txtRucEntidad, true, true);
			txtRucEntidad.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			PlatformUI.getWorkbench().getHelpSystem().setHelp(txtRucEntidad,"ec.gov.sri.dimm.mid.ayuda.rucInfoTransCourier");

			Label label_6 = toolkit.createLabel(composite_7_1, "Transacción normal o resultado de reverso:", SWT.WRAP);
			label_6.setLayoutData(new GridData(105, SWT.DEFAULT));

			cmbTransacNormal = new Combo(composite_7_1, SWT.READ_ONLY);
			// Both lists are added in catalog order, so setearDatos and cargarDatos can use the
			// combo index directly on tipoTransacNormal and tipoTransacXImportacion.
			while(itTransNormal.hasNext()){
				transNormalItem = itTransNormal.next();
				cmbTransacNormal.add(transNormalItem.getCodigo() + " - "+transNormalItem.getDescripcion());
			}
			toolkit.adapt(cmbTransacNormal, true, true);
			cmbTransacNormal.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			PlatformUI.getWorkbench().getHelpSystem().setHelp(cmbTransacNormal,"ec.gov.sri.dimm.mid.ayuda.transNormalInfoTransCourier");

			Label label_8 = toolkit.createLabel(composite_7_1, "Transacción corresponde a importación", SWT.WRAP);
			label_8.setLayoutData(new GridData(126, SWT.DEFAULT));

			cmbTransImportacion = new Combo(composite_7_1, SWT.READ_ONLY);
			while(itTransImp.hasNext()){
				transImpItem = itTransImp.next();
				cmbTransImportacion.add(transImpItem.getCodigo() + " - "+ transImpItem.getDescripcion());
			}
			// The import flag can be chosen only for declaration years after 2008. Earlier periods
			// leave it blank, so setearDatos does not set trxImp.
			cmbTransImportacion.setEnabled(false);
			if (anioDeclaracion > 2008){
				cmbTransImportacion.setEnabled(true);
			}
			toolkit.adapt(cmbTransImportacion, true, true);
			PlatformUI.getWorkbench().getHelpSystem().setHelp(cmbTransImportacion,"ec.gov.sri.dimm.mid.ayuda.transImpInfoTransCourier");
			cmbTransImportacion.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			// Filler labels keep the four-column grid aligned around the exempt-form label and
			// text.
			new Label(composite_7_1, SWT.NONE);
			new Label(composite_7_1, SWT.NONE);

			Label lblNumExe = new Label(composite_7_1, SWT.NONE);
			lblNumExe.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
			lblNumExe.setText("No. formulario transacción exentas ISD");
			managedForm.getToolkit().adapt(lblNumExe, true, true);

			txtNumExe = new Text(composite_7_1, SWT.BORDER);
			// Function keys pass. Other keys must pass DimmComunUtils.isAlphabetical. With a limit
			// of 15 and validar rejecting shorter non-empty values, a filled value must be exactly
			// 15 characters.
			txtNumExe.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					if (DimmComunUtils.isFunctionKey(e.keyCode)) {
						e.doit = true;
					}else{
						e.doit=DimmComunUtils.isAlphabetical(e.character);
					} 
				}
			});
			txtNumExe.setTextLimit(15);
			txtNumExe.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			managedForm.getToolkit().adapt(txtNumExe, true, true);
			new Label(composite_7_1, SWT.NONE);
			new Label(composite_7_1, SWT.NONE);
			
	
			Composite composite_6 = new Composite(composite, SWT.NONE);
			GridLayout gridLayout_9 = new GridLayout();
			gridLayout_9.numColumns = 2;
			composite_6.setLayout(gridLayout_9);
			
			toolkit.adapt(composite_6);

			Button btnGuardar = toolkit.createButton(composite_6, "Guardar", SWT.NONE);
			// validar shows its own error list, and a duplicate gets a message box here. If
			// guardar fails, the handler returns and keeps the sections as they are so the user
			// can retry. Only a successful save clears the editor and rebuilds the table.
			btnGuardar.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					if(validar()){
						if(validarDuplicados()){
							MidXmlTransaccionesFinalesCourier datosForm = setearDatos();
							if(!guardar(datosForm)) return;
							btnEliminar.setVisible(false);
							limpiar();
							llenarTabla();
							cabSection.setEnabled(false);
							cabSection.setExpanded(false);
							ordenanteEcuSection.setEnabled(false);
							ordenanteEcuSection.setExpanded(false);
							ordenanteExtSection.setEnabled(false);
							ordenanteExtSection.setExpanded(false);
							transaccionSection.setEnabled(false);
							transaccionSection.setExpanded(false);
						}else{
							MessageBox messageBox = new MessageBox (window.getShell(), SWT.YES
									| SWT.ICON_ERROR);
							messageBox.setMessage("Ya existe un registro con esas características");
							messageBox.open ();	
						}
					}
				}
			});

			Button btnCancelar = toolkit.createButton(composite_6, "Cancelar", SWT.NONE);
			// Drops the edits without saving and collapses the sections. btnEliminar keeps its
			// current visibility.
			btnCancelar.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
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
	
			// Loads the saved records last, because llenarTabla looks up motive descriptions in
			// tipoMotivoTrx, which is filled only while the motive combo is built.
			listCourier = servicioTransaccionCourier.listAsDocument(idFormulario);
			llenarTabla();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	
	}

	
	
	/**
	 * CalendarDialog.open receives the target text and fills it with the picked date, so disabled
	 * date fields can still get a value.
	 */
	private void mostrarCalendario(Shell shell, Text text) {
		CalendarDialog calendar = new CalendarDialog(shell);
		calendar.open(text);
	}
	
	/**
	 * Replaces the empty initial lists with service results. It runs on every createFormContent
	 * call, before any combo is filled.
	 */
	private void cargarListas(){
		
		tipoEntidadTransaccion = servicioCatalogoFijos.obtenerEntidadTransaccion(); 
		tipoIdentifAV = servicioCatalogoFijos.obtenerTipoIdentificacionAV(); 
		tipoTransaccion = servicioCatalogoFijos.obtenerTipoTransaccion();
		tipoTransacNormal = servicioCatalogoFijos.obtenerTransaccioNormal();
		tipoTransacXImportacion = servicioCatalogoFijos.obtenerTransaccionXImportacion();
		tipoExcentoImpCompleto = servicioCatlogo.obtenerExencionImpuesto();
		tipoMotivoTrxCompleto = servicioCatlogo.obtenerMotivoTransaccion();
		tipoPais = servicioCatlogo.obtenerPais();
		tipoProvincia = servicioCatlogo.obtenerProvincias();
		
	}
	
	/**
	 * Precondition: a table row is selected and listCourier matches the table. Each optional value
	 * goes through String.valueOf(...).replace("null", ...), which turns a null into empty text,
	 * or "0.00" for amounts. The same call would also strip the letters "null" if they appeared
	 * inside a real value.
	 */
	private void cargarDatos(){
		int cont = 0;
		int contCanton = 0;
		MidXmlTransaccionesFinalesCourier form = listCourier.get(tbTransaccionesFinalesCourier.getSelectionIndex());
		if(form!=null){
			idCourier = form.getIdTransC();
			txtContratoReaseguro.setText(String.valueOf(form.getContReas()).replace("null", ""));
			txtDireccionOrdEcu.setText(String.valueOf(form.getDirLoc()).replace("null", ""));
			txtFechaCabecera.setText(String.valueOf(form.getFechaTrx()).replace("null", ""));
			txtFechaRegPagoBCE.setText(String.valueOf(form.getFechaBCE()).replace("null", ""));
			txtImpSalidaDivisas.setText(String.valueOf(form.getIsd()).replace("null", "0.00"));
			txtMontoExcento.setText(String.valueOf(form.getMontoExent()).replace("null", "0.00"));
			txtMontoTransferido.setText(String.valueOf(form.getMontoTrx()).replace("null", "0.00"));
			txtNombreOrdEcu.setText(String.valueOf(form.getRazSocialLoc()).replace("null", ""));
			txtNombreOrdExt.setText(String.valueOf(form.getNomExt()).replace("null", ""));
			txtNoRegPagoBCE.setText(String.valueOf(form.getRegisBce()).replace("null", ""));
			// The limit is lifted before setText so a stored number is not cut short by the limit
			// left from the previous type. The type loop below then sets it back to 10 or 13.
			txtNumeroOrdEcu.setTextLimit(Text.LIMIT);
			txtNumeroOrdEcu.setText(String.valueOf(form.getNumIdLoc()).replace("null", ""));
			txtRucEntidad.setText(String.valueOf(form.getRucEnt()).replace("null", ""));
			txtTelefonoOrdEcu.setText(String.valueOf(form.getTelfLoc()).replace("null", ""));
			txtNumExe.setText(String.valueOf(form.getNumExe()).replace("null", ""));
			
			//Cargar Transaccion For Importacion
			if( form.getTrxImp() != null){
				for(MidCatalogoItemTransaccionXImportacion item : tipoTransacXImportacion){
					if(item.getCodigo().equals(String.valueOf(form.getTrxImp()))){
						cmbTransImportacion.select(cont);
						break;
					}
					cont++;
				}
			}
			
			//Cargar Transaccion Normal
			cont = 0;
			// getRevTrx(), getEntidadTrx(), getTipoIdLoc(), getTipoTrx(), getProvLoc(), getPais()
			// and getMotTrx() are called with toString() without a null check. A record missing
			// any of them throws NullPointerException, which the table selection listener catches
			// and prints.
			for(MidCatalogoItemTransaccionNormal itemNormal :  tipoTransacNormal){
				if(itemNormal.getCodigo().equals(form.getRevTrx().toString())){
					cmbTransacNormal.select(cont);
					break;
				}
				cont++;
			}
			
			//Cargar Entidad de Transaccion
			cont=0;
			// The matching position counts every catalog item, including code "T" entries that the
			// combo does not list.
			for (MidCatalogoItemEntidadTransaccion itemEntidad : tipoEntidadTransaccion) {
				if (itemEntidad.getCodigo().equals(form.getEntidadTrx().toString())) {
					cmbEntidadRealizaTransac.select(cont);
					if ("D".equals(itemEntidad.getCodigo())) {
						txtRucEntidad.setEnabled(false);
					} else {
						txtRucEntidad.setEnabled(true);
					}
					break;
				}
				cont++;
			}
			
			//Cargar Tipo de Identidad AV
			cont=0;
			// Restores the identification type together with its length limit, 10 for "C" and 13
			// otherwise. Unlike the combo listener, this path does not disable the number field
			// for "N".
			for(MidCatalogoItemTipoIdentificacionAV itemIdenfAV :  tipoIdentifAV){
				if(itemIdenfAV.getCodigo().equals(form.getTipoIdLoc().toString())){
					cmbTipoOrdEcu.select(cont);
					if("C".equals(itemIdenfAV.getCodigo())){
						txtNumeroOrdEcu.setTextLimit(10);
					}else{
						txtNumeroOrdEcu.setTextLimit(13);
					}
					break;
				}
				cont++;
			}
			
			//Cargar Tipo de Transaccion
			cont=0;
			// Restores the type and applies the same rule as the type listener: only code "S"
			// enables the exemption combo and the exempt amount.
			for(MidCatalogoItemTipoTransaccion itemTrans :  tipoTransaccion){
				if(itemTrans.getCodigo().equals(form.getTipoTrx().toString())){
					cmbTipoCabecera.select(cont);
					if("S".equals(itemTrans.getCodigo())){
						cmbExcentoISD.setEnabled(true);
						txtMontoExcento.setEnabled(true);
					}else{
						cmbExcentoISD.setEnabled(false);
						txtMontoExcento.setEnabled(false);
					}
					break;
				}
				cont++;
			}
			
			
			//Cargar Provincia
			cont=0;
			// The province is matched by its super-bank code. The canton combo is then rebuilt
			// from that province and the canton whose super-bank code matches is selected.
			// contCanton is counted only inside this loop, so it indexes the province's own canton
			// list.
			for(MidCatalogoItemProvincia provincia :  tipoProvincia){
				if(provincia.getSuperBancos().equals(form.getProvLoc().toString())){
					cmbProvinciaOrdEcu.select(cont);
					cmbCantonOrdEcu.deselectAll();
					cmbCantonOrdEcu.removeAll();
					//Cargar Canton
					for(MidCatalogoItemCanton canton : provincia.getCantones()){
						cmbCantonOrdEcu.add(canton.getNombre());
						if(canton.getSuperBancos().equals(form.getCantLoc().toString())){
							cmbCantonOrdEcu.select(contCanton);
						}
						contCanton++;
					}
					break;
				}
				cont++;
			}
			
			//Cargar Pais
			cont=0;
			for(MidCatalogoItemPais pais :  tipoPais){
				if(pais.getSuperBancos().equals(form.getPais().toString())){
					cmbPaisOrigDestTransf.select(cont);
					break;
				}
				cont++;
			}
			
			//Cargar Excento
			cont=0;
			// Matched against the filtered tipoExcentoImp, so a stored exemption that falls
			// outside the current period filter leaves the combo empty. Code "02" applies the same
			// enabling as the exemption listener, without resetting the amounts.
			if(form.getExent() != null ){
				for(MidCatalogoItemExencionImpuesto exento :  tipoExcentoImp){
					if(exento.getSuperBancos().equals(String.valueOf(form.getExent()))){
						cmbExcentoISD.select(cont);
						if("02".equals(exento.getSuperBancos())){
							txtMontoExcento.setEnabled(false);
							txtImpSalidaDivisas.setEnabled(true);
							if(anioDeclaracion > 2009 ){
								txtMontoExcento.setEnabled(true);
							}
						}else{
							txtMontoExcento.setEnabled(true);
							txtImpSalidaDivisas.setEnabled(false);	
						}
						break;
					}
					cont++;
				}
			}
			
			
			
			//Cargar Motivo
			cont=0;
			// Matched in the filtered motive list. The enabling follows the motive listener, but
			// stored BCE and contract values are kept instead of cleared.
			for(MidCatalogoItemMotivoTransaccion motivo :  tipoMotivoTrx){
				if(motivo.getSuperBancos().equals(form.getMotTrx().toString())){
					cmbMotEconTransaccion.select(cont);
					if("410".equals(motivo.getSuperBancos()) || "710".equals(motivo.getSuperBancos()) || "720".equals(motivo.getSuperBancos()) ){
						txtNoRegPagoBCE.setEnabled(true);
						composite3.setEnabled(true);
						txtContratoReaseguro.setEnabled(false);
					} else if("210".equals(motivo.getSuperBancos())){
						txtContratoReaseguro.setEnabled(true);
						txtNoRegPagoBCE.setEnabled(false);
						composite3.setEnabled(false);
					}else{
						txtNoRegPagoBCE.setEnabled(false);
						composite3.setEnabled(false);
						txtContratoReaseguro.setEnabled(false);
					}
					break;
				}
				cont++;
			}
			// Uses the load variant so a stored exempt-form number survives when the field
			// qualifies to stay enabled.
			bloqueoExentasCargaISD();
		}
	}
	
	/**
	 * Rebuilds every row from listCourier. Type and motive descriptions come from the catalogs and
	 * stay blank when no code matches. Null amounts show as "0.00".
	 */
	private void llenarTabla(){
		tbTransaccionesFinalesCourier.removeAll();
		int cont=0;
		String tipoTrans = "";
		String motivoTrans = "";
		for (MidXmlTransaccionesFinalesCourier activo : listCourier) {
			tipoTrans = "";
			motivoTrans = "";
			for(MidCatalogoItemTipoTransaccion tipo : tipoTransaccion){
				if(tipo.getCodigo().equals(activo.getTipoTrx().toString())){
					tipoTrans= tipo.getDescripcion();
					break;
				}
			}
			
			for(MidCatalogoItemMotivoTransaccion tipo : tipoMotivoTrx){
				if(tipo.getSuperBancos().equals(activo.getMotTrx().toString())){
					motivoTrans = tipo.getDescripcion();
					break;
				}
			}
			
			
			cont ++;
			// Inserting at cont-1 on a freshly emptied table appends rows in list order, which
			// keeps row index equal to list index. The first column shows the 1-based position.
			TableItem item = new TableItem(tbTransaccionesFinalesCourier, SWT.NONE, cont-1);
			item.setText(0, String.valueOf(cont));
			item.setText(1, tipoTrans);
			item.setText(2, activo.getNumIdLoc());
			item.setText(3, motivoTrans);
			item.setText(4, String.valueOf(activo.getMontoTrx()).replace("null", "0.00"));
			item.setText(5, String.valueOf(activo.getMontoExent()).replace("null", "0.00"));
			item.setText(6, String.valueOf(activo.getIsd()).replace("null", "0.00"));
		}
	}
	
	/**
	 * Resets idCourier to zero, so the next save inserts unless cargarDatos runs afterwards.
	 * Amounts go back to "0.00", and the fields that depend on other choices are disabled again.
	 * The canton combo is only deselected and keeps the cantons of the last province.
	 */
	private void limpiar(){
		
		idCourier = 0;
		cmbCantonOrdEcu.deselectAll();
		cmbEntidadRealizaTransac.deselectAll();
		cmbExcentoISD.deselectAll();
		cmbMotEconTransaccion.deselectAll();
		cmbPaisOrigDestTransf.deselectAll();
		cmbProvinciaOrdEcu.deselectAll();
		cmbTipoCabecera.deselectAll();
		cmbTipoOrdEcu.deselectAll();
		cmbTransacNormal.deselectAll();
		cmbTransImportacion.deselectAll();
		
		txtContratoReaseguro.setText("");
		txtDireccionOrdEcu.setText("");
		txtFechaCabecera.setText("");
		txtFechaRegPagoBCE.setText("");
		txtImpSalidaDivisas.setText("0.00");
		txtMontoExcento.setText("0.00");
		txtMontoTransferido.setText("0.00");
		txtNombreOrdEcu.setText("");
		txtNombreOrdExt.setText("");
		txtNoRegPagoBCE.setText("");
		txtNumeroOrdEcu.setText("");
		txtRucEntidad.setText("");
		txtTelefonoOrdEcu.setText("");
		txtNumExe.setText("");
		
		//Desabilitando
		//Contrato Reaseguro
		txtContratoReaseguro.setEnabled(false);
		
		//Registro Bnaco Central
		txtNoRegPagoBCE.setEnabled(false);
		composite3.setEnabled(false);
		
		//Excenciones ISD
		cmbExcentoISD.setEnabled(false);
		txtMontoExcento.setEnabled(false);
		txtImpSalidaDivisas.setEnabled(false);
		
		txtRucEntidad.setEnabled(false);
		
	}
	
	 /**
	  * Deletes only after the user confirms with YES. The stored record is removed by its id, then
	  * from listCourier at the same table index, and the table is rebuilt so rows and list stay
	  * aligned.
	  */
	 private void eliminar() {
		 MessageBox messageBox = new MessageBox (window.getShell(), SWT.APPLICATION_MODAL
			      				| SWT.YES | SWT.NO);
			messageBox.setText("Advertencia");
			messageBox.setMessage("Está seguro que desea eliminar el registro seleccionado");
			if (messageBox.open() == SWT.YES) {
				int itemSeleccionado = tbTransaccionesFinalesCourier.getSelectionIndex();
				MidXmlTransaccionesFinalesCourier form = listCourier.get(itemSeleccionado);
				servicioTransaccionCourier.delete(form.getIdTransC());
				listCourier.remove(itemSeleccionado);
				llenarTabla();
			}
	 }
	 
	 //Validaciones
	 
	 private boolean validar(){
		 // Collects every failed rule instead of stopping at the first one, so the user sees all
		 // messages together. Combos are checked for emptiness by their text before any index
		 // lookup.
		 List<String> errores=new ArrayList<String>();
		 // Unlike the createFormContent flag, this one is computed from the period only when a
		 // transaction date was entered. It is therefore still false during the exemption checks,
		 // which come first.
		 boolean periodoEneMar2008 = false;
		  //El campo 'Tipo de Transacción' es obligatorio.
		 if("".equals(cmbTipoCabecera.getText())){
				errores.add("El campo 'Tipo de Transacción' es obligatorio.");
		 }else{
			MidCatalogoItemTipoTransaccion tipoTrxItem = tipoTransaccion.get(cmbTipoCabecera.getSelectionIndex());
			// Exemption rules apply only to transaction type "S": an exemption is required and the
			// amounts must fit the chosen exemption.
			if ("S".equalsIgnoreCase(tipoTrxItem.getCodigo())) {
				  //El campo 'Exento No. Sujeto de ISD' es obligatorio cuando la Transacción es de tipo...
				 if ("".equals(cmbExcentoISD.getText())) {
					 
					 errores.add("El campo 'Exento No. Sujeto de ISD' es obligatorio cuando la Transacción es de tipo " +tipoTrxItem.getDescripcion());
				 }else{
					 MidCatalogoItemExencionImpuesto exentoItem = tipoExcentoImp.get(cmbExcentoISD.getSelectionIndex());
					 String fechaTrx = txtFechaCabecera.getText();
					 //El valor del campo 'Monto Exento' debe ser menor al valor del campo 'Monto Transferido en Dólares'.
					 if ("02".equals(exentoItem.getSuperBancos())) {
						 if(UtilFechas.validarFechaEne2010Abr2016(fechaTrx)){
							if(new BigDecimal(txtMontoExcento.getText()).compareTo(new BigDecimal (txtMontoTransferido.getText()))>= 0){
								 errores.add("El valor del campo 'Monto Exento'  debe ser menor al valor del campo Monto Transferido");
							 }
						 }
						 // The threshold depends on the transaction date. In the second date
						 // window the exempt amount must be below the transferred amount and no
						 // greater than this threshold.
						 BigDecimal montoExento = UtilFechas.fncMontoExento(fechaTrx);
						 if(UtilFechas.validarFechaMayo2016(fechaTrx)){
							if(new BigDecimal(txtMontoExcento.getText()).compareTo(new BigDecimal (txtMontoTransferido.getText()))>= 0  || montoExento.compareTo(new BigDecimal(txtMontoExcento.getText())) < 0){
								 errores.add("El valor del campo 'Monto Exento' debe ser menor al valor del campo 'Monto Transferido en Dólares'. Y menor a "+montoExento);
							 }
						 }
						
						 //El campo 'Impuesto Salida de Divisas' es obligatorio y debe ser mayor a cero cuando el campo 'Exento No. Sujeto de ISD' es ...
						 if ("".equals(txtImpSalidaDivisas.getText()) || new BigDecimal(txtImpSalidaDivisas.getText()).compareTo(BigDecimal.ZERO)== 0) {
							 errores.add("El campo 'Impuesto Salida de Divisas' es obligatorio y debe ser mayor a cero cuando el campo 'Exento No. Sujeto de ISD' es "+exentoItem.getDescripcion());
						 }else{
							//El valor del campo 'Impuesto a la Salida de Divisas' debe ser menor o igual al valor del campo Monto Transferido
							 if(new BigDecimal(txtImpSalidaDivisas.getText()).compareTo(new BigDecimal(txtMontoTransferido.getText())) > 0){
								 errores.add("El valor del campo 'Impuesto a la Salida de Divisas' debe ser menor o igual al valor del campo Monto Transferido");
							 }
						 }
						 
						 
					 }else{
						 /*El campo 'Monto Exento' es obligatorio y debe ser mayor
						 a cero cuando la Transacción es de tipo... y el campo Exento No. Sujeto ISD es ... .*/
						 
						 if("".equals(txtMontoExcento.getText()) || (new BigDecimal(txtMontoExcento.getText()).compareTo(BigDecimal.ZERO)== 0 && !UtilFechas.validarFechaEneroFebreroMarzo2025(fechaTrx))){
							 errores.add("El campo 'Monto Exento' es obligatorio y debe ser mayor a cero cuando la Transacción es de tipo "+tipoTrxItem.getDescripcion()+" y el campo Exento No. Sujeto ISD es "+exentoItem.getDescripcion() );
						 }else{
							 //El valor del campo 'Monto Exento' debe ser menor o igual al valor del campo Monto Transferido, cuando la Transacción es de tipo... y el campo Exento No. Sujeto ISD es ...
							if(new BigDecimal(txtMontoExcento.getText()).compareTo(new BigDecimal(txtMontoTransferido.getText())) > 0){
								 errores.add("El valor del campo 'Monto Exento' debe ser menor o igual al valor del campo Monto Transferido, cuando la Transacción es de tipo "+tipoTrxItem.getDescripcion()+" y el campo Exento No. Sujeto ISD es "+exentoItem.getDescripcion() );
							}
						 }
						 
						 //El campo 'Exento No. Sujeto de ISD' no puede ser de uso exclusivo para el Banco Central
						 if ("04".equalsIgnoreCase(exentoItem.getSuperBancos())) 
							 if (!"1760002600001".equals(this.informante.getNumeroRuc())) 
								 errores.add("El campo 'Exento No. Sujeto de ISD' no puede ser de uso exclusivo para el Banco Central, debido a no cumplir con las identificaciones.");

					 }
					 
					 
				 }
				
			}
		 }
		 
		 
		 
		 // The transaction date must fall in the declared year and month. For example, with a
		 // declared month of 5 and year 2015, a date whose parsed month is 4 fails even if the
		 // year matches.
		 if ("".equals(txtFechaCabecera.getText())){
			//El campo 'Fecha de la Transacción' es obligatorio.'
			 errores.add("El campo 'Fecha de la Transacción' es obligatorio.'");
		 }else{
			 int anioFechaTxr = DateUtil.obtenerAnio(DateUtil.stringADateFecha(txtFechaCabecera.getText()));
			 int mesPeriodoFiscal = UtilFechas.obtenerMes(this.informante.getPeriodoFiscalComp());
			 int mesFechaTrx = UtilFechas.obtenerMes(txtFechaCabecera.getText());
			 //El campo 'Fecha de la Transacción' debe ser igual al periodo declarado.
			 if(anioFechaTxr != anioDeclaracion || mesFechaTrx != mesPeriodoFiscal){
				 errores.add("El campo 'Fecha de la Transacción' debe ser igual al periodo declarado.");
			 }
			 if (anioDeclaracion == 2008 && (mesPeriodoFiscal == 0 || mesPeriodoFiscal == 1 || mesPeriodoFiscal == 2)) {
				 	periodoEneMar2008 = true;
				 }
		}
		
		//El campo 'Tipo Identificación del Ordenante en Ecuador' es obligatorio.
		if ("".equals(cmbTipoOrdEcu.getText()))
		{
			errores.add("El campo 'Tipo Identificación del Ordenante en Ecuador' es obligatorio.");
		}
		//'El campo 'Número de Identificación del Ordenante en Ecuador' es obligatorio.'
		if ("".equals(txtNumeroOrdEcu.getText()))
		{
			errores.add("El campo 'Número de Identificación del Ordenante en Ecuador' es obligatorio.'");
		}
		else if (cmbTipoOrdEcu.getSelectionIndex() >= 0 && cmbTipoCabecera.getSelectionIndex() >= 0)
		{
			// A cédula gets the full UtilCommon.isValidCedula check only for type "S"
			// transactions. For other types only its length of 10 is checked. RUC numbers are
			// always checked with UtilCommon.isValidRuc.
			MidCatalogoItemTipoIdentificacionAV tipoIdentifItem = tipoIdentifAV.get(cmbTipoOrdEcu.getSelectionIndex());
			MidCatalogoItemTipoTransaccion tipoTrxItem = tipoTransaccion.get(cmbTipoCabecera.getSelectionIndex());
			if ("C".equalsIgnoreCase(tipoIdentifItem.getCodigo()))
			{
				if ("S".equalsIgnoreCase(tipoTrxItem.getCodigo())) 
				{
					if (!UtilCommon.isValidCedula(txtNumeroOrdEcu.getText()))
					{
						 //El 'Número de Identificación del Ordenante en Ecuador' CÉDULA ingresado es incorrecto
						errores.add("El 'Número de Identificación del Ordenante en Ecuador' CÉDULA ingresado es incorrecto");
					}
				}
				else
				{
					if (txtNumeroOrdEcu.getText().length() != 10)
					{
						//El 'Número de Identificación del Ordenante en Ecuador' CÉDULA ingresado es incorrecto
						errores.add("El 'Número de Identificación del Ordenante en Ecuador' CÉDULA ingresado es incorrecto");
					}
					
				}
			}
			else if ("R".equalsIgnoreCase(tipoIdentifItem.getCodigo()))
			{
				if (!UtilCommon.isValidRuc(txtNumeroOrdEcu.getText()))
				{
					//El campo 'Número de Identificación del Ordenante en Ecuador' RUC ingresado es incorrecto
					errores.add("El campo 'Número de Identificación del Ordenante en Ecuador' RUC ingresado es incorrecto");
				}
			}
		}
		
		//El campo 'Nombre del Ordenante en Ecuador' es obligatorio.
		if ("".equals(txtNombreOrdEcu.getText())){
			errores.add("El campo 'Nombre del Ordenante en Ecuador' es obligatorio.");
		}
		//El campo 'Dirección del Ordenante en Ecuador' es obligatorio.
		if ("".equals(txtDireccionOrdEcu.getText())){
			errores.add("El campo 'Dirección del Ordenante en Ecuador' es obligatorio.");
		}
		//El campo 'Provincia del Ordenante en Ecuador' es obligatorio.
		if ("".equals(cmbProvinciaOrdEcu.getText())){
			errores.add("El campo 'Provincia del Ordenante en Ecuador' es obligatorio.");
		}else{
			// The phone is checked only when a province is chosen, because the 9-digit rule needs
			// the province code.
			MidCatalogoItemProvincia provinciaItem = tipoProvincia.get(cmbProvinciaOrdEcu.getSelectionIndex());
			//El campo 'Provincia del Ordenante en Ecuador' es incorrecto, Solo se permite 'NO APLICA' para períodos de Enero a Marzo de 2008
			if ("00".equals(provinciaItem.getCodigo()) && periodoEneMar2008) {
				errores.add("El campo 'Provincia del Ordenante en Ecuador' es incorrecto, Solo se permite 'NO APLICA' para períodos de Enero a Marzo de 2008");	
			}
			//El campo 'Número de Teléfono del Ordenante en Ecuador' debe tener 7,9 o 10 dígitos...
			if (!"".equals(txtTelefonoOrdEcu.getText())) {
				// Lengths 7, 9 and 10 are accepted. A 9-digit number must start with '0' and also
				// pass Util.validarTelefonoProvincia for the province. Both messages can appear at
				// once, for example for a 9-digit number starting with 5.
				if ((txtTelefonoOrdEcu.getText().length() == 7) || (txtTelefonoOrdEcu.getText().length() == 9) || (txtTelefonoOrdEcu.getText().length() == 10)) {
					if (txtTelefonoOrdEcu.getText().length() == 9 && txtTelefonoOrdEcu.getText().charAt(0) != '0'){
						errores.add("El campo 'Número de Teléfono del Ordenante en Ecuador' es incorrecto, en caso de tener 9 dígitos, los dos primeros deben corresponder a un prefijo válido.");
					}
					
				}else {
					errores.add("El campo 'Número de Teléfono del Ordenante en Ecuador' es incorrecto, debe tener 7,9 o 10 dígitos.en caso de tener 9 dígitos, los dos primeros deben corresponder a un prefijo válido.");
				}
				//El campo 'Número de Teléfono del Ordenante en Ecuador' es incorrecto, debido a que el prefijo no corresponde a la provincia y debe tener 9 dígitos.
				if (txtTelefonoOrdEcu.getText().length() == 9 && !Util.validarTelefonoProvincia(txtTelefonoOrdEcu.getText(), provinciaItem.getCodigo())){
					errores.add("El campo 'Número de Teléfono del Ordenante en Ecuador' es incorrecto, debido a que el prefijo no corresponde a la provincia y debe tener 9 dígitos.");
				} 
			}
		}
		//El campo 'Cantón del Ordenante en Ecuador' es obligatorio.
		if ("".equals(cmbCantonOrdEcu.getText())){
			errores.add("El campo 'Cantón del Ordenante en Ecuador' es obligatorio.");
		}
		//El campo 'Nombre del Ordenante en el Exterior' es obligatorio.
		if ("".equals(txtNombreOrdExt.getText())){
			errores.add("El campo 'Nombre del Ordenante en el Exterior' es obligatorio.");
		}
		//El campo 'País origen / destino de la transferencia' es obligatorio
		if ("".equals(cmbPaisOrigDestTransf.getText())){
			errores.add("El campo 'País origen / destino de la transferencia' es obligatorio."); 
		}
		//El campo 'Motivo Económico de la transacción' es obligatorio.
		//'El campo 'Número de Registro de Pago por Crédito Externo en BCE' es obligatorio cuando el campo 'Motivo Económico de la transacción' es el código...'
		//En el caso de que el motivo económico seleccionado sea el código ,410, 710 o 720
		//'El campo 'Fecha de Registro de Pago por Crédito Externo en BCE' es obligatorio cuando el campo 'Motivo Económico de la transacción' es el código...
		if ("".equals(cmbMotEconTransaccion.getText())) 
			errores.add("El campo 'Motivo Económico de la transacción' es obligatorio.");
		else {
			MidCatalogoItemMotivoTransaccion motivoItem = tipoMotivoTrx.get(cmbMotEconTransaccion.getSelectionIndex());
			// The BCE number and date are required for motives "410", "710" and "720", except in
			// the first quarter of 2008. The contract check is an else-if, so it runs only when
			// the BCE branch is not taken.
			if (!periodoEneMar2008 && ("410".equals(motivoItem.getSuperBancos()) || "710".equals(motivoItem.getSuperBancos()) || "720".equals(motivoItem.getSuperBancos()))) {
				//El campo 'Número de Registro de Pago por Crédito Externo en BCE' es obligatorio cuando el campo 'Motivo Económico de la transacción' es el código...
				if ("".equals(txtNoRegPagoBCE.getText()))
				{
					errores.add("El campo 'Número de Registro de Pago por Crédito Externo en BCE' es obligatorio cuando el campo 'Motivo Económico de la transacción' es el código "+motivoItem.getSuperBancos());
				}
				//El campo 'Fecha de Registro de Pago por Crédito Externo en BCE' es obligatorio cuando el campo 'Motivo Económico de la transacción' es el código
				if ("".equals(txtFechaRegPagoBCE.getText()))
				{
					errores.add("El campo 'Fecha de Registro de Pago por Crédito Externo en BCE' es obligatorio cuando el campo 'Motivo Económico de la transacción' es el código "+motivoItem.getSuperBancos());
				}
				else if (2000 > DateUtil.obtenerAnio(DateUtil.stringADateFecha(txtFechaRegPagoBCE.getText())))
				{
					errores.add("El Año del campo 'Fecha de Registro de Pago por Crédito Externo en BCE' debe ser mayor o igual a 2000");
				}
			}	
			//El campo 'Contrato de Reaseguro' es obligatorio cuando el campo 'Motivo Económico de la Transacción' es...
			//En el caso de que el motivo económico seleccionado sea el código 210
			else if ("210".equals(motivoItem.getSuperBancos()) && "".equals(txtContratoReaseguro.getText())) 
			{
				errores.add("El campo 'Contrato de Reaseguro' es obligatorio cuando el campo 'Motivo Económico de la Transacción' es " +motivoItem.getDescripcion());
			}
		}
		//El campo Monto Transferido en USD es obligatorio y debe ser mayor a cero
		if ("".equals(txtMontoTransferido.getText()) || new BigDecimal(txtMontoTransferido.getText()).compareTo(BigDecimal.ZERO)== 0) {
			errores.add("El campo 'Monto Transferido en USD' es obligatorio y debe ser mayor a cero"); 
		} 
		  //El campo 'Entidad que realiza la Transacción' es obligatorio.
		if ("".equals(cmbEntidadRealizaTransac.getText())) 
			errores.add("El campo 'Entidad que realiza la Transacción' es obligatorio.");
		else {
			 //'El campo 'RUC de la Entidad que realiza la Transacción' es obligatorio cuando el campo 'Entidad que realiza la Transacción' es ...
			MidCatalogoItemEntidadTransaccion entidadItem = tipoEntidadTransaccion.get(cmbEntidadRealizaTransac.getSelectionIndex());
			// Every entity except "D" needs a RUC, checked with DimmCoreUtilsCommon.isValidRuc, a
			// different helper from the one used for the ordenante.
			if (!"D".equals(entidadItem.getCodigo())){
				if ("".equals(txtRucEntidad.getText()))
				{
					errores.add("El campo 'RUC de la Entidad que realiza la Transacción' es obligatorio cuando el campo 'Entidad que realiza la Transacción' es " + entidadItem.getDescripcion() );
				} else if (!DimmCoreUtilsCommon.isValidRuc(txtRucEntidad.getText())) 
					  
				{
					//El campo 'RUC de la Entidad que realiza la Transacción' no es un RUC válido.
					errores.add("El campo 'RUC de la Entidad que realiza la Transacción' no es un RUC válido.");
				}
			}
			  
		}
		
		// Both branches apply the same rule: an empty value is accepted, and a non-empty value
		// shorter than 15 characters is rejected.
		if (UtilFechas.validarFechaEnero2019(txtFechaCabecera.getText())) {
			if(!"".equalsIgnoreCase(txtNumExe.getText())){
				if (txtNumExe.getText().length() < 15) {
					errores.add("El campo 'No. formulario transacción exentas ISD' debe teber una longitud mayor o igual a 15");
				}	
			}
		} else {
			if (txtNumExe.getText().length() > 0) {
			 if (txtNumExe.getText().length() < 15) {
			 		errores.add("El campo 'No. formulario transacción exentas ISD' debe teber una longitud mayor o igual a 15");
			 	}
			}	
		}
		
		
		 //El campo 'Transacción normal o resultado de reverso es obligatorio.'
			if ("".equals(cmbTransacNormal.getText())) 
				errores.add("El campo 'Transacción normal o resultado de reverso es obligatorio.'");
		
		// A single dialog shows every message. Returning false keeps the Guardar handler from
		// calling validarDuplicados or saving.
		if(!errores.isEmpty()){
			DimmCoreUtils.desplegarError(errores);
			return false;
		} else {
			return true;   
		}
		
	 }
	 
	 /**
	  * Builds a new record from the widgets, without an id, which guardar assigns. Codes are
	  * mapped to the XML enum types, and a code outside the listed cases leaves that field unset.
	  * Empty texts are skipped and stay null.
	  */
	 private MidXmlTransaccionesFinalesCourier setearDatos(){
		 MidXmlTransaccionesFinalesCourier form = new MidXmlTransaccionesFinalesCourier();
		 if(!"".equals(cmbTipoCabecera.getText())){
			 MidCatalogoItemTipoTransaccion cabItem = tipoTransaccion.get(cmbTipoCabecera.getSelectionIndex());
			 if("E".equals(cabItem.getCodigo())){
				 form.setTipoTrx(TipoTrxType.E);
			 }else if("S".equals(cabItem.getCodigo())){
				 form.setTipoTrx(TipoTrxType.S);
			 }
		 }
		 form.setFechaTrx(txtFechaCabecera.getText());
		 
		 if(!"".equals(cmbTipoOrdEcu.getText())){
			 MidCatalogoItemTipoIdentificacionAV cabItem = tipoIdentifAV.get(cmbTipoOrdEcu.getSelectionIndex());
			 if("C".equals(cabItem.getCodigo())){
				 form.setTipoIdLoc(TipoIdLocType.C);
			 }else if("E".equals(cabItem.getCodigo())){
				 form.setTipoIdLoc(TipoIdLocType.E);
			 }else if("R".equals(cabItem.getCodigo())){
				 form.setTipoIdLoc(TipoIdLocType.R);
			 }else if("N".equals(cabItem.getCodigo())){
				 form.setTipoIdLoc(TipoIdLocType.N);
			 }
		 }
		 if(!"".equals(cmbEntidadRealizaTransac.getText())){
			 MidCatalogoItemEntidadTransaccion cabItem = tipoEntidadTransaccion.get(cmbEntidadRealizaTransac.getSelectionIndex());
			 if("D".equals(cabItem.getCodigo())){
				 form.setEntidadTrx(EntidadTrxType.D);
			 }else if("M".equals(cabItem.getCodigo())){
				 form.setEntidadTrx(EntidadTrxType.M);
			 }else if("T".equals(cabItem.getCodigo())){
				 form.setEntidadTrx(EntidadTrxType.T);
			 }
		 }
		 if(!"".equals(cmbTransImportacion.getText())){
			 MidCatalogoItemTransaccionXImportacion cabItem = tipoTransacXImportacion.get(cmbTransImportacion.getSelectionIndex());
			 if("AI".equals(cabItem.getCodigo())){
				 form.setTrxImp(TrxImpType.AI);
			 }else if("NI".equals(cabItem.getCodigo())){
				 form.setTrxImp(TrxImpType.NI);
			 }
		 }
		 form.setNumIdLoc(txtNumeroOrdEcu.getText());
		if (!"".equals(cmbProvinciaOrdEcu.getText())) {
			MidCatalogoItemProvincia provinciaItem = tipoProvincia.get(cmbProvinciaOrdEcu.getSelectionIndex());
			form.setProvLoc(provinciaItem.getSuperBancos());
		}
		// The canton is taken by index from the selected province's getCantones(). This relies on
		// the canton combo having been filled in that list's order, as both the province listener
		// and cargarDatos do.
		if (!"".equals(cmbCantonOrdEcu.getText())){
			MidCatalogoItemProvincia provinciaItem = tipoProvincia.get(cmbProvinciaOrdEcu.getSelectionIndex());
			MidCatalogoItemCanton cantonItem = provinciaItem.getCantones().get(cmbCantonOrdEcu.getSelectionIndex());
			form.setCantLoc(cantonItem.getSuperBancos());
		}
		 form.setDirLoc(txtDireccionOrdEcu.getText());
		if(!"".equals(txtTelefonoOrdEcu.getText())){
			 form.setTelfLoc(txtTelefonoOrdEcu.getText());
		 }
		 form.setNomExt(txtNombreOrdExt.getText());
		 if(!"".equals(cmbPaisOrigDestTransf.getText())){
			 MidCatalogoItemPais paisItem = tipoPais.get(cmbPaisOrigDestTransf.getSelectionIndex());
			 form.setPais(paisItem.getSuperBancos());
		 }
		 
		 if(!"".equals(cmbMotEconTransaccion.getText())){
			 MidCatalogoItemMotivoTransaccion item = tipoMotivoTrx.get(cmbMotEconTransaccion.getSelectionIndex());
			 form.setMotTrx(item.getSuperBancos());
		 }
		 if(!"".equals(cmbTransacNormal.getText())){
			 MidCatalogoItemTransaccionNormal item = tipoTransacNormal.get(cmbTransacNormal.getSelectionIndex());
			 if("N".equals(item.getCodigo())){
				 form.setRevTrx(RevTrxType.N);
			 }else if("R".equals(item.getCodigo())){
				 form.setRevTrx(RevTrxType.R);
			 }
		 }
		 if(!"".equals(cmbExcentoISD.getText())){
			 MidCatalogoItemExencionImpuesto item = tipoExcentoImp.get(cmbExcentoISD.getSelectionIndex());
			 form.setExent(item.getSuperBancos());
		 }
		 if(!"".equals(txtRucEntidad.getText())){
			 form.setRucEnt(txtRucEntidad.getText());
		 }
		 // A zero ISD or exempt amount is left null instead of stored as 0. Loading it later shows
		 // "0.00" through the null replacement in cargarDatos and llenarTabla.
		 if(!"".equals(txtImpSalidaDivisas.getText()) && new BigDecimal(txtImpSalidaDivisas.getText()).compareTo(BigDecimal.ZERO) != 0){
			 form.setIsd(new BigDecimal(txtImpSalidaDivisas.getText()));
		 }
		 if(!"".equals(txtMontoExcento.getText()) && new BigDecimal(txtMontoExcento.getText()).compareTo(BigDecimal.ZERO) != 0){
			 form.setMontoExent(new BigDecimal(txtMontoExcento.getText()));
		 }
		 if(!"".equals(txtMontoTransferido.getText())){
			 form.setMontoTrx(new BigDecimal(txtMontoTransferido.getText()));
		 }
		 if(!"".equals(this.txtContratoReaseguro.getText())){
			 form.setContReas(txtContratoReaseguro.getText());
		 }
		 if(!"".equals(txtNombreOrdEcu.getText())){
			 form.setRazSocialLoc(txtNombreOrdEcu.getText());
		 }
		 if(!"".equals(this.txtNoRegPagoBCE.getText())){
			 form.setRegisBce(this.txtNoRegPagoBCE.getText());
		 }
		 if(!"".equals(this.txtFechaRegPagoBCE.getText())){
			 form.setFechaBCE(this.txtFechaRegPagoBCE.getText());
		 }
		 // Stored upper-cased, although the key filter already limits what can be typed.
		 if(!"".equals(this.txtNumExe.getText())){
			 form.setNumExe(txtNumExe.getText().toUpperCase());
		 }
		 
		 return form;
	 }

		
	 
	  /**
	   * Insert when idCourier is zero, otherwise update that id. On update the new object is
	   * appended first and then the old one is removed at the selected row, so the edited record
	   * moves to the end of the list. The caller rebuilds the table afterwards.
	   */
	  private boolean guardar(MidXmlTransaccionesFinalesCourier datos) {
			try {
				
				if(idCourier == 0){
					idCourier=servicioTransaccionCourier.store(datos,idFormulario);
					listCourier.add(datos);
				}else{
					idCourier=servicioTransaccionCourier.storeUpdate(datos,idFormulario, idCourier);
					listCourier.add(datos);
					listCourier.remove(tbTransaccionesFinalesCourier.getSelectionIndex());
				}
				// Setting the returned id on the in-memory record keeps later row selection and
				// validarDuplicados self-skipping working without reloading from the service.
				datos.setIdTransC(idCourier);
				return true;
			} catch (Exception e) {
				// Returns false so the Guardar handler keeps the entered data on screen after the
				// error dialog.
				e.printStackTrace();
				DimmCoreUtils.desplegarError("Error al guardar el registro.", e);
				return false;
			}
		}
	  
	  /**
	   * Writes the stored records to a temporary file, validates it against the schema, then runs
	   * the service rules. The final XML is generated only when both pass. Otherwise the first 100
	   * schema findings or the rule findings are shown.
	   */
	  private void generarXml() {
			Collection<Critica> criticas = new ArrayList<Critica>();
			try {
					String path = servicioXml.guardarTemporal(idFormulario,1);
					ValidacionSchema validacionSchema = new ValidacionSchema();
					FileInputStream fileSource = new FileInputStream(path);
					analisis = validacionSchema.validarXmlCourier(fileSource);
					if (analisis.isAceptado()) {
						criticas = servicioValidacion.validarArchivo(path);
						if (criticas.isEmpty()) {
							
							//Obtenemos el mes de la declaracion.
							String mesDeclaracion  = String.valueOf((UtilFechas.obtenerMes(informante.getPeriodoFiscalComp())+1));
							if (mesDeclaracion.length() == 1){
								mesDeclaracion = "0" + mesDeclaracion;
							}
							servicioXml.generarXml(path,mesDeclaracion +String.valueOf(anioDeclaracion));
						}else{
							DimmComunUtils.desplegarCriticasDialog(criticas, true);
						}
					}
					else {
							criticas = CriticasUtils.extraer100Primeras(analisis);
							DimmComunUtils.desplegarCriticasDialog(criticas, true);
					}
			} catch (Exception e) 
			{
				e.printStackTrace();
				// Any failure, including a missing temporary file, ends here with a generic
				// message. The exception is printed for diagnosis.
				MessageBox messageBox = new MessageBox (window.getShell(), SWT.YES
	      				| SWT.ICON_ERROR);
				messageBox.setMessage("Error al guardar del archivo XML.");
				messageBox.open ();	
			}
							
		}
	  
	  /**
	   * Runs the same two-stage validation as generarXml and, only when both pass, starts
	   * MidReporteTalonAction with the period, the upper-cased RUC and the temporary path.
	   */
	  private void reporteTalon() {
		  Collection<Critica> criticas = new ArrayList<Critica>();	
		  try {
		  		String path = servicioXml.guardarTemporal(idFormulario,1);
				ValidacionSchema validacionSchema = new ValidacionSchema();
				FileInputStream fileSource = new FileInputStream(path);
				analisis = validacionSchema.validarXmlCourier(fileSource);
				if (analisis.isAceptado()) {
					criticas = servicioValidacion.validarArchivo(path);
					if (criticas.isEmpty()) {
							MidReporteTalonAction reporteTalon= new MidReporteTalonAction(idFormulario,ActivatorMid.getDefault().getWorkbench().getActiveWorkbenchWindow(),informante.getPeriodoFiscalComp(),informante.getNumeroRuc().toUpperCase(), 1, path);
							reporteTalon.run();
					}else{
							DimmComunUtils.desplegarCriticasDialog(criticas, true);
						}
					}
					else {
						criticas = CriticasUtils.extraer100Primeras(analisis);
						DimmComunUtils.desplegarCriticasDialog(criticas, true);
				}
			} catch (Exception e) {
				e.printStackTrace();
				MessageBox messageBox = new MessageBox (window.getShell(), SWT.YES
	      				| SWT.ICON_ERROR);
				messageBox.setMessage("Error al generar el Talon Resumen.");
				messageBox.open ();	
			}
		}

	  /**
	   * Precondition: validar has passed, so the country, type and identification-type combos have
	   * a selection; an index of -1 would throw here. Two records clash when date, identification
	   * number, country, transaction type and identification type all match. A match with the
	   * record being edited is skipped.
	   */
	  private boolean validarDuplicados (){
			//Si se esta editando no validar al mismo registro
		  	MidCatalogoItemPais item = tipoPais.get(cmbPaisOrigDestTransf.getSelectionIndex());
		  	MidCatalogoItemTipoTransaccion itemTipoTrx = tipoTransaccion.get(cmbTipoCabecera.getSelectionIndex());
		  	MidCatalogoItemTipoIdentificacionAV itemTipoIdf =  tipoIdentifAV.get(cmbTipoOrdEcu.getSelectionIndex());
			for(MidXmlTransaccionesFinalesCourier  midXmlTransaccionesFinalesCourier: listCourier){
				if(midXmlTransaccionesFinalesCourier.getFechaTrx().equals(txtFechaCabecera.getText()) && midXmlTransaccionesFinalesCourier.getNumIdLoc().equals(txtNumeroOrdEcu.getText()) && midXmlTransaccionesFinalesCourier.getPais().equals(item.getSuperBancos()) && 
						midXmlTransaccionesFinalesCourier.getTipoTrx().toString().equals(itemTipoTrx.getCodigo().toString()) && midXmlTransaccionesFinalesCourier.getTipoIdLoc().toString().equals(itemTipoIdf.getCodigo().toString())){
					// For a new record idCourier is zero while saved records carry positive ids,
					// so any match counts as a duplicate. When editing, only the record's own
					// entry is ignored.
					if(midXmlTransaccionesFinalesCourier.getIdTransC() == idCourier){
						continue;
					}else{
						return false;
					}
				}
			}
			return true;
		}

		
	/**
	 * Enables the exempt-form field only when the date passes validarFechaMayo2016, the exemption
	 * code is "01" and the formatted exempt amount exceeds fncMontoExento for that date. For
	 * example, with a threshold of 1000, 1000.00 locks it and 1000.01 unlocks it. The text is
	 * cleared in every case.
	 */
	public void bloqueoExentasISD (){
		if( cmbExcentoISD.getSelectionIndex() >= 0){
			MidCatalogoItemExencionImpuesto exentoItem = tipoExcentoImp.get(cmbExcentoISD.getSelectionIndex());
			String montoExt = DimmComunUtils.formatBigDecimal(txtMontoExcento.getText());
			String fechaTrx = txtFechaCabecera.getText();
			BigDecimal montoExento = UtilFechas.fncMontoExento(fechaTrx);
			if(UtilFechas.validarFechaMayo2016(fechaTrx) && "01".equals(exentoItem.getSuperBancos()) && new BigDecimal(montoExt).compareTo(montoExento) > 0){
				txtNumExe.setEnabled(true);
				txtNumExe.setText("");
			}else{
				txtNumExe.setEnabled(false);
				txtNumExe.setText("");
			}
		}else{
			txtNumExe.setEnabled(false);
			txtNumExe.setText("");
		}
	}
	
	
	
	/**
	 * Same conditions as bloqueoExentasISD, but the text is kept when the field qualifies, so a
	 * number loaded by cargarDatos stays visible. It is cleared only when the field is locked.
	 */
	public void bloqueoExentasCargaISD (){
		if( cmbExcentoISD.getSelectionIndex() >= 0){
			MidCatalogoItemExencionImpuesto exentoItem = tipoExcentoImp.get(cmbExcentoISD.getSelectionIndex());
			String montoExt = DimmComunUtils.formatBigDecimal(txtMontoExcento.getText());
			String fechaTrx = txtFechaCabecera.getText();
			BigDecimal montoExento = UtilFechas.fncMontoExento(fechaTrx);
			if(UtilFechas.validarFechaMayo2016(fechaTrx) && "01".equals(exentoItem.getSuperBancos()) && new BigDecimal(montoExt).compareTo(montoExento) > 0){
				txtNumExe.setEnabled(true);
			}else{
				txtNumExe.setEnabled(false);
				txtNumExe.setText("");
			}
		}else{
			txtNumExe.setEnabled(false);
			txtNumExe.setText("");
		}
	}
	
	
}
