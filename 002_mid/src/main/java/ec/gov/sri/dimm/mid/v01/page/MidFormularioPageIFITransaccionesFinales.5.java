package ec.gov.sri.dimm.mid.v01.page;

import ec.gov.sri.anexo.ifi.validacion.v01.xml.ClaseTarjCredType;
import ec.gov.sri.anexo.ifi.validacion.v01.xml.EntidadTrxType;
import ec.gov.sri.anexo.ifi.validacion.v01.xml.RevTrxType;
import ec.gov.sri.anexo.ifi.validacion.v01.xml.TipoIdLocType;
import ec.gov.sri.anexo.ifi.validacion.v01.xml.TipoTrxType;
import ec.gov.sri.anexo.ifi.validacion.v01.xml.TrxImpType;
import ec.gov.sri.anexo.servicio.core.utils.CriticasUtils;
import ec.gov.sri.dimm.comun.utils.DimmComunUtils;
import ec.gov.sri.dimm.mid.ActivatorMid;
import ec.gov.sri.dimm.mid.acciones.MidReporteTalonAction;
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
import java.util.List;
import java.util.Map;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.forms.editor.FormPage;

/*
 * Form page for the financial transactions. Gathers the values entered in the
 * form into an XML model, saves a transaction, loads the catalog lists, and
 * generates the XML file and the summary report.
 */
public class MidFormularioPageIFITransaccionesFinales extends FormPage {

	private Combo cmbTransImportacion;
	private Combo cmbPaisOrigDestTransf;
	private Text txtFechaRegPagoBCE;
	private Text txtImpSalidaDivisas;
	private Text txtMontoTransferido;
	private Combo cmbTipoTarjetaCredito;
	private Combo cmbEmisorTarjCredInt;
	private Combo cmbTransacNormal;
	private Combo cmbClaseTarjetaCredito;
	private Combo cmbEntidadRealizaTransac;
	private Text txtRucEntidad;
	private Text txtContratoReaseguro;
	private Text txtMontoExcento;
	private Text txtNoRegPagoBCE;
	private Text txtCodMoneda;
	private Combo cmbExcentoISD;
	private Combo cmbFormaEntradaDivisas;
	private Combo cmbMotEconTransaccion;
	private Text txtTelefonoOrdEcu;
	private Text txtNumeroOrdEcu;
	private Combo cmbCantonOrdEcu;
	private Combo cmbProvinciaOrdEcu;
	private Text txtDireccionOrdEcu;
	private Text txtNombreOrdEcu;
	private Combo cmbTipoOrdEcu;
	private Text txtCodABA;
	private Text txtCodBIC;
	private Text txtNombreOrdExt;
	private Text txtFechaCabecera;
	private Combo cmbTipoCabecera;
	private Table tbTransaccionesFinalesIFI;
	private Text txtNumeroCabecera;
	// Año de la declaracion
	private int anioDeclaracion;
	// Mes de la declaracion
	private int mesDeclaracion;
	private Text txtNumeroDAU;
	private Text txtNumExe;
	private Text txtNomEnt;

	private int idFormulario = 0;
	private int idIFI = 0;
	private MidXmlFormularioIFI informante = new MidXmlFormularioIFI();

	// servicios
	private final MidServicioTransFinalesIFI servicioTransaccionIFI =
		(MidServicioTransFinalesIFI) BeanFactory.getBean("servicioTransIFIMid");

	private final MidServicioFormularioIFI servicioFormIfi =
		(MidServicioFormularioIFI) BeanFactory.getBean("servicioFormularioIfiMid");

	private final MidServicioReversosIFI servicioReversosIfi =
		(MidServicioReversosIFI) BeanFactory.getBean("servicioReversoIFIMid");

	private final MidServicioGenerarXML servicioXml =
		(MidServicioGenerarXML) BeanFactory.getBean("servicioGenerarXmlMid");

	private final MidServicioValidacionIFI servicioValidacion =
		(MidServicioValidacionIFI) BeanFactory.getBean("midServicioValidacion");

	// objeto para consultar la información del catálogo
	MidCatalogosFijosManager servicioCatalogoFijos = new MidCatalogosFijosManager();

	// objeto para consultar la información del catálogo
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

	//listas para almacenar exento del Impuesto ISD mostradas según el catálago
	private List<MidCatalogoItemExencionImpuesto> tipoExcentoImp = new ArrayList<MidCatalogoItemExencionImpuesto>();
	//listas para almacenar exento del ISD en todo el catálago
	private List<MidCatalogoItemExencionImpuesto> tipoExcentoImpCompleto = new ArrayList<MidCatalogoItemExencionImpuesto>();

	//lista tipo de tarjeta de credito
	private List<MidCatalogoItemTarjetaCredito> tipoTarjetaCredito = new ArrayList<MidCatalogoItemTarjetaCredito>();
	//lista tipo de institucion financiera
	private List<MidCatalogoItemInstitucionFinanciera> tipoInstitucionFinanciera = new ArrayList<MidCatalogoItemInstitucionFinanciera>();

	private Map<String, Object> mapaMonedas = new HashMap<String, Object>();

	private Analisis analisis;
	private IWorkbenchWindow window = ActivatorMid.getDefault().getWorkbench().getActiveWorkbenchWindow();

	List<MidXmlTransaccionesFinalesIFI> listIFI = new ArrayList<MidXmlTransaccionesFinalesIFI>();

	private MidXmlTransaccionesFinalesIFI setearDatos() {
		MidXmlTransaccionesFinalesIFI form = new MidXmlTransaccionesFinalesIFI();

		// claseTarjCred CabeceraXML
		if (!"".equals(cmbClaseTarjetaCredito.getText())) {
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
			MidCatalogoItemProvincia provinciaItem = tipoProvincia.get(cmbProvinciaOrdEcu.getSelectionIndex());
			MidCatalogoItemCanton cantonItem = (MidCatalogoItemCanton) provinciaItem.getCantones()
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

	private void guardar(MidXmlTransaccionesFinalesIFI datos) {
		try {
			if (idIFI == 0) {
				idIFI = servicioTransaccionIFI.store(datos, idFormulario);
				listIFI.add(datos);
			} else {
				idIFI = servicioTransaccionIFI.storeUpdate(datos, idFormulario, idIFI);
				listIFI.add(datos);
				listIFI.remove(tbTransaccionesFinalesIFI.getSelectionIndex());
			}
			datos.setIdTransIfi(idIFI);

			informante.setNumTotalReg(listIFI.size()
										+ servicioReversosIfi.countItems(idFormulario) + 1);

			servicioFormIfi.update(informante, idFormulario);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void cargarListas() {
		tipoClaseTarjeta = servicioCatalogoFijos.obtenerClaseTarjeta();
		tipoEntidadTransaccion = servicioCatalogoFijos.obtenerEntidadTransaccion();
		tipoIdentifAV = servicioCatalogoFijos.obtenerTipoIdentificacionAV();
		tipoTransaccion = servicioCatalogoFijos.obtenerTipoTransaccion();
		tipoTransacNormal = servicioCatalogoFijos.obtenerTransaccioNormal();
		tipoTransacXImportacion = servicioCatalogoFijos.obtenerTransaccionXImportacion();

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
		Collection<Critica> criticas = new ArrayList<Critica>();
		String msg = "Inicio";
		try {
			String path = servicioXml.guardarTemporal(idFormulario, 2);
			msg = msg + "\n2202 creaTemporal, path:" + path;

			ValidacionSchema validacionSchema = new ValidacionSchema();
			FileInputStream fileSource = new FileInputStream(path);

			analisis = validacionSchema.validarXmlIfi(fileSource);
			msg = msg + "\n2206 pasa analisis, analisis:" + analisis;
			if (analisis.isAceptado()) {
				msg = msg + "\n2208 analisis aceptado";
				criticas = servicioValidacion.validarArchivo(path);
				msg = msg + "\n2210 pasa validarArchivo";
				if (criticas.isEmpty()) {
					msg = msg + "\n2212 No tiene criticas";

					String mesDeclaracion = String.valueOf(UtilFechas.obtenerMes(informante.getPeriodoFiscal()) + 1);
					if (mesDeclaracion.length() == 1)
						mesDeclaracion = "0".concat(mesDeclaracion);

					servicioXml.generarXml(path, mesDeclaracion.concat(String.valueOf(anioDeclaracion)));
				} else {
					DimmComunUtils.desplegarCriticasDialog(criticas, true);
				}
			} else {
				msg = msg + "\n2222 falla analisis";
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
			String path = servicioXml.guardarTemporal(idFormulario, 2);
			ValidacionSchema validacionSchema = new ValidacionSchema();
			FileInputStream fileSource = new FileInputStream(path);

			analisis = validacionSchema.validarXmlIfi(fileSource);
			if (analisis.isAceptado()) {
				criticas = servicioValidacion.validarArchivo(path);
				if (criticas.isEmpty()) {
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
}
