/*
 * Serialises the JSON payload in the background. On completion it marks the payload as sent, with
 * the task timestamp, on each registered client session whose key is in the key set. Unlike
 * FilteredSendTask, it makes no comparison with earlier data.
 */
package app.task;

import clients.ClientSession;

import java.util.HashSet;

import registry.ClientRegistry;

import org.json.JSONObject;

public class SendResultTask extends BaseSendTask {

    public SendResultTask(SendManager.SendCallback callback, HashSet<String> keys,
            JSONObject data, long timestamp) {
        super(callback, keys, data, timestamp);
    }

    @Override
    protected String doInBackground(Object... params) {
        return mData.toString();
    }

    @Override
    protected void onPostExecute(String result) {
        // There is no empty check here; the serialised string is passed on as it is.
        sendResult(result);
        super.onPostExecute(result);
    }

    private void sendResult(String result) {
        ClientRegistry registry = ClientRegistry.getInstance();
        // Without a registry no session is marked, but super.onPostExecute still runs.
        if (registry == null) {
            return;
        }
        for (ClientSession session : registry.getClients()) {
            if (mKeys.contains(session.getKey())) {
                session.getChannel().markSent(result, mTimestamp);
            }
        }
    }
}
