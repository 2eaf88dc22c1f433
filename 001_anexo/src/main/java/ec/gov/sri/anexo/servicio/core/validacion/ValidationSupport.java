package ec.gov.sri.anexo.servicio.core.validacion;

/**
 * Raiz de un parser de validacion: entrega el concepto que valida cada clase de nodo del xml.
 */
public interface ValidationSupport {

    Concepto getValidator(String className);
}
