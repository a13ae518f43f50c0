/*
 * Checks BancoDados against a real SQLite file under Robolectric. It covers three cases: a
 * brand-new database gets every table the app uses; a file left at an old schema version is
 * upgraded in place, keeping its rows and gaining the later columns and tables; and insert methods
 * round-trip through the cursor-returning read methods. Each test opens its own BancoDados on the
 * application context and closes it at the end.
 */
package br.com.selnolix.forcadevendas.DAO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BancoDadosTest {

    /**
     * Both BancoDados and the hand-built old file resolve the database path from this context, so
     * they meet on the same file.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Lists the names of every table that SQLite records in sqlite_master, in SQLite's own order;
     * the cursor is closed before returning.
     */
    private static List<String> tabelas(SQLiteDatabase db) {
        List<String> nomes = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        while (c.moveToNext()) nomes.add(c.getString(0));
        c.close();
        return nomes;
    }

    @Test
    public void novaBaseCriaTodasAsTabelas() {
        // getWritableDatabase is what creates the file and runs the table creation, so the list is
        // read through it.
        BancoDados bd = new BancoDados(ctx);
        List<String> nomes = tabelas(bd.getWritableDatabase());
        // Each of the 26 names must be present; the name is the assertion message, so a failure
        // says which table is missing.
        for (String t : new String[]{"MESTRE", "CLIENTES", "PRODUTOS", "TITULOS", "PEDIDO_MESTRE", "PEDIDO_DETALHE",
                "PRECO_CLIENTE", "CONDICAO", "FORMA", "SEM_VENDA", "CONFIGURACOES", "SALDO_FLEX", "FILIAIS", "CIDADES",
                "PARCELAS", "VISITAS", "PRODUTO_TRIBUTACAO", "BACKUP", "DESCONTO_REGIAO", "CATEGORIAS", "VENDEDORES",
                "GRUPO_PRODUTOS", "ESTOQUE_MANIFESTO", "SITUACAO", "ATIVIDADES", "PRODUTO_BARRAS"})
            assertTrue(t, nomes.contains(t));
        bd.close();
    }

    @Test
    public void atualizacaoDeBaseAntigaAcrescentaColunas() {
        // A version-1 file from an old install: MESTRE without the columns added since.
        SQLiteDatabase antiga = SQLiteDatabase.openOrCreateDatabase(ctx.getDatabasePath(BancoDados.NOME_BANCO), null);
        // Only two MESTRE columns exist here, so reading any later column fails unless the upgrade
        // adds it.
        antiga.execSQL("CREATE TABLE MESTRE (Mes_vendedor INTEGER, Mes_nome TEXT)");
        antiga.execSQL("INSERT INTO MESTRE VALUES (7, 'ANTIGO')");
        // Version 1 makes the next open run the upgrade path from that version.
        antiga.setVersion(1);
        // Closed so that BancoDados opens the file itself and sees the old version.
        antiga.close();

        BancoDados bd = new BancoDados(ctx);
        SQLiteDatabase db = bd.getWritableDatabase();
        // Mes_pis_cofins is not in the old table, so this query only succeeds after the upgrade.
        Cursor c = db.rawQuery("SELECT Mes_nome, Mes_pis_cofins FROM MESTRE", null);
        assertTrue(c.moveToFirst());
        assertEquals("ANTIGO", c.getString(0));
        c.close();
        assertTrue(tabelas(db).contains("PRODUTO_BARRAS"));
        // The upgrade must leave the file at version 123.
        assertEquals(123, db.getVersion());
        bd.close();
    }

    @Test
    public void gravaELeMestreClienteProdutoEPedido() {
        BancoDados bd = new BancoDados(ctx);
        bd.InserirMestre(7, "VENDEDOR SETE", 'S', 'S', "EMPRESA TESTE", "v@x.example", "", "", "123", "S", "R1", 0.0,
                "2026/12/01", 10.0, 20.0, 30.0, "S", 50.0, "41", "S", 30, 'A', 'N', 1.5, 1, "CHAVE", "N");
        BancoDados.MestreCursor m = bd.RetornarMestre(BancoDados.MestreCursor.OrdenarPor.Crescente, "");
        assertEquals(7, m.getVendedor());
        assertEquals("EMPRESA TESTE", m.getEmpresa());
        assertEquals("VENDEDOR SETE", m.getNome());
        m.close();

        bd.InserirCidade(4314902, "PORTO ALEGRE", "4314902", "RS", 1);
        // Code -1 is never looked up; the read below finds the client by name instead.
        bd.InserirCliente(-1, "MERCADO NOVO", "NOVO", "RUA A, 10", "CENTRO", "4314902", "5133334444", "", "ANA",
                "a@x.example", "11222333000181", "ISENTO", 41, 1, "", "N", 'N', 'S', "90000000", 1, "", "", "N", 0.0);
        // The filter is raw SQL placed after the query, so it must start with WHERE.
        BancoDados.ClientesCursor cli = bd.RetornarClientes(BancoDados.ClientesCursor.OrdenarPor.Crescente,
                "WHERE Cli_nome LIKE '%NOVO%'");
        assertEquals(1, cli.getCount());
        // PORTO ALEGRE was only stored in CIDADES, so this shows the client read resolves city
        // code 4314902 to its name.
        assertEquals("PORTO ALEGRE", cli.getCidNome());
        assertEquals("11222333000181", cli.getCnpj());
        cli.close();

        bd.InserirProdutos(10, "CAFE 500G", "7890000000017", "UN", 0, 17, 0, 0, 0, 5, 12.5, 40, "09012100", "000",
                "000", 0, 0, 12.0, 11.0, 10.0, 8.0, "", 0, 0, 0, 0, "N", "BEBIDAS", 1, 0, 0, 1, 0, 0, "", "", "", 0, "N",
                "", 1, "2026/12/01");
        // Order 1 is worth 25.0, which is the detail line below traced: 2 units at 12.50.
        bd.InserirPedido_Mestre(1, 'V', 7, -1, 41, 1, "2026/12/10", "2026/12/11", 25.0, "", 'N', 'S', 0, 0, 'N',
                "10:00", 1, 0, 0, "11222333000181", "", "", 0, 0);
        bd.InserirPedido_Detalhe(1, 7, 1, 10, 2, 12.5, 0, 0, 0, 0, 0, "");
        BancoDados.PedidoDetalheCursor d = bd.RetornarPedidoDetalhe(BancoDados.PedidoDetalheCursor.OrdenarPor.Crescente,
                "WHERE Ped_numero = 1");
        assertEquals(1, d.getCount());
        // The description lives only in PRODUTOS, so the detail read joins product 10 by its code.
        assertEquals("CAFE 500G", d.getDescricao());
        assertEquals(2.0, d.getQuantidade(), 0.001);
        assertEquals(12.5, d.getPreco(), 0.001);
        d.close();
        BancoDados.PedidoMestreCursor p = bd.RetornarPedidoMestre(BancoDados.PedidoMestreCursor.OrdenarPor.Crescente,
                "WHERE Ped_numero = 1");
        assertEquals(25.0, p.getValor(), 0.001);
        p.close();
        bd.close();
    }
}
