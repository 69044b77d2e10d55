/*
 * Callback with one notification, fired when album data is ready to use.
 */
package app.media.callback;

public interface AlbumDataCallback {

  void onDataReady();
}
