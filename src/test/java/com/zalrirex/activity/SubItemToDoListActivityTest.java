/*
 * Robolectric tests of the screen that shows one list's entries, each reached as a user would:
 * launch the app, click the first list, build the screen it started. Entries are added through the
 * text field's Done action. Checks read row texts from the open and the completed list, dialogs
 * through Robolectric's latest-dialog shadows, and the database paths Recommended/SubItem/<CID>
 * and Recommended/Completed/<CID>. The expected values assume the first list is titled Einkaufen
 * and begins with no entries.
 */
package com.zalrirex.activity;

import static com.zalrirex.activity.Screens.idle;
import static com.zalrirex.activity.Screens.launch;
import static com.zalrirex.activity.Screens.openFirstList;
import static com.zalrirex.activity.Screens.read;
import static com.zalrirex.activity.Screens.row;
import static com.zalrirex.activity.Screens.rows;
import static com.zalrirex.activity.Screens.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toolbar;

import com.zalrirex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/**
 * RobolectricTestRunner runs each test against a simulated Android framework on the JVM, using the
 * app's manifest and resources.
 */
@RunWith(RobolectricTestRunner.class)
public class SubItemToDoListActivityTest {

    /** Types a name into the entry field and presses the keyboard's Done. */
    static void addEntry(SubItemToDoListActivity activity, String name) {
        // Advances the main looper's clock by one second and runs everything due in that time, so
        // work the screen posted with a delay has run before the field is touched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        EditText field = activity.findViewById(R.id.edt_subItem);
        field.setText(name);
        // Calls the field's editor-action listener as the keyboard's Done key would.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Lets the write and the list update that the action queued take effect before the caller
        // reads rows.
        idle();
    }

    /**
     * Open and completed rows share a row layout whose text view is tv_subItem, so only the list
     * id differs between this helper and the next.
     */
    private static List<String> open(SubItemToDoListActivity activity) {
        return rows(activity, R.id.rec_subItemList, R.id.tv_subItem);
    }

    private static List<String> completed(SubItemToDoListActivity activity) {
        return rows(activity, R.id.rec_completedList, R.id.tv_subItem);
    }

    /**
     * Adding Milch then Brot shows [Brot, Milch], newest on top; the title must be Einkaufen; and
     * the up button finishes the screen.
     */
    @Test
    public void showsOpenEntriesNewestFirstAndUpCloses() throws Exception {
        SubItemToDoListActivity activity = openFirstList();
        addEntry(activity, "Milch");
        addEntry(activity, "Brot");
        assertEquals(List.of("Brot", "Milch"), open(activity));
        assertEquals("Einkaufen", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());

        Screens.clickUp(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addEntryRefusesEmptyAndDuplicateNames() throws Exception {
        SubItemToDoListActivity activity = openFirstList();
        EditText field = activity.findViewById(R.id.edt_subItem);
        // An empty name sets the field's error; if no error were set, getError would return null
        // and the toString call would fail the test.
        addEntry(activity, "");
        assertEquals("Please enter sublist name", field.getError().toString());
        addEntry(activity, "Milch");
        // After a successful add the field is emptied.
        assertEquals("", field.getText().toString());
        addEntry(activity, "Milch");
        // The second Milch is refused with an error, so the list still holds one row.
        assertEquals("Item already exists!", field.getError().toString());
        assertEquals(List.of("Milch"), open(activity));
    }

    @Test
    public void renameEntry() throws Exception {
        SubItemToDoListActivity activity = openFirstList();
        addEntry(activity, "Milch");
        row(activity, R.id.rec_subItemList, 0).findViewById(R.id.iv_edit).performClick();
        // The edit icon opens a dialog prefilled with the current name; the text view tv_ok
        // confirms the new one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.edt_name);
        assertEquals("Milch", name.getText().toString());
        name.setText("Hafermilch");
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals(List.of("Hafermilch"), open(activity));
    }

    @Test
    public void deleteEntry() throws Exception {
        SubItemToDoListActivity activity = openFirstList();
        addEntry(activity, "Milch");
        row(activity, R.id.rec_subItemList, 0).findViewById(R.id.iv_deleteSubItem).performClick();
        // Deleting asks first through an AlertDialog; pressing its positive button confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(List.of(), open(activity));
    }

    @Test
    public void checkedEntriesMoveToTheCompletedList() throws Exception {
        SubItemToDoListActivity activity = openFirstList();
        addEntry(activity, "Milch");
        addEntry(activity, "Brot");
        // The order is [Brot, Milch]: checking Milch at row 1 leaves Brot alone at row 0, so the
        // next click at row 0 checks Brot.
        row(activity, R.id.rec_subItemList, 1).findViewById(R.id.cb_subItem).performClick();
        row(activity, R.id.rec_subItemList, 0).findViewById(R.id.cb_subItem).performClick();
        assertEquals(List.of(), open(activity));

        Button toggle = activity.findViewById(R.id.btn_showCompleted);
        View completedList = activity.findViewById(R.id.rec_completedList);
        // The first press shows the completed list and relabels the button; the second hides it
        // with GONE and restores the label.
        toggle.performClick();
        assertEquals("Abgehakte Einträge:", toggle.getText().toString());
        assertEquals(View.VISIBLE, completedList.getVisibility());
        assertEquals(List.of("Brot", "Milch"), completed(activity));
        View first = row(activity, R.id.rec_completedList, 0);
        assertTrue(((CheckBox) first.findViewById(R.id.cb_subItem)).isChecked());
        // Completed rows show a ticked box and struck-through text, tested through the
        // STRIKE_THRU_TEXT_FLAG bit of the text's paint flags.
        assertTrue((((TextView) first.findViewById(R.id.tv_subItem)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        toggle.performClick();
        assertEquals("Zeige abgehakte Einträge", toggle.getText().toString());
        assertEquals(View.GONE, completedList.getVisibility());
    }

    @Test
    public void uncheckedEntryReturnsToItsPlace() throws Exception {
        SubItemToDoListActivity activity = openFirstList();
        addEntry(activity, "Milch");
        addEntry(activity, "Brot");
        // Open is [Brot, Milch]; checking row 1 completes Milch, and adding Eier makes the open
        // list [Eier, Brot].
        row(activity, R.id.rec_subItemList, 1).findViewById(R.id.cb_subItem).performClick();
        addEntry(activity, "Eier");
        activity.findViewById(R.id.btn_showCompleted).performClick();
        row(activity, R.id.rec_completedList, 0).findViewById(R.id.cb_subItem).performClick();
        // Unchecked, Milch comes back below Brot rather than on top, so the open list stays newest
        // first: Eier, Brot, Milch.
        assertEquals(List.of("Eier", "Brot", "Milch"), open(activity));
        assertEquals(List.of(), completed(activity));

        // Eier and then Brot are checked, each at row 0 in turn; unchecking completed row 0 leaves
        // only Brot, so that row was Eier, which means the completed list puts the newer entry
        // first, not the one checked last.
        row(activity, R.id.rec_subItemList, 0).findViewById(R.id.cb_subItem).performClick();
        row(activity, R.id.rec_subItemList, 0).findViewById(R.id.cb_subItem).performClick();
        row(activity, R.id.rec_completedList, 0).findViewById(R.id.cb_subItem).performClick();
        assertEquals(List.of("Brot"), completed(activity));
        // The row left behind must still show its box ticked.
        assertTrue(((CheckBox) row(activity, R.id.rec_completedList, 0).findViewById(R.id.cb_subItem)).isChecked());
    }

    @Test
    public void leftScreenStopsFollowingItsLists() throws Exception {
        Activity lists = launch().get();
        row(lists, R.id.rec_itemList, 0).findViewById(R.id.tv_itemName).performClick();
        // Built through its controller, unlike openFirstList, so the test can pause, stop and
        // destroy the screen.
        ActivityController<SubItemToDoListActivity> screen = Robolectric.buildActivity(
                SubItemToDoListActivity.class, shadowOf(lists).getNextStartedActivity()).setup();
        SubItemToDoListActivity activity = screen.get();
        Button toggle = activity.findViewById(R.id.btn_showCompleted);
        // Three presses show, hide and show again, ending with the completed list visible.
        toggle.performClick();
        toggle.performClick();
        toggle.performClick();
        Screens.clickUp(activity);
        screen.pause().stop().destroy();

        // CID is the list id passed in the intent; the writes below put one entry straight into
        // the open path and one into the completed path for that list.
        String list = activity.getIntent().getStringExtra("CID");
        write("Recommended/SubItem/" + list + "/a/subItemName", "Milch");
        write("Recommended/Completed/" + list + "/b/subItemName", "Brot");
        // Both lists stay empty, showing that the destroyed screen no longer follows these
        // database changes.
        assertEquals(List.of(), open(activity));
        assertEquals(List.of(), completed(activity));
    }

    @Test
    public void deleteCompletedEntry() throws Exception {
        SubItemToDoListActivity activity = openFirstList();
        addEntry(activity, "Milch");
        row(activity, R.id.rec_subItemList, 0).findViewById(R.id.cb_subItem).performClick();
        activity.findViewById(R.id.btn_showCompleted).performClick();
        row(activity, R.id.rec_completedList, 0).findViewById(R.id.iv_deleteCheckedItem).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(List.of(), completed(activity));
        // With Milch the only completed entry, deleting it leaves nothing under Completed/<CID>,
        // so the read gives null.
        assertNull(read("Recommended/Completed/" + activity.getIntent().getStringExtra("CID")));
    }

    @Test
    public void nameNoteIconAndCompletedIconOpenTheNote() throws Exception {
        SubItemToDoListActivity activity = openFirstList();
        addEntry(activity, "Milch");
        addEntry(activity, "Brot");
        row(activity, R.id.rec_subItemList, 1).findViewById(R.id.cb_subItem).performClick();
        activity.findViewById(R.id.btn_showCompleted).performClick();
        String list = activity.getIntent().getStringExtra("CID");
        // Milch was checked away, so SubItem/<CID> holds only Brot and Completed/<CID> only Milch;
        // the first key of each map is therefore that entry's id.
        String openId = ((Map<?, ?>) read("Recommended/SubItem/" + list)).keySet().iterator().next().toString();
        String doneId = ((Map<?, ?>) read("Recommended/Completed/" + list)).keySet().iterator().next().toString();
        View open = row(activity, R.id.rec_subItemList, 0);
        View done = row(activity, R.id.rec_completedList, 0);
        // Each case holds the view to click, then the entry id and the name the note screen must
        // receive as SID and SNAME.
        Object[][] clicks = {{open.findViewById(R.id.tv_subItem), openId, "Brot"},
                {open.findViewById(R.id.iv_editNote), openId, "Brot"},
                {done.findViewById(R.id.iv_editCheckedItem), doneId, "Milch"}};
        for (Object[] click : clicks) {
            ((View) click[0]).performClick();
            // Taken once per click, so each pass checks the intent that its own click started.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(NoteActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(click[1], intent.getStringExtra("SID"));
            assertEquals(click[2], intent.getStringExtra("SNAME"));
        }
    }
}
