/*
 * Validates a Courier record's fiscal period, adding an error critique when its year is before
 * 2008.
 */
package ec.gov.sri.anexo.servicio.mid.validaciones.conceptos;

import ec.gov.sri.anexo.servicio.core.validacion.Concepto;
import ec.gov.sri.anexo.servicio.core.validacion.CriticasConceptoHandler;
import ec.gov.sri.anexo.servicio.core.validacion.VariablesGlobales;
import ec.gov.sri.anexo.servicio.mid.validaciones.xml.Courier;
import ec.gov.sri.validacion.Critica;
import ec.gov.sri.validacion.CriticaEstandar;
import ec.gov.sri.validacion.Severidad;

/**
 * @desc: Ejecuta las validaciones del concepto de Courier
 * @param: Objeto tipo Courier
 */
public class ConceptoCourier extends Concepto {

	public ConceptoCourier(CriticasConceptoHandler criticasHandler, VariablesGlobales variableHandler){
		// Handlers must be bound through inicializar before validarConcepto can add critiques.
		inicializar(criticasHandler, variableHandler);		
	}
	
	@Override
	public void validarConcepto(Object obj) {
		Courier item = (Courier) obj;
		
		// Example: "12/2007" splits to ["12","2007"]; the year part 2007 is below 2008, so an
		// ERROR critique with code 1 is added, while "01/2008" passes.
		String[] periodoFiscal = item.getPeriodoFiscal().split("/");
		if (Integer.valueOf(periodoFiscal[1]) < 2008) {
			Critica c = new CriticaEstandar(1L,
                    Severidad.ERROR, "\r\nEl campo 'Período Fiscal': " + item.getPeriodoFiscal() + ", debe ser mayor o igual al 2008.");
            super.addCritica(c);
		}
	}
}
