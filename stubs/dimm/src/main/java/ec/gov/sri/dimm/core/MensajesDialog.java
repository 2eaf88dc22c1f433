/* Part of the DIMM host stand-in (ec.gov.sri.dimm.core): the dialog in which DimmCoreUtils and
 * DimmComunUtils list errors, warnings and criticas, one per line, in a scrollable text. */
package ec.gov.sri.dimm.core;

import java.util.Collection;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class MensajesDialog extends Dialog {

    private final String titulo;
    private final String encabezado;
    private final int icono;
    private final Collection<?> mensajes;

    public MensajesDialog(Shell parent, String titulo, String encabezado, int icono,
            Collection<?> mensajes, boolean modal) {
        super(parent);
        this.titulo = titulo;
        this.encabezado = encabezado;
        this.icono = icono;
        this.mensajes = mensajes;
        if (!modal) {
            setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.MODELESS);
            setBlockOnOpen(false);
        } else {
            setShellStyle(getShellStyle() | SWT.RESIZE);
        }
    }

    /**
     * Abre el dialogo en el hilo de la interfaz, desde cualquier hilo.
     */
    public static void mostrar(final String titulo, final String encabezado, final int icono,
            final Collection<?> mensajes, final boolean modal) {
        final Display display = Display.getDefault();
        display.syncExec(new Runnable() {
            public void run() {
                new MensajesDialog(display.getActiveShell(), titulo, encabezado, icono, mensajes,
                        modal).open();
            }
        });
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(titulo);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        area.setLayout(new GridLayout(2, false));
        Image imagen = getShell().getDisplay().getSystemImage(icono);
        Label lblIcono = new Label(area, SWT.NONE);
        lblIcono.setImage(imagen);
        lblIcono.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, false));
        Label lblEncabezado = new Label(area, SWT.WRAP);
        lblEncabezado.setText(encabezado);
        lblEncabezado.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        StringBuilder sb = new StringBuilder();
        for (Object mensaje : mensajes) {
            sb.append(String.valueOf(mensaje).trim()).append('\n');
        }
        Text txtMensajes = new Text(area, SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.WRAP
                | SWT.V_SCROLL);
        txtMensajes.setText(sb.toString());
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
        gd.widthHint = 560;
        gd.heightHint = 260;
        txtMensajes.setLayoutData(gd);
        return area;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
    }
}
