package ec.gov.sri.dimm.mid.visorjasper;

import com.jasperassistant.designer.viewer.IReportViewer;
import com.jasperassistant.designer.viewer.ViewerComposite;

import ec.gov.sri.dimm.core.DimmCoreUtils;
import ec.gov.sri.dimm.principal.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * Form page that fills a Jasper report and shows it in an embedded viewer. reportName, dsList and
 * params must be set before createFormContent runs, as MidVisorJasperEditorManejo does before
 * addPage.
 */
public class MidVisorJasperPage extends FormPage
{

    /**
     * Nombre del reporte.
     */
    private String reportName;
    /**
     * DataSource para el reporte.
     */
    private List dsList;
    /**
     * Constructor.
     * @param id
     * @param title
     */
    public MidVisorJasperPage(final String id, final String title) {
        super(id, title);
    }
    
    /**
     * Constructor.
     * @param editor
     * @param id
     * @param title
     */
    public MidVisorJasperPage(final FormEditor editor, final String id, final String title) {
        super(editor, id, title);
    }
    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.forms.editor.FormPage#createFormContent(org.eclipse.ui.forms.IManagedForm)
     */
    protected void createFormContent( IManagedForm managedForm )
    {
        FormToolkit toolkit = managedForm.getToolkit();
        ScrolledForm form = managedForm.getForm();
        Map parametros = getParams();
        // fillReport receives an empty map instead of null when no parameters were given.
        if (parametros==null) {
           parametros = new HashMap();
        }
        form.setText( "Talón Resumen" );
        Composite body = form.getBody();
        body.setLayout( new FillLayout( SWT.VERTICAL ) );
        toolkit.paintBordersFor( body );
        ViewerComposite viewer = new ViewerComposite( body, SWT.NULL );
        IReportViewer reportViewer = viewer.getReportViewer();
        JasperPrint document = null;
        // Each element of dsList becomes one row; bean properties are read as report fields.
        JRDataSource ds = new JRBeanCollectionDataSource( this.dsList );
        try
        {
            // This overload takes reportName as the file name of a compiled report and returns the
            // filled document.
            document = JasperFillManager.fillReport( reportName, parametros, ds );
            // An empty result only shows a message; the empty document is still passed to the
            // viewer.
            if (document.getPages().size()==0) {
               Utils.showMessage("Error","No existen datos para el reporte.",SWT.ICON_ERROR | SWT.OK);
            }
            reportViewer.setDocument( document );
        }
        catch (Throwable e)
        {
            DimmCoreUtils.desplegarError("Error al generar el reporte.", e);
        }
    } 

    /**
     * Obtiene la lista de datos para el reporte.
     * @return the dsList
     */
    public List getDsList() {
        return dsList;
    }



    
    /**
     * Asigna la lista de datos para el reporte.
     * @param dsList the dsList to set
     */
    public void setDsList(final List dsList) {
        this.dsList = dsList;
    }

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

	/**
	 * Obtiene el nombre del reporte.
	 * @return the reportName
	 */
	public String getReportName() {
		return reportName;
	}

	/**
	 * Asigna el nombre del reporte.
	 * @param reportName the reportName to set
	 */
	public void setReportName(String reportName) {
		this.reportName = reportName;
	}
    

}
