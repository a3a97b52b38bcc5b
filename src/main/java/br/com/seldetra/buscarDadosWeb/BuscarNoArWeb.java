/*
 * Overrides nothing; every execute behaves exactly as in BuscarListaWeb.
 */
package br.com.seldetra.buscarDadosWeb;

public class BuscarNoArWeb extends BuscarListaWeb {
}
