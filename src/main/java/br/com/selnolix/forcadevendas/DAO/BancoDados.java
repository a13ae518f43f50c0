/*
 * Opens the local SQLite database named REPRESENTA and builds its whole schema the first time the
 * file is created. The constructor keeps the Context so that onCreate can read each CREATE
 * statement from string resources. The framework calls onCreate only when the database file does
 * not exist yet. The transaction wrappers and close all go through the overridden
 * getWritableDatabase, so they act on the one cached connection held in bb.
 */
package br.com.selnolix.forcadevendas.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQuery;
import android.os.Environment;
import android.util.Log;

import br.com.selnolix.forcadevendas.R;
import br.com.selnolix.forcadevendas.Util.Utilitarios;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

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

        if (bb == null || !bb.isOpen()) {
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


	/*
	 * Brings an existing SQLite database on the device up to the app's current schema when
	 * SQLiteOpenHelper finds that the stored version is lower than the one the helper was built with.
	 * The SQL for each change is not written inline. Every statement is a string resource, read
	 * through the stored Context at upgrade time and passed to execSQL in a fixed order. Everything
	 * happens in a single method, so the order of the calls in it is the order in which the schema
	 * changes are applied. The commit decision is made once, after the last statement has been
	 * attempted.
	 */
	/**
	 * Extends SQLiteOpenHelper to supply onUpgrade. The helper calls it while opening the database, so
	 * it finishes before getWritableDatabase or getReadableDatabase hands back a connection. It runs
	 * on whichever thread made that first open call.
	 */
	/**
	 * Used only to resolve the SQL string resources, so it must be set before the database is
	 * first opened. If it were null, every getString call would throw, and those throws would land
	 * in the per-statement catches instead of stopping the upgrade.
	 */

	/*
	 * Runs every schema statement inside one transaction; each statement has its own
	 * try so a failing one is logged and the rest still run.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// oldVersion and newVersion appear only in this log line, and nothing below branches on
		// them. A jump from 3 to 4 and one from 1 to 4 therefore run the very same statements in
		// the very same order. The message is logged at warning level under the same tag the
		// per-statement failures use, so one tag filter shows the whole upgrade.
		Log.w("Atualizando dados", "Atualizando base - Versão Anterior" + oldVersion + ". Versão Atual - " + newVersion + ". Apagando todas a tabelas e dados.");

		// onUpgrade is already called inside the helper's own transaction, so this begins a nested
		// one. Nested work is committed only when the outer transaction ends cleanly. Ending this
		// one without marking it successful makes the outer one roll back too, taking the helper's
		// version update with it. Other connections see none of these changes until that outer
		// commit.
		database.beginTransaction();
		// This outer try exists for the commit decision. setTransactionSuccessful is its last
		// step, so an SQLException that escapes before it skips the commit mark and sends control
		// to the handler below, while the finally still ends the transaction.
		try {
			// In SQLite a failed statement undoes only itself, not the open transaction. That is
			// what lets the catch below swallow the error and move on, while the statements
			// already run in this pass stay pending in the same transaction.
			try {
				// getString looks the resource up at call time, so the text executed is whatever
				// the current build holds for that id. execSQL runs a single statement that
				// returns no rows, so each resource should hold exactly one such statement.
				database.execSQL(this.contexto.getString(R.string.Representa_tabProdutos_Pro_icms_st));
			}catch (Exception e) {
				// The catch is on Exception, not only SQLException, so a missing resource or a
				// null Context is logged and skipped the same way as a SQL error. The logged text
				// is the exception's toString, which carries its class and message.
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				// Each block repeats the same three steps: look up, execute, log on failure.
				// Adding a change means adding another block of this shape with its own try.
				// Putting two execSQL calls in one try would skip the second whenever the first
				// throws.
				database.execSQL(this.contexto.getString(R.string.Representa_tabProdutos_Pro_mva_simples));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabPedidoMestre_Ped_desconto));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabCondicao_Cond_percentual));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabPedidoDetalhe_Ped_desconto));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				// tabSem_Venda runs here, while tabSem_venda_Sem_hora runs much further down. The
				// list runs strictly top to bottom, so position in this method, not grouping by
				// table, decides what already exists when each statement runs.
				database.execSQL(this.contexto.getString(R.string.Representa_tabSem_Venda));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				// tabConfiguracoes comes before every Con_ resource below. When one statement
				// builds on what another sets up, keep it after that one. A statement that fails
				// because something it needs is not there yet is only logged and is not tried
				// again in this pass.
				database.execSQL(this.contexto.getString(R.string.Representa_tabConfiguracoes));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabSaldo_Flex));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabClientes_Cli_Cep));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabClientes_Cli_tabela));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabConfiguracoes_Con_imprimir));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabPedidoMestre_Ped_previsao));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabConfiguracoes_Con_copias));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabProdutos_Pro_sit_comercio));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabProdutos_Pro_sit_industria));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				// tabFiliais runs ahead of tabFiliais_Fil_email, and ahead of Ped_filial and
				// Mes_alter_filial further down. Moving it below them would change what those
				// later statements find in place when they run.
				database.execSQL(this.contexto.getString(R.string.Representa_tabFiliais));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				// tabCidades likewise runs ahead of tabCidades_Cid_cd_micro, which sits near the
				// bottom of the list.
				database.execSQL(this.contexto.getString(R.string.Representa_tabCidades));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabProdutos_Pro_ncm));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabProdutos_Pro_pis));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabProdutos_Pro_cofins));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabPedidoDetalhe_Ped_ipi));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabPedidoDetalhe_Ped_st));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabPedidoMestre_Ped_status));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabPedidoMestre_Ped_nfe));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabPedidoMestre_Ped_chave));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabMestre_Mes_remessa));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabClientes_Cli_email));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabMestre_Mes_icm_simples));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabPedidoMestre_Ped_exportado_xml));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				// Cond_p1 to Cond_p3 run here, and Cond_p4 to Cond_p6 run far below. To see every
				// change a table receives, collect its resources from the whole method rather than
				// from one spot.
				database.execSQL(this.contexto.getString(R.string.Representa_tabCondicao_Cond_p1));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabCondicao_Cond_p2));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabCondicao_Cond_p3));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabParcelas));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabConfiguracoes_Con_imprimir_boleto));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				// The tabForma_For_ resources from For_cedente to For_mensagem5 run back to back.
				// For_calculo_numero, For_ativo and For_tarifa follow at separate points later, so
				// the full set of tabForma changes is only in place after the last of them.
				database.execSQL(this.contexto.getString(R.string.Representa_tabForma_For_cedente));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabForma_For_nosso_numero));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabForma_For_agencia));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabForma_For_juros));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabForma_For_mensagem1));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabForma_For_mensagem2));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabForma_For_mensagem3));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabForma_For_mensagem4));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabForma_For_mensagem5));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabMestre_Mes_troca));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabMestre_Mes_bonificacao));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabVisitas));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				// Pro_preco2 to Pro_preco4 run consecutively, but each stands alone. After one
				// pass, any subset of the three can have been applied, depending on which of them
				// succeeded.
				database.execSQL(this.contexto.getString(R.string.Representa_tabProdutos_Pro_preco2));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabProdutos_Pro_preco3));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabProdutos_Pro_preco4));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabMestre_Mes_desconto));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabProdutos_Pro_custo));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				// If an index resource such as idxDescricao fails, the upgrade still commits
				// without it. Any later version bump replays this whole list, which gives that
				// statement another chance to run.
				database.execSQL(this.contexto.getString(R.string.Representa_tabProdutos_idxDescricao));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabProdutos_idxBarras));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabProdutos_Pro_cest));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				// tabProduto_Tributacao runs well before tabProduto_Tributacao_Sit_cst. Keep that
				// order if either one moves.
				database.execSQL(this.contexto.getString(R.string.Representa_tabProduto_Tributacao));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabConfiguracoes_Con_servidor));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabForma_For_calculo_numero));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabPedidoMestre_idxData));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabPedidoDetalhe_idxProduto));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabConfiguracoes_Con_preco_medio));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabSem_venda_Sem_hora));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabMestre_Mes_venda));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabPedidoMestre_Ped_hora));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabProdutos_Pro_desconto));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabClientes_Cli_email2));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabClientes_Cli_localizacao));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabMestre_Mes_valor_parcela));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabMestre_Mes_banco));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabCondicao_Cond_p4));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabCondicao_Cond_p5));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabCondicao_Cond_p6));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabPedidoMestre_Ped_filial));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabMestre_Mes_alter_filial));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabForma_For_ativo));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabConfiguracoes_Con_incluir_produto));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabProdutos_Pro_promocao1));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabProdutos_Pro_promocao2));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabProdutos_Pro_promocao3));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabProdutos_Pro_combo));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabConfiguracoes_Con_escalonado_automatico));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabConfiguracoes_Con_estoque_nfe));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabProdutos_Pro_grupo));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabFiliais_Fil_email));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabMestre_Mes_dias_vencimento));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabClientes_Cli_data_ultima_venda));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabBackup));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabPedidoDetalhe_Ped_desconto_percentual));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabPedidoMestre_Ped_desconto_vl_geral));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabPedidoMestre_Ped_desconto_pr_geral));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabPedidoDetalhe_Ped_comissao));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabProdutos_Pro_embalagem));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabDescontoRegiao));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabProdutos_Pro_icmf));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabProdutos_Pro_base_calculof));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabCidades_Cid_cd_micro));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabClientes_Cli_cd_categoria));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabClientes_Cli_contribuinte));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabCategorias));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabClientes_Cli_cd_vendedor));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabMestre_Mes_status));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabMestre_Mes_historico));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabPedidoMestre_Ped_faturamento));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabPedidoMestre_Ped_transportadora));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabPedidoMestre_Ped_id));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabPedidoMestre_Ped_valor_faturamento));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				// tabPedidoMestre_PrimaryKey comes after Ped_id and the other tabPedidoMestre
				// changes above it, so it sees all of them already applied within this
				// transaction.
				database.execSQL(this.contexto.getString(R.string.Representa_tabPedidoMestre_PrimaryKey));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabVendedores));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabProdutos_Pro_cd_grupo));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabGrupo_Produtos));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabPedidoMestre_Ped_cpf_cnpj));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabProdutos_Pro_qtd_nota));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabPedidoMestre_Ped_data_faturamento));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabProdutos_Pro_preco_promocao));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabProdutos_Pro_obs));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabPedidoDetalhe_Ped_cd_vendedor));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabProdutos_Pro_foto));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabProdutos_Pro_beneficio));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabProdutos_Pro_icmfp));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				// Statements run earlier in this pass are visible to later ones in the same
				// transaction. This Sit_cst change therefore sees tabProduto_Tributacao as it
				// stood after that resource ran above.
				database.execSQL(this.contexto.getString(R.string.Representa_tabProduto_Tributacao_Sit_cst));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabEstoqueManifesto));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabMestre_Mes_flex_desconto));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabMestre_Mes_tabela));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabMestre_Mes_chave));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabProdutos_Pro_estruturado));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabConfiguracoes_Con_todos_produtos));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabPedidoMestre_Ped_chave_origem));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabPedidoMestre_Ped_ordem_compra));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabClientes_Cli_patrimonio_proprio));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabForma_For_tarifa));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabClientes_Cli_desconto));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabClientes_Cli_tarifa));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabMestre_Mes_pis_cofins));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabPedidoMestre_Ped_situacao));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabSituacao));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabAtividades));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				// idxPedidoMestre and idxPedidoDetalhe run near the end, after most of the
				// tabPedidoMestre and tabPedidoDetalhe changes listed above them in this method.
				database.execSQL(this.contexto.getString(R.string.Representa_tabPedidoMestre_idxPedidoMestre));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabPedidoDetalhe_idxPedidoDetalhe));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabClientes_Cli_cd_atividade));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabProdutos_Pro_cor));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabProdutoBarras));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabPedidoDetalhe_Ped_cor));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabPreco_Cliente_Pre_unidade));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabProdutos_Pro_qtde_trib));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				// tabPreco_Cliente_PrimaryKey runs after tabPreco_Cliente_Pre_unidade and just
				// before tabPrecoCliente_idxPrecoCliente. The resource ids around it differ in
				// spelling, so match them exactly when editing this stretch.
				database.execSQL(this.contexto.getString(R.string.Representa_tabPreco_Cliente_PrimaryKey));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				database.execSQL(this.contexto.getString(R.string.Representa_tabPrecoCliente_idxPrecoCliente));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			try {
				// This is the last statement of the list. A new schema change belongs after this
				// block and before setTransactionSuccessful, so that it is part of the same
				// transaction and is replayed on every later upgrade.
				database.execSQL(this.contexto.getString(R.string.Representa_tabPedidoMestre_Ped_valor_flex));
			}catch (Exception e) {
				Log.w("Atualizando dados", "Erro:" + e);
			}
			// Reached even when every statement above failed, because the inner catches absorb
			// those errors. The nested transaction is then marked clean, and the helper goes on to
			// store newVersion as the database version.
			database.setTransactionSuccessful();
		}catch (SQLException e) {
			// Logged at error level under its own tag. Getting here means setTransactionSuccessful
			// was skipped, so ending the transaction below rolls back every statement of this pass
			// along with the enclosing transaction. The stored version stays at oldVersion, and
			// the next open calls onUpgrade again.
			Log.e("Erro ao atuali. tab.", e.toString());
		}finally{
			// Runs on every path, including an exception other than SQLException. In that case the
			// transaction is ended unmarked and the exception then leaves this method.
			database.endTransaction();
		}
	}

	/*
	 * Writes rows into the CLIENTES, FILIAIS, CIDADES, CONDICAO, PRODUTO_BARRAS, FORMA and
	 * CONFIGURACOES tables. Each method builds a ContentValues map from its parameters and passes it
	 * to a single insert or update call. Every method fetches the writable database itself, so callers
	 * need no setup beyond having the helper, and no method closes it. Inserts return the new row id,
	 * or -1 when SQLite rejects the row; updates return how many rows matched the WHERE clause, which
	 * is 0 when the key is absent. ajustarPreUnidade is the only method that runs raw SQL, read from
	 * string resources, and it does so inside a transaction.
	 */
	/**
	 * getWritableDatabase is inherited from SQLiteOpenHelper, which opens the database on the first
	 * call and returns the same cached instance afterwards, so the repeated calls in each method below
	 * do not reopen the file.
	 */

	/**
	 * Used here only to resolve the SQL text of string resources in ajustarPreUnidade, so it must
	 * be set before that method runs.
	 */

	/**
	 * Runs three statements stored as string resources, in the order shown, inside one
	 * transaction. Each statement has its own try/catch, so a failing one is logged and skipped
	 * and the next still runs. Nothing is returned or thrown for a failed statement, so the log
	 * warnings are the only way to tell which statements took effect.
	 */
	public void ajustarPreUnidade() {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {

			try {
				db.execSQL(contexto
						.getString(R.string.Representa_tabPreco_Cliente_Pre_unidade));
			} catch (Exception e) {

				// Catching here instead of letting the exception escape keeps one failing
				// statement from skipping setTransactionSuccessful, which would roll back the
				// statements that did succeed.
				Log.w("Atualizando dados", "Erro:" + e);
			}

			try {
				db.execSQL(contexto
						.getString(R.string.Representa_tabPreco_Cliente_PrimaryKey));
			} catch (Exception e) {

				Log.w("Atualizando dados", "Erro:" + e);
			}

			try {
				db.execSQL(contexto
						.getString(R.string.Representa_tabPrecoCliente_idxPrecoCliente));
			} catch (Exception e) {

				Log.w("Atualizando dados", "Erro:" + e);
			}

			// Every path through the three inner blocks reaches this line, so the transaction is
			// always marked successful and endTransaction commits whatever statements succeeded.
			db.setTransactionSuccessful();

		} catch (SQLException e) {
			Log.e("Erro ao atuali. tab.", e.toString());
		} finally {

			// Runs even when an exception escapes, so the connection is never left inside an open
			// transaction; it commits when the success mark is set and rolls back otherwise.
			db.endTransaction();

		}

	}

	/**
	 * Inserts a full client row, including semana, dia, sequencia, roteiro, patrimony, last-sale,
	 * seller and tarifa columns that the shorter overload below leaves unset. Returns the row id,
	 * or -1 if SQLite rejects the row, for example on a duplicate key; insert logs that failure
	 * instead of throwing.
	 */
	public long InserirCliente(int cliente, int semana, int dia,
			int sequencia, String roteiro, String nome, String fantasia,
			String endereco, String bairro, String cidade, String telefone,
			String telefone1, String contato, String email, String cnpj,
			String ie, String banco, String condicao, String obs,
			String patrimonio, String simples, char bloqueado, int mostrar,
			String cep, int tabela, String email2, String localizacao,
			String dataUltimaVenda, int cdCategoria, String contribuinte,
			int cdVendedor, String patrimonioProprio, double desconto,
			String tarifa, int cdAtividade) {
		long resultado = 0;
		SQLiteDatabase db = getWritableDatabase();
		ContentValues valores = new ContentValues();

		// Int and char arguments are stored as their text form, e.g. cliente 1520 is sent as
		// "1520" and a char 'X' as "X"; the column's declared type decides how SQLite keeps the
		// value.
		valores.put("Cli_cliente", String.valueOf(cliente));
		valores.put("Cli_semana", String.valueOf(semana));
		valores.put("Cli_dia", String.valueOf(dia));
		valores.put("Cli_sequencia", String.valueOf(sequencia));
		valores.put("Cli_roteiro", roteiro);
		valores.put("Cli_nome", nome);
		valores.put("Cli_fantasia", fantasia);
		valores.put("Cli_endereco", endereco);
		valores.put("Cli_bairro", bairro);
		valores.put("Cli_cidade", cidade);
		valores.put("Cli_telefone", telefone);
		valores.put("Cli_telefone1", telefone1);
		valores.put("Cli_contato", contato);
		valores.put("Cli_email", email);
		valores.put("Cli_cnpj", cnpj);
		valores.put("Cli_ie", ie);
		valores.put("Cli_banco", banco);
		valores.put("Cli_condicao", condicao);
		valores.put("Cli_obs", obs);
		valores.put("Cli_patrimonio", patrimonio);
		valores.put("Cli_simples", simples);
		valores.put("Cli_bloqueado", String.valueOf(bloqueado));
		valores.put("Cli_mostrar", String.valueOf(mostrar));
		// String.valueOf on a String turns null into the four-letter text "null", whereas the
		// plain put calls around it store SQL NULL for a null argument, so a missing cep is saved
		// as that text.
		valores.put("Cli_cep", String.valueOf(cep));
		valores.put("Cli_tabela", String.valueOf(tabela));
		valores.put("Cli_email2", email2);
		valores.put("Cli_localizacao", localizacao);
		valores.put("Cli_data_ultima_venda", dataUltimaVenda);
		// cdCategoria, cdVendedor, desconto and cdAtividade are put as numbers, not text, unlike
		// the other numeric fields in this map.
		valores.put("Cli_cd_categoria", cdCategoria);
		valores.put("Cli_contribuinte", contribuinte);
		valores.put("Cli_cd_vendedor", cdVendedor);
		valores.put("Cli_patrimonio_proprio", patrimonioProprio);
		valores.put("Cli_desconto", desconto);
		valores.put("Cli_tarifa", tarifa);
		valores.put("Cli_cd_atividade", cdAtividade);

		resultado = db.insert("CLIENTES", null, valores);

		return resultado;

	}

	/**
	 * A shorter insert that sets Cli_editar and takes banco and condicao as ints. It leaves out
	 * the route, patrimony, category, seller, tarifa and activity columns, which then get their
	 * table defaults or NULL.
	 */
	public long InserirCliente(int cliente, String nome, String fantasia,
			String endereco, String bairro, String cidade, String telefone,
			String telefone1, String contato, String email, String cnpj,
			String ie, int banco, int condicao, String obs, String simples,
			char bloqueado, 
			char editar, 
			String cep,
			int tabela, 
			String email2, 
			String localizacao,
			String contribuinte,
			double desconto) {
		long resultado = 0;
		SQLiteDatabase db = getWritableDatabase();
		ContentValues valores = new ContentValues();

		valores.put("Cli_cliente", String.valueOf(cliente));
		valores.put("Cli_nome", nome);
		valores.put("Cli_fantasia", fantasia);
		valores.put("Cli_endereco", endereco);
		valores.put("Cli_bairro", bairro);
		valores.put("Cli_cidade", cidade);
		valores.put("Cli_telefone", telefone);
		valores.put("Cli_telefone1", telefone1);
		valores.put("Cli_contato", contato);
		valores.put("Cli_email", email);
		valores.put("Cli_cnpj", cnpj);
		valores.put("Cli_ie", ie);
		valores.put("Cli_banco", String.valueOf(banco));
		valores.put("Cli_condicao", String.valueOf(condicao));
		valores.put("Cli_obs", obs);
		valores.put("Cli_simples", simples);
		valores.put("Cli_bloqueado", String.valueOf(bloqueado));
		valores.put("Cli_editar", String.valueOf(editar));
		valores.put("Cli_cep", String.valueOf(cep));
		valores.put("Cli_tabela", String.valueOf(tabela));
		valores.put("Cli_email2", email2);
		valores.put("Cli_localizacao", localizacao);
		valores.put("Cli_contribuinte", contribuinte);
		// desconto is put as a double, so SQLite receives a real number rather than text.
		valores.put("Cli_desconto", desconto);

		resultado = db.insert("CLIENTES", null, valores);

		return resultado;

	}

	/**
	 * Overwrites the editable client columns of the row whose Cli_cliente equals cliente, and
	 * returns the number of rows changed, 0 when no such client exists; it never inserts. It
	 * differs from the 23-argument overload below only by also writing banco and condicao, and
	 * Java picks between the two by argument count.
	 */
	public long UpdateCliente(int cliente, 
			String nome, 
			String fantasia,
			String endereco, 
			String bairro, 
			String cidade, 
			String telefone,
			String telefone1, 
			String contato, 
			String email, 
			String cnpj, 
			String ie,
			String simples, 
			String obs, 
			char editar,
			String cep,
			int tabela,
			String email2, 
			String localizacao,
			int cdCategoria, 
			String contribuinte,
			int banco, 
			int condicao, 
			Double desconto, 
			int cdAtividade) {
		long resultado = 0;
		SQLiteDatabase db = getWritableDatabase();

		ContentValues valores = new ContentValues();

		// Cli_cliente is set to the same value the WHERE clause matches, so the key is rewritten
		// with itself and never changes.
		valores.put("Cli_cliente", String.valueOf(cliente));
		valores.put("Cli_nome", nome);
		valores.put("Cli_fantasia", fantasia);
		valores.put("Cli_endereco", endereco);
		valores.put("Cli_bairro", bairro);
		valores.put("Cli_cidade", cidade);
		valores.put("Cli_telefone", telefone);
		valores.put("Cli_telefone1", telefone1);
		valores.put("Cli_contato", contato);
		valores.put("Cli_email", email);
		valores.put("Cli_cnpj", cnpj);
		valores.put("Cli_ie", ie);
		valores.put("Cli_simples", simples);
		valores.put("Cli_obs", obs);
		valores.put("Cli_editar", String.valueOf(editar));
		valores.put("Cli_cep", String.valueOf(cep));
		valores.put("Cli_tabela", String.valueOf(tabela));
		valores.put("Cli_email2", email2);
		valores.put("Cli_localizacao", localizacao);
		valores.put("Cli_cd_categoria", cdCategoria);
		valores.put("Cli_cd_atividade", cdAtividade);
		valores.put("Cli_contribuinte", contribuinte);
		valores.put("Cli_banco", String.valueOf(banco));
		valores.put("Cli_condicao", String.valueOf(condicao));
		// Unlike the other overloads, desconto is written as text here: 12.5 becomes "12.5", and a
		// null Double becomes the text "null" rather than SQL NULL.
		valores.put("Cli_desconto", String.valueOf(desconto));

		// The key is bound through the ? placeholder, so its value is never spliced into the SQL
		// text.
		String _Where = "Cli_cliente = ?";
		resultado = db.update("CLIENTES", valores, _Where, new String[] { String.valueOf(cliente) });

		return resultado;

	}

	/**
	 * Updates only the two patrimony columns of one client, leaving every other column as stored.
	 */
	public long UpdateCliente(int cliente,String patrimonio, String patrimonioProprio) {

		long resultado = 0;
		SQLiteDatabase db = getWritableDatabase();

		ContentValues valores = new ContentValues();
		valores.put("Cli_cliente", String.valueOf(cliente));
		valores.put("Cli_patrimonio", patrimonio);
		valores.put("Cli_patrimonio_proprio", patrimonioProprio);

		String _Where = "Cli_cliente = ?";
		resultado = db.update("CLIENTES", valores, _Where, new String[] { String.valueOf(cliente) });

		return resultado;
	}

	/**
	 * Same update as the 25-argument overload but without banco and condicao, so those two columns
	 * keep their stored values.
	 */
	public long UpdateCliente(int cliente, 
			String nome, 
			String fantasia,
			String endereco, 
			String bairro, 
			String cidade, 
			String telefone,
			String telefone1, 
			String contato, 
			String email, 
			String cnpj, 
			String ie,
			String simples, 
			String obs, 
			char editar,
			String cep,
			int tabela,
			String email2, 
			String localizacao,
			int cdCategoria, 
			String contribuinte,
			Double desconto, 
			int cdAtividade) {
		long resultado = 0;
		SQLiteDatabase db = getWritableDatabase();

		ContentValues valores = new ContentValues();

		valores.put("Cli_cliente", String.valueOf(cliente));
		valores.put("Cli_nome", nome);
		valores.put("Cli_fantasia", fantasia);
		valores.put("Cli_endereco", endereco);
		valores.put("Cli_bairro", bairro);
		valores.put("Cli_cidade", cidade);
		valores.put("Cli_telefone", telefone);
		valores.put("Cli_telefone1", telefone1);
		valores.put("Cli_contato", contato);
		valores.put("Cli_email", email);
		valores.put("Cli_cnpj", cnpj);
		valores.put("Cli_ie", ie);
		valores.put("Cli_simples", simples);
		valores.put("Cli_obs", obs);
		valores.put("Cli_editar", String.valueOf(editar));
		valores.put("Cli_cep", String.valueOf(cep));
		valores.put("Cli_tabela", String.valueOf(tabela));
		valores.put("Cli_email2", email2);
		// desconto is put as a Double here, so a null value stores SQL NULL instead of text.
		valores.put("Cli_desconto", desconto);
		valores.put("Cli_localizacao", localizacao);
		valores.put("Cli_cd_categoria", cdCategoria);
		valores.put("Cli_contribuinte", contribuinte);
		valores.put("Cli_cd_atividade", cdAtividade);

		String _Where = "Cli_cliente = ?";
		resultado = db.update("CLIENTES", valores, _Where, new String[] { String.valueOf(cliente) });

		return resultado;

	}

	/**
	 * Changes only Cli_mostrar for one client; for example, UpdateCliente(1520, 0) stores "0". It
	 * returns 0 if the client is absent.
	 */
	public long UpdateCliente(int cliente, int mostrar) {
		long resultado = 0;
		SQLiteDatabase db = getWritableDatabase();
		ContentValues valores = new ContentValues();

		valores.put("Cli_cliente", String.valueOf(cliente));
		valores.put("Cli_mostrar", String.valueOf(mostrar));

		String _Where = "Cli_cliente = ?";
		resultado = db.update("CLIENTES", valores, _Where, new String[] { String.valueOf(cliente) });

		return resultado;
	}

	/**
	 * Sets Cli_bloqueado for one client; bloqueado is a String here, so a null argument is stored
	 * as the text "null".
	 */
	public long UpdateClienteBloquear(int cliente, String bloqueado) {

		long resultado = 0;
		SQLiteDatabase db = getWritableDatabase();
		ContentValues valores = new ContentValues();

		valores.put("Cli_cliente", String.valueOf(cliente));
		valores.put("Cli_bloqueado", String.valueOf(bloqueado));

		String _Where = "Cli_cliente = ?";
		resultado = db.update("CLIENTES", valores, _Where,
				new String[] { String.valueOf(cliente) });

		return resultado;

	}

	/**
	 * Passes no WHERE clause, so Cli_editar is set on every row of CLIENTES and the return value
	 * is the total number of client rows. A call with a single char argument resolves to this
	 * overload.
	 */
	public long UpdateCliente(char editar) {

		long resultado = 0;
		SQLiteDatabase db = getWritableDatabase();
		ContentValues valores = new ContentValues();

		valores.put("Cli_editar", String.valueOf(editar));

		resultado = db.update("CLIENTES", valores, null, null);

		return resultado;

	}

	/**
	 * Rewrites one FILIAIS row by Fil_codigo. Every field except ie goes through String.valueOf,
	 * so null strings become the text "null" while a null ie stores SQL NULL; simples is stored as
	 * its single character.
	 */
	public long UpdateFilial(int codigo, String razao, String fantasia,
			String endereco, String numero, String bairro, int cdCidade,
			String cep, String fone, String cnpj, String ie, char simples,
			String email) {

		long resultado = 0;
		SQLiteDatabase db = getWritableDatabase();
		ContentValues valores = new ContentValues();

		valores.put("Fil_codigo", String.valueOf(codigo));
		valores.put("Fil_razao", String.valueOf(razao));
		valores.put("Fil_fantasia", String.valueOf(fantasia));
		valores.put("Fil_endereco", String.valueOf(endereco));
		valores.put("Fil_numero", String.valueOf(numero));
		valores.put("Fil_bairro", String.valueOf(bairro));
		valores.put("Fil_cd_cidade", String.valueOf(cdCidade));
		valores.put("Fil_cep", String.valueOf(cep));
		valores.put("Fil_fone", String.valueOf(fone));
		valores.put("Fil_cnpj", String.valueOf(cnpj));
		valores.put("Fil_ie", ie);
		valores.put("Fil_simples", String.valueOf(simples));
		valores.put("Fil_email", String.valueOf(email));

		String _Where = "Fil_codigo = ?";
		resultado = db.update("FILIAIS", valores, _Where,
				new String[] { String.valueOf(codigo) });

		return resultado;

	}

	/**
	 * Updates Fil_nfe and Fil_senha of one branch, storing nfe as decimal text; it returns 0 if
	 * the code is not present.
	 */
	public long UpdateFilial(int filial, int nfe, String senha) {

		long resultado = 0;
		SQLiteDatabase db = getWritableDatabase();
		ContentValues valores = new ContentValues();

		valores.put("Fil_codigo", String.valueOf(filial));
		valores.put("Fil_nfe", String.valueOf(nfe));
		valores.put("Fil_senha", String.valueOf(senha));

		String _Where = "Fil_codigo = ?";
		resultado = db.update("FILIAIS", valores, _Where,
				new String[] { String.valueOf(filial) });

		return resultado;
	}

	/**
	 * Same as the three-argument form, but Fil_senha is left untouched.
	 */
	public long UpdateFilial(int filial, int nfe) {

		long resultado = 0;
		SQLiteDatabase db = getWritableDatabase();
		ContentValues valores = new ContentValues();

		valores.put("Fil_codigo", String.valueOf(filial));
		valores.put("Fil_nfe", String.valueOf(nfe));

		String _Where = "Fil_codigo = ?";
		resultado = db.update("FILIAIS", valores, _Where,
				new String[] { String.valueOf(filial) });

		return resultado;

	}
	/**
	 * Inserts a branch with the same column mapping as the first UpdateFilial, so keep the two in
	 * step when a FILIAIS column changes.
	 */
	public long InserirFilial(int codigo, String razao, String fantasia,
			String endereco, String numero, String bairro, int cdCidade,
			String cep, String fone, String cnpj, String ie, char simples,
			String email) {

		long resultado = 0;
		SQLiteDatabase db = getWritableDatabase();
		ContentValues valores = new ContentValues();

		valores.put("Fil_codigo", String.valueOf(codigo));
		valores.put("Fil_razao", String.valueOf(razao));
		valores.put("Fil_fantasia", String.valueOf(fantasia));
		valores.put("Fil_endereco", String.valueOf(endereco));
		valores.put("Fil_numero", String.valueOf(numero));
		valores.put("Fil_bairro", String.valueOf(bairro));
		valores.put("Fil_cd_cidade", String.valueOf(cdCidade));
		valores.put("Fil_cep", String.valueOf(cep));
		valores.put("Fil_fone", String.valueOf(fone));
		valores.put("Fil_cnpj", String.valueOf(cnpj));
		valores.put("Fil_ie", ie);
		valores.put("Fil_simples", String.valueOf(simples));
		valores.put("Fil_email", String.valueOf(email));

		resultado = db.insert("FILIAIS", null, valores);

		return resultado;

	}
	/**
	 * Inserts a city with all five values sent as text, so cdMicro 7 goes in as "7", and a null
	 * nome, ibge or uf becomes the text "null".
	 */
	public long InserirCidade(int codigo, String nome, String ibge,
			String uf, int cdMicro) {

		long resultado = 0;
		SQLiteDatabase db = getWritableDatabase();
		ContentValues valores = new ContentValues();

		valores.put("Cid_codigo", String.valueOf(codigo));
		valores.put("Cid_nome", String.valueOf(nome));
		valores.put("Cid_ibge", String.valueOf(ibge));
		valores.put("Cid_uf", String.valueOf(uf));
		valores.put("Cid_cd_micro", String.valueOf(cdMicro));

		resultado = db.insert("CIDADES", null, valores);

		return resultado;

	}

	/**
	 * Applies the InserirCidade mapping to the row with the matching Cid_codigo. It returns 0
	 * rather than inserting when the code is new, so a caller wanting an upsert has to check the
	 * result and fall back to InserirCidade.
	 */
	public long UpdateCidade(int codigo, String nome, String ibge,
			String uf, int cdMicro) {

		long resultado = 0;
		SQLiteDatabase db = getWritableDatabase();
		ContentValues valores = new ContentValues();

		valores.put("Cid_codigo", String.valueOf(codigo));
		valores.put("Cid_nome", String.valueOf(nome));
		valores.put("Cid_ibge", String.valueOf(ibge));
		valores.put("Cid_uf", String.valueOf(uf));
		valores.put("Cid_cd_micro", String.valueOf(cdMicro));

		String _Where = "Cid_codigo = ?";
		resultado = db.update("CIDADES", valores, _Where,
				new String[] { String.valueOf(codigo) });

		return resultado;

	}

	/**
	 * Inserts a payment condition. percentual goes through String.valueOf(double), so 2.5 is sent
	 * as "2.5" and 3 as "3.0"; p1 to p6 are sent as decimal text.
	 */
	public long InserirCondicao(int codigo, String prazo, double percentual,
			int p1, int p2, int p3, int p4, int p5, int p6) {

		long resultado = 0;
		SQLiteDatabase db = getWritableDatabase();
		ContentValues valores = new ContentValues();

		valores.put("Cond_codigo", String.valueOf(codigo));
		valores.put("Cond_prazo", String.valueOf(prazo));
		valores.put("Cond_percentual", String.valueOf(percentual));
		valores.put("Cond_p1", String.valueOf(p1));
		valores.put("Cond_p2", String.valueOf(p2));
		valores.put("Cond_p3", String.valueOf(p3));
		valores.put("Cond_p4", String.valueOf(p4));
		valores.put("Cond_p5", String.valueOf(p5));
		valores.put("Cond_p6", String.valueOf(p6));

		resultado = db.insert("CONDICAO", null, valores);

		return resultado;
	}

	/**
	 * Inserts a barcode row for a product, with preco and quantidade sent as decimal text; for
	 * example, 1.0 and 12.0 become "1.0" and "12.0". Returns the new row id, or -1 if the insert
	 * is rejected.
	 */
	public long InserirProdutoBarras(int cdProduto, String barras,
			String unidade, double preco, double quantidade) {

		long _id = 0;
		SQLiteDatabase db = getWritableDatabase();
		ContentValues valores = new ContentValues();

		valores.put("Pro_cd_produto", String.valueOf(cdProduto));
		valores.put("Pro_barras", String.valueOf(barras));
		valores.put("Pro_unidade", String.valueOf(unidade));
		valores.put("Pro_quantidade", String.valueOf(quantidade));
		valores.put("Pro_preco", String.valueOf(preco));

		_id = db.insert("PRODUTO_BARRAS", null, valores);

		return _id;

	}

	/**
	 * Updates one CONDICAO row by Cond_codigo. Despite its name, _id holds the count of changed
	 * rows, not a row id.
	 */
	public long UpdateCondicao(int codigo, String prazo, double percentual,
			int p1, int p2, int p3, int p4, int p5, int p6) {

		long _id = 0;
		SQLiteDatabase db = getWritableDatabase();
		ContentValues valores = new ContentValues();

		valores.put("Cond_codigo", String.valueOf(codigo));
		valores.put("Cond_prazo", String.valueOf(prazo));
		valores.put("Cond_percentual", String.valueOf(percentual));
		valores.put("Cond_p1", String.valueOf(p1));
		valores.put("Cond_p2", String.valueOf(p2));
		valores.put("Cond_p3", String.valueOf(p3));
		valores.put("Cond_p4", String.valueOf(p4));
		valores.put("Cond_p5", String.valueOf(p5));
		valores.put("Cond_p6", String.valueOf(p6));

		String _Where = "Cond_codigo = ?";
		_id = db.update("CONDICAO", valores, _Where,
				new String[] { String.valueOf(codigo) });

		return _id;
	}

	/**
	 * There is no WHERE clause, so For_ativo is set on every FORMA row and the return value is the
	 * number of rows in the table. ativo is put directly, so null stores SQL NULL.
	 */
	public long UpdateFormaAtivar(String ativo) {

		long _id = 0;
		SQLiteDatabase db = getWritableDatabase();
		ContentValues valores = new ContentValues();

		valores.put("For_ativo", ativo);

		_id = db.update("FORMA", valores, null, null);

		return _id;
	}

	/**
	 * Inserts a payment form. juros is a Double, so String.valueOf turns a null value into the
	 * text "null" rather than SQL NULL, and the same applies to every String argument here.
	 */
	public long InserirForma(int codigo, String pagamento, String cedente,
			String calculoNumero, String agencia, Double juros,
			String mensagem1, String mensagem2, String mensagem3,
			String mensagem4, double tarifa, String ativo) {

		long resultado = 0;
		SQLiteDatabase db = getWritableDatabase();
		ContentValues valores = new ContentValues();

		valores.put("For_codigo", String.valueOf(codigo));
		valores.put("For_pagamento", String.valueOf(pagamento));
		valores.put("For_cedente", String.valueOf(cedente));
		valores.put("For_agencia", String.valueOf(agencia));
		valores.put("For_calculo_numero", String.valueOf(calculoNumero));
		valores.put("For_juros", String.valueOf(juros));
		valores.put("For_mensagem1", String.valueOf(mensagem1));
		valores.put("For_mensagem2", String.valueOf(mensagem2));
		valores.put("For_mensagem3", String.valueOf(mensagem3));
		valores.put("For_mensagem4", String.valueOf(mensagem4));
		valores.put("For_tarifa", String.valueOf(tarifa));
		valores.put("For_ativo", String.valueOf(ativo));

		resultado = db.insert("FORMA", null, valores);

		return resultado;
	}

	/**
	 * Rewrites one FORMA row with the same mapping as InserirForma. For_nosso_numero is not
	 * touched here; only the two-argument overload writes it.
	 */
	public long UpdateForma(int codigo, String pagamento, String cedente,
			String calculoNumero, String agencia, Double juros,
			String mensagem1, String mensagem2, String mensagem3,
			String mensagem4, double tarifa, String ativo) {

		long resultado = 0;
		SQLiteDatabase db = getWritableDatabase();
		ContentValues valores = new ContentValues();

		valores.put("For_codigo", String.valueOf(codigo));
		valores.put("For_pagamento", String.valueOf(pagamento));
		valores.put("For_cedente", String.valueOf(cedente));
		valores.put("For_agencia", String.valueOf(agencia));
		valores.put("For_calculo_numero", String.valueOf(calculoNumero));
		valores.put("For_juros", String.valueOf(juros));
		valores.put("For_mensagem1", String.valueOf(mensagem1));
		valores.put("For_mensagem2", String.valueOf(mensagem2));
		valores.put("For_mensagem3", String.valueOf(mensagem3));
		valores.put("For_mensagem4", String.valueOf(mensagem4));
		valores.put("For_tarifa", String.valueOf(tarifa));
		valores.put("For_ativo", String.valueOf(ativo));

		// The column is spelled for_codigo here and For_codigo in the map; SQLite matches column
		// names without regard to case, so both refer to the same column.
		String _Where = "for_codigo = ?";
		resultado = db.update("FORMA", valores, _Where,
				new String[] { String.valueOf(codigo) });

		return resultado;

	}

	/**
	 * Sets only For_nosso_numero for one payment form; a null nossoNumero is stored as the text
	 * "null".
	 */
	public long UpdateForma(int codigo, String nossoNumero) {

		long resultado = 0;
		SQLiteDatabase db = getWritableDatabase();
		ContentValues valores = new ContentValues();

		valores.put("For_codigo", String.valueOf(codigo));
		valores.put("For_nosso_numero", String.valueOf(nossoNumero));

		String _Where = "for_codigo = ?";
		resultado = db.update("FORMA", valores, _Where,
				new String[] { String.valueOf(codigo) });

		return resultado;
	}

	/**
	 * Inserts a settings row; every char flag is stored as one character, and copias as decimal
	 * text, e.g. 2 becomes "2".
	 */
	public long InserirConfiguracoes(int codigo, char fonte, char imprimir,
			char imprimirBoleto, int copias, char servidor,
			char incluirProduto, char todosProdutos) {

		long resultado = 0;
		SQLiteDatabase db = getWritableDatabase();
		ContentValues valores = new ContentValues();
		valores.put("Con_codigo", String.valueOf(codigo));
		valores.put("Con_fonte", String.valueOf(fonte));
		valores.put("Con_imprimir", String.valueOf(imprimir));
		valores.put("Con_imprimir_boleto", String.valueOf(imprimirBoleto));
		valores.put("Con_copias", String.valueOf(copias));
		valores.put("Con_servidor", String.valueOf(servidor));
		valores.put("Con_incluir_produto", String.valueOf(incluirProduto));
		valores.put("Con_todos_produtos", String.valueOf(todosProdutos));

		resultado = db.insert("CONFIGURACOES", null, valores);

		return resultado;

	}

	/**
	 * Writes the same columns as InserirConfiguracoes to the row whose Con_codigo matches. It
	 * returns 0 and inserts nothing when that row does not exist yet.
	 */
	public long UpdateConfiguracoes(int codigo, char fonte, char imprimir,
			char imprimirBoleto, int copias, char servidor,
			char incluirProduto, char todosProdutos) {

		long resultado = 0;
		SQLiteDatabase db = getWritableDatabase();
		ContentValues valores = new ContentValues();
		valores.put("Con_codigo", String.valueOf(codigo));
		valores.put("Con_fonte", String.valueOf(fonte));
		valores.put("Con_imprimir", String.valueOf(imprimir));
		valores.put("Con_imprimir_boleto", String.valueOf(imprimirBoleto));
		valores.put("Con_copias", String.valueOf(copias));
		valores.put("Con_servidor", String.valueOf(servidor));
		valores.put("Con_incluir_produto", String.valueOf(incluirProduto));
		valores.put("Con_todos_produtos", String.valueOf(todosProdutos));

		String _Where = "Con_codigo = ?";
		resultado = db.update("CONFIGURACOES", valores, _Where,
				new String[] { String.valueOf(codigo) });

		return resultado;

	}


	/*
	 * Writes the sales app's local SQLite tables: configuration, master settings, stock manifest,
	 * titles, installments, per-state product taxation, products and per-client prices. Every method
	 * follows one path: it gets the helper's writable database, copies its arguments into a
	 * ContentValues keyed by column name, then runs a single insert or update and returns that result.
	 * Inserts return the new row id, or -1 when the insert fails. Updates return the number of rows
	 * changed, widened to long. No state is shared beyond the database the helper opens, and no method
	 * needs another to run first, though an Update finds nothing to change until an Inserir has
	 * created the row.
	 */
	/**
	 * Extends SQLiteOpenHelper, so getWritableDatabase hands back the helper's cached connection,
	 * which every method shares and none closes. Most ints, chars and doubles are turned into text
	 * with String.valueOf before they are stored, so columns receive strings such as "7", "S" or
	 * "2.5", unless a double is put directly.
	 */

    /**
     * Adds one CONFIGURACOES row. The char flags are stored as one-character strings, so 'S'
     * becomes "S", and a cod of 3 becomes "3".
     */
    public long InserirConfiguracoes(int cod, char estoque, 
                                    char escalonado_automatico, char estoque_nfe){
        // getWritableDatabase may create or upgrade the database on first use, and it throws if
        // the file cannot be opened for writing, so every method here can fail before any insert
        // or update runs.
        SQLiteDatabase db = this.getWritableDatabase();
        
        ContentValues cv = new ContentValues();
        // Con_codigo is stored as the text form of cod, and UpdateConfiguracoes later finds the
        // row by comparing against that same text.
        cv.put("Con_codigo", String.valueOf(cod));
        cv.put("Con_estoque", String.valueOf(estoque));
        cv.put("Con_escalonado_automatico", String.valueOf(escalonado_automatico));
        cv.put("Con_estoque_nfe", String.valueOf(estoque_nfe));
        
        return db.insert("CONFIGURACOES", null, cv);
    }

    /**
     * The product code is stored as text, but the quantity and the loaded amount are put as
     * doubles, so they keep their numeric form.
     */
    public long InserirEstoqueManifesto(int cdProduto, double quantidade, double carregamento){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("Est_cd_produto", String.valueOf(cdProduto));
        cv.put("Est_quantidade", quantidade);
        cv.put("Est_carregamento", carregamento);

        return db.insert("ESTOQUE_MANIFESTO", null, cv);
    }

    /**
     * Only the loaded amount changes here, and Est_quantidade keeps its stored value.
     * Est_cd_produto is written with the same value the filter matches on, so it never changes.
     * The method returns 0 when the product has no manifest row yet.
     */
    public long UpdateEstoqueManifesto(int cdProduto, double carregamento){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("Est_cd_produto", String.valueOf(cdProduto));
        cv.put("Est_carregamento", carregamento);

        return db.update("ESTOQUE_MANIFESTO", cv,
                "Est_cd_produto = ?",
                new String[]{String.valueOf(cdProduto)});
    }

    /**
     * Sets Est_carregamento back to 0 and leaves Est_quantidade untouched. The return value is the
     * number of rows that were reset.
     */
    public long UpdateEstoqueManifestoExportado(){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("Est_carregamento", 0);

        return db.update("ESTOQUE_MANIFESTO", cv,
                "",
                null);
    }

    /**
     * Rewrites all four configuration columns of the row whose Con_codigo equals the text of cod,
     * so 3 is matched as "3". It returns the number of rows changed, or 0 when no such row exists.
     */
    public long UpdateConfiguracoes(int cod, char estoque,
                                char escalonado_automatico, char estoque_nfe){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("Con_codigo", String.valueOf(cod));
        cv.put("Con_estoque", String.valueOf(estoque));
        cv.put("Con_escalonado_automatico", String.valueOf(escalonado_automatico));
        cv.put("Con_estoque_nfe", String.valueOf(estoque_nfe));

        return db.update("CONFIGURACOES", cv,
                "Con_codigo = ?",
                new String[]{String.valueOf(cod)});
    }

    
    /**
     * Narrower overload that writes only Con_estoque, plus the unchanged key. The escalonado and
     * NF-e flags keep whatever values are already stored.
     */
    public long UpdateConfiguracoes(int cod, char estoque){
        SQLiteDatabase db = this.getWritableDatabase();
        
        ContentValues cv = new ContentValues();
        cv.put("Con_codigo", String.valueOf(cod));
        cv.put("Con_estoque", String.valueOf(estoque));
        
        return db.update("CONFIGURACOES", cv, 
                "Con_codigo = ?", 
                new String[] { String.valueOf(cod) });
    }
        
    /**
     * Inserts a MESTRE row from the fifteen basic fields. Mes_desconto and the columns set by the
     * longer overloads are not named in the INSERT. nome, empresa, email, provedor, username and
     * senha are put as given, so a null one becomes SQL NULL.
     */
    public long InserirMestre(int vendedor, String nome, char alter_preco, 
                        char sugerir_ped, String empresa, String email, 
                        String provedor, String username, String senha, 
                        String alter_condicao, String remessa, double ICM_simples, 
                        String data, double troca, double bonificacao){
        SQLiteDatabase db = this.getWritableDatabase();
        
        ContentValues cv = new ContentValues();
        cv.put("Mes_vendedor", String.valueOf(vendedor));
        cv.put("Mes_nome", nome);
        cv.put("Mes_alter_preco", String.valueOf(alter_preco));
        cv.put("Mes_sugerir_ped", String.valueOf(sugerir_ped));
        cv.put("Mes_empresa", empresa);
        cv.put("Mes_email", email);
        cv.put("Mes_provedor", provedor);
        cv.put("Mes_username", username);
        cv.put("Mes_senha", senha);
        // String.valueOf with a String argument resolves to valueOf(Object), so a null
        // alter_condicao or remessa is stored as the four-letter text "null", not as SQL NULL.
        cv.put("Mes_alter_condicao", String.valueOf(alter_condicao));
        cv.put("Mes_remessa", String.valueOf(remessa));
        // Doubles become Java's text form: 0.1 gives "0.1", 12 gives "12.0", and ten million gives
        // "1.0E7".
        cv.put("Mes_icm_simples", String.valueOf(ICM_simples));
        cv.put("Mes_troca", String.valueOf(troca));
        cv.put("Mes_bonificacao", String.valueOf(bonificacao));
        cv.put("Mes_data", String.valueOf(data));

        return db.insert("MESTRE", null, cv);
    }
    
    /**
     * Does the same as the fifteen-argument form and also writes Mes_desconto as text.
     */
    public long InserirMestre(int vendedor, String nome, char alter_preco, 
                        char sugerir_ped, String empresa, String email, 
                        String provedor, String username, String senha, 
                        String alter_condicao, String remessa, double ICM_simples, 
                        String data, double troca, double bonificacao, double desconto){
        SQLiteDatabase db = this.getWritableDatabase();
        
        ContentValues cv = new ContentValues();
        cv.put("Mes_vendedor", String.valueOf(vendedor));
        cv.put("Mes_nome", nome);
        cv.put("Mes_alter_preco", String.valueOf(alter_preco));
        cv.put("Mes_sugerir_ped", String.valueOf(sugerir_ped));
        cv.put("Mes_empresa", empresa);
        cv.put("Mes_email", email);
        cv.put("Mes_provedor", provedor);
        cv.put("Mes_username", username);
        cv.put("Mes_senha", senha);
        cv.put("Mes_alter_condicao", String.valueOf(alter_condicao));
        cv.put("Mes_remessa", String.valueOf(remessa));
        cv.put("Mes_icm_simples", String.valueOf(ICM_simples));
        cv.put("Mes_troca", String.valueOf(troca));
        cv.put("Mes_bonificacao", String.valueOf(bonificacao));
        cv.put("Mes_desconto", String.valueOf(desconto));
        cv.put("Mes_data", String.valueOf(data));

        return db.insert("MESTRE", null, cv);
    }
    
    /**
     * The fullest MESTRE insert, which adds payment, status, flex-discount, price-table and tax
     * fields to the sixteen-argument set.
     */
    public long InserirMestre(int vendedor, String nome, char alter_preco, 
                        char sugerir_ped, String empresa, String email, 
                        String provedor, String username, String senha, 
                        String alter_condicao, String remessa, double ICM_simples, 
                        String data, double troca, double bonificacao, double desconto, 
                        String venda, double valor_parcela, String banco, String alter_filial, int dias_vencimento, 
                        char status, char historico, double flex_desconto, int tabela, String chave, String pis_cofins){
        SQLiteDatabase db = this.getWritableDatabase();
        
        ContentValues cv = new ContentValues();
        cv.put("Mes_vendedor", String.valueOf(vendedor));
        cv.put("Mes_nome", nome);
        cv.put("Mes_alter_preco", String.valueOf(alter_preco));
        cv.put("Mes_sugerir_ped", String.valueOf(sugerir_ped));
        cv.put("Mes_empresa", empresa);
        cv.put("Mes_email", email);
        cv.put("Mes_provedor", provedor);
        cv.put("Mes_username", username);
        cv.put("Mes_senha", senha);
        cv.put("Mes_alter_condicao", String.valueOf(alter_condicao));
        cv.put("Mes_remessa", String.valueOf(remessa));
        cv.put("Mes_icm_simples", String.valueOf(ICM_simples));
        cv.put("Mes_troca", String.valueOf(troca));
        cv.put("Mes_bonificacao", String.valueOf(bonificacao));
        cv.put("Mes_desconto", String.valueOf(desconto));
        cv.put("Mes_data", String.valueOf(data));

        // venda, banco and alter_filial are put directly, and valor_parcela is put as a double, so
        // these keep null and numeric values as they are. chave and pis_cofins below pass through
        // String.valueOf, which turns a null into "null".
        cv.put("Mes_venda", venda);
        cv.put("Mes_valor_parcela", valor_parcela);
        cv.put("Mes_banco", banco);
        cv.put("Mes_alter_filial", alter_filial);
        cv.put("Mes_dias_vencimento", String.valueOf(dias_vencimento));
        cv.put("Mes_status", String.valueOf(status));
        cv.put("Mes_historico", String.valueOf(historico));
        cv.put("Mes_flex_desconto", String.valueOf(flex_desconto));
        cv.put("Mes_tabela", String.valueOf(tabela));
        cv.put("Mes_chave", String.valueOf(chave));
        cv.put("Mes_pis_cofins", String.valueOf(pis_cofins));

        return db.insert("MESTRE", null, cv);
    }
    
    /**
     * Updates the rows whose Mes_vendedor equals the text of vendedor. remessa, ICM simples,
     * desconto and the fields from the longest insert are not in the ContentValues, so they keep
     * their stored values.
     */
    public long UpdateMestre(int vendedor, String nome, char alter_preco, 
                        char sugerir_ped, String empresa, String email, 
                        String provedor, String username, String senha, 
                        String alter_condicao, 
                        String data, double troca, double bonificacao){
        SQLiteDatabase db = this.getWritableDatabase();
        
        ContentValues cv = new ContentValues();
        cv.put("Mes_vendedor", String.valueOf(vendedor));
        cv.put("Mes_nome", nome);
        cv.put("Mes_alter_preco", String.valueOf(alter_preco));
        cv.put("Mes_sugerir_ped", String.valueOf(sugerir_ped));
        cv.put("Mes_empresa", empresa);
        cv.put("Mes_email", email);
        cv.put("Mes_provedor", provedor);
        cv.put("Mes_username", username);
        cv.put("Mes_senha", senha);
        cv.put("Mes_alter_condicao", String.valueOf(alter_condicao));
        cv.put("Mes_data", String.valueOf(data));
        cv.put("Mes_troca", String.valueOf(troca));
        cv.put("Mes_bonificacao", String.valueOf(bonificacao));

        return db.update("MESTRE", cv, 
                "Mes_vendedor = ?", 
                new String[] { String.valueOf(vendedor) });
    }
    
    /**
     * Passes no where clause and no arguments, so Mes_flex_desconto is set on every MESTRE row.
     * The returned count is how many rows that covered.
     */
    public long UpdateMestreFlexDesconto(double desconto){
        SQLiteDatabase db = this.getWritableDatabase();
        
        ContentValues cv = new ContentValues();
        cv.put("Mes_flex_desconto", String.valueOf(desconto));

        return db.update("MESTRE", cv, 
                null, 
                null);
    }
    
    /**
     * Sets Mes_bonificacao on every MESTRE row, because no filter is given.
     */
    public long UpdateMestreFlexBonificacao(double bonificacao){
        SQLiteDatabase db = this.getWritableDatabase();
        
        ContentValues cv = new ContentValues();
        cv.put("Mes_bonificacao", String.valueOf(bonificacao));

        return db.update("MESTRE", cv, 
                null, 
                null);
    }
    
    /**
     * Sets Mes_troca on every MESTRE row, because no filter is given.
     */
    public long UpdateMestreFlexTroca(double troca){
        SQLiteDatabase db = this.getWritableDatabase();
        
        ContentValues cv = new ContentValues();
        cv.put("Mes_troca", String.valueOf(troca));

        return db.update("MESTRE", cv, 
                null, 
                null);
    }
    
    /**
     * Adds one TITULOS row. vencimento already arrives as text and is stored as it is, except that
     * a null becomes "null".
     */
    public long InserirTitulos(int cd_cliente, int nota_fiscal, int parcela, 
                                    String vencimento, double valor){
        SQLiteDatabase db = this.getWritableDatabase();
        
        ContentValues cv = new ContentValues();
        cv.put("Tit_cd_cliente", String.valueOf(cd_cliente));
        cv.put("Tit_nota", String.valueOf(nota_fiscal));
        cv.put("Tit_parcela", String.valueOf(parcela));
        cv.put("Tit_vencimento", String.valueOf(vencimento));
        cv.put("Tit_valor", String.valueOf(valor));

        return db.insert("TITULOS", null, cv);
    }
    
    /**
     * Rows are matched on Tit_cd_cliente alone, so every title row of that client receives these
     * same note, installment, due date and value. The method returns how many rows were rewritten.
     */
    public long UpdateTitulos(int cd_cliente, int nota_fiscal, int parcela, 
                                    String vencimento, double valor){
        SQLiteDatabase db = this.getWritableDatabase();
        
        ContentValues cv = new ContentValues();
        cv.put("Tit_cd_cliente", String.valueOf(cd_cliente));
        cv.put("Tit_nota", String.valueOf(nota_fiscal));
        cv.put("Tit_parcela", String.valueOf(parcela));
        cv.put("Tit_vencimento", String.valueOf(vencimento));
        cv.put("Tit_valor", String.valueOf(valor));

        return db.update("TITULOS", cv, 
                "Tit_cd_cliente = ?",
                new String[] { String.valueOf(cd_cliente) });
    }
    
    /**
     * Inserts one installment. Both dates arrive as strings here, while UpdateParcelas takes Date
     * objects.
     */
    public long InserirParcelas(int pedido, int parc, int nfe, String vencimento, 
                                    String data_boleto, String nosso_numero, double valor){
        SQLiteDatabase db = this.getWritableDatabase();
        
        ContentValues cv = new ContentValues();
        cv.put("Par_pedido", String.valueOf(pedido));
        cv.put("Par_parcela", String.valueOf(parc));
        cv.put("Par_nfe", String.valueOf(nfe));
        cv.put("Par_vencimento", String.valueOf(vencimento));
        cv.put("Par_data_boleto", String.valueOf(data_boleto));
        cv.put("Par_nosso_numero", String.valueOf(nosso_numero));
        cv.put("Par_valor", String.valueOf(valor));

        return db.insert("PARCELAS", null, cv);
    }
       
    /**
     * Dates are converted with String.valueOf, which calls Date.toString(), so the stored text
     * uses that default format, and a null Date stores "null". Rows are matched by Par_pedido
     * only, so every installment of that order gets the same parcela, nfe, dates and value.
     */
    public long UpdateParcelas(int pedido, int parcela, int nfe, Date vencimento, 
                                    Date data_boleto, String nosso_numero, double valor){
        SQLiteDatabase db = this.getWritableDatabase();
        
        ContentValues cv = new ContentValues();
        cv.put("Par_pedido", String.valueOf(pedido));
        cv.put("Par_parcela", String.valueOf(parcela));
        cv.put("Par_nfe", String.valueOf(nfe));
        cv.put("Par_vencimento", String.valueOf(vencimento));
        cv.put("Par_data_boleto", String.valueOf(data_boleto));
        cv.put("Par_nosso_numero", String.valueOf(nosso_numero));
        cv.put("Par_valor", String.valueOf(valor));

        return db.update("PARCELAS", cv, 
                "Par_pedido = ?", 
                new String[] { String.valueOf(pedido)});
    }
      
    public long UpdateTributacao(int pedido, int parcela, int nfe, Date vencimento, 
                                    Date data_boleto, String nosso_numero, double valor){
        SQLiteDatabase db = this.getWritableDatabase();
        
        ContentValues cv = new ContentValues();
        cv.put("Par_pedido", String.valueOf(pedido));
        cv.put("Par_parcela", String.valueOf(parcela));
        cv.put("Par_nfe", String.valueOf(nfe));
        cv.put("Par_vencimento", String.valueOf(vencimento));
        cv.put("Par_data_boleto", String.valueOf(data_boleto));
        cv.put("Par_nosso_numero", String.valueOf(nosso_numero));
        cv.put("Par_valor", String.valueOf(valor));

        return db.update("PARCELAS", cv, 
                "Par_pedido = ?", 
                new String[] { String.valueOf(pedido)});
    }
    
    /**
     * Matches one taxation row by state, indicator and product code. estado and indicador are
     * bound to the two placeholders in that order. The int produto is appended to the clause as
     * digits, so 15 yields "... AND Sit_cd_produto = 15". The method returns 0 when that
     * combination does not exist yet.
     */
    public long UpdateProdutoTributacao(String estado, String indicador, int produto, double mva, double base, 
                                        double ICM, double ICMSt, String cst){
        SQLiteDatabase db = this.getWritableDatabase();
        
        ContentValues cv = new ContentValues();
        cv.put("Sit_cd_estado", String.valueOf(estado));
        cv.put("Sit_indicador", String.valueOf(indicador));
        cv.put("Sit_cst", String.valueOf(cst));
        cv.put("Sit_cd_produto", String.valueOf(produto));
        cv.put("Sit_mva", String.valueOf(mva));
        cv.put("Sit_base", String.valueOf(base));
        cv.put("Sit_icms", String.valueOf(ICM));
        cv.put("Sit_icms_st", String.valueOf(ICMSt));
        
        return db.update("PRODUTO_TRIBUTACAO", cv, 
                "  Sit_cd_estado = ? AND Sit_indicador = ? AND Sit_cd_produto = " + produto, 
                new String[] { String.valueOf(estado), String.valueOf(indicador) });
    }
    
    /**
     * Inserts the taxation row for one state, indicator and product combination, using the same
     * column mapping and text conversions as UpdateProdutoTributacao.
     */
    public long InserirProdutoTributacao(String estado, String indicador, int produto, double mva, double base, 
                                        double ICM, double ICMSt, String cst){
        SQLiteDatabase db = this.getWritableDatabase();
        
        ContentValues cv = new ContentValues();
        cv.put("Sit_cd_estado", String.valueOf(estado));
        cv.put("Sit_indicador", String.valueOf(indicador));
        cv.put("Sit_cst", String.valueOf(cst));
        cv.put("Sit_cd_produto", String.valueOf(produto));
        cv.put("Sit_mva", String.valueOf(mva));
        cv.put("Sit_base", String.valueOf(base));
        cv.put("Sit_icms", String.valueOf(ICM));
        cv.put("Sit_icms_st", String.valueOf(ICMSt));
        
        return db.insert("PRODUTO_TRIBUTACAO", null, cv);
    }
    
    /**
     * Inserts one PRODUTOS row from forty-one fields. pis, cofins, preco2 to preco4, custo,
     * qtd_nota, preco_promocao and qtde_trib are put as numbers, while the other doubles go
     * through String.valueOf. String fields put directly keep a null as SQL NULL.
     */
    public long InserirProdutos(int produto, String descricao, 
                                    String barras, String unidade, 
                                    double base_calculo, double icms, double icms_st,
                                    double mva, double mva_simples, 
                                    double ipi, double preco, 
                                    double estoque, String ncm, String sit_comercio, 
                                    String sit_industria, double pis, double cofins, 
                                    double preco2, double preco3, double preco4, 
                                    double custo, String cest, double desconto, 
                                    double promocao1, double promocao2, double promocao3, 
                                    String combo, String grupo, double embalagem, 
                                    double base_calculo_fiscal, double icmf,
                                    int cd_grupo, double qtd_nota, double preco_promocao, 
                                    String obs, String foto, String beneficio,
                                    double icmf_sp, String estruturado, String cor,
                                    double qtde_trib, String data_ativacao){
        SQLiteDatabase db = this.getWritableDatabase();
        
        ContentValues cv = new ContentValues();
        cv.put("Pro_produto", String.valueOf(produto));
        cv.put("Pro_estruturado", estruturado);
        cv.put("Pro_descricao", descricao);
        cv.put("Pro_barras", barras);
        cv.put("Pro_unidade", unidade);
        cv.put("Pro_base_calculo", String.valueOf(base_calculo));
        cv.put("Pro_icms", String.valueOf(icms));
        cv.put("Pro_icms_st", String.valueOf(icms_st));
        cv.put("Pro_mva", String.valueOf(mva));
        cv.put("Pro_mva_simples", String.valueOf(mva_simples));
        cv.put("Pro_ipi", String.valueOf(ipi));
        cv.put("Pro_preco", String.valueOf(preco));
        cv.put("Pro_estoque", String.valueOf(estoque));
        cv.put("Pro_ncm", ncm);
        cv.put("Pro_sit_comercio", sit_comercio);
        cv.put("Pro_sit_industria", sit_industria);
        cv.put("Pro_pis", pis);
        cv.put("Pro_cofins", cofins);
        cv.put("Pro_preco2", preco2);
        cv.put("Pro_preco3", preco3);
        cv.put("Pro_preco4", preco4);
        cv.put("Pro_custo", custo);
        cv.put("Pro_cest", cest);
        cv.put("Pro_desconto", String.valueOf(desconto));
        cv.put("Pro_promocao1", String.valueOf(promocao1));
        cv.put("Pro_promocao2", String.valueOf(promocao2));
        cv.put("Pro_promocao3", String.valueOf(promocao3));
        cv.put("Pro_combo", combo);
        cv.put("Pro_grupo", grupo);
        cv.put("Pro_embalagem", String.valueOf(embalagem));
        cv.put("Pro_ativacao", data_ativacao);
        // The fiscal fields map to shortened column names: base_calculo_fiscal goes to
        // Pro_base_calculof, icmf goes to Pro_icmf, and icmf_sp goes to Pro_icmfp.
        cv.put("Pro_base_calculof", String.valueOf(base_calculo_fiscal));
        cv.put("Pro_icmf", String.valueOf(icmf));
        cv.put("Pro_icmfp", String.valueOf(icmf_sp));
        cv.put("Pro_cd_grupo", String.valueOf(cd_grupo));
        cv.put("Pro_qtd_nota", qtd_nota);
        cv.put("Pro_preco_promocao", preco_promocao);
        cv.put("Pro_obs", obs);
        cv.put("Pro_foto", foto);
        cv.put("Pro_beneficio", beneficio);
        cv.put("Pro_cor", cor);
        cv.put("Pro_qtde_trib", qtde_trib);
        
        return db.insert("PRODUTOS", null, cv);
    }

    /**
     * With a null where clause and null arguments, Pro_ativacao is overwritten on every product
     * row with the same value.
     */
    public long UpdateAtivacao(String data_ativacao){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("Pro_ativacao", data_ativacao);

        return db.update("PRODUTOS", cv,
                null,null);
    }

    /**
     * Rewrites a whole product, keyed by Pro_produto. The key column is not in the ContentValues.
     * Every other column that InserirProdutos sets is written here with the same conversion, text
     * or number, so stored types stay consistent between insert and update.
     */
    public long UpdateProdutos(int produto, String descricao,
                                String barras, String unidade,
                                double base_calculo, double icms, double icms_st,
                                double mva, double mva_simples,
                                double ipi, double preco,
                                double estoque, String ncm, String sit_comercio,
                                String sit_industria, double pis, double cofins,
                                double preco2, double preco3, double preco4,
                                double custo, String cest, double desconto,
                                double promocao1, double promocao2, double promocao3,
                                String combo, String grupo, double embalagem,
                                double base_calculo_fiscal, double icmf,
                                int cd_grupo, double qtd_nota, double preco_promocao,
                                String obs, String foto, String beneficio,
                                   double icmf_sp, String estruturado, String cor,
                                   double qtde_trib, String data_ativacao){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("Pro_estruturado", estruturado);
        cv.put("Pro_descricao", descricao);
        cv.put("Pro_barras", barras);
        cv.put("Pro_unidade", unidade);
        cv.put("Pro_base_calculo", String.valueOf(base_calculo));
        cv.put("Pro_icms", String.valueOf(icms));
        cv.put("Pro_icms_st", String.valueOf(icms_st));
        cv.put("Pro_mva", String.valueOf(mva));
        cv.put("Pro_mva_simples", String.valueOf(mva_simples));
        cv.put("Pro_ipi", String.valueOf(ipi));
        cv.put("Pro_preco", String.valueOf(preco));
        cv.put("Pro_estoque", String.valueOf(estoque));
        cv.put("Pro_ncm", ncm);
        cv.put("Pro_sit_comercio", sit_comercio);
        cv.put("Pro_sit_industria", sit_industria);
        cv.put("Pro_pis", pis);
        cv.put("Pro_cofins", cofins);
        cv.put("Pro_preco2", preco2);
        cv.put("Pro_preco3", preco3);
        cv.put("Pro_preco4", preco4);
        cv.put("Pro_custo", custo);
        cv.put("Pro_cest", cest);
        cv.put("Pro_desconto", String.valueOf(desconto));
        cv.put("Pro_promocao1", String.valueOf(promocao1));
        cv.put("Pro_promocao2", String.valueOf(promocao2));
        cv.put("Pro_promocao3", String.valueOf(promocao3));
        cv.put("Pro_combo", combo);
        cv.put("Pro_grupo", grupo);
        cv.put("Pro_embalagem", String.valueOf(embalagem));
        cv.put("Pro_ativacao", data_ativacao);
        cv.put("Pro_base_calculof", String.valueOf(base_calculo_fiscal));
        cv.put("Pro_icmf", String.valueOf(icmf));
        cv.put("Pro_icmfp", String.valueOf(icmf_sp));
        cv.put("Pro_cd_grupo", String.valueOf(cd_grupo));
        cv.put("Pro_qtd_nota", qtd_nota);
        cv.put("Pro_preco_promocao", preco_promocao);
        cv.put("Pro_obs", obs);
        cv.put("Pro_foto", foto);
        cv.put("Pro_beneficio", beneficio);
        cv.put("Pro_cor", cor);
        cv.put("Pro_qtde_trib", qtde_trib);
        
        return db.update("PRODUTOS", cv, 
                "Pro_produto = ?", 
                new String[] { String.valueOf(produto) });
    }

    /**
     * Overload that writes only Pro_estoque, as text, so 4.5 is stored as "4.5". Every other
     * product column is left unchanged.
     */
    public long UpdateProdutos(int produto, double estoque){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("Pro_estoque", String.valueOf(estoque));

        return db.update("PRODUTOS", cv,
                "Pro_produto = ?",
                new String[] { String.valueOf(produto) });
    }
    
    /**
     * Adds one client-specific price. The code does not look for an existing row with the same
     * client and product, so a repeated call adds another row unless the table rejects it, in
     * which case -1 is returned.
     */
    public long InserirPrecoCliente(int cd_cliente, int cd_produto, String unidade, double preco){
        SQLiteDatabase db = this.getWritableDatabase();
        
        ContentValues cv = new ContentValues();
        cv.put("Pre_cd_cliente", String.valueOf(cd_cliente));
        cv.put("Pre_cd_produto", String.valueOf(cd_produto));
        cv.put("Pre_unidade", String.valueOf(unidade));
        cv.put("Pre_preco", String.valueOf(preco));
        
        return db.insert("PRECO_CLIENTE", null, cv);
    }
    


    //Insere CATEGORIA
    public long InserirCategoria(int codigoCategoria, String nomeCategoria)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("Cat_codigo", String.valueOf(codigoCategoria));
        cv.put("Cat_nome", String.valueOf(nomeCategoria));

        return db.insert("CATEGORIAS", null, cv);

    }


    //Insere GRUPO_PRODUTOS
    public long InserirGrupo(int codigoGrupo, String nomeGrupo)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("Gru_codigo", String.valueOf(codigoGrupo));
        cv.put("Gru_nome", String.valueOf(nomeGrupo));

        return db.insert("GRUPO_PRODUTOS", null, cv);

    }


    //Insere SITUACAO
    public long InserirSituacao(int codigoCidade, String nomeCidade)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("Sit_codigo", String.valueOf(codigoCidade));
        cv.put("Sit_nome", String.valueOf(nomeCidade));

        return db.insert("SITUACAO", null, cv);

    }


    //Insere ATIVIDADES
    public long InserirAtividades(int codigoAtividade, String nomeAtividade)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("Ati_codigo", String.valueOf(codigoAtividade));
        cv.put("Ati_nome", String.valueOf(nomeAtividade));

        return db.insert("ATIVIDADES", null, cv);

    }


    //Insere VENDEDORES
    public long InserirVendedor(int cod_vendedor, String nome_vendedor)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("Ven_codigo", String.valueOf(cod_vendedor));
        cv.put("Ven_nome", String.valueOf(nome_vendedor));

        return db.insert("VENDEDORES", null, cv);

    }

    //Insere DESCONTO_REGIAO
    public long InserirDescontoRegiao(int cod_regiao, int cod_produto, double desconto)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("Des_cd_regiao", String.valueOf(cod_regiao));
        cv.put("Des_cd_produto", String.valueOf(cod_produto));
        cv.put("Des_percentual", String.valueOf(desconto));

        return db.insert("DESCONTO_REGIAO", null, cv);

    }

    // Insere o PEDIDO
    public long InserirPedido_Mestre(int numeropedido, char tipo, int codigovendedor,
                                     int codigocliente, int formapagamento, int condicao, String datapedido,
                                     String dataprevisao, double totalpedido, String obsPedido, char status, char imposto
            , double desconto, int NFe, char exportado_xml,  String hora, int filial, double descontoPedido,
                                     double percDesconto,String CpfCnpj, String chaveOrigem,String ordemCompra, int faturado, double valor_fat)
    {

        SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put("Ped_numero", String.valueOf(numeropedido));
        cv.put("Ped_cd_vendedor", String.valueOf(codigovendedor));
        cv.put("Ped_tipo", String.valueOf(tipo));
        cv.put("Ped_cd_cliente", String.valueOf(codigocliente));
        cv.put("Ped_forma", String.valueOf(formapagamento));
        cv.put("Ped_condicao", String.valueOf(condicao));
        cv.put("Ped_data", String.valueOf(datapedido));
        cv.put("Ped_hora", String.valueOf(hora));
        cv.put("Ped_previsao", String.valueOf(dataprevisao));
        cv.put("Ped_valor", String.valueOf(totalpedido));
        cv.put("Ped_obs", obsPedido);
        cv.put("Ped_exportado", String.valueOf(status));
        cv.put("Ped_imposto", String.valueOf(imposto));
        cv.put("Ped_desconto", String.valueOf(desconto));
        cv.put("Ped_nfe", String.valueOf(NFe));
        cv.put("Ped_exportado_xml", String.valueOf(exportado_xml));
        cv.put("Ped_filial", String.valueOf(filial));
        cv.put("Ped_desconto_vl_geral", String.valueOf(descontoPedido));
        cv.put("Ped_desconto_pr_geral", String.valueOf(percDesconto));

        cv.put("Ped_cpf_cnpj", CpfCnpj);
        cv.put("Ped_chave_origem", chaveOrigem);
        cv.put("Ped_ordem_compra", ordemCompra);

        cv.put("Ped_situacao", faturado);

        cv.put("Ped_valor_flex", valor_fat);

        return db.insert("PEDIDO_MESTRE", null, cv);

    }


    // Insere o PEDIDO
    public long InserirPedidoMestre(int numeropedido, char tipo, int codigovendedor,
                                    int codigocliente, int formapagamento, int condicao, String datapedido,
                                    String dataprevisao, double totalpedido, String obsPedido, char exportado, char imposto, char exportado_xml, String hora,
                                    int filial, double descontoPedido, double percDesconto, int faturamento, double valor_fat,
                                    String cod_transportadora, int id, String cpf, String data_faturado)
    {

        SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put("Ped_numero", String.valueOf(numeropedido));
        cv.put("Ped_cd_vendedor", String.valueOf(codigovendedor));
        cv.put("Ped_tipo", String.valueOf(tipo));
        cv.put("Ped_cd_cliente", String.valueOf(codigocliente));
        cv.put("Ped_forma", String.valueOf(formapagamento));
        cv.put("Ped_condicao", String.valueOf(condicao));
        cv.put("Ped_data", String.valueOf(datapedido));
        cv.put("Ped_hora", String.valueOf(hora));
        cv.put("Ped_previsao", String.valueOf(dataprevisao));
        cv.put("Ped_valor", String.valueOf(totalpedido));
        cv.put("Ped_obs", obsPedido);
        cv.put("Ped_exportado", String.valueOf(exportado));
        cv.put("Ped_imposto", String.valueOf(imposto));
        cv.put("Ped_exportado_xml", String.valueOf(exportado_xml));
        cv.put("Ped_filial", String.valueOf(filial));
        cv.put("Ped_desconto_vl_geral", String.valueOf(descontoPedido));
        cv.put("Ped_desconto_pr_geral", String.valueOf(percDesconto));

        cv.put("Ped_faturamento", String.valueOf(faturamento));
        cv.put("Ped_data_faturamento", String.valueOf(data_faturado));
        cv.put("Ped_valor_faturamento", String.valueOf(valor_fat));
        cv.put("Ped_transportadora", cod_transportadora);
        cv.put("Ped_id", id);
        cv.put("Ped_cpf_cnpj", cpf);


        return db.insert("PEDIDO_MESTRE", null, cv);

    }



    // Atualiza o PEDIDO
    public long UpdatePedidoMestre(int numeropedido, int codigovendedor, int faturamento, double valor_fat, String cod_transportadora, int id, String data_fat)
    {

        SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put("Ped_numero", String.valueOf(numeropedido));
        cv.put("Ped_cd_vendedor", String.valueOf(codigovendedor));
        cv.put("Ped_valor_faturamento", String.valueOf(valor_fat));
        cv.put("Ped_faturamento", String.valueOf(faturamento));
        cv.put("Ped_data_faturamento", String.valueOf(data_fat));
        cv.put("Ped_transportadora", cod_transportadora);
        cv.put("Ped_id", id);

        return db.update("PEDIDO_MESTRE", cv, "Ped_numero = ? AND Ped_cd_vendedor = ?", new String []{String.valueOf(numeropedido), String.valueOf(codigovendedor)});

    }


    // atualiza o PEDIDO
    public long UpdatePedido_Mestre(int numeropedido, char tipo, int codigovendedor,
                                    int codigocliente, String datapedido,
                                    double totalpedido, char status)
    {

        SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();


        cv.put("Ped_tipo", String.valueOf(tipo));
        cv.put("Ped_cd_vendedor", String.valueOf(codigovendedor));
        cv.put("Ped_cd_cliente", String.valueOf(codigocliente));
        cv.put("Ped_data", String.valueOf(datapedido));
        cv.put("Ped_valor", String.valueOf(totalpedido));
        cv.put("Ped_exportado", String.valueOf(status));



        return db.update("PEDIDO_MESTRE", cv, "Ped_numero = ? AND Ped_cd_vendedor = ?", new String []{String.valueOf(numeropedido), String.valueOf(codigovendedor)});

    }


    //altera o status de exportado do pedido
    public long MarcaFinalizado(int Ped_numero, char status){
        SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put("Ped_exportado", String.valueOf(status));


        return db.update("PEDIDO_MESTRE", cv, "Ped_numero = ? ", new String []{String.valueOf(Ped_numero)});
    }





    // Atualiza o PEDIDO
    public long AtualizaPedidoMestre(int numeropedido, String datapedido, char status)
    {

        SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put("Ped_data", String.valueOf(datapedido));

        cv.put("Ped_exportado", String.valueOf(status));

        return db.update("PEDIDO_MESTRE", cv, "Ped_numero = ? ", new String []{String.valueOf(numeropedido)});

    }


    //atualiza o campo pedido_mestre
    public long UpdatePedido_Mestre(int numeropedido, String status, String chave)
    {

        SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();


        cv.put("Ped_status", String.valueOf(status));
        cv.put("Ped_chave", String.valueOf(chave));



        return db.update("PEDIDO_MESTRE", cv, "Ped_numero = ? ", new String []{String.valueOf(numeropedido)});

    }


    //atualiza o campo pedido_mestre
    public long UpdatePedido_Mestre_NFe( int codigoNFe, char status)
    {

        SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();


        cv.put("Ped_exportado_xml", String.valueOf(status));


        return db.update("PEDIDO_MESTRE", cv, "Ped_nfe = ? ", new String []{String.valueOf(codigoNFe)});

    }

    //insere registro de sem venda
    public long InserirSem_Venda(int codcliente, int codMotivo, String Observacao, char status, String data, String hora)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("Sem_cd_cliente", String.valueOf(codcliente));
        cv.put("Sem_tipo", String.valueOf(codMotivo));
        cv.put("Sem_obs", String.valueOf(Observacao));
        cv.put("Sem_exportado", String.valueOf(status));
        cv.put("Sem_data", String.valueOf(data));
        cv.put("Sem_hora", String.valueOf(hora));

        return db.insert("SEM_VENDA", null, cv);
    }

    //atualiza o status dos registros de sem venda ainda nao exportados
    public long UpdateSem_Venda(char status){

        SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put("Sem_exportado", String.valueOf(status));

        return db.update("SEM_VENDA", cv, "  Sem_exportado = 'N'", null);

    }


    public long InserirVisita(int codcliente, String data){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("Vis_cd_cliente", String.valueOf(codcliente));
        cv.put("Vis_data", String.valueOf(data));

        return db.insert("VISITAS", null, cv);
    }

    public long UpdateVisita(int codcliente, String data){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("Vis_cd_cliente", String.valueOf(codcliente));
        cv.put("Vis_data", String.valueOf(data));

        return db.update("VISITAS", cv, "Vis_cd_cliente = ?", new String[]{String.valueOf(codcliente)});
    }

    // Insere o Pedido Detalhe
    public long InserirPedido_Detalhe(int numeropedido, int codigovendedor,
                                      int sequencia, int produto, double quantidade,
                                      double preco, double desconto, double percreducao, double percTributo, double percDescPedido, double comissao, String cor)
    {

        SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put("Ped_numero", String.valueOf(numeropedido));
        cv.put("Ped_cd_vendedor", String.valueOf(codigovendedor));
        cv.put("Ped_seq", String.valueOf(sequencia));
        cv.put("Ped_cd_produto", String.valueOf(produto));
        cv.put("Ped_quantidade", String.valueOf(quantidade));
        cv.put("Ped_preco", String.valueOf(preco));
        cv.put("Ped_desconto", String.valueOf(desconto));
        cv.put("Ped_ipi", String.valueOf(percreducao));
        cv.put("Ped_st", String.valueOf(percTributo));
        cv.put("Ped_desconto_percentual", String.valueOf(percDescPedido));
        cv.put("Ped_comissao", String.valueOf(comissao));
        cv.put("Ped_cor", cor);

        return db.insert("PEDIDO_DETALHE", null, cv);

    }



    // Atualiza Pedido de detalhe
    public long UpdatePedido_Detalhe(int numeropedido, int codigovendedor,
                                     int sequencia, int produto, double quantidade,
                                     double preco, double desconto, double percreducao, double percTributo)
    {

        SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();



        cv.put("Ped_numero", String.valueOf(numeropedido));
        cv.put("Ped_cd_vendedor", String.valueOf(codigovendedor));
        cv.put("Ped_seq", String.valueOf(sequencia));
        cv.put("Ped_cd_produto", String.valueOf(produto));
        cv.put("Ped_quantidade", String.valueOf(quantidade));
        cv.put("Ped_preco", String.valueOf(preco));
        cv.put("Ped_desconto", String.valueOf(desconto));
        cv.put("Ped_ipi", String.valueOf(percreducao));
        cv.put("Ped_st", String.valueOf(percTributo));




        return db.update("PEDIDO_DETALHE", cv, "  Ped_numero = " + numeropedido + " AND Ped_cd_vendedor = " + codigovendedor + " AND Ped_seq = " + sequencia, null);

    }



    //CLIENTES
    public ClientesCursor RetornarClientes(ClientesCursor.OrdenarPor o, String filtro)
    {

        String sql = "";
        int cont = filtro.trim().length();

        if (cont > 0){
            sql += "SELECT * FROM CLIENTES LEFT JOIN CIDADES ON cli_cidade = cid_codigo LEFT JOIN  VISITAS ON cli_cliente = vis_cd_cliente ";
            sql += filtro + " and cli_cidade = cid_codigo ";
            sql += " ORDER BY Cli_sequencia ";

            sql += o != ClientesCursor.OrdenarPor.Crescente ? " DESC" : " ASC";


        }else {
            sql += "SELECT * FROM CLIENTES LEFT JOIN CIDADES ON cli_cidade = cid_codigo LEFT JOIN  VISITAS ON cli_cliente = vis_cd_cliente  WHERE cli_cidade = cid_codigo ";

            sql += " ORDER BY Cli_sequencia ";

            sql += o != ClientesCursor.OrdenarPor.Crescente ? " DESC" : " ASC";
        }


        SQLiteDatabase db = this.getReadableDatabase();

        ClientesCursor cursor = (ClientesCursor)db.rawQueryWithFactory(new ClientesCursor.Factory(), sql, null, null);

        cursor.moveToFirst();

        return cursor;
    }


    //CLIENTES
    public ClientesCursor RetornarClientes(ClientesCursor.OrdenarPor o, String filtro, String ordem)
    {

        String sql = "";


        if (ordem.trim().length() == 0){
            ordem = " ORDER BY Cli_sequencia ";
        }

        int cont = filtro.trim().length();

        if (cont > 0){
            sql += "SELECT * FROM CLIENTES LEFT JOIN CIDADES ON cli_cidade = cid_codigo LEFT JOIN  VISITAS ON cli_cliente = vis_cd_cliente ";
            sql += filtro + " and cli_cidade = cid_codigo ";
            sql += ordem;

            sql += o != ClientesCursor.OrdenarPor.Crescente ? " DESC" : " ASC";


        }else {
            sql += "SELECT * FROM CLIENTES LEFT JOIN CIDADES ON cli_cidade = cid_codigo LEFT JOIN  VISITAS ON cli_cliente = vis_cd_cliente  WHERE cli_cidade = cid_codigo ";

            sql += ordem;

            sql += o != ClientesCursor.OrdenarPor.Crescente ? " DESC" : " ASC";
        }


        SQLiteDatabase db = this.getReadableDatabase();

        ClientesCursor cursor = (ClientesCursor)db.rawQueryWithFactory(new ClientesCursor.Factory(), sql, null, null);

        cursor.moveToFirst();

        return cursor;
    }


    //MESTRE
    public MestreCursor RetornarMestre(MestreCursor.OrdenarPor mo, String filtro)
    {

        String sql = "";
        int cont = filtro.length();

        if (cont > 0){
            sql += "SELECT * FROM MESTRE ";
            sql += filtro + " ";
            sql += "ORDER BY Mes_vendedor ";

            sql += mo != MestreCursor.OrdenarPor.Crescente ? " DESC" : " ASC";


        }else {
            sql += "SELECT * FROM MESTRE ";

            sql += "ORDER BY Mes_vendedor ";

            sql += mo != MestreCursor.OrdenarPor.Crescente ? " DESC" : " ASC";
        }


        SQLiteDatabase db = this.getReadableDatabase();

        MestreCursor cursor = (MestreCursor)db.rawQueryWithFactory(new MestreCursor.Factory(), sql, null, null);

        cursor.moveToFirst();

        return cursor;
    }





    //TITULOS
    public TitulosCursor RetornarTitulos(TitulosCursor.OrdenarPor o, String filtro)
    {

        String sql = "";
        int cont =  filtro.length();


        if (cont > 0){
            sql += "SELECT * FROM TITULOS ";
            sql += filtro + " ";
            sql += "ORDER BY Tit_vencimento ";

            sql += o != TitulosCursor.OrdenarPor.Crescente ? " DESC" : " ASC";


        }else {
            sql += "SELECT * FROM TITULOS ";

            sql += "ORDER BY Tit_vencimento ";

            sql += o != TitulosCursor.OrdenarPor.Crescente ? " DESC" : " ASC";
        }


        System.out.println(sql);

        SQLiteDatabase db = this.getReadableDatabase();

        TitulosCursor cursor = (TitulosCursor)db.rawQueryWithFactory(new TitulosCursor.Factory(), sql, null, null);

        cursor.moveToFirst();

        return cursor;
    }





    //PRODUTO_TRIBUTACAO
    public ProdutoTributacaoCursor RetornarProdutoTributacao(ProdutoTributacaoCursor.OrdenarPor o,String filtro, String ordem)
    {

        ordem = " " + ordem + " ";

        String sql = "";
        int cont =  filtro.length();


        if (cont > 0){
            sql += "SELECT * FROM PRODUTO_TRIBUTACAO ";
            sql += filtro + " ";
            sql += ordem;

            sql += o != ProdutoTributacaoCursor.OrdenarPor.Crescente ? " DESC" : " ASC";


        }else {
            sql += "SELECT * FROM PRODUTO_TRIBUTACAO ";

            sql += ordem;

            sql += o != ProdutoTributacaoCursor.OrdenarPor.Crescente ? " DESC" : " ASC";
        }


        SQLiteDatabase db = this.getReadableDatabase();

        ProdutoTributacaoCursor cursor = (ProdutoTributacaoCursor)db.rawQueryWithFactory(new ProdutoTributacaoCursor.Factory(), sql, null, null);

        cursor.moveToFirst();

        return cursor;
    }


    //PRODUTO_TRIBUTACAO
    public ProdutoTributacaoCursor RetornarProdutoTributacao(ProdutoTributacaoCursor.OrdenarPor o,String filtro)
    {

        return RetornarProdutoTributacao(o, filtro, "ORDER BY Sit_cd_produto ");

    }



    //PRODUTOS
    public ProdutosCursor RetornarProdutos(ProdutosCursor.OrdenarPor o, String filtro, String ordem)
    {

        ordem = " " + ordem + " ";

        String sql = "";
        int cont =  filtro.length();


        if (cont > 0){
            sql += "SELECT * FROM PRODUTOS ";
            sql += filtro + " ";
            sql += ordem;

            sql += o != ProdutosCursor.OrdenarPor.Crescente ? " DESC" : " ASC";


        }else {
            sql += "SELECT * FROM PRODUTOS ";

            sql += ordem;

            sql += o != ProdutosCursor.OrdenarPor.Crescente ? " DESC" : " ASC";
        }


        SQLiteDatabase db = this.getReadableDatabase();

        ProdutosCursor cursor = (ProdutosCursor)db.rawQueryWithFactory(new ProdutosCursor.Factory(), sql, null, null);

        cursor.moveToFirst();

        return cursor;
    }


    //PRODUTOS
    public ProdutosCursor RetornarProdutos(ProdutosCursor.OrdenarPor o, String filtro)
    {

        return RetornarProdutos(o, filtro, "ORDER BY Pro_produto ");

    }



    //CONDICAO
    public CondicaoCursor RetornarCondicao(CondicaoCursor.OrdenarPor o,String filtro, String ordem)
    {

        ordem = " " + ordem + " ";

        String sql = "";
        int cont =  filtro.length();


        if (cont > 0){
            sql += "SELECT * FROM CONDICAO ";
            sql += filtro + " ";
            sql += ordem;

            sql += o != CondicaoCursor.OrdenarPor.Crescente ? " DESC" : " ASC";


        }else {
            sql += "SELECT * FROM CONDICAO ";

            sql += ordem;

            sql += o != CondicaoCursor.OrdenarPor.Crescente ? " DESC" : " ASC";
        }


        SQLiteDatabase db = this.getReadableDatabase();

        CondicaoCursor cursor = (CondicaoCursor)db.rawQueryWithFactory(new CondicaoCursor.Factory(), sql, null, null);

        cursor.moveToFirst();

        return cursor;
    }


    //CONDICAO
    public CondicaoCursor RetornarCondicao(CondicaoCursor.OrdenarPor o,String filtro)
    {

        return RetornarCondicao(o, filtro, "ORDER BY Cond_prazo ");

    }


	
	public static class VisitaCursor extends SQLiteCursor {
		private static final String CONSULTA = "SELECT * FROM VISITAS ";
		
		public static enum OrdenarPor {
			Crescente,
			Decrescente 
		}
		
		private static class Factory implements SQLiteDatabase.CursorFactory{
			public Cursor newCursor(SQLiteDatabase db,
					SQLiteCursorDriver masterQuery, String editTable,
					SQLiteQuery query) {
				return new VisitaCursor(db, masterQuery, editTable, query);
			}
		}
		
		private VisitaCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery,
				String editTable, SQLiteQuery query) {
			super(db, masterQuery, editTable, query);
		}
		
		
		public int getCdCliente() {
			return getInt(getColumnIndexOrThrow("Vis_cd_cliente"));
		}
		
		public String getData(){
			return getString(getColumnIndexOrThrow("Vis_data"));
		}
		
		
	}
	
	public VisitaCursor RetornarVisita(VisitaCursor.OrdenarPor ordenarPor, String filtro, String orderBy){
		orderBy = " " + orderBy + " ";
		String query = "";
		if (filtro.length()>0){
			query += VisitaCursor.CONSULTA + filtro + " " + orderBy + " " + (ordenarPor==VisitaCursor.OrdenarPor.Crescente ? "ASC" :"DESC");			
		} else {
			query += VisitaCursor.CONSULTA + orderBy + " " + (ordenarPor==VisitaCursor.OrdenarPor.Crescente ? "ASC" : "DESC");
		}
		VisitaCursor cursor = (VisitaCursor) getReadableDatabase().rawQueryWithFactory(new VisitaCursor.Factory(), query, null, null);
		cursor.moveToFirst();
		return cursor;
	}
	public VisitaCursor RetornarVisita(VisitaCursor.OrdenarPor ordenarPor, String filtro){
		return RetornarVisita(ordenarPor, filtro, "ORDER BY vis_cd_cliente ");
	}
	
	public PedidoDetalheCursor RetornarPedidoDetalhe(PedidoDetalheCursor.OrdenarPor ordenarPor, String filtro){
		String orderBy = "ORDER BY Ped_numero ";
		String query = "";
		if (filtro.length()>0){
			query += "SELECT * FROM PEDIDO_DETALHE INNER JOIN PRODUTOS ON Ped_cd_produto = Pro_produto " + filtro + " " + orderBy + " " + (ordenarPor==PedidoDetalheCursor.OrdenarPor.Crescente ? "ASC" :"DESC");			
		} else {
			query += "SELECT * FROM PEDIDO_DETALHE INNER JOIN PRODUTOS ON Ped_cd_produto = Pro_produto " + orderBy + " " + (ordenarPor==PedidoDetalheCursor.OrdenarPor.Crescente ? "ASC" : "DESC");
		}
		PedidoDetalheCursor cursor = (PedidoDetalheCursor) getReadableDatabase().rawQueryWithFactory(new PedidoDetalheCursor.Factory(), query, null, null);
		cursor.moveToFirst();
		return cursor;
	}
	
	public PedidoMestreCursor RetornarPedidoMestre(PedidoMestreCursor.OrdenarPor ordenarPor, String filtro){
		String orderBy = "ORDER BY Ped_numero ";
		String query = "";
		if (filtro.length()>0){
			query += "SELECT * FROM PEDIDO_MESTRE LEFT JOIN CONDICAO ON Ped_condicao = Cond_codigo " +
					"LEFT JOIN FORMA ON Ped_forma = For_codigo " + filtro + " " + orderBy + " " + (ordenarPor==PedidoMestreCursor.OrdenarPor.Crescente ? "ASC" :"DESC");			
		} else {
			query += "SELECT * FROM PEDIDO_MESTRE LEFT JOIN CONDICAO ON Ped_condicao = Cond_codigo " +
					"LEFT JOIN FORMA ON Ped_forma = For_codigo " + orderBy + " " + (ordenarPor==PedidoMestreCursor.OrdenarPor.Crescente ? "ASC" : "DESC");
		}
		PedidoMestreCursor cursor = (PedidoMestreCursor) getReadableDatabase().rawQueryWithFactory(new PedidoMestreCursor.Factory(), query, null, null);
		cursor.moveToFirst();
		return cursor;
	}
	
	public PedidoCondicaoCursor RetornarPedidoCondicao(PedidoCondicaoCursor.OrdenarPor ordenarPor, String filtro){
		String orderBy = " GROUP BY Ped_condicao ORDER BY total ";
		String query = "";
		if (filtro.length()>0){
			query += "SELECT Ped_condicao, Cond_prazo, SUM(Ped_valor) as total, COUNT(Ped_numero) as qtde " +
					"FROM PEDIDO_MESTRE as m LEFT JOIN CONDICAO ON Ped_condicao = Cond_codigo " + filtro + " " + orderBy + " " + (ordenarPor==PedidoCondicaoCursor.OrdenarPor.Crescente ? "ASC" :"DESC");			
		} else {
			query += "SELECT Ped_condicao, Cond_prazo, SUM(Ped_valor) as total, COUNT(Ped_numero) as qtde " +
					"FROM PEDIDO_MESTRE as m LEFT JOIN CONDICAO ON Ped_condicao = Cond_codigo " + orderBy + " " + (ordenarPor==PedidoCondicaoCursor.OrdenarPor.Crescente ? "ASC" : "DESC");
		}
		PedidoCondicaoCursor cursor = (PedidoCondicaoCursor) getReadableDatabase().rawQueryWithFactory(new PedidoCondicaoCursor.Factory(), query, null, null);
		cursor.moveToFirst();
		return cursor;
	}
	
	public static class PedidoDataCursor extends SQLiteCursor {
		private static final String CONSULTA = "SELECT Ped_data,SUM(Ped_valor) as total " +
				"FROM PEDIDO_MESTRE ";
		
		public static enum OrdenarPor {
			Crescente,
			Decrescente 
		}
		
		private static class Factory implements SQLiteDatabase.CursorFactory{
			public Cursor newCursor(SQLiteDatabase db,
					SQLiteCursorDriver masterQuery, String editTable,
					SQLiteQuery query) {
				return new PedidoDataCursor(db, masterQuery, editTable, query);
			}
		}
		
		private PedidoDataCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery,
				String editTable, SQLiteQuery query) {
			super(db, masterQuery, editTable, query);
		}
		
		
		public String getData() {
			return getString(getColumnIndexOrThrow("Ped_data"));
		}
		
		public double getValor() {
			return getDouble(getColumnIndexOrThrow("total"));
		}
		
		
	}
	public PedidoDataCursor RetornarPedidoData(PedidoDataCursor.OrdenarPor ordenarPor, String filtro){
		String orderBy = " GROUP BY Ped_data ORDER BY Ped_data ";
		String query = "";
		if (filtro.length()>0){
			query += PedidoDataCursor.CONSULTA + filtro + " " + orderBy + " " + (ordenarPor==PedidoDataCursor.OrdenarPor.Crescente ? "ASC" :"DESC");			
		} else {
			query += PedidoDataCursor.CONSULTA + orderBy + " " + (ordenarPor==PedidoDataCursor.OrdenarPor.Crescente ? "ASC" : "DESC");
		}
		PedidoDataCursor cursor = (PedidoDataCursor) getReadableDatabase().rawQueryWithFactory(new PedidoDataCursor.Factory(), query, null, null);
		cursor.moveToFirst();
		return cursor;
	}
	
	public PrecoClienteCursor RetornarPrecoCliente(PrecoClienteCursor.OrdenarPor ordenarPor, String filtro){
		String orderBy = "ORDER BY Pre_cd_cliente ";
		String query = "";
		if (filtro.length()>0){
			query += "SELECT * FROM PRECO_CLIENTE " + filtro + " " + orderBy + " " + (ordenarPor==PrecoClienteCursor.OrdenarPor.Crescente ? "ASC" :"DESC");			
		} else {
			query += "SELECT * FROM PRECO_CLIENTE " + orderBy + " " + (ordenarPor==PrecoClienteCursor.OrdenarPor.Crescente ? "ASC" : "DESC");
		}
		PrecoClienteCursor cursor = (PrecoClienteCursor) getReadableDatabase().rawQueryWithFactory(new PrecoClienteCursor.Factory(), query, null, null);
		cursor.moveToFirst();
		return cursor;
	}
	
	public FormaCursor RetornarForma(FormaCursor.OrdenarPor ordenarPor, String filtro, String orderBy){
		orderBy = " " + orderBy + " ";
		String query = "";
		if (filtro.length()>0){
			query += "SELECT * FROM FORMA " + filtro + " " + orderBy + " " + (ordenarPor==FormaCursor.OrdenarPor.Crescente ? "ASC" :"DESC");			
		} else {
			query += "SELECT * FROM FORMA " + orderBy + " " + (ordenarPor==FormaCursor.OrdenarPor.Crescente ? "ASC" : "DESC");
		}
		FormaCursor cursor = (FormaCursor) getReadableDatabase().rawQueryWithFactory(new FormaCursor.Factory(), query, null, null);
		cursor.moveToFirst();
		return cursor;
	}
	public FormaCursor RetornarForma(FormaCursor.OrdenarPor ordenarPor, String filtro){
		return RetornarForma(ordenarPor, filtro, "ORDER BY For_codigo ");
	}
	
	public SemVendaCursor RetornarSemVenda(SemVendaCursor.OrdenarPor ordenarPor, String filtro, String orderBy){
		orderBy = " " + orderBy + " ";
		String query = "";
		if (filtro.length()>0){
			query += "SELECT * FROM SEM_VENDA,CLIENTES " + filtro + "and Sem_cd_cliente = Cli_cliente " + orderBy + " " + (ordenarPor==SemVendaCursor.OrdenarPor.Crescente ? "ASC" :"DESC");			
		} else {
			query += "SELECT * FROM SEM_VENDA,CLIENTES " + " WHERE Sem_cd_cliente = Cli_cliente " + orderBy + " " + (ordenarPor==SemVendaCursor.OrdenarPor.Crescente ? "ASC" : "DESC");
		}
		SemVendaCursor cursor = (SemVendaCursor) getReadableDatabase().rawQueryWithFactory(new SemVendaCursor.Factory(), query, null, null);
		cursor.moveToFirst();
		return cursor;
	}
	public SemVendaCursor RetornarSemVenda(SemVendaCursor.OrdenarPor ordenarPor, String filtro){
		return RetornarSemVenda(ordenarPor, filtro, "ORDER BY Sem_data, Sem_hora");
	}
	
	public ConfiguracoesCursor RetornarConfiguracoes(ConfiguracoesCursor.OrdenarPor ordenarPor, String filtro, String orderBy){
		orderBy = " " + orderBy + " ";
		String query = "";
		if (filtro.length()>0){
			query += "SELECT * FROM CONFIGURACOES " + filtro + " " + orderBy + " " + (ordenarPor==ConfiguracoesCursor.OrdenarPor.Crescente ? "ASC" :"DESC");			
		} else {
			query += "SELECT * FROM CONFIGURACOES " + orderBy + " " + (ordenarPor==ConfiguracoesCursor.OrdenarPor.Crescente ? "ASC" : "DESC");
		}
		ConfiguracoesCursor cursor = (ConfiguracoesCursor) getReadableDatabase().rawQueryWithFactory(new ConfiguracoesCursor.Factory(), query, null, null);
		cursor.moveToFirst();
		return cursor;
	}
	public ConfiguracoesCursor RetornarConfiguracoes(ConfiguracoesCursor.OrdenarPor ordenarPor, String filtro){
		return RetornarConfiguracoes(ordenarPor, filtro, "ORDER BY Con_codigo ");
	}
	
	public ProdutoVendaCursor RetornarProdutoVenda(ProdutoVendaCursor.OrdenarPor ordenarPor, String filtro, String orderBy){
		if (orderBy.trim().length() == 0) orderBy = "ORDER BY preco ";
		String query = "";
		if (filtro.length()>0){
			query += "SELECT max(m.Ped_data) as ult_data, sum(d.Ped_quantidade) as quantidade, " +
					"sum(d.Ped_quantidade * d.Ped_preco) as preco, " +
					" p.Pro_descricao as descricao, d.Ped_cd_produto as codigoProduto, p.Pro_preco as precoProduto, " +
					"p.Pro_produto as codigo " +
					"FROM PEDIDO_DETALHE as d, PEDIDO_MESTRE as m, PRODUTOS as p " + filtro
					+ " AND m.Ped_numero = d.Ped_numero AND m.Ped_cd_vendedor = d.Ped_cd_vendedor AND d.Ped_cd_produto = p.Pro_produto" +
						" GROUP BY d.Ped_cd_produto " + orderBy + (ordenarPor==ProdutoVendaCursor.OrdenarPor.Crescente ? " ASC" :" DESC");
		} else {
			query += "SELECT max(m.Ped_data) as ult_data, sum(d.Ped_quantidade) as quantidade, " +
					"sum(d.Ped_quantidade * d.Ped_preco) as preco, " +
					" p.Pro_descricao as descricao, d.Ped_cd_produto as codigoProduto, p.Pro_preco as precoProduto, " +
					"p.Pro_produto as codigo " +
					"FROM PEDIDO_DETALHE as d, PEDIDO_MESTRE as m, PRODUTOS as p " + " WHERE m.Ped_numero = d.Ped_numero AND m.Ped_cd_vendedor = d.Ped_cd_vendedor AND d.Ped_cd_produto = p.Pro_produto" +
						" GROUP BY d.Ped_cd_produto "+ orderBy + (ordenarPor==ProdutoVendaCursor. OrdenarPor.Crescente ? " ASC" : " DESC");
		}
		System.out.println(query);
		ProdutoVendaCursor cursor = (ProdutoVendaCursor) getReadableDatabase().rawQueryWithFactory(new ProdutoVendaCursor.Factory(), query, null, null);
		cursor.moveToFirst();
		return cursor;
	}

	public ClienteVendaCursor RetornarClienteVenda(ClienteVendaCursor.OrdenarPor ordenarPor, String filtro){
		String orderBy = "ORDER BY preco ";
		String query = "";
		if (filtro.length()>0){
			query += "SELECT sum(d.Ped_quantidade * d.Ped_preco) as preco, " +
					"c.Cli_nome as nome" +
					" FROM PEDIDO_DETALHE as d, PEDIDO_MESTRE as m, CLIENTES as c " + filtro
					+ " AND m.Ped_numero = d.Ped_numero AND m.Ped_cd_vendedor = d.Ped_cd_vendedor AND m.Ped_cd_cliente = c.Cli_cliente" +
						" GROUP BY m.Ped_cd_cliente " + orderBy + (ordenarPor==ClienteVendaCursor.OrdenarPor.Crescente ? " ASC" :" DESC");
		} else {
			query += "SELECT sum(d.Ped_quantidade * d.Ped_preco) as preco, " +
					"c.Cli_nome as nome" +
					" FROM PEDIDO_DETALHE as d, PEDIDO_MESTRE as m, CLIENTES as c " + " WHERE m.Ped_numero = d.Ped_numero AND m.Ped_cd_vendedor = d.Ped_cd_vendedor AND m.Ped_cd_cliente = c.Cli_cliente" +
						" GROUP BY m.Ped_cd_cliente "+ orderBy + (ordenarPor==ClienteVendaCursor. OrdenarPor.Crescente ? " ASC" : " DESC");
		}
		System.out.println(query);
		ClienteVendaCursor cursor = (ClienteVendaCursor) getReadableDatabase().rawQueryWithFactory(new ClienteVendaCursor.Factory(), query, null, null);
		cursor.moveToFirst();
		return cursor;
	}
	
	public GrupoVendaCursor RetornarGrupoVenda(GrupoVendaCursor.OrdenarPor ordenarPor, String filtro, String orderBy){
		if (orderBy.trim().length() == 0) orderBy = "ORDER BY preco ";
		String query = "";
		if (filtro.length()>0){
			query += "SELECT sum(d.Ped_quantidade * d.Ped_preco) as preco, " +
					" g.Gru_nome as nome" +
					" FROM PEDIDO_DETALHE as d, PEDIDO_MESTRE as m, PRODUTOS as p, GRUPO_PRODUTOS as g" + filtro
					+ " AND m.Ped_numero = d.Ped_numero AND m.Ped_cd_vendedor = d.Ped_cd_vendedor AND d.Ped_cd_produto = p.Pro_produto AND p.Pro_cd_grupo = g.Gru_codigo" +
						" GROUP BY p.Pro_cd_grupo " + orderBy + (ordenarPor==GrupoVendaCursor.OrdenarPor.Crescente ? " ASC" :" DESC");
		} else {
			query += "SELECT sum(d.Ped_quantidade * d.Ped_preco) as preco, " +
					" g.Gru_nome as nome" +
					" FROM PEDIDO_DETALHE as d, PEDIDO_MESTRE as m, PRODUTOS as p, GRUPO_PRODUTOS as g" + " WHERE m.Ped_numero = d.Ped_numero AND m.Ped_cd_vendedor = d.Ped_cd_vendedor AND d.Ped_cd_produto = p.Pro_produto " +
					" AND p.Pro_cd_grupo = g.Gru_codigo GROUP BY p.Pro_cd_grupo "+ orderBy + (ordenarPor==GrupoVendaCursor. OrdenarPor.Crescente ? " ASC" : " DESC");
		}
		System.out.println(query);
		GrupoVendaCursor cursor = (GrupoVendaCursor) getReadableDatabase().rawQueryWithFactory(new GrupoVendaCursor.Factory(), query, null, null);
		cursor.moveToFirst();
		return cursor;
	}

	public EstoqueManifestoCursor RetornarEstoqueManifesto(EstoqueManifestoCursor.OrdenarPor ordenarPor, String filtro){
		String orderBy = "ORDER BY Est_cd_produto ";
		String query = "";
		if (filtro.length()>0){
			query = "SELECT * FROM ESTOQUE_MANIFESTO " + filtro + " " + orderBy + " " + (ordenarPor==EstoqueManifestoCursor.OrdenarPor.Crescente ? "ASC" :"DESC");			
		} else {
			query = "SELECT * FROM ESTOQUE_MANIFESTO " + orderBy + " " + (ordenarPor==EstoqueManifestoCursor.OrdenarPor.Crescente ? "ASC" : "DESC");
		}
		EstoqueManifestoCursor cursor = (EstoqueManifestoCursor) getReadableDatabase().rawQueryWithFactory(new EstoqueManifestoCursor.Factory(), query, null, null);
		cursor.moveToFirst();
		return cursor;
	}
	

	
	/**
	 * Cursor do Objeto Situacao
	 *
	 */
	public static class SituacaoCursor extends SQLiteCursor {

		private static final String CONSULTA = "SELECT * FROM SITUACAO ";

		private SituacaoCursor(SQLiteDatabase db, SQLiteCursorDriver driver,
				String editTable, SQLiteQuery query) {
			super(db, driver, editTable, query);
		}

		public int getCodigo(){
			return getInt(getColumnIndexOrThrow("Sit_codigo"));
		}
		
		public String getNome() {
			return getString(getColumnIndexOrThrow("Sit_nome"));
		}

		private static class Factory implements SQLiteDatabase.CursorFactory{

			@Override
			public Cursor newCursor(SQLiteDatabase db,
					SQLiteCursorDriver driver, String editTable,
					SQLiteQuery query) {
				return new SituacaoCursor(db, driver, editTable, query);
			}

		}
	}
	
	/**
	 * Cursor do Objeto Grupo
	 *
	 */
	public static class GrupoCursor extends SQLiteCursor {

		private static final String CONSULTA = "SELECT * FROM GRUPO_PRODUTOS ";

		private GrupoCursor(SQLiteDatabase db, SQLiteCursorDriver driver,
				String editTable, SQLiteQuery query) {
			super(db, driver, editTable, query);
		}

		public int getCodigo(){
			return getInt(getColumnIndexOrThrow("Gru_codigo"));
		}
		
		public String getNome() {
			return getString(getColumnIndexOrThrow("Gru_nome"));
		}

		private static class Factory implements SQLiteDatabase.CursorFactory{

			@Override
			public Cursor newCursor(SQLiteDatabase db,
					SQLiteCursorDriver driver, String editTable,
					SQLiteQuery query) {
				return new GrupoCursor(db, driver, editTable, query);
			}

		}
	}
	
	/**
	 * Cursor do Objeto Vendedores
	 *
	 */
	public static class VendedoresCursor extends SQLiteCursor {

		private static final String CONSULTA = "SELECT * FROM VENDEDORES ";

		private VendedoresCursor(SQLiteDatabase db, SQLiteCursorDriver driver,
				String editTable, SQLiteQuery query) {
			super(db, driver, editTable, query);
		}

		public int getCodigo(){
			return getInt(getColumnIndexOrThrow("Ven_codigo"));
		}
		
		public String getNome() {
			return getString(getColumnIndexOrThrow("Ven_nome"));
		}

		private static class Factory implements SQLiteDatabase.CursorFactory{

			@Override
			public Cursor newCursor(SQLiteDatabase db,
					SQLiteCursorDriver driver, String editTable,
					SQLiteQuery query) {
				return new VendedoresCursor(db, driver, editTable, query);
			}

		}
	}
	
	
	/**
	 * Cursor do Objeto Categorias
	 *
	 */
	public static class CategoriasCursor extends SQLiteCursor {

		private static final String CONSULTA = "SELECT * FROM CATEGORIAS ";

		private CategoriasCursor(SQLiteDatabase db, SQLiteCursorDriver driver,
				String editTable, SQLiteQuery query) {
			super(db, driver, editTable, query);
		}

		public int getCodigo(){
			return getInt(getColumnIndexOrThrow("Cat_codigo"));
		}
		
		public String getNome() {
			return getString(getColumnIndexOrThrow("Cat_nome"));
		}

		private static class Factory implements SQLiteDatabase.CursorFactory{

			@Override
			public Cursor newCursor(SQLiteDatabase db,
					SQLiteCursorDriver driver, String editTable,
					SQLiteQuery query) {
				return new CategoriasCursor(db, driver, editTable, query);
			}

		}
	}
	
	/**
	 * Consulta de vendas por produto
	 * @param itemPorRegistro de enum OrdenarPor
	 * @param filtroNota - Filtro a ser aplicado na busca
	 * @return VendaProdutoCursor
	 */
	public VendaProdutoCursor RetornarVendaProduto(VendaProdutoCursor.OrdenarPor itemPorRegistro, 
		 String filtroNota){
		
		/*
		 * Constroi o SELECT de pesquisa
		 */
		StringBuilder sql = new StringBuilder("SELECT d.Ped_quantidade as quantidade, d.Ped_preco as preco, m.ped_data as data, m.ped_cd_cliente as cliente, m.ped_tipo as tipo, m.ped_numero as pedido FROM PEDIDO_DETALHE as d, PEDIDO_MESTRE as m");
		if (filtroNota.length() > 0){
			/**
			 * Trata o filtro informado
			 */
			sql.append(filtroNota);
			sql.append(" AND m.Ped_numero = d.Ped_numero AND m.Ped_cd_vendedor = d.Ped_cd_vendedor ");
		}else{
			/**
			 * Não tem filtro
			 */
			sql.append(" WHERE m.Ped_numero = d.Ped_numero AND m.Ped_cd_vendedor = d.Ped_cd_vendedor ");
		}
		
		/*
		 * Ordena de acordo com o que foi solicitado
		 */
		sql.append("ORDER BY data ").append(itemPorRegistro != VendaProdutoCursor.OrdenarPor.Crescente ? " DESC" : " ASC");
		
		/*
		 * Faz a consulta em SQLITE
		 */
		System.out.println(sql.toString());
		SQLiteDatabase banco = getReadableDatabase();
		VendaProdutoCursor cursor = (VendaProdutoCursor) banco.rawQueryWithFactory(new VendaProdutoCursor.Factory(), sql.toString(), null, null);
		cursor.moveToFirst();
		return cursor;
		
	}

	/**
	 * Consulta de descontos por região
	 * @param itemPorRegistro de enum OrdenarPor
	 * @param filtroNota - Filtro a ser aplicado na busca
	 * @return DescontoRegiaoCursor
	 */
	public DescontoRegiaoCursor RetornarDescontoRegiao(DescontoRegiaoCursor.OrdenarPor itemPorRegistro, 
		 String filtroNota){
		
		/*
		 * Constroi o SELECT de pesquisa
		 */
		StringBuilder sql = new StringBuilder("SELECT * FROM DESCONTO_REGIAO ");
		if (filtroNota.length() > 0){
			/**
			 * Trata o filtro informado
			 */
			sql.append(filtroNota);
			sql.append(" ");
			sql.append(" GROUP BY Des_cd_regiao ORDER BY Des_cd_produto ").append(itemPorRegistro != DescontoRegiaoCursor.OrdenarPor.Crescente ? " DESC" : " ASC");
		}else{
			/**
			 * Não tem filtro
			 */
			sql.append(" GROUP BY Des_cd_regiao ORDER BY Des_cd_produto ").append(itemPorRegistro != DescontoRegiaoCursor.OrdenarPor.Crescente ? " DESC" : " ASC");
		}
		
		/**
		 * Faz a consulta em SQLITE
		 */
		SQLiteDatabase banco = getReadableDatabase();
		DescontoRegiaoCursor cursor = (DescontoRegiaoCursor) banco.rawQueryWithFactory(new DescontoRegiaoCursor.Factory(), sql.toString(), null, null);
        
		/**
		 * Retorna o cursor para o método
		 */
		cursor.moveToFirst();
		return cursor;
		
	}
	
	public boolean limparBase(Date data, String tipo, int cliente){
		getWritableDatabase();
		boolean retorno = false;
		try {
			
			SimpleDateFormat formatoDeData  = new SimpleDateFormat("yyyy/MM/dd");
			String dataFiltro = formatoDeData.format(data);
			
			
			String cliqentes = "";
			
			if(cliente != -1)
				cliqentes = " AND Ped_cd_cliente = "+cliente;
			
			String tipos;
			if(tipo.equalsIgnoreCase("V"))
				tipos = "'M','V'";
			else
				tipos = DatabaseUtils.sqlEscapeString(tipo);
			
			PedidoMestreCursor cursor = RetornarPedidoMestre(PedidoMestreCursor.OrdenarPor.Crescente, 
							 " WHERE Ped_data < '"+dataFiltro+"' AND Ped_tipo IN ("+tipos+") AND Ped_imposto <> 'E'"+cliqentes);
	        
	        cursor.moveToFirst();
	        
			if(cursor.getCount() > 0){
	        	
	        	for(int i = 0 ; i < cursor.getCount() ; i++){
	        		cursor.moveToPosition(i);
	        		
	        		/**
	        		 * Deletamos o mestre
	        		 */
	        		removerPedidoMestre(cursor.getNumero());
	        		
	        		/**
	     	         * Deletamos o detalhe
	     	         */
	        		removerPedidoDetalhe(cursor.getNumero());
	        		
	        	}
	        }
			cursor.close();
			retorno = true;
		} catch (Exception e) {
			
		}finally{
			
		}
		return retorno;
	}	
	public void removerCliente(int codigo){
		SQLiteDatabase db = getWritableDatabase();
		try
	    {
			if(codigo > -1)
				db.delete("CLIENTES", "Cli_cliente = " + codigo, null);
			else
				db.delete("CLIENTES", null, null);
	    }
		catch(Exception e){
		}
		finally{
			
		}
		
	}
	
	
	public void removerCidades(int codigo){
		SQLiteDatabase db = getWritableDatabase();
		try
	    {
			if(codigo > -1)
				db.delete("CIDADES", "Cid_codigo = " + codigo, null);
			else
				db.delete("CIDADES", null, null);
	    }
		catch(Exception e){
		}
		finally{
			
		}
		
	}
	
	
	
	public void removerEstoqueManifesto(){
		SQLiteDatabase db = getWritableDatabase();
		try
	    {
			db.delete("ESTOQUE_MANIFESTO", null, null);
	    }
		catch(Exception e){
		}
		finally{
			
		}
		
	}
	
	
	public void removerVendedores(){
		SQLiteDatabase db = getWritableDatabase();
		try
	    {
			db.delete("VENDEDORES", null, null);
	    }
		catch(Exception e){
		}
		finally{
			
		}
		
	}
	
	
	
	public void removerCategorias(){
		SQLiteDatabase db = getWritableDatabase();
		try
	    {
			db.delete("CATEGORIAS", null, null);
	    }
		catch(Exception e){
		}
		finally{
			
		}
		
	}
	
	public void removerPrecoCliente(){
		SQLiteDatabase db = getWritableDatabase();
		try
	    {
			db.delete("PRECO_CLIENTE", null, null);
	    }
		catch(Exception e){
		}
		finally{
			
		}
		
	}
	
	
	public void removerDescontoRegiao(){
		SQLiteDatabase db = getWritableDatabase();
		try
	    {
			db.delete("DESCONTO_REGIAO", null, null);
	    }
		catch(Exception e){
		}
		finally{
			
		}
		
	}
	
	public void removerGrupo(){
		SQLiteDatabase db = getWritableDatabase();
		try
	    {
			db.delete("GRUPO_PRODUTOS", null, null);
	    }
		catch(Exception e){
		}
		finally{
			
		}
		
	}

	public void removerSituacao(){
		SQLiteDatabase db = getWritableDatabase();
		try
	    {
			db.delete("SITUACAO", null, null);
	    }
		catch(Exception e){
		}
		finally{
			
		}
		
	}
	
	public void removerAtividades(){
		SQLiteDatabase db = getWritableDatabase();
		try
	    {
			db.delete("ATIVIDADES", null, null);
	    }
		catch(Exception e){
		}
		finally{
			
		}
		
	}
	
	
	public void removerCondicoes(int codigo){
		SQLiteDatabase db = getWritableDatabase();
		try
	    {
			if(codigo > -1)
				db.delete("CONDICAO", "Cond_codigo = " + codigo, null);
			else
				db.delete("CONDICAO", null, null);
	    }
		catch(Exception e){
		}
		finally{
			
		}
		
	}
	
	
	public void removerForma(int codigo){
		SQLiteDatabase db = getWritableDatabase();
		try
	    {
			if(codigo > -1)
				db.delete("FORMA", "For_codigo = " + codigo, null);
			else
				db.delete("FORMA", null, null);
	    }
		catch(Exception e){
		}
		finally{
			
		}
		
	}

	public void verificaVendedor(int vendedor){
		SQLiteDatabase db = getWritableDatabase();
		try
	    {
			db.execSQL("UPDATE PEDIDO_DETALHE SET Ped_cd_vendedor = "+vendedor+" WHERE Ped_cd_vendedor is null");
	    }
		catch(Exception e){
		}
		finally{
			
		}
		
	}
	
	public void removerMestre(int vendedor){
		SQLiteDatabase db = getWritableDatabase();
		try
	    {
			if(vendedor > -1)
				db.delete("MESTRE", "Mes_vendedor = " + vendedor, null);
			else
				db.delete("MESTRE", null, null);
	    }
		catch(Exception e){
		}
		finally{
			
		}
		
	}
	
	
	public void removerPedidoDetalhe(int requisicao, int cd_produto){
		SQLiteDatabase db = getWritableDatabase();
		try
	    {
			db.delete("PEDIDO_DETALHE", "Ped_numero = " + requisicao+" AND Ped_cd_produto = "+cd_produto, null);
	    }
		catch(Exception e){
		}
		finally{
			
		}
		
	}
	
	public void removerPedidoDetalhe(int requisicao){
		SQLiteDatabase db = getWritableDatabase();
		try
	    {
			db.delete("PEDIDO_DETALHE", "Ped_numero = " + requisicao, null);
	    }
		catch(Exception e){
		}
		finally{
			
		}
		
	}
	
	
	public void removerParcela(int pedido){
		SQLiteDatabase db = getWritableDatabase();
		try
	    {
			db.delete("PARCELAS", "Par_pedido = " + pedido, null);
	    }
		catch(Exception e){
		}
		finally{
			
		}
		
	}
	
	
	public void removerPedidoMestre(int requisicao){
		SQLiteDatabase db = getWritableDatabase();
		try
	    {
			db.delete("PEDIDO_MESTRE", "Ped_numero = " + requisicao, null);
	    }
		catch(Exception e){
		}
		finally{
			
		}
		
	}
	
	public void removerProdutoTributacao(){
		SQLiteDatabase db = getWritableDatabase();
		try
	    {
			db.delete("PRODUTO_TRIBUTACAO", null, null);
	    }
		catch(Exception e){
		}
		finally{
			
		}
		
	}
	
	
	public void removerProdutoBarras(){
		SQLiteDatabase db = getWritableDatabase();
		try
	    {
			db.delete("PRODUTO_BARRAS", null, null);
	    }
		catch(Exception e){
		}
		finally{
			
		}
		
	}
	
	public void removerPrecoCliente(int cliente, int produto){
		SQLiteDatabase db = getWritableDatabase();
		try
	    {
			db.delete("PRECO_CLIENTE", "Pre_cd_cliente = " + cliente+" AND Pre_cd_produto = "+produto, null);
	    }
		catch(Exception e){
		}
		finally{
			
		}
		
	}
	
	public void removerProdutos(int produto){
		SQLiteDatabase db = getWritableDatabase();
		try
	    {
			db.delete("PRODUTOS", "Pro_produto = " + produto, null);
	    }
		catch(Exception e){
		}
		finally{
			
		}
		
	}
	
	public void removerTitulos(int cliente, int nota){
		SQLiteDatabase db = getWritableDatabase();
		try
	    {
			if(cliente > -1 && nota > -1)
				db.delete("TITULOS", "Tit_cd_cliente = " + cliente +" AND Tit_nota = "+ nota, null);
			else
				db.delete("TITULOS", null, null);
	    }
		catch(Exception e){
		}
		finally{
			
		}
		
	}
	
	/**
	 * Método ProximoPedido
	 * Método retorna o próximo pedido a ser cadastrado incrementado por um 
	 * @return int
	 */
	public int ProximoPedido(){
		
		int pedido = 0;
		
		/*
		 * Método chama o select que retorna o maior número de pedido 
		 */
		SQLiteDatabase banco = getReadableDatabase();
		Cursor cursor = banco.rawQuery("SELECT  max(Ped_numero) as mx FROM PEDIDO_MESTRE", null);
		
		try{
			if (cursor.getCount() > 0){
				/**
				 * Move o Cursor para o inicio dos dados obtidos
				 */
				cursor.moveToFirst();
				
				/*
				 * Pegamos somente o número e colocamos na propriedade pedido
				 */
				 pedido = cursor.getInt(0);				
						
			}	
		}catch(Exception e){}
		cursor.close();
		/*
		 * aqui será montado o Numero do proximo pedido, caso a base estiver vazia sera criado o
		 * primeiro pedido passando como parâmetro um numero sequencial
		 */
		int retorno = pedido + 1;
		
		if(retorno == 0){
			/**
			 * barreira de proteção
			 */
			retorno = pedido + 2;

		}else if (pedido < 0){
		    /*
			 * Caso o maior número seja negativo, usamos um número de segurança
			 */
			retorno = 1000;

		}

		/*
		 * Retorno passa a ter o Numero do proximo Pedido
		 */
		return retorno;
	}


    /**
     * Método proximoCliente
     * Método retorna o próximo código de cliente a ser cadastrado, decrementado por um
     * a partir do menor código não positivo
     * @return int
     */
    public int proximoCliente(){

        int cliente = 0;

        /*
         * Método chama o select que retorna o menor código de cliente
         */
        SQLiteDatabase banco = getReadableDatabase();
        Cursor cursor = banco.rawQuery("SELECT  min(Cli_cliente) FROM CLIENTES", null);

        try{
            if (cursor.getCount() > 0){
				/**
				 * Move o Cursor para o inicio dos dados obtidos
				 */
                cursor.moveToFirst();

				/*
                 * Pegamos somente o número e, se não for positivo, colocamos na propriedade cliente
				 */
                int menor = cursor.getInt(0);
                if (menor <= 0)
                    cliente = menor;

            }
        }catch(Exception e){}
        cursor.close();

        int retorno =  cliente - 1;
        return retorno;

    }
	
	/**
	 * Método numeroIdSincronizacao
	 * Método retorna o próximo numero de identificacao do pedido a ser cadastrado
	 * Tabela para sincronismo do dispositivo Android
	 * @return int
	 */
	public int numeroIdSincronizacao(){
		
		int id = 0;
		
		/*
		 * Método chama o select que retorna o maior id de pedido 
		 */
		SQLiteDatabase banco = getReadableDatabase();
		Cursor cursor = banco.rawQuery("SELECT  max(Ped_id) as mx FROM PEDIDO_MESTRE", null);

		try{
			if (cursor.getCount() > 0){
				/**
				 * Move o Cursor para o inicio dos dados obtidos
				 */
				cursor.moveToFirst();
				
				/*
				 * Pegamos somente o número e colocamos na propriedade id
				 */
				 id = cursor.getInt(0);
			}	
		}catch(Exception e){}
		cursor.close();
		/*
		 * aqui será montado o Numero do proximo id, caso a base estiver vazia sera criado o
		 * primeiro id passando como parâmetro um numero sequencial
		 */
		int retorno = id + 1;
		
		if(retorno == 0){
			/**
			 * barreira de proteção
			 */
			retorno = id + 2;
		}else if (id < 0){
		    /*
			 * Caso o maior id seja negativo, usamos um número de segurança
			 */
			retorno = 1000;
		}

		/*
		 * Retorno passa a ter o Numero do proximo id
		 */
		return retorno;
	}
	
	
	public FilialCursor RetornarFilial(String filtro){
		
		/*
		 * Constroi o SELECT de pesquisa
		 */
		StringBuilder sql = new StringBuilder("SELECT * FROM FILIAIS "); 
        
		if(filtro.length() > 0){
			sql.append(filtro);
		}

		/*
		 * Faz a consulta em SQLITE
		 */
		SQLiteDatabase banco = getReadableDatabase();
		FilialCursor cursor = (FilialCursor) banco.rawQueryWithFactory(new FilialCursor.Factory(), sql.toString(), null, null);
        
		/**
		 * Retorna o cursor para o metodo
		 */
		cursor.moveToFirst();
		return cursor;
	}
	
	public CidadesCursor RetornarCidades(String filtro){
		
		/*
		 * Constroi o SELECT de pesquisa
		 */
		StringBuilder sql = new StringBuilder("SELECT * FROM CIDADES "); 
        
		if(filtro.length() > 0){
			sql.append(filtro);
		}

		/*
		 * Faz a consulta em SQLITE
		 */
		SQLiteDatabase banco = getReadableDatabase();
		CidadesCursor cursor = (CidadesCursor) banco.rawQueryWithFactory(new CidadesCursor.Factory(), sql.toString(), null, null);
        
		/**
		 * Retorna o cursor para o metodo
		 */
		cursor.moveToFirst();
		return cursor;
	}
	
	public ParcelasCursor RetornarParcelas(ParcelasCursor.OrdenarPor itemPorRegistro, String filtro){
	
		/*
		 * Constroi o SELECT de pesquisa
		 */
		StringBuilder sql = new StringBuilder("SELECT * FROM PARCELAS "); 
        if (filtro.length() > 0){
	    	/**
	    	 * Trata o filtro informado
	    	 */
	    	sql.append(filtro);
	    	sql.append(" ");
	    	sql.append("ORDER BY Par_pedido ").append(itemPorRegistro != ParcelasCursor.OrdenarPor.Crescente ? " DESC" : " ASC");
        }else{
            /**
             * Não tem filtro
             */
            sql.append("ORDER BY Par_pedido ").append(itemPorRegistro != ParcelasCursor.OrdenarPor.Crescente ? " DESC" : " ASC");	
        }	
		
		/*
		 * Faz a consulta em SQLITE
		 */
		SQLiteDatabase banco = getReadableDatabase();
		ParcelasCursor cursor = (ParcelasCursor)banco.rawQueryWithFactory(new ParcelasCursor.Factory(), sql.toString(), null, null);
        
		/**
		 * Retorna o cursor para o metodo
		 */
		cursor.moveToFirst();
		return cursor;
	}
	
	public CategoriasCursor RetornarCategorias(String filtro){
		
		/*
		 * Constroi o SELECT de pesquisa
		 */
		StringBuilder sql = new StringBuilder(CategoriasCursor.CONSULTA); 
        
		if(filtro.length() > 0){
			sql.append(filtro);
		}

		/*
		 * Faz a consulta em SQLITE
		 */
		SQLiteDatabase banco = getReadableDatabase();
		CategoriasCursor cursor = (CategoriasCursor) banco.rawQueryWithFactory(new CategoriasCursor.Factory(), sql.toString(), null, null);
        
		/**
		 * Retorna o cursor para o metodo
		 */
		cursor.moveToFirst();
		return cursor;
	}
	
	
	public VendedoresCursor RetornarVendedores(String filtro){
		
		/*
		 * Constroi o SELECT de pesquisa
		 */
		StringBuilder sql = new StringBuilder(VendedoresCursor.CONSULTA); 
        
		if(filtro.length() > 0){
			sql.append(filtro);
		}

		/*
		 * Faz a consulta em SQLITE
		 */
		SQLiteDatabase banco = getReadableDatabase();
		VendedoresCursor cursor = (VendedoresCursor) banco.rawQueryWithFactory(new VendedoresCursor.Factory(), sql.toString(), null, null);
        
		/**
		 * Retorna o cursor para o metodo
		 */
		cursor.moveToFirst();
		return cursor;
	}
	
	
	public GrupoCursor RetornarGrupo(String filtro){
		
		/*
		 * Constroi o SELECT de pesquisa
		 */
		StringBuilder sql = new StringBuilder(GrupoCursor.CONSULTA); 
        
		if(filtro.length() > 0){
			sql.append(filtro);
			sql.append(" ");
			sql.append("ORDER BY Gru_nome ");
		}else{
			sql.append(" ");
			sql.append("ORDER BY Gru_nome ");
		}

		/*
		 * Faz a consulta em SQLITE
		 */
		SQLiteDatabase banco = getReadableDatabase();
		GrupoCursor cursor = (GrupoCursor) banco.rawQueryWithFactory(new GrupoCursor.Factory(), sql.toString(), null, null);
        
		/**
		 * Retorna o cursor para o metodo
		 */
		cursor.moveToFirst();
		return cursor;
	}
	
	
	
	public SituacaoCursor RetornarSituacao(String filtro){
		
		/*
		 * Constroi o SELECT de pesquisa
		 */
		StringBuilder sql = new StringBuilder(SituacaoCursor.CONSULTA); 
        
		if(filtro.length() > 0){
			sql.append(filtro);
			sql.append(" ");
			sql.append("ORDER BY Sit_nome ");
		}else{
			sql.append(" ");
			sql.append("ORDER BY Sit_nome ");
		}

		/*
		 * Faz a consulta em SQLITE
		 */
		SQLiteDatabase banco = getReadableDatabase();
		SituacaoCursor cursor = (SituacaoCursor) banco.rawQueryWithFactory(new SituacaoCursor.Factory(), sql.toString(), null, null);
        
		/**
		 * Retorna o cursor para o metodo
		 */
		cursor.moveToFirst();
		return cursor;
	}

	/*
	 * Reads, counts and sums sales-force data kept in SQLite, on top of the SQLiteOpenHelper base
	 * class. Each nested cursor class wraps one table query and reads columns by name. Each has a
	 * private Factory that rawQueryWithFactory uses, so a query returns that subclass directly. The
	 * Retornar methods join a fixed CONSULTA prefix with SQL fragments from the caller, move to the
	 * first row and return the open cursor to the caller. The aggregate helpers run a query that
	 * yields one value, read column 0 of the first row, fall back to 0, -1 or an empty string when no
	 * row comes back or the read throws, and close the database before returning.
	 */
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

        cursor.close();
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

        cursor.close();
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

        cursor.close();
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

        cursor.close();
        db.close();

        return retorno;
    }

    public long UpdateClientesXXXX()
    {
        return 0;
    }

	/*
	 * Gives typed, read-only access to the app's SQLite tables and copies the database file to and
	 * from external storage. Each cursor subclass pairs a base query in CONSULTA with getters that
	 * look up columns by name on the current row. Its private constructor is called from within
	 * BancoDados, here by its nested CursorFactory, which SQLite invokes to build the cursor for a
	 * query. Every getter calls getColumnIndexOrThrow, so it throws IllegalArgumentException when the
	 * executed query lacks that column. BackupRepresenta works on the database file path built from
	 * the package name and NOME_BANCO, apart from any open helper.
	 */
	/*
	 * SQLite helper of the app. Holds cursor wrappers for the sales, orders,
	 * prices, stock, configuration and no-sale tables, plus a helper that backs up
	 * and restores the database file.
	 */

	/**
	 * Nome utilizado para o banco de dados do aplicativo
	 */

	
	/**
	 * classes de Cursor (modelo) PERSONALIZADAS
	 */
	
	public static class PedidoDetalheCursor extends SQLiteCursor {

		/**
		 * The inner join keeps only detail rows whose Ped_cd_produto matches a Pro_produto, so a
		 * line whose product is absent from PRODUTOS is not returned. The Ped_ and Pro_ prefixes
		 * keep the joined column names distinct, so each name lookup finds one column. The
		 * trailing space lets further SQL be concatenated without a separator.
		 */
		private static final String CONSULTA = "SELECT * FROM PEDIDO_DETALHE INNER JOIN PRODUTOS ON Ped_cd_produto = Pro_produto ";

		/**
		 * Private, so cursors of this type are built inside BancoDados, here through Factory, with
		 * the driver and compiled query SQLite supplies.
		 */
		private PedidoDetalheCursor(SQLiteDatabase db,
                                    SQLiteCursorDriver driver, String editTable,
                                    SQLiteQuery query) {
			super(db, driver, editTable, query);
		}
		
		public int getNumero() {
			return getInt(getColumnIndexOrThrow("Ped_numero"));
		}
		
		public int getVendedor() {
			return getInt(getColumnIndexOrThrow("Ped_cd_vendedor"));
		}
		
		public int getSeq() {
			return getInt(getColumnIndexOrThrow("Ped_seq"));
		}
		
		public int getCdProduto() {
			return getInt(getColumnIndexOrThrow("Ped_cd_produto"));
		}
		
		/**
		 * Quantities and money values are read as double; a NULL column gives 0.0.
		 */
		public double getQuantidade() {
			return getDouble(getColumnIndexOrThrow("Ped_quantidade"));
		}
		
		public double getPreco() {
			return getDouble(getColumnIndexOrThrow("Ped_preco"));
		}
		
		public double getVlDesconto() {
			return getDouble(getColumnIndexOrThrow("Ped_desconto"));
		}
		
		public double getPrDesconto() {
			return getDouble(getColumnIndexOrThrow("Ped_desconto_percentual"));
		}
		
		public double getIpi() {
			return getDouble(getColumnIndexOrThrow("Ped_ipi"));
		}
		
		public double getSt() {
			return getDouble(getColumnIndexOrThrow("Ped_st"));
		}
		
		public double getComissao() {
			return getDouble(getColumnIndexOrThrow("Ped_comissao"));
		}

		public String getCor() {
			return getString(getColumnIndexOrThrow("Ped_cor"));
		}
		
		/**
		 * Pro_ columns come from the joined PRODUTOS row, so these getters describe the product of
		 * the current line rather than the order.
		 */
		public String getEstruturado() {
			return getString(getColumnIndexOrThrow("Pro_estruturado"));
		}
		
		public String getDescricao() {
			return getString(getColumnIndexOrThrow("Pro_descricao"));
		}
		
		public String getNCM() {
			return getString(getColumnIndexOrThrow("Pro_ncm"));
		}
		
		public String getCST() {
			return getString(getColumnIndexOrThrow("Pro_sit_comercio"));
		}
		
		public String getIcms() {
			return getString(getColumnIndexOrThrow("Pro_icms"));
		}
		
		/**
		 * Pro_ipi is read as text, while the line's own Ped_ipi is read as double by getIpi;
		 * SQLite converts the stored value to the requested type.
		 */
		public String getpIpi() {
			return getString(getColumnIndexOrThrow("Pro_ipi"));
		}
		
		public String getUnidade() {
			return getString(getColumnIndexOrThrow("Pro_unidade"));
		}
		
		public String getAtivacao() {
			return getString(getColumnIndexOrThrow("Pro_ativacao"));
		}
		
		
		/**
		 * Passed to rawQueryWithFactory or queryWithFactory, it makes SQLiteDatabase return a
		 * PedidoDetalheCursor instead of a plain cursor; the caller casts the returned Cursor to
		 * reach the typed getters.
		 */
		private static class Factory implements SQLiteDatabase.CursorFactory {
			@Override
			public Cursor newCursor(SQLiteDatabase db,
                                    SQLiteCursorDriver driver, String editTable,
                                    SQLiteQuery query) {

				return new PedidoDetalheCursor(db, driver, editTable, query);
			}

		}

		/**
		 * Each cursor type declares its own copy of these two directions, so the enums of
		 * different cursors are distinct types and not interchangeable.
		 */
		public enum OrdenarPor {
			Crescente,
			Decrescente
		}
	}
	
	public static class PedidoMestreCursor extends SQLiteCursor {

		/**
		 * The left joins keep every order even without a matching CONDICAO or FORMA row; then the
		 * Cond_ and For_ columns are NULL, so getPrazo and getPagamento return null.
		 */
		private static final String CONSULTA = "SELECT * FROM PEDIDO_MESTRE LEFT JOIN CONDICAO ON Ped_condicao = Cond_codigo LEFT JOIN FORMA ON Ped_forma = For_codigo ";

		private PedidoMestreCursor(SQLiteDatabase db,
                                   SQLiteCursorDriver driver, String editTable,
                                   SQLiteQuery query) {
			super(db, driver, editTable, query);
		}
		
		public int getNumero() {
			return getInt(getColumnIndexOrThrow("Ped_numero"));
		}
		
		public String getTipo() {
			return getString(getColumnIndexOrThrow("Ped_tipo"));
		}
		
		public int getCdVendedor() {
			return getInt(getColumnIndexOrThrow("Ped_cd_vendedor"));
		}
		
		public int getCdCliente() {
			return getInt(getColumnIndexOrThrow("Ped_cd_cliente"));
		}
		
		/**
		 * Reads the order's own Ped_forma code, which stays set even when no FORMA row matched.
		 */
		public int getForma() {
			return getInt(getColumnIndexOrThrow("Ped_forma"));
		}
		
		public int getCondicao() {
			return getInt(getColumnIndexOrThrow("Ped_condicao"));
		}

		public String getData() {
			return getString(getColumnIndexOrThrow("Ped_data"));
		}

		public String getHora() {
			return getString(getColumnIndexOrThrow("Ped_hora"));
		}

		public String getPrevisao() {
			return getString(getColumnIndexOrThrow("Ped_previsao"));
		}

		public double getValor() {
			return getDouble(getColumnIndexOrThrow("Ped_valor"));
		}

		public String getExportado() {
			return getString(getColumnIndexOrThrow("Ped_exportado"));
		}

		public String getObs() {
			return getString(getColumnIndexOrThrow("Ped_obs"));
		}

		public String getImposto() {
			return getString(getColumnIndexOrThrow("Ped_imposto"));
		}

		public double getDesconto() {
			return getDouble(getColumnIndexOrThrow("Ped_desconto"));
		}

		public int getNFe() {
			return getInt(getColumnIndexOrThrow("Ped_nfe"));
		}

		public String getChave() {
			return getString(getColumnIndexOrThrow("Ped_chave"));
		}

		public String getStatus() {
			return getString(getColumnIndexOrThrow("Ped_status"));
		}

		public int getFilial() {
			return getInt(getColumnIndexOrThrow("Ped_filial"));
		}

		public double getDescontoVlGeral() {
			return getDouble(getColumnIndexOrThrow("Ped_desconto_vl_geral"));
		}

		public double getDescontoPrGeral() {
			return getDouble(getColumnIndexOrThrow("Ped_desconto_pr_geral"));
		}

		public int getFaturamento() {
			return getInt(getColumnIndexOrThrow("Ped_faturamento"));
		}

		public String getDataFaturamento() {
			return getString(getColumnIndexOrThrow("Ped_data_faturamento"));
		}

		public double getValorFaturamento() {
			return getDouble(getColumnIndexOrThrow("Ped_valor_faturamento"));
		}

		public String getTransportadora() {
			return getString(getColumnIndexOrThrow("Ped_transportadora"));
		}

		public String getcpfCnpj() {
			return getString(getColumnIndexOrThrow("Ped_cpf_cnpj"));
		}

        /**
         * For_pagamento comes from the joined FORMA row, not from PEDIDO_MESTRE.
         */
        public String getPagamento() {
            return getString(getColumnIndexOrThrow("For_pagamento"));
        }

        public String getPrazo() {
            return getString(getColumnIndexOrThrow("Cond_prazo"));
        }

        public String getChaveOrigem() {
            return getString(getColumnIndexOrThrow("Ped_chave_origem"));
        }

        public String getOrdemCompra() {
            return getString(getColumnIndexOrThrow("Ped_ordem_compra"));
        }

		public int getSituacao() {
			return getInt(getColumnIndexOrThrow("Ped_situacao"));
		}

		public double getValorFlex() {
			return getDouble(getColumnIndexOrThrow("Ped_valor_flex"));
		}

		private static class Factory implements SQLiteDatabase.CursorFactory {
			@Override
			public Cursor newCursor(SQLiteDatabase db,
                                    SQLiteCursorDriver driver, String editTable,
                                    SQLiteQuery query) {

				return new PedidoMestreCursor(db, driver, editTable, query);
			}

		}

		public enum OrdenarPor {
			Crescente,
			Decrescente
		}
	}
	
	
	public static class PedidoCondicaoCursor extends SQLiteCursor {

		/**
		 * Per group, total sums Ped_valor and qtde counts non-null Ped_numero values, e.g. three
		 * orders of 10, 20 and 30 on one condition give total 60 and qtde 3. The left join keeps
		 * orders with no CONDICAO match, whose Cond_prazo is then NULL.
		 */
		private static final String CONSULTA = "SELECT Ped_condicao, Cond_prazo, SUM(Ped_valor) as total, COUNT(Ped_numero) as qtde FROM PEDIDO_MESTRE as m LEFT JOIN CONDICAO ON Ped_condicao = Cond_codigo ";

		private PedidoCondicaoCursor(SQLiteDatabase db,
                                     SQLiteCursorDriver driver, String editTable,
                                     SQLiteQuery query) {
			super(db, driver, editTable, query);
		}
		
		/**
		 * Reads the condition code as text; SQLite converts a stored integer, so code 2 comes back
		 * as "2".
		 */
		public String getCdCondicao() {
			return getString(getColumnIndexOrThrow("Ped_condicao"));
		}
		
		public String getCondicao() {
			return getString(getColumnIndexOrThrow("Cond_prazo"));
		}
		
		public double getValor() {
			return getDouble(getColumnIndexOrThrow("total"));
		}
		
		public int getQtde() {
			return getInt(getColumnIndexOrThrow("qtde"));
		}
	
		private static class Factory implements SQLiteDatabase.CursorFactory {
			@Override
			public Cursor newCursor(SQLiteDatabase db,
                                    SQLiteCursorDriver driver, String editTable,
                                    SQLiteQuery query) {

				return new PedidoCondicaoCursor(db, driver, editTable, query);
			}

		}

		public enum OrdenarPor {
			Crescente,
			Decrescente
		}
	}
	
	public static class PrecoClienteCursor extends SQLiteCursor {

		/**
		 * Reads every column of PRECO_CLIENTE; any filter has to follow the trailing space.
		 */
		private static final String CONSULTA = "SELECT * FROM PRECO_CLIENTE ";

		private PrecoClienteCursor(SQLiteDatabase db,
                                   SQLiteCursorDriver driver, String editTable,
                                   SQLiteQuery query) {
			super(db, driver, editTable, query);
		}
		
		public int getCdCliente() {
			return getInt(getColumnIndexOrThrow("Pre_cd_cliente"));
		}
		
		public int getCdProduto() {
			return getInt(getColumnIndexOrThrow("Pre_cd_produto"));
		}
		
		public String getUnidade() {
			return getString(getColumnIndexOrThrow("Pre_unidade"));
		}
		
		public double getPreco() {
			return getDouble(getColumnIndexOrThrow("Pre_preco"));
		}

	
		private static class Factory implements SQLiteDatabase.CursorFactory {
			@Override
			public Cursor newCursor(SQLiteDatabase db,
                                    SQLiteCursorDriver driver, String editTable,
                                    SQLiteQuery query) {

				return new PrecoClienteCursor(db, driver, editTable, query);
			}

		}

		public enum OrdenarPor {
			Crescente,
			Decrescente
		}
	}
	
	public static class EstoqueManifestoCursor extends SQLiteCursor {

		/**
		 * Reads every column of ESTOQUE_MANIFESTO, one cursor row per stored row unless a clause
		 * is appended.
		 */
		private static final String CONSULTA = "SELECT * FROM ESTOQUE_MANIFESTO ";

		private EstoqueManifestoCursor(SQLiteDatabase db,
                                       SQLiteCursorDriver driver, String editTable,
                                       SQLiteQuery query) {
			super(db, driver, editTable, query);
		}
		
		public int getCdProduto() {
			return getInt(getColumnIndexOrThrow("Est_cd_produto"));
		}
		public double getQuantidade() {
			return getDouble(getColumnIndexOrThrow("Est_quantidade"));
		}
		public double getCarregamento() {
			return getDouble(getColumnIndexOrThrow("Est_carregamento"));
		}

	
		private static class Factory implements SQLiteDatabase.CursorFactory {
			@Override
			public Cursor newCursor(SQLiteDatabase db,
                                    SQLiteCursorDriver driver, String editTable,
                                    SQLiteQuery query) {

				return new EstoqueManifestoCursor(db, driver, editTable, query);
			}

		}

		public enum OrdenarPor {
			Crescente,
			Decrescente
		}
	}

	/**
	 * Both directions require external storage mounted for writing and an existing live database
	 * file, and report success only through the boolean that Utilitarios.copiarArquivo returns.
	 */
	public static class BackupRepresenta {
		private String appName;
		/**
		 * The file the app's SQLiteOpenHelper opens; on a device /data/data/<pkg>/databases/REPRESENTA.
		 */
		private File banco;

		/**
		 * The database file is read once here.
		 */
		public BackupRepresenta(Context context, String nome) {
			this.appName = nome;
			this.banco = context.getDatabasePath(NOME_BANCO);
		}
		
		/**
		 * Returns false when storage is not writable, the live file does not exist, or any step
		 * throws. The backup name appends cnpj to NOME_BANCO, so cnpj "123" writes REPRESENTA123,
		 * and a null cnpj gives REPRESENTAnull by string concatenation.
		 */
		public boolean backup(String cnpj) {
			boolean result = false;
			
			if (this.isSDCardWriteable()) {
				File currentDB = banco;
				File backupDB = Utilitarios.filePath("psi/backup");
				
				// mkdirs also creates missing parents; its result is not checked, so a failure
				// shows up as an IOException from createNewFile and a false result.
				if (!backupDB.exists()) {
					backupDB.mkdirs();
				}
				
				if (currentDB.exists()) {
					backupDB = new File(backupDB, NOME_BANCO + cnpj);
					try {
						// createNewFile creates an empty file only when none exists and leaves an
						// existing one untouched; its return value is ignored.
						backupDB.createNewFile();
						result = Utilitarios.copiarArquivo(currentDB, backupDB);
					} catch (Exception e) {
						// falha na cópia: o backup é dado como não realizado
					}
				}
			}
			
	    	return result;
		}

		/**
		 * Copies from psi/backup into the live database path. The source is the file named exactly
		 * NOME_BANCO, with no cnpj suffix.
		 */
		public boolean restore() {                      //método para restaurar 
			boolean result = false;
			
			if (this.isSDCardWriteable()) {
				File currentDB = banco;
				File backupDB = Utilitarios.filePath("psi/backup");
				
				// The live file's existence is checked here; the backup directory is not
				// created.
				if (currentDB.exists()) {
					backupDB = new File(backupDB, NOME_BANCO);
					try {
						if (backupDB.exists()) {
							backupDB.createNewFile();
							result = Utilitarios.copiarArquivo(backupDB, currentDB);
						}
					} catch (IOException ioe) {
						System.out.println("Erro ao restaurar backup: " + ioe.getMessage());
					} catch (Exception e) {
						System.out.println("Erro ao restaurar backup: " + e.getMessage());
					}
				}
			}
			
	    	return result;
		}
		
		private boolean isSDCardWriteable() {  //método privado para verificar se o cartão SD está disponível para gravação
			boolean result = false;
			String state = Environment.getExternalStorageState();

	        // MEDIA_MOUNTED means mounted with read and write access, whereas a read-only mount
	        // reports MEDIA_MOUNTED_READ_ONLY and yields false. Calling equals on the constant
	        // avoids a NullPointerException if state were null.
	        if (Environment.MEDIA_MOUNTED.equals(state)) { // Me certificando de que o SD realmente está disponível
	            result = true;
	        }

	        return result;
		}		
	}
	
	public static class GrupoVendaCursor extends SQLiteCursor {

		/**
		 * preco sums quantity times unit price over every row the FROM list yields, e.g. lines of
		 * 3 × 2.50 and 1 × 4.00 give 11.50. The four comma-separated tables form a cross product,
		 * so which rows count and how they group depends on conditions appended to CONSULTA.
		 */
		private static final String CONSULTA = "SELECT sum(d.Ped_quantidade * d.Ped_preco) as preco,  g.Gru_nome as nome FROM PEDIDO_DETALHE as d, PEDIDO_MESTRE as m, PRODUTOS as p, GRUPO_PRODUTOS as g";

		private GrupoVendaCursor(SQLiteDatabase db,
                                 SQLiteCursorDriver driver, String editTable,
                                 SQLiteQuery query) {
			super(db, driver, editTable, query);
		}
		
		public double getPreco() {
			return getDouble(getColumnIndexOrThrow("preco"));
		}
		
		public String getNome() {
			return getString(getColumnIndexOrThrow("nome"));
		}

	
		private static class Factory implements SQLiteDatabase.CursorFactory {
			@Override
			public Cursor newCursor(SQLiteDatabase db,
                                    SQLiteCursorDriver driver, String editTable,
                                    SQLiteQuery query) {

				return new GrupoVendaCursor(db, driver, editTable, query);
			}

		}

		public enum OrdenarPor {
			Crescente,
			Decrescente
		}
	}
	
public static class ClienteVendaCursor extends SQLiteCursor {

		/**
		 * Same sum as GrupoVendaCursor, labelled by Cli_nome; the three comma-separated tables
		 * pair every row with every other unless conditions linking detail, order and client are
		 * appended after the trailing space.
		 */
		private static final String CONSULTA = "SELECT sum(d.Ped_quantidade * d.Ped_preco) as preco, c.Cli_nome as nome FROM PEDIDO_DETALHE as d, PEDIDO_MESTRE as m, CLIENTES as c ";

		private ClienteVendaCursor(SQLiteDatabase db,
                                   SQLiteCursorDriver driver, String editTable,
                                   SQLiteQuery query) {
			super(db, driver, editTable, query);
		}
		
		public double getPreco() {
			return getDouble(getColumnIndexOrThrow("preco"));
		}
		
		public String getNome() {
			return getString(getColumnIndexOrThrow("nome"));
		}

	
		private static class Factory implements SQLiteDatabase.CursorFactory {
			@Override
			public Cursor newCursor(SQLiteDatabase db,
                                    SQLiteCursorDriver driver, String editTable,
                                    SQLiteQuery query) {

				return new ClienteVendaCursor(db, driver, editTable, query);
			}

		}

		public enum OrdenarPor {
			Crescente,
			Decrescente
		}
	}

public static class ProdutoVendaCursor extends SQLiteCursor {

	private static final String CONSULTA = "SELECT max(m.Ped_data) as ult_data, sum(d.Ped_quantidade) as quantidade, sum(d.Ped_quantidade * d.Ped_preco) as preco,  p.Pro_descricao as descricao, d.Ped_cd_produto as codigoProduto, p.Pro_preco as precoProduto, p.Pro_produto as codigo FROM PEDIDO_DETALHE as d, PEDIDO_MESTRE as m, PRODUTOS as p ";

	private ProdutoVendaCursor(SQLiteDatabase db,
                               SQLiteCursorDriver driver, String editTable,
                               SQLiteQuery query) {
		super(db, driver, editTable, query);
	}
	/**
	 * Reads the codigo alias, which CONSULTA fills from p.Pro_produto.
	 */
	public int getCdCliente() {
		return getInt(getColumnIndexOrThrow("codigo"));
	}
	public int getCdProduto() {
		return getInt(getColumnIndexOrThrow("codigoProduto"));
	}
	public double getQuantidade() {
		return getDouble(getColumnIndexOrThrow("quantidade"));
	}
	public double getPreco() {
		return getDouble(getColumnIndexOrThrow("preco"));
	}
	public String getDescricao() {
		return getString(getColumnIndexOrThrow("descricao"));
	}
	/**
	 * Returns max(Ped_data) as text; which value counts as greatest follows SQLite's comparison of
	 * the stored values.
	 */
	public String getUltimaCompra() {
		return getString(getColumnIndexOrThrow("ult_data"));
	}

	private static class Factory implements SQLiteDatabase.CursorFactory {
		@Override
		public Cursor newCursor(SQLiteDatabase db,
                                SQLiteCursorDriver driver, String editTable,
                                SQLiteQuery query) {

			return new ProdutoVendaCursor(db, driver, editTable, query);
		}

	}

	public enum OrdenarPor {
		Crescente,
		Decrescente
	}
}	

	public static class ConfiguracoesCursor extends SQLiteCursor {

		/**
		 * Reads every configuration row; each getter returns a field of the row the cursor is
		 * positioned on.
		 */
		private static final String CONSULTA = "SELECT * FROM CONFIGURACOES ";

		private ConfiguracoesCursor(SQLiteDatabase db,
                                    SQLiteCursorDriver driver, String editTable,
                                    SQLiteQuery query) {
			super(db, driver, editTable, query);
		}
		
		public int getCodigo() {
			return getInt(getColumnIndexOrThrow("Con_codigo"));
		}
		/**
		 * Option flags come back as stored text rather than booleans.
		 */
		public String getAvisaEstoque() {
			return getString(getColumnIndexOrThrow("Con_estoque"));
		}
		public String getTamanhoFonte() {
			return getString(getColumnIndexOrThrow("Con_fonte"));
		}
		public String getImprimir() {
			return getString(getColumnIndexOrThrow("Con_imprimir"));
		}
		public String getImprimirBoleto() {
			return getString(getColumnIndexOrThrow("Con_imprimir_boleto"));
		}
		public String getServidor() {
			return getString(getColumnIndexOrThrow("Con_servidor"));
		}
		/**
		 * getInt returns a primitive that is boxed into Integer, so this never returns null; a
		 * NULL column yields 0.
		 */
		public Integer getCopias() {
			return getInt(getColumnIndexOrThrow("Con_copias"));
		}
		public String getIncluirProduto() {
			return getString(getColumnIndexOrThrow("Con_incluir_produto"));
		}
		public String getEscalonadoAutomatico() {
			return getString(getColumnIndexOrThrow("Con_escalonado_automatico"));
		}
        public String getEstoqueNFe() {
            return getString(getColumnIndexOrThrow("Con_estoque_nfe"));
        }
        public String getTodosProdutos() {
			return getString(getColumnIndexOrThrow("Con_todos_produtos"));
		}

	
		private static class Factory implements SQLiteDatabase.CursorFactory {
			@Override
			public Cursor newCursor(SQLiteDatabase db,
                                    SQLiteCursorDriver driver, String editTable,
                                    SQLiteQuery query) {

				return new ConfiguracoesCursor(db, driver, editTable, query);
			}

		}

		public enum OrdenarPor {
			Crescente,
			Decrescente
		}
	}
	
	public static class SemVendaCursor extends SQLiteCursor {

		/**
		 * The comma join pairs every SEM_VENDA row with every CLIENTES row unless a condition
		 * tying the two is appended after the trailing space.
		 */
		private static final String CONSULTA = "SELECT * FROM SEM_VENDA,CLIENTES ";

		private SemVendaCursor(SQLiteDatabase db,
                               SQLiteCursorDriver driver, String editTable,
                               SQLiteQuery query) {
			super(db, driver, editTable, query);
		}
		
		public int getCdCliente() {
			return getInt(getColumnIndexOrThrow("Sem_cd_cliente"));
		}
		/**
		 * Cli_nome comes from whichever CLIENTES row the join paired with the current SEM_VENDA
		 * row.
		 */
		public String getNomeCliente() {
            return getString(getColumnIndexOrThrow("Cli_nome"));
        }
		public int getTipo() {
			return getInt(getColumnIndexOrThrow("Sem_tipo"));
		}
		public String getObs() {
			return getString(getColumnIndexOrThrow("Sem_obs"));
		}
		public String getData() {
			return getString(getColumnIndexOrThrow("Sem_data"));
		}
		public String getHora() {
			return getString(getColumnIndexOrThrow("Sem_hora"));
		}
		public String getExportado() {
			return getString(getColumnIndexOrThrow("Sem_exportado"));
		}
	
		private static class Factory implements SQLiteDatabase.CursorFactory {
			@Override
			public Cursor newCursor(SQLiteDatabase db,
                                    SQLiteCursorDriver driver, String editTable,
                                    SQLiteQuery query) {

				return new SemVendaCursor(db, driver, editTable, query);
			}

		}

		public enum OrdenarPor {
			Crescente,
			Decrescente
		}
	}
	

	/*
	 * Turns rows read from the app's local SQLite tables into typed objects: each nested SQLiteCursor
	 * subclass covers one table, or one joined query, and offers one getter per column. Every getter
	 * looks its column up by name on each call and reads it from the row the cursor is currently on. A
	 * private Factory inside each subclass implements SQLiteDatabase.CursorFactory, so a query run
	 * with that factory returns the specific cursor type instead of a plain Cursor. Because the
	 * constructors are private, these factories are the only code that builds the cursors. Callers
	 * must move the cursor onto a row before calling any getter, and must close it when they are done.
	 */
	/**
	 * Outer helper class. Its own nested types use the private constructors, private factories and
	 * private CONSULTA strings, which Java allows within one top-level class.
	 */

	/**
	 * Typed cursor over FORMA. Getters read the current row only, so the cursor must be on a valid
	 * row first; otherwise the underlying get call throws.
	 */
	public static class FormaCursor extends SQLiteCursor {
		/**
		 * The trailing space keeps any clause concatenated after this text a separate SQL token.
		 * The same pattern holds for every CONSULTA below.
		 */
		private static final String CONSULTA = "SELECT * FROM FORMA ";

		/**
		 * Private so that instances come only from Factory, which SQLiteDatabase calls with the
		 * driver and compiled query it created.
		 */
		private FormaCursor(SQLiteDatabase db, SQLiteCursorDriver driver,
							String editTable, SQLiteQuery query) {
			super(db, driver, editTable, query);
		}

		/**
		 * getColumnIndexOrThrow throws IllegalArgumentException when the result set has no column
		 * of this exact name. A query that selects only some columns therefore breaks every getter
		 * whose column it left out.
		 */
		public int getForma() {
			return getInt(getColumnIndexOrThrow("For_codigo"));
		}

		public String getPagamento() {
			return getString(getColumnIndexOrThrow("For_pagamento"));
		}

		public String getAgencia() {
			return getString(getColumnIndexOrThrow("For_agencia"));
		}

		public String getCalculoNumero() {
			return getString(getColumnIndexOrThrow("For_calculo_numero"));
		}

		public String getNossoNumero() {
			return getString(getColumnIndexOrThrow("For_nosso_numero"));
		}

		public String getCedente() {
			return getString(getColumnIndexOrThrow("For_cedente"));
		}

		public String getMensagem1() {
			return getString(getColumnIndexOrThrow("For_mensagem1"));
		}

		public String getMensagem2() {
			return getString(getColumnIndexOrThrow("For_mensagem2"));
		}

		public String getMensagem3() {
			return getString(getColumnIndexOrThrow("For_mensagem3"));
		}

		public String getMensagem4() {
			return getString(getColumnIndexOrThrow("For_mensagem4"));
		}

		public String getMensagem5() {
			return getString(getColumnIndexOrThrow("For_mensagem5"));
		}

		/**
		 * getDouble returns a primitive that is boxed here, so this Double is never null. A NULL
		 * column comes back as whatever the cursor yields for NULL, not as null.
		 */
		public Double getJuros() {
			return getDouble(getColumnIndexOrThrow("For_juros"));
		}

		public Double getTarifa() {
			return getDouble(getColumnIndexOrThrow("For_tarifa"));
		}

		public String getAtivo() {
			return getString(getColumnIndexOrThrow("For_ativo"));
		}

		/**
		 * Two ordering choices declared for this table. Nothing in this class reads them, so any
		 * effect depends on the code that builds the query.
		 */
		public enum OrdenarPor {
			Crescente, Decrescente
		}
		/**
		 * Implements the CursorFactory contract: a query passed this factory has each of its
		 * results built by newCursor instead of as a plain SQLiteCursor.
		 */
		private static class Factory implements SQLiteDatabase.CursorFactory {
			public Cursor newCursor(SQLiteDatabase db,
                                    SQLiteCursorDriver driver,
                                    String editTable,
                                    SQLiteQuery query) {
				// All four arguments pass through unchanged, so window filling and requery behave
				// exactly as in SQLiteCursor.
				return new FormaCursor(db, driver, editTable, query);
			}
		}
	}

	/**
	 * Typed cursor over CONDICAO. It follows the same construction and row-position rules as
	 * FormaCursor.
	 */
	public static class CondicaoCursor extends SQLiteCursor {
		private static final String CONSULTA = "SELECT * FROM CONDICAO ";

		private CondicaoCursor(SQLiteDatabase db, SQLiteCursorDriver driver,
							   String editTable, SQLiteQuery query) {
			super(db, driver, editTable, query);
		}

		public int getCondicao() {
			return getInt(getColumnIndexOrThrow("Cond_codigo"));
		}

		public String getPrazo() {
			return getString(getColumnIndexOrThrow("Cond_prazo"));
		}

		/**
		 * None of these getters calls isNull, so a NULL percentage cannot be told apart from one
		 * that is stored.
		 */
		public double getPercentual() {
			return getDouble(getColumnIndexOrThrow("Cond_percentual"));
		}

		/**
		 * Six separate integer columns, Cond_p1 to Cond_p6, each read independently. A caller that
		 * wants all of them makes six name lookups per row.
		 */
		public int getP1() {
			return getInt(getColumnIndexOrThrow("Cond_p1"));
		}
		public int getP2() {
			return getInt(getColumnIndexOrThrow("Cond_p2"));
		}
		public int getP3() {
			return getInt(getColumnIndexOrThrow("Cond_p3"));
		}
		public int getP4() {
			return getInt(getColumnIndexOrThrow("Cond_p4"));
		}
		public int getP5() {
			return getInt(getColumnIndexOrThrow("Cond_p5"));
		}
		public int getP6() {
			return getInt(getColumnIndexOrThrow("Cond_p6"));
		}


		public enum OrdenarPor {
			Crescente, Decrescente
		}
		/**
		 * Lets a query on CONDICAO return CondicaoCursor, so callers can use getPrazo and the
		 * other getters without column indexes.
		 */
		private static class Factory implements SQLiteDatabase.CursorFactory {
			public Cursor newCursor(SQLiteDatabase db,
									SQLiteCursorDriver driver,
									String editTable,
									SQLiteQuery query) {
				return new CondicaoCursor(db, driver, editTable, query);
			}
		}
	}

	/**
	 * Typed cursor over PRODUTOS, the widest table here. Each getter maps one Pro_ column to int,
	 * String or double.
	 */
	public static class ProdutosCursor extends SQLiteCursor {
		/**
		 * As with the other tables, SELECT * makes every Pro_ column present, which the getters
		 * below rely on.
		 */
		private static final String CONSULTA = "SELECT * FROM PRODUTOS ";

		private ProdutosCursor(SQLiteDatabase db, SQLiteCursorDriver driver,
							   String editTable, SQLiteQuery query) {
			super(db, driver, editTable, query);
		}

		/**
		 * getInt narrows the stored value to a Java int. A code outside the int range would not
		 * come back intact.
		 */
		public int getProduto() {
			return getInt(getColumnIndexOrThrow("Pro_produto"));
		}

		public String getEstruturado() {
			return getString(getColumnIndexOrThrow("Pro_estruturado"));
		}

		public String getDescricao() {
			return getString(getColumnIndexOrThrow("Pro_descricao"));
		}

		public String getBarras() {
			return getString(getColumnIndexOrThrow("Pro_barras"));
		}

		public String getUnidade() {
			return getString(getColumnIndexOrThrow("Pro_unidade"));
		}

		/**
		 * The double getters share one rule: getDouble on a text value that SQLite cannot convert
		 * gives the conversion result, not an error. This class never checks for that.
		 */
		public double getBaseCalculo() {
			return getDouble(getColumnIndexOrThrow("Pro_base_calculo"));
		}

		public double getIcms() {
			return getDouble(getColumnIndexOrThrow("Pro_icms"));
		}

		public double getIcmsSt() {
			return getDouble(getColumnIndexOrThrow("Pro_icms_st"));
		}

		public double getMva() {
			return getDouble(getColumnIndexOrThrow("Pro_mva"));
		}

		public double getPis() {
			return getDouble(getColumnIndexOrThrow("Pro_pis"));
		}

		public double getCofins() {
			return getDouble(getColumnIndexOrThrow("Pro_cofins"));
		}

		public double getMvaSimples() {
			return getDouble(getColumnIndexOrThrow("Pro_mva_simples"));
		}

		public double getIpi() {
			return getDouble(getColumnIndexOrThrow("Pro_ipi"));
		}

		/**
		 * The four price columns, Pro_preco to Pro_preco4, are read separately. Choosing among
		 * them is left entirely to the caller.
		 */
		public double getPreco() {
			return getDouble(getColumnIndexOrThrow("Pro_preco"));
		}

		public double getPreco2() {
			return getDouble(getColumnIndexOrThrow("Pro_preco2"));
		}

		public double getPreco3() {
			return getDouble(getColumnIndexOrThrow("Pro_preco3"));
		}

		public double getPreco4() {
			return getDouble(getColumnIndexOrThrow("Pro_preco4"));
		}

		public double getCusto() {
			return getDouble(getColumnIndexOrThrow("Pro_custo"));
		}

		public double getEstoque() {
			return getDouble(getColumnIndexOrThrow("Pro_estoque"));
		}

		public String getNcm() {
			return getString(getColumnIndexOrThrow("Pro_ncm"));
		}
		public String getCEST() {
			return getString(getColumnIndexOrThrow("Pro_cest"));
		}

		public double getDesconto() {
			return getDouble(getColumnIndexOrThrow("Pro_desconto"));
		}

		public String getIndustria() {
			return getString(getColumnIndexOrThrow("Pro_sit_industria"));
		}

		public String getComercio() {
			return getString(getColumnIndexOrThrow("Pro_sit_comercio"));
		}

		public String getAtivacao() {
			return getString(getColumnIndexOrThrow("Pro_ativacao"));
		}

		/**
		 * The three promotion columns follow the same pattern as the prices and return plain
		 * doubles, with no null check.
		 */
		public double getPromo1() {
			return getDouble(getColumnIndexOrThrow("Pro_promocao1"));
		}

		public double getPromo2() {
			return getDouble(getColumnIndexOrThrow("Pro_promocao2"));
		}

		public double getPromo3() {
			return getDouble(getColumnIndexOrThrow("Pro_promocao3"));
		}

		public String getCombo() {
			return getString(getColumnIndexOrThrow("Pro_combo"));
		}

		public String getGrupo() {
			return getString(getColumnIndexOrThrow("Pro_grupo"));
		}

		public double getEmbalagem() {
			return getDouble(getColumnIndexOrThrow("Pro_embalagem"));
		}

		/**
		 * The method name and the column name differ here: getIcmsf reads Pro_icmf. Renaming the
		 * column means updating this string, not the method name.
		 */
		public double getIcmsf() {
			return getDouble(getColumnIndexOrThrow("Pro_icmf"));
		}

		public double getIcmfp() {
			return getDouble(getColumnIndexOrThrow("Pro_icmfp"));
		}

		public double getBasef() {
			return getDouble(getColumnIndexOrThrow("Pro_base_calculof"));
		}

		public double getQtdeNota() {
			return getDouble(getColumnIndexOrThrow("Pro_qtd_nota"));
		}

		public double getPrecoPromocao() {
			return getDouble(getColumnIndexOrThrow("Pro_preco_promocao"));
		}

		public String getObs() {
			return getString(getColumnIndexOrThrow("Pro_obs"));
		}

		public String getFoto() {
			return getString(getColumnIndexOrThrow("Pro_foto"));
		}

		public String getBeneficio() {
			return getString(getColumnIndexOrThrow("Pro_beneficio"));
		}

		public String getCor() {
			return getString(getColumnIndexOrThrow("Pro_cor"));
		}

		public double getQtdeTrib() {
			return getDouble(getColumnIndexOrThrow("Pro_qtde_trib"));
		}

		public enum OrdenarPor {
			Crescente, Decrescente
		}
		/**
		 * Factory for PRODUTOS queries. It is private like the others, so only code inside
		 * BancoDados can pass it to a query.
		 */
		private static class Factory implements SQLiteDatabase.CursorFactory {
			public Cursor newCursor(SQLiteDatabase db,
									SQLiteCursorDriver driver,
									String editTable,
									SQLiteQuery query) {
				return new ProdutosCursor(db, driver, editTable, query);
			}
		}
	}

	/**
	 * Typed cursor over PRODUTO_TRIBUTACAO, whose Sit_ columns hold per-state values for a
	 * product.
	 */
	public static class ProdutoTributacaoCursor extends SQLiteCursor {
		private static final String CONSULTA = "SELECT * FROM PRODUTO_TRIBUTACAO ";

		private ProdutoTributacaoCursor(SQLiteDatabase db, SQLiteCursorDriver driver,
										String editTable, SQLiteQuery query) {
			super(db, driver, editTable, query);
		}

		/**
		 * Reads the state column as text. Filtering by state is up to the query that produced the
		 * cursor.
		 */
		public String getEstado() {
			return getString(getColumnIndexOrThrow("Sit_cd_estado"));
		}

		public String getIndicador() {
			return getString(getColumnIndexOrThrow("Sit_indicador"));
		}

		/**
		 * The only getter here that maps NULL to a default. A row whose Sit_cst is NULL yields an
		 * empty string, while a row holding some value x yields x, so callers can concatenate or
		 * compare without a null check.
		 */
		public String getCst() {
			  // The column is looked up and read twice, once for the test and once for the return.
			  // Both reads hit the same current row, so the results match.
			  if (getString(getColumnIndexOrThrow("Sit_cst")) != null) {
				  return getString(getColumnIndexOrThrow("Sit_cst"));
			  } else {
			  	return "";
			  }
		}

		/**
		 * The product code linking this row to PRODUTOS comes back as an int, with the same NULL
		 * behaviour as the other getInt calls.
		 */
		public int getCdProduto() {
			return getInt(getColumnIndexOrThrow("Sit_cd_produto"));
		}

		public double getMva() {
			return getDouble(getColumnIndexOrThrow("Sit_mva"));
		}

		public double getBaseCalculo() {
			return getDouble(getColumnIndexOrThrow("Sit_base"));
		}

		public double getIcms() {
			return getDouble(getColumnIndexOrThrow("Sit_icms"));
		}

		public double getIcmsSt() {
			return getDouble(getColumnIndexOrThrow("Sit_icms_st"));
		}

		public enum OrdenarPor {
			Crescente, Decrescente
		}
		private static class Factory implements SQLiteDatabase.CursorFactory {
			public Cursor newCursor(SQLiteDatabase db,
									SQLiteCursorDriver driver,
									String editTable,
									SQLiteQuery query) {
				return new ProdutoTributacaoCursor(db, driver, editTable, query);
			}
		}
	}

	/**
	 * Typed cursor over TITULOS. Each row is one instalment, identified by client, nota and
	 * parcela.
	 */
	public static class TitulosCursor extends SQLiteCursor {
		private static final String CONSULTA = "SELECT * FROM TITULOS ";

		private TitulosCursor(SQLiteDatabase db, SQLiteCursorDriver driver,
							  String editTable, SQLiteQuery query) {
			super(db, driver, editTable, query);
		}

		/**
		 * Integer client code. It is read with getInt, so a NULL column is not distinguished.
		 */
		public int getCdCliente() {
			return getInt(getColumnIndexOrThrow("Tit_cd_cliente"));
		}

		public int getNota() {
			return getInt(getColumnIndexOrThrow("Tit_nota"));
		}

		public int getParcela() {
			return getInt(getColumnIndexOrThrow("Tit_parcela"));
		}

		/**
		 * The due date is returned as the stored text, with no parsing or reformatting, so any
		 * date comparison belongs to the caller.
		 */
		public String getVencimento() {
			return getString(getColumnIndexOrThrow("Tit_vencimento"));
		}

		public double getValor() {
			return getDouble(getColumnIndexOrThrow("Tit_valor"));
		}

		public enum OrdenarPor {
			Crescente, Decrescente
		}
		private static class Factory implements SQLiteDatabase.CursorFactory {
			public Cursor newCursor(SQLiteDatabase db,
									SQLiteCursorDriver driver,
									String editTable,
									SQLiteQuery query) {
				return new TitulosCursor(db, driver, editTable, query);
			}
		}
	}

	/**
	 * Typed cursor over MESTRE, read through the same name-based getters. Callers normally move to
	 * its first row before reading.
	 */
	public static class MestreCursor extends SQLiteCursor {
		private static final String CONSULTA = "SELECT * FROM MESTRE ";

		private MestreCursor(SQLiteDatabase db, SQLiteCursorDriver driver,
							 String editTable, SQLiteQuery query) {
			super(db, driver, editTable, query);
		}

		/**
		 * The vendor code read from MESTRE. It is a separate column from the vendor code stored in
		 * CLIENTES.
		 */
		public int getVendedor() {
			return getInt(getColumnIndexOrThrow("Mes_vendedor"));
		}

		public String getNome() {
			return getString(getColumnIndexOrThrow("Mes_nome"));
		}

		public String getAlterPreco() {
			return getString(getColumnIndexOrThrow("Mes_alter_preco"));
		}

		public String getSugerirPed() {
			return getString(getColumnIndexOrThrow("Mes_sugerir_ped"));
		}

		public String getRemessa() {
			return getString(getColumnIndexOrThrow("Mes_remessa"));
		}

		public String getEmpresa() {
			return getString(getColumnIndexOrThrow("Mes_empresa"));
		}

		public String getEmail() {
			return getString(getColumnIndexOrThrow("Mes_email"));
		}

		public String getProvedor() {
			return getString(getColumnIndexOrThrow("Mes_provedor"));
		}

		public String getUsername() {
			return getString(getColumnIndexOrThrow("Mes_username"));
		}

		/**
		 * Returns the stored column exactly as held in the table; no transformation is applied on
		 * read.
		 */
		public String getSenha() {
			return getString(getColumnIndexOrThrow("Mes_senha"));
		}

		public String getAlterCondicao() {
			return getString(getColumnIndexOrThrow("Mes_alter_condicao"));
		}

		public String getData() {
			return getString(getColumnIndexOrThrow("Mes_data"));
		}

		public double getIcmSimples() {
			return getDouble(getColumnIndexOrThrow("Mes_icm_simples"));
		}

		public double getFlexBonificacao() {
			return getDouble(getColumnIndexOrThrow("Mes_bonificacao"));
		}

		public double getFlexTroca() {
			return getDouble(getColumnIndexOrThrow("Mes_troca"));
		}

		public double getFlexDesconto() {
			return getDouble(getColumnIndexOrThrow("Mes_flex_desconto"));
		}

		public double getDesconto() {
			return getDouble(getColumnIndexOrThrow("Mes_desconto"));
		}

		public String getVenda() {
			return getString(getColumnIndexOrThrow("Mes_venda"));
		}

		/**
		 * The method name and the column name differ here: getParcela reads Mes_valor_parcela as a
		 * double.
		 */
		public double getParcela() {
			return getDouble(getColumnIndexOrThrow("Mes_valor_parcela"));
		}

		public String getBanco() {
			return getString(getColumnIndexOrThrow("Mes_banco"));
		}

		public String getAlterFilial() {
			return getString(getColumnIndexOrThrow("Mes_alter_filial"));
		}

		/**
		 * An integer count read from Mes_dias_vencimento. Any date arithmetic happens outside this
		 * class.
		 */
		public int getDiasVencimento() {
			return getInt(getColumnIndexOrThrow("Mes_dias_vencimento"));
		}

		public String getStatus() {
			return getString(getColumnIndexOrThrow("Mes_status"));
		}

		public String getHistorico() {
			return getString(getColumnIndexOrThrow("Mes_historico"));
		}

		/**
		 * The table code is also present per client in CLIENTES (Cli_tabela). Which one wins is
		 * decided outside this class.
		 */
		public int getTabela() {
			return getInt(getColumnIndexOrThrow("Mes_tabela"));
		}

		public String getChave() {
			return getString(getColumnIndexOrThrow("Mes_chave"));
		}

		public String getPisCofins() {
			return getString(getColumnIndexOrThrow("Mes_pis_cofins"));
		}

		public enum OrdenarPor {
			Crescente, Decrescente
		}
		private static class Factory implements SQLiteDatabase.CursorFactory {
			public Cursor newCursor(SQLiteDatabase db,
									SQLiteCursorDriver driver,
									String editTable,
									SQLiteQuery query) {
				return new MestreCursor(db, driver, editTable, query);
			}
		}
	}

	/**
	 * Typed cursor over CLIENTES joined with CIDADES and VISITAS, so one row carries client, city
	 * name and visit date together.
	 */
	public static class ClientesCursor extends SQLiteCursor {
		/**
		 * LEFT JOIN keeps every client even when no city or visit matches, and leaves Cid_nome and
		 * Vis_data NULL in that case. A client with several VISITAS rows appears once per visit:
		 * for example, client 10 with three visits produces three rows here.
		 */
		private static final String CONSULTA = "SELECT * FROM CLIENTES " +
				"LEFT JOIN CIDADES ON cli_cidade = cid_codigo " +
				"LEFT JOIN  VISITAS ON cli_cliente = vis_cd_cliente ";
		/**
		 * Built only by the Factory below, so the joined columns are present whenever that factory
		 * is used with CONSULTA.
		 */
		private ClientesCursor(SQLiteDatabase db, SQLiteCursorDriver driver,
							   String editTable, SQLiteQuery query) {
			super(db, driver, editTable, query);
		}

		public int getCliente() {
			return getInt(getColumnIndexOrThrow("Cli_cliente"));
		}

		public int getSemana() {
			return getInt(getColumnIndexOrThrow("Cli_semana"));
		}

		public int getDia() {
			return getInt(getColumnIndexOrThrow("Cli_dia"));
		}

		public int getSequencia() {
			return getInt(getColumnIndexOrThrow("Cli_sequencia"));
		}

		public String getRoteiro() {
			return getString(getColumnIndexOrThrow("Cli_roteiro"));
		}

		public String getNome() {
			return getString(getColumnIndexOrThrow("Cli_nome"));
		}

		public String getFantasia() {
			return getString(getColumnIndexOrThrow("Cli_fantasia"));
		}

		public String getEndereco() {
			return getString(getColumnIndexOrThrow("Cli_endereco"));
		}

		public String getBairro() {
			return getString(getColumnIndexOrThrow("Cli_bairro"));
		}

		/**
		 * Returns the city code as text even though the join compares it with cid_codigo. The join
		 * condition itself is evaluated inside SQLite.
		 */
		public String getCdCidade() {
			return getString(getColumnIndexOrThrow("Cli_cidade"));
		}

		public String getTelefone() {
			return getString(getColumnIndexOrThrow("Cli_telefone"));
		}

		public String getTelefone1() {
			return getString(getColumnIndexOrThrow("Cli_telefone1"));
		}

		public String getContato() {
			return getString(getColumnIndexOrThrow("Cli_contato"));
		}

		public String getEmail() {
			return getString(getColumnIndexOrThrow("Cli_email"));
		}

		public String getEmail2() {
			return getString(getColumnIndexOrThrow("Cli_email2"));
		}

		public String getLocalizacao() {
			return getString(getColumnIndexOrThrow("Cli_localizacao"));
		}

		public String getCnpj() {
			return getString(getColumnIndexOrThrow("Cli_cnpj"));
		}

		public String getIe() {
			return getString(getColumnIndexOrThrow("Cli_ie"));
		}

		public String getBanco() {
			return getString(getColumnIndexOrThrow("Cli_banco"));
		}

		public String getCondicao() {
			return getString(getColumnIndexOrThrow("Cli_condicao"));
		}

		public String getObs() {
			return getString(getColumnIndexOrThrow("Cli_obs"));
		}

		public String getPatrimonio() {
			return getString(getColumnIndexOrThrow("Cli_patrimonio"));
		}

		public String getSimples() {
			return getString(getColumnIndexOrThrow("Cli_simples"));
		}

		public String getBloqueado() {
			return getString(getColumnIndexOrThrow("Cli_bloqueado"));
		}

		public int getMostrar() {
			return getInt(getColumnIndexOrThrow("Cli_mostrar"));
		}

		public String getEditar() {
			return getString(getColumnIndexOrThrow("Cli_editar"));
		}

		public String getCep() {
			return getString(getColumnIndexOrThrow("Cli_cep"));
		}

		/**
		 * Comes from the joined CIDADES table. It is NULL when Cli_cidade matches no city, because
		 * of the LEFT JOIN.
		 */
		public String getCidNome() {
			return getString(getColumnIndexOrThrow("Cid_nome"));
		}

		/**
		 * Reads Vis_data from the joined VISITAS row. For a client with several visits, each
		 * result row carries a different date, and this returns only the current row's date.
		 */
		public String getUltimaVisita() {
			return getString(getColumnIndexOrThrow("Vis_data"));
		}

		/**
		 * The same name-based lookup as the other getters. It throws if a query without Cli_tabela
		 * is run through this factory.
		 */
		public int getTabela() {
			return getInt(getColumnIndexOrThrow("Cli_tabela"));
		}

		public String getDataUltimaVenda() {
			return getString(getColumnIndexOrThrow("Cli_data_ultima_venda"));
		}

		public String getContribuinte() {
			return getString(getColumnIndexOrThrow("Cli_contribuinte"));
		}

		public int getCategoria() {
			return getInt(getColumnIndexOrThrow("Cli_cd_categoria"));
		}

		public int getAtividade() {
			return getInt(getColumnIndexOrThrow("Cli_cd_atividade"));
		}

		public int getVendedor() {
			return getInt(getColumnIndexOrThrow("Cli_cd_vendedor"));
		}

		public String getPatrimonioProprio() {
			return getString(getColumnIndexOrThrow("Cli_patrimonio_proprio"));
		}

		public String getGeraTarifa() {
			return getString(getColumnIndexOrThrow("Cli_tarifa"));
		}

		/**
		 * Client discount as a double. A NULL column is not distinguished from a stored value,
		 * like every getDouble here.
		 */
		public double getDesconto() {
			return getDouble(getColumnIndexOrThrow("Cli_desconto"));
		}

		public enum OrdenarPor {
			Crescente, Decrescente
		}
		/**
		 * Factory for the joined client query. It returns ClientesCursor, so callers reach CIDADES
		 * and VISITAS columns through getCidNome and getUltimaVisita.
		 */
		private static class Factory implements SQLiteDatabase.CursorFactory {
			public Cursor newCursor(SQLiteDatabase db,
									SQLiteCursorDriver driver,
									String editTable,
									SQLiteQuery query) {
				return new ClientesCursor(db, driver, editTable, query);
			}
		}
	}

}
