/*
 * Holds an integer code and a name in package-private fields.
 */
package br.com.selnolix.forcadevendas.Class;

public class Categoria {
    int codigo;
    String nome;
}
