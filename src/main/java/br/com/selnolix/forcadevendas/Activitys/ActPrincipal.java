/*
 * Main menu of the sales app. On creation it creates the working folders, shows the current seller
 * and the app version from the local database, binds each button to open another screen, asks for
 * a series of runtime permissions and starts a security-provider update. atualizaVendedor reads
 * the master and configuration records, then starts a background task. That task downloads the
 * seller's route file and compares its date with the locally stored one, warning the user to
 * import when they differ. The import screen is opened for a result with request code 1, and
 * onActivityResult runs atualizaVendedor again when it returns, so the header and the date check
 * follow each import. Several target screens read static fields that the click handlers set just
 * before launching them.
 */
package br.com.selnolix.forcadevendas.Activitys;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.R;
import br.com.selnolix.forcadevendas.Util.Utilitarios;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.security.ProviderInstaller;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ActPrincipal extends Activity {

    /**
     * View references bound once in onCreate; the click handlers and atualizaVendedor all write
     * through them.
     */
    Button btRelatorio, btNfe, btImportar, btExportar, btSair, btConf, btCliente, btRoteiros, btProdutos, btPedido;
    TextView tvVendedor, tvVersao;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal);

        btRelatorio = (Button) findViewById(R.id.bt_principal_relatorio);
        btNfe = (Button) findViewById(R.id.bt_principal_nfe);
        btImportar = (Button) findViewById(R.id.bt_principal_importar);
        btExportar = (Button) findViewById(R.id.bt_principal_exportar);
        btSair = (Button) findViewById(R.id.bt_principal_sair);
        btConf = (Button) findViewById(R.id.bt_principal_conf);
        btCliente = (Button) findViewById(R.id.bt_principal_cliente);
        btRoteiros = (Button) findViewById(R.id.bt_principal_roteiros);
        btProdutos = (Button) findViewById(R.id.bt_produtos_principal);
        btPedido = (Button) findViewById(R.id.bt_pedido);

        // tvVendedor and tvVersao must be bound before atualizaVendedor runs below, since it
        // writes the seller header and, through carregaVersao, the version label.
        tvVendedor = (TextView) findViewById(R.id.tv_vendedor);
        tvVersao = (TextView) findViewById(R.id.tv_versao);

        // All five folders share one try, so a failure in one criarDiretorios call skips the
        // folders after it; the error is only shown as a message and startup continues.
        try
        {
            //Cria os diretórios padrões para uso com a aplicação
            Utilitarios.criarDiretorios("backup");
            Utilitarios.criarDiretorios("email");
            Utilitarios.criarDiretorios("imagens");
            Utilitarios.criarDiretorios("xml");
            Utilitarios.criarDiretorios("PDF");
        }
        catch (Exception ignored)
        {
            Utilitarios.informa(getApplicationContext(), "Erro ao criar diretórios! Motivo:" + ignored);
        }

        //Exibe o vendedor setado
        atualizaVendedor();

        btPedido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ActListPedidoCliente.tipo is a static field read by the target screen, so it is
                // written before startActivity; a static keeps whatever value the last caller
                // wrote, so each launch sets it again.
                try {

                    // Criando a intenção para abrir a nova activity
                    ActListPedidoCliente.tipo = 'C';
                    Intent intent = new Intent(ActPrincipal.this, ActListPedidoCliente.class);
                    startActivity(intent);

                }
                catch (Exception ignored)
                {
                    Utilitarios.informa(getApplicationContext(), "Erro ao abrir janela! Motivo:" + ignored);
                }
            }
        });

        btRelatorio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report button opens a choice dialog rather than a screen; menuRelatorio maps
                // the chosen item to the report activity.
                try
                {
                    //Exibe as opções de relatório
                    menuRelatorio();
                }
                catch (Exception ignored)
                {
                    Utilitarios.informa(getApplicationContext(), "Erro ao abrir janela! Motivo:" + ignored);
                }
            }
        });

        btImportar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    // Criando a intenção para abrir a nova activity
                    Intent intent = new Intent(ActPrincipal.this, ActImportar.class);
                    // Request code 1 is the value onActivityResult checks to refresh the seller
                    // header after an import; changing it here requires changing it there too.
                    startActivityForResult(intent, 1);
                }
                catch (Exception ignored)
                {
                    Utilitarios.informa(getApplicationContext(), "Erro ao abrir janela! Motivo:" + ignored);
                }
            }
        });

        btRoteiros.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    // Criando a intenção para abrir a nova activity
                    Intent intent = new Intent(ActPrincipal.this, ActListRoteiros.class);
                    startActivity(intent);
                }
                catch (Exception ignored)
                {
                    Utilitarios.informa(getApplicationContext(), "Erro ao abrir janela! Motivo:" + ignored);
                }
            }
        });

        btNfe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    // Criando a intenção para abrir a nova activity
                    Intent intent = new Intent(ActPrincipal.this, ActListConsultaNFe.class);
                    startActivity(intent);
                }
                catch (Exception ignored)
                {
                    Utilitarios.informa(getApplicationContext(), "Erro ao abrir janela! Motivo:" + ignored);
                }
            }
        });

        btCliente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // The static code read by ActCliente is reset to 0 before each launch from
                    // this menu, so a value left by an earlier caller is not reused.
                    ActCliente.setCodigo(0);
                    // Criando a intenção para abrir a nova activity
                    Intent intent = new Intent(ActPrincipal.this, ActCliente.class);
                    startActivity(intent);
                }
                catch (Exception ignored)
                {
                    Utilitarios.informa(getApplicationContext(), "Erro ao abrir janela de clientes! Motivo:" + ignored);
                }
            }
        });

        btProdutos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    // ActProdutos.telaConsulta is static and shared with any other caller, so it
                    // is set to 'C' on every launch from here before startActivity.
                    ActProdutos.telaConsulta = 'C';
                    // Criando a intenção para abrir a nova activity
                    Intent intent = new Intent(ActPrincipal.this, ActProdutos.class);
                    startActivity(intent);
                }
                catch (Exception ignored)
                {
                    Utilitarios.informa(getApplicationContext(), "Erro ao abrir janela de produtos! Motivo:" + ignored);
                }
            }
        });

        btExportar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Criando a intenção para abrir a nova activity
                    Intent intent = new Intent(ActPrincipal.this, ActExportar.class);
                    startActivity(intent);
                }
                catch (Exception ignored)
                {
                    Utilitarios.informa(getApplicationContext(), "Erro ao abrir janela de exportar! Motivo:" + ignored);
                }
            }
        });

        btConf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try
                {
                    // ajustarPreUnidade runs on the database, and the database is closed, before
                    // the options screen opens; if that call throws, the options screen is not
                    // opened and only the error message appears.
                    BancoDados bd = new BancoDados(ActPrincipal.this);
                    bd.ajustarPreUnidade();
                    bd.close();
                    // Criando a intenção para abrir a nova activity
                    Intent intent = new Intent(ActPrincipal.this, ActOpcoes.class);
                    startActivity(intent);
                }
                catch (Exception ignored)
                {
                    Utilitarios.informa(getApplicationContext(), "Erro ao abrir janela de configurações! Motivo:" + ignored);
                }
            }
        });

        btSair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    // finish closes only this activity; any other activities in the task and the
                    // process itself are left to the system.
                    finish();
                }
                catch (Exception ignored)
                {
                    Utilitarios.informa(getApplicationContext(), "Erro ao sair do programa! Motivo:" + ignored);
                }
            }
        });

        //requer permissão de escrita
        ActivityCompat.requestPermissions(ActPrincipal.this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION},
                1);
        // requestPermissions returns at once and the user's answers arrive asynchronously, so this
        // checkSelfPermission sees the state from before the dialog is answered. Every request in
        // this sequence uses the same request code 1.
        if (ActivityCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE )
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }


        ActivityCompat.requestPermissions(ActPrincipal.this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                1);
        if (ActivityCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        // INTERNET and ACCESS_NETWORK_STATE are install-time permissions on Android, so requesting
        // them at runtime shows no dialog.
        ActivityCompat.requestPermissions(ActPrincipal.this,
                new String[]{Manifest.permission.INTERNET},
                1);
        if (ActivityCompat.checkSelfPermission(this,Manifest.permission.INTERNET )
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.checkSelfPermission(this, Manifest.permission.INTERNET);
        }

        // BLUETOOTH_CONNECT is a runtime permission only from API level 31; BLUETOOTH and
        // BLUETOOTH_ADMIN, requested next, are install-time permissions.
        ActivityCompat.requestPermissions(ActPrincipal.this,
                new String[]{Manifest.permission.BLUETOOTH_CONNECT},
                1);
        if (ActivityCompat.checkSelfPermission(this,Manifest.permission.BLUETOOTH_CONNECT )
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT);
        }

        ActivityCompat.requestPermissions(ActPrincipal.this,
                new String[]{Manifest.permission.BLUETOOTH},
                1);
        if (ActivityCompat.checkSelfPermission(this,Manifest.permission.BLUETOOTH )
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH);
        }

        ActivityCompat.requestPermissions(ActPrincipal.this,
                new String[]{Manifest.permission.BLUETOOTH_ADMIN},
                1);
        if (ActivityCompat.checkSelfPermission(this,Manifest.permission.BLUETOOTH_ADMIN)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN);
        }

        ActivityCompat.requestPermissions(ActPrincipal.this,
                new String[]{Manifest.permission.ACCESS_NETWORK_STATE},
                1);
        if (ActivityCompat.checkSelfPermission(this,Manifest.permission.ACCESS_NETWORK_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE);
        }

        // REQUEST_INSTALL_PACKAGES is not granted through the runtime permission dialog; the user
        // allows installs from this app in a separate system setting.
        ActivityCompat.requestPermissions(ActPrincipal.this,
                new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES},
                1);
        if (ActivityCompat.checkSelfPermission(this,Manifest.permission.REQUEST_INSTALL_PACKAGES)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.checkSelfPermission(this, Manifest.permission.REQUEST_INSTALL_PACKAGES);
        }

        // ACCESS_FINE_LOCATION is a dangerous permission, so this request can show a dialog to the
        // user.
        ActivityCompat.requestPermissions(ActPrincipal.this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                1);
        if (ActivityCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        }

        // Installs a VM policy with no checks enabled, replacing any VM policy already active in
        // the process, so no StrictMode VM violations are detected from here on.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Runs last in onCreate, on the UI thread, which installIfNeededAsync requires.
        upgradeSecurityProvider();
    }

    /**
     * Fills the header with company, seller code and name from the first master row and, when such
     * a row exists, starts the route-date check. It runs from onCreate and again after the import
     * screen returns. With no master row the header keeps its layout text and no check runs.
     */
    public void atualizaVendedor()
    {
        try
        {
            BancoDados basedados = new BancoDados(ActPrincipal.this);
            try
            {

            BancoDados.MestreCursor mestre = basedados.RetornarMestre(BancoDados.MestreCursor.OrdenarPor.Crescente , "");
            try
            {
            // The cursor is moved to its first row before the count test, so the getters below
            // read row 0.
            mestre.moveToFirst();
            if (mestre.getCount()>0)
            {
                tvVendedor.setText(mestre.getEmpresa() + "\n" + mestre.getVendedor() + " - " + mestre.getNome());

                BancoDados.ConfiguracoesCursor configuracoes = basedados.RetornarConfiguracoes(BancoDados.ConfiguracoesCursor.OrdenarPor.Crescente, "");
                // The domain suffix defaults to "inf". It becomes "com" only when a configuration
                // row exists, its server field is non-null and it equals "S" ignoring case, so "s"
                // also selects "com".
                String dominio = "inf";
                try
                {
                configuracoes.moveToFirst();
                if (configuracoes.getCount()>0 && configuracoes.getServidor()!=null)
                {
                    String servidor = configuracoes.getServidor();
                    if (servidor.equalsIgnoreCase("S"))
                        dominio="com";
                }
                } finally {
                    configuracoes.close();
                }

                // Spaces in the company name become underscores in the path segment, and the
                // seller code is appended to the file name. The master's stored date goes to the
                // task as its second parameter, and a new task object is created on every call
                // because an AsyncTask can execute only once.
                String linkRoteiro = "http://www.fornecedor-"+dominio+".example/roteiro/" + mestre.getEmpresa().replace(' ', '_') + "/roteiro"+ mestre.getVendedor() + ".txt";
                new daVeriricaAtualizacao().execute(linkRoteiro, mestre.getData());
            }
            } finally {
                mestre.close();
            }
            } finally {
                basedados.close();
            }
            // Reached only when nothing above throws, so a database error also leaves the version
            // label unset.
            carregaVersao();
        }
        catch (Exception ignored)
        {
            Utilitarios.informa(ActPrincipal.this, "Erro ao carregar vendedor! Motivo:" + ignored);
        }
    }

    /**
     * Reads versionName of this app's own package; any failure is ignored and the label keeps its
     * previous text.
     */
    private void carregaVersao()
    {
        try
        {
            PackageInfo pad = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            tvVersao.setText("Versão: " + pad.versionName);
        }catch(Exception ignored) {}
    }

    /**
     * Shows the report names as a list dialog. The handler maps the clicked position which to a
     * screen, so the order of options must match the if chain below: 0 opens sales, 5 opens visits
     * without sale.
     */
    private void menuRelatorio()
    {
        final String[] options = new String[] {"Venda", "Curva ABC", "Saldo Flex", "Contas a receber", "Orçamentos", "Visitas Sem Venda" };

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, options);

        AlertDialog.Builder builder = new AlertDialog.Builder(ActPrincipal.this);

        builder.setTitle("Selecione o Relatório:");
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0){
                    Intent intent = new Intent(ActPrincipal.this, ActRelVendas.class);
                    startActivity(intent);
                } else if (which == 1) {
                    // ActRelCurvaABC.codigo is static, so -1 is written before each launch from
                    // this menu and a value set elsewhere is not carried into this screen.
                    ActRelCurvaABC.codigo = -1;
                    Intent intent = new Intent(ActPrincipal.this, ActRelCurvaABC.class);
                    startActivity(intent);
                } else if (which == 2) {

                    Intent intent = new Intent(ActPrincipal.this, ActFlex.class);
                    startActivity(intent);
                }else if (which == 3) {

                    Intent intent = new Intent(ActPrincipal.this, ActRelContasReceber.class);
                    startActivity(intent);
                } else if (which == 4) {

                    // Criando a intenção para abrir a nova activity
                    Intent intent = new Intent(ActPrincipal.this, ActRelOrcamentos.class);
                    startActivity(intent);
                } else if (which == 5) {

                    // Criando a intenção para abrir a nova activity
                    Intent intent = new Intent(ActPrincipal.this, ActRelSemVenda.class);
                    startActivity(intent);
                }
            }

        });

        builder.create().show();

    }

    /**
     * Background task that downloads the route file at params[0] and compares the date in its
     * first line with params[1]. It reports the outcome to onPostExecute as the string "true" when
     * the dates are equal or anything failed, and "false" when they differ.
     */
    private class daVeriricaAtualizacao extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params)
        {
            // Starts as "true", so any failure suppresses the warning instead of prompting an
            // import: no network, an empty file, fewer than 14 fields or an unparsable date.
            String retorno = "true";

            try
            {
                URL url = new URL(params[0]);
                BufferedReader in = new BufferedReader
                        (
                                new InputStreamReader(url.openStream())
                        );
                try
                {

                String linha = in.readLine();
                String[] campos = linha.split("\\|");

                SimpleDateFormat formato = new SimpleDateFormat("ddMMyyyy HHmmss");

                // The first line is split on pipes, and index 13 is its fourteenth field.
                // Stripping slashes and colons from it must leave text matching ddMMyyyy HHmmss;
                // params[1] is normalized the same way before parsing.
                Date dataRoteiro = formato.parse(campos[13].replace("/","").replace(":",""));
                Date dataInformada = formato.parse(params[1].replace("/","").replace(":",""));

                //menor deu -1, igual deu 0, maior deu 1
                int compare = (dataRoteiro.compareTo(dataInformada));

                // Only exact equality counts as up to date; a route date older or newer than the
                // local one both yield "false".
                if (compare == 0) retorno = "true";
                else retorno = "false";
                } finally {
                    in.close();
                }

            }
            catch (Exception ignored) { }

            return retorno;

        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);

            // onPostExecute runs on the UI thread, so it can show the confirmation dialog
            // directly; only "false" shows it.
            if (result.equalsIgnoreCase("false"))
            {
                Utilitarios.informaConfirma(ActPrincipal.this,"Realize uma importação para evitar que seus dados estejam desatualizados!","Existem sincronizações pendentes!");
            }
        }
    };


    /**
     * The header is refreshed only for request code 1, the import screen. resultCode is not
     * checked, so the refresh also happens when the import screen is left without importing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try
        {
            super.onActivityResult(requestCode, resultCode, data);
            // requestCode ==1 para a activity de importar
            if (requestCode==1)
            {
                //Quando retornar da importação atualiza o vendedor na tela
                atualizaVendedor();
            }
        } catch (Exception ignored) { }
    }

    /**
     * Asks Google Play services to update the platform security provider without blocking; the
     * outcome arrives through one of the two listener callbacks.
     */
    private void upgradeSecurityProvider() {
        ProviderInstaller.installIfNeededAsync(this, new ProviderInstaller.ProviderInstallListener() {

            @Override
            public void onProviderInstalled() {
                // Download do update de segurança feito com sucesso
                // Você não precisa fazer nada, a menos que algo mais deu errado em sua aplicação.
            }

            @Override
            public void onProviderInstallFailed(int i, Intent intent) {
                // Download do update de segurança falhou.
                // O usuário não terá como garantir a Segurança
                // O usuário será informado que ele está correndo algum risco

                GoogleApiAvailability disponibilidade = GoogleApiAvailability.getInstance();
                // i is the Google Play services error code received by the callback, passed
                // through unchanged so the system notification matches the failure.
                disponibilidade.showErrorNotification(ActPrincipal.this, i); // Permite que o usuário possa atualizar o seu aplicativo
            }
        });
    }
}
