/* Stand-in for JasperAssistant's com.jasperassistant.designer.viewer.ViewerComposite (an unserved
 * report viewer): a composite that shows, one below the other in a scrolled area, the pages of the
 * JasperPrint given to its viewer, each page drawn by JasperReports' JRGraphics2DExporter into an
 * image. */
package com.jasperassistant.designer.viewer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRGraphics2DExporter;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleGraphics2DExporterOutput;
import net.sf.jasperreports.export.SimpleGraphics2DReportConfiguration;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class ViewerComposite extends Composite implements IReportViewer {

    /** Escala de las paginas (1 = 72 puntos por pulgada). */
    private static final float ZOOM = 1.25f;

    private final ScrolledComposite scroll;
    private final Composite paginas;
    private final List<Image> imagenes = new ArrayList<Image>();

    public ViewerComposite(Composite parent, int style) {
        super(parent, style);
        setLayout(new FillLayout());
        scroll = new ScrolledComposite(this, SWT.H_SCROLL | SWT.V_SCROLL);
        paginas = new Composite(scroll, SWT.NONE);
        paginas.setLayout(new GridLayout(1, false));
        scroll.setContent(paginas);
        scroll.setExpandHorizontal(true);
        scroll.setExpandVertical(true);
        addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                liberarImagenes();
            }
        });
    }

    public IReportViewer getReportViewer() {
        return this;
    }

    public void setDocument(JasperPrint document) {
        liberarImagenes();
        for (Control control : paginas.getChildren()) {
            control.dispose();
        }
        for (int i = 0; i < document.getPages().size(); i++) {
            Image imagen = new Image(getDisplay(), dibujarPagina(document, i));
            imagenes.add(imagen);
            Label pagina = new Label(paginas, SWT.BORDER);
            pagina.setImage(imagen);
            pagina.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false));
        }
        scroll.setMinSize(paginas.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        paginas.layout();
    }

    private static ImageData dibujarPagina(JasperPrint document, int indice) {
        int ancho = (int) Math.ceil(document.getPageWidth() * ZOOM);
        int alto = (int) Math.ceil(document.getPageHeight() * ZOOM);
        BufferedImage pagina = new BufferedImage(ancho, alto, BufferedImage.TYPE_INT_RGB);
        Graphics2D grafico = pagina.createGraphics();
        try {
            grafico.setColor(java.awt.Color.WHITE);
            grafico.fillRect(0, 0, ancho, alto);
            JRGraphics2DExporter exporter = new JRGraphics2DExporter();
            exporter.setExporterInput(new SimpleExporterInput(document));
            SimpleGraphics2DExporterOutput salida = new SimpleGraphics2DExporterOutput();
            salida.setGraphics2D(grafico);
            exporter.setExporterOutput(salida);
            SimpleGraphics2DReportConfiguration configuracion = new SimpleGraphics2DReportConfiguration();
            configuracion.setPageIndex(indice);
            configuracion.setZoomRatio(ZOOM);
            exporter.setConfiguration(configuracion);
            exporter.exportReport();
        } catch (JRException e) {
            throw new IllegalStateException("No se pudo dibujar la pagina " + (indice + 1), e);
        } finally {
            grafico.dispose();
        }
        ImageData datos = new ImageData(ancho, alto, 24, new PaletteData(0xFF0000, 0x00FF00, 0x0000FF));
        int[] fila = new int[ancho];
        for (int y = 0; y < alto; y++) {
            pagina.getRGB(0, y, ancho, 1, fila, 0, ancho);
            for (int x = 0; x < ancho; x++) {
                fila[x] &= 0xFFFFFF;
            }
            datos.setPixels(0, y, ancho, fila, 0);
        }
        return datos;
    }

    private void liberarImagenes() {
        for (Image imagen : imagenes) {
            imagen.dispose();
        }
        imagenes.clear();
    }
}
