/*
 * Shows the user's list categories, stored under Recommended/Category/<userId> in the Firebase
 * Realtime Database, in a RecyclerView with drag support, and lets the user add, rename, delete
 * and open them. onCreate wires the views, reads the user from SessionManager and gets the
 * database. It then attaches two long-lived value listeners: one rebuilds the shared item list for
 * the adapter, the other sets the toolbar image from the user's node. Every read and write reuses
 * one databaseReference field, re-pointed just before use. On first run three default categories
 * are written and the first-time flag is cleared.
 */
package com.zalrirex.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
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
import com.zalrirex.adapter.ToDoListAdapter;
import com.zalrirex.adsutility.AdsMobUtility;
import com.zalrirex.model.RegisterUserInfo;
import com.zalrirex.model.TodoListItemModel;
import com.zalrirex.recycle_view_utils.EditItemTouchHelperCallback;
import com.zalrirex.recycle_view_utils.OnStartDragListener;
import com.zalrirex.utils.ProjectUtils;
import com.zalrirex.utils.RateAppDialogFragment;
import com.zalrirex.utils.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as click handler for the add and profile views, as the drag starter for the list's
 * ItemTouchHelper and as the adapter's item-click receiver, which is why the adapter is built with
 * this activity passed twice.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, OnStartDragListener, ToDoListAdapter.ItemClickListner {
    private final String TAG = MainActivity.class.getSimpleName();
    private Toolbar toolbar;
    public TextView tv_title;
    public ImageView iv_textDrawable, iv_moreSettings;
    private ProgressBar progressBar;
    private RecyclerView rec_itemList;
    private TextView tv_createList;
    private FloatingActionButton fab;
    private List<TodoListItemModel> itemArrayList;
    private ToDoListAdapter toDoListAdapter;
    private ItemTouchHelper mItemTouchHelper;
    private FirebaseDatabase firebaseDatabase;
    /**
     * Shared by every method, each of which points it at its own path right before use, so its
     * value between calls carries no meaning.
     */
    private DatabaseReference databaseReference;
    private RegisterUserInfo registerUserInfo;
    private SessionManager sessionManager;

    //Firebase Auth
    private FirebaseAuth mAuth;
    private FirebaseApp app;
    private FirebaseStorage storage;
    private StorageReference storageReference;
    private AdView ads_banner_admob;
    /**
     * Kept so onDestroy can detach exactly the listeners attached by readCategoryItemList and
     * readPhoto.
     */
    private ValueEventListener categoryListener, photoListener;

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_todolist_main);
        AdsMobUtility.initAdsMob(this);
        setUpView();
        // The banner needs ads_banner_admob, which setUpView assigns, so this call must come after
        // it.
        AdsMobUtility.bannerAd(this, ads_banner_admob);
        sessionManager = new SessionManager(this);
        // registerUserInfo supplies the user id used in every database path here and the name
        // shown by setToolbar, so it must be read first.
        registerUserInfo = sessionManager.getRegisterUserInfo();
        setToolbar();
        // Assigns firebaseDatabase, which every call below depends on.
        initFirebaseAuth();
        // Creates the list and adapter that the category listener, attached next, writes into.
        fillAdapter();
        readCategoryItemList();
        readPhoto();

        //set first three category list while installed first time
        if (registerUserInfo.isFirstTime()) {

            // Each call pushes a fresh key, so running this block twice would add duplicate
            // categories; clearing the flag below limits it to the first run.
            defaultCategory("Einkaufen");
            defaultCategory("Packen Urlaub");
            defaultCategory("To-do allgemein");

            // updateChildren changes only the firstTime child of the user's RegisterUser node; the
            // same flag is also cleared in the session copy that the check above reads.
            Map<String, Object> objectMap = new HashMap<>();
            objectMap.put("firstTime", false);
            databaseReference = firebaseDatabase.getReference()
                    .child("Recommended")
                    .child("RegisterUser")
                    .child(registerUserInfo.getUserId());

            databaseReference.updateChildren(objectMap);
            registerUserInfo.setFirstTime(false);
            sessionManager.setRegisterUserInfo(registerUserInfo);

        }


        // Settings popup with share and rate entries; returning false for any other id leaves that
        // menu item unhandled.
        iv_moreSettings.setOnClickListener(view -> {
            PopupMenu popup = new PopupMenu(MainActivity.this, view);
            popup.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.item_shareApp:
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareApplink());
                        startActivity(Intent.createChooser(sendIntent, "Teilen über"));
                        return true;
                    case R.id.item_rateApp:
                        RateAppDialogFragment.show(MainActivity.this, getFragmentManager());
                        return true;
                    default:
                        return false;
                }
            });
            popup.inflate(R.menu.settings_popup_menu);
            popup.show();
        });
        // These three views are routed through onClick below.
        iv_textDrawable.setOnClickListener(this);
        tv_createList.setOnClickListener(this);
        fab.setOnClickListener(this);


    }

    private void setUpView() {
        toolbar = findViewById(R.id.toolbar);
        progressBar = findViewById(R.id.progressBar);
        rec_itemList = findViewById(R.id.rec_itemList);
        tv_createList = findViewById(R.id.tv_createList);
        fab = findViewById(R.id.fab);
        iv_textDrawable = findViewById(R.id.iv_textDrawable);
        tv_title = findViewById(R.id.tv_title);
        iv_moreSettings = findViewById(R.id.iv_moreSettings);
        ads_banner_admob = findViewById(R.id.ads_banner_admob);
    }

    /**
     * If a user is already signed in the account is reloaded, otherwise an anonymous sign-in is
     * started; the sign-in is asynchronous and not awaited, so the database and storage instances
     * below are taken immediately, and a failed sign-in only shows its exception in a toast.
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
                    Toast.makeText(getApplicationContext(), task.getException().toString(), Toast.LENGTH_SHORT).show();
                }
            });
        }

        app = FirebaseApp.getInstance();
        firebaseDatabase = FirebaseDatabase.getInstance(app);
        storage = FirebaseStorage.getInstance(app);

    }


    /**
     * Re-reads the session so a name stored while another screen was on top appears in the toolbar
     * on return.
     */
    @Override
    protected void onResume() {
        registerUserInfo = sessionManager.getRegisterUserInfo();
        tv_title.setText(registerUserInfo.getName());
        super.onResume();
    }

    /**
     * The action bar's own title is hidden because the user's name is shown in tv_title instead.
     */
    private void setToolbar() {
        tv_title.setText(registerUserInfo.getName());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitleTextColor(Color.WHITE);

    }


    /**
     * The keyboard is hidden for every click; the fab and the create-list text both open the same
     * add dialog.
     */
    @Override
    public void onClick(View v) {
        ProjectUtils.hideKeyboard(MainActivity.this);
        switch (v.getId()) {
            case R.id.fab:
            case R.id.tv_createList:
                addItemDialog();
                break;
            case R.id.iv_textDrawable:
                startActivity(new Intent(MainActivity.this, ProfileActivity.class));
                break;
            default:
                break;
        }

    }

    /**
     * push() on the root only generates a unique key; the same key is stored in the model as
     * itemId so later edits and deletes can address the node Recommended/Category/<userId>/<key>.
     */
    private void defaultCategory(String category) {
        TodoListItemModel model = new TodoListItemModel();
        model.setName(category);
        databaseReference = firebaseDatabase.getReference();
        String key = databaseReference.push().getKey();
        model.setItemId(key);
        databaseReference
                .child("Recommended")
                .child("Category")
                .child(registerUserInfo.getUserId()).child(key).setValue(model);
    }

    private void addItemDialog() {
        Dialog dialog = new Dialog(MainActivity.this);
        dialog.setContentView(R.layout.dialog_add_create_list_item);
        final EditText edt_createListItem = dialog.findViewById(R.id.edt_createListItem);
        Button btn_itemAdd = dialog.findViewById(R.id.btn_itemAdd);
        dialog.show();
        // keyboard display
        ProjectUtils.showKeyboard(MainActivity.this);
        // The dialog closes only once a valid entry was added; an empty one keeps it open with its
        // error.
        btn_itemAdd.setOnClickListener(view -> {
            // addCategoryValidation returns true on error, so this branch runs for non-empty text;
            // whitespace-only input passes because TextUtils.isEmpty checks only for null or zero
            // length.
            if (!addCategoryValidation(edt_createListItem)) {
                //add create list item
                TodoListItemModel model = new TodoListItemModel();
                model.setName(edt_createListItem.getText().toString());
                databaseReference = firebaseDatabase.getReference();
                String key = databaseReference.push().getKey();
                model.setItemId(key);
                databaseReference
                        .child("Recommended")
                        .child("Category")
                        .child(registerUserInfo.getUserId()).child(key).setValue(model);
                dialog.dismiss();
            }
        });

    }

    /**
     * Returns true when the input is invalid: an empty field gets an error message and yields
     * true, any other text yields false.
     */
    private boolean addCategoryValidation(EditText edt_createListItem) {
        boolean flag = false;
        if (TextUtils.isEmpty(edt_createListItem.getText().toString())) {
            edt_createListItem.setError("Bitte Eintrag eingeben!");
            flag = true;
        }
        return flag;
    }

    /**
     * The listener stays attached, and each change delivers the whole category node, so the list
     * is cleared and rebuilt every time rather than patched. The progress bar is hidden only when
     * data arrives; on cancel it stays visible and the error is shown in a toast.
     */
    private void readCategoryItemList() {
        progressBar.setVisibility(View.VISIBLE);
        databaseReference = firebaseDatabase.getReference().child("Recommended")
                .child("Category")
                .child(registerUserInfo.getUserId());


        categoryListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.i(TAG, dataSnapshot.toString());
                itemArrayList.clear();
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    // Children arrive ordered by key, and push keys sort by creation time, so
                    // newly added categories appear at the end.
                    TodoListItemModel model = data.getValue(TodoListItemModel.class);
                    itemArrayList.add(model);
                }
                toDoListAdapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(getApplicationContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();

            }
        });
    }


    /**
     * The touch-helper callback wraps the adapter so moves and swipes reach it, and the adapter
     * gets this activity as both item-click listener and drag starter.
     */
    private void fillAdapter() {
        itemArrayList = new ArrayList<>();

        rec_itemList.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rec_itemList.setLayoutManager(mLayoutManager);
        toDoListAdapter = new ToDoListAdapter(this, itemArrayList, this, this);
        ItemTouchHelper.Callback callback = new EditItemTouchHelperCallback(toDoListAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(rec_itemList);
        rec_itemList.setAdapter(toDoListAdapter);

    }

    /**
     * The confirm button brings the home screen to the front instead of finishing, so this
     * activity stays in the back stack; setCancelable(false) means only the two buttons close the
     * dialog.
     */
    @Override
    public void onBackPressed() {
        ProjectUtils.hideKeyboard(MainActivity.this);
        AlertDialog.Builder builder1 = new AlertDialog.Builder(MainActivity.this);
        builder1.setMessage("Möchtest Du Ansippe wirklich verlassen?");
        builder1.setCancelable(false);

        builder1.setPositiveButton(
                "Ja",
                (dialog, id) -> {
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                });

        builder1.setNegativeButton(
                "Nein",
                (dialog, id) -> dialog.cancel());

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * The category and profile listeners hold this screen, so they are removed when it is destroyed.
     */
    @Override
    protected void onDestroy() {
        databaseReference = firebaseDatabase.getReference().child("Recommended");
        // Fresh references are built on the same paths used when attaching, which is how Firebase
        // matches each listener to remove.
        databaseReference.child("Category").child(registerUserInfo.getUserId()).removeEventListener(categoryListener);
        databaseReference.child("RegisterUser").child(registerUserInfo.getUserId()).removeEventListener(photoListener);
        super.onDestroy();
    }

    /**
     * Hands the drag of the given row to the ItemTouchHelper attached in fillAdapter.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    // main list item click call
    @Override
    public void onItemClick(View view, TodoListItemModel data) {
        // Branches on which child view of the row was clicked: the name opens the category's
        // items, while the edit and delete icons act on Recommended/Category/<userId>/<itemId>.
        switch (view.getId()) {
            case R.id.tv_itemName:
                Toast.makeText(getApplicationContext(), data.getName() + " ist ausgewählt!", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(MainActivity.this, SubItemToDoListActivity.class);
                // The category's key and name travel as the CID and CNAME extras.
                intent.putExtra("CID", data.getItemId());
                intent.putExtra("CNAME", data.getName());
                startActivity(intent);
                break;
            case R.id.iv_editItem:
                //update list category
                Dialog dialog = new Dialog(MainActivity.this);
                dialog.setContentView(R.layout.dialog_edit_listitem_name);
                TextView tv_cancle = dialog.findViewById(R.id.tv_cancle);
                TextView tv_ok = dialog.findViewById(R.id.tv_ok);
                EditText edt_name = dialog.findViewById(R.id.edt_name);
                dialog.show();

                // updateChildren replaces only the name child and keeps itemId; an empty name is
                // written as it is, since this dialog has no validation.
                tv_ok.setOnClickListener(v -> {
                    // update name
                    Map<String, Object> objectMap = new HashMap<>();
                    objectMap.put("name", edt_name.getText().toString());
                    databaseReference = firebaseDatabase.getReference().child("Recommended")
                            .child("Category")
                            .child(registerUserInfo.getUserId())
                            .child(data.getItemId());

                    databaseReference.updateChildren(objectMap);
                    dialog.dismiss();
                });

                tv_cancle.setOnClickListener(v -> dialog.dismiss());

                // The field is prefilled with the current name and the cursor placed at its end.
                edt_name.setText(data.getName());
                edt_name.setSelection(edt_name.getText().length());

                break;
            case R.id.iv_deleteItem:
                AlertDialog.Builder builder1 = new AlertDialog.Builder(MainActivity.this);
                builder1.setMessage("Möchtest Du diese Liste wirklich löschen?");
                builder1.setCancelable(false);
                builder1.setPositiveButton(
                        "Ja",
                        (dialog1, id) -> {
                            databaseReference = firebaseDatabase.getReference().child("Recommended")
                                    .child("Category")
                                    .child(registerUserInfo.getUserId())
                                    .child(data.getItemId());

                            // Removing the node fires the category listener, which rebuilds the
                            // list without it.
                            databaseReference.removeValue();
                        });

                builder1.setNegativeButton(
                        "Nein",
                        (dialog12, id) -> dialog12.cancel());

                AlertDialog alert11 = builder1.create();
                alert11.show();

                break;
            default:
                break;
        }

    }
    // read user profile photo

    private void readPhoto() {
        // A non-empty photo URL is loaded by Glide into the toolbar image; failing that, a
        // non-empty name yields a round badge with its first character; with neither the image is
        // left as it is.
        databaseReference = firebaseDatabase.getReference().child("Recommended")
                .child("RegisterUser")
                .child(registerUserInfo.getUserId());
        photoListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                RegisterUserInfo info = snapshot.getValue(RegisterUserInfo.class);
                if (info != null && info.getUserProfilePhoto() != null && info.getUserProfilePhoto().length() > 0) {
                    // Glide is bound to the application context, so the load follows the
                    // application's lifecycle rather than this activity's.
                    Glide.with(getApplicationContext())
                            .asBitmap()
                            .load(info.getUserProfilePhoto())
                            .into(iv_textDrawable);
                } else if (info != null && !TextUtils.isEmpty(info.getName())) {
                    TextDrawable myDrawable = TextDrawable.builder().buildRound(info.getName().substring(0, 1), ContextCompat.getColor(MainActivity.this, R.color.textDrawable));
                    iv_textDrawable.setImageDrawable(myDrawable);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(getApplicationContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Share text ending with the store page URL built from this app's package name.
     */
    private String shareApplink() {
        return "Ansippe, eine tolle App zum gemeinsamen Bearbeiten von Listen. Hier ist der Link:"
                        + "\n" + "http://play.google.com/store/apps/details?id=" + this.getPackageName();
    }

}
