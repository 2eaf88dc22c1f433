/*
 * Builds the XML export of a stored MID form by writing its saved header and its saved per-record
 * XML fragments into one writer. exportarArchivoXml picks the courier or IFI branch from tipo. It
 * writes the header with its tail trimmed off, then the final transactions, then the reversals,
 * then the root closing tag. Each detail fragment has its leading XML declaration cut off through
 * SKIP, so only the header's declaration reaches the output. guardarTemporal sends this into a
 * temporary file. The query methods read the sessionFactory field that exportarArchivoXml sets.
 */
package ec.gov.sri.dimm.mid.v01.servicios.impl;

import ec.gov.sri.dimm.comun.utils.UtilsFile;
import ec.gov.sri.dimm.core.DimmCoreUtils;
import ec.gov.sri.dimm.core.excepciones.GeneralException;
import ec.gov.sri.dimm.hibernate.BlockQuery;
import ec.gov.sri.dimm.mid.persistencia.MidFormulario;
import ec.gov.sri.dimm.mid.persistencia.MidReversos;
import ec.gov.sri.dimm.mid.persistencia.MidReversosCourier;
import ec.gov.sri.dimm.mid.persistencia.MidTransaccionesFinalesCourier;
import ec.gov.sri.dimm.mid.persistencia.MidTransaccionesFinalesIFI;
import ec.gov.sri.dimm.mid.utils.IndicadorProgreso;
import ec.gov.sri.dimm.mid.utils.IndicadorProgresoDummy;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioFormularioCourier;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioFormularioIFI;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioGenerarXML;
import ec.gov.sri.dimm.principal.factory.BeanFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class MidServicioGenerarXMLImpl extends HibernateDaoSupport
		implements MidServicioGenerarXML {

	private MidServicioFormularioIFI servicioFormularioIfiMid;
	private MidServicioFormularioCourier servicioFormularioCourierMid;
	private SessionFactory sessionFactory;

	/**
	 * Length of the declaration each stored fragment is assumed to start with (60 characters);
	 * substring(SKIP) drops exactly that many leading characters, so a fragment with any other
	 * prefix would be cut in the wrong place.
	 */
	private static final int SKIP = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" standalone=\"yes\"?>"
			.length();

	public static final Logger LOG = Logger
			.getLogger(MidServicioGenerarXMLImpl.class);

	@Override
	public void generarXml(String path, String periodoFiscal) {
		try {
			// Copies the file at path under the name "MID" + periodoFiscal; any failure is shown
			// through desplegarError and printed, never rethrown, so callers cannot tell whether
			// the copy succeeded.
			UtilsFile.copiarArchivo(path, "MID" + periodoFiscal);
		} catch (Exception e) {
			DimmCoreUtils.desplegarError("Error generando el archivo XML.", e);
			e.printStackTrace();
		}
	}

	/**
	 * Writes the full export of form cabecera into a new temporary file and returns that file's
	 * absolute path; progress goes to a dummy indicator since no UI is attached.
	 */
	public String guardarTemporal(int cabecera, int tipo)
			throws GeneralException, IOException {
		String fileName = "";
		OutputStreamWriter out = null;
		try {
			File f = File.createTempFile("FILE_" + cabecera, ".xml");
			fileName = f.getAbsolutePath();
			// ISO-8859-1 matches the encoding named in the declaration that SKIP measures, so the
			// bytes agree with the header.
			out = new OutputStreamWriter(new FileOutputStream(f), "ISO-8859-1");
			this.exportarArchivoXml(out, cabecera, new IndicadorProgresoDummy(),
					tipo);
		} catch (IOException e) {
			e.printStackTrace();
			// IOExceptions propagate unchanged to match the throws clause; every other failure is
			// wrapped in GeneralException naming the form.
			throw e;
		} catch (Exception e) {
			throw new GeneralException("Error al generar el archivo XML del formulario " + cabecera, e);
		} finally {
			// Closing in finally flushes the writer even when export fails; out stays null if the
			// file could not be opened.
			if (out != null) {
				out.close();
			}
		}
		return fileName;
	}

	/**
	 * Same trimming as escribirArchivoIfi but on a header string supplied by the caller: the last
	 * 7 characters (length of " <ifi/>") are dropped and nothing else is written.
	 */
	public void exportarArchivoXmlImp(OutputStreamWriter out, String formulario)
			throws IOException {
		if (LOG.isDebugEnabled()) {
			LOG.debug("escribirArchivo - inicio");
		}
		StringBuilder sb = new StringBuilder(formulario);
		int index = " <ifi/>".length();
		out.write(sb.substring(0, sb.length() - index));
		if (LOG.isDebugEnabled()) {
			LOG.debug("escribirAnexo - fin");
		}

	}

	public void exportarArchivoXml(OutputStreamWriter out, int formulario,
			IndicadorProgreso monitor, int tipo) throws IOException {
		// Fetched on every call and stored in the field that the BlockQuery methods read, so those
		// methods need this call to have run first.
		sessionFactory = (SessionFactory) BeanFactory.getBean("sessionFactory");
		// tipo 1 = courier, otro valor = IFI
		if (tipo == 1) {
			// Each branch reports three units of work, one before each of the header, transactions
			// and reversals steps.
			monitor.subTask("Exportando Archivo...");
			monitor.worked(1);
			this.escribirArchivoCourier(out, formulario);
			monitor.subTask("Exportando Transacciones COURIER...");
			monitor.worked(1);
			this.exportarTransaccionesCourier(out, formulario);
			monitor.subTask("Exportando Reversos COURIER...");
			monitor.worked(1);
			this.exportarReversosCourier(out, formulario);

			// Closes the root element left open when the header's tail was trimmed.
			out.write("</courier>");
		} else {
			monitor.subTask("Exportando Archivo...");
			monitor.worked(1);
			this.escribirArchivoIfi(out, formulario);
			monitor.subTask("Exportando Transacciones IFI...");
			monitor.worked(1);
			this.exportarTransaccionesIFIImp(out, formulario);
			monitor.subTask("Exportando Reversos IFI...");
			monitor.worked(1);
			this.exportarReversosIFI(out, formulario);

			out.write("</ifi>");
		}
	}

	private void escribirArchivoIfi(OutputStreamWriter out, int cabecera)
			throws IOException {
		if (LOG.isDebugEnabled()) {
			LOG.debug("escribirArchivo - inicio");
		}

		MidFormulario form = servicioFormularioIfiMid.obtenerFormulario(
				cabecera);
		StringBuilder sb = new StringBuilder(form.getXml());
		// Drops the last 7 characters, the length of " <ifi/>", so the header stays open for the
		// detail fragments and the closing "</ifi>" written later.
		int index = " <ifi/>".length();
		out.write(sb.substring(0, sb.length() - index));
		if (LOG.isDebugEnabled()) {
			LOG.debug("escribirAnexo - fin");
		}

	}

	public void exportarTransaccionesIFI(OutputStreamWriter out, int formulario)
			throws IOException {
		if (LOG.isDebugEnabled()) {
			LOG.debug("exportarTrans IFI - inicio");
		}
		// Loads whole IFI transaction entities through BlockQuery on the shared sessionFactory
		// field; exportarArchivoXml uses the id-by-id variant below instead.
		BlockQuery<MidTransaccionesFinalesIFI> qry = new BlockQuery<MidTransaccionesFinalesIFI>(
				"select o from MidTransaccionesFinalesIFI o where o.formularioMid.id=:id",
				sessionFactory);
		qry.getQuery().setInteger("id", formulario);
		Iterator<MidTransaccionesFinalesIFI> it = qry.execute();
		// With no rows, not even the empty transacionesFinales wrapper is written.
		if (it.hasNext()) {
			out.write("<transacionesFinales>");
			while (it.hasNext()) {
				MidTransaccionesFinalesIFI item = it.next();
				out.write(item.getXml().substring(SKIP));
			}
			out.write("</transacionesFinales>");
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("exportarTrans IFI- fin");
		}
	}

	public void exportarTransaccionesIFIImp(OutputStreamWriter out,
			int formulario) throws IOException {
		if (LOG.isDebugEnabled()) {
			LOG.debug("exportarTrans IFI - inicio");
		}
		// Uses the DAO-support session and loads ids first, then fetches only the xml column one
		// row at a time. For example, three ids mean one list query plus three single-value
		// queries.
		Session session = getSession();
		Query qrySelect = session
				.createQuery("select o.id from MidTransaccionesFinalesIFI o where o.formularioMid.id=:id");
		Query qrySelectInd = session
				.createQuery("select o.xml from MidTransaccionesFinalesIFI o where o.id=:idInd");
		qrySelect.setInteger("id", formulario);
		List<Integer> listId = qrySelect.list();
		if (listId.size() > 0) {
			out.write("<transacionesFinales>");

			for (Integer integer : listId) {
				qrySelectInd.setInteger("idInd", integer);
				String item = (String) qrySelectInd.uniqueResult();
				// Assumes every stored xml is non-null and at least SKIP characters long;
				// otherwise substring throws.
				out.write(item.substring(SKIP));
				session.flush();
			}
			out.write("</transacionesFinales>");
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("exportarTrans IFI- fin");
		}
	}

	public void exportarReversosIFI(OutputStreamWriter out, int formulario)
			throws IOException {
		if (LOG.isDebugEnabled()) {
			LOG.debug("exportarReversos IFI - inicio");
		}

		BlockQuery<MidReversos> qry = new BlockQuery<MidReversos>(
				"select o from MidReversos o where o.formularioMid.id=:id",
				sessionFactory);
		qry.getQuery().setInteger("id", formulario);
		Iterator<MidReversos> it = qry.execute();
		if (it.hasNext()) {
			out.write("<reversos>");
			while (it.hasNext()) {
				MidReversos item = it.next();

				out.write(item.getXml().substring(SKIP));
			}
			out.write("</reversos>");
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("exportarReversos IFI - fin");
		}
	}

	private void escribirArchivoCourier(OutputStreamWriter out, int cabecera)
			throws IOException {
		if (LOG.isDebugEnabled()) {
			LOG.debug("escribirArchivo - inicio");
		}

		MidFormulario form = servicioFormularioCourierMid
				.obtenerFormulario(cabecera);
		StringBuilder sb = new StringBuilder(form.getXml());
		// Courier counterpart of the IFI trim: 11 characters, the length of " <courier/>", are
		// removed before the details follow.
		int index = " <courier/>".length();
		out.write(sb.substring(0, sb.length() - index));
		if (LOG.isDebugEnabled()) {
			LOG.debug("escribirAnexo - fin");
		}

	}

	public void exportarTransaccionesCourier(OutputStreamWriter out,
			int formulario) throws IOException {
		if (LOG.isDebugEnabled()) {
			LOG.debug("exportarTrans Courier - inicio");
		}
		BlockQuery<MidTransaccionesFinalesCourier> qry = new BlockQuery<MidTransaccionesFinalesCourier>(
				"select o from MidTransaccionesFinalesCourier o where o.formularioMid.id=:id",
				sessionFactory);
		qry.getQuery().setInteger("id", formulario);
		Iterator<MidTransaccionesFinalesCourier> it = qry.execute();
		if (it.hasNext()) {
			out.write("<transacionesFinales>");
			while (it.hasNext()) {
				MidTransaccionesFinalesCourier item = it.next();
				out.write(item.getXml().substring(SKIP));
			}
			out.write("</transacionesFinales>");
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("exportarTrans Courier- fin");
		}
	}

	public void exportarReversosCourier(OutputStreamWriter out, int formulario)
			throws IOException {
		if (LOG.isDebugEnabled()) {
			LOG.debug("exportarReversos Courier - inicio");
		}

		BlockQuery<MidReversosCourier> qry = new BlockQuery<MidReversosCourier>(
				"select o from MidReversosCourier o where o.formularioMid.id=:id",
				sessionFactory);
		qry.getQuery().setInteger("id", formulario);
		Iterator<MidReversosCourier> it = qry.execute();
		if (it.hasNext()) {
			out.write("<reversos>");
			while (it.hasNext()) {
				MidReversosCourier item = it.next();

				out.write(item.getXml().substring(SKIP));
			}
			out.write("</reversos>");
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("exportarReversos Courier - fin");
		}
	}

	public void setServicioFormularioCourierMid(
			MidServicioFormularioCourier servicioFormularioCourierMid) {
		this.servicioFormularioCourierMid = servicioFormularioCourierMid;
	}

	public void setServicioFormularioIfiMid(
			MidServicioFormularioIFI servicioFormularioIfiMid) {
		this.servicioFormularioIfiMid = servicioFormularioIfiMid;
	}

	@Override
	public void exportarTransIFIPorObj(OutputStreamWriter out, String detalleXml)
			throws IOException {
		// Writes one detail fragment with its declaration removed, for callers that already hold
		// the XML instead of a form id.
		out.write(detalleXml.substring(SKIP));

	}

}
