package br.com.selnolix.forcadevendas.Class;

/**
 * Plain holder of a code and a name, like its siblings in this package; Cliente keeps the city in
 * it.
 */
public class Cidade {
    int codigo;
    String nome;
}
