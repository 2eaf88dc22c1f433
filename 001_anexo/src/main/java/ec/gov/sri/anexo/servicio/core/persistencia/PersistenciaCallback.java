package ec.gov.sri.anexo.servicio.core.persistencia;

/**
 * Recibe los objetos leidos de un anexo para guardarlos.
 */
public interface PersistenciaCallback {

    void persist(Object... obj);
}
