package ec.gov.sri.dimm.mid.v01.page;

import ec.gov.sri.anexo.servicio.core.utils.CriticasUtils;
import ec.gov.sri.dimm.comun.utils.DimmComunUtils;
import ec.gov.sri.dimm.mid.ActivatorMid;
import ec.gov.sri.dimm.mid.utils.UtilFechas;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlTransaccionesFinalesIFI;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioGenerarXML;
import ec.gov.sri.dimm.mid.validacion.MidCatalogoItemExencionImpuesto;
import ec.gov.sri.dimm.mid.validacion.MidCatalogoItemFormaPago;
import ec.gov.sri.dimm.mid.validacion.MidCatalogoItemMotivoTransaccion;
import ec.gov.sri.dimm.mid.validacion.MidCatalogoItemTipoTransaccion;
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
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.forms.editor.FormPage;

public class MidFormularioPageIFITransaccionesFinales extends FormPage {
    private Text txtMontoExcento;
    private Combo cmbExcentoISD;
    private Combo cmbFormaEntradaDivisas;
    private Combo cmbMotEconTransaccion;
    private Text txtFechaCabecera;
    private Combo cmbTipoCabecera;
    private Text txtNumeroCabecera;
    private Text txtNumExe;
    private int idFormulario = 0;
    private int idIFI = 0;
    public BigDecimal MONTO_EXENTO_ENE_2016 = new BigDecimal("1000.24");
    private final MidServicioGenerarXML servicioXml = (MidServicioGenerarXML)BeanFactory.getBean("servicioGenerarXmlMid");
    private final MidServicioValidacionIFI servicioValidacion = (MidServicioValidacionIFI)BeanFactory.getBean("midServicioValidacion");
    private List<MidCatalogoItemTipoTransaccion> tipoTransaccion = new ArrayList<MidCatalogoItemTipoTransaccion>();
    private List<MidCatalogoItemMotivoTransaccion> tipoMotivoTrx = new ArrayList<MidCatalogoItemMotivoTransaccion>();
    private List<MidCatalogoItemFormaPago> tipoFormaPago = new ArrayList<MidCatalogoItemFormaPago>();
    private List<MidCatalogoItemExencionImpuesto> tipoExcentoImp = new ArrayList<MidCatalogoItemExencionImpuesto>();
    private Analisis analisis;
    private IWorkbenchWindow window = ActivatorMid.getDefault().getWorkbench()
			.getActiveWorkbenchWindow();
    List<MidXmlTransaccionesFinalesIFI> listIFI = new ArrayList<MidXmlTransaccionesFinalesIFI>();
    
    /**
	 * Genera el XML temporal y lo valida contra el esquema y las reglas del anexo
	 * @return true si no se encontraron criticas
	 */
    private boolean validarParaXML() {
	    	Collection<Critica> criticas = new ArrayList<Critica>();
	    	boolean respuesta = true;
	    	try {
				String path = servicioXml.guardarTemporal(idFormulario, 2);
				ValidacionSchema validacionSchema = new ValidacionSchema();
				FileInputStream fileSource = new FileInputStream(path);
				analisis = validacionSchema.validarXmlIfi(fileSource);
				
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
    			MessageBox messageBox = new MessageBox(window.getShell(), 65);
    			messageBox.setMessage("Error al generar XML.");
    			messageBox.open();
    		}
    		return respuesta;
    }  
    
    /**
	 * Validar duplicados de transacciones
	 */
	private boolean validarDuplicados() {
		MidCatalogoItemTipoTransaccion itemTipoTrx = tipoTransaccion.get(cmbTipoCabecera.getSelectionIndex());
		MidCatalogoItemMotivoTransaccion itemMotTrx = tipoMotivoTrx.get(cmbMotEconTransaccion.getSelectionIndex());
		
			List<MidXmlTransaccionesFinalesIFI> transIfi = listIFI;
			for (MidXmlTransaccionesFinalesIFI midXmlTransaccionesFinalesIFI : transIfi) {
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
		MidCatalogoItemFormaPago tipoTransac1 = tipoFormaPago.get(cmbFormaEntradaDivisas.getSelectionIndex());
	
		if("35".equals(tipoTransac1.getSuperBancos())
		    || "40".equals(tipoTransac1.getSuperBancos())
		    || "45".equals(tipoTransac1.getSuperBancos())
		    || "50".equals(tipoTransac1.getSuperBancos())){
			return true;
		}
		return false;
	} 
    
    /**
     * Habilita el numero de exencion cuando el monto exento supera el limite vigente
     * a la fecha de la transaccion; siempre limpia el campo
     */
    public void bloqueoExentasISD(){
    	if(cmbExcentoISD.getSelectionIndex() >=0){
    		MidCatalogoItemExencionImpuesto tipoTransac1 = tipoExcentoImp.get(cmbExcentoISD.getSelectionIndex());
    		String montoExt = DimmComunUtils.formatBigDecimal(txtMontoExcento.getText());
    		String fechaTrx = txtFechaCabecera.getText();
    		BigDecimal montoExento = UtilFechas.fncMontoExento(fechaTrx);
			if((UtilFechas.validarFechaEneAbr2016(fechaTrx) && "01".equals(tipoTransac1.getSuperBancos()) && new BigDecimal(montoExt).compareTo(MONTO_EXENTO_ENE_2016)>0) 
					|| (UtilFechas.validarFechaMayo2016(fechaTrx) && "01".equals(tipoTransac1.getSuperBancos()) && new BigDecimal(montoExt).compareTo(montoExento)>0) ){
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
    	if(cmbExcentoISD.getSelectionIndex() >=0){
    		MidCatalogoItemExencionImpuesto tipoTransac1 = tipoExcentoImp.get(cmbExcentoISD.getSelectionIndex());
    		String montoExt = DimmComunUtils.formatBigDecimal(txtMontoExcento.getText());
    		String fechaTrx = txtFechaCabecera.getText();
    		BigDecimal montoExento = UtilFechas.fncMontoExento(fechaTrx);
			
			if((UtilFechas.validarFechaEneAbr2016(fechaTrx) && "01".equals(tipoTransac1.getSuperBancos()) && new BigDecimal(montoExt).compareTo(MONTO_EXENTO_ENE_2016)>0) 
					|| (UtilFechas.validarFechaMayo2016(fechaTrx) && "01".equals(tipoTransac1.getSuperBancos()) && new BigDecimal(montoExt).compareTo(montoExento)>0) ){
				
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
