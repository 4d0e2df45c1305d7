package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.syleza.aurorasfa.R;

/** The price list: each item with its price, tax and total. */
@RunWith(RobolectricTestRunner.class)
public class FACP_PRICELISTActivityTest {

    /** The texts row n of the list shows, in order. */
    static String row(ListView list, int n) {
        StringBuilder sb = new StringBuilder();
        texts(list.getAdapter().getView(n, null, list), sb);
        return sb.toString().trim();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append(' ');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }

    @Test
    public void showsEachItemWithItsTax() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        FACP_SALESActivityTest.seed(ctx);
        FACP_PRICELISTActivity prices = Robolectric.buildActivity(FACP_PRICELISTActivity.class, new Intent(ctx, FACP_PRICELISTActivity.class)).setup().get();
        FACP_SALESActivityTest.settle();
        ListView list = prices.findViewById(R.id.listaItems);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("ITM001 Azucar blanca 1 lb 5.00 0 5.00 0.60 5.60 0", row(list, 1).replaceAll("[\\s\\u00A0]+", " "));
    }
}
