/*
 * Builds the wizard page where the user picks the user type for the annex validation: couriers or
 * IFIs. Each radio button stores its choice twice, in the instance field read through getTipo and
 * in the static seleccion, which any code can read without a page reference and which outlives the
 * page instance. The page starts incomplete and becomes complete once either radio button is
 * selected.
 */
package ec.gov.sri.dimm.mid.v01.wizard.nuevo;

import com.swtdesigner.ResourceManager;

import ec.gov.sri.dimm.mid.ActivatorMid;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class FormularioMidWizardPageSelect
  extends WizardPage
{
  public static final int USU_COURIER = 0;
  public static final int USU_IFI = 1;
  
  /**
   * Static, so it is shared by all instances and keeps the last choice; the constructor does not
   * reset it.
   */
  public static int seleccion = USU_COURIER;
  private int tipo = USU_COURIER;
  public int getTipo() {
    return tipo;
  }

  public FormularioMidWizardPageSelect()
  {
    super("wizardPage");
    setTitle("Validación de anexos");
    setDescription("Seleccione el tipo de usuario");
    // Resets only the instance field; seleccion keeps whatever value it held before.
    tipo = USU_COURIER;
    setImageDescriptor(ResourceManager.getPluginImageDescriptor(ActivatorMid.getDefault(),"icons/logowizards.jpg")); 
  }

  public void createControl(Composite parent)
  {
    setPageComplete(false);
    Composite container = new Composite(parent, SWT.NONE);
    GridLayout gridLayout = new GridLayout();
    container.setLayout(gridLayout);
    setControl(container);
    
    // Neither radio button starts selected, so the user has to click one before the page can
    // complete.
    Button rbNuevo = new Button(container, SWT.RADIO);
    rbNuevo.setText("COURIER'S");
    GridData gd_rbNuevo = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
    gd_rbNuevo.widthHint = 95;
    gd_rbNuevo.heightHint = 22;
    rbNuevo.setLayoutData(gd_rbNuevo);
    rbNuevo.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        tipo = USU_COURIER;
        seleccion = USU_COURIER;
        setPageComplete(true);
      }
    });
    
    Button rbEditar = new Button(container, SWT.RADIO);
    rbEditar.setText("IFI'S");
    rbEditar.setLayoutData(new GridData(84, 18));
    rbEditar.addSelectionListener(new SelectionAdapter() {
        public void widgetSelected(SelectionEvent e) {
          tipo = USU_IFI;
          seleccion = USU_IFI;
          setPageComplete(true);
        }
      });
  }

  /**
   * Changes only the instance field; seleccion and the shown radio buttons are not updated.
   */
  public void setTipo(int tipo) {
    this.tipo = tipo;
  }
}
