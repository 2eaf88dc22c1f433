/* Stand-in for JasperAssistant's com.jasperassistant.designer.viewer.IReportViewer (an unserved
 * report viewer): the viewer of a filled JasperReports document. */
package com.jasperassistant.designer.viewer;

import net.sf.jasperreports.engine.JasperPrint;

public interface IReportViewer {

    /**
     * Muestra el documento dado.
     */
    void setDocument(JasperPrint document);
}
