/*
 * Holds a product's descriptive text, tax rates, price tiers, promotional values, stock and
 * purchase details in private fields, each exposed through a plain getter and setter. No accessor
 * validates, converts or derives anything. Setters store the argument as given, including null or
 * negative values, and getters return the stored value. A new instance therefore has every double
 * at 0.0 and every String at null until it is set.
 */
package br.com.selnolix.forcadevendas.Entities;

public class Produto {

    /**
     * An integer key; nothing here ensures that it is unique or non-zero.
     */
    private int codigo;
    private String descricao;
    private String barras;
    private String unidade;
    /**
     * The tax fields baseCalculo through ipi are plain doubles with no unit enforced. ProdutoDAO
     * divides same-named cursor values by 100, treating them as percentages, so a baseCalculo of
     * 100 keeps the full price.
     */
    private double baseCalculo;
    /**
     * These are named icm and icmST here, while ProdutoDAO reads getIcms and getIcmsSt from its
     * cursor, so search both spellings when tracing a tax value.
     */
    private double icm;
    private double icmST;
    private double mva;
    private double pis;
    private double cofins;
    private double ipi;
    /**
     * The four price tiers are stored independently; no setter keeps them in any order or ties one
     * to another.
     */
    private double preco1;
    private double preco2;
    private double preco3;
    private double preco4;
    private double custo;
    /**
     * Stock is a double, so fractional quantities can be stored.
     */
    private double estoque;
    private String ncm;
    private String cest;
    private double desconto;
    private String industria;
    /**
     * ProdutoDAO compares characters at index 1 and 2 of a same-named cursor value with "10" to
     * decide whether ST applies, so a string shorter than three characters there throws.
     */
    private String comercio;
    private String ativacao;
    /**
     * promo1 to promo3 and precoPromocao are separate doubles, and nothing here picks which one is
     * in effect.
     */
    private double promo1;
    private double promo2;
    private double promo3;
    private String combo;
    private String grupo;
    private double embalagem;
    /**
     * Flags such as incluido, comprado and ativacao are kept as free Strings rather than booleans,
     * so any text, or null, is accepted.
     */
    private String incluido;
    /**
     * A separate MVA figure kept beside mva; no accessor relates the two.
     */
    private double mvaSimples;
    private double precoPromocao;
    private String comprado;
    private String foto;
    private String cor;
    private double qtdeComprado;
    /**
     * Stored as a String, so no date parsing or validation happens here.
     */
    private String ultimaCompra;
    /**
     * ProdutoDAO copies a same-named cursor value into its result unchanged.
     */
    private double qtdeTrib;
    private String obs;

    public String getObs() {
        return obs;
    }

    public void setObs(String obs) {
        this.obs = obs;
    }

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getBarras() {
        return barras;
    }

    public void setBarras(String barras) {
        this.barras = barras;
    }

    public String getUnidade() {
        return unidade;
    }

    public void setUnidade(String unidade) {
        this.unidade = unidade;
    }

    public double getBaseCalculo() {
        return baseCalculo;
    }

    /**
     * Accepts any double, including NaN or values above 100.
     */
    public void setBaseCalculo(double baseCalculo) {
        this.baseCalculo = baseCalculo;
    }

    public double getIcm() {
        return icm;
    }

    public void setIcm(double icm) {
        this.icm = icm;
    }

    public double getIcmST() {
        return icmST;
    }

    public void setIcmST(double icmST) {
        this.icmST = icmST;
    }

    public double getMva() {
        return mva;
    }

    public void setMva(double mva) {
        this.mva = mva;
    }

    public double getPis() {
        return pis;
    }

    public void setPis(double pis) {
        this.pis = pis;
    }

    public double getIpi() {
        return ipi;
    }

    public void setIpi(double ipi) {
        this.ipi = ipi;
    }

    public double getPreco1() {
        return preco1;
    }

    public void setPreco1(double preco1) {
        this.preco1 = preco1;
    }

    public double getPreco2() {
        return preco2;
    }

    public void setPreco2(double preco2) {
        this.preco2 = preco2;
    }

    public double getPreco3() {
        return preco3;
    }

    public void setPreco3(double preco3) {
        this.preco3 = preco3;
    }

    public double getPreco4() {
        return preco4;
    }

    public void setPreco4(double preco4) {
        this.preco4 = preco4;
    }

    public double getCusto() {
        return custo;
    }

    public void setCusto(double custo) {
        this.custo = custo;
    }

    public double getEstoque() {
        return estoque;
    }

    public void setEstoque(double estoque) {
        this.estoque = estoque;
    }

    public String getNcm() {
        return ncm;
    }

    public void setNcm(String ncm) {
        this.ncm = ncm;
    }

    public String getCest() {
        return cest;
    }

    public void setCest(String cest) {
        this.cest = cest;
    }

    public double getDesconto() {
        return desconto;
    }

    public void setDesconto(double desconto) {
        this.desconto = desconto;
    }

    public String getIndustria() {
        return industria;
    }

    public void setIndustria(String industria) {
        this.industria = industria;
    }

    public String getComercio() {
        return comercio;
    }

    public void setComercio(String comercio) {
        this.comercio = comercio;
    }

    public String getAtivacao() {
        return ativacao;
    }

    public void setAtivacao(String ativacao) {
        this.ativacao = ativacao;
    }

    public double getPromo1() {
        return promo1;
    }

    public void setPromo1(double promo1) {
        this.promo1 = promo1;
    }

    public double getPromo2() {
        return promo2;
    }

    public void setPromo2(double promo2) {
        this.promo2 = promo2;
    }

    public double getPromo3() {
        return promo3;
    }

    public void setPromo3(double promo3) {
        this.promo3 = promo3;
    }

    public String getCombo() {
        return combo;
    }

    public void setCombo(String combo) {
        this.combo = combo;
    }

    public String getGrupo() {
        return grupo;
    }

    public void setGrupo(String grupo) {
        this.grupo = grupo;
    }

    public double getEmbalagem() {
        return embalagem;
    }

    public void setEmbalagem(double embalagem) {
        this.embalagem = embalagem;
    }

    public String getIncluido() {
        return incluido;
    }

    public void setIncluido(String incluido) {
        this.incluido = incluido;
    }

    public double getCofins() {
        return cofins;
    }

    public void setCofins(double cofins) {
        this.cofins = cofins;
    }

    public double getMvaSimples() {
        return mvaSimples;
    }

    public void setMvaSimples(double mvaSimples) {
        this.mvaSimples = mvaSimples;
    }

    public double getPrecoPromocao() {
        return precoPromocao;
    }

    public void setPrecoPromocao(double precoPromocao) {
        this.precoPromocao = precoPromocao;
    }

    public String getComprado() {
        return comprado;
    }

    public void setComprado(String comprado) {
        this.comprado = comprado;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public String getCor() {
        return cor;
    }

    public void setCor(String cor) {
        this.cor = cor;
    }

    public double getQtdeComprado() {
        return qtdeComprado;
    }

    public void setQtdeComprado(double qtdeComprado) {
        this.qtdeComprado = qtdeComprado;
    }

    public String getUltimaCompra() {
        return ultimaCompra;
    }

    public void setUltimaCompra(String ultimaCompra) {
        this.ultimaCompra = ultimaCompra;
    }

    public double getQtdeTrib() {
        return qtdeTrib;
    }

    public void setQtdeTrib(double qtdeTrib) {
        this.qtdeTrib = qtdeTrib;
    }
}
