/*
 * Builds the launcher list: onCreate attaches an AllAdonsAdapter to a vertical RecyclerView, then
 * gives it the Mods that readMods parses from the raw JSON resource and asks it to update. Parsing
 * runs on the main thread during onCreate, and a malformed resource ends onCreate with an
 * exception instead of an empty list.
 */
package com.solrovex.minecraftmods;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrovex.minecraftmods.adapters.AllAdonsAdapter;
import com.solrovex.minecraftmods.models.Mod;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The launcher: lists the mods of res/raw/mods.json through AllAdonsAdapter.
 */
public class MainActivity2 extends AppCompatActivity {
    /** Set once a mod screen's banner has been opened or clicked; later mod screens load none. */
    public static boolean banner_more;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        RecyclerView recyclerView = findViewById(R.id.modsRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        AllAdonsAdapter adapter = new AllAdonsAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setMods(readMods());
        adapter.updateList();
    }

    private List<Mod> readMods() {
        List<Mod> mods = new ArrayList<>();
        try {
            // The \\A delimiter matches only at the start of input, so next() returns the whole
            // resource as one string; an empty resource makes next() throw NoSuchElementException,
            // which the catch below does not take.
            JSONArray array = new JSONArray(new Scanner(getResources().openRawResource(R.raw.mods), "UTF-8")
                    .useDelimiter("\\A").next());
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                mods.add(new Mod(o.getString("title"), o.getString("image"), o.getString("views"),
                        o.getString("rates"), o.getString("url")));
            }
        } catch (JSONException e) {
            // Mods parsed before the bad entry are dropped along with it.
            throw new IllegalStateException("res/raw/mods.json is malformed", e);
        }
        return mods;
    }
}
