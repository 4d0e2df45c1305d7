/*
 * Dialog click listener that does nothing; the button press still closes the dialog.
 */
package com.syleza.aurorasfa.activities;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener 
{
    public void onClick(DialogInterface dialog, int which) 
    {
       
    }
}
