/*
 * Reads, counts and sums sales-force data kept in SQLite, on top of the SQLiteOpenHelper base
 * class. Each nested cursor class wraps one table query and reads columns by name. Each has a
 * private Factory that rawQueryWithFactory uses, so a query returns that subclass directly. The
 * Retornar methods join a fixed CONSULTA prefix with SQL fragments from the caller, move to the
 * first row and return the open cursor to the caller. The aggregate helpers run a query that
 * yields one value, read column 0 of the first row, fall back to 0, -1 or an empty string when no
 * row comes back or the read throws, and close the database before returning.
 */
package br.com.selnolix.forcadevendas.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQuery;

public class BancoDados extends SQLiteOpenHelper
{
    /**
     * Where is pasted right after CONSULTA, so the caller must include the WHERE keyword. For
     * example, "WHERE Ati_codigo = 3" builds "SELECT * FROM ATIVIDADES WHERE Ati_codigo = 3 ORDER
     * BY Ati_codigo ", and an empty string returns every activity.
     */
    public AtividadesCursor RetornarAtividade(String Where)
    {
        String sql = "";

        // Where must not be null, because length() on null throws a NullPointerException before
        // any query runs.
        if (Where.length() > 0)
        {
            sql += AtividadesCursor.CONSULTA + Where + " ORDER BY Ati_codigo ";
        }
        else
        {
            sql += AtividadesCursor.CONSULTA + " ORDER BY Ati_codigo ";
        }

        // The downcast holds because AtividadesCursor.Factory is the factory that builds the
        // cursor. The returned cursor stays open, and the caller must close it.
        AtividadesCursor cursor = (AtividadesCursor) getReadableDatabase().rawQueryWithFactory( new AtividadesCursor.Factory(),sql,null,null);
        // On an empty result, moveToFirst returns false and leaves the cursor before the first
        // row. Callers should check getCount before calling the getters, which would otherwise
        // fail.
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * The SQL is built in this order: CONSULTA, then clau, then Where, then the whole ORDER BY
     * clause in order, then a direction. clau sits between the join and the filter, so it can
     * carry extra conditions or clauses. Any OrdenarPor other than Crescente produces DESC.
     */
    public ProdutoBarrasCursor RetornarProdutoBarras(ProdutoBarrasCursor.OrdenarPor ordenarPor, String Where, String order, String clau)
    {
        String sql = "";

        if (Where.length() > 0)
        {
            // With clau "", Where "WHERE Pro_barras = '123'", order "ORDER BY Pro_quantidade " and
            // Crescente, the query ends in "WHERE Pro_barras = '123'   ORDER BY Pro_quantidade
            // ASC". SQLite ignores the repeated spaces.
            sql += ProdutoBarrasCursor.CONSULTA + clau + " " + Where + " " + " " + order + " " + (ordenarPor == ProdutoBarrasCursor.OrdenarPor.Crescente ? " ASC" : " DESC");
        }
        else
        {
            // With an empty Where, only clau stands between the join and the ORDER BY. The result
            // then lists every barcode row.
            sql += ProdutoBarrasCursor.CONSULTA + clau + " " + " " + order + " " + (ordenarPor == ProdutoBarrasCursor.OrdenarPor.Crescente ? " ASC" : " DESC");
        }

        // The downcast is valid because ProdutoBarrasCursor.Factory builds the cursor. The caller
        // owns the open cursor.
        ProdutoBarrasCursor cursor = (ProdutoBarrasCursor) getReadableDatabase().rawQueryWithFactory(new ProdutoBarrasCursor.Factory(), sql, null, null);

        cursor.moveToFirst();
        return cursor;
    }

    /**
     * This overload fixes the sort column to Pro_quantidade. Only the direction and the filters
     * are left to the caller.
     */
    public ProdutoBarrasCursor RetornarProdutoBarras(ProdutoBarrasCursor.OrdenarPor ordenarPor, String Where,String clau) {
        return RetornarProdutoBarras(ordenarPor, Where, "ORDER BY Pro_quantidade ",clau);
    }

    /**
     * Returns Vis_data for the client as text. If several rows match, only the first row returned
     * is used. The method returns an empty string when nothing matches or when reading the column
     * throws.
     */
    public String UltimaVisita(int cliente)
    {
        // The alias maxData is never read, because the value is fetched by column index 0.
        String sql = "SELECT  Vis_data as maxData FROM VISITAS WHERE Vis_cd_cliente = " + cliente;
        SQLiteDatabase db = getReadableDatabase();
        String retorno = "";
        Cursor cursor = db.rawQuery(sql,null);

        try
        {
            if  (cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                retorno = cursor.getString(0);
            }
        }
        catch(Exception ex)
        {

        }

        // Closes the connection that the helper opened. The next getReadableDatabase or
        // getWritableDatabase call reopens it.
        db.close();

        return retorno;
    }

    /**
     * Rebuilds VISITAS from the orders, with one row per client holding that client's largest
     * Ped_data. For example, a client with two orders ends up with a single row carrying the later
     * of the two Ped_data values.
     */
    public void InserirVisita()
    {
        SQLiteDatabase db = getWritableDatabase();
        // An empty where clause deletes every row. This must run before the insert, or each client
        // would get a second row on every call.
        db.delete("VISITAS", "", null);
        db.execSQL("INSERT INTO VISITAS (Vis_cd_cliente, Vis_data)  SELECT Ped_cd_cliente, max(Ped_data) as max_data FROM PEDIDO_MESTRE GROUP BY Ped_cd_cliente");
    }

    /**
     * A cliente of -1 means all clients: the method sums the unexported orders of the given tipo.
     * Any other value sums the 'V' orders of that one client.
     */
    public double ValorTotalPedidos(int cliente,char tipo)
    {
        String sql;

        if (cliente == -1)
        {
            sql = "SELECT  SUM(Ped_valor) as total FROM PEDIDO_MESTRE WHERE Ped_tipo = '" + tipo + "' AND Ped_exportado = 'N'";
        }
        else
        {
            // GROUP BY over a single client returns no row when that client has no matching
            // orders. getCount is then 0, and the method returns 0.
            sql = "SELECT  SUM(Ped_valor) as total FROM PEDIDO_MESTRE WHERE Ped_tipo = 'V' AND Ped_cd_cliente = " + cliente + " GROUP BY Ped_cd_cliente";
        }

        SQLiteDatabase db = getReadableDatabase();
        double retorno = 0;
        Cursor cursor = db.rawQuery(sql,null);

        try
        {
            // Any exception while reading is swallowed, and the value returned stays 0.
            if  (cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                retorno = cursor.getDouble(0);
            }
        }
        catch(Exception ex)
        {

        }

        db.close();

        return retorno;
    }

    /**
     * Sums quantity times price over the detail lines of one order. For example, lines of 2 × 10.5
     * and 1 × 4 give 25.0.
     */
    public double ValorTotalProdutos(int pedido)
    {
        String sql = "SELECT SUM(Ped_quantidade * Ped_preco) as total FROM PEDIDO_DETALHE WHERE Ped_numero  = " + pedido;

        SQLiteDatabase db = getReadableDatabase();
        double retorno = 0;
        Cursor cursor = db.rawQuery(sql,null);

        try
        {
            if  (cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                retorno = cursor.getDouble(0);
            }
        }
        catch(Exception ex)
        {
        }

        db.close();

        return retorno;
    }

    /**
     * The getters read the aliases quantidade, preco, data, cliente, tipo and pedido. Any query
     * run through this cursor must keep those alias names, or getColumnIndexOrThrow throws.
     */
    public static class VendaProdutoCursor extends SQLiteCursor
    {
        private static final String CONSULTA = "SELECT d.Ped_quantidade as quantidade, d.Ped_preco as preco, m.ped_data as data, m.ped_cd_cliente as cliente, m.ped_tipo as tipo, m.ped_numero as pedido FROM PEDIDO_DETALHE as d, PEDIDO_MESTRE as m";

        public enum OrdenarPor
        {
            Crescente, Decrescente
        }

        /**
         * The constructor is private, so only the nested Factory creates instances.
         */
        private VendaProdutoCursor(SQLiteDatabase db, SQLiteCursorDriver driver,String editTable, SQLiteQuery query)
        {
            super(db, driver, editTable, query);
        }

        public double getQuantidade()
        {
            return getDouble (getColumnIndexOrThrow("quantidade"));
        }

        public double getPreco()
        {
            return getDouble (getColumnIndexOrThrow("preco"));
        }

        public int getPedido() { return getInt (getColumnIndexOrThrow("pedido")); }

        public int getCliente() { return getInt (getColumnIndexOrThrow("cliente")); }

        public String getData() { return getString (getColumnIndexOrThrow("data")); }

        public String getTipo() { return getString (getColumnIndexOrThrow("tipo")); }



        /**
         * Passing this factory to rawQueryWithFactory makes SQLite return a VendaProdutoCursor,
         * which lets callers downcast the result.
         */
        private static class Factory implements SQLiteDatabase.CursorFactory
        {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery,String editTable, SQLiteQuery query)
            {
                return new VendaProdutoCursor(db, masterQuery, editTable, query);
            }
        }
    }

    /**
     * Each row pairs a barcode entry with any client price for the same product and unit. The
     * getters read the raw column names of both tables, because CONSULTA selects *.
     */
    public static class ProdutoBarrasCursor extends SQLiteCursor
    {
        /**
         * The LEFT JOIN matches on both product code and unit. A barcode row with no client price
         * still appears once, with the Pre_ columns NULL. A row with several matching price rows
         * appears once for each match.
         */
        private static final String CONSULTA = "SELECT * FROM PRODUTO_BARRAS LEFT JOIN PRECO_CLIENTE ON Pre_cd_produto = Pro_cd_produto AND Pre_unidade = Pro_unidade ";

        public enum OrdenarPor
        {
            Crescente, Decrescente
        }

        private ProdutoBarrasCursor(SQLiteDatabase db, SQLiteCursorDriver driver,String editTable, SQLiteQuery query)
        {
            super(db, driver, editTable, query);
        }

        public int getCdProduto()
        {
            return getInt(getColumnIndexOrThrow("Pro_cd_produto"));
        }

        public String getBarras()
        {
            return getString (getColumnIndexOrThrow("Pro_barras"));
        }

        public String getUnidade()
        {
            return getString (getColumnIndexOrThrow("Pro_unidade"));
        }

        public double getQuantidade()
        {
            return getDouble (getColumnIndexOrThrow("Pro_quantidade"));
        }

        public double getPreco()
        {
            return getDouble (getColumnIndexOrThrow("Pro_preco"));
        }

        /**
         * Reads the price from the joined PRECO_CLIENTE table, not from PRODUTO_BARRAS.
         */
        public double getPrecoCli()
        {
            return getDouble (getColumnIndexOrThrow("Pre_preco"));
        }

        private static class Factory implements SQLiteDatabase.CursorFactory
        {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery,String editTable, SQLiteQuery query)
            {
                return new ProdutoBarrasCursor(db, masterQuery, editTable, query);
            }
        }
    }

    /**
     * Used by RetornarAtividade. The getters read the table's own column names, so CONSULTA must
     * keep selecting them.
     */
    public static class AtividadesCursor extends SQLiteCursor
    {
        private static final String CONSULTA = "SELECT * FROM ATIVIDADES ";

        private AtividadesCursor(SQLiteDatabase db, SQLiteCursorDriver driver,String editTable, SQLiteQuery query)
        {
            super(db, driver, editTable, query);
        }

        /**
         * getColumnIndexOrThrow throws IllegalArgumentException when the column is missing from
         * the result. Every getter in these cursors behaves the same way.
         */
        public int getCodigo()
        {
            return getInt(getColumnIndexOrThrow("Ati_codigo"));
        }

        public String getNome()
        {
            return getString (getColumnIndexOrThrow("Ati_nome"));
        }

        private static class Factory implements SQLiteDatabase.CursorFactory
        {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery,String editTable, SQLiteQuery query)
            {
                return new AtividadesCursor(db, masterQuery, editTable, query);
            }
        }
    }

    /**
     * Maps every FILIAIS column to a typed getter. Codes, the city and the NF-e field are read as
     * int, and the rest are read as text.
     */
    public static class FilialCursor extends SQLiteCursor
    {
        private static final String CONSULTA = "SELECT * FROM FILIAIS ";

        public enum OrdenarPor
        {
            Crescente, Decrescente
        }

        private FilialCursor(SQLiteDatabase db, SQLiteCursorDriver driver,
                             String editTable, SQLiteQuery query)
        {
            super(db, driver, editTable, query);
        }

        public int getCodigo()
        {
            return getInt (getColumnIndexOrThrow("Fil_codigo"));
        }

        public String getRazao()
        {
            return getString (getColumnIndexOrThrow("Fil_razao"));
        }

        public String getFantasia()
        {
            return getString (getColumnIndexOrThrow("Fil_fantasia"));
        }

        public String getEndereco()
        {
            return getString (getColumnIndexOrThrow("Fil_endereco"));
        }

        public String getNumero()
        {
            return getString (getColumnIndexOrThrow("Fil_numero"));
        }

        public String getBairro()
        {
            return getString (getColumnIndexOrThrow("Fil_bairro"));
        }

        /**
         * Returns the city code, which is read as an int from Fil_cd_cidade. It is a key, not a
         * city name.
         */
        public int getCidade()
        {
            return getInt (getColumnIndexOrThrow("Fil_cd_cidade"));
        }

        public String getCep()
        {
            return getString (getColumnIndexOrThrow("Fil_cep"));
        }

        public String getFone()
        {
            return getString (getColumnIndexOrThrow("Fil_fone"));
        }

        public String getCnpj()
        {
            return getString (getColumnIndexOrThrow("Fil_cnpj"));
        }

        public String getIe()
        {
            return getString (getColumnIndexOrThrow("Fil_ie"));
        }

        public String getSimples()
        {
            return getString (getColumnIndexOrThrow("Fil_simples"));
        }

        /**
         * Fil_nfe is read as an int. Text stored in that column would be converted by SQLite's
         * cursor rules.
         */
        public int getNfe()
        {
            return getInt (getColumnIndexOrThrow("Fil_nfe"));
        }

        public String getSenha()
        {
            return getString (getColumnIndexOrThrow("Fil_senha"));
        }

        public String getEmail()
        {
            return getString (getColumnIndexOrThrow("Fil_email"));
        }

        private static class Factory implements SQLiteDatabase.CursorFactory
        {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery,String editTable, SQLiteQuery query)
            {
                return new FilialCursor(db, masterQuery, editTable, query);
            }
        }
    }

    /**
     * Each row links a region code and a product code to a discount percentage stored as a double.
     */
    public static class DescontoRegiaoCursor extends SQLiteCursor
    {
        private static final String CONSULTA = "SELECT * FROM DESCONTO_REGIAO ";

        public enum OrdenarPor
        {
            Crescente, Decrescente
        }

        private DescontoRegiaoCursor(SQLiteDatabase db, SQLiteCursorDriver driver,String editTable, SQLiteQuery query)
        {
            super(db, driver, editTable, query);
        }

        public int getCdRegiao()
        {
            return getInt(getColumnIndexOrThrow("Des_cd_regiao"));
        }

        public int getCdProduto()
        {
            return getInt (getColumnIndexOrThrow("Des_cd_produto"));
        }

        public double getPercentual()
        {
            return getDouble (getColumnIndexOrThrow("Des_percentual"));
        }

        private static class Factory implements SQLiteDatabase.CursorFactory
        {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery,String editTable, SQLiteQuery query)
            {
                return new DescontoRegiaoCursor(db, masterQuery, editTable, query);
            }
        }
    }

    /**
     * Exposes city rows. Cid_ibge and Cid_uf are read as text, and Cid_codigo and Cid_cd_micro are
     * read as int.
     */
    public static class CidadesCursor extends SQLiteCursor
    {
        private static final String CONSULTA = "SELECT * FROM CIDADES ";

        private CidadesCursor(SQLiteDatabase db, SQLiteCursorDriver driver,String editTable, SQLiteQuery query)
        {
            super(db, driver, editTable, query);
        }

        public int getCodigo()
        {
            return getInt(getColumnIndexOrThrow("Cid_codigo"));
        }

        public String getNome()
        {
            return getString (getColumnIndexOrThrow("Cid_nome"));
        }

        public String getIbge()
        {
            return getString (getColumnIndexOrThrow("Cid_ibge"));
        }

        public String getUf()
        {
            return getString (getColumnIndexOrThrow("Cid_uf"));
        }

        public int getCdMicro()
        {
            return getInt (getColumnIndexOrThrow("Cid_cd_micro"));
        }

        private static class Factory implements SQLiteDatabase.CursorFactory
        {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery,String editTable, SQLiteQuery query)
            {
                return new CidadesCursor(db, masterQuery, editTable, query);
            }
        }
    }

    /**
     * Reads the VISITAS rows that InserirVisita writes: one client code and one date per row.
     */
    public static class VisitaCursor extends SQLiteCursor
    {
        private static final String CONSULTA = "SELECT * FROM VISITAS ";

        public enum OrdenarPor
        {
            Crescente, Decrescente
        }

        private VisitaCursor(SQLiteDatabase db, SQLiteCursorDriver driver,String editTable, SQLiteQuery query)
        {
            super(db, driver, editTable, query);
        }

        public int getCdCliente()
        {
            return getInt (getColumnIndexOrThrow("Vis_cd_cliente"));
        }

        public String getData()
        {
            return getString (getColumnIndexOrThrow("Vis_data"));
        }

        private static class Factory implements SQLiteDatabase.CursorFactory
        {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery,String editTable, SQLiteQuery query)
            {
                return new VisitaCursor(db, masterQuery, editTable, query);
            }
        }
    }

    /**
     * Exposes product groups as a code and a name from GRUPO_PRODUTOS.
     */
    public static class GrupoCursor extends SQLiteCursor
    {
        private static final String CONSULTA = "SELECT * FROM GRUPO_PRODUTOS ";

        private GrupoCursor(SQLiteDatabase db, SQLiteCursorDriver driver,String editTable, SQLiteQuery query)
        {
            super(db, driver, editTable, query);
        }

        public int getCodigo()
        {
            return getInt(getColumnIndexOrThrow("Gru_codigo"));
        }

        public String getNome()
        {
            return getString (getColumnIndexOrThrow("Gru_nome"));
        }

        private static class Factory implements SQLiteDatabase.CursorFactory
        {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery,String editTable, SQLiteQuery query)
            {
                return new GrupoCursor(db, masterQuery, editTable, query);
            }
        }
    }

    /**
     * Each row is one installment of an order. The getters return the order number, the NF-e
     * number, the installment number, due and slip dates as text, Par_nosso_numero as text, and
     * the value.
     */
    public static class ParcelasCursor extends SQLiteCursor
    {
        private static final String CONSULTA = "SELECT * FROM PARCELAS ";

        public enum OrdenarPor
        {
            Crescente, Decrescente
        }

        private ParcelasCursor(SQLiteDatabase db, SQLiteCursorDriver driver,String editTable, SQLiteQuery query)
        {
            super(db, driver, editTable, query);
        }

        public int getPedido()
        {
            return getInt (getColumnIndexOrThrow("Par_pedido"));
        }

        public int getNFe()
        {
            return getInt (getColumnIndexOrThrow("Par_nfe"));
        }

        public int getParcela()
        {
            return getInt (getColumnIndexOrThrow("Par_parcela"));
        }

        public String getVencimento()
        {
            return getString(getColumnIndexOrThrow("Par_vencimento"));
        }

        public String getBoleto()
        {
            return getString (getColumnIndexOrThrow("Par_data_boleto"));
        }

        public String getNossoNumero() { return getString (getColumnIndexOrThrow("Par_nosso_numero")); }

        public double getValor()
        {
            return getDouble (getColumnIndexOrThrow("Par_valor"));
        }

        private static class Factory implements SQLiteDatabase.CursorFactory
        {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery,String editTable, SQLiteQuery query)
            {
                return new ParcelasCursor(db, masterQuery, editTable, query);
            }
        }
    }

    /**
     * Exposes salespeople as a code and a name from VENDEDORES.
     */
    public static class VendedoresCursor extends SQLiteCursor
    {
        private static final String CONSULTA = "SELECT * FROM VENDEDORES ";

        private VendedoresCursor(SQLiteDatabase db, SQLiteCursorDriver driver,String editTable, SQLiteQuery query)
        {
            super(db, driver, editTable, query);
        }

        public int getCodigo()
        {
            return getInt(getColumnIndexOrThrow("Ven_codigo"));
        }

        public String getNome()
        {
            return getString (getColumnIndexOrThrow("Ven_nome"));
        }

        private static class Factory implements SQLiteDatabase.CursorFactory
        {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery,String editTable, SQLiteQuery query)
            {
                return new VendedoresCursor(db, masterQuery, editTable, query);
            }
        }
    }

    /**
     * Exposes categories as a code and a name from CATEGORIAS.
     */
    public static class CategoriasCursor extends SQLiteCursor
    {
        private static final String CONSULTA = "SELECT * FROM CATEGORIAS ";

        private CategoriasCursor(SQLiteDatabase db, SQLiteCursorDriver driver,String editTable, SQLiteQuery query)
        {
            super(db, driver, editTable, query);
        }

        public int getCodigo()
        {
            return getInt(getColumnIndexOrThrow("Cat_codigo"));
        }

        public String getNome()
        {
            return getString (getColumnIndexOrThrow("Cat_nome"));
        }

        private static class Factory implements SQLiteDatabase.CursorFactory
        {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery,String editTable, SQLiteQuery query)
            {
                return new CategoriasCursor(db, masterQuery, editTable, query);
            }
        }
    }

    /**
     * Exposes situations as a code and a name from SITUACAO.
     */
    public static class SituacaoCursor extends SQLiteCursor
    {
        private static final String CONSULTA = "SELECT * FROM SITUACAO ";

        private SituacaoCursor(SQLiteDatabase db, SQLiteCursorDriver driver,String editTable, SQLiteQuery query)
        {
            super(db, driver, editTable, query);
        }

        public int getCodigo()
        {
            return getInt(getColumnIndexOrThrow("Sit_codigo"));
        }

        public String getNome()
        {
            return getString (getColumnIndexOrThrow("Sit_nome"));
        }

        private static class Factory implements SQLiteDatabase.CursorFactory
        {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery,String editTable, SQLiteQuery query)
            {
                return new SituacaoCursor(db, masterQuery, editTable, query);
            }
        }
    }

    /**
     * Adds each detail line's quantity to the current stock of its product. For example, stock 10
     * and a line of 3 give UpdateProdutos(code, 13). Calling this twice for the same order adds
     * the quantities twice.
     */
    public void atualizarEstoque(int pedido)
    {
        // The WHERE keyword is written here, because RetornarPedidoDetalhe takes the clause with
        // the keyword included.
        PedidoDetalheCursor det = RetornarPedidoDetalhe(PedidoDetalheCursor.OrdenarPor.Crescente, "WHERE Ped_numero = " + pedido);

        for (int i =0;i < det.getCount(); i++)
        {
            // The loop walks the rows by index, so the cursor's position is set explicitly on each
            // pass instead of relying on moveToNext.
            det.moveToPosition(i);
            // Every product referenced by a detail line must exist. With no matching row,
            // moveToFirst leaves the cursor before the first row, and getEstoque cannot read a
            // value.
            ProdutosCursor p = RetornarProdutos(ProdutosCursor.OrdenarPor.Crescente,"WHERE Pro_produto = " + det.getCdProduto());
            p.moveToFirst();
            UpdateProdutos(det.getCdProduto(), det.getQuantidade() + p.getEstoque());
            // Each product cursor is closed inside the loop, so only one stays open at a time.
            p.close();
        }

        det.close();
    }

    // If the given NF-e number is already used, returns the highest NF-e number stored; otherwise -1
    public int verificaNFe(int nf)
    {
        // For example, if nf 120 is already stored and the largest stored value is 135, the method
        // returns 135. If 120 is not stored, it returns -1 without running the second query.
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT Ped_nfe FROM PEDIDO_MESTRE WHERE Ped_nfe = " + nf,null);
        int retorno = -1;

        try
        {
            if  (cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                // The second query runs only after the first one found a row. max over the table
                // always yields one row.
                Cursor cursorMax = db.rawQuery("SELECT max(Ped_nfe) as total FROM PEDIDO_MESTRE" ,null);

                if (cursorMax.getCount() > 0)
                {
                    cursorMax.moveToFirst();
                    retorno = cursorMax.getInt(0);
                }

                cursorMax.close();
            }

            cursor.close();

            // The database is closed only at the end of the try path. An exception skips the close
            // and returns whatever retorno already holds.
            db.close();
        }
        catch(Exception ex)
        {

        }

        return retorno;
    }

    /**
     * With 'X', counts orders not yet exported as XML whose Ped_imposto is 'E'. With any other
     * char, counts orders whose Ped_exportado is 'N'. Both branches leave out Ped_tipo 'O'.
     */
    public double TotalPedidos(char tipo)
    {
        String sql;

        if (tipo == 'X')
        {
            sql = "SELECT  COUNT(*) as total FROM PEDIDO_MESTRE WHERE Ped_exportado_xml = 'N' AND Ped_imposto = 'E' and Ped_tipo <> 'O'";
        }
        else
        {
            sql = "SELECT  COUNT(*) as total FROM PEDIDO_MESTRE WHERE Ped_exportado = 'N' and Ped_tipo <> 'O'";
        }

        SQLiteDatabase db = getReadableDatabase();
        double retorno = 0;

        Cursor cursor = db.rawQuery(sql, null);

        try
        {
            // COUNT(*) always yields exactly one row, so this branch runs even when nothing
            // matches, and the result is 0.
            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                retorno = cursor.getDouble(0);
            }
        }
        catch(Exception ex)
        {

        }

        db.close();

        return retorno;
    }

    /**
     * Counts the clients flagged with Cli_editar = 'S' and returns the count as a double.
     */
    public double TotalClientes()
    {
        SQLiteDatabase db = getReadableDatabase();
        double retorno = 0;

        Cursor cursor = db.rawQuery("SELECT  COUNT(*) as total FROM CLIENTES WHERE Cli_editar = 'S'", null);

        try
        {
            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                retorno = cursor.getDouble(0);
            }
        }
        catch(Exception ex)
        {

        }

        db.close();

        return retorno;
    }

    public long UpdateClientesXXXX()
    {
        return 0;
    }
}
