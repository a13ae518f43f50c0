/*
 * Turns rows read from the app's local SQLite tables into typed objects: each nested SQLiteCursor
 * subclass covers one table, or one joined query, and offers one getter per column. Every getter
 * looks its column up by name on each call and reads it from the row the cursor is currently on. A
 * private Factory inside each subclass implements SQLiteDatabase.CursorFactory, so a query run
 * with that factory returns the specific cursor type instead of a plain Cursor. Because the
 * constructors are private, these factories are the only code that builds the cursors. Callers
 * must move the cursor onto a row before calling any getter, and must close it when they are done.
 */
package br.com.selnolix.forcadevendas.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQuery;

/**
 * Outer helper class. Its own nested types use the private constructors, private factories and
 * private CONSULTA strings, which Java allows within one top-level class.
 */
public class BancoDados extends SQLiteOpenHelper {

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
