/*
 * Validates the header of an IFI MID annex, namely the fiscal period's year, the informant's RUC
 * and the financial-entity code, adding one error critique per failed rule through the inherited
 * handler. The constructor wires the handler and keeps the global variables, from which
 * validarConcepto reads the financial-institution catalogue.
 */
package ec.gov.sri.anexo.servicio.mid.validaciones.conceptos;

import ec.gov.sri.anexo.servicio.core.validacion.Concepto;
import ec.gov.sri.anexo.servicio.core.validacion.CriticasConceptoHandler;
import ec.gov.sri.anexo.servicio.core.validacion.VariablesGlobales;
import ec.gov.sri.anexo.servicio.ice.validaciones.ValidacionesGlobales;
import ec.gov.sri.anexo.servicio.mid.validaciones.xml.Ifi;
import ec.gov.sri.validacion.Critica;
import ec.gov.sri.validacion.CriticaEstandar;
import ec.gov.sri.validacion.Severidad;

import java.util.Map;

public class ConceptoIfi extends Concepto {

    // Variables globales
    private final VariablesGlobales variables;

    public ConceptoIfi(CriticasConceptoHandler criticasHandler,
            VariablesGlobales variableHandler) {
        inicializar(criticasHandler, variableHandler);
        variables = variableHandler;
    }

    public void validarConcepto(Object obj) {
        Ifi item = (Ifi) obj;

        // The period must have at least three slash-separated parts; the third one is parsed as
        // the year, so a third part of 2007 raises the error below.
        String[] periodoFiscal = item.getPeriodoFiscal().split("/");

        // Keys are matched against getCodIfi().toString() further down, so entity codes are looked
        // up by their string form.
        Map<?, ?> mapaInstitucionesFinancieras = (Map<?, ?>) variables.getVariable(
                "institucionesFinanacierasMapaSB");

        if (Integer.valueOf(periodoFiscal[2]) < 2008) {
            Critica c = new CriticaEstandar(1L,
                    Severidad.ERROR, "\r\nEl campo 'Período Fiscal': "
                    + item.getPeriodoFiscal()
                    + ", debe ser mayor o igual al 2008.");
            super.addCritica(c);
        }

        //ValidarRuc
        if (!ValidacionesGlobales.validaIdentificacion(
                'R',
                item.getRucIfi())) {
            // Raised when ValidacionesGlobales.validaIdentificacion rejects the informant's number
            // under identification type R.
            Critica c = new CriticaEstandar(1L,
                    Severidad.ERROR, "\r\nEl campo 'RUC del Informante': "
                    + item.getRucIfi() + ", no es un RUC válido.");
            super.addCritica(c);
        }
        //ValidarEntidadFinanciera
        if (mapaInstitucionesFinancieras.get(item.
                getCodIfi().toString()) == null) {
            // An entity code missing from the catalogue is an error; nothing else about the entity
            // is checked.
            Critica c = new CriticaEstandar(
                    1L,
                    Severidad.ERROR,
                    "\r\nEl campo 'Código de la Entidad Financiera': "
                    + item.getCodIfi() + ", no es válido.");
            super.addCritica(c);

        }
    }

}
