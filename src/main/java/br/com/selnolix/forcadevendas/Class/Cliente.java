/*
 * Holds codes, text, char flags and references to Condicao, Categoria, Vendedor, Cidade and Banco
 * objects in package-private fields with no methods, so only this package's classes can read or
 * set them.
 */
package br.com.selnolix.forcadevendas.Class;

public class Cliente {
    int codigo;
    String nome;
    String cnpjCpf;
    String ieRg;
    String endereco;
    String bairro;
    char simples;
    String contato;
    String email;
    String obs;
    int tabela;
    Condicao condicao;
    Categoria categoria;
    String patrimonio;
    Vendedor vendedor;
    String dataUltimaVenda;
    int semana;
    char contribuinte;
    Cidade cidade;
    int sequencia;
    Banco banco;
    String localizacao;
    String cep;
    String fantasia;
    String telefone;
    String telefone1;
    String bloqueado;
    int dia;
    String email2;
    String mostrar;
    String roteiro;
}
