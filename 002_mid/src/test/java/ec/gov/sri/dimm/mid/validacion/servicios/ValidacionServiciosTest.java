/*
 * Runs the XSD check (ValidacionSchema) and the rule checks (the IFI and Courier validation
 * services, created directly rather than through the Spring context) on copies of the /validacion/
 * test files. Each copy is edited by plain text replacement to plant faults. Schema faults come
 * back inside an Analisis and rule faults as a list of Critica; the tests compare their
 * descriptions joined by newlines. Lookups of stored annexes go through a HibernateTemplate whose
 * find is overridden to return one fixed row, so no database is queried.
 */
package ec.gov.sri.dimm.mid.validacion.servicios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ec.gov.sri.dimm.mid.validacion.servicios.impl.MidServicioValidacionCourierImpl;
import ec.gov.sri.dimm.mid.validacion.servicios.impl.MidServicioValidacionIFIImpl;
import ec.gov.sri.dimm.mid.validacion.servicios.util.ValidacionSchema;
import ec.gov.sri.validacion.Analisis;
import ec.gov.sri.validacion.Critica;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class ValidacionServiciosTest {

	/**
	 * TemporaryFolder gives each test a fresh folder that is deleted afterwards; every edited copy
	 * and the entity target file are written there.
	 */
	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	private final ValidacionSchema esquema = new ValidacionSchema();
	/**
	 * Only the test that needs stored annexes gives these services a template, through
	 * setHibernateTemplate.
	 */
	private final MidServicioValidacionIFIImpl servicioIfi = new MidServicioValidacionIFIImpl();
	private final MidServicioValidacionCourierImpl servicioCourier = new MidServicioValidacionCourierImpl();

	@Test
	public void ifiCorrectoPasaEsquemaYReglas() throws Exception {
		String path = archivo("ifi.xml");
		assertEquals(List.of(), esquema.validarXmlIfi(new FileInputStream(path)).getCriticas());
		assertEquals(List.of(), servicioIfi.validarArchivo(path));
	}

	@Test
	public void courierCorrectoPasaEsquemaYReglas() throws Exception {
		String path = archivo("courier.xml");
		assertEquals(List.of(), esquema.validarXmlCourier(new FileInputStream(path)).getCriticas());
		assertEquals(List.of(), servicioCourier.validarArchivo(path));
	}

	@Test
	public void esquemaRegistraCadaError() throws Exception {
		String path = archivo("ifi.xml", "<tipoTrx>E</tipoTrx>", "<tipoTrx>X</tipoTrx>",
				"<montoTrx>1500.00</montoTrx>", "<montoTrx>mil</montoTrx>");
		Analisis analisis = esquema.validarXmlIfi(new FileInputStream(path));
		String criticas = textos(analisis.getCriticas());
		assertFalse(analisis.isAceptado());
		assertTrue(criticas, criticas.contains("'X'"));
		assertTrue(criticas, criticas.contains("'mil'"));
		assertTrue(criticas, criticas.startsWith("Línea 10, columna"));

		// un reverso Courier lleva los dos nombres
		analisis = esquema.validarXmlCourier(new FileInputStream(archivo("courier.xml",
				"<nomEcuaRev>CARLOS ANDRADE</nomEcuaRev>", "")));
		criticas = textos(analisis.getCriticas());
		assertFalse(analisis.isAceptado());
		// Removing nomEcuaRev leaves nomExtRev where the schema expects nomEcuaRev, so the message
		// quotes the element found and puts the expected one in braces.
		assertTrue(criticas, criticas.contains("'nomExtRev'") && criticas.contains("{nomEcuaRev}"));
	}

	@Test
	public void esquemaNoLeeEntidadesExternas() throws Exception {
		File secreto = carpeta.newFile();
		Files.write(secreto.toPath(), "SECRETO".getBytes(StandardCharsets.UTF_8));
		// The DOCTYPE declares an external entity pointing at the temporary file that holds
		// SECRETO. The test passes only if the file is rejected and no criticism contains that
		// content.
		String path = archivo("ifi.xml", "<ifi>", "<!DOCTYPE ifi [<!ENTITY monto SYSTEM \"" + secreto.toURI() + "\">]>\n<ifi>",
				"<montoTrx>1500.00</montoTrx>", "<montoTrx>&monto;</montoTrx>");
		Analisis analisis = esquema.validarXmlIfi(new FileInputStream(path));
		String criticas = textos(analisis.getCriticas());
		assertFalse(analisis.isAceptado());
		assertFalse(criticas, criticas.contains("SECRETO"));
	}

	@Test
	public void faltasDeReglasDanSusCriticas() throws Exception {
		// The (?s) flag lets . match newlines, so the capture takes the whole
		// detalleTransacionesFinales block. Inserting it again before </transacionesFinales>
		// duplicates transaction 0001.
		String detalle = leer("ifi.xml").replaceAll("(?s).*(<detalleTransacionesFinales>.*</detalleTransacionesFinales>).*", "$1");
		// Four faults are planted: entity code 1999, a RUC with one digit changed, the duplicated
		// transaction, and a reversal renumbered to 0009. Including the newline and fechaTrxOrig
		// in the last target makes it hit the reversal's numeroTrx, not the transaction's.
		String path = archivo("ifi.xml", "<codIfi>1010</codIfi>", "<codIfi>1999</codIfi>",
				"<rucIfi>1790016919001</rucIfi>", "<rucIfi>1790016918001</rucIfi>",
				"</transacionesFinales>", detalle + "</transacionesFinales>",
				"<numeroTrx>0001</numeroTrx>\n      <fechaTrxOrig>", "<numeroTrx>0009</numeroTrx>\n      <fechaTrxOrig>");
		// los detalles se validan al leerlos; la cabecera, al cerrar el archivo
		assertEquals("El registro de Transacciones Finales con 'Número de Transacción': 0001, se encuentra duplicado.\n"
				+ "En el Registro de Reversos con 'Número de Transacción': 0009, el Detalle de Reverso con número de"
				+ " transacción original:0009, no se encuentra en la lista de Transacciones Finales.\n"
				+ "El campo 'RUC del Informante': 1790016918001, no es un RUC válido.\n"
				+ "El campo 'Código de la Entidad Financiera': 1999, no es válido.",
				textos(servicioIfi.validarArchivo(path)));
	}

	@Test
	public void reversoDePeriodoAnteriorSeBuscaEnLosAnexosGuardados() throws Exception {
		// Moving the reversal's original date to 10/02/2024 takes it out of the file's
		// transactions, so its original is looked up among the stored annexes.
		String reverso = leer("ifi.xml").replaceAll("(?s).*(<detalleReversos>.*</detalleReversos>).*", "$1")
				.replace("05/03/2024", "10/02/2024");
		servicioIfi.setHibernateTemplate(guardadas(
				"<trx><tipoTrx>E</tipoTrx><numeroTrx>0077</numeroTrx><fechaTrx>10/02/2024</fechaTrx><motTrx>205</motTrx></trx>"));
		// Two reversals are appended, 0077 and 0078. The fake stored row matches only 0077, so
		// exactly one criticism is expected, for 0078.
		String ifi = archivo("ifi.xml", "</reversos>", reverso.replace("0001", "0077") + reverso.replace("0001", "0078")
				+ "</reversos>");
		assertEquals("En el Registro de Reversos con 'Número de Transacción': 0078, la transacción original con"
				+ " 'Número de Transacción': 0078 y 'Fecha de la Transacción Original': 10/02/2024, no se encuentra"
				+ " en las Transacciones Finales de los anexos guardados.", textos(servicioIfi.validarArchivo(ifi)));

		// la misma transaccion guardada, pero de otro informante
		servicioCourier.setHibernateTemplate(guardadas(new Object[] {
				"<trx><tipoTrx>S</tipoTrx><fechaTrx>10/02/2024</fechaTrx><tipoIdLoc>R</tipoIdLoc>"
						+ "<numIdLoc>1710034065001</numIdLoc><pais>CN</pais></trx>",
				"<courier><numeroRuc>1790016919001</numeroRuc></courier>" }));
		// The fake row here is a two-element array: a stored transaction, and a Courier form whose
		// RUC differs from the file's informant 0990004196001. The expected message names that
		// informant.
		String courier = archivo("courier.xml", "<fechaTrxOrig>10/03/2024", "<fechaTrxOrig>10/02/2024");
		assertTrue(textos(servicioCourier.validarArchivo(courier)).endsWith("la transacción original con 'Fecha de la"
				+ " Transacción Original': 10/02/2024, no se encuentra en las Transacciones Finales de los anexos"
				+ " guardados del informante 0990004196001."));
	}

	/** Las transacciones finales guardadas, como las devuelve la consulta HQL. */
	private static HibernateTemplate guardadas(final Object fila) {
		return new HibernateTemplate() {
			@Override
			public List<?> find(String consulta) {
				// Every query string gets the same one-element list. An Object[] argument stays a
				// single element (one row with several columns), because fila's static type is
				// Object.
				return List.of(fila);
			}
		};
	}

	/** Copia el archivo de prueba con los reemplazos (texto, nuevo texto, ...) y devuelve su ruta. */
	private String archivo(String nombre, String... reemplazos) throws IOException {
		String xml = leer(nombre);
		// Replacements come in pairs, so an odd count throws ArrayIndexOutOfBoundsException. Each
		// target must be present; otherwise a mistyped target would leave the copy unchanged
		// without failing.
		for (int i = 0; i < reemplazos.length; i += 2) {
			assertTrue(reemplazos[i], xml.contains(reemplazos[i]));
			// String.replace changes every occurrence of the target, not only the first.
			xml = xml.replace(reemplazos[i], reemplazos[i + 1]);
		}
		File archivo = carpeta.newFile();
		Files.write(archivo.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		return archivo.getPath();
	}

	private static String leer(String nombre) throws IOException {
		// A missing resource gives a null stream, which then fails with NullPointerException at
		// readAllBytes.
		try (InputStream entrada = ValidacionServiciosTest.class.getResourceAsStream("/validacion/" + nombre)) {
			return new String(entrada.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static String textos(List<Critica> criticas) {
		// Each description is trimmed before joining, so the expected texts above are compared
		// without surrounding whitespace.
		return criticas.stream().map(Critica::getDescripcion).map(String::trim).collect(Collectors.joining("\n"));
	}
}
