/*
 * Writes rows into the CLIENTES, FILIAIS, CIDADES, CONDICAO, PRODUTO_BARRAS, FORMA and
 * CONFIGURACOES tables. Each method builds a ContentValues map from its parameters and passes it
 * to a single insert or update call. Every method fetches the writable database itself, so callers
 * need no setup beyond having the helper, and no method closes it. Inserts return the new row id,
 * or -1 when SQLite rejects the row; updates return how many rows matched the WHERE clause, which
 * is 0 when the key is absent. ajustarPreUnidade is the only method that runs raw SQL, read from
 * string resources, and it does so inside a transaction.
 */
package br.com.selnolix.forcadevendas.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import br.com.selnolix.forcadevendas.R;

/**
 * getWritableDatabase is inherited from SQLiteOpenHelper, which opens the database on the first
 * call and returns the same cached instance afterwards, so the repeated calls in each method below
 * do not reopen the file.
 */
public class BancoDados extends SQLiteOpenHelper {

	/**
	 * Used here only to resolve the SQL text of string resources in ajustarPreUnidade, so it must
	 * be set before that method runs.
	 */
	private final Context contexto;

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

}
