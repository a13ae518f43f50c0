/*
 * Static helpers for an Android sales app, with no instance state. They fall into five groups:
 * dialogs, toasts and an email chooser; file access under external storage; check-digit
 * arithmetic; turning a currency amount into Portuguese words; and mapping between order codes and
 * labels. filePath builds every storage path from getSdCArd, and criarDiretorios relies on it.
 * calcularDigito is shared by the CPF and CNPJ checks through the two weight tables.
 * selecionaVBT(int) and solicitaCalculaImposto produce codes that selecionaVBT(String) and
 * selecionaTipo turn back into labels.
 */
package br.com.selnolix.forcadevendas.Util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import br.com.selnolix.forcadevendas.R;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Utilitarios {

    /**
     * calcularDigito aligns these weights to the right of its input. A 9-digit base therefore uses
     * weights 10..2, and the 10-digit string with the first check digit appended uses 11..2.
     */
    private static final int[] pesoCPF = {11, 10, 9, 8, 7, 6, 5, 4, 3, 2};
    /**
     * Right-aligned the same way: a 12-digit base uses 5,4,3,2,9..2, and the 13-digit string with
     * the first digit appended uses the whole table starting at 6.
     */
    private static final int[] pesoCNPJ = {6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2};

    /**
     * One generator shared by every nextSessionId call.
     */
    private static SecureRandom random = new SecureRandom();

    /**
     * Sends one ACTION_SEND_MULTIPLE intent carrying the recipients, subject, body and the
     * attachment URIs as EXTRA_STREAM. It is wrapped in a chooser so the user picks the mail app.
     * The type is set to plain text even when attachments are present.
     */
    public static void email(Context context, String[] emails, String assunto, String texto, ArrayList<Uri> uris) {
        Intent i = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_EMAIL, emails);
        i.putExtra(Intent.EXTRA_SUBJECT, assunto);
        i.putExtra(Intent.EXTRA_TEXT, texto);
        i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        context.startActivity(Intent.createChooser(i, "Enviar email..."));
    }

    /**
     * Resolves "psi/" + nome through filePath, so on API 19+ the directory lands under
     * Documents/psi/nome on external storage. The mkdir results are ignored and exceptions are
     * only printed, so callers cannot tell whether the directory now exists.
     */
    public static void criarDiretorios(String nome) {
        try {
            File f = filePath("psi/" + nome);
            if (!f.exists()) {
                f.mkdir();
                f.mkdirs();
            }
        } catch (Exception er) {
            System.out.println("Erro ao criar diretório:" + er);
        }
    }

    /**
     * Uppercases the text and takes the truncated average of its bytes (platform default charset).
     * That average becomes the key passed to transforma for every byte. Example "AB": bytes 65 and
     * 66, average 65; 'A' stays 'A', and 'B' becomes 66+(66-65)=67, so the result is "AC". Empty
     * input divides by zero and throws ArithmeticException.
     */
    public static String geraSenha(String senha) {
        senha = senha.toUpperCase();
        byte[] bytes = senha.getBytes();
        int soma = 0;

        for (int i = 0; i < bytes.length; i++)
            soma += bytes[i];

        soma = soma / bytes.length;

        for (int i = 0; i < bytes.length; i++)
            bytes[i] = transforma((byte) soma, (byte) bytes[i]);

        senha = new String(bytes);

        return senha;
    }

    /**
     * When the key is larger the result is the key itself, since soma+(chave-soma)=chave. When it
     * is smaller, the letter is mirrored away from the key (2*letra-chave, cut to a byte). Because
     * 7 and 256 share no factor, the stepping loop visits every byte value and always stops.
     * Example: key 48, letter 90 gives 132, which wraps to -124; 25 steps of 7 reach 51, '3'.
     */
    private static byte transforma(byte chave, byte letra) {

        int soma = letra;

        if (chave > soma) {
            soma = (byte) (soma + (chave - soma));
        } else if (chave < soma) {
            soma = (byte) (soma + (soma - chave));
        }

        // avança em passos de 7 (com estouro de byte) até cair em um dígito ou letra maiúscula
        while ((soma < 48 || soma > 57) && (soma < 65 || soma > 90))
            soma = (byte) (soma + 7);

        return (byte) soma;
    }

    /**
     * Renders 130 random bits in base 32, giving at most 26 characters. It can be shorter when the
     * leading bits are zero.
     */
    public static String nextSessionId() {
        return new BigInteger(130, random).toString(32);
    }

    /**
     * Shows the activity_informa layout with the text in tv_informa_text and the given title.
     * setCancelable(false) means back or an outside tap do not close it, only OK does. The empty
     * listener relies on the button's default dismiss. show() returns at once and does not wait
     * for the user.
     */
    public static void informaConfirma(Context context, String texto, String titulo) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View dialogview = inflater.inflate(R.layout.activity_informa, null);

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titulo);
        builder.setView(dialogview);

        TextView tv = (TextView) dialogview.findViewById(R.id.tv_informa_text);
        tv.setText(texto);

        builder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alerta = builder.create();
        alerta.show();
    }

    /**
     * Same dialog as the titled overload, with the fixed app title.
     */
    public static void informaConfirma(Context context, String texto) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View dialogview = inflater.inflate(R.layout.activity_informa, null);

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Força de Vendas");
        builder.setView(dialogview);

        TextView tv = (TextView) dialogview.findViewById(R.id.tv_informa_text);
        tv.setText(texto);

        builder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alerta = builder.create();
        alerta.show();
    }

    /**
     * Unlike informaConfirma, the text is parsed as HTML, so tags format the message. The dialog
     * keeps the builder's default of being cancelable.
     */
    public static void informaConfirma1(Context context, String texto, String titulo) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(titulo);

        dialog.setMessage(Html.fromHtml(texto));

        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        dialog.show();
    }

    /**
     * Plain-text message with the fixed title; cancelable like the HTML variant.
     */
    public static void informaConfirma1(Context context, String texto) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle("Força de Vendas");
        dialog.setMessage(texto);

        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        dialog.show();
    }

    /**
     * Reads the bounds first without allocating pixels, then decodes again with a power-of-two
     * sample size aimed at about 100 px. Example 1600x1200: the width is farther from 100 (1500 vs
     * 1100), 1600/100=16, and floor(log2 16)=4, so inSampleSize is 16, giving about 100x75. For
     * sides under 100 the sample size works out to 0, which BitmapFactory treats as 1. An
     * undecodable file yields null.
     */
    public static Bitmap decodeURI(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // Sampling follows whichever side differs more from 100 px.
        Boolean scaleByHeight = Math.abs(options.outHeight - 100) >= Math.abs(options.outWidth - 100);
        // Sampling applies only when width*height*2 reaches 16384, i.e. at least 8192 pixels.
        if (options.outHeight * options.outWidth * 2 >= 16384) {
            double sampleSize = scaleByHeight
                    ? options.outHeight / 100
                    : options.outWidth / 100;

            options.inSampleSize = (int) Math.pow(2d, Math.floor(Math.log(sampleSize) / Math.log(2d)));
        }
        options.inJustDecodeBounds = false;
        // Scratch buffer for the decoder.
        options.inTempStorage = new byte[512];

        Bitmap output = BitmapFactory.decodeFile(filePath, options);

        return output;
    }

    /**
     * On API 19+ the path is placed under the Documents folder of external storage, otherwise
     * directly under its root. Example "psi/x" becomes <root>/Documents/psi/x. Only a File object
     * is built; nothing is created or checked.
     */
    public static File filePath(String fileName) {
        String pathSD = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            pathSD = Environment.DIRECTORY_DOCUMENTS + "/" + fileName;
        } else {
            pathSD = fileName;
        }
        File Arquivo = new File(getSdCArd(), pathSD);
        return Arquivo;
    }

    /**
     * Long-duration toast; it does not block.
     */
    public static void informa(Context context, String texto) {

        Toast toast = Toast.makeText(context, texto, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Root of primary external storage; whether it is mounted is not checked.
     */
    public static File getSdCArd() {
        File sdCardDir = Environment.getExternalStorageDirectory();
        return sdCardDir;
    }

    /**
     * Overwrites the file rather than appending, writing the bytes in the default charset. Any I/O
     * exception reaches the caller.
     */
    public static void SalvarArquivo(String dados, File arquivo) throws Exception {
        FileOutputStream out = new FileOutputStream(arquivo);
        out.write(dados.getBytes());
        out.flush();
        out.close();
    }

    /**
     * Copies in 4 KB chunks and overwrites the destination. Any exception closes both streams
     * through fechar and returns false, so failures surface only as the return value and a console
     * line.
     */
    public static boolean copiarArquivo(File arquivo, File arquivo1) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(arquivo);
            out = new FileOutputStream(arquivo1);

            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
        } catch (Exception er) {
            System.out.println("Erro ao copiar arquivo:" + er);
            fechar(in);
            fechar(out);
            return false;
        }
        return true;
    }

    /**
     * Null-tolerant close that swallows close errors, so cleanup on the failure path cannot throw.
     */
    private static void fechar(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (Exception e) {
        }
    }

    /**
     * Joins lines with no separator, so a file holding "a" and "b" on two lines returns "ab".
     * FileReader uses the default charset. Exceptions propagate.
     */
    public static String LerArquivo(File arquivo) throws Exception {
        StringBuilder conteudo = new StringBuilder();
        FileReader FR = new FileReader(arquivo);
        BufferedReader BR = new BufferedReader(FR);
        String linha;
        while ((linha = BR.readLine()) != null) {
            conteudo.append(linha);
        }
        BR.close();
        FR.close();
        return conteudo.toString();
    }

    /**
     * Sums digit times weight from right to left, taking the weight at peso.length - str.length()
     * + index, then computes 11 - sum % 11 and folds 10 or 11 to 0. Example "111444777" with
     * weights 10..2: sum 162, and 162 % 11 = 8, so the digit is 3. A non-digit character throws
     * NumberFormatException.
     */
    private static int calcularDigito(String str, int[] peso) {
        int soma = 0;
        for (int indice = str.length() - 1, digito; indice >= 0; indice--) {
            digito = Integer.parseInt(str.substring(indice, indice + 1));
            soma += digito * peso[peso.length - str.length() + indice];
        }
        soma = 11 - soma % 11;
        return soma > 9 ? 0 : soma;
    }

    /**
     * Requires exactly 11 characters, recomputes both digits from the first nine and compares the
     * whole string. Example "11144477735": the first digit is 3 (see calcularDigito), then
     * "1114447773" with weights 11..2 sums to 204, and 204 % 11 = 6 gives 5, so it matches. A
     * non-digit among the first nine throws instead of returning false.
     */
    public static boolean isValidCPF(String cpf) {
        if ((cpf == null) || (cpf.length() != 11)) return false;
        Integer digito1 = calcularDigito(cpf.substring(0, 9), pesoCPF);
        Integer digito2 = calcularDigito(cpf.substring(0, 9) + digito1, pesoCPF);
        return cpf.equals(cpf.substring(0, 9) + digito1.toString() + digito2.toString());
    }

    /**
     * Same scheme as the CPF check: 14 characters, digits recomputed from the first 12 with the
     * CNPJ weights.
     */
    public static boolean isValidCNPJ(String cnpj) {
        if ((cnpj == null) || (cnpj.length() != 14)) return false;
        Integer digito1 = calcularDigito(cnpj.substring(0, 12), pesoCNPJ);
        Integer digito2 = calcularDigito(cnpj.substring(0, 12) + digito1, pesoCNPJ);
        return cnpj.equals(cnpj.substring(0, 12) + digito1.toString() + digito2.toString());
    }

    /**
     * Swaps the first and third slash-separated fields, so "a/b/c" becomes "c/b/a". Input with
     * fewer than three fields throws ArrayIndexOutOfBoundsException.
     */
    public static String formataData(String data) {
        String[] data1 = data.split("/");
        return (data1[2] + "/" + data1[1] + "/" + data1[0]);
    }

    /**
     * The separator is a regular expression for split, so "." or "|" must be escaped. The output
     * always uses "/".
     */
    public static String formataData(String data, String barra) {
        String[] data1 = data.split(barra);
        return (data1[2] + "/" + data1[1] + "/" + data1[0]);
    }

    /**
     * Modulus-10 digit. Going from the right it doubles the rightmost digit and every second one
     * after it, reduces two-digit products to the sum of their digits, and returns (10 - sum % 10)
     * % 10. Example "123": 3*2=6, 2, 1*2=2, sum 10, result 0. Slot 0 of result is never filled,
     * and the final loop skips it as null.
     */
    public static int modulo10(String vlrNumerico) {
        String result[] = new String[vlrNumerico.length() + 1];
        int controle = 2, soma = 0;
        for (int i = vlrNumerico.length(); i > 0; i--) {
            if (controle % 2 == 0) {
                result[i] = String.valueOf(Integer.valueOf(vlrNumerico.substring(i - 1, i)) * 2);
                controle = 1;
            } else {
                result[i] = String.valueOf(Integer.valueOf(vlrNumerico.substring(i - 1, i)) * 1);
                controle = 2;
            }
        }
        // Products never exceed 18, so a single digit split is enough: 14 becomes 1+4=5.
        for (int x = result.length - 1; x > 0; x--) {
            String resultado = String.valueOf(Integer.valueOf(result[x]));
            if (resultado.length() > 1) {
                String dezena = resultado.substring(0, resultado.length() - 1);
                String unidade = resultado.substring(resultado.length() - 1, resultado.length());
                result[x] = String.valueOf(Integer.valueOf(dezena) + Integer.valueOf(unidade));
            } else {
                result[x] = resultado;
            }
        }

        for (int i = result.length; i > 0; i--) {
            if (result[i - 1] != null) {
                soma += Integer.valueOf(result[i - 1]);
            }
        }
        return (10 - (soma % 10)) % 10;
    }

    /**
     * Weights 2..9 cycle from the rightmost character; a remainder of 0 or 1 gives 0. Example
     * "123": 3*2+2*3+1*4=16, 16 % 11 = 5, result 6. Characters are used as char minus 48, so
     * non-digits are not rejected.
     */
    public static int modulo11(String numero) {
        int soma = 0;
        int peso = 2, x;
        for (x = 0; x < numero.length(); x++) {
            soma += (numero.charAt(numero.length() - 1 - x) - 48) * peso;
            if (++peso == 10)
                peso = 2;
        }
        int mod = (soma % 11);
        return (mod == 0) || (mod == 1) ? 0 : 11 - mod;
    }

    /**
     * Pads until the length is zeros+1, one more than adicionaZero1. Example zeros=3, numero=7
     * gives "0007". Longer numbers come back unchanged, and a minus sign counts toward the length.
     */
    public static String adicionaZero(int zeros, int numero) {
        String res = "", num = "";
        num = "" + numero;
        while ((res.length() + num.length()) <= zeros)
            res += "0";
        res += num;
        return res;
    }

    /**
     * Pads to exactly zeros characters: zeros=3, numero=7 gives "007".
     */
    public static String adicionaZero1(int zeros, int numero) {
        String res = "", num = "";
        num = "" + numero;
        while ((res.length() + num.length()) < zeros)
            res += "0";
        res += num;
        return res;
    }

    /**
     * Appends dv and weights only the first nine characters with 4,3,2,7,6,5,4,3,2; any further
     * array slots stay 0. A remainder of 1 triggers one retry with dv+1 (10 wraps to 0). The
     * result is 11-sum when sum<11, 0 when the remainder is 0, otherwise 11-remainder, so it can
     * reach 10 or 11. Example "00000001" with dv 0: sum 3, result 8.
     */
    public static int nossoNumero2(String campo, int dv) {
        int soma = 0, resto, dv1;
        int[] result;

        campo += dv;
        result = new int[campo.length()];

        // Fixed positions: campo plus dv must be at least nine digits, or substring throws.
        result[0] = Integer.parseInt(campo.substring(0, 1)) * 4;
        result[1] = Integer.parseInt(campo.substring(1, 2)) * 3;
        result[2] = Integer.parseInt(campo.substring(2, 3)) * 2;
        result[3] = Integer.parseInt(campo.substring(3, 4)) * 7;
        result[4] = Integer.parseInt(campo.substring(4, 5)) * 6;
        result[5] = Integer.parseInt(campo.substring(5, 6)) * 5;
        result[6] = Integer.parseInt(campo.substring(6, 7)) * 4;
        result[7] = Integer.parseInt(campo.substring(7, 8)) * 3;
        result[8] = Integer.parseInt(campo.substring(8, 9)) * 2;

        for (int i = 0; i < result.length; i++)
            soma += result[i];

        resto = soma % 11;
        System.out.println("resto " + resto);
        if (resto == 1) {
            dv1 = dv + 1;
            if (dv1 == 10)
                dv1 = 0;

            // Replaces the appended dv with the incremented one before the weights are recomputed.
            campo = campo.substring(0, campo.length() - String.valueOf(dv).length()) + dv1;
            result[0] = Integer.parseInt(campo.substring(0, 1)) * 4;
            result[1] = Integer.parseInt(campo.substring(1, 2)) * 3;
            result[2] = Integer.parseInt(campo.substring(2, 3)) * 2;
            result[3] = Integer.parseInt(campo.substring(3, 4)) * 7;
            result[4] = Integer.parseInt(campo.substring(4, 5)) * 6;
            result[5] = Integer.parseInt(campo.substring(5, 6)) * 5;
            result[6] = Integer.parseInt(campo.substring(6, 7)) * 4;
            result[7] = Integer.parseInt(campo.substring(7, 8)) * 3;
            result[8] = Integer.parseInt(campo.substring(8, 9)) * 2;

            soma = 0;
            for (int i = 0; i < result.length; i++)
                soma += result[i];
            resto = soma % 11;
        }

        return soma < 11 ? 11 - soma : resto == 0 ? 0 : 11 - resto;
    }

    /**
     * Same flow as nossoNumero2 over exactly the first 24 digits with weights 7..2 repeating. It
     * returns campo, carrying the possibly incremented dv, followed by the computed digit. That
     * digit can have two characters, because sum<11 gives 11-sum.
     */
    public static String modulo11Banrisul24(String campo, int dv) {
        int soma = 0, resto, dv1;

        campo += dv;
        int[] result = new int[campo.length()];

        result[0] = Integer.parseInt(campo.substring(0, 1)) * 7;
        result[1] = Integer.parseInt(campo.substring(1, 2)) * 6;
        result[2] = Integer.parseInt(campo.substring(2, 3)) * 5;
        result[3] = Integer.parseInt(campo.substring(3, 4)) * 4;
        result[4] = Integer.parseInt(campo.substring(4, 5)) * 3;
        result[5] = Integer.parseInt(campo.substring(5, 6)) * 2;
        result[6] = Integer.parseInt(campo.substring(6, 7)) * 7;
        result[7] = Integer.parseInt(campo.substring(7, 8)) * 6;
        result[8] = Integer.parseInt(campo.substring(8, 9)) * 5;
        result[9] = Integer.parseInt(campo.substring(9, 10)) * 4;
        result[10] = Integer.parseInt(campo.substring(10, 11)) * 3;
        result[11] = Integer.parseInt(campo.substring(11, 12)) * 2;
        result[12] = Integer.parseInt(campo.substring(12, 13)) * 7;
        result[13] = Integer.parseInt(campo.substring(13, 14)) * 6;
        result[14] = Integer.parseInt(campo.substring(14, 15)) * 5;
        result[15] = Integer.parseInt(campo.substring(15, 16)) * 4;
        result[16] = Integer.parseInt(campo.substring(16, 17)) * 3;
        result[17] = Integer.parseInt(campo.substring(17, 18)) * 2;
        result[18] = Integer.parseInt(campo.substring(18, 19)) * 7;
        result[19] = Integer.parseInt(campo.substring(19, 20)) * 6;
        result[20] = Integer.parseInt(campo.substring(20, 21)) * 5;
        result[21] = Integer.parseInt(campo.substring(21, 22)) * 4;
        result[22] = Integer.parseInt(campo.substring(22, 23)) * 3;
        result[23] = Integer.parseInt(campo.substring(23, 24)) * 2;

        for (int i = 0; i < result.length; i++)
            soma += result[i];

        resto = soma % 11;
        System.out.println("resto " + resto);
        if (resto == 1) {
            dv1 = dv + 1;
            if (dv1 == 10)
                dv1 = 0;

            campo = campo.substring(0, campo.length() - String.valueOf(dv).length()) + dv1;
            result[0] = Integer.parseInt(campo.substring(0, 1)) * 7;
            result[1] = Integer.parseInt(campo.substring(1, 2)) * 6;
            result[2] = Integer.parseInt(campo.substring(2, 3)) * 5;
            result[3] = Integer.parseInt(campo.substring(3, 4)) * 4;
            result[4] = Integer.parseInt(campo.substring(4, 5)) * 3;
            result[5] = Integer.parseInt(campo.substring(5, 6)) * 2;
            result[6] = Integer.parseInt(campo.substring(6, 7)) * 7;
            result[7] = Integer.parseInt(campo.substring(7, 8)) * 6;
            result[8] = Integer.parseInt(campo.substring(8, 9)) * 5;
            result[9] = Integer.parseInt(campo.substring(9, 10)) * 4;
            result[10] = Integer.parseInt(campo.substring(10, 11)) * 3;
            result[11] = Integer.parseInt(campo.substring(11, 12)) * 2;
            result[12] = Integer.parseInt(campo.substring(12, 13)) * 7;
            result[13] = Integer.parseInt(campo.substring(13, 14)) * 6;
            result[14] = Integer.parseInt(campo.substring(14, 15)) * 5;
            result[15] = Integer.parseInt(campo.substring(15, 16)) * 4;
            result[16] = Integer.parseInt(campo.substring(16, 17)) * 3;
            result[17] = Integer.parseInt(campo.substring(17, 18)) * 2;
            result[18] = Integer.parseInt(campo.substring(18, 19)) * 7;
            result[19] = Integer.parseInt(campo.substring(19, 20)) * 6;
            result[20] = Integer.parseInt(campo.substring(20, 21)) * 5;
            result[21] = Integer.parseInt(campo.substring(21, 22)) * 4;
            result[22] = Integer.parseInt(campo.substring(22, 23)) * 3;
            result[23] = Integer.parseInt(campo.substring(23, 24)) * 2;

            soma = 0;
            for (int i = 0; i < result.length; i++)
                soma += result[i];

            resto = soma % 11;
        }
        String retorno = String.valueOf(soma < 11 ? 11 - soma : resto == 0 ? 0 : 11 - resto);
        return campo + retorno;
    }

    /**
     * Weights 9..2 repeat over 24 digits; dv is 11-remainder, replaced by 11-sum when sum<11, and
     * a final 10 or 11 becomes 0. Example: 23 zeros then "1" gives sum 2 and dv 9, returning the
     * field plus "9". Fewer than 24 digits throws.
     */
    public static String modulo11Outros24(String campo) {
        int soma = 0, resto, dv;

        int[] result = new int[campo.length()];

        result[0] = Integer.parseInt(campo.substring(0, 1)) * 9;
        result[1] = Integer.parseInt(campo.substring(1, 2)) * 8;
        result[2] = Integer.parseInt(campo.substring(2, 3)) * 7;
        result[3] = Integer.parseInt(campo.substring(3, 4)) * 6;
        result[4] = Integer.parseInt(campo.substring(4, 5)) * 5;
        result[5] = Integer.parseInt(campo.substring(5, 6)) * 4;
        result[6] = Integer.parseInt(campo.substring(6, 7)) * 3;
        result[7] = Integer.parseInt(campo.substring(7, 8)) * 2;

        result[8] = Integer.parseInt(campo.substring(8, 9)) * 9;
        result[9] = Integer.parseInt(campo.substring(9, 10)) * 8;
        result[10] = Integer.parseInt(campo.substring(10, 11)) * 7;
        result[11] = Integer.parseInt(campo.substring(11, 12)) * 6;
        result[12] = Integer.parseInt(campo.substring(12, 13)) * 5;
        result[13] = Integer.parseInt(campo.substring(13, 14)) * 4;
        result[14] = Integer.parseInt(campo.substring(14, 15)) * 3;
        result[15] = Integer.parseInt(campo.substring(15, 16)) * 2;

        result[16] = Integer.parseInt(campo.substring(16, 17)) * 9;
        result[17] = Integer.parseInt(campo.substring(17, 18)) * 8;
        result[18] = Integer.parseInt(campo.substring(18, 19)) * 7;
        result[19] = Integer.parseInt(campo.substring(19, 20)) * 6;
        result[20] = Integer.parseInt(campo.substring(20, 21)) * 5;
        result[21] = Integer.parseInt(campo.substring(21, 22)) * 4;
        result[22] = Integer.parseInt(campo.substring(22, 23)) * 3;
        result[23] = Integer.parseInt(campo.substring(23, 24)) * 2;

        for (int i = 0; i < result.length; i++)
            soma += result[i];

        resto = soma % 11;
        System.out.println("resto " + resto);
        dv = resto == 0 ? 0 : 11 - resto;
        if (soma < 11)
            dv = 11 - soma;

        if ((dv == 10) || (dv == 11))
            dv = 0;

        System.out.println(">>>>>>>>>>>" + campo + dv);
        return campo + dv;
    }

    /**
     * Weights 4,3,2 followed by four rounds of 9..2 across 43 digits; the result is 0 when the
     * remainder is 0, otherwise 11-remainder. A remainder of 1 therefore returns 10. Exactly 43
     * digits are read, so shorter input throws.
     */
    public static int nossoNumero43(String campo) {
        int soma = 0, resto, dv = 0;

        int[] result = new int[campo.length()];

        result[0] = Integer.parseInt(campo.substring(0, 1)) * 4;
        result[1] = Integer.parseInt(campo.substring(1, 2)) * 3;
        result[2] = Integer.parseInt(campo.substring(2, 3)) * 2;
        result[3] = Integer.parseInt(campo.substring(3, 4)) * 9;
        result[4] = Integer.parseInt(campo.substring(4, 5)) * 8;
        result[5] = Integer.parseInt(campo.substring(5, 6)) * 7;
        result[6] = Integer.parseInt(campo.substring(6, 7)) * 6;
        result[7] = Integer.parseInt(campo.substring(7, 8)) * 5;
        result[8] = Integer.parseInt(campo.substring(8, 9)) * 4;
        result[9] = Integer.parseInt(campo.substring(9, 10)) * 3;
        result[10] = Integer.parseInt(campo.substring(10, 11)) * 2;

        result[11] = Integer.parseInt(campo.substring(11, 12)) * 9;
        result[12] = Integer.parseInt(campo.substring(12, 13)) * 8;
        result[13] = Integer.parseInt(campo.substring(13, 14)) * 7;
        result[14] = Integer.parseInt(campo.substring(14, 15)) * 6;
        result[15] = Integer.parseInt(campo.substring(15, 16)) * 5;
        result[16] = Integer.parseInt(campo.substring(16, 17)) * 4;
        result[17] = Integer.parseInt(campo.substring(17, 18)) * 3;
        result[18] = Integer.parseInt(campo.substring(18, 19)) * 2;

        result[19] = Integer.parseInt(campo.substring(19, 20)) * 9;
        result[20] = Integer.parseInt(campo.substring(20, 21)) * 8;
        result[21] = Integer.parseInt(campo.substring(21, 22)) * 7;
        result[22] = Integer.parseInt(campo.substring(22, 23)) * 6;
        result[23] = Integer.parseInt(campo.substring(23, 24)) * 5;
        result[24] = Integer.parseInt(campo.substring(24, 25)) * 4;
        result[25] = Integer.parseInt(campo.substring(25, 26)) * 3;
        result[26] = Integer.parseInt(campo.substring(26, 27)) * 2;

        result[27] = Integer.parseInt(campo.substring(27, 28)) * 9;
        result[28] = Integer.parseInt(campo.substring(28, 29)) * 8;
        result[29] = Integer.parseInt(campo.substring(29, 30)) * 7;
        result[30] = Integer.parseInt(campo.substring(30, 31)) * 6;
        result[31] = Integer.parseInt(campo.substring(31, 32)) * 5;
        result[32] = Integer.parseInt(campo.substring(32, 33)) * 4;
        result[33] = Integer.parseInt(campo.substring(33, 34)) * 3;
        result[34] = Integer.parseInt(campo.substring(34, 35)) * 2;

        result[35] = Integer.parseInt(campo.substring(35, 36)) * 9;
        result[36] = Integer.parseInt(campo.substring(36, 37)) * 8;
        result[37] = Integer.parseInt(campo.substring(37, 38)) * 7;
        result[38] = Integer.parseInt(campo.substring(38, 39)) * 6;
        result[39] = Integer.parseInt(campo.substring(39, 40)) * 5;
        result[40] = Integer.parseInt(campo.substring(40, 41)) * 4;
        result[41] = Integer.parseInt(campo.substring(41, 42)) * 3;
        result[42] = Integer.parseInt(campo.substring(42, 43)) * 2;

        for (int i = 0; i < result.length; i++)
            soma += result[i];

        resto = soma % 11;
        System.out.println("resto DV43:" + resto);
        dv = resto == 0 ? 0 : 11 - resto;

        return dv;
    }

    /**
     * Same doubling and digit reduction as modulo10. It returns the same digit except when the sum
     * is 0: there modulo10 gives 0 while this gives 10, e.g. for "0".
     */
    public static int nossoNumero1(String campo) {
        String result[] = new String[campo.length() + 1];
        int controle = 2, soma = 0;
        int dv = 0;
        for (int i = campo.length(); i > 0; i--) {
            if (controle % 2 == 0) {
                result[i] = String.valueOf(Integer.valueOf(campo.substring(i - 1, i)) * 2);
                controle = 1;
            } else {
                result[i] = String.valueOf(Integer.valueOf(campo.substring(i - 1, i)) * 1);
                controle = 2;
            }
        }
        for (int x = result.length - 1; x > 0; x--) {
            String resultado = String.valueOf(Integer.valueOf(result[x]));
            if (resultado.length() > 1) {
                String dezena = resultado.substring(0, resultado.length() - 1);
                String unidade = resultado.substring(resultado.length() - 1, resultado.length());
                result[x] = String.valueOf(Integer.valueOf(dezena) + Integer.valueOf(unidade));
            } else {
                result[x] = resultado;
            }
        }

        for (int i = result.length; i > 0; i--) {
            if (result[i - 1] != null) {
                soma += Integer.valueOf(result[i - 1]);
            }
        }
        if (soma >= 10) {
            soma %= 10;
            if (soma == 0)
                return 0;
        }

        dv = 10 - soma;

        return dv;
    }

    /**
     * Computes the same value as modulo10, step for step.
     */
    public static int getMod10(String numero) {
        String result[] = new String[numero.length() + 1];
        int controle = 2, soma = 0;
        for (int i = numero.length(); i > 0; i--) {
            if (controle % 2 == 0) {
                result[i] = String.valueOf(Integer.valueOf(numero.substring(i - 1, i)) * 2);
                controle = 1;
            } else {
                result[i] = String.valueOf(Integer.valueOf(numero.substring(i - 1, i)) * 1);
                controle = 2;
            }
        }
        for (int x = result.length - 1; x > 0; x--) {
            String resultado = String.valueOf(Integer.valueOf(result[x]));
            if (resultado.length() > 1) {
                String dezena = resultado.substring(0, resultado.length() - 1);
                String unidade = resultado.substring(resultado.length() - 1, resultado.length());
                result[x] = String.valueOf(Integer.valueOf(dezena) + Integer.valueOf(unidade));
            } else {
                result[x] = resultado;
            }
        }

        for (int i = result.length; i > 0; i--) {
            if (result[i - 1] != null) {
                soma += Integer.valueOf(result[i - 1]);
            }
        }
        return (10 - (soma % 10)) % 10;
    }

    /**
     * Maps common accented Latin letters to their base letters, ñ/Ñ to n/N and × to X. The ordinal
     * and degree signs become 'r', '¨' and newlines are dropped, and ý becomes y. Any other
     * character passes through unchanged.
     */
    public static String removeCaracteres(String texto) {
        texto = texto.replace('é', 'e').replace('ê', 'e').replace('è', 'e').replace('ã', 'a').replace('â', 'a').replace('á', 'a').replace('à', 'a')
                .replace('í', 'i').replace('ì', 'i').replace('ó', 'o').replace('ô', 'o').replace('õ', 'o').replace('ò', 'o').replace('ç', 'c').replace('ü', 'u')
                .replace('î', 'i').replace('ú', 'u')
                .replace('É', 'E').replace('Ê', 'E').replace('È', 'E').replace('Ã', 'A').replace('Â', 'A').replace('Á', 'A').replace('À', 'A').replace('Í', 'I')
                .replace('Ì', 'I').replace('Ó', 'O').replace('Ô', 'O').replace('Õ', 'O').replace('Ò', 'O').replace('Ç', 'C').replace('º', 'r').replace('Ü', 'U').replace('Î', 'I')
                .replace('Ú', 'U').replace('×', 'X').replace("º", "nro").replace("ý", "y").replace("¨", "").replace("\n", "")
                .replace('°', 'r').replace('Ñ', 'N').replace('ñ', 'n');
        return texto;
    }

    /**
     * Accepts only 8- or 13-digit codes; the literal "SEM GTIN" and any other length return false.
     * Example "4006381333931": the first twelve digits weighted 1,3,1,3... sum to 89, and
     * (10-9)%10=1 matches the last digit. A non-digit character throws NumberFormatException.
     */
    public static boolean validaEAN13(String args) {
        if (args.equalsIgnoreCase("SEM GTIN")){
            return false;
        }
        if ((args.length() != 8) && (args.length() != 13)){
            return false;
        }

        int digitoVerificador = Integer.parseInt("" + args.charAt(args.length() - 1));
        String parte = args.substring(0, args.length() - 1);
        String pesos = "131313131313";
        // alinha os pesos pela direita, para que o último dígito da parte tenha sempre peso 3
        int deslocamento = pesos.length() - parte.length();
        int soma = 0;
        for (int i = 0; i <= parte.length() - 1; i++) {
            soma = soma + Integer.parseInt(parte.charAt(i) + "") * Integer.parseInt(pesos.charAt(i + deslocamento) + "");
        }
        if (digitoVerificador == (10 - (soma % 10)) % 10) return true;
        else {
            return false;
        }
    }

    /**
     * Both "M" and "V" read as sale. An unknown code gives "" and null throws.
     */
    public static String selecionaVBT(String string) {
        String vbt = "";

        if (string.equalsIgnoreCase("M"))
            vbt = "Venda";
        else if (string.equalsIgnoreCase("V"))
            vbt = "Venda";
        else if (string.equalsIgnoreCase("T"))
            vbt = "Troca";
        else if (string.equalsIgnoreCase("B"))
            vbt = "Bonificação";
        else if (string.equalsIgnoreCase("O"))
            vbt = "Orçamento";
        else if (string.equalsIgnoreCase("R"))
            vbt = "Retorno Manifesto";

        return vbt;
    }

    /**
     * Labels the codes returned by solicitaCalculaImposto for 1..6; its default 'T' falls through
     * to "".
     */
    public static String selecionaTipo(String string) {
        String vbt = "";

        if (string.equalsIgnoreCase("S"))
            vbt = "Pedido Normal";
        else if (string.equalsIgnoreCase("N"))
            vbt = "Pedido sem imposto";
        else if (string.equalsIgnoreCase("B"))
            vbt = "Pedido BKL";
        else if (string.equalsIgnoreCase("E"))
            vbt = "Nota Fiscal Eletrônica";
        else if (string.equalsIgnoreCase("3"))
            vbt = "Referente 30%";
        else if (string.equalsIgnoreCase("5"))
            vbt = "Referente 50%";

        return vbt;
    }

    /**
     * Formats with two decimals (DecimalFormat's half-even rounding, default-locale symbols) and
     * parses back with the same format. Example 1.239 gives 1.24. A parse failure returns 0.
     */
    public static double valorDecimal2(double u) {
        NumberFormat df = new DecimalFormat("####0.00");

        try {
            double retorno = df.parse(df.format(u)).doubleValue();
            return retorno;
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Math.round rounds halves toward positive infinity: 0.125 gives 0.13, while -0.125 gives
     * -0.12.
     */
    public static double roudValor(double value) {
        double valor = (double) Math.round(value * 100) / 100;
        return valor;
    }

    /**
     * Adds today's day, month and four-digit year as numbers in the default time zone. Day 5 of
     * month 3 contributes 8 plus the year.
     */
    public static String calculaValorSenha() {
        SimpleDateFormat dia = new SimpleDateFormat("dd");
        SimpleDateFormat mes = new SimpleDateFormat("MM");
        SimpleDateFormat ano = new SimpleDateFormat("yyyy");

        int x = Integer.parseInt(dia.format(new Date()));
        int y = Integer.parseInt(mes.format(new Date()));
        int z = Integer.parseInt(ano.format(new Date()));

        return String.valueOf(x + y + z);
    }

    /**
     * Splits the integer part into three-digit groups from the right, where i counts the group (0
     * units, 1 thousand, 2 million...). Each group is spelled and joined with ", ", then the
     * currency word and cents are added. Example 1234.56: "um mil, duzentos e trinta e quatro
     * reais e cinquenta e seis centavos". Cents come from rounding the fraction times 100.
     */
    public static String valorPorExtenso(double nvalor) {
        //verifica caso seja igual a zero e retorna
        if (nvalor == 0) return "zero";
        //converte o double em long
        long inteiro = (long) Math.abs(nvalor);

        double resto = nvalor - inteiro;
        // A fraction that rounds to 100 cents, as with 2.999, carries into the integer part and
        // the cents become zero.
        if (Math.round(resto * 100) >= 100) {
            inteiro++;
            resto = 0;
        }
        String vlrS = String.valueOf(inteiro);
        // More than 15 integer digits returns an error sentence instead of words.
        if (vlrS.length() > 15) return "Erro: valor superior a 999 trilhões.";
        String vlrC = String.valueOf((int) Math.round(resto * 100));
        //pega o valor depois da vírgula e multiplica para converter em inteiro

        String saux, vlrP;
        //variaveis auxiliares

        String[] unidade = new String[]{"", "um", "dois", "três", "quatro", "cinco",
                "seis", "sete", "oito", "nove", "dez", "onze", "doze", "treze",
                "quatorze", "quinze", "dezesseis", "dezessete", "dezoito", "dezenove"};
        String[] centena = new String[]{"", "cento", "duzentos", "trezentos",
                "quatrocentos", "quinhentos", "seiscentos", "setecentos",
                "oitocentos", "novecentos"};
        String[] dezena = new String[]{"", "", "vinte", "trinta", "quarenta",
                "cinquenta", "sessenta", "setenta", "oitenta", "noventa"};
        String qualificaS[] = new String[]{"", "mil", "milhão", "bilhão", "trilhão"};
        String qualificaP[] = new String[]{"", "mil", "milhões", "bilhões", "trilhões"};
        //esta parte do codigo cria os arrays de Strings com os nomes dos números

        int n, unid, dez, cent, tam, i = 0;
        boolean umReal = false, tem = false;
        String pta, resultado = "";
        while (!vlrS.equals("0")) {
            tam = vlrS.length();
            if (tam > 3) {
                vlrP = vlrS.substring(tam - 3, tam);
                vlrS = vlrS.substring(0, tam - 3);
            } else {
                vlrP = vlrS;
                vlrS = "0";
            }
            if (!vlrP.equals("000")) {
                saux = "";
                // Only exactly "100" becomes "cem"; other hundreds such as 101 use "cento e um".
                if (vlrP.equals("100")) saux = "cem";
                else {
                    n = Integer.parseInt(vlrP, 10);
                    //converte a parte do valor em inteiro

                    cent = n / 100;

                    dez = (n % 100) / 10;

                    unid = (n % 100) % 10;

                    if (cent != 0) saux = centena[cent];

                    if ((n % 100) <= 19) {

                        if (saux.length() != 0) saux = saux + " e " + unidade[(n % 100)];

                        else saux = unidade[(n % 100)];

                    } else {

                        if (saux.length() != 0) saux = saux + " e " + dezena[dez];

                        else saux = dezena[dez];

                        if (unid != 0)

                            if (saux.length() != 0) saux = saux + " e " + unidade[unid];

                            else saux = unidade[unid];

                    }

                }

                // A group equal to one keeps the singular: in units it sets umReal for "real",
                // elsewhere it gives forms such as "um milhão".
                if (vlrP.equals("1") || vlrP.equals("001")) {

                    if (i == 0) umReal = true;

                    else saux = saux + " " + qualificaS[i];

                } else if (i != 0) saux = saux + " " + qualificaP[i];

                if (resultado.length() != 0) resultado = saux + ", " + resultado;

                else resultado = saux;

            }

            // tem records that the units or thousands group produced words. Without it, only
            // higher groups exist, as in 2000000, and the suffix becomes "de reais" ("dois milhões
            // de reais").
            if ((i == 0 || i == 1) && resultado.length() != 0) tem = true;

            i = i + 1;

        }

        if (resultado.length() != 0) {

            if (umReal) resultado = resultado + " real";

            else if (tem) resultado = resultado + " reais";

            else resultado = resultado + " de reais";

        }

        // Cents below 20 come from unidade, larger ones from tens plus " e " and units; exactly
        // one cent is singular.
        if (!vlrC.equals("0")) {

            if (resultado.length() != 0) resultado = resultado + " e ";

            if (vlrC.equals("1")) {
                resultado = resultado + "um centavo";
            } else {

                n = Integer.parseInt(vlrC, 10);

                if (n <= 19) {

                    resultado = resultado + unidade[n];

                } else {

                    unid = n % 10;

                    dez = n / 10;

                    resultado = resultado + dezena[dez];

                    if (unid != 0) resultado = resultado + " e " + unidade[unid];

                }

                resultado = resultado + " centavos";

            }

        }

        return resultado;
    }

    /**
     * Grouping and two fixed decimals follow the default locale's symbols, e.g. 1234.5 gives
     * "1,234.50" or "1.234,50".
     */
    public static String formataValor(double total) {
        String total1 = "";
        DecimalFormat df = new DecimalFormat("#,###,##0.00");
        total1 = df.format(total);
        return (total1);
    }

    /**
     * Maps a list position to an order code: 0..4 give V, B, T, O, F and anything else "".
     * selecionaVBT(String) has no label for "F", so it returns "" for that code.
     */
    public static String selecionaVBT(int i) {
        String vbt = "";

        switch (i) {
            case 0:
                vbt = "V";
                break;

            case 1:
                vbt = "B";
                break;

            case 2:
                vbt = "T";
                break;

            case 3:
                vbt = "O";
                break;

            case 4:
                vbt = "F";
                break;
            default:
                vbt = "";
                break;
        }

        return vbt;
    }

    /**
     * Positions 1..6 map to S, N, B, E, 3, 5, the codes selecionaTipo labels; 0 and any other
     * value give 'T'.
     */
    public static char solicitaCalculaImposto(int i) {
        char calculaImposto = 'T';
        switch (i) {
            case 1:
                calculaImposto = 'S';
                break;

            case 2:
                calculaImposto = 'N';
                break;

            case 3:
                calculaImposto = 'B';
                break;

            case 4:
                calculaImposto = 'E';
                break;

            case 5:
                calculaImposto = '3';
                break;

            case 6:
                calculaImposto = '5';
                break;

            default:
                calculaImposto = 'T';
                break;
        }

        return calculaImposto;
    }

}
