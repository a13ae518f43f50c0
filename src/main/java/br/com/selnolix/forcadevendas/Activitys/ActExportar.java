/*
 * Exports the sales data recorded on the device to a remote server and keeps the on-screen
 * counters of pending data up to date. onCreate picks the transport from the stored configuration
 * and wires the buttons. A sync click shows the progress dialog pD, optionally asks for
 * confirmation, and calls sincronizaWebService. That method has viaArquivo build the whole export
 * text into the field linha, then hands a file name to enviaWebService. On a success status the
 * response handler runs marcaExportado, enviaXML and importaPedidosServidor in that order, and the
 * fields linha, dtEnvio, versao, servidor and pD are shared across these steps and the callbacks.
 */
package br.com.selnolix.forcadevendas.Activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.R;
import br.com.selnolix.forcadevendas.Util.Utilitarios;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActExportar extends Activity {


    /**
     * Reference to the activity for the anonymous listeners and callbacks, where a bare this would
     * mean the listener object.
     */
    ActExportar essa = this;
    SimpleDateFormat formatData = new SimpleDateFormat("dd/MM/yyyy");
    SimpleDateFormat formatSQL = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * Builds the timestamp suffix of the uploaded file name: day, month, four-digit year, hour,
     * minute and second with no separators, always 14 digits.
     */
    SimpleDateFormat formatarq = new SimpleDateFormat("ddMMyyyyHHmmss");
    /**
     * linha holds the export text that viaArquivo builds and the upload code reads later. dtEnvio
     * is null until a date is picked, and after that it is in yyyy/MM/dd form. versao is the app
     * version name that is copied into every E line.
     */
    String linha, tipo, dtEnvio, versao;
    private int year, month, day;
    private static final String EOL = new String(new byte[]{(byte) 0x0D});
    /**
     * Formats amounts with grouping and two decimals. For example, 1234.5 becomes 1,234.50 in an
     * English locale; the separators follow the device's default locale.
     */
    private NumberFormat formatoValor = new DecimalFormat("#,##0.00");
    /**
     * Matches the id that the rb_todos click passes to showDialog, which makes onCreateDialog
     * return the date picker.
     */
    static final int DATE_DIALOG_ID = 0;
    /**
     * Static, so the value outlives a single instance of the screen. It selects both the transport
     * ("com" uses AsyncTask with https, anything else uses Volley with http) and the suffix of the
     * server host name.
     */
    public static String servidor = "inf";

    /**
     * Static progress dialog that the sync click creates; each finishing branch of the export and
     * upload chain dismisses it.
     */
    public static ProgressDialog pD;
    /**
     * Created lazily by filaDeEnvio and stopped in onDestroy.
     */
    private RequestQueue fila;
    Button bt_sincronizar, bt_voltar;
    RadioButton rb_todos;
    TextView tv1, tv_venda, tv_bonificacao, tv_troca, tv_clientes, tv_pedidos, tv_xml;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls below; otherwise they return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exportar);

        //preenche variaveis
        tv1 = (TextView) findViewById(R.id.tv_exportar_status);
        tv_bonificacao = (TextView) findViewById(R.id.tv_exportar_bonificacao);
        tv_troca = (TextView) findViewById(R.id.tv_exportar_troca);
        tv_venda = (TextView) findViewById(R.id.tv_exportar_venda);
        tv_clientes = (TextView) findViewById(R.id.tv_exportar_clientes);
        tv_pedidos = (TextView) findViewById(R.id.tv_exportar_pedidos);
        tv_xml = (TextView) findViewById(R.id.tv_exportar_xml);
        bt_sincronizar = (Button) findViewById(R.id.bt_exportar_exportar);
        bt_voltar = (Button) findViewById(R.id.bt_exportar_voltar);
        rb_todos = (RadioButton) findViewById(R.id.rb_exportar_todos);

        tv1.setText("");

        // Reads the configuration row. A servidor value of "S" (in any case) selects "com", and
        // any other non-null value selects "inf". With no row or a null value, the previous static
        // value stays.
        try {
            BancoDados bancoConfig = new BancoDados(this);
            BancoDados.ConfiguracoesCursor configCurosr = bancoConfig.RetornarConfiguracoes(
                    BancoDados.ConfiguracoesCursor.OrdenarPor.Crescente, "");

            // The cursor is placed on the first row before its getters are read, and getCount is
            // checked before any row data is used.
            configCurosr.moveToFirst();

            if (configCurosr.getCount() > 0) {
                if (configCurosr.getServidor() != null) {

                    if (configCurosr.getServidor().equalsIgnoreCase("S"))
                        servidor = "com";
                    else
                        servidor = "inf";

                }
            }

            configCurosr.close();
            bancoConfig.close();

        } catch (Exception e) {
            // A failure here only shows a message, so servidor keeps its previous or default
            // value.
            Utilitarios.informa(this, "Erro ao carregar configurações!");
        }

        tv1.setText(" ");

        // Starts a sync. The radio choice decides between sending everything not yet exported and
        // resending all orders of the chosen date.
        bt_sincronizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv1.setText("Sincronizando");
                // The thread's only work is to post back to the UI thread with runOnUiThread. The
                // database reads, the text building and the dialog all run on the main thread.
                Thread t = new Thread() {
                    public void run() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // pD has to exist before either path runs, because viaArquivo,
                                // sincronizarTodos and the network callbacks all dismiss it.
                                pD = ProgressDialog.show(
                                        ActExportar.this,
                                        "Sincronizando",
                                        "Aguarde... Se sua internet estiver lenta pode demorar bastante!");

                                try {
                                    // The date-based mode first goes through a confirmation
                                    // dialog. The default mode uploads at once.
                                    if (rb_todos.isChecked())
                                        sincronizarTodos();
                                    else
                                        sincronizaWebService();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    tv1.setText("Erro. Verifique os campos e tente novamente");
                                }
                            }
                        });
                    }
                };
                t.start();
            }
        });

        bt_voltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Opens the date picker (id 0, handled in onCreateDialog). Its listener fills dtEnvio,
        // which the date-based mode requires.
        rb_todos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(0);
            }
        });

        // carregaLista fills the pending totals. carregaVersao sets versao, which must be set
        // before any E line is built.
        carregaLista(); //carrega listas de digitados, enviados...
        carregaVersao(); //pega a versão do app para enviar para o servidor

        // Keeps the soft keyboard hidden, since this screen has no text input.
        this.getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }// fim onCreate()

    @Override
    protected void onDestroy() {
        // fila is only created on the first Volley upload, so it may still be null here. Stopping
        // it halts its dispatchers so queued requests aren't processed after the screen is gone.
        if (fila != null)
            fila.stop();
        super.onDestroy();
    }

    // One request queue serves every upload of this screen and is stopped in onDestroy.
    private RequestQueue filaDeEnvio() {
        // A single queue is created on the first call, and later calls reuse the same instance.
        if (fila == null)
            fila = Volley.newRequestQueue(this);
        return fila;
    }

    private void carregaVersao() {

        try {
            // If the lookup throws, the exception is ignored and versao stays null, so the text
            // "null" ends up in the version field of E lines.
            versao = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
        }

    }

    /**
     * Builds the export text in linha and returns whether it appended anything that warrants an
     * upload. Records are CRLF-terminated, pipe-separated lines: C for client, V for sem venda, A
     * for stock manifest, E for order header, D for order item and B for installment. The text
     * ends with ***FIM when it is not blank. It returns false when NF-e documents are pending,
     * when no date is selected, or when no option is checked.
     */
    private boolean viaArquivo() throws Exception {

        // Reset so that a second sync in the same session doesn't resend the previous text.
        linha = "";

        // Both modes below read the same sources, in this order: clients flagged for edit, sem
        // venda, stock manifest, then orders. Only the order queries differ.
        RadioGroup rg = (RadioGroup) findViewById(R.id.rg_exportar_opcoes);
        boolean ret = false;
        // Unsent mode: orders are selected by Ped_exportado = 'N', and types 'O' are excluded.
        if (rg.getCheckedRadioButtonId() == R.id.rb_exportar_naoEnviados) {

            try {

                BancoDados bancoDados = new BancoDados(this);
                BancoDados.ClientesCursor clientesCursor = bancoDados.RetornarClientes(
                        BancoDados.ClientesCursor.OrdenarPor.Crescente,
                        " WHERE Cli_editar = 'S'");
                // The position here is irrelevant, because the loop below calls moveToPosition for
                // each index.
                clientesCursor.moveToLast();

                BancoDados.MestreCursor mestreCursor = bancoDados.RetornarMestre(
                        BancoDados.MestreCursor.OrdenarPor.Crescente, "");
                mestreCursor.moveToFirst();

                // When the remessa value is longer than 10 characters after trimming, one
                // unexported order with Ped_imposto = 'E' that is not yet authorized is enough to
                // block the export. The block closes every cursor, dismisses pD and returns false
                // before any text is built.
                if (mestreCursor.getRemessa().trim().length() > 10) {
                    BancoDados.PedidoMestreCursor pedidoMestreCursor = bancoDados.RetornarPedidoMestre(
                            BancoDados.PedidoMestreCursor.OrdenarPor.Crescente,
                            " WHERE Ped_exportado = 'N' and Ped_tipo <> 'O' and Ped_status <> 'Autorizado o uso da NF-e' and Ped_imposto = 'E'");
                    pedidoMestreCursor.moveToFirst();

                    if (pedidoMestreCursor.getCount() > 0) {
                        tv1.setText("Exitem NF-e(s) pendentes. Exportação bloqueada!");
                        Utilitarios.informa(this,
                                "Exitem NF-e(s) pendentes. \n Exportação bloqueada!");
                        pD.dismiss();
                        pedidoMestreCursor.close();
                        clientesCursor.close();
                        mestreCursor.close();
                        bancoDados.close();
                        return false;
                    }
                }

                // One C line per client with Cli_editar = 'S'. It has 23 fields after the tag, and
                // the 14th is the seller code from the mestre row, not from the client.
                for (int i = 0; i < clientesCursor.getCount(); i++) {
                    // ler registro por registro no banco de dados:
                    clientesCursor.moveToPosition(i);
                    linha += "C|" + clientesCursor.getCliente() + "|"
                            + clientesCursor.getNome() + "|"
                            + clientesCursor.getFantasia() + "|"
                            + clientesCursor.getEndereco() + "|"
                            + clientesCursor.getBairro() + "|"
                            + clientesCursor.getCdCidade() + "|"
                            + clientesCursor.getTelefone() + "|"
                            + clientesCursor.getTelefone1() + "|"
                            + clientesCursor.getContato() + "|"
                            + clientesCursor.getEmail() + "|"
                            + clientesCursor.getCnpj() + "|"
                            + clientesCursor.getIe() + "|"
                            + clientesCursor.getObs() + "|" + mestreCursor.getVendedor()
                            + "|"
                            + clientesCursor.getCep() + "|"
                            + clientesCursor.getLocalizacao() + "|"
                            + clientesCursor.getEmail2() + "|"
                            + clientesCursor.getCategoria() + "|"
                            + clientesCursor.getContribuinte() + "|"
                            + clientesCursor.getSimples() + "|"
                            + clientesCursor.getBanco() + "|"
                            + clientesCursor.getCondicao() + "|"
                            + clientesCursor.getAtividade() + "|\r\n";

                    // Negative client codes are also updated through UpdateClienteBloquear with
                    // "T" as each line is written.
                    if (clientesCursor.getCliente() < 0) {
                        bancoDados.UpdateClienteBloquear(clientesCursor.getCliente(), "T");
                    }

                    ret = true;
                }

                clientesCursor.close();

                // Registros de sem venda ainda não exportados
                BancoDados.SemVendaCursor semVenda = bancoDados.RetornarSemVenda(
                        BancoDados.SemVendaCursor.OrdenarPor.Decrescente,
                        " WHERE Sem_exportado = 'N'");
                semVenda.moveToFirst();

                if (semVenda.getCount() > 0) {
                    for (int i = 0; i < semVenda.getCount(); i++) {
                        // ler registro por registro no banco de dados:
                        String hora;
                        semVenda.moveToPosition(i);

                        if (semVenda.getHora() != null) {
                            hora = semVenda.getHora();
                        } else
                            hora = "00:00:00";

                        // V lines put a space before every pipe, unlike the other record types. A
                        // null hora becomes "00:00:00", and the date goes through
                        // Utilitarios.formataData.
                        linha += "V|" + semVenda.getCdCliente() + " |"
                                + semVenda.getTipo() + " |"
                                + Utilitarios.formataData(semVenda.getData()) + " |"
                                + semVenda.getObs() + " |"
                                + mestreCursor.getVendedor() + " |" + hora + " |\r\n";
                        ret = true;
                    }
                }
                semVenda.close();

                // A lines cover only manifest rows with Est_carregamento above zero. The decimal
                // point becomes a comma, so 12.5 is written as 12,5 and 3.0 as 3,0.
                BancoDados.EstoqueManifestoCursor estoqueCursor = bancoDados
                        .RetornarEstoqueManifesto(
                                BancoDados.EstoqueManifestoCursor.OrdenarPor.Crescente,
                                "WHERE Est_carregamento > 0");
                estoqueCursor.moveToFirst();

                if (estoqueCursor.getCount() > 0) {
                    for (int i = 0; i < estoqueCursor.getCount(); i++) {
                        // ler registro por registro no banco de dados:
                        estoqueCursor.moveToPosition(i);
                        linha += "A|" + mestreCursor.getVendedor() + "|"
                                + estoqueCursor.getCdProduto() + "|"
                                + ("" + estoqueCursor.getCarregamento()).replace('.', ',')
                                + "|\r\n";
                        ret = true;
                    }
                }

                estoqueCursor.close();

                // Pedidos ainda não exportados
                BancoDados.PedidoMestreCursor pedidoMestreCursor = bancoDados
                        .RetornarPedidoMestre(
                                BancoDados.PedidoMestreCursor.OrdenarPor.Crescente,
                                " WHERE Ped_exportado = 'N' and Ped_tipo <> 'O' ");
                // Orders are read in ascending order, and each header is followed at once by its D
                // and B lines, so item and installment lines always come after their header.
                pedidoMestreCursor.moveToFirst();

                if (pedidoMestreCursor.getCount() > 0) {
                    // Running sum of the header values. It is only shown in tv1 once the loop
                    // ends, and it is never sent.
                    Double TotalPedido = 0.0;
                    // ler registro por registro no banco de dados:
                    for (int i = 0; i < pedidoMestreCursor.getCount(); i++) {
                        pedidoMestreCursor.moveToPosition(i);

                        // Items are matched on the internal order number plus the seller, even
                        // when the exported number below is the NF-e number.
                        BancoDados.PedidoDetalheCursor pedidoDetalheCursor = bancoDados
                                .RetornarPedidoDetalhe(
                                        BancoDados.PedidoDetalheCursor.OrdenarPor.Crescente,
                                        " WHERE Ped_numero = "
                                                + pedidoMestreCursor.getNumero() + " AND Ped_cd_vendedor = "
                                                + pedidoMestreCursor.getCdVendedor());
                        pedidoDetalheCursor.moveToFirst();
                        int pedido;

                        TotalPedido += pedidoMestreCursor.getValor();

                        // The number written in E, D and B lines is the NF-e number for orders
                        // with imposto 'E' and the internal number otherwise. This keeps the three
                        // record types linked on the same key.
                        if (pedidoMestreCursor.getImposto().equalsIgnoreCase("E"))
                            pedido = pedidoMestreCursor.getNFe();
                        else
                            pedido = pedidoMestreCursor.getNumero();

                        String tipoPedido;
                        // Imposto 'E' always gives type E. Otherwise a remessa longer than 10
                        // characters turns a 'V' order into M. Any other case keeps the stored
                        // type. For example, a non-E order of type V with an 11-character remessa
                        // is sent as M.
                        if (pedidoMestreCursor.getImposto().equalsIgnoreCase("E"))
                            tipoPedido = "E";
                        else if (mestreCursor.getRemessa().trim().length() > 10
                                && pedidoMestreCursor.getTipo().equals("V")) {
                            tipoPedido = "M";
                        } else
                            tipoPedido = pedidoMestreCursor.getTipo();

                        String hora;

                        // Nullable header columns get fixed defaults: hora "00:00:00", ordemCompra
                        // empty, and chaveOrigem and chave "0".
                        if (pedidoMestreCursor.getHora() != null) {
                            hora = pedidoMestreCursor.getHora();
                        } else
                            hora = "00:00:00";

                        String ordemCompra;
                        if (pedidoMestreCursor.getOrdemCompra() != null) {
                            ordemCompra = pedidoMestreCursor.getOrdemCompra();
                        } else
                            ordemCompra = "";

                        String chaveOrigem;
                        if (pedidoMestreCursor.getChaveOrigem() != null) {
                            chaveOrigem = pedidoMestreCursor.getChaveOrigem();
                        } else
                            chaveOrigem = "0";

                        String chave;
                        if (pedidoMestreCursor.getChave() != null) {
                            chave = pedidoMestreCursor.getChave();
                        } else
                            chave = "0";

                        // The E line keeps a fixed field order that the receiver depends on. A
                        // literal S follows the observation, versao is followed by two literal
                        // zeros, and every decimal value has its point replaced by a comma.
                        linha += "E|" + pedido + "|" + tipoPedido + "|"
                                + pedidoMestreCursor.getCdVendedor() + "|"
                                + pedidoMestreCursor.getCdCliente() + "|"
                                + pedidoMestreCursor.getForma() + "|"
                                + pedidoMestreCursor.getCondicao() + "|"
                                + pedidoMestreCursor.getData() + "|"
                                + ("" + pedidoMestreCursor.getValor()).replace('.', ',') + "|"
                                + pedidoMestreCursor.getObs() + "|S|"
                                + pedidoMestreCursor.getImposto() + "|"
                                + ("" + pedidoMestreCursor.getDesconto()).replace('.', ',') + "|"
                                + hora + "|" + pedidoMestreCursor.getFilial() + "|"
                                + ("" + pedidoMestreCursor.getDescontoVlGeral()).replace('.', ',') + "|"
                                + ("" + pedidoMestreCursor.getDescontoPrGeral()).replace('.', ',') + "|"
                                + pedidoMestreCursor.getcpfCnpj() + "|" + versao + "|0|0|"
                                + chaveOrigem + "|" + ordemCompra + "|" + chave + "|"
                                + pedidoMestreCursor.getSituacao() + "|"
                                + pedidoMestreCursor.getPrevisao() + "|" + ("" + pedidoMestreCursor.getValorFlex()).replace('.', ',')
                                + "|\r\n";

                        // The D line repeats tipoPedido, and a null colour becomes empty.
                        // Quantities, prices, discounts and commission use comma decimals.
                        for (int j = 0; j < pedidoDetalheCursor.getCount(); j++) {
                            pedidoDetalheCursor.moveToPosition(j);

                            String cor;
                            if (pedidoDetalheCursor.getCor() != null)
                                cor = pedidoDetalheCursor.getCor();
                            else
                                cor = "";

                            linha += "D|"
                                    + pedido
                                    + "|"
                                    + pedidoDetalheCursor.getSeq()
                                    + "|"
                                    + pedidoDetalheCursor.getCdProduto()
                                    + "|"
                                    + ("" + pedidoDetalheCursor.getQuantidade()).replace('.', ',')
                                    + "|"
                                    + ("" + pedidoDetalheCursor.getPreco()).replace('.', ',')
                                    + "|"
                                    + ("" + pedidoDetalheCursor.getVlDesconto()).replace('.', ',')
                                    + "|"
                                    + ("" + pedidoDetalheCursor.getPrDesconto()).replace('.', ',')
                                    + "|"
                                    + ("" + pedidoDetalheCursor.getComissao()).replace('.', ',')
                                    + "|" + tipoPedido + "|" + cor + "|\r\n";
                        }

                        pedidoDetalheCursor.close();

                        // LINHA DA PARCELA
                        BancoDados.ParcelasCursor parcelasCursor = bancoDados
                                .RetornarParcelas(
                                        BancoDados.ParcelasCursor.OrdenarPor.Crescente,
                                        " WHERE Par_pedido = " + pedidoMestreCursor.getNumero());
                        parcelasCursor.moveToFirst();

                        if (parcelasCursor.getCount() > 0) {
                            for (int p = 0; p < parcelasCursor.getCount(); p++) {
                                parcelasCursor.moveToPosition(p);
                                // Dots are stripped from nossoNumero, so 12.345 becomes 12345. The
                                // due date goes through formataData.
                                linha += "B|"
                                        + pedido
                                        + "|"
                                        + parcelasCursor.getParcela()
                                        + "|"
                                        + parcelasCursor.getNossoNumero().replace(".", "")
                                        + "|"
                                        + Utilitarios.formataData(parcelasCursor.getVencimento())
                                        + "|"
                                        + ("" + parcelasCursor.getValor()).replace('.', ',')
                                        + "|\r\n";
                            }
                        }

                        parcelasCursor.close();
                    }

                    // Shows the order count and the formatted sum. For example, orders of 100.0
                    // and 50.25 show "Tot. Ped.:2  R$ 150.25" in an English locale.
                    tv1.setText("Tot. Ped.:" + pedidoMestreCursor.getCount() + "  R$ " + formatoValor.format(TotalPedido));
                    ret = true;
                } else {
                    // With no orders, pD is dismissed, but ret keeps any true set by earlier C, V
                    // or A lines, so the text may still be uploaded.
                    tv1.setText("Nenhum pedido encontrado.");
                    Utilitarios.informa(this, "Nenhum pedido encontrado!");
                    pD.dismiss();
                }

                // The whole text passes through removeCaracteres before the end marker is added,
                // so the marker itself is not filtered.
                linha = Utilitarios.removeCaracteres(linha);

                // The marker is added only when something was written, so an empty export stays
                // empty.
                if (!linha.trim().equalsIgnoreCase(""))
                    linha += ("***FIM");

                mestreCursor.close();
                pedidoMestreCursor.close();
                bancoDados.close();

            } catch (Exception e) {
                // The exception text is shown both in the status line and in the message, and pD
                // is dismissed.
                tv1.setText("Ocorreu um erro! Nenhum pedido encontrado. Motivo:" + e);
                Utilitarios.informa(this, "Ocorreu um erro! Nenhum pedido encontrado. Motivo:" + e);
                pD.dismiss();
            }
        } else if (rg.getCheckedRadioButtonId() == R.id.rb_exportar_todos) {
            // dtEnvio stays null until the date picker sets it, so this mode refuses to run before
            // a date is chosen.
            if (dtEnvio == null) {
                tv1.setText("Selecione a data dos pedidos.");
                Utilitarios.informa(this, "Selecione a data dos pedidos.");
                pD.dismiss();
                return false;
            }
            try {
                BancoDados bancoDados = new BancoDados(this);
                BancoDados.ClientesCursor clientesCursor = bancoDados.RetornarClientes(
                        BancoDados.ClientesCursor.OrdenarPor.Crescente, " WHERE Cli_editar = 'S'"
                );
                clientesCursor.moveToLast();

                BancoDados.MestreCursor mestreCursor = bancoDados.RetornarMestre(
                        BancoDados.MestreCursor.OrdenarPor.Crescente, "");
                mestreCursor.moveToFirst();

                // Same NF-e block as in the unsent mode, limited to the selected date and without
                // the exported filter.
                if (mestreCursor.getRemessa().trim().length() > 10) {
                    BancoDados.PedidoMestreCursor pedidoMestreCursor = bancoDados.RetornarPedidoMestre(
                            BancoDados.PedidoMestreCursor.OrdenarPor.Crescente,
                            " WHERE Ped_data = '" + dtEnvio + "' and Ped_tipo <> 'O' and Ped_status <> 'Autorizado o uso da NF-e' and Ped_imposto = 'E'");
                    pedidoMestreCursor.moveToFirst();

                    if (pedidoMestreCursor.getCount() > 0) {
                        tv1.setText("Exitem NF-e(s) pendentes. Exportação bloqueada!");
                        Utilitarios.informa(this, "Exitem NF-e(s) pendentes. \n Exportação bloqueada!");
                        pD.dismiss();
                        return false;
                    }
                }

                // Unlike the unsent mode, client lines alone don't set ret here. Only V, A or E
                // lines make this mode return true.
                for (int i = 0; i < clientesCursor.getCount(); i++) {
                    // ler registro por registro no banco de dados:
                    clientesCursor.moveToPosition(i);
                    linha += "C|" + clientesCursor.getCliente() + "|"
                            + clientesCursor.getNome() + "|"
                            + clientesCursor.getFantasia() + "|"
                            + clientesCursor.getEndereco() + "|"
                            + clientesCursor.getBairro() + "|"
                            + clientesCursor.getCdCidade() + "|"
                            + clientesCursor.getTelefone() + "|"
                            + clientesCursor.getTelefone1() + "|"
                            + clientesCursor.getContato() + "|"
                            + clientesCursor.getEmail() + "|"
                            + clientesCursor.getCnpj() + "|"
                            + clientesCursor.getIe() + "|"
                            + clientesCursor.getObs() + "|" + mestreCursor.getVendedor()
                            + "|" + clientesCursor.getCep() + "|"
                            + clientesCursor.getLocalizacao() + "|"
                            + clientesCursor.getEmail2() + "|"
                            + clientesCursor.getCategoria() + "|"
                            + clientesCursor.getContribuinte() + "|"
                            + clientesCursor.getSimples() + "|"
                            + clientesCursor.getBanco() + "|"
                            + clientesCursor.getCondicao() + "|"
                            + clientesCursor.getAtividade() + "|\r\n";

                    if (clientesCursor.getCliente() < 0) {
                        bancoDados.UpdateClienteBloquear(clientesCursor.getCliente(), "T");
                    }
                }

                clientesCursor.close();

                // Registros de sem venda ainda não exportados
                BancoDados.SemVendaCursor semVenda = bancoDados.RetornarSemVenda(
                        BancoDados.SemVendaCursor.OrdenarPor.Decrescente,
                        " WHERE Sem_exportado = 'N'");
                semVenda.moveToFirst();

                if (semVenda.getCount() > 0) {
                    for (int i = 0; i < semVenda.getCount(); i++) {
                        // ler registro por registro no banco de dados:
                        String hora;
                        semVenda.moveToPosition(i);

                        if (semVenda.getHora() != null) {
                            hora = semVenda.getHora();
                        } else
                            hora = "00:00:00";

                        linha += "V|" + semVenda.getCdCliente() + " |"
                                + semVenda.getTipo() + " |"
                                + Utilitarios.formataData(semVenda.getData()) + " |"
                                + semVenda.getObs() + " |"
                                + mestreCursor.getVendedor() + " |" + hora + " |\r\n";
                        ret = true;
                    }
                }

                semVenda.close();

                BancoDados.EstoqueManifestoCursor estoqueCursor = bancoDados
                        .RetornarEstoqueManifesto(
                                BancoDados.EstoqueManifestoCursor.OrdenarPor.Crescente,
                                "WHERE Est_carregamento > 0");
                estoqueCursor.moveToFirst();

                if (estoqueCursor.getCount() > 0) {
                    for (int i = 0; i < estoqueCursor.getCount(); i++) {
                        // ler registro por registro no banco de dados:
                        estoqueCursor.moveToPosition(i);
                        linha += "A|" + mestreCursor.getVendedor() + "|"
                                + estoqueCursor.getCdProduto() + "|"
                                + ("" + estoqueCursor.getCarregamento()).replace('.', ',')
                                + "|\r\n";
                        ret = true;
                    }
                }

                estoqueCursor.close();

                // Pedidos da data selecionada
                BancoDados.PedidoMestreCursor pedidoMestreCursor = bancoDados.RetornarPedidoMestre(
                        BancoDados.PedidoMestreCursor.OrdenarPor.Crescente,
                        " WHERE Ped_data = '" + dtEnvio + "' and Ped_tipo <> 'O'");
                // dtEnvio is in yyyy/MM/dd form and is compared as text with Ped_data.
                pedidoMestreCursor.moveToFirst();

                if (pedidoMestreCursor.getCount() > 0) {
                    Double TotalPedido = 0.0;
                    // ler registro por registro no banco de dados:
                    for (int i = 0; i < pedidoMestreCursor.getCount(); i++) {
                        pedidoMestreCursor.moveToPosition(i);

                        BancoDados.PedidoDetalheCursor pedidoDetalheCursor = bancoDados
                                .RetornarPedidoDetalhe(
                                        BancoDados.PedidoDetalheCursor.OrdenarPor.Crescente,
                                        " WHERE Ped_numero = "
                                                + pedidoMestreCursor.getNumero() + " AND Ped_cd_vendedor = "
                                                + pedidoMestreCursor.getCdVendedor());
                        pedidoDetalheCursor.moveToFirst();

                        int pedido;

                        TotalPedido += pedidoMestreCursor.getValor();

                        if (pedidoMestreCursor.getImposto().equalsIgnoreCase("E"))
                            pedido = pedidoMestreCursor.getNFe();
                        else
                            pedido = pedidoMestreCursor.getNumero();

                        String tipoPedido;
                        if (pedidoMestreCursor.getImposto().equalsIgnoreCase("E"))
                            tipoPedido = "E";
                        else if (mestreCursor.getRemessa().trim().length() > 10
                                && pedidoMestreCursor.getTipo().equals("V")) {
                            tipoPedido = "M";
                        } else
                            tipoPedido = pedidoMestreCursor.getTipo();

                        String hora;

                        if (pedidoMestreCursor.getHora() != null) {
                            hora = pedidoMestreCursor.getHora();
                        } else
                            hora = "00:00:00";

                        String ordemCompra;
                        if (pedidoMestreCursor.getOrdemCompra() != null) {
                            ordemCompra = pedidoMestreCursor.getOrdemCompra();
                        } else
                            ordemCompra = "";

                        String chave;
                        if (pedidoMestreCursor.getChave() != null) {
                            chave = pedidoMestreCursor.getChave();
                        } else
                            chave = "0";

                        String chaveOgirem;
                        if (pedidoMestreCursor.getChaveOrigem() != null) {
                            chaveOgirem = pedidoMestreCursor.getChaveOrigem();
                        } else
                            chaveOgirem = "0";

                        // Same field order as in the unsent mode, so both modes produce lines the
                        // receiver reads the same way.
                        linha += "E|" + pedido + "|" + tipoPedido + "|"
                                + pedidoMestreCursor.getCdVendedor() + "|"
                                + pedidoMestreCursor.getCdCliente() + "|"
                                + pedidoMestreCursor.getForma() + "|"
                                + pedidoMestreCursor.getCondicao() + "|"
                                + pedidoMestreCursor.getData() + "|"
                                + ("" + pedidoMestreCursor.getValor()).replace('.', ',') + "|"
                                + pedidoMestreCursor.getObs() + "|S|"
                                + pedidoMestreCursor.getImposto() + "|"
                                + ("" + pedidoMestreCursor.getDesconto()).replace('.', ',') + "|" + hora
                                + "|" + pedidoMestreCursor.getFilial() + "|"
                                + ("" + pedidoMestreCursor.getDescontoVlGeral()).replace('.', ',') + "|"
                                + ("" + pedidoMestreCursor.getDescontoPrGeral()).replace('.', ',') + "|"
                                + pedidoMestreCursor.getcpfCnpj() + "|" + versao + "|0|0|"
                                + chaveOgirem + "|" + ordemCompra + "|" + chave + "|"
                                + pedidoMestreCursor.getSituacao() + "|" + pedidoMestreCursor.getPrevisao()
                                + "|" + ("" + pedidoMestreCursor.getValorFlex()).replace('.', ',') + "|\r\n";

                        for (int j = 0; j < pedidoDetalheCursor.getCount(); j++) {
                            pedidoDetalheCursor.moveToPosition(j);

                            String cor;
                            if (pedidoDetalheCursor.getCor() != null)
                                cor = pedidoDetalheCursor.getCor();
                            else
                                cor = "";

                            linha += "D|"
                                    + pedido
                                    + "|"
                                    + pedidoDetalheCursor.getSeq()
                                    + "|"
                                    + pedidoDetalheCursor.getCdProduto()
                                    + "|"
                                    + ("" + pedidoDetalheCursor.getQuantidade()).replace('.', ',')
                                    + "|"
                                    + ("" + pedidoDetalheCursor.getPreco()).replace('.', ',')
                                    + "|"
                                    + ("" + pedidoDetalheCursor.getVlDesconto())
                                    .replace('.', ',') + "|"
                                    + ("" + pedidoDetalheCursor.getPrDesconto())
                                    .replace('.', ',') + "|"
                                    + ("" + pedidoDetalheCursor.getComissao()).replace('.', ',') + "|"
                                    + tipoPedido + "|" + cor + "|\r\n";
                        }

                        pedidoDetalheCursor.close();

                        // LINHA DA PARCELA
                        BancoDados.ParcelasCursor parcelasCursor = bancoDados
                                .RetornarParcelas(
                                        BancoDados.ParcelasCursor.OrdenarPor.Crescente,
                                        " WHERE Par_pedido = " + pedidoMestreCursor.getNumero());
                        parcelasCursor.moveToFirst();

                        if (parcelasCursor.getCount() > 0) {
                            for (int p = 0; p < parcelasCursor.getCount(); p++) {
                                parcelasCursor.moveToPosition(p);
                                linha += "B|"
                                        + pedido
                                        + "|"
                                        + parcelasCursor.getParcela()
                                        + "|"
                                        + parcelasCursor.getNossoNumero().replace(".", "")
                                        + "|"
                                        + Utilitarios.formataData(parcelasCursor
                                        .getVencimento())
                                        + "|"
                                        + ("" + parcelasCursor.getValor()).replace('.', ',')
                                        + "|\r\n";
                            }
                        }

                        parcelasCursor.close();
                    }

                    // The count covers every order of the date, including ones exported before.
                    tv1.setText("Tot. Ped.:" + pedidoMestreCursor.getCount() + "  R$ " + formatoValor.format(TotalPedido));
                    ret = true;

                } else {
                    tv1.setText("Aviso! Nenhum pedido encontrado.");
                    Utilitarios.informa(this, "Aviso! Nenhum pedido encontrado!");
                    pD.dismiss();
                }

                // The same filtering and end marker as in the unsent mode.
                linha = Utilitarios.removeCaracteres(linha);

                if (!linha.trim().equalsIgnoreCase(""))
                    linha += ("***FIM");

                mestreCursor.close();
                pedidoMestreCursor.close();
                bancoDados.close();
            } catch (Exception e) {
                tv1.setText("Erro PS003, Motivo: Não foi possivel gerar o arquivo para envio!" + e);
                Utilitarios.informa(this, "Erro PS003, Motivo: Não foi possivel gerar o arquivo para envio!"
                        + e);
                pD.dismiss();
            }
        } else {
            // Reached when neither option is checked. It returns false with a message, so no
            // upload starts.
            tv1.setText("Erro PS004, Motivo: Nenhuma opção de envio marcada!");
            Utilitarios.informa(this, "Erro PS004, Motivo: Nenhuma opção de envio marcada!");
        }

        return ret;
    }

    /**
     * Runs after the server accepts the upload. It flags the orders that were sent, then the
     * clients, sem venda records and stock manifest. It returns true only when at least one order
     * matched the query.
     */
    public boolean marcaExportado() throws Exception {
        // MARCA FLAG DE EXPORTADOS

        boolean ret = false;
        try {
            BancoDados bancoDados = new BancoDados(this);
            BancoDados.PedidoMestreCursor pedidoMestreCursor;

            RadioGroup rg = (RadioGroup) findViewById(R.id.rg_exportar_opcoes);

            // In date mode only that date's orders still marked 'N' are flagged. In unsent mode
            // every unexported non-'O' order is flagged, which is the same set viaArquivo read.
            if (rg.getCheckedRadioButtonId() == R.id.rb_exportar_todos) {
                pedidoMestreCursor = bancoDados
                        .RetornarPedidoMestre(
                                BancoDados.PedidoMestreCursor.OrdenarPor.Crescente,
                                " WHERE Ped_data = '" + dtEnvio
                                        + "' and Ped_exportado = 'N' and Ped_tipo <> 'O'");

            } else {
                pedidoMestreCursor = bancoDados
                        .RetornarPedidoMestre(
                                BancoDados.PedidoMestreCursor.OrdenarPor.Crescente,
                                " WHERE Ped_exportado = 'N' and Ped_tipo <> 'O'");

            }

            pedidoMestreCursor.moveToFirst();
            if (pedidoMestreCursor.getCount() > 0) {
                // The count is taken once, so the loop bounds don't depend on the cursor while
                // rows are being updated.
                int total = pedidoMestreCursor.getCount();
                for (int i = 0; i < total; i++) {
                    pedidoMestreCursor.moveToPosition(i);
                    // Writes the header back with its current values and 'S' as the final
                    // argument, then calls UpdateCliente with code 2 for the order's client.
                    bancoDados.UpdatePedido_Mestre(pedidoMestreCursor.getNumero(),
                            pedidoMestreCursor.getTipo().charAt(0),
                            pedidoMestreCursor.getCdVendedor(), pedidoMestreCursor.getCdCliente(),
                            pedidoMestreCursor.getData(), pedidoMestreCursor.getValor(), 'S');
                    bancoDados.UpdateCliente(pedidoMestreCursor.getCdCliente(), 2);
                }
                ret = true;
            }

            // These three updates run even when no order matched, so the C, V and A records from
            // the same upload are flagged too.
            bancoDados.UpdateCliente('N');// tira o flag de editado do cadastro de cliente
            bancoDados.UpdateSem_Venda('S');// marca os sem venda como exportados
            bancoDados.UpdateEstoqueManifestoExportado();

            pedidoMestreCursor.close();
            bancoDados.close();

            // Posted to the UI thread so the success line and the refreshed counters are applied
            // on the main thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    tv1.setText(tv1.getText() + "\nSincronização concluida com sucesso!");
                    carregaLista(); // carrega listas
                }
            });
        } catch (Exception e) {
            // The status line is overwritten with the error, and the counters are not reloaded.
            ret = false;
            tv1.setText("Erro PS001, Motivo: Erro ao marcar pedidos como exportado.");

        }

        return ret;
    }// FIM ATUALIZAR STATUS DO ARQUIVO

    private void sincronizaWebService() throws Exception {
        // Nothing is sent unless viaArquivo reports content. Its error branches have already set
        // the messages and dismissed pD as needed.
        if (viaArquivo()) {
            BancoDados bancoDados = new BancoDados(this);
            BancoDados.MestreCursor mestreCursor = bancoDados.RetornarMestre(
                    BancoDados.MestreCursor.OrdenarPor.Crescente, "");
            mestreCursor.moveToFirst();
            // Target name on the server. For example, empresa "Loja Norte" and seller 7 give
            // pedidos/Loja_Norte/saida_7_ followed by the 14-digit timestamp and .txt.
            String nomeArquivo = "pedidos/"
                    + mestreCursor.getEmpresa().replace(' ', '_') + "/saida_"
                    + mestreCursor.getVendedor() + "_"
                    + formatarq.format(new Date()) + ".txt";
            tipo = "Pedido";

            // The company name with spaces replaced by underscores is passed separately, so the
            // server receives it in the same form used in the path.
            String empresa = mestreCursor.getEmpresa().replace(' ', '_');

            mestreCursor.close();
            bancoDados.close();

            enviaWebService(nomeArquivo, empresa); // envia o arquivo para o servidor

        }
    }

    /**
     * Sends the XML of each order with imposto 'E' whose XML flag is still 'N'. The file is looked
     * up under psi/xml by the order's chave, and each file starts its own upload. Orders whose
     * file doesn't exist are skipped and stay 'N', so the next sync tries them again.
     */
    public void enviaXML() throws Exception {

        String nomeArquivo;
        BancoDados bancoDados = new BancoDados(this);
        BancoDados.MestreCursor mestreCursor = bancoDados.RetornarMestre(BancoDados.MestreCursor.OrdenarPor.Crescente, "");
        mestreCursor.moveToFirst();

        BancoDados.PedidoMestreCursor pedidoMestreCursor = bancoDados
                .RetornarPedidoMestre(BancoDados.PedidoMestreCursor.OrdenarPor.Crescente,
                        " WHERE Ped_exportado_xml = 'N' and Ped_imposto = 'E' ");
        pedidoMestreCursor.moveToFirst();

        if (pedidoMestreCursor.getCount() > 0) {
            for (int f = 0; f < pedidoMestreCursor.getCount(); f++) {
                pedidoMestreCursor.moveToPosition(f);
                File arq;
                // The local file name and the server name both come from the chave, so a null
                // chave gives the name null.xml.
                arq = Utilitarios.filePath("psi/xml/" + pedidoMestreCursor.getChave() + ".xml");

                if (arq.exists()) {
                    nomeArquivo = "pedidos/" + mestreCursor.getEmpresa().replace(' ', '_') + "/"
                            + pedidoMestreCursor.getChave() + ".xml";
                    // The file content goes through removeCaracteres, just as the text export
                    // does, before it is sent.
                    final String LinhaXML = Utilitarios.removeCaracteres(Utilitarios.LerArquivo(arq));
                    enviaXML(pedidoMestreCursor.getNFe(), nomeArquivo, LinhaXML);
                }
            }
        } else {
            // Appended to the status line, so the order summary written earlier stays visible.
            tv1.setText(tv1.getText() + "\nNenhum xml encontrado.");
        }

        mestreCursor.close();
        pedidoMestreCursor.close();
        bancoDados.close();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The picker opens on today's date. Any id other than DATE_DIALOG_ID returns null, so no
        // dialog is shown.
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        switch (id) {
            case DATE_DIALOG_ID:
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, mDateSetListener, year, month, day);
                return datePickerDialog;
        }
        return null;
    }

    static final int DATE_PICKER_ID = 0;
    /**
     * Stores the picked date as zero-padded yyyy/MM/dd and shows it in the radio label. The month
     * arrives 0-based, so index 2 with day 5 gives month "03" and day "05". Month indexes 9 to 11
     * give "10" to "12" without padding.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int month, int day) {
            String m = "" + day;
            String M = "" + (month + 1);
            String d = day < 10 ? "0" + m : m;
            m = month < 9 ? "0" + M : M;
            dtEnvio = year + "/" + m + "/" + d;
            rb_todos.setText("Todos os pedidos do dia " + dtEnvio);
        }
    };

    /**
     * Confirmation for the date mode. SIM runs the upload. NÃO only dismisses pD, which the sync
     * click had already shown.
     */
    private void sincronizarTodos() {
        final AlertDialog.Builder mensagem = new AlertDialog.Builder(this);
        mensagem.setTitle("Atenção!");
        mensagem.setMessage("Atenção essa opção  utilizada apenas em casos especiais, podendo duplicar seus pedidos na base."
                        + "\n" + "Deseja realmente realizar esta operação?");
        mensagem.setPositiveButton("SIM", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int opcao) {
                try {
                    // The exception handling here also dismisses pD, since nothing further in the
                    // chain would close it.
                    sincronizaWebService();
                } catch (Exception e) {
                    e.printStackTrace();
                    pD.dismiss();
                    tv1.setText("Erro. Verifique os campos e tente novamente");
                }
            }
        });
        mensagem.setNegativeButton("NÃO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                pD.dismiss();
            }
        });
        mensagem.show();
    }

    static final int CHOOSE_FILE = 1;

    /**
     * Fills the six counters from BancoDados: value totals for types V, T and B, pending order and
     * XML counts, and the pending client count. Any exception is ignored and the labels keep their
     * previous text. It runs in onCreate and again after marcaExportado succeeds.
     */
    private void carregaLista() {
        try {
            BancoDados bancoDados = new BancoDados(this);
            // Total de vendas nao enviadas
            tv_venda.setText("R$ " + formatoValor.format(bancoDados.ValorTotalPedidos(-1, 'V')));
            // Total de trocas nao enviados
            tv_troca.setText("R$ " + formatoValor.format(bancoDados.ValorTotalPedidos(-1, 'T')));
            // Total de bonificaçoes nao enviados
            tv_bonificacao.setText("R$ " + formatoValor.format(bancoDados.ValorTotalPedidos(-1, 'B')));
            // Total de pedidos a enviar
            tv_pedidos.setText("" + bancoDados.TotalPedidos('P'));
            // Total de xmls a enviar
            tv_xml.setText("" + bancoDados.TotalPedidos('X'));
            // Total de clientes a enviar
            tv_clientes.setText("" + bancoDados.TotalClientes());
            bancoDados.close();
        } catch (Exception e) {
        }
    }

    /**
     * Uploads the export text. With "com" it uses AsyncTaskExportar over https. Otherwise it sends
     * a Volley POST over http with a JSON body holding nomeArquivo, linha and empresa. linha is
     * read when this runs, so it must not be rebuilt before the request is queued.
     */
    private void enviaWebService(final String nomeArquivo, final String empresa) {

        if (servidor.equalsIgnoreCase("com")) {
            new AsyncTaskExportar().execute(nomeArquivo, empresa);
        } else {
            Map<String, String> params = new HashMap<String, String>();

            //Adiciona ao body os parâmetros
            params.put("nomeArquivo", nomeArquivo);
            params.put("linha", linha);
            params.put("empresa", empresa);
            //Cria objeto JSON para enviar para o WebService
            JSONObject parametros = new JSONObject(params);
            //Abaixo a forma de tratar o envio para o WebService

            RequestQueue queue = filaDeEnvio();
            String url = "http://www.exportador-" + servidor + ".example/json_process.php?type=json";

            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, parametros,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                // The reply must be an object holding a "resposta" array whose
                                // first element has a "status" string. A missing key or an empty
                                // array throws and lands in the catch below.
                                JSONArray retorno = response.getJSONArray("resposta");

                                if (retorno.getJSONObject(0).getString("status").equalsIgnoreCase("1")) {
                                    // Status 1: the exported flags are set first, then the XML
                                    // uploads and the import request start. Each of these runs
                                    // independently of the others, and the import callback
                                    // dismisses pD.
                                    marcaExportado();
                                    enviaXML();
                                    importaPedidosServidor(nomeArquivo, empresa);
                                } else if (retorno.getJSONObject(0).getString("status").equalsIgnoreCase("2")) {
                                    // Statuses 2 and 3 and any other value leave every flag
                                    // untouched, so the same records are sent again on the next
                                    // sync.
                                    tv1.setText("Erro PS005, Motivo: Não foi possivel criar diretório!");
                                    pD.dismiss();
                                } else if (retorno.getJSONObject(0).getString("status").equalsIgnoreCase("3")) {
                                    tv1.setText("Erro PS006, Motivo: Não foi enviar arquivo para o webservice, motivo desconhecido!"
                                    );
                                    pD.dismiss();
                                } else {
                                    tv1.setText("Erro PS008, Motivo: Não foi enviar, problema no servidor! ");
                                    pD.dismiss();
                                }

                            } catch (JSONException j) {
                                j.printStackTrace();
                                pD.dismiss();
                                Utilitarios.informa(essa, "Erro ao processar a resposta do servidor! Motivo: " + j);
                            } catch (Exception e) {
                                e.printStackTrace();
                                pD.dismiss();
                                Utilitarios.informa(essa, "Erro ao concluir a sincronização! Motivo: " + e);
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError j) {
                    // A connection failure changes no flags. It only closes the dialog and shows
                    // the Volley error.
                    pD.dismiss();
                    Utilitarios.informa(essa,
                            "Erro na conexão com o servidor! Motivo: "
                                    + j);
                }
            }
            );
            queue.add(jsObjRequest);
        }
    }

    /**
     * Uploads one XML file to the same endpoint as the export, without the empresa field. Status 1
     * calls marcaXMLExportado for that NF-e. On the Volley path an error only changes the status
     * text or shows a message, and pD is left as it is.
     */
    @SuppressWarnings("deprecation")
    public void enviaXML(final int numeroNFe, String nomeArquivo, String conteudo) {

        if (servidor.equalsIgnoreCase("com")) {

            // The NF-e number travels as the third string parameter because AsyncTask takes a
            // single varargs type. It is parsed back to int in onPostExecute.
            new AsyncTaskXML().execute(nomeArquivo, conteudo, String.valueOf(numeroNFe));
        } else {

            Map<String, String> params = new HashMap<String, String>();

            //Adiciona ao body os parâmetros
            params.put("nomeArquivo", nomeArquivo);
            params.put("linha", conteudo);

            //Cria objeto JSON para enviar para o WebService
            JSONObject parametros = new JSONObject(params);
            //Abaixo a forma de tratar o envio para o WebService

            RequestQueue queue = filaDeEnvio();
            String url = "http://www.exportador-" + servidor + ".example/json_process.php?type=json";

            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, parametros, new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                JSONArray retorno = response.getJSONArray("resposta");

                                // The reply follows the same resposta/status structure as the
                                // order upload.
                                if (retorno.getJSONObject(0).getString("status").equalsIgnoreCase("1")) {
                                    marcaXMLExportado(numeroNFe);
                                } else if (retorno.getJSONObject(0).getString("status").equalsIgnoreCase("2")) {
                                    tv1.setText("Erro PS005, Motivo: Não foi possivel criar diretório!");
                                } else if (retorno.getJSONObject(0).getString("status").equalsIgnoreCase("3")) {
                                    tv1.setText("Erro PS006, Motivo: Não foi enviar arquivo para o webservice, motivo desconhecido!");
                                } else {
                                    tv1.setText("Erro PS008, Motivo: Não foi enviar, problema no servidor!");
                                }


                            } catch (JSONException j) {
                                j.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError j) {
                    Utilitarios.informa(essa, "Erro na conexão com o servidor! Motivo: " + j);
                }
            }
            );
            queue.add(jsObjRequest);
        }
    }// FIM ENVIA WEBSERVICE

    /**
     * Finds the order by its NF-e number, excluding type 'O', and sets its XML-exported flag. It
     * returns true and reports success even when no row matched. Only an exception gives false.
     */
    public boolean marcaXMLExportado(int numeroNFe) throws Exception {
        // MARCA FLAG DE EXPORTADOS
        boolean ret = false;
        try {
            BancoDados bancoDados = new BancoDados(this);
            BancoDados.PedidoMestreCursor pedidoMestreCursor;

            pedidoMestreCursor = bancoDados.RetornarPedidoMestre(
                    BancoDados.PedidoMestreCursor.OrdenarPor.Crescente,
                    " WHERE ped_nfe = " + numeroNFe + " and Ped_tipo <> 'O'");

            pedidoMestreCursor.moveToFirst();
            if (pedidoMestreCursor.getCount() > 0) {
                bancoDados.UpdatePedido_Mestre_NFe(pedidoMestreCursor.getNFe(), 'S');
            }
            ret = true;
            tv1.setText(tv1.getText() + "\nXML " + numeroNFe + " enviado com sucesso!");

            pedidoMestreCursor.close();
            bancoDados.close();
        } catch (Exception e) {
            tv1.setText("Erro PS001, Motivo: Erro ao marcar XML como exportado.");
            ret = false;
        }

        return ret;
    }// FIM ATUALIZAR STATUS DO ARQUIVO

    /**
     * Sends the export text over https on a background thread, then handles the reply on the UI
     * thread with the same status rules as the Volley path.
     */
    private class AsyncTaskExportar extends AsyncTask<String, String, String> {
        /**
         * These fields are filled in doInBackground so that onPostExecute can pass the file name
         * and company on to importaPedidosServidor.
         */
        String nomeArquivo = "";
        String empresa = "";

        @Override
        protected String doInBackground(String... mApi) {
            String http = "";
            HttpURLConnection conn = null;
            try {

                URL url = new URL("https://www.exportador-" + servidor + ".example/json_process.php?type=json");
                conn = (HttpURLConnection) url.openConnection();

                conn.setDoOutput(true);
                conn.setDoInput(true);

                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                conn.setRequestMethod("POST");

                JSONObject jsonParam = new JSONObject();

                jsonParam.put("nomeArquivo", mApi[0]);
                // linha is read from the activity field on the background thread, at the time the
                // request is built.
                jsonParam.put("linha", linha);
                jsonParam.put("empresa", mApi[1]);

                nomeArquivo = mApi[0];
                empresa = mApi[1];

                DataOutputStream os = new DataOutputStream(conn.getOutputStream());
                // The JSON is written as UTF-8, which matches the charset declared in the
                // Content-Type header.
                os.write(jsonParam.toString().getBytes("UTF-8"));

                os.flush();
                os.close();

                BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));

                String output;
                // Response lines are joined with no separator. This is enough for the single JSON
                // object that onPostExecute parses.
                while ((output = br.readLine()) != null) {
                    System.out.println(output);
                    http += output;
                }

                br.close();
            } catch (Exception e) {
                // Any failure is logged and the method returns what was read so far, often an
                // empty string.
                Log.v("ErrorAPP", e.toString());
            } finally {
                if (conn != null)
                    conn.disconnect();
            }

            return http;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // An empty or partial result fails to parse here, which gives the connection error
                // message.
                JSONObject obj = new JSONObject(result);
                JSONArray retorno = obj.getJSONArray("resposta");
                if (retorno.getJSONObject(0).getString("status").equalsIgnoreCase("1")) {
                    marcaExportado();
                    enviaXML();
                    importaPedidosServidor(nomeArquivo, empresa);
                } else if (retorno.getJSONObject(0).getString("status").equalsIgnoreCase("2")) {
                    tv1.setText("Erro PS005, Motivo: Não foi possivel criar diretório!");
                    pD.dismiss();
                } else if (retorno.getJSONObject(0).getString("status").equalsIgnoreCase("3")) {
                    tv1.setText("Erro PS006, Motivo: Não foi enviar arquivo para o webservice, motivo desconhecido!");
                    pD.dismiss();
                } else {
                    tv1.setText("Erro PS008, Motivo: Não foi enviar, problema no servidor! ");
                    pD.dismiss();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                tv1.setText("Erro na conexão com o servidor! Motivo: " + e);
                Utilitarios.informa(essa, "Erro na conexão com o servidor! Motivo: " + e);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // pD is dismissed after every branch, including success, while the XML and import
            // requests may still be running.
            pD.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Asks the server to import the uploaded file, identified by its name and company. With "com"
     * it uses AsyncTaskPedidos over https; otherwise it uses Volley.
     */
    private void importaPedidosServidor(String nomeArquivo, String empresa) {

        if (servidor.equalsIgnoreCase("com")) {
            new AsyncTaskPedidos().execute(nomeArquivo, empresa);
        } else {
            Map<String, String> params = new HashMap<String, String>();

            //Adiciona ao body os parâmetros
            params.put("nomeArquivo", nomeArquivo);
            params.put("empresa", empresa);
            //Cria objeto JSON para enviar para o WebService
            JSONObject parametros = new JSONObject(params);
            RequestQueue queue = filaDeEnvio();
            String url;
            // Inside this branch servidor is never "com", so the http address is always the one
            // used.
            if (servidor.equalsIgnoreCase("com"))
                url = "https://www.exportador-" + servidor + ".example/mobile/import.php";
            else
                url = "http://www.exportador-" + servidor + ".example/mobile/import.php";

            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, parametros, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {

                    // The reply body is not read. Any response only closes the progress dialog.
                    pD.dismiss();

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError j) {
                    pD.dismiss();
                    Utilitarios.informa(essa, "Erro na conexão com o servidor! Motivo: " + j);
                }
            }
            );
            queue.add(jsObjRequest);
        }
    }

    /**
     * Uploads one XML file over https in the background. numeroNFe is kept as text so that
     * onPostExecute can flag the matching order.
     */
    private class AsyncTaskXML extends AsyncTask<String, String, String> {

        String numeroNFe = "";

        @Override
        protected String doInBackground(String... mApi) {
            String http = "";
            HttpURLConnection conn = null;
            try {

                URL url = new URL("https://www.exportador-" + servidor + ".example/json_process.php?type=json");
                conn = (HttpURLConnection) url.openConnection();

                conn.setDoOutput(true);
                conn.setDoInput(true);

                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                conn.setRequestMethod("POST");

                JSONObject jsonParam = new JSONObject();

                jsonParam.put("nomeArquivo", mApi[0]);
                jsonParam.put("linha", mApi[1]);
                // The third parameter is the NF-e number that enviaXML converted to text.
                numeroNFe = mApi[2];

                DataOutputStream os = new DataOutputStream(conn.getOutputStream());
                os.write(jsonParam.toString().getBytes("UTF-8"));

                os.flush();
                os.close();

                BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));

                String output;
                while ((output = br.readLine()) != null) {
                    System.out.println(output);
                    http += output;
                }

                br.close();
            } catch (Exception e) {
                Log.v("ErrorAPP", e.toString());
            } finally {
                if (conn != null)
                    conn.disconnect();
            }

            return http;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                JSONObject obj = new JSONObject(result);
                JSONArray retorno = obj.getJSONArray("resposta");

                // If numeroNFe doesn't parse as an int, Integer.parseInt throws and the generic
                // catch swallows it, so the order stays unflagged.
                if (retorno.getJSONObject(0).getString("status").equalsIgnoreCase("1"))
                    marcaXMLExportado(Integer.parseInt(numeroNFe));
                else if (retorno.getJSONObject(0).getString("status").equalsIgnoreCase("2")) {
                    tv1.setText("Erro PS005, Motivo: Não foi possivel criar diretório!");
                    pD.dismiss();
                } else if (retorno.getJSONObject(0).getString("status").equalsIgnoreCase("3")) {
                    tv1.setText("Erro PS006, Motivo: Não foi enviar arquivo para o webservice, motivo desconhecido!");
                    pD.dismiss();
                } else {
                    tv1.setText("Erro PS008, Motivo: Não foi enviar, problema no servidor! ");
                    pD.dismiss();
                }

            } catch (JSONException e) {
                // Parse errors are only printed, and then pD is dismissed below.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            pD.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Sends the import request over https in the background. The reply lines are only printed and
     * never stored, so the result is always an empty string.
     */
    private class AsyncTaskPedidos extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... mApi) {
            String http = "";
            HttpURLConnection conn = null;
            try {

                URL url = new URL("https://www.exportador-" + servidor + ".example/mobile/import.php");
                conn = (HttpURLConnection) url.openConnection();

                conn.setDoOutput(true);
                conn.setDoInput(true);

                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                conn.setRequestMethod("POST");

                JSONObject jsonParam = new JSONObject();

                jsonParam.put("nomeArquivo", mApi[0]);
                // The body has only the file name and the company, without the export text.
                jsonParam.put("empresa", mApi[1]);

                DataOutputStream os = new DataOutputStream(conn.getOutputStream());
                os.write(jsonParam.toString().getBytes("UTF-8"));

                os.flush();
                os.close();

                BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));

                String output;
                while ((output = br.readLine()) != null) {
                    System.out.println(output);
                }

                br.close();
            } catch (Exception e) {
                Log.v("ErrorAPP", e.toString());
            } finally {
                if (conn != null)
                    conn.disconnect();
            }

            return http;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The result is ignored, and this only closes the progress dialog whether the request
            // succeeded or failed.
            pD.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }
}
