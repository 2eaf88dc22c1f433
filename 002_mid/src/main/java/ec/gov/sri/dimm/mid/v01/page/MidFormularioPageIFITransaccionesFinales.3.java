package ec.gov.sri.dimm.mid.v01.page;

import ec.gov.sri.dimm.core.CalendarDialog;
import ec.gov.sri.dimm.mid.ActivatorMid;
import ec.gov.sri.dimm.mid.utils.UtilFechas;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlFormularioIFI;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlTransaccionesFinalesIFI;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioFormularioIFI;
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
import ec.gov.sri.dimm.principal.factory.BeanFactory;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.forms.editor.FormPage;

/*
 * Page of the IFI final transactions form: loads a selected record into the
 * controls, fills the results table, resets the form, and deletes a record.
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
    private Composite composite3;
    private int anioDeclaracion;
    private Text txtNumeroDAU;
    private Text txtNumExe;
    private Text txtNomEnt;
    private int idFormulario = 0;
    private int idIFI = 0;
    private MidXmlFormularioIFI informante = new MidXmlFormularioIFI();

    private final MidServicioTransFinalesIFI servicioTransaccionIFI
            = (MidServicioTransFinalesIFI) BeanFactory.getBean("servicioTransIFIMid");
    private final MidServicioFormularioIFI servicioFormIfi
            = (MidServicioFormularioIFI) BeanFactory.getBean("servicioFormularioIfiMid");
    private final MidServicioReversosIFI servicioReversosIfi
            = (MidServicioReversosIFI) BeanFactory.getBean("servicioReversoIFIMid");

    private List<MidCatalogoItemTipoTransaccion> tipoTransaccion = new ArrayList<MidCatalogoItemTipoTransaccion>();
    private List<MidCatalogoItemTipoIdentificacionAV> tipoIdentifAV = new ArrayList<MidCatalogoItemTipoIdentificacionAV>();
    private List<MidCatalogoItemClaseTarjeta> tipoClaseTarjeta = new ArrayList<MidCatalogoItemClaseTarjeta>();
    private List<MidCatalogoItemEntidadTransaccion> tipoEntidadTransaccion = new ArrayList<MidCatalogoItemEntidadTransaccion>();
    private List<MidCatalogoItemTransaccionNormal> tipoTransacNormal = new ArrayList<MidCatalogoItemTransaccionNormal>();
    private List<MidCatalogoItemTransaccionXImportacion> tipoTransacXImportacion = new ArrayList<MidCatalogoItemTransaccionXImportacion>();
    private List<MidCatalogoItemProvincia> tipoProvincia = new ArrayList<MidCatalogoItemProvincia>();
    private List<MidCatalogoItemPais> tipoPais = new ArrayList<MidCatalogoItemPais>();
    private List<MidCatalogoItemMotivoTransaccion> tipoMotivoTrx = new ArrayList<MidCatalogoItemMotivoTransaccion>();
    private List<MidCatalogoItemFormaPago> tipoFormaPago = new ArrayList<MidCatalogoItemFormaPago>();
    private List<MidCatalogoItemExencionImpuesto> tipoExcentoImp = new ArrayList<MidCatalogoItemExencionImpuesto>();
    private List<MidCatalogoItemTarjetaCredito> tipoTarjetaCredito = new ArrayList<MidCatalogoItemTarjetaCredito>();
    private List<MidCatalogoItemInstitucionFinanciera> tipoInstitucionFinanciera = new ArrayList<MidCatalogoItemInstitucionFinanciera>();

    private IWorkbenchWindow window = ActivatorMid.getDefault().getWorkbench().getActiveWorkbenchWindow();

    List<MidXmlTransaccionesFinalesIFI> listIFI = new ArrayList<MidXmlTransaccionesFinalesIFI>();

    protected void validarMotivoTransaccion(String trxImp) {
        String[] trxImpArr = trxImp.split("-");
        if ("AI".equals(trxImpArr[0].trim())) {
            String[] motTrxArr = cmbMotEconTransaccion.getText().split("-");
            if (!"105".equals(motTrxArr[0].trim()) && !"110".equals(motTrxArr[0].trim())) {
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
        CalendarDialog calendar = new CalendarDialog(shell);
        calendar.open(text);
    }

    private void cargarDatos() {
        MidXmlTransaccionesFinalesIFI form = listIFI.get(tbTransaccionesFinalesIFI.getSelectionIndex());
        if (form != null) {
            idIFI = form.getIdTransIfi();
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
            txtNumeroOrdEcu.setText(String.valueOf(form.getNumIdLoc()).replace("null", ""));
            txtRucEntidad.setText(String.valueOf(form.getRucEnt()).replace("null", ""));
            txtTelefonoOrdEcu.setText(String.valueOf(form.getTelfLoc()).replace("null", ""));
            txtNumeroDAU.setEnabled(true);
            txtNumeroDAU.setText(String.valueOf(form.getNumDau()).replace("null", ""));
            txtNumExe.setText(String.valueOf(form.getNumExe()).replace("null", ""));
            txtNomEnt.setText(String.valueOf(form.getNomEnt()).replace("null", ""));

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
            for (MidCatalogoItemProvincia provincia : tipoProvincia) {
                if (provincia.getSuperBancos().equals(form.getProvLoc().toString())) {
                    cmbProvinciaOrdEcu.select(cont);
                    cmbCantonOrdEcu.deselectAll();
                    cmbCantonOrdEcu.removeAll();
                    for (MidCatalogoItemCanton canton : provincia.getCantones()) {
                        cmbCantonOrdEcu.add(canton.getNombre());
                        if (canton.getSuperBancos().equals(form.getCantLoc().toString())) {
                            cmbCantonOrdEcu.select(contCanton);
                            break;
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
                for (MidCatalogoItemExencionImpuesto exento : tipoExcentoImp) {
                    if (exento.getSuperBancos().equals(String.valueOf(form.getExent()))) {
                        cmbExcentoISD.select(cont);
                        String fechaTrx = txtFechaCabecera.getText();
                        String formaTrx = form.getFormaTrx().toString();
                        if (anioDeclaracion > 2009) {
                            if ("35".equals(formaTrx) || "40".equals(formaTrx) || "45".equals(formaTrx)
                                    || "50".equals(formaTrx)) {
                                if ("02".equals(exento.getSuperBancos())) {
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
            for (MidCatalogoItemMotivoTransaccion exento : tipoMotivoTrx) {
                if (exento.getSuperBancos().equals(form.getMotTrx().toString())) {
                    cmbMotEconTransaccion.select(cont);
                    if ("410".equals(exento.getSuperBancos()) || "710".equals(exento.getSuperBancos())
                            || "720".equals(exento.getSuperBancos())) {
                        txtNoRegPagoBCE.setEnabled(true);
                        composite3.setEnabled(true);
                        txtContratoReaseguro.setEnabled(false);
                    } else if ("210".equals(exento.getSuperBancos())) {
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
            MidCatalogoItemMotivoTransaccion tipoTransac1 = tipoMotivoTrx.get(cmbMotEconTransaccion.getSelectionIndex());
            MidCatalogoItemTipoTransaccion tipoTrxItem = tipoTransaccion.get(cmbTipoCabecera.getSelectionIndex());
            // el DAU solo se habilita para salidas con motivo 105 o 106
            if ("S".equalsIgnoreCase(tipoTrxItem.getCodigo())
                    && ("105".equals(tipoTransac1.getSuperBancos()) || "106".equals(tipoTransac1.getSuperBancos()))) {
                txtNumeroDAU.setEnabled(true);
            } else {
                txtNumeroDAU.setText("");
                txtNumeroDAU.setEnabled(false);
            }
            if (UtilFechas.validarFechaEne2016(fechaTrx)) {
                txtNomEnt.setEnabled(true);
            } else {
                txtNomEnt.setEnabled(false);
                txtNomEnt.setText("");
            }

            bloqueoExentasCargaISD();
        }
    }

    private void llenarTabla() {
        tbTransaccionesFinalesIFI.removeAll();
        int cont = 0;
        String tipoTrans = "";
        String motivoTrans = "";

        for (MidXmlTransaccionesFinalesIFI activo : listIFI) {
            cont++;
            tipoTrans = "";
            motivoTrans = "";

            TableItem item = new TableItem(tbTransaccionesFinalesIFI, SWT.NONE, cont - 1);
            for (MidCatalogoItemTipoTransaccion tipo : tipoTransaccion) {
                if (tipo.getCodigo().equals(activo.getTipoTrx().toString())) {
                    tipoTrans = tipo.getDescripcion();
                    break;
                }
            }

            for (MidCatalogoItemMotivoTransaccion tipo : tipoMotivoTrx) {
                if (tipo.getSuperBancos().equals(activo.getMotTrx().toString())) {
                    motivoTrans = tipo.getDescripcion();
                    break;
                }
            }

            item.setText(0, String.valueOf(cont));
            item.setText(1, tipoTrans);
            item.setText(2, activo.getNumIdLoc());
            item.setText(3, motivoTrans);
            item.setText(4, String.valueOf(activo.getMontoTrx()).replace("null", "0.00"));
            item.setText(5, String.valueOf(activo.getMontoExent()).replace("null", "0.00"));
            item.setText(6, String.valueOf(activo.getIsd()).replace("null", "0.00"));
        }
    }

    private void limpiar() {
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

        // 65728: SWT.APPLICATION_MODAL | SWT.YES | SWT.NO
        MessageBox messageBox = new MessageBox(window.getShell(), 65728);
        messageBox.setText("Advertencia");
        messageBox.setMessage("Está seguro que desea eliminar el registro seleccionado");

        // 64: SWT.YES
        if (messageBox.open() == 64) { // seleccionó SI

            int itemSeleccionado = tbTransaccionesFinalesIFI.getSelectionIndex();
            MidXmlTransaccionesFinalesIFI form = this.listIFI.get(itemSeleccionado);
            //eliminar registro
            servicioTransaccionIFI.delete(form.getIdTransIfi());
            this.listIFI.remove(itemSeleccionado);
            informante.setNumTotalReg(this.listIFI.size() + servicioReversosIfi.countItems(idFormulario) + 1);
            servicioFormIfi.update(informante, idFormulario);
            // actualizar la tabla con los registros de la lista
            this.llenarTabla();
        }
    }
}
