/*
 * Renders an order's electronic invoice as a receipt-style page image 576 pixels wide, previews it
 * on screen and sends it to a paired Bluetooth printer. onCreate builds page 1 and page 2 with
 * createSample, which reads the database and the static xml string. It then shows page 1 in a
 * draggable view and starts AsyncTaskImprimir. That task connects through checkBth and writes each
 * page twice. When configured, it also prints installment slips, a slip receipt and a promissory
 * note, then closes the link and passes the order number to the e-mail sender. The statics xml,
 * numeroPedido and pD are shared by the rendering code, the background task and the alerts posted
 * to the UI thread.
 */
package br.com.selnolix.forcadevendas.Print;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.Util.CreatePDF;
import br.com.selnolix.forcadevendas.Util.EnviaEmail;
import br.com.selnolix.forcadevendas.Util.Utilitarios;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Set;

public class A7 extends Activity {
    static Bitmap mBitmapBanco;
    /**
     * mBitmap1 and mBitmap2 are pages 1 and 2. mBitmap2 is null when the order has 55 or fewer
     * detail rows, because createSample returns null for an empty page.
     */
    Bitmap mBitmap1,mBitmap2,mBitmapBoleto,mBitmapPromissoria;
    Bluetooth mBth;
    DrawView mDrawing;
    public static ProgressDialog pD;
    /**
     * Must hold the invoice XML before the activity is created, since onCreate renders both pages
     * straight away and createSample reads it for the key, protocol, totals and additional text.
     */
    public static String xml;
    /**
     * Must be set before onCreate. It selects the order header, installments and detail rows in
     * createSample, the slip and promissory lookups in the task, and the order passed to the
     * e-mail sender.
     */
    public static int numeroPedido;
    int numeroNFe;
    /**
     * Scope that retornaXML searches. carregaXML replaces it, so createSample can narrow it to the
     * totals block and later restore the full document.
     */
    String xmlNode;
    /**
     * Kept as a Context for BancoDados inside createSample.
     */
    A7 essa = this;
    Bitmap mBitmapRecibo = null;
    /**
     * Passed as the last argument of every ESCP.ImageToEsc call.
     */
    Integer mDensity = 8;
    /**
     * Starts as "MPT-III" and is overwritten by checkBth with the family of the matched device.
     * Only "MPT-III" sends images through ESCP.ImageToEsc; every other value uses
     * ESCPrint.printPhoto.
     */
    String impressora = "MPT-III";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Created before the task starts, because doInBackground writes to mBth.Ostream.
        mBth = new Bluetooth();

        super.onCreate(savedInstanceState);
        // Both pages are rendered synchronously here, before the print task is started, so
        // doInBackground finds them ready. Rendering also writes one PDF per non-empty page.
        mBitmap1 = createSample(1);
        mBitmap2 = createSample(2);


        mDrawing = new DrawView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);

        setContentView(mDrawing, params);

        // Started last, after the bitmaps exist. onPreExecute opens the progress dialog that
        // checkBth's failure alerts dismiss.
        new AsyncTaskImprimir().execute();

    }

    /**
     * Returns whatever Bluetooth.Close reports. doInBackground calls it only after checkBth
     * returned true.
     */
    public boolean closeBth() {
        return mBth.Close();
    }

    /**
     * Returns true at once when already connected. Otherwise it enables Bluetooth, picks a bonded
     * printer by name and opens it. Each failure (adapter not enabled, no matching device, open
     * failed) posts an alert and returns false, and the caller then skips all printing.
     */
    public boolean checkBth() {
        if (!mBth.isConnected()) {
            if (mBth.Enable()) {
                Set<BluetoothDevice> devices = mBth.GetBondedDevices();

                String dev = null;

                // The loop never breaks, so when several known printers are bonded, the last match
                // in the set's iteration order wins and sets both dev and impressora. Some names
                // must match exactly, others only need to contain the text. Devices with a null
                // name are skipped.
                for (BluetoothDevice btd : devices) {
                    if (btd.getName() == null) {
                        continue;
                    }
                    if ("MPT-III".equals(btd.getName())) {
                        dev = btd.getAddress();
                        impressora = "MPT-III";
                    }  else if (btd.getName().contains("MTP-3")) {
                        dev = btd.getAddress();
                        impressora = "MTP-3";
                    }  else if (btd.getName().contains("MPT-3")) {
                        dev = btd.getAddress();
                        impressora = "MPT-3";
                    }  else if ("PT-80B".equals(btd.getName())) {
                            dev = btd.getAddress();
                            impressora = "PT-80B";
                    }  else if ("QR380A-CB38".equals(btd.getName())) {
                        dev = btd.getAddress();
                        impressora = "QR380A-CB38";
                    }  else if (btd.getName().contains("Leopardo")) {
                        dev = btd.getAddress();
                        impressora = "Leopardo";
                    }  else if (btd.getName().contains("RPP02N")) {
                        dev = btd.getAddress();
                        impressora = "RPP02N";
                    }
                }

                if (dev == null) {
                    // checkBth runs inside doInBackground, off the UI thread. The alert and the
                    // dismissal of pD are therefore posted with runOnUiThread, since dialogs must
                    // be touched on the UI thread.
                    new Thread() {
                        public void run() {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Alert("Não foi encontrada nenhuma impressora!\n\nFaça o pareamento com o disposivo e tente novamente.");
                                    pD.dismiss();
                                }
                            });
                        }
                    }.start();
                    return false;
                }

                // A device was found but the connection could not be opened. The same posted alert
                // path is used and the caller gets false.
                if (!mBth.Open(dev)) {
                    new Thread() {
                        public void run() {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Alert("Não foi possivel conectar ao dispositivo\nLigue ou conecte o dispositivo e tente novamente.");
                                    pD.dismiss();
                                }
                            });
                        }
                    }.start();
                    return false;
                }
            } else {
                // Enable returned false. The user is asked to switch Bluetooth on manually, and
                // nothing is printed.
                new Thread() {
                    public void run() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Alert("Nao foi possivel habilitar bluetooth, tente habilitar manualmente e tente novamente.");
                                pD.dismiss();
                            }
                        });
                    }
                }.start();

                return false;
            }
        }

        return true;
    }

    /**
     * Builds a dialog that the back button cannot cancel and that has a single OK button. Callers
     * must invoke it on the UI thread.
     */
    public void Alert(String msg) {
        AlertDialog ad = new AlertDialog.Builder(this).create();
        ad.setCancelable(false); // This blocks the 'BACK' button
        ad.setMessage(msg);
        ad.setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        ad.show();

    }

    /**
     * Draws page pagina (1 or 2) into a 576 x 4096 scratch bitmap. The page holds a receipt stub,
     * the header with the access key barcode, issuer and recipient, the first installment, the
     * item rows for that page, totals, transport and additional data. The result is then cropped
     * to the used height and saved as a PDF. Page 1 carries rows 0 to 54 and page 2 carries rows
     * from 55 on. A page with no rows returns null after closing its cursors.
     */
    public Bitmap createSample(int pagina) {

        Paint gtitle = new Paint(Color.BLACK);
        gtitle.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        gtitle.setTextSize((int) (1.2 * 32));

        Paint gT = new Paint(Color.BLACK);
        gT.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        gT.setTextSize(32);

        Paint gB = new Paint(Color.BLACK);
        gB.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        gB.setTextSize(32);

        int margE = 10;

        Paint g = new Paint(Color.BLACK);
        g.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        g.setTextSize(22);

        Paint gt = new Paint(Color.BLACK);
        gt.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        gt.setTextSize(22);

        Paint g1 = new Paint(Color.BLACK);
        g1.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        g1.setTextSize(16);

        Paint gt1 = new Paint(Color.BLACK);
        gt1.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        gt1.setTextSize(16);

        Paint gt2 = new Paint(Color.BLACK);
        gt2.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        gt2.setTextSize(18);

        Paint g2 = new Paint(Color.BLACK);
        g2.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        g2.setTextSize(18);

        Paint r = new Paint(Color.RED);
        r.setStyle(Paint.Style.STROKE);
        r.setStrokeWidth(2);

        int width = 576;
        // Fixed tall canvas to draw on; the real height is only known at the end, and the image is
        // then copied into a smaller bitmap.
        Bitmap bitmap = Bitmap.createBitmap(width, 4096, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        BancoDados bd = new BancoDados(essa);

        // Only the first master row is used; its getVendedor value is printed as the series
        // number.
        BancoDados.MestreCursor cMestre = bd.RetornarMestre(BancoDados.MestreCursor.OrdenarPor.Crescente, "");
        cMestre.moveToFirst();

        BancoDados.PedidoMestreCursor cPedido = bd.RetornarPedidoMestre(BancoDados.PedidoMestreCursor.OrdenarPor.Crescente, "WHERE Ped_numero = " + numeroPedido);
        cPedido.moveToFirst();

        // Issuer data always comes from filial code 1, and its city row supplies the city name and
        // state.
        BancoDados.FilialCursor cFilial = bd.RetornarFilial(" WHERE Fil_codigo = 1");
        cFilial.moveToFirst();

        BancoDados.CidadesCursor cCidadeFilial = bd.RetornarCidades(" WHERE Cid_codigo = " + cFilial.getCidade());
        cCidadeFilial.moveToFirst();

        int margT = 120;
        canvas.drawRect(0, margT, width, 1, r);

        canvas.drawText("RECEBEMOS DE: " + cFilial.getRazao(), margE, 22, g);
        canvas.drawText("OS PRODUTOS REFERNTE A NF-e", margE, 44, g);
        // adicionaZero(5, n) returns six characters for numbers of up to five digits, so NF 123
        // prints as "000123".
        canvas.drawText("NF " + adicionaZero(5,cPedido.getNFe()), 430, 44, g);
        canvas.drawText("SERIE " + adicionaZero(2,cMestre.getVendedor()), 430, 66, g);
        canvas.drawText("________________________________   ____/____/____", margE, 88, g);
        canvas.drawText("IDENTIFICACAO / ASSINATURA                DATA", margE, 110, g);

        canvas.drawText("DANFE SIMPLIFICADO", margE, 154, gt);
        canvas.drawText("1 - SAIDA", 430, 154, gt);
        canvas.drawText("DOCUMENTO AUXILIAR DA", margE, 176, gt);
        canvas.drawText("NF " + adicionaZero(5,cPedido.getNFe()), 430, 176, gt);
        canvas.drawText("NOTA FISCAL ELETRONICA", margE, 198, gt);
        canvas.drawText("SERIE  " + adicionaZero(2,cMestre.getVendedor()), 430, 198, gt);
        canvas.drawText("CHAVE DE ACESSO", margE, 220, gt);
        canvas.drawText("PAGINA: " + pagina, 430, 220, gt);

        // Points retornaXML at the full invoice document before reading the access key and
        // protocol.
        carregaXML(xml);

        String chavenfe = retornaXML("chNFe");

        // The chNFe value is drawn as a barcode under the header text, and the same digits are
        // printed as text at y 322.
        BarCode.drawBarCode128C(canvas, chavenfe, margE, 222, 576,80);

        canvas.drawText(chavenfe, margE, 322, g);

        canvas.drawText("PROTOCOLO: ", margE, 344, gt);
        canvas.drawText(retornaXML("nProt"), 140, 344, g);

        canvas.drawRect(0, margT + 254, width, 349, r);

        canvas.drawText("NAT OPERACAO: VENDA FORA DO ESTABELECIMENTO", margE, 371, gt);

        int limiteBoxtop = 379;
        int limiteBoxEsq = 425;

        int limiteC1 = 0;
        int limiteC2 = 200;
        int limiteC3 = 400;

        canvas.drawRect(limiteC1, limiteBoxtop, limiteC2, limiteBoxEsq, r);
        canvas.drawRect(limiteC2, limiteBoxtop, limiteC3, limiteBoxEsq, r);
        canvas.drawRect(limiteC3, limiteBoxtop, width, limiteBoxEsq, r);

        int limiteR1 = 393;
        int limiteR2 = 415;

        canvas.drawText("DATA EMISSAO", limiteC1 + 2, limiteR1, gt1);
        canvas.drawText("DATA SAIDA", limiteC2 + 2, limiteR1, gt1);
        canvas.drawText("HORA", limiteC3 + 2, limiteR1, gt1);

        canvas.drawText(Utilitarios.formataData(cPedido.getData()), limiteC1 + 2, limiteR2, g1);

        int marginPR1 = 429;
        int marginPR2 = 562;

        canvas.drawRect(0, marginPR1, width, marginPR2, r);

        canvas.drawText("EMITENTE", margE, 449, gt);

        // When tpAmb is "2", a notice without fiscal value takes the place of the issuer's name.
        if (retornaXML("tpAmb").equalsIgnoreCase("2")){
            canvas.drawText("NF-E EMITIDA EM AMBIENTE DE HOMOLOGACAO - SEM VALOR FISCAL", margE, 471, g);
        } else {
            canvas.drawText(cFilial.getRazao(), margE, 471, g);
        }


        canvas.drawText(cFilial.getEndereco() + ", " + cFilial.getNumero(), margE, 493, g);
        canvas.drawText(cCidadeFilial.getNome() + "-" + cCidadeFilial.getUf() + " | " + cFilial.getBairro(), margE, 515, g);
        // Removes dashes, spaces and parentheses from the phone number before printing it.
        canvas.drawText("CEP " + cFilial.getCep() + "   TEL " + cFilial.getFone().replace("-", "").replace(" ", "").replace("(", "").replace(")", ""), margE, 537, g);
        canvas.drawText("CNPJ " + cFilial.getCnpj() + "   IE " + cFilial.getIe(), margE, 559, g);


        // DADOS DO CLIENTE
        BancoDados.ClientesCursor cCli = bd.RetornarClientes(BancoDados.ClientesCursor.OrdenarPor.Crescente, "WHERE Cli_cliente = " + cPedido.getCdCliente());
        cCli.moveToFirst();

        BancoDados.CidadesCursor cCid = bd.RetornarCidades("WHERE Cid_codigo = " + cCli.getCdCidade());
        cCid.moveToFirst();

        BancoDados.CondicaoCursor cCond = bd.RetornarCondicao(BancoDados.CondicaoCursor.OrdenarPor.Crescente, "WHERE Cond_codigo = " + cPedido.getCondicao());
        cCond.moveToFirst();

        int marginCR1 = 566;
        int marginCR2 = 700;


        canvas.drawRect(0, marginCR1, width, marginCR2, r);

        canvas.drawText("DESTINATARIO", margE, 585, gt);
        canvas.drawText(cCli.getNome() + " (" + cCli.getCliente() + ")", margE, 607, g);
        canvas.drawText(cCli.getEndereco(), margE, 629, g);
        // optante and uf are kept for each item row: uf chooses the CFOP text, and both filter the
        // tax-situation lookup when the issuer is not flagged "S".
        String optante = cCli.getSimples();
        String uf = cCid.getUf();
        canvas.drawText(cCid.getNome() + "-" + cCid.getUf() + " | " + cCli.getBairro(), margE, 651, g);
        canvas.drawText("CEP " + cCli.getCep() + "   TEL " + cCli.getTelefone(), margE, 673, g);

        String identificacao = cCli.getCnpj();

        // A 14-character document number is labelled CNPJ and followed by the IE. Any other length
        // is labelled CPF.
        if (identificacao.length() == 14) {
            identificacao = "CNPJ " + cCli.getCnpj() + "   IE " + cCli.getIe();
        }else{
            identificacao = "CPF " + cCli.getCnpj();
        }

        canvas.drawText(identificacao, margE, 695, g);

        int marginFAR = 704;
        int larguraAF = 749;

        canvas.drawRect(0, marginFAR, width, larguraAF, r);
        canvas.drawText("FATURA/DUPLICATA", margE, 724, gt);

        BancoDados.ParcelasCursor cParcelas = bd.RetornarParcelas(BancoDados.ParcelasCursor.OrdenarPor.Crescente," WHERE Par_pedido = "+ numeroPedido);
        cParcelas.moveToFirst();

        // Only the first installment row is printed (due date, bank number and value formatted as
        // ####0.00). With no installments, the payment condition's term text is printed.
        if (cParcelas.getCount() > 0){

            String Br = "####0.00";
            NumberFormat nf1 = new DecimalFormat(Br);

            canvas.drawText(Utilitarios.formataData(cParcelas.getVencimento()) + "    -    " + cParcelas.getNossoNumero() + "    -    " + nf1.format(cParcelas.getValor()), margE, 746, g);
        }   else {
            canvas.drawText(cCond.getPrazo(), margE, 746, g);
        }

        canvas.drawText("DADOS DO PRODUTO/SERVICO", 0, 768, gt);

        int marginPR11 = 772;
        int marginPR22 = 790;

        int limiteDesc1 = 75;
        int limiteDesc2 = 515;

        canvas.drawRect(0, marginPR11, limiteDesc1, marginPR22, r);
        canvas.drawRect(limiteDesc1, marginPR11, limiteDesc2, marginPR22, r);
        canvas.drawRect(limiteDesc2, marginPR11, width,marginPR22, r);

        int limiteDesc3 = 788;

        canvas.drawText("CODIGO", limiteC1 + 2, limiteDesc3, gt1);
        canvas.drawText("DESCRICAO", limiteDesc1 + 3, limiteDesc3, gt1);
        canvas.drawText("CFOP", limiteDesc2 + 3, limiteDesc3, gt1);

        int limiteDet1 = 790;
        int limiteDet2 = 810;
        int c1 = 110;
        int c2 = 200;
        int c3 = 260;
        int c4 = 360;
        int c5 = 470;


        canvas.drawRect(limiteC1, limiteDet1, c1, limiteDet2, r);
        canvas.drawRect(c1, limiteDet1, c2, limiteDet2, r);
        canvas.drawRect(c2, limiteDet1, c3, limiteDet2, r);
        canvas.drawRect(c3, limiteDet1, c4, limiteDet2, r);
        canvas.drawRect(c4, limiteDet1, c5, limiteDet2, r);
        canvas.drawRect(c5, limiteDet1, width, limiteDet2, r);

        int limiteDet3 = 808;
        int calc1 = c1 + 3;
        int calc2 = c2 + 3;
        int calc3 = c3 + 3;
        int calc4 = c4 + 3;
        int calc5 = c5 + 3;

        canvas.drawText("NCM", limiteC1 + 2, limiteDet3, gt1);
        canvas.drawText("CST", calc1, limiteDet3, gt1);
        canvas.drawText("UN", calc2, limiteDet3, gt1);
        canvas.drawText("QTD", calc3, limiteDet3, gt1);
        canvas.drawText("VL. UNIT", calc4, limiteDet3, gt1);
        canvas.drawText("VL. TOTAL", calc5, limiteDet3, gt1);

        // Quantities and prices use grouping and two decimals, for example 1234.5 prints as
        // "1,234.50" in a locale with those separators.
        String Br = "#,##0.00";
        NumberFormat formatador = new DecimalFormat(Br);

        BancoDados.PedidoDetalheCursor cPedidoDet = bd.RetornarPedidoDetalhe(BancoDados.PedidoDetalheCursor.OrdenarPor.Crescente, "WHERE Ped_numero = " + cPedido.getNumero());
        cPedidoDet.moveToFirst();

        double qtdeItem = 0;
        double qtdeProd = 0;

        // soma is the running text baseline. It starts at 808, the bottom of the column header
        // row, and each item row adds 22 twice, once per text line.
        int soma = 808;
        int limiteCod = 2;
        int limitePrix = 22;
        int limitePrix2 = 20;
        int limiteSpace = 2;

        // With detail rows, qtdeItem first holds the exclusive upper index of the rows for this
        // page.
        if (cPedidoDet.getCount() > 0) {

            int classeI = 0;
            qtdeItem = cPedidoDet.getCount();

            // page 2 continues after the first 55 items
            if (pagina == 2) {
                // Page 2 starts at row 55, and page 1 caps the upper index at 55. With 70 rows,
                // page 1 draws rows 0 to 54 and page 2 draws rows 55 to 69.
                classeI = 55;

            }

            if (pagina == 1) {

                if (cPedidoDet.getCount() > 55) {
                    qtdeItem = 55;
                }
            }

            int classeF = 0;

            // Counts the rows on this page without drawing anything. With 70 rows this gives 55
            // for page 1 and 15 for page 2.
            for (int i = classeI; i < qtdeItem; i++) {
                classeF += 1;
            }

            int limiteDesc = 77;
            int limiteCFOP = 517;

            // lNcm starts at 808 plus 24 per row and gains another 20 per row in the loop, ending
            // at 808 plus 44 per row. That equals soma after the loop; with 15 rows both reach
            // 1468.
            int lNcm = 808 + (classeF * 24);

            int qtdeNcmCst = 0;

            if (pagina == 1){
                classeI = 0;
            }

            for (int i = classeI; i < qtdeItem; i++) {

                // Each row also queries the products table for its product code.
                cPedidoDet.moveToPosition(i);

                // PEGA OS PRODUTOS

                BancoDados.ProdutosCursor cProd = bd.RetornarProdutos(BancoDados.ProdutosCursor.OrdenarPor.Crescente, "WHERE Pro_produto = " + cPedidoDet.getCdProduto());
                cProd.moveToFirst();

                soma += limitePrix;

                // The code column shows the estruturado value when it is present and not "N".
                // Otherwise it shows the numeric product code.
                if ((cProd.getEstruturado() != null)&&(!cProd.getEstruturado().equalsIgnoreCase("N"))){
                    canvas.drawText(""+cProd.getEstruturado(), limiteCod, soma, gt2);
                } else {
                    canvas.drawText(""+cPedidoDet.getCdProduto(), limiteCod, soma, gt2);
                }

                // Descriptions longer than 40 characters are cut to their first 40 so they stay
                // within the description column.
                if (cProd.getDescricao().length() <= 40) {
                    canvas.drawText(cProd.getDescricao(), limiteDesc, soma, gt2);
                } else {
                    canvas.drawText(cProd.getDescricao().substring(0, 40), limiteDesc, soma, gt2);
                }

                // CFOP text depends on two things: whether the product's industria field is
                // non-blank (5103 or 6103 versus 5104 or 6104), and whether the client's state is
                // RS (the 5xxx codes) or another state (the 6xxx codes).
                if (!cProd.getIndustria().trim().equalsIgnoreCase("")){
                    if (uf.equalsIgnoreCase("RS")){
                        canvas.drawText("5103", limiteCFOP, soma, gt2);
                    }  else {
                        canvas.drawText("6103", limiteCFOP, soma, gt2);
                    }
                } else {
                    if (uf.equalsIgnoreCase("RS")){
                        canvas.drawText("5104", limiteCFOP, soma, gt2);
                    }  else {
                        canvas.drawText("6104", limiteCFOP, soma, gt2);
                    }
                }

                soma += limitePrix;

                canvas.drawText(""+cProd.getNcm(), limiteCod, soma, gt2);

                // When the issuer is flagged "S", the CST is built from the product's comercio
                // string. Character 0 is kept, and characters 1 to 2 pick the suffix. For example,
                // comercio "020" with getIcmSimples 0 prints "0103". The same value with
                // getIcmSimples above 0 prints "0101" for a client whose CNPJ has 14 characters
                // and whose IE is set, and "0102" otherwise. A comercio ending in a pair none of
                // the branches lists prints nothing. comercio needs at least three characters.
                if (cFilial.getSimples().equalsIgnoreCase("S")){
                    if ((cMestre.getIcmSimples() == 0) && ((cProd.getComercio().substring(1,3).equalsIgnoreCase("00") || cProd.getComercio().substring(1,3).equalsIgnoreCase("20") ||
                            cProd.getComercio().substring(1,3).equalsIgnoreCase("51") || cProd.getComercio().substring(1,3).equalsIgnoreCase("30")
                            || cProd.getComercio().substring(1,3).equalsIgnoreCase("40") || cProd.getComercio().substring(1,3).equalsIgnoreCase("41")))) {
                        canvas.drawText(cProd.getComercio().substring(0,1)+"103", 112, soma, gt2);
                    } else  if (((cCli.getCnpj().trim().length() == 14) && (cCli.getIe().trim().length() > 0)) && (cMestre.getIcmSimples()> 0.00) && ((cProd.getComercio().substring(1,3).equalsIgnoreCase("00") || cProd.getComercio().substring(1,3).equalsIgnoreCase("20") ||
                            cProd.getComercio().substring(1,3).equalsIgnoreCase("51")))){
                        canvas.drawText(cProd.getComercio().substring(0,1)+"101", 112, soma, gt2);
                    } else  if (((cProd.getComercio().substring(1,3).equalsIgnoreCase("00") || cProd.getComercio().substring(1,3).equalsIgnoreCase("20") ||
                            cProd.getComercio().substring(1,3).equalsIgnoreCase("51")))){
                        canvas.drawText(cProd.getComercio().substring(0,1)+"102", 112, soma, gt2);
                    } else  if (cProd.getComercio().substring(1,3).equalsIgnoreCase("60")){
                        canvas.drawText(cProd.getComercio().substring(0,1)+"500", 112, soma, gt2);
                    } else  if (cProd.getComercio().substring(1,3).equalsIgnoreCase("10")){
                        canvas.drawText(cProd.getComercio().substring(0,1)+"201", 112, soma, gt2);
                    }

                } else {
                    // Otherwise the CST comes from the tax-situation table, matched by client
                    // state, client simples flag and product. When no row matches, the raw
                    // comercio value is printed.
                    BancoDados.ProdutoTributacaoCursor cProdT = bd.RetornarProdutoTributacao(BancoDados.ProdutoTributacaoCursor.OrdenarPor.Crescente, " WHERE Sit_cd_estado = '"+uf+"' AND Sit_indicador = '"+optante+"' AND Sit_cd_produto = " + cProd.getProduto());
                    cProdT.moveToFirst();

                    if (cProdT.getCount() > 0){

                        canvas.drawText(cProdT.getCst(), 112, soma, gt2);

                    } else {

                        canvas.drawText(cProd.getComercio(), 112, soma, gt2);
                    }

                    cProdT.close();
                }

                canvas.drawText(cProd.getUnidade(), 202, soma, gt2);

                canvas.drawText(formatador.format(cPedidoDet.getQuantidade()), 262, soma, gt2);
                canvas.drawText(formatador.format(cPedidoDet.getPreco()), 362, soma, gt2);
                // The line total is computed here as price times quantity; it is not read from the
                // XML.
                canvas.drawText(formatador.format(cPedidoDet.getPreco() * cPedidoDet.getQuantidade()), 472, soma, gt2);

                canvas.drawText("_____________________________________________", limiteSpace, soma + 2, gt);

                lNcm += limitePrix2;

                // qtdeNcmCst counts the rows actually drawn, and qtdeProd sums their quantities;
                // both feed the additional-data text.
                qtdeNcmCst +=  1;

                qtdeProd += cPedidoDet.getQuantidade();

                cProd.close();
            }

            // Moves the baseline below the last item row, which lNcm tracks as explained above.
            soma = lNcm;

            qtdeItem = qtdeNcmCst;

            cPedidoDet.close();

            // With no rows on this page, the method returns null. This happens for page 2 when the
            // order has 55 rows or fewer, and it is what leaves mBitmap2 null so that only one
            // page is shown and printed.
            if (qtdeNcmCst == 0){
                cPedido.close();
                cMestre.close();
                cFilial.close();
                cCidadeFilial.close();
                cCli.close();
                cCid.close();
                cCond.close();
                cParcelas.close();
                bd.close();
                return null;
            }

        } else {

            // With no detail rows at all, both counts are zero and the baseline restarts at 0.
            qtdeItem = 0;
            qtdeProd = 0;
            soma = 0;

        }

        // CALCULO DO IMPOSTO

        soma += limitePrix2;

        canvas.drawText("CALCULO DO IMPOSTO", 0, soma, gt);

        soma += limitePrix2;

        canvas.drawText("B CALC ICM", limiteCod, soma, gt2);

        int margCal1 = 146;

        canvas.drawText("VL TOT ICM", margCal1, soma, gt2);

        int margCal2 = 290;

        canvas.drawText("VL TOT IPI", margCal2, soma, gt2);

        int margCal3 = 434;

        canvas.drawText("VL TOT PROD.", margCal3, soma, gt2);

        // Each value row grows the baseline by 26. Values sit 3 pixels above the row bottom, and
        // the boxes start 42 pixels up so they also enclose the label line drawn just before.
        soma += 26;
        int limiteCal = soma - 3;
        int limiteCal1 = soma - 42;

        // Narrows xmlNode to the contents of the total element, so the following tags are read
        // only from inside the totals block.
        carregaXML(retornaXML("total"));

        canvas.drawText(retornaXML("vBC"), limiteCod, limiteCal, g2);
        canvas.drawText(retornaXML("vICMS"), margCal1, limiteCal, g2);
        canvas.drawText(retornaXML("vIPI"), margCal2, limiteCal, g2);
        canvas.drawText(retornaXML("vProd"), margCal3, limiteCal, g2);

        int up = 0;
        int lg1 = 0;
        int lg2 = 144;
        int lg3 = 288;
        int lg4 = 432;

        canvas.drawRect(lg1, limiteCal1, lg2, soma, r);
        canvas.drawRect(lg2, limiteCal1, lg3, soma, r);
        canvas.drawRect(lg3, limiteCal1, lg4,soma, r);
        canvas.drawRect(lg4, limiteCal1, width,soma, r);

        soma += 16;

        canvas.drawText("B CAL ICMS ST", limiteCod, soma, gt2);
        canvas.drawText("VL ICMS SUBST", margCal1, soma, gt2);
        canvas.drawText("DESCONTO", margCal2, soma, gt2);
        canvas.drawText("VL TOT NF", margCal3, soma, gt2);

        soma += 26;
        int classeNF = soma - 3;
        int classeNF1 = soma - 42;

        canvas.drawText(retornaXML("vBCST"), limiteCod, classeNF, g2);
        canvas.drawText(retornaXML("vST"), margCal1, classeNF, g2);
        canvas.drawText(retornaXML("vDesc"), margCal2, classeNF, g2);
        canvas.drawText(retornaXML("vNF"), margCal3, classeNF, g2);

        canvas.drawRect(lg1, classeNF1, lg2, soma, r);
        canvas.drawRect(lg2, classeNF1, lg3, soma, r);
        canvas.drawRect(lg3, classeNF1, lg4,soma, r);
        canvas.drawRect(lg4, classeNF1, width,soma, r);

        soma += limitePrix2;

        canvas.drawText("TRANSPORTADOR / VOLUMES TRANSPORTADOS", lg1, soma, gt);

        soma += limitePrix2;

        canvas.drawText("FRETE", limiteCod, soma, gt2);

        // Splits the width into thirds: 576 / 3 = 192, so the weight labels start at 194 and 386
        // and the boxes at 0, 192 and 384.
        int meia = width / 3;
        int peso1 = meia + limiteCod;

        canvas.drawText("PESO BRUTO", peso1, soma, gt2);

        int peso2 = peso1 + meia;

        canvas.drawText("PESO LIQUIDO", peso2, soma, gt2);

        soma += 26;

        int pesB = soma - 3;
        int pesls = soma - 42;

        canvas.drawText("EMITENTE", limiteCod, pesB, g2);
        // The weights are printed as the fixed text "00,00" and are not read from the XML.
        canvas.drawText("00,00", peso1, pesB, g2);
        canvas.drawText("00,00", peso2, pesB, g2);

        canvas.drawRect(up, pesls, meia, soma, r);
        canvas.drawRect(meia, pesls, meia * 2,soma, r);
        canvas.drawRect(meia * 2, pesls, width,soma, r);

        soma += limitePrix2;

        canvas.drawText("DADOS ADICIONAIS", lg1, soma, gt);

        // Reserves a 120-pixel-tall box for the additional data. The footer line is drawn 25
        // pixels below the box bottom, and soma is then moved back up to just under the header to
        // start the text lines.
        soma += 122;
        int limitPixelPrix = soma;

        int centeDr = margE * 14;

        canvas.drawText("Desenvolido por Empresa Exemplo: www.empresa.example", centeDr, soma + 25, gt1);

        soma -= 120;

        canvas.drawRect(lg1,soma, width, limitPixelPrix, r);

        // Restores the full document so infCpl is searched across the whole invoice, not just the
        // totals block.
        carregaXML(xml);

        int linha2 = 72;
        int linha3 = linha2 * 2;
        int linha4 = linha2 * 3;
        int linha5 = linha2 * 4;

        int salto = 18;

        // Combines infCpl with the summed quantity and the row count of this page. Both are
        // doubles, so they print like "12.0".
        String desvioLDet = ""+retornaXML("infCpl") + " Qtde iten(s): "+qtdeProd + " Qtde produto(s): " + qtdeItem;

        soma += salto;

        // break the additional data text into lines of 72 characters
        if (desvioLDet.length() <= linha2) {
            canvas.drawText(desvioLDet, lg1, soma, g1);
        } else {
            if ((desvioLDet.length() >= linha2) && (desvioLDet.length() <= linha3)) {
                canvas.drawText(desvioLDet.substring(0, linha2), lg1, soma, g1);
                soma += salto;
                canvas.drawText(desvioLDet.substring(linha2, desvioLDet.length()), lg1, soma, g1);
            } else if ((desvioLDet.length() >= linha3) && (desvioLDet.length() <= linha4)) {
                canvas.drawText(desvioLDet.substring(0, linha2), lg1, soma, g1);
                soma += salto;
                canvas.drawText(desvioLDet.substring(linha2, linha3), lg1, soma, g1);
                soma += salto;
                canvas.drawText(desvioLDet.substring(linha3, desvioLDet.length()), lg1, soma, g1);
            } else if ((desvioLDet.length() >= linha4) && (desvioLDet.length() <= linha5)) {
                canvas.drawText(desvioLDet.substring(0, linha2), lg1, soma, g1);
                soma += salto;
                canvas.drawText(desvioLDet.substring(linha2, linha3), lg1, soma, g1);
                soma += salto;
                canvas.drawText(desvioLDet.substring(linha3, linha4), lg1, soma, g1);
                soma += salto;
                canvas.drawText(desvioLDet.substring(linha4, desvioLDet.length()), lg1, soma, g1);
            } else if (desvioLDet.length() >= linha5 ) {
                canvas.drawText(desvioLDet.substring(0, linha2), lg1, soma, g1);
                soma += salto;
                canvas.drawText(desvioLDet.substring(linha2, linha3), lg1, soma, g1);
                soma += salto;
                canvas.drawText(desvioLDet.substring(linha3, linha4), lg1, soma, g1);
                soma += salto;
                canvas.drawText(desvioLDet.substring(linha4, linha5), lg1, soma, g1);
                soma += salto;
                canvas.drawText(desvioLDet.substring(linha5, desvioLDet.length()), lg1, soma, g1);
            }

        }

        int finalHome = (32 + soma);
        // Rounds up to a multiple of 64 past the content plus 120. For example, soma 1900 gives
        // finalHome 1932, then (2052 / 64 + 1) * 64 = 33 * 64 = 2112 pixels.
        int totalFinalHome = ((int) ((finalHome + 120) / 64) + 1) * 64;

        Bitmap ajustaBmp = Bitmap.createBitmap(bitmap.getWidth(), totalFinalHome, Bitmap.Config.RGB_565);
        Canvas ajusta = new Canvas(ajustaBmp);
        // Copies the top of the scratch bitmap into the shorter one; content below the new height
        // is dropped.
        ajusta.drawBitmap(bitmap, 0, 0, r);

        CreatePDF cp = new CreatePDF();
        // The PDF name carries the NF number and the page, for example "NFe_123_p2".
        cp.generatePdf(this, ajustaBmp, "NFe_"+cPedido.getNFe()+"_p"+pagina);

        // All header cursors and the database are closed only after the last read from them above.
        cPedido.close();
        cMestre.close();
        cFilial.close();
        cCidadeFilial.close();
        cCli.close();
        cCid.close();
        cCond.close();
        cParcelas.close();
        bd.close();

        return ajustaBmp;
    }

    /**
     * Runs the Bluetooth printing off the UI thread. The progress dialog is shown before it starts
     * and dismissed in onPostExecute, whether or not printing happened.
     */
    private class AsyncTaskImprimir extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stored in the static pD so checkBth's posted alerts can dismiss it.
            pD = ProgressDialog.show(A7.this, "Aguarde... ", "Imprimindo NF-e");
        }

        protected String doInBackground(String... query) {

            // When checkBth fails, nothing is printed and closeBth is skipped, but onPostExecute
            // still runs.
            if (checkBth()) {

                if (mBitmap1 != null) {

                        // Prints two copies: each pass sends page 1 and then page 2 when it
                        // exists.
                        for (int i = 0; i < 2; i++) {

                            if (impressora.equalsIgnoreCase("MPT-III")){
                                ESCP.ImageToEsc(mBitmap1, mBth.Ostream, 8, mDensity);

                                if (mBitmap2 != null) {
                                    ESCP.ImageToEsc(mBitmap2, mBth.Ostream, 8, mDensity);
                                }
                            } else {
                                new ESCPrint(mBth.Ostream).printPhoto(mBitmap1);
                                if (mBitmap2 != null) {
                                    new ESCPrint(mBth.Ostream).printPhoto(mBitmap2);
                                }
                            }

                    }

                    BancoDados bd = new BancoDados(A7.this);

                    BancoDados.PedidoMestreCursor cPedido = bd.RetornarPedidoMestre(BancoDados.PedidoMestreCursor.OrdenarPor.Crescente, "WHERE Ped_numero = " + numeroPedido);
                    cPedido.moveToFirst();

                    BancoDados.ConfiguracoesCursor cConf = bd.RetornarConfiguracoes(BancoDados.ConfiguracoesCursor.OrdenarPor.Crescente,"");
                    cConf.moveToFirst();

                    // Takes the first character of the print-slip setting, or 'N' when it is null.
                    // Only 'S' enables the slip, receipt and promissory printing below.
                    char bol = cConf.getImprimirBoleto() != null ? cConf.getImprimirBoleto().charAt(0) : 'N';

                    cConf.close();

                    if (bol == 'S') {

                        // Installment slips and their receipt are printed only when the order's
                        // payment form is 41 or 748.
                        if ((cPedido.getForma() == 41) || (cPedido.getForma() == 748)) {

                            numeroNFe = cPedido.getNFe();

                            BancoDados.ParcelasCursor cParcelas = bd.RetornarParcelas(BancoDados.ParcelasCursor.OrdenarPor.Crescente, " WHERE Par_pedido = " + numeroPedido);
                            cParcelas.moveToFirst();

                            int nparcelas = cParcelas.getCount();

                            // Renders and prints one slip per installment row, passing that row's
                            // order and installment numbers along with the total installment
                            // count. A null image is skipped.
                            for (int i = 0; i < cParcelas.getCount(); i++) {
                                cParcelas.moveToPosition(i);
                                mBitmapBoleto = CBoleto.createSampleBoleto(A7.this, cParcelas.getPedido(), cPedido.getForma(), cParcelas.getParcela(), nparcelas);
                                if (mBitmapBoleto != null) {

                                    if (impressora.equalsIgnoreCase("MPT-III")){
                                        ESCP.ImageToEsc(mBitmapBoleto, mBth.Ostream, 8, mDensity);
                                    } else {
                                        new ESCPrint(mBth.Ostream).printPhoto(mBitmapBoleto);
                                    }

                                }
                            }

                            cParcelas.close();

                            // A single receipt for the order follows the slips. A null image is
                            // skipped.
                            mBitmapRecibo = CRBoleto.createSampleReciboBoleto(A7.this, numeroPedido);
                            if (mBitmapRecibo != null) {

                                if (impressora.equalsIgnoreCase("MPT-III")){
                                    ESCP.ImageToEsc(mBitmapRecibo, mBth.Ostream, 8, mDensity);
                                } else {
                                    new ESCPrint(mBth.Ostream).printPhoto(mBitmapRecibo);
                                }

                            }
                        }


                        // The promissory note is printed for payment types VALE or PROMISSORIA. It
                        // sits inside the 'S' branch, so the setting also controls it.
                        if ((cPedido.getPagamento().equalsIgnoreCase("VALE")) || (cPedido.getPagamento().equalsIgnoreCase("PROMISSORIA"))) {

                            // The client, order number and value are placed in static fields of
                            // A7Promissoria before its render call.
                            A7Promissoria.cdCliente = cPedido.getCdCliente();
                            A7Promissoria.pedido = cPedido.getNumero();
                            A7Promissoria.valor = cPedido.getValor();

                            mBitmapPromissoria = A7Promissoria.createSamplePromissoria(A7.this);

                            if (mBitmapPromissoria != null) {

                                if (impressora.equalsIgnoreCase("MPT-III")){
                                    ESCP.ImageToEsc(mBitmapPromissoria, mBth.Ostream, 8, mDensity);
                                } else {
                                    new ESCPrint(mBth.Ostream).printPhoto(mBitmapPromissoria);
                                }

                            }
                        }

                        cPedido.close();

                        bd.close();

                    } else {
                        cPedido.close();
                        bd.close();
                    }

                }

                // Closed after everything is sent, including the case where mBitmap1 was null and
                // nothing was written.
                closeBth();
            }

            return "";

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismisses the dialog after the print attempt. The e-mail is then sent whether
            // printing succeeded or not.
            pD.dismiss();

            EnviaEmail.eviarNota(A7.this, numeroPedido);

        }
    }

    /**
     * Shows page 1 and lets the user drag it around. X and Y are the draw offset, iX and iY are
     * the finger position relative to that offset, and move is true only while a finger is down.
     */
    private class DrawView extends View {
        private boolean move = false;
        private int X = 0;
        private int Y = 0;
        private int iX = 0;
        private int iY = 0;

        public DrawView(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            boolean btn = false;

            int pointerId;
            int action = event.getActionMasked();

            pointerId = event.getActionIndex();

            switch (action) {
                case MotionEvent.ACTION_MOVE: {
                    btn = true;

                    final int pointerCount = event.getPointerCount();

                    for (int i = 0; i < pointerCount; i++) {
                        int id = event.getPointerId(i);
                        int x = (int) event.getX(i);
                        int y = (int) event.getY(i);

                        // Every pointer is processed in turn, so with several fingers the last
                        // pointer's position sets the offset.
                        if (move) {
                            X = x - iX;
                            Y = y - iY;
                        }

                    }

                    invalidate();

                    break;
                }
                case MotionEvent.ACTION_DOWN: {
                    btn = true;
                    pointerId = 0;

                    int x = (int) event.getX(pointerId);
                    int y = (int) event.getY(pointerId);

                    // Anchoring the touch relative to the current offset keeps the image from
                    // jumping. For example, with X at 30, a touch at x 50 sets iX to 20, and
                    // moving to 40 then gives X = 20.
                    iX = x - X;
                    iY = y - Y;

                    invalidate();

                    move = true;

                    break;
                }
                case MotionEvent.ACTION_POINTER_DOWN: {
                    btn = true;

                    // pointerId here is the action index of the finger that just went down, so the
                    // drag re-anchors on that finger.
                    int x = (int) event.getX(pointerId);
                    int y = (int) event.getY(pointerId);

                    iX = x - X;
                    iY = y - Y;

                    invalidate();

                    move = true;

                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    btn = true;

                    move = false;

                    event.getPointerId(pointerId);

                    invalidate();

                    break;
                }
                case MotionEvent.ACTION_UP: {
                    btn = true;
                    move = false;

                    invalidate();

                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    btn = true;
                    move = false;

                    break;
                }
            }

            // Reports the event as handled for every listed action, so the view keeps receiving
            // the rest of the gesture.
            return super.onTouchEvent(event) || btn;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (mBitmap1 != null) {
                Paint paint = new Paint();
                paint.setColor(Color.BLACK);
                canvas.drawBitmap(mBitmap1, X, Y, paint);
            }
        }

    }

    public void carregaXML(String n){
        xmlNode = n;
    }

    /**
     * Returns the text between the last opening tag and the last closing tag for sTag in xmlNode.
     * For "<a><vNF>10.00</vNF></a>" and vNF, the opening tag is at 3, so ini is 3 + 3 + 2 = 8 and
     * fim is 13, giving "10.00". A missing tag makes fim -1, which is below ini, so "" is
     * returned. Only opening tags written without attributes are found.
     */
    public String retornaXML(String sTag){
        int ini = xmlNode.lastIndexOf("<" + sTag +">") + sTag.length() + 2;
        int fim = xmlNode.lastIndexOf("</" + sTag +">");

        if (fim < ini) {
            return "";
        }

        return xmlNode.substring(ini, fim);
    }

    /**
     * Prepends zeros until the zero count plus the digit count exceeds tamanho, so the result is
     * tamanho + 1 characters long when the number fits. For example, tamanho 5 and 123 give
     * "000123", and tamanho 2 and 1 give "001". A number longer than tamanho gets no zeros.
     */
    public String adicionaZero (int tamanho, int conteudo){
        String retorno = "";
        String c = "" + conteudo;

        while (retorno.length() + c.length() <= tamanho) {
            retorno = retorno + "0";
        }

        return retorno + c;

    }
}
