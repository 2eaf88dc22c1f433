/*
 * Declares how a receipt (Talon) is produced for a form id, fiscal period and identification,
 * using a given path.
 */
package ec.gov.sri.dimm.mid.v01.servicios;

import ec.gov.sri.dimm.mid.dto.Talon;

public interface MidServicioGenerarTalon {

    Talon generarTalon(int formularioID, String periodoFiscal, String identificacion, String path);

    /**
     * Takes the same arguments as generarTalon but is declared separately for courier forms.
     */
    Talon generarTalonCourier(int formularioID, String periodoFiscal, String identificacion, String path);
}
