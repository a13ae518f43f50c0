/*
 * Robolectric tests that go from the main screen into the options screen and the admin screens
 * behind it. They press the real buttons and answer the dialogs, then check database rows, files
 * on disk, started intents and toasts. Every test starts from the sample data reloaded before it.
 * A screen is reached by clicking a button on its parent and building the activity from the intent
 * that parent started, so the helpers must be chained in that order. Files the app downloads are
 * written by servir under the dados folder, and uploads are read back from the same folder.
 */
package br.com.selnolix.forcadevendas.Activitys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.CheckBox;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import br.com.selnolix.forcadevendas.Amostra;
import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.R;
import br.com.selnolix.forcadevendas.Util.Utilitarios;

/**
 * Main menu -> Conf (ActOpcoes) and the screens behind it, driven through their buttons and
 * dialogs, on the sample data (Amostra). Downloads and the FTP backup go to the stand-in servers
 * (bash stubs/com-servidores.sh), whose data folder is System.getProperty("stubs.dados").
 */
@RunWith(RobolectricTestRunner.class)
public class OpcoesTest {

    /**
     * Shared data folder of the servers the app talks to in these tests. It falls back to
     * target/stubs-dados when the system property is unset, and servir and the FTP test both
     * resolve paths against it.
     */
    private final File dados = new File(System.getProperty("stubs.dados", "target/stubs-dados"));

    @Before
    public void preparar() throws Exception {
        // Reloads the sample data before each test so every test sees the same rows, whatever
        // earlier tests deleted or added.
        Amostra.importar();
    }

    // --- ActOpcoes

    @Test
    public void permissoesEAtualizarAbremAsTelasDoSistema() {
        ActOpcoes opcoes = opcoes();
        // The permissions button must open the system app-details screen for this package,
        // addressed as a package: URI.
        clicar(opcoes, R.id.bt_conf_permissoes);
        Intent it = shadowOf(opcoes).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, it.getAction());
        assertEquals("package:br.com.selnolix.forcadevendas", it.getDataString());
        // The update button opens a plain VIEW intent; only the id query at the end of its URL is
        // checked.
        clicar(opcoes, R.id.bt_conf_atualizar);
        it = shadowOf(opcoes).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, it.getAction());
        assertTrue(it.getDataString().endsWith("?id=br.com.selnolix.forcadevendas"));
    }

    @Test
    public void fotosBaixadasDoFornecedor() throws Exception {
        BancoDados bd = bd();
        // Product 10 names its photo with a space, yet the file is served and expected on disk as
        // foto_dez.jpg, so the download has to map that name onto the underscore form.
        bd.InserirProdutos(10, "PRODUTO DEZ", "", "UN", 0, 0, 0, 0, 0, 0, 5.0, 10, "", "", "", 0, 0, 0, 0, 0, 0, "", 0, 0, 0, 0,
                "N", "", 1, 0, 0, 0, 0, 0, "", "foto dez.jpg", "", 0, "N", "", 0, "S");
        bd.close();
        byte[] foto = "JPEG DA FOTO DEZ".getBytes();
        servir("roteiro/EMPRESA_TESTE/imagens/foto_dez.jpg", foto);
        File destino = Utilitarios.filePath("psi/imagens/foto_dez.jpg");

        clicar(opcoes(), R.id.bt_conf_fotos);
        // The download finishes off the main thread, so the test polls until the file reaches the
        // served size before it compares the bytes.
        Amostra.esperar(() -> destino.length() == foto.length);
        assertArrayEquals(foto, Files.readAllBytes(destino.toPath()));
    }

    @Test
    public void excluirPdfApagaOsPdfsGerados() throws Exception {
        ActOpcoes opcoes = opcoes();
        File pdf = Utilitarios.filePath("psi/PDF/Pedido_1.pdf");
        // Writes a dummy PDF into the PDF folder first, so the file's absence afterwards proves
        // the button deleted it.
        Files.write(pdf.toPath(), "%PDF".getBytes());
        clicar(opcoes, R.id.bt_conf_excluir_pdf);
        assertFalse(pdf.exists());
    }

    // --- ActLimpar

    @Test
    public void limparApagaSoPedidosAntigosEExigeCiente() {
        // Order 1 is 100 days old and order 2 only 10 days old. Only order 1 may be removed once
        // the command is allowed to run.
        pedido(1, 'V', 100);
        pedido(2, 'V', 10);
        ActLimpar limpar = (ActLimpar) abrir(opcoes(), R.id.bt_conf_limpar);
        TextView status = limpar.findViewById(R.id.tv_limpar_status);

        clicar(limpar, R.id.bt_limpar_excluir);
        confirmar();
        // The status first shows an in-progress "Excluindo" text, so the wait ends only on a
        // non-empty text that no longer starts with it.
        Amostra.esperar(() -> status.getText().length() > 0 && !status.getText().toString().startsWith("Excluindo"));
        assertEquals("Você deve estar ciente.", status.getText().toString());
        // With the acknowledgement box unchecked the command is refused and the old order is still
        // there.
        assertEquals(1, pedidos(" WHERE Ped_numero = 1"));

        ((CheckBox) limpar.findViewById(R.id.cb_limpar_ciente)).setChecked(true);
        clicar(limpar, R.id.bt_limpar_excluir);
        confirmar();
        Amostra.esperar(() -> status.getText().toString().equals("Comando concluído."));
        // Once acknowledged, the old order is gone and the recent one is kept, which shows the
        // cleanup works by age.
        assertEquals(0, pedidos(" WHERE Ped_numero = 1"));
        assertEquals(1, pedidos(" WHERE Ped_numero = 2"));
    }

    // --- ActAdministrativo

    @Test
    public void limparTudoSoComASenhaDoDia() {
        ActAdministrativo admin = administrativo();
        TextView status = admin.findViewById(R.id.tv_administrativo_status);
        clicar(admin, R.id.bt_administrativo_limpar);
        confirmar();
        // A wrong password is built by appending a digit to today's correct one. The command must
        // fail and leave the mestre row in place.
        senha(senhaDoDia() + "1");
        assertEquals("Senha incorreta :(", status.getText().toString());
        assertEquals(1, mestres());

        clicar(admin, R.id.bt_administrativo_limpar);
        confirmar();
        // With the correct password the clean-up runs, and the mestre count drops from 1 to 0.
        senha(senhaDoDia());
        assertEquals("Comando concluído com sucesso :)", status.getText().toString());
        assertEquals(0, mestres());
    }

    @Test
    public void backupRestauradoSobreDadosAlterados() {
        // Order 1 exists before the backup is taken, so the restore must bring it back. Order 2 is
        // added later, so the restore must drop it.
        pedido(1, 'V', 1);
        File backup = Utilitarios.filePath("psi/backup/REPRESENTA");
        // Removes any earlier backup file so the length check below proves that this backup wrote
        // it.
        backup.delete();
        ActAdministrativo admin = administrativo();
        TextView status = admin.findViewById(R.id.tv_administrativo_status);
        clicar(admin, R.id.bt_administrativo_backup);
        confirmar();
        assertEquals("Backup realizado com sucesso :)", status.getText().toString());
        assertTrue(backup.length() > 0);

        pedido(2, 'V', 0);
        clicar(admin, R.id.bt_administrativo_restore);
        confirmar();
        senha(senhaDoDia());
        assertEquals("Comando concluído com sucesso :)", status.getText().toString());
        assertEquals(1, pedidos(" WHERE Ped_numero = 1"));
        assertEquals(0, pedidos(" WHERE Ped_numero = 2"));

        // without a backup file nothing is restored and the data stays
        backup.delete();
        clicar(admin, R.id.bt_administrativo_restore);
        confirmar();
        senha(senhaDoDia());
        // With no backup file the restore reports an error and leaves order 1 in the database.
        assertEquals("Erro ao executar :(", status.getText().toString());
        assertEquals(1, pedidos(" WHERE Ped_numero = 1"));
    }

    @Test
    public void visitasRefeitasPelaUltimaVenda() {
        // Two orders for client 100, 30 and 3 days old. Rebuilding the visits must leave a single
        // visit dated on the newer order's day.
        pedido(1, 'V', 30);
        pedido(2, 'V', 3);
        ActAdministrativo admin = administrativo();
        clicar(admin, R.id.bt_administrativo_visitas);
        confirmar();
        BancoDados bd = bd();
        BancoDados.VisitaCursor v = bd.RetornarVisita(BancoDados.VisitaCursor.OrdenarPor.Crescente, " WHERE Vis_cd_cliente = 100");
        v.moveToFirst();
        assertEquals(1, v.getCount());
        // data(3) gives the same yyyy/MM/dd text that pedido stored for the 3-day-old order.
        assertEquals(data(3), v.getData());
        v.close();
        bd.close();
    }

    @Test
    public void backupPorEmailAnexaOArquivo() {
        ActAdministrativo admin = administrativo();
        clicar(admin, R.id.bt_administrativo_backup_email);
        // The email button starts a chooser that wraps the real SEND intent in EXTRA_INTENT, so
        // the test unwraps it before checking subject, recipients and attachment.
        Intent escolha = shadowOf(admin).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
        Intent email = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("BACKUP VENDEDOR: JOAO VENDEDOR", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertArrayEquals(new String[]{"joao@empresa-teste.example", "suporte@vendor.example"},
                email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        Uri anexo = email.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attachment must point at the same local backup file that the plain backup button
        // writes.
        assertEquals(Utilitarios.filePath("psi/backup/REPRESENTA").getAbsolutePath(), anexo.getPath());
    }

    @Test
    public void backupNoServidorFtpERestauracaoDeLa() throws Exception {
        ActAdministrativo admin = administrativo();
        File remoto = new File(dados, "backup/EMPRESA_TESTE/REPRESENTA");
        // Deletes the server-side copy first, so the byte comparison proves that this click
        // uploaded it.
        remoto.delete();
        clicar(admin, R.id.bt_administrativo_backup_ftp);
        // The upload runs in the background. The success toast is the only signal the test waits
        // on before reading the uploaded file.
        Amostra.esperar(() -> "Arquivo enviado com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(Files.readAllBytes(Utilitarios.filePath("psi/backup/REPRESENTA").toPath()),
                Files.readAllBytes(remoto.toPath()));

        // the server serves that upload back at /backup/<EMPRESA>/: it restores over the changed data
        pedido(5, 'V', 0);
        // Deleting the local backup forces the restore to fetch the file from the server instead
        // of reusing the local copy.
        Utilitarios.filePath("psi/backup/REPRESENTA").delete();
        clicar(admin, R.id.bt_administrativo_restore_ftp);
        confirmar();
        // The password prompt only appears after the download, so the test waits for a dialog that
        // holds the text input view.
        Amostra.esperar(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_text_input) != null);
        senha(senhaDoDia());
        assertEquals("Comando concluído com sucesso :)",
                ((TextView) admin.findViewById(R.id.tv_administrativo_status)).getText().toString());
        assertEquals(0, pedidos(" WHERE Ped_numero = 5"));
    }

    @Test
    public void filialNumeroDaNfeECertificado() throws Exception {
        byte[] pfx = "CERTIFICADO DA FILIAL 1".getBytes();
        // Places a certificate where the server serves it for branch 1. The button on the branch
        // screen must save it as psi/certificado1.pfx.
        servir("roteiro/EMPRESA_TESTE/certificado1.pfx", pfx);

        ActAdministrativo admin = administrativo();
        clicar(admin, R.id.bt_administrativo_filial);
        // The branch screen sits behind the password and then a lookup list. Selecting the first
        // row opens branch 1.
        senha(senhaDoDia());
        ActFilial filial = (ActFilial) selecionarPrimeiro(iniciada(admin));
        assertEquals("1", ((EditText) filial.findViewById(R.id.et_filial_codigo)).getText().toString());

        File destino = Utilitarios.filePath("psi/certificado1.pfx");
        clicar(filial, R.id.bt_filial_certificado);
        // The certificate download is asynchronous, so the test waits for the full length before
        // it compares the bytes.
        Amostra.esperar(() -> destino.length() == pfx.length);
        assertArrayEquals(pfx, Files.readAllBytes(destino.toPath()));

        ((EditText) filial.findViewById(R.id.et_filial_nfe)).setText("321");
        ((EditText) filial.findViewById(R.id.et_filial_senha)).setText("senha-pfx");
        clicar(filial, R.id.bt_filial_salvar);
        BancoDados bd = bd();
        BancoDados.FilialCursor f = bd.RetornarFilial(" WHERE Fil_codigo = 1");
        f.moveToFirst();
        // Saving writes the typed NFe number and certificate password into the FILIAIS row for
        // branch 1.
        assertEquals(321, f.getNfe());
        assertEquals("senha-pfx", f.getSenha());
        f.close();
        bd.close();
    }

    @Test
    public void boletoGuardaONossoNumero() {
        ActAdministrativo admin = administrativo();
        clicar(admin, R.id.bt_administrativo_boleto);
        // Unlike the branch and number screens, the bank screen needs no password. The lookup's
        // first row is payment form 41.
        ActBanco banco = (ActBanco) selecionarPrimeiro(iniciada(admin));
        assertEquals("41", ((EditText) banco.findViewById(R.id.et_banco_codigo)).getText().toString());
        ((EditText) banco.findViewById(R.id.et_banco_nosso_numero)).setText("12345");
        clicar(banco, R.id.bt_banco_salvar);
        BancoDados bd = bd();
        BancoDados.FormaCursor c = bd.RetornarForma(BancoDados.FormaCursor.OrdenarPor.Crescente, " WHERE For_codigo = 41");
        c.moveToFirst();
        assertEquals("12345", c.getNossoNumero());
        c.close();
        bd.close();
    }

    @Test
    public void numeroDoPedidoSegueDoNumeroInformado() {
        ActAdministrativo admin = administrativo();
        clicar(admin, R.id.bt_administrativo_numero);
        senha(senhaDoDia());
        ActNumero numero = (ActNumero) iniciada(admin);
        clicar(numero, R.id.bt_numero_salvar);
        // An empty number is refused with a toast and the screen stays open.
        assertEquals("Campo Numero Pedido obrigatório!", ShadowToast.getTextOfLatestToast());
        assertFalse(numero.isFinishing());

        ((EditText) numero.findViewById(R.id.et_numero_pedido)).setText("500");
        clicar(numero, R.id.bt_numero_salvar);
        assertTrue(numero.isFinishing());
        BancoDados bd = bd();
        // The next order number follows the saved one, so saving 500 makes ProximoPedido return
        // 501.
        assertEquals(501, bd.ProximoPedido());
        bd.close();
    }

    @Test
    public void configuracoesSalvasEMostradasDeNovo() {
        ActAdministrativo admin = administrativo();
        ActConfiguracoes conf = (ActConfiguracoes) abrir(admin, R.id.bt_administrativo_configuracoes);
        ((CheckBox) conf.findViewById(R.id.cb_configuracoes_imprimir)).setChecked(true);
        ((CheckBox) conf.findViewById(R.id.cb_configuracoes_todos_produtos)).setChecked(true);
        ((Spinner) conf.findViewById(R.id.sp_configuracoes_fonte)).setSelection(2);
        // Two presses of the increase button raise the copies field, which reads "2" when the
        // screen is reopened.
        clicar(conf, R.id.bt_configuracoes_aumentar);
        clicar(conf, R.id.bt_configuracoes_aumentar);
        clicar(conf, R.id.bt_configuracoes_salvar);
        assertTrue(conf.isFinishing());

        conf = (ActConfiguracoes) abrir(admin, R.id.bt_administrativo_configuracoes);
        assertTrue(((CheckBox) conf.findViewById(R.id.cb_configuracoes_imprimir)).isChecked());
        // The server box was never touched, so it must still come back unchecked after the save.
        assertFalse(((CheckBox) conf.findViewById(R.id.cb_configuracoes_servidor)).isChecked());
        assertTrue(((CheckBox) conf.findViewById(R.id.cb_configuracoes_todos_produtos)).isChecked());
        assertEquals(2, ((Spinner) conf.findViewById(R.id.sp_configuracoes_fonte)).getSelectedItemPosition());
        assertEquals("2", ((EditText) conf.findViewById(R.id.et_configuracoes_copias)).getText().toString());

        // a second save updates the one row
        ((Spinner) conf.findViewById(R.id.sp_configuracoes_fonte)).setSelection(1);
        clicar(conf, R.id.bt_configuracoes_salvar);
        BancoDados bd = bd();
        BancoDados.ConfiguracoesCursor c = bd.RetornarConfiguracoes(BancoDados.ConfiguracoesCursor.OrdenarPor.Crescente, "");
        c.moveToFirst();
        assertEquals(1, c.getCount());
        // Spinner position 1 is stored as the letter "M"; only that mapping is checked here.
        assertEquals("M", c.getTamanhoFonte());
        assertEquals("S", c.getImprimir());
        // The copies count set by the two increase presses is stored as the integer 2.
        assertEquals(Integer.valueOf(2), c.getCopias());
        c.close();
        bd.close();
    }

    // --- helpers

    private ActOpcoes opcoes() {
        // Builds a fresh main screen for every call, so each path through the menus starts from a
        // newly created activity.
        ActPrincipal principal = Robolectric.buildActivity(ActPrincipal.class).setup().get();
        return (ActOpcoes) abrir(principal, R.id.bt_principal_conf);
    }

    private ActAdministrativo administrativo() {
        // Reaches the admin screen through the options screen, since only the options screen
        // starts it.
        return (ActAdministrativo) abrir(opcoes(), R.id.bt_conf_admin);
    }

    private static BancoDados bd() {
        // Opens a new connection on each call; every caller closes it when done.
        return new BancoDados(RuntimeEnvironment.getApplication());
    }

    private static void clicar(Activity tela, int botao) {
        ((Button) tela.findViewById(botao)).performClick();
        // Runs the tasks queued on the main looper, so dialogs, toasts and started activities
        // exist before the next step.
        idle();
    }

    private static Activity abrir(Activity tela, int botao) {
        clicar(tela, botao);
        // Returns the activity that the click started, already created and resumed.
        return iniciada(tela);
    }

    /** Creates the activity that tela last started, with the intent it used. */
    @SuppressWarnings("unchecked")
    private static Activity iniciada(Activity tela) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // built only once from it.
        Intent it = shadowOf(tela).getNextStartedActivity();
        try {
            // Loads the target class by the name in the intent's component. That class must be an
            // Activity for the cast to hold.
            Class<Activity> classe = (Class<Activity>) Class.forName(it.getComponent().getClassName());
            return Robolectric.buildActivity(classe, it).setup().get();
        } catch (ClassNotFoundException e) {
            // An unknown class name fails the test as an assertion instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    /** In the ActListConsultas lookup: taps the first row, presses SELECIONAR, returns the next screen. */
    private static Activity selecionarPrimeiro(Activity lista) {
        // Clicks row 0 through the ListView shadow, then confirms the dialog that the selection
        // raises.
        shadowOf((ListView) lista.findViewById(R.id.lv_consultas)).performItemClick(0);
        idle();
        confirmar();
        return iniciada(lista);
    }

    private static void confirmar() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Types into the password dialog and presses OK. */
    private static void senha(String texto) {
        // The latest dialog is taken to be the password prompt; its input must have the id
        // et_text_input.
        AlertDialog dialogo = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialogo.findViewById(R.id.et_text_input)).setText(texto);
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The admin password a user is told: today's day + month + year. */
    private static String senhaDoDia() {
        Calendar hoje = Calendar.getInstance();
        // The parts are added, not joined as text. Calendar.MONTH counts from 0, hence the +1; day
        // 3 of the second month of year Y gives Y + 5.
        return String.valueOf(hoje.get(Calendar.DAY_OF_MONTH) + hoje.get(Calendar.MONTH) + 1 + hoje.get(Calendar.YEAR));
    }

    private static String data(int diasAtras) {
        // The day count is multiplied as a long because 100 days in milliseconds is beyond the int
        // range. The format matches the date text that pedido stores.
        return new SimpleDateFormat("yyyy/MM/dd").format(new Date(System.currentTimeMillis() - diasAtras * 86400000L));
    }

    /** An order of sample client 100 dated diasAtras days ago. */
    private void pedido(int numero, char tipo, int diasAtras) {
        String data = data(diasAtras);
        BancoDados bd = bd();
        // Seller 7, client 100 and form 41 come from the sample data. The same date is written
        // into both date fields of the order.
        bd.InserirPedido_Mestre(numero, tipo, 7, 100, 41, 1, data, data, 10.0, "", 'S', 'N', 0, 0, 'N', "10:00", 1, 0, 0, "", "0", "", 0, 0);
        bd.close();
    }

    private int pedidos(String filtro) {
        BancoDados bd = bd();
        BancoDados.PedidoMestreCursor c = bd.RetornarPedidoMestre(BancoDados.PedidoMestreCursor.OrdenarPor.Crescente, filtro);
        // The count is read before the cursor and database are closed, since neither can be used
        // after closing.
        int n = c.getCount();
        c.close();
        bd.close();
        return n;
    }

    private int mestres() {
        BancoDados bd = bd();
        // An empty filter counts every mestre row.
        BancoDados.MestreCursor c = bd.RetornarMestre(BancoDados.MestreCursor.OrdenarPor.Crescente, "");
        int n = c.getCount();
        c.close();
        bd.close();
        return n;
    }

    /** Puts a file where the supplier stand-in serves it (its web root is the data folder). */
    private void servir(String caminho, byte[] conteudo) throws Exception {
        File f = new File(dados, caminho);
        // Creates the missing folders of the served path before the file is written.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), conteudo);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
