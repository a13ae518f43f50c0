package br.com.selnolix.forcadevendas.Print;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.Util.Utilitarios;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Receipt that the client signs for the boletos of an order, printed after them: one line per
 * instalment (parcel, due date, nosso numero, value).
 */
public class CRBoleto {

    public static Bitmap createSampleReciboBoleto(Context context, int pedido) {
        Paint gt = new Paint();
        gt.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        gt.setTextSize(22);

        Paint g = new Paint();
        g.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        g.setTextSize(22);

        NumberFormat formatador = new DecimalFormat("#,##0.00");

        BancoDados bd = new BancoDados(context);
        BancoDados.MestreCursor cMestre = bd.RetornarMestre(BancoDados.MestreCursor.OrdenarPor.Crescente, "");
        cMestre.moveToFirst();

        Cursor cCliente = bd.getReadableDatabase().rawQuery("SELECT Cli_cliente, Cli_nome FROM PEDIDO_MESTRE, CLIENTES"
                + " WHERE Ped_numero = ? AND Cli_cliente = Ped_cd_cliente", new String[]{String.valueOf(pedido)});
        cCliente.moveToFirst();

        Cursor cParcelas = bd.getReadableDatabase().rawQuery("SELECT Par_parcela, Par_vencimento, Par_nosso_numero, Par_valor"
                + " FROM PARCELAS WHERE Par_pedido = ? ORDER BY Par_parcela", new String[]{String.valueOf(pedido)});

        // Header, one 22 px line per instalment, then the signature block.
        int altura = 64 * (((300 + cParcelas.getCount() * 22) / 64) + 1);
        Bitmap bitmap = Bitmap.createBitmap(576, altura, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        canvas.drawText("RECIBO DE ENTREGA DE BOLETOS", 10, 22, gt);
        canvas.drawText("EMPRESA: " + cMestre.getEmpresa(), 10, 54, g);
        canvas.drawText("PEDIDO: " + pedido, 10, 76, g);
        if (cCliente.getCount() > 0) {
            canvas.drawText("CLIENTE: " + cCliente.getString(1) + " (" + cCliente.getInt(0) + ")", 10, 98, g);
        }

        int y = 140;
        canvas.drawText("PARCELA", 10, y, gt);
        canvas.drawText("VENCIMENTO", 110, y, gt);
        canvas.drawText("NOSSO NUMERO", 260, y, gt);
        canvas.drawText("VALOR", 460, y, gt);
        while (cParcelas.moveToNext()) {
            y += 22;
            canvas.drawText("" + cParcelas.getInt(0), 10, y, g);
            canvas.drawText(Utilitarios.formataData(cParcelas.getString(1)), 110, y, g);
            canvas.drawText(cParcelas.getString(2), 260, y, g);
            canvas.drawText(formatador.format(cParcelas.getDouble(3)), 460, y, g);
        }

        canvas.drawText("Recebi os boletos das parcelas acima.", 10, y + 44, g);
        canvas.drawText("________________________________   ____/____/____", 10, y + 110, g);
        canvas.drawText("ASSINATURA DO CLIENTE                        DATA", 10, y + 132, g);

        cParcelas.close();
        cCliente.close();
        cMestre.close();
        bd.close();

        return bitmap;
    }
}
