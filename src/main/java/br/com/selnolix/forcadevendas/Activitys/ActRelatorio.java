/*
 * Builds an order report from filters passed in the launching intent: date range, order type code,
 * list style, status, salesperson, tax type and payment form. onCreate reads the extras and starts
 * a background task. That task converts the dates to the stored year/month/day form, builds a
 * WHERE clause and walks the matching order headers newest first, looking up each client and the
 * order's item rows. It accumulates totals in its own fields and rows in the shared itensLista.
 * onPostExecute then writes the totals to the text views and hands the rows to the four-column
 * adapter, while a legend button explains the status codes.
 */
package br.com.selnolix.forcadevendas.Activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import br.com.selnolix.forcadevendas.Adapter.LinhaLegenda;
import br.com.selnolix.forcadevendas.Adapter.QuatroColunas;
import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.R;
import br.com.selnolix.forcadevendas.Util.Utilitarios;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ActRelatorio extends Activity{
	/**
	 * Progress dialog shown in onPreExecute and dismissed when the task ends or fails; it is
	 * static, so it is shared by every instance of this screen.
	 */
	public static ProgressDialog pD;
	/**
	 * Rows for the list: each row is a list of ten positional values, either an order header or,
	 * in detailed mode, a product line placed right after its header.
	 */
	private ArrayList<ArrayList<Object>> itensLista;
	private TextView tvQtdePedidos, tvValorTotal, tvValorProdutos, tvMedia, tvValorFaturados, tvValorFlex, tvQtdeFaturados;
	private Button btVoltar, btLegenda;
	private ListView lvRelatorio;
	private ArrayList<ArrayList<Object>> itensLegenda;
	/**
	 * Two decimals with grouping, using the default locale's separators; for example 1234.5
	 * becomes 1.234,50 under a Brazilian locale.
	 */
	private NumberFormat formatoValor = new DecimalFormat("#,##0.00");
	/**
	 * Screen dates use day/month/year, while stored dates use year/month/day, so text comparison
	 * in SQL follows calendar order.
	 */
	SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
	SimpleDateFormat formatSQL = new SimpleDateFormat("yyyy/MM/dd");
	String dtInicial="",dtFinal="", vbt="";
	/**
	 * -1 for vendedor and banco means no filter, but the extras overwrite these, and a missing int
	 * key yields 0, not -1.
	 */
	int tipoLista = 0, statusPedido = 0, vendedor = -1, banco=-1;
	/**
	 * 'T' means all tax types, so no filter is added.
	 */
	char tipoPedido;

    /* Recebe do activity anterior os parametros necessários para gerar o relatorio,
    executa o comando, retorna sem nada.*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relatorio);		
		tvQtdePedidos = (TextView)findViewById(R.id.tv_relatorio_pedidos_qtde);
		tvValorTotal = (TextView)findViewById(R.id.tv_relatorio_valor_total);
		tvValorProdutos = (TextView)findViewById(R.id.tv_relatorio_produtos);
		tvMedia = (TextView)findViewById(R.id.tv_relatorio_media);
		tvValorFlex = (TextView)findViewById(R.id.tv_relatorio_flex);
		tvQtdeFaturados = (TextView)findViewById(R.id.tv_relatorio_faturado_qtde);
		tvValorFaturados = (TextView)findViewById(R.id.tv_relatorio_faturado);
		lvRelatorio = (ListView)findViewById(R.id.lv_relatorio_lista);
		lvRelatorio.setAdapter(new QuatroColunas(this));
		btLegenda = (Button) findViewById(R.id.bt_relatorio_legenda);
		btVoltar = (Button) findViewById(R.id.bt_relatorio_voltar);
		//Recebendo dados do extra
		Bundle params = getIntent().getExtras();
		// The launching intent must carry a bundle, otherwise these calls throw a
		// NullPointerException.
		dtInicial = params.getString("dtInicial");
		dtFinal = params.getString("dtFinal");
		vbt = params.getString("vbt");
		tipoLista = params.getInt("tipoLista");
		statusPedido = params.getInt("statusPedido");
		vendedor = params.getInt("vendedor");
		tipoPedido  = params.getChar("tipoPedido");
		banco = params.getInt("banco");
		//Cliques
		btVoltar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		btLegenda.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupLegenda();				
			}
		});
		//Executando
		gerarRelatorio();
	}
	//Executa void padrão
	private void gerarRelatorio(){
		// The catch only covers failures while starting the task; errors inside doInBackground are
		// handled there.
		try{
			daRelatorio da = new daRelatorio();
			da.execute();
		}catch(Exception ex){
			Utilitarios.informaConfirma(this, "Erro ao gerar relatório. Motivo: " + ex.getMessage());
		}	
	}
	/**
	 * Rebuilt on every popup; each entry pairs a status code text with its description for the
	 * LinhaLegenda adapter.
	 */
	private void carregaLegenda(){
		itensLegenda = new ArrayList<ArrayList<Object>>();
		//Status
		ArrayList<Object> item = new ArrayList<Object>(); 
		item.add("1000");
		item.add("Pedido não exportado");
		itensLegenda.add(item);
		item = new ArrayList<Object>(); 
		item.add("2000");
		item.add("Pedido exportado para servidor");
		itensLegenda.add(item);
		item = new ArrayList<Object>(); 
		item.add("3000");
		item.add("Pedido recebido pela empresa");
		itensLegenda.add(item);
		item = new ArrayList<Object>(); 
		item.add("4000");
		item.add("Nota fiscal emitida (Faturado)");
		itensLegenda.add(item);
	}
	private void popupLegenda(){
		carregaLegenda();
		LinhaLegenda adapter = new LinhaLegenda(this, itensLegenda);		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Informações dos pedidos:");		
		// The click listener does nothing of its own; the dialog only informs.
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	/* Executa relatório e atualiza valores e formatos*/
	private class daRelatorio extends AsyncTask<String, Integer, String>{
		/**
		 * Accumulated across all headers in the background and read in onPostExecute, so each
		 * report needs a new task instance.
		 */
		double valorTotalComImposto = 0, valorTotalProdutos = 0, valorTotalFaturados = 0, valorTotalFlex=0;
		int totalPedidos = 0, totalFaturados = 0;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pD = ProgressDialog.show(ActRelatorio.this, "Gerando Relatório!","Aguarde..");
		}		
		@Override
		protected String doInBackground(String... params) {
			try{
				// Reset so that when the query finds nothing or fails, onPostExecute sees null and
				// shows an empty list.
				itensLista = null;
				//Formatenado datas
				dtInicial = formatSQL.format(format.parse(dtInicial));
				dtFinal = formatSQL.format(format.parse(dtFinal));
				//Acessando o BD
				BancoDados db = new BancoDados(ActRelatorio.this);
				SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
				SimpleDateFormat formatSQL = new SimpleDateFormat("yyyy/MM/dd");
				BancoDados.PedidoMestreCursor cCursor = null;
				BancoDados.ClientesCursor cliCursor = null;
				BancoDados.PedidoDetalheCursor pdCursor = null;
				try{
					// The clause starts with "and" because it is appended after the Ped_tipo
					// condition. statusPedido 1 and 2 test the exported flag, 3 selects
					// Ped_faturamento = -1 and 4 selects an invoice number above zero. Any other
					// value adds no status filter.
					String filtro = "and Ped_data >= '"+ dtInicial +"' and Ped_data <= '"+dtFinal+"'";
					//Filtrar por status
					if(statusPedido == 1){
						//Não exportados
						filtro += " and Ped_exportado = 'N'";
					}else if(statusPedido == 2){
						//Exportados
						filtro += " and Ped_exportado = 'S' ";
					}else if(statusPedido == 3){
						//Recebido
						filtro += " and Ped_faturamento = -1 ";
					}else if(statusPedido == 4){
						//Faturado
						filtro += " and Ped_faturamento > 0 ";
					}
					//Filtrando tipo de pedido
					if(tipoPedido != 'T'){
						// The tax type char is compared as a quoted text value.
						filtro +=" and Ped_imposto = '"+tipoPedido+"'";
					}
					//Por Vendedor
					if(vendedor != -1){
						filtro +=" and Ped_cd_vendedor = "+vendedor;
					}
					//Filtrando banco
					if(banco != -1){
						// The payment form code is appended as a bare number.
						filtro += " and Ped_forma = ";
						filtro += banco;
					}
					//montando select 
					cCursor = db.RetornarPedidoMestre(BancoDados.PedidoMestreCursor.OrdenarPor.Decrescente,
							" WHERE Ped_tipo = "+DatabaseUtils.sqlEscapeString(String.valueOf(vbt))+" "+ filtro); 
					// vbt is escaped as an SQL literal before use; headers come back in descending
					// order.
					cCursor.moveToFirst();
					if(cCursor.getCount() > 0){
						// Created only when at least one header matches; otherwise it stays null.
						itensLista = new ArrayList<ArrayList<Object>>();
						//Montando relatorio extraindo informações 
						//Cabeçalho
						for(int i=0; i < cCursor.getCount(); i++ ){
							// Every header adds to the totals; Ped_faturamento above zero is the
							// invoice number and counts the order as invoiced.
							cCursor.moveToPosition(i);
							//Acumula valor total
							valorTotalComImposto += cCursor.getValor();
							//Acumula total faturado
							valorTotalFaturados += cCursor.getValorFaturamento();
							//Valor Flex
							valorTotalFlex += cCursor.getValorFlex();
							//Incrementa quantidade de pedidos faturados
							if(cCursor.getFaturamento() > 0)
								totalFaturados++;
							//Incrementa total de pedidos
							totalPedidos++;
							// Header row layout: title, date, products and total, HTML
							// description, order number, exported flag, two "S" flags, invoice
							// number, then the mask name.
							ArrayList<Object> colunas = new ArrayList<Object>();
							//Extrai cliente
							cliCursor = db.RetornarClientes(BancoDados.ClientesCursor.OrdenarPor.Crescente, "WHERE Cli_cliente = "+cCursor.getCdCliente());
							// With a client found, the client name goes on a second line of the
							// title; without one, the title holds only type, number and tax type.
							if(cliCursor.getCount() > 0){
								cliCursor.moveToFirst();
								colunas.add("("+Utilitarios.selecionaVBT(cCursor.getTipo())+" - Nº "+cCursor.getNumero()+") - "+Utilitarios.selecionaTipo(cCursor.getImposto())+"\n"+cliCursor.getNome());
							}else{
								colunas.add("("+Utilitarios.selecionaVBT(cCursor.getTipo())+" - Nº "+cCursor.getNumero()+") - "+Utilitarios.selecionaTipo(cCursor.getImposto()));
							}
							// Closed on each pass; the finally block also closes the last
							// reference.
							cliCursor.close();
							//Data do pedido
							colunas.add("Data: "+format.format(new Date(formatSQL.parse(cCursor.getData()).getTime())));
							//Total do pedido
							colunas.add("Produtos: "+"R$ "+formatoValor.format(db.ValorTotalProdutos(cCursor.getNumero()))+"\n"+"Total: R$ "+formatoValor.format(cCursor.getValor()));
							//Descrição 
							String desc ="";
							//Verifica se existe banco e condição, caso tenha cadastrado aparece
							if(!"".equals(cCursor.getPagamento()) && !"".equals(cCursor.getPrazo())){
								// Payment and term appear only when both are non-empty; desc is
								// built as markup with font colours and <br/> breaks.
								desc += "<font color='#2980b9'>Banco: "+cCursor.getPagamento()+" / Condição: "+cCursor.getPrazo()+"</font>";
							}else{
								//Sem banco e condição cadastrados, com ou sem OBS
								if(cCursor.getObs() != null){
									desc += "Banco: Não encontrada / Condição: Não encontrada";
								}else{
									desc += "Banco: Não encontrada / Condição: Não encontrada";
								}
							}
							// Invoiced orders add the invoice number and its value.
							if(cCursor.getFaturamento() > 0){
								desc += "<br/>"+"<font color='#B14CCA'>Nota Fiscal Nº: "+cCursor.getFaturamento()+" no valor de R$ "+formatoValor.format(cCursor.getValorFaturamento())+"</font>";
							}
							//Inserindo transport
							if(cCursor.getTransportadora() != null && !cCursor.getTransportadora().trim().equalsIgnoreCase("")){
								desc += "<br/>"+"<font color='#B14CCA'>Transportadora: "+cCursor.getTransportadora()+"</font>";
							}
							//Verifica se foi inserido alguma observação caso tenha exibe na tela
							if(cCursor.getObs() != null && !cCursor.getObs().trim().equalsIgnoreCase("")){
								desc += "<br/>"+"<font color='#ff8a00'>Obs: "+cCursor.getObs()+"</font>";
							}
							//Verifica se o pedido gerou Flex
							if(cCursor.getValorFlex() != 0){
								// Non-zero flex is shown in green when positive and red when
								// negative.
								if(cCursor.getValorFlex() >= 0){
									desc += "<br/>Flex gerado: "+"<font color='#1ABC9C'>R$ "+formatoValor.format(cCursor.getValorFlex())+"</font>";
								}else{
									desc += "<br/>Flex gerado: "+"<font color='#FA5252'>R$ "+formatoValor.format(cCursor.getValorFlex())+"</font>";
								}
							}
							//Adicionando desc preenchida
							colunas.add(desc);
							//Inserindo o número do pedido 
							colunas.add(cCursor.getNumero());
							//Verificando se foi exportado = S ou N 
							colunas.add(cCursor.getExportado());
							//Verifica ser será colocado na coluna 
							colunas.add("S");
							//Verifica ser será colocado na coluna1
							colunas.add("S");
							//Verificando se foi faturado.  fat > 0 foi fatudado.
							colunas.add(cCursor.getFaturamento());
							//Verificando a mascara de exibição
							if(tipoLista == 1){
								// List type 1 adds product rows under each header and marks rows
								// "Detalhada".
								colunas.add("Detalhada");
							}else{
								colunas.add("Normal");
							}
							//Insere colunas na lista principal
							itensLista.add(colunas);
							//Montando itens do pedido (detalhe)
							pdCursor = db.RetornarPedidoDetalhe(BancoDados.PedidoDetalheCursor.OrdenarPor.Crescente, "WHERE Ped_numero = "+cCursor.getNumero() +" AND Ped_cd_vendedor = "+cCursor.getCdVendedor());
							// Items are matched by both order number and salesperson.
							pdCursor.moveToFirst();
							if(pdCursor.getCount() > 0){
								for(int u=0; u < pdCursor.getCount(); u++){
									pdCursor.moveToPosition(u);
									// Line total is price times quantity, for example 2.5 units at
									// 10.00 gives 25.00. It is added to the products total in
									// every list mode and excludes IPI, ST and discounts.
									Double total = pdCursor.getPreco() * pdCursor.getQuantidade();
									valorTotalProdutos += total;
									if(tipoLista == 1){
										// Product rows are built only in detailed mode and only
										// for items with a description.
										if(pdCursor.getDescricao() != null){
											//Inserindo dados SKU.									
											ArrayList<Object> colunasProdutos = new ArrayList<Object>();
											colunasProdutos.add(pdCursor.getDescricao());
											// Shows the colour in parentheses when present,
											// otherwise the unit.
											if(pdCursor.getCor() != null && !pdCursor.getCor().trim().equalsIgnoreCase("")){
												colunasProdutos.add("Qtde: "+formatoValor.format(pdCursor.getQuantidade())+" ("+pdCursor.getCor()+")");
											}else{
												colunasProdutos.add("Qtde: "+formatoValor.format(pdCursor.getQuantidade())+" ("+pdCursor.getUnidade()+")");
											}
											
											colunasProdutos.add("Unit: R$ "+formatoValor.format(pdCursor.getPreco()));
											colunasProdutos.add("IPI: R$ "+formatoValor.format(pdCursor.getIpi())+" ICMS ST: R$ "+formatoValor.format(pdCursor.getSt())+" Desconto: R$"+formatoValor.format(pdCursor.getVlDesconto())+"("+formatoValor.format(pdCursor.getPrDesconto())+"%)");
											colunasProdutos.add(pdCursor.getCdProduto());
											colunasProdutos.add("S");
											colunasProdutos.add(pdCursor.getAtivacao());
											//Indicar que é produto para não "clickar"
											colunasProdutos.add("N");
											//Caso seja produtos nao for destacar verde para inserir info de ativação.
											colunasProdutos.add("-2"); 
											//Tipo de mascara 
											colunasProdutos.add("Detalhada");
											//Adicionando na lista global
											itensLista.add(colunasProdutos);
										}
									}
								}
							}
							pdCursor.close();
						}
						cCursor.close();
					}
				}catch(Exception e){
					// Errors inside the query loop are only printed, so the rows and totals
					// gathered up to that point are still shown.
					e.printStackTrace();
				}finally{
					// Closes whichever cursors are still referenced, including after an error
					// midway.
					if(cCursor != null) cCursor.close();
					if(cliCursor != null) cliCursor.close();
					if(pdCursor != null) pdCursor.close();
				}
				//Fechando o banco 
				db.close();
				if(pD != null)pD.dismiss();
				db.close();
				return null;
			}catch(Exception e){
				// Failures outside the inner try, such as date parsing or opening the database,
				// post the dismissal to the UI thread and ignore any error from it.
				ActRelatorio.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try { pD.dismiss(); } catch (Exception e) { }
					}
				});
			}
			// The result is not used; onPostExecute reads the task fields and itensLista.
			return null;
		}		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);			
			//Total de pedidos + imposto 
			tvValorTotal.setText("R$ "+formatoValor.format(valorTotalComImposto));
			//Inserindo total de produtos
			tvValorProdutos.setText("R$ "+formatoValor.format(valorTotalProdutos));
			//media dos pedidos; se o total de pedidos ! for 0 e media mais de 0
			if(totalPedidos != 0 && valorTotalComImposto != 0){
				// Average order value, for example 3 orders totalling 900,00 give 300,00; with no
				// orders or a zero total, 0,00 is shown.
				tvMedia.setText("R$ "+formatoValor.format(valorTotalComImposto/totalPedidos));
			}else{
				tvMedia.setText("R$ 0,00" );
			}			
			//Valor faturado
			tvValorFaturados.setText("R$ "+formatoValor.format(valorTotalFaturados));
			//Valor gerado de flex 
			tvValorFlex.setText("R$ "+formatoValor.format(valorTotalFlex));
			//Quantidade Faturada
			tvQtdeFaturados.setText(totalFaturados+"");
			//exibe quantidade de pedidos 
			tvQtdePedidos.setText(totalPedidos+"");
			//insere lista na lista
			if(itensLista == null){
				// Replaced with an empty list so the adapter always receives a list.
				itensLista = new ArrayList<ArrayList<Object>>();
			}
			((QuatroColunas)lvRelatorio.getAdapter()).setDados(itensLista);			
			//Cancelando Dialog
			pD.dismiss();
		}
	}	
}
