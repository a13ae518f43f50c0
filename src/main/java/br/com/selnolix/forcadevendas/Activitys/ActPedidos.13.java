package br.com.selnolix.forcadevendas.Activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import br.com.selnolix.forcadevendas.Class.Produto;
import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.DAO.ProdutoDAO;
import br.com.selnolix.forcadevendas.Util.Utilitarios;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ActPedidos extends Activity{
	
	private static int chama = 0;
	private Spinner spTipo;
	private EditText etObs,etOrdemCompra,etPreco,etQtde,etPrecoImp,etCodigoCliente,etDesconto;
    private static int codPedido = 0;
	private Button btCondicao,btData,btNome,btBanco,btFinalizar,btSituacao,btCodPedido;
	private TextView tvPrecoFinal,tvPrecoImposto,tvPrecoSemImposto,tvProdutos,tvRI,tvRV;
    private AutoCompleteTextView acCodigoProduto,acDescricao;
    private EditText etCor;

    public static double descontoCliente = 0;
    public static int codPedidoProcurar = 0;
	public static String cpfCNPJ,situacaoFiscal,empresaSimples;
    private static int codigoCliente;
    private int codigoFilial;
    private int codigoBanco = 0;
    private int codigoCondicao = 0;
    private NumberFormat formatoValor = new DecimalFormat("####0.00");
    public static char avisaEstoque,calculaImposto;
    public static ArrayList<ArrayList<Object>> itensLista = null;
    String destinatario;
    
    /**
     * Fills the shared itensLista with rows of at least 16 columns, where index 4 is the product
     * code, index 1 the quantity as text and index 3 the origin flag. codigo -1 loads the whole
     * positive stock; any other value reloads that order's items. Always ends by resetting
     * codPedidoProcurar and refreshing the list.
     */
    private void carregarPedido(int codigo) {
    	double precoNormal,precoVenda, valorIPI, valorICMSST;
    	
        ArrayList<Object> dados;
		BancoDados b = new BancoDados(this);
		
		if(codigo == -1){
			// Stock is not loaded over a list that already has rows, which would add every product
			// a second time.
			if (itensLista != null && itensLista.size() > 0) {
				Utilitarios.informaConfirma(this, "Atenção, verifique se você já gerou fechamento de manifesto ou se existe algum item na sua lista de produtos!");
			}else{
				BancoDados.ProdutosCursor pc = b.RetornarProdutos(BancoDados.ProdutosCursor.OrdenarPor.Crescente," WHERE Pro_estoque > 0 ",  " ORDER BY Pro_descricao ");
				for (int i = 0; i < pc.getCount(); i++) {
					pc.moveToPosition(i);
					if (pc.getAtivacao().equalsIgnoreCase("S")) {
						dados = new ArrayList<Object>();
						precoVenda = pc.getPreco();
						Produto tributos = (new ProdutoDAO()).atualizaTributos(ActPedidos.this, pc.getProduto(), pc.getEstoque(), precoVenda, empresaSimples, calculaImposto, codigoCliente);
						valorIPI = 0;
						valorICMSST = 0;
						// For these rows IPI and ICMS ST go into precoNormal but columns 7, 9 and
						// 10 still show zero.
						precoNormal = tributos.getPrecoAtual() + tributos.getIpi() + tributos.getSt();
						dados.add(pc.getDescricao());	//0
						dados.add(formatoValor.format(pc.getEstoque()));	//1 - Qtd
						dados.add(formatoValor.format(precoNormal));	//2 - Preço + impostos
						dados.add("R");	//3
						dados.add(pc.getProduto());	//4 - código do produto
						dados.add(formatoValor.format(precoVenda));	//5 - Preço 
						// Divides by the stock, which the query keeps above zero.
						dados.add(formatoValor.format(precoNormal/pc.getEstoque()));	//6 - Preço Unit com Impostos
						dados.add("(IPI:R$"+formatoValor.format(valorIPI)+" ICMS ST:R$"+formatoValor.format(valorICMSST)+")"+"-"+0+"%");	//7 
						dados.add(formatoValor.format(0));	//8
						dados.add(formatoValor.format(valorIPI));	//9 - IPI
						dados.add(formatoValor.format(valorICMSST));	//10 - ST
						dados.add(formatoValor.format(pc.getEstoque() * pc.getPreco()));	//11 - Preço sem impostos
						
						// precoVenda is set from pc.getPreco() just above, so d3 is always 0 on
						// this path and column 12 is "0".
						double d3 = pc.getPreco() - precoVenda;
						if(d3 > 0){
							dados.add(formatoValor.format(d3));	//12 - Desconto
						}else{
							dados.add("0");
						}
						
						if(pc.getCombo() != null){
							dados.add(pc.getCombo());	//13
						}else{
							dados.add("N");	//13
						}
						
						dados.add(formatoValor.format(pc.getDesconto()));	//14
						// Column 15 holds the colour; stock rows have none.
						dados.add("");
						
						if (itensLista == null) {
							itensLista = new ArrayList<ArrayList<Object>>();
						}
						itensLista.add(dados);
					}
				}
				pc.close();
			}
		}else{
			BancoDados.PedidoDetalheCursor pdc = b.RetornarPedidoDetalhe(BancoDados.PedidoDetalheCursor.OrdenarPor.Crescente, "WHERE Ped_numero = "+codigo);
			for (int i = 0; i < pdc.getCount(); i++) {
				pdc.moveToPosition(i);
				BancoDados.ProdutosCursor pc = b.RetornarProdutos(BancoDados.ProdutosCursor.OrdenarPor.Crescente, "WHERE Pro_produto = "+pdc.getCdProduto());
				pc.moveToFirst();
				if (pc.getAtivacao().equalsIgnoreCase("S")) {
					dados = new ArrayList<Object>();
					precoVenda = verificaPrecoCli(pdc.getCdProduto(), pdc.getCor());
					double quantidade = pdc.getQuantidade();
					// With 'B', an order line asking for more than is in stock is cut down to the
					// stock. E.g. 10 ordered with 4 in stock loads 4; with 0 in stock the line is
					// dropped by the check below.
					if (avisaEstoque == 'B' && pc.getEstoque() - pdc.getQuantidade()<0) {
						quantidade = pc.getEstoque();
					}
					// Also keeps precoNormal/quantidade from dividing by zero.
					if (quantidade > 0) {
						Produto tributos = (new ProdutoDAO()).atualizaTributos(ActPedidos.this, pdc.getCdProduto(), quantidade, precoVenda, empresaSimples, calculaImposto, codigoCliente);
						valorIPI = tributos.getIpi();
						valorICMSST = tributos.getSt();
						// Column 2 is the line total with taxes, and column 6 is that total
						// divided by the quantity. E.g. 100.00 + 5.00 IPI + 3.00 ST = 108.00 over
						// 4 units gives 27.00.
						precoNormal = tributos.getPrecoAtual() + valorIPI + valorICMSST; 
						dados.add(pc.getDescricao());	//0
						dados.add(formatoValor.format(quantidade));	//1 - Qtd
						dados.add(formatoValor.format(precoNormal));	//2 - Preço + impostos
						dados.add("V");	//3
						dados.add(pdc.getCdProduto());	//4 - código do produto
						dados.add(formatoValor.format(precoVenda));	//5 - Preço 
						dados.add(formatoValor.format(precoNormal/quantidade));	//6 - Preço Unit com Impostos
						dados.add("(IPI:R$"+formatoValor.format(tributos.getIpi())+" ICMS ST:R$"+formatoValor.format(tributos.getSt())+")"+"-"+0+"%");	//7 
						dados.add(formatoValor.format(0));	//8
						dados.add(formatoValor.format(valorIPI));	//9 - IPI
						dados.add(formatoValor.format(tributos.getSt()));	//10 - ST
						dados.add(formatoValor.format(quantidade * precoVenda));	//11 - Preço sem impostos
						
						double d3 = pc.getPreco() - precoVenda;
						if(d3 > 0){
							dados.add(formatoValor.format(d3));	//12 - Desconto
						}else{
							dados.add("0");
						}
						
						if(pc.getCombo() != null){
							dados.add(pc.getCombo());	//13
						}else{
							dados.add("N");	//13
						}
						
						dados.add(formatoValor.format(pc.getDesconto()));	//14
						if(pdc.getCor() != null){
							System.out.println("Cor::"+pdc.getCor());
							dados.add(pdc.getCor());
						}else{
							dados.add("");
						}
						System.out.println("Cor zise::"+dados.size());
						
						if (itensLista == null) {
							itensLista = new ArrayList<ArrayList<Object>>();
						}
						itensLista.add(dados);
					}
				}
				pc.close();
			}
			pdc.close();
		}
		b.close();
		codPedidoProcurar = 0;
		atualizaLista();
	}
	
	private void verificaEstoque(){
		// Runs only while no order code is set. The button is re-enabled first and then turned off
		// at the first item over stock.
		if(itensLista != null && codPedido == 0){
			if (itensLista.size() > 0) {
				btFinalizar.setEnabled(true);
				BancoDados b = new BancoDados(this);
				for (int i = 0; i < itensLista.size(); i++) {
					// The check applies only to spinner position 3.
					if (spTipo.getSelectedItemPosition() == Integer.parseInt("3")) {
						BancoDados.ProdutosCursor pc = b.RetornarProdutos(BancoDados.ProdutosCursor.OrdenarPor.Crescente, "WHERE Pro_produto = "+itensLista.get(i).get(4));
						pc.moveToFirst();
						// Quantities are stored with DecimalFormat, which may use a comma
						// separator, so the comma is swapped for a point before parsing.
						if (Double.parseDouble(itensLista.get(i).get(1).toString().replace(',', '.')) > pc.getEstoque()) {
							Utilitarios.informaConfirma(this, "Atenção!\n" +
									"Produto ["+pc.getDescricao()+"] sem estoque. Venda Proibida");
							btFinalizar.setEnabled(false);
							pc.close();
							break;
						}
						pc.close();
					}
				}
				b.close();
			}
		}
	}
    	
	/**
	 * Carrega os dados do cliente informado
	 * @param cliente = código do cliente que será procurado na base de dados SQLITE
	 * @throws Exception
	 */
	private void carrega(int cliente) throws Exception {
		// After the first call, opens the type spinner again for each new client.
		if (chama>0) {
	    	spTipo.performClick();
		}
		
		BancoDados db = new BancoDados(this);
		BancoDados.ClientesCursor cc = db.RetornarClientes(BancoDados.ClientesCursor.OrdenarPor.Crescente, "WHERE Cli_cliente = " + cliente);
		cc.moveToFirst();
		BancoDados.FilialCursor fc = db.RetornarFilial(" WHERE Fil_codigo = 1");
		fc.moveToFirst();
		// With calculaImposto 'E' the Simples flag comes from branch 1; otherwise it comes from
		// the client.
		if (calculaImposto == 'E'){
			empresaSimples = fc.getSimples();
		}else{
			empresaSimples = cc.getSimples();
		}
		// The fields are read before cc.getCount() is checked, so the client must exist or these
		// reads fail on an empty cursor.
		situacaoFiscal = cc.getSimples();
		if (situacaoFiscal.equalsIgnoreCase("N")){
			situacaoFiscal = "";
		}
		codigoFilial = 1;
		alteraFilial();
		fc.close();
		destinatario = cc.getEmail();
		// Falls back to order number 1 when ProximoPedido throws.
		int numeroPedido = 1;
		try {
			numeroPedido = db.ProximoPedido();
		} catch (Exception e) {
		}
		if (cc.getCount() > 0) {
			// The client's bank and condition must be numeric text, or parseInt throws out of this
			// method.
			codigoBanco = Integer.parseInt(cc.getBanco());
			codigoCondicao = Integer.parseInt(cc.getCondicao());
			alteraCondicao();
			btBanco.setText(cc.getBanco() + "");
			etCodigoCliente.setText(cc.getCliente()+"");
			btCodPedido.setText(numeroPedido + "");
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			Date dataAtual = new Date();
			btData.setText(sdf.format(dataAtual) + "");
			btNome.setText(cc.getNome());
			descontoCliente = cc.getDesconto();
			if (descontoCliente != 0) {
				etDesconto.setText(descontoCliente+"");
			}else{
				etDesconto.setText("");
			}
			cpfCNPJ = cc.getCnpj();
			etObs.setText("");
			etOrdemCompra.setText("");
			btSituacao.setText("Selecionar situação");
			tvPrecoFinal.setText("R$ 0.00");
			tvPrecoImposto.setText("R$ 0.00");
			tvRI.setText("R$ 0.00");
			tvPrecoSemImposto.setText("R$ 0.00");
			tvProdutos.setText("R$ 0.00");
		    acCodigoProduto.setText("");
		    acDescricao.setText("");
			atualizaAdapters();
			etPrecoImp.setText("");
			etQtde.setText("");
			etPreco.setText("");
			etCor.setText("");
		} else {
			btBanco.setText("");
			etCodigoCliente.setText("");
			btCodPedido.setText("");
			btCondicao.setText("");
			btData.setText("");
			btNome.setText("");
			tvPrecoFinal.setText("R$ 0.00");
			tvRV.setText("R$ 0.00");
			tvRI.setText("R$ 0.00");
			tvPrecoImposto.setText("R$ 0.00");
			tvPrecoSemImposto.setText("R$ 0.00");
			tvProdutos.setText("R$ 0.00");
		    acCodigoProduto.setText("");
		    acDescricao.setText("");
			atualizaAdapters();
			etPrecoImp.setText("");
			etQtde.setText("");
			etPreco.setText("");
			etCor.setText("");
		}
		cc.close();
		// Called again after the client cursor is closed, so the condition label is redrawn in
		// both branches.
		alteraCondicao();
		db.close();
	}
	
	/**
	 * Despite its name, this only opens ActImpressao with the order number under the "codigo" key.
	 */
	private void enviaEmail(int numeroPedido) throws Exception {
		Intent i = new Intent(this,ActImpressao.class); 	
		Bundle b = new Bundle();
		b.putInt("codigo", numeroPedido);	
		i.putExtras(b);
		this.startActivity(i);
	}
	
}
