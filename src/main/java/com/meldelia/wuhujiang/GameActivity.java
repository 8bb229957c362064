package com.meldelia.wuhujiang;

import android.app.Activity;

/**
 * The game's activity. The engine's GL view that it hosts is not part of this project.
 */
public class GameActivity extends Activity {
}
