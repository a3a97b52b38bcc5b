/*
 * Overrides nothing, so it fetches and parses exactly as BuscarListaWeb.
 */
package br.com.seldetra.buscarDadosWeb;

public class BuscarProgramacaoWeb extends BuscarListaWeb {
}
