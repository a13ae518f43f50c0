package br.com.selnolix.forcadevendas.Print;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * ESC/P bit-image output (ESC *), used for the MPT-III. The picture goes to the printer in bands
 * of 8 or 24 dot rows, one byte per 8 vertical dots, left to right.
 */
public class ESCP {

    /**
     * bits is the band height in dots (8, or 24 for the 24-dot mode); density is the paper feed
     * after each band in dots (ESC 3 n), so equal values print the bands without gaps.
     */
    public static void ImageToEsc(Bitmap bitmap, OutputStream out, int bits, int density) {
        int largura = bitmap.getWidth();
        int altura = bitmap.getHeight();
        int bytesColuna = bits / 8;
        int[] pixels = new int[largura * bits];
        byte[] banda = new byte[5 + largura * bytesColuna + 1];

        try {
            out.write(new byte[]{0x1B, 0x40, 0x1B, 0x33, (byte) density});
            for (int y = 0; y < altura; y += bits) {
                int linhas = Math.min(bits, altura - y);
                Arrays.fill(pixels, Color.WHITE);
                bitmap.getPixels(pixels, 0, largura, 0, y, largura, linhas);

                banda[0] = 0x1B;
                banda[1] = '*';
                banda[2] = (byte) (bits == 24 ? 33 : 1);
                banda[3] = (byte) (largura & 0xFF);
                banda[4] = (byte) (largura >> 8);
                int i = 5;
                for (int x = 0; x < largura; x++) {
                    for (int b = 0; b < bytesColuna; b++) {
                        int valor = 0;
                        for (int k = 0; k < 8; k++) {
                            if (ponto(pixels[(b * 8 + k) * largura + x])) {
                                valor |= 0x80 >> k;
                            }
                        }
                        banda[i++] = (byte) valor;
                    }
                }
                banda[i] = '\n';
                out.write(banda);
            }
            out.write(new byte[]{0x1B, 0x32});
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** A pixel darker than middle grey is printed as a dot. */
    static boolean ponto(int cor) {
        return (Color.red(cor) * 299 + Color.green(cor) * 587 + Color.blue(cor) * 114) / 1000 < 128;
    }
}
