package br.com.selnolix.forcadevendas.Activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import br.com.selnolix.forcadevendas.Adapter.LinhaPedido;
import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.Util.Utilitarios;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class ActPedidos extends Activity {

	public static ArrayList<ArrayList<Object>> itensLista;

	/*
	 * Recursos Graficos comuns a todos os menus
	 */

	private Button btDescontoPercentual;
	private Button btDescontoValor;
	private Button btFinalizar;
	private ListView lvPedido;

	private TextView tvDescontoGeral;
	private TextView tvDescontoProduto;
	private TextView tvItens;

	private TextView tvProdutos;
	private TextView tvPrecoSemImposto;
	private TextView tvPrecoImposto;
	private TextView tvPrecoFinal;

	private TextView tvRI;
	private TextView tvRB;
	private TextView tvRM;
	private TextView tvRT;
	private TextView tvRO;
	private TextView tvRQtde;
	private TextView tvRF;

	private TextView tvRV;

	boolean alteraPreco = false;

	/*
	 * Valores Calculados em memoria
	 */
	private double valorFinal = 0.00;
	private double valorTroca = 0.00;
	private double valorBoni = 0.00;
	private double valorManifesto = 0.00;
	private double valorOrca = 0.00;
	private double valorItens = 0.00; // quantidade
	private double valorSemImposto = 0.00;
	private double valorSemDesconto = 0.00;
	private double valorDescontoProduto = 0.00;
	private double valorDescontoGeral = 0.00;
	private double valorFlex = 0.00;
	private double flexTroca = 0;
	private double flexBonificacao = 0;
	private double flexDesconto = 0;
	private NumberFormat formatoValor = new DecimalFormat("####0.00");

	String conSaldoFlex;

	/**
	 * Adapter refresh errors are ignored, e.g. when the list has no LinhaPedido adapter yet.
	 */
	private void atualizaAdapters() {
		try {

			((LinhaPedido) lvPedido.getAdapter()).notificar();

		} catch (Exception tet) {
		}

	}

	private void atualizaLista() {
		/*
		 * Inicia os calculos
		 */
		valorFinal = 0.00;
		valorBoni = 0.00;
		valorTroca = 0.00;
		valorManifesto = 0.00;
		valorItens = 0;
		valorOrca = 0.00;
		valorDescontoProduto = 0.00;
		valorDescontoGeral = 0.00;
		valorSemImposto = 0;
		valorSemDesconto = 0.00;
		valorFlex = 0.00;

		// Any parse or cast failure stops the rest of the update. Labels not yet set keep their
		// old text and the error is shown to the user.
		try {

			((LinhaPedido) lvPedido.getAdapter()).setDados(itensLista);

			/*
			 * Usado nos calculos
			 */

			for (int x = 0; x < itensLista.size(); x++) {
				if (itensLista.get(x).get(3).toString()
						.equalsIgnoreCase("V")) {

					// Only "V" (sale) rows feed the list-price, net and flex totals; column 11 is
					// summed here as the undiscounted total for the row.
					valorSemDesconto += formatoValor.parse(itensLista.get(x).get(11).toString()).doubleValue();

					valorFinal += formatoValor.parse(itensLista.get(x).get(2).toString()).doubleValue();

					valorSemImposto = valorSemImposto
							+ (formatoValor.parse(itensLista.get(x).get(5).toString()).doubleValue() * formatoValor.parse(itensLista
							.get(x).get(1).toString().replace(',', '.')).doubleValue());
				} else if (itensLista.get(x).get(3).toString().equalsIgnoreCase("B")) {
					valorBoni += formatoValor.parse(itensLista.get(x).get(2).toString()).doubleValue();
				} else if (itensLista.get(x).get(3).toString().equalsIgnoreCase("T")) {
					valorTroca += formatoValor.parse(itensLista.get(x).get(2).toString()).doubleValue();
				} else if (itensLista.get(x).get(3).toString().equalsIgnoreCase("R")) {
					valorManifesto += formatoValor.parse(itensLista.get(x).get(2).toString()).doubleValue();
				} else if (itensLista.get(x).get(3).toString().equalsIgnoreCase("O")) {
					valorOrca += formatoValor.parse(itensLista.get(x).get(2).toString()).doubleValue();

					/*
					 * Orcamento faz parte do valor do pedido
					 */

					valorFinal += formatoValor.parse(itensLista.get(x).get(2).toString()).doubleValue();

				}
				// Quantity is summed for every row type, bonus and trade included, and without the
				// comma-to-dot replacement used above.
				valorItens += formatoValor.parse(itensLista.get(x).get(1).toString()).doubleValue();

				/*
				 * Saldo flex gerado pelos itens de venda
				 */
				if (itensLista.get(x).get(3).toString().equalsIgnoreCase("V")) {

					// Flex per sale row is unit price times quantity minus the undiscounted total.
					// Example: 10.00 x 3 = 30.00 against 33.00 gives -3.00.
					valorFlex += (formatoValor.parse(itensLista.get(x).get(5).toString()).doubleValue() * formatoValor.parse(itensLista
							.get(x).get(1).toString().replace(',', '.')).doubleValue()) - formatoValor.parse(itensLista.get(x).get(11).toString()).doubleValue();

				}

			}

			System.out.println("Saldo flex desconto em promoção:" + valorFlex);

			// Product discount is the undiscounted total minus what unit price times quantity
			// gives for sale rows. If net is higher, the negative result is clamped to zero, so a
			// surcharge never counts as discount.
			valorDescontoProduto = valorSemDesconto - valorSemImposto;

			if (valorDescontoProduto < 0) {
				valorDescontoProduto = 0;
			}

			/*
			 * Saldo flex
			 */
			if (conSaldoFlex.equalsIgnoreCase("S")) {

				if ((flexTroca - valorTroca) < 0) {
					Utilitarios.informaConfirma(
							ActPedidos.this,
							"Atenção!"
									+ "\nSeu limite para 'Trocas' foi atingido! Pedido bloqueado.",
							"Saldo Flex");
					btFinalizar.setEnabled(false);
				} else if ((flexBonificacao - valorBoni) < 0) {
					Utilitarios.informaConfirma(
							ActPedidos.this,
							"Atenção!"
									+ "\nSeu limite para 'Bonificação' foi atingido! Pedido bloqueado.",
							"Saldo Flex");
					btFinalizar.setEnabled(false);
				} else if (((flexDesconto - valorDescontoProduto) < 0) && (valorFlex==0) && (itensLista.size()>0)) {
					Utilitarios.informaConfirma(
							ActPedidos.this,
							"Atenção!"
									+ "\nSeu limite para 'Desconto' foi atingido! Pedido bloqueado.",
							"Saldo Flex");
					btFinalizar.setEnabled(false);
				} else {
					btFinalizar.setEnabled(true);
				}
			}

			// Installments are recalculated from valorFinal before the general discount is
			// subtracted below.
			atualizaParcela(valorFinal);
			tvPrecoSemImposto.setText("R$ "
					+ formatoValor.format(valorSemImposto));
			tvProdutos.setText("R$ " + formatoValor.format(valorSemImposto));
			tvPrecoImposto.setText("R$ "
					+ formatoValor.format((valorFinal - valorSemImposto)));

			tvRI.setText("R$ " + formatoValor.format((valorFinal - valorSemImposto)));
			tvRB.setText("R$ " + formatoValor.format(valorBoni));
			tvRM.setText("R$ " + formatoValor.format(valorManifesto));
			tvRT.setText("R$ " + formatoValor.format(valorTroca));
			tvRO.setText("R$ " + formatoValor.format(valorOrca));

			tvRQtde.setText(""+formatoValor.format(valorItens));

			tvRF.setText("R$ " + formatoValor.format(valorFlex));

			/*
			 * Mostra os descontos gerais
			 */

			if ((!btDescontoPercentual.getText().toString().trim()
					.equals(""))
					&& (Double.parseDouble("0"
					+ btDescontoPercentual.getText().toString()
					.replace(".", "").replace(",", ".")) > 0)) {
				valorDescontoGeral = (valorSemImposto * (Double
						.parseDouble(btDescontoPercentual.getText()
								.toString().replace(",", ".")) / 100));
				// Percent discount is taken from the net total of sale rows, not from valorFinal.
				// Example: 5% on 200.00 net removes 10.00 even when budget rows also add to
				// valorFinal.
				valorFinal -= valorDescontoGeral;

			} else if ((!btDescontoValor.getText().toString().trim()
					.equals(""))
					&& (Double.parseDouble(btDescontoValor.getText()
					.toString().replace(".", "").replace(",", ".")) > 0)) {
				valorDescontoGeral = Double.parseDouble(btDescontoValor
						.getText().toString().replace(",", "."));
				valorFinal -= Double.parseDouble(btDescontoValor.getText()
						.toString().replace(",", "."));
			}

			tvPrecoFinal.setText("R$ " + formatoValor.format(valorFinal));

			tvRV.setText("R$ " + formatoValor.format(valorFinal));
			tvDescontoProduto.setText("R$ "
					+ formatoValor.format(valorDescontoProduto));
			tvDescontoGeral.setText("R$ " + formatoValor.format((valorDescontoGeral)));
			// When prices can be changed, this label shows the total discount; otherwise it shows
			// the item quantity.
			if (alteraPreco) {
				tvItens.setText(""
						+ formatoValor.format((valorDescontoGeral + valorDescontoProduto)));
			} else {
				tvItens.setText(formatoValor.format(valorItens));
			}

		} catch (Exception afr) {
			Utilitarios.informa(ActPedidos.this, "" + afr);
		}

	}

	/**
	 * "Não" finishes the order without adjusting prices; "Sim" adjusts them first.
	 */
	private void menuProdutoTop(String mensagem) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("Existe itens com PROMO MIX");

		builder.setMessage(mensagem);

		builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// If the price adjustment throws, finalizar is skipped and the dialog closes
				// silently.
				try {
					// Ajusta o preço no proprio pedido
					atualizaProdutoTop();

					finalizar();

				} catch (Exception abc) {

				}
			}
		});

		builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {

				finalizar();

			}

		});

		builder.show();

	}

	/**
	 * Returns the promotion listing followed by the tier message, or "" when no row has "P" in
	 * column 13, the product has no PROMO1, or an error occurs.
	 */
	private String verificaProdutoTop() {

		String retorno1 = "", retorno2 = "";
		try {
			// verifica se existe produto top!
			((LinhaPedido) lvPedido.getAdapter()).setDados(itensLista);

			boolean achouTop = false;
			int x = 0;
			int qtdeProdutoTop = 0;
			int posicaoProduto = 0;
			for (x = 0; x < itensLista.size(); x++) {

				if (itensLista.get(x).get(13).toString()
						.equalsIgnoreCase("P")) {
					achouTop = true;
					posicaoProduto = x;
					qtdeProdutoTop++;
				}

			}

			if (achouTop) {

				String mensagem = "";
				int selecionados = 0;
				// quantidade de itens que nao sao o produto top
				selecionados = x - qtdeProdutoTop;

				BancoDados bd = new BancoDados(ActPedidos.this);
				// Only the last "P" row found is looked up. Its code from column 4 is concatenated
				// into the WHERE clause as-is.
				BancoDados.ProdutosCursor produto = bd.RetornarProdutos(
						BancoDados.ProdutosCursor.OrdenarPor.Crescente,
						"WHERE Pro_produto = "
								+ itensLista.get(posicaoProduto).get(4));
				produto.moveToFirst();

				if ((produto.getCount() > 0) && (produto.getPromo1() > 0)) {

					// preenche promocoes
					retorno2 = produto.getDescricao() + "\n";
					retorno2 += "PROMO1 - A PARTIR DE "
							+ produto.getPromo1() + " ITENS VALOR DE R$ "
							+ formatoValor.format(produto.getPreco2());

					retorno2 += "\n-----------------------";

					if (produto.getPromo2() > 0) {
						retorno2 += "\nPROMO2 - A PARTIR DE "
								+ produto.getPromo2() + " ITENS VALOR DE R$ "
								+ formatoValor.format(produto.getPreco3());

						retorno2 += "\n-----------------------";
					}
					if (produto.getPromo3() > 0) {
						retorno2 += "\nPROMO3 - A PARTIR DE "
								+ produto.getPromo3() + " ITENS VALOR DE R$ "
								+ formatoValor.format(produto.getPreco4());

						retorno2 += "\n-----------------------";
					}

					// Tiers are checked from lowest to highest. A tier matches when the count
					// reaches its threshold and the next tier is either unset (0) or still above
					// the count. Example: PROMO1=5, PROMO2=10 with 7 items selects PROMO1.
					if ((selecionados >= produto.getPromo1())
							&& ((produto.getPromo2() > selecionados) || produto.getPromo2() ==0)) {
						mensagem += "\nSELECIONADO:\n" + selecionados
								+ " ITENS [PROMO1] R$ "
								+ formatoValor.format(produto.getPreco2());
						mensagem += "\nFINALIZAR O PEDIDO?";
					} else if ((produto.getPromo2() > 0)
							&& (produto.getPromo2() <= selecionados)
							&& ((produto.getPromo3() > selecionados) || produto.getPromo3() ==0)) {
						mensagem += "\nSELECIONADO:\n" + selecionados
								+ " ITENS [PROMO2] R$ "
								+ formatoValor.format(produto.getPreco3());
						mensagem += "\nFINALIZAR O PEDIDO?";
					} else if ((produto.getPromo3() > 0)
							&& (produto.getPromo3() <= selecionados)) {
						mensagem += "\nSELECIONADO:\n" + selecionados
								+ " ITENS - [PROMO3] R$ "
								+ formatoValor.format(produto.getPreco4());
						mensagem += "\nFINALIZAR O PEDIDO COM PROMOÇÃO?";
					}

					// An empty message means the count is below PROMO1, so the dialog offers
					// finishing at normal price.
					if (mensagem.equalsIgnoreCase("")) {
						mensagem += "\n***SEM PROMO MIX***\n";
						mensagem += " Escolha mais itens para liberar desconto no produto: "
								+ produto.getDescricao();
						mensagem += "\nFINALIZAR O PEDIDO SEM PROMOÇÃO?";
					}

					retorno1 = mensagem;
				}
			}

		} catch (Exception e) {
			Utilitarios.informa(ActPedidos.this, "" + e);
			return "";
		}
		return retorno2 + retorno1;

	}

	/**
	 * Same flow as menuProdutoTop, but the price adjustment uses atualizaProdutoGrupo.
	 */
	private void menuProdutoGrupo(String mensagem) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("Existe itens com PROMOÇÃO");

		builder.setMessage(mensagem);

		builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				try {
					// Ajusta o preço no proprio pedido
					atualizaProdutoGrupo();

					finalizar();
				} catch (Exception abc) {

				}
			}
		});

		builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {

				finalizar();

			}

		});

		builder.show();
	}

}
