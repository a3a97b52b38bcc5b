/*
 * Downloads a JSON list of radio station records on an AsyncTask background thread and turns each
 * record into a map keyed by field name. Each line of the response is parsed as its own JSON
 * array, and the records from every line are appended to one list. The nested "redessociais" array
 * becomes a list of name/link maps stored under that key. Any URL, IO or JSON failure is printed,
 * and the records gathered up to that point are returned, so the task's result is a list that may
 * be empty but is not null.
 */
package br.com.seldetra.buscarDadosWeb;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuscarRadiosWeb extends AsyncTask<String, Void, ArrayList<HashMap<String, Object>>> {
    /**
     * Only strUrl[0] is read, and extra arguments are ignored. Calling the task with no argument
     * throws ArrayIndexOutOfBoundsException, which none of the catch blocks handles.
     */
    @Override
    protected ArrayList<HashMap<String, Object>> doInBackground(String... strUrl) {
        URL url;
        URLConnection tc;
        BufferedReader in;
        String line;
        JSONArray ja;
        JSONObject jo;
        HashMap<String, Object> radio;
        // The list is created before the try block so that it can still be returned when an
        // exception stops parsing partway through.
        ArrayList<HashMap<String, Object>> listaRadio = new ArrayList<HashMap<String, Object>>();
        try {
            url = new URL(strUrl[0]);
            tc = url.openConnection();
            tc.setDoInput(true);
            in = new BufferedReader(new InputStreamReader(tc.getInputStream()));
            while ((line = in.readLine()) != null) {
                // Each line must hold a complete JSON array. A response spread over several lines
                // fails with a JSONException on its first line.
                ja = new JSONArray(line);
                for(int i=0;i<ja.length();i++)
                {
                    jo = (JSONObject) ja.get(i);
                    radio = new HashMap<String, Object>();
                    // getString throws JSONException when a key is missing, and that abandons the
                    // rest of the response. Only emailRecado and emailPedidoMusica use optString,
                    // which gives an empty string instead.
                    radio.put("codigo", jo.getString("codigo"));
                    radio.put("nome", jo.getString("nome"));
                    radio.put("site", jo.getString("site"));
                    radio.put("streaming", jo.getString("streaming"));
                    radio.put("siteMobile", jo.getString("siteMobile"));
                    radio.put("status", jo.getString("status"));
                    radio.put("emailPromocao", jo.getString("emailPromocao"));
                    radio.put("emailContato", jo.getString("emailContato"));
                    radio.put("emailRecado", jo.optString("emailRecado"));
                    radio.put("emailPedidoMusica", jo.optString("emailPedidoMusica"));
                    radio.put("linkNoAr", jo.getString("linkNoAr"));
                    radio.put("fone", jo.getString("fone"));
                    radio.put("publicidade", jo.getString("publicidade"));
                    radio.put("logo", jo.getString("logo"));
                    radio.put("logoMini", jo.getString("logoMini"));
                    radio.put("cidade", jo.getString("cidade"));
                    radio.put("estado", jo.getString("estado"));
                    // Joins the two values with " - ", so "Cidade" and "UF" give "Cidade - UF".
                    radio.put("cidadeUf", jo.getString("cidade") + " - " + jo.getString("estado"));
                    radio.put("tipo_cliente", jo.getString("tipo_cliente"));
                    radio.put("facebook", jo.getString("facebook"));
                    radio.put("twitter", jo.getString("twitter"));
                    radio.put("ponto_podcast", jo.getString("ponto_podcast"));
                    radio.put("link_store", jo.getString("link_store"));
                    radio.put("youtube", jo.getString("youtube"));
                    radio.put("enviar_ped_servidor", jo.getString("enviar_ped_servidor"));
                    // The key must be present and must hold an array. Otherwise parsing stops
                    // here, and this record is not added.
                    JSONArray jaSocial = jo.getJSONArray("redessociais");
                    ArrayList<HashMap<String, Object>> redesSociais = new ArrayList<HashMap<String, Object>>();
                    for(int iSocial=0;iSocial<jaSocial.length();iSocial++)
                    {
                        JSONObject joSocial = (JSONObject) jaSocial.get(iSocial);
                        HashMap<String, Object> social = new HashMap<String, Object>();
                        social.put("nome", joSocial.getString("nome"));
                        social.put("link", joSocial.getString("link"));
                        redesSociais.add(social);
                    }
                    // The map's value type is Object because this key holds a list while every
                    // other key holds a string.
                    radio.put("redessociais", redesSociais);
                    listaRadio.add(radio);
                }
            }
            in.close();
        }
        catch (MalformedURLException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return listaRadio;
    }
}
