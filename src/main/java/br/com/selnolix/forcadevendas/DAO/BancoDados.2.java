/*
 * Brings an existing SQLite database on the device up to the app's current schema when
 * SQLiteOpenHelper finds that the stored version is lower than the one the helper was built with.
 * The SQL for each change is not written inline. Every statement is a string resource, read
 * through the stored Context at upgrade time and passed to execSQL in a fixed order. Everything
 * happens in a single method, so the order of the calls in it is the order in which the schema
 * changes are applied. The commit decision is made once, after the last statement has been
 * attempted.
 */
package br.com.selnolix.forcadevendas.DAO;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import br.com.selnolix.forcadevendas.R;

/**
 * Extends SQLiteOpenHelper to supply onUpgrade. The helper calls it while opening the database, so
 * it finishes before getWritableDatabase or getReadableDatabase hands back a connection. It runs
 * on whichever thread made that first open call.
 */
public class BancoDados extends SQLiteOpenHelper {
	/**
	 * Used only to resolve the SQL string resources, so it must be set before the database is
	 * first opened. If it were null, every getString call would throw, and those throws would land
	 * in the per-statement catches instead of stopping the upgrade.
	 */
	private final Context contexto;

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
}
