/*
 * Sends a JSON payload to the client sessions whose keys were given, but only when DataValidator
 * does not accept it against the callback's last data. doInBackground makes that decision and
 * records the payload; onPostExecute delivers it as filtered output.
 */
package app.task;

import android.text.TextUtils;

import clients.ClientSession;

import java.util.HashSet;

import registry.ClientRegistry;

import org.json.JSONObject;

import validation.DataValidator;

public class FilteredSendTask extends BaseSendTask {

    public FilteredSendTask(SendManager.SendCallback callback, HashSet<String> keys,
            JSONObject data, long timestamp) {
        super(callback, keys, data, timestamp);
    }

    @Override
    protected String doInBackground(Object... params) {
        // An accepted payload yields null, so onPostExecute sends nothing and the last data stays
        // unchanged.
        if (DataValidator.isValid(mData, mCallback.getLastData())){
            return null;
        }

        // Stored before returning, so the next task compares against this payload.
        mCallback.setLastData(mData);
        return mData.toString();
    }

    @Override
    protected void onPostExecute(String result) {
        if (!TextUtils.isEmpty(result)) {
            sendOutput(result);
        }
        super.onPostExecute(result);
    }

    private void sendOutput(String result) {
        ClientRegistry registry = ClientRegistry.getInstance();
        if (registry == null) {
            return;
        }
        for (ClientSession session : registry.getClients()) {
            // Sessions whose key is not in mKeys are skipped.
            if (mKeys.contains(session.getKey())) {
                session.getChannel().markFiltered(result, mTimestamp);
            }
        }
    }
}
