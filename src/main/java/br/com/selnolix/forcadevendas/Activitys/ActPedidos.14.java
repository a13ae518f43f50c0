package br.com.selnolix.forcadevendas.Activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import br.com.selnolix.forcadevendas.Adapter.ItemFiltro;
import br.com.selnolix.forcadevendas.Adapter.MeuAdapter;
import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.DAO.BancoDados.ConfiguracoesCursor;
import br.com.selnolix.forcadevendas.DAO.BancoDados.ProdutoVendaCursor;
import br.com.selnolix.forcadevendas.DAO.BancoDados.ProdutosCursor;
import br.com.selnolix.forcadevendas.R;
import br.com.selnolix.forcadevendas.Util.Utilitarios;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Order-entry screen. It keeps two autocomplete lists (by product code and by description) and
 * works out discounts and several check digits.
 */
public class ActPedidos extends Activity {
    private Button btCodPedido;
    private Button btDescontoPercentual;
    private Button btDescontoValor;
    private Spinner spTabela;
    private AutoCompleteTextView acCodigoProduto;
    private AutoCompleteTextView acDescricao;
    private EditText etPreco;
    private EditText etDesconto;
    private EditText etCor;
    private ArrayList<ItemFiltro> itensc;
    private ArrayList<ItemFiltro> itensd;
    private char tamanhoFonte;

    private void iniciaAutocomplete() {
        if (itensc == null)
            //autocomplete CODIGO
            itensc = new ArrayList<>();

        if (itensd == null)
            //autocomplete DESCRICAO
            itensd = new ArrayList<>();

        // The lists are reused across calls and emptied before refilling, so entries do not pile
        // up.
        itensd.clear();
        itensc.clear();

        BancoDados db = new BancoDados(this);

        try {
            ProdutosCursor postagensCursor = db.RetornarProdutos(ProdutosCursor.OrdenarPor.Crescente, "WHERE Pro_ativacao= 'S'", "ORDER BY Pro_descricao");
            postagensCursor.moveToFirst();
            ConfiguracoesCursor configuracoesCursor = db.RetornarConfiguracoes(ConfiguracoesCursor.OrdenarPor.Crescente, "");
            configuracoesCursor.moveToFirst();
            if (postagensCursor.getCount() > 0) {
                for (int p = 0; p < postagensCursor.getCount(); p++) {
                    postagensCursor.moveToPosition(p);
                    String tipo = "";
                    // Precedence of the marker: discount percent first, then a combo "P"
                    // overwrites it with "#", and otherwise a promo price overwrites it with "*".
                    if (postagensCursor.getDesconto() > 0)
                        tipo = formatoValor.format(postagensCursor.getDesconto()) + "%";
                    if (postagensCursor.getCombo() != null) {
                        if (postagensCursor.getCombo().equalsIgnoreCase("P"))
                            tipo = "#";
                        else {
                            if (postagensCursor.getPromo1() > 0)
                                tipo = "*";
                        }
                    }

                    // Only these trade names get the "(pack/unit)" prefix. Spaces are turned into
                    // underscores so either spelling of the name matches.
                    if ((postagensCursor.getEmbalagem() > 0) && (nomeFantasia.replace(' ', '_').equalsIgnoreCase("KERO_DOCE") || nomeFantasia.equalsIgnoreCase("EMPRESA TESTE") || nomeFantasia.equalsIgnoreCase("REIS")))
                        tipo = "(" + formatoValorInt.format(postagensCursor.getEmbalagem()) + "/" + postagensCursor.getUnidade() + ") " + tipo;

                    // The selected position of the price-table spinner picks which price column is
                    // shown. Positions 0 to 3 map to Preco through Preco4; any other position adds
                    // no description entry.
                    switch (spTabela.getSelectedItemPosition()) {
                        case 0: // Preco
                            // The per-unit price is shown only when QtdeTrib is nonzero, which
                            // avoids dividing by zero. Example: 12.00 with QtdeTrib 6 shows "R$
                            // 12.00 / 2.00".
                            if (postagensCursor.getQtdeTrib() != 0)
                                itensd.add(new ItemFiltro(postagensCursor.getProduto(), "" + postagensCursor.getDescricao(), "Estoque: " + formatoValor.format(postagensCursor.getEstoque()), "R$ " + formatoValor.format(postagensCursor.getPreco()) + " / " + formatoValor.format(postagensCursor.getPreco() / postagensCursor.getQtdeTrib()), tipo, "N", "N"));
                            else
                                itensd.add(new ItemFiltro(postagensCursor.getProduto(), "" + postagensCursor.getDescricao(), "Estoque: " + formatoValor.format(postagensCursor.getEstoque()), "R$ " + formatoValor.format(postagensCursor.getPreco()), tipo, "N", "N"));
                            break;
                        case 1: // Preco2
                            if (postagensCursor.getQtdeTrib() != 0)
                                itensd.add(new ItemFiltro(postagensCursor.getProduto(), "" + postagensCursor.getDescricao(), "Estoque: " + formatoValor.format(postagensCursor.getEstoque()), "2: R$ " + formatoValor.format(postagensCursor.getPreco2()) + " / " + formatoValor.format(postagensCursor.getPreco2() / postagensCursor.getQtdeTrib()), tipo, "N", "N"));
                            else
                                itensd.add(new ItemFiltro(postagensCursor.getProduto(), "" + postagensCursor.getDescricao(), "Estoque: " + formatoValor.format(postagensCursor.getEstoque()), "2: R$ " + formatoValor.format(postagensCursor.getPreco2()), tipo, "N", "N"));
                            break;
                        case 2: // Preco3
                            if (postagensCursor.getQtdeTrib() != 0)
                                itensd.add(new ItemFiltro(postagensCursor.getProduto(), "" + postagensCursor.getDescricao(), "Estoque: " + formatoValor.format(postagensCursor.getEstoque()), "3: R$ " + formatoValor.format(postagensCursor.getPreco3()) + " / " + formatoValor.format(postagensCursor.getPreco3() / postagensCursor.getQtdeTrib()), tipo, "N", "N"));
                            else
                                itensd.add(new ItemFiltro(postagensCursor.getProduto(), "" + postagensCursor.getDescricao(), "Estoque: " + formatoValor.format(postagensCursor.getEstoque()), "3: R$ " + formatoValor.format(postagensCursor.getPreco3()), tipo, "N", "N"));
                            break;
                        case 3: // Preco4
                            if (postagensCursor.getQtdeTrib() != 0)
                                itensd.add(new ItemFiltro(postagensCursor.getProduto(), "" + postagensCursor.getDescricao(), "Estoque: " + formatoValor.format(postagensCursor.getEstoque()), "4: R$ " + formatoValor.format(postagensCursor.getPreco4()) + " / " + formatoValor.format(postagensCursor.getPreco4() / postagensCursor.getQtdeTrib()), tipo, "N", "N"));
                            else
                                itensd.add(new ItemFiltro(postagensCursor.getProduto(), "" + postagensCursor.getDescricao(), "Estoque: " + formatoValor.format(postagensCursor.getEstoque()), "4: R$ " + formatoValor.format(postagensCursor.getPreco4()), tipo, "N", "N"));
                            break;
                    }

                    // The code list gets one entry per product, even when no description entry was
                    // added for it.
                    itensc.add(new ItemFiltro(postagensCursor.getProduto(), "" + postagensCursor.getProduto(), "", "", "", "N", "N"));
                }
            }
            configuracoesCursor.close();
            postagensCursor.close();

            // seta autocomplete DESCRICAO
            MeuAdapter a;
            // 'G' and 'M' choose the larger row layouts; any other value falls back to the small
            // one.
            if (tamanhoFonte == 'G')
                a = new MeuAdapter(this, R.layout.simple_item_g);
            else if (tamanhoFonte == 'M')
                a = new MeuAdapter(this, R.layout.simple_item_m);
            else
                a = new MeuAdapter(this, R.layout.simple_item_p);
            a.setData(itensd);
            acDescricao.setAdapter(a);

            // seta autocomplete CODIGO
            MeuAdapter c;
            if (tamanhoFonte == 'G')
                c = new MeuAdapter(this, R.layout.simple_item_g);
            else if (tamanhoFonte == 'M')
                c = new MeuAdapter(this, R.layout.simple_item_m);
            else
                c = new MeuAdapter(this, R.layout.simple_item_p);
            c.setData(itensc);
            acCodigoProduto.setAdapter(c);
            // Runs after both adapters are set, so it sees the freshly loaded data.
            atualizaAdapters();
            postagensCursor.close();

        } catch (Exception e) {
        }

        // Flags with "S" every product this client has already bought, looked up by product code
        // in the description adapter.
        ProdutoVendaCursor prov = db.RetornarProdutoVenda(ProdutoVendaCursor.OrdenarPor.Crescente, "WHERE m.ped_cd_cliente = " + codigoCliente, "ORDER BY codigoProduto");
        prov.moveToFirst();
        if (prov.getCount() > 0) {
            for (int p = 0; p < prov.getCount(); p++) {
                prov.moveToPosition(p);
                // Products that are inactive or not listed return null and are skipped.
                if (((MeuAdapter) acDescricao.getAdapter()).getItemCodigo(prov.getCdProduto()) != null) {
                    ((MeuAdapter) acDescricao.getAdapter()).getItemCodigo(prov.getCdProduto()).setComprado("S");
                }
            }
        }
        prov.close();

        db.close();
    }

    // ************* Calculo do preco com o desconto ***************
    public void textoDesconto() {
        try {
            if (!acCodigoProduto.getText().toString().equalsIgnoreCase("")) {
                Double preco = verificaPrecoCli(Integer.parseInt(acCodigoProduto.getText().toString()), etCor.getText().toString());
                Double desconto = 0.0;
                if (!etDesconto.getText().toString().equalsIgnoreCase(""))
                    desconto = Double.parseDouble(etDesconto.getText().toString().replace(",", "."));
                // The discount is a percentage of the client price. Example: 50.00 with 10 gives
                // 50 - 5 = 45.00.
                preco = preco - (desconto / 100 * preco);
                etPreco.setText(formatoValor.format(preco));
                alteraPreco();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Calendar cal = Calendar.getInstance();

        int mAno = cal.get(Calendar.YEAR);
        int mMes = cal.get(Calendar.MONTH);
        int mDia = cal.get(Calendar.DAY_OF_MONTH);

        switch (id) {
            // Id 0 opens a date picker preset to today. Calendar.MONTH is zero-based, which is the
            // form DatePickerDialog expects.
            case 0:
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, mDateSetListener, mAno, mMes, mDia);
                return datePickerDialog;
            // Id 1 and any unknown id create no dialog.
            case 1:
                return null;
        }
        return null;
    }

    protected void showDialogPercentual() {

        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.activity_text, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set activity_text layout to alertdialog builder
        alertDialogBuilder.setTitle("Desconto");
        alertDialogBuilder.setMessage("Informe o percentual de desconto:");
        alertDialogBuilder.setView(promptsView);

        final EditText etValor = (EditText) promptsView.findViewById(R.id.et_text_input);

        // set dialog buttons
        alertDialogBuilder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (!etValor.getText().toString().trim().equalsIgnoreCase(""))
                    try {
                        // A descontoMaximo of 0 means there is no limit. The 0.1 margin lets
                        // values just above the maximum through, so 10.05 passes when the maximum
                        // is 10.
                        if (Double.parseDouble(etValor.getText().toString().trim()) > descontoMaximo + 0.1 && descontoMaximo > 0)
                            Utilitarios.informaConfirma(essa, "Desconto acima do permitido!\nPercentual m\u00e1ximo: " + descontoMaximo + "%");
                        else {
                            // The percentage and value discounts exclude each other, so setting
                            // one clears the other.
                            btDescontoPercentual.setText(etValor.getText());
                            btDescontoValor.setText("");
                            // The list is recalculated only once items exist.
                            if (itensLista != null)
                                atualizaLista();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
        // Focus is moved off the discount button once the dialog has been shown.
        btCodPedido.requestFocus();
    }

    protected void showDialogValor() {

        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.activity_text, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set activity_text layout to alertdialog builder
        alertDialogBuilder.setTitle("Desconto");
        alertDialogBuilder.setMessage("Informe o valor de desconto:");
        alertDialogBuilder.setView(promptsView);

        final EditText etValor = (EditText) promptsView.findViewById(R.id.et_text_input);

        // set dialog buttons
        alertDialogBuilder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (!etValor.getText().toString().trim().equalsIgnoreCase(""))
                    try {
                        // Converts the amount to a percentage of the undiscounted total. Example:
                        // 5 on 100.00 gives 5%. A total of 0 yields Infinity or NaN, and Infinity
                        // is then rejected whenever a limit is set.
                        double percentual = Double.parseDouble(etValor.getText().toString().trim()) * 100 / valorSemDesconto;
                        if (percentual > descontoMaximo + 0.1 && descontoMaximo > 0)
                            Utilitarios.informaConfirma(essa, "Desconto acima do permitido!\nValor m\u00e1ximo: R$ " + (valorSemDesconto * (descontoMaximo / 100)));
                        else {
                            // Setting a value discount clears the percentage discount.
                            btDescontoValor.setText(etValor.getText());
                            btDescontoPercentual.setText("");
                            if (itensLista != null)
                                atualizaLista();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    private static int codigoCliente;
    public static ArrayList<ArrayList<Object>> itensLista;
    public static double descontoMaximo;

    ActPedidos essa = this;
    boolean alteraPreco = false;
    String nomeFantasia;
    private double valorSemDesconto = 0;
    /**
     * Always two decimals. The decimal separator follows the default locale.
     */
    private NumberFormat formatoValor = new DecimalFormat("####0.00");
    /**
     * Whole number with no decimals, used for pack sizes.
     */
    private NumberFormat formatoValorInt = new DecimalFormat("#0");

    public String geraChaveAcesso(String cuf, String cnpj, String serie, int notaFiscal, int modelo) {
        String um = "1";
        // codigo numerico do primeiro caractere da serie
        int cod = serie.toUpperCase().charAt(0);
        String s = (new SimpleDateFormat("dd-MM-yy")).format(new Date());
        String[] separado = s.split("-");
        // The date digits are read in yyMMdd order as one integer, and the invoice number is then
        // added to it numerically.
        int data = Integer.parseInt(separado[2] + separado[1] + separado[0]) + notaFiscal;

        // Field order: state code, year, month, CNPJ, the literal "55", model padded to 2 digits,
        // invoice padded to 8, "1", series code, date sum. The mod-11 digit from Utilitarios is
        // appended last.
        String chaveTemp = cuf + separado[2] + separado[1] + cnpj + "55" + Utilitarios.adicionaZero(2, modelo) + Utilitarios.adicionaZero(8, notaFiscal) + um + cod + data;
        int mod = Utilitarios.modulo11(chaveTemp);
        chaveTemp += "" + mod;
        return chaveTemp;
    }

    // Calcula o nosso numero para o Banrisul com o algoritmo #2
    public String nossoNumeroBanrisul2(String nn, int d1) {
        // n must have at least 9 digits, so nn needs 8 or more. Only v[0..8] get weights
        // (4,3,2,7,6,5,4,3,2); any further slots stay 0 in the sum.
        String n = nn + d1;
        int[] v = new int[nn.length() + 1];
        int j = 0, soma = 0;

        v[0] = Integer.parseInt(n.substring(0, 1)) * 4;
        v[1] = Integer.parseInt(n.substring(1, 2)) * 3;
        v[2] = Integer.parseInt(n.substring(2, 3)) * 2;
        v[3] = Integer.parseInt(n.substring(3, 4)) * 7;
        v[4] = Integer.parseInt(n.substring(4, 5)) * 6;
        v[5] = Integer.parseInt(n.substring(5, 6)) * 5;
        v[6] = Integer.parseInt(n.substring(6, 7)) * 4;
        v[7] = Integer.parseInt(n.substring(7, 8)) * 3;
        v[8] = Integer.parseInt(n.substring(8, 9)) * 2;

        for (j = 0; j < v.length; j++) {
            soma += v[j];
        }

        int resto = soma % 11;

        // resto um: incrementa o digito e recalcula
        if (resto == 1) {
            d1++;

            if (d1 == 10)
                d1 = 0;

            n = nn + d1;

            v[0] = Integer.parseInt(n.substring(0, 1)) * 4;
            v[1] = Integer.parseInt(n.substring(1, 2)) * 3;
            v[2] = Integer.parseInt(n.substring(2, 3)) * 2;
            v[3] = Integer.parseInt(n.substring(3, 4)) * 7;
            v[4] = Integer.parseInt(n.substring(4, 5)) * 6;
            v[5] = Integer.parseInt(n.substring(5, 6)) * 5;
            v[6] = Integer.parseInt(n.substring(6, 7)) * 4;
            v[7] = Integer.parseInt(n.substring(7, 8)) * 3;
            v[8] = Integer.parseInt(n.substring(8, 9)) * 2;

            for (j = 0, soma = 0; j < v.length; j++) {
                soma += v[j];
            }
            resto = soma % 11;
        }

        int dv;
        // A sum below 11 is used directly as 11 - soma instead of going through the remainder.
        if (soma < 11)
            dv = 11 - soma;
        else if (resto != 0)
            dv = 11 - resto;
        else
            dv = 0;

        // Returns the possibly adjusted d1 followed by dv. For example d1 = 3 and dv = 7 give
        // "37".
        return "" + d1 + dv;
    }

    // Calcula o nosso numero para o Banrisul com o algoritmo #1
    public int nossoNumeroBanrisul1(String Num) {
        String[] r = new String[Num.length() + 1];
        int j = 0, p = 2, dv = 0;
        //soma alpha
        int sumAlpha = 0;

        j = Num.length();
        while (j > 0) {
            if (p % 2 == 0) {
                // Weights alternate 2, 1, 2, … starting from the rightmost digit, because p starts
                // at 2. r[0] is never filled and stays null.
                r[j] = String.valueOf(Integer.valueOf(Num.substring(j - 1, j)) * 2);
                p = 1;
            } else {
                r[j] = String.valueOf(Integer.valueOf(Num.substring(j - 1, j)) * 1);
                p = 2;
            }
            j--;
        }

        j = r.length - 1;
        String dezena = "", numero = "";
        while (j > 0) {
            // A product above 9 is replaced by the sum of its digits. For example 7*2 = 14 becomes
            // 1+4 = 5.
            dezena = String.valueOf(Integer.valueOf(r[j]));
            if (dezena.length() > 1) {
                numero = dezena.substring(0, dezena.length() - 1);
                dezena = dezena.substring(dezena.length() - 1, dezena.length());
                r[j] = String.valueOf(Integer.valueOf(numero) + Integer.valueOf(dezena));
            } else {
                r[j] = dezena;
            }
            j--;
        }

        j = r.length;

        while (j > 0) {
            // Skips r[0], which is the only null slot.
            if (!(r[j - 1] == null))
                sumAlpha += Integer.valueOf(r[j - 1]);
            j--;
        }

        // The check digit is 10 minus (sum mod 10), or 0 when the sum is a multiple of 10.
        // Example: "12" gives 2*2 + 1*1 = 5, so dv = 5. A sum of 0 takes the else branch and
        // returns 10.
        if (sumAlpha >= 10) {
            sumAlpha = sumAlpha % 10;
            if (sumAlpha == 0)
                dv = 0;
            else
                dv = 10 - sumAlpha;
        } else
            dv = 10 - sumAlpha;

        return dv;

    }

    public String nossoNumeroOutros(String Num) {
        int[] v = new int[Num.length() + 1];

        //j eh um contador propositalmente
        int j = 0;
        int SumAll = 0;

        //Multiplicacao das 19 primeiras casas pelos pesos
        v[j] = Integer.parseInt(Num.substring(j, j + 1)) * 4;
        j++;
        v[j] = Integer.parseInt(Num.substring(j, j + 1)) * 3;
        j++;
        v[j] = Integer.parseInt(Num.substring(j, j + 1)) * 2;
        j++;
        v[j] = Integer.parseInt(Num.substring(j, j + 1)) * 9;
        j++;
        v[j] = Integer.parseInt(Num.substring(j, j + 1)) * 8;
        j++;
        v[j] = Integer.parseInt(Num.substring(j, j + 1)) * 7;
        j++;
        v[j] = Integer.parseInt(Num.substring(j, j + 1)) * 6;
        j++;
        v[j] = Integer.parseInt(Num.substring(j, j + 1)) * 5;
        j++;
        v[j] = Integer.parseInt(Num.substring(j, j + 1)) * 4;
        j++;
        v[j] = Integer.parseInt(Num.substring(j, j + 1)) * 3;
        j++;
        v[j] = Integer.parseInt(Num.substring(j, j + 1)) * 2;
        j++;
        v[j] = Integer.parseInt(Num.substring(j, j + 1)) * 9;
        j++;
        v[j] = Integer.parseInt(Num.substring(j, j + 1)) * 8;
        j++;
        v[j] = Integer.parseInt(Num.substring(j, j + 1)) * 7;
        j++;
        v[j] = Integer.parseInt(Num.substring(j, j + 1)) * 6;
        j++;
        v[j] = Integer.parseInt(Num.substring(j, j + 1)) * 5;
        j++;
        v[j] = Integer.parseInt(Num.substring(j, j + 1)) * 4;
        j++;
        v[j] = Integer.parseInt(Num.substring(j, j + 1)) * 3;
        j++;
        v[j] = Integer.parseInt(Num.substring(j, j + 1)) * 2;

        //calcula soma de todas
        for (j = 0; j < Num.length(); j++) {
            SumAll = SumAll + v[j];
        }

        int modulo = SumAll % 11;
        int dv = 0;
        if (modulo == 0) {
            dv = 0;
        } else
            dv = 11 - modulo;
        // A total below 11 overrides the remainder result.
        if (SumAll < 11)
            dv = 11 - SumAll;

        // Results of 10 or 11 cannot fit in one digit and are stored as 0.
        if (dv == 10 || dv == 11) {
            dv = 0;
        }

        return dv + "";

    }
}
