/*
 * Shows a customer's notes, equipment field and receivable titles before an order is started, and
 * decides whether the order screen may open. The static codigo must be set through setCodigo
 * before the activity is created, since onCreate reads it. onCreate calls carrega and then
 * verificaTitulos: carrega fills the title list and sets the block code bloq from the database,
 * and verificaTitulos sums the open and overdue values and may tighten bloq. pedido reads bloq to
 * open ActPedidos or show a block message. Tapping a title leads through value, confirmation and
 * copy dialogs that pass data to A7Recibo through its static fields.
 */
package br.com.selnolix.forcadevendas.Activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.selnolix.forcadevendas.Adapter.LinhaTitulos;
import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.DAO.BancoDados.ClientesCursor;
import br.com.selnolix.forcadevendas.DAO.BancoDados.MestreCursor;
import br.com.selnolix.forcadevendas.DAO.BancoDados.TitulosCursor;
import br.com.selnolix.forcadevendas.Print.A7Recibo;
import br.com.selnolix.forcadevendas.R;
import br.com.selnolix.forcadevendas.Util.Utilitarios;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ActClienteObs extends Activity {

    Button bt_voltar, bt_pedido;
    private Spinner sp_imposto;
    EditText et_observacoes, et_patrimonio;
    TextView tv_aberto, tv_vencido;
    /**
     * Static, so the value is shared by every instance and survives between launches until
     * setCodigo changes it.
     */
    private static int codigo;
    private NumberFormat formatoValor = new DecimalFormat("#,##0.00");
    /**
     * Starts as "S" and is only replaced when carrega finds the customer row, so a missing
     * customer or a failed load leaves pedido showing the blocked message.
     */
    String bloq = "S";
    /**
     * Set only when a title exceeds the master's day limit; showDialogSenha uses it in its
     * message.
     */
    private int dias_vencimento;
    /**
     * Row 0 is the column header and each later row is [due date as dd-MM-yyyy, note, installment,
     * value] as strings. The adapter and the payment dialogs share this list, indexed by list
     * position.
     */
    private ArrayList<ArrayList<Object>> itensLista;
    ListView lv_vencimento;
    private String nomeCliente;

    public static void setCodigo(int codigo) {
        ActClienteObs.codigo = codigo;
    }

    private void carregaComponentes() {
        bt_voltar = (Button) findViewById(R.id.bt_cliente_obs_voltar);
        bt_pedido = (Button) findViewById(R.id.bt_cliente_obs_pedido);
        sp_imposto = (Spinner) findViewById(R.id.sp_cliente_obs_imposto);
        et_observacoes = (EditText) findViewById(R.id.et_cliente_obs_observacoes);
        et_patrimonio = (EditText) findViewById(R.id.et_cliente_obs_patrimonio);
        tv_aberto = (TextView) findViewById(R.id.tv_cliente_obs_aberto);
        tv_vencido = (TextView) findViewById(R.id.tv_cliente_obs_vencido);
        lv_vencimento = (ListView) findViewById(R.id.lv_cliente_obs_vencimentos);
        ListAdapter dataAdapters = new LinhaTitulos(this);
        lv_vencimento.setAdapter(dataAdapters);

        // Notes and equipment text are shown read-only; the equipment text is also checked in
        // onCreate to decide on the automatic order.
        et_observacoes.setEnabled(false);
        et_patrimonio.setEnabled(false);
        lv_vencimento.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    final int position, long id) {
                // Row 0 of itensLista is the header, so tapping it is ignored.
                if (position == 0) {
                    return;
                }
                try {
                    // The ListView position is used directly as the itensLista index, which
                    // matches because the same list is handed to the adapter through setDados.
                    alertEditTextKeyboardShown(position);
                } catch (Exception er) {
                    Utilitarios.informa(getApplicationContext(), "Erro.");
                }
            }
        });

        bt_voltar.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    finish();
                } catch (Exception e) {

                    Utilitarios.informa(getApplicationContext(), "Erro ao fechar janela.");
                }
            }
        });
        bt_pedido.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The tax choice must be copied to ActPedidos.calculaImposto before pedido,
                    // because pedido may start ActPedidos straight away.
                    solicitaCalculaImposto();
                    // chama 0 marks an order opened by the button, while onCreate passes 1 for the
                    // automatic opening.
                    pedido(codigo, 0);
                } catch (Exception e) {

                    Utilitarios.informa(getApplicationContext(), "Erro ao abrir janela de pedidos.");
                }
            }
        });
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cliente_obs);
        carregaComponentes();
        try {
            // Order matters: carrega loads bloq from the database and builds itensLista, and
            // verificaTitulos may then overwrite bloq with "P". Run the other way round, the "P"
            // would be lost.
            carrega(codigo);
            verificaTitulos(codigo);
            // A size of 1 means only the header row, so the customer has no titles; together with
            // an empty equipment field the order screen opens at once. If carrega found no
            // customer, itensLista is null here and the load error toast is shown instead.
            if (itensLista.size() == 1 && et_patrimonio.getText().toString().trim().equalsIgnoreCase("")) {
                solicitaCalculaImposto();
                pedido(codigo, 1);
            }
        } catch (Exception e) {
            Utilitarios.informa(getApplicationContext(), "Erro ao carregar cliente.");
        }

    }

    /**
     * Each block code is compared without regard to case. Any value other than S, P, T or A (for
     * example "N" after a correct password) opens the order screen. For "P" only the password
     * dialog appears; after unlocking, the user must tap the order button again.
     */
    private void pedido(int codigo, int chama) {
        if (bloq.equalsIgnoreCase("S")) {
            Utilitarios.informaConfirma(this, "Cliente bloqueado!", "Atenção");
        } else if (bloq.equalsIgnoreCase("P")) {
            showDialogSenha();
        } else if (bloq.equalsIgnoreCase("T")) {
            Utilitarios.informaConfirma(this, "Cliente bloqueado para próximos pedidos! Aguarde o setor financeiro liberar o seu cadastro!");
        } else if (bloq.equalsIgnoreCase("A")) {
            Utilitarios.informaConfirma(this, "Cliente bloqueado!\r\n\r\nNão existe contrato de equipamento lançado para este cliente.\r\n\r\nEntre em contato com o setor financeiro.", "Patrimônio");
        } else {
            // ActPedidos is configured through its static state before the intent starts it, and
            // this screen finishes so Back does not return here.
            ActPedidos.setCodigoPedido(0);
            ActPedidos.setCodigoCliente(codigo);
            ActPedidos.setChama(chama);
            ActPedidos.limpar();
            Intent intent2 = new Intent(this, ActPedidos.class);
            startActivity(intent2);
            finish();
        }
    }


    /**
     * Runs the lookups in one database session. Any exception, including a due-date parse failure,
     * is swallowed, which leaves the list and bloq at whatever point was reached.
     */
    public void carrega(int codigo) {
        BancoDados bancoDados = new BancoDados(this);
        try {
            // The customer code is an int concatenated into the WHERE clause.
            ClientesCursor clientesCursor = bancoDados.RetornarClientes(ClientesCursor.OrdenarPor.Crescente, "WHERE Cli_cliente = " + codigo);
            clientesCursor.moveToFirst();
            if (clientesCursor.getCount() > 0) {
                nomeCliente = clientesCursor.getNome();
                et_observacoes.setText("" + clientesCursor.getObs());
                et_patrimonio.setText("" + clientesCursor.getPatrimonio());
                // Database block code, which the master check below may override with "A".
                bloq = clientesCursor.getBloqueado();
                MestreCursor cur = bancoDados.RetornarMestre(MestreCursor.OrdenarPor.Crescente, "");
                cur.moveToFirst();
                // When the master's Venda flag is "N" and the customer has own-equipment flag "N"
                // with a blank equipment number, the customer is blocked with code "A" whatever
                // the database said.
                if (cur.getVenda() != null && cur.getVenda().equalsIgnoreCase("N")) {
                    if (clientesCursor.getPatrimonioProprio() != null && clientesCursor.getPatrimonioProprio().equalsIgnoreCase("N") && clientesCursor.getPatrimonio().trim().equalsIgnoreCase("")) {
                        bloq = "A";
                    }
                }
                cur.close();

                TitulosCursor titulosCursor = bancoDados.RetornarTitulos(TitulosCursor.OrdenarPor.Crescente, "WHERE Tit_cd_cliente = " + codigo);
                // A fresh list is built on every call, so earlier rows never accumulate.
                itensLista = new ArrayList<ArrayList<Object>>();
                ArrayList<Object> linhaTitulos = new ArrayList<Object>();
                linhaTitulos.add("Data");
                linhaTitulos.add("Nota");
                linhaTitulos.add("Parcela");
                linhaTitulos.add("Valor");
                itensLista.add(linhaTitulos);

                int qnt = titulosCursor.getCount();
                SimpleDateFormat originalFormato;
                SimpleDateFormat novoFormato;
                String inputString2;
                for (int i = 0; i < qnt; i++) {
                    titulosCursor.moveToPosition(i);

                    linhaTitulos = new ArrayList<Object>();

                    // The due date is normalised by turning dashes into slashes, parsing as
                    // yyyy/MM/dd, formatting as dd/MM/yyyy and turning the slashes back into
                    // dashes. A stored yyyy-MM-dd value therefore shows as dd-MM-yyyy.
                    originalFormato = new SimpleDateFormat("yyyy/MM/dd");
                    novoFormato = new SimpleDateFormat("dd/MM/yyyy");
                    inputString2 = titulosCursor.getVencimento().replace("-", "/");

                    Date date2 = originalFormato.parse(inputString2);
                    inputString2 = "" + novoFormato.format(date2);

                    linhaTitulos.add(inputString2.replace("/", "-"));
                    linhaTitulos.add("" + titulosCursor.getNota());
                    linhaTitulos.add("" + titulosCursor.getParcela());
                    linhaTitulos.add("" + titulosCursor.getValor());
                    // The row is added as a copy of linhaTitulos.
                    itensLista.add(new ArrayList<Object>(linhaTitulos));
                }

                titulosCursor.close();

                ((LinhaTitulos) lv_vencimento.getAdapter()).setDados(itensLista);
            }
            clientesCursor.close();
        } catch (Exception e) {

        }
        // Reached even after an exception, because the catch above does not rethrow.
        bancoDados.close();
    }

    /**
     * Adds every title's value into the open total and the past-due ones into the overdue total. A
     * title more days late than the master's limit switches bloq to "P". At the end it shows an
     * alert if anything is overdue and fills the two total labels.
     */
    public void verificaTitulos(int codigo) {
        BancoDados bancoDados = new BancoDados(this);
        try {
            TitulosCursor titulosCursor = bancoDados.RetornarTitulos(TitulosCursor.OrdenarPor.Crescente, "WHERE Tit_cd_cliente = " + codigo);
            titulosCursor.moveToFirst();
            boolean possuiVencidos = false;
            double valorVencidos = 0D;
            double valorTotal = 0D;
            int nVencidos = 0;
            int pp = titulosCursor.getCount();
            for (int i = 0; i < pp; i++) {
                titulosCursor.moveToPosition(i);

                // Every title counts toward the open total, whether overdue or not.
                valorTotal += titulosCursor.getValor();

                SimpleDateFormat originalFormato2 = new SimpleDateFormat("yyyy/MM/dd");
                String inputString1 = titulosCursor.getVencimento().replace("-", "/");
                Date date2 = originalFormato2.parse(inputString1);


                Date now = new Date();
                // The parsed due date is midnight at the start of that day, so a title already
                // counts as overdue on its own due day once midnight has passed.
                if (now.after(date2)) {
                    possuiVencidos = true;
                    nVencidos += 1;
                    valorVencidos += titulosCursor.getValor();

                    // atraso acima do limite do mestre exige senha para liberar o pedido
                    MestreCursor cur = bancoDados.RetornarMestre(MestreCursor.OrdenarPor.Crescente, "");
                    cur.moveToFirst();
                    // A master limit of 0 turns off the password block; overdue titles are still
                    // counted and shown.
                    if (cur.getDiasVencimento() != 0) {
                        System.out.println("Dias mestre:" + cur.getDiasVencimento());
                        // 86400000 ms is one day, and integer division truncates. For example,
                        // 10.9 days late gives 10, which with a limit of 10 is not greater and
                        // does not block, while 11 days does.
                        long difference = (now.getTime() - date2.getTime()) / 86400000;

                        int nDias = (int) difference;
                        System.out.println("Dias diferença:" + nDias);
                        if (nDias > cur.getDiasVencimento()) {
                            // Once set, "P" stays for the rest of the loop and replaces any S, T
                            // or A code from carrega.
                            bloq = "P";
                            dias_vencimento = cur.getDiasVencimento();
                        }
                    }
                    cur.close();
                }

            }
            titulosCursor.close();
            if (possuiVencidos) {
                String msg = "Atenção este cliente possui títulos em aberto! \n\n";
                msg += "Total:";
                msg += "\nA receber vencidos: " + nVencidos;
                // The alert gives the count and value of overdue titles only, not the open total.
                msg += "\nValor total: R$ " + formatoValor.format(valorVencidos);
                Utilitarios.informaConfirma(this, msg);
            }

            tv_aberto.setText("R$ " + formatoValor.format(valorTotal));
            // The label only turns green when nothing is overdue; otherwise it keeps the layout's
            // colour.
            if (valorVencidos <= 0D)
                tv_vencido.setTextColor(Color.parseColor("#1ABC9C"));
            tv_vencido.setText("R$ " + formatoValor.format(valorVencidos));
        } catch (Exception e) {

        }
        bancoDados.close();
    }

    private void solicitaCalculaImposto() {
        // Maps spinner positions 0 to 5 onto the character codes ActPedidos expects. Any other
        // position leaves calculaImposto at its previous value.
        switch (sp_imposto.getSelectedItemPosition()) {
            case 0:
                ActPedidos.calculaImposto = 'S';
                break;
            case 1:
                ActPedidos.calculaImposto = 'N';
                break;
            case 2:
                ActPedidos.calculaImposto = 'B';
                break;
            case 3:
                ActPedidos.calculaImposto = 'E';
                break;
            case 4:
                ActPedidos.calculaImposto = '3';
                break;
            case 5:
                ActPedidos.calculaImposto = '5';
                break;
        }
    }

    /**
     * Opens an editable dialog prefilled with the tapped title's value (column 3). OK passes the
     * typed text unchanged to menu, and Cancel does nothing.
     */
    public void alertEditTextKeyboardShown(final int linha) {
        final EditText editTextInput = new EditText(this);
        editTextInput.setText("" + itensLista.get(linha).get(3));
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage("Pagamento")
                .setTitle("Valor do recibo ")
                .setView(editTextInput)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                String edittext = editTextInput.getText()
                                        .toString();
                                menu(linha, edittext);
                            }
                        })
                .setNegativeButton("Cancelar",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {

                            }
                        }).create();

        // The listener is attached after create() because it needs the dialog's window to force
        // the keyboard open when the field gets focus.
        editTextInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dialog.getWindow()
                            .setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        dialog.show();
    }

    /**
     * Asks for confirmation showing the note, installment and typed value. On Pagamento the
     * receipt fields are filled and A7Recibo is started, and then copia offers a second print.
     */
    public void menu(final int linha, final String valor) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Realizar pagamento");
        alertDialog.setMessage("Nota: " + itensLista.get(linha).get(1) + "\nParcela: " + itensLista.get(linha).get(2) + "\nValor: R$" + valor);
        alertDialog.setPositiveButton("Pagamento", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The note number must parse as an int; a non-numeric note throws and ends in
                    // the error toast without starting the receipt.
                    A7Recibo.numeroNF = Integer.parseInt("" + itensLista.get(linha).get(1));
                    A7Recibo.parcela = "" + itensLista.get(linha).get(2);
                    A7Recibo.valor = "" + valor;
                    A7Recibo.cliente = nomeCliente;
                    Intent intent = new Intent(ActClienteObs.this, A7Recibo.class);
                    startActivity(intent);

                    // Called right after startActivity, so the copy dialog is built on this
                    // activity with the same row and value.
                    copia(linha, valor);
                } catch (Exception e) {

                    Utilitarios.informa(getApplicationContext(), "Erro ao abrir janela.\n." + e);
                }
            }
        });
        alertDialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });
        alertDialog.show();
    }

    /**
     * Offers a reprint: Imprimir fills A7Recibo's static fields again with the same row and value
     * and starts it once more, and CANCELAR does nothing.
     */
    public void copia(final int linha, final String valor) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Pagamento");
        alertDialog.setMessage("Deseja realizar copia do comprovante");
        alertDialog.setPositiveButton("Imprimir", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    A7Recibo.numeroNF = Integer.parseInt("" + itensLista.get(linha).get(1));
                    A7Recibo.parcela = "" + itensLista.get(linha).get(2);
                    A7Recibo.valor = "" + valor;
                    A7Recibo.cliente = nomeCliente;
                    Intent intent = new Intent(ActClienteObs.this, A7Recibo.class);
                    startActivity(intent);
                } catch (Exception e) {

                    Utilitarios.informa(getApplicationContext(), "Erro ao abrir janela.\n." + e);
                }
            }
        });
        alertDialog.setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });
        alertDialog.show();
    }

    /**
     * Non-cancelable password prompt for code "P". The trimmed input is compared, ignoring case,
     * with Utilitarios.calculaValorSenha(). A match sets bloq to "N" so the next pedido call opens
     * the order screen; a mismatch leaves bloq as it is.
     */
    protected void showDialogSenha() {
        LayoutInflater factory = LayoutInflater.from(this);
        final View textEntryView = factory.inflate(R.layout.activity_text, null);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Atenção!");
        dialog.setMessage("Cliente bloqueado!\nTítulo(s) com vencimento(s) superior(es) a " + dias_vencimento + " dias.\nVerifique com o setor financeiro!");
        dialog.setView(textEntryView);
        final EditText et_text_input = (EditText) textEntryView.findViewById(R.id.et_text_input);
        dialog.setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        if (et_text_input.getText().toString().trim().equalsIgnoreCase(Utilitarios.calculaValorSenha())) {
                            try {
                                bloq = "N";
                                Utilitarios.informa(ActClienteObs.this, "Cliente liberado! Agora você já pode fazer o pedido.");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            Utilitarios.informa(ActClienteObs.this, "Senha incorreta :(");
                        }
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = dialog.create();
        alert.show();
    }
}
