package br.com.selnolix.forcadevendas.Activitys;

import android.app.Activity;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import br.com.selnolix.forcadevendas.Adapter.MeuAdapter;
import br.com.selnolix.forcadevendas.Class.Produto;
import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.DAO.ProdutoDAO;
import br.com.selnolix.forcadevendas.Util.Utilitarios;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Order-entry screen. Its public static fields hold the current order's client and tax settings,
 * so other screens read the values set here, and a new instance keeps the last order's values
 * until they are reassigned.
 */
public class ActPedidos extends Activity {
    // itensLista: 0-descricao, 1-qtd, 2-valor com impostos, 3-tipo, 4-codigo,
    // 5-preco, 6-preco final unitario, 7-observacao (IPI/ST e % desc),
    // 8-VL desconto, 9-IPI, 10-ICMS ST, 11-qtd*preco cliente,
    // 12-diferenca de preco, 13-combo, 14-desconto do produto, 15-cor
    public static ArrayList<ArrayList<Object>> itensLista;
    private AutoCompleteTextView acCodigoProduto;
    private AutoCompleteTextView acDescricao;
    private EditText etQtde;
    private EditText etCor;
    private EditText etPreco;
    private EditText etPrecoImp;
    private Button btIncluir;
    private Button btCodPedido;
    private Button btData;
    private Spinner spVBT;
    private Spinner spTipo;
    private Button btCondicao;
    private Button btDescontoPercentual;
    private Button btDescontoValor;
    private Button btNome;
    private EditText etOrdemCompra;
    private Button btBanco;
    private EditText etDesconto;
    private EditText etCodigoCliente;
    private TextView tvProdutos;
    private TextView tvRI;
    private TextView tvRV;
    private TextView tvPrecoImposto;
    private TextView tvPrecoFinal;
    private TextView tvPrecoSemImposto;
    private Spinner spTabela;
    private EditText etObs;
    private static int codigoCliente;
    public static int tabelaPreco;
    public static String empresaSimples;
    private int codigoFilial;
    public static String cpfCNPJ;
    public static double descontoCliente;
    public static char calculaImposto;
    public static String situacaoFiscal;
    public static String cliBloqueado;
    public static char avisaEstoque;
    public static int nfeAltera;
    private int codigoSituacao = 0;
    private int codigoBanco = 0;
    private int codigoCondicao = 0;
    String destinatario;
    private NumberFormat formatoValor = new DecimalFormat("####0.00");
    private double valorFinal = 0;
    boolean estoqueNFe = false;
    private double percentualCondicao = 0;
    private double flexDescontoAnterior = 0;

    /**
     * Runs when a product is picked by description. It fills the code field, then loads the active
     * product and shows its unit price with and without IPI/ST.
     */
    public void descricao(int codigo) {
        acCodigoProduto.setText(((MeuAdapter) acCodigoProduto.getAdapter()).getItemCodigo(codigo).toString());
        atualizaAdapters();
        BancoDados db = new BancoDados(this);
        try {
            // Only active products (Pro_ativacao='S') are found. An inactive or unknown code falls
            // through to the branch that clears the entry fields.
            BancoDados.ProdutosCursor c = db.RetornarProdutos(BancoDados.ProdutosCursor.OrdenarPor.Crescente, "WHERE Pro_produto = " + codigo + " AND Pro_ativacao='S'");
            c.moveToFirst();
            if (c.getCount() > 0) {

                // Products whose cor is "Q" skip pricing here. popuBarras takes over, and no price
                // or stock check runs for them.
                if (c.getCor() != null && c.getCor().equalsIgnoreCase("Q")) {
                    popuBarras(codigo);
                } else {
                    double prec = 0;
                    // The spinner position picks the price table: position 0 is table 1, position
                    // 3 is table 4, and the table number is kept in tabelaPreco. Any other
                    // position leaves prec at 0 and tabelaPreco unchanged.
                    switch (spTabela.getSelectedItemPosition()) {
                        case 0:
                            tabelaPreco = 1;
                            // The condition percentage is added on top of the table price. For
                            // example, a price of 100.00 with percentualCondicao 5 gives 105.00.
                            prec = c.getPreco() + (c.getPreco() * (percentualCondicao / 100));
                            break;
                        case 1:
                            tabelaPreco = 2;
                            // Tables 2 to 4 fall back to the base price when their own price is 0
                            // or less. codigoProduto has no such fallback and can show 0.
                            if (c.getPreco2() > 0) {
                                prec = c.getPreco2() + (c.getPreco2() * (percentualCondicao / 100));
                            } else {
                                prec = c.getPreco() + (c.getPreco() * (percentualCondicao / 100));
                            }
                            break;
                        case 2:
                            tabelaPreco = 3;
                            if (c.getPreco3() > 0) {
                                prec = c.getPreco3() + (c.getPreco3() * (percentualCondicao / 100));
                            } else {
                                prec = c.getPreco() + (c.getPreco() * (percentualCondicao / 100));
                            }
                            break;
                        case 3:
                            tabelaPreco = 4;
                            if (c.getPreco4() > 0) {
                                prec = c.getPreco4() + (c.getPreco4() * (percentualCondicao / 100));
                            } else {
                                prec = c.getPreco() + (c.getPreco() * (percentualCondicao / 100));
                            }
                            break;
                        default:
                            break;
                    }
                    // Precedence goes from lowest to highest: table price, then client-specific
                    // price, then promotion. Each later step overwrites the earlier one, and
                    // neither of the last two gets the condition percentage.
                    if (ActPedidos.codigoCliente > 0) {
                        BancoDados.PrecoClienteCursor prcli = db.RetornarPrecoCliente(BancoDados.PrecoClienteCursor.OrdenarPor.Crescente, "WHERE Pre_cd_produto = " + codigo + " AND Pre_cd_cliente = " + ActPedidos.codigoCliente);
                        prcli.moveToFirst();
                        if (prcli.getCount() > 0) {
                            prec = prcli.getPreco();
                        }
                        prcli.close();
                    }
                    // ----------- VERIFICA PROMOCAO
                    if (c.getPrecoPromocao() > 0) {
                        prec = c.getPrecoPromocao();
                    }
                    etPreco.setText(formatoValor.format(prec) + "");
                    ProdutoDAO prodao = new ProdutoDAO();
                    // Taxes are computed for a quantity of 1, so precoIpiST is a unit price with
                    // IPI and ST included.
                    Produto pro = prodao.atualizaTributos(this, codigo, 1d, prec, empresaSimples, calculaImposto, ActPedidos.codigoCliente);
                    double precoIpiST = pro.getPrecoAtual() + pro.getIpi() + pro.getSt();

                    etPreco.setText(formatoValor.format(prec) + "");
                    etPrecoImp.setText(formatoValor.format(precoIpiST) + "");
                    etQtde.setText("");
                    // The stock check is skipped when estoqueNFe is set, unless calculaImposto is
                    // 'E'.
                    if (!estoqueNFe || calculaImposto == 'E') {
                        // With 'S' the user is only warned. With 'B' the sale is blocked by
                        // disabling Incluir, but only for order types at spinner positions 0 to 4.
                        // Other types, and products with stock, re-enable the button.
                        if (avisaEstoque == 'S' && c.getEstoque() <= 0) {
                            Utilitarios.informaConfirma(this, "Atenção!\nProduto sem estoque.");
                        } else if (avisaEstoque == 'B' && c.getEstoque() <= 0) {
                            // Positions 0 to 4 include position 4, which alteraPedido never
                            // selects when loading an order.
                            if (spVBT.getSelectedItemPosition() <= 4) {
                                Utilitarios.informaConfirma(this, "Atenção!\nProduto sem estoque. Venda Proibida");
                                btIncluir.setEnabled(false);
                            } else {
                                btIncluir.setEnabled(true);
                            }
                        } else {
                            btIncluir.setEnabled(true);
                        }
                    }
                }
            } else {
                etPreco.setText("");
                etQtde.setText("");
                acCodigoProduto.setText("");
                acDescricao.setText("");
                atualizaAdapters();
                etPrecoImp.setText("");
            }

            c.close();
            etQtde.requestFocus();
        } catch (Exception e) {
            System.out.println("ERRO ST:" + e);
        }
        db.close();
    }

    /**
     * This is the mirror of descricao for selection by code: it fills the description, then
     * applies the same pricing and stock rules.
     */
    public void codigoProduto(int codigo) {
        acDescricao.setText(((MeuAdapter) acDescricao.getAdapter()).getItemCodigo(codigo).toString());
        atualizaAdapters();
        BancoDados db = new BancoDados(this);
        try {
            BancoDados.ProdutosCursor c = db.RetornarProdutos(BancoDados.ProdutosCursor.OrdenarPor.Crescente, "WHERE Pro_produto = " + codigo + " AND Pro_ativacao='S'");
            c.moveToFirst();
            if (c.getCount() > 0) {
                if (c.getCor() != null && c.getCor().equalsIgnoreCase("Q")) {
                    popuBarras(codigo);
                } else {
                    double prec = 0;
                    switch (spTabela.getSelectedItemPosition()) {
                        case 0:
                            tabelaPreco = 1;
                            prec = c.getPreco() + (c.getPreco() * (percentualCondicao / 100));
                            break;
                        case 1:
                            tabelaPreco = 2;
                            // Unlike descricao, there is no fallback to the base price, so an
                            // empty table 2 to 4 gives a price of 0 unless a client or promotion
                            // price applies.
                            prec = c.getPreco2() + (c.getPreco2() * (percentualCondicao / 100));
                            break;
                        case 2:
                            tabelaPreco = 3;
                            prec = c.getPreco3() + (c.getPreco3() * (percentualCondicao / 100));
                            break;
                        case 3:
                            tabelaPreco = 4;
                            prec = c.getPreco4() + (c.getPreco4() * (percentualCondicao / 100));
                            break;
                        default:
                            break;
                    }
                    if (ActPedidos.codigoCliente > 0) {
                        BancoDados.PrecoClienteCursor prcli = db.RetornarPrecoCliente(BancoDados.PrecoClienteCursor.OrdenarPor.Crescente, "WHERE Pre_cd_produto = " + codigo + " AND Pre_cd_cliente = " + ActPedidos.codigoCliente);
                        prcli.moveToFirst();
                        if (prcli.getCount() > 0) {
                            prec = prcli.getPreco();
                        }
                        prcli.close();
                    }
                    // ----------- VERIFICA PROMOCAO
                    if (c.getPrecoPromocao() > 0) {
                        prec = c.getPrecoPromocao();
                    }

                    ProdutoDAO prodao = new ProdutoDAO();
                    Produto pro = prodao.atualizaTributos(this, codigo, 1d, prec, empresaSimples, calculaImposto, ActPedidos.codigoCliente);
                    double precoIpiST = pro.getPrecoAtual() + pro.getIpi() + pro.getSt();
                    etPreco.setText(formatoValor.format(prec) + "");
                    etPrecoImp.setText(formatoValor.format(precoIpiST) + "");
                    etQtde.setText("");
                    if (!estoqueNFe || calculaImposto == 'E') {
                        if (avisaEstoque == 'S' && c.getEstoque() <= 0) {
                            Utilitarios.informaConfirma(this, "Atenção!\nProduto sem estoque.");
                        } else if (avisaEstoque == 'B' && c.getEstoque() <= 0) {
                            if (spVBT.getSelectedItemPosition() <= 4) {
                                Utilitarios.informaConfirma(this, "Atenção!\nProduto sem estoque. Venda Proibida");
                                btIncluir.setEnabled(false);
                            } else {
                                btIncluir.setEnabled(true);
                            }
                        } else {
                            btIncluir.setEnabled(true);
                        }
                    }
                }
            } else {
                etPreco.setText("");
                etPrecoImp.setText("");
                etQtde.setText("");
                acCodigoProduto.setText("");
                acDescricao.setText("");
                atualizaAdapters();
                etPrecoImp.setText("");
            }
            c.close();
            // When the price field can be edited, it is selected so that typing replaces it.
            // Otherwise focus moves to quantity.
            if (etPreco.isEnabled()) {
                etPreco.selectAll();
            } else {
                etQtde.requestFocus();
            }
        } catch (Exception e) {
        }
        db.close();
    }

    /**
     * Loads an existing order into the screen: the header fields, the client, the branch, the
     * payment condition and every item into itensLista. Items are appended to itensLista and never
     * cleared, so the caller must reset it first to avoid duplicate rows.
     */
    private void alteraPedido(int numero) throws Exception {
        iniciaAutocomplete();
        // The tax type cannot be changed on an order that already exists.
        spTipo.setEnabled(false);
        BancoDados db = new BancoDados(this);
        BancoDados.PedidoMestreCursor pe = db.RetornarPedidoMestre((BancoDados.PedidoMestreCursor.OrdenarPor.Crescente), "WHERE Ped_numero = " + numero);
        if (pe.getCount() > 0) {
            pe.moveToFirst();
            // The first character of the stored tax flag sets calculaImposto and the tax-type
            // spinner. An empty flag throws, and an unknown flag keeps the current selection.
            char calc_imposto = pe.getImposto().charAt(0);
            calculaImposto = calc_imposto;
            if (calc_imposto == 'S') {
                spTipo.setSelection(0);
            } else if (calc_imposto == 'N') {
                spTipo.setSelection(1);
            } else if (calc_imposto == 'B') {
                spTipo.setSelection(2);
            } else if (calc_imposto == 'E') {
                spTipo.setSelection(3);
            } else if (calc_imposto == '3') {
                spTipo.setSelection(4);
            } else if (calc_imposto == '5') {
                spTipo.setSelection(5);
            }
            nfeAltera = pe.getNFe();
            String tipo = pe.getTipo();

            etCodigoCliente.setText(pe.getCdCliente() + "");
            codigoCliente = pe.getCdCliente();
            etObs.setText(pe.getObs());
            etOrdemCompra.setText(pe.getOrdemCompra());
            codigoSituacao = pe.getSituacao();
            alteraSituacao();
            // Spinner position 4 is never chosen from the stored type. Type "C" maps to position
            // 5.
            if (pe.getTipo().equalsIgnoreCase("V")) {
                spVBT.setSelection(0);
            } else if (pe.getTipo().equalsIgnoreCase("B")) {
                spVBT.setSelection(1);
            } else if (pe.getTipo().equalsIgnoreCase("T")) {
                spVBT.setSelection(2);
            } else if (pe.getTipo().equalsIgnoreCase("O")) {
                spVBT.setSelection(3);
            } else if (pe.getTipo().equalsIgnoreCase("C")) {
                spVBT.setSelection(5);
            }

            btCodPedido.setText(numero + "");
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

            // Dates are stored as yyyy/MM/dd and shown as dd/MM/yyyy. A date that does not parse
            // throws out of the method.
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd");

            btData.setText(sdf.format(sdf1.parse(pe.getData())) + "");

            tvPrecoFinal.setText("R$ 0.00");
            tvRV.setText("R$ 0.00");
            tvPrecoImposto.setText("R$ 0.00");
            tvRI.setText("R$ 0.00");
            tvPrecoSemImposto.setText("R$ 0.00");
            tvProdutos.setText("R$ 0.00");
            acCodigoProduto.setText("");
            acDescricao.setText("");
            atualizaAdapters();
            etPrecoImp.setText("");
            etQtde.setText("");
            etPreco.setText("");
            btBanco.setText(pe.getForma() + "");
            btCondicao.setText(pe.getCondicao() + "");
            btDescontoPercentual.setText(formatoValor.format(pe.getDescontoPrGeral()));
            btDescontoValor.setText(formatoValor.format(pe.getDescontoVlGeral()));
            BancoDados.ClientesCursor cli = db.RetornarClientes(BancoDados.ClientesCursor.OrdenarPor.Crescente, "WHERE Cli_cliente = " + pe.getCdCliente());
            if (cli.getCount() > 0) {
                cli.moveToFirst();
                cliBloqueado = cli.getBloqueado();
                btNome.setText(cli.getNome() + "");
                descontoCliente = cli.getDesconto();
                if (descontoCliente != 0) {
                    etDesconto.setText(descontoCliente + "");
                } else {
                    etDesconto.setText("");
                }
                cpfCNPJ = cli.getCnpj();
                destinatario = cli.getEmail();
            }
            // A branch of 0 is treated as branch 1.
            if (pe.getFilial() != 0) {
                this.codigoFilial = pe.getFilial();
            } else {
                this.codigoFilial = 1;
            }
            alteraFilial();

            BancoDados.FilialCursor filial = db.RetornarFilial(" WHERE Fil_codigo = " + this.codigoFilial);
            filial.moveToFirst();
            // With tax type 'E' the Simples flag comes from the branch, otherwise from the client.
            // Both cli.getSimples calls still run when the client lookup found no row.
            if (calculaImposto == 'E') {
                empresaSimples = filial.getSimples();
            } else {
                empresaSimples = cli.getSimples();
            }

            situacaoFiscal = cli.getSimples();
            // A situacaoFiscal of "N" is stored as an empty string.
            if (situacaoFiscal.equalsIgnoreCase("N")) {
                situacaoFiscal = "";
            }
            cli.close();
            filial.close();

            codigoBanco = pe.getForma();
            codigoCondicao = pe.getCondicao();
            // The flex value already used by this order is kept so that editing can account for
            // it.
            flexDescontoAnterior = pe.getValorFlex();

            // The condition is applied after the client and branch are set, and before the items
            // are built.
            alteraCondicao();

            BancoDados.PedidoDetalheCursor itemPedido = db.RetornarPedidoDetalhe(BancoDados.PedidoDetalheCursor.OrdenarPor.Crescente, "WHERE Ped_numero = " + numero);

            for (int i = 0; i < itemPedido.getCount(); i++) {
                itemPedido.moveToPosition(i);

                BancoDados.ProdutosCursor produto = db.RetornarProdutos(BancoDados.ProdutosCursor.OrdenarPor.Crescente, "WHERE Pro_produto = " + itemPedido.getCdProduto());
                produto.moveToFirst();
                // A missing product is reported but still added, using whatever the empty cursor
                // returns.
                if (produto.getCount() == 0) {
                    Utilitarios.informa(getApplicationContext(), "Produto não encontrado: " + itemPedido.getCdProduto());
                }
                ArrayList<Object> arrayObject = new ArrayList<Object>();
                // Stored prices are used as they are, so the client, promotion and condition rules
                // from descricao are not reapplied. Taxes are recomputed for the full quantity.
                double preco = itemPedido.getPreco();
                double qtd = itemPedido.getQuantidade();
                double precoVarejo = verificaPrecoCli(itemPedido.getCdProduto(), itemPedido.getCor());
                ProdutoDAO prodao = new ProdutoDAO();
                Produto pro = prodao.atualizaTributos(this, itemPedido.getCdProduto(), qtd, preco, empresaSimples, calculaImposto, ActPedidos.codigoCliente);
                double precoIpiST = pro.getPrecoAtual() + pro.getIpi() + pro.getSt();

                arrayObject.add(produto.getDescricao());
                arrayObject.add(formatoValor.format(itemPedido.getQuantidade()));
                // Slot 2 holds the line total with IPI and ST. Slot 6 divides it by the quantity,
                // so a total of 230.00 for quantity 2 gives 115.00.
                arrayObject.add(formatoValor.format(precoIpiST));
                arrayObject.add(tipo);
                arrayObject.add(itemPedido.getCdProduto());
                arrayObject.add(formatoValor.format(preco));
                // A quantity of 0 makes this division infinite or NaN.
                arrayObject.add(formatoValor.format(precoIpiST / qtd));// preco final (unitario)
                arrayObject.add("(IPI:R$" + formatoValor.format(pro.getIpi()) + " ICMS ST:R$" + formatoValor.format(pro.getSt()) + ")-" + itemPedido.getPrDesconto() + "%");
                arrayObject.add(formatoValor.format(itemPedido.getVlDesconto()));
                arrayObject.add(formatoValor.format(pro.getIpi()));
                arrayObject.add(formatoValor.format(pro.getSt()));
                arrayObject.add(formatoValor.format(itemPedido.getQuantidade() * precoVarejo));

                // Slot 12 holds how far the order price is below the product's base price, or "0"
                // when it is not lower. For example, a base of 50.00 and a price of 45.00 give
                // 5.00.
                double pvenda = produto.getPreco() - preco;
                if (pvenda > 0) {
                    arrayObject.add(formatoValor.format(pvenda));
                } else {
                    arrayObject.add("0");
                }
                if (produto.getCombo() != null) {
                    arrayObject.add(produto.getCombo());
                } else {
                    arrayObject.add("N");
                }
                arrayObject.add(formatoValor.format(produto.getDesconto()));
                if (itemPedido.getCor() != null) {
                    System.out.println("Cor::" + itemPedido.getCor());
                    arrayObject.add(itemPedido.getCor());
                } else {
                    arrayObject.add("");
                }
                System.out.println("Cor zise::" + arrayObject.size());

                // Rows are added to the shared static list, keeping the slot order documented on
                // itensLista.
                if (itensLista == null) {
                    itensLista = new ArrayList<ArrayList<Object>>();
                }
                ((MeuAdapter) acDescricao.getAdapter()).getItemCodigo(itemPedido.getCdProduto()).setAdicionado("S");

                itensLista.add(arrayObject);
                produto.close();
            }
            itemPedido.close();
        } else { // SE NAO ACHAR O PEDIDO ZERA TUDO
            btBanco.setText("");
            etCodigoCliente.setText("");
            btCodPedido.setText("");
            btCondicao.setText("");
            btData.setText("");
            btNome.setText("");
            tvPrecoFinal.setText("R$ 0.00");
            tvRV.setText("R$ 0.00");
            tvPrecoImposto.setText("R$ 0.00");
            tvRI.setText("R$ 0.00");
            tvPrecoSemImposto.setText("R$ 0.00");
            tvProdutos.setText("R$ 0.00");
            acCodigoProduto.setText("");
            acDescricao.setText("");
            atualizaAdapters();
            etPrecoImp.setText("");
            etQtde.setText("");
            etPreco.setText("");
            etCor.setText("");
        }
        db.close();
        // The list view is redrawn only when there is a list. Leftover items from a previous order
        // also show here.
        if (itensLista != null) {
            atualizaLista();
        }
        // pe is read after the not-found branch, so an order number with no rows reaches this line
        // with an empty cursor. The stored total is set last, after atualizaLista.
        valorFinal = pe.getValor();

    }
}
