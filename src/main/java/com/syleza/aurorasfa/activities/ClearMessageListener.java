/*
 * Dialog button handler that clears the static SCHP_OTHERJOB.messageShown flag and then closes the
 * dialog, so a later saved state no longer asks for the warning again.
 */
package com.syleza.aurorasfa.activities;

import android.content.DialogInterface;

/**
 * Defines action for dialogs
 * @see DialogInterface.OnClickListener
 * 
 */
public final class ClearMessageListener implements
		DialogInterface.OnClickListener {
	
	public ClearMessageListener(){
		
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		SCHP_OTHERJOB.messageShown = false;
		dialog.dismiss();

	}

}
