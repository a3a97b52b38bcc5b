package br.com.seldetra.radiocbnamcascavel;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.Button;

public class Player {

	private static MediaPlayer playerWowzaStatic = null;
	private static String CodigoRadio = "";
	private static PlayerBass playerBass;
	private static boolean blnTocando = false;
	private static String StreamingStatic;
	private static AudioManager audioManager;
	
	public static Object CarregarPlayer(String pCodRadio, String pStreaming, Context context, Activity activity){      	
    	Object objRetornar;
    	
    	// Compares against the code from the previous call; on the first call the stored code is
    	// empty, so any non-empty code counts as another station.
    	boolean blnOutraRadio = !pCodRadio.equals(CodigoRadio);
    	CodigoRadio = pCodRadio;
    	StreamingStatic = pStreaming;
    	
    	audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    	
    	boolean blnPlayerWowza = (pStreaming.contains("rtsp://"));
		if (blnPlayerWowza){      //verifica se é player da wowza ou do BASS   		
			// A MediaPlayer from an earlier station is stopped if playing and then released before
			// one is built for the new stream.
			if (playerWowzaStatic != null && blnOutraRadio){
				if (isTocando())
					playerWowzaStatic.stop(); 				
				
				playerWowzaStatic.release();
				playerWowzaStatic = null;
			}
			
			// When the same station loads again, the existing MediaPlayer is reused and its data
			// source is not set again.
			if (playerWowzaStatic == null){
				playerWowzaStatic = new MediaPlayer();
				playerWowzaStatic.setAudioStreamType(AudioManager.STREAM_MUSIC);
		        		       
		        Uri streaming = Uri.parse(pStreaming);

		        try {
		        	playerWowzaStatic.setDataSource(context, streaming);      	
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	 			       
	        try {
	        	// Preparation finishes in the background, and the returned object is the player on
	        	// which the caller sets its prepared listener.
	        	playerWowzaStatic.prepareAsync();
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
	        objRetornar = playerWowzaStatic;
        	// The flag is set before audio has started, so isTocando already reports true while
        	// the stream is still preparing.
        	blnTocando = true;
        }
        else
        { 
        	// One PlayerBass is created on first use and reused for every later non-rtsp stream.
        	if (playerBass == null) 
        		playerBass = new PlayerBass(activity);
        	
        	playerBass.Play(pStreaming);
        	objRetornar = playerBass;
        	blnTocando = true;
        }
    
        return objRetornar;
    }
	
	public static String getCodRadio(){
		return CodigoRadio;
	}

	/**
	 * With no MediaPlayer, the flag follows the BASS player's own flag and is forced false if
	 * neither player exists; while a MediaPlayer exists, the stored flag is returned unchanged.
	 */
	public static boolean isTocando(){	
		if (playerWowzaStatic == null)
			if (playerBass == null)
				blnTocando = false;
			else if (!playerBass.blnTocando)
   				blnTocando = false;
   		
   		return blnTocando;  
   	}
	
	/**
	 * Returns null after stopping and the newly loaded player after starting, so callers set up a
	 * listener only on a non-null result.
	 */
	public static Object ComandoPlay(Context context, Button btnPlay, Activity activity){
		 Object obj = null;
		 
		 if (isTocando())	        	
        {
        	if (playerWowzaStatic != null)
       		    playerWowzaStatic.stop(); 				
            else if (playerBass != null)
            	if (playerBass.blnTocando)
            		playerBass.Stop();    
             
            btnPlay.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btnplay));
            blnTocando = false;
        }
        else{        	
        	// Releasing and dropping the old instance makes CarregarPlayer build a new MediaPlayer
        	// and set its data source again.
        	if (playerWowzaStatic != null)
        		playerWowzaStatic.release();
        	playerWowzaStatic = null;
        	blnTocando = true;
        	btnPlay.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btnstop));
        	
        	obj = CarregarPlayer(CodigoRadio, StreamingStatic, context, activity);
        }	
		 
		 return obj;
	}
	
	public static boolean isPlayerWowza(){
		return (playerWowzaStatic != null);
	}
	
	/**
	 * Needs audioManager, which a prior CarregarPlayer call sets.
	 */
	public static int getValueVolume(){
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
}
