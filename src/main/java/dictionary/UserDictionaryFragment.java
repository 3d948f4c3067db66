/*
 * Lists the words of the platform user dictionary. onCreateView queries the provider for each
 * word's id and text, sorted by word, and binds the rows to a cursor adapter, and onDestroyView
 * closes that cursor. The cursor field carries the open query between those two callbacks.
 */
package dictionary;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.UserDictionary;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * The words of the device's user dictionary, one per row.
 */
public class UserDictionaryFragment extends Fragment {

    private Cursor cursor;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        // The _ID column is asked for because CursorAdapter requires an _id column. A null result
        // is left for the null check in onDestroyView.
        cursor = requireContext().getContentResolver().query(UserDictionary.Words.CONTENT_URI,
                new String[]{UserDictionary.Words._ID, UserDictionary.Words.WORD}, null, null, UserDictionary.Words.WORD);
        list.setAdapter(new SimpleCursorAdapter(inflater.getContext(), android.R.layout.simple_list_item_1, cursor,
                new String[]{UserDictionary.Words.WORD}, new int[]{android.R.id.text1}, 0));
        return list;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }
}
