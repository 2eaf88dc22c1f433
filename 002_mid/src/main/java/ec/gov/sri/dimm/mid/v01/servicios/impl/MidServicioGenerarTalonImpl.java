/*
 * Reads an XML file from a path, parses it with ParserTalonMidIfi or ParserTalonMidCourier, and
 * copies the parsed sums and counts into a new Talon. Both methods run the same flow: open the
 * file, parse it inside try-with-resources, then take every MidTalonSumas item from the parser's
 * TalonMid and write its values into the Talon. Every failure is rethrown as IllegalStateException
 * naming the path, with a separate message for a missing file.
 */
package ec.gov.sri.dimm.mid.v01.servicios.impl;

import ec.gov.sri.anexo.servicio.mid.talon.MidTalonSumas;
import ec.gov.sri.anexo.servicio.mid.talon.ParserTalonMidCourier;
import ec.gov.sri.anexo.servicio.mid.talon.ParserTalonMidIfi;
import ec.gov.sri.anexo.servicio.mid.talon.TalonMid;
import ec.gov.sri.dimm.mid.dto.Talon;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioGenerarTalon;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Implementacion Clase Creador de Talon
 *
 */

public class MidServicioGenerarTalonImpl implements MidServicioGenerarTalon
{
    public MidServicioGenerarTalonImpl()
    {
    }

    /**
     * Genera el talon del formulario IFI
     *
     * @return Objeto Talon
     */
    @Override
    public Talon generarTalon(int idFormulario, String periodoFiscal, String identificacion, String path)
    {
        // A file with no sum groups leaves this Talon with its default field values.
        Talon talon = new Talon();
        try
        {
            // Opened before the inner try so that a missing file reaches the FileNotFoundException
            // handler, which reports the path.
            FileInputStream xmlFile = new FileInputStream(path);
            ParserTalonMidIfi parserTalon = new ParserTalonMidIfi();
            // Try-with-resources on an existing effectively final variable closes the stream as
            // soon as parsing ends, even when parse throws.
            try (xmlFile)
            {
                parserTalon.parse(xmlFile);
            }
            TalonMid talonMid = parserTalon.getTalon();
            // Each item overwrites the same fields, so with several sum groups the result shows
            // only the last one.
            for (MidTalonSumas item : talonMid.getListaMidTalonSumas())
            {
                talon.setIsd(item.getSumaTransaccionesImpuestoSalidaDivisas());
                talon.setIsdRev(item.getSumaReversaImpuestoSalidaDivisas());
                talon.setMontoTrx(item.getSumaTransaccionesMontoEntrada());
                talon.setMontoTrxRev(item.getSumaReversaMontoEntrada());
                // Counts are converted with toString, so a null count throws NullPointerException,
                // which the generic handler wraps with the path.
                talon.setRegEntrada(item.getTotalTransaccionesRegistrosEntrada().toString());
                talon.setRegEntradaRev(item.getTotalReversaRegistrosEntrada().toString());
                talon.setRegSalida(item.getTotalTransaccionesRegistrosSalida().toString());
                talon.setRegSalidaRev(item.getTotalReversaRegistrosSalida().toString());
                talon.setTotalRegistros(item.getTotalTransaccionesRegistros().toString());
                talon.setTotalRegReversado(item.getTotalReversaRegistros().toString());
                talon.setMontoTrxSalida(item.getSumaTransaccionesMontoSalida());
                talon.setMontoTrxSalidaRev(item.getSumaReversaMontoSalida());
            }
        } catch (FileNotFoundException e)
        {
            // This handler is listed before the generic Exception handler, so a missing file gets
            // its own message.
            throw new IllegalStateException("No se encuentra el archivo " + path, e);
        } catch (Exception e)
        {
            throw new IllegalStateException("Error al generar el tal\u00f3n del archivo " + path, e);
        }
        return talon;
    }




    /**
     * Genera el talon del formulario COURIER
     *
     * @return Objeto Talon
     */
    @Override
	public Talon generarTalonCourier(int idFormulario, String periodoFiscal, String identificacion, String path) {
        // Same flow as generarTalon, but the file is parsed with the courier parser.
        Talon talon = new Talon();
        try
        {
            FileInputStream xmlFile = new FileInputStream(path);
            ParserTalonMidCourier parserTalon = new ParserTalonMidCourier();
            try (xmlFile)
            {
                parserTalon.parse(xmlFile);
            }
            TalonMid talonMid = parserTalon.getTalon();
            // As in generarTalon, the last sum group wins and an empty list leaves the Talon at
            // its defaults.
            for (MidTalonSumas item : talonMid.getListaMidTalonSumas())
            {
                talon.setIsd(item.getSumaTransaccionesImpuestoSalidaDivisas());
                talon.setIsdRev(item.getSumaReversaImpuestoSalidaDivisas());
                talon.setMontoTrx(item.getSumaTransaccionesMontoEntrada());
                talon.setMontoTrxRev(item.getSumaReversaMontoEntrada());
                talon.setRegEntrada(item.getTotalTransaccionesRegistrosEntrada().toString());
                talon.setRegEntradaRev(item.getTotalReversaRegistrosEntrada().toString());
                talon.setRegSalida(item.getTotalTransaccionesRegistrosSalida().toString());
                talon.setRegSalidaRev(item.getTotalReversaRegistrosSalida().toString());
                talon.setTotalRegistros(item.getTotalTransaccionesRegistros().toString());
                talon.setTotalRegReversado(item.getTotalReversaRegistros().toString());
                talon.setMontoTrxSalida(item.getSumaTransaccionesMontoSalida());
                talon.setMontoTrxSalidaRev(item.getSumaReversaMontoSalida());
            }
        } catch (FileNotFoundException e)
        {
            throw new IllegalStateException("No se encuentra el archivo " + path, e);
        } catch (Exception e)
        {
            throw new IllegalStateException("Error al generar el tal\u00f3n del archivo " + path, e);
        }
        return talon;
    }

}
