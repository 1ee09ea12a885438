/*
 * Gives Robolectric tests the device pieces the app needs. bindRadioService creates a RadioService
 * and registers its binder for an Intent naming that service, so a later bindService from the app
 * connects to that instance; it must therefore run before the binding activity is set up.
 * addFakeMp3Decoder registers an audio/mpeg decoder, startStation starts a local StationServer,
 * and idleUntil steps the main looper until a condition holds.
 */
package com.galvedor.nrtcorp;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;

import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import station.StationServer;

/** What the device and the system give the app under Robolectric: a service binding and a codec. */
public final class RadioTestSupport {

    /** Robolectric starts no service: the app's bind gets the binder of a RadioService made here. */
    public static RadioService bindRadioService() {
        // create() runs onCreate only; the same instance is returned so a test can inspect what
        // the app did with it.
        RadioService service = Robolectric.buildService(RadioService.class).create().get();
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, RadioService.class), new ComponentName(app, RadioService.class), service.binder);
        return service;
    }

    /** Robolectric has no audio codec: a fake audio/mpeg decoder stands for the device's. */
    public static void addFakeMp3Decoder() {
        // Clears Media3's cached decoder lookups, so a query made before this call can't hide the
        // fake codec.
        MediaCodecUtil.clearDecoderInfoCache();
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_MPEG);
        // Listed as a decoder, not an encoder, so a lookup for an MP3 decoder finds it; the name
        // ties it to the codec config added below.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("fake.mp3.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format).setIsEncoder(false).build())
                .build());
        ShadowMediaCodec.addDecoder("fake.mp3.decoder", new ShadowMediaCodec.CodecConfig(16384, 16384,
                (in, out) -> {
                    // Every input buffer is consumed whole and yields 1152 zero bytes, so playback
                    // advances without real decoding.
                    in.position(in.limit());
                    out.put(new byte[1152]);
                }));
    }

    public static StationServer startStation() throws Exception {
        // Port 0 lets the system pick a free port, which port() and url() read back; the MP3 path
        // is relative to the working directory.
        return new StationServer(0, Path.of("src/main/res/raw/station_loop.mp3"));
    }

    /** Runs the main looper until the condition holds; false after the timeout. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        // The timeout is wall-clock time, while each round moves the looper's clock 10 ms and
        // sleeps 2 ms so other threads can run; a condition that already holds returns true
        // without idling.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(2);
        }
        return true;
    }
}
