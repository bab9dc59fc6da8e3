/*
 * Inflates activity_empty and fills its single text view from the launching intent; nothing else
 * happens on this screen.
 */
package com.example.insplay;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class EmptyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);

        // Shows the label of the button that opened this screen.
        TextView emptyText = findViewById(R.id.emptyText);
        emptyText.setText(getIntent().getStringExtra("button"));
    }
}
