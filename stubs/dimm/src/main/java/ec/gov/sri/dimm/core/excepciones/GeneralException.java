/* Stand-in for DIMM's ec.gov.sri.dimm.core.excepciones.GeneralException: the general checked
 * exception that the host and its plug-ins throw, with a message and an optional cause. */
package ec.gov.sri.dimm.core.excepciones;

public class GeneralException extends Exception {

    private static final long serialVersionUID = 1L;

    public GeneralException(String mensaje) {
        super(mensaje);
    }

    public GeneralException(String mensaje, Throwable causa) {
        super(mensaje, causa);
    }
}
