/*
 * Stand-in for the Flutter engine's host activity, which is not rebuilt here: a plain Activity,
 * so that MainActivity can be started.
 */
package io.flutter.embedding.android;

import android.app.Activity;

public class FlutterActivity extends Activity {
}
