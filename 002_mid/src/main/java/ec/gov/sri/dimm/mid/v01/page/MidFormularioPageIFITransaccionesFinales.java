package ec.gov.sri.dimm.mid.v01.page;
import ec.gov.sri.dimm.mid.ActivatorMid;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlFormularioIFI;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlTransaccionesFinalesIFI;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioFormularioIFI;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioGenerarXML;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioReversosIFI;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioTransFinalesIFI;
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
import ec.gov.sri.dimm.principal.factory.BeanFactory;
import ec.gov.sri.validacion.Analisis;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.Section;

public class MidFormularioPageIFITransaccionesFinales extends FormPage {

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

    private Section ordenanteEcuSection;
    private Button btnEliminar;
    private Composite composite3;
    private Section cabSection;

    private int idFormulario = 0;
    private int idIFI = 0;
    private String nombre = "";
    private MidXmlFormularioIFI informante = new MidXmlFormularioIFI();
    public BigDecimal totalActivos = BigDecimal.ZERO;
    public BigDecimal MONTO_EXENTO_ENE_2016 = new BigDecimal("1000.24");
    private final MidServicioTransFinalesIFI servicioTransaccionIFI = (MidServicioTransFinalesIFI) BeanFactory.getBean("servicioTransIFIMid");
    private final MidServicioFormularioIFI servicioFormIfi = (MidServicioFormularioIFI) BeanFactory.getBean("servicioFormularioIfiMid");
    private final MidServicioReversosIFI servicioReversosIfi = (MidServicioReversosIFI) BeanFactory.getBean("servicioReversoIFIMid");
    private final MidServicioGenerarXML servicioXml = (MidServicioGenerarXML) BeanFactory.getBean("servicioGenerarXmlMid");
    private final MidServicioValidacionIFI servicioValidacion = (MidServicioValidacionIFI) BeanFactory.getBean("midServicioValidacion");
    MidCatalogosFijosManager servicioCatalogoFijos = new MidCatalogosFijosManager();
    MidCatalogosManager servicioCatlogo = new MidCatalogosManager();
    private List<MidCatalogoItemTipoTransaccion> tipoTransaccion = new ArrayList<MidCatalogoItemTipoTransaccion>();
    private List<MidCatalogoItemTipoIdentificacionAV> tipoIdentifAV = new ArrayList<MidCatalogoItemTipoIdentificacionAV>();
    private List<MidCatalogoItemClaseTarjeta> tipoClaseTarjeta = new ArrayList<MidCatalogoItemClaseTarjeta>();
    private List<MidCatalogoItemEntidadTransaccion> tipoEntidadTransaccion = new ArrayList<MidCatalogoItemEntidadTransaccion>();
    private List<MidCatalogoItemTransaccionNormal> tipoTransacNormal = new ArrayList<MidCatalogoItemTransaccionNormal>();
    private List<MidCatalogoItemTransaccionXImportacion> tipoTransacXImportacion = new ArrayList<MidCatalogoItemTransaccionXImportacion>();
    private List<MidCatalogoItemProvincia> tipoProvincia = new ArrayList<MidCatalogoItemProvincia>();
    private List<MidCatalogoItemPais> tipoPais = new ArrayList<MidCatalogoItemPais>();
    private List<MidCatalogoItemMotivoTransaccion> tipoMotivoTrx = new ArrayList<MidCatalogoItemMotivoTransaccion>();
    private List<MidCatalogoItemMotivoTransaccion> tipoMotivoTrxCompleto = new ArrayList<MidCatalogoItemMotivoTransaccion>();
    private List<MidCatalogoItemFormaPago> tipoFormaPago = new ArrayList<MidCatalogoItemFormaPago>();
    private List<MidCatalogoItemFormaPago> tipoFormaPagoCompleto = new ArrayList<MidCatalogoItemFormaPago>();
    private List<MidCatalogoItemExencionImpuesto> tipoExcentoImp = new ArrayList<MidCatalogoItemExencionImpuesto>();
    private List<MidCatalogoItemExencionImpuesto> tipoExcentoImpCompleto = new ArrayList<MidCatalogoItemExencionImpuesto>();
    private List<MidCatalogoItemTarjetaCredito> tipoTarjetaCredito = new ArrayList<MidCatalogoItemTarjetaCredito>();
    private List<MidCatalogoItemInstitucionFinanciera> tipoInstitucionFinanciera = new ArrayList<MidCatalogoItemInstitucionFinanciera>();
    private Map<String, Object> mapaMonedas = new HashMap<String, Object>();
    private Section transFinalesSection;
    private Analisis analisis;
    private IWorkbenchWindow window = ActivatorMid.getDefault().getWorkbench().getActiveWorkbenchWindow();
    List<MidXmlTransaccionesFinalesIFI> listIFI = new ArrayList<MidXmlTransaccionesFinalesIFI>();
    private Section ordenanteExtSection;
    private int anioDeclaracion;
    private int mesDeclaracion;
    private Text txtNumeroDAU;
    private Text txtNumExe;
    private Text txtNomEnt;

    public MidFormularioPageIFITransaccionesFinales(FormEditor editor, String id, String title, int idFormulario, String nombre, MidXmlFormularioIFI informante) {
        super(editor, id, title);
        this.idFormulario = idFormulario;
        this.nombre = nombre;
        this.informante = informante;
    }

    public MidFormularioPageIFITransaccionesFinales(String id, String title, int idFormulario, String nombre, MidXmlFormularioIFI informante) {
        super(id, title);
        this.idFormulario = idFormulario;
        this.nombre = nombre;
        this.informante = informante;

    }

}
