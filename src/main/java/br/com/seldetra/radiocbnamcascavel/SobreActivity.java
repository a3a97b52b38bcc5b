/*
 * Builds an about screen that fills three labels with the city/state, contact e-mail and site URL
 * from a new Configuracoes. It wires two buttons that leave the app: one opens a fixed web
 * address, the other starts an e-mail through a chooser. All setup runs once in onCreate, after
 * the layout is set.
 */
package br.com.seldetra.radiocbnamcascavel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class SobreActivity extends Activity {

    TextView lblCidadeRadio;
    TextView lblEmailRadio;
    TextView lblSiteRadio;

    Button btnSiteOmega;
    Button btnEmailOmega;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sobre_activity);

        Configuracoes config = new Configuracoes();

        //TextViews
        lblCidadeRadio = (TextView) findViewById(R.id.sobre_lblCidadeRadio);
        lblEmailRadio = (TextView) findViewById(R.id.sobre_lblEmailRadio);
        lblSiteRadio = (TextView) findViewById(R.id.sobre_lblSiteRadio);

        lblCidadeRadio.setText(config.CidadeEstado);
        lblEmailRadio.setText(config.EmailContatoEmissora);
        lblSiteRadio.setText(config.UrlEmissora);
        //FIM TextViews

        //Button
        btnSiteOmega = (Button) findViewById(R.id.sobre_btnSiteOmega);
        btnEmailOmega = (Button) findViewById(R.id.sobre_btnEmailOmega);

                /* Evento de click do botão SITE */
        btnSiteOmega.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ACTION_VIEW intent with an http URI is resolved by the system to an app that
                // handles web links.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.softwarehouse.example/"));
                startActivity(browserIntent);
            }
        });

                /* Evento de click do botão E-MAIL */
        btnEmailOmega.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intEmail = new Intent(Intent.ACTION_SEND);
                intEmail.setType("text/plain");
                // EXTRA_EMAIL expects a String array of recipients, so the single address is
                // wrapped in one; the text/plain type also lets non-mail sharing apps match.
                intEmail.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"contato@softwarehouse.example"});
                // createChooser shows the picker with this title each time rather than using a
                // remembered default app.
                startActivity(Intent.createChooser(intEmail, "Enviar e-mail..."));
            }
        });
        //FIM Button

    }

}
