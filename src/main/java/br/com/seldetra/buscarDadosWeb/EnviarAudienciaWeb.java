package br.com.seldetra.buscarDadosWeb;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

/** Envia um acesso de audiencia: a lista com retorno OK, ou null quando o pedido falha. */
public class EnviarAudienciaWeb extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {
    @Override
    protected ArrayList<HashMap<String, String>> doInBackground(String... strUrl) {
        try {
            URLConnection tc = new URL(strUrl[0]).openConnection();
            tc.setDoInput(true);
            // opening the stream sends the request
            tc.getInputStream().close();
            ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> retorno = new HashMap<String, String>();
            retorno.put("retorno", "OK");
            list.add(retorno);
            return list;
        }
        catch (IOException e) {
        }
        return null;
    }
}
