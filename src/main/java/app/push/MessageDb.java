/*
 * A single SQLite helper on the application context keeps push messages in one table. save writes
 * the full message as JSON together with its pubId and trigCondition as columns. find and
 * findByTrigCondition select on those columns and rebuild messages from the JSON with Gson. Rows
 * stay until delete removes them by pubId.
 */
package app.push;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bralerix.application.AppContextHolder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores push messages that wait for their trigger, one row per pubId (the message as JSON).
 */
public class MessageDb extends SQLiteOpenHelper {

    private static MessageDb instance;
    private final Gson gson = new Gson();

    private MessageDb() {
        super(AppContextHolder.getInstance().getContext(), "push_message_db", null, 1);
    }

    public static synchronized MessageDb getInstance() {
        if (instance == null) {
            instance = new MessageDb();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // pub_id is the primary key, so one message is kept per pubId.
        db.execSQL("CREATE TABLE message (pub_id INTEGER PRIMARY KEY, trig_condition INTEGER, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean save(PushMessage message) {
        ContentValues values = new ContentValues();
        values.put("pub_id", message.pubId);
        values.put("trig_condition", message.trigCondition);
        values.put("data", gson.toJson(message));
        // CONFLICT_REPLACE overwrites an existing row with the same pub_id; the result is false
        // only when the insert returns -1.
        return getWritableDatabase().insertWithOnConflict("message", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    public PushMessage find(int pubId) {
        List<PushMessage> list = query("pub_id = ?", pubId);
        // Null when no row has that pubId.
        return list.isEmpty() ? null : list.get(0);
    }

    public List<PushMessage> findByTrigCondition(int trigCondition) {
        return query("trig_condition = ?", trigCondition);
    }

    public void delete(int pubId) {
        getWritableDatabase().delete("message", "pub_id = ?", new String[]{String.valueOf(pubId)});
    }

    private List<PushMessage> query(String selection, int value) {
        List<PushMessage> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("message", new String[]{"data"}, selection,
                new String[]{String.valueOf(value)}, null, null, "pub_id")) {
            while (cursor.moveToNext()) {
                list.add(gson.fromJson(cursor.getString(0), PushMessage.class));
            }
        }
        return list;
    }
}
