package com.pelnolin.activities;

import android.app.Activity;

import org.androidannotations.annotations.EActivity;

/**
 * The launcher, and the screen Parse opens for a push.
 */
@EActivity
public class SplashActivity extends Activity {
}
