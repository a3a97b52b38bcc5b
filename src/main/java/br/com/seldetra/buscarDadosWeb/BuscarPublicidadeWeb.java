/*
 * Overrides nothing; the fetch and parse are BuscarListaWeb's.
 */
package br.com.seldetra.buscarDadosWeb;

public class BuscarPublicidadeWeb extends BuscarListaWeb {
}
