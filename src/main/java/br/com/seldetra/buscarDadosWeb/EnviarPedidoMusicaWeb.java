/*
 * Sends a song request to a fixed web endpoint on an AsyncTask background thread. The five
 * arguments, in order, become the URL-encoded query parameters cod, nome, email, musica and
 * mensagem. The response body is never read. A one-element list with "retorno" set to "OK" means
 * the connection opened without error, and null means a malformed URL or an IO failure.
 */
package br.com.seldetra.buscarDadosWeb;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class EnviarPedidoMusicaWeb extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {
    @Override
    protected ArrayList<HashMap<String, String>> doInBackground(String... strParametros) {
        URL url;
        URLConnection tc;
        BufferedReader in;
        try {
            // Fewer than five arguments throws ArrayIndexOutOfBoundsException, which is not
            // caught.
            String strUrl = "http://mobile.radioservice.example/Set/PedidoMusica.aspx?cod=" + codificaTexto(strParametros[0]) + "&nome=" + codificaTexto(strParametros[1]) + "&email=" + codificaTexto(strParametros[2]) + "&musica=" + codificaTexto(strParametros[3]) + "&mensagem=" + codificaTexto(strParametros[4]);
            url = new URL(strUrl);
            tc = url.openConnection();
            tc.setDoInput(true);
            // opening the stream sends the request
            in = new BufferedReader(new InputStreamReader(tc.getInputStream()));
            // The stream is closed right away because only the success of opening it matters.
            in.close();
            ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> retorno = new HashMap<String, String>();
            retorno.put("retorno", "OK");
            list.add(retorno);
            return list;
        }
        catch (MalformedURLException e) {
        }
        catch (IOException e) {
        }
        return null;
    }

    /**
     * Encodes the text as form data in UTF-8, so "boa noite" becomes "boa+noite". UTF-8 is always
     * supported, so the empty-string fallback is returned only if the catch block runs.
     */
    static String codificaTexto(String pStrTexto){
        String strRetorno = "";
        try {
            strRetorno = URLEncoder.encode(pStrTexto, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        return strRetorno;
    }
}
