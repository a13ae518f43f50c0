/*
 * Client registration screen for a sales app. It loads a client from the local database into a
 * five-tab form, lets the user edit or create one, and saves it back after checking required
 * fields and the CPF/CNPJ check digits. The Pedidos tab lists the client's orders with their item
 * lines, and tapping an order opens a menu to edit, delete, print, print a boleto or send it. The
 * city, category, activity, bank and payment-term pickers are separate screens; onResume picks up
 * the chosen code from public static fields and resets it to zero. A CNPJ can be looked up through
 * NFeUtils, whose reply arrives in onRespostaWS, or through a public JSON service on an AsyncTask,
 * and both fill the form fields.
 */
package br.com.selnolix.forcadevendas.Activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import br.com.selnolix.forcadevendas.Adapter.ItemFiltro;
import br.com.selnolix.forcadevendas.Adapter.LinhaTitulos;
import br.com.selnolix.forcadevendas.Adapter.MeuAdapter;
import br.com.selnolix.forcadevendas.Adapter.QuatroColunas;
import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.DAO.BancoDados.AtividadesCursor;
import br.com.selnolix.forcadevendas.DAO.BancoDados.CategoriasCursor;
import br.com.selnolix.forcadevendas.DAO.BancoDados.CidadesCursor;
import br.com.selnolix.forcadevendas.DAO.BancoDados.ClientesCursor;
import br.com.selnolix.forcadevendas.DAO.BancoDados.CondicaoCursor;
import br.com.selnolix.forcadevendas.DAO.BancoDados.FilialCursor;
import br.com.selnolix.forcadevendas.DAO.BancoDados.FormaCursor;
import br.com.selnolix.forcadevendas.DAO.BancoDados.MestreCursor;
import br.com.selnolix.forcadevendas.DAO.BancoDados.PedidoDetalheCursor;
import br.com.selnolix.forcadevendas.DAO.BancoDados.PedidoMestreCursor;
import br.com.selnolix.forcadevendas.DAO.BancoDados.ProdutosCursor;
import br.com.selnolix.forcadevendas.DAO.BancoDados.TitulosCursor;
import br.com.selnolix.forcadevendas.Print.A7;
import br.com.selnolix.forcadevendas.Print.A7Boleto;
import br.com.selnolix.forcadevendas.Print.A7Pedido;
import br.com.selnolix.forcadevendas.R;
import br.com.selnolix.forcadevendas.Util.EnviaEmail;
import br.com.selnolix.forcadevendas.Util.MaskEditUtil;
import br.com.selnolix.forcadevendas.Util.Utilitarios;

import com.qualavo.nfelib.nfe.NFeUtils;
import com.qualavo.nfelib.nfe.OnRespostaWS;
import com.qualavo.nfelib.nfe.Servico;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnRespostaWS so that the NFeUtils instance built in NFe() can pass the
 * registration-lookup reply back to this activity through onRespostaWS.
 */
@SuppressLint("SimpleDateFormat")
public class ActCliente extends Activity implements OnRespostaWS {

	private Button btSalvar, btNovo, btSefaz, btCidade, btCategoria,
			btAtividade, btBanco, btCondicao, btPedido;
	private EditText etNome, etCodigo, etFantasia, etEndereco, etEnderecoNro,
			etFone, etFone1, etContato, etEmail, etCnpj, etIe, etCep,
			etSimples, etObs, etDesconto, etLocalizacao, etEmail2, etBairro;
	private TextView tvPedidos, tvTotal;
	private ListView lvPedidos, lvVencimento;
	private AutoCompleteTextView acBuscar;
	private TabHost tabHost;
	private ProgressDialog dialog;

	/**
	 * Client code that onCreate loads through buscar; zero means open an empty form. Because it is
	 * static and set through setCodigo before launch, it keeps its value across instances until
	 * setCodigo is called again.
	 */
	private static int codigo;
	/**
	 * True only between novoCliente() and a successful insert; salvarCliente uses it to choose
	 * InserirCliente over UpdateCliente.
	 */
	private boolean novoCliente = false;
	/**
	 * Rows backing the orders list. An order row has the order number at index 4, the exported
	 * flag at index 5 and "S" at index 7; an item row has "N" at index 7. The click listener and
	 * menu1 read these positions.
	 */
	private ArrayList<ArrayList<Object>> itensLista;
	/**
	 * Shared search list for the autocomplete. adicionaClientesBusca rebuilds it before
	 * carregaComponentes hands it to the adapter, so the order of those two calls in onCreate
	 * matters.
	 */
	private static List<ItemFiltro> arr;
	private ArrayList<ItemFiltro> itensc;

	/**
	 * Codes handed back from the picker screens. onResume treats a nonzero value as a pending
	 * choice and sets it back to zero after applying it.
	 */
	public static int codBancoProcurar, codCondicaoProcurar, codAtividadesProcurar, codCategoriasProcurar;

	private RadioButton rbContribuinte, rbRevenda;

	/**
	 * Codes of the client's bank, payment term and activity that are passed to InserirCliente and
	 * UpdateCliente; they stay zero until buscar or a picker sets them.
	 */
	private int cdBanco = 0, cdCondicao = 0, cdAtividade = 0;
	boolean alterFilial = false;

	/**
	 * Two-decimal format with grouping, e.g. 1234.5 becomes 1,234.50. The separator symbols follow
	 * the device's default locale.
	 */
	private NumberFormat formatoValor = new DecimalFormat("#,##0.00");

	public static int codCidadesProcurar;
	/**
	 * Kept as text because InserirCliente and UpdateCliente take the city code as a String. It is
	 * null until buscar, a picker or a CNPJ lookup sets it.
	 */
	private String cdCidade;

	private int cdCategoria;

	// carriage return
	private static final String EOL = new String(new byte[]{13});

	/**
	 * Runs on return from a picker. Each nonzero static code is copied into its field, its button
	 * label is refreshed from the database, and the static is zeroed so the same choice is not
	 * applied twice. The bank branch and the term branch both call alteraCondicao, which refreshes
	 * both labels.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// alteraCidade queries by codCidadesProcurar itself rather than by cdCidade, so the reset
		// to zero has to stay after that call.
		if (codCidadesProcurar != 0) {
			cdCidade = codCidadesProcurar + "";
			alteraCidade();
			codCidadesProcurar = 0;
		}
		// alteraCategoria also reads the static code directly, so it has to run before
		// codCategoriasProcurar is reset.
		if (codCategoriasProcurar != 0) {
			cdCategoria = codCategoriasProcurar;
			alteraCategoria();
			codCategoriasProcurar = 0;
		}
		if (codBancoProcurar != 0) {
			cdBanco = codBancoProcurar;
			alteraCondicao();
			codBancoProcurar = 0;
		}
		if (codCondicaoProcurar != 0) {
			cdCondicao = codCondicaoProcurar;
			alteraCondicao();
			codCondicaoProcurar = 0;
		}
		if (codAtividadesProcurar != 0) {
			cdAtividade = codAtividadesProcurar;
			alteraAtividades();
			codAtividadesProcurar = 0;
		}
	}

	public static void setCodigo(int codigo) {
		ActCliente.codigo = codigo;
	}

	/**
	 * Creates the list lazily, so items can be added before any clear. Each entry carries only the
	 * code and the display text; the other ItemFiltro fields are fixed to empty strings and "N".
	 */
	public static void addItenBusca(int codigo, String nome) {
		if (arr == null)
			arr = new ArrayList<ItemFiltro>();

		arr.add(new ItemFiltro(codigo, nome, "", "", "", "N", "N"));
	}

	public static void limparArrayItemBusca() {
		arr = new ArrayList<ItemFiltro>();
	}

	/**
	 * Binds widgets and listeners. It must run after setContentView and after
	 * adicionaClientesBusca, because it passes arr to the autocomplete adapter. At the end,
	 * editability is set from the master settings row.
	 */
	private void carregaComponentes() {

		// Builds the five tabs. A failure here is only reported, so the widgets below still get
		// bound.
		try {
			tabHost = (TabHost) findViewById(R.id.tabHost);
			tabHost.setup();
			TabSpec ts = tabHost.newTabSpec("TAB 1");
			ts.setContent(R.id.tab1);
			ts.setIndicator("Dados",
					getResources().getDrawable(R.drawable.dados));

			TabSpec ts2 = tabHost.newTabSpec("TAB 2");
			ts2.setContent(R.id.tab2);
			ts2.setIndicator("Contato",
					getResources().getDrawable(R.drawable.contato));

			TabSpec ts3 = tabHost.newTabSpec("TAB 3");
			ts3.setContent(R.id.tab3);
			ts3.setIndicator("Endereco",
					getResources().getDrawable(R.drawable.roteiro));

			TabSpec ts4 = tabHost.newTabSpec("TAB 4");
			ts4.setContent(R.id.tab4);
			ts4.setIndicator("Financeiro",
					getResources().getDrawable(R.drawable.financeiro));

			TabSpec ts5 = tabHost.newTabSpec("TAB 5");
			ts5.setContent(R.id.tab5);
			ts5.setIndicator("Pedidos",
					getResources().getDrawable(R.drawable.pedido));

			tabHost.addTab(ts);
			tabHost.addTab(ts2);
			tabHost.addTab(ts3);
			tabHost.addTab(ts4);
			tabHost.addTab(ts5);

			// Every tab indicator gets the same background drawable, whatever the tab count.
			for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
				tabHost.getTabWidget().getChildAt(i)
						.setBackgroundResource(R.drawable.tabs_background);
			}

		} catch (Exception e) {
			Utilitarios.informa(ActCliente.this, "" + e);
		}

		lvVencimento = (ListView) findViewById(R.id.lv_cliente_titulos);
		lvVencimento.setAdapter(new LinhaTitulos(this));

		lvPedidos = (ListView) findViewById(R.id.lv_cliente_todos_pedidos);
		lvPedidos.setAdapter(new QuatroColunas(this));

		btPedido = (Button) findViewById(R.id.bt_cliente_pedido);
		btSalvar = (Button) findViewById(R.id.bt_cliente_salvar);
		btNovo = (Button) findViewById(R.id.bt_cliente_novo);
		btSefaz = (Button) findViewById(R.id.bt_cliente_sefaz);

		btCidade = (Button) findViewById(R.id.bt_cliente_cidade);
		btCategoria = (Button) findViewById(R.id.bt_cliente_categoria);
		btAtividade = (Button) findViewById(R.id.bt_cliente_atividade);
		btBanco = (Button) findViewById(R.id.bt_cliente_banco);
		btCondicao = (Button) findViewById(R.id.bt_cliente_condicao);

		acBuscar = (AutoCompleteTextView) findViewById(R.id.ac_cliente_buscar);

		tvPedidos = (TextView) findViewById(R.id.tv_cliente_todos_total_pedidos);
		tvTotal = (TextView) findViewById(R.id.tv_cliente_todos_pedidos_total);

		etObs = (EditText) findViewById(R.id.et_cliente_obs);
		etNome = (EditText) findViewById(R.id.et_cliente_nome);
		etCodigo = (EditText) findViewById(R.id.et_cliente_codigo);
		etFantasia = (EditText) findViewById(R.id.et_cliente_fantasia);
		etEndereco = (EditText) findViewById(R.id.et_cliente_endereco);
		etEnderecoNro = (EditText) findViewById(R.id.et_cliente_endereco_numero);
		etBairro = (EditText) findViewById(R.id.et_cliente_bairro);
		etFone = (EditText) findViewById(R.id.et_cliente_telefone);
		etFone1 = (EditText) findViewById(R.id.et_cliente_telefone1);
		etContato = (EditText) findViewById(R.id.et_cliente_contato);
		etEmail = (EditText) findViewById(R.id.et_cliente_email);
		etCnpj = (EditText) findViewById(R.id.et_cliente_cnpj);
		etIe = (EditText) findViewById(R.id.et_cliente_ie);
		etCep = (EditText) findViewById(R.id.et_cliente_cep);
		etLocalizacao = (EditText) findViewById(R.id.et_cliente_localizacao);
		etEmail2 = (EditText) findViewById(R.id.et_cliente_email2);
		etSimples = (EditText) findViewById(R.id.et_cliente_simples);
		etDesconto = (EditText) findViewById(R.id.et_cliente_desconto);

		rbContribuinte = (RadioButton) findViewById(R.id.rb_cliente_contribuinte);
		rbRevenda = (RadioButton) findViewById(R.id.rb_cliente_revenda);

		// The form starts read-only until a client is loaded or a new one is started. The CNPJ is
		// locked separately because adCampos does not touch it.
		adCampos(false);
		etCnpj.setEnabled(false);

		// The first master settings row decides what is editable: AlterPreco "S" unlocks the
		// discount field, and SugerirPed "S" enables save, new and the CNPJ lookup.
		BancoDados db = new BancoDados(ActCliente.this);
		MestreCursor mestre = db.RetornarMestre(MestreCursor.OrdenarPor.Crescente, "");
		mestre.moveToFirst();

		if (mestre.getAlterPreco().equalsIgnoreCase("S")) {
			etDesconto.setEnabled(true);
		} else {
			etDesconto.setEnabled(false);
		}

		if (mestre.getSugerirPed().equalsIgnoreCase("S")) {
			btSalvar.setEnabled(true);
			btNovo.setEnabled(true);
			btSefaz.setEnabled(true);
			novoCliente = false;

			if (mestre.getAlterFilial() != null)
				alterFilial = mestre.getAlterFilial().equalsIgnoreCase("s");

		} else {
			btNovo.setEnabled(false);
			btSalvar.setEnabled(false);
			btSefaz.setEnabled(false);
			novoCliente = false;
		}

		db.close();
		final MeuAdapter adapter = new MeuAdapter(this, R.layout.simple_item_g);
		acBuscar.setAdapter(adapter);
		adapter.setData(arr);

		acBuscar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View arg1,
					int pos, long arg3) {

				try {

					// The item is taken from the adapter at the tapped position, so the code comes
					// from the filtered list and not from arr directly.
					ItemFiltro item = ((MeuAdapter) acBuscar.getAdapter()).getItem(pos);

					int codigoProduto = item.getCodigo();

					buscar(codigoProduto);

				} catch (Exception e) {
					Utilitarios.informa(getApplicationContext(),
							"Ouve um erro! Motivo:" + e);
				}
			}
		});

		lvPedidos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {

				try {

					// Only order rows carry "S" at index 7. Item lines carry "N", so tapping them
					// shows a message instead of the options menu.
					if (!itensLista.get(position).get(7).toString()
							.equals("S")) {
						Utilitarios.informa(getApplicationContext(),
								"Isto não é um pedido!");
					} else {
						menu1(position);
					}

				} catch (Exception e) {
					Utilitarios.informa(getApplicationContext(),
							"Ouve um erro! Motivo:" + e);
				}

			}
		});

		btPedido.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {

					// An empty or non-numeric code makes parseInt throw, and the catch reports an
					// invalid code instead of opening the notes screen.
					obs(Integer.parseInt(etCodigo.getText().toString()));

				} catch (Exception e) {
					Utilitarios.informa(getApplicationContext(),
							"Erro ao abrir janela.\n" + "Código Inválido.");
				}

			}
		});

		btSefaz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					// Lookup needs exactly 14 digits once mask characters are removed. A formatted
					// "##.###.###/####-##" entry qualifies, while an 11-digit CPF is refused.
					if (removeMask(etCnpj.getText().toString()).trim()
							.length() == 14) {
						menu2();
					} else {
						Utilitarios.informa(getApplicationContext(),
								"Consulta apenas para CNPJ");
					}
				} catch (Exception e) {
					Utilitarios.informa(getApplicationContext(),
							"Erro ao abrir janela.\n" + "Código Inválido.");
				}

			}
		});

		btSalvar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					salvarCliente();
				} catch (Exception e) {
					Utilitarios.informa(getApplicationContext(), "Ouve um erro. Motivo:"
							+ e);
				}
			}
		});

		btNovo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					novoCliente();
				} catch (Exception e) {
					Utilitarios.informa(getApplicationContext(), "Ouve um erro. Motivo:"
							+ e);
				}
			}
		});

		btCidade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Each picker button sets ActListConsultas.tipo to a different letter before
					// starting that screen. The chosen code comes back through the static fields
					// that onResume reads.
					ActListConsultas.tipo = 'I';
					Intent intent = new Intent(ActCliente.this,
							ActListConsultas.class);
					startActivity(intent);
				} catch (Exception e) {
					Utilitarios.informa(getApplicationContext(),
							"Erro ao abrir janela");
				}
			}
		});

		btAtividade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					ActListConsultas.tipo = 'V';
					Intent intent = new Intent(ActCliente.this,
							ActListConsultas.class);
					startActivity(intent);
				} catch (Exception e) {
					Utilitarios.informa(getApplicationContext(),
							"Erro ao abrir janela");
				}
			}
		});
		btCategoria.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					ActListConsultas.tipo = 'T';
					Intent intent = new Intent(ActCliente.this,
							ActListConsultas.class);
					startActivity(intent);
				} catch (Exception e) {
					Utilitarios.informa(getApplicationContext(),
							"Erro ao abrir janela");
				}
			}
		});

		btBanco.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					ActListConsultas.tipo = 'N';
					Intent intent = new Intent(ActCliente.this,
							ActListConsultas.class);
					startActivity(intent);
				} catch (Exception e) {
					Utilitarios.informa(getApplicationContext(),
							"Erro ao abrir janela");
				}
			}
		});

		btCondicao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					ActListConsultas.tipo = 'O';
					Intent intent = new Intent(ActCliente.this,
							ActListConsultas.class);
					startActivity(intent);
				} catch (Exception e) {
					Utilitarios.informa(getApplicationContext(),
							"Erro ao abrir janela");
				}
			}
		});

		// Both phone fields get the same mask, which leaves room for eight or nine digits after
		// the area code.
		etFone.addTextChangedListener(MaskEditUtil.mask(etFone, "(##)####-#####"));
		etFone1.addTextChangedListener(MaskEditUtil.mask(etFone1, "(##)####-#####"));

		// On losing focus, the CNPJ text is reformatted. The length test uses the text as typed,
		// so only exactly 11 characters get the CPF pattern; any other length, including an
		// already formatted CPF, gets the CNPJ pattern.
		etCnpj.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {

					String str = MaskEditUtil.unmask(etCnpj.getText()
							.toString());
					String mascara = "";

					if (etCnpj.getText().toString().length() == 11) {
						mascara = "###.###.###-##";
					} else {
						mascara = "##.###.###/####-##";
					}

					char[] maskChars = mascara.toCharArray();
					String output = "";
					// Walks the mask: literal characters are copied and each '#' takes the next
					// digit. When the digits run out, charAt throws and the loop stops. For
					// example, 11 digits with the CPF mask give "###.###.###-##" fully filled.
					// Empty input reaches charAt(0) at once, so the field ends up blank.
					for (int i = 0, j = 0; i < maskChars.length; i++) {
						if (maskChars[i] != '#' && str.length() > 0) {
							output += "" + maskChars[i];
						} else {
							try {
								output += "" + str.charAt(j);
								j++;
							} catch (Exception e) {
								break;
							}
						}
					}

					etCnpj.setText(output);

				}
			}
		});

		// Keeps the soft keyboard hidden when the screen opens, so focus on the search field does
		// not pop it up.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Order of calls: NFe() creates the lookup object, adicionaClientesBusca fills arr,
	 * carregaComponentes binds the widgets and hands arr to the adapter, and only then can buscar
	 * write into the views.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cliente);
		NFe();
		adicionaClientesBusca();
		carregaComponentes();
		iniciaAutocomplete();

		if (codigo != 0) {
			try {
				buscar(codigo);
			} catch (Exception e) {
				Utilitarios.informa(getApplicationContext(),
						"Erro ao carregar cliente.");
			}
		}
	}

	/**
	 * Passes the client code to ActClienteObs through its static setter before starting it, so the
	 * setter call must come first.
	 */
	public void obs(int codCliente) {
		ActClienteObs.setCodigo(codCliente);
		Intent intent = new Intent(ActCliente.this, ActClienteObs.class);
		startActivity(intent);
	}

	/**
	 * Loads the client with the given code into the form. It resolves the city, category and
	 * activity codes to names, formats the CNPJ, fills the orders and due-titles tabs, and sets
	 * editability from the master row. An unknown code clears the form. Any exception is
	 * swallowed, which can leave a partly filled form.
	 */
	public void buscar(int codCliente) {
		BancoDados db = new BancoDados(ActCliente.this);
		try {
			ClientesCursor cliente = db.RetornarClientes(
					ClientesCursor.OrdenarPor.Crescente, "WHERE Cli_cliente = "
							+ codCliente, "");
			cliente.moveToFirst();
			if (cliente.getCount() > 0) {
				etNome.setText("" + cliente.getNome());
				etCodigo.setText(cliente.getCliente() + "");
				etFantasia.setText(cliente.getFantasia() + "");

				// Saved addresses join street and number with a comma, as salvarCliente does. "RUA
				// A, 12" splits into "RUA A" and " 12". Text with no second part makes endereco[1]
				// throw, and the whole text goes into the street field. Parts after a second comma
				// are dropped.
				if (cliente.getEndereco().contains(",")) {
					try {
						String[] endereco = cliente.getEndereco().split(",");

						etEndereco.setText(endereco[0]);
						etEnderecoNro.setText(endereco[1]);
					} catch (Exception er) {
						etEndereco.setText("" + cliente.getEndereco());
					}
				} else {
					etEndereco.setText("" + cliente.getEndereco());
				}

				etBairro.setText("" + cliente.getBairro());

				// The client row stores only codes. Each lookup fills the matching cached code and
				// button label only when a row is found, so a missing city leaves the previous
				// label in place.
				CidadesCursor cidade = db.RetornarCidades("WHERE Cid_codigo = "
						+ cliente.getCdCidade());

				cidade.moveToFirst();
				if (cidade.getCount() > 0) {
					cdCidade = cidade.getCodigo() + "";
					btCidade.setText(cidade.getNome());
				}
				cidade.close();

				CategoriasCursor categoria = db.RetornarCategorias("WHERE Cat_codigo = "
						+ cliente.getCategoria());

				categoria.moveToFirst();
				if (categoria.getCount() > 0) {
					cdCategoria = categoria.getCodigo();
					btCategoria.setText(categoria.getNome());
				}
				categoria.close();

				AtividadesCursor atividade = db.RetornarAtividade("WHERE Ati_codigo = "
						+ cliente.getAtividade());

				atividade.moveToFirst();
				if (atividade.getCount() > 0) {
					cdAtividade = atividade.getCodigo();
					btAtividade.setText(atividade.getNome());
				}
				atividade.close();

				// A failure reading the CEP is ignored so the remaining fields still load.
				try {
					etCep.setText("" + cliente.getCep());
				} catch (Exception e) {
				}

				etFone.setText("" + cliente.getTelefone());
				etFone1.setText("" + cliente.getTelefone1());
				etContato.setText("" + cliente.getContato());
				etEmail.setText("" + cliente.getEmail());
				if (cliente.getEmail2() != null) {
					etEmail2.setText("" + cliente.getEmail2().toLowerCase());
				}
				etCnpj.setText("" + cliente.getCnpj());
				etDesconto.setText("" + cliente.getDesconto());

				// Same masking walk as the focus listener, applied to the stored document. The
				// 11-character test decides between the CPF and CNPJ patterns.
				String str = MaskEditUtil
						.unmask(etCnpj.getText().toString());
				String mascara = "";

				if (etCnpj.getText().toString().length() == 11) {
					mascara = "###.###.###-##";
				} else {
					mascara = "##.###.###/####-##";
				}

				char[] maskChars = mascara.toCharArray();
				String output = "";
				for (int i = 0, j = 0; i < maskChars.length; i++) {
					if (maskChars[i] != '#' && str.length() > 0) {
						output += "" + maskChars[i];
					} else {
						try {
							output += "" + str.charAt(j);
							j++;
						} catch (Exception e) {
							break;
						}
					}
				}

				etCnpj.setText(output);

				etIe.setText("" + cliente.getIe());

				// A stored "N" is shown as an empty field, and any other value is shown as is.
				if (cliente.getSimples().trim().equalsIgnoreCase("N")) {
					etSimples.setText("");
				} else {
					etSimples.setText("" + cliente.getSimples());
				}

				// A non-numeric bank or term code makes parseInt throw. The outer catch then skips
				// everything after it, including the orders and titles.
				cdBanco = Integer.parseInt(cliente.getBanco());
				cdCondicao = Integer.parseInt(cliente.getCondicao());
				if (cliente.getLocalizacao() != null) {
					etLocalizacao.setText("" + cliente.getLocalizacao());
				}
				etObs.setText("" + cliente.getObs());

				// "R" selects revenda; any other value, or null, selects contribuinte.
				// salvarCliente writes "R" or "N" back.
				if (cliente.getContribuinte() != null) {
					if (cliente.getContribuinte().equalsIgnoreCase("R")) {
						rbRevenda.setChecked(true);
					} else {
						rbContribuinte.setChecked(true);
					}

				} else {
					rbContribuinte.setChecked(true);
				}

				// Refreshes the bank and term labels from the codes just parsed.
				alteraCondicao();

				// carregaPedido reads the CNPJ from etCnpj, so it must run after the document has
				// been written into the field.
				carregaPedido(codCliente);
				carregaTitulo(codCliente);

				MestreCursor mestre = db.RetornarMestre(
						MestreCursor.OrdenarPor.Crescente, "");
				mestre.moveToFirst();

				// With SugerirPed "S", the fields become editable, but the CNPJ unlocks only when
				// the stored value is blank. A client that already has a document cannot change it
				// here.
				if (mestre.getSugerirPed().equalsIgnoreCase("S")) {
					adCampos(true);
					etCnpj.setEnabled(false);

					if (etCnpj.getText().toString().trim()
							.equalsIgnoreCase("")) {
						etCnpj.setEnabled(true);
					}

				} else {
					adCampos(false);
					etCnpj.setEnabled(false);
				}
				mestre.close();
			} else {
				limpaCampos();
			}
			cliente.close();
		} catch (Exception e) {

		}

		db.close();

	}

	/**
	 * Validates the form and then inserts or updates. Each failed check shows a message and clears
	 * flag. The document checks run after the required-field chain, so two messages can appear. On
	 * success, the form is cleared and the activity finishes.
	 */
	private void salvarCliente() {

		BancoDados db = new BancoDados(ActCliente.this);

		if (etCodigo.getText().toString().equalsIgnoreCase("")) {
			Utilitarios.informa(ActCliente.this,
					"Selecione um cliente!");
		} else {

			String cnpj = removeMask(etCnpj.getText().toString());

			boolean flag = true;

			// Required fields are checked in this order, and only the first one that is missing is
			// reported.
			if (cnpj.trim().equalsIgnoreCase("")) {
				flag = false;
				Utilitarios.informaConfirma(this,
						"Campo CNPJ obrigatório!");
			} else if (etNome.getText().toString().trim().equalsIgnoreCase("")) {
				flag = false;
				Utilitarios.informaConfirma(this,
						"Campo NOME obrigatório!");
			} else if (etFone.getText().toString().trim().equalsIgnoreCase("")) {
				flag = false;
				Utilitarios.informaConfirma(this,
						"Campo TELEFONE obrigatório!");
			} else if (etEndereco.getText().toString().trim()
					.equalsIgnoreCase("")) {
				flag = false;
				Utilitarios.informaConfirma(this,
						"Campo ENDERECO obrigatório!");
			} else if (etBairro.getText().toString().trim()
					.equalsIgnoreCase("")) {
				flag = false;
				Utilitarios.informaConfirma(this,
						"Campo BAIRRO obrigatório!");
			} else if (btCidade.getText().toString().trim().equalsIgnoreCase("")) {
				flag = false;
				Utilitarios.informaConfirma(this,
						"Campo CIDADE obrigatório!");
			} else if (etCep.getText().toString().trim().equalsIgnoreCase("")) {
				flag = false;
				Utilitarios.informaConfirma(this, "Campo CEP obrigatório!");
			}

			// Revenda is refused for an 11-digit document, i.e. a CPF, which must use one of the
			// other contributor types.
			if (rbRevenda.isChecked()) {
				if (cnpj.length() == 11) {
					flag = false;
					Utilitarios
							.informaConfirma(this,
									"Campo 'Tipo contribuinte' deve ser marcado como:\n[Contribuinte ICMS] \nou \n[Não contribuinte]\nPois é um CPF!");
				}
			}

			// Only 11 digits go to CPF validation and only 14 digits to CNPJ validation; any other
			// length, e.g. 12 digits, fails at once.
			if (cnpj.length() == 11) {

				if (!Utilitarios.isValidCPF(cnpj)) {
					flag = false;
					Utilitarios.informaConfirma(this, "CPF inválido!");
				}
			} else if (cnpj.length() == 14) {
				if (!Utilitarios.isValidCNPJ(cnpj)) {
					flag = false;
					Utilitarios.informaConfirma(this, "CNPJ inválido!");
				}
			} else {
				flag = false;
				Utilitarios.informaConfirma(this, "CNPJ/CPF inválido!");
			}

			if (novoCliente) {
				if (flag) {
					// An insert is refused when any client already has the same unmasked document.
					// Single quotes are doubled so the text can sit inside the SQL literal.
					ClientesCursor cursor = db.RetornarClientes(ClientesCursor.OrdenarPor.Crescente, "WHERE Cli_cnpj = '"
							+ cnpj.replace("'", "''") + "'", "");
					cursor.moveToFirst();

					if (cursor.getCount() > 0) {
						Utilitarios.informaConfirma(this, "Cliente (" + cursor.getCliente() + ") possui o mesmo CNPJ/CPF");
					} else {

						// "R" marks revenda and "N" marks everything else; buscar reads this back
						// into the radio buttons.
						String contricuinte = "N";

						if (rbRevenda.isChecked()) {
							contricuinte = "R";
						}

						MestreCursor mestre = db.RetornarMestre(MestreCursor.OrdenarPor.Crescente, "");
						mestre.moveToFirst();

						// The price table defaults to 1 unless the master row holds a positive
						// one.
						int cdTabela = 1;

						if (mestre.getCount() > 0 && mestre.getTabela() > 0) {
							cdTabela = mestre.getTabela();
						}

						// A blank discount becomes "0" so the parseDouble in the insert does not
						// throw, and a blank number becomes "SN".
						if (etDesconto.getText().toString().trim().equalsIgnoreCase("")) {
							etDesconto.setText("0");
						}

						if (etEnderecoNro.getText().toString().trim().equalsIgnoreCase("")) {
							etEnderecoNro.setText("SN");
						}

						// The address is saved as street + ", " + number, which buscar later
						// splits on the comma. Text passes through removeCaracteres, upper case
						// and newline removal. Phones lose their mask characters, and the document
						// loses '-', '.' and '/'. The discount accepts a decimal comma, e.g. "2,5"
						// is stored as 2.5.
						db.InserirCliente(
								Integer.parseInt(etCodigo.getText().toString()),
								Utilitarios.removeCaracteres(etNome.getText().toString().trim().toUpperCase()),
								Utilitarios.removeCaracteres(etFantasia.getText().toString().trim().replaceAll("\n", "").toUpperCase()),
								Utilitarios.removeCaracteres(etEndereco.getText().toString().trim().toUpperCase().replaceAll("\n", ""))
										+ ", "
										+ Utilitarios.removeCaracteres(etEnderecoNro.getText().toString().trim().toUpperCase().replaceAll("\n", "")),
								Utilitarios.removeCaracteres(etBairro.getText().toString().trim().toUpperCase().replaceAll("\n", "")),
								cdCidade,
								removeMask(Utilitarios.removeCaracteres(etFone.getText().toString().trim().replaceAll("\n", ""))),
								removeMask(Utilitarios.removeCaracteres(etFone1.getText().toString().trim().replaceAll("\n", ""))),
								Utilitarios.removeCaracteres(etContato.getText().toString().trim().toUpperCase().replaceAll("\n", "")),
								Utilitarios.removeCaracteres(etEmail.getText().toString().trim().replaceAll("\n", "")),
								Utilitarios.removeCaracteres(cnpj.trim()
										.replace("-", "").replace(".", "")
										.replace("/", "").replaceAll("\n", "")),
								Utilitarios.removeCaracteres(etIe.getText().toString().trim().replaceAll("\n", "")),
								cdBanco, cdCondicao,
								Utilitarios.removeCaracteres(etObs.getText().toString().trim().replaceAll("\n", "")),
								etSimples.getText().toString(), 'N', 'S',
								Utilitarios.removeCaracteres(etCep.getText().toString().trim().replace("/", "").replace("-", "").replaceAll("\n", "")),
								cdTabela, etEmail2.getText().toString(),
								etLocalizacao.getText().toString(),
								contricuinte,
								Double.parseDouble(etDesconto.getText().toString().replace(",", ".")));

						db.close();

						Utilitarios.informa(ActCliente.this,
								"Cadastro realizado com sucesso!");
						limpaCampos();
						novoCliente = false;

						finish();
					}
				}
			} else {
				// Update path. The contributor type and the discount default are prepared before
				// the flag test, so a blank discount shows "0" even when validation fails.
				String contricuinte = "N";

				if (rbRevenda.isChecked()) {
					contricuinte = "R";
				}

				if (etDesconto.getText().toString().trim().equalsIgnoreCase("")) {
					etDesconto.setText("0");
				}

				if (flag) {

					if (etEnderecoNro.getText().toString().trim().equalsIgnoreCase("")) {
						etEnderecoNro.setText("SN");
					}

					// A negative client code uses the UpdateCliente overload that also takes
					// cdBanco and cdCondicao. Other codes use the overload without them, with the
					// remaining arguments in the same order.
					if (Integer.parseInt(etCodigo.getText().toString().trim()) < 0) {
						db.UpdateCliente(
								Integer.parseInt(etCodigo.getText().toString().trim()),
								Utilitarios.removeCaracteres(etNome.getText().toString().trim().replaceAll("\n", "")),
								etFantasia.getText().toString().trim(),
								etEndereco.getText().toString().trim()
										+ ","
										+ etEnderecoNro.getText().toString().trim(),
								etBairro.getText().toString().trim(),
								cdCidade,
								removeMask(etFone.getText().toString().trim()),
								removeMask(etFone1.getText().toString().trim()),
								etContato.getText().toString().trim(),
								etEmail.getText().toString().replaceAll("\n", "").trim(),
								cnpj.trim(),
								etIe.getText().toString().replaceAll("\n", "").trim(),
								etSimples.getText().toString().trim().toUpperCase(),
								etObs.getText().toString().replaceAll("\n", "").trim(),
								'S',
								etCep.getText().toString().replaceAll("\n", "").trim(),
								1,
								etEmail2.getText().toString(),
								etLocalizacao.getText().toString(),
								cdCategoria,
								contricuinte,
								cdBanco,
								cdCondicao,
								Double.parseDouble(etDesconto.getText().toString().replace(",", ".")),
									cdAtividade);
					} else {
						db.UpdateCliente(
								Integer.parseInt(etCodigo.getText().toString().trim()),
								Utilitarios.removeCaracteres(etNome.getText().toString().trim().replaceAll("\n", "")),
								etFantasia.getText().toString().trim(),
								etEndereco.getText().toString().trim()
										+ ","
										+ etEnderecoNro.getText().toString().trim(),
								etBairro.getText().toString().trim(),
								cdCidade,
								removeMask(etFone.getText().toString().trim()),
								removeMask(etFone1.getText().toString().trim()),
								etContato.getText().toString().trim(),
								etEmail.getText().toString().replaceAll("\n", "").trim(),
								cnpj.trim(),
								etIe.getText().toString().replaceAll("\n", "").trim(),
								etSimples.getText().toString().trim().toUpperCase(),
								etObs.getText().toString().replaceAll("\n", "").trim(),
								'S',
								etCep.getText().toString().replaceAll("\n", "").trim(),
								1,
								etEmail2.getText().toString(),
								etLocalizacao.getText().toString(),
								cdCategoria,
								contricuinte,
								Double.parseDouble(etDesconto.getText().toString().replace(",", ".")),
								cdAtividade);
					}

					db.close();

					Utilitarios.informa(ActCliente.this, "Cadastro atualizado com sucesso!");
					limpaCampos();

					finish();
				}
			}
		}
	}

	/**
	 * Clears the form, takes the next free code from the database and sets novoCliente so that
	 * salvarCliente inserts. The CNPJ becomes editable because a new client has to supply one.
	 */
	private void novoCliente() {
		limpaCampos();
		BancoDados db = new BancoDados(ActCliente.this);
		etCodigo.setText(db.proximoCliente() + "");
		novoCliente = true;
		db.close();

		adCampos(true);

		etCnpj.setEnabled(true);

	}

	/**
	 * Looks up by codCategoriasProcurar, not by cdCategoria, so it only gives the chosen category
	 * while onResume has not yet reset the static. If no row is found, the label is left as it
	 * was.
	 */
	public void alteraCategoria() {
		BancoDados db = new BancoDados(ActCliente.this);

		CategoriasCursor cate = db.RetornarCategorias("WHERE Cat_codigo = "
				+ codCategoriasProcurar);

		if (cate.getCount() > 0) {
			cate.moveToFirst();
			btCategoria.setText(cate.getNome());
		}

		cate.close();
		db.close();
	}

	/**
	 * Looks up by the cached cdAtividade, so onResume sets that field before calling this.
	 */
	public void alteraAtividades() {
		BancoDados db = new BancoDados(ActCliente.this);

		AtividadesCursor cate = db.RetornarAtividade("WHERE Ati_codigo = " + cdAtividade);

		if (cate.getCount() > 0) {
			cate.moveToFirst();
			btAtividade.setText(cate.getNome());
		}

		cate.close();
		db.close();
	}

	/**
	 * Like alteraCategoria, this reads the static codCidadesProcurar and depends on onResume
	 * calling it before the reset.
	 */
	public void alteraCidade() {
		BancoDados db = new BancoDados(ActCliente.this);

		CidadesCursor cidadeP = db.RetornarCidades("WHERE Cid_codigo = "
				+ codCidadesProcurar);

		if (cidadeP.getCount() > 0) {
			cidadeP.moveToFirst();
			btCidade.setText(cidadeP.getNome());
		}

		cidadeP.close();
		db.close();
	}

	/**
	 * Refreshes both the bank and the payment-term labels from cdBanco and cdCondicao. A code with
	 * no matching row leaves that label unchanged.
	 */
	public void alteraCondicao() {
		BancoDados db = new BancoDados(ActCliente.this);

		FormaCursor banco = db.RetornarForma(FormaCursor.OrdenarPor.Crescente,
				"WHERE For_codigo = " + cdBanco);

		if (banco.getCount() > 0) {
			banco.moveToFirst();
			btBanco.setText(banco.getPagamento() + "");
		}
		banco.close();

		CondicaoCursor con = db.RetornarCondicao(CondicaoCursor.OrdenarPor.Crescente,
				"WHERE Cond_codigo = " + cdCondicao);

		if (con.getCount() > 0) {
			con.moveToFirst();
			btCondicao.setText(con.getPrazo() + "");
		}
		con.close();
		db.close();
	}

	/**
	 * Clears the texts and labels and the due-titles list. The cached codes (cdCidade, cdBanco,
	 * cdCondicao, cdCategoria, cdAtividade), the radio buttons, the category and activity labels
	 * and the orders list keep their values.
	 */
	private void limpaCampos() {
		acBuscar.requestFocus();

		acBuscar.setText("");
		etNome.setText("");
		etCodigo.setText("");
		etFantasia.setText("");
		etEndereco.setText("");
		etEnderecoNro.setText("");
		etBairro.setText("");
		btCidade.setText("");
		etCep.setText("");
		etFone.setText("");
		etFone1.setText("");
		etContato.setText("");
		etEmail.setText("");
		etEmail2.setText("");
		etCnpj.setText("");
		etIe.setText("");
		etSimples.setText("");
		btBanco.setText("");
		btCondicao.setText("");
		tvTotal.setText("");
		etObs.setText("");
		etLocalizacao.setText("");
		etDesconto.setText("");

		// A new empty adapter drops the due-date rows shown; carregaTitulo fills it again.
		lvVencimento.setAdapter(new LinhaTitulos(this));
	}

	/**
	 * Toggles editing of the form fields. The code field stays read-only in every call, and the
	 * CNPJ, discount, category and activity controls are not changed here.
	 */
	private void adCampos(boolean adiciona) {
		etNome.setEnabled(adiciona);
		etCodigo.setEnabled(false);
		etFantasia.setEnabled(adiciona);
		etEndereco.setEnabled(adiciona);
		etEnderecoNro.setEnabled(adiciona);
		etBairro.setEnabled(adiciona);
		btCidade.setEnabled(adiciona);
		etFone.setEnabled(adiciona);
		etFone1.setEnabled(adiciona);
		etContato.setEnabled(adiciona);
		etEmail.setEnabled(adiciona);
		etEmail2.setEnabled(adiciona);
		etIe.setEnabled(adiciona);
		etSimples.setEnabled(adiciona);
		btBanco.setEnabled(adiciona);
		btCondicao.setEnabled(adiciona);
		etObs.setEnabled(adiciona);
		etLocalizacao.setEnabled(adiciona);
	}

	/**
	 * Fills the due-titles list for the client: a header row, then one row per title with the due
	 * date formatted using "-", the note, the installment and the value as text. Any exception is
	 * swallowed, which leaves the rows already shown.
	 */
	public void carregaTitulo(int codCliente) {
		try {

			BancoDados db = new BancoDados(ActCliente.this);
			TitulosCursor cursor_vencimento = db.RetornarTitulos(TitulosCursor.OrdenarPor.Crescente, "WHERE Tit_cd_cliente = " + codCliente);


			ArrayList<ArrayList<Object>> dados = new ArrayList<ArrayList<Object>>();
			ArrayList<Object> linha = null;
			ArrayList<Object> objItem = null;

			objItem = new ArrayList<Object>();
			objItem.add("Data");
			objItem.add("Nota");
			objItem.add("Parcela");
			objItem.add("Total");
			dados.add(objItem);

			for (int i = 0; i < cursor_vencimento.getCount(); i++) {

				cursor_vencimento.moveToPosition(i);
				linha = new ArrayList<Object>();
				linha.add(Utilitarios.formataData(cursor_vencimento.getVencimento(), "-"));
				linha.add(cursor_vencimento.getNota() + "");
				linha.add(cursor_vencimento.getParcela() + "");
				linha.add(cursor_vencimento.getValor() + "");
				// Each row is added as a fresh copy, so the adapter's rows do not share the
				// working list.
				dados.add(new ArrayList<Object>(linha));

			}

			cursor_vencimento.close();
			((LinhaTitulos) lvVencimento.getAdapter()).setDados(dados);
			db.close();

		} catch (Exception e) {
		}
	}

	/**
	 * Fills the orders tab. Each order adds a header row followed by one row per item, and the tab
	 * shows the order count and the total from ValorTotalPedidos. Any exception is reported and
	 * the database is still closed.
	 */
	private void carregaPedido(int codCliente) {

		BancoDados db = new BancoDados(ActCliente.this);
		int totalPedidos = 0;
		SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat exportacao = new SimpleDateFormat("yyyy/MM/dd");

		try {
			// The previous client's orders are cleared first, so a client without orders shows none.
			itensLista = new ArrayList<ArrayList<Object>>();
			((QuatroColunas) lvPedidos.getAdapter()).setDados(itensLista);
			tvPedidos.setText("");
			tvTotal.setText("");
			// Without a document number, no orders are searched, and the tab stays empty after the
			// clear above.
			if (!(removeMask(etCnpj.getText().toString()).trim()
					.equalsIgnoreCase(""))) {
				// Matches orders whose positive client code equals this client, plus orders whose
				// stored CPF/CNPJ equals the unmasked document, for either negative or positive
				// client codes. The results come newest first.
				PedidoMestreCursor cursor_pedido_mestre = db.RetornarPedidoMestre(
						PedidoMestreCursor.OrdenarPor.Decrescente,
						" WHERE (Ped_cd_cliente = " + codCliente
								+ " and Ped_cd_cliente > 0) or "

								+ "(Ped_cd_cliente < 0 and Ped_cpf_cnpj = '"
								+ removeMask(etCnpj.getText().toString()).replace("'", "''")
								+ "') or "

								+ "(Ped_cd_cliente > 0 and Ped_cpf_cnpj = '"
								+ removeMask(etCnpj.getText().toString()).replace("'", "''") + "')");

				cursor_pedido_mestre.moveToFirst();
				if (cursor_pedido_mestre.getCount() > 0) {

					itensLista = new ArrayList<ArrayList<Object>>();

					for (int x = 0; x < cursor_pedido_mestre.getCount(); x++) {

						cursor_pedido_mestre.moveToPosition(x);

						ArrayList<Object> itens = new ArrayList<Object>();
						itens.add("("
								+ Utilitarios.selecionaVBT(cursor_pedido_mestre
										.getTipo()) + " - Nº "
								+ cursor_pedido_mestre.getNumero() + ")"
								+ " - "
								+ Utilitarios.selecionaTipo(cursor_pedido_mestre
										.getImposto()));

						// The stored date is parsed as "yyyy/MM/dd" and shown as "dd/MM/yyyy". A
						// date in any other format makes parse throw, which stops the whole list
						// load with an error message.
						itens.add("Data: "
								+ formato.format(new Date(exportacao.parse(
										cursor_pedido_mestre.getData()).getTime())));
						itens.add("Produtos: R$ "
								+ formatoValor
										.format(db.ValorTotalProdutos(cursor_pedido_mestre
												.getNumero()))
								+ "\nTotal: R$ "
								+ formatoValor.format(cursor_pedido_mestre
										.getValor()));

						String obs = "";

						// The bank and term line is HTML, shown in blue when both are present.
						// Every other case shows the same "Não encontrada" text.
						if (!"".equals(cursor_pedido_mestre.getPagamento())
								&& !"".equals(cursor_pedido_mestre.getPrazo())) {
							obs += "<font color='#2980b9'>Banco: "
									+ cursor_pedido_mestre.getPagamento()
									+ " / Condição: "
									+ cursor_pedido_mestre.getPrazo()
									+ "</font>";
						} else if (cursor_pedido_mestre.getObs() != null) {
							obs += "Banco: Não encontrada / Condição: Não encontrada";
						} else {
							obs += "Banco: Não encontrada / Condição: Não encontrada";
						}

						if (cursor_pedido_mestre.getFaturamento() > 0) {
							obs += "<br/><font color='#B14CCA'>Nota Fiscal Nº: "
									+ cursor_pedido_mestre.getFaturamento()
									+ " no valor de R$ "
									+ formatoValor.format(cursor_pedido_mestre
											.getValorFaturamento())
									+ "</font>";
						}

						if (cursor_pedido_mestre.getTransportadora() != null
								&& !cursor_pedido_mestre.getTransportadora()
										.trim().equalsIgnoreCase("")) {
							obs += "<br/><font color='#B14CCA'>Transportadora: "
									+ cursor_pedido_mestre
											.getTransportadora()
									+ "</font>";
						}

						

						if (!cursor_pedido_mestre.getObs().trim()
								.equalsIgnoreCase("")) {
							obs += "<br/><font color='#ff8a00'>Obs: "
									+ cursor_pedido_mestre
											.getObs()
									+ "</font>";
						}

						// Only a nonzero flex is shown. Because of the outer test, the green
						// branch handles positive values and the red branch handles negative ones.
						if (cursor_pedido_mestre.getValorFlex() != 0) {
							if (cursor_pedido_mestre.getValorFlex() >= 0) {
								obs += "<br/>Flex gerado: <font color='#1ABC9C'>R$ "
										+ formatoValor
												.format(cursor_pedido_mestre
														.getValorFlex())
										+ "</font>";
							} else {
								obs += "<br/>Flex gerado: <font color='#FA5252'>R$ "
										+ formatoValor
												.format(cursor_pedido_mestre
														.getValorFlex())
										+ "</font>";
							}
						}

						// Order-row columns from index 3: HTML notes, order number (4), exported
						// flag (5), "S", "S" (index 7 marks an order row), invoice number and
						// "Cliente".
						itens.add(obs);
						itens.add(cursor_pedido_mestre.getNumero());
						itens.add(cursor_pedido_mestre.getExportado());
						itens.add("S");
						itens.add("S");
						itens.add(cursor_pedido_mestre.getFaturamento());
						itens.add("Cliente");
						itensLista.add(itens);

						// Items are matched by order number and by the order's vendor, so an
						// order's lines are limited to that vendor.
						PedidoDetalheCursor cursor_pedido_detalhe = db
								.RetornarPedidoDetalhe(
										PedidoDetalheCursor.OrdenarPor.Crescente,
										"WHERE Ped_numero = "
												+ cursor_pedido_mestre
														.getNumero()
												+ " AND Ped_cd_vendedor = "
												+ cursor_pedido_mestre
														.getCdVendedor());

						cursor_pedido_detalhe.moveToFirst();

						if (cursor_pedido_detalhe.getCount() > 0) {
							for (int i = 0; i < cursor_pedido_detalhe
									.getCount(); i++) {
								cursor_pedido_detalhe.moveToPosition(i);
								ArrayList<Object> itens_sub = new ArrayList<Object>();

								if (cursor_pedido_detalhe.getDescricao() != null) {
									itens_sub
											.add(cursor_pedido_detalhe
													.getDescricao());
									// With a colour, the quantity line shows the colour in
									// brackets; without one, it shows the unit.
									if (cursor_pedido_detalhe.getCor() != null
											&& !cursor_pedido_detalhe.getCor()
													.trim()
													.equalsIgnoreCase("")) {
										itens_sub.add("Qtde: R$ "
												+ formatoValor
														.format(cursor_pedido_detalhe
																.getQuantidade())
												+ " ("
												+ cursor_pedido_detalhe
														.getCor() + ")");
									} else {
										itens_sub
												.add("Qtde: "
														+ formatoValor
																.format(cursor_pedido_detalhe
																		.getQuantidade())
														+ " ("
														+ cursor_pedido_detalhe
																.getUnidade()
														+ ")");
									}
									itens_sub.add("Unit: R$ "
											+ formatoValor
													.format(cursor_pedido_detalhe
															.getPreco()));
									itens_sub
											.add("IPI: R$ "
													+ formatoValor
															.format(cursor_pedido_detalhe
																	.getIpi())
													+ " ICMS ST: R$ "
													+ formatoValor
															.format(cursor_pedido_detalhe
																	.getSt())
													+ " Desconto: R$"
													+ formatoValor
															.format(cursor_pedido_detalhe
																	.getVlDesconto())
													+ "("
													+ formatoValor
															.format(cursor_pedido_detalhe
																	.getPrDesconto())
													+ "%)");
									// Item-row columns from index 4: product code, "S",
									// activation, "N" (index 7, which marks an item row), "-2" and
									// "Cliente".
									itens_sub
											.add(cursor_pedido_detalhe
													.getCdProduto());
									itens_sub.add("S");
									itens_sub
											.add(cursor_pedido_detalhe
													.getAtivacao());

									itens_sub.add("N");
									itens_sub.add("-2");
									itens_sub.add("Cliente");

									itensLista.add(itens_sub);
								}
							}
						}
						totalPedidos++;
						cursor_pedido_detalhe.close();
						itens = null;
					}

					cursor_pedido_mestre.close();

					tvTotal.setText("R$ "
							+ formatoValor.format(db.ValorTotalPedidos(
									codCliente, 'N')));
					tvPedidos.setText(totalPedidos + "");

					if (itensLista == null) {
						itensLista = new ArrayList<ArrayList<Object>>();
					}

					((QuatroColunas) lvPedidos.getAdapter()).setDados(itensLista);
				}
			}

		} catch (Exception e) {
			Utilitarios.informa(ActCliente.this,
					"Erro ao carregar pedidos! Motivo: " + e);
		}

		db.close();

	}

	/**
	 * Opens the options menu for the order on the tapped row. The index passed as which follows
	 * the order of the labels in data.
	 */
	private void menu1(final int linha) {
		String[] data = new String[] { "Alterar", "Excluir", "Imprimir Pedido",
				"Imprimir 2º via Boleto", "Enviar por E-mail" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.select_dialog_item, data);

		AlertDialog.Builder builder = new AlertDialog.Builder(ActCliente.this);

		// codigo do pedido fica na coluna 4 da linha
		final int codPedido = Integer.parseInt(itensLista.get(linha)
				.get(4).toString());

		builder.setTitle("Opções para o pedido: " + codPedido);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// Edit: an exported order, or an "E" order whose status is "Autorizado o uso da
				// NF-e", is refused. Otherwise the client and order codes go to ActPedidos through
				// its static setters, its state is cleared, it is started and this screen
				// finishes.
				if (which == 0) {

					if (itensLista.get(linha).get(5).toString()
							.equals("S")) {
						Utilitarios.informaConfirma(ActCliente.this,
								"Este pedido já foi exportado!");
					} else {
						BancoDados db = new BancoDados(getApplicationContext());
						PedidoMestreCursor pedido = db.RetornarPedidoMestre(
								PedidoMestreCursor.OrdenarPor.Crescente,
								"where ped_numero = " + codPedido);
						pedido.moveToFirst();

						if (pedido.getImposto().equalsIgnoreCase("E")
								&& pedido
										.getStatus()
										.equalsIgnoreCase(
												"Autorizado o uso da NF-e")) {
							Utilitarios.informaConfirma(ActCliente.this,
									"Nota Fiscal já transmidada para o SEFAZ, não permido alterações!");
						} else {

							// enviar o cod do cliente eo cod do pedido
							ActPedidos.setCodigoCliente(pedido.getCdCliente());
							ActPedidos.setCodigoPedido(codPedido);

							ActPedidos.limpar();

							Intent intent = new Intent(ActCliente.this,
									ActPedidos.class);
							startActivity(intent);
							ActCliente.this.finish();
						}

					}
				} else if (which == 1) {

					// Delete: an exported order asks for the password first. An authorized "E"
					// order is refused, and any other order asks for confirmation before apagaOk
					// runs.
					BancoDados db = new BancoDados(getApplicationContext());

					PedidoMestreCursor pedido = db.RetornarPedidoMestre(
							PedidoMestreCursor.OrdenarPor.Crescente,
							"where ped_numero = " + codPedido);

					pedido.moveToFirst();

					if (itensLista.get(linha).get(5).toString()
							.equals("S")) {

						apagarExportado(codPedido);
					} else {
						if (pedido.getImposto().equalsIgnoreCase("E")
								&& pedido
										.getStatus()
										.equalsIgnoreCase(
												"Autorizado o uso da NF-e")) {
							Utilitarios.informaConfirma(
									getApplicationContext(),
									"NF-e não pode ser excluida!");
						} else {
							apagar(codPedido);
						}
					}

					pedido.close();
					db.close();
				} else if (which == 2) {

					// Print: an "E" order needs the XML file named after its chave under psi/xml.
					// When that file exists, its text goes to A7's static fields and
					// EnviaEmail.eviarNota is called for the order. Other orders open A7Pedido
					// with the number set statically.
					try {
						BancoDados db = new BancoDados(getApplicationContext());
						PedidoMestreCursor pedido = db
								.RetornarPedidoMestre(
										PedidoMestreCursor.OrdenarPor.Crescente,
										" where ped_numero = " + codPedido);

						pedido.moveToFirst();

						if (pedido.getImposto().equalsIgnoreCase("E")) {

							File a = Utilitarios.filePath("psi/xml/"
									+ pedido.getChave() + ".xml");

							if (a.exists()) {
								A7.numeroPedido = codPedido;
								A7.xml = Utilitarios.LerArquivo(a);
								Intent intent = new Intent(ActCliente.this,
										A7.class);

								EnviaEmail.eviarNota(ActCliente.this, codPedido);

								return;
							}

						} else {
							A7Pedido.numeroPedido = codPedido;
							Intent intent = new Intent(ActCliente.this,
									A7Pedido.class);
							startActivity(intent);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (which == 3) {

					BancoDados db = new BancoDados(getApplicationContext());
					PedidoMestreCursor pedido = db
							.RetornarPedidoMestre(
									PedidoMestreCursor.OrdenarPor.Crescente,
									" where ped_numero = " + codPedido);
					pedido.moveToFirst();
					// Only the forma codes 41 and 748 open A7Boleto with the order number and that
					// code; any other forma does nothing.
					if (pedido.getForma() == 41 ||
							pedido.getForma() == 748) {

						A7Boleto.numeroNF = 	codPedido;
						A7Boleto.codigoBanco = pedido.getForma();

						Intent intent = new Intent(ActCliente.this,
								A7Boleto.class);
						startActivity(intent);
					}

					pedido.close();
					db.close();

				} else if (which == 4) {

					BancoDados db = new BancoDados(getApplicationContext());
					PedidoMestreCursor pedido = db.RetornarPedidoMestre(
							PedidoMestreCursor.OrdenarPor.Crescente,
							"where ped_numero = " + codPedido);
					pedido.moveToFirst();

					// Send: only orders whose imposto is not "E" open ActImpressao, with the order
					// number in the "codigo" extra.
					if (!pedido.getImposto().equalsIgnoreCase("E")) {
						Intent intent = new Intent(ActCliente.this,
								ActImpressao.class);
						Bundle parametro = new Bundle();

						parametro.putInt("codigo", pedido.getNumero());

						intent.putExtras(parametro);
						startActivity(intent);
					}

					pedido.close();
					db.close();

				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Puts each item's quantity back into stock: the new stock is the item quantity plus the
	 * current stock, e.g. 3 ordered with 10 in stock gives 13.
	 */
	public void atualizaEstoque(int numeroPedido) {
		BancoDados db = new BancoDados(ActCliente.this);

		PedidoDetalheCursor det = db.RetornarPedidoDetalhe(
				PedidoDetalheCursor.OrdenarPor.Crescente, "WHERE Ped_numero = "
						+ numeroPedido);

		for (int i = 0; i < det.getCount(); i++) {
			det.moveToPosition(i);

			ProdutosCursor produto = db.RetornarProdutos(
					ProdutosCursor.OrdenarPor.Crescente,
					"WHERE Pro_produto = " + det.getCdProduto());

			produto.moveToFirst();

			db.UpdateProdutos(det.getCdProduto(), det.getQuantidade()
					+ produto.getEstoque());

			produto.close();
		}
		det.close();
		db.close();
	}

	/**
	 * Reverses the order's effect on the master flex balances. Types "B" and "T" add the order
	 * value back to FlexBonificacao and FlexTroca. Type "V" subtracts the order's flex, so a flex
	 * of 5 lowers FlexDesconto by 5 and a flex of -5 raises it by 5.
	 */
	public void atualizaSaldoFlex(int numeroPedido) {
		BancoDados db = new BancoDados(ActCliente.this);

		PedidoMestreCursor pedido = db.RetornarPedidoMestre(
				PedidoMestreCursor.OrdenarPor.Crescente, "WHERE Ped_numero = "
						+ numeroPedido);

		MestreCursor mestre = db.RetornarMestre(MestreCursor.OrdenarPor.Crescente, "");
		mestre.moveToFirst();

		if (pedido.getTipo().equalsIgnoreCase("B")) {

			db.UpdateMestreFlexBonificacao(mestre.getFlexBonificacao()
					+ pedido.getValor());

		} else if (pedido.getTipo().equalsIgnoreCase("T")) {

			db.UpdateMestreFlexTroca(mestre.getFlexTroca() + pedido.getValor());
		} else if (pedido.getTipo().equalsIgnoreCase("V")) {

			db.UpdateMestreFlexDesconto(mestre.getFlexDesconto()
					+ (pedido.getValorFlex() * -1));
		}

		mestre.close();
		pedido.close();
		db.close();

	}

	/**
	 * Stock and flex are restored before the rows are removed, because both methods read the order
	 * and its items. Master, detail and installment rows are then removed inside one transaction.
	 * On success, the client is reloaded, a message is shown and the screen finishes; on failure,
	 * the transaction is ended and the method returns early.
	 */
	@SuppressLint("NewApi")
	private void apagaOk(final int numeroPedido) {
		
		atualizaEstoque(numeroPedido);
		atualizaSaldoFlex(numeroPedido);

		BancoDados db = new BancoDados(ActCliente.this);
		db.beginTransaction();
		try {

			PedidoMestreCursor cursor_pedido = db.RetornarPedidoMestre(PedidoMestreCursor.OrdenarPor.Crescente, "");
			cursor_pedido.moveToFirst();

			db.removerPedidoMestre(numeroPedido);
			db.removerPedidoDetalhe(numeroPedido);
			db.removerParcela(numeroPedido);

			db.setTransactionSuccessful();

			db.UpdateCliente(Integer.parseInt(etCodigo.getText().toString()), 3);
		} catch (Exception e) {
			db.endTransaction();
			db.close();
			Utilitarios.informa(ActCliente.this, "Erro ao excluir pedido! Motivo: " + e);
			return;
		}

		db.endTransaction();

		db.close();

		buscar(Integer.parseInt(etCodigo.getText().toString()));

		Utilitarios.informa(ActCliente.this, "Pedido " + numeroPedido
				+ " excluido com sucesso");
		finish();
	}

	/**
	 * An exported order can only be deleted through the password dialog; "Ok" just closes the
	 * alert.
	 */
	private void apagarExportado(final int codPedido) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ActCliente.this);

		builder.setTitle("Atenção!");
		builder.setMessage("Este pedido já foi exportado!");

		builder.setPositiveButton("Tenho senha",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						showDialogSenha(codPedido);
					}
				});

		builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		builder.show();
	}

	/**
	 * Asks for confirmation; only "SIM" goes on to apagaOk, and "NãO" closes without changes.
	 */
	private void apagar(final int codPedido) {

		AlertDialog.Builder builder = new AlertDialog.Builder(ActCliente.this);

		builder.setTitle("Excluir");
		builder.setMessage("Você deseja excluir o pedido: " + codPedido);
		builder.setPositiveButton("SIM",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {

						apagaOk(codPedido);

					}
				});
		builder.setNegativeButton("NãO",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(final DialogInterface arg0, final int arg1) {

					}
				}).show();
	}

	/**
	 * Rebuilds arr with every client as "code - name" in ascending order. Errors are swallowed,
	 * leaving whatever was added before the failure.
	 */
	public void adicionaClientesBusca() {
		ActCliente.limparArrayItemBusca();
		BancoDados db = new BancoDados(ActCliente.this);

		try {
			ClientesCursor c = db.RetornarClientes(ClientesCursor.OrdenarPor.Crescente, "", "");
			c.moveToFirst();

			if (c.getCount() > 0) {

				for (int i = 0; i < c.getCount(); i++) {
					c.moveToPosition(i);
					ActCliente.addItenBusca(c.getCliente(), c.getCliente() + " - " + c.getNome());
				}
			}
			c.close();

		} catch (Exception e) {

		}
		db.close();
	}

	private void iniciaAutocomplete() {
		if (itensc == null) {
			itensc = new ArrayList<ItemFiltro>();
		}
	}

	/**
	 * Compares the trimmed input, ignoring case, with Utilitarios.calculaValorSenha(). A match
	 * runs apagaOk, and anything else only shows a message. setCancelable(false) keeps the dialog
	 * open until a button is pressed.
	 */
	protected void showDialogSenha(final int codPedido) {

		LayoutInflater li = LayoutInflater.from(ActCliente.this);
		final View dialog = li.inflate(R.layout.activity_text, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActCliente.this);

		alertDialogBuilder.setTitle("Autenticação");
		alertDialogBuilder.setMessage("Informe a senha para excluir");
		alertDialogBuilder.setView(dialog);

		final EditText editText = (EditText) dialog.findViewById(R.id.et_text_input);

		alertDialogBuilder.setCancelable(false).setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						if (editText.getText().toString().trim().equalsIgnoreCase(Utilitarios.calculaValorSenha())) {
							try {

								apagaOk(codPedido);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							Utilitarios.informa(ActCliente.this,"Senha incorreta :(");
						}
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();
	}

	/**
	 * Names of the two web-service address files that NFe() passes to NFeUtils.
	 */
	private static String URLWS_HOMOLOGACAO = "ws_homologacao4.xml";
	private static String URLWS_PRODUCAO = "ws_producao4.xml";

	private NFeUtils NFe;

	/**
	 * Builds NFeUtils from the certificate file under psi and the password of the first filial
	 * row, with logging to psi/Log and a timeout value of 15000. It must run before
	 * ConsultaCadastro, which sends through this object.
	 */
	public void NFe() {

		arquivoPFX = Utilitarios
				.filePath("/psi/certificado1.pfx")
				.getAbsolutePath();
		pathLog = Utilitarios.filePath("/psi/Log/")
				.getAbsolutePath();

		BancoDados banco = new BancoDados(ActCliente.this);
		FilialCursor filial = banco.RetornarFilial("");
		filial.moveToFirst();

		NFe = new NFeUtils(this, arquivoPFX, filial.getSenha(), URLWS_PRODUCAO,
				URLWS_HOMOLOGACAO);

		NFe.setDebuggable(true);

		// Debug / Log NFe (pasta pathLog):
		NFe.setLog(true, pathLog, true);

		NFe.setTimeOut(15000);

		NFe.setTitle("Buscando dados do Cliente");

		filial.close();
		banco.close();

	}

	private String arquivoPFX;
	private String pathLog;

	/**
	 * Last reply text, or a wrapped error message, that retornaXML searches.
	 */
	String xmlNode;

	public void carregaXML(String resposta) {
		this.xmlNode = resposta;
	}

	/**
	 * Returns the text between the last opening tag and the last closing tag of Node. For
	 * "<IE>123</IE>" it skips Node.length() + 2 characters for "<IE>" and returns "123". A missing
	 * tag, a tag with attributes or a null xmlNode makes substring throw, and the text "Erro ao
	 * receber XML" is returned instead, which callers compare against.
	 */
	public String retornaXML(String Node) {
		try {
			return xmlNode.substring(xmlNode.lastIndexOf("<" + Node + ">")
					+ Node.length() + 2, xmlNode.lastIndexOf("</" + Node + ">"));
		} catch (Exception e) {
			return "Erro ao receber XML";
		}

	}

	/**
	 * Sends a ConsCad request with UF "RS" and the unmasked CNPJ through NFeUtils. The result
	 * comes back later in onRespostaWS, not as a return value.
	 */
	public void ConsultaCadastro(String cnpj) throws Exception {

		cnpj = removeMask(cnpj);

		SimpleDateFormat fData = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ssZ");
		Calendar data = Calendar.getInstance();
		String s = fData.format(data.getTime());
		String z = s.substring(0, 22) + ":" + s.substring(22, 24);

		String xml = "<ConsCad xmlns=\"http://www.portalfiscal.inf.br/nfe\" versao=\"2.00\">"
				+ "<infCons><xServ>CONS-CAD</xServ><UF>" + "RS" + "</UF><CNPJ>" + cnpj
				+ "</CNPJ></infCons></ConsCad>";

		NFe.enviaMsgWS(Servico.ConsultaCadastro, 1, "RS", "", "", xml, this);

	}

	/**
	 * Code 0 stores the reply itself. Any other code wraps the reply in xMotivo so that
	 * retornaXML("xMotivo") returns it, and code 2 replaces that with a no-internet message and
	 * stops there. Otherwise, a cStat of "111" fills the form; any other cStat, or a wrapped error
	 * with no cStat, shows xMotivo.
	 */
	@Override
	public void onRespostaWS(Integer codRetorno, String resposta,
			Servico servico) {

		System.out.println("###########################");
		if (servico == Servico.StatusServico) {
			System.out.println("Retorno Status do Servico");

		} else if (servico == Servico.RecepcaoEvento) {
			System.out.println("Retorno Evento");

		}

		System.out.println("---------------------------");
		System.out.println("Cod. Ret. Biblioteca: " + codRetorno);

		if (codRetorno == 0) {
			System.out.println("Retorno WS: " + resposta);
		} else {
			System.out.println("Erro: " + resposta);
			carregaXML("<xMotivo>" + resposta + "</xMotivo>");
		}
		System.out.println("###########################");
		if (codRetorno == 2) {
			carregaXML("<xMotivo>Sem conexão com a Internet</xMotivo>");
			Utilitarios.informa(this, "Sem conexão com a Internet!");

		} else {
			if (codRetorno == 0)
				carregaXML(resposta);
			if (retornaXML("cStat").equalsIgnoreCase("111")) {

				etIe.setText(retornaXML("IE"));
				// "&amp;" in the name is replaced by the letter "E".
				etNome.setText(retornaXML("xNome").replaceAll("&amp;", "E"));

				try {
					// When the reply carries a dBaixa tag, its date is shown and the IE field is
					// cleared.
					if (!(retornaXML("dBaixa").equalsIgnoreCase("Erro ao receber XML"))) {

						Utilitarios.informa(this, "IE com data de baixa: "
								+ retornaXML("dBaixa"));
						etIe.setText("");

					}
				} catch (Exception e) {

				}

				if (!(retornaXML("xFant").equalsIgnoreCase("Erro ao receber XML"))) {
					etFantasia.setText(retornaXML("xFant"));

				}
				etEndereco.setText(retornaXML("xLgr"));
				etEnderecoNro.setText(retornaXML("nro"));
				etBairro.setText(retornaXML("xBairro"));
				etCep.setText(retornaXML("CEP").replace(".", ""));

				BancoDados db = new BancoDados(ActCliente.this);
				// The city is found by its IBGE code from cMun. If there is no match, the cached
				// city code and label stay as they were.
				CidadesCursor cidade = db.RetornarCidades("WHERE Cid_ibge = '"
						+ retornaXML("cMun").replace("'", "''") + "'");

				cidade.moveToFirst();
				if (cidade.getCount() > 0) {
					cdCidade = cidade.getCodigo() + "";
					btCidade.setText(cidade.getNome());
				}
				cidade.close();
				db.close();

			} else {
				Utilitarios.informa(this, retornaXML("xMotivo"));
			}

		}

		Intent mIntent = new Intent();
		setResult(RESULT_OK, mIntent);

	}

	/**
	 * Removes '.', '-', '/', '(', ')', spaces and ':', e.g. "(12) 3456-7890" becomes "1234567890".
	 * A null argument throws NullPointerException.
	 */
	public static String removeMask(String oldStr) {
		return oldStr.replace(".", "").replace("-", "").replace("/", "")
				.replace("(", "").replace(" ", "").replace(":", "")
				.replace(")", "");
	}

	/**
	 * The first option sends the state lookup through ConsultaCadastro. The second fetches the
	 * unmasked CNPJ as JSON from a public service on a background task.
	 */
	private void menu2() {
		String[] data = new String[] { "SEFAZ RS", "Receita Federal" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.select_dialog_item, data);

		AlertDialog.Builder builder = new AlertDialog.Builder(ActCliente.this);

		builder.setTitle("Realizar consulta em:");
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				if (which == 0) {

					try {
						ConsultaCadastro(etCnpj.getText().toString());
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (which == 1) {
					new daInternet().execute("https://publica.cnpj.ws/cnpj/" + removeMask(etCnpj.getText().toString()));
				}

			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * onPreExecute shows a progress dialog, which is kept in the dialog field, and resets
	 * itensLista. doInBackground reads the whole reply and posts every view change through
	 * runOnUiThread, because views must not be touched off the main thread. onPostExecute
	 * dismisses the dialog.
	 */
	private class daInternet extends AsyncTask<String, Integer, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(ActCliente.this, "Aguarde",
					"Consultando informações...");
			itensLista = new ArrayList<ArrayList<Object>>();
		}

		@Override
		protected String doInBackground(String... param) {

			BancoDados db = new BancoDados(ActCliente.this);

			try {

				URL url = new URL(param[0]);

				final BufferedReader br = new BufferedReader(
						new InputStreamReader(url.openStream()));

				String jsonFormatado = "";
				String line = "";

				// Lines are joined with no separator, which is enough for parsing JSON.
				while ((line = br.readLine()) != null) {

					jsonFormatado += line;
					line = null;

				}

				if (jsonFormatado.trim().equalsIgnoreCase("")) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							Utilitarios.informaConfirma(
									ActCliente.this,
									"Motivo: Arquivo JSON vazio.",
									"Erro ao importar!");

						}
					});
				} else {

					final JSONObject jsonObject = new JSONObject(jsonFormatado);

					System.out.println(jsonFormatado);

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try {

								// razao_social fills the name. From estabelecimento, the street
								// type and street name are joined with a space, the CEP loses '/',
								// '-' and '.', and the phone and email are only filled when the
								// fields are blank.
								etNome.setText(jsonObject
										.getString("razao_social"));

								JSONObject estabelecimento = new JSONObject(
										String.valueOf(jsonObject
												.getJSONObject("estabelecimento")));


								etBairro.setText(estabelecimento.getString("bairro"));
								etEndereco.setText(estabelecimento.getString("tipo_logradouro") + " " + estabelecimento.getString("logradouro"));
								etEnderecoNro.setText(estabelecimento.getString("numero"));
								etCep.setText(estabelecimento.getString("cep").replace("/", "").replace("-", "").replace(".", ""));

								if (etFone.getText().toString().trim()
										.equalsIgnoreCase("")) {
									etFone.setText(estabelecimento
											.getString("telefone1"));
								}


								if (etEmail.getText().toString().trim()
										.equalsIgnoreCase("")) {
									etEmail.setText(estabelecimento
											.getString("email"));
								}

								// The IE comes from the first listed registration when its "ativo"
								// is "true" and is cleared otherwise. An empty array leaves the IE
								// field unchanged.
								JSONArray inscricoes_estaduais = estabelecimento.getJSONArray("inscricoes_estaduais");

								for(int i = 0; i < inscricoes_estaduais.length(); i++){
									if (inscricoes_estaduais.getJSONObject(0).getString("ativo")
											.equalsIgnoreCase("true")) {
										etIe.setText(inscricoes_estaduais.getJSONObject(0).getString("inscricao_estadual"));
									} else {
										etIe.setText("");
									}
								}

								// The city is matched by its IBGE id. When a row is found,
								// cdCidade and the city button are updated.
								JSONObject cidade = new JSONObject(String.valueOf(estabelecimento.getJSONObject("cidade")));

								BancoDados db = new BancoDados(ActCliente.this);
								CidadesCursor cdCi = db.RetornarCidades("WHERE Cid_ibge = '"
										+ cidade.getString("ibge_id").replace("'", "''")
										+ "'");

								cdCi.moveToFirst();
								if (cdCi.getCount() > 0) {
									cdCidade = cdCi
											.getCodigo()
											+ "";
									btCidade.setText(cdCi.getNome());
								}
								cdCi.close();
								db.close();

							} catch (JSONException e) {
								Utilitarios.informa(ActCliente.this,
										"Motivo:" + e.getMessage());

							}

						}
					});
				}
			} catch (final Exception e) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						Utilitarios.informaConfirma(ActCliente.this,"Motivo: " + e.getMessage(),"Erro ao consultar!");

					}
				});

			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			dialog.dismiss();
		}

	}

}
