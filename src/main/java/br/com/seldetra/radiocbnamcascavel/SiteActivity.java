/*
 * Shows the station's mobile site inside the app: it reads the station name and mobile URL from a
 * new Configuracoes, puts the name in the title label, hands the WebView to
 * Funcoes.configuraWebView, and only then loads the URL.
 */
package br.com.seldetra.radiocbnamcascavel;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

public class SiteActivity extends Activity {

    WebView webSite;
    TextView lblTitulo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.site_activity);

        //Dados da configuração
        Configuracoes config = new Configuracoes();
        //Métodos auxiliares
        Funcoes funcoes = new Funcoes();

        // These lookups work only after setContentView above; called earlier, findViewById would
        // return null.
        webSite = (WebView) findViewById(R.id.sit_webSite);
        lblTitulo = (TextView) findViewById(R.id.sit_lblTitulo);
        lblTitulo.setText(config.NomeEmissora);

        //Configura a WebView
        funcoes.configuraWebView(SiteActivity.this,webSite, config.NomeEmissora);

        //Abre a url padrão setada nas configurações
        webSite.loadUrl(config.UrlMobileEmissora);
    }
}
