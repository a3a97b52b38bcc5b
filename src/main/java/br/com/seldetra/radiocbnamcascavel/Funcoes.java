/*
 * Groups helpers used across the app. They cover an alert dialog, a direct JSON fetch of one
 * field, and a family of carregar methods, each of which runs one web AsyncTask and waits on its
 * result. They also cover stripping accents from letters and setting up a WebView with a progress
 * dialog. The carregar methods call execute(...).get(), so the calling thread blocks until the
 * background task ends. An interruption or a failure inside the task becomes a null return, while
 * a finished task returns whatever list it built. carregarJSON, in contrast, reads the network on
 * the calling thread itself.
 */
package br.com.seldetra.radiocbnamcascavel;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import br.com.seldetra.buscarDadosWeb.BuscarCategoriaWeb;
import br.com.seldetra.buscarDadosWeb.BuscarFacebook;
import br.com.seldetra.buscarDadosWeb.BuscarMenuExtra;
import br.com.seldetra.buscarDadosWeb.BuscarNoArWeb;
import br.com.seldetra.buscarDadosWeb.BuscarPodcastsWeb;
import br.com.seldetra.buscarDadosWeb.BuscarProgramacaoWeb;
import br.com.seldetra.buscarDadosWeb.BuscarPromocoesWeb;
import br.com.seldetra.buscarDadosWeb.BuscarPublicidadeWeb;
import br.com.seldetra.buscarDadosWeb.BuscarRadiosWeb;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Funcoes {
    /**
     * The OK button has a null listener, so pressing it just dismisses the dialog.
     */
    public void ShowMensagem(Context context, String pStrTitulo, String pStrMensagem){
        AlertDialog.Builder alerta = new AlertDialog.Builder(context);
        alerta.setTitle(pStrTitulo);
        alerta.setMessage(pStrMensagem);
        alerta.setNeutralButton("OK", null);
        alerta.show();
    }
    /**
     * Reads pStrUrl line by line, parsing each line as a JSON array and collecting the pStrCampo
     * value of every object. For example, the line [{"nome":"A"},{"nome":"B"}] with pStrCampo
     * "nome" gives ["A","B"]. The network read runs on the caller's thread, so the caller must not
     * be the Android main thread.
     */
    public ArrayList<String> carregarJSON(String pStrUrl,String pStrCampo){
        URL url;
        URLConnection tc;
        BufferedReader in;
        String line;
        JSONArray ja;
        JSONObject jo;
        ArrayList<String> listItems = new ArrayList<String>();
        try {
            url = new URL(pStrUrl);
            tc = url.openConnection();
            tc.setDoInput(true);
            in = new BufferedReader(new InputStreamReader(tc.getInputStream()));
            while ((line = in.readLine()) != null) {
                ja = new JSONArray(line);
                for(int i=0;i<ja.length();i++)
                {
                    jo = (JSONObject) ja.get(i);
                    // An object without this field throws JSONException, which stops the loop and
                    // returns the items collected so far.
                    listItems.add(jo.getString(pStrCampo));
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
        return listItems;
    }
    public ArrayList<HashMap<String, String>> carregarCategorias()
    {
        ArrayList<HashMap<String, String>> lista;
        try {
            // Uses a fixed endpoint with origem=A and takes no arguments.
            lista = new BuscarCategoriaWeb().execute("http://mobile.radioservice.example/Get/Genero.aspx?origem=A").get();
        } catch (InterruptedException e) {
            // Both failure paths return null, so callers must check for null as well as for an
            // empty list.
            lista = null;
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
            lista = null;
        }
        return lista;
    }
    public ArrayList<HashMap<String, String>> carregarPromocoes(String pStrUrl)
    {
        ArrayList<HashMap<String, String>> lista;
        try {
            lista = new BuscarPromocoesWeb().execute(pStrUrl).get();
        } catch (InterruptedException e) {
            lista = null;
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
            lista = null;
        }
        return lista;
    }
    public ArrayList<HashMap<String, String>> carregarPodcasts(String pStrUrl)
    {
        ArrayList<HashMap<String, String>> lista;
        try {
            lista = new BuscarPodcastsWeb().execute(pStrUrl).get();
        } catch (InterruptedException e) {
            lista = null;
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
            lista = null;
        }
        return lista;
    }
    public ArrayList<HashMap<String, String>> carregarProgramacao(String pStrUrl)
    {
        ArrayList<HashMap<String, String>> lista;
        try {
            lista = new BuscarProgramacaoWeb().execute(pStrUrl).get();
        } catch (InterruptedException e) {
            lista = null;
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
            lista = null;
        }
        return lista;
    }
    public ArrayList<HashMap<String, Object>> carregarRadios(String pStrUrl)
    {
        ArrayList<HashMap<String, Object>> lista;
        try {
            // BuscarRadiosWeb always returns a list, so a null here comes only from interruption
            // or a failure inside the task.
            lista = new BuscarRadiosWeb().execute(pStrUrl).get();
        } catch (InterruptedException e) {
            lista = null;
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
            lista = null;
        }
        return lista;
    }
    public ArrayList<HashMap<String, String>> carregarMenuExtra(String pStrUrl)
    {
        ArrayList<HashMap<String, String>> lista;
        try {
            lista = new BuscarMenuExtra().execute(pStrUrl).get();
        } catch (InterruptedException e) {
            lista = null;
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
            lista = null;
        }
        return lista;
    }
    public ArrayList<HashMap<String, String>> carregarPublicidade(String pStrUrl){
        ArrayList<HashMap<String, String>> lista;
        try {
            lista = new BuscarPublicidadeWeb().execute(pStrUrl).get();
        } catch (InterruptedException e) {
            lista = null;
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
            lista = null;
        }
        return lista;
    }
    public ArrayList<HashMap<String, String>> carregarNoAr(String pStrUrl){
        ArrayList<HashMap<String, String>> lista;
        try {
            lista = new BuscarNoArWeb().execute(pStrUrl).get();
        } catch (InterruptedException e) {
            lista = null;
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
            lista = null;
        }
        return lista;
    }
    public ArrayList<HashMap<String, String>> carregarProgramacaoAtual(String pStrCodigo){
        ArrayList<HashMap<String, String>> lista;
        try {
            // Builds the URL with a fixed dia=-1 and the given code, then fetches it with the same
            // task that carregarProgramacao uses.
            lista = new BuscarProgramacaoWeb().execute("http://mobile.radioservice.example/Get/Programacao.aspx?origem=A&dia=-1&cod=" + pStrCodigo).get();
        } catch (InterruptedException e) {
            lista = null;
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
            lista = null;
        }
        return lista;
    }
    public String retirarAcento(String pStrTexto){
        // Each first argument is one literal character with no regex meaning, so replaceAll here
        // acts as a plain replace. Only the listed letters are mapped, and º and ª are removed.
        // For example, "Promoção nº" becomes "Promocao n".
        return pStrTexto.replaceAll("à","a").replaceAll("â","a").replaceAll("á","a").replaceAll("ã","a").replaceAll("Ã","A").replaceAll("Á","A").replaceAll("Â","A")
                .replaceAll("À","A").replaceAll("é","e").replaceAll("ê","e").replaceAll("Ê","E").replaceAll("É","E").replaceAll("í","i").replaceAll("Í","I").replaceAll("õ","o")
                .replaceAll("ô","o").replaceAll("ó","o").replaceAll("Õ","O").replaceAll("Ó","O").replaceAll("Ô","O").replaceAll("ú","u").replaceAll("ü","u").replaceAll("Ú","U")
                .replaceAll("Ü","U").replaceAll("ç","c").replaceAll("Ç","C").replaceAll("º","").replaceAll("ª","");
    }
    public void configuraWebView(Context context, WebView webNavegador, String NomeEmissora){
        // Declared final so that the anonymous WebChromeClient below can update and dismiss it.
        final ProgressDialog barraProgresso = new ProgressDialog(context);
        barraProgresso.setTitle(NomeEmissora);
        barraProgresso.setMessage("Carregando: 0%");
        barraProgresso.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        barraProgresso.setProgress(0);
        barraProgresso.setMax(100);
        // The dialog is shown before any page starts loading and is dismissed only when progress
        // reaches exactly 100.
        barraProgresso.show();
        // Overview mode together with the wide viewport fits pages to the screen width, zoom is
        // enabled with built-in controls, and JavaScript is allowed.
        webNavegador.getSettings().setLoadWithOverviewMode(true);
        webNavegador.getSettings().setUseWideViewPort(true);
        webNavegador.getSettings().setBuiltInZoomControls(true);
        webNavegador.getSettings().setSupportZoom(true);
        webNavegador.getSettings().setJavaScriptEnabled(true);
        // This replaces any WebChromeClient the WebView already had.
        webNavegador.setWebChromeClient(new WebChromeClient()
        {
            public void onProgressChanged(WebView view, int progress)
            {
                barraProgresso.setMessage("Carregando: "+progress+"%");
                barraProgresso.setProgress(progress);
                if(progress == 100) {
                    barraProgresso.dismiss();
                }
            }
        });
    }
    public ArrayList<HashMap<String, String>> carregarCompartilharFacebook(String pStrTitulo, String pStrLink)
    {
        ArrayList<HashMap<String, String>> lista;
        try {
            // Passes the title and the link as two separate task arguments, in that order.
            lista = new BuscarFacebook().execute(pStrTitulo, pStrLink).get();
        } catch (InterruptedException e) {
            lista = null;
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
            lista = null;
        }
        return lista;
    }
}
