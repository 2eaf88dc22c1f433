package ec.gov.sri.anexo.servicio.core.talon;

import java.io.Serializable;

/**
 * Base de los talones (resumenes) que se calculan a partir del xml de un anexo.
 */
public abstract class TalonBase implements Serializable {

    private static final long serialVersionUID = 1L;
}
