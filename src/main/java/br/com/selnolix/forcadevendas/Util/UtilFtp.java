/*
 * Uploads a local file to an FTP server with Apache Commons Net, behind a progress dialog that the
 * constructor shows. Each upload path connects, checks the greeting reply, turns on passive mode,
 * logs in, sets binary type, optionally creates and enters a remote directory, and stores the file
 * under its own name. The results are 0 for success, -1 for a refused connection, -2 for a failed
 * login, -3 for an unusable directory and 1 for a failed store or an exception. Exception text is
 * kept in erro. Only the doInBackground path reaches onPostExecute, which dismisses the dialog and
 * shows a message for each code.
 */
package br.com.selnolix.forcadevendas.Util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class UtilFtp extends AsyncTask<String, Void, Integer> {
    /**
     * Static, so a newer instance's dialog replaces the reference held by an earlier one. It is
     * shown as soon as the object is built, before execute is called.
     */
    private static ProgressDialog progressDialog;
    private String endereco;
    private String usuario;
    private String senha;
    private String diretorioRemoto;
    /**
     * Holds the text of the last caught exception and is read by onPostExecute for the -1 and 1
     * messages. It stays null when nothing threw.
     */
    private String erro;

    private Context con;
    public UtilFtp(Context con, String endereco, String usuario, String senha, String diretorioRemoto) {
        progressDialog = ProgressDialog.show(con, "Enviando backup","Aguarde... Seu Backup esta sendo sincronizado na nuvem!");
        this.con = con;
        this.endereco = endereco;
        this.usuario = usuario;
        this.senha = senha;
        this.diretorioRemoto = diretorioRemoto;
    }

    /**
     * A synchronous variant that takes a path and blocks on network I/O, so it must run off
     * Android's main thread. After a store that returns false, or after an exception, it returns 1
     * without calling disconnect.
     */
    public int enviaArquivo(String url){
        try {
            FTPClient ftp = new FTPClient();
            ftp.connect(endereco);
            // This is the reply to the connection greeting. A code outside the 2xx range means the
            // server refused the connection, which gives -1.
            int reply = ftp.getReplyCode();
            if (!FTPReply.isPositiveCompletion(reply))
            {
                try {ftp.disconnect();}catch (Exception e){erro = e+"";}
                return -1;
            }
            // Passive mode is set before login, so the client opens each data connection itself.
            ftp.enterLocalPassiveMode();
            if (!ftp.login(usuario, senha))
            {
                try {ftp.disconnect();}catch (Exception e){erro = e+"";}
                return -2;
            }
            // Binary type sends the file bytes unchanged, whereas ASCII mode could rewrite line
            // endings.
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            // An empty diretorioRemoto uploads into the login directory. A null one throws here,
            // which is caught and gives 1.
            if(diretorioRemoto.length()>0){
                {
                    // The result of makeDirectory is ignored, so an existing directory does not
                    // stop the upload. Only the reply to changeWorkingDirectory decides -3.
                    ftp.makeDirectory(this.diretorioRemoto);
                    ftp.changeWorkingDirectory(this.diretorioRemoto);
                    int reply2 = ftp.getReplyCode();
                    if(!FTPReply.isPositiveCompletion(reply2)){
                        try {ftp.disconnect();}catch (Exception e){erro = e+"";}
                        return -3;
                    }
                }
            }
            File file = new File(url);
            FileInputStream arquivo = new FileInputStream(file);
            boolean upload;
            try {
                // The remote name drops the local path, so /sdcard/backup/db.bak is stored as
                // db.bak in the current remote directory.
                upload = ftp.storeFile(file.getName(), arquivo);
            } finally {
                // The local stream is closed in finally, so it is released even when storeFile
                // throws.
                arquivo.close();
            }
            if(upload){
                try {ftp.disconnect();}catch (Exception e){erro = e+"";}
                return 0;
            }else{
                return 1;
            }
        }catch (Exception e){
            erro = e+"";
        }
        // Reached only through the catch, so every exception ends as result 1.
        return 1;
    }

    /**
     * Follows the same steps and return codes as the path overload, but takes the File directly
     * and also prints the stack trace.
     */
    public int enviaArquivo(File file){
        try {
            FTPClient ftp = new FTPClient();
            ftp.connect(endereco);
            int reply = ftp.getReplyCode();
            if (!FTPReply.isPositiveCompletion(reply))
            {
                try {ftp.disconnect();}catch (Exception e){erro = e+"";}
                return -1;
            }
            ftp.enterLocalPassiveMode();
            if (!ftp.login(usuario, senha))
            {
                try {ftp.disconnect();}catch (Exception e){erro = e+"";}
                return -2;
            }
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            if(diretorioRemoto.length()>0){
                {
                    ftp.makeDirectory(this.diretorioRemoto);
                    ftp.changeWorkingDirectory(this.diretorioRemoto);
                    int reply2 = ftp.getReplyCode();
                    if(!FTPReply.isPositiveCompletion(reply2)){
                        try {ftp.disconnect();}catch (Exception e){erro = e+"";}
                        return -3;
                    }
                }
            }

            FileInputStream arquivo = new FileInputStream(file);
            boolean upload;
            try {
                upload = ftp.storeFile(file.getName(), arquivo);
            } finally {
                arquivo.close();
            }
            if(upload){
                try {ftp.disconnect();}catch (Exception e){erro = e+"";}
                return 0;
            }else{
                return 1;
            }
        }catch (Exception e){
            e.printStackTrace();
            erro = e+"";
        }
        return 1;
    }


    @Override
    protected Integer doInBackground(String... params) {
        // Created outside the try so that the catch block can still disconnect it.
        FTPClient ftp = new FTPClient();
        try {
            ftp.connect(endereco);
            int reply = ftp.getReplyCode();
            if (!FTPReply.isPositiveCompletion(reply))
            {
                try {ftp.disconnect();}catch (Exception e){erro = e+"";}
                return -1;
            }
            ftp.enterLocalPassiveMode();
            if (!ftp.login(usuario, senha))
            {
                try {ftp.disconnect();}catch (Exception e){erro = e+"";}
                return -2;
            }
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            if(diretorioRemoto.length()>0){
                {
                    ftp.makeDirectory(this.diretorioRemoto);
                    ftp.changeWorkingDirectory(this.diretorioRemoto);
                    int reply2 = ftp.getReplyCode();
                    if(!FTPReply.isPositiveCompletion(reply2)){
                        try {ftp.disconnect();}catch (Exception e){erro = e+"";}
                        return -3;
                    }
                }
            }

            File file = new File(params[0]);
            FileInputStream arquivo = new FileInputStream(file);
            boolean upload;
            try {
                upload = ftp.storeFile(file.getName(), arquivo);
            } finally {
                arquivo.close();
            }
            if(upload){
                try {ftp.disconnect();}catch (Exception e){erro = e+"";}
                return 0;
            }else{
                // Unlike the synchronous overloads, this path also disconnects when the store
                // fails.
                try {ftp.disconnect();}catch (Exception e){erro = e+"";}
                return 1;
            }
        }catch (Exception e){
            e.printStackTrace();
            erro = e+"";
            // Errors from this disconnect are swallowed, so erro keeps the original cause.
            try {ftp.disconnect();}catch (Exception ex){}
        }
        return 1;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Only this branch wraps the dismiss in a try, so here an error from the dialog or the
        // message is ignored.
        if(result==0){
                try {
                progressDialog.dismiss();
                Utilitarios.informa(con, "Arquivo enviado com sucesso!");
            } catch (Exception ex) {
            }
        }else if(result==-1){
            progressDialog.dismiss();
            Utilitarios.informa(con, "Erro ao se conectar ao ftp!\nMotivo:"+erro);

            try {
                Utilitarios.informa(con, "Erro ao se conectar ao ftp");
            } catch (Exception ex) {
            }
        }else if(result==-2){
            progressDialog.dismiss();
            Utilitarios.informa(con, "Usuário senha incorretos");

            try {
                Utilitarios.informa(con, "Usuário senha incorretos");
            } catch (Exception ex) {
            }
        }else if(result==-3){
            progressDialog.dismiss();
            Utilitarios.informa(con, "Erro ao criar diretorio");

            try {
                Utilitarios.informa(con, "Erro ao criar diretorio");
            } catch (Exception ex) {
            }
        }else if(result==1){
            progressDialog.dismiss();
            // An upload failure uses informaConfirma and includes erro, so the user sees the
            // exception text, or null if nothing threw.
            Utilitarios.informaConfirma(con, "Erro ao enviar!\nVerifique sua conexão com a internet!\nMotivo:"+erro);

            try {
                Utilitarios.informa(con, "Erro ao enviar");
            } catch (Exception ex) {
            }
        }

    }
}
