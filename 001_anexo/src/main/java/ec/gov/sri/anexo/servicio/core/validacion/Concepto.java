package ec.gov.sri.anexo.servicio.core.validacion;

import ec.gov.sri.validacion.Critica;

/**
 * Reglas de validacion de un tipo de nodo del anexo. Las criticas que encuentra van al handler.
 */
public abstract class Concepto {

    private CriticasConceptoHandler criticasHandler;
    protected VariablesGlobales variablesGlobales;

    protected void inicializar(CriticasConceptoHandler criticasHandler, VariablesGlobales variableHandler) {
        this.criticasHandler = criticasHandler;
        this.variablesGlobales = variableHandler;
    }

    public abstract void validarConcepto(Object obj);

    protected void addCritica(Critica critica) {
        criticasHandler.addCritica(critica);
    }
}
