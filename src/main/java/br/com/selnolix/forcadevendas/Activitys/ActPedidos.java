package br.com.selnolix.forcadevendas.Activitys;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import br.com.selnolix.forcadevendas.Adapter.ItemFiltro;
import br.com.selnolix.forcadevendas.Entities.ProdutoBarras;
import br.com.selnolix.forcadevendas.Util.Utilitarios;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Screen for editing an order. Other screens return search choices through the public static
 * *Procurar fields, which onResume() reads. Because those fields are static, all instances share
 * them.
 */
public class ActPedidos extends Activity{

	private static int codOrcamento;
	private static int codPedido;
	private static int codigoCliente;
	private static int chama;
	private static String URLWS_HOMOLOGACAO = "ws_homologacao4.xml";	
	private static String URLWS_PRODUCAO = "ws_producao4.xml";
	public static ArrayList<ArrayList<Object>> itensLista;
	private static ArrayList<ArrayList<Object>> itensTitulo;

	private Spinner spTabela;
	public static int tabelaPreco;
	private Spinner spVBT;
	public static int itemVbt;
	private Spinner spTipo;

	private EditText etDesconto;
	private EditText etPreco;
	private EditText etPrecoImp;
	private EditText etQtde;
	private EditText etCor;
	private EditText etOrdemCompra;
	private EditText etObs;
	private EditText etCodigoCliente;

	private AutoCompleteTextView acCodigoProduto;
	private AutoCompleteTextView acDescricao;

	private ArrayList<ItemFiltro> itensc;
	private ArrayList<ItemFiltro> itensd;

	private TextView tvRB;
	private TextView tvRF;
	private TextView tvRI;
	private TextView tvRM;
	private TextView tvRO;
	private TextView tvRQtde;
	private TextView tvRT;
	private TextView tvRV;


	private Button btCodPedido;
	private Button btNome;
	private Button btFilial;
	private Button btSituacao;
	private Button btData;
	private Button btPrevisao;
	private Button btVoltar;
	private Button btFinalizar;
	private Button btIncluir;
	private Button btProcurar;
	private Button btSugerir;

	private Button btCondicao;
	private Button btBanco;	
	private Button btDescontoValor;
	private Button btDescontoPercentual;

	private ArrayList<ProdutoBarras> listBarras;

	private char tamanhoFonte;
	private char imprimir;
	private char imprimirBoleto;

	public static double descontoCliente;
	public static double descontoMaximo;

	private TabHost tabHost;
	String chave;
	String xmlNode;
	String conSaldoFlex;
	String destinatario;
	String nomeFantasia;
	String salva;
	int nNFe;
	int nNFePedido;
	public static String chaveOrigem;
	public static char incluirProduto;
	public static ProgressDialog pD;
	public static String cpfCNPJ;
	public static String empresaSimples;

	ActPedidos essa = this;

	boolean alteraPreco = false;
	boolean alterCondicao = false;
	boolean alterFilial = false;
	public static String cliBloqueado;
	boolean escalonadoAutomatico = false;
	boolean estoqueNFe = false;
	boolean deduzirPisCofins = false;
	public static char avisaEstoque;

	private ListView lvPedido;
	private ListView lvTitulo;
	private ListView lvCabTitulo;


	private int codigoSituacao = 0;
	public static int codSituacaoProcurar = 0;
	private int codigoBanco = 0;
	public static int codBancoProcurar = 0;
	private int codigoFilial;
	public static int codFilialProcurar = 0;
	private int codigoCondicao = 0;
	public static int codCondProcurar = 0;
	public static int codPedidoProcurar;



	private double valorFinal = 0;
	private double valorTroca = 0;
	private double valorBoni = 0;
	private double valorManifesto = 0;
	private double valorOrca = 0;
	private double valorItens = 0;
	private double valorSemImposto = 0;
	private double valorSemDesconto = 0;
	private double valorDescontoProduto = 0;
	private double valorDescontoGeral = 0;
	private double valorFlex = 0;
	private double percentualCondicao = 0;

	private double flexTroca = 0;
	private double flexBonificacao = 0;
	private double flexDesconto = 0;
	private double flexDescontoAnterior = 0;


	private NumberFormat formatoValor = new DecimalFormat("####0.00");
	private NumberFormat formatoValorInt = new DecimalFormat("#0");
	private SimpleDateFormat formatSQL = new SimpleDateFormat("yyyy/MM/dd");
	private SimpleDateFormat formatHora = new SimpleDateFormat("HH:mm:ss");

	String dataPrevisao;

	private TextView tvDescItens;
	private TextView tvItens;
	private TextView tvProdutos;
	private TextView tvPrecoFinal;
	private TextView tvPrecoSemImposto;
	private TextView tvPrecoImposto;
	private TextView tvDescontoGeral;
	private TextView tvDescontoProduto;

	private TextView tvFlexTroca;
	private TextView tvFlexDesconto;
	private TextView tvFlexBonificacao;

	private int novoPedido;

	public static String situacaoFiscal;

	private String arquivoPFX;
	private String pathLog;
	public static String ufCliente;

	public static int regiaoCli;
	public static int nfeAltera;
	public static char calculaImposto;

	public static int codItemProcurar;


	// Método ativado quando a tela é retomada; aplica o resultado da última busca feita.
	@Override
	protected void onResume() {
		
		super.onResume();
		


		// Only one pending search result is applied per resume, in this order: product item,
		// order, payment condition, bank, branch, situation. Any other non-zero fields wait for a
		// later resume.
		if (codItemProcurar != 0) {

			acCodigoProduto.setText(codItemProcurar + "");

			codigoProduto(codItemProcurar);

			// The static field is reset after use so the same product is not applied again on the
			// next resume. A value of 0 means no pending search.
			codItemProcurar = 0;
		} else if (codPedidoProcurar != 0) {
			try {
				// codPedidoProcurar is never reset here, unlike the other search fields. While it
				// stays non-zero, every resume reloads that order and skips the branches below it.
				carregarPedido(codPedidoProcurar);
			} catch (Exception e) {

				Utilitarios.informa(essa, "Erro ao carregar pedido! Movito:"+ e);
			}
		} else if (codCondProcurar != 0){
			// The chosen code is copied into the instance field before the button label and
			// alteraCondicao() run, so both see the new value.
			codigoCondicao = codCondProcurar;
			btCondicao.setText(codigoCondicao +"");
			alteraCondicao();
			codCondProcurar = 0;

		} else if (codBancoProcurar != 0){
			codigoBanco = codBancoProcurar;
			btBanco.setText(codigoBanco +"");
			// Picking a bank also goes through alteraCondicao(), the same path as picking a
			// payment condition.
			alteraCondicao();
			codBancoProcurar = 0;
		} else if (codFilialProcurar != 0){
			codigoFilial = codFilialProcurar;
			btFilial.setText(codigoFilial +"");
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
	 * Sets the static item and title lists to null, so later code must check them for null before
	 * use.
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
			String dia = dayOfMonth + "";
			// DatePicker months are zero-based, so 1 is added. For example, monthOfYear 0 becomes
			// "01".
			String mes = (monthOfYear + 1) + "";

			// Day and month are zero-padded to two digits. For example, 5 March 2024 is shown as
			// "05/03/2024".
			if (dayOfMonth < 10) {
				dia = "0" + dayOfMonth;
			}

			if ((monthOfYear + 1) < 10) {
				mes = "0" + (monthOfYear + 1);
			}

			btPrevisao.setText(dia + "/" + mes + "/" + year);

			// This is stored as year/month/day, the same pattern as formatSQL ("yyyy/MM/dd"). The
			// button label uses day/month/year for display instead.
			dataPrevisao = year + "/" + mes + "/" + dia;

		}
	};

	/**
	 * Both constants have the value 0.
	 */
	static final int DATE_DIALOG_ID = 0;
	static final int DATE_PICKER_ID = 0;

	// Método sobrescrito para retornar em caso de pressionar o botão "voltar".
	@Override
	public void onBackPressed() {
		// Any exception from voltar() is caught and only reported with a message, so the back key
		// never crashes the screen. In that case super.onBackPressed() is not called.
		try {
			voltar();
		} catch (Exception e) {

			// The application context is used here instead of the activity context.
			Utilitarios.informa(getApplicationContext(),
					"Erro ao voltar.");
		}
	}
}
