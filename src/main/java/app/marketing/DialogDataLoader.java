/*
 * Fetches the dialog list from the server, turns each item into a MarketingDialogData tagged with
 * the host language, and returns the whole list, shown dialogs included. Before returning, it
 * tries to download the image of each dialog whose id is not in the shown set into app-private
 * files. It then stores the raw JSON and the current time in shared preferences.
 */
package app.marketing;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.OkHttpClient;

public final class DialogDataLoader<V> implements Callable {
    public final MarketingDialogController presenter;


    public DialogDataLoader(MarketingDialogController presenter) {
        this.presenter = presenter;
    }

    @Override
    public Object call() throws JSONException {
        DialogApi api = this.presenter.dialogApi;
        String dialogUrl = api.dialogUrl;
        FeedbackRequest params = new FeedbackRequest();
        params.addParam("lock", api.lockKey);
        // Only the lock parameter is sent; network errors or an empty body propagate out of call.
        String json = DialogApi.postRequest(api, dialogUrl, params, null, 4);
        String lang = this.presenter.dataSupplier.getLang();
        JSONObject o = new JSONObject(json);
        JSONArray items = o.getJSONArray("items");
        int itemCount = items.length();
        ArrayList preResult = new ArrayList(itemCount);

        for (int i = 0; i < itemCount; ++i) {
            JSONObject jsonItem = items.getJSONObject(i);
            // An item lacking title, img, text, button_text or id throws JSONException and aborts
            // the whole load.
            preResult.add(new MarketingDialogData(jsonItem, lang));
        }

        Set shownIds = MarketingDialogController.getShownIds(this.presenter.prefs);
        String logMessage = "load marketing dialog request, shownIds = " + shownIds;
        Log.d("marketing_dialog", logMessage);

        Iterator iterator = ((Iterable) preResult).iterator();

        while (true) {
            MarketingDialogData m;
            String imageUrl;
            do {
                if (!iterator.hasNext()) {
                    // Reached only once the iterator is exhausted, so the cache and timestamp are
                    // written after all image attempts; commit writes synchronously.
                    SharedPreferences.Editor editor = this.presenter.prefs.edit().putString("stellio_dialog_json", json).putLong("check_dialog_last_time", System.currentTimeMillis());
                    editor.commit();
                    return preResult;
                }

                m = (MarketingDialogData) iterator.next();
            } while (shownIds.contains(m.id));

            imageUrl = m.imageUrl;
            String message = "trying to download image " + imageUrl;
            Log.d("marketing_dialog", message);
            if (!TextUtils.isEmpty(imageUrl)) {
                int lastSlashIndex = imageUrl.lastIndexOf('/');
                if (lastSlashIndex != -1) {
                    // The file name is the text after the last slash, e.g. .../img/banner.png
                    // gives banner.png; an existing file of that name is reused without
                    // downloading again.
                    String imageName = imageUrl.substring(lastSlashIndex + 1);
                    if (!this.presenter.appContext.getFileStreamPath(imageName).exists()) {
                        try {
                            OkHttpClient httpClient = this.presenter.dialogApi.httpClient;
                            FileDownloader.download(imageUrl, httpClient, new ImageOutputStreamProvider(this, imageName));
                        } catch (Exception e) {
                            // A failed download is logged and the loop moves on to the next
                            // dialog.
                            Log.e("marketing_dialog", "error downloading image " + imageUrl, e);
                        }
                    }
                }
            }
        }
    }
}
