package br.com.selnolix.forcadevendas.Entities;

/**
 * One selling unit of a product (a PRODUTO_BARRAS row) with the price for the client, as the unit
 * chooser lists it.
 */
public class ProdutoBarras {

    private int cdProduto;
    private String unidade;
    private double preco;

    public int getCdProduto() {
        return cdProduto;
    }

    public void setCdProduto(int cdProduto) {
        this.cdProduto = cdProduto;
    }

    public String getUnidade() {
        return unidade;
    }

    public void setUnidade(String unidade) {
        this.unidade = unidade;
    }

    public double getPreco() {
        return preco;
    }

    public void setPreco(double preco) {
        this.preco = preco;
    }
}
