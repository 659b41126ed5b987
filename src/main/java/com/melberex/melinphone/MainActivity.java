/*
 * Flutter host activity that hands its launching intent to CallLaunch before super.onCreate builds
 * the Flutter screen.
 */
package com.melberex.melinphone;

import android.os.Bundle;

import com.melberex.melin_sip.CallLaunch;

import io.flutter.embedding.android.FlutterActivity;

public final class MainActivity extends FlutterActivity {
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Açılış çağrı intent'iyle geldiyse, ekran oluşturulmadan önce işle.
        CallLaunch.INSTANCE.handle(this, getIntent());
        super.onCreate(savedInstanceState);
    }
}
