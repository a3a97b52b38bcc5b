package br.com.seldetra.radiocbnamcascavel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;

import com.un4seen.bass.BASS;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

@SuppressLint("NewApi")
public class PlayerBass {

	private Activity activity;
	public boolean blnTocando;
	private int chan;
	private int req; // request number/counter
	private Handler handler = new Handler();
	private Object lock = new Object();
	
	public PlayerBass(Activity pActivity){
		activity = pActivity;
		this.blnTocando = false;
		
		// initialize default output device
		if (!BASS.BASS_Init(-1, 44100, 0)) {
			Error("Não foi possível carregar o player");
		}else
		{
			
			String path = activity.getApplicationContext().getApplicationInfo().nativeLibraryDir;
			// The return value is ignored, so a missing AAC plugin only shows when such a stream
			// fails to open.
			BASS.BASS_PluginLoad(path + "/libbass_aac.so",	0);
			BASS.BASS_SetConfig(21, 1);
			BASS.BASS_SetConfig(BASS.BASS_CONFIG_NET_PREBUF, 0); // disable automatic pre-buffering
		}
	}
	
	private void Error(String es) {
		String s = String.format("%s\n(error code: %d)", es, BASS.BASS_ErrorGetCode());

		activity.runOnUiThread(new RunnableParam(s) {
			public void run() {}	});		
	}
	
	/**
	 * Opening runs on its own thread because BASS_STREAM_BLOCK makes BASS_StreamCreateURL wait for
	 * the connection.
	 */
	public void Play(String sUrl) {
		blnTocando = true;
		
		BASS.BASS_SetConfigPtr(BASS.BASS_CONFIG_NET_PROXY, null); // no proxy
		new Thread(new OpenURL(sUrl)).start();
	}
	
	public void Stop(){
		blnTocando = false;
		synchronized (lock) {
			req++; // a stream still being opened is discarded
		}
		
		// chan is 0 before any stream opened; BASS then rejects both calls without effect.
		BASS.BASS_ChannelStop(chan);
		BASS.BASS_StreamFree(chan);
	}
	
	@SuppressWarnings("deprecation")
	public void alterarVolume(float volume){
		BASS.BASS_ChannelSetAttribute(chan, 2, volume);
	}
	
	class RunnableParam implements Runnable {
		Object param;

		RunnableParam(Object p) {
			param = p;
		}

		public void run() {}
	}
	
	private Runnable timer = new Runnable() {
		@SuppressWarnings("deprecation")
		public void run() {
			// A negative level means no valid stream, and polling stops without reposting.
			int progress = (int) BASS.BASS_StreamGetFilePosition(chan, BASS.BASS_FILEPOS_BUFFER); // get buffer level
			if (progress >= 0) {
				// Example: 80000 of 100000 bytes buffered gives 80, above 75, so playback starts.
				// A lost connection also starts it.
				if (progress * 100 / (int) BASS.BASS_StreamGetFilePosition(chan,	BASS.BASS_FILEPOS_END) > 75 || BASS.BASS_StreamGetFilePosition(chan, BASS.BASS_FILEPOS_CONNECTED)== 0) {
					// enough buffered or connection lost, so play it
					BASS.BASS_ChannelSetSync(chan, BASS.BASS_SYNC_META, 0,	MetaSync, 0); // Shoutcast meta data
					BASS.BASS_ChannelSetSync(chan,	BASS.BASS_SYNC_OGG_CHANGE, 0, MetaSync, 0); // Ogg metadata updates
					BASS.BASS_ChannelSetSync(chan, BASS.BASS_SYNC_END, 0, EndSync, 0); // download has ended
					BASS.BASS_ChannelPlay(chan, false); // start playing
				} else{
					handler.postDelayed(this, 50); // not enough yet, wait some
													// more
				}
			}
		}
	};
	
	// download status callback, reads the HTTP/ICY tags
	@SuppressWarnings("deprecation")
	BASS.DOWNLOADPROC StatusProc = new BASS.DOWNLOADPROC() {
		public void	DOWNLOADPROC(ByteBuffer buffer, int length, Object user) {
			// user carries the request number passed to BASS_StreamCreateURL, so callbacks from
			// superseded streams are ignored.
			if ((Integer) user == req) { // check request number is still current
				if (buffer != null) {
					if (length == 0) { // got HTTP/ICY tags
						try {
							CharsetDecoder dec = Charset.forName("ISO-8859-1").newDecoder();
							ByteBuffer temp = ByteBuffer.allocate(buffer.limit());
							temp.put(buffer);
							temp.position(0);
							dec.decode(temp).toString().split("\0");
						} catch (Exception e) {
							
						} 
					}
				}
			}
		}
	};
	
	BASS.SYNCPROC MetaSync = new BASS.SYNCPROC() {
		public void SYNCPROC(int handle, int channel, int data, Object user) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
				}
			});
		}
	};
	
	BASS.SYNCPROC EndSync = new BASS.SYNCPROC() {
		public void SYNCPROC(int handle, int channel, int data, Object user) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
				}
			});
		}
	};
	
	// open URL
	private class OpenURL implements Runnable {	
		String url;
		
		public OpenURL(String p){
			url = p;
		}

		public void run() {
			int r;
			synchronized (lock) { // make sure only 1 thread at a time can
									// do the following
				r = ++req; // increment the request counter for this
							// request
			}
			// Freed outside the lock, so it may race with a newer request doing the same.
			BASS.BASS_StreamFree(chan); // close old stream
			activity.runOnUiThread(new Runnable() {
				public void run() {
				}
			});
			// open URL
			int c = BASS.BASS_StreamCreateURL(url, 0, BASS.BASS_STREAM_BLOCK | BASS.BASS_STREAM_STATUS | BASS.BASS_STREAM_AUTOFREE, StatusProc, r);

			synchronized (lock) {
				if (r != req) { // there is a newer request, discard this
								// stream
					if (c != 0){
						BASS.BASS_StreamFree(c);
					}
					
					return;
				}
				chan = c; // this is now the current stream
			}
			// chan is 0 when opening failed, and then no prebuffer polling starts.
			if (chan != 0){
				// handler belongs to the thread that built this object, so timer runs there, not
				// on this worker thread.
				handler.postDelayed(timer, 50); // start prebuffering
			}
		}
	}
	
    public void bassDestroy() {
        BASS.BASS_Free();
    }
}
