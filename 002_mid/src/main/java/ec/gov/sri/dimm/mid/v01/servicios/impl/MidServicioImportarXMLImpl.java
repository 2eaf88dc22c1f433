/*
 * Checks that an import file can be opened, then closes it at once, and reports the result.
 * validar returns a map whose "criticas" entry holds one Critica describing the error when opening
 * fails, and an empty collection otherwise.
 */
package ec.gov.sri.dimm.mid.v01.servicios.impl;

import ec.gov.sri.analisis.Critica;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioImportarXML;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class MidServicioImportarXMLImpl implements MidServicioImportarXML {

	public Map validar(File file, int tipo){
		Map resultado = new HashMap();
		Collection<Critica> criticas = new ArrayList<Critica>();
		InputStream is = null;    
		try{
			is = new FileInputStream(file);
		} catch(Exception e){
			Critica critica = new Critica();
			critica.setDescripcion("Error al importa el archivo XML. ERROR: " + e.toString());
			criticas.add(critica);
			e.printStackTrace();          
		}finally {
			// is is null when opening failed, so only a successfully opened stream is closed here.
			if(is != null){
				try{
					is.close();
				}catch(IOException e2){
					e2.printStackTrace();
				}
			}
		}
		resultado.put("criticas", criticas);
		return resultado;
	}	
}
