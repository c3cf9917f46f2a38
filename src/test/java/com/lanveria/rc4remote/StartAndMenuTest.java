/*
 * Covers the launcher and the main menu: the splash screen's language toggle and its 3 s handover,
 * where each menu entry leads, the previous arrow, leaving with back, the Bluetooth permission
 * prompts and notification extras. Most tests start through the harness's startApp, which runs the
 * splash and opens the menu from the intent the splash starts.
 */
package com.lanveria.rc4remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class StartAndMenuTest extends RobotHarness {
    /**
     * Checks the static SplashScreen.language together with the label and flag the splash shows.
     */
    private static void assertLanguage(SplashScreen splash, String language, String text, int flag) {
        assertEquals(language, SplashScreen.language);
        assertEquals(text, ((TextView) splash.findViewById(R.id.languageText)).getText().toString());
        assertEquals(flag, shadowOf(((ImageView) splash.findViewById(R.id.flagImage)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void splashTogglesTheLanguageOfTheMenuAndHandsOver() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertLanguage(splash, "en", "English", R.drawable.unitedflag);
        // Both the flag and the text toggle the language. Once the 3 s are up, the splash finishes
        // and the menu titles entry 1 in the chosen language.
        splash.findViewById(R.id.flagImage).performClick();
        assertLanguage(splash, "fa", "فارسی", R.drawable.iranflag);
        idle(3000);
        assertTrue(splash.isFinishing());
        assertEquals("کنترل ساده", openMenu(started()).menuTitles.get(1));

        // a later start shows the language in use, and the text toggles it back
        splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // SplashScreen.language is static, so a second splash in the same test still shows Farsi.
        assertLanguage(splash, "fa", "فارسی", R.drawable.iranflag);
        splash.findViewById(R.id.languageText).performClick();
        assertLanguage(splash, "en", "English", R.drawable.unitedflag);
        idle(3000);
        assertEquals("Basic remote", openMenu(started()).menuTitles.get(1));
    }

    @Test
    public void menuEntriesOpenWhatTheyName() {
        startApp();
        assertEquals(SelectDeviceActivity.class.getName(), tapMenu(0).getComponent().getClassName());
        Class<?>[] remotes = {BasicRemote.class, AdvanceRemote.class, JoystickServos.class};
        int[] modes = {1, 2, 4};
        // Entries 1 to 3 open the three remotes and set remoteMode to 1, 2 and 4. Pausing and
        // resuming the menu sets it back to 0. Entries 4 and 5 open web pages, which are checked
        // by their data strings.
        for (int entry = 1; entry <= 3; entry++) {
            assertEquals(remotes[entry - 1].getName(), tapMenu(entry).getComponent().getClassName());
            assertEquals(modes[entry - 1], MainActivity.remoteMode);
            menu.pause().resume();
            assertEquals(0, MainActivity.remoteMode);
        }
        assertEquals("https://www.vendor.example/help", tapMenu(4).getDataString());
        assertEquals("https://www.vendor.example", tapMenu(5).getDataString());
    }

    @Test
    public void leftArrowMovesTheMenuOneEntryBack() {
        startApp();
        RecyclerView list = main.findViewById(R.id.recyclerviewfirst);
        list.scrollToPosition(3);
        settle();
        // Starting at entry 3, the previous arrow scrolls back one entry. After 1 s of animation,
        // entry 2 is the first one fully visible.
        main.findViewById(R.id.buttonPrevious).performClick();
        idle(1000);
        assertEquals(2, ((LinearLayoutManager) list.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
    }

    @Test
    public void backLeavesOnlyOnASecondPressWithinTwoSeconds() {
        startApp();
        // The splash's intent is drained first, so a null from started() afterwards means a press
        // started nothing. A press after 2000 ms counts as a first press again and shows a second
        // toast. Only a press inside the window starts the home screen.
        started();
        main.onBackPressed();
        assertEquals(main.getString(R.string.press_back), ShadowToast.getTextOfLatestToast());
        assertNull(started());
        idle(2000);
        main.onBackPressed();
        assertNull(started());
        assertEquals(2, ShadowToast.shownToastCount());
        main.onBackPressed();
        assertTrue(started().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void bluetoothPermissionsAreAskedFirstThenOfferedOnABar() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // With both permissions denied, the first menu asks with request code 2, scan first.
        ShadowActivity.PermissionsRequest request = shadowOf(startApp()).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertEquals(Manifest.permission.BLUETOOTH_SCAN, request.requestedPermissions[0]);

        // A later menu does not ask by itself. It shows an approve action that asks again, and a
        // denied answer puts the not-granted message on screen.
        MainActivity later = openMenu(new Intent());
        settle();
        assertNull(shadowOf(later).getLastRequestedPermission());
        find(later.getWindow().getDecorView(), "approve").performClick();
        assertEquals(2, shadowOf(later).getLastRequestedPermission().requestCode);

        later.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        settle();
        assertNotNull(find(later.getWindow().getDecorView(), later.getString(R.string.permissionnotgranted)));
    }

    @Test
    public void notificationExtrasOpenTheirPage() {
        // The extra "lanveria" set to "help" opens the same page as menu entry 4.
        openMenu(new Intent().putExtra("lanveria", "help"));
        assertEquals("https://www.vendor.example/help", started().getDataString());
    }
}
