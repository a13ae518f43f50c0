/*
 * Edits a branch's settings, namely its code, NF-e number and a password, stored in the local
 * database. It can also download the branch's certificate file. carregaDados fills the fields when
 * the screen opens, and salvar writes them back and closes the screen on success. The download URL
 * is built from the master company name and the branch code in the field. DownloadFileAsync
 * fetches the file in the background into a temporary file and then replaces the local
 * certificate, while a progress dialog shows the percent done.
 */
package br.com.selnolix.forcadevendas.Activitys;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.R;
import br.com.selnolix.forcadevendas.Util.Utilitarios;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class ActFilial extends Activity {
    boolean editar = false;
    EditText et_filial, et_nfe, et_senha;
    Button bt_atualizar, bt_salvar;
    /**
     * Static value passed to carregaDados at creation. The query there reads the row with
     * fil_codigo 1.
     */
    public static int codFilial;
    /**
     * Keeps a reference to the activity for use inside the listeners and the async task, where
     * this refers to the inner object.
     */
    ActFilial essa = this;

    //download do certificado
    // Progress Dialog
    private ProgressDialog mProgressDialog;
    // Id do dialogo de progresso do download
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filial);
        bt_atualizar = (Button) findViewById(R.id.bt_filial_certificado);
        bt_salvar = (Button) findViewById(R.id.bt_filial_salvar);
        et_filial = (EditText) findViewById(R.id.et_filial_codigo);
        et_nfe = (EditText) findViewById(R.id.et_filial_nfe);
        et_senha = (EditText) findViewById(R.id.et_filial_senha);

        carregaDados(codFilial);

        bt_atualizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startDownload();
                } catch (Exception e) {
                    Utilitarios.informa(getApplicationContext(), "Erro ao abrir janela de configurações! Motivo:" + e);
                }
            }
        });

        bt_salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The screen only closes when salvar returns true. On failure salvar has
                    // already shown the reason, and the user can correct the fields.
                    if (salvar()) {
                        Utilitarios.informa(essa, "Configurações salvas com sucesso!");
                        finish();
                    }

                } catch (Exception e) {
                    Utilitarios.informa(getApplicationContext(), "Erro ao abrir janela de configurações! Motivo:" + e);
                }
            }
        });
    }


    /**
     * Both numeric fields must parse as integers. Empty or non-numeric text throws, the message is
     * shown, and false is returned with nothing written.
     */
    public boolean salvar() {
        try {
            int filial = Integer.parseInt(et_filial.getText().toString());
            int nfe = Integer.parseInt(et_nfe.getText().toString());
            BancoDados banco = new BancoDados(this);
            banco.UpdateFilial(filial, nfe, et_senha.getText().toString());
            banco.close();

            return true;
        } catch (Exception e) {
            Utilitarios.informa(this, "Erro ao salvar! Motivo:" + e);
            return false;
        }
    }

    public void carregaDados(int codigo) {
        try {
            BancoDados banco = new BancoDados(this);
            // Reads the filial row with fil_codigo 1. An empty cursor or any other exception
            // leaves the fields as the layout gave them.
            BancoDados.FilialCursor fil = banco.RetornarFilial(" where fil_codigo = 1");
            fil.moveToFirst();
            et_filial.setText("" + fil.getCodigo());
            et_nfe.setText("" + fil.getNfe());

            // The password field is only filled when a non-empty password is stored.
            if (!fil.getSenha().equalsIgnoreCase(""))
                et_senha.setText("" + fil.getSenha());

            fil.close();
            banco.close();
        } catch (Exception e) {
        }
    }

    private void startDownload() {
        BancoDados banco = new BancoDados(essa);
        BancoDados.MestreCursor mestre = banco.RetornarMestre(BancoDados.MestreCursor.OrdenarPor.Crescente, "");
        mestre.moveToFirst();


        // Spaces in the company name become underscores, and the branch code is taken from the
        // field as typed. For example, company "Loja Centro" and branch 3 give the path segment
        // Loja_Centro and the file certificado3.pfx.
        String URL = "https://www.servidor-certificados.example/roteiro/" + mestre.getEmpresa().replace(' ', '_') + "/certificado" + et_filial.getText().toString() + ".pfx";
        mestre.close();
        banco.close();
        // The database is closed before the task starts, so the background thread only needs the
        // URL string.
        new DownloadFileAsync().execute(URL);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_DOWNLOAD_PROGRESS: // we set this to 0
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage("Atualizando certificado...");
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
                return mProgressDialog;
            default:
                return null;
        }
    }

    class DownloadFileAsync extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the progress dialog is already
            // showing when progress updates arrive.
            showDialog(DIALOG_DOWNLOAD_PROGRESS);
        }

        @Override
        protected String doInBackground(String... aurl) {
            int count;
            InputStream input = null;
            OutputStream output = null;

            try {
                // Target file for the certificate; the same branch code from the field names both
                // the URL and the local file.
                File arquivo = Utilitarios.filePath("psi/certificado" + et_filial.getText().toString() + ".pfx");

                URL url = new URL(aurl[0]);
                URLConnection conexao = url.openConnection();
                conexao.connect();
                // getting file length
                int lenghtOfFile = conexao.getContentLength();

                Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);
                // input stream to read file - with 8k buffer
                input = new BufferedInputStream(url.openStream());
                // Output stream to write file
                String nomeFile = Utilitarios.filePath("psi/certificado" + et_filial.getText().toString() + ".pfx").getAbsolutePath();
                // Data goes to a .tmp file first, so a failed or partial download never touches
                // the existing certificate.
                File temporario = new File(nomeFile + ".tmp");
                output = new FileOutputStream(temporario);
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }
                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();

                //apaga o arquivo existente
                if (arquivo.exists())
                    arquivo.delete();
                // The old certificate is removed and the temporary file takes its name only after
                // the full stream has been written and closed.
                temporario.renameTo(arquivo);

            } catch (Exception e) {
               System.out.println("Erro--------------->" + e);
               // The error text is returned as the result. A null result means success, and
               // onPostExecute relies on this.
               return "" + e;
            } finally {
                try { if (output != null) output.close(); } catch (Exception e) { }
                try { if (input != null) input.close(); } catch (Exception e) { }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            Log.d("ANDRO_ASYNC", progress[0]);
            // Runs on the UI thread with the percent string published above, and moves the
            // horizontal bar.
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String unused) {
            // The dialog is closed on success and on failure, and only a non-null result produces
            // an error message.
            dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
            if (unused != null)
                Utilitarios.informa(essa, "Erro ao atualizar certificado! Motivo:" + unused);
        }
    }

}
