/*
 * Opens the local SQLite database named REPRESENTA and builds its whole schema the first time the
 * file is created. The constructor keeps the Context so that onCreate can read each CREATE
 * statement from string resources. The framework calls onCreate only when the database file does
 * not exist yet. The transaction wrappers and close all go through the overridden
 * getWritableDatabase, so they act on the one cached connection held in bb.
 */
package br.com.selnolix.forcadevendas.DAO;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import br.com.selnolix.forcadevendas.R;

public class BancoDados extends SQLiteOpenHelper {

	private static String LOG_TAG = "BASE_REPRESENTA";
	/**
	 * Passed to SQLiteOpenHelper, which compares it with the version stored in the database file
	 * when the connection is first opened.
	 */
	private static int VERSAO = 123;
	public static String NOME_BANCO = "REPRESENTA";
    /**
     * Public cache of the single writable connection, which stays null until the first
     * getWritableDatabase call.
     */
    public SQLiteDatabase bb = null;
	/**
	 * Used only in onCreate, to read the SQL text from resources.
	 */
	private final Context contexto;

	public BancoDados(Context contexto) {
		super(contexto, NOME_BANCO, null, VERSAO);
		this.contexto = contexto;
	}

    /**
     * Callers must use these three in the order begin, setTransactionSuccessful, end. Because each
     * one goes through the cached bb, all three address the same SQLiteDatabase.
     */
    public void beginTransaction() {
        getWritableDatabase().beginTransaction();
    }

    public void setTransactionSuccessful() {
        getWritableDatabase().setTransactionSuccessful();
    }

    public void endTransaction() {
        getWritableDatabase().endTransaction();
    }

    // Reuses one writable connection for the life of the helper
    @Override
    public SQLiteDatabase getWritableDatabase() {

        if (bb == null) {
            bb = super.getWritableDatabase();
        }
        return bb;
    }

    @Override
    public void close() {
        // If no connection has been opened yet, this call first opens one and then closes it.
        getWritableDatabase().close();
        super.close();
    }

	@Override
	public void onCreate(SQLiteDatabase bancologico) {
		// Runs every statement in one transaction, so the schema is either created completely or
		// not at all.
		bancologico.beginTransaction();
		try {
			bancologico.execSQL(contexto.getString(R.string.Representa_tabMestre));
			bancologico.execSQL(contexto.getString(R.string.Representa_tabClientes));
			bancologico.execSQL(contexto.getString(R.string.Representa_tabProdutos));
			bancologico.execSQL(contexto.getString(R.string.Representa_tabTitulos));
			bancologico.execSQL(contexto.getString(R.string.Representa_tabPedido_Mestre));
			bancologico.execSQL(contexto.getString(R.string.Representa_tabPedido_Detalhe));
			bancologico.execSQL(contexto.getString(R.string.Representa_tabPreco_Cliente));
			bancologico.execSQL(contexto.getString(R.string.Representa_tabCondicao));
			bancologico.execSQL(contexto.getString(R.string.Representa_tabForma));
			bancologico.execSQL(contexto.getString(R.string.Representa_tabSem_Venda));
			bancologico.execSQL(contexto.getString(R.string.Representa_tabConfiguracoes));
			bancologico.execSQL(contexto.getString(R.string.Representa_tabSaldo_Flex));
			bancologico.execSQL(contexto.getString(R.string.Representa_tabFiliais));
			bancologico.execSQL(contexto.getString(R.string.Representa_tabCidades));
			bancologico.execSQL(contexto.getString(R.string.Representa_tabParcelas));
			bancologico.execSQL(contexto.getString(R.string.Representa_tabVisitas));
			bancologico.execSQL(contexto.getString(R.string.Representa_tabProduto_Tributacao));
			bancologico.execSQL(contexto.getString(R.string.Representa_tabBackup));
			bancologico.execSQL(contexto.getString(R.string.Representa_tabDescontoRegiao));
			bancologico.execSQL(contexto.getString(R.string.Representa_tabCategorias));
			bancologico.execSQL(contexto.getString(R.string.Representa_tabVendedores));
			bancologico.execSQL(contexto.getString(R.string.Representa_tabGrupo_Produtos));
			bancologico.execSQL(contexto.getString(R.string.Representa_tabEstoqueManifesto));
			bancologico.execSQL(contexto.getString(R.string.Representa_tabSituacao));
			bancologico.execSQL(contexto.getString(R.string.Representa_tabAtividades));
			bancologico.execSQL(contexto.getString(R.string.Representa_tabProdutoBarras));
			// Index statements come after the table statements because each index needs its table
			// to exist.
			bancologico.execSQL(contexto.getString(R.string.Representa_tabProdutos_idxDescricao));
			bancologico.execSQL(contexto.getString(R.string.Representa_tabProdutos_idxBarras));
			bancologico.execSQL(contexto.getString(R.string.Representa_tabPedidoMestre_idxData));
			bancologico.execSQL(contexto.getString(R.string.Representa_tabPedidoMestre_idxPedidoMestre));
			bancologico.execSQL(contexto.getString(R.string.Representa_tabPedidoDetalhe_idxPedidoDetalhe));

			// Reached only if every execSQL above succeeded. An SQLException skips this line, so
			// endTransaction rolls back the partial schema.
			bancologico.setTransactionSuccessful();
		} catch (SQLException e) {
		} finally {
			// Runs on success and on failure alike, committing when the transaction was marked
			// successful and rolling back otherwise.
			bancologico.endTransaction();
		}
	}

}
