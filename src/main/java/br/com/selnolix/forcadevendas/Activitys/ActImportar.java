/*
 * Pulls a seller's data from a sync server into the local database in two chained background
 * passes. A click checks the user field, backs up the database, shows the shared progress dialog
 * and calls sincronizar. sincronizar builds the route file address from the typed "company-seller"
 * code or from the stored Mestre row and starts daInternet. daInternet checks the file header,
 * clears the local tables and passes each pipe-separated line to trataLinha inside one
 * transaction. When daInternet returns "true", its onPostExecute starts daPedidos, which downloads
 * orders in rounds, writes them and then notifies the server; both passes fill the counter fields
 * shown in tvResumo.
 */
package br.com.selnolix.forcadevendas.Activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.R;
import br.com.selnolix.forcadevendas.Util.Utilitarios;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * carregaDados runs in onCreate and has to run before any sync, because it sets servidor,
 * dataUltimaSic, chaveAcessoLocal and the user hint, and both tasks read them.
 */
public class ActImportar extends Activity{

    EditText etUsuario, et_senha;
    Button btSincronizar;
    /**
     * Static, so the nested tasks and their UI callbacks all reach the same dialog. Each task
     * dismisses it, and daInternet.onPostExecute replaces it with a new one before starting the
     * orders pass.
     */
    public static ProgressDialog pD;
    /**
     * Host part of every sync address. "com" makes the addresses https and any other value makes
     * them http. carregaDados sets it from the Configuracoes row: "S" gives "com", any other
     * non-null value gives "inf".
     */
    public static String servidor = "inf";
    /**
     * Activity reference used inside the inner classes as the BancoDados context, for
     * runOnUiThread and as the owner of dialogs.
     */
    ActImportar essa = this;
    TextView tvData, tvResumo, tvStatus1, tvStatus2;
    /**
     * Per-table counters. trataLinha and daPedidos increment them, the post-execute code prints
     * them in tvResumo, and sincronizar sets every one back to zero before each run.
     */
    private int clientes = 0, titulos = 0, produtos = 0, bancos = 0, condicoes = 0, vendedor = 0, categoria = 0, produtoBarras = 0, precoCliente = 0,
    produtoTributacao = 0, pedidoMestre = 0, pedidoDetalhe = 0, gruposProdutos = 0, descontoRegiao = 0, situacao = 0, atividades = 0;
    /**
     * trataLinha resets this to 0 for each line and sets it to -1 when a line has fewer columns
     * than its type requires.
     */
    int restBack;
    /**
     * dataUltimaSic is the last sync time read from Mestre and is compared with header field 13.
     * erro and linhaErro feed the error text in tvStatus1. status holds the column-count message
     * from trataLinha and statusErro the exception text of the last failed line. The two keys
     * decide whether stock values are kept.
     */
    String dataUltimaSic = "", erro, status, statusErro, chaveAcessoServidor = "", chaveAcessoLocal = "", linhaErro = "";
    /**
     * When false, trataLinha keeps the stored stock of existing products. daInternet resets it to
     * true before each run, and only the matching access keys turn it off.
     */
    boolean atualizaEstoque = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_importar);

        btSincronizar = (Button)findViewById(R.id.bt_importar_sincronizar);
        etUsuario = (EditText)findViewById(R.id.et_importar_usuario);
        et_senha = (EditText)findViewById(R.id.et_importar_senha);
        tvData = (TextView)findViewById(R.id.tv_importar_data);
        tvResumo = (TextView)findViewById(R.id.tv_importar_resumo);

        tvStatus1 = (TextView)findViewById(R.id.tv_importar_status1);
        tvStatus2 = (TextView)findViewById(R.id.tv_importar_status2);

        tvStatus1.setText(" ");
        tvStatus2.setText(" ");

        btSincronizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rejects the click only when there is no stored seller (carregaDados sets the
                // hint from the Mestre row) and the typed text is empty or lacks the "-" between
                // company and seller. With a stored seller, an empty field is accepted and
                // sincronizar falls back to the Mestre row.
                if(etUsuario.getHint()==null && (etUsuario.getText().toString().trim().equalsIgnoreCase("")
                        || !etUsuario.getText().toString().contains("-"))){
                    Utilitarios.informaConfirma(ActImportar.this, "Usuário incorreto!");
                }else {
                    // Disabled here and re-enabled by the task callbacks or the error paths, so
                    // further clicks are blocked while a sync runs.
                    btSincronizar.setEnabled(false);

                    try{
                        // The backup is taken before daInternet deletes anything. A backup failure
                        // is only reported, and the sync still proceeds.
                        backup("");
                    }catch(Exception e){
                        Utilitarios.informa(essa, "Erro ao realizar backup. Motivo: "+e);
                    }

                    try{

                        // The dialog has to exist before sincronizar runs, because sincronizar's
                        // early exit and both tasks dismiss pD.
                        pD = ProgressDialog.show(ActImportar.this, "Sincronizando", "Tabelas principais! Aguarde...");

                        sincronizar();

                    }catch(Exception ex){
                        // Only exceptions thrown synchronously by sincronizar arrive here.
                        // Exceptions inside the tasks' background work are handled by the tasks
                        // themselves.
                        btSincronizar.setEnabled(true);
                        pD.dismiss();
                        ex.printStackTrace();

                        tvStatus1.setText("Exceção ao importar arquivo. Motivo:"+ex);
                    }

                }
            }
        });

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Prefills the hint, password, last sync date, local key and server choice before the user
        // can click.
        carregaDados();
    }

    @SuppressWarnings("unchecked")
    public void sincronizarPedidos() throws IOException{
        // Starts the orders pass. It is called only from daInternet.onPostExecute, after the
        // tables pass returned "true".
        new daPedidos().execute();
    }

    /**
     * Second pass. It asks the server for orders in repeated requests, writes master lines (E) and
     * item lines (D) into the order tables within one transaction, and finally calls the server's
     * atualizaSincronizar action.
     */
    private class daPedidos extends AsyncTask<String, Integer, String>{

        @Override
        protected String doInBackground(String... params) {
            //Sincroniza os dados de pedidos
            BancoDados dados = new BancoDados(essa);
            // One transaction spans every round of the loop. It is marked successful
            // unconditionally after the loop, so rows written before a network error are kept.
            dados.beginTransaction();

            // status starts as "A" and takes the Mestre status when one exists. sincronizar is "T"
            // for a typed code, "S" for the stored seller, and stays empty when no Mestre row
            // exists.
            String empresa = "", vendedor = "", sincronizar = "", status = "A", linha = "";
            // id stays -1 unless numbered rounds are used. ultimoId remembers the previous round's
            // id, and cx counts the master lines of the current round.
            int id = -1, ultimoId = 0, cx = 0;
            boolean carrega = true;

            // Same rule as sincronizar: a typed code of more than one character wins over the
            // stored Mestre row.
            if(etUsuario.getText().toString().trim().length()>1){
                //Sincronizar por código passado
                String dadosSince[] = etUsuario.getText().toString().trim().split("-");

                // Spaces in the company become underscores for the query string. For example, "abc
                // def-7" gives empresa "abc_def" and vendedor "7".
                empresa = dadosSince[0].replace(" ", "_");
                vendedor = dadosSince[1];
                sincronizar = "T";
            }else {
                BancoDados.MestreCursor cMestre = dados.RetornarMestre(BancoDados.MestreCursor.OrdenarPor.Crescente,"");
                cMestre.moveToFirst();

                // With no Mestre row, empresa and vendedor stay empty, and the request goes out
                // with blank parameters and status "A".
                if(cMestre.getCount() > 0){
                    empresa = cMestre.getEmpresa().replace(" ", "_");
                    vendedor = cMestre.getVendedor()+"";
                    if(cMestre.getStatus()!=null){
                        status = cMestre.getStatus();
                    }
                    sincronizar = "S";
                }
                cMestre.close();
            }

            while (carrega){
                // A fresh id is fetched each round only for a Mestre status "S" or a typed code.
                // Otherwise id stays -1, and the ultimoId check below ends the loop after at most
                // two rounds.
                if(status.equalsIgnoreCase("S") || sincronizar.equalsIgnoreCase("T")){
                    id = dados.numeroIdSincronizacao();
                }

                URL arquivo;
                try {
                    System.out.println("Chamou método URL para sincronizar: "+new Date());
                    // The query is identical in both branches; only the scheme follows servidor.
                    if(servidor.equalsIgnoreCase("com")){
                        arquivo = new URL("https://syncserver."+servidor+".example/mobile/export.php?sincronizar="+sincronizar+"&vendedor="+vendedor+"&empresa="+empresa+"&id="+id+"&status="+status);
                    }else{
                        arquivo = new URL("http://syncserver."+servidor+".example/mobile/export.php?sincronizar="+sincronizar+"&vendedor="+vendedor+"&empresa="+empresa+"&id="+id+"&status="+status);
                    }
                    System.out.println("URL: "+"http://syncserver."+servidor+".example/mobile/export.php?sincronizar="+sincronizar+"&vendedor="+vendedor+"&empresa="+empresa+"&id="+id+"&status="+status);
                } catch (MalformedURLException e1) {
                    arquivo = null;
                    System.out.println("Erro MalformedURLException: "+e1);

                    // UI changes go through runOnUiThread because doInBackground runs off the main
                    // thread.
                    essa.runOnUiThread( new Runnable(){
                        public void run(){
                            try {
                                pD.dismiss();
                            } catch (Exception e) {}
                            tvStatus1.setText("Ocorreu um erro!Motivo do erro:\n "+erro+" "+linhaErro);
                        }
                    } );
                }
                BufferedReader in = null;

                try {
                    in = new BufferedReader(new InputStreamReader(arquivo.openStream()));
                    // Reset each round, so the end-of-round test sees only this round's master
                    // lines.
                    cx = 0;
                    System.out.println("Iniciou importação: "+new Date());

                    while((linha = in.readLine()) != null){
                        // Each response line is pipe-separated. Field 0 picks the record type, and
                        // lines of any type other than D or E are skipped.
                        String dados_importados[] = linha.split("\\|");

                        // Item line. Field 1 is the order number, 2 the sequence and 11 the
                        // seller; fields 4 and 5 have decimal commas turned into points before
                        // parsing.
                        if(dados_importados[0].equals("D")){
                            try {
                                // Itens só são gravados se o pedido mestre já existir e não estiver pendente de exportação
                                BancoDados.PedidoMestreCursor cPedidoMestre = dados.RetornarPedidoMestre(BancoDados.PedidoMestreCursor.OrdenarPor.Crescente," WHERE Ped_numero = "+Integer.parseInt(dados_importados[1].trim())+
                                        " and ped_cd_vendedor= "+Integer.parseInt(dados_importados[11].trim())+" and ped_exportado <> 'N'");
                                cPedidoMestre.moveToFirst();

                                // Because the master has to be in the table already, an item is
                                // kept only when its E line was processed earlier, in this round
                                // or in a past sync.
                                if(cPedidoMestre.getCount() > 0){
                                    BancoDados.PedidoDetalheCursor cPedidoDetalhe = dados.RetornarPedidoDetalhe(BancoDados.PedidoDetalheCursor.OrdenarPor.Crescente," WHERE Ped_numero = "+Integer.parseInt(dados_importados[1].trim())+
                                            " and ped_seq = "+Integer.parseInt(dados_importados[2].trim())+ " and ped_cd_vendedor= "+Integer.parseInt(dados_importados[11].trim()));
                                    cPedidoDetalhe.moveToFirst();

                                    // An item with the same order, sequence and seller is updated
                                    // instead of inserted again, so a repeated line does not add a
                                    // second row.
                                    if(cPedidoDetalhe.getCount() > 0){
                                        dados.UpdatePedido_Detalhe(Integer.parseInt(dados_importados[1]), Integer.parseInt(dados_importados[11]),
                                                Integer.parseInt(dados_importados[2]), Integer.parseInt(dados_importados[3]),
                                                Double.parseDouble(dados_importados[4].replace(",", ".")), Double.parseDouble(dados_importados[5].replace(",",".")),
                                                0, 0, 0);
                                    }else {
                                        dados.InserirPedido_Detalhe(Integer.parseInt(dados_importados[1]), Integer.parseInt(dados_importados[11]),
                                                Integer.parseInt(dados_importados[2]), Integer.parseInt(dados_importados[3]),
                                                Double.parseDouble(dados_importados[4].replace(",", ".")), Double.parseDouble(dados_importados[5].replace(",",".")),
                                                0, 0, 0, 0, 0, "");
                                    }
                                    cPedidoDetalhe.close();
                                    // Counted only when the master existed, whether the item was
                                    // updated or inserted.
                                    pedidoDetalhe++;
                                }
                                cPedidoMestre.close();
                            }catch(Exception ex){
                                essa.runOnUiThread( new Runnable(){
                                    public void run(){
                                        try {
                                            pD.dismiss();
                                        } catch (Exception e) {}
                                        tvStatus1.setText("Ocorreu um erro!Motivo do erro:\n "+erro+" "+linhaErro);
                                    }
                                } );
                                // A failing item line posts the error text and records statusErro,
                                // but the loop goes on with the next line.
                                statusErro = "Log: 'Pedido Detalhe' : "+ex;
                                Log.e("Erro imp: ", "Erro ao importar linha:\n"+linha);
                            }
                        }else if(dados_importados[0].equals("E")){
                            try {
                                BancoDados.PedidoMestreCursor cPedidoMestre = dados.RetornarPedidoMestre(BancoDados.PedidoMestreCursor.OrdenarPor.Crescente," WHERE Ped_numero = "+Integer.parseInt(dados_importados[1].trim())+" and ped_cd_vendedor= "+Integer.parseInt(dados_importados[3].trim()));
                                cPedidoMestre.moveToFirst();

                                // A value "N" in field 20 is stored as an empty string, in both
                                // the update and the insert below.
                                if(dados_importados[20].equalsIgnoreCase("N")) {
                                    dados_importados[20] ="";
                                }
                                // An existing order only gets fields 18, 19, 20, 21 and 23
                                // refreshed. A new order is inserted from all fields, with fields
                                // 11 and 13 not read and the constant 'S' passed in their place.
                                if(cPedidoMestre.getCount()>0){
                                    dados.UpdatePedidoMestre(Integer.parseInt(dados_importados[1]), Integer.parseInt(dados_importados[3]),
                                            Integer.parseInt(dados_importados[18]), Double.parseDouble(dados_importados[19]),
                                            dados_importados[20], Integer.parseInt(dados_importados[21]), dados_importados[23]);
                                }else{
                                    dados.InserirPedidoMestre(Integer.parseInt(dados_importados[1]), dados_importados[2].charAt(0),
                                            Integer.parseInt(dados_importados[3]), Integer.parseInt(dados_importados[4]), Integer.parseInt(dados_importados[5]),
                                            Integer.parseInt(dados_importados[6]), dados_importados[7], dados_importados[8],
                                            Double.parseDouble(dados_importados[9].replace(",",".")), dados_importados[10],
                                            'S', dados_importados[12].charAt(0), 'S', dados_importados[14],
                                            Integer.parseInt(dados_importados[15]), Double.parseDouble(dados_importados[16]), Double.parseDouble(dados_importados[17]),
                                            Integer.parseInt(dados_importados[18]), Double.parseDouble(dados_importados[19]), dados_importados[20],
                                            Integer.parseInt(dados_importados[21]),dados_importados[22], dados_importados[23]);

                                }
                                // pedidoMestre and cx count both updated and inserted masters.
                                pedidoMestre++;
                                cx++;
                                cPedidoMestre.close();
                            }catch(Exception ex){
                                // Master errors are only logged; the line is skipped and the loop
                                // continues.
                                statusErro = "Log: 'Pedido Mestre : '"+ex;
                                Log.e("Erro imp: ", "Erro ao importar linha:\n"+linha);
                                System.out.println(statusErro);
                            }
                        }
                    }
                    in.close();

                    // pedidoMestre accumulates over all rounds, and the message switches to the
                    // longer text once it reaches 2000.
                    essa.runOnUiThread( new Runnable(){
                        public void run(){
                            if(pedidoMestre >= 2000){
                                pD.setMessage("Sabemos que está demorando... Continue esperando, a sua importação está sendo realizada "+pedidoMestre+" pedidos importados!");
                            }else{
                                pD.setMessage("Aguarde... "+pedidoMestre+" pedidos importados!");
                            }
                        }
                    } );

                    System.out.println("ultimoId:"+ultimoId);
                    System.out.println("id:"+id);
                    // The loop ends when the server yields the same id twice in a row, or when a
                    // round brings no master line. In unnumbered mode, round 1 has id -1 and
                    // ultimoId 0, so ultimoId becomes -1; in round 2 id is again -1 and carrega
                    // turns false.
                    if(ultimoId != id){
                        ultimoId = id;
                    }else{
                        carrega = false;
                    }
                    if(cx==0 ){
                        carrega = false;
                    }
                } catch(IOException e){
                    System.out.println("Erro IOException1: "+e);

                    essa.runOnUiThread( new Runnable(){
                        public void run(){
                            try {
                                pD.dismiss();
                            } catch (Exception e) {}
                            tvStatus1.setText("Ocorreu um erro!Motivo do erro:\n "+erro+" "+linhaErro);
                        }
                    } );

                    // A network error reports and leaves the loop; the transaction below is still
                    // marked successful.
                    break;
                }
            }
            dados.setTransactionSuccessful();
            dados.endTransaction();
            dados.close();

            // After the orders are stored, a second request tells the server this seller was
            // synchronized. Its response body is only opened and closed, never read.
            URL arquivo2;
            try {
                System.out.println("Chegou no método atualizaSincronizar"+new Date());
                if(servidor.equalsIgnoreCase("com")){
                    arquivo2 = new URL("https://syncserver."+servidor+".example/mobile/import.php?tp=atualizaSincronizar&vendedor="+vendedor+"&empresa="+empresa+"&status="+status);
                }else{
                    arquivo2 = new URL("http://syncserver."+servidor+".example/mobile/import.php?tp=atualizaSincronizar&vendedor="+vendedor+"&empresa="+empresa+"&status="+status);
                }
                System.out.println("http://syncserver."+servidor+".example/mobile/import.php?tp=atualizaSincronizar&vendedor="+vendedor+"&empresa="+empresa+"&status="+status);
            } catch (MalformedURLException e1) {
                arquivo2 = null;
                System.out.println("Erro MalformedURLException: "+e1);

                essa.runOnUiThread( new Runnable(){
                    public void run(){
                        try {
                            pD.dismiss();
                        } catch (Exception e) {}
                        tvStatus1.setText("Ocorreu um erro!Motivo do erro:\n "+erro+" "+linhaErro);
                    }
                } );
            }
            BufferedReader in2 = null;

            try {
                in2 = new BufferedReader(new InputStreamReader(arquivo2.openStream()));
                in2.close();

            } catch (IOException e) {
                System.out.println("Erro IOException2: "+e);

                essa.runOnUiThread( new Runnable(){
                    public void run(){
                        try {
                            pD.dismiss();
                        } catch (Exception e) {}
                        tvStatus1.setText("Ocorreu um erro!Motivo do erro:\n "+erro+" "+linhaErro);
                    }
                } );

            }

            // The return value is not used; onPostExecute relies only on the counters.
            return null;
        }

        /**
         * Runs on the UI thread. It appends the order counts to the tables summary left by
         * daInternet, re-enables the button and closes the dialog.
         */
        protected void onPostExecute(String resultados){
            super.onPostExecute(resultados);
            tvResumo.setText(tvResumo.getText() +"\nPedidos Mestre: "+pedidoMestre+
                    "\nPedido Detalhe: "+pedidoDetalhe);
            btSincronizar.setEnabled(true);
            pD.dismiss();
        }
    }

    /**
     * Resets every counter, then picks the route file address and starts daInternet. A typed code
     * is used directly; otherwise the Mestre row is used, but only when no client is waiting to be
     * exported.
     */
    public void sincronizar(){
        String usuario=etUsuario.getText().toString();
        daInternet importarWeb = new daInternet();

        clientes = 0;
        titulos = 0;
        produtos = 0;
        bancos = 0;
        condicoes = 0;
        precoCliente = 0;
        produtoBarras = 0;
        produtoTributacao = 0;
        categoria = 0;
        vendedor = 0;
        gruposProdutos = 0;
        descontoRegiao = 0;
        situacao = 0;
        atividades = 0;
        pedidoMestre = 0;
        pedidoDetalhe = 0;

        // For example, "abc def-7" yields the path roteiro/abc_def/roteiro7.txt on the www host.
        // dados[1] has to exist, so the text needs a "-".
        if(usuario.length() > 1){
            //Sincronizar por código passado
            String dados[] = usuario.trim().split("-");
            String caminho = "http://www.syncserver."+servidor+".example/roteiro/"+dados[0].trim().replace(' ','_')+"/roteiro"+dados[1].trim()+".txt";
            // Only the scheme changes for "com"; the rest of the path is identical.
            if(servidor.equalsIgnoreCase("com")){
                caminho = "https://www.syncserver."+servidor+".example/roteiro/"+dados[0].trim().replace(' ','_')+"/roteiro"+dados[1].trim()+".txt";
            }

            tvStatus1.setText("Sincronizando...\nEmpresa: "+dados[0]+"\nVendedor: "+dados[1]);

            importarWeb.execute(caminho);

        }else{

            BancoDados dados = new BancoDados(essa);

            // Clients flagged Cli_editar = 'S' block the sync, since daInternet calls
            // removerCliente(-1) before importing. The user is told to export them first, and the
            // dialog is closed.
            BancoDados.ClientesCursor cCli = dados.RetornarClientes(BancoDados.ClientesCursor.OrdenarPor.Crescente, "WHERE Cli_editar = 'S'", "");

            cCli.moveToFirst();

            if(cCli.getCount() > 0){
                if(pD != null) pD.dismiss();
                btSincronizar.setEnabled(true);
                Utilitarios.informaConfirma(essa, "Você possui cliente novos cadastrados.Exporte para o ERP!");
            }else{
                // The path uses the Mestre row's company (spaces to underscores) and seller code,
                // and the status text shows its name.
                BancoDados.MestreCursor cMestre = dados.RetornarMestre(BancoDados.MestreCursor.OrdenarPor.Crescente,"");

                cMestre.moveToFirst();

                String caminho = "http://www.syncserver."+servidor+".example/roteiro/"+
                        cMestre.getEmpresa().replace(' ','_')+"/roteiro"+
                        cMestre.getVendedor()+".txt";

                if(servidor.equalsIgnoreCase("com")){
                    caminho = "https://www.syncserver."+servidor+".example/roteiro/"+
                            cMestre.getEmpresa().replace(' ','_')+"/roteiro"+
                            cMestre.getVendedor()+".txt";
                }

                tvStatus1.setText("Sincronizando...\nEmpresa: "+cMestre.getEmpresa()+"\nVendedor: "+cMestre.getNome());

                // execute only hands over the path string, so closing cMestre afterwards does not
                // affect the task.
                importarWeb.execute(caminho);

                cMestre.close();
            }
            cCli.close();
            dados.close();
        }
    }

    /**
     * First pass. It validates the route file header, clears the local tables and imports each
     * line through trataLinha in one transaction; its result string decides in onPostExecute
     * whether the orders pass follows.
     */
    private class daInternet extends AsyncTask<String, Integer, String>{
        /**
         * Defaults to "true", and only error paths set "false". As a result, the up-to-date path
         * and the repeated-key path also lead to the orders pass.
         */
        String resposta = "true";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            tvStatus1.setText("");
            tvStatus2.setText("");
            // Reset for each run, so a previous run's matching key does not carry over.
            atualizaEstoque = true;
        }

        @Override
        protected String doInBackground(String... params) {
            BancoDados dados = new BancoDados(essa);
            BufferedReader in = null;

            try {
                String linha;
                boolean carrega = true;

                btSincronizar.setEnabled(false);

                // params[0] is the address built by sincronizar.
                URL arquivo = new URL(params[0]);

                in = new BufferedReader(new InputStreamReader(arquivo.openStream()));
                // A second stream of the same address is read only for the header, so in still
                // starts from the first line of the file.
                BufferedReader in2 = new BufferedReader(new InputStreamReader(arquivo.openStream()));

                // The header is the file's first line. Field 9 holds the password, field 13 the
                // file timestamp and field 26, when present, the access key.
                String cabecalho[] = in2.readLine().split("\\|");
                SimpleDateFormat formatarData = new SimpleDateFormat("ddMMyyyy HHmmss");

                // The typed password (prefilled from Mestre by carregaDados) is trimmed and has to
                // equal header field 9 exactly.
                if(!et_senha.getText().toString().trim().equals(cabecalho[9])){
                    resposta = "false";

                    essa.runOnUiThread( new Runnable(){
                        @Override
                        public void run() {
                            resposta = "false";
                            pD.dismiss();
                            btSincronizar.setEnabled(true);
                            Utilitarios.informaConfirma(essa, "Senha inválida!", "Atenção!");
                            tvStatus1.setText(Html.fromHtml(tvStatus1.getText()+"<br/>Senha inválida!"));
                        } } );

                    in2.close();
                }else if(cabecalho.length < 25){
                    resposta = "false";

                    essa.runOnUiThread( new Runnable(){
                        @Override
                        public void run() {
                            if(pD != null){
                                pD.dismiss();
                            }
                            resposta = "false";
                            btSincronizar.setEnabled(true);
                            Utilitarios.informaConfirma(essa, "Sistema com versão desatualizada!", "Atenção");
                            tvStatus1.setText(Html.fromHtml(tvStatus1.getText()+"Sistema com versão desatualizada! Atualize a versão do seu sistema em: Opções> Atualizar versão > [Interna ou Play Store]<br/>"));
                        } } );

                    in2.close();
                }else if(formatarData.parse(cabecalho[13].replace("/", "").replace(":", "")).compareTo(formatarData.parse(dataUltimaSic.replace("/", "").replace(":", ""))) == 0){

                    essa.runOnUiThread( new Runnable(){
                        @Override
                        public void run() {
                            resposta = "true";
                            pD.dismiss();
                            Utilitarios.informa(essa, "Nenhuma atualização encontrada!Seu sistema esta atualizado!");
                            tvStatus1.setText(Html.fromHtml(tvStatus1.getText()+"Seu sistema esta atualizado!<br/>"+
                                    "Não se preocupe, seus dados estão todos atualizado com o servidor!<br/>"));
                        } } );

                    in2.close();
                }else {
                    essa.runOnUiThread( new Runnable(){
                        @Override
                        public void run() {
                            btSincronizar.setEnabled(false);
                        } } );

                    // The access key is read only when the header has at least 27 fields;
                    // otherwise it is empty.
                    chaveAcessoServidor = cabecalho.length > 26 ? cabecalho[26].trim() : "";
                    in2.close();

                    // The same non-empty, non-"0" key on both sides marks this file as already
                    // imported. Stock values are then kept, while the rest of the import still
                    // runs.
                    if(!chaveAcessoServidor.trim().equalsIgnoreCase("") &&
                            !chaveAcessoLocal.trim().equalsIgnoreCase("") &&
                            !chaveAcessoServidor.trim().equalsIgnoreCase("0") &&
                            !chaveAcessoLocal.trim().equalsIgnoreCase("0") &&
                            chaveAcessoServidor.trim().equalsIgnoreCase(chaveAcessoLocal.trim())){
                        atualizaEstoque = false;
                        essa.runOnUiThread( new Runnable(){
                            @Override
                            public void run() {
                                resposta = "true";
                                pD.dismiss();
                                Utilitarios.informa(essa,
                                        "Atenção!\nNumero da remessa importada já consta nessa base.\n"+
                                                "NÃO FOI ATUALIZADO O ESTOQUE!");
                                tvStatus2.setText(Html.fromHtml("<font color='#FA5252'>Atenção!<br/>Remessa importada já consta nessa base.<br/>"+
                                        "<big><u>NÃO FOI ATUALIZADO O ESTOQUE</u></big></font>"));

                            } } );

                        in2.close();
                    }

                    // These two updates run before beginTransaction, so they are not part of it.
                    dados.UpdateAtivacao("N");
                    dados.UpdateFormaAtivar("N");

                    // Everything from the removals to the last imported line shares this
                    // transaction.
                    dados.beginTransaction();

                    // Clears the imported tables before loading. Products, Forma, Filial and
                    // Configuracoes are not in this list, which is why their trataLinha branches
                    // update rows that already exist.
                    dados.removerCidades(-1);
                    dados.removerCliente(-1);
                    dados.removerPrecoCliente();
                    dados.removerDescontoRegiao();
                    dados.removerCondicoes(-1);
                    dados.removerMestre(-1);
                    dados.removerTitulos(-1, -1);
                    dados.removerCategorias();
                    dados.removerVendedores();
                    dados.removerEstoqueManifesto();
                    dados.removerGrupo();
                    dados.removerSituacao();
                    dados.removerAtividades();
                    dados.removerProdutoTributacao();
                    dados.removerProdutoBarras();

                    // The seller code is the part after "-" of the typed text, or of the hint when
                    // the field is empty. A value without "-" throws and ends in the catch below.
                    dados.verificaVendedor(Integer.parseInt( !etUsuario.getText().toString().trim().equalsIgnoreCase("") ?
                            etUsuario.getText().toString().trim().split("-")[1] :
                            etUsuario.getHint().toString().trim().split("-")[1] ));

                    linha = "";

                    // Stops at the first line trataLinha rejects, and linha then still holds that
                    // line for the error text.
                    while (carrega && (linha = in.readLine())!= null){
                        carrega = trataLinha(linha, dados);

                    }

                    in.close();

                    // carrega is still true only when every line was accepted, and only then is
                    // the transaction marked successful.
                    if(carrega){
                        dados.setTransactionSuccessful();

                        essa.runOnUiThread( new Runnable(){
                            @Override
                            public void run() {
                                setResult(RESULT_OK);
                                pD.dismiss();
                                btSincronizar.setEnabled(true);
                                tvStatus1.setText("Sincronização concluida");

                                // Client-to-discount counts from trataLinha. Filial, cities,
                                // configurations and Mestre lines have no counter.
                                tvResumo.setText("Total da sincronizao:\nClientes: "+clientes+
                                        "\nCategorias: "+categoria+
                                        "\nAtividades: "+atividades+
                                        "\nSituacao: "+situacao+
                                        "\nVendedores: "+vendedor+
                                        "\nProdutos: "+produtos+
                                        "\nProdutos Tributação: "+produtoTributacao+
                                        "\nProdutos Barras: "+produtoBarras+
                                        "\nGrupos Produtos: "+gruposProdutos+
                                        "\nPreços Cliente: "+precoCliente+
                                        "\nBancos: "+bancos+
                                        "\nCondições: "+condicoes+
                                        "\nContas a Receber: "+titulos+
                                        "\nDescontos Região: "+descontoRegiao+"\n");

                            } } );

                    }else{
                        pD.dismiss();
                        // The rejected line is shown next to the column-count message (status) and
                        // the exception text (statusErro).
                        linhaErro = linha;


                        essa.runOnUiThread( new Runnable(){
                            @Override
                            public void run() {
                                btSincronizar.setEnabled(true);
                                resposta = "false";
                                pD.dismiss();
                                tvStatus1.setText(statusErro+" "+status+" Linha: "+linhaErro);
                            } } );

                    }
                    // Reached on both outcomes; only the success path called
                    // setTransactionSuccessful before it.
                    dados.endTransaction();
                    dados.close();
                }
            } catch(Exception e){
                // Any exception from the network, header parsing, the date parse or the seller
                // code lands here. resposta becomes "false", so no orders pass follows.
                erro = ""+e;
                resposta = "false";

                essa.runOnUiThread( new Runnable(){
                    @Override
                    public void run() {
                        try {
                            pD.dismiss();
                            btSincronizar.setEnabled(true);
                        } catch (Exception e) {}
                        tvStatus1.setText("Ocorreu um erro!Motivo do erro:\n "+erro+" "+linhaErro);
                    } } );
            } finally {
                // Closes in on every path, including the early exits that only closed in2.
                if(in != null){
                    try {
                        in.close();
                    } catch (IOException ex) {}
                }
            }

            return resposta;
        }

        /**
         * Closes the dialog and re-enables the button. On "true" it disables the button again at
         * once, shows a new dialog in pD and starts daPedidos.
         */
        protected void onPostExecute(String resultados){
            super.onPostExecute(resultados);
            pD.dismiss();
            btSincronizar.setEnabled(true);
            try {
                if(resultados.equalsIgnoreCase("true")){

                    btSincronizar.setEnabled(false);
                    pD = ProgressDialog.show(ActImportar.this, "Sincronizando!", "Pedidos! Aguarde...");

                    sincronizarPedidos();
                }
            } catch (IOException e) {
                pD.dismiss();
                System.out.println("Erro onPostExecute -> IOException: "+e);
            }
        }
    }

    /**
     * Reads the Mestre and Configuracoes rows to prefill the screen and set the fields the tasks
     * depend on. Any failure is only printed, and the defaults stay in place.
     */
    public void carregaDados(){
        BancoDados dados ;
        try{
            dados = new BancoDados(this);

            BancoDados.MestreCursor cMestre = dados.RetornarMestre(BancoDados.MestreCursor.OrdenarPor.Crescente,"");
            cMestre.moveToFirst();
            if(cMestre.getCount() > 0){
                // The hint has the same "company-seller" shape the user field expects. The click
                // check and verificaVendedor fall back to it when the field is empty.
                etUsuario.setHint(cMestre.getEmpresa()+"-"+cMestre.getVendedor());
                et_senha.setText(cMestre.getSenha());
                tvData.setText("Última sincronização: " + cMestre.getData());
                // Stored as read; daInternet strips "/" and ":" before parsing it.
                dataUltimaSic = cMestre.getData();

                if(cMestre.getChave() != null){
                    chaveAcessoLocal = cMestre.getChave();
                }else{
                    chaveAcessoLocal = "";
                }
            }else{
                // With no stored seller, the last sync time becomes the current time in the
                // header's pattern, so a header only counts as up to date if its time equals that
                // second.
                SimpleDateFormat formatarData = new SimpleDateFormat("ddMMyyyy HHmmss");
                dataUltimaSic = formatarData.format(new Date());
            }

            try {
                BancoDados.ConfiguracoesCursor cCon = dados.RetornarConfiguracoes(BancoDados.ConfiguracoesCursor.OrdenarPor.Crescente,"");
                cCon.moveToFirst();

                // Only a server value "S" selects "com". A missing row or a null value leaves
                // servidor unchanged, initially "inf".
                if(cCon.getCount() > 0){
                    if(cCon.getServidor() !=null){
                        if(cCon.getServidor().equalsIgnoreCase("S")){
                            servidor = "com";
                        }else{
                            servidor = "inf";
                        }
                    }
                }
                cCon.close();
            }catch(Exception ex){
                // A configuration error is reported, but the Mestre data already loaded stays.
                Utilitarios.informa(this, "Erro ao carregar configurações!");
            }

            cMestre.close();
            dados.close();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Runs the database backup through BancoDados.BackupRepresenta, passing caminho on unchanged.
     * Returns the helper's result, or false after reporting an exception.
     */
    private boolean backup(String caminho){
        boolean sair = false;
        try{
            BancoDados.BackupRepresenta backup = new BancoDados.BackupRepresenta(this,"psi");
            sair = backup.backup(caminho);
        }catch(Exception e){
            Utilitarios.informa(this, "Erro ao realizar backup. Motivo: "+e);
        }
        return sair;
    }

    /**
     * Counterpart of backup: calls restore on the same helper and returns false after reporting an
     * exception.
     */
    @SuppressWarnings("unused")
    private boolean restore(){
        boolean sair = false;
        try{
            BancoDados.BackupRepresenta backup = new BancoDados.BackupRepresenta(this,"psi");
            sair = backup.restore();
        }catch(Exception e){
            Utilitarios.informa(this, "Erro ao restaurar backup. Motivo: "+e);
        }
        return sair;
    }

    /**
     * Imports one pipe-separated route file line and returns whether it was accepted. A false
     * result stops daInternet's loop, and the transaction is not marked successful. Field 0
     * selects the table. Unknown types, and M and N lines that succeed, end at the final return
     * true.
     */
    private boolean trataLinha(String linha, BancoDados dados){
        final String csv[] = linha.split("\\|");
        restBack = 0;

        // Minimum column counts are checked first, so a short line fails with a readable message
        // in status instead of an index error. Types A, V, Q, S, G, H and J get no count check
        // here and rely on their try blocks.
        if(csv.length < 31 && csv[0].equals("C")){
            status = "Erro [PS201] TB Cliente com problemas [Correto: 31 --> No arquivo: "+csv.length+"]\n\n"+
                    "É necessario atualizar o ERP de sua empresa. Versão minima: 0.6.6.5 entre em contato com o setor administrativo!\n";
            restBack = -1;
            return false;
        }else if(csv.length < 6 && csv[0].equals("I")){
            status = "Erro [PS201] TB Cidades com problemas [Correto: 6 --> No arquivo: "+csv.length+"]\n\n"+
                    "É necessario atualizar o ERP de sua empresa. Versão minima: 0.6.6.5 entre em contato com o setor administrativo!\n";
            restBack = -1;
            return false;
        }else if(csv.length < 10 && csv[0].equals("O")){
            status = "Erro [PS201] TB Condições com problemas [Correto: 10 --> No arquivo: "+csv.length+"]\n\n"+
                    "É necessario atualizar o ERP de sua empresa. Versão minima: 0.6.6.5 entre em contato com o setor administrativo!\n";
            restBack = -1;
            return false;
        }else if(csv.length < 27 && csv[0].equals("M")){
            status = "Erro [PS201] TB Mestre com problemas [Correto: 27 --> No arquivo: "+csv.length+"]\n\n"+
                    "É necessario atualizar o ERP de sua empresa. Versão minima: 0.6.6.5 entre em contato com o setor administrativo!\n";
            restBack = -1;
            return false;
        }else if(csv.length < 6 && csv[0].equals("T")){
            status = "Erro [PS201] TB Contas a Receber com problemas [Correto: 6 --> No arquivo: "+csv.length+"]\n\n"+
                    "É necessario atualizar o ERP de sua empresa. Versão minima: 0.6.6.5 entre em contato com o setor administrativo!\n";
            restBack = -1;
            return false;
        }else if(csv.length < 34 && csv[0].equals("P")){
            status = "Erro [PS201] TB Produto com problemas [Correto: 34 --> No arquivo: "+csv.length+"]\n\n"+
                    "É necessario atualizar o ERP de sua empresa. Versão minima: 0.6.6.5 entre em contato com o setor administrativo!\n";
            restBack = -1;
            return false;
        }else if(csv.length < 4 && csv[0].equals("R")){
            status = "Erro [PS201] TB Preços Produto com problemas [Correto: 4 --> No arquivo: "+csv.length+"]\n\n"+
                    "É necessario atualizar o ERP de sua empresa. Versão minima: 0.6.6.5 entre em contato com o setor administrativo!\n";
            restBack = -1;
            return false;
        }else if(csv.length < 5 && csv[0].equals("N")){
            status = "Erro [PS201] TB Configurações com problemas [Correto: 5 --> No arquivo: "+csv.length+"]\n\n"+
                    "É necessario atualizar o ERP de sua empresa. Versão minima: 0.6.6.5 entre em contato com o setor administrativo!\n";
            restBack = -1;
            return false;
        }else if(csv.length < 14 && csv[0].equals("F")){
            status = "Erro [PS201] TB Filial com problemas [Correto: 14 --> No arquivo: "+csv.length+"]\n\n"+
                    "É necessario atualizar o ERP de sua empresa. Versão minima: 0.6.6.5 entre em contato com o setor administrativo!\n";
            restBack = -1;
            return false;
        }else if(csv.length < 12 && csv[0].equals("B")){
            status = "Erro [PS201] TB Banco com problemas [Correto: 12 --> No arquivo: "+csv.length+"]\n\n"+
                    "É necessario atualizar o ERP de sua empresa. Versão minima: 0.6.6.5 entre em contato com o setor administrativo!\n";
            restBack = -1;
            return false;
        }else if(csv.length < 9 && csv[0].equals("U")){
            status = "Erro [PS201] TB Produto Tributacao com problemas [Correto: 9 --> No arquivo: "+csv.length+"]\n\n"+
                    "É necessario atualizar o ERP de sua empresa. Versão minima: 0.6.6.5 entre em contato com o setor administrativo!\n";
            restBack = -1;
            return false;
        }

        // Client line. Field 19 is a money value, turned from 1.234,56 into 1234.56. The column
        // count picks the call: with 31 columns the last four arguments are "N", 0, "N", 0, and
        // each extra column up to 35 replaces one of them, in order, with fields 31 to 34.
        if(csv[0].equals("C")){
            try{
                csv[19] = csv[19].replace(".", "");
                csv[19] = csv[19].replace(",", ".");
                boolean inserido;
                if(csv.length < 32){
                    inserido = 0 < dados.InserirCliente(Integer.parseInt(csv[5]), Integer.parseInt(csv[1]), Integer.parseInt(csv[2]),
                            Integer.parseInt(csv[3]), csv[4], csv[6], csv[7], csv[8], csv[9], csv[10], csv[11],
                            csv[12], csv[13], csv[14], csv[15], csv[16], csv[17], csv[18], csv[19], csv[20], csv[21],
                            csv[22].charAt(0), '0', csv[23], Integer.parseInt(csv[24]),	csv[25], csv[26], csv[27],
                            Integer.parseInt(csv[28]), csv[29], Integer.parseInt(csv[30]), "N", 0, "N", 0);
                }else{
                    if(csv.length < 33){
                        inserido = 0 < dados.InserirCliente(Integer.parseInt(csv[5]), Integer.parseInt(csv[1]), Integer.parseInt(csv[2]),
                                Integer.parseInt(csv[3]), csv[4], csv[6], csv[7], csv[8], csv[9], csv[10], csv[11],
                                csv[12], csv[13], csv[14], csv[15], csv[16], csv[17], csv[18], csv[19], csv[20], csv[21],
                                csv[22].charAt(0), '0', csv[23], Integer.parseInt(csv[24]),	csv[25], csv[26], csv[27],
                                Integer.parseInt(csv[28]), csv[29], Integer.parseInt(csv[30]),csv[31], 0, "N", 0);
                    }else if(csv.length < 34){
                        inserido = 0 < dados.InserirCliente(Integer.parseInt(csv[5]), Integer.parseInt(csv[1]), Integer.parseInt(csv[2]),
                                Integer.parseInt(csv[3]), csv[4], csv[6], csv[7], csv[8], csv[9], csv[10], csv[11],
                                csv[12], csv[13], csv[14], csv[15], csv[16], csv[17], csv[18], csv[19], csv[20], csv[21],
                                csv[22].charAt(0), '0', csv[23], Integer.parseInt(csv[24]),	csv[25], csv[26], csv[27],
                                Integer.parseInt(csv[28]), csv[29], Integer.parseInt(csv[30]),csv[31], Double.parseDouble(csv[32]), "N", 0);
                    }else if(csv.length < 35){
                        inserido = 0 < dados.InserirCliente(Integer.parseInt(csv[5]), Integer.parseInt(csv[1]), Integer.parseInt(csv[2]),
                                Integer.parseInt(csv[3]), csv[4], csv[6], csv[7], csv[8], csv[9], csv[10], csv[11],
                                csv[12], csv[13], csv[14], csv[15], csv[16], csv[17], csv[18], csv[19], csv[20], csv[21],
                                csv[22].charAt(0), '0', csv[23], Integer.parseInt(csv[24]),	csv[25], csv[26], csv[27],
                                Integer.parseInt(csv[28]), csv[29], Integer.parseInt(csv[30]),csv[31], Double.parseDouble(csv[32]), csv[33], 0);
                    }else{
                        inserido = 0 < dados.InserirCliente(Integer.parseInt(csv[5]), Integer.parseInt(csv[1]), Integer.parseInt(csv[2]),
                                Integer.parseInt(csv[3]), csv[4], csv[6], csv[7], csv[8], csv[9], csv[10], csv[11],
                                csv[12], csv[13], csv[14], csv[15], csv[16], csv[17], csv[18], csv[19], csv[20], csv[21],
                                csv[22].charAt(0), '0', csv[23], Integer.parseInt(csv[24]),	csv[25], csv[26], csv[27],
                                Integer.parseInt(csv[28]), csv[29], Integer.parseInt(csv[30]),csv[31], Double.parseDouble(csv[32]), csv[33], Integer.parseInt(csv[34]));
                    }
                }

                // Counted before the result is returned, so a line whose insert returns 0 is still
                // counted while it stops the import.
                clientes++;
                return inserido;
            }catch(Exception e){
                statusErro = "Log 'Cliente' :"+e;
                Log.e("Erro imp: ", "Erro ao importar linha:"+"\n"+linha);
                return false;
            }
        }else if(csv[0].equals("O")){
            try{

                // Prefixing "0" lets an empty code parse as 0, and "0"+"15" gives "015", which
                // parses as 15; the other integer fields have to be present.
                boolean inserido = 0 < dados.InserirCondicao(Integer.parseInt("0"+csv[1]), csv[2],Double.parseDouble(csv[3].replace(",", ".")), Integer.parseInt(csv[4]),
                        Integer.parseInt(csv[5]), Integer.parseInt(csv[6]), Integer.parseInt(csv[7]), Integer.parseInt(csv[8]), Integer.parseInt(csv[9]));
                condicoes++;
                return inserido;
            }catch(Exception e){
                statusErro = "Log 'Condição' : "+e;
                Log.e("Erro imp: ", "Erro ao importar linha:"+"\n"+linha);
                return false;
            }
        }else if(csv[0].equals("B")){
            try{

                // Forma rows are not cleared before import, so the code in field 1 decides between
                // update and insert. Field 6 gets a leading "0", so "2,5" becomes "02.5", which is
                // 2.5, and a blank becomes 0.0.
                boolean existe = false;

                BancoDados.FormaCursor cForm = dados.RetornarForma(BancoDados.FormaCursor.OrdenarPor.Crescente, " WHERE For_codigo = "+Integer.parseInt(csv[1].trim()));
                cForm.moveToFirst();
                if(cForm.getCount() > 0) existe = true;

                boolean gravado;
                if(existe){
                    gravado = 0 < dados.UpdateForma(Integer.parseInt("0"+csv[1]), csv[2],csv[3], csv[4],
                            csv[5], Double.parseDouble("0"+csv[6].replace(",", ".")), csv[7],csv[8], csv[9],
                            csv[10], Double.parseDouble(csv[11]), "S");
                }else{
                    gravado = 0 < dados.InserirForma(Integer.parseInt("0"+csv[1]), csv[2],csv[3], csv[4],
                            csv[5], Double.parseDouble("0"+csv[6].replace(",", ".")), csv[7],csv[8], csv[9],
                            csv[10], Double.parseDouble(csv[11]), "S");
                }

                bancos++;
                cForm.close();
                return gravado;
            }catch(Exception e){
                statusErro = "Log 'Bancos' : "+e;
                Log.e("Erro imp: ", "Erro ao importar linha:"+"\n"+linha+","+e);
                return false;
            }
        }else if(csv[0].equals("U")){
            try{

                boolean existe = false;

                // The row is found by state, indicator and product. The two text keys pass through
                // sqlEscapeString, which quotes them as SQL string literals.
                BancoDados.ProdutoTributacaoCursor cPrt = dados.RetornarProdutoTributacao(BancoDados.ProdutoTributacaoCursor.OrdenarPor.Crescente, " WHERE Sit_cd_estado = "+DatabaseUtils.sqlEscapeString(csv[1])+" AND "+
                        "Sit_indicador = "+DatabaseUtils.sqlEscapeString(csv[2])+" AND Sit_cd_produto = "+Integer.parseInt(csv[3].trim()));
                cPrt.moveToFirst();
                if(cPrt.getCount() > 0) existe = true;

                boolean gravado;
                if(existe){
                    // Fields 4 to 7 get the "0" prefix and the comma swap, so blanks become 0.0.
                    gravado = 0 < dados.UpdateProdutoTributacao(csv[1], csv[2],Integer.parseInt(csv[3]), Double.parseDouble("0"+csv[4].replace(",", ".")),
                            Double.parseDouble("0"+csv[5].replace(",", ".")), Double.parseDouble("0"+csv[6].replace(",", ".")),
                            Double.parseDouble("0"+csv[7].replace(",", ".")), csv[8]);
                }else{
                    gravado = 0 < dados.InserirProdutoTributacao(csv[1], csv[2],Integer.parseInt(csv[3]), Double.parseDouble("0"+csv[4].replace(",", ".")),
                            Double.parseDouble("0"+csv[5].replace(",", ".")), Double.parseDouble("0"+csv[6].replace(",", ".")),
                            Double.parseDouble("0"+csv[7].replace(",", ".")), csv[8]);
                }

                produtoTributacao++;
                cPrt.close();
                return gravado;
            }catch(Exception e){
                statusErro = "Log 'Produto Tributação' : "+e;
                Log.e("Erro imp: ", "Erro ao importar linha:"+"\n"+linha+","+e);
                return false;
            }
        }
        else if(csv[0].equals("M")){
            try{
                boolean chepq = true;
                // The Mestre status comes from field 27 when the line has 28 or more columns,
                // otherwise "N". A failing insert returns false; success falls through to the
                // final return true without a counter.
                String statusPedido = "N";

                if(csv.length > 27) statusPedido = csv[27];

                if( 0 >= dados.InserirMestre(Integer.parseInt("0"+csv[1]), csv[2],csv[3].charAt(0),
                        csv[4].charAt(0), csv[5], csv[6], csv[7], csv[8],
                        csv[9], csv[10], csv[11], Double.parseDouble("0"+csv[12]), csv[13], Double.parseDouble("0"+csv[14].replace(",", ".")),
                        Double.parseDouble("0"+csv[15].replace(",", ".")), Double.parseDouble("0"+csv[16].replace(",", ".")), csv[17], Double.parseDouble("0"+csv[18].replace(",", ".")),
                        csv[19], csv[20], Integer.parseInt(csv[21]), csv[22].charAt(0), csv[23].charAt(0), Double.parseDouble(csv[24]), Integer.parseInt(csv[25]), csv[26],statusPedido) )chepq = false;
                if(!chepq) return false;
            }catch(Exception e){
                statusErro = "Log 'Mestre00' : "+e;
                Log.e("Erro imp: ", "Erro ao importar linha:"+"\n"+linha);
                return false;
            }
        }else if(csv[0].equals("T")){
            try{

                // The date in field 4 is split on "/" before its dashes are removed, then rebuilt
                // from parts 2, 1 and 0, so dd/MM/yyyy becomes yyyy-MM-dd. Fields 1 to 3 lose
                // their dashes, so "12-3" parses as 123, and field 5 goes from 1.234,56 to
                // 1234.56.
                String mesAno[] = csv[4].split("\\/");

                csv[1] = csv[1].replace("-", "");
                csv[2] = csv[2].replace("-", "");
                csv[3] = csv[3].replace("-", "");
                csv[4] = csv[4].replace("-", "");

                csv[5] = csv[5].replace(".", "");
                csv[5] = csv[5].replace(",", ".");

                boolean inserido = 0 < dados.InserirTitulos(Integer.parseInt(csv[1]), Integer.parseInt(csv[2]), Integer.parseInt(csv[3]),
                        mesAno[2]+"-"+mesAno[1]+"-"+mesAno[0]	, Double.parseDouble(csv[5]));
                titulos++;
                return inserido;
            }catch(Exception e){
                statusErro = "Log: 'Titulos' : "+e;
                Log.e("Erro imp : ", "Erro ao importar linha:"+"\n"+linha);
                return false;
            }
        }else if(csv[0].equals("P")){
            try{

                // Fields 5 to 9 drop thousand points and then swap the comma; fields 10 to 12 and
                // 16 to 20 only swap the comma.
                csv[5] = csv[5].replace(".", "");
                csv[5] = csv[5].replace(",", ".");
                csv[6] = csv[6].replace(".", "");
                csv[6] = csv[6].replace(",", ".");
                csv[7] = csv[7].replace(".", "");
                csv[7] = csv[7].replace(",", ".");
                csv[8] = csv[8].replace(".", "");
                csv[8] = csv[8].replace(",", ".");
                csv[9] = csv[9].replace(".", "");
                csv[9] = csv[9].replace(",", ".");
                csv[10] = csv[10].replace(",", ".");
                csv[11] = csv[11].replace(",", ".");
                csv[12] = csv[12].replace(",", ".");
                csv[16]	= csv[16].replace(",", ".");
                csv[17] = csv[17].replace(",", ".");
                csv[18] = csv[18].replace(",", ".");
                csv[19] = csv[19].replace(",", ".");
                csv[20] = csv[20].replace(",", ".");

                // Products are not cleared before import, so an existing code is updated and a new
                // one inserted.
                BancoDados.ProdutosCursor cPro = dados.RetornarProdutos(BancoDados.ProdutosCursor.OrdenarPor.Crescente, " WHERE Pro_produto = "+Integer.parseInt(csv[1].trim()));
                cPro.moveToFirst();

                System.out.println("Array produtos --->>>> "+csv.length);

                if(cPro.getCount() <= 0){
                    //Inserir os produtos
                    if(csv.length < 38){
                        dados.InserirProdutos(Integer.parseInt("0"+csv[1]), csv[2], csv[3], csv[4],
                                Double.parseDouble("0"+csv[5]), Double.parseDouble("0"+csv[6]), Double.parseDouble("0"+csv[7]), Double.parseDouble("0"+csv[8]),
                                Double.parseDouble("0"+csv[9]), Double.parseDouble("0"+csv[10]), Double.parseDouble("0"+csv[11]),Double.parseDouble(csv[12]), csv[13], csv[14],
                                csv[15], Double.parseDouble("0"+csv[16]), Double.parseDouble("0"+csv[17]), Double.parseDouble("0"+csv[18]),
                                Double.parseDouble("0"+csv[19]), Double.parseDouble("0"+csv[20]), Double.parseDouble("0"+csv[21].replace(",", ".")),
                                csv[22] ,
                                Double.parseDouble("0"+csv[23].replace(",", ".")), Double.parseDouble("0"+csv[24].replace(",", ".")),
                                Double.parseDouble("0"+csv[25].replace(",", ".")), Double.parseDouble("0"+csv[26].replace(",", ".")), csv[27], "0",
                                Double.parseDouble("0"+csv[28].replace(",", ".")),Double.parseDouble(csv[29].replace(",", ".")), Double.parseDouble(csv[30].replace(",", ".")),
                                Integer.parseInt(csv[31]), Double.parseDouble(csv[32].replace(",", ".")),Double.parseDouble(csv[33].replace(",", ".")),
                                "N", "N", "0", 0, "", "", 0, "S");
                    }else if(csv.length == 39){
                        dados.InserirProdutos(Integer.parseInt("0"+csv[1]), csv[2], csv[3], csv[4],
                                Double.parseDouble("0"+csv[5]), Double.parseDouble("0"+csv[6]), Double.parseDouble("0"+csv[7]), Double.parseDouble("0"+csv[8]),
                                Double.parseDouble("0"+csv[9]), Double.parseDouble("0"+csv[10]), Double.parseDouble("0"+csv[11]),Double.parseDouble(csv[12]), csv[13], csv[14],
                                csv[15], Double.parseDouble("0"+csv[16]), Double.parseDouble("0"+csv[17]), Double.parseDouble("0"+csv[18]),
                                Double.parseDouble("0"+csv[19]), Double.parseDouble("0"+csv[20]), Double.parseDouble("0"+csv[21].replace(",", ".")),
                                csv[22] ,
                                Double.parseDouble("0"+csv[23].replace(",", ".")), Double.parseDouble("0"+csv[24].replace(",", ".")),
                                Double.parseDouble("0"+csv[25].replace(",", ".")), Double.parseDouble("0"+csv[26].replace(",", ".")), csv[27], "0",
                                Double.parseDouble("0"+csv[28].replace(",", ".")),Double.parseDouble(csv[29].replace(",", ".")), Double.parseDouble(csv[30].replace(",", ".")),
                                Integer.parseInt(csv[31]), Double.parseDouble(csv[32].replace(",", ".")),Double.parseDouble(csv[33].replace(",", ".")),
                                csv[34], csv[35], csv[36], Double.parseDouble(csv[37].replace(",", ".")), csv[38], "", 0, "S");
                    }else if(csv.length == 40){
                        dados.InserirProdutos(Integer.parseInt("0"+csv[1]), csv[2], csv[3], csv[4],
                                Double.parseDouble("0"+csv[5]), Double.parseDouble("0"+csv[6]), Double.parseDouble("0"+csv[7]), Double.parseDouble("0"+csv[8]),
                                Double.parseDouble("0"+csv[9]), Double.parseDouble("0"+csv[10]), Double.parseDouble("0"+csv[11]),Double.parseDouble(csv[12]), csv[13], csv[14],
                                csv[15], Double.parseDouble("0"+csv[16]), Double.parseDouble("0"+csv[17]), Double.parseDouble("0"+csv[18]),
                                Double.parseDouble("0"+csv[19]), Double.parseDouble("0"+csv[20]), Double.parseDouble("0"+csv[21].replace(",", ".")),
                                csv[22] ,
                                Double.parseDouble("0"+csv[23].replace(",", ".")), Double.parseDouble("0"+csv[24].replace(",", ".")),
                                Double.parseDouble("0"+csv[25].replace(",", ".")), Double.parseDouble("0"+csv[26].replace(",", ".")), csv[27], "0",
                                Double.parseDouble("0"+csv[28].replace(",", ".")),Double.parseDouble(csv[29].replace(",", ".")), Double.parseDouble(csv[30].replace(",", ".")),
                                Integer.parseInt(csv[31]), Double.parseDouble(csv[32].replace(",", ".")),Double.parseDouble(csv[33].replace(",", ".")),
                                csv[34], csv[35], csv[36], Double.parseDouble(csv[37].replace(",", ".")), csv[38], csv[39], 0, "S");
                    }else if(csv.length == 41){
                        dados.InserirProdutos(Integer.parseInt("0"+csv[1]), csv[2], csv[3], csv[4],
                                Double.parseDouble("0"+csv[5]), Double.parseDouble("0"+csv[6]), Double.parseDouble("0"+csv[7]), Double.parseDouble("0"+csv[8]),
                                Double.parseDouble("0"+csv[9]), Double.parseDouble("0"+csv[10]), Double.parseDouble("0"+csv[11]),Double.parseDouble(csv[12]), csv[13], csv[14],
                                csv[15], Double.parseDouble("0"+csv[16]), Double.parseDouble("0"+csv[17]), Double.parseDouble("0"+csv[18]),
                                Double.parseDouble("0"+csv[19]), Double.parseDouble("0"+csv[20]), Double.parseDouble("0"+csv[21].replace(",", ".")),
                                csv[22] ,
                                Double.parseDouble("0"+csv[23].replace(",", ".")), Double.parseDouble("0"+csv[24].replace(",", ".")),
                                Double.parseDouble("0"+csv[25].replace(",", ".")), Double.parseDouble("0"+csv[26].replace(",", ".")), csv[27], "0",
                                Double.parseDouble("0"+csv[28].replace(",", ".")), Double.parseDouble(csv[29].replace(",", ".")), Double.parseDouble(csv[30].replace(",", ".")),
                                Integer.parseInt(csv[31]), Double.parseDouble(csv[32].replace(",", ".")), Double.parseDouble(csv[33].replace(",", ".")),
                                csv[34], csv[35], csv[36], Double.parseDouble(csv[37].replace(",", ".")), csv[38], csv[39], Double.parseDouble(csv[40].replace(",", ".")),
                                "S");
                    }else{
                        dados.InserirProdutos(Integer.parseInt("0"+csv[1]), csv[2], csv[3], csv[4],
                                Double.parseDouble("0"+csv[5]), Double.parseDouble("0"+csv[6]), Double.parseDouble("0"+csv[7]), Double.parseDouble("0"+csv[8]),
                                Double.parseDouble("0"+csv[9]), Double.parseDouble("0"+csv[10]), Double.parseDouble("0"+csv[11]),Double.parseDouble(csv[12]), csv[13], csv[14],
                                csv[15], Double.parseDouble("0"+csv[16]), Double.parseDouble("0"+csv[17]), Double.parseDouble("0"+csv[18]),
                                Double.parseDouble("0"+csv[19]), Double.parseDouble("0"+csv[20]), Double.parseDouble("0"+csv[21].replace(",", ".")),
                                csv[22] ,
                                Double.parseDouble("0"+csv[23].replace(",", ".")), Double.parseDouble("0"+csv[24].replace(",", ".")),
                                Double.parseDouble("0"+csv[25].replace(",", ".")), Double.parseDouble("0"+csv[26].replace(",", ".")), csv[27], "0",
                                Double.parseDouble("0"+csv[28].replace(",", ".")),Double.parseDouble(csv[29].replace(",", ".")), Double.parseDouble(csv[30].replace(",", ".")),
                                Integer.parseInt(csv[31]), Double.parseDouble(csv[32].replace(",", ".")),Double.parseDouble(csv[33].replace(",", ".")), csv[34],
                                csv[35], csv[36], Double.parseDouble(csv[37].replace(",", ".")), "", "", 0, "S");
                    }
                }else{
                    // When the access keys matched, the stock in field 12 is replaced by the
                    // stored value. Both the product update and the stock manifest below then keep
                    // the local stock, while new products always take the file's stock.
                    if(atualizaEstoque==false) csv[12] = cPro.getEstoque()+"";
                    //atualizar os produtos
                    if(csv.length < 38){
                        dados.UpdateProdutos(Integer.parseInt("0"+csv[1]), csv[2], csv[3], csv[4],
                                Double.parseDouble("0"+csv[5]), Double.parseDouble("0"+csv[6]), Double.parseDouble("0"+csv[7]), Double.parseDouble("0"+csv[8]),
                                Double.parseDouble("0"+csv[9]), Double.parseDouble("0"+csv[10]), Double.parseDouble("0"+csv[11]),Double.parseDouble(csv[12]), csv[13], csv[14],
                                csv[15], Double.parseDouble("0"+csv[16]), Double.parseDouble("0"+csv[17]), Double.parseDouble("0"+csv[18]),
                                Double.parseDouble("0"+csv[19]), Double.parseDouble("0"+csv[20]), Double.parseDouble("0"+csv[21].replace(",", ".")),
                                csv[22] ,
                                Double.parseDouble("0"+csv[23].replace(",", ".")), Double.parseDouble("0"+csv[24].replace(",", ".")),
                                Double.parseDouble("0"+csv[25].replace(",", ".")), Double.parseDouble("0"+csv[26].replace(",", ".")), csv[27], "0",
                                Double.parseDouble("0"+csv[28].replace(",", ".")),Double.parseDouble(csv[29].replace(",", ".")), Double.parseDouble(csv[30].replace(",", ".")),
                                Integer.parseInt(csv[31]), Double.parseDouble(csv[32].replace(",", ".")),Double.parseDouble(csv[33].replace(",", ".")),
                                "", "", "", 0, "", "", 0, "S");
                    }else if(csv.length == 39){
                        dados.UpdateProdutos(Integer.parseInt("0"+csv[1]), csv[2], csv[3], csv[4],
                                Double.parseDouble("0"+csv[5]), Double.parseDouble("0"+csv[6]), Double.parseDouble("0"+csv[7]), Double.parseDouble("0"+csv[8]),
                                Double.parseDouble("0"+csv[9]), Double.parseDouble("0"+csv[10]), Double.parseDouble("0"+csv[11]),Double.parseDouble(csv[12]), csv[13], csv[14],
                                csv[15], Double.parseDouble("0"+csv[16]), Double.parseDouble("0"+csv[17]), Double.parseDouble("0"+csv[18]),
                                Double.parseDouble("0"+csv[19]), Double.parseDouble("0"+csv[20]), Double.parseDouble("0"+csv[21].replace(",", ".")),
                                csv[22] ,
                                Double.parseDouble("0"+csv[23].replace(",", ".")), Double.parseDouble("0"+csv[24].replace(",", ".")),
                                Double.parseDouble("0"+csv[25].replace(",", ".")), Double.parseDouble("0"+csv[26].replace(",", ".")), csv[27], "0",
                                Double.parseDouble("0"+csv[28].replace(",", ".")),Double.parseDouble(csv[29].replace(",", ".")), Double.parseDouble(csv[30].replace(",", ".")),
                                Integer.parseInt(csv[31]), Double.parseDouble(csv[32].replace(",", ".")),Double.parseDouble(csv[33].replace(",", ".")),
                                csv[34], csv[35], csv[36], Double.parseDouble(csv[37].replace(",", ".")), csv[38], "", 0, "S");
                    }else if(csv.length == 40){
                        dados.UpdateProdutos(Integer.parseInt("0"+csv[1]), csv[2], csv[3], csv[4],
                                Double.parseDouble("0"+csv[5]), Double.parseDouble("0"+csv[6]), Double.parseDouble("0"+csv[7]), Double.parseDouble("0"+csv[8]),
                                Double.parseDouble("0"+csv[9]), Double.parseDouble("0"+csv[10]), Double.parseDouble("0"+csv[11]),Double.parseDouble(csv[12]), csv[13], csv[14],
                                csv[15], Double.parseDouble("0"+csv[16]), Double.parseDouble("0"+csv[17]), Double.parseDouble("0"+csv[18]),
                                Double.parseDouble("0"+csv[19]), Double.parseDouble("0"+csv[20]), Double.parseDouble("0"+csv[21].replace(",", ".")),
                                csv[22] ,
                                Double.parseDouble("0"+csv[23].replace(",", ".")), Double.parseDouble("0"+csv[24].replace(",", ".")),
                                Double.parseDouble("0"+csv[25].replace(",", ".")), Double.parseDouble("0"+csv[26].replace(",", ".")), csv[27], "0",
                                Double.parseDouble("0"+csv[28].replace(",", ".")),Double.parseDouble(csv[29].replace(",", ".")), Double.parseDouble(csv[30].replace(",", ".")),
                                Integer.parseInt(csv[31]), Double.parseDouble(csv[32].replace(",", ".")),Double.parseDouble(csv[33].replace(",", ".")),
                                csv[34], csv[35], csv[36], Double.parseDouble(csv[37].replace(",", ".")), csv[38], csv[39], 0, "S");
                    }else if(csv.length == 41){
                        dados.UpdateProdutos(Integer.parseInt("0"+csv[1]), csv[2], csv[3], csv[4],
                                Double.parseDouble("0"+csv[5]), Double.parseDouble("0"+csv[6]), Double.parseDouble("0"+csv[7]), Double.parseDouble("0"+csv[8]),
                                Double.parseDouble("0"+csv[9]), Double.parseDouble("0"+csv[10]), Double.parseDouble("0"+csv[11]),Double.parseDouble(csv[12]), csv[13], csv[14],
                                csv[15], Double.parseDouble("0"+csv[16]), Double.parseDouble("0"+csv[17]), Double.parseDouble("0"+csv[18]),
                                Double.parseDouble("0"+csv[19]), Double.parseDouble("0"+csv[20]), Double.parseDouble("0"+csv[21].replace(",", ".")),
                                csv[22] ,
                                Double.parseDouble("0"+csv[23].replace(",", ".")), Double.parseDouble("0"+csv[24].replace(",", ".")),
                                Double.parseDouble("0"+csv[25].replace(",", ".")), Double.parseDouble("0"+csv[26].replace(",", ".")), csv[27], "0",
                                Double.parseDouble("0"+csv[28].replace(",", ".")), Double.parseDouble(csv[29].replace(",", ".")), Double.parseDouble(csv[30].replace(",", ".")),
                                Integer.parseInt(csv[31]), Double.parseDouble(csv[32].replace(",", ".")), Double.parseDouble(csv[33].replace(",", ".")),
                                csv[34], csv[35], csv[36], Double.parseDouble(csv[37].replace(",", ".")), csv[38], csv[39], Double.parseDouble(csv[40].replace(",", ".")),
                                "S");
                    }else{
                        dados.UpdateProdutos(Integer.parseInt("0"+csv[1]), csv[2], csv[3], csv[4],
                                Double.parseDouble("0"+csv[5]), Double.parseDouble("0"+csv[6]), Double.parseDouble("0"+csv[7]), Double.parseDouble("0"+csv[8]),
                                Double.parseDouble("0"+csv[9]), Double.parseDouble("0"+csv[10]), Double.parseDouble("0"+csv[11]),Double.parseDouble(csv[12]), csv[13], csv[14],
                                csv[15], Double.parseDouble("0"+csv[16]), Double.parseDouble("0"+csv[17]), Double.parseDouble("0"+csv[18]),
                                Double.parseDouble("0"+csv[19]), Double.parseDouble("0"+csv[20]), Double.parseDouble("0"+csv[21].replace(",", ".")),
                                csv[22] ,
                                Double.parseDouble("0"+csv[23].replace(",", ".")), Double.parseDouble("0"+csv[24].replace(",", ".")),
                                Double.parseDouble("0"+csv[25].replace(",", ".")), Double.parseDouble("0"+csv[26].replace(",", ".")), csv[27], "0",
                                Double.parseDouble("0"+csv[28].replace(",", ".")),Double.parseDouble(csv[29].replace(",", ".")), Double.parseDouble(csv[30].replace(",", ".")),
                                Integer.parseInt(csv[31]), Double.parseDouble(csv[32].replace(",", ".")),Double.parseDouble(csv[33].replace(",", ".")), csv[34],
                                csv[35], csv[36], Double.parseDouble(csv[37].replace(",", ".")),"","", 0, "S");
                    }
                }

                // Counted before the stock row is written. The line's result is that of
                // InserirEstoqueManifesto, which receives field 12 after any stock substitution.
                produtos++;

                boolean estoqueGravado = 0 < dados.InserirEstoqueManifesto(Integer.parseInt("0"+csv[1]), Double.parseDouble("0"+csv[12]), 0 );
                cPro.close();
                return estoqueGravado;
            }catch(Exception e){
                statusErro = "Log: 'Produto' : "+e;
                Log.e("Erro imp: ", "Erro ao importar linha:"+"\n"+linha);
                return false;
            }
        }else if(csv[0].equals("A")){
            try{
                // The code gets the "0" prefix, so a blank code parses as 0; field 2 is stored as
                // given.
                boolean inserido = 0 < dados.InserirCategoria(Integer.parseInt("0"+csv[1]), csv[2]);
                categoria++;
                return inserido;
            }catch(Exception e){
                statusErro = "Log: 'Categoria' : "+e;
                Log.e("Erro imp: ", "Erro ao importar linha:"+"\n"+linha);
                return false;
            }
        }else if(csv[0].equals("V")){
            try{
                // Counted in the vendedor field, a counter separate from the seller code used in
                // the addresses.
                boolean inserido = 0 < dados.InserirVendedor(Integer.parseInt("0"+csv[1]), csv[2]);
                vendedor++;
                return inserido;
            }catch(Exception e){
                statusErro = "Log: 'Vendedor' : "+e;
                Log.e("Erro imp: ", "Erro ao importar linha:"+"\n"+linha);
                return false;
            }
        }else if(csv[0].equals("R")){
            // Price fields lose thousand points and get decimal points. With exactly 5 columns,
            // field 3 is passed as text and field 4 as the value; with any other count, field 3 is
            // the value and the text is empty.
            try{
                csv[3] = csv[3].replace(".", "");
                csv[3] = csv[3].replace(",", ".");
                if(csv.length > 4){
                    csv[4] = csv[4].replace(".", "");
                    csv[4] = csv[4].replace(",", ".");
                }

                boolean inserido;
                if(csv.length==5){
                    inserido = 0 < dados.InserirPrecoCliente(Integer.parseInt("0"+csv[1]), Integer.parseInt("0"+csv[2]), csv[3], Double.parseDouble("0"+csv[4]) );
                }else{
                    inserido = 0 < dados.InserirPrecoCliente(Integer.parseInt("0"+csv[1]), Integer.parseInt("0"+csv[2]),"", Double.parseDouble("0"+csv[3]) );
                }
                precoCliente++;
                return inserido;
            }catch(Exception e){
                statusErro = "Log: 'Preço Cliente' : "+e;
                Log.e("Erro imp: ", "Erro ao importar linha:"+"\n"+linha);
                return false;
            }
        }else if(csv[0].equals("Q")){
            try{
                csv[4] = csv[4].replace(",", ".");
                csv[5] = csv[5].replace(",", ".");

                // Fields 4 and 5 only swap the comma before the "0" prefix; the line is counted in
                // produtoBarras.
                boolean inserido = 0 < dados.InserirProdutoBarras(Integer.parseInt("0"+csv[1]), csv[2], csv[3],
                        Double.parseDouble("0"+csv[4]), Double.parseDouble("0"+csv[5]));

                produtoBarras++;
                return inserido;
            }catch(Exception e){
                statusErro = "Log: 'Preço Cliente' : "+e;
                Log.e("Erro imp: ", "Erro ao importar linha:"+"\n"+linha);
                return false;
            }
        }else if(csv[0].equals("N")){
            try{
                // Configurations are updated or inserted by code. A zero result from either call
                // rejects the line, and success falls through to return true without a counter.
                BancoDados.ConfiguracoesCursor cCon = dados.RetornarConfiguracoes(BancoDados.ConfiguracoesCursor.OrdenarPor.Crescente, " WHERE Con_codigo = "+Integer.parseInt(csv[1].trim()));
                cCon.moveToFirst();
                if(cCon.getCount() > 0){
                    cCon.close();

                    if( 0 >= dados.UpdateConfiguracoes(Integer.parseInt("0"+csv[1]), csv[2].charAt(0),
                            csv[3].charAt(0), csv[4].charAt(0)) ) return false;

                }else{
                    cCon.close();

                    if( 0 >= dados.InserirConfiguracoes(Integer.parseInt("0"+csv[1]), csv[2].charAt(0),
                            csv[3].charAt(0), csv[4].charAt(0)) ) return false;

                }
                cCon.close();
            }catch(Exception e){
                statusErro = "Log: 'Configurações' : "+e;
                Log.e("Erro imp: ", "Erro ao importar linha:"+"\n"+linha);
                return false;
            }
        }else if(csv[0].equals("F")){
            try{
                boolean existe = false;
                // Branch rows are keyed by field 1. Field 7 is parsed as an integer and only the
                // first character of field 12 is used. Branch lines have no counter in the
                // summary.
                BancoDados.FilialCursor cFil = dados.RetornarFilial(" WHERE Fil_codigo = "+Integer.parseInt(csv[1].trim()));
                cFil.moveToFirst();
                if(cFil.getCount() > 0) existe = true;

                boolean gravado;
                if(existe){
                    gravado = 0 < dados.UpdateFilial(Integer.parseInt("0"+csv[1]), csv[2],csv[3], csv[4],
                            csv[5], csv[6], Integer.parseInt(csv[7]),csv[8], csv[9], csv[10],
                            csv[11], csv[12].charAt(0),csv[13]);
                }else{
                    gravado = 0 < dados.InserirFilial(Integer.parseInt("0"+csv[1]), csv[2],csv[3], csv[4],
                            csv[5], csv[6], Integer.parseInt(csv[7]),csv[8], csv[9], csv[10],
                            csv[11], csv[12].charAt(0),csv[13]);
                }
                cFil.close();
                return gravado;
            }catch(Exception e){
                statusErro = "Log: 'ActFilial' : "+e;
                Log.e("Erro imp: ", "Erro ao importar linha:"+"\n"+e+linha);
                return false;
            }

        }else if(csv[0].equals("I")){
            try{
                boolean existe = false;
                // Cities are cleared before import yet still checked, so a code repeated within
                // the file updates the first row instead of inserting a second one.
                BancoDados.CidadesCursor cCid = dados.RetornarCidades(" WHERE Cid_codigo = "+Integer.parseInt(csv[1].trim()));
                cCid.moveToFirst();
                if(cCid.getCount() > 0) existe = true;

                boolean gravado;
                if(existe){
                    gravado = 0 < dados.UpdateCidade(Integer.parseInt("0"+csv[1]), csv[2], csv[3],
                            csv[4], Integer.parseInt(csv[5]));
                }else{
                    gravado = 0 < dados.InserirCidade(Integer.parseInt("0"+csv[1]), csv[2], csv[3],
                            csv[4], Integer.parseInt(csv[5]));
                }

                cCid.close();
                return gravado;
            }catch(Exception e){
                statusErro = "Log: 'Cidade' : "+e;
                Log.e("Erro imp: ", "Erro ao importar linha:"+"\n"+linha);
                return false;
            }
        }else if(csv[0].equals("S")){
            try{
                csv[3] = csv[3].replace(".", "");
                csv[3] = csv[3].replace(",", ".");

                // Codes in fields 1 and 2 default to 0 when blank; field 3 is converted from
                // 1.234,56 style before parsing.
                boolean inserido = 0 < dados.InserirDescontoRegiao(Integer.parseInt("0"+csv[1]), Integer.parseInt("0"+csv[2]), Double.parseDouble("0"+csv[3]) );

                descontoRegiao++;
                return inserido;
            }catch(Exception e){
                statusErro = "Log: 'Preço Cliente' : "+e;
                Log.e("Erro imp: ", "Erro ao importar linha:"+"\n"+linha);
                return false;
            }
        }else if(csv[0].equals("G")){
            try{
                // Two-field line: a code with the "0" prefix and the text from field 2, counted in
                // gruposProdutos.
                boolean inserido = 0 < dados.InserirGrupo(Integer.parseInt("0"+csv[1]), csv[2]);
                gruposProdutos++;
                return inserido;
            }catch(Exception e){
                statusErro = "Log: 'Grupos produtos' : "+e;
                Log.e("Erro imp: ", "Erro ao importar linha:"+"\n"+linha);
                return false;
            }
        }else if(csv[0].equals("H")){
            try{
                // Same two-field shape as the group line, counted in situacao.
                boolean inserido = 0 < dados.InserirSituacao(Integer.parseInt("0"+csv[1]),csv[2]);
                situacao++;
                return inserido;
            }catch(Exception e){
                statusErro = "Log: 'Situacao' : "+e;
                Log.e("Erro imp: ", "Erro ao importar linha:"+"\n"+linha);
                return false;
            }
        }else if(csv[0].equals("J")){
            try{
                // Same two-field shape again, counted in atividades.
                boolean inserido = 0 < dados.InserirAtividades(Integer.parseInt("0"+csv[1]),csv[2]);
                atividades++;
                return inserido;
            }catch(Exception e){
                statusErro = "Log: 'Atividades' : "+e;
                Log.e("Erro imp: ", "Erro ao importar linha:"+"\n"+linha);
                return false;
            }
        }
        // Reached by types without a branch (such as order lines) and by M and N lines that
        // succeeded.
        return true;
    }

}
