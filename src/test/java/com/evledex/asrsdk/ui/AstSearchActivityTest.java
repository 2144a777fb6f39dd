/*
 * Starts the server and signs in, opens AstSearchActivity directly with an explicit intent, and
 * checks three things: the title bar is gone, the list is bound to the screen's adapter with no
 * items, and the close button finishes the screen.
 */
package com.evledex.asrsdk.ui;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.IdRes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The record search screen (started by no code of the SDK) opens without its title bar, with an empty list, and closes. */
@RunWith(RobolectricTestRunner.class)
public class AstSearchActivityTest {

    @Test
    public void searchScreenOpensEmptyAndCloses() throws Exception {
        // Nothing is read from the server here; the server and the sign-in only give the screen
        // the environment it expects at setup.
        localserver.LocalServer.start();
        unnamed.CloudAuthManagerTest.signIn(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AstSearchActivity.class);
        AstSearchActivity screen = Robolectric.buildActivity(AstSearchActivity.class, intent).setup().get();
        assertEquals(View.GONE, screen.titleLayout.getVisibility());
        assertEquals(screen.adapter, screen.recyclerView.getAdapter());
        assertEquals(0, screen.adapter.getData().size());
        screen.findViewById(IdRes.bt_close).performClick();
        assertTrue(screen.isFinishing());
    }
}
