/*
 * Dialog button handler that cancels the dialog it belongs to as soon as the button is pressed.
 */
package com.syleza.aurorasfa.activities;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
	public CancelClickListener(){ 
	}
	public final void onClick(final DialogInterface dialog, final int id) {
		dialog.cancel();
	}
}
