/*
 * An empty class with no members.
 */
package com.zaldarix.emojicon.emoji;

public class Objects {
}
