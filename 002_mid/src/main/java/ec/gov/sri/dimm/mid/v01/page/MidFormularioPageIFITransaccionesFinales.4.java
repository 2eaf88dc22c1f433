package ec.gov.sri.dimm.mid.v01.page;

import ec.gov.sri.anexo.servicio.mid.validaciones.conceptos.Util;
import ec.gov.sri.anexo.utils.DateUtil;
import ec.gov.sri.dimm.core.DimmCoreUtils;
import ec.gov.sri.dimm.core.DimmCoreUtilsCommon;
import ec.gov.sri.dimm.mid.utils.UtilCommon;
import ec.gov.sri.dimm.mid.utils.UtilFechas;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlFormularioIFI;
import ec.gov.sri.dimm.mid.validacion.MidCatalogoItemEntidadTransaccion;
import ec.gov.sri.dimm.mid.validacion.MidCatalogoItemExencionImpuesto;
import ec.gov.sri.dimm.mid.validacion.MidCatalogoItemFormaPago;
import ec.gov.sri.dimm.mid.validacion.MidCatalogoItemMotivoTransaccion;
import ec.gov.sri.dimm.mid.validacion.MidCatalogoItemProvincia;
import ec.gov.sri.dimm.mid.validacion.MidCatalogoItemTipoIdentificacionAV;
import ec.gov.sri.dimm.mid.validacion.MidCatalogoItemTipoTransaccion;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.editor.FormPage;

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
    private Text txtNombreOrdExt;
    private Text txtFechaCabecera;
    private Combo cmbTipoCabecera;
    private Text txtNumeroCabecera;
    
    private int anioDeclaracion;
    private int mesDeclaracion;
    private Text txtNumeroDAU;
    private Text txtNumExe;

    private MidXmlFormularioIFI informante = new MidXmlFormularioIFI();

    private List<MidCatalogoItemTipoTransaccion> tipoTransaccion = new ArrayList<MidCatalogoItemTipoTransaccion>();

    private List<MidCatalogoItemTipoIdentificacionAV> tipoIdentifAV = new ArrayList<MidCatalogoItemTipoIdentificacionAV>();

    private List<MidCatalogoItemEntidadTransaccion> tipoEntidadTransaccion = new ArrayList<MidCatalogoItemEntidadTransaccion>();

    private List<MidCatalogoItemProvincia> tipoProvincia = new ArrayList<MidCatalogoItemProvincia>();

    private List<MidCatalogoItemMotivoTransaccion> tipoMotivoTrx = new ArrayList<MidCatalogoItemMotivoTransaccion>();

    private List<MidCatalogoItemFormaPago> tipoFormaPago = new ArrayList<MidCatalogoItemFormaPago>();

    private List<MidCatalogoItemExencionImpuesto> tipoExcentoImp = new ArrayList<MidCatalogoItemExencionImpuesto>();

    private Map<String, Object> mapaMonedas = new HashMap<String, Object>();

    private boolean validar() {
        List<String> errores = new ArrayList<String>();
        boolean periodoEneMar2008 = false;
        List<String> advertencias = new ArrayList<String>();
        String advertencia = "";

        MidCatalogoItemTipoTransaccion tipoTrxItem;
        MidCatalogoItemExencionImpuesto exentoItem;
        MidCatalogoItemMotivoTransaccion tipoTransac;
        if ("".equals(cmbTipoCabecera.getText())) {
            errores.add("El campo 'Tipo de Transacción' es obligatorio.");
        } else {
            tipoTrxItem = tipoTransaccion.get(cmbTipoCabecera.getSelectionIndex());
            if ("S".equalsIgnoreCase(tipoTrxItem.getCodigo())) {
                //El Exento No. Sujeto de ISD siempre es obligatorio si tipo trx es S.
                if ("".equals(cmbExcentoISD.getText())) {
                    errores.add("El campo 'Exento No. Sujeto de ISD' es obligatorio cuando la Transacción es de tipo " + tipoTrxItem.getDescripcion());
                } else {
                    exentoItem = tipoExcentoImp.get(cmbExcentoISD.getSelectionIndex());
                    String fechaTrx = txtFechaCabecera.getText();

                    if ("02".equals(exentoItem.getSuperBancos())) {
                        MidCatalogoItemFormaPago tipoTransac1 = tipoFormaPago.get(cmbFormaEntradaDivisas.getSelectionIndex());
                        if (UtilFechas.validarFechaEne2010Abr2016(fechaTrx) && !"35".equals(tipoTransac1.getSuperBancos()) && !"40".equals(tipoTransac1.getSuperBancos()) && !"45".equals(tipoTransac1.getSuperBancos()) && !"50".equals(tipoTransac1.getSuperBancos())) {
                            if (new BigDecimal(txtMontoExcento.getText()).compareTo(new BigDecimal(txtMontoTransferido.getText())) >= 0) {
                                errores.add("El valor del campo 'Monto Exento'  debe ser menor al valor del campo Monto Transferido");
                            }
                        }
                        BigDecimal montoExento = UtilFechas.fncMontoExento(fechaTrx);
                        if ((UtilFechas.validarFechaMayo2016(fechaTrx) && new BigDecimal(txtMontoExcento.getText()).compareTo(new BigDecimal(txtMontoTransferido.getText())) >= 0) || (montoExento.compareTo(new BigDecimal(txtMontoExcento.getText())) < 0)) {
                            errores.add("El valor del campo 'Monto Exento' debe ser menor al valor del campo 'Monto Transferido en Dólares'. Y menor a " + montoExento);
                        }
                        if ("".equals(txtImpSalidaDivisas.getText()) || new BigDecimal(txtImpSalidaDivisas.getText()).compareTo(new BigDecimal(BigDecimal.ZERO.toString())) == 0) {
                            errores.add("El campo 'Impuesto Salida de Divisas' es obligatorio y debe ser mayor a cero cuando el campo 'Exento No. Sujeto de ISD' es " + exentoItem.getDescripcion());
                        } else if (new BigDecimal(txtImpSalidaDivisas.getText()).compareTo(new BigDecimal(txtMontoTransferido.getText())) > 0) {
                            errores.add("El valor del campo 'Impuesto a la Salida de Divisas' debe ser menor o igual al valor del campo Monto Transferido");
                        }
                    } else {
                        //el txtMontoExcento es obligatorio para los demas valores del Exento ISD
                        if ((!"".equals(txtMontoExcento.getText()) && new BigDecimal(txtMontoExcento.getText()).compareTo(new BigDecimal(BigDecimal.ZERO.toString())) != 0) || !txtMontoExcento.getEnabled() || UtilFechas.validarFechaEneroFebreroMarzo2025(fechaTrx)) {
                            if (new BigDecimal(txtMontoExcento.getText()).compareTo(new BigDecimal(txtMontoTransferido.getText())) == 1 && txtMontoExcento.getEnabled()) {
                                errores.add("El valor del campo 'Monto Exento' debe ser menor o igual al valor del campo Monto Transferido, cuando la Transacción es de tipo " + tipoTrxItem.getDescripcion() + " y el campo Exento No. Sujeto ISD es " + exentoItem.getDescripcion());
                            }
                        } else {
                            errores.add("El campo 'Monto Exento' es obligatorio y debe ser mayor a cero cuando la Transacción es de tipo " + tipoTrxItem.getDescripcion() + " y el campo Exento No. Sujeto ISD es " + exentoItem.getDescripcion());
                        }
                        if ("04".equalsIgnoreCase(exentoItem.getSuperBancos())) {
                            if (!"1760002600001".equals(informante.getRucIfi())) {
                                errores.add("El campo 'Exento No. Sujeto de ISD' no puede ser " + exentoItem.getDescripcion() + " ya que es de uso exclusivo para el Banco Central, no cumple con las identificaciones.");
                            }
                        }
                    }
                }

                tipoTransac = tipoMotivoTrx.get(cmbMotEconTransaccion.getSelectionIndex());
                if ("610".equals(tipoTransac.getSuperBancos())
                        || "620".equals(tipoTransac.getSuperBancos())
                        || "715".equals(tipoTransac.getSuperBancos())
                        || "725".equals(tipoTransac.getSuperBancos())
                        || "730".equals(tipoTransac.getSuperBancos())
                        || "735".equals(tipoTransac.getSuperBancos())
                        || "740".equals(tipoTransac.getSuperBancos())
                        || "745".equals(tipoTransac.getSuperBancos())
                        || "750".equals(tipoTransac.getSuperBancos())) {
                    errores.add("El valor " + tipoTransac.getSuperBancos() + " del campo 'Motivo Económico de la Transacción' no es permitido " + tipoTrxItem.getDescripcion());
                }

                if (anioDeclaracion == 2014 && mesDeclaracion > 6) {
                    MidCatalogoItemExencionImpuesto tipoTransac1 = tipoExcentoImp.get(cmbExcentoISD.getSelectionIndex());

                    if (!"1760002600001".equals(informante.getRucIfi())) {
                        if ("03".equals(tipoTransac1.getSuperBancos())) {
                            if (("".equalsIgnoreCase(txtNumExe.getText()) || txtNumExe.getText().length() == 0)) {
                                errores.add("El campo 'No. formulario transacción exentas ISD' es obligatotio para el codigo " + tipoTransac1.getSuperBancos());
                            }
                        }
                    } else {
                        txtNumExe.setText("");
                    }
                }

            } else if ("E".equalsIgnoreCase(tipoTrxItem.getCodigo().trim())) {

                tipoTransac = tipoMotivoTrx.get(cmbMotEconTransaccion.getSelectionIndex());
                if ("615".equals(tipoTransac.getSuperBancos())
                        || "625".equals(tipoTransac.getSuperBancos())
                        || "630".equals(tipoTransac.getSuperBancos())
                        || "635".equals(tipoTransac.getSuperBancos())
                        || "640".equals(tipoTransac.getSuperBancos())
                        || "645".equals(tipoTransac.getSuperBancos())
                        || "650".equals(tipoTransac.getSuperBancos())
                        || "710".equals(tipoTransac.getSuperBancos())
                        || "720".equals(tipoTransac.getSuperBancos())) {
                    errores.add("El valor " + tipoTransac.getSuperBancos() + " del campo 'Motivo Económico de la Transacción' no es permitido " + tipoTrxItem.getDescripcion());
                }

                final float limite = 10000;
                if (Float.parseFloat(txtMontoTransferido.getText().toString()) > limite) {
                    if ("800".equalsIgnoreCase(tipoTransac.getSuperBancos())) {
                        errores.add("El valor " + tipoTransac.getSuperBancos() + " en el campo 'Monto Transferido' no es valido para el codigo: " + tipoTransac.getSuperBancos());
                    }
                }
            } //fin else if

        }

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
            final int anioFechaTxr = DateUtil.obtenerAnio(DateUtil.stringADateFecha(txtFechaCabecera.getText()));
            final int mesPeriodoFiscal = UtilFechas.obtenerMes(informante.getPeriodoFiscal());
            final int mesFechaTrx = UtilFechas.obtenerMes(txtFechaCabecera.getText());
            if (anioFechaTxr != anioDeclaracion || mesFechaTrx != mesPeriodoFiscal) {
                errores.add("El campo 'Fecha de la Transacción' debe ser igual al periodo declarado.");
            }
            if ((anioDeclaracion == 2008 && (mesPeriodoFiscal == 0 || mesPeriodoFiscal == 1 || mesPeriodoFiscal == 2))) {
                periodoEneMar2008 = true;
            }
        }

        final String fechaTrx = txtFechaCabecera.getText();
        MidCatalogoItemMotivoTransaccion tipoTransacA = tipoMotivoTrx.get(cmbMotEconTransaccion.getSelectionIndex());
        if ("516".equals(tipoTransacA.getSuperBancos())) {
            if (UtilFechas.validarFechaEne2016(fechaTrx)) {
                advertencias.add("El valor " + tipoTransacA.getSuperBancos() + " del campo 'Motivo Económico de la Transacción' utilizar únicamente para operaciones con codificación temporal");
            }
        }

        if ("".equals(cmbTipoOrdEcu.getText())) {
            errores.add("El campo 'Tipo Identificación del Ordenante en Ecuador' es obligatorio.");
        }

        if ("".equals(txtNumeroOrdEcu.getText())) {
            errores.add("El campo 'Número de Identificación del Ordenante en Ecuador' es obligatorio.'");
        } else {
            MidCatalogoItemTipoIdentificacionAV tipoIdentifItem = tipoIdentifAV.get(cmbTipoOrdEcu.getSelectionIndex());
            tipoTrxItem = tipoTransaccion.get(cmbTipoCabecera.getSelectionIndex());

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

            if ("00".equals(provinciaItem.getCodigo())) {
                if (periodoEneMar2008) {
                    errores.add("El campo 'Provincia del Ordenante en Ecuador' es incorrecto, Solo se permite 'NO APLICA' para períodos de Enero a Marzo de 2008");
                }
            }

            if (!"".equals(txtTelefonoOrdEcu.getText())) {
                if (txtTelefonoOrdEcu.getText().length() != 7 && txtTelefonoOrdEcu.getText().length() != 9 && txtTelefonoOrdEcu.getText().length() != 10) {
                    errores.add("El campo 'Número de Teléfono del Ordenante en Ecuador' es incorrecto, debe tener 7,9 o 10 dígitos." + "en caso de tener 9 dígitos, los dos primeros deben corresponder a un prefijo válido.");
                } else if (txtTelefonoOrdEcu.getText().length() == 9 && txtTelefonoOrdEcu.getText().charAt(0) != '0') {
                    errores.add("El campo 'Número de Teléfono del Ordenante en Ecuador' es incorrecto, en caso de tener 9 dígitos, los dos primeros deben corresponder a un prefijo válido.");
                }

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
            tipoTransac = tipoMotivoTrx.get(cmbMotEconTransaccion.getSelectionIndex());
            if ((!periodoEneMar2008) && ("410".equals(tipoTransac.getSuperBancos()) || "710".equals(tipoTransac.getSuperBancos()) || "720".equals(tipoTransac.getSuperBancos()))) {
                if ("".equals(txtNoRegPagoBCE.getText())) {
                    errores.add("El campo 'Número de Registro de Pago por Crédito Externo en BCE' es obligatorio cuando el campo 'Motivo Económico de la transacción' es el código " + tipoTransac.getSuperBancos());
                }
                if ("".equals(txtFechaRegPagoBCE.getText())) {
                    errores.add("El campo 'Fecha de Registro de Pago por Crédito Externo en BCE' es obligatorio cuando el campo 'Motivo Económico de la transacción' es el código " + tipoTransac.getSuperBancos());
                } else {
                    final int anio = DateUtil.obtenerAnio(DateUtil.stringADateFecha(txtFechaRegPagoBCE.getText()));
                    final String mensaje = "El Año del campo 'Fecha de Registro de Pago por Crédito Externo en BCE' debe ser mayor o igual a 2000";
                    if (2000 > anio) {
                        errores.add(mensaje);
                    }
                }
            } else if ("210".equals(tipoTransac.getSuperBancos()) && "".equals(txtContratoReaseguro.getText())) {
                errores.add("El campo 'Contrato de Reaseguro' es obligatorio cuando el campo 'Motivo Económico de la Transacción' es " + tipoTransac.getDescripcion());
            }

        }

        if (!"".equals(cmbTipoCabecera.getText()) && !"".equals(cmbMotEconTransaccion.getText())) {
            MidCatalogoItemTipoTransaccion tipoTransac1 = tipoTransaccion.get(cmbTipoCabecera.getSelectionIndex());
            tipoTransac = tipoMotivoTrx.get(cmbMotEconTransaccion.getSelectionIndex());
            if ("105".equals(tipoTransac.getSuperBancos()) || "106".equals(tipoTransac.getSuperBancos())) {
                if ("".equals(txtNumeroDAU.getText()) && "S".equalsIgnoreCase(tipoTransac1.getCodigo())) {
                    errores.add("El campo 'Número de DAI, DAE o DAS' es obligatorio cuando la transacción es de tipo SALIDA DE DIVISAS y el campo motivo económico de la transacción contenga los códigos 105 o 106:" + tipoTransac.getSuperBancos());
                }
            } else {
                if (!"".equals(txtNumeroDAU.getText())) {
                    errores.add("El campo 'Número de DAI, DAE o DAS' no es requerido. Revisar ficha tecnica. motivo transacción: " + tipoTransac.getSuperBancos());

                }
            }
        }

        if ("".equals(cmbFormaEntradaDivisas.getText())) {
            errores.add("El campo 'Forma de Entrada - Salida de divisas' es obligatorio.");

        } else {
            MidCatalogoItemFormaPago formPago = tipoFormaPago.get(cmbFormaEntradaDivisas.getSelectionIndex());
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

        if ("".equals(txtMontoTransferido.getText()) || new BigDecimal(txtMontoTransferido.getText()).compareTo(new BigDecimal(BigDecimal.ZERO.toString())) == 0) {
            errores.add("El campo 'Monto Transferido en USD' es obligatorio y debe ser mayor a cero");
        }

        if ("".equals(cmbEntidadRealizaTransac.getText())) {
            errores.add("El campo 'Entidad que realiza la Transacción' es obligatorio.");
        } else {
            MidCatalogoItemEntidadTransaccion entidad = tipoEntidadTransaccion.get(cmbEntidadRealizaTransac.getSelectionIndex());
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

        if (!mapaMonedas.containsKey(txtCodMoneda.getText())) {
            errores.add("El campo 'Código de la Moneda' es inválido.");
        }

        if ("".equalsIgnoreCase(cmbTransImportacion.getText()) && anioDeclaracion > 2008) {
            errores.add("El campo 'Transacción corresponde a importación', es requerido");
        }

        tipoTransac = tipoMotivoTrx.get(cmbMotEconTransaccion.getSelectionIndex());
        if ("650".equals(tipoTransac.getSuperBancos()) || "750".equals(tipoTransac.getSuperBancos())) {
            if (!(txtNombreOrdEcu.getText().toUpperCase().equals(txtNombreOrdExt.getText().toUpperCase()))) {
                errores.add("El campo '" + "Nombre en Identificación del ordenante o Beneficiario en Ecuador" + " debe ser igual al "
                        + "Nombre en Identificación del ordenante o Beneficiario en el Exterior" + "'");
            }

        }
        if (!errores.isEmpty()) {
            advertencia = advertencia + "DV01 con false";
            DimmCoreUtils.desplegarError(errores);
            return false;
        }
        advertencia = advertencia + "Validaciones correctas";

        DimmCoreUtils.desplegarAdvertencias(advertencias);
        return true;
    }
}
