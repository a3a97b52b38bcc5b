/*
 * Runs its network read in doInBackground, off the main thread, and takes only the first argument
 * as the URL. Each response line is parsed on its own, so a JSON array split across two lines
 * fails to parse. Items from all lines are appended in order to a single list, which callers
 * receive as the task's result.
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
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Busca uma lista do servico da emissora: cada linha da resposta e um JSONArray e cada objeto vira
 * um HashMap com todos os seus campos como texto. Falhas devolvem o que ja foi lido.
 */
public class BuscarListaWeb extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {
    @Override
    protected ArrayList<HashMap<String, String>> doInBackground(String... strUrl) {
        URL url;
        URLConnection tc;
        BufferedReader in;
        String line;
        JSONArray ja;
        JSONObject jo;
        HashMap<String, String> item;
        ArrayList<HashMap<String, String>> lista = new ArrayList<HashMap<String, String>>();
        try {
            url = new URL(strUrl[0]);
            tc = url.openConnection();
            tc.setDoInput(true);
            in = new BufferedReader(new InputStreamReader(tc.getInputStream()));
            while ((line = in.readLine()) != null) {
                // A line that is not a JSON array throws JSONException here, which ends the read
                // and drops any later lines.
                ja = new JSONArray(line);
                for(int i=0;i<ja.length();i++)
                {
                    jo = (JSONObject) ja.get(i);
                    item = new HashMap<String, String>();
                    Iterator<String> campos = jo.keys();
                    while (campos.hasNext()) {
                        String campo = campos.next();
                        // On Android, getString turns numbers and booleans into text, so a field
                        // holding 31 arrives as "31".
                        item.put(campo, jo.getString(campo));
                    }
                    lista.add(item);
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
        // Every caught failure still reaches this return, so callers get an empty or partial list
        // and never null; an unreachable server gives an empty list.
        return lista;
    }
}
