/*
 * Form editor that shows one report page built from the values carried by its MidVisorJasperInput.
 * Save and save-as do nothing and save-as is reported as not allowed, so the editor is view-only.
 */
package ec.gov.sri.dimm.mid.visorjasper;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.editor.FormEditor;

public class MidVisorJasperEditorManejo extends FormEditor {
   public static final String ID = "ec.gov.sri.dimm.mid.visorjasper.MidVisorJasperEditorManejo";
   
   public MidVisorJasperEditorManejo() {
   }
   
   public void doSave(IProgressMonitor monitor) {
   }
   
   public void doSaveAs() {
   }
   
   public boolean isSaveAsAllowed() {
      return false;
   }
   
   protected void addPages() {
      try {
         IEditorInput editorInput = this.getEditorInput();
         // The cast requires the editor to be opened with a MidVisorJasperInput; any other input
         // throws ClassCastException here.
         MidVisorJasperInput input = (MidVisorJasperInput)editorInput;
         MidVisorJasperPage form = new MidVisorJasperPage(this,
               "id", "");
         form.setReportName(input.getReportName());
         form.setDsList(input.getDsList());
         form.setParams(input.getParams());
         // When the parameter map has "tipo" equal to the string "1", a fixed title is used; with
         // a null map or any other value, the input's report title is used.
         if (input.getParams() != null && "1".equals(input.getParams().get("tipo"))) {
            this.setPartName("Impresión de Talón Movimiento Internacional de Divisas");
         }
         else {
            this.setPartName(input.getReportTitle());
         }
         this.addPage(form);
      }
      catch (PartInitException e) {
         e.printStackTrace();
      }
   }
}
