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
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Promissory note for an order paid by VALE or PROMISSORIA: the client (cdCliente) promises to pay
 * valor to branch 1. The static fields must be set before createSamplePromissoria.
 */
public class A7Promissoria {
    public static int cdCliente;
    public static int pedido;
    public static double valor;

    public static Bitmap createSamplePromissoria(Context context) {
        Paint gt = new Paint();
        gt.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        gt.setTextSize(22);

        Paint g = new Paint();
        g.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        g.setTextSize(22);

        NumberFormat formatador = new DecimalFormat("#,##0.00");

        BancoDados bd = new BancoDados(context);
        BancoDados.FilialCursor cFilial = bd.RetornarFilial(" WHERE Fil_codigo = 1");
        cFilial.moveToFirst();

        Cursor cCli = bd.getReadableDatabase().rawQuery("SELECT Cli_nome, Cli_cnpj, Cli_endereco, Cli_bairro, Cli_cep, Cid_nome, Cid_uf"
                + " FROM CLIENTES LEFT JOIN CIDADES ON Cid_codigo = Cli_cidade WHERE Cli_cliente = ?",
                new String[]{String.valueOf(cdCliente)});
        cCli.moveToFirst();

        Bitmap bitmap = Bitmap.createBitmap(576, 640, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        canvas.drawText("NOTA PROMISSORIA No " + pedido, 10, 22, gt);
        canvas.drawText("R$ " + formatador.format(valor), 400, 22, gt);
        canvas.drawText("EMISSAO: " + new SimpleDateFormat("dd/MM/yyyy").format(new Date())
                + "   VENCIMENTO: ____/____/____", 10, 54, g);
        canvas.drawText("Pagarei por esta unica via de NOTA PROMISSORIA a", 10, 98, g);
        canvas.drawText(cFilial.getRazao() + " CNPJ " + cFilial.getCnpj(), 10, 120, g);
        canvas.drawText("ou a sua ordem, a quantia de", 10, 142, g);

        // The amount in words, in slices of 45 characters.
        String extenso = Utilitarios.valorPorExtenso(valor);
        int y = 142;
        for (int i = 0; i < extenso.length(); i += 45) {
            y += 22;
            canvas.drawText(extenso.substring(i, Math.min(i + 45, extenso.length())), 10, y, gt);
        }
        canvas.drawText("em moeda corrente deste pais.", 10, y + 22, g);

        y += 66;
        if (cCli.getCount() > 0) {
            canvas.drawText("EMITENTE: " + cCli.getString(0) + " (" + cdCliente + ")", 10, y, g);
            canvas.drawText("CPF/CNPJ: " + cCli.getString(1), 10, y + 22, g);
            canvas.drawText(cCli.getString(2) + " | " + cCli.getString(3), 10, y + 44, g);
            canvas.drawText(cCli.getString(5) + "-" + cCli.getString(6) + "  CEP " + cCli.getString(4), 10, y + 66, g);
        }
        canvas.drawText("________________________________", 10, y + 154, g);
        canvas.drawText("ASSINATURA DO EMITENTE", 10, y + 176, g);

        cCli.close();
        cFilial.close();
        bd.close();

        return bitmap;
    }
}
