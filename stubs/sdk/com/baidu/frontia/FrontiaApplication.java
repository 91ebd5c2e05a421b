package com.baidu.frontia;

import android.app.Application;

/**
 * Stand-in for the Baidu Frontia SDK's application base, which can't be had here: a plain
 * Application, so that the app's own YxApplication runs.
 */
public class FrontiaApplication extends Application {
}
