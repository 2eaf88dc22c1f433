/* Stand-in for DIMM's ec.gov.sri.dimm.core.CalendarDialog: a date picker (SWT DateTime calendar)
 * that opens on the date of the given text, if it has one, and writes the chosen date into it in
 * the short format dd/MM/yyyy that the anexo pages read. */
package ec.gov.sri.dimm.core;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class CalendarDialog extends Dialog {

    public CalendarDialog(Shell parent) {
        super(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        setText("Calendario");
    }

    /**
     * Abre el calendario y, si el usuario acepta, escribe la fecha elegida en el texto.
     */
    public void open(final Text text) {
        final SimpleDateFormat formato = new SimpleDateFormat(DimmCoreUtilsCommon.FORMATO_CORTO);
        formato.setLenient(false);
        Calendar inicial = Calendar.getInstance();
        try {
            inicial.setTime(formato.parse(text.getText().trim()));
        } catch (ParseException e) {
            // texto vacio o sin fecha: el calendario abre en la fecha actual
        }

        final Shell shell = new Shell(getParent(), getStyle());
        shell.setText(getText());
        shell.setLayout(new GridLayout(2, true));
        final DateTime calendario = new DateTime(shell, SWT.CALENDAR | SWT.BORDER);
        calendario.setDate(inicial.get(Calendar.YEAR), inicial.get(Calendar.MONTH),
                inicial.get(Calendar.DAY_OF_MONTH));
        calendario.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

        Button btnAceptar = new Button(shell, SWT.PUSH);
        btnAceptar.setText("Aceptar");
        btnAceptar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        Button btnCancelar = new Button(shell, SWT.PUSH);
        btnCancelar.setText("Cancelar");
        btnCancelar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        final SelectionAdapter aceptar = new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                Calendar elegida = Calendar.getInstance();
                elegida.clear();
                elegida.set(calendario.getYear(), calendario.getMonth(), calendario.getDay());
                text.setText(formato.format(elegida.getTime()));
                shell.close();
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                widgetSelected(e);
            }
        };
        btnAceptar.addSelectionListener(aceptar);
        calendario.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                aceptar.widgetSelected(e);
            }
        });
        btnCancelar.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                shell.close();
            }
        });
        shell.setDefaultButton(btnAceptar);
        shell.pack();
        shell.open();
        Display display = shell.getDisplay();
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
    }
}
