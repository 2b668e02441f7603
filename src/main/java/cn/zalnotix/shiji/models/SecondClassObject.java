/*
 * Wraps one list of SecondClassItem in a public field that is null until filled.
 */
package cn.zalnotix.shiji.models;

import java.util.ArrayList;

public class SecondClassObject {

    public ArrayList<SecondClassItem> list;
}
