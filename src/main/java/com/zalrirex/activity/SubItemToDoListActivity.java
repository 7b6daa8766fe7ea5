/*
 * Shows the entries of one category as a live to-do list backed by Firebase Realtime Database,
 * plus a collapsible list of checked-off entries. Entries live under Recommended/SubItem/<catId>
 * while open and under Recommended/Completed/<catId> once checked, and checking or unchecking
 * moves an entry between the two nodes under the same key. Value listeners on those nodes rebuild
 * the in-memory lists that the two RecyclerView adapters share, so every write made here reaches
 * the screen only through a listener callback. onCreate must bind views, read the category extras
 * and set up Firebase before the adapters and listeners are created, and onDestroy detaches the
 * listeners again.
 */
package com.zalrirex.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.zalrirex.R;
import com.zalrirex.adapter.CompletedSubItemAdapter;
import com.zalrirex.adapter.SubItemToDoListAdapter;
import com.zalrirex.adsutility.AdsMobUtility;
import com.zalrirex.model.SubItemModel;
import com.zalrirex.recycle_view_utils.OnStartDragListener;
import com.zalrirex.utils.ProjectUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubItemToDoListActivity extends AppCompatActivity implements OnStartDragListener, SubItemToDoListAdapter.ItemClickListner, SubItemToDoListAdapter.CheckedChangeListner, CompletedSubItemAdapter.CheckedChangeListner, CompletedSubItemAdapter.ItemClickListner, View.OnClickListener {

    /**
     * Tag for the snapshot dumps logged by the list listeners.
     */
    private static final String TAG = SubItemToDoListActivity.class.getSimpleName();
    private AdView ads_banner_admob;
    private Toolbar toolbar;
    private MenuItem menuItem;
    private EditText edt_subItem;
    private Button btn_showCompleted;
    private RecyclerView rec_subItemList,rec_completedList;
    private Intent intent;
    private FirebaseAuth mAuth;
    private FirebaseApp app;
    private FirebaseDatabase firebaseDatabase;
    private FirebaseStorage storage;
    private StorageReference storageReference;
    private DatabaseReference databaseReference;
    private  String catId,catName;
    /**
     * Names of the open entries, used only for the duplicate check when adding; only the
     * readSubItemList listener refills it.
     */
    private List<String> addedList;
    /**
     * The same list instance is handed to SubItemToDoListAdapter and is only cleared and refilled
     * afterwards, never reassigned, so notifyDataSetChanged is enough to refresh the view.
     */
    private List<SubItemModel> subItemArrayList;
    private SubItemToDoListAdapter subItemToDoListAdapter;
    private ItemTouchHelper mItemTouchHelper;
    private List<SubItemModel> completedSubItemList;
    private CompletedSubItemAdapter completedSubItemAdapter;
    /**
     * Tracks whether the completed list is visible; the button handler flips it and changes the
     * button text and visibility to match.
     */
    private boolean isCompletedShown=false;
    /**
     * Kept as fields so the same listener objects can be passed to removeEventListener later.
     */
    private ValueEventListener subItemListener,alreadyAddedListener,completedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subitem_todolist);
        AdsMobUtility.initAdsMob(SubItemToDoListActivity.this);
        // Views must be bound before the banner, toolbar and adapters below use them.
        setUpView();
        intent = getIntent();
        // catId is part of every database path in this screen, and catName becomes the toolbar
        // title, so both extras are read before setToolbar and any Firebase call.
        catId=intent.getStringExtra("CID");
        catName=intent.getStringExtra("CNAME");
        AdsMobUtility.bannerAd(SubItemToDoListActivity.this,ads_banner_admob);
        setToolbar();
        // firebaseDatabase is assigned here; the adapter setup and listener registration that
        // follow depend on it and on the lists created in the fill methods, so this order must
        // hold.
        initFirebaseAuth();
        fillSubItemToDoListAdapter();
        readSubItemList();
        readAlreadyAddedSubItemList();
        fillCompletedSubItemAdapter();
        addSubItemClickListener();
        btn_showCompleted.setOnClickListener(this);
    }


    private void setUpView() {
        ads_banner_admob=findViewById(R.id.ads_banner_admob);
        toolbar = findViewById(R.id.toolbar);
        edt_subItem=findViewById(R.id.edt_subItem);
        rec_subItemList=findViewById(R.id.rec_subItemList);
        rec_completedList=findViewById(R.id.rec_completedList);
        btn_showCompleted=findViewById(R.id.btn_showCompleted);
    }

    private void setToolbar() {
        toolbar.setTitle(catName);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard before leaving so it does not remain open over the previous
                // screen.
                ProjectUtils.hideKeyboard(SubItemToDoListActivity.this);
                finish();
            }
        });
        toolbar.setTitleTextColor(Color.WHITE);
    }

    private void addSubItemClickListener() {
        edt_subItem.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done key of the keyboard adds an entry; other editor actions fall
                // through to return false.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // TextUtils.isEmpty only rejects a zero-length string, so text made of spaces
                    // passes this check and is stored as entered.
                    if (TextUtils.isEmpty(edt_subItem.getText().toString())){
                        edt_subItem.setError("Please enter sublist name");
                    }else if (addedList.contains(edt_subItem.getText().toString())){
                        edt_subItem.setError("Item already exists!");
                    }else {
                        SubItemModel subItemModel=new SubItemModel();
                        subItemModel.setSubItemName(edt_subItem.getText().toString());
                        // The creation time in milliseconds is what the newest-first sort compares
                        // later.
                        subItemModel.setTimeStamp(System.currentTimeMillis());
                        subItemModel.setItemId(catId);
                        databaseReference=firebaseDatabase.getReference();
                        // push() creates a new unique child key on the client; that key doubles as
                        // the entry's subItemId and its node name.
                        String refId=databaseReference.push().getKey();
                        subItemModel.setSubItemId(refId);
                        // Written under Recommended/SubItem/<catId>/<key>; the list is not updated
                        // here but by the value listeners when this write fires them.
                        databaseReference.child("Recommended").child("SubItem").child(catId).child(refId).setValue(subItemModel);
                        edt_subItem.getText().clear();
                    }
                }
                // Returning false leaves the event unconsumed, so the editor still applies its
                // default Done handling.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        ProjectUtils.hideKeyboard(this);
        switch (v.getId()){
            case R.id.btn_showCompleted:
                // Each press toggles between hidden and shown; only showing triggers a read.
                if (isCompletedShown){
                    isCompletedShown=false;
                    btn_showCompleted.setText("Zeige abgehakte Einträge");
                    rec_completedList.setVisibility(View.GONE);
                }else {
                    isCompletedShown=true;
                    btn_showCompleted.setText("Abgehakte Einträge:");
                    rec_completedList.setVisibility(View.VISIBLE);
                    // Every showing re-registers the completed listener, and readCompletedList
                    // drops the earlier one; hiding the list does not detach it, so it keeps
                    // updating the hidden adapter.
                    readCompletedList();
                }
                break;
        }
    }

    private void initFirebaseAuth() {
        mAuth = FirebaseAuth.getInstance();
        FirebaseUser currentUser = mAuth.getCurrentUser();
        if (currentUser != null) {
            // With a signed-in user the profile is refreshed and no sign-in happens.
            currentUser.reload();
        } else {
            mAuth.signOut();
            // Without a user an anonymous sign-in is started; it completes asynchronously and only
            // reports failure with a log entry and a toast.
            mAuth.signInAnonymously()
                    .addOnCompleteListener(SubItemToDoListActivity.this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            Log.d("FirebaseAuth", "signInAnonymously:onComplete:" + task.isSuccessful());
                            if (!task.isSuccessful()) {
                                Log.w("FirebaseAuth", "signInAnonymously", task.getException());
                                Toast.makeText(SubItemToDoListActivity.this, task.getException().toString(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
        // The database and storage instances are taken immediately, without waiting for the
        // anonymous sign-in above to finish.
        app = FirebaseApp.getInstance();
        firebaseDatabase = FirebaseDatabase.getInstance(app);
        storage = FirebaseStorage.getInstance(app);
    }

    private void fillSubItemToDoListAdapter() {
        addedList=new ArrayList<>();
        subItemArrayList=new ArrayList<>();
        rec_subItemList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(SubItemToDoListActivity.this);
        rec_subItemList.setLayoutManager(layoutManager);
        // The activity is passed three times, as the drag, click and check listener the adapter
        // calls back.
        subItemToDoListAdapter = new SubItemToDoListAdapter(SubItemToDoListActivity.this, subItemArrayList,this,this,this);
        rec_subItemList.setAdapter(subItemToDoListAdapter);
        // Nested scrolling is off so the list scrolls together with the surrounding layout instead
        // of on its own.
        rec_subItemList.setNestedScrollingEnabled(false);
    }

    private void readSubItemList(){
        // Listens to the whole category node; onDataChange fires once with the current data and
        // again after every change below it.
        databaseReference = firebaseDatabase.getReference().child("Recommended").child("SubItem").child(catId);
        subItemListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Log.i(TAG, snapshot.toString());
                // Both lists are cleared and rebuilt from the full snapshot on each call, so
                // removed or renamed entries never linger.
                addedList.clear();
                subItemArrayList.clear();
                for (DataSnapshot d : snapshot.getChildren()) {
                    // Each child node is mapped onto a SubItemModel by its field names.
                    SubItemModel subItemModel=d.getValue(SubItemModel.class);
                    subItemArrayList.add(subItemModel);
                    // This is the only place addedList is filled, so the duplicate check depends
                    // on this listener.
                    addedList.add(subItemModel.getSubItemName());
                }
                subItemToDoListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void readAlreadyAddedSubItemList() {
        // A second listener on the same node as readSubItemList; it rebuilds subItemArrayList
        // again, this time sorted, but leaves addedList alone.
        databaseReference = firebaseDatabase.getReference().child("Recommended").child("SubItem").child(catId);
        alreadyAddedListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Log.i(TAG, snapshot.toString());
                subItemArrayList.clear();
                for (DataSnapshot d : snapshot.getChildren()) {
                    SubItemModel subItemModel=d.getValue(SubItemModel.class);
                    subItemArrayList.add(subItemModel);
                }
                // newest first
                Collections.sort(subItemArrayList,new Comparator<SubItemModel>() {
                    @Override
                    public int compare(SubItemModel o1, SubItemModel o2) {
                        // Sorts by descending timestamp: with o1 at 100 and o2 at 200, o2 < o1 is
                        // false and they are not equal, so 1 is returned and o1 goes after o2,
                        // putting 200 first.
                        return o2.getTimeStamp()<o1.getTimeStamp() ? -1 : (o2.getTimeStamp()==o1.getTimeStamp() ? 0 : 1);
                    }
                });
                subItemToDoListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onItemClick(View view, SubItemModel subItemModel) {
        // The clicked view's id decides the action; both the text and the note icon open the note
        // screen.
        switch (view.getId()){
            case R.id.tv_subItem:
                redirectToNoteActivity(subItemModel);
                break;
            case R.id.iv_editNote:
                redirectToNoteActivity(subItemModel);
                break;
            case R.id.iv_edit:
                final Dialog dialog = new Dialog(this);
                dialog.setContentView(R.layout.dialog_edit_listitem_name);
                // The dialog's views are looked up after setContentView, which must come first for
                // findViewById to find them.
                TextView tv_cancel = dialog.findViewById(R.id.tv_cancle);
                TextView tv_ok=dialog.findViewById(R.id.tv_ok);
                EditText edt_name=dialog.findViewById(R.id.edt_name);
                dialog.show();
                tv_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // updateChildren writes only subItemName, so the key, timestamp and
                        // category id of the entry stay as they were.
                        Map<String, Object> subListItemUpdate = new HashMap<>();
                        subListItemUpdate.put("subItemName",edt_name.getText().toString() );
                        databaseReference=firebaseDatabase.getReference().child("Recommended").child("SubItem").child(catId).child(subItemModel.getSubItemId());
                        databaseReference.updateChildren(subListItemUpdate);
                        dialog.dismiss();
                    }
                });
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // The field is prefilled with the current name and the cursor placed after its
                // last character.
                edt_name.setText(subItemModel.getSubItemName());
                edt_name.setSelection(edt_name.getText().length());
                break;
            case R.id.iv_deleteSubItem:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // setCancelable(false) means the dialog can only be closed through one of its two
                // buttons.
                builder.setMessage("Möchtest Du diesen Eintrag wirklich löschen?")
                        .setCancelable(false)
                        .setPositiveButton("Ja", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                databaseReference=firebaseDatabase.getReference().child("Recommended").child("SubItem").child(catId).child(subItemModel.getSubItemId());
                                // Removing the node makes both SubItem listeners fire, which drops
                                // the entry from the open list.
                                databaseReference.removeValue();
                            }
                        })
                        .setNegativeButton("Nein", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                break;
        }
    }

    @Override
    public void onItemChecked(SubItemModel subItemModel) {
        ProjectUtils.hideKeyboard(this);
        // Checking an entry moves it: the whole model is copied to the Completed node under the
        // same key, then the open node is removed.
        databaseReference=firebaseDatabase.getReference();
        databaseReference.child("Recommended").child("Completed").child(catId).child(subItemModel.getSubItemId()).setValue(subItemModel);
        databaseReference=firebaseDatabase.getReference().child("Recommended").child("SubItem").child(catId).child(subItemModel.getSubItemId());
        // After this removal the SubItem listeners rebuild the open list without the entry; the
        // completed list shows it only while its listener is attached.
        databaseReference.removeValue();
    }

    private void redirectToNoteActivity(SubItemModel subItemModel) {
        Intent intent=new Intent(SubItemToDoListActivity.this,NoteActivity.class);
        // The note screen receives only the entry's id and name, not the category id.
        intent.putExtra("SID",subItemModel.getSubItemId());
        intent.putExtra("SNAME",subItemModel.getSubItemName());
        startActivity(intent);
    }

    private void fillCompletedSubItemAdapter() {
        // Like the open list, this instance is shared with its adapter and only cleared and
        // refilled by the completed listener.
        completedSubItemList=new ArrayList<>();
        rec_completedList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(SubItemToDoListActivity.this);
        rec_completedList.setLayoutManager(layoutManager);
        completedSubItemAdapter = new CompletedSubItemAdapter(SubItemToDoListActivity.this, completedSubItemList,this,this);
        rec_completedList.setAdapter(completedSubItemAdapter);
        rec_completedList.setNestedScrollingEnabled(false);
    }

    /**
     * The same full-rebuild and newest-first rules as the open list apply here, for the Completed
     * node. The listener of an earlier opening is removed first, so only one stays attached.
     */
    private void readCompletedList(){
        // Assigns the shared databaseReference field to the Completed node; later handlers
        // reassign it before each use.
        databaseReference = firebaseDatabase.getReference().child("Recommended").child("Completed").child(catId);
        if (completedListener != null) {
            // The old listener is removed through a reference to the same node it was added on,
            // which is what removeEventListener needs to find it.
            databaseReference.removeEventListener(completedListener);
        }
        completedListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                completedSubItemList.clear();
                for (DataSnapshot d : snapshot.getChildren()) {
                    SubItemModel subItemModel=d.getValue(SubItemModel.class);
                    completedSubItemList.add(subItemModel);
                }
                // newest first
                Collections.sort(completedSubItemList,new Comparator<SubItemModel>() {
                    @Override
                    public int compare(SubItemModel o1, SubItemModel o2) {
                        return o2.getTimeStamp()<o1.getTimeStamp() ? -1 : (o2.getTimeStamp()==o1.getTimeStamp() ? 0 : 1);
                    }
                });
                completedSubItemAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The listeners hold this screen, so they are removed when it is destroyed.
     */
    @Override
    protected void onDestroy() {
        // Both open-list listeners were added on this same SubItem path, so one reference serves
        // to remove both.
        databaseReference = firebaseDatabase.getReference().child("Recommended").child("SubItem").child(catId);
        databaseReference.removeEventListener(subItemListener);
        databaseReference.removeEventListener(alreadyAddedListener);
        // The completed listener exists only if the list was shown at least once.
        if (completedListener != null) {
            firebaseDatabase.getReference().child("Recommended").child("Completed").child(catId).removeEventListener(completedListener);
        }
        super.onDestroy();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onItemClickComplete(View view, SubItemModel subItemModel) {
        // Mirrors the open-list click handling for checked entries, apart from the edit dialog.
        switch (view.getId()){
            case R.id.tv_subItem:
                redirectToNoteActivity(subItemModel);
                break;
            case R.id.iv_editCheckedItem:
                redirectToNoteActivity(subItemModel);
                break;
            case R.id.iv_deleteCheckedItem:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Möchtest Du diesen Eintrag wirklich löschen?")
                        .setCancelable(false)
                        .setPositiveButton("Ja", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Deletes the entry from the Completed node only; the open node is
                                // not touched.
                                databaseReference=firebaseDatabase.getReference().child("Recommended").child("Completed").child(catId).child(subItemModel.getSubItemId());
                                databaseReference.removeValue();
                            }
                        })
                        .setNegativeButton("Nein", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                break;
        }
    }

    @Override
    public void onItemCheckedCompleted(SubItemModel subItemModel) {
        ProjectUtils.hideKeyboard(this);
        databaseReference=firebaseDatabase.getReference();
        // The stored timestamp is kept, so the entry returns to its place by creation time in the
        // newest-first order.
        databaseReference.child("Recommended").child("SubItem").child(catId).child(subItemModel.getSubItemId()).setValue(subItemModel);
        databaseReference=firebaseDatabase.getReference().child("Recommended").child("Completed").child(catId).child(subItemModel.getSubItemId());
        databaseReference.removeValue();
    }
}
