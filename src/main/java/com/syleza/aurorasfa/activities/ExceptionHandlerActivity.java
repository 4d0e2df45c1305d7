/*
 * Shows the crash text passed in the "error" intent extra, after installing a CrashHandler built
 * with this activity as the default handler for uncaught exceptions, before the layout is
 * inflated.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import core.CrashHandler;

public class ExceptionHandlerActivity extends Activity {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		setContentView(R.layout.activity_exception_handler);

		TextView errorView = (TextView) findViewById(R.id.error);
		final Intent intent = this.getIntent();
		errorView.setText(intent.getStringExtra("error"));
	}
}
