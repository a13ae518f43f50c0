/*
 * Shows a customer's earlier orders, each followed by its item lines, in a four-column list so the
 * user can reuse a whole order or a single product in a sale. The caller first sets the static
 * client code and CPF/CNPJ. onCreate wires the views, then carrega queries BancoDados and fills
 * itensLista, which the adapter and the click dialogs share by row index. A choice goes back by
 * writing ActPedidos.codPedidoProcurar or codItemProcurar and closing the screen. The button path
 * checks the master record's remessa and, after two confirmations, sets codPedidoProcurar to -1
 * before closing.
 */
package br.com.selnolix.forcadevendas.Activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import br.com.selnolix.forcadevendas.Adapter.QuatroColunas;
import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.R;
import br.com.selnolix.forcadevendas.Util.Utilitarios;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ActSugerePedido extends Activity {

	private ListView lv_pedidos;
	private Button bt_gerar;

	/**
	 * One entry per list row, ten values each. Order headers hold display text at 0 to 3, the
	 * order number at 4 and "S" at 7. Item rows hold the product code at 4, the activation flag at
	 * 6 and "N" at 7. menu relies on these positions.
	 */
	private ArrayList<ArrayList<Object>> itensLista;
	private NumberFormat formatoValor = new DecimalFormat("#,##0.00");

	/**
	 * Static so the caller can set them before the activity starts; they keep their last values
	 * for every later instance until set again.
	 */
	private static int codigoCliente;
	private static String cpfCNPJ;

	public static void setCodigo(int codigoCliente) {
		ActSugerePedido.codigoCliente = codigoCliente;
	}

	public static void setCpfCNPJ(String cpfCNPJ) {
		ActSugerePedido.cpfCNPJ = cpfCNPJ;
	}

	private void carregaComponentes() {
		lv_pedidos = findViewById(R.id.lv_sugerir_pedidos);
		// The adapter starts empty; carrega hands it the rows through setDados once they are
		// built.
		lv_pedidos.setAdapter(new QuatroColunas(this));

		bt_gerar = findViewById(R.id.bt_sugerir_gerar_fechamento);
		bt_gerar.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				try {
					carregaManifesto();
				} catch (Exception erro) {
					Utilitarios.informa(getApplicationContext(),	"Erro ao fechar janela.");
				}
			}
		});

		// The clicked position indexes itensLista directly, so adapter rows must stay in the same
		// order as the list.
		lv_pedidos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View v, int posicao,
										long id) {
				try {
					menu(posicao);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sugerir);
		// Must run before carrega, which casts the list's adapter to QuatroColunas to pass the
		// rows.
		carregaComponentes();

		try {
			carrega(codigoCliente, cpfCNPJ);
		} catch (Exception erro) {
			Utilitarios.informa(getApplicationContext(),	"Erro ao carregar pedido.");
		}
	}

	private void carregaManifesto() {
		BancoDados dados = new BancoDados(this);

		// Only the first master row is read; a blank remessa blocks the closing flow and shows a
		// message instead of the dialogs.
		BancoDados.MestreCursor cursor = dados.RetornarMestre(BancoDados.MestreCursor.OrdenarPor.Crescente, "");
		try {
		cursor.moveToFirst();

		if(!cursor.getRemessa().trim().equalsIgnoreCase("")){
			menu1();
		} else
			Utilitarios.informaConfirma(this, "Numero de manifesto não informado! Não permitido esta operação.");
		} finally {
			// The finally block closes the cursor and the database whether menu1 ran or something
			// threw.
			cursor.close();
			dados.close();
		}
	}



	private void carrega(int codigoCliente, String cpf) {
		BancoDados dados = new BancoDados(this);

		SimpleDateFormat formato1 = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat formato2 = new SimpleDateFormat("yyyy/MM/dd");

		// Escape single quotes so the CPF/CNPJ cannot break out of the SQL literal
		String cpfSql = cpf == null ? null : cpf.replace("'", "''");

		try {

			// AND binds tighter than OR, so the Ped_tipo <> 'R' test limits only the last group,
			// and the loop below drops type R rows again. Rows match by a positive client code, or
			// by CPF/CNPJ for both negative and positive codes.
			BancoDados.PedidoMestreCursor cursor = dados.RetornarPedidoMestre(BancoDados.PedidoMestreCursor.OrdenarPor.Decrescente, " WHERE (Ped_cd_cliente = "+codigoCliente+" and Ped_cd_cliente > 0) or (Ped_cd_cliente < 0 and Ped_cpf_cnpj = '"+cpfSql+"') or (Ped_cd_cliente > 0 and Ped_cpf_cnpj = '"+cpfSql+"') and Ped_tipo <> 'R'");
			cursor.moveToFirst();

			if (cursor.getCount() > 0) {

				itensLista = new ArrayList<ArrayList<Object>>();

				for (int x = 0; x < cursor.getCount(); x++) {

					cursor.moveToPosition(x);

					// x counts cursor rows, skipped type R ones included, so at most 20 rows are
					// examined. On the 21st the user is warned and the loop stops, keeping the
					// rows already built.
					if (x >= 20) {

						Utilitarios.informa(this, "Cliente com mais de 20 pedidos. Qtde máxima para carregamento foi ultrapassada!");
						break;

					} else {
						if (!cursor.getTipo().equalsIgnoreCase("R")) {

							ArrayList<Object> itemDados = new ArrayList<Object>();
							itemDados.add("("	+ Utilitarios.selecionaVBT(cursor.getTipo()) + " - Nº "
									+ cursor.getNumero() + ") - "
									+ Utilitarios.selecionaTipo(cursor.getImposto()));
							// The stored date is yyyy/MM/dd and is shown as dd/MM/yyyy, so
							// 2023/05/17 becomes 17/05/2023. A parse failure jumps to the outer
							// catch, which drops the whole list and shows an error.
							itemDados.add("Data: "
									+ formato1.format(new Date(formato2.parse(
									cursor.getData()).getTime())));

							itemDados.add("Produtos: R$ "
									+ formatoValor.format(dados
									.ValorTotalProdutos(cursor.getNumero()))
									+ "\nTotal: R$ "
									+ formatoValor.format(cursor.getValor()));

							// Extra lines appended to the bank and obs text: the invoice number
							// and value only when faturamento is positive, the carrier only when
							// non-blank. For example, faturamento 0 with a blank carrier adds
							// nothing.
							String FaturamentoinfNF = "";
							if (cursor.getFaturamento() > 0)
								FaturamentoinfNF = "\nNota Fiscal Nº: "
										+ cursor.getFaturamento()
										+ " no valor de R$ "
										+ formatoValor.format(cursor
										.getValorFaturamento());

							if (cursor.getTransportadora() != null && !cursor.getTransportadora().trim().equalsIgnoreCase("")){
								FaturamentoinfNF = FaturamentoinfNF + "\nTransportadora: "+cursor.getTransportadora();
							}

							// If either payment or term is null, both are shown as "Não
							// encontrada".
							if (cursor.getPagamento() != null
									&& cursor.getPrazo() != null) {
								itemDados.add("Banco: "
										+ cursor.getPagamento()
										+ " / Condição: " + cursor.getPrazo()
										+ " \nObs: " + cursor.getObs()
										+ FaturamentoinfNF);
							} else {
								itemDados.add("Banco: Não encontrada   /   Condição: Não encontrada"
										+ " \nObs: "
										+ cursor.getObs()
										+ FaturamentoinfNF);
							}

							// Fields 4 to 9 are not display text: field 4 is the order number that
							// menu parses back, and "S" at field 7 marks this row as an order
							// header.
							itemDados.add(cursor.getNumero());
							itemDados.add(cursor.getExportado());
							itemDados.add("S");
							itemDados.add("S");
							itemDados.add(cursor.getFaturamento());
							itemDados.add("Sugerir");
							itensLista.add(itemDados);

							// Items of this order are added right after its header, so they appear
							// beneath it in the list.
							BancoDados.PedidoDetalheCursor curDetalhe = dados.RetornarPedidoDetalhe(BancoDados.PedidoDetalheCursor.OrdenarPor.Crescente, "WHERE Ped_numero = "
											+ cursor.getNumero());
							curDetalhe.moveToFirst();

							if (curDetalhe.getCount() > 0) {

								for (int i = 0; i < curDetalhe.getCount(); i++) {
									curDetalhe.moveToPosition(i);
									ArrayList<Object> itemDadosDetalhe = new ArrayList<Object>();
									// Items without a description are skipped, so no row exists
									// for them.
									if (curDetalhe.getDescricao() != null) {
										itemDadosDetalhe.add(curDetalhe.getDescricao());
										itemDadosDetalhe.add("Qtde: "
												+ formatoValor.format(curDetalhe.getQuantidade())
												+ " (" + curDetalhe.getUnidade()
												+ ")");
										itemDadosDetalhe.add("Unit: R$ "
												+ formatoValor.format(curDetalhe.getPreco()));
										itemDadosDetalhe.add("IPI: R$ "
												+ formatoValor.format(curDetalhe.getIpi())
												+ " ICMS ST: R$ "
												+ formatoValor.format(curDetalhe.getSt())
												+ " Desconto: R$"
												+ formatoValor.format(curDetalhe.getVlDesconto())
												+ "(" + formatoValor.format(curDetalhe.getPrDesconto())
												+ "%)");

										// Field 4 is the product code returned as codItemProcurar,
										// field 6 is checked against "N" to block inactive
										// products, and "N" at field 7 sends a click to the item
										// dialog.
										itemDadosDetalhe.add(curDetalhe.getCdProduto());
										itemDadosDetalhe.add("S");
										itemDadosDetalhe.add(curDetalhe.getAtivacao());
										itemDadosDetalhe.add("N");
										itemDadosDetalhe.add("-2");
										itemDadosDetalhe.add("Sugerir");
										itensLista.add(itemDadosDetalhe);
									}
								}
							}
							curDetalhe.close();
						}
					}
				}
				cursor.close();

				if (itensLista == null)
					itensLista = new ArrayList<ArrayList<Object>>();

				((QuatroColunas) lv_pedidos.getAdapter()).setDados(itensLista);

			}

		} catch (Exception erro) {
			Utilitarios.informa(this, "Erro ao carregar pedidos.");
		}
		// Runs after the catch, so the database is closed whether loading succeeded or failed.
		dados.close();
	}

	/**
	 * First confirmation of the closing flow; Sim leads to menu2, while Não only resets
	 * codItemProcurar and leaves the screen open.
	 */
	public void menu1()	{

		AlertDialog.Builder menu = new AlertDialog.Builder(this);
		menu.setTitle("Retorno Manifesto");
		menu.setMessage("Deseja realizar retorno de manifesto?");
		menu.setPositiveButton("Sim",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				try {
					menu2();
				} catch (Exception erro) {
					Utilitarios.informa(getApplicationContext(),"Erro ao fechar janela.");
				}
			}
		});
		menu.setNegativeButton("Não",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				try {
					ActPedidos.codItemProcurar = 0;
				} catch (Exception erro) {
					Utilitarios.informa(getApplicationContext(),"Erro ao fechar janela.");
				}
			}
		});
		menu.show();
	}

	/**
	 * Second confirmation; Sim stores -1 in codPedidoProcurar and closes, handing that value to
	 * ActPedidos.
	 */
	public void menu2()	{

		AlertDialog.Builder menu = new AlertDialog.Builder(this);
		menu.setTitle("Atenção!!!");
		menu.setMessage("Ao gerar o fechamento do manifesto todas as suas quantidades do estoque irão zerar. Impossibilitando gerar vendas!\n\nDeseja realmente gerar o fechamento do manifesto?");
		menu.setPositiveButton("Sim",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				try {
					ActPedidos.codPedidoProcurar = -1;
					finish();
				} catch (Exception erro) {
					Utilitarios.informa(getApplicationContext(),"Erro ao fechar janela.");
				}
			}
		});
		menu.setNegativeButton("Não",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				try {
					ActPedidos.codItemProcurar = 0;
				} catch (Exception erro) {
					Utilitarios.informa(getApplicationContext(),"Erro ao fechar janela.");
				}
			}
		});
		menu.show();
	}

	/**
	 * Field 7 of the clicked row chooses the dialog: "S" offers the whole order numbered by field
	 * 4, and anything else offers the single item. For a header the message shows the order number
	 * and its date line, for example "Pedido: 152" followed by "Data: 17/05/2023".
	 */
	public void menu(final int linha) {

		if (itensLista.get(linha).get(7).toString().equals("S")) {

			AlertDialog.Builder menu = new AlertDialog.Builder(this);
			menu.setTitle("Carregar pedido completo");
			menu.setMessage("Atenção!Você deseja selecionar todo este pedido para sua venda?\nPedido: "+ itensLista.get(linha).get(4)+ "\n"+itensLista.get(linha).get(1));
			menu.setPositiveButton("SELECIONAR",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,	int which) {
					try {
						// Field 4 is stored as an Object, so it is turned into text before
						// parsing; a value that is not an integer lands in the catch and the
						// screen stays open.
						ActPedidos.codPedidoProcurar = Integer.parseInt(""
								+ itensLista.get(linha).get(4));
						finish();
					} catch (Exception erro) {
						Utilitarios.informa(getApplicationContext(),	"Erro ao fechar janela.");
					}
				}
			});
			menu.setNegativeButton("CANCELAR",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					try {
						// Cancelling clears any item selection but keeps this screen open.
						ActPedidos.codItemProcurar = 0;
					} catch (Exception erro) {
						Utilitarios.informa(getApplicationContext(),"Erro ao fechar janela.");
					}
				}
			});
			menu.show();

		} else {
			AlertDialog.Builder menu = new AlertDialog.Builder(this);
			menu.setTitle("Opções");
			menu.setMessage("" + itensLista.get(linha).get(0));
			menu.setPositiveButton("SELECIONAR",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,	int which) {
					try {
							// Field 6 holds the product's activation flag. "N" keeps the screen
							// open with a warning; any other value returns the product code and
							// closes.
							if (itensLista.get(linha).get(6).toString().equalsIgnoreCase("N")) {
								Utilitarios.informaConfirma(ActSugerePedido.this,"Produto desativado para venda!");
							} else {
								ActPedidos.codItemProcurar = Integer.parseInt(""
										+ itensLista.get(linha).get(4));
								finish();
							}

					} catch (Exception erro) {
						Utilitarios.informa(getApplicationContext(), "Erro ao fechar janela! Motivo:"+erro);
					}
				}
			});
			menu.setNegativeButton("CANCELAR",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,	int which) {
					try {
						ActPedidos.codItemProcurar = 0;
					} catch (Exception erro) {
						Utilitarios.informa(getApplicationContext(),	"Erro ao fechar janela.");
					}
				}
			});
			menu.show();

		}
	}



}
