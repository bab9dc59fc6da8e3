/*
 * Collects a name, phone and message and posts them as a form to enquiry.php on the site at
 * MainActivity.SITE, together with the label of the button that opened the screen. The message may
 * arrive prefilled from the opening intent, and only name and phone must be non-blank. A reply
 * shows a toast and closes the screen; an error shows a toast and keeps the typed fields for
 * another try.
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

public class EnquiryActivity extends AppCompatActivity {
    private static final String ENQUIRY_URL = MainActivity.SITE + "/user/enquiry.php";

    private EditText nameInput;
    private EditText phoneInput;
    private EditText messageInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry);

        nameInput = findViewById(R.id.nameInput);
        phoneInput = findViewById(R.id.phoneInput);
        messageInput = findViewById(R.id.messageInput);

        // The video player passes its service's comment; the home screen passes none.
        messageInput.setText(getIntent().getStringExtra("default_comment"));
        findViewById(R.id.submitButton).setOnClickListener(v -> submitEnquiry());
    }

    private void submitEnquiry() {
        Map<String, String> params = new HashMap<>();
        params.put("name", nameInput.getText().toString().trim());
        params.put("phone", phoneInput.getText().toString().trim());
        params.put("message", messageInput.getText().toString().trim());
        // Only the home screen passes "button", and Volley refuses a null value.
        String button = getIntent().getStringExtra("button");
        params.put("button", button == null ? "" : button);
        // An empty message is allowed, and no format or length is checked, so a phone of "1" is
        // posted as it is.
        if (params.get("name").isEmpty() || params.get("phone").isEmpty()) {
            Toast.makeText(this, "Please enter your name and phone", Toast.LENGTH_SHORT).show();
            return;
        }

        // Any 2xx reply is taken as sent, and both callbacks run on the main thread.
        StringRequest request = new StringRequest(
                Request.Method.POST,
                ENQUIRY_URL,
                response -> {
                    Toast.makeText(this, "Enquiry sent", Toast.LENGTH_SHORT).show();
                    finish();
                },
                error -> {
                    Toast.makeText(this, "Failed to send enquiry", Toast.LENGTH_SHORT).show();
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // The map is built before the check and read later by Volley on its own thread, so
                // it must stay unchanged once the request is queued.
                return params;
            }
        };
        Volley.newRequestQueue(this).add(request);
    }
}
