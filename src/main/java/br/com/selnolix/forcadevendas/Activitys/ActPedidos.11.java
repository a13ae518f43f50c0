package br.com.selnolix.forcadevendas.Activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import br.com.selnolix.forcadevendas.Adapter.LinhaBarras;
import br.com.selnolix.forcadevendas.Class.Produto;
import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.DAO.ProdutoDAO;
import br.com.selnolix.forcadevendas.Entities.ProdutoBarras;
import br.com.selnolix.forcadevendas.R;
import br.com.selnolix.forcadevendas.Util.Utilitarios;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ActPedidos extends Activity {
    //Constante do Calculo dos Impostos
    public static String empresaSimples;
    //Calcula Imposto
    public static char calculaImposto;
    private static int codigoCliente = 0;
    private static int codPedido = 0;
    private static int codOrcamento = 0;
    //Referente ao ArrayList do Titulo
    private static ArrayList<ArrayList<Object>> itensTitulo;
    boolean estoqueNFe = false;
    private int novoPedido;
    private Button btBanco;
    private int codigoBanco = 0;
    private ArrayList<ProdutoBarras> listBarras;
    private Button btCodPedido, btCondicao;
    private int codigoCondicao = 0;
    private EditText etPreco, etQtde, etPrecoImp, etCor;
    private double valorFinal = 0;
    private double valorTroca = 0;
    private double valorBoni = 0;
    private double valorOrca = 0;
    private double valorDescontoProduto = 0, valorDescontoGeral = 0;
    //Mascara do Valor
    private NumberFormat formatoValor = new DecimalFormat("####0.00");

    public void atualizaEstoque(int cdPedido, String sinal) {
        BancoDados objBancoDados = new BancoDados(this);

        BancoDados.PedidoDetalheCursor objDetalheCursor = objBancoDados.RetornarPedidoDetalhe(BancoDados.PedidoDetalheCursor.OrdenarPor.Crescente, "WHERE Ped_numero = " + cdPedido);

        // Stock is adjusted for every non-NFe order, but when estoqueNFe is set only orders with
        // calculaImposto 'E' move stock.
        if ((estoqueNFe && calculaImposto == 'E') || (!estoqueNFe)) {
            for (int x = 0; x < objDetalheCursor.getCount(); x++) {
                objDetalheCursor.moveToPosition(x);

                BancoDados.ProdutosCursor objProdutosCursor = objBancoDados.RetornarProdutos(BancoDados.ProdutosCursor.OrdenarPor.Crescente, "WHERE Pro_produto = " + objDetalheCursor.getCdProduto());

                // Assumes the product row exists; if the product is missing, moveToFirst fails and
                // getEstoque reads an empty cursor.
                objProdutosCursor.moveToFirst();

                // "+" adds the ordered quantity back to stock and "-" takes it out; any other sign
                // leaves stock untouched but still walks every detail line.
                if (sinal.equalsIgnoreCase("+")) {
                    objBancoDados.UpdateProdutos(objDetalheCursor.getCdProduto(), objDetalheCursor.getQuantidade() + objProdutosCursor.getEstoque());

                } else if (sinal.equalsIgnoreCase("-")) {
                    objBancoDados.UpdateProdutos(objDetalheCursor.getCdProduto(), objProdutosCursor.getEstoque() - objDetalheCursor.getQuantidade());

                }

                objProdutosCursor.close();
            }
        }

        objDetalheCursor.close();
        objBancoDados.close();
    }

    public void salvaParcela(int gpd_pedido, int codOrcamento) {
        // Parcels are written only for bank codes 41 and 748 and only when calculaImposto is 'E';
        // for any other combination the method does nothing.
        if ((codigoBanco == 41 || codigoBanco == 748) && calculaImposto == 'E') {

            BancoDados objBancoDados = new BancoDados(ActPedidos.this);
            SimpleDateFormat dt = new SimpleDateFormat("yyyy/MM/dd");

            try {
                for (int x = 0; x < itensTitulo.size(); x++) {
                    String data, nossoNumero = "0";
                    // The master and form cursors are reopened on every pass and never closed.
                    BancoDados.MestreCursor objMestreCursor = objBancoDados.RetornarMestre(BancoDados.MestreCursor.OrdenarPor.Decrescente, "");
                    objMestreCursor.moveToFirst();

                    BancoDados.FormaCursor objFormaCursor = objBancoDados.RetornarForma(BancoDados.FormaCursor.OrdenarPor.Decrescente, "WHERE For_codigo = " + codigoBanco);
                    objFormaCursor.moveToFirst();

                    // Builds the base number as the seller code padded to 3 digits plus the form's
                    // next number padded to 5, e.g. seller 7 and number 42 give "00700042",
                    // assuming adicionaZero1 left-pads with zeros.
                    nossoNumero = Utilitarios.adicionaZero1(3, objMestreCursor.getVendedor()) + Utilitarios.adicionaZero1(5, Integer.parseInt(objFormaCursor.getNossoNumero()));

                    if (codigoBanco == 41) {
                        // The check digits are computed from the 8-digit base and appended after a
                        // dot; the second step takes the first step's result as input.
                        nossoNumero += "." + ActPedidos.this.nossoNumeroBanrisul2(nossoNumero, ActPedidos.this.nossoNumeroBanrisul1(nossoNumero));

                    } else if (codigoBanco == 748) {
                        // Only the first 11 characters of the form's calculation string are
                        // prefixed, so that string must be at least 11 characters long or
                        // substring throws.
                        nossoNumero += "." + ActPedidos.this.nossoNumeroOutros(objFormaCursor.getCalculoNumero().substring(0, 11) + nossoNumero);
                    }

                    //Transformando data
                    String dados[] = itensTitulo.get(x).get(1).toString().split("/");

                    data = dados[2] + "/" + dados[1] + "/" + dados[0];

                    // Values may use a comma as decimal separator; it is swapped for a dot so
                    // parseDouble accepts it.
                    double valorParcela = Double.parseDouble(itensTitulo.get(x).get(2).toString().replace(",", "."));

                    objBancoDados.InserirParcelas(gpd_pedido, Integer.parseInt(itensTitulo.get(x).get(0).toString()), codOrcamento, data, dt.format(new Date()), nossoNumero, valorParcela);

                    // The form's counter is advanced after each parcel, so the next loop pass
                    // re-reads it and every parcel gets a distinct number.
                    objBancoDados.UpdateForma(codigoBanco, Integer.parseInt(objFormaCursor.getNossoNumero()) + 1 + "");

                }
            } catch (Exception ex) {
                Utilitarios.informaConfirma(ActPedidos.this.getApplicationContext(), "Erro ao salvar parcelas!Motivo:" + ex);
            }

            objBancoDados.close();
        }
    }

    /**
     * tipo 0 saves changes to an existing order and mails it under novoPedido; any other value
     * saves a new order and mails it under the number shown on btCodPedido.
     */
    public void menuEmail(final int tipo) {
        AlertDialog.Builder menuEmail = new AlertDialog.Builder(ActPedidos.this);
        menuEmail.setTitle("Email");
        menuEmail.setMessage("Deseja enviar pedido por E-mail?");

        menuEmail.setPositiveButton("Sim", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Bank and payment condition are checked again here because this dialog is the
                    // last step before saving.
                    if (tipo == 0) {
                        if ((codigoBanco == 0)) {
                            Utilitarios.informaConfirma(ActPedidos.this, "Campo 'Banco' é obrigatório!\nPreencha para finalizar o pedido.");
                        } else if ((codigoCondicao == 0)) {
                            Utilitarios.informaConfirma(ActPedidos.this, "Campo 'Condição de pagamento' é obrigatório!\nPreencha para finalizar o pedido.");
                        } else {
                            salvaSaiAlterar();

                            ActPedidos.this.enviaEmail(novoPedido);
                        }
                    } else {
                        if ((codigoBanco == 0)) {
                            Utilitarios.informaConfirma(ActPedidos.this, "Campo 'Banco' é obrigatório!\nPreencha para finalizar o pedido.");
                        } else if ((codigoCondicao == 0)) {
                            Utilitarios.informaConfirma(ActPedidos.this, "Campo 'Condição de pagamento' é obrigatório!\nPreencha para finalizar o pedido.");
                        } else {
                            salvaSaiNovo();

                            ActPedidos.this.enviaEmail(Integer.parseInt(btCodPedido.getText().toString()));
                        }
                    }
                } catch (Exception err) {
                    Utilitarios.informa(ActPedidos.this.getApplicationContext(), "Erro ao fechar janela. Motivo: " + err);
                }
            }
        });

        // Choosing "Não" still saves the order after the same checks; only the e-mail is skipped.
        menuEmail.setNegativeButton("Não", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (tipo == 0) {
                        if ((codigoBanco == 0)) {
                            Utilitarios.informaConfirma(ActPedidos.this, "Campo 'Banco' é obrigatório!\nPreencha para finalizar o pedido.");
                        } else if ((codigoCondicao == 0)) {
                            Utilitarios.informaConfirma(ActPedidos.this, "Campo 'Condição de pagamento' é obrigatório!\nPreencha para finalizar o pedido.");
                        } else {
                            salvaSaiAlterar();
                        }
                    } else {
                        if ((codigoBanco == 0)) {
                            Utilitarios.informaConfirma(ActPedidos.this, "Campo 'Banco' é obrigatório!\nPreencha para finalizar o pedido.");
                        } else if ((codigoCondicao == 0)) {
                            Utilitarios.informaConfirma(ActPedidos.this, "Campo 'Condição de pagamento' é obrigatório!\nPreencha para finalizar o pedido.");
                        } else {
                            salvaSaiNovo();
                        }
                    }
                } catch (Exception err) {
                    Utilitarios.informa(ActPedidos.this.getApplicationContext(), "Erro ao fechar janela. Motivo: " + err);
                }

            }
        });

        menuEmail.show();
    }

    /**
     * Código da Finalizar Venda
     */

    public void finalizar() {
        //Layout
        View v = LayoutInflater.from(this).inflate(R.layout.activity_informa, null);

        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        alerta.setTitle("Finalizar");
        alerta.setView(v);

        TextView tvaviso = (TextView) v.findViewById(R.id.tv_informa_text);

        String msg = "";

        // Maps the tax mode code to a label for the confirmation text; unknown codes show the
        // plain "Pedido".
        switch (calculaImposto) {
            case 'S':
                msg = "Pedido normal";
                break;
            case 'N':
                msg = "Pedido sem imposto";
                break;
            case 'B':
                msg = "Pedido BKL";
                break;
            case 'E':
                msg = "Nota Fiscal Eletrônica";
                break;
            case '3':
                msg = "Referente 30%";
                break;
            case '5':
                msg = "Referente 50%";
                break;
            default:
                msg = "Pedido";
        }

        tvaviso.setText("Finalizar pedido?" + "\nTipo: " + msg + "\nTotal Venda: " + formatoValor.format(valorFinal) +
                "\nTotal Boni.: " + formatoValor.format(valorBoni) + "\nTotal Troca: " + formatoValor.format(valorTroca) +
                "\nTotal Orca.: " + formatoValor.format(valorOrca) + "\nDesconto: " + formatoValor.format(valorDescontoGeral + valorDescontoProduto) +
                "\nCondicão: " + btCondicao.getText() + "\nBanco: " + btBanco.getText());

        alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {

                try {
                    // A non-zero codPedido means an existing order is being edited; otherwise a
                    // new one is created.
                    if (codPedido != 0) {
                        // Electronic invoice orders ('E') never offer the e-mail dialog and are
                        // saved right away after the required-field checks.
                        if (calculaImposto != 'E') {
                            menuEmail(0);
                        } else {
                            if ((codigoBanco == 0)) {
                                Utilitarios.informaConfirma(ActPedidos.this, "Campo 'Banco' é obrigatório!\nPreencha para finalizar o pedido.");
                            } else if ((codigoCondicao == 0)) {
                                Utilitarios.informaConfirma(ActPedidos.this, "Campo 'Condição de pagamento' é obrigatório!\nPreencha para finalizar o pedido.");
                            } else {
                                salvaSaiAlterar();
                            }
                        }

                    } else {
                        // For new orders the required fields are checked before the e-mail dialog
                        // is opened, and checked again inside it.
                        if (calculaImposto != 'E') {
                            if ((codigoBanco == 0)) {
                                Utilitarios.informaConfirma(ActPedidos.this, "Campo 'Banco' é obrigatório!\nPreencha para finalizar o pedido.");
                            } else if ((codigoCondicao == 0)) {
                                Utilitarios.informaConfirma(ActPedidos.this, "Campo 'Condição de pagamento' é obrigatório!\nPreencha para finalizar o pedido.");
                            } else {
                                menuEmail(1);
                            }
                        } else {
                            if ((codigoBanco == 0)) {
                                Utilitarios.informaConfirma(ActPedidos.this, "Campo 'Banco' é obrigatório!\nPreencha para finalizar o pedido.");
                            } else if ((codigoCondicao == 0)) {
                                Utilitarios.informaConfirma(ActPedidos.this, "Campo 'Condição de pagamento' é obrigatório!\nPreencha para finalizar o pedido.");
                            } else {
                                salvaSaiNovo();
                            }
                        }
                    }
                } catch (Exception ex) {
                    System.out.println("Erro " + ex);
                }
            }
        });

        alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {
            }
        });

        alerta.show();
    }

    public void voltar() {
        AlertDialog.Builder alerta = new AlertDialog.Builder(ActPedidos.this);
        alerta.setTitle("Voltar");
        alerta.setMessage("Cancelar pedido?");

        alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                // Clears the static quote code so a later order does not inherit it from the
                // cancelled one.
                codOrcamento = 0;
                ActPedidos.this.finish();
            }
        });

        alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        alerta.show();
    }

    /**
     * Abre o Tipo de Preço (Barras)
     */
    private void popuBarras(int cdBarras) {
        LinhaBarras adaptador;
        final BancoDados objBancoDados = new BancoDados(ActPedidos.this);

        // Lists the units of the product with the price set for the current customer, if any.
        BancoDados.ProdutoBarrasCursor objCursor = objBancoDados.RetornarProdutoBarras(BancoDados.ProdutoBarrasCursor.OrdenarPor.Crescente, "WHERE Pro_cd_produto = " + cdBarras, " AND Pre_cd_cliente = " + codigoCliente);

        listBarras = new ArrayList<ProdutoBarras>();

        for (int cnt = 0; cnt < objCursor.getCount(); cnt++) {
            objCursor.moveToPosition(cnt);

            ProdutoBarras objBarras = new ProdutoBarras();

            objBarras.setCdProduto(objCursor.getCdProduto());
            objBarras.setUnidade(objCursor.getUnidade());

            // A customer price of zero means none is set, so the product's base price is used
            // instead.
            if (objCursor.getPrecoCli() != 0)
                objBarras.setPreco(objCursor.getPrecoCli());
            else
                objBarras.setPreco(objCursor.getPreco());

            listBarras.add(objBarras);
        }


        // The cursor is read in full before the database is closed, so the list stays usable after
        // the dialog opens.
        objBancoDados.close();

        adaptador = new LinhaBarras(ActPedidos.this, listBarras);

        AlertDialog.Builder alert = new AlertDialog.Builder(ActPedidos.this);
        alert.setTitle("Tipo de Unidade");

        alert.setAdapter(adaptador, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int pos) {
                double preco = listBarras.get(pos).getPreco();

                double prImp = 0;

                etPreco.setText("" + formatoValor.format(preco));
                //Calculando Imposto
                ProdutoDAO produtoDAO = new ProdutoDAO();
                // Taxes are calculated for a quantity of 1.0, so the price with taxes shown is a
                // unit price.
                Produto objProduto = produtoDAO.atualizaTributos(ActPedidos.this, listBarras.get(pos).getCdProduto(), 1.0, preco, empresaSimples, calculaImposto, codigoCliente);

                // Price with taxes is the current price plus IPI plus ST, e.g. 10.00 + 0.50 + 1.20
                // shows 11.70.
                prImp = objProduto.getPrecoAtual() + objProduto.getIpi() + objProduto.getSt();


                etPreco.setText("" + formatoValor.format(preco));
                etPrecoImp.setText("" + formatoValor.format(prImp));

                etCor.setText(listBarras.get(pos).getUnidade());
                // Quantity is cleared and focused so the user types it for the unit just picked.
                etQtde.setText("");
                etQtde.requestFocus();
            }
        });
        AlertDialog alert11 = alert.create();
        alert11.show();
    }
}
