package br.com.selnolix.forcadevendas.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQuery;

public class BancoDados extends SQLiteOpenHelper {
	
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
	
}
