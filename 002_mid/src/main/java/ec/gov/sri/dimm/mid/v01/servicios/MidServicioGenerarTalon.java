package ec.gov.sri.dimm.mid.v01.servicios;

import ec.gov.sri.dimm.mid.dto.Talon;

public interface MidServicioGenerarTalon {

    Talon generarTalon(int formularioID, String ruc, String razonSocial, String periodo);

    Talon generarTalonCourier(int formularioID, String ruc, String razonSocial, String periodo);
}
