/*
 * Groups SecondClassItem objects by category into a HashMap of lists, then collects that map's
 * values into a list of lists. Pass the map from getListByKey to workByKeySetEntry. The outer
 * order follows HashMap iteration, so it is unspecified, while each inner list keeps input order.
 */
package cn.zalnotix.shiji.widgets.viewpager;

import cn.zalnotix.shiji.models.SecondClassItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DivideClass {
    public  Map getListByKey(ArrayList<SecondClassItem> list){
        ArrayList lists;
        Map<String,ArrayList> map = new HashMap<String,ArrayList>();
        for(int i=0;i<list.size();i++){
            // Prints every item to standard output as it is processed.
            System.out.println(list.get(i));
            SecondClassItem myObj = list.get(i);
            String category = myObj.getCategory();
            // The first item of a category creates its list and later ones append, so categories
            // A, B, A give {A:[1st,3rd], B:[2nd]}; a null category is grouped under the null key.
            if(map.containsKey(category)){
                lists = map.get(category);
                lists.add(myObj);

            }else{
                lists = new ArrayList();
                lists.add(myObj);
                map.put(category,lists);
            }
        }
        return map;

    }
    public ArrayList<ArrayList<SecondClassItem>> workByKeySetEntry(Map<String,ArrayList> map){
        ArrayList<ArrayList<SecondClassItem>> list = new ArrayList<ArrayList<SecondClassItem>>();

        for (Iterator<Map.Entry<String,ArrayList>> iter = map.entrySet().iterator(); iter.hasNext();) {
            Map.Entry<String,ArrayList> entry=iter.next();
            ArrayList<SecondClassItem> lis=entry.getValue();
           list.add(lis);
        }

        return list;
    }
}
