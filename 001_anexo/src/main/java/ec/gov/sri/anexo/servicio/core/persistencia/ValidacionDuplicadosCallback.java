package ec.gov.sri.anexo.servicio.core.persistencia;

/**
 * Busca si un registro del anexo ya existe. Recibe el registro y el tipo de anexo ("IFI" o "COU").
 */
public interface ValidacionDuplicadosCallback {

    /**
     * @return true si el registro esta duplicado.
     */
    boolean validate(Object... parametros);
}
