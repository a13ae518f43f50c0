package br.com.selnolix.forcadevendas.Print;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;

/**
 * ESC/POS raster output (GS v 0) for the printers other than the MPT-III. The picture is sent in
 * blocks of 64 rows, which is why the pages are drawn with heights that are multiples of 64.
 */
public class ESCPrint {
    private static final int BLOCO = 64;
    private final OutputStream out;

    public ESCPrint(OutputStream out) {
        this.out = out;
    }

    public void printPhoto(Bitmap bitmap) {
        int largura = bitmap.getWidth();
        int altura = bitmap.getHeight();
        int bytesLinha = (largura + 7) / 8;
        int[] pixels = new int[largura];

        try {
            out.write(new byte[]{0x1B, 0x40});
            for (int y = 0; y < altura; y += BLOCO) {
                int linhas = Math.min(BLOCO, altura - y);
                byte[] bloco = new byte[8 + bytesLinha * linhas];
                bloco[0] = 0x1D;
                bloco[1] = 'v';
                bloco[2] = '0';
                bloco[3] = 0;
                bloco[4] = (byte) (bytesLinha & 0xFF);
                bloco[5] = (byte) (bytesLinha >> 8);
                bloco[6] = (byte) (linhas & 0xFF);
                bloco[7] = (byte) (linhas >> 8);
                for (int l = 0; l < linhas; l++) {
                    bitmap.getPixels(pixels, 0, largura, 0, y + l, largura, 1);
                    for (int x = 0; x < largura; x++) {
                        if (ESCP.ponto(pixels[x])) {
                            bloco[8 + l * bytesLinha + x / 8] |= (byte) (0x80 >> (x % 8));
                        }
                    }
                }
                out.write(bloco);
            }
            out.write(new byte[]{0x1B, 'd', 4});
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
