package ec.gov.sri.anexo.servicio.core.validacion;

import ec.gov.sri.validacion.Critica;

/**
 * Recibe las criticas que levantan los conceptos.
 */
public interface CriticasConceptoHandler {

    void addCritica(Critica critica);
}
