/*
 * Imports a tax annex file through an Eclipse wizard and opens the stored result in the form
 * editor. The first page chooses between a courier annex and an IFI annex. For IFI, a second page
 * chooses between an XML file and a tab-separated text file, and the last page supplies the file
 * path. An XML file goes through schema validation, then service validation, then persistence,
 * then a header-edit dialog, and is then stored again. A text file is converted record by record
 * into a temporary XML file, and that file then takes the same IFI XML route. The fields path,
 * idform and formu carry the file location, the stored form id and the loaded form from one step
 * to the next.
 */
package ec.gov.sri.dimm.mid.v01.wizard.importar;

import au.com.bytecode.opencsv.CSVReader;

import ec.gov.sri.anexo.ifi.validacion.v01.xml.ClaseTarjCredType;
import ec.gov.sri.anexo.ifi.validacion.v01.xml.EntidadTrxType;
import ec.gov.sri.anexo.ifi.validacion.v01.xml.RevTrxType;
import ec.gov.sri.anexo.ifi.validacion.v01.xml.TipoIdLocType;
import ec.gov.sri.anexo.ifi.validacion.v01.xml.TipoTrxType;
import ec.gov.sri.anexo.ifi.validacion.v01.xml.TrxImpType;
import ec.gov.sri.anexo.servicio.core.utils.CriticasUtils;
import ec.gov.sri.anexo.utils.DateUtil;
import ec.gov.sri.dimm.comun.utils.DimmComunUtils;
import ec.gov.sri.dimm.core.DimmCoreUtils;
import ec.gov.sri.dimm.core.DimmCoreUtilsCommon;
import ec.gov.sri.dimm.mid.formas.ManejoInformanteCourierEdit;
import ec.gov.sri.dimm.mid.formas.ManejoInformanteIfiEdit;
import ec.gov.sri.dimm.mid.v01.editors.MidFormularioInput;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlFormularioCourier;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlFormularioIFI;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlReversosIFI;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlTransaccionesFinalesIFI;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioFormularioCourier;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioFormularioIFI;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioGenerarXML;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioPersistencia;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioReversosIFI;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioTransFinalesIFI;
import ec.gov.sri.dimm.mid.validacion.servicios.MidServicioValidacionCourier;
import ec.gov.sri.dimm.mid.validacion.servicios.MidServicioValidacionIFI;
import ec.gov.sri.dimm.mid.validacion.servicios.util.ValidacionSchema;
import ec.gov.sri.dimm.principal.factory.BeanFactory;
import ec.gov.sri.validacion.Analisis;
import ec.gov.sri.validacion.Critica;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Wizard whose page order is decided in getNextPage and whose work is done in performFinish. It
 * holds the service beans and the state that the validation steps hand on to the editor opened at
 * the end.
 */
public class MidImportWizard extends Wizard implements INewWizard {
	/**
	 * Second page in list order. Its getTipo value picks the IFI XML route (0) or the
	 * tab-separated text route (any other value).
	 */
	private MidImportarWizardPageSelect pageSelect;
	/**
	 * Last page in list order. Its file path is read by performFinish and read again by
	 * cargarArchivo as the text file to convert.
	 */
	private MidImportWizardPage00 page0;
	/**
	 * First page shown. A getTipo value of 0 selects the courier route; any other value selects
	 * the IFI route and leads to pageSelect.
	 */
	private MidImportWizardPage01 page1;
	/**
	 * Starts as an empty form. validarXml replaces it with the stored IFI form, and performFinish
	 * passes it to the editor input.
	 */
	private MidXmlFormularioIFI formu = new MidXmlFormularioIFI();
	/**
	 * The eight service references are final and are each resolved once, in the constructor.
	 */
	private final MidServicioFormularioIFI servicioForm;
	private final MidServicioFormularioCourier serviCourierForm;
	private final MidServicioValidacionIFI servicioValid;
	private final MidServicioValidacionCourier serviValidCourier;
	private final MidServicioPersistencia serviPersistencia;
	private final MidServicioGenerarXML servicioXml;
	private final MidServicioTransFinalesIFI servicioTransIfi;
	private final MidServicioReversosIFI servReversosIfi;
	/** The path. */
	private String path = "";
	/** The idform. */
	private int idform = 0;
	/**
	 * Result of the most recent schema validation. validarXml and validarXmlCourier overwrite it
	 * on every call.
	 */
	private Analisis analisis;

	/**
	 * Instantiates a new dIMM import wizard.
	 */
	public MidImportWizard() {
		// Each service is fetched from BeanFactory by name and cast. A name bound to another type
		// throws ClassCastException here, while the wizard is being built, rather than later.
		servicioForm = (MidServicioFormularioIFI) BeanFactory.getBean("servicioFormularioIfiMid");
		serviCourierForm = (MidServicioFormularioCourier) BeanFactory.getBean("servicioFormularioCourierMid");
		servicioValid = (MidServicioValidacionIFI) BeanFactory.getBean("midServicioValidacion");
		serviValidCourier = (MidServicioValidacionCourier) BeanFactory.getBean("midServicioValidacionCourier");
		serviPersistencia = (MidServicioPersistencia) BeanFactory.getBean("midServicioPersistencia");
		servicioXml = (MidServicioGenerarXML) BeanFactory.getBean("servicioGenerarXmlMid");
		servicioTransIfi = (MidServicioTransFinalesIFI) BeanFactory.getBean("servicioTransIFIMid");
		servReversosIfi = (MidServicioReversosIFI) BeanFactory.getBean("servicioReversoIFIMid");
		setNeedsProgressMonitor(true);
		setWindowTitle("Validación anexos MID");
	}

	/**
	 * Adds the pages.
	 * 
	 */
	/*
	 * Adding the page to the wizard.
	 */
	@Override
	public void addPages() {
		// Pages are added in the order page1, pageSelect, page0. super.getNextPage depends on this
		// order: the page after pageSelect in the list is page0, and page0 has no successor.
		page1 = new MidImportWizardPage01();
		addPage(page1);
		pageSelect = new MidImportarWizardPageSelect();
		addPage(pageSelect);
		page0 = new MidImportWizardPage00();
		addPage(page0);
	}

	/**
	 * Performs any actions appropriate in response to the user having pressed the Finish button, or refuse if finishing now is not permitted. This method is called when
	 * <code>canFinish</code> returns <code>true</code> and the user presses the Finish button.
	 * 
	 * <p>
	 * This method is called by the wizard framework. Implementors should not call this method directly.
	 * </p>
	 * 
	 * @return <code>true</code> to indicate the finish request was accepted, and <code>false</code> to indicate that the finish request was refused and the wizard did not finish
	 */
	/*
	 * Action performed when finish button is selected.
	 */
	@Override
	public boolean performFinish() {
		Collection<Critica> criticas = new ArrayList<Critica>();
		boolean presentar = true;
		// A null path means no file was chosen. Only this case returns false and keeps the wizard
		// open; every other outcome returns true and closes it, including a validation that failed
		// and showed its messages.
		if (page0.getFilePath() != null) {
			path = page0.getFilePath();
			// Routing: courier XML when page1 type is 0; otherwise IFI XML when pageSelect type is
			// 0; otherwise the text import, which ends by running validarXml on a generated file.
			// Each route sets idform when it returns true, and the IFI routes also set formu.
			if (page1.getTipo() == 0) {
				presentar = validarXmlCourier();
			} else {
				if (pageSelect.getTipo() == 0) {
					presentar = validarXml();
				} else {
					presentar = nuevoFormulario();
				}
			}
			// The editor is opened only when the chosen route reported success, which means the
			// annex was persisted and its header was saved through storeUpdate.
			if (presentar) {
				IWorkbench workbench = PlatformUI.getWorkbench();
				// Takes the first workbench window and its active page, so at least one window
				// must be open when Finish is pressed.
				IWorkbenchWindow window = workbench.getWorkbenchWindows()[0];
				IWorkbenchPage page = window.getActivePage();
				if (page1.getTipo() == 0) {
					// The courier form is loaded again by idform because validarXmlCourier keeps
					// its form in a local variable, not in the formu field.
					MidXmlFormularioCourier XmlFormulario = serviCourierForm.find(idform);
					try {
						page.openEditor(new MidFormularioInput(idform, XmlFormulario.getNombreF(), XmlFormulario),
								"ec.gov.sri.dimm.mid.v01.editors.MidFormularioEditor");
					} catch (Exception e) {
						DimmCoreUtils.desplegarError("Error al abrir el anexo importado.", e);
					}
				} else {
					try {
						// Reuses the formu field set by validarXml. This also covers a text
						// import, because crearArchivo calls validarXml on the generated file.
						page.openEditor(new MidFormularioInput(idform, formu.getNombreF(), formu), "ec.gov.sri.dimm.mid.v01.editors.MidFormularioEditor");
					} catch (Exception e) {
						DimmCoreUtils.desplegarError("Error al abrir el anexo importado.", e);
					}
				}
			}
		} else {
			MessageBox messageBox = new MessageBox(getShell(), SWT.ICON_ERROR | SWT.OK);
			messageBox.setMessage("No seleccionó ningún archivo");
			messageBox.open();
			return false;
		}
		return true;
	}

	/**
	 * <p>
	 * Returns the next page to show in this wizard.
	 * 
	 * <p>
	 * This framework method is called when the user clicks the Next button and returns the page that the framework must show next.
	 * </p>
	 * 
	 * <p>
	 * The default implementation of this framework method returns the page following this page in an internal list of pages, or <code>null</code> if this page is the last one.
	 * Subclasses may override this method in order to compute the next page dynamically. For coding convenience, the returned page is expected to be an instance of a subclass of
	 * WizardPage, although this is not enforced by the API.
	 * </p>
	 * 
	 * <p>
	 * This method is called by the wizard framework. Implementors should not call this method directly.
	 * </p>
	 * 
	 * @param page
	 *            the current page
	 * @return the next page, or <code>null</code> if none
	 */
	/*
	 * Method that returns the next page
	 */
	@Override
	public IWizardPage getNextPage(IWizardPage page) {
		// From page1, the courier route skips pageSelect and goes straight to the file page.
		if (page.equals(page1)) {
			if (page1.getTipo() == 0) {
				return page0;
			} else {
				return pageSelect;
			}
		} else {
			if (page.equals(pageSelect)) {
				// Both branches lead to page0. Type 0 returns it directly, and the other branch
				// asks the superclass, which returns the page after pageSelect in list order, that
				// is page0.
				if (pageSelect.getTipo() == 0) {
					return page0;
				} else {
					return super.getNextPage(page);
				}
			} else {
				// For page0, the last page in the list, the superclass returns null, so Next has
				// nowhere to go.
				return super.getNextPage(page);
			}
		}
	}

	/**
	 * Indicates whether the finish button should be enabled.
	 * 
	 * <p>
	 * If the rules for what is required of the page are simply that certain parts are filled in, describing these rules in order to enable the finish button is easier than answering the
	 * question: For the current state of the wizard, are we finished?
	 * </p>
	 * <p>
	 * The default implementation of this framework method returns <code>true</code> if IWizardPage.isPageComplete() answers <code>true</code> for this wizard and all its pages.
	 * Subclasses may override.
	 * <p>
	 * 
	 * @return <code>true</code> if the finish button should be enabled, and <code>false</code> if it is not yet possible to finish
	 */
	@Override
	public boolean canFinish() {
		// Finish is enabled as soon as page0 is showing, whatever that page reports about
		// completion. A missing file is caught in performFinish instead.
		if (getContainer().getCurrentPage() == page0) {
			return true;
		}
		return super.canFinish();
	}

	/**
	 * This method is called when the wizard is being created or restored. The workbench selection in use when the wizard was launched is passed in as a parameter. If the
	 * wizard is being created explicitly by calling
	 * {@link org.eclipse.jface.wizard.WizardDialog#setWizard org.eclipse.jface.wizard.WizardDialog.setWizard(IWizard)} after invoking the wizard's default constructor
	 * (and not <code>init(IWorkbench, IStructuredSelection)</code>), then this method is called with an empty workbench selection.
	 * 
	 * <p>
	 * Implementers of this method must not attempt to open UI (e.g., wizard page, dialog) from within this method. Other initialization of the wizard should be done in the
	 * <code>addPages</code> method, not here. This method is intended as a mechanism for analyzing the workbench selection to determine whether the wizard is applicable to the
	 * current selection. If not, the wizard can fail immediately.
	 * </p>
	 * 
	 * @param workbench
	 *            the current workbench
	 * @param currentSelection
	 *            the current object selection
	 * @see org.eclipse.jface.wizard#addPages
	 * @see org.eclipse.jface.wizard#performFinish
	 * @see org.eclipse.ui.IWorkbench
	 * @see org.eclipse.jface.viewers.IStructuredSelection
	 */
	@Override
	public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
	}

	/**
	 * Valida la estructura del xml.
	 * 
	 * @return true, if successful
	 */
	private boolean validarXml() {
		// Two stages: schema validation of the file at path, then the IFI validation service.
		// persistirAnexo is reached only when the schema result is accepted and the service
		// returns no criticas.
		Collection<Critica> criticas = new ArrayList<Critica>();
		try {
			ValidacionSchema validacionSchema = new ValidacionSchema();
			// path holds either the user's XML file or, during a text import, the temporary XML
			// file that cargarArchivo wrote and redirected this field to.
			FileInputStream fileSource = new FileInputStream(path);
			analisis = validacionSchema.validarXmlIfi(fileSource);
			if (analisis.isAceptado()) {
				criticas = servicioValid.validarArchivo(path);
				if (criticas.isEmpty()) {
					// The id is read from the persistence service straight after persistirAnexo,
					// and that id is then used to load the form. The order of these three calls
					// must be kept.
					serviPersistencia.persistirAnexo(this.path);
					idform = this.serviPersistencia.getIdFormulario();
					formu = servicioForm.find(this.idform);
					// The dialog edits a separate object that holds only the five header fields
					// copied by toInformante. Afterwards toFomulario writes those five fields back
					// onto formu, and storeUpdate saves formu under idform.
					MidXmlFormularioIFI informante = new MidXmlFormularioIFI();
					toInformante(informante, formu);
					ManejoInformanteIfiEdit dlg = new ManejoInformanteIfiEdit(getShell(), informante);
					dlg.open();
					// The dialog's informante is read back without checking what open returned, so
					// the values it holds after closing are written in any case.
					informante = dlg.informante;
					toFomulario(informante, formu);
					servicioForm.storeUpdate(formu, this.idform);
					return true;
				} else {
					// Service-level criticas are shown in full, while schema failures below are
					// first cut to the first 100 by extraer100Primeras.
					DimmComunUtils.desplegarCriticasDialog(criticas, true);
					return false;
				}
			} else {
				criticas = CriticasUtils.extraer100Primeras(analisis);
				DimmComunUtils.desplegarCriticasDialog(criticas, true);
				return false;
			}
		} catch (Exception e) {
			// Any exception in either stage ends here with the same parse message and a false
			// result. That includes a missing file and failures raised by persistence, the form
			// service or the dialog.
			MessageBox messageBox = new MessageBox(getShell(), SWT.ICON_ERROR | SWT.OK);
			messageBox.setMessage("Error al hacer el parser del archivo XML. Es posible que su generación sea incorrecta.");
			messageBox.open();
			return false;
		}
	}

	/**
	 * Valida la estructura del xml.
	 * 
	 * @return true, if successful
	 */
	private boolean validarXmlCourier() {
		// Same sequence as validarXml, but using the courier schema, the courier validator and
		// persistirAnexoCourier. Only idform survives the call, which is why performFinish looks
		// the form up again.
		Collection<Critica> criticas = new ArrayList<Critica>();
		try {
			ValidacionSchema validacionSchema = new ValidacionSchema();
			FileInputStream fileSource = new FileInputStream(path);
			analisis = validacionSchema.validarXmlCourier(fileSource);
			if (analisis.isAceptado()) {
				criticas = serviValidCourier.validarArchivo(path);
				if (criticas.isEmpty()) {
					serviPersistencia.persistirAnexoCourier(path);
					idform = this.serviPersistencia.getIdFormulario();
					MidXmlFormularioCourier formu = this.serviCourierForm.find(this.idform);
					// The courier header copy holds three fields: RUC number, fiscal period and
					// the complementary fiscal period.
					MidXmlFormularioCourier informante = new MidXmlFormularioCourier();
					toInformanteCourier(informante, formu);
					ManejoInformanteCourierEdit dlg = new ManejoInformanteCourierEdit(getShell(), informante);
					dlg.open();
					informante = dlg.informante;
					toFomularioCourier(informante, formu);
					this.serviCourierForm.storeUpdate(formu, this.idform);
					return true;
				} else {
					DimmComunUtils.desplegarCriticasDialog(criticas, true);
					return false;
				}
			} else {
				criticas = CriticasUtils.extraer100Primeras(analisis);
				DimmComunUtils.desplegarCriticasDialog(criticas, true);
				return false;
			}
		} catch (Exception e) {
			// The stack trace is printed before the message box; the user still sees only the
			// generic parse message.
			e.printStackTrace();
			MessageBox messageBox = new MessageBox(getShell(), SWT.ICON_ERROR | SWT.OK);
			messageBox.setMessage("Error al hacer el parser del archivo XML. Es posible que su generación sea incorrecta.");
			messageBox.open();
			return false;
		}
	}

	/**
	 * Nuevo formulario.
	 * 
	 * @return true, if successful
	 */
	private boolean nuevoFormulario() {
		int idFormulario = 0;
		MidXmlFormularioIFI formulario = new MidXmlFormularioIFI();
		// A placeholder IFI form with type "2" is stored first to obtain an id. cargarArchivo
		// loads it to carry the header fields, and it is deleted afterwards either way: by
		// crearArchivo on success, or by cargarArchivo on errors.
		formulario.setTipo("2");
		idFormulario = this.servicioForm.store(formulario);
		try {
			// Any exception escaping cargarArchivo, such as an IOException thrown while closing
			// the streams, is printed and turned into false.
			if (!cargarArchivo(idFormulario)) {
				return false;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Cargar archivo en formato CSV para cada una de las listas de un formulario.
	 * 
	 * @param idFormTexto
	 *            el id formulario texto
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	private boolean cargarArchivo(int idFormTexto) throws IOException {
		// Messages from every line are collected rather than stopping at the first bad field, so
		// the user sees all of them together. A wrong first-line code and a line with too few
		// fields stop reading early.
		List<String> errores = new ArrayList<String>();
		if (idFormTexto > 0) {
			// Record counter used in messages. The header counts as 1, and after that only
			// transaction and reversal records increase it; the E03 separator line inside a file
			// is not counted.
			int cont = 0;
			// One-based column number used in messages. It is reset to 1 on every line and raised
			// before each field check, so c0 reports column 1 and c4 reports column 5.
			int columna = 1;
			// isTransFinal and isReverso tell which section the current line belongs to. primerRev
			// marks an E03 separator just met, so that line is not parsed as a record.
			// tieneTransIfi remembers whether a transacionesFinales element was opened, so it can
			// be closed when reversals begin.
			boolean isTransFinal = false;
			boolean isReverso = false;
			boolean primerRev = false;
			boolean tieneTransIfi = false;
			OutputStreamWriter out = null;
			CSVReader reader = null;
			try {
				// The temporary XML file is named after the placeholder id. The path field is
				// redirected to it so that crearArchivo, through validarXml, reads the generated
				// XML and not the user's text file.
				File f = File.createTempFile("FILE_" + idFormTexto, ".xml");
				this.path = f.getAbsolutePath();
				out = new OutputStreamWriter(new FileOutputStream(f), "ISO-8859-1");
				// The placeholder stored by nuevoFormulario. The header values are set on it and
				// it is serialized as the head of the generated XML.
				MidXmlFormularioIFI formIfi = servicioForm.find(idFormTexto);
				// This local variable shadows the field. It holds the user's text file, while the
				// field now points at the temporary XML file.
				String path = page0.getFilePath();
				// Tab-separated reader; each readNext call returns one line already split into
				// fields.
				reader = new CSVReader(new FileReader(path), '\t');
				String[] nextLine;
				String c0;
				String c1;
				String c2;
				String c3;
				String c4;
				String c5;
				String c6;
				String c7;
				String c8;
				String c9;
				String c10;
				String c11;
				String c12;
				String c13;
				String c14;
				String c15;
				String c16;
				String c17;
				String c18;
				String c19;
				String c20;
				String c21;
				String c22;
				String c23;
				String c24;
				String c25;
				String c26;
				String c27;
				String c28;
				String c29;
				String c30;
				String c31;
				String c32;
				String c33;
				// Counts physical lines read and is used only to tell the first line apart from
				// the rest.
				int it = 1;
				// Set from the header period and read later by the province check, which accepts
				// "00" only when this flag is true.
				boolean periodoEneMar2008 = false;
				while ((nextLine = reader.readNext()) != null) {
					// c0 to c4 are read before any section logic, so every line needs at least
					// five fields. A shorter line raises ArrayIndexOutOfBoundsException, the outer
					// handler records one message, and reading of the file ends.
					c0 = nextLine[0].trim();
					c1 = nextLine[1].trim();
					c2 = nextLine[2].trim();
					c3 = nextLine[3].trim();
					c4 = nextLine[4].trim();
					columna = 1;
					if (it == 1) {
						// para la primera linea se extraerá los valores para el formulario.
						cont++;
						// The first line must be E02 (transactions, optionally followed by
						// reversals) or E03 (reversals only). Any other code adds one message and
						// stops the loop.
						if ("E02".equals(c0)) {// Cabecera de infromacion trans finales de IFI
							isTransFinal = true;
							isReverso = false;
						} else {
							if ("E03".equals(c0)) {// Cabecera de infromacion reversos de IFI
								isTransFinal = false;
								isReverso = true;
							} else {
								isTransFinal = false;
								isReverso = false;
								errores.add("La línea " + cont + " tiene un error en el valor: " + "'" + nextLine[0] + "'" + " columna: " + columna + ". La primera línea del archivo debe tener el detalle de la cabecera.");
								break;
							}
						}
						if (isTransFinal || isReverso) {
							try {
								formIfi.setCodEstruc(c0);
								// VALIDACION DE INSTITUCIÓN
								columna = columna + 1;
								// Exactly four characters, parsed as an int and stored as its
								// decimal string, so leading zeros are dropped: "0012" is stored
								// as "12", and "00A1" gives a not-numeric message.
								if (!"".equals(c1) && c1.length() == 4) {
									try {
										int codIfiAux = Integer.parseInt(c1);
										formIfi.setCodIfi(String.valueOf(codIfiAux));
									} catch (Exception e) {
										errores.add("La línea " + cont + " tiene un error en el valor: " + c1 + " la columna: " + columna + ", el campo Código de la Entidad debe ser numérico.");
									}
								} else {
									errores.add("La línea " + cont + " tiene un error en la columna: " + columna + ", el campo Código de la Entidad es obligatorio y debe tener 4 dígitos.");
								}
								// VALIDACION DE RUC
								columna = columna + 1;
								if (!"".equals(c2) && DimmCoreUtilsCommon.isValidRuc(c2)) {
									formIfi.setRucIfi(c2);
								} else {
									errores.add("La línea " + cont + " tiene un error en la columna: " + columna + ", el campo RUC del Informante es obligatorio y debe ser un RUC válido.");
								}
								// VALIDACION DE PERIODO FISCAL
								columna = columna + 1;
								// The period is read as dd/mm/yyyy. For example "15/02/2008" gives
								// year "2008" from substring(6) and month "02" from
								// substring(3,5), which sets the flag, whereas "15/04/2008" does
								// not.
								if (!"".equals(c3) && c3.length() == 10) {
									formIfi.setPeriodoFiscal(c3);
									if ("2008".equals(c3.substring(6)) && ("01".equals(c3.substring(3, 5)) || "02".equals(c3.substring(3, 5)) || "03".equals(c3.substring(3, 5)))) {
										periodoEneMar2008 = true;
									}
								} else {
									errores.add("La línea " + cont + " tiene un error en la columna: " + columna + ", el Período Fiscal es obligatorio y debe ser de 10 caracteres.");
								}
								// VALIDACION DE NUMERO TOTAL REGISTROS
								columna = columna + 1;
								// Only checked to be an integer here; it is not compared with the
								// number of records actually read.
								if (!"".equals(c4)) {
									try {
										int numAux = Integer.parseInt(c4);
										formIfi.setNumTotalReg(numAux);
									} catch (Exception e) {
										errores.add("La línea " + cont + " tiene un error en el valor: " + c4 + " la columna: " + columna + ", el campo Número Total de Registros debe ser numérico.");
									}
								} else {
									errores.add("La línea " + cont + " tiene un error en la columna: " + columna + ", el Número Total de Registros es obligatorio.");
								}
							} catch (Exception e) {
								// Reports the raw value of the column being checked when the
								// failure happened, using the one-based columna counter.
								errores.add("La línea " + cont + " tiene un error en el valor: " + "'" + nextLine[columna - 1] + "'" + " columna: " + columna);
								break;
							}
							// The header is written even when its fields produced messages. In
							// that case errores is not empty, so the generated file is never
							// validated or stored.
							servicioXml.exportarArchivoXmlImp(out, servicioForm.castXmlToString(formIfi));
						}
					} else {
						// c5 to c11 are read for every line after the first, including an E03
						// separator line, so those lines need at least 12 fields or the outer
						// handler ends the import.
						c5 = nextLine[5].trim();
						c6 = nextLine[6].trim();
						c7 = nextLine[7].trim();
						c8 = nextLine[8].trim();
						c9 = nextLine[9].trim();
						c10 = nextLine[10].trim();
						c11 = nextLine[11].trim();
						// An E03 code on a later line switches to the reversal section. With
						// primerRev set, neither branch below parses this line, and the block
						// after them handles the switch.
						if ("E03".equals(c0)) {// Cabecera de infromacion reversos de IFI
							isReverso = true;
							isTransFinal = false;
							primerRev = true;
						}
						if (isTransFinal) {
							// cont is raised before use, so the first transaction after the header
							// is numbered 2.
							cont++;
							// c12 to c33 are read outside the inner try, so a transaction line
							// needs 34 fields. A shorter line goes to the outer handler and ends
							// the import.
							c12 = nextLine[12].trim();
							c13 = nextLine[13].trim();
							c14 = nextLine[14].trim();
							c15 = nextLine[15].trim();
							c16 = nextLine[16].trim();
							c17 = nextLine[17].trim();
							c18 = nextLine[18].trim();
							c19 = nextLine[19].trim();
							c20 = nextLine[20].trim();
							c21 = nextLine[21].trim();
							c22 = nextLine[22].trim();
							c23 = nextLine[23].trim();
							c24 = nextLine[24].trim();
							c25 = nextLine[25].trim();
							c26 = nextLine[26].trim();
							c27 = nextLine[27].trim();
							c28 = nextLine[28].trim();
							c29 = nextLine[29].trim();
							c30 = nextLine[30].trim();
							c31 = nextLine[31].trim();
							c32 = nextLine[32].trim();
							c33 = nextLine[33].trim();
							MidXmlTransaccionesFinalesIFI transIfi;
							// cont is 2 only for the first transaction after the header, so the
							// opening tag is written a single time.
							if (cont == 2) {
								out.write("<transacionesFinales>");
								tieneTransIfi = true;
							}
							// A new record is built for each line. Fields that fail their check
							// are simply left unset on it.
							transIfi = new MidXmlTransaccionesFinalesIFI();
							try {
								// VALIDACIÓN TIPO_TRANSACCION
								if (!"".equals(c0)) {
									// Only the values E and S are accepted as transaction type.
									if ("E".equals(c0)) {
										transIfi.setTipoTrx(TipoTrxType.E);
									} else {
										if ("S".equals(c0)) {
											transIfi.setTipoTrx(TipoTrxType.S);
										} else {
											errores.add("La línea " + cont + " tiene un error en el valor: " + c0 + " columna: " + columna + ", el campo Tipo de Transacción el valor no es correcto.");
										}
									}
								} else {
									errores.add("La línea " + cont + " tiene un error en la columna: " + columna + ", el campo Tipo de Transacción es obligatorio.");
								}

								// VALIDACIÓN NUMERO_TRANSACCION
								columna = columna + 1;
								if (!"".equals(c1)) {
									transIfi.setNumeroTrx(c1);
								} else {
									errores.add("La línea " + cont + " tiene un error en la columna: " + columna + ", el campo Número de Transacción es obligatorio.");
								}
								// VALIDACIÓN FECHA_TRANSACCION
								columna = columna + 1;
								// The date must be exactly 10 characters and must parse through
								// DateUtil.stringADateFecha. The parsed value is discarded and the
								// original text is stored.
								if (!"".equals(c2) && c2.length() == 10) {
									try {
										DateUtil.stringADateFecha(c2);
										transIfi.setFechaTrx(c2);
									} catch (Exception e) {
										errores.add("La línea " + cont + " tiene un error en el valor: " + c2 + " columna: " + columna + ", el campo Fecha de la Transacción, no es una fecha válida.");
									}
								} else {
									errores.add("La línea " + cont + " tiene un error en la columna: " + columna + ", el campo Fecha de la Transacción es obligatorio.");
								}
								// VALIDACIÓN TIPO_ID_LOC
								columna = columna + 1;
								if (!"".equals(c3)) {
									// Accepted local identification types are C, E, R and N.
									if ("C".equals(c3)) {
										transIfi.setTipoIdLoc(TipoIdLocType.C);
									} else {
										if ("E".equals(c3)) {
											transIfi.setTipoIdLoc(TipoIdLocType.E);
										} else {
											if ("R".equals(c3)) {
												transIfi.setTipoIdLoc(TipoIdLocType.R);
											} else {
												if ("N".equals(c3)) {
													transIfi.setTipoIdLoc(TipoIdLocType.N);
												} else {
													errores.add("La línea " + cont + " tiene un error en el valor: " + c3 + " columna: " + columna + ", el campo Tipo de Identificación del Ordenante en el Ecuador no es correcto.");
												}
											}
										}
									}
								} else {
									errores.add("La línea " + cont + " tiene un error en la columna: " + columna + ", el campo Tipo de Identificación del Ordenante en el Ecuador es obligatorio.");
								}
								// VALIDACIÓN NUM_ID_LOC
								columna = columna + 1;
								if (!"".equals(c4)) {
									transIfi.setNumIdLoc(c4);
								} else {
									errores.add("La línea " + cont + " tiene un error en la columna: " + columna + ", el campo Número de Identificación del Ordenante en el Ecuador es obligatorio.");
								}
								// VALIDACIÓN RAZ_SOCIAL_LOC
								columna = columna + 1;
								// A length below 151 allows at most 150 characters; an empty value
								// is rejected.
								if (!"".equals(c5) && c5.length() < 151) {
									transIfi.setRazSocialLoc(c5);
								} else {
									errores.add("La línea " + cont + " tiene un error en la columna: " + columna + ", el campo Nombre del Ordenante en el Ecuador es obligatorio y menor a 150 caracteres.");
								}
								// VALIDACIÓN DIR_LOC
								columna = columna + 1;
								if (!"".equals(c6) && c6.length() < 151) {
									transIfi.setDirLoc(c6);
								} else {
									errores
											.add("La línea "
													+ cont
													+ " tiene un error en la columna: "
													+ columna
													+ ", el campo Dirección del Ordenante en el Ecuador es obligatorio, menor a 150 caracteres entre letras, números, puntos, comas, símbolos y espacios.");
								}
								// VALIDACIÓN PROV_LOC
								columna = columna + 1;
								if (!"".equals(c7) && c7.length() == 2) {
									// "00" passes only when the header period falls in January to
									// March 2008. The header is always processed first, so the
									// flag is already known when this check runs.
									if ("00".equals(c7) && !periodoEneMar2008) {
										errores
												.add("La línea "
														+ cont
														+ " tiene un error en la columna: "
														+ columna
														+ ", el campo Provincia del Ordenante en el Ecuador puede ser '00', 'NO APLICA' solo en el periodo de Enero a Marzo de 2008.");
									} else {
										transIfi.setProvLoc(c7);
									}

								} else {
									errores.add("La línea " + cont + " tiene un error en la columna: " + columna + ", el campo Provincia del Ordenante en el Ecuador es obligatorio y debe tener 2 caracteres.");
								}
								// VALIDACIÓN CANTON_LOC
								columna = columna + 1;
								if (!"".equals(c8) && c8.length() == 2) {
									transIfi.setCantLoc(c8);
								} else {
									errores.add("La línea " + cont + " tiene un error en la columna: " + columna + ", el campo Cantón del Ordenante en el Ecuador es obligatorio y debe tener 2 caracteres.");
								}
								// VALIDACIÓN TELFLOC
								columna = columna + 1;
								// Optional. When present it must be 7, 9 or 10 characters long, so
								// for example an 8-character value is rejected. Its characters are
								// not checked.
								if (!"".equals(c9)) {
									if (c9.length() != 7 && c9.length() != 9 && c9.length() != 10) {
										errores.add("La línea " + cont + " tiene un error en el valor de teléfono: " + "'" + nextLine[9] + "'" + " columna: " + columna + ", debe tener 7,9 o 10 dígitos.");
									} else {
										transIfi.setTelfLoc(c9);
									}
								}
								// VALIDACIÓN NOMBRE ORDENANTE EN EL EXTERIOR
								columna = columna + 1;
								if (!"".equals(c10) && c10.length() < 151) {
									transIfi.setNomExt(c10);
								} else {
									errores.add("La línea " + cont + " tiene un error en la columna: " + columna + ", el campo Nombre del Ordenante en el Exterior es obligatorio y menor a 150 caracteres.");
								}
								// VALIDACIÓN CODBIC
								columna = columna + 1;
								if (!"".equals(c11)) {
									// Optional. A length below 12 allows at most 11 characters.
									if (c11.length() < 12) {
										transIfi.setCodigoBIC(c11);
									} else {
										errores.add("La línea " + cont + " tiene un error en el valor: " + "'" + nextLine[11] + "'" + " columna: " + columna
												+ ", el campo Código BIC Institución Financiera Ordenante debe tener máximo 11 caracteres.");
									}
								}

								// VALIDACIÓN CODABA
								columna = columna + 1;
								if (!"".equals(c12)) {
									// Optional. A length below 22 allows at most 21 characters.
									if (c12.length() < 22) {
										transIfi.setCodigoABA(c12);
									} else {
										errores.add("La línea " + cont + " tiene un error en el valor: " + "'" + nextLine[12] + "'" + " columna: " + columna
												+ ", el campo Código ABA Institución Financiera Ordenante debe tener máximo 21 caracteres.");
									}
								}

								// VALIDACIÓN PAIS ORDENANTE
								columna = columna + 1;
								if (!"".equals(c13) && c13.length() == 2) {
									// Must be exactly two characters and is stored in upper case,
									// so "ec" becomes "EC".
									transIfi.setPais(c13.toUpperCase());
								} else {
									errores.add("La línea " + cont + " tiene un error en el valor: " + "'" + nextLine[13] + "'" + " columna: " + columna + ", el campo País Ordenante es obligatorio y debe tener 2 caracteres.");
								}
								// VALIDACIÓN MOTIVO_TRANSACCION
								columna = columna + 1;
								// Three characters, parsed as an int and stored without leading
								// zeros: "007" is stored as "7".
								if (!"".equals(c14) && c14.length() == 3) {
									try {
										int motAux = Integer.parseInt(c14);
										transIfi.setMotTrx(String.valueOf(motAux));
									} catch (Exception e) {
										errores.add("La línea " + cont + " tiene un error en el valor: " + c14 + " columna: " + columna + ", el campo Motivo de la Transacción deben ser caracteres numéricos.");
									}
								} else {
									errores.add("La línea " + cont + " tiene un error en el valor: " + "'" + nextLine[14] + "'" + " columna: " + columna
											+ ", el campo Motivo de la Transacción es obligatorio y debe tener 3 caracteres.");
								}
								// VALIDACIÓN FORMA_TRANSACCION
								columna = columna + 1;
								if (!"".equals(c15) && c15.length() == 2) {
									transIfi.setFormaTrx(c15);
								} else {
									errores.add("La línea " + cont + " tiene un error en el valor: " + "'" + nextLine[15] + "'" + " columna: " + columna
											+ ", el campo Forma de Entrada - Salida de Divisas es obligatorio y debe tener 2 caracteres.");
								}
								// VALIDACION ExentoISD
								columna = columna + 1;
								if (!"".equals(c16)) {
									if (c16.length() == 2) {
										transIfi.setExent(c16);
									} else {
										errores.add("La línea " + cont + " tiene un error en el valor: " + "'" + nextLine[16] + "'" + " columna: " + columna
												+ ", el campo Exento No Sujeto a ISD debe tener 2 caracteres.");
									}
								}
								// VALIDACION COD_MON_TRX
								columna = columna + 1;
								if (!"".equals(c17)) {
									if (c17.length() == 3) {
										transIfi.setCodMonTrx(c17);
									} else {
										errores.add("La línea " + cont + " tiene un error en el valor: " + "'" + nextLine[17] + "'" + " columna: " + columna
												+ ", el campo Código Moneda de la Transacción debe tener 3 caracteres.");
									}
								}
								// VALIDACION MONTO_TRANSACCION
								columna = columna + 1;
								if (!"".equals(c18)) {
									try {
										// Any text that BigDecimal can parse is stored unchanged
										// in value, for example "1500.25". A non-numeric value
										// gives the decimal message.
										transIfi.setMontoTrx(new BigDecimal(c18));
									} catch (Exception e) {
										errores.add("La línea " + cont + " tiene un error en el valor: " + c18 + " columna: " + columna + ", el campo Monto de la Transacción deben ser caracteres decimales.");
									}
								} else {
									errores.add("La línea " + cont + " tiene un error en el valor: " + "'" + nextLine[18] + "'" + " columna: " + columna
											+ ", el campo Monto de la Transacción es obligatorio y debe tener máximo 18 dígitos.");
								}
								// VALIDACION REGISTRO BCE
								columna = columna + 1;
								if (!"".equals(c19)) {
									if (c19.length() < 11) {
										transIfi.setRegisBce(c19);
									} else {
										errores.add("La línea " + cont + " tiene un error en el valor: " + c19 + " columna: " + columna
												+ ", el campo Número de Registro de Pago BCE debe tener máximo 10 caracteres.");
									}
								}
								// VALIDACION FECHA_REG_BCE
								columna = columna + 1;
								if (!"".equals(c20)) {
									try {
										// The date is split on "/" and also parsed by DateUtil.
										// The year must then be at least 2000, the month 1 to 12
										// and the day 1 to 31, so "15/07/1999" is rejected. A
										// value with fewer than three parts fails inside this try
										// and gives the invalid-date message.
										String[] arrayFecha = c20.split("/");
										DateUtil.stringADateFecha(c20);
										int anio = new Integer(arrayFecha[2]);
										int mes = new Integer(arrayFecha[1]);
										int dia = new Integer(arrayFecha[0]);
										if (anio < 2000 || mes < 1 || mes > 12 || dia < 1 || dia > 31) {
											errores
													.add("La línea "
															+ cont
															+ " tiene un error en el valor: "
															+ c20
															+ " columna: "
															+ columna
															+ ", el campo Fecha de Registro de Pago BCE, no es una fecha válida.");
										} else {
											transIfi.setFechaBCE(c20);
										}
									} catch (Exception e) {
										errores.add("La línea " + cont + " tiene un error en el valor: " + c20 + " columna: " + columna + ", el campo Fecha de Registro de Pago BCE, no es una fecha válida.");
									}
								}
								// VALIDACION_MONTO_EXCENTO
								columna = columna + 1;
								if (!"".equals(c21)) {
									try {
										BigDecimal montoAux = new BigDecimal(c21);
										// Optional. When present it must be at least 0.01, so "0",
										// "0.00" and negative amounts are rejected.
										if (montoAux.compareTo(new BigDecimal("0.01")) >= 0) {
											transIfi.setMontoExent(montoAux);
										} else {
											errores.add("La línea " + cont + " tiene un error en el valor: " + c21 + " columna: " + columna + ", el campo Monto Excento, no puede ser menor a 0.01");
										}
									} catch (Exception e) {
										errores.add("La línea " + cont + " tiene un error en el valor: " + c21 + " columna: " + columna + ", el campo Monto Excento deben ser caracteres decimales.");
									}
								}
								// VALIDACION_IMPUESTO_DIVISAS
								columna = columna + 1;
								if (!"".equals(c22)) {
									try {
										BigDecimal montoAux = new BigDecimal(c22);
										// Same 0.01 floor as the exempt amount: "0.005" is
										// rejected and "0.01" is accepted.
										if (montoAux.compareTo(new BigDecimal("0.01")) >= 0) {
											transIfi.setIsd(montoAux);
										} else {
											errores.add("La línea " + cont + " tiene un error en el valor: " + c22 + " columna: " + columna
													+ ", el campo Impuesto a la Salida de Divisas, no puede ser menor a 0.01");
										}
									} catch (Exception e) {
										errores
												.add("La línea " + cont + " tiene un error en el valor: " + c22 + " columna: " + columna + ", el campo Impuesto a la Salida de Divisas deben ser caracteres decimales.");
									}
								}
								// VALIDACION_CONTRATO_REASEGURO
								columna = columna + 1;
								if (!"".equals(c23)) {
									// Optional, at most 20 characters.
									if (c23.length() <= 20) {
										transIfi.setContReas(c23);
									} else {
										errores.add("La línea " + cont + " tiene un error en el valor: " + c23 + " columna: " + columna + ", el campo Contrato de Reaseguro debe tener máximo 20 caracteres.");
									}
								}
								// VALIDACION_TARJETA_CREDITO
								columna = columna + 1;
								if (!"".equals(c24)) {
									if (c24.length() == 2) {
										transIfi.setTarjCred(c24);
									} else {
										errores.add("La línea " + cont + " tiene un error en el valor: " + c24 + " columna: " + columna + ", el campo Tipo Tarjeta de Crédito debe tener 2 caracteres.");
									}
								}
								// VALIDACION_CLASE_TARJETA
								columna = columna + 1;
								if (!"".equals(c25)) {
									// Optional. Only the codes IC and II are accepted.
									if ("IC".equals(c25)) {
										transIfi.setClaseTarjCred(ClaseTarjCredType.IC);
									} else {
										if ("II".equals(c25)) {
											transIfi.setClaseTarjCred(ClaseTarjCredType.II);
										} else {
											errores.add("La línea " + cont + " tiene un error en el valor: " + c25 + " columna: " + columna + ", el campo Clase Tarjeta de Crédito tiene un código inválido.");
										}
									}
								}
								// VALIDACION_EMISOR
								columna = columna + 1;
								if (!"".equals(c26)) {
									if (c26.length() == 4) {
										transIfi.setEmisor(c26);
									} else {
										errores.add("La línea " + cont + " tiene un error en el valor: " + c26 + " columna: " + columna + ", el campo Emisor de la Tarjeta de Crédito debe tener 4 caracteres.");
									}
								}
								// VALIDACION_ENTIDAD_TRANSACCION
								columna = columna + 1;
								// Required and exactly one character, which must be D, M or T.
								if (!"".equals(c27) && c27.length() == 1) {
									if ("D".equals(c27)) {
										transIfi.setEntidadTrx(EntidadTrxType.D);
									} else {
										if ("M".equals(c27)) {
											transIfi.setEntidadTrx(EntidadTrxType.M);
										} else {
											if ("T".equals(c27)) {
												transIfi.setEntidadTrx(EntidadTrxType.T);
											} else {
												errores.add("La línea " + cont + " tiene un error en el valor: " + "'" + nextLine[27] + "'" + " columna: " + columna
														+ ", el campo Entidad que Realiza la Transacción contiene un caracter incorrecto.");
											}
										}
									}
								} else {
									errores.add("La línea " + cont + " tiene un error en el valor: " + "'" + nextLine[27] + "'" + " columna: " + columna
											+ ", el campo Entidad que Realiza la Transacción es obligatorio y debe tener solo 1 caracter.");
								}
								// VALIDACION_RUC_ENT
								columna = columna + 1;
								if (!"".equals(c28)) {
									// Optional, but a value that is present must pass the RUC
									// check.
									if (DimmCoreUtilsCommon.isValidRuc(c28)) {
										transIfi.setRucEnt(c28);
									} else {
										errores.add("La línea " + cont + " tiene un error en el valor: " + "'" + nextLine[28] + "'" + " columna: " + columna
												+ ", el campo  RUC de la Entidad que Realiza la Transacción es un RUC inválido.");
									}
								}
								// VALIDACION_TRANSACCION_NORMAL_REVERSO
								columna = columna + 1;
								// Required single character, N or R.
								if (!"".equals(c29) && c29.length() == 1) {
									if ("N".equals(c29)) {
										transIfi.setRevTrx(RevTrxType.N);
									} else {
										if ("R".equals(c29)) {
											transIfi.setRevTrx(RevTrxType.R);
										} else {
											errores.add("La línea " + cont + " tiene un error en el valor: " + "'" + nextLine[29] + "'" + " columna: " + columna
													+ ", el campo  Transacción Normal o Resultado Reverso contiene caracteres inválidos.");
										}
									}
								} else {
									errores.add("La línea " + cont + " tiene un error en el valor: " + "'" + nextLine[29] + "'" + " columna: " + columna
											+ ", el campo  Transacción Normal o Resultado Reverso es obligatorio y debe ser de un caracter.");
								}

								// VALIDACION_TRANSACCION_IMPORTACION
								columna = columna + 1;
								// Optional. Only AI or NI is accepted.
								if (!"".equals(c30)) {
									if ("AI".equals(c30)) {
										transIfi.setTrxImp(TrxImpType.AI);
									} else {
										if ("NI".equals(c30)) {
											transIfi.setTrxImp(TrxImpType.NI);
										} else {
											errores.add("La línea " + cont + " tiene un error en el valor: " + "'" + nextLine[30] + "'" + " columna: " + columna
													+ ", el campo  Transacción corresponde a Importación contiene caracteres inválidos.");
										}
									}
								}
								// VALIDACION_NUM_DAU
								columna = columna + 1;
								if (!"".equals(c31)) {
									transIfi.setNumDau(c31);
								}
								// VALIDACION_NUM_EXE
								columna = columna + 1;
								if (!"".equals(c32)) {
									// Optional. A value that is present must be exactly 15
									// characters long.
									if (c32.length() == 15 || c32.length() == 0) {
										transIfi.setNumExe(c32);
									} else {
										errores.add("La línea " + cont + " tiene un error en el valor: " + "'" + nextLine[32] + "'" + " columna: " + columna
												+ ", el campo No. formulario transacción exentas ISD no cumple con los caracteres establecidos.");
									}
								}
								// VALIDACION_NOM_ENT
								columna = columna + 1;
								// The length test alone makes this field required, since an empty
								// value also fails it; at least three characters are needed.
								if (c33.length() >= 3) {
									transIfi.setNomEnt(c33);
								} else {
									errores.add("La línea " + cont + " tiene un error en el valor: " + "'" + nextLine[33] + "'" + " columna: " + columna
											+ ", el campo Institución financiera en el exterior no cumple con los caracteres establecidos.");
								}
								columna = columna + 1;
							} catch (ArrayIndexOutOfBoundsException e) {
								errores.add("La línea " + cont + " tiene campos faltantes por lo cual no es válido en el formato de archivo");
							} catch (Exception e) {
								e.printStackTrace();
								errores.add("La línea " + cont + " tiene un error en el valor: " + "'" + nextLine[columna - 1] + "'" + " columna: " + columna);
							}
							// Archivo transaccions finales.
							servicioXml.exportarTransIFIPorObj(out, servicioTransIfi.castXmlToString(transIfi));

						} else {
							// Reversal records are every line after an E03 separator, or every
							// line after the first in a file whose header is E03.
							if (isReverso && !primerRev) {
								MidXmlReversosIFI reversosIfi;
								cont++;
								// cont is 2 here only when no transaction was counted before,
								// which means an E03 header, or an E02 header followed directly by
								// the separator. Otherwise the reversal element was already opened
								// at the section switch.
								if (cont == 2) {
									out.write("<reversos>");
								}
								reversosIfi = new MidXmlReversosIFI();
								try {
									// VALIDACIÓN TIPO_TRANSACCION_REVERSO
									if (!"".equals(c0)) {
										if ("E".equals(c0)) {
                                            reversosIfi.setTipoTrxRev(TipoTrxType.E);
                                        } else if ("S".equals(c0)) {
                                            reversosIfi.setTipoTrxRev(TipoTrxType.S);
                                        } else {
                                            errores.add("La línea " + cont + " tiene un error en el valor: " + c0 + " columna: " + columna + ", el campo Tipo de Transacción el valor no es correcto.");
                                        }
									} else {
										errores.add("La línea " + cont + " tiene un error en la columna: " + columna + ", el campo Tipo de Transacción es obligatorio.");
									}
									// VALIDACIÓN NUMERO_TRANSACCION_ORIGINAL
									columna = columna + 1;
									if (!"".equals(c1) && c1.length() <= 20) {
										reversosIfi.setNumeroTrx(c1);
									} else {
										errores.add("La línea " + cont + " tiene un error en la columna: " + columna
												+ ", el campo Número de Transacción Original es obligatorio y debe ser de máximo 20 caracteres.");
									}
									// VALIDACIÓN FECHA_TRANSACCION_ORIGINAL
									columna = columna + 1;
									if (!"".equals(c2) && c2.length() == 10) {
										try {
											DateUtil.stringADateFecha(c2);
											reversosIfi.setFechaTrxOrig(c2);
										} catch (Exception e) {
											errores.add("La línea " + cont + " tiene un error en el valor: " + c2 + " columna: " + columna
													+ ", el campo Fecha de la Transacción Original, no es una fecha válida.");
										}
									} else {
										errores.add("La línea " + cont + " tiene un error en la columna: " + columna
												+ ", el campo Fecha de la Transacción Otiginal es obligatorio y debe ser de 10 caracteres dd/mm/yyyy.");
									}
									// VALIDACIÓN FECHA_REVERSO_TRANSACCION
									columna = columna + 1;
									if (!"".equals(c3) && c3.length() == 10) {
										try {
											DateUtil.stringADateFecha(c3);
											reversosIfi.setFechaRev(c3);
										} catch (Exception e) {
											errores.add("La línea " + cont + " tiene un error en el valor: " + c3 + " columna: " + columna
													+ ", el campo Fecha de Reverso de la Transacción, no es una fecha válida.");
										}
									} else {
										errores.add("La línea " + cont + " tiene un error en la columna: " + columna
												+ ", el campo Fecha de Reverso de la Transacción es obligatorio y debe ser de 10 caracteres dd/mm/yyyy.");
									}
									// VALIDACION MONTO_TRANSACCION_REVERSADA
									columna = columna + 1;
									if (!"".equals(c4)) {
										try {
											reversosIfi.setMontoRev(new BigDecimal(c4));
										} catch (Exception e) {
											errores.add("La línea " + cont + " tiene un error en el valor: " + c4 + " columna: " + columna
													+ ", el campo Monto de la Transferencia Reversada deben ser caracteres decimales.");
										}
									} else {
										errores.add("La línea " + cont + " tiene un error en el valor: " + "'" + nextLine[4] + "'" + " columna: " + columna
												+ ", el campo Monto de la Transferencia Reversada es obligatorio y debe tener máximo 18 dígitos.");
									}
									// VALIDACIÓN TIPO_ID_REVERSO
									columna = columna + 1;
									// Unlike transactions, reversal identification accepts only C,
									// E and R.
									if (!"".equals(c5)) {
										if ("C".equals(c5)) {
											reversosIfi.setTipoIdRev(TipoIdLocType.C);
										} else {
											if ("E".equals(c5)) {
												reversosIfi.setTipoIdRev(TipoIdLocType.E);
											} else {
												if ("R".equals(c5)) {
													reversosIfi.setTipoIdRev(TipoIdLocType.R);
												} else {
													errores.add("La línea " + cont + " tiene un error en el valor: " + c5 + " columna: " + columna
															+ ", el campo Tipo de Identificación del Ordenante en el Ecuador no es correcto.");
												}
											}
										}
									} else {
										errores.add("La línea " + cont + " tiene un error en la columna: " + columna + ", el campo Tipo de Identificación del Ordenante en el Ecuador es obligatorio.");
									}

									// VALIDACIÓN NÚMERO IDENTIFICACION REVERSO
									columna = columna + 1;
									if (!"".equals(c6)) {
										reversosIfi.setNumIdRev(c6);
									} else {
										errores.add("La línea " + cont + " tiene un error en la columna: " + columna + ", el campo Número de Identificación del Ordenante en el Ecuador es obligatorio.");
									}

									// VALIDACIÓN MOTIVO_TRANSACCION_REVERSO
									columna = columna + 1;
									// Three characters, stored as the parsed int without leading
									// zeros, as for the transaction reason.
									if (!"".equals(c7) && c7.length() == 3) {
										try {
											int motAux = Integer.parseInt(c7);
											reversosIfi.setMotTrxRev(String.valueOf(motAux));
										} catch (Exception e) {
											errores.add("La línea " + cont + " tiene un error en el valor: " + c7 + " columna: " + columna
													+ ", el campo Motivo Económico de la Transacción deben ser caracteres numéricos.");
										}
									} else {
										errores.add("La línea " + cont + " tiene un error en el valor: " + "'" + nextLine[7] + "'" + " columna: " + columna
												+ ", el campo Motivo Económico de la Transacción es obligatorio y debe tener 3 caracteres.");
									}

									// VALIDACIÓN EXENTO ISD REVERSO
									columna = columna + 1;
									if (!"".equals(c8)) {
										if (c8.length() == 2) {
											reversosIfi.setExentRev(c8);
										} else {
											errores.add("La línea " + cont + " tiene un error en el valor: " + "'" + nextLine[8] + "'" + " columna: " + columna
													+ ", el campo Exento No Sujeto a ISD debe tener 2 caracteres.");
										}
									}
									// VALIDACIÓN MONTO EXENTO REVERSO
									columna = columna + 1;
									if (!"".equals(c9)) {
										try {
											BigDecimal montoAux = new BigDecimal(c9);
											// The three optional amounts below each need at least
											// 0.01 when present; anything smaller, including zero,
											// adds a message.
											if (montoAux.compareTo(new BigDecimal("0.01")) >= 0) {
												reversosIfi.setMontoExentRev(montoAux);
											} else {
												errores.add("La línea " + cont + " tiene un error en el valor: " + c9 + " columna: " + columna + ", el campo Monto Excento, no puede ser menor a 0.01");
											}
										} catch (Exception e) {
											errores.add("La línea " + cont + " tiene un error en el valor: " + c9 + " columna: " + columna + ", el campo Monto Excento deben ser caracteres decimales.");
										}
									}
									// VALIDACIÓN MONTO GRAVADO REVERSO
									columna = columna + 1;
									if (!"".equals(c10)) {
										try {
											BigDecimal montoAux = new BigDecimal(c10);
											if (montoAux.compareTo(new BigDecimal("0.01")) >= 0) {
												reversosIfi.setMontoGrav(montoAux);
											} else {
												errores.add("La línea " + cont + " tiene un error en el valor: " + c10 + " columna: " + columna + ", el campo Monto Gravado, no puede ser menor a 0.01");
											}
										} catch (Exception e) {
											errores.add("La línea " + cont + " tiene un error en el valor: " + c10 + " columna: " + columna + ", el campo Monto Gravado deben ser caracteres decimales.");
										}
									}
									// VALIDACION_IMPUESTO_DIVISAS_REVERSADO
									columna = columna + 1;
									if (!"".equals(c11)) {
										try {
											BigDecimal montoAux = new BigDecimal(c11);
											if (montoAux.compareTo(new BigDecimal("0.01")) >= 0) {
												reversosIfi.setIsdRev(montoAux);
											} else {
												errores.add("La línea " + cont + " tiene un error en el valor: " + c11 + " columna: " + columna
														+ ", el campo Impuesto a la Salida de Divisas Reversado, no puede ser menor a 0.01");
											}
										} catch (Exception e) {
											errores.add("La línea " + cont + " tiene un error en el valor: " + c11 + " columna: " + columna
													+ ", el campo Impuesto a la Salida de Divisas Reversado deben ser caracteres decimales.");
										}
									}
								} catch (ArrayIndexOutOfBoundsException e) {
									errores.add("La línea " + cont + " tiene campos faltantes por lo cual no es válido en el formato de archivo");
								} catch (Exception e) {
									errores.add("La línea " + cont + " tiene un error en el valor: " + "'" + nextLine[columna - 1] + "'" + " columna: " + columna);
								}
								// Archivo reversos.
								servicioXml.exportarTransIFIPorObj(out, this.servReversosIfi.castXmlToString(reversosIfi));
							}
						}
						// Runs on the E03 separator line. It clears primerRev so the following
						// lines parse as reversals. If transactions were written, it closes their
						// element and opens the reversal element; otherwise the cont == 2 check
						// opens it.
						if (isReverso && primerRev) {
							primerRev = false;
							if (tieneTransIfi) {
								out.write("</transacionesFinales>");
								out.write("<reversos>");
							}
						}
					}
					it++;
				}
				// The closing tag follows the section of the last line read, and the root element
				// is closed after it.
				if (isReverso) {
					out.write("</reversos>");
				} else {
					out.write("</transacionesFinales>");
				}
				out.write("</ifi>");
			} catch (IOException e) {
				// On an I/O failure the placeholder form is deleted and a generic message is
				// recorded.
				servicioForm.delete(idFormTexto);
				errores.add("El archivo contiene errores");
				e.printStackTrace();
			} catch (ArrayIndexOutOfBoundsException e) {
				// Reached when a line has too few fields for the reads done outside the inner try
				// blocks. The message names the record counter at that moment.
				errores.add("La línea " + cont + " tiene campos faltantes por lo cual no es válido en el formato de archivo");
			} catch (Exception e) {
				e.printStackTrace();
				errores.add("La línea " + cont + " no se pudo procesar: " + e);
			} finally {
				// The writer is closed here, before crearArchivo runs, so the temporary file is
				// complete when validarXml reads it.
				if (out != null) {
					out.close();
				}
				if (reader != null) {
					reader.close();
				}
			}
			System.out.println("fin cargar archivo " + new Date());
			// The conversion succeeds only with no messages at all. Then crearArchivo validates
			// and stores the generated file, and its result is returned.
			if (errores.isEmpty()) {
				if (crearArchivo(idFormTexto)) {
					return true;
				} else {
					return false;
				}
			} else {
				// Any message discards the import: the placeholder form is deleted and the
				// messages are shown.
				servicioForm.delete(idFormTexto);
				// At most 10000 messages are shown. For example 12000 messages are cut to the
				// first 10000, while 9999 are all shown.
				if (errores.size() > 9999) {
					DimmCoreUtils.desplegarError(errores.subList(0, 10000));
				} else {
					DimmCoreUtils.desplegarError(errores);
				}
			}
		}
		// Also reached when the placeholder id is not positive; in that case no file is read or
		// written.
		return false;
	}

	/**
	 * Elimina el formulario temporal y valida el archivo XML generado.
	 * 
	 * @param idFormulario
	 *            the id formulario
	 * @return true, if successful
	 */
	private boolean crearArchivo(int idFormulario) {
		try {
			// The placeholder is deleted before validation. validarXml then persists the generated
			// XML as a new annex with its own id, and that id is what idform holds afterwards.
			servicioForm.delete(idFormulario);
			if (validarXml()) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any exception from the delete or the validation is printed and turned into false.
		return false;
	}

	/**
	 * Permite extraer datos del informante.
	 * 
	 * @param informante
	 *            the informante
	 * @param formu
	 *            the formu
	 */
	void toInformante(MidXmlFormularioIFI informante, MidXmlFormularioIFI formu) {
		// Copies the five IFI header fields (structure code, entity code, total record count, RUC
		// and fiscal period) into the copy that the edit dialog works on.
		informante.setCodEstruc(formu.getCodEstruc());
		informante.setCodIfi(formu.getCodIfi());
		informante.setNumTotalReg(formu.getNumTotalReg());
		informante.setRucIfi(formu.getRucIfi());
		informante.setPeriodoFiscal(formu.getPeriodoFiscal());
	}

	/**
	 * Permite setear datos al formulario.
	 * 
	 * @param informante
	 *            the informante
	 * @param formu
	 *            the formu
	 */
	void toFomulario(MidXmlFormularioIFI informante, MidXmlFormularioIFI formu) {
		// Writes the same five header fields back from the dialog copy onto the form that
		// storeUpdate saves. Other fields of the form are left untouched.
		formu.setCodEstruc(informante.getCodEstruc());
		formu.setCodIfi(informante.getCodIfi());
		formu.setNumTotalReg(informante.getNumTotalReg());
		formu.setRucIfi(informante.getRucIfi());
		formu.setPeriodoFiscal(informante.getPeriodoFiscal());
	}

	/**
	 * Permite extraer datos del informante.
	 * 
	 * @param informante
	 *            the informante
	 * @param formu
	 *            the formu
	 */
	void toInformanteCourier(MidXmlFormularioCourier informante, MidXmlFormularioCourier formu) {
		// Copies the three courier header fields into the copy that the courier edit dialog works
		// on.
		informante.setNumeroRuc(formu.getNumeroRuc());
		informante.setPeriodoFiscal(formu.getPeriodoFiscal());
		informante.setPeriodoFiscalComp(formu.getPeriodoFiscalComp());
	}

	/**
	 * Permite setear datos al formulario.
	 * 
	 * @param informante
	 *            the informante
	 * @param formu
	 *            the formu
	 */
	void toFomularioCourier(MidXmlFormularioCourier informante, MidXmlFormularioCourier formu) {
		// Writes the three courier header fields back onto the form that is then stored under
		// idform.
		formu.setNumeroRuc(informante.getNumeroRuc());
		formu.setPeriodoFiscal(informante.getPeriodoFiscal());
		formu.setPeriodoFiscalComp(informante.getPeriodoFiscalComp());
	}
}
