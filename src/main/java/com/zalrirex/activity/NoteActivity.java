/*
 * Edits the one note attached to a sub-item, stored at Recommended/Note/<subItemId>, with SID and
 * SNAME from the starting intent giving the id and the toolbar title. checkNoteAvailable attaches
 * a listener that fills the fields from the stored note and switches the layout: with no note only
 * the save button shows, and once a note exists the send area and send button replace it. Saving
 * writes the whole note, while sending updates only its message child and opens a share chooser.
 * The up arrow saves any non-empty input before leaving, and onDestroy detaches the listener.
 */
package com.zalrirex.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.zalrirex.R;
import com.zalrirex.adsutility.AdsMobUtility;
import com.zalrirex.model.Notes;
import com.zalrirex.model.RegisterUserInfo;
import com.zalrirex.utils.ProjectUtils;
import com.zalrirex.utils.SessionManager;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class NoteActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private LinearLayout ll_dateAndTime, ll_send;
    private TextView tv_dateAndTime, tv_send_lable;
    private EditText edt_recommendedBy, edt_note, edt_send;
    private Button btn_saveNote, btn_send, btn_cancle, btn_dontSendAnyting;
    private RegisterUserInfo registerUserInfo;
    private SessionManager sessionManager;
    private Intent intent;
    private String subItemName, subItemId;

    // Firebase Database
    private FirebaseDatabase firebaseDatabase;

    // Firebase Auth
    private FirebaseAuth mAuth;
    private FirebaseApp app;
    private FirebaseStorage storage;
    private StorageReference storageReference;
    private AdView ads_banner_admob;

    // Realtime Database
    private DatabaseReference databaseReference;
    private Notes notes;
    /**
     * Kept so onDestroy can detach it from the same note path.
     */
    private ValueEventListener noteListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
        AdsMobUtility.initAdsMob(this);
        setUpView();
        sessionManager = new SessionManager(this);
        registerUserInfo = sessionManager.getRegisterUserInfo();
        intent = getIntent();
        //get subItem id clicked
        subItemId = intent.getStringExtra("SID");
        subItemName = intent.getStringExtra("SNAME");
        AdsMobUtility.bannerAd(this, ads_banner_admob);
        // setToolbar needs subItemName and checkNoteAvailable needs firebaseDatabase from
        // initFirebaseAuth, so these calls must follow the intent reads in this order.
        setToolbar();
        initFirebaseAuth();
        checkNoteAvailable();
        // The listener delivers its data asynchronously, after this runs, so when a note exists
        // its stored date replaces the current date shown here.
        showCurrentDateAndTime();

        edt_send.requestFocus();
        btn_saveNote.setOnClickListener(this);
        btn_cancle.setOnClickListener(this);
        btn_send.setOnClickListener(this);
    }

    private void setUpView() {
        ads_banner_admob = findViewById(R.id.ads_banner_admob);
        toolbar = findViewById(R.id.toolbar);
        ll_dateAndTime = findViewById(R.id.ll_dateAndTime);
        tv_dateAndTime = findViewById(R.id.tv_dateAndTime);
        tv_send_lable = findViewById(R.id.tv_send_lable);
        edt_recommendedBy = findViewById(R.id.edt_recommendedBy);
        edt_note = findViewById(R.id.edt_note);
        ll_send = findViewById(R.id.ll_send);
        edt_send = findViewById(R.id.edt_send);
        btn_saveNote = findViewById(R.id.btn_saveNote);
        btn_send = findViewById(R.id.btn_send);
        btn_cancle = findViewById(R.id.btn_cancle);

    }


    /**
     * Reloads an existing user or starts an anonymous sign-in without waiting for it, then takes
     * the database instance the rest of the screen uses.
     */
    private void initFirebaseAuth() {

        mAuth = FirebaseAuth.getInstance();
        if (mAuth.getCurrentUser() != null) {
            //the user is already logged in so we reload it
            mAuth.getCurrentUser().reload();
        } else {
            mAuth.signOut();
            // sign in user account
            mAuth.signInAnonymously().addOnCompleteListener(this, task -> {
                Log.d("FirebaseAuth", "signInAnonymously:onComplete:" + task.isSuccessful());
                if (!task.isSuccessful()) {
                    Log.w("FirebaseAuth", "signInAnonymously", task.getException());
                    Toast.makeText(NoteActivity.this, Objects.requireNonNull(task.getException()).toString(), Toast.LENGTH_SHORT).show();
                }
            });
        }

        app = FirebaseApp.getInstance();
        firebaseDatabase = FirebaseDatabase.getInstance(app);
        storage = FirebaseStorage.getInstance(app);

    }

    private void setToolbar() {
        toolbar.setTitle(subItemName);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> {
            // hide keyboard
            ProjectUtils.hideKeyboard(NoteActivity.this);
            // Input is saved only if at least one of the three fields has text; saveNote itself
            // also calls finish.
            if (edt_note.getText().toString().length() > 0 || edt_recommendedBy.getText().toString().length() > 0 || edt_send.getText().toString().length() > 0) {
                saveNote();
            }
            finish();

        });
        toolbar.setTitleTextColor(Color.WHITE);

    }

    @Override
    public void onClick(View v) {
        ProjectUtils.hideKeyboard(NoteActivity.this);
        // The save button first consults checkNoteValidation, where a true result blocks the save.
        switch (v.getId()) {
            case R.id.btn_saveNote:
                if (!checkNoteValidation()) {
                    saveNote();
                }
                break;

            case R.id.btn_cancle:
                finish();
                break;
            case R.id.btn_send:
                sendToFriendNote();
                break;
            default:
                break;
        }

    }


    /**
     * setValue replaces everything at Recommended/Note/<subItemId>; the push key is stored only
     * inside the note as noteId and is not part of the path. The date saved is the text currently
     * shown, so an existing note keeps its stored date.
     */
    private void saveNote() {
        Notes notes = new Notes();
        notes.setNoteRecommendedBy(edt_recommendedBy.getText().toString());
        notes.setNote(edt_note.getText().toString());
        notes.setNoteDateAndTime(tv_dateAndTime.getText().toString());
        notes.setNoteSendMessage(edt_send.getText().toString());
        databaseReference = firebaseDatabase.getReference();
        String key = databaseReference.push().getKey();
        notes.setNoteId(key);
        databaseReference
                .child("Recommended")
                .child("Note")
                .child(subItemId).setValue(notes);

        Toast.makeText(getApplicationContext(), "Eintrag erfolgreich hinzugefügt!", Toast.LENGTH_LONG).show();
        finish();

    }

    @SuppressWarnings("unused")
    private boolean checkNoteValidation() {
        boolean flag = false;
        String recommendedBy = edt_recommendedBy.getText().toString();
        String note = edt_note.getText().toString();

        return flag;
    }


    /**
     * The pattern MMM dd, yyyy gives an abbreviated month name in the default locale, a two-digit
     * day and a four-digit year.
     */
    private void showCurrentDateAndTime() {
        long dateCreated = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
        String dateAndTimeString = sdf.format(dateCreated);
        tv_dateAndTime.setText(dateAndTimeString);
    }

    /**
     * The send text is stored first through updateChildren, which leaves the note's other fields
     * untouched; the write is not awaited before the chooser opens.
     */
    private void sendToFriendNote() {
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("noteSendMessage", edt_send.getText().toString());
        databaseReference = firebaseDatabase.getReference();

        databaseReference
                .child("Recommended")
                .child("Note")
                .child(subItemId).updateChildren(objectMap);

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, getMessage());
        startActivity(Intent.createChooser(sendIntent, "Senden über"));
    }

    /**
     * The listener stays attached while the screen is open, so every change, including this
     * screen's own writes, refills the fields from the stored note. It is removed in onDestroy.
     */
    private void checkNoteAvailable() {
        databaseReference = firebaseDatabase.getReference()
                .child("Recommended")
                .child("Note")
                .child(subItemId);

        noteListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Called once with the current value and again after every change, this screen's
                // own saves included.
                Notes note = snapshot.getValue(Notes.class);
                if (note != null) {
                    edt_recommendedBy.setText(note.getNoteRecommendedBy());
                    edt_note.setText(note.getNote());
                    tv_dateAndTime.setText(note.getNoteDateAndTime());
                    edt_send.setText(note.getNoteSendMessage());
                    edt_send.setSelection(edt_send.getText().length());


                }

                // A missing node means no note exists yet, so only saving is offered; otherwise
                // the send area appears, labelled with the recommender's name.
                if (snapshot.getValue() == null) {
                    btn_saveNote.setVisibility(View.VISIBLE);
                    ll_send.setVisibility(View.GONE);
                    btn_send.setVisibility(View.GONE);
                } else {
                    edt_recommendedBy.setEnabled(true);
                    edt_note.setEnabled(true);
                    ll_send.setVisibility(View.VISIBLE);
                    btn_send.setVisibility(View.VISIBLE);
                    btn_saveNote.setVisibility(View.GONE);
                    String friendName = concatenateString(note.getNoteRecommendedBy());
                    tv_send_lable.setText(friendName);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(getApplicationContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Built on the same path as in checkNoteAvailable so Firebase can match the listener to
        // remove.
        firebaseDatabase.getReference().child("Recommended").child("Note").child(subItemId)
                .removeEventListener(noteListener);
        super.onDestroy();
    }

    /**
     * Joins the send, name and recommendation strings with single spaces; an empty name is
     * replaced by the friend string, giving send + " " + friend + " " + recommendation.
     */
    private String concatenateString(String name) {
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.send) + " ");
        if (name.length() > 0) {
            sb.append(name);
        } else {
            sb.append(getString(R.string.friend));
        }
        sb.append(" " + getString(R.string.recommendation));
        return sb.toString();
    }

    /**
     * Share text made of the session user's name, the sub-item name, the typed send message and
     * the store page URL from the package name, separated by blank lines.
     */
    private String getMessage() {
        return "Dies ist eine Nachricht für dich, " +
                        registerUserInfo.getName() +
                        " weil Du diesen Eintrag erstellt hast. " +
                        subItemName
                        + "\n\n" +
                        edt_send.getText().toString()
                        + "\n\n" + "Powered by Ansippe"
                        + "\n" + "http://play.google.com/store/apps/details?id=" + getPackageName();
    }

}
