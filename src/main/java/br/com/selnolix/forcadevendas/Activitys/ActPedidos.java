/*
 * Runs the sales-order entry screen. It loads client, price-table, payment and branch data from
 * the local database through BancoDados, lets the user add product rows to the static itensLista,
 * and recomputes totals, installments and flex balances in atualizaLista whenever rows change.
 * Other screens return their picks through static *Procurar fields, which onResume applies.
 * Finishing splits the rows by operation letter into separate order headers, written in one
 * transaction by salvaSaiNovo or salvaSaiAlterar. For the NF-e order type, EnviarNFe then builds
 * the invoice XML and AsyncTaskNFe posts it. carregaComponentes must run before NFe and the
 * loaders, which read the views it binds.
 */
package br.com.selnolix.forcadevendas.Activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TextView;
import br.com.selnolix.forcadevendas.Adapter.ItemFiltro;
import br.com.selnolix.forcadevendas.Adapter.LinhaBarras;
import br.com.selnolix.forcadevendas.Adapter.LinhaParcelas;
import br.com.selnolix.forcadevendas.Adapter.LinhaPedido;
import br.com.selnolix.forcadevendas.Adapter.MeuAdapter;
import br.com.selnolix.forcadevendas.Class.Produto;
import br.com.selnolix.forcadevendas.DAO.BancoDados.ConfiguracoesCursor;
import br.com.selnolix.forcadevendas.DAO.BancoDados.PrecoClienteCursor;
import br.com.selnolix.forcadevendas.DAO.BancoDados.ProdutoVendaCursor;
import br.com.selnolix.forcadevendas.DAO.BancoDados.ProdutosCursor.OrdenarPor;
import br.com.selnolix.forcadevendas.DAO.BancoDados.ProdutosCursor;
import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.DAO.ProdutoDAO;
import br.com.selnolix.forcadevendas.Entities.ProdutoBarras;
import br.com.selnolix.forcadevendas.Print.A7;
import br.com.selnolix.forcadevendas.Print.A7Pedido;
import br.com.selnolix.forcadevendas.R;
import br.com.selnolix.forcadevendas.Util.Utilitarios;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActPedidos extends Activity{

	/**
	 * Static so a caller can set it through setCodigoOrcamento before starting the activity. A
	 * nonzero value makes onCreate load that quote with carregaOrcamento, and salvaSaiNovo marks
	 * the quote finished after a successful save.
	 */
	private static int codOrcamento;
	/**
	 * A nonzero value means an existing order is being edited: onCreate calls alteraPedido, NFe
	 * skips the next-number check, finalizar routes to salvaSaiAlterar and verificaEstoque does
	 * nothing. Both save paths reset it to zero on success.
	 */
	private static int codPedido;
	/**
	 * Client whose order is being built. Every price, discount and tax lookup reads it, and
	 * alteraPedido replaces it with the client of the loaded order.
	 */
	private static int codigoCliente;
	/**
	 * When greater than zero, carrega opens the order-type spinner on a new order so the user
	 * picks the type first.
	 */
	private static int chama;
	private static String URLWS_HOMOLOGACAO = "ws_homologacao4.xml";	
	private static String URLWS_PRODUCAO = "ws_producao4.xml";
    /**
     * This list is static and is shared with other code that fills it. Each inner list is one
     * order row, read by fixed index.
     */
    // itensLista: 0-descricao, 1-qtd, 2-valor com impostos, 3-tipo, 4-codigo,
    // 5-preco, 6-preco final unitario, 7-observacao (IPI/ST e % desc),
    // 8-% desconto, 9-IPI, 10-ICMS ST, 11-qtd*preco cliente,
    // 12-diferenca de preco, 13-combo, 14-desconto do produto, 15-cor
	public static ArrayList<ArrayList<Object>> itensLista;
    //Referente ao ArrayList do Titulo
	private static ArrayList<ArrayList<Object>> itensTitulo;

	/**
	 * Positions 0 to 3 select price tables 1 to 4. descricao and codigoProduto map the position to
	 * tabelaPreco, and each selection rebuilds the autocomplete lists so the prices shown match
	 * the table.
	 */
	private Spinner spTabela;
	/**
	 * Price table number, 1 to 4, shared statically. onCreate takes it from the client when above
	 * 1, else from the master record when positive, else uses 1. It is written into each row's
	 * observation text, and the value 4 adds a surcharge in atualizaProdutoGrupo.
	 */
	public static int tabelaPreco;
	/**
	 * Operation spinner. incluir maps positions 0 to 5 to the row letters V, B, T, O, R and C, and
	 * alterar maps a row letter back to its position.
	 */
	private Spinner spVBT;
	/**
	 * Static copy of the operation spinner position, refreshed on every selection.
	 */
	public static int itemVbt;
	/**
	 * Order-type spinner. Its listener stores the chosen tax mode in calculaImposto; position 3 is
	 * the NF-e type that several checks compare against.
	 */
	private Spinner spTipo;

	/**
	 * A percentage typed here is taken off the reference price by textoDesconto on every text
	 * change. incluir refills it with the client's default discount after each row.
	 */
	private EditText etDesconto;
//Finaliza itens do pedido - Tab
	private EditText etPreco;
	/**
	 * Read-only field showing the unit price plus IPI and ST. It is refreshed whenever the price,
	 * the unit or the quantity tier changes.
	 */
	private EditText etPrecoImp;
	private EditText etQtde;
	/**
	 * Holds the unit chosen in the popuBarras picker. Its trimmed text is stored at row index 15,
	 * passed as the unit to verificaPrecoCli and compared in the duplicate-row check.
	 */
	private EditText etCor;
	private EditText etOrdemCompra;
	private EditText etObs;
	/**
	 * Holds the client code. The save methods parse it as the client key for every header and
	 * visit record, so it must contain digits before saving.
	 */
	private EditText etCodigoCliente;

	private AutoCompleteTextView acCodigoProduto;
	/**
	 * Its MeuAdapter also records which products are already in the order: incluir, alterar,
	 * excluir, alteraPedido and onActivityResult set each item's adicionado flag through it.
	 */
	private AutoCompleteTextView acDescricao;

	/**
	 * Filter items for the code autocomplete. iniciaAutocomplete clears and refills it together
	 * with itensd.
	 */
	private ArrayList<ItemFiltro> itensc;
	/**
	 * Filter items for the description autocomplete, one per active product, each with its stock,
	 * price label and promotion marker.
	 */
	private ArrayList<ItemFiltro> itensd;

	/**
	 * Summary-tab labels, filled only by atualizaLista: sales, trade, bonus, quote, manifest (R
	 * rows), flex generated, tax and total quantity.
	 */
	private TextView tvRB;
	private TextView tvRF;
	private TextView tvRI;
	private TextView tvRM;
	private TextView tvRO;
	private TextView tvRQtde;
	private TextView tvRT;
	private TextView tvRV;


	/**
	 * Shows the order number. salvaSaiAlterar uses its text in a WHERE clause, and menuEmail
	 * parses it as the number of a new order.
	 */
	private Button btCodPedido;
//Dados - Tab
	private Button btNome;
	private Button btFilial;
	private Button btSituacao;
	private Button btData;
	private Button btPrevisao;
	private Button btVoltar;
//Resume todos os itens - Tab
	private Button btFinalizar;
	private Button btIncluir;
	private Button btProcurar;
	private Button btSugerir;

	/**
	 * Label for the payment condition. alteraCondicao rewrites it as "code - prazo", or as a
	 * prompt when the code is unknown.
	 */
	private Button btCondicao;
    // Botoes
	private Button btBanco;	
	/**
	 * The two discount buttons hold the order-wide discount as their text. A nonzero percentage
	 * takes precedence over the value in atualizaLista and in both save methods, and each discount
	 * dialog clears the other button.
	 */
	private Button btDescontoValor;
	/*
	 * Recursos Graficos comuns a todos os menus
	 */
	private Button btDescontoPercentual;

	/**
	 * Units and prices for the product last opened in popuBarras; the picker's click handler reads
	 * the list by position.
	 */
	private ArrayList<ProdutoBarras> listBarras;

	/**
	 * Font-size letter G, M or P read from the configuration; it picks the autocomplete row
	 * layout.
	 */
	private char tamanhoFonte;
	/**
	 * 'S' prints the first saved order through A7Pedido after a non-NF-e save.
	 */
	private char imprimir;
	/**
	 * 'S' writes boleto installments through salvaParcela after a non-NF-e save.
	 */
	private char imprimirBoleto;

	/**
	 * Client's default item discount. It is copied into etDesconto when a client or order loads
	 * and again after each included row.
	 */
	public static double descontoCliente;
	/**
	 * Maximum general discount percentage from the master record. When it is above zero, item and
	 * order discounts are compared against it with a tolerance of 0.1 point.
	 */
	public static double descontoMaximo;

	private TabHost tabHost;
	/**
	 * NF-e access key built by EnviarNFe; AsyncTaskNFe reads it when it stores the reply.
	 */
	String chave;
	String xmlNode;
	/**
	 * Provider flag from the master record. "S" turns on the trade, bonus and discount flex-limit
	 * checks in atualizaLista.
	 */
	String conSaldoFlex;
	String destinatario;
	String nomeFantasia;
	String salva;
	/**
	 * NF-e number of the saved invoice. salvaSaiNovo reads it from branch 1, and EnviarNFe fills
	 * it when it is still zero before advancing the branch counter.
	 */
	int nNFe;
	/**
	 * Order number whose NF-e is being sent; the async reply handler uses it to store the status
	 * and the installments.
	 */
	int nNFePedido;
	/**
	 * Origin key from the master record, or an empty string. The finalize check treats a
	 * 44-character value specially for boleto banks.
	 */
	public static String chaveOrigem;
	/**
	 * 'S' lets the same product be added again with the same operation and unit; any other value
	 * makes incluir reject the duplicate.
	 */
	public static char incluirProduto;
	/**
	 * Progress dialog shown during the NF-e transmission and dismissed in onPostExecute.
	 */
	public static ProgressDialog pD;
	public static String cpfCNPJ;
    //Constante do Calculo dos Impostos
	public static String empresaSimples;

	/**
	 * Reference to the activity for inner listeners that need the outer context.
	 */
	ActPedidos essa = this;

	/**
	 * Allows price editing. When false, the price, the discount field, the discount buttons and
	 * the price-table spinner are disabled, and tvItens shows the quantity instead of the
	 * discount.
	 */
	boolean alteraPreco = false;
	boolean alterCondicao = false;
	boolean alterFilial = false;
	public static String cliBloqueado;
	/**
	 * When true, the quantity watcher reprices the item by quantity tier on each keystroke, so
	 * both include paths skip the tier dialog.
	 */
	boolean escalonadoAutomatico = false;
	/**
	 * When true, stock checks and stock updates apply only to NF-e orders; when false they apply
	 * to every order type.
	 */
	boolean estoqueNFe = false;
	/**
	 * When true, EnviarNFe does not take the item ICMS off the PIS and COFINS base.
	 */
	boolean deduzirPisCofins = false;
	/**
	 * 'S' warns on low stock, 'B' blocks the row and 'N' does nothing. The configuration value "A"
	 * is treated as 'S'.
	 */
	public static char avisaEstoque;

	/**
	 * Order rows list; its LinhaPedido adapter receives itensLista through setDados.
	 */
	private ListView lvPedido;
	private ListView lvTitulo;
	/**
	 * One-row header list showing the installment column titles.
	 */
	private ListView lvCabTitulo;


	/**
	 * Current status code; status picks come back through codSituacaoProcurar.
	 */
	private int codigoSituacao = 0;
	/**
	 * Set by the lookup screen before this activity resumes. onResume copies it into
	 * codigoSituacao and resets it to zero.
	 */
	public static int codSituacaoProcurar = 0;
	private int codigoBanco = 0;
	/**
	 * Payment-form pick from the lookup screen; onResume applies it through alteraCondicao and
	 * resets it.
	 */
	public static int codBancoProcurar = 0;
	/**
	 * Branch code. carrega forces it to 1, and alteraFilial resets it to 1 when branch changes are
	 * not allowed.
	 */
	private int codigoFilial;
	/**
	 * Branch pick from the lookup screen; onResume applies it through alteraFilial and resets it.
	 */
	public static int codFilialProcurar = 0;
	private int codigoCondicao = 0;
	/**
	 * Condition pick from the lookup screen; onResume applies it through alteraCondicao and resets
	 * it.
	 */
	public static int codCondProcurar = 0;
	/**
	 * Order pick applied in onResume. -1 loads all stocked products as manifest rows;
	 * carregarPedido resets it to zero when it finishes.
	 */
	public static int codPedidoProcurar;



	/*
	 * Valores Calculados em memoria
	 */
	private double valorFinal = 0;
	/**
	 * atualizaLista rebuilds the per-type totals from zero on each call. The NF-e validation
	 * blocks any nonzero trade, bonus or quote total.
	 */
	private double valorTroca = 0;
	private double valorBoni = 0;
	private double valorManifesto = 0;
	private double valorOrca = 0;
	private double valorItens = 0;
	/**
	 * Sum of price times quantity over sales rows, before taxes. The percentage general discount
	 * is computed on this total.
	 */
	private double valorSemImposto = 0;
	/**
	 * Sum of row index 11 (quantity times reference price) over sales rows. showDialogValor
	 * converts a value discount to a percentage of this total.
	 */
	private double valorSemDesconto = 0;
	/**
	 * Reference total minus untaxed sale total for sales rows, floored at zero. It is compared
	 * with the discount flex balance.
	 */
	private double valorDescontoProduto = 0;
	private double valorDescontoGeral = 0;
	/**
	 * Sum of price times quantity minus the reference total over sales rows. It is positive when
	 * items sell above the reference price, and it is added to the discount flex balance on save.
	 */
	private double valorFlex = 0;
	/**
	 * Surcharge percentage from the payment condition, added to the table price in descricao and
	 * codigoProduto. For example, 2 on a price of 10.00 gives 10.20.
	 */
	private double percentualCondicao = 0;

	/**
	 * Flex balances from the master record: the remaining trade, bonus and discount allowances.
	 * atualizaLista checks them, and the save methods raise or lower them.
	 */
	private double flexTroca = 0;
	private double flexBonificacao = 0;
	private double flexDesconto = 0;
	/**
	 * Flex value of the order being edited. alteraPedido reads it, and salvaSaiAlterar subtracts
	 * it from the discount balance after replacing the order.
	 */
	private double flexDescontoAnterior = 0;


    /**
     * Two decimal places with no grouping; for example 1234.5 is shown as "1234.50". The decimal
     * separator comes from the default locale.
     */
    /**
     * This format is used both to parse row values and to show prices with two decimals. For
     * example, 12.5 is shown as "12.50", with the separator taken from the default locale.
     */
    //NumberFormat
    //Mascara do Valor
	private NumberFormat formatoValor = new DecimalFormat("####0.00");
	/**
	 * Whole-number format for the package size shown in autocomplete labels.
	 */
	private NumberFormat formatoValorInt = new DecimalFormat("#0");
	private SimpleDateFormat formatSQL = new SimpleDateFormat("yyyy/MM/dd");
	/**
	 * Time-of-day stamp stored with each header.
	 */
	private SimpleDateFormat formatHora = new SimpleDateFormat("HH:mm:ss");

	/**
	 * Delivery date in yyyy/MM/dd. It defaults to today and is updated by the date picker.
	 */
	String dataPrevisao;

	private TextView tvDescItens;
	private TextView tvItens;
//Resumo - Tab
	private TextView tvProdutos;
	private TextView tvPrecoFinal;
	private TextView tvPrecoSemImposto;
	private TextView tvPrecoImposto;
	private TextView tvDescontoGeral;
	private TextView tvDescontoProduto;

//Geral
	private TextView tvFlexTroca;
	private TextView tvFlexDesconto;
	private TextView tvFlexBonificacao;

	/**
	 * Last header number assigned by salvaSaiAlterar for the V, T, B or O groups; menuEmail opens
	 * the e-mail screen for it.
	 */
	private int novoPedido;

	/**
	 * Client's tax indicator, with "N" replaced by an empty string. EnviarNFe uses it with
	 * ufCliente to find per-state taxation rows.
	 */
	public static String situacaoFiscal;

	private String arquivoPFX;
	private String pathLog;
	/**
	 * Client's state, read from the client's city in onCreate.
	 */
	public static String ufCliente;

	/**
	 * Client's micro-region code; verificaDescontoCli looks up regional discounts with it.
	 */
	public static int regiaoCli;
	/**
	 * NF-e number of the order being loaded or edited, or 0. When it is 0, EnviarNFe advances
	 * branch 1's counter.
	 */
	public static int nfeAltera;
    /**
     * Set by the order type spinner: positions 0 to 5 map to 'S', 'N', 'B', 'E', '3' and '5'; any
     * other position leaves the previous value.
     */
    // Calcula Imposto...
    //Calcula Imposto
	public static char calculaImposto;

	/**
	 * Product code chosen in the product search screen. onResume loads it into the form and resets
	 * it.
	 */
	public static int codItemProcurar;


	// Método ativado quando a tela é retomada; aplica o resultado da última busca feita.
	@Override
	protected void onResume() {
		
		// On each resume only the first nonzero pick in this order is applied: product, order,
		// condition, bank, branch, status. Each branch resets its static field, except the order
		// branch, where carregarPedido resets codPedidoProcurar itself.
		super.onResume();
		


		if (codItemProcurar != 0) {

			// The code is shown first; codigoProduto then fills the description, prices and taxes
			// for it.
			acCodigoProduto.setText(codItemProcurar + "");

			codigoProduto(codItemProcurar);

			codItemProcurar = 0;
		} else if (codPedidoProcurar != 0) {
			try {
				// A value of -1 loads every product in stock as manifest rows. Any other value
				// copies that order's items as sales rows.
				carregarPedido(codPedidoProcurar);
			} catch (Exception e) {

				Utilitarios.informa(essa, "Erro ao carregar pedido! Movito:"+ e);
			}
		} else if (codCondProcurar != 0){
			codigoCondicao = codCondProcurar;
			btCondicao.setText(codigoCondicao +"");
			alteraCondicao();
			codCondProcurar = 0;

		} else if (codBancoProcurar != 0){
			codigoBanco = codBancoProcurar;
			btBanco.setText(codigoBanco +"");
			// alteraCondicao refreshes both the bank and the condition labels, so it also serves
			// after a bank pick.
			alteraCondicao();
			codBancoProcurar = 0;
		} else if (codFilialProcurar != 0){
			codigoFilial = codFilialProcurar;
			btFilial.setText(codigoFilial +"");
			// alteraFilial may reset the code to 1 when branch changes are not allowed.
			alteraFilial();
			codFilialProcurar = 0;
		} else if (codSituacaoProcurar != 0){
			codigoSituacao = codSituacaoProcurar;
			btSituacao.setText(codigoSituacao +"");
			alteraSituacao();
			codSituacaoProcurar = 0;
		}
	}

	/**
	 * The row lists are static and outlive the activity, so a caller clears them here before
	 * starting a new order.
	 */
	public static void limpar() {
		itensLista = null;
		itensTitulo = null;
	}

	public static void setCodigoCliente(int codigo) {
		codigoCliente = codigo;
	}

	public static void setCodigoPedido(int codigo) {
		codPedido = codigo;
	}

	public static void setChama(int codigo) {
		chama = codigo;
	}

	public static void setCodigoOrcamento(int codigo) {
		codOrcamento = codigo;
	}


	// Método para recuperar a data e atribuir aos itens.
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// monthOfYear is zero-based, hence the +1. Single digits are padded: day 5 with
			// monthOfYear 0 gives "05" and "01".
			String dia = dayOfMonth + "";
			String mes = (monthOfYear + 1) + "";

			if (dayOfMonth < 10) {
				dia = "0" + dayOfMonth;
			}

			if ((monthOfYear + 1) < 10) {
				mes = "0" + (monthOfYear + 1);
			}

			// The button shows dd/MM/yyyy, while dataPrevisao keeps yyyy/MM/dd for storage.
			btPrevisao.setText(dia + "/" + mes + "/" + year);

			dataPrevisao = year + "/" + mes + "/" + dia;

		}
	};

	/**
	 * Both ids are 0, so showDialog(0) from the delivery-date button reaches case 0 in
	 * onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 0;
	static final int DATE_PICKER_ID = 0;

	// Método sobrescrito para retornar em caso de pressionar o botão "voltar".
	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called here; voltar asks for confirmation before finishing.
		try {
			voltar();
		} catch (Exception e) {

			Utilitarios.informa(getApplicationContext(),
					"Erro ao voltar.");
		}
	}


	private void carregaComponentes() {
        // Abas
        tabHost = (TabHost) findViewById(R.id.tabHost);
        // setup must run before tabs are added when the TabHost is not hosted by a TabActivity.
        tabHost.setup();

        TabHost.TabSpec spec = tabHost.newTabSpec("TAB 1");
        spec.setContent(R.id.tab1);
        spec.setIndicator("Dados", getResources().getDrawable(R.drawable.dados));

        TabHost.TabSpec spec2 = tabHost.newTabSpec("TAB 2");
        spec2.setContent(R.id.tab2);
        spec2.setIndicator("Itens do Pedido", getResources().getDrawable(R.drawable.produto));

        TabHost.TabSpec spec3 = tabHost.newTabSpec("TAB 3");
        spec3.setContent(R.id.tab3);
        spec3.setIndicator("Resumo", getResources().getDrawable(R.drawable.resumo));

        tabHost.addTab(spec);
        tabHost.addTab(spec2);
        tabHost.addTab(spec3);

        // Applies the same background to each tab indicator.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tabs_background);
        }

        // Parametros do mestre e das configuracoes
        try {
            // The master record supplies the flex balances, origin key, discount limit and
            // permission flags. A failure here is only printed, and the defaults stay in place.
            BancoDados base = new BancoDados(this);
            BancoDados.MestreCursor conM = base.RetornarMestre(BancoDados.MestreCursor.OrdenarPor.Crescente, "");
            conM.moveToFirst();

            conSaldoFlex = conM.getProvedor();
            flexBonificacao = conM.getFlexBonificacao();
            flexTroca = conM.getFlexTroca();
            flexDesconto = conM.getFlexDesconto();

            // Keeps chaveOrigem non-null so the later trim and length checks do not fail.
            if (conM.getChave() != null && !conM.getChave().equalsIgnoreCase("")) {
                chaveOrigem = conM.getChave();
            } else {
                chaveOrigem = "";
            }

            descontoMaximo = conM.getDesconto();
            nomeFantasia = conM.getEmpresa();

            // The configuration supplies the print, boleto, automatic-tier and NF-e-stock flags.
            BancoDados.ConfiguracoesCursor conC = base.RetornarConfiguracoes(BancoDados.ConfiguracoesCursor.OrdenarPor.Crescente, "");
            conC.moveToFirst();

            // Only the first character of each flag is kept; a null value leaves the char at its
            // default.
            if (conC.getImprimir() != null) {
                imprimir = conC.getImprimir().charAt(0);
            }
            if (conC.getImprimirBoleto() != null) {
                imprimirBoleto = conC.getImprimirBoleto().charAt(0);
            }
            if (conC.getEscalonadoAutomatico() != null) {
                escalonadoAutomatico = conC.getEscalonadoAutomatico().equalsIgnoreCase("s");
            }
            if (conC.getEstoqueNFe() != null) {
                estoqueNFe = conC.getEstoqueNFe().equalsIgnoreCase("s");
            }

            // These flags compare case-insensitively with "s".
            alteraPreco = conM.getAlterPreco().equalsIgnoreCase("s");
            alterCondicao = conM.getAlterCondicao().equalsIgnoreCase("s");
            alterFilial = conM.getAlterFilial().equalsIgnoreCase("s");
            deduzirPisCofins = conM.getPisCofins().equalsIgnoreCase("s");

            conC.close();
            conM.close();
            base.close();
        } catch (Exception ex) {
            System.out.println("Erro --> " + ex.getMessage());
        }

        try {
            BancoDados base = new BancoDados(this);
            BancoDados.ConfiguracoesCursor con = base.RetornarConfiguracoes(BancoDados.ConfiguracoesCursor.OrdenarPor.Crescente, "");
            con.moveToFirst();

            // "A" tambem passa a avisar como "S"
            if (con.getAvisaEstoque().equalsIgnoreCase("A")) {
                avisaEstoque = 'S';
            } else if (con.getAvisaEstoque().equalsIgnoreCase("S")) {
                avisaEstoque = 'S';
            } else if (con.getAvisaEstoque().equalsIgnoreCase("B")) {
                avisaEstoque = 'B';
            } else {
                avisaEstoque = 'N';
            }

            // Any value other than G or M gives P. A null value leaves the default char, which
            // iniciaAutocomplete also treats as P.
            if (con.getTamanhoFonte() != null) {
                if (con.getTamanhoFonte().equalsIgnoreCase("G")) {
                    tamanhoFonte = 'G';
                } else if (con.getTamanhoFonte().equalsIgnoreCase("M")) {
                    tamanhoFonte = 'M';
                } else {
                    tamanhoFonte = 'P';
                }
            }

            // Starts from the default 'N'; only "S" enables duplicate rows.
            incluirProduto = 'N';
            if (con.getIncluirProduto() == null) {
                incluirProduto = 'N';
            } else if (con.getIncluirProduto().equalsIgnoreCase("S")) {
                incluirProduto = 'S';
            } else {
                incluirProduto = 'N';
            }

            con.close();
            base.close();
        } catch (Exception ex) {}

        try {
            etPrecoImp = (EditText) findViewById(R.id.et_pedidos_preco_imp);
        } catch (Exception ex) {}

        // Each ListView gets its own adapter instance. atualizaLista and atualizaParcela push data
        // to them through setDados.
        lvPedido = (ListView) findViewById(R.id.lv_pedidos_pedidos);
        lvPedido.setAdapter(new LinhaPedido(this));
        lvTitulo = (ListView) findViewById(R.id.lv_pedidos_titulos);
        lvTitulo.setAdapter(new LinhaParcelas(this));
        lvCabTitulo = (ListView) findViewById(R.id.lv_pedidos_cabecalho);
        lvCabTitulo.setAdapter(new LinhaParcelas(this));

		// definindo elementos visuais para
        // os objetos
        btIncluir = (Button) findViewById(R.id.bt_pedidos_incluir);
        btSugerir = (Button) findViewById(R.id.bt_pedidos_sugerir_pedido);
        btFinalizar = (Button) findViewById(R.id.bt_pedidos_finalizar);
        btVoltar = (Button) findViewById(R.id.bt_pedidos_voltar);
        btFilial = (Button) findViewById(R.id.bt_pedidos_filial);
        btProcurar = (Button) findViewById(R.id.bt_pedidos_procurar);
        spVBT = (Spinner) findViewById(R.id.sp_pedidos_vbn);
        spTabela = (Spinner) findViewById(R.id.sp_pedidos_tabela_preco);
        spTipo = (Spinner) findViewById(R.id.sp_pedidos_tipo_pedido);
        etDesconto = (EditText) findViewById(R.id.et_pedidos_desconto_acrescimo);
        btPrevisao = (Button) findViewById(R.id.bt_pedidos_data_previsao);
        btDescontoValor = (Button) findViewById(R.id.bt_pedidos_desconto_valor);
        btDescontoPercentual = (Button) findViewById(R.id.bt_pedidos_desconto_percentual);
        etObs = (EditText) findViewById(R.id.et_pedidos_obs);
        etOrdemCompra = (EditText) findViewById(R.id.et_pedidos_ordem_compra);
        btBanco = (Button) findViewById(R.id.bt_pedidos_banco);
        btSituacao = (Button) findViewById(R.id.bt_pedidos_situacao);
        etCor = (EditText) findViewById(R.id.et_pedidos_cor);
        etCodigoCliente = (EditText) findViewById(R.id.et_pedidos_codigoCliente);
        btCodPedido = (Button) findViewById(R.id.bt_pedidos_codigoPedido);
        btCondicao = (Button) findViewById(R.id.bt_pedidos_condicao);
        btData = (Button) findViewById(R.id.bt_pedidos_data);
        btNome = (Button) findViewById(R.id.bt_pedidos_nome);
        etPreco = (EditText) findViewById(R.id.et_pedidos_preco);
        etPrecoImp = (EditText) findViewById(R.id.et_pedidos_preco_imp);
        etQtde = (EditText) findViewById(R.id.et_pedidos_quantidade);
        tvPrecoFinal = (TextView) findViewById(R.id.tv_pedidos_precoFinal);
        tvPrecoSemImposto = (TextView) findViewById(R.id.tv_pedidos_preco_sem_imposto);
        tvPrecoImposto = (TextView) findViewById(R.id.tv_pedidos_preco_imposto);
        tvItens = (TextView) findViewById(R.id.tv_pedidos_itens);
        tvDescItens = (TextView) findViewById(R.id.tv_itens_descricao);
        tvRV = (TextView) findViewById(R.id.tv_resumo_venda);
        tvRT = (TextView) findViewById(R.id.tv_resumo_troca);
        tvRB = (TextView) findViewById(R.id.tv_resumo_bonificacao);
        tvRO = (TextView) findViewById(R.id.tv_resumo_orcamento);
        tvRM = (TextView) findViewById(R.id.tv_resumo_manifesto);
        tvRF = (TextView) findViewById(R.id.tv_resumo_flex_gerado);
        tvDescontoProduto = (TextView) findViewById(R.id.tv_resumo_desconto_produto);
        tvDescontoGeral = (TextView) findViewById(R.id.tv_resumo_desconto_geral);
        tvProdutos = (TextView) findViewById(R.id.tv_resumo_produtos);
        tvRI = (TextView) findViewById(R.id.tv_resumo_imposto);
        tvRQtde = (TextView) findViewById(R.id.tv_resumo_itens);
        tvFlexTroca = (TextView) findViewById(R.id.tv_resumo_flex_troca);
        tvFlexBonificacao = (TextView) findViewById(R.id.tv_resumo_flex_bonificacao);        
        tvFlexDesconto = (TextView) findViewById(R.id.tv_resumo_flex_desconto);

        // definindo elementos visuais para
        // os autoComplete's
        acCodigoProduto = (AutoCompleteTextView) findViewById(R.id.ac_pedidos_codigoProduto);
        acDescricao = (AutoCompleteTextView) findViewById(R.id.ac_pedidos_descricao);

        try {
            BancoDados base = null;
            base = new BancoDados(this);

            // When there are no status rows, the status table is collapsed to zero size and
            // hidden.
            BancoDados.SituacaoCursor con = base.RetornarSituacao("");
            if (con.getCount() == 0) {
                TableLayout view = (TableLayout) findViewById(R.id.tbl_pedidos_situacao);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = 0;
                params.width = 0;
                view.setVisibility(View.INVISIBLE);
                view.setLayoutParams(params);
            }

            con.close();
            base.close();
        } catch (Exception ex) {}

        // When ActListPedidoCliente.tipo is 'N', the operation spinner starts at position 3, which
        // is the quote operation O.
        if (ActListPedidoCliente.tipo == 'N') {
            spVBT.setSelection(3);
        }

        // When price changes are not allowed, the price, discount, general-discount and
        // price-table controls are disabled.
        if (alteraPreco) {
            etPreco.setEnabled(true);
            etDesconto.setEnabled(true);
        } else {
            etPreco.setEnabled(false);
            btDescontoPercentual.setEnabled(false);
            btDescontoValor.setEnabled(false);
            tvDescItens.setText("Total itens");
            etDesconto.setEnabled(false);
            spTabela.setEnabled(false);
        }

        if (alterFilial) {
            btFilial.setEnabled(true);
        } else {
            btFilial.setEnabled(false);
        }

        if (alterCondicao) {
            btBanco.setEnabled(true);
            btCondicao.setEnabled(true);
        } else {
            btBanco.setEnabled(false);
            btCondicao.setEnabled(false);
        }

        // Shows the flex balances read from the master record.
        tvFlexBonificacao.setText("R$ "+ formatoValor.format(this.flexBonificacao));
        tvFlexTroca.setText("R$ "+ formatoValor.format(this.flexTroca));
        tvFlexDesconto.setText("R$ "+ formatoValor.format(this.flexDesconto));

     // Data
 		SimpleDateFormat edf = new SimpleDateFormat("dd/MM/yyyy");
        // Both the label and dataPrevisao default to today, in their two formats.
        btPrevisao.setText(edf.format(new Date()));
        edf = new SimpleDateFormat("yyyy/MM/dd");
        dataPrevisao = edf.format(new Date());

        // Read-only, because the price with taxes is only ever computed.
        etPrecoImp.setEnabled(false);

        btDescontoPercentual.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogPercentual();
            }
        });

        btDescontoValor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogValor();
            }
        });

        btPrevisao.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Id 0 reaches the date-picker case in onCreateDialog.
                showDialog(0);
            }
        });

        lvPedido.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int linha, long id) {
                try {
                    // Tapping a row opens the Alterar/Excluir/Cancelar dialog for that row index.
                    modificar(linha);
                } catch (Exception ex) {
                    Utilitarios.informa(getApplicationContext(), "Erro ao modificar item.");
                }
            }
        });

        acDescricao.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int linha,
                    long id) {
                try {
                    // The description list item carries the product code; descricao loads price
                    // and stock for it.
                    descricao(((MeuAdapter) acDescricao.getAdapter()).getItem(linha).getCodigo());
                    textoDesconto();
                    atualizaAdapters();
                } catch (Exception e) {
                    Utilitarios.informa(getApplicationContext(), "Erro ao selecionar iten.");
                }
            }
        });

        acDescricao.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    if (hasFocus) {
                        // On focus, the field gets back the adapter's last search text, selected,
                        // so typing replaces it.
                        if (acDescricao.getAdapter() instanceof MeuAdapter) {
                            acDescricao.setText(((MeuAdapter) acDescricao
                                    .getAdapter()).getBusca());
                            textoDesconto();
                            atualizaAdapters();
                            acDescricao.selectAll();
                        }
                    }
                } catch (Exception e) {
                }
            }
        });

        acCodigoProduto.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                    final int linha, final long id) {

                try {
                    // Picking a code loads that product through codigoProduto, which also fills
                    // the description.
                    codigoProduto(((MeuAdapter) acCodigoProduto.getAdapter()).getItem(linha).getCodigo());
                    atualizaAdapters();
                    textoDesconto();
                } catch (Exception e) {
                    Utilitarios.informa(getApplicationContext(), "Erro ao revisar iten.");
                }
            }
        });

        acCodigoProduto
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    public boolean onEditorAction(TextView v, int actionId,
                            KeyEvent event) {
                        // && binds tighter than ||, so this fires on an Enter key event or on
                        // actionId 5, which is EditorInfo.IME_ACTION_NEXT; the last comparison
                        // repeats that constant. Returning false keeps the default editor
                        // handling.
                        if (event != null
                                && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                                || actionId == EditorInfo.IME_ACTION_NEXT
                                || actionId == 5) {
                            try {
                                if (!acCodigoProduto.getText().toString().trim().equals("")) {
                                    // A typed code is parsed as an int; a non-numeric code throws
                                    // and is reported as "Erro ao avançar!".
                                    codigoProduto(Integer.parseInt(acCodigoProduto.getText().toString()));
                                    atualizaAdapters();
                                    textoDesconto();
                                }
                                // Focus moves to the price when it is editable, otherwise to the
                                // quantity.
                                if (etPreco.isEnabled()) {
                                    etPreco.selectAll();
                                } else {
                                    etQtde.requestFocus();
                                }
                            } catch (Exception e) {
                                Utilitarios.informa(getApplicationContext(), "Erro ao avançar!");
                            }
                        }
                        return false;
                    }
                });

        acDescricao.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null
                        && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        || actionId == EditorInfo.IME_ACTION_NEXT || actionId == 5) {
                    try {
                        // Without a code, focus goes back to the code field; otherwise it moves to
                        // the quantity.
                        if (acCodigoProduto.getText().toString().trim().equalsIgnoreCase("")) {
                            acCodigoProduto.requestFocus();
                        } else {
                            etQtde.requestFocus();
                        }
                    } catch (Exception e) {
                        Utilitarios.informa(getApplicationContext(), "Erro ao avançar!");
                    }
                }
                return false;
            }
        });

        etPreco.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null
                        && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        || actionId == 6) {
                    try {
                        etQtde.requestFocus();
                        etQtde.selectAll();
                    } catch (Exception e) {
                        Utilitarios.informa(getApplicationContext(), "Erro ao incluir iten.\nMotivo: " + e.getMessage());
                    }
                }
                return false;
            }
        });

        etQtde.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            	String msg;
            	
            	if (event != null
                        && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        || actionId == 6) {
                		try {
                    		// With automatic tiers the price was already set while typing, so the
                    		// tier dialog is skipped. Otherwise a nonempty message opens
                    		// menuProdutoEscalonado, which calls incluir itself.
                    		msg = escalonadoAutomatico ? "" : verificaProdutoEscalonado();
                        	
                        	if(! msg.equalsIgnoreCase("")) {
                        		menuProdutoEscalonado(msg);
                        	} else {
		                        // Empty and literal "0" quantities are rejected before incluir.
		                        // incluir repeats the empty and zero checks after parsing.
		                        if (etQtde.getText().toString().trim().equalsIgnoreCase("")) {
		                        	Utilitarios.informaConfirma(ActPedidos.this, "Campo 'Quantidade' obrigatório!");
		                        } else if (etQtde.getText().toString().trim().equalsIgnoreCase("0")) {
		                        	Utilitarios.informaConfirma(ActPedidos.this, "Campo 'Quantidade' deve ser maior que zero!");
		                        } else {
		                            incluir(false);
		                        }
                        	}
                } catch (Exception e) {
                    Utilitarios.informa(getApplicationContext(), "Erro ao incluir iten.\nMotivo:"+e.getMessage());
                }
            }
                return false;
            }
        });

        btIncluir.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	String msg;
                
            	try {            		
            		// Same tier check as the quantity Enter key, but without the empty and zero
            		// quantity checks; incluir validates the quantity.
            		msg = escalonadoAutomatico ? "" : verificaProdutoEscalonado();

            		if(! msg.equalsIgnoreCase("")) {
                		menuProdutoEscalonado(msg);
                	} else {
			            incluir(false);
                	}
                } catch (Exception e) {
                    Utilitarios.informa(getApplicationContext(), "Erro ao incluir iten.\nMotivo:"+e.getMessage());
                }

            }
        });

        btFinalizar.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try {
                    // The finalize checks run in order: rows present, boleto rules for a
                    // 44-character origin key with bank 41 or 748, a minimum installment when the
                    // bank matches the master's, then the promotion dialogs before finalizar.
                    BancoDados base = new BancoDados(getApplicationContext());
                    // Fetches the payment form for codigoBanco. The cursor is only read for
                    // getNossoNumero in the second branch and is closed after the checks.
                    BancoDados.FormaCursor con = base.RetornarForma(BancoDados.FormaCursor.OrdenarPor.Decrescente, "WHERE For_codigo = "+ codigoBanco);
                    con.moveToFirst();
                    if (itensLista == null) {
                        Utilitarios.informa(ActPedidos.this, "Não é possível finalizar o pedido sem incluir ao menos 1(um) produto :(");
                    } else {
                        // Position 3 is the NF-e type. A non-NF-e order with a 44-character origin
                        // key cannot use boleto banks 41 or 748.
                        if (spTipo.getSelectedItemPosition() != 3 && chaveOrigem.trim().length() == 44 && (codigoBanco == 748 || codigoBanco == 41)) {
                            Utilitarios.informaConfirma(essa, "Pedido bloqueado!\r\nNão é possível fazer boleto para pedido!");
                        } else if (con.getNossoNumero() == null && spTipo.getSelectedItemPosition() == 3 && chaveOrigem.trim().length() == 44 && (codigoBanco == 748 || codigoBanco == 41)) {
                            // The NF-e type with the same key and bank needs a nosso numero
                            // sequence on the payment form.
                            Utilitarios.informaConfirma(ActPedidos.this, "Nosso numero não cadastrado no Banco!", "Pedido bloqueado!");
                        } else {
                            if (itensLista.size() > 0) {
                                base.close();
                                base = new BancoDados(getApplicationContext());
                                BancoDados.MestreCursor conM = base.RetornarMestre(BancoDados.MestreCursor.OrdenarPor.Crescente, "");
                                conM.moveToFirst();

                                // Both promotion messages are built before the branches. PROMO MIX
                                // (top product) is offered first; the group promotion is offered
                                // only when there is no PROMO MIX message.
                                String msg 	 = verificaProdutoTop();
                                String menu  = verificaProdutoGrupo();

                                if(conM.getBanco() != null) {
                                    if(codigoBanco == Integer.parseInt(conM.getBanco())) {
                                        // Example: a master minimum of 50 and a first installment
                                        // of "30,00" (parsed after comma-to-dot) blocks the order
                                        // and shows both values.
                                        if(conM.getParcela() > 0) {
                                            if(!itensTitulo.isEmpty() && conM.getParcela() > Double.parseDouble(itensTitulo.get(0).get(2).toString().replace(",", "."))) {
                                                // On this blocked path conM is not closed.
                                                Utilitarios.informaConfirma(essa, "Pedido bloqueado!\r\nValor minimo para boleto: R$ "+formatoValor.format(conM.getParcela())+"\r\nValor atual: R$ "+formatoValor.format(Double.parseDouble(itensTitulo.get(0).get(2).toString().replace(",", "."))));
                                            } else {
                                                conM.close();
                                                base.close();
                                                
                                                // On this path only the PROMO MIX dialog can be
                                                // offered; the group promotion message is not shown.
                                                if (! msg.equalsIgnoreCase("")) {
                                        			menuProdutoTop(msg);
                                        		} else {
	                                        		finalizar();
	                                        	}
                                            }
                                        } else {
											conM.close();
											base.close();
											
                                        	if(! msg.equalsIgnoreCase("")) {
	                                   			menuProdutoTop(msg);
	                                   		} else if (! menu.equalsIgnoreCase("")) {
	                                    		menuProdutoGrupo(menu);
	                                    	} else {
	                                    		finalizar();
	                                    	}
                                        }
                                    } else {
	                                    conM.close();
										base.close();
										
	                                    if (! msg.equalsIgnoreCase("")) {
	                                   		menuProdutoTop(msg);
                                        } else if (! menu.equalsIgnoreCase("")) {
                                    		menuProdutoGrupo(menu);
                                        } else {
                                    		finalizar();
                                    	}
                                    }
                                } else {
	                                conM.close();
									base.close();
									
	                                if (! msg.equalsIgnoreCase("")) {
	                               		menuProdutoTop(msg);
                                    } else if (! menu.equalsIgnoreCase("")) {
                                		menuProdutoGrupo(menu);
                                    } else {
                                		finalizar();
                                	}
                                }
                            } else {
                                Utilitarios.informa(ActPedidos.this, "Não é possível finalizar o pedido sem incluir ao menos 1(um) produto :(");
                            }
                        }
                    }
                    con.close();
                    base.close();
                } catch (Exception e) {
                    Utilitarios.informa(getApplicationContext(), "Erro ao finalizar pedido.");
                }
            }
        }); 

        etDesconto.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Each change reprices the current item as the reference price minus the typed
                // percentage.
                textoDesconto();
            }
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
            public void afterTextChanged(Editable s) {
            }
        });

        etPreco.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Any price change recomputes the price-with-taxes field. This also fires when
                    // the code itself writes etPreco.
                    alteraPreco();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void afterTextChanged(Editable s) {
            }
        });
        
        etQtde.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With automatic tiers, each quantity change reprices the item for the tier it now
                // reaches.
                if(escalonadoAutomatico) {
                	atualizaProdutoEscalonadoReal();
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void afterTextChanged(Editable s) {
            }
        });

        btProcurar.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try {
                    // Opens the product screen in picking mode for this client. The pick comes
                    // back through codItemProcurar in onResume, and result code 1 re-marks added
                    // rows in onActivityResult.
                    ActProdutos.telaConsulta = 'P';
                    ActProdutos.cliente = codigoCliente;
                    Intent it = new Intent(ActPedidos.this, ActProdutos.class);
                    startActivityForResult(it, 1);
                } catch (Exception e) {
                    Utilitarios.informa(getApplicationContext(), "Erro ao abrir janela");
                }
            }
        });

        btSugerir.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try {
                    // Opens the suggestion screen for this client, with the CPF/CNPJ loaded in
                    // onCreate.
                    sugere(codigoCliente);
                } catch (Exception e) {
                    Utilitarios.informa(getApplicationContext(), "Erro ao abrir janela");
                }
            }
        });

        btVoltar.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try {
                    voltar();
                } catch (Exception e) {
                    Utilitarios.informa(getApplicationContext(), "Erro ao voltar janela");
                }
            }
        });

        btBanco.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try {
                    // ActListConsultas.tipo selects the list: F for forms of payment, C for
                    // conditions, S for statuses, A for branches. The chosen code returns through
                    // a static *Procurar field that onResume reads.
                    ActListConsultas.tipo = 'F';
                    Intent it = new Intent(ActPedidos.this, ActListConsultas.class);
                    startActivity(it);
                } catch (Exception e) {
                    Utilitarios.informa(getApplicationContext(), "Erro ao abrir janela");
                }
            }
        });

        btCondicao.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try {
                    ActListConsultas.tipo = 'C';
                    Intent it = new Intent(ActPedidos.this, ActListConsultas.class);
                    startActivity(it);
                } catch (Exception e) {
                    Utilitarios.informa(getApplicationContext(), "Erro ao abrir janela");
                }
            }
        });

        btSituacao.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try {
                    ActListConsultas.tipo = 'S';
                    Intent it = new Intent(ActPedidos.this, ActListConsultas.class);
                    startActivity(it);
                } catch (Exception e) {
                    Utilitarios.informa(getApplicationContext(), "Erro ao abrir janela");
                }
            }
        });

        btFilial.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try {
                    ActListConsultas.tipo = 'A';
                    Intent it = new Intent(ActPedidos.this, ActListConsultas.class);
                    startActivity(it);
                } catch (Exception e) {
                    Utilitarios.informa(getApplicationContext(), "Erro ao abrir janela");
                }
            }
        });

        spTipo.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                    int posicao, long id) {
                // Positions map to the tax modes S, N, B, E, 3 and 5. Every pick revalidates
                // stock, and the NF-e pick (3) also reruns the NF-e checks.
                switch (posicao) {
                case 0: {
                    calculaImposto = 'S';
                    verificaEstoque();
                    break;
                }
                case 1: {
                    calculaImposto = 'N';
                    verificaEstoque();
                    break;
                }
                case 2: {
                    calculaImposto = 'B';
                    verificaEstoque();
                    break;
                }
                case 3: {
                    calculaImposto = 'E';
                    verificaEstoque();
                    NFe();
                    break;
                }
                case 4: {
                    calculaImposto = '3';
                    verificaEstoque();
                    break;
                }
                case 5: {
                    calculaImposto = '5';
                    verificaEstoque();
                    break;
                }
                default: { }
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spVBT.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int posicao,
                    long id) {
                // Keeps the static copy in step with the spinner.
                itemVbt = spVBT.getSelectedItemPosition();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spTabela.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                    int posicao, long id) {
                // Rebuilds the autocomplete lists so the price labels follow the chosen table.
                iniciaAutocomplete();
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        acDescricao.requestFocus();
        // Keeps the keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Order matters here: carregaComponentes must bind the views before NFe and the loaders
        // touch them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedidos);

        carregaComponentes();

        // Runs the NF-e checks with the calculaImposto value set by the caller or left from the
        // previous order.
        NFe();

        try {
            // Restores the type spinner position from the static calculaImposto.
            if (calculaImposto == 'S') {
                spTipo.setSelection(0);
            } else if (calculaImposto == 'N') {
                spTipo.setSelection(1);
            } else if (calculaImposto == 'B') {
                spTipo.setSelection(2);
            } else if (calculaImposto == 'E') {
                spTipo.setSelection(3);
            } else if (calculaImposto == '3') {
                spTipo.setSelection(4);
            } else if (calculaImposto == '5') {
                spTipo.setSelection(5);
            }

            //***************************************************************************** Carregar Query
            BancoDados BD = new BancoDados(this);

            // Loads the client's CPF/CNPJ, block flag, state and region, then chooses the price
            // table.
            BancoDados.ClientesCursor cursorCliente = BD.RetornarClientes(BancoDados.ClientesCursor.OrdenarPor.Crescente, "WHERE Cli_cliente = " + codigoCliente);
            cursorCliente.moveToFirst();

            if (cursorCliente.getCount() > 0) {

                cpfCNPJ = cursorCliente.getCnpj();
                cliBloqueado = cursorCliente.getBloqueado();

                BancoDados.CidadesCursor cursorCid = BD.RetornarCidades("WHERE Cid_codigo = " + cursorCliente.getCdCidade());
                cursorCid.moveToFirst();

                if (cursorCid.getCount() > 0) {
                    ufCliente = cursorCid.getUf();
                    regiaoCli = cursorCid.getCdMicro();
                } else {
                    Utilitarios.informaConfirma(this, "Cliente não possui cidade cadastrada!");
                }

                cursorCid.close();

                //Se cliente possui tabela 0 ou 1 ele altera e utiliza a principal
                if (cursorCliente.getTabela() > 1) {
                    tabelaPreco = cursorCliente.getTabela();
                    // The spinner position is the table number minus one, so table 3 selects
                    // position 2.
                    spTabela.setSelection(cursorCliente.getTabela() - 1);
                } else {

                    BancoDados.MestreCursor cursorMaster = BD.RetornarMestre(BancoDados.MestreCursor.OrdenarPor.Crescente, "");
                    cursorMaster.moveToFirst();

                    // Without a client table above 1, the master's table is used when it is
                    // positive, otherwise table 1.
                    if (cursorMaster.getCount() > 0 && cursorMaster.getTabela() > 0) {
                        spTabela.setSelection(cursorMaster.getTabela() - 1);
                        tabelaPreco = cursorMaster.getTabela();
                    } else {
                        spTabela.setSelection(0);
                        tabelaPreco = 1;
                    }
                }
            } else {
                Utilitarios.informaConfirma(this, "Erro ao carregar cadastro do cliente!", "Erro :(");
                tabelaPreco = 1;
            }//cursorCliente


            cursorCliente.close();
            BD.close();
            //***************************************************************************** Carregar Query


            spTipo.setEnabled(true);

            //carregar pedido
            if (codPedido != 0) {
                // Editing loads the saved header and rows, a quote is loaded as a new order that
                // references it, and otherwise a blank order for the client is prepared.
                alteraPedido(codPedido);
            } else if (codOrcamento != 0) {
                carregaOrcamento(codOrcamento);
                // Appends the quote number to the observation so the saved order points back to
                // the quote.
                etObs.setText(etObs.getText() + ". Ref. Orçamento:" + codOrcamento);
            } else {

                carrega(codigoCliente);
                // A new order has no NF-e number yet.
                nfeAltera = 0;
            }//Se codigo pedido ou codOrcamento

        } catch (Exception E) {
            E.printStackTrace();
            Utilitarios.informa(getApplicationContext(), "Erro ao carregar pedido. " + E);
        }//try

    }//onCreate

    @Override
    public void onDestroy() {
        // Only the superclass runs; static fields such as itensLista keep their values after the
        // activity ends.
        super.onDestroy();
    }

    public void sugere(int codigo) {
        // Passes the client code and CPF/CNPJ through static setters before starting the
        // suggestion screen.
        ActSugerePedido.setCodigo(codigo);
        ActSugerePedido.setCpfCNPJ(cpfCNPJ);
        startActivity(new Intent(this, ActSugerePedido.class));
    }

    public void NFe() {

        // Runs only for the NF-e order type. Each failing check shows a numbered message and
        // disables both Finalizar and Incluir; nothing in this method enables them again.
        if (calculaImposto == 'E') {
            BancoDados bd = new BancoDados(this);
            BancoDados.FilialCursor filial = bd.RetornarFilial("");
            filial.moveToFirst();

            if (filial.getCount() > 0) {

                // A next-NF-e number of zero on the first branch row blocks the order.
                if (filial.getNfe()==0) {
                    Utilitarios.informaConfirma(this, "Erro PS102, Motivo: Numero da próxima NF-e não cadastrado! Para resolver vá em: Opções > Administrativo > Configurações NF-e> Selecione a filial> Informe o numero inicial da NF-e", "Atenção!");
                    btFinalizar.setEnabled(false);
                    btIncluir.setEnabled(false);
                }else{
                    // Only new orders check that the branch's next number is unused. verificaNFe
                    // returns -1 when the number is free; any other result is shown as the number
                    // already stored.
                    if (codPedido==0){
                        int nfeIncorreta = bd.verificaNFe(filial.getNfe());
                        if (nfeIncorreta != -1){
                            Utilitarios.informaConfirma(this, "Erro PS109, Motivo: Numero da próxima NF-e incorreto! O sistema já possui o numero: '"+nfeIncorreta+"' em sua base de dados!\n\nPara resolver vá em: Opções > Administrativo > Configurações NF-e> Selecione a filial> Altere o numero da próxima NF-e.", "Atenção!");
                            btFinalizar.setEnabled(false);
                            btIncluir.setEnabled(false);
                        }
                    }
                }

                // The bonus, trade and quote totals come from the last atualizaLista run; any of
                // them above zero blocks an NF-e.
                if (valorBoni > 0){
                    btFinalizar.setEnabled(false);
                    btIncluir.setEnabled(false);
                    Utilitarios.informaConfirma(this, "Erro PS110, Motivo: Não é possivel incluir 'Bonificação' na emissão de Nota Fiscal Eletrônica!", "Atenção!");
                }

                if (valorTroca > 0){
                    btFinalizar.setEnabled(false);
                    btIncluir.setEnabled(false);
                    Utilitarios.informaConfirma(this, "Erro PS110, Motivo: Não é possivel incluir 'Troca' na emissão de Nota Fiscal Eletrônica!", "Atenção!");
                }

                if (valorOrca > 0){
                    btFinalizar.setEnabled(false);
                    btIncluir.setEnabled(false);
                    Utilitarios.informaConfirma(this, "Erro PS110, Motivo: Não é possivel incluir 'Orçamento' na emissão de Nota Fiscal Eletrônica!", "Atenção!");
                }
            }


            BancoDados.ClientesCursor cliente = bd.RetornarClientes(BancoDados.ClientesCursor.OrdenarPor.Crescente, "WHERE Cli_cliente = " + codigoCliente);
            cliente.moveToFirst();

            if (cliente.getCount() > 0) {

                // An 11-character document is validated as a CPF and a 14-character one as a CNPJ;
                // any other length is rejected.
                if (cliente.getCnpj().length() == 11) {
                    if (!Utilitarios.isValidCPF(cliente.getCnpj())) {
                        Utilitarios.informaConfirma(this, "Erro PS103, Motivo: CPF do Cliente incorreto! Abra o cadastro de cliente> Ajuste o CPF> Salve as alterações", "Atenção!");
                        btFinalizar.setEnabled(false);
                        btIncluir.setEnabled(false);
                    }
                } else if (cliente.getCnpj().length() == 14) {
                    if (!Utilitarios.isValidCNPJ(cliente.getCnpj())) {
                        Utilitarios.informaConfirma(this, "Erro PS103, Motivo: CNPJ do Cliente incorreto! Abra o cadastro de cliente> Ajuste o CNPJ> Salve as alterações", "Atenção!");
                        btFinalizar.setEnabled(false);
                        btIncluir.setEnabled(false);
                    } else if (cliente.getIe().trim().length() > 0 && cliente.getIe().trim().length() < 8 && cliente.getIe().trim().length() > 10) { //Valida IE
                        Utilitarios.informaConfirma(this, "Erro PS108, Motivo: IE do ActCliente incorreto! Abra o cadastro de cliente> Ajuste a Inscrição Estadual> Salve as alterações", "Atenção!");
                        btFinalizar.setEnabled(false);
                        btIncluir.setEnabled(false);
                    }
                } else {
                    Utilitarios.informaConfirma(this, "Erro PS103, Motivo: CNPJ/CPF do ActCliente incorreto! Abra o cadastro de cliente> Ajuste o CNPJ/CPF> Salve as alterações", "Atenção!");
                    btFinalizar.setEnabled(false);
                    btIncluir.setEnabled(false);
                }

                // The bairro needs at least two characters, and the CEP exactly eight.
                if (cliente.getBairro().length() < 2) {
                    Utilitarios.informaConfirma(this, "Erro PS104, Motivo: Bairro do ActCliente incorreto! Abra o cadastro de cliente> Ajuste o bairro> Salve as alterações", "Atenção!");
                    btFinalizar.setEnabled(false);
                    btIncluir.setEnabled(false);
                }

                if (cliente.getCep().length() != 8) {
                    Utilitarios.informaConfirma(this, "Erro PS105, Motivo: Cep do cliente incorreto! Para resolver vá em: Clientes > Selecione o cliente > Informe o CEP Correto. Cep deve conter 8 digitos, apenas numeros!", "Atenção!");
                    btFinalizar.setEnabled(false);
                    btIncluir.setEnabled(false);
                }


                BancoDados.CidadesCursor cidade = bd.RetornarCidades(" WHERE Cid_codigo = " + cliente.getCdCidade());

                cidade.moveToFirst();

                if (cidade.getCount() > 0) {

                    // The client's city must have a seven-character IBGE code.
                    if (cidade.getIbge().length() != 7) {
                        Utilitarios.informaConfirma(this, "Erro PS106, Motivo: Codigo IBGE da Cidade: " + cidade.getNome() + " incorreto! Contate o responsavel para realizar o cadastro!", "Atenção!");
                        btFinalizar.setEnabled(false);
                        btIncluir.setEnabled(false);
                    }

                } else {
                    Utilitarios.informaConfirma(this, "Erro PS107, Motivo: Problemas com a cidade do cliente!", "Atenção!");
                    btFinalizar.setEnabled(false);
                    btIncluir.setEnabled(false);
                }

                cidade.close();
            }

            cliente.close();
            filial.close();
            bd.close();
        }//Empresa tipo NF-e
    }


    /**
     * Shows the branch name for codigoFilial. When branch changes are allowed, it also copies the
     * branch's Simples flag into empresaSimples; otherwise it resets the code to 1 after showing
     * the label. An unknown code leaves the label and the fields unchanged.
     */
    public void alteraFilial(){
        BancoDados con = new BancoDados(this);
        String sql = "WHERE Fil_codigo = " + codigoFilial;

        BancoDados.FilialCursor c = con.RetornarFilial(sql);

        if (c.getCount() > 0) {
            c.moveToFirst();
            btFilial.setText("" + codigoFilial + " - " + c.getRazao());

            if (alterFilial) {
                empresaSimples = c.getSimples();
            } else {
                codigoFilial=1;
            }


            atualizaAdapters();
        }//count

        con.close();
    }


    /**
     * Shows "code - name" for codigoSituacao when the status exists; an unknown code leaves the
     * label as it was.
     */
    public void alteraSituacao() {

        BancoDados con = new BancoDados(this);

        BancoDados.SituacaoCursor c = con.RetornarSituacao(" WHERE Sit_codigo = " + codigoSituacao);

        if (c.getCount() > 0) {
            c.moveToFirst();
            btSituacao.setText("" + codigoSituacao + " - " + c.getNome());
        }

        c.close();
        con.close();
    }

    /**
     * Refreshes the bank and condition labels from codigoBanco and codigoCondicao, applies the
     * condition's cash-only, boleto and discount rules, and recomputes totals and installments.
     */
    public void alteraCondicao() {

        BancoDados con = new BancoDados(this);

        BancoDados.FormaCursor formaPgto = con.RetornarForma(BancoDados.FormaCursor.OrdenarPor.Crescente, "WHERE For_codigo = " + codigoBanco);

        if (formaPgto.getCount() > 0) {
            formaPgto.moveToFirst();
            btBanco.setText("" + codigoBanco + " - " + formaPgto.getPagamento());
            atualizaAdapters();
        } else {
            btBanco.setText("Selecionar Banco");
        }

        BancoDados.CondicaoCursor c = con.RetornarCondicao(BancoDados.CondicaoCursor.OrdenarPor.Crescente, "WHERE Cond_codigo = " + codigoCondicao);

        if (c.getCount() > 0) {
            c.moveToFirst();

            btCondicao.setText("" + codigoCondicao + " - " + c.getPrazo());

            int nroParcelas = 0;

            // The installment count is the highest P slot with a positive day count: P1=30, P2=60
            // and P3 to P6 zero give 2. All slots at zero mean a cash condition.
            if (c.getP6() > 0) nroParcelas = 6;
            else if (c.getP5() > 0) nroParcelas = 5;
            else if (c.getP4() > 0) nroParcelas = 4;
            else if (c.getP3() > 0) nroParcelas = 3;
            else if (c.getP2() > 0) nroParcelas = 2;
            else if (c.getP1() > 0) nroParcelas = 1;

            // A client flagged "V" may buy only for cash, so a condition with installments
            // disables Finalizar.
            if (cliBloqueado.equalsIgnoreCase("V") && nroParcelas > 0) {
                Utilitarios.informaConfirma(this, "Venda somente 'A VISTA' para este cliente!", "Atenção!");
                btFinalizar.setEnabled(false);
            } else {
                btFinalizar.setEnabled(true);
            }

            //Não permite boleto a vista
            if (nroParcelas == 0) {
                // Cash conditions are refused for the boleto banks 41 and 748.
                if (!(codigoBanco == 748 || codigoBanco == 41)) {
                    btFinalizar.setEnabled(true);
                } else {
                    Utilitarios.informaConfirma(this, "Não é permitido 'Venda a vista' para boletos!", "Atenção!");
                    btFinalizar.setEnabled(false);
                }
            } else {
                btFinalizar.setEnabled(true);
            }


            // A negative condition percentage acts as a fixed general discount. For example, -5
            // shows "5.00" in the percentage button and locks both discount buttons.
            if (c.getPercentual() < 0) {
                btDescontoPercentual.setText("" + formatoValor.format(c.getPercentual() * -1));
                btDescontoValor.setEnabled(false);
                btDescontoPercentual.setEnabled(false);
            } else if (!btDescontoValor.isEnabled()) {
                // This runs only when the discount buttons are locked. The condition percentage is
                // then kept as a price surcharge, and both discounts are reset to 0 and unlocked.
                percentualCondicao = c.getPercentual();
                btDescontoPercentual.setText("0");
                btDescontoValor.setText("0");
                btDescontoValor.setEnabled(true);
                btDescontoPercentual.setEnabled(true);
            }

            //atualiza somente se ja possui pelo menos 1 item
            if (itensLista != null)
                atualizaLista();

            atualizaAdapters();
            // Installments are rebuilt from the valorFinal computed so far.
            atualizaParcela(valorFinal);
        } else {
            btCondicao.setText("Selecionar Condição");
        }

        formaPgto.close();
        c.close();
        con.close();
    }

    /**
     * Recomputes the price-with-taxes field from the typed price for one unit. The text is
     * normalised to a comma and parsed with formatoValor, whose separator follows the default
     * locale.
     */
    public void alteraPreco() throws ParseException {

        if (!acCodigoProduto.getText().toString().trim().equalsIgnoreCase("")) {
            Produto produto = new ProdutoDAO().atualizaTributos(this, Integer.parseInt(acCodigoProduto.getText().toString()), 1.0, formatoValor.parse(etPreco.getText().toString().replace('.', ',')).doubleValue(), empresaSimples, calculaImposto, codigoCliente);

            // Price plus IPI plus ST for one unit, as returned by ProdutoDAO.atualizaTributos.
            double valorUnitario = produto.getPrecoAtual() + produto.getIpi() + produto.getSt();

            // For three fixed company names, a product with a second price shows the price per
            // tributary unit instead, so 12.00 with qtdeTrib 6 shows 2.00. Other products and
            // companies show the price with taxes.
            if (nomeFantasia.equalsIgnoreCase("EMPRESA TESTE") || nomeFantasia.equalsIgnoreCase("REIS") || nomeFantasia.replace(' ', '_').equalsIgnoreCase("KERO_DOCE")) {
                if (produto.getPreco2() > 0) {
                    if (!(etDesconto.getText().toString().equalsIgnoreCase(""))) {
                        Double.parseDouble(etDesconto.getText().toString().replace(",", "."));
                    }

                    if (produto.getQtdeTrib() != 0) {
                        etPrecoImp.setText(formatoValor.format(produto.getPrecoAtual() / produto.getQtdeTrib()));
                    }

                } else {
                    etPrecoImp.setText("" + formatoValor.format(valorUnitario));
                }
            } else {
                etPrecoImp.setText("" + formatoValor.format(valorUnitario));
            }
        }

    }

    /**
     * Offers to change or delete the tapped row; the row's description heads the dialog.
     */
    public void modificar(final int linha) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Opções");
        alert.setMessage("Opções para o item: " + itensLista.get(linha).get(0));

        alert.setPositiveButton("Alterar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                alterar(linha);
            }
        });


        alert.setNeutralButton("Excluir", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                excluir(linha);
            }
        });

        alert.setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });
        alert.show();

    }

    /**
     * Loads the row back into the form and removes it from itensLista, so the user adds it again
     * with incluir. The product is also unmarked as added in the autocomplete.
     */
    private void alterar(int linha) {

        ArrayList<Object> linhaDaLista = itensLista.get(linha);

        try {
            //Preenche formulario
            etPreco.setText(linhaDaLista.get(5).toString());
            acCodigoProduto.setText(linhaDaLista.get(4).toString());
            acDescricao.setText(linhaDaLista.get(0).toString());
            atualizaAdapters();
            etQtde.setText(linhaDaLista.get(1).toString());

            if (etPrecoImp!=null) {etPrecoImp.setText(linhaDaLista.get(6).toString());}
            if (!linhaDaLista.get(15).toString().equalsIgnoreCase("")) {etCor.setText(linhaDaLista.get(15).toString());}

            // Operation letters map to spinner positions B 1, T 2, O 3, R 4 and C 5; V or any
            // other letter maps to 0.
            int itemBonificado = 0;

            if (linhaDaLista.get(3).toString().equalsIgnoreCase("B"))
                itemBonificado = 1;
            else if (linhaDaLista.get(3).toString().equalsIgnoreCase("T"))
                itemBonificado = 2;
            else if (linhaDaLista.get(3).toString().equalsIgnoreCase("O"))
                itemBonificado = 3;
            else if (linhaDaLista.get(3).toString().equalsIgnoreCase("R"))
                itemBonificado = 4;
            else if (linhaDaLista.get(3).toString().equalsIgnoreCase("C"))
                itemBonificado = 5;

            spVBT.setSelection(itemBonificado);

            //Remover da lista
            itensLista.remove(linha);

            // Recomputes totals without the removed row.
            atualizaLista();

            etQtde.requestFocus();

            MeuAdapter m = (MeuAdapter) acDescricao.getAdapter();
            // The code field was set above, so this lookup finds the row's product.
            m.getItemCodigo(Integer.parseInt(acCodigoProduto.getText().toString())).setAdicionado("N");

        } catch (Exception e) {
            Utilitarios.informa(this, "Erro ao alterar item! Motivo:" + e);
        }
    }




    /**
     * Asks for confirmation, then unmarks the product in the autocomplete, removes the row and
     * recomputes the totals.
     */
    private void excluir(final int linha) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Excluir");
        alert.setMessage("Confirmar Exclusão do item: " + itensLista.get(linha).get(0));
        alert.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg0) {
                try {
                    ArrayList<Object> lista = itensLista.get(linha);

                    MeuAdapter adapter = (MeuAdapter) acDescricao.getAdapter();
                    adapter.getItemCodigo(Integer.parseInt(lista.get(4).toString())).setAdicionado("N");

                    itensLista.remove(linha);
                    atualizaLista();


                } catch (Exception ex) {
                    Utilitarios.informa(ActPedidos.this, "Erro ao excluir item! Motivo:" + ex);
                }

            }
        });

        alert.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg0) {
            }
        });
        alert.show();
    }

    /**
     * Rebuilds itensTitulo for codigoCondicao with one row per installment: its number, its due
     * date in dd/MM/yyyy, and the total divided by the count. Each value is rounded on its own, so
     * 100.00 over 3 gives three rows of 33.33. An unknown condition leaves an empty list, and a
     * cash condition adds no rows.
     */
    public void atualizaParcela(double total) {

        int condicoes = 0;

        BancoDados banco = new BancoDados(this);
        BancoDados.CondicaoCursor condicaoCursor = banco.RetornarCondicao(BancoDados.CondicaoCursor.OrdenarPor.Crescente, "WHERE Cond_codigo = " + codigoCondicao);
        // The list is replaced before the early return, so an unknown condition clears the old
        // installments.
        itensTitulo = null;
        itensTitulo = new ArrayList<ArrayList<Object>>();
        if (condicaoCursor.getCount() == 0) {
            condicaoCursor.close();
            banco.close();
            return;
        }
        if (condicaoCursor.getCount() > 0) {
            //Cabeçalho
            ArrayList<ArrayList<Object>> cabecalho = new ArrayList<ArrayList<Object>>();
            ArrayList<Object> parcela = new ArrayList<Object>();
            parcela.add("Parcela");
            parcela.add("Vencimento");
            parcela.add("Valor");
            cabecalho.add(parcela);
            // The header list shows the column titles.
            LinhaParcelas adapterP = (LinhaParcelas) lvCabTitulo.getAdapter();
            adapterP.setDados(cabecalho);

            //Itens


            //Para calcular o vencimento da parcela
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");
            Date date;
            Calendar c;

            if (condicaoCursor.getP6() > 0) {
                condicoes = 6;
            } else if (condicaoCursor.getP5() > 0) {
                condicoes = 5;
            } else if (condicaoCursor.getP4() > 0) {
                condicoes = 4;
            } else if (condicaoCursor.getP3() > 0) {
                condicoes = 3;
            } else if (condicaoCursor.getP2() > 0) {
                condicoes = 2;
            } else if (condicaoCursor.getP1() > 0) {
                condicoes = 1;
            }

            //Popula o titulo
            for (int i = 1; i <= condicoes; i++) {
                // Each pass starts a fresh calendar, so every due date is an offset from today
                // rather than from the previous installment: P1=30 and P2=60 give today+30 and
                // today+60.
                date = new Date();
                // Obtem o padrão de data atual
                c = Calendar.getInstance();
                // define a data desta instancia
                c.setTime(new Date());
                ArrayList<Object> itens;
                itens = new ArrayList<Object>();

                if (i == 1) {
                    c.add(Calendar.DATE, condicaoCursor.getP1());
                    date = c.getTime();
                    itens.add("" + i);
                    itens.add("" + sdf2.format(date));
                    itens.add(formatoValor.format(total / condicoes));

                } else if (i == 2) {
                    c.add(Calendar.DATE, condicaoCursor.getP2());
                    date = c.getTime();
                    itens.add("" + i);
                    itens.add("" + sdf2.format(date));
                    itens.add(formatoValor.format(total / condicoes));
                } else if (i == 3) {
                    c.add(Calendar.DATE, condicaoCursor.getP3());
                    date = c.getTime();
                    itens.add("" + i);
                    itens.add("" + sdf2.format(date));
                    itens.add(formatoValor.format(total / condicoes));
                } else if (i == 4) {
                    c.add(Calendar.DATE, condicaoCursor.getP4());
                    date = c.getTime();
                    itens.add("" + i);
                    itens.add("" + sdf2.format(date));
                    itens.add(formatoValor.format(total / condicoes));
                } else if (i == 5) {
                    c.add(Calendar.DATE, condicaoCursor.getP5());
                    date = c.getTime();
                    itens.add("" + i);
                    itens.add("" + sdf2.format(date));
                    itens.add(formatoValor.format(total / condicoes));
                } else if (i == 6) {
                    c.add(Calendar.DATE, condicaoCursor.getP6());
                    date = c.getTime();
                    itens.add("" + i);
                    itens.add("" + sdf2.format(date));
                    itens.add(formatoValor.format(total / condicoes));
                }
                // A copy of the row is stored.
                itensTitulo.add(new ArrayList<Object>(itens));

            }
            //Adiciona no adapter

            LinhaParcelas adapterP2 = (LinhaParcelas) lvTitulo.getAdapter();

            // The title list adapter receives the rebuilt list.
            adapterP2.setDados(itensTitulo);
            condicaoCursor.close();
            banco.close();

        }

    }

    /**
     * Returns the reference price for discount checks and index 11, taking the first of: the
     * client price, the product's promotion price, the price for the given unit in the barcode
     * table, then the table price for the spinner position. Tables 2 to 4 fall back to the base
     * price when their price is zero, and an unknown position returns 0.
     */
    public double verificaPrecoCli(int codigo, String Unidade) {

        BancoDados banco = new BancoDados(this);
        BancoDados.PrecoClienteCursor preco = banco.RetornarPrecoCliente(BancoDados.PrecoClienteCursor.OrdenarPor.Crescente, "WHERE Pre_cd_produto = " + codigo + " AND Pre_cd_cliente = " + codigoCliente);
        preco.moveToFirst();
        double cProduto;
        // A client price wins over every other source.
        if (preco.getCount() > 0) {
            cProduto = preco.getPreco();
            preco.close();
            banco.close();
            return cProduto;
        } else {
            preco.close();
            BancoDados.ProdutosCursor produto = banco.RetornarProdutos(BancoDados.ProdutosCursor.OrdenarPor.Crescente, "WHERE Pro_produto = " + codigo);
            produto.moveToFirst();
            // A positive promotion price wins over the table prices.
            if (produto.getPrecoPromocao() > 0) {
                cProduto = produto.getPrecoPromocao();
                produto.close();
                banco.close();
                return cProduto;
            } else {
                // Aspas simples da unidade escapadas para o literal SQL
                BancoDados.ProdutoBarrasCursor produtoBarras = banco.RetornarProdutoBarras(BancoDados.ProdutoBarrasCursor.OrdenarPor.Crescente, "WHERE Pro_cd_produto = " + codigo + " AND Pro_unidade = '" + String.valueOf(Unidade).replace("'", "''") + "'", " AND Pre_cd_cliente = " + codigoCliente);
                produtoBarras.moveToFirst();
                if (produtoBarras.getCount() > 0) {
                    cProduto = produtoBarras.getPreco();
                    produtoBarras.close();
                    produto.close();
                    banco.close();
                    return cProduto;
                } else {
                    produtoBarras.close();
                    int posicao = spTabela.getSelectedItemPosition();

                    switch (posicao) {
                        case 0:
                            // Position 0 uses the base price and reaches the return below.
                            cProduto = produto.getPreco();
                            produto.close();
                            break;


                        case 1:
                            cProduto = (produto.getPreco2() > 0 ? produto.getPreco2() : produto.getPreco());
                            banco.close();

                            produto.close();
                            return cProduto;

                        case 2:
                            cProduto = (produto.getPreco3() > 0 ? produto.getPreco3() : produto.getPreco());
                            banco.close();

                            produto.close();
                            return cProduto;

                        case 3:
                            cProduto = (produto.getPreco4() > 0 ? produto.getPreco4() : produto.getPreco());
                            banco.close();

                            produto.close();
                            return cProduto;
                        default:
                            produto.close();
                            banco.close();
                            return 0;
                    }
                    banco.close();
                    return cProduto;
                }
            }
        }

    }

    /**
     * Returns the region discount percentage for the product in the client's region, or -1 when no
     * row exists. incluir treats only values above zero as a limit.
     */
    public double verificaDescontoCli(int codigo) {

        BancoDados banco = new BancoDados(this);
        BancoDados.DescontoRegiaoCursor desconto = banco.RetornarDescontoRegiao(BancoDados.DescontoRegiaoCursor.OrdenarPor.Crescente, "WHERE Des_cd_produto = " + codigo + " AND Des_cd_regiao = " + regiaoCli);
        desconto.moveToFirst();
        if (desconto.getCount() > 0) {
            double percentual = desconto.getPercentual();
            desconto.close();
            banco.close();
            return percentual;
        }
        desconto.close();
        banco.close();
        return -1;
    }

    /**
     * Validates the form and appends one row to itensLista. With isvalida true the typed price is
     * also the reference price, so the row carries no item discount; the tier dialog uses this to
     * include a promotional price. Errors show a dialog and leave the form as it was.
     */
    public void incluir(boolean isvalida) throws Exception {
        //Com isvalida = true o preço informado é usado como referência do desconto
        BancoDados banco = new BancoDados(this);


        try {
            // A blank or non-numeric code throws here and is reported by the catch at the end.
            BancoDados.ProdutosCursor produto = banco.RetornarProdutos(BancoDados.ProdutosCursor.OrdenarPor.Crescente, "WHERE Pro_produto = " + Integer.parseInt(acCodigoProduto.getText().toString()));
            produto.moveToFirst();
            if (produto.getCount() > 0) {


                boolean valida = true;

                if (etQtde.getText().toString().trim().equalsIgnoreCase("")) {
                    Utilitarios.informaConfirma(ActPedidos.this, "Atenção!\nÉ necessario informar a 'Quantidade' pra incluir!");
                    valida = false;

                } else {
                    //Verifica o estoque disponível
                    if (!estoqueNFe || calculaImposto == 'E') {
                        // Stock is checked when stock is not tied to NF-e, or when this is the
                        // NF-e type. 'S' only warns, while 'B' rejects the row.
                        if (avisaEstoque == 'S') {

                            if (produto.getEstoque() - formatoValor.parse(etQtde.getText().toString()).doubleValue() < 0) {
                                Utilitarios.informaConfirma(ActPedidos.this, "Atenção!\nProduto com quantidade insuficiente.\nEstoque atual: " + produto.getEstoque() + "\nQtde desejada: " + formatoValor.parse(etQtde.getText().toString()));

                            }
                        } else if (avisaEstoque == 'B') {
                            if (produto.getEstoque() - formatoValor.parse(etQtde.getText().toString()).doubleValue() < 0) {
                                Utilitarios.informaConfirma(ActPedidos.this, "Atenção!\nProduto com quantidade insuficiente.\nEstoque atual: " + produto.getEstoque() + "\nQtde desejada: " + formatoValor.parse(etQtde.getText().toString()) + "\nVenda Proibida!");
                                valida = false;
                            }
                        }
                    }
                }
                //Verifica a operação de Nfe como Venda
                if (calculaImposto == 'E') {
                    // NF-e orders accept only the sales operation, position 0.
                    if (spVBT.getSelectedItemPosition() > 0) {
                        Utilitarios.informaConfirma(ActPedidos.this, "Atenção!\nPara emissão de NF-e é permitido apenas a operação de Venda");
                        valida = false;
                    }
                }

                if (!etQtde.getText().toString().trim().equalsIgnoreCase("")) {
                    // The quantity is normalised to a comma for formatoValor and written back to
                    // the field.
                    etQtde.setText(etQtde.getText().toString().replace('.',','));
                    double qtde = formatoValor.parse(etQtde.getText().toString()).doubleValue();
                    if (qtde == 0) {
                        Utilitarios.informaConfirma(ActPedidos.this, "Atenção!\nQuantidade vendida não pode ser 0(Zero)!");
                        valida = false;
                    } else if (produto.getQtdeNota() != 0 && Math.round(qtde / produto.getQtdeNota()) != (Math.floor(qtde / produto.getQtdeNota() * 1000) / 1000)) {

                        // The quantity must be a whole multiple of the package. With qtdeNota 6,
                        // 12 passes (2 equals 2.000), while 14 fails (2 against 2.333) and the
                        // message suggests (2+1)x6 = 18.
                        Utilitarios.informaConfirma(ActPedidos.this, "Quantidade vendida não confere com a embalagem!\nSugestão para sua venda: " + formatoValor.format((Math.floor(qtde / produto.getQtdeNota()) + 1) * produto.getQtdeNota()), "Atenção!");
                        valida = false;
                    }

                }

                if (valida) {
                    ArrayList<Object> item = new ArrayList<Object>();

                    etQtde.setText(etQtde.getText().toString().replace('.',','));
                    double qtde = formatoValor.parse(etQtde.getText().toString()).doubleValue();

                    //Verifica se o desconto é acima do permitido
                    double preco = 0;

                    // The reference price comes from verificaPrecoCli using the unit field; with
                    // isvalida it is replaced by the typed price.
                    preco = verificaPrecoCli(Integer.parseInt(acCodigoProduto.getText().toString()), etCor.getText().toString());
                    if (isvalida) {
                        preco = formatoValor.parse(etPreco.getText().toString().replace('.',',')).doubleValue();
                    }


                    ProdutoDAO produtoDAO = new ProdutoDAO();
                    // Taxes are computed for the full quantity at the typed price.
                    Produto produtoTributos = produtoDAO.atualizaTributos(this, Integer.parseInt(acCodigoProduto.getText().toString()), qtde, formatoValor.parse(etPreco.getText().toString().replace('.',',')).doubleValue(), empresaSimples, calculaImposto, codigoCliente);

                    // Total for the row with IPI and ST, stored at index 2; index 6 divides it by
                    // the quantity.
                    double valorAtualizado = produtoTributos.getPrecoAtual() + produtoTributos.getIpi() + produtoTributos.getSt();

                    String operacao = "";
                    switch (spVBT.getSelectedItemPosition()) {
                        case 0:
                            operacao = "V";
                            break;

                        case 1:
                            operacao = "B";
                            break;

                        case 2:
                            operacao = "T";
                            break;

                        case 3:
                            operacao = "O";
                            break;

                        case 4:
                            operacao = "R";
                            break;

                        case 5:
                            operacao = "C";
                            break;
                    }

                    item.add(acDescricao.getText().toString());//0 Descricao
                    item.add(formatoValor.format(qtde));//1 Qtde
                    item.add(formatoValor.format(valorAtualizado));//2
                    item.add(operacao);//3 Operacao vbt
                    item.add(acCodigoProduto.getText().toString().trim());//4  Codigo
                    item.add(formatoValor.format(formatoValor.parse(etPreco.getText().toString().replace('.',',')).doubleValue()));//5 Preço unitário
                    item.add(formatoValor.format(valorAtualizado / qtde));//6
                    // Example: a reference of 10.00 and a typed 9.00 give a difference of 1.00 and
                    // 10.00 percent. A typed price above the reference gives a negative percentage
                    // and stores "0" as the difference.
                    double calculoDesc = preco - formatoValor.parse(etPreco.getText().toString().replace('.',',')).doubleValue();
                    double percDesconto = ((calculoDesc * 100) / (preco));
                    item.add("(IPI:R$" + formatoValor.format(produtoTributos.getIpi()) + " ICMS ST:R$" + formatoValor.format(produtoTributos.getSt()) + ")-" + formatoValor.format(percDesconto) + "% TBL: " + tabelaPreco);//7 Mensagem do susgari o usuario
                    item.add(formatoValor.format(percDesconto)); //8 % Desconto
                    item.add(formatoValor.format(produtoTributos.getIpi()));
                    item.add(formatoValor.format(produtoTributos.getSt()));
                    item.add(formatoValor.format(preco * qtde));
                    if (calculoDesc > 0) {
                        item.add((formatoValor.format(calculoDesc)));
                    } else
                        item.add("0");

                    // The combo marker at index 13 drives the promotion checks; null becomes "N".
                    if (produto.getCombo() != null) {
                        item.add(produto.getCombo());
                    } else
                        item.add("N");
                    item.add(formatoValor.format(produto.getDesconto()));
                    item.add(etCor.getText().toString().trim());

                    if (itensLista == null) {
                        itensLista = new ArrayList<ArrayList<Object>>();
                    }
                    boolean erro = false;

                    // Discount limits are checked in this order: a negative product discount
                    // forbids any change from the reference price, then the region limit, then the
                    // product limit, then the client's general limit.
                    double descontoRegiao = verificaDescontoCli(Integer.parseInt(acCodigoProduto.getText().toString()));
                    //Verifica se o desconto é permitido geralmente para bonficação e produtos sem desconto


                    if (produto.getDesconto() < 0) {
                        if (formatoValor.parse(etPreco.getText().toString().replace('.',',')).doubleValue() != preco) {
                            erro = true;
                            Utilitarios.informaConfirma(ActPedidos.this, "Produto não permite desconto!");
                        }
                    } else {
                        //Verifica o desconto por região
                        if (descontoRegiao > 0) {
                            // Region limit example: 5 percent on 20.00 gives 19.00, so typed
                            // prices below 18.99 are rejected; the 0.01 allows for rounding.
                            double precoDesc = preco - (descontoRegiao / 100) * preco;
                            if (formatoValor.parse(etPreco.getText().toString().replace('.',',')).doubleValue() < precoDesc - 0.01) {
                                Utilitarios.informaConfirma(ActPedidos.this, "Desconto do Produto acima do permitido!\nPercentual máximo: " + formatoValor.format(descontoRegiao) + " %\nValor máximo: R$ " + formatoValor.format(precoDesc));
                                erro = true;
                            }

                        } else {
                            //Verifica o desconto no produto
                            if (produto.getDesconto() > 0) {

                                double percentual = produto.getDesconto();
                                // Same rule, using the product's own discount percentage.
                                double precoProd = preco - (percentual / 100) * preco;
                                if (formatoValor.parse(etPreco.getText().toString().replace('.',',')).doubleValue() < precoProd - 0.01) {
                                    Utilitarios.informaConfirma(ActPedidos.this, "Desconto do Produto acima do permitido!\nPercentual máximo: " + formatoValor.format(produto.getDesconto()) + " %\nValor máximo: R$ " + formatoValor.format(precoProd));
                                    erro = true;
                                }
                            } else {
                                //Verifica o desconto geral do cliente
                                if (descontoMaximo > 0) {
                                    // The message shows the limit on the product's base price,
                                    // while the check uses the reference price with 0.1 point of
                                    // tolerance, so 10 percent on 50.00 rejects prices below
                                    // 44.95.
                                    double calculo = (produto.getPreco() - produto.getPreco() * (descontoMaximo / 100));

                                    if (formatoValor.parse(etPreco.getText().toString().replace('.',',')).doubleValue() < preco - ((descontoMaximo + 0.1) / 100) * preco) {
                                        Utilitarios.informaConfirma(ActPedidos.this, "Desconto geral acima do permitido!\nPercentual máximo: " + ActPedidos.descontoMaximo + " %\nValor máximo: " + formatoValor.format(calculo));
                                        erro = true;
                                    }

                                }
                            }
                        }
                    }
                    // An order holds at most 300 rows.
                    if (!erro && itensLista.size() >= 300) {
                        erro = true;
                        Utilitarios.informaConfirma(ActPedidos.this, "Limite do pedido alcançado.");
                    }

                    //Passa por toda a lista verificando se ja contem o produto
                    for (int i = 0; i < itensLista.size(); i++) {
                        // A row is a duplicate when the code, operation letter and index 15 unit
                        // all match and duplicates are not allowed. The same product with a
                        // different unit or operation may still be added.
                        if ((itensLista.get(i).get(4).toString().equalsIgnoreCase(item.get(4).toString()))) {

                            if (itensLista.get(i).get(3).equals(operacao) && itensLista.get(i).get(15).toString().equalsIgnoreCase(item.get(15).toString()) && incluirProduto == 'N') {
                                Utilitarios.informaConfirma(ActPedidos.this, "Item já adicionado!");
                                erro = true;
                                break;
                            }
                        }

                    }
                    if (!erro) {

                        MeuAdapter adapter = (MeuAdapter) acDescricao.getAdapter();
                        // Marks the product as added in the description autocomplete.
                        adapter.getItemCodigo(Integer.parseInt(acCodigoProduto.getText().toString())).setAdicionado("S");

                        itensLista.add(item);
                        acCodigoProduto.setText("");
                        // The description field returns to the last search text, ready for the
                        // next product.
                        acDescricao.setText(((MeuAdapter) acDescricao.getAdapter()).getBusca());
                        atualizaAdapters();
                        etQtde.setText("");
                        etPreco.setText("");
                        etPrecoImp.setText("");
                        etCor.setText("");
                        // Restores the client's default discount for the next item.
                        if (descontoCliente != 0) {
                            etDesconto.setText("" + descontoCliente);
                        } else
                            etDesconto.setText("");
                        // Recomputes totals, flex checks and installments with the new row.
                        atualizaLista();

                        acDescricao.requestFocus();
                    }
                }

            } else {
                Utilitarios.informa(this, "Erro ao incluir, Código inválido");
            }
            produto.close();
        } catch (Exception ex) {
            Utilitarios.informaConfirma(ActPedidos.this, "Erro ao incluir produto.\nMotivo:" + ex.getMessage(), "Atenção!");
        }
        banco.close();
    }





	/**
	 * Asks the rows adapter to redraw; any failure is ignored.
	 */
	private void atualizaAdapters() {
		try {

			((LinhaPedido) lvPedido.getAdapter()).notificar();

		} catch (Exception tet) {
		}

	}

	/**
	 * Recomputes every total from itensLista, applies the flex limits, rebuilds installments and
	 * writes all summary labels. Row values are strings parsed with formatoValor, so they must use
	 * its locale separator. One sales row with quantity 2, price 11.00, reference 10.00 and 23.00
	 * with taxes adds 20.00 without discount, 22.00 without tax, 23.00 to valorFinal and 2.00 to
	 * flex.
	 */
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

		try {

			((LinhaPedido) lvPedido.getAdapter()).setDados(itensLista);

			/*
			 * Usado nos calculos
			 */

			for (int x = 0; x < itensLista.size(); x++) {
				// Sales rows feed the reference, taxed and untaxed totals. Bonus, trade, manifest
				// and quote rows feed only their own totals, and C rows only the quantity total.
				// Quote rows also count in valorFinal.
				if (itensLista.get(x).get(3).toString()
						.equalsIgnoreCase("V")) {

					valorSemDesconto += formatoValor.parse(itensLista.get(x).get(11).toString()).doubleValue();

					valorFinal += formatoValor.parse(itensLista.get(x).get(2).toString()).doubleValue();

					valorSemImposto = valorSemImposto
							+ (formatoValor.parse(itensLista.get(x).get(5).toString()).doubleValue() * formatoValor.parse(itensLista
							.get(x).get(1).toString()).doubleValue());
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
				// Quantity is summed for every row type, bonus and trade included.
				valorItens += formatoValor.parse(itensLista.get(x).get(1).toString()).doubleValue();

				/*
				 * Saldo flex gerado pelos itens de venda
				 */
				if (itensLista.get(x).get(3).toString().equalsIgnoreCase("V")) {

					// Flex is the untaxed sale value minus the reference value, so items sold
					// above the reference add to it.
					valorFlex += (formatoValor.parse(itensLista.get(x).get(5).toString()).doubleValue() * formatoValor.parse(itensLista
							.get(x).get(1).toString()).doubleValue()) - formatoValor.parse(itensLista.get(x).get(11).toString()).doubleValue();

				}

			}

			System.out.println("Saldo flex desconto em promoção:" + valorFlex);

			// The product discount is the reference total minus the untaxed sale total. A negative
			// result, an overall sale above the reference, counts as zero.
			valorDescontoProduto = valorSemDesconto - valorSemImposto;

			if (valorDescontoProduto < 0) {
				valorDescontoProduto = 0;
			}

			/*
			 * Saldo flex
			 */
			if (conSaldoFlex.equalsIgnoreCase("S")) {

				// Only the first exceeded limit is reported: trade is checked before bonus, and
				// bonus before discount. The discount limit applies only when there are rows and
				// the order generated no flex.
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

			// Installments are built from valorFinal before the general discount below is taken
			// off.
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
				// A nonzero percentage wins over the value. Example: an untaxed total of 200.00
				// and "5" give a discount of 10.00 taken from valorFinal. The "0" prefix and dot
				// removal let an empty or grouped text parse.
				valorDescontoGeral = (valorSemImposto * (Double
						.parseDouble(btDescontoPercentual.getText()
								.toString().replace(",", ".")) / 100));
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
			// When price changes are allowed, the items label shows the total discount; otherwise
			// it shows the total quantity.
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
	 * Offers the PROMO MIX prices; both answers lead to finalizar, and Sim first rewrites the top
	 * product rows with atualizaProdutoTop. If the repricing throws, finalizar is skipped.
	 */
	private void menuProdutoTop(String mensagem) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("Existe itens com PROMO MIX");

		builder.setMessage(mensagem);

		builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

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
	 * Builds the PROMO MIX message for rows with combo "P". The tier is chosen by the number of
	 * other rows (a row count, not quantities), using the last "P" row's product. Example: promo1
	 * 5, promo2 10, promo3 0 and 7 other rows select PROMO1 at preco2. It returns an empty string
	 * when there is no "P" row, when the product has no promo1, or on an error.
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

					// A tier applies when the count reaches its threshold and the next tier is
					// unset or not reached.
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

					// Below every threshold, the message still offers to finalize without the
					// promotion.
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
		// The product's tier list comes before the selection line.
		return retorno2 + retorno1;

	}

	/**
	 * Same pattern as menuProdutoTop for group promotions: Sim reprices with atualizaProdutoGrupo
	 * before finalizar.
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



    /**
     * MÉTODO REPONSŃVEL POR MOSTRAR SE HŃ ALGUMA PROMOÇÃO DE GRUPO E PERCORRER ALGUNS ITENS
     */
    private String verificaProdutoGrupo() {
        // mensagemGrupo collects the tier list for every group, and opcoes the selected tier
        // lines.
        String mensagemGrupo = "";
        String opcoes = "";
        try {
            LinhaPedido adapter = (LinhaPedido) lvPedido.getAdapter();
            adapter.setDados(itensLista);

            // For each group letter C, M, D and R, the loop sums row quantities (index 1) and
            // keeps the last row's position. That row's product supplies the thresholds and prices
            // for its whole group.
            int posicaoC = -1;
            int posicaoR = -1;
            int posicaoD = -1;
            int posicaoM = -1;
            double valorC = 0.0;
            double valorM = 0.0;
            double valorD = 0.0;
            double valorR = 0.0;

            for (int i = 0; i < itensLista.size(); i++) {
                if (itensLista.get(i).get(13).toString().equalsIgnoreCase("C")) {
                    // The group total adds up the index 1 values, and the promotion thresholds are
                    // later compared with that total. For example, rows "10,50" and "4,50" in
                    // group C give valorC = 15.00.
                    valorC += formatoValor.parse(itensLista.get(i).get(1).toString()).doubleValue();
                    posicaoC = i;
                }else if (itensLista.get(i).get(13).toString().equalsIgnoreCase("M")) {
                    valorM += formatoValor.parse(itensLista.get(i).get(1).toString()).doubleValue();
                    posicaoM = i;
                } else if (itensLista.get(i).get(13).toString().equalsIgnoreCase("D")) {
                    valorD += formatoValor.parse(itensLista.get(i).get(1).toString()).doubleValue();
                    posicaoD = i;
                } else if (itensLista.get(i).get(13).toString().equalsIgnoreCase("R")) {
                    valorR += formatoValor.parse(itensLista.get(i).get(1).toString()).doubleValue();
                    posicaoR = i;
                }
            }

            if (posicaoC >= 0){

                BancoDados.ProdutosCursor produtosCursor = new BancoDados(this).RetornarProdutos(BancoDados.ProdutosCursor.OrdenarPor.Crescente,
                        "WHERE Pro_produto = " + itensLista.get(posicaoC).get(4));
                produtosCursor.moveToFirst();

                if (produtosCursor.getCount() > 0){
                    //SE A PROMOÇÃO NŃO FOR ZERO
                    if (produtosCursor.getPromo1() > 0) {
                        //COLOCAR O VALOR DO PRODUTO ANTES DE QUALQUER ALTERAÇÃO
                        double valor = produtosCursor.getPreco();

                        // valor ends as the highest defined tier price. It is used only to compute
                        // IPI and ST for one unit, and those amounts are added to every tier price
                        // shown.
                        if(produtosCursor.getPromo1() > 0)
                            valor = produtosCursor.getPreco2();

                        if(produtosCursor.getPromo2() > 0)
                            valor = produtosCursor.getPreco3();

                        if(produtosCursor.getPromo3() > 0)
                            valor = produtosCursor.getPreco4();

                        //Produto para VALIDAR A ALIQUOTA
                        Produto p = new ProdutoDAO().atualizaTributos(this, Integer.parseInt(itensLista.get(posicaoC).get(4).toString()),
                                1.0, valor, ActPedidos.empresaSimples, ActPedidos.calculaImposto, codigoCliente);

                        //SE A PROMOÇÃO 1 EXISTIR
                        if(produtosCursor.getPromo1() > 0) {
                            valor = produtosCursor.getPreco2();
                            mensagemGrupo += "PROMO1(C) - ACIMA DE " + produtosCursor.getPromo1() + " VALOR DE" + "\nR$ " + formatoValor.format(valor + p.getIpi() + p.getSt());
                            mensagemGrupo += "\n-----------------------";
                        }
                        //SE A PROMOÇÃO 2 EXISTIR
                        if(produtosCursor.getPromo2() > 0) {
                            valor = produtosCursor.getPreco3();
                            mensagemGrupo += "\nPROMO2(C) - ACIMA DE " + produtosCursor.getPromo2() + " VALOR DE" + "\nR$ " + formatoValor.format(valor + p.getIpi() + p.getSt());
                            mensagemGrupo += "\n-----------------------";
                        }
                        //SE A PROMOÇÃO 3 EXISTIR
                        if(produtosCursor.getPromo3() > 0) {
                            valor = produtosCursor.getPreco4();
                            mensagemGrupo += "\nPROMO3(C) - ACIMA DE " + produtosCursor.getPromo3() + " VALOR DE" + "\nR$ " + formatoValor.format(valor + p.getIpi() + p.getSt());
                            mensagemGrupo += "\n-----------------------";
                        }

                        // Tier choice follows verificaProdutoEscalonado but compares the group's
                        // summed quantity: promo1 10, promo2 20 and a total of 15 select PROMO1 at
                        // preco2.
                        if ((produtosCursor.getPromo1() > 0) && (produtosCursor.getPromo1() <= valorC) && ((produtosCursor.getPromo2() > valorC) || (produtosCursor.getPromo2() == 0) )) {
                            valor = produtosCursor.getPreco2();
                            opcoes += "\n*SELECIONADO: [PROMO1(C)] R$ " + formatoValor.format(valor + p.getIpi() + p.getSt()) + "*";
                        }
                        else if ((produtosCursor.getPromo2() > 0) && (produtosCursor.getPromo2() <= valorC) && ((produtosCursor.getPromo3() > valorC) || (produtosCursor.getPromo3() == 0) )) {
                            valor = produtosCursor.getPreco3();
                            opcoes += "\n*SELECIONADO:  [PROMO2(C)] R$ " + formatoValor.format(valor + p.getIpi() + p.getSt()) + "*";
                        }
                        else {
                            if ((produtosCursor.getPromo3() > 0) && (produtosCursor.getPromo3() <= valorC)) {
                                valor = produtosCursor.getPreco4();
                                opcoes += "\n*SELECIONADO: [PROMO3(C)] R$ " + formatoValor.format(valor + p.getIpi() + p.getSt()) + "*";
                            }
                        }

                        // The "no promotion" text is added only while opcoes is still empty, so it
                        // appears at most once even if several groups fall short.
                        if (opcoes.equalsIgnoreCase("")){
                            opcoes += "\n***SEM PROMO GRUPO***\n Escolha mais itens para liberar desconto no grupo C";
                        }
                    }
                }
            }

            // Group M, same steps using valorM.
            if (posicaoM >= 0){

                BancoDados.ProdutosCursor produtosCursor = new BancoDados(this).RetornarProdutos(BancoDados.ProdutosCursor.OrdenarPor.Crescente,
                        "WHERE Pro_produto = " + itensLista.get(posicaoM).get(4));
                produtosCursor.moveToFirst();

                if (produtosCursor.getCount() > 0) {
                    //SE A PROMOÇÃO NŃO FOR ZERO
                    if (produtosCursor.getPromo1() > 0) {
                        //COLOCAR O VALOR DO PRODUTO ANTES DE QUALQUER ALTERAÇÃO
                        double valor = produtosCursor.getPreco();

                        if (produtosCursor.getPromo1() > 0)
                            valor = produtosCursor.getPreco2();

                        if (produtosCursor.getPromo2() > 0)
                            valor = produtosCursor.getPreco3();

                        if (produtosCursor.getPromo3() > 0)
                            valor = produtosCursor.getPreco4();

                        //Produto para VALIDAR A ALIQUOTA
                        Produto p = new ProdutoDAO().atualizaTributos(this, Integer.parseInt(itensLista.get(posicaoM).get(4).toString()), 1.0, valor,
                                ActPedidos.empresaSimples, ActPedidos.calculaImposto, codigoCliente);

                        //SE A PROMOÇÃO 1 EXISTIR
                        if (produtosCursor.getPromo1() > 0) {
                            valor = produtosCursor.getPreco2();
                            mensagemGrupo += "\nPROMO1(M) - ACIMA DE " + produtosCursor.getPromo1() + " VALOR DE" + "\nR$ " + formatoValor.format(valor + p.getIpi() + p.getSt());
                            mensagemGrupo += "\n-----------------------";
                        }
                        //SE A PROMOÇÃO 2 EXISTIR
                        if (produtosCursor.getPromo2() > 0) {
                            valor = produtosCursor.getPreco3();
                            mensagemGrupo += "\nPROMO2(M) - ACIMA DE " + produtosCursor.getPromo2() + " VALOR DE" + "\nR$ " + formatoValor.format(valor + p.getIpi() + p.getSt());
                            mensagemGrupo += "\n-----------------------";
                        }
                        //SE A PROMOÇÃO 3 EXISTIR
                        if (produtosCursor.getPromo3() > 0) {
                            valor = produtosCursor.getPreco4();
                            mensagemGrupo += "\nPROMO3(M) - ACIMA DE " + produtosCursor.getPromo3() + " VALOR DE" + "\nR$ " + formatoValor.format(valor + p.getIpi() + p.getSt());
                            mensagemGrupo += "\n-----------------------";
                        }

                        if ((produtosCursor.getPromo1() > 0) && (produtosCursor.getPromo1() <= valorM) && ((produtosCursor.getPromo2() > valorM) || (produtosCursor.getPromo2() == 0))) {
                            valor = produtosCursor.getPreco2();
                            opcoes += "\n*SELECIONADO: [PROMO1(M)] R$ " + formatoValor.format(valor + p.getIpi() + p.getSt()) + "*";
                        }
                        else if ((produtosCursor.getPromo2() > 0) && (produtosCursor.getPromo2() <= valorM) && ((produtosCursor.getPromo3() > valorM) || (produtosCursor.getPromo3() == 0))) {
                            valor = produtosCursor.getPreco3();
                            opcoes += "\n*SELECIONADO: [PROMO2(M)] R$ " + formatoValor.format(valor + p.getIpi() + p.getSt()) + "*";
                        }
                        else {
                            if ((produtosCursor.getPromo3() > 0) && (produtosCursor.getPromo3() <= valorM)) {
                                valor = produtosCursor.getPreco4();
                                opcoes += "\n*SELECIONADO: [PROMO3(M)] R$ " + formatoValor.format(valor + p.getIpi() + p.getSt()) + "*";
                            }
                        }

                        if (opcoes.equalsIgnoreCase("")) {
                            opcoes += "\n***SEM PROMO GRUPO(M)***\n Escolha mais itens para liberar desconto no grupo M";
                        }
                    }
                }
            }

            // Group D, same steps using valorD.
            if (posicaoD >= 0){

                BancoDados.ProdutosCursor produtosCursor = new BancoDados(this).RetornarProdutos(BancoDados.ProdutosCursor.OrdenarPor.Crescente,
                        "WHERE Pro_produto = " + itensLista.get(posicaoD).get(4));
                produtosCursor.moveToFirst();

                if (produtosCursor.getCount() > 0){
                    //SE A PROMOÇÃO NŃO FOR ZERO
                    if (produtosCursor.getPromo1() > 0) {
                        //COLOCAR O VALOR DO PRODUTO ANTES DE QUALQUER ALTERAÇÃO
                        double valor = produtosCursor.getPreco();

                        if(produtosCursor.getPromo1() > 0)
                            valor = produtosCursor.getPreco2();

                        if(produtosCursor.getPromo2() > 0)
                            valor = produtosCursor.getPreco3();

                        if(produtosCursor.getPromo3() > 0)
                            valor = produtosCursor.getPreco4();

                        //Produto para VALIDAR A ALIQUOTA
                        Produto p = new ProdutoDAO().atualizaTributos(this, Integer.parseInt(itensLista.get(posicaoD).get(4).toString()), 1.0, valor,
                                ActPedidos.empresaSimples, ActPedidos.calculaImposto, codigoCliente);

                        //SE A PROMOÇÃO 1 EXISTIR
                        if(produtosCursor.getPromo1() > 0) {
                            valor = produtosCursor.getPreco2();
                            mensagemGrupo += "\nPROMO1(D) - ACIMA DE " + produtosCursor.getPromo1() + " VALOR DE" + "\nR$ " + formatoValor.format(valor + p.getIpi() + p.getSt());
                            mensagemGrupo += "\n-----------------------";
                        }
                        //SE A PROMOÇÃO 2 EXISTIR
                        if(produtosCursor.getPromo2() > 0) {
                            valor = produtosCursor.getPreco3();
                            mensagemGrupo += "\nPROMO2(D) - ACIMA DE " + produtosCursor.getPromo2() + " VALOR DE" + "\nR$ " + formatoValor.format(valor + p.getIpi() + p.getSt());
                            mensagemGrupo += "\n-----------------------";
                        }
                        //SE A PROMOÇÃO 3 EXISTIR
                        if(produtosCursor.getPromo3() > 0) {
                            valor = produtosCursor.getPreco4();
                            mensagemGrupo += "\nPROMO3(D) - ACIMA DE " + produtosCursor.getPromo3() + " VALOR DE" + "\nR$ " + formatoValor.format(valor + p.getIpi() + p.getSt());
                            mensagemGrupo += "\n-----------------------";
                        }

                        if ((produtosCursor.getPromo1() > 0) && (produtosCursor.getPromo1() <= valorD) && ((produtosCursor.getPromo2() > valorD) || (produtosCursor.getPromo2() == 0) )) {
                            valor = produtosCursor.getPreco2();
                            opcoes += "\n*SELECIONADO: [PROMO1(D)] R$ " + formatoValor.format(valor + p.getIpi() + p.getSt()) + "*";
                        }
                        else if ((produtosCursor.getPromo2() > 0) && (produtosCursor.getPromo2() <= valorD) && ((produtosCursor.getPromo3() > valorD) || (produtosCursor.getPromo3() == 0) )) {
                            valor = produtosCursor.getPreco3();
                            opcoes += "\n*SELECIONADO: [PROMO2(D)] R$ " + formatoValor.format(valor + p.getIpi() + p.getSt()) + "*";
                        }
                        else {
                            if ((produtosCursor.getPromo3() > 0) && (produtosCursor.getPromo3() <= valorD)) {
                                valor = produtosCursor.getPreco4();
                                opcoes += "\n*SELECIONADO: [PROMO3(D)] R$ " + formatoValor.format(valor + p.getIpi() + p.getSt()) + "*";
                            }
                        }

                        if (opcoes.equalsIgnoreCase("")){
                            opcoes += "\n***SEM PROMO GRUPO(D)***\n Escolha mais itens para liberar desconto no grupo D";
                        }
                    }
                }
            }

            // Group R, same steps using valorR.
            if (posicaoR >= 0){

                BancoDados.ProdutosCursor produtosCursor = new BancoDados(this).RetornarProdutos(BancoDados.ProdutosCursor.OrdenarPor.Crescente,
                        "WHERE Pro_produto = " + itensLista.get(posicaoR).get(4));
                produtosCursor.moveToFirst();

                if (produtosCursor.getCount() > 0){
                    //SE A PROMOÇÃO NŃO FOR ZERO
                    if (produtosCursor.getPromo1() > 0) {
                        //COLOCAR O VALOR DO PRODUTO ANTES DE QUALQUER ALTERAÇÃO
                        double valor = produtosCursor.getPreco();

                        if(produtosCursor.getPromo1() > 0)
                            valor = produtosCursor.getPreco2();

                        if(produtosCursor.getPromo2() > 0)
                            valor = produtosCursor.getPreco3();

                        if(produtosCursor.getPromo3() > 0)
                            valor = produtosCursor.getPreco4();

                        //Produto para VALIDAR A ALIQUOTA
                        Produto p = new ProdutoDAO().atualizaTributos(this, Integer.parseInt(itensLista.get(posicaoR).get(4).toString()), 1.0, valor,
                                ActPedidos.empresaSimples, ActPedidos.calculaImposto, codigoCliente);

                        //SE A PROMOÇÃO 1 EXISTIR
                        if(produtosCursor.getPromo1() > 0) {
                            valor = produtosCursor.getPreco2();
                            mensagemGrupo += "\nPROMO1(R) - ACIMA DE " + produtosCursor.getPromo1() + " VALOR DE" + "\nR$ " + formatoValor.format(valor + p.getIpi() + p.getSt());
                            mensagemGrupo += "\n-----------------------";
                        }
                        //SE A PROMOÇÃO 2 EXISTIR
                        if(produtosCursor.getPromo2() > 0) {
                            valor = produtosCursor.getPreco3();
                            mensagemGrupo += "\nPROMO2(R) - ACIMA DE " + produtosCursor.getPromo2() + " VALOR DE" + "\nR$ " + formatoValor.format(valor + p.getIpi() + p.getSt());
                            mensagemGrupo += "\n-----------------------";
                        }
                        //SE A PROMOÇÃO 3 EXISTIR
                        if(produtosCursor.getPromo3() > 0) {
                            valor = produtosCursor.getPreco4();
                            mensagemGrupo += "\nPROMO3(R) - ACIMA DE " + produtosCursor.getPromo3() + " VALOR DE" + "\nR$ " + formatoValor.format(valor + p.getIpi() + p.getSt());
                            mensagemGrupo += "\n-----------------------";
                        }

                        if ((produtosCursor.getPromo1() > 0) && (produtosCursor.getPromo1() <= valorR) && ((produtosCursor.getPromo2() > valorR) || (produtosCursor.getPromo2() == 0) )) {
                            valor = produtosCursor.getPreco2();
                            opcoes += "\n*SELECIONADO: [PROMO1(R)] R$ " + formatoValor.format(valor + p.getIpi() + p.getSt()) + "*";
                        }
                        else if ((produtosCursor.getPromo2() > 0) && (produtosCursor.getPromo2() <= valorR) && ((produtosCursor.getPromo3() > valorR) || (produtosCursor.getPromo3() == 0) )) {
                            valor = produtosCursor.getPreco3();
                            opcoes += "\n*SELECIONADO: [PROMO2(R)] R$ " + formatoValor.format(valor + p.getIpi() + p.getSt()) + "*";
                        }
                        else {
                            if ((produtosCursor.getPromo3() > 0) && (produtosCursor.getPromo3() <= valorR)) {
                                valor = produtosCursor.getPreco4();
                                opcoes += "\n*SELECIONADO: [PROMO3(R)] R$ " + formatoValor.format(valor + p.getIpi() + p.getSt()) + "*";
                            }
                        }

                        if (opcoes.equalsIgnoreCase("")){
                            opcoes += "\n***SEM PROMO GRUPO(R)***\n Escolha mais itens para liberar desconto no grupo R";
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Utilitarios.informa(this, ex + "");
            return "";
        }

        // An empty result means no group promotion applies, and the finalize button can go
        // straight to finalizar.
        return mensagemGrupo + opcoes;
    }



	/**
	 * Rewrites each combo "P" row with the tier price for the count of non-"P" rows, recomputing
	 * taxes, reference total and discount difference, and refreshes totals after each row. Returns
	 * true when at least one "P" row exists.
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
					// Row positions are stored as strings and parsed back when they are used.
					topQt.add(i+"");
					contItem=contItem+1;
					existe=true;
					retorno=true;
				}
			}

			if(existe){
				int totalPromo=itensLista.size()-contItem;
				BancoDados dados = new BancoDados(this);
				for(int i=0;i<topQt.size();i++)
				{
					ProdutosCursor cProduto = dados.RetornarProdutos(OrdenarPor.Crescente, "WHERE Pro_produto = "+itensLista.get(Integer.parseInt(topQt.get(i))).get(4));
					cProduto.moveToFirst();
					if(cProduto.getCount()>0){
						if(cProduto.getPromo1()>0){

							//aplicando preço por cliente
							double precoAtual = cProduto.getPreco();
							// A client price, when present, replaces the base price before a
							// reached tier replaces both.
							PrecoClienteCursor cPrecoCliente = dados.RetornarPrecoCliente(PrecoClienteCursor.OrdenarPor.Crescente, "WHERE Pre_cd_produto = "+itensLista.get(Integer.parseInt(topQt.get(i))).get(4)+" AND Pre_cd_cliente = "+codigoCliente);
							cPrecoCliente.moveToFirst();
							if(cPrecoCliente.getCount()>0){
								precoAtual = cPrecoCliente.getPreco();
							}
							cPrecoCliente.close();

							//aplicando preço da promocao
							if(cProduto.getPromo1()>0 && cProduto.getPromo1()<=totalPromo && (cProduto.getPromo2()>totalPromo||cProduto.getPromo2()==0)){
								precoAtual = cProduto.getPreco2();
							}
							else if(cProduto.getPromo2()>0 && cProduto.getPromo2()<=totalPromo && (cProduto.getPromo3()>totalPromo||cProduto.getPromo3()==0)){
								precoAtual = cProduto.getPreco3();
							}
							else if(cProduto.getPromo3()>0&&cProduto.getPromo3()<=totalPromo){
								precoAtual = cProduto.getPreco4();
							}
							ArrayList<Object> linha = new ArrayList<Object>();

							// Quantity of the row being rewritten; taxes are computed for the full
							// quantity at the chosen price.
							double qt=formatoValor.parse(itensLista.get(Integer.parseInt(topQt.get(i))).get(1).toString()).doubleValue();

							Produto produto = new ProdutoDAO().atualizaTributos(this, Integer.parseInt(itensLista.get(Integer.parseInt(topQt.get(i))).get(4).toString()), qt, precoAtual, empresaSimples, calculaImposto, codigoCliente);
							double total = produto.getPrecoAtual() + produto.getIpi()+ produto.getSt();

							linha.add(itensLista.get(Integer.parseInt(topQt.get(i))).get(0));
							linha.add(formatoValor.format(qt));
							linha.add(formatoValor.format(total));
							linha.add(itensLista.get(Integer.parseInt(topQt.get(i))).get(3));
							linha.add(itensLista.get(Integer.parseInt(topQt.get(i))).get(4));
							linha.add(formatoValor.format(precoAtual));
							linha.add(formatoValor.format(total/qt));
							// Rewritten rows carry a 0 percent discount, both in the observation
							// and at index 8.
							linha.add("(IPI:R$"+formatoValor.format(produto.getIpi())+" ICMS ST:R$"+formatoValor.format(produto.getSt())+")-"+formatoValor.format(0)+"% TBL: "+tabelaPreco);
							linha.add(formatoValor.format(0));
							linha.add(formatoValor.format(produto.getIpi()));
							linha.add(formatoValor.format(produto.getSt()));

							// Difference between the reference (client price or base price) and
							// the chosen price, stored at index 12 when positive. Index 11 is the
							// quantity times that reference.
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

							// Removing and inserting at the same index keeps the row order, so the
							// positions stored in topQt stay valid.
							itensLista.remove(Integer.parseInt(topQt.get(i)));
							itensLista.add(Integer.parseInt(topQt.get(i)), linha);
						}
						atualizaLista();
					}
					cProduto.close();
				}
				dados.close();
			}
		}catch(Exception erro){
			Utilitarios.informa(this,""+erro);
		}
		return retorno;
	}



	/**
	 * Same rewrite as atualizaProdutoTop for groups C, M, D and R, choosing each row's tier by its
	 * group's summed quantity. Returns false in every case.
	 */
	private boolean atualizaProdutoGrupo() {
		try{
			((LinhaPedido) lvPedido.getAdapter()).setDados(itensLista);

			// Quantity totals per group letter, computed once before any row is rewritten.
			double cera =0.0,manta=0.0,diversos=0.0,rollplus=0.0;
			for(int i=0;i<itensLista.size();i++){
				if(itensLista.get(i).get(13).toString().equalsIgnoreCase("C")){
					cera = cera+ formatoValor.parse(itensLista.get(i).get(1).toString()).doubleValue();
				}
				else if(itensLista.get(i).get(13).toString().equalsIgnoreCase("M")){
					manta=manta+ formatoValor.parse(itensLista.get(i).get(1).toString()).doubleValue();
				}
				else if(itensLista.get(i).get(13).toString().equalsIgnoreCase("D")){
					diversos=diversos+formatoValor.parse(itensLista.get(i).get(1).toString()).doubleValue();
				}
				else if(itensLista.get(i).get(13).toString().equalsIgnoreCase("R")){
					rollplus=rollplus+formatoValor.parse(itensLista.get(i).get(1).toString()).doubleValue();
				}
			}

			// Only rows in the four groups are rewritten, and each opens its own BancoDados.
			for(int i=0;i<itensLista.size();i++){
				if(itensLista.get(i).get(13).toString().equalsIgnoreCase("R")||itensLista.get(i).get(13).toString().equalsIgnoreCase("D")||itensLista.get(i).get(13).toString().equalsIgnoreCase("C")||itensLista.get(i).get(13).toString().equalsIgnoreCase("M")){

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
							cPrecoCliente.close();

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

							// Table 4 adds 0.387 percent to the chosen price, so 100.00 becomes
							// 100.387.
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
							linha.add( formatoValor.format(produto.getIpi()));
							linha.add( formatoValor.format(produto.getSt()));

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

							// Replacing the row at the same index lets the loop continue with the
							// next row.
							itensLista.remove(i);
							itensLista.add(i, linha);
							atualizaLista();
						}
					}
					cProduto.close();
					dados.close();
					atualizaLista();
				}
			}
		}catch(Exception erro){
			Utilitarios.informa(this,""+erro);
		}

		return false;
	}

    /**
     * Shows the tier message from verificaProdutoEscalonado. If it offers to include without
     * promotion, Sim includes with the typed price as reference and Não does nothing. Otherwise
     * Sim applies the tier price and includes it with that price as reference, while Não includes
     * with the normal reference price.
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
                    // An indexOf above 0 means the phrase is present; in these messages it follows
                    // other text.
                    if (msg.indexOf("Incluir o item sem promoção?") > 0) {
                        incluir(true);
                    } else {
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
                    if (msg.indexOf("Incluir o item sem promoção?") <= 0) {
                        incluir(false);
                    }
                } catch (Exception e) {
                }
            }
        });
        msgBox.show();
    }


    /**
     * For a product with combo "E" and a positive promo1, lists its quantity tiers and the one the
     * typed quantity reaches. Returns an empty string for other products, an empty quantity or an
     * error. Example: promo1 10, promo2 20, promo3 0: a quantity of 15 selects PROMO1 at preco2,
     * 25 selects PROMO2 at preco3, and 5 reports an insufficient quantity.
     */
    public String verificaProdutoEscalonado() {
        String msgEscalonado = "";
        String msgEscalonado2 = "";

        BancoDados BD = new BancoDados(this);

        //Verifica se o produto teve promocao por Qtde :
        try {
            if (!etQtde.getText().toString().trim().equalsIgnoreCase("")){
                BancoDados.ProdutosCursor produtosCursor = BD.RetornarProdutos( BancoDados.ProdutosCursor.OrdenarPor.Crescente, "WHERE Pro_produto = " + Integer.parseInt(acCodigoProduto.getText().toString()));
                produtosCursor.moveToFirst(); //vai para o primeiro registro

                if ((produtosCursor.getCount() > 0) && produtosCursor.getCombo().equalsIgnoreCase("E") && (produtosCursor.getPromo1() > 0)){
                    double precoEscolhido = produtosCursor.getPreco();
                    double qtdeAtual = formatoValor.parse(etQtde.getText().toString().replace('.', ',')).doubleValue();

                    if (produtosCursor.getPromo1() > 0){
                        msgEscalonado = "";
                        double vlrEscolhido = produtosCursor.getPreco2();
                        msgEscalonado += "PROMO1 - ACIMA DE " + produtosCursor.getPromo1() + " QTDE(S)\nVALOR DE R$ " + formatoValor.format(vlrEscolhido);
                        msgEscalonado += "\n-----------------------";
                    }

                    if (produtosCursor.getPromo2() > 0){
                        double vlrEscolhido = produtosCursor.getPreco3();
                        msgEscalonado += "\nPROMO2 - ACIMA DE " + produtosCursor.getPromo2() + " QTDE(S)\nVALOR DE R$ " + formatoValor.format(vlrEscolhido);
                        msgEscalonado += "\n-----------------------";
                    }


                    if (produtosCursor.getPromo3() > 0){
                        double vlrEscolhido = produtosCursor.getPreco4();
                        msgEscalonado += "\nPROMO3 - ACIMA DE " + produtosCursor.getPromo3() + " QTDE(S)\nVALOR DE R$ " + formatoValor.format(vlrEscolhido);
                        msgEscalonado += "\n-----------------------";
                    }

                    //aplica o preco selecionado dependendo do campo promo1,2,3 e qtde

                    if ((produtosCursor.getPromo1() > 0) && (produtosCursor.getPromo1() <= qtdeAtual) && ((produtosCursor.getPromo2() > qtdeAtual)  || (produtosCursor.getPromo2() == 0))) {
                        // A tier applies when the quantity reaches its threshold and the next tier
                        // is unset or not reached.
                        precoEscolhido = produtosCursor.getPreco2();
                        msgEscalonado2 = "\nSELECIONADO: [PROMO1] R$ " + formatoValor.format(precoEscolhido);
                        msgEscalonado2 = msgEscalonado2 + "\nIncluir preço promocional?";
                    } else if ((produtosCursor.getPromo2() > 0) && (produtosCursor.getPromo2() <= qtdeAtual) && ((produtosCursor.getPromo3() > qtdeAtual) || (produtosCursor.getPromo3() == 0))) {
                       precoEscolhido = produtosCursor.getPreco3();
                        msgEscalonado2 = "\nSELECIONADO: [PROMO2] R$ " + formatoValor.format(precoEscolhido);
                        msgEscalonado2 = msgEscalonado2 + "\nIncluir preço promocional?";
                    } else if ((produtosCursor.getPromo3() > 0) && (produtosCursor.getPromo3() <= qtdeAtual)) {
                        precoEscolhido = produtosCursor.getPreco4();
                        msgEscalonado2 = "\nSELECIONADO: [PROMO3] R$ " + formatoValor.format(precoEscolhido);
                        msgEscalonado2 = msgEscalonado2 + "\nIncluir preço promocional?";
                    }else{
                        msgEscalonado2 = "";
                        msgEscalonado2 += "\n***QTDE INSUFICIENTE***\n Adicione mais qtde(s) para liberar desconto no produto.";
                        msgEscalonado2 += "\nIncluir o item sem promoção?";
                    }

                }

                produtosCursor.close();
            }
        }catch (Exception erro){
            return "";
        }

        BD.close();//fecha conexao

        msgEscalonado += msgEscalonado2;

        return msgEscalonado;
    }//verificaProdutoEscalonado


    /**
     * Automatic form of the tier price. It starts from the client price or the base price, applies
     * the reached tier, and writes the price (which fires alteraPreco) and the price with taxes
     * for the typed quantity. Errors are ignored so typing is not interrupted.
     */
    public void atualizaProdutoEscalonadoReal(){ //atualiza o preço do produto.

        BancoDados BD = new BancoDados(this);

        //Verifica se o produto teve promocao por Qtde :
        try {
            if (!etQtde.getText().toString().trim().equalsIgnoreCase("")){
                BancoDados.ProdutosCursor produtosCursor = BD.RetornarProdutos( BancoDados.ProdutosCursor.OrdenarPor.Crescente, "WHERE Pro_produto = " + Integer.parseInt(acCodigoProduto.getText().toString()));
                produtosCursor.moveToFirst(); //vai para o primeiro registro

                if ((produtosCursor.getCount() > 0) && produtosCursor.getCombo().equalsIgnoreCase("E") && (produtosCursor.getPromo1() > 0)){
                    double precoEscolhido = produtosCursor.getPreco();
//verificar se o produto tem preço negociado p/ cliente

                    BancoDados.PrecoClienteCursor precoClienteCursor = BD.RetornarPrecoCliente( BancoDados.PrecoClienteCursor.OrdenarPor.Crescente, "WHERE Pre_cd_produto = " + Integer.parseInt(acCodigoProduto.getText().toString()) + " AND Pre_cd_cliente = " + codigoCliente);
                    precoClienteCursor.moveToFirst(); //vai para o primeiro registro

                    //se cliente com preco negociado, preco negociado é usado :
                    if (precoClienteCursor.getCount() > 0) {
                        precoEscolhido = precoClienteCursor.getPreco();
                    }


                    precoClienteCursor.close();

                    // The quantity text is normalised to a comma before parsing with formatoValor.
                    double qtdeAtual = formatoValor.parse(etQtde.getText().toString().replace('.', ',')).doubleValue();

                    //aplica o preco selecionado dependendo do campo promo1,2,3 e qtde
                    if ((produtosCursor.getPromo1() > 0) && (produtosCursor.getPromo1() <= qtdeAtual) && ((produtosCursor.getPromo2() > qtdeAtual)  || (produtosCursor.getPromo2() == 0))) {
                        precoEscolhido = produtosCursor.getPreco2();
                    } else if ((produtosCursor.getPromo2() > 0) && (produtosCursor.getPromo2() <= qtdeAtual) && ((produtosCursor.getPromo3() > qtdeAtual) || (produtosCursor.getPromo3() == 0))) {
                        precoEscolhido = produtosCursor.getPreco3();
                    } else if ((produtosCursor.getPromo3() > 0) && (produtosCursor.getPromo3() <= qtdeAtual)) {
                        precoEscolhido = produtosCursor.getPreco4();
                    }

                    //atualiza o preço :

                    etPreco.setText(formatoValor.format(precoEscolhido));

                    //atualiza o preco com impostos na tela :
                    ProdutoDAO produtoDAO = new ProdutoDAO();
                    Produto produto = produtoDAO.atualizaTributos(this, Integer.parseInt(acCodigoProduto.getText().toString()), qtdeAtual, precoEscolhido, empresaSimples, calculaImposto, codigoCliente);

                    double vPrecoImposto = produto.getPrecoAtual() + produto.getIpi() + produto.getSt();

                    etPrecoImp.setText(""+formatoValor.format(vPrecoImposto));
                }

                produtosCursor.close();
            }
        }catch (Exception erro){
        }

        BD.close();//fecha conexao


    }//atualizaProdutoEscalonadoReal

    /**
     * Like atualizaProdutoEscalonadoReal, but also takes the etDesconto percentage off the chosen
     * price, so a preco3 of 20.00 with "5" gives 19.00. It returns an empty string in every case.
     */
    public String atualizaProdutoEscalonado(){ //calcula o preço do produto.

        BancoDados BD = new BancoDados(this);

        //Verifica se o produto teve promocao por Qtde :
        try {

            if (!etQtde.getText().toString().trim().equalsIgnoreCase("")){
                BancoDados.ProdutosCursor produtosCursor = BD.RetornarProdutos( BancoDados.ProdutosCursor.OrdenarPor.Crescente, "WHERE Pro_produto = " + Integer.parseInt(acCodigoProduto.getText().toString()));
                produtosCursor.moveToFirst(); //vai para o primeiro registro

                if ((produtosCursor.getCount() > 0) && produtosCursor.getCombo().equalsIgnoreCase("E") && (produtosCursor.getPromo1() > 0)){
                    double precoEscolhido = produtosCursor.getPreco();

//verificar se o produto tem preço negociado p/ cliente

                    BancoDados.PrecoClienteCursor precoClienteCursor = BD.RetornarPrecoCliente( BancoDados.PrecoClienteCursor.OrdenarPor.Crescente, "WHERE Pre_cd_produto = " + Integer.parseInt(acCodigoProduto.getText().toString()) + " AND Pre_cd_cliente = " + codigoCliente);
                    precoClienteCursor.moveToFirst(); //vai para o primeiro registro

                    //se cliente com preco negociado, preco negociado é usado :
                    if (precoClienteCursor.getCount() > 0) {
                        precoEscolhido = precoClienteCursor.getPreco();
                    }


                    precoClienteCursor.close();

                    double qtdeAtual = formatoValor.parse(etQtde.getText().toString().replace('.', ',')).doubleValue();

                    //aplica o preco selecionado dependendo do campo promo1,2,3 e qtde
                    if ((produtosCursor.getPromo1() > 0) && (produtosCursor.getPromo1() <= qtdeAtual) && ((produtosCursor.getPromo2() > qtdeAtual)  || (produtosCursor.getPromo2() == 0))) {
                        precoEscolhido = produtosCursor.getPreco2();
                    } else if ((produtosCursor.getPromo2() > 0) && (produtosCursor.getPromo2() <= qtdeAtual) && ((produtosCursor.getPromo3() > qtdeAtual) || (produtosCursor.getPromo3() == 0))) {
                        precoEscolhido = produtosCursor.getPreco3();
                    } else if ((produtosCursor.getPromo3() > 0) && (produtosCursor.getPromo3() <= qtdeAtual)) {
                        precoEscolhido = produtosCursor.getPreco4();
                    }

                    //atualiza o preço :
                    double vDesconto = 0;
                    if (acCodigoProduto.getText().toString().equalsIgnoreCase("")){
                        vDesconto = 0;
                    } else {
                        vDesconto  = (etDesconto.getText().toString().equalsIgnoreCase("") ? 0 : (Double.parseDouble(etDesconto.getText().toString().replace(",", "."))));
                        precoEscolhido = precoEscolhido - ((vDesconto/ 100)  * precoEscolhido);
                    }

                    etPreco.setText(formatoValor.format(precoEscolhido));

                    //atualiza o preco com impostos na tela :
                    ProdutoDAO produtoDAO = new ProdutoDAO();
                    Produto produto = produtoDAO.atualizaTributos(this, Integer.parseInt(acCodigoProduto.getText().toString()), qtdeAtual, precoEscolhido, empresaSimples, calculaImposto, codigoCliente);

                    double vPrecoImposto = produto.getPrecoAtual() + produto.getIpi() + produto.getSt();

                    etPrecoImp.setText(""+formatoValor.format(vPrecoImposto));
                }

                produtosCursor.close();
            }
        }catch (Exception erro){

            return "";

        }

        BD.close();//fecha conexao
        return "" + "";
    }//atualizaProdutoEscalonado


    /**
     * Fills the form from a saved quote as a new order: the next order number, client data, and
     * bank, condition and branch from the quote header. The quote's items are reloaded through
     * carregarPedido as sales rows at current client prices.
     */
    private void carregaOrcamento(int vPedido) {
        SimpleDateFormat formatoA = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat formatoB = new SimpleDateFormat("yyyy/MM/dd");


        BancoDados BD = new BancoDados(this);

        BancoDados.PedidoMestreCursor pedidoMestreCursor = BD.RetornarPedidoMestre(BancoDados.PedidoMestreCursor.OrdenarPor.Crescente, "WHERE Ped_numero = " + vPedido);

        if (pedidoMestreCursor.getCount() > 0) {
            pedidoMestreCursor.moveToFirst(); //vai para o primeiro registro

            // carregar as variaveis :

            calculaImposto = pedidoMestreCursor.getImposto().charAt(0);
            // nfeAltera takes the quote's NF-e number; EnviarNFe advances branch 1's counter only
            // when it is 0.
            nfeAltera  = pedidoMestreCursor.getNFe();

            pedidoMestreCursor.getTipo();

            etCodigoCliente.setText("" + pedidoMestreCursor.getCdCliente());

            etObs.setText(pedidoMestreCursor.getObs());
            etOrdemCompra.setText(pedidoMestreCursor.getOrdemCompra());

            // The new order gets a fresh number; the quote itself is marked finished only after
            // salvaSaiNovo succeeds.
            btCodPedido.setText("" + BD.ProximoPedido());

            try {
                // Stored dates in yyyy/MM/dd are shown as dd/MM/yyyy.
                btData.setText("" + formatoA.format(formatoB.parse(pedidoMestreCursor.getData())));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            //inicializar as etiquetas
            tvPrecoFinal.setText("R$ 0.00");
            tvRV.setText("R$ 0.00");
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

            btBanco.setText("" + pedidoMestreCursor.getForma());
            btCondicao.setText(""+pedidoMestreCursor.getCondicao());

            BancoDados.ClientesCursor clientesCursor = BD.RetornarClientes(BancoDados.ClientesCursor.OrdenarPor.Crescente, "WHERE Cli_cliente = " + pedidoMestreCursor.getCdCliente());

            if (clientesCursor.getCount() > 0) {
                clientesCursor.moveToFirst();
                btNome.setText(clientesCursor.getNome());

                descontoCliente = clientesCursor.getDesconto();
                if (descontoCliente != 0){
                    etDesconto.setText("" + descontoCliente);
                }else{
                    etDesconto.setText("");
                }
                cpfCNPJ = clientesCursor.getCnpj();
                cliBloqueado = clientesCursor.getBloqueado();
                destinatario = clientesCursor.getEmail();

            }

            BancoDados.FilialCursor filialCursor = BD.RetornarFilial(" WHERE Fil_codigo = 1"); //pega situacao fiscal EE da 1 filial
            filialCursor.moveToFirst(); //vai para o primeiro registro

            // For NF-e the Simples flag comes from branch 1, otherwise from the client.
            if (calculaImposto == 'E') {
                empresaSimples = filialCursor.getSimples();
            }else{
                empresaSimples = clientesCursor.getSimples();
            }

            // "N" is stored as an empty indicator for the taxation lookup.
            situacaoFiscal = clientesCursor.getSimples();
            if (situacaoFiscal.equalsIgnoreCase("N")){
                situacaoFiscal = "";
            }

            clientesCursor.close();//fecha cursor
            filialCursor.close();



            codigoBanco = pedidoMestreCursor.getForma();

            codigoCondicao = pedidoMestreCursor.getCondicao();
            // The codes are set before each refresh so that alteraCondicao and alteraFilial read
            // the quote's values.
            alteraCondicao();

            codigoFilial = pedidoMestreCursor.getFilial();
            alteraFilial();

            // The quote's rows are copied into itensLista as new rows.
            carregarPedido(vPedido);

            BD.close();

            if (itensLista != null){
                atualizaLista();
            }

            // After the totals are recomputed, valorFinal is replaced by the quote's stored value.
            valorFinal = pedidoMestreCursor.getValor();

        }//if (pedidoMestreCursor.getCount() > 0)
    }//carregaOrcamento





    /**
     * Saves a new order. Rows are grouped by operation letter, and each group becomes its own
     * header with detail rows, all in one database transaction. nPedido keeps the numbers in slots
     * V 0, T 1, B 2, O 3, R 4 and C 5. After the commit it updates stock, prints, writes boletos
     * or sends the NF-e.
     */
    public void salvaSaiNovo(){

        Log.e("test", "salva sai novo");


        int nPedido[]={0,0,0,0,0,0};

        nNFe=0;

        // Empty discount buttons become "0" so the Double.parseDouble calls in every header
        // succeed.
        if (btDescontoValor.getText().toString().equalsIgnoreCase(""))
            btDescontoValor.setText("0");

        if (btDescontoPercentual.getText().toString().equalsIgnoreCase(""))
            btDescontoPercentual.setText("0");

        BancoDados bd = new BancoDados(this);

        // NF-e orders take the next number of branch 1; other types store 0.
        if(calculaImposto=='E'){

            BancoDados.FilialCursor Filial = bd.RetornarFilial(" where fil_codigo = 1");

            Filial.moveToFirst();

            nNFe = Filial.getNfe();

            Filial.close();

        }

        boolean sucesso=true;

        try {

            // Unknown tax modes are saved as 'S', and mode 'B' is saved as 'N'.
            if(!(calculaImposto=='N' ||calculaImposto=='S'|| calculaImposto=='B' || calculaImposto=='E' || calculaImposto=='3'|| calculaImposto=='5')){

                calculaImposto='S';
            }

            if (calculaImposto=='B')
                calculaImposto='N';

            // Every header and detail insert below belongs to this transaction.
            bd.beginTransaction();

            // One list per operation letter; rows keep their order within each group.
            ArrayList<ArrayList<Object>> linhasV = new ArrayList<ArrayList<Object>>();

            ArrayList<ArrayList<Object>> linhasT = new ArrayList<ArrayList<Object>>();

            ArrayList<ArrayList<Object>> linhasB = new ArrayList<ArrayList<Object>>();

            ArrayList<ArrayList<Object>> linhasO = new ArrayList<ArrayList<Object>>();

            ArrayList<ArrayList<Object>> linhasR = new ArrayList<ArrayList<Object>>();

            ArrayList<ArrayList<Object>> linhasC = new ArrayList<ArrayList<Object>>();

            ArrayList<Object> linha = new ArrayList<Object>();

            // The vendor code from the master record goes into every header and detail.
            BancoDados.MestreCursor Mestre = bd.RetornarMestre(BancoDados.MestreCursor.OrdenarPor.Decrescente, "");

            Mestre.moveToFirst();

            int cdUsuario = Mestre.getVendedor();

            Mestre.close();

            // The client's last-visit date is updated, or inserted, with today's date.
            BancoDados.VisitaCursor Visita = bd.RetornarVisita(BancoDados.VisitaCursor.OrdenarPor.Crescente,"WHERE Vis_cd_cliente = " + Integer.parseInt(etCodigoCliente.getText().toString()));

            if (Visita.getCount() > 0) {

                bd.UpdateVisita(Integer.parseInt(etCodigoCliente.getText().toString()), formatSQL.format(new Date()) + "");

            } else {

                bd.InserirVisita(Integer.parseInt(etCodigoCliente.getText().toString()), formatSQL.format(new Date()) + "");

            }
            Visita.close();
            double valTotal = 0;

            int valV = 0;
            int valT = 0;
            int valB = 0;
            int valO = 0;
            int valR = 0;

            int valC = 0;

            for (int i = 0; i < itensLista.size(); i++) {

                ArrayList<Object> lin = itensLista.get(i);

                // The first character of the operation text decides the group, ignoring case. Rows
                // with other letters are not saved.
                switch (Character.toUpperCase(lin.get(3).toString().charAt(0))){

                    case 'V':
                        linhasV.add(lin);
                        valV++;
                        break;
                    case 'T':
                        linhasT.add(lin);
                        valT++;
                        break;
                    case 'B':
                        linhasB.add(lin);
                        valB++;
                        break;
                    case 'O':
                        linhasO.add(lin);
                        valO++;
                        break;
                    case 'R':
                        linhasR.add(lin);
                        valR++;
                        break;
                    case 'C':
                        linhasC.add(lin);
                        valC++;
                        break;

                }
            }



            if (valV > 0) {

                // Each group asks ProximoPedido for its number just before inserting its header.
                int cdPedido = bd.ProximoPedido();
                valTotal = 0;
                for (ArrayList<Object> l : linhasV) {

                    // The group total is the sum of the rows' taxed values at index 2.
                    valTotal += formatoValor.parse(l.get(2).toString()).doubleValue();
                }

                // percentage discount takes precedence over the value discount
                double descontoPedido = 0;

                if(btDescontoPercentual.getText().toString().equalsIgnoreCase("")||(btDescontoPercentual.getText().toString().trim().equalsIgnoreCase("0"))||(btDescontoPercentual.getText().toString().trim().equalsIgnoreCase("0,00"))){

                    if(btDescontoValor.getText().toString().equalsIgnoreCase("")){

                    }else{

                        descontoPedido=Double.parseDouble(btDescontoValor.getText().toString().replace(",","."));

                        valTotal=valTotal-Double.parseDouble(btDescontoValor.getText().toString().replace(",","."));

                    }

                }else{

                    // Percentage example: an untaxed total of 200.00 and "5" take 10.00 from the
                    // total. The header's discount field also adds the product discount.
                    descontoPedido=valorSemImposto*(Double.parseDouble(btDescontoPercentual.getText().toString().replace(",","."))/100);

                    valTotal=valTotal-(valorSemImposto*(Double.parseDouble(btDescontoPercentual.getText().toString().replace(",","."))/100));

                }

                // A return above 0 counts as success. The header stores totals, dates, discounts,
                // NF-e number, branch, document, origin key, purchase order, status and flex.
                if (0 < bd.InserirPedido_Mestre(cdPedido, 'V', cdUsuario, Integer.parseInt(etCodigoCliente.getText().toString()), codigoBanco, codigoCondicao, formatSQL.format(new Date()) + "", dataPrevisao, valTotal, etObs.getText().toString().replaceAll("\n", " "), 'N', calculaImposto, descontoPedido + valorDescontoProduto, nNFe, 'N', formatHora.format(new Date()) + "", codigoFilial,Double.parseDouble(btDescontoValor.getText().toString().replace(",",".")),Double.parseDouble(btDescontoPercentual.getText().toString().replace(",",".")),cpfCNPJ,chaveOrigem,etOrdemCompra.getText().toString(),codigoSituacao,valorFlex)) {

                    sucesso = true;

                }else{
                    sucesso = false;

                }

                for (int i = 0; i < linhasV.size(); i++) {

                    linha = linhasV.get(i);

                    // Detail sequence numbers start at 1 for each header. Once sucesso is false,
                    // the && skips the remaining inserts in this group.
                    if (sucesso && 0 < bd.InserirPedido_Detalhe(cdPedido, cdUsuario, i + 1, Integer.parseInt(linha.get(4).toString()), formatoValor.parse(linha.get(1).toString()).doubleValue(), formatoValor.parse(linha.get(5).toString()).doubleValue(), formatoValor.parse(linha.get(12).toString()).doubleValue(), formatoValor.parse(linha.get(9).toString()).doubleValue(), formatoValor.parse(linha.get(10).toString()).doubleValue(), formatoValor.parse(linha.get(8).toString()).doubleValue(), formatoValor.parse(linha.get(14).toString()).doubleValue(),linha.get(15).toString())) {

                        sucesso = true;

                    } else{

                        sucesso = false;
                    }

                    if(!(linha.get(13).toString().equalsIgnoreCase("E")||linha.get(13).toString().equalsIgnoreCase("P")||linha.get(13).toString().equalsIgnoreCase("C")||linha.get(13).toString().equalsIgnoreCase("M")||(linha.get(13).toString().equalsIgnoreCase("D")||(linha.get(13).toString().equalsIgnoreCase("R"))))){

                        // the values are only parsed here, nothing is kept
                        formatoValor.parse(linha.get(12).toString()).doubleValue();
                        formatoValor.parse(linha.get(1).toString()).doubleValue();
                    }

                }

                // The discount flex balance grows by the order's flex.
                bd.UpdateMestreFlexDesconto(flexDesconto+valorFlex);

                // The discount buttons are reset after the sales header, so later headers store
                // zero discounts.
                btDescontoValor.setText("0");
                btDescontoPercentual.setText("0");
                nPedido[0] = cdPedido;
            }
            if (valT > 0) {

                int cdPedido = bd.ProximoPedido();
                valTotal = 0;
                for (ArrayList<Object> l : linhasT) {

                    valTotal += formatoValor.parse(l.get(2).toString()).doubleValue();
                }

                SimpleDateFormat formatu = new SimpleDateFormat("yyyy/MM/dd");

                int codCondComTroca = codigoCondicao;

                // For one fixed company name, trade orders use payment form 7 and condition 20.
                // codigoBanco is the field itself, so later headers and the boleto step also see
                // 7.
                if (nomeFantasia.equalsIgnoreCase("REIS")){
                    codigoBanco=7;
                    codCondComTroca=20;
                }

                // Later groups insert only while every earlier insert succeeded.
                if (sucesso && 0 < bd.InserirPedido_Mestre(cdPedido, 'T', cdUsuario, Integer.parseInt(etCodigoCliente.getText().toString()), codigoBanco, codCondComTroca, formatu.format(new Date()) + "", dataPrevisao, valTotal, etObs.getText().toString().replaceAll("\n", " "), 'N', calculaImposto, 0, 0, 'N', formatHora.format(new Date()) + "", codigoFilial,Double.parseDouble(btDescontoValor.getText().toString().replace(",",".")),Double.parseDouble(btDescontoPercentual.getText().toString().replace(",",".")),cpfCNPJ,chaveOrigem,etOrdemCompra.getText().toString(),codigoSituacao,valorFlex)) {

                    sucesso = true;

                } else{

                    sucesso = false;

                }

                for (int i = 0; i < linhasT.size(); i++) {

                    linha = linhasT.get(i);

                    if(!sucesso){
                        break;
                    }

                    if (0 < bd.InserirPedido_Detalhe(cdPedido, cdUsuario, i + 1, Integer.parseInt(linha.get(4).toString()), formatoValor.parse(linha.get(1).toString()).doubleValue(), formatoValor.parse(linha.get(5).toString()).doubleValue(), formatoValor.parse(linha.get(12).toString()).doubleValue(), formatoValor.parse(linha.get(9).toString()).doubleValue(), formatoValor.parse(linha.get(10).toString()).doubleValue(), formatoValor.parse(linha.get(8).toString()).doubleValue(), formatoValor.parse(linha.get(14).toString()).doubleValue(),linha.get(15).toString())) {

                        sucesso = true;
                    } else{

                        sucesso = false;
                    }
                }

                // The trade balance drops by this order's trade total.
                bd.UpdateMestreFlexTroca(flexTroca-valTotal);

                nPedido[1] = cdPedido;
            }
            if (valB > 0) {

                int cdPedido = bd.ProximoPedido();
                valTotal = 0;
                for (ArrayList<Object> l : linhasB) {

                    valTotal += formatoValor.parse(l.get(2).toString()).doubleValue();
                }

                SimpleDateFormat formatu = new SimpleDateFormat("yyyy/MM/dd");

                int codCondComTroca = codigoCondicao;

                if (nomeFantasia.equalsIgnoreCase("REIS")){

                    // Same company rule for bonus orders, with form 8 and condition 11.
                    codigoBanco=8;
                    codCondComTroca=11;
                }

                if (sucesso && 0 < bd.InserirPedido_Mestre(cdPedido, 'B', cdUsuario, Integer.parseInt(etCodigoCliente.getText().toString()), codigoBanco, codCondComTroca, formatu.format(new Date()) + "", dataPrevisao, valTotal, etObs.getText().toString().replaceAll("\n", " "), 'N', calculaImposto, 0, 0, 'N', formatHora.format(new Date()) + "", codigoFilial,Double.parseDouble(btDescontoValor.getText().toString().replace(",",".")),Double.parseDouble(btDescontoPercentual.getText().toString().replace(",",".")),cpfCNPJ,chaveOrigem,etOrdemCompra.getText().toString(),codigoSituacao,valorFlex)) {

                    sucesso = true;

                } else{

                    sucesso = false;

                }

                for (int i = 0; i < linhasB.size(); i++) {

                    linha = linhasB.get(i);

                    if(!sucesso){
                        break;
                    }

                    if (0 < bd.InserirPedido_Detalhe(cdPedido, cdUsuario, i + 1, Integer.parseInt(linha.get(4).toString()), formatoValor.parse(linha.get(1).toString()).doubleValue(), formatoValor.parse(linha.get(5).toString()).doubleValue(), formatoValor.parse(linha.get(12).toString()).doubleValue(), formatoValor.parse(linha.get(9).toString()).doubleValue(), formatoValor.parse(linha.get(10).toString()).doubleValue(), formatoValor.parse(linha.get(8).toString()).doubleValue(), formatoValor.parse(linha.get(14).toString()).doubleValue(),linha.get(15).toString())) {

                        sucesso = true;
                    } else{

                        sucesso = false;
                    }
                }

                // The bonus balance drops by this order's bonus total.
                bd.UpdateMestreFlexBonificacao(flexBonificacao-valTotal);

                nPedido[2] = cdPedido;
            }
            if (valO > 0) {

                int cdPedido = bd.ProximoPedido();
                valTotal = 0;
                for (ArrayList<Object> l : linhasO) {

                    valTotal += formatoValor.parse(l.get(2).toString()).doubleValue();
                }

                SimpleDateFormat formatu = new SimpleDateFormat("yyyy/MM/dd");
                if (sucesso && 0 < bd.InserirPedido_Mestre(cdPedido, 'O', cdUsuario, Integer.parseInt(etCodigoCliente.getText().toString()), codigoBanco, codigoCondicao, formatu.format(new Date()) + "", dataPrevisao, valTotal, etObs.getText().toString().replaceAll("\n", " "), 'N', calculaImposto, valorDescontoGeral+valorDescontoProduto, 0, 'N', formatHora.format(new Date()) + "", codigoFilial,Double.parseDouble(btDescontoValor.getText().toString().replace(",",".")),Double.parseDouble(btDescontoPercentual.getText().toString().replace(",",".")),cpfCNPJ,chaveOrigem,etOrdemCompra.getText().toString(),codigoSituacao,valorFlex)) {

                    sucesso = true;

                } else{

                    sucesso = false;

                }

                for (int i = 0; i < linhasO.size(); i++) {

                    linha = linhasO.get(i);

                    if(!sucesso){
                        break;
                    }

                    if (0 < bd.InserirPedido_Detalhe(cdPedido, cdUsuario, i + 1, Integer.parseInt(linha.get(4).toString()), formatoValor.parse(linha.get(1).toString()).doubleValue(), formatoValor.parse(linha.get(5).toString()).doubleValue(), formatoValor.parse(linha.get(12).toString()).doubleValue(), formatoValor.parse(linha.get(9).toString()).doubleValue(), formatoValor.parse(linha.get(10).toString()).doubleValue(), formatoValor.parse(linha.get(8).toString()).doubleValue(), formatoValor.parse(linha.get(14).toString()).doubleValue(),linha.get(15).toString())) {

                        sucesso = true;
                    } else{

                        sucesso = false;
                    }
                }

                nPedido[3] = cdPedido;
            }
            if (valR > 0) {

                int cdPedido = bd.ProximoPedido();
                valTotal = 0;
                for (ArrayList<Object> l : linhasR) {

                    valTotal += formatoValor.parse(l.get(2).toString()).doubleValue();
                }

                SimpleDateFormat formatu = new SimpleDateFormat("yyyy/MM/dd");
                if (sucesso && 0 < bd.InserirPedido_Mestre(cdPedido, 'R', cdUsuario, Integer.parseInt(etCodigoCliente.getText().toString()), codigoBanco, codigoCondicao, formatu.format(new Date()) + "", dataPrevisao, valTotal, etObs.getText().toString().replaceAll("\n", " "), 'N', calculaImposto, 0, 0, 'N', formatHora.format(new Date()) + "", codigoFilial,Double.parseDouble(btDescontoValor.getText().toString().replace(",",".")),Double.parseDouble(btDescontoPercentual.getText().toString().replace(",",".")),cpfCNPJ,chaveOrigem,etOrdemCompra.getText().toString(),codigoSituacao,valorFlex)) {

                    sucesso = true;

                } else{

                    sucesso = false;

                }

                for (int i = 0; i < linhasR.size(); i++) {

                    linha = linhasR.get(i);

                    if(!sucesso){
                        break;
                    }

                    if (0 < bd.InserirPedido_Detalhe(cdPedido, cdUsuario, i + 1, Integer.parseInt(linha.get(4).toString()), formatoValor.parse(linha.get(1).toString()).doubleValue(), formatoValor.parse(linha.get(5).toString()).doubleValue(), formatoValor.parse(linha.get(12).toString()).doubleValue(), formatoValor.parse(linha.get(9).toString()).doubleValue(), formatoValor.parse(linha.get(10).toString()).doubleValue(), formatoValor.parse(linha.get(8).toString()).doubleValue(), formatoValor.parse(linha.get(14).toString()).doubleValue(),linha.get(15).toString())) {

                        sucesso = true;
                    } else{

                        sucesso = false;
                    }
                }

                nPedido[4] = cdPedido;
            }
            if (valC > 0) {

                int cdPedido = bd.ProximoPedido();
                valTotal = 0;
                for (ArrayList<Object> l : linhasC) {

                    valTotal += formatoValor.parse(l.get(2).toString()).doubleValue();
                }

                SimpleDateFormat formatu = new SimpleDateFormat("yyyy/MM/dd");
                if (sucesso && 0 < bd.InserirPedido_Mestre(cdPedido, 'C', cdUsuario, Integer.parseInt(etCodigoCliente.getText().toString()), codigoBanco, codigoCondicao, formatu.format(new Date()) + "", dataPrevisao, valTotal, etObs.getText().toString().replaceAll("\n", " "), 'N', calculaImposto, 0, 0, 'N', formatHora.format(new Date()) + "", codigoFilial,Double.parseDouble(btDescontoValor.getText().toString().replace(",",".")),Double.parseDouble(btDescontoPercentual.getText().toString().replace(",",".")),cpfCNPJ,chaveOrigem,etOrdemCompra.getText().toString(),codigoSituacao,valorFlex)) {

                    sucesso = true;

                } else{

                    sucesso = false;

                }

                for (int i = 0; i < linhasC.size(); i++) {

                    linha = linhasC.get(i);

                    if(!sucesso){
                        break;
                    }

                    if (0 < bd.InserirPedido_Detalhe(cdPedido, cdUsuario, i + 1, Integer.parseInt(linha.get(4).toString()), formatoValor.parse(linha.get(1).toString()).doubleValue(), formatoValor.parse(linha.get(5).toString()).doubleValue(), formatoValor.parse(linha.get(12).toString()).doubleValue(), formatoValor.parse(linha.get(9).toString()).doubleValue(), formatoValor.parse(linha.get(10).toString()).doubleValue(), formatoValor.parse(linha.get(8).toString()).doubleValue(), formatoValor.parse(linha.get(14).toString()).doubleValue(),linha.get(15).toString())) {

                        sucesso = true;
                    } else{

                        sucesso = false;
                    }
                }

                nPedido[5] = cdPedido;
            }




            // Marks the client record with the value 1 after the order.
            bd.UpdateCliente(codigoCliente, 1);

            if (codOrcamento != 0) {

                // A quote turned into this order is marked finished.
                bd.MarcaFinalizado(codOrcamento, 'S');

            }

        } catch (Exception ex) {

            String mensagemErro = ex.toString() + "";

            Log.e("ERRO", "erro ao gerar pedido" + ex);

            // Any exception rolls back the whole transaction.
            sucesso = false;

        }

        if (sucesso) {
            // The commit happens only when every insert succeeded; endTransaction then commits or
            // rolls back.
            bd.setTransactionSuccessful();
        }

        bd.endTransaction();

        bd.close();

        if (sucesso) {

            // Stock changes run after the commit: V, T, B and R orders take stock out, C orders
            // put it back, and quote orders leave it unchanged.
            if(nPedido[0]>0)
                atualizaEstoque(nPedido[0],"-");

            if(nPedido[1]>0)
                atualizaEstoque(nPedido[1],"-");

            if(nPedido[2]>0)
                atualizaEstoque(nPedido[2],"-");

            if(nPedido[4]>0)
                atualizaEstoque(nPedido[4],"-");

            if(nPedido[5]>0)
                atualizaEstoque(nPedido[5],"+");

            if(imprimir == 'S' && calculaImposto!='E'){



                // Prints the first saved order that is not the R order.
                for (int i=0; i<6; i++){

                    if(nPedido[i]>0 && i!=4){

                        A7Pedido.numeroPedido=nPedido[i];

                        startActivity(new Intent(this, A7Pedido.class));

                        break;
                    }
                }

            }

            if(imprimirBoleto == 'S' && calculaImposto!='E') {
                try {

                    // Boleto installments are written for the sales order only, and only for banks
                    // 41 and 748.
                    if (codigoBanco == 41||codigoBanco == 748) {

                        salvaParcela(nPedido[0],0);
                    }

                }catch (Exception ex){

                    Utilitarios.informa(getApplicationContext(), "Erro ao salvar parcelas!" + "Motivo:" + ex);

                }
            }

            if(calculaImposto=='E'){

                try {
                    nNFePedido=nPedido[0];

                    // EnviarNFe finishes the activity itself, after the transmission or when
                    // offline.
                    EnviarNFe(nPedido[0], 0);

                } catch (IOException e) {

                    e.printStackTrace();
                }
            }

            if (calculaImposto!='E'){

                Intent intent = new Intent();

                codOrcamento = 0;
                Utilitarios.informa(getApplicationContext(), "Pedido Gerado com Sucesso");
                setResult(RESULT_OK, intent);
                finish();
            }

            // Clears the static order and quote codes for the next use.
            codPedido = 0;
            codOrcamento = 0;



        } else {

            Utilitarios.informa(getApplicationContext(), "Erro ao Gerar Pedido");

        }


    }



    /**
     * Saves an edited order by writing its rows as new headers and details in one transaction. It
     * then deletes the original order, its details and installments, restores the original's
     * stock, and adjusts the discount flex balance. Grouping and the codigos_pedidos slots match
     * salvaSaiNovo.
     */
    public void salvaSaiAlterar() {
        BancoDados db = new BancoDados(this);
        String temp;
        // Starts as the current discount balance; the sales group replaces it with the balance
        // plus the order's flex.
        double saldoExtra = flexDesconto;
        if (btDescontoValor.getText().toString().equalsIgnoreCase("")) {
            btDescontoValor.setText("0");
        }
        if (btDescontoPercentual.getText().toString().equalsIgnoreCase("")) {
            btDescontoPercentual.setText("0");
        }
        int[] codigos_pedidos = new int[6];
        boolean sucesso = false;
        nNFe = 0;

        try {

            if (calculaImposto != 'N' && calculaImposto != 'S' && calculaImposto != 'B' && calculaImposto != 'E' && calculaImposto != '3' && calculaImposto != '5')
                calculaImposto = 'S';

            if (calculaImposto == 'B')
                calculaImposto = 'N';

            // For NF-e, the edited order keeps its NF-e number. When it had none, branch 1's next
            // number is taken and the branch counter advanced here, outside the transaction.
            if (calculaImposto == 'E') {
                BancoDados.PedidoMestreCursor cPedido = db.RetornarPedidoMestre(BancoDados.PedidoMestreCursor.OrdenarPor.Crescente, "WHERE Ped_numero = " + btCodPedido.getText());
                if (cPedido.getCount() > 0) {
                    cPedido.moveToFirst();
                    if (cPedido.getNFe() > 0)
                        nfeAltera = cPedido.getNFe();
                    else {
                        BancoDados.FilialCursor cursorFilial = db.RetornarFilial(" WHERE Fil_codigo = " + 1);
                        cursorFilial.moveToFirst();
                        nfeAltera = cursorFilial.getNfe();
                        db.UpdateFilial(1, nfeAltera + 1);
                        cursorFilial.close();

                    }
                    cPedido.close();

                }
            }

            db.beginTransaction();

            int codigo_vendedor, contador_v = 0, contador_b = 0, contador_o = 0, contador_c = 0, contador_r = 0, contador_t = 0, numeroPedido, contador_do_tipo_do_item;
            double desconto, total;
            String observacao = "";
            char tipoPedido, baixado;
            SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");

            ArrayList<ArrayList<Object>> itens_v = new ArrayList<ArrayList<Object>>();
            ArrayList<ArrayList<Object>> itens_b = new ArrayList<ArrayList<Object>>();
            ArrayList<ArrayList<Object>> itens_o = new ArrayList<ArrayList<Object>>();
            ArrayList<ArrayList<Object>> itens_r = new ArrayList<ArrayList<Object>>();
            ArrayList<ArrayList<Object>> itens_c = new ArrayList<ArrayList<Object>>();
            ArrayList<ArrayList<Object>> itens_t = new ArrayList<ArrayList<Object>>();

            BancoDados.MestreCursor cursorVendedor = db.RetornarMestre(BancoDados.MestreCursor.OrdenarPor.Decrescente, "");
            cursorVendedor.moveToFirst();
            codigo_vendedor = cursorVendedor.getVendedor();
            cursorVendedor.close();

            for (int i = 0; i < itensLista.size(); i++) {

                ArrayList<Object> item = itensLista.get(i);

                switch (Character.toUpperCase(item.get(3).toString().charAt(0))) {

                    case 'V':
                        itens_v.add(item);
                        contador_v++;
                        break;
                    case 'B':
                        itens_b.add(item);
                        contador_b++;
                        break;
                    case 'O':
                        itens_o.add(item);
                        contador_o++;
                        break;
                    case 'C':
                        itens_c.add(item);
                        contador_c++;
                        break;
                    case 'R':
                        itens_r.add(item);
                        contador_r++;
                        break;
                    case 'T':
                        itens_t.add(item);
                        contador_t++;
                        break;
                }
            }

            if (contador_v > 0) {

                tipoPedido = 'V';
                baixado = 'N';
                desconto = 0.0;
                total = 0;

                numeroPedido = db.ProximoPedido();
                // novoPedido tracks the last header number assigned, for menuEmail.
                novoPedido = numeroPedido;

                for (ArrayList<Object> item : itens_v) {
                    total += formatoValor.parse(item.get(2).toString()).doubleValue();
                }

                contador_do_tipo_do_item = 1;

                // Sem desconto percentual vale o desconto em valor; o percentual incide sobre o valor sem imposto
                if ((btDescontoPercentual.getText().toString().trim().equalsIgnoreCase("")) || (btDescontoPercentual.getText().toString().trim().equalsIgnoreCase("0")) || (btDescontoPercentual.getText().toString().trim().equalsIgnoreCase("0,00")))
                    if (!btDescontoValor.getText().toString().equalsIgnoreCase("")) {
                        desconto += Double.parseDouble(btDescontoValor.getText().toString().replace(",", "."));
                        total -= Double.parseDouble(btDescontoValor.getText().toString().replace(",", "."));
                    }
                if (!(btDescontoPercentual.getText().toString().trim().equalsIgnoreCase("")))
                    if (!(btDescontoPercentual.getText().toString().trim().equalsIgnoreCase("0")) && !(btDescontoPercentual.getText().toString().trim().equalsIgnoreCase("0,00"))) {
                        desconto += (valorSemImposto * (Double.parseDouble(btDescontoPercentual.getText().toString().replace(",", ".")) / 100));
                        total -= (valorSemImposto * (Double.parseDouble(btDescontoPercentual.getText().toString().replace(",", ".")) / 100));
                    }

                observacao = etObs.getText().toString().replaceAll("\n", " ");
                temp = df.format(new Date());

                if (0L < db.InserirPedido_Mestre(numeroPedido, tipoPedido, codigo_vendedor, Integer.parseInt(etCodigoCliente.getText().toString()), codigoBanco, codigoCondicao, temp, dataPrevisao, total, observacao, baixado, calculaImposto, desconto + valorDescontoProduto, nfeAltera, 'N', formatHora.format(new Date()), codigoFilial, Double.parseDouble(btDescontoValor.getText().toString().replace(",", ".")), Double.parseDouble(btDescontoPercentual.getText().toString().replace(",", ".")), cpfCNPJ, chaveOrigem, etOrdemCompra.getText().toString(), codigoSituacao, valorFlex))
                    sucesso = true;

                for (ArrayList<Object> item : itens_v) {

                    if (sucesso) {
                        if (0L < db.InserirPedido_Detalhe(numeroPedido, codigo_vendedor, contador_do_tipo_do_item, Integer.parseInt(item.get(4).toString()), formatoValor.parse(item.get(1).toString()).doubleValue(), formatoValor.parse(item.get(5).toString()).doubleValue(), formatoValor.parse(item.get(12).toString()).doubleValue(), formatoValor.parse(item.get(9).toString()).doubleValue(), formatoValor.parse(item.get(10).toString()).doubleValue(), formatoValor.parse(item.get(8).toString()).doubleValue(), formatoValor.parse(item.get(14).toString()).doubleValue(), item.get(15).toString()))
                            sucesso = true;
                        else
                            sucesso = false;
                    }

                    if (!(item.get(13).toString().equalsIgnoreCase("E") || item.get(13).toString().equalsIgnoreCase("P") || item.get(13).toString().equalsIgnoreCase("C") || item.get(13).toString().equalsIgnoreCase("M") || item.get(13).toString().equalsIgnoreCase("D") || item.get(13).toString().equalsIgnoreCase("R"))) {
                        double qtdVenda = formatoValor.parse(item.get(12).toString()).doubleValue();
                        double qtdAtual = formatoValor.parse(item.get(1).toString()).doubleValue();
                    }
                    contador_do_tipo_do_item++;
                }

                // Discount flex balance after adding this order's flex; the original order's flex
                // is subtracted after the commit.
                double flexGerar = flexDesconto + valorFlex;
                db.UpdateMestreFlexDesconto(flexGerar);
                saldoExtra = flexDesconto + valorFlex;

                btDescontoValor.setText("0");
                btDescontoPercentual.setText("0");
                codigos_pedidos[0] = numeroPedido;

            } else {
                // Without sales rows the flag starts true so the other groups can insert.
                sucesso = true;
            }

            if (contador_t > 0) {

                tipoPedido = 'T';
                baixado = 'N';
                total = 0;

                numeroPedido = db.ProximoPedido();
                novoPedido = numeroPedido;

                for (ArrayList<Object> item : itens_t) {
                    total += formatoValor.parse(item.get(2).toString()).doubleValue();
                }

                contador_do_tipo_do_item = 1;

                observacao = etObs.getText().toString().replaceAll("\n", " ");
                temp = df.format(new Date());

                if (sucesso)
                    if (0L < db.InserirPedido_Mestre(numeroPedido, tipoPedido, codigo_vendedor, Integer.parseInt(etCodigoCliente.getText().toString()), codigoBanco, codigoCondicao, temp, dataPrevisao, total, observacao, baixado, calculaImposto, 0, 0, 'N', formatHora.format(new Date()), codigoFilial, Double.parseDouble(btDescontoValor.getText().toString().replace(",", ".")), Double.parseDouble(btDescontoPercentual.getText().toString().replace(",", ".")), cpfCNPJ, chaveOrigem, etOrdemCompra.getText().toString(), codigoSituacao, valorFlex))
                        sucesso = true;
                    else
                        sucesso = false;
                else
                    sucesso = false;

                for (ArrayList<Object> item : itens_t) {

                    if (sucesso) {
                        if (0L < db.InserirPedido_Detalhe(numeroPedido, codigo_vendedor, contador_do_tipo_do_item, Integer.parseInt(item.get(4).toString()), formatoValor.parse(item.get(1).toString()).doubleValue(), formatoValor.parse(item.get(5).toString()).doubleValue(), formatoValor.parse(item.get(12).toString()).doubleValue(), formatoValor.parse(item.get(9).toString()).doubleValue(), formatoValor.parse(item.get(10).toString()).doubleValue(), formatoValor.parse(item.get(8).toString()).doubleValue(), formatoValor.parse(item.get(14).toString()).doubleValue(), item.get(15).toString()))
                            sucesso = true;
                        else
                            sucesso = false;
                    }
                    contador_do_tipo_do_item++;
                }
                codigos_pedidos[1] = numeroPedido;
            }

            if (contador_b > 0) {

                tipoPedido = 'B';
                baixado = 'N';
                total = 0;

                numeroPedido = db.ProximoPedido();
                novoPedido = numeroPedido;

                for (ArrayList<Object> item : itens_b) {
                    total += formatoValor.parse(item.get(2).toString()).doubleValue();
                }

                contador_do_tipo_do_item = 1;

                observacao = etObs.getText().toString().replaceAll("\n", " ");
                temp = df.format(new Date());

                if (sucesso)
                    if (0L < db.InserirPedido_Mestre(numeroPedido, tipoPedido, codigo_vendedor, Integer.parseInt(etCodigoCliente.getText().toString()), codigoBanco, codigoCondicao, temp, dataPrevisao, total, observacao, baixado, calculaImposto, 0, 0, 'N', formatHora.format(new Date()), codigoFilial, Double.parseDouble(btDescontoValor.getText().toString().replace(",", ".")), Double.parseDouble(btDescontoPercentual.getText().toString().replace(",", ".")), cpfCNPJ, chaveOrigem, etOrdemCompra.getText().toString(), codigoSituacao, valorFlex))
                        sucesso = true;
                    else
                        sucesso = false;
                else
                    sucesso = false;

                for (ArrayList<Object> item : itens_b) {

                    if (sucesso) {
                        if (0L < db.InserirPedido_Detalhe(numeroPedido, codigo_vendedor, contador_do_tipo_do_item, Integer.parseInt(item.get(4).toString()), formatoValor.parse(item.get(1).toString()).doubleValue(), formatoValor.parse(item.get(5).toString()).doubleValue(), formatoValor.parse(item.get(12).toString()).doubleValue(), formatoValor.parse(item.get(9).toString()).doubleValue(), formatoValor.parse(item.get(10).toString()).doubleValue(), formatoValor.parse(item.get(8).toString()).doubleValue(), formatoValor.parse(item.get(14).toString()).doubleValue(), item.get(15).toString()))
                            sucesso = true;
                        else
                            sucesso = false;
                    }

                    contador_do_tipo_do_item++;
                }
                codigos_pedidos[2] = numeroPedido;
            }

            if (contador_o > 0) {

                tipoPedido = 'O';
                baixado = 'N';
                total = 0;

                numeroPedido = db.ProximoPedido();
                novoPedido = numeroPedido;

                for (ArrayList<Object> item : itens_o) {
                    total += formatoValor.parse(item.get(2).toString()).doubleValue();
                }

                contador_do_tipo_do_item = 1;

                observacao = etObs.getText().toString().replaceAll("\n", " ");
                temp = df.format(new Date());

                if (sucesso)
                    if (0L < db.InserirPedido_Mestre(numeroPedido, tipoPedido, codigo_vendedor, Integer.parseInt(etCodigoCliente.getText().toString()), codigoBanco, codigoCondicao, temp, dataPrevisao, total, observacao, baixado, calculaImposto, valorDescontoGeral + valorDescontoProduto, 0, 'N', formatHora.format(new Date()), codigoFilial, Double.parseDouble(btDescontoValor.getText().toString().replace(",", ".")), Double.parseDouble(btDescontoPercentual.getText().toString().replace(",", ".")), cpfCNPJ, chaveOrigem, etOrdemCompra.getText().toString(), codigoSituacao, valorFlex))
                        sucesso = true;
                    else
                        sucesso = false;
                else
                    sucesso = false;

                for (ArrayList<Object> item : itens_o) {

                    if (sucesso) {
                        if (0L < db.InserirPedido_Detalhe(numeroPedido, codigo_vendedor, contador_do_tipo_do_item, Integer.parseInt(item.get(4).toString()), formatoValor.parse(item.get(1).toString()).doubleValue(), formatoValor.parse(item.get(5).toString()).doubleValue(), formatoValor.parse(item.get(12).toString()).doubleValue(), formatoValor.parse(item.get(9).toString()).doubleValue(), formatoValor.parse(item.get(10).toString()).doubleValue(), formatoValor.parse(item.get(8).toString()).doubleValue(), formatoValor.parse(item.get(14).toString()).doubleValue(), item.get(15).toString()))
                            sucesso = true;
                        else
                            sucesso = false;
                    }

                    contador_do_tipo_do_item++;
                }
                codigos_pedidos[3] = numeroPedido;
            }

            if (contador_r > 0) {

                tipoPedido = 'R';
                baixado = 'N';
                total = 0;

                numeroPedido = db.ProximoPedido();

                for (ArrayList<Object> item : itens_r) {
                    total += formatoValor.parse(item.get(2).toString()).doubleValue();
                }

                contador_do_tipo_do_item = 1;

                observacao = etObs.getText().toString().replaceAll("\n", " ");
                temp = df.format(new Date());

                if (sucesso)
                    if (0L < db.InserirPedido_Mestre(numeroPedido, tipoPedido, codigo_vendedor, Integer.parseInt(etCodigoCliente.getText().toString()), codigoBanco, codigoCondicao, temp, dataPrevisao, total, observacao, baixado, calculaImposto, 0, 0, 'N', formatHora.format(new Date()), codigoFilial, Double.parseDouble(btDescontoValor.getText().toString().replace(",", ".")), Double.parseDouble(btDescontoPercentual.getText().toString().replace(",", ".")), cpfCNPJ, chaveOrigem, etOrdemCompra.getText().toString(), codigoSituacao, valorFlex))
                        sucesso = true;
                    else
                        sucesso = false;
                else
                    sucesso = false;

                for (ArrayList<Object> item : itens_r) {

                    if (sucesso) {
                        if (0L < db.InserirPedido_Detalhe(numeroPedido, codigo_vendedor, contador_do_tipo_do_item, Integer.parseInt(item.get(4).toString()), formatoValor.parse(item.get(1).toString()).doubleValue(), formatoValor.parse(item.get(5).toString()).doubleValue(), formatoValor.parse(item.get(12).toString()).doubleValue(), formatoValor.parse(item.get(9).toString()).doubleValue(), formatoValor.parse(item.get(10).toString()).doubleValue(), formatoValor.parse(item.get(8).toString()).doubleValue(), formatoValor.parse(item.get(14).toString()).doubleValue(), item.get(15).toString()))
                            sucesso = true;
                        else
                            sucesso = false;
                    }

                    contador_do_tipo_do_item++;
                }
                codigos_pedidos[4] = numeroPedido;
            }

            if (contador_c > 0) {

                tipoPedido = 'C';
                baixado = 'N';
                total = 0;

                numeroPedido = db.ProximoPedido();

                for (ArrayList<Object> item : itens_c) {
                    total += formatoValor.parse(item.get(2).toString()).doubleValue();
                }

                contador_do_tipo_do_item = 1;

                observacao = etObs.getText().toString().replaceAll("\n", " ");
                temp = df.format(new Date());

                if (sucesso)
                    if (0L < db.InserirPedido_Mestre(numeroPedido, tipoPedido, codigo_vendedor, Integer.parseInt(etCodigoCliente.getText().toString()), codigoBanco, codigoCondicao, temp, dataPrevisao, total, observacao, baixado, calculaImposto, 0, 0, 'N', formatHora.format(new Date()), codigoFilial, Double.parseDouble(btDescontoValor.getText().toString().replace(",", ".")), Double.parseDouble(btDescontoPercentual.getText().toString().replace(",", ".")), cpfCNPJ, chaveOrigem, etOrdemCompra.getText().toString(), codigoSituacao, valorFlex))
                        sucesso = true;
                    else
                        sucesso = false;
                else
                    sucesso = false;

                for (ArrayList<Object> item : itens_c) {

                    if (sucesso) {
                        if (0L < db.InserirPedido_Detalhe(numeroPedido, codigo_vendedor, contador_do_tipo_do_item, Integer.parseInt(item.get(4).toString()), formatoValor.parse(item.get(1).toString()).doubleValue(), formatoValor.parse(item.get(5).toString()).doubleValue(), formatoValor.parse(item.get(12).toString()).doubleValue(), formatoValor.parse(item.get(9).toString()).doubleValue(), formatoValor.parse(item.get(10).toString()).doubleValue(), formatoValor.parse(item.get(8).toString()).doubleValue(), formatoValor.parse(item.get(14).toString()).doubleValue(), item.get(15).toString()))
                            sucesso = true;
                        else
                            sucesso = false;
                    }

                    contador_do_tipo_do_item++;
                }
                codigos_pedidos[5] = numeroPedido;
            }

        } catch (Exception e) {
            Log.e("ERRO", "erro ao gerar pedido" + e);
            sucesso = false;
        }

        if (sucesso)
            db.setTransactionSuccessful();

        db.endTransaction();
        db.close();

        if (sucesso) {
            // Estorna o estoque do pedido original e o remove
            atualizaEstoque(codPedido, "+");
            BancoDados dbUpdate = new BancoDados(this);
            dbUpdate.removerPedidoMestre(codPedido);
            dbUpdate.removerPedidoDetalhe(codPedido);
            dbUpdate.removerParcela(codPedido);
            // Example: a balance of 50.00, order flex of 5.00 and original order flex of 3.00 give
            // 52.00.
            dbUpdate.UpdateMestreFlexDesconto(saldoExtra + (flexDescontoAnterior * -1));
            double saldook = saldoExtra + (flexDescontoAnterior * -1);
            System.out.println("SALDO FINAL FLEX:" + saldook);
            dbUpdate.close();
            // Slots V, T, B and R take stock out; quote and C orders are not touched here.
            if (codigos_pedidos[0] > 0) {
                atualizaEstoque(codigos_pedidos[0], "-");

            }
            if (codigos_pedidos[1] > 0) {
                atualizaEstoque(codigos_pedidos[1], "-");

            }

            if (codigos_pedidos[2] > 0) {
                atualizaEstoque(codigos_pedidos[2], "-");

            }

            if (codigos_pedidos[4] > 0) {
                atualizaEstoque(codigos_pedidos[4], "-");

            }
            // Prints the first saved order in slot order.
            if (imprimir == 'S' && calculaImposto != 'E')
                for (int i = 0; i < 6; i++) {
                    if (codigos_pedidos[i] > 0) {

                        A7Pedido.numeroPedido = codigos_pedidos[i];
                        Intent intent = new Intent(ActPedidos.this, A7Pedido.class);
                        startActivity(intent);
                        break;
                    }
                }
            if (calculaImposto == 'E') {
                try {
                    nNFePedido = codigos_pedidos[0];
                    // nfeAltera carries the kept NF-e number, so EnviarNFe does not advance branch
                    // 1's counter again.
                    EnviarNFe(codigos_pedidos[0], nfeAltera);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


            if (calculaImposto != 'E') {
                codOrcamento = 0;
                Intent it = new Intent();
                Utilitarios.informa(getApplicationContext(), "Pedido Gerado com Sucesso");
                setResult(RESULT_OK, it);
                this.finish();
            }

            codPedido = 0;
            codOrcamento = 0;

        } else {
            Utilitarios.informa(getApplicationContext(), "Erro ao Gerar Pedido");

        }
    }


    /**
     * Adds ("+") or subtracts ("-") each detail row's quantity to or from its product's stock. It
     * runs when stock is not tied to NF-e, or for NF-e orders. Example: stock 10 and quantity 3
     * with "-" leave 7; any other sign changes nothing.
     */
    public void atualizaEstoque(int cdPedido, String sinal) {
        BancoDados objBancoDados = new BancoDados(this);

        BancoDados.PedidoDetalheCursor objDetalheCursor = objBancoDados.RetornarPedidoDetalhe(BancoDados.PedidoDetalheCursor.OrdenarPor.Crescente, "WHERE Ped_numero = " + cdPedido);

        if ((estoqueNFe && calculaImposto == 'E') || (!estoqueNFe)) {
            for (int x = 0; x < objDetalheCursor.getCount(); x++) {
                objDetalheCursor.moveToPosition(x);

                BancoDados.ProdutosCursor objProdutosCursor = objBancoDados.RetornarProdutos(BancoDados.ProdutosCursor.OrdenarPor.Crescente, "WHERE Pro_produto = " + objDetalheCursor.getCdProduto());

                objProdutosCursor.moveToFirst();

                if (sinal.equalsIgnoreCase("+")) {
                    // "+" example: stock 7 and quantity 3 give 10.
                    objBancoDados.UpdateProdutos(objDetalheCursor.getCdProduto(), objDetalheCursor.getQuantidade() + objProdutosCursor.getEstoque());

                } else if (sinal.equalsIgnoreCase("-")) {
                    objBancoDados.UpdateProdutos(objDetalheCursor.getCdProduto(), objProdutosCursor.getEstoque() - objDetalheCursor.getQuantidade());

                }

                objProdutosCursor.close();
            }
        }

        objDetalheCursor.close();
        objBancoDados.close();
    }

    public void salvaParcela(int gpd_pedido, int codOrcamento) {
        // Parcels are written only for bank codes 41 and 748; for any other bank the method does
        // nothing.
        if (codigoBanco == 41 || codigoBanco == 748) {

            // Opens the database once for all installments.
            BancoDados objBancoDados = new BancoDados(ActPedidos.this);
            SimpleDateFormat dt = new SimpleDateFormat("yyyy/MM/dd");

            try {
                // Each installment reads the payment form again, so it picks up the sequence
                // number saved by the previous pass.
                for (int x = 0; x < itensTitulo.size(); x++) {
                    String data, nossoNumero = "0";
                    BancoDados.MestreCursor objMestreCursor = objBancoDados.RetornarMestre(BancoDados.MestreCursor.OrdenarPor.Decrescente, "");
                    objMestreCursor.moveToFirst();

                    BancoDados.FormaCursor objFormaCursor = objBancoDados.RetornarForma(BancoDados.FormaCursor.OrdenarPor.Decrescente, "WHERE For_codigo = " + codigoBanco);
                    objFormaCursor.moveToFirst();

                    // The nosso numero joins adicionaZero1(3, vendor) and adicionaZero1(5,
                    // sequence). The check routines read nine digits from nn plus one digit, so
                    // eight digits are expected here.
                    nossoNumero = Utilitarios.adicionaZero1(3, objMestreCursor.getVendedor()) + Utilitarios.adicionaZero1(5, Integer.parseInt(objFormaCursor.getNossoNumero()));

                    if (codigoBanco == 41) {
                        // Bank 41 appends two digits: nossoNumeroBanrisul1 gives the first, and
                        // nossoNumeroBanrisul2 the second, possibly adjusting the first. Example:
                        // "12345678" becomes "12345678.25".
                        nossoNumero += "." + ActPedidos.this.nossoNumeroBanrisul2(nossoNumero, ActPedidos.this.nossoNumeroBanrisul1(nossoNumero));

                    } else if (codigoBanco == 748) {
                        // Bank 748 prefixes the first 11 characters of the form's calculation
                        // number, giving the 19 digits that nossoNumeroOutros weighs.
                        nossoNumero += "." + ActPedidos.this.nossoNumeroOutros(objFormaCursor.getCalculoNumero().substring(0, 11) + nossoNumero);
                    }

                    //Transformando data
                    String dados[] = itensTitulo.get(x).get(1).toString().split("/");

                    // Splitting dd/MM/yyyy gives day, month and year, rejoined as yyyy/MM/dd.
                    data = dados[2] + "/" + dados[1] + "/" + dados[0];

                    double valorParcela = Double.parseDouble(itensTitulo.get(x).get(2).toString().replace(",", "."));

                    // This method's second parameter is stored with each installment; after an
                    // NF-e it holds the NF-e number.
                    objBancoDados.InserirParcelas(gpd_pedido, Integer.parseInt(itensTitulo.get(x).get(0).toString()), codOrcamento, data, dt.format(new Date()), nossoNumero, valorParcela);

                    // Advances the payment form's sequence by one per installment.
                    objBancoDados.UpdateForma(codigoBanco, Integer.parseInt(objFormaCursor.getNossoNumero()) + 1 + "");

                }
            } catch (Exception ex) {
                Utilitarios.informaConfirma(ActPedidos.this, "Erro ao salvar parcelas!Motivo:" + ex);
            }

            objBancoDados.close();
        }
    }

    /**
     * Asks whether to e-mail the order, then saves it: tipo 0 saves an edit through
     * salvaSaiAlterar, and any other value saves a new order. Both answers require bank and
     * condition codes; Sim then opens ActImpressao with the order number.
     */
    public void menuEmail(final int tipo) {
        AlertDialog.Builder menuEmail = new AlertDialog.Builder(ActPedidos.this);
        menuEmail.setTitle("Email");
        menuEmail.setMessage("Deseja enviar pedido por E-mail?");

        menuEmail.setPositiveButton("Sim", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (tipo == 0) {
                        if ((codigoBanco == 0)) {
                            Utilitarios.informaConfirma(ActPedidos.this, "Campo 'Banco' é obrigatório!\nPreencha para finalizar o pedido.");
                        } else if ((codigoCondicao == 0)) {
                            Utilitarios.informaConfirma(ActPedidos.this, "Campo 'Condição de pagamento' é obrigatório!\nPreencha para finalizar o pedido.");
                        } else {
                            salvaSaiAlterar();

                            // novoPedido holds the last header number assigned by salvaSaiAlterar.
                            ActPedidos.this.enviaEmail(novoPedido);
                        }
                    } else {
                        if ((codigoBanco == 0)) {
                            Utilitarios.informaConfirma(ActPedidos.this, "Campo 'Banco' é obrigatório!\nPreencha para finalizar o pedido.");
                        } else if ((codigoCondicao == 0)) {
                            Utilitarios.informaConfirma(ActPedidos.this, "Campo 'Condição de pagamento' é obrigatório!\nPreencha para finalizar o pedido.");
                        } else {
                            salvaSaiNovo();

                            // The new order's number is the one on the button, computed with
                            // ProximoPedido when the form loaded.
                            ActPedidos.this.enviaEmail(Integer.parseInt(btCodPedido.getText().toString()));
                        }
                    }
                } catch (Exception err) {
                    Utilitarios.informa(ActPedidos.this.getApplicationContext(), "Erro ao fechar janela. Motivo: " + err);
                }
            }
        });

        menuEmail.setNegativeButton("Não", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (tipo == 0) {
                        if ((codigoBanco == 0)) {
                            Utilitarios.informaConfirma(ActPedidos.this, "Campo 'Banco' é obrigatório!\nPreencha para finalizar o pedido.");
                        } else if ((codigoCondicao == 0)) {
                            Utilitarios.informaConfirma(ActPedidos.this, "Campo 'Condição de pagamento' é obrigatório!\nPreencha para finalizar o pedido.");
                        } else {
                            salvaSaiAlterar();
                        }
                    } else {
                        if ((codigoBanco == 0)) {
                            Utilitarios.informaConfirma(ActPedidos.this, "Campo 'Banco' é obrigatório!\nPreencha para finalizar o pedido.");
                        } else if ((codigoCondicao == 0)) {
                            Utilitarios.informaConfirma(ActPedidos.this, "Campo 'Condição de pagamento' é obrigatório!\nPreencha para finalizar o pedido.");
                        } else {
                            salvaSaiNovo();
                        }
                    }
                } catch (Exception err) {
                    Utilitarios.informa(ActPedidos.this.getApplicationContext(), "Erro ao fechar janela. Motivo: " + err);
                }

            }
        });

        menuEmail.show();
    }

    /**
     * Código da Finalizar Venda
     */

    public void finalizar() {
        //Layout
        View v = LayoutInflater.from(this).inflate(R.layout.activity_informa, null);

        // Shows the order summary and, on Sim, routes to the save. Edits of non-NF-e orders go
        // through menuEmail(0), and edited NF-e orders save directly. New non-NF-e orders check
        // bank and condition, then menuEmail(1); new NF-e orders save directly after the same
        // checks.
        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        alerta.setTitle("Finalizar");
        alerta.setView(v);

        TextView tvaviso = (TextView) v.findViewById(R.id.tv_informa_text);

        String msg = "";

        // Labels the tax mode; 'B' is shown here although the saves store it as 'N'.
        switch (calculaImposto) {
            case 'S':
                msg = "Pedido normal";
                break;
            case 'N':
                msg = "Pedido sem imposto";
                break;
            case 'B':
                msg = "Pedido BKL";
                break;
            case 'E':
                msg = "Nota Fiscal Eletrônica";
                break;
            case '3':
                msg = "Referente 30%";
                break;
            case '5':
                msg = "Referente 50%";
                break;
            default:
                msg = "Pedido";
        }

        tvaviso.setText("Finalizar pedido?" + "\nTipo: " + msg + "\nTotal Venda: " + formatoValor.format(valorFinal) +
                "\nTotal Boni.: " + formatoValor.format(valorBoni) + "\nTotal Troca: " + formatoValor.format(valorTroca) +
                "\nTotal Orca.: " + formatoValor.format(valorOrca) + "\nDesconto: " + formatoValor.format(valorDescontoGeral + valorDescontoProduto) +
                "\nCondicão: " + btCondicao.getText() + "\nBanco: " + btBanco.getText());

        alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {

                try {
                    if (codPedido != 0) {
                        if (calculaImposto != 'E') {
                            menuEmail(0);
                        } else {
                            if ((codigoBanco == 0)) {
                                Utilitarios.informaConfirma(ActPedidos.this, "Campo 'Banco' é obrigatório!\nPreencha para finalizar o pedido.");
                            } else if ((codigoCondicao == 0)) {
                                Utilitarios.informaConfirma(ActPedidos.this, "Campo 'Condição de pagamento' é obrigatório!\nPreencha para finalizar o pedido.");
                            } else {
                                salvaSaiAlterar();
                            }
                        }

                    } else {
                        if (calculaImposto != 'E') {
                            if ((codigoBanco == 0)) {
                                Utilitarios.informaConfirma(ActPedidos.this, "Campo 'Banco' é obrigatório!\nPreencha para finalizar o pedido.");
                            } else if ((codigoCondicao == 0)) {
                                Utilitarios.informaConfirma(ActPedidos.this, "Campo 'Condição de pagamento' é obrigatório!\nPreencha para finalizar o pedido.");
                            } else {
                                menuEmail(1);
                            }
                        } else {
                            if ((codigoBanco == 0)) {
                                Utilitarios.informaConfirma(ActPedidos.this, "Campo 'Banco' é obrigatório!\nPreencha para finalizar o pedido.");
                            } else if ((codigoCondicao == 0)) {
                                Utilitarios.informaConfirma(ActPedidos.this, "Campo 'Condição de pagamento' é obrigatório!\nPreencha para finalizar o pedido.");
                            } else {
                                salvaSaiNovo();
                            }
                        }
                    }
                } catch (Exception ex) {
                    System.out.println("Erro " + ex);
                }
            }
        });

        alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {
            }
        });

        alerta.show();
    }

    public void voltar() {
        AlertDialog.Builder alerta = new AlertDialog.Builder(ActPedidos.this);
        alerta.setTitle("Voltar");
        alerta.setMessage("Cancelar pedido?");

        alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                // Clears the quote code so a later screen does not reuse it; itensLista keeps its
                // rows.
                codOrcamento = 0;
                ActPedidos.this.finish();
            }
        });

        alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        alerta.show();
    }

    /**
     * Abre o Tipo de Preço (Barras)
     */
    private void popuBarras(int cdBarras) {
        // Lists each unit of the product with its price, preferring the client's price when
        // nonzero. Picking one fills the price, the price with taxes and the unit, then clears and
        // focuses the quantity.
        LinhaBarras adaptador;
        final BancoDados objBancoDados = new BancoDados(ActPedidos.this);

        BancoDados.ProdutoBarrasCursor objCursor = objBancoDados.RetornarProdutoBarras(BancoDados.ProdutoBarrasCursor.OrdenarPor.Crescente, "WHERE Pro_cd_produto = " + cdBarras, " AND Pre_cd_cliente = " + codigoCliente);

        listBarras = new ArrayList<ProdutoBarras>();

        for (int cnt = 0; cnt < objCursor.getCount(); cnt++) {
            objCursor.moveToPosition(cnt);

            ProdutoBarras objBarras = new ProdutoBarras();

            objBarras.setCdProduto(objCursor.getCdProduto());
            objBarras.setUnidade(objCursor.getUnidade());

            if (objCursor.getPrecoCli() != 0)
                objBarras.setPreco(objCursor.getPrecoCli());
            else
                objBarras.setPreco(objCursor.getPreco());

            listBarras.add(objBarras);
        }


        objBancoDados.close();

        adaptador = new LinhaBarras(ActPedidos.this, listBarras);

        AlertDialog.Builder alert = new AlertDialog.Builder(ActPedidos.this);
        alert.setTitle("Tipo de Unidade");

        alert.setAdapter(adaptador, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int pos) {
                double preco = listBarras.get(pos).getPreco();

                double prImp = 0;

                etPreco.setText("" + formatoValor.format(preco));
                //Calculando Imposto
                ProdutoDAO produtoDAO = new ProdutoDAO();
                // Taxes for one unit at the picked price.
                Produto objProduto = produtoDAO.atualizaTributos(ActPedidos.this, listBarras.get(pos).getCdProduto(), 1.0, preco, empresaSimples, calculaImposto, codigoCliente);

                prImp = objProduto.getPrecoAtual() + objProduto.getIpi() + objProduto.getSt();


                etPreco.setText("" + formatoValor.format(preco));
                etPrecoImp.setText("" + formatoValor.format(prImp));

                etCor.setText(listBarras.get(pos).getUnidade());
                etQtde.setText("");
                etQtde.requestFocus();
            }
        });
        AlertDialog alert11 = alert.create();
        alert11.show();
    }


    /**
     * Loads a product chosen by description. The price is the selected table's price plus the
     * condition surcharge, replaced by a client price, then by a promotion price; taxes and stock
     * warnings follow. Products with cor "Q" open the unit picker instead, and inactive or unknown
     * products clear the form.
     */
    public void descricao(int codigo) {
        // The code autocomplete item's text becomes the code field.
        acCodigoProduto.setText(((MeuAdapter) acCodigoProduto.getAdapter()).getItemCodigo(codigo).toString());
        atualizaAdapters();
        BancoDados db = new BancoDados(this);
        try {
            BancoDados.ProdutosCursor c = db.RetornarProdutos(BancoDados.ProdutosCursor.OrdenarPor.Crescente, "WHERE Pro_produto = " + codigo + " AND Pro_ativacao='S'");
            c.moveToFirst();
            if (c.getCount() > 0) {

                if (c.getCor() != null && c.getCor().equalsIgnoreCase("Q")) {
                    popuBarras(codigo);
                } else {
                    double prec = 0;
                    switch (spTabela.getSelectedItemPosition()) {
                        case 0:
                            tabelaPreco = 1;
                            // Surcharge example: a base of 10.00 with percentualCondicao 2 gives
                            // 10.20. Tables 2 to 4 fall back to the base price when their own is
                            // zero.
                            prec = c.getPreco() + (c.getPreco() * (percentualCondicao / 100));
                            break;
                        case 1:
                            tabelaPreco = 2;
                            if (c.getPreco2() > 0) {
                                prec = c.getPreco2() + (c.getPreco2() * (percentualCondicao / 100));
                            } else {
                                prec = c.getPreco() + (c.getPreco() * (percentualCondicao / 100));
                            }
                            break;
                        case 2:
                            tabelaPreco = 3;
                            if (c.getPreco3() > 0) {
                                prec = c.getPreco3() + (c.getPreco3() * (percentualCondicao / 100));
                            } else {
                                prec = c.getPreco() + (c.getPreco() * (percentualCondicao / 100));
                            }
                            break;
                        case 3:
                            tabelaPreco = 4;
                            if (c.getPreco4() > 0) {
                                prec = c.getPreco4() + (c.getPreco4() * (percentualCondicao / 100));
                            } else {
                                prec = c.getPreco() + (c.getPreco() * (percentualCondicao / 100));
                            }
                            break;
                        default:
                            break;
                    }
                    // A client price replaces the table price, and a promotion price replaces
                    // both.
                    if (ActPedidos.codigoCliente > 0) {
                        BancoDados.PrecoClienteCursor prcli = db.RetornarPrecoCliente(BancoDados.PrecoClienteCursor.OrdenarPor.Crescente, "WHERE Pre_cd_produto = " + codigo + " AND Pre_cd_cliente = " + ActPedidos.codigoCliente);
                        prcli.moveToFirst();
                        if (prcli.getCount() > 0) {
                            prec = prcli.getPreco();
                        }
                        prcli.close();
                    }
                    // ----------- VERIFICA PROMOCAO
                    if (c.getPrecoPromocao() > 0) {
                        prec = c.getPrecoPromocao();
                    }
                    etPreco.setText(formatoValor.format(prec) + "");
                    ProdutoDAO prodao = new ProdutoDAO();
                    Produto pro = prodao.atualizaTributos(this, codigo, 1d, prec, empresaSimples, calculaImposto, ActPedidos.codigoCliente);
                    double precoIpiST = pro.getPrecoAtual() + pro.getIpi() + pro.getSt();

                    etPreco.setText(formatoValor.format(prec) + "");
                    etPrecoImp.setText(formatoValor.format(precoIpiST) + "");
                    etQtde.setText("");
                    // With avisaEstoque 'B' and no stock, Incluir is disabled for operations 0 to
                    // 4 and enabled for C (position 5); 'S' only warns.
                    if (!estoqueNFe || calculaImposto == 'E') {
                        if (avisaEstoque == 'S' && c.getEstoque() <= 0) {
                            Utilitarios.informaConfirma(this, "Atenção!\nProduto sem estoque.");
                        } else if (avisaEstoque == 'B' && c.getEstoque() <= 0) {
                            if (spVBT.getSelectedItemPosition() <= 4) {
                                Utilitarios.informaConfirma(this, "Atenção!\nProduto sem estoque. Venda Proibida");
                                btIncluir.setEnabled(false);
                            } else {
                                btIncluir.setEnabled(true);
                            }
                        } else {
                            btIncluir.setEnabled(true);
                        }
                    }
                }
            } else {
                etPreco.setText("");
                etQtde.setText("");
                acCodigoProduto.setText("");
                acDescricao.setText("");
                atualizaAdapters();
                etPrecoImp.setText("");
            }

            c.close();
            etQtde.requestFocus();
        } catch (Exception e) {
            System.out.println("ERRO ST:" + e);
        }
        db.close();
    }

    /**
     * Same loading as descricao for a product chosen by code, filling the description from the
     * description autocomplete. Focus then moves to the price when it is editable, otherwise to
     * the quantity.
     */
    public void codigoProduto(int codigo) {
        acDescricao.setText(((MeuAdapter) acDescricao.getAdapter()).getItemCodigo(codigo).toString());
        atualizaAdapters();
        BancoDados db = new BancoDados(this);
        try {
            BancoDados.ProdutosCursor c = db.RetornarProdutos(BancoDados.ProdutosCursor.OrdenarPor.Crescente, "WHERE Pro_produto = " + codigo + " AND Pro_ativacao='S'");
            c.moveToFirst();
            if (c.getCount() > 0) {
                if (c.getCor() != null && c.getCor().equalsIgnoreCase("Q")) {
                    popuBarras(codigo);
                } else {
                    double prec = 0;
                    // Table price plus the condition surcharge; client and promotion prices then
                    // override it.
                    switch (spTabela.getSelectedItemPosition()) {
                        case 0:
                            tabelaPreco = 1;
                            prec = c.getPreco() + (c.getPreco() * (percentualCondicao / 100));
                            break;
                        case 1:
                            tabelaPreco = 2;
                            prec = c.getPreco2() + (c.getPreco2() * (percentualCondicao / 100));
                            break;
                        case 2:
                            tabelaPreco = 3;
                            prec = c.getPreco3() + (c.getPreco3() * (percentualCondicao / 100));
                            break;
                        case 3:
                            tabelaPreco = 4;
                            prec = c.getPreco4() + (c.getPreco4() * (percentualCondicao / 100));
                            break;
                        default:
                            break;
                    }
                    if (ActPedidos.codigoCliente > 0) {
                        BancoDados.PrecoClienteCursor prcli = db.RetornarPrecoCliente(BancoDados.PrecoClienteCursor.OrdenarPor.Crescente, "WHERE Pre_cd_produto = " + codigo + " AND Pre_cd_cliente = " + ActPedidos.codigoCliente);
                        prcli.moveToFirst();
                        if (prcli.getCount() > 0) {
                            prec = prcli.getPreco();
                        }
                        prcli.close();
                    }
                    // ----------- VERIFICA PROMOCAO
                    if (c.getPrecoPromocao() > 0) {
                        prec = c.getPrecoPromocao();
                    }

                    ProdutoDAO prodao = new ProdutoDAO();
                    Produto pro = prodao.atualizaTributos(this, codigo, 1d, prec, empresaSimples, calculaImposto, ActPedidos.codigoCliente);
                    double precoIpiST = pro.getPrecoAtual() + pro.getIpi() + pro.getSt();
                    etPreco.setText(formatoValor.format(prec) + "");
                    etPrecoImp.setText(formatoValor.format(precoIpiST) + "");
                    etQtde.setText("");
                    if (!estoqueNFe || calculaImposto == 'E') {
                        if (avisaEstoque == 'S' && c.getEstoque() <= 0) {
                            Utilitarios.informaConfirma(this, "Atenção!\nProduto sem estoque.");
                        } else if (avisaEstoque == 'B' && c.getEstoque() <= 0) {
                            if (spVBT.getSelectedItemPosition() <= 4) {
                                Utilitarios.informaConfirma(this, "Atenção!\nProduto sem estoque. Venda Proibida");
                                btIncluir.setEnabled(false);
                            } else {
                                btIncluir.setEnabled(true);
                            }
                        } else {
                            btIncluir.setEnabled(true);
                        }
                    }
                }
            } else {
                etPreco.setText("");
                etPrecoImp.setText("");
                etQtde.setText("");
                acCodigoProduto.setText("");
                acDescricao.setText("");
                atualizaAdapters();
                etPrecoImp.setText("");
            }
            c.close();
            if (etPreco.isEnabled()) {
                etPreco.selectAll();
            } else {
                etQtde.requestFocus();
            }
        } catch (Exception e) {
        }
        db.close();
    }

    /**
     * Loads a saved order for editing. It fixes the tax type (the spinner is disabled), reloads
     * the header fields, client, branch, bank and condition, and rebuilds itensLista from the
     * details at their saved prices. Every row gets the header's operation letter, and the
     * original flex is kept in flexDescontoAnterior for salvaSaiAlterar.
     */
    private void alteraPedido(int numero) throws Exception {
        // The autocomplete is built first, because each loaded row marks its product as added in
        // it.
        iniciaAutocomplete();
        spTipo.setEnabled(false);
        BancoDados db = new BancoDados(this);
        BancoDados.PedidoMestreCursor pe = db.RetornarPedidoMestre((BancoDados.PedidoMestreCursor.OrdenarPor.Crescente), "WHERE Ped_numero = " + numero);
        if (pe.getCount() > 0) {
            pe.moveToFirst();
            char calc_imposto = pe.getImposto().charAt(0);
            calculaImposto = calc_imposto;
            if (calc_imposto == 'S') {
                spTipo.setSelection(0);
            } else if (calc_imposto == 'N') {
                spTipo.setSelection(1);
            } else if (calc_imposto == 'B') {
                spTipo.setSelection(2);
            } else if (calc_imposto == 'E') {
                spTipo.setSelection(3);
            } else if (calc_imposto == '3') {
                spTipo.setSelection(4);
            } else if (calc_imposto == '5') {
                spTipo.setSelection(5);
            }
            nfeAltera = pe.getNFe();
            String tipo = pe.getTipo();

            etCodigoCliente.setText(pe.getCdCliente() + "");
            codigoCliente = pe.getCdCliente();
            etObs.setText(pe.getObs());
            etOrdemCompra.setText(pe.getOrdemCompra());
            codigoSituacao = pe.getSituacao();
            alteraSituacao();
            // Operation letters map to positions V 0, B 1, T 2, O 3 and C 5; other letters leave
            // the spinner unchanged.
            if (pe.getTipo().equalsIgnoreCase("V")) {
                spVBT.setSelection(0);
            } else if (pe.getTipo().equalsIgnoreCase("B")) {
                spVBT.setSelection(1);
            } else if (pe.getTipo().equalsIgnoreCase("T")) {
                spVBT.setSelection(2);
            } else if (pe.getTipo().equalsIgnoreCase("O")) {
                spVBT.setSelection(3);
            } else if (pe.getTipo().equalsIgnoreCase("C")) {
                spVBT.setSelection(5);
            }

            btCodPedido.setText(numero + "");
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd");

            btData.setText(sdf.format(sdf1.parse(pe.getData())) + "");

            tvPrecoFinal.setText("R$ 0.00");
            tvRV.setText("R$ 0.00");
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
            btBanco.setText(pe.getForma() + "");
            btCondicao.setText(pe.getCondicao() + "");
            btDescontoPercentual.setText(formatoValor.format(pe.getDescontoPrGeral()));
            btDescontoValor.setText(formatoValor.format(pe.getDescontoVlGeral()));
            BancoDados.ClientesCursor cli = db.RetornarClientes(BancoDados.ClientesCursor.OrdenarPor.Crescente, "WHERE Cli_cliente = " + pe.getCdCliente());
            if (cli.getCount() > 0) {
                cli.moveToFirst();
                cliBloqueado = cli.getBloqueado();
                btNome.setText(cli.getNome() + "");
                descontoCliente = cli.getDesconto();
                if (descontoCliente != 0) {
                    etDesconto.setText(descontoCliente + "");
                } else {
                    etDesconto.setText("");
                }
                cpfCNPJ = cli.getCnpj();
                destinatario = cli.getEmail();
            }
            // Branch 0 is treated as 1.
            if (pe.getFilial() != 0) {
                this.codigoFilial = pe.getFilial();
            } else {
                this.codigoFilial = 1;
            }
            alteraFilial();

            BancoDados.FilialCursor filial = db.RetornarFilial(" WHERE Fil_codigo = " + this.codigoFilial);
            filial.moveToFirst();
            // NF-e orders take the Simples flag from the order's branch, others from the client.
            if (calculaImposto == 'E') {
                empresaSimples = filial.getSimples();
            } else {
                empresaSimples = cli.getSimples();
            }

            situacaoFiscal = cli.getSimples();
            if (situacaoFiscal.equalsIgnoreCase("N")) {
                situacaoFiscal = "";
            }
            cli.close();
            filial.close();

            codigoBanco = pe.getForma();
            codigoCondicao = pe.getCondicao();
            flexDescontoAnterior = pe.getValorFlex();

            // alteraCondicao runs with the order's bank and condition and rebuilds the
            // installments.
            alteraCondicao();

            BancoDados.PedidoDetalheCursor itemPedido = db.RetornarPedidoDetalhe(BancoDados.PedidoDetalheCursor.OrdenarPor.Crescente, "WHERE Ped_numero = " + numero);

            for (int i = 0; i < itemPedido.getCount(); i++) {
                itemPedido.moveToPosition(i);

                BancoDados.ProdutosCursor produto = db.RetornarProdutos(BancoDados.ProdutosCursor.OrdenarPor.Crescente, "WHERE Pro_produto = " + itemPedido.getCdProduto());
                produto.moveToFirst();
                if (produto.getCount() == 0) {
                    Utilitarios.informa(getApplicationContext(), "Produto não encontrado: " + itemPedido.getCdProduto());
                }
                ArrayList<Object> arrayObject = new ArrayList<Object>();
                double preco = itemPedido.getPreco();
                double qtd = itemPedido.getQuantidade();
                // Index 11 uses the current reference price for the row's unit, so flex and
                // discount totals are recomputed against today's prices.
                double precoVarejo = verificaPrecoCli(itemPedido.getCdProduto(), itemPedido.getCor());
                ProdutoDAO prodao = new ProdutoDAO();
                // Taxes for the saved quantity at the saved price.
                Produto pro = prodao.atualizaTributos(this, itemPedido.getCdProduto(), qtd, preco, empresaSimples, calculaImposto, ActPedidos.codigoCliente);
                double precoIpiST = pro.getPrecoAtual() + pro.getIpi() + pro.getSt();

                arrayObject.add(produto.getDescricao());
                arrayObject.add(formatoValor.format(itemPedido.getQuantidade()));
                arrayObject.add(formatoValor.format(precoIpiST));
                arrayObject.add(tipo);
                arrayObject.add(itemPedido.getCdProduto());
                arrayObject.add(formatoValor.format(preco));
                arrayObject.add(formatoValor.format(precoIpiST / qtd));// preco final (unitario)
                arrayObject.add("(IPI:R$" + formatoValor.format(pro.getIpi()) + " ICMS ST:R$" + formatoValor.format(pro.getSt()) + ")-" + itemPedido.getPrDesconto() + "%");
                arrayObject.add(formatoValor.format(itemPedido.getPrDesconto()));
                arrayObject.add(formatoValor.format(pro.getIpi()));
                arrayObject.add(formatoValor.format(pro.getSt()));
                arrayObject.add(formatoValor.format(itemPedido.getQuantidade() * precoVarejo));

                // Index 12 is the base price minus the saved price, or "0" when that is not
                // positive.
                double pvenda = produto.getPreco() - preco;
                if (pvenda > 0) {
                    arrayObject.add(formatoValor.format(pvenda));
                } else {
                    arrayObject.add("0");
                }
                if (produto.getCombo() != null) {
                    arrayObject.add(produto.getCombo());
                } else {
                    arrayObject.add("N");
                }
                arrayObject.add(formatoValor.format(produto.getDesconto()));
                if (itemPedido.getCor() != null) {
                    System.out.println("Cor::" + itemPedido.getCor());
                    arrayObject.add(itemPedido.getCor());
                } else {
                    arrayObject.add("");
                }
                System.out.println("Cor zise::" + arrayObject.size());

                if (itensLista == null) {
                    itensLista = new ArrayList<ArrayList<Object>>();
                }
                ((MeuAdapter) acDescricao.getAdapter()).getItemCodigo(itemPedido.getCdProduto()).setAdicionado("S");

                itensLista.add(arrayObject);
                produto.close();
            }
            itemPedido.close();
        } else { // SE NAO ACHAR O PEDIDO ZERA TUDO
            btBanco.setText("");
            etCodigoCliente.setText("");
            btCodPedido.setText("");
            btCondicao.setText("");
            btData.setText("");
            btNome.setText("");
            tvPrecoFinal.setText("R$ 0.00");
            tvRV.setText("R$ 0.00");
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
        }
        db.close();
        if (itensLista != null) {
            atualizaLista();
        }
        // After the totals are recomputed, valorFinal is replaced by the stored order value.
        valorFinal = pe.getValor();

    }

    
    /**
     * With -1, loads every active product with stock as a manifest (R) row whose quantity is the
     * whole stock, at the base price; this is refused when rows already exist. Any other code
     * copies that order's details as sales (V) rows at current reference prices. Ends by resetting
     * codPedidoProcurar and recomputing totals.
     */
    private void carregarPedido(int codigo) {
    	double precoNormal,precoVenda, valorIPI, valorICMSST;
    	
        ArrayList<Object> dados;
		BancoDados b = new BancoDados(this);
		
		if(codigo == -1){
			if (itensLista != null && itensLista.size() > 0) {
				Utilitarios.informaConfirma(this, "Atenção, verifique se você já gerou fechamento de manifesto ou se existe algum item na sua lista de produtos!");
			}else{
				BancoDados.ProdutosCursor pc = b.RetornarProdutos(BancoDados.ProdutosCursor.OrdenarPor.Crescente," WHERE Pro_estoque > 0 ",  " ORDER BY Pro_descricao ");
				for (int i = 0; i < pc.getCount(); i++) {
					pc.moveToPosition(i);
					if (pc.getAtivacao().equalsIgnoreCase("S")) {
						dados = new ArrayList<Object>();
						precoVenda = pc.getPreco();
						// Taxes are computed for the stock quantity, but IPI and ST are written as
						// zero in this row.
						Produto tributos = (new ProdutoDAO()).atualizaTributos(ActPedidos.this, pc.getProduto(), pc.getEstoque(), precoVenda, empresaSimples, calculaImposto, codigoCliente);
						valorIPI = 0;
						valorICMSST = 0;
						precoNormal = tributos.getPrecoAtual() + tributos.getIpi() + tributos.getSt();
						dados.add(pc.getDescricao());	//0
						dados.add(formatoValor.format(pc.getEstoque()));	//1 - Qtd
						dados.add(formatoValor.format(precoNormal));	//2 - Preço + impostos
						dados.add("R");	//3
						dados.add(pc.getProduto());	//4 - código do produto
						dados.add(formatoValor.format(precoVenda));	//5 - Preço 
						// Unit price with taxes: a total of 50.00 for a stock of 5 gives 10.00.
						dados.add(formatoValor.format(precoNormal/pc.getEstoque()));	//6 - Preço Unit com Impostos
						dados.add("(IPI:R$"+formatoValor.format(valorIPI)+" ICMS ST:R$"+formatoValor.format(valorICMSST)+")"+"-"+0+"%");	//7 
						dados.add(formatoValor.format(0));	//8
						dados.add(formatoValor.format(valorIPI));	//9 - IPI
						dados.add(formatoValor.format(valorICMSST));	//10 - ST
						dados.add(formatoValor.format(pc.getEstoque() * pc.getPreco()));	//11 - Preço sem impostos
						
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
					// With avisaEstoque 'B', the quantity is limited to current stock, so 8
					// requested with 5 in stock loads 5. Rows whose quantity ends at 0 or below
					// are skipped, as are inactive products.
					if (avisaEstoque == 'B' && pc.getEstoque() - pdc.getQuantidade()<0) {
						quantidade = pc.getEstoque();
					}
					if (quantidade > 0) {
						Produto tributos = (new ProdutoDAO()).atualizaTributos(ActPedidos.this, pdc.getCdProduto(), quantidade, precoVenda, empresaSimples, calculaImposto, codigoCliente);
						valorIPI = tributos.getIpi();
						valorICMSST = tributos.getSt();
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
		// Clears the pick so onResume does not load it again.
		codPedidoProcurar = 0;
		atualizaLista();
	}
	
	/**
	 * For new orders with rows, enables Finalizar. When the type spinner is at the NF-e position
	 * 3, it disables Finalizar again at the first row whose quantity exceeds stock.
	 */
	private void verificaEstoque(){
		if(itensLista != null && codPedido == 0){
			if (itensLista.size() > 0) {
				btFinalizar.setEnabled(true);
				BancoDados b = new BancoDados(this);
				for (int i = 0; i < itensLista.size(); i++) {
					if (spTipo.getSelectedItemPosition() == Integer.parseInt("3")) {
						BancoDados.ProdutosCursor pc = b.RetornarProdutos(BancoDados.ProdutosCursor.OrdenarPor.Crescente, "WHERE Pro_produto = "+itensLista.get(i).get(4));
						pc.moveToFirst();
						// The row quantity uses a comma, converted to a dot for
						// Double.parseDouble.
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
		// With chama set, the type spinner opens so the user chooses the order type first.
		if (chama>0) {
	    	spTipo.performClick();
		}
		
		BancoDados db = new BancoDados(this);
		BancoDados.ClientesCursor cc = db.RetornarClientes(BancoDados.ClientesCursor.OrdenarPor.Crescente, "WHERE Cli_cliente = " + cliente);
		cc.moveToFirst();
		BancoDados.FilialCursor fc = db.RetornarFilial(" WHERE Fil_codigo = 1");
		fc.moveToFirst();
		// NF-e orders take the Simples flag from branch 1, others from the client.
		if (calculaImposto == 'E'){
			empresaSimples = fc.getSimples();
		}else{
			empresaSimples = cc.getSimples();
		}
		situacaoFiscal = cc.getSimples();
		if (situacaoFiscal.equalsIgnoreCase("N")){
			situacaoFiscal = "";
		}
		// New orders start on branch 1.
		codigoFilial = 1;
		alteraFilial();
		fc.close();
		destinatario = cc.getEmail();
		// Falls back to 1 if the next order number cannot be read.
		int numeroPedido = 1;
		try {
			numeroPedido = db.ProximoPedido();
		} catch (Exception e) {
		}
		if (cc.getCount() > 0) {
			// The client's default bank and condition are stored as text and parsed to ints.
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
		// Refreshes bank, condition and totals again once the client fields are filled.
		alteraCondicao();
		db.close();
	}
	
	/**
	 * Opens ActImpressao with the order number in the "codigo" extra.
	 */
	private void enviaEmail(int numeroPedido) throws Exception {
		Intent i = new Intent(this,ActImpressao.class); 	
		Bundle b = new Bundle();
		b.putInt("codigo", numeroPedido);	
		i.putExtras(b);
		this.startActivity(i);
	}
	


    /**
     * Rebuilds both autocomplete lists from active products. Each entry gets a price label for the
     * selected table and a marker: the discount percentage, "#" for combo "P", or "*" for other
     * combos with a promo1. Products the client has bought before are then marked.
     */
    private void iniciaAutocomplete() {
        if (itensc == null)
            //autocomplete CODIGO
            itensc = new ArrayList<>();

        if (itensd == null)
            //autocomplete DESCRICAO
            itensd = new ArrayList<>();

        itensd.clear();
        itensc.clear();

        BancoDados db = new BancoDados(this);

        try {
            // Only active products, ordered by description.
            ProdutosCursor postagensCursor = db.RetornarProdutos(ProdutosCursor.OrdenarPor.Crescente, "WHERE Pro_ativacao= 'S'", "ORDER BY Pro_descricao");
            postagensCursor.moveToFirst();
            ConfiguracoesCursor configuracoesCursor = db.RetornarConfiguracoes(ConfiguracoesCursor.OrdenarPor.Crescente, "");
            configuracoesCursor.moveToFirst();
            if (postagensCursor.getCount() > 0) {
                for (int p = 0; p < postagensCursor.getCount(); p++) {
                    postagensCursor.moveToPosition(p);
                    String tipo = "";
                    // The combo markers replace the discount percentage when both apply.
                    if (postagensCursor.getDesconto() > 0)
                        tipo = formatoValor.format(postagensCursor.getDesconto()) + "%";
                    if (postagensCursor.getCombo() != null) {
                        if (postagensCursor.getCombo().equalsIgnoreCase("P"))
                            tipo = "#";
                        else {
                            if (postagensCursor.getPromo1() > 0)
                                tipo = "*";
                        }
                    }

                    // For three fixed company names, products with a package size are prefixed
                    // with "(size/unit)", for example "(12/CX)".
                    if ((postagensCursor.getEmbalagem() > 0) && (nomeFantasia.replace(' ', '_').equalsIgnoreCase("KERO_DOCE") || nomeFantasia.equalsIgnoreCase("EMPRESA TESTE") || nomeFantasia.equalsIgnoreCase("REIS")))
                        tipo = "(" + formatoValorInt.format(postagensCursor.getEmbalagem()) + "/" + postagensCursor.getUnidade() + ") " + tipo;

                    switch (spTabela.getSelectedItemPosition()) {
                        case 0: // Preco
                            // When a tributary quantity exists, the label also shows the price per
                            // tributary unit, so 12.00 with qtdeTrib 6 shows "R$ 12.00 / 2.00".
                            if (postagensCursor.getQtdeTrib() != 0)
                                itensd.add(new ItemFiltro(postagensCursor.getProduto(), "" + postagensCursor.getDescricao(), "Estoque: " + formatoValor.format(postagensCursor.getEstoque()), "R$ " + formatoValor.format(postagensCursor.getPreco()) + " / " + formatoValor.format(postagensCursor.getPreco() / postagensCursor.getQtdeTrib()), tipo, "N", "N"));
                            else
                                itensd.add(new ItemFiltro(postagensCursor.getProduto(), "" + postagensCursor.getDescricao(), "Estoque: " + formatoValor.format(postagensCursor.getEstoque()), "R$ " + formatoValor.format(postagensCursor.getPreco()), tipo, "N", "N"));
                            break;
                        case 1: // Preco2
                            if (postagensCursor.getQtdeTrib() != 0)
                                itensd.add(new ItemFiltro(postagensCursor.getProduto(), "" + postagensCursor.getDescricao(), "Estoque: " + formatoValor.format(postagensCursor.getEstoque()), "2: R$ " + formatoValor.format(postagensCursor.getPreco2()) + " / " + formatoValor.format(postagensCursor.getPreco2() / postagensCursor.getQtdeTrib()), tipo, "N", "N"));
                            else
                                itensd.add(new ItemFiltro(postagensCursor.getProduto(), "" + postagensCursor.getDescricao(), "Estoque: " + formatoValor.format(postagensCursor.getEstoque()), "2: R$ " + formatoValor.format(postagensCursor.getPreco2()), tipo, "N", "N"));
                            break;
                        case 2: // Preco3
                            if (postagensCursor.getQtdeTrib() != 0)
                                itensd.add(new ItemFiltro(postagensCursor.getProduto(), "" + postagensCursor.getDescricao(), "Estoque: " + formatoValor.format(postagensCursor.getEstoque()), "3: R$ " + formatoValor.format(postagensCursor.getPreco3()) + " / " + formatoValor.format(postagensCursor.getPreco3() / postagensCursor.getQtdeTrib()), tipo, "N", "N"));
                            else
                                itensd.add(new ItemFiltro(postagensCursor.getProduto(), "" + postagensCursor.getDescricao(), "Estoque: " + formatoValor.format(postagensCursor.getEstoque()), "3: R$ " + formatoValor.format(postagensCursor.getPreco3()), tipo, "N", "N"));
                            break;
                        case 3: // Preco4
                            if (postagensCursor.getQtdeTrib() != 0)
                                itensd.add(new ItemFiltro(postagensCursor.getProduto(), "" + postagensCursor.getDescricao(), "Estoque: " + formatoValor.format(postagensCursor.getEstoque()), "4: R$ " + formatoValor.format(postagensCursor.getPreco4()) + " / " + formatoValor.format(postagensCursor.getPreco4() / postagensCursor.getQtdeTrib()), tipo, "N", "N"));
                            else
                                itensd.add(new ItemFiltro(postagensCursor.getProduto(), "" + postagensCursor.getDescricao(), "Estoque: " + formatoValor.format(postagensCursor.getEstoque()), "4: R$ " + formatoValor.format(postagensCursor.getPreco4()), tipo, "N", "N"));
                            break;
                    }

                    // The code list shows only the product code.
                    itensc.add(new ItemFiltro(postagensCursor.getProduto(), "" + postagensCursor.getProduto(), "", "", "", "N", "N"));
                }
            }
            configuracoesCursor.close();
            postagensCursor.close();

            // seta autocomplete DESCRICAO
            MeuAdapter a;
            // The row layout follows the configured font size.
            if (tamanhoFonte == 'G')
                a = new MeuAdapter(this, R.layout.simple_item_g);
            else if (tamanhoFonte == 'M')
                a = new MeuAdapter(this, R.layout.simple_item_m);
            else
                a = new MeuAdapter(this, R.layout.simple_item_p);
            a.setData(itensd);
            acDescricao.setAdapter(a);

            // seta autocomplete CODIGO
            MeuAdapter c;
            if (tamanhoFonte == 'G')
                c = new MeuAdapter(this, R.layout.simple_item_g);
            else if (tamanhoFonte == 'M')
                c = new MeuAdapter(this, R.layout.simple_item_m);
            else
                c = new MeuAdapter(this, R.layout.simple_item_p);
            c.setData(itensc);
            acCodigoProduto.setAdapter(c);
            atualizaAdapters();
            postagensCursor.close();

        } catch (Exception e) {
        }

        // Products found in this client's earlier orders are flagged as bought in the description
        // list.
        ProdutoVendaCursor prov = db.RetornarProdutoVenda(ProdutoVendaCursor.OrdenarPor.Crescente, "WHERE m.ped_cd_cliente = " + codigoCliente, "ORDER BY codigoProduto");
        prov.moveToFirst();
        if (prov.getCount() > 0) {
            for (int p = 0; p < prov.getCount(); p++) {
                prov.moveToPosition(p);
                if (((MeuAdapter) acDescricao.getAdapter()).getItemCodigo(prov.getCdProduto()) != null) {
                    ((MeuAdapter) acDescricao.getAdapter()).getItemCodigo(prov.getCdProduto()).setComprado("S");
                }
            }
        }
        prov.close();

        db.close();
    }

    // ************* Calculo do preco com o desconto ***************
    public void textoDesconto() {
        // Example: a reference of 50.00 with "10" in etDesconto sets the price to 45.00. Writing
        // etPreco fires alteraPreco through its watcher, and the explicit call below runs it once
        // more.
        try {
            if (!acCodigoProduto.getText().toString().equalsIgnoreCase("")) {
                Double preco = verificaPrecoCli(Integer.parseInt(acCodigoProduto.getText().toString()), etCor.getText().toString());
                Double desconto = 0.0;
                if (!etDesconto.getText().toString().equalsIgnoreCase(""))
                    desconto = Double.parseDouble(etDesconto.getText().toString().replace(",", "."));
                preco = preco - (desconto / 100 * preco);
                etPreco.setText(formatoValor.format(preco));
                alteraPreco();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 0 opens a date picker set to today and wired to mDateSetListener; other ids return
        // null.
        Calendar cal = Calendar.getInstance();

        int mAno = cal.get(Calendar.YEAR);
        int mMes = cal.get(Calendar.MONTH);
        int mDia = cal.get(Calendar.DAY_OF_MONTH);

        switch (id) {
            case 0:
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, mDateSetListener, mAno, mMes, mDia);
                return datePickerDialog;
            case 1:
                return null;
        }
        return null;
    }

    /**
     * Asks for a percentage general discount. When descontoMaximo is positive, values above it
     * plus 0.1 are refused; an accepted value empties the value discount and recomputes the
     * totals.
     */
    protected void showDialogPercentual() {

        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.activity_text, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set activity_text layout to alertdialog builder
        alertDialogBuilder.setTitle("Desconto");
        alertDialogBuilder.setMessage("Informe o percentual de desconto:");
        alertDialogBuilder.setView(promptsView);

        final EditText etValor = (EditText) promptsView.findViewById(R.id.et_text_input);

        // set dialog buttons
        alertDialogBuilder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (!etValor.getText().toString().trim().equalsIgnoreCase(""))
                    try {
                        if (Double.parseDouble(etValor.getText().toString().trim()) > descontoMaximo + 0.1 && descontoMaximo > 0)
                            Utilitarios.informaConfirma(essa, "Desconto acima do permitido!\nPercentual m\u00e1ximo: " + descontoMaximo + "%");
                        else {
                            btDescontoPercentual.setText(etValor.getText());
                            btDescontoValor.setText("");
                            if (itensLista != null)
                                atualizaLista();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
        btCodPedido.requestFocus();
    }

    /**
     * Asks for a value discount and converts it to a percentage of the reference total for the
     * limit check, so 10.00 on 200.00 is 5 percent. An accepted value empties the percentage
     * button and recomputes the totals.
     */
    protected void showDialogValor() {

        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.activity_text, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set activity_text layout to alertdialog builder
        alertDialogBuilder.setTitle("Desconto");
        alertDialogBuilder.setMessage("Informe o valor de desconto:");
        alertDialogBuilder.setView(promptsView);

        final EditText etValor = (EditText) promptsView.findViewById(R.id.et_text_input);

        // set dialog buttons
        alertDialogBuilder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (!etValor.getText().toString().trim().equalsIgnoreCase(""))
                    try {
                        double percentual = Double.parseDouble(etValor.getText().toString().trim()) * 100 / valorSemDesconto;
                        if (percentual > descontoMaximo + 0.1 && descontoMaximo > 0)
                            Utilitarios.informaConfirma(essa, "Desconto acima do permitido!\nValor m\u00e1ximo: R$ " + (valorSemDesconto * (descontoMaximo / 100)));
                        else {
                            btDescontoValor.setText(etValor.getText());
                            btDescontoPercentual.setText("");
                            if (itensLista != null)
                                atualizaLista();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Builds the NF-e key: state code, two-digit year and month, CNPJ, "55", the two-digit model,
     * the eight-digit note number, "1", the character code of the series' first letter (a series
     * starting with "M" gives 77), then yyMMdd read as a number plus the note number, and finally
     * a modulo11 check digit from Utilitarios.
     */
    public String geraChaveAcesso(String cuf, String cnpj, String serie, int notaFiscal, int modelo) {
        String um = "1";
        // codigo numerico do primeiro caractere da serie
        int cod = serie.toUpperCase().charAt(0);
        String s = (new SimpleDateFormat("dd-MM-yy")).format(new Date());
        String[] separado = s.split("-");
        // The date digits are read as one integer before the note number is added to them.
        int data = Integer.parseInt(separado[2] + separado[1] + separado[0]) + notaFiscal;

        String chaveTemp = cuf + separado[2] + separado[1] + cnpj + "55" + Utilitarios.adicionaZero(2, modelo) + Utilitarios.adicionaZero(8, notaFiscal) + um + cod + data;
        int mod = Utilitarios.modulo11(chaveTemp);
        chaveTemp += "" + mod;
        return chaveTemp;
    }

    // Calcula o nosso numero para o Banrisul com o algoritmo #2
    public String nossoNumeroBanrisul2(String nn, int d1) {
        // Computes the second check digit for an eight-digit number nn and a first digit d1,
        // weighing the nine digits by 4,3,2,7,6,5,4,3,2. Example: "12345678" with d1 9 sums to
        // 174, remainder 9, result "92".
        String n = nn + d1;
        int[] v = new int[nn.length() + 1];
        int j = 0, soma = 0;

        v[0] = Integer.parseInt(n.substring(0, 1)) * 4;
        v[1] = Integer.parseInt(n.substring(1, 2)) * 3;
        v[2] = Integer.parseInt(n.substring(2, 3)) * 2;
        v[3] = Integer.parseInt(n.substring(3, 4)) * 7;
        v[4] = Integer.parseInt(n.substring(4, 5)) * 6;
        v[5] = Integer.parseInt(n.substring(5, 6)) * 5;
        v[6] = Integer.parseInt(n.substring(6, 7)) * 4;
        v[7] = Integer.parseInt(n.substring(7, 8)) * 3;
        v[8] = Integer.parseInt(n.substring(8, 9)) * 2;

        for (j = 0; j < v.length; j++) {
            soma += v[j];
        }

        int resto = soma % 11;

        // resto um: incrementa o digito e recalcula
        if (resto == 1) {
            // A remainder of 1 is not allowed: the first digit is incremented, with 9 wrapping to
            // 0, and the sum recomputed.
            d1++;

            if (d1 == 10)
                d1 = 0;

            n = nn + d1;

            v[0] = Integer.parseInt(n.substring(0, 1)) * 4;
            v[1] = Integer.parseInt(n.substring(1, 2)) * 3;
            v[2] = Integer.parseInt(n.substring(2, 3)) * 2;
            v[3] = Integer.parseInt(n.substring(3, 4)) * 7;
            v[4] = Integer.parseInt(n.substring(4, 5)) * 6;
            v[5] = Integer.parseInt(n.substring(5, 6)) * 5;
            v[6] = Integer.parseInt(n.substring(6, 7)) * 4;
            v[7] = Integer.parseInt(n.substring(7, 8)) * 3;
            v[8] = Integer.parseInt(n.substring(8, 9)) * 2;

            for (j = 0, soma = 0; j < v.length; j++) {
                soma += v[j];
            }
            resto = soma % 11;
        }

        int dv;
        // A sum below 11 gives 11 minus the sum; otherwise the digit is 11 minus the remainder, or
        // 0 when the remainder is 0.
        if (soma < 11)
            dv = 11 - soma;
        else if (resto != 0)
            dv = 11 - resto;
        else
            dv = 0;

        // Returns the possibly adjusted first digit followed by the second.
        return "" + d1 + dv;
    }

    // Calcula o nosso numero para o Banrisul com o algoritmo #1
    public int nossoNumeroBanrisul1(String Num) {
        // First check digit. From the rightmost digit, digits are alternately doubled and kept,
        // two-digit products are reduced to their digit sum (16 gives 7), and the result is 10
        // minus the total's last digit, or 0. Example: "12345678" sums to 38, result 2.
        String[] r = new String[Num.length() + 1];
        int j = 0, p = 2, dv = 0;
        //soma alpha
        int sumAlpha = 0;

        j = Num.length();
        while (j > 0) {
            if (p % 2 == 0) {
                r[j] = String.valueOf(Integer.valueOf(Num.substring(j - 1, j)) * 2);
                p = 1;
            } else {
                r[j] = String.valueOf(Integer.valueOf(Num.substring(j - 1, j)) * 1);
                p = 2;
            }
            j--;
        }

        j = r.length - 1;
        String dezena = "", numero = "";
        while (j > 0) {
            dezena = String.valueOf(Integer.valueOf(r[j]));
            if (dezena.length() > 1) {
                numero = dezena.substring(0, dezena.length() - 1);
                dezena = dezena.substring(dezena.length() - 1, dezena.length());
                r[j] = String.valueOf(Integer.valueOf(numero) + Integer.valueOf(dezena));
            } else {
                r[j] = dezena;
            }
            j--;
        }

        j = r.length;

        while (j > 0) {
            // r[0] is not filled, so null entries are skipped.
            if (!(r[j - 1] == null))
                sumAlpha += Integer.valueOf(r[j - 1]);
            j--;
        }

        if (sumAlpha >= 10) {
            sumAlpha = sumAlpha % 10;
            if (sumAlpha == 0)
                dv = 0;
            else
                dv = 10 - sumAlpha;
        } else
            dv = 10 - sumAlpha;

        return dv;

    }

    public String nossoNumeroOutros(String Num) {
        // Check digit over a 19-digit number weighed 4,3,2,9,8,7,6,5,4,3,2,9,8,7,6,5,4,3,2. The
        // result is 11 minus the sum's remainder by 11; a remainder of 0, or a result of 10 or 11,
        // gives 0. Example: remainder 3 gives 8, remainder 1 gives 0.
        int[] v = new int[Num.length() + 1];

        //j eh um contador propositalmente
        int j = 0;
        int SumAll = 0;

        //Multiplicacao das 19 primeiras casas pelos pesos
        v[j] = Integer.parseInt(Num.substring(j, j + 1)) * 4;
        j++;
        v[j] = Integer.parseInt(Num.substring(j, j + 1)) * 3;
        j++;
        v[j] = Integer.parseInt(Num.substring(j, j + 1)) * 2;
        j++;
        v[j] = Integer.parseInt(Num.substring(j, j + 1)) * 9;
        j++;
        v[j] = Integer.parseInt(Num.substring(j, j + 1)) * 8;
        j++;
        v[j] = Integer.parseInt(Num.substring(j, j + 1)) * 7;
        j++;
        v[j] = Integer.parseInt(Num.substring(j, j + 1)) * 6;
        j++;
        v[j] = Integer.parseInt(Num.substring(j, j + 1)) * 5;
        j++;
        v[j] = Integer.parseInt(Num.substring(j, j + 1)) * 4;
        j++;
        v[j] = Integer.parseInt(Num.substring(j, j + 1)) * 3;
        j++;
        v[j] = Integer.parseInt(Num.substring(j, j + 1)) * 2;
        j++;
        v[j] = Integer.parseInt(Num.substring(j, j + 1)) * 9;
        j++;
        v[j] = Integer.parseInt(Num.substring(j, j + 1)) * 8;
        j++;
        v[j] = Integer.parseInt(Num.substring(j, j + 1)) * 7;
        j++;
        v[j] = Integer.parseInt(Num.substring(j, j + 1)) * 6;
        j++;
        v[j] = Integer.parseInt(Num.substring(j, j + 1)) * 5;
        j++;
        v[j] = Integer.parseInt(Num.substring(j, j + 1)) * 4;
        j++;
        v[j] = Integer.parseInt(Num.substring(j, j + 1)) * 3;
        j++;
        v[j] = Integer.parseInt(Num.substring(j, j + 1)) * 2;

        //calcula soma de todas
        for (j = 0; j < Num.length(); j++) {
            SumAll = SumAll + v[j];
        }

        int modulo = SumAll % 11;
        int dv = 0;
        if (modulo == 0) {
            dv = 0;
        } else
            dv = 11 - modulo;
        // A sum below 11 uses 11 minus the sum directly.
        if (SumAll < 11)
            dv = 11 - SumAll;

        if (dv == 10 || dv == 11) {
            dv = 0;
        }

        return dv + "";

    }


    /**
     * Builds the NF-e XML for order pedA by concatenating data from the master, order, branch 1,
     * client, cities, details and products. It sends the XML with AsyncTaskNFe when online;
     * offline it stores a message and the key on the order and finishes. nfe 0 takes the number
     * from the order header, while a nonzero nfe is used as given and the header's number goes
     * into nNFe.
     */
    public boolean EnviarNFe(int pedA, int nfe) throws IOException {
        BancoDados db = new BancoDados(this);
        BancoDados.MestreCursor mestre = db.RetornarMestre(BancoDados.MestreCursor.OrdenarPor.Crescente, "");
        mestre.moveToFirst();
        BancoDados.PedidoMestreCursor pedido = db.RetornarPedidoMestre(BancoDados.PedidoMestreCursor.OrdenarPor.Crescente, "WHERE Ped_numero = " + pedA);
        pedido.moveToFirst();
        BancoDados.FilialCursor filial = db.RetornarFilial(" WHERE Fil_codigo = 1");
        filial.moveToFirst();
        
        if (nfe == 0) {
            nfe = pedido.getNFe();
        } else {
            nNFe = pedido.getNFe();
        }

        BancoDados.CidadesCursor filialCidade = db.RetornarCidades(" WHERE Cid_codigo = " + filial.getCidade());
        filialCidade.moveToFirst();
        
        // The series argument receives the branch's company name and the model argument the vendor
        // code, which also appears in <serie>.
        chave = geraChaveAcesso("43", filial.getCnpj(), filial.getRazao(), nfe, mestre.getVendedor());
        
        // cNF and cDV are cut from positions 35 to 43 and 43 to 44 of the key.
        String xml = "<NFe xmlns=\"http://www.portalfiscal.inf.br/nfe\">" +
                "<infNFe Id=\"NFe" + chave + "\" versao=\"4.00\">";
        //<ide>
        xml += "<ide><cUF>43</cUF>" +
                "<cNF>" + chave.substring(35,43) + "</cNF>" +
                "<natOp>VENDA FORA ESTABELECIMENTO</natOp>" +
                "<mod>55</mod>" +
                "<serie>" + mestre.getVendedor() + "</serie>" +
                "<nNF>" +  nfe +  "</nNF>";

        Date hoje = new Date();
        SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy-HH-mm-ss");
        String dt = f.format(hoje);
        String[] split = dt.split("-");
        // Example: "dd-MM-yyyy-14-05-09" becomes "yyyy-MM-ddT14:05:09-03:00", with a fixed -03:00
        // offset.
        dt =  split[2] + "-" + split[1] + "-" + split[0] + "T" + split[3] + ":" + split[4] + ":" + split[5] + "-03:00";
        xml += "<dhEmi>" + dt + "</dhEmi>" +
                "<tpNF>1</tpNF>";

        BancoDados.ClientesCursor cliente = db.RetornarClientes(BancoDados.ClientesCursor.OrdenarPor.Crescente, " WHERE Cli_cliente = " + pedido.getCdCliente());
        cliente.moveToFirst();

        BancoDados.CidadesCursor cidadesCursor = db.RetornarCidades(" WHERE Cid_codigo = " + cliente.getCdCidade());
        cidadesCursor.moveToFirst();

        // Clients in "RS" get idDest 1, all others 2.
        if (cidadesCursor.getUf().equalsIgnoreCase("RS")){
            xml += "<idDest>1</idDest>";
        }else{
            xml += "<idDest>2</idDest>";
        }

        xml += "<cMunFG>" + filialCidade.getIbge() + "</cMunFG>" +
        "<tpImp>3</tpImp>" +
        "<tpEmis>1</tpEmis>" +
        "<cDV>" + chave.substring(43,44) + "</cDV>" +
        "<tpAmb>1</tpAmb>" +
        "<finNFe>1</finNFe>";
        // fixo is 1 for an 11-character document (a CPF). It sets indFinal and adds effective ICMS
        // fields to CST 60 items.
        int fixo = 0;
        if (cliente.getCnpj().trim().length() == 11) {
            fixo = 1;
        }
        xml +=  "<indFinal>" + fixo + "</indFinal>" +
        "<indPres>1</indPres>" +
        "<procEmi>0</procEmi>" +
        "<verProc>2013</verProc></ide>";

        //<emit>
        xml +="<emit><CNPJ>" + filial.getCnpj() +"</CNPJ>" +
        "<xNome>" + filial.getRazao() + "</xNome>" +
        "<enderEmit><xLgr>" +filial.getEndereco()+"</xLgr>" +
        "<nro>" + filial.getNumero() + "</nro>" +
        "<xCpl>SC</xCpl>" +
        "<xBairro>" + filial.getBairro() +  "</xBairro>" +
        "<cMun>" + filialCidade.getIbge() + "</cMun>" +
        "<xMun>" + filialCidade.getNome() + "</xMun>" +
        "<UF>" + filialCidade.getUf() + "</UF>" +
        "<CEP>" + filial.getCep() + "</CEP>" +
        "<cPais>1058</cPais>" +
        "<xPais>BRASIL</xPais>";
        // The phone is written only when longer than seven characters, with dashes, spaces and
        // parentheses removed.
        if (filial.getFone().length() > 7){
            xml += "<fone>" + filial.getFone().replace("-","").replace(" ","").replace("(","").replace(")","").trim() +"</fone>";
        }
        xml += "</enderEmit>" +
        "<IE>" + filial.getIe().replace("-","").replace("/","").replace(".","").replace(" ","") + "</IE>";
        // CRT is 1 for a Simples branch and 3 otherwise; the same flag picks the Simples or
        // regular ICMS block for each item.
        if (filial.getSimples().equalsIgnoreCase("S")) {
            xml += "<CRT>1</CRT>";
        } else {
            xml += "<CRT>3</CRT>";
        }

        xml += "</emit>";

        //<dest>
            xml += "<dest>";
        
        // An 11-character document is written as a CPF, any other as a CNPJ.
        if (cliente.getCnpj().trim().length() == 11){
            xml += "<CPF>" + cliente.getCnpj().replace("-","").replace("/","").replace(".","").replace(" ","") + "</CPF>";
        }else {
            xml += "<CNPJ>" + cliente.getCnpj().replace("-","").replace("/","").replace(".","").replace(" ","") + "</CNPJ>";
        }
        //Acrescenta codigo de cliente no nome
            xml += "<xNome>" + cliente.getNome() + " (" + cliente.getCliente() + ")" + "</xNome>";

            xml += "<enderDest>" +
            "<xLgr>" + cliente.getEndereco() +"</xLgr>" +
            "<nro>SN</nro>" +
            "<xCpl>SC</xCpl>" +
            "<xBairro>" + cliente.getBairro() + "</xBairro>" +
            "<cMun>" + cidadesCursor.getIbge() + "</cMun>" +
            "<xMun>" + cidadesCursor.getNome() + "</xMun>" +
            "<UF>" + cidadesCursor.getUf() + "</UF>" +
            "<CEP>" + cliente.getCep() + "</CEP>" +
            "<cPais>1058</cPais>" +
            "<xPais>BRASIL</xPais>";

        if (cliente.getTelefone().length() > 7){
            xml += "<fone>" + cliente.getTelefone().replace("-","").replace(" ","").replace("(","").replace(")","").replace(".","").trim() + "</fone>";
        }
        xml += "</enderDest>";
        
        // indIEDest is 2 when the IE is empty or "ISENTO" or the document is not 14 characters;
        // otherwise it is 1, followed by the IE digits.
        if (cliente.getIe().trim().equalsIgnoreCase("") || cliente.getCnpj().trim().length() != 14 || cliente.getIe().trim().equalsIgnoreCase("ISENTO")){
            xml += "<indIEDest>2</indIEDest>";
        }else{
            xml += "<indIEDest>1</indIEDest>" +
            "<IE>" + cliente.getIe().replace("-","").replace("/","").replace(".","").replace(" ","") + "</IE>";
        }
        // Only the first address before ";" is written.
        if (!cliente.getEmail().equalsIgnoreCase("")){
            if (cliente.getEmail().contains(";")){
                xml += "<email>" + cliente.getEmail().substring(0, cliente.getEmail().indexOf(";")) + "</email>";
            }else{
                xml += "<email>" + cliente.getEmail() + "</email>";
            }
        }
        xml += "</dest>";
        
        //<det nItem="1">
        BancoDados.PedidoDetalheCursor itens = db.RetornarPedidoDetalhe(BancoDados.PedidoDetalheCursor.OrdenarPor.Crescente,
                " WHERE Ped_numero = " + pedido.getNumero());
        itens.moveToFirst();
        // Note-wide totals accumulated over the items and written in ICMSTot.
        double creditoSimples = 0, valorSt = 0, baseIcms = 0, valorIpi = 0, baseSt = 0, valorIcms = 0, valorPis = 0, valorCofins = 0;
        double valorProdutos = 0;
        double deduzIcms =0;

        for ( int k = 0 ; k < itens.getCount(); k++) {
            itens.moveToPosition(k);

            BancoDados.ProdutosCursor produtosCursor = db.RetornarProdutos(BancoDados.ProdutosCursor.OrdenarPor.Crescente,
                    " WHERE Pro_produto = " + itens.getCdProduto());
            produtosCursor.moveToFirst();

            // Each detail becomes a det element numbered by its sequence.
            xml += "<det nItem=\"" + itens.getSeq() + "\"><prod>";
            
            // A product with an estruturado code uses the detail's estruturado value as cProd.
            if (produtosCursor.getEstruturado() == null || produtosCursor.getEstruturado().trim().equalsIgnoreCase("") || produtosCursor.getEstruturado().equalsIgnoreCase("N")){
                xml += "<cProd>" + itens.getCdProduto() + "</cProd>";
            }else{
                xml += "<cProd>" + itens.getEstruturado() + "</cProd>";
            }

            // Barcodes that fail EAN-13 validation are written as "SEM GTIN".
            if (Utilitarios.validaEAN13(produtosCursor.getBarras())) {
                xml += "<cEAN>" + produtosCursor.getBarras() + "</cEAN>";
            } else {
                xml += "<cEAN>SEM GTIN</cEAN>";
            }
            xml += "<xProd>" + produtosCursor.getDescricao().trim() + "</xProd>";

            //NCM
            xml += "<NCM>" + produtosCursor.getNcm() + "</NCM>";
            if (produtosCursor.getCEST() != null && !produtosCursor.getCEST().trim().equalsIgnoreCase("") && !produtosCursor.getCEST().trim().equalsIgnoreCase("0")){
                xml += "<CEST>" + produtosCursor.getCEST() + "</CEST>";
            }

            if (produtosCursor.getBeneficio() != null && !produtosCursor.getBeneficio().trim().equalsIgnoreCase("") && !produtosCursor.getBeneficio().trim().equalsIgnoreCase("0")){
                String cstUso = "";

                BancoDados.ProdutoTributacaoCursor tributacaoProdutos = db.RetornarProdutoTributacao(BancoDados.ProdutoTributacaoCursor.OrdenarPor.Crescente,
                        " WHERE Sit_cd_estado = '" + ufCliente + "' AND Sit_indicador = '" + situacaoFiscal + "' AND Sit_cd_produto = " + produtosCursor.getProduto());
                tributacaoProdutos.moveToFirst();
                if (tributacaoProdutos.getCount() > 0){
                    cstUso = tributacaoProdutos.getCst();
                }else{
                    cstUso = produtosCursor.getComercio();
                }
                tributacaoProdutos.close();

                // cBenef is written unless the product's CST digits (characters 1 and 2 of
                // comercio) are 00, 10 or 90.
                if (!produtosCursor.getComercio().substring(1,3).equalsIgnoreCase("00") && !produtosCursor.getComercio().substring(1,3).equalsIgnoreCase("10") &&
                    !produtosCursor.getComercio().substring(1,3).equalsIgnoreCase("90")){
                    xml += "<cBenef>" + produtosCursor.getBeneficio() + "</cBenef>";
                }
            }

            //CFOP
            if (produtosCursor.getIndustria().trim().equalsIgnoreCase("")){
                if (cidadesCursor.getUf().equalsIgnoreCase("RS")){
                    xml += "<CFOP>5104</CFOP>";
                }else{
                    xml += "<CFOP>6104</CFOP>";
                }
            }else{
                if (cidadesCursor.getUf().equalsIgnoreCase("RS")){
                    xml += "<CFOP>5103</CFOP>";
                }else{
                    xml += "<CFOP>6103</CFOP>";
                }
            }
            // Products total, later used in vProd and vNF.
            valorProdutos += (itens.getPreco() * itens.getQuantidade());
            // vUnCom gets the raw double, while vUnTrib below is formatted.
            xml += "<uCom>" + produtosCursor.getUnidade() + "</uCom>" +
                "<qCom>" + formatoValor.format(itens.getQuantidade()) + "</qCom>" +
                "<vUnCom>" + itens.getPreco() + "</vUnCom>" +
                "<vProd>" + formatoValor.format(itens.getPreco() * itens.getQuantidade()) + "</vProd>";

            if (Utilitarios.validaEAN13(produtosCursor.getBarras())) {
                xml += "<cEANTrib>" + produtosCursor.getBarras() + "</cEANTrib>";
            } else {
                xml += "<cEANTrib>SEM GTIN</cEANTrib>";
            }
            xml += "<uTrib>" + produtosCursor.getUnidade() + "</uTrib>" +
            "<qTrib>" + formatoValor.format(itens.getQuantidade()) + "</qTrib>" +
            "<vUnTrib>" + formatoValor.format(itens.getPreco()) + "</vUnTrib>" +
            "<indTot>1</indTot>";

            // A purchase order number adds xPed and the item number.
            if (pedido.getOrdemCompra() != null && !pedido.getOrdemCompra().equalsIgnoreCase("")) {
                xml += "<xPed>" + pedido.getOrdemCompra() + "</xPed>" +
                        "<nItemPed>" + itens.getSeq() + "</nItemPed>";
            }

            xml += "</prod>";
            xml += "<imposto><vTotTrib>0.00</vTotTrib><ICMS>";
            // ICMS do item deduzido da base de PIS/COFINS
            deduzIcms = 0;

           // Simples branches choose the CSOSN from the product's CST digits. With no Simples ICMS
           // rate, CSTs 00, 20, 51, 30, 40 and 41 give 103. A CNPJ client with an IE and a
           // positive rate, with CST 00, 20 or 51, gives 101 with credit. Those listed CSTs
           // otherwise give 102, 60 gives 500 and 10 gives 201.
           if (filial.getSimples().equalsIgnoreCase("S")){
               if (mestre.getIcmSimples() == 0 && (produtosCursor.getComercio().substring(1, 3).equalsIgnoreCase("00") ||
                       produtosCursor.getComercio().substring(1, 3).equalsIgnoreCase("20") || produtosCursor.getComercio().substring(1, 3).equalsIgnoreCase("51") ||
                       produtosCursor.getComercio().substring(1, 3).equalsIgnoreCase("30") || produtosCursor.getComercio().substring(1, 3).equalsIgnoreCase("40")||
                       produtosCursor.getComercio().substring(1, 3).equalsIgnoreCase("41"))) {
                   xml += "<ICMSSN102><orig>" + produtosCursor.getComercio().substring(0, 1) + "</orig><CSOSN>103</CSOSN></ICMSSN102>";
               } else if (cliente.getCnpj().trim().length() == 14 && cliente.getIe().trim().length() > 0 && mestre.getIcmSimples() > 0 && (produtosCursor.getComercio().substring(1, 3).equalsIgnoreCase("00") ||
                       produtosCursor.getComercio().substring(1, 3).equalsIgnoreCase("20") || produtosCursor.getComercio().substring(1, 3).equalsIgnoreCase("51"))) {
                   xml += "<ICMSSN101><orig>" + produtosCursor.getComercio().substring(0, 1) + "</orig><CSOSN>101</CSOSN>";
                   // Credit example: a value of 100.00 at a 3 percent rate adds 3.00, which is
                   // reported in infCpl.
                   creditoSimples += (itens.getPreco() * itens.getQuantidade() * (mestre.getIcmSimples() / 100));
                   xml += "<pCredSN>" + formatoValor.format(mestre.getIcmSimples()) + "</pCredSN>" +
                           "<vCredICMSSN>" + formatoValor.format(itens.getPreco() * itens.getQuantidade() * (mestre.getIcmSimples() / 100)) + "</vCredICMSSN>";
                   xml += "</ICMSSN101>";
               } else if (produtosCursor.getComercio().substring(1, 3).equalsIgnoreCase("00") || produtosCursor.getComercio().substring(1, 3).equalsIgnoreCase("20") ||
                       produtosCursor.getComercio().substring(1, 3).equalsIgnoreCase("51") || produtosCursor.getComercio().substring(1, 3).equalsIgnoreCase("30") ||
                       produtosCursor.getComercio().substring(1, 3).equalsIgnoreCase("40") || produtosCursor.getComercio().substring(1, 3).equalsIgnoreCase("41")) {
                   xml += "<ICMSSN102><orig>" + produtosCursor.getComercio().substring(0, 1) + "</orig><CSOSN>102</CSOSN></ICMSSN102>";
               } else if (produtosCursor.getComercio().substring(1, 3).equalsIgnoreCase("60")) {
                   xml += "<ICMSSN500><orig>" + produtosCursor.getComercio().substring(0, 1) + "</orig><CSOSN>500</CSOSN>";

                       if (produtosCursor.getBasef() != 0) {
                           xml += "<vBCSTRet>" + formatoValor.format(produtosCursor.getBasef() * itens.getQuantidade()) + "</vBCSTRet>";
                       } else {
                           xml += "<vBCSTRet>0.00" + "</vBCSTRet>";
                       }

                       xml += "<pST>17</pST>";

                       if (produtosCursor.getIcmfp() != 0) {
                           xml += "<vICMSSubstituto>" + formatoValor.format(produtosCursor.getIcmfp()) + "</vICMSSubstituto>";
                       } else if (produtosCursor.getIcmsf() != 0) {
                           xml += "<vICMSSubstituto>" + formatoValor.format(produtosCursor.getIcmsf() * itens.getQuantidade() * 0.175) + "</vICMSSubstituto>";
                       } else {
                           xml += "<vICMSSubstituto>0.00" + "</vICMSSubstituto>";
                       }

                       if (produtosCursor.getIcmsf() != 0) {
                           xml += "<vICMSSTRet>" + formatoValor.format(produtosCursor.getIcmsf() * itens.getQuantidade()) + "</vICMSSTRet>";
                       } else {
                           xml += "<vICMSSTRet>0.00" + "</vICMSSTRet>";
                       }
                       if (fixo == 1) {
                           xml += "<pRedBCEfet>0.00</pRedBCEfet>" +
                                   "<vBCEfet>" + formatoValor.format(itens.getPreco() * itens.getQuantidade()) + "</vBCEfet>" +
                                   "<pICMSEfet>17</pICMSEfet>" +
                                   "<vICMSEfet>" + formatoValor.format(itens.getPreco() * itens.getQuantidade() * 0.175) + "</vICMSEfet>";
                       }
                   xml += "</ICMSSN500>";
               }else if (produtosCursor.getComercio().substring(1, 3).equalsIgnoreCase("10")) {
                   // ST example: value 100.00, base 100, IPI 0, MVA 40, ST rate 18 and ICMS 12
                   // give an ST base of 140.00 and ST of 25.20 - 12.00 = 13.20.
                   double valorIpiIcm = itens.getPreco() * itens.getQuantidade() * (produtosCursor.getIpi() / 100);
                   double valorTotalIcm = itens.getPreco() * itens.getQuantidade() * produtosCursor.getBaseCalculo() / 100 + valorIpiIcm;
                   valorTotalIcm = (valorTotalIcm * ((produtosCursor.getMva() + 100) / 100));
                   double valorTotalIcms = produtosCursor.getIcmsSt()/100 * valorTotalIcm;

                   if (produtosCursor.getIcmsSt() == 0) {
                       valorTotalIcms = 0;
                   } else {
                       valorTotalIcms = valorTotalIcms - itens.getPreco() * itens.getQuantidade() * produtosCursor.getBaseCalculo() / 100 * produtosCursor.getIcms() / 100;
                   }

                   valorSt += Utilitarios.roudValor(valorTotalIcms);
                   baseSt += Utilitarios.valorDecimal2(valorTotalIcm);
                   xml += "<ICMSSN201><orig>" + produtosCursor.getComercio().substring(0, 1) + "</orig><CSOSN>201</CSOSN>" +
                           "<modBCST>4</modBCST><pMVAST>" + formatoValor.format(produtosCursor.getMva()) + "</pMVAST>" +
                           "<vBCST>" + formatoValor.format(valorTotalIcm) + "</vBCST>" +
                           "<pICMSST>" + formatoValor.format(produtosCursor.getIcmsSt()) + "</pICMSST>" +
                           "<vICMSST>" + formatoValor.format(valorTotalIcms) + "</vICMSST>";
                   if (cliente.getCnpj().trim().length() == 14 && cliente.getIe().trim().length() > 0 && mestre.getIcmSimples() > 0) {
                       creditoSimples += (itens.getPreco() * itens.getQuantidade() * (mestre.getIcmSimples() / 100));
                       xml += "<pCredSN>" + formatoValor.format(mestre.getIcmSimples()) + "</pCredSN>" +
                               "<vCredICMSSN>" + formatoValor.format(itens.getPreco() * itens.getQuantidade() * (mestre.getIcmSimples() / 100)) + "</vCredICMSSN>";
                   } else {
                       xml += "<pCredSN>0</pCredSN>" +
                               "<vCredICMSSN>0</vCredICMSSN>";
                   }

                   xml += "</ICMSSN201>";
               }
           } else {
               double valorIpiIcm = 0;
               double valorTotalIcm = 0;
               double valorTotalIcms = 0;

               // Per-state taxation rows for the client's state and indicator override the
               // product's CST, ICMS, base, MVA and ST rate.
               BancoDados.ProdutoTributacaoCursor tributacaoProdutos = db.RetornarProdutoTributacao(BancoDados.ProdutoTributacaoCursor.OrdenarPor.Crescente,
                       " WHERE Sit_cd_estado = '" + ufCliente + "' AND Sit_indicador = '" + situacaoFiscal + "' AND Sit_cd_produto = " + produtosCursor.getProduto());
               tributacaoProdutos.moveToFirst();

               Produto prod = new Produto();
               System.out.println("Produto:" + produtosCursor.getProduto());
               if (k == 15){
                   System.out.println("Produto:" + produtosCursor.getProduto());
               }

               if (tributacaoProdutos.getCount() > 0){
                    prod.setCst(tributacaoProdutos.getCst());
                    prod.setIcms(tributacaoProdutos.getIcms());
                    prod.setBase(tributacaoProdutos.getBaseCalculo());
                    prod.setSt(tributacaoProdutos.getMva());
                    prod.setIcmSt(tributacaoProdutos.getIcmsSt());
               }else{
                   prod.setCst(produtosCursor.getComercio());
                   prod.setIcms(produtosCursor.getIcms());
                   prod.setBase(produtosCursor.getBaseCalculo());
                   prod.setSt(produtosCursor.getMva());
                   prod.setIcmSt(produtosCursor.getIcmsSt());
               }
               prod.setIpi(produtosCursor.getIpi());
               tributacaoProdutos.close();

                // CST 00: base and ICMS are formatted and parsed back, which rounds each to two
                // decimals before summing. The item ICMS is also kept for the PIS/COFINS base.
                if (prod.getCst().substring(1, 3).equalsIgnoreCase("00")) {
                    try {
                        baseIcms += Double.valueOf(formatoValor.parse(formatoValor.format(itens.getPreco() * itens.getQuantidade()).toString().replace('.', ',')).doubleValue());
                        valorIcms += Double.valueOf(formatoValor.parse(formatoValor.format(prod.getIcms()/100 * (itens.getPreco() * itens.getQuantidade())).replace('.',',')).doubleValue());
                        deduzIcms = Double.valueOf(formatoValor.parse(formatoValor.format(prod.getIcms()/100 * (itens.getPreco() * itens.getQuantidade())).replace('.',',')).doubleValue());
                    } catch (ParseException e) {
                        deduzIcms = 0;
                        e.printStackTrace();
                    }
                    xml += "<ICMS00><orig>" + prod.getCst().substring(0, 1) + "</orig><CST>" + prod.getCst().substring(1, 3) + "</CST>" +
                            "<modBC>3</modBC><vBC>" + formatoValor.format(itens.getPreco() * itens.getQuantidade()) + "</vBC>" +
                            "<pICMS>" + formatoValor.format(prod.getIcms()) + "</pICMS>" +
                            "<vICMS>" + formatoValor.format(prod.getIcms() / 100 *  (itens.getPreco() * itens.getQuantidade())) + "</vICMS></ICMS00>";
                } else if (prod.getCst().substring(1, 3).equalsIgnoreCase("20")) {
                    // CST 20 reduces the base: a value of 200.00 with base 60 gives 120.00, and 12
                    // percent ICMS gives 14.40.
                    try {
                        baseIcms += Double.valueOf(formatoValor.parse(formatoValor.format(itens.getPreco() * itens.getQuantidade() * (prod.getBase() / 100)).toString().replace('.', ',')).doubleValue());
                        valorIcms += Double.valueOf(formatoValor.parse(formatoValor.format(prod.getIcms()/100 * (itens.getPreco() * itens.getQuantidade()  * (prod.getBase() / 100))).replace('.',',')).doubleValue());
                        deduzIcms = Double.valueOf(formatoValor.parse(formatoValor.format(prod.getIcms()/100 * (itens.getPreco() * itens.getQuantidade()  * (prod.getBase() / 100))).replace('.',',')).doubleValue());
                    } catch (ParseException e) {
                        deduzIcms = 0;
                        e.printStackTrace();
                    }
                    xml += "<ICMS20><orig>" + prod.getCst().substring(0, 1) + "</orig><CST>" + prod.getCst().substring(1, 3) + "</CST>" +
                            "<modBC>3</modBC>" +
                            "<pRedBC>" + formatoValor.format(prod.getBase()) + "</pRedBC>" +
                            "<vBC>" + formatoValor.format(itens.getPreco() * itens.getQuantidade() * (prod.getBase() / 100)) + "</vBC>" +
                            "<pICMS>" + formatoValor.format(prod.getIcms()) + "</pICMS>" +
                            "<vICMS>" + formatoValor.format(prod.getIcms() / 100 *  (itens.getPreco() * itens.getQuantidade() * (prod.getBase() / 100))) + "</vICMS></ICMS20>";
                } else if (prod.getCst().substring(1, 3).equalsIgnoreCase("40") || prod.getCst().substring(1, 3).equalsIgnoreCase("41") || prod.getCst().substring(1, 3).equalsIgnoreCase("50")) {
                    // For CSTs 40, 41 and 50, origin and CST come from the product's own comercio
                    // field.
                    xml += "<ICMS40><orig>" + produtosCursor.getComercio().substring(0, 1) + "</orig><CST>" + produtosCursor.getComercio().substring(1, 3) + "</CST></ICMS40>";
                } else if (prod.getCst().substring(1, 3).equalsIgnoreCase("51")) {
                    // CST 51 uses the MVA field as the deferral percentage. Example: value 100.00,
                    // base 100, deferral 33.33 and ICMS 12 give an operation ICMS of 12.00, an
                    // ICMS due of 8.00 and 4.00 deferred.
                    double numeroDecimal = 0;
                    double valor = 0;
                    try {
                        numeroDecimal = Double.valueOf(formatoValor.parse(formatoValor.format(itens.getQuantidade() * itens.getPreco() * ((prod.getBase() - prod.getSt()) / 100) * prod.getIcms() / 100).replace('.',',')).doubleValue());
                        valor = Double.valueOf(formatoValor.parse(formatoValor.format(prod.getIcms()/100 * (itens.getPreco() * itens.getQuantidade())).replace('.',',')).doubleValue());
                        double outroValor = Double.valueOf(formatoValor.parse(formatoValor.format(itens.getPreco() * itens.getQuantidade()).toString().replace('.',',')).doubleValue());
                        valorIcms += numeroDecimal;
                        baseIcms += outroValor;
                        deduzIcms = numeroDecimal;
                    } catch (ParseException e) {
                        deduzIcms = 0;
                        e.printStackTrace();
                    }
                    xml += "<ICMS51><orig>" + prod.getCst().substring(0, 1) + "</orig><CST>" + prod.getCst().substring(1, 3) + "</CST>" +
                            "<modBC>3</modBC>" +
                            "<vBC>" + formatoValor.format(itens.getPreco() * itens.getQuantidade()) + "</vBC>" +
                            "<pICMS>" + formatoValor.format(prod.getIcms()) + "</pICMS>" +
                            "<vICMSOp>" + formatoValor.format(valor) + "</vICMSOp>" +
                            "<pDif>" + formatoValor.format(prod.getSt()) + "</pDif>" +
                            "<vICMSDif>" + formatoValor.format(valor - numeroDecimal) + "</vICMSDif>" +
                            "<vICMS>" + formatoValor.format(numeroDecimal) + "</vICMS>" + 
                            "</ICMS51>";
                } else if (prod.getCst().substring(1, 3).equalsIgnoreCase("60")) {
                    // CST 60 reports retained ST per unit times quantity, and effective ICMS at
                    // 17.50 percent for CPF clients.
                    xml += "<ICMS60><orig>" + prod.getCst().substring(0, 1) + "</orig><CST>" + prod.getCst().substring(1, 3) + "</CST>";

                    if (produtosCursor.getBasef() != 0) {
                        xml += "<vBCSTRet>" + formatoValor.format(produtosCursor.getBasef() * itens.getQuantidade()) + "</vBCSTRet>";
                    } else {
                        xml += "<vBCSTRet>0.00" + "</vBCSTRet>";
                    }

                    xml += "<pST>17.50</pST>";

                    if (produtosCursor.getIcmfp() != 0) {
                        xml += "<vICMSSubstituto>" + formatoValor.format(produtosCursor.getIcmfp()) + "</vICMSSubstituto>";
                    } else if (produtosCursor.getIcmsf() != 0) {
                        xml += "<vICMSSubstituto>" + formatoValor.format(produtosCursor.getIcmsf() * itens.getQuantidade() * 0.175) + "</vICMSSubstituto>";
                    } else {
                        xml += "<vICMSSubstituto>0.00" + "</vICMSSubstituto>";
                    }

                    if (produtosCursor.getIcmsf() != 0) {
                        xml += "<vICMSSTRet>" + formatoValor.format(produtosCursor.getIcmsf() * itens.getQuantidade()) + "</vICMSSTRet>";
                    } else {
                        xml += "<vICMSSTRet>0.00" + "</vICMSSTRet>";
                    }

                    if (fixo == 1) {
                        xml += "<pRedBCEfet>0.00</pRedBCEfet>" +
                                "<vBCEfet>" + formatoValor.format(itens.getPreco() * itens.getQuantidade()) + "</vBCEfet>" +
                                "<pICMSEfet>17.50</pICMSEfet>" +
                                "<vICMSEfet>" + formatoValor.format(itens.getPreco() * itens.getQuantidade() * 0.175) + "</vICMSEfet>";
                    }
                    xml += "</ICMS60>";
                } else if (prod.getCst().substring(1, 3).equalsIgnoreCase("10")) {
                    // CST 10 adds the full value to the ICMS base and computes ST as in the
                    // Simples 201 case.
                    baseIcms += itens.getPreco() * itens.getQuantidade();
                    try {
                        valorIcms += Double.valueOf(formatoValor.parse(formatoValor.format(prod.getIcms()/100 * (itens.getPreco() * itens.getQuantidade())).replace('.',',')).doubleValue());
                        deduzIcms = Double.valueOf(formatoValor.parse(formatoValor.format(prod.getIcms() / 100 * (itens.getPreco() * itens.getQuantidade())).replace('.', ',')).doubleValue());
                    } catch (ParseException e) {
                        deduzIcms = 0;
                        e.printStackTrace();
                    }
                    double valorTotalST = 0;

                    valorIpiIcm = itens.getPreco() * itens.getQuantidade() * (prod.getIpi() / 100);
                    valorTotalIcm = (itens.getPreco() * itens.getQuantidade() * prod.getBase()/ 100) + valorIpiIcm;
                    valorTotalIcm = (valorTotalIcm * ((prod.getSt() + 100) / 100));
                    valorTotalIcms = (prod.getIcmSt()/100) * valorTotalIcm;

                    if (prod.getIcmSt() == 0) {
                        valorTotalIcms = 0;
                    } else {
                        valorTotalIcms = valorTotalIcms - itens.getPreco() * itens.getQuantidade() * prod.getBase() / 100 * prod.getIcms() / 100;
                    }

                    // ST is rounded to cents for the vST total: 13.206 becomes 13.21.
                    valorTotalST = Math.round(valorTotalIcms * 100.0d);
                    valorTotalST = valorTotalST / 100.0d;
                    baseSt += Utilitarios.valorDecimal2(valorTotalIcm);
                    xml += "<ICMS10><orig>" + prod.getCst().substring(0, 1) + "</orig><CST>" + prod.getCst().substring(1, 3) + "</CST>" +
                            "<modBC>3</modBC>" +
                            "<vBC>" + formatoValor.format(itens.getPreco() * itens.getQuantidade()) + "</vBC>" +
                            "<pICMS>" + formatoValor.format(prod.getIcms()) + "</pICMS>" +
                            "<vICMS>" + formatoValor.format(prod.getIcms() / 100 * (itens.getPreco() * itens.getQuantidade())) + "</vICMS>" +
                            "<modBCST>4</modBCST>" +
                            "<vBCST>" + formatoValor.format(valorTotalIcm) + "</vBCST>" +
                            "<pICMSST>" + formatoValor.format(prod.getIcmSt()) + "</pICMSST>" +
                            "<vICMSST>" + formatoValor.format(valorTotalIcms) + "</vICMSST>" +
                            "</ICMS10>";
                    valorSt += valorTotalST;
                }
            }

            xml += "</ICMS>";

            // IPI blocks are written only for non-Simples branches: IPINT with CST 51 at a zero
            // rate, otherwise IPITrib.
            if (!filial.getSimples().equalsIgnoreCase("S")) {
                if (produtosCursor.getIpi() == 0) {
                    xml += "<IPI><cEnq>999</cEnq><IPINT><CST>51</CST></IPINT></IPI>";
                } else {
                    valorIpi += Utilitarios.valorDecimal2(itens.getPreco() * itens.getQuantidade() * (produtosCursor.getIpi() / 100));
                    xml += "<IPI><cEnq>999</cEnq><IPITrib><CST>50</CST>" +
                            "<vBC>" + formatoValor.format(itens.getPreco() * itens.getQuantidade()) + "</vBC>" +
                            "<pIPI>" + formatoValor.format(produtosCursor.getIpi()) + "</pIPI>" +
                            "<vIPI>" + formatoValor.format(itens.getPreco() * itens.getQuantidade() * (produtosCursor.getIpi() / 100)) + "</vIPI>" +
                            "</IPITrib></IPI>";
                }
            }
            // When this flag is true, the ICMS is not subtracted from the PIS and COFINS base.
            if (deduzirPisCofins){
                deduzIcms =0;
            }

            xml += "<PIS>";

            // PIS example: a value of 100.00 minus 12.00 ICMS at a 1.65 rate gives a base of 88.00
            // and PIS of 1.45.
            if (filial.getSimples().equalsIgnoreCase("S")) {
                xml += "<PISOutr><CST>99</CST><vBC>0.00</vBC><pPIS>0.00</pPIS><vPIS>0.00</vPIS></PISOutr>";
            }else if (produtosCursor.getPis() == 0) {
            xml += "<PISNT><CST>06</CST></PISNT>";
            } else {
                valorPis += Utilitarios.valorDecimal2(produtosCursor.getPis() / 100 *  (itens.getPreco() * itens.getQuantidade() - deduzIcms));
                xml += "<PISAliq><CST>01</CST><vBC>" + formatoValor.format(itens.getPreco() * itens.getQuantidade() - deduzIcms) + "</vBC>" +
                        "<pPIS>" + formatoValor.format(produtosCursor.getPis()) + "</pPIS>" +
                        "<vPIS>" + formatoValor.format(produtosCursor.getPis() / 100 * (itens.getPreco() * itens.getQuantidade() - deduzIcms)) + "</vPIS>" +
                        "</PISAliq>";
            }

            xml += "</PIS><COFINS>";

            if (filial.getSimples().equalsIgnoreCase("S")) {
                xml += "<COFINSOutr><CST>99</CST><vBC>0.00</vBC><pCOFINS>0.00</pCOFINS><vCOFINS>0.00</vCOFINS></COFINSOutr>";
            } else if (produtosCursor.getCofins() == 0) {
                xml += "<COFINSNT><CST>06</CST></COFINSNT>";
            } else {
                valorCofins += Utilitarios.valorDecimal2(produtosCursor.getCofins() / 100 * (itens.getPreco() * itens.getQuantidade() - deduzIcms));
                xml += "<COFINSAliq><CST>01</CST><vBC>" + formatoValor.format(itens.getPreco() * itens.getQuantidade() - deduzIcms) + "</vBC>" +
                        "<pCOFINS>" + formatoValor.format(produtosCursor.getCofins()) + "</pCOFINS>" +
                        "<vCOFINS>" + formatoValor.format(produtosCursor.getCofins() / 100 * (itens.getPreco() * itens.getQuantidade() - deduzIcms)) + "</vCOFINS>" +
                        "</COFINSAliq>";
            }
            xml += "</COFINS>";

            xml += "</imposto></det>";
        }

        // vNF is IPI plus ST plus products; vDesc is written as 0.00.
        xml += "<total><ICMSTot><vBC>" + formatoValor.format(baseIcms) + "</vBC>" +
                "<vICMS>" + formatoValor.format(valorIcms) +  "</vICMS>" +
                "<vICMSDeson>0.00</vICMSDeson>" +
                "<vFCPUFDest>0.00</vFCPUFDest>" +
                "<vFCP>0.00</vFCP>"+
                "<vBCST>" + formatoValor.format(baseSt) + "</vBCST>" +
                "<vST>" + formatoValor.format(valorSt) + "</vST>" +
                "<vFCPST>0.00</vFCPST>" +
                "<vFCPSTRet>0.00</vFCPSTRet>" +
                "<vProd>" + formatoValor.format(valorProdutos) +"</vProd>"+
                "<vFrete>0.00</vFrete>" +
                "<vSeg>0.00</vSeg>" +
                "<vDesc>0.00</vDesc>" +
                "<vII>0.00</vII>" +
                "<vIPI>" + formatoValor.format(valorIpi) + "</vIPI>" +
                "<vIPIDevol>0.00</vIPIDevol>" +
                "<vPIS>" + formatoValor.format(valorPis) + "</vPIS>" +
                "<vCOFINS>" + formatoValor.format(valorCofins) + "</vCOFINS>" +
                "<vOutro>0.00</vOutro>" +
                "<vNF>" + formatoValor.format(valorIpi+valorSt+valorProdutos) + "</vNF>" +
                "<vTotTrib>0.00</vTotTrib></ICMSTot></total>";

        // Fixed transport group with one volume and zero weights.
        xml += "<transp><modFrete>9</modFrete><vol><qVol>1</qVol><esp>Volume(s)</esp><pesoL>0.000</pesoL><pesoB>0.000</pesoB></vol></transp>";

        double descontoTitulo = 0;
        String simples = "";

        // Simples branches add a credit text to the free-text information.
        if (filial.getSimples().equalsIgnoreCase("S")) {
            if (creditoSimples > 0) {
                simples = "EMPRESA OPTANTE PELO SIMPLES NACIONAL, GERA " + formatoValor.format(mestre.getIcmSimples()) +"% DE CREDITO DE ICMS NO VALOR DE R$: " + formatoValor.format(creditoSimples);
            } else {
                simples = "EMPRESA OPTANTE PELO SIMPLES NACIONAL, NAO GERA CREDITO DE ICMS E IPI";
            }
        }
        if (pedido.getOrdemCompra() != null && !pedido.getOrdemCompra().equalsIgnoreCase("")){
            simples += " O.C Num: " + pedido.getOrdemCompra();
        }
        
        String formaPag;
        // Boleto banks with installments add a cobr group. The difference between the invoice
        // total and the installment sum goes to the first installment, so a total of 100.00 with
        // three installments of 33.33 makes the first 33.34.
        if ((pedido.getForma() == 748 || pedido.getForma() == 41) && itensTitulo.size() > 0) {
            xml += "<cobr><fat><nFat>" + "001" + "</nFat><vOrig>" +
                    formatoValor.format(valorIpi + valorSt + valorProdutos) +
                    "</vOrig><vDesc>" + "0" + "</vDesc><vLiq>" +
                    formatoValor.format(valorIpi + valorSt + valorProdutos) +
                    "</vLiq></fat>";

            double valorTotalTitulos = 0;
            // Installment values are parsed after comma-to-dot conversion.
            for (int x = 0; x < itensTitulo.size(); x++) {
                valorTotalTitulos += Double.parseDouble(itensTitulo.get(x).get(2).toString().replace(",","."));
            }

            double valorVarejoTotal = valorIpi + valorSt + valorProdutos;

            if (valorTotalTitulos != valorVarejoTotal){
                descontoTitulo = valorVarejoTotal - valorTotalTitulos;
            }

            for (int x = 0; x < itensTitulo.size(); x++) {
                String[] dData = itensTitulo.get(x).get(1).toString().split("/");

                if (x == 0){
                    xml += "<dup><nDup>00" + (x+1) + "</nDup><dVenc>" +
                            dData[2] + "-" + dData[1] + "-" + dData[0] +
                            "</dVenc><vDup>" + formatoValor.format(Double.parseDouble(itensTitulo.get(x).get(2).toString().replace(",",".")) + descontoTitulo) +
                            "</vDup></dup>";
                } else {
                    xml += "<dup><nDup>00" + (x+1) + "</nDup><dVenc>" +
                            dData[2] + "-" + dData[1] + "-" + dData[0] +
                            "</dVenc><vDup>" + formatoValor.format(Double.parseDouble(itensTitulo.get(x).get(2).toString().replace(",","."))) +
                            "</vDup></dup>";
                }
            }
            xml += "</cobr>";
            formaPag = "14";
        }else{
            // Other banks use payment code "01"; the boleto branch uses "14".
            formaPag = "01";
        }
        xml += "<pag><detPag><tPag>" + formaPag  + "</tPag><vPag>" + formatoValor.format(valorIpi + valorSt + valorProdutos) + "</vPag></detPag></pag>";

        // The free text joins the bank label, vendor name, order number, remittance (slashes
        // become dots), the uppercased observation and the Simples text.
        xml += "<infAdic><infCpl>BANCO: " + btBanco.getText() + " VENDEDOR: " + mestre.getNome() + " PEDIDO DE VENDA: " + pedA + ", " + mestre.getRemessa().trim().replaceAll("/", ".") + "," + pedido.getObs().trim().toUpperCase() + simples +"</infCpl></infAdic>";

        xml += "</infNFe></NFe>";
        // Every comma in the XML becomes a dot, including commas in names and observations; this
        // also turns formatoValor's locale decimal commas into dots.
        xml = xml.replaceAll(",",".");
        xml = xml.replaceAll("\uFFFD", "");
        // Ampersands, replacement characters and line breaks are removed from the whole document.
        xml = xml.replaceAll("&","");
        xml = xml.replaceAll("\n", "");
        xml = xml.replaceAll("\r", "");
        xml = xml.replaceAll("\t", "");

        // When no number was set, branch 1's next NF-e number is used.
        if (nNFe == 0){
            BancoDados.FilialCursor filialCursor = db.RetornarFilial(" where fil_codigo = 1");
            filialCursor.moveToFirst();
            nNFe = filialCursor.getNfe();
            filialCursor.close();
        }
        
        // New NF-e orders advance branch 1's counter; edited orders keep their number.
        if (nfeAltera == 0){
            db.UpdateFilial(1, (nNFe+1));
        }
        cidadesCursor.close();
        cliente.close();
        filialCidade.close();
        itens.close();
        pedido.close();

        // Transmission runs in the background, and its reply handler finishes the activity.
        if (isOnline()){
            new AsyncTaskNFe().execute(mestre.getEmpresa().replaceAll(" ","_").toString(), chave ,xml);
        }else{
            Utilitarios.informa(this, "Sem conexão com a internet!");
            db.UpdatePedido_Mestre(nNFePedido, "Sem conexão com a internet!", chave);
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
        mestre.close();
        db.close();
        return true;
    }


    /**
     * True when an active network exists and is connected or connecting.
     */
    public boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Result code 1 re-marks every row's product as added and refreshes the totals.
            if (resultCode == 1 && itensLista != null) {
                for (int i = 0; i < itensLista.size(); i++) {
                    ((MeuAdapter) acDescricao.getAdapter()).getItemCodigo(Integer.parseInt(itensLista.get(i).get(4).toString())).setAdicionado("S");
                }
                atualizaLista();
                atualizaAdapters();
            }
        } catch (Exception e) {
        }
    }

    // Sends the NF-e XML (params: empresa, chave, xml) to the issuing service and stores its reply.
    private class AsyncTaskNFe extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is kept in the static pD so onPostExecute can dismiss it.
            pD = ProgressDialog.show(ActPedidos.this, "Aguarde... ", "Transmitindo NF-e para o SEFAZ!");
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Company and key are sent both as query parameters and in the JSON body, together
                // with the XML.
                String STRING_URL_LOGIN = "https://api.nfe-service.example/erp/servicos/api-nfe/index.php?empresa=" + params[0] + "&chave=" + params[1] + "&tp=enviar";
                HttpURLConnection httpUrlConnection = (HttpURLConnection) new URL(STRING_URL_LOGIN).openConnection();
                httpUrlConnection.setDoOutput(true);
                httpUrlConnection.setDoInput(true);
                httpUrlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                httpUrlConnection.setRequestMethod("POST");
                JSONObject json = new JSONObject();
                json.put("empresa", params[0]);
                json.put("chave", params[1]);
                json.put("xml", params[2]);

                DataOutputStream dos = new DataOutputStream(httpUrlConnection.getOutputStream());
                dos.write(json.toString().getBytes("UTF-8"));
                dos.flush();
                dos.close();

                // Reply lines are joined without separators.
                BufferedReader in = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();

                while ((inputLine = in.readLine()) != null) {
                    System.out.println(inputLine);
                    response.append(inputLine);
                }
                in.close();
                return response.toString();

            } catch (Exception e) {
                Log.v("ErrorAPP", e.toString());
                // Any failure returns "[Sem internet]"; JSON parsing in onPostExecute then fails,
                // and a connection error is recorded.
                return "[Sem internet]";
            }
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            BancoDados bD = new BancoDados(ActPedidos.this);
            try {
                pD.dismiss();
                // The reply must hold a "resposta" array whose first item has status, motivo and
                // xml; status "100" means success.
                JSONArray jArray = new JSONObject(response).getJSONArray("resposta");
                if (jArray.getJSONObject(0).getString("status").equalsIgnoreCase("100")) {
                    // On success, the installments are saved with the NF-e number, the motive and
                    // key are stored on the order, and the returned XML is written under psi/xml,
                    // named by the key.
                    salvaParcela(nNFePedido, nNFe);
                    bD.UpdatePedido_Mestre(nNFePedido, jArray.getJSONObject(0).getString("motivo"), chave);

                    File arquivo = Utilitarios.filePath("psi/xml/" + chave + ".xml");
                    FileWriter fW = new FileWriter(arquivo);
                    PrintWriter pW = new PrintWriter(fW, true);
                    pW.println(jArray.getJSONObject(0).getString("xml"));
                    pW.close();
                    fW.close();

                    // A7 receives the order number and the returned XML for printing.
                    A7.numeroPedido = nNFePedido;
                    A7.xml = jArray.getJSONObject(0).getString("xml");
                    Intent i = new Intent(ActPedidos.this, A7.class);
                    startActivity(i);
                    bD.close();
                    Intent result = new Intent();
                    setResult(RESULT_OK, result);
                    finish();
                } else {
                    // Any other status shows the motive, stores it with the key on the order and
                    // finishes.
                    Utilitarios.informa(ActPedidos.this, jArray.getJSONObject(0).getString("motivo"));
                    bD.UpdatePedido_Mestre(nNFePedido, jArray.getJSONObject(0).getString("motivo"), chave);
                    bD.close();
                    Intent result = new Intent();
                    setResult(RESULT_OK, result);
                    finish();
                }
            } catch (JSONException e) {
                // An invalid reply stores the parse error on the order and finishes the activity.
                Utilitarios.informa(ActPedidos.this, "Erro na conexão! Motivo:" + e.getMessage() + "\n" + response);
                bD.UpdatePedido_Mestre(nNFePedido, "Erro na conexão! Motivo:" + e.getMessage(), chave);
                bD.close();
                Intent result = new Intent();
                setResult(RESULT_OK, result);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
