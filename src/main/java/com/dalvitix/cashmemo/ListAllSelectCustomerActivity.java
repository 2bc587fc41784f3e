/*
 * Lets the user pick a name from a table of names, or add a new one. loadRows reads {id, name}
 * rows through Database.getNames for the table that getTable returns, keeps them in rows, and
 * gives the list only the names, so a list position picks the same row in both. Adding a name
 * stores it and reloads the list. Tapping a row returns its id and name as the activity result and
 * closes the screen. A subclass switches the table by overriding getTable.
 */
package com.dalvitix.cashmemo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import common.Database;
import common.R;

/** Lists every stored customer; a tapped one goes back to EditReceiptActivity as "cid" and "cname". */
public class ListAllSelectCustomerActivity extends AppCompatActivity {

    EditText nameEdit;
    Button addButton;
    ListView listView;
    Database dbHelper;
    /**
     * Kept parallel to the adapter's names: list position i is rows.get(i), with row[0] the id and
     * row[1] the name.
     */
    List<String[]> rows;
    ArrayAdapter<String> adapter;

    /** The table this picker lists: Database.CUSTOMERS here. */
    protected String getTable() {
        return Database.CUSTOMERS;
    }

    private void loadRows() {
        // Replaces rows and builds a fresh adapter each time, so the list and rows stay in step
        // after an add.
        rows = dbHelper.getNames(getTable());
        List<String> names = new ArrayList<>();
        for (String[] row : rows) {
            names.add(row[1]);
        }
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_all_select);

        nameEdit = findViewById(R.id.editName);
        addButton = findViewById(R.id.addButton);
        listView = findViewById(R.id.listView);
        dbHelper = new Database(this);
        loadRows();

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a name made only of spaces counts as empty and is refused with a
                // toast.
                String name = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(getApplicationContext(), "Please enter name.", Toast.LENGTH_SHORT).show();
                } else {
                    // loadRows then rereads the whole table, so the new name shows at the end,
                    // because getNames orders by id.
                    dbHelper.addName(getTable(), name);
                    nameEdit.setText("");
                    loadRows();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The id is a string because getNames reads every column with getString, e.g. "3".
                data.putExtra("cid", rows.get(position)[0]);
                data.putExtra("cname", rows.get(position)[1]);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
