package br.com.selnolix.forcadevendas.Activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import br.com.selnolix.forcadevendas.Adapter.LinhaPedido;
import br.com.selnolix.forcadevendas.Class.Produto;
import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.DAO.BancoDados.PrecoClienteCursor;
import br.com.selnolix.forcadevendas.DAO.BancoDados.ProdutosCursor;
import br.com.selnolix.forcadevendas.DAO.BancoDados.ProdutosCursor.OrdenarPor;
import br.com.selnolix.forcadevendas.DAO.ProdutoDAO;
import br.com.selnolix.forcadevendas.R;
import br.com.selnolix.forcadevendas.Util.Utilitarios;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class ActPedidos extends Activity {
	
	public static ArrayList<ArrayList<Object>> itensLista;
	private NumberFormat formatoValor = new DecimalFormat("####0.00");
	private ListView lvPedido;

	private static int codigoCliente;
	public static int tabelaPreco;
	public static String empresaSimples;
	public static char calculaImposto;

	/**
	 * Reprices rows whose column 13 is "P", using promotion tiers chosen by how many other items
	 * are in the order. Returns true when at least one "P" row exists, even if none was repriced.
	 * Any exception is shown to the user and not rethrown.
	 */
	private boolean atualizaProdutoTop() {
		boolean retorno = false;
		try{
			((LinhaPedido) lvPedido.getAdapter()).setDados(itensLista);

			ArrayList<String> topQt = new ArrayList<String>();
			boolean existe=false;
			int contItem=0;
			for(int i=0;i<itensLista.size();i++){
				if(itensLista.get(i).get(13).toString().equalsIgnoreCase("P")){
					topQt.add(i+"");
					contItem=contItem+1;
					existe=true;
					retorno=true;
				}
			}

			if(existe){
				// The promo tiers for "P" items are driven by the count of rows that are not "P".
				// With 5 rows of which 2 are "P", totalPromo is 3.
				int totalPromo=itensLista.size()-contItem;
				BancoDados dados = new BancoDados(this);
				for(int i=0;i<topQt.size();i++)
				{
					// The product code from column 4 is concatenated straight into the WHERE
					// clause, so that column must hold a numeric code.
					ProdutosCursor cProduto = dados.RetornarProdutos(OrdenarPor.Crescente, "WHERE Pro_produto = "+itensLista.get(Integer.parseInt(topQt.get(i))).get(4));
					cProduto.moveToFirst();
					if(cProduto.getCount()>0){
						// Products with no first promo tier keep their existing row unchanged.
						if(cProduto.getPromo1()>0){

							//aplicando preço por cliente
							double precoAtual = cProduto.getPreco();
							PrecoClienteCursor cPrecoCliente = dados.RetornarPrecoCliente(PrecoClienteCursor.OrdenarPor.Crescente, "WHERE Pre_cd_produto = "+itensLista.get(Integer.parseInt(topQt.get(i))).get(4)+" AND Pre_cd_cliente = "+codigoCliente);
							cPrecoCliente.moveToFirst();
							if(cPrecoCliente.getCount()>0){
								precoAtual = cPrecoCliente.getPreco();
							}

							//aplicando preço da promocao
							if(cProduto.getPromo1()>0 && cProduto.getPromo1()<=totalPromo && (cProduto.getPromo2()>totalPromo||cProduto.getPromo2()==0)){
								precoAtual = cProduto.getPreco2();
							}
							else if(cProduto.getPromo2()>0 && cProduto.getPromo2()<=totalPromo && (cProduto.getPromo3()>totalPromo||cProduto.getPromo3()==0)){
								precoAtual = cProduto.getPreco3();
							}
							else if(cProduto.getPromo3()>0&&cProduto.getPromo3()<totalPromo){
								precoAtual = cProduto.getPreco4();
							}
							ArrayList<Object> linha = new ArrayList<Object>();

							double qt=formatoValor.parse(itensLista.get(Integer.parseInt(topQt.get(i))).get(1).toString()).doubleValue();

							Produto produto = new ProdutoDAO().atualizaTributos(this, Integer.parseInt(itensLista.get(Integer.parseInt(topQt.get(i))).get(4).toString()), qt, precoAtual, empresaSimples, calculaImposto, codigoCliente);
							double total = produto.getPrecoAtual() + produto.getIpi()+ produto.getSt();

							linha.add(itensLista.get(Integer.parseInt(topQt.get(i))).get(0));
							linha.add(formatoValor.format(qt));
							linha.add(formatoValor.format(total));
							linha.add(itensLista.get(Integer.parseInt(topQt.get(i))).get(3));
							linha.add(itensLista.get(Integer.parseInt(topQt.get(i))).get(4));
							linha.add(formatoValor.format(precoAtual));
							// The unit value including taxes. qt must be non-zero, or the division
							// yields Infinity or NaN in the display string.
							linha.add(formatoValor.format(total/qt));
							linha.add("(IPI:R$"+formatoValor.format(produto.getIpi())+" ICMS ST:R$"+formatoValor.format(produto.getSt())+")-"+formatoValor.format(0)+"% TBL: "+tabelaPreco);
							linha.add(formatoValor.format(0));
							linha.add(formatoValor.format(produto.getIpi()));
							linha.add(formatoValor.format(produto.getSt()));

							// The saving is measured against the client price when one exists,
							// otherwise against the catalogue price. A negative saving is shown as
							// "0".
							double diferenca=cProduto.getPreco()-precoAtual;
							PrecoClienteCursor cpc = dados.RetornarPrecoCliente(PrecoClienteCursor.OrdenarPor.Crescente, "WHERE Pre_cd_produto = "+itensLista.get(Integer.parseInt(topQt.get(i))).get(4)+" AND Pre_cd_cliente = "+codigoCliente);
							cpc.moveToFirst();
							if(cpc.getCount()>0){
								diferenca=cpc.getPreco()-precoAtual;
								linha.add(formatoValor.format(qt*cpc.getPreco()));
							}
							else{
								linha.add(formatoValor.format(qt*(cProduto.getPreco())));
							}
							cpc.close();

							if(diferenca>0){
								linha.add(formatoValor.format(diferenca));
							}
							else{
								linha.add("0");
							}
							if(cProduto.getCombo() != null)
								linha.add(cProduto.getCombo());
							else
								linha.add("N");

							linha.add(formatoValor.format(cProduto.getDesconto()));
							linha.add(itensLista.get(Integer.parseInt(topQt.get(i))).get(15)+"");

							// Swaps the row in place at the same index, so the positions stored in
							// topQt stay valid for the later iterations of this loop.
							itensLista.remove(Integer.parseInt(topQt.get(i)));
							itensLista.add(Integer.parseInt(topQt.get(i)), linha);
						}
						// The list is refreshed once for every "P" row found in the catalogue,
						// whether or not that row was repriced.
						atualizaLista();
					}
				}
			}
		}catch(Exception erro){
			Utilitarios.informa(this,""+erro);
		}
		return retorno;
	}



	/**
	 * Reprices grouped items ("C", "M", "D", "R") by tiers based on the group's total quantity. It
	 * always returns false. Errors are shown to the user and the loop stops at the failing row.
	 */
	private boolean atualizaProdutoGrupo() {
		try{
			((LinhaPedido) lvPedido.getAdapter()).setDados(itensLista);

			// Each group ("C", "M", "D", "R") is priced on the summed quantity of all its rows,
			// not on the single row's quantity. Example: two "M" rows of 3 and 4 give manta = 7
			// for both rows.
			double cera =0.0,manta=0.0,diversos=0.0,rollplus=0.0;
			for(int i=0;i<itensLista.size();i++){
				if(itensLista.get(i).get(13).toString().equalsIgnoreCase("C")){
					// Commas are swapped for dots before parsing. The later parse of the same
					// column at the qt line does no swap, so both strings must parse the same way
					// under formatoValor's locale.
					cera = cera+ formatoValor.parse(itensLista.get(i).get(1).toString().replace(',', '.')).doubleValue();
				}
				else if(itensLista.get(i).get(13).toString().equalsIgnoreCase("M")){
					manta=manta+ formatoValor.parse(itensLista.get(i).get(1).toString().replace(',', '.')).doubleValue();
				}
				else if(itensLista.get(i).get(13).toString().equalsIgnoreCase("D")){
					diversos=diversos+formatoValor.parse(itensLista.get(i).get(1).toString().replace(',', '.')).doubleValue();
				}
				else if(itensLista.get(i).get(13).toString().equalsIgnoreCase("R")){
					rollplus=rollplus+formatoValor.parse(itensLista.get(i).get(1).toString().replace(',', '.')).doubleValue();
				}
			}

			for(int i=0;i<itensLista.size();i++){
				if(itensLista.get(i).get(13).toString().equalsIgnoreCase("R")||itensLista.get(i).get(13).toString().equalsIgnoreCase("D")||itensLista.get(i).get(13).toString().equalsIgnoreCase("C")||itensLista.get(i).get(13).toString().equalsIgnoreCase("M")){

					// A new database helper is created for each matching row.
					BancoDados dados = new BancoDados(this);
					ProdutosCursor cProduto = dados.RetornarProdutos(OrdenarPor.Crescente, "WHERE Pro_produto = "+itensLista.get(i).get(4));
					cProduto.moveToFirst();

					if(cProduto.getCount()>0){
						if(cProduto.getPromo1()>0){
							//aplicando preço por cliente
							double precoAtual = cProduto.getPreco();
							PrecoClienteCursor cPrecoCliente = dados.RetornarPrecoCliente(PrecoClienteCursor.OrdenarPor.Crescente, "WHERE Pre_cd_produto = "+itensLista.get(i).get(4)+" AND Pre_cd_cliente = "+codigoCliente);
							cPrecoCliente.moveToFirst();
							if(cPrecoCliente.getCount()>0){
								precoAtual = cPrecoCliente.getPreco();
							}

							//aplicando preço da promocao
							if(itensLista.get(i).get(13).toString().equalsIgnoreCase("M")){
								if(cProduto.getPromo1()>0 && cProduto.getPromo1()<=manta && (cProduto.getPromo2()>manta||cProduto.getPromo2()==0)){
									precoAtual = cProduto.getPreco2();
								}
								else if(cProduto.getPromo2()>0 && cProduto.getPromo2()<=manta && (cProduto.getPromo3()>manta||cProduto.getPromo3()==0)){
									precoAtual = cProduto.getPreco3();
								}
								else if(cProduto.getPromo3()>0&&cProduto.getPromo3()<=manta){
									precoAtual = cProduto.getPreco4();
								}
							}
							else if(itensLista.get(i).get(13).toString().equalsIgnoreCase("C")){
								if(cProduto.getPromo1()>0 && cProduto.getPromo1()<=cera && (cProduto.getPromo2()>cera||cProduto.getPromo2()==0)){
									precoAtual = cProduto.getPreco2();
								}
								else if(cProduto.getPromo2()>0 && cProduto.getPromo2()<=cera && (cProduto.getPromo3()>cera||cProduto.getPromo3()==0)){
									precoAtual = cProduto.getPreco3();
								}
								else if(cProduto.getPromo3()>0&&cProduto.getPromo3()<=cera){
									precoAtual = cProduto.getPreco4();
								}
							}
							else if(itensLista.get(i).get(13).toString().equalsIgnoreCase("D")){
								if(cProduto.getPromo1()>0 && cProduto.getPromo1()<=diversos && (cProduto.getPromo2()>diversos||cProduto.getPromo2()==0)){
									precoAtual = cProduto.getPreco2();
								}
								else if(cProduto.getPromo2()>0 && cProduto.getPromo2()<=diversos && (cProduto.getPromo3()>diversos||cProduto.getPromo3()==0)){
									precoAtual = cProduto.getPreco3();
								}
								else if(cProduto.getPromo3()>0&&cProduto.getPromo3()<=diversos){
									precoAtual = cProduto.getPreco4();
								}
							}
							else if(itensLista.get(i).get(13).toString().equalsIgnoreCase("R")){
								if(cProduto.getPromo1()>0 && cProduto.getPromo1()<=rollplus && (cProduto.getPromo2()>rollplus||cProduto.getPromo2()==0)){
									precoAtual = cProduto.getPreco2();
								}
								else if(cProduto.getPromo2()>0 && cProduto.getPromo2()<=rollplus && (cProduto.getPromo3()>rollplus||cProduto.getPromo3()==0)){
									precoAtual = cProduto.getPreco3();
								}
								else if(cProduto.getPromo3()>0&&cProduto.getPromo3()<=rollplus){
									precoAtual = cProduto.getPreco4();
								}
							}

							// Table 4 adds 0.387% on top of the tier price. Example: 100.00
							// becomes 100.387, which is shown as 100.39.
							if(tabelaPreco==4)
								precoAtual=precoAtual+((precoAtual)*0.00387);
							ArrayList<Object> linha = new ArrayList<Object>();

							double qt=formatoValor.parse(itensLista.get(i).get(1).toString()).doubleValue();
							ProdutoDAO produtoDAO = new ProdutoDAO();
							Produto produto = produtoDAO.atualizaTributos(this, Integer.parseInt(itensLista.get(i).get(4).toString()), qt, precoAtual, empresaSimples, calculaImposto, codigoCliente);
							double total = produto.getPrecoAtual() + produto.getIpi()+produto.getSt();
							linha.add(itensLista.get(i).get(0));
							linha.add(formatoValor.format(qt));
							linha.add(formatoValor.format(total));
							linha.add(itensLista.get(i).get(3));
							linha.add(itensLista.get(i).get(4));
							linha.add(formatoValor.format(precoAtual));
							linha.add(formatoValor.format(total/qt));
							linha.add("(IPI:R$"+formatoValor.format(produto.getIpi())+" ICMS ST:R$"+formatoValor.format(produto.getSt())+")-"+formatoValor.format(0)+"% TBL: "+tabelaPreco);
							linha.add(formatoValor.format(0));
							// St is added before Ipi here, the reverse of the order used in
							// atualizaProdutoTop. Consumers read these columns by position.
							linha.add( formatoValor.format(produto.getSt()));
							linha.add( formatoValor.format(produto.getIpi()));

							double diferenca=cProduto.getPreco()-precoAtual;
							PrecoClienteCursor cpc = dados.RetornarPrecoCliente(PrecoClienteCursor.OrdenarPor.Crescente, "WHERE Pre_cd_produto = "+itensLista.get(i).get(4)+" AND Pre_cd_cliente = "+codigoCliente);
							cpc.moveToFirst();
							if(cpc.getCount()>0){
								diferenca=cpc.getPreco()-precoAtual;
								linha.add(formatoValor.format(qt*cpc.getPreco()));
							}
							else{
								linha.add(formatoValor.format(qt*(cProduto.getPreco())));
							}
							cpc.close();

							if(diferenca>0){
								linha.add(formatoValor.format(diferenca));
							}
							else{
								linha.add("0");
							}
							if(cProduto.getCombo() != null)
								linha.add(cProduto.getCombo());
							else
								linha.add("N");

							linha.add(formatoValor.format(cProduto.getDesconto()));
							linha.add(itensLista.get(i).get(15).toString());

							// The row is replaced at the same index, so the loop counter stays
							// aligned with the list.
							itensLista.remove(i);
							itensLista.add(i, linha);
							atualizaLista();
						}
					}
					atualizaLista();
				}
			}
		}catch(Exception erro){
			Utilitarios.informa(this,""+erro);
		}

		return false;
	}

    /**
     * Shows the volume-discount prompt. The message text itself decides what "Sim" and "Não" do.
     */
    private void menuProdutoEscalonado(final String msg) {
        View viewMsg = LayoutInflater.from(this).inflate(R.layout.activity_informa, null);
        AlertDialog.Builder msgBox = new AlertDialog.Builder(this);

        msgBox.setTitle("DESCONTO POR VOLUME ESCALONADO");
        msgBox.setView(viewMsg);
        TextView texto = (TextView) viewMsg.findViewById(R.id.tv_informa_text);
        texto.setText(msg);

        msgBox.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // indexOf > 0 means the phrase must appear after the first character. A
                    // message that starts with the phrase is treated the same as one that does not
                    // contain it.
                    if (msg.indexOf("Incluir o item sem promoção?") > 0) {
                        incluir(true);
                    } else {
                       // The escalated pricing must be applied before the item is included, so
                       // that the inclusion uses the updated prices.
                       atualizaProdutoEscalonado();
                       incluir(true);
                    }
                } catch (Exception e) {
                }
            }
        });
        msgBox.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // "Não" includes the item without promotion only for the escalated-offer
                    // message. For the "without promotion?" question it does nothing.
                    if (msg.indexOf("Incluir o item sem promoção?") <= 0) {
                        incluir(false);
                    }
                } catch (Exception e) {
                }
            }
        });
        msgBox.show();
    }
}
