/*
 * Builds hash strings for MID records: a header hash from load date, informant, year and period,
 * then per-record hashes that start from that header hash and add the fields of one transaction or
 * reversal. Each value is joined with '-' into a string passed to Hash.hash. The field set used
 * depends on whether the file type is exactly "IFI".
 */
package ec.gov.sri.anexo.servicio.mid.utils;

import ec.gov.sri.anexo.Anexo;
import ec.gov.sri.anexo.servicio.mid.validaciones.xml.DetalleReversos;
import ec.gov.sri.anexo.servicio.mid.validaciones.xml.DetalleTransacionesFinales;
import ec.gov.sri.util.Hash;

import java.util.Date;

public final class HashMid {

private HashMid() {
    }
	
	/**
	 * Genera el hash de la cabecera del anexo.
	 * 
	 * @param anexo
	 *            Objeto anexo a partir del cual se generará el hash.
	 * @param fechaCarga : Datetime 
	 * @return String con la representación del hash del anexo.
	 */
	public static String obtenerHashCabecera(Anexo anexo, Date fechaCarga) {

		final StringBuilder cadena = new StringBuilder("MID");

		// Date.toString form is used, so the hashed text depends on the JVM default time zone.
		cadena.append('-').append(fechaCarga); // Fecha
		cadena.append('-').append(anexo.getInformante());
		cadena.append('-').append(anexo.getAnio());
		cadena.append('-').append(anexo.getPeriodo());

		return Hash.hash(cadena.toString());
	}

	public static String obtenerHashTransacciones(String hashCabecera,String tipoArchivo, DetalleTransacionesFinales transaccion) {

		// Null field values are appended as the text "null", so they still change the hashed
		// string.
		final StringBuilder cadena = new StringBuilder(hashCabecera);
		cadena.append("-transaccion");

		// Any other file type, including null, takes the second field set built on local
		// identification and country.
		if ("IFI".equals(tipoArchivo)) {
			cadena.append('-').append(transaccion.getTipoTrx());
			cadena.append('-').append(transaccion.getNumeroTrx());
			cadena.append('-').append(transaccion.getFechaTrx());
			cadena.append('-').append(transaccion.getMotTrx());
			cadena.append('-').append(transaccion.getMontoTrx());
		} else {
			cadena.append('-').append(transaccion.getTipoTrx());
			cadena.append('-').append(transaccion.getFechaTrx());
			cadena.append('-').append(transaccion.getTipoIdLoc());
			cadena.append('-').append(transaccion.getNumIdLoc());
			cadena.append('-').append(transaccion.getPais());
		}
		return Hash.hash(cadena.toString());
	}

	public static String obtenerHashReversos(String hashCabecera, String tipoArchivo,DetalleReversos reverso) {

		final StringBuilder cadena = new StringBuilder(hashCabecera);
		cadena.append("-reverso");

		// Field order differs from the transaction hash: in the IFI branch the transaction number
		// comes before the reversal type.
		if ("IFI".equals(tipoArchivo)) {
			cadena.append('-').append(reverso.getNumeroTrx());
			cadena.append('-').append(reverso.getTipoTrxRev());
			cadena.append('-').append(reverso.getFechaTrxOrig());
			cadena.append('-').append(reverso.getMotTrxRev());
			cadena.append('-').append(reverso.getMontoRev());
		} else {
			cadena.append('-').append(reverso.getTipoTrxRev());
			cadena.append('-').append(reverso.getFechaTrxOrig());
			cadena.append('-').append(reverso.getTipoIdRev());
			cadena.append('-').append(reverso.getNumIdRev());
			cadena.append('-').append(reverso.getPaisRev());
		}
		return Hash.hash(cadena.toString());
	}

}
