/*
 * Builds an Eclipse Forms page where the user lists, adds, edits and deletes the final
 * transactions of one IFI declaration, then validates and exports the whole declaration as XML or
 * prints a summary slip. createFormContent loads the catalogs through cargarListas, builds a table
 * over listIFI and four collapsible input sections, and wires listeners that enable, clear or lock
 * dependent fields as choices change. Selecting a row runs cargarDatos to copy that record into
 * the widgets, while Guardar runs validar, validarDuplicados, setearDatos and guardar in that
 * order and then redraws the table with llenarTabla. Listeners and validation find a catalog item
 * by using a combo's selection index as an index into the matching catalog list. The field idIFI
 * carries the id of the record being edited, and 0 means a new record.
 */
package ec.gov.sri.dimm.mid.v01.page;
import com.swtdesigner.SWTResourceManager;
import ec.gov.sri.anexo.ifi.validacion.v01.xml.ClaseTarjCredType;
import ec.gov.sri.anexo.ifi.validacion.v01.xml.EntidadTrxType;
import ec.gov.sri.anexo.ifi.validacion.v01.xml.RevTrxType;
import ec.gov.sri.anexo.ifi.validacion.v01.xml.TipoIdLocType;
import ec.gov.sri.anexo.ifi.validacion.v01.xml.TipoTrxType;
import ec.gov.sri.anexo.ifi.validacion.v01.xml.TrxImpType;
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
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlFormularioIFI;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlTransaccionesFinalesIFI;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioFormularioIFI;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioGenerarXML;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioReversosIFI;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioTransFinalesIFI;
import ec.gov.sri.dimm.mid.validacion.MidCatalogoItemCanton;
import ec.gov.sri.dimm.mid.validacion.MidCatalogoItemClaseTarjeta;
import ec.gov.sri.dimm.mid.validacion.MidCatalogoItemEntidadTransaccion;
import ec.gov.sri.dimm.mid.validacion.MidCatalogoItemExencionImpuesto;
import ec.gov.sri.dimm.mid.validacion.MidCatalogoItemFormaPago;
import ec.gov.sri.dimm.mid.validacion.MidCatalogoItemInstitucionFinanciera;
import ec.gov.sri.dimm.mid.validacion.MidCatalogoItemMotivoTransaccion;
import ec.gov.sri.dimm.mid.validacion.MidCatalogoItemPais;
import ec.gov.sri.dimm.mid.validacion.MidCatalogoItemProvincia;
import ec.gov.sri.dimm.mid.validacion.MidCatalogoItemTarjetaCredito;
import ec.gov.sri.dimm.mid.validacion.MidCatalogoItemTipoIdentificacionAV;
import ec.gov.sri.dimm.mid.validacion.MidCatalogoItemTipoTransaccion;
import ec.gov.sri.dimm.mid.validacion.MidCatalogoItemTransaccionNormal;
import ec.gov.sri.dimm.mid.validacion.MidCatalogoItemTransaccionXImportacion;
import ec.gov.sri.dimm.mid.validacion.MidCatalogosFijosManager;
import ec.gov.sri.dimm.mid.validacion.MidCatalogosManager;
import ec.gov.sri.dimm.mid.validacion.servicios.MidServicioValidacionIFI;
import ec.gov.sri.dimm.mid.validacion.servicios.util.ValidacionSchema;
import ec.gov.sri.dimm.principal.factory.BeanFactory;
import ec.gov.sri.validacion.Analisis;
import ec.gov.sri.validacion.Critica;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.eclipse.jface.dialogs.MessageDialog;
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
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Form page that lists and edits the final transactions of the IFI form: the
 * transaction table, the header, ordering party and transaction sections, and
 * their buttons and listeners.
 */
public class MidFormularioPageIFITransaccionesFinales extends FormPage {

    /**
     * Transaction type of the header. Its selection index is read directly into tipoTransaccion by
     * the listeners, by validar and by setearDatos.
     */
    private Combo cmbTipoCabecera;
    private Text txtNumeroCabecera, txtFechaCabecera;
    private Text txtNombreOrdExt;
    private Text txtCodABA;
    private Text txtCodBIC;
    private Text txtNombreOrdEcu;
    private Combo cmbTipoOrdEcu;
    private Text txtDireccionOrdEcu;
    private Combo cmbProvinciaOrdEcu;
    private Combo cmbCantonOrdEcu;
    private Text txtNumeroOrdEcu;
    private Text txtTelefonoOrdEcu;
    /**
     * Expandable sections are created disabled and collapsed. They are opened together by Nuevo or
     * by a table selection, and closed together by Guardar, Cancelar and Eliminar.
     */
    private Section transaccionSection;
    private Combo cmbMotEconTransaccion;
    private Combo cmbFormaEntradaDivisas;
    private Combo cmbExcentoISD;
    private Text txtCodMoneda;
    private Text txtMontoExcento;
    private Text txtContratoReaseguro;
    private Table tbTransaccionesFinalesIFI;
    private Text txtRucEntidad;
    private Combo cmbEntidadRealizaTransac;
    private Combo cmbClaseTarjetaCredito;
    private Combo cmbTransacNormal;
    private Combo cmbEmisorTarjCredInt;
    private Combo cmbTipoTarjetaCredito;
    private Text txtMontoTransferido;
    private Text txtImpSalidaDivisas;
    private Text txtNoRegPagoBCE;
    private Text txtFechaRegPagoBCE;
    private Combo cmbPaisOrigDestTransf;
    private Combo cmbTransImportacion;

    /**
     * Ecuador-side ordering party section. It is toggled in step with cabSection,
     * ordenanteExtSection and transaccionSection.
     */
    private Section ordenanteEcuSection;
    /**
     * Hidden until a stored row is selected, so a delete always has a table selection to act on.
     */
    private Button btnEliminar;
    /**
     * Holds the BCE registration date field and its calendar button. Enabling it is what lets the
     * user reach the calendar, because the date text itself stays disabled.
     */
    private Composite composite3;
    private Section cabSection;

    /**
     * Id of the declaration whose transactions, reversal count and header are read and written
     * through the services, and which names the temporary XML file requests.
     */
    private int idFormulario = 0;
    /**
     * Id of the transaction being edited. limpiar sets it to 0 and a row selection sets it from
     * the record. guardar calls store when it is 0 and storeUpdate otherwise, and
     * validarDuplicados skips the record that has this id.
     */
    private int idIFI = 0;
    private String nombre = "";
    /**
     * Declaration header. Its periodoFiscal gives the declaration year and month. Its numTotalReg
     * is recomputed and saved after each save or delete, and its RUC is checked in validar and
     * passed to the slip report.
     */
    private MidXmlFormularioIFI informante = new MidXmlFormularioIFI();
    public BigDecimal totalActivos = BigDecimal.ZERO;
    /**
     * Fixed threshold used by bloqueoExentasISD and bloqueoExentasCargaISD when the date check
     * validarFechaEneAbr2016 accepts the transaction date. For example, an exempt amount of
     * 1000.25 is above it and enables txtNumExe, while 1000.24 is not.
     */
    public BigDecimal MONTO_EXENTO_ENE_2016 = new BigDecimal("1000.24");
    // servicios
    private final MidServicioTransFinalesIFI servicioTransaccionIFI = (MidServicioTransFinalesIFI) BeanFactory.getBean("servicioTransIFIMid");
    /**
     * Form service. It is used only to persist informante after numTotalReg changes.
     */
    private final MidServicioFormularioIFI servicioFormIfi = (MidServicioFormularioIFI) BeanFactory.getBean("servicioFormularioIfiMid");
    /**
     * Reversal service. Its item count for the declaration goes into numTotalReg together with the
     * transaction count.
     */
    private final MidServicioReversosIFI servicioReversosIfi = (MidServicioReversosIFI) BeanFactory.getBean("servicioReversoIFIMid");
    /**
     * Writes the declaration to a temporary XML file and later produces the final XML from that
     * path.
     */
    private final MidServicioGenerarXML servicioXml = (MidServicioGenerarXML) BeanFactory.getBean("servicioGenerarXmlMid");
    /**
     * Business-rule validation of the temporary XML. It runs only after the schema check accepts
     * the file.
     */
    private final MidServicioValidacionIFI servicioValidacion = (MidServicioValidacionIFI) BeanFactory.getBean("midServicioValidacion");
    // objeto para consultar la información del catálogo
    MidCatalogosFijosManager servicioCatalogoFijos = new MidCatalogosFijosManager();
    // objeto para consultar la información del catálogo
    MidCatalogosManager servicioCatlogo = new MidCatalogosManager();
    /**
     * Catalog lists that cargarListas fills. Combos that show a list without filtering list its
     * items in list order, so combo position i is list item i.
     */
    private List<MidCatalogoItemTipoTransaccion> tipoTransaccion = new ArrayList<MidCatalogoItemTipoTransaccion>();
    private List<MidCatalogoItemTipoIdentificacionAV> tipoIdentifAV = new ArrayList<MidCatalogoItemTipoIdentificacionAV>();
    private List<MidCatalogoItemClaseTarjeta> tipoClaseTarjeta = new ArrayList<MidCatalogoItemClaseTarjeta>();
    private List<MidCatalogoItemEntidadTransaccion> tipoEntidadTransaccion = new ArrayList<MidCatalogoItemEntidadTransaccion>();
    private List<MidCatalogoItemTransaccionNormal> tipoTransacNormal = new ArrayList<MidCatalogoItemTransaccionNormal>();
    private List<MidCatalogoItemTransaccionXImportacion> tipoTransacXImportacion = new ArrayList<MidCatalogoItemTransaccionXImportacion>();
    private List<MidCatalogoItemProvincia> tipoProvincia = new ArrayList<MidCatalogoItemProvincia>();
    private List<MidCatalogoItemPais> tipoPais = new ArrayList<MidCatalogoItemPais>();
    /**
     * Motive items valid for the declaration period, kept in the same order as the items of
     * cmbMotEconTransaccion. tipoMotivoTrxCompleto holds the whole catalog from which it is
     * filtered.
     */
    private List<MidCatalogoItemMotivoTransaccion> tipoMotivoTrx = new ArrayList<MidCatalogoItemMotivoTransaccion>();
    private List<MidCatalogoItemMotivoTransaccion> tipoMotivoTrxCompleto = new ArrayList<MidCatalogoItemMotivoTransaccion>();
    /**
     * Payment form items shown in cmbFormaEntradaDivisas. They are filtered from
     * tipoFormaPagoCompleto by the same start and end date rule as the motives.
     */
    private List<MidCatalogoItemFormaPago> tipoFormaPago = new ArrayList<MidCatalogoItemFormaPago>();
    private List<MidCatalogoItemFormaPago> tipoFormaPagoCompleto = new ArrayList<MidCatalogoItemFormaPago>();
    //listas para almacenar exento del Impuesto ISD mostradas según el catálago
    private List<MidCatalogoItemExencionImpuesto> tipoExcentoImp = new ArrayList<MidCatalogoItemExencionImpuesto>();
    //listas para almacenar exento del ISD en todo el catálago
    private List<MidCatalogoItemExencionImpuesto> tipoExcentoImpCompleto = new ArrayList<MidCatalogoItemExencionImpuesto>();
    //lista tipo de tarjeta de credito
    private List<MidCatalogoItemTarjetaCredito> tipoTarjetaCredito = new ArrayList<MidCatalogoItemTarjetaCredito>();
    //lista tipo de institucion financiera
    private List<MidCatalogoItemInstitucionFinanciera> tipoInstitucionFinanciera = new ArrayList<MidCatalogoItemInstitucionFinanciera>();
    /**
     * Currency codes, used as keys. validar only tests whether the typed code is a key, so the
     * values are not read here.
     */
    private Map<String, Object> mapaMonedas = new HashMap<String, Object>();
    private Section transFinalesSection;
    /**
     * Result of the last schema validation. generarXml, reporteTalon and validarParaXML each
     * overwrite it.
     */
    private Analisis analisis;
    /**
     * Workbench window captured at construction. Its shell is the parent of the message boxes
     * shown by the save, delete and XML actions.
     */
    private IWorkbenchWindow window = ActivatorMid.getDefault().getWorkbench().getActiveWorkbenchWindow();
    /**
     * In-memory copy of the declaration's transactions. Row i of the table is built from
     * listIFI.get(i), so the table selection index is also used as the list index by cargarDatos,
     * eliminar and guardar.
     */
    List<MidXmlTransaccionesFinalesIFI> listIFI = new ArrayList<MidXmlTransaccionesFinalesIFI>();
    private Section ordenanteExtSection;
    // Año de la declaracion
    private int anioDeclaracion;
    // Mes de la declaracion
    private int mesDeclaracion;
    private Text txtNumeroDAU;
    private Text txtNumExe;
    private Text txtNomEnt;

    /**
     * Attaches the page to the given editor and stores the declaration id, the form title and the
     * header used by every later step.
     */
    public MidFormularioPageIFITransaccionesFinales(FormEditor editor, String id, String title, int idFormulario, String nombre, MidXmlFormularioIFI informante) {
        super(editor, id, title);
        this.idFormulario = idFormulario;
        this.nombre = nombre;
        this.informante = informante;
    }

    /**
     * Same as the editor constructor but without attaching an editor. It stores the same three
     * values.
     */
    public MidFormularioPageIFITransaccionesFinales(String id, String title, int idFormulario, String nombre, MidXmlFormularioIFI informante) {
        super(id, title);
        this.idFormulario = idFormulario;
        this.nombre = nombre;
        this.informante = informante;

    }

	/**
	 * Create contents of the form.
	 * 
	 * @param managedForm
	 */
	@Override
	protected void createFormContent(IManagedForm managedForm) {
		// The whole build runs inside one try. Any exception is only printed, which can leave a
		// partly built page whose later widgets are null.
		try {
			FormToolkit toolkit = managedForm.getToolkit();
			ScrolledForm form = managedForm.getForm();
			form.setText(nombre);
			Composite body = form.getBody();
			body.setLayout(new ColumnLayout());
			body.setBackgroundMode(SWT.INHERIT_DEFAULT);
			toolkit.paintBordersFor(body);
			PlatformUI.getWorkbench().getHelpSystem().setHelp(form, "ec.gov.sri.dimm.mid.ayuda.midTransIfi");
			// Year and month of the declaration come from periodoFiscal. They must be known before
			// the period-filtered combos below are filled.
			anioDeclaracion = DateUtil.obtenerAnio(DateUtil.stringADateFecha(informante.getPeriodoFiscal()));
			mesDeclaracion = UtilFechas.obtenerMes(informante.getPeriodoFiscal());

			// Loads every catalog list. It must run before any combo is filled, because the fill
			// loops and the iterators created below read these lists.
			cargarListas();

			// True only for months 0 to 2 of 2008. It decides whether the identification type N
			// and province code 999 are offered, and validar recomputes the same flag from the
			// date.
			boolean periodoEneMar2008 = false;
			if (anioDeclaracion == 2008 && (mesDeclaracion == 0 || mesDeclaracion == 1 || mesDeclaracion == 2))
				periodoEneMar2008 = true;

			transFinalesSection = toolkit.createSection(body, Section.DESCRIPTION | Section.TITLE_BAR | ExpandableComposite.TWISTIE
					| ExpandableComposite.EXPANDED | ExpandableComposite.COMPACT | ExpandableComposite.CLIENT_INDENT | ExpandableComposite.FOCUS_TITLE);
			ColumnLayoutData cd_transFinalesSection = new ColumnLayoutData();
			cd_transFinalesSection.widthHint = 800;
			transFinalesSection.setLayoutData(cd_transFinalesSection);
			transFinalesSection.setForeground(SWTResourceManager.getColor(0, 0, 255));
			transFinalesSection.setText("Transacciones Finales");

			final Composite composite = new Composite(transFinalesSection, SWT.NONE);
			composite.setLayout(new GridLayout());
			toolkit.adapt(composite);
			transFinalesSection.setClient(composite);

			// Iterators are taken here over the lists that were just loaded and are used up later
			// when their combos are filled. The placeholder items created here are replaced on
			// each next().
			Iterator<MidCatalogoItemTipoTransaccion> itTipoTransaccion = tipoTransaccion.iterator();
			MidCatalogoItemTipoTransaccion tipoTransaccionItem = new MidCatalogoItemTipoTransaccion();

			Iterator<MidCatalogoItemPais> it = tipoPais.iterator();
			MidCatalogoItemPais item = new MidCatalogoItemPais();

			Iterator<MidCatalogoItemTipoIdentificacionAV> itTipoIdentfAV = tipoIdentifAV.iterator();
			MidCatalogoItemTipoIdentificacionAV tipoIdentfAVItem = new MidCatalogoItemTipoIdentificacionAV();

			Iterator<MidCatalogoItemInstitucionFinanciera> itIF = tipoInstitucionFinanciera.iterator();
			MidCatalogoItemInstitucionFinanciera itemIF = new MidCatalogoItemInstitucionFinanciera();

			Iterator<MidCatalogoItemEntidadTransaccion> itEntidadTra = tipoEntidadTransaccion.iterator();
			MidCatalogoItemEntidadTransaccion entidadTransItem = new MidCatalogoItemEntidadTransaccion();

			Composite composite_1 = new Composite(composite, SWT.NONE);
			GridData gd_composite_1 = new GridData(888, -1);
			gd_composite_1.horizontalAlignment = SWT.FILL;
			composite_1.setLayoutData(gd_composite_1);
			GridLayout gridLayout_2 = new GridLayout();
			composite_1.setLayout(gridLayout_2);
			toolkit.adapt(composite_1);

			Group group_2 = new Group(composite_1, SWT.NONE);
			group_2.setLayoutData(new GridData(697, -1));
			group_2.setLayout(new GridLayout());
			toolkit.adapt(group_2);

			// FULL_SELECTION lets a click anywhere in the row select it. The selection index is
			// then used to read listIFI.
			tbTransaccionesFinalesIFI = toolkit.createTable(group_2, SWT.FULL_SELECTION);
			tbTransaccionesFinalesIFI.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// If no row is selected the index is -1, listIFI.get throws, and the catch
					// below only prints it, so the form is left as it was.
					int itemSelecionado = tbTransaccionesFinalesIFI.getSelectionIndex();
					try {
						MidXmlTransaccionesFinalesIFI ifi = listIFI.get(itemSelecionado);
						idIFI = ifi.getIdTransIfi();
						// Only records with a positive id are loaded. guardar gives every stored
						// record its id, so a record whose id is still 0 is not opened.
						if (idIFI > 0) {
							btnEliminar.setVisible(true);
							// limpiar runs first so fields the record lacks end up empty. It also
							// resets idIFI, which cargarDatos then sets back from the record.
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
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});

			tbTransaccionesFinalesIFI.setLinesVisible(true);
			tbTransaccionesFinalesIFI.setHeaderVisible(true);
			GridData gd_tbTransaccionesFinalesIFI = new GridData(SWT.RIGHT, SWT.FILL, true, true, 1, 1);
			gd_tbTransaccionesFinalesIFI.heightHint = 100;
			gd_tbTransaccionesFinalesIFI.widthHint = 659;
			tbTransaccionesFinalesIFI.setLayoutData(gd_tbTransaccionesFinalesIFI);

			// Seven columns, in the order llenarTabla writes texts 0 to 6: row number, type,
			// identification, motive, transferred amount, exempt amount and ISD.
			TableColumn newColumnTableColumn = new TableColumn(tbTransaccionesFinalesIFI, SWT.CENTER);
			newColumnTableColumn.setAlignment(SWT.CENTER);
			newColumnTableColumn.setWidth(36);
			newColumnTableColumn.setText("Nº");

			TableColumn newColumnTableColumn_2 = new TableColumn(tbTransaccionesFinalesIFI, SWT.NONE);
			newColumnTableColumn_2.setWidth(97);
			newColumnTableColumn_2.setText("Tipo Transacción");

			TableColumn newColumnTableColumn_1 = new TableColumn(tbTransaccionesFinalesIFI, SWT.CENTER);
			newColumnTableColumn_1.setAlignment(SWT.RIGHT);
			newColumnTableColumn_1.setWidth(176);
			newColumnTableColumn_1.setText("Identificación Ordenante Ecuador");

			TableColumn newColumnTableColumn_3 = new TableColumn(tbTransaccionesFinalesIFI, SWT.NONE);
			newColumnTableColumn_3.setWidth(100);
			newColumnTableColumn_3.setText("Motivo Económico");

			TableColumn newColumnTableColumn_4 = new TableColumn(tbTransaccionesFinalesIFI, SWT.NONE);
			newColumnTableColumn_4.setWidth(105);
			newColumnTableColumn_4.setText("Monto Transferido");

			TableColumn newColumnTableColumn_5 = new TableColumn(tbTransaccionesFinalesIFI, SWT.NONE);
			newColumnTableColumn_5.setWidth(100);
			newColumnTableColumn_5.setText("Monto Exento");

			TableColumn newColumnTableColumn_6 = new TableColumn(tbTransaccionesFinalesIFI, SWT.NONE);
			newColumnTableColumn_6.setWidth(57);
			newColumnTableColumn_6.setText("ISD");

			Composite composite_4 = new Composite(composite_1, SWT.NONE);
			GridLayout gridLayout_6 = new GridLayout();
			gridLayout_6.numColumns = 4;
			composite_4.setLayout(gridLayout_6);
			toolkit.adapt(composite_4);

			// Starts a new record. limpiar resets idIFI to 0, so the next Guardar stores a new
			// record instead of updating one.
			Button btnNuevo = new Button(composite_4, SWT.NONE);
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

			// Eliminar asks for confirmation inside eliminar. The form is cleared and the sections
			// closed afterwards whether the user confirms or not.
			btnEliminar = new Button(composite_4, SWT.NONE);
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

			// validarParaXML writes and checks a temporary XML. If it passes, generarXml writes
			// and checks the file again before producing the final XML.
			Button btnGuardarXml = new Button(composite_4, SWT.NONE);
			btnGuardarXml.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					if (validarParaXML()) {
						generarXml();
					}
				}
			});
			toolkit.adapt(btnGuardarXml, true, true);
			btnGuardarXml.setText("Guardar XML");

			// Builds and validates the temporary XML, then runs the summary slip report if no
			// errors are found.
			Button btnTalonResumen = new Button(composite_4, SWT.NONE);
			btnTalonResumen.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					reporteTalon();
				}
			});
			toolkit.adapt(btnTalonResumen, true, true);
			btnTalonResumen.setText("Talón Resumen");

			// Header section. It starts disabled so no field can be edited before Nuevo or a row
			// selection.
			cabSection = toolkit.createSection(composite, ExpandableComposite.TWISTIE | Section.TITLE_BAR
					| ExpandableComposite.COMPACT | ExpandableComposite.CLIENT_INDENT | ExpandableComposite.FOCUS_TITLE);
			cabSection.setEnabled(false);
			GridData gd_cabSection = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
			gd_cabSection.widthHint = 824;
			cabSection.setLayoutData(gd_cabSection);
			cabSection.setActiveToggleColor(SWTResourceManager.getColor(0, 0, 160));
			cabSection.setForeground(SWTResourceManager.getColor(0, 0, 255));
			cabSection.setText("Cabecera de la Transacción:");
			final Composite composite_5 = new Composite(cabSection, SWT.NONE);
			GridLayout gridLayout_1 = new GridLayout();
			composite_5.setLayout(gridLayout_1);
			cabSection.setClient(composite_5);
			toolkit.adapt(composite_5);
			// Help context ids tie each widget to a topic in the workbench help system.
			PlatformUI.getWorkbench().getHelpSystem().setHelp(composite_5, "ec.gov.sri.dimm.mid.ayuda.midCabTransIfi");

			Group group = new Group(composite_5, SWT.NONE);
			group.setLayoutData(new GridData(711, -1));
			group.setLayout(new GridLayout());
			toolkit.adapt(group);

			// Four-column grid of label and field pairs. The empty labels added at the end fill
			// the cells left over.
			Composite composite_9 = new Composite(group, SWT.NONE);
			composite_9.setLayoutData(new GridData(588, 85));
			GridLayout gridLayout_7 = new GridLayout();
			gridLayout_7.numColumns = 4;
			composite_9.setLayout(gridLayout_7);
			toolkit.adapt(composite_9);

			toolkit.createLabel(composite_9, "Tipo:", SWT.NONE);

			// Read-only, so any selection is one of the listed items, and its index matches
			// tipoTransaccion.
			cmbTipoCabecera = new Combo(composite_9, SWT.READ_ONLY);
			cmbTipoCabecera.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					MidCatalogoItemTipoTransaccion tipoTrxItem = tipoTransaccion.get(cmbTipoCabecera.getSelectionIndex());
					// Type S enables the exemption combo and the exempt amount. Any other type
					// locks them. Both branches clear the exemption choice and reset the amount to
					// 0.00, so no old exemption survives a type change.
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
					// The motive combo is rebuilt on every type change, which also drops the
					// current motive selection.
					llenarMotivoEconomico();
				}

				// Reloads the full motive catalog from servicioCatlogo and refills
				// cmbMotEconTransaccion and tipoMotivoTrx together, so that combo position and
				// list index stay the same.
				private void llenarMotivoEconomico() {
					tipoMotivoTrxCompleto = servicioCatlogo.obtenerMotivoTransaccion();
					tipoMotivoTrx.clear();

					cmbMotEconTransaccion.removeAll();
					String motivo = "";
					for (MidCatalogoItemMotivoTransaccion tipoMotEconomicoMod : tipoMotivoTrxCompleto) {
						int anioInicio = DateUtil.obtenerAnio(DateUtil.stringADateFecha(tipoMotEconomicoMod.getFechaInicio()));
						// Unlike the fill done when the page is built, only the start year is
						// compared here. An item starting in month 6 of 2015 is therefore offered
						// here for a declaration in month 2 of 2015.
						if (anioDeclaracion >= anioInicio) {
							motivo = tipoMotEconomicoMod.getSuperBancos() + " - " + tipoMotEconomicoMod.getDescripcion().toUpperCase();
							// An empty end date means the item has no end, so it is added at once.
							if ("".equals(tipoMotEconomicoMod.getFechaFin())) {
								cmbMotEconTransaccion.add(motivo);
								tipoMotivoTrx.add(tipoMotEconomicoMod);
								continue;
							}
							int anioFin = DateUtil.obtenerAnio(DateUtil.stringADateFecha(tipoMotEconomicoMod.getFechaFin()));
							int mesFin = UtilFechas.obtenerMes(tipoMotEconomicoMod.getFechaFin());
							// The end month is inclusive. With an end of month 5 of 2020, a
							// declaration in month 5 of 2020 passes and one in month 6 does not.
							if (anioDeclaracion < anioFin || (anioDeclaracion == anioFin && mesDeclaracion <= mesFin)) {
								cmbMotEconTransaccion.add(motivo);
								tipoMotivoTrx.add(tipoMotEconomicoMod);
							}
						}
					}
				}
			});
			// Type combo items are added in list order as code and description, so a selection
			// index reads the same item from tipoTransaccion.
			while (itTipoTransaccion.hasNext()) {
				tipoTransaccionItem = itTipoTransaccion.next();
				cmbTipoCabecera.add(tipoTransaccionItem.getCodigo() + " - " + tipoTransaccionItem.getDescripcion());
			}
			toolkit.adapt(cmbTipoCabecera, true, true);
			GridData gd_cmbTipoCabecera = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
			gd_cmbTipoCabecera.widthHint = 149;
			cmbTipoCabecera.setLayoutData(gd_cmbTipoCabecera);
			PlatformUI.getWorkbench().getHelpSystem().setHelp(cmbTipoCabecera, "ec.gov.sri.dimm.mid.ayuda.tipoTransIfi");

			toolkit.createLabel(composite_9, "Fecha:", SWT.NONE);

			Composite composite_2 = new Composite(composite_9, SWT.NONE);
			GridLayout gridLayout = new GridLayout();
			gridLayout.numColumns = 2;
			composite_2.setLayout(gridLayout);
			toolkit.adapt(composite_2);

			// Disabled, so the date is entered only through the calendar button. cargarDatos and
			// limpiar set it directly.
			txtFechaCabecera = toolkit.createText(composite_2, null, SWT.NONE);
			txtFechaCabecera.setEnabled(false);
			// Ten characters hold the date text that the calendar writes.
			txtFechaCabecera.setTextLimit(10);
			txtFechaCabecera.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

			// Opens the calendar dialog on the page shell, with the header date field as its
			// target.
			Button btnFechaCabTrans = toolkit.createButton(composite_2, "...", SWT.NONE);
			btnFechaCabTrans.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					mostrarCalendario(composite.getShell(), txtFechaCabecera);
				}
			});

			toolkit.createLabel(composite_9, "Número:", SWT.NONE);
			PlatformUI.getWorkbench().getHelpSystem().setHelp(txtFechaCabecera, "ec.gov.sri.dimm.mid.ayuda.fechaTransIfi");

			txtNumeroCabecera = toolkit.createText(composite_9, null, SWT.RIGHT);
			// Upper-cases every inserted text, whether typed or pasted, before it reaches the
			// field.
			txtNumeroCabecera.addVerifyListener(new VerifyListener() {
				public void verifyText(VerifyEvent e) {
					e.text = e.text.toUpperCase();
				}
			});
			// Gaining focus selects all the text so that typing replaces it. Losing focus removes
			// every space, so "A 12 3" becomes "A123".
			txtNumeroCabecera.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
					txtNumeroCabecera.setSelection(0, txtNumeroCabecera.getText().length());
				}

				@Override
				public void focusLost(FocusEvent e) {
					txtNumeroCabecera.setText(txtNumeroCabecera.getText().replaceAll(" ", "").trim());
				}
			});
			txtNumeroCabecera.setTextLimit(20);
			txtNumeroCabecera.setLayoutData(new GridData(163, -1));
			PlatformUI.getWorkbench().getHelpSystem().setHelp(txtNumeroCabecera, "ec.gov.sri.dimm.mid.ayuda.numeroTransIfi");
			new Label(composite_9, SWT.NONE);
			new Label(composite_9, SWT.NONE);

			// Ecuador ordering party section. Its fields feed the identification checks in validar
			// and the location fields of the record.
			ordenanteEcuSection = toolkit.createSection(composite, ExpandableComposite.TWISTIE | Section.TITLE_BAR
					| ExpandableComposite.COMPACT | ExpandableComposite.CLIENT_INDENT | ExpandableComposite.FOCUS_TITLE);
			ordenanteEcuSection.setEnabled(false);
			GridData gd_ordenanteEcuSection = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
			gd_ordenanteEcuSection.widthHint = 831;
			ordenanteEcuSection.setLayoutData(gd_ordenanteEcuSection);
			ordenanteEcuSection.setForeground(SWTResourceManager.getColor(0, 0, 255));
			ordenanteEcuSection.setText("Identificación del Ordenante o Beneficiario en el Ecuador");

			final Composite composite_1_3 = new Composite(ordenanteEcuSection, SWT.NONE);
			composite_1_3.setLayout(new GridLayout());
			toolkit.adapt(composite_1_3);
			ordenanteEcuSection.setClient(composite_1_3);
			PlatformUI.getWorkbench().getHelpSystem().setHelp(composite_1_3, "ec.gov.sri.dimm.mid.ayuda.midEcuTransIfi");

			Group group_1 = new Group(composite_1_3, SWT.NONE);
			group_1.setLayoutData(new GridData(742, -1));
			GridLayout gridLayout_8 = new GridLayout();
			group_1.setLayout(gridLayout_8);
			toolkit.adapt(group_1);

			Composite composite_7 = toolkit.createComposite(group_1, SWT.NONE);
			composite_7.setRedraw(true);
			composite_7.setLayoutData(new GridData(697, -1));
			GridLayout gridLayout_3 = new GridLayout();
			gridLayout_3.numColumns = 4;
			composite_7.setLayout(gridLayout_3);
			toolkit.paintBordersFor(composite_7);

			Label tipoIdLabel = new Label(composite_7, SWT.NONE);
			toolkit.adapt(tipoIdLabel, true, true);
			tipoIdLabel.setText("Tipo:");

			cmbTipoOrdEcu = new Combo(composite_7, SWT.READ_ONLY);
			// The identification type sets the number field: C limits it to 10 characters, R and
			// any other type to 13, and N writes the fixed text NA, limits it to 2 and locks it.
			// Every branch except N clears the current number.
			cmbTipoOrdEcu.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					MidCatalogoItemTipoIdentificacionAV tipoIdentifItem = tipoIdentifAV.get(cmbTipoOrdEcu.getSelectionIndex());
					txtNumeroOrdEcu.setEnabled(true);
					if ("C".equals(tipoIdentifItem.getCodigo())) {
						txtNumeroOrdEcu.setText("");
						txtNumeroOrdEcu.setTextLimit(10);
					} else if ("R".equals(tipoIdentifItem.getCodigo())) {
						txtNumeroOrdEcu.setText("");
						txtNumeroOrdEcu.setTextLimit(13);
					} else if ("N".equals(tipoIdentifItem.getCodigo())) {
						txtNumeroOrdEcu.setText("NA");
						txtNumeroOrdEcu.setTextLimit(2);
						txtNumeroOrdEcu.setEnabled(false);
					} else {
						txtNumeroOrdEcu.setText("");
						txtNumeroOrdEcu.setTextLimit(13);
					}
				}
			});

			// Code N is listed only for the first three months of 2008. In any other period the
			// entry is skipped, which leaves one item fewer in the combo than in tipoIdentifAV.
			while (itTipoIdentfAV.hasNext()) {
				tipoIdentfAVItem = itTipoIdentfAV.next();
				if ("N".equals(tipoIdentfAVItem.getCodigo()) && !periodoEneMar2008)
					continue;
				cmbTipoOrdEcu.add(tipoIdentfAVItem.getCodigo() + " - " + tipoIdentfAVItem.getDescripcion());
			}
			toolkit.adapt(cmbTipoOrdEcu, true, true);
			cmbTipoOrdEcu.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			PlatformUI.getWorkbench().getHelpSystem().setHelp(cmbTipoOrdEcu, "ec.gov.sri.dimm.mid.ayuda.tipoInfoEcuIfi");

			toolkit.createLabel(composite_7, "Número:", SWT.NONE);

			txtNumeroOrdEcu = toolkit.createText(composite_7, null, SWT.NONE);
			txtNumeroOrdEcu.setTextLimit(13);
			txtNumeroOrdEcu.addVerifyListener(new VerifyListener() {
				public void verifyText(VerifyEvent e) {
					e.text = e.text.toUpperCase();
				}
			});
			// Key filter for the number. Function keys always pass. Type E accepts characters that
			// DimmComunUtils.isPasaport allows, and R or C accept only numeric characters. With no
			// type selected, or another type, every key passes.
			txtNumeroOrdEcu.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					if (DimmComunUtils.isFunctionKey(e.keyCode))
						e.doit = true;
					else if (cmbTipoOrdEcu.getSelectionIndex() >= 0) {
						MidCatalogoItemTipoIdentificacionAV tipoIdentifItem = tipoIdentifAV.get(cmbTipoOrdEcu.getSelectionIndex());
						if ("E".equalsIgnoreCase(tipoIdentifItem.getCodigo()))
							e.doit = DimmComunUtils.isPasaport(e.character);
						else if ("R".equalsIgnoreCase(tipoIdentifItem.getCodigo()) || "C".equalsIgnoreCase(tipoIdentifItem.getCodigo()))
							e.doit = DimmComunUtils.isNumeric(e.character);
					}
				}
			});
			txtNumeroOrdEcu.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			PlatformUI.getWorkbench().getHelpSystem().setHelp(txtNumeroOrdEcu, "ec.gov.sri.dimm.mid.ayuda.numInfoEcuTransIfi");

			toolkit.createLabel(composite_7, "Nombre:", SWT.NONE);

			txtNombreOrdEcu = toolkit.createText(composite_7, null, SWT.NONE);
			txtNombreOrdEcu.addVerifyListener(new VerifyListener() {
				public void verifyText(VerifyEvent e) {
					e.text = e.text.toUpperCase();
				}
			});
			// Name and address accept up to 150 characters and are upper-cased on entry.
			txtNombreOrdEcu.setTextLimit(150);
			txtNombreOrdEcu.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
			PlatformUI.getWorkbench().getHelpSystem().setHelp(txtNombreOrdEcu, "ec.gov.sri.dimm.mid.ayuda.nombreInfoEcuTransIfi");

			toolkit.createLabel(composite_7, "Dirección:", SWT.NONE);

			txtDireccionOrdEcu = toolkit.createText(composite_7, null, SWT.NONE);
			txtDireccionOrdEcu.addVerifyListener(new VerifyListener() {
				public void verifyText(VerifyEvent e) {
					e.text = e.text.toUpperCase();
				}
			});
			txtDireccionOrdEcu.setTextLimit(150);
			txtDireccionOrdEcu.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
			PlatformUI.getWorkbench().getHelpSystem().setHelp(txtDireccionOrdEcu, "ec.gov.sri.dimm.mid.ayuda.direcInfoEcuTransIfi");

			toolkit.createLabel(composite_7, "Provincia:", SWT.NONE);

			cmbProvinciaOrdEcu = new Combo(composite_7, SWT.READ_ONLY);
			// Each province is stored on the combo with setData under its name and found again by
			// the current text. Its cantons are then listed in catalog order and stored by name
			// the same way.
			cmbProvinciaOrdEcu.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					MidCatalogoItemProvincia provincia = (MidCatalogoItemProvincia) cmbProvinciaOrdEcu.getData(cmbProvinciaOrdEcu.getText());
					// The canton selection is cleared before its items are removed, so no canton
					// from an earlier province stays chosen.
					cmbCantonOrdEcu.clearSelection();
					cmbCantonOrdEcu.removeAll();
					if (provincia != null) {
						for (MidCatalogoItemCanton canton : provincia.getCantones()) {
							cmbCantonOrdEcu.add(canton.getNombre());
							cmbCantonOrdEcu.setData(canton.getNombre(), canton);
						}
					}
				}
			});

			// Province code 999 is offered only for the first three months of 2008. The other
			// provinces are stored under their names for the listener above.
			for (MidCatalogoItemProvincia provincia : tipoProvincia) {
				if ("999".equals(provincia.getCodigo().trim()) && !periodoEneMar2008)
					continue;
				cmbProvinciaOrdEcu.add(provincia.getNombre());
				cmbProvinciaOrdEcu.setData(provincia.getNombre(), provincia);
			}

			toolkit.adapt(cmbProvinciaOrdEcu, true, true);
			cmbProvinciaOrdEcu.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			PlatformUI.getWorkbench().getHelpSystem().setHelp(cmbProvinciaOrdEcu, "ec.gov.sri.dimm.mid.ayuda.provInfoEcuTransIfi");

			toolkit.createLabel(composite_7, "Teléfono:", SWT.NONE);

			txtTelefonoOrdEcu = toolkit.createText(composite_7, null, SWT.NONE);
			// Only numeric characters are accepted, except for keys that
			// DimmComunUtils.isFunctionKeyCP treats as function keys. validar later checks the
			// lengths 7, 9 and 10.
			txtTelefonoOrdEcu.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					if (!DimmComunUtils.isFunctionKeyCP(e.keyCode)) {
						e.doit = DimmComunUtils.isNumeric(e.character);
					} else {
						e.doit = true;
					}
				}
			});

			txtTelefonoOrdEcu.setTextLimit(10);
			txtTelefonoOrdEcu.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			PlatformUI.getWorkbench().getHelpSystem().setHelp(txtTelefonoOrdEcu, "ec.gov.sri.dimm.mid.ayuda.telfInfoEcuTransIfi");

			toolkit.createLabel(composite_7, "Cantón:", SWT.NONE);

			// Starts empty. It is filled only by the province listener or by cargarDatos.
			cmbCantonOrdEcu = new Combo(composite_7, SWT.READ_ONLY);
			toolkit.adapt(cmbCantonOrdEcu, true, true);
			cmbCantonOrdEcu.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			PlatformUI.getWorkbench().getHelpSystem().setHelp(cmbCantonOrdEcu, "ec.gov.sri.dimm.mid.ayuda.cantonInfoEcuTransIfi");
			new Label(composite_7, SWT.NONE);
			new Label(composite_7, SWT.NONE);

			// Foreign ordering party section: name, BIC and ABA codes, and the origin or
			// destination country.
			ordenanteExtSection = toolkit.createSection(composite, ExpandableComposite.TWISTIE | Section.TITLE_BAR
					| ExpandableComposite.COMPACT | ExpandableComposite.CLIENT_INDENT | ExpandableComposite.FOCUS_TITLE);
			ordenanteExtSection.setEnabled(false);
			GridData gd_ordenanteExtSection = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
			gd_ordenanteExtSection.widthHint = 744;
			ordenanteExtSection.setLayoutData(gd_ordenanteExtSection);
			ordenanteExtSection.setForeground(SWTResourceManager.getColor(0, 0, 255));
			ordenanteExtSection.setActiveToggleColor(SWTResourceManager.getColor(0, 0, 160));
			ordenanteExtSection.setText("Identificación del Ordenante o Beneficiario en el Exterior");

			Composite composite_5_2 = new Composite(ordenanteExtSection, SWT.NONE);
			composite_5_2.setLayout(new GridLayout());
			toolkit.adapt(composite_5_2);
			ordenanteExtSection.setClient(composite_5_2);
			PlatformUI.getWorkbench().getHelpSystem().setHelp(composite_5_2, "ec.gov.sri.dimm.mid.ayuda.midExtTransIfi");

			Group group_4 = new Group(composite_5_2, SWT.NONE);
			group_4.setLayoutData(new GridData(729, 146));
			group_4.setLayout(new GridLayout());
			toolkit.adapt(group_4);

			Composite composite_9_2 = new Composite(group_4, SWT.NONE);
			composite_9_2.setRedraw(true);
			GridData gd_composite_9_2 = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
			gd_composite_9_2.heightHint = 138;
			gd_composite_9_2.widthHint = 703;
			composite_9_2.setLayoutData(gd_composite_9_2);
			GridLayout gridLayout_15 = new GridLayout();
			gridLayout_15.verticalSpacing = 11;
			gridLayout_15.numColumns = 2;
			composite_9_2.setLayout(gridLayout_15);
			toolkit.adapt(composite_9_2);

			toolkit.createLabel(composite_9_2, "Nombre: ", SWT.NONE);

			txtNombreOrdExt = toolkit.createText(composite_9_2, null, SWT.NONE);
			txtNombreOrdExt.addVerifyListener(new VerifyListener() {
				public void verifyText(VerifyEvent e) {
					e.text = e.text.toUpperCase();
				}
			});
			txtNombreOrdExt.setTextLimit(150);
			txtNombreOrdExt.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			PlatformUI.getWorkbench().getHelpSystem().setHelp(txtNombreOrdExt, "ec.gov.sri.dimm.mid.ayuda.nombreInfoExtTransIfi");

			toolkit.createLabel(composite_9_2, "Código BIC Institución Financiera:", SWT.NONE);

			txtCodBIC = toolkit.createText(composite_9_2, null, SWT.NONE);
			txtCodBIC.addVerifyListener(new VerifyListener() {
				public void verifyText(VerifyEvent e) {
					e.text = e.text.toUpperCase();
				}
			});
			// The BIC field takes at most 11 characters and the ABA field at most 21. Both are
			// upper-cased, and setearDatos stores them only when they are not empty.
			txtCodBIC.setTextLimit(11);
			txtCodBIC.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			PlatformUI.getWorkbench().getHelpSystem().setHelp(txtCodBIC, "ec.gov.sri.dimm.mid.ayuda.codBicExtTransIfi");

			toolkit.createLabel(composite_9_2, "Código ABA Institución Financiera:", SWT.NONE);

			txtCodABA = toolkit.createText(composite_9_2, null, SWT.NONE);
			txtCodABA.addVerifyListener(new VerifyListener() {
				public void verifyText(VerifyEvent e) {
					e.text = e.text.toUpperCase();
				}
			});
			txtCodABA.setTextLimit(21);
			txtCodABA.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			PlatformUI.getWorkbench().getHelpSystem().setHelp(txtCodABA, "ec.gov.sri.dimm.mid.ayuda.codAbaExtTransIfi");

			toolkit.createLabel(composite_9_2, "País de Origen / destino de la transferencia:", SWT.NONE);

			// Countries are listed as catalog code and name in tipoPais order. setearDatos and
			// cargarDatos match them by that position.
			cmbPaisOrigDestTransf = new Combo(composite_9_2, SWT.READ_ONLY);
			while (it.hasNext()) {
				item = it.next();
				cmbPaisOrigDestTransf.add(item.getSuperBancos() + " - " + item.getNombre());
			}
			toolkit.adapt(cmbPaisOrigDestTransf, true, true);
			cmbPaisOrigDestTransf.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			PlatformUI.getWorkbench().getHelpSystem().setHelp(cmbPaisOrigDestTransf, "ec.gov.sri.dimm.mid.ayuda.paisExtTransIfi");

			// Transaction details section. Most of the dependent enabling on the page happens
			// between these widgets.
			transaccionSection = toolkit.createSection(composite, ExpandableComposite.TWISTIE | Section.TITLE_BAR
					| ExpandableComposite.COMPACT | ExpandableComposite.CLIENT_INDENT | ExpandableComposite.FOCUS_TITLE);
			transaccionSection.setEnabled(false);
			GridData gd_transaccionSection = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
			gd_transaccionSection.widthHint = 858;
			transaccionSection.setLayoutData(gd_transaccionSection);
			transaccionSection.setForeground(SWTResourceManager.getColor(0, 0, 255));
			transaccionSection.setText("Información de la Transacción");

			Composite composite_1_3_1 = new Composite(transaccionSection, SWT.NONE);
			composite_1_3_1.setLayout(new GridLayout());
			toolkit.adapt(composite_1_3_1);
			transaccionSection.setClient(composite_1_3_1);
			PlatformUI.getWorkbench().getHelpSystem().setHelp(composite_1_3_1, "ec.gov.sri.dimm.mid.ayuda.midInfoTransIfi");

			Group group_1_1 = new Group(composite_1_3_1, SWT.NONE);
			group_1_1.setLayoutData(new GridData(853, -1));
			group_1_1.setLayout(new GridLayout());
			toolkit.adapt(group_1_1);

			Composite composite_7_1 = toolkit.createComposite(group_1_1, SWT.NONE);
			GridData gd_composite_7_1 = new GridData(835, -1);
			gd_composite_7_1.horizontalAlignment = SWT.FILL;
			composite_7_1.setLayoutData(gd_composite_7_1);
			GridLayout gridLayout_4 = new GridLayout();
			gridLayout_4.numColumns = 4;
			composite_7_1.setLayout(gridLayout_4);
			composite_7_1.setRedraw(true);
			toolkit.paintBordersFor(composite_7_1);

			Label motivoLabel = new Label(composite_7_1, SWT.WRAP);
			motivoLabel.setLayoutData(new GridData(89, -1));
			toolkit.adapt(motivoLabel, true, true);
			motivoLabel.setText("Motivo Económico de la Transacción :");

			// Initial motive filter. An item is offered when its start year and month are not
			// after the declaration and its end, if any, is not before it. For example, with a
			// start in 2016 month 4 and an end in 2019 month 11, a declaration in 2017 month 7
			// passes and one in 2020 month 0 fails.
			cmbMotEconTransaccion = new Combo(composite_7_1, SWT.READ_ONLY);
			cmbMotEconTransaccion.removeAll();
			tipoMotivoTrx.clear();
			for (MidCatalogoItemMotivoTransaccion tipoMotEconomicoMod : tipoMotivoTrxCompleto) {
				int anioInicio = DateUtil.obtenerAnio(DateUtil.stringADateFecha(tipoMotEconomicoMod.getFechaInicio()));
				int mesInicio = UtilFechas.obtenerMes(tipoMotEconomicoMod.getFechaInicio());
				if (anioDeclaracion > anioInicio || (anioDeclaracion == anioInicio && mesDeclaracion >= mesInicio)) {

					if ("".equals(tipoMotEconomicoMod.getFechaFin())) {
						cmbMotEconTransaccion.add(tipoMotEconomicoMod.getSuperBancos() + " - " + tipoMotEconomicoMod.getDescripcion().toUpperCase());
						tipoMotivoTrx.add(tipoMotEconomicoMod);
						continue;
					}
					int anioFin = DateUtil.obtenerAnio(DateUtil.stringADateFecha(tipoMotEconomicoMod.getFechaFin()));
					int mesFin = UtilFechas.obtenerMes(tipoMotEconomicoMod.getFechaFin());
					if (anioDeclaracion < anioFin || (anioDeclaracion == anioFin && mesDeclaracion <= mesFin)) {
						cmbMotEconTransaccion.add(tipoMotEconomicoMod.getSuperBancos() + " - " + tipoMotEconomicoMod.getDescripcion().toUpperCase());
						tipoMotivoTrx.add(tipoMotEconomicoMod);
					}
				}
			}
			// Nothing is preselected, so validar reports the motive as required until the user
			// chooses one.
			cmbMotEconTransaccion.deselectAll();

			cmbMotEconTransaccion.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// The selected motive is read by combo index from tipoMotivoTrx, which was
					// filled in the same order as the combo.
					MidCatalogoItemMotivoTransaccion motivoItem = tipoMotivoTrx.get(cmbMotEconTransaccion.getSelectionIndex());
					// Motives 410, 710 and 720 open the BCE registration number and date and lock
					// the reinsurance contract. Motive 210 does the reverse, and any other motive
					// clears and locks all three. These codes match the requirement checks in
					// validar.
					if ("410".equals(motivoItem.getSuperBancos()) || "710".equals(motivoItem.getSuperBancos()) || "720".equals(motivoItem.getSuperBancos())) {
						txtNoRegPagoBCE.setText("");
						txtNoRegPagoBCE.setEnabled(true);
						txtFechaRegPagoBCE.setText("");
						composite3.setEnabled(true);
						txtContratoReaseguro.setEnabled(false);
						txtContratoReaseguro.setText("");
					} else if ("210".equals(motivoItem.getSuperBancos())) {
						txtContratoReaseguro.setEnabled(true);
						txtNoRegPagoBCE.setEnabled(false);
						composite3.setEnabled(false);
					} else {
						txtNoRegPagoBCE.setText("");
						txtNoRegPagoBCE.setEnabled(false);
						txtFechaRegPagoBCE.setText("");
						composite3.setEnabled(false);
						txtContratoReaseguro.setEnabled(false);
						txtContratoReaseguro.setText("");
					}

					// The header type may not be chosen yet, hence the null guard. The DAU number
					// is opened only for type S with motive 105 or 106, and its text is cleared in
					// both branches.
					MidCatalogoItemTipoTransaccion tipoTrxItem = cmbTipoCabecera.getSelectionIndex() < 0 ? null : tipoTransaccion.get(cmbTipoCabecera.getSelectionIndex());
					if (tipoTrxItem != null && "S".equalsIgnoreCase(tipoTrxItem.getCodigo()) && ("105".equals(motivoItem.getSuperBancos()) || "106".equals(motivoItem.getSuperBancos()))) {

						txtNumeroDAU.setText("");
						txtNumeroDAU.setEnabled(true);
					} else {
						txtNumeroDAU.setText("");
						txtNumeroDAU.setEnabled(false);
					}
					// The foreign institution name is enabled only when
					// UtilFechas.validarFechaEne2016 accepts the header date. The header date
					// should therefore be set before the motive is chosen, or this choice uses an
					// empty date.
					String fechaTrx = txtFechaCabecera.getText();
					if (UtilFechas.validarFechaEne2016(fechaTrx)) {
						txtNomEnt.setEnabled(true);
					} else {
						txtNomEnt.setEnabled(false);
						txtNomEnt.setText("");
					}
					// Re-evaluates whether the exemption form number applies, because the motive
					// change can reach this point after the exempt amount was edited.
					bloqueoExentasISD();
				}
			});
			toolkit.adapt(cmbMotEconTransaccion, true, true);
			cmbMotEconTransaccion.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
			PlatformUI.getWorkbench().getHelpSystem().setHelp(cmbMotEconTransaccion, "ec.gov.sri.dimm.mid.ayuda.motivoInfoTransIfi");

			Label label_1 = toolkit.createLabel(composite_7_1, "Forma de Entrada / Salida de Divisas:", SWT.WRAP);
			label_1.setLayoutData(new GridData(94, -1));

			cmbFormaEntradaDivisas = new Combo(composite_7_1, SWT.READ_ONLY);
			cmbFormaEntradaDivisas.removeAll();
			tipoFormaPago.clear();
			// Payment forms are filtered by the same start and end rule as the motives, into
			// tipoFormaPago in combo order.
			for (MidCatalogoItemFormaPago tipoFormaPagoMod : tipoFormaPagoCompleto) {
				int anioInicio = DateUtil.obtenerAnio(DateUtil.stringADateFecha(tipoFormaPagoMod.getFechaInicio()));
				int mesInicio = UtilFechas.obtenerMes(tipoFormaPagoMod.getFechaInicio());
				if (anioDeclaracion > anioInicio || (anioDeclaracion == anioInicio && mesDeclaracion >= mesInicio)) {
					if ("".equals(tipoFormaPagoMod.getFechaFin())) {
						cmbFormaEntradaDivisas.add(tipoFormaPagoMod.getSuperBancos() + " - " + tipoFormaPagoMod.getDescripcion().toUpperCase());
						tipoFormaPago.add(tipoFormaPagoMod);
						continue;
					}
					int anioFin = DateUtil.obtenerAnio(DateUtil.stringADateFecha(tipoFormaPagoMod.getFechaFin()));
					int mesFin = UtilFechas.obtenerMes(tipoFormaPagoMod.getFechaFin());
					if (anioDeclaracion < anioFin || (anioDeclaracion == anioFin && mesDeclaracion <= mesFin)) {
						cmbFormaEntradaDivisas.add(tipoFormaPagoMod.getSuperBancos() + " - " + tipoFormaPagoMod.getDescripcion().toUpperCase());
						tipoFormaPago.add(tipoFormaPagoMod);
					}
				}
			}
			cmbFormaEntradaDivisas.deselectAll();

			cmbFormaEntradaDivisas.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// Forms 35 and 40 open the three credit card combos, and any other form locks
					// them. The card selections are cleared in both cases, so a form change always
					// drops the card data.
					MidCatalogoItemFormaPago formaPagoItem = tipoFormaPago.get(cmbFormaEntradaDivisas.getSelectionIndex());
					if ("35".equals(formaPagoItem.getSuperBancos()) || "40".equals(formaPagoItem.getSuperBancos())) {
						cmbTipoTarjetaCredito.deselectAll();
						cmbClaseTarjetaCredito.deselectAll();
						cmbEmisorTarjCredInt.deselectAll();
						cmbTipoTarjetaCredito.setEnabled(true);
						cmbClaseTarjetaCredito.setEnabled(true);
						cmbEmisorTarjCredInt.setEnabled(true);
					} else {
						cmbTipoTarjetaCredito.deselectAll();
						cmbClaseTarjetaCredito.deselectAll();
						cmbEmisorTarjCredInt.deselectAll();
						cmbTipoTarjetaCredito.setEnabled(false);
						cmbClaseTarjetaCredito.setEnabled(false);
						cmbEmisorTarjCredInt.setEnabled(false);
					}

					// When an exemption is already chosen, the amount and ISD fields are
					// re-evaluated for the new form. For years after 2009 the exempt amount is
					// reset to 0.00 and the ISD text is cleared first.
					if (cmbExcentoISD.getSelectionIndex() >= 0) {
						MidCatalogoItemExencionImpuesto exentoItem = tipoExcentoImp.get(cmbExcentoISD.getSelectionIndex());
						String fechaTrx = txtFechaCabecera.getText();
						if (anioDeclaracion > 2009) {
							txtMontoExcento.setText("0.00");
							txtImpSalidaDivisas.setText("");
							// formaEntradaSalidaTarjeta also accepts forms 45 and 50, so those two
							// forms change the exempt amount rules even though they do not open
							// the card combos above.
							if (formaEntradaSalidaTarjeta()) {
								if ("02".equals(exentoItem.getSuperBancos())) {
									// With card forms and exemption 02, the amount is locked when
									// validarFechaEne2010Abr2016 accepts the date, unlocked when
									// validarFechaMayo2016 accepts it, and locked otherwise.
									if (UtilFechas.validarFechaEne2010Abr2016(fechaTrx))
										txtMontoExcento.setEnabled(false);
									else {
										if (UtilFechas.validarFechaMayo2016(fechaTrx))
											txtMontoExcento.setEnabled(true);
										else
											txtMontoExcento.setEnabled(false);
									}
								}

								if ("02".equals(exentoItem.getSuperBancos())) {
									txtImpSalidaDivisas.setEnabled(true);
								} else {
									txtImpSalidaDivisas.setEnabled(false);
								}

							} else {
								// With other forms, exemption 02 unlocks the amount only when
								// validarFechaEne2010Abr2016 accepts the date. In any other case
								// the amount keeps its current enabled state.
								if ("02".equals(exentoItem.getSuperBancos())) {
									if (UtilFechas.validarFechaEne2010Abr2016(fechaTrx))
										txtMontoExcento.setEnabled(true);
								}
								if ("02".equals(exentoItem.getSuperBancos())) {
									txtImpSalidaDivisas.setEnabled(true);
								} else {
									txtImpSalidaDivisas.setEnabled(false);
								}

							}
						} else {
							// For 2009 and earlier years, exemption 02 locks the amount and opens
							// the ISD, and any other exemption does the reverse. The current text
							// is left as it is.
							if ("02".equals(exentoItem.getSuperBancos())) {
								txtMontoExcento.setEnabled(false);
								txtImpSalidaDivisas.setEnabled(true);
							}
							else {
								txtMontoExcento.setEnabled(true);
								txtImpSalidaDivisas.setEnabled(false);
							}

						}
					}
				}
			});
			toolkit.adapt(cmbFormaEntradaDivisas, true, true);
			cmbFormaEntradaDivisas.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
			PlatformUI.getWorkbench().getHelpSystem().setHelp(cmbFormaEntradaDivisas, "ec.gov.sri.dimm.mid.ayuda.formaTransIfi");

			Label excentoNoLabel = toolkit.createLabel(composite_7_1, "Exento - No. Sujeto de ISD", SWT.WRAP);
			excentoNoLabel.setLayoutData(new GridData(80, -1));

			cmbExcentoISD = new Combo(composite_7_1, SWT.READ_ONLY);
			// Disabled until the header type is S.
			cmbExcentoISD.setEnabled(false);
			cmbExcentoISD.removeAll();
			tipoExcentoImp.clear();

			for (MidCatalogoItemExencionImpuesto tipoExencionImpMod : tipoExcentoImpCompleto) {
				int anioInicio = DateUtil.obtenerAnio(DateUtil.stringADateFecha(tipoExencionImpMod.getFechaInicio()));
				int mesInicio = UtilFechas.obtenerMes(tipoExencionImpMod.getFechaInicio());
				if (anioDeclaracion > anioInicio || (anioDeclaracion == anioInicio && mesDeclaracion >= mesInicio)) {
					if ("".equals(tipoExencionImpMod.getFechaFin())) {
						// For 2009 declarations an open-ended item with code 1 is skipped. Items
						// that have an end date are not checked for this code.
						if (anioDeclaracion == 2009 && tipoExencionImpMod.getCodigo().equals("1")) {
							continue;
						}
						cmbExcentoISD.add(tipoExencionImpMod.getSuperBancos() + " - " + tipoExencionImpMod.getDescripcion().toUpperCase());
						tipoExcentoImp.add(tipoExencionImpMod);
						continue;
					}
					int anioFin = DateUtil.obtenerAnio(DateUtil.stringADateFecha(tipoExencionImpMod.getFechaFin()));
					int mesFin = UtilFechas.obtenerMes(tipoExencionImpMod.getFechaFin());
					if (anioDeclaracion < anioFin || (anioDeclaracion == anioFin && mesDeclaracion <= mesFin)) {
						cmbExcentoISD.add(tipoExencionImpMod.getSuperBancos() + " - " + tipoExencionImpMod.getDescripcion().toUpperCase());
						tipoExcentoImp.add(tipoExencionImpMod);
					}
				}
			}
			// Nothing is preselected, so the user must choose an exemption whenever validar
			// requires one.
			cmbExcentoISD.deselectAll();

			cmbExcentoISD.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// The exemption is read from tipoExcentoImp by combo index, and the date used
					// is the header date at the time of the selection.
					MidCatalogoItemExencionImpuesto exentoItem = tipoExcentoImp.get(cmbExcentoISD.getSelectionIndex());
					String fechaTrx = txtFechaCabecera.getText();
					// Exemption 02 follows the same amount and ISD rules as the payment form
					// listener. Any other code opens the exempt amount and locks and clears the
					// ISD.
					if ("02".equals(exentoItem.getSuperBancos())) {
						if (anioDeclaracion > 2009) {
							txtMontoExcento.setText("0.00");
							txtImpSalidaDivisas.setText("");

							if (formaEntradaSalidaTarjeta()) {
								if ("02".equals(exentoItem.getSuperBancos())) {
									if (UtilFechas.validarFechaEne2010Abr2016(fechaTrx))
										txtMontoExcento.setEnabled(false);
									else {
										if (UtilFechas.validarFechaMayo2016(fechaTrx))
											txtMontoExcento.setEnabled(true);
										else
											txtMontoExcento.setEnabled(false);
									}
								}

								if ("02".equals(exentoItem.getSuperBancos())) {
									txtImpSalidaDivisas.setEnabled(true);
								} else {
									txtImpSalidaDivisas.setEnabled(false);
								}

							} else {
								if ("02".equals(exentoItem.getSuperBancos())) {
									if (UtilFechas.validarFechaEne2010Abr2016(fechaTrx))
										txtMontoExcento.setEnabled(true);
								}
								if ("02".equals(exentoItem.getSuperBancos())) {
									txtImpSalidaDivisas.setEnabled(true);
								} else {
									txtImpSalidaDivisas.setEnabled(false);
								}
								// Only the non-card path for years after 2009 re-evaluates the
								// exemption form number here. Other paths leave txtNumExe as it
								// was.
								bloqueoExentasISD();
							}
						} else {
							// 2009 and earlier: both branches reset the amount to 0.00 and clear
							// the ISD. Only the enabled states differ by exemption code.
							if ("02".equals(exentoItem.getSuperBancos())) {
								txtMontoExcento.setText("0.00");
								txtMontoExcento.setEnabled(false);
								txtImpSalidaDivisas.setEnabled(true);
								txtImpSalidaDivisas.setText("");
							} else {
								txtMontoExcento.setText("0.00");
								txtMontoExcento.setEnabled(true);
								txtImpSalidaDivisas.setEnabled(false);
								txtImpSalidaDivisas.setText("");
							}

						}

					} else {
						txtMontoExcento.setEnabled(true);
						txtImpSalidaDivisas.setEnabled(false);
						txtImpSalidaDivisas.setText("");
					}
				}
			});
			toolkit.adapt(cmbExcentoISD, true, true);
			cmbExcentoISD.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
			PlatformUI.getWorkbench().getHelpSystem().setHelp(cmbExcentoISD, "ec.gov.sri.dimm.mid.ayuda.excentoTransIfi");

			toolkit.createLabel(composite_7_1, "Código de la moneda:", SWT.NONE);

			// The currency code is upper-cased, limited to 3 characters, and accepts only
			// characters that DimmComunUtils.isPasaport allows. validar then checks it against
			// mapaMonedas.
			txtCodMoneda = new Text(composite_7_1, SWT.BORDER);
			txtCodMoneda.addVerifyListener(new VerifyListener() {
				public void verifyText(VerifyEvent e) {
					e.text = e.text.toUpperCase();
				}
			});
			txtCodMoneda.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					if (DimmComunUtils.isFunctionKeyCP(e.keyCode))
						e.doit = true;
					else
						e.doit = DimmComunUtils.isPasaport(e.character);
				}
			});
			txtCodMoneda.setTextLimit(3);
			toolkit.adapt(txtCodMoneda, true, true);
			txtCodMoneda.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			PlatformUI.getWorkbench().getHelpSystem().setHelp(txtCodMoneda, "ec.gov.sri.dimm.mid.ayuda.monedaTransIfi");

			toolkit.createLabel(composite_7_1, "Monto transferido USD:", SWT.WRAP);

			// Amount field flow: the key filter passes decimal characters, the NumericListener
			// built with 16 and 2 also checks every insert, and losing focus rewrites the text
			// with DimmComunUtils.formatBigDecimal.
			txtMontoTransferido = new Text(composite_7_1, SWT.BORDER | SWT.RIGHT);
			txtMontoTransferido.setText("0.00");
			txtMontoTransferido.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					if (DimmCoreUtils.isFunctionKey(e.keyCode))
						e.doit = true;
					else
						e.doit = DimmCoreUtils.isDecimal(e.character);
				}
			});
			txtMontoTransferido.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
					txtMontoTransferido.setSelection(0, txtMontoTransferido.getText().length());
				}

				@Override
				public void focusLost(FocusEvent e) {
					txtMontoTransferido.setText(DimmComunUtils.formatBigDecimal(txtMontoTransferido.getText()));
				}
			});
			// Verify listeners run on every text change, typed or pasted, while the key filter
			// sees only keystrokes.
			txtMontoTransferido.addListener(SWT.Verify, new NumericListener(txtMontoTransferido, 16, 2));
			txtMontoTransferido.setTextLimit(19);
			toolkit.adapt(txtMontoTransferido, true, true);
			txtMontoTransferido.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			PlatformUI.getWorkbench().getHelpSystem().setHelp(txtMontoTransferido, "ec.gov.sri.dimm.mid.ayuda.montoTransIfi");

			Label label_2 = toolkit.createLabel(composite_7_1, "No. de registro de pago por crédito externo en BCE", SWT.WRAP);
			label_2.setLayoutData(new GridData(135, -1));

			// Disabled until a motive of 410, 710 or 720 opens it. validar then requires it
			// outside the first three months of 2008.
			txtNoRegPagoBCE = new Text(composite_7_1, SWT.BORDER);
			txtNoRegPagoBCE.setEnabled(false);
			txtNoRegPagoBCE.addVerifyListener(new VerifyListener() {
				public void verifyText(VerifyEvent e) {
					e.text = e.text.toUpperCase();
				}
			});
			txtNoRegPagoBCE.setTextLimit(10);
			toolkit.adapt(txtNoRegPagoBCE, true, true);
			txtNoRegPagoBCE.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			PlatformUI.getWorkbench().getHelpSystem().setHelp(txtNoRegPagoBCE, "ec.gov.sri.dimm.mid.ayuda.regBCETransIfi");

			Label label_5 = toolkit.createLabel(composite_7_1, "Fecha registro de pago por crédito externo en BCE", SWT.WRAP);
			label_5.setLayoutData(new GridData(132, -1));

			composite3 = new Composite(composite_7_1, SWT.NONE);
			composite3.setEnabled(false);
			GridLayout gridLayout_5 = new GridLayout();
			gridLayout_5.numColumns = 2;
			composite3.setLayout(gridLayout_5);
			toolkit.adapt(composite3);

			// Always disabled. It is filled only by the calendar button inside composite3, so the
			// button is reachable only when the composite is enabled.
			txtFechaRegPagoBCE = new Text(composite3, SWT.BORDER);
			txtFechaRegPagoBCE.setEnabled(false);
			txtFechaRegPagoBCE.setTextLimit(10);
			toolkit.adapt(txtFechaRegPagoBCE, true, true);
			txtFechaRegPagoBCE.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			PlatformUI.getWorkbench().getHelpSystem().setHelp(txtFechaRegPagoBCE, "ec.gov.sri.dimm.mid.ayuda.fechaBCETransIfi");

			Button btnFechaRegPagoBCE = new Button(composite3, SWT.NONE);
			btnFechaRegPagoBCE.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					mostrarCalendario(composite.getShell(), txtFechaRegPagoBCE);
				}
			});
			toolkit.adapt(btnFechaRegPagoBCE, true, true);
			btnFechaRegPagoBCE.setText("...");

			toolkit.createLabel(composite_7_1, "Monto exento:", SWT.WRAP);

			// The exempt amount starts at 0.00 and disabled. It is opened by header type S and
			// then by the exemption and form rules above.
			txtMontoExcento = new Text(composite_7_1, SWT.BORDER | SWT.RIGHT);
			txtMontoExcento.setText("0.00");
			txtMontoExcento.setEnabled(false);
			txtMontoExcento.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					if (DimmCoreUtils.isFunctionKey(e.keyCode))
						e.doit = true;
					else
						e.doit = DimmCoreUtils.isDecimal(e.character);
				}
			});
			txtMontoExcento.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
					txtMontoExcento.setSelection(0, txtMontoExcento.getText().length());
				}

				@Override
				public void focusLost(FocusEvent e) {
					// The text is formatted before bloqueoExentasISD runs, so the threshold
					// comparison uses the normalized amount.
					txtMontoExcento.setText(DimmComunUtils.formatBigDecimal(txtMontoExcento.getText()));
					bloqueoExentasISD();
				}
			});
			txtMontoExcento.addListener(SWT.Verify, new NumericListener(txtMontoExcento, 16, 2));
			txtMontoExcento.setTextLimit(19);
			toolkit.adapt(txtMontoExcento, true, true);
			txtMontoExcento.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			PlatformUI.getWorkbench().getHelpSystem().setHelp(txtMontoExcento, "ec.gov.sri.dimm.mid.ayuda.montoExcTransIfi");

			toolkit.createLabel(composite_7_1, "Impuesto Salida de Divisas:", SWT.WRAP);

			// The ISD amount uses the same key, verify and format handling as the other amount
			// fields, and starts locked until exemption 02 opens it.
			txtImpSalidaDivisas = new Text(composite_7_1, SWT.BORDER | SWT.RIGHT);
			txtImpSalidaDivisas.setText("0.00");
			txtImpSalidaDivisas.setEnabled(false);
			txtImpSalidaDivisas.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					if (DimmCoreUtils.isFunctionKey(e.keyCode))
						e.doit = true;
					else
						e.doit = DimmCoreUtils.isDecimal(e.character);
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
			txtImpSalidaDivisas.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			PlatformUI.getWorkbench().getHelpSystem().setHelp(txtImpSalidaDivisas, "ec.gov.sri.dimm.mid.ayuda.isdTransIfi");

			toolkit.createLabel(composite_7_1, "Contrato de Reaseguro:", SWT.WRAP);

			// Reinsurance contract, up to 20 upper-cased characters. It is enabled by motive 210
			// and required by validar for that motive.
			txtContratoReaseguro = new Text(composite_7_1, SWT.BORDER);
			txtContratoReaseguro.setEnabled(false);
			txtContratoReaseguro.addVerifyListener(new VerifyListener() {
				public void verifyText(VerifyEvent e) {
					e.text = e.text.toUpperCase();
				}
			});
			txtContratoReaseguro.setTextLimit(20);
			toolkit.adapt(txtContratoReaseguro, true, true);
			txtContratoReaseguro.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			PlatformUI.getWorkbench().getHelpSystem().setHelp(txtContratoReaseguro, "ec.gov.sri.dimm.mid.ayuda.reaseguroTransIfi");

			toolkit.createLabel(composite_7_1, "Tipo Tarjeta Crédito:", SWT.WRAP);

			// Card combos are filled once in catalog order and stay disabled until a payment form
			// of 35 or 40 is chosen.
			cmbTipoTarjetaCredito = new Combo(composite_7_1, SWT.READ_ONLY);
			cmbTipoTarjetaCredito.setEnabled(false);
			for (MidCatalogoItemTarjetaCredito itemTarjeta : tipoTarjetaCredito) {
				cmbTipoTarjetaCredito.add(itemTarjeta.getSuperBancos() + " - " + itemTarjeta.getDescripcion());
			}
			toolkit.adapt(cmbTipoTarjetaCredito, true, true);
			cmbTipoTarjetaCredito.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			PlatformUI.getWorkbench().getHelpSystem().setHelp(cmbTipoTarjetaCredito, "ec.gov.sri.dimm.mid.ayuda.tipoTarjTransIfi");

			toolkit.createLabel(composite_7_1, "Clase Tarjeta Crédito:", SWT.WRAP);

			cmbClaseTarjetaCredito = new Combo(composite_7_1, SWT.READ_ONLY);
			cmbClaseTarjetaCredito.setEnabled(false);
			for (MidCatalogoItemClaseTarjeta claseTarjetaItem : tipoClaseTarjeta) {
				cmbClaseTarjetaCredito.add(claseTarjetaItem.getCodigo() + " - " + claseTarjetaItem.getDescripcion());
			}
			toolkit.adapt(cmbClaseTarjetaCredito, true, true);
			GridData gd_cmbClaseTarjetaCredito = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
			gd_cmbClaseTarjetaCredito.widthHint = 218;
			cmbClaseTarjetaCredito.setLayoutData(gd_cmbClaseTarjetaCredito);
			PlatformUI.getWorkbench().getHelpSystem().setHelp(cmbClaseTarjetaCredito, "ec.gov.sri.dimm.mid.ayuda.claseTarjTransIfi");

			Label label_7 = toolkit.createLabel(composite_7_1, "Emisor Tarjeta Crédito Internacional:", SWT.WRAP);
			label_7.setLayoutData(new GridData(110, -1));

			// Issuers are listed from tipoInstitucionFinanciera as code and name, matching the
			// position that setearDatos reads.
			cmbEmisorTarjCredInt = new Combo(composite_7_1, SWT.READ_ONLY);
			cmbEmisorTarjCredInt.setEnabled(false);
			while (itIF.hasNext()) {
				itemIF = itIF.next();
				cmbEmisorTarjCredInt.add(itemIF.getSuperBancos() + " - " + itemIF.getNombre());
			}
			toolkit.adapt(cmbEmisorTarjCredInt, true, true);
			cmbEmisorTarjCredInt.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			PlatformUI.getWorkbench().getHelpSystem().setHelp(cmbEmisorTarjCredInt, "ec.gov.sri.dimm.mid.ayuda.emisorTransIfi");

			Label label_3 = toolkit.createLabel(composite_7_1, "Entidad que realiza la transacción:", SWT.WRAP);
			label_3.setLayoutData(new GridData(94, -1));

			cmbEntidadRealizaTransac = new Combo(composite_7_1, SWT.READ_ONLY);
			// Entity D locks the RUC field and any other entity opens it. The RUC text is cleared
			// either way, and validar requires a valid RUC only when the entity is not D.
			cmbEntidadRealizaTransac.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					MidCatalogoItemEntidadTransaccion entidadItem = tipoEntidadTransaccion.get(cmbEntidadRealizaTransac.getSelectionIndex());
					if ("D".equals(entidadItem.getCodigo())) {
						txtRucEntidad.setText("");
						txtRucEntidad.setEnabled(false);
					} else {
						txtRucEntidad.setText("");
						txtRucEntidad.setEnabled(true);
					}
				}
			});

			while (itEntidadTra.hasNext()) {
				entidadTransItem = itEntidadTra.next();
				cmbEntidadRealizaTransac.add(entidadTransItem.getCodigo() + " - " + entidadTransItem.getDescripcion());
			}
			toolkit.adapt(cmbEntidadRealizaTransac, true, true);
			cmbEntidadRealizaTransac.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
			PlatformUI.getWorkbench().getHelpSystem().setHelp(cmbEntidadRealizaTransac, "ec.gov.sri.dimm.mid.ayuda.entidadTransIfi");

			Label label_4 = toolkit.createLabel(composite_7_1, "RUC entidad que realiza la transacción:", SWT.WRAP);
			label_4.setLayoutData(new GridData(111, -1));

			// The RUC accepts only numeric keys and at most 13 characters, and starts disabled
			// until an entity other than D is chosen.
			txtRucEntidad = new Text(composite_7_1, SWT.BORDER);
			txtRucEntidad.setEnabled(false);
			txtRucEntidad.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					if (DimmComunUtils.isFunctionKeyCP(e.keyCode))
						e.doit = true;
					else
						e.doit = DimmComunUtils.isNumeric(e.character);
				}
			});
			txtRucEntidad.setTextLimit(13);
			toolkit.adapt(txtRucEntidad, true, true);
			txtRucEntidad.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			PlatformUI.getWorkbench().getHelpSystem().setHelp(txtRucEntidad, "ec.gov.sri.dimm.mid.ayuda.rucEntTransIfi");

			Label label_6 = toolkit.createLabel(composite_7_1, "Transacción normal o resultado de reverso:", SWT.WRAP);
			label_6.setLayoutData(new GridData(105, -1));

			cmbTransacNormal = new Combo(composite_7_1, SWT.READ_ONLY);
			for (MidCatalogoItemTransaccionNormal transNormalItem : tipoTransacNormal) {
				cmbTransacNormal.add(transNormalItem.getCodigo() + " - " + transNormalItem.getDescripcion());
			}
			toolkit.adapt(cmbTransacNormal, true, true);
			cmbTransacNormal.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			PlatformUI.getWorkbench().getHelpSystem().setHelp(cmbTransacNormal, "ec.gov.sri.dimm.mid.ayuda.transNormalTransIfi");

			Label label_8 = toolkit.createLabel(composite_7_1, "Transacción corresponde a importación", SWT.WRAP);
			label_8.setLayoutData(new GridData(126, -1));

			cmbTransImportacion = new Combo(composite_7_1, SWT.READ_ONLY);
			// Checks the motive against the chosen importation value as soon as it changes. This
			// only shows an error dialog and does not undo the choice.
			cmbTransImportacion.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					validarMotivoTransaccion(cmbTransImportacion.getText());
				}
			});

			for (MidCatalogoItemTransaccionXImportacion transImpItem : tipoTransacXImportacion) {
				cmbTransImportacion.add(transImpItem.getCodigo() + " - " + transImpItem.getDescripcion());
			}
			toolkit.adapt(cmbTransImportacion, true, true);
			cmbTransImportacion.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
			cmbTransImportacion.setEnabled(false);
			// The importation answer exists only for declarations after 2008, which is also when
			// validar requires it.
			if (anioDeclaracion > 2008) {
				cmbTransImportacion.setEnabled(true);
			}
			PlatformUI.getWorkbench().getHelpSystem().setHelp(cmbTransImportacion, "ec.gov.sri.dimm.mid.ayuda.transImpTransIfi");

			Label label_9 = toolkit.createLabel(composite_7_1, "Numero DAI, DAE o DAS:", SWT.WRAP);
			label_9.setLayoutData(new GridData(126, -1));

			// DAI, DAE or DAS number, limited to 17 characters and taking numeric keys only. The
			// motive listener and cargarDatos open it only for type S with motive 105 or 106.
			txtNumeroDAU = new Text(composite_7_1, SWT.BORDER);
			txtNumeroDAU.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					if (DimmCoreUtils.isFunctionKey(e.keyCode))
						e.doit = true;
					else
						e.doit = DimmCoreUtils.isNumeric(e.character);
				}
			});
			txtNumeroDAU.addVerifyListener(new VerifyListener() {
				public void verifyText(VerifyEvent e) {
					e.text = e.text.toUpperCase();
				}
			});
			txtNumeroDAU.setTextLimit(17);
			toolkit.adapt(txtNumeroDAU, true, true);
			GridData gd_txtNumeroDAU = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
			gd_txtNumeroDAU.horizontalSpan = 2;
			txtNumeroDAU.setLayoutData(gd_txtNumeroDAU);
			PlatformUI.getWorkbench().getHelpSystem().setHelp(txtNumeroDAU, "ec.gov.sri.dimm.mid.ayuda.numeroDAU");

			new Label(composite_7_1, SWT.NONE);

			Label lblNumExe = new Label(composite_7_1, SWT.NONE);
			lblNumExe.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
			managedForm.getToolkit().adapt(lblNumExe, true, true);
			lblNumExe.setText("No. formulario transacción exentas ISD");

			txtNumExe = new Text(composite_7_1, SWT.BORDER);
			// Keys pass only when DimmComunUtils.isAlphabetical accepts the character. With the
			// 15-character limit and the minimum of 15 enforced in validar, a filled value must be
			// exactly 15 characters.
			txtNumExe.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					if (DimmComunUtils.isFunctionKey(e.keyCode))
						e.doit = true;
					else
						e.doit = DimmComunUtils.isAlphabetical(e.character);
				}
			});
			txtNumExe.addVerifyListener(new VerifyListener() {
				public void verifyText(VerifyEvent e) {
					e.text = e.text.toUpperCase();
				}
			});
			txtNumExe.setTextLimit(15);
			txtNumExe.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
			managedForm.getToolkit().adapt(txtNumExe, true, true);

			new Label(composite_7_1, SWT.NONE);

			Label lblNomEnt = new Label(composite_7_1, SWT.NONE);
			lblNomEnt.setAlignment(SWT.RIGHT);
			managedForm.getToolkit().adapt(lblNomEnt, true, true);
			lblNomEnt.setText("Institución financiera en el exterior");

			// Foreign institution name, up to 150 upper-cased characters. Only the motive listener
			// and cargarDatos enable it, based on the header date.
			txtNomEnt = new Text(composite_7_1, SWT.BORDER);
			txtNomEnt.addVerifyListener(new VerifyListener() {
				public void verifyText(VerifyEvent e) {
					e.text = e.text.toUpperCase();
				}
			});
			txtNomEnt.setTextLimit(150);
			txtNomEnt.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
			managedForm.getToolkit().adapt(txtNomEnt, true, true);

			Composite composite_6 = new Composite(composite, SWT.NONE);
			composite_6.setBackground(org.eclipse.wb.swt.SWTResourceManager.getColor(255, 255, 255));
			GridLayout gridLayout_9 = new GridLayout();
			gridLayout_9.numColumns = 2;
			composite_6.setLayout(gridLayout_9);
			toolkit.adapt(composite_6);

			Button btnGuardar = toolkit.createButton(composite_6, "Guardar", SWT.NONE);
			btnGuardar.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// guardar
					if (validar()) {
						// validar runs first, so the type and motive read by validarDuplicados are
						// always selected by then.
						if (validarDuplicados()) {
							MidXmlTransaccionesFinalesIFI datosForm = setearDatos();
							// If saving fails, guardar has already shown the error. The early
							// return keeps the form filled so the user can retry.
							if (!guardar(datosForm)) return;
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
						} else {
							// The duplicate key is number, type, date and motive, as checked in
							// validarDuplicados.
							MessageBox messageBox = new MessageBox(window.getShell(), SWT.YES | SWT.ICON_ERROR);
							messageBox.setMessage("Ya existe un registro con esas características");
							messageBox.open();
						}
					}
				}
			});

			Button btnCancelar = toolkit.createButton(composite_6, "Cancelar", SWT.NONE);
			btnCancelar.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// limpiar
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

			// The stored records are loaded last, after the table and catalog lists exist, because
			// llenarTabla resolves type and motive descriptions through tipoTransaccion and
			// tipoMotivoTrx.
			listIFI = servicioTransaccionIFI.listAsDocument(idFormulario);
			llenarTabla();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

    protected void validarMotivoTransaccion(String trxImp) {
        // Splitting "AI - description" at "-" gives "AI " as the first part, which trim turns into
        // AI. The motive text is split the same way to get its code.
        String[] trxImpArr = trxImp.split("-");
        if ("AI".equals(trxImpArr[0].trim())) {
            String[] motTrxArr = cmbMotEconTransaccion.getText().split("-");
            // AI accepts only motives 105 or 110, and NI rejects them. With no motive chosen the
            // motive code is empty, so AI shows the error and NI does not.
            if (!"105".equals(motTrxArr[0].trim()) && !"110".equals(motTrxArr[0].trim())) {
                // A new Shell is created for each dialog. This check only informs the user and
                // never blocks saving.
                MessageDialog.openError(new Shell(), "Error", "Solo se adminten c\u00f3digos 105 o 110");
            }
        }
        if ("NI".equals(trxImpArr[0].trim())) {
            String[] motTrxArr = cmbMotEconTransaccion.getText().split("-");
            if ("105".equals(motTrxArr[0].trim()) || "110".equals(motTrxArr[0].trim())) {
                MessageDialog.openError(new Shell(), "Error", "No se adminte el c\u00f3digo " + motTrxArr[0].trim());
            }
        }
    }

    private void mostrarCalendario(Shell shell, final Text text) {
        // Passes the target text widget to the calendar dialog.
        CalendarDialog calendar = new CalendarDialog(shell);
        calendar.open(text);
    }

    private void cargarDatos() {
        // Reads the record at the current table selection. The caller has already made sure the
        // selection is a stored row.
        MidXmlTransaccionesFinalesIFI form = listIFI.get(tbTransaccionesFinalesIFI.getSelectionIndex());
        if (form != null) {
            idIFI = form.getIdTransIfi();
            // String.valueOf turns a null value into the text "null", which is replaced with an
            // empty string, or with 0.00 for amounts, so missing values show as blanks or zero.
            txtCodABA.setText(String.valueOf(form.getCodigoABA()).replace("null", ""));
            txtCodBIC.setText(String.valueOf(form.getCodigoBIC()).replace("null", ""));
            txtCodMoneda.setText(String.valueOf(form.getCodMonTrx()).replace("null", ""));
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
            txtNumeroCabecera.setText(String.valueOf(form.getNumeroTrx()).replace("null", ""));
            // Sets the number limit from the identification type before the number is written.
            // toString is called on tipoIdLoc, so the record must have one.
            txtNumeroOrdEcu.setTextLimit("C".equals(form.getTipoIdLoc().toString()) ? 10 : 13);
            txtNumeroOrdEcu.setText(String.valueOf(form.getNumIdLoc()).replace("null", ""));
            txtRucEntidad.setText(String.valueOf(form.getRucEnt()).replace("null", ""));
            txtTelefonoOrdEcu.setText(String.valueOf(form.getTelfLoc()).replace("null", ""));
            // The DAU field is opened so its stored value can be shown. It is locked again further
            // down unless type S and motive 105 or 106 apply.
            txtNumeroDAU.setEnabled(true);
            txtNumeroDAU.setText(String.valueOf(form.getNumDau()).replace("null", ""));
            txtNumExe.setText(String.valueOf(form.getNumExe()).replace("null", ""));
            txtNomEnt.setText(String.valueOf(form.getNomEnt()).replace("null", ""));

            // Each catalog search walks its list with cont as the position and selects that index
            // in the combo. A code with no match leaves the combo unselected.
            int cont = 0;
            if (form.getTrxImp() != null) {
                for (MidCatalogoItemTransaccionXImportacion item : tipoTransacXImportacion) {
                    if (item.getCodigo().equals(String.valueOf(form.getTrxImp()))) {
                        cmbTransImportacion.select(cont);
                        break;
                    }
                    cont++;
                }
            }

            cont = 0;
            // Unlike the optional fields, the reversal flag, entity, identification type,
            // transaction type, province, canton, country, payment form and motive are read with
            // toString, so a record without any of them throws here.
            for (MidCatalogoItemTransaccionNormal itemNormal : tipoTransacNormal) {
                if (itemNormal.getCodigo().equals(form.getRevTrx().toString())) {
                    cmbTransacNormal.select(cont);
                    break;
                }
                cont++;
            }

            cont = 0;
            if (form.getClaseTarjCred() != null) {
                for (MidCatalogoItemClaseTarjeta itemTarjeta : tipoClaseTarjeta) {
                    if (itemTarjeta.getCodigo().equals(String.valueOf(form.getClaseTarjCred()))) {
                        cmbClaseTarjetaCredito.select(cont);
                        break;
                    }
                    cont++;
                }
            }

            cont = 0;
            // Reproduces the entity listener's RUC rule without clearing the loaded RUC text.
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

            cont = 0;
            for (MidCatalogoItemTipoIdentificacionAV itemIdenfAV : tipoIdentifAV) {
                if (itemIdenfAV.getCodigo().equals(form.getTipoIdLoc().toString())) {
                    cmbTipoOrdEcu.select(cont);
                    break;
                }
                cont++;
            }

            cont = 0;
            // Reproduces the type listener's exemption rule but keeps the loaded exemption and
            // amount, since the listener would reset them.
            for (MidCatalogoItemTipoTransaccion itemTrans : tipoTransaccion) {
                if (itemTrans.getCodigo().equals(form.getTipoTrx().toString())) {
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
                cont++;
            }

            cont = 0;
            int contCanton = 0;
            // The province is matched by code and selected by its position in tipoProvincia. Its
            // cantons are listed again and the one whose code matches is selected by its own
            // position, contCanton.
            for (MidCatalogoItemProvincia provincia : tipoProvincia) {
                if (provincia.getSuperBancos().equals(form.getProvLoc().toString())) {
                    cmbProvinciaOrdEcu.select(cont);
                    cmbCantonOrdEcu.deselectAll();
                    cmbCantonOrdEcu.removeAll();
                    // These canton items are added without setData, so canton lookups for a loaded
                    // record go through the province list, as setearDatos does.
                    for (MidCatalogoItemCanton canton : provincia.getCantones()) {
                        cmbCantonOrdEcu.add(canton.getNombre());
                        if (canton.getSuperBancos().equals(form.getCantLoc().toString())) {
                            cmbCantonOrdEcu.select(contCanton);
                        }
                        contCanton++;
                    }
                    break;
                }
                cont++;
            }

            cont = 0;
            for (MidCatalogoItemPais pais : tipoPais) {
                if (pais.getSuperBancos().equals(form.getPais().toString())) {
                    cmbPaisOrigDestTransf.select(cont);
                    break;
                }
                cont++;
            }

            cont = 0;
            if (form.getTarjCred() != null) {
                for (MidCatalogoItemTarjetaCredito tarjeta : tipoTarjetaCredito) {
                    if (tarjeta.getSuperBancos().equals(String.valueOf(form.getTarjCred()))) {
                        cmbTipoTarjetaCredito.select(cont);
                        break;
                    }
                    cont++;
                }
            }

            cont = 0;
            if (form.getExent() != null) {
                // The exemption is searched only in the period-filtered tipoExcentoImp, so an
                // exemption outside the period stays unselected.
                for (MidCatalogoItemExencionImpuesto exento : tipoExcentoImp) {
                    if (exento.getSuperBancos().equals(String.valueOf(form.getExent()))) {
                        cmbExcentoISD.select(cont);
                        String fechaTrx = txtFechaCabecera.getText();
                        String formaTrx = form.getFormaTrx().toString();
                        if (anioDeclaracion > 2009) {
                            // Forms 35, 40, 45 and 50 count as card forms here, as in
                            // formaEntradaSalidaTarjeta, but the form is read from the record
                            // because the form combo is selected only later in this method.
                            if ("35".equals(formaTrx) || "40".equals(formaTrx) || "45".equals(formaTrx)
                                    || "50".equals(formaTrx)) {
                                if ("02".equals(exento.getSuperBancos())) {
                                    // Same date rules as the listeners, except that when neither
                                    // date check accepts the date the amount keeps its state
                                    // instead of being locked.
                                    if (UtilFechas.validarFechaEne2010Abr2016(fechaTrx)) {
                                        txtMontoExcento.setEnabled(false);
                                    } else if (UtilFechas.validarFechaMayo2016(fechaTrx)) {
                                        txtMontoExcento.setEnabled(true);
                                    }
                                }
                                if ("02".equals(exento.getSuperBancos())) {
                                    txtImpSalidaDivisas.setEnabled(true);
                                } else {
                                    txtImpSalidaDivisas.setEnabled(false);
                                }
                            } else {
                                if ("02".equals(exento.getSuperBancos())) {
                                    if (UtilFechas.validarFechaEne2010Abr2016(fechaTrx)) {
                                        txtMontoExcento.setEnabled(true);
                                    }
                                    txtImpSalidaDivisas.setEnabled(true);
                                } else {
                                    txtImpSalidaDivisas.setEnabled(false);
                                }
                            }
                        } else {
                            // 2009 and earlier follow the same simple 02 rule as the listeners.
                            if ("02".equals(exento.getSuperBancos())) {
                                txtMontoExcento.setEnabled(false);
                                txtImpSalidaDivisas.setEnabled(true);
                            } else {
                                txtMontoExcento.setEnabled(true);
                                txtImpSalidaDivisas.setEnabled(false);
                            }
                        }
                        break;
                    }
                    cont++;
                }
            }

            cont = 0;
            for (MidCatalogoItemFormaPago forma : tipoFormaPago) {
                // Payment forms 35 and 40 open the card combos so the loaded card data can be
                // edited, and any other form locks them.
                if (forma.getSuperBancos().equals(form.getFormaTrx().toString())) {
                    cmbFormaEntradaDivisas.select(cont);
                    if ("35".equals(forma.getSuperBancos()) || "40".equals(forma.getSuperBancos())) {
                        cmbTipoTarjetaCredito.setEnabled(true);
                        cmbClaseTarjetaCredito.setEnabled(true);
                        cmbEmisorTarjCredInt.setEnabled(true);
                    } else {
                        cmbTipoTarjetaCredito.setEnabled(false);
                        cmbClaseTarjetaCredito.setEnabled(false);
                        cmbEmisorTarjCredInt.setEnabled(false);
                    }
                    break;
                }
                cont++;
            }

            cont = 0;
            if (form.getEmisor() != null) {
                for (MidCatalogoItemInstitucionFinanciera instF : tipoInstitucionFinanciera) {
                    if (instF.getSuperBancos().equals(String.valueOf(form.getEmisor()))) {
                        cmbEmisorTarjCredInt.select(cont);
                        break;
                    }
                    cont++;
                }
            }

            cont = 0;
            // The motive is searched in the period-filtered tipoMotivoTrx, and the BCE and
            // reinsurance fields are opened by the same codes the motive listener uses.
            for (MidCatalogoItemMotivoTransaccion motivo : tipoMotivoTrx) {
                if (motivo.getSuperBancos().equals(form.getMotTrx().toString())) {
                    cmbMotEconTransaccion.select(cont);
                    if ("410".equals(motivo.getSuperBancos()) || "710".equals(motivo.getSuperBancos())
                            || "720".equals(motivo.getSuperBancos())) {
                        txtNoRegPagoBCE.setEnabled(true);
                        composite3.setEnabled(true);
                        txtContratoReaseguro.setEnabled(false);
                    } else if ("210".equals(motivo.getSuperBancos())) {
                        txtContratoReaseguro.setEnabled(true);
                        txtNoRegPagoBCE.setEnabled(false);
                        composite3.setEnabled(false);
                    } else {
                        txtNoRegPagoBCE.setEnabled(false);
                        composite3.setEnabled(false);
                        txtContratoReaseguro.setEnabled(false);
                    }
                    break;
                }
                cont++;
            }

            String fechaTrx = txtFechaCabecera.getText();
            // If the record's motive or type was not matched above, the selection index is -1 and
            // get throws. The table listener's catch then prints it, and the date-based and
            // exemption-number steps below are skipped.
            MidCatalogoItemMotivoTransaccion motivoItem = tipoMotivoTrx.get(cmbMotEconTransaccion.getSelectionIndex());
            MidCatalogoItemTipoTransaccion tipoTrxItem = tipoTransaccion.get(cmbTipoCabecera.getSelectionIndex());
            // el DAU solo se habilita para salidas con motivo 105 o 106
            if ("S".equalsIgnoreCase(tipoTrxItem.getCodigo())
                    && ("105".equals(motivoItem.getSuperBancos()) || "106".equals(motivoItem.getSuperBancos()))) {
                txtNumeroDAU.setEnabled(true);
            } else {
                txtNumeroDAU.setText("");
                txtNumeroDAU.setEnabled(false);
            }
            // As in the motive listener, the foreign institution name stays editable only when the
            // header date is accepted by validarFechaEne2016. Otherwise it is cleared.
            if (UtilFechas.validarFechaEne2016(fechaTrx)) {
                txtNomEnt.setEnabled(true);
            } else {
                txtNomEnt.setEnabled(false);
                txtNomEnt.setText("");
            }

            // The loading variant keeps the stored exemption form number when the field is to be
            // enabled, instead of clearing it.
            bloqueoExentasCargaISD();
        }
    }

    private void llenarTabla() {
        // Rebuilds every row from listIFI, so the table always matches the list order after a save
        // or delete.
        tbTransaccionesFinalesIFI.removeAll();
        int cont = 0;
        String tipoTrans = "";
        String motivoTrans = "";

        for (MidXmlTransaccionesFinalesIFI transaccion : listIFI) {
            cont++;
            tipoTrans = "";
            motivoTrans = "";

            // cont is 1-based for the row number column. The insert index cont - 1 appends each
            // row at the end.
            TableItem item = new TableItem(tbTransaccionesFinalesIFI, SWT.NONE, cont - 1);
            for (MidCatalogoItemTipoTransaccion tipo : tipoTransaccion) {
                if (tipo.getCodigo().equals(transaccion.getTipoTrx().toString())) {
                    tipoTrans = tipo.getDescripcion();
                    break;
                }
            }

            // The motive description is taken from the period-filtered list, so a motive outside
            // the current filter shows an empty description. The record must have a type and a
            // motive, because toString is called on both.
            for (MidCatalogoItemMotivoTransaccion tipo : tipoMotivoTrx) {
                if (tipo.getSuperBancos().equals(transaccion.getMotTrx().toString())) {
                    motivoTrans = tipo.getDescripcion();
                    break;
                }
            }

            item.setText(0, String.valueOf(cont));
            item.setText(1, tipoTrans);
            item.setText(2, transaccion.getNumIdLoc());
            item.setText(3, motivoTrans);
            // Null amounts are shown as 0.00. setearDatos leaves zero ISD and zero exempt amounts
            // as null, so they come back here as 0.00.
            item.setText(4, String.valueOf(transaccion.getMontoTrx()).replace("null", "0.00"));
            item.setText(5, String.valueOf(transaccion.getMontoExent()).replace("null", "0.00"));
            item.setText(6, String.valueOf(transaccion.getIsd()).replace("null", "0.00"));
        }
    }

    private void limpiar() {
        // Resetting idIFI here makes every save after a clear a new insert unless a row is
        // selected again.
        idIFI = 0;
        cmbCantonOrdEcu.deselectAll();
        cmbClaseTarjetaCredito.deselectAll();
        cmbEmisorTarjCredInt.deselectAll();
        cmbEntidadRealizaTransac.deselectAll();
        cmbExcentoISD.deselectAll();
        cmbFormaEntradaDivisas.deselectAll();
        cmbMotEconTransaccion.deselectAll();
        cmbPaisOrigDestTransf.deselectAll();
        cmbProvinciaOrdEcu.deselectAll();
        cmbTipoCabecera.deselectAll();
        cmbTipoOrdEcu.deselectAll();
        cmbTipoTarjetaCredito.deselectAll();
        cmbTransacNormal.deselectAll();
        cmbTransImportacion.deselectAll();
        txtCodABA.setText("");
        txtCodBIC.setText("");
        txtCodMoneda.setText("");
        txtContratoReaseguro.setText("");
        txtDireccionOrdEcu.setText("");
        txtFechaCabecera.setText("");
        txtFechaRegPagoBCE.setText("");
        // The amount fields go back to 0.00 rather than empty, because validar and the listeners
        // parse them with BigDecimal.
        txtImpSalidaDivisas.setText("0.00");
        txtMontoExcento.setText("0.00");
        txtMontoTransferido.setText("0.00");
        txtNombreOrdEcu.setText("");
        txtNombreOrdExt.setText("");
        txtNoRegPagoBCE.setText("");
        txtNumeroCabecera.setText("");
        txtNumeroOrdEcu.setText("");
        txtRucEntidad.setText("");
        txtTelefonoOrdEcu.setText("");
        txtNumeroDAU.setText("");
        txtNumExe.setText("");
        txtNomEnt.setText("");
        // After a clear, the reinsurance field stays enabled while the BCE fields, exemption,
        // amounts, card combos and RUC are locked. The DAU and institution name fields keep their
        // current enabled state.
        txtContratoReaseguro.setEnabled(true);
        txtNoRegPagoBCE.setEnabled(false);
        composite3.setEnabled(false);
        cmbExcentoISD.setEnabled(false);
        txtMontoExcento.setEnabled(false);
        cmbTipoTarjetaCredito.setEnabled(false);
        cmbClaseTarjetaCredito.setEnabled(false);
        cmbEmisorTarjCredInt.setEnabled(false);
        txtMontoExcento.setEnabled(false);
        txtImpSalidaDivisas.setEnabled(false);
        txtRucEntidad.setEnabled(false);
    }

    /**
     * Método que ejecuta el evento de eliminación, definición de la lógica de
     * eliminación
     */
    private void eliminar() {

        // Application-modal confirmation. Only a Yes answer deletes anything.
        MessageBox messageBox = new MessageBox(window.getShell(), SWT.APPLICATION_MODAL | SWT.YES | SWT.NO);
        messageBox.setText("Advertencia");
        messageBox.setMessage("Está seguro que desea eliminar el registro seleccionado");

        if (messageBox.open() == SWT.YES) { // seleccionó SI

            // The table index is also the listIFI index, because llenarTabla builds rows in list
            // order.
            int itemSeleccionado = tbTransaccionesFinalesIFI.getSelectionIndex();
            MidXmlTransaccionesFinalesIFI form = this.listIFI.get(itemSeleccionado);
            //eliminar registro
            servicioTransaccionIFI.delete(form.getIdTransIfi());
            this.listIFI.remove(itemSeleccionado);
            // The total is the remaining transactions plus the stored reversal count plus 1. For
            // example, 4 remaining transactions and 2 reversals give 7, and the header is then
            // saved with that total.
            informante.setNumTotalReg(this.listIFI.size() + servicioReversosIfi.countItems(idFormulario) + 1);
            servicioFormIfi.update(informante, idFormulario);
            // actualizar la tabla con los registros de la lista
            this.llenarTabla();
        }
    }

    /**
     * Collects every error before reporting, so the user sees all problems at once. Warnings are
     * shown only when there are no errors.
     */
    private boolean validar() {
        List<String> errores = new ArrayList<String>();
        boolean periodoEneMar2008 = false;
        List<String> advertencias = new ArrayList<String>();
        String advertencia = "";

        MidCatalogoItemTipoTransaccion tipoTrxItem;
        MidCatalogoItemExencionImpuesto exentoItem;
        MidCatalogoItemMotivoTransaccion motivoItem;
        if ("".equals(cmbTipoCabecera.getText())) {
            errores.add("El campo 'Tipo de Transacción' es obligatorio.");
        } else {
            // The type is read by combo index only after the text check above has confirmed a
            // selection.
            tipoTrxItem = tipoTransaccion.get(cmbTipoCabecera.getSelectionIndex());
            if ("S".equalsIgnoreCase(tipoTrxItem.getCodigo())) {
                //El Exento No. Sujeto de ISD siempre es obligatorio si tipo trx es S.
                if ("".equals(cmbExcentoISD.getText())) {
                    errores.add("El campo 'Exento No. Sujeto de ISD' es obligatorio cuando la Transacción es de tipo " + tipoTrxItem.getDescripcion());
                } else {
                    exentoItem = tipoExcentoImp.get(cmbExcentoISD.getSelectionIndex());
                    String fechaTrx = txtFechaCabecera.getText();

                    // Exemption 02 with a payment form outside 35, 40, 45 and 50, and a date
                    // accepted by validarFechaEne2010Abr2016, requires the exempt amount to be
                    // below the transferred amount. For example, 500.00 against 500.00 is an
                    // error.
                    if ("02".equals(exentoItem.getSuperBancos())) {
                        MidCatalogoItemFormaPago formaPagoItem = cmbFormaEntradaDivisas.getSelectionIndex() < 0 ? null : tipoFormaPago.get(cmbFormaEntradaDivisas.getSelectionIndex());
                        if (formaPagoItem != null && UtilFechas.validarFechaEne2010Abr2016(fechaTrx) && !"35".equals(formaPagoItem.getSuperBancos()) && !"40".equals(formaPagoItem.getSuperBancos()) && !"45".equals(formaPagoItem.getSuperBancos()) && !"50".equals(formaPagoItem.getSuperBancos())) {
                            if (new BigDecimal(txtMontoExcento.getText()).compareTo(new BigDecimal(txtMontoTransferido.getText())) >= 0) {
                                errores.add("El valor del campo 'Monto Exento'  debe ser menor al valor del campo Monto Transferido");
                            }
                        }
                        // fncMontoExento gives the cap for the transaction date. An error is added
                        // when a date accepted by validarFechaMayo2016 has an exempt amount not
                        // below the transferred amount, or when the exempt amount is above the
                        // cap.
                        BigDecimal montoExento = UtilFechas.fncMontoExento(fechaTrx);
                        if ((UtilFechas.validarFechaMayo2016(fechaTrx) && new BigDecimal(txtMontoExcento.getText()).compareTo(new BigDecimal(txtMontoTransferido.getText())) >= 0) || (montoExento.compareTo(new BigDecimal(txtMontoExcento.getText())) < 0)) {
                            errores.add("El valor del campo 'Monto Exento' debe ser menor al valor del campo 'Monto Transferido en Dólares'. Y menor a " + montoExento);
                        }
                        // The empty-text test comes first so an empty ISD is reported instead of
                        // reaching new BigDecimal. A filled ISD must be above zero and must not
                        // exceed the transferred amount.
                        if ("".equals(txtImpSalidaDivisas.getText()) || new BigDecimal(txtImpSalidaDivisas.getText()).compareTo(new BigDecimal(BigDecimal.ZERO.toString())) == 0) {
                            errores.add("El campo 'Impuesto Salida de Divisas' es obligatorio y debe ser mayor a cero cuando el campo 'Exento No. Sujeto de ISD' es " + exentoItem.getDescripcion());
                        } else if (new BigDecimal(txtImpSalidaDivisas.getText()).compareTo(new BigDecimal(txtMontoTransferido.getText())) > 0) {
                            errores.add("El valor del campo 'Impuesto a la Salida de Divisas' debe ser menor o igual al valor del campo Monto Transferido");
                        }
                    } else {
                        //el txtMontoExcento es obligatorio para los demas valores del Exento ISD
                        if ((!"".equals(txtMontoExcento.getText()) && new BigDecimal(txtMontoExcento.getText()).compareTo(new BigDecimal(BigDecimal.ZERO.toString())) != 0) || !txtMontoExcento.getEnabled() || UtilFechas.validarFechaEneroFebreroMarzo2025(fechaTrx)) {
                            // The outer test passes when the exempt amount is non-zero, or its
                            // field is locked, or validarFechaEneroFebreroMarzo2025 accepts the
                            // date. Only then is an enabled amount above the transferred amount an
                            // error. If none of these apply, a missing amount is reported instead.
                            if (new BigDecimal(txtMontoExcento.getText()).compareTo(new BigDecimal(txtMontoTransferido.getText())) == 1 && txtMontoExcento.getEnabled()) {
                                errores.add("El valor del campo 'Monto Exento' debe ser menor o igual al valor del campo Monto Transferido, cuando la Transacción es de tipo " + tipoTrxItem.getDescripcion() + " y el campo Exento No. Sujeto ISD es " + exentoItem.getDescripcion());
                            }
                        } else {
                            errores.add("El campo 'Monto Exento' es obligatorio y debe ser mayor a cero cuando la Transacción es de tipo " + tipoTrxItem.getDescripcion() + " y el campo Exento No. Sujeto ISD es " + exentoItem.getDescripcion());
                        }
                        // Exemption 04 is accepted only when the informant's RUC equals one fixed
                        // value. Any other informant gets the error.
                        if ("04".equalsIgnoreCase(exentoItem.getSuperBancos())) {
                            if (!"1760002600001".equals(informante.getRucIfi())) {
                                errores.add("El campo 'Exento No. Sujeto de ISD' no puede ser " + exentoItem.getDescripcion() + " ya que es de uso exclusivo para el Banco Central, no cumple con las identificaciones.");
                            }
                        }
                    }
                }

                // For type S these motive codes are rejected. The motive may be unselected here,
                // which the null guard allows because the required check comes later.
                motivoItem = cmbMotEconTransaccion.getSelectionIndex() < 0 ? null : tipoMotivoTrx.get(cmbMotEconTransaccion.getSelectionIndex());
                if (motivoItem != null && ("610".equals(motivoItem.getSuperBancos())
                        || "620".equals(motivoItem.getSuperBancos())
                        || "715".equals(motivoItem.getSuperBancos())
                        || "725".equals(motivoItem.getSuperBancos())
                        || "730".equals(motivoItem.getSuperBancos())
                        || "735".equals(motivoItem.getSuperBancos())
                        || "740".equals(motivoItem.getSuperBancos())
                        || "745".equals(motivoItem.getSuperBancos())
                        || "750".equals(motivoItem.getSuperBancos()))) {
                    errores.add("El valor " + motivoItem.getSuperBancos() + " del campo 'Motivo Económico de la Transacción' no es permitido " + tipoTrxItem.getDescripcion());
                }

                // For 2014 declarations with a month index above 6, exemption 03 requires the
                // exemption form number unless the informant has the fixed RUC, in which case the
                // number is cleared.
                if (anioDeclaracion == 2014 && mesDeclaracion > 6 && cmbExcentoISD.getSelectionIndex() >= 0) {
                    MidCatalogoItemExencionImpuesto exencionItem = tipoExcentoImp.get(cmbExcentoISD.getSelectionIndex());

                    if (!"1760002600001".equals(informante.getRucIfi())) {
                        if ("03".equals(exencionItem.getSuperBancos())) {
                            if (("".equalsIgnoreCase(txtNumExe.getText()) || txtNumExe.getText().length() == 0)) {
                                errores.add("El campo 'No. formulario transacción exentas ISD' es obligatotio para el codigo " + exencionItem.getSuperBancos());
                            }
                        }
                    } else {
                        txtNumExe.setText("");
                    }
                }

            } else if ("E".equalsIgnoreCase(tipoTrxItem.getCodigo().trim()) && !"".equals(cmbMotEconTransaccion.getText())) {

                // For type E this is reached only when a motive is chosen, and these motive codes
                // are rejected.
                motivoItem = tipoMotivoTrx.get(cmbMotEconTransaccion.getSelectionIndex());
                if ("615".equals(motivoItem.getSuperBancos())
                        || "625".equals(motivoItem.getSuperBancos())
                        || "630".equals(motivoItem.getSuperBancos())
                        || "635".equals(motivoItem.getSuperBancos())
                        || "640".equals(motivoItem.getSuperBancos())
                        || "645".equals(motivoItem.getSuperBancos())
                        || "650".equals(motivoItem.getSuperBancos())
                        || "710".equals(motivoItem.getSuperBancos())
                        || "720".equals(motivoItem.getSuperBancos())) {
                    errores.add("El valor " + motivoItem.getSuperBancos() + " del campo 'Motivo Económico de la Transacción' no es permitido " + tipoTrxItem.getDescripcion());
                }

                // With motive 800, a transferred amount above 10000 is rejected. For example,
                // 10000.01 fails and 10000.00 passes.
                final float limite = 10000;
                if (Float.parseFloat(txtMontoTransferido.getText().toString()) > limite) {
                    if ("800".equalsIgnoreCase(motivoItem.getSuperBancos())) {
                        errores.add("El valor " + motivoItem.getSuperBancos() + " en el campo 'Monto Transferido' no es valido para el codigo: " + motivoItem.getSuperBancos());
                    }
                }
            } //fin else if

        }

        // In both branches a filled exemption form number must have at least 15 characters. An
        // empty one passes here.
        if (UtilFechas.validarFechaEnero2019(txtFechaCabecera.getText())) {
            if (!"".equalsIgnoreCase(txtNumExe.getText())) {
                if (txtNumExe.getText().length() < 15) {
                    errores.add("El campo 'No. formulario transacción exentas ISD' debe teber una longitud mayor o igual a 15");
                }
            }
        } else if (txtNumExe.getText().length() > 0) {
            if (txtNumExe.getText().length() < 15) {
                errores.add("El campo 'No. formulario transacción exentas ISD' debe teber una longitud mayor o igual a 15");
            }
        }

        if ("".equals(txtNumeroCabecera.getText())) {
            errores.add("El campo 'Número de la Transacción' es obligatorio.");
        }

        if ("".equals(txtFechaCabecera.getText())) {
            errores.add("El campo 'Fecha de la Transacción' es obligatorio.'");
        } else {
            // The transaction date must fall in the declared year and month. For example, with
            // period month index 2 of 2020, a date in month index 3 of 2020 is an error.
            final int anioFechaTrx = DateUtil.obtenerAnio(DateUtil.stringADateFecha(txtFechaCabecera.getText()));
            final int mesPeriodoFiscal = UtilFechas.obtenerMes(informante.getPeriodoFiscal());
            final int mesFechaTrx = UtilFechas.obtenerMes(txtFechaCabecera.getText());
            if (anioFechaTrx != anioDeclaracion || mesFechaTrx != mesPeriodoFiscal) {
                errores.add("El campo 'Fecha de la Transacción' debe ser igual al periodo declarado.");
            }
            // The first-three-months-of-2008 flag is recomputed from the period. It stays false
            // when the date is empty, because this branch is then skipped.
            if ((anioDeclaracion == 2008 && (mesPeriodoFiscal == 0 || mesPeriodoFiscal == 1 || mesPeriodoFiscal == 2))) {
                periodoEneMar2008 = true;
            }
        }

        final String fechaTrx = txtFechaCabecera.getText();
        // Motive 516 only adds a warning, and only when validarFechaEne2016 accepts the date, so
        // it never blocks saving.
        MidCatalogoItemMotivoTransaccion motivoAdvertencia = cmbMotEconTransaccion.getSelectionIndex() < 0 ? null : tipoMotivoTrx.get(cmbMotEconTransaccion.getSelectionIndex());
        if (motivoAdvertencia != null && "516".equals(motivoAdvertencia.getSuperBancos())) {
            if (UtilFechas.validarFechaEne2016(fechaTrx)) {
                advertencias.add("El valor " + motivoAdvertencia.getSuperBancos() + " del campo 'Motivo Económico de la Transacción' utilizar únicamente para operaciones con codificación temporal");
            }
        }

        if ("".equals(cmbTipoOrdEcu.getText())) {
            errores.add("El campo 'Tipo Identificación del Ordenante en Ecuador' es obligatorio.");
        }

        if ("".equals(txtNumeroOrdEcu.getText())) {
            errores.add("El campo 'Número de Identificación del Ordenante en Ecuador' es obligatorio.'");
        } else if (cmbTipoOrdEcu.getSelectionIndex() >= 0 && cmbTipoCabecera.getSelectionIndex() >= 0) {
            MidCatalogoItemTipoIdentificacionAV tipoIdentifItem = tipoIdentifAV.get(cmbTipoOrdEcu.getSelectionIndex());
            tipoTrxItem = tipoTransaccion.get(cmbTipoCabecera.getSelectionIndex());

            // A cédula is checked with UtilCommon.isValidCedula for type S. For other types only
            // its length of 10 is checked.
            if ("C".equalsIgnoreCase(tipoIdentifItem.getCodigo())) {

                if ("S".equalsIgnoreCase(tipoTrxItem.getCodigo())) {
                    if (!UtilCommon.isValidCedula(txtNumeroOrdEcu.getText())) {
                        errores.add("El 'Número de Identificación del Ordenante en Ecuador' CÉDULA ingresado es incorrecto");
                    }
                } else {
                    if (txtNumeroOrdEcu.getText().length() != 10) {
                        errores.add("El 'Número de Identificación del Ordenante en Ecuador' CÉDULA ingresado es incorrecto");
                    }
                }
            } else if ("R".equalsIgnoreCase(tipoIdentifItem.getCodigo())) {
                if (!UtilCommon.isValidRuc(txtNumeroOrdEcu.getText())) {
                    errores.add("El campo 'Número de Identificación del Ordenante en Ecuador' RUC ingresado es incorrecto");
                }
            }
        }
        if ("".equals(txtNombreOrdEcu.getText())) {
            errores.add("El campo 'Nombre del Ordenante en Ecuador' es obligatorio.");
        }
        if ("".equals(txtDireccionOrdEcu.getText())) {
            errores.add("El campo 'Dirección del Ordenante en Ecuador' es obligatorio.");
        }

        int pos;
        MidCatalogoItemProvincia provinciaItem;
        if ("".equals(cmbProvinciaOrdEcu.getText())) {
            errores.add("El campo 'Provincia del Ordenante en Ecuador' es obligatorio.");
        } else {
            pos = cmbProvinciaOrdEcu.getSelectionIndex();
            provinciaItem = tipoProvincia.get(pos);

            // Province code 00 is rejected in the first three months of 2008. The message states
            // that only NO APLICA is allowed then.
            if ("00".equals(provinciaItem.getCodigo())) {
                if (periodoEneMar2008) {
                    errores.add("El campo 'Provincia del Ordenante en Ecuador' es incorrecto, Solo se permite 'NO APLICA' para períodos de Enero a Marzo de 2008");
                }
            }

            // An optional phone must have 7, 9 or 10 digits, and a 9-digit number must start with
            // 0. For example, 42345678 has 8 digits and fails, while 042345678 passes this step.
            if (!"".equals(txtTelefonoOrdEcu.getText())) {
                if (txtTelefonoOrdEcu.getText().length() != 7 && txtTelefonoOrdEcu.getText().length() != 9 && txtTelefonoOrdEcu.getText().length() != 10) {
                    errores.add("El campo 'Número de Teléfono del Ordenante en Ecuador' es incorrecto, debe tener 7,9 o 10 dígitos." + "en caso de tener 9 dígitos, los dos primeros deben corresponder a un prefijo válido.");
                } else if (txtTelefonoOrdEcu.getText().length() == 9 && txtTelefonoOrdEcu.getText().charAt(0) != '0') {
                    errores.add("El campo 'Número de Teléfono del Ordenante en Ecuador' es incorrecto, en caso de tener 9 dígitos, los dos primeros deben corresponder a un prefijo válido.");
                }

                // A 9-digit phone must also match the province code according to
                // Util.validarTelefonoProvincia.
                if (txtTelefonoOrdEcu.getText().length() == 9) {
                    if (!Util.validarTelefonoProvincia(txtTelefonoOrdEcu.getText(), provinciaItem.getCodigo())) {
                        if (txtTelefonoOrdEcu.getText().length() < 10) {
                            errores.add("El campo 'Número de Teléfono del Ordenante en Ecuador' es incorrecto, debido a que el prefijo no corresponde a la provincia y debe tener 9 dígitos.");
                        }

                    }
                }

            }

        }

        if ("".equals(cmbCantonOrdEcu.getText())) {
            errores.add("El campo 'Cantón del Ordenante en Ecuador' es obligatorio.");
        }

        if ("".equals(txtNombreOrdExt.getText())) {
            errores.add("El campo 'Nombre del Ordenante en el Exterior' es obligatorio.");
        }

        if ("".equals(cmbPaisOrigDestTransf.getText())) {
            errores.add("El campo 'País origen / destino de la transferencia' es obligatorio.");
        }

        if ("".equals(cmbMotEconTransaccion.getText())) {
            errores.add("El campo 'Motivo Económico de la transacción' es obligatorio.");
        } else {
            motivoItem = tipoMotivoTrx.get(cmbMotEconTransaccion.getSelectionIndex());
            // Outside the first three months of 2008, motives 410, 710 and 720 require the BCE
            // number and date, and the date year must be 2000 or later. For example, a date in
            // 1999 is rejected.
            if ((!periodoEneMar2008) && ("410".equals(motivoItem.getSuperBancos()) || "710".equals(motivoItem.getSuperBancos()) || "720".equals(motivoItem.getSuperBancos()))) {
                if ("".equals(txtNoRegPagoBCE.getText())) {
                    errores.add("El campo 'Número de Registro de Pago por Crédito Externo en BCE' es obligatorio cuando el campo 'Motivo Económico de la transacción' es el código " + motivoItem.getSuperBancos());
                }
                if ("".equals(txtFechaRegPagoBCE.getText())) {
                    errores.add("El campo 'Fecha de Registro de Pago por Crédito Externo en BCE' es obligatorio cuando el campo 'Motivo Económico de la transacción' es el código " + motivoItem.getSuperBancos());
                } else {
                    final int anio = DateUtil.obtenerAnio(DateUtil.stringADateFecha(txtFechaRegPagoBCE.getText()));
                    final String mensaje = "El Año del campo 'Fecha de Registro de Pago por Crédito Externo en BCE' debe ser mayor o igual a 2000";
                    if (2000 > anio) {
                        errores.add(mensaje);
                    }
                }
            } else if ("210".equals(motivoItem.getSuperBancos()) && "".equals(txtContratoReaseguro.getText())) {
                errores.add("El campo 'Contrato de Reaseguro' es obligatorio cuando el campo 'Motivo Económico de la Transacción' es " + motivoItem.getDescripcion());
            }

        }

        // With type S and motive 105 or 106 the DAU number is required. With any other motive a
        // filled DAU number is an error. Type E with those motives does not require it.
        if (!"".equals(cmbTipoCabecera.getText()) && !"".equals(cmbMotEconTransaccion.getText())) {
            MidCatalogoItemTipoTransaccion tipoCabeceraItem = tipoTransaccion.get(cmbTipoCabecera.getSelectionIndex());
            motivoItem = tipoMotivoTrx.get(cmbMotEconTransaccion.getSelectionIndex());
            if ("105".equals(motivoItem.getSuperBancos()) || "106".equals(motivoItem.getSuperBancos())) {
                if ("".equals(txtNumeroDAU.getText()) && "S".equalsIgnoreCase(tipoCabeceraItem.getCodigo())) {
                    errores.add("El campo 'Número de DAI, DAE o DAS' es obligatorio cuando la transacción es de tipo SALIDA DE DIVISAS y el campo motivo económico de la transacción contenga los códigos 105 o 106:" + motivoItem.getSuperBancos());
                }
            } else {
                if (!"".equals(txtNumeroDAU.getText())) {
                    errores.add("El campo 'Número de DAI, DAE o DAS' no es requerido. Revisar ficha tecnica. motivo transacción: " + motivoItem.getSuperBancos());

                }
            }
        }

        if ("".equals(cmbFormaEntradaDivisas.getText())) {
            errores.add("El campo 'Forma de Entrada - Salida de divisas' es obligatorio.");

        } else {
            MidCatalogoItemFormaPago formPago = tipoFormaPago.get(cmbFormaEntradaDivisas.getSelectionIndex());
            // Payment forms 35 and 40 require the card type, card class and issuer, matching the
            // combos those forms open.
            if ("35".equals(formPago.getSuperBancos()) || "40".equals(formPago.getSuperBancos())) {
                if ("".equals(cmbTipoTarjetaCredito.getText())) {
                    errores.add("El campo 'Tipo Tarjeta de Crédito' es obligatorio cuando el campo 'Forma Entrada - Salida de divisas' es " + formPago.getDescripcion());
                }
                if ("".equals(cmbClaseTarjetaCredito.getText())) {
                    errores.add("El campo 'Clase Tarjeta de Crédito' es obligatorio cuando el campo 'Forma Entrada - Salida de divisas' es " + formPago.getDescripcion());
                }
                if ("".equals(cmbEmisorTarjCredInt.getText())) {
                    errores.add("El campo 'Emisor Tarjeta de Crédito' es obligatorio cuando el campo 'Forma Entrada - Salida de divisas' es " + formPago.getDescripcion());
                }
            }

        }

        // The empty check comes first, so an empty amount is reported instead of reaching
        // BigDecimal. A zero amount is also rejected.
        if ("".equals(txtMontoTransferido.getText()) || new BigDecimal(txtMontoTransferido.getText()).compareTo(new BigDecimal(BigDecimal.ZERO.toString())) == 0) {
            errores.add("El campo 'Monto Transferido en USD' es obligatorio y debe ser mayor a cero");
        }

        if ("".equals(cmbEntidadRealizaTransac.getText())) {
            errores.add("El campo 'Entidad que realiza la Transacción' es obligatorio.");
        } else {
            MidCatalogoItemEntidadTransaccion entidad = tipoEntidadTransaccion.get(cmbEntidadRealizaTransac.getSelectionIndex());
            // Any entity other than D needs a RUC, which is checked here with
            // DimmCoreUtilsCommon.isValidRuc and not the UtilCommon check used for the ordering
            // party.
            if (!("D".equals(entidad.getCodigo()))) {
                if ("".equals(txtRucEntidad.getText())) {
                    errores.add("El campo 'RUC de la Entidad que realiza la Transacción' es obligatorio cuando el campo 'Entidad que realiza la Transacción' es " + entidad.getDescripcion());
                } else if (!DimmCoreUtilsCommon.isValidRuc(txtRucEntidad.getText())) {
                    errores.add("El campo 'RUC de la Entidad que realiza la Transacción' no es un RUC válido.");
                }
            }
        }

        if ("".equals(cmbTransacNormal.getText())) {
            errores.add("El campo 'Transacción normal o resultado de reverso es obligatorio.'");
        }

        // The currency is valid only if its exact upper-cased text is a key of mapaMonedas.
        if (!mapaMonedas.containsKey(txtCodMoneda.getText())) {
            errores.add("El campo 'Código de la Moneda' es inválido.");
        }

        // The importation answer is required only for declarations after 2008, when its combo is
        // enabled.
        if ("".equalsIgnoreCase(cmbTransImportacion.getText()) && anioDeclaracion > 2008) {
            errores.add("El campo 'Transacción corresponde a importación', es requerido");
        }

        motivoItem = cmbMotEconTransaccion.getSelectionIndex() < 0 ? null : tipoMotivoTrx.get(cmbMotEconTransaccion.getSelectionIndex());
        // Motives 650 and 750 require the Ecuador and foreign names to match, ignoring case.
        if (motivoItem != null && ("650".equals(motivoItem.getSuperBancos()) || "750".equals(motivoItem.getSuperBancos()))) {
            if (!(txtNombreOrdEcu.getText().toUpperCase().equals(txtNombreOrdExt.getText().toUpperCase()))) {
                errores.add("El campo '" + "Nombre en Identificación del ordenante o Beneficiario en Ecuador" + " debe ser igual al "
                        + "Nombre en Identificación del ordenante o Beneficiario en el Exterior" + "'");
            }

        }
        if (!errores.isEmpty()) {
            advertencia = advertencia + "DV01 con false";
            // All collected errors are shown together and saving stops.
            DimmCoreUtils.desplegarError(errores);
            return false;
        }
        advertencia = advertencia + "Validaciones correctas";

        // Warnings are shown only on success, so they never hide errors.
        DimmCoreUtils.desplegarAdvertencias(advertencias);
        return true;
    }

	private MidXmlTransaccionesFinalesIFI setearDatos() {
		// Builds a fresh record from the widgets. Empty combos and empty texts leave their fields
		// unset, and the id is not set here because guardar assigns it.
		MidXmlTransaccionesFinalesIFI form = new MidXmlTransaccionesFinalesIFI();

		// claseTarjCred CabeceraXML
		if (!"".equals(cmbClaseTarjetaCredito.getText())) {
			// Codes outside the enum values checked here leave the field unset. The same holds for
			// type, identification, entity, importation and reversal.
			MidCatalogoItemClaseTarjeta	tarjetaItem = tipoClaseTarjeta.get(cmbClaseTarjetaCredito.getSelectionIndex());
			if ("IC".equals(tarjetaItem.getCodigo())) {
				form.setClaseTarjCred(ClaseTarjCredType.IC);
			} else if ("II".equals(tarjetaItem.getCodigo())) {
				form.setClaseTarjCred(ClaseTarjCredType.II);
			}
		}

		// tipoTrx CabeceraXML
		if (!"".equals(cmbTipoCabecera.getText())) {
			MidCatalogoItemTipoTransaccion cabItem = tipoTransaccion.get(cmbTipoCabecera.getSelectionIndex());
			if ("E".equals(cabItem.getCodigo())) {
				form.setTipoTrx(TipoTrxType.E);
			} else if ("S".equals(cabItem.getCodigo())) {
				form.setTipoTrx(TipoTrxType.S);
			}
		}

		// numeroTrx CabeceraXML
		form.setNumeroTrx(txtNumeroCabecera.getText());

		// FechaTrx CabeceraXML
		form.setFechaTrx(txtFechaCabecera.getText());

		// tipoIdLoc CabeceraXML
		if (!"".equals(cmbTipoOrdEcu.getText())) {
			MidCatalogoItemTipoIdentificacionAV cabItem = tipoIdentifAV.get(cmbTipoOrdEcu.getSelectionIndex());

			if ("C".equals(cabItem.getCodigo())) {
				form.setTipoIdLoc(TipoIdLocType.C);
			} else if ("E".equals(cabItem.getCodigo())) {
				form.setTipoIdLoc(TipoIdLocType.E);
			} else if ("R".equals(cabItem.getCodigo())) {
				form.setTipoIdLoc(TipoIdLocType.R);
			} else if ("N".equals(cabItem.getCodigo())) {
				form.setTipoIdLoc(TipoIdLocType.N);
			}
		}

		// entidadTrx CabeceraXML
		if (!"".equals(cmbEntidadRealizaTransac.getText())) {
			MidCatalogoItemEntidadTransaccion cabItem = tipoEntidadTransaccion.get(cmbEntidadRealizaTransac.getSelectionIndex());
			if ("D".equals(cabItem.getCodigo().toString())) {
				form.setEntidadTrx(EntidadTrxType.D);
			} else if ("M".equals(cabItem.getCodigo().toString())) {
				form.setEntidadTrx(EntidadTrxType.M);
			} else if ("T".equals(cabItem.getCodigo().toString())) {
				form.setEntidadTrx(EntidadTrxType.T);
			}
		}

		// trxImp CabeceraXML
		if (!"".equals(cmbTransImportacion.getText())) {
			MidCatalogoItemTransaccionXImportacion cabItem = tipoTransacXImportacion.get(cmbTransImportacion
				.getSelectionIndex());
			if ("AI".equals(cabItem.getCodigo().toString())) {
				form.setTrxImp(TrxImpType.AI);
			} else if ("NI".equals(cabItem.getCodigo().toString())) {
				form.setTrxImp(TrxImpType.NI);
			}
		}

		// numIdLoc CabeceraXML
		form.setNumIdLoc(txtNumeroOrdEcu.getText());

		// provLoc CabeceraXML
		if (!"".equals(cmbProvinciaOrdEcu.getText())) {
			MidCatalogoItemProvincia provinciaItem = tipoProvincia.get(cmbProvinciaOrdEcu.getSelectionIndex());
			form.setProvLoc(provinciaItem.getSuperBancos());
		}

		// cantLoc CabeceraXML
		if (!"".equals(cmbCantonOrdEcu.getText())) {
			// The canton is read from the selected province's cantons at the canton combo index,
			// which matches because the canton combo is filled from that province in order.
			MidCatalogoItemProvincia provinciaItem = tipoProvincia.get(cmbProvinciaOrdEcu.getSelectionIndex());
			MidCatalogoItemCanton cantonItem = provinciaItem.getCantones()
				.get(cmbCantonOrdEcu.getSelectionIndex());
			form.setCantLoc(cantonItem.getSuperBancos());
		}

		// dirLoc CabeceraXML
		form.setDirLoc(txtDireccionOrdEcu.getText());

		// telfLoc CabeceraXML
		if (!"".equals(txtTelefonoOrdEcu.getText())) {
			form.setTelfLoc(txtTelefonoOrdEcu.getText());
		}

		// nomExt CabeceraXML
		form.setNomExt(txtNombreOrdExt.getText());

		// codigoABA CabeceraXML

		if (!"".equals(txtCodABA.getText())) {
			form.setCodigoABA(txtCodABA.getText());
		}

		// codigoBIC CabeceraXML
		if (!"".equals(txtCodBIC.getText())) {
			form.setCodigoBIC(txtCodBIC.getText());
		}

		// pais CabeceraXML
		if (!"".equals(cmbPaisOrigDestTransf.getText())) {
			// The catalog codes stored here are the ones cargarDatos and llenarTabla later match
			// on.
			MidCatalogoItemPais paisItem = tipoPais.get(cmbPaisOrigDestTransf.getSelectionIndex());
			form.setPais(paisItem.getSuperBancos());
		}

		// motTrx CabeceraXML
		if (!"".equals(cmbMotEconTransaccion.getText())) {
			MidCatalogoItemMotivoTransaccion item = tipoMotivoTrx.get(cmbMotEconTransaccion.getSelectionIndex());
			form.setMotTrx(item.getSuperBancos());
		}

		// revTrx CabeceraXML
		if (!"".equals(cmbTransacNormal.getText())) {
			MidCatalogoItemTransaccionNormal item = tipoTransacNormal.get(cmbTransacNormal.getSelectionIndex());
			if ("N".equals(item.getCodigo().toString())) {
				form.setRevTrx(RevTrxType.N);
			} else if ("R".equals(item.getCodigo().toString())) {
				form.setRevTrx(RevTrxType.R);
			}
		}

		// formaTrx CabeceraXML
		if (!"".equals(cmbFormaEntradaDivisas.getText())) {
			MidCatalogoItemFormaPago item = tipoFormaPago.get(cmbFormaEntradaDivisas.getSelectionIndex());
			form.setFormaTrx(item.getSuperBancos());
		}

		// tarjCred CabeceraXML
		if (!"".equals(cmbTipoTarjetaCredito.getText())) {
			MidCatalogoItemTarjetaCredito item = tipoTarjetaCredito.get(cmbTipoTarjetaCredito.getSelectionIndex());
			form.setTarjCred(item.getSuperBancos());
		}

		// emisor CabeceraXML
		if (!"".equals(cmbEmisorTarjCredInt.getText())) {
			MidCatalogoItemInstitucionFinanciera item = tipoInstitucionFinanciera.get(cmbEmisorTarjCredInt
				.getSelectionIndex());
			form.setEmisor(item.getSuperBancos());
		}

		// exent CabeceraXML
		if (!"".equals(cmbExcentoISD.getText())) {
			MidCatalogoItemExencionImpuesto item = tipoExcentoImp.get(cmbExcentoISD.getSelectionIndex());
			form.setExent(item.getSuperBancos());
		}

		// codMonTrx CabeceraXML
		if (!"".equals(txtCodMoneda.getText())) {
			form.setCodMonTrx(txtCodMoneda.getText());
		}

		// rucEnt CabeceraXML
		if (!"".equals(txtRucEntidad.getText())) {
			form.setRucEnt(txtRucEntidad.getText());
		}

		// isd CabeceraXML
		if (!"".equals(txtImpSalidaDivisas.getText()) && new BigDecimal(txtImpSalidaDivisas.getText()).compareTo(BigDecimal.ZERO) != 0)
			form.setIsd(new BigDecimal(txtImpSalidaDivisas.getText()));

		// montoExent CabeceraXML
		if (!"".equals(txtMontoExcento.getText()) && new BigDecimal(txtMontoExcento.getText()).compareTo(BigDecimal.ZERO) != 0)
			form.setMontoExent(new BigDecimal(txtMontoExcento.getText()));

		// montoTrx CabeceraXML
		if (!"".equals(txtMontoTransferido.getText())) {
			// The transferred amount is always stored when not empty, including zero, although
			// validar has already rejected zero.
			form.setMontoTrx(new BigDecimal(txtMontoTransferido.getText()));
		}

		// contReas CabeceraXML
		if (!"".equals(txtContratoReaseguro.getText())) {
			form.setContReas(txtContratoReaseguro.getText());
		}

		// razSocialLoc CabeceraXML
		if (!"".equals(txtNombreOrdEcu.getText())) {
			form.setRazSocialLoc(txtNombreOrdEcu.getText());
		}

		// registroBCE CabeceraXML
		if (!"".equals(txtNoRegPagoBCE.getText())) {
			form.setRegisBce(txtNoRegPagoBCE.getText());
		}

		// fechaBCE CabeceraXML
		if (!"".equals(txtFechaRegPagoBCE.getText())) {
			form.setFechaBCE(txtFechaRegPagoBCE.getText());
		}

		// numDau CabeceraXML
		if (!"".equals(txtNumeroDAU.getText())) {
			// Upper-cased again so values set by code are also stored in upper case.
			form.setNumDau(txtNumeroDAU.getText().toUpperCase());
		}

		// numExe CabeceraXML
		if (!"".equals(txtNumExe.getText())) {
			form.setNumExe(txtNumExe.getText().toUpperCase());
		}

		// nomEnt CabeceraXML
		if (!"".equals(txtNomEnt.getText()))
			form.setNomEnt(txtNomEnt.getText());

		return form;
	}

	/**
	 * Persists the record and keeps listIFI in step. Returns false after showing an error if any
	 * step throws.
	 */
	private boolean guardar(MidXmlTransaccionesFinalesIFI datos) {
		try {
			if (idIFI == 0) {
				// A new record gets its id from store and is appended to the list.
				idIFI = servicioTransaccionIFI.store(datos, idFormulario);
				listIFI.add(datos);
			} else {
				// For an edit, the new object is appended and the old one removed at the table
				// selection index, so the edited record moves to the end of the table when
				// llenarTabla redraws it.
				idIFI = servicioTransaccionIFI.storeUpdate(datos, idFormulario, idIFI);
				listIFI.add(datos);
				listIFI.remove(tbTransaccionesFinalesIFI.getSelectionIndex());
			}
			// The id is set on the same object that was added to listIFI, so the list sees the new
			// id.
			datos.setIdTransIfi(idIFI);

			// The total count uses the same rule as eliminar: transactions plus stored reversals
			// plus 1.
			informante.setNumTotalReg(listIFI.size()
										+ servicioReversosIfi.countItems(idFormulario) + 1);

			servicioFormIfi.update(informante, idFormulario);
			return true;
		} catch (Exception e) {
			// The cause is shown to the user, and the false return keeps the form open.
			DimmCoreUtils.desplegarError("Error al guardar el registro.", e);
			return false;
		}
	}

	private void cargarListas() {
		// Fixed catalogs come from MidCatalogosFijosManager. The period-dependent catalogs come
		// from MidCatalogosManager and are filtered when the page is built.
		tipoClaseTarjeta = servicioCatalogoFijos.obtenerClaseTarjeta();
		tipoEntidadTransaccion = servicioCatalogoFijos.obtenerEntidadTransaccion();
		tipoIdentifAV = servicioCatalogoFijos.obtenerTipoIdentificacionAV();
		tipoTransaccion = servicioCatalogoFijos.obtenerTipoTransaccion();
		tipoTransacNormal = servicioCatalogoFijos.obtenerTransaccioNormal();
		tipoTransacXImportacion = servicioCatalogoFijos.obtenerTransaccionXImportacion();

		// Exemptions, payment forms and motives are kept complete in the lists ending in Completo,
		// and their filtered copies are built in createFormContent.
		tipoExcentoImpCompleto = servicioCatlogo.obtenerExencionImpuesto();
		tipoFormaPagoCompleto = servicioCatlogo.obtenerFormaPago();

		tipoMotivoTrxCompleto = servicioCatlogo.obtenerMotivoTransaccion();
		tipoPais = servicioCatlogo.obtenerPais();
		tipoProvincia = servicioCatlogo.obtenerProvincias();
		tipoTarjetaCredito = servicioCatlogo.obtenerTarjetaCredito();
		tipoInstitucionFinanciera = servicioCatlogo.obtenerInstitucionFinanciera();
		mapaMonedas = servicioCatalogoFijos.obtenerMapaMonedas();
	}

	private void generarXml() {
		// The path is: write a temporary XML, check it against the schema, check the business
		// rules, then produce the final XML. Each failure shows its errors and stops.
		Collection<Critica> criticas = new ArrayList<Critica>();
		// msg records each step reached and is appended to the error dialog if an exception
		// occurs.
		String msg = "Inicio";
		try {
			String path = servicioXml.guardarTemporal(idFormulario, 2);
			msg = msg + "\n2202 creaTemporal, path:" + path;

			ValidacionSchema validacionSchema = new ValidacionSchema();
			// try-with-resources closes the file before the business validation reads the same
			// path.
			try (FileInputStream fileSource = new FileInputStream(path)) {
				analisis = validacionSchema.validarXmlIfi(fileSource);
			}
			msg = msg + "\n2206 pasa analisis, analisis:" + analisis;
			if (analisis.isAceptado()) {
				msg = msg + "\n2208 analisis aceptado";
				criticas = servicioValidacion.validarArchivo(path);
				msg = msg + "\n2210 pasa validarArchivo";
				if (criticas.isEmpty()) {
					msg = msg + "\n2212 No tiene criticas";

					// The month is made 1-based and padded to two digits, then joined with the
					// year. For example, month index 2 of 2021 gives 032021.
					String mesDeclaracion = String.valueOf(UtilFechas.obtenerMes(informante.getPeriodoFiscal()) + 1);
					if (mesDeclaracion.length() == 1)
						mesDeclaracion = "0".concat(mesDeclaracion);

					servicioXml.generarXml(path, mesDeclaracion.concat(String.valueOf(anioDeclaracion)));
				} else {
					DimmComunUtils.desplegarCriticasDialog(criticas, true);
				}
			} else {
				msg = msg + "\n2222 falla analisis";
				// On schema failure only the errors extracted by CriticasUtils.extraer100Primeras
				// are shown.
				criticas = CriticasUtils.extraer100Primeras(analisis);
				DimmComunUtils.desplegarCriticasDialog(criticas, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			MessageBox messageBox = new MessageBox(window.getShell(), SWT.ICON_ERROR | SWT.YES);
			messageBox
				.setMessage("Error al guardar del archivo XML."
							+ msg + e.getCause());
			messageBox.open();
		}
	}

	private void reporteTalon() {
		Collection<Critica> criticas = new ArrayList<Critica>();
		try {
			// Same temporary-file, schema and business-rule path as generarXml, ending in the
			// summary slip report.
			String path = servicioXml.guardarTemporal(idFormulario, 2);
			ValidacionSchema validacionSchema = new ValidacionSchema();
			try (FileInputStream fileSource = new FileInputStream(path)) {
				analisis = validacionSchema.validarXmlIfi(fileSource);
			}
			if (analisis.isAceptado()) {
				criticas = servicioValidacion.validarArchivo(path);
				if (criticas.isEmpty()) {
					// The report receives the declaration id, the active window, the fiscal
					// period, the upper-cased RUC of the informant and the temporary path.
					new MidReporteTalonAction(	idFormulario,
										ActivatorMid.getDefault().getWorkbench().getActiveWorkbenchWindow(),
										informante.getPeriodoFiscal(),
										informante.getRucIfi().toUpperCase(), 2, path)
						.run();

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
			messageBox.setMessage("Error al generar el Talón Resumen.");
			messageBox.open();
		}
	}

    /**
	 * Genera el XML temporal y lo valida contra el esquema y las reglas del anexo
	 * @return true si no se encontraron criticas
	 */
    private boolean validarParaXML() {
	    	// Writes the temporary XML and runs both checks without producing the final XML. Any
	    	// exception also makes it return false.
	    	Collection<Critica> criticas = new ArrayList<Critica>();
	    	boolean respuesta = true;
	    	try {
				String path = servicioXml.guardarTemporal(idFormulario, 2);
				ValidacionSchema validacionSchema = new ValidacionSchema();
				try (FileInputStream fileSource = new FileInputStream(path)) {
					analisis = validacionSchema.validarXmlIfi(fileSource);
				}
				
				// Returns true only when the schema check accepts the file and the business check
				// returns no errors.
				if (analisis.isAceptado()) {
					criticas = servicioValidacion.validarArchivo(path);
					if (!criticas.isEmpty()) {
						respuesta = false;
						DimmComunUtils.desplegarCriticasDialog(criticas, true);
					}
				} else {
					respuesta = false;
					criticas = CriticasUtils.extraer100Primeras(analisis);
					DimmComunUtils.desplegarCriticasDialog(criticas, true);
				}
    		} catch (Exception e) {
    			respuesta = false;
    			e.printStackTrace();
    			MessageBox messageBox = new MessageBox(window.getShell(), SWT.ICON_ERROR | SWT.YES);
    			messageBox.setMessage("Error al generar XML.");
    			messageBox.open();
    		}
    		return respuesta;
    }  
    
    /**
	 * Validar duplicados de transacciones
	 */
	private boolean validarDuplicados() {
		// Both combos are selected here, because the caller runs validar first and validar rejects
		// an empty type or motive.
		MidCatalogoItemTipoTransaccion itemTipoTrx = tipoTransaccion.get(cmbTipoCabecera.getSelectionIndex());
		MidCatalogoItemMotivoTransaccion itemMotTrx = tipoMotivoTrx.get(cmbMotEconTransaccion.getSelectionIndex());
		
			// A duplicate is a record with the same number, type, date and motive but a different
			// id. For example, while editing record 12 its own entry is skipped, but a new record
			// with idIFI 0 and the same four values as record 12 is rejected.
			for (MidXmlTransaccionesFinalesIFI midXmlTransaccionesFinalesIFI : listIFI) {
				if(midXmlTransaccionesFinalesIFI.getNumeroTrx().equals(txtNumeroCabecera.getText())){
					if(midXmlTransaccionesFinalesIFI.getTipoTrx().toString().equals(itemTipoTrx.getCodigo().toString())){
						if(midXmlTransaccionesFinalesIFI.getFechaTrx().toString().equals(txtFechaCabecera.getText().toString())){
							if(midXmlTransaccionesFinalesIFI.getMotTrx().toString().equals(itemMotTrx.getSuperBancos().toString())){
								if(midXmlTransaccionesFinalesIFI.getIdTransIfi() != idIFI){
									return false;
								}
							}	
						}	
					}	
				}
			}
		return true;
	}

    /**
	 * Validar que la forma de entrada o salida de divisas
	 * sea con tarjeta
	 */
	private boolean formaEntradaSalidaTarjeta() {
		// Returns false when no form is chosen, and true for forms 35, 40, 45 and 50.
		if(cmbFormaEntradaDivisas.getSelectionIndex() < 0) return false;
		MidCatalogoItemFormaPago formaPagoItem = tipoFormaPago.get(cmbFormaEntradaDivisas.getSelectionIndex());
	
		if("35".equals(formaPagoItem.getSuperBancos())
		    || "40".equals(formaPagoItem.getSuperBancos())
		    || "45".equals(formaPagoItem.getSuperBancos())
		    || "50".equals(formaPagoItem.getSuperBancos())){
			return true;
		}
		return false;
	} 
    
    /**
     * Habilita el numero de exencion cuando el monto exento supera el limite vigente
     * a la fecha de la transaccion; siempre limpia el campo
     */
    public void bloqueoExentasISD(){
    	// With exemption 01, txtNumExe is opened when the amount exceeds MONTO_EXENTO_ENE_2016 for
    	// dates accepted by validarFechaEneAbr2016, or exceeds the fncMontoExento cap for dates
    	// accepted by validarFechaMayo2016. For example, 1500.00 under the first check opens it
    	// and 900.00 does not.
    	if(cmbExcentoISD.getSelectionIndex() >=0){
    		MidCatalogoItemExencionImpuesto exentoItem = tipoExcentoImp.get(cmbExcentoISD.getSelectionIndex());
    		// The amount is formatted before it is parsed, so the BigDecimal comparison works on
    		// normalized text.
    		String montoExt = DimmComunUtils.formatBigDecimal(txtMontoExcento.getText());
    		String fechaTrx = txtFechaCabecera.getText();
    		BigDecimal montoExento = UtilFechas.fncMontoExento(fechaTrx);
			if((UtilFechas.validarFechaEneAbr2016(fechaTrx) && "01".equals(exentoItem.getSuperBancos()) && new BigDecimal(montoExt).compareTo(MONTO_EXENTO_ENE_2016)>0) 
					|| (UtilFechas.validarFechaMayo2016(fechaTrx) && "01".equals(exentoItem.getSuperBancos()) && new BigDecimal(montoExt).compareTo(montoExento)>0) ){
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
     * Igual que bloqueoExentasISD, pero conserva el numero de exencion
     * cuando el campo queda habilitado
     */
    public void bloqueoExentasCargaISD(){
    	// Same test as bloqueoExentasISD. cargarDatos uses it so that a loaded exemption form
    	// number survives when the field stays open.
    	if(cmbExcentoISD.getSelectionIndex() >=0){
    		MidCatalogoItemExencionImpuesto exentoItem = tipoExcentoImp.get(cmbExcentoISD.getSelectionIndex());
    		String montoExt = DimmComunUtils.formatBigDecimal(txtMontoExcento.getText());
    		String fechaTrx = txtFechaCabecera.getText();
    		BigDecimal montoExento = UtilFechas.fncMontoExento(fechaTrx);
			
			if((UtilFechas.validarFechaEneAbr2016(fechaTrx) && "01".equals(exentoItem.getSuperBancos()) && new BigDecimal(montoExt).compareTo(MONTO_EXENTO_ENE_2016)>0) 
					|| (UtilFechas.validarFechaMayo2016(fechaTrx) && "01".equals(exentoItem.getSuperBancos()) && new BigDecimal(montoExt).compareTo(montoExento)>0) ){
				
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
