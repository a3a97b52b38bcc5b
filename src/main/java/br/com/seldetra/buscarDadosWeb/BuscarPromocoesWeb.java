/*
 * Adds no behaviour of its own beyond BuscarListaWeb's fetch and parse.
 */
package br.com.seldetra.buscarDadosWeb;

public class BuscarPromocoesWeb extends BuscarListaWeb {
}
