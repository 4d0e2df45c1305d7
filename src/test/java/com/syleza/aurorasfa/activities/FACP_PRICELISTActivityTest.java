package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.syleza.aurorasfa.R;

/** The price list: each item with its price, tax and total. */
@RunWith(RobolectricTestRunner.class)
public class FACP_PRICELISTActivityTest {

    @Test
    public void showsEachItemWithItsTax() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        FACP_SALESActivityTest.seed(ctx);
        FACP_PRICELISTActivity prices = Robolectric.buildActivity(FACP_PRICELISTActivity.class, new Intent(ctx, FACP_PRICELISTActivity.class)).setup().get();
        FACP_SALESActivityTest.settle();
        ListView list = prices.findViewById(R.id.listaItems);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("ITM001 Azucar blanca 1 lb 5.00 0 5.00 0.60 5.60 0", FACP_SALESActivityTest.row(list, 1).replaceAll("[\\s\\u00A0]+", " "));
    }
}
