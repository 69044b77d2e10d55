/*
 * Describes a contact as a HeaderItem carrying five strings: avatar URI, ringtone, ID, contact URI
 * and lookup key. The mask constructor substitutes empty strings for selected arguments. equals,
 * hashCode and toString cover exactly those five fields, and none of them uses the inherited
 * header.
 */
package app.model;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This data class describes a contact.
 */
public final class Contact extends HeaderItem {
    /** Avatar URI. */
    @NotNull
    public String uriAvatar;
    /** Custom ringtone. */
    @NotNull
    public String customRingtone;
    /** Contact identifier. */
    @NotNull
    public String id;
    /** Contact URI. */
    @NotNull
    public String uriContact;
    /** Key needed to reference contacts by query. */
    @NotNull
    public String lookupKey;

    /**
     * Mask 31 sets all five low bits, so every field starts as an empty string and the nulls
     * passed here are never stored.
     */
    public Contact() {
        this(null, null, null, null, null, 31);
    }

    /**
     * Each set bit of mask replaces the matching argument with an empty string.
     */
    public Contact(String uriAvatar, String customRingtone, String id,
                   String uriContact, String lookupKey, int mask) {
        // The superclass is built with mask 1, so header starts as an empty string; it can be
        // changed later through setHeader.
        super(null, 1);
        // Example: mask 5 (bits 1 and 4) empties uriAvatar and id, while customRingtone,
        // uriContact and lookupKey keep their arguments.
        if ((mask & 1) != 0) {
            uriAvatar = "";
        }
        if ((mask & 2) != 0) {
            customRingtone = "";
        }
        if ((mask & 4) != 0) {
            id = "";
        }
        if ((mask & 8) != 0) {
            uriContact = "";
        }
        if ((mask & 16) != 0) {
            lookupKey = "";
        }
        this.uriAvatar = uriAvatar;
        this.customRingtone = customRingtone;
        this.id = id;
        this.uriContact = uriContact;
        this.lookupKey = lookupKey;
    }

    @NotNull
    public String toString() {
        return "Contact(uriAvatar=" + this.uriAvatar + ", customRingtone="
                + this.customRingtone + ", id=" + this.id + ", uriContact="
                + this.uriContact + ", lookupKey=" + this.lookupKey + ")";
    }

    /**
     * Folds the five fields in declaration order with multiplier 31, treating null as 0. header is
     * left out, which keeps the hash consistent with equals.
     */
    public int hashCode() {
        String value = this.uriAvatar;
        int result = (value != null ? value.hashCode() : 0) * 31;
        value = this.customRingtone;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.id;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.uriContact;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.lookupKey;
        return result + (value != null ? value.hashCode() : 0);
    }

    /**
     * Compares the five contact fields with Intrinsics.areEqual, which treats two nulls as equal.
     * The inherited header is not compared, so two contacts differing only in header are equal.
     */
    public boolean equals(@Nullable Object other) {
        if (this != other) {
            if (other instanceof Contact) {
                Contact contact = (Contact) other;
                if (Intrinsics.areEqual(this.uriAvatar, contact.uriAvatar)
                        && Intrinsics.areEqual(this.customRingtone, contact.customRingtone)
                        && Intrinsics.areEqual(this.id, contact.id)
                        && Intrinsics.areEqual(this.uriContact, contact.uriContact)
                        && Intrinsics.areEqual(this.lookupKey, contact.lookupKey)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
