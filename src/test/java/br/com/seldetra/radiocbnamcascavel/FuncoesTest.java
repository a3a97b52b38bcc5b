/*
 * Exercises Funcoes, Configuracoes, EnviarPedidoMusicaWeb and LazyAdapter against the
 * ServicoEmissora started in @Before and stopped in @After. Several tests call parar() partway
 * through to check what each class gives when the service cannot be reached.
 */
package br.com.seldetra.radiocbnamcascavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import br.com.seldetra.buscarDadosWeb.EnviarPedidoMusicaWeb;
import br.com.seldetra.listview.LazyAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import servico.ServicoEmissora;

@RunWith(RobolectricTestRunner.class)
public class FuncoesTest {
    /**
     * Base of the service's read pages; tests append the page name and its query.
     */
    private static final String SERVICO = "http://mobile.radioservice.example/Get/";
    private ServicoEmissora servico;
    private final Funcoes funcoes = new Funcoes();

    @Before
    public void iniciar() throws Exception {
        servico = ServicoEmissora.iniciar();
    }

    @After
    public void parar() {
        servico.parar();
    }

    @Test
    public void configuracoesCarregaAEmissora() throws Exception {
        Configuracoes config = new Configuracoes();
        // These values are the station record the service serves, so the constructor is what
        // fetched them.
        assertEquals("Rádio CBN Cascavel", config.NomeEmissora);
        assertEquals("http://www.cbncascavel.example/", config.UrlEmissora);
        assertEquals("http://m.cbncascavel.example/", config.UrlMobileEmissora);
        assertEquals("http://stream.radioservice.example/aovivo.wav", config.StreamingEmissora);
        assertEquals("Cascavel - PR", config.CidadeEstado);
        assertEquals("S", config.Publicidade);
        assertEquals(List.of("http://www.facebook.com/cbncascavel", "http://twitter.com/cbncascavel", "http://www.youtube.com/cbncascavel",
                "http://foursquare.com/cbncascavel", "http://plus.google.com/+cbncascavel", "http://instagram.com/cbncascavel"),
                List.of(config.LinkFacebook, config.LinkTwitter, config.LinkYoutube, config.LinkFoursquare, config.LinkGooglePlus, config.LinkInstagram));

        servico.parar();
        Configuracoes semServico = new Configuracoes();
        // Offline, every public field except CodigoEmissora and TwitterEmissora must be the empty
        // string; the two skipped fields are not checked at all.
        for (Field campo : Configuracoes.class.getFields())
            if (!campo.getName().equals("CodigoEmissora") && !campo.getName().equals("TwitterEmissora"))
                assertEquals(campo.getName(), "", campo.get(semServico));
    }

    @Test
    public void pedidoDeMusicaEnviaOsCamposCodificados() throws Exception {
        // The fields hold spaces, '&', ',', '!' and accented letters, which would split or corrupt
        // the query if sent unencoded.
        String[] pedido = {"154", "José & Ana", "jose@example.com", "Canção nº 1", "Olá, bom dia!"};
        // get() blocks until doInBackground finishes; the result is a one-item list whose
        // "retorno" is "OK".
        assertEquals("OK", new EnviarPedidoMusicaWeb().execute(pedido).get().get(0).get("retorno"));
        Map<String, String> enviado = servico.recebidos("/Set/PedidoMusica.aspx").get(0);
        // recebidos gives the parameters as the service decoded them, so equality with the input
        // proves the round trip through the encoding.
        assertEquals(List.of(pedido), List.of(enviado.get("cod"), enviado.get("nome"), enviado.get("email"), enviado.get("musica"), enviado.get("mensagem")));

        servico.parar();
        // Offline this task gives null, not the empty list that BuscarListaWeb returns on failure.
        assertNull(new EnviarPedidoMusicaWeb().execute(pedido).get());
    }

    @Test
    public void listasDoServicoFiltradasPelaEmissora() {
        // carregarJSON keeps only the named field of each item, in the order the service sends
        // them.
        assertEquals(List.of("Notícias", "Esportes"), funcoes.carregarJSON(SERVICO + "Genero.aspx?origem=A", "nome"));
        assertEquals("Esportes", funcoes.carregarCategorias().get(1).get("nome"));
        assertEquals("Ingressos para o jogo", funcoes.carregarPromocoes(SERVICO + "Promocoes.aspx?cod=154").get(0).get("nome"));
        assertEquals("http://podcast.example/entrevista.mp3", funcoes.carregarPodcasts(SERVICO + "Podcasts.aspx?cod=154").get(0).get("link"));
        assertEquals("Esporte em Debate", funcoes.carregarProgramacao(SERVICO + "Programacao.aspx?cod=154&dia=1").get(0).get("nome"));
        // carregarProgramacaoAtual takes just the station code and builds its own URL; here it
        // returns a single item.
        ArrayList<HashMap<String, String>> atual = funcoes.carregarProgramacaoAtual("154");
        assertEquals(1, atual.size());
        assertEquals("CBN Cascavel Notícias", atual.get(0).get("nome"));
        assertEquals("Trânsito", funcoes.carregarMenuExtra(SERVICO + "MenuExtra.aspx?cod=154").get(0).get("nome"));
        HashMap<String, String> anuncio = funcoes.carregarPublicidade(SERVICO + "Publicidade.aspx?cod=154").get(0);
        assertEquals(List.of("31", "banner.png", "http://www.anunciante.example/"), List.of(anuncio.get("codigo"), anuncio.get("imagem"), anuncio.get("link")));
        assertEquals("Equipe CBN", funcoes.carregarNoAr(SERVICO + "NoAr.aspx?cod=154").get(0).get("apresentador"));
        // In the expected link, "ã" appears as its UTF-8 bytes %C3%A3 and the space as '+'. The
        // ':', '/', '?', '=' and '&' of the inner link are escaped so they cannot split the outer
        // query.
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=http%3A%2F%2Fsite.example%2F%3Fa%3D1%26b%3D2&t=S%C3%A3o+Jo%C3%A3o",
                funcoes.carregarCompartilharFacebook("São João", "http://site.example/?a=1&b=2").get(0).get("link"));

        // A station code the service has no data for gives empty lists, not errors.
        assertTrue(funcoes.carregarPromocoes(SERVICO + "Promocoes.aspx?cod=200").isEmpty());
        assertTrue(funcoes.carregarProgramacaoAtual("200").isEmpty());
        // An unknown page fails inside BuscarListaWeb, which catches the error and returns what it
        // had read: nothing.
        assertTrue(funcoes.carregarNoAr(SERVICO + "Inexistente.aspx?cod=154").isEmpty());
    }

    @Test
    public void retirarAcentoTrocaOsAcentuados() {
        // Besides mapping accented vowels, cedilla and diaeresis to plain letters, the ordinal
        // marks in "nº 1ª" are dropped rather than mapped, which gives "n 1".
        assertEquals("Acao, Cancao, Pe, Avo, Sao Joao, Onibus, Util, Tranquilo, Agua, Ingles n 1",
                funcoes.retirarAcento("Ação, Canção, Pé, Avô, São João, Ônibus, Útil, Tranqüilo, Água, Inglês nº 1ª"));
    }

    @Test
    public void lazyAdapterMostraONomeDeCadaItem() {
        ArrayList<HashMap<String, String>> dados = new ArrayList<HashMap<String, String>>();
        for (String nome : new String[] {"Notícias", "Esportes"}) {
            HashMap<String, String> item = new HashMap<String, String>();
            item.put("nome", nome);
            dados.add(item);
        }
        // An Activity that is only constructed, not set up, is enough as the Context for inflating
        // rows.
        LazyAdapter adapter = new LazyAdapter(Robolectric.buildActivity(Activity.class).get(), dados);
        assertEquals(2, adapter.getCount());
        // With no recycled view and no parent, the adapter inflates a fresh row; position 1 is the
        // second item, "Esportes".
        View linha = adapter.getView(1, null, null);
        assertEquals("Esportes", ((TextView) linha.findViewById(R.id.listMai_nome)).getText().toString());
    }
}
