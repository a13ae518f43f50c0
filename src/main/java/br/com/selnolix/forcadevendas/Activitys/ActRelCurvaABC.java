/*
 * Shows sales totals per product, customer, group or condition code for orders in the local
 * database, with each row's percentage of the grand total. onCreate wires the buttons, spinners
 * and date picker. Each change path (a spinner selection, a group or seller picked in a popup, a
 * date set) calls procurar with the order type from Utilitarios.selecionaVBT and the report code
 * from selecionaR. procurar builds SQL WHERE fragments from the date button texts and the fields
 * vendedor, grupo and codigo, queries BancoDados, totals the rows and hands a header row plus data
 * rows to the LinhaProdutoVendas adapter.
 */
package br.com.selnolix.forcadevendas.Activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.selnolix.forcadevendas.Adapter.LinhaLegenda;
import br.com.selnolix.forcadevendas.Adapter.LinhaProdutoVendas;
import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.R;
import br.com.selnolix.forcadevendas.Util.Utilitarios;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ActRelCurvaABC extends Activity {
	/**
	 * onCreateDialog answers only this id. Both date buttons open the same picker with it, and
	 * dataClick tells the shared listener which button to fill.
	 */
	static final int DATE_DIALOG_ID = 0;
	static final int DATE_PICKER_ID = 0;

	/**
	 * Always shows two decimals and groups thousands, using the default locale's separators, so
	 * 1234.5 becomes 1,234.50 or 1.234,50 depending on locale.
	 */
	private NumberFormat formatoValor = new DecimalFormat("#,###,##0.00");

	/**
	 * formatSQL rewrites the dd/MM/yyyy text shown on the date buttons into the year-first form
	 * placed in the m.Ped_data comparisons.
	 */
	SimpleDateFormat formatSQL = new SimpleDateFormat("yyyy/MM/dd");
	SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
	
	//#region ======================================== Controles ========================================
	private ListView lvProdutos;
	private Spinner spTipo, spRelatorio;
	private Button btInicial, btFinal;
	private TextView tvQtde, tvValor;
	/**
	 * Rebuilt by every procurar call. Row 0 is the column header, and each row holds four display
	 * strings: name or description, quantity, value, percentual.
	 */
	private ArrayList<ArrayList<Object>> itensLista;
	
	private TextView tvVendedor;
	private Button btGrupo, btVendedor;
	//#endregion ----------------------------------------------------------------------------------------
	
	private int dataClick;
	private int vendedor = -1, grupo = -1;
	/**
	 * When not -1, procurar restricts the query to this product code and drops the date, group and
	 * seller fragments from the WHERE clause.
	 */
	public static int codigo;
	
	//#region ======================================== Eventos ========================================
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_curva_abc);
		
		// Wraps the seller controls and is collapsed to zero size when seller selection is
		// disabled.
		LinearLayout ln = (LinearLayout) findViewById(R.id.ln_abc_vendedor);
		
		btGrupo = (Button) findViewById(R.id.bt_abc_grupo);
		btVendedor = (Button) findViewById(R.id.bt_abc_vendedor);
		
		tvVendedor = (TextView) findViewById(R.id.tv_abc_vendedor);
		
		btInicial = (Button) findViewById(R.id.bt_produto_vendas_data_inicial);
		btFinal = (Button) findViewById(R.id.bt_produto_vendas_data_final);
		tvQtde = (TextView) findViewById(R.id.tv_produto_vendas_quantidade);
		tvValor = (TextView) findViewById(R.id.tv_produto_vendas_valor);
		spTipo = (Spinner) findViewById(R.id.sp_produto_vendas_tipo);
		spRelatorio = (Spinner) findViewById(R.id.sp_produto_vendas_relatorio);
		lvProdutos = (ListView) findViewById(R.id.lv_produto_vendas_produto);
		// The adapter starts empty. procurar later replaces its rows through setDados.
		lvProdutos.setAdapter(new LinhaProdutoVendas(this));
		
		btVendedor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupVendedor();
			}
		});
		
		btGrupo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupGrupo();
			}
		});

		btInicial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records which button opened the shared picker so onDateSet writes the chosen
				// date to the right one.
				dataClick = 1;
				showDialog(DATE_DIALOG_ID);
			}
		});

		btFinal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dataClick = 2;
				showDialog(DATE_DIALOG_ID);
			}
		});

		// Both spinners rerun the query on each selection. Android also reports the initial
		// selection after layout, but with no date chosen procurar leaves the list as it is.
		spTipo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int posicao, long id) {
				procurar(Utilitarios.selecionaVBT(spTipo.getSelectedItemPosition()), selecionaR());
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		spRelatorio.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int posicao, long id) {
				procurar(Utilitarios.selecionaVBT(spTipo.getSelectedItemPosition()), selecionaR());
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Seller controls are shown only when the first master row's status is "S". With an empty
		// master table the layout keeps its XML state, and any error only shows a message.
		BancoDados dbVendedor = null;
		try {
			dbVendedor = new BancoDados(this);
			BancoDados.MestreCursor vendedores = dbVendedor.RetornarMestre(BancoDados.MestreCursor.OrdenarPor.Crescente, "");
			vendedores.moveToFirst();
			if (vendedores.getCount() > 0) {
				if(vendedores.getStatus() != null && vendedores.getStatus().equalsIgnoreCase("S")){
					ln.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					
					tvVendedor.setVisibility(View.VISIBLE);
					btVendedor.setVisibility(View.VISIBLE);
				} else {
					ln.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
					
					tvVendedor.setVisibility(View.INVISIBLE);
					btVendedor.setVisibility(View.INVISIBLE);
				}
			}
			vendedores.close();
			dbVendedor.close();
		} catch (Exception e) {
			Utilitarios.informa(this, "Erro ao carregar vendedor! Motivo:" + e);
		}
	}
	//#endregion ----------------------------------------------------------------------------------------

	//#region ================================ Função que carrega os grupos ================================
	private ArrayList<ArrayList<Object>> itensGrupo;
	private void carregaGrupo(){
		itensGrupo = new ArrayList<ArrayList<Object>>();
		BancoDados dbGrupo = new BancoDados(this);
		
		BancoDados.GrupoCursor grupo = dbGrupo.RetornarGrupo("");
		grupo.moveToFirst();
		
		if (grupo.getCount() > 0) {
			final ArrayList<Object> dados1 = new ArrayList<Object>();
			dados1.add(-1);
			dados1.add("0-Todos");
			itensGrupo.add(dados1);
			
			for (int i = 0; i < grupo.getCount(); i++) {
				grupo.moveToPosition(i);
				final ArrayList<Object> dados = new ArrayList<Object>();
				dados.add(grupo.getCodigo());
				dados.add(grupo.getCodigo() + "-" + grupo.getNome());
				itensGrupo.add(dados);
			}
		}
		grupo.close();
		dbGrupo.close();
	}
	//#endregion ----------------------------------------------------------------------------------------
	
	//#region ========================================== Função Grupo ==========================================
	private void popupGrupo(){
		carregaGrupo();
		LinhaLegenda adapter = new LinhaLegenda(this, itensGrupo);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Selecione o grupo:");
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// The clicked index maps straight into itensGrupo because the adapter was built
				// from that same list. Element 0 is parsed back to an int and becomes the group
				// filter.
				btGrupo.setText(itensGrupo.get(item).get(1).toString());
				grupo = Integer.parseInt(itensGrupo.get(item).get(0).toString());
				procurar(Utilitarios.selecionaVBT(spTipo.getSelectedItemPosition()), selecionaR());
			}
		});
		AlertDialog alerta = builder.create();
		alerta.show();
	}
	//#endregion ----------------------------------------------------------------------------------------
	
	//#region ================================ Função que carrega os vendedores ================================
	private ArrayList<ArrayList<Object>> itensVendedor;
	private void carregaVendedor(){
		itensVendedor = new ArrayList<ArrayList<Object>>();
		BancoDados dbVendedor = new BancoDados(this);
		
		BancoDados.VendedoresCursor vendedor = dbVendedor.RetornarVendedores("");
		vendedor.moveToFirst();
		
		if (vendedor.getCount() > 0) {
			final ArrayList<Object> dados1 = new ArrayList<Object>();
			dados1.add(-1);
			dados1.add("0-Todos");
			itensVendedor.add(dados1);
			
			for (int i = 0; i < vendedor.getCount(); i++) {
				vendedor.moveToPosition(i);
				final ArrayList<Object> dados = new ArrayList<Object>();
				dados.add(vendedor.getCodigo());
				dados.add(vendedor.getCodigo() + "-" + vendedor.getNome());
				itensVendedor.add(dados);
			}
		}
		vendedor.close();
		dbVendedor.close();
	}
	//#endregion ----------------------------------------------------------------------------------------
	
	//#region ========================================== Função Vendedor ==========================================
	private void popupVendedor(){
		carregaVendedor();
		LinhaLegenda adapter = new LinhaLegenda(this, itensVendedor);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Selecione o vendedor:");
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// Index lookup relies on the adapter wrapping itensVendedor. The parsed code
				// becomes the seller filter, and -1 removes it.
				btVendedor.setText(itensVendedor.get(item).get(1).toString());
				vendedor = Integer.parseInt(itensVendedor.get(item).get(0).toString());
				procurar(Utilitarios.selecionaVBT(spTipo.getSelectedItemPosition()), selecionaR());
			}
		});
		AlertDialog alerta = builder.create();
		alerta.show();
	}
	//#endregion ----------------------------------------------------------------------------------------
	
	//#region ================================= Função procurar no banco ================================
	private void procurar(String vbt, String relatorio){
		itensLista = null;
		// A new list each call, so the adapter receives a fresh object rather than one it already
		// holds.
		itensLista = new ArrayList<ArrayList<Object>>();

		BancoDados db = new BancoDados(this);
		// Each fragment starts with " AND" so it can be appended directly after the WHERE on the
		// order type.
		String dataInicial = "", dataFinal = "", w = "", filVendedor = "";

		// a data inválida descarta os filtros seguintes
		try {
			if (!btInicial.getText().toString().equalsIgnoreCase("")) {
				dataInicial += " AND m.Ped_data >= '" + formatSQL.format(format.parse(btInicial.getText().toString())) + "'";
			}

			if (!btFinal.getText().toString().equalsIgnoreCase("")) {
				dataFinal += "  AND m.Ped_data <= '" + formatSQL.format(format.parse(btFinal.getText().toString())) + "'";
			}
		
			if(vendedor != -1){
				filVendedor = " AND m.Ped_cd_vendedor = " + vendedor;
			}
		
			// Report F never gets the group subquery on d.Ped_cd_produto.
			if(!relatorio.equalsIgnoreCase("F")){
				if(grupo != -1){
					w += " AND d.Ped_cd_produto IN (SELECT p.Pro_produto FROM PRODUTOS p WHERE p.Pro_cd_grupo = " + grupo + ")";
				}
			}
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
		try {
			String ordem = "";
			// Example with codigo -1, no dates, no group and vendedor 7: " WHERE m.Ped_tipo =
			// '<vbt>' AND m.Ped_cd_vendedor = 7". With a product code, only the product and type
			// conditions remain.
			String cod = codigo != -1 ? " WHERE d.Ped_cd_produto = " + codigo + " AND m.Ped_tipo = '" + vbt + "' " : " WHERE m.Ped_tipo = '" + vbt + "'" + dataInicial + dataFinal + w + filVendedor;
			// ordem reaches only the product query. "Q" sorts by quantidade, and every other
			// report code sorts by preco.
			ordem = relatorio.equalsIgnoreCase("Q") ? " ORDER BY quantidade " : " ORDER BY preco ";
			
			// Nothing is queried unless at least one date is set, so the list and totals keep
			// their previous contents until then.
			if(!dataInicial.equalsIgnoreCase("") || !dataFinal.equalsIgnoreCase("")){
				if(relatorio.equalsIgnoreCase("C")){//CLIENTE
					// Two passes over the cursor: the first sums preco into valor so the second
					// can show each row's share, e.g. a preco of 25 out of a total of 200 gives
					// "12.50 % ".
					BancoDados.ClienteVendaCursor clienteVendas = db.RetornarClienteVenda(BancoDados.ClienteVendaCursor.OrdenarPor.Decrescente, cod);
					clienteVendas.moveToFirst();
					
					double valor = 0;

					if (clienteVendas.getCount() > 0) {
						for (int i = 0; i < clienteVendas.getCount(); i++) {
							clienteVendas.moveToPosition(i);
							valor += clienteVendas.getPreco();
						}
					}
					
					final ArrayList<Object> desc = new ArrayList<Object>();
					desc.add("Nome");
					desc.add("");
					desc.add("Valor");
					desc.add("Percentual");
					itensLista.add(desc);

					if (clienteVendas.getCount() > 0) {
						for (int i = 0; i < clienteVendas.getCount(); i++) {
							clienteVendas.moveToPosition(i);
							final ArrayList<Object> dados = new ArrayList<Object>();
							dados.add("" + clienteVendas.getNome());
							dados.add("");
							dados.add("R$ " + formatoValor.format(clienteVendas.getPreco()));
							dados.add(formatoValor.format((clienteVendas.getPreco() * 100) / valor) + " % ");
							itensLista.add(dados);
						}
					}

					tvValor.setText(formatoValor.format(valor));
					// The customer cursor supplies no quantity here, so the quantity total is
					// shown as zero.
					tvQtde.setText(formatoValor.format(0.0));
					
					clienteVendas.close();
					((LinhaProdutoVendas) lvProdutos.getAdapter()).setDados(itensLista);
				} else if(relatorio.equalsIgnoreCase("G")){//GRUPO
					// Same two-pass scheme as the customer report: total first, then each group's
					// value as a share of that total.
					BancoDados.GrupoVendaCursor grupoVendas = db.RetornarGrupoVenda(BancoDados.GrupoVendaCursor.OrdenarPor.Decrescente, cod, "");
					grupoVendas.moveToFirst();
					
					double valor = 0;

					if (grupoVendas.getCount() > 0) {
						for (int i = 0; i < grupoVendas.getCount(); i++) {
							grupoVendas.moveToPosition(i);
							valor += grupoVendas.getPreco();
						}
					}
					
					final ArrayList<Object> desc = new ArrayList<Object>();
					desc.add("Nome");
					desc.add("");
					desc.add("Valor");
					desc.add("Percentual");
					itensLista.add(desc);

					if (grupoVendas.getCount() > 0) {
						for (int i = 0; i < grupoVendas.getCount(); i++) {
							grupoVendas.moveToPosition(i);
							final ArrayList<Object> dados = new ArrayList<Object>();
							dados.add("" + grupoVendas.getNome());
							dados.add("");
							dados.add("R$ " + formatoValor.format(grupoVendas.getPreco()));
							dados.add(formatoValor.format((grupoVendas.getPreco() * 100) / valor) + " % ");
							itensLista.add(dados);
						}
					}

					tvValor.setText(formatoValor.format(valor));
					tvQtde.setText(formatoValor.format(0.0));
					
					grupoVendas.close();
					((LinhaProdutoVendas) lvProdutos.getAdapter()).setDados(itensLista);
				} else if(relatorio.equalsIgnoreCase("P") || relatorio.equalsIgnoreCase("Q")){//PRODUTO
					// In "Q" the percentual column is the quantity share, in "P" the value share.
					// Quantities 3 and 1 give 75.00 % and 25.00 % in Q, whatever their values.
					BancoDados.ProdutoVendaCursor produtoVendas = db.RetornarProdutoVenda(BancoDados.ProdutoVendaCursor.OrdenarPor.Decrescente, cod, ordem);
					produtoVendas.moveToFirst();
					
					double valor = 0, qtde = 0;

					if (produtoVendas.getCount() > 0) {
						for (int i = 0; i < produtoVendas.getCount(); i++) {
							produtoVendas.moveToPosition(i);
							qtde += produtoVendas.getQuantidade();
							valor += produtoVendas.getPreco();
						}
					}

					final ArrayList<Object> desc = new ArrayList<Object>();
					desc.add("Descrição");
					desc.add("Quantidade");
					desc.add("Valor");
					desc.add("Percentual");
					itensLista.add(desc);
					
					if (produtoVendas.getCount() > 0) {
						for (int i = 0; i < produtoVendas.getCount(); i++) {
							produtoVendas.moveToPosition(i);
							final ArrayList<Object> dados = new ArrayList<Object>();
							dados.add(produtoVendas.getCdProduto() + " - " + produtoVendas.getDescricao());
							dados.add("" + formatoValor.format(produtoVendas.getQuantidade()));
							dados.add("R$ " + formatoValor.format(produtoVendas.getPreco()));
							if(relatorio.equalsIgnoreCase("Q")){
								dados.add(formatoValor.format((produtoVendas.getQuantidade() * 100) / qtde) + " % ");
							} else {
								dados.add(formatoValor.format((produtoVendas.getPreco() * 100) / valor) + " % ");
							}
							itensLista.add(dados);
						}
					}

					tvValor.setText(formatoValor.format(valor));
					tvQtde.setText(formatoValor.format(qtde));
					
					produtoVendas.close();
					((LinhaProdutoVendas) lvProdutos.getAdapter()).setDados(itensLista);
				} else if(relatorio.equalsIgnoreCase("F")){
					// With a product code, cod is wrapped in an EXISTS over PEDIDO_DETALHE matched
					// on order number and seller, so only orders containing that product are
					// counted per condition.
					if (codigo != -1) cod = " WHERE EXISTS (SELECT 1 FROM PEDIDO_DETALHE d" + cod + " AND d.Ped_numero = m.Ped_numero AND d.Ped_cd_vendedor = m.Ped_cd_vendedor)";
					BancoDados.PedidoCondicaoCursor condicao = db.RetornarPedidoCondicao(BancoDados.PedidoCondicaoCursor.OrdenarPor.Decrescente, cod);
					condicao.moveToFirst();
					
					double valor = 0, qtde = 0;

					if (condicao.getCount() > 0) {
						for (int i = 0; i < condicao.getCount(); i++) {
							condicao.moveToPosition(i);
							valor += condicao.getValor();
							qtde += condicao.getQtde();
						}
					}

					final ArrayList<Object> desc = new ArrayList<Object>();
					desc.add("Descrição");
					desc.add("Quantidade");
					desc.add("Valor");
					desc.add("Percentual");
					itensLista.add(desc);
					
					if (condicao.getCount() > 0) {
						for (int i = 0; i < condicao.getCount(); i++) {
							condicao.moveToPosition(i);
							final ArrayList<Object> dados = new ArrayList<Object>();
							dados.add(condicao.getCdCondicao() + " - " + condicao.getCondicao());
							dados.add("" + condicao.getQtde());
							dados.add("R$ " + formatoValor.format(condicao.getValor()));
							dados.add(formatoValor.format((condicao.getValor() * 100) / valor) + " % ");
							itensLista.add(dados);
						}
					}

					tvValor.setText(formatoValor.format(valor));
					// The count total is concatenated as a double, e.g. "3.0", instead of going
					// through formatoValor.
					tvQtde.setText(qtde + "");
					
					condicao.close();
					((LinhaProdutoVendas) lvProdutos.getAdapter()).setDados(itensLista);
				}
			}
		} catch (Exception e) {
			// Any query or cursor error is shown in a confirmation dialog. The db.close below runs
			// after both the normal and the caught-error paths.
			Utilitarios.informaConfirma(this, "Erro:" + e.getMessage());
		}
		db.close();
	}
	//#endregion ----------------------------------------------------------------------------------------

	//#region ========================================== Criar data ==========================================
	@Override
	protected Dialog onCreateDialog(int id) {
		// The picker starts on today's date. Android keeps a dialog created through showDialog, so
		// this runs only on the first opening and later openings show the last picked date.
		final Calendar c = Calendar.getInstance();
		int ano = c.get(Calendar.YEAR);
		int mes = c.get(Calendar.MONTH);
		int dia = c.get(Calendar.DAY_OF_MONTH);

		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, ano, mes, dia);
		}
		return null;
	}
	//#endregion ----------------------------------------------------------------------------------------

	//#region ========================================= Seleciona Data ========================================
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Zero-pads day and month and converts the 0-based month, so day 5 with monthOfYear 2
			// is written as "05/03/" followed by the year.
			String dia = dayOfMonth + "";
			String mes = (monthOfYear + 1) + "";

			if (dayOfMonth < 10) {
				dia = "0" + dayOfMonth;
			}
			if ((monthOfYear + 1) < 10) {
				mes = "0" + (monthOfYear + 1);
			}

			// Any dataClick other than 1 fills the final date button.
			if (dataClick == 1) {
				btInicial.setText(dia + "/" + mes + "/" + year);
			} else {
				btFinal.setText(dia + "/" + mes + "/" + year);
			}

			// Reruns the report so the new date bound takes effect immediately.
			procurar(Utilitarios.selecionaVBT(spTipo.getSelectedItemPosition()), selecionaR());

		}
	};
	//#endregion ----------------------------------------------------------------------------------------
	
	private String selecionaR() {
		// Maps the report spinner position to the code procurar branches on. A position outside 0
		// to 4 returns "", which matches no report branch, so the list stays unchanged.
		String ret = "";

		switch (spRelatorio.getSelectedItemPosition()) {
			case 0:
				ret = "P";
				break;
			case 1:
				ret = "Q";
				break;
			case 2:
				ret = "C";
				break;
			case 3:
				ret = "G";
				break;
			case 4:
				ret = "F";
				break;

		}

		return ret;
	}
}
