/*
 * Overrides nothing, so it fetches and parses a list just as BuscarListaWeb does.
 */
package br.com.seldetra.buscarDadosWeb;

public class BuscarMenuExtra extends BuscarListaWeb {
}
