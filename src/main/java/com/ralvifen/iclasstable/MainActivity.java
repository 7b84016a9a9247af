/*
 * Flutter screen that the widgets open, passing a page name as data.
 */
package com.ralvifen.iclasstable;

import io.flutter.embedding.android.FlutterActivity;

public class MainActivity extends FlutterActivity {
}
