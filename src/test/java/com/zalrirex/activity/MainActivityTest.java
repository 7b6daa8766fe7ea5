/*
 * Robolectric tests that drive MainActivity through its views, dialogs, popup menu and touch
 * gestures. Each test launches the activity, acts as a user would, then checks the list row texts
 * and values fetched with read from paths under Recommended. Row texts read as the list name plus
 * its entry count in brackets. Some tests write to the database directly to show the screen
 * follows outside changes, and several call idle so queued main-thread work runs before asserting.
 */
package com.zalrirex.activity;

import static com.zalrirex.activity.Screens.idle;
import static com.zalrirex.activity.Screens.launch;
import static com.zalrirex.activity.Screens.read;
import static com.zalrirex.activity.Screens.row;
import static com.zalrirex.activity.Screens.rows;
import static com.zalrirex.activity.Screens.userId;
import static com.zalrirex.activity.Screens.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.zalrirex.R;
import com.zalrirex.adapter.ToDoListAdapter;
import com.zalrirex.model.TodoListItemModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The three lists a first start creates; each shows a count of zero because a new list has no
     * entries.
     */
    private static final List<String> DEFAULT_LISTS = List.of("Einkaufen (0)", "Packen Urlaub (0)", "To-do allgemein (0)");

    /**
     * Path of the current user's lists; its map keys are the list ids used in SubItem paths and in
     * the CID extra.
     */
    private static String categories() {
        return "Recommended/Category/" + userId();
    }

    @Test
    public void firstStartCreatesThreeListsOnce() throws Exception {
        Activity activity = launch().get();
        assertEquals(DEFAULT_LISTS, rows(activity, R.id.rec_itemList, R.id.tv_itemName));
        // After the first start firstTime is stored as false, and the second launch below must not
        // add three more lists.
        assertEquals(false, read("Recommended/RegisterUser/" + userId() + "/firstTime"));

        Activity later = launch().get();
        assertEquals(DEFAULT_LISTS, rows(later, R.id.rec_itemList, R.id.tv_itemName));
    }

    @Test
    public void rowCountsFollowEntriesAddedElsewhere() throws Exception {
        Activity activity = launch().get();
        // The first map key is taken as the first row's list id, which relies on key order
        // matching row order.
        String firstList = ((Map<?, ?>) read(categories())).keySet().iterator().next().toString();
        write("Recommended/SubItem/" + firstList + "/a/subItemName", "Milch");
        write("Recommended/SubItem/" + firstList + "/b/subItemName", "Brot");
        // Two entries written under that list raise its count from 0 to 2 without the activity
        // being touched.
        assertEquals("Einkaufen (2)", rows(activity, R.id.rec_itemList, R.id.tv_itemName).get(0));
    }

    @Test
    public void addListRefusesEmptyName() throws Exception {
        Activity activity = launch().get();
        activity.findViewById(R.id.tv_createList).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.edt_createListItem);
        dialog.findViewById(R.id.btn_itemAdd).performClick();
        // An empty name only sets an error; nothing is created and three rows remain.
        assertEquals("Bitte Eintrag eingeben!", name.getError().toString());
        assertEquals(3, rows(activity, R.id.rec_itemList, R.id.tv_itemName).size());

        activity.findViewById(R.id.tv_createList).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_createListItem)).setText("Reise");
        dialog.findViewById(R.id.btn_itemAdd).performClick();
        // A new list is added at the end: index 3, after the three defaults.
        assertEquals("Reise (0)", rows(activity, R.id.rec_itemList, R.id.tv_itemName).get(3));
    }

    @Test
    public void renameList() throws Exception {
        Activity activity = launch().get();
        // The edit dialog opens prefilled with the current name, and OK renames the list in place
        // at the same row.
        row(activity, R.id.rec_itemList, 0).findViewById(R.id.iv_editItem).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.edt_name);
        assertEquals("Einkaufen", name.getText().toString());
        name.setText("Lebensmittel");
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals("Lebensmittel (0)", rows(activity, R.id.rec_itemList, R.id.tv_itemName).get(0));
    }

    @Test
    public void deleteListAsksFirst() throws Exception {
        Activity activity = launch().get();
        row(activity, R.id.rec_itemList, 0).findViewById(R.id.iv_deleteItem).performClick();
        // Cancelling the confirmation leaves all three lists.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(DEFAULT_LISTS, rows(activity, R.id.rec_itemList, R.id.tv_itemName));

        row(activity, R.id.rec_itemList, 0).findViewById(R.id.iv_deleteItem).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(DEFAULT_LISTS.subList(1, 3), rows(activity, R.id.rec_itemList, R.id.tv_itemName));
        // Confirming removes the list both from the screen and from the database, leaving two in
        // each.
        assertEquals(2, ((Map<?, ?>) read(categories())).size());

        String packing = ((Map<?, ?>) read(categories())).keySet().iterator().next().toString();
        // With the first list gone, the first remaining key belongs to the packing list. An entry
        // written there must raise the count of the row that moved up to index 0.
        write("Recommended/SubItem/" + packing + "/a/subItemName", "Zelt");
        assertEquals(List.of("Packen Urlaub (1)", "To-do allgemein (0)"), rows(activity, R.id.rec_itemList, R.id.tv_itemName));
    }

    @Test
    public void openListShowsItsEntries() throws Exception {
        Activity activity = launch().get();
        row(activity, R.id.rec_itemList, 1).findViewById(R.id.tv_itemName).performClick();
        // Tapping a list name shows a toast and starts the entry screen, with the list name as
        // CNAME and its id as CID.
        assertEquals("Packen Urlaub ist ausgewählt!", ShadowToast.getTextOfLatestToast());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubItemToDoListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Packen Urlaub", intent.getStringExtra("CNAME"));
        // Row 1's id is the second map key, again taking key order as row order.
        assertEquals(new ArrayList<>(((Map<?, ?>) read(categories())).keySet()).get(1), intent.getStringExtra("CID"));
    }

    /**
     * Sends one press, one move and one release to the list. The move is stamped holdMillis after
     * the press, so a hold past the long-press timeout starts a drag, while a short hold reads as
     * a swipe.
     */
    private static void gesture(View list, float fromX, float fromY, float toX, float toY, long holdMillis) {
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + holdMillis, MotionEvent.ACTION_MOVE, toX, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + holdMillis + 10, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void longPressDragReordersAndSwipeRemovesRows() throws Exception {
        Activity activity = launch().get();
        View list = activity.findViewById(R.id.rec_itemList);
        int rowHeight = row(activity, R.id.rec_itemList, 0).getHeight();
        // With a row height of 100, the press lands at y 50 in row 0 and the move ends at y 250 in
        // row 2, so the first list moves to the end.
        gesture(list, 20, rowHeight / 2f, 20, rowHeight * 2.5f, ViewConfiguration.getLongPressTimeout() + 100);
        assertEquals(List.of("Packen Urlaub (0)", "To-do allgemein (0)", "Einkaufen (0)"),
                rows(activity, R.id.rec_itemList, R.id.tv_itemName));

        // A sideways move across 70% of the width swipes row 0 away; that row is now the packing
        // list.
        gesture(list, 20, rowHeight / 2f, list.getWidth() * 0.7f, rowHeight / 2f, 50);
        assertEquals(List.of("To-do allgemein (0)", "Einkaufen (0)"), rows(activity, R.id.rec_itemList, R.id.tv_itemName));
        // A swipe removes the row only from the screen; the database still holds all three lists.
        assertEquals(3, ((Map<?, ?>) read(categories())).size());
    }

    @Test
    public void moveOutsideTheListIsIgnored() throws Exception {
        List<TodoListItemModel> items = new ArrayList<>();
        for (String name : new String[] {"A", "B"}) {
            TodoListItemModel item = new TodoListItemModel();
            item.setName(name);
            items.add(item);
        }
        // The adapter is built directly over two items, with the last two arguments passed as
        // null.
        ToDoListAdapter adapter = new ToDoListAdapter(launch().get(), items, null, null);
        // Position 2 is past the end of a two-item list. The call still returns true, but nothing
        // moves.
        assertTrue(adapter.onItemMove(0, 2));
        assertEquals("A", items.get(0).getName());
    }

    @Test
    public void settingsMenuSharesAndRatesTheApp() throws Exception {
        Activity activity = launch().get();
        // The expected store page for this package; both the share text and the rate dialog must
        // use it.
        String storePage = "http://play.google.com/store/apps/details?id=com.zalrirex";
        activity.findViewById(R.id.iv_moreSettings).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The share item starts a chooser. Its wrapped send intent carries text that ends with the
        // store page.
        popup.getMenu().performIdentifierAction(R.id.item_shareApp, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Teilen über", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(storePage));

        activity.findViewById(R.id.iv_moreSettings).performClick();
        // The rate item shows a dialog fragment. idle before and after the button click lets
        // queued main-thread work run, so the dialog exists and the started intent is recorded.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.item_rateApp, 0);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(storePage, store.getDataString());
    }

    @Test
    public void profileNameShowsAsTitleAndAvatarLetter() throws Exception {
        ActivityController<? extends Activity> main = launch();
        Activity activity = main.get();
        activity.findViewById(R.id.iv_textDrawable).performClick();
        ProfileActivity profile = Screens.next(activity, ProfileActivity.class);
        // The main screen is paused and stopped while the profile screen is in front. Restarting
        // and resuming it later replays the return to it after saving.
        main.pause().stop();
        EditText name = profile.findViewById(R.id.edt_name);
        profile.findViewById(R.id.btn_saveProfile).performClick();
        // Saving an empty name sets the error and keeps the profile screen open.
        assertEquals("Bitte Namen eingeben!", name.getError().toString());
        assertFalse(profile.isFinishing());

        name.setText("Anna");
        profile.findViewById(R.id.btn_saveProfile).performClick();
        assertTrue(profile.isFinishing());
        main.restart().resume();
        idle();
        // Back on the main screen, the title shows the saved name, and the avatar is a
        // TextDrawable painted in the textDrawable color.
        assertEquals("Anna", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        ShapeDrawable avatar = (ShapeDrawable) ((ImageView) activity.findViewById(R.id.iv_textDrawable)).getDrawable();
        assertTrue(avatar instanceof TextDrawable);
        assertEquals(activity.getColor(R.color.textDrawable), avatar.getPaint().getColor());
    }

    @Test
    public void storedProfilePhotoIsLoadedIntoTheAvatar() throws Exception {
        // An 8 by 8 PNG in a temp file gives the avatar a real image to load from its file URI.
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity activity = launch().get();
        write("Recommended/RegisterUser/" + userId() + "/userProfilePhoto", photo.toURI().toString());
        ImageView avatar = activity.findViewById(R.id.iv_textDrawable);
        // Polls up to 100 times at 20 ms, about 2 seconds, running queued work each round until
        // the avatar holds a bitmap.
        for (int i = 0; i < 100 && !(avatar.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(avatar.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void backAsksBeforeGoingHome() throws Exception {
        Activity activity = launch().get();
        // Back does not leave at once: a confirmation asks first, and its negative button starts
        // nothing.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Möchtest Du Ansippe wirklich verlassen?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.onBackPressed();
        // Confirming starts the home screen intent, ACTION_MAIN with CATEGORY_HOME.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
