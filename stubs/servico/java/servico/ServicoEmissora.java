/*
 * Stand-in for the station's web service (panel.radioservice.example, mobile.radioservice.example,
 * mobile.radioapp.example and the stream URL it hands out), which can't be reached here. A small
 * HTTP server on 127.0.0.1 that the app reaches through the JVM's proxy setting
 * (http.proxyHost/http.proxyPort), with the app's URLs unchanged. It answers from its own data file,
 * servico/emissoras.json:
 *   Get/<Lista>.aspx  the entries of <Lista> that match the query's cod (and dia, where the entry has
 *                     one), as one JSON array on one line;
 *   Get/CompartilharFacebook.aspx  the share link of the title and link it was sent;
 *   Set/<Acao>.aspx   answers retorno OK;
 *   any other path    the file of that name under servico/ (the ad images, the audio stream).
 * Every request is recorded with its query decoded.
 */
package servico;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicoEmissora {

    /** The service's data; a test may change it. */
    public final JSONObject dados;

    private final HttpServer servidor;
    private final List<Map.Entry<String, Map<String, String>>> pedidos = Collections.synchronizedList(new ArrayList<Map.Entry<String, Map<String, String>>>());

    /** Starts the service on a free port of 127.0.0.1 and points the JVM's HTTP proxy at it. */
    public static ServicoEmissora iniciar() throws IOException, JSONException {
        ServicoEmissora servico = new ServicoEmissora();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(servico.servidor.getAddress().getPort()));
        return servico;
    }

    private ServicoEmissora() throws IOException, JSONException {
        dados = new JSONObject(new String(ler("emissoras.json"), StandardCharsets.UTF_8));
        servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        servidor.createContext("/", this::atender);
        servidor.start();
    }

    public void parar() {
        servidor.stop(0);
    }

    /** The station's record, the first of Radio. */
    public JSONObject emissora() throws JSONException {
        return dados.getJSONArray("Radio").getJSONObject(0);
    }

    /** The decoded query of each request made to this path, in order. */
    public List<Map<String, String>> recebidos(String caminho) {
        List<Map<String, String>> lista = new ArrayList<Map<String, String>>();
        synchronized (pedidos) {
            for (Map.Entry<String, Map<String, String>> pedido : pedidos)
                if (pedido.getKey().equals(caminho))
                    lista.add(pedido.getValue());
        }
        return lista;
    }

    private void atender(HttpExchange troca) throws IOException {
        URI uri = troca.getRequestURI();
        String caminho = uri.getPath();
        Map<String, String> query = decodificar(uri.getRawQuery());
        pedidos.add(new AbstractMap.SimpleEntry<String, Map<String, String>>(caminho, query));
        try {
            String[] partes = caminho.split("/");
            if (partes.length == 3 && partes[2].endsWith(".aspx") && partes[1].equals("Get")) {
                String lista = partes[2].substring(0, partes[2].length() - 5);
                if (lista.equals("CompartilharFacebook")) {
                    responder(troca, 200, "text/plain; charset=utf-8", compartilharFacebook(query));
                } else if (dados.has(lista)) {
                    responder(troca, 200, "text/plain; charset=utf-8", filtrar(dados.getJSONArray(lista), query));
                } else {
                    responder(troca, 404, "text/plain", new byte[0]);
                }
            } else if (partes.length == 3 && partes[2].endsWith(".aspx") && partes[1].equals("Set")) {
                responder(troca, 200, "text/plain; charset=utf-8", "[{\"retorno\":\"OK\"}]".getBytes(StandardCharsets.UTF_8));
            } else {
                byte[] arquivo = caminho.contains("..") ? null : ler(caminho.substring(1));
                if (arquivo == null)
                    responder(troca, 404, "text/plain", new byte[0]);
                else
                    responder(troca, 200, URLConnection.guessContentTypeFromName(caminho), arquivo);
            }
        } catch (JSONException e) {
            responder(troca, 500, "text/plain", new byte[0]);
        }
    }

    private byte[] filtrar(JSONArray entradas, Map<String, String> query) throws JSONException {
        JSONArray resposta = new JSONArray();
        for (int i = 0; i < entradas.length(); i++) {
            JSONObject entrada = entradas.getJSONObject(i);
            if (confere(entrada, query, "cod") && confere(entrada, query, "dia"))
                resposta.put(entrada);
        }
        return resposta.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static boolean confere(JSONObject entrada, Map<String, String> query, String campo) {
        return !query.containsKey(campo) || !entrada.has(campo) || entrada.optString(campo).equals(query.get(campo));
    }

    private static byte[] compartilharFacebook(Map<String, String> query) throws JSONException {
        String link = "https://www.facebook.com/sharer/sharer.php?u=" + codificar(query.get("link")) + "&t=" + codificar(query.get("titulo"));
        JSONObject resposta = new JSONObject().put("link", link);
        return new JSONArray().put(resposta).toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String codificar(String texto) {
        return URLEncoder.encode(texto == null ? "" : texto, StandardCharsets.UTF_8);
    }

    private static Map<String, String> decodificar(String query) {
        Map<String, String> mapa = new HashMap<String, String>();
        if (query != null)
            for (String par : query.split("&")) {
                int igual = par.indexOf('=');
                if (igual > 0)
                    mapa.put(URLDecoder.decode(par.substring(0, igual), StandardCharsets.UTF_8), URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8));
            }
        return mapa;
    }

    private static byte[] ler(String nome) throws IOException {
        try (InputStream in = ServicoEmissora.class.getResourceAsStream("/servico/" + nome)) {
            if (in == null)
                return null;
            ByteArrayOutputStream saida = new ByteArrayOutputStream();
            in.transferTo(saida);
            return saida.toByteArray();
        }
    }

    private static void responder(HttpExchange troca, int status, String tipo, byte[] corpo) throws IOException {
        troca.getResponseHeaders().set("Content-Type", tipo == null ? "application/octet-stream" : tipo);
        troca.sendResponseHeaders(status, corpo.length == 0 ? -1 : corpo.length);
        try (OutputStream saida = troca.getResponseBody()) {
            saida.write(corpo);
        }
    }
}
