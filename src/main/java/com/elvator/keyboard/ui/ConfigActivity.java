/*
 * Shows the app settings screen. It binds the engine dropdown, three text inputs and a save
 * button, fills them from the in-memory ConfigManager.config, and passes clicks to
 * ConfigActionListener instances. The toolbar navigation, the bind-WeChat button and the save
 * button each get a listener built from this activity and a distinct integer: 0, 1 or 2. After the
 * views are filled, a LoadConfigTask starts on the IO dispatcher within the activity's lifecycle
 * scope, so it is cancelled when the activity is destroyed.
 */
package com.elvator.keyboard.ui;

import app.account.ConfigActionListener;
import kotlinx.coroutines.BuildersKt;

import app.account.LoadConfigTask;
import kotlinx.coroutines.CoroutineStart;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.elvator.keyboard.R;
import com.elvator.keyboard.infra.config.ConfigManager;
import kotlinx.coroutines.Dispatchers;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.jvm.internal.Intrinsics;

public final class ConfigActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;

    /**
     * Each view field is bound once in onCreate and is null before that. The guarded reads below
     * then throw UninitializedPropertyAccessException rather than a plain NullPointerException.
     */
    public MaterialAutoCompleteTextView dropdownEngine;
    public TextInputEditText etSystemPrompt;
    public TextInputEditText etEmergencyContact;
    public TextInputEditText etMyWechatName;
    public MaterialButton btnSaveConfig;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);

        ((MaterialToolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(new ConfigActionListener(this, 0));

        View dropdownView = findViewById(R.id.dropdownEngine);
        // Throws a NullPointerException naming findViewById(...) if the layout lacks this id, so a
        // missing view fails here rather than at a later use.
        Intrinsics.checkNotNullExpressionValue(dropdownView, "findViewById(...)");
        this.dropdownEngine = (MaterialAutoCompleteTextView) dropdownView;

        View promptView = findViewById(R.id.etSystemPrompt);
        Intrinsics.checkNotNullExpressionValue(promptView, "findViewById(...)");
        this.etSystemPrompt = (TextInputEditText) promptView;

        View contactView = findViewById(R.id.etEmergencyContact);
        Intrinsics.checkNotNullExpressionValue(contactView, "findViewById(...)");
        this.etEmergencyContact = (TextInputEditText) contactView;

        View wechatNameView = findViewById(R.id.etMyWechatName);
        Intrinsics.checkNotNullExpressionValue(wechatNameView, "findViewById(...)");
        this.etMyWechatName = (TextInputEditText) wechatNameView;

        View saveView = findViewById(R.id.btnSaveConfig);
        Intrinsics.checkNotNullExpressionValue(saveView, "findViewById(...)");
        this.btnSaveConfig = (MaterialButton) saveView;

        // The field was assigned just above, so this guard cannot fire here. The throw null after
        // it is unreachable because the helper always throws.
        MaterialAutoCompleteTextView dropdown = this.dropdownEngine;
        if (dropdown == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dropdownEngine");
            throw null;
        }

        // The adapter lists these three fixed labels, one per row, using the platform's
        // simple_list_item_1 layout.
        String[] engineList = {"\u4e91\u7aef\u5927\u6a21\u578b\u6a21\u5f0f", "\u672c\u5730\u89c4\u5219\u6a21\u5f0f", "\u6df7\u5408\u51b3\u7b56\u6a21\u5f0f"};

        dropdown.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, engineList));


        // The fields are filled synchronously from whatever config is already in memory, before
        // the background task below starts.
        ConfigManager.AppConfig appConfig = ConfigManager.config;

        MaterialAutoCompleteTextView engineDropdown = this.dropdownEngine;
        if (engineDropdown == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dropdownEngine");
            throw null;
        }
        // Passing false as the filter flag sets the text without filtering the adapter against it,
        // so restoring the saved engine does not open or narrow the suggestion list.
        engineDropdown.setText(appConfig.getEngine(), false);

        TextInputEditText promptInput = this.etSystemPrompt;
        if (promptInput == null) {
            Intrinsics.throwUninitializedPropertyAccessException("etSystemPrompt");
            throw null;
        }
        promptInput.setText(appConfig.getSystemPrompt());

        TextInputEditText contactInput = this.etEmergencyContact;
        if (contactInput == null) {
            Intrinsics.throwUninitializedPropertyAccessException("etEmergencyContact");
            throw null;
        }
        contactInput.setText(appConfig.getEmergencyContact());

        TextInputEditText wechatNameInput = this.etMyWechatName;
        if (wechatNameInput == null) {
            Intrinsics.throwUninitializedPropertyAccessException("etMyWechatName");
            throw null;
        }
        wechatNameInput.setText(appConfig.getMyWechatName());

        // This button is looked up without being stored in a field, since only its listener needs
        // it.
        findViewById(R.id.btnBindWechat).setOnClickListener(new ConfigActionListener(this, 1));

        MaterialButton saveButton = this.btnSaveConfig;
        if (saveButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnSaveConfig");
            throw null;
        }
        saveButton.setOnClickListener(new ConfigActionListener(this, 2));

        // Launched last, after every view field is assigned and filled. The IO dispatcher keeps
        // the task off the main thread.
        BuildersKt.launch(
                LifecycleOwnerKt.getLifecycleScope(this),
                Dispatchers.getIO(),
                CoroutineStart.DEFAULT,
                new LoadConfigTask(this, null)
        );
    }
}
