/*
 * Computes a product's current price and its IPI and ST tax amounts for one customer from local
 * database cursors. The customer row supplies the state, through its city, and an indicator;
 * together they select a product tax row. When that row exists and simples is not 'N', its rates
 * are used. Otherwise the product's own rates apply, but only for simples 'S', 'B' or 'E'.
 * Failures are shown to the user, and the partly filled result is still returned.
 */
package br.com.selnolix.forcadevendas.DAO;

import android.content.Context;

import br.com.selnolix.forcadevendas.Class.Produto;
import br.com.selnolix.forcadevendas.Util.Utilitarios;

public class ProdutoDAO {

    /**
     * tipoCalculo "S", in any case, leaves IPI out of the ST base; any other value computes ipi
     * and adds it to the base. Fields that no branch reaches keep their defaults.
     */
    public Produto atualizaTributos(Context context, int codigoProduto, double preco, double qtde, String tipoCalculo, char simples, int codigoCliente){

        Produto produto = new Produto();

        BancoDados bancoDados = new BancoDados(context);
        BancoDados.ClientesCursor clientesCursor = null;
        BancoDados.CidadesCursor cidadesCursor = null;
        BancoDados.ProdutosCursor produtosCursor = null;
        BancoDados.ProdutoTributacaoCursor tributacaoCursor = null;

        try {
            clientesCursor = bancoDados.RetornarClientes(BancoDados.ClientesCursor.OrdenarPor.Crescente, "WHERE Cli_cliente = "+ codigoCliente);
            clientesCursor.moveToFirst();
            // Read after the count check, so an unknown customer leaves the indicator empty.
            String simples_cliente = "";
            // The state defaults to RS and stays RS when the customer row or its city row is not
            // found.
            String uf = "RS";
            if (clientesCursor.getCount() > 0) {
                simples_cliente = clientesCursor.getSimples();
                cidadesCursor = bancoDados.RetornarCidades("WHERE Cid_codigo = " + clientesCursor.getCdCidade());
                cidadesCursor.moveToFirst();
                if (cidadesCursor.getCount() > 0) {
                    uf = cidadesCursor.getUf();
                } else {
                    Utilitarios.informaConfirma(context, "Cliente não possui cidade cadastrada!");
                }
                cidadesCursor.close();
            }
            clientesCursor.close();

            produtosCursor = bancoDados.RetornarProdutos(BancoDados.ProdutosCursor.OrdenarPor.Crescente, "WHERE Pro_produto = " + codigoProduto);
            produtosCursor.moveToFirst();

            if (produtosCursor.getCount() > 0) {
                // A zero quantity takes the stored product price and ignores preco; otherwise the
                // value is preco times qtde, so preco 10 and qtde 2 give 20.
                if (qtde == 0) {
                    produto.setPrecoAtual(produtosCursor.getPreco());
                } else {
                    produto.setPrecoAtual(preco * qtde);

                }

                produto.setPreco2(produtosCursor.getPreco2());
                produto.setPreco3(produtosCursor.getPreco3());
                produto.setPreco4(produtosCursor.getPreco4());
                produto.setQtdeTrib(produtosCursor.getQtdeTrib());

                // The tax row is keyed by state, by the customer's stored indicator rather than
                // the simples argument, and by the code read back from the product row.
                tributacaoCursor = bancoDados.RetornarProdutoTributacao(BancoDados.ProdutoTributacaoCursor.OrdenarPor.Crescente, " WHERE Sit_cd_estado = '" + uf + "' AND Sit_indicador = '" + simples_cliente + "' AND Sit_cd_produto = " + produtosCursor.getProduto());
                tributacaoCursor.moveToFirst();

                if ((tributacaoCursor.getCount() > 0) && (simples != 'N')) {
                    if (tipoCalculo.equalsIgnoreCase("S")) {
                        // ST = price × base% × (1 + MVA%) × ICMS-ST%; price 20, base 100, MVA 40
                        // and ICMS-ST 18 give 20 × 1 × 1.4 × 0.18 = 5.04. ipi stays unset on this
                        // path.
                        produto.setSt(((produto.getPrecoAtual() * tributacaoCursor.getBaseCalculo()) / 100) * ((tributacaoCursor.getMva() + 100) / 100) * (tributacaoCursor.getIcmsSt() / 100));
                    } else {
                        produto.setIpi((produto.getPrecoAtual() * (produtosCursor.getIpi() / 100)));
                        // IPI is added to the base before the MVA is applied: with IPI 10 on price
                        // 20, ipi is 2 and ST is 22 × 1.4 × 0.18 = 5.544.
                        produto.setSt((((produto.getPrecoAtual() * tributacaoCursor.getBaseCalculo()) / 100) + produto.getIpi()) * ((tributacaoCursor.getMva() + 100) / 100) * (tributacaoCursor.getIcmsSt() / 100));
                    }
                    // ST is kept only when ICMS-ST and MVA are non-zero and the CST characters at
                    // index 1 and 2 read "10", as in "010"; a CST shorter than three characters
                    // throws into the catch.
                    if ((tributacaoCursor.getIcmsSt() == 0)
                            || (tributacaoCursor.getMva() == 0)
                            || !(tributacaoCursor.getCst().substring(1, 3).equalsIgnoreCase("10"))) {
                        produto.setSt(0);
                    } else {
                        // The product's own ICMS on the base is subtracted; with ICMS 12, 5.04 −
                        // 20 × 1 × 0.12 = 2.64.
                        produto.setSt(produto.getSt() - (((produto.getPrecoAtual() * tributacaoCursor.getBaseCalculo()) / 100) * tributacaoCursor.getIcms() / 100));
                    }
                } else {
                    // Any other simples value, including 'N', leaves st and ipi at their defaults.
                    if ((simples == 'S') || (simples == 'B') || (simples == 'E')) {
                        if (tipoCalculo.equalsIgnoreCase("S")) {
                            // This branch uses mvaSimples for the "S" calculation but plain mva
                            // for the other, and the zero check below tests the one used.
                            produto.setSt(((produto.getPrecoAtual() * produtosCursor.getBaseCalculo()) / 100) * ((produtosCursor.getMvaSimples() + 100) / 100) * (produtosCursor.getIcmsSt() / 100));
                        } else {
                            produto.setIpi((produto.getPrecoAtual() * (produtosCursor.getIpi() / 100)));
                            produto.setSt((((produto.getPrecoAtual() * produtosCursor.getBaseCalculo()) / 100) + produto.getIpi()) * ((produtosCursor.getMva() + 100) / 100) * (produtosCursor.getIcmsSt() / 100));
                        }
                        // Applies the same keep-or-zero rule as the tax-row path, testing the
                        // product's comercio code in place of the CST.
                        if ((produtosCursor.getIcmsSt() == 0)
                                || ((tipoCalculo.equalsIgnoreCase("S") ? produtosCursor.getMvaSimples() : produtosCursor.getMva()) == 0)
                                || !(produtosCursor.getComercio().substring(1, 3).equalsIgnoreCase("10"))) {
                            produto.setSt(0);
                        } else {
                            produto.setSt(produto.getSt() - (((produto.getPrecoAtual() * produtosCursor.getBaseCalculo()) / 100) * produtosCursor.getIcms() / 100));
                        }
                    }
                }
                tributacaoCursor.close();
            }
            produtosCursor.close();
        } catch (Exception e){
            // The exception stops the calculation where it occurred, so produto holds only the
            // fields set before that point.
            System.out.println("Produto: " + codigoProduto + " Erro: " + e);
            Utilitarios.informa(context, "Erro ao atualizar tributos:" + e);
            if (clientesCursor != null) clientesCursor.close();
            if (cidadesCursor != null) cidadesCursor.close();
            if (produtosCursor != null) produtosCursor.close();
            if (tributacaoCursor != null) tributacaoCursor.close();
        }
        // Closed outside the try so the database is released on both success and failure; cursors
        // opened before an exception are closed in the catch.
        bancoDados.close();

        return produto;
    }

}
