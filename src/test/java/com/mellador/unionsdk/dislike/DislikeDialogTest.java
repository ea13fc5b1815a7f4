/*
 * Builds a two-level tree of dislike reasons, shows DislikeDialog on the launched game, then reads
 * the rows its list draws and taps one, checking the listed rows and the word the listener
 * receives.
 */
package com.mellador.unionsdk.dislike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.mellador.example.ExampleGame;
import com.mellador.example.GameTestBase;
import com.mellador.unionsdk.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The custom dislike dialog. */
public class DislikeDialogTest extends GameTestBase {
    @Test
    public void nestedWordsShowAsOneFlatListAndATapHandsOverThePick() {
        FilterWord a = new FilterWord("1", "A");
        FilterWord b = new FilterWord("2", "B");
        FilterWord b1 = new FilterWord("3", "B1");
        FilterWord b2 = new FilterWord("4", "B2");
        FilterWord b21 = new FilterWord("5", "B21");
        // B gets options B1 and B2, and B2 gets B21, so the tree is two levels deep below B.
        b.addOption(b1);
        b.addOption(b2);
        b2.addOption(b21);
        DislikeDialog dialog = new DislikeDialog(ExampleGame.launch().get(), List.of(a, b));
        List<FilterWord> picked = new ArrayList<>();
        dialog.setListener(picked::add);
        dialog.show();
        // Runs the posted work on the main looper so the list has its rows before they are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = dialog.findViewById(R.id.lv_dislike_custom);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        // Only words without options become rows: B is replaced by B1 and B2, and B2 by B21.
        assertEquals(List.of("A", "B1", "B21"), rows);
        // Position 2 is the third row, B21; the tap must dismiss the dialog and pass B21 itself to
        // the listener.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertFalse(dialog.isShowing());
        assertEquals(List.of(b21), picked);
    }
}
