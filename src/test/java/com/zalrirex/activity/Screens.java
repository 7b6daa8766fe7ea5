/*
 * Helpers that drive the app's screens under Robolectric and reach its database directly. launch
 * starts whatever activity the package's launcher intent names. next checks which screen an
 * activity started and builds that screen from the same intent, and openFirstList chains both by
 * clicking the first list's name. Work posted to the main looper waits until idle runs it, so row
 * and rows idle before reading views, and read and write idle after touching the database, letting
 * adapters rebind and queued callbacks run first.
 */
package com.zalrirex.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zalrirex.R;
import com.zalrirex.utils.SessionManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Drives the app as a user does: started from its launcher intent, one screen after another. */
final class Screens {

    /**
     * Resolves the launcher intent for the package, so tests start from whichever activity the
     * manifest marks as launcher rather than from a fixed class; setup() then takes that activity
     * through create, start, post-create, resume and becoming visible.
     */
    static ActivityController<? extends Activity> launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.zalrirex");
        // The class name comes from the resolved component; asSubclass throws ClassCastException
        // if that class is not an Activity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** The screen that the given one started last. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Robolectric takes the intent off the activity's record of started intents, so a second
        // call does not return the same one; with none recorded the result is null and the next
        // line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building from the very intent that was started lets the new screen see the extras the
        // caller put in it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static SubItemToDoListActivity openFirstList() throws Exception {
        Activity lists = launch().get();
        // Needs at least one row in the entry screen's rec_itemList; with none, getChildAt gives
        // null and the click throws.
        row(lists, R.id.rec_itemList, 0).findViewById(R.id.tv_itemName).performClick();
        return next(lists, SubItemToDoListActivity.class);
    }

    static void idle() {
        // Runs the tasks that are due now on the main looper; delayed tasks stay queued until the
        // looper's clock is advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View row(Activity activity, int listId, int position) {
        idle();
        // position is a child index of the list view, and getChildAt returns null for an index
        // past the last child.
        return ((RecyclerView) activity.findViewById(listId)).getChildAt(position);
    }

    static List<String> rows(Activity activity, int listId, int textId) {
        idle();
        RecyclerView list = activity.findViewById(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every row must hold a TextView with textId, or the cast or getText throws; texts
            // come out in child order.
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    static void clickUp(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The navigation (up) button is a Toolbar child of type ImageButton; every ImageButton
            // child is clicked, not just the first.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    static String userId() {
        // A new SessionManager over the application context reads the stored registered user's id.
        return new SessionManager(RuntimeEnvironment.getApplication()).getRegisterUserInfo().getUserId();
    }

    /** The value stored at a database path, read through a listener as the screens do. */
    static Object read(String path) {
        // A one-element array because the anonymous listener may only capture effectively final
        // locals, yet must hand a value back.
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance(FirebaseApp.getInstance()).getReference().child(path)
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        value[0] = snapshot.getValue();
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        // value[0] is still null unless onDataChange ran before this returns, so null stands both
        // for an empty path and for a callback that never came.
        idle();
        return value[0];
    }

    static void write(String path, Object value) {
        // Idling afterwards lets any listener callbacks queued on the main looper update the
        // screens before the caller checks them.
        FirebaseDatabase.getInstance(FirebaseApp.getInstance()).getReference().child(path).setValue(value);
        idle();
    }
}
