/*
 * Wraps a public list of User, null until assigned from outside.
 */
package cn.zalnotix.shiji.models;

import java.util.ArrayList;

public class UserObject {

    public ArrayList<User> list;
}
