/*
 * Drives PlayerActivity under Robolectric against ServicoEmissora. It checks that an http stream
 * plays without MediaPlayer and an rtsp stream through it, and that the play button toggles the
 * stream. It also checks that advertising and the share menu start the expected intents. Work
 * posted to the main looper runs only when a test idles it, and esperar adds real sleeps for work
 * on other threads.
 */
package br.com.seldetra.radiocbnamcascavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import servico.ServicoEmissora;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    /**
     * Path of the live stream on the service; the number of requests recorded for it counts how
     * often the player connected.
     */
    private static final String STREAM = "/aovivo.wav";
    private ServicoEmissora servico;

    @Before
    public void iniciar() throws Exception {
        servico = ServicoEmissora.iniciar();
        // Player keeps one player for the whole process in static fields: each test starts with none.
        for (String campo : new String[] {"playerWowzaStatic", "playerBass"}) {
            Field field = Player.class.getDeclaredField(campo);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @After
    public void parar() {
        servico.parar();
    }

    private static PlayerActivity abrir() {
        // setup() runs create, start, postCreate, resume and visible, so the screen is fully shown
        // before any assertion.
        return Robolectric.buildActivity(PlayerActivity.class).setup().get();
    }

    /** Runs the main looper until the condition holds, failing after five seconds. */
    private static void esperar(Callable<Boolean> condicao) throws Exception {
        long limite = System.currentTimeMillis() + 5000;
        // A real sleep lets background threads progress, while idleFor runs the main looper 50 ms
        // ahead so their posted results are applied. The assertion fails once five real seconds
        // have passed.
        while (!condicao.call()) {
            assertTrue("condition not met in time", System.currentTimeMillis() < limite);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static int imagem(View botao) {
        // getCreatedFromResId is the drawable resource the background was loaded from, compared
        // below with R.drawable ids; it is 0 for a drawable not made from a resource.
        return shadowOf(botao.getBackground()).getCreatedFromResId();
    }

    private static void compartilhar(PlayerActivity activity, int opcao) {
        activity.findViewById(R.id.player_btnCompartilhar).performClick();
        // Item positions follow the share dialog's list: 0 is Twitter, 1 Facebook, 2 email and 3
        // WhatsApp, as the tests below show.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(opcao);
    }

    @Test
    public void abreComStreamHttpPeloBass() throws Exception {
        PlayerActivity activity = abrir();

        assertEquals(1, servico.recebidos("/Set/Audiencia.aspx").size());
        assertEquals("154", servico.recebidos("/Set/Audiencia.aspx").get(0).get("cod"));
        assertEquals(R.drawable.btnstop, imagem(activity.btnPlay));
        assertEquals(View.VISIBLE, activity.btnPlay.getVisibility());
        assertFalse(Player.isPlayerWowza());
        // The stream request can arrive after setup returns, so the test waits for it instead of
        // checking at once.
        esperar(() -> servico.recebidos(STREAM).size() == 1);
    }

    @Test
    public void abreComStreamRtspPeloMediaPlayer() throws Exception {
        String url = "rtsp://stream.radioservice.example/aovivo";
        servico.emissora().put("streaming", url);
        // ShadowMediaPlayer only plays data sources it was told about. MediaInfo(1000, 500)
        // describes a 1000 ms track that takes 500 ms of looper time to prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 500));

        PlayerActivity activity = abrir();
        assertEquals(View.VISIBLE, activity.barCarregando.getVisibility());
        assertEquals(View.INVISIBLE, activity.btnPlay.getVisibility());
        assertFalse(activity.playerWowza.isPlaying());

        // Advancing the looper by the 500 ms preparation delay completes prepare; the activity
        // then starts playback, shows the button again and hides the loading bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.playerWowza.isPlaying());
        assertEquals(R.drawable.btnstop, imagem(activity.btnPlay));
        assertEquals(View.VISIBLE, activity.btnPlay.getVisibility());
        assertEquals(View.INVISIBLE, activity.barCarregando.getVisibility());
        assertEquals(0, servico.recebidos(STREAM).size());
    }

    @Test
    public void botaoPlayParaETocaDeNovo() throws Exception {
        PlayerActivity activity = abrir();
        esperar(() -> servico.recebidos(STREAM).size() == 1);

        activity.btnPlay.performClick();
        assertFalse(Player.isTocando());
        assertEquals(R.drawable.btnplay, imagem(activity.btnPlay));

        activity.btnPlay.performClick();
        assertTrue(Player.isTocando());
        assertEquals(R.drawable.btnstop, imagem(activity.btnPlay));
        esperar(() -> servico.recebidos(STREAM).size() == 2);
    }

    @Test
    public void tocarDeNovoOuTrocarDeEmissoraLiberaOMediaPlayerAntigo() throws Exception {
        String url = "rtsp://stream.radioservice.example/aovivo";
        servico.emissora().put("streaming", url);
        // A zero preparation delay lets the single idle() below finish preparing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        PlayerActivity activity = abrir();
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer primeiro = activity.playerWowza;

        activity.btnPlay.performClick();
        // Stop then play: the player made for the first start must be released (State.END) while a
        // new one plays.
        activity.btnPlay.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(primeiro).getState());
        assertTrue(activity.playerWowza.isPlaying());

        // Loading another station code returns a new player and releases the one that
        // activity.playerWowza still references.
        Object outra = Player.CarregarPlayer("155", url, activity, activity);
        assertNotSame(activity.playerWowza, outra);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.playerWowza).getState());
    }

    @Test
    public void streamRtspQueNaoAbreNaoDerrubaATela() throws Exception {
        String url = "rtsp://stream.radioservice.example/inexistente";
        servico.emissora().put("streaming", url);
        // setDataSource for this URL throws the IOException, as an unreachable stream would.
        ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("not found"));
        // as on a device, a call in the wrong state throws
        ShadowMediaPlayer.setCreateListener((player, sombra) -> sombra.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        assertFalse(abrir().isFinishing());
    }

    @Test
    public void pararEnquantoOStreamConectaDescartaOStream() throws Exception {
        // A loopback socket on a free port acts as the radio, with a backlog of one, and the
        // station's stream URL is pointed at it.
        try (ServerSocket radio = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            servico.emissora().put("streaming", "http://127.0.0.1:" + radio.getLocalPort() + "/aovivo");
            PlayerActivity activity = abrir();
            // Five-second timeouts on accept and on read make a hang fail the test instead of
            // blocking it forever.
            radio.setSoTimeout(5000);
            try (Socket conexao = radio.accept()) {
                // Stop is pressed while the connection is open but before any response has been
                // sent, so the stream is still being set up when it is stopped.
                activity.btnPlay.performClick();
                conexao.setSoTimeout(5000);
                // The response promises 100000 bytes but sends only four, so the client has no
                // reason to close the connection on its own.
                conexao.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Length: 100000\r\n\r\nRIFF".getBytes());
                // the stream that was stopped is freed, which closes its connection
                InputStream pedido = conexao.getInputStream();
                // read returns -1 only when the client closes the socket. If the stopped stream
                // were kept open, the read would time out and fail the test.
                while (pedido.read() != -1) { }
            }
        }
    }

    @Test
    public void volumeEODaMusica() {
        PlayerActivity activity = abrir();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        assertEquals(7, Player.getValueVolume());
    }

    @Test
    public void publicidadeMostraImagemFechaEAbreOLink() throws Exception {
        ActivityController<PlayerActivity> tela = Robolectric.buildActivity(PlayerActivity.class).setup();
        PlayerActivity activity = tela.get();
        ImageView imagem = activity.findViewById(R.id.player_imgPublicidade);

        assertEquals(View.VISIBLE, activity.layoutPublicidade.getVisibility());
        // The banner arrives asynchronously, hence the wait before checking its bitmap.
        esperar(() -> imagem.getDrawable() != null);
        assertEquals(320, ((BitmapDrawable) imagem.getDrawable()).getBitmap().getWidth());

        imagem.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The click goes through the redirect page, carrying the advert's link, its code 31, so=A
        // and an empty local.
        assertEquals("http://mobile.radioapp.example/Redirect.aspx?url=http://www.anunciante.example/&cod=31&so=A&local=", intent.getDataString());

        activity.btnFecharPublicidade.performClick();
        assertEquals(View.INVISIBLE, activity.layoutPublicidade.getVisibility());

        // pausing cancels the reload task (cancel() is false for a task already cancelled)
        Field tarefa = PlayerActivity.class.getDeclaredField("taskPublicidade");
        tarefa.setAccessible(true);
        tela.pause();
        assertFalse(((TimerTask) tarefa.get(activity)).cancel());
    }

    @Test
    public void publicidadeEscondidaSemFlagOuSemAnuncio() throws Exception {
        servico.emissora().put("publicidade", "N");
        assertEquals(View.INVISIBLE, abrir().layoutPublicidade.getVisibility());

        servico.emissora().put("publicidade", "S");
        // With the flag back at "S" but an empty Publicidade list there is nothing to show, so the
        // block stays hidden as well.
        servico.dados.put("Publicidade", new JSONArray());
        assertEquals(View.INVISIBLE, abrir().layoutPublicidade.getVisibility());
    }

    @Test
    public void compartilhaPorTwitterFacebookEmailEWhatsApp() {
        PlayerActivity activity = abrir();
        ShadowActivity tela = shadowOf(activity);
        // The share text carries the programme name "Jornal da CBN" and a #Cascavel tag.
        String texto = "Curtindo Jornal da CBN #Cascavel na Rádio CBN Cascavel no app para Android da @";

        compartilhar(activity, 0);
        Intent twitter = tela.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, twitter.getAction());
        // In the expected tweet URL only '#' is escaped, as %23; spaces and accents are left as
        // they are.
        assertEquals("https://twitter.com/intent/tweet?text=" + texto.replace("#", "%23"), twitter.getDataString());

        compartilhar(activity, 1);
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=http%3A%2F%2Fwww.cbncascavel.example%2F&t=R%C3%A1dio+CBN+Cascavel",
                tela.getNextStartedActivity().getDataString());

        compartilhar(activity, 2);
        Intent escolha = tela.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
        Intent email = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Curtindo a Rádio CBN Cascavel", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(texto, email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());

        compartilhar(activity, 3);
        Intent whatsapp = tela.getNextStartedActivity();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        // The WhatsApp intent is bound to the com.whatsapp package and carries the same text, also
        // with '#' as %23.
        assertEquals(texto.replace("#", "%23"), whatsapp.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void compartilharSemProgramaUsaLinhaGenerica() throws Exception {
        // Blanking the second programme's name makes the share fall back to the generic text, with
        // no programme name and no tag.
        servico.dados.getJSONArray("Programacao").getJSONObject(1).put("nome", "");
        PlayerActivity activity = abrir();
        compartilhar(activity, 0);
        assertEquals("https://twitter.com/intent/tweet?text=Curtindo a Rádio CBN Cascavel no app para Android da @",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void compartilharSemAppQueAtendaAvisa() {
        PlayerActivity activity = abrir();
        // checkActivities(true) makes startActivity throw when no installed activity can handle
        // the intent, as on a device without the target app.
        shadowOf(activity.getApplication()).checkActivities(true);

        compartilhar(activity, 3);
        // A missing WhatsApp gives a toast, while the Twitter failure below gives an alert dialog
        // instead.
        assertEquals("O Whatsapp não está instalado.", ShadowToast.getTextOfLatestToast());

        compartilhar(activity, 0);
        assertEquals("Não foi possível compartilhar no Twitter", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
