package ec.gov.sri.dimm.mid.validacion.servicios;

import ec.gov.sri.validacion.Critica;

import java.io.IOException;
import java.util.List;

/**
 * Valida las reglas del anexo MID de una IFI (institucion financiera) sobre un archivo XML
 * que ya paso la validacion del esquema.
 */
public interface MidServicioValidacionIFI {

	/**
	 * @param path ruta del archivo XML del anexo.
	 * @return las criticas que rechazan el archivo; vacia si el archivo es aceptado.
	 */
	List<Critica> validarArchivo(String path) throws IOException;
}
