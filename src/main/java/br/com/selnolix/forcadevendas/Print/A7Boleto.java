package br.com.selnolix.forcadevendas.Print;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ScrollView;

import br.com.selnolix.forcadevendas.DAO.BancoDados;

import java.util.ArrayList;
import java.util.List;

/**
 * Second copy of an order's boletos: one CBoleto slip per instalment of order numeroNF, shown and
 * sent to the paired printer the way A7 prints them. numeroNF holds the order number and
 * codigoBanco the order's payment form (41 or 748); both are set before the screen starts.
 */
public class A7Boleto extends Activity {
    public static int numeroNF;
    public static int codigoBanco;

    // The printers A7 accepts, tested as A7 does: a name equal to the model, or containing it.
    private static final String[] MODELOS = {"MPT-III", "MTP-3", "MPT-3", "PT-80B", "QR380A-CB38", "Leopardo", "RPP02N"};
    private static final boolean[] CONTEM = {false, true, true, false, false, true, true};

    Bluetooth mBth = new Bluetooth();
    String impressora = "MPT-III";
    Integer mDensity = 8;
    List<Bitmap> mBitmaps;
    ProgressDialog pD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBitmaps = createSample();

        ImageView imagem = new ImageView(this);
        imagem.setAdjustViewBounds(true);
        if (!mBitmaps.isEmpty()) {
            imagem.setImageBitmap(mBitmaps.get(0));
        }
        ScrollView rolagem = new ScrollView(this);
        rolagem.addView(imagem);
        setContentView(rolagem);

        new AsyncTaskImprimir().execute();
    }

    /** The pages to print: one slip per instalment of the order. */
    List<Bitmap> createSample() {
        BancoDados bd = new BancoDados(this);
        Cursor cParcelas = bd.getReadableDatabase().rawQuery("SELECT Par_parcela FROM PARCELAS WHERE Par_pedido = ? ORDER BY Par_parcela",
                new String[]{String.valueOf(numeroNF)});
        List<Integer> parcelas = new ArrayList<>();
        while (cParcelas.moveToNext()) {
            parcelas.add(cParcelas.getInt(0));
        }
        cParcelas.close();
        bd.close();

        List<Bitmap> boletos = new ArrayList<>();
        for (int parcela : parcelas) {
            boletos.add(CBoleto.createSampleBoleto(this, numeroNF, codigoBanco, parcela, parcelas.size()));
        }
        return boletos;
    }

    /**
     * Opens the last paired device whose name matches a known printer. Returns the message to show
     * when that fails, or null when the printer is connected.
     */
    String checkBth() {
        if (mBth.isConnected()) {
            return null;
        }
        if (!mBth.Enable()) {
            return "Nao foi possivel habilitar bluetooth, tente habilitar manualmente e tente novamente.";
        }
        String mac = null;
        for (BluetoothDevice btd : mBth.GetBondedDevices()) {
            for (int i = 0; i < MODELOS.length; i++) {
                if (CONTEM[i] ? btd.getName() != null && btd.getName().contains(MODELOS[i]) : MODELOS[i].equals(btd.getName())) {
                    mac = btd.getAddress();
                    impressora = MODELOS[i];
                    break;
                }
            }
        }
        if (mac == null) {
            return "Não foi encontrada nenhuma impressora!\n\nFaça o pareamento com o disposivo e tente novamente.";
        }
        if (!mBth.Open(mac)) {
            return "Não foi possivel conectar ao dispositivo\nLigue ou conecte o dispositivo e tente novamente.";
        }
        return null;
    }

    private class AsyncTaskImprimir extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            pD = ProgressDialog.show(A7Boleto.this, "Aguarde... ", "Imprimindo");
        }

        @Override
        protected String doInBackground(String... params) {
            String erro = checkBth();
            if (erro == null) {
                for (Bitmap pagina : mBitmaps) {
                    if (impressora.equalsIgnoreCase("MPT-III")) {
                        ESCP.ImageToEsc(pagina, mBth.Ostream, 8, mDensity);
                    } else {
                        new ESCPrint(mBth.Ostream).printPhoto(pagina);
                    }
                }
                mBth.Close();
            }
            return erro;
        }

        @Override
        protected void onPostExecute(String erro) {
            pD.dismiss();
            if (erro != null) {
                new AlertDialog.Builder(A7Boleto.this).setMessage(erro).setPositiveButton("OK", null).show();
            }
        }
    }
}
