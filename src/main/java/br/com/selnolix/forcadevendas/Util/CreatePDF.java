/*
 * Writes a bitmap to a one-page PDF on a new background thread and does nothing when a file of
 * that name already exists. Write failures are logged and shown to the user through the given
 * context.
 */
package br.com.selnolix.forcadevendas.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfDocument;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CreatePDF {
    public void generatePdf(final Context ctx, final Bitmap mBitmap, final String nomeArquivo) {
        new Thread(){
            @Override
            public void run() {
                File arquivo = Utilitarios.filePath("psi/PDF/"+nomeArquivo+".pdf");
                // An existing file is left untouched, so a second call with the same name keeps
                // the first PDF.
                if (!arquivo.exists()) {
                    PdfDocument document = new PdfDocument();

                    // create a page description
                    PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(mBitmap.getWidth(), mBitmap.getHeight(), 1).create();
                    // The page matches the bitmap exactly and the bitmap is drawn unscaled at 0,0.
                    // For example, a 1080x1920 bitmap gives a 1080x1920 page numbered 1.
                    PdfDocument.Page page = document.startPage(pageInfo);
                    page.getCanvas().drawBitmap(mBitmap, 0, 0, null);
                    document.finishPage(page);

                    try (FileOutputStream fos = new FileOutputStream(arquivo)) {
                        document.writeTo(fos);
                        Log.e("SUCESSO","PDF Gerado com sucesso! Arquivo: psi/PDF/"+nomeArquivo+".pdf");
                    } catch (IOException e) {
                        Log.e("ERRO AO GERAR PDF","Deu erro: "+e);
                        Utilitarios.informa(ctx, "Erro ao gerar PDF! Motivo: "+e);
                    }
                    // Reached after success and after an IOException, so the document's resources
                    // are released in both cases.
                    document.close();
                }
            }
        }.start();
    }
}
