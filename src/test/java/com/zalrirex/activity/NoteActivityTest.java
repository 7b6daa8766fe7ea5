/*
 * Robolectric tests for the note screen of one entry. Each test first creates an entry in the
 * first list, taps it, and reuses the intent that tap started, so the note path follows its SID
 * extra. storeNote can write a note in advance so the screen opens in send mode. Results are
 * checked on screen, in the latest toast, in the stored note map and in the started chooser.
 */
package com.zalrirex.activity;

import static com.zalrirex.activity.Screens.openFirstList;
import static com.zalrirex.activity.Screens.read;
import static com.zalrirex.activity.Screens.row;
import static com.zalrirex.activity.Screens.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrirex.R;
import com.zalrirex.model.Notes;
import com.zalrirex.model.RegisterUserInfo;
import com.zalrirex.utils.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NoteActivityTest {

    /** The intent with which the entry "Buch" opens its note screen. */
    private static Intent noteOfNewEntry() throws Exception {
        // Opens the first list, adds one entry and taps its text; as the only entry it sits at row
        // 0.
        SubItemToDoListActivity list = openFirstList();
        SubItemToDoListActivityTest.addEntry(list, "Buch");
        row(list, R.id.rec_subItemList, 0).findViewById(R.id.tv_subItem).performClick();
        // The started intent is only recorded, not run, so each test can open the note screen with
        // it as often as needed.
        return shadowOf(list).getNextStartedActivity();
    }

    private static NoteActivity open(Intent intent) {
        // setup runs the lifecycle through resume, so the views and any loaded note are ready.
        return Robolectric.buildActivity(NoteActivity.class, intent).setup().get();
    }

    private static String notePath(Intent intent) {
        return "Recommended/Note/" + intent.getStringExtra("SID");
    }

    /**
     * Writes a complete note so the screen opens as an existing one. The fixed date lets a test
     * tell the stored date apart from today's.
     */
    private static void storeNote(Intent intent, String recommendedBy) {
        Notes notes = new Notes();
        notes.setNoteRecommendedBy(recommendedBy);
        notes.setNote("Lesenswert");
        notes.setNoteDateAndTime("Jan 01, 2020");
        notes.setNoteSendMessage("");
        write(notePath(intent), notes);
    }

    private static String text(NoteActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void newNoteIsSavedWithTodaysDate() throws Exception {
        Intent intent = noteOfNewEntry();
        NoteActivity activity = open(intent);
        // Same pattern as the screen, in the default locale: 1 January 2020 prints as Jan 01,
        // 2020.
        String today = new SimpleDateFormat("MMM dd, yyyy").format(System.currentTimeMillis());
        assertEquals(today, text(activity, R.id.tv_dateAndTime));
        // A new note shows only the save button; the send row and send button stay gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_saveNote).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_send).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_send).getVisibility());

        ((EditText) activity.findViewById(R.id.edt_recommendedBy)).setText("Anna");
        ((EditText) activity.findViewById(R.id.edt_note)).setText("Lesenswert");
        activity.findViewById(R.id.btn_saveNote).performClick();
        assertEquals("Eintrag erfolgreich hinzugefügt!", ShadowToast.getTextOfLatestToast());
        // Saving closes the screen and stores the recommender, the text and today's date under the
        // note path.
        assertTrue(activity.isFinishing());
        Map<?, ?> note = (Map<?, ?>) read(notePath(intent));
        assertEquals("Anna", note.get("noteRecommendedBy"));
        assertEquals("Lesenswert", note.get("note"));
        assertEquals(today, note.get("noteDateAndTime"));
    }

    @Test
    public void storedNoteOpensInSendMode() throws Exception {
        Intent intent = noteOfNewEntry();
        storeNote(intent, "Anna");
        NoteActivity activity = open(intent);
        assertEquals("Anna", text(activity, R.id.edt_recommendedBy));
        assertEquals("Lesenswert", text(activity, R.id.edt_note));
        // A stored note shows its stored date, not today's.
        assertEquals("Jan 01, 2020", text(activity, R.id.tv_dateAndTime));
        // An existing note flips the buttons: save is gone, the send row and button show, and the
        // label names the recommender.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_saveNote).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_send).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_send).getVisibility());
        assertEquals("Sende Anna ein Dankeschön für die Empfehlung", text(activity, R.id.tv_send_lable));
    }

    @Test
    public void sendLabelFallsBackToFriend() throws Exception {
        Intent intent = noteOfNewEntry();
        storeNote(intent, "");
        // An empty recommender switches the label to the generic friend wording.
        assertEquals("Sende Deinem Freund ein Dankeschön für die Empfehlung", text(open(intent), R.id.tv_send_lable));
    }

    @Test
    public void sendStoresMessageAndOpensChooser() throws Exception {
        Intent intent = noteOfNewEntry();
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        RegisterUserInfo user = session.getRegisterUserInfo();
        user.setName("Ben");
        // The session user's name is set before the screen opens, so it can appear in the sent
        // message.
        session.setRegisterUserInfo(user);
        storeNote(intent, "Anna");
        NoteActivity activity = open(intent);
        ((EditText) activity.findViewById(R.id.edt_send)).setText("Danke für den Tipp!");
        activity.findViewById(R.id.btn_send).performClick();

        Map<?, ?> note = (Map<?, ?>) read(notePath(intent));
        // Sending stores the message in the note and leaves the note text as it was.
        assertEquals("Danke für den Tipp!", note.get("noteSendMessage"));
        assertEquals("Lesenswert", note.get("note"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Senden über", chooser.getStringExtra(Intent.EXTRA_TITLE));
        String message = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text must contain the sender's name, the entry name, the message and the
        // store page.
        for (String part : new String[] {"Ben", "Buch", "Danke für den Tipp!", "http://play.google.com/store/apps/details?id=com.zalrirex"}) {
            assertTrue(message, message.contains(part));
        }
    }

    @Test
    public void upSavesOnlyWithTextAndCancelDiscards() throws Exception {
        Intent intent = noteOfNewEntry();
        NoteActivity activity = open(intent);
        // Up with empty fields closes without writing a note.
        Screens.clickUp(activity);
        assertTrue(activity.isFinishing());
        assertNull(read(notePath(intent)));

        activity = open(intent);
        ((EditText) activity.findViewById(R.id.edt_note)).setText("Lesenswert");
        // Cancel discards typed text, so there is still no note.
        activity.findViewById(R.id.btn_cancle).performClick();
        assertTrue(activity.isFinishing());
        assertNull(read(notePath(intent)));

        activity = open(intent);
        ((EditText) activity.findViewById(R.id.edt_note)).setText("Lesenswert");
        // Up with note text present saves it before closing.
        Screens.clickUp(activity);
        assertTrue(activity.isFinishing());
        assertEquals("Lesenswert", ((Map<?, ?>) read(notePath(intent))).get("note"));
    }
}
