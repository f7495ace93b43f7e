/*
 * Round-trips a bundle. The caller's extras fill the field from "text", and Done writes the edited
 * text and converted coordinates into that same bundle before returning it as the result.
 */
package com.pridara.graffitieffectnameart.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pridara.graffitieffectnameart.R;

/**
 * Types the text of a text overlay. Done returns every extra it was given, with the new text and
 * X and Y as ints.
 */
public class TextActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);

        // getExtras returns null when the intent carries no extras, so callers must always pass
        // extras, including "text".
        final Bundle values = getIntent().getExtras();
        final EditText input = findViewById(R.id.text_input);
        input.setText(values.getString("text"));

        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only input that is all whitespace is rejected, but the saved text keeps its
                // surrounding spaces.
                if (input.getText().toString().trim().isEmpty()) {
                    Toast.makeText(TextActivity.this, "Please Enter Some Text First", Toast.LENGTH_SHORT).show();
                    return;
                }
                values.putString("text", input.getText().toString());
                // getFloat gives 0 for a missing or non-float key, and the cast truncates, so 12.7
                // comes back as 12. The key then holds an int, so readers must use getInt.
                values.putInt("X", (int) values.getFloat("X"));
                values.putInt("Y", (int) values.getFloat("Y"));
                // replaceExtras swaps the intent's extras for the edited bundle, so keys this
                // screen never touched pass through unchanged.
                setResult(RESULT_OK, getIntent().replaceExtras(values));
                finish();
            }
        });
    }
}
