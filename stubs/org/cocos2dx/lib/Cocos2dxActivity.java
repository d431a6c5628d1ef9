package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the Cocos2d-x engine's activity. The engine, its GL view and its native library are
 * not part of this repo, so this is a plain Activity that the game's activity can extend.
 */
public class Cocos2dxActivity extends Activity {
}
