/*
 * Overrides nothing, so it fetches and flattens a JSON list exactly as BuscarListaWeb does.
 */
package br.com.seldetra.buscarDadosWeb;

public class BuscarCategoriaWeb extends BuscarListaWeb {
}
