/*
 * Runnable that logs which playlist a stream URL came from and hands that URL to RadioService for
 * playback.
 */
package androidx.emoji2.text;

import com.galvedor.nrtcorp.RadioService;

import app.radio.ui.RadioLog;

/**
 * Runnable picked by mode. Mode 9 plays the stream URL that PlaylistResolver found in a playlist.
 */
public final class PlayResolvedStreamTask implements Runnable {
    public final RadioService service;
    public final String resolvedUrl;
    public final String playlistUrl;
    public final int mode;

    public PlayResolvedStreamTask(RadioService service, String resolvedUrl, String playlistUrl, int mode) {
        this.service = service;
        this.resolvedUrl = resolvedUrl;
        this.playlistUrl = playlistUrl;
        this.mode = mode;
    }

    @Override
    public void run() {
        RadioLog.info("RadioService", "Playlist " + playlistUrl + " resolved to " + resolvedUrl);
        // playStream stores the URL as streamUrl, clears local playback and starts the player;
        // isPlaying is set later, when the player reports that it is playing.
        service.playStream(resolvedUrl);
    }
}
