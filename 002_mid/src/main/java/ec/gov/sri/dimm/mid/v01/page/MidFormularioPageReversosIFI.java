/*
 * Builds an Eclipse Forms page for entering the reversals (reversos) that belong to one IFI
 * declaration form, identified by idFormulario, and drives the actions on it. A table lists the
 * stored reversals. Selecting a row loads it into three collapsible sections (header, Ecuador
 * ordering party, transaction data) through cargarDatos, while Nuevo empties them through limpiar.
 * Guardar runs validar, validarDuplicados, setearDatos and guardar in that order, then refreshes
 * the form's total record count. Combos are filled from catalog lists, some filtered by the
 * declaration's year and month, and each combo index is mapped back to a catalog item by position.
 * Guardar XML and Talón Resumen both write the form to a temporary XML file and validate it before
 * producing output.
 */
package ec.gov.sri.dimm.mid.v01.page;

import com.swtdesigner.SWTResourceManager;

import ec.gov.sri.anexo.ifi.validacion.v01.xml.TipoIdLocType;
import ec.gov.sri.anexo.ifi.validacion.v01.xml.TipoTrxType;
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
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlFormularioIFI;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlReversosIFI;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlTransaccionesFinalesIFI;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioFormularioIFI;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioGenerarXML;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioReversosIFI;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioTransFinalesIFI;
import ec.gov.sri.dimm.mid.validacion.MidCatalogoItemExencionImpuesto;
import ec.gov.sri.dimm.mid.validacion.MidCatalogoItemMotivoTransaccion;
import ec.gov.sri.dimm.mid.validacion.MidCatalogoItemTipoIdentificacionAV;
import ec.gov.sri.dimm.mid.validacion.MidCatalogoItemTipoTransaccion;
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

/**
 * Widgets are kept as fields so the listeners, cargarDatos, limpiar, validar and setearDatos can
 * all reach them. createFormContent must have run before any of those methods, because they use
 * the widgets without null checks.
 */
public class MidFormularioPageReversosIFI extends FormPage {

  private Text txtNumeroTransaccion;
  private Text txtFechaReverso;
  private Text txtFechaTransaccion;
  private Text txtImpSalidaDivisas;
  private Text txtMontoGravado;
  private Text txtMontoExcento;
  private Text txtMontoTransfReversada;
  /**
   * cmbExcentoISD and the amount fields below are switched on and off together by the
   * transaction-type listener, the exemption listener, cargarDatos and limpiar, so a change to one
   * of those places usually needs the same change in the others.
   */
  private Combo cmbExcentoISD;
  private Combo cmbMotEconTransaccion;
  /**
   * The three edit sections are enabled and expanded together when a record is being entered or
   * edited. They are disabled and collapsed together after save, delete or cancel.
   */
  private Section transaccionSection;
  private Text txtNumeroOrdEcu;
  private Combo cmbTipoOrdEcu;
  private Combo cmbTipoCabecera;
  /**
   * Rows are inserted in the same order as listReversosIFI, so a table selection index also
   * indexes that list.
   */
  private Table tbTransaccionesReversadas;
  private Section ordenanteEcuSection;
  private Section transReversadasSection;
  /**
   * Made visible only by the row-selection listener, which means a stored record is loaded. Every
   * other action hides it again.
   */
  private Button btnEliminar;
  private Section cabSection;
  /**
   * Year and month of the informant's periodo fiscal, set once in createFormContent. They drive
   * the catalog date filters and the period checks in validar. Both sides use the same helpers,
   * UtilFechas.obtenerMes and DateUtil.obtenerAnio, so the comparisons are on one scale.
   */
  private int anioDeclaracion;
  private int mesDeclaracion;

  /**
   * Key of the parent declaration form, passed to every service call that lists, stores, counts or
   * updates records.
   */
  private int idFormulario = 0;
  /**
   * 0 means the sections hold a new reversal. A positive value is the id of the stored reversal
   * being edited. limpiar resets it, the table listener and cargarDatos set it, and guardar
   * overwrites it with the id returned by the service.
   */
  private int idReverso = 0;
  private String nombre = "";
  /**
   * Supplies the periodo fiscal and RUC. Its total record count is rewritten and pushed through
   * servicioFormIfi after each save or delete. Both constructors replace this default instance.
   */
  private MidXmlFormularioIFI informante = new MidXmlFormularioIFI();

  /**
   * Looked up by bean name from BeanFactory when the page object is built, before
   * createFormContent runs.
   */
  private final MidServicioReversosIFI servicioReversoIFI = (MidServicioReversosIFI) BeanFactory.getBean("servicioReversoIFIMid");
  private final MidServicioTransFinalesIFI servicioTransaccionIFI = (MidServicioTransFinalesIFI) BeanFactory.getBean("servicioTransIFIMid");
  private final MidServicioFormularioIFI servicioFormIfi = (MidServicioFormularioIFI) BeanFactory.getBean("servicioFormularioIfiMid");
  private final MidServicioGenerarXML servicioXml = (MidServicioGenerarXML) BeanFactory.getBean("servicioGenerarXmlMid");
  private final MidServicioValidacionIFI servicioValidacion = (MidServicioValidacionIFI) BeanFactory.getBean("midServicioValidacion");

  /**
   * tipoIdentifAV and tipoTransaccion are used whole. The *Completo lists hold full catalogs,
   * while tipoMotivoTrx and tipoExcentoImp hold only the entries valid for the declaration period,
   * added in the same order as their combo items so that a combo index selects the matching entry.
   */
  private List<MidCatalogoItemTipoIdentificacionAV> tipoIdentifAV = new ArrayList<MidCatalogoItemTipoIdentificacionAV>();
  private List<MidCatalogoItemTipoTransaccion> tipoTransaccion = new ArrayList<MidCatalogoItemTipoTransaccion>();
  private List<MidCatalogoItemMotivoTransaccion> tipoMotivoTrx = new ArrayList<MidCatalogoItemMotivoTransaccion>();
  private List<MidCatalogoItemMotivoTransaccion> tipoMotivoTrxCompleto = new ArrayList<MidCatalogoItemMotivoTransaccion>();
  private List<MidCatalogoItemExencionImpuesto> tipoExcentoImp = new ArrayList<MidCatalogoItemExencionImpuesto>();
  private List<MidCatalogoItemExencionImpuesto> tipoExcentoImpCompleto = new ArrayList<MidCatalogoItemExencionImpuesto>();

  /**
   * Fixed catalogs come from servicioCatalogoFijos and the date-bound exemption and motive
   * catalogs from servicioCatlogo, both read in cargarListas.
   */
  MidCatalogosFijosManager servicioCatalogoFijos = new MidCatalogosFijosManager();
  MidCatalogosManager servicioCatlogo = new MidCatalogosManager();
  /**
   * In-memory copy of this form's stored reversals. It is loaded once at page creation, and
   * guardar and eliminar then edit it in step with the service instead of reloading it.
   */
  List<MidXmlReversosIFI> listReversosIFI = new ArrayList<MidXmlReversosIFI>();
  /**
   * Filled by validar with the form's final transactions only when the same-month cross-check
   * runs.
   */
  List<MidXmlTransaccionesFinalesIFI> listIFI = new ArrayList<MidXmlTransaccionesFinalesIFI>();

  /**
   * Result of the last schema validation. generarXml and reporteTalon each overwrite it before
   * reading it.
   */
  private Analisis analisis;
  /**
   * Taken from the active workbench window when the page is constructed, and used as the parent
   * shell for the page's message boxes.
   */
  private IWorkbenchWindow window = ActivatorMid.getDefault().getWorkbench().getActiveWorkbenchWindow();

  /**
   * Variant bound to a FormEditor. Both constructors store the same three values, and
   * createFormContent later reads them.
   */
  public MidFormularioPageReversosIFI(FormEditor editor, String id, String title,int idFormulario,String nombre,MidXmlFormularioIFI informante) {
    super(editor, id, title);
    this.idFormulario = idFormulario;
    this.nombre = nombre;
    this.informante = informante;
  }

  public MidFormularioPageReversosIFI(String id, String title,int idFormulario,String nombre,MidXmlFormularioIFI informante) {
    super(id, title);
    this.idFormulario = idFormulario;
    this.nombre = nombre;
    this.informante = informante;
  }

  /**
   * Builds the sections from top to bottom, then loads the stored reversals and fills the table.
   * The period fields and catalogs are computed first because the combo-filling loops below read
   * them. Any exception is only printed, which can leave the page partly built.
   */
  protected void createFormContent(IManagedForm managedForm) {
    try
    {
      final FormToolkit toolkit = managedForm.getToolkit();
      ScrolledForm form = managedForm.getForm();
      form.setText(this.nombre);
      Composite body = form.getBody();
      body.setLayout(new GridLayout());
      toolkit.paintBordersFor(body);
      PlatformUI.getWorkbench().getHelpSystem().setHelp(form, "ec.gov.sri.dimm.mid.ayuda.midRevIfi");

      // For a periodo fiscal in 2010, anioDeclaracion becomes 2010. Both values must be set before
      // the motivo and exención loops, which compare catalog dates against them.
      this.anioDeclaracion = DateUtil.obtenerAnio(DateUtil.stringADateFecha(this.informante.getPeriodoFiscal()));
      this.mesDeclaracion = UtilFechas.obtenerMes(this.informante.getPeriodoFiscal());

      // Must run before any combo is populated or llenarTabla runs, because both read these lists.
      cargarListas();

      // Only this section is created expanded. The three edit sections below start collapsed and
      // disabled.
      this.transReversadasSection = toolkit.createSection(body, Section.DESCRIPTION | Section.TITLE_BAR | Section.EXPANDED | Section.COMPACT | Section.CLIENT_INDENT | Section.FOCUS_TITLE | Section.TWISTIE);
      this.transReversadasSection.setLayoutData(new GridData(851, 801));
      this.transReversadasSection.setForeground(SWTResourceManager.getColor(0, 0, 255));
      this.transReversadasSection.setText("Transacciones Reversadas IFI");

      Composite composite = new Composite(this.transReversadasSection, SWT.NONE);
      ColumnLayout columnLayout_1 = new ColumnLayout();
      columnLayout_1.maxNumColumns = 1;
      composite.setLayout(columnLayout_1);
      toolkit.adapt(composite);

      this.transReversadasSection.setClient(composite);

      Composite composite_1 = new Composite(composite, SWT.NONE);
      GridLayout gridLayout_2 = new GridLayout();
      composite_1.setLayout(gridLayout_2);
      toolkit.adapt(composite_1);

      Group group_2 = new Group(composite_1, SWT.NONE);
      group_2.setLayoutData(new GridData(793, -1));
      group_2.setLayout(new GridLayout());
      toolkit.adapt(group_2);

      this.tbTransaccionesReversadas = toolkit.createTable(group_2, SWT.FULL_SELECTION);
      this.tbTransaccionesReversadas.addSelectionListener(new SelectionAdapter() {
        public void widgetSelected(SelectionEvent e) {
          // The index is used directly on listReversosIFI, which relies on the row order kept by
          // llenarTabla. Records with id 0 or less are ignored. limpiar runs before cargarDatos so
          // that values from a previously loaded record don't survive in widgets cargarDatos
          // leaves alone, such as a combo whose stored code matches no catalog entry.
          int itemSelecionado = MidFormularioPageReversosIFI.this.tbTransaccionesReversadas.getSelectionIndex();
          try {
            MidXmlReversosIFI ifi = MidFormularioPageReversosIFI.this.listReversosIFI.get(itemSelecionado);
            MidFormularioPageReversosIFI.this.idReverso = ifi.getIdRevIfi();
            if (MidFormularioPageReversosIFI.this.idReverso > 0)
            {
              MidFormularioPageReversosIFI.this.btnEliminar.setVisible(true);
              MidFormularioPageReversosIFI.this.limpiar();
              MidFormularioPageReversosIFI.this.cargarDatos();
              MidFormularioPageReversosIFI.this.cabSection.setEnabled(true);
              MidFormularioPageReversosIFI.this.cabSection.setExpanded(true);
              MidFormularioPageReversosIFI.this.ordenanteEcuSection.setEnabled(true);
              MidFormularioPageReversosIFI.this.ordenanteEcuSection.setExpanded(true);
              MidFormularioPageReversosIFI.this.transaccionSection.setEnabled(true);
              MidFormularioPageReversosIFI.this.transaccionSection.setExpanded(true);
            }
          }
          catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      });
      this.tbTransaccionesReversadas.setLinesVisible(true);
      this.tbTransaccionesReversadas.setHeaderVisible(true);
      GridData gd_tbTransaccionesReversadas = new GridData(SWT.LEFT, SWT.FILL, true, true, 1, 1);
      gd_tbTransaccionesReversadas.heightHint = 100;
      gd_tbTransaccionesReversadas.widthHint = 790;
      this.tbTransaccionesReversadas.setLayoutData(gd_tbTransaccionesReversadas);

      // Seven columns. llenarTabla writes cells 0 to 6 in this same order, so adding or reordering
      // a column needs the matching change there.
      TableColumn newColumnTableColumn = new TableColumn(this.tbTransaccionesReversadas, SWT.CENTER);
      newColumnTableColumn.setAlignment(SWT.CENTER);
      newColumnTableColumn.setWidth(36);
      newColumnTableColumn.setText("Nº");

      TableColumn newColumnTableColumn_2 = new TableColumn(this.tbTransaccionesReversadas, SWT.NONE);
      newColumnTableColumn_2.setWidth(104);
      newColumnTableColumn_2.setText("Tipo Transacción");

      TableColumn newColumnTableColumn_1 = new TableColumn(this.tbTransaccionesReversadas, SWT.CENTER);
      newColumnTableColumn_1.setAlignment(SWT.RIGHT);
      newColumnTableColumn_1.setWidth(176);
      newColumnTableColumn_1.setText("Identificación Ordenante Ecuador");

      TableColumn newColumnTableColumn_3 = new TableColumn(this.tbTransaccionesReversadas, SWT.NONE);
      newColumnTableColumn_3.setWidth(114);
      newColumnTableColumn_3.setText("Motivo Económico");

      TableColumn newColumnTableColumn_4 = new TableColumn(this.tbTransaccionesReversadas, SWT.NONE);
      newColumnTableColumn_4.setWidth(170);
      newColumnTableColumn_4.setText("Monto Transferencia Reversada");

      TableColumn newColumnTableColumn_5 = new TableColumn(this.tbTransaccionesReversadas, SWT.NONE);
      newColumnTableColumn_5.setWidth(87);
      newColumnTableColumn_5.setText("Monto Exento");

      TableColumn newColumnTableColumn_6 = new TableColumn(this.tbTransaccionesReversadas, SWT.NONE);
      newColumnTableColumn_6.setWidth(87);
      newColumnTableColumn_6.setText("ISD Reversado");

      Composite composite_4 = new Composite(composite_1, SWT.NONE);
      GridLayout gridLayout_6 = new GridLayout();
      gridLayout_6.numColumns = 4;
      composite_4.setLayout(gridLayout_6);
      toolkit.adapt(composite_4);

      Button btnNuevo = new Button(composite_4, SWT.NONE);
      // Empties the sections and sets idReverso to 0, so the next guardar inserts a new record.
      // The table selection is left as it is.
      btnNuevo.addSelectionListener(new SelectionAdapter() {
        public void widgetSelected(SelectionEvent e) {
          MidFormularioPageReversosIFI.this.limpiar();
          MidFormularioPageReversosIFI.this.cabSection.setEnabled(true);
          MidFormularioPageReversosIFI.this.cabSection.setExpanded(true);
          MidFormularioPageReversosIFI.this.ordenanteEcuSection.setEnabled(true);
          MidFormularioPageReversosIFI.this.ordenanteEcuSection.setExpanded(true);
          MidFormularioPageReversosIFI.this.transaccionSection.setEnabled(true);
          MidFormularioPageReversosIFI.this.transaccionSection.setExpanded(true);
        }
      });
      toolkit.adapt(btnNuevo, true, true);
      btnNuevo.setText("Nuevo");

      this.btnEliminar = new Button(composite_4, SWT.NONE);
      this.btnEliminar.setVisible(false);
      // The sections are reset and collapsed whether or not the user confirms in eliminar's
      // dialog.
      this.btnEliminar.addSelectionListener(new SelectionAdapter() {
        public void widgetSelected(SelectionEvent e) {
          MidFormularioPageReversosIFI.this.btnEliminar.setVisible(false);
          MidFormularioPageReversosIFI.this.eliminar();
          MidFormularioPageReversosIFI.this.limpiar();
          MidFormularioPageReversosIFI.this.cabSection.setEnabled(false);
          MidFormularioPageReversosIFI.this.cabSection.setExpanded(false);
          MidFormularioPageReversosIFI.this.ordenanteEcuSection.setEnabled(false);
          MidFormularioPageReversosIFI.this.ordenanteEcuSection.setExpanded(false);
          MidFormularioPageReversosIFI.this.transaccionSection.setEnabled(false);
          MidFormularioPageReversosIFI.this.transaccionSection.setExpanded(false);
        }
      });
      toolkit.adapt(this.btnEliminar, true, true);
      this.btnEliminar.setText("Eliminar");

      Button btnGuardarXml = new Button(composite_4, SWT.NONE);
      // Exports the whole form, not just this page's entries. See generarXml.
      btnGuardarXml.addSelectionListener(new SelectionAdapter() {
        public void widgetSelected(SelectionEvent e) {
          MidFormularioPageReversosIFI.this.generarXml();
        }
      });
      toolkit.adapt(btnGuardarXml, true, true);
      btnGuardarXml.setText("Guardar XML");

      Button btnTalonResumen = new Button(composite_4, SWT.NONE);
      btnTalonResumen.addSelectionListener(new SelectionAdapter() {
        public void widgetSelected(SelectionEvent e) {
          MidFormularioPageReversosIFI.this.reporteTalon();
        }
      });
      toolkit.adapt(btnTalonResumen, true, true);
      btnTalonResumen.setText("Talón Resumen");

      // Created without the EXPANDED flag and disabled, so it stays closed until Nuevo or a row
      // selection opens it.
      this.cabSection = toolkit.createSection(composite, Section.TITLE_BAR | Section.COMPACT | Section.CLIENT_INDENT | Section.FOCUS_TITLE | Section.TWISTIE);
      this.cabSection.setEnabled(false);
      this.cabSection.setActiveToggleColor(SWTResourceManager.getColor(0, 0, 160));
      this.cabSection.setForeground(SWTResourceManager.getColor(0, 0, 255));
      this.cabSection.setText("Cabecera del Reverso:");

      Composite composite_5 = new Composite(this.cabSection, SWT.NONE);
      GridLayout gridLayout_1 = new GridLayout();
      composite_5.setLayout(gridLayout_1);
      this.cabSection.setClient(composite_5);
      toolkit.adapt(composite_5);
      PlatformUI.getWorkbench().getHelpSystem().setHelp(composite_5, "ec.gov.sri.dimm.mid.ayuda.midCabRevIfi");

      Group group = new Group(composite_5, SWT.NONE);
      group.setLayoutData(new GridData(744, -1));
      group.setLayout(new GridLayout());
      toolkit.adapt(group);

      Composite composite_9 = new Composite(group, SWT.NONE);
      composite_9.setLayoutData(new GridData(719, 89));
      GridLayout gridLayout_7 = new GridLayout();
      gridLayout_7.verticalSpacing = 10;
      gridLayout_7.numColumns = 4;
      composite_9.setLayout(gridLayout_7);
      toolkit.adapt(composite_9);

      toolkit.createLabel(composite_9, "Tipo de Transacción:", SWT.NONE);
      this.cmbTipoCabecera = new Combo(composite_9, SWT.READ_ONLY);
      this.cmbTipoCabecera.addSelectionListener(new SelectionAdapter()
      {
        // Only transaction code "S" enables the exemption combo and exempt amount. Any other code
        // clears them to no selection and 0.00 and disables them. The gravado and ISD fields are
        // left to the exemption listener.
        public void widgetSelected(SelectionEvent e) {
          MidCatalogoItemTipoTransaccion tipoTrxItem = MidFormularioPageReversosIFI.this.tipoTransaccion.get(MidFormularioPageReversosIFI.this.cmbTipoCabecera.getSelectionIndex());

          if ("S".equals(tipoTrxItem.getCodigo())) {
            MidFormularioPageReversosIFI.this.cmbExcentoISD.deselectAll();
            MidFormularioPageReversosIFI.this.txtMontoExcento.setText("0.00");
            MidFormularioPageReversosIFI.this.cmbExcentoISD.setEnabled(true);
            MidFormularioPageReversosIFI.this.txtMontoExcento.setEnabled(true);
          } else {
            MidFormularioPageReversosIFI.this.cmbExcentoISD.deselectAll();
            MidFormularioPageReversosIFI.this.txtMontoExcento.setText("0.00");
            MidFormularioPageReversosIFI.this.cmbExcentoISD.setEnabled(false);
            MidFormularioPageReversosIFI.this.txtMontoExcento.setEnabled(false);
          }
        }
      });
      // Every catalog item is added in order, so combo index i is tipoTransaccion index i.
      for (MidCatalogoItemTipoTransaccion tipoTransaccionItem : tipoTransaccion) {
        this.cmbTipoCabecera.add(tipoTransaccionItem.getCodigo() + " - " + tipoTransaccionItem.getDescripcion());
      }
      toolkit.adapt(this.cmbTipoCabecera, true, true);
      GridData gd_cmbTipoCabecera = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
      gd_cmbTipoCabecera.widthHint = 149;
      this.cmbTipoCabecera.setLayoutData(gd_cmbTipoCabecera);
      PlatformUI.getWorkbench().getHelpSystem().setHelp(this.cmbTipoCabecera, "ec.gov.sri.dimm.mid.ayuda.tipoTransReversoIfi");

      Label label_1 = toolkit.createLabel(composite_9, "Número de Transacción Original:", SWT.WRAP);
      label_1.setLayoutData(new GridData(101, -1));

      this.txtNumeroTransaccion = toolkit.createText(composite_9, null, SWT.NONE);
      // Uppercases typed and pasted text before it is inserted, so the stored number is always
      // uppercase. validarDuplicados relies on that, because it compares numbers case-sensitively.
      this.txtNumeroTransaccion.addVerifyListener(new VerifyListener() {
        public void verifyText(VerifyEvent e) {
          e.text = e.text.toUpperCase();
        }
      });
      // Focus gain selects all the text for quick overwrite. Focus loss removes every space and
      // trims the ends, so " AB 12 " becomes "AB12".
      this.txtNumeroTransaccion.addFocusListener(new FocusAdapter() {
        public void focusGained(FocusEvent e) {
          MidFormularioPageReversosIFI.this.txtNumeroTransaccion.setSelection(0, MidFormularioPageReversosIFI.this.txtNumeroTransaccion.getText().length());
        }

        public void focusLost(FocusEvent e) {
          MidFormularioPageReversosIFI.this.txtNumeroTransaccion.setText(MidFormularioPageReversosIFI.this.txtNumeroTransaccion.getText().replaceAll(" ", "").trim());
        }
      });
      this.txtNumeroTransaccion.setTextLimit(20);
      GridData gd_txtNumeroTransaccion = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
      this.txtNumeroTransaccion.setLayoutData(gd_txtNumeroTransaccion);
      PlatformUI.getWorkbench().getHelpSystem().setHelp(this.txtNumeroTransaccion, "ec.gov.sri.dimm.mid.ayuda.numeroTransReversoIfi");

      toolkit.createLabel(composite_9, "Fecha de Transacción:", SWT.NONE);

      Composite composite_2 = new Composite(composite_9, SWT.NONE);
      GridLayout gridLayout = new GridLayout();
      gridLayout.numColumns = 2;
      composite_2.setLayout(gridLayout);
      toolkit.adapt(composite_2);

      // Disabled so the date can only arrive through the calendar button, cargarDatos or limpiar.
      // This keeps the text in the format DateUtil and UtilFechas parse in validar.
      this.txtFechaTransaccion = toolkit.createText(composite_2, null, SWT.NONE);
      this.txtFechaTransaccion.setTextLimit(10);
      this.txtFechaTransaccion.setEnabled(false);
      GridData gd_txtFechaTransaccion = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
      this.txtFechaTransaccion.setLayoutData(gd_txtFechaTransaccion);
      PlatformUI.getWorkbench().getHelpSystem().setHelp(this.txtFechaTransaccion, "ec.gov.sri.dimm.mid.ayuda.fechaTransReversoIfi");

      Button btnFechaTransaccion = new Button(composite_2, SWT.NONE);
      btnFechaTransaccion.addSelectionListener(new SelectionAdapter()
      {
        public void widgetSelected(SelectionEvent e) {
          // Opens a CalendarDialog on the page's shell that writes into txtFechaTransaccion.
          MidFormularioPageReversosIFI.this.mostrarCalendario(composite.getShell(), MidFormularioPageReversosIFI.this.txtFechaTransaccion);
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

      this.txtFechaReverso = toolkit.createText(composite_8, null, SWT.NONE);
      this.txtFechaReverso.setTextLimit(10);
      this.txtFechaReverso.setEnabled(false);
      GridData gd_txtFechaReverso = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
      this.txtFechaReverso.setLayoutData(gd_txtFechaReverso);
      PlatformUI.getWorkbench().getHelpSystem().setHelp(this.txtFechaReverso, "ec.gov.sri.dimm.mid.ayuda.fechaRevReversoIfi");

      Button btnFechaReverso = new Button(composite_8, SWT.NONE);
      btnFechaReverso.addSelectionListener(new SelectionAdapter()
      {
        public void widgetSelected(SelectionEvent e) {
          // Same calendar mechanism, targeting the reversal date.
          MidFormularioPageReversosIFI.this.mostrarCalendario(composite.getShell(), MidFormularioPageReversosIFI.this.txtFechaReverso);
        }
      });
      toolkit.adapt(btnFechaReverso, true, true);
      btnFechaReverso.setText("...");

      this.ordenanteEcuSection = toolkit.createSection(composite, Section.TITLE_BAR | Section.COMPACT | Section.CLIENT_INDENT | Section.FOCUS_TITLE | Section.TWISTIE);
      this.ordenanteEcuSection.setEnabled(false);
      this.ordenanteEcuSection.setForeground(SWTResourceManager.getColor(0, 0, 255));
      this.ordenanteEcuSection.setText("Identificación del Ordenante / Beneficiario en el Ecuador");

      Composite composite_1_3 = new Composite(this.ordenanteEcuSection, SWT.NONE);
      composite_1_3.setLayout(new GridLayout());
      toolkit.adapt(composite_1_3);
      this.ordenanteEcuSection.setClient(composite_1_3);
      PlatformUI.getWorkbench().getHelpSystem().setHelp(composite_1_3, "ec.gov.sri.dimm.mid.ayuda.midEcuRevIfi");

      Group group_1 = new Group(composite_1_3, SWT.NONE);
      group_1.setLayoutData(new GridData(710, -1));
      GridLayout gridLayout_8 = new GridLayout();
      group_1.setLayout(gridLayout_8);
      toolkit.adapt(group_1);

      Composite composite_7 = toolkit.createComposite(group_1, SWT.NONE);
      composite_7.setRedraw(true);
      composite_7.setLayoutData(new GridData(693, -1));
      GridLayout gridLayout_3 = new GridLayout();
      gridLayout_3.numColumns = 4;
      composite_7.setLayout(gridLayout_3);
      toolkit.paintBordersFor(composite_7);

      Label tipoIdLabel = new Label(composite_7, SWT.NONE);
      toolkit.adapt(tipoIdLabel, true, true);
      tipoIdLabel.setText("Tipo:");

      this.cmbTipoOrdEcu = new Combo(composite_7, SWT.READ_ONLY);
      this.cmbTipoOrdEcu.addSelectionListener(new SelectionAdapter()
      {
        // Enables the number field and clears it before applying the new length limit: 10 for code
        // "C", 13 for anything else. For example, switching from R to C after typing 13 digits
        // empties the field rather than leaving text longer than the new limit.
        public void widgetSelected(SelectionEvent e) {
          MidCatalogoItemTipoIdentificacionAV tipoIdentifItem = MidFormularioPageReversosIFI.this.tipoIdentifAV.get(MidFormularioPageReversosIFI.this.cmbTipoOrdEcu.getSelectionIndex());
          MidFormularioPageReversosIFI.this.txtNumeroOrdEcu.setEnabled(true);
          if ("C".equals(tipoIdentifItem.getCodigo())) {
            MidFormularioPageReversosIFI.this.txtNumeroOrdEcu.setText("");
            MidFormularioPageReversosIFI.this.txtNumeroOrdEcu.setTextLimit(10);
          } else if ("R".equals(tipoIdentifItem.getCodigo())) {
            MidFormularioPageReversosIFI.this.txtNumeroOrdEcu.setText("");
            MidFormularioPageReversosIFI.this.txtNumeroOrdEcu.setTextLimit(13);
          } else {
            MidFormularioPageReversosIFI.this.txtNumeroOrdEcu.setText("");
            MidFormularioPageReversosIFI.this.txtNumeroOrdEcu.setTextLimit(13);
          }
        }
      });
      // Entries with code "N" are not offered in this combo.
      for (MidCatalogoItemTipoIdentificacionAV tipoIdentfAVItem : tipoIdentifAV) {
        if (!"N".equals(tipoIdentfAVItem.getCodigo())) {
          this.cmbTipoOrdEcu.add(tipoIdentfAVItem.getCodigo() + " - " + tipoIdentfAVItem.getDescripcion());
        }
      }
      toolkit.adapt(this.cmbTipoOrdEcu, true, true);
      GridData gd_cmbTipoOrdEcu = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
      this.cmbTipoOrdEcu.setLayoutData(gd_cmbTipoOrdEcu);
      PlatformUI.getWorkbench().getHelpSystem().setHelp(this.cmbTipoOrdEcu, "ec.gov.sri.dimm.mid.ayuda.tipoInfoEcuReversoIfi");

      Label label3 = toolkit.createLabel(composite_7, "Número:", SWT.NONE);
      label3.setLayoutData(new GridData());

      this.txtNumeroOrdEcu = toolkit.createText(composite_7, null, SWT.NONE);
      this.txtNumeroOrdEcu.addVerifyListener(new VerifyListener() {
        public void verifyText(VerifyEvent e) {
          e.text = e.text.toUpperCase();
        }
      });
      this.txtNumeroOrdEcu.addKeyListener(new KeyAdapter() {
        // Function keys always pass. With type E, only characters accepted by isPasaport are
        // allowed. With R or C, only isNumeric characters are allowed. With any other code, or
        // before a type is chosen, doit is left unchanged and every key is accepted.
        public void keyPressed(KeyEvent e) {
          if (DimmComunUtils.isFunctionKey(e.keyCode)) {
            e.doit = true;
          } else if (MidFormularioPageReversosIFI.this.cmbTipoOrdEcu.getSelectionIndex() >= 0) {
            MidCatalogoItemTipoIdentificacionAV tipoIdentifItem = MidFormularioPageReversosIFI.this.tipoIdentifAV.get(MidFormularioPageReversosIFI.this.cmbTipoOrdEcu.getSelectionIndex());
            if ("E".equalsIgnoreCase(tipoIdentifItem.getCodigo())) {
              e.doit = DimmComunUtils.isPasaport(e.character);
            } else if (("R".equalsIgnoreCase(tipoIdentifItem.getCodigo())) || ("C".equalsIgnoreCase(tipoIdentifItem.getCodigo())))
            {
              e.doit = DimmComunUtils.isNumeric(e.character);
            }
          }
        }
      });
      // Default limit until a type is chosen, matching the limit the type listener uses for R and
      // E.
      this.txtNumeroOrdEcu.setTextLimit(13);
      GridData gd_txtNumeroOrdEcu = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
      this.txtNumeroOrdEcu.setLayoutData(gd_txtNumeroOrdEcu);
      PlatformUI.getWorkbench().getHelpSystem().setHelp(this.txtNumeroOrdEcu, "ec.gov.sri.dimm.mid.ayuda.numInfoEcuReversoIfi");

      this.transaccionSection = toolkit.createSection(composite, Section.TITLE_BAR | Section.COMPACT | Section.CLIENT_INDENT | Section.FOCUS_TITLE | Section.TWISTIE);
      this.transaccionSection.setEnabled(false);
      this.transaccionSection.setForeground(SWTResourceManager.getColor(0, 0, 255));
      this.transaccionSection.setText("Información de la Transacción Reversada");

      Composite composite_1_3_1 = new Composite(this.transaccionSection, SWT.NONE);
      composite_1_3_1.setLayout(new GridLayout());
      toolkit.adapt(composite_1_3_1);
      this.transaccionSection.setClient(composite_1_3_1);
      PlatformUI.getWorkbench().getHelpSystem().setHelp(composite_1_3_1, "ec.gov.sri.dimm.mid.ayuda.midInfoRevIfi");

      Group group_1_1 = new Group(composite_1_3_1, SWT.NONE);
      group_1_1.setLayoutData(new GridData(681, -1));
      group_1_1.setLayout(new GridLayout());
      toolkit.adapt(group_1_1);

      Composite composite_7_1 = toolkit.createComposite(group_1_1, SWT.NONE);
      composite_7_1.setLayoutData(new GridData(660, -1));
      GridLayout gridLayout_4 = new GridLayout();
      gridLayout_4.numColumns = 4;
      composite_7_1.setLayout(gridLayout_4);
      composite_7_1.setRedraw(true);
      toolkit.paintBordersFor(composite_7_1);

      Label motivoLabel = new Label(composite_7_1, SWT.WRAP);
      motivoLabel.setLayoutData(new GridData(89, -1));
      toolkit.adapt(motivoLabel, true, true);
      motivoLabel.setText("Motivo Económico de la Transacción:");

      this.cmbMotEconTransaccion = new Combo(composite_7_1, SWT.READ_ONLY);
      // The combo and tipoMotivoTrx are cleared and refilled in lockstep so their indexes line up.
      this.cmbMotEconTransaccion.removeAll();
      this.tipoMotivoTrx.clear();
      // An entry is offered when the declared period is on or after its start year and month and,
      // if it has a fechaFin, on or before its end. For example, with start 2010 month 5 and an
      // empty fechaFin, a 2010 declaration with month 4 is excluded, while 2010 with month 5 and
      // any 2011 period are included. With an end of 2012 month 3, 2012 month 4 is excluded.
      for (MidCatalogoItemMotivoTransaccion tipoMotEconomicoMod : this.tipoMotivoTrxCompleto)
      {
        int anioInicio = DateUtil.obtenerAnio(DateUtil.stringADateFecha(tipoMotEconomicoMod.getFechaInicio()));
        int mesInicio = UtilFechas.obtenerMes(tipoMotEconomicoMod.getFechaInicio());
        if (this.anioDeclaracion >= anioInicio) {
          if ((this.anioDeclaracion > anioInicio) || ((this.anioDeclaracion == anioInicio) && (this.mesDeclaracion >= mesInicio))) {
            if ("".equals(tipoMotEconomicoMod.getFechaFin())) {
              this.cmbMotEconTransaccion.add(tipoMotEconomicoMod.getSuperBancos() + " - " + tipoMotEconomicoMod.getDescripcion().toUpperCase());

              this.tipoMotivoTrx.add(tipoMotEconomicoMod);
            } else {
              int anioFin = DateUtil.obtenerAnio(DateUtil.stringADateFecha(tipoMotEconomicoMod.getFechaFin()));

              int mesFin = UtilFechas.obtenerMes(tipoMotEconomicoMod.getFechaFin());
              if (this.anioDeclaracion <= anioFin) {
                if ((this.anioDeclaracion < anioFin) || ((this.anioDeclaracion == anioFin) && (this.mesDeclaracion <= mesFin))) {
                  this.cmbMotEconTransaccion.add(tipoMotEconomicoMod.getSuperBancos() + " - " + tipoMotEconomicoMod.getDescripcion().toUpperCase());

                  this.tipoMotivoTrx.add(tipoMotEconomicoMod);
                }
              }
            }
          }
        }
      }
      // No motive is preselected, so validar's "obligatorio" check catches an untouched combo.
      this.cmbMotEconTransaccion.deselectAll();
      toolkit.adapt(this.cmbMotEconTransaccion, true, true);
      GridData gd_cmbMotEconTransaccion = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
      this.cmbMotEconTransaccion.setLayoutData(gd_cmbMotEconTransaccion);
      PlatformUI.getWorkbench().getHelpSystem().setHelp(this.cmbMotEconTransaccion, "ec.gov.sri.dimm.mid.ayuda.motivoReversoIfi");

      Label excentoNoLabel = toolkit.createLabel(composite_7_1, "Exento - No. Sujeto de ISD", SWT.WRAP);
      GridData gd_excentoNoLabel = new GridData(80, -1);
      excentoNoLabel.setLayoutData(gd_excentoNoLabel);

      this.cmbExcentoISD = new Combo(composite_7_1, SWT.READ_ONLY);
      this.cmbExcentoISD.setEnabled(false);

      this.cmbExcentoISD.removeAll();
      this.tipoExcentoImp.clear();
      // Uses the same start/end window as the motive loop. In the open-ended branch, an entry with
      // code "1" is also left out when anioDeclaracion is 2009. Entries that have an end date skip
      // that exclusion.
      for (MidCatalogoItemExencionImpuesto tipoExencionImpMod : this.tipoExcentoImpCompleto)
      {
        int anioInicio = DateUtil.obtenerAnio(DateUtil.stringADateFecha(tipoExencionImpMod.getFechaInicio()));
        int mesInicio = UtilFechas.obtenerMes(tipoExencionImpMod.getFechaInicio());
        if (this.anioDeclaracion >= anioInicio) {
          if ((this.anioDeclaracion > anioInicio) || ((this.anioDeclaracion == anioInicio) && (this.mesDeclaracion >= mesInicio))) {
            if ("".equals(tipoExencionImpMod.getFechaFin())) {
              if ((this.anioDeclaracion != 2009) || (!tipoExencionImpMod.getCodigo().equals("1")))
              {
                this.cmbExcentoISD.add(tipoExencionImpMod.getSuperBancos() + " - " + tipoExencionImpMod.getDescripcion().toUpperCase());

                this.tipoExcentoImp.add(tipoExencionImpMod);
              }
            } else {
              int anioFin = DateUtil.obtenerAnio(DateUtil.stringADateFecha(tipoExencionImpMod.getFechaFin()));

              int mesFin = UtilFechas.obtenerMes(tipoExencionImpMod.getFechaFin());
              if (this.anioDeclaracion <= anioFin) {
                if ((this.anioDeclaracion < anioFin) || ((this.anioDeclaracion == anioFin) && (this.mesDeclaracion <= mesFin))) {
                  this.cmbExcentoISD.add(tipoExencionImpMod.getSuperBancos() + " - " + tipoExencionImpMod.getDescripcion().toUpperCase());

                  this.tipoExcentoImp.add(tipoExencionImpMod);
                }
              }
            }
          }
        }
      }
      this.cmbExcentoISD.deselectAll();
      this.cmbExcentoISD.addSelectionListener(new SelectionAdapter() {
        // SuperBancos code "02" zeroes and disables the exempt amount, then enables and zeroes
        // gravado and ISD. The exempt amount is re-enabled only when anioDeclaracion is after
        // 2009, so 2009 keeps it disabled and 2010 enables it. Any other code enables the exempt
        // amount and disables and zeroes gravado and ISD.
        public void widgetSelected(SelectionEvent e) {
          MidCatalogoItemExencionImpuesto exentoItem = MidFormularioPageReversosIFI.this.tipoExcentoImp.get(MidFormularioPageReversosIFI.this.cmbExcentoISD.getSelectionIndex());

          if ("02".equals(exentoItem.getSuperBancos())) {
            MidFormularioPageReversosIFI.this.txtMontoExcento.setText("0.00");
            MidFormularioPageReversosIFI.this.txtMontoExcento.setEnabled(false);
            MidFormularioPageReversosIFI.this.txtMontoGravado.setEnabled(true);
            MidFormularioPageReversosIFI.this.txtImpSalidaDivisas.setEnabled(true);
            MidFormularioPageReversosIFI.this.txtMontoGravado.setText("0.00");
            MidFormularioPageReversosIFI.this.txtImpSalidaDivisas.setText("0.00");
            if (MidFormularioPageReversosIFI.this.anioDeclaracion > 2009)
            {
              MidFormularioPageReversosIFI.this.txtMontoExcento.setEnabled(true);
            }
          } else {
            MidFormularioPageReversosIFI.this.txtMontoExcento.setText("0.00");
            MidFormularioPageReversosIFI.this.txtMontoExcento.setEnabled(true);
            MidFormularioPageReversosIFI.this.txtMontoGravado.setEnabled(false);
            MidFormularioPageReversosIFI.this.txtImpSalidaDivisas.setEnabled(false);
            MidFormularioPageReversosIFI.this.txtMontoGravado.setText("0.00");
            MidFormularioPageReversosIFI.this.txtImpSalidaDivisas.setText("0.00");
          }
        }
      });
      toolkit.adapt(this.cmbExcentoISD, true, true);
      GridData gd_cmbExcentoISD = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
      this.cmbExcentoISD.setLayoutData(gd_cmbExcentoISD);
      PlatformUI.getWorkbench().getHelpSystem().setHelp(this.cmbExcentoISD, "ec.gov.sri.dimm.mid.ayuda.excentoReversoIfi");

      Label montoTransferenciaReversadaLabel = toolkit.createLabel(composite_7_1, "Monto Transferencia Reversada USD:", SWT.WRAP);

      GridData gd_montoTransferenciaReversadaLabel = new GridData(122, -1);
      montoTransferenciaReversadaLabel.setLayoutData(gd_montoTransferenciaReversadaLabel);

      // Like the three amount fields below, this field restricts keys to decimal characters, adds
      // a NumericListener on SWT.Verify, and starts at "0.00". validar and setearDatos parse these
      // texts with new BigDecimal, so the default keeps an untouched field parseable.
      this.txtMontoTransfReversada = new Text(composite_7_1, SWT.RIGHT | SWT.BORDER);
      this.txtMontoTransfReversada.setText("0.00");
      this.txtMontoTransfReversada.addKeyListener(new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
          if (DimmCoreUtils.isFunctionKey(e.keyCode))
            e.doit = true;
          else
            e.doit = DimmCoreUtils.isDecimal(e.character);
        }
      });
      this.txtMontoTransfReversada.addFocusListener(new FocusAdapter() {
        public void focusGained(FocusEvent e) {
          MidFormularioPageReversosIFI.this.txtMontoTransfReversada.setSelection(0, MidFormularioPageReversosIFI.this.txtMontoTransfReversada.getText().length());
        }

        public void focusLost(FocusEvent e) {
          // Reformats the typed value through DimmComunUtils.formatBigDecimal when focus leaves,
          // which is the text later parsed by validar and setearDatos.
          MidFormularioPageReversosIFI.this.txtMontoTransfReversada.setText(DimmComunUtils.formatBigDecimal(MidFormularioPageReversosIFI.this.txtMontoTransfReversada.getText()));
        }

      });
      this.txtMontoTransfReversada.addListener(SWT.Verify, new NumericListener(this.txtMontoTransfReversada, 16, 2));

      // Caps the raw length at 19 characters independently of the verify listener.
      this.txtMontoTransfReversada.setTextLimit(19);
      toolkit.adapt(this.txtMontoTransfReversada, true, true);
      GridData gd_txtMontoTransfReversada = new GridData(SWT.FILL, SWT.CENTER, true, false);
      this.txtMontoTransfReversada.setLayoutData(gd_txtMontoTransfReversada);
      PlatformUI.getWorkbench().getHelpSystem().setHelp(this.txtMontoTransfReversada, "ec.gov.sri.dimm.mid.ayuda.montoReversoIfi");

      toolkit.createLabel(composite_7_1, "Monto Gravado:", SWT.WRAP);

      // Disabled until the exemption listener or cargarDatos enables it for exemption code "02".
      this.txtMontoGravado = new Text(composite_7_1, SWT.RIGHT | SWT.BORDER);
      this.txtMontoGravado.setText("0.00");

      this.txtMontoGravado.setEnabled(false);
      this.txtMontoGravado.addKeyListener(new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
          if (DimmCoreUtils.isFunctionKey(e.keyCode))
            e.doit = true;
          else
            e.doit = DimmCoreUtils.isDecimal(e.character);
        }
      });
      this.txtMontoGravado.addFocusListener(new FocusAdapter() {
        public void focusGained(FocusEvent e) {
          MidFormularioPageReversosIFI.this.txtMontoGravado.setSelection(0, MidFormularioPageReversosIFI.this.txtMontoGravado.getText().length());
        }

        public void focusLost(FocusEvent e) {
          MidFormularioPageReversosIFI.this.txtMontoGravado.setText(DimmComunUtils.formatBigDecimal(MidFormularioPageReversosIFI.this.txtMontoGravado.getText()));
        }

      });
      this.txtMontoGravado.addListener(SWT.Verify, new NumericListener(this.txtMontoGravado, 16, 2));

      this.txtMontoGravado.setTextLimit(19);
      toolkit.adapt(this.txtMontoGravado, true, true);
      GridData gd_txtMontoGravado = new GridData(SWT.FILL, SWT.CENTER, true, false);
      this.txtMontoGravado.setLayoutData(gd_txtMontoGravado);
      PlatformUI.getWorkbench().getHelpSystem().setHelp(this.txtMontoGravado, "ec.gov.sri.dimm.mid.ayuda.montoGravadoReversoIfi");

      Label label_2 = toolkit.createLabel(composite_7_1, "Monto exento No Sujeto:", SWT.WRAP);
      label_2.setLayoutData(new GridData(83, -1));

      // Disabled until transaction type "S" is chosen, or a loaded record calls for it.
      this.txtMontoExcento = new Text(composite_7_1, SWT.RIGHT | SWT.BORDER);
      this.txtMontoExcento.setText("0.00");
      this.txtMontoExcento.setEnabled(false);
      this.txtMontoExcento.addKeyListener(new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
          if (DimmCoreUtils.isFunctionKey(e.keyCode))
            e.doit = true;
          else
            e.doit = DimmCoreUtils.isDecimal(e.character);
        }
      });
      this.txtMontoExcento.addFocusListener(new FocusAdapter() {
        public void focusGained(FocusEvent e) {
          MidFormularioPageReversosIFI.this.txtMontoExcento.setSelection(0, MidFormularioPageReversosIFI.this.txtMontoExcento.getText().length());
        }

        public void focusLost(FocusEvent e) {
          MidFormularioPageReversosIFI.this.txtMontoExcento.setText(DimmComunUtils.formatBigDecimal(MidFormularioPageReversosIFI.this.txtMontoExcento.getText()));
        }

      });
      this.txtMontoExcento.addListener(SWT.Verify, new NumericListener(this.txtMontoExcento, 16, 2));

      this.txtMontoExcento.setTextLimit(19);
      toolkit.adapt(this.txtMontoExcento, true, true);
      GridData gd_txtMontoExcento = new GridData(SWT.FILL, SWT.CENTER, true, false);
      this.txtMontoExcento.setLayoutData(gd_txtMontoExcento);
      PlatformUI.getWorkbench().getHelpSystem().setHelp(this.txtMontoExcento, "ec.gov.sri.dimm.mid.ayuda.montoExcReversoIfi");

      toolkit.createLabel(composite_7_1, "ISD Reversado", SWT.WRAP);

      // Enabled together with txtMontoGravado, only for exemption code "02".
      this.txtImpSalidaDivisas = new Text(composite_7_1, SWT.RIGHT | SWT.BORDER);
      this.txtImpSalidaDivisas.setText("0.00");
      this.txtImpSalidaDivisas.setEnabled(false);
      this.txtImpSalidaDivisas.addKeyListener(new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
          if (DimmCoreUtils.isFunctionKey(e.keyCode))
            e.doit = true;
          else
            e.doit = DimmCoreUtils.isDecimal(e.character);
        }
      });
      this.txtImpSalidaDivisas.addFocusListener(new FocusAdapter() {
        public void focusGained(FocusEvent e) {
          MidFormularioPageReversosIFI.this.txtImpSalidaDivisas.setSelection(0, MidFormularioPageReversosIFI.this.txtImpSalidaDivisas.getText().length());
        }

        public void focusLost(FocusEvent e) {
          MidFormularioPageReversosIFI.this.txtImpSalidaDivisas.setText(DimmComunUtils.formatBigDecimal(MidFormularioPageReversosIFI.this.txtImpSalidaDivisas.getText()));
        }

      });
      this.txtImpSalidaDivisas.addListener(SWT.Verify, new NumericListener(this.txtImpSalidaDivisas, 16, 2));

      this.txtImpSalidaDivisas.setTextLimit(19);
      toolkit.adapt(this.txtImpSalidaDivisas, true, true);
      GridData gd_txtImpSalidaDivisas = new GridData(SWT.FILL, SWT.CENTER, true, false);
      this.txtImpSalidaDivisas.setLayoutData(gd_txtImpSalidaDivisas);
      PlatformUI.getWorkbench().getHelpSystem().setHelp(this.txtImpSalidaDivisas, "ec.gov.sri.dimm.mid.ayuda.isdReversadoIfi");

      Composite composite_6 = new Composite(composite, SWT.NONE);
      GridLayout gridLayout_9 = new GridLayout();
      gridLayout_9.numColumns = 2;
      composite_6.setLayout(gridLayout_9);
      toolkit.adapt(composite_6);

      Button btnGuardar = toolkit.createButton(composite_6, "Guardar", SWT.NONE);
      btnGuardar.addSelectionListener(new SelectionAdapter() {
        // validarDuplicados runs only after validar passes. validar guarantees both the
        // transaction-type and motive combos have a selection, which validarDuplicados indexes
        // without checking.
        public void widgetSelected(SelectionEvent e) {
          if (MidFormularioPageReversosIFI.this.validar())
          {
            if (MidFormularioPageReversosIFI.this.validarDuplicados())
            {
              MidXmlReversosIFI datosForm = MidFormularioPageReversosIFI.this.setearDatos();
              // A failed save returns here, leaving the sections open with the entered values so
              // the user can retry.
              if (!MidFormularioPageReversosIFI.this.guardar(datosForm)) return;
              MidFormularioPageReversosIFI.this.btnEliminar.setVisible(false);
              // limpiar and llenarTabla must come after guardar. guardar still needs idReverso and
              // the current table selection to decide between insert and update.
              MidFormularioPageReversosIFI.this.limpiar();
              MidFormularioPageReversosIFI.this.llenarTabla();
              MidFormularioPageReversosIFI.this.cabSection.setEnabled(false);
              MidFormularioPageReversosIFI.this.cabSection.setExpanded(false);
              MidFormularioPageReversosIFI.this.ordenanteEcuSection.setEnabled(false);
              MidFormularioPageReversosIFI.this.ordenanteEcuSection.setExpanded(false);
              MidFormularioPageReversosIFI.this.transaccionSection.setEnabled(false);
              MidFormularioPageReversosIFI.this.transaccionSection.setExpanded(false);
            } else {
              MessageBox messageBox = new MessageBox(MidFormularioPageReversosIFI.this.window.getShell(), SWT.ICON_ERROR | SWT.YES);
              messageBox.setMessage("Ya existe un registro con esas características");
              messageBox.open();
            }
          }
        }
      });
      Button btnCancelar = toolkit.createButton(composite_6, "Cancelar", SWT.NONE);
      btnCancelar.addSelectionListener(new SelectionAdapter() {
        // Discards the edits without any service call. listReversosIFI and the table are left as
        // they were.
        public void widgetSelected(SelectionEvent e) {
          MidFormularioPageReversosIFI.this.btnEliminar.setVisible(false);
          MidFormularioPageReversosIFI.this.limpiar();
          MidFormularioPageReversosIFI.this.cabSection.setEnabled(false);
          MidFormularioPageReversosIFI.this.cabSection.setExpanded(false);
          MidFormularioPageReversosIFI.this.ordenanteEcuSection.setEnabled(false);
          MidFormularioPageReversosIFI.this.ordenanteEcuSection.setExpanded(false);
          MidFormularioPageReversosIFI.this.transaccionSection.setEnabled(false);
          MidFormularioPageReversosIFI.this.transaccionSection.setExpanded(false);
        }
      });
      // Loaded only after every widget exists. llenarTabla also needs tipoTransaccion and the
      // filtered tipoMotivoTrx, both ready at this point.
      this.listReversosIFI = this.servicioReversoIFI.listAsDocument(this.idFormulario);

      llenarTabla();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void mostrarCalendario(Shell shell, Text text)
  {
    // CalendarDialog.open receives the target Text and is responsible for writing the chosen date
    // into it.
    CalendarDialog calendar = new CalendarDialog(shell);
    calendar.open(text);
  }

  private void cargarDatos() {
    // Reads the record at the current table selection. Null values become empty text or "0.00"
    // because String.valueOf(null) yields "null", which replace then swaps. For example, a null
    // getIsdRev() shows as "0.00".
    MidXmlReversosIFI form = this.listReversosIFI.get(this.tbTransaccionesReversadas.getSelectionIndex());

    if (form != null) {
      this.idReverso = form.getIdRevIfi();

      this.txtFechaTransaccion.setText(String.valueOf(form.getFechaTrxOrig()).replace("null", ""));

      this.txtFechaReverso.setText(String.valueOf(form.getFechaRev()).replace("null", ""));

      this.txtImpSalidaDivisas.setText(String.valueOf(form.getIsdRev()).replace("null", "0.00"));

      this.txtMontoExcento.setText(String.valueOf(form.getMontoExentRev()).replace("null", "0.00"));
      this.txtMontoGravado.setText(String.valueOf(form.getMontoGrav()).replace("null", "0.00"));
      this.txtMontoTransfReversada.setText(String.valueOf(form.getMontoRev()).replace("null", "0.00"));
      this.txtNumeroTransaccion.setText(String.valueOf(form.getNumeroTrx()).replace("null", ""));

      // Same limit rule as the type listener: 10 for code "C", 13 otherwise.
      this.txtNumeroOrdEcu.setTextLimit("C".equals(form.getTipoIdRev().toString()) ? 10 : 13);
      this.txtNumeroOrdEcu.setText(String.valueOf(form.getNumIdRev()).replace("null", ""));

      int cont = 0;
      cont = 0;
      // Selects the first catalog entry whose code equals the stored type. With no match, the
      // combo stays as limpiar left it, deselected.
      for (MidCatalogoItemTipoIdentificacionAV itemIdenfAV : this.tipoIdentifAV)
      {
        if (itemIdenfAV.getCodigo().equals(form.getTipoIdRev().toString())) {
          this.cmbTipoOrdEcu.select(cont);
          break;
        }cont++;
      }

      cont = 0;
      // Combo.select does not fire selection listeners, so the "S" enablement rule of the header
      // listener is repeated here by hand.
      for (MidCatalogoItemTipoTransaccion itemTrans : this.tipoTransaccion)
      {
        if (!itemTrans.getCodigo().equals(form.getTipoTrxRev().toString())) {
          cont++;
        } else {
          this.cmbTipoCabecera.select(cont);
          if ("S".equals(itemTrans.getCodigo())) {
            this.cmbExcentoISD.setEnabled(true);
            this.txtMontoExcento.setEnabled(true);
          } else {
            this.cmbExcentoISD.setEnabled(false);
            this.txtMontoExcento.setEnabled(false);
          }
          break;
        }
      }

      cont = 0;
      // Skipped when the record has no exemption. Otherwise the match is on the superBancos code,
      // and the enablement is set directly for the same reason as above. The loaded amounts are
      // kept rather than zeroed.
      if (!(form.getExentRev() == null)) {
        for (MidCatalogoItemExencionImpuesto exento : this.tipoExcentoImp)
        {
          if (exento.getSuperBancos().equals(String.valueOf(form.getExentRev()))) {
            this.cmbExcentoISD.select(cont);
            if ("02".equals(exento.getSuperBancos())) {
              this.txtMontoExcento.setEnabled(false);
              this.txtMontoGravado.setEnabled(true);
              this.txtImpSalidaDivisas.setEnabled(true);
              break;
            }
            this.txtMontoExcento.setEnabled(true);
            this.txtMontoGravado.setEnabled(false);
            this.txtImpSalidaDivisas.setEnabled(false);
            break;
          }

          cont++;
        }
      }

      cont = 0;

      // Searches the period-filtered tipoMotivoTrx. A stored motive outside the period's window
      // leaves the combo deselected, and validar then reports it as missing.
      for (MidCatalogoItemMotivoTransaccion motivo : this.tipoMotivoTrx)
      {
        if (!motivo.getSuperBancos().equals(form.getMotTrxRev().toString())) {
          cont++;
        } else {
          this.cmbMotEconTransaccion.select(cont);
          break;
        }
      }
    }
  }

  private void llenarTabla()
  {
    // Rebuilds every row from listReversosIFI. Each item is inserted at index cont - 1, so row i
    // shows list element i, and the "Nº" cell is 1-based. Type and motive descriptions stay blank
    // when no catalog entry matches, and null amounts show "0.00".
    this.tbTransaccionesReversadas.removeAll();
    int cont = 0;
    String tipoTrans = "";
    String motivoTrans = "";
    for (MidXmlReversosIFI reverso : this.listReversosIFI) {
      cont++;
      tipoTrans = "";
      motivoTrans = "";
      TableItem item = new TableItem(this.tbTransaccionesReversadas, SWT.NONE, cont - 1);
      for (MidCatalogoItemTipoTransaccion tipo : this.tipoTransaccion) {
        if (tipo.getCodigo().equals(reverso.getTipoTrxRev().toString())) {
          tipoTrans = tipo.getDescripcion();
          break;
        }
      }
      for (MidCatalogoItemMotivoTransaccion tipo : this.tipoMotivoTrx) {
        if (tipo.getSuperBancos().equals(reverso.getMotTrxRev().toString())) {
          motivoTrans = tipo.getDescripcion();
          break;
        }
      }
      item.setText(0, String.valueOf(cont));
      item.setText(1, tipoTrans);
      item.setText(2, reverso.getNumIdRev());
      item.setText(3, motivoTrans);
      item.setText(4, String.valueOf(reverso.getMontoRev()).replace("null", "0.00"));
      item.setText(5, String.valueOf(reverso.getMontoExentRev()).replace("null", "0.00"));
      item.setText(6, String.valueOf(reverso.getIsdRev()).replace("null", "0.00"));
    }
  }

  private void limpiar()
  {
    // Setting idReverso to 0 first makes the next guardar insert. limpiar does not touch the table
    // selection, btnEliminar or the sections. Callers handle those.
    this.idReverso = 0;

    this.cmbExcentoISD.deselectAll();
    this.cmbMotEconTransaccion.deselectAll();
    this.cmbTipoCabecera.deselectAll();
    this.cmbTipoOrdEcu.deselectAll();
    this.txtFechaTransaccion.setText("");
    this.txtFechaReverso.setText("");
    this.txtImpSalidaDivisas.setText("0.00");
    this.txtMontoExcento.setText("0.00");
    this.txtMontoGravado.setText("0.00");
    this.txtMontoTransfReversada.setText("0.00");

    this.txtNumeroOrdEcu.setText("");
    this.txtNumeroTransaccion.setText("");
    this.cmbExcentoISD.setEnabled(false);
    this.txtMontoExcento.setEnabled(false);
    this.txtMontoGravado.setEnabled(false);
    this.txtImpSalidaDivisas.setEnabled(false);
  }

  private void eliminar() {
    // Does nothing unless the user answers YES.
    MessageBox messageBox = new MessageBox(this.window.getShell(), SWT.APPLICATION_MODAL | SWT.YES | SWT.NO);

    messageBox.setText("Advertencia");
    messageBox.setMessage("Está seguro que desea eliminar el registro seleccionado");

    if (messageBox.open() == SWT.YES) {
      int itemSeleccionado = this.tbTransaccionesReversadas.getSelectionIndex();

      MidXmlReversosIFI form = this.listReversosIFI.get(itemSeleccionado);

      // The stored row is deleted by its id before the in-memory list entry at the same index is
      // removed, keeping the two in step.
      this.servicioReversoIFI.delete(form.getIdRevIfi());

      this.listReversosIFI.remove(itemSeleccionado);
      // Total = final transactions counted by the service + remaining reversals + 1. For example,
      // 5 final transactions and 2 remaining reversals give 8.
      this.informante.setNumTotalReg(this.servicioTransaccionIFI.countItems(this.idFormulario) + this.listReversosIFI.size() + 1);

      this.servicioFormIfi.update(this.informante, this.idFormulario);

      llenarTabla();
    }
  }

  /**
   * Collects every message instead of stopping at the first, shows them together through
   * DimmCoreUtils.desplegarError, and returns false if there is any.
   */
  private boolean validar()
  {
    List<String> errores = new ArrayList<String>();

    if ("".equals(this.cmbTipoCabecera.getText())) {
      errores.add("El campo 'Tipo de Transacción' es obligatorio.");
    } else {
      // The "S"-only rules below require an exemption and then check the amounts according to
      // which exemption was picked.
      MidCatalogoItemTipoTransaccion tipoTrxItem = this.tipoTransaccion.get(this.cmbTipoCabecera.getSelectionIndex());

      if ("S".equalsIgnoreCase(tipoTrxItem.getCodigo())) {
        if ("".equals(this.cmbExcentoISD.getText())) {
          errores.add("El campo 'Exento No. Sujeto de ISD' es obligatorio cuando la Transacción es de tipo " + tipoTrxItem.getDescripcion());
        } else {
          MidCatalogoItemExencionImpuesto exentoItem = this.tipoExcentoImp.get(this.cmbExcentoISD.getSelectionIndex());

          // For exemption "02", ISD must be non-empty, non-zero and no larger than the transferred
          // amount, gravado must be non-empty and non-zero, and the exempt amount must not exceed
          // the transferred amount. For example, transferred 100.00 with ISD 150.00 gives an
          // error, and ISD 0.00 gives the "obligatorio" error.
          if ("02".equals(exentoItem.getSuperBancos())) {
            if ((!"".equals(this.txtImpSalidaDivisas.getText())) && (new BigDecimal(this.txtImpSalidaDivisas.getText()).compareTo(BigDecimal.ZERO) != 0))
            {
              if (new BigDecimal(this.txtImpSalidaDivisas.getText()).compareTo(new BigDecimal(this.txtMontoTransfReversada.getText())) > 0) {
                errores.add("El valor del campo 'ISD Reversado' debe ser menor o igual al valor del campo Monto Transferencia Reversado");
              }

            }
            else
            {
              errores.add("El campo 'ISD Reversado' es obligatorio y debe ser mayor a cero cuando el campo 'Exento No. Sujeto de ISD' es " + exentoItem.getDescripcion());
            }

            if (("".equals(this.txtMontoGravado.getText())) || (new BigDecimal(this.txtMontoGravado.getText()).compareTo(BigDecimal.ZERO) == 0))
            {
              errores.add("El campo 'Monto Gravado' es obligatorio y debe ser mayor a cero cuando el campo 'Exento No. Sujeto de ISD' es " + exentoItem.getDescripcion());
            }

            if (new BigDecimal(this.txtMontoExcento.getText()).compareTo(new BigDecimal(this.txtMontoTransfReversada.getText())) > 0) {
              errores.add("El valor del campo 'Monto Exento' debe ser menor o igual al valor del campo Monto Transferido, cuando la Transacción es de tipo " + tipoTrxItem.getDescripcion() + " y el campo Exento No. Sujeto ISD es " + exentoItem.getDescripcion());
            }

          }
          else
          {
            // For any other exemption, the exempt amount must be non-zero and no larger than the
            // transferred amount.
            if ((!"".equals(this.txtMontoExcento.getText())) && (new BigDecimal(this.txtMontoExcento.getText()).compareTo(BigDecimal.ZERO) != 0))
            {
              if (new BigDecimal(this.txtMontoExcento.getText()).compareTo(new BigDecimal(this.txtMontoTransfReversada.getText())) > 0) {
                errores.add("El valor del campo 'Monto Exento' debe ser menor o igual al valor del campo Monto Transferido, cuando la Transacción es de tipo " + tipoTrxItem.getDescripcion() + " y el campo Exento No. Sujeto ISD es " + exentoItem.getDescripcion());
              }

            }
            else
            {
              errores.add("El campo 'Monto Exento' es obligatorio y debe ser mayor a cero cuando la Transacción es de tipo " + tipoTrxItem.getDescripcion() + " y el campo Exento No. Sujeto ISD es " + exentoItem.getDescripcion());
            }

            // Exemption "04" is accepted only when the informant's RUC equals the fixed literal in
            // this condition.
            if (("04".equalsIgnoreCase(exentoItem.getSuperBancos())) && (!"1760002600001".equals(this.informante.getRucIfi())))
            {
              errores.add("El campo 'Exento No. Sujeto de ISD' no puede ser de uso exclusivo para el Banco Central, debido a no cumplir con las identificaciones.");
            }
          }
        }
      }
    }

    if ("".equals(this.txtNumeroTransaccion.getText())) {
      errores.add("El campo 'Número de la Transacción' es obligatorio.");
    }

    // mesFechaTrx is 0 when the date is empty, but it is only read in branches where the date is
    // present.
    int mesPeriodoFiscal = UtilFechas.obtenerMes(this.informante.getPeriodoFiscal());
    int mesFechaTrx = "".equals(this.txtFechaTransaccion.getText()) ? 0 : UtilFechas.obtenerMes(this.txtFechaTransaccion.getText());

    if ("".equals(this.txtFechaTransaccion.getText()))
      errores.add("El campo 'Fecha de la Transacción' es obligatorio.'");
    else if ("".equals(this.txtFechaReverso.getText())) {
      errores.add("El campo 'Fecha del Reverso de la Transacción' es obligatorio.'");
    } else {
      // The result of validarFechaEnero2019 on the reversal date picks which of the two date-rule
      // sets below applies.
      boolean validacionFechaReverso = UtilFechas.validarFechaEnero2019(this.txtFechaReverso.getText());

      int anioFechaTxr = DateUtil.obtenerAnio(DateUtil.stringADateFecha(this.txtFechaTransaccion.getText()));

      int anioFechaTxrRev = DateUtil.obtenerAnio(DateUtil.stringADateFecha(this.txtFechaReverso.getText()));

      int mesFechaRevTrxRev = UtilFechas.obtenerMes(this.txtFechaReverso.getText());

      if (validacionFechaReverso) {
        // The transaction date must not fall after the declared period. With a declared 2019 and
        // month m, a 2020 transaction fails, and a 2019 transaction with a month greater than m
        // fails. Only the exact same year and month, with both combos chosen, triggers the
        // cross-check against final transactions.
        if (anioFechaTxr > this.anioDeclaracion)
          errores.add("El campo 'Fecha de la Transacción' debe ser menor o igual al periodo declarado.");
        else if ((anioFechaTxr >= this.anioDeclaracion) && (mesFechaTrx > mesPeriodoFiscal))
          errores.add("El campo 'Fecha de la Transacción' debe ser menor o igual al periodo declarado.");
        else if ((anioFechaTxr == this.anioDeclaracion) && (mesFechaTrx == mesPeriodoFiscal) && (!"".equals(this.cmbTipoCabecera.getText())) && (!"".equals(this.cmbMotEconTransaccion.getText())))
        {
          // La transacción original debe constar entre las transacciones finales del mismo documento
          this.listIFI = this.servicioTransaccionIFI.listAsDocument(this.idFormulario);
          // The loop does not break, so if several final transactions match, valorTrx holds the
          // last one's amount. A final of 500.00 with a reversal of 600.00 then fails the check
          // below.
          boolean contine = false;
          BigDecimal valorTrx = BigDecimal.ZERO;

          MidCatalogoItemTipoTransaccion tipoTrxItem = this.tipoTransaccion.get(this.cmbTipoCabecera.getSelectionIndex());

          MidCatalogoItemMotivoTransaccion motTrxItem = this.tipoMotivoTrx.get(this.cmbMotEconTransaccion.getSelectionIndex());

          for (MidXmlTransaccionesFinalesIFI ifi : this.listIFI) {
            if ((ifi.getNumeroTrx().equalsIgnoreCase(this.txtNumeroTransaccion.getText())) && (ifi.getTipoTrx().toString().equalsIgnoreCase(tipoTrxItem.getCodigo().toString())) && (ifi.getFechaTrx().toString().equalsIgnoreCase(this.txtFechaTransaccion.getText().toString())) && (ifi.getMotTrx().toString().equalsIgnoreCase(motTrxItem.getSuperBancos().toString()))) {
              contine = true;
              valorTrx = ifi.getMontoTrx();
            }
          }

          if (!contine)
            errores.add("EL 'Número de Transacción Original' no está registrado en las transacciones finales del documento.");
          else if (new BigDecimal(this.txtMontoTransfReversada.getText()).compareTo(valorTrx) > 0) {
            errores.add("El campo 'Monto Reversado' debe ser menor o igual al monto de la Transferecia reportada");
          }

        }

        // In this branch, the reversal date must fall in exactly the declared year and month.
        if (anioFechaTxrRev != this.anioDeclaracion)
          errores.add("El campo 'Fecha del Reverso de la Transacción' debe ser igual al periodo declarado.");
        else if (mesFechaRevTrxRev != mesPeriodoFiscal) {
          errores.add("El campo 'Fecha del Reverso de la Transacción' debe ser igual al periodo declarado.");
        }
      }
      else {
        // In this branch, a true result from validarFechaTransaccionReverso adds the ordering
        // error. Both the transaction and reversal dates must then be no later than the declared
        // period, using the same year-then-month comparison as above.
        if (UtilFechas.validarFechaTransaccionReverso(this.txtFechaTransaccion.getText(), this.txtFechaReverso.getText())) {
          errores.add("El campo 'Fecha del Reverso de la Transacción' debe ser mayor o igual fecha de la transacción' original.");
        }

        if (anioFechaTxr > this.anioDeclaracion)
          errores.add("El campo 'Fecha de la Transacción' debe ser menor o igual al periodo declarado.");
        else if ((anioFechaTxr >= this.anioDeclaracion) && (mesFechaTrx > mesPeriodoFiscal)) {
          errores.add("El campo 'Fecha de la Transacción' debe ser menor o igual al periodo declarado.");
        }

        if (anioFechaTxrRev > this.anioDeclaracion)
          errores.add("El campo 'Fecha del Reverso de la Transacción' debe ser igual o menor al periodo declarado.");
        else if ((anioFechaTxrRev >= this.anioDeclaracion) && (mesFechaRevTrxRev > mesPeriodoFiscal)) {
          errores.add("El campo 'Fecha del Reverso de la Transacción' debe ser igual o menor al periodo declarado.");
        }
      }

    }

    if ("".equals(this.cmbTipoOrdEcu.getText())) {
      errores.add("El campo 'Tipo Identificación del Ordenante en Ecuador' es obligatorio.");
    }

    // A cédula (C) or RUC (R) number is checked with UtilCommon. Type E is not format-checked here
    // beyond the keystroke filter.
    if ("".equals(this.txtNumeroOrdEcu.getText())) {
      errores.add("El campo 'Número de Identificación del Ordenante en Ecuador' es obligatorio.'");
    } else if (this.cmbTipoOrdEcu.getSelectionIndex() >= 0) {
      MidCatalogoItemTipoIdentificacionAV tipoIdentifItem = this.tipoIdentifAV.get(this.cmbTipoOrdEcu.getSelectionIndex());

      if ("C".equalsIgnoreCase(tipoIdentifItem.getCodigo())) {
        if (!UtilCommon.isValidCedula(this.txtNumeroOrdEcu.getText()))
          errores.add("El 'Número de Identificación del Ordenante en Ecuador' CÉDULA ingresado es incorrecto");
      }
      else if (("R".equalsIgnoreCase(tipoIdentifItem.getCodigo())) && 
        (!UtilCommon.isValidRuc(this.txtNumeroOrdEcu.getText()))) {
        errores.add("El campo 'Número de Identificación del Ordenante en Ecuador' RUC ingresado es incorrecto");
      }

    }

    if ("".equals(this.cmbMotEconTransaccion.getText())) {
      errores.add("El campo 'Motivo Económico de la transacción' es obligatorio.");
    }

    // The empty-string test short-circuits before new BigDecimal parses the text.
    if (("".equals(this.txtMontoTransfReversada.getText())) || (new BigDecimal(this.txtMontoTransfReversada.getText()).compareTo(BigDecimal.ZERO) == 0))
    {
      errores.add("El campo 'Monto Transferido en USD' es obligatorio y debe ser mayor a cero");
    }

    if (!errores.isEmpty()) {
      DimmCoreUtils.desplegarError(errores);
      return false;
    }

    return true;
  }

  private MidXmlReversosIFI setearDatos()
  {
    // Builds a fresh record from the widgets. Only codes E and S map to TipoTrxType, and C, E and
    // R map to TipoIdLocType. Other codes leave the field unset.
    MidXmlReversosIFI form = new MidXmlReversosIFI();

    if (!"".equals(this.cmbTipoCabecera.getText())) {
      MidCatalogoItemTipoTransaccion cabItem = this.tipoTransaccion.get(this.cmbTipoCabecera.getSelectionIndex());

      if ("E".equals(cabItem.getCodigo()))
        form.setTipoTrxRev(TipoTrxType.E);
      else if ("S".equals(cabItem.getCodigo())) {
        form.setTipoTrxRev(TipoTrxType.S);
      }
    }

    form.setNumeroTrx(this.txtNumeroTransaccion.getText());

    form.setFechaTrxOrig(this.txtFechaTransaccion.getText());

    form.setFechaRev(this.txtFechaReverso.getText());

    if (!"".equals(this.cmbTipoOrdEcu.getText())) {
      MidCatalogoItemTipoIdentificacionAV tipoIdentifItem = this.tipoIdentifAV.get(this.cmbTipoOrdEcu.getSelectionIndex());

      if ("C".equals(tipoIdentifItem.getCodigo()))
        form.setTipoIdRev(TipoIdLocType.C);
      else if ("E".equals(tipoIdentifItem.getCodigo()))
        form.setTipoIdRev(TipoIdLocType.E);
      else if ("R".equals(tipoIdentifItem.getCodigo())) {
        form.setTipoIdRev(TipoIdLocType.R);
      }
    }
    form.setNumIdRev(this.txtNumeroOrdEcu.getText());

    if (!"".equals(this.cmbMotEconTransaccion.getText())) {
      MidCatalogoItemMotivoTransaccion item = this.tipoMotivoTrx.get(this.cmbMotEconTransaccion.getSelectionIndex());

      // The stored motive and exemption are the catalog superBancos codes, not codigo. cargarDatos
      // and llenarTabla match on superBancos for the same reason.
      form.setMotTrxRev(item.getSuperBancos());
    }
    if (!"".equals(this.cmbExcentoISD.getText())) {
      MidCatalogoItemExencionImpuesto item = this.tipoExcentoImp.get(this.cmbExcentoISD.getSelectionIndex());

      form.setExentRev(item.getSuperBancos());
    }

    // Zero values of ISD, exempt and gravado are left unset (null), while montoRev is set whenever
    // it is non-empty, even when it is 0. A null later reads back as "0.00" in cargarDatos and
    // llenarTabla.
    if ((!"".equals(this.txtImpSalidaDivisas.getText())) && (new BigDecimal(this.txtImpSalidaDivisas.getText()).compareTo(BigDecimal.ZERO) != 0))
    {
      form.setIsdRev(new BigDecimal(this.txtImpSalidaDivisas.getText()));
    }
    if ((!"".equals(this.txtMontoExcento.getText())) && (new BigDecimal(this.txtMontoExcento.getText()).compareTo(BigDecimal.ZERO) != 0))
    {
      form.setMontoExentRev(new BigDecimal(this.txtMontoExcento.getText()));
    }
    if (!"".equals(this.txtMontoTransfReversada.getText())) {
      form.setMontoRev(new BigDecimal(this.txtMontoTransfReversada.getText()));
    }

    if ((!"".equals(this.txtMontoGravado.getText())) && (new BigDecimal(this.txtMontoGravado.getText()).compareTo(BigDecimal.ZERO) != 0))
    {
      form.setMontoGrav(new BigDecimal(this.txtMontoGravado.getText()));
    }

    return form;
  }

  private boolean guardar(MidXmlReversosIFI datos)
  {
    try {
      if (this.idReverso == 0) {
        this.idReverso = this.servicioReversoIFI.store(datos, this.idFormulario);
        this.listReversosIFI.add(datos);
      } else {
        this.idReverso = this.servicioReversoIFI.storeUpdate(datos, this.idFormulario, this.idReverso);
        this.listReversosIFI.add(datos);
        this.listReversosIFI.remove(this.tbTransaccionesReversadas.getSelectionIndex());
      }
      datos.setIdRevIfi(this.idReverso);
      // Same count formula as eliminar, taken after the list change. For example, 10 final
      // transactions and 3 reversals give 14.
      this.informante.setNumTotalReg(this.servicioTransaccionIFI.countItems(this.idFormulario) + this.listReversosIFI.size() + 1);

      this.servicioFormIfi.update(this.informante, this.idFormulario);
      return true;
    } catch (Exception e) {
      DimmCoreUtils.desplegarError("Error al guardar el registro.", e);
      return false;
    }
  }

  private void cargarListas()
  {
    // Only loads the catalogs. The period-filtered lists are built later, while the combos are
    // filled in createFormContent.
    this.tipoIdentifAV = this.servicioCatalogoFijos.obtenerTipoIdentificacionAV();

    this.tipoTransaccion = this.servicioCatalogoFijos.obtenerTipoTransaccion();

    this.tipoExcentoImpCompleto = this.servicioCatlogo.obtenerExencionImpuesto();

    this.tipoMotivoTrxCompleto = this.servicioCatlogo.obtenerMotivoTransaccion();
  }

  private void generarXml()
  {
    Collection<Critica> criticas = new ArrayList<Critica>();
    try {
      String path = this.servicioXml.guardarTemporal(this.idFormulario, 2);

      ValidacionSchema validacionSchema = new ValidacionSchema();
      // The try-with-resources block closes the stream before the file is read again by path.
      try (FileInputStream fileSource = new FileInputStream(path)) {
        this.analisis = validacionSchema.validarXmlIfi(fileSource);
      }
      if (this.analisis.isAceptado()) {
        criticas = this.servicioValidacion.validarArchivo(path);
        if (criticas.isEmpty()) {
          // The local variable shadows the int field of the same name. The month value plus one is
          // zero-padded to two digits: if obtenerMes returns 3, the text is "04". It is then
          // joined with the year, giving "042015" for 2015.
          String mesDeclaracion = String.valueOf(UtilFechas.obtenerMes(this.informante.getPeriodoFiscal())+1);
          if (mesDeclaracion.length() == 1) {
            mesDeclaracion = "0" + mesDeclaracion;
          }
          this.servicioXml.generarXml(path, mesDeclaracion + String.valueOf(this.anioDeclaracion));
        } else {
          DimmComunUtils.desplegarCriticasDialog(criticas, true);
        }
      } else {
        // On schema failure, the critiques shown are those that CriticasUtils.extraer100Primeras
        // extracts from the analysis.
        criticas = CriticasUtils.extraer100Primeras(this.analisis);
        DimmComunUtils.desplegarCriticasDialog(criticas, true);
      }
    } catch (Exception e) {
      // Any exception, including I/O or a parse failure in the services, is printed and reported
      // in a single generic message box.
      e.printStackTrace();
      MessageBox messageBox = new MessageBox(this.window.getShell(), SWT.ICON_ERROR | SWT.YES);
      messageBox.setMessage("Error al guardar del archivo XML.");
      messageBox.open();
    }
  }

  private void reporteTalon()
  {
    Collection<Critica> criticas = new ArrayList<Critica>();
    try {
      String path = this.servicioXml.guardarTemporal(this.idFormulario, 2);

      ValidacionSchema validacionSchema = new ValidacionSchema();
      try (FileInputStream fileSource = new FileInputStream(path)) {
        this.analisis = validacionSchema.validarXmlIfi(fileSource);
      }
      if (this.analisis.isAceptado()) {
        criticas = this.servicioValidacion.validarArchivo(path);
        if (criticas.isEmpty()) {
          new MidReporteTalonAction(this.idFormulario, ActivatorMid.getDefault().getWorkbench().getActiveWorkbenchWindow(), this.informante.getPeriodoFiscal(), this.informante.getRucIfi().toUpperCase(), 2, path).run();
        }
        else
        {
          DimmComunUtils.desplegarCriticasDialog(criticas, true);
        }
      } else {
        criticas = CriticasUtils.extraer100Primeras(this.analisis);
        DimmComunUtils.desplegarCriticasDialog(criticas, true);
      }
    } catch (Exception e) {
      e.printStackTrace();
      MessageBox messageBox = new MessageBox(this.window.getShell(), SWT.ICON_ERROR | SWT.YES);
      messageBox.setMessage("Error al generar el Talon Resumen.");
      messageBox.open();
    }
  }

  // Devuelve false si ya existe otro reverso con el mismo número, tipo, fecha y motivo.
  private boolean validarDuplicados()
  {
    // Reloads the stored reversals from the service rather than trusting listReversosIFI. The
    // number is compared case-sensitively and the motive without case. The record whose id equals
    // idReverso is skipped so that editing a record doesn't match itself.
    List<MidXmlReversosIFI> reversos = this.servicioReversoIFI.listAsDocument(this.idFormulario);
    MidCatalogoItemTipoTransaccion itemTipoTrx = this.tipoTransaccion.get(this.cmbTipoCabecera.getSelectionIndex());
    MidCatalogoItemMotivoTransaccion itemMotTrx = this.tipoMotivoTrx.get(this.cmbMotEconTransaccion.getSelectionIndex());

    for (MidXmlReversosIFI midXmlReversosIFI : reversos)
    {
      if ((midXmlReversosIFI.getNumeroTrx().equals(this.txtNumeroTransaccion.getText())) && (midXmlReversosIFI.getTipoTrxRev().toString().equals(itemTipoTrx.getCodigo().toString())) && (midXmlReversosIFI.getFechaTrxOrig().toString().equals(this.txtFechaTransaccion.getText().toString())) && (midXmlReversosIFI.getMotTrxRev().toString().equalsIgnoreCase(itemMotTrx.getSuperBancos().toString())) && (!(midXmlReversosIFI.getIdRevIfi() == this.idReverso)))
      {
        return false;
      }

    }

    return true;
  }
}
