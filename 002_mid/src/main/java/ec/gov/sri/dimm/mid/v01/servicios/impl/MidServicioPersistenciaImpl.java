/*
 * Loads a MID annex XML file into the database. A digester parser hands each parsed element to a
 * callback, and the callback acts only on a complete IFI or courier form. For that form it stores
 * the header first, keeps the stored MidFormulario in a per-thread slot, then stores each
 * transaction and reversal against it. The child methods and getIdFormulario all read that slot,
 * so they depend on the header having been stored on the same thread.
 */
package ec.gov.sri.dimm.mid.v01.servicios.impl;

import ec.gov.sri.anexo.servicio.core.persistencia.PersistenciaCallback;
import ec.gov.sri.dimm.mid.persistencia.MidFormulario;
import ec.gov.sri.dimm.mid.v01.digester.ParserPersistenciaCourierMid;
import ec.gov.sri.dimm.mid.v01.digester.ParserPersistenciaMid;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlFormularioCourier;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlFormularioIFI;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlReversosCourier;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlReversosIFI;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlTransaccionesFinalesCourier;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlTransaccionesFinalesIFI;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioFormularioCourier;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioFormularioIFI;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioPersistencia;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioReversosCourier;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioReversosIFI;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioTransFinalesCourier;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioTransFinalesIFI;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

import org.apache.log4j.Logger;

public class MidServicioPersistenciaImpl implements MidServicioPersistencia {

	public static final Logger LOG = Logger
			.getLogger(MidServicioPersistenciaImpl.class);

	// Formulario de la carga en curso, uno por hilo: el servicio es uno solo para todas las cargas.
	private static final ThreadLocal<MidFormulario> midFormulario = new ThreadLocal<MidFormulario>();

	private MidServicioFormularioIFI servicioFormularioIfiMid;
	private MidServicioTransFinalesIFI servicioTransIFIMid;
	private MidServicioReversosIFI servicioReversoIFIMid;

	private MidServicioFormularioCourier servicioFormularioCourierMid;
	private MidServicioTransFinalesCourier servicioTransCourierMid;
	private MidServicioReversosCourier servicioReversoCourierMid;

	/**
	 * Disparo para la persistencia de los registro del XML. {@inheritDoc}
	 */
	@Override
	public void persistirAnexo(String path) {
		try {
			final FileInputStream xmlFile = new FileInputStream(path);
			// The parser may pass other element types too; only an IFI form as the first argument
			// triggers persistence, and everything else is ignored.
			PersistenciaCallback callback = new PersistenciaCallback() {

				@Override
				public void persist(Object... obj) {
					if (obj[0] instanceof MidXmlFormularioIFI) {
						persistirMovimientoDivisas((MidXmlFormularioIFI) obj[0]);
					}
				}
			};
			// Salta al procesamiento del digester.
			ParserPersistenciaMid parser = new ParserPersistenciaMid();
			// The try-with-resources closes the stream once parsing ends, whether it returns or
			// throws.
			try (xmlFile) {
				parser.parse(xmlFile, callback);
			}

		} catch (FileNotFoundException e) {
			// FileNotFoundException must be caught before the general Exception clause to get its
			// own message; both are rethrown as unchecked IllegalStateException.
			throw new IllegalStateException("Error al obtener el archivo " + path, e);
		} catch (Exception e) {
			throw new IllegalStateException("Error al guardar el anexo del archivo " + path, e);
		}
	}

	/**
	 * Disparo para la persistencia de los registro del XML. {@inheritDoc}
	 */
	@Override
	public void persistirAnexoCourier(String path) {
		try {
			final FileInputStream xmlFile = new FileInputStream(path);
			PersistenciaCallback callback = new PersistenciaCallback() {

				@Override
				public void persist(Object... obj) {
					// Only a courier form as the first argument triggers persistence; other parsed
					// objects are ignored.
					if (obj[0] instanceof MidXmlFormularioCourier) {
						persistirMovimientoDivisasCourier((MidXmlFormularioCourier) obj[0]);
					}
				}
			};

			// Salta al procesamiento del digester.
			ParserPersistenciaCourierMid parser = new ParserPersistenciaCourierMid();
			try (xmlFile) {
				parser.parse(xmlFile, callback);
			}

		} catch (FileNotFoundException e) {
			throw new IllegalStateException("Error al obtener el archivo " + path, e);
		} catch (Exception e) {
			throw new IllegalStateException("Error al guardar el anexo del archivo " + path, e);
		}
	}

	@Override
	public int getIdFormulario() {
		// Returns the id of the last form stored on the calling thread; on a thread that never
		// stored one, get() returns null and this throws.
		return midFormulario.get().getId();
	}

	/**
	 * Metodo que persiste los Movimiento de Divisas.
	 * 
	 * @param item
	 */
	private void persistirMovimientoDivisas(MidXmlFormularioIFI item) {
		// "2" marks the IFI form type; the courier path uses "1".
		item.setTipo("2");
		// The header must be stored before the details, since each detail is linked to the
		// MidFormulario kept here.
		midFormulario.set(servicioFormularioIfiMid.storeImp(item));

		// Retorna la lista de Trancciones IFI.
		int cont = 1;
		// cont starts at 1 and grows once per stored detail. For example, 4 transactions and 2
		// reversals give 7.
		List<MidXmlTransaccionesFinalesIFI> listTrxIfi = item
				.getListaDetalleTransIFI();
		for (MidXmlTransaccionesFinalesIFI itemTransIfi : listTrxIfi) {
			persistirTransaccionesIFI(itemTransIfi);
			cont++;
		}

		// Retorna la lista de Reversos IFI.
		List<MidXmlReversosIFI> listRevIfi = item.getListaDetalleReversosIFI();
		for (MidXmlReversosIFI itemReversosIfi : listRevIfi) {
			persistirReversosIFI(itemReversosIfi);
			cont++;
		}

		// The count is saved in a second update of the already stored header, keyed by its id.
		item.setNumTotalReg(cont);
		servicioFormularioIfiMid.update(item, midFormulario.get().getId());

	}

	/**
	 * Metodo que persiste los Movimiento de Divisas.
	 * 
	 * @param item
	 */
	private void persistirMovimientoDivisasCourier(MidXmlFormularioCourier item) {
		item.setTipo("1");// Cu\u00e1ndo el tipo es courier
		// Builds a composite period by prefixing "01/" to the form's periodoFiscal; for example
		// "X" becomes "01/X".
		item.setPeriodoFiscalComp("01/" + item.getPeriodoFiscal());
		// The courier flow stores the header and its details but makes no later count update like
		// the IFI flow.
		midFormulario.set(servicioFormularioCourierMid.storeImp(item));

		// Retorna la lista de Trancciones Courier.
		List<MidXmlTransaccionesFinalesCourier> listTrxCourier = item
				.getListaDetalleTransCourier();
		for (MidXmlTransaccionesFinalesCourier itemTransCourier : listTrxCourier) {
			persistirTransaccionesCourier(itemTransCourier);
		}

		// Retorna la lista de Reversos Courier.
		List<MidXmlReversosCourier> listRevCourier = item
				.getListaDetalleReversosCourier();
		for (MidXmlReversosCourier itemReversosCourier : listRevCourier) {
			persistirReversosCourier(itemReversosCourier);
		}

	}

	/**
	 * Persiste las transacciones IFI.
	 * 
	 * @param item
	 */
	private void persistirTransaccionesIFI(MidXmlTransaccionesFinalesIFI item) {
		// Links the transaction to the form stored by this thread's current load.
		servicioTransIFIMid.storeImp(item, midFormulario.get());
	}

	/**
	 * Metodo que persiste los Reersos IFI
	 * 
	 * @param item
	 */
	private void persistirReversosIFI(MidXmlReversosIFI item) {
		servicioReversoIFIMid.storeImp(item, midFormulario.get());
	}

	/**
	 * Metodo que persiste la transaccion courier
	 * 
	 * @param item
	 */
	private void persistirTransaccionesCourier(
			MidXmlTransaccionesFinalesCourier item) {
		servicioTransCourierMid.storeImp(item, midFormulario.get());
	}

	/**
	 * Metodo que persiste los Reversos Courier.
	 * 
	 * @param item
	 */
	private void persistirReversosCourier(MidXmlReversosCourier item) {
		servicioReversoCourierMid.storeImp(item, midFormulario.get());
	}

	/** ****** Spring ********** */
	public void setServicioFormularioIfiMid(
			MidServicioFormularioIFI servicioFormularioIfiMid) {
		this.servicioFormularioIfiMid = servicioFormularioIfiMid;
	}

	public void setServicioTransIFIMid(
			MidServicioTransFinalesIFI servicioTransIFIMid) {
		this.servicioTransIFIMid = servicioTransIFIMid;
	}

	public void setServicioReversoIFIMid(
			MidServicioReversosIFI servicioReversoIFIMid) {
		this.servicioReversoIFIMid = servicioReversoIFIMid;
	}

	public void setServicioFormularioCourierMid(
			MidServicioFormularioCourier servicioFormularioCourierMid) {
		this.servicioFormularioCourierMid = servicioFormularioCourierMid;
	}

	public void setServicioTransCourierMid(
			MidServicioTransFinalesCourier servicioTransCourierMid) {
		this.servicioTransCourierMid = servicioTransCourierMid;
	}

	public void setServicioReversoCourierMid(
			MidServicioReversosCourier servicioReversoCourierMid) {
		this.servicioReversoCourierMid = servicioReversoCourierMid;
	}

}
