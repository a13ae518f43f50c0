/*
 * Prints the app's orders, promissory notes, boletos, receipts and DANFE pages under Robolectric
 * and inspects exactly what reaches the printer. The @Before fills the database with one client
 * and order 100, which has 56 items and two instalments. Each test then pairs a fake Bluetooth
 * device, sets the print screen's static inputs, starts the screen and parses the bytes written to
 * a Papel to count printed images. AsyncTasks run inline, so print jobs finish during setup or the
 * click. Two shadows stand in for engines Robolectric lacks: a WebView print adapter that echoes
 * the loaded page, and a PdfDocument writer that emits a bare PDF listing page sizes.
 */
package br.com.selnolix.forcadevendas.Print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.util.Base64;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import br.com.selnolix.forcadevendas.Activitys.ActImpressao;
import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.R;
import br.com.selnolix.forcadevendas.Util.Utilitarios;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

/**
 * The printing jobs. The paired printer is Robolectric's Bluetooth stand-in: a bonded device with
 * a printer's name, whose socket output stream is collected here as the "paper".
 */
@RunWith(RobolectricTestRunner.class)
public class ImpressaoTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * A minimal processed NF-e fed to the DANFE screen; its 5600.00 totals match order 100's
     * value.
     */
    static final String XML = "<nfeProc><NFe><infNFe><total><ICMSTot><vBC>0.00</vBC><vICMS>0.00</vICMS><vIPI>0.00</vIPI>"
            + "<vProd>5600.00</vProd><vBCST>0.00</vBCST><vST>0.00</vST><vDesc>0.00</vDesc><vNF>5600.00</vNF></ICMSTot></total>"
            + "<infAdic><infCpl>DOCUMENTO EMITIDO EM TESTE</infCpl></infAdic></infNFe></NFe><protNFe><infProt><tpAmb>2</tpAmb>"
            + "<chNFe>43260312345678000199550010000000551000000550</chNFe><nProt>143260000000001</nProt></infProt></protNFe></nfeProc>";

    /** What reaches the printer's socket. */
    static class Papel extends PipedOutputStream {
        /**
         * Every byte the app sends, in order; tests read it after the job with toByteArray.
         */
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        /**
         * Both writes are overridden, so the piped stream is never connected and no reader thread
         * is needed; writing never blocks or fails.
         */
        @Override
        public void write(int b) {
            bytes.write(b);
        }

        @Override
        public void write(byte[] b, int off, int len) {
            bytes.write(b, off, len);
        }
    }

    /** The WebView's print engine: its "PDF" is the page that the screen loaded. */
    @Implements(WebView.class)
    public static class WebViewQueImprime extends ShadowWebView {
        @Implementation
        protected PrintDocumentAdapter createPrintDocumentAdapter(String nome) {
            // Decodes the page the screen loaded with loadData in base64, so the printed "PDF" is
            // that HTML itself; this is why the email test can find the client's name in the
            // attachment.
            final byte[] pagina = Base64.decode(getLastLoadData().data, Base64.DEFAULT);
            return new PrintDocumentAdapter() {
                @Override
                public void onLayout(PrintAttributes a, PrintAttributes b, CancellationSignal s, LayoutResultCallback c, Bundle e) {
                    // Layout always finishes at once, reporting the content as changed.
                    c.onLayoutFinished(new PrintDocumentInfo.Builder(nome).build(), true);
                }

                @Override
                public void onWrite(PageRange[] p, ParcelFileDescriptor arquivo, CancellationSignal s, WriteResultCallback c) {
                    try (FileOutputStream saida = new FileOutputStream(arquivo.getFileDescriptor())) {
                        saida.write(pagina);
                    } catch (Exception e) {
                        c.onWriteFailed(e.toString());
                        return;
                    }
                    c.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                }
            };
        }
    }

    /**
     * The PDF engine, which Robolectric's legacy graphics lack: each finished page becomes a page of
     * the page's size in a bare PDF.
     */
    @Implements(PdfDocument.class)
    public static class PdfSimples {
        /**
         * The PdfDocument being shadowed; its finished pages give the sizes to write.
         */
        @RealObject
        PdfDocument real;
        @Implementation
        protected long nativeCreateDocument() {
            return 1;
        }

        /**
         * Hands back a legacy raster canvas handle, so a page's Canvas can be built and drawn on;
         * the drawing itself is not kept.
         */
        @Implementation
        protected static long nativeStartPage(long doc, int w, int h, int l, int t, int r, int b) {
            // A canvas of the legacy graphics, for the page to draw on.
            return ReflectionHelpers.callStaticMethod(Canvas.class, "nInitRaster", ClassParameter.from(long.class, 0L));
        }

        /**
         * Writes one Page entry per finished page. For example, two pages of 576 by 1200 give
         * /Count 2 and two entries with /MediaBox [0 0 576 1200], the text the DANFE test searches
         * for.
         */
        @Implementation
        protected void nativeWriteTo(long doc, OutputStream saida, byte[] bloco) throws IOException {
            StringBuilder paginas = new StringBuilder();
            for (PdfDocument.PageInfo info : real.getPages()) {
                paginas.append(" << /Type /Page /MediaBox [0 0 ").append(info.getPageWidth()).append(' ')
                        .append(info.getPageHeight()).append("] >>");
            }
            saida.write(("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages << /Type /Pages /Count " + real.getPages().size()
                    + " /Kids [" + paginas + " ] >> >> endobj\ntrailer << /Root 1 0 R >>\n%%EOF\n").getBytes("US-ASCII"));
        }
    }

    @Before
    public void amostra() {
        // As at the app's start, where ActPrincipal creates the folders under Documents/psi.
        Utilitarios.criarDiretorios("PDF");
        // FileProvider keeps the storage root of the first test that used it; each test has its own.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // AsyncTasks run on the calling thread, so a print started by setup or a click has written
        // its bytes when that call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        BancoDados bd = new BancoDados(ctx);
        bd.InserirMestre(7, "VENDEDOR TESTE", 'S', 'N', "EMPRESA TESTE", "v@teste.example", "", "", "", "S", "0", 0, "2026/03/01", 0, 0);
        bd.InserirFilial(1, "FILIAL TESTE LTDA", "FILIAL", "RUA A", "10", "CENTRO", 1, "95000000", "(54) 3333-0000", "12345678000199", "1234567890", 'N', "f@teste.example");
        bd.InserirCidade(1, "CAXIAS DO SUL", "4305108", "RS", 1);
        bd.InserirCliente(10, "CLIENTE TESTE", "FANTASIA", "RUA B 20", "BAIRRO", "1", "5499990000", "", "", "c@teste.example",
                "12345678000100", "123", 41, 1, "", "N", 'N', 'N', "95000001", 1, "", "", "S", 0);
        bd.InserirCondicao(1, "30/60", 0, 30, 60, 0, 0, 0, 0);
        bd.InserirForma(41, "BOLETO", "123456789", "12345678901", "0100", 2.0, "JUROS AO DIA", "", "", "", 0, "S");
        bd.InserirConfiguracoes(1, 'N', 'S', 'S', 1, 'N', 'N', 'N');
        bd.InserirProdutos(1, "PRODUTO TESTE", "", "UN", 100, 17, 0, 0, 0, 0, 50, 100, "12345678", "000", "", 0, 0, 0, 0, 0, 0, "",
                0, 0, 0, 0, "N", "", 1, 0, 0, 1, 0, 0, "", "", "", 0, "N", "", 1, "2026/01/01");
        // Order 100 is worth 5600, which is the 56 lines below at 2 x 50 each. The 55 passed here
        // is the number the instalments and A7Recibo use and that names the DANFE PDFs.
        bd.InserirPedido_Mestre(100, 'V', 7, 10, 41, 1, "2026/03/01", "2026/03/01", 5600, "ENTREGAR PELA MANHA", 'S', 'E', 0, 55,
                'N', "10:00", 1, 0, 0, "", "", "", 0, 0);
        for (int i = 1; i <= 56; i++) {
            bd.InserirPedido_Detalhe(100, 7, i, 1, 2, 50, 0, 0, 0, 0, 0, "");
        }
        // Two instalments of 2800 on form 41 sum to the order's 5600; the boleto tests expect one
        // picture per instalment.
        bd.InserirParcelas(100, 1, 55, "2026/04/01", "2026/03/01", "00700042.17", 2800);
        bd.InserirParcelas(100, 2, 55, "2026/05/01", "2026/03/01", "00700043.98", 2800);
        bd.close();
    }

    /**
     * Makes a device with the given name the only bonded one; the app picks its printer from these
     * bonded devices, so a non-printer name leads to nothing printed. The returned Papel is where
     * the tests read what the socket received.
     */
    private Papel impressora(String nome) throws Exception {
        BluetoothDevice aparelho = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(aparelho).setName(nome);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(aparelho));
        Papel papel = new Papel();
        ShadowBluetoothSocket socket = Shadow.extract(aparelho.createRfcommSocketToServiceRecord(UUID.randomUUID()));
        socket.setOutputStream(papel);
        return papel;
    }

    /** Counts the pictures that ESCP (ESC *) sent: each is a run of bands, one byte per column and a line feed. */
    private static int imagensEscp(byte[] b) {
        int imagens = 0, i = 0;
        while (i < b.length) {
            assertEquals(0x1B, b[i]);
            assertEquals(0x40, b[i + 1]);
            assertEquals(0x33, b[i + 3]);
            i += 5;
            while (b[i] == 0x1B && b[i + 1] == '*') {
                i += 5 + ((b[i + 3] & 0xFF) | (b[i + 4] & 0xFF) << 8);
                assertEquals('\n', b[i++]);
            }
            assertEquals(0x32, b[i + 1]);
            i += 2;
            imagens++;
        }
        return imagens;
    }

    /** Counts the pictures that ESCPrint (GS v 0 blocks) sent. */
    private static int imagensRaster(byte[] b) {
        int imagens = 0, i = 0;
        while (i < b.length) {
            assertEquals(0x1B, b[i]);
            assertEquals(0x40, b[i + 1]);
            i += 2;
            while (b[i] == 0x1D && b[i + 1] == 'v') {
                i += 8 + ((b[i + 4] & 0xFF) | (b[i + 5] & 0xFF) << 8) * ((b[i + 6] & 0xFF) | (b[i + 7] & 0xFF) << 8);
            }
            assertEquals('d', b[i + 1]);
            i += 3;
            imagens++;
        }
        return imagens;
    }

    @Test
    public void pedidoSalvoSaiNaImpressoraComoImagem() throws Exception {
        Papel papel = impressora("MPT-III");
        // As ActPedidos does after saving, when CONFIGURACOES.imprimir is 'S'.
        A7Pedido.numeroPedido = 100;
        A7Pedido tela = Robolectric.buildActivity(A7Pedido.class).setup().get();
        // The print job runs inside this click because of the inline executor.
        tela.bt_imprimir.performClick();

        byte[] b = papel.bytes.toByteArray();
        // The length check below adds the 5-byte header, 582 bytes per 8-row band and the 2-byte
        // tail. A page 1600 px high gives 5 + 200 x 582 + 2 = 116407 bytes.
        assertEquals(1, imagensEscp(b));
        // 8-dot bands of the 576 px order page.
        assertEquals(5 + tela.mBitmap.getHeight() / 8 * (5 + 576 + 1) + 2, b.length);
    }

    @Test
    public void pedidoEmPromissoriaSaiComANotaPromissoria() throws Exception {
        BancoDados bd = new BancoDados(ctx);
        // Form 2 is a promissory form; order 101 below uses it, with a value of 100 = 2 x 50.
        bd.InserirForma(2, "PROMISSORIA", "", "", "", 0.0, "", "", "", "", 0, "S");
        bd.InserirPedido_Mestre(101, 'V', 7, 10, 2, 1, "2026/03/01", "2026/03/01", 100, "", 'S', 'S', 0, 0,
                'N', "10:00", 1, 0, 0, "", "", "", 0, 0);
        bd.InserirPedido_Detalhe(101, 7, 1, 1, 2, 50, 0, 0, 0, 0, 0, "");
        bd.close();
        Papel papel = impressora("MPT-III");
        A7Pedido.numeroPedido = 101;
        A7Pedido tela = Robolectric.buildActivity(A7Pedido.class).setup().get();
        tela.bt_imprimir.performClick();

        // The order, then the promissory note (CONFIGURACOES.imprimir_boleto is 'S').
        assertEquals(2, imagensEscp(papel.bytes.toByteArray()));
    }

    @Test
    @Config(shadows = PdfSimples.class)
    public void danfeImprimeBoletosEGravaAsDuasPaginasEmPdf() throws Exception {
        Papel papel = impressora("Leopardo A7");
        A7.numeroPedido = 100;
        A7.xml = XML;
        A7 tela = Robolectric.buildActivity(A7.class).setup().get();
        // Runs work the screen posted to the main looper after setup, which includes its printing.
        shadowOf(Looper.getMainLooper()).idle();

        // Both pages twice, one boleto per instalment, then the boletos' receipt.
        assertEquals(2 * 2 + 2 + 1, imagensRaster(papel.bytes.toByteArray()));
        File p1 = Utilitarios.filePath("psi/PDF/NFe_55_p1.pdf");
        File p2 = Utilitarios.filePath("psi/PDF/NFe_55_p2.pdf");
        // Waits up to about 10 s, 100 tries of 100 ms, for both PDFs to have content; if either is
        // still empty, the reads below fail.
        for (int i = 0; i < 100 && !(p1.length() > 0 && p2.length() > 0); i++) {
            Thread.sleep(100);
        }
        // The MediaBox written by PdfSimples shows each PDF page is 576 wide and as tall as its
        // bitmap.
        assertTrue(new String(Files.readAllBytes(p1.toPath())).contains("[0 0 576 " + tela.mBitmap1.getHeight() + "]"));
        assertTrue(new String(Files.readAllBytes(p2.toPath())).contains("[0 0 576 " + tela.mBitmap2.getHeight() + "]"));

        // Sharing both PDFs goes through a chooser that wraps a SEND_MULTIPLE intent.
        Intent escolha = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
        assertEquals(Intent.ACTION_SEND_MULTIPLE, ((Intent) escolha.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void segundaViaImprimeUmBoletoPorParcela() throws Exception {
        Papel papel = impressora("MPT-III");
        // Order 100 with bank 41, matching the form in @Before; its two instalments give two
        // boleto bitmaps and two printed pictures.
        A7Boleto.numeroNF = 100;
        A7Boleto.codigoBanco = 41;
        A7Boleto tela = Robolectric.buildActivity(A7Boleto.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, tela.mBitmaps.size());
        assertEquals(2, imagensEscp(papel.bytes.toByteArray()));
    }

    @Test
    public void reciboDePagamentoImpresso() throws Exception {
        Papel papel = impressora("MPT-III");
        // Invoice 55, instalment 1 and 2800.0 match the first instalment stored in @Before.
        A7Recibo.numeroNF = 55;
        A7Recibo.parcela = "1";
        A7Recibo.valor = "2800.0";
        A7Recibo.cliente = "CLIENTE TESTE";
        Robolectric.buildActivity(A7Recibo.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, imagensEscp(papel.bytes.toByteArray()));
    }

    @Test
    public void semImpressoraPareadaAvisaENadaImprime() throws Exception {
        // A bonded device whose name is not a printer's: nothing may reach the socket, and the
        // alert must mention the printer.
        Papel papel = impressora("Fone de ouvido");
        A7Boleto.numeroNF = 100;
        A7Boleto.codigoBanco = 41;
        Robolectric.buildActivity(A7Boleto.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, papel.bytes.size());
        assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().contains("impressora"));
    }

    @Test
    @Config(shadows = WebViewQueImprime.class)
    public void pedidoPorEmailVaiComoPdfAnexo() throws Exception {
        Bundle extras = new Bundle();
        // The screen reads the order number from the "codigo" extra.
        extras.putInt("codigo", 100);
        ActImpressao tela = Robolectric.buildActivity(ActImpressao.class, new Intent(ctx, ActImpressao.class).putExtras(extras)).setup().get();
        tela.findViewById(R.id.bt_wb_enviar).performClick();

        assertTrue(Utilitarios.filePath("psi/PDF/Pedido_100.pdf").exists());
        Intent escolha = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
        // The attachment URI is read back through the content resolver; this depends on the
        // FileProvider cache cleared in @Before.
        Uri anexo = ((Intent) escolha.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        ByteArrayOutputStream lido = new ByteArrayOutputStream();
        try (InputStream entrada = ctx.getContentResolver().openInputStream(anexo)) {
            entrada.transferTo(lido);
        }
        assertTrue(lido.toString("UTF-8").contains("CLIENTE TESTE"));
    }
}
