/*
 * Shows the visit route for a week and weekday. The user types a week number and picks a day, and
 * the list is filled with matching clients from the local database, each with a status marker and
 * a last-visit summary. Tapping a row opens an options dialog, and a long press opens the phone
 * dialog directly. The menu actions read each row back by fixed index. Screens started with
 * request code 1 reload the list when they return, through the static instance used by atualiza.
 */
package br.com.selnolix.forcadevendas.Activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import br.com.selnolix.forcadevendas.Adapter.LinhaCliente;
import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.DAO.BancoDados.ClientesCursor;
import br.com.selnolix.forcadevendas.R;
import br.com.selnolix.forcadevendas.Util.Utilitarios;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ActListRoteiros extends Activity {

	private EditText et_semana;
	private Spinner sp_dia;
	private Button bt_voltar;
	private ListView lv_roteiros;

	/**
	 * Rows shown in the list, one per client, with fixed indices: 0 name, 1 phone, 2 marker, 3
	 * fantasia, 4 CNPJ, 5 address, 6 city, 7 neighbourhood, 8 sequence, 9 client code, 10 visit
	 * text. Each reload replaces the list, and the same list goes to the adapter, so ListView
	 * positions index it directly.
	 */
	private ArrayList<ArrayList<Object>> itensLista;

	/**
	 * Spinner labels run from Monday to Saturday, so position plus one is the day code used in the
	 * query.
	 */
	private String[] array_spinner;

	/**
	 * Set in onCreate and cleared in onDestroy; atualiza may be called only between those two
	 * points.
	 */
	private static ActListRoteiros instancia;
	
	/**
	 * Builds the day spinner, preselects today and wires every listener; called once from onCreate
	 * after the layout is set.
	 */
	private void iniciaComponentes(){
		
		array_spinner = new String[6];
		array_spinner[0] = "Segunda";
		array_spinner[1] = "Terça";
		array_spinner[2] = "Quarta";
		array_spinner[3] = "Quinta";
		array_spinner[4] = "Sexta";
		array_spinner[5] = "Sábado";

		et_semana = (EditText) findViewById(R.id.et_roteiros_semana);
		sp_dia = (Spinner) findViewById(R.id.sp_roteiros_dia);
		bt_voltar = (Button) findViewById(R.id.bt_roteiros_voltar);

		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				ActListRoteiros.this, R.layout.spinner_item, array_spinner);
		
		sp_dia.setAdapter(spinnerArrayAdapter);
		
		try {
			
			Calendar calendar = Calendar.getInstance(); 
			
			// Calendar.DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so subtracting 2 maps Monday
			// (2) to index 0 and Saturday (7) to index 5. On Sunday the result is -1, which is not
			// a valid spinner position, so Monday is selected instead.
			sp_dia.setSelection(Math.max(0, calendar.get(Calendar.DAY_OF_WEEK)-2));
			
		} catch (Exception e) { Utilitarios.informa(getApplicationContext(), "Erro ao selecionar dia."); }
		
		// Changing the day reloads the list for the current week.
		sp_dia.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				try {
					carregaClientes();
					
				} catch (Exception e) { Utilitarios.informa(getApplicationContext(), "Erro ao carregar clientes."); }
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		
		lv_roteiros = (ListView) findViewById(R.id.lv_roteiros_roteiros);
		
		// The adapter starts empty; carregaClientes casts it back to LinhaCliente, so it must stay
		// of that type.
		lv_roteiros.setAdapter(new LinhaCliente(this));
		lv_roteiros.setOnItemClickListener(new OnItemClickListener () {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				try {
					menu1(position);
				} catch (Exception e) { Utilitarios.informa(getApplicationContext(), "Erro."); }
			}
		});
		lv_roteiros.setOnItemLongClickListener(new OnItemLongClickListener () {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				menuTelefone(position);
				// Returning true consumes the long press, so the short-click options menu does not
				// also open.
				return true;
			}
		});
		
		bt_voltar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					finish();
				} catch (Exception e) { Utilitarios.informa(getApplicationContext(), "Erro ao fechar janela."); }
			}
		});
		
		// Every edit of the week field reloads the list; failures here are ignored, and an empty
		// field clears the list.
		et_semana.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				try {
					carregaClientes();
					
				} catch (Exception e) {}
			}
		});
		
		lv_roteiros.setSelection(6);
		// Keeps the keyboard hidden when the screen opens, even though the week field is editable.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_roteiros);
		iniciaComponentes();
		instancia = this;

	}

	@Override
	protected void onDestroy() {
		// Only the instance that is registered clears it, so destroying an older screen cannot
		// unset a newer one.
		if (instancia == this) {
			instancia = null;
		}
		super.onDestroy();
	}

	/**
	 * Static entry that reloads the current screen's list.
	 */
	public static void atualiza() {
		instancia.carregaClientes();
	}

	/**
	 * Queries clients for the typed week and selected day, builds one row per client and hands the
	 * rows to the adapter. Example: week "3" with Quarta (position 2) gives day 3 and the filter
	 * "WHERE Cli_semana = 3 AND (Cli_dia = 3 or Cli_dia = -1)", so clients with day -1 appear on
	 * every day. A blank week skips the query and a non-numeric week fails parseInt; both end with
	 * an empty list.
	 */
	private void carregaClientes(){
		
		BancoDados bancoDados; bancoDados = new BancoDados(this);
		
		BancoDados.ClientesCursor cursor10;
		
		if (et_semana.getText().toString().trim().length()>0) {

			try {
				
				int dia = sp_dia.getSelectedItemPosition()+1;
				
				cursor10 = bancoDados.RetornarClientes(
						ClientesCursor.OrdenarPor.Crescente,
						"WHERE Cli_semana = " + Integer.parseInt(et_semana.getText().toString().trim()) + " AND (Cli_dia = " + dia + " or Cli_dia = -1)");
				
				cursor10.moveToFirst();
				
				itensLista = new ArrayList<ArrayList<Object>>();
				
				if (cursor10.getCount()>0){
					for (int i = 0; i < cursor10.getCount(); i++) {
						cursor10.moveToPosition(i);
						ArrayList<Object> dados = new ArrayList<Object>();
						// A situação de exibição tem prioridade sobre o bloqueio
						String aux = (cursor10.getMostrar() == 1)?"OK"
								: (cursor10.getMostrar() == 2)?" EXP"
								: (cursor10.getMostrar() == 3)?" DEL"
								: (cursor10.getMostrar() == 4)?" NAO"
								: (cursor10.getBloqueado().equals("S"))?" BLQ"
								: (cursor10.getBloqueado().equals("V") 
										|| cursor10.getBloqueado().equals("A"))?" AVS":"";
						// The order of these adds sets the indices that consultar, pedido,
						// abreWaze and the menus read.
						dados.add(cursor10.getNome());
						dados.add(cursor10.getTelefone());
						dados.add(aux);
						dados.add(cursor10.getFantasia());
						dados.add(cursor10.getCnpj());
						dados.add(cursor10.getEndereco());
						dados.add(cursor10.getCidNome());
						dados.add(cursor10.getBairro());
						// Sequence shown with an ordinal sign, for example "3º".
						dados.add(cursor10.getSequencia() + "º");
						dados.add(cursor10.getCliente());
			            String aux1 = "";
			            if (cursor10.getUltimaVisita() != null) {
			            	aux1 = cursor10.getUltimaVisita();
			            }
			            // Stored visit dates must be in yyyy/MM/dd form to parse below.
			            if (!aux1.equalsIgnoreCase("")) {
			                //Pega a data atual do sistema 
			                try {
			                    SimpleDateFormat format = new SimpleDateFormat ("yyyy/MM/dd");
			                    Date dta = format.parse(aux1);
			                    Date dt = new Date();
			                    // Formatting and reparsing today drops the time, so both dates sit
			                    // at midnight. Dividing by 86400000 ms and rounding absorbs a
			                    // one-hour daylight-saving shift. Example: a visit two days ago
			                    // gives 2 and "2 dias", 0 gives "Hoje", 1 gives "Ontem", and a
			                    // future date gives a negative count such as "-1 dias".
			                    dt = format.parse (format.format(dt));
			                    long l1 = dta.getTime();
			                    long l2 = dt.getTime();
			                    long qtdDias = l2 - l1;
			                    qtdDias = Math.round(qtdDias / 86400000d);
			                    String dias = qtdDias + "";
			                    dias = (dias.equalsIgnoreCase("0"))? "Hoje":(dias.equalsIgnoreCase("1"))?"Ontem":dias + " dias";
			                    if (cursor10.getDataUltimaVenda() != null) {
									dados.add("Última visita: " 
											+ Utilitarios.formataData(aux1) 
										+ " - " + dias + " e última venda " 
										+ cursor10.getDataUltimaVenda());
								} else {
									dados.add("Última visita: " 
											+ Utilitarios.formataData(aux1) 
										+ " - " + dias);
								}
			                    
			                } catch (ParseException e) {
			                    // On a parse failure no visit text is added, so that row has only
			                    // ten elements.
			                    e.printStackTrace();
			                }
			            } else {
			            	if (cursor10.getDataUltimaVenda() != null) {
			            		dados.add("Sem visitas atualmente e última venda " + cursor10.getDataUltimaVenda());
							} else {
								dados.add("Sem visitas");
							}
			            }
						// A copy of the row is stored.
						itensLista.add(new ArrayList<Object>(dados));
					}
				}
				cursor10.close();
				
			} catch (Exception e) {
				// Any failure discards rows already built, so the list shows nothing rather than a
				// partial set.
				itensLista = new ArrayList<ArrayList<Object>>();
			}
			
		} else {
			itensLista = new ArrayList<ArrayList<Object>>();
		}
		
		((LinhaCliente)lv_roteiros.getAdapter()).setDados(itensLista);
		
		// The database is closed only after the adapter has the new rows.
		bancoDados.close();
	}
	
	private void consultar(int position) {
		// The client code at index 9 is handed over through a static setter before the screen
		// starts. Request code 1 makes the list reload on return.
		ActCliente.setCodigo(Integer.parseInt(itensLista.get(position).get(9).toString()));
		startActivityForResult(new Intent(ActListRoteiros.this, ActCliente.class), 1);
	}
	
	private void pedido(int position) {
		// Index 2 holds the situação marker, written as " BLQ" for a blocked client.
		String aux = itensLista.get(position).get(2).toString().trim();
		
		// Blocking is read only from the marker. A blocked client whose display status is 1 to 4
		// carries that marker instead, so it passes this check.
		if (aux.equals("BLQ")) {
			Utilitarios.informa(this, "ActCliente Bloqueado");
		} else {
			obs(Integer.parseInt(itensLista.get(position).get(9).toString()));
		}
	}
	
	/**
	 * Passes the client code statically and opens the observation screen, whose return reloads the
	 * list.
	 */
	public void obs (int codigo) {
		ActClienteObs.setCodigo(codigo);
		
		startActivityForResult(new Intent(ActListRoteiros.this, ActClienteObs.class), 1);
	}

	/**
	 * Two-button dialog for a row, titled with the client name at index 0, offering consultation
	 * or a new order.
	 */
	public void menu (final int linha) {
		Builder menu; menu = new Builder(ActListRoteiros.this);
		menu.setTitle("Opções");
		menu.setMessage("Opções para o ActCliente: " + itensLista.get(linha).get(0));
		menu.setPositiveButton("Consultar", new Dialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				try {
					consultar(linha);
				} catch (Exception e) { Utilitarios.informa(getApplicationContext(), "Erro ao abrir janela.\nCodigo Inválido."); }
			}
		});
		menu.setNeutralButton("Pedido", new Dialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				try {
					pedido(linha);
				} catch (Exception e) { Utilitarios.informa(getApplicationContext(), "Erro ao abrir janela.\nCodigo Inválido."); }
			}
		});
		menu.setNegativeButton("CANCELAR", new Dialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {}
		});
		menu.show();
	}
	
	public void menuTelefone (final int linha) {
		Builder menu; menu = new Builder(ActListRoteiros.this);
		menu.setTitle("Chamada telefonica");
		
		ClientesCursor cursor10;
		BancoDados bancoDados; bancoDados = new BancoDados(this);
		
		// Re-reads the client by its code because the row holds only the first phone number. Both
		// numbers are copied into finals and the cursor and database are closed before the dialog
		// is shown.
		cursor10 = bancoDados.RetornarClientes(ClientesCursor.OrdenarPor.Crescente, " WHERE Cli_cliente=" + itensLista.get(linha).get(9));
		
		cursor10.moveToFirst();
		
		menu.setMessage("Ligar para o numero:\n1- " + cursor10.getTelefone() + "\n2- " + cursor10.getTelefone1());
		final String tel1 = cursor10.getTelefone();
		final String tel2 = cursor10.getTelefone1();
		cursor10.close();
		bancoDados.close();
		menu.setPositiveButton("LIGAR 1", new Dialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				try {
					// This button checks that the row's first phone (index 1) is non-empty; the
					// other checks the second number.
					if (itensLista.get(linha).get(1).toString().length() != 0 ) {
						Uri uri = Uri.parse("tel:"+tel1);
						Intent intent = new Intent(Intent.ACTION_DIAL, uri);
						startActivity(intent);
					}
				} catch (Exception e) { Utilitarios.informa(getApplicationContext(), "Erro ao abrir janela.\nCodigo Inválido."); }
			}
		});
		menu.setNeutralButton("LIGAR 2", new Dialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				try {
					// ACTION_DIAL only opens the dialer with the number filled in; the user still
					// places the call.
					if (tel2 != null && tel2.length() != 0 ) {
						Uri uri = Uri.parse("tel:"+tel2);
						Intent intent = new Intent(Intent.ACTION_DIAL, uri);
						startActivity(intent);
					}
				} catch (Exception e) { Utilitarios.informa(getApplicationContext(), "Erro ao abrir janela.\nCódigo Inválido."); }
			}
		});
		menu.setNegativeButton("CANCELAR", new Dialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {}
		});
		menu.show();
	}

	/**
	 * The client code is handed over through a static field before the no-sale visit screen starts
	 * with request code 1.
	 */
	private void semVenda(int position) {
		ActSemVenda.codigo = Integer.parseInt(itensLista.get(position).get(9).toString());
		
		startActivityForResult(new Intent(ActListRoteiros.this, ActSemVenda.class), 1);
	}

	private void abreWaze(int position) {
		try {
			// Address, city and neighbourhood are joined, and the result is URL-encoded, with
			// spaces as %20.
			String url = "https://waze.com/ul?q=" + 
					Uri.encode(itensLista.get(position).get(5).toString() + " " 
							+ itensLista.get(position).get(6).toString() + " " 
							+ itensLista.get(position).get(7).toString());
			
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			Utilitarios.informaConfirma(getApplicationContext(), 
					"Para utilizar esta opção é necessário ter o aplicativo GPS - Waze instalado!");
			
			String url = "market://details?id=com.waze";
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url )));
		}	
	}

	/**
	 * List dialog whose item positions 0 to 4 map in order to order, record, no-sale visit, phone
	 * call and directions.
	 */
	private void menu1(final int linha) {
		String[] opcoes = new String[] { "Fazer Novo Pedido", "Visualizar Cadastro", "Visita sem Venda", "Fazer ligação", "Como Chegar?" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, opcoes);

		Builder builder = new Builder(ActListRoteiros.this);

		builder.setTitle("Opções para o ActCliente: " + itensLista.get(linha).get(0));
		builder.setAdapter(adapter, new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					pedido(linha);
				} else if (which == 1) {
					consultar(linha);
				} else if (which == 2) {
					semVenda(linha);
				} else if (which == 3) {
					menuTelefone(linha);
				} else if (which == 4) {
					abreWaze(linha);
				}
			}
		});

		AlertDialog alert = builder.create();

		alert.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);

			// Only request code 1, used by every screen this activity starts, triggers a reload;
			// failures here are ignored.
			if (requestCode == 1) {
				atualiza();
			}

		} catch (Exception e) {
		}
	}
}
