/*
 * Stand-in for BASS, the native audio library that PlayerBass plays its streams with and that no
 * package registry serves. It holds only the members PlayerBass uses. Its network side is real: a
 * stream opens its URL through the JVM's own proxy setting, hands the response headers to the
 * DOWNLOADPROC and downloads the body on a thread of its own, so the file positions and the END
 * sync come from the real download. No sound device is rebuilt: play, stop and the volume
 * attribute only check the channel's handle.
 */
package com.un4seen.bass;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class BASS {
    /**
     * These numbers belong to this stub and differ from the constants of the real BASS library, so
     * code must use the names, never the raw values.
     */
    public static final int BASS_CONFIG_NET_PREBUF = 1;
    public static final int BASS_CONFIG_NET_PROXY = 2;

    public static final int BASS_STREAM_BLOCK = 1;
    public static final int BASS_STREAM_STATUS = 2;
    public static final int BASS_STREAM_AUTOFREE = 4;

    public static final int BASS_FILEPOS_END = 1;
    public static final int BASS_FILEPOS_CONNECTED = 2;
    public static final int BASS_FILEPOS_BUFFER = 3;

    public static final int BASS_SYNC_END = 1;
    public static final int BASS_SYNC_META = 2;
    public static final int BASS_SYNC_OGG_CHANGE = 3;

    // error codes
    private static final int ERROR_OK = 0;
    private static final int ERROR_FILEOPEN = 1;
    private static final int ERROR_HANDLE = 2;
    private static final int ERROR_FILEFORM = 3;

    /** The buffer's size when the server gives no length. */
    private static final long BUFFER_SIZE = 64 * 1024;

    public interface DOWNLOADPROC {
        void DOWNLOADPROC(ByteBuffer buffer, int length, Object user);
    }

    public interface SYNCPROC {
        void SYNCPROC(int handle, int channel, int data, Object user);
    }

    private static volatile int error = ERROR_OK;
    private static final AtomicInteger handles = new AtomicInteger();
    private static final Map<Integer, Stream> streams = new ConcurrentHashMap<Integer, Stream>();

    private static class Sync {
        final int handle, type;
        final SYNCPROC proc;
        final Object user;

        Sync(int handle, int type, SYNCPROC proc, Object user) {
            this.handle = handle;
            this.type = type;
            this.proc = proc;
            this.user = user;
        }
    }

    private static class Stream implements Runnable {
        final int handle;
        final HttpURLConnection connection;
        final long end;
        final DOWNLOADPROC proc;
        final Object user;
        final List<Sync> syncs = new ArrayList<Sync>();
        volatile long downloaded;
        volatile boolean connected = true, freed;

        Stream(int handle, HttpURLConnection connection, DOWNLOADPROC proc, Object user) {
            this.handle = handle;
            this.connection = connection;
            long length = connection.getContentLengthLong();
            this.end = length > 0 ? length : BUFFER_SIZE;
            this.proc = proc;
            this.user = user;
        }

        public void run() {
            byte[] data = new byte[4096];
            try (InputStream in = connection.getInputStream()) {
                int n;
                while (!freed && (n = in.read(data)) != -1) {
                    downloaded += n;
                    if (proc != null)
                        proc.DOWNLOADPROC(ByteBuffer.wrap(data, 0, n), n, user);
                }
            } catch (IOException e) {
                // the connection is lost: what was downloaded stays in the buffer
            }
            connected = false;
            if (freed)
                return;
            List<Sync> ends = new ArrayList<Sync>();
            synchronized (syncs) {
                for (Sync s : syncs)
                    if (s.type == BASS_SYNC_END)
                        ends.add(s);
            }
            for (Sync s : ends)
                s.proc.SYNCPROC(s.handle, handle, 0, s.user);
        }
    }

    private static boolean fail(int code) {
        error = code;
        return false;
    }

    private static Stream stream(int handle) {
        Stream s = streams.get(handle);
        error = s == null ? ERROR_HANDLE : ERROR_OK;
        return s;
    }

    /**
     * Always succeeds, even on a repeat call, where BASS itself fails because the device is
     * already initialised.
     */
    public static boolean BASS_Init(int device, int freq, int flags) {
        error = ERROR_OK;
        return true;
    }

    public static int BASS_ErrorGetCode() {
        return error;
    }

    /** No plugin can be loaded into this stand-in. */
    public static int BASS_PluginLoad(String file, int flags) {
        fail(new File(file).exists() ? ERROR_FILEFORM : ERROR_FILEOPEN);
        return 0;
    }

    /** No option changes what this stand-in does. */
    public static boolean BASS_SetConfig(int option, int value) {
        error = ERROR_OK;
        return true;
    }

    public static boolean BASS_SetConfigPtr(int option, Object value) {
        error = ERROR_OK;
        return true;
    }

    /**
     * Of the flags, only BASS_STREAM_STATUS acts here: with BASS_STREAM_AUTOFREE the stream is
     * never freed on its own, unlike BASS, which frees it when playback ends.
     */
    public static int BASS_StreamCreateURL(String url, int offset, int flags, DOWNLOADPROC proc, Object user) {
        HttpURLConnection connection;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (offset > 0)
                connection.setRequestProperty("Range", "bytes=" + offset + "-");
            if (connection.getResponseCode() >= 400) {
                connection.disconnect();
                fail(ERROR_FILEOPEN);
                return 0;
            }
        } catch (IOException | ClassCastException | IllegalArgumentException e) {
            fail(ERROR_FILEOPEN);
            return 0;
        }
        Stream s = new Stream(handles.incrementAndGet(), connection, proc, user);
        if (proc != null && (flags & BASS_STREAM_STATUS) != 0) {
            StringBuilder tags = new StringBuilder();
            for (int i = 0; connection.getHeaderField(i) != null; i++) {
                String key = connection.getHeaderFieldKey(i);
                tags.append(key == null ? "" : key + ": ").append(connection.getHeaderField(i)).append('\0');
            }
            proc.DOWNLOADPROC(ByteBuffer.wrap(tags.append('\0').toString().getBytes(StandardCharsets.ISO_8859_1)), 0, user);
        }
        streams.put(s.handle, s);
        Thread download = new Thread(s, "BASS download " + s.handle);
        download.setDaemon(true);
        download.start();
        error = ERROR_OK;
        return s.handle;
    }

    public static long BASS_StreamGetFilePosition(int handle, int mode) {
        Stream s = stream(handle);
        if (s == null)
            return -1;
        switch (mode) {
            case BASS_FILEPOS_BUFFER:
                return Math.min(s.downloaded, s.end);
            case BASS_FILEPOS_END:
                return s.end;
            case BASS_FILEPOS_CONNECTED:
                return s.connected ? 1 : 0;
            default:
                fail(ERROR_HANDLE);
                return -1;
        }
    }

    /**
     * Only END syncs ever fire, and they fire when the download ends rather than when playback
     * reaches the end as in BASS; META and OGG_CHANGE syncs are stored but never called.
     */
    public static int BASS_ChannelSetSync(int handle, int type, long param, SYNCPROC proc, Object user) {
        Stream s = stream(handle);
        if (s == null)
            return 0;
        Sync sync = new Sync(handles.incrementAndGet(), type, proc, user);
        synchronized (s.syncs) {
            s.syncs.add(sync);
        }
        return sync.handle;
    }

    public static boolean BASS_ChannelPlay(int handle, boolean restart) {
        return stream(handle) != null;
    }

    public static boolean BASS_ChannelStop(int handle) {
        return stream(handle) != null;
    }

    public static boolean BASS_StreamFree(int handle) {
        Stream s = streams.remove(handle);
        if (s == null)
            return fail(ERROR_HANDLE);
        s.freed = true;
        s.connection.disconnect();
        error = ERROR_OK;
        return true;
    }

    public static boolean BASS_ChannelSetAttribute(int handle, int attrib, float value) {
        return stream(handle) != null;
    }

    /**
     * Only the streams are freed; in BASS this also releases the device, after which BASS_Init is
     * needed again, while here later calls keep working.
     */
    public static boolean BASS_Free() {
        for (Integer handle : streams.keySet())
            BASS_StreamFree(handle);
        error = ERROR_OK;
        return true;
    }
}
