package android.content;

import android.net.Uri;

import java.util.ArrayList;

/**
 * Clipboard contents: a label and items of text, URI or intent.
 */
public class ClipData {
    public static class Item {
        private final CharSequence text;
        private final Intent intent;
        private final Uri uri;

        public Item(CharSequence text) {
            this(text, null, null);
        }

        public Item(Intent intent) {
            this(null, intent, null);
        }

        public Item(Uri uri) {
            this(null, null, uri);
        }

        public Item(CharSequence text, Intent intent, Uri uri) {
            this.text = text;
            this.intent = intent;
            this.uri = uri;
        }

        public CharSequence getText() {
            return text;
        }

        public Intent getIntent() {
            return intent;
        }

        public Uri getUri() {
            return uri;
        }

        /** Text, else the URI's or intent's string form. */
        public CharSequence coerceToText(Context context) {
            if (text != null) return text;
            if (uri != null) return uri.toString();
            return intent != null ? intent.toString() : "";
        }
    }

    private final CharSequence label;
    private final ArrayList<Item> items = new ArrayList<>();

    public ClipData(CharSequence label, String[] mimeTypes, Item item) {
        this.label = label;
        items.add(item);
    }

    public ClipData(ClipData other) {
        label = other.label;
        items.addAll(other.items);
    }

    public static ClipData newPlainText(CharSequence label, CharSequence text) {
        return new ClipData(label, new String[]{"text/plain"}, new Item(text));
    }

    public static ClipData newUri(ContentResolver resolver, CharSequence label, Uri uri) {
        return new ClipData(label, new String[]{"text/uri-list"}, new Item(uri));
    }

    public static ClipData newRawUri(CharSequence label, Uri uri) {
        return new ClipData(label, new String[]{"text/uri-list"}, new Item(uri));
    }

    public static ClipData newIntent(CharSequence label, Intent intent) {
        return new ClipData(label, new String[]{"text/vnd.android.intent"}, new Item(intent));
    }

    public CharSequence getLabel() {
        return label;
    }

    public void addItem(Item item) {
        items.add(item);
    }

    public int getItemCount() {
        return items.size();
    }

    public Item getItemAt(int index) {
        return items.get(index);
    }
}
