/*
 * Checks that FileListAdapter marks the selected filename's row with the highlight colour and
 * white text, that other rows keep no background and the default text colour, and that row clicks
 * reach the file action listener. Rows are built straight from getView against a plain ListView
 * parent. The listener and the selection are both set before any row is built, and a recycled row
 * is checked again after the selection is cleared.
 */
package com.syrotra.spookit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileListAdapterTest {

    private static TextView name(View row) {
        return row.findViewById(R.id.txtFilename);
    }

    @Test
    public void selectedRowIsHighlightedAndClicksReachTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView parent = new ListView(activity);
        FileListAdapter adapter = new FileListAdapter(activity, R.layout.file_item_element,
                new String[] {"a.wav", "b.wav", "c.wav"});
        List<String> actions = new ArrayList<>();
        // Each callback is logged as "name opened" or "name deleted" in call order, so one list
        // comparison checks both which row fired and which action it reported.
        adapter.setFileActionListener((fl, filename, delx) -> actions.add(filename + (delx ? " deleted" : " opened")));
        adapter.select("b.wav");

        View first = adapter.getView(0, null, parent);
        View selected = adapter.getView(1, null, parent);
        View last = adapter.getView(2, null, parent);
        // Taken from an unselected row as the baseline that a row must return to once it is no
        // longer selected.
        int defaultColor = name(first).getCurrentTextColor();
        assertNotEquals(Color.WHITE, defaultColor);
        assertNull(first.getBackground());
        assertNull(last.getBackground());
        assertEquals(activity.getResources().getColor(R.color.colorHighlightItem),
                ((ColorDrawable) selected.getBackground()).getColor());
        assertEquals(Color.WHITE, name(selected).getCurrentTextColor());

        // A tap on the filename reports delx false, while a tap on the delete icon of the last row
        // reports true.
        name(first).performClick();
        last.findViewById(R.id.imgDelete).performClick();
        assertEquals(Arrays.asList("a.wav opened", "c.wav deleted"), actions);

        adapter.select(null);
        // The highlighted view goes back in as convertView, so the checks below prove that getView
        // resets the background and text colour on reused rows.
        View recycled = adapter.getView(1, selected, parent);
        assertNull(recycled.getBackground());
        assertEquals(defaultColor, name(recycled).getCurrentTextColor());
    }
}
