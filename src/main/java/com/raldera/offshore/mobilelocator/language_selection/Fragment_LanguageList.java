/*
 * Shows a tappable list of the supported language tags, each named in its own language. A tap
 * saves the chosen tag in the "Language" preferences and restarts the app from Splash in a fresh
 * task.
 */
package com.raldera.offshore.mobilelocator.language_selection;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.raldera.offshore.mobilelocator.general.Splash;

import java.util.Locale;

/**
 * Lists the languages Splash supports, each in its own language. A tap stores the tag under
 * "language" and restarts the app from Splash, which applies it.
 */
public class Fragment_LanguageList extends Fragment {
    /**
     * Order matters: a row's position in the list is used directly as an index into this array.
     */
    static final String[] LANGUAGES = {"en", "ja", "ko", "it", "zh-Hans", "zh-Hant", "de", "fr", "es", "pt", "ru", "ar"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String[] names = new String[LANGUAGES.length];
        for (int i = 0; i < LANGUAGES.length; i++) {
            Locale locale = Locale.forLanguageTag(LANGUAGES[i]);
            // Names each locale in its own language, e.g. "de" in German rather than in the device
            // language; "zh-Hans" and "zh-Hant" carry a script, so the two Chinese rows get
            // different names.
            names[i] = locale.getDisplayName(locale);
        }
        ListView listView = new ListView(getActivity());
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // commit() writes synchronously, so the new tag is stored before Splash starts and
                // reads it.
                getActivity().getSharedPreferences("Language", Context.MODE_PRIVATE).edit()
                        .putString("language", LANGUAGES[position]).commit();
                Intent restart = new Intent(getActivity(), Splash.class);
                // Clears the old task, so back cannot return to screens drawn in the previous
                // language.
                restart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(restart);
            }
        });
        return listView;
    }
}
