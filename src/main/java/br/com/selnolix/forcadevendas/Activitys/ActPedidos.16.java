package br.com.selnolix.forcadevendas.Activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.AutoCompleteTextView;
import br.com.selnolix.forcadevendas.Adapter.MeuAdapter;
import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.Print.A7;
import br.com.selnolix.forcadevendas.Util.Utilitarios;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActPedidos extends Activity {
    public static ArrayList<ArrayList<Object>> itensLista;
    public static ProgressDialog pD;
    private AutoCompleteTextView acDescricao;
    String chave;
    int nNFe;
    int nNFePedido;

    /**
     * Counts a connection that is still connecting as online.
     */
    public boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Result code 1 marks returned items as added in the description adapter, matched by
            // the product code at index 4 of each row.
            if (resultCode == 1 && itensLista != null) {
                for (int i = 0; i < itensLista.size(); i++) {
                    ((MeuAdapter) acDescricao.getAdapter()).getItemCodigo(Integer.parseInt(itensLista.get(i).get(4).toString())).setAdicionado("S");
                }
                atualizaLista();
                atualizaAdapters();
            }
        } catch (Exception e) {
        }
    }

    // Sends the NF-e XML (params: empresa, chave, xml) to the issuing service and stores its reply.
    private class AsyncTaskNFe extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            super.onPreExecute();
            pD = ProgressDialog.show(ActPedidos.this, "Aguarde... ", "Transmitindo NF-e para o SEFAZ!");
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Empresa and chave go into the query string unencoded and are also repeated in
                // the JSON body.
                String STRING_URL_LOGIN = "https://api.nfe-service.example/erp/servicos/api-nfe/index.php?empresa=" + params[0] + "&chave=" + params[1] + "&tp=enviar";
                HttpURLConnection httpUrlConnection = (HttpURLConnection) new URL(STRING_URL_LOGIN).openConnection();
                httpUrlConnection.setDoOutput(true);
                httpUrlConnection.setDoInput(true);
                httpUrlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                httpUrlConnection.setRequestMethod("POST");
                JSONObject json = new JSONObject();
                json.put("empresa", params[0]);
                json.put("chave", params[1]);
                json.put("xml", params[2]);

                DataOutputStream dos = new DataOutputStream(httpUrlConnection.getOutputStream());
                dos.writeBytes(json.toString());
                dos.flush();
                dos.close();

                // getInputStream throws on HTTP error codes, so any non-2xx reply ends up in the
                // catch below, not in the parsing.
                BufferedReader in = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();

                while ((inputLine = in.readLine()) != null) {
                    System.out.println(inputLine);
                    response.append(inputLine);
                }
                in.close();
                return response.toString();

            } catch (Exception e) {
                Log.v("ErrorAPP", e.toString());
                // This text is not JSON, so onPostExecute's parse fails and the JSONException
                // branch records a connection error on the order along with this text.
                return "[Sem internet]";
            }
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            BancoDados bD = new BancoDados(ActPedidos.this);
            try {
                // Dismiss first so the dialog is closed on every parse outcome; an exception
                // thrown before this line would leave it showing.
                pD.dismiss();
                JSONArray jArray = new JSONObject(response).getJSONArray("resposta");
                // Only status "100" counts as success; every other status stores the reply's
                // "motivo" on the order and closes the screen without saving installments or the
                // XML file.
                if (jArray.getJSONObject(0).getString("status").equalsIgnoreCase("100")) {
                    // Installments are saved before the order row is updated, both only after the
                    // service accepted the note.
                    salvaParcela(nNFePedido, nNFe);
                    bD.UpdatePedido_Mestre(nNFePedido, jArray.getJSONObject(0).getString("motivo"), chave);

                    // The returned XML is written under the access key, so sending the same key
                    // again overwrites the earlier file.
                    File arquivo = Utilitarios.filePath("psi/xml/" + chave + ".xml");
                    FileWriter fW = new FileWriter(arquivo);
                    PrintWriter pW = new PrintWriter(fW, true);
                    pW.println(jArray.getJSONObject(0).getString("xml"));
                    pW.close();
                    fW.close();

                    // The print screen reads its order number and XML from static fields, so they
                    // must be set before it starts.
                    A7.numeroPedido = nNFePedido;
                    A7.xml = jArray.getJSONObject(0).getString("xml");
                    Intent i = new Intent(ActPedidos.this, A7.class);
                    startActivity(i);
                    bD.close();
                    Intent result = new Intent();
                    // The -1 result is returned on success, rejection and parse error alike; the
                    // caller cannot tell them apart by the code.
                    setResult(-1, result);
                    finish();
                } else {
                    Utilitarios.informa(ActPedidos.this, jArray.getJSONObject(0).getString("motivo"));
                    bD.UpdatePedido_Mestre(nNFePedido, jArray.getJSONObject(0).getString("motivo"), chave);
                    Intent result = new Intent();
                    setResult(-1, result);
                    finish();
                }
            } catch (JSONException e) {
                Utilitarios.informa(ActPedidos.this, "Erro na conexão! Motivo:" + e.getMessage() + "\n" + response);
                bD.UpdatePedido_Mestre(nNFePedido, "Erro na conexão! Motivo:" + e.getMessage(), chave);
                Intent result = new Intent();
                setResult(-1, result);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
