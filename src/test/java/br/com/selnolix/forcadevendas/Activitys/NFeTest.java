/*
 * Runs the app's NF-e flows end to end under Robolectric. Each test seeds the sample data, branch
 * 1's certificate and the SEFAZ-side files under the stubs.dados directory, then taps through
 * ActPrincipal, ActPedidos, ActListConsultaNFe and ActCliente as a user would. The tap helpers
 * each idle the main looper, so work posted by a click runs before the next step. esperar must
 * come right after the tap that starts a request, because it watches the latest dialog. Results
 * are read back from BancoDados, files under Utilitarios.filePath, toasts and the intents each
 * screen started.
 */
package br.com.selnolix.forcadevendas.Activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;

import br.com.selnolix.forcadevendas.Amostra;
import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.Print.A7;
import br.com.selnolix.forcadevendas.R;
import br.com.selnolix.forcadevendas.Util.Utilitarios;

/**
 * The NF-e jobs over the sample route file, against the SEFAZ and NF-e service stand-ins
 * (stubs/sefaz.py, stubs/nfe_servico.py): branch 1 (CNPJ 12345678000195) has the certificate
 * Documents/psi/certificado1.pfx, a self-signed one made here with keytool, and its password.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class NFeTest {

    /**
     * Serves both as the keytool store and key password and as the password saved on branch 1, so
     * the app can open the generated keystore.
     */
    private static final String SENHA = "senha-do-certificado";
    /**
     * Shared by every test in the JVM: certificado fills it once and later calls reuse the same
     * file, so keytool runs only once per run.
     */
    private static File pfx;

    /**
     * Directory that the SEFAZ-side files live in. It comes from the stubs.dados system property,
     * which must be set when the tests run.
     */
    private final Path dados = Paths.get(System.getProperty("stubs.dados"));
    /**
     * Main screen, built fresh for each test; listaNFe and the registry lookup both start from it.
     */
    private ActPrincipal principal;

    @Before
    public void dados() throws Exception {
        // Sample data is loaded first, so the branch and payment-form updates below adjust rows it
        // has already written.
        Amostra.importar();
        // the NF-e that the SEFAZ stand-in holds from earlier runs
        File[] conhecidas = dados.resolve("sefaz-nfe").toFile().listFiles();
        // listFiles returns null when the directory does not exist yet, so an empty array is used
        // instead. Clearing it means SEFAZ knows only the keys that the current test writes.
        for (File f : conhecidas == null ? new File[0] : conhecidas) f.delete();
        BancoDados bd = new BancoDados(RuntimeEnvironment.getApplication());
        // The 12 is the NF-e number that the transmit tests later find in the list and in Ped_nfe.
        bd.UpdateFilial(1, 12, SENHA);
        bd.UpdateForma(41, "42");   // the boleto's next "nosso número"
        bd.close();
        // The certificate is copied again before each test because
        // semCertificadoATelaAbreEAAnulacaoNaoApaga deletes it. REPLACE_EXISTING lets the copy
        // overwrite the file an earlier test left behind.
        File destino = Utilitarios.filePath("psi/certificado1.pfx");
        destino.getParentFile().mkdirs();
        Files.copy(certificado().toPath(), destino.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // setup() takes the activity through create, start and resume, so its views exist for the
        // taps that follow.
        principal = Robolectric.buildActivity(ActPrincipal.class).setup().get();
    }

    /**
     * Makes the keystore lazily. It is synchronized so that two callers cannot both see pfx as
     * null and run keytool twice.
     */
    private static synchronized File certificado() throws Exception {
        if (pfx == null) {
            pfx = File.createTempFile("certificado", ".pfx");
            // Removes the empty file that createTempFile leaves, so keytool creates the keystore
            // itself at that path.
            pfx.delete();
            pfx.deleteOnExit();
            // The CN carries branch 1's CNPJ after a colon, and the key is valid for 30 days from
            // each run.
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "empresa", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                    "-dname", "CN=EMPRESA TESTE LTDA:12345678000195", "-storetype", "PKCS12",
                    "-keystore", pfx.getPath(), "-storepass", SENHA, "-keypass", SENHA).inheritIO().start();
            // A non-zero keytool exit fails the @Before step, and so every test, rather than
            // leaving a missing or broken keystore.
            assertEquals(0, p.waitFor());
        }
        return pfx;
    }

    /** An authorized NF-e of order pedido: the order, its authorized XML and, if SEFAZ knows it, its record there. */
    private String autorizada(int pedido, int nfe, boolean naSefaz) throws Exception {
        // Concatenates 2+4+14+2+3+9+1+8 = 43 characters. For nfe 12 the number part is
        // "000000012", and the yyMM part follows the current month.
        String base = "43" + new SimpleDateFormat("yyMM").format(new Date()) + "12345678000195" + "55" + "007"
                + String.format("%09d", nfe) + "1" + "69240517";
        // One digit from Utilitarios.modulo11 over those 43 characters makes the 44-character key
        // that names both the XML file and the SEFAZ record.
        String chave = base + Utilitarios.modulo11(base);
        BancoDados bd = new BancoDados(RuntimeEnvironment.getApplication());
        // The order is dated today and carries the given NF-e number, which ActListConsultaNFe
        // shows and anular reports.
        bd.InserirPedido_Mestre(pedido, 'V', 7, 100, 41, 1, new SimpleDateFormat("yyyy/MM/dd").format(new Date()), "",
                150.0, "", 'N', 'E', 0, nfe, 'N', "10:00", 1, 0, 0, "", "", "", 0, 0);
        // Stores the status text that the list shows in column 5, along with the key that the
        // cancellation sends.
        bd.UpdatePedido_Mestre(pedido, "Autorizado o uso da NF-e", chave);
        bd.close();
        File xml = Utilitarios.filePath("psi/xml/" + chave + ".xml");
        xml.getParentFile().mkdirs();
        // The XML is only as large as the checks need: the key, a protocol ("14324000000012" for
        // nfe 12) and status 100.
        Files.write(xml.toPath(), ("<nfeProc xmlns=\"http://www.portalfiscal.inf.br/nfe\" versao=\"4.00\"><protNFe versao=\"4.00\">"
                + "<infProt><chNFe>" + chave + "</chNFe><nProt>143240000000" + nfe + "</nProt><cStat>100</cStat>"
                + "</infProt></protNFe></nfeProc>").getBytes("UTF-8"));
        // With naSefaz false, SEFAZ has no record of the key, which drives the
        // refused-cancellation case.
        if (naSefaz) {
            Files.createDirectories(dados.resolve("sefaz-nfe"));
            Files.write(dados.resolve("sefaz-nfe/" + chave + ".json"),
                    ("{\"nProt\": \"143240000000" + nfe + "\", \"cancelada\": false}").getBytes("UTF-8"));
        }
        return chave;
    }

    @Test
    public void nfeDoPedidoTransmitidaApareceAutorizada() throws Exception {
        // 'E' mode sends the order as an NF-e; after a successful authorization the order screen
        // closes and the DANFE print screen starts.
        ActPedidos ped = transmitir();
        assertTrue(ped.isFinishing());
        assertTrue(imprimiu(ped));

        ActListConsultaNFe tela = listaNFe();
        // Row 0 is the only order in the list, and its NF-e number is the 12 set on branch 1 in
        // dados().
        assertEquals("Autorizado o uso da NF-e", linha(tela, 0, R.id.tv_row_nfe_colunas5));
        assertEquals("12", linha(tela, 0, R.id.tv_row_nfe_colunas2));
        assertEquals("NF-e Nº:", linha(tela, 0, R.id.tv_row_nfe_tipo));
        BancoDados bd = new BancoDados(RuntimeEnvironment.getApplication());
        BancoDados.PedidoMestreCursor c = bd.RetornarPedidoMestre(BancoDados.PedidoMestreCursor.OrdenarPor.Crescente, "WHERE Ped_nfe = 12");
        c.moveToFirst();
        String xml = new String(Files.readAllBytes(Utilitarios.filePath("psi/xml/" + c.getChave() + ".xml").toPath()), "UTF-8");
        assertTrue(xml.contains("<chNFe>" + c.getChave() + "</chNFe>") && xml.contains("<cStat>100</cStat>"));
        // Exactly one installment row is expected for this one-item order.
        BancoDados.ParcelasCursor p = bd.RetornarParcelas(BancoDados.ParcelasCursor.OrdenarPor.Crescente, "WHERE Par_pedido = " + c.getNumero());
        assertEquals(1, p.getCount());
        p.close();
        c.close();
        bd.close();
    }

    @Test
    public void nfeRecusadaGuardaOMotivoNoPedido() throws Exception {
        // The first transmission uses number 12 and is authorized.
        assertTrue(imprimiu(transmitir()));
        // the branch's NF-e number set back on its screen: the next NF-e repeats number and key
        new BancoDados(RuntimeEnvironment.getApplication()).UpdateFilial(1, 12, SENHA);
        // After the reset, the second order gets number 12 and the same key again, so SEFAZ
        // refuses it and no DANFE is printed.
        ActPedidos ped = transmitir();
        assertEquals("Rejeição: Duplicidade de NF-e", ShadowToast.getTextOfLatestToast());
        assertFalse(imprimiu(ped));

        ActListConsultaNFe tela = listaNFe();
        // The first order holds row 0, so the refused order's stored reason is read from row 1.
        assertEquals("Rejeição: Duplicidade de NF-e", linha(tela, 1, R.id.tv_row_nfe_colunas5));
    }

    @Test
    public void pedidoSemNFeComImpressaoDeBoletoGravaAsParcelas() throws Exception {
        // boleto printing on, order printing off
        new BancoDados(RuntimeEnvironment.getApplication()).UpdateConfiguracoes(1, 'P', 'N', 'S', 1, 'N', 'N', 'N');
        // 'S' is a tax mode other than NF-e, so no SEFAZ request is made before the installments
        // are saved.
        ActPedidos ped = transmitir('S');
        botao(AlertDialog.BUTTON_NEGATIVE);   // enviar por e-mail? Não
        assertTrue(ped.isFinishing());
        BancoDados bd = new BancoDados(RuntimeEnvironment.getApplication());
        // Newest-first ordering selects the order that was just finished for client 100.
        BancoDados.PedidoMestreCursor c = bd.RetornarPedidoMestre(BancoDados.PedidoMestreCursor.OrdenarPor.Decrescente, "WHERE Ped_cd_cliente = 100");
        BancoDados.ParcelasCursor p = bd.RetornarParcelas(BancoDados.ParcelasCursor.OrdenarPor.Crescente, "WHERE Par_pedido = " + c.getNumero());
        assertEquals(1, p.getCount());
        // The prefix holds the "42" set on payment form 41 in dados(). Passing the value as the
        // assertion message shows the actual nosso número when the check fails.
        assertTrue(p.getNossoNumero(), p.getNossoNumero().startsWith("00700042."));
        p.close();
        c.close();
        bd.close();
    }

    private ActPedidos transmitir() {
        return transmitir('E');
    }

    /** An order of client 100 on the order screen, opened as ActClienteObs does for "Nota Fiscal Eletrônica" ('E') or another tax mode, finished. */
    private ActPedidos transmitir(char imposto) {
        // These statics outlive each activity, so they are reset before every build to keep one
        // test's order from leaking into the next.
        ActPedidos.calculaImposto = imposto;
        ActPedidos.setCodigoPedido(0);
        ActPedidos.setCodigoCliente(100);
        ActPedidos.setChama(0);
        ActPedidos.limpar();
        // The editor action on the product code looks up product 1 before the quantity is typed.
        ActPedidos ped = Robolectric.buildActivity(ActPedidos.class).setup().get();
        ((EditText) ped.findViewById(R.id.ac_pedidos_codigoProduto)).setText("1");
        ((EditText) ped.findViewById(R.id.ac_pedidos_codigoProduto)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        ((EditText) ped.findViewById(R.id.et_pedidos_quantidade)).setText("10");   // above the boleto minimum
        // Include adds the item and Finalizar opens the confirmation dialog. The dialog's positive
        // button sends the order, and esperar waits for the reply.
        clicar(ped, R.id.bt_pedidos_incluir);
        clicar(ped, R.id.bt_pedidos_finalizar);
        botao(AlertDialog.BUTTON_POSITIVE);   // Finalizar pedido? Sim
        esperar();
        return ped;
    }

    @Test
    public void anularNFeAutorizadaEnviaEventoAssinadoEApagaOPedido() throws Exception {
        // Order 500 with NF-e 12 is recorded on both sides, so SEFAZ accepts the cancellation
        // event.
        String chave = autorizada(500, 12, true);
        ActListConsultaNFe tela = listaNFe();
        assertEquals("Autorizado o uso da NF-e", linha(tela, 0, R.id.tv_row_nfe_colunas5));

        anular(tela);
        assertTrue(tela.isFinishing());
        assertEquals("NF-e 12 excluida com sucesso!", ShadowToast.getTextOfLatestToast());
        // The order row is removed only after SEFAZ accepts the event.
        assertEquals(0, pedidos("WHERE Ped_numero = 500"));
        // the stand-in records the cancellation only for an event whose signature it verified
        assertTrue(new String(Files.readAllBytes(dados.resolve("sefaz-nfe/" + chave + ".json")), "UTF-8")
                .contains("\"cancelada\": true"));
        // the request and the reply are kept in psi/Log
        assertEquals(2, Utilitarios.filePath("psi/Log").list().length);
    }

    @Test
    public void anulacaoRecusadaMostraOMotivoEMantemOPedido() throws Exception {
        // SEFAZ has no record of this key, so it refuses the event and the order must stay.
        autorizada(501, 13, false);
        ActListConsultaNFe tela = listaNFe();

        anular(tela);
        assertEquals("Rejeição: NF-e não consta na base de dados da SEFAZ", ShadowToast.getTextOfLatestToast());
        assertFalse(tela.isFinishing());
        assertEquals(1, pedidos("WHERE Ped_numero = 501"));
    }

    @Test
    public void semCertificadoATelaAbreEAAnulacaoNaoApaga() throws Exception {
        // Deleted before the screen opens, to check that the list still loads and that only the
        // cancellation fails.
        Utilitarios.filePath("psi/certificado1.pfx").delete();
        autorizada(502, 14, true);
        ActListConsultaNFe tela = listaNFe();

        anular(tela);
        // The toast names the missing certificate path, and the order is kept.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("psi/certificado1.pfx"));
        assertEquals(1, pedidos("WHERE Ped_numero = 502"));
    }

    @Test
    public void consultaCadastroDaSefazPreencheOFormulario() throws Exception {
        // Writes a registry with a single contributor for the lookup to find.
        Files.createDirectories(dados);
        Files.write(dados.resolve("sefaz-cadastro.json"), ("{\"contribuintes\": [{\"CNPJ\": \"33444555000181\", \"IE\": \"0960012345\","
                + " \"xNome\": \"DISTRIBUIDORA SUL & CIA LTDA\", \"xFant\": \"SUL\", \"xLgr\": \"AV DAS INDUSTRIAS\", \"nro\": \"500\","
                + " \"xBairro\": \"NAVEGANTES\", \"cMun\": \"4304606\", \"xMun\": \"CANOAS\", \"CEP\": \"92020000\"}]}").getBytes("UTF-8"));
        clicar(principal, R.id.bt_principal_cliente);
        ActCliente cli = abrir(principal, ActCliente.class);
        clicar(cli, R.id.bt_cliente_novo);
        ((EditText) cli.findViewById(R.id.et_cliente_cnpj)).setText("33.444.555/0001-81");
        // The button opens a choice of state service, and item 0 is picked.
        clicar(cli, R.id.bt_cliente_sefaz);
        opcao(0);   // SEFAZ RS
        esperar();
        assertEquals("0960012345", texto(cli, R.id.et_cliente_ie));
        // The "&" in the returned name is stored as "E".
        assertEquals("DISTRIBUIDORA SUL E CIA LTDA", texto(cli, R.id.et_cliente_nome));
        assertEquals("SUL", texto(cli, R.id.et_cliente_fantasia));
        assertEquals("AV DAS INDUSTRIAS", texto(cli, R.id.et_cliente_endereco));
        assertEquals("500", texto(cli, R.id.et_cliente_endereco_numero));
        assertEquals("NAVEGANTES", texto(cli, R.id.et_cliente_bairro));
        assertEquals("92020000", texto(cli, R.id.et_cliente_cep));
        assertEquals("CANOAS", texto(cli, R.id.bt_cliente_cidade));

        ((EditText) cli.findViewById(R.id.et_cliente_cnpj)).setText("55.667.788/0001-86");
        // A CNPJ that is absent from the registry yields SEFAZ's rejection text as a toast.
        clicar(cli, R.id.bt_cliente_sefaz);
        opcao(0);
        esperar();
        assertEquals("Rejeição: CNPJ da consulta não cadastrado como contribuinte na UF", ShadowToast.getTextOfLatestToast());
    }

    // ---- the way a user gets there ----

    private ActListConsultaNFe listaNFe() {
        // The tap only queues an intent, and abrir builds the screen from it.
        clicar(principal, R.id.bt_principal_nfe);
        return abrir(principal, ActListConsultaNFe.class);
    }

    /** The row's Anular, then SIM, and the wait for SEFAZ's answer. */
    private static void anular(ActListConsultaNFe tela) {
        ((ListView) tela.findViewById(R.id.lv_nfe)).performItemClick(null, 0, 0);
        // The item click opens a dialog whose neutral button is Anular; the next dialog's positive
        // button confirms.
        botao(AlertDialog.BUTTON_NEUTRAL);
        botao(AlertDialog.BUTTON_POSITIVE);
        esperar();
    }

    /** Waits until the progress dialog of the request that was just started is gone. */
    private static void esperar() {
        // Captured before waiting, since later dialogs would replace it. If the latest dialog is
        // not a ProgressDialog, the wait ends at once.
        final Dialog aguarde = ShadowDialog.getLatestDialog();
        Amostra.esperar(() -> !(aguarde instanceof ProgressDialog && aguarde.isShowing()));
    }

    /** Whether the DANFE print screen was started since the last look. */
    private static boolean imprimiu(Activity tela) {
        boolean a7 = false;
        // Drains every queued intent, so a later call sees only screens started after this one. |=
        // keeps the loop going after a match so the queue is emptied.
        for (Intent it; (it = shadowOf(tela).getNextStartedActivity()) != null; ) {
            a7 |= it.getComponent() != null && it.getComponent().getClassName().equals(A7.class.getName());
        }
        return a7;
    }

    private static String linha(ActListConsultaNFe tela, int posicao, int coluna) {
        ListView lv = tela.findViewById(R.id.lv_nfe);
        // getView with a null convertView inflates a fresh row from the adapter, so the column's
        // text is read without scrolling the list.
        View v = lv.getAdapter().getView(posicao, null, lv);
        return ((TextView) v.findViewById(coluna)).getText().toString();
    }

    private static int pedidos(String where) {
        BancoDados bd = new BancoDados(RuntimeEnvironment.getApplication());
        BancoDados.PedidoMestreCursor c = bd.RetornarPedidoMestre(BancoDados.PedidoMestreCursor.OrdenarPor.Crescente, where);
        int n = c.getCount();
        c.close();
        bd.close();
        return n;
    }

    private static <T extends Activity> T abrir(Activity de, Class<T> classe) {
        Intent it = shadowOf(de).getNextStartedActivity();
        // Fails the test if the screen that was started is not the expected one.
        assertEquals(classe.getName(), it.getComponent().getClassName());
        // Building from the captured intent passes its extras to the new screen.
        return Robolectric.buildActivity(classe, it).setup().get();
    }

    private static void clicar(Activity tela, int id) {
        tela.findViewById(id).performClick();
        // Runs whatever the click posted to the main thread before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void botao(int qual) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(qual).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void opcao(int item) {
        // Picks a list item in the latest dialog, as opposed to botao, which presses one of its
        // buttons.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }
}
