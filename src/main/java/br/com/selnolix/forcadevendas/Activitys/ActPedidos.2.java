package br.com.selnolix.forcadevendas.Activitys;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TextView;
import br.com.selnolix.forcadevendas.Adapter.LinhaParcelas;
import br.com.selnolix.forcadevendas.Adapter.LinhaPedido;
import br.com.selnolix.forcadevendas.Adapter.MeuAdapter;
import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.R;
import br.com.selnolix.forcadevendas.Util.Utilitarios;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Screen for building a sales order, organised in three tabs: order data, order items and summary.
 * Several fields are static so other screens can read or set them while this one is open, and they
 * keep their values from one order to the next.
 */
public class ActPedidos extends Activity {

    /**
     * Stock warning mode set from the configuration: 'S' (also used when the setting is "A"), 'B'
     * or 'N'.
     */
    public static char avisaEstoque;
    /**
     * Set by the order type spinner: positions 0 to 5 map to 'S', 'N', 'B', 'E', '3' and '5'; any
     * other position leaves the previous value.
     */
    public static char calculaImposto;
    /**
     * Key read from the master record, or an empty string when it is null or empty. The finish
     * button treats a trimmed length of 44 as the case that needs the bank checks.
     */
    public static String chaveOrigem;
    public static double descontoMaximo;
    /**
     * Only 'S' or 'N', with a null setting treated as 'N'.
     */
    public static char incluirProduto;
    /**
     * Mirrors the position selected in the spVBT spinner; it is updated on every selection.
     */
    public static int itemVbt;
    public static ArrayList<ArrayList<Object>> itensLista;
    private static ArrayList<ArrayList<Object>> itensTitulo;

    /**
     * Static, so it stays set from one order to the next. It is passed on to the product search
     * and to the order suggestion.
     */
    private static int codigoCliente = 0;

//Dados - Tab
    private Button btNome;
    private EditText etCodigoCliente;
    private Button btCodPedido;
    private Button btData;
    private Button btCondicao;
    private Spinner spTabela;
    private Spinner spTipo;
    private Spinner spVBT;
    private Button btPrevisao;
    private EditText etDesconto;
    private EditText etOrdemCompra;
    private EditText etCor;
    private EditText etObs;
    private Button btBanco;
    private Button btSituacao;
    private Button btFilial;
//Finaliza itens do pedido - Tab
    private EditText etPreco;
    private EditText etQtde;
    private EditText etPrecoImp;
    private TextView tvPrecoFinal;
    private TextView tvPrecoSemImposto;
    private TextView tvPrecoImposto;

//Resume todos os itens - Tab
    private Button btFinalizar;
    private Button btIncluir;
    private ListView lvCabTitulo;
    private TextView tvItens;
    private TextView tvDescItens;
    private ListView lvPedido;
    private Button btSugerir;
    private Button btProcurar;

//Resumo - Tab
    private TextView tvProdutos;
    private TextView tvRV;
    private TextView tvRT;
    private TextView tvRB;
    private TextView tvRO;
    private TextView tvRM;
    private TextView tvRF;
    private TextView tvDescontoGeral;
    private TextView tvDescontoProduto;
    private TextView tvRI;
    private TextView tvRQtde;
    private Button btVoltar;

//Geral
    private TextView tvFlexTroca;
    private TextView tvFlexBonificacao;
    private TextView tvFlexDesconto;
    private ListView lvTitulo;
    String dataPrevisao;
    ActPedidos essa = this;
    boolean alteraPreco = false;
    boolean alterCondicao = false;
    boolean alterFilial = false;
    
    private TabHost tabHost;
    private AutoCompleteTextView acDescricao;
    private AutoCompleteTextView acCodigoProduto;
    private char imprimir;
    private char imprimirBoleto;
    private char tamanhoFonte;

    private Button btDescontoPercentual;
    private Button btDescontoValor;

    String conSaldoFlex;
    String nomeFantasia;
    
	boolean escalonadoAutomatico = false;
	boolean estoqueNFe = false;
	boolean deduzirPisCofins = false;
	
    /**
     * Payment form code used in the finish checks and in the WHERE clause for the payment form.
     * Values 748 and 41 get the special boleto rules.
     */
    private int codigoBanco = 0;
    private double flexTroca = 0.00;
    private double flexBonificacao = 0.00;
    private double flexDesconto = 0.00;

    /**
     * Two decimal places with no grouping; for example 1234.5 is shown as "1234.50". The decimal
     * separator comes from the default locale, which is why values read back are parsed with ","
     * replaced by ".".
     */
    private NumberFormat formatoValor = new DecimalFormat ("####0.00");

	/**
	 * Builds the tabs, loads the master and configuration parameters, finds the views, applies the
	 * permission flags and registers every listener. Each database block catches its own
	 * exceptions, so a failed read leaves that block's fields at their defaults and the screen
	 * still opens.
	 */
	private void carregaComponentes() {
        // Abas
        tabHost = (TabHost) findViewById(R.id.tabHost);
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

        // The tab widget only has children after addTab, so the backgrounds have to be set after
        // all three tabs are added.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tabs_background);
        }

        // Parametros do mestre e das configuracoes
        try {
            BancoDados base = new BancoDados(this);
            // Only the first row of the master table is used. If the cursor is empty, the getters
            // throw and the rest of this block is skipped.
            BancoDados.MestreCursor conM = base.RetornarMestre(BancoDados.MestreCursor.OrdenarPor.Crescente, "");
            conM.moveToFirst();

            conSaldoFlex = conM.getProvedor();
            flexBonificacao = conM.getFlexBonificacao();
            flexTroca = conM.getFlexTroca();
            flexDesconto = conM.getFlexDesconto();

            if (conM.getChave() != null && !conM.getChave().equalsIgnoreCase("")) {
                chaveOrigem = conM.getChave();
            } else {
                chaveOrigem = "";
            }

            descontoMaximo = conM.getDesconto();
            nomeFantasia = conM.getEmpresa();

            BancoDados.ConfiguracoesCursor conC = base.RetornarConfiguracoes(BancoDados.ConfiguracoesCursor.OrdenarPor.Crescente, "");
            conC.moveToFirst();

            // Only the first character is kept. If the value is empty, charAt throws and the
            // remaining fields in this block keep their defaults.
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

            // These four calls have no null check. A null value throws here, which skips the
            // closes that follow and leaves the later flags false.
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

        // Opens a second connection because the first block may have stopped partway. The stock,
        // font and include settings are read here independently of it.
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

            // When the font setting is null, tamanhoFonte is left unchanged. Any value other than
            // G or M means 'P'.
            if (con.getTamanhoFonte() != null) {
                if (con.getTamanhoFonte().equalsIgnoreCase("G")) {
                    tamanhoFonte = 'G';
                } else if (con.getTamanhoFonte().equalsIgnoreCase("M")) {
                    tamanhoFonte = 'M';
                } else {
                    tamanhoFonte = 'P';
                }
            }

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

        // etPrecoImp is found again further down; this earlier lookup only guards against a
        // failure at this point.
        try {
            etPrecoImp = (EditText) findViewById(R.id.et_pedidos_preco_imp);
        } catch (Exception ex) {}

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

        // When there are no situations, the situation row is hidden and shrunk to 0x0, so it takes
        // up no space in the layout.
        try {
            BancoDados base = null;
            base = new BancoDados(this);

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

        // A new order ('N' in the list screen) starts with the VBT spinner at position 3.
        if (ActListPedidoCliente.tipo == 'N') {
            spVBT.setSelection(3);
        }

        // Without permission to change prices, the price, discount and price-table controls are
        // turned off, and the item label reads "Total itens".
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

        tvFlexBonificacao.setText("R$ "+ formatoValor.format(this.flexBonificacao));
        tvFlexTroca.setText("R$ "+ formatoValor.format(this.flexTroca));
        tvFlexDesconto.setText("R$ "+ formatoValor.format(this.flexDesconto));

     // Data
 		SimpleDateFormat edf = new SimpleDateFormat("dd/MM/yyyy");
        btPrevisao.setText(edf.format(new Date()));
        edf = new SimpleDateFormat("yyyy/MM/dd");
        dataPrevisao = edf.format(new Date());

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
                showDialog(0);
            }
        });

        // Tapping an order line opens that item for changes; any error only shows a toast.
        lvPedido.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int linha, long id) {
                try {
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
                    descricao(((MeuAdapter) acDescricao.getAdapter()).getItem(linha).getCodigo());
                    textoDesconto();
                    atualizaAdapters();
                } catch (Exception e) {
                    Utilitarios.informa(getApplicationContext(), "Erro ao selecionar iten.");
                }
            }
        });

        // When the description field gains focus, it gets back the adapter's last search text and
        // selects all of it, so typing replaces the whole search.
        acDescricao.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    if (hasFocus) {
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
                        // Because && binds tighter than ||, this fires on an Enter key event or on
                        // either action id. The literal 5 is the same value as IME_ACTION_NEXT.
                        if (event != null
                                && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                                || actionId == EditorInfo.IME_ACTION_NEXT
                                || actionId == 5) {
                            try {
                                // When the code field is empty, no product lookup happens, but
                                // focus still moves on: to the price field if it is enabled,
                                // otherwise to quantity.
                                if (!acCodigoProduto.getText().toString().trim().equals("")) {
                                    // Uses the whole text, not the trimmed one, so surrounding
                                    // spaces make parseInt throw and show "Erro ao avançar!".
                                    codigoProduto(Integer.parseInt(acCodigoProduto.getText().toString()));
                                    atualizaAdapters();
                                    textoDesconto();
                                }
                                if (etPreco.isEnabled()) {
                                    etPreco.selectAll();
                                } else {
                                    etQtde.requestFocus();
                                }
                            } catch (Exception e) {
                                Utilitarios.informa(getApplicationContext(), "Erro ao avançar!");
                            }
                        }
                        // Returning false lets the platform handle the action as well, so normal
                        // focus movement still happens.
                        return false;
                    }
                });

        acDescricao.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null
                        && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        || actionId == EditorInfo.IME_ACTION_NEXT || actionId == 5) {
                    try {
                        // Moves to the product code field if it is still empty, otherwise goes
                        // straight to quantity.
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
                    		// When automatic scaling is on, the scaled-product check is skipped,
                    		// because the quantity watcher already updates the price as the user
                    		// types.
                    		msg = escalonadoAutomatico ? "" : verificaProdutoEscalonado();
                        	
                        	if(! msg.equalsIgnoreCase("")) {
                        		menuProdutoEscalonado(msg);
                        	} else {
		                        // Only an empty field or exactly "0" is rejected here. Values such
		                        // as "00" or "0.0" pass on to incluir.
		                        if (etQtde.getText().toString().trim().equalsIgnoreCase("")) {
		                        	Utilitarios.informaConfirma(getApplicationContext(), "Campo 'Quantidade' obrigatório!");
		                        } else if (etQtde.getText().toString().trim().equalsIgnoreCase("0")) {
		                        	Utilitarios.informaConfirma(getApplicationContext(), "Campo 'Quantidade' deve ser maior que zero!");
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
            		// Unlike the Enter key on the quantity field, this button does not check for
            		// an empty or zero quantity before calling incluir.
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
                    BancoDados base = new BancoDados(getApplicationContext());
                    // Fetches the payment form for codigoBanco. The cursor is only read for
                    // getNossoNumero in the second branch and is never closed here.
                    BancoDados.FormaCursor con = base.RetornarForma(BancoDados.FormaCursor.OrdenarPor.Decrescente, "WHERE For_codigo = "+ codigoBanco);
                    con.moveToFirst();
                    // itensLista being null means no item has been added yet. An empty list is
                    // caught further down and gives the same message.
                    if (itensLista == null) {
                        Utilitarios.informa(ActPedidos.this, "Não é possível finalizar o pedido sem incluir ao menos 1(um) produto :(");
                    } else {
                        // When the key has 44 characters and the payment form is 748 or 41, only
                        // order type position 3 is allowed, and that type also needs nosso numero
                        // to be set.
                        if (spTipo.getSelectedItemPosition() != 3 && chaveOrigem.trim().length() == 44 && (codigoBanco == 748 || codigoBanco == 41)) {
                            Utilitarios.informaConfirma(essa, "Pedido bloqueado!\r\nNão é possível fazer boleto para pedido!");
                        } else if (con.getNossoNumero() == null && spTipo.getSelectedItemPosition() == 3 && chaveOrigem.trim().length() == 44 && (codigoBanco == 748 || codigoBanco == 41)) {
                            Utilitarios.informaConfirma(ActPedidos.this, "Nosso numero não cadastrado no Banco!", "Pedido bloqueado!");
                        } else {
                            if (itensLista.size() > 0) {
                                base = new BancoDados(getApplicationContext());
                                BancoDados.MestreCursor conM = base.RetornarMestre(BancoDados.MestreCursor.OrdenarPor.Crescente, "");
                                conM.moveToFirst();

                                // Both checks run before any branch. The product warnings take
                                // priority over the group warnings, and a boleto branch with a
                                // minimum parcel value only looks at the product warnings.
                                String msg 	 = verificaProdutoTop();
                                String menu  = verificaProdutoGrupo();

                                if(conM.getBanco() != null) {
                                    // The minimum value only applies when the chosen payment form
                                    // is the one in the master record. parseInt throws on a value
                                    // that is not a number, which ends up in the generic error
                                    // message.
                                    if(codigoBanco == Integer.parseInt(conM.getBanco())) {
                                        if(conM.getParcela() > 0) {
                                            // Compares the minimum against the value in column 2
                                            // of the first installment row. For example, a minimum
                                            // of 50.00 with a first parcel of "45,30" blocks the
                                            // order.
                                            if(conM.getParcela() > Double.parseDouble(itensTitulo.get(0).get(2).toString().replace(",", "."))) {
                                                // On this blocked path conM and base are not closed.
                                                Utilitarios.informaConfirma(essa, "Pedido bloqueado!\r\nValor minimo para boleto: R$ "+formatoValor.format(conM.getParcela())+"\r\nValor atual: R$ "+formatoValor.format(Double.parseDouble(itensTitulo.get(0).get(2).toString().replace(",", "."))));
                                            } else {
                                                conM.close();
                                                base.close();
                                                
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
                } catch (Exception e) {
                    Utilitarios.informa(getApplicationContext(), "Erro ao finalizar pedido.");
                }
            }
        }); 

        // Recalculates the discount text on every keystroke, including while the field is empty or
        // only partly typed.
        etDesconto.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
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
        
        // Recalculates the scaled price as the quantity changes, but only in automatic mode.
        etQtde.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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
                    // Sets static fields on the product screen before it starts, because that
                    // screen reads them instead of intent extras. The result comes back with
                    // request code 1.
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
                    // ActListConsultas chooses what to list from its static tipo: 'F' payment
                    // form, 'C' condition, 'S' situation and 'A' branch.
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

        // The index of the selected order type sets calculaImposto, and the stock check is re-run
        // each time. Only position 3 also calls NFe().
        spTipo.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                    int posicao, long id) {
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
                itemVbt = spVBT.getSelectedItemPosition();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Changing the price table rebuilds the product autocompletes so that they use the
        // selected table.
        spTabela.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                    int posicao, long id) {
                iniciaAutocomplete();
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        acDescricao.requestFocus();
        // Keeps the soft keyboard hidden when the screen opens, even though the description field
        // has focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

}
