/*
 * Lists locally stored sales orders and NF-e records for a chosen period and order type, shows
 * their count and total value, and offers actions for each row. carregaPedido queries the
 * database, rebuilds itensLista with seven values per row and hands it to the LinhaNFe adapter;
 * the click handler and the menus read those positions back. Order rows lead to edit or delete;
 * NF-e rows lead to print, boleto, retransmit, delete or cancel. A cancellation builds and signs
 * an event XML and sends it through NFeUtils, whose reply arrives later in onRespostaWS; that
 * callback relies on numeroNFe and xmlNode, set earlier by Cancelamento, to decide whether to
 * delete the local record.
 */
package br.com.selnolix.forcadevendas.Activitys;

import static br.com.selnolix.forcadevendas.Util.Utilitarios.informa;
import static br.com.selnolix.forcadevendas.Util.Utilitarios.informaConfirma;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.selnolix.forcadevendas.Adapter.LinhaNFe;
import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.DAO.BancoDados.ClientesCursor;
import br.com.selnolix.forcadevendas.DAO.BancoDados.FilialCursor;
import br.com.selnolix.forcadevendas.DAO.BancoDados.MestreCursor;
import br.com.selnolix.forcadevendas.DAO.BancoDados.PedidoMestreCursor;
import br.com.selnolix.forcadevendas.Print.A7;
import br.com.selnolix.forcadevendas.Print.A7Boleto;
import br.com.selnolix.forcadevendas.R;
import br.com.selnolix.forcadevendas.Util.Utilitarios;

import com.qualavo.nfelib.nfe.NFeUtils;
import com.qualavo.nfelib.nfe.OnRespostaWS;
import com.qualavo.nfelib.nfe.Servico;

import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ActListConsultaNFe extends Activity implements OnRespostaWS {
	/**
	 * Uses the separators of the default locale, so 1234.5 shows as 1,234.50 in an English locale
	 * or 1.234,50 in a Brazilian one.
	 */
	private NumberFormat formatoValor = new DecimalFormat("#,##0.00");
	private Button btInicial, btFinal;
	private Spinner spFiltro, spTipo;
	private ListView lvNfe;
	private TextView tvTotalRegistros, tvValorTotal;
	/**
	 * Each row holds, in order: client text, number (the NF-e number for 'E' rows, else the order
	 * number), display date, value text, status text, export status and the Ped_imposto flag. The
	 * click handler and the menus read positions 1, 4, 5 and 6.
	 */
	private ArrayList<ArrayList<Object>> itensLista;
	/**
	 * format is for the date buttons and the list. formatSQL is the form stored in Ped_data: year
	 * first and zero-padded, so the string comparisons in the WHERE clause sort the same way the
	 * dates do.
	 */
	SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
	SimpleDateFormat formatSQL = new SimpleDateFormat("yyyy/MM/dd");
	/**
	 * Both IDs are 0, so showDialog(DATE_PICKER_ID) reaches the DATE_DIALOG_ID case in
	 * onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 0;
	static final int DATE_PICKER_ID = 0;
	/**
	 * dataClick is 1 for the start button and 2 for the end button; mDateSetListener uses it to
	 * decide which button gets the chosen date.
	 */
	private int year, month, day, dataClick;
	private static String URLWS_PRODUCAO = "ws_producao4.xml";
	private static String URLWS_HOMOLOGACAO = "ws_homologacao4.xml";
	/**
	 * Set by Cancelamento and read by onRespostaWS once the asynchronous reply arrives. It holds
	 * one number, so it tracks one cancellation at a time.
	 */
	private int numeroNFe;
	private NFeUtils NFe;
	/**
	 * Text that retornaXML searches. It holds the stored NF-e XML while Cancelamento builds the
	 * event, and the service reply or an error wrapped in xMotivo after onRespostaWS.
	 */
	String xmlNode;
	private String arquivoPFX;
	private String pathLog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nfe);
		// Builds the NFeUtils instance before any menu can start a cancellation.
		NFe();

		spFiltro = ((Spinner) findViewById(R.id.sp_nfe_filtro));
		spTipo = ((Spinner) findViewById(R.id.sp_nfe_tipo_pedido));
		tvTotalRegistros = ((TextView) findViewById(R.id.tv_nfe_total_registros));
		tvValorTotal = ((TextView) findViewById(R.id.tv_nfe_total_valor));
		btInicial = ((Button) findViewById(R.id.bt_nfe_dt_inicial));
		btFinal = ((Button) findViewById(R.id.bt_nfe_dt_final));

		// Spinner positions 0 to 4. Any position above 0 is turned into a Ped_imposto filter by
		// solicitaCalculaImposto in carregaPedido, and position 4 is the NF-e type.
		List<String> data = new ArrayList<String>();
		data.add("Todos");
		data.add("Pedido normal");
		data.add("Pedido sem imposto");
		data.add("Pedido BKL");
		data.add("Nota Fiscal Eletrônica");
		ArrayAdapter<String> adapterDesp = new ArrayAdapter(this,
				android.R.layout.simple_spinner_dropdown_item, data);
		spTipo.setAdapter(adapterDesp);

		BancoDados db = new BancoDados(this);
		// Opens the screen on the NF-e type when the master record's trimmed remessa is longer
		// than 10 characters, otherwise on all types.
		MestreCursor c = db.RetornarMestre(MestreCursor.OrdenarPor.Crescente, "");
		c.moveToFirst();
		if (c.getRemessa().trim().length() > 10) {
			spTipo.setSelection(4);
		} else {
			spTipo.setSelection(0);
		}
		c.close();
		db.close();

		// The period spinner position is the op code for carregaPedido: 0 today, 1 last 7 days, 2
		// last 30 days, 3 from the first of this month, 4 the range on the two buttons. Android
		// usually also fires an initial selection for each spinner, so the list can load more than
		// once at start-up.
		spFiltro.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				carregaPedido(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Changing the type reloads the list with the period currently selected.
		spTipo.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				carregaPedido(spFiltro.getSelectedItemPosition());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Both buttons start on today; carregaPedido parses these texts back with format, so they
		// must stay in dd/MM/yyyy.
		btInicial.setText("" + format.format(new Date()));
		btFinal.setText("" + format.format(new Date()));

		btInicial.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Set before the dialog opens so the date callback updates the right button.
				dataClick = 1;
				showDialog(DATE_PICKER_ID);
			}
		});

		btFinal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dataClick = 2;
				showDialog(DATE_PICKER_ID);
			}
		});

		lvNfe = ((ListView) findViewById(R.id.lv_nfe));
		lvNfe.setAdapter(new LinhaNFe(this));
		lvNfe.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> listview, View view,
					int position, long id) {
				try {

					// Position 6 is Ped_imposto, and 'E' marks an NF-e. Other rows can be edited
					// or deleted only while position 5 is not "Exportado". Any failure while
					// reading the row shows "Erro.".
					if (itensLista.get(position).get(6).toString()
							.equalsIgnoreCase("E")) {
						menuNFe(position);

					} else {

						if (itensLista.get(position).get(5).toString()
								.equals("Exportado"))
							informaConfirma(
									ActListConsultaNFe.this,
									"Pedido já exportado!\nNão é possivel realizar alterações.");
						else
							menuPedido(position);
					}

				} catch (Exception e) {
					informa(getApplicationContext(), "Erro.");
				}
			}
		});

		// Starts with today's records.
		carregaPedido(0);

	}

	// NFe
	public void NFe() {
		// The certificate and log folder paths, plus the password from the first branch row
		// returned by an empty filter, configure the NFeUtils client used by Cancelamento.
		arquivoPFX = Utilitarios.filePath("psi/certificado1.pfx").getAbsolutePath();
		pathLog = Utilitarios.filePath("psi/Log/").getAbsolutePath();

		BancoDados bd = new BancoDados(this);
		FilialCursor filial = bd.RetornarFilial("");
		filial.moveToFirst();

		NFe = new NFeUtils(this, arquivoPFX, filial.getSenha(), URLWS_PRODUCAO,
				URLWS_HOMOLOGACAO);
		NFe.setDebuggable(true);
		NFe.setLog(true, pathLog, true);
		NFe.setTimeOut(15000);
		NFe.setTitle("Transmitindo Evento de Cancelamento");
		filial.close();
		bd.close();
	}

	/**
	 * Rebuilds the list for period op and the selected type. For op 1, c1 moves back 7 days, hoje
	 * becomes {year, month, day}, the filter becomes Ped_data >= 'yyyy/MM/dd', and the start
	 * button shows the same date as dd/MM/yyyy.
	 */
	private void carregaPedido(int op) {
		BancoDados db = new BancoDados(this);
		Calendar c1 = Calendar.getInstance();
		Date d = new Date();
		String dt = "";
		String dtInicial = "";

		if (op == 1) {
			c1.add(Calendar.DAY_OF_MONTH, -7);
		} else if (op == 2) {
			c1.add(Calendar.DAY_OF_MONTH, -30);
		}
		// Splitting the yyyy/MM/dd text gives year, month and day at indexes 0, 1 and 2.
		String hoje[] = formatSQL.format(c1.getTime()).split("\\/");

		// If a button text fails to parse, dtInicial and dt stay empty; only op 4 uses them.
		try {
			dtInicial = formatSQL.format(format.parse(btInicial.getText()
					.toString()));
			dt = formatSQL.format(format.parse(btFinal.getText().toString()));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		PedidoMestreCursor c = null;
		try {
			double totalValor = 0;
			itensLista = new ArrayList<ArrayList<Object>>();
			String where = "";

			// Preset periods lock both date buttons. Only op 4 enables them, so the pickers can
			// change the range.
			if (op == 0) {
				where += "Ped_data = '" + formatSQL.format(d) + "'";
				btInicial.setEnabled(false);
				btFinal.setEnabled(false);

			} else if (op == 1) {
				where += "Ped_data >= '" + hoje[0] + "/" + hoje[1] + "/"
						+ hoje[2] + "'";
				btInicial.setText(hoje[2] + "/" + hoje[1] + "/" + hoje[0]);
				btInicial.setEnabled(false);
				btFinal.setEnabled(false);
			} else if (op == 2) {
				where += "Ped_data >= '" + hoje[0] + "/" + hoje[1] + "/"
						+ hoje[2] + "'";
				btInicial.setText(hoje[2] + "/" + hoje[1] + "/" + hoje[0]);
				btInicial.setEnabled(false);
				btFinal.setEnabled(false);
			} else if (op == 3) {
				where += "Ped_data >= '" + hoje[0] + "/" + hoje[1] + "/01'";
				btInicial.setText("01" + "/" + hoje[1] + "/" + hoje[0]);
				btInicial.setEnabled(false);
				btFinal.setEnabled(false);
			} else if (op == 4) {
				btInicial.setEnabled(true);
				btFinal.setEnabled(true);
				where += "Ped_data >= '" + dtInicial + "' and Ped_data <= '"
						+ dt + "'";
			}

			// Position 0 means all types, so no Ped_imposto condition is added.
			if (spTipo.getSelectedItemPosition() > 0) {
				where += " and Ped_imposto = '"
						+ Utilitarios.solicitaCalculaImposto(spTipo
								.getSelectedItemPosition()) + "'";
			}

			c = db.RetornarPedidoMestre(
					PedidoMestreCursor.OrdenarPor.Crescente, "WHERE " + where);
			c.moveToFirst();
			int totalReg = 0;
			// Orders whose client isn't found are skipped, so totalReg can be lower than the
			// cursor count. When the query returns nothing, the list is cleared and the totals
			// show zero.
			if (c.getCount() > 0) {
				// Looks up each order's client. The client cursor is closed on every pass, whether
				// or not the client was found.
				for (int i = 0; i < c.getCount(); i++) {
					c.moveToPosition(i);
					ArrayList<Object> itens = new ArrayList<Object>();
					ClientesCursor cli = db.RetornarClientes(
							ClientesCursor.OrdenarPor.Crescente,
							"WHERE Cli_cliente = " + c.getCdCliente());
					cli.moveToFirst();
					if (cli.getCount() > 0) {

						String status = "";

						// Obtem status de exportação do pedido
						if (c.getExportado().equalsIgnoreCase("N")) {
							status = "Pendente";
						} else if (c.getExportado().equalsIgnoreCase("S")) {
							status = "Exportado";
						}

						itens.add(cli.getCliente() + " - " + cli.getNome());
						// Position 1 becomes the key for later queries: ped_nfe for 'E' rows,
						// ped_numero for the others.
						if (c.getImposto().equalsIgnoreCase("E"))
							itens.add(c.getNFe());
						else
							itens.add(c.getNumero());
						// Converts the stored yyyy/MM/dd text into dd/MM/yyyy. A ParseException
						// goes to the catch block, which empties the whole list.
						itens.add(format
								.format(new Date(formatSQL.parse(c.getData())
										.getTime())));
						itens.add("R$ " + formatoValor.format(c.getValor()));
						totalValor += c.getValor();
						// NF-e rows show the stored status, and menuNFe compares it with
						// "Autorizado o uso da NF-e" to choose its buttons. Order rows show the
						// type text from selecionaVBT instead.
						if (c.getImposto().equalsIgnoreCase("E")) {
							if (c.getStatus() != null)
								itens.add(c.getStatus());
							else
								itens.add("");
						} else
							itens.add("Pedido ("
									+ Utilitarios.selecionaVBT(c.getTipo()) + ")");
						itens.add(status);
						itens.add(c.getImposto());
						this.itensLista.add(new ArrayList<Object>(itens));
						totalReg++;
					}
					cli.close();
				}
			}
			c.close();

			tvValorTotal.setText("R$ " + formatoValor.format(totalValor));
			tvTotalRegistros.setText("" + totalReg);

			LinhaNFe ada = (LinhaNFe) lvNfe.getAdapter();
			ada.setDados(itensLista);
		} catch (Exception e) {
			e.printStackTrace();
			if (c != null)
				c.close();
			itensLista = new ArrayList<ArrayList<Object>>();
			((LinhaNFe) lvNfe.getAdapter()).setDados(itensLista);
			tvValorTotal.setText("R$ " + formatoValor.format(0));
			tvTotalRegistros.setText("0");
			informa(this, "Erro ao carregar pedidos.");
		}
		db.close();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);

		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, year, month,
					day);

		}

		return null;

	}

	/**
	 * monthOfYear is zero-based. For day 5 and monthOfYear 2 the text becomes "05/03/" plus the
	 * year. Each choice reloads with op 4, which reads both buttons, even though the period
	 * spinner keeps its position.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// onDateSet method
		public void onDateSet(DatePicker view, int yr, int monthOfYear,
				int dayOfMonth) {
			String d = dayOfMonth + "";
			String m = (monthOfYear + 1) + "";
			if (dayOfMonth < 10) {
				d = "0" + dayOfMonth;
			}
			if ((monthOfYear + 1) < 10) {
				m = "0" + (monthOfYear + 1);
			}
			if (dataClick == 1) {
				btInicial.setText(d + "/" + m + "/" + yr);
			} else {
				btFinal.setText(d + "/" + m + "/" + yr);
			}

			carregaPedido(4);
		}
	};

	/**
	 * Alterar finds the order by the number at position 1, passes client and order to ActPedidos
	 * through its static setters, opens it and closes this screen. Excluir asks for confirmation
	 * first.
	 */
	public void menuPedido(final int linha) {
		AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
		dialogo.setTitle("Opções");
		dialogo.setMessage("Opções para o Pedido: "
				+ itensLista.get(linha).get(1));
		dialogo.setPositiveButton("Alterar",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface,
							int botao) {
						try {
							BancoDados db = new BancoDados(
									getApplicationContext());
							PedidoMestreCursor ped = db.RetornarPedidoMestre(
									PedidoMestreCursor.OrdenarPor.Crescente,
									"where ped_numero = "
											+ itensLista.get(linha).get(1));
							ped.moveToFirst();

							ActPedidos.setCodigoCliente(ped.getCdCliente());
							ped.close();
							db.close();
							ActPedidos.setCodigoPedido(Integer
									.parseInt(""
											+ itensLista.get(linha).get(1)));
							ActPedidos.limpar();
							Intent intencao = new Intent(
									ActListConsultaNFe.this, ActPedidos.class);
							startActivity(intencao);
							finish();
						} catch (Exception e) {
							informa(getApplicationContext(),
									"Erro ao abrir janela.\nCodigo Inválido.");
						}

					}
				});

		dialogo.setNegativeButton("Excluir",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface,
							int botao) {
						try {
							menuApagarPedido(Integer.parseInt(""
									+ itensLista.get(linha).get(1)));
						} catch (Exception e) {
							informa(getApplicationContext(),
									"Erro ao abrir janela.\nCodigo Inválido.");
						}

					}
				});

		dialogo.show();
	}

	/**
	 * Buttons depend on the status at position 4. An authorized NF-e gets Imprimir, Anular and 2º
	 * Via boleto; any other status gets Retransmitir and Excluir. Anular and Excluir both go
	 * through menuApagarNFe, and Cancelamento then picks online cancellation or local deletion
	 * from the stored status.
	 */
	public void menuNFe(final int linha) {
		AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
		dialogo.setTitle("Opções");
		dialogo.setMessage("Opções para a NF-e: " + itensLista.get(linha).get(1));
		if (itensLista.get(linha).get(4).toString()
				.equalsIgnoreCase("Autorizado o uso da NF-e"))
			dialogo.setPositiveButton("Imprimir",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface,
								int botao) {
							try {
								BancoDados db = new BancoDados(
										getApplicationContext());
								PedidoMestreCursor ped = db
										.RetornarPedidoMestre(
												PedidoMestreCursor.OrdenarPor.Crescente,
												" WHERE ped_nfe = "
														+ itensLista.get(linha)
																.get(1));
								ped.moveToFirst();

								if (ped.getImposto()
										.equalsIgnoreCase("E")) {
									// Printing needs the stored XML named after the access key. A7
									// receives the order number and the XML through static fields
									// before it starts.
									File f = Utilitarios.filePath("psi/xml/"
											+ ped.getChave() + ".xml");
									if (f.exists()) {
										A7.numeroPedido = ped
												.getNumero();
										A7.xml = Utilitarios
												.LerArquivo(f);
										Intent intent = new Intent(
												ActListConsultaNFe.this,
												A7.class);
										startActivity(intent);
									} else {
										informa(getApplicationContext(),
												"Arquivo XML não encontrado!");
									}
								}
								ped.close();
								db.close();
							} catch (Exception e) {
								informa(getApplicationContext(),
										"Erro ao abrir janela.\nCodigo Inválido.");
							}

						}
					});

		if (itensLista.get(linha).get(4).toString()
				.equalsIgnoreCase("Autorizado o uso da NF-e")) {
			dialogo.setNeutralButton("Anular",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface,
								int botao) {
							try {
								menuApagarNFe(Integer.parseInt(""
										+ itensLista.get(linha).get(1)));
							} catch (Exception e) {
								informa(getApplicationContext(),
										"Erro ao abrir janela.\nCodigo Inválido.");
							}

						}
					});
		}

		if (itensLista.get(linha).get(4).toString()
				.equalsIgnoreCase("Autorizado o uso da NF-e")) {
			dialogo.setNegativeButton("2º Via boleto",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface,
								int botao) {

							BancoDados db = new BancoDados(
									getApplicationContext());
							PedidoMestreCursor ped = db.RetornarPedidoMestre(
									PedidoMestreCursor.OrdenarPor.Crescente,
									" WHERE ped_nfe = "
											+ itensLista.get(linha).get(1));
							ped.moveToFirst();
							
							// Only forma values 41 and 748 open the boleto screen, with forma
							// passed as codigoBanco; any other value closes the cursor and does
							// nothing.
							if (ped.getForma() == 41 || ped.getForma() == 748) {
								A7Boleto.numeroNF = ped.getNumero();
								A7Boleto.codigoBanco = ped.getForma();
								Intent intent = new Intent(
										ActListConsultaNFe.this, A7Boleto.class);
								startActivity(intent);
							}

							ped.close();
							db.close();

						}
					});
		}

		if (!itensLista.get(linha).get(4).toString()
				.equalsIgnoreCase("Autorizado o uso da NF-e")) {
			dialogo.setPositiveButton("Retransmitir",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface,
								int botao) {
							try {
								BancoDados db = new BancoDados(
										getApplicationContext());
								PedidoMestreCursor c = db
										.RetornarPedidoMestre(
												PedidoMestreCursor.OrdenarPor.Crescente,
												" where ped_nfe = "
														+ itensLista.get(linha)
																.get(1));
								c.moveToFirst();

								// Sets ActPedidos's static state (tax mode 'E', client, order
								// number) before limpar and the start. Unlike Alterar, this screen
								// stays open.
								ActPedidos.calculaImposto = 'E';
								ActPedidos.setCodigoCliente(c.getCdCliente());
								ActPedidos.setCodigoPedido(c.getNumero());
								c.close();
								db.close();

								ActPedidos.limpar();
								Intent intencao = new Intent(
										ActListConsultaNFe.this,
										ActPedidos.class);
								startActivity(intencao);
							} catch (Exception e) {
								informa(getApplicationContext(),
										"Erro ao abrir janela.\nCodigo Inválido.");
							}

						}
					});
			dialogo.setNegativeButton("Excluir",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface,
								int botao) {
							try {
								menuApagarNFe(Integer.parseInt(""
										+ itensLista.get(linha).get(1)));
							} catch (Exception e) {
								informa(getApplicationContext(),
										"Erro ao abrir janela.\nCodigo Inválido.");
							}

						}
					});
		}

		dialogo.show();
	}

	/**
	 * Confirming deletes the order, looked up by order number, through apagaOk.
	 */
	private void menuApagarPedido(final int codPedido) {
		AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
		dialogo.setTitle("Excluir");
		dialogo.setMessage("Você deseja excluir a Pedido: " + codPedido);
		dialogo.setPositiveButton("SIM",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface,
							int botao) {
						try {
							apagaOk(codPedido, "P");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		dialogo.setNegativeButton("NÃO",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface,
							int botao) {
					}
				});

		dialogo.show();
	}

	/**
	 * Confirming goes to Cancelamento with the NF-e number. Any exception is only printed.
	 */
	private void menuApagarNFe(final int codPedido) {
		AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
		dialogo.setTitle("Anular");
		dialogo.setMessage("Você deseja excluir a NF-e: " + codPedido);
		dialogo.setPositiveButton("SIM",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface,
							int botao) {
						try {
							Cancelamento(codPedido);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		dialogo.setNegativeButton("NÃO",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface,
							int botao) {
					}
				});

		dialogo.show();
	}

	/**
	 * Tipo "E" looks up an 'E' order by its NF-e number; any other tipo looks up by order number.
	 * Only the first match is handled: stock is updated before the master, detail and installment
	 * rows are removed, all keyed by the order number. The success message and finish() run even
	 * when nothing matched.
	 */
	private void apagaOk(int cod, String tipo) {
		String v = "";

		if (tipo.equalsIgnoreCase("E")) {
			v = " WHERE Ped_imposto = 'E' AND Ped_nfe=" + cod;
		} else {
			v = " WHERE Ped_numero= " + cod;
		}
		// -- Remove pedido.

		BancoDados bd = new BancoDados(this);
		PedidoMestreCursor c = bd.RetornarPedidoMestre(
				PedidoMestreCursor.OrdenarPor.Crescente, v);
		c.moveToFirst();
		if (c.getCount() > 0) {
			bd.atualizarEstoque(c.getNumero());
			bd.removerPedidoMestre(c.getNumero());
			bd.removerPedidoDetalhe(c.getNumero());
			bd.removerParcela(c.getNumero());
		}
		c.close();
		bd.close();

		if (tipo.equalsIgnoreCase("E")) {
			informa(this, "NF-e " + cod + " excluida com sucesso!");
		} else {
			informa(this, "Pedido " + cod + " excluido com sucesso!");
		}
		finish();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		try {
			super.onActivityResult(requestCode, resultCode, data);

			// Reloads today's records when request code 1 returns. Exceptions here are ignored.
			if (requestCode == 1) {
				carregaPedido(0);
			}
		} catch (Exception e) {

		}
	}

	public void carregaXML(String xml) {
		this.xmlNode = xml;
	}

	/**
	 * Returns the text between the last opening tag and the last closing tag. For
	 * "<a><cStat>135</cStat></a>" and "cStat", the start is 3+5+2=10 and the end is 13, giving
	 * "135". A missing tag makes the end -1, substring throws, and the error text is returned.
	 * Tags carrying attributes are not matched.
	 */
	public String retornaXML(String node) {
		try {
			return xmlNode.substring(
					xmlNode.lastIndexOf("<" + node + ">") + node.length() + 2,
					xmlNode.lastIndexOf("</" + node + ">"));
		} catch (Exception e) {
			return "Erro ao receber XML";
		}

	}

	/**
	 * A null status or any status other than authorized deletes the record locally. An authorized
	 * NF-e needs its stored XML to build the cancellation event. If no row matches, reading the
	 * cursor throws to the caller.
	 */
	public void Cancelamento(int nf) throws Exception {
		numeroNFe = nf;
		BancoDados db = new BancoDados(getApplicationContext());
		PedidoMestreCursor c = db.RetornarPedidoMestre(
				PedidoMestreCursor.OrdenarPor.Crescente,
				" where Ped_imposto = 'E' AND Ped_nfe = " + nf);
		c.moveToFirst();
		if (c.getStatus() == null)
			apagaOk(nf, "E");
		else if (c.getStatus().equalsIgnoreCase("Autorizado o uso da NF-e")) {
			File f = Utilitarios.filePath("psi/xml/" + c.getChave() + ".xml");
			FilialCursor f1 = db
					.RetornarFilial(" WHERE Fil_codigo = 1");
			f1.moveToFirst();
			if (f.exists()) {
				carregaXML(Utilitarios.LerArquivo(f));

				String xmlNota = "";
				// Monta XML do Cancelamento
				Calendar c1 = Calendar.getInstance();
				DateFormat df = new SimpleDateFormat(
						"yyyy-MM-dd'T'HH:mm:ssZ");
				// With Z the text ends in an offset such as "-0300" and is 24 characters long.
				// Characters 0 to 22 end in "-03" and 22 to 24 are "00", which gives "-03:00".
				String data = df.format(c1.getTime());
				String dataFormatada = data.substring(0, 22) + ":"
						+ data.substring(22, 24);
				// The Id is "ID110111" plus the access key plus "01", matching the tpEvento and
				// nSeqEvento written inside. The key and nProt come from the stored NF-e XML, and
				// the CNPJ comes from branch 1.
				xmlNota = "<infEvento xmlns=\"http://www.portalfiscal.inf.br/nfe\" Id=\"ID110111"
						+ retornaXML("chNFe")
						+ "01\"><cOrgao>"
						+ NFe.getCUF("RS")
						+ "</cOrgao><tpAmb>"
						+ String.valueOf(1)
						+ "</tpAmb><CNPJ>"
						+ f1.getCnpj()
						+ "</CNPJ><chNFe>"
						+ retornaXML("chNFe")
						+ "</chNFe><dhEvento>"
						+ dataFormatada
						+ "</dhEvento><tpEvento>110111</tpEvento><nSeqEvento>1</nSeqEvento><verEvento>1.00</verEvento><detEvento versao=\"1.00\"><descEvento>Cancelamento</descEvento><nProt>"
						+ retornaXML("nProt")
						+ "</nProt><xJust>Envio da NF-e indevido, possivel causa produtos e ou cliente incorreto</xJust></detEvento></infEvento>";

				String sig;
				try {
					// The same Id string is passed as the reference to sign. If signing fails, sig
					// is empty and the event is still sent.
					sig = NFe.gerarAssinatura(xmlNota, "ID110111"
							+ retornaXML("chNFe") + "01");
				} catch (Throwable e) {
					e.printStackTrace();
					sig = "";
				}

				// The reply comes back through onRespostaWS because this Activity is passed as the
				// callback. The cursor and database close before the reply arrives.
				xmlNota = "<envEvento xmlns=\"http://www.portalfiscal.inf.br/nfe\" versao=\"1.00\"><idLote>1</idLote><evento versao=\"1.00\">"
						+ xmlNota + sig + "</evento></envEvento>";
				NFe.enviaMsgWS(Servico.RecepcaoEvento, 1, "RS", "", "",
						xmlNota, this);

			} else {
				// Without the stored XML nothing is sent and the record is kept.
				informaConfirma(this, "XML da NF-e não encontrado!");
			}
			f1.close();
		} else {
			apagaOk(nf, "E");
		}
		c.close();
		db.close();

	}

	@Override
	public void onRespostaWS(Integer codigo, String retorno, Servico servico) {
		System.out.println("###########################");
		if (servico == Servico.StatusServico)
			System.out.println("Retorno Status do Servico");
		else if (servico == Servico.RecepcaoEvento)
			System.out.println("Retorno Evento");
		System.out.println("---------------------------");
		System.out.println("Cod. Ret. Biblioteca: " + codigo);
		if (codigo == 0)
			System.out.println("Retorno WS: " + retorno);
		else {
			System.out.println("Erro: " + retorno);
			// Non-zero codes wrap the message in xMotivo. Code 2 replaces it with a no-connection
			// message.
			carregaXML("<xMotivo>" + retorno + "</xMotivo>");
		}
		System.out.println("###########################");

		// Code 2 from the library is treated as no connection. Code 0 goes on to parse retorno,
		// other codes keep the wrapped message. cStat 135 or 573 deletes the local record of the NF-e stored
		// in numeroNFe by Cancelamento. Any other status only shows xMotivo to the user.
		if (codigo == 2) {
			carregaXML("<xMotivo>Sem conexão com a Internet</xMotivo>");
			informa(this, "Sem conexão com a Internet!");
		} else {
			if (codigo == 0)
				carregaXML(retorno);
			if (retornaXML("cStat").equalsIgnoreCase("135")
					|| retornaXML("cStat").equalsIgnoreCase("573")) {
				apagaOk(numeroNFe, "E");
			} else {
				informa(this, retornaXML("xMotivo"));
			}
		}
		// RESULT_OK is set whatever the outcome.
		this.setResult(RESULT_OK, new Intent());

	}
}
