/*
 * Opens an email chooser for a stored order. Each method reads the order by number, then its
 * customer and the company record, from the local database, and uses them to fill the recipient,
 * subject and body. Files from the app's PDF and XML folders are attached as content URIs built
 * through a FileProvider. eviarNota attaches the invoice XML and up to two invoice PDF pages, each
 * only if it exists. eviarPedido attaches the order PDF. When no order matches, nothing is sent
 * and the cursor and connection are only closed.
 */
package br.com.selnolix.forcadevendas.Util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.FileProvider;

import br.com.selnolix.forcadevendas.DAO.BancoDados;

import java.io.File;
import java.util.ArrayList;

public class EnviaEmail {
    public static void eviarNota(Context ctx, int pedido){
        final BancoDados conn = new BancoDados(ctx);

        // The order number is concatenated into the WHERE clause. For example, pedido 15 gives the
        // filter " WHERE ped_numero = 15".
        BancoDados.PedidoMestreCursor cPedido = conn.RetornarPedidoMestre(BancoDados.PedidoMestreCursor.OrdenarPor.Crescente, " WHERE ped_numero = "+pedido);
        cPedido.moveToFirst();
        // The count is checked after moveToFirst, so an unknown order number skips the whole
        // email.
        if(cPedido.getCount()>0){
            BancoDados.ClientesCursor cCliente = conn.RetornarClientes(BancoDados.ClientesCursor.OrdenarPor.Crescente,
                    " WHERE Cli_cliente = " + cPedido.getCdCliente());
            cCliente.moveToFirst();

            // The empty filter reads the whole company table, and the first row supplies the
            // origin name in the body.
            BancoDados.MestreCursor cEmpresa = conn.RetornarMestre(BancoDados.MestreCursor.OrdenarPor.Crescente, "");
            cEmpresa.moveToFirst();

            // The XML is named by the order's access key and the PDFs by its invoice number. For
            // example, invoice 123 gives NFe_123_p1.pdf and NFe_123_p2.pdf.
            File xmlArquivo = Utilitarios.filePath("psi/xml/"+cPedido.getChave()+".xml");
            File pdfNfePage1 = Utilitarios.filePath("psi/PDF/NFe_"+cPedido.getNFe()+"_p1.pdf");
            File pdfNfePage2 = Utilitarios.filePath("psi/PDF/NFe_"+cPedido.getNFe()+"_p2.pdf");

            // The multiple-send action is used because up to three attachments go out as one list.
            Intent i =
                    new Intent(Intent.ACTION_SEND_MULTIPLE);
            String[] para = {cCliente.getEmail()};
            // The message/rfc822 type limits the chooser to apps that handle email messages.
            i.setType("message/rfc822");
            i.putExtra(Intent.EXTRA_EMAIL, para);
            i.putExtra(Intent.EXTRA_SUBJECT, "Arquivo XML NF-e Versão 4.00");
            i.putExtra(Intent.EXTRA_TEXT,
                    "\r\nEm Anexo Arquivo(s) XML e PDF " +
                            "\r\nOrigem: "+ cEmpresa.getEmpresa()+
                            "\r\nEmitida para: "+ cCliente.getNome()+
                            "\r\nNumero: " + cPedido.getNFe() +
                            "\r\nChave de acesso: " + cPedido.getChave() +
                            "\r\n\r\n\r\nE-mail enviado automaticamente pelo sistema SistemaExemplo" +
                            "\r\nwww.sistemaexemplo.example");

            ArrayList<Uri> arrayUri = new ArrayList<Uri>();

            //Obtém as informações do pacote do App atual (incluindo os providers)
            final PackageManager pm = ctx.getPackageManager();
            PackageInfo packageInfo = null;
            try {
                // GET_PROVIDERS fills packageInfo.providers, and the authority of the first
                // declared provider is used for every URI built below.
                packageInfo = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_PROVIDERS);
                //Converte o caminho do arquivo em uri através do providerInfo
                if(xmlArquivo.exists()){
                    // Each file is added only if it is present, so the list holds zero to three
                    // URIs, and the email can open with no attachment at all.
                    arrayUri.add(FileProvider.getUriForFile(ctx, packageInfo.providers[0].authority, xmlArquivo));
                }
                if(pdfNfePage1.exists()){
                    arrayUri.add(FileProvider.getUriForFile(ctx, packageInfo.providers[0].authority, pdfNfePage1));
                }
                if(pdfNfePage2.exists()){
                    arrayUri.add(FileProvider.getUriForFile(ctx, packageInfo.providers[0].authority, pdfNfePage2));
                }
            } catch (PackageManager.NameNotFoundException e) {
                // If the lookup fails, the list keeps whatever was added before the failure and
                // the chooser still opens.
                e.printStackTrace();
            }

            // CLOSE objetos de banco de dados
            cEmpresa.close();
            // Every value the intent needs has already been copied from these cursors, so they can
            // be closed before the activity starts.
            cCliente.close();

            // Any failure to start the chooser is reported to the user rather than thrown to the
            // caller.
            try {
                i.putExtra(Intent.EXTRA_STREAM, arrayUri);
                ctx.startActivity(Intent.createChooser(i, "Selecione o programa de email."));

            }catch (Exception ex){
                Utilitarios.informa(ctx, "Erro ao selecionar programa de e-mail! Motivo:" + ex);
            }
        }
        // The order cursor and the connection are closed whether or not the order was found.
        cPedido.close();
        conn.close();
    }

    public static void eviarPedido(Context ctx, int pedido){
        final BancoDados conn = new BancoDados(ctx);

        BancoDados.PedidoMestreCursor cPedido = conn.RetornarPedidoMestre(BancoDados.PedidoMestreCursor.OrdenarPor.Crescente, " WHERE ped_numero = "+pedido);
        cPedido.moveToFirst();
        if(cPedido.getCount()>0){
            BancoDados.ClientesCursor cCliente = conn.RetornarClientes(BancoDados.ClientesCursor.OrdenarPor.Crescente,
                    " WHERE Cli_cliente = " + cPedido.getCdCliente());
            cCliente.moveToFirst();

            BancoDados.MestreCursor cEmpresa = conn.RetornarMestre(BancoDados.MestreCursor.OrdenarPor.Crescente, "");
            cEmpresa.moveToFirst();

            // The single-send action is used because only the order PDF is attached.
            Intent i = new Intent(android.content.Intent.ACTION_SEND);
            String[] para = {cCliente.getEmail()};
            i.setType("message/rfc822");
            i.putExtra(Intent.EXTRA_EMAIL, para);
            i.putExtra(Intent.EXTRA_SUBJECT, "Pedido Emitido com sucesso");
            i.putExtra(Intent.EXTRA_TEXT,
                    "\r\nEm Anexo Arquivo PDF do pedido" +
                            "\r\nOrigem: "+ cEmpresa.getEmpresa()+
                            "\r\nEmitido para: "+ cCliente.getNome()+
                            "\r\nNumero: " + cPedido.getNumero() +
                            "\r\n\r\n\r\nE-mail enviado automaticamente pelo sistema SistemaExemplo" +
                            "\r\nwww.sistemaexemplo.example");
            // The read grant lets the chosen email app open the content URI. setFlags replaces any
            // flags the intent already had.
            i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // The PDF is named by order number, for example order 42 gives Pedido_42.pdf. Here the
            // URI is built without checking that the file exists.
            File pdf = Utilitarios.filePath("psi/PDF/Pedido_"+cPedido.getNumero()+".pdf");
            Uri uriPdf = null;
            //Obtém as informações do pacote do App atual (incluindo os providers)
            final PackageManager pm = ctx.getPackageManager();
            PackageInfo packageInfo = null;
            try {
                packageInfo = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_PROVIDERS);
                //Converte o caminho do arquivo em uri através do providerInfo
                uriPdf = FileProvider.getUriForFile(ctx
                        , packageInfo.providers[0].authority, pdf);
            } catch (PackageManager.NameNotFoundException e) {
                // If the lookup fails, uriPdf stays null and that null is what goes into
                // EXTRA_STREAM.
                e.printStackTrace();
            }

            // CLOSE objetos de banco de dados
            cEmpresa.close();
            cCliente.close();

            try {
                i.putExtra(Intent.EXTRA_STREAM, uriPdf);
                // The chooser title is shown to the user, and any exception, such as no app
                // matching the intent, ends in a message instead of a crash.
                ctx.startActivity(Intent.createChooser(i, "Selecione o programa de email."));


            }catch (Exception ex){
                Utilitarios.informa(ctx, "Erro ao selecionar programa de e-mail! Motivo:" + ex);
            }
        }

        // This runs on both paths, so the connection is always released after the lookup.
        cPedido.close();
        conn.close();

    }
}
