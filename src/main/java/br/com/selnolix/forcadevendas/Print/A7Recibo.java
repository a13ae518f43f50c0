package br.com.selnolix.forcadevendas.Print;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import br.com.selnolix.forcadevendas.DAO.BancoDados;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Receipt of a title paid to the seller (ActClienteObs): note numeroNF, instalment parcela, the
 * amount valor as typed, and the client's name. It is shown and printed like A7Boleto's slips.
 */
public class A7Recibo extends A7Boleto {
    public static int numeroNF;
    public static String parcela;
    public static String valor;
    public static String cliente;

    @Override
    List<Bitmap> createSample() {
        Paint gt = new Paint();
        gt.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        gt.setTextSize(22);

        Paint g = new Paint();
        g.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        g.setTextSize(22);

        BancoDados bd = new BancoDados(this);
        BancoDados.MestreCursor cMestre = bd.RetornarMestre(BancoDados.MestreCursor.OrdenarPor.Crescente, "");
        cMestre.moveToFirst();

        Bitmap bitmap = Bitmap.createBitmap(576, 384, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        canvas.drawText("RECIBO DE PAGAMENTO", 10, 22, gt);
        canvas.drawText("EMPRESA: " + cMestre.getEmpresa(), 10, 54, g);
        canvas.drawText("VENDEDOR: " + cMestre.getVendedor() + " - " + cMestre.getNome(), 10, 76, g);
        canvas.drawText("Recebemos de", 10, 120, g);
        canvas.drawText(cliente, 10, 142, gt);
        canvas.drawText("a importancia de R$ " + valor, 10, 164, g);
        canvas.drawText("referente a parcela " + parcela + " da nota " + numeroNF + ".", 10, 186, g);
        canvas.drawText("DATA: " + new SimpleDateFormat("dd/MM/yyyy").format(new Date()), 10, 230, g);
        canvas.drawText("________________________________", 10, 296, g);
        canvas.drawText("ASSINATURA", 10, 318, g);

        cMestre.close();
        bd.close();

        List<Bitmap> paginas = new ArrayList<>();
        paginas.add(bitmap);
        return paginas;
    }
}
