/*
 * Robolectric tests that drive the import, export and report screens and check the outcome in
 * three places: the SQLite database read through BancoDados, the text of views and the latest
 * dialog, and the files that land in the company's order folder. Every test first runs an import,
 * so the database holds a user, a roteiro and a stored password before anything else happens.
 * Orders are then written straight into the database. Export is started by clicking its button,
 * and the test waits until the status text reports the result and the static progress dialog
 * ActExportar.pD has closed. The three helpers each read one value and close what they opened.
 */
package br.com.selnolix.forcadevendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import br.com.selnolix.forcadevendas.Activitys.ActExportar;
import br.com.selnolix.forcadevendas.Activitys.ActImportar;
import br.com.selnolix.forcadevendas.Activitys.ActPrincipal;
import br.com.selnolix.forcadevendas.Activitys.ActRelatorio;
import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.Util.Utilitarios;

/** Import (roteiro and orders back), export and the pending-sync check against the supplier's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SincronizacaoTest {

    /**
     * Application context from Robolectric; every BancoDados opened in these tests is built on it,
     * so the activities and the asserts share one database.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Order folder of the test company, under the directory named by the stubs.dados system
     * property. Exported files named saida_7_… appear here, and a test writes faturamento.json
     * into it for the next import to read.
     */
    private final File pedidos = new File(System.getProperty("stubs.dados"), "pedidos/EMPRESA_TESTE");

    private String sql(String consulta) {
        BancoDados bd = new BancoDados(ctx);
        Cursor c = bd.getReadableDatabase().rawQuery(consulta, null);
        // An empty result gives null. Numeric columns also come back as strings, so callers parse
        // them with Double.parseDouble.
        String valor = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        bd.close();
        return valor;
    }

    /**
     * Assumes the id exists and belongs to a TextView. If it does not, this fails with a
     * NullPointerException or a ClassCastException.
     */
    private static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    /**
     * Reads the message view of the custom dialog layout, not the AlertDialog's own message. This
     * fails if no dialog has been shown yet.
     */
    private static String dialogo() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) d.findViewById(R.id.tv_informa_text)).getText().toString();
    }

    @Test
    public void inicioAvisaQuandoORoteiroDoServidorMudou() throws Exception {
        Amostra.importar();
        Robolectric.buildActivity(ActPrincipal.class).setup();
        Amostra.esperar(() -> true);
        // Prefixing with "" turns the CharSequence title (or null) into a String, so equals
        // compares text and not object types.
        assertNotEquals("Existem sincronizações pendentes!", "" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        Amostra.publicar(Amostra.texto().replace("01/02/2024 10:20:30", "02/02/2024 08:00:00"));
        Robolectric.buildActivity(ActPrincipal.class).setup();
        Amostra.esperar(() -> true);
        assertEquals("Existem sincronizações pendentes!", "" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void importaORoteiroEMostraOsTotais() throws Exception {
        ActImportar tela = Amostra.importar();

        assertEquals("Sincronização concluida", texto(tela, R.id.tv_importar_status1));
        String resumo = texto(tela, R.id.tv_importar_resumo);
        // Each label must appear with this exact count. Pedidos Mestre is 0 because nothing has
        // been exported yet.
        for (String total : new String[]{"Clientes: 3", "Produtos: 4", "Produtos Barras: 1", "Preços Cliente: 2",
                "Bancos: 1", "Condições: 3", "Contas a Receber: 2", "Produtos Tributação: 2", "Vendedores: 2",
                "Pedidos Mestre: 0"})
            assertTrue(resumo, resumo.contains(total));
        assertEquals("7 JOAO VENDEDOR EMPRESA TESTE 1234 01/02/2024 10:20:30",
                sql("SELECT Mes_vendedor||' '||Mes_nome||' '||Mes_empresa||' '||Mes_senha||' '||Mes_data FROM MESTRE"));
        assertEquals("RESTAURANTE SABOR LTDA 4304606 77888999000181 41 3",
                sql("SELECT Cli_nome||' '||Cli_cidade||' '||Cli_cnpj||' '||Cli_banco||' '||Cli_condicao FROM CLIENTES WHERE Cli_cliente = 102"));
        assertEquals("3", sql("SELECT count(*) FROM CLIENTES"));
        assertEquals(12.5, Double.parseDouble(sql("SELECT Pro_preco FROM PRODUTOS WHERE Pro_produto = 1")), 0);
        assertEquals(40, Double.parseDouble(sql("SELECT Pro_estoque FROM PRODUTOS WHERE Pro_produto = 1")), 0);
        assertEquals(89.9, Double.parseDouble(sql("SELECT Pro_preco FROM PRODUTOS WHERE Pro_produto = 4")), 0);
        // Due dates are stored in yyyy-MM-dd form.
        assertEquals("2024-03-15", sql("SELECT Tit_vencimento FROM TITULOS WHERE Tit_nota = 12345"));
        assertEquals(1234.56, Double.parseDouble(sql("SELECT Tit_valor FROM TITULOS WHERE Tit_nota = 12345")), 0.001);
        assertEquals("2", sql("SELECT count(*) FROM CIDADES"));
        assertEquals("BOLETO BANRISUL", sql("SELECT For_pagamento FROM FORMA WHERE For_codigo = 41"));
        assertEquals("EMPRESA TESTE LTDA", sql("SELECT Fil_razao FROM FILIAIS WHERE Fil_codigo = 1"));
        assertEquals("7891000000057", sql("SELECT Pro_barras FROM PRODUTO_BARRAS WHERE Pro_cd_produto = 4"));
    }

    @Test
    public void recusasDaImportacaoNaoMudamNada() throws Exception {
        Amostra.importar();
        Amostra.publicar(Amostra.texto().replace("01/02/2024 10:20:30", "02/02/2024 08:00:00")
                .replace("|12,50|40|", "|99,00|40|"));

        ActImportar tela = Amostra.importar("EMPRESA TESTE-7", "4321");
        assertTrue(texto(tela, R.id.tv_importar_status1).contains("Senha inválida!"));
        assertEquals("Senha inválida!", dialogo());

        // A line the import cannot read leaves the data of the last import in place.
        Amostra.publicar(Amostra.texto().replace("01/02/2024 10:20:30", "02/02/2024 08:00:00")
                .replaceFirst("(?m)^O\\|.*$", "O|1"));
        tela = Amostra.importar("EMPRESA TESTE-7", "1234");
        assertTrue(texto(tela, R.id.tv_importar_status1), texto(tela, R.id.tv_importar_status1).contains("TB Condições"));
        // Still 2, the count from the first import. The failed import did not clear TITULOS.
        assertEquals("2", sql("SELECT count(*) FROM TITULOS"));

        // A client registered on the phone and not yet exported blocks an import by the stored user.
        BancoDados bd = new BancoDados(ctx);
        bd.InserirCliente(-1, "MERCADO NOVO", "NOVO", "RUA A, 10", "CENTRO", "4314902", "5133334444", "", "ANA",
                "a@x.example", "11444777000161", "ISENTO", 41, 1, "", "N", 'N', 'S', "90000000", 1, "", "", "N", 0.0);
        bd.close();
        Amostra.importar("", "1234");
        assertEquals("Você possui cliente novos cadastrados.Exporte para o ERP!", dialogo());

        // Still 12.5 and still the old date after three refusals. This shows that none of them
        // wrote the new roteiro.
        assertEquals(12.5, Double.parseDouble(sql("SELECT Pro_preco FROM PRODUTOS WHERE Pro_produto = 1")), 0);
        assertEquals("01/02/2024 10:20:30", sql("SELECT Mes_data FROM MESTRE"));
    }

    @Test
    @Config(qualifiers = "pt-rBR")
    public void pedidoExportadoChegaAoServidorEVoltaNaImportacao() throws Exception {
        Amostra.importar();
        String hoje = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        BancoDados bd = new BancoDados(ctx);
        bd.InserirPedido_Mestre(1, 'V', 7, 100, 41, 2, hoje, hoje, 25.0, "ENTREGAR CEDO", 'N', 'N', 0, 0, 'N',
                "10:00:00", 1, 0, 0, "11222333000181", "", "", 0, 0);
        bd.InserirPedido_Detalhe(1, 7, 1, 1, 2, 12.5, 0, 0, 0, 0, 0, "");
        bd.close();

        final ActExportar tela = Robolectric.buildActivity(ActExportar.class).setup().get();
        // The pending-order count is shown as a double, hence "1.0".
        assertEquals("1.0", texto(tela, R.id.tv_exportar_pedidos));
        tela.findViewById(R.id.bt_exportar_exportar).performClick();
        // The test waits for both the final status text and pD to close, so the asserts run only
        // once the export has finished.
        Amostra.esperar(() -> texto(tela, R.id.tv_exportar_status).contains("Sincronização concluida com sucesso!")
                && !ActExportar.pD.isShowing());

        assertEquals("0.0", texto(tela, R.id.tv_exportar_pedidos));
        assertEquals("S", sql("SELECT Ped_exportado FROM PEDIDO_MESTRE WHERE Ped_numero = 1"));
        // Vendor 7's export files start with saida_7_. Exactly one must exist.
        File[] enviados = pedidos.listFiles((pasta, nome) -> nome.startsWith("saida_7_"));
        assertEquals(1, enviados.length);
        String enviado = new String(Files.readAllBytes(enviados[0].toPath()), "UTF-8");
        // Fields are separated by |, records by \r, and numbers use a decimal comma (25.0 becomes
        // "25,0"). The file ends with ***FIM.
        assertTrue(enviado, enviado.startsWith("E|1|V|7|100|41|2|" + hoje + "|25,0|ENTREGAR CEDO|S|N|"));
        assertTrue(enviado, enviado.contains("|\rD|1|1|1|2,0|12,5|") && enviado.endsWith("|\r***FIM"));

        // The server took the order in (mobile/import.php) and invoiced it; the next import brings it
        // back with its id and invoicing, which the report of invoiced orders shows.
        Files.write(new File(pedidos, "faturamento.json").toPath(), ("{\"1\": {\"faturamento\": 5501, \"valor\": 24.5,"
                + " \"transportadora\": \"3\", \"data\": \"2024/03/01\"}}").getBytes("UTF-8"));
        ActImportar importar = Amostra.importar("EMPRESA TESTE-7", "1234");
        String resumo = texto(importar, R.id.tv_importar_resumo);
        assertTrue(resumo, resumo.contains("Pedidos Mestre: 1") && resumo.contains("Pedido Detalhe: 1"));
        // After the import, order 1 carries the id, invoice number and invoicing date from the
        // JSON.
        assertEquals("1 5501 2024/03/01", sql("SELECT Ped_id||' '||Ped_faturamento||' '||Ped_data_faturamento"
                + " FROM PEDIDO_MESTRE WHERE Ped_numero = 1"));
        // The report takes its dates as dd/MM/yyyy, unlike the stored yyyy/MM/dd.
        String dia = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        Intent it = new Intent(ctx, ActRelatorio.class).putExtra("dtInicial", dia).putExtra("dtFinal", dia)
                .putExtra("vbt", "V").putExtra("tipoLista", 0).putExtra("statusPedido", 4).putExtra("vendedor", -1)
                .putExtra("tipoPedido", 'T').putExtra("banco", -1);
        ActRelatorio relatorio = Robolectric.buildActivity(ActRelatorio.class, it).setup().get();
        // The report fills its totals later, so the test waits until the count view has text.
        Amostra.esperar(() -> !texto(relatorio, R.id.tv_relatorio_faturado_qtde).isEmpty());
        assertEquals("1", texto(relatorio, R.id.tv_relatorio_faturado_qtde));
        assertEquals("R$ 24,50", texto(relatorio, R.id.tv_relatorio_faturado));
    }

    @Test
    public void todosOsPedidosDoDiaReenviaOsJaExportados() throws Exception {
        Amostra.importar();
        String hoje = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        BancoDados bd = new BancoDados(ctx);
        bd.InserirPedido_Mestre(3, 'V', 7, 102, 41, 3, hoje, hoje, 89.9, "", 'S', 'N', 0, 0, 'N',
                "09:00:00", 1, 0, 0, "77888999000181", "", "", 0, 0);
        bd.InserirPedido_Detalhe(3, 7, 1, 4, 1, 89.9, 0, 0, 0, 0, 0, "");
        bd.InserirEstoqueManifesto(2, 0, 5);
        bd.close();

        final ActExportar tela = Robolectric.buildActivity(ActExportar.class).setup().get();
        tela.findViewById(R.id.rb_exportar_todos).performClick();
        // Choosing "all" opens a date dialog. button1 is its positive button, which accepts the
        // preset date.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick(); // date: today
        tela.findViewById(R.id.bt_exportar_exportar).performClick();
        // Pressing export in this mode asks for confirmation in an AlertDialog. The positive
        // button confirms.
        Amostra.esperar(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // SIM
        Amostra.esperar(() -> texto(tela, R.id.tv_exportar_status).contains("Sincronização concluida com sucesso!")
                && !ActExportar.pD.isShowing());

        File[] enviados = pedidos.listFiles((pasta, nome) -> nome.startsWith("saida_7_"));
        String enviado = new String(Files.readAllBytes(enviados[0].toPath()), "UTF-8");
        // The A record comes first, then order 3's E record, separated by \r.
        assertTrue(enviado, enviado.startsWith("A|7|2|5,0|\rE|3|V|7|102|41|3|" + hoje + "|89,9|"));
    }

    @Test
    public void xmlDaNFeSobeComAExportacao() throws Exception {
        Amostra.importar();
        String hoje = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        String chave = "43240212345678000195550010000000151000000150";
        BancoDados bd = new BancoDados(ctx);
        bd.InserirPedido_Mestre(4, 'V', 7, 100, 41, 2, hoje, hoje, 12.5, "", 'N', 'E', 0, 15, 'N',
                "08:00:00", 1, 0, 0, "11222333000181", "", "", 0, 0);
        bd.InserirPedido_Detalhe(4, 7, 1, 1, 1, 12.5, 0, 0, 0, 0, 0, "");
        // Gives order 4 the authorization message and the access key, which the export uses to
        // locate the XML file.
        bd.UpdatePedido_Mestre(4, "Autorizado o uso da NF-e", chave);
        bd.close();
        // The XML is looked up under psi/xml, named by the access key.
        File xml = Utilitarios.filePath("psi/xml/" + chave + ".xml");
        xml.getParentFile().mkdirs();
        Files.write(xml.toPath(), "<nfeProc>\n<NFe>NOTA</NFe>\n</nfeProc>".getBytes("UTF-8"));

        final ActExportar tela = Robolectric.buildActivity(ActExportar.class).setup().get();
        // One XML is pending upload, shown as a double like the order count.
        assertEquals("1.0", texto(tela, R.id.tv_exportar_xml));
        tela.findViewById(R.id.bt_exportar_exportar).performClick();
        Amostra.esperar(() -> texto(tela, R.id.tv_exportar_status).contains("XML 15 enviado com sucesso!")
                && !ActExportar.pD.isShowing());

        assertEquals("<nfeProc><NFe>NOTA</NFe></nfeProc>",
                new String(Files.readAllBytes(new File(pedidos, chave + ".xml").toPath()), "UTF-8"));
        // Ped_exportado_xml is set to S only after the upload succeeds.
        assertEquals("S", sql("SELECT Ped_exportado_xml FROM PEDIDO_MESTRE WHERE Ped_numero = 4"));
    }

    @Test
    public void exportacaoRecusadaPeloServidorMantemOPedido() throws Exception {
        Amostra.importar();
        BancoDados bd = new BancoDados(ctx);
        bd.InserirPedido_Mestre(2, 'V', 7, 101, 41, 1, "2024/02/10", "2024/02/10", 9.98, "", 'N', 'N', 0, 0, 'N',
                "11:00:00", 1, 0, 0, "44555666000181", "", "", 0, 0);
        bd.InserirPedido_Detalhe(2, 7, 1, 2, 2, 4.99, 0, 0, 0, 0, 0, "");
        bd.close();
        pedidos.getParentFile().mkdirs();
        // An empty plain file occupies the company folder's path, so the folder cannot be created
        // there.
        Files.write(pedidos.toPath(), new byte[0]); // the server cannot make the company's folder

        final ActExportar tela = Robolectric.buildActivity(ActExportar.class).setup().get();
        tela.findViewById(R.id.bt_exportar_exportar).performClick();
        Amostra.esperar(() -> texto(tela, R.id.tv_exportar_status).startsWith("Erro") && !ActExportar.pD.isShowing());

        assertEquals("Erro PS005, Motivo: Não foi possivel criar diretório!", texto(tela, R.id.tv_exportar_status));
        // The refused export leaves the order unexported and still counted as pending.
        assertEquals("N", sql("SELECT Ped_exportado FROM PEDIDO_MESTRE WHERE Ped_numero = 2"));
        assertEquals("1.0", texto(tela, R.id.tv_exportar_pedidos));
    }
}
