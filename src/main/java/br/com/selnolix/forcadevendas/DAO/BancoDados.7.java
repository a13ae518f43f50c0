package br.com.selnolix.forcadevendas.DAO;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQuery;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BancoDados extends SQLiteOpenHelper{
	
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
}
