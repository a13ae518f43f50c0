package br.com.selnolix.forcadevendas.Activitys;

import android.app.Activity;
import android.widget.ListView;
import br.com.selnolix.forcadevendas.Adapter.LinhaPedido;
import br.com.selnolix.forcadevendas.Class.Produto;
import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.DAO.ProdutoDAO;
import br.com.selnolix.forcadevendas.Util.Utilitarios;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class ActPedidos extends Activity {

    /**
     * This list is static and is shared with other code that fills it. Each inner list is one
     * order row, read by fixed index.
     */
    public static ArrayList<ArrayList<Object>> itensLista;
    public static char calculaImposto;
    public static String empresaSimples;
    /**
     * This format is used both to parse row values and to show prices with two decimals. For
     * example, 12.5 is shown as "12.50", with the separator taken from the default locale.
     */
    private NumberFormat formatoValor = new DecimalFormat("####0.00");
    private static int codigoCliente;
    private ListView lvPedido;

    /**
     * MÉTODO REPONSŃVEL POR MOSTRAR SE HŃ ALGUMA PROMOÇÃO DE GRUPO E PERCORRER ALGUNS ITENS
     */
    private String verificaProdutoGrupo() {
        String mensagemGrupo = "";
        String opcoes = "";
        try {
            // The adapter is refreshed with the current item list before the totals are read. This
            // requires the ListView adapter to be a LinhaPedido.
            LinhaPedido adapter = (LinhaPedido) lvPedido.getAdapter();
            adapter.setDados(itensLista);

            // A position of -1 means no row of that group exists, and the matching promotion block
            // is then skipped.
            int posicaoC = -1;
            int posicaoR = -1;
            int posicaoD = -1;
            int posicaoM = -1;
            double valorC = 0.0;
            double valorM = 0.0;
            double valorD = 0.0;
            double valorR = 0.0;

            // Each row of itensLista is read by position: index 13 holds the group letter (C, M, D
            // or R, in any case), index 1 the value that is summed and index 4 the product code.
            // Rows with any other letter are ignored.
            for (int i = 0; i < itensLista.size(); i++) {
                if (itensLista.get(i).get(13).toString().equalsIgnoreCase("C")) {
                    // The group total adds up the index 1 values, and the promotion thresholds are
                    // later compared with that total. Commas are turned into dots before parsing.
                    // For example, rows "10,50" and "4,50" in group C give valorC = 15.00.
                    valorC += formatoValor.parse(itensLista.get(i).get(1).toString().replace(',', '.')).doubleValue();
                    // Only the last row seen for each group is kept. That row's product decides
                    // which promotion table is used for the whole group.
                    posicaoC = i;
                }else if (itensLista.get(i).get(13).toString().equalsIgnoreCase("M")) {
                    valorM += formatoValor.parse(itensLista.get(i).get(1).toString().replace(',', '.')).doubleValue();
                    posicaoM = i;
                } else if (itensLista.get(i).get(13).toString().equalsIgnoreCase("D")) {
                    valorD += formatoValor.parse(itensLista.get(i).get(1).toString().replace(',', '.')).doubleValue();
                    posicaoD = i;
                } else if (itensLista.get(i).get(13).toString().equalsIgnoreCase("R")) {
                    valorR += formatoValor.parse(itensLista.get(i).get(1).toString().replace(',', '.')).doubleValue();
                    posicaoR = i;
                }
            }

            if (posicaoC >= 0){

                // The product code is joined straight into the WHERE text. It must be a plain
                // number, since Integer.parseInt is applied to the same value below.
                BancoDados.ProdutosCursor produtosCursor = new BancoDados(this).RetornarProdutos(BancoDados.ProdutosCursor.OrdenarPor.Crescente,
                        "WHERE Pro_produto = " + itensLista.get(posicaoC).get(4));
                // If no row matched, getCount() returns 0 and the block below is skipped.
                produtosCursor.moveToFirst();

                // The block runs only if the product row exists and promo1 is above zero. A
                // product with no first threshold shows nothing for its group, even if promo2 or
                // promo3 is set.
                if (produtosCursor.getCount() > 0){
                    //SE A PROMOÇÃO NŃO FOR ZERO
                    if (produtosCursor.getPromo1() > 0) {
                        //COLOCAR O VALOR DO PRODUTO ANTES DE QUALQUER ALTERAÇÃO
                        double valor = produtosCursor.getPreco();

                        // After these three checks, valor holds the price of the highest tier that
                        // is set. That price is passed to atualizaTributos, so IPI and ST are
                        // worked out at that price with quantity 1.0.
                        if(produtosCursor.getPromo1() > 0)
                            valor = produtosCursor.getPreco2();

                        if(produtosCursor.getPromo2() > 0)
                            valor = produtosCursor.getPreco3();

                        if(produtosCursor.getPromo3() > 0)
                            valor = produtosCursor.getPreco4();

                        //Produto para VALIDAR A ALIQUOTA
                        Produto p = new ProdutoDAO().atualizaTributos(this, Integer.parseInt(itensLista.get(posicaoC).get(4).toString()),
                                1.0, valor, ActPedidos.empresaSimples, ActPedidos.calculaImposto, codigoCliente);

                        //SE A PROMOÇÃO 1 EXISTIR
                        if(produtosCursor.getPromo1() > 0) {
                            valor = produtosCursor.getPreco2();
                            // Every price shown here is the tier price plus the IPI and ST values
                            // of p. p was computed once at the highest tier's price, and the same
                            // amounts are added to each tier.
                            mensagemGrupo += "PROMO1(C) - ACIMA DE " + produtosCursor.getPromo1() + " VALOR DE" + "\nR$ " + formatoValor.format(valor + p.getIpi() + p.getSt());
                            mensagemGrupo += "\n-----------------------";
                        }
                        //SE A PROMOÇÃO 2 EXISTIR
                        if(produtosCursor.getPromo2() > 0) {
                            valor = produtosCursor.getPreco3();
                            mensagemGrupo += "\nPROMO2(C) - ACIMA DE " + produtosCursor.getPromo2() + " VALOR DE" + "\nR$ " + formatoValor.format(valor + p.getIpi() + p.getSt());
                            mensagemGrupo += "\n-----------------------";
                        }
                        //SE A PROMOÇÃO 3 EXISTIR
                        if(produtosCursor.getPromo3() > 0) {
                            valor = produtosCursor.getPreco4();
                            mensagemGrupo += "\nPROMO3(C) - ACIMA DE " + produtosCursor.getPromo3() + " VALOR DE" + "\nR$ " + formatoValor.format(valor + p.getIpi() + p.getSt());
                            mensagemGrupo += "\n-----------------------";
                        }

                        // Tiers are picked by range. PROMO1 applies when promo1 <= total < promo2,
                        // or when promo2 is 0 and so has no upper bound. For example, with promo1
                        // = 10, promo2 = 20 and valorC = 15, PROMO1 is selected. With valorC = 25
                        // the check falls through to PROMO2.
                        if ((produtosCursor.getPromo1() > 0) && (produtosCursor.getPromo1() <= valorC) && ((produtosCursor.getPromo2() > valorC) || (produtosCursor.getPromo2() == 0) )) {
                            valor = produtosCursor.getPreco2();
                            opcoes += "\n*SELECIONADO: [PROMO1(C)] R$ " + formatoValor.format(valor + p.getIpi() + p.getSt()) + "*";
                        }
                        else if ((produtosCursor.getPromo2() > 0) && (produtosCursor.getPromo2() <= valorC) && ((produtosCursor.getPromo3() > valorC) || (produtosCursor.getPromo3() == 0) )) {
                            valor = produtosCursor.getPreco3();
                            opcoes += "\n*SELECIONADO:  [PROMO2(C)] R$ " + formatoValor.format(valor + p.getIpi() + p.getSt()) + "*";
                        }
                        else {
                            // PROMO3 has no upper bound. It is reached only when neither lower
                            // tier matched.
                            if ((produtosCursor.getPromo3() > 0) && (produtosCursor.getPromo3() <= valorC)) {
                                valor = produtosCursor.getPreco4();
                                opcoes += "\n*SELECIONADO: [PROMO3(C)] R$ " + formatoValor.format(valor + p.getIpi() + p.getSt()) + "*";
                            }
                        }

                        // opcoes is shared by all four groups. This text is added only while
                        // nothing has been appended yet, so a group checked later finds it
                        // non-empty and adds no "no promotion" line of its own.
                        if (opcoes.equalsIgnoreCase("")){
                            opcoes += "\n***SEM PROMO GRUPO***\n Escolha mais itens para liberar desconto no grupo C";
                        }
                    }
                }
            }

            // Group M follows the same rules as group C, but uses the M total and the last M row.
            if (posicaoM >= 0){

                BancoDados.ProdutosCursor produtosCursor = new BancoDados(this).RetornarProdutos(BancoDados.ProdutosCursor.OrdenarPor.Crescente,
                        "WHERE Pro_produto = " + itensLista.get(posicaoM).get(4));
                produtosCursor.moveToFirst();

                if (produtosCursor.getCount() > 0) {
                    //SE A PROMOÇÃO NŃO FOR ZERO
                    if (produtosCursor.getPromo1() > 0) {
                        //COLOCAR O VALOR DO PRODUTO ANTES DE QUALQUER ALTERAÇÃO
                        double valor = produtosCursor.getPreco();

                        if (produtosCursor.getPromo1() > 0)
                            valor = produtosCursor.getPreco2();

                        if (produtosCursor.getPromo2() > 0)
                            valor = produtosCursor.getPreco3();

                        if (produtosCursor.getPromo3() > 0)
                            valor = produtosCursor.getPreco4();

                        //Produto para VALIDAR A ALIQUOTA
                        Produto p = new ProdutoDAO().atualizaTributos(this, Integer.parseInt(itensLista.get(posicaoM).get(4).toString()), 1.0, valor,
                                ActPedidos.empresaSimples, ActPedidos.calculaImposto, codigoCliente);

                        //SE A PROMOÇÃO 1 EXISTIR
                        if (produtosCursor.getPromo1() > 0) {
                            valor = produtosCursor.getPreco2();
                            mensagemGrupo += "\nPROMO1(M) - ACIMA DE " + produtosCursor.getPromo1() + " VALOR DE" + "\nR$ " + formatoValor.format(valor + p.getIpi() + p.getSt());
                            mensagemGrupo += "\n-----------------------";
                        }
                        //SE A PROMOÇÃO 2 EXISTIR
                        if (produtosCursor.getPromo2() > 0) {
                            valor = produtosCursor.getPreco3();
                            mensagemGrupo += "\nPROMO2(M) - ACIMA DE " + produtosCursor.getPromo2() + " VALOR DE" + "\nR$ " + formatoValor.format(valor + p.getIpi() + p.getSt());
                            mensagemGrupo += "\n-----------------------";
                        }
                        //SE A PROMOÇÃO 3 EXISTIR
                        if (produtosCursor.getPromo3() > 0) {
                            valor = produtosCursor.getPreco4();
                            mensagemGrupo += "\nPROMO3(M) - ACIMA DE " + produtosCursor.getPromo3() + " VALOR DE" + "\nR$ " + formatoValor.format(valor + p.getIpi() + p.getSt());
                            mensagemGrupo += "\n-----------------------";
                        }

                        if ((produtosCursor.getPromo1() > 0) && (produtosCursor.getPromo1() <= valorM) && ((produtosCursor.getPromo2() > valorM) || (produtosCursor.getPromo2() == 0))) {
                            valor = produtosCursor.getPreco2();
                            opcoes += "\n*SELECIONADO: [PROMO1(M)] R$ " + formatoValor.format(valor + p.getIpi() + p.getSt()) + "*";
                        }
                        else if ((produtosCursor.getPromo2() > 0) && (produtosCursor.getPromo2() <= valorM) && ((produtosCursor.getPromo3() > valorM) || (produtosCursor.getPromo3() == 0))) {
                            valor = produtosCursor.getPreco3();
                            opcoes += "\n*SELECIONADO: [PROMO2(M)] R$ " + formatoValor.format(valor + p.getIpi() + p.getSt()) + "*";
                        }
                        else {
                            if ((produtosCursor.getPromo3() > 0) && (produtosCursor.getPromo3() <= valorM)) {
                                valor = produtosCursor.getPreco4();
                                opcoes += "\n*SELECIONADO: [PROMO3(M)] R$ " + formatoValor.format(valor + p.getIpi() + p.getSt()) + "*";
                            }
                        }

                        // The check runs on the shared opcoes, so it only fires if group C added
                        // nothing.
                        if (opcoes.equalsIgnoreCase("")) {
                            opcoes += "\n***SEM PROMO GRUPO(M)***\n Escolha mais itens para liberar desconto no grupo M";
                        }
                    }
                }
            }

            // Group D follows the same rules as group C, but uses the D total and the last D row.
            if (posicaoD >= 0){

                BancoDados.ProdutosCursor produtosCursor = new BancoDados(this).RetornarProdutos(BancoDados.ProdutosCursor.OrdenarPor.Crescente,
                        "WHERE Pro_produto = " + itensLista.get(posicaoD).get(4));
                produtosCursor.moveToFirst();

                if (produtosCursor.getCount() > 0){
                    //SE A PROMOÇÃO NŃO FOR ZERO
                    if (produtosCursor.getPromo1() > 0) {
                        //COLOCAR O VALOR DO PRODUTO ANTES DE QUALQUER ALTERAÇÃO
                        double valor = produtosCursor.getPreco();

                        if(produtosCursor.getPromo1() > 0)
                            valor = produtosCursor.getPreco2();

                        if(produtosCursor.getPromo2() > 0)
                            valor = produtosCursor.getPreco3();

                        if(produtosCursor.getPromo3() > 0)
                            valor = produtosCursor.getPreco4();

                        //Produto para VALIDAR A ALIQUOTA
                        Produto p = new ProdutoDAO().atualizaTributos(this, Integer.parseInt(itensLista.get(posicaoD).get(4).toString()), 1.0, valor,
                                ActPedidos.empresaSimples, ActPedidos.calculaImposto, codigoCliente);

                        //SE A PROMOÇÃO 1 EXISTIR
                        if(produtosCursor.getPromo1() > 0) {
                            valor = produtosCursor.getPreco2();
                            mensagemGrupo += "\nPROMO1(D) - ACIMA DE " + produtosCursor.getPromo1() + " VALOR DE" + "\nR$ " + formatoValor.format(valor + p.getIpi() + p.getSt());
                            mensagemGrupo += "\n-----------------------";
                        }
                        //SE A PROMOÇÃO 2 EXISTIR
                        if(produtosCursor.getPromo2() > 0) {
                            valor = produtosCursor.getPreco3();
                            mensagemGrupo += "\nPROMO2(D) - ACIMA DE " + produtosCursor.getPromo2() + " VALOR DE" + "\nR$ " + formatoValor.format(valor + p.getIpi() + p.getSt());
                            mensagemGrupo += "\n-----------------------";
                        }
                        //SE A PROMOÇÃO 3 EXISTIR
                        if(produtosCursor.getPromo3() > 0) {
                            valor = produtosCursor.getPreco4();
                            mensagemGrupo += "\nPROMO3(D) - ACIMA DE " + produtosCursor.getPromo3() + " VALOR DE" + "\nR$ " + formatoValor.format(valor + p.getIpi() + p.getSt());
                            mensagemGrupo += "\n-----------------------";
                        }

                        if ((produtosCursor.getPromo1() > 0) && (produtosCursor.getPromo1() <= valorD) && ((produtosCursor.getPromo2() > valorD) || (produtosCursor.getPromo2() == 0) )) {
                            valor = produtosCursor.getPreco2();
                            opcoes += "\n*SELECIONADO: [PROMO1(D)] R$ " + formatoValor.format(valor + p.getIpi() + p.getSt()) + "*";
                        }
                        else if ((produtosCursor.getPromo2() > 0) && (produtosCursor.getPromo2() <= valorD) && ((produtosCursor.getPromo3() > valorD) || (produtosCursor.getPromo3() == 0) )) {
                            valor = produtosCursor.getPreco3();
                            opcoes += "\n*SELECIONADO: [PROMO2(D)] R$ " + formatoValor.format(valor + p.getIpi() + p.getSt()) + "*";
                        }
                        else {
                            if ((produtosCursor.getPromo3() > 0) && (produtosCursor.getPromo3() <= valorD)) {
                                valor = produtosCursor.getPreco4();
                                opcoes += "\n*SELECIONADO: [PROMO3(D)] R$ " + formatoValor.format(valor + p.getIpi() + p.getSt()) + "*";
                            }
                        }

                        // The check runs on the shared opcoes, so it only fires if neither C nor M
                        // added anything.
                        if (opcoes.equalsIgnoreCase("")){
                            opcoes += "\n***SEM PROMO GRUPO(D)***\n Escolha mais itens para liberar desconto no grupo D";
                        }
                    }
                }
            }

            // Group R follows the same rules as group C, but uses the R total and the last R row.
            if (posicaoR >= 0){

                BancoDados.ProdutosCursor produtosCursor = new BancoDados(this).RetornarProdutos(BancoDados.ProdutosCursor.OrdenarPor.Crescente,
                        "WHERE Pro_produto = " + itensLista.get(posicaoR).get(4));
                produtosCursor.moveToFirst();

                if (produtosCursor.getCount() > 0){
                    //SE A PROMOÇÃO NŃO FOR ZERO
                    if (produtosCursor.getPromo1() > 0) {
                        //COLOCAR O VALOR DO PRODUTO ANTES DE QUALQUER ALTERAÇÃO
                        double valor = produtosCursor.getPreco();

                        if(produtosCursor.getPromo1() > 0)
                            valor = produtosCursor.getPreco2();

                        if(produtosCursor.getPromo2() > 0)
                            valor = produtosCursor.getPreco3();

                        if(produtosCursor.getPromo3() > 0)
                            valor = produtosCursor.getPreco4();

                        //Produto para VALIDAR A ALIQUOTA
                        Produto p = new ProdutoDAO().atualizaTributos(this, Integer.parseInt(itensLista.get(posicaoR).get(4).toString()), 1.0, valor,
                                ActPedidos.empresaSimples, ActPedidos.calculaImposto, codigoCliente);

                        //SE A PROMOÇÃO 1 EXISTIR
                        if(produtosCursor.getPromo1() > 0) {
                            valor = produtosCursor.getPreco2();
                            mensagemGrupo += "\nPROMO1(R) - ACIMA DE " + produtosCursor.getPromo1() + " VALOR DE" + "\nR$ " + formatoValor.format(valor + p.getIpi() + p.getSt());
                            mensagemGrupo += "\n-----------------------";
                        }
                        //SE A PROMOÇÃO 2 EXISTIR
                        if(produtosCursor.getPromo2() > 0) {
                            valor = produtosCursor.getPreco3();
                            mensagemGrupo += "\nPROMO2(R) - ACIMA DE " + produtosCursor.getPromo2() + " VALOR DE" + "\nR$ " + formatoValor.format(valor + p.getIpi() + p.getSt());
                            mensagemGrupo += "\n-----------------------";
                        }
                        //SE A PROMOÇÃO 3 EXISTIR
                        if(produtosCursor.getPromo3() > 0) {
                            valor = produtosCursor.getPreco4();
                            mensagemGrupo += "\nPROMO3(R) - ACIMA DE " + produtosCursor.getPromo3() + " VALOR DE" + "\nR$ " + formatoValor.format(valor + p.getIpi() + p.getSt());
                            mensagemGrupo += "\n-----------------------";
                        }

                        if ((produtosCursor.getPromo1() > 0) && (produtosCursor.getPromo1() <= valorR) && ((produtosCursor.getPromo2() > valorR) || (produtosCursor.getPromo2() == 0) )) {
                            valor = produtosCursor.getPreco2();
                            opcoes += "\n*SELECIONADO: [PROMO1(R)] R$ " + formatoValor.format(valor + p.getIpi() + p.getSt()) + "*";
                        }
                        else if ((produtosCursor.getPromo2() > 0) && (produtosCursor.getPromo2() <= valorR) && ((produtosCursor.getPromo3() > valorR) || (produtosCursor.getPromo3() == 0) )) {
                            valor = produtosCursor.getPreco3();
                            opcoes += "\n*SELECIONADO: [PROMO2(R)] R$ " + formatoValor.format(valor + p.getIpi() + p.getSt()) + "*";
                        }
                        else {
                            if ((produtosCursor.getPromo3() > 0) && (produtosCursor.getPromo3() <= valorR)) {
                                valor = produtosCursor.getPreco4();
                                opcoes += "\n*SELECIONADO: [PROMO3(R)] R$ " + formatoValor.format(valor + p.getIpi() + p.getSt()) + "*";
                            }
                        }

                        // The check runs on the shared opcoes, so it only fires if no earlier
                        // group added anything.
                        if (opcoes.equalsIgnoreCase("")){
                            opcoes += "\n***SEM PROMO GRUPO(R)***\n Escolha mais itens para liberar desconto no grupo R";
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure, such as a parse error in a value, a missing column index or a missing
            // adapter, is shown to the user and turns the whole result into an empty string.
            Utilitarios.informa(this, ex + "");
            return "";
        }

        // The result lists every available tier of every group present, followed by the selected
        // tier or tiers. It is empty when no group has a usable promotion.
        return mensagemGrupo + opcoes;
    }

}
