/*
 * Robolectric tests that reach the client screens through the main menu, as a user would. They
 * cover searching the list, creating and editing records, deleting an order from a record, the
 * weekly route, no-sale visits, the CNPJ lookup, the day's password and blocked clients. Before
 * each test the sample data is imported, two static search filters are cleared, and a fresh main
 * screen is built with the launches it made during setup discarded. Every later screen is built
 * from the Intent the screen before it started, and each click idles the main looper so that
 * posted work ends before the asserts.
 */
package br.com.selnolix.forcadevendas.Activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import br.com.selnolix.forcadevendas.Amostra;
import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.R;

/**
 * The client screens over the sample route file (clients 100 and 101 in PORTO ALEGRE, 102 in
 * CANOAS; week 1: 100 on Tuesday, 101 every day, 102 on Wednesday), each opened from the main
 * menu the way a user gets there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class ClientesTest {

    /**
     * Rebuilt before each test. The helpers that open the list, the route and the record click its
     * buttons and then read the next Intent it started.
     */
    private ActPrincipal principal;

    @Before
    public void dados() throws Exception {
        Amostra.importar();
        // These filters are static, so without this reset a search typed in one test would still
        // filter the list in the next.
        ActListPedidoCliente.pesquisa = "";
        ActListConsultas.pesquisa = "";
        // Built after the import, so the screen starts over the sample rows.
        principal = Robolectric.buildActivity(ActPrincipal.class).setup().get();
        while (shadowOf(principal).getNextStartedActivity() != null) ; // its permission request
    }

    @Test
    public void listaAchaClientePorParteDoNomeEPelaCidade() {
        ActivityController<ActListPedidoCliente> ctl = lista();
        ActListPedidoCliente lista = ctl.get();
        // The search matches part of the name regardless of case: "bom p" leaves only client 101.
        escrever(lista, R.id.et_consultas_procurar, "bom p");
        assertEquals(Collections.singletonList("101 - PADARIA BOM PAO LTDA"), coluna(lista, R.id.lv_consultas, R.id.tv_row_quatro_colunas2));

        // An empty search shows all three sample clients again.
        escrever(lista, R.id.et_consultas_procurar, "");
        assertEquals(3, coluna(lista, R.id.lv_consultas, R.id.tv_row_quatro_colunas2).size());
        clicar(lista, R.id.bt_consultas_cidade);
        // Picks the first city whose name matches "CANO". That filters the list to client 102 and
        // puts the city on the button.
        escolher(ctl, "CANO");
        assertEquals("CANOAS", texto(lista, R.id.bt_consultas_cidade));
        assertEquals(Collections.singletonList("102 - RESTAURANTE SABOR LTDA"), coluna(lista, R.id.lv_consultas, R.id.tv_row_quatro_colunas2));
        assertEquals(Collections.singletonList("CANOAS"), coluna(lista, R.id.lv_consultas, R.id.tv_row_quatro_colunas8));

        // Cancel drops the city filter, and all three rows come back.
        clicar(lista, R.id.bt_consultas_cancelar);
        assertEquals(3, coluna(lista, R.id.lv_consultas, R.id.tv_row_quatro_colunas2).size());
    }

    @Test
    public void novoClienteSalvoApareceNaListaComCodigoNegativo() {
        ActivityController<ActCliente> ctl = cadastroNovo();
        ActCliente cli = ctl.get();
        // A new record shows code -1 before saving, and it keeps that negative code in the list
        // afterwards.
        assertEquals("-1", texto(cli, R.id.et_cliente_codigo));
        preencher(ctl, "33.444.555/0001-81");
        clicar(cli, R.id.bt_cliente_banco);
        // Bank and payment term come from the lookup screen. The buttons show the names of the
        // rows picked with these filters.
        escolher(ctl, "BANRI");
        clicar(cli, R.id.bt_cliente_condicao);
        escolher(ctl, "60");
        assertEquals("BOLETO BANRISUL", texto(cli, R.id.bt_cliente_banco));
        assertEquals("30/60 DIAS", texto(cli, R.id.bt_cliente_condicao));

        // A successful save shows a toast and closes the record screen.
        clicar(cli, R.id.bt_cliente_salvar);
        assertEquals("Cadastro realizado com sucesso!", ShadowToast.getTextOfLatestToast());
        assertTrue(cli.isFinishing());

        ActListPedidoCliente lista = lista().get();
        escrever(lista, R.id.et_consultas_procurar, "loja nova");
        assertEquals(Collections.singletonList("-1 - LOJA NOVA LTDA"), coluna(lista, R.id.lv_consultas, R.id.tv_row_quatro_colunas2));
        // The saved row holds values without masks: the CNPJ and the phone are digits only ("51
        // 3222-1111" becomes 5132221111), and the city, bank and term are stored as codes, not as
        // the labels shown.
        BancoDados.ClientesCursor c = new BancoDados(RuntimeEnvironment.getApplication())
                .RetornarClientes(BancoDados.ClientesCursor.OrdenarPor.Crescente, "WHERE Cli_cliente = -1");
        assertEquals(Arrays.asList("33444555000181", "5132221111", "4314902", "41", "3"),
                Arrays.asList(c.getCnpj(), c.getTelefone(), c.getCdCidade(), c.getBanco(), c.getCondicao()));
        c.close();
    }

    @Test
    public void cnpjInvalidoOuRepetidoERecusado() {
        ActivityController<ActCliente> ctl = cadastroNovo();
        ActCliente cli = ctl.get();
        // Only the last check digit is wrong (82 in place of 81), so the save is refused in an
        // information dialog and the screen stays open.
        preencher(ctl, "33.444.555/0001-82");
        clicar(cli, R.id.bt_cliente_salvar);
        assertEquals("CNPJ inválido!", informado());
        assertFalse(cli.isFinishing());

        // This CNPJ is valid but already belongs to client 100, so it is refused as a duplicate.
        escrever(cli, R.id.et_cliente_cnpj, "11.222.333/0001-81");
        clicar(cli, R.id.bt_cliente_salvar);
        assertEquals("Cliente (100) possui o mesmo CNPJ/CPF", informado());
        assertFalse(cli.isFinishing());
        // Neither refused save wrote a row with a negative code.
        BancoDados.ClientesCursor c = new BancoDados(RuntimeEnvironment.getApplication())
                .RetornarClientes(BancoDados.ClientesCursor.OrdenarPor.Crescente, "WHERE Cli_cliente < 0");
        assertEquals(0, c.getCount());
        c.close();
    }

    @Test
    public void telefoneECategoriaEditadosSaoSalvos() {
        ActListPedidoCliente lista = lista().get();
        // Option 1 of the first matching row's menu opens the client's record.
        menuDaLinha(lista, R.id.lv_consultas, "MERCADO", 1);
        ActivityController<ActCliente> ctl = abrir(lista, ActCliente.class);
        ActCliente cli = ctl.get();
        assertEquals("MERCADO CENTRAL LTDA", texto(cli, R.id.et_cliente_nome));
        // The stored digits are shown through the phone and CNPJ masks.
        assertEquals("(51)3333-4444", texto(cli, R.id.et_cliente_telefone));
        assertEquals("11.222.333/0001-81", texto(cli, R.id.et_cliente_cnpj));

        // Raw digits are reformatted as they are typed: 5130304040 under the phone mask becomes
        // (51)3030-4040.
        escrever(cli, R.id.et_cliente_telefone, "5130304040");
        assertEquals("(51)3030-4040", texto(cli, R.id.et_cliente_telefone));
        clicar(cli, R.id.bt_cliente_categoria);
        escolher(ctl, "RESTAU");
        assertEquals("RESTAURANTE", texto(cli, R.id.bt_cliente_categoria));
        clicar(cli, R.id.bt_cliente_salvar);
        assertEquals("Cadastro atualizado com sucesso!", ShadowToast.getTextOfLatestToast());

        // The phone is saved without its mask, and the chosen category is stored as code 2.
        BancoDados.ClientesCursor c = new BancoDados(RuntimeEnvironment.getApplication())
                .RetornarClientes(BancoDados.ClientesCursor.OrdenarPor.Crescente, "WHERE Cli_cliente = 100");
        assertEquals("5130304040", c.getTelefone());
        assertEquals(2, c.getCategoria());
        c.close();
    }

    @Test
    public void pedidoExcluidoNoCadastroDevolveEstoqueEFlex() {
        BancoDados bd = new BancoDados(RuntimeEnvironment.getApplication());
        // Order 900 for client 100: one detail line with 2 units of product 1, and a master row
        // whose last argument is 1.5. The asserts after the deletion expect the stock of product 1
        // to grow by 2 and the master's flex discount to drop by 1.5.
        bd.InserirPedido_Detalhe(900, 7, 1, 1, 2, 12.5, 0, 0, 0, 0, 0, "");
        bd.InserirPedido_Mestre(900, 'V', 7, 100, 41, 2, "2024/04/02", "2024/04/02", 25, "", 'N', 'S', 0, 0, 'N', "10:00", 1,
                0, 0, "11222333000181", "", "", 0, 1.5);
        // Stock and flex are read before the deletion so the asserts can compare against them.
        double estoque = estoque(bd, 1);
        BancoDados.MestreCursor m = bd.RetornarMestre(BancoDados.MestreCursor.OrdenarPor.Crescente, "");
        m.moveToFirst();
        double flex = m.getFlexDesconto();
        m.close();

        clicar(principal, R.id.bt_principal_cliente);
        ActCliente cli = abrir(principal, ActCliente.class).get();
        // Choosing the single suggestion for "central" loads client 100 together with its one
        // order.
        buscar(cli, "central");
        assertEquals("MERCADO CENTRAL LTDA", texto(cli, R.id.et_cliente_nome));
        assertEquals("1", texto(cli, R.id.tv_cliente_todos_total_pedidos));

        ((ListView) cli.findViewById(R.id.lv_cliente_todos_pedidos)).performItemClick(null, 0, 0);
        // Option 1 of the order's menu asks to delete it, and the positive button confirms. The
        // looper is then idled so the toast and the finish take effect.
        opcao(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Pedido 900 excluido com sucesso", ShadowToast.getTextOfLatestToast());
        assertTrue(cli.isFinishing());
        assertEquals(0, bd.RetornarPedidoMestre(BancoDados.PedidoMestreCursor.OrdenarPor.Crescente, "WHERE Ped_numero = 900").getCount());
        assertEquals(estoque + 2, estoque(bd, 1), 0.001);
        m = bd.RetornarMestre(BancoDados.MestreCursor.OrdenarPor.Crescente, "");
        m.moveToFirst();
        assertEquals(flex - 1.5, m.getFlexDesconto(), 0.001);
        // getMostrar reads 3 for client 100 once its order is gone.
        assertEquals(3, bd.RetornarClientes(BancoDados.ClientesCursor.OrdenarPor.Crescente, "WHERE Cli_cliente = 100").getMostrar());
    }

    @Test
    public void clienteEscolhidoDepoisDeNovoMostraSoOsSeusTitulosEPedidos() {
        BancoDados bd = new BancoDados(RuntimeEnvironment.getApplication());
        bd.InserirPedido_Mestre(900, 'V', 7, 100, 41, 2, "2024/04/02", "2024/04/02", 25, "", 'N', 'S', 0, 0, 'N', "10:00", 1,
                0, 0, "11222333000181", "", "", 0, 0);
        clicar(principal, R.id.bt_principal_cliente);
        ActCliente cli = abrir(principal, ActCliente.class).get();
        buscar(cli, "central");
        assertEquals("1", texto(cli, R.id.tv_cliente_todos_total_pedidos));

        // Novo clears the form, so the next search loads another client on the same screen.
        clicar(cli, R.id.bt_cliente_novo);
        buscar(cli, "padaria");
        assertEquals("PADARIA BOM PAO LTDA", texto(cli, R.id.et_cliente_nome));
        assertEquals(2, ((ListView) cli.findViewById(R.id.lv_cliente_titulos)).getAdapter().getCount());   // header and its title
        // Nothing of client 100's orders may remain: the total is blank and the list is empty.
        assertEquals("", texto(cli, R.id.tv_cliente_todos_total_pedidos));
        assertEquals(0, ((ListView) cli.findViewById(R.id.lv_cliente_todos_pedidos)).getAdapter().getCount());
    }

    @Test
    public void roteiroMostraOsClientesDaSemanaEDia() {
        ActListRoteiros rot = roteiro();
        // Week 1 of the sample route. Spinner position 1 lists clients 100 and 101, and position 2
        // lists 101 and 102.
        escrever(rot, R.id.et_roteiros_semana, "1");
        dia(rot, 1);
        assertEquals(Arrays.asList("MERCADO CENTRAL LTDA", "PADARIA BOM PAO LTDA"), coluna(rot, R.id.lv_roteiros_roteiros, R.id.tv_row_quatro_colunas2));
        dia(rot, 2);
        assertEquals(Arrays.asList("PADARIA BOM PAO LTDA", "RESTAURANTE SABOR LTDA"), coluna(rot, R.id.lv_roteiros_roteiros, R.id.tv_row_quatro_colunas2));
        // The first column holds each row's ordinal label.
        assertEquals(Arrays.asList("2º", "3º"), coluna(rot, R.id.lv_roteiros_roteiros, R.id.tv_row_quatro_colunas1));
        // Changing the week field reloads the list, and the sample has no rows for week 2.
        escrever(rot, R.id.et_roteiros_semana, "2");
        assertEquals(0, coluna(rot, R.id.lv_roteiros_roteiros, R.id.tv_row_quatro_colunas2).size());
    }

    @Test
    public void visitaSemVendaESalvaEOClienteMostraNao() {
        ActListRoteiros rot = roteiro();
        escrever(rot, R.id.et_roteiros_semana, "1");
        dia(rot, 1);
        ((ListView) rot.findViewById(R.id.lv_roteiros_roteiros)).performItemClick(null, 0, 0);
        // Option 2 of the first row's menu (client 100) opens the no-sale screen.
        opcao(2);
        ActivityController<ActSemVenda> ctl = abrir(rot, ActSemVenda.class);
        ActSemVenda sv = ctl.get();
        String hoje = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        // The date button starts out showing today's date.
        assertEquals(hoje, texto(sv, R.id.bt_sem_venda_data));
        ((Spinner) sv.findViewById(R.id.sp_sem_venda_motivo)).setSelection(2);
        escrever(sv, R.id.et_sem_venda_obs, "FECHADO PARA BALANCO");
        clicar(sv, R.id.bt_sem_venda_data);
        DatePickerDialog data = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so (2024, 2, 1) is 1 March 2024, which is stored
        // below as "2024/03/01".
        data.updateDate(2024, 2, 1);
        data.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        clicar(sv, R.id.bt_sem_venda_salvar);
        assertTrue(sv.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sv).getResultCode());
        // The result is handed back to the route screen by hand with the no-sale screen's result
        // Intent, and the route screen then reloads its rows.
        shadowOf(rot).receiveResult(ctl.getIntent(), Activity.RESULT_OK, shadowOf(sv).getResultIntent());

        View linha = linha(rot, R.id.lv_roteiros_roteiros, 0);
        assertEquals("MERCADO CENTRAL LTDA", ((TextView) linha.findViewById(R.id.tv_row_quatro_colunas2)).getText().toString());
        // The first row now shows the "no" icon for client 100.
        assertEquals(R.drawable.no, shadowOf(((ImageView) linha.findViewById(R.id.img_row_quatro_colunas4)).getDrawable()).getCreatedFromResId());
        assertEquals("Última visita: " + hoje + " - Hoje e última venda 2024/01/15", ((TextView) linha.findViewById(R.id.tv_row_quatro_colunas10)).getText().toString());
        BancoDados.SemVendaCursor s = new BancoDados(RuntimeEnvironment.getApplication())
                .RetornarSemVenda(BancoDados.SemVendaCursor.OrdenarPor.Crescente, " WHERE Sem_cd_cliente = 100 ");
        assertEquals(1, s.getCount());
        // Spinner position 2 is stored as tipo 2, next to the typed note and the chosen date.
        assertEquals(Arrays.asList(2, "FECHADO PARA BALANCO", "2024/03/01"), Arrays.asList(s.getTipo(), s.getObs(), s.getData()));
        s.close();
    }

    @Test
    public void consultaNaReceitaFederalPreencheOFormulario() throws Exception {
        // The folder comes from the stubs.dados system property. The record written there as
        // receita.json holds the values the asserts below expect in the form.
        Path dados = Paths.get(System.getProperty("stubs.dados"));
        Files.createDirectories(dados);
        Files.write(dados.resolve("receita.json"), ("{\"empresas\": [{\"cnpj\": \"33444555000181\", \"razao_social\": \"DISTRIBUIDORA SUL LTDA\","
                + " \"tipo_logradouro\": \"AVENIDA\", \"logradouro\": \"DAS INDUSTRIAS\", \"numero\": \"500\", \"bairro\": \"NAVEGANTES\","
                + " \"cep\": \"92020-000\", \"ddd\": \"51\", \"telefone\": \"32345678\", \"email\": \"contato@sul.example\", \"ibge\": \"4304606\","
                + " \"cidade\": \"CANOAS\", \"uf\": \"RS\", \"inscricoes\": [{\"inscricao_estadual\": \"0960012345\", \"ativo\": true, \"uf\": \"RS\"}]}]}").getBytes("UTF-8"));
        ActCliente cli = cadastroNovo().get();
        escrever(cli, R.id.et_cliente_cnpj, "33.444.555/0001-81");
        consultarReceita(cli);
        // The street type and the street name are joined with a space, and the CEP loses its
        // hyphen (92020-000 becomes 92020000).
        assertEquals(Arrays.asList("DISTRIBUIDORA SUL LTDA", "AVENIDA DAS INDUSTRIAS", "500", "NAVEGANTES", "92020000", "contato@sul.example", "0960012345", "CANOAS"),
                Arrays.asList(texto(cli, R.id.et_cliente_nome), texto(cli, R.id.et_cliente_endereco), texto(cli, R.id.et_cliente_endereco_numero),
                        texto(cli, R.id.et_cliente_bairro), texto(cli, R.id.et_cliente_cep), texto(cli, R.id.et_cliente_email),
                        texto(cli, R.id.et_cliente_ie), texto(cli, R.id.bt_cliente_cidade)));

        // A CNPJ that is not in the stub ends in the error dialog, not in a filled form.
        escrever(cli, R.id.et_cliente_cnpj, "55.667.788/0001-86");
        consultarReceita(cli);
        assertEquals("Erro ao consultar!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void pedidoPeloClienteObsPedeASenhaDoDiaComTitulosVencidos() {
        ActListPedidoCliente lista = lista().get();
        // Option 0 of the first matching row's menu opens the observation screen.
        menuDaLinha(lista, R.id.lv_consultas, "MERCADO", 0);
        ActClienteObs obs = abrir(lista, ActClienteObs.class).get();
        // Opening the screen reports the overdue receivables in an information dialog, and their
        // total is shown in reais.
        assertTrue(informado().contains("A receber vencidos: 1"));
        assertEquals("R$ " + new DecimalFormat("#,##0.00").format(1234.56), texto(obs, R.id.tv_cliente_obs_vencido));
        assertEquals("CLIENTE DESDE 2010", texto(obs, R.id.et_cliente_obs_observacoes));
        ((Spinner) obs.findViewById(R.id.sp_cliente_obs_imposto)).setSelection(3);

        // Because the client has overdue titles, the order button asks for a password first.
        clicar(obs, R.id.bt_cliente_obs_pedido);
        senha("1");
        assertEquals("Senha incorreta :(", ShadowToast.getTextOfLatestToast());
        clicar(obs, R.id.bt_cliente_obs_pedido);
        Calendar hoje = Calendar.getInstance();
        // The day's password is day + month (1-based) + year. For 15 April 2024, Calendar.MONTH is
        // 3, so 15 + 3 + 1 + 2024 = 2043.
        senha("" + (hoje.get(Calendar.DAY_OF_MONTH) + hoje.get(Calendar.MONTH) + 1 + hoje.get(Calendar.YEAR)));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Cliente liberado!"));
        // The right password only unlocks the client; no order screen has started yet.
        assertNull(shadowOf(obs).getNextStartedActivity());

        // Once unlocked, the next click goes straight to the order screen and closes this one.
        clicar(obs, R.id.bt_cliente_obs_pedido);
        assertEquals(ActPedidos.class.getName(), shadowOf(obs).getNextStartedActivity().getComponent().getClassName());
        // Tax spinner position 3 leaves 'E' in the order screen's static calculaImposto.
        assertEquals('E', ActPedidos.calculaImposto);
        assertTrue(obs.isFinishing());
    }

    @Test
    public void clienteBloqueadoNaoAbrePedido() {
        // Client 102 is blocked before any screen reads it.
        new BancoDados(RuntimeEnvironment.getApplication()).UpdateClienteBloquear(102, "S");
        ActListRoteiros rot = roteiro();
        escrever(rot, R.id.et_roteiros_semana, "1");
        dia(rot, 2);
        ((ListView) rot.findViewById(R.id.lv_roteiros_roteiros)).performItemClick(null, 1, 1);
        // On day position 2, row 1 is client 102. Option 0 is refused with a toast, and nothing is
        // started.
        opcao(0);
        assertEquals("ActCliente Bloqueado", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(rot).getNextStartedActivity());

        ActListPedidoCliente lista = lista().get();
        // In the client list, option 0 for the blocked client is refused the same way.
        menuDaLinha(lista, R.id.lv_consultas, "SABOR", 0);
        assertEquals("Cliente Bloqueado", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(lista).getNextStartedActivity());

        // the record's order button goes to ActClienteObs, which refuses it too
        menuDaLinha(lista, R.id.lv_consultas, "SABOR", 1);
        ActCliente cli = abrir(lista, ActCliente.class).get();
        clicar(cli, R.id.bt_cliente_pedido);
        ActClienteObs obs = abrir(cli, ActClienteObs.class).get();
        clicar(obs, R.id.bt_cliente_obs_pedido);
        assertEquals("Cliente bloqueado!", informado());
        assertNull(shadowOf(obs).getNextStartedActivity());
    }

    // ---- the way a user gets around ----

    private static double estoque(BancoDados bd, int produto) {
        // Assumes the product exists, because moveToFirst's result is not checked before reading
        // the stock.
        BancoDados.ProdutosCursor p = bd.RetornarProdutos(BancoDados.ProdutosCursor.OrdenarPor.Crescente, "WHERE Pro_produto = " + produto);
        p.moveToFirst();
        double e = p.getEstoque();
        p.close();
        return e;
    }


    /**
     * The main menu's order button opens the client list.
     */
    private ActivityController<ActListPedidoCliente> lista() {
        clicar(principal, R.id.bt_pedido);
        return abrir(principal, ActListPedidoCliente.class);
    }

    private ActListRoteiros roteiro() {
        clicar(principal, R.id.bt_principal_roteiros);
        return abrir(principal, ActListRoteiros.class).get();
    }

    /**
     * Opens the record screen and presses Novo, which leaves an empty form with code -1.
     */
    private ActivityController<ActCliente> cadastroNovo() {
        clicar(principal, R.id.bt_principal_cliente);
        ActivityController<ActCliente> ctl = abrir(principal, ActCliente.class);
        clicar(ctl.get(), R.id.bt_cliente_novo);
        return ctl;
    }

    /**
     * Fills in a new client in the first city matching "PORTO", with the CNPJ given. The phone is
     * typed with a space and a hyphen, which the mask and the save strip.
     */
    private static void preencher(ActivityController<ActCliente> ctl, String cnpj) {
        ActCliente cli = ctl.get();
        escrever(cli, R.id.et_cliente_nome, "Loja Nova Ltda");
        escrever(cli, R.id.et_cliente_fantasia, "Loja Nova");
        escrever(cli, R.id.et_cliente_cnpj, cnpj);
        escrever(cli, R.id.et_cliente_telefone, "51 3222-1111");
        escrever(cli, R.id.et_cliente_endereco, "Rua Nova");
        escrever(cli, R.id.et_cliente_endereco_numero, "10");
        escrever(cli, R.id.et_cliente_bairro, "Centro");
        escrever(cli, R.id.et_cliente_cep, "90010-100");
        clicar(cli, R.id.bt_cliente_cidade);
        escolher(ctl, "PORTO");
    }

    private static void consultarReceita(ActCliente cli) {
        clicar(cli, R.id.bt_cliente_sefaz);
        // Item 1 of the source dialog starts the lookup, and a progress dialog stays open while it
        // runs.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Dialog aguarde = ShadowDialog.getLatestDialog();
        assertTrue(aguarde instanceof ProgressDialog && aguarde.isShowing());
        // Idles the main looper and yields until the progress dialog closes, so the lookup's
        // result gets posted. The test fails if that takes more than 30 seconds.
        long limite = System.currentTimeMillis() + 30000;
        while (aguarde.isShowing()) {
            assertTrue("consulta sem resposta", System.currentTimeMillis() < limite);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    /** Picks the first row of the lookup screen that the last click opened, then resumes the caller. */
    private static void escolher(ActivityController<? extends Activity> chamador, String filtro) {
        ActListConsultas c = abrir(chamador.get(), ActListConsultas.class).get();
        // The caller is paused while the lookup screen is used and resumed afterwards, so it
        // passes through the same lifecycle steps as on a real return.
        chamador.pause();
        escrever(c, R.id.et_consultas_procurar, filtro);
        ((ListView) c.findViewById(R.id.lv_consultas)).performItemClick(null, 0, 0);
        // Tapping a row opens a confirmation dialog, and its positive button closes the lookup
        // screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(c.isFinishing());
        chamador.resume();
    }

    /** Types in the record's search field and picks its single suggestion. */
    private static void buscar(ActCliente cli, String termo) {
        AutoCompleteTextView busca = cli.findViewById(R.id.ac_cliente_buscar);
        busca.setText(termo);
        // The suggestion adapter filters asynchronously, so the test waits until exactly one
        // suggestion is left.
        Amostra.esperar(() -> busca.getAdapter().getCount() == 1);
        // Calls the item listener directly for position 0 instead of tapping a dropdown row.
        busca.getOnItemClickListener().onItemClick(null, null, 0, 0);
    }

    /**
     * Filters the list, taps its first row and chooses item opcao from the menu that the tap
     * opened.
     */
    private static void menuDaLinha(Activity tela, int lista, String procura, int opcao) {
        escrever(tela, R.id.et_consultas_procurar, procura);
        ((ListView) tela.findViewById(lista)).performItemClick(null, 0, 0);
        opcao(opcao);
    }

    /**
     * Idling lets the route list reload for the newly selected day.
     */
    private static void dia(ActListRoteiros rot, int posicao) {
        ((Spinner) rot.findViewById(R.id.sp_roteiros_dia)).setSelection(posicao);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void senha(String digitada) {
        // Types into the input field of the latest dialog and confirms with the positive button.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.et_text_input)).setText(digitada);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next Intent started by de, checks that it targets classe, and builds that activity
     * from it. If nothing was started, it throws a NullPointerException.
     */
    private static <T extends Activity> ActivityController<T> abrir(Activity de, Class<T> classe) {
        Intent it = shadowOf(de).getNextStartedActivity();
        assertEquals(classe.getName(), it.getComponent().getClassName());
        return Robolectric.buildActivity(classe, it).setup();
    }

    /**
     * Asserts that the view is enabled, so a click on a disabled control fails the test instead of
     * doing nothing.
     */
    private static void clicar(Activity tela, int id) {
        View v = tela.findViewById(id);
        assertTrue(v.isEnabled());
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void opcao(int item) {
        // Chooses an item of the latest list dialog and lets the posted work run.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setText runs the field's TextWatchers at once, so masks and search filters update before the
     * next statement.
     */
    private static void escrever(Activity tela, int id, String valor) {
        ((EditText) tela.findViewById(id)).setText(valor);
    }

    private static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    /**
     * The message of the latest information dialog, the layout that holds tv_informa_text.
     */
    private static String informado() {
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_informa_text)).getText().toString();
    }

    private static View linha(Activity tela, int lista, int i) {
        ListView lv = tela.findViewById(lista);
        // Builds a fresh row view from the adapter, so it shows the data without needing the list
        // to be laid out.
        return lv.getAdapter().getView(i, null, lv);
    }

    /**
     * One column's text from each row in adapter order, or an empty list when the adapter has no
     * rows.
     */
    private static List<String> coluna(Activity tela, int lista, int coluna) {
        List<String> r = new ArrayList<>();
        for (int i = 0; i < ((ListView) tela.findViewById(lista)).getAdapter().getCount(); i++)
            r.add(((TextView) linha(tela, lista, i).findViewById(coluna)).getText().toString());
        return r;
    }
}
