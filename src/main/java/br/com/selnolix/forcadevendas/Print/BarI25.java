package br.com.selnolix.forcadevendas.Print;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.ITFWriter;

import java.util.EnumMap;
import java.util.Map;

/** Interleaved 2 of 5 barcode of a boleto's 44-digit code. */
public class BarI25 {
    private static final int MODULO = 2;
    private static final int ALTURA = 100;

    public Bitmap createI25(String codigo) {
        Map<EncodeHintType, Object> dicas = new EnumMap<>(EncodeHintType.class);
        dicas.put(EncodeHintType.MARGIN, 0);
        BitMatrix barras = new ITFWriter().encode(codigo, BarcodeFormat.ITF, 0, 1, dicas);

        Bitmap bitmap = Bitmap.createBitmap(barras.getWidth() * MODULO, ALTURA, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint preto = new Paint();
        preto.setColor(Color.BLACK);
        for (int i = 0; i < barras.getWidth(); i++) {
            if (barras.get(i, 0)) {
                canvas.drawRect(i * MODULO, 0, (i + 1) * MODULO, ALTURA, preto);
            }
        }
        return bitmap;
    }
}
