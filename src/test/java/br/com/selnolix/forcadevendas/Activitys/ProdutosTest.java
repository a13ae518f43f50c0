/*
 * Drives the product screens through Robolectric, on data that Amostra.importar loads before every
 * test. It covers listing, word and barcode search, the detail and statement screens, adding order
 * items, the stock rules, the last-sale lookup, loading quantities with their export, and order
 * suggestions. Each screen is reached as the app reaches it: a button or list option is clicked,
 * iniciada takes the intent the previous activity started, and the next activity is built from
 * that intent. Screens pass data through statics of ActPedidos and ActProdutos, so tests set these
 * before opening a screen. Every click helper idles the main looper before any assertion runs.
 */
package br.com.selnolix.forcadevendas.Activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import br.com.selnolix.forcadevendas.Amostra;
import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.R;
import br.com.selnolix.forcadevendas.Util.Utilitarios;

/**
 * Product screens on the imported sample data (products 1-4, clients 100-102, seller 7), started
 * the way the app starts them: the main menu's statics, the order screen's buttons, the lookup menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class ProdutosTest {

    /**
     * Application context, used to open BancoDados directly outside any activity.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Today in the yyyy/MM/dd form the orders are stored with, so orders dated hoje count as
     * today's sales in the statement checks.
     */
    private final String hoje = new SimpleDateFormat("yyyy/MM/dd").format(new Date());

    @Before
    public void importar() throws Exception {
        // Runs before every test, and each test then adds its own orders and settings on top of
        // this data.
        Amostra.importar();
    }

    /** The suggestion screen hands its pick on in statics, which the next test class must not inherit. */
    @After
    public void limpar() {
        // Zero means nothing was picked; sugestaoEscolhePedidoOuItemEFechaOManifesto leaves 801, 2
        // or -1 in these fields.
        ActPedidos.codPedidoProcurar = 0;
        ActPedidos.codItemProcurar = 0;
    }

    private static void idle() {
        // Runs the work queued on the main looper, such as click handlers' posted tasks and dialog
        // callbacks, so the assertions that follow see its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void digitar(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
        // setText fires any text watcher on the field, and idling lets a filtered list refresh
        // before it is read.
        idle();
    }

    private static void clicarLinha(ListView lv, int posicao) {
        // performItemClick needs a row view, so one is built from the adapter for that position;
        // the row id passed is the position too.
        lv.performItemClick(lv.getAdapter().getView(posicao, null, lv), posicao, posicao);
        idle();
    }

    /** Picks an option of the latest list dialog by its label. */
    private static void opcao(String rotulo) {
        // Takes the most recent AlertDialog, so call this right after the click that opens the
        // option list.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ListView lv = d.getListView();
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            if (lv.getAdapter().getItem(i).toString().equals(rotulo)) {
                clicarLinha(lv, i);
                return;
            }
        throw new AssertionError("opção ausente: " + rotulo);
    }

    private static void botao(int qual) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(qual).performClick();
        idle();
    }

    private static String aviso() {
        // Null when the latest dialog has no R.id.tv_informa_text view, so callers can tell the
        // warning dialog from any other.
        TextView t = ShadowDialog.getLatestDialog().findViewById(R.id.tv_informa_text);
        return t == null ? null : t.getText().toString();
    }

    /** The screen that activity started last, built from the intent it sent. */
    private static <T extends Activity> T iniciada(Activity de, Class<T> classe) {
        // getNextStartedActivity consumes the intent, so each started screen can be taken only
        // once. A null intent, when nothing was started, fails on getComponent.
        Intent it = shadowOf(de).getNextStartedActivity();
        assertEquals(classe.getName(), it.getComponent().getClassName());
        // Building from the very intent keeps whatever extras the caller put into it.
        T tela = Robolectric.buildActivity(classe, it).setup().get();
        idle();
        return tela;
    }

    private static ArrayList<String> descricoes(ListView lv) {
        ArrayList<String> r = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter and only its description column is read. In
            // the order search a description can carry a trailing #, as CAFE 500G# for a product
            // client 100 bought before, so callers must match that exact text.
            TextView t = lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_row_produto_descricao);
            r.add(t.getText().toString());
        }
        return r;
    }

    /** Puts a photo where the photo download leaves it, under the name products 1, 2 and 4 carry. */
    private static void foto() throws Exception {
        // The parent folders are created first. Files.copy fails if the target already exists, so
        // foto can run only once per test.
        File f = Utilitarios.filePath("psi/imagens/N");
        f.getParentFile().mkdirs();
        // The source path is relative to the working directory of the test process.
        Files.copy(Paths.get("src/main/res/drawable/produto.png"), f.toPath());
    }

    private static boolean semFoto(android.view.View linha, int id) {
        // True when the image view's drawable was created from R.drawable.semfoto.
        return shadowOf(((ImageView) linha.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.semfoto;
    }

    /** A sale of seller 7 stored the way the order screen stores it. */
    private void pedido(int numero, char tipo, int cliente, String data, int produto, double qtde, double preco) {
        // Writes the header, then one detail line (seller 7, item 1). The single date fills both
        // header dates, and the header total is qtde * preco, e.g. 3 x 4.99 = 14.97 for order 501.
        BancoDados bd = new BancoDados(ctx);
        bd.InserirPedidoMestre(numero, tipo, 7, cliente, 41, 1, data, data, qtde * preco, "OBS " + numero, 'N', 'S',
                'N', "10:00:00", 1, 0, 0, 0, 0, "", 0, "", "");
        bd.InserirPedido_Detalhe(numero, 7, 1, produto, qtde, preco, 0, 0, 0, 0, 0, "");
        bd.close();
    }

    private static ActPedidos pedidoDoCliente100() {
        return abrirPedido(100, 0);
    }

    /** The order screen for a client, new or a saved order, opened as ActClienteObs opens it. */
    private static ActPedidos abrirPedido(int cliente, int numero) {
        // The activity is built without an intent, so these statics are its only input: tax
        // calculation on, no pending suggestion, order number (0 for a new order), client and
        // caller code, all set before limpar and the build.
        ActPedidos.calculaImposto = 'S';
        ActPedidos.codPedidoProcurar = 0;   // left by an earlier suggestion
        ActPedidos.setCodigoPedido(numero);
        ActPedidos.setCodigoCliente(cliente);
        ActPedidos.setChama(0);
        ActPedidos.limpar();
        ActPedidos p = Robolectric.buildActivity(ActPedidos.class).setup().get();
        idle();
        return p;
    }

    /** The product search of the order screen, as its Procurar button starts it. */
    private static ActProdutos buscaDoPedido(ActPedidos p) {
        // The click must both set ActProdutos.telaConsulta to 'P' and start the search screen; the
        // next two lines check each.
        p.findViewById(R.id.bt_pedidos_procurar).performClick();
        idle();
        assertEquals('P', ActProdutos.telaConsulta);
        return iniciada(p, ActProdutos.class);
    }

    /** Taps the product row with this description and types the quantity in the include dialog. */
    private static AlertDialog incluir(ActProdutos tela, String descricao, String qtde) {
        ListView lv = tela.findViewById(R.id.lv_produtos);
        // The description must match exactly, trailing # or space included.
        clicarLinha(lv, descricoes(lv).indexOf(descricao));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.et_dialog_quantidade)).setText(qtde);
        // The dialog is returned so callers can check whether it stayed open after a refused
        // inclusion.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return d;
    }

    @Test
    public void listaOsAtivosEBuscaPorPalavraEPeloLeitor() throws Exception {
        // a new route without product 3 leaves it inactive
        Amostra.publicar(Amostra.texto().replace("01/02/2024 10:20:30", "02/02/2024 10:20:30")
                .replaceAll("(?m)^P\\|3\\|.*\\R", ""));
        // Re-imports after publishing the edited text, so the list below reflects the route
        // without product 3.
        Amostra.importar("EMPRESA TESTE-7", "1234");

        // The photo must exist before the screen builds its rows, or the first row would show
        // semfoto.
        foto();
        // 'C' opens the screen as a plain lookup, unlike the 'P' that the order screen's search
        // sets.
        ActProdutos.telaConsulta = 'C';
        ActProdutos tela = Robolectric.buildActivity(ActProdutos.class).setup().get();
        ListView lv = tela.findViewById(R.id.lv_produtos);
        // Three active products. The trailing space of REFRIGERANTE 2L is part of its stored
        // description.
        assertEquals("[ACUCAR 1KG, CAFE 500G, REFRIGERANTE 2L ]", descricoes(lv).toString());
        assertFalse(semFoto(lv.getAdapter().getView(0, null, lv), R.id.iv_row_produto_imagem));
        assertEquals("Total de registros: 3", texto(tela, R.id.tv_produtos_registros));
        // Stock is shown with two decimals and a decimal comma, matching the pt-rBR configuration
        // of the class.
        assertEquals("Estoque: 120,00", texto(lv.getAdapter().getView(0, null, lv), R.id.tv_row_produto_estoque));

        digitar(tela, R.id.et_produtos_procurar, "acucar");
        assertEquals("[ACUCAR 1KG]", descricoes(lv).toString());
        // Words match in any order and in either case: "2l" and "refri" are both found in
        // REFRIGERANTE 2L.
        digitar(tela, R.id.et_produtos_procurar, "2l refri");
        assertEquals("[REFRIGERANTE 2L ]", descricoes(lv).toString());
        assertEquals("Total de registros: 1", texto(tela, R.id.tv_produtos_registros));

        // the scanner answers the scan request with the barcode it read
        tela.findViewById(R.id.bt_produtos_barras).performClick();
        // The barcode button starts the scanner for a result, with IntentIntegrator's request
        // code. Its intent must resolve to an activity known to the package manager.
        ShadowActivity.IntentForResult scan = shadowOf(tela).getNextStartedActivityForResult();
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);
        assertNotNull(ctx.getPackageManager().resolveActivity(scan.intent, 0));
        // Sending SCAN_RESULT back fills the search field and filters the list by barcode, which
        // leaves only CAFE 500G.
        shadowOf(tela).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "7891000000019"));
        idle();
        assertEquals("7891000000019", texto(tela, R.id.et_produtos_procurar));
        assertEquals("[CAFE 500G]", descricoes(lv).toString());
    }

    /**
     * Overload for row views, reading a TextView through View.findViewById.
     */
    private static String texto(android.view.View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void detalheEExtratoDoProduto() {
        // Ten days ago: order 503 is dated then, and later the date picker moves the start date
        // back there.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -10);
        // Product 2 gets a sale (501) and a return ('R', 502) today, plus an older sale (503).
        // Order 504 sells product 1 and must not reach this statement.
        pedido(501, 'V', 100, hoje, 2, 3, 4.99);
        pedido(502, 'R', 101, hoje, 2, 2, 4.99);
        pedido(503, 'V', 101, new SimpleDateFormat("yyyy/MM/dd").format(c.getTime()), 2, 10, 4.5);
        pedido(504, 'V', 100, hoje, 1, 1, 12.5);

        ActProdutos.telaConsulta = 'C';
        ActProdutos lista = Robolectric.buildActivity(ActProdutos.class).setup().get();
        ListView lv = lista.findViewById(R.id.lv_produtos);
        // Row 0 is ACUCAR 1KG, product 2, first in the list's description order.
        clicarLinha(lv, 0);   // ACUCAR 1KG
        opcao("Ver detalhes");
        ActDetalheProduto det = iniciada(lista, ActDetalheProduto.class);
        assertEquals("ACUCAR 1KG", texto(det, R.id.tv_detalhe_produto_descricao));
        assertEquals("7891000000026", texto(det, R.id.tv_detalhe_produto_barras));
        assertEquals("R$ 4,99", texto(det, R.id.tv_detalhe_produto_preco));
        assertEquals("R$ 4,80", texto(det, R.id.tv_detalhe_produto_preco1));
        assertEquals("R$ 3,50", texto(det, R.id.tv_detalhe_produto_custo));

        // The list screen is still open, so the same row is tapped again to reach the statement
        // option.
        clicarLinha(lv, 0);
        opcao("Extrato Produto");
        ActExtratoProduto ext = iniciada(lista, ActExtratoProduto.class);
        assertEquals("ACUCAR 1KG", texto(ext, R.id.tv_extrato_produto_nome));
        assertEquals("R$ 4,99", texto(ext, R.id.tv_extrato_produto_preco));
        assertEquals("120,00", texto(ext, R.id.tv_extrato_produto_estoque));
        ListView rel = ext.findViewById(R.id.lv_extrato_produto_relatorio);
        assertEquals(2, rel.getAdapter().getCount());   // today's sale and return of product 2
        // Only sale 501 counts toward the totals: 3 x 4,99 = 14,97. The return is listed as a row,
        // but its 2 units are left out of both totals.
        assertEquals("3,00", texto(ext, R.id.tv_extrato_produto_quantidade));   // the return is left out
        assertEquals("14,97", texto(ext, R.id.tv_extrato_produto_valor_total));

        // an earlier start date through the date picker brings in the sale of ten days ago
        ext.findViewById(R.id.et_extrato_produto_dataInicial).requestFocus();
        idle();
        DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dp.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(c.getTime()), texto(ext, R.id.et_extrato_produto_dataInicial));
        assertEquals(3, rel.getAdapter().getCount());
        // Adding order 503 (10 x 4,50 = 45,00) gives 3 + 10 = 13 units and 14,97 + 45,00 = 59,97.
        assertEquals("13,00", texto(ext, R.id.tv_extrato_produto_quantidade));
        assertEquals("59,97", texto(ext, R.id.tv_extrato_produto_valor_total));
        // Row 2 is order 503, the older sale to client 101, not the return 502 of the same client.
        android.view.View linha = rel.getAdapter().getView(2, null, rel);
        assertEquals("101 - PADARIA BOM PAO LTDA", texto(linha, R.id.tv_row_extrato_produto_colunas1));
        assertEquals("Tipo: Venda", texto(linha, R.id.tv_row_extrato_produto_colunas6));
    }

    @Test
    public void incluiDoisProdutosNoPedidoEVoltaComOsItens() {
        // An earlier sale of product 1 to client 100 is what makes the search mark CAFE 500G with
        // #.
        pedido(601, 'V', 100, "2024/02/10", 1, 4, 12.0);
        ActPedidos p = pedidoDoCliente100();
        ActProdutos tela = buscaDoPedido(p);
        ListView lv = tela.findViewById(R.id.lv_produtos);
        assertTrue(descricoes(lv).contains("CAFE 500G#"));   // bought before by this client

        incluir(tela, "CAFE 500G#", "2");
        incluir(tela, "ACUCAR 1KG", "3");
        assertEquals(2, ActPedidos.itensLista.size());
        // Each item is a positional list. The asserted indexes show 1 as quantity, 2 as line
        // total, 3 as order type, 4 as product code and 5 as unit price, 16 entries in all.
        ArrayList<Object> cafe = ActPedidos.itensLista.get(0), acucar = ActPedidos.itensLista.get(1);
        assertEquals("1", cafe.get(4));
        assertEquals("2,00", cafe.get(1));
        assertEquals("12,50", cafe.get(5));
        // 2 x 12,50 = 25,00 for coffee and 3 x 4,99 = 14,97 for sugar, together 39,97 in the
        // screen's order value.
        assertEquals("25,00", cafe.get(2));
        assertEquals("V", cafe.get(3));
        assertEquals(16, cafe.size());
        assertEquals("2", acucar.get(4));
        assertEquals("4,99", acucar.get(5));
        assertEquals("14,97", acucar.get(2));
        assertEquals("Valor pedido R$ 39,97", texto(tela, R.id.tv_produtos_pedido));

        // an included product only offers to leave the order
        clicarLinha(lv, descricoes(lv).indexOf("ACUCAR 1KG"));
        // Tapping a product already in the order opens a confirmation, and its positive button
        // removes the item.
        botao(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, ActPedidos.itensLista.size());
        // Adding sugar again restores two items for the return to the order screen.
        incluir(tela, "ACUCAR 1KG", "3");

        // Back finishes the search with result code 1.
        tela.onBackPressed();
        assertEquals(1, shadowOf(tela).getResultCode());
        // The result is delivered by hand to the order screen, with the intent it had started for
        // a result, and the screen then lists both items.
        shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivityForResult().intent, 1, null);
        idle();
        assertEquals(2, ((ListView) p.findViewById(R.id.lv_pedidos_pedidos)).getAdapter().getCount());
    }

    @Test
    public void descontoSaiDaTabelaDoClienteEItemDePedidoSalvoSaiPelaBusca() {
        // client 102 buys from table 2, where coffee costs 12,00 (the seller's limit is 5% off 12,50)
        ActProdutos tela = buscaDoPedido(abrirPedido(102, 0));
        ListView lv = tela.findViewById(R.id.lv_produtos);
        // No # here, unlike CAFE 500G# in client 100's search.
        clicarLinha(lv, descricoes(lv).indexOf("CAFE 500G"));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.et_dialog_desconto)).setText("1");
        // A 1% discount on the table price 12,00 gives 12,00 x 0,99 = 11,88, already shown in the
        // price field before confirming.
        assertEquals("11,88", ((EditText) d.findViewById(R.id.et_dialog_preco)).getText().toString());
        ((EditText) d.findViewById(R.id.et_dialog_quantidade)).setText("1");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("11,88", ActPedidos.itensLista.get(0).get(5));
        // Index 8 keeps the typed discount percentage, 1,00.
        assertEquals("1,00", ActPedidos.itensLista.get(0).get(8));

        // a saved order comes back with its items, and the search can take one out
        pedido(901, 'V', 100, hoje, 1, 2, 12.5);
        // Opening saved order 901 loads its single item into itensLista before the search starts.
        tela = buscaDoPedido(abrirPedido(100, 901));
        assertEquals(1, ActPedidos.itensLista.size());
        lv = tela.findViewById(R.id.lv_produtos);
        clicarLinha(lv, descricoes(lv).indexOf("CAFE 500G#"));
        // Confirming removes the saved item through the search screen.
        botao(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, ActPedidos.itensLista.size());
    }

    @Test
    public void estoqueInsuficienteAvisaOuBloqueiaConformeAConfiguracao() {
        BancoDados bd = new BancoDados(ctx);
        // Only the second argument differs between the two runs. With 'S' the excess is only
        // warned about and the item goes in; with 'B' the inclusion is refused.
        bd.UpdateConfiguracoes(1, 'S', 'N', 'N');
        bd.close();
        ActProdutos tela = buscaDoPedido(pedidoDoCliente100());
        // Asks for 16 units, one more than the 15 in stock.
        incluir(tela, "REFRIGERANTE 2L ", "16");   // 15 in stock
        assertTrue(aviso(), aviso().contains("Produto com quantidade insuficiente."));
        assertEquals(1, ActPedidos.itensLista.size());

        bd = new BancoDados(ctx);
        bd.UpdateConfiguracoes(1, 'B', 'N', 'N');
        bd.close();
        tela = buscaDoPedido(pedidoDoCliente100());
        AlertDialog d = incluir(tela, "REFRIGERANTE 2L ", "16");
        assertTrue(aviso(), aviso().endsWith("Venda Proibida!"));
        assertEquals(0, ActPedidos.itensLista.size());
        // The include dialog stays showing after the refusal.
        assertTrue(d.isShowing());
    }

    @Test
    public void ultimaVendaAbreOMovimentoDoProdutoAoCliente() {
        // Client 100 buys coffee twice (4 x 12,00 in February, 2 x 12,50 in March). Order 703
        // belongs to client 101 and stays out of this movement.
        pedido(701, 'V', 100, "2024/02/10", 1, 4, 12.0);
        pedido(702, 'V', 100, "2024/03/10", 1, 2, 12.5);
        pedido(703, 'V', 101, "2024/03/11", 1, 9, 12.5);
        ActProdutos tela = buscaDoPedido(pedidoDoCliente100());
        ListView lv = tela.findViewById(R.id.lv_produtos);
        clicarLinha(lv, descricoes(lv).indexOf("CAFE 500G#"));
        TextView ultima = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_dialog_ultima_compra);
        // The client's own latest purchase, 10/03/2024, is shown even though order 703 is newer.
        assertTrue(ultima.getText().toString(), ultima.getText().toString().startsWith("Última venda em: 10/03/2024"));
        // Tapping the last-sale text starts the movement screen for this product and client.
        ultima.performClick();
        idle();
        ActProdutoMovimento mov = iniciada(tela, ActProdutoMovimento.class);
        assertEquals("12,50", texto(mov, R.id.et_produto_movimento_valor));
        assertEquals("6,00", texto(mov, R.id.tv_produto_movimento_quantidade));
        // 4 + 2 = 6 units and 48,00 + 25,00 = 73,00; the value field shows the latest price,
        // 12,50.
        assertEquals("73,00", texto(mov, R.id.tv_produto_movimento_valor));
        ListView vendas = mov.findViewById(R.id.lv_produto_vendas_produto);
        Adapter a = vendas.getAdapter();
        assertEquals(3, a.getCount());   // header and the two sales to client 100
        for (int i = 0; i < a.getCount(); i++) a.getView(i, null, vendas);
        // Row 1, right after the header, is the March sale.
        assertEquals("10/03/2024", texto(a.getView(1, null, vendas), R.id.tv_row_pedidos_descricao));
    }

    @Test
    public void carregamentoSemConfiguracoesAvisaOErro() {
        // a route file without its settings line leaves CONFIGURACOES empty
        new BancoDados(ctx).getWritableDatabase().delete("CONFIGURACOES", null, null);
        // setup runs the loading screen's start, which reads the emptied settings and reports the
        // failure as a toast.
        Robolectric.buildActivity(ActCarregamento.class).setup();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Erro! Motivo:"));
    }

    @Test
    public void quantidadeCarregadaVaiParaOEstoqueDoManifestoEEExportada() throws Exception {
        foto();
        ActCarregamento tela = Robolectric.buildActivity(ActCarregamento.class).setup().get();
        ListView lv = tela.findViewById(R.id.lv_carregamento);
        // All four sample products are listed.
        assertEquals("Total de registros: 4", texto(tela, R.id.tv_carregamento_registros));
        assertFalse(semFoto(lv.getAdapter().getView(0, null, lv), R.id.iv_row_carregamento_imagem));
        digitar(tela, R.id.et_carregamento_procurar, "cafe");
        assertEquals(1, lv.getAdapter().getCount());
        clicarLinha(lv, 0);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.et_dialog_quantidade)).setText("5,5");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Carregamento: 5,50", texto(lv.getAdapter().getView(0, null, lv), R.id.tv_row_carregamento_carregamento));

        BancoDados bd = new BancoDados(ctx);
        BancoDados.EstoqueManifestoCursor e = bd.RetornarEstoqueManifesto(
                BancoDados.EstoqueManifestoCursor.OrdenarPor.Crescente, "WHERE Est_cd_produto = 1");
        assertEquals(1, e.getCount());
        e.moveToFirst();
        assertEquals(5.5, e.getCarregamento(), 0.001);
        assertEquals(40, e.getQuantidade(), 0.001);
        e.close();
        bd.close();

        // The export runs in the background, so Amostra.esperar polls until the status reports
        // success and the progress dialog has closed.
        final ActExportar exp = Robolectric.buildActivity(ActExportar.class).setup().get();
        exp.findViewById(R.id.bt_exportar_exportar).performClick();
        Amostra.esperar(() -> texto(exp, R.id.tv_exportar_status).contains("Sincronização concluida com sucesso!")
                && !ActExportar.pD.isShowing());
        // The stubs.dados system property names the folder whose sent files are read back. The
        // file for seller 7 starts with saida_7_.
        File[] enviados = new File(System.getProperty("stubs.dados"), "pedidos/EMPRESA_TESTE")
                .listFiles((pasta, nome) -> nome.startsWith("saida_7_"));
        String enviado = new String(Files.readAllBytes(enviados[0].toPath()), "UTF-8");
        // The loaded 5,5 of product 1 goes out in an A line of the export.
        assertTrue(enviado, enviado.contains("A|7|1|5,5|"));
    }

    @Test
    public void sugestaoEscolhePedidoOuItemEFechaOManifesto() {
        // Two orders of client 100 with one item each, so four suggestion rows.
        pedido(801, 'V', 100, "2024/02/10", 1, 4, 12.0);
        pedido(802, 'V', 100, "2024/03/10", 2, 6, 4.99);
        ActPedidos p = pedidoDoCliente100();
        p.findViewById(R.id.bt_pedidos_sugerir_pedido).performClick();
        idle();
        ActSugerePedido tela = iniciada(p, ActSugerePedido.class);
        ListView lv = tela.findViewById(R.id.lv_sugerir_pedidos);
        assertEquals(4, lv.getAdapter().getCount());   // newest order first, each followed by its item

        // Row 2 is the older order, 801. Confirming it stores the number in codPedidoProcurar and
        // closes the screen.
        clicarLinha(lv, 2);
        botao(DialogInterface.BUTTON_POSITIVE);
        assertEquals(801, ActPedidos.codPedidoProcurar);
        assertTrue(tela.isFinishing());

        tela = Robolectric.buildActivity(ActSugerePedido.class).setup().get();
        lv = tela.findViewById(R.id.lv_sugerir_pedidos);
        // Row 1 is the item of order 802, product 2, which lands in codItemProcurar.
        clicarLinha(lv, 1);
        botao(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, ActPedidos.codItemProcurar);

        tela = Robolectric.buildActivity(ActSugerePedido.class).setup().get();
        // Closing the manifest asks two questions, and confirming both leaves -1 in
        // codPedidoProcurar.
        tela.findViewById(R.id.bt_sugerir_gerar_fechamento).performClick();
        idle();
        botao(DialogInterface.BUTTON_POSITIVE);
        botao(DialogInterface.BUTTON_POSITIVE);
        assertEquals(-1, ActPedidos.codPedidoProcurar);
        assertTrue(tela.isFinishing());
    }
}
