package br.com.selnolix.forcadevendas.Activitys;

import android.app.Activity;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import br.com.selnolix.forcadevendas.Class.Produto;
import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.DAO.ProdutoDAO;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ActPedidos extends Activity {

    //NumberFormat
    private NumberFormat formatoValor = new DecimalFormat("####0.00");

    // Calcula Imposto...
    public static char calculaImposto;

    public static int nfeAltera;

    /**
     * Builds the text listing the quantity tiers of the product typed in acCodigoProduto. A line
     * naming the tier that fits etQtde, or a shortfall notice, is appended at the end. Returns ""
     * when the quantity is blank, the product is not a tiered ("E") combo, promo1 is 0, or any
     * step throws.
     */
    public String verificaProdutoEscalonado() {
        String msgEscalonado = "";
        String msgEscalonado2 = "";

        BancoDados BD = new BancoDados(this);

        //Verifica se o produto teve promocao por Qtde :
        try {
            if (!etQtde.getText().toString().trim().equalsIgnoreCase("")){
                BancoDados.ProdutosCursor produtosCursor = BD.RetornarProdutos( BancoDados.ProdutosCursor.OrdenarPor.Crescente, "WHERE Pro_produto = " + Integer.parseInt(acCodigoProduto.getText().toString()));
                produtosCursor.moveToFirst(); //vai para o primeiro registro

                // Only products with combo "E" and a promo1 threshold above zero count as tiered.
                // Every other product leaves both message parts empty.
                if ((produtosCursor.getCount() > 0) && produtosCursor.getCombo().equalsIgnoreCase("E") && (produtosCursor.getPromo1() > 0)){
                    double precoEscolhido = produtosCursor.getPreco();
                    // The text is parsed with formatoValor in the default locale. Dots are turned
                    // into commas first, so "2.5" and "2,5" read alike where the decimal separator
                    // is a comma.
                    double qtdeAtual = formatoValor.parse(etQtde.getText().toString().replace('.', ',')).doubleValue();

                    if (produtosCursor.getPromo1() > 0){
                        msgEscalonado = "";
                        double vlrEscolhido = produtosCursor.getPreco2();
                        msgEscalonado += "PROMO1 - ACIMA DE " + produtosCursor.getPromo1() + " QTDE(S)\nVALOR DE R$ " + formatoValor.format(vlrEscolhido);
                        msgEscalonado += "\n-----------------------";
                    }

                    if (produtosCursor.getPromo2() > 0){
                        double vlrEscolhido = produtosCursor.getPreco3();
                        msgEscalonado += "\nPROMO2 - ACIMA DE " + produtosCursor.getPromo2() + " QTDE(S)\nVALOR DE R$ " + formatoValor.format(vlrEscolhido);
                        msgEscalonado += "\n-----------------------";
                    }


                    if (produtosCursor.getPromo3() > 0){
                        double vlrEscolhido = produtosCursor.getPreco4();
                        msgEscalonado += "\nPROMO3 - ACIMA DE " + produtosCursor.getPromo3() + " QTDE(S)\nVALOR DE R$ " + formatoValor.format(vlrEscolhido);
                        msgEscalonado += "\n-----------------------";
                    }

                    //aplica o preco selecionado dependendo do campo promo1,2,3 e qtde

                    if ((produtosCursor.getPromo1() > 0) && (produtosCursor.getPromo1() <= qtdeAtual) && ((produtosCursor.getPromo2() > qtdeAtual)  || (produtosCursor.getPromo2() == 0))) {
                        precoEscolhido = produtosCursor.getPreco2();
                        msgEscalonado2 = "\nSELECIONADO: [PROMO1] R$ " + formatoValor.format(precoEscolhido);
                        msgEscalonado2 = msgEscalonado2 + "\nIncluir preço promocional?";
                    } else if ((produtosCursor.getPromo2() > 0) && (produtosCursor.getPromo2() <= qtdeAtual) && ((produtosCursor.getPromo3() > qtdeAtual) || (produtosCursor.getPromo3() == 0))) {
                       precoEscolhido = produtosCursor.getPreco3();
                        msgEscalonado2 = "\nSELECIONADO: [PROMO2] R$ " + formatoValor.format(precoEscolhido);
                        msgEscalonado2 = msgEscalonado2 + "\nIncluir preço promocional?";
                    } else if ((produtosCursor.getPromo3() > 0) && (produtosCursor.getPromo3() <= qtdeAtual)) {
                        precoEscolhido = produtosCursor.getPreco4();
                        msgEscalonado2 = "\nSELECIONADO: [PROMO3] R$ " + formatoValor.format(precoEscolhido);
                        msgEscalonado2 = msgEscalonado2 + "\nIncluir preço promocional?";
                    }else{
                        msgEscalonado2 = "";
                        msgEscalonado2 += "\n***QTDE INSUFICIENTE***\n Adicione mais qtde(s) para liberar desconto no produto.";
                        msgEscalonado2 += "\nIncluir o item sem promoção?";
                    }

                }

                produtosCursor.close();
            }
        }catch (Exception erro){
            // This exits before BD.close(), so on an error the connection stays open. The caller
            // sees this case as "no tiers".
            return "";
        }

        BD.close();//fecha conexao

        msgEscalonado += msgEscalonado2;

        return msgEscalonado;
    }//verificaProdutoEscalonado


    /**
     * Puts the tier price for the current quantity into etPreco and the price with taxes into
     * etPrecoImp. etDesconto is not applied here. Errors are swallowed, and the fields are then
     * left as they were.
     */
    public void atualizaProdutoEscalonadoReal(){ //atualiza o preço do produto.

        BancoDados BD = new BancoDados(this);

        //Verifica se o produto teve promocao por Qtde :
        try {
            if (!etQtde.getText().toString().trim().equalsIgnoreCase("")){
                BancoDados.ProdutosCursor produtosCursor = BD.RetornarProdutos( BancoDados.ProdutosCursor.OrdenarPor.Crescente, "WHERE Pro_produto = " + Integer.parseInt(acCodigoProduto.getText().toString()));
                produtosCursor.moveToFirst(); //vai para o primeiro registro

                if ((produtosCursor.getCount() > 0) && produtosCursor.getCombo().equalsIgnoreCase("E") && (produtosCursor.getPromo1() > 0)){
                    // Base price order: the product's list price, then a price negotiated for the
                    // client if one exists, then a tier price if the quantity reaches one. Each
                    // later step overrides the earlier one.
                    double precoEscolhido = produtosCursor.getPreco();
//verificar se o produto tem preço negociado p/ cliente

                    BancoDados.PrecoClienteCursor precoClienteCursor = BD.RetornarPrecoCliente( BancoDados.PrecoClienteCursor.OrdenarPor.Crescente, "WHERE Pre_cd_produto = " + Integer.parseInt(acCodigoProduto.getText().toString()) + " AND Pre_cd_cliente = " + codigoCliente);
                    precoClienteCursor.moveToFirst(); //vai para o primeiro registro

                    //se cliente com preco negociado, preco negociado é usado :
                    if (precoClienteCursor.getCount() > 0) {
                        precoEscolhido = precoClienteCursor.getPreco();
                    }


                    precoClienteCursor.close();

                    double qtdeAtual = formatoValor.parse(etQtde.getText().toString().replace('.', ',')).doubleValue();

                    //aplica o preco selecionado dependendo do campo promo1,2,3 e qtde
                    if ((produtosCursor.getPromo1() > 0) && (produtosCursor.getPromo1() <= qtdeAtual) && ((produtosCursor.getPromo2() > qtdeAtual)  || (produtosCursor.getPromo2() == 0))) {
                        precoEscolhido = produtosCursor.getPreco2();
                    } else if ((produtosCursor.getPromo2() > 0) && (produtosCursor.getPromo2() <= qtdeAtual) && ((produtosCursor.getPromo3() > qtdeAtual) || (produtosCursor.getPromo3() == 0))) {
                        precoEscolhido = produtosCursor.getPreco3();
                    } else if ((produtosCursor.getPromo3() > 0) && (produtosCursor.getPromo3() <= qtdeAtual)) {
                        precoEscolhido = produtosCursor.getPreco4();
                    }

                    //atualiza o preço :

                    etPreco.setText(formatoValor.format(precoEscolhido));

                    //atualiza o preco com impostos na tela :
                    ProdutoDAO produtoDAO = new ProdutoDAO();
                    Produto produto = produtoDAO.atualizaTributos(this, Integer.parseInt(acCodigoProduto.getText().toString()), qtdeAtual, precoEscolhido, empresaSimples, calculaImposto, codigoCliente);

                    // Price shown with taxes is the unit price plus IPI plus ST, all as returned
                    // by atualizaTributos.
                    double vPrecoImposto = produto.getPrecoAtual() + produto.getIpi() + produto.getSt();

                    etPrecoImp.setText(""+formatoValor.format(vPrecoImposto));
                }

                produtosCursor.close();
            }
        }catch (Exception erro){
        }

        BD.close();//fecha conexao


    }//atualizaProdutoEscalonadoReal

    /**
     * Same as atualizaProdutoEscalonadoReal, but it also applies the percentage in etDesconto to
     * the chosen price. It always returns an empty string.
     */
    public String atualizaProdutoEscalonado(){ //calcula o preço do produto.

        BancoDados BD = new BancoDados(this);

        //Verifica se o produto teve promocao por Qtde :
        try {

            if (!etQtde.getText().toString().trim().equalsIgnoreCase("")){
                BancoDados.ProdutosCursor produtosCursor = BD.RetornarProdutos( BancoDados.ProdutosCursor.OrdenarPor.Crescente, "WHERE Pro_produto = " + Integer.parseInt(acCodigoProduto.getText().toString()));
                produtosCursor.moveToFirst(); //vai para o primeiro registro

                if ((produtosCursor.getCount() > 0) && produtosCursor.getCombo().equalsIgnoreCase("E") && (produtosCursor.getPromo1() > 0)){
                    double precoEscolhido = produtosCursor.getPreco();

//verificar se o produto tem preço negociado p/ cliente

                    BancoDados.PrecoClienteCursor precoClienteCursor = BD.RetornarPrecoCliente( BancoDados.PrecoClienteCursor.OrdenarPor.Crescente, "WHERE Pre_cd_produto = " + Integer.parseInt(acCodigoProduto.getText().toString()) + " AND Pre_cd_cliente = " + codigoCliente);
                    precoClienteCursor.moveToFirst(); //vai para o primeiro registro

                    //se cliente com preco negociado, preco negociado é usado :
                    if (precoClienteCursor.getCount() > 0) {
                        precoEscolhido = precoClienteCursor.getPreco();
                    }


                    precoClienteCursor.close();

                    double qtdeAtual = formatoValor.parse(etQtde.getText().toString().replace('.', ',')).doubleValue();

                    //aplica o preco selecionado dependendo do campo promo1,2,3 e qtde
                    if ((produtosCursor.getPromo1() > 0) && (produtosCursor.getPromo1() <= qtdeAtual) && ((produtosCursor.getPromo2() > qtdeAtual)  || (produtosCursor.getPromo2() == 0))) {
                        precoEscolhido = produtosCursor.getPreco2();
                    } else if ((produtosCursor.getPromo2() > 0) && (produtosCursor.getPromo2() <= qtdeAtual) && ((produtosCursor.getPromo3() > qtdeAtual) || (produtosCursor.getPromo3() == 0))) {
                        precoEscolhido = produtosCursor.getPreco3();
                    } else if ((produtosCursor.getPromo3() > 0) && (produtosCursor.getPromo3() <= qtdeAtual)) {
                        precoEscolhido = produtosCursor.getPreco4();
                    }

                    //atualiza o preço :
                    double vDesconto = 0;
                    // This branch cannot be reached with a blank code, because Integer.parseInt on
                    // the code has already run above and would have thrown.
                    if (acCodigoProduto.getText().toString().equalsIgnoreCase("")){
                        vDesconto = 0;
                    } else {
                        // etDesconto is read with a dot as the decimal separator, so commas are
                        // swapped, the reverse of the quantity parse. A blank field counts as 0
                        // percent.
                        vDesconto  = (etDesconto.getText().toString().equalsIgnoreCase("") ? 0 : (Double.parseDouble(etDesconto.getText().toString().replace(",", "."))));
                        // The discount is a percentage of the chosen price. Example: 10 on 50.00
                        // gives 50.00 - 0.10*50.00 = 45.00.
                        precoEscolhido = precoEscolhido - ((vDesconto/ 100)  * precoEscolhido);
                    }

                    etPreco.setText(formatoValor.format(precoEscolhido));

                    //atualiza o preco com impostos na tela :
                    ProdutoDAO produtoDAO = new ProdutoDAO();
                    Produto produto = produtoDAO.atualizaTributos(this, Integer.parseInt(acCodigoProduto.getText().toString()), qtdeAtual, precoEscolhido, empresaSimples, calculaImposto, codigoCliente);

                    double vPrecoImposto = produto.getPrecoAtual() + produto.getIpi() + produto.getSt();

                    etPrecoImp.setText(""+formatoValor.format(vPrecoImposto));
                }

                produtosCursor.close();
            }
        }catch (Exception erro){

            return "";

        }

        BD.close();//fecha conexao
        return "" + "";
    }//atualizaProdutoEscalonado


    /**
     * Loads a stored order header and its items into the screen. The client, payment form,
     * condition and branch come from that order, but btCodPedido gets the next free order number,
     * so saving creates a new order.
     */
    private void carregaOrcamento(int vPedido) {
        SimpleDateFormat formatoA = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat formatoB = new SimpleDateFormat("yyyy/MM/dd");


        BancoDados BD = new BancoDados(this);

        BancoDados.PedidoMestreCursor pedidoMestreCursor = BD.RetornarPedidoMestre(BancoDados.PedidoMestreCursor.OrdenarPor.Crescente, "WHERE Ped_numero = " + vPedido);

        if (pedidoMestreCursor.getCount() > 0) {
            pedidoMestreCursor.moveToFirst(); //vai para o primeiro registro

            // carregar as variaveis :

            calculaImposto = pedidoMestreCursor.getImposto().charAt(0);
            nfeAltera  = pedidoMestreCursor.getNFe();

            // The returned order type is discarded.
            pedidoMestreCursor.getTipo();

            etCodigoCliente.setText("" + pedidoMestreCursor.getCdCliente());

            etObs.setText(pedidoMestreCursor.getObs());
            etOrdemCompra.setText(pedidoMestreCursor.getOrdemCompra());

            btCodPedido.setText("" + BD.ProximoPedido());

            try {
                // Stored dates use yyyy/MM/dd and are shown as dd/MM/yyyy. If parsing fails,
                // btData keeps its previous text.
                btData.setText("" + formatoA.format(formatoB.parse(pedidoMestreCursor.getData())));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            //inicializar as etiquetas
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

            btBanco.setText("" + pedidoMestreCursor.getForma());
            btCondicao.setText(""+pedidoMestreCursor.getCondicao());

            BancoDados.ClientesCursor clientesCursor = BD.RetornarClientes(BancoDados.ClientesCursor.OrdenarPor.Crescente, "WHERE Cli_cliente = " + pedidoMestreCursor.getCdCliente());

            if (clientesCursor.getCount() > 0) {
                clientesCursor.moveToFirst();
                btNome.setText(clientesCursor.getNome());

                descontoCliente = clientesCursor.getDesconto();
                if (descontoCliente != 0){
                    etDesconto.setText("" + descontoCliente);
                }else{
                    etDesconto.setText("");
                }
                cpfCNPJ = clientesCursor.getCnpj();
                cliBloqueado = clientesCursor.getBloqueado();
                destinatario = clientesCursor.getEmail();

            }

            // The branch's Simples flag is taken from branch 1 whatever branch the order uses.
            BancoDados.FilialCursor filialCursor = BD.RetornarFilial(" WHERE Fil_codigo = 1"); //pega situacao fiscal EE da 1 filial
            filialCursor.moveToFirst(); //vai para o primeiro registro

            // When taxes are calculated with flag 'E', the branch's Simples flag is used.
            // Otherwise the client's flag is used.
            if (calculaImposto == 'E') {
                empresaSimples = filialCursor.getSimples();
            }else{
                empresaSimples = clientesCursor.getSimples();
            }

            situacaoFiscal = clientesCursor.getSimples();
            // A client flag of "N" is stored as an empty situacaoFiscal.
            if (situacaoFiscal.equalsIgnoreCase("N")){
                situacaoFiscal = "";
            }

            clientesCursor.close();//fecha cursor
            filialCursor.close();



            codigoBanco = pedidoMestreCursor.getForma();

            codigoCondicao = pedidoMestreCursor.getCondicao();
            // codigoCondicao and codigoFilial must be set before alteraCondicao and alteraFilial
            // run, because they read these fields.
            alteraCondicao();

            codigoFilial = pedidoMestreCursor.getFilial();
            alteraFilial();

            // The items are loaded after the header fields and tax flags are set, and the list is
            // refreshed only when itensLista exists.
            carregarPedido(vPedido);

            BD.close();

            if (itensLista != null){
                atualizaLista();
            }

            // The stored order total is read after the items are loaded, so it overrides any total
            // computed while loading them.
            valorFinal = pedidoMestreCursor.getValor();

        }//if (pedidoMestreCursor.getCount() > 0)
    }//carregaOrcamento


    /**
     * These fields are static, so their values are shared by every instance of this activity and
     * survive across instances.
     */
    private static int codigoCliente;

    public static String cpfCNPJ;
    public static String situacaoFiscal;
    public static String empresaSimples;
    public static String cliBloqueado;
    public static double descontoCliente;
    public static ArrayList<ArrayList<Object>> itensLista;//var arrayList que vai receber os itens do pedido da tela.

    String destinatario;


    // Botoes
    private Button btBanco;
    private Button btCondicao;
    private Button btCodPedido;
    private Button btData;
    private Button btNome;

    private EditText etCodigoCliente;
    private EditText etQtde;
    private EditText etObs;
    private EditText etOrdemCompra;
    private EditText etPreco;
    private EditText etPrecoImp;
    private EditText etCor;
    private EditText etDesconto;

    private AutoCompleteTextView acCodigoProduto;
    private AutoCompleteTextView acDescricao;

    private TextView tvProdutos;
    private TextView tvPrecoFinal;
    private TextView tvRV;
    private TextView tvPrecoImposto;
    private TextView tvRI;
    private TextView tvPrecoSemImposto;

    private int codigoFilial;
    private int codigoBanco = 0;
    private int codigoCondicao = 0;

    private double valorFinal = 0;



}//ActPedidos
