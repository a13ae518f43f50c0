/*
 * Shows the saved budgets (orders of type 'O') as a list with a count and a money total, filtered
 * by export status from the spinner and optionally by one client. geraRelatorio queries
 * BancoDados, builds one row per budget and hands the rows to the LinhaOrcamento adapter; it is
 * re-run on create, on spinner change, on clearing the client, on resume and on return from
 * ActPedidos. The client filter lives in cli and is chosen through ActListPedidoCliente, whose
 * pick comes back through the static codClientesProcurar. Tapping a row opens a menu that passes
 * the row's client and number to ActPedidos through its static setters before starting it.
 */
package br.com.selnolix.forcadevendas.Activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.selnolix.forcadevendas.Adapter.LinhaOrcamento;
import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.R;
import br.com.selnolix.forcadevendas.Util.Utilitarios;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ActRelOrcamentos extends Activity {

    private Spinner sp_listar;
    private ListView lv_orcamento;
    private TextView tv_quantidade;
    private TextView tv_valor_total;
    private Button bt_cancelar;
    private Button bt_cliente;
    private Button bt_novo;

    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
    SimpleDateFormat formatSQL = new SimpleDateFormat("yyyy/MM/dd");
    SimpleDateFormat formatarq = new SimpleDateFormat("yyyyMMddHHmmss");
    SimpleDateFormat formatDataMedia = new SimpleDateFormat("dd");
    /**
     * Money pattern with grouping and two decimals, e.g. 1234.5 prints as 1,234.50 under an
     * English default locale; it is used for both each row's value and the total.
     */
    private NumberFormat formatoValor = new DecimalFormat("#,##0.00");
    private NumberFormat formatoPercentual = new DecimalFormat("#0");

    /**
     * Written from outside before this screen resumes; a nonzero value is a client code to filter
     * by, and onResume consumes it once and resets it to 0.
     */
    public static int codClientesProcurar = 0;
    /**
     * Current client filter; -1 means all clients, and it is reused by spinner changes and by the
     * reload after ActPedidos returns.
     */
    private int cli = -1;

    @Override
    protected void onResume() {
        super.onResume();
        // Only a nonzero code applies a filter, so returning from other screens without a pick
        // keeps the current filter and skips the reload here.
        if (codClientesProcurar != 0) {
            geraRelatorio(codClientesProcurar);
            cli = codClientesProcurar;
        }
        // Reset so the same pick is not applied again on the next resume.
        codClientesProcurar = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_orcamentos);

        sp_listar = (Spinner) findViewById(R.id.sp_orcamentos_listar);
        tv_quantidade = (TextView) findViewById(R.id.tv_orcamentos_quantidade);
        tv_valor_total = (TextView) findViewById(R.id.tv_orcamentos_valor_total);
        bt_cliente = (Button) findViewById(R.id.bt_orcamentos_cliente);
        bt_cancelar = (Button) findViewById(R.id.bt_orcamentos_cancelar);
        bt_novo = (Button) findViewById(R.id.bt_sugerir_gerar_fechamento);

        lv_orcamento = (ListView) findViewById(R.id.lv_orcamentos_relatorio);
        // The adapter is created once here; geraRelatorio later swaps only its data through
        // setDados.
        lv_orcamento.setAdapter(new LinhaOrcamento(this));

        bt_novo.setText("Novo orçamento");
        lv_orcamento.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    menu(position);

                } catch (Exception e) {
                    Utilitarios.informa(getApplicationContext(), "Erro.");
                }
            }
        });

        sp_listar.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Any spinner change reloads with the current client filter so only the status
                // filter changes.
                geraRelatorio(cli);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        bt_cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Clearing runs the report with -1 before resetting cli, so the client name
                    // label must be restored by hand on the next line.
                    geraRelatorio(-1);
                    cli = -1;
                    bt_cliente.setText("Selecionar cliente");
                } catch (Exception e) {
                    Utilitarios.informa(getApplicationContext(), "Erro ao abrir janela");
                }
            }
        });
        bt_novo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // 'N' tells ActListPedidoCliente to start a new budget, while the client
                    // button below sets 'O' to pick a client for filtering.
                    ActListPedidoCliente.tipo = 'N';
                    Intent act = new Intent(ActRelOrcamentos.this, ActListPedidoCliente.class);
                    startActivity(act);
                } catch (Exception e) {
                    Utilitarios.informa(getApplicationContext(), "Erro ao abrir janela");
                }
            }
        });
        bt_cliente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The thread only posts straight back to the UI thread, so the tipo assignment and
                // startActivity still run on the main thread.
                Thread t = new Thread() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ActListPedidoCliente.tipo = 'O';
                                    Intent act = new Intent(ActRelOrcamentos.this, ActListPedidoCliente.class);
                                    startActivity(act);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                };
                t.start();
            }
        });

        geraRelatorio(-1);
    }

    /**
     * Export filter chosen from the spinner: 'A' for not exported, 'F' for exported, 'T' for no
     * export condition.
     */
    char tipo;

    private void solicitaLista() {
        int valor = sp_listar.getSelectedItemPosition();
        // Only positions 0 to 2 are mapped; any other position leaves the previous tipo in place.
        switch (valor) {
            case 0:
                tipo = 'A';
                break;
            case 1:
                tipo = 'F';
                break;
            case 2:
                tipo = 'T';
                break;
        }
    }

    ArrayList<ArrayList<Object>> itensLista;

    public void geraRelatorio(int cliProcurar) {
        itensLista = null;
        solicitaLista();
        BancoDados db = new BancoDados(this);
        int qtd = 0;
        double total = 0;
        try {
            String wher = "";
            // With a client filter the button shows that client's name; for example cliProcurar 12
            // and tipo 'A' give " WHERE Ped_tipo = 'O'  AND Ped_cd_cliente = 12 AND Ped_exportado
            // = 'N'".
            if (cliProcurar != -1) {

                BancoDados.ClientesCursor c;
                c = db.RetornarClientes(BancoDados.ClientesCursor.OrdenarPor.Crescente, "WHERE Cli_cliente = " + cliProcurar);
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    bt_cliente.setText(c.getNome());
                }
                c.close();
                wher = " AND Ped_cd_cliente = " + cliProcurar;
            }

            // 'T' adds nothing here, so all budgets of the client or of everyone are listed.
            if (tipo == 'A') {
                wher += " AND Ped_exportado = 'N'";
            } else if (tipo == 'F') {
                wher += " AND Ped_exportado = 'S'";
            }
            BancoDados.PedidoMestreCursor cc = db.RetornarPedidoMestre(BancoDados.PedidoMestreCursor.OrdenarPor.Decrescente, " WHERE Ped_tipo = 'O' " + wher);
            cc.moveToFirst();

            if (cc.getCount() > 0) {
                itensLista = new ArrayList<ArrayList<Object>>();
                for (int i = 0; i < cc.getCount(); i++) {
                    cc.moveToPosition(i);
                    // Value and count are summed for every budget row, while a list row below is
                    // added only when its client is found, so the totals can cover rows that are
                    // not shown.
                    total += cc.getValor();
                    qtd++;
                    // Columns: 0 client, 1 number, 2 date, 3 value, 4 exported, 5 term, 6 payment, 7 client code
                    ArrayList<Object> linha = new ArrayList<Object>();
                    BancoDados.ClientesCursor c;
                    c = db.RetornarClientes(BancoDados.ClientesCursor.OrdenarPor.Crescente, "WHERE Cli_cliente = " + cc.getCdCliente());
                    if (c.getCount() > 0) {
                        c.moveToFirst();
                        linha.add(c.getCliente() + " - " + c.getNome());
                        linha.add(cc.getNumero());
                        linha.add(Utilitarios.formataData(cc.getData()));
                        linha.add(formatoValor.format(cc.getValor()));
                        linha.add(cc.getExportado());
                        // Payment term and payment form are each looked up by code, and an empty
                        // string keeps the column positions fixed when the code has no match.
                        BancoDados.CondicaoCursor c4 = db.RetornarCondicao(BancoDados.CondicaoCursor.OrdenarPor.Crescente, "WHERE Cond_codigo = " + cc.getCondicao());
                        c4.moveToFirst();
                        if (c4.getCount() > 0) {
                            linha.add(c4.getPrazo());
                        } else {
                            linha.add("");
                        }
                        c4.close();
                        BancoDados.FormaCursor c3 = db.RetornarForma(
                                BancoDados.FormaCursor.OrdenarPor.Crescente,
                                "WHERE For_codigo = " + cc.getForma());
                        c3.moveToFirst();
                        if (c3.getCount() > 0) {
                            linha.add(c3.getPagamento());
                        } else {
                            linha.add("");
                        }
                        c3.close();

                        // The client code goes last at index 7, which pedido and orcamento parse
                        // back to an int.
                        linha.add(c.getCliente());
                        itensLista.add(linha);
                    }
                    c.close();
                }
            }
            // An empty list rather than null is passed so the adapter clears its old rows when
            // nothing matches.
            if (itensLista == null) {
                itensLista = new ArrayList<ArrayList<Object>>();
            }
            if (itensLista != null) {
                ((LinhaOrcamento) lv_orcamento.getAdapter()).setDados(itensLista);
            }
            cc.close();
            // The labels are set only if no exception occurred above; on an error the message is
            // logged and the previous totals remain.
            tv_valor_total.setText("R$ " + formatoValor.format(total));
            tv_quantidade.setText(qtd + "");
        } catch (Exception e) {
            Log.e("ERROUU", "" + e);
        }

        // The database is closed after the try, so it runs on success and after a logged error
        // alike.
        db.close();
    }

    /**
     * Opens ActPedidos on an existing budget by its number; index 4 holds the exported flag and
     * "S" (in any case) blocks editing with a message instead.
     */
    private void pedido(int pos) {
        if (itensLista.get(pos).get(4).toString().equalsIgnoreCase("S")) {
            Utilitarios.informaConfirma(getApplicationContext(), "Orçamento já finalizado!");

        } else {
            // The static setters and limpar must run before startActivityForResult so ActPedidos
            // starts from this client and number.
            ActPedidos.setCodigoCliente(Integer.parseInt(itensLista.get(pos).get(7).toString()));
            ActPedidos.setCodigoPedido(Integer.parseInt(itensLista.get(pos).get(1).toString()));
            ActPedidos.limpar();
            Intent act = new Intent(this, ActPedidos.class);
            startActivityForResult(act, 1);
        }
    }

    /**
     * Like pedido but passes the number as the budget code and sets the order code to 0, so
     * ActPedidos receives a budget to turn into a new order.
     */
    private void orcamento(int pos) {
        if (itensLista.get(pos).get(4).toString().equalsIgnoreCase("S")) {
            Utilitarios.informaConfirma(getApplicationContext(), "Orçamento já finalizado!");

        } else {
            ActPedidos.setCodigoCliente(Integer.parseInt(itensLista.get(pos).get(7).toString()));
            ActPedidos.setCodigoPedido(0);
            ActPedidos.setCodigoOrcamento(Integer.parseInt(itensLista.get(pos).get(1).toString()));
            ActPedidos.limpar();
            Intent act = new Intent(this, ActPedidos.class);
            startActivityForResult(act, 1);
        }
    }

    /**
     * The dialog title reads index 0, the "code - name" text, of the tapped row; item 0 calls
     * orcamento, item 1 calls pedido and item 2 only shows a notice.
     */
    private void menu(final int linha) {
        String[] items = new String[]{"Finalizar", "Alterar", "Visualizar"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, items);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Opções para o Cliente: " + itensLista.get(linha).get(0));
        dialog.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    orcamento(linha);
                } else if (item == 1) {
                    pedido(linha);
                } else if (item == 2) {
                    Utilitarios.informaConfirma(getApplicationContext(), "Função ainda não disponível, em desenvolvimento!");
                }
            }
        });
        dialog.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Request code 1 is the one used by both pedido and orcamento.
            if (requestCode == 1) {
                // The reload keeps the current client filter after returning from
                // ActPedidos.
                geraRelatorio(cli);
            }
        } catch (Exception e) {

        }
    }

}
