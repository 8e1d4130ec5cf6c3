package com.pelvivio.aps;

import static org.robolectric.Shadows.shadowOf;

import android.compat.Compatibility;
import android.content.pm.Signature;

import com.pelvivio.aps.app.C25kAndroidApplication;

import java.util.Collections;

import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part: an installed package always carries its signing certificate, which
 * Robolectric leaves out. This gives the app a debug certificate before its own start runs.
 * Sounds play as on a device: each lasts 300 ms.
 */
public class DebugSignedApplication extends C25kAndroidApplication {
    static final String DEBUG_CERTIFICATE = "308201863082012da0030201020208537642a96fb0365e300a06082a8648ce3d0403023037310b30090603550406130255533110300e060355040a1307416e64726f6964311630140603550403130d416e64726f69642044656275673020170d3236313231363134303331345a180f32303534303530333134303331345a3037310b30090603550406130255533110300e060355040a1307416e64726f6964311630140603550403130d416e64726f69642044656275673059301306072a8648ce3d020106082a8648ce3d030107034200046f6801a6f048da27e9bb8d1fba8d489d5f1f77b89fce4c91a69c826a60e65da7ea565a190d814257ee8e8894e581aa69e1d9bf9a9216b256535d05536cb394faa321301f301d0603551d0e041604141d3edf79a6383580b238fb441ea96f53fbd0e588300a06082a8648ce3d04030203470030440220707ecb79963597cdc6ece64ec6ba8cb4467291c57af62b867577cbb3c77a19bc022064240e282eafff53d013ed89a1b750217a0fc5ed381222c8ee8eea7a22ae4e41";

    @Override
    public void onCreate() {
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                new Signature[] { new Signature(DEBUG_CERTIFICATE) };
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // A device gives an app that targets API 22 no null-key callback when its preferences are
        // cleared (change 119147584 starts at API 30); the host would leave it on.
        Compatibility.setOverrides(new Compatibility.ChangeConfig(
                Collections.<Long>emptySet(), Collections.singleton(119147584L)));
        super.onCreate();
    }
}
