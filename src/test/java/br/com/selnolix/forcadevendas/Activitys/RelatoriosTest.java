/*
 * Opens each report from the main menu's report list and checks totals and rows against orders
 * that the setup writes into BancoDados on top of the imported sample. abrir builds ActPrincipal,
 * picks a report from its list dialog and builds the started activity from that intent. Filter
 * screens then take dates through the date picker and options through spinners and list dialogs,
 * idling the main looper after each step. Sales reports query in the background, so relatorio
 * waits through Amostra.esperar until the order count is filled before reading anything.
 */
package br.com.selnolix.forcadevendas.Activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import br.com.selnolix.forcadevendas.Amostra;
import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.R;

/**
 * The six reports of the main menu over the sample route of seller 7 and the orders saved below:
 * March 2024 holds orders 1 and 2 (144,84), April order 3, and quote 4 is open.
 * Run under bash stubs/com-servidores.sh (the sample is imported from the supplier's stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class RelatoriosTest {

    @Before
    public void dados() throws Exception {
        // Imported first, since the orders below use its products, clients 100 and 101 and seller
        // 7.
        Amostra.importar();
        BancoDados bd = new BancoDados(RuntimeEnvironment.getApplication());
        // Products 1 CAFE 500G 12,50 and 2 ACUCAR 1KG 4,99 (group MERCEARIA), 4 REFRIGERANTE 2L 89,90 (BEBIDAS).
        pedido(bd, 1, 'V', 100, "2024/03/05", 1, 2, 12.5, 2, 5, 4.99);
        // Order 1 totals 2 x 12,50 + 5 x 4,99 = 49,95 and order 2 totals 4,99 + 89,90 = 94,89, so
        // March sales come to 144,84.
        pedido(bd, 2, 'V', 101, "2024/03/20", 2, 1, 4.99, 4, 1, 89.9);
        // Order 3, 10 x 4,99 = 49,90, is the only April sale.
        pedido(bd, 3, 'V', 100, "2024/04/02", 2, 10, 4.99);
        // Type 'O' keeps quote 4 out of the sales totals; it appears in the quotes report at 5 x
        // 12,50 = 62,50.
        pedido(bd, 4, 'O', 100, "2024/03/10", 1, 5, 12.5);   // a boleto of 50,00 at least
        // A visit without a sale to client 101, the one row of the last report.
        bd.InserirSem_Venda(101, 1, "VOLTAR SEGUNDA", 'N', "2024/03/11", "10:00");
        bd.close();
    }

    /** Saves an order as ActPedidos does: its lines (product, quantity, price) and its header. */
    private static void pedido(BancoDados bd, int numero, char tipo, int cliente, String data, double... itens) {
        // itens holds (product, quantity, price) triples, and the header total sums quantity x
        // price over them.
        double total = 0;
        for (int i = 0; i < itens.length; i += 3) {
            // i / 3 + 1 turns the triple's offset into its line number: 0 gives 1, 3 gives 2.
            bd.InserirPedido_Detalhe(numero, 7, i / 3 + 1, (int) itens[i], itens[i + 1], itens[i + 2], 0, 0, 0, 0, 0, "");
            total += itens[i + 1] * itens[i + 2];
        }
        // The header is written after the lines, once the total is known.
        bd.InserirPedido_Mestre(numero, tipo, 7, cliente, 41, 2, data, data, total, "", 'N', 'S', 0, 0, 'N', "10:00", 1,
                0, 0, "", "", "", 0, 0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens report number item of the main menu's "Relatório" list. */
    private static <T extends Activity> ActivityController<T> abrir(int item, Class<T> tela) {
        ActPrincipal principal = Robolectric.buildActivity(ActPrincipal.class).setup().get();
        Amostra.esperar(() -> true);   // its check of the route file's date
        // item is the 0-based row in the report list: 0 sales, 1 curve ABC, 2 flex, 3 receivables,
        // 4 quotes, 5 visits without sale.
        escolher(principal, R.id.bt_principal_relatorio, item);
        Intent it = shadowOf(principal).getNextStartedActivity();
        assertEquals(tela.getName(), it.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(tela, it).setup();
        idle();
        return c;
    }

    /** Picks a date in the dialog that the date button opens. */
    private static void data(Activity a, int botao, int ano, int mes, int dia) {
        a.findViewById(botao).performClick();
        idle();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so the 1-12 month argument is shifted down by one.
        d.updateDate(ano, mes - 1, dia);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void selecionar(Activity a, int spinner, int posicao) {
        ((Spinner) a.findViewById(spinner)).setSelection(posicao);
        idle();
    }

    private static void escolher(Activity a, int botao, int item) {
        a.findViewById(botao).performClick();
        idle();
        // clickOnItem picks a row of the list dialog the button opened.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        idle();
    }

    private static int linhas(Activity a, int lista) {
        return ((ListView) a.findViewById(lista)).getAdapter().getCount();
    }

    /** Texts of the first three columns of a curve ABC row. */
    private static String linha(Activity a, int posicao) {
        ListView lv = (ListView) a.findViewById(R.id.lv_produto_vendas_produto);
        // The row view is built from the adapter, so rows need not be laid out.
        View v = lv.getAdapter().getView(posicao, null, lv);
        // An empty column leaves two bars side by side, as in the client rows of the group test.
        return ((TextView) v.findViewById(R.id.tv_row_produto_vendas1)).getText() + "|"
                + ((TextView) v.findViewById(R.id.tv_row_produto_vendas2)).getText() + "|"
                + ((TextView) v.findViewById(R.id.tv_row_produto_vendas3)).getText();
    }

    /** Opens the sales report that the last click started and waits for its background query. */
    private static ActRelatorio relatorio(Activity filtro) {
        // The intent is the filter's latest start, so a Gerar click must come before each call.
        Intent it = shadowOf(filtro).getNextStartedActivity();
        ActRelatorio tela = Robolectric.buildActivity(ActRelatorio.class, it).setup().get();
        // An empty count field means the query has not finished yet.
        Amostra.esperar(() -> !texto(tela, R.id.tv_relatorio_pedidos_qtde).isEmpty());
        return tela;
    }

    @Test
    public void vendasDoPeriodo() {
        ActRelVendas filtro = abrir(0, ActRelVendas.class).get();
        data(filtro, R.id.bt_rel_vendas_data_inicial, 2024, 3, 1);
        data(filtro, R.id.bt_rel_vendas_data_final, 2024, 3, 31);
        filtro.findViewById(R.id.bt_rel_vendas_gerar).performClick();
        ActRelatorio tela = relatorio(filtro);
        // Only orders 1 and 2 count: quote 4 is type O and order 3 falls in April. The average is
        // 144,84 / 2 = 72,42.
        assertEquals("2", texto(tela, R.id.tv_relatorio_pedidos_qtde));
        assertEquals("R$ 144,84", texto(tela, R.id.tv_relatorio_valor_total));
        assertEquals("R$ 144,84", texto(tela, R.id.tv_relatorio_produtos));
        assertEquals("R$ 72,42", texto(tela, R.id.tv_relatorio_media));
        assertEquals(2, linhas(tela, R.id.lv_relatorio_lista));
        tela.findViewById(R.id.bt_relatorio_legenda).performClick();
        idle();
        // The legend dialog lists four entries.
        assertEquals(4, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount());

        // A year with no orders gives zero totals and an empty list.
        data(filtro, R.id.bt_rel_vendas_data_inicial, 2023, 1, 1);
        data(filtro, R.id.bt_rel_vendas_data_final, 2023, 12, 31);
        filtro.findViewById(R.id.bt_rel_vendas_gerar).performClick();
        tela = relatorio(filtro);
        assertEquals("0", texto(tela, R.id.tv_relatorio_pedidos_qtde));
        assertEquals("R$ 0,00", texto(tela, R.id.tv_relatorio_valor_total));
        assertEquals(0, linhas(tela, R.id.lv_relatorio_lista));
    }

    @Test
    public void vendasDetalhadasDeUmBanco() {
        ActRelVendas filtro = abrir(0, ActRelVendas.class).get();
        data(filtro, R.id.bt_rel_vendas_data_inicial, 2024, 3, 1);
        data(filtro, R.id.bt_rel_vendas_data_final, 2024, 4, 30);
        // Position 1 of the list spinner and item 1 of the bank dialog. Over March and April this
        // gives 144,84 + 49,90 = 194,74.
        selecionar(filtro, R.id.sp_rel_vendas_lista, 1);
        escolher(filtro, R.id.bt_rel_vendas_banco, 1);
        filtro.findViewById(R.id.bt_rel_vendas_gerar).performClick();
        ActRelatorio tela = relatorio(filtro);
        assertEquals("3", texto(tela, R.id.tv_relatorio_pedidos_qtde));
        assertEquals("R$ 194,74", texto(tela, R.id.tv_relatorio_valor_total));
        // Three orders, each followed by its item lines (5 in all).
        assertEquals(8, linhas(tela, R.id.lv_relatorio_lista));
    }

    @Test
    public void curvaAbcPorQuantidade() {
        ActRelCurvaABC tela = abrir(1, ActRelCurvaABC.class).get();
        // Position 1 ranks products by quantity. Row 0 is a header, so products start at row 1.
        selecionar(tela, R.id.sp_produto_vendas_relatorio, 1);
        data(tela, R.id.bt_produto_vendas_data_inicial, 2024, 3, 1);
        data(tela, R.id.bt_produto_vendas_data_final, 2024, 3, 31);
        assertEquals(4, linhas(tela, R.id.lv_produto_vendas_produto));
        // Sugar has 5 + 1 = 6 units, 6 x 4,99 = 29,94, and leads with the most units. The three
        // products add up to 9 units and 144,84.
        assertEquals("2 - ACUCAR 1KG|6,00|R$ 29,94", linha(tela, 1));
        assertEquals("1 - CAFE 500G|2,00|R$ 25,00", linha(tela, 2));
        assertEquals("4 - REFRIGERANTE 2L|1,00|R$ 89,90", linha(tela, 3));
        assertEquals("9,00", texto(tela, R.id.tv_produto_vendas_quantidade));
        assertEquals("144,84", texto(tela, R.id.tv_produto_vendas_valor));
    }

    @Test
    public void curvaAbcPorClienteDeUmGrupo() {
        ActRelCurvaABC tela = abrir(1, ActRelCurvaABC.class).get();
        // Position 2 ranks clients. Group item 2 is MERCEARIA, which drops the soft drink: client
        // 100 has 25,00 + 24,95 = 49,95 and client 101 has 4,99, together 54,94.
        selecionar(tela, R.id.sp_produto_vendas_relatorio, 2);
        data(tela, R.id.bt_produto_vendas_data_inicial, 2024, 3, 1);
        data(tela, R.id.bt_produto_vendas_data_final, 2024, 3, 31);
        escolher(tela, R.id.bt_abc_grupo, 2); // 0-Todos, BEBIDAS, MERCEARIA
        assertEquals(3, linhas(tela, R.id.lv_produto_vendas_produto));
        assertEquals("MERCADO CENTRAL LTDA||R$ 49,95", linha(tela, 1));
        assertEquals("PADARIA BOM PAO LTDA||R$ 4,99", linha(tela, 2));
        assertEquals("54,94", texto(tela, R.id.tv_produto_vendas_valor));
    }

    @Test
    public void historicoDoProdutoPorCondicao() {
        // ActProdutos "Histórico de vendas" sets the product before it opens the screen.
        ActRelCurvaABC.codigo = 2;
        // Built without an intent, so the static codigo chooses product 2.
        ActRelCurvaABC tela = Robolectric.buildActivity(ActRelCurvaABC.class).setup().get();
        // Position 4 groups by payment condition. With only a start date set, all three orders
        // that carry product 2 count, at their full totals: 49,95 + 94,89 + 49,90 = 194,74.
        selecionar(tela, R.id.sp_produto_vendas_relatorio, 4);
        data(tela, R.id.bt_produto_vendas_data_inicial, 2024, 3, 1);
        assertEquals(2, linhas(tela, R.id.lv_produto_vendas_produto));
        assertEquals("2 - 30 DIAS|3|R$ 194,74", linha(tela, 1));
    }

    @Test
    public void saldoFlex() {
        ActFlex tela = abrir(2, ActFlex.class).get();
        // The flex balances come straight from the imported sample, since the setup writes none.
        assertEquals("R$ 10,00", texto(tela, R.id.tv_flex_troca));
        assertEquals("R$ 5,00", texto(tela, R.id.tv_flex_bonificacao));
        assertEquals("R$ 0,00", texto(tela, R.id.tv_flex_desconto));
    }

    @Test
    public void contasAReceber() {
        ActivityController<ActRelContasReceber> c = abrir(3, ActRelContasReceber.class);
        ActRelContasReceber tela = c.get();
        // The sample's two open titles are both overdue.
        assertEquals("2", texto(tela, R.id.tv_contas_receber_quantidade));
        assertEquals("R$ 1.734,56", texto(tela, R.id.tv_contas_receber_aberto));
        assertEquals("R$ 1.734,56", texto(tela, R.id.tv_contas_receber_vencido));
        assertEquals("R$ 0,00", texto(tela, R.id.tv_contas_receber_vencer));
        selecionar(tela, R.id.sp_contas_receber_status, 2);   // not yet due: none
        assertEquals("0", texto(tela, R.id.tv_contas_receber_quantidade));
        assertEquals("R$ 0,00", texto(tela, R.id.tv_contas_receber_aberto));

        // the client picker
        tela.findViewById(R.id.bt_contas_receber_cliente).performClick();
        // The client picker is started from background work, so the test waits until an activity
        // start is recorded.
        Amostra.esperar(() -> shadowOf(tela).peekNextStartedActivity() != null);
        ActListPedidoCliente lista = Robolectric.buildActivity(ActListPedidoCliente.class,
                shadowOf(tela).getNextStartedActivity()).setup().get();
        ((EditText) lista.findViewById(R.id.et_consultas_procurar)).setText("PADARIA");
        ((ListView) lista.findViewById(R.id.lv_consultas)).performItemClick(null, 0, 0);
        idle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);   // Selecionar
        // The pause and resume cycle brings the picked client back into the report.
        c.pause().resume();
        assertEquals("PADARIA BOM PAO LTDA", texto(tela, R.id.bt_contas_receber_cliente));
        assertEquals("0", texto(tela, R.id.tv_contas_receber_quantidade));   // still "not yet due"
        selecionar(tela, R.id.sp_contas_receber_status, 0);
        // PADARIA's one title is 500,00.
        assertEquals("1", texto(tela, R.id.tv_contas_receber_quantidade));
        assertEquals("R$ 500,00", texto(tela, R.id.tv_contas_receber_aberto));
    }

    @Test
    public void orcamentoFinalizadoViraPedido() {
        ActRelOrcamentos tela = abrir(4, ActRelOrcamentos.class).get();
        // Quote 4 is 5 x 12,50 = 62,50.
        assertEquals("1", texto(tela, R.id.tv_orcamentos_quantidade));
        assertEquals("R$ 62,50", texto(tela, R.id.tv_orcamentos_valor_total));
        ((ListView) tela.findViewById(R.id.lv_orcamentos_relatorio)).performItemClick(null, 0, 0);
        idle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);   // Finalizar
        // Finalizar starts the order screen for a result. The same intent builds that screen and
        // is later used to deliver the result back.
        Intent it = shadowOf(tela).getNextStartedActivityForResult().intent;
        ActPedidos pedido = Robolectric.buildActivity(ActPedidos.class, it).setup().get();
        idle();
        assertEquals("MERCADO CENTRAL LTDA", texto(pedido, R.id.bt_pedidos_nome));
        pedido.findViewById(R.id.bt_pedidos_finalizar).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // RESULT_OK refreshes the list, which no longer has an open quote.
        shadowOf(tela).receiveResult(it, Activity.RESULT_OK, new Intent());
        assertEquals("0", texto(tela, R.id.tv_orcamentos_quantidade));
        selecionar(tela, R.id.sp_orcamentos_listar, 1);   // finished
        assertEquals("1", texto(tela, R.id.tv_orcamentos_quantidade));

        BancoDados bd = new BancoDados(RuntimeEnvironment.getApplication());
        BancoDados.PedidoMestreCursor m = bd.RetornarPedidoMestre(BancoDados.PedidoMestreCursor.OrdenarPor.Crescente,
                "WHERE Ped_tipo = 'V' AND Ped_cd_cliente = 100");
        assertEquals(3, m.getCount());   // orders 1 and 3, and the finished quote
        m.moveToLast();
        // Finalized at client 100's own coffee price: 5 x 11,90 = 59,50, not the quote's 62,50.
        assertEquals(59.5, m.getValor(), 0.001);   // at the client's own price of CAFE, 11,90
        m.close();
        bd.close();
    }

    @Test
    public void visitasSemVenda() {
        ActRelSemVenda tela = abrir(5, ActRelSemVenda.class).get();
        assertEquals("Total de registros: 1", texto(tela, R.id.tv_consultas_registros));
        assertEquals(1, linhas(tela, R.id.lv_consultas));
        ((EditText) tela.findViewById(R.id.et_consultas_procurar)).setText("MERCADO");
        assertEquals(0, linhas(tela, R.id.lv_consultas));
    }
}

