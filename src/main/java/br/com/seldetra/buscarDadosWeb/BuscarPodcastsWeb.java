/*
 * Adds no behaviour: lists are fetched and flattened by BuscarListaWeb.
 */
package br.com.seldetra.buscarDadosWeb;

public class BuscarPodcastsWeb extends BuscarListaWeb {
}
