/*
 * Loads the session user into the form when the screen is created. On save it writes the edited
 * name back to SharedPreferences through SessionManager, then to the database, and closes.
 * onCreate fetches the user once and keeps it in a field, so onClick updates and stores that same
 * object. An empty name only puts an error on the field and keeps the screen open.
 */
package com.zalrirex.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.FirebaseDatabase;
import com.zalrirex.R;
import com.zalrirex.model.RegisterUserInfo;
import com.zalrirex.utils.ProjectUtils;
import com.zalrirex.utils.SessionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits the session user's name. Saving writes it to the session and to
 * Recommended/RegisterUser/<userId>, where MainActivity reads it for the avatar.
 */
public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private EditText edt_name;
    private Button btn_saveProfile;
    private SessionManager sessionManager;
    /**
     * Read once in onCreate. On save, SessionManager rewrites every stored field from this object,
     * so the id, photo and firstTime are kept exactly as they were loaded.
     */
    private RegisterUserInfo registerUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        toolbar = findViewById(R.id.toolbar);
        edt_name = findViewById(R.id.edt_name);
        btn_saveProfile = findViewById(R.id.btn_saveProfile);
        sessionManager = new SessionManager(this);
        registerUserInfo = sessionManager.getRegisterUserInfo();
        setToolbar();
        edt_name.setText(registerUserInfo.getName());
        btn_saveProfile.setOnClickListener(this);
    }

    private void setToolbar() {
        toolbar.setTitle("Profil");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Up discards any edit: it only hides the keyboard and finishes.
        toolbar.setNavigationOnClickListener(view -> {
            ProjectUtils.hideKeyboard(ProfileActivity.this);
            finish();
        });
        toolbar.setTitleTextColor(Color.WHITE);
    }

    @Override
    public void onClick(View v) {
        ProjectUtils.hideKeyboard(ProfileActivity.this);
        String name = edt_name.getText().toString();
        // isEmpty only catches a null or zero-length text, so a name made of spaces passes.
        if (TextUtils.isEmpty(name)) {
            edt_name.setError("Bitte Namen eingeben!");
            return;
        }
        registerUserInfo.setName(name);
        sessionManager.setRegisterUserInfo(registerUserInfo);

        // Only the name changes; the user's other fields are left as they are.
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("name", name);
        // No completion listener is attached, so the screen closes without waiting for the
        // database write.
        FirebaseDatabase.getInstance(FirebaseApp.getInstance()).getReference()
                .child("Recommended")
                .child("RegisterUser")
                .child(registerUserInfo.getUserId())
                .updateChildren(objectMap);
        finish();
    }
}
