package android.print;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Writes what a PrintDocumentAdapter (here a WebView's) prints into a PDF file, with no print
 * dialog: it runs the adapter's layout and then its write into dir/fileName. It sits in
 * android.print because the callbacks' constructors are hidden from the SDK outside this package.
 */
public class PdfPrint {
    private final PrintAttributes printAttributes;

    public PdfPrint(PrintAttributes printAttributes) {
        this.printAttributes = printAttributes;
    }

    public void print(final PrintDocumentAdapter printAdapter, final File dir, final String fileName) {
        printAdapter.onLayout(null, printAttributes, null, new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                ParcelFileDescriptor arquivo;
                try {
                    dir.mkdirs();
                    arquivo = ParcelFileDescriptor.open(new File(dir, fileName), ParcelFileDescriptor.MODE_CREATE
                            | ParcelFileDescriptor.MODE_TRUNCATE | ParcelFileDescriptor.MODE_READ_WRITE);
                } catch (IOException e) {
                    Log.e("PdfPrint", "Erro ao criar " + fileName, e);
                    return;
                }
                final ParcelFileDescriptor saida = arquivo;
                printAdapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, saida, new CancellationSignal(),
                        new PrintDocumentAdapter.WriteResultCallback() {
                            @Override
                            public void onWriteFinished(PageRange[] pages) {
                                fechar(saida);
                            }

                            @Override
                            public void onWriteFailed(CharSequence error) {
                                Log.e("PdfPrint", "Erro ao gravar " + fileName + ": " + error);
                                fechar(saida);
                            }
                        });
            }
        }, null);
    }

    private static void fechar(ParcelFileDescriptor arquivo) {
        try {
            arquivo.close();
        } catch (IOException e) {
            Log.e("PdfPrint", "Erro ao fechar o PDF", e);
        }
    }
}
