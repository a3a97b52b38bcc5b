/*
 * Shows one social network page: the title comes from the "nome" extra, and a WebView set up by
 * Funcoes with the station name loads the "link" extra. Without an intent or extras, the layout
 * stays unfilled.
 */
package br.com.seldetra.radiocbnamcascavel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

public class RedeSocialActivity extends Activity {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.redesocial_activity);
		
		Configuracoes config = new Configuracoes();
		Funcoes funcoes = new Funcoes();

		// EXTRAS
		Intent iDadosRecebidos = getIntent();

		if (iDadosRecebidos != null) {
			Bundle bundleParametrosRecebidos = iDadosRecebidos.getExtras();

			if (bundleParametrosRecebidos != null) {
				TextView lblTitulo = (TextView)findViewById(R.id.red_lblTitulo);	
				lblTitulo.setText(bundleParametrosRecebidos.getString("nome"));
				
				WebView webRedeSocial = (WebView)findViewById(R.id.red_webRedeSocial);
				// Set up before loadUrl so the WebView settings apply to the first page it loads.
				funcoes.configuraWebView(this, webRedeSocial, config.NomeEmissora);
				webRedeSocial.loadUrl(bundleParametrosRecebidos.getString("link"));				
			}
		}

	}
}
