/*
 * Carries the form id, the display name and either an IFI or a courier form to
 * MidFormularioEditor, which picks its pages by which form field is non-null. Each constructor
 * sets at most one form, and the two-argument one sets neither. Platform queries get fixed
 * answers: the input does not exist and has no image, persistable or adapter, and its name is the
 * class name.
 */
package ec.gov.sri.dimm.mid.v01.editors;

import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlFormularioCourier;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlFormularioIFI;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Clase que define la información de entrada para el editor de Mid.
 */
public class MidFormularioInput implements IEditorInput {

	private int idFormulario;

	private String nombre;

	/**
	 * Null unless built with the IFI constructor or set later; MidFormularioEditor treats null
	 * here as a courier form.
	 */
	private MidXmlFormularioIFI informante;

	private MidXmlFormularioCourier informanteCourier;

	public MidFormularioInput(int idFormulario, String nombre, MidXmlFormularioIFI informante) {
		this.idFormulario = idFormulario;
		this.nombre = nombre;
		this.informante = informante;
	}

	public MidFormularioInput(int idFormulario, String nombre, MidXmlFormularioCourier informante) {
		this.idFormulario = idFormulario;
		this.nombre = nombre;
		this.informanteCourier = informante;
	}

	public MidFormularioInput(int idForm, String nombre) {
		this.idFormulario = idForm;
		this.nombre = nombre;
	}

	public int getIdFormulario() {
		return idFormulario;
	}

	public void setIdFormulario(int idFormulario) {
		this.idFormulario = idFormulario;
	}

	@Override
	public boolean exists() {
		// Returning false tells the workbench the input has no persistent backing, so it is left
		// out of the recently used editors list.
		return false;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	@Override
	public String getName() {
		// Every instance reports the same name, whatever its id or nombre.
		return MidFormularioInput.class.getName();
	}

	@Override
	public IPersistableElement getPersistable() {
		return null;
	}

	@Override
	public String getToolTipText() {
		return "tool tip";
	}

	@Override
	@SuppressWarnings("rawtypes")
	public Object getAdapter(Class arg0) {
		return null;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public MidXmlFormularioIFI getInformante() {
		return informante;
	}

	public MidXmlFormularioCourier getInformanteCourier() {
		return informanteCourier;
	}

	public void setInformante(MidXmlFormularioIFI informante) {
		this.informante = informante;
	}

	public void setInformanteCourier(MidXmlFormularioCourier informanteCourier) {
		this.informanteCourier = informanteCourier;
	}
}
