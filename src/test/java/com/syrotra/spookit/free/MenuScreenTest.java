/*
 * Starts whichever activity the manifest names for MAIN/LAUNCHER and checks that it is MenuScreen.
 * It then checks that the bug text carries exactly one mailto link. The menu list must hold two
 * rows, and the second row must show the vibration sensor title, description and icon. Clicks on
 * rows 0 and 1 must start Spookiometer and VBSensor in turn, and a position past the last row must
 * start nothing.
 */
package com.syrotra.spookit.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher would: the activity that the manifest's MAIN/LAUNCHER intent names.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuScreenTest {

    @Test
    public void launcherOpensMenuWhoseRowsOpenBothScreens() throws Exception {
        // setPackage limits resolution to this app, so launchers from other installed packages
        // cannot match.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        assertNotNull(info);
        // The class is loaded by the resolved name rather than named here, so the test follows the
        // manifest entry.
        Activity menu = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        assertEquals(MenuScreen.class, menu.getClass());

        TextView bugText = menu.findViewById(R.id.bugText);
        // The cast requires the text to be Spanned; counting URLSpans over its whole length finds
        // every link.
        URLSpan[] links = ((Spanned) bugText.getText()).getSpans(0, bugText.length(), URLSpan.class);
        assertEquals(1, links.length);
        assertTrue(links[0].getURL().startsWith("mailto:"));

        ListView list = menu.findViewById(R.id.itemList);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Vibration sensor", ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.txt_description)).getText().toString().startsWith("Detects vibrations"));
        assertNotNull(((ImageView) row.findViewById(R.id.img_icon)).getDrawable());

        // getNextStartedActivity removes the intent it returns, so each check sees only the
        // activity started by the click just before it.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(Spookiometer.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        list.performItemClick(row, 1, 1);
        assertEquals(VBSensor.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        ((MenuScreen) menu).onItemClick(list, row, 2, 2);
        assertNull(shadowOf(menu).getNextStartedActivity());
    }
}
