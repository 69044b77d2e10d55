package app.list.diff;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.OpenableColumns;
import android.widget.Toast;

import app.model.Contact;

import io.velbevio.App;
import io.velbevio.R;
import io.velbevio.TagEncData;

import kotlin.jvm.internal.Intrinsics;

import unnamed.UriPathResolver;

/**
 * Builds Contact objects from contact cursor rows, using the app-wide content resolver captured
 * once when the class loads.
 */
public final class ContactsReader {
    public static final ContactsReader INSTANCE = null;
    public static ContentResolver contentResolver;

    static {
        App instance = App.instance;
        ContentResolver contentResolver2 = App.getInstance().getContentResolver();
        Intrinsics.checkNotNullExpressionValue(contentResolver2, "App.instance.contentResolver");
        contentResolver = contentResolver2;
    }

    /**
     * Each text column is copied only when non-null, so absent values keep the Contact constructor
     * defaults.
     */
    public static final Contact readContact(Cursor cursor) {
        TagEncData tagEncData;
        Contact contact = new Contact(null, null, null, null, null, 31);
        String str = "";
        if (cursor.getString(cursor.getColumnIndex("display_name")) != null) {
            String string = cursor.getString(cursor.getColumnIndex("display_name"));
            Intrinsics.checkNotNullExpressionValue(string, "getNameContact(phones)");
            contact.setHeader(string);
        }
        // The description defaults to an empty string, which is also stored when the ringtone
        // cannot be queried or has no rows.
        if (cursor.getString(cursor.getColumnIndex("custom_ringtone")) != null) {
            String string2 = cursor.getString(cursor.getColumnIndex("custom_ringtone"));
            Intrinsics.checkNotNullExpressionValue(string2, "getCustomRingtone(phones)");
            // Describe the ringtone as "artist - title", falling back to its display name or file tags
            Cursor query;
            try {
                query = contentResolver.query(Uri.parse(string2), null, null, null, null);
            } catch (SecurityException e) {
                // A ringtone this app may not read keeps the empty description.
                query = null;
            }
            if (query != null) {
                try {
                    if (query.moveToFirst()) {
                        int columnIndex = query.getColumnIndex("artist");
                        int columnIndex2 = query.getColumnIndex("title");
                        int columnIndex3 = query.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        // Artist and title columns win; without them the display name is used, and
                        // without that the file tags are read from the resolved path.
                        if (columnIndex < 0 || columnIndex2 < 0) {
                            if (columnIndex3 >= 0) {
                                String string3 = query.getString(columnIndex3);
                                Intrinsics.checkNotNullExpressionValue(string3, "it.getString(displayName)");
                                str = string3;
                            } else {
                                App appRef = App.instance;
                                App app = App.getInstance();
                                Uri parse = Uri.parse(string2);
                                Intrinsics.checkNotNullExpressionValue(parse, "Uri.parse(uriRingtone)");
                                String path = UriPathResolver.resolvePath(app, parse);
                                // If the path cannot be resolved, both parts print as null, giving
                                // "null - null".
                                if (path != null) {
                                    TagEncData.Companion companion = TagEncData.Companion;
                                    tagEncData = new TagEncData();
                                    TagEncData.Companion.readTags$default(companion, path, tagEncData, false, 4);
                                } else {
                                    tagEncData = null;
                                }
                                StringBuilder sb = new StringBuilder();
                                sb.append(tagEncData != null ? tagEncData.artist : null);
                                sb.append(" - ");
                                sb.append(tagEncData != null ? tagEncData.title : null);
                                str = sb.toString();
                            }
                        } else {
                            StringBuilder sb2 = new StringBuilder();
                            sb2.append(query.getString(columnIndex));
                            sb2.append(" - ");
                            sb2.append(query.getString(columnIndex2));
                            str = sb2.toString();
                        }
                    }
                } catch (Exception unused) {
                    App appRef2 = App.instance;
                    Context context = App.getInstance();
                    Intrinsics.checkNotNullParameter(context, "context");
                    Toast.makeText(context, context.getString(R.string.crop_screen_error), 1).show();
                } catch (Throwable th) {
                    query.close();
                    throw th;
                }
                query.close();
            }
            Intrinsics.checkNotNullParameter(str, "<set-?>");
            contact.customRingtone = str;
        }
        if (cursor.getString(cursor.getColumnIndex("photo_uri")) != null) {
            String string4 = cursor.getString(cursor.getColumnIndex("photo_uri"));
            Intrinsics.checkNotNullExpressionValue(string4, "getPhotoUri(phones)");
            Intrinsics.checkNotNullParameter(string4, "<set-?>");
            contact.uriAvatar = string4;
        }
        if (cursor.getString(cursor.getColumnIndex("contact_id")) != null) {
            String string5 = cursor.getString(cursor.getColumnIndex("contact_id"));
            Intrinsics.checkNotNullExpressionValue(string5, "getIdContact(phones)");
            Intrinsics.checkNotNullParameter(string5, "<set-?>");
            contact.id = string5;
        }
        // contact_id must be numeric here; a missing id leaves the default value, and a
        // non-numeric one throws NumberFormatException.
        String uri = ContactsContract.Contacts.getLookupUri(Long.parseLong(contact.id), cursor.getString(cursor.getColumnIndex("lookup"))).toString();
        Intrinsics.checkNotNullExpressionValue(uri, "ContactsContract.Contact…              .toString()");
        Intrinsics.checkNotNullParameter(uri, "<set-?>");
        contact.uriContact = uri;
        return contact;
    }
}
