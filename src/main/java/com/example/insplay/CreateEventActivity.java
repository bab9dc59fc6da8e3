/*
 * Collects an event's name, date and venue and posts them as a form to create_event.php on the
 * site at MainActivity.SITE. Blank input is caught before any request is made. A reply shows a
 * toast and closes the screen; an error shows a toast and leaves the screen open so the user can
 * try again.
 */
package com.example.insplay;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class CreateEventActivity extends AppCompatActivity {
    private static final String CREATE_EVENT_URL = MainActivity.SITE + "/user/create_event.php";

    private EditText eventNameInput;
    private EditText eventDateInput;
    private EditText venueInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_event);

        eventNameInput = findViewById(R.id.eventNameInput);
        eventDateInput = findViewById(R.id.eventDateInput);
        venueInput = findViewById(R.id.venueInput);
        findViewById(R.id.submitButton).setOnClickListener(v -> submitEvent());
    }

    private void submitEvent() {
        Map<String, String> params = new HashMap<>();
        params.put("event_name", eventNameInput.getText().toString().trim());
        params.put("event_date", eventDateInput.getText().toString().trim());
        params.put("venue", venueInput.getText().toString().trim());
        // Values are trimmed first, so a field holding only spaces counts as empty and nothing is
        // sent.
        if (params.containsValue("")) {
            Toast.makeText(this, "Please fill in every field", Toast.LENGTH_SHORT).show();
            return;
        }

        // Volley runs the request on its own threads and calls both lambdas back on the main
        // thread; any 2xx reply counts as success, whatever its body says.
        StringRequest request = new StringRequest(
                Request.Method.POST,
                CREATE_EVENT_URL,
                response -> {
                    Toast.makeText(this, "Event created", Toast.LENGTH_SHORT).show();
                    finish();
                },
                error -> {
                    Toast.makeText(this, "Failed to create event", Toast.LENGTH_SHORT).show();
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map as the POST body, so the map must not change after
                // the request is queued.
                return params;
            }
        };
        Volley.newRequestQueue(this).add(request);
    }
}
