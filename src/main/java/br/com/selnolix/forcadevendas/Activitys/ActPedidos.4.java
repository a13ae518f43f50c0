package br.com.selnolix.forcadevendas.Activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import br.com.selnolix.forcadevendas.Adapter.LinhaParcelas;
import br.com.selnolix.forcadevendas.Adapter.MeuAdapter;
import br.com.selnolix.forcadevendas.Class.Produto;
import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.DAO.ProdutoDAO;
import br.com.selnolix.forcadevendas.Util.Utilitarios;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ActPedidos extends Activity {

    private EditText etDesconto;
    private Spinner spVBT;
    private EditText etQtde;
    private EditText etPreco;
    private EditText etPrecoImp;
    private AutoCompleteTextView acDescricao;
    private AutoCompleteTextView acCodigoProduto;
    private EditText etCor;
    private static ArrayList<ArrayList<Object>> itensTitulo;
    private NumberFormat formatoValor = new DecimalFormat("####0.00");
    public static char incluirProduto;
    public static  char calculaImposto;
    public static String empresaSimples;
    public static int   regiaoCli;
    public static double descontoCliente;
    public static int tabelaPreco;
    private static  int codigoCliente;

    private int codigoCondicao = 0;

    public static  char avisaEstoque;
    public static double descontoMaximo = 0;
    boolean estoqueNFe = false;
    public static ArrayList<ArrayList<Object>> itensLista;
    private ListView lvCabTitulo;
    private ListView lvTitulo;
    private Spinner spTabela;


    private void excluir(final int linha) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Excluir");
        alert.setMessage("Confirmar Exclusão do item: " + itensLista.get(linha).get(0));
        alert.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg0) {
                try {
                    ArrayList<Object> lista = itensLista.get(linha);

                    MeuAdapter adapter = (MeuAdapter) acDescricao.getAdapter();
                    adapter.getItemCodigo(Integer.parseInt(lista.get(4).toString())).setAdicionado("N");

                    itensLista.remove(linha);
                    atualizaLista();


                } catch (Exception ex) {
                    Utilitarios.informa(ActPedidos.this, "Erro ao excluir item! Motivo:" + ex);
                }

            }
        });

        alert.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg0) {
            }
        });
        alert.show();
    }

    public void atualizaParcela(double total) {

        int condicoes = 0;

        BancoDados banco = new BancoDados(this);
        // Only the first six day offsets P1 to P6 are read. The highest non-zero one sets the
        // number of installments, so a zero in the middle does not shorten the count.
        BancoDados.CondicaoCursor condicaoCursor = banco.RetornarCondicao(BancoDados.CondicaoCursor.OrdenarPor.Crescente, "WHERE Cond_codigo = " + codigoCondicao);
        itensTitulo = null;
        itensTitulo = new ArrayList<ArrayList<Object>>();
        if (condicaoCursor.getCount() > 0) {
            //Cabeçalho
            ArrayList<ArrayList<Object>> cabecalho = new ArrayList<ArrayList<Object>>();
            ArrayList<Object> parcela = new ArrayList<Object>();
            parcela.add("Parcela");
            parcela.add("Vencimento");
            parcela.add("Valor");
            cabecalho.add(parcela);
            LinhaParcelas adapterP = (LinhaParcelas) lvCabTitulo.getAdapter();
            adapterP.setDados(cabecalho);

            //Itens


            //Para calcular o vencimento da parcela
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");
            Date date;
            Calendar c;

            // If every P field is 0, condicoes stays 0 and no installments are built, so the
            // header is shown with an empty list.
            if (condicaoCursor.getP6() > 0) {
                condicoes = 6;
            } else if (condicaoCursor.getP5() > 0) {
                condicoes = 5;
            } else if (condicaoCursor.getP4() > 0) {
                condicoes = 4;
            } else if (condicaoCursor.getP3() > 0) {
                condicoes = 3;
            } else if (condicaoCursor.getP2() > 0) {
                condicoes = 2;
            } else if (condicaoCursor.getP1() > 0) {
                condicoes = 1;
            }

            //Popula o titulo
            for (int i = 1; i <= condicoes; i++) {
                // Each installment is counted from today, not from the one before. Example: P1 =
                // 30 and P2 = 60 give due dates 30 and 60 days from now.
                date = new Date();
                // Obtem o padrão de data atual
                c = Calendar.getInstance();
                // define a data desta instancia
                c.setTime(new Date());
                ArrayList<Object> itens;
                itens = new ArrayList<Object>();

                if (i == 1) {
                    c.add(Calendar.DATE, condicaoCursor.getP1());
                    date = c.getTime();
                    itens.add("" + i);
                    itens.add("" + sdf2.format(date));
                    // The total is split evenly with no correction for the last installment.
                    // Example: 100.00 over 3 shows 33.33 three times, which adds up to 99.99.
                    itens.add(formatoValor.format(total / condicoes));

                } else if (i == 2) {
                    c.add(Calendar.DATE, condicaoCursor.getP2());
                    date = c.getTime();
                    itens.add("" + i);
                    itens.add("" + sdf2.format(date));
                    itens.add(formatoValor.format(total / condicoes));
                } else if (i == 3) {
                    c.add(Calendar.DATE, condicaoCursor.getP3());
                    date = c.getTime();
                    itens.add("" + i);
                    itens.add("" + sdf2.format(date));
                    itens.add(formatoValor.format(total / condicoes));
                } else if (i == 4) {
                    c.add(Calendar.DATE, condicaoCursor.getP4());
                    date = c.getTime();
                    itens.add("" + i);
                    itens.add("" + sdf2.format(date));
                    itens.add(formatoValor.format(total / condicoes));
                } else if (i == 5) {
                    c.add(Calendar.DATE, condicaoCursor.getP5());
                    date = c.getTime();
                    itens.add("" + i);
                    itens.add("" + sdf2.format(date));
                    itens.add(formatoValor.format(total / condicoes));
                } else if (i == 6) {
                    c.add(Calendar.DATE, condicaoCursor.getP6());
                    date = c.getTime();
                    itens.add("" + i);
                    itens.add("" + sdf2.format(date));
                    itens.add(formatoValor.format(total / condicoes));
                }
                itensTitulo.add(new ArrayList<Object>(itens));

            }
            //Adiciona no adapter

            LinhaParcelas adapterP2 = (LinhaParcelas) lvTitulo.getAdapter();

            adapterP2.setDados(itensTitulo);

        }

    }

    /**
     * The price is looked up in this order: a price for this customer, then the promotional price,
     * then a price for the product with this unit, and last the price table chosen in spTabela.
     */
    public double verificaPrecoCli(int codigo, String Unidade) {

        BancoDados banco = new BancoDados(this);
        BancoDados.PrecoClienteCursor preco = banco.RetornarPrecoCliente(BancoDados.PrecoClienteCursor.OrdenarPor.Crescente, "WHERE Pre_cd_produto = " + codigo + " AND Pre_cd_cliente = " + codigoCliente);
        preco.moveToFirst();
        double cProduto;
        if (preco.getCount() > 0) {
            cProduto = preco.getPreco();
            preco.close();
            return cProduto;
        } else {
            BancoDados.ProdutosCursor produto = banco.RetornarProdutos(BancoDados.ProdutosCursor.OrdenarPor.Crescente, "WHERE Pro_produto = " + codigo);
            // The product cursor stays open on this path, because the table fallback below still
            // reads it.
            produto.moveToFirst();
            if (produto.getPrecoPromocao() > 0) {
                cProduto = produto.getPrecoPromocao();
                produto.close();
                return cProduto;
            } else {
                // Aspas simples da unidade escapadas para o literal SQL
                BancoDados.ProdutoBarrasCursor produtoBarras = banco.RetornarProdutoBarras(BancoDados.ProdutoBarrasCursor.OrdenarPor.Crescente, "WHERE Pro_cd_produto = " + codigo + " AND Pro_unidade = '" + String.valueOf(Unidade).replace("'", "''") + "'", " AND Pre_cd_cliente = " + codigoCliente);
                produtoBarras.moveToFirst();
                if (produtoBarras.getCount() > 0) {
                    return produtoBarras.getPreco();
                } else {
                    int posicao = spTabela.getSelectedItemPosition();

                    // Table positions 1 to 3 use Preco2 to Preco4 and fall back to the base price
                    // when that price is not above 0. Any other position gives 0.
                    switch (posicao) {
                        case 0:
                            cProduto = produto.getPreco();
                            produto.close();
                            break;


                        case 1:
                            cProduto = (produto.getPreco2() > 0 ? produto.getPreco2() : produto.getPreco());

                            produto.close();
                            return cProduto;

                        case 2:
                            cProduto = (produto.getPreco3() > 0 ? produto.getPreco3() : produto.getPreco());

                            produto.close();
                            return cProduto;

                        case 3:
                            cProduto = (produto.getPreco4() > 0 ? produto.getPreco4() : produto.getPreco());

                            produto.close();
                            return cProduto;
                        default:
                            return 0;
                    }
                    return cProduto;
                }
            }
        }

    }

    /**
     * The return value -1 means there is no regional discount for this product. The caller only
     * applies a regional rule when the value is greater than 0.
     */
    public double verificaDescontoCli(int codigo) {

        BancoDados banco = new BancoDados(this);
        BancoDados.DescontoRegiaoCursor desconto = banco.RetornarDescontoRegiao(BancoDados.DescontoRegiaoCursor.OrdenarPor.Crescente, "WHERE Des_cd_produto = " + codigo + " AND Des_cd_regiao = " + regiaoCli);
        desconto.moveToFirst();
        if (desconto.getCount() > 0) {
            double percentual = desconto.getPercentual();
            desconto.close();
            banco.close();
            return percentual;
        }
        desconto.close();
        banco.close();
        return -1;
    }

    /**
     * With isvalida false, preco stays at the reference price, so the typed price is checked
     * against the discount rules. With isvalida true, preco becomes the typed price, so
     * calculoDesc is 0 and the discount limits never fire.
     */
    public void incluir(boolean isvalida) throws Exception {
        //Com isvalida = true o preço informado é usado como referência do desconto
        BancoDados banco = new BancoDados(this);


        try {
            BancoDados.ProdutosCursor produto = banco.RetornarProdutos(BancoDados.ProdutosCursor.OrdenarPor.Crescente, "WHERE Pro_produto = " + Integer.parseInt(acCodigoProduto.getText().toString()));
            produto.moveToFirst();
            if (produto.getCount() > 0) {


                boolean valida = true;

                if (etQtde.getText().toString().trim().equalsIgnoreCase("")) {
                    Utilitarios.informaConfirma(ActPedidos.this, "Atenção!\nÉ necessario informar a 'Quantidade' pra incluir!");
                    valida = false;

                } else {
                    //Verifica o estoque disponível
                    if (!estoqueNFe || calculaImposto == 'E') {
                        // With avisaEstoque 'S', a shortage only warns the user and the item can
                        // still be added. With 'B', the sale is blocked.
                        if (avisaEstoque == 'S') {

                            if (produto.getEstoque() - formatoValor.parse(etQtde.getText().toString()).doubleValue() < 0) {
                                Utilitarios.informaConfirma(ActPedidos.this, "Atenção!\nProduto com quantidade insuficiente.\nEstoque atual: " + produto.getEstoque() + "\nQtde desejada: " + formatoValor.parse(etQtde.getText().toString()));

                            }
                        } else if (avisaEstoque == 'B') {
                            if (produto.getEstoque() - formatoValor.parse(etQtde.getText().toString()).doubleValue() < 0) {
                                Utilitarios.informaConfirma(ActPedidos.this, "Atenção!\nProduto com quantidade insuficiente.\nEstoque atual: " + produto.getEstoque() + "\nQtde desejada: " + formatoValor.parse(etQtde.getText().toString()) + "\nVenda Proibida!");
                                valida = false;
                            }
                        }
                    }
                }
                //Verifica a operação de Nfe como Venda
                if (calculaImposto == 'E') {
                    // For NF-e, only the first operation in spVBT, which is Venda, is accepted.
                    if (spVBT.getSelectedItemPosition() > 0) {
                        Utilitarios.informaConfirma(ActPedidos.this, "Atenção!\nPara emissão de NF-e é permitido apenas a operação de Venda");
                        valida = false;
                    }
                }

                if (!etQtde.getText().toString().trim().equalsIgnoreCase("")) {
                    // The number format expects a comma as the decimal separator, so a dot typed
                    // by the user is turned into a comma before parsing.
                    etQtde.setText(etQtde.getText().toString().replace('.',','));
                    double qtde = formatoValor.parse(etQtde.getText().toString()).doubleValue();
                    if (qtde == 0) {
                        Utilitarios.informaConfirma(ActPedidos.this, "Atenção!\nQuantidade vendida não pode ser 0(Zero)!");
                        valida = false;
                    } else if (produto.getQtdeNota() != 0 && Math.round(qtde / produto.getQtdeNota()) != (Math.floor(qtde / produto.getQtdeNota() * 1000) / 1000)) {

                        // The suggestion rounds up to the next full package. Example: QtdeNota 12,
                        // qtde 30 gives (floor(2.5) + 1) * 12 = 36.
                        Utilitarios.informaConfirma(ActPedidos.this, "Quantidade vendida não confere com a embalagem!\nSugestão para sua venda: " + formatoValor.format((Math.floor(qtde / produto.getQtdeNota()) + 1) * produto.getQtdeNota()), "Atenção!");
                        valida = false;
                    }

                }

                if (valida) {
                    ArrayList<Object> item = new ArrayList<Object>();

                    etQtde.setText(etQtde.getText().toString().replace('.',','));
                    double qtde = formatoValor.parse(etQtde.getText().toString()).doubleValue();

                    //Verifica se o desconto é acima do permitido
                    double preco = 0;

                    preco = verificaPrecoCli(Integer.parseInt(acCodigoProduto.getText().toString()), etCor.getText().toString());
                    if (isvalida) {
                        preco = formatoValor.parse(etPreco.getText().toString().replace('.',',')).doubleValue();
                    }


                    ProdutoDAO produtoDAO = new ProdutoDAO();
                    Produto produtoTributos = produtoDAO.atualizaTributos(this, Integer.parseInt(acCodigoProduto.getText().toString()), qtde, formatoValor.parse(etPreco.getText().toString().replace('.',',')).doubleValue(), empresaSimples, calculaImposto, codigoCliente);

                    // The line total is the updated price plus IPI and ST, as returned for the
                    // whole quantity.
                    double valorAtualizado = produtoTributos.getPrecoAtual() + produtoTributos.getIpi() + produtoTributos.getSt();

                    String operacao = "";
                    switch (spVBT.getSelectedItemPosition()) {
                        case 0:
                            operacao = "V";
                            break;

                        case 1:
                            operacao = "B";
                            break;

                        case 2:
                            operacao = "T";
                            break;

                        case 3:
                            operacao = "O";
                            break;

                        case 4:
                            operacao = "R";
                            break;

                        case 5:
                            operacao = "C";
                            break;
                    }

                    // Positions in this list are read by index elsewhere, such as 0 in excluir, 4
                    // and 15 in the duplicate check, and 4 when removing. Changing the order of
                    // the add calls moves every later index.
                    item.add(acDescricao.getText().toString());//0 Descricao
                    item.add(formatoValor.format(qtde));//1 Qtde
                    item.add(formatoValor.format(valorAtualizado));//2
                    item.add(operacao);//3 Operacao vbt
                    item.add(acCodigoProduto.getText().toString().trim());//4  Codigo
                    item.add(formatoValor.format(formatoValor.parse(etPreco.getText().toString().replace('.',',')).doubleValue()));//5 Preço unitário
                    // This is the unit value with taxes included. qtde cannot be 0 here, because 0
                    // was rejected above.
                    item.add(formatoValor.format(valorAtualizado / qtde));//6
                    double calculoDesc = preco - formatoValor.parse(etPreco.getText().toString().replace('.',',')).doubleValue();
                    // The discount percent is measured against the reference price. Example: preco
                    // 50.00 and typed 45.00 give (5 * 100) / 50 = 10%. If preco is 0, this divides
                    // by zero and the result is not a finite number.
                    double percDesconto = ((calculoDesc * 100) / (preco));
                    item.add("(IPI:R$" + formatoValor.format(produtoTributos.getIpi()) + " ICMS ST:R$" + formatoValor.format(produtoTributos.getSt()) + ")-" + formatoValor.format(percDesconto) + "% TBL: " + tabelaPreco);//7 Mensagem do susgari o usuario
                    item.add(formatoValor.format(percDesconto)); //8 % Desconto
                    item.add(formatoValor.format(produtoTributos.getIpi()));
                    item.add(formatoValor.format(produtoTributos.getSt()));
                    item.add(formatoValor.format(preco * qtde));
                    if (calculoDesc > 0) {
                        item.add((formatoValor.format(calculoDesc)));
                    } else
                        item.add("0");

                    if (produto.getCombo() != null) {
                        item.add(produto.getCombo());
                    } else
                        item.add("N");
                    item.add(formatoValor.format(produto.getDesconto()));
                    item.add(etCor.getText().toString().trim());

                    // itensLista is static and shared, so items stay there across instances of
                    // this screen.
                    if (itensLista == null) {
                        itensLista = new ArrayList<ArrayList<Object>>();
                    }
                    boolean erro = false;

                    double descontoRegiao = verificaDescontoCli(Integer.parseInt(acCodigoProduto.getText().toString()));
                    //Verifica se o desconto é permitido geralmente para bonficação e produtos sem desconto


                    if (produto.getDesconto() < 0) {
                        if (formatoValor.parse(etPreco.getText().toString().replace('.',',')).doubleValue() != preco) {
                            erro = true;
                            Utilitarios.informaConfirma(ActPedidos.this, "Produto não permite desconto!");
                        }
                    } else {
                        //Verifica o desconto por região
                        if (descontoRegiao > 0) {
                            double precoDesc = preco - (descontoRegiao / 100) * preco;
                            // A 0.01 tolerance is allowed so that prices rounded to cents still
                            // pass.
                            if (formatoValor.parse(etPreco.getText().toString().replace('.',',')).doubleValue() < precoDesc - 0.01) {
                                Utilitarios.informaConfirma(ActPedidos.this, "Desconto do Produto acima do permitido!\nPercentual máximo: " + formatoValor.format(descontoRegiao) + " %\nValor máximo: R$ " + formatoValor.format(precoDesc));
                                erro = true;
                            }

                        } else {
                            //Verifica o desconto no produto
                            if (produto.getDesconto() > 0) {

                                double percentual = produto.getDesconto();
                                double precoProd = preco - (percentual / 100) * preco;
                                if (formatoValor.parse(etPreco.getText().toString().replace('.',',')).doubleValue() < precoProd - 0.01) {
                                    Utilitarios.informaConfirma(ActPedidos.this, "Desconto do Produto acima do permitido!\nPercentual máximo: " + formatoValor.format(produto.getDesconto()) + " %\nValor máximo: R$ " + formatoValor.format(precoProd));
                                    erro = true;
                                }
                            } else {
                                //Verifica o desconto geral do cliente
                                if (descontoMaximo > 0) {
                                    // The amount shown in the message is based on the base price,
                                    // but the check below uses preco and adds 0.1 points of
                                    // tolerance.
                                    double calculo = (produto.getPreco() - produto.getPreco() * (descontoMaximo / 100));

                                    if (formatoValor.parse(etPreco.getText().toString().replace('.',',')).doubleValue() < preco - ((descontoMaximo + 0.1) / 100) * preco) {
                                        Utilitarios.informaConfirma(ActPedidos.this, "Desconto geral acima do permitido!\nPercentual máximo: " + ActPedidos.descontoMaximo + " %\nValor máximo: " + formatoValor.format(calculo));
                                        erro = true;
                                    }

                                } else if (itensLista.size() >= 300) {
                                    erro = true;
                                    Utilitarios.informaConfirma(ActPedidos.this, "Limite do pedido alcançado.");
                                }
                            }
                        }
                    }

                    //Passa por toda a lista verificando se ja contem o produto
                    for (int i = 0; i < itensLista.size(); i++) {
                        // Positions 4, 3 and 15 are the product code, the operation and the colour
                        // or unit typed in etCor. The same product is refused only when all three
                        // match and incluirProduto is 'N'.
                        if ((itensLista.get(i).get(4).toString().equalsIgnoreCase(item.get(4).toString()))) {

                            if (itensLista.get(i).get(3).equals(operacao) && itensLista.get(i).get(15).toString().equalsIgnoreCase(item.get(15).toString()) && incluirProduto == 'N') {
                                Utilitarios.informaConfirma(ActPedidos.this, "Item já adicionado!");
                                erro = true;
                                break;
                            }
                        }

                    }
                    if (!erro) {

                        MeuAdapter adapter = (MeuAdapter) acDescricao.getAdapter();
                        // The chosen product is marked as added in the search adapter. excluir
                        // sets it back to "N".
                        adapter.getItemCodigo(Integer.parseInt(acCodigoProduto.getText().toString())).setAdicionado("S");

                        itensLista.add(item);
                        acCodigoProduto.setText("");
                        acDescricao.setText(((MeuAdapter) acDescricao.getAdapter()).getBusca());
                        atualizaAdapters();
                        etQtde.setText("");
                        etPreco.setText("");
                        etPrecoImp.setText("");
                        etCor.setText("");
                        if (descontoCliente != 0) {
                            etDesconto.setText("" + descontoCliente);
                        } else
                            etDesconto.setText("");
                        atualizaLista();

                        acDescricao.requestFocus();
                    }
                }

            } else {
                Utilitarios.informa(this, "Erro ao incluir, Código inválido");
            }
            produto.close();
        } catch (Exception ex) {
            Utilitarios.informaConfirma(ActPedidos.this, "Erro ao incluir produto.\nMotivo:" + ex.getMessage(), "Atenção!");
        }
        banco.close();
    }



}
