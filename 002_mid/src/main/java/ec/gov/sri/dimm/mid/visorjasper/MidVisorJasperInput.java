/*
 * Editor input that carries what the report editor needs: the report name, the list of beans used
 * as the data source, the parameter map and a tab title. Its IEditorInput methods return fixed
 * values: exists returns false and getPersistable returns null, so the workbench cannot save or
 * restore this input across sessions. The editor reads the fields in addPages and passes them to
 * the report page.
 */
package ec.gov.sri.dimm.mid.visorjasper;

import java.util.List;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

public class MidVisorJasperInput implements IEditorInput
{

    /**
     * This default is shown as the tab title unless the setter replaces it or the "tipo" parameter
     * is "1".
     */
    private String reportTitle = "Talon Resumen-MID";

    
    public String getReportTitle() {
       return reportTitle;
    }

    
    public void setReportTitle(String reportTitle) {
       this.reportTitle = reportTitle;
    }

    /**
     * Lista de DataSource para llenar el reporte.
     */
    private List dsList;

    public List getDsList()
    {
        return this.dsList;
    }

    /**
     * The list is stored as given; the report page wraps it in a JRBeanCollectionDataSource when
     * it fills the report.
     */
    public void setDsList( List dsList )
    {
        this.dsList = dsList;
    }

    /**
     * Nombre del reporte que se debe generar.
     */
    private String reportName;

    public String getReportName()
    {
        return this.reportName;
    }

    /**
     * Passed to JasperFillManager.fillReport as the location of the compiled report file.
     */
    public void setReportName( String reportName )
    {
        this.reportName = reportName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IEditorInput#exists()
     */
    public boolean exists()
    {
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IEditorInput#getImageDescriptor()
     */
    public ImageDescriptor getImageDescriptor()
    {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IEditorInput#getName()
     */
    public String getName()
    {
        // The name is fixed, so every report input reports the same name whatever its content.
        return "VisorJasperInput";
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IEditorInput#getPersistable()
     */
    public IPersistableElement getPersistable()
    {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IEditorInput#getToolTipText()
     */
    public String getToolTipText()
    {
        return "getToolTipText";
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
     */
    public Object getAdapter( Class adapter )
    {
        // No adapters are offered for any requested type.
        return null;
    }
    /**
     * May be null; the editor checks its "tipo" key only when it is present, and the page falls
     * back to an empty HashMap.
     */
    private Map params;
    /**
     * @return the params
     */
    public Map getParams() {
        return params;
    }

    
    /**
     * @param params the params to set
     */
    public void setParams(Map params) {
        this.params = params;
    }



}
