package android.content.res;

import android.util.AttributeSet;

import org.xmlpull.v1.XmlPullParser;

/** A parser over a compiled XML resource; also the attribute set of its current tag. */
public interface XmlResourceParser extends XmlPullParser, AttributeSet, AutoCloseable {
    void close();
}
