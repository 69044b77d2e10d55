/*
 * Turns the current row of a contacts cursor into a Contact, using the application's content
 * resolver captured once when the class loads. Name, ringtone, photo and id are each copied only
 * when their column value is non-null, and the ringtone URI is looked up through the resolver to
 * build a readable description. The contact id is then combined with the lookup key into a contact
 * lookup URI.
 */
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

public final class ContactsReader {
    /**
     * Set in the static block from the App instance, so App.getInstance must already return the
     * application when this class is first used.
     */
    public static ContentResolver contentResolver;

    static {
        ContentResolver contentResolver2 = App.getInstance().getContentResolver();
        Intrinsics.checkNotNullExpressionValue(contentResolver2, "App.instance.contentResolver");
        contentResolver = contentResolver2;
    }

    public static final Contact readContact(Cursor cursor) {
        TagEncData tagEncData;
        // Starts from a Contact with default fields, so any column that is null leaves its default
        // in place.
        Contact contact = new Contact(null, null, null, null, null, 31);
        // Ringtone description built below; it stays empty when the query is refused, returns no
        // row or throws.
        String str = "";
        // Each field is set only when its column value is non-null, and the value is then read a
        // second time to assign it.
        if (cursor.getString(cursor.getColumnIndex("display_name")) != null) {
            String string = cursor.getString(cursor.getColumnIndex("display_name"));
            Intrinsics.checkNotNullExpressionValue(string, "getNameContact(phones)");
            contact.setHeader(string);
        }
        if (cursor.getString(cursor.getColumnIndex("custom_ringtone")) != null) {
            String customRingtone = cursor.getString(cursor.getColumnIndex("custom_ringtone"));
            Intrinsics.checkNotNullExpressionValue(customRingtone, "getCustomRingtone(phones)");
            // Describe the ringtone as "artist - title", falling back to its display name or file tags
            Cursor query;
            try {
                // The ringtone is stored as a URI string; querying it with no projection returns
                // all of its columns.
                query = contentResolver.query(Uri.parse(customRingtone), null, null, null, null);
            } catch (SecurityException e) {
                // A ringtone this app may not read keeps the empty description.
                query = null;
            }
            if (query != null) {
                try {
                    // Only the first row is used; an empty cursor leaves the description empty.
                    if (query.moveToFirst()) {
                        int columnIndex = query.getColumnIndex("artist");
                        int titleColumn = query.getColumnIndex("title");
                        int displayNameColumn = query.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        // The preferred form is artist - title from the row itself, e.g. artist
                        // Foo and title Bar give "Foo - Bar"; without either column the display
                        // name is used, and without that the file's own tags.
                        if (columnIndex < 0 || titleColumn < 0) {
                            if (displayNameColumn >= 0) {
                                String displayName = query.getString(displayNameColumn);
                                Intrinsics.checkNotNullExpressionValue(displayName, "it.getString(displayName)");
                                str = displayName;
                            } else {
                                App app = App.getInstance();
                                Uri parse = Uri.parse(customRingtone);
                                Intrinsics.checkNotNullExpressionValue(parse, "Uri.parse(uriRingtone)");
                                // Maps the URI to a file path for tag reading; with no path the
                                // tag data stays null and the text reads "null - null".
                                String path = UriPathResolver.resolvePath(app, parse);
                                if (path != null) {
                                    tagEncData = new TagEncData();
                                    // Fills tagEncData in place from the file at path.
                                    TagEncData.readTagsEncoding(path, tagEncData, true);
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
                            sb2.append(query.getString(titleColumn));
                            str = sb2.toString();
                        }
                    }
                } catch (Exception unused) {
                    Context context = App.getInstance();
                    Intrinsics.checkNotNullParameter(context, "context");
                    Toast.makeText(context, context.getString(R.string.crop_screen_error), Toast.LENGTH_LONG).show();
                } catch (Throwable th) {
                    query.close();
                    throw th;
                }
                // The normal path and caught exceptions both reach this close.
                query.close();
            }
            Intrinsics.checkNotNullParameter(str, "<set-?>");
            // Assigned whenever the ringtone column is non-null, so such a contact gets a non-null
            // description that may be empty.
            contact.customRingtone = str;
        }
        if (cursor.getString(cursor.getColumnIndex("photo_uri")) != null) {
            String photoUri = cursor.getString(cursor.getColumnIndex("photo_uri"));
            Intrinsics.checkNotNullExpressionValue(photoUri, "getPhotoUri(phones)");
            Intrinsics.checkNotNullParameter(photoUri, "<set-?>");
            contact.uriAvatar = photoUri;
        }
        if (cursor.getString(cursor.getColumnIndex("contact_id")) != null) {
            String contactId = cursor.getString(cursor.getColumnIndex("contact_id"));
            Intrinsics.checkNotNullExpressionValue(contactId, "getIdContact(phones)");
            Intrinsics.checkNotNullParameter(contactId, "<set-?>");
            contact.id = contactId;
        }
        // Long.parseLong throws NumberFormatException unless contact.id holds a decimal number, so
        // the id must be present and numeric for the lookup URI to be built.
        String uri = ContactsContract.Contacts.getLookupUri(Long.parseLong(contact.id), cursor.getString(cursor.getColumnIndex("lookup"))).toString();
        Intrinsics.checkNotNullExpressionValue(uri, "ContactsContract.Contact…              .toString()");
        Intrinsics.checkNotNullParameter(uri, "<set-?>");
        contact.uriContact = uri;
        return contact;
    }
}
