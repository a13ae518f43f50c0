/*
 * Gives typed, read-only access to the app's SQLite tables and copies the database file to and
 * from external storage. Each cursor subclass pairs a base query in CONSULTA with getters that
 * look up columns by name on the current row. Its private constructor is called from within
 * BancoDados, here by its nested CursorFactory, which SQLite invokes to build the cursor for a
 * query. Every getter calls getColumnIndexOrThrow, so it throws IllegalArgumentException when the
 * executed query lacks that column. BackupRepresenta works on the database file path built from
 * the package name and NOME_BANCO, apart from any open helper.
 */
package br.com.selnolix.forcadevendas.DAO;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQuery;
import android.os.Environment;
import br.com.selnolix.forcadevendas.Util.Utilitarios;

import java.io.File;
import java.io.IOException;

/*
 * SQLite helper of the app. Holds cursor wrappers for the sales, orders,
 * prices, stock, configuration and no-sale tables, plus a helper that backs up
 * and restores the database file.
 */
public class BancoDados extends SQLiteOpenHelper{

	/**
	 * Nome utilizado para o banco de dados do aplicativo
	 */
	public static String NOME_BANCO = "REPRESENTA";

	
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
	
	public static class PedidoDataCursor extends SQLiteCursor {

		/**
		 * SUM(Ped_valor) is aliased total for getValor. As an aggregate it returns one row per
		 * group of whatever GROUP BY follows the trailing space, e.g. orders of 100.00 and 50.00
		 * on the same Ped_data give total 150.00; with no GROUP BY the whole table collapses into
		 * one row.
		 */
		private static final String CONSULTA = "SELECT Ped_data,SUM(Ped_valor) as total FROM PEDIDO_MESTRE ";

		private PedidoDataCursor(SQLiteDatabase db,
                                 SQLiteCursorDriver driver, String editTable,
                                 SQLiteQuery query) {
			super(db, driver, editTable, query);
		}
		
		public String getData() {
			return getString(getColumnIndexOrThrow("Ped_data"));
		}
		
		public double getValor() {
			return getDouble(getColumnIndexOrThrow("total"));
		}
	
		private static class Factory implements SQLiteDatabase.CursorFactory {
			@Override
			public Cursor newCursor(SQLiteDatabase db,
                                    SQLiteCursorDriver driver, String editTable,
                                    SQLiteQuery query) {

				return new PedidoDataCursor(db, driver, editTable, query);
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
		
		public double getUnidade() {
			return getDouble(getColumnIndexOrThrow("Pre_unidade"));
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
		/**
		 * Starts empty and is replaced in the constructor, so paths are always built from the
		 * context's package name.
		 */
		private String packageName = "";
		private String appName;

		/**
		 * The package name is read once here; every path built later depends on it.
		 */
		public BackupRepresenta(Context context, String nome) {
			this.appName = nome;
			this.packageName = context.getPackageName();
		}
		
		/**
		 * Returns false when storage is not writable, the live file does not exist, or any step
		 * throws. The backup name appends cnpj to NOME_BANCO, so cnpj "123" writes REPRESENTA123,
		 * and a null cnpj gives REPRESENTAnull by string concatenation.
		 */
		public boolean backup(String cnpj) {
			boolean result = false;
			
			if (this.isSDCardWriteable()) {
				// Environment.getDataDirectory() is /data, so for package pkg this resolves to
				// /data/data/pkg/databases/REPRESENTA.
				String currentDBPath = "/data/" + this.packageName + "/databases/" + NOME_BANCO;
				File currentDB = new File(Environment.getDataDirectory(), currentDBPath);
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
				String currentDBPath = "/data/" + this.packageName + "/databases/" + NOME_BANCO;
				File currentDB = new File(Environment.getDataDirectory(), currentDBPath);
				File backupDB = Utilitarios.filePath("psi/backup");
				
				// Only the live file's existence is checked here; the backup directory is not
				// created.
				if (currentDB.exists()) {
					backupDB = new File(backupDB, NOME_BANCO);
					try {
						backupDB.createNewFile();
						result = Utilitarios.copiarArquivo(backupDB, currentDB);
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
	
}
