/*
 * Holds one selectable product entry as plain values: a numeric code, display text, and stock,
 * price and average price kept as strings, plus the adicionado and comprado flag strings, which
 * are the only fields that can change after construction.
 */
package br.com.selnolix.forcadevendas.Adapter;

public class ItemFiltro {
	
	private String adicionado;
	private String comprado;
    private int codigo;
    private String exibicao;
    private String estoque;
    private String preco;
    private String precomedio;
    
    public ItemFiltro(int codigo, String exibicao,String estoque,String preco,String precomedio,String adicionado,String comprado) {
    	
    	this.adicionado=adicionado;
        this.exibicao = exibicao;
        this.estoque=estoque;
        this.preco=preco;
        this.precomedio=precomedio;
        this.codigo=codigo;
        this.comprado=comprado;
    }
    
    public int getCodigo(){
    	return codigo;
    }
    
	/**
	 * Returns only the display text, so any widget that renders items through toString shows
	 * exibicao and none of the other fields.
	 */
	public String toString() {
		return exibicao;
	}
	
	public String getEstoque() {
		return estoque;
	}
	
	public String getPreco() {
		return preco;
	}
	
	public String getPrecoMedio() {
		return precomedio;
	}

	public String getAdicionado() {
		return adicionado;
	}
	
	public void setAdicionado(String adicionado) {
		this.adicionado = adicionado;
	}

	public String getComprado() {
		return comprado;
	}

	public void setComprado(String comprado) {
		this.comprado = comprado;
	}
}
