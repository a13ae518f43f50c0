/*
 * Runs one SOAP web-service call off the UI thread behind a non-cancelable progress dialog.
 * doInBackground passes its String parameters to request, which resolves the endpoint, builds
 * envelope and socket factory, sends the call and may log and save both sides, returning 0 on
 * success, 1 if the socket factory cannot be set, 2 if the call fails. onPostExecute dismisses the
 * dialog and hands code, message and service to the listener.
 */
package com.qualavo.nfelib.nfe;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.qualavo.nfelib.BuildConfig;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLSocketFactory;

import unnamed.SslSocketConfig;
import unnamed.HttpRequest;
import unnamed.HttpsRequest;
import unnamed.StringCipher;

class WebServiceTask extends AsyncTask {
    final NFeUtils utils;
    /**
     * Must be non-null by the time the task finishes, since finish calls it without a check.
     */
    public OnRespostaWS listener = null;
    private ProgressDialog dialog;
    private String message;
    private Servico servico;

    WebServiceTask(NFeUtils utils, Servico servico, OnRespostaWS onRespostaWS) {
        this.utils = utils;
        dialog = new ProgressDialog(utils.context);
        message = "";
        this.servico = servico;
        listener = onRespostaWS;
    }

    /**
     * Expects six entries in order: service, numeric environment, UF, alternative UF, document,
     * data; a non-numeric environment makes parseInt throw out of the task.
     */
    protected Integer request(String... objectsArray) {
        int errorRequest;
        int errorSsl = 1;

        String service = objectsArray[0];
        int environment = Integer.parseInt(objectsArray[1]);
        String uf = objectsArray[2];
        String ufAlt = objectsArray[3];
        String documento = objectsArray[4];
        String dados = objectsArray[5];
        errorRequest  = 2;
        // An empty alternative UF means the main UF picks the endpoint; the scheme is stripped so
        // host and path split at the first slash, e.g. srv/ws/Name?wsdl gives host srv and path
        // /ws/Name?wsdl.
        String url = this.utils.getWS(environment, ufAlt.equals("") ? uf : ufAlt, service).replaceAll("https://", "");
        String host = url.substring(0, url.indexOf("/"));
        String path = url.substring(url.indexOf("/"), url.length());

        try {
            // Takes the text between the last slash and the last dot; with no dot after the last
            // slash substring throws, and the fallback keeps everything after the slash, e.g.
            // a.b/ws/Name gives Name.
            url = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
        } catch (Exception e) {
            url = url.substring(url.lastIndexOf("/") + 1, url.length());
        }

        // Drops a query, so srv/ws/Name?wsdl, which kept Name?wsdl for lack of a dot, ends as
        // Name.
        if (url.indexOf("?") > -1) {
            url = url.substring(0, url.indexOf("?"));
        }

        if (uf.equals("PR")) {
            url = url.replaceAll("NFe", "Nfe");
        }

        String fileName = (documento.equals("") ? this.utils.getTipoEventoArquivo(this.servico) : url);
        if (fileName.equals("")) {
            fileName = url;
        }

        HttpRequest httpRequest = new HttpsRequest(host, 443, path, this.utils.timeout);
        httpRequest.debug = true;
        NfeSoapEnvelope envelope = new NfeSoapEnvelope(120, this.utils.getCUF(uf), documento, dados);
        try {
            // If building the header throws, only the stack trace is printed and the call goes out
            // with the envelope's header unchanged.
            envelope.header = StringCipher.decrypt(BuildConfig.P3, "D574E31A996E034EDF3C4A72F4AD19BBCF52E4BB3962E3DEA3934DE13BDBF3BCF50917BA0BD2E4EA6290566B2563E504") + fileName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Requests with a document use the document socket factory, the rest the default one;
            // any failure here, including a connection that is not SslSocketConfig, ends with code
            // 1.
            SSLSocketFactory factory =  documento.equals("") ? this.utils.getDefaultSocketFactory() : this.utils.getDocumentSocketFactory();

            ((SslSocketConfig) httpRequest.getConnection()).setSocketFactory(factory);
        } catch (Exception e) {
            message = e.getMessage();
            publishProgress(new Integer[]{errorSsl});
            Log.e("Erro", String.valueOf(message));
            return errorSsl;
        }

        try {
            httpRequest.call("", envelope);
            message = this.utils.getSoapBody(httpRequest.responseDump);
            if (utils.logEnabled)
            {
                Log.i(StringCipher.decrypt(BuildConfig.P3, "BA16F6548B59428D256BEB50FF26EA30"), utils.logBodyOnly ? dados : httpRequest.requestDump);
                Log.i(StringCipher.decrypt(BuildConfig.P2, "3B96BAAFEBA68748E01E62C698498EA2"), utils.logBodyOnly ? message : httpRequest.responseDump);
            }

            if (utils.saveXml && !utils.xmlDirectory.equals("")) {
                utils.saveFile(StringCipher.decrypt(BuildConfig.P4, "E1CCBFBA5ABAF2225A84E0D19E35AA4A") + fileName + ".xml", !utils.saveBodyOnly ? httpRequest.requestDump : dados);
                utils.saveFile(StringCipher.decrypt(BuildConfig.P2, "3B96BAAFEBA68748E01E62C698498EA2") + fileName + ".xml", utils.saveBodyOnly ? message : httpRequest.responseDump);
            }
            return 0;
        } catch (Exception e) {
            message = e.getMessage();
            publishProgress(new Integer[]{errorRequest});
            Log.e("Erro", String.valueOf(message));
            return errorRequest;
        }
    }

    protected void finish(Integer code) {
        dialog.dismiss();
        listener.onRespostaWS(code, this.message, this.servico);
    }

    /**
     * Codes 1 and 2 come only from failure paths, so the dialog closes as soon as a request fails,
     * before onPostExecute.
     */
    protected void updateProgress(Integer... progress) {
        if (progress[0] == 1 || progress[0] == 2) {
            dialog.dismiss();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.request(((String[]) params));
    }

    @Override
    protected void onPostExecute(Object result) {
        this.finish(((Integer) result));
    }

    @Override
    protected void onPreExecute() {
        if (!this.utils.getTitle().equals("")) {
            this.dialog.setTitle(this.utils.getTitle());
        }

        try {
            this.dialog.setMessage(StringCipher.decrypt(BuildConfig.P3, "2F6A8528264A53E381E7BE7D160D579E"));
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        this.dialog.setCancelable(false);
        this.dialog.show();
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        this.updateProgress(((Integer[]) values));
    }
}
