/*
 * Screen that starts the station's stream on open, toggles it with a play/stop button, rotates an
 * advertising banner every 15 seconds while visible, and shares a message about the current
 * programme. onCreate sends an audience hit and loads the player through Player. When that player
 * is a MediaPlayer, a progress bar shows until onPrepared starts it, and the button repeats this
 * setup through Player.ComandoPlay. onResume loads the banner and schedules the timer task, and
 * onPause cancels it, so the two must stay paired. Twitter, WhatsApp and e-mail sharing take their
 * text from RetornaMensagemCompartilhar, while Facebook sharing asks Funcoes for a link.
 */
package br.com.seldetra.radiocbnamcascavel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import br.com.seldetra.buscarDadosWeb.EnviarAudienciaWeb;
import br.com.seldetra.listview.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class PlayerActivity extends Activity implements OnPreparedListener{

	/**
	 * Set only when the active player is a MediaPlayer; this activity is its prepared listener.
	 */
	MediaPlayer playerWowza;
	ProgressBar barCarregando;
	Button btnPlay, btnCompartilhar, btnFecharPublicidade; 
	
	Configuracoes config;
	Funcoes funcoes;
	
	RelativeLayout layoutPublicidade;
	ArrayList<HashMap<String,String>> dadosPublicidade;
	
	/**
	 * One Timer lives as long as the activity; each onResume schedules a new task on it, and
	 * onPause cancels only that task.
	 */
	private Timer timerPublicidade = new Timer();
	private TimerTask taskPublicidade;
	/**
	 * Created on the main thread, so Runnables posted from the timer's background thread run
	 * CarregarPublicidade on the main thread, where views may be changed.
	 */
	private final Handler handler = new Handler();
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.player_activity);
        
        config = new Configuracoes();
        funcoes = new Funcoes();
        
        btnPlay = (Button)findViewById(R.id.player_btnPlay);
        barCarregando = (ProgressBar)findViewById(R.id.player_barCarregando);
        btnCompartilhar = (Button)findViewById(R.id.player_btnCompartilhar);
        btnFecharPublicidade = (Button)findViewById(R.id.player_btnFecharPublicidade);
        layoutPublicidade = (RelativeLayout)findViewById(R.id.player_layoutPublicidade);
        
        // Sent before the player loads and runs in the background, so onCreate does not wait for
        // it.
        ChamaAudiencia();
        
        // Default state for a BASS stream: button visible and no progress bar, because nothing
        // here reports when BASS starts playing.
        barCarregando.setVisibility(View.INVISIBLE); 
    	btnPlay.setVisibility(View.VISIBLE);
        // The config code and stream are passed on every creation; Player keeps its current
        // MediaPlayer when the code matches its last one.
        Object obj = Player.CarregarPlayer(config.CodigoEmissora, config.StreamingEmissora, this, this);
        
        // For a MediaPlayer, the button hides behind the progress bar until onPrepared shows it
        // again.
        if (Player.isPlayerWowza())
        {
        	barCarregando.setVisibility(View.VISIBLE); 
        	btnPlay.setVisibility(View.INVISIBLE);
            playerWowza = (MediaPlayer)obj;
        	// Without this listener the prepared MediaPlayer would never start, since Player only
        	// calls prepareAsync.
        	playerWowza.setOnPreparedListener(this); 
        }

        // Shows the stop look whenever Player reports playing, which includes a stream that is
        // still preparing.
        if (Player.isTocando())
        {           
            btnPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnstop));
        }
        
        btnFecharPublicidade.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                layoutPublicidade.setVisibility(View.INVISIBLE);
            }
        });
        
        btnCompartilhar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	
            	// The index order here must match the checks on which below: 0 Twitter, 1
            	// Facebook, 2 E-mail, 3 WhatsApp.
            	CharSequence[] options = {"Twitter", "Facebook", "E-mail", "WhatsApp"};

                AlertDialog.Builder builder = new AlertDialog.Builder(PlayerActivity.this);
                builder.setTitle("Compartilhar");
                builder.setItems(options, new DialogInterface.OnClickListener() {
                	
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0)
                        	 CompartilharTwitter(); 
                        else if (which == 1){
                        	 CompartilharFacebook();
                        }else if (which == 2){
                        	 CompartilharEmail();
                        }
                        else if (which == 3){
                        	CompartilharWhatsApp();
                        }
                    }
                });

                AlertDialog dlg = builder.create();
                dlg.show();
            }
        });

        btnPlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	
            	// The progress bar appears only when a MediaPlayer is about to be started; a stop
            	// leaves the button visible.
            	if (Player.isPlayerWowza() && !Player.isTocando()){
	            	barCarregando.setVisibility(View.VISIBLE); 
	            	btnPlay.setVisibility(View.INVISIBLE);
            	}
            	
            	// ComandoPlay swaps the button drawable itself and returns a player only when it
            	// started one.
            	Object obj = Player.ComandoPlay(getApplicationContext(), btnPlay, PlayerActivity.this);
            	
            	// A non-null result means a new MediaPlayer was built, so its prepared listener
            	// has to be set again.
            	if (obj != null){
            		if (Player.isPlayerWowza()){
                    	barCarregando.setVisibility(View.VISIBLE); 
                    	btnPlay.setVisibility(View.INVISIBLE);
                    	
                    	playerWowza = (MediaPlayer)obj;
                    	playerWowza.setOnPreparedListener(PlayerActivity.this);
            		}
            	}
            }
        });
    }
	
	/** ATIVA TIMER DA IMAGEM DE PUBLICIDADE **/
	private void AtivaTimer() {
		taskPublicidade = new TimerTask() {

	        @Override
	        public void run() {
	            handler.post(new Runnable() {
	                public void run() {
	                	CarregarPublicidade();             
	                }
	            });
	        }
	    };
	    
	    // The first run comes after 15000 ms and then every 15000 ms; each run posts to handler
	    // rather than touching views from the timer thread.
	    timerPublicidade.schedule(taskPublicidade, 15000, 15000); // executa a cada 15 segundos
		
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    
	    // Loads the banner at once, so it does not wait for the first timer tick.
	    CarregarPublicidade();    
	    AtivaTimer();
	  }

	@Override
	public void onPause() {
	    super.onPause();
	    
	    // Relies on onResume having created the task; the Timer itself stays alive for the next
	    // onResume.
	    taskPublicidade.cancel();
	  }
	
	/** CARREGA IMAGEM DE PUBLICIDADE **/
	private void CarregarPublicidade(){
	    
		// Hidden first, so the banner stays hidden when advertising is off or the request returns
		// no rows.
		layoutPublicidade.setVisibility(View.INVISIBLE);
		
		// Advertising runs only when the config flag is exactly "S".
		if (config.Publicidade.equals("S")){
	        String strUrl = "http://mobile.radioapp.example/Get/Publicidade.aspx?cod="+config.CodigoEmissora+"&origem=A&formato=320x50";
	        // Called on the main thread with the station code in the query; only the first
	        // returned row is used.
	        dadosPublicidade = funcoes.carregarPublicidade(strUrl);
	        
	        if (!dadosPublicidade.isEmpty()){
	        	
	        	// The row's "imagem" value is appended to the banner image base address and loaded
	        	// into the ImageView by ImageLoader.
	        	String imageUrl = "http://mobile.radioapp.example/Publicidade/" + dadosPublicidade.get(0).get("imagem").toString();
	        	ImageView imgPublicidade = (ImageView)findViewById(R.id.player_imgPublicidade);
	        	
	        	ImageLoader imageLoader=new ImageLoader(getApplicationContext());
	            imageLoader.DisplayImage(imageUrl, imgPublicidade);
	            
	            layoutPublicidade.setVisibility(View.VISIBLE);
	            
	            // The listener reads dadosPublicidade at tap time, so it uses whatever banner data
	            // the latest reload stored.
	            imgPublicidade.setOnClickListener(new View.OnClickListener() {
	    			
	    			@Override
	    			public void onClick(View v) {
	    				
	    				String strLink = dadosPublicidade.get(0).get("link").toString();
	    				String strCodigo = dadosPublicidade.get(0).get("codigo").toString();
	    				
	    				// The first row's "link" and "codigo" values are put into a redirect
	    				// address that is then opened in a browser.
	    				String strUrl = "http://mobile.radioapp.example/Redirect.aspx?url=" + strLink + "&cod=" + strCodigo + "&so=A&local="; 
	    				
	    				if (!strUrl.equals("")){
        	        	    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
        	        	    startActivity(browserIntent);
	    				}
	    				
	    			}
	    		});
	        }
		}
	}

	/** ALTERA A BACKGROUND DO BOTAO PLAY PARA STOP QUANDO O PLAYER ESTIVER SETADO**/
	public void onPrepared(MediaPlayer mp) {		
		// Starts only a player that is not already playing; starting also restores the stop button
		// and hides the progress bar.
		if (!mp.isPlaying())
		{
			mp.start(); 
			btnPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnstop));
			btnPlay.setVisibility(View.VISIBLE); 
			barCarregando.setVisibility(View.INVISIBLE);
		} 		
	}
	
	/** COMPARTILHAR TWITTER **/
	private void CompartilharTwitter(){
		try{
	        String strTextoTweet = RetornaMensagemCompartilhar();
	        // Each '#' becomes "%23" so it stays in the text instead of being read as a URL
	        // fragment; the cut to 140 comes after this, so each '#' counts as three characters.
	        strTextoTweet = strTextoTweet.replace("#", "%23");
	        // A 150-character message keeps only its first 140 characters.
	        if (strTextoTweet.length() > 140)
	            strTextoTweet = strTextoTweet.substring(0, 140);

	        String tweetUrl = "https://twitter.com/intent/tweet?text=" + strTextoTweet;

	        Uri uri = Uri.parse(tweetUrl);
	        startActivity(new Intent(Intent.ACTION_VIEW, uri));	    
		}catch (Exception e) {
			funcoes.ShowMensagem(this, config.NomeEmissora, "Não foi possível compartilhar no Twitter");
		}
    }
	
	/** COMPARTILHAR FACEBOOK **/
	private void CompartilharFacebook(){
		
		try{
	        // Funcoes receives the station name and URL and returns rows; only the first row's
	        // "link" is opened in a browser.
	        ArrayList<HashMap<String,String>> dadosCompartilharFace = funcoes.carregarCompartilharFacebook(config.NomeEmissora, config.UrlEmissora);
	        
	        if (!dadosCompartilharFace.isEmpty()){
	        	
	        	// When the first row has no link, nothing opens and no message is shown.
	        	if (dadosCompartilharFace.get(0).get("link") != null){
	        	    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(dadosCompartilharFace.get(0).get("link").toString()));
	        	    startActivity(browserIntent);
	        	}
	        }
		}catch (Exception e) {
			funcoes.ShowMensagem(this, config.NomeEmissora, "Não foi possível compartilhar no Facebook");
		}
    }
	
	/** COMPARTILHAR WhatsApp **/
	private void CompartilharWhatsApp(){
		try{
	        String strTexto = RetornaMensagemCompartilhar();
	        // Applies the same '#' to "%23" replacement as the tweet, so the sent text carries
	        // "%23" in place of each '#'.
	        strTexto = strTexto.replace("#", "%23");
	                 
	        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
	        whatsappIntent.setType("text/plain");
	        // Restricting the intent to this package makes startActivity throw
	        // ActivityNotFoundException when that app is absent, which is handled just below with
	        // a toast.
	        whatsappIntent.setPackage("com.whatsapp");
	        
	        whatsappIntent.putExtra(Intent.EXTRA_TEXT, strTexto);
	        
	        try {
	            startActivity(whatsappIntent);
	        } catch (ActivityNotFoundException ex) {
	            Toast.makeText(this, "O Whatsapp não está instalado.", Toast.LENGTH_LONG).show();
	        }		
		}catch (Exception e) {
			funcoes.ShowMensagem(this, config.NomeEmissora, "Não foi possível compartilhar no Whatsapp");
		}
    }
	
    /**
     * Only forwards to the superclass; no result is handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /** COMPARTILHA PELO LEITOR DE E-MAIL **/
    private void CompartilharEmail()
    {
    	try{
	    	String strAssunto = "Curtindo a " + config.NomeEmissora;
	        String strCorpo = RetornaMensagemCompartilhar();
	 
	        Intent emailIntent = new Intent(Intent.ACTION_SEND);
	 
	        emailIntent.setType("text/html");
	        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, strAssunto);
	        // The body goes through Html.fromHtml, so markup in the message reaches the mail app
	        // as styled text.
	        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
	            Html.fromHtml(strCorpo));
	 
	         // The chooser lets the user pick any app that accepts ACTION_SEND with this type.
	         startActivity(Intent.createChooser(emailIntent, "Enviar email...."));
    	}catch(Exception e){
    		funcoes.ShowMensagem(this, config.NomeEmissora, "Não foi possível compartilhar por E-mail");
    	}
    }
    
    /**
     * Uses the first programme's name when it is non-empty, otherwise a generic line, which is
     * also what it returns if loading throws.
     */
    private String RetornaMensagemCompartilhar(){
    	
    	// Default message, kept when loading throws; the branches below rebuild the same text when
    	// the list is empty, its first entry is null or its name is empty.
    	String strRetorno = "Curtindo a " + config.NomeEmissora + " no app para Android da " + config.TwitterEmissora;
    	
    	try{
    		// Queried with the station code and dia=10; only the first entry's "nome" is used.
    		ArrayList<HashMap<String, String>> listaProgramacao = funcoes.carregarProgramacao("http://mobile.radioapp.example/Get/Programacao.aspx?" +"origem=A&cod="+config.CodigoEmissora+"&dia=10");

        	if (listaProgramacao.size() > 0){
    			if (listaProgramacao.get(0) != null){
    				if (!listaProgramacao.get(0).get("nome").toString().equals("")){
    					// A first programme named "Jornal" gives "Curtindo Jornal na " followed by
    					// the station name and the Twitter handle.
    					strRetorno = "Curtindo " + listaProgramacao.get(0).get("nome").toString() + " na " + config.NomeEmissora + " no app para Android da " + config.TwitterEmissora;
    				}
    				else{
    					strRetorno = "Curtindo a " + config.NomeEmissora + " no app para Android da " + config.TwitterEmissora;
    				}
    			}
    			else{
					strRetorno = "Curtindo a " + config.NomeEmissora + " no app para Android da " + config.TwitterEmissora;
    			}
    		}
    		else{
				strRetorno = "Curtindo a " + config.NomeEmissora + " no app para Android da " + config.TwitterEmissora;
    		}
    		
    	}catch(Exception ex){}
    	
    	return strRetorno;
    }
    
    /** CHAMA AUDIENCIA DO APP **/
	private void ChamaAudiencia() {
	
		try{
			EnviarAudienciaWeb enviarAudienciaWeb = new EnviarAudienciaWeb(); 
		
			// The request runs in the background, so onCreate does not wait for it. Any failure is
			// ignored.
			enviarAudienciaWeb.execute("http://mobile.radioapp.example/Set/Audiencia.aspx?origem=A&cod="+config.CodigoEmissora);
			
		 }catch (Exception e) {
		
		 }
	}
}
