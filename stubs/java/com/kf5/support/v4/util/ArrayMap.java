/* Stand-in for the chat SDK's renamed copy of the support library (not served by any registry): hands on to android.support. */
package com.kf5.support.v4.util;

public class ArrayMap<K, V> extends android.support.v4.util.ArrayMap<K, V> {
}
