package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.syleza.aurorasfa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AuroraLogonActivityTest {

    @Test
    public void newInstallShowsDisclaimerThenSetupWizard() {
        Robolectric.buildActivity(AuroraLogonActivity.class).setup();
        AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(disclaimer.isShowing());

        disclaimer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AuroraWizardWS.class.getName(), next.getComponent().getClassName());
        AuroraWizardWS wizard = Robolectric.buildActivity(AuroraWizardWS.class, next).setup().get();
        assertNotNull((EditText) wizard.findViewById(R.id.txtPathWS));
        assertNotNull((Button) wizard.findViewById(R.id.btnSavePath));
    }
}
