/*
 * Lists clients that match a typed search, optionally limited to one city, and opens per-client
 * actions from a tapped row. Each text change, city change or return from a child screen runs
 * procurar, which queries BancoDados, turns every cursor row into a positional list of values and
 * hands the whole list to the LinhaCliente adapter. Static fields carry state between screens:
 * tipo picks which menu a tap opens, pesquisa keeps the last term, codCidadesProcurar brings a
 * chosen city in, and instancia lets the static atualizar reach the live screen. Every menu action
 * reads the row lists back by index.
 */
package br.com.selnolix.forcadevendas.Activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.selnolix.forcadevendas.Adapter.LinhaCliente;
import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.R;
import br.com.selnolix.forcadevendas.Util.Utilitarios;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ActListPedidoCliente extends Activity {

    protected static final int MN_CANCELAR = 2;
    protected static final int MN_CHAMAR = 1;
    /**
     * Mode read by the row click handler: 'O' or 'R' opens menu2 and any other value opens menu1;
     * menu2 also uses it to decide which report receives the chosen client.
     */
    public static char tipo;
    /**
     * Set at the end of onCreate; atualizar dereferences it, so atualizar must not run before an
     * instance has been created.
     */
    private static ActListPedidoCliente instancia;
    /**
     * City code read in onResume; a nonzero value becomes the filter, and the field is then zeroed
     * so the same choice is not applied again on the next resume.
     */
    public static int codCidadesProcurar;
    /**
     * Last search term, written by each procurar call and put back into the search box by
     * onCreate, so it survives across instances of this screen.
     */
    public static String pesquisa = "";
    private Button btCidade;
    private Button btCancelar;
    private TextView tvRegistros;
    private ListView lvRoteiros;
    private EditText etProcurar;
    /**
     * Zero means no city filter; any other value is matched against Cli_cidade in procurar.
     */
    private int cidade = 0;
    /**
     * One entry per displayed row, in adapter order. Positions: 0 code and name, 1 phone, 2 status
     * tag, 3 fantasia, 4 cnpj, 5 address, 6 city name, 7 district, 8 empty, 9 client code, 10
     * last-visit text when present.
     */
    private ArrayList<ArrayList<Object>> itensLista;

    @Override
    protected void onResume() {
        super.onResume();
        if (codCidadesProcurar != 0) {
            cidade = codCidadesProcurar;
            alteraCidade();
        }
        codCidadesProcurar = 0;
    }

    public void onBackPressed() {
        // 'C' is neither 'O' nor 'R', so a later instance opened without setting tipo uses menu1.
        tipo = 'C';
        finish();
    }

    public void onCreate(Bundle icicle) {

        super.onCreate(icicle);
        setContentView(R.layout.activity_consulta_cliente);

        tvRegistros = (TextView) findViewById(R.id.tv_consulta_cliente_registros);
        btCidade = (Button) findViewById(R.id.bt_consultas_cidade);
        btCancelar = (Button) findViewById(R.id.bt_consultas_cancelar);
        etProcurar = (EditText) findViewById(R.id.et_consultas_procurar);
        lvRoteiros = (ListView) findViewById(R.id.lv_consultas);
        // The adapter starts empty; procurar replaces its data through setDados on every search
        // and casts back to LinhaCliente to reach it.
        lvRoteiros.setAdapter(new LinhaCliente(this));

        etProcurar.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Every keystroke runs a full database query; there is no minimum length here,
                // unlike the start-up check below.
                procurar(etProcurar.getText().toString());
            }
        });

        lvRoteiros.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                try {

                    // The position indexes itensLista as filled by the last procurar, which
                    // matches the adapter rows.
                    if (tipo == 'O' || tipo == 'R') {
                        menu2(position);
                    } else {
                        menu1(position);
                    }

                } catch (Exception e) {
                    Utilitarios.informa(getApplicationContext(), "Erro.");
                }
            }
        });

        btCidade.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {

                    // Sets the target screen's static mode before starting it; when this activity
                    // returns to the front, onResume applies codCidadesProcurar.
                    ActListConsultas.tipo = 'D';
                    Intent it = new Intent(ActListPedidoCliente.this, ActListConsultas.class);
                    startActivity(it);

                } catch (Exception e) {
                    Utilitarios.informa(getApplicationContext(), "Erro ao abrir janela");
                }
            }
        });

        btCancelar.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                try {

                    // Clears only the city filter; the search reruns with the term stored by the
                    // last procurar call.
                    cidade = 0;
                    btCidade.setText("Selecionar Cidade");
                    procurar(pesquisa);

                } catch (Exception e) {
                    Utilitarios.informa(getApplicationContext(), "Erro ao abrir janela");
                }
            }
        });

        etProcurar.setText(pesquisa);
        // On start the previous term is shown again, and it is searched right away only when it
        // has three or more characters.
        if (pesquisa.length() >= 3) {
            procurar(pesquisa);
        }

        etProcurar.requestFocus();
        etProcurar.selectAll();

        // Stored last, so atualizar cannot reach this instance before its views and adapter exist.
        instancia = this;
    }

    public void alteraCidade() {

        BancoDados bd = new BancoDados(ActListPedidoCliente.this);

        // Looks up the name for the selected code; if no city has that code, the button keeps its
        // previous label while the filter still uses the code.
        BancoDados.CidadesCursor c = bd.RetornarCidades("WHERE Cid_codigo = " + cidade);
        if (c.getCount() > 0) {
            c.moveToFirst();
            btCidade.setText(c.getNome());
        }
        c.close();
        bd.close();

        // Reruns the search so the list reflects the new city at once.
        procurar(etProcurar.getText().toString());
    }

    public static void atualizar() {
        // Uses the stored term rather than the box text; called after a child screen opened with
        // request code 1 returns.
        instancia.procurar(pesquisa);
    }

    private void procurar(String pesquisa) {

        itensLista = new ArrayList<>();
        // Stored before the query, so pesquisa holds this term even if the query then fails.
        ActListPedidoCliente.pesquisa = pesquisa;
        BancoDados bd = new BancoDados(ActListPedidoCliente.this);
        BancoDados.ClientesCursor c = null;
        try {

            // aspas simples duplicadas para o texto ficar dentro do literal SQL
            String termo = pesquisa == null ? null : pesquisa.replace("'", "''");

            String cc = "";
            // The city condition is appended after every LIKE, and since AND binds tighter than OR
            // each alternative becomes its own group. With cidade 7 and term ab the clause reads
            // Cli_nome like '%ab%' and join and Cli_cidade = '7' or Cli_fantasia like '%ab%' and
            // join and Cli_cidade = '7', and so on, so a row matching any field must still be in
            // city 7. An empty term gives '%%' on every field.
            if (cidade != 0) {
                cc = " and cli_cidade = cid_codigo AND Cli_cidade = '" + cidade + "' ";
            } else
                cc = " and cli_cidade = cid_codigo ";

            // A term such as ab'c arrives here as ab''c, which SQL reads back as a single quote
            // inside the string literal.
            c = bd.RetornarClientes(BancoDados.ClientesCursor.OrdenarPor.Crescente, (" WHERE Cli_nome like '%" + termo + "%' ") + cc + ("or Cli_fantasia like '%" + termo + "%' ") + cc + ("or Cli_bairro like '%" + termo + "%' ") + cc + ("or Cli_cnpj like '%" + termo + "%'") + cc,
                    (" ORDER BY Cli_nome"));
            c.moveToFirst();
            int ii = 0;
            int expirou;
            int deletado;
            int naoativo;

            // Any exception while querying or filling rows closes the cursor, shows the rows read
            // so far and reports an error; the database is closed in either case.
            if (c.getCount() > 0) {

                for (int i = 0; i < c.getCount(); i++) {

                    c.moveToPosition(i);
                    ArrayList<Object> linha = new ArrayList<>();

                    String bloq = "";
                    // All three variables read the same getMostrar value, so the chain tests one
                    // value: 1 gives OK, 2 EXP, 3 DEL, 4 NAO; only other values fall through to
                    // getBloqueado, where S gives BLQ, V or A give AVS, and anything else leaves
                    // the tag empty.
                    expirou = c.getMostrar();
                    deletado = c.getMostrar();
                    naoativo = c.getMostrar();

                    // Every tag except OK starts with a space for display; pedido trims column 2
                    // before comparing with BLQ, and a row tagged OK is never checked for a block.
                    if (expirou == 1) {
                        bloq = "OK";
                    } else if (deletado == 2) {
                        bloq = " EXP";
                    } else if (naoativo == 3) {
                        bloq = " DEL";
                    } else if (naoativo == 4) {
                        bloq = " NAO";
                    } else if (c.getBloqueado().equals("S")) {
                        bloq = " BLQ";
                    } else if (c.getBloqueado().equals("V") || c.getBloqueado().equals("A")) {
                        bloq = " AVS";
                    }

                    // This add order defines the indices every menu reads; moving an add shifts
                    // the meaning of those indices.
                    linha.add(c.getCliente() + " - " + c.getNome());
                    linha.add(c.getTelefone());
                    linha.add(bloq);
                    linha.add(c.getFantasia());
                    linha.add(c.getCnpj());
                    linha.add(c.getEndereco());
                    linha.add(c.getCidNome());
                    linha.add(c.getBairro());
                    // The placeholder at index 8 keeps the client code at index 9.
                    linha.add("");
                    linha.add(c.getCliente());

                    String data;

                    if (c.getUltimaVisita() != null) {
                        data = c.getUltimaVisita();
                    } else {
                        data = "";
                    }

                    if (!data.equalsIgnoreCase("")) {

                        try {

                            SimpleDateFormat fm = new SimpleDateFormat("yyyy/MM/dd");
                            Date fom = fm.parse(data);
                            Date atual = new Date();
                            // Formatting and reparsing today with the same pattern drops the time
                            // of day, so both dates are midnights.
                            Date atualF = fm.parse(fm.format(atual)); // data atual sem a hora

                            // Dividing by the milliseconds in a day and rounding keeps the count
                            // whole even when a clock change makes a day 23 or 25 hours. Example:
                            // a visit two days before today gives 2 and the text "2 dias"; 0 gives
                            // Hoje, 1 gives Ontem, and a visit in the future gives a negative
                            // count.
                            long diasLong = Math.round((atualF.getTime() - fom.getTime()) / 86400000d); // pegar dias
                            String dias = diasLong + "";

                            String diaExtenso;
                            if (dias.equalsIgnoreCase("0"))
                                diaExtenso = "Hoje";
                            else if (dias.equalsIgnoreCase("1"))
                                diaExtenso = "Ontem";
                            else
                                diaExtenso = dias + " dias";

                            linha.add("Última visita: " + Utilitarios.formataData(data) + " - " + diaExtenso);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        linha.add("Sem visitas");
                    }

                    // A copy of the row is stored.
                    itensLista.add(new ArrayList<>(linha));

                    ii++;
                }
            }
            // ii equals the number of rows added, which is c.getCount() when nothing failed.
            tvRegistros.setText("Total de registros: " + ii);

            c.close();

            ((LinhaCliente) lvRoteiros.getAdapter()).setDados(itensLista);

        } catch (Exception e) {
            if (c != null) c.close();
            tvRegistros.setText("Total de registros: " + itensLista.size());
            ((LinhaCliente) lvRoteiros.getAdapter()).setDados(itensLista);
            Utilitarios.informa(getApplicationContext(), "Erro ao carregar clientes.");
        }

        // Runs after both the normal path and the catch, so the database handle is released once
        // per search.
        bd.close();
    }

    private void pedido(int linha) {

        // The BLQ tag carries a leading space, hence the trim; the AVS, EXP, DEL and NAO tags do
        // not stop the order.
        if (itensLista.get(linha).get(2).toString().trim().equals("BLQ")) {
            Utilitarios.informa(ActListPedidoCliente.this, "Cliente Bloqueado");
        } else
            obs(Integer.parseInt(itensLista.get(linha).get(9).toString()));
    }

    public void obs(int codigo) {

        // The code is handed over through a static setter before the start; request code 1 makes
        // onActivityResult refresh the list when that screen closes.
        ActClienteObs.setCodigo(codigo);
        Intent it = new Intent(this, ActClienteObs.class);
        startActivityForResult(it, 1);
    }

    private void consultar(int linha) {

        // Same hand-off as obs: a static setter, then request code 1 for a refresh on return.
        ActCliente.setCodigo(Integer.parseInt(itensLista.get(linha).get(9).toString()));
        Intent it = new Intent(this, ActCliente.class);
        startActivityForResult(it, 1);
    }

    private void semVenda(int linha) {

        // The static field is written before starting; request code 1 again triggers a refresh on
        // return.
        ActSemVenda.codigo= Integer.parseInt(itensLista.get(linha).get(9).toString());

        Intent it = new Intent(this, ActSemVenda.class);
        startActivityForResult(it, 1);
    }

    private void abreWaze(final int linha) {
        try {
            // Address, city name and district from columns 5, 6 and 7 are joined by spaces;
            // Uri.encode escapes spaces and reserved characters so the text fits in the q
            // parameter.
            String desloc = itensLista.get(linha).get(5).toString() + " " + itensLista.get(linha).get(6).toString() + " " + itensLista.get(linha).get(7).toString();
            desloc = Uri.encode(desloc);
            String urlwaze = "https://waze.com/ul?q=" + desloc;
            Intent intentwaze = new Intent(Intent.ACTION_VIEW, Uri.parse(urlwaze));
            startActivity(intentwaze);
        } catch (ActivityNotFoundException ex) {
            // When no installed app handles the link, the store page for that package is opened
            // instead.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze"));
            startActivity(intent);
        }
    }

    public void menuTelefone(final int linha) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ActListPedidoCliente.this);
        builder.setTitle("Chamada telefonica");

        BancoDados bd = new BancoDados(ActListPedidoCliente.this);

        // Re-reads the client by its code from column 9, because the row list keeps only the first
        // phone.
        BancoDados.ClientesCursor c = bd.RetornarClientes(BancoDados.ClientesCursor.OrdenarPor.Crescente, (" WHERE Cli_cliente=" + itensLista.get(linha).get(9)),
                (" ORDER BY Cli_nome"));
        c.moveToFirst();

        builder.setMessage("Ligar para o numero:\n" + "1- " + c.getTelefone() + "\n" + "2- " + c.getTelefone1());

        // The phones are copied into finals so the buttons still work after the cursor and
        // database are closed just below.
        final String tel = c.getTelefone();
        final String tel1 = c.getTelefone1();
        c.close();
        bd.close();

        builder.setPositiveButton("LIGAR 1", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                try {

                    // "LIGAR 1" checks the first phone in the row and "LIGAR 2" checks the second
                    // phone read from the database.
                    if (itensLista.get(linha).get(1).toString().length() != 0) {
                        String url = tel;
                        Uri uri = Uri.parse("tel:" + url);
                        // ACTION_DIAL only fills the dialer with the number; the user still starts
                        // the call.
                        Intent inte = new Intent(Intent.ACTION_DIAL, uri);
                        startActivity(inte);
                    }

                } catch (Exception e) {
                    Utilitarios.informa(getApplicationContext(), "Erro ao abrir janela." + "\n" + "Codigo Inválido.");
                }
            }
        });

        builder.setNeutralButton("LIGAR 2", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                try {

                    // A null or empty second phone makes this button do nothing.
                    if (tel1 != null && tel1.length() != 0) {
                        String url = tel1;
                        Uri uri = Uri.parse("tel:" + url);
                        Intent inte = new Intent(Intent.ACTION_DIAL, uri);
                        startActivity(inte);
                    }

                } catch (Exception e) {
                    Utilitarios.informa(getApplicationContext(), "Erro ao abrir janela." + "\n" + "Codigo Inválido.");
                }
            }
        });

        builder.setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.show();

    }

    /**
     * Two-button set of client options: Consultar opens the client record, and Pedido goes through
     * the block check in pedido.
     */
    public void menu(final int linha) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ActListPedidoCliente.this);
        builder.setTitle("Opções");
        builder.setMessage("Opções para o Cliente: " + itensLista.get(linha).get(0));

        builder.setPositiveButton("Consultar", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                try {
                    consultar(linha);

                } catch (Exception e) {
                    Utilitarios.informa(getApplicationContext(), "Erro ao abrir janela." + "\n" + "Codigo Inválido.");
                }
            }
        });

        builder.setNeutralButton("Pedido", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                try {

                    pedido(linha);

                } catch (Exception e) {
                    Utilitarios.informa(getApplicationContext(), "Erro ao abrir janela." + "\n" + "Codigo Inválido.");
                }
            }
        });

        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.show();
    }

    private void menu1(final int linha) {

        // Positions in this array are the which values tested below: 0 order, 1 record, 2 visit
        // without sale, 3 phone dialog, 4 WhatsApp, 5 directions.
        String[] valueArray = new String[]{"Fazer Novo Pedido", "Visualizar Cadastro", "Visita sem Venda", "Fazer Ligação", "WhatsApp", "Como Chegar?"};
        ArrayAdapter ad = new ArrayAdapter<>(this, android.R.layout.select_dialog_item, valueArray);

        AlertDialog.Builder builder = new AlertDialog.Builder(ActListPedidoCliente.this);
        builder.setTitle("Opções para o Cliente: " + itensLista.get(linha).get(0));

        builder.setAdapter(ad, new DialogInterface.OnClickListener() {
            @Override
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

                    try {

                        // The phone from column 1 is appended after a fixed prefix, with a
                        // greeting as text; any failure to open the link is ignored without a
                        // message.
                        String url = "https://api.whatsapp.com/send?phone=55" + itensLista.get(linha).get(1) + "&text=Olá,";
                        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(it);
                    } catch (Exception e) {
                    }

                } else if (which == 5) {

                    abreWaze(linha);

                }
            }
        });

        builder.create().show();

    }

    private void menu2(final int linha) {

        // Options are 0 select, 1 record and 2 phone dialog; menu2 is opened only when tipo is 'O'
        // or 'R'.
        String[] valueArray = new String[]{"Selecionar", "Visualizar Cadastro", "Fazer ligação"};
        ArrayAdapter ad = new ArrayAdapter<>(this, android.R.layout.select_dialog_item, valueArray);

        AlertDialog.Builder builder = new AlertDialog.Builder(ActListPedidoCliente.this);
        builder.setTitle("Opções para o Cliente: " + itensLista.get(linha).get(0));

        builder.setAdapter(ad, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which == 0) {

                    // The else branch therefore covers tipo 'R'. The client code from column 9
                    // goes into that report's static field, and this screen closes.
                    if (tipo == 'O') {

                        ActRelOrcamentos.codClientesProcurar = Integer.parseInt("" + itensLista.get(linha).get(9));
                        finish();

                    } else {

                        ActRelContasReceber.codClientesProcurar = Integer.parseInt("" + itensLista.get(linha).get(9));
                        finish();

                    }

                } else if (which == 1) {

                    consultar(linha);
                } else if (which == 2) {

                    menuTelefone(linha);
                }
            }
        });

        builder.create().show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Request code 1 is used by obs, consultar and semVenda; the list is refreshed
            // whatever the result code, and any error during the refresh is swallowed.
            if (requestCode == 1) {

                atualizar();
            }
        } catch (Exception ignored) {
        }
    }
}
