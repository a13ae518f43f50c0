/*
 * Runs the administrative screen, where each button starts a maintenance action on the local
 * database: wiping it, writing a backup file, sending that file by e-mail or FTP, restoring it
 * from local storage or from a download, and opening other setup screens. The wipe, local restore
 * and NF-e and order-number setup first ask for yes/no where applicable and then go through
 * showDialogAcao, which runs the chosen ACAO_* action only when the typed password matches
 * Utilitarios.calculaValorSenha(). The remote restore has two stages: startDownload builds a URL
 * from the first master record's company name and DownloadFileAsync writes the download over the
 * local backup file. Only after a successful download does onPostExecute open the password dialog
 * with ACAO_BT_RESTORE_FTP. Outcomes are reported in tvStatus.
 */
package br.com.selnolix.forcadevendas.Activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.R;
import br.com.selnolix.forcadevendas.Util.UtilFtp;
import br.com.selnolix.forcadevendas.Util.Utilitarios;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ActAdministrativo extends Activity {
    private Button btVoltar, btLimpar, btBackup, btRestore, btBackupEmail,
            btConfiguracoes, btFilial, btBanco, btNumero, btBackupFtp, btRestoreFtp, btVisitas;
    private TextView tvStatus;
    /**
     * Action codes passed to showDialogAcao, where they pick the prompt text and the switch branch
     * that runs after the password matches. ACAO_BT_RESTORE_FTP is reached only from
     * DownloadFileAsync.onPostExecute.
     */
    private static final int ACAO_BT_LIMPAR = 1;
    private static final int ACAO_BT_RESTORE = 2;
    private static final int ACAO_BT_FILIAL = 3;
    private static final int ACAO_BT_RESTORE_FTP = 4;
    private static final int ACAO_BT_NUMERO = 5;
    /**
     * Built in onCreateDialog the first time DIALOG_DOWNLOAD_PROGRESS is shown, and then updated
     * by onProgressUpdate.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Managed-dialog id handled by onCreateDialog and used with showDialog and dismissDialog in
     * the download task.
     */
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_administrativo);

        // Every view is looked up once from activity_administrativo before the listeners are
        // attached, so the layout must contain each of these ids.
        btVoltar = (Button) findViewById(R.id.bt_administrativo_voltar);
        btLimpar = (Button) findViewById(R.id.bt_administrativo_limpar);
        btBackup = (Button) findViewById(R.id.bt_administrativo_backup);
        btBackupEmail = (Button) findViewById(R.id.bt_administrativo_backup_email);
        btRestore = (Button) findViewById(R.id.bt_administrativo_restore);
        btConfiguracoes = (Button) findViewById(R.id.bt_administrativo_configuracoes);
        tvStatus = (TextView) findViewById(R.id.tv_administrativo_status);
        btFilial = (Button) findViewById(R.id.bt_administrativo_filial);
        btBanco = (Button) findViewById(R.id.bt_administrativo_boleto);
        btBackupFtp = (Button) findViewById(R.id.bt_administrativo_backup_ftp);
        btRestoreFtp = (Button) findViewById(R.id.bt_administrativo_restore_ftp);
        btNumero = (Button) findViewById(R.id.bt_administrativo_numero);
        btVisitas = (Button) findViewById(R.id.bt_administrativo_visitas);

        btVoltar.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    finish();
                } catch (Exception e) {
                    Utilitarios.informa(getApplicationContext(),"Erro ao fechar janela.");
                }
            }
        });
        btNumero.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    showDialogAcao(ACAO_BT_NUMERO);
                } catch (Exception e) {
                    Utilitarios.informa(getApplicationContext(),"Erro ao fechar janela.");
                }
            }
        });

        btConfiguracoes.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent it = new Intent(ActAdministrativo.this, ActConfiguracoes.class);
                    startActivity(it);
                } catch (Exception e) {
                    Utilitarios.informa(getApplicationContext(),"Erro ao fechar janela.");
                }
            }
        });

        btFilial.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    showDialogAcao(ACAO_BT_FILIAL);
                } catch (Exception e) {
                    Utilitarios.informa(getApplicationContext(),"Erro ao fechar janela.");
                }
            }
        });

        btBanco.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // ActListConsultas reads the static tipo to decide what it lists, and no extra
                    // is put in the Intent, so tipo must be set before startActivity. This button
                    // uses 'B' and filial() uses 'L'.
                    ActListConsultas.tipo = 'B';
                    Intent it = new Intent(ActAdministrativo.this, ActListConsultas.class);
                    startActivity(it);
                } catch (Exception e) {
                    Utilitarios.informa(getApplicationContext(),"Erro ao fechar janela.");
                }
            }
        });

        btBackupEmail.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    enviaEmail();
                } catch (Exception e) {
                    Utilitarios.informa(getApplicationContext(), "Erro ao fechar janela.");
                }
            }
        });

        btBackupFtp.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The backup file is rewritten before the upload, so the file sent reflects
                    // the database at the moment of the click.
                    backup();
                    BancoDados bd = new BancoDados(ActAdministrativo.this);
                    // The remote folder is the first master record's company with spaces replaced
                    // by underscores. For example, "Loja Centro" becomes the folder "Loja_Centro/"
                    // under the fixed remote backup directory.
                    BancoDados.MestreCursor cursor = bd.RetornarMestre(BancoDados.MestreCursor.OrdenarPor.Crescente, "");
                    cursor.moveToFirst();
                    File f = Utilitarios.filePath("psi/backup/REPRESENTA");
                    new UtilFtp(ActAdministrativo.this, "ftp.vendor.example", "FTP_USER", "FTP_PASSWORD", "/public_html/backup/" +
                            cursor.getEmpresa().replace(' ', '_') + "/").execute(f.getAbsolutePath());
                    // The cursor and database are closed right after the upload is started; only
                    // the company string and the file path are handed on.
                    cursor.close();
                    bd.close();
                } catch (Exception e) {
                    Utilitarios.informa(getApplicationContext(), "Erro ao enviar backup por FTP.");
                }
            }
        });

        btRestoreFtp.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Here the remote restore asks only yes/no. The password check happens later,
                    // in showDialogAcao, once the file has been downloaded.
                    AlertDialog.Builder builder = new AlertDialog.Builder(ActAdministrativo.this);
                    builder.setTitle("Aviso");
                    builder.setMessage("Efetuar Rerstauração?");
                    builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            tvStatus.setText("Operação cancelada.");
                        }
                    });
                    builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The download replaces the local backup file before any password is
                            // asked, so the local copy changes even if the password is later
                            // refused.
                            startDownload(DIALOG_DOWNLOAD_PROGRESS);
                        }
                    });
                    builder.show();
                } catch (Exception e) {
                    System.out.println("Erro:" + e.getMessage());
                }
            }
        });

        // Wiping takes two confirmations: this yes/no, and then the password dialog, whose
        // ACAO_BT_LIMPAR branch calls limparTudo.
        btLimpar.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ActAdministrativo.this);
                builder.setTitle("Aviso");
                builder.setMessage("Limpar dados?");
                builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        tvStatus.setText("Operação cancelada.");
                    }
                });
                builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        showDialogAcao(ACAO_BT_LIMPAR);
                    }
                });
                builder.show();
            }
        });

        btBackup.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ActAdministrativo.this);
                builder.setTitle("Aviso");
                builder.setMessage("Efetuar Backup?");
                builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        tvStatus.setText("Operação cancelada.");
                    }
                });
                builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The local backup has no password step. backup() returns false instead of
                        // throwing, so both outcomes end up as text in tvStatus.
                        if (backup()) {
                            tvStatus.setText("Backup realizado com sucesso :)");
                        } else {
                            tvStatus.setText("Erro ao realizar Backup :(");
                        }
                    }
                });
                builder.show();
            }
        });

        // Restores from the local backup file, whether it was written by backup() or by
        // DownloadFileAsync. It sits behind the same confirm-then-password steps as the wipe.
        btRestore.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ActAdministrativo.this);
                builder.setTitle("Aviso");
                builder.setMessage("Efetuar Rerstauração?");
                builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        tvStatus.setText("Operação cancelada.");
                    }
                });
                builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        showDialogAcao(ACAO_BT_RESTORE);
                    }
                });
                builder.show();
            }
        });
        btVisitas.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ActAdministrativo.this);
                builder.setTitle("Aviso");
                builder.setMessage("Está função irá realizar ajuste em todas as visitas, cuidado pois é irreversível!");
                builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        tvStatus.setText("Operação cancelada.");
                    }
                });
                builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Visit adjustment has no password step; confirming the warning runs
                        // atualizarVisitas directly.
                        atualizarVisitas();
                    }
                });
                builder.show();
            }
        });
    }
    /**
     * Hands the visit adjustment to BancoDados.InserirVisita and shows the exception text if it
     * fails. close sits outside the try, so the database is closed on both paths.
     */
    private void atualizarVisitas(){
        BancoDados banco = new BancoDados(this);
        try {
            banco.InserirVisita();
        } catch (Exception e) {
            Utilitarios.informa(this, "Erro ao atualizar. Motivo: " + e);
        }
        banco.close();
    }

    /**
     * Rewrites the backup file and reads the seller's e-mail and name from the first master
     * record. It then offers an ACTION_SEND intent with the file attached to whichever mail app
     * the user picks. Only strings and a Uri go into the intent, which is why the cursor and
     * database can be closed before startActivity.
     */
    private void enviaEmail() {
        try {
            // Formats today's date as day/month/year for the message body.
            SimpleDateFormat dataBR = new SimpleDateFormat("dd/MM/yyyy");
            backup();
            BancoDados bd = new BancoDados(this);
            BancoDados.MestreCursor cursor = bd.RetornarMestre(BancoDados.MestreCursor.OrdenarPor.Crescente, "");
            cursor.moveToFirst();

            File f = Utilitarios.filePath("psi/backup/REPRESENTA");

            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            // The message/rfc822 type limits the chooser to apps that handle e-mail messages.
            emailIntent.setType("message/rfc822");
            // Recipients are the seller's address from the master record plus a fixed support
            // address.
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{cursor.getEmail(), "suporte@vendor.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "BACKUP VENDEDOR: " + cursor.getNome());
            emailIntent.putExtra(Intent.EXTRA_TEXT, "DATA....: " + dataBR.format(new Date()));
            emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
            cursor.close();
            bd.close();

            startActivity(Intent.createChooser(emailIntent, "Selecione o programa de email."));
            // This notice appears as soon as the chooser opens, before the user sends anything.
            Utilitarios.informa(this, "E-mail pronto.");

        } catch (Exception ex) {
            Utilitarios.informa(this, "Erro ao preparar e-mail de backup.");
        }
    }

    /**
     * Deletes the whole database file by its registered name, then constructs a new BancoDados at
     * once without keeping or closing it. Returns false only if either step throws.
     */
    private boolean limparTudo() {
        try {
            this.deleteDatabase(BancoDados.NOME_BANCO);
            new BancoDados(this);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Writes the backup through BancoDados.BackupRepresenta under "psi" and returns its result. If
     * it throws, the exception is printed and false is returned. Callers then read
     * psi/backup/REPRESENTA, so the e-mail and FTP actions depend on this step.
     */
    private boolean backup() {
        try {
            return new BancoDados.BackupRepresenta(this, "psi").backup("");
        } catch (Exception ex) {
            System.out.println("Erro ao criar backup::::::::::::::::" + ex);
            return false;
        }
    }

    /**
     * Opens ActListConsultas in 'L' mode and reports success as soon as the activity is started.
     */
    private boolean filial() {
        ActListConsultas.tipo = 'L';
        Intent it = new Intent(this, ActListConsultas.class);
        startActivity(it);
        return true;
    }

    /**
     * Shows a password prompt whose message depends on Acao. The back key cannot dismiss it; only
     * Cancel or OK close it. On OK, the matching action runs only if the trimmed input equals
     * Utilitarios.calculaValorSenha() ignoring case; a wrong password only sets tvStatus. Each
     * branch sets retorno, which selects the success or error text. An exception thrown by an
     * action is printed, and the status is left as it was.
     */
    protected void showDialogAcao(final int Acao) {

        // Inflated with a null parent because the dialog provides the container; the layout must
        // hold et_text_input.
        final View textEntryView = LayoutInflater.from(this).inflate(R.layout.activity_text, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Autenticação");
        if (Acao == ACAO_BT_LIMPAR)
            builder.setMessage("Informe a senha para limpar toda base");
        else if (Acao == ACAO_BT_RESTORE)
            builder.setMessage("Informe a senha de Restauração");
        else if (Acao == ACAO_BT_FILIAL)
            builder.setMessage("Informe a senha de Configurações NF-e");
        else if (Acao == ACAO_BT_NUMERO)
            builder.setMessage("Informe a senha para configurar Numero do pedido");
        builder.setView(textEntryView);

        // The field is captured as final so the OK listener can read it after the dialog is shown.
        final EditText et_text_input = ((EditText) textEntryView.findViewById(R.id.et_text_input));

        builder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The expected password is computed on each OK press, not stored. Example: typing
                // "  abc " is trimmed to "abc", which would also match "ABC" because the
                // comparison ignores case.
                if (et_text_input.getText().toString().trim().equalsIgnoreCase(Utilitarios.calculaValorSenha()))
                try {
                    boolean retorno = false;
                    switch (Acao) {
                        case ACAO_BT_LIMPAR:
                            retorno = limparTudo();
                            break;
                        case ACAO_BT_RESTORE:
                            // Local restore reads the backup file currently in place under "psi".
                            retorno = new BancoDados.BackupRepresenta(ActAdministrativo.this, "psi").restore();
                            break;
                        case ACAO_BT_FILIAL:
                            retorno = filial();
                            break;
                        case ACAO_BT_RESTORE_FTP:
                            // Same restore call as ACAO_BT_RESTORE. The difference is that
                            // DownloadFileAsync has just replaced the file.
                            retorno = new BancoDados.BackupRepresenta(ActAdministrativo.this, "psi").restore();
                            break;
                        case ACAO_BT_NUMERO:
                            // Opening ActNumero counts as success at once; nothing done on that
                            // screen is reported back here.
                            Intent it = new Intent(ActAdministrativo.this, ActNumero.class);
                            startActivity(it);
                            retorno = true;
                            break;
                    }
                    if (retorno) {
                        tvStatus.setText("Comando concluído com sucesso :)");
                    } else {
                        tvStatus.setText("Erro ao executar :(");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                else
                    tvStatus.setText("Senha incorreta :(");

            }
        }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Builds the download URL from the first master record's company with spaces turned into
     * underscores, so "A B" yields .../backup/A_B/REPRESENTA. The cursor and database are closed
     * before the task starts, because the task needs only the URL string.
     */
    private void startDownload(int Acao) {
        BancoDados bd = new BancoDados(this);
        BancoDados.MestreCursor cursor = bd.RetornarMestre(BancoDados.MestreCursor.OrdenarPor.Crescente, "");
        cursor.moveToFirst();
        String url = "http://www.vendor.example/backup/" + cursor.getEmpresa().replace(' ', '_') + "/REPRESENTA";
        cursor.close();
        bd.close();
        new DownloadFileAsync().execute(url);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_DOWNLOAD_PROGRESS: // we set this to 0
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage("Fazendo Download do arquivo...");
                // The horizontal style, with ProgressDialog's default maximum of 100, shows the
                // percentages sent by onProgressUpdate as a bar.
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
                return mProgressDialog;
            default:
                return null;
        }
    }

    /**
     * Downloads the URL into the local backup file on a background thread and reports percent
     * progress to mProgressDialog. doInBackground returns null on success and "Erro" on any
     * exception. onPostExecute uses that value to choose between the restore password prompt and
     * an error message.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the progress dialog exists before
            // any progress is published.
            showDialog(DIALOG_DOWNLOAD_PROGRESS);
        }

        @Override
        protected String doInBackground(String... aurl) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(aurl[0]);
                URLConnection conexao = url.openConnection();
                // This connection is used only to read Content-Length. The bytes are read later
                // through url.openStream(), which opens a second connection.
                conexao.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = conexao.getContentLength();
                Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);
                // download the file
                input = new BufferedInputStream(url.openStream());

                // Downloads to the same path that backup() callers and restore use, replacing its
                // content.
                String path = Utilitarios.filePath("psi/backup/REPRESENTA").getAbsolutePath();
                output = new FileOutputStream(path);
                byte data[] = new byte[1024];
                long total = 0;

                // Copies in 1024-byte blocks until read returns -1 at end of stream.
                while ((count = input.read(data)) != -1) {
                    // total is a long, so total*100 cannot overflow for large files. For example,
                    // 307200 of 1024000 bytes gives 30. When the server sends no length (-1) or 0,
                    // nothing is published and the bar stays at its start.
                    total += count;
                    // publishing the progress....

                    if (lenghtOfFile > 0)
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile) + "");
                    output.write(data, 0, count);
                }

                // The finally block closes both streams again through fechar, which also releases
                // them when an exception skips these lines.
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                System.out.println("Erro:" + e.getMessage());
                return "Erro";
            } finally {
                fechar(output);
                fechar(input);
            }
            return null;
        }

        /**
         * Closes the stream if it is present and discards any exception, so cleanup in finally
         * cannot override the value doInBackground returns.
         */
        private void fechar(Closeable c) {
            try {
                if (c != null) c.close();
            } catch (Exception e) {
            }
        }

        protected void onProgressUpdate(String... progress) {
            Log.d("ANDRO_ASYNC", progress[0]);
            // Runs on the UI thread. The string always holds a whole-number percent built in
            // doInBackground, so parseInt receives digits.
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String unused) {
            // The dialog is dismissed on both outcomes so the password prompt or the status text
            // is not covered.
            dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
            if (unused == null) {
                // Success: ask for the password and restore from the file just downloaded.
                showDialogAcao(ACAO_BT_RESTORE_FTP);
            } else {
                tvStatus.setText("Erro ao baixar backup :(");
            }
        }
    }
}
