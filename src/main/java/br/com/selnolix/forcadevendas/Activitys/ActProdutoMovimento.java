/*
 * Shows the sales history of one product. procurar lists every sale of product codigo, limited to
 * client cliente unless it is -1, as rows of a four-column list under a header row, and shows
 * quantity and value totals. carregaProduto then fills the price box with the product's active
 * price. The caller must set both static fields before starting the screen.
 */
package br.com.selnolix.forcadevendas.Activitys;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.selnolix.forcadevendas.Adapter.QuatroColunas;
import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.R;
import br.com.selnolix.forcadevendas.Util.Utilitarios;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

public class ActProdutoMovimento extends Activity {
	
	private ArrayList<ArrayList<Object>> itensLista;
	/**
	 * Static, so it keeps the last value written by any caller until changed again.
	 */
	public static int codigo;
	public static int cliente;
	private EditText et_valor;
	private TextView tv_quantidade, tv_valor;
	private ListView lv_produtos;
	/**
	 * Always two decimals and at least one integer digit, using the default locale's separator:
	 * 0.5 becomes 0.50 and 1234.567 becomes 1234.57.
	 */
	private NumberFormat formatoValor = new DecimalFormat("####0.00");
	
	SimpleDateFormat formatSQL = new SimpleDateFormat("yyyy/MM/dd");
	SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_produto_movimento);
        
	    et_valor = (EditText) findViewById(R.id.et_produto_movimento_valor);
		tv_quantidade = (TextView) findViewById(R.id.tv_produto_movimento_quantidade);
		tv_valor = (TextView) findViewById(R.id.tv_produto_movimento_valor);
		lv_produtos = (ListView) findViewById(R.id.lv_produto_vendas_produto);
	    lv_produtos.setAdapter(new QuatroColunas(this));
	    
	    procurar();
	    carregaProduto();
	}

	private void carregaProduto()
	{
		BancoDados bancoDados = new BancoDados(this);
		// Matches the product only when Pro_ativacao is 'S', and the price from the first row
		// fills the edit box.
		BancoDados.ProdutosCursor itens = bancoDados.RetornarProdutos(BancoDados.ProdutosCursor.OrdenarPor.Crescente, "WHERE Pro_produto = "+ codigo +" AND Pro_ativacao='S'");
		if (itens.moveToFirst())
			et_valor.setText(""+formatoValor.format(itens.getPreco()));
		itens.close();
		bancoDados.close();
	}
	
	private void procurar()
	{
		itensLista = null;
		itensLista = new ArrayList<ArrayList<Object>>();
		BancoDados bancoDados = new BancoDados(this);
		try 
		{
			
			String critWhere = " WHERE d.Ped_cd_produto = " + codigo;
			
			if (cliente!=-1)
				critWhere = critWhere + " AND Ped_cd_cliente = " + cliente + " ";
			
			// QuatroColunas reads ten cells: 5 export flag, 6 "S" black text, 7 "S" highlighted
			// header, 8 "-2" no status icon, 9 "Normal" striped rows.
			ArrayList<Object> itemTitulo = new ArrayList<Object>();
			itemTitulo.add("Data");
			itemTitulo.add("Quantidade");
			itemTitulo.add("Valor");
			itemTitulo.add("Nº Pedido");
			itemTitulo.add("");
			itemTitulo.add("");
			itemTitulo.addAll(Arrays.asList("S", "S", "-2", ""));
			itensLista.add(itemTitulo);

			

			BancoDados.VendaProdutoCursor vendaProduto = bancoDados.RetornarVendaProduto(BancoDados.VendaProdutoCursor.OrdenarPor.Decrescente, critWhere);
			vendaProduto.moveToFirst();
		
			int i=0;

			double TotalQuantidade = 0, TotalValor=0;
			
			if (vendaProduto.getCount()>0)
			{
				//Incluindo dados na lista
				
				
				while (i < vendaProduto.getCount())
				{
					vendaProduto. moveToPosition(i);
					ArrayList<Object> item = new ArrayList<Object>();
					item.add(Utilitarios.formataData(vendaProduto.getData()));
					item.add(""+formatoValor.format(vendaProduto.getQuantidade()));
					item.add("R$ "+formatoValor.format(vendaProduto.getPreco()));
					item.add(vendaProduto.getPedido());
					item.add("");
					item.add("");
					item.addAll(Arrays.asList("S", "N", "-2", "Normal"));
					itensLista.add(item);

					TotalQuantidade = TotalQuantidade + vendaProduto.getQuantidade();
					
					// The value total weights price by quantity. Sales of 2 at 10.00 and 3 at 5.50
					// give a quantity of 5.00 and a value of 20.00 + 16.50 = 36.50.
					TotalValor = TotalValor + (vendaProduto.getPreco() * vendaProduto.getQuantidade());

					i++;
				}

			} 
			vendaProduto.close();
			
			
			// With no sales both totals show 0.00. The list reaches the adapter only when nothing
			// above throws; otherwise the adapter keeps its earlier contents.
			tv_valor.setText(formatoValor.format(TotalValor) );
			
			tv_quantidade.setText(  formatoValor.format(TotalQuantidade) );
			
			((QuatroColunas)lv_produtos.getAdapter()).setDados(itensLista);
		} catch (Exception ignored) {}
		// Outside the try, so the database is closed whether or not the query failed.
		bancoDados.close();
	}
}
