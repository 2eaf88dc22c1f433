/*
 * Builds the wizard page that collects the informant's data: a structure code, an entity code, a
 * RUC, a fiscal period picked from a calendar dialog, and a read-only total of records. The text
 * fields are public so other wizard code can read the entered values from them directly. For each
 * field the key listeners accept or reject each typed character, while the verify listeners
 * convert inserted text to upper case. Within this class the page becomes complete only when the
 * calendar button's handler runs; typing in the code fields never changes completion.
 */
package ec.gov.sri.dimm.mid.v01.wizard.nuevo;

import com.swtdesigner.ResourceManager;

import ec.gov.sri.dimm.comun.utils.DimmComunUtils;
import ec.gov.sri.dimm.core.CalendarDialog;
import ec.gov.sri.dimm.core.DimmCoreUtils;
import ec.gov.sri.dimm.mid.ActivatorMid;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class FormularioMidWizardPageIFI
  extends WizardPage
{
  /**
   * Not editable, so its text comes only from the calendar dialog opened by the "..." button.
   */
  public Text txtPeriodoFiscal;
  public Text txtCodigoEstructura;
  /**
   * Starts at "0" and cannot be edited by the user, so any other count must be set through this
   * public field.
   */
  public Text txtNumTotalRegistros;
  public Text txtRUCInformante;
  public Text txtCodigoEntidad;
  
  public FormularioMidWizardPageIFI()
  {
    // The page name is the same one the type-selection page in this package passes to its
    // superclass.
    super("wizardPage");
    setTitle("Datos Informante");
    setDescription("Ingrese la información requerida");
    setImageDescriptor(ResourceManager.getPluginImageDescriptor(ActivatorMid.getDefault(),"icons/logowizards.jpg")); 
  }

  public void createControl(Composite parent)
  {
    // Next/Finish stay disabled from the start; the second call at the end keeps that state, since
    // nothing between them enables the page.
    setPageComplete(false);
    Composite container = new Composite(parent, SWT.NO_RADIO_GROUP);
    GridLayout gridLayout = new GridLayout();
    container.setLayout(gridLayout);
    setControl(container);
    // Attaches the context-help id so that help requests on this page open the matching help
    // topic.
    PlatformUI.getWorkbench().getHelpSystem().setHelp(container, "ec.gov.sri.dimm.ayuda.nuevo"); //$NON-NLS-1$
    
    Group group = new Group(container, SWT.NONE);
    group.setText("Informante"); //$NON-NLS-1$
    group.setLayoutData(new GridData(403, 152));
    group.setLayout(new GridLayout());
    
    Composite composite_3 = new Composite(group, SWT.NONE);
    composite_3.setLayoutData(new GridData(383, 140));
    GridLayout gridLayout_4 = new GridLayout();
    gridLayout_4.numColumns = 2;
    composite_3.setLayout(gridLayout_4);
    
    final Label rucLabel = new Label(composite_3, SWT.NONE);
    rucLabel.setLayoutData(new GridData(138, SWT.DEFAULT));
    rucLabel.setText("Código de la Estructura:"); //$NON-NLS-1$
    
    txtCodigoEstructura = new Text(composite_3, SWT.BORDER);
    // Entry is capped at 3 characters.
    txtCodigoEstructura.setTextLimit(3);
    txtCodigoEstructura.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    // Verify events fire for every change to the text, so any inserted text is stored in upper
    // case, e.g. "a1b" becomes "A1B".
    txtCodigoEstructura.addVerifyListener(new VerifyListener() {
      public void verifyText(final VerifyEvent e) {
        e.text = e.text.toUpperCase();
      }
    });
    // Setting doit to false cancels the keystroke. Keys that DimmCoreUtils.isFunctionKey accepts
    // always pass; any other key passes only if DimmComunUtils.isPasaport accepts its character.
    txtCodigoEstructura.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (DimmCoreUtils.isFunctionKey(e.keyCode))
          e.doit = true;
        else
          e.doit = DimmComunUtils.isPasaport(e.character);
      }
    });
    
    final Label apellidoYNombreLabel = new Label(composite_3, SWT.WRAP);
    apellidoYNombreLabel.setLayoutData(new GridData(137, SWT.DEFAULT));
    apellidoYNombreLabel.setText("Código de la Entidad:"); //$NON-NLS-1$
    
    txtCodigoEntidad = new Text(composite_3, SWT.BORDER);
    // Capped at 4 characters, with a fixed 120-pixel width hint instead of taking the spare column
    // width.
    txtCodigoEntidad.setTextLimit(4);
    txtCodigoEntidad.setToolTipText("");
    final GridData gd_txtNumeroIdentificacion = new GridData(SWT.FILL, SWT.CENTER, false, false);
    gd_txtNumeroIdentificacion.widthHint = 120;
    txtCodigoEntidad.setLayoutData(gd_txtNumeroIdentificacion);
    txtCodigoEntidad.addVerifyListener(new VerifyListener() {
      public void verifyText(final VerifyEvent e) {
        e.text = e.text.toUpperCase();
      }
    });
    // Unlike the structure code, this uses DimmComunUtils.isFunctionKeyLetras for the pass-through
    // keys and allows only characters that isNumeric accepts.
    txtCodigoEntidad.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (DimmComunUtils.isFunctionKeyLetras(e.keyCode))
          e.doit = true;
        else
          e.doit = DimmComunUtils.isNumeric(e.character);
      }
    });
    
    Label apellidoYNombreLabel_1 = new Label(composite_3, SWT.NONE);
    apellidoYNombreLabel_1.setLayoutData(new GridData(138, SWT.DEFAULT));
    apellidoYNombreLabel_1.setText("RUC del Informante:"); //$NON-NLS-1$
    
    txtRUCInformante = new Text(composite_3, SWT.BORDER);
    txtRUCInformante.setToolTipText("");
    // Capped at 13 characters. There is no upper-casing verify listener here; only the numeric key
    // filter applies.
    txtRUCInformante.setTextLimit(13);
    GridData gd_txtNombreApellido = new GridData(SWT.FILL, SWT.CENTER, false, false);
    gd_txtNombreApellido.widthHint = 208;
    txtRUCInformante.setLayoutData(gd_txtNombreApellido);
    txtRUCInformante.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (DimmComunUtils.isFunctionKeyLetras(e.keyCode))
          e.doit = true;
        else
          e.doit = DimmComunUtils.isNumeric(e.character);
      }
    });        
           
    Label label_1 = new Label(composite_3, SWT.NONE);
      label_1.setText("Período Fiscal:"); //$NON-NLS-1$
    
    // A nested two-column composite keeps the date field and its button together in the outer
    // layout's second column.
    final Composite composite = new Composite(composite_3, SWT.NONE);
    composite.setLayoutData(new GridData(137, SWT.DEFAULT));
    GridLayout gridLayout_1 = new GridLayout();
    gridLayout_1.numColumns = 2;
    composite.setLayout(gridLayout_1);
            
    txtPeriodoFiscal = new Text(composite, SWT.BORDER);
    txtPeriodoFiscal.setEditable(false);
    txtPeriodoFiscal.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    
    Button btnFechaPeriodoFiscal = new Button(composite, SWT.NONE);
    btnFechaPeriodoFiscal.setText("...");
    btnFechaPeriodoFiscal.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        // The dialog gets the target Text so that it can write the chosen date into it; the
        // composite's shell is the dialog's parent.
        mostrarCalendario(composite.getShell(),txtPeriodoFiscal);
        // The page counts as complete as soon as this handler has run once.
        setPageComplete(true);
      }
    });
      
    Label label = new Label(composite_3, SWT.NONE);
      label.setText("Número Total de Registros:"); //$NON-NLS-1$
    
    // The text is right-aligned, as for a number.
    txtNumTotalRegistros = new Text(composite_3, SWT.BORDER | SWT.RIGHT);
    txtNumTotalRegistros.setText("0");
      txtNumTotalRegistros.setEditable(false);
      txtNumTotalRegistros.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));    
  
    setPageComplete(false);
  }

  /**
   * Makes a new CalendarDialog on each call and opens it against the given field.
   */
  private void mostrarCalendario(final Shell shell, final Text txt) {         
    CalendarDialog calendario = new CalendarDialog(shell);
    calendario.open(txt);
  }
}
