/*
 * Opens the secondary screens under Robolectric against ServicoEmissora. It checks what each
 * screen shows and which intents its buttons and list items start. Every test gets its own
 * service, started in @Before and stopped in @After.
 */
package br.com.seldetra.radiocbnamcascavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import servico.ServicoEmissora;

@RunWith(RobolectricTestRunner.class)
public class TelasTest {
    private ServicoEmissora servico;

    @Before
    public void iniciar() throws Exception {
        servico = ServicoEmissora.iniciar();
    }

    @After
    public void parar() {
        servico.parar();
    }

    private static String texto(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void redesSociaisListaAsQueTemLinkEAbreAPagina() throws Exception {
        // Blanking the fourth network's link, Foursquare in the station data, must drop it from
        // the list while the rest keep their order.
        servico.emissora().getJSONArray("redessociais").getJSONObject(3).put("link", "");
        MaisSocialActivity activity = Robolectric.buildActivity(MaisSocialActivity.class).setup().get();
        ListView lista = activity.getListView();

        List<String> nomes = new ArrayList<String>();
        for (int i = 0; i < lista.getCount(); i++)
            nomes.add(((HashMap<?, ?>) lista.getItemAtPosition(i)).get("nome").toString());
        // Items are HashMaps; only their "nome" values are compared, in list order.
        assertEquals(List.of("Facebook", "Twitter", "Youtube", "Google+", "Instagram"), nomes);

        // With Foursquare gone, position 3 is Google+; the click must open RedeSocialActivity
        // carrying that network's name and link as extras.
        lista.performItemClick(null, 3, 3);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RedeSocialActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Google+", intent.getStringExtra("nome"));
        assertEquals("http://plus.google.com/+cbncascavel", intent.getStringExtra("link"));
    }

    @Test
    public void paginaDaRedeSocialMostraTituloELink() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RedeSocialActivity.class)
                .putExtra("nome", "Twitter").putExtra("link", "http://twitter.com/cbncascavel");
        RedeSocialActivity activity = Robolectric.buildActivity(RedeSocialActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.red_webRedeSocial);

        assertEquals("Twitter", texto(activity, R.id.red_lblTitulo));
        assertEquals("http://twitter.com/cbncascavel", shadowOf(web).getLastLoadedUrl());
        // The loading dialog stays up until the page reports 100% progress through the
        // WebChromeClient.
        Dialog carregando = ShadowDialog.getLatestDialog();
        assertTrue(carregando.isShowing());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertFalse(carregando.isShowing());

        // Without extras the title is empty and the WebView loads nothing; the screen still opens.
        RedeSocialActivity semExtras = Robolectric.buildActivity(RedeSocialActivity.class).setup().get();
        assertEquals("", texto(semExtras, R.id.red_lblTitulo));
        assertNull(shadowOf((WebView) semExtras.findViewById(R.id.red_webRedeSocial)).getLastLoadedUrl());
    }

    @Test
    public void siteMostraNomeESiteMobile() {
        SiteActivity activity = Robolectric.buildActivity(SiteActivity.class).setup().get();
        assertEquals("Rádio CBN Cascavel", texto(activity, R.id.sit_lblTitulo));
        // The site screen loads the station's mobile address, not its main site.
        assertEquals("http://m.cbncascavel.example/", shadowOf(activity.webSite).getLastLoadedUrl());
    }

    @Test
    public void sobreMostraDadosEBotoesAbremSiteEEmail() {
        SobreActivity activity = Robolectric.buildActivity(SobreActivity.class).setup().get();
        // City, email and site are taken from the station record the service serves.
        assertEquals("Cascavel - PR", texto(activity, R.id.sobre_lblCidadeRadio));
        assertEquals("contato@cbncascavel.example", texto(activity, R.id.sobre_lblEmailRadio));
        assertEquals("http://www.cbncascavel.example/", texto(activity, R.id.sobre_lblSiteRadio));

        activity.btnSiteOmega.performClick();
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.softwarehouse.example/", site.getDataString());

        activity.btnEmailOmega.performClick();
        // The email button wraps its ACTION_SEND intent in a chooser; the address is the first
        // entry of EXTRA_EMAIL.
        Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("contato@softwarehouse.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
