/*
 * Robolectric tests of the order entry screen under a pt-BR locale, so money and quantities are
 * shown with comma decimals. Before each test, a small catalog is written: seller, configuration,
 * branch, two clients, a payment form, payment conditions and products with discount limits, a
 * second price table, promotions and unit barcodes. Each test opens ActPedidos by setting its
 * static fields the way the client screens do, or through ActClienteObs. It then types, presses
 * buttons and answers dialogs, and checks the static item list, the totals shown, the saved order
 * rows and the stock. Lookup screens are never run: the test writes the chosen code into the
 * ActPedidos static and pauses and resumes the screen so it picks the code up.
 */
package br.com.selnolix.forcadevendas.Activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.R;

/**
 * The order screen as the client screens start it: the statics that ActClienteObs sets, then
 * the real fields, buttons and dialogs of ActPedidos, checked against PEDIDO_MESTRE/DETALHE.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class PedidosTest {

    /**
     * The application context that every BancoDados connection in these tests is built on.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The controller is kept so tests can pause and resume the screen after setting a lookup
     * static.
     */
    private ActivityController<ActPedidos> tela;
    private ActPedidos act;

    @Before
    public void dados() {
        // Resets this static before the data is written, because the screen's statics decide how
        // it opens.
        ActPedidos.setCodigoOrcamento(0);
        BancoDados bd = new BancoDados(ctx);
        // seller 7, price changes allowed, no flex limit, general discount limit 5%
        bd.InserirMestre(7, "JOAO", 'S', 'S', "EMPRESA TESTE", "", "N", "", "", "S", "", 0, "2024/01/01", 0, 0, 5,
                "S", 0, "41", "S", 30, 'A', 'N', 0, 1, "", "N");
        bd.InserirConfiguracoes(1, 'P', 'N', 'N', 1, 'N', 'N', 'N');
        // The configuration row is inserted and then updated, so both write paths hold the same
        // values the screen reads.
        bd.UpdateConfiguracoes(1, 'N', 'N', 'N');
        bd.InserirCidade(4314902, "PORTO ALEGRE", "4314902", "RS", 1);
        bd.InserirFilial(1, "EMPRESA TESTE LTDA", "EMPRESA TESTE", "RUA A", "1", "CENTRO", 4314902, "90000-000", "",
                "12345678000195", "0960000003", 'N', "");
        bd.InserirCliente(1, 2, 1, 1, "R1", "MERCADO CENTRAL", "MERCADO", "RUA B", "CENTRO", "4314902", "", "", "ANA",
                "", "11222333000181", "0960000001", "1", "1", "", "", "S", 'N', 0, "90010-000", 1, "", "", "", 1, "N",
                7, "N", 0, "N", 1);
        // client 2 is not in the Simples regime, so IPI applies to it
        bd.InserirCliente(2, 2, 1, 2, "R1", "PADARIA", "PADARIA", "RUA C", "CENTRO", "4314902", "", "", "", "",
                "44555666000181", "ISENTO", "1", "1", "", "", "N", 'N', 0, "91010-000", 1, "", "", "", 1, "N", 7, "N", 0,
                "N", 1);
        // Payment form 1, which the bank button later shows as "1 - CARTEIRA".
        bd.InserirForma(1, "CARTEIRA", "", "", "", 0.0, "", "", "", "", 0, "S");
        bd.InserirCondicao(1, "A VISTA", 0, 0, 0, 0, 0, 0, 0);
        // Condition 3 has two due days, 30 and 60, so picking it yields two installment rows.
        bd.InserirCondicao(3, "30/60 DIAS", 0, 30, 60, 0, 0, 0, 0);
        // code, description, price, table 2 price, stock, max discount %, promotional price
        produto(bd, 1, "CAFE 500G", 10, 0, 40, 15, 0);
        produto(bd, 2, "ACUCAR 1KG", 5, 4.5, 100, 0, 0);
        // A limit of -1 marks the product that refuses any discount.
        produto(bd, 3, "ARROZ 5KG", 25, 0, 30, -1, 0);
        // Promotional price 7 beats the table price of 8.
        produto(bd, 4, "FEIJAO 1KG", 8, 0, 50, 0, 7);
        // Client 1 has its own price of 24 for product 3, below the table price of 25.
        bd.InserirPrecoCliente(1, 3, "UN", 24);
        // tiered: 2,50 from 10 units on
        bd.InserirProdutos(5, "OLEO 900ML", "7895", "UN", 100, 17, 0, 0, 0, 0, 3, 200, "", "000", "000", 0, 0, 2.5, 0,
                0, 0, "", 0, 10, 0, 0, "E", "1", 0, 0, 0, 1, 0, 0, "", "", "", 0, "N", "", 0, "S");
        // sold by unit chooser: UN 2,00 or CX 20,00
        bd.InserirProdutos(6, "SABAO", "7896", "UN", 100, 17, 0, 0, 0, 0, 2, 200, "", "000", "000", 0, 0, 0, 0, 0, 0, "",
                0, 0, 0, 0, "N", "1", 0, 0, 0, 1, 0, 0, "", "", "", 0, "N", "Q", 0, "S");
        // group "M" promotion: 8,00 from 5 units on the group's total, IPI 10%
        bd.InserirProdutos(7, "MANTA", "7897", "UN", 100, 17, 0, 0, 0, 10, 10, 200, "", "000", "000", 0, 0, 8, 0, 0, 0,
                "", 0, 5, 0, 0, "M", "1", 0, 0, 0, 1, 0, 0, "", "", "", 0, "N", "", 0, "S");
        // Two units for product 6, UN at 2 and CX at 20, which the unit chooser lists.
        bd.InserirProdutoBarras(6, "78961", "UN", 2, 1);
        bd.InserirProdutoBarras(6, "78962", "CX", 20, 10);
        bd.close();
    }

    private static void produto(BancoDados bd, int cod, String desc, double preco, double preco2, double estoque,
                                double desconto, double promocao) {
        // Fills every other column with fixed values, so only the parameters differ between the
        // plain products.
        bd.InserirProdutos(cod, desc, "789" + cod, "UN", 100, 17, 0, 0, 0, 0, preco, estoque, "09012100", "000", "000",
                0, 0, preco2, 0, 0, 0, "", desconto, 0, 0, 0, "N", "1", 0, 0, 0, 1, 0, promocao, "", "", "", 0, "N",
                "", 0, "S");
    }

    /** Opens the screen with the statics that ActClienteObs.pedido (new order) or ActCliente (edit) set. */
    private void abrir(int pedido) {
        // Client 1 is the default client for tests that do not name one.
        abrir(pedido, 1);
    }

    private void abrir(int pedido, int cliente) {
        // These statics are set before the activity is built because its creation reads them.
        // Order 0 opens a new order, and a saved number opens that order for editing.
        ActPedidos.calculaImposto = 'S';
        ActListPedidoCliente.tipo = 'C';   // as the main menu sets it
        ActPedidos.setCodigoPedido(pedido);
        ActPedidos.setCodigoCliente(cliente);
        ActPedidos.setChama(0);
        ActPedidos.limpar();
        tela = Robolectric.buildActivity(ActPedidos.class).setup();
        act = tela.get();
        idle();
    }

    /** The client screen of the main menu's route opens the order screen by itself. */
    private void abrirPeloCliente() {
        ActListPedidoCliente.tipo = 'C';   // as the main menu sets it
        ActClienteObs.setCodigo(1);
        // ActClienteObs with client 1 starts the order screen itself. The test then builds
        // ActPedidos from the very intent it started.
        ActClienteObs obs = Robolectric.buildActivity(ActClienteObs.class).setup().get();
        idle();
        android.content.Intent it = shadowOf(obs).getNextStartedActivity();
        assertEquals(ActPedidos.class.getName(), it.getComponent().getClassName());
        tela = Robolectric.buildActivity(ActPedidos.class, it).setup();
        act = tela.get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends android.view.View> T v(int id) {
        // Generic return so callers can assign the view to the type they need without a cast.
        return act.findViewById(id);
    }

    private void texto(int id, String s) {
        ((TextView) v(id)).setText(s);
        idle();
    }

    private void clicar(int id) {
        ((Button) v(id)).performClick();
        idle();
    }

    /** Types in the description field and picks the first suggestion from the drop-down. */
    private void porDescricao(String busca) throws InterruptedException {
        AutoCompleteTextView ac = v(R.id.ac_pedidos_descricao);
        ac.requestFocus();
        ac.setText(busca);
        // Suggestions come from a background filter, so the loop polls up to 200 times at 10 ms,
        // about two seconds, until the adapter has a row.
        for (int i = 0; i < 200 && ac.getAdapter().getCount() == 0; i++) {
            Thread.sleep(10);
            idle();
        }
        ac.showDropDown();
        idle();
        ac.setListSelection(0);
        // Completing with row 0 fills the code, description and price, as a tap on the first
        // suggestion would.
        ac.performCompletion();
        idle();
    }

    /** Types a product code and presses Next, as the keyboard does. */
    private void porCodigo(String codigo) {
        texto(R.id.ac_pedidos_codigoProduto, codigo);
        ((AutoCompleteTextView) v(R.id.ac_pedidos_codigoProduto)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        idle();
    }

    private void incluir(String qtde) {
        texto(R.id.et_pedidos_quantidade, qtde);
        clicar(R.id.bt_pedidos_incluir);
    }

    private static String aviso() {
        // Returns null when no dialog is shown or the dialog has no tv_informa_text view, so
        // callers can compare against the message directly.
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        TextView t = d == null ? null : d.findViewById(R.id.tv_informa_text);
        return t == null ? null : t.getText().toString();
    }

    private static void botao(int qual) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(qual).performClick();
        idle();
    }

    private static int itens() {
        // A null list counts as no items.
        return ActPedidos.itensLista == null ? 0 : ActPedidos.itensLista.size();
    }

    @Test
    public void novoPedidoGravaTotaisBaixaEstoqueEReabre() throws Exception {
        abrirPeloCliente();
        assertEquals("MERCADO CENTRAL", ((Button) v(R.id.bt_pedidos_nome)).getText().toString());

        porDescricao("CAFE");
        assertEquals("1", ((EditText) v(R.id.ac_pedidos_codigoProduto)).getText().toString());
        assertEquals("10,00", ((EditText) v(R.id.et_pedidos_preco)).getText().toString());
        // A 10% discount on 10,00 brings the unit price down to 9,00.
        texto(R.id.et_pedidos_desconto_acrescimo, "10");
        assertEquals("9,00", ((EditText) v(R.id.et_pedidos_preco)).getText().toString());
        incluir("2");

        porCodigo("2");
        assertEquals("ACUCAR 1KG", ((EditText) v(R.id.ac_pedidos_descricao)).getText().toString());
        incluir("3");
        assertEquals(2, itens());
        assertEquals(2, ((ListView) v(R.id.lv_pedidos_pedidos)).getAdapter().getCount());
        // 2 × 9,00 + 3 × 5,00 = 33,00.
        assertEquals("R$ 33,00", ((TextView) v(R.id.tv_pedidos_precoFinal)).getText().toString());

        // payment condition through the lookup screen, which hands the code back in a static
        clicar(R.id.bt_pedidos_condicao);
        assertEquals(ActListConsultas.class.getName(), iniciada());
        assertEquals('C', ActListConsultas.tipo);
        // Stands in for the choice made on the lookup screen; resuming the screen reads it.
        ActPedidos.codCondProcurar = 3;
        tela.pause().resume();
        idle();
        ListView parcelas = v(R.id.lv_pedidos_titulos);
        // Condition 3 has two due days, so two installments are listed.
        assertEquals(2, parcelas.getAdapter().getCount());

        clicar(R.id.bt_pedidos_finalizar);
        botao(AlertDialog.BUTTON_POSITIVE);   // Finalizar pedido? Sim
        botao(AlertDialog.BUTTON_NEGATIVE);   // enviar por e-mail? Não
        assertEquals("Pedido Gerado com Sucesso", ShadowToast.getTextOfLatestToast());
        assertTrue(act.isFinishing());

        BancoDados bd = new BancoDados(ctx);
        BancoDados.PedidoMestreCursor m = bd.RetornarPedidoMestre(BancoDados.PedidoMestreCursor.OrdenarPor.Crescente, "");
        assertEquals(1, m.getCount());
        m.moveToFirst();
        int numero = m.getNumero();
        assertEquals("V", m.getTipo());
        assertEquals(1, m.getCdCliente());
        assertEquals(3, m.getCondicao());
        assertEquals(33.0, m.getValor(), 0.001);
        m.close();
        BancoDados.PedidoDetalheCursor d = bd.RetornarPedidoDetalhe(BancoDados.PedidoDetalheCursor.OrdenarPor.Crescente,
                "WHERE Ped_numero = " + numero);
        assertEquals(2, d.getCount());
        d.moveToFirst();
        assertEquals(1, d.getCdProduto());
        assertEquals(2.0, d.getQuantidade(), 0.001);
        assertEquals(9.0, d.getPreco(), 0.001);
        assertEquals(10.0, d.getPrDesconto(), 0.001);
        d.moveToNext();
        assertEquals(2, d.getCdProduto());
        assertEquals(3.0, d.getQuantidade(), 0.001);
        assertEquals(5.0, d.getPreco(), 0.001);
        d.close();
        // Stock 40 of product 1 less the 2 sold leaves 38, and 100 of product 2 less 3 leaves 97.
        assertEquals(38.0, estoque(bd, 1), 0.001);
        assertEquals(97.0, estoque(bd, 2), 0.001);
        bd.close();

        // the client screen reopens it for editing
        abrir(numero);
        assertEquals(2, itens());
        // In each item row, index 4 holds the product code, 1 the quantity, 5 the unit price and 8
        // the discount percent.
        assertEquals("1", ActPedidos.itensLista.get(0).get(4).toString());
        assertEquals("2,00", ActPedidos.itensLista.get(0).get(1));
        assertEquals("9,00", ActPedidos.itensLista.get(0).get(5));
        assertEquals("10,00", ActPedidos.itensLista.get(0).get(8));
        assertEquals("2", ActPedidos.itensLista.get(1).get(4).toString());
        assertEquals("3,00", ActPedidos.itensLista.get(1).get(1));
        // The order number button shows the saved number when the order is reopened.
        assertEquals(String.valueOf(numero), ((Button) v(R.id.bt_pedidos_codigoPedido)).getText().toString());
    }

    private static double estoque(BancoDados bd, int produto) {
        BancoDados.ProdutosCursor c = bd.RetornarProdutos(BancoDados.ProdutosCursor.OrdenarPor.Crescente,
                "WHERE Pro_produto = " + produto);
        c.moveToFirst();
        // Read before closing; the caller closes the database.
        double e = c.getEstoque();
        c.close();
        return e;
    }

    @Test
    public void promocaoDeGrupoRecalculaPrecoEImpostos() {
        // Client 2 is not in the Simples regime, so IPI is charged on its items.
        abrir(0, 2);
        porCodigo("7");
        incluir("6");
        // 6 × 10,00 = 60,00, and 10% IPI on that is 6,00.
        assertEquals("6,00", ActPedidos.itensLista.get(0).get(9));   // IPI on 60,00
        clicar(R.id.bt_pedidos_finalizar);
        // Finalizing first offers the group promotion. Its 8,80 is the group price of 8,00 plus
        // 10% IPI.
        String promo = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
        assertTrue(promo, promo.contains("*SELECIONADO: [PROMO1(M)] R$ 8,80*"));
        botao(AlertDialog.BUTTON_POSITIVE);   // reprice the group
        // After repricing, 6 × 8,00 = 48,00 gives IPI 4,80, and index 10, the ST, is 0,00.
        assertEquals("8,00", ActPedidos.itensLista.get(0).get(5));
        assertEquals("4,80", ActPedidos.itensLista.get(0).get(9));
        assertEquals("0,00", ActPedidos.itensLista.get(0).get(10));
        // Confirms the order and then declines sending it by email.
        botao(AlertDialog.BUTTON_POSITIVE);
        botao(AlertDialog.BUTTON_NEGATIVE);
        BancoDados bd = new BancoDados(ctx);
        BancoDados.PedidoDetalheCursor d = bd.RetornarPedidoDetalhe(BancoDados.PedidoDetalheCursor.OrdenarPor.Crescente, "");
        d.moveToFirst();
        assertEquals(8.0, d.getPreco(), 0.001);
        assertEquals(4.8, d.getIpi(), 0.001);
        assertEquals(0.0, d.getSt(), 0.001);
        bd.close();
    }

    @Test
    public void stDoSimplesUsaAMvaDoSimples() {
        // a Simples branch; ST 18%, own ICMS 17%, MVA 0 and Simples MVA 40, CST 010, and no state tax row
        BancoDados bd = new BancoDados(ctx);
        // Switches the only branch to Simples before the Simples MVA is applied.
        bd.getWritableDatabase().execSQL("UPDATE FILIAIS SET Fil_simples = 'S'");
        // CERVEJA carries ST 18%, ICMS 17%, Simples MVA 40 and CST 010.
        bd.InserirProdutos(8, "CERVEJA", "7898", "UN", 100, 17, 18, 0, 40, 0, 10, 200, "", "010", "010", 0, 0, 0, 0, 0, 0,
                "", 0, 0, 0, 0, "N", "1", 0, 0, 0, 1, 0, 0, "", "", "", 0, "N", "", 0, "S");
        bd.close();
        abrir(0);
        porCodigo("8");
        incluir("1");
        // 10,00 x 1,40 x 18% = 2,52, less the own ICMS of 1,70
        assertEquals("0,82", ActPedidos.itensLista.get(0).get(10));
    }

    private String iniciada() {
        // Reads the next started intent, which also consumes it.
        return shadowOf(act).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void telasDeConsultaDevolvemAEscolhaPorEstaticos() {
        abrir(0);
        // The product search opens ActProdutos in mode 'P' for client 1, both handed over in
        // statics.
        clicar(R.id.bt_pedidos_procurar);
        assertEquals(ActProdutos.class.getName(), iniciada());
        assertEquals('P', ActProdutos.telaConsulta);
        assertEquals(1, ActProdutos.cliente);

        clicar(R.id.bt_pedidos_sugerir_pedido);
        assertEquals(ActSugerePedido.class.getName(), iniciada());
        ActPedidos.codItemProcurar = 2;   // one product picked there
        tela.pause().resume();
        idle();
        assertEquals("ACUCAR 1KG", ((EditText) v(R.id.ac_pedidos_descricao)).getText().toString());
        // The static is cleared after use, so a later resume does not load the product again.
        assertEquals(0, ActPedidos.codItemProcurar);

        clicar(R.id.bt_pedidos_banco);
        assertEquals(ActListConsultas.class.getName(), iniciada());
        assertEquals('F', ActListConsultas.tipo);
        // Picks payment form 1 as the lookup would; the button then shows its code and name.
        ActPedidos.codBancoProcurar = 1;
        tela.pause().resume();
        idle();
        assertEquals("1 - CARTEIRA", ((Button) v(R.id.bt_pedidos_banco)).getText().toString());
    }

    @Test
    public void quantidadeZeroERecusadaECancelarNaoGrava() {
        abrir(0);
        porCodigo("2");
        // Pressing include with quantity 0 gives one warning, and confirming zero from the
        // keyboard gives a different one.
        incluir("0");
        assertEquals("Atenção!\nQuantidade vendida não pode ser 0(Zero)!", aviso());
        ((EditText) v(R.id.et_pedidos_quantidade)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertEquals("Campo 'Quantidade' deve ser maior que zero!", aviso());
        assertEquals(0, itens());
        clicar(R.id.bt_pedidos_voltar);
        // Cancelling a new order closes the screen without saving any order header.
        botao(AlertDialog.BUTTON_POSITIVE);   // Cancelar pedido? Sim
        assertTrue(act.isFinishing());
        BancoDados bd = new BancoDados(ctx);
        assertEquals(0, bd.RetornarPedidoMestre(BancoDados.PedidoMestreCursor.OrdenarPor.Crescente, "").getCount());
        bd.close();
    }

    @Test
    public void alterarPedidoExcluiEAlteraItensEGravaDeNovo() {
        BancoDados bd = new BancoDados(ctx);
        bd.InserirPedido_Mestre(10, 'V', 7, 1, 1, 1, "2024/05/02", "2024/05/02", 25, "", 'N', 'S', 0, 0, 'N',
                "10:00:00", 1, 0, 0, "11222333000181", "", "", 0, 0);
        // Saved order 10 holds product 2 × 3 at 5,00 and product 1 × 1 at 10,00, as the stock and
        // quantity checks below show.
        bd.InserirPedido_Detalhe(10, 7, 1, 2, 3, 5, 0, 0, 0, 0, 0, "");
        bd.InserirPedido_Detalhe(10, 7, 2, 1, 1, 10, 0, 0, 0, 0, 15, "");
        bd.close();
        abrir(10);   // as ActCliente opens an order to edit
        assertEquals(2, itens());
        ListView lista = v(R.id.lv_pedidos_pedidos);

        // Removes row 1, product 1, through the item dialog.
        lista.performItemClick(null, 1, 1);
        botao(AlertDialog.BUTTON_NEUTRAL);    // Excluir
        botao(AlertDialog.BUTTON_POSITIVE);   // Confirmar? Sim
        assertEquals(1, itens());
        lista.performItemClick(null, 0, 0);
        botao(AlertDialog.BUTTON_POSITIVE);   // Alterar: back in the form
        // A row taken back for editing leaves the list until it is included again.
        assertEquals(0, itens());
        assertEquals("3,00", ((EditText) v(R.id.et_pedidos_quantidade)).getText().toString());
        // Including 5 × 5,00 makes the new total 25,00.
        incluir("5");
        assertEquals(1, itens());

        clicar(R.id.bt_pedidos_finalizar);
        botao(AlertDialog.BUTTON_POSITIVE);
        botao(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(act.isFinishing());
        bd = new BancoDados(ctx);
        BancoDados.PedidoMestreCursor m = bd.RetornarPedidoMestre(BancoDados.PedidoMestreCursor.OrdenarPor.Crescente, "");
        assertEquals(1, m.getCount());
        m.moveToFirst();
        // Saving the edited order stores it under a new number, and order 10 keeps no detail rows.
        assertTrue(m.getNumero() != 10);
        assertEquals(25.0, m.getValor(), 0.001);
        BancoDados.PedidoDetalheCursor d = bd.RetornarPedidoDetalhe(BancoDados.PedidoDetalheCursor.OrdenarPor.Crescente,
                "WHERE Ped_numero = " + m.getNumero());
        assertEquals(1, d.getCount());
        assertEquals(5.0, d.getQuantidade(), 0.001);
        assertEquals(0, bd.RetornarPedidoDetalhe(BancoDados.PedidoDetalheCursor.OrdenarPor.Crescente,
                "WHERE Ped_numero = 10").getCount());
        assertEquals(41.0, estoque(bd, 1), 0.001);   // 1 back from the old order
        assertEquals(98.0, estoque(bd, 2), 0.001);   // 3 back, 5 out
        bd.close();
    }

    @Test
    public void precoDaTabelaDoClienteEDaPromocao() {
        abrir(0);
        porCodigo("1");
        assertEquals("10,00", ((EditText) v(R.id.et_pedidos_preco)).getText().toString());
        porCodigo("3");   // the client's own price beats the table
        assertEquals("24,00", ((EditText) v(R.id.et_pedidos_preco)).getText().toString());
        porCodigo("4");   // the promotional price beats both
        assertEquals("7,00", ((EditText) v(R.id.et_pedidos_preco)).getText().toString());
        ((android.widget.Spinner) v(R.id.sp_pedidos_tabela_preco)).setSelection(1);
        idle();
        porCodigo("2");   // table 2
        assertEquals("4,50", ((EditText) v(R.id.et_pedidos_preco)).getText().toString());
        assertEquals(2, ActPedidos.tabelaPreco);
    }

    @Test
    public void precoEscalonadoEEscolhaDaUnidade() {
        abrir(0);
        porCodigo("5");
        // 12 units reach the 10-unit tier, so the screen offers the tiered price of 2,50.
        incluir("12");
        assertTrue(aviso(), aviso().endsWith("SELECIONADO: [PROMO1] R$ 2,50\nIncluir preço promocional?"));
        botao(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, itens());
        assertEquals("2,50", ActPedidos.itensLista.get(0).get(5));

        porCodigo("6");   // the unit chooser lists PRODUTO_BARRAS
        AlertDialog unidades = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(2, unidades.getListView().getAdapter().getCount());
        // Row 1 is the CX unit, which fills the unit field and a price of 20,00.
        unidades.getListView().performItemClick(null, 1, 1);
        idle();
        assertEquals("CX", ((EditText) v(R.id.et_pedidos_cor)).getText().toString());
        assertEquals("20,00", ((EditText) v(R.id.et_pedidos_preco)).getText().toString());
        incluir("1");
        assertEquals(2, itens());
        assertEquals("CX", ActPedidos.itensLista.get(1).get(15));
        // The CX price is taken as the item's own price, so no discount is recorded.
        assertEquals("0,00", ActPedidos.itensLista.get(1).get(8));
    }

    @Test
    public void limitesDeDescontoEItemRepetido() {
        abrir(0);
        porCodigo("1");   // up to 15% on this product
        // 20% is above product 1's 15% limit.
        texto(R.id.et_pedidos_desconto_acrescimo, "20");
        incluir("1");
        assertTrue(aviso(), aviso().startsWith("Desconto do Produto acima do permitido!"));
        porCodigo("3");   // no discount on this one
        texto(R.id.et_pedidos_desconto_acrescimo, "");
        // 23,00 against the client's price of 24,00 is a discount, which product 3 refuses.
        texto(R.id.et_pedidos_preco, "23");
        incluir("1");
        assertEquals("Produto não permite desconto!", aviso());
        porCodigo("2");   // the seller's general limit, 5%
        // 4,50 against 5,00 is a 10% discount, above the seller's general 5% limit.
        texto(R.id.et_pedidos_preco, "4,50");
        incluir("1");
        assertTrue(aviso(), aviso().startsWith("Desconto geral acima do permitido!"));
        // None of the refused items was added.
        assertEquals(0, itens());

        porCodigo("2");
        incluir("1");
        // Entering the same product a second time is refused, and the list keeps one item.
        porCodigo("2");
        incluir("2");
        assertEquals("Item já adicionado!", aviso());
        assertEquals(1, itens());
    }

    @Test
    public void descontoGeralPercentualDentroDoLimite() {
        abrir(0);
        porCodigo("2");
        // 2,5 × 5,00 = 12,50, with no product discount.
        incluir("2,5");   // 12,50, no discount on the product
        assertEquals("R$ 12,50", ((TextView) v(R.id.tv_pedidos_preco_sem_imposto)).getText().toString());
        assertEquals("R$ 0,00", ((TextView) v(R.id.tv_resumo_desconto_produto)).getText().toString());
        clicar(R.id.bt_pedidos_desconto_percentual);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_text_input)).setText("8");
        botao(AlertDialog.BUTTON_POSITIVE);
        // 8% is above the 5% limit, so the total stays at 12,50.
        assertEquals("Desconto acima do permitido!\nPercentual máximo: 5.0%", aviso());
        assertEquals("R$ 12,50", ((TextView) v(R.id.tv_pedidos_precoFinal)).getText().toString());

        clicar(R.id.bt_pedidos_desconto_percentual);
        d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_text_input)).setText("5");
        botao(AlertDialog.BUTTON_POSITIVE);
        // 5% of 12,50 is 0,625, and 12,50 − 0,625 = 11,875, shown rounded as 11,88.
        assertEquals("R$ 11,88", ((TextView) v(R.id.tv_pedidos_precoFinal)).getText().toString());
    }
}
