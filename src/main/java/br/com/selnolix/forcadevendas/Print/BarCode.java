package br.com.selnolix.forcadevendas.Print;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import java.util.EnumMap;
import java.util.Map;

/** Code 128 barcodes drawn straight onto a page. */
public class BarCode {

    /**
     * Draws codigo (digits, in pairs) as Code 128 set C in the box that starts at x, y and is w
     * wide and h tall. The bars are scaled to the widest whole module that fits in w.
     */
    public static void drawBarCode128C(Canvas canvas, String codigo, int x, int y, int w, int h) {
        Map<EncodeHintType, Object> dicas = new EnumMap<>(EncodeHintType.class);
        dicas.put(EncodeHintType.MARGIN, 0);
        dicas.put(EncodeHintType.FORCE_CODE_SET, "C");
        BitMatrix barras = new Code128Writer().encode(codigo, BarcodeFormat.CODE_128, w, 1, dicas);

        Paint preto = new Paint();
        preto.setColor(Color.BLACK);
        for (int i = 0; i < barras.getWidth(); i++) {
            if (barras.get(i, 0)) {
                canvas.drawRect(x + i, y, x + i + 1, y + h, preto);
            }
        }
    }
}
