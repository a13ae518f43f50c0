package br.com.selnolix.forcadevendas.Class;

/**
 * A product as one order item sees it: the registered data of Entities.Produto plus the current
 * price and the taxes that ProdutoDAO.atualizaTributos works out for it, and the tax figures that
 * the NF-e reads under the names icms, base and icmSt.
 */
public class Produto extends br.com.selnolix.forcadevendas.Entities.Produto {

    private double precoAtual;
    private double st;
    private String cst;

    public double getPrecoAtual() {
        return precoAtual;
    }

    public void setPrecoAtual(double precoAtual) {
        this.precoAtual = precoAtual;
    }

    public double getSt() {
        return st;
    }

    public void setSt(double st) {
        this.st = st;
    }

    public String getCst() {
        return cst;
    }

    public void setCst(String cst) {
        this.cst = cst;
    }

    public double getIcms() {
        return getIcm();
    }

    public void setIcms(double icms) {
        setIcm(icms);
    }

    public double getBase() {
        return getBaseCalculo();
    }

    public void setBase(double base) {
        setBaseCalculo(base);
    }

    public double getIcmSt() {
        return getIcmST();
    }

    public void setIcmSt(double icmSt) {
        setIcmST(icmSt);
    }
}
