package br.com.selnolix.forcadevendas.Activitys;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.Print.A7Pedido;
import br.com.selnolix.forcadevendas.Util.Utilitarios;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ActPedidos extends Activity {
    public static char calculaImposto;
    public static String chaveOrigem;
    private static int codOrcamento;
    private static int codPedido;
    public static String cpfCNPJ;
    public static ArrayList<ArrayList<Object>> itensLista;
    public static int nfeAltera;
    private EditText etCodigoCliente, etObs;
    private Button btDescontoPercentual, btDescontoValor, btCodPedido;
    private EditText etOrdemCompra;
    int nNFe;
    int nNFePedido;
    private char imprimir;
    private int codigoFilial;
    String dataPrevisao;
    private int novoPedido;
    private int codigoSituacao = 0;
    private int codigoBanco = 0;
    private int codigoCondicao = 0;
    private double valorSemImposto = 0.0;
    private double valorDescontoProduto = 0.0;
    private double valorDescontoGeral = 0.0;
    private double valorFlex = 0.0;
    private double flexDesconto = 0.0;
    private double flexDescontoAnterior = 0.0;
    private NumberFormat formatoValor = new DecimalFormat("####0.00");
    private SimpleDateFormat formatHora = new SimpleDateFormat("HH:mm:ss");

    /**
     * Rewrites an existing order: splits itensLista by item type (index 3), creates one new order
     * per type inside one transaction, and only on success deletes the old order codPedido and
     * moves stock.
     */
    public void salvaSaiAlterar() {
        BancoDados db = new BancoDados(this);
        String temp;
        // Starts as the current flex balance; changed only when a V order is generated, then used
        // to write the final balance.
        double saldoExtra = flexDesconto;
        // Empty discount fields become "0" so the Double.parseDouble calls in every
        // InserirPedido_Mestre below do not throw.
        if (btDescontoValor.getText().toString().equalsIgnoreCase("")) {
            btDescontoValor.setText("0");
        }
        if (btDescontoPercentual.getText().toString().equalsIgnoreCase("")) {
            btDescontoPercentual.setText("0");
        }
        // One slot per order type: 0=V, 1=T, 2=B, 3=O, 4=R, 5=C. A slot left at 0 means no order
        // of that type.
        int[] codigos_pedidos = new int[6];
        boolean sucesso = false;
        nNFe = 0;

        try {

            // Any tax code outside N, S, B, E, 3, 5 falls back to 'S'.
            if (calculaImposto != 'N' && calculaImposto != 'S' && calculaImposto != 'B' && calculaImposto != 'E' && calculaImposto != '3' && calculaImposto != '5')
                calculaImposto = 'S';

            // 'B' is stored as 'N'.
            if (calculaImposto == 'B')
                calculaImposto = 'N';

            // For 'E' the NFe number already on the old order is kept in nfeAltera so the
            // rewritten V order carries it.
            if (calculaImposto == 'E') {
                BancoDados.PedidoMestreCursor cPedido = db.RetornarPedidoMestre(BancoDados.PedidoMestreCursor.OrdenarPor.Crescente, "WHERE Ped_numero = " + btCodPedido.getText());
                if (cPedido.getCount() > 0) {
                    cPedido.moveToFirst();
                    if (cPedido.getNFe() > 0)
                        nfeAltera = cPedido.getNFe();
                    else {
                        BancoDados.FilialCursor cursorFilial = db.RetornarFilial(" WHERE Fil_codigo = " + 1);
                        cursorFilial.moveToFirst();
                        nfeAltera = (cPedido.getNFe());
                        cursorFilial.close();

                    }
                    cPedido.close();

                }
            }

            db.beginTransaction();

            int codigo_vendedor, contador_v = 0, contador_b = 0, contador_o = 0, contador_c = 0, contador_r = 0, contador_t = 0, numeroPedido, contador_do_tipo_do_item;
            double desconto, total;
            String observacao = "";
            char tipoPedido, baixado;
            SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");

            ArrayList<ArrayList<Object>> itens_v = new ArrayList<ArrayList<Object>>();
            ArrayList<ArrayList<Object>> itens_b = new ArrayList<ArrayList<Object>>();
            ArrayList<ArrayList<Object>> itens_o = new ArrayList<ArrayList<Object>>();
            ArrayList<ArrayList<Object>> itens_r = new ArrayList<ArrayList<Object>>();
            ArrayList<ArrayList<Object>> itens_c = new ArrayList<ArrayList<Object>>();
            ArrayList<ArrayList<Object>> itens_t = new ArrayList<ArrayList<Object>>();

            // The seller code comes from the first row of the Mestre table in descending order.
            BancoDados.MestreCursor cursorVendedor = db.RetornarMestre(BancoDados.MestreCursor.OrdenarPor.Decrescente, "");
            cursorVendedor.moveToFirst();
            codigo_vendedor = cursorVendedor.getVendedor();
            cursorVendedor.close();

            for (int i = 0; i < itensLista.size(); i++) {

                ArrayList<Object> item = itensLista.get(i);

                // Grouping uses the first character of column 3, upper-cased; items of any other
                // type are dropped, and an empty string throws and fails the whole save.
                switch (Character.toUpperCase(item.get(3).toString().charAt(0))) {

                    case 'V':
                        itens_v.add(item);
                        contador_v++;
                        break;
                    case 'B':
                        itens_b.add(item);
                        contador_b++;
                        break;
                    case 'O':
                        itens_o.add(item);
                        contador_o++;
                        break;
                    case 'C':
                        itens_c.add(item);
                        contador_c++;
                        break;
                    case 'R':
                        itens_r.add(item);
                        contador_r++;
                        break;
                    case 'T':
                        itens_t.add(item);
                        contador_t++;
                        break;
                }
            }

            // Only the V order gets the general discount, the previous NFe number and the flex
            // update.
            if (contador_v > 0) {

                tipoPedido = 'V';
                baixado = 'N';
                desconto = 0.0;
                total = 0;

                // Each type draws its own number from ProximoPedido, so a mixed cart becomes
                // several orders.
                numeroPedido = db.ProximoPedido();
                novoPedido = numeroPedido;

                for (ArrayList<Object> item : itens_v) {
                    // Column 2 is the item total, parsed with formatoValor; the order total is
                    // their sum before discount.
                    total += formatoValor.parse(item.get(2).toString()).doubleValue();
                }

                contador_do_tipo_do_item = 1;

                // Sem desconto percentual vale o desconto em valor; o percentual incide sobre o valor sem imposto
                if ((btDescontoPercentual.getText().toString().trim().equalsIgnoreCase("")) || (btDescontoPercentual.getText().toString().trim().equalsIgnoreCase("0")) || (btDescontoPercentual.getText().toString().trim().equalsIgnoreCase("0,00")))
                    if (!btDescontoValor.getText().toString().equalsIgnoreCase("")) {
                        // Example: value discount "12,50" becomes 12.50 after the comma is swapped
                        // for a point.
                        desconto += Double.parseDouble(btDescontoValor.getText().toString().replace(",", "."));
                        total -= Double.parseDouble(btDescontoValor.getText().toString().replace(",", "."));
                    }
                if (!(btDescontoPercentual.getText().toString().trim().equalsIgnoreCase("")))
                    if (!(btDescontoPercentual.getText().toString().trim().equalsIgnoreCase("0")) && !(btDescontoPercentual.getText().toString().trim().equalsIgnoreCase("0,00"))) {
                        // Example: valorSemImposto 200 and "10" percent gives 200 * 10 / 100 = 20
                        // off the total.
                        desconto += (valorSemImposto * (Double.parseDouble(btDescontoPercentual.getText().toString().replace(",", ".")) / 100));
                        total -= (valorSemImposto * (Double.parseDouble(btDescontoPercentual.getText().toString().replace(",", ".")) / 100));
                    }

                observacao = etObs.getText().toString().replaceAll("\n", " ");
                temp = df.format(new Date());

                // The stored discount adds the per-product discounts (valorDescontoProduto) to the
                // general discount computed above.
                if (0L < db.InserirPedido_Mestre(numeroPedido, tipoPedido, codigo_vendedor, Integer.parseInt(etCodigoCliente.getText().toString()), codigoBanco, codigoCondicao, temp, dataPrevisao, total, observacao, baixado, calculaImposto, desconto + valorDescontoProduto, nfeAltera, 'N', formatHora.format(new Date()), codigoFilial, Double.parseDouble(btDescontoValor.getText().toString().replace(",", ".")), Double.parseDouble(btDescontoPercentual.getText().toString().replace(",", ".")), cpfCNPJ, chaveOrigem, etOrdemCompra.getText().toString(), codigoSituacao, valorFlex))
                    sucesso = true;

                for (ArrayList<Object> item : itens_v) {

                    // Once one detail insert fails, sucesso stays false and no later details are
                    // inserted; the transaction then rolls back.
                    if (sucesso) {
                        if (0L < db.InserirPedido_Detalhe(numeroPedido, codigo_vendedor, contador_do_tipo_do_item, Integer.parseInt(item.get(4).toString()), formatoValor.parse(item.get(1).toString()).doubleValue(), formatoValor.parse(item.get(5).toString()).doubleValue(), formatoValor.parse(item.get(12).toString()).doubleValue(), formatoValor.parse(item.get(9).toString()).doubleValue(), formatoValor.parse(item.get(10).toString()).doubleValue(), formatoValor.parse(item.get(8).toString()).doubleValue(), formatoValor.parse(item.get(14).toString()).doubleValue(), item.get(15).toString()))
                            sucesso = true;
                        else
                            sucesso = false;
                    }

                    if (!(item.get(13).toString().equalsIgnoreCase("E") || item.get(13).toString().equalsIgnoreCase("P") || item.get(13).toString().equalsIgnoreCase("C") || item.get(13).toString().equalsIgnoreCase("M") || item.get(13).toString().equalsIgnoreCase("D") || item.get(13).toString().equalsIgnoreCase("R"))) {
                        double qtdVenda = formatoValor.parse(item.get(12).toString()).doubleValue();
                        double qtdAtual = formatoValor.parse(item.get(1).toString()).doubleValue();
                    }
                    contador_do_tipo_do_item++;
                }

                // The flex produced by this order is added to the current balance and saved right
                // away, inside the transaction.
                double flexGerar = flexDesconto + valorFlex;
                db.UpdateMestreFlexDesconto(flexGerar);
                saldoExtra = flexDesconto + valorFlex;

                // The discount fields are reset to "0" after the V order, so the T, B, O, R and C
                // orders record no value or percent discount.
                btDescontoValor.setText("0");
                btDescontoPercentual.setText("0");
                codigos_pedidos[0] = numeroPedido;

            } else {
                // With no V items sucesso starts true so the other types can still be inserted.
                sucesso = true;
            }

            if (contador_t > 0) {

                tipoPedido = 'T';
                baixado = 'N';
                total = 0;

                numeroPedido = db.ProximoPedido();
                novoPedido = numeroPedido;

                for (ArrayList<Object> item : itens_t) {
                    total += formatoValor.parse(item.get(2).toString()).doubleValue();
                }

                contador_do_tipo_do_item = 1;

                observacao = etObs.getText().toString().replaceAll("\n", " ");
                temp = df.format(new Date());

                // Each later type inserts its header only if everything before succeeded, so one
                // failure stops all further writes.
                if (sucesso)
                    if (0L < db.InserirPedido_Mestre(numeroPedido, tipoPedido, codigo_vendedor, Integer.parseInt(etCodigoCliente.getText().toString()), codigoBanco, codigoCondicao, temp, dataPrevisao, total, observacao, baixado, calculaImposto, 0, 0, 'N', formatHora.format(new Date()), codigoFilial, Double.parseDouble(btDescontoValor.getText().toString().replace(",", ".")), Double.parseDouble(btDescontoPercentual.getText().toString().replace(",", ".")), cpfCNPJ, chaveOrigem, etOrdemCompra.getText().toString(), codigoSituacao, valorFlex))
                        sucesso = true;
                    else
                        sucesso = false;
                else
                    sucesso = false;

                for (ArrayList<Object> item : itens_t) {

                    if (sucesso) {
                        if (0L < db.InserirPedido_Detalhe(numeroPedido, codigo_vendedor, contador_do_tipo_do_item, Integer.parseInt(item.get(4).toString()), formatoValor.parse(item.get(1).toString()).doubleValue(), formatoValor.parse(item.get(5).toString()).doubleValue(), formatoValor.parse(item.get(12).toString()).doubleValue(), formatoValor.parse(item.get(9).toString()).doubleValue(), formatoValor.parse(item.get(10).toString()).doubleValue(), formatoValor.parse(item.get(8).toString()).doubleValue(), formatoValor.parse(item.get(14).toString()).doubleValue(), item.get(15).toString()))
                            sucesso = true;
                        else
                            sucesso = false;
                    }
                    contador_do_tipo_do_item++;
                }
                codigos_pedidos[1] = numeroPedido;
            }

            if (contador_b > 0) {

                tipoPedido = 'B';
                baixado = 'N';
                total = 0;

                numeroPedido = db.ProximoPedido();
                novoPedido = numeroPedido;

                for (ArrayList<Object> item : itens_b) {
                    total += formatoValor.parse(item.get(2).toString()).doubleValue();
                }

                contador_do_tipo_do_item = 1;

                observacao = etObs.getText().toString().replaceAll("\n", " ");
                temp = df.format(new Date());

                if (sucesso)
                    if (0L < db.InserirPedido_Mestre(numeroPedido, tipoPedido, codigo_vendedor, Integer.parseInt(etCodigoCliente.getText().toString()), codigoBanco, codigoCondicao, temp, dataPrevisao, total, observacao, baixado, calculaImposto, 0, 0, 'N', formatHora.format(new Date()), codigoFilial, Double.parseDouble(btDescontoValor.getText().toString().replace(",", ".")), Double.parseDouble(btDescontoPercentual.getText().toString().replace(",", ".")), cpfCNPJ, chaveOrigem, etOrdemCompra.getText().toString(), codigoSituacao, valorFlex))
                        sucesso = true;
                    else
                        sucesso = false;
                else
                    sucesso = false;

                for (ArrayList<Object> item : itens_b) {

                    if (sucesso) {
                        if (0L < db.InserirPedido_Detalhe(numeroPedido, codigo_vendedor, contador_do_tipo_do_item, Integer.parseInt(item.get(4).toString()), formatoValor.parse(item.get(1).toString()).doubleValue(), formatoValor.parse(item.get(5).toString()).doubleValue(), formatoValor.parse(item.get(12).toString()).doubleValue(), formatoValor.parse(item.get(9).toString()).doubleValue(), formatoValor.parse(item.get(10).toString()).doubleValue(), formatoValor.parse(item.get(8).toString()).doubleValue(), formatoValor.parse(item.get(14).toString()).doubleValue(), item.get(15).toString()))
                            sucesso = true;
                        else
                            sucesso = false;
                    }

                    contador_do_tipo_do_item++;
                }
                codigos_pedidos[2] = numeroPedido;
            }

            if (contador_o > 0) {

                tipoPedido = 'O';
                baixado = 'N';
                total = 0;

                numeroPedido = db.ProximoPedido();
                novoPedido = numeroPedido;

                for (ArrayList<Object> item : itens_o) {
                    total += formatoValor.parse(item.get(2).toString()).doubleValue();
                }

                contador_do_tipo_do_item = 1;

                observacao = etObs.getText().toString().replaceAll("\n", " ");
                temp = df.format(new Date());

                // The O order stores the general discount plus product discounts, not the value
                // computed for V.
                if (sucesso)
                    if (0L < db.InserirPedido_Mestre(numeroPedido, tipoPedido, codigo_vendedor, Integer.parseInt(etCodigoCliente.getText().toString()), codigoBanco, codigoCondicao, temp, dataPrevisao, total, observacao, baixado, calculaImposto, valorDescontoGeral + valorDescontoProduto, 0, 'N', formatHora.format(new Date()), codigoFilial, Double.parseDouble(btDescontoValor.getText().toString().replace(",", ".")), Double.parseDouble(btDescontoPercentual.getText().toString().replace(",", ".")), cpfCNPJ, chaveOrigem, etOrdemCompra.getText().toString(), codigoSituacao, valorFlex))
                        sucesso = true;
                    else
                        sucesso = false;
                else
                    sucesso = false;

                for (ArrayList<Object> item : itens_o) {

                    if (sucesso) {
                        if (0L < db.InserirPedido_Detalhe(numeroPedido, codigo_vendedor, contador_do_tipo_do_item, Integer.parseInt(item.get(4).toString()), formatoValor.parse(item.get(1).toString()).doubleValue(), formatoValor.parse(item.get(5).toString()).doubleValue(), formatoValor.parse(item.get(12).toString()).doubleValue(), formatoValor.parse(item.get(9).toString()).doubleValue(), formatoValor.parse(item.get(10).toString()).doubleValue(), formatoValor.parse(item.get(8).toString()).doubleValue(), formatoValor.parse(item.get(14).toString()).doubleValue(), item.get(15).toString()))
                            sucesso = true;
                        else
                            sucesso = false;
                    }

                    contador_do_tipo_do_item++;
                }
                codigos_pedidos[3] = numeroPedido;
            }

            if (contador_r > 0) {

                tipoPedido = 'R';
                baixado = 'N';
                total = 0;

                // R orders do not update novoPedido.
                numeroPedido = db.ProximoPedido();

                for (ArrayList<Object> item : itens_r) {
                    total += formatoValor.parse(item.get(2).toString()).doubleValue();
                }

                contador_do_tipo_do_item = 1;

                observacao = etObs.getText().toString().replaceAll("\n", " ");
                temp = df.format(new Date());

                if (sucesso)
                    if (0L < db.InserirPedido_Mestre(numeroPedido, tipoPedido, codigo_vendedor, Integer.parseInt(etCodigoCliente.getText().toString()), codigoBanco, codigoCondicao, temp, dataPrevisao, total, observacao, baixado, calculaImposto, 0, 0, 'N', formatHora.format(new Date()), codigoFilial, Double.parseDouble(btDescontoValor.getText().toString().replace(",", ".")), Double.parseDouble(btDescontoPercentual.getText().toString().replace(",", ".")), cpfCNPJ, chaveOrigem, etOrdemCompra.getText().toString(), codigoSituacao, valorFlex))
                        sucesso = true;
                    else
                        sucesso = false;
                else
                    sucesso = false;

                for (ArrayList<Object> item : itens_r) {

                    if (sucesso) {
                        if (0L < db.InserirPedido_Detalhe(numeroPedido, codigo_vendedor, contador_do_tipo_do_item, Integer.parseInt(item.get(4).toString()), formatoValor.parse(item.get(1).toString()).doubleValue(), formatoValor.parse(item.get(5).toString()).doubleValue(), formatoValor.parse(item.get(12).toString()).doubleValue(), formatoValor.parse(item.get(9).toString()).doubleValue(), formatoValor.parse(item.get(10).toString()).doubleValue(), formatoValor.parse(item.get(8).toString()).doubleValue(), formatoValor.parse(item.get(14).toString()).doubleValue(), item.get(15).toString()))
                            sucesso = true;
                        else
                            sucesso = false;
                    }

                    contador_do_tipo_do_item++;
                }
                codigos_pedidos[4] = numeroPedido;
            }

            if (contador_c > 0) {

                // Type C items are saved as orders of type 'R' but kept in slot 5.
                tipoPedido = 'R';
                baixado = 'N';
                total = 0;

                numeroPedido = db.ProximoPedido();

                for (ArrayList<Object> item : itens_c) {
                    total += formatoValor.parse(item.get(2).toString()).doubleValue();
                }

                contador_do_tipo_do_item = 1;

                observacao = etObs.getText().toString().replaceAll("\n", " ");
                temp = df.format(new Date());

                if (sucesso)
                    if (0L < db.InserirPedido_Mestre(numeroPedido, tipoPedido, codigo_vendedor, Integer.parseInt(etCodigoCliente.getText().toString()), codigoBanco, codigoCondicao, temp, dataPrevisao, total, observacao, baixado, calculaImposto, 0, 0, 'N', formatHora.format(new Date()), codigoFilial, Double.parseDouble(btDescontoValor.getText().toString().replace(",", ".")), Double.parseDouble(btDescontoPercentual.getText().toString().replace(",", ".")), cpfCNPJ, chaveOrigem, etOrdemCompra.getText().toString(), codigoSituacao, valorFlex))
                        sucesso = true;
                    else
                        sucesso = false;
                else
                    sucesso = false;

                for (ArrayList<Object> item : itens_c) {

                    if (sucesso) {
                        if (0L < db.InserirPedido_Detalhe(numeroPedido, codigo_vendedor, contador_do_tipo_do_item, Integer.parseInt(item.get(4).toString()), formatoValor.parse(item.get(1).toString()).doubleValue(), formatoValor.parse(item.get(5).toString()).doubleValue(), formatoValor.parse(item.get(12).toString()).doubleValue(), formatoValor.parse(item.get(9).toString()).doubleValue(), formatoValor.parse(item.get(10).toString()).doubleValue(), formatoValor.parse(item.get(8).toString()).doubleValue(), formatoValor.parse(item.get(14).toString()).doubleValue(), item.get(15).toString()))
                            sucesso = true;
                        else
                            sucesso = false;
                    }

                    contador_do_tipo_do_item++;
                }
                codigos_pedidos[5] = numeroPedido;
            }

        } catch (Exception e) {
            Log.e("ERRO", "erro ao gerar pedido" + e);
            sucesso = false;
        }

        if (sucesso)
            db.setTransactionSuccessful();

        // The transaction always ends here; it commits only when setTransactionSuccessful ran, so
        // any failed insert or caught exception rolls back every order created above.
        db.endTransaction();
        db.close();

        // The old order is removed and its stock returned only after the new orders committed; on
        // failure the original stays untouched.
        if (sucesso) {
            // Estorna o estoque do pedido original e o remove
            atualizaEstoque(codPedido, "+");
            BancoDados dbUpdate = new BancoDados(this);
            dbUpdate.removerPedidoMestre(codPedido);
            dbUpdate.removerPedidoDetalhe(codPedido);
            dbUpdate.removerParcela(codPedido);
            // The flex balance is set to the saldoExtra total minus the previous order's flex.
            // Example: flexDesconto 50, valorFlex 10, flexDescontoAnterior 20 gives 50 + 10 - 20 =
            // 40.
            dbUpdate.UpdateMestreFlexDesconto(saldoExtra + (flexDescontoAnterior * -1));
            double saldook = saldoExtra + (flexDescontoAnterior * -1);
            System.out.println("SALDO FINAL FLEX:" + saldook);
            dbUpdate.close();
            // Stock is taken out only for types V, T, B and R; slots 3 (O) and 5 (C) are skipped,
            // so those orders never move stock here.
            if (codigos_pedidos[0] > 0) {
                atualizaEstoque(codigos_pedidos[0], "-");

            }
            if (codigos_pedidos[1] > 0) {
                atualizaEstoque(codigos_pedidos[1], "-");

            }

            if (codigos_pedidos[2] > 0) {
                atualizaEstoque(codigos_pedidos[2], "-");

            }

            if (codigos_pedidos[4] > 0) {
                atualizaEstoque(codigos_pedidos[4], "-");

            }
            // Only the first order number found, in slot order, is sent to printing; the break
            // stops after one screen is opened.
            if (imprimir == 'S' && calculaImposto != 'E')
                for (int i = 0; i < 6; i++) {
                    if (codigos_pedidos[i] > 0) {

                        A7Pedido.numeroPedido = codigos_pedidos[i];
                        Intent intent = new Intent(ActPedidos.this, A7Pedido.class);
                        startActivity(intent);
                        break;
                    }
                }
            // For 'E' the NFe goes out with the V order number; if there were no V items this
            // passes 0.
            if (calculaImposto == 'E') {
                try {
                    nNFePedido = codigos_pedidos[0];
                    EnviarNFe(codigos_pedidos[0], nfeAltera);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


            // For 'E' the screen stays open and RESULT_OK is not set here.
            if (calculaImposto != 'E') {
                codOrcamento = 0;
                Intent it = new Intent();
                Utilitarios.informa(getApplicationContext(), "Pedido Gerado com Sucesso");
                setResult(RESULT_OK, it);
                this.finish();
            }

            codPedido = 0;
            codOrcamento = 0;

        } else {
            Utilitarios.informa(getApplicationContext(), "Erro ao Gerar Pedido");

        }
    }
}
