package com.elvator.keyboard.ui;

import E1.ConfigActionListener;
import E1.LoadConfigTask;

import F2.E_2;
import F2.y_2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.lifecycle.I_2;

import com.elvator.keyboard.R;
import com.elvator.keyboard.infra.config.ConfigManager;
import com.elvator.keyboard.infra.config.ConfigManager$AppConfig;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;

import f.g;

import x2.h;

/**
 * Settings screen: binds the fields, fills them from the in-memory config, then starts
 * LoadConfigTask. The three ConfigActionListener instances share one class, and the int picks the
 * action.
 */
public final class ConfigActivity extends g {
    public static final int DEFAULT_VALUE = 0;

    public MaterialAutoCompleteTextView dropdownEngine;
    public TextInputEditText etSystemPrompt;
    public TextInputEditText etEmergencyContact;
    public TextInputEditText etMyWechatName;
    public MaterialButton btnSaveConfig;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);

        View toolbarView = findViewById(R.id.toolbar);
        ((MaterialToolbar) toolbarView).setNavigationOnClickListener(new ConfigActionListener(this, 0));

        View dropdownView = findViewById(R.id.dropdownEngine);
        h.d("findViewById(...)", dropdownView);
        this.dropdownEngine = (MaterialAutoCompleteTextView) dropdownView;

        View promptView = findViewById(R.id.etSystemPrompt);
        h.d("findViewById(...)", promptView);
        this.etSystemPrompt = (TextInputEditText) promptView;

        View contactView = findViewById(R.id.etEmergencyContact);
        h.d("findViewById(...)", contactView);
        this.etEmergencyContact = (TextInputEditText) contactView;

        View wechatNameView = findViewById(R.id.etMyWechatName);
        h.d("findViewById(...)", wechatNameView);
        this.etMyWechatName = (TextInputEditText) wechatNameView;

        View saveView = findViewById(R.id.btnSaveConfig);
        h.d("findViewById(...)", saveView);
        this.btnSaveConfig = (MaterialButton) saveView;

        MaterialAutoCompleteTextView dropdown = this.dropdownEngine;
        if (dropdown == null) {
            h.g("dropdownEngine");
            throw null;
        }

        // Order sets the dropdown's item positions. The stored engine text is shown as it is, even
        // when it matches none of these entries.
        String[] engineList = {"\u4e91\u7aef\u5927\u6a21\u578b\u6a21\u5f0f", "\u672c\u5730\u89c4\u5219\u6a21\u5f0f", "\u6df7\u5408\u51b3\u7b56\u6a21\u5f0f"};

        dropdown.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, engineList));

        Context appContext = ConfigManager.appContext;

        // This reads the cached config at creation time, so the fields show whatever it held
        // before LoadConfigTask runs.
        ConfigManager$AppConfig appConfig = ConfigManager.config;

        MaterialAutoCompleteTextView engineDropdown = this.dropdownEngine;
        if (engineDropdown == null) {
            h.g("dropdownEngine");
            throw null;
        }
        // Passing false sets the text without filtering, so the suggestion list does not pop open
        // on screen entry.
        engineDropdown.setText(appConfig.getEngine(), false);

        TextInputEditText promptInput = this.etSystemPrompt;
        if (promptInput == null) {
            h.g("etSystemPrompt");
            throw null;
        }
        promptInput.setText(appConfig.getSystemPrompt());

        TextInputEditText contactInput = this.etEmergencyContact;
        if (contactInput == null) {
            h.g("etEmergencyContact");
            throw null;
        }
        contactInput.setText(appConfig.getEmergencyContact());

        TextInputEditText wechatNameInput = this.etMyWechatName;
        if (wechatNameInput == null) {
            h.g("etMyWechatName");
            throw null;
        }
        wechatNameInput.setText(appConfig.getMyWechatName());

        View bindWechatView = findViewById(R.id.btnBindWechat);
        // Action 1 of the shared listener handles WeChat binding.
        bindWechatView.setOnClickListener(new ConfigActionListener(this, 1));

        MaterialButton saveButton = this.btnSaveConfig;
        if (saveButton == null) {
            h.g("btnSaveConfig");
            throw null;
        }
        // Action 2 of the shared listener saves the fields.
        saveButton.setOnClickListener(new ConfigActionListener(this, 2));

        // The task receives this activity, so it starts only after every field is bound and
        // filled.
        y_2.l(
                I_2.b(this),
                E_2.b,
                new LoadConfigTask(this, null),
                2
        );
    }
}
